package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The keypad build's name for CenteredImage: an image placed by its centre.
 */
public final class ImageBar extends CenteredImage {
    public ImageBar(int x, int y, Image image) {
        super(x, y, image);
    }

    public final void drawImage(Graphics g, Image image) {
        draw(g, image);
    }

    public final int getRight() {
        return getRightEdge();
    }

    public final int getBottom() {
        return getBottomEdge();
    }

    /** Places the image by its left side. */
    public final void setLeft(int left) {
        setCenterX(left);
    }

    public final void setX(int left) {
        setCenterX(left);
    }

    /** Places the image by its top-left corner. */
    public final void setPosition(int left, int top) {
        setCenter(left, top);
    }

    /** Puts the image just above the top of the screen. */
    public final void reset() {
        alignTopCenter();
    }
}
