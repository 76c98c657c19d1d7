/*
 * Opens the pay table from the slots screen and scrolls it down with its arrow, further down by
 * dragging up, and back with the other arrow, then closes it.
 */
package sk.minotra;

import org.junit.Test;

import sk.minotra.game.CorePoki;
import testkit.Phone;

/** Touch build, slots job 6: the pay table, scrolled by its arrows and by dragging. */
public class TouchSlotsPayTableTest {

	@Test
	public void thePayTableScrollsByArrowsAndByDragging() throws Exception {
		Board b = TouchBuild.playSlots();
		BetPanel table = CorePoki.menuScene.dialog;
		TouchBuild.tap(b.leftSlot);
		Phone.waitFor("the pay table", () -> table.visible && table.pending);
		TouchBuild.tap(table.fontLarge);
		Phone.waitFor("the pay table scrolled down", () -> table.selected > 0);
		int scrolled = table.selected;
		Phone.touch(120, 250);
		// A 50-pixel drag upward scrolls further down, so selected must pass the arrow's value
		// before the finger lifts.
		Phone.drag(120, 200);
		Phone.waitFor("the pay table dragged on", () -> table.selected > scrolled);
		Phone.lift(120, 200);
		int dragged = Slots.settled(() -> table.selected);
		TouchBuild.tap(table.fontSmall);
		// dragged is the settled value, so this waits for a scroll back up from where the drag
		// left the table.
		Phone.waitFor("the pay table scrolled up", () -> table.selected < dragged);
		TouchBuild.tapRight();
		Phone.waitFor("the pay table gone", () -> !table.visible);
	}
}
