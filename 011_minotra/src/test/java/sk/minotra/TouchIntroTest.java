/*
 * Follows the touch build from its start through the intro logo, the language flags and the sound
 * question. The test taps the second flag and the right soft key, then checks that the language
 * becomes German and the sound is off.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.game.MainMenu;
import testkit.Phone;

/** Touch build, job 1: the intro logo (a tap shortens it), the language flags, the sound question. */
public class TouchIntroTest {

	@Test
	public void introLogoIsShortenedByATapThenLanguageAndSoundAreAsked() throws Exception {
		Casino.startTouch();
		MainMenu menu = (MainMenu) Casino.waitFor(MainMenu.class, 0, 2);
		// The logo's timer starts above 100; one tap must bring it to 100 or below.
		assertTrue(Casino.integer(menu, "introTimer") > 100);
		Phone.tap(120, 200);
		Phone.waitFor("the logo's time cut short", () -> Casino.integer(menu, "introTimer") <= 100);
		Casino.waitFor(MainMenu.class, 0, 3);
		TouchBuild.tap(TextUtil.fonts[1]);
		Casino.waitFor(MainMenu.class, 0, 4);
		assertEquals("de", Assets.lang);
		TouchBuild.tapRight();
		Casino.waitFor(MainMenu.class, 1, 0);
		assertFalse(GameSettings.soundEnabled);
	}
}
