/*
 * Walks the main menu by keys: the scrolling Help text, the Sound toggle and the version line in
 * About. Back opens the exit question, which is cancelled once and then confirmed until the
 * emulator drops the game. The tests read the game's fields through GameDriver and wait on them
 * with Phone.waitFor.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import testkit.Phone;

/** Job 2: the main menu's items and the exit confirmation. */
public class MainMenuTest {

    /**
     * Reads the help text's scroll offset from the screen's notice object, two field lookups deep;
     * 0 is the top.
     */
    private static int scrollPos() {
        return ((Integer) GameDriver.get(GameDriver.get(GameDriver.screen(), "notice"), "scrollPos")).intValue();
    }

    @Test
    public void helpScrollsSoundTogglesAboutShowsTheVersion() {
        GameDriver.toMenu();
        // Help: the text scrolls down while the key is held and back up
        Phone.key(GameDriver.DOWN);
        GameDriver.awaitInt("focusIndex", 1);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(1, 1);
        // press holds the key down until release, so the wait can see the text scroll while the
        // key is held.
        Phone.press(GameDriver.DOWN);
        Phone.waitFor("the help scrolled down", new Phone.Condition() {
            public boolean holds() {
                return scrollPos() > 0;
            }
        });
        // Down is released before up is pressed, so only one direction is held at a time.
        Phone.release(GameDriver.DOWN);
        Phone.press(GameDriver.UP);
        Phone.waitFor("the help scrolled up", new Phone.Condition() {
            public boolean holds() {
                return scrollPos() == 0;
            }
        });
        Phone.release(GameDriver.UP);
        Phone.key(GameDriver.BACK);
        GameDriver.await(1, 0);
        // Sound: off, and its item says so
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN);
        GameDriver.awaitInt("focusIndex", 2);
        Phone.key(GameDriver.FIRE);
        GameDriver.awaitSoundOff();
        GameDriver.awaitText("menuItem2", "text", "SOUND: OFF");
        // About: the logo and the build's version
        Phone.key(GameDriver.DOWN);
        GameDriver.awaitInt("focusIndex", 3);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(1, 2);
        GameDriver.awaitText("inputField", "text", "VERSION 1.0.0");
        Phone.key(GameDriver.FIRE);
        GameDriver.await(1, 0);
    }

    @Test
    public void exitAsksThenCancelsOrQuits() {
        GameDriver.toMenu();
        Phone.key(GameDriver.BACK);
        GameDriver.awaitTrue("dialogShown");
        Phone.key(GameDriver.BACK);
        Phone.waitFor("the question closed", new Phone.Condition() {
            public boolean holds() {
                return !GameDriver.is("dialogShown");
            }
        });
        assertEquals(1, GameDriver.getInt("state"));
        Phone.key(GameDriver.BACK);
        GameDriver.awaitTrue("dialogShown");
        final App game = App.instance;
        // Before the quit, the emulator's current MIDlet is this game instance, so a change below
        // shows the game was closed.
        assertSame(game, MIDletBridge.getCurrentMIDlet());
        Phone.press(GameDriver.MENU);
        Phone.waitFor("the game closed", new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != game;
            }
        });
        // After the quit, the exit question's flag is still set and no transition has begun.
        assertTrue(GameDriver.is("dialogShown"));
        assertFalse(GameDriver.is("transitioning"));
    }
}
