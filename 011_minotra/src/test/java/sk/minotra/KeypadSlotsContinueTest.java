/*
 * Plays one slots spin on three lines, leaves to the main menu and restarts the application.
 * Continuing must build a new Board with the same credits, lines and first three symbolsB.
 * GameStats.pokerHands must read 1 after the restart, which counts that spin.
 */
package sk.minotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.g.GameScreen2;
import sk.minotra.game.GameScreen;
import testkit.Phone;

/** Keypad build, slots job 7: a left game continued after a restart; its spins counted. */
public class KeypadSlotsContinueTest {

	@Test
	public void aLeftGameIsContinuedAfterARestartAndItsSpinsAreCounted() throws Exception {
		Board b = KeypadBuild.playSlots();
		Phone.key('3');
		Phone.waitFor("three lines", () -> b.lines == 3);
		KeypadBuild.press(KeypadBuild.SPIN);
		Slots.stopOn(Slots.TOP, Slots.MIDDLE, Slots.BOTTOM);
		Slots.waitFor(0, -1);
		// The symbols are copied now, because after the restart a different Board holds them.
		int[] reel = { b.symbolsB[0], b.symbolsB[1], b.symbolsB[2] };
		KeypadBuild.toMainMenu((GameScreen2) Casino.screen());
		assertTrue(GameSettings.fastBet);

		Casino.restart(false);
		Casino.waitFor(GameScreen.class, 0, 3);
		assertEquals(1, GameStats.pokerHands);
		Phone.key(KeypadBuild.FIRE);
		Casino.waitFor(GameScreen.class, 0, 4);
		Phone.key(KeypadBuild.CONFIRM);
		GameScreen menu = (GameScreen) Casino.waitFor(GameScreen.class, 1, 0);
		KeypadBuild.pick(menu, 0, 5);
		Casino.waitFor(GameScreen.class, 1, 4);
		Phone.key(KeypadBuild.CONFIRM);
		Casino.waitFor(GameScreen2.class, 2, -1);
		Board again = Slots.board();
		// A new object proves the values were loaded from the save, not kept in memory.
		assertTrue(again != b);
		// 985 is the credits the board held after that one spin.
		assertEquals(985, again.credits);
		assertEquals(3, again.lines);
		assertArrayEquals(reel, new int[] { again.symbolsB[0], again.symbolsB[1], again.symbolsB[2] });
	}
}
