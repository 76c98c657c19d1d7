/*
 * Plays into the first hole and works its pause menu by keys. It opens and closes the menu and
 * tries the sound row. Restarting the hole and returning to the main menu each sit behind a
 * confirm that the right soft key cancels and the left soft key accepts. Two more tests hide the
 * app, once mid-hole and once before any screen exists, and check that it comes back paused and
 * then goes on.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.GameConfig;
import sk.minotra.GameMidlet;
import sk.minotra.GameScreenCanvas;
import testkit.Phone;

/** Job 5: the pause menu during a hole: restart (confirmed), sound, main menu (confirmed). */
public class PauseTest {

    @Test
    public void pauseRestartSoundAndMainMenu() throws InterruptedException {
        Golf.start();
        LevelScreen screen = Golf.toFirstHole(Golf.toMainMenu());
        // One shot comes first, so shotCount is 1 and the restart has something to undo.
        Golf.shootOn(screen);
        Fields.waitNum(screen, "shotCount", 1);
        Golf.waitAtRest(screen);

        Phone.key(Golf.RIGHT_SOFT);
        Fields.waitFlag(screen, "paused", true);
        assertEquals(0, Fields.num(screen, "pauseCursor"));
        Phone.key(Golf.RIGHT_SOFT);
        Fields.waitFlag(screen, "paused", false);

        Phone.key(Golf.RIGHT_SOFT);
        Fields.waitFlag(screen, "paused", true);
        Phone.key(Golf.FIRE);
        Fields.waitFlag(screen, "restartConfirm", true);
        Phone.key(Golf.RIGHT_SOFT);
        Fields.waitFlag(screen, "restartConfirm", false);
        // Cancelling left the hole as it was.
        assertEquals(1, Fields.num(screen, "shotCount"));
        Phone.key(Golf.FIRE);
        Fields.waitFlag(screen, "restartConfirm", true);
        Phone.key(Golf.LEFT_SOFT);
        Fields.waitNum(screen, "shotCount", 0);
        // After the confirmed restart, the count is back to 0, the pause menu is gone and the
        // screen is at state 4, the state startSelected waits for when a hole starts.
        Fields.waitFlag(screen, "restartFlag", false);
        assertFalse(Fields.flag(screen, "paused"));
        assertEquals(4, Fields.num(screen, "state"));
        final LevelScreen game = screen;
        // ballBody may be null while the hole reloads, so the check guards against that before
        // reading y 272, the tee.
        Phone.waitFor("the ball back on the tee", new Phone.Condition() {
            public boolean holds() {
                return Golf.ball(game) != null && Golf.ball(game).getPosition().getY() == 272;
            }
        });

        // The restarted hole plays its fly-over again, and FIRE ends it.
        Phone.key(Golf.FIRE);
        Fields.waitFlag(screen, "flyover", false);
        Golf.waitAtRest(screen);
        Phone.key(Golf.RIGHT_SOFT);
        Fields.waitFlag(screen, "paused", true);
        Phone.key(Golf.DOWN);
        Fields.waitNum(screen, "pauseCursor", 1);
        assertFalse(GameConfig.soundEnabled);
        Phone.key(Golf.FIRE);
        Golf.waitSound(true);
        Phone.key(Golf.FIRE);
        Golf.waitSound(false);
        Phone.key(Golf.DOWN);
        Fields.waitNum(screen, "pauseCursor", 2);
        Phone.key(Golf.FIRE);
        Fields.waitFlag(screen, "pauseConfirm", true);
        Phone.key(Golf.RIGHT_SOFT);
        Fields.waitFlag(screen, "pauseConfirm", false);
        // Cancelling this confirm keeps the pause menu open.
        assertTrue(Fields.flag(screen, "paused"));
        Phone.key(Golf.FIRE);
        Fields.waitFlag(screen, "pauseConfirm", true);
        Phone.key(Golf.LEFT_SOFT);
        Golf.waitState(screen, 0);
        assertFalse(Fields.flag(screen, "paused"));
    }

    @Test
    public void restoredAfterMinimiseGoesOnFromThePauseMenu() throws InterruptedException {
        Golf.start();
        LevelScreen screen = Golf.toFirstHole(Golf.toMainMenu());
        // Back from being hidden, the hole is paused. The right soft key closes the pause menu,
        // and a shot shows that play goes on.
        Phone.pauseAndStart();
        Fields.waitFlag(screen, "paused", true);
        Phone.key(Golf.RIGHT_SOFT);
        Fields.waitFlag(screen, "paused", false);
        Golf.shootOn(screen);
        Fields.waitNum(screen, "shotCount", 1);
        // Phone.current() is checked as well as the screen, so its own paused field must also read
        // false.
        Fields.waitFlag(Phone.current(), "paused", false);
    }

    @Test
    public void hiddenBeforeTheFirstScreenGoesOnWhenShown() {
        // The same reset that Golf.start does, done by hand because this start uses a sideways
        // size of 320 by 240.
        Fields.set(GameMidlet.class, "gameCanvas", null);
        // held sideways the canvas asks to be turned and has no screen yet
        Phone.start("sk.minotra.GameMidlet", "002_sk.jad", 320, 240);
        Phone.waitFor("the canvas", new Phone.Condition() {
            public boolean holds() {
                return Phone.current() instanceof GameScreenCanvas;
            }
        });
        // Hiding returns the canvas that was on show, and it reports paused straight away.
        final GameScreenCanvas canvas = (GameScreenCanvas) Phone.hide();
        assertTrue(canvas.isPaused());
        Phone.show(canvas);
        Phone.waitFor("the canvas going on", new Phone.Condition() {
            public boolean holds() {
                return !canvas.isPaused();
            }
        });
        // A second hide and show with no check after it: the test passes as long as nothing is
        // thrown.
        Phone.show(Phone.hide());
    }
}
