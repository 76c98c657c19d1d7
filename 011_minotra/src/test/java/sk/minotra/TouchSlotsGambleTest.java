package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testkit.Phone;

/** Touch build, slots job 4: a win gambled on red or black, doubled or lost. */
public class TouchSlotsGambleTest {

	@Test
	public void aWinIsGambledOnRedOrBlack() throws Exception {
		Board b = TouchBuild.playSlots();
		TouchBuild.spinToWin(b);
		b.pickRegion = 10;
		TouchBuild.tap(b.firstChoiceRect);
		// A 5000 win doubles to 10000.
		Phone.waitFor("the win doubled", () -> b.payout == 10000);
		Slots.waitFor(2, 3);
		b.pickRegion = 10;
		TouchBuild.tap(b.secondChoiceRect);
		Phone.waitFor("the win lost", () -> b.payout == 0 && b.subMode == 4);
		Slots.waitFor(0, -1);
		// The gambled win is lost, so only the 45 stake is missing from 1000.
		assertEquals(955, b.credits);
	}
}
