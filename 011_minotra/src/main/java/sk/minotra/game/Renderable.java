package sk.minotra.game;

import javax.microedition.lcdui.Graphics;

/** A screen of the touch build: the canvas updates and paints it and hands it the pointer events. */
public interface Renderable {

	/** Advances the screen by the milliseconds passed since the last frame. */
	void update(long dt);

	void paint(Graphics g);

	void pointerPressed(int x, int y);

	void pointerDragged(int x, int y);

	void pointerReleased(int x, int y);

	/** The screen becomes the current one. */
	void show();

	/** The application is hidden (another screen or call takes the display). */
	void hide();

	/** The application is shown again after {@link #hide()}. */
	void release();
}
