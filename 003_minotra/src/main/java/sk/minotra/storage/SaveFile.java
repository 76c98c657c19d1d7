/*
 * Keeps a Persistable as the only record of a named record store. create and write turn it into
 * bytes in a buffer and pass them to store, and read parses record 1 back into it. Each call opens
 * the store and closes it in finally, so no handle stays open between calls.
 */
package sk.minotra.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * A record store holding one record, written and read by a Persistable.
 */
public final class SaveFile {
	private String storeName;
	private Persistable data;

	public SaveFile(String storeName, Persistable data) {
		this.storeName = storeName;
		this.data = data;
	}

	public final boolean exists() {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(storeName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the store with an empty record.
	 */
	public final void create() {
		store(true);
	}

	public final void write() {
		store(false);
	}

	private void store(boolean empty) {
		RecordStore rs = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream writer = new DataOutputStream(bytes);
			if (empty) {
				data.writeEmpty(writer);
			} else {
				data.write(writer);
			}
			byte[] record = bytes.toByteArray();
			rs = RecordStore.openRecordStore(storeName, true);
			// An empty store gets the record added, and later saves overwrite record 1, the id RMS
			// gives the first record.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(record, 0, record.length);
			} else {
				rs.setRecord(1, record, 0, record.length);
			}
		} catch (Exception e) {
			// the record stays as it was
		} finally {
			close(rs);
		}
	}

	public final void read() {
		RecordStore rs = null;
		try {
			// Opening without create makes a missing store throw, so the data keeps its current
			// values.
			rs = RecordStore.openRecordStore(storeName, false);
			data.read(new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))));
		} catch (Exception e) {
			// nothing to read
		} finally {
			close(rs);
		}
	}

	private static void close(RecordStore rs) {
		try {
			if (rs != null) {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
}
