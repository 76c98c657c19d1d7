/*
 * Drives the touch build's main menu twice through the saved-game question. The first time the
 * left answer continues the game, which keeps the settings set beforehand. The second time the
 * right answer starts a new game, after which showing the banner restores 1000 chips and turns the
 * options off.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.g.GameScreen;
import sk.minotra.game.MainMenu;

/** Touch build, job 3: a saved game is continued, or a new one starts with 1000 chips. */
public class TouchContinueTest {

	@Test
	public void aSavedGameIsContinuedOrStartedAfreshWith1000Chips() throws Exception {
		MainMenu menu = TouchBuild.toMainMenu();
		// These settings must survive the continue.
		GameSettings.gameStage = 2;
		GameSettings.fastBet = true;
		GameSettings.chipLimit = 0;
		TouchBuild.tap(TouchBuild.rects(menu, "menuRects")[0]);
		Casino.waitFor(MainMenu.class, 1, 4);
		TouchBuild.tapLeft();
		GameScreen shell = (GameScreen) Casino.waitFor(GameScreen.class, 2, -1);
		assertEquals(2, GameSettings.gameStage);
		assertTrue(GameSettings.fastBet);
		TouchBuild.skipTutorial();

		menu = TouchBuild.toMainMenu(shell);
		TouchBuild.tap(TouchBuild.rects(menu, "menuRects")[0]);
		Casino.waitFor(MainMenu.class, 1, 4);
		// The right answer starts afresh and leads to the game select (1, 6).
		TouchBuild.tapRight();
		Casino.waitFor(MainMenu.class, 1, 6);
		// Set again just before showBanner, so the checks below see what showBanner itself
		// restores.
		GameSettings.chipLimit = 0;
		GameSettings.fastBet = true;
		GameSettings.showBanner();
		assertEquals(1000, GameSettings.chipLimit);
		assertFalse(GameSettings.fastBet || GameSettings.dealerHint || GameSettings.autoDeal);
	}
}
