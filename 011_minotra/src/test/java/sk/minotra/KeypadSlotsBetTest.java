/*
 * Sets the slots lines and bet per line by keys: LINES then FIRE step the lines, FIRE held on
 * BET_UP keeps raising, BET_DOWN lowers by one, and a digit sets or clears lines up to itself.
 * totalBet must follow lines times betPerLine.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testkit.Phone;

/** Keypad build, slots job 2: lines +1, the bet per line up (held) and down, a payline turned by its key. */
public class KeypadSlotsBetTest {

	@Test
	public void linesAndTheBetAreSetByKeysAndADigitTurnsItsLine() throws Exception {
		Board b = KeypadBuild.playSlots();
		KeypadBuild.press(KeypadBuild.LINES);
		Phone.waitFor("one line", () -> b.lines == 1);
		Phone.key(KeypadBuild.FIRE);
		Phone.waitFor("two lines", () -> b.lines == 2);

		KeypadBuild.focus(KeypadBuild.BET_UP);
		Phone.press(KeypadBuild.FIRE);
		Phone.waitFor("the bet rising while fire is held", () -> b.betPerLine > 30);
		Phone.release(KeypadBuild.FIRE);
		int bet = Slots.settled(() -> b.betPerLine);
		KeypadBuild.press(KeypadBuild.BET_DOWN);
		Phone.waitFor("the bet one lower", () -> b.betPerLine == bet - 1);
		assertEquals(2 * (bet - 1), b.totalBet);

		Phone.key('5');
		Phone.waitFor("lines 1 to 5", () -> b.lines == 5);
		Phone.key('5');
		Phone.waitFor("line 5 off", () -> b.lines == 4);
		assertEquals(4 * (bet - 1), b.totalBet);
	}
}
