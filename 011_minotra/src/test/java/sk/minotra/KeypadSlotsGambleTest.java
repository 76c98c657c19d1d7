package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testkit.Phone;

/** Keypad build, slots job 4: a win gambled on red or black, doubled or lost. */
public class KeypadSlotsGambleTest {

	@Test
	public void aWinIsGambledByKeys() throws Exception {
		Board b = KeypadBuild.playSlots();
		KeypadBuild.spinToWin();
		// The same pickRegion is set before each guess: black doubles 5000 to 10000, then red
		// loses it all.
		b.pickRegion = 40;
		KeypadBuild.press(KeypadBuild.BLACK);
		Phone.waitFor("the win doubled", () -> b.payout == 10000);
		Slots.waitFor(2, 3);
		b.pickRegion = 40;
		KeypadBuild.press(KeypadBuild.RED);
		Phone.waitFor("the win lost", () -> b.payout == 0 && b.subMode == 4);
		Slots.waitFor(0, -1);
		assertEquals(955, b.credits);
	}
}
