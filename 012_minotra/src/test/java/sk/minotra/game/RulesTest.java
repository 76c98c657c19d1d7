/*
 * Checks PlayScreen's rules without the UI: board builds a new game and fills its cells from a
 * string, one character per cell, and place puts a chosen kind at the head of the queue before
 * placing. The tests trace scores, the multiplier, undo, game state and the tier counters in
 * SettingsLoader. Scores follow tiles x 10 x (kind + 1) x multiplier, so three kind 0 at 1x give
 * 30.
 */
package sk.minotra.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import sk.minotra.SettingsLoader;

/** The game's rules: placing, merging, scoring, the multiplier, undo and the ends of a level and a game. */
public class RulesTest {

    @BeforeClass
    public static void startThePhone() {
        // level and game ends write the record stores
        Tiles.start(false);
    }

    private static PlayScreen board(String rows) {
        PlayScreen game = new PlayScreen(null, false, 0);
        game.newGame();
        // the square size the fireworks of a level's end are spread by
        Tiles.set(game, "cellSize", Integer.valueOf(24));
        // A '.' gives EMPTY and a digit c gives kind c - '0', so "05" sets kinds 0 and 5 in the
        // first two squares.
        for (int i = 0; i < game.cells.length; i++) {
            char c = rows.charAt(i);
            game.cells[i] = c == '.' ? PlayScreen.EMPTY : c - '0';
        }
        return game;
    }

    private static boolean place(PlayScreen game, int cell, int kind) {
        // Overwriting the queue head fixes the kind used; the result is place's own, false when
        // the move is refused.
        game.queue[0] = kind;
        return game.place(cell);
    }

    @Test
    public void placesOnFreeSquaresTakingTheQueueInTurn() {
        PlayScreen game = board("0....." + "......" + "......" + "......" + "......" + "......");
        game.queue = new int[] {1, 2, 0};
        // Square 0 is taken, so the move is refused and the turn stays 0; square 35 is free, takes
        // kind 1 from the head, and the queue shifts left by one.
        assertFalse(game.place(0));
        assertEquals(0, game.turn);
        assertTrue(game.place(35));
        assertEquals(1, game.cells[35]);
        assertEquals(2, game.queue[0]);
        assertEquals(0, game.queue[1]);
        assertEquals(1, game.turn);
    }

    @Test
    public void threeOrMoreAlikeSideBySideMerge() {
        // two alike, or three touching only at a corner, stay
        PlayScreen game = board("0....." + ".0...." + "......" + "......" + "......" + "......");
        // Square 2 shares no side with square 0, and square 7 touches it only at a corner, so no
        // group forms.
        place(game, 2, 0);
        assertEquals(0, game.cells[2]);
        assertEquals(0, game.score);
        // an L of four: 4 x 10 x kind 2, into the next kind where the last went
        game = board("11...." + "1....." + "......" + "......" + "......" + "......");
        // Square 12 sits below 6, which is below 0, and 0 is beside 1, so four kind-1 tiles join
        // into one kind 2 at 12.
        place(game, 12, 1);
        assertEquals(2, game.cells[12]);
        assertEquals(PlayScreen.EMPTY, game.cells[0]);
        assertEquals(PlayScreen.EMPTY, game.cells[6]);
        assertEquals(80, game.score);
        assertEquals(2, game.multiplier);
    }

    @Test
    public void mergesChainWithAGrowingMultiplierAndCountTheTiers() {
        int bronze = SettingsLoader.savedD, silver = SettingsLoader.savedE;
        PlayScreen game = board("00.11." + "......" + "......" + "......" + "......" + "......");
        place(game, 2, 0);
        // 3 x 10 x 1 at 1x, then the new tile joins two of kind 1: 3 x 10 x 2 at 2x
        assertEquals(2, game.cells[2]);
        // 30 + 120 = 150 in all; the multiplier rose once per merge, from 1 to 3.
        assertEquals(30 + 120, game.score);
        assertEquals(3, game.multiplier);
        // Each merge adds one tile to its tier's count: the kind 1 made first to savedD, the kind
        // 2 made second to savedE.
        assertEquals(bronze + 1, SettingsLoader.savedD);
        assertEquals(silver + 1, SettingsLoader.savedE);
        assertTrue(SettingsLoader.savedB >= 3);
    }

