/*
 * Plays the main menu of the keypad build by its keys and follows each key with a wait on the
 * screen field it should change, not an immediate check. It goes from the sound toggle through the
 * options row, where it switches the language twice, scrolls the help and shows the about page,
 * and back. It then leaves through the exit prompt and waits for the emulator to drop the MIDlet.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.GameConfig;
import sk.minotra.Resources;
import sk.minotra.effects.Rect;
import testkit.Phone;

/** Job 2: the main menu, the options (language, help scrolled with 2 and 8, about), sound and exit. */
public class MainMenuTest {

    @Test
    public void menuOptionsHelpAboutSoundAndExit() throws InterruptedException {
        final MIDlet midlet = Golf.start();
        final LevelScreen screen = Golf.toMainMenu();
        // Golf.toMainMenu picks sound off, so the toggle must first turn sound on and then off
        // again.
        assertFalse(GameConfig.soundEnabled);
        Phone.key(Golf.LEFT_SOFT);
        Golf.waitSound(true);
        Phone.key(Golf.LEFT_SOFT);
        Golf.waitSound(false);

        Phone.key(Golf.DOWN);
        Fields.waitNum(screen, "menuSel", 1);
        Phone.key(Golf.FIRE);
        Golf.waitState(screen, 2);
        assertEquals(0, Fields.num(screen, "optionCursor"));
        Phone.key(Golf.FIRE);
        // The first option moves to language 5 and the second moves back to 0. Each change is
        // checked by text 23 of the loaded table as well as by the index.
        Fields.waitNum(screen, "languageIndex", 5);
        Phone.waitFor("the Italian texts", new Phone.Condition() {
            public boolean holds() {
                return "AIUTO".equals(Resources.texts[0].getText(23));
            }
        });
        Phone.key(Golf.RIGHT);
        Fields.waitNum(screen, "optionCursor", 1);
        Phone.key(Golf.FIRE);
        Fields.waitNum(screen, "languageIndex", 0);
        Phone.waitFor("the English texts", new Phone.Condition() {
            public boolean holds() {
                return "HELP".equals(Resources.texts[0].getText(23));
            }
        });

        Phone.key(Golf.DOWN);
        Fields.waitNum(screen, "optionCursor", 2);
        Phone.key(Golf.FIRE);
        Golf.waitState(screen, 6);
        // The Rect is fetched once, so the waits below depend on the screen moving this same
        // object rather than replacing it.
        final Rect text = (Rect) Fields.get(screen, "scrollRect");
        final int top = text.y;
        Phone.press(Golf.DOWN);
        Phone.waitFor("the help scrolled down", new Phone.Condition() {
            public boolean holds() {
                return text.y < top - 20;
            }
        });
        Phone.release(Golf.DOWN);
        Phone.press(Golf.UP);
        Phone.waitFor("the help scrolled back up", new Phone.Condition() {
            public boolean holds() {
                // Holding 2 must bring y back to exactly its start, so upward scrolling stops at
                // the top of the text.
                return text.y == top;
            }
        });
        Phone.release(Golf.UP);
        Phone.key(Golf.RIGHT_SOFT);
        Golf.waitState(screen, 2);

        Phone.key(Golf.RIGHT);
        Fields.waitNum(screen, "optionCursor", 3);
        Phone.key(Golf.FIRE);
        Golf.waitState(screen, 5);
        assertTrue(((Rect) Fields.get(screen, "appNameRect")).height > 0);
        Phone.key(Golf.RIGHT_SOFT);
        Golf.waitState(screen, 2);
        Phone.key(Golf.RIGHT_SOFT);
        Golf.waitState(screen, 0);

        // The right soft key on the main menu opens state 3 and closes it again. The third time,
        // the left soft key ends the game.
        Phone.key(Golf.RIGHT_SOFT);
        Golf.waitState(screen, 3);
        Phone.key(Golf.RIGHT_SOFT);
        Golf.waitState(screen, 0);
        Phone.key(Golf.RIGHT_SOFT);
        Golf.waitState(screen, 3);
        Phone.key(Golf.LEFT_SOFT);
        Phone.waitFor("the game ended", new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
    }
}
