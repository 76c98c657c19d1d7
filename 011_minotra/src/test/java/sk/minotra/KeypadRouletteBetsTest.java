/*
 * Moves the keypad cursor over the roulette table and fires a chip onto each kind of bet, checking
 * the bet code the table records each time. Then, on the button row, it checks undo, double,
 * clear, and a rebet after a spin, with the credits following every step.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static sk.minotra.Roulette.DOWN;
import static sk.minotra.Roulette.FIRE;
import static sk.minotra.Roulette.LEFT;
import static sk.minotra.Roulette.RIGHT;
import static sk.minotra.Roulette.UP;
import static sk.minotra.Roulette.keys;

import org.junit.Test;

import testkit.Phone;

/** Keypad build, roulette job 1: chips on each kind of bet; clear, undo, rebet and double, by keys. */
public class KeypadRouletteBetsTest {

	@Test
	public void chipsGoOnEachKindOfBetAndAreUndoneDoubledClearedAndRebet() throws Exception {
		TrainScene table = Roulette.table(Roulette.keypadShell());
		// from the number 2, the keys to each bet and the bet fire places there
		int[][] moves = { {}, { RIGHT }, { DOWN }, { RIGHT }, { RIGHT }, { UP }, { LEFT, LEFT, LEFT, LEFT, LEFT, LEFT, LEFT },
				{ LEFT }, { DOWN }, { DOWN }, { DOWN }, { DOWN }, { DOWN }, { RIGHT, RIGHT, RIGHT, DOWN, DOWN, DOWN, DOWN } };
		// One code for each entry of moves. Each chip is worth 10, so fourteen chips leave 1000 -
		// 140.
		int[] bets = { 2, 50, 119, 75, 140, 106, 43, 37, 38, 39, 40, 41, 42, 46 };
		for (int i = 0; i < moves.length; i++) {
			keys(moves[i]);
			keys(FIRE);
			Roulette.waitForChips(table, i + 1);
			assertEquals(bets[i], Roulette.lastBet(table));
		}
		// The downward moves take the cursor below the first screen, so position must have grown.
		Phone.waitFor("the table scrolled down", () -> table.position > 0);
		assertEquals(1000 - 140, Roulette.credits(table));

		// This is the button row under the last bet; its FIRE takes one chip back, 14 to 13.
		keys(DOWN, RIGHT, DOWN, RIGHT, RIGHT, RIGHT, RIGHT, FIRE);
		Roulette.waitForChips(table, 13);
		// Three buttons to the left doubles: 13 chips become 26, so 1000 - 260.
		keys(LEFT, LEFT, LEFT, FIRE);
		Roulette.waitForChips(table, 26);
		assertEquals(1000 - 260, Roulette.credits(table));
		// One more to the left clears all chips, and every credit returns.
		keys(LEFT, FIRE);
		Roulette.waitForChips(table, 0);
		assertEquals(1000, Roulette.credits(table));

		keys(UP, UP, FIRE);
		Roulette.waitForChips(table, 1);
		assertEquals(46, Roulette.lastBet(table));
		// The ball is set on 1, and the 10 on code 46 brings back 40.
		Roulette.land(1);
		keys(DOWN, DOWN, RIGHT, RIGHT, FIRE);
		Roulette.spinTo(table, 1);
		keys(RIGHT, FIRE);
		Roulette.waitForChips(table, 1);
		assertEquals(46, Roulette.lastBet(table));
		// The rebet puts 10 on 46 again: 1000 - 10 + 40 - 10 = 1020.
		assertEquals(1000 + 40 - 20, Roulette.credits(table));
	}
}
