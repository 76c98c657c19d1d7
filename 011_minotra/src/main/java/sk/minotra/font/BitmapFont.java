/*
 * Draws text from a single glyph sheet image in which characters sit side by side in rows. The
 * constructor turns the character list and widths into per-glyph source offsets, and drawString
 * lays glyphs out by anchor. Each glyph is drawn by narrowing the clip to its cell and blitting
 * the whole sheet shifted into place, and the caller's clip is restored afterwards. A static
 * helper tiles a nine-frame sprite into a bordered box.
 */
package sk.minotra.font;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.layout.Rect;

public final class BitmapFont {

	private Image image = null;
	private short[] charWidths = null;
	private short[] charX = null;
	private short[] charY = null; 
	/**
	 * Glyph characters with row separators removed; a glyph's position here is the shared index
	 * into charWidths, charX and charY.
	 */
	private char[] chars = null;
	private int lineHeight = 0;
	private int spaceWidth = 0;
	private int charSpacing = 0;
	
	/**
	 * Rows of the sheet are marked by '\n' in chars, and charWidths is indexed by glyph count with
	 * newlines skipped. Example: chars "AB\nC" on a 30-pixel-high image gives two rows, lineHeight
	 * 15, and three glyphs: A at (0,0), B at (widthA,0), C at (0,15).
	 */
	public BitmapFont(Image image, char[] chars, short[] charWidths, int charSpacing, int spaceWidth) {
		this.image = image;
		this.charWidths = charWidths;
		this.spaceWidth = spaceWidth;
		this.charSpacing = charSpacing;
		
		int lineCount = 1;
		for (int i=0; i<chars.length; i++)
			if (chars[i] == '\n')
				lineCount++;
		
		// Every row gets the same height, so the image height should divide evenly by the row
		// count.
		lineHeight = image.getHeight() / lineCount;
		
		int numChars = chars.length - (lineCount-1);
		this.chars = new char[numChars]; // unicode 
		charX = new short[this.chars.length];
		charY = new short[this.chars.length];
		
		int ch = 0;
		int x = 0;
		int line = 0;
		for (int i=0; i<chars.length; i++) {
			if (chars[i] != '\n') {
				this.chars[ch] = chars[i];
				this.charX[ch] = (short) x;
				this.charY[ch] = (short) line;
				x += charWidths[ch];
				ch++;
			} else {
				x=0;
				line+=lineHeight;
			}
		}
	}
	
	public final int getSpaceWidth() {
		return spaceWidth;
	}
	
	/**
	 * Glyphs are found by linear search, and characters absent from the font advance by spaceWidth
	 * without drawing. If the anchor has no LEFT, HCENTER or RIGHT bit, nothing is drawn.
	 */
	public final void drawString(Graphics g, char[] str, int x, int y, int anchor) {
		int strLen = str.length;
		// Saved because drawCharAt replaces the clip for each glyph; it is put back at the end.
		Rect clip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());

