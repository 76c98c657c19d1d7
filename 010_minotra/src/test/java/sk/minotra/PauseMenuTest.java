package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Test;

import testkit.Phone;

public class PauseMenuTest {

    // each test starts the game anew: its MIDlet makes a canvas of its own
    @After
    public void stop() {
        MainMidlet.screen = null;
    }

    private static void pause(WorldScreen game) {
        Phone.key(Drive.RIGHT_SOFT);
        Drive.state(game, 1);
    }

    // the pause menu's item: 0 continue, 1 restart, 2 options
    private static void choose(WorldScreen game, int item) {
        for (int i = 0; i < item; i++) {
            Phone.key(Drive.RIGHT);
        }
        // Right moves the choice one item. Waiting for menuChoice before fire keeps fire from
        // acting on the old item.
        Phone.waitFor("item " + item, () -> ((Integer) Drive.get(game, "menuChoice")).intValue() == item);
        Phone.key(Drive.FIRE);
    }

    @Test
    public void continueRestartOptionsSoundQuitAndHiding() throws Exception {
        Drive.toMainMenu();
        // stage 7 of the day has two minutes
        WorldScreen game = Drive.play(0, 6);
        // The stage's clock is private and read by reflection.
        Countdown clock = (Countdown) Drive.get(game, "levelTimer");

        // the pause stops the clock; continue counts 3-2-1 and plays on
        pause(game);
        int seconds = clock.getSeconds();
        // 1.2 s is more than a second, so a running clock would have dropped at least once.
        Thread.sleep(1200);
        assertEquals(seconds, clock.getSeconds());
        choose(game, 0);
        // State 5 is the 3-2-1 count, then state 0 is play.
        Drive.state(game, 5);
        Drive.state(game, 0);
        Phone.waitFor("the clock going on", () -> clock.getSeconds() < seconds);

        // the left soft key in the pause turns the sound off
        pause(game);
        Phone.key(Drive.LEFT_SOFT);
        Phone.waitFor("sound off", () -> !GameMain.audio.isEnabled());

        // restart: the stage from its start
        game.player.life = 50;
        choose(game, 1);
        // Restart opens the first text (state 4) with the hero back at halfWidth. Each left soft
        // key passes one text: 4, then 3, then play.
        Drive.state(game, 4);
        assertEquals(100, game.player.life);
        assertEquals(GameMain.halfWidth, game.player.position2);
        Phone.key(Drive.LEFT_SOFT);
        Drive.state(game, 3);
        Phone.key(Drive.LEFT_SOFT);
        Drive.state(game, 0);

        // options: the instructions, scrolled with up and down, closed with the right soft key
        pause(game);
        choose(game, 2);
        // State 8 shows the options sub screen.
        Drive.state(game, 8);
        Object options = Drive.get(game, "subScreen");
        assertTrue(options instanceof InstructionsScreen);
        Phone.key(Drive.DOWN);
        Phone.waitFor("the text scrolled", () -> ((Integer) Drive.get(options, "scroll")).intValue() > 0);
        Phone.key(Drive.RIGHT_SOFT);
        Drive.state(game, 1);

        // quit asks first: no goes back to the pause, yes to the main menu
        Phone.key(Drive.RIGHT_SOFT);
        Drive.state(game, 6);
        Phone.key(Drive.RIGHT_SOFT);
        Drive.state(game, 1);
        Phone.key(Drive.RIGHT_SOFT);
        Drive.state(game, 6);
        Phone.key(Drive.LEFT_SOFT);
        Drive.screen(3);

        // another screen taking the phone's display pauses the stage
        WorldScreen again = Drive.play(0, 0);
        // Another Displayable taking the display pauses the stage. The canvas is shown again so
        // the display ends on the game.
        Displayable canvas = Phone.hide();
        Drive.state(again, 1);
        Phone.show(canvas);
    }

    @Test
    public void minimisedAndRestoredTheStagePausesThenPlaysOnWithItsMusic() {
        Drive.toMainMenu();
        WorldScreen game = Drive.play(0, 0);
        // After the application is paused and started again, the stage waits in its pause until
        // the canvas's paused flag clears.
        Phone.pauseAndStart();
        Drive.state(game, 1);
        Phone.waitFor("the game shown again", () -> !((Boolean) Drive.get(MainMidlet.screen, "paused")).booleanValue());
        // Fire continues from the first pause item.
        Phone.key(Drive.FIRE);
        Drive.state(game, 5);
        Drive.state(game, 0);
        // The first entry of the audio's playingIndexes returns to 0 once play resumes.
        Phone.waitFor("the stage's music", () -> ((int[]) Drive.get(GameMain.audio, "playingIndexes"))[0] == 0);
    }
}
