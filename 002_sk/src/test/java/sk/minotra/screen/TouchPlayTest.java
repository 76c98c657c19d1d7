package sk.minotra.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.sim.Body;
import sk.minotra.effects.Rect;
import sk.minotra.game.Fields;
import sk.minotra.game.FirstHole;
import testkit.Phone;

/**
 * Touch build, job 4: a hole in each aiming mode by touch (the slingshot, the pulsing power, four
 * directions with a swinging angle), with the tutorial, the fly-over and looking around.
 */
public class TouchPlayTest {

    @Test
    public void aHoleInEachAimingModeByTouch() throws InterruptedException {
        Touch.start();
        final GameScreen screen = Touch.toMainMenu();
        for (int mode = 0; mode < 3; mode++) {
            // Fifteen stars in the first mode open the second, and twenty in the second open the
            // third.
            if (mode == 1) {
                Fields.set(screen, "starsEasy", new Integer(15));
            } else if (mode == 2) {
                Fields.set(screen, "starsMedium", new Integer(20));
            }
            Touch.tap(screen, "mainMenuRects", 0);
            Touch.waitState(screen, 7);
            if (mode > 0) {
                Fields.waitNum(screen, "unlockStage", mode);
            }
            // The tap on a mode waits till the unlock pop-up is gone.
            Fields.waitFlag(screen, "victoryShown", false);
            Touch.tap(screen, "selectRects", mode);
            Touch.waitState(screen, 1);
            Touch.waitSettled(screen);
            assertEquals(mode, Fields.num(screen, "difficulty"));
            Touch.startSelected(screen);

            // the tutorial shows the touches and shoots its own ball; a touch ends it
            assertTrue(Fields.flag(screen, "tutorialActive"));
            // The tutorial runs till aimPhase reaches 4, or 5 in the four-direction mode, before
            // the tap ends it.
            Fields.waitAtLeast(screen, "aimPhase", mode == 2 ? 5 : 4);
            Phone.tap(120, 160);
            Fields.waitFlag(screen, "tutorialActive", false);
            // The tutorial stage keeps the last mode whose tutorial was seen, plus one.
            assertEquals(mode + 1, Fields.num(screen, "tutorialStage"));

            // the fly-over heads for the cup; a touch ends it
            assertTrue(Fields.flag(screen, "cameraPanning"));
            // The ball's cell moves up by more than 60 pixels while the view heads for the cup.
            final Rect view = Touch.rect(screen, "ballCell");
            final int from = view.y;
            Phone.waitFor("the fly-over on its way to the cup", new Phone.Condition() {
                public boolean holds() {
                    return view.y < from - 60;
                }
            });
            Phone.tap(120, 160);
            Fields.waitFlag(screen, "cameraPanning", false);

            // looking around: the button at the bottom left, a drag, the button at the bottom right
            Touch.waitAtRest(screen);
            Touch.tap(screen, "aimRect");
            Fields.waitFlag(screen, "draggingCamera", true);
            final Rect camera = Touch.rect(screen, "cameraRect");
            // The drag goes 20 pixels to the left.
            Phone.touch(150, 150);
            Phone.drag(130, 150);
            Phone.lift(130, 150);
            Phone.waitFor("the view moved along the course", new Phone.Condition() {
                public boolean holds() {
                    return camera.x == -16;
                }
            });
            Touch.tap(screen, "pauseRect");
            Fields.waitFlag(screen, "draggingCamera", false);

            // the first shot goes through the gap and bounces off the side wall
            Touch.waitAtRest(screen);
            Touch.shootOn(screen);
            final Body ball = Touch.ball(screen);
            // The first shot has to bounce off the side wall.
            FirstHole.waitBounce(ball);
            Touch.playFirstHole(screen);
            assertTrue(Fields.flag(screen, "ballMoving"));
            int strokes = Fields.num(screen, "strokes");
            // The hole takes from two to eight strokes, fewer than the nine that score no star.
            assertTrue("holed in " + strokes, strokes >= 2 && strokes < 9);
            Fields.waitFlag(screen, "introDone", true);
            // Back goes from the result to the level select, then to the mode select, then to the
            // main menu, where the next round of the loop begins.
            Touch.tap(screen, "backRect");
            Touch.waitState(screen, 1);
            Touch.waitSettled(screen);
            Touch.tap(screen, "backRect");
            Touch.waitState(screen, 7);
            Touch.tap(screen, "backRect");
            Touch.waitState(screen, 0);
        }
    }
}
