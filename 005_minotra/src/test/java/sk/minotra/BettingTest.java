/*
 * Drives the game in the emulator through GameDriver: each test reaches the betting from the main
 * menu, presses keys, waits for the screen's fields (wager, bank, cursors) and checks that every
 * chip moves its value from the bank to the wager. One test covers chips, Clear bet and Deal; the
 * other covers a bank of 120, where placing the row's top chip leaves fewer affordable chips.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testkit.Phone;

/** Job 3: betting with the chip row, Clear bet and Deal. */
public class BettingTest {

    @Test
    public void chipsMakeTheWagerClearGivesItBackDealDealsFourCards() {
        GameDriver.toMenu();
        GameDriver.play();
        GameDriver.awaitInt("bank", 500);
        // the row holds the five highest chips the bank affords: 5 to 500
        Phone.key(GameDriver.FIRE);
        GameDriver.awaitInt("wager", 5);
        // The chip's value leaves the bank: 500 - 5 = 495.
        assertEquals(495, GameDriver.getInt("bank"));
        // now 1 to 100: the second chip is 5
        GameDriver.keys(GameDriver.RIGHT, GameDriver.FIRE);
        GameDriver.awaitInt("wager", 10);
        assertEquals(490, GameDriver.getInt("bank"));
        // up to Deal, right to Clear bet
        Phone.key(GameDriver.UP);
        GameDriver.awaitInt("winCursor", 0);
        Phone.key(GameDriver.RIGHT);
        GameDriver.awaitInt("winCursor", 1);
        Phone.key(GameDriver.FIRE);
        GameDriver.awaitInt("wager", 0);
        assertEquals(500, GameDriver.getInt("bank"));
        // Places 5 + 5 again, so the wager is 10, then deals from a deck of tens.
        GameDriver.betAndDeal(10);
        Phone.waitFor("four cards dealt", new Phone.Condition() {
            public boolean holds() {
                return ((Integer) GameDriver.get(GameDriver.board(), "playerCount")).intValue() == 2
                        && ((Integer) GameDriver.get(GameDriver.board(), "dealerCount")).intValue() == 2;
            }
        });
        // Dealing takes nothing more from the bank: 10 staked, 500 - 10 = 490.
        assertEquals(10, GameDriver.getInt("wager"));
        assertEquals(490, GameDriver.getInt("bank"));
    }

    @Test
    public void placingTheTopChipOfAShorterRowKeepsTheCursorOnTheRow() {
        GameDriver.toMenu();
        // The saved bank and the screen's bank both become 120 before Play.
        GameSettings.savedBank = 120;
        GameDriver.set(GameDriver.screen(), "bank", Integer.valueOf(120));
        GameDriver.play();
        Phone.waitFor("the chips in place", new Phone.Condition() {
            public boolean holds() {
                return GameDriver.getInt("cellCursor") == 0 && !GameDriver.is("spinnerStarted");
            }
        });
        // the chips 1 to 100: the fifth; 20 left affords only 1, 5 and 10
        GameDriver.keys(GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.RIGHT);
        GameDriver.awaitInt("cellCursor", 4);
        Phone.key(GameDriver.FIRE);
        GameDriver.awaitInt("wager", 100);
        // With 20 left, the cursor moves to index 2, the 10, the last chip still affordable.
        GameDriver.awaitInt("cellCursor", 2);
        Phone.key(GameDriver.FIRE);
        // 100 + 10 = 110 staked, so 120 - 110 = 10 stays in the bank.
        GameDriver.awaitInt("wager", 110);
        assertEquals(10, GameDriver.getInt("bank"));
    }
}
