/*
 * Two touch-build tests built on the Touch helper. The first shoots once on the first hole and
 * tries the pause menu's restart, which is cancelled with backRect and then confirmed with
 * nextRect. It also toggles the sound there and then plays the hole through, comparing the stars
 * with the stroke count and with the saved lists. It goes on to the next hole and leaves to the
 * main menu, then starts the build again to find the progress kept. Last, it replays hole 0 into
 * nine strokes for no star and the same hole again. The second test checks that play goes on from
 * the pause menu after the app is paused and started.
 */
package sk.minotra.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import sk.minotra.GameConfig;
import sk.minotra.game.Fields;
import testkit.Phone;

/**
 * Touch build, job 5: the pause menu (restart, sound, main menu), the result with its stars, on to
 * the next hole or the same one again, and the progress saved and found again at the next start.
 */
public class TouchPauseResultTest {

    @Test
    public void pauseResultNextOrReplayAndAutosave() throws InterruptedException {
        Touch.start();
        GameScreen screen = Touch.toFirstHole(Touch.toMainMenu());
        Touch.shootOn(screen);
        // The stroke counts once the shot is taken, and waitAtRest then waits for the ball to
        // stop.
        Fields.waitNum(screen, "strokes", 1);
        Touch.waitAtRest(screen);

        // pauseRect toggles the pause menu: open, closed, then open again.
        Touch.tap(screen, "pauseRect");
        Fields.waitFlag(screen, "menuOpen", true);
        Touch.tap(screen, "pauseRect");
        Fields.waitFlag(screen, "menuOpen", false);
        Touch.tap(screen, "pauseRect");
        Fields.waitFlag(screen, "menuOpen", true);
        // Item 0 only asks first, shown by backHover, and backRect cancels, so the stroke count
        // stays 1.
        Touch.tap(screen, "settingsRects", 0);
        Fields.waitFlag(screen, "backHover", true);
        Touch.tap(screen, "backRect");
        Fields.waitFlag(screen, "backHover", false);
        assertEquals(1, Fields.num(screen, "strokes"));
        Touch.tap(screen, "settingsRects", 0);
        Fields.waitFlag(screen, "backHover", true);
        // nextRect confirms the restart: strokes returns to 0, the request clears and the menu
        // closes.
        Touch.tap(screen, "nextRect");
        Fields.waitNum(screen, "strokes", 0);
        Fields.waitFlag(screen, "restartRequested", false);
        assertFalse(Fields.flag(screen, "menuOpen"));
        final GameScreen game = screen;
        // The ball may be null while the hole reloads, so the check waits until it exists and lies
        // at y 272.
        Phone.waitFor("the ball back on the tee", new Phone.Condition() {
            public boolean holds() {
                return Touch.ball(game) != null && Touch.ball(game).getPosition().getY() == 272;
            }
        });

        // A tap ends the camera fly-over before play.
        Phone.tap(120, 160);
        Fields.waitFlag(screen, "cameraPanning", false);
        Touch.waitAtRest(screen);
        Touch.tap(screen, "pauseRect");
        Fields.waitFlag(screen, "menuOpen", true);
        // The sound is still off from Touch.toMainMenu, and item 1 turns it on and then off.
        assertFalse(GameConfig.soundEnabled);
        Touch.tap(screen, "settingsRects", 1);
        Phone.waitFor("the sound on", new Phone.Condition() {
            public boolean holds() {
                return GameConfig.soundEnabled;
            }
        });
        Touch.tap(screen, "settingsRects", 1);
        Phone.waitFor("the sound off", new Phone.Condition() {
            public boolean holds() {
                return !GameConfig.soundEnabled;
            }
        });
        Touch.tap(screen, "pauseRect");
        Fields.waitFlag(screen, "menuOpen", false);

        // the hole, its result, and on to the next one
        Touch.playFirstHole(screen);
        Fields.waitFlag(screen, "introDone", true);
        int strokes = Fields.num(screen, "strokes");
        // Fewer than 3 strokes give 3 stars, exactly 3 give 2, and more give 1, so 4 strokes give
        // 1; entry 0 of both lists holds the result for hole 0.
        int stars = strokes < 3 ? 3 : strokes == 3 ? 2 : 1;
        assertEquals(stars, Fields.num(screen, "stars"));
        assertEquals(new Integer(stars), ((Vector) Fields.get(screen, "starsEasyList")).elementAt(0));
        assertEquals(new Integer(strokes), ((Vector) Fields.get(screen, "bestEasy")).elementAt(0));
        // nextRect on the result goes on, so currentLevel and selectedLevel become 1.
        Touch.tap(screen, "nextRect");
        Fields.waitNum(screen, "currentLevel", 1);
        Fields.waitFlag(screen, "levelJustStarted", false);
        Fields.waitFlag(screen, "stageIntro", false);
        assertEquals(1, Fields.num(screen, "selectedLevel"));

        // the pause menu's way back to the main menu, asked first
        Phone.tap(120, 160);
        Fields.waitFlag(screen, "cameraPanning", false);
        Touch.waitAtRest(screen);
        Touch.tap(screen, "pauseRect");
        Fields.waitFlag(screen, "menuOpen", true);
        // Item 2 asks first, shown by helpOpen; backRect cancels and nextRect confirms, leading to
        // the main menu, state 0.
        Touch.tap(screen, "settingsRects", 2);
        Fields.waitFlag(screen, "helpOpen", true);
        Touch.tap(screen, "backRect");
        Fields.waitFlag(screen, "helpOpen", false);
        Touch.tap(screen, "settingsRects", 2);
        Fields.waitFlag(screen, "helpOpen", true);
        Touch.tap(screen, "nextRect");
        Touch.waitState(screen, 0);

        // the next start finds the progress
        Touch.restart();
        screen = Touch.toMainMenu();
        Touch.toLevelSelect(screen, 0);
        assertEquals(new Integer(stars), ((Vector) Fields.get(screen, "currentStars")).elementAt(0));
        assertEquals(1, Fields.num(screen, "lastUnlocked"));
        assertEquals(1, Fields.num(screen, "selectedLevel"));
        assertEquals(1, Fields.num(screen, "tutorialStage"));

        // the first hole again in nine shots: no star, and the same hole once more
        Touch.tap(screen, "levelSlots", 0);
        Fields.waitNum(screen, "selectedLevel", 0);
        Touch.startSelected(screen);
        Phone.tap(120, 160);
        Fields.waitFlag(screen, "cameraPanning", false);
        Touch.waitAtRest(screen);
        // Starting from 7 strokes makes the hole end at 9 or more, which scores no star; nextRect
        // then replays hole 0 from 0 strokes.
        Fields.set(screen, "strokes", new Integer(7));
        Touch.playFirstHole(screen);
        Fields.waitFlag(screen, "introDone", true);
        assertEquals(0, Fields.num(screen, "stars"));
        assertTrue(Fields.num(screen, "strokes") >= 9);
        Touch.tap(screen, "nextRect");
        Fields.waitFlag(screen, "stageIntro", false);
        Fields.waitFlag(screen, "levelJustStarted", false);
        assertEquals(0, Fields.num(screen, "currentLevel"));
        assertEquals(0, Fields.num(screen, "strokes"));
    }

    @Test
    public void restoredAfterMinimiseGoesOnFromThePauseMenu() throws InterruptedException {
        Touch.start();
        GameScreen screen = Touch.toFirstHole(Touch.toMainMenu());
        // After the app is paused and started again the game returns with its pause menu open, and
        // closing it lets the shot count and the canvas's paused flag clear.
        Phone.pauseAndStart();
        Fields.waitFlag(screen, "menuOpen", true);
        Touch.tap(screen, "pauseRect");
        Fields.waitFlag(screen, "menuOpen", false);
        Touch.shootOn(screen);
        Fields.waitNum(screen, "strokes", 1);
        Fields.waitFlag(Phone.current(), "paused", false);
    }
}
