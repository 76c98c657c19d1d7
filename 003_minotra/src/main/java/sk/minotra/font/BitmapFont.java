package sk.minotra.font;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font drawn from one image strip: the glyphs stand side by side, each as wide as its width.
 */
public final class BitmapFont {
	private Image image;
	private char[] chars;
	private short[] widths;
	private short[] offsets;
	private int spacing;
	private int spaceWidth;

	/**
	 * @param image the glyph strip
	 * @param chars the glyphs in the order of the strip
	 * @param widths the width of each glyph
	 * @param spacing the gap after each glyph
	 * @param spaceWidth the width of a character the strip lacks
	 */
	public BitmapFont(Image image, char[] chars, short[] widths, int spacing, int spaceWidth) {
		this.image = image;
		this.chars = chars;
		this.widths = widths;
		this.spacing = spacing;
		this.spaceWidth = spaceWidth;
		offsets = new short[chars.length];
		short x = 0;
		for (int i = 0; i < chars.length; i++) {
			offsets[i] = x;
			x += widths[i];
		}
	}

	public final int getHeight() {
		return image.getHeight();
	}

	/**
	 * The width given to a character the strip lacks.
	 */
	public final int getCharWidth() {
		return spaceWidth;
	}

	private int indexOf(char c) {
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c) {
				return i;
			}
		}
		return -1;
	}

	private int advance(char c) {
		int i = indexOf(c);
		return i < 0 ? spaceWidth : widths[i] + spacing;
	}

	public final int stringWidth(char[] text) {
		int width = 0;
		for (int i = 0; i < text.length; i++) {
			width += advance(text[i]);
		}
		return width;
	}

	/**
	 * Draws the text; the anchor is a combination of LEFT, HCENTER, RIGHT and TOP, VCENTER, BOTTOM.
	 */
	public final void drawChars(Graphics g, char[] text, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= stringWidth(text) >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= stringWidth(text);
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= getHeight() >> 1;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= getHeight();
		}
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		for (int i = 0; i < text.length; i++) {
			int index = indexOf(text[i]);
			if (index >= 0) {
				g.clipRect(x, y, widths[index], getHeight());
				g.drawImage(image, x - offsets[index], y, Graphics.TOP | Graphics.LEFT);
				g.setClip(clipX, clipY, clipW, clipH);
			}
			x += advance(text[i]);
		}
	}
}
