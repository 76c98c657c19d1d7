package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testkit.Phone;

/** Keypad build, slots job 1: a spin stops on weighted symbols, the lines are paid by the pay table into the credits. */
public class KeypadSlotsSpinTest {

	@Test
	public void aSpinByFirePaysTheLinesIntoTheCredits() throws Exception {
		Board b = KeypadBuild.playSlots();
		KeypadBuild.spinToWin();
		// A spin costs 45; the 5000 win stays apart until collected, and then the credits and
		// chipLimit are both 5955.
		assertEquals(955, b.credits);
		assertEquals(5000, b.payout);
		KeypadBuild.press(KeypadBuild.COLLECT);
		Slots.waitFor(0, -1);
		assertEquals(5955, b.credits);
		assertEquals(5955, GameSettings.chipLimit);

		KeypadBuild.press(KeypadBuild.SPIN);
		Phone.waitFor("the reels stopped", () -> b.resultShown);
		for (int i = 0; i < 3; i++)
			for (int row = 0; row < 3; row++)
				assertTrue(b.symbolAt(i, row) >= 0 && b.symbolAt(i, row) <= 10);
	}
}
