package sk.minotra.screen;

import javax.microedition.lcdui.Graphics;

/**
 * A screen the canvas runs: it is updated every frame, painted, told when the
 * application is hidden and shown again, and given the key and pointer events.
 */
public interface Screen {
    void init();

    void onHide();

    void onShow();

    void update(long elapsed);

    void paint(Graphics g);

    void keyPressed(int keyCode);

    void keyReleased(int keyCode);

    void pointerPressed(int x, int y);

    void pointerDragged(int x, int y);

    void pointerReleased(int x, int y);
}
