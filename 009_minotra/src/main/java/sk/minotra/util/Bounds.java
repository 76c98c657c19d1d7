package sk.minotra.util;

/** A rectangle: left, top, width and height. */
public final class Bounds
{
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;

	public Bounds( int x, int y, int width, int height )
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final int getRight()
	{
		return x + width;
	}

	public final int getBottom()
	{
		return y + height;
	}

	/** True when the two rectangles overlap (touching edges do not). */
	public final boolean intersects( Bounds other )
	{
		return other != null && x < other.getRight() && other.x < getRight()
				&& y < other.getBottom() && other.y < getBottom();
	}
}
