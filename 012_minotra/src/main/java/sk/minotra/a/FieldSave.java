package sk.minotra.a;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Save data for the game-field state — a single optional
 * {@link FieldRecord}. The values after hasExtra are only
 * stored when hasExtra is set.
 */
public final class FieldSave implements sk.minotra.f.Storable {
    // The field record is optional, so this storage behaves
    // like a small vector holding zero or one entries.
    private Vector records = null;

    /**
     * Create an empty field save slot.
     */
    public FieldSave() {
        // Slot starts empty, so getRecord returns null until setRecord or a successful readFrom.
        this.records = new Vector();
    }

    /**
     * Return the field record or null when empty.
     *
     * @return saved field record
     */
    public final FieldRecord getRecord() {
        int count = this.records.size();
        FieldRecord record = (count > 0) ? ((FieldRecord) this.records.firstElement(
                    ))
                : null;

        return record;
    }

    /**
     * Replace the field record.
     *
     * @param e record to store
     */
    public final void setRecord(FieldRecord e) {
        int count = this.records.size();

        // Overwrite slot 0 rather than append, so the vector never holds more than one record.
        if (count > 0) {
            this.records.setElementAt(e, 0);
        } else {
            this.records.addElement(e);
        }
    }

    /**
     * Serialize the single optional field record.
     *
     * @param d stream to write to
     * @throws java.io.IOException if stream writing fails
     */
    public final void writeTo(DataOutputStream d)
        throws java.io.IOException {
        System.out.println("game field data save");

        // Requires a stored record: on an empty slot firstElement throws, so callers write
        // writeEmpty instead.
        FieldRecord record = (FieldRecord) this.records.firstElement();

        // Marker pairs with readFrom's nonzero test; writeEmpty writes 0. A record without extras
        // takes 50 bytes: marker 4, flag 1, count 4, nine stats 36, turn 4, flag 1, plus 4 per
        // field entry.
        d.writeInt(1); // data exist
        d.writeBoolean(record.hasField);
        d.writeInt(record.fieldCount);

        int i;

        // The count goes first so readFrom knows how many entries follow; fieldEntries must hold
        // at least fieldCount values.
        for (i = 0; i < record.fieldCount; i++)
            d.writeInt(((Integer) record.fieldEntries.elementAt(i)).intValue());

        // Stats, maxima and bases are fixed at three each and must stay in the same order as
        // readFrom.
        for (i = 0; i < 3; i++)
            d.writeInt(record.stats[i]);

        for (i = 0; i < 3; i++)
            d.writeInt(record.statsMax[i]);

        for (i = 0; i < 3; i++)
            d.writeInt(record.statsBase[i]);

        d.writeInt(record.turn);
        d.writeBoolean(record.hasExtra);

        // Everything below exists in the stream only when the flag is true; readFrom reads the
        // flag and skips this block otherwise.
        if (record.hasExtra) {
            d.writeInt(record.mapX);
            d.writeInt(record.mapY);
            d.writeInt(record.mapZ);

            for (i = 0; i < 3; i++)
                d.writeInt(record.bonuses[i]);

            for (i = 0; i < 3; i++)
                d.writeInt(record.bonusLevels[i]);

            for (i = 0; i < 3; i++)
                d.writeInt(record.bonusCounts[i]);

            d.writeInt(record.extraCount);

            for (i = 0; i < record.extraCount; i++)
                d.writeInt(((Integer) record.extraEntries.elementAt(i)).intValue());

            d.writeInt(record.itemCount);

            // readFrom fills the existing tiles array rather than growing it, so itemCount must
            // fit that array on load.
            for (i = 0; i < record.itemCount; i++)
                d.writeInt(record.tiles[i]);

            d.writeInt(record.level);
            d.writeInt(record.score);
            d.writeInt(record.lives);
            d.writeInt(record.coins);
            d.writeInt(record.health);
            d.writeInt(record.ammo);
            d.writeInt(record.keys);
            d.writeInt(record.energy);
        }
    }

    /**
     * Read the optional field record or clear it when no record exists.
     *
     * @param d stream to read from
     * @throws java.io.IOException if stream reading fails
     */
    public final void readFrom(DataInputStream d)
        throws java.io.IOException {
        System.out.println("game field data load");
        // Cleared first so a zero marker, or an IOException part-way through, leaves the slot
        // empty.
        this.records.removeAllElements();

        // Any nonzero marker counts as present, not only the 1 written by writeTo.
        boolean present = d.readInt() != 0;

        if (present) {
            FieldRecord record = new FieldRecord();

            record.hasField = d.readBoolean();
            record.fieldCount = d.readInt();

            int i;

            // A zero or negative count reads no entries.
            for (i = 0; i < record.fieldCount; i++) {
                int value = d.readInt();
                Integer entry = new Integer(value);

                record.fieldEntries.addElement(entry);
            }

            for (i = 0; i < 3; i++)
                record.stats[i] = d.readInt();

            for (i = 0; i < 3; i++)
                record.statsMax[i] = d.readInt();

            for (i = 0; i < 3; i++)
                record.statsBase[i] = d.readInt();

            record.turn = d.readInt();
            record.hasExtra = d.readBoolean();

            if (record.hasExtra) {
                record.mapX = d.readInt();
                record.mapY = d.readInt();
                record.mapZ = d.readInt();

                for (i = 0; i < 3; i++)
                    record.bonuses[i] = d.readInt();

                for (i = 0; i < 3; i++)
                    record.bonusLevels[i] = d.readInt();

                for (i = 0; i < 3; i++)
                    record.bonusCounts[i] = d.readInt();

                record.extraCount = d.readInt();

                for (i = 0; i < record.extraCount; i++) {
                    int value = d.readInt();
                    Integer entry = new Integer(value);

                    record.extraEntries.addElement(entry);
                }

                record.itemCount = d.readInt();

                for (i = 0; i < record.itemCount; i++)
                    record.tiles[i] = d.readInt();

                record.level = d.readInt();
                record.score = d.readInt();
                record.lives = d.readInt();
                record.coins = d.readInt();
                record.health = d.readInt();
                record.ammo = d.readInt();
                record.keys = d.readInt();
                record.energy = d.readInt();
            }

            // The record is stored only after every field was read, so a failed load never leaves
            // a half-filled record.
            this.records.addElement(record);
        }
    }

    /**
     * Write an empty field save block when no record exists.
     *
     * @param d stream to write to
     * @throws java.io.IOException if stream writing fails
     */
    public final void writeEmpty(DataOutputStream d)
        throws java.io.IOException {
        d.writeInt(0); // data does not exist
    }
}
