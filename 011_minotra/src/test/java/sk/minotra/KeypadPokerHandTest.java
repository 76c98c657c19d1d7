package sk.minotra;

import org.junit.Test;

/** Keypad build, poker by keys, jobs 1 and 2: a hand bet through four rounds and shown down. */
public class KeypadPokerHandTest {

	@Test
	public void aHandIsBetThroughFourRoundsAndShownDown() throws Exception {
		Poker.keypad(15).playsAHandToTheShowdown();
	}
}
