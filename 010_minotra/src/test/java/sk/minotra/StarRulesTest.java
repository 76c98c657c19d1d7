/*
 * Holds the day's first stage at the quit question and gives it ten kills. It then sets the hero's
 * life and runs the goal check to read the stars: under 60 gives one, 60 to 80 gives two, and
 * above 80 gives three. saveData keeps the best result, and surviving stage 16 opens the night.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;


public class StarRulesTest {

    private static int stars(WorldScreen game, int life) {
        game.player.life = life;
        // the goal check a job runs every two seconds
        game.onValue(3);
        return ((Integer) Drive.get(game, "brief")).intValue();
    }

    @Test
    public void starsByLifeTheBestKeptTheNextStageAndTheNightOpened() {
        Drive.toMainMenu();
        WorldScreen game = Drive.play(0, 0);
        Drive.hold(game);
        for (int i = 0; i < 10; i++) {
            game.onCollected(game.player.getWeapon());
        }
        // A life of 59 gives one star and already opens stage 2 in saveData. Setting 1 after 81
        // still leaves 3 saved.
        assertEquals(1, stars(game, 59));
        assertEquals(1, GameMain.saveData[0][0]);
        assertEquals(0, GameMain.saveData[0][1]);
        assertEquals(2, stars(game, 60));
        assertEquals(2, stars(game, 80));
        assertEquals(3, stars(game, 81));
        assertEquals(1, stars(game, 1));
        assertEquals(3, GameMain.saveData[0][0]);

        // the day's last stage, survived, opens the night
        assertFalse(GameMain.hasSave);
        Level.stage = 15;
        game.onDialogEvent(40);
        assertEquals(0, GameMain.saveData[1][0]);
        assertTrue(GameMain.hasSave);
    }
}
