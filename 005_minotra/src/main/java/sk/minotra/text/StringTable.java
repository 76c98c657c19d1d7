package sk.minotra.text;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The texts of one language, read from a resource: an int count, then that many pairs of
 * UTF strings (the text's id in decimal, the text). A text is read when first asked for and kept.
 */
public final class StringTable {
	private String resourcePath;
	private Hashtable cache = new Hashtable();

	public StringTable(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	/** The text of an id, trimmed; null if the file lacks it. */
	public final String get(int id) {
		String key = String.valueOf(id);
		if (cache.containsKey(key)) {
			return (String) cache.get(key);
		}
		String text = lookup(key);
		if (text != null) {
			cache.put(key, text);
		}
		return text;
	}

	private String lookup(String key) {
		InputStream stream = null;
		try {
			stream = getClass().getResourceAsStream(resourcePath);
			DataInputStream in = new DataInputStream(stream);
			for (int count = in.readInt(); count > 0; count--) {
				String id = in.readUTF();
				String text = in.readUTF();
				if (id.equals(key)) {
					return text.trim();
				}
			}
		} catch (Exception e) {
			// no such file: the text stays null
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
}
