package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import sk.minotra.g.GameScreen2;
import sk.minotra.game.GameScreen;

/** Keypad build, slots: the last chips lost on a spin end in the shell's broke dialog, with 1000 chips again; the spin is counted. */
public class KeypadSlotsBrokeTest {

	@Test
	public void theLastChipsLostShowTheBrokeDialog() throws Exception {
		Board b = KeypadBuild.playSlots();
		// 45 is what one spin costs (1000 to 955 elsewhere), so a losing spin leaves no credits.
		b.credits = 45;
		KeypadBuild.press(KeypadBuild.SPIN);
		Slots.stopOn(Slots.TOP, Slots.MIDDLE, Slots.BOTTOM);
		Casino.waitFor(GameScreen2.class, 3, -1);
		assertEquals(1000, GameSettings.chipLimit);
		assertFalse(GameSettings.fastBet);
		KeypadBuild.brokeToMenu();
		// The spin counts in pokerHands, and the count is kept after a restart.
		assertEquals(1, GameStats.pokerHands);
		Casino.restart(false);
		Casino.waitFor(GameScreen.class, 0, 3);
		assertEquals(1, GameStats.pokerHands);
	}
}
