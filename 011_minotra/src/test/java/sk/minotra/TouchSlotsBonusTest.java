/*
 * Stops the first spin on two bonus symbols and plays out the three free spins. It then checks the
 * credits and that the counters rose by one and by four.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testkit.Phone;

/** Touch build, slots job 5: the bonus symbols and their free spins. */
public class TouchSlotsBonusTest {

	@Test
	public void twoBonusSymbolsGiveThreeFreeSpins() throws Exception {
		Board b = TouchBuild.playSlots();
		int bonuses = GameStats.slotSpins, spins = GameStats.pokerHands;
		TouchBuild.tap(b.iconRect);
		Slots.stopOn(new int[] { 0, 6, 7 }, Slots.MIDDLE, new int[] { 6, 0, 8 });
		Phone.waitFor("the free spins", () -> b.freeSpins == 3 || b.skipNext || b.inRound);
		for (int i = 0; i < 3; i++)
			Slots.stopOn(Slots.TOP, Slots.MIDDLE, Slots.BOTTOM);
		Slots.waitFor(0, -1);
		assertEquals(0, b.freeSpins);
		// The credits end one bet of 45 below 1000, although four spins were played.
		assertEquals(955, b.credits);
		assertEquals(bonuses + 1, GameStats.slotSpins);
		assertEquals(spins + 4, GameStats.pokerHands);
	}
}
