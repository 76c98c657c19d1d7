/*
 * Checks Board's static hand rules with plain numbers: handTotals for several hands, best for
 * choosing a total, and outcome for a player's total against the dealer's.
 */
package sk.minotra.sprite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The table's rules: counting a hand and a hand's result against the dealer's. */
public class BoardRulesTest {

    /**
     * Builds cards from the given values, each with 0 as the second argument, and returns
     * handTotals's two slots.
     */
    private static int[] count(int[] values) {
        Card[] hand = new Card[values.length];
        for (int i = 0; i < values.length; i++) {
            hand[i] = new Card(values[i], 0);
        }
        return Board.handTotals(hand, hand.length, new int[2]);
    }

    @Test
    public void anAceCountsElevenWhileTheHandStaysUnder21() {
        assertArrayEquals(new int[] { 17, -1 }, count(new int[] { 10, 7 }));
        // An ace gives two totals while the high one stays under 21, so 11 and 6 give 7 and 17; at
        // 21 or more, one total stays and the second slot is -1.
        assertArrayEquals(new int[] { 7, 17 }, count(new int[] { 11, 6 }));
        assertArrayEquals(new int[] { 2, 12 }, count(new int[] { 11, 11 }));
        assertArrayEquals(new int[] { 21, -1 }, count(new int[] { 11, 10 }));
        assertArrayEquals(new int[] { 21, -1 }, count(new int[] { 11, 5, 5 }));
        assertArrayEquals(new int[] { 17, -1 }, count(new int[] { 11, 9, 7 }));
        assertArrayEquals(new int[] { 26, -1 }, count(new int[] { 10, 6, 10 }));
        assertEquals(17, Board.best(count(new int[] { 11, 6 })));
        assertEquals(26, Board.best(count(new int[] { 10, 6, 10 })));
    }

    @Test
    public void outcomes() {
        // 0 blackjack, 1 win, 2 push, 3 bust, 4 the dealer wins
        assertEquals(0, Board.outcome(21, 2, 20));
        // A 21 gives 0 with 2 as the second argument but a plain win, 1, with 3.
        assertEquals(1, Board.outcome(21, 3, 20));
        assertEquals(2, Board.outcome(21, 2, 21));
        assertEquals(4, Board.outcome(20, 2, 21));
        assertEquals(3, Board.outcome(22, 3, 21));
        assertEquals(3, Board.outcome(22, 3, 25));
        assertEquals(1, Board.outcome(12, 3, 25));
        assertEquals(1, Board.outcome(19, 2, 18));
        assertEquals(2, Board.outcome(18, 2, 18));
        assertEquals(4, Board.outcome(17, 2, 18));
    }
}
