/*
 * Plays poker, roulette and slots in turn from one start, checking that each sets the stage to its
 * index and gives the shell that game's field.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import sk.minotra.g.GameScreen2;
import sk.minotra.game.GameScreen;

/** Keypad build, job 4: poker, roulette and slots are reached by keys. */
public class KeypadGamesTest {

	@Test
	public void eachGameIsReachedFromTheGameSelect() throws Exception {
		GameScreen menu = KeypadBuild.toMainMenu();
		String[] games = { "arcadeGame", "puzzleGame", "shooterGame" };
		for (int game = 0; game < 3; game++) {
			// From the second round a saved game exists, and play answers its question with back.
			GameScreen2 shell = KeypadBuild.play(menu, game);
			assertEquals(game, GameSettings.gameStage);
			assertNotNull(Casino.get(shell, games[game]));
			KeypadBuild.skipIntro();
			menu = KeypadBuild.toMainMenu(shell);
		}
	}
}
