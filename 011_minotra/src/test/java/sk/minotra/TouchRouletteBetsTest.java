/*
 * Places one chip on each of fifteen kinds of table spot and checks the credits after undo, a chip
 * of another value, double and clear. It ends with a rebet after a spin.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sk.minotra.layout.Rect;

/** Touch build, roulette job 1: chips on each kind of bet; clear, undo, rebet and double. */
public class TouchRouletteBetsTest {

	@Test
	public void chipsGoOnEachKindOfBetAndAreUndoneDoubledClearedAndRebet() throws Exception {
		TrainScene table = Roulette.table(Roulette.touchShell());
		SpriteBank areas = Roulette.areas(table);
		Rect[] spots = { areas.sprites[17], areas.backgrounds[0], areas.symbols[0], areas.reelFrames[0],
				areas.winAnimations[0], areas.buttons[0], areas.bonusFrames[0], areas.hudFrames[1], areas.hudFramesAlt[2],
				areas.jackpotFramesAlt[0], areas.jackpotFramesAlt[1], areas.tokenFrames[0], areas.tokenFrames[1],
				areas.jackpotFrames[0], areas.jackpotFrames[1] };
		// bets holds the bet number lastBet must report after each tap, in the same order as
		// spots, so both arrays must stay the same length.
		int[] bets = { 17, 49, 73, 106, 118, 140, 151, 44, 48, 39, 40, 38, 41, 37, 42 };
		for (int i = 0; i < spots.length; i++) {
			Roulette.tapOn(table, spots[i]);
			Roulette.waitForChips(table, i + 1);
			assertEquals(bets[i], Roulette.lastBet(table));
		}
		// Fifteen chips of 10 each take 150 from the 1000 credits.
		assertEquals(1000 - 150, Roulette.credits(table));

		// Button 4 removes the last chip: 14 remain, its 10 comes back, and 140 stays staked.
		Roulette.tapButton(table, 4);
		Roulette.waitForChips(table, 14);
		// Chip 2 is worth 50, as the credits show once it is placed: 1000 - 140 - 50.
		TouchBuild.tap(TouchBuild.rects(table, "chipRects")[2]);
		Roulette.tapOn(table, areas.sprites[0]);
		Roulette.waitForChips(table, 15);
		assertEquals(1000 - 140 - 50, Roulette.credits(table));
		// Button 1 doubles every chip: 30 chips and twice 190, so 380 staked.
		Roulette.tapButton(table, 1);
		Roulette.waitForChips(table, 30);
		assertEquals(1000 - 380, Roulette.credits(table));
		// Button 0 clears the table and returns the whole stake.
		Roulette.tapButton(table, 0);
		Roulette.waitForChips(table, 0);
		assertEquals(1000, Roulette.credits(table));

		Roulette.tapOn(table, areas.sprites[5]);
		Roulette.waitForChips(table, 1);
		Roulette.land(5);
		// The 50 chip stays selected, so after the spin button 3 rebets it on 5; the credits are
		// the spin's gain of 1750 over the start, less that rebet.
		Roulette.tapButton(table, 2);
		Roulette.spinTo(table, 5);
		assertEquals(0, Roulette.chips(table));
		Roulette.tapButton(table, 3);
		Roulette.waitForChips(table, 1);
		assertEquals(5, Roulette.lastBet(table));
		assertEquals(1000 + 1750 - 50, Roulette.credits(table));
	}
}
