package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import sk.minotra.g.GameScreen;
import sk.minotra.game.MainMenu;
import testkit.Phone;

/** Touch build, slots: the last chips lost on a spin end in the shell's broke dialog, with 1000 chips again; the spin is counted. */
public class TouchSlotsBrokeTest {

	@Test
	public void theLastChipsLostShowTheBrokeDialog() throws Exception {
		Board b = TouchBuild.playSlots();
		b.credits = 45;
		TouchBuild.tap(b.iconRect);
		Slots.stopOn(Slots.TOP, Slots.MIDDLE, Slots.BOTTOM);
		Casino.waitFor(GameScreen.class, 3, -1);
		assertEquals(1000, GameSettings.chipLimit);
		assertFalse(GameSettings.fastBet);
		Phone.tap(120, 200);
		Phone.waitFor("the second part of the dialog", () -> Casino.integer(GameScreen.class, "messageStage") == 1);
		TouchBuild.tapRight();
		Casino.waitFor(MainMenu.class, 1, 0);
		assertEquals(1, GameStats.pokerHands);
		Casino.restart(true);
		Casino.waitFor(MainMenu.class, 0, 3);
		assertEquals(1, GameStats.pokerHands);
	}
}
