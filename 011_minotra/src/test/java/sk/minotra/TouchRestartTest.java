/*
 * Turns the sound off in the menu, plays poker for over a second and leaves, then restarts the
 * build. It then checks that the settings and the profile time read back from storage match what
 * was in memory before.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.g.GameScreen;
import sk.minotra.game.MainMenu;
import testkit.Phone;

/** Touch build, job 7: the profile and the statistics are saved and read at the next start. */
public class TouchRestartTest {

	@Test
	public void theProfileAndTheStatisticsAreThereAtTheNextStart() throws Exception {
		MainMenu menu = TouchBuild.toMainMenu();
		TouchBuild.tap(TouchBuild.rects(menu, "menuRects")[3]);
		Phone.waitFor("the sound off", () -> !GameSettings.soundEnabled);
		TouchBuild.play(menu, 0);
		TouchBuild.skipTutorial();
		// The wait is timed from here so the profile clock has at least a second to count, which
		// lets played be checked as at least 1.
		long entered = System.currentTimeMillis();
		Phone.waitFor("a second of poker", () -> System.currentTimeMillis() - entered > 1000);
		TouchBuild.tapRight();
		Casino.waitFor(GameScreen.class, 4, -1);
		long played = GameStats.profileTime;
		assertTrue(played >= 1);

		// After the restart everything is read from storage again, so each assertion below
		// compares a stored value with the one held before the restart.
		Casino.restart(true);
		Casino.waitFor(MainMenu.class, 0, 3);
		assertFalse(GameSettings.soundEnabled);
		assertFalse(GameSettings.showTutorial);
		assertTrue(GameSettings.dealerHint);
		assertEquals(0, GameSettings.gameStage);
		assertEquals(played, GameStats.profileTime);
	}
}
