package sk.minotra.text;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * The texts of one language, read from a table in the jar (int count, then count pairs of UTF
 * strings: the text's number and the text), and asked for by number.
 */
public final class TextFile {
    private Hashtable texts = new Hashtable();

    /** Reads the table at path for the given MIDlet. */
    public TextFile(MIDlet midlet, String path) {
        try {
            InputStream in = TextFile.class.getResourceAsStream(path);
            DataInputStream data = new DataInputStream(in);
            int count = data.readInt();
            for (int i = 0; i < count; i++) {
                String id = data.readUTF();
                texts.put(id, data.readUTF().trim());
            }
            data.close();
        } catch (Exception e) {
            System.out.println("no texts at " + path);
        }
    }

    /** The text of the given number, or an empty one. */
    public final String getText(int id) {
        String text = (String) texts.get(String.valueOf(id));
        return text == null ? "" : text;
    }

    /** The touch build's name for getText. */
    public final String get(int id) {
        return getText(id);
    }
}
