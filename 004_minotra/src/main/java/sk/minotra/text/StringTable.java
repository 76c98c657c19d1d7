/*
 * Maps numeric ids to strings from a resource holding an int count followed by UTF key/value
 * pairs. getString checks the cache first; on a miss, lookup reopens the resource and scans it
 * from the start.
 */
package sk.minotra.text;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/** 
 * Reads strings by numeric id from a string table resource and caches them.
 */
public final class StringTable {

	private String resourcePath;

	private MIDlet midlet;

	private Hashtable cache = null;

	public StringTable(MIDlet m, String resourceName) {
		resourcePath = resourceName;
		midlet = m;
		cache = new Hashtable();
	}

	public final String getString(int id) {
		String res = null;

		// Ids are compared as decimal text, so id 7 matches only the key "7".
		String key = String.valueOf(id);

		if (cache.containsKey(key))
			return (String)cache.get(key);
		else {
			// not found in cache, do linear search
			res = lookup(key);

			// Misses are not cached, so an unknown id rescans the resource on every call.
			if (res != null)
				cache.put(key, res);

			return res;
		}
	}

	private String lookup(String key) {
		InputStream is = null;
		DataInputStream dis = null;
		try {
			is = midlet.getClass().getResourceAsStream(resourcePath);
			dis = new DataInputStream(is);
			// Reading the table length
			int len = dis.readInt();
			int i;
			for (i = 0; i < len; i++) {
				String itemKey = dis.readUTF();
				String itemValue = dis.readUTF();
				// Returns the first matching entry; a read error or missing resource ends in null.
				if (itemKey.equals(key)) {
					String res = itemValue.trim();
					return res;
				}
			}
		}
		catch (Throwable e) {
		} finally {
			if(is != null) {
				try{
					is.close();
				} catch(Exception e){}
			}
		}
		return null;
	}
}
