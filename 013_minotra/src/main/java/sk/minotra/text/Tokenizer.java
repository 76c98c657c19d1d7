package sk.minotra.text;

/**
 * Simple string tokenizer that splits text on a delimiter string.
 */
public final class Tokenizer {
	
	public Tokenizer(String data, String delimiter) {
		this.text = data;
		this.delimiter = delimiter;
	}
	
	public final boolean hasMoreTokens() {
		return (text == null ? false : true);
	}
	
	public final String nextToken() {
		String result;
		int pos;
		if ( (pos = text.indexOf(delimiter)) != -1) {
			result = text.substring(0, pos);			
			text = text.substring(pos+delimiter.length());
		} else {
			result = text;
			text = null;
		}
		return result;
	}
	
	/** Delimiter text string */
	private String delimiter;
	
	/** Text */
	private String text;
	
}
