package sk.minotra.game;

import javax.microedition.lcdui.Graphics;

/** A screen of the keypad build: the canvas updates and paints it and hands it the key events. */
public interface Screen {

	/** Advances the screen by the milliseconds passed since the last frame. */
	void update(long dt);

	void paint(Graphics g);

	void keyPressed(int keyCode);

	void keyReleased(int keyCode);

	/** The application is hidden (another screen or call takes the display). */
	void pause();

	/** The application is shown again after {@link #pause()}. */
	void resume();

	/** The screen becomes the current one. */
	void reset();
}
