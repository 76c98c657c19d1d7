/*
 * Keeps one Saveable's settings as a single record in an MIDP record store named in the
 * constructor. open writes the Saveable's defaults and save its current settings, both through
 * write, which serializes to a byte array before touching the store; load reads the first
 * enumerated record back into the Saveable. Every exception in load and write is caught and
 * dropped, and the store is closed in finally, so the caller never sees a failure.
 */
package sk.minotra.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// One record of settings in the phone's record store under the given name
public final class RecordStore {
	private String name;
	private Saveable settings;

	public RecordStore(String name, Saveable settings) {
		this.name = name;
		this.settings = settings;
	}

	// true once the record store exists on the phone
	public final boolean isOpen() {
		// listRecordStores returns null when the suite has no stores at all, hence the null check
		// inside the loop condition.
		String[] names = javax.microedition.rms.RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

	// creates the record store with the default settings
	public final void open() {
		write(true);
	}

	// reads the settings back
	public final void load() {
		javax.microedition.rms.RecordStore store = null;
		try {
			// false: load never creates the store; if it is missing, openRecordStore throws and
			// the settings keep their current values.
			store = javax.microedition.rms.RecordStore.openRecordStore(name, false);
			// Takes whichever record the enumeration yields first; write only adds a record to an
			// empty store, so that is the settings record.
			byte[] data = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
			settings.loadSettings(new DataInputStream(new ByteArrayInputStream(data)));
		} catch (Exception e) {
		} finally {
			close(store);
		}
	}

	// writes the settings
	public final void save() {
		write(false);
	}

	private void write(boolean defaults) {
		javax.microedition.rms.RecordStore store = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (defaults) {
				settings.saveDefaults(new DataOutputStream(bytes));
			} else {
				settings.saveSettings(new DataOutputStream(bytes));
			}
			// Serialized before the store is opened, so an IOException from the Saveable leaves
			// the store untouched.
			byte[] data = bytes.toByteArray();
			// true creates the store on the first write; an empty store gets addRecord, otherwise
			// the first record is overwritten in place.
			store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
			}
		} catch (Exception e) {
		} finally {
			close(store);
		}
	}

	private static void close(javax.microedition.rms.RecordStore store) {
		try {
			// store is still null when openRecordStore threw.
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
}
