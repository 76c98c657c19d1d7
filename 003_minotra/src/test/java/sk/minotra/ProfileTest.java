package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import sk.minotra.util.Rect;
import testkit.Phone;

/** Job 7: the profile (sound, best score, medal, unlocked heroes) is kept in RMS and read at the next start. */
public class ProfileTest {
    @Test
    public void profileRestoredAtNextStart() {
        GameDriver.toGame();
        GameDriver.dieWithScore(260);
        GameDriver.awaitResults();
        Phone.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(1, 5);
        Phone.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(1, 0);
        GameDriver.tap(((Rect[]) GameDriver.get(GameDriver.scene(), "itemRects"))[2]);
        // the next key is handled once the sound item is done
        Phone.key(GameDriver.DOWN);
        Phone.waitFor("the sound off and the next item", new Phone.Condition() {
            public boolean holds() {
                return !Settings.musicEnabled && GameDriver.getInt(GameDriver.scene(), "selectedIndex") == 3;
            }
        });
        // The fields are reset in memory, so the values read after the restart can come only from
        // RMS.
        Settings.musicEnabled = true;
        Settings.levelProgress = Settings.coins = Settings.highScore = 0;
        GameDriver.restart();
        assertFalse(Settings.musicEnabled);
        // levelProgress holds the best score 260, coins the medal (2 from 250) and highScore the
        // heroes (2 from 225).
        assertEquals(260, Settings.levelProgress);
        assertEquals(2, Settings.coins);
        assertEquals(2, Settings.highScore);
    }
}
