package sk.minotra;

import org.junit.Test;

/** Touch build, poker by taps, jobs 1 and 2: a hand bet through four rounds and shown down. */
public class TouchPokerHandTest {

	@Test
	public void aHandIsBetThroughFourRoundsAndShownDown() throws Exception {
		// All steps are in the Poker helper, with the same 15 as the other touch poker tests.
		Poker.touch(15).playsAHandToTheShowdown();
	}
}
