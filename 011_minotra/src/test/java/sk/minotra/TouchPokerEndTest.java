package sk.minotra;

import org.junit.Test;

/** Touch build, poker by taps, job 3: the blinds rise, a player without chips leaves, the game ends. */
public class TouchPokerEndTest {

	@Test
	public void theBlindsRisePlayersLeaveAndTheGameEndsWhenThePlayerIsAlone() throws Exception {
		// All steps are in the Poker helper, with the same 15 as the other touch poker tests.
		Poker.touch(15).raisesBlindsLetsPlayersLeaveAndEnds(true);
	}
}
