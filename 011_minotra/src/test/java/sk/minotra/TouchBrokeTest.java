package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import sk.minotra.g.GameScreen;
import sk.minotra.game.MainMenu;
import testkit.Phone;

/** Touch build, job 6: going broke, the game-over dialog, replay or the menu; the spin that broke the player is counted. */
public class TouchBrokeTest {

	@Test
	public void goingBrokeShowsTheGameOverDialogAndGivesBack1000Chips() throws Exception {
		GameScreen shell = TouchBuild.play(TouchBuild.toMainMenu(), 1);
		TouchBuild.skipTutorial();
		// Zero chips with a pending restart bring up the game-over dialog (mode 3).
		GameSettings.chipLimit = 0;
		GameSettings.autoDeal = true;
		GameScreen.pendingRestart = true;
		Casino.waitFor(GameScreen.class, 3, -1);
		// The dialog gives back 1000 chips and turns auto deal off.
		assertEquals(1000, GameSettings.chipLimit);
		assertFalse(GameSettings.autoDeal);
		// A tap shows the dialog's second part; the left answer replays (mode 2).
		Phone.tap(120, 200);
		Phone.waitFor("the second part of the dialog", () -> Casino.integer(GameScreen.class, "messageStage") == 1);
		TouchBuild.tapLeft();
		Casino.waitFor(GameScreen.class, 2, -1);

		// all the chips on 0, the ball on 31
		TrainScene table = Roulette.table(shell);
		// Chip button 5 is chosen before the tap on area 0, the zero.
		TouchBuild.tap(TouchBuild.rects(table, "chipRects")[5]);
		Roulette.tapOn(table, Roulette.areas(table).sprites[0]);
		Roulette.waitForChips(table, 1);
		Roulette.land(31);
		Roulette.tapButton(table, 2);
		Casino.waitFor(GameScreen.class, 3, -1);
		TouchBuild.brokeToMenu();
		// The losing spin is counted once, and the count still reads 1 after a restart.
		assertEquals(1, GameStats.wins);
		Casino.restart(true);
		Casino.waitFor(MainMenu.class, 0, 3);
		assertEquals(1, GameStats.wins);
	}
}
