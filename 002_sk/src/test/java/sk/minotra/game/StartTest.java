/*
 * Starts the keypad build twice with no saved settings. The first run passes the splash, moves
 * over the language flags, picks index 2 and answers the sound question yes. The second run takes
 * the flag the cursor starts on and answers no, and each run checks the question's text and the
 * sound flag.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.GameConfig;
import sk.minotra.Resources;
import testkit.Phone;

/** Job 1: the splash, the logo, the language flags picked with 2/4/6/8 and 5, the sound question. */
public class StartTest {

    @Test
    public void splashLogoLanguageAndSoundQuestion() {
        Golf.start();
        Golf.waitMenuStage(0);
        // FIRE moves the splash on from stage 0, and stage 1 then passes to stage 2 with no key.
        Phone.key(Golf.FIRE);
        Golf.waitMenuStage(1);
        Golf.waitMenuStage(2);
        MenuScreen menu = (MenuScreen) Golf.top();
        // The steps seen are RIGHT 0 to 1, DOWN 1 to 3, LEFT 3 to 2 and UP 2 to 0.
        Phone.key(Golf.RIGHT);
        Fields.waitNum(menu, "selectedLanguage", 1);
        Phone.key(Golf.DOWN);
        Fields.waitNum(menu, "selectedLanguage", 3);
        Phone.key(Golf.LEFT);
        Fields.waitNum(menu, "selectedLanguage", 2);
        Phone.key(Golf.UP);
        Fields.waitNum(menu, "selectedLanguage", 0);
        Phone.key(Golf.DOWN);
        Phone.key(Golf.DOWN);
        Phone.key(Golf.DOWN);
        Fields.waitNum(menu, "selectedLanguage", 5);
        // From 5, UP and then LEFT land on 2, which is 5 minus 2 and then minus 1.
        Phone.key(Golf.UP);
        Phone.key(Golf.LEFT);
        Fields.waitNum(menu, "selectedLanguage", 2);
        // Index 2 gives the French texts, as text entry 13 shows.
        Phone.key(Golf.FIRE);
        Golf.waitMenuStage(3);
        assertEquals("ACTIVER LE SON ?", Resources.texts[0].getText(13));
        // Left soft answers yes, and the level screen opens in state 0 keeping languageIndex 2.
        Phone.key(Golf.LEFT_SOFT);
        LevelScreen screen = Golf.waitLevelScreen();
        assertTrue(GameConfig.soundEnabled);
        assertEquals(0, Fields.num(screen, "state"));
        assertEquals(2, Fields.num(screen, "languageIndex"));

        Golf.start();
        Golf.waitMenuStage(2);
        // FIRE takes the flag the cursor starts on, and the question comes in English.
        Phone.key(Golf.FIRE);
        Golf.waitMenuStage(3);
        assertEquals("ENABLE SOUND?", Resources.texts[0].getText(13));
        Phone.key(Golf.RIGHT_SOFT);
        Golf.waitLevelScreen();
        assertFalse(GameConfig.soundEnabled);
    }
}
