package sk.minotra.font;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A bitmap font: one strip image holding the glyphs of the letters side by side, each as wide as
 * its entry in the widths table. A character the strip lacks is drawn as a space.
 */
public final class Font {
    private Image image;
    private char[] letters;
    private short[] widths;
    private int[] offsets;
    private int spacing;
    private int spaceWidth;

    public Font(Image image, char[] letters, short[] widths, int spacing, int spaceWidth) {
        this.image = image;
        this.letters = letters;
        this.widths = widths;
        this.spacing = spacing;
        this.spaceWidth = spaceWidth;
        offsets = new int[letters.length];
        for (int i = 1; i < letters.length; i++) {
            offsets[i] = offsets[i - 1] + widths[i - 1];
        }
    }

    public final int height() {
        return image.getHeight();
    }

    /** The width of len characters from off, as draw sets them. */
    public final int stringWidth(char[] chars, int off, int len) {
        int width = 0;
        for (int i = off; i < off + len; i++) {
            int glyph = indexOf(chars[i]);
            width += (glyph < 0 ? spaceWidth : widths[glyph]) + spacing;
        }
        return width;
    }

    /** Draws the characters at (x, y) placed by the anchor (Graphics' LEFT/HCENTER/RIGHT, TOP/VCENTER/BOTTOM). */
    public final void draw(Graphics g, char[] chars, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringWidth(chars, 0, chars.length) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(chars, 0, chars.length);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= height() >> 1;
        } else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
            y -= height();
        }
        for (int i = 0; i < chars.length; i++) {
            int glyph = indexOf(chars[i]);
            if (glyph < 0) {
                x += spaceWidth + spacing;
            } else {
                g.drawRegion(image, offsets[glyph], 0, widths[glyph], height(), Sprite.TRANS_NONE, x, y,
                        Graphics.TOP | Graphics.LEFT);
                x += widths[glyph] + spacing;
            }
        }
    }

    /** The touch build's names for draw, height and stringWidth. */
    public final void drawText(Graphics g, char[] chars, int x, int y, int anchor) {
        draw(g, chars, x, y, anchor);
    }

    public final void drawChars(Graphics g, char[] chars, int x, int y, int anchor) {
        draw(g, chars, x, y, anchor);
    }

    public final int getHeight() {
        return height();
    }

    public final int measure(char[] chars, int off, int len) {
        return stringWidth(chars, off, len);
    }

    public final int charsWidth(char[] chars, int off, int len) {
        return stringWidth(chars, off, len);
    }

    private int indexOf(char c) {
        for (int i = 0; i < letters.length; i++) {
            if (letters[i] == c) {
                return i;
            }
        }
        return -1;
    }
}
