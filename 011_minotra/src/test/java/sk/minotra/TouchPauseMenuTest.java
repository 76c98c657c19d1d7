/*
 * Checks the touch build's pause menu during a poker game, tapping each item in turn. It then
 * checks that hiding the canvas, or the phone pausing and restarting the application, leaves the
 * game paused. The shell's states used here are 2 playing, 4 the pause menu, 5 help and 6 the
 * question before the main menu.
 */
package sk.minotra;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import sk.minotra.g.GameScreen;
import sk.minotra.layout.Rect;
import testkit.Phone;

/** Touch build, job 5: the pause menu in a game, also opened when the application is hidden or paused by the phone. */
public class TouchPauseMenuTest {

	@Test
	public void thePauseMenuContinuesShowsHelpTogglesSoundAndAsksBeforeTheMainMenu() throws Exception {
		GameScreen shell = TouchBuild.play(TouchBuild.toMainMenu(), 0);
		TouchBuild.skipTutorial();
		TouchBuild.tapRight();
		Casino.waitFor(GameScreen.class, 4, -1);
		Rect[] items = TouchBuild.rects(shell, "itemRects");
		TouchBuild.tap(items[1]);
		Casino.waitFor(GameScreen.class, 5, -1);
		assertTrue(Casino.integer(shell, "maxScroll") > 0);
		TouchBuild.tap(TouchBuild.rects(shell, "arrowRects")[1]);
		Phone.waitFor("the help text a line down", () -> Casino.integer(shell, "scrollOffset") == GameScreen.textFont.getHeight2());
		TouchBuild.tapRight();
		Casino.waitFor(GameScreen.class, 4, -1);
		TouchBuild.tap(items[2]);
		Phone.waitFor("the sound off", () -> !GameSettings.soundEnabled);
		TouchBuild.tap(items[3]);
		Casino.waitFor(GameScreen.class, 6, -1);
		// The right answer declines the question and returns to the pause menu.
		TouchBuild.tapRight();
		Casino.waitFor(GameScreen.class, 4, -1);
		TouchBuild.tap(items[0]);
		Casino.waitFor(GameScreen.class, 2, -1);

		// Hiding the canvas must open the pause menu and set paused; after the canvas is shown
		// again, the left key resumes play.
		Displayable canvas = Phone.hide();
		Phone.waitFor("the pause menu", () -> Casino.integer(shell, "state") == 4 && GameScreen.paused);
		Phone.show(canvas);
		TouchBuild.tapLeft();
		Phone.waitFor("the pause over", () -> !GameScreen.paused);

		// A phone pause and restart shows the pause message while the canvas itself keeps running;
		// left dismisses the message, and the first item returns to play.
		Phone.pauseAndStart();
		Phone.waitFor("the pause message, the canvas going on", () -> GameScreen.paused && !((MainCanvas) canvas).isPaused());
		TouchBuild.tapLeft();
		TouchBuild.tap(items[0]);
		Casino.waitFor(GameScreen.class, 2, -1);
	}
}
