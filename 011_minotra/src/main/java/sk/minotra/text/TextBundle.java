package sk.minotra.text;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * The texts of one language: a resource of an int count, then count pairs of UTF id and UTF text,
 * read once when the bundle is made.
 */
public final class TextBundle {

	private Hashtable texts = new Hashtable();

	/** Reads the bundle at a resource path (the same resources serve every MIDlet of the suite). */
	public TextBundle(MIDlet midlet, String path) {
		InputStream stream = null;
		try {
			stream = TextBundle.class.getResourceAsStream(path);
			DataInputStream in = new DataInputStream(stream);
			for (int count = in.readInt(); count > 0; count--) {
				String id = in.readUTF();
				texts.put(id, in.readUTF().trim());
			}
		} catch (Throwable e) {
			// unreadable resource: the texts read so far stay
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public final String getText(int id) {
		return (String) texts.get(String.valueOf(id));
	}
}
