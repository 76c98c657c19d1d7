/*
 * Enters each of the three games twice: the first entry must open the tutorial overlay and the
 * second must not. Afterwards none of the tutorial, help or intro flags may remain set.
 */
package sk.minotra;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.g.GameScreen;
import sk.minotra.game.MainMenu;
import testkit.Phone;

/** Touch build, job 4: the first time in each game, its tutorial overlay. */
public class TouchTutorialTest {

	@Test
	public void eachGameShowsItsTutorialTheFirstTimeOnly() throws Exception {
		MainMenu menu = TouchBuild.toMainMenu();
		for (int game = 0; game < 3; game++) {
			GameScreen shell = TouchBuild.play(menu, game);
			assertTrue(GameScreen.inDialog);
			TutorialPanel tutorial = (TutorialPanel) Casino.get(shell, "dialog");
			Phone.waitFor("the tutorial overlay shown", () -> tutorial.visible);
			TouchBuild.skipTutorial();
			// Leaving returns a new menu, and the next play call needs that menu rather than the
			// old one.
			menu = TouchBuild.toMainMenu(shell);
			shell = TouchBuild.play(menu, game);
			assertFalse(GameScreen.inDialog);
			menu = TouchBuild.toMainMenu(shell);
		}
		GameSettings.showBanner();
		assertFalse(GameSettings.showTutorial || GameSettings.showHelp || GameSettings.showIntro);
	}
}
