/*
 * Checks that a running round pauses when its canvas is hidden or the midlet is paused and started
 * again, and what screen (2,3) then offers. The first two tests chop once so that the round runs
 * at (2,1) before they pause it. The third starts the emulator sideways, 298 by 240, and checks
 * that hiding and showing still pause and resume the canvas.
 */
package sk.minotra;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import sk.minotra.util.Rect;
import testkit.Phone;

/** Job 6: the pause menu, opened by hiding the app: sound, help, main menu with confirmation. */
public class PauseTest {
    @Test
    public void hidingPausesThenSoundHelpAndMainMenu() {
        GameDriver.toGame();
        GameDriver.chop(0);
        GameDriver.await(2, 1);
        Displayable canvas = Phone.hide();
        GameDriver.await(2, 3);
        Phone.show(canvas);
        // Showing the canvas again leaves the game on (2,3); it waits for a choice.
        GameDriver.await(2, 3);
        // sound, by touch
        GameDriver.tap(((Rect[]) GameDriver.get(GameDriver.scene(), "optionRects"))[0]);
        GameDriver.awaitSoundOff();
        // help and back
        Phone.key(GameDriver.DOWN);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(2, 4);
        Phone.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(2, 3);
        // main menu: asked first; no stays, yes leaves
        Phone.key(GameDriver.DOWN);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(2, 5);
        // No (right soft) goes back to (2,3); yes (left soft) reaches (1,0) with the board not
        // finished.
        Phone.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(2, 3);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(2, 5);
        Phone.key(GameDriver.LEFT_SOFT);
        GameDriver.await(1, 0);
        assertFalse(GameDriver.board().isFinished());
    }

    @Test
    public void restoredAfterMinimiseGoesOnFromThePauseMenu() {
        GameDriver.toGame();
        GameDriver.chop(0);
        GameDriver.await(2, 1);
        Phone.pauseAndStart();
        final MainCanvas canvas = (MainCanvas) Phone.current();
        Phone.waitFor("the canvas shown again", new Phone.Condition() {
            public boolean holds() {
                return !canvas.isPaused();
            }
        });
        GameDriver.await(2, 3);
        Phone.key(GameDriver.RIGHT_SOFT);
        // The right soft key on (2,3) goes on with the round: first (2,0), then (2,1).
        GameDriver.await(2, 0);
        GameDriver.await(2, 1);
    }

    @Test
    public void hiddenBeforeTheGameIsDrawnGoesOnWhenShown() {
        GameDriver.set(GameMidlet.class, "canvas", null);
        // held sideways the canvas asks to be turned and has no scene yet
        Phone.start("sk.minotra.GameMidlet", GameDriver.JAD, 298, 240);
        Phone.waitFor("the canvas", new Phone.Condition() {
            public boolean holds() {
                return Phone.current() instanceof MainCanvas;
            }
        });
        final MainCanvas canvas = (MainCanvas) Phone.hide();
        assertTrue(canvas.isPaused());
        Phone.show(canvas);
        Phone.waitFor("the canvas going on", new Phone.Condition() {
            public boolean holds() {
                return !canvas.isPaused();
            }
        });
        // A second hide and show must also go through after the resume.
        Phone.show(Phone.hide());
    }
}
