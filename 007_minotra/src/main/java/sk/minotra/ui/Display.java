package sk.minotra.ui;

// Screen size and the spacing units derived from it, set once the game starts
public final class Display {
	public static int width;
	public static int height;
	public static int centerX;
	public static int centerY;
	public static int gapYSmall;
	public static int gapYLarge;
	public static int gapXTiny;
	public static int gapXSmall;
}
