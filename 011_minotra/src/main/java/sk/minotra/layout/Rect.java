/*
 * Mutable integer rectangle used for clip areas and layout, with edge and centre helpers and point
 * and overlap tests.
 */
package sk.minotra.layout;

public final class Rect {
	
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;

	public Rect() {}
	
	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final int getRight() {
		return x + width;
	}

	public final int getBottom() {
		return y + height;
	}

	public final int getCenterX() {
		return x + width / 2;
	}
	
	public final int getCenterY() {
		return y + height / 2;
	}
	
	/**
	 * Inclusive of the right and bottom edges, so a 10-wide rect at x=0 contains x=10.
	 */
	public final boolean contains(int x, int y) {
		if (x >= this.x && x <= getRight() &&
			y >= this.y && y <= getBottom())
			return true;
		return false;
	}
		
	/**
	 * Rects that only share an edge do not intersect, and a null area never does.
	 */
	public final boolean intersects(Rect area) {
		if (area == null)
				return false;
		else if (getBottom() <= area.y)
	            return false;
		else if (this.y >= area.getBottom())
	            return false;
		else if (getRight() <= area.x)
	            return false;
		else if (this.x >= area.getRight())
	            return false;
	    else
	    	return true;
		
	}
}
