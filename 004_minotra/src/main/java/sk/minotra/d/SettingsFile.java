/*
 * Stores a Persistable as the one record of a named record store. create and write turn the data
 * into bytes in a buffer and pass them to store. store adds the record when the store is empty and
 * otherwise overwrites record 1. read loads record 1 back into the data when the store holds one.
 * Failures are printed and then dropped, so callers get no sign that a save or load did not
 * happen.
 */
package sk.minotra.d;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A record store of one record that holds the data of a Persistable.
 */
public final class SettingsFile {
    private final String name;
    private final Persistable data;

    public SettingsFile(String name, Persistable data) {
        this.name = name;
        this.data = data;
    }

    public final boolean exists() {
        // listRecordStores returns null when the MIDlet has no stores, so the check below is
        // needed.
        String[] stores = RecordStore.listRecordStores();
        if (stores != null) {
            for (int i = 0; i < stores.length; i++) {
                if (stores[i].equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Creates the store with the empty record. */
    public final void create() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            data.saveEmpty(new DataOutputStream(bytes));
            store(bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void read() {
        RecordStore store = null;
        try {
            // Opening with create set means reading a missing store makes an empty one and loads
            // nothing, so the data keeps its current values.
            store = RecordStore.openRecordStore(name, true);
            byte[] record = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            if (record != null) {
                data.load(new DataInputStream(new ByteArrayInputStream(record)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(store);
        }
    }

    public final void write() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            data.save(new DataOutputStream(bytes));
            store(bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * store throws instead of catching, so create and write report a failed open through their own
     * catch. The finally block still closes a store that did open.
     */
    private void store(byte[] record) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
                // already closed
            }
        }
    }
}
