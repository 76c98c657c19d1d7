/*
 * Checks poker dealing in the keypad build on a table seeded with 15 so that cards and players
 * repeat. One test plays a whole hand through Poker, one starts with only 15 chips and expects the
 * lowest blind, and two press FIRE during and after the dealing of the hole cards. In both dealing
 * cases actionCount must end at two per seat, so skipping finishes the deal but never adds to it.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import sk.minotra.g.GameScreen2;
import sk.minotra.game.GameScreen;
import testkit.Phone;

/** Keypad build, poker by keys, jobs 1 and 2: a hand bet through four rounds and shown down. */
public class KeypadPokerHandTest {

	@Test
	public void aHandIsBetThroughFourRoundsAndShownDown() throws Exception {
		Poker.keypad(15).playsAHandToTheShowdown();
	}

	@Test
	public void aPlayerWithFewChipsSitsAtTheLowestBlindsAndTheTableIsDrawn() throws Exception {
		GameScreen menu = KeypadBuild.toMainMenu();
		// The limit is set after the menu is reached and before play, so the new table starts from
		// 15 chips.
		GameSettings.chipLimit = 15;
		KeypadBuild.play(menu, 0);
		KeypadBuild.skipIntro();
		BidRoundScreen table = GameScreen2.arcadeGame;
		Phone.waitFor("the blinds", () -> Casino.integer(table, "phase") >= 1);
		// With so few chips the table must open at the first entry of BET_VALUES.
		assertEquals(GameConstants.BET_VALUES[0], Casino.integer(table, "betUnit"));
		// Painting onto a 176 by 220 off-screen image must not throw with these small stacks.
		table.paint(Image.createImage(176, 220).getGraphics());
	}

	@Test
	public void skippingTheDealGivesEachSeatTwoCards() throws Exception {
		Poker poker = Poker.keypad(15);
		int seats = toTheDeal(poker);
		// Phase 6 with at most one card per seat on average, so the FIRE press lands while cards
		// are still being dealt.
		Phone.waitFor("some hole cards dealt", () -> poker.i("phase") == 6 && poker.b("dealFinished") && poker.i("actionCount") <= seats);
		poker.key(Poker.FIRE);
		Phone.waitFor("the first round of betting", () -> poker.i("phase") >= 7);
		assertEquals(2 * seats, poker.i("actionCount"));
	}

	@Test
	public void skippingOnceTheCardsAreDealtDealsNoMore() throws Exception {
		Poker poker = Poker.keypad(15);
		int seats = toTheDeal(poker);
		// Here every seat already holds two cards and an action is pending, so FIRE must only move
		// on to betting.
		Phone.waitFor("the hole cards dealt", () -> poker.i("phase") == 6 && poker.i("actionCount") == 2 * seats && poker.b("actionPending"));
		poker.key(Poker.FIRE);
		Phone.waitFor("the first round of betting", () -> poker.i("phase") >= 7);
		assertEquals(2 * seats, poker.i("actionCount"));
	}

	/** Confirms the blinds; returns the seats at the table. */
	private static int toTheDeal(Poker poker) throws Exception {
		// Poker.until presses FIRE only in skippable phases, so the opening blind dialog in phase
		// 0 is confirmed here by hand.
		poker.until("the table", () -> poker.i("phase") >= 0);
		if (poker.b("dialogVisible"))
			poker.key(Poker.FIRE);
		return poker.i("seatCount");
	}
}
