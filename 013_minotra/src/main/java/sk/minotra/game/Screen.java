/*
 * Callbacks a game screen implements: start, stop and hide, painting onto a Graphics, pointer
 * events and updates.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Graphics;

public interface Screen {
    void hide();

    void paint(Graphics graphics);

    void pointerPressed(int i, int i2);

    void pointerDragged(int i);

    void pointerReleased();

    void start();

    void stop();

    void update(long j);
}
