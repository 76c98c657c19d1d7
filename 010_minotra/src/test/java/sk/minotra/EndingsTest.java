/*
 * Plays the night's stage 16 twice from the level select and checks which ending follows its win.
 * With only the night's first and last stages open, the result leads to state 9, whose left soft
 * key returns to the level select with the day's world. With every stage at three stars, it leads
 * to state 10 and then to screen 9.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testkit.Phone;

public class EndingsTest {

    // plays the night's stage 16 through to its result and goes on
    private static WorldScreen winTheLastStage() {
        Phone.key(Drive.LEFT);
        Phone.key(Drive.FIRE);
        Drive.screen(4);
        WorldScreen game = WorldScreen.getInstance();
        Phone.key(Drive.LEFT_SOFT);
        Drive.state(game, 0);
        // Each call counts one kill with the hero's weapon, and 150 of them reach the stage's
        // goal.
        for (int i = 0; i < 150; i++) {
            game.onCollected(game.player.getWeapon());
        }
        Drive.result(game);
        Phone.key(Drive.FIRE);
        return game;
    }

    @Test
    public void theLastStageEndsTheStoryAndAllStarsGiveTheSecondEnding() {
        Drive.toMainMenu();
        GameMain.saveData[1][0] = 0;
        GameMain.saveData[1][15] = 0;
        GameMain.hasSave = true;
        Drive.toLevelSelect(1);
        WorldScreen game = winTheLastStage();
        Drive.state(game, 9);
        Phone.key(Drive.LEFT_SOFT);
        Drive.screen(8);
        assertEquals(0, Level.world);

        // with every other star won, the same stage gives the second ending, then the credits
        for (int world = 0; world < 2; world++) {
            for (int stage = 0; stage < 16; stage++) {
                GameMain.saveData[world][stage] = 3;
            }
        }
        Phone.key(Drive.RIGHT_SOFT);
        Drive.screen(7);
        Phone.key(Drive.RIGHT);
        Phone.key(Drive.FIRE);
        Drive.screen(8);
        game = winTheLastStage();
        Drive.state(game, 10);
        Phone.key(Drive.LEFT_SOFT);
        Drive.screen(9);
    }
}
