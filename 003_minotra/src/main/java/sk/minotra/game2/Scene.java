package sk.minotra.game2;

import javax.microedition.lcdui.Graphics;

/**
 * A scene that MainCanvas updates, paints and hands the input to.
 */
public interface Scene {
	void update(long elapsed);

	void paint(Graphics g);

	void pause();

	void resume();

	void resetToTitle();

	void onKeyPressed(int key);

	void onPointerPressed(int x, int y);

	void onPointerDragged(int x, int y);

	/**
	 * A release carries no position; only presses and drags get coordinates.
	 */
	void onPointerReleased();
}
