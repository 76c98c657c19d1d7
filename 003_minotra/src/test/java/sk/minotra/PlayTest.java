package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.game.Board;
import testkit.Phone;

/** Job 4: the ready screen, chopping, the draining time bar, the countdown after a pause, a branch that kills. */
public class PlayTest {
    private static int score() {
        return GameDriver.board().getScore();
    }

    @Test
    public void chopPauseCountdownUntilABranchKills() {
        GameDriver.toGame();
        final Board board = GameDriver.board();
        // toMenu answered yes to sound.
        assertTrue(GameDriver.scene().soundOn);
        // the three bottom pieces are bare: the first chop from the ready screen scores
        GameDriver.chop(0);
        GameDriver.await(2, 1);
        Phone.waitFor("a point", new Phone.Condition() {
            public boolean holds() {
                return score() == 1;
            }
        });
        // The charge is recorded here, and the wait below passes only once it has dropped below
        // this value.
        final int charge = GameDriver.getInt(board, "charge");
        Phone.waitFor("the time bar draining", new Phone.Condition() {
            public boolean holds() {
                return GameDriver.getInt(board, "charge") < charge;
            }
        });
        // the pause button, then back: a 3-2-1 countdown in which taps do nothing
        Phone.tap(230, 290);
        GameDriver.await(2, 3);
        Phone.tap(230, 290);
        GameDriver.await(2, 0);
        assertFalse(GameDriver.scene().soundOn);
        Phone.waitFor("the countdown at 3", new Phone.Condition() {
            public boolean holds() {
                return ((char[]) GameDriver.get(board, "countdownChars"))[0] == '3';
            }
        });
        // This tap falls in the countdown: the screen moves on to play, but the score stays 1.
        GameDriver.chop(1);
        GameDriver.await(2, 1);
        assertEquals(1, score());
        // chop on the bare side until a branch on the hero's side ends the round
        while (!board.isFinished()) {
            GameDriver.awaitChopReady();
            int[] types = GameDriver.types();
            final int points = score();
            // types[0] is the piece chopped: chopping on its branch side ends the round at once. A
            // branch on types[1] comes down onto the hero after a chop on that side.
            if (types[0] != 2) {
                GameDriver.chop(types[0]);
            } else if (types[1] != 2) {
                GameDriver.chop(types[1]);
            } else {
                // Both pieces are bare, so the chop scores; continue skips the round-over wait,
                // which would never pass here.
                GameDriver.chop(0);
                Phone.waitFor("a point", new Phone.Condition() {
                    public boolean holds() {
                        return score() == points + 1;
                    }
                });
                continue;
            }
            Phone.waitFor("the round over", new Phone.Condition() {
                public boolean holds() {
                    return board.isFinished();
                }
            });
        }
        GameDriver.await(2, 2);
    }
}
