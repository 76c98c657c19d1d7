package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testkit.Phone;

/** Job 5: out of money the bank goes back to 500, and play goes on or the menu comes. */
public class OutOfMoneyTest {

    /** Plays the last 10 of the bank and busts: the out-of-money question opens, "no" focused. */
    private static void loseTheBank() {
        GameDriver.toMenu();
        // With a bank of 10 on both the saved value and the screen, the row offers only 1, 5 and
        // 10.
        GameSettings.savedBank = 10;
        GameDriver.set(GameDriver.screen(), "bank", Integer.valueOf(10));
        GameDriver.play();
        // the chips 1, 5 and 10: the third
        GameDriver.keys(GameDriver.RIGHT, GameDriver.RIGHT);
        GameDriver.awaitInt("cellCursor", 2);
        Phone.key(GameDriver.FIRE);
        GameDriver.awaitInt("wager", 10);
        // nothing left to bet: Deal is focused
        GameDriver.awaitInt("winCursor", 0);
        GameDriver.deal(10);
        Phone.waitFor("hit and stand", new Phone.Condition() {
            public boolean holds() {
                // With the bank at 0 the row holds only hit and stand (mode 3); with money left,
                // the same 10 + 10 shows mode 4.
                return GameDriver.getInt("optionRowMode") == 3;
            }
        });
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN);
        GameDriver.awaitInt("optionCursorZ", 0);
        // A hit on 10 + 10 draws another 10: 30, a bust (resultKind 3).
        Phone.key(GameDriver.FIRE);
        GameDriver.await(2, 3);
        GameDriver.awaitInt("resultKind", 3);
        GameDriver.awaitTrue("betDialogOpen");
        assertEquals(0, GameDriver.getInt("bank"));
        // "no" is focused at first.
        assertEquals(1, GameDriver.getInt("focusIndex"));
    }

    @Test
    public void yesPlaysOnWithFiveHundred() {
        loseTheBank();
        Phone.key(GameDriver.LEFT);
        GameDriver.awaitInt("focusIndex", 0);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(2, 0);
        assertEquals(500, GameDriver.getInt("bank"));
        // The refill is saved as well.
        assertEquals(500, GameSettings.savedBank);
    }

    @Test
    public void noGoesToTheMenuWithFiveHundred() {
        loseTheBank();
        Phone.key(GameDriver.FIRE);
        GameDriver.await(1, 0);
        assertEquals(500, GameDriver.getInt("bank"));
        assertEquals(500, GameSettings.savedBank);
    }
}
