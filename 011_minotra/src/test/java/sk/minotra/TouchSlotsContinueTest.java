/*
 * Spins once on two lines and leaves to the menu, then restarts the build and re-enters the game.
 * It checks that a new board holds the saved credits, the saved lines and the same symbolsC
 * values.
 */
package sk.minotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.game.MainMenu;
import testkit.Phone;

/** Touch build, slots job 7: a left game continued after a restart; its spins counted. */
public class TouchSlotsContinueTest {

	@Test
	public void aLeftGameIsContinuedAfterARestartAndItsSpinsAreCounted() throws Exception {
		Board b = TouchBuild.playSlots();
		TouchBuild.tap(b.plusRect);
		Phone.waitFor("one line", () -> b.lines == 1);
		TouchBuild.tap(b.plusRect);
		Phone.waitFor("two lines", () -> b.lines == 2);
		TouchBuild.tap(b.iconRect);
		Slots.stopOn(Slots.TOP, Slots.MIDDLE, Slots.BOTTOM);
		Slots.waitFor(0, -1);
		// The symbolsC values are copied now because the board they come from is replaced after
		// the restart.
		int[] reel = { b.symbolsC[0], b.symbolsC[1], b.symbolsC[2] };
		TouchBuild.toMainMenu((sk.minotra.g.GameScreen) Casino.screen());
		assertTrue(GameSettings.fastBet);

		Casino.restart(true);
		Casino.waitFor(MainMenu.class, 0, 3);
		// The single spin was stored, so the counter reads 1 after the restart.
		assertEquals(1, GameStats.pokerHands);
		TouchBuild.tap(TextUtil.fonts[0]);
		Casino.waitFor(MainMenu.class, 0, 4);
		TouchBuild.tapLeft();
		MainMenu menu = (MainMenu) Casino.waitFor(MainMenu.class, 1, 0);
		TouchBuild.tap(TouchBuild.rects(menu, "menuRects")[0]);
		Casino.waitFor(MainMenu.class, 1, 4);
		TouchBuild.tapLeft();
		Casino.waitFor(sk.minotra.g.GameScreen.class, 2, -1);
		Board again = Slots.board();
		// A different Board object shows the values came from storage and not from the object left
		// in memory.
		assertTrue(again != b);
		// 990 is 1000 less one spin on two lines at 5 each.
		assertEquals(990, again.credits);
		assertEquals(2, again.lines);
		assertArrayEquals(reel, new int[] { again.symbolsC[0], again.symbolsC[1], again.symbolsC[2] });
	}
}
