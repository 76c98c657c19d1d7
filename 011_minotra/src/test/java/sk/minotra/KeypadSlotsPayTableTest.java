/*
 * Opens the slots pay table by its key, scrolls it down and up with the cursor keys and closes it
 * with FIRE. It reads the state from the BetPanel held by CorePoki.menuScene.
 */
package sk.minotra;

import org.junit.Test;

import sk.minotra.game.CorePoki;
import testkit.Phone;

/** Keypad build, slots job 6: the pay table, scrolled by keys. */
public class KeypadSlotsPayTableTest {

	@Test
	public void thePayTableScrollsByKeys() throws Exception {
		KeypadBuild.playSlots();
		BetPanel table = CorePoki.menuScene.dialog;
		KeypadBuild.press(KeypadBuild.PAY_TABLE);
		Phone.waitFor("the pay table", () -> table.visible && table.pending);
		Phone.key(KeypadBuild.DOWN);
		Phone.key(KeypadBuild.DOWN);
		Phone.waitFor("the pay table scrolled down", () -> table.selected > 0);
		// scrolled is the resting selected value after two DOWN presses, so one UP must bring
		// selected below it.
		int scrolled = Slots.settled(() -> table.selected);
		Phone.key(KeypadBuild.UP);
		Phone.waitFor("the pay table scrolled up", () -> table.selected < scrolled);
		Phone.key(KeypadBuild.FIRE);
		Phone.waitFor("the pay table gone", () -> !table.visible);
	}
}
