/*
 * Drives the main menu by keys and by touch through help, achievements, about and the exit
 * question, checking the ids passed to Tiles.awaitMenu, the scroll offsets and the texts. A second
 * test changes the language and toggles sound, reloading the stored settings after each toggle to
 * see what was written.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.AssetLoader;
import sk.minotra.GameMidlet;
import sk.minotra.ItemCatalog;
import sk.minotra.SettingsLoader;
import sk.minotra.SoundSettings;
import sk.minotra.b.MenuItem;
import sk.minotra.b.Rect;
import sk.minotra.text.TextPainter;
import testkit.Phone;

/** Job 2: the main menu's help, achievements, about, settings and exit. */
public class MenuTest {

    /**
     * The y of the top screen's textRect field, which moves as the help text scrolls.
     */
    private static int textTop() {
        return ((Rect) Tiles.get(Tiles.top(), "textRect")).y;
    }

    @Test
    public void helpScrollsAchievementsAboutAndExitAsks() {
        Tiles.toMenu(false);
        // help, scrolled by the 8 and 2 keys and by a drag
        Tiles.key(Tiles.DOWN);
        Tiles.key(Tiles.LEFT);
        Tiles.key(Tiles.FIRE);
        Tiles.awaitMenu(9);
        int top = textTop();
        Tiles.key(Tiles.DOWN);
        // DOWN moves the text up, so its top falls below the starting value; UP then returns it
        // exactly to that value.
        assertTrue(textTop() < top);
        Tiles.key(Tiles.UP);
        assertEquals(top, textTop());
        Rect area = (Rect) Tiles.get(Tiles.top(), "scrollArea");
        // The finger goes from 2 to 22 above the scroll area's bottom, 20 pixels up, and the text
        // follows by the same amount: top - 20.
        Phone.touch(area.getCenterX(), area.getBottom() - 2);
        Phone.drag(area.getCenterX(), area.getBottom() - 22);
        Phone.lift(area.getCenterX(), area.getBottom() - 22);
        Tiles.sync();
        assertEquals(top - 20, textTop());
        Tiles.key(Tiles.RIGHT_SOFT);
        Tiles.awaitMenu(4);
        // the 20 goals
        Tiles.key(Tiles.RIGHT);
        Tiles.key(Tiles.FIRE);
        Tiles.awaitMenu(11);
        // The achievements screen's catalog holds 20 goals; the first, tenth and last labels are
        // checked.
        Vector goals = ItemCatalog.getItems();
        assertEquals(20, goals.size());
        assertEquals("REACH 500 POINTS", ((MenuItem) goals.elementAt(0)).getLabel());
        assertEquals("REACH 5X MULTIPLIER", ((MenuItem) goals.elementAt(9)).getLabel());
        assertEquals("CREATE 2 DIAMOND TILES", ((MenuItem) goals.elementAt(19)).getLabel());
        Tiles.key(Tiles.RIGHT_SOFT);
        Tiles.awaitMenu(4);
        // about: the build's name and version
        Tiles.key(Tiles.RIGHT);
        Tiles.key(Tiles.FIRE);
        Tiles.awaitMenu(10);
        // The about screen's versionText painter keeps its wrapped lines, so the name and the
        // version sit on separate lines.
        Vector lines = (Vector) Tiles.get((TextPainter) Tiles.get(Tiles.top(), "versionText"), "lines");
        assertEquals("TILE PUZZLE", lines.elementAt(0));
        assertEquals("1.0.0", lines.elementAt(1));
        Tiles.key(Tiles.RIGHT_SOFT);
        Tiles.awaitMenu(4);
        // exit: asked first, no goes back, yes closes the game
        Tiles.key(Tiles.RIGHT_SOFT);
        Tiles.awaitMenu(7);
        Tiles.key(Tiles.RIGHT_SOFT);
        Tiles.awaitMenu(4);
        Tiles.key(Tiles.RIGHT_SOFT);
        Tiles.awaitMenu(7);
        // The MIDlet is kept before the key, so the wait can see when the current MIDlet is no
        // longer it.
        final GameMidlet game = GameMidlet.instance;
        Phone.key(Tiles.LEFT_SOFT);
        Phone.waitFor("the game closed", () -> MIDletBridge.getCurrentMIDlet() != game);
    }

    @Test
    public void settingsChangeLanguageAndSaveTheSound() {
        Tiles.toMenu(false);
        Tiles.key(Tiles.LEFT_SOFT);
        Tiles.awaitMenu(8);
        Tiles.key(Tiles.RIGHT);
        Tiles.key(Tiles.FIRE);
        // One step right and FIRE choose "de"; one step left and FIRE twice end on "it".
        assertEquals("de", AssetLoader.language);
        Tiles.key(Tiles.LEFT);
        Tiles.key(Tiles.FIRE);
        Tiles.key(Tiles.FIRE);
        assertEquals("it", AssetLoader.language);
        // the sound button, by keys and by touch; each change is saved
        assertFalse(SoundSettings.soundEnabled);
        Tiles.key(Tiles.DOWN);
        Tiles.key(Tiles.DOWN);
        Tiles.key(Tiles.FIRE);
        assertTrue(SoundSettings.soundEnabled);
        // loadSettings reads the stored values back, so savedI shows what the sound press wrote: 1
        // after the keys turn it on, 0 after the tap turns it off.
        SettingsLoader.loadSettings();
        assertEquals(1, SettingsLoader.savedI);
        Tiles.tap((Rect) Tiles.get(Tiles.top(), "leftButtonRect"));
        assertFalse(SoundSettings.soundEnabled);
        SettingsLoader.loadSettings();
        assertEquals(0, SettingsLoader.savedI);
        Tiles.key(Tiles.RIGHT_SOFT);
        Tiles.awaitMenu(4);
    }
}
