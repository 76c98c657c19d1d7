/*
 * Lazily creates one shared RecordStore named "sol.conf" with shared sound settings, and lets
 * callers drop it and request garbage collection.
 */
package sk.minotra;

import sk.minotra.storage.RecordStore;

public final class RecordStores {
	public static RecordStore[] stores = new RecordStore[1];
	private static SoundSettings settings = new SoundSettings();
	
	public static void ensureStoreOpen() {
		if (stores[0] != null)
			return;
		stores[0] = new RecordStore("sol.conf", settings);		
	}
	
	public static void releaseStores() {
		stores[0] = null;
		System.gc();
	}	
	
}
