package sk.minotra.screen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sk.minotra.game.Texts;
import testkit.Phone;

/** Job 1: splash, language choice, main menu with its three buttons and the HUD. */
public class MenuTest {
    @Test
    public void splashLanguageMenuAndHud() {
        Piano.start();
        // A tap at 120,150 leaves the splash for the language list (state 1).
        Phone.tap(120, 150);
        Piano.waitForState(1);
        MenuAssets languages = (MenuAssets) Piano.get("languageScreen");
        // the second button: DEUTSCH
        Phone.tap(languages.languageStart.position.x, languages.languageStart.position.y);
        Piano.waitForState(3);
        // The menu texts follow the language just chosen.
        assertEquals("TON AN", Texts.soundOn);

        final TimerPanel menu = (TimerPanel) Piano.get("optionsScreen");
        // Input waits until the menu is ready, active and no longer sliding up.
        Phone.waitFor("the logo in place", new Phone.Condition() {
            public boolean holds() {
                return menu.ready && menu.active && !menu.slidingUp;
            }
        });
        // the HUD: level 1 and 100 coins
        assertEquals(1, ((Integer) Piano.get("songIndex")).intValue());
        assertEquals(100, PianoGame.score);

        // the three buttons: the Challenge by touch, the settings and the songs by keys
        Phone.tap(menu.secondButton.position.x, menu.secondButton.position.y);
        Piano.waitForState(5);
        Phone.key(Piano.BACK);
        Piano.waitForState(3);
        // After back, two -4 presses select the settings. The selection is checked before fire is
        // sent.
        Phone.key(-4);
        Phone.key(-4);
        Phone.waitFor("the settings button selected", new Phone.Condition() {
            public boolean holds() {
                return menu.thirdButton.contains(menu.selected.x, menu.selected.y);
            }
        });
        Phone.key(Piano.FIRE);
        Piano.waitForState(6);
        Phone.key(Piano.BACK);
        Piano.waitForState(3);
        // Two -3 presses lead back to the songs button (state 4).
        Phone.key(-3);
        Phone.key(-3);
        Phone.key(Piano.FIRE);
        Piano.waitForState(4);
    }
}
