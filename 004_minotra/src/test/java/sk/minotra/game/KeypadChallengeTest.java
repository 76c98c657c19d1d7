/*
 * Drives the keypad build from the main menu through screen 5 into a game, hits the lowest tile
 * three times, then waits for the result and rank panels; the timer's text must equal the stored
 * best and the highScores counter shown once screen 5 is reached again.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.Settings;
import sk.minotra.score.Game;
import sk.minotra.ui.Counter;
import sk.minotra.screen.Piano;
import testkit.Phone;

/** 128x160 job 5: the Challenge, endless random rows, and its best time kept. */
public class KeypadChallengeTest {
    @Test
    public void endlessRowsAndBestTime() {
        Keypad.start();
        Keypad.toMenu();
        // Key code -4 then fire leads from the main menu to screen 5, and fire there starts the
        // game, screen 7.
        Phone.key(-4);
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(5);
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(7);
        assertTrue(Game.loaded);
        final GameScene game = Keypad.game();
        Keypad.begin(game);
        for (int i = 0; i < 3; i++) {
            Piano.hitLowest(game, false);
        }
        // a tile that goes by ends it: the time lasted is the best one
        Phone.waitFor("the Challenge result", new Phone.Condition() {
            public boolean holds() {
                return game.resultPanelShown && game.rankPanel.active;
            }
        });
        // A positive timer shows that time was counted before the round ended.
        assertTrue(game.timer.value > 0);
        assertEquals(game.timer.text, Settings.highScoreData);
        Phone.key(Keypad.BACK);
        Keypad.waitForState(3);
        // The same keys reach screen 5 again, where the stored best has to show.
        Phone.key(-4);
        Phone.key(Keypad.FIRE);
        Keypad.waitForState(5);
        assertEquals(game.timer.text, ((Counter) Keypad.get("highScores")).text);
    }
}
