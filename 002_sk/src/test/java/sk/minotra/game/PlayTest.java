package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.sim.Body;
import sk.minotra.effects.Rect;
import testkit.Phone;

/**
 * Job 4: a hole in each aiming mode, by the keys: the tutorial the first time in the mode, the
 * fly-over, looking around, aiming and the power, and the ball rolling, bouncing off a wall and
 * dropping in the cup.
 */
public class PlayTest {

    @Test
    public void aHoleInEachAimingMode() throws InterruptedException {
        Golf.start();
        final LevelScreen screen = Golf.toMainMenu();
        for (int mode = 0; mode < 3; mode++) {
            if (mode == 1) {
                // Stars in the previous world open the next mode. On entering the mode list,
                // unlockStage rises to the mode, and its unlock show must end before the keys are
                // taken.
                Fields.set(screen, "starsWorld0", new Integer(15));
            } else if (mode == 2) {
                Fields.set(screen, "starsWorld1", new Integer(20));
            }
            Phone.key(Golf.FIRE);
            Golf.waitState(screen, 7);
            if (mode > 0) {
                Fields.waitNum(screen, "unlockStage", mode);
            }
            Fields.waitFlag(screen, "unlockShow", false);
            for (int i = 0; i < mode; i++) {
                Phone.key(Golf.DOWN);
            }
            // The cursor has to reach the mode before FIRE picks it.
            Fields.waitNum(screen, "worldCursor", mode);
            Phone.key(Golf.FIRE);
            Golf.waitState(screen, 1);
            Golf.waitSettled(screen);
            assertEquals(mode, Fields.num(screen, "worldType"));
            Golf.startSelected(screen);

            // the tutorial plays the keys on its own ball (it shows 4, 6, 2, 8 and 5), any key ends it
            assertTrue(Fields.flag(screen, "tutorialActive"));
            if (mode == 2) {
                // Mode 2 is waited to tutorial step 2. The other modes are waited until they show
                // the left hint.
                Fields.waitAtLeast(screen, "tutorialStep", 2);
            } else {
                Fields.waitFlag(screen, "hintLeft", true);
            }
            Phone.key(Golf.FIRE);
            Fields.waitFlag(screen, "tutorialActive", false);
            // tutorialStage counts the modes whose tutorial has been seen.
            assertEquals(mode + 1, Fields.num(screen, "tutorialStage"));

            // the fly-over heads for the cup, any key ends it
            assertTrue(Fields.flag(screen, "flyover"));
            final Rect view = (Rect) Fields.get(screen, "flyoverRect");
            final int from = view.y;
            Phone.waitFor("the fly-over on its way to the cup", new Phone.Condition() {
                public boolean holds() {
                    // The cup at y 80 lies above the tee at 272, so the view moving up 60 shows
                    // the fly-over under way.
                    return view.y < from - 60;
                }
            });
            Phone.key(Golf.FIRE);
            Fields.waitFlag(screen, "flyover", false);

            // looking around the course and back
            Golf.waitAtRest(screen);
            Phone.key(Golf.LEFT_SOFT);
            Fields.waitFlag(screen, "lookMode", true);
            final Rect camera = (Rect) Fields.get(screen, "camera");
            Phone.press(Golf.RIGHT);
            Phone.waitFor("the view moved along the course", new Phone.Condition() {
                public boolean holds() {
                    // Holding 6 moves the view, and the test waits for x to be exactly -16.
                    return camera.x == -16;
                }
            });
            Phone.release(Golf.RIGHT);
            Phone.key(Golf.RIGHT_SOFT);
            Fields.waitFlag(screen, "lookMode", false);

            // the first shot goes through the gap and bounces off the side wall
            Golf.waitAtRest(screen);
            Golf.shootOn(screen);
            final Body ball = Golf.ball(screen);
            // The first shot is from below the wall, so it goes through the gap at full power and
            // comes back off the side wall.
            FirstHole.waitBounce(ball);
            Golf.playFirstHole(screen);
            assertTrue(Fields.flag(screen, "ballHoled"));
            int shots = Fields.num(screen, "shotCount");
            // The cup is beyond the wall, so the first shot cannot hole. playFirstHole stops at
            // nine.
            assertTrue("holed in " + shots, shots >= 2 && shots < 9);
            Fields.waitFlag(screen, "resultDone", true);
            assertFalse(Fields.flag(screen, "tutorialActive"));
            // Backs out through the level select and the mode list to the main menu, where the
            // next mode's round starts.
            Phone.key(Golf.RIGHT_SOFT);
            Golf.waitState(screen, 1);
            Golf.waitSettled(screen);
            Phone.key(Golf.RIGHT_SOFT);
            Golf.waitState(screen, 7);
            Phone.key(Golf.RIGHT_SOFT);
            Golf.waitState(screen, 0);
        }
    }
}
