package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import sk.minotra.GameDriver;
import sk.minotra.Settings;
import sk.minotra.game2.GameScene;
import testkit.Phone;

/**
 * The rules of a round, on the board of the running build. The app is hidden, so its own loop stands
 * still and the test steps the board itself.
 */
public class BoardRulesTest {
    private static GameScene scene;
    private static Board board;

    @BeforeClass
    public static void startAndHide() {
        GameDriver.toGame();
        scene = GameDriver.scene();
        board = GameDriver.board();
        // The scene and board are read before hiding and stay the same objects for every test.
        Phone.hide();
    }

    /** A new round in play with the first hero, the bottom pieces bare. */
    private static int[] newRound() {
        settle();
        board.startRound(0);
        // Screen 1 is set by hand, because the hidden app does not move on from the ready screen.
        scene.screen = 1;
        int[] types = (int[]) GameDriver.get(board, "types");
        // Both bottom pieces are made bare, so a chop cannot kill unless a test places a branch.
        types[0] = types[1] = 2;
        return types;
    }

    /** Steps the board until the chopped piece has moved away. */
    private static void settle() {
        // At most 50 steps of 40 ms (2 seconds); it stops as soon as neither busy nor blinking is
        // set.
        for (int i = 0; i < 50 && (((Boolean) GameDriver.get(board, "busy")).booleanValue() || ((Boolean) GameDriver.get(board, "blinking")).booleanValue()); i++) {
            board.update(40);
        }
    }

    private static int charge() {
        return GameDriver.getInt(board, "charge");
    }

    private static void setInt(String field, int value) {
        GameDriver.set(board, field, new Integer(value));
    }

    @Test
    public void branchOnTheHerosSideKills() {
        // on the piece chopped
        newRound()[0] = 1;
        // launch(true) chops on the right and launch(false) on the left, as the cases here show.
        board.launch(true);
        assertTrue(board.isFinished());
        // on the other side: the chop scores
        newRound()[0] = 1;
        board.launch(false);
        settle();
        assertFalse(board.isFinished());
        assertEquals(1, board.getScore());
        // on the next piece, coming down onto the hero
        newRound()[1] = 0;
        // A branch on the left of piece 1 does not kill at the chop; it kills once the trunk has
        // settled and the piece reaches the hero.
        board.launch(false);
        assertFalse(board.isFinished());
        settle();
        assertTrue(board.isFinished());
        // The killing chop scores nothing.
        assertEquals(0, board.getScore());
    }

    @Test
    public void timeBarDrainsRefillsAndRunsOut() {
        newRound();
        // The round starts at 500. A 40 ms step drains 5. A chop adds 31 at speed 0, and the total
        // is capped at 1000: 990 + 31 gives 1000.
        assertEquals(500, charge());
        board.update(40);
        assertEquals(495, charge());
        board.launch(true);
        assertEquals(495 + 31, charge());
        newRound();
        setInt("charge", 990);
        board.launch(true);
        assertEquals(1000, charge());
        newRound();
        // 5 - 5 reaches 0, and the round ends.
        setInt("charge", 5);
        board.update(40);
        assertTrue(board.isFinished());
    }

    @Test
    public void speedRisesEvery25Chops() {
        newRound();
        // 23 + 1 = 24 keeps speed 0; the chop to 25 raises it to 1.
        setInt("score", 23);
        board.launch(true);
        settle();
        assertEquals(0, GameDriver.getInt(board, "speedIndex"));
        // The next piece is made bare so the second chop scores.
        GameDriver.types()[1] = 2;
        board.launch(true);
        settle();
        assertEquals(25, board.getScore());
        assertEquals(1, GameDriver.getInt(board, "speedIndex"));
        // a chop now refills less
        GameDriver.types()[0] = GameDriver.types()[1] = 2;
        int before = charge();
        board.launch(true);
        // At speed 1 a chop adds 30 instead of 31.
        assertEquals(before + 30, charge());
        // the last speed stays
        newRound();
        // speedIndex is a byte field, so a Byte must be passed. At 15 the chop to 50 leaves it at
        // 15.
        GameDriver.set(board, "speedIndex", new Byte((byte) 15));
        setInt("score", 49);
        board.launch(true);
        settle();
        assertEquals(15, GameDriver.getInt(board, "speedIndex"));
    }

    @Test
    public void scoreStopsAt999() {
        newRound();
        // At 999 a chop neither ends the round nor raises the score.
        setInt("score", 999);
        board.launch(false);
        settle();
        assertFalse(board.isFinished());
        assertEquals(999, board.getScore());
    }

    @Test
    public void medalsAndUnlocksFollowTheBestScore() {
        // score, then best score, medal (100/250/400) and unlocked heroes (125/225/325) after it
        int[][] rounds = { { 99, 99, 0, 0 }, { 100, 100, 1, 0 }, { 125, 125, 1, 1 }, { 225, 225, 1, 2 },
                { 250, 250, 2, 2 }, { 325, 325, 2, 3 }, { 400, 400, 3, 3 }, { 50, 400, 3, 3 } };
        for (int i = 0; i < rounds.length; i++) {
            // A branch on the left chopped from the left ends the round at once with the score
            // set.
            newRound()[0] = 0;
            setInt("score", rounds[i][0]);
            board.launch(false);
            assertTrue(board.isFinished());
            assertEquals("best after " + rounds[i][0], rounds[i][1], Settings.levelProgress);
            assertEquals("medal after " + rounds[i][0], rounds[i][2], Settings.coins);
            assertEquals("heroes after " + rounds[i][0], rounds[i][3], Settings.highScore);
        }
    }
}
