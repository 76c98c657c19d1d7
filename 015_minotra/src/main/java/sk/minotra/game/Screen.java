package sk.minotra.game;

import sk.minotra.scene.Scene;

/** A screen of the keypad-and-touch build: a touch screen that also takes keys. */
public interface Screen extends Scene {

	/** A key has gone down (the held keys are in Input). */
	public void updateKeys();

	/** A key is coming up. */
	public void keyPressed(int keyCode);
}
