package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testkit.Phone;

public class LogoAndLanguageTest {

    @Test
    public void theChosenFlagLoadsItsTextsThenTheLogoLeadsToTheTitle() {
        Drive.start();
        assertTrue(GameMain.screens[6] instanceof LanguageScreen);
        // the fourth of the six flags (two a row) is German
        Phone.key(Drive.RIGHT);
        Phone.key(Drive.DOWN);
        Phone.key(Drive.FIRE);
        // Fire on a flag loads that language's texts before screen 1 shows.
        Drive.screen(1);
        assertTrue(GameMain.screens[1] instanceof MenuScreen);
        assertEquals("BEENDEN?", Resources.dataFiles[0].getString("QUIT"));
        // the logo goes on by its own timer
        Drive.screen(0);
        // Fire on the title opens the main menu.
        Phone.key(Drive.FIRE);
        Drive.screen(3);
    }
}
