/*
 * A mutable pair of integer x and y coordinates, both zero by default.
 */
package sk.minotra.ui;

public final class Point {
	public int x;
	public int y;
	
	/** Default constructor */
	public Point(){
		x = 0;
		y = 0;
	}
	
	public Point(final int _x, final int _y) {
		x = _x;
		y = _y;
	}
	
}
