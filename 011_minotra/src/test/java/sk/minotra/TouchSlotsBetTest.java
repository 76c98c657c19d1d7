/*
 * Raises the lines to two, holds the bet button until the bet per line passes 30, and lowers it by
 * one. It then turns lines on and off with one line's side button, checking the total bet each
 * time.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.layout.Rect;
import testkit.Phone;

/** Touch build, slots job 2: lines +1, the bet per line up (held) and down, a payline turned by its side button. */
public class TouchSlotsBetTest {

	@Test
	public void linesAndTheBetAreSetAndALineButtonTurnsItsLine() throws Exception {
		Board b = TouchBuild.playSlots();
		TouchBuild.tap(b.plusRect);
		Phone.waitFor("one line", () -> b.lines == 1);
		TouchBuild.tap(b.plusRect);
		Phone.waitFor("two lines", () -> b.lines == 2);
		// Two lines at the starting 5 per line give 10.
		assertEquals(10, b.totalBet);
		assertTrue(b.reelSpinning[1]);

		Phone.touch(b.plus2Rect.getCenterX(), b.plus2Rect.getCenterY());
		Phone.waitFor("the bet rising while held", () -> b.betPerLine > 30);
		Phone.lift(b.plus2Rect.getCenterX(), b.plus2Rect.getCenterY());
		int bet = Slots.settled(() -> b.betPerLine);
		TouchBuild.tap(b.minusRect);
		Phone.waitFor("the bet one lower", () -> b.betPerLine == bet - 1);
		// The total is lines times bet per line: with a settled bet of 32, two lines of 31 make
		// 62.
		assertEquals(2 * (bet - 1), b.totalBet);

		Rect line5 = b.lineRects[LayoutConfig.order[8]];
		// Tapping a line's button turns on every line up to it; a second tap turns off that line
		// alone, leaving four.
		TouchBuild.tap(line5);
		Phone.waitFor("lines 1 to 5", () -> b.lines == 5);
		TouchBuild.tap(line5);
		Phone.waitFor("line 5 off", () -> b.lines == 4);
		assertEquals(4 * (bet - 1), b.totalBet);
	}
}
