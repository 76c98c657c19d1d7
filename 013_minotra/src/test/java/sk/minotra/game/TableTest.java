/*
 * Tests the blackjack table by driving the running build through the Table and Phone helpers. Each
 * test starts the build, reaches the table, then deals a round with a chosen bet and a fixed card
 * order built with Table.card. It presses buttons and checks the bank (score), the stake (pots),
 * the chips on offer, the hand texts and the settled result. The cards go to the player, the
 * dealer, the player, the dealer, then to whoever draws next. State that changes after a tap is
 * read through Phone.waitFor, which polls until it holds.
 */
package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sk.minotra.game.Table.card;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import sk.minotra.ScoreStore;
import testkit.Phone;

/** The table: betting, the player's actions, the results and payouts, going broke, pausing, saving. */
public class TableTest {

    /**
     * Reads a count kept by the screen's "blackjackTable" object, where Table.number(screen, ...)
     * reads the screen itself.
     */
    private static int count(GameScreen screen, String hand) {
        return Table.number(Table.get(screen, "blackjackTable"), hand);
    }

    @Test
    public void chipsOfTheAffordableValuesAreBetDealtOrCleared() {
        Table.start();
        final GameScreen screen = Table.toTable();
        assertEquals(500, screen.score);
        assertEquals("5 10 50 100 500", Table.chips());
        assertFalse(Table.shown("doubleButtonA"));

        // Staking the whole bank of 500 leaves a score of 0 and no affordable chip, and shows both
        // doubleButton buttons.
        Table.bet(500);
        assertEquals(0, screen.score);
        assertEquals("", Table.chips());
        assertTrue(Table.shown("doubleButtonA"));
        assertTrue(Table.shown("doubleButtonB"));

        // doubleButtonB clears the bet, so the 500 goes back from pots to score.
        Table.tap("doubleButtonB");
        assertEquals(0, screen.pots);
        assertEquals(500, screen.score);
        assertFalse(Table.shown("doubleButtonA"));
        Table.rest("doubleButtonA");

        Table.bet(100);
        Table.bet(10);
        assertEquals(390, screen.score);
        assertEquals(110, screen.pots);
        assertEquals("1 5 10 50 100", Table.chips());
        // Dealing with 100 more on top of the 110 already staked gives 390 - 100 = 290 in the bank
        // and 110 + 100 = 210 in pots.
        Table.round(100, new int[] {card(10, 0), card(10, 1), card(7, 0), card(8, 1)});
        Table.waitState(2, 2);
        assertEquals(290, screen.score);
        assertEquals(210, screen.pots);
        assertEquals(2, count(screen, "playerCardCount"));
        assertEquals(2, count(screen, "splitCardCount"));
    }

    @Test
    public void hitThenStandAndTheDealerDrawsBelowEighteen() {
        Table.start();
        Table.toTable();
        // The player holds 10 + 5 = 15 against the dealer's 10 + 7 = 17, so neither doubling nor
        // splitting is offered.
        final GameScreen screen = Table.round(100, new int[] {card(10, 0), card(10, 1), card(5, 0), card(7, 1)});
        assertTrue(Table.shown("hitButton"));
        assertTrue(Table.shown("standButton"));
        assertTrue(Table.shown("finishButton"));
        assertFalse(Table.shown("doubleDownButton"));
        assertFalse(Table.shown("splitButton"));

        Table.act("hitButton", new int[] {card(4, 0)});
        Phone.waitFor("the third card", () -> count(screen, "playerCardCount") == 3);
        assertEquals("19", Table.get(screen, "topText"));
        // the dealer's 17 takes a 5 and is bust: the 19 wins even money
        Table.act("standButton", new int[] {card(5, 1)});
        // 500 - 100 staked + 200 paid = 600, and the dealer's third card raises splitCardCount to
        // 3.
        assertEquals(600, Table.result());
        assertEquals(3, count(screen, "splitCardCount"));
        assertEquals(1, Table.number(screen, "resultType"));
    }

