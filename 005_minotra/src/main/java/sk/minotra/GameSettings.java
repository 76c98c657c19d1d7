package sk.minotra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/** The settings kept between runs in a record store: sound on or off and the bank. */
public final class GameSettings {
	private static final String STORE = "blackjack";

	public static boolean soundOn = true;
	/** The bank at the last save; 0 until a game was played. */
	public static int savedBank = 0;

	public static void load() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				soundOn = in.readBoolean();
				savedBank = in.readInt();
			}
		} catch (Exception e) {
			// nothing saved yet, or unreadable: the defaults stay
		} finally {
			close(store);
		}
	}

	public static void save() {
		RecordStore store = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(soundOn);
			out.writeInt(savedBank);
			byte[] record = bytes.toByteArray();
			store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() > 0) {
				store.setRecord(1, record, 0, record.length);
			} else {
				store.addRecord(record, 0, record.length);
			}
		} catch (Exception e) {
			// the phone's store is full or closed: the settings are not kept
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
