package sk.minotra.game;

import javax.microedition.lcdui.Graphics;

/**
 * A screen the canvas keeps on its stack: it loads what it shows, gets the canvas's ticks, paints
 * and takes the keys, and hears when the phone hides and shows the canvas.
 */
public interface Screen {

    void loadResources();

    void unloadResources();

    void update(long timeElapsed);

    void paint(Graphics g);

    void keyPressed(int keyCode);

    void keyReleased(int keyCode);

    void showNotify();

    void hideNotify();

    void pause();
}
