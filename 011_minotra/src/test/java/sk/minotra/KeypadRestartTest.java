/*
 * Turns the sound off from the main menu and plays slots for over a second so that
 * GameStats.gameTime grows. It then restarts the application and checks that the settings and the
 * play time come back exactly as they were before the restart.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.g.GameScreen2;
import sk.minotra.game.GameScreen;
import testkit.Phone;

/** Keypad build, job 5: the profile and the statistics are saved and read at the next start. */
public class KeypadRestartTest {

	@Test
	public void theProfileAndTheStatisticsAreThereAtTheNextStart() throws Exception {
		GameScreen menu = KeypadBuild.toMainMenu();
		KeypadBuild.pick(menu, 3, 5);
		Phone.waitFor("the sound off", () -> !GameSettings.soundEnabled);
		KeypadBuild.play(menu, 2);
		KeypadBuild.skipIntro();
		// The wait runs on the wall clock, so gameTime must hold at least 1 once BACK has opened
		// the pause menu.
		long entered = System.currentTimeMillis();
		Phone.waitFor("a second of slots", () -> System.currentTimeMillis() - entered > 1000);
		Phone.key(KeypadBuild.BACK);
		Casino.waitFor(GameScreen2.class, 4, -1);
		long played = GameStats.gameTime;
		assertTrue(played >= 1);

		// After the restart, showIntro, fastBet and gameStage 2 are read from the saved profile,
		// and gameTime must equal the earlier value without growing.
		Casino.restart(false);
		Casino.waitFor(GameScreen.class, 0, 3);
		assertFalse(GameSettings.soundEnabled);
		assertFalse(GameSettings.showIntro);
		assertTrue(GameSettings.fastBet);
		assertEquals(2, GameSettings.gameStage);
		assertEquals(played, GameStats.gameTime);
	}
}
