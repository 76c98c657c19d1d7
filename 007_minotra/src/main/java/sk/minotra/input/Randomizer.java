/*
 * Returns a pseudo-random index from 0 to 51, with Math.abs folding the negative remainders.
 */
package sk.minotra.input;

import java.util.Random;

public final class Randomizer {
	private static Random random = new Random();

	public static final int nextIndex() {
		return Math.abs(random.nextInt() % 52);
	}
}
