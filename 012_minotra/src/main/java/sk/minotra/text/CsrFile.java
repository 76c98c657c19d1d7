package sk.minotra.text;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * A text table of the MIDlet's resources (m.csr): an int count, then for each text its id and
 * the text, both written with writeUTF. Texts are read when first asked for and kept.
 */
public final class CsrFile {
    private String resourcePath;
    private Hashtable cache = new Hashtable();
    private MIDlet midlet;

    public CsrFile(MIDlet midlet, String resourcePath) {
        this.midlet = midlet;
        this.resourcePath = resourcePath;
    }

    /** The text of an id, or null when the table holds no such id. */
    public final String getString(int id) {
        String key = "" + id;
        String value = (String) cache.get(key);
        if (value == null) {
            value = read(key);
            if (value != null) {
                cache.put(key, value);
            }
        }
        return value;
    }

    private String read(String key) {
        InputStream is = null;
        try {
            is = midlet.getClass().getResourceAsStream(resourcePath);
            DataInputStream dis = new DataInputStream(is);
            for (int rows = dis.readInt(); rows > 0; rows--) {
                String rowKey = dis.readUTF();
                String rowValue = dis.readUTF();
                if (rowKey.equals(key)) {
                    return rowValue.trim();
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }
}
