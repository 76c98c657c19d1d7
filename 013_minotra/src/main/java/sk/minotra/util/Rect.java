/*
 * Mutable rectangle with public int position and size fields, all zero unless set.
 */
package sk.minotra.util;

public final class Rect {
    public int height = 0;
    public int width = 0;
    public int x = 0;
    public int y = 0;

    public Rect() {
    }

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
