/*
 * Holds the first two reels, taps the third, and spins. It checks that the held reels keep their
 * symbols, that the third reel moved, and that the holds clear afterward.
 */
package sk.minotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testkit.Phone;

/** Touch build, slots job 3: up to two reels held for the next spin. */
public class TouchSlotsHoldTest {

	@Test
	public void upToTwoReelsAreHeldForTheNextSpin() throws Exception {
		Board b = TouchBuild.playSlots();
		TouchBuild.tap(b.slotRects[0]);
		Phone.waitFor("reel 1 held", () -> b.held[0]);
		TouchBuild.tap(b.slotRects[1]);
		Phone.waitFor("reel 2 held", () -> b.held[1]);
		// A third hold is refused: held[2] stays false after this tap.
		TouchBuild.tap(b.slotRects[2]);
		int[] first = { b.symbolsA[0], b.symbolsA[1], b.symbolsA[2] }, second = { b.symbolsB[0], b.symbolsB[1], b.symbolsB[2] };
		TouchBuild.tap(b.iconRect);
		Phone.waitFor("the reels stopped", () -> b.resultShown);
		assertFalse(b.held[2]);
		assertArrayEquals(first, new int[] { b.symbolsA[0], b.symbolsA[1], b.symbolsA[2] });
		assertArrayEquals(second, new int[] { b.symbolsB[0], b.symbolsB[1], b.symbolsB[2] });
		// A positive stop on the unheld reel shows that it spun.
		assertTrue(b.reelStops[2] > 0);
		Phone.waitFor("the holds let go", () -> !b.held[0] && !b.held[1] && b.mode == 2);
	}
}
