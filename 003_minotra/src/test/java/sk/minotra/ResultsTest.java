package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testkit.Phone;

/** Job 5: the results count up the score and show the best score and the medal; replay or back to the heroes. */
public class ResultsTest {
    private static int animValue() {
        return GameDriver.getInt(GameDriver.scene(), "animValue");
    }

    @Test
    public void countUpThenReplayThenHeroSelect() {
        GameDriver.toGame();
        GameDriver.dieWithScore(260);
        GameDriver.await(2, 2);
        Phone.waitFor("the score counting up", new Phone.Condition() {
            public boolean holds() {
                // Both bounds must hold, which catches the count midway and not only at its end.
                return animValue() > 0 && animValue() < 260;
            }
        });
        GameDriver.awaitResults();
        assertEquals(260, animValue());
        assertEquals(260, GameDriver.scene().highScore);
        assertEquals(2, GameDriver.scene().difficulty);
        // replay: a new round, ended at once; the best score stays
        Phone.key(GameDriver.FIRE);
        GameDriver.await(2, 0);
        // Replay starts a new round at score 0.
        assertEquals(0, GameDriver.board().getScore());
        GameDriver.dieWithScore(0);
        GameDriver.awaitResults();
        assertEquals(0, animValue());
        // A round of 0 leaves the best score at 260.
        assertEquals(260, GameDriver.scene().highScore);
        Phone.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(1, 5);
    }
}
