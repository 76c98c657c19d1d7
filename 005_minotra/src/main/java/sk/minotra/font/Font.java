package sk.minotra.font;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font: the glyphs stand side by side in one image and are drawn by clipping it.
 * A character the font lacks advances by the space width.
 */
public final class Font
{
	/** Font image with all glyphs. */
	private Image image;
	/** Glyphs in the order they stand in the image. */
	private char[] chars;
	/** Advance of each glyph. */
	private short[] advances;
	/** Left edge of each glyph in the image. */
	private short[] offsetX;
	/** Height of a line. */
	private int height;
	/** Width of a space, and of a character the font lacks. */
	private int spacing;
	/** Extra room after each glyph. */
	private int charSpacing;

	/**
	 * @param img the glyph strip
	 * @param glyphs the characters in the order of the strip
	 * @param widths the advance of each character
	 * @param charSpacing extra room after each glyph
	 * @param spacing the width of a space
	 */
	public Font(Image img, char[] glyphs, short[] widths, int charSpacing, int spacing)
	{
		image = img;
		chars = glyphs;
		advances = widths;
		this.charSpacing = charSpacing;
		this.spacing = spacing;
		height = img.getHeight();
		offsetX = new short[glyphs.length];
		short x = 0;
		for (int i = 0; i < glyphs.length; i++) {
			offsetX[i] = x;
			x += widths[i];
		}
	}

	/** Draws the characters at x, y with the given anchor (LEFT, HCENTER or RIGHT with TOP, VCENTER or BOTTOM). */
	public final void drawChars(Graphics g, char[] str, int x, int y, int anchor)
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();

		if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			y -= height;
		} else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			y -= height / 2;
		}
		if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			x -= charsWidth(str);
		} else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			x -= charsWidth(str) / 2;
		}
		for (int i = 0; i < str.length; i++) {
			int pos = indexOf(str[i]);
			if (pos == -1) {
				x += spacing;
				continue;
			}
			drawGlyph(g, clipX, clipY, clipW, clipH, x, y, pos);
			x += advances[pos] + charSpacing;
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/** Draws one glyph, clipped to its cell and to the clip that was set. */
	private void drawGlyph(Graphics g, int clipX, int clipY, int clipW, int clipH, int x, int y, int pos)
	{
		int left = Math.max(x, clipX);
		int top = Math.max(y, clipY);
		int right = Math.min(x + advances[pos], clipX + clipW);
		int bottom = Math.min(y + height, clipY + clipH);
		if (right > left && bottom > top) {
			g.setClip(left, top, right - left, bottom - top);
			g.drawImage(image, x - offsetX[pos], y, Graphics.TOP | Graphics.LEFT);
		}
	}

	private int indexOf(char c)
	{
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c) {
				return i;
			}
		}
		return -1;
	}

	public final int charsWidth(char[] str)
	{
		int width = 0;
		for (int i = 0; i < str.length; i++) {
			int pos = indexOf(str[i]);
			width += pos == -1 ? spacing : advances[pos] + charSpacing;
		}
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	/** The width of a space. */
	public final int getSpacing()
	{
		return spacing;
	}
}
