/*
 * A colour held as three public, mutable components; the constructor stores them as given, without
 * clamping.
 */
package sk.minotra.ui;

/**
 * An RGB colour.
 */
public final class Color {
    public int red;
    public int green;
    public int blue;

    public Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