    @Test
    public void doubleOnlyOnNineToTwelveDoublesTheBetForOneCard() {
        Table.start();
        Table.toTable();
        // The player's 5 + 4 = 9 falls in the range where doubling is offered, against the
        // dealer's 10 + 8 = 18.
        final GameScreen screen = Table.round(100, new int[] {card(5, 0), card(10, 1), card(4, 0), card(8, 1)});
        assertTrue(Table.shown("doubleDownButton"));

        Table.act("doubleDownButton", new int[] {card(10, 0)});
        // The double moves another 100 from the bank into pots: 300 left, 200 staked.
        Phone.waitFor("the bet doubled", () -> screen.pots == 200);
        assertEquals(300, screen.score);
        // 19 against the dealer's 18, with no card asked for after the double
        assertEquals(700, Table.result());
        assertEquals(3, count(screen, "playerCardCount"));
        assertEquals(2, count(screen, "splitCardCount"));
    }

    @Test
    public void splitPlaysBothHandsAndPaysEach() {
        Table.start();
        Table.toTable();
        // A pair of 8s against the dealer's 10 + 9 = 19 offers the split but not the double.
        final GameScreen screen = Table.round(100, new int[] {card(8, 0), card(10, 1), card(8, 2), card(9, 1)});
        assertTrue(Table.shown("splitButton"));
        assertFalse(Table.shown("doubleDownButton"));

        // each hand gets its second card: a king to the left one, a 3 to the right one
        Table.act("splitButton", new int[] {card(13, 0), card(3, 0)});
        // During a split, dealerCardCount is the count this test waits on for the second hand.
        Phone.waitFor("both hands dealt", () -> count(screen, "dealerCardCount") == 2);
        // The split stakes a second 100: 500 - 200 = 300 in the bank, 200 in pots.
        assertEquals(300, screen.score);
        assertEquals(200, screen.pots);
        assertEquals("18", Table.get(screen, "leftText"));
        assertEquals("11", Table.get(screen, "rightText"));
        assertFalse(Table.shown("splitButton"));

        Table.tap("standButton");
        // roundPhase reaching 2 is what this test takes as the right hand's turn.
        Phone.waitFor("the right hand's turn", () -> Table.number(Table.get(screen, "blackjackTable"), "roundPhase") == 2);
        Table.act("hitButton", new int[] {card(9, 3)});
        Phone.waitFor("the right hand's third card", () -> count(screen, "dealerCardCount") == 3);
        Table.tap("standButton");
        // the dealer's 19 beats the left 18 and loses to the right 20
        assertEquals(500, Table.result());
        assertEquals(200, Table.number(screen, "resultPoints"));
        Table.nextRound();

        // a second split starts its two hands afresh
        Table.round(100, new int[] {card(13, 0), card(10, 1), card(12, 2), card(9, 1)});
        Table.act("splitButton", new int[] {card(7, 0), card(3, 0)});
        Phone.waitFor("both hands dealt again", () -> count(screen, "dealerCardCount") == 2);
        assertEquals(2, count(screen, "playerVisibleCount"));
        assertEquals("17", Table.get(screen, "leftText"));
        assertEquals("13", Table.get(screen, "rightText"));
    }

    @Test
    public void surrenderGivesHalfTheBetBack() {
        Table.start();
        Table.toTable();
        final GameScreen screen = Table.round(100, new int[] {card(10, 0), card(10, 1), card(6, 0), card(7, 1)});
        // finishButton gives up the 16 and returns half the stake: 500 - 100 + 50 = 450.
        Table.tap("finishButton");
        Table.waitState(2, 0);
        assertEquals(450, screen.score);
        assertEquals(0, screen.pots);
    }

