/*
 * Holds a mutable screen rectangle and works out its bottom edge, its centre and a point test from
 * its corner and size.
 */
package sk.minotra.util;

/**
 * A rectangle on the screen.
 */
public final class Rect {
	public int x, y, width, height;

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final int bottom() {
		return y + height;
	}

	public final int centerX() {
		return x + (width >> 1);
	}

	public final int centerY() {
		return y + (height >> 1);
	}

	/**
	 * The right and bottom edges lie outside the rectangle.
	 */
	public final boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
