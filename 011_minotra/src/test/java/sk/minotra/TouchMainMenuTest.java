/*
 * Walks the touch build's main menu by taps through the game select, the statistics pages (turned
 * by a button and by a drag), the help text (scrolled by an arrow and by a drag), the sound
 * toggle, the about page and the quit question. Each step waits for the menu's state pair before
 * the next tap. A second test checks that the statistics panel still turns its pages after a
 * drag's spring-back is cut short.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.game.MainMenu;
import sk.minotra.layout.Rect;
import testkit.Phone;

/** Touch build, job 2: the main menu and its pages, and the question before quitting. */
public class TouchMainMenuTest {

	@Test
	public void mainMenuOpensTheGamesStatisticsHelpSoundAndAboutAndAsksBeforeQuitting() throws Exception {
		MainMenu menu = TouchBuild.toMainMenu();
		Rect[] items = TouchBuild.rects(menu, "menuRects");
		TouchBuild.tap(items[0]);
		Casino.waitFor(MainMenu.class, 1, 6);
		assertEquals("ROULETTE", MainMenu.optionLabels[1]);
		TouchBuild.tapRight();
		Casino.waitFor(MainMenu.class, 1, 0);

		TouchBuild.tap(items[1]);
		Casino.waitFor(MainMenu.class, 1, 7);
		SlidePanel statistics = (SlidePanel) Casino.get(menu, "optionsPanel");
		TouchBuild.tap(statistics.buttons[1]);
		Phone.waitFor("the statistics of poker", () -> Casino.integer(statistics, "page") == 1 && Casino.integer(statistics, "offset") == 0);
		// A leftward drag of 80 pixels turns from page 1 to page 2.
		Phone.touch(200, 250);
		Phone.drag(120, 250);
		Phone.lift(120, 250);
		Phone.waitFor("the statistics of roulette", () -> Casino.integer(statistics, "page") == 2 && Casino.integer(statistics, "offset") == 0);
		TouchBuild.tapRight();
		Casino.waitFor(MainMenu.class, 1, 0);

		TouchBuild.tap(items[2]);
		Casino.waitFor(MainMenu.class, 1, 1);
		assertTrue(Casino.integer(menu, "maxScroll") > 0);
		TouchBuild.tap(TouchBuild.rects(menu, "dialogRects")[1]);
		// One tap on the down arrow scrolls the help text by exactly one line height.
		int line = MainMenu.textFont.getHeight2();
		Phone.waitFor("the help text a line down", () -> Casino.integer(menu, "scrollOffset") == line);
		// An upward drag of 50 pixels scrolls further; the check runs before the lift, so the
		// extra scroll must come from the drag itself.
		Phone.touch(120, 250);
		Phone.drag(120, 200);
		Phone.waitFor("the help text dragged on", () -> Casino.integer(menu, "scrollOffset") > line);
		Phone.lift(120, 200);
		TouchBuild.tapRight();
		Casino.waitFor(MainMenu.class, 1, 0);

		TouchBuild.tap(items[3]);
		Phone.waitFor("the sound off", () -> !GameSettings.soundEnabled);
		TouchBuild.tap(items[3]);
		Phone.waitFor("the sound on", () -> GameSettings.soundEnabled);
		TouchBuild.tap(items[4]);
		Casino.waitFor(MainMenu.class, 1, 2);
		TouchBuild.tapRight();
		Casino.waitFor(MainMenu.class, 1, 0);

		// From the menu, the right soft key opens the quit question (1, 3); right again cancels
		// it, and left confirms it.
		TouchBuild.tapRight();
		Casino.waitFor(MainMenu.class, 1, 3);
		TouchBuild.tapRight();
		Casino.waitFor(MainMenu.class, 1, 0);
		TouchBuild.tapRight();
		Casino.waitFor(MainMenu.class, 1, 3);
		// Kept so the test can see the displayed screen replaced once the game quits.
		Object canvas = Phone.current();
		TouchBuild.tapLeft();
		Phone.waitFor("the game ended", () -> Phone.current() != canvas);
	}

	@Test
	public void theStatisticsStillTurnWhenTheirSettlingIsCutShort() throws Exception {
		MainMenu menu = TouchBuild.toMainMenu();
		TouchBuild.tap(TouchBuild.rects(menu, "menuRects")[1]);
		Casino.waitFor(MainMenu.class, 1, 7);
		SlidePanel statistics = (SlidePanel) Casino.get(menu, "optionsPanel");
		// a short drag springs back; a touch at once cuts it short
		Phone.touch(200, 250);
		Phone.drag(190, 250);
		Phone.lift(190, 250);
		Phone.touch(200, 250);
		Phone.lift(200, 250);
		// The page must still turn to 1 and settle at offset 0 after the interrupted spring-back.
		TouchBuild.tap(statistics.buttons[1]);
		Phone.waitFor("the statistics of poker", () -> Casino.integer(statistics, "page") == 1 && Casino.integer(statistics, "offset") == 0);
	}
}
