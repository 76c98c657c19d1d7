/*
 * Drives a running roulette game in the keypad build through its pause menu: the help page whose
 * text scrolls, the sound switch, another page, and resuming. Hiding the canvas, and pausing and
 * starting the application, must each drop the game into the pause menu (state 4), from which pick
 * 0 resumes it. It then forces the broke dialog with a chip limit of zero and checks the refill to
 * 1000. Finally it loses every chip on one spin, and GameStats.wins must count that spin both
 * before and after a restart.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import sk.minotra.g.GameScreen2;
import sk.minotra.game.GameScreen;
import testkit.Phone;

/** Keypad build, job 3: the pause menu in a game, also when the application is hidden or paused by the phone; the broke dialog, whose spin is counted. */
public class KeypadPauseMenuTest {

	@Test
	public void thePauseMenuWorksByKeysAndGoingBrokeGivesBack1000Chips() throws Exception {
		// Index 1 of the main menu opens the roulette table, as the Roulette helpers used on this
		// shell below show.
		GameScreen2 shell = KeypadBuild.play(KeypadBuild.toMainMenu(), 1);
		KeypadBuild.skipIntro();
		Phone.key(KeypadBuild.BACK);
		// State 4 is the pause menu, the same value the hide and pause checks below wait for.
		Casino.waitFor(GameScreen2.class, 4, -1);
		KeypadBuild.pick(shell, 1, 4);
		Casino.waitFor(GameScreen2.class, 5, -1);
		// The help text must be taller than its area, otherwise holding DOWN could never raise
		// scrollOffset.
		assertTrue(Casino.integer(shell, "maxScroll") > 0);
		// DOWN is held, not tapped, and released only once scrollOffset has moved.
		Phone.press(KeypadBuild.DOWN);
		Phone.waitFor("the help text scrolled", () -> Casino.integer(shell, "scrollOffset") > 0);
		Phone.release(KeypadBuild.DOWN);
		Phone.key(KeypadBuild.BACK);
		Casino.waitFor(GameScreen2.class, 4, -1);
		KeypadBuild.pick(shell, 2, 4);
		Phone.waitFor("the sound off", () -> !GameSettings.soundEnabled);
		KeypadBuild.pick(shell, 3, 4);
		Casino.waitFor(GameScreen2.class, 6, -1);
		Phone.key(KeypadBuild.BACK);
		Casino.waitFor(GameScreen2.class, 4, -1);
		// A second BACK leaves the pause menu for the game itself, state 2.
		Phone.key(KeypadBuild.BACK);
		Casino.waitFor(GameScreen2.class, 2, -1);

		// Hiding the canvas alone must put the game into the pause menu; the same Displayable is
		// shown again before the resume pick.
		Displayable canvas = Phone.hide();
		Phone.waitFor("the pause menu", () -> Casino.integer(shell, "state") == 4);
		Phone.show(canvas);
		KeypadBuild.pick(shell, 0, 4);
		Casino.waitFor(GameScreen2.class, 2, -1);

		// After a pause and start the pause menu must be up and the canvas must no longer report
		// itself paused.
		Phone.pauseAndStart();
		Phone.waitFor("the pause menu, the canvas going on", () -> Casino.integer(shell, "state") == 4 && !((GameView) canvas).isPaused());
		KeypadBuild.pick(shell, 0, 4);
		Casino.waitFor(GameScreen2.class, 2, -1);

		// With zero chips and pendingStart set, the shell opens the broke dialog (state 3), which
		// must set the limit back to 1000 and switch auto deal off.
		GameSettings.chipLimit = 0;
		GameSettings.autoDeal = true;
		GameScreen2.pendingStart = true;
		Casino.waitFor(GameScreen2.class, 3, -1);
		assertTrue(GameScreen2.showingDialog);
		assertEquals(1000, GameSettings.chipLimit);
		assertFalse(GameSettings.autoDeal);
		// FIRE moves the dialog to dialogStep 1, and CONFIRM then returns to the game.
		Phone.key(KeypadBuild.FIRE);
		Phone.waitFor("the second part of the dialog", () -> Casino.integer(GameScreen2.class, "dialogStep") == 1);
		Phone.key(KeypadBuild.CONFIRM);
		Casino.waitFor(GameScreen2.class, 2, -1);

		// down to the buttons, up to the 1000 chip, up the table to 0: all the chips on 0, the ball on 31
		TrainScene table = Roulette.table(shell);
		for (int i = 0; i < 30; i++)
			Phone.key(KeypadBuild.DOWN);
		Roulette.keys(KeypadBuild.UP, KeypadBuild.RIGHT, KeypadBuild.RIGHT, KeypadBuild.RIGHT, KeypadBuild.RIGHT, KeypadBuild.RIGHT);
		for (int i = 0; i < 31; i++)
			Phone.key(KeypadBuild.UP);
		Phone.key(KeypadBuild.FIRE);
		Roulette.waitForChips(table, 1);
		// The ball is set on 31 while all 1000 chips lie on 0, so the spin loses everything and
		// the broke dialog, state 3, comes back.
		Roulette.land(31);
		for (int i = 0; i < 30; i++)
			Phone.key(KeypadBuild.DOWN);
		Roulette.keys(KeypadBuild.RIGHT, KeypadBuild.RIGHT, KeypadBuild.FIRE);
		Casino.waitFor(GameScreen2.class, 3, -1);
		KeypadBuild.brokeToMenu();
		// wins is 1 although the only spin lost, and restart(false) must read the same 1 back.
		assertEquals(1, GameStats.wins);
		Casino.restart(false);
		Casino.waitFor(GameScreen.class, 0, 3);
		assertEquals(1, GameStats.wins);
	}
}
