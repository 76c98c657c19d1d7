package sk.minotra;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.g.GameScreen2;
import sk.minotra.game.GameScreen;
import testkit.Phone;

/** Keypad build, poker by keys, job 4: a left table is continued; the hands are counted. */
public class KeypadPokerContinueTest {

	@Test
	public void aLeftTableIsContinuedAndTheHandsAreCounted() throws Exception {
		Poker poker = Poker.keypad(15);
		// Leaves at the player's turn, keeping the state the saved game must bring back; the old
		// table lets the reloaded one be told apart.
		Object[] saved = poker.leavesTheTable();
		Object table = poker.table();
		GameScreen menu = KeypadBuild.toMainMenu((GameScreen2) Casino.screen());
		// Leaving the table with a hand in play sets the hint flag.
		assertTrue(GameSettings.dealerHint);
		KeypadBuild.pick(menu, 0, 5);
		Casino.waitFor(GameScreen.class, 1, 4);
		Phone.key(KeypadBuild.CONFIRM);
		Casino.waitFor(GameScreen2.class, 2, -1);
		poker.continues(saved, table);
	}
}
