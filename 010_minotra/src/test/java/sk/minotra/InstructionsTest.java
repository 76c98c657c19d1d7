/*
 * Opens the instructions from the main menu's second item and checks that down and up move the
 * scroll by whole line heights. The right soft key then returns to the main menu.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testkit.Phone;

public class InstructionsTest {

    private static int scroll(Object screen) {
        return ((Integer) Drive.get(screen, "scroll")).intValue();
    }

    @Test
    public void theInstructionsOpenFromTheMenuAndScroll() {
        Drive.toMainMenu();
        Phone.key(Drive.DOWN);
        Phone.key(Drive.FIRE);
        Drive.screen(5);
        Object instructions = GameMain.screens[5];
        assertTrue(instructions instanceof InstructionsScreen);
        assertEquals(0, scroll(instructions));
        // One step of scroll is one line of the first resource pack's font, so two downs give 2 *
        // line.
        int line = MainMidlet.screen.resourcePack0.getLineHeight();
        Phone.key(Drive.DOWN);
        Phone.key(Drive.DOWN);
        Phone.waitFor("two lines down", () -> scroll(instructions) == 2 * line);
        Phone.key(Drive.UP);
        Phone.waitFor("one line up", () -> scroll(instructions) == line);
        Phone.key(Drive.RIGHT_SOFT);
        Drive.screen(3);
    }
}
