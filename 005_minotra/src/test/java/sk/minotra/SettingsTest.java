/*
 * Changes both saved settings: it turns the sound off and loses 10 of the 500 bank. It then
 * restarts the game and checks that the values read back at start match.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import testkit.Phone;

/** Job 7: the bank and the sound setting are saved and restored at the next start. */
public class SettingsTest {

    @Test
    public void bankAndSoundComeBackAfterARestart() {
        GameDriver.toMenu();
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN);
        GameDriver.awaitInt("focusIndex", 2);
        Phone.key(GameDriver.FIRE);
        GameDriver.awaitSoundOff();
        GameDriver.keys(GameDriver.UP, GameDriver.UP);
        GameDriver.awaitInt("focusIndex", 0);
        GameDriver.play();
        // lose 10: hit on 20
        GameDriver.betAndDeal(10);
        Phone.waitFor("split, surrender, hit and stand", new Phone.Condition() {
            public boolean holds() {
                return GameDriver.getInt("optionRowMode") == 4 && GameDriver.getInt("optionCursor") == 0;
            }
        });
        // Three downs bring the option cursor to hit (optionCursorZ 0); hitting on 20 busts, so
        // the bank drops from 500 to 490.
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN);
        GameDriver.awaitInt("optionCursorZ", 0);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(2, 3);
        GameDriver.awaitInt("bank", 490);

        // The restart stops again on the language grid, and both settings are already restored
        // there.
        GameDriver.restart();
        GameDriver.await(0, 3);
        assertFalse(GameSettings.soundOn);
        assertEquals(490, GameSettings.savedBank);
        assertEquals(490, GameDriver.getInt("bank"));
    }
}
