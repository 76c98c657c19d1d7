/*
 * Walks the touch build's start stages by tapping: the screen centre passes stages 0 and 1, a
 * language button on stage 2, then the sound question on stage 3. Text 13 of the first table shows
 * which language was loaded.
 */
package sk.minotra.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.GameConfig;
import sk.minotra.Resources;
import sk.minotra.game.Fields;
import testkit.Phone;

/** Touch build, job 1: the splash, the logo, the language flags and the sound question, by touch. */
public class TouchStartTest {

    @Test
    public void splashLogoLanguageAndSoundByTouch() {
        Touch.start();
        Touch.waitStage(0);
        Phone.tap(120, 160);
        Touch.waitStage(1);
        Phone.tap(120, 160);
        Touch.waitStage(2);
        Touch.tap(Touch.screen(), "buttonBounds", 2);
        Touch.waitStage(3);
        assertEquals("ACTIVER LE SON ?", Resources.texts[0].getText(13));
        Touch.tap(Touch.screen(), "okBounds");
        GameScreen screen = Touch.waitGameScreen();
        assertTrue(GameConfig.soundEnabled);
        assertEquals(2, Fields.num(screen, "languageIndex"));
        Touch.waitState(screen, 0);

        // The second start makes no taps for stages 0 and 1; button 5 with cancel must leave sound
        // off.
        Touch.start();
        Touch.waitStage(2);
        Touch.tap(Touch.screen(), "buttonBounds", 5);
        Touch.waitStage(3);
        assertEquals("ATTIVARE IL SUONO?", Resources.texts[0].getText(13));
        Touch.tap(Touch.screen(), "cancelBounds");
        Touch.waitGameScreen();
        assertFalse(GameConfig.soundEnabled);
    }
}
