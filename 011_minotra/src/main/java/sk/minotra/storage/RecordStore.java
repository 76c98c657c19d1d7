package sk.minotra.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStoreNotFoundException;

/** One record store of the phone holding one {@link Persistable} in its first record. */
public final class RecordStore {

	private String name;
	private Persistable data;

	public RecordStore(String name, Persistable data) {
		this.name = name;
		this.data = data;
	}

	/** Whether the phone holds the store already. */
	public final boolean isReady() {
		javax.microedition.rms.RecordStore rs = null;
		try {
			rs = javax.microedition.rms.RecordStore.openRecordStore(name, false);
			return true;
		} catch (RecordStoreNotFoundException e) {
			return false;
		} catch (Exception e) {
			return true;
		} finally {
			close(rs);
		}
	}

	/** Creates the store with an empty record. */
	public final void prepare() {
		javax.microedition.rms.RecordStore rs = null;
		try {
			rs = javax.microedition.rms.RecordStore.openRecordStore(name, true);
			if (rs.getNumRecords() == 0) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				data.writeEmpty(new DataOutputStream(bytes));
				rs.addRecord(bytes.toByteArray(), 0, bytes.size());
			}
		} catch (Exception e) {
			// the data stays as it is
		} finally {
			close(rs);
		}
	}

	/** Reads the record into the data. */
	public final void read() {
		javax.microedition.rms.RecordStore rs = null;
		try {
			rs = javax.microedition.rms.RecordStore.openRecordStore(name, false);
			int id = rs.enumerateRecords(null, null, false).nextRecordId();
			data.load(new DataInputStream(new ByteArrayInputStream(rs.getRecord(id))));
		} catch (Exception e) {
			// the data stays as it is
		} finally {
			close(rs);
		}
	}

	/** Writes the data into the record. */
	public final void write() {
		javax.microedition.rms.RecordStore rs = null;
		try {
			rs = javax.microedition.rms.RecordStore.openRecordStore(name, true);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			data.save(new DataOutputStream(bytes));
			if (rs.getNumRecords() == 0) {
				rs.addRecord(bytes.toByteArray(), 0, bytes.size());
			} else {
				int id = rs.enumerateRecords(null, null, false).nextRecordId();
				rs.setRecord(id, bytes.toByteArray(), 0, bytes.size());
			}
		} catch (Exception e) {
			// the record stays as it is
		} finally {
			close(rs);
		}
	}

	private static void close(javax.microedition.rms.RecordStore rs) {
		try {
			if (rs != null) {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
}
