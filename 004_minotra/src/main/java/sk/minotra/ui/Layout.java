package sk.minotra.ui;

/**
 * Screen metrics the screens are laid out by, set once the screen size is known.
 */
public final class Layout {
    public static int centerX;
    public static int centerY;
    /** a tenth of the screen height */
    public static int padding;
    /** a tenth of the screen width */
    public static int margin;
    public static int marginLarge;
    public static int marginXL;
}
