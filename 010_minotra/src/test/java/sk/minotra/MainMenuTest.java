package sk.minotra;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testkit.Phone;

public class MainMenuTest {

    /**
     * 0 is the menu and 1 is its quit question.
     */
    private static int state(Object menu) {
        return ((Integer) Drive.get(menu, "state")).intValue();
    }

    @Test
    public void soundQuitConfirmationAndAbout() {
        Drive.toMainMenu();
        Object menu = GameMain.screens[3];
        assertTrue(menu instanceof MainMenuScreen);

        // the left soft key turns the sound off and on
        Phone.key(Drive.LEFT_SOFT);
        // The key acts on the game's thread, so the sound flag is waited for rather than read at
        // once.
        Phone.waitFor("sound off", () -> !GameMain.audio.isEnabled());
        Phone.key(Drive.LEFT_SOFT);
        Phone.waitFor("sound on", () -> GameMain.audio.isEnabled());

        // the right soft key asks to quit; its right soft key takes the question back
        Phone.key(Drive.RIGHT_SOFT);
        Phone.waitFor("the quit question", () -> state(menu) == 1);
        Phone.key(Drive.RIGHT_SOFT);
        Phone.waitFor("the menu again", () -> state(menu) == 0);

        // the bottom item opens About, whose right soft key comes back
        Phone.key(Drive.UP);
        Phone.key(Drive.FIRE);
        Drive.screen(9);
        // About is screen 9, a LoadingScreen.
        assertTrue(GameMain.screens[9] instanceof LoadingScreen);
        Phone.key(Drive.RIGHT_SOFT);
        Drive.screen(3);
    }
}
