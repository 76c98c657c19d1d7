/*
 * Drives the Blackjack build's opening screens through Table: the splash, the language flags and
 * the main menu's help, about and exit. Each test begins with Table.start and reaches menu state
 * (1,0) through toMenu. Before each action, it waits for a (state, subState) pair or for a button
 * to come to rest. The screen's private fields are read by reflection.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import org.microemu.MIDletBridge;

import sk.minotra.GameAssets;
import sk.minotra.layout.Button;
import sk.minotra.layout.ScrollableText;
import sk.minotra.util.Rect;
import testkit.Phone;

/** The splash, the language flags and the main menu: help, about and the exit question. */
public class MenuTest {

    /**
     * Waits for the flag screen (0,3), taps levelButtons[flag] inside the part on screen, and
     * returns once the menu (1,0) shows; the index picks the language.
     */
    private static GameScreen toMenu(int flag) {
        Table.waitState(0, 3);
        Rect button = ((Rect[]) Table.get(Table.screen(), "levelButtons"))[flag];
        Table.tapInside(button.x, button.y, button.width, button.height);
        Table.waitState(1, 0);
        return Table.screen();
    }

    @Test
    public void splashThenTheFlagsAndEachLanguageLoadsItsTexts() throws Exception {
        String[] play = {"PLAY", "SPIELEN", "JOUER", "JUGAR", "JOGAR", "GIOCA"};
        for (int flag = 0; flag < play.length; flag++) {
            Table.start();
            // The splash (0,2) is checked only on the first pass; it leads on to the flags by
            // itself.
            if (flag == 0) {
                Table.waitState(0, 2);
                assertSame(GameAssets.uiImages[1], Table.get(Table.screen(), "titleImage"));
            }
            GameScreen screen = toMenu(flag);
            assertEquals(play[flag], Table.get(screen, "menuLabelA"));
            // Every String field of the screen must be set after the language loads, so a text
            // missing from any language fails here with its field name.
            Field[] fields = GameScreen.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getType() == String.class) {
                    fields[i].setAccessible(true);
                    assertNotNull(play[flag] + ": " + fields[i].getName(), fields[i].get(screen));
                }
            }
        }
    }

    @Test
    public void helpTextScrollsByDragging() {
        Table.start();
        toMenu(0);
        Table.tapMenu("B");
        Table.waitState(1, 1);
        ScrollableText help = (ScrollableText) Table.get(Table.screen(), "scrollText");
        int maxY = Table.number(help, "maxY");
        // maxY above 0 means the help text is taller than its box, so a drag can scroll it.
        assertTrue(maxY > 0);
        int x = Table.number(help, "x") + Table.number(help, "width") / 2;
        int y = Table.number(help, "y") + Table.number(help, "height") / 2;
        // The drag moves 40 pixels up from the box's centre. Scrolling is clamped to maxY: with
        // maxY 25, currentY ends at 25, not 40.
        Phone.touch(x, y);
        Phone.drag(x, y - 40);
        Phone.lift(x, y - 40);
        Table.settle();
        assertEquals(Math.min(40, maxY), Table.number(help, "currentY"));

        // The right panel leaves help for the menu (1,0).
        Table.tap("rightPanel");
        Table.waitState(1, 0);
    }

    @Test
    public void aboutShowsTheLogoAndTheVersionFromTheJad() {
        Table.start();
        GameScreen screen = toMenu(0);
        Table.tapMenu("C");
        Table.waitState(1, 2);
        assertEquals("VERSION 1.0.0", Table.get(screen, "versionLabel"));
        assertSame(GameAssets.uiImages[2], Table.get(screen, "characterImage"));
        assertNotNull(GameAssets.uiImages[2]);

        Table.tap("rightPanel");
        Table.waitState(1, 0);
    }

    @Test
    public void exitIsAskedAndEitherCancelledOrQuits() {
        final MIDlet midlet = Table.start();
        GameScreen screen = toMenu(0);
        // The right panel toggles panelOpen: the first tap opens the question and the second
        // closes it.
        Table.tap("rightPanel");
        assertTrue(Table.flag(screen, "panelOpen"));
        Table.tap("rightPanel");
        assertFalse(Table.flag(screen, "panelOpen"));

        Table.tap("rightPanel");
        // The third tap opens the question again. The yes button, leftPanel, is tapped at its
        // centre once at rest. The test passes when the emulator's current MIDlet is no longer the
        // one started.
        Button yes = Table.rest("leftPanel");
        Phone.tap(yes.x + yes.width / 2, yes.y + yes.height / 2);
        Phone.waitFor("the game ended", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
