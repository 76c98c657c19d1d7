/*
 * Starts the game and walks its first screens. Fire leaves screen 0, and on screen 1 one DOWN and
 * fire pick the language whose texts come out German. On screen 2 fire answers the sound prompt
 * with the sound on, and no sound is playing yet on screen 3. The second test reaches screen 1 and
 * its loaded language buttons without pressing any key.
 */
package sk.minotra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.GameCanvas;
import sk.minotra.SoundSettings;
import sk.minotra.puzzle.TextResources;
import testkit.Phone;

public class StartTest {

    @Test
    public void splashThenLanguageThenSoundPrompt() {
        Play.start();
        Play.waitScreen(0);
        Play.key(Play.FIRE);
        Play.waitScreen(1);
        Play.key(Play.DOWN);
        Play.key(Play.FIRE);
        Play.waitScreen(2);
        assertEquals("SPRACHE", TextResources.textAbout);
        assertEquals("TON EINSCHALTEN?", TextResources.textSoundPrompt);
        Play.key(Play.FIRE);
        Play.waitScreen(3);
        assertTrue(SoundSettings.enabled);
        assertEquals(0, GameCanvas.sound.playing);
    }

    @Test
    public void splashEndsByItself() {
        Play.start();
        Play.waitScreen(1);
        Phone.waitFor("the language buttons", () -> ((LanguageScene) Play.state("languageScreen")).loaded);
    }
}
