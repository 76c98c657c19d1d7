/*
 * Plays four moves and an UP key, copies the board, queue, undo step, score, multiplier, turn and
 * cursor, and leaves for the menu. It then starts play again after Tiles.toMenu(true) and checks
 * every copied value against the new screen.
 */
package sk.minotra.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: a game left for the menu comes back as it was at the next start. */
public class ContinueTest {

    @Test
    public void fieldComesBackAfterARestart() {
        Tiles.toMenu(false);
        PlayScreen game = Tiles.play();
        Tiles.placeByKeys(game, 5, 1);
        Tiles.placeByKeys(game, 11, 1);
        Tiles.placeByKeys(game, 17, 1);
        Tiles.placeByKeys(game, 30, 0);
        Tiles.key(Tiles.UP);
        // Clones hold the values as they are now, so the comparison does not depend on what the
        // first screen's arrays hold afterwards.
        int[] cells = (int[]) game.cells.clone();
        int[] queue = (int[]) game.queue.clone();
        int[] undoStep = (int[]) game.undoStep.clone();
        int score = game.score, multiplier = game.multiplier, turn = game.turn, cursor = game.cursor;
        assertTrue(score > 0);
        Tiles.key(Tiles.RIGHT_SOFT);
        Tiles.awaitMenu(4);

        Tiles.toMenu(true);
        PlayScreen again = Tiles.play();
        assertArrayEquals(cells, again.cells);
        assertArrayEquals(queue, again.queue);
        assertArrayEquals(undoStep, again.undoStep);
        assertEquals(score, again.score);
        assertEquals(multiplier, again.multiplier);
        assertEquals(turn, again.turn);
        assertEquals(cursor, again.cursor);
        // No level was completed in these moves, so level 1 is expected back.
        assertEquals(1, again.level);
    }
}
