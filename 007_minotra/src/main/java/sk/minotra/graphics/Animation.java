package sk.minotra.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Bitmap font: one row of glyphs in one image, each as wide as its entry in the width table
public final class Animation {
	private Image map;
	private char[] chars;
	private short[] widths;
	private short[] offsets;
	private int spacing;
	private int spaceWidth;

	public Animation(Image map, char[] chars, short[] widths, int spacing, int spaceWidth) {
		this.map = map;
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
		return map.getHeight();
	}

	public final int getSpacing() {
		return spacing;
	}

	private int indexOf(char c) {
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c) {
				return i;
			}
		}
		return -1;
	}

	// width of the text drawn in this font; characters without a glyph take the width of a space
	public final int charsWidth(char[] text) {
		int width = 0;
		for (int i = 0; i < text.length; i++) {
			int glyph = indexOf(text[i]);
			width += glyph == -1 ? spaceWidth : widths[glyph] + spacing;
		}
		return width;
	}

	public final int textWidth(char[] text) {
		return charsWidth(text);
	}

	// draws the text at x, y placed by a Graphics anchor (LEFT/HCENTER/RIGHT, TOP/VCENTER/BOTTOM)
	public final void drawChars(Graphics g, char[] text, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= charsWidth(text) >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= charsWidth(text);
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= getHeight() >> 1;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= getHeight();
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		for (int i = 0; i < text.length; i++) {
			int glyph = indexOf(text[i]);
			if (glyph == -1) {
				x += spaceWidth;
				continue;
			}
			g.clipRect(x, y, widths[glyph], getHeight());
			g.drawImage(map, x - offsets[glyph], y, Graphics.LEFT | Graphics.TOP);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			x += widths[glyph] + spacing;
		}
	}

	public final void drawText(Graphics g, char[] text, int x, int y, int anchor) {
		drawChars(g, text, x, y, anchor);
	}
}
