package sk.minotra;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.g.GameScreen;
import sk.minotra.game.MainMenu;

/** Touch build, poker by taps, job 4: a left table is continued; the hands are counted. */
public class TouchPokerContinueTest {

	@Test
	public void aLeftTableIsContinuedAndTheHandsAreCounted() throws Exception {
		Poker poker = Poker.touch(15);
		// Both values are taken before the menu is opened and passed to continues below.
		Object[] saved = poker.leavesTheTable();
		Object table = poker.table();
		MainMenu menu = TouchBuild.toMainMenu((GameScreen) Casino.screen());
		// The dealer hint setting is still on after leaving the table.
		assertTrue(GameSettings.dealerHint);
		TouchBuild.tap(TouchBuild.rects(menu, "menuRects")[0]);
		Casino.waitFor(MainMenu.class, 1, 4);
		TouchBuild.tapLeft();
		Casino.waitFor(GameScreen.class, 2, -1);
		poker.continues(saved, table);
	}
}
