package sk.minotra.input;

/** A rectangle: its top left corner and size. */
public final class Bounds {
    /**
     * Values are stored as given; nothing keeps width or height non-negative.
     */
    public int x;
    public int y;
    public int width;
    public int height;

    public Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
