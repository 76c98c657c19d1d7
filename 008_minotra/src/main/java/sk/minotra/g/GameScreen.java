/*
 * Declares the callbacks a game screen implements: lifecycle steps, a per-frame update taking
 * elapsed time, painting, and key and pointer input.
 */
package sk.minotra.g;

import javax.microedition.lcdui.Graphics;

public interface GameScreen {
    void init();
    void show();
    void hide();
    void destroy();
    void update(long deltaTime);
    void paint(Graphics g);
    void keyPressed(int key);
    void keyReleased(int key);
    void pointerPressed(int x, int y);
    void pause();
}
