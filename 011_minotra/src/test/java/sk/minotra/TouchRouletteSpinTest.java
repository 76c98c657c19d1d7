/*
 * Drags the scrolling table to its end and back by 20 pixels, then bets four chips, fixes the ball
 * on 17 and checks the win and the credits after the spin.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.layout.Rect;
import testkit.Phone;

/** Touch build, roulette job 2: the spin pays the winning bets; the table scrolls by dragging. */
public class TouchRouletteSpinTest {

	@Test
	public void theBallLandsOnAWheelNumberAndTheWinningBetsArePaidOnATableThatScrolls() throws Exception {
		TrainScene table = Roulette.table(Roulette.touchShell());
		assertTrue(table.maxPosition > 0);
		Phone.touch(120, 250);
		// A 150-pixel drag upward is more than the table can scroll, so the position stops at
		// maxPosition.
		Phone.drag(120, 100);
		Phone.lift(120, 100);
		Phone.waitFor("the table dragged to its end", () -> table.position == table.maxPosition);
		Phone.touch(120, 100);
		// Dragging down 20 pixels moves the table back by exactly the drag distance.
		Phone.drag(120, 120);
		Phone.lift(120, 120);
		Phone.waitFor("the table dragged back a little", () -> table.position == table.maxPosition - 20);

		SpriteBank areas = Roulette.areas(table);
		Rect[] spots = { areas.sprites[17], areas.jackpotFramesAlt[0], areas.hudFramesAlt[1], areas.hudFrames[0] };
		for (int i = 0; i < spots.length; i++)
			Roulette.tapOn(table, spots[i]);
		Roulette.waitForChips(table, 4);
		Roulette.land(17);
		Roulette.tapButton(table, 2);
		Roulette.spinTo(table, 17);
		assertEquals(350 + 20, Casino.integer(table, "lastWin"));
		// The four chips take 40, leaving 960; the spin adds 390, which is 20 more than lastWin.
		assertEquals(1000 - 40 + 360 + 30, Roulette.credits(table));
		assertEquals(0, Roulette.chips(table));
	}
}
