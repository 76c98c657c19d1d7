/*
 * Drives the keypad build from the main menu into the mode select, state 7. Both locked modes
 * there only raise a pop-up that closes by itself. Setting starsWorld0 to 15 from outside opens
 * the second mode, which is entered and left again. The first mode's level select, state 1, then
 * has only hole 0 open, so a locked hole shakes and its pages are turned up to the trophy page.
 * Every step polls a screen field through Fields and Golf rather than sleeping a fixed time.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testkit.Phone;

/** Job 3: the mode select with its star locks and unlock pop-ups, the level select's pages and locks. */
public class SelectTest {

    @Test
    public void modesOpenWithStarsAndLevelsPageByPage() {
        Golf.start();
        LevelScreen screen = Golf.toMainMenu();
        // FIRE on the first main-menu item leads to the mode select, state 7.
        Phone.key(Golf.FIRE);
        Golf.waitState(screen, 7);
        Phone.key(Golf.DOWN);
        Fields.waitNum(screen, "worldCursor", 1);
        Phone.key(Golf.FIRE);
        // The second mode is locked at a fresh start, so FIRE only raises its pop-up and the state
        // stays 7.
        Fields.waitFlag(screen, "unlockDialog15", true);
        assertEquals(7, Fields.num(screen, "state"));
        // The pop-up goes down with no key pressed, and the test waits for that before the cursor
        // moves on.
        Fields.waitFlag(screen, "unlockDialog15", false);
        Phone.key(Golf.DOWN);
        Fields.waitNum(screen, "worldCursor", 2);
        Phone.key(Golf.FIRE);
        Fields.waitFlag(screen, "unlockDialog20", true);
        Fields.waitFlag(screen, "unlockDialog20", false);

        // fifteen stars in the first mode open the second
        Fields.set(screen, "starsWorld0", new Integer(15));
        // The unlock pop-up follows from the star total alone; while it shows, the test expects
        // unlockStage 1.
        Fields.waitFlag(screen, "unlockShow", true);
        assertEquals(1, Fields.num(screen, "unlockStage"));
        Fields.waitFlag(screen, "unlockShow", false);
        // The cursor is still on the third mode at index 2, so UP reaches the second mode, now
        // open.
        Phone.key(Golf.UP);
        Fields.waitNum(screen, "worldCursor", 1);
        Phone.key(Golf.FIRE);
        Golf.waitState(screen, 1);
        assertEquals(1, Fields.num(screen, "worldType"));
        Golf.waitSettled(screen);
        // Right soft leaves a level select back to the mode select.
        Phone.key(Golf.RIGHT_SOFT);
        Golf.waitState(screen, 7);
        Phone.key(Golf.UP);
        Fields.waitNum(screen, "worldCursor", 0);
        Phone.key(Golf.FIRE);
        Golf.waitState(screen, 1);
        Golf.waitSettled(screen);
        assertEquals(0, Fields.num(screen, "worldType"));
        assertEquals(0, Fields.num(screen, "selectedLevel"));
        // With no saved progress only hole 0 is open, so FIRE on cell 1 shakes the lock and stays
        // in state 1.
        assertEquals("only the first hole is open", 0, Fields.num(screen, "maxUnlocked"));
        Phone.key(Golf.RIGHT);
        Fields.waitNum(screen, "levelCursor", 1);
        Phone.key(Golf.FIRE);
        Fields.waitFlag(screen, "lockShake", true);
        assertEquals(1, Fields.num(screen, "state"));
        Fields.waitFlag(screen, "lockShake", false);
        // Three DOWN presses take the cursor from cell 1 to cell 16.
        Phone.key(Golf.DOWN);
        Phone.key(Golf.DOWN);
        Phone.key(Golf.DOWN);
        Fields.waitNum(screen, "levelCursor", 16);
        // Each FIRE on that cell turns one page, from 1 up to 3.
        for (int page = 1; page <= 3; page++) {
            Phone.key(Golf.FIRE);
            Fields.waitNum(screen, "page", page);
        }
        assertEquals("the trophy page has only the way back", 15, Fields.num(screen, "levelCursor"));
        // FIRE on the trophy page goes back to page 2, and no celebration runs since no trophy was
        // won.
        Phone.key(Golf.FIRE);
        Fields.waitNum(screen, "page", 2);
        assertFalse(Fields.flag(screen, "celebrating"));
        // LEFT moves from cell 15 to cell 14, a locked hole on page 2, and shakeCell names the
        // cell that shook.
        Phone.key(Golf.LEFT);
        Fields.waitNum(screen, "levelCursor", 14);
        Phone.key(Golf.FIRE);
        Fields.waitFlag(screen, "lockShake", true);
        assertTrue(Fields.num(screen, "shakeCell") == 14);
    }
}
