/*
 * Spins once on the keypad roulette table and places two chips. It then leaves to the main menu
 * and restarts the application. Continuing the game must bring back both chips, the last bet code,
 * the credits and the spin counted in GameStats.wins.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static sk.minotra.Roulette.DOWN;
import static sk.minotra.Roulette.FIRE;
import static sk.minotra.Roulette.RIGHT;
import static sk.minotra.Roulette.UP;
import static sk.minotra.Roulette.keys;

import org.junit.Test;

import sk.minotra.g.GameScreen2;
import sk.minotra.game.GameScreen;
import testkit.Phone;

/** Keypad build, roulette job 3: leaving and continuing keeps the bets and the chips; the spins are counted. */
public class KeypadRouletteSaveTest {

	@Test
	public void leavingAndContinuingKeepsTheBetsAndTheCreditsAndTheSpinsAreCounted() throws Exception {
		GameScreen2 shell = Roulette.keypadShell();
		TrainScene table = Roulette.table(shell);
		// The ball is set on 0 before the first chip is placed, and that spin must add 1 to wins.
		Roulette.land(0);
		keys(FIRE);
		for (int i = 0; i < 26; i++)
			keys(DOWN);
		keys(RIGHT, RIGHT, FIRE);
		Roulette.spinTo(table, 0);
		assertEquals(1, GameStats.wins);
		keys(UP, UP, FIRE, RIGHT, FIRE);
		Roulette.waitForChips(table, 2);
		assertEquals(48, Roulette.lastBet(table));
		KeypadBuild.toMainMenu(shell);

		Roulette.forget();
		Casino.restart(false);
		Casino.waitFor(GameScreen.class, 0, 3);
		// FIRE and CONFIRM pass the start screens to the main menu; pick 0 and CONFIRM then
		// continue the saved game.
		Phone.key(FIRE);
		Casino.waitFor(GameScreen.class, 0, 4);
		Phone.key(KeypadBuild.CONFIRM);
		GameScreen menu = (GameScreen) Casino.waitFor(GameScreen.class, 1, 0);
		KeypadBuild.pick(menu, 0, 5);
		Casino.waitFor(GameScreen.class, 1, 4);
		Phone.key(KeypadBuild.CONFIRM);
		table = Roulette.table(Casino.waitFor(GameScreen2.class, 2, -1));
		assertEquals(2, Roulette.chips(table));
		assertEquals(48, Roulette.lastBet(table));
		// The first spin returned nothing for its 10, and the two new chips took 20 more.
		assertEquals(1000 - 10 - 20, Roulette.credits(table));
		assertEquals(1, GameStats.wins);
	}
}
