/*
 * Round-trips the two save formats through in-memory streams. Each test fills a record and writes
 * it with the Storable writeTo. It reads the bytes into a fresh saver with readFrom and compares
 * the fields. It then writes that saver with writeEmpty and reads the result back, which must
 * leave the saver with no record. The player test also reads the raw stream to pin where the
 * values sit. The field test pins the byte length when the extra block is off.
 */
package sk.minotra.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

import sk.minotra.a.FieldRecord;
import sk.minotra.a.FieldSave;
import sk.minotra.a.PlayerSave;
import sk.minotra.a.SaveRecord;
import sk.minotra.f.Storable;

/** The two record formats: saveGame.conf (PlayerSave) and saveGameField.conf (FieldSave), written and read back. */
public class SaveFormatTest {

    /**
     * With empty set, writeEmpty is used instead of writeTo, and the returned array holds exactly
     * what was written.
     */
    private static byte[] write(Storable data, boolean empty) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (empty) {
            data.writeEmpty(new DataOutputStream(bytes));
        } else {
            data.writeTo(new DataOutputStream(bytes));
        }
        return bytes.toByteArray();
    }

    private static DataInputStream in(byte[] bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    @Test
    public void playerSaveKeepsNineValuesInOrder() throws IOException {
        SaveRecord record = new SaveRecord();
        record.first = 1;
        record.second = 910;
        record.third = 5;
        record.fourth = 3;
        record.fifth = 12;
        record.sixth = 7;
        record.seventh = 4;
        record.eighth = 2;
        record.ninth = 9;
        PlayerSave save = new PlayerSave();
        save.setRecord(record);
        byte[] bytes = write(save, false);
        // Read as plain ints, the stream must open with 1, 1, 910. Since second (910) comes third,
        // one int is written ahead of the record's values, and the values then follow in field
        // order.
        DataInputStream raw = in(bytes);
        assertEquals(1, raw.readInt());
        assertEquals(1, raw.readInt());
        assertEquals(910, raw.readInt());

        PlayerSave read = new PlayerSave();
        read.readFrom(in(bytes));
        SaveRecord back = read.getRecord();
        assertEquals(910, back.second);
        assertEquals(5, back.third);
        assertEquals(12, back.fifth);
        assertEquals(9, back.ninth);
        // Reading the empty form into the same saver makes getRecord null, so the empty form
        // replaces an earlier record rather than leaving it in place.
        read.readFrom(in(write(read, true)));
        assertNull(read.getRecord());
    }

    /**
     * The two records built here differ only in hasExtra; fieldEntries holds -1, 0 and 1 (i - 1
     * for i = 0..2).
     */
    private static FieldRecord field(boolean hasExtra) {
        FieldRecord record = new FieldRecord();
        record.hasField = true;
        record.fieldCount = 3;
        for (int i = 0; i < 3; i++) {
            record.fieldEntries.addElement(new Integer(i - 1));
        }
        record.stats = new int[] {2, 0, 1};
        record.turn = 14;
        record.hasExtra = hasExtra;
        record.mapX = 4;
        record.mapY = 5;
        record.mapZ = 3;
        record.extraCount = 2;
        record.extraEntries.addElement(new Integer(7));
        record.extraEntries.addElement(new Integer(-1));
        record.level = 2;
        record.score = 1234;
        return record;
    }

    @Test
    public void fieldSaveKeepsTheFieldAndWhatFollowsIt() throws IOException {
        FieldSave save = new FieldSave();
        save.setRecord(field(true));
        FieldSave read = new FieldSave();
        read.readFrom(in(write(save, false)));
        FieldRecord back = read.getRecord();
        assertTrue(back.hasField);
        assertEquals(3, back.fieldCount);
        // Element 0 is -1 and element 2 is 1, matching the i - 1 fill, so entries keep their order
        // and their sign.
        assertEquals(new Integer(-1), back.fieldEntries.elementAt(0));
        assertEquals(new Integer(1), back.fieldEntries.elementAt(2));
        assertArrayEquals(new int[] {2, 0, 1}, back.stats);
        assertEquals(14, back.turn);
        assertTrue(back.hasExtra);
        assertEquals(4, back.mapX);
        assertEquals(5, back.mapY);
        assertEquals(3, back.mapZ);
        assertEquals(2, back.extraEntries.size());
        assertEquals(new Integer(7), back.extraEntries.elementAt(0));
        assertEquals(2, back.level);
        assertEquals(1234, back.score);

        // without the extra block only the field is written
        save.setRecord(field(false));
        byte[] bytes = write(save, false);
        // The expected length is 4 + 1 + 4 + 12 + 36 + 4 + 1 = 62 bytes of ints and booleans; no
        // term is counted for the map, the extra entries, level or score.
        assertEquals(4 + 1 + 4 + 3 * 4 + 9 * 4 + 4 + 1, bytes.length);
        read.readFrom(in(bytes));
        assertFalse(read.getRecord().hasExtra);
        // Score comes back 0, not 1234, because with hasExtra false it was never written.
        assertEquals(0, read.getRecord().score);
        read.readFrom(in(write(read, true)));
        assertNull(read.getRecord());
    }
}
