package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testkit.Phone;

public class ResultTest {

    private static boolean won(WorldScreen game) {
        return ((Boolean) Drive.get(game, "levelWon")).booleanValue();
    }

    @Test
    public void aWonStageGivesStarsAndTheNextOneAFailedOneIsRetried() {
        Drive.toMainMenu();
        WorldScreen game = Drive.play(0, 0);
        // ten zombies die (an enemy's death counts this way)
        for (int i = 0; i < 10; i++) {
            game.onCollected(game.player.getWeapon());
        }
        Drive.result(game);
        assertTrue(won(game));
        // Full life gives three stars and opens stage 2 at 0.
        assertEquals(3, GameMain.saveData[0][0]);
        assertEquals(0, GameMain.saveData[0][1]);

        // next: stage 2, from its texts
        Phone.key(Drive.FIRE);
        // Fire on a won result opens the next stage at its first text, state 4.
        Drive.state(game, 4);
        assertEquals(1, Level.stage);
        Phone.key(Drive.LEFT_SOFT);
        Drive.state(game, 3);
        Phone.key(Drive.LEFT_SOFT);
        Drive.state(game, 0);

        // the hero dies: the stage is lost and can only be tried again
        game.player.takeDamage(100);
        Drive.result(game);
        assertFalse(won(game));
        // Fire on a lost result restarts the same stage, with full life.
        Phone.key(Drive.FIRE);
        Drive.state(game, 4);
        assertEquals(1, Level.stage);
        assertEquals(100, game.player.life);
    }
}
