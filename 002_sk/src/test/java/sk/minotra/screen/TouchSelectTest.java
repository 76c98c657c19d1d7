/*
 * Drives the selection screens of the touch build by tapping named rectangles of the GameScreen
 * and waiting on its fields. Select slots 1 and 2 start locked: a tap only raises lostBlue or
 * lostRed for a while. Setting starsEasy to 15 is enough for the screen to raise unlockStage and
 * show victoryShown, after which slot 1 opens state 1 with difficulty 1.
 */
package sk.minotra.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.game.Fields;

/** Touch build, job 3: the mode select with its locks, the level select's pages and its trophy page. */
public class TouchSelectTest {

    @Test
    public void modesWithLocksAndLevelsWithTrophyPage() {
        Touch.start();
        GameScreen screen = Touch.toMainMenu();
        Touch.tap(screen, "mainMenuRects", 0);
        Touch.waitState(screen, 7);
        Touch.tap(screen, "selectRects", 1);
        // Waiting for the flag to drop again keeps the next tap from landing while it is still up.
        Fields.waitFlag(screen, "lostBlue", true);
        Fields.waitFlag(screen, "lostBlue", false);
        Touch.tap(screen, "selectRects", 2);
        Fields.waitFlag(screen, "lostRed", true);
        Fields.waitFlag(screen, "lostRed", false);

        // fifteen stars in the first mode open the second
        Fields.set(screen, "starsEasy", new Integer(15));
        Fields.waitNum(screen, "unlockStage", 1);
        assertTrue(Fields.flag(screen, "victoryShown"));
        // Slot 1 is tapped only after victoryShown drops again.
        Fields.waitFlag(screen, "victoryShown", false);
        Touch.tap(screen, "selectRects", 1);
        Touch.waitState(screen, 1);
        assertEquals(1, Fields.num(screen, "difficulty"));
        Touch.waitSettled(screen);
        Touch.tap(screen, "backRect");
        Touch.waitState(screen, 7);
        Touch.tap(screen, "selectRects", 0);
        Touch.waitState(screen, 1);
        Touch.waitSettled(screen);
        assertEquals(0, Fields.num(screen, "difficulty"));
        // With difficulty 0 and lastUnlocked 0, the tap on level slot 1 below only shows a hint
        // and leaves state at 1.
        assertEquals(0, Fields.num(screen, "lastUnlocked"));

        Touch.tap(screen, "levelSlots", 1);
        Fields.waitFlag(screen, "hintShown", true);
        assertEquals(1, Fields.num(screen, "state"));
        Fields.waitFlag(screen, "hintShown", false);
        // Each tap on slot 16 raises page by one, to 1, 2 and 3; slot 15 then takes it back to 2,
        // and slot 14 on that page shows the hint.
        for (int page = 1; page <= 3; page++) {
            Touch.tap(screen, "levelSlots", 16);
            Fields.waitNum(screen, "page", page);
        }
        Touch.tap(screen, "levelSlots", 15);
        Fields.waitNum(screen, "page", 2);
        Touch.tap(screen, "levelSlots", 14);
        Fields.waitFlag(screen, "hintShown", true);
    }
}
