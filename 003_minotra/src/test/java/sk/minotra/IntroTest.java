package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import sk.minotra.util.Rect;
import testkit.Phone;

/** Job 1: the logo, the language choice and the sound question. */
public class IntroTest {
    @Test
    public void logoThenLanguageThenSoundQuestion() {
        GameDriver.start(GameDriver.JAD);
        GameDriver.await(0, 2);
        assertSame(ResourceLoader.images[ResourceLoader.IMG_LOGO], GameDriver.get(GameDriver.scene(), "titleImage"));
        GameDriver.await(0, 3);
        // keys move over the five flags, a touch picks one (the last: Portuguese)
        Phone.key(GameDriver.DOWN);
        Phone.waitFor("the second flag selected", new Phone.Condition() {
            public boolean holds() {
                return GameDriver.getInt(GameDriver.scene(), "selectedSlot") == 1;
            }
        });
        GameDriver.tap(((Rect[]) GameDriver.get(GameDriver.scene(), "listItemRects"))[4]);
        GameDriver.await(0, 4);
        GameDriver.awaitText("titleText", -1, "ATIVAR O SOM?");
        // The language code follows the flag touched, and the question text is already in that
        // language.
        assertEquals("pt", ResourceLoader.lang);
        // touch: the right button answers no
        Phone.tap(230, 290);
        GameDriver.await(1, 0);
        GameDriver.awaitText("menuLabels", 0, "JOGAR");
        assertFalse(Settings.musicEnabled);
    }
}
