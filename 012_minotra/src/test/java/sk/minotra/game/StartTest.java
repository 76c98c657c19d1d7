/*
 * Starts the game with empty records and chooses the flag after the first by keys. It then answers
 * the sound question and waits for the logo to pass by itself. Along the way it checks the
 * language, a loaded text, the sound flag and the stored setting.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.AssetLoader;
import sk.minotra.SettingsLoader;
import sk.minotra.SoundSettings;

/** Job 1: the language flags, the sound question and the logo. */
public class StartTest {

    @Test
    public void flagChosenSoundAnsweredLogoShown() {
        Tiles.start(false);
        Tiles.awaitMenu(0);
        // RIGHT then FIRE picks the second flag, which the test expects to be German.
        Tiles.key(Tiles.RIGHT);
        Tiles.key(Tiles.FIRE);
        Tiles.awaitMenu(1);
        assertEquals("de", AssetLoader.language);
        assertEquals("TON AN?", AssetLoader.csrFiles[0].getString(19));
        Tiles.key(Tiles.LEFT_SOFT);
        Tiles.awaitMenu(2);
        assertTrue(SoundSettings.soundEnabled);
        SettingsLoader.loadSettings();
        // Reloading the settings gives savedI 1, so the sound answer was stored as well as
        // applied.
        assertEquals(1, SettingsLoader.savedI);
        // the logo goes by itself
        Tiles.awaitMenu(4);
    }
}
