package sk.minotra.a;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Save block holding at most one {@link SaveRecord}
 * of nine integer values.
 */
public final class PlayerSave implements sk.minotra.f.Storable {
    // The record is optional, so this storage behaves
    // like a small vector holding zero or one entries.
    private Vector records = null;

    /**
     * Create an empty save slot.
     */
    public PlayerSave() {
        this.records = new Vector();
    }

    /**
     * Return the stored record or null when empty.
     *
     * @return saved record
     */
    public final SaveRecord getRecord() {
        int count = this.records.size();
        SaveRecord record = (count > 0) ? ((SaveRecord) this.records.firstElement(
                    ))
                : null;

        return record;
    }

    /**
     * Replace the stored record.
     *
     * @param e record to store
     */
    public final void setRecord(SaveRecord e) {
        int count = this.records.size();

        if (count > 0) {
            // Overwrite slot 0 rather than append, so at most one record is kept.
            this.records.setElementAt(e, 0);
        } else {
            this.records.addElement(e);
        }
    }

    /**
     * Serialize the single stored record.
     *
     * @param d stream to write to
     * @throws java.io.IOException if stream writing fails
     */
    public final void writeTo(DataOutputStream d)
        throws java.io.IOException {
        // Requires a stored record: on an empty slot firstElement throws, so use writeEmpty
        // instead.
        SaveRecord record = (SaveRecord) this.records.firstElement();

        // Present blocks are always 40 bytes (marker plus nine ints); writeEmpty writes 4.
        d.writeInt(1); // record present
        d.writeInt(record.first);
        d.writeInt(record.second);
        d.writeInt(record.third);
        d.writeInt(record.fourth);
        d.writeInt(record.fifth);
        d.writeInt(record.sixth);
        d.writeInt(record.seventh);
        d.writeInt(record.eighth);
        d.writeInt(record.ninth);
    }

    /**
     * Read the record or clear it when no record exists.
     *
     * @param d stream to read from
     * @throws java.io.IOException if stream reading fails
     */
    public final void readFrom(DataInputStream d)
        throws java.io.IOException {
        // Cleared first so a zero marker or a failed read leaves the slot empty.
        this.records.removeAllElements();

        boolean present = d.readInt() != 0;

        if (present) {
            SaveRecord record = new SaveRecord();

            record.first = d.readInt();
            record.second = d.readInt();
            record.third = d.readInt();
            record.fourth = d.readInt();
            record.fifth = d.readInt();
            record.sixth = d.readInt();
            record.seventh = d.readInt();
            record.eighth = d.readInt();
            record.ninth = d.readInt();
            // Added only after all nine values were read.
            this.records.addElement(record);
        }
    }

    /**
     * Write an empty save block.
     *
     * @param d stream to write to
     * @throws java.io.IOException if stream writing fails
     */
    public final void writeEmpty(DataOutputStream d)
        throws java.io.IOException {
        d.writeInt(0); // no record
    }
}
