/*
 * Keeps one object's bytes in a single-record RMS store named at construction. save and create
 * serialize the object through write, which adds the record when the store is empty and otherwise
 * overwrites the first record. load reads that first record back into the object. Every method
 * opens the store and closes it before returning, and storage errors are swallowed instead of
 * thrown.
 */
package sk.minotra.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import sk.minotra.f.Storable;

/** A record store of one record, holding what a {@link Storable} writes. */
public final class RecordSlot {
    private String name;
    private Storable data;

    public RecordSlot(String name, Storable data) {
        this.name = name;
        this.data = data;
    }

    /**
     * Opens without creating the store. Only RecordStoreNotFoundException gives false; any other
     * failure still counts as the store being there.
     */
    public final boolean exists() {
        try {
            RecordStore.openRecordStore(name, false).closeRecordStore();
            return true;
        } catch (RecordStoreNotFoundException e) {
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /** Makes the store anew, holding the data of an empty slot. */
    public final void create() {
        try {
            // A missing store throws here and the exception is ignored, so create works whether or
            // not the store existed.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
        write(true);
    }

    /** Reads the record into the data; false when there is none or it can't be read. */
    public final boolean load() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, false);
            // When the store has no records, nextRecordId throws and load returns false.
            data.readFrom(new DataInputStream(new ByteArrayInputStream(rs.getRecord(firstId(rs)))));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(rs);
        }
    }

    public final void save() {
        write(false);
    }

    private void write(boolean empty) {
        RecordStore rs = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            if (empty) {
                data.writeEmpty(out);
            } else {
                data.writeTo(out);
            }
            byte[] record = bytes.toByteArray();
            rs = RecordStore.openRecordStore(name, true);
            // Replacing the first record instead of adding another keeps the store at one record.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(record, 0, record.length);
            } else {
                rs.setRecord(firstId(rs), record, 0, record.length);
            }
        } catch (Exception e) {
        } finally {
            close(rs);
        }
    }

    /**
     * The store holds one record, so the enumeration's first id is that record's id, whatever
     * order it uses.
     */
    private static int firstId(RecordStore rs) throws Exception {
        return rs.enumerateRecords(null, null, false).nextRecordId();
    }

    /**
     * Accepts null so the finally blocks can call it even when opening the store failed.
     */
    private static void close(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