    @Test
    public void insuranceIsOfferedWhenTheDealerShowsAnAce() {
        Table.start();
        Table.toTable();
        // The dealer's second card is the ace, which opens the insurance offer and keeps hitButton
        // hidden until it is answered.
        final GameScreen screen = Table.round(100, new int[] {card(10, 0), card(1, 1), card(7, 0), card(5, 1)});
        assertTrue(Table.flag(screen, "insuranceOpen"));
        assertFalse(Table.shown("hitButton"));
        // insuranceRight declines, so only the bet of 100 has left the bank.
        Table.tap("insuranceRight");
        Phone.waitFor("the hand going on", () -> Table.shown("hitButton"));
        assertFalse(Table.flag(screen, "insuranceOpen"));
        assertEquals(400, screen.score);
        // 17 stands against the dealer's soft 16, which draws a 2 and stands on soft 18
        Table.act("standButton", new int[] {card(2, 1)});
        assertEquals(400, Table.result());
        assertEquals(4, Table.number(screen, "resultType"));
        assertEquals(3, count(screen, "splitCardCount"));
        Table.nextRound();

        // insured against the dealer's blackjack: the bet of 100 is lost, the insurance of 50 pays 100
        Table.round(100, new int[] {card(10, 0), card(1, 2), card(9, 0), card(13, 1)});
        assertTrue(Table.flag(screen, "insuranceOpen"));
        Table.tap("insuranceLeft");
        assertEquals(350, Table.result());
        assertEquals(5, Table.number(screen, "resultType"));
        assertEquals(2, count(screen, "splitCardCount"));
    }

    @Test
    public void blackjackPaysThreeToTwoAndPushBustAndDealerWinAreSettled() {
        Table.start();
        final GameScreen screen = Table.toTable();
        // blackjack against a dealer who draws to 19
        Table.round(100, new int[] {card(1, 0), card(10, 1), card(13, 0), card(7, 1), card(2, 1)});
        assertEquals(650, Table.result());
        assertEquals(0, Table.number(screen, "resultType"));
        Table.nextRound();

        // 18 against 18 is a push, so the bank stays at 650.
        Table.round(100, new int[] {card(10, 0), card(10, 1), card(8, 0), card(8, 1)});
        Table.tap("standButton");
        assertEquals(650, Table.result());
        assertEquals(2, Table.number(screen, "resultType"));
        Table.nextRound();

        // The king takes 16 to 26, so the 100 is lost. The dealer's hand stays at two cards.
        Table.round(100, new int[] {card(10, 0), card(10, 1), card(6, 0), card(9, 1)});
        Table.act("hitButton", new int[] {card(13, 0)});
        assertEquals(550, Table.result());
        assertEquals(3, Table.number(screen, "resultType"));
        assertEquals(2, count(screen, "splitCardCount"));
        Table.nextRound();

        // a soft 18 stands, and loses to the dealer's 19
        Table.round(100, new int[] {card(1, 0), card(10, 1), card(7, 0), card(9, 1)});
        // A soft hand shows both totals, low then high, separated by a comma.
        assertEquals("8,18", Table.get(screen, "topText"));
        Table.tap("standButton");
        assertEquals(450, Table.result());
        assertEquals(4, Table.number(screen, "resultType"));
        // ScoreStore.score follows the bank once the round is settled.
        assertEquals(450, ScoreStore.score);
    }

    @Test
    public void brokeRefillsTheBankToFiveHundredAndGoesOnOrToTheMenu() {
        Table.start();
        final GameScreen screen = Table.toTable();
        // Staking all 500 and going bust empties the bank, which opens the out-of-money offer.
        Table.round(500, new int[] {card(10, 0), card(10, 1), card(6, 0), card(9, 1)});
        Table.act("hitButton", new int[] {card(13, 0)});
        assertEquals(0, Table.result());
        Phone.waitFor("the out-of-money question", () -> Table.flag(screen, "offerOpen"));
        // offerLeft refills the bank to 500 and stays at the table; offerRight further down
        // refills it too, then leaves.
        Table.tap("offerLeft");
        Table.nextRound();
        assertEquals(500, screen.score);
        assertEquals(500, ScoreStore.score);

        Table.round(500, new int[] {card(10, 0), card(10, 1), card(6, 0), card(9, 1)});
        Table.act("hitButton", new int[] {card(13, 0)});
        assertEquals(0, Table.result());
        Phone.waitFor("the out-of-money question", () -> Table.flag(screen, "offerOpen"));
        Table.tap("offerRight");
        Table.waitState(1, 0);
        assertEquals(500, screen.score);
        assertEquals(500, ScoreStore.score);
    }

