package sk.minotra.text;

import java.util.Vector;

import sk.minotra.font.Font;

/** Breaks a text into lines that fit a width in a font: at each '\n' and between words. */
public final class TextStyle {
	private Font font;
	/** The text split into lines. */
	private Vector lines = new Vector();

	public TextStyle(Font font) {
		this.font = font;
	}

	public final void wrap(String text, int width) {
		lines = new Vector();
		String rest = text;
		while (rest != null) {
			int end = rest.indexOf('\n');
			if (end == -1) {
				wrapLine(rest, width);
				rest = null;
			} else {
				wrapLine(rest.substring(0, end), width);
				rest = rest.substring(end + 1);
			}
		}
	}

	/** Adds the lines of one paragraph: words are added while the line fits; a single long word stays whole. */
	private void wrapLine(String paragraph, int width) {
		String line = "";
		String rest = paragraph;
		while (rest != null) {
			int end = rest.indexOf(' ');
			String word;
			if (end == -1) {
				word = rest;
				rest = null;
			} else {
				word = rest.substring(0, end);
				rest = rest.substring(end + 1);
			}
			String longer = line.length() == 0 ? word : line + " " + word;
			if (line.length() == 0 || font.charsWidth(longer.toCharArray()) <= width) {
				line = longer;
			} else {
				lines.addElement(line);
				line = word;
			}
		}
		lines.addElement(line);
	}

	/** The height of all lines. */
	public final int getHeight() {
		return lines.size() * font.getHeight();
	}

	public final String getLine(int i) {
		return (String) lines.elementAt(i);
	}
}