		if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
			y = y - lineHeight;
		else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
			y = y - lineHeight / 2;
		if ((anchor & Graphics.LEFT) == Graphics.LEFT || (anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			
			if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
				x = x - getStringWidth(str) / 2;
			
			// Left to right, each glyph advances by its width plus charSpacing.
			for (int i=0; i<strLen; i++) {
				int off = indexOf(str[i]);
				if (off == -1) {
					x += spaceWidth;
				} else {
					drawCharAt(g, clip, x, y, off);
					x += charWidths[off]+charSpacing;
				}
			}
		} else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			// Right anchoring walks the string backwards from x, so x ends at the left edge of the
			// text.
			for (int i=strLen-1; i>=0; i--) { 
				int off;
				if ((off = indexOf(str[i])) == -1) {
					x -= spaceWidth;
				} else {
					x -= charWidths[off];
					drawCharAt(g, clip, x, y, off);
					x -= charSpacing;
				}
			}
		}
		g.setClip(clip.x, clip.y, clip.width, clip.height);
	}
	
	/**
	 * Returns without drawing when the glyph cell lies fully outside the saved clip. Otherwise the
	 * clip becomes the overlap of cell and saved clip, and the whole sheet is drawn shifted by the
	 * glyph's source offset, so only that glyph shows.
	 */
	private void drawCharAt(Graphics g, Rect clip, int x, int y, int off) {
		if (x + charWidths[off] <= clip.x || x >= clip.x + clip.width ||
			y + lineHeight <= clip.y || y >= clip.y + clip.height ) 
			return;
		
		Rect drawn = new Rect(x, y, charWidths[off], lineHeight); 
		if (x < clip.x) {
			drawn.x = clip.x;
			drawn.width = charWidths[off] - (clip.x - x);
		}
		if (y < clip.y) {
			drawn.y = clip.y;
			drawn.height = lineHeight - (clip.y - y);
		}
		if (drawn.x + drawn.width > clip.x + clip.width)
			drawn.width = drawn.width - (drawn.x + drawn.width - (clip.x + clip.width));
		if (drawn.y + drawn.height > clip.y + clip.height)
			drawn.height = drawn.height - (drawn.y + drawn.height - (clip.y + clip.height));

		g.setClip(drawn.x, drawn.y, drawn.width, drawn.height);
		g.drawImage(
			image, 
			x - charX[off],
			y - charY[off],
			Graphics.LEFT | Graphics.TOP);
	}
	
	
	private int indexOf(char ch) {
		for(int i=0; i<chars.length; i++) {
			if (chars[i] == ch)
				return i;
		}
		return -1;
	}
	
	/**
	 * The sum includes charSpacing after the last glyph too, which shifts HCENTER text by half a
	 * spacing.
	 */
	public final int getStringWidth(char[] str) {
		int w = 0;
		for(int i=str.length-1; i>=0; i--) {
			int off = indexOf(str[i]);
			if (off == -1) {
				w += spaceWidth;
			} else {
				w += charWidths[off]+charSpacing;
			}
		}
		return w;
	}
	 
	public final int getHeight2() {
		return lineHeight;
	}
	
	public BitmapFont() {}
	
	/**
	 * Sprite frames form a 3x3 grid: 0-2 top corners and edge, 3-5 left edge, centre and right
	 * edge, 6-8 bottom row. Frames are laid out in the order centre, edges, then corners, so
	 * corners paint last over overlaps.
	 */
	public static void drawFrame(Graphics g, Sprite s, Rect clip) {

		int frameWidth = ((Layer) s).getWidth();
		int frameHeight = ((Layer) s).getHeight();
		
		int centerLeft = clip.x + frameWidth;
		int centerTop = clip.y + frameHeight;
		
		for (int x = centerLeft, right = clip.getRight() - frameWidth; x < right; x += frameWidth) {
			for (int y = centerTop, bottom = clip.getBottom() - frameHeight; y < bottom; y += frameHeight) {
				s.setFrame(4); // center
				s.setPosition(x, y);
				s.paint(g);
			}
		}

		// draw borders
		for (int x = clip.x + frameWidth, right = clip.getRight() - frameWidth, top = clip.y, bottom = clip.getBottom() - frameHeight;
			 x < right - frameWidth; x += frameWidth) {
			
			s.setFrame(1); // top
			s.setPosition(x, top);
			s.paint(g);
			
			s.setFrame(7); // bottom
			s.setPosition(x, bottom);
			s.paint(g);
		}
		
		// last top border piece
		s.setFrame(1);
		// Places a final edge piece against the right corner, covering the gap the loop leaves
		// when the inner width is not a multiple of frameWidth.
		s.setPosition(clip.getRight() - frameWidth - frameWidth, clip.y);
		s.paint(g);

		// last bottom border piece
		s.setFrame(7);
		s.setPosition(clip.getRight() - frameWidth - frameWidth, clip.getBottom() - frameHeight);
		s.paint(g);
		
		for (int x = clip.x, y = clip.y + frameHeight, bottom = clip.getBottom() - frameHeight, right = clip.getRight() - frameWidth;
			 y < bottom - frameHeight; y += frameHeight) {

			s.setFrame(3); // left
			s.setPosition(x, y);
			s.paint(g);

			s.setFrame(5); // right
			s.setPosition(right, y);
			s.paint(g);
		}
		
		s.setFrame(3);
		s.setPosition(clip.x, clip.getBottom() - frameHeight - frameHeight);
		s.paint(g);
		
		s.setFrame(5);
		s.setPosition(clip.getRight() - frameWidth, clip.getBottom() - frameHeight - frameHeight);
		s.paint(g);

		s.setFrame(0);
		s.setPosition(clip.x, clip.y);
		s.paint(g);
		
		s.setFrame(2);
		s.setPosition(clip.getRight() - frameWidth, clip.y);
		s.paint(g);
		
		s.setFrame(6);
		s.setPosition(clip.x, clip.getBottom() - frameHeight);
		s.paint(g);
		
		s.setFrame(8);
		s.setPosition(clip.getRight() - frameWidth, clip.getBottom() - frameHeight);
		s.paint(g);
	}		
}
