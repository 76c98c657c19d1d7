/*
 * Cuts tokens off the front of the text one by one. hasMore turns false only after the last piece,
 * so an empty text still yields one empty token.
 */
package sk.minotra.util;

/** Splits a text at a delimiter. */
public final class Tokenizer {

	private String text;
	private String delimiter;

	public Tokenizer(String text, String delimiter) {
		this.text = text;
		this.delimiter = delimiter;
	}

	public final boolean hasMore() {
		return text != null;
	}

	public final String nextToken() {
		String token;
		int pos = text.indexOf(delimiter);
		if (pos != -1) {
			token = text.substring(0, pos);
			text = text.substring(pos + delimiter.length());
		} else {
			token = text;
			text = null;
		}
		return token;
	}
}
