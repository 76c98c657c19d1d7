package sk.minotra.game;

import javax.microedition.lcdui.Graphics;

/**
 * A screen on the canvas's stack: the canvas hands it the ticks, the painting and the input.
 * Key presses reach it after {@link sk.minotra.b.KeyInput} has stored the key, releases before.
 */
public interface GameListener {

    /** Loads what the screen draws and lays it out; called when the screen is put on the stack. */
    void init();

    /** Called when another screen replaces this one. */
    void unload();

    /** The application is hidden. */
    void pause();

    /** The application is shown again. */
    void resume();

    /** A tick; delta is the time since the last one in milliseconds. */
    void update(long delta);

    void paint(Graphics g);

    void keyPressed();

    void keyReleased(int keyCode);

    void pointerPressed(int x, int y);

    void pointerDragged(int x, int y);

    void pointerReleased(int x, int y);
}
