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
        d.writeBoolean(n3.flag1);
        d.writeInt(n3.count1);

        int n6;

        for (n6 = 0; n6 < n3.count1; n6++)
            d.writeInt(((Integer) n3.list1.elementAt(n6)).intValue());

        for (n6 = 0; n6 < 3; n6++)
            d.writeInt(n3.array1[n6]);

        for (n6 = 0; n6 < 3; n6++)
            d.writeInt(n3.array2[n6]);

        for (n6 = 0; n6 < 3; n6++)
            d.writeInt(n3.array3[n6]);

        d.writeInt(n3.value1);
        d.writeBoolean(n3.flag2);

        if (n3.flag2) {
            d.writeInt(n3.value2);
            d.writeInt(n3.value3);
            d.writeInt(n3.value4);

            for (n6 = 0; n6 < 3; n6++)
                d.writeInt(n3.array4[n6]);

            for (n6 = 0; n6 < 3; n6++)
                d.writeInt(n3.array5[n6]);

            for (n6 = 0; n6 < 3; n6++)
                d.writeInt(n3.array6[n6]);

            d.writeInt(n3.count2);

            for (n6 = 0; n6 < n3.count2; n6++)
                d.writeInt(((Integer) n3.list2.elementAt(n6)).intValue());

            d.writeInt(n3.count3);

            for (n6 = 0; n6 < n3.count3; n6++)
                d.writeInt(n3.array7[n6]);

            d.writeInt(n3.value5);
            d.writeInt(n3.value6);
            d.writeInt(n3.value7);
            d.writeInt(n3.value8);
            d.writeInt(n3.value9);
            d.writeInt(n3.value10);
            d.writeInt(n3.value11);
            d.writeInt(n3.value12);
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

            n1.flag1 = d.readBoolean();
            n1.count1 = d.readInt();

            int n7;

            for (n7 = 0; n7 < n1.count1; n7++) {
                int n5 = d.readInt();
                Integer n3 = new Integer(n5);

                n1.list1.addElement(n3);
            }

            for (n7 = 0; n7 < 3; n7++)
                n1.array1[n7] = d.readInt();

            for (n7 = 0; n7 < 3; n7++)
                n1.array2[n7] = d.readInt();

            for (n7 = 0; n7 < 3; n7++)
                n1.array3[n7] = d.readInt();

            n1.value1 = d.readInt();
            n1.flag2 = d.readBoolean();

            if (n1.flag2) {
                n1.value2 = d.readInt();
                n1.value3 = d.readInt();
                n1.value4 = d.readInt();

                for (n7 = 0; n7 < 3; n7++)
                    n1.array4[n7] = d.readInt();

                for (n7 = 0; n7 < 3; n7++)
                    n1.array5[n7] = d.readInt();

                for (n7 = 0; n7 < 3; n7++)
                    n1.array6[n7] = d.readInt();

                n1.count2 = d.readInt();

                for (n7 = 0; n7 < n1.count2; n7++) {
                    int n6 = d.readInt();
                    Integer n4 = new Integer(n6);

                    n1.list2.addElement(n4);
                }

                n1.count3 = d.readInt();

                for (n7 = 0; n7 < n1.count3; n7++)
                    n1.array7[n7] = d.readInt();

                n1.value5 = d.readInt();
                n1.value6 = d.readInt();
                n1.value7 = d.readInt();
                n1.value8 = d.readInt();
                n1.value9 = d.readInt();
                n1.value10 = d.readInt();
                n1.value11 = d.readInt();
                n1.value12 = d.readInt();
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
