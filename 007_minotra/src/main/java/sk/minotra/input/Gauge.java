package sk.minotra.input;

// A rectangle: the thumb of a scrolled text
public final class Gauge {
	public int x;
	public int y;
	public int width;
	public int height;

	public Gauge(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
