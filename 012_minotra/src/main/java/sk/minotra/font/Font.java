package sk.minotra.font;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A bitmap font: one strip image holding the glyphs side by side, in the order of the
 * character list, each as wide as its entry in the width table.
 */
public final class Font {
    private Image image;
    private char[] chars;
    private short[] widths;
    private short[] offsets;
    private int spacing;
    private int spaceWidth;

    public Font(Image image, char[] chars, short[] widths, int spacing, short spaceWidth) {
        this.image = image;
        this.chars = chars;
        this.widths = widths;
        this.spacing = spacing;
        this.spaceWidth = spaceWidth;
        offsets = new short[chars.length];
        int x = 0;
        for (int i = 0; i < chars.length; i++) {
            offsets[i] = (short) x;
            x += widths[i];
        }
    }

    public final int getHeight() {
        return image.getHeight();
    }

    /** The width of a line of text; a character the font lacks counts as a space. */
    public final int getWidth(char[] text) {
        int width = 0;
        for (int i = 0; i < text.length; i++) {
            int index = indexOf(text[i]);
            width += index < 0 ? spaceWidth : widths[index] + spacing;
        }
        return width;
    }

    /** Draws one line of text; the anchor is that of Graphics (LEFT, HCENTER, RIGHT with TOP, VCENTER, BOTTOM). */
    public final void drawText(Graphics g, char[] text, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= getWidth(text) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= getWidth(text);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= getHeight() >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= getHeight();
        }
        for (int i = 0; i < text.length; i++) {
            int index = indexOf(text[i]);
            if (index < 0) {
                x += spaceWidth;
            } else {
                g.drawRegion(image, offsets[index], 0, widths[index], getHeight(), Sprite.TRANS_NONE, x, y,
                        Graphics.TOP | Graphics.LEFT);
                x += widths[index] + spacing;
            }
        }
    }

    private int indexOf(char c) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == c) {
                return i;
            }
        }
        return -1;
    }
}
