/*
 * Holds reels with the HOLD keys, one key per reel. A third hold must be refused, and the held
 * reels must keep their symbolsA through the next spin.
 */
package sk.minotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import testkit.Phone;

/** Keypad build, slots job 3: up to two reels held for the next spin. */
public class KeypadSlotsHoldTest {

	@Test
	public void upToTwoReelsAreHeldByKeys() throws Exception {
		Board b = KeypadBuild.playSlots();
		KeypadBuild.press(KeypadBuild.HOLD);
		Phone.waitFor("reel 1 held", () -> b.held[0]);
		KeypadBuild.press(KeypadBuild.HOLD + 1);
		Phone.waitFor("reel 2 held", () -> b.held[1]);
		// The third reel's key is pressed too, but held[2] must still be false after the spin.
		KeypadBuild.press(KeypadBuild.HOLD + 2);
		// The symbols are copied before the spin so they can be compared after it.
		int[] first = { b.symbolsA[0], b.symbolsA[1], b.symbolsA[2] };
		KeypadBuild.press(KeypadBuild.SPIN);
		Phone.waitFor("the reels stopped", () -> b.resultShown);
		assertFalse(b.held[2]);
		assertArrayEquals(first, new int[] { b.symbolsA[0], b.symbolsA[1], b.symbolsA[2] });
	}
}
