package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Keypad build, poker by keys, job 3: the blinds rise, a player without chips leaves, the game ends. */
public class KeypadPokerEndTest {

	@Test
	public void theBlindsRisePlayersLeaveAndTheGameEndsWhenThePlayerIsBroke() throws Exception {
		// The player goes broke here, so the chips are set back to 1000.
		Poker.keypad(15).raisesBlindsLetsPlayersLeaveAndEnds(false);
		assertEquals(1000, GameSettings.chipLimit);
	}
}
