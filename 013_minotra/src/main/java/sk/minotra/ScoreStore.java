/*
 * Keeps the static score as one int in record 1 of a store that is created on first use. load and
 * save each open the store and close it before returning. load leaves score at 0 on any failure,
 * and save drops its errors silently.
 */
package sk.minotra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The player's bankroll, kept in a record store between runs.
 */
public final class ScoreStore {

	private static final String STORE_NAME = "blackjackScore";
	public static int score = 0;

	/** Reads the bankroll saved by an earlier run; 0 when there is none. */
	public static void load() {
		RecordStore store = null;
		// Resetting first means an empty store or a failed read leaves 0.
		score = 0;
		try {
			store = RecordStore.openRecordStore(STORE_NAME, true);
			if (store.getNumRecords() > 0) {
				// RMS gives id 1 to the first record added to a new store, which is the record
				// save adds.
				byte[] data = store.getRecord(1);
				score = new DataInputStream(new ByteArrayInputStream(data)).readInt();
			}
		} catch (Exception e) {
		} finally {
			close(store);
		}
	}

	/** Writes the bankroll. */
	public static void save() {
		RecordStore store = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeInt(score);
			byte[] data = bytes.toByteArray();
			store = RecordStore.openRecordStore(STORE_NAME, true);
			if (store.getNumRecords() > 0) {
				// Overwriting in place keeps the store at a single record.
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
		} catch (Exception e) {
		} finally {
			close(store);
		}
	}

	private static void close(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}
}
