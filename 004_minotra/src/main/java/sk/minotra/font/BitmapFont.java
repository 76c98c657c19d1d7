package sk.minotra.font;

import javax.microedition.lcdui.Image;

/**
 * The bitmap font of the 240x298 build's code: a Font cut from one image strip.
 */
public final class BitmapFont extends Font {
    public BitmapFont(Image image, char[] glyphs, short[] widths, int spacing, int defaultWidth) {
        super(image, glyphs, widths, spacing, defaultWidth);
    }
}
