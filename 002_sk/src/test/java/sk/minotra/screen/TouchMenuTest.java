/*
 * Plays the touch build's main menu by tapping the rectangles the screen exposes. The sound
 * toggle, the language items, help with a dragged scroll and about are each tried, and backRect
 * leads from each screen back to the main menu. From the main menu, backRect moves to state 3,
 * where nextRect ends the MIDlet.
 */
package sk.minotra.screen;

import static org.junit.Assert.assertEquals;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.GameConfig;
import sk.minotra.Resources;
import sk.minotra.effects.Rect;
import sk.minotra.game.Fields;
import testkit.Phone;

/** Touch build, job 2: the main menu, the options (language, help, about), sound and exit. */
public class TouchMenuTest {

    @Test
    public void menuOptionsHelpAboutSoundAndExitByTouch() {
        final MIDlet midlet = Touch.start();
        GameScreen screen = Touch.toMainMenu();
        // Touch.toMainMenu leaves the sound off, so the first tap on nextRect turns it on and the
        // second turns it off.
        Touch.tap(screen, "nextRect");
        Phone.waitFor("the sound on", new Phone.Condition() {
            public boolean holds() {
                return GameConfig.soundEnabled;
            }
        });
        Touch.tap(screen, "nextRect");
        Phone.waitFor("the sound off", new Phone.Condition() {
            public boolean holds() {
                return !GameConfig.soundEnabled;
            }
        });

        Touch.tap(screen, "mainMenuRects", 1);
        Touch.waitState(screen, 2);
        Touch.tap(screen, "menuItemRects", 0);
        // One tap on the first options item sets languageIndex 5, and text entry 23 then reads the
        // Italian word for help.
        Fields.waitNum(screen, "languageIndex", 5);
        Phone.waitFor("the Italian texts", new Phone.Condition() {
            public boolean holds() {
                return "AIUTO".equals(Resources.texts[0].getText(23));
            }
        });
        // The second item sets the index back to 0.
        Touch.tap(screen, "menuItemRects", 1);
        Fields.waitNum(screen, "languageIndex", 0);

        Touch.tap(screen, "menuItemRects", 2);
        Touch.waitState(screen, 6);
        // The check reads y from the Rect taken here, so it relies on the screen moving that same
        // object; top keeps the start.
        final Rect text = Touch.rect(screen, "scrollContent");
        Rect area = Touch.rect(screen, "scrollArea");
        final int top = text.y;
        // The touch goes down near the bottom of the area and drags 60 pixels up in two steps
        // before the lift, and the content must rise more than 20.
        Phone.touch(area.centerX(), area.bottom() - 10);
        Phone.drag(area.centerX(), area.bottom() - 40);
        Phone.drag(area.centerX(), area.bottom() - 70);
        Phone.lift(area.centerX(), area.bottom() - 70);
        Phone.waitFor("the help dragged up", new Phone.Condition() {
            public boolean holds() {
                return text.y < top - 20;
            }
        });
        Touch.tap(screen, "backRect");
        Touch.waitState(screen, 2);

        Touch.tap(screen, "menuItemRects", 3);
        Touch.waitState(screen, 5);
        Touch.tap(screen, "backRect");
        Touch.waitState(screen, 2);
        // backRect from the options returns to the main menu, state 0.
        Touch.tap(screen, "backRect");
        Touch.waitState(screen, 0);

        // backRect on the main menu gives state 3, a second back returns to 0, and a third reaches
        // 3 again so that nextRect can be tried.
        Touch.tap(screen, "backRect");
        Touch.waitState(screen, 3);
        Touch.tap(screen, "backRect");
        Touch.waitState(screen, 0);
        Touch.tap(screen, "backRect");
        Touch.waitState(screen, 3);
        assertEquals(3, Fields.num(screen, "state"));
        Touch.tap(screen, "nextRect");
        // The game counts as ended once MIDletBridge's current MIDlet is no longer the one
        // started.
        Phone.waitFor("the game ended", new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
    }
}
