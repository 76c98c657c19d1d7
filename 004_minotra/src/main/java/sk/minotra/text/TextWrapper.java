/*
 * Breaks text into lines that fit a pixel width as measured by a Font. setText first splits the
 * text on newlines, then wrapLine packs the space-separated words of each piece into as many lines
 * as needed. The results go into a Vector, so setText must run before getHeight or getLine.
 */
package sk.minotra.text;

import java.util.Vector;

import sk.minotra.font.Font;

public final class TextWrapper {
	
	private Vector lines = null;
	
	private Font font = null;
	
	public TextWrapper(Font f){
		font = f;
	}
	
	/**
	 * Adds words to the line while the measured width stays within wrapWidth. A word that would
	 * overflow starts the next line on its own, even if that word is wider than wrapWidth by
	 * itself. With a null font, len stays 0, so no line is ever wrapped.
	 */
	private void wrapLine(Vector v, String text, int wrapWidth){
		String s = "", bs = "";
		int len = 0;
		LineTokenizer tokens = new LineTokenizer(text, " ");
		while (tokens.hasMoreTokens()) {
			String word = tokens.nextToken();
			bs = bs + (bs == "" ? "" : " ") + word;
			if (font != null) {
				len = font.measureWidth(bs.toCharArray());
			}
			if (len <= wrapWidth) {
				s = new String(bs);
				continue;
			}
			v.addElement(new String(s));
			bs = word;
			s = bs;
		}
		v.addElement(new String(s));
	}
	
	public final void setText(final String text, int wrapWidth) {
		// split lines
		Vector s = new Vector();
		LineTokenizer lines = new LineTokenizer(text, "\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			s.addElement(line);
		}

		// wrap each line; this.lines holds the word-wrapped lines
		this.lines = new Vector();
		int size = s.size();
		for (int i = 0; i < size; i++) {
			String line = (String)s.elementAt(i);
			wrapLine(this.lines, line, wrapWidth);
		}
	}

	public final int getHeight() {
		int lineHeight = 0;
		if(font != null)
			lineHeight = font.getLineHeight();
		return lines.size() * lineHeight;
	}

	public final String getLine(int i) {
		return lines.elementAt(i).toString();
	}
}
