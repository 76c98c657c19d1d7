/*
 * Looks up text by string key in a MIDlet resource holding an int count followed by that many UTF
 * key/value pairs. Found values are cached in a Hashtable. On a cache miss, the resource is
 * rescanned from its start.
 */
package sk.minotra.text;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class ResourceStrings {
	private String resourceName;
	private Hashtable cache = null;
	private MIDlet midlet;

	public ResourceStrings(MIDlet midlet, String resourceName) {
		this.cache = new Hashtable();
		this.resourceName = resourceName;
		this.midlet = midlet;
	}

	public final String getDefaultText() {
		// Uses the fixed key "4" through the same cache-then-read path as getString.
		String id = String.valueOf(4);

		if (this.cache.containsKey(id)) {
			return (String) this.cache.get(id);
		} else {
			String value = this.readResource(id);
			// Only found values are cached because Hashtable rejects nulls, so a missing key
			// rereads the resource on every call.
			if (value != null) {
				this.cache.put(id, value);
			}
			return value;
		}
	}

	public final String getString(String id) {
		if (this.cache.containsKey(id)) {
			return (String) this.cache.get(id);
		} else {
			String value = this.readResource(id);
			if (value != null) {
				this.cache.put(id, value);
			}
			return value;
		}
	}

	private String readResource(String id) {
		InputStream in = null;
		DataInputStream din = null;

		try {
			in = this.midlet.getClass().getResourceAsStream(this.resourceName);
			din = new DataInputStream(in);
			int count = din.readInt();
			String key = null;
			String value = null;

			while (count > 0) {
				key = din.readUTF();
				value = din.readUTF();

				if (key.equals(id)) {
					String result = value.trim();
					return result;
				}

				--count;
			}

			return null;
		} catch (Throwable e) {
			;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					;
				}
			}

		}

		return null;
	}
}
