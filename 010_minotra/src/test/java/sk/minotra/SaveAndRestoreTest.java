package sk.minotra;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import testkit.Phone;

public class SaveAndRestoreTest {

    // the game's record, or null while the game is writing it
    private static byte[] record() {
        try {
            // With false, the store is not created here. A missing store also gives null.
            RecordStore store = RecordStore.openRecordStore("mainRms", false);
            try {
                // Only the first record is read.
                return store.enumerateRecords(null, null, false).nextRecord();
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void starsAndUnlockedStagesComeBackAtTheNextStart() throws Exception {
        Drive.toMainMenu();
        WorldScreen game = Drive.play(0, 0);
        game.player.takeDamage(30);
        for (int i = 0; i < 10; i++) {
            game.onCollected(game.player.getWeapon());
        }
        // life 70: two stars, stage 2 open, both in the record store
        Phone.waitFor("the stars saved", () -> record() != null && record()[1] == 2);
        byte[] record = record();
        assertEquals(0, record[2]);
        assertEquals(-1, record[3]);

        // a new start of the phone's application, which keeps its record stores
        MainMidlet.screen = null;
        GameMain.saveData = new byte[2][16];
        Phone.restart("sk.minotra.MainMidlet", "010_minotra.jad", 240, 298);
        Phone.waitFor("the saved stars", () -> GameMain.saveData[0][0] == 2);
        assertEquals(0, GameMain.saveData[0][1]);
        assertEquals(-1, GameMain.saveData[0][2]);
        assertEquals(-1, GameMain.saveData[1][0]);
    }
}
