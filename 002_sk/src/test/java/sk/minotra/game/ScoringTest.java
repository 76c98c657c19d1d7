package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import testkit.Phone;

/**
 * The scoring rules of a finished hole: three stars under par, two at par, one under nine shots,
 * none at nine; the best stars and the fewest shots are kept; over 120 stars in a mode win its trophy.
 */
public class ScoringTest {

    /** Ends the hole being played as if the ball had dropped after the given shots. */
    private static int finish(final LevelScreen screen, int level, int shots) {
        // The fields are set while paused, and levelDone goes in just before unpausing. This way
        // the game scores the hole only once all of them are in place.
        Fields.set(screen, "paused", Boolean.TRUE);
        Fields.set(screen, "selectedLevel", new Integer(level));
        Fields.set(screen, "currentLevel", new Integer(level));
        Fields.set(screen, "shotCount", new Integer(shots));
        Fields.set(screen, "resultShown", Boolean.FALSE);
        Fields.set(screen, "resultDone", Boolean.FALSE);
        Fields.set(screen, "hudStage", new Integer(0));
        // phaseTime starts at 0 so that its rise above 0 marks the scoring of this hole, not of an
        // earlier one.
        Fields.set(screen, "phaseTime", new Integer(0));
        Fields.set(screen, "levelDone", Boolean.TRUE);
        Fields.set(screen, "paused", Boolean.FALSE);
        Phone.waitFor("the hole scored", new Phone.Condition() {
            public boolean holds() {
                return Fields.num(screen, "phaseTime") > 0;
            }
        });
        return Fields.num(screen, "starCount");
    }

    private static int at(LevelScreen screen, String list, int level) {
        return ((Integer) ((Vector) Fields.get(screen, list)).elementAt(level)).intValue();
    }

    @Test
    public void starsRecordsAndTrophy() {
        Golf.start();
        LevelScreen screen = Golf.toFirstHole(Golf.toMainMenu());
        // the first hole's par is 3
        assertEquals(1, finish(screen, 0, 4));
        assertEquals(1, at(screen, "stats0", 0));
        assertEquals(4, at(screen, "best0", 0));
        assertEquals(0, finish(screen, 0, 9));
        assertEquals(4, at(screen, "best0", 0));
        assertEquals(1, finish(screen, 0, 8));
        assertEquals("the fewest shots stay", 4, at(screen, "best0", 0));
        assertEquals(2, finish(screen, 0, 3));
        assertEquals(3, finish(screen, 0, 2));
        // Par again gives two stars, but the three kept from the round before stay.
        assertEquals(3, finish(screen, 0, 3) + 1);
        assertEquals("the most stars stay", 3, at(screen, "stats0", 0));
        assertEquals(2, at(screen, "best0", 0));
        // the tenth hole's par is 5
        assertEquals(3, finish(screen, 9, 4));
        assertEquals(2, finish(screen, 9, 5));
        assertEquals(1, finish(screen, 9, 6));
        Fields.waitFlag(screen, "resultShown", true);
        // The best stars per hole add up: three on the first hole plus three on the tenth make 6.
        assertEquals(6, Fields.num(screen, "starsWorld0"));

        // 40 holes of three stars and one more: 122 of 135, the trophy
        Vector stars = (Vector) Fields.get(screen, "stats0");
        for (int level = 0; level < 40; level++) {
            stars.setElementAt(new Integer(3), level);
        }
        // The 40 holes at three stars make 120. Two more on hole 44 make 122, which is over 120.
        assertEquals(2, finish(screen, 44, 8));
        Golf.waitState(screen, 1);
        assertEquals(122, Fields.num(screen, "starsWorld0"));
        // The trophy page is the third page, and it comes with the celebration.
        assertEquals(3, Fields.num(screen, "page"));
        assertTrue(Fields.flag(screen, "celebrating"));
    }
}
