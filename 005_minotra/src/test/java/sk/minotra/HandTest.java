package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testkit.Phone;

/**
 * Job 4: a hand with each action and the insurance offer, its result and payout, and the next round.
 * A wager of 10 is dealt from a deck of one value; where the game waits for a key a hand's card is set.
 */
public class HandTest {

    private static Object button(int i) {
        return GameDriver.get(GameDriver.screen(), "sideButton" + i);
    }

    private static boolean shown(int i) {
        // A button counts as shown when its moving flag is set.
        return ((Boolean) GameDriver.get(button(i), "moving")).booleanValue();
    }

    /** Waits for the hit and stand buttons, the last the deal shows. */
    private static void awaitButtons() {
        Phone.waitFor("the action buttons", new Phone.Condition() {
            public boolean holds() {
                // Buttons 1 and 4 are the last the deal shows; with them in place and the cursor
                // at 0, the whole row is ready.
                return GameDriver.getInt("optionCursor") == 0 && shown(1) && shown(4);
            }
        });
    }

    private static int count(String field) {
        return ((Integer) GameDriver.get(GameDriver.board(), field)).intValue();
    }

    /** Waits for the result and its payout into the bank, then for the next round's betting. */
    private static void awaitResult(int kind, int bank) {
        // (2,3) is the result; afterwards the next round's betting (2,0) starts with an empty
        // hand.
        GameDriver.await(2, 3);
        GameDriver.awaitInt("resultKind", kind);
        GameDriver.awaitInt("bank", bank);
        // By the time the payout shows in the bank, the wager is already settled to 0.
        assertEquals(0, GameDriver.getInt("wager"));
        GameDriver.await(2, 0);
        assertEquals(0, count("playerCount"));
    }

