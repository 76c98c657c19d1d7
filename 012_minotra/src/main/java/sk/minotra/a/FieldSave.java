package sk.minotra.a;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Save data for the game-field state — a single optional
 * {@link FieldRecord}. The values after flag2 are only
 * stored when flag2 is set.
 */
public final class FieldSave implements sk.minotra.f.Storable {
    // The field record is optional, so this storage behaves
    // like a small vector holding zero or one entries.
    private Vector records = null;

    /**
     * Create an empty field save slot.
     */
    public FieldSave() {
        this.records = new Vector();
    }

    /**
     * Return the field record or null when empty.
     *
     * @return saved field record
     */
    public final FieldRecord getRecord() {
        int n2 = this.records.size();
        FieldRecord n1 = (n2 > 0) ? ((FieldRecord) this.records.firstElement(
                    ))
                : null;

        return n1;
    }

    /**
     * Replace the field record.
     *
     * @param e record to store
     */
    public final void setRecord(FieldRecord e) {
        int n2 = this.records.size();

        if (n2 > 0) {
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

        FieldRecord n3 = (FieldRecord) this.records.firstElement();

        d.writeInt(1); // data exist
        d.writeBoolean(n3.hasField);
        d.writeInt(n3.fieldCount);

        int n6;

        for (n6 = 0; n6 < n3.fieldCount; n6++)
            d.writeInt(((Integer) n3.fieldEntries.elementAt(n6)).intValue());

        for (n6 = 0; n6 < 3; n6++)
            d.writeInt(n3.stats[n6]);

        for (n6 = 0; n6 < 3; n6++)
            d.writeInt(n3.statsMax[n6]);

        for (n6 = 0; n6 < 3; n6++)
            d.writeInt(n3.statsBase[n6]);

        d.writeInt(n3.turn);
        d.writeBoolean(n3.hasExtra);

        if (n3.hasExtra) {
            d.writeInt(n3.mapX);
            d.writeInt(n3.mapY);
            d.writeInt(n3.mapZ);

            for (n6 = 0; n6 < 3; n6++)
                d.writeInt(n3.bonuses[n6]);

            for (n6 = 0; n6 < 3; n6++)
                d.writeInt(n3.bonusLevels[n6]);

            for (n6 = 0; n6 < 3; n6++)
                d.writeInt(n3.bonusCounts[n6]);

            d.writeInt(n3.extraCount);

            for (n6 = 0; n6 < n3.extraCount; n6++)
                d.writeInt(((Integer) n3.extraEntries.elementAt(n6)).intValue());

            d.writeInt(n3.itemCount);

            for (n6 = 0; n6 < n3.itemCount; n6++)
                d.writeInt(n3.tiles[n6]);

            d.writeInt(n3.level);
            d.writeInt(n3.score);
            d.writeInt(n3.lives);
            d.writeInt(n3.coins);
            d.writeInt(n3.health);
            d.writeInt(n3.ammo);
            d.writeInt(n3.keys);
            d.writeInt(n3.energy);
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
        this.records.removeAllElements();

        boolean n2 = d.readInt() != 0;

        if (n2) {
            FieldRecord n1 = new FieldRecord();

            n1.hasField = d.readBoolean();
            n1.fieldCount = d.readInt();

            int n7;

            for (n7 = 0; n7 < n1.fieldCount; n7++) {
                int n5 = d.readInt();
                Integer n3 = new Integer(n5);

                n1.fieldEntries.addElement(n3);
            }

            for (n7 = 0; n7 < 3; n7++)
                n1.stats[n7] = d.readInt();

            for (n7 = 0; n7 < 3; n7++)
                n1.statsMax[n7] = d.readInt();

            for (n7 = 0; n7 < 3; n7++)
                n1.statsBase[n7] = d.readInt();

            n1.turn = d.readInt();
            n1.hasExtra = d.readBoolean();

            if (n1.hasExtra) {
                n1.mapX = d.readInt();
                n1.mapY = d.readInt();
                n1.mapZ = d.readInt();

                for (n7 = 0; n7 < 3; n7++)
                    n1.bonuses[n7] = d.readInt();

                for (n7 = 0; n7 < 3; n7++)
                    n1.bonusLevels[n7] = d.readInt();

                for (n7 = 0; n7 < 3; n7++)
                    n1.bonusCounts[n7] = d.readInt();

                n1.extraCount = d.readInt();

                for (n7 = 0; n7 < n1.extraCount; n7++) {
                    int n6 = d.readInt();
                    Integer n4 = new Integer(n6);

                    n1.extraEntries.addElement(n4);
                }

                n1.itemCount = d.readInt();

                for (n7 = 0; n7 < n1.itemCount; n7++)
                    n1.tiles[n7] = d.readInt();

                n1.level = d.readInt();
                n1.score = d.readInt();
                n1.lives = d.readInt();
                n1.coins = d.readInt();
                n1.health = d.readInt();
                n1.ammo = d.readInt();
                n1.keys = d.readInt();
                n1.energy = d.readInt();
            }

            this.records.addElement(n1);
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
