package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.engine.MovingRect;

/**
 * The pointing hand of the menus: it glides to the item in focus, following it while it slides
 * (or to a point, off the screen to get it out of the way), and is drawn pressed while fire is held.
 */
public final class SoftKey {
    private Image hand;
    private int x;
    private int y;
    private int targetX;
    private int targetY;
    private boolean pressed = false;
    private MovingRect item = null;

    public SoftKey(Image hand) {
        this.hand = hand;
        x = targetX = GameMain.screenWidth + GameMain.halfWidth;
        y = targetY = GameMain.halfHeight;
    }

    // points at the middle of the item
    public void focus(MovingRect item) {
        this.item = item;
    }

    public void moveTo(int x, int y) {
        item = null;
        targetX = x;
        targetY = y;
    }

    // one step of the glide
    public void update() {
        if (item != null) {
            targetX = item.getCenterX();
            targetY = item.getCenterY();
        }
        x += step(targetX - x);
        y += step(targetY - y);
    }

    private static int step(int distance) {
        int step = distance / 3;
        if (step == 0) {
            step = distance;
        }
        return step;
    }

    public void press() {
        pressed = true;
    }

    public void release() {
        pressed = false;
    }

    public void paint(Graphics g) {
        int shift = pressed ? 2 : 0;
        g.drawImage(hand, x + shift, y + shift, 0);
    }
}
