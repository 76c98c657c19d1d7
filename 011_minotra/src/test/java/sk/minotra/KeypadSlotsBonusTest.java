/*
 * Stops a paid spin on set symbols that start the bonus, then plays the three free spins on the
 * TOP, MIDDLE and BOTTOM stops.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testkit.Phone;

/** Keypad build, slots job 5: the bonus symbols and their free spins. */
public class KeypadSlotsBonusTest {

	@Test
	public void twoBonusSymbolsGiveThreeFreeSpins() throws Exception {
		Board b = KeypadBuild.playSlots();
		int free = GameStats.slotWins;
		KeypadBuild.press(KeypadBuild.SPIN);
		Slots.stopOn(new int[] { 7, 6, 7 }, new int[] { 8, 0, 10 }, new int[] { 6, 7, 0 });
		// Any of the three shows that the bonus has begun.
		Phone.waitFor("the free spins", () -> b.freeSpins == 3 || b.skipNext || b.inRound);
		for (int i = 0; i < 3; i++)
			Slots.stopOn(Slots.TOP, Slots.MIDDLE, Slots.BOTTOM);
		Slots.waitFor(0, -1);
		// The credits stay at the 955 left after the paid spin, and slotWins grows by 3.
		assertEquals(955, b.credits);
		assertEquals(free + 3, GameStats.slotWins);
	}
}
