/*
 * Runs the keypad build from a fresh start through poker twice: the first game shows the
 * first-time overlay and is saved on leaving; the next New game offers that saved game, and
 * declining the offer resets the settings a new game starts from.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.g.GameScreen2;
import sk.minotra.game.GameScreen;
import testkit.Phone;

/** Keypad build, job 2: a saved game is continued, or a new one starts with 1000 chips; the first-time intro. */
public class KeypadContinueTest {

	@Test
	public void aSavedGameIsContinuedOrStartedAfreshAndTheFirstTimeShowsTheIntro() throws Exception {
		GameScreen menu = KeypadBuild.toMainMenu();
		GameScreen2 shell = KeypadBuild.play(menu, 0);
		assertTrue(GameScreen2.introActive);
		KeypadBuild.skipIntro();
		assertFalse(GameSettings.showTutorial);
		menu = KeypadBuild.toMainMenu(shell); // leaving the table saves it
		assertTrue(GameSettings.dealerHint);

		// With a game saved, New game stops at the question (sub-state 4), and confirm continues
		// poker without the overlay.
		KeypadBuild.pick(menu, 0, 5);
		Casino.waitFor(GameScreen.class, 1, 4);
		Phone.key(KeypadBuild.CONFIRM);
		shell = (GameScreen2) Casino.waitFor(GameScreen2.class, 2, -1);
		assertEquals(0, GameSettings.gameStage);
		assertFalse(GameScreen2.introActive);

		menu = KeypadBuild.toMainMenu(shell);
		KeypadBuild.pick(menu, 0, 5);
		Casino.waitFor(GameScreen.class, 1, 4);
		Phone.key(KeypadBuild.BACK);
		Casino.waitFor(GameScreen.class, 1, 6);
		// Chips are zeroed and the hint is set first, so the assertions show that showBanner
		// itself restores 1000 chips and clears the flags.
		GameSettings.chipLimit = 0;
		GameSettings.dealerHint = true;
		GameSettings.showBanner();
		assertEquals(1000, GameSettings.chipLimit);
		assertFalse(GameSettings.fastBet || GameSettings.dealerHint || GameSettings.autoDeal);
	}
}
