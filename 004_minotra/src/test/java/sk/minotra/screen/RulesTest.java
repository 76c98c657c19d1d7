package sk.minotra.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import sk.minotra.Assets;
import sk.minotra.GameSettings;
import sk.minotra.game.IntArrays;
import sk.minotra.game.ItemInfo;
import sk.minotra.game.SlotReel;
import sk.minotra.game.SongLoader;

/** The rules the jobs rest on: chart parsing, scoring of the tiles, level progress and the saved record. */
public class RulesTest {
    @BeforeClass
    public static void startAndLoadTheArt() {
        Piano.start();
        Piano.toMenu();
    }

    /** One letter a row: E empty, T tap, A/B/C a long tile in one lane, D a tile on the left and right lanes. */
    @Test
    public void chartParsing() throws Exception {
        assertTrue(SongLoader.loadLevel(18, new ItemInfo("SANTA LUCIA", 0, 0, 0, 0, 0)));
        InputStream in = getClass().getResourceAsStream("/19.Santa.txt");
        StringBuffer chart = new StringBuffer();
        for (int c = in.read(); c >= 0; c = in.read()) {
            chart.append((char) c);
        }
        IntArrays lanes = SongLoader.levels;
        assertEquals(chart.length(), lanes.xs.length);
        int longLane = -1;
        int lastLane = -1;
        for (int i = 0; i < chart.length(); i++) {
            int[] row = { lanes.xs[i], lanes.ys[i], lanes.ids[i] };
            char letter = chart.charAt(i);
            if (longLane >= 0) {
                assertEquals(letter == 'B' ? 3 : 4, row[longLane]);
                if (letter == 'C') {
                    lastLane = longLane;
                    longLane = -1;
                }
                continue;
            }
            int lane = row[0] + row[1] + row[2] == 0 ? -1 : row[0] != 0 ? 0 : row[1] != 0 ? 1 : 2;
            if (letter == 'E') {
                assertEquals(-1, lane);
            } else if (letter == 'D') {
                assertEquals(1, row[0]);
                assertEquals(0, row[1]);
                assertEquals(1, row[2]);
            } else {
                assertEquals(letter == 'T' ? 1 : 2, row[lane]);
                assertEquals(0, row[(lane + 1) % 3] + row[(lane + 2) % 3]);
                if (letter == 'A') {
                    longLane = lane;
                }
                // a tile never follows one in the same lane
                if (lastLane >= 0) {
                    assertFalse("two rows running in lane " + lane, lane == lastLane);
                }
            }
            lastLane = letter == 'E' || letter == 'D' ? -1 : lane;
        }
        assertEquals(-1, longLane);
    }

    /** A tap tile counts once, an empty row is a miss, a long tile counts when it is let go. */
    @Test
    public void tileScoring() {
        SlotReel reel = new SlotReel(0);
        reel.setLayout(new int[] { 1, 0, 2, 3, 4, 1 });
        reel.rowHeight = 4;
        reel.resume();
        int x = 10;
        int tapY = reel.cells[0].position.y;
        assertEquals(1, reel.reset(x, tapY));
        assertEquals(-1, reel.reset(x, tapY));
        assertEquals(0, reel.reset(x, reel.cells[1].position.y));
        assertEquals(2, reel.reset(x, reel.cells[2].position.y));
        assertTrue(reel.releaseHold() >= 1);
        assertEquals(-2, reel.releaseHold());
        assertTrue(Assets.images[4] != null);
    }

    /** Level points carry over; levels stop at 15. */
    @Test
    public void levelProgress() throws Exception {
        Method add = PianoGame.class.getDeclaredMethod("addProgress", new Class[] { int.class });
        add.setAccessible(true);
        Piano.set("songIndex", new Integer(1));
        Piano.set("songProgress", new Integer(0));
        assertFalse(((Boolean) add.invoke(null, new Object[] { new Integer(60) })).booleanValue());
        assertTrue(((Boolean) add.invoke(null, new Object[] { new Integer(60) })).booleanValue());
        assertEquals(2, ((Integer) Piano.get("songIndex")).intValue());
        assertEquals(20, ((Integer) Piano.get("songProgress")).intValue());
        assertEquals(20, GameSettings.tutorialDone);
        // level 2 needs 150: 20 + 400 passes levels 2 and 3
        assertTrue(((Boolean) add.invoke(null, new Object[] { new Integer(400) })).booleanValue());
        assertEquals(4, ((Integer) Piano.get("songIndex")).intValue());
        assertEquals(70, ((Integer) Piano.get("songProgress")).intValue());
        Piano.set("songIndex", new Integer(15));
        assertFalse(((Boolean) add.invoke(null, new Object[] { new Integer(1000) })).booleanValue());
        assertEquals(15, ((Integer) Piano.get("songIndex")).intValue());
    }

    /** The record: sound, coins, counters, level, progress, best Challenge score, then the 20 song records in song order. */
    @Test
    public void recordFormat() throws Exception {
        PianoGame.storeSongDefinition(4, new ItemInfo("", -1, -1, 0, 300, 0));
        assertEquals("B,N,0,300,0,", GameSettings.levelGate1);
        PianoGame.storeSongDefinition(20, new ItemInfo("", 3, 2, 1234, 0, 15));
        assertEquals("3,2,1234,0,15,", GameSettings.songRecord15);
        GameSettings.volume = 777;
        GameSettings.tutorialDone = 42;
        GameSettings.dataVersion = "3.125";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new GameSettings().save(new DataOutputStream(bytes));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(1, in.readInt());
        in.readBoolean();
        assertEquals(777, in.readInt());
        in.readInt();
        in.readInt();
        in.readInt();
        assertEquals(42, in.readInt());
        assertEquals("3.125", in.readUTF());
        for (int song = 1; song < 20; song++) {
            in.readUTF();
        }
        assertEquals("3,2,1234,0,15,", in.readUTF());

        GameSettings.volume = 0;
        new GameSettings().load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(777, GameSettings.volume);
        assertEquals("3.125", GameSettings.dataVersion);
        // a store that holds nothing yet gives the defaults
        ByteArrayOutputStream empty = new ByteArrayOutputStream();
        new GameSettings().saveEmpty(new DataOutputStream(empty));
        new GameSettings().load(new DataInputStream(new ByteArrayInputStream(empty.toByteArray())));
        assertEquals(100, GameSettings.volume);
        assertEquals("B,N,0,300,0,", GameSettings.levelGate1);
    }
}
