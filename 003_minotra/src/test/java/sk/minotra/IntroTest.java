package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import testkit.Phone;

/** Job 1: the logo, the language choice and the sound question. */
public class IntroTest {
    @Test
    public void logoThenLanguageThenSoundQuestion() {
        GameDriver.start(GameDriver.JAD);
        GameDriver.await(0, 2);
        assertSame(ResourceLoader.images[ResourceLoader.IMG_LOGO], GameDriver.get(GameDriver.scene(), "titleImage"));
        GameDriver.await(0, 3);
        // keys: down to the second flag (German) and fire
        Phone.key(GameDriver.DOWN);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(0, 4);
        assertEquals("de", ResourceLoader.lang);
        assertEquals("TON EINSCHALTEN?", GameDriver.get(GameDriver.scene(), "titleText"));
        // touch: the right button answers no
        Phone.tap(230, 290);
        GameDriver.await(1, 0);
        assertFalse(Settings.musicEnabled);
        assertEquals("SPIELEN", ((String[]) GameDriver.get(GameDriver.scene(), "menuLabels"))[0]);
    }
}