    @Test
    public void multiplierStopsAtFiveAndFallsBackWithoutAMerge() {
        PlayScreen game = board("00.11." + "22.33." + "44...." + "......" + "......" + "......");
        game.level = 5;
        game.multiplier = 4;
        // From 4, the first merge at square 2 raises the multiplier to 5 and the second holds it
        // there; the merge at 8 keeps 5, and a lone tile at 35 drops it to 1.
        place(game, 2, 0);
        assertEquals(5, game.multiplier);
        place(game, 8, 2);
        assertEquals(5, game.multiplier);
        place(game, 35, 0);
        assertEquals(1, game.multiplier);
    }

    @Test
    public void threeOfTheLastKindVanish() {
        PlayScreen game = board("55...." + "......" + "......" + "......" + "......" + "......");
        place(game, 2, 5);
        assertEquals(game.cells.length, game.emptyCells());
        // Kind 5 merges into nothing: 3 x 10 x 6 at 1x gives 180, and the three squares are
        // emptied.
        assertEquals(180, game.score);
    }

    @Test
    public void undoTakesOneMoveBack() {
        PlayScreen game = board("00...." + "......" + "......" + "......" + "......" + "......");
        int[] cells = (int[]) game.cells.clone();
        game.queue = new int[] {0, 1, 2};
        game.place(2);
        // Undo puts back the cells, queue, score, multiplier and turn of the one stored move, then
        // clears undoStep so a second undo returns false.
        assertTrue(game.undo());
        assertArrayEquals(cells, game.cells);
        assertArrayEquals(new int[] {0, 1, 2}, game.queue);
        assertEquals(0, game.score);
        assertEquals(1, game.multiplier);
        assertEquals(0, game.turn);
        assertFalse(game.undo());
        assertNull(game.undoStep);
    }

    @Test
    public void levelEndsAtItsScoreAndTheNextStartsOnAnEmptyBoard() {
        assertEquals(300, PlayScreen.levelTarget(1));
        assertEquals(900, PlayScreen.levelTarget(2));
        PlayScreen game = board("00...." + "......" + "......" + "......" + "......" + "......");
        // Three kind 0 add 30: from 269 the score ends at 299, one short of 300; from 270 it
        // reaches 300 and ends the level.
        game.score = 269;
        place(game, 2, 0);
        assertEquals(PlayScreen.PLAYING, game.state);
        game = board("00...." + "......" + "......" + "......" + "......" + "......");
        game.score = 270;
        place(game, 2, 0);
        assertEquals(PlayScreen.LEVEL_DONE, game.state);
        assertTrue(SettingsLoader.savedC >= 1);
        // While the level is done, undo and placing are refused until nextLevel raises the level
        // and empties the board.
        assertFalse(game.undo());
        assertFalse(place(game, 3, 0));
        game.nextLevel();
        assertEquals(2, game.level);
        assertEquals(game.cells.length, game.emptyCells());
        assertEquals(PlayScreen.PLAYING, game.state);
    }

    @Test
    public void fullBoardEndsTheGame() {
        // Alternating 0 and 1 leave no three alike, so kind 2 on the last free square fills the
        // board without a merge.
        PlayScreen game = board("010101" + "101010" + "010101" + "101010" + "010101" + "10101.");
        place(game, 35, 2);
        assertEquals(PlayScreen.GAME_OVER, game.state);
        assertFalse(game.undo());
        // the last square freed by a merge leaves the game going
        game = board("010101" + "101010" + "010101" + "101010" + "010122" + "10102.");
        // Kind 2 at 35 joins the 2s at 34, 29 and 28, a group of four, which frees squares.
        place(game, 35, 2);
        assertEquals(PlayScreen.PLAYING, game.state);
    }
}
