/*
 * Holds a mutable pixel rectangle as a corner and a size, and works out its centre, its right and
 * bottom edges and a point test from them.
 */
package sk.minotra.effects;

/** A rectangle on the screen or on the course, in pixels. */
public final class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rect(Rect other) {
        this(other.x, other.y, other.width, other.height);
    }

    public final int centerX() {
        // A width of 7 at x 10 gives 13, because the shift drops the odd pixel.
        return x + (width >> 1);
    }

    public final int centerY() {
        return y + (height >> 1);
    }

    public final int right() {
        return x + width;
    }

    public final int bottom() {
        return y + height;
    }

    public final boolean contains(int px, int py) {
        // The right and bottom edges lie outside the rectangle.
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
