package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import testkit.Phone;

/** Job 6: the in-game menu, and the "continue?" question after the game was hidden or paused. */
public class InGameMenuTest {

    /** From the betting: up to the menu button, which opens the in-game menu on its first item. */
    private static void openMenu() {
        // UP from the chip row focuses the menu button (focusIndex 0).
        Phone.key(GameDriver.UP);
        GameDriver.awaitInt("focusIndex", 0);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(2, 4);
    }

    @Test
    public void resumeSoundAndExitToTheMenuWithConfirmation() {
        GameDriver.toMenu();
        GameDriver.play();
        openMenu();
        GameDriver.awaitTrue("infoOpen");
        // the second item turns the sound off
        Phone.key(GameDriver.DOWN);
        GameDriver.awaitInt("focusIndex", 1);
        Phone.key(GameDriver.FIRE);
        // The sound is checked on the static setting.
        GameDriver.awaitSoundOff();
        // the first resumes the betting
        Phone.key(GameDriver.UP);
        GameDriver.awaitInt("focusIndex", 0);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(2, 0);
        assertFalse(GameDriver.is("infoOpen"));
        // the third asks; "no" (focused) stays, "yes" goes to the main menu
        Phone.key(GameDriver.FIRE);
        // After resuming, the menu button keeps the focus, so FIRE opens the menu again.
        GameDriver.await(2, 4);
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN);
        GameDriver.awaitInt("focusIndex", 2);
        Phone.key(GameDriver.FIRE);
        GameDriver.awaitTrue("bannerOpen");
        // "no" (bannerFocus 1) is focused when the question opens.
        GameDriver.awaitInt("bannerFocus", 1);
        Phone.key(GameDriver.FIRE);
        Phone.waitFor("the question closed", new Phone.Condition() {
            public boolean holds() {
                return !GameDriver.is("bannerOpen");
            }
        });
        // After "no" the in-game menu (2,4) is still open.
        assertEquals(4, GameDriver.getInt("subState"));
        Phone.key(GameDriver.FIRE);
        GameDriver.awaitTrue("bannerOpen");
        // LEFT moves to "yes".
        GameDriver.keys(GameDriver.LEFT, GameDriver.FIRE);
        GameDriver.await(1, 0);
    }

    @Test
    public void hiddenAndShownAsksToContinue() {
        GameDriver.toMenu();
        GameDriver.play();
        // The same displayable that was hidden is shown again.
        Displayable shown = Phone.hide();
        Phone.show(shown);
        // transitioning is set while the question is up; MENU answers it and clears the flag.
        GameDriver.awaitTrue("transitioning");
        GameDriver.awaitText("winDialog", "lines", "CONTINUE?");
        Phone.key(GameDriver.MENU);
        Phone.waitFor("the question answered", new Phone.Condition() {
            public boolean holds() {
                return !GameDriver.is("transitioning");
            }
        });
        // Back at the betting (2,0), where play was before hiding.
        assertEquals(2, GameDriver.getInt("state"));
        assertEquals(0, GameDriver.getInt("subState"));
    }

    @Test
    public void pausedAndStartedAsksToContinueAndPlaysTheHandOn() {
        GameDriver.toMenu();
        GameDriver.play();
        GameDriver.betAndDeal(10);
        // A pause and start of the app during a hand asks the same question.
        Phone.pauseAndStart();
        GameDriver.awaitText("winDialog", "lines", "CONTINUE?");
        Phone.key(GameDriver.MENU);
        // back at the table, the hit and stand buttons in place and the chips gone
        Phone.waitFor("the action buttons", new Phone.Condition() {
            public boolean holds() {
                Object stand = GameDriver.get(GameDriver.screen(), "sideButton4");
                return GameDriver.getInt("optionCursor") == 0 && !GameDriver.is("spinning")
                        && ((Boolean) GameDriver.get(stand, "moving")).booleanValue();
            }
        });
        // the first key after the answer is skipped; then down to hit and right to stand
        GameDriver.keys(GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.RIGHT);
        GameDriver.awaitInt("optionCursorZ", 1);
        Phone.key(GameDriver.FIRE);
        // 20 against 20 gives the wager back; the next round bets and deals
        GameDriver.await(2, 3);
        GameDriver.awaitInt("bank", 500);
        GameDriver.await(2, 0);
        // A second bet and deal shows that the resumed hand ended in an ordinary round.
        GameDriver.betAndDeal(10);
    }

    @Test
    public void backFromTheContinueQuestionOverTheMenuOfAHandGoesToTheMainMenu() {
        GameDriver.toMenu();
        GameDriver.play();
        GameDriver.betAndDeal(10);
        Phone.waitFor("the action buttons", new Phone.Condition() {
            public boolean holds() {
                // After the deal, the menu button holds the focus (focusIndex 0).
                return GameDriver.getInt("optionCursor") == 0 && GameDriver.getInt("focusIndex") == 0;
            }
        });
        // the menu button is focused after the deal: the in-game menu opens over the hand
        Phone.key(GameDriver.FIRE);
        GameDriver.await(2, 4);
        // Hidden while the in-game menu (2,4) is open over the hand.
        Displayable shown = Phone.hide();
        Phone.show(shown);
        GameDriver.awaitTrue("transitioning");
        Phone.key(GameDriver.BACK);
        GameDriver.await(1, 0);
    }
}
