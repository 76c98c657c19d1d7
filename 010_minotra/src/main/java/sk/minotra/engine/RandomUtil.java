/*
 * Shares one Random for small integer draws.
 */
package sk.minotra.engine;

import java.util.Random;

public final class RandomUtil {
	private static Random random = new Random();

	/**
	 * The remainder keeps its sign, so results lie in -(range-1)..range-1; a range of zero throws.
	 */
	public static final int nextInt(int range) {
		return random.nextInt() % range;
	}

	public static final int nextDigit() {
		return Math.abs(random.nextInt() % 10);
	}
}
