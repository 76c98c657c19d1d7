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
        int n2 = this.records.size();
        SaveRecord n1 = (n2 > 0) ? ((SaveRecord) this.records.firstElement(
                    ))
                : null;

        return n1;
    }

    /**
     * Replace the stored record.
     *
     * @param e record to store
     */
    public final void setRecord(SaveRecord e) {
        int n2 = this.records.size();

        if (n2 > 0) {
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
        SaveRecord n3 = (SaveRecord) this.records.firstElement();

        d.writeInt(1); // record present
        d.writeInt(n3.first);
        d.writeInt(n3.second);
        d.writeInt(n3.third);
        d.writeInt(n3.fourth);
        d.writeInt(n3.fifth);
        d.writeInt(n3.sixth);
        d.writeInt(n3.seventh);
        d.writeInt(n3.eighth);
        d.writeInt(n3.ninth);
    }

    /**
     * Read the record or clear it when no record exists.
     *
     * @param d stream to read from
     * @throws java.io.IOException if stream reading fails
     */
    public final void readFrom(DataInputStream d)
        throws java.io.IOException {
        this.records.removeAllElements();

        boolean n2 = d.readInt() != 0;

        if (n2) {
            SaveRecord n1 = new SaveRecord();

            n1.first = d.readInt();
            n1.second = d.readInt();
            n1.third = d.readInt();
            n1.fourth = d.readInt();
            n1.fifth = d.readInt();
            n1.sixth = d.readInt();
            n1.seventh = d.readInt();
            n1.eighth = d.readInt();
            n1.ninth = d.readInt();
            this.records.addElement(n1);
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
