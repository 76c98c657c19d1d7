/*
 * Holds an axis-aligned integer rectangle in public mutable fields, with edges and centre computed
 * on each call rather than stored.
 */
package sk.minotra.b;

public final class Rect {
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    public Rect () {
    }

    public Rect (int x1, int y1, int width1, int height1) {
        this.x = x1;
        this.y = y1;
        this.width = width1;
        this.height = height1;
    }

    public Rect (Rect r) {
        this.x = r.x;
        this.y = r.y;
        this.width = r.width;
        this.height = r.height;
    }

    public final int getRight()   { return this.x + this.width; }
    public final int getBottom()  { return this.y + this.height; }

    /**
     * Integer division rounds toward zero: x=10, width=5 gives 12.
     */
    public final int getCenterX() {
        return this.x + this.width / 2;
    }

    public final int getCenterY() {
        return this.y + this.height / 2;
    }

    /**
     * Edges are inclusive, so x=0, width=10 accepts px from 0 to 10, eleven columns.
     */
    public final boolean contains(int px, int py) {
        return px >= this.x && px <= this.getRight() && py >= this.y && py <= this.getBottom();
    }
}
