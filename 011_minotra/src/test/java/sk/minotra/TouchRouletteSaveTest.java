/*
 * Bets and spins once, leaves two chips on the table, then restarts the build and walks the menus
 * back into the saved roulette game. It then checks the chips, the last bet, the credits and the
 * win and loss counts read back.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sk.minotra.g.GameScreen;
import sk.minotra.game.MainMenu;

/** Touch build, roulette job 3: leaving and continuing keeps the bets and the chips; the spins are counted. */
public class TouchRouletteSaveTest {

	@Test
	public void leavingAndContinuingKeepsTheBetsAndTheCreditsAndTheSpinsAreCounted() throws Exception {
		GameScreen shell = Roulette.touchShell();
		TrainScene table = Roulette.table(shell);
		SpriteBank areas = Roulette.areas(table);
		Roulette.tapOn(table, areas.sprites[17]);
		// land fixes the result before the spin button is tapped, so spinTo can wait for that
		// number.
		Roulette.land(0);
		Roulette.tapButton(table, 2);
		Roulette.spinTo(table, 0);
		assertEquals(1, GameStats.wins);
		assertEquals(10, GameStats.bonuses);
		Roulette.tapOn(table, areas.sprites[1]);
		Roulette.tapOn(table, areas.tokenFrames[0]);
		Roulette.waitForChips(table, 2);
		TouchBuild.toMainMenu(shell);

		Roulette.forget();
		Casino.restart(true);
		Casino.waitFor(MainMenu.class, 0, 3);
		// The taps and waits from here step through the menus to the game left running; each
		// waitFor must see its screen before the next tap lands.
		TouchBuild.tap(TextUtil.fonts[0]);
		Casino.waitFor(MainMenu.class, 0, 4);
		TouchBuild.tapLeft();
		MainMenu menu = (MainMenu) Casino.waitFor(MainMenu.class, 1, 0);
		TouchBuild.tap(TouchBuild.rects(menu, "menuRects")[0]);
		Casino.waitFor(MainMenu.class, 1, 4);
		TouchBuild.tapLeft();
		table = Roulette.table(Casino.waitFor(GameScreen.class, 2, -1));
		assertEquals(2, Roulette.chips(table));
		assertEquals(38, Roulette.lastBet(table));
		// The credits are 30 below 1000 across the three chips placed.
		assertEquals(1000 - 30, Roulette.credits(table));
		assertEquals(1, GameStats.wins);
		assertEquals(0, GameStats.losses);
	}
}
