/*
 * Checks the slot machine's scoring on Board objects built directly, without the game running. The
 * showing helper fills the three visible rows of each reel and scores the lines, and each test
 * then reads the payout, the won-line flags, the bonus state, the weighted symbol choice or the
 * fitted bet. Every test makes its own boards, so no state passes between them.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The slot machine's rules: the paylines and the pay table, the bonus, the weighted reels, the bet fitted to the credits. */
public class SlotRulesTest {

	/** A machine showing three rows (top, middle, bottom; each reel 0 to 2), betting on some lines. */
	private static Board showing(int[] top, int[] middle, int[] bottom, int lines, int bet) {
		Board b = new Board();
		b.symbolsA = new int[10];
		b.symbolsB = new int[10];
		b.symbolsC = new int[10];
		for (int i = 0; i < 3; i++) {
			// Only positions 0 to 2 of each ten-symbol strip are written: index 2 is the top row
			// and 0 the bottom.
			b.reel(i)[2] = top[i];
			b.reel(i)[1] = middle[i];
			b.reel(i)[0] = bottom[i];
		}
		b.lines = lines;
		b.betPerLine = bet;
		// Scoring runs here, so callers read payout, wonFlags and the bonus fields straight from
		// the returned board.
		b.scoreLines();
		return b;
	}

	@Test
	public void threeOfASymbolOnAnActiveLinePayTheirMultipleOfTheBetPerLine() {
		Board b = showing(Slots.TOP, Slots.SEVENS, Slots.BOTTOM, 9, 2);
		assertEquals(2000, b.payout);
		assertTrue(b.wonFlags[0]);
		assertEquals(2000, b.wonLines[0]);
		// Symbol 2 pays 50 times (100 / 2) and symbol 5 pays 5 times (10 / 2); two sevens with a
		// different third symbol pay nothing.
		assertEquals(100, showing(Slots.TOP, new int[] { 2, 2, 2 }, Slots.BOTTOM, 9, 2).payout);
		assertEquals(10, showing(Slots.TOP, new int[] { 5, 5, 5 }, Slots.BOTTOM, 9, 2).payout);
		assertEquals(0, showing(Slots.TOP, new int[] { 1, 1, 9 }, Slots.BOTTOM, 9, 2).payout);
	}

	@Test
	public void theBarsMixedPayAnyAndEachLineFollowsItsRows() {
		// The mixed row 2, 4, 3 pays 15 times the bet per line (30 / 2).
		assertEquals(30, showing(Slots.TOP, new int[] { 2, 4, 3 }, Slots.BOTTOM, 9, 2).payout);
		Board vee = showing(new int[] { 9, 5, 9 }, new int[] { 8, 9, 10 }, new int[] { 6, 7, 8 }, 9, 1);
		assertEquals(15, vee.payout);
		assertTrue(vee.wonFlags[7]);
		assertEquals(0, showing(new int[] { 9, 5, 9 }, new int[] { 8, 9, 10 }, new int[] { 6, 7, 8 }, 7, 1).payout);
		// With two lines, the top row of tens adds 25 to the sevens' 1000; with one line, only the
		// middle line counts.
		assertEquals(1025, showing(new int[] { 10, 10, 10 }, Slots.SEVENS, Slots.BOTTOM, 2, 1).payout);
		assertEquals(1000, showing(new int[] { 10, 10, 10 }, Slots.SEVENS, Slots.BOTTOM, 1, 1).payout);
	}

	@Test
	public void bonusSymbolsOnTwoOrThreeReelsGiveThreeOrFiveFreeSpins() {
		// Two bonus symbols, both on reel 0, raise the bonus level to 1 but do not make the bonus
		// ready.
		Board b = showing(new int[] { 0, 6, 7 }, new int[] { 0, 9, 10 }, Slots.BOTTOM, 9, 1);
		assertEquals(1, b.bonusLevel);
		assertFalse(b.bonusReady);
		b = showing(new int[] { 0, 6, 7 }, Slots.MIDDLE, new int[] { 6, 0, 8 }, 9, 1);
		assertTrue(b.bonusReady);
		b.collectBonus();
		assertEquals(3, b.freeSpins);
		// Three bonus symbols pay nothing by themselves but give 5 free spins and sub-mode 5.
		b = showing(Slots.TOP, new int[] { 0, 0, 0 }, Slots.BOTTOM, 9, 1);
		assertEquals(0, b.payout);
		b.collectBonus();
		assertEquals(5, b.freeSpins);
		assertEquals(5, b.subMode);
	}

	@Test
	public void theReelsChooseSymbolsByTheirWeights() {
		Board b = new Board();
		b.payTable = new int[11];
		// The pay table holds running totals of the weights; the asserts imply a first weight of
		// 35 and a second of 20, so draws 0 to 34 give symbol 0 and 35 to 54 give symbol 1.
		for (int i = 0, sum = 0; i < 11; i++)
			b.payTable[i] = sum += LayoutConfig.percentages[i];
		assertEquals(0, b.weightedSymbol(0));
		assertEquals(0, b.weightedSymbol(34));
		assertEquals(1, b.weightedSymbol(35));
		assertEquals(1, b.weightedSymbol(54));
		assertEquals(2, b.weightedSymbol(55));
		assertEquals(10, b.weightedSymbol(b.payTable[10] - 1));
	}

	@Test
	public void theBetIsFittedToTheCredits() {
		Board b = new Board();
		b.lines = 9;
		b.betPerLine = 5;
		b.credits = 37;
		// 9 lines at 5 need 45, which is more than 37 credits, so the bet per line drops to 4, for
		// a total of 36.
		b.recalc();
		assertEquals(4, b.betPerLine);
		assertEquals(36, b.totalBet);
		assertTrue(b.canPlay);
		b.credits = 5;
		// 5 credits cut the lines to 5, at 1 each.
		b.recalc();
		assertEquals(5, b.lines);
		assertEquals(5, b.totalBet);
		b.credits = 0;
		b.recalc();
		assertFalse(b.canPlay);
	}
}
