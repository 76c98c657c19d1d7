/*
 * Drives the 128x160 keypad build from its splash through the language list to the main menu, then
 * opens each of the three main-menu buttons and comes back. Progress is read from static state
 * through Keypad. Each key waits for the state it should produce, so that no key lands on the
 * screen before it.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sk.minotra.score.Strings;
import testkit.Phone;

/** 128x160 job 1: splash, language choice, main menu (left/right and fire) with the HUD. */
public class KeypadMenuTest {
    @Test
    public void splashLanguageMenuAndHud() {
        Keypad.start();
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(1);
        final LanguageMenu languages = (LanguageMenu) Keypad.get("languageMenu");
        // 56 is MIDP's KEY_NUM8: two presses move the list from index 0 to index 2, which the wait
        // below expects.
        Phone.key(56);
        Phone.key(56);
        Phone.waitFor("FRENCH selected", new Phone.Condition() {
            public boolean holds() {
                return languages.group.index == 2;
            }
        });
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(3);
        // Choosing the language replaces the shared texts, so the sound label is already French
        // once state 3 is up.
        assertEquals("SON ACTIVÉ", Strings.soundOnText);
        // the HUD: level 1 and 100 points
        assertEquals(1, ((Integer) Keypad.get("songIndex")).intValue());
        assertEquals(100, GameScreen2.score);

        // left and right move over the three buttons: songs, Challenge, settings
        final Stage menu = (Stage) Keypad.get("mainMenu");
        // Keys sent while menu.started is still true could be taken before the menu is ready, so
        // the test waits for it to turn false.
        Phone.waitFor("the picture in place", new Phone.Condition() {
            public boolean holds() {
                return !menu.started;
            }
        });
        Phone.key(-4);
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(5);
        Phone.key(Keypad.BACK);
        Keypad.waitForState(3);
        // The test expects the focus back on the first button after each return to state 3. Two -4
        // presses therefore reach the button for state 6, and the last fire, with no step, opens
        // state 4.
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(6);
        Phone.key(Keypad.BACK);
        Keypad.waitForState(3);
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(4);
    }
}