    @Test
    public void pauseBarLeadsBackToTheMenuAfterAsking() {
        Table.start();
        final GameScreen screen = Table.toTable();
        Table.round(100, new int[] {card(10, 0), card(10, 1), card(7, 0), card(8, 1)});
        // playButton toggles the action bar on and off.
        Table.tap("playButton");
        Table.waitState(2, 4);
        assertTrue(Table.flag(screen, "actionBarOpen"));
        Table.tap("playButton");
        Table.waitState(2, 2);

        Table.tap("playButton");
        Table.waitState(2, 4);
        // betButton asks before leaving; choiceRight keeps the game going, while choiceLeft goes
        // back.
        Table.tap("betButton");
        Phone.waitFor("the back-to-menu question", () -> Table.flag(screen, "choiceOpen"));
        Table.tap("choiceRight");
        Phone.waitFor("the question closed", () -> !Table.flag(screen, "choiceOpen"));
        Table.tap("betButton");
        Phone.waitFor("the back-to-menu question", () -> Table.flag(screen, "choiceOpen"));
        Table.tap("choiceLeft");
        Table.waitState(1, 0);
    }

    @Test
    public void afterBeingHiddenTheGameAsksToContinue() throws Exception {
        Table.start();
        final GameScreen screen = Table.toTable();
        Table.round(100, new int[] {card(10, 0), card(10, 1), card(7, 0), card(8, 1)});
        // Hiding and showing the canvas should raise the continue question, marked by the
        // transitioning flag; leftPanel answers it.
        Displayable canvas = Phone.hide();
        Phone.show(canvas);
        Phone.waitFor("the continue question", () -> Table.flag(screen, "transitioning"));
        Table.tap("leftPanel");
        Phone.waitFor("the game going on", () -> !Table.flag(screen, "transitioning"));

        // paused and started again by the phone, as when the emulator's window is minimised
        Phone.pauseAndStart();
        Phone.waitFor("the continue question again", () -> Table.flag(screen, "transitioning"));
        Table.tap("leftPanel");
        Phone.waitFor("the game going on again", () -> !Table.flag(screen, "transitioning"));
        // A hit after resuming proves the round survived both interruptions.
        Table.act("hitButton", new int[] {card(2, 0)});
        Phone.waitFor("the third card", () -> count(screen, "playerCardCount") == 3);
    }

    @Test
    public void bankrollComesBackAtTheNextStart() {
        Table.start();
        Table.toTable();
        Table.bet(100);
        Table.bet(100);
        Table.bet(100);
        Table.bet(100);
        // Four bets of 100 and a round of 50 stake 450, and the bust leaves 500 - 450 = 50.
        Table.round(50, new int[] {card(10, 0), card(10, 1), card(6, 0), card(9, 1)});
        Table.act("hitButton", new int[] {card(13, 0)});
        assertEquals(50, Table.result());

        // Zeroing the in-memory score means the 50 read after the restart has to come from the
        // record store the earlier start wrote.
        ScoreStore.score = 0;
        Phone.restart(Table.START, Table.JAD, 240, 400);
        GameScreen screen = Table.toTable();
        assertEquals(50, screen.score);
        assertEquals("1 5 10 50", Table.chips());

        // bet down to 4, where only the chip of 1 is left, and cleared back to 50
        int[] chips = {10, 10, 10, 10, 5, 1};
        for (int i = 0; i < chips.length; i++) {
            Table.bet(chips[i]);
        }
        assertEquals("1", Table.chips());
        Table.tap("doubleButtonB");
        assertEquals(50, screen.score);
        assertEquals("1 5 10 50", Table.chips());
    }
}
