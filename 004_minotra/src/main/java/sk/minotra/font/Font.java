package sk.minotra.font;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A font drawn from one image strip that holds the glyphs side by side, in the order of the
 * glyph list, each as wide as its entry in the width list. A character the strip lacks
 * (a space) takes the default width and draws nothing. The two builds call its members by
 * several names.
 */
public class Font {
    private final Image image;
    private final char[] glyphs;
    private final short[] widths;
    private final int[] offsets;
    private final int spacing;
    private final int defaultWidth;

    public Font(Image image, char[] glyphs, short[] widths, int spacing, int defaultWidth) {
        this.image = image;
        this.glyphs = glyphs;
        this.widths = widths;
        this.spacing = spacing;
        this.defaultWidth = defaultWidth;
        offsets = new int[glyphs.length];
        int x = 0;
        for (int i = 0; i < glyphs.length; i++) {
            offsets[i] = x;
            x += widths[i];
        }
    }

    private int indexOf(char c) {
        for (int i = 0; i < glyphs.length; i++) {
            if (glyphs[i] == c) {
                return i;
            }
        }
        return -1;
    }

    private int advance(char c) {
        int i = indexOf(c);
        return (i < 0 ? defaultWidth : widths[i]) + spacing;
    }

    /** Draws the text at the anchor point (Graphics anchors: LEFT, HCENTER, RIGHT with TOP, VCENTER, BOTTOM). */
    public final void drawText(Graphics g, char[] text, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= measureWidth(text) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= measureWidth(text);
        }
        int height = image.getHeight();
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= height >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        }
        for (int i = 0; i < text.length; i++) {
            int glyph = indexOf(text[i]);
            if (glyph >= 0 && widths[glyph] > 0) {
                g.drawRegion(image, offsets[glyph], 0, widths[glyph], height, Sprite.TRANS_NONE, x, y,
                        Graphics.TOP | Graphics.LEFT);
            }
            x += advance(text[i]);
        }
    }

    public final int measureWidth(char[] text) {
        int width = 0;
        for (int i = 0; i < text.length; i++) {
            width += advance(text[i]);
        }
        return text.length > 0 ? width - spacing : 0;
    }

    public final int measureText(char[] text) {
        return measureWidth(text);
    }

    public final int stringWidth(char[] text) {
        return measureWidth(text);
    }

    public final int charsWidth(char[] text) {
        return measureWidth(text);
    }

    public final int measure(char[] text) {
        return measureWidth(text);
    }

    public final int width(char[] text) {
        return measureWidth(text);
    }

    public final void draw(Graphics g, char[] text, int x, int y, int anchor) {
        drawText(g, text, x, y, anchor);
    }

    public final void drawChars(Graphics g, char[] text, int x, int y, int anchor) {
        drawText(g, text, x, y, anchor);
    }

    public final int getHeight() {
        return image.getHeight();
    }

    public final int height() {
        return getHeight();
    }

    public final int getLineHeight() {
        return getHeight();
    }
}