    @Test
    public void doubleOnTwelveTakesOneCardAndPaysTheDoubledWager() {
        GameDriver.toMenu();
        GameDriver.play();
        GameDriver.betAndDeal(6);
        awaitButtons();
        // 6+6: split (a pair) and double (9 to 12) are offered
        assertTrue(shown(0));
        assertTrue(shown(2));
        // Restacked with 9s after the deal, so the double draws a 9: 6 + 6 + 9 = 21.
        GameDriver.stack(9);
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN);
        GameDriver.awaitInt("optionCursorY", 0);
        Phone.key(GameDriver.FIRE);
        // Doubling takes another 10 from the bank: the wager is 20 and the bank 480.
        GameDriver.awaitInt("wager", 20);
        assertEquals(480, GameDriver.getInt("bank"));
        // 21 in three cards against the dealer's 12: a win, 1:1 on the doubled wager
        GameDriver.await(2, 3);
        assertEquals(3, count("playerCount"));
        // 480 + 2 x 20 = 520.
        awaitResult(1, 520);
    }

    @Test
    public void splitPlaysTwoHandsAndPaysEach() {
        GameDriver.toMenu();
        GameDriver.play();
        GameDriver.betAndDeal(8);
        awaitButtons();
        // 8 + 8 is a pair, but 16 is outside 9 to 12, so button 2 is shown and button 0 is not.
        assertTrue(shown(2));
        assertFalse(shown(0));
        Phone.key(GameDriver.DOWN);
        GameDriver.awaitInt("optionCursorX", 0);
        Phone.key(GameDriver.FIRE);
        // The split hand costs another 10: the wager becomes 20.
        GameDriver.awaitInt("wager", 20);
        Phone.waitFor("two hands of two cards", new Phone.Condition() {
            public boolean holds() {
                return count("leftCount") == 2 && count("rightCount") == 2;
            }
        });
        // stand on the left hand, then on the right one
        GameDriver.keys(GameDriver.DOWN, GameDriver.RIGHT);
        GameDriver.awaitInt("optionCursorZ", 1);
        GameDriver.keys(GameDriver.FIRE, GameDriver.FIRE);
        // 16 and 16 against the dealer's 16 + 8: both hands win, 10 each at 1:1
        GameDriver.await(2, 3);
        // Each hand of 10 returns 20, so bonusAmount is 40 and the bank is 480 + 40 = 520.
        GameDriver.awaitInt("bank", 520);
        assertEquals(40, GameDriver.getInt("bonusAmount"));
        GameDriver.await(2, 0);
    }

    @Test
    public void hitsThenStandPushes() {
        GameDriver.toMenu();
        GameDriver.play();
        GameDriver.betAndDeal(2);
        awaitButtons();
        // Restacked with 7s: the hits give 2 + 2 + 7 = 11, then 18, and the dealer also draws to 2
        // + 2 + 7 + 7 = 18.
        GameDriver.stack(7);
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN);
        GameDriver.awaitInt("optionCursorZ", 0);
        Phone.key(GameDriver.FIRE);
        Phone.waitFor("a third card", new Phone.Condition() {
            public boolean holds() {
                return count("playerCount") == 3;
            }
        });
        // after a hit only hit and stand stay
        assertFalse(shown(3));
        Phone.key(GameDriver.FIRE);
        Phone.waitFor("a fourth card", new Phone.Condition() {
            public boolean holds() {
                return count("playerCount") == 4;
            }
        });
        // RIGHT from hit moves to stand (optionCursorZ 1).
        Phone.key(GameDriver.RIGHT);
        GameDriver.awaitInt("optionCursorZ", 1);
        Phone.key(GameDriver.FIRE);
        // 18 against the dealer's 2+2+7+7: a push gives the wager back
        awaitResult(2, 500);
    }

    @Test
    public void surrenderGivesHalfTheWagerBack() {
        GameDriver.toMenu();
        GameDriver.play();
        GameDriver.betAndDeal(5);
        awaitButtons();
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN, GameDriver.RIGHT);
        GameDriver.awaitInt("optionCursorY", 1);
        Phone.key(GameDriver.FIRE);
        // Half of the 10 comes back: 490 + 5 = 495.
        GameDriver.await(2, 0);
        GameDriver.awaitInt("bank", 495);
        assertEquals(0, GameDriver.getInt("wager"));
    }

    @Test
    public void insuranceAgainstBlackjackPaysTwiceItsStake() {
        GameDriver.toMenu();
        GameDriver.play();
        GameDriver.betAndDeal(11);
        // the dealer shows an ace: insurance is offered, "no" focused
        GameDriver.awaitTrue("winPanelOpen");
        GameDriver.awaitInt("focusIndex", 1);
        // The dealer's second card becomes a 10 while the game waits for the answer: ace and ten
        // make a blackjack.
        GameDriver.setCard("dealerHand", 1, 10);
        Phone.key(GameDriver.LEFT);
        GameDriver.awaitInt("focusIndex", 0);
        // 490 - 5 for the stake, + 10 from the insurance = 495.
        Phone.key(GameDriver.FIRE);
        // the stake (5) is off the bank, the main wager lost, the insurance paid 2 x 5
        awaitResult(5, 495);
    }

    @Test
    public void blackjackPaysThreeToTwo() {
        GameDriver.toMenu();
        GameDriver.play();
        GameDriver.betAndDeal(11);
        GameDriver.awaitTrue("winPanelOpen");
        // ace and ten against the dealer's ace and nine; no insurance
        GameDriver.setCard("playerHand", 1, 10);
        GameDriver.setCard("dealerHand", 1, 9);
        // FIRE answers with the focused "no".
        Phone.key(GameDriver.FIRE);
        awaitButtons();
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN, GameDriver.RIGHT);
        GameDriver.awaitInt("optionCursorZ", 1);
        Phone.key(GameDriver.FIRE);
        // The wager comes back with 3:2: 490 + 10 + 15 = 515.
        awaitResult(0, 515);
    }
}
