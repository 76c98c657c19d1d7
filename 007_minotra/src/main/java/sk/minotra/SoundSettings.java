/*
 * Persists one static sound-enabled flag as a version number followed by the flag, with load and
 * save routed through the first record store, opened on demand and released afterwards.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.storage.Saveable;

public final class SoundSettings implements Saveable {
	public static boolean enabled = false;
	static {
		new SoundSettings();
	}
	
	public final void loadSettings(DataInputStream dis) throws IOException {
		int version = dis.readInt();
		// Only version 1 carries the flag; any other version, such as the 0 written by
		// saveDefaults, reads nothing more and leaves sound disabled.
		if (version == 1) {
			enabled = dis.readBoolean();
		} else {
			enabled = false;
		}
	}

	public final void saveSettings(DataOutputStream dos) throws IOException {
		int version = 1;
		dos.writeInt(version);
		dos.writeBoolean(enabled);
	}
	
	public final void saveDefaults(DataOutputStream dos) throws IOException {
		int version = 0;
		dos.writeInt(version);
	}

	public static void load() {
		RecordStores.ensureStoreOpen();
		if (!RecordStores.stores[0].isOpen())
			RecordStores.stores[0].open();
		RecordStores.stores[0].load();
		RecordStores.releaseStores();
	}
	
	public static void save() {
		RecordStores.ensureStoreOpen();
		if (!RecordStores.stores[0].isOpen())
			RecordStores.stores[0].open();
		RecordStores.stores[0].save();
		RecordStores.releaseStores();
	}
	
}
