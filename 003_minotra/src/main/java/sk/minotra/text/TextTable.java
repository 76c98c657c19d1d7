package sk.minotra.text;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * The texts of one language, read from a resource: int count, then count x (UTF id, UTF text).
 */
public final class TextTable {
	private Hashtable texts = new Hashtable();

	public TextTable(MIDlet midlet, String path) {
		try {
			DataInputStream in = new DataInputStream(midlet.getClass().getResourceAsStream(path));
			for (int count = in.readInt(); count > 0; count--) {
				String id = in.readUTF();
				texts.put(id, in.readUTF().trim());
			}
			in.close();
		} catch (Exception e) {
			// unreadable texts stay missing
		}
	}

	public final String getText(int id) {
		return (String) texts.get(String.valueOf(id));
	}
}
