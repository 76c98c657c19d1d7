package sk.minotra.game;

import javax.microedition.lcdui.Graphics;

/** A screen the game canvas runs: it starts it, updates and paints it each tick and hands it the keys. */
public interface Screen {
	/** Called once, after the screen is made. */
	void init();

	void update(long delta);

	void paint(Graphics graphics);

	/** The canvas is hidden (a call, another application): the music stops. */
	void stopMusic();

	/** The canvas is shown again after it was hidden. */
	void pause();

	/** A key is pressed. */
	void handleKey(int key);

	/** Each tick: the keys held down. */
	void handleTutorialKeys();
}
