/*
 * Scrolls the keypad roulette table to its end and back with the cursor keys. It then places three
 * chips, sets the ball on 3 and spins, checking the win, the credits and the emptied table.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sk.minotra.Roulette.DOWN;
import static sk.minotra.Roulette.FIRE;
import static sk.minotra.Roulette.LEFT;
import static sk.minotra.Roulette.RIGHT;
import static sk.minotra.Roulette.UP;
import static sk.minotra.Roulette.keys;

import org.junit.Test;

import testkit.Phone;

/** Keypad build, roulette job 2: the spin pays the winning bets; the table scrolls with the cursor. */
public class KeypadRouletteSpinTest {

	@Test
	public void theBallLandsOnAWheelNumberAndTheWinningBetsArePaidOnATableThatScrolls() throws Exception {
		TrainScene table = Roulette.table(Roulette.keypadShell());
		assertTrue(table.maxPosition > 0);
		// 24 DOWN presses must carry position all the way to maxPosition, and 30 UP presses all
		// the way back to 0.
		for (int i = 0; i < 24; i++)
			keys(DOWN);
		Phone.waitFor("the table scrolled to its end", () -> table.position == table.maxPosition);
		for (int i = 0; i < 30; i++)
			keys(UP);
		Phone.waitFor("the table scrolled back", () -> table.position == 0);

		keys(DOWN, FIRE, RIGHT, FIRE, LEFT, LEFT, LEFT, LEFT, LEFT, LEFT, FIRE);
		Roulette.waitForChips(table, 3);
		Roulette.land(3);
		keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, RIGHT, RIGHT, FIRE);
		Roulette.spinTo(table, 3);
		// lastWin is 170 + 10 = 180, and the credits are 1000 - 30 for three chips + 180 + 20 =
		// 1170.
		assertEquals(170 + 10, Casino.integer(table, "lastWin"));
		assertEquals(1000 - 30 + 180 + 20, Roulette.credits(table));
		// The spin takes every chip off the table.
		assertEquals(0, Roulette.chips(table));
	}
}
