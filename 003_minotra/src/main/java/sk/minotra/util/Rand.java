package sk.minotra.util;

import java.util.Random;

/**
 * Random numbers for the game.
 */
public final class Rand {
	private static final Random random = new Random();

	/**
	 * A random number from 0 to bound - 1.
	 */
	public static int nextInt(int bound) {
		return random.nextInt(bound);
	}
}
