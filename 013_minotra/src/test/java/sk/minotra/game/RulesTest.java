/*
 * Reaches BlackjackTable's private hand totals and outcome rule by reflection. value builds a
 * table with a null argument and fills one hand's cards, count and totals buffer by field name. It
 * then calls that hand's total getter. outcome calls the static resolveOutcome. The same rank
 * lists are checked against all four hands, so their getters must agree.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

import sk.minotra.blackjack.BlackjackTable;
import sk.minotra.blackjack.ListItem;

/** The rules the table plays by: what a hand is worth, and how a hand ends against the dealer's. */
public class RulesTest {

    /**
     * Methods are looked up on BlackjackTable only; a null target serves the static
     * resolveOutcome.
     */
    private static Object call(Object target, String name, Class[] types, Object[] args) throws Exception {
        Method method = BlackjackTable.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    /** The table's four hands: the player's, the dealer's and the two of a split. */
    private static final String[][] HANDS = {
        {"playerHand", "playerCardCount", "playerTotals", "getPlayerTotal"},
        {"splitHand", "splitCardCount", "splitTotals", "getSplitTotal"},
        {"playerVisibleCards", "playerVisibleCount", "playerCountBuf", "getVisibleTotal"},
        {"dealerVisibleCards", "dealerCardCount", "dealerCountBuf", "getDealerVisibleTotal"},
    };

    /**
     * ranks holds card ranks (1 ace, 11 to 13 face cards) and must be at most 12 long, the size of
     * the card array.
     */
    private static int value(String[] hand, int[] ranks) throws Exception {
        BlackjackTable table = new BlackjackTable(null);
        ListItem[] cards = new ListItem[12];
        for (int i = 0; i < ranks.length; i++) {
            // An ace is made with value 11; every other card is worth min(rank, 10), so jack,
            // queen and king count 10, and the suit cycles with i % 4.
            cards[i] = ranks[i] == 1 ? new ListItem("eso", i % 4, 11)
                    : new ListItem(String.valueOf(ranks[i]), i % 4, Math.min(ranks[i], 10));
        }
        Table.set(BlackjackTable.class, table, hand[0], cards);
        Table.set(BlackjackTable.class, table, hand[1], new Integer(ranks.length));
        // A fresh two-int totals buffer on each call keeps one check's total from reaching the
        // next.
        Table.set(BlackjackTable.class, table, hand[2], new int[2]);
        return ((Integer) call(table, hand[3], new Class[0], new Object[0])).intValue();
    }

    @Test
    public void anAceCountsElevenWhileTheHandStaysAtMostTwentyOne() throws Exception {
        for (int h = 0; h < HANDS.length; h++) {
            String hand = HANDS[h][0];
            assertEquals(hand, 20, value(HANDS[h], new int[] {1, 9}));
            // Two aces make 11 + 11 = 22, over 21, so one counts 1: 12.
            assertEquals(hand, 12, value(HANDS[h], new int[] {1, 1}));
            assertEquals(hand, 21, value(HANDS[h], new int[] {1, 13}));
            // 11 + 1 + 9 = 21: the first ace stays 11 and the second drops to 1.
            assertEquals(hand, 21, value(HANDS[h], new int[] {1, 1, 9}));
            // 11 + 9 + 5 = 25 is over 21, so the ace counts 1: 15.
            assertEquals(hand, 15, value(HANDS[h], new int[] {1, 9, 5}));
            // Without an ace nothing is lowered: 10 + 10 + 5 = 25 is returned as it is.
            assertEquals(hand, 25, value(HANDS[h], new int[] {13, 12, 5}));
            assertEquals(hand, 11, value(HANDS[h], new int[] {5, 6}));
        }
    }

    /**
     * Arguments are the player's total, the player's card count and the dealer's total.
     */
    private static int outcome(int player, int cards, int dealer) throws Exception {
        Class[] ints = {int.class, int.class, int.class};
        Object[] args = {new Integer(player), new Integer(cards), new Integer(dealer)};
        return ((Integer) call(null, "resolveOutcome", ints, args)).intValue();
    }

    @Test
    public void theOutcomeIsBlackjackWinPushBustOrDealerWin() throws Exception {
        // The numbers resolveOutcome is expected to return for each result.
        int blackjack = 0, win = 1, push = 2, bust = 3, dealer = 4;
        // 21 on two cards is blackjack; the same 21 on three cards is a plain win.
        assertEquals(blackjack, outcome(21, 2, 18));
        assertEquals(win, outcome(21, 3, 18));
        assertEquals(win, outcome(20, 2, 19));
        // A dealer at 22 has bust, so even a player's 12 wins.
        assertEquals(win, outcome(12, 3, 22));
        assertEquals(push, outcome(18, 2, 18));
        // A two-card 21 against a dealer's 21 is a push, not blackjack.
        assertEquals(push, outcome(21, 2, 21));
        assertEquals(dealer, outcome(17, 2, 19));
        assertEquals(dealer, outcome(20, 2, 21));
        assertEquals(bust, outcome(22, 3, 19));
        // A player over 21 loses as bust even when the dealer has also gone over.
        assertEquals(bust, outcome(22, 3, 23));
    }
}
