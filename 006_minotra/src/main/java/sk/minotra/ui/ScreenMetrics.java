package sk.minotra.ui;

/**
 * The keypad build's screen metrics, set once the screen size is known.
 */
public final class ScreenMetrics {
    public static int centerX;
    public static int centerY;
    /** a tenth of the screen height */
    public static int rowGap;
    /** a tenth of the screen width */
    public static int colGap;
    public static int panelWidth;
    public static int sideInset;
}
