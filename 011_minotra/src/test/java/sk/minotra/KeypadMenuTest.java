/*
 * Walks the keypad build's start and each main-menu item by keys, checking the screen's state and
 * sub-state after every step, and ends by quitting the MIDlet.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.game.GameScreen;
import testkit.Phone;

/** Keypad build, job 1: intro, language, the main menu by keys and the question before quitting. */
public class KeypadMenuTest {

	@Test
	public void introLanguageAndTheMainMenuAreDrivenByKeys() throws Exception {
		Casino.startKeypad();
		GameScreen menu = (GameScreen) Casino.waitFor(GameScreen.class, 0, 2);
		// Fire during the logo cuts its timer to 100 or less instead of leaving the logo at once.
		assertTrue(Casino.integer(menu, "introTimer") > 100);
		Phone.key(KeypadBuild.FIRE);
		Phone.waitFor("the logo's time cut short", () -> Casino.integer(menu, "introTimer") <= 100);
		Casino.waitFor(GameScreen.class, 0, 3);
		// Right moves to the second flag, which gives German, and fire goes on to the sound
		// question, which confirm answers.
		Phone.key(KeypadBuild.RIGHT);
		Phone.waitFor("the second flag", () -> TextUtil.currentLanguage == 1);
		Phone.key(KeypadBuild.FIRE);
		Casino.waitFor(GameScreen.class, 0, 4);
		assertEquals("de", Assets.lang);
		Phone.key(KeypadBuild.CONFIRM);
		Casino.waitFor(GameScreen.class, 1, 0);

		KeypadBuild.pick(menu, 0, 5);
		Casino.waitFor(GameScreen.class, 1, 6);
		Phone.key(KeypadBuild.BACK);
		Casino.waitFor(GameScreen.class, 1, 0);

		KeypadBuild.pick(menu, 1, 5);
		Casino.waitFor(GameScreen.class, 1, 7);
		PayTable2 statistics = (PayTable2) Casino.get(menu, "animator");
		// Key 6 turns the statistics to their second page, poker's.
		Phone.key('6');
		Phone.waitFor("the statistics of poker", () -> Casino.integer(statistics, "pageIndex") == 1);
		Phone.key(KeypadBuild.BACK);
		Casino.waitFor(GameScreen.class, 1, 0);

		KeypadBuild.pick(menu, 2, 5);
		Casino.waitFor(GameScreen.class, 1, 1);
		assertTrue(Casino.integer(menu, "textScrollMax") > 0);
		// Down is held rather than tapped, so the text keeps scrolling until the wait sees it
		// move.
		Phone.press(KeypadBuild.DOWN);
		Phone.waitFor("the help text scrolled", () -> Casino.integer(menu, "textScroll") > 0);
		Phone.release(KeypadBuild.DOWN);
		Phone.key(KeypadBuild.BACK);
		Casino.waitFor(GameScreen.class, 1, 0);

		// The sound item toggles the setting in place, with no change of sub-state.
		KeypadBuild.pick(menu, 3, 5);
		Phone.waitFor("the sound off", () -> !GameSettings.soundEnabled);
		KeypadBuild.pick(menu, 4, 5);
		Casino.waitFor(GameScreen.class, 1, 2);
		Phone.key(KeypadBuild.BACK);
		Casino.waitFor(GameScreen.class, 1, 0);

		// Back on the main menu asks before quitting: back declines, and confirm ends the game, so
		// the display leaves the canvas.
		Phone.key(KeypadBuild.BACK);
		Casino.waitFor(GameScreen.class, 1, 3);
		Phone.key(KeypadBuild.BACK);
		Casino.waitFor(GameScreen.class, 1, 0);
		Phone.key(KeypadBuild.BACK);
		Casino.waitFor(GameScreen.class, 1, 3);
		Object canvas = Phone.current();
		Phone.key(KeypadBuild.CONFIRM);
		Phone.waitFor("the game ended", () -> Phone.current() != canvas);
	}
}
