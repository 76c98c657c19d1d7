/*
 * Serves two separate roles. Static helpers manage fixed-size int slot arrays in which -9999999
 * marks a free slot. An instance splits a string on a delimiter and uses up the text as tokens are
 * read.
 */
package sk.minotra.input;

public final class Tokenizer {

	private String text;
	private String delimiter;

	public Tokenizer() {
	}

	public static void clearSlots(int[] arr) {
		for (int i = 0; i < arr.length; i++) {
			arr[i] = -9999999;
		}
	}

	public static boolean containsValue(int[] arr, int value) {
		int v = value;
		int idx = -1;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == v) {
				idx = i;
				break;
			}
		}
		return idx != -1;
	}

	public static void addIfAbsent(int[] arr, int value) {
		if (!containsValue(arr, value)) {
			insertValue(arr, value);
		}
	}

	/**
	 * Fills the first free slot. If there is none, the value is dropped without notice.
	 */
	public static void insertValue(int[] arr, int value) {
		int v = value;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == -9999999) {
				arr[i] = v;
				return;
			}
		}
	}

	public Tokenizer(String source, String separator) {
		this.text = source;
		this.delimiter = separator;
	}

	public final boolean hasText() {
		return this.text != null;
	}

	/**
	 * With "a,b" and ",", the first call returns "a" and the second returns "b" and sets text to
	 * null. After that hasText is false, and another call would throw, so check hasText first.
	 */
	public final String nextToken() {
		String token;
		int pos = this.text.indexOf(this.delimiter);
		if (pos != -1) {
			token = this.text.substring(0, pos);
			this.text = this.text.substring(pos + this.delimiter.length());
		} else {
			token = this.text;
			this.text = null;
		}
		return token;
	}
}
