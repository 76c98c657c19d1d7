/*
 * Breaks text into lines that fit a pixel width as measured by a BitmapFont. wrap must run before
 * any getter, since lines stays null until then.
 */
package sk.minotra.layout;

import java.util.Vector;

import sk.minotra.util.Tokenizer;
import sk.minotra.font.BitmapFont;

public final class TextWrapper  {

	private Vector lines;
	
	public TextWrapper() {}
	
	public static void fillSentinel(int[] a) {
		for (int i=0; i<a.length; i++)
			a[i] = KeyState.SENTINEL;
	}
	
	private BitmapFont font;
	
	public TextWrapper(BitmapFont font) {
		lines = null;
		this.font = null;
		this.font = font;
	}
	
	/**
	 * Greedy wrapping: words are appended while the measured width fits; on overflow the previous
	 * line is stored and the word starts the next. With no font the size stays 0, so a whole
	 * paragraph becomes one line.
	 */
	private void wrapLine(Vector target, String text, int width) {
		String line = "";
		String tmp = "";
		
		int size = 0;
		
		for (Tokenizer t = new Tokenizer(text, " "); t.hasMore(); ) {
			String word = t.nextToken();
			tmp += (tmp == "" ? "" : " ") + word;
			if (font != null)
				size = font.getStringWidth(tmp.toCharArray());
			if (size <= width) { 
				line = new String(tmp);
			} else {
				target.addElement(new String(line));
				line = tmp = word;
			}
		}
		target.addElement(new String(line));
	}
	
	/**
	 * Hard breaks come first: each '\n' piece is wrapped on its own.
	 */
	public final void wrap(String text, int width) {
		Vector lines2 = new Vector();
		for (Tokenizer t = new Tokenizer(text, "\n"); t.hasMore(); )
	    	lines2.addElement(t.nextToken());
		
		lines = new Vector();
		for (int i=0, l=lines2.size(); i<l; i++)
			wrapLine(lines, (String)lines2.elementAt(i), width);
	}
	
	/**
	 * Zero when no font is set.
	 */
	public final int getTotalHeight() {
		int lineHeight = 0;
		if (font != null)
			lineHeight = font.getHeight2();
		return lines.size() * lineHeight;
	}
	
	public final int getLineCount() {
		return lines.size();
	}
	
	public final String getFirstLine() {
		return lines.firstElement().toString();
	}
	
	public final String getLine(int index) {
		return lines.elementAt(index).toString();
	}
}
