package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The roulette's rules: which numbers each kind of bet wins on and what it pays. */
public class RouletteTablesTest {

	@Test
	public void eachKindOfBetWinsOnItsNumbersAndPaysItsOdds() {
		// bet id, a number it covers, a number it does not, the odds it pays
		int[][] bets = {
				{ 17, 17, 18, 35 }, // straight
				{ 49, 2, 3, 17 }, // split 1|2
				{ 73, 4, 2, 17 }, // split 1/4
				{ 106, 3, 4, 11 }, // street 1-3
				{ 118, 5, 3, 8 }, // corner 1, 2, 4, 5
				{ 140, 6, 7, 5 }, // line 1-6
				{ 151, 0, 3, 11 }, // 0, 1, 2
				{ 153, 3, 4, 8 }, // first four
				{ 44, 13, 25, 2 }, // dozen 13-24
				{ 48, 36, 35, 2 }, // column 3 to 36
				{ 39, 1, 2, 1 }, // red
				{ 40, 2, 1, 1 }, // black
				{ 38, 2, 1, 1 }, // even
				{ 41, 1, 2, 1 }, // odd
				{ 37, 18, 19, 1 }, // 1-18
				{ 42, 19, 18, 1 }, // 19-36
		};
		for (int i = 0; i < bets.length; i++) {
			int[] bet = bets[i];
			assertTrue("bet " + bet[0], RouletteTables.isWinningBet(10, bet[0], bet[1]));
			assertFalse("bet " + bet[0], RouletteTables.isWinningBet(10, bet[0], bet[2]));
			// With 0 and true the payout is ten times the odds (a straight pays 350). With 3 and
			// false it is a hundred times the odds plus one (a straight pays 3600).
			assertEquals("bet " + bet[0], bet[3] * 10, RouletteTables.getPayout(bet[0], 0, true));
			assertEquals("bet " + bet[0], (bet[3] + 1) * 100, RouletteTables.getPayout(bet[0], 3, false));
		}
		// Bets 37 to 48 are the outside bets, and none of them wins on the zero.
		for (int bet = 37; bet <= 48; bet++)
			assertFalse("the zero loses bet " + bet, RouletteTables.isWinningBet(10, bet, 0));
		// With 0 as the first argument, not even a straight on its own number wins.
		assertFalse(RouletteTables.isWinningBet(0, 17, 17));
	}

	@Test
	public void everyBetCoversAsManyNumbersAsItsOddsCountAndTheRedOnesAreTheColoursRed() {
		for (int bet = 0; bet <= 154; bet++) {
			int covered = 0;
			for (int n = 0; n <= 36; n++) {
				// Both coverage methods must agree for every bet and every number.
				assertEquals(RouletteTables.coversNumber(bet, n), RouletteTables.coversNumberOnWheel(bet, n));
				if (RouletteTables.coversNumberOnWheel(bet, n))
					covered++;
			}
			int odds = RouletteTables.getPayout(bet, 0, true) / 10;
			// Covered numbers are 36 / (odds + 1): 1 for a straight at 35, 3 for 0, 1, 2 at 11, 4
			// for the first four at 8, 12 for a dozen at 2, 18 for red at 1.
			assertEquals("bet " + bet, 36 / (odds + 1), covered);
		}
		for (int n = 1; n <= 36; n++)
			assertEquals(RouletteTables.colors[n] == 1, RouletteTables.coversNumber(39, n));
	}
}
