package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: the achievement progress of a game is saved and shown in the list after a restart. */
public class AchievementTest {

    @Test
    public void progressShownAfterARestart() {
        Tiles.toMenu(false);
        PlayScreen game = Tiles.play();
        game.level = 2;
        game.score = 880;
        // The three placed tiles merge for 30 points: 880 + 30 = 910, past the 500 goal.
        Tiles.placeByKeys(game, 0, 0);
        Tiles.placeByKeys(game, 1, 0);
        Tiles.placeByKeys(game, 2, 0);
        assertTrue("the goal of 500 points announced", ((Long) Tiles.get(game, "achievementTime")).longValue() > 0);
        Tiles.key(Tiles.RIGHT_SOFT);
        Tiles.awaitMenu(4);

        // Restarts the application, so the list is read back from storage.
        Tiles.toMenu(true);
        Tiles.key(Tiles.DOWN);
        Tiles.key(Tiles.FIRE);
        Tiles.awaitMenu(11);
        int[] progress = (int[]) Tiles.get(Tiles.top(), "levelProgress");
        // best score, best multiplier, levels, then the tiles made of each tier
        assertEquals(910, progress[0]);
        // Multiplier 2 after one merge, level 2, and one tile made of the tier at index 15.
        assertEquals(2, progress[5]);
        assertEquals(2, progress[10]);
        assertEquals(1, progress[15]);
        assertEquals(0, progress[16]);
    }
}
