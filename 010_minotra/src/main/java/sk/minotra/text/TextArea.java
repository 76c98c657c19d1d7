/*
 * Word-wraps text to a pixel width with a bitmap font and draws the lines clipped to a window.
 * setText must run before paint or getTextHeight, because it creates the line list and topOffset.
 * paint builds a MovingRect, so the canvas size must be set.
 */
package sk.minotra.text;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sk.minotra.engine.MovingRect;
import sk.minotra.resources.BitmapFont;

public final class TextArea {
	private Vector lines = null;
	private BitmapFont font = null;
	private int topOffset = 0;

	public TextArea(BitmapFont font) {
		this.font = font;
	}

	/**
	 * Grows the line word by word while the measured width fits; on overflow it emits the last
	 * fitting text and restarts with the current word. Example: with room for "aa bb", "aa bb cc"
	 * emits "aa bb", then "cc". Without a font every width is 0, so nothing wraps.
	 */
	private void wrapLine(Vector lines, String line, int maxWidth) {
		String temp = "";
		String wrapped = "";
		int len = 0;
		Tokenizer tokenizer = new Tokenizer(line, " ");

		while (tokenizer.hasMoreTokens()) {
			String word = tokenizer.nextToken();
			// The == test on "" holds only while temp is still the initial literal, so no space
			// precedes the first word.
			temp = temp + ((temp == "") ? "" : " ") + word;

			if (font != null) {
				len = font.measureText(temp.toCharArray());
			}

			if (len > maxWidth) {
				lines.addElement(new String(wrapped));
				temp = word;
				wrapped = word;
			} else {
				wrapped = new String(temp);
			}
		}

		lines.addElement(new String(wrapped));
	}

	public final void setText(String text, int maxWidth) {
		Vector tempVec = new Vector();
		Tokenizer lineTokenizer = new Tokenizer(text, "\n");

		while (lineTokenizer.hasMoreTokens()) {
			tempVec.addElement(lineTokenizer.nextToken());
		}

		this.lines = new Vector();
		int lineCount = tempVec.size();

		for (int i = 0; i < lineCount; ++i) {
			this.wrapLine(this.lines, (String) tempVec.elementAt(i), maxWidth);
		}

		this.topOffset = this.getTextHeight() / 2
				- (this.font.getLineHeight() / 2);
	}

	public final void paint(Graphics g, MovingRect window, int yOffset,
			int anchor) {
		MovingRect clipRect = new MovingRect(g.getClipX(), g.getClipY(),
				g.getClipWidth(), g.getClipHeight());
		g.setClip(window.x, window.y, window.width, window.height);

		int lineHeight = 0;
		if (font != null) {
			lineHeight = font.getLineHeight();
		}

		int lineCount = this.lines.size();
		int x = window.x;
		int y = window.y;

		// Anchor bits follow Graphics: 32 is bottom, 2 vertical center, 8 right and 1 horizontal
		// center; otherwise the top-left corner of the window is used.
		if ((anchor & 32) == 32) {
			y = window.getBottom();
		} else if ((anchor & 2) == 2) {
			y = window.getCenterY() - this.topOffset;
		}

		if ((anchor & 8) == 8) {
			x = window.getRight();
		} else if ((anchor & 1) == 1) {
			x = window.getCenterX();
		}

		for (int i = 0; i < lineCount; ++i) {
			if (font != null) {
				font.drawText(g, ((String) this.lines.elementAt(i))
						.toCharArray(), x, y + i * lineHeight - yOffset, anchor);
			}
		}

		g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
	}

	public final int getTextHeight() {
		int lineHeight = 0;

		if (font != null) {
			lineHeight = font.getLineHeight();
		}

		return this.lines.size() * lineHeight;
	}
}
