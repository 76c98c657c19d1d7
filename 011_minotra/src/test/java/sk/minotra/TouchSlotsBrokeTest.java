package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import sk.minotra.g.GameScreen;
import sk.minotra.game.MainMenu;

/** Touch build, slots: the last chips lost on a spin end in the shell's broke dialog, with 1000 chips again; the spin is counted. */
public class TouchSlotsBrokeTest {

	@Test
	public void theLastChipsLostShowTheBrokeDialog() throws Exception {
		Board b = TouchBuild.playSlots();
		// Credits equal to the 45 bet, so one losing spin leaves none.
		b.credits = 45;
		TouchBuild.tap(b.iconRect);
		Slots.stopOn(Slots.TOP, Slots.MIDDLE, Slots.BOTTOM);
		Casino.waitFor(GameScreen.class, 3, -1);
		// Being broke gives 1000 chips again.
		assertEquals(1000, GameSettings.chipLimit);
		assertFalse(GameSettings.fastBet);
		TouchBuild.brokeToMenu();
		assertEquals(1, GameStats.pokerHands);
		Casino.restart(true);
		Casino.waitFor(MainMenu.class, 0, 3);
		// The spin counted before the broke dialog is still there after the restart.
		assertEquals(1, GameStats.pokerHands);
	}
}
