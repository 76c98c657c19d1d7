/*
 * Drives the variant menu reached through Play.toVariantMenu. Left and right step the selected
 * variant around eight values, and the rules page scrolls while DOWN is held. The left soft key
 * opens a settings page whose sound choice comes back on a new start, and the right soft key asks
 * before the game closes. Every test starts the game afresh.
 */
package sk.minotra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import sk.minotra.SoundSettings;
import sk.minotra.puzzle.TextResources;
import sk.minotra.text.TextWrapper;
import sk.minotra.ui.ProgressBar;
import testkit.Phone;

public class VariantMenuTest {

    /**
     * The menu's selected variant, read through Play.state as an Integer and unboxed.
     */
    private static int variant() {
        return ((Integer) Play.state("selectedVariant")).intValue();
    }

    @Test
    public void leftAndRightCycleTheEightVariants() {
        Play.start();
        Play.toVariantMenu(false);
        CreditsScene menu = (CreditsScene) Play.state("variantScreen");
        int first = variant();
        // Eight steps right wrap back to the first variant: from 0 the values run 1 to 7, then 0.
        // One step left then gives 7, and the menu's scrollOffset must follow the variant.
        for (int i = 1; i <= 8; i++) {
            Play.key(Play.RIGHT);
            assertEquals((first + i) % 8, variant());
        }
        Play.key(Play.LEFT);
        assertEquals((first + 7) % 8, variant());
        assertEquals(variant(), menu.scrollOffset);
    }

    @Test
    public void rulesPageScrollsAndGoesBack() {
        Play.start();
        Play.toVariantMenu(false);
        Play.key(Play.RIGHT);
        Play.key(Play.UP);
        Play.key(Play.FIRE);
        Play.waitScreen(5);
        final ProgressBar slider = ((MenuScene) Play.state("menuScreen")).slider;
        TextWrapper text = (TextWrapper) Play.get(slider, "layout");
        // The first wrapped line of the rules must be a prefix of the help page kept for the
        // selected variant.
        assertTrue(TextResources.helpPages[variant()].startsWith(text.getLine(0)));
        Phone.press(Play.DOWN);
        Phone.waitFor("the rules scrolled down", () -> ((Integer) Play.get(slider, "scroll")).intValue() > 0);
        Phone.release(Play.DOWN);
        Play.sync();
        assertFalse(slider.scrollingDown);
        Play.key(Play.LEFT_SOFT);
        Play.waitScreen(3);
    }

    @Test
    public void settingsPageSavesTheSoundAndShowsTheVersion() {
        Play.start();
        Play.toVariantMenu(false);
        Play.key(Play.LEFT_SOFT);
        Play.waitScreen(6);
        assertEquals("VERSION 1.0.0", TextResources.textSoundInfo);
        Play.key(Play.FIRE);
        assertTrue(SoundSettings.enabled);
        Play.key(Play.LEFT_SOFT);
        Play.waitScreen(3);

        // The flag is cleared before the restart, so the wait can pass only once the restarted
        // game sets it true again.
        SoundSettings.enabled = false;
        Play.start(true);
        Phone.waitFor("the sound setting read back", () -> SoundSettings.enabled);
    }

    @Test
    public void quitAsksFirst() {
        final MIDlet midlet = Play.start();
        Play.toVariantMenu(false);
        Play.key(Play.RIGHT_SOFT);
        Play.waitScreen(7);
        // DOWN and fire decline and return to screen 3 with the game still running. The second
        // time fire alone accepts, and the current MIDlet stops being the one started.
        Play.key(Play.DOWN);
        Play.key(Play.FIRE);
        Play.waitScreen(3);
        Play.key(Play.RIGHT_SOFT);
        Play.waitScreen(7);
        Phone.key(Play.FIRE);
        Phone.waitFor("the game closed", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
