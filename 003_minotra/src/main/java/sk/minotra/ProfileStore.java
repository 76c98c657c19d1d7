/*
 * Keeps one save file bound to a Settings serializer; open reuses an existing slot, and close
 * drops it so it can be collected.
 */
package sk.minotra;

import sk.minotra.storage.SaveFile;

public final class ProfileStore {
	public static SaveFile[]	stores		= new SaveFile[1];

	private static Settings	settings	= new Settings();

	public static void open() {
		if (stores[0] != null) {
			return;
		}
		stores[0] = new SaveFile("profile.conf", settings);
	}

	public static void close() {
		stores[0] = null;
		System.gc();
	}
}
