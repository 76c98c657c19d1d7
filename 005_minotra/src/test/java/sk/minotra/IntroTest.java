/*
 * Drives the intro by key presses: the splash, the language grid and the sound question. It then
 * checks the sound flag and the first menu text. Back answers the question with the sound off, the
 * menu key with it on.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testkit.Phone;

/** Job 1: the splash, the language grid and the sound question. */
public class IntroTest {

    @Test
    public void splashThenLanguageThenSoundOffByBackKey() {
        GameDriver.start();
        GameDriver.await(0, 2);
        GameDriver.await(0, 3);
        // the grid is two columns of three: down, then right to the other column
        Phone.key(GameDriver.DOWN);
        GameDriver.awaitInt("selectedReel", 1);
        // Right adds three to the index, from 1 to 4, because each column holds three languages;
        // left takes it back.
        Phone.key(GameDriver.RIGHT);
        GameDriver.awaitInt("selectedReel", 4);
        Phone.key(GameDriver.LEFT);
        GameDriver.awaitInt("selectedReel", 1);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(0, 4);
        assertEquals("TON EINSCHALTEN?", GameDriver.get(GameDriver.screen(), "helpText"));
        Phone.key(GameDriver.BACK);
        GameDriver.await(1, 0);
        assertFalse(GameSettings.soundOn);
        assertEquals("SPIELEN", GameDriver.get(GameDriver.screen(), "titleLabel"));
    }

    @Test
    public void menuKeyTurnsTheSoundOn() {
        GameDriver.start();
        GameDriver.await(0, 3);
        // With no move on the grid the first language stays chosen, so the labels read in English.
        Phone.key(GameDriver.MENU);
        GameDriver.await(0, 4);
        Phone.key(GameDriver.MENU);
        GameDriver.await(1, 0);
        assertTrue(GameSettings.soundOn);
        assertEquals("SOUND: ON", GameDriver.get(GameDriver.screen(), "currentLabel"));
    }
}
