package sk.minotra.support;

/** The game's random numbers. */
public final class Random {

	private static java.util.Random random = new java.util.Random();

	/** A number from 0 to bound - 1. */
	public static int nextInt(int bound) {
		return (random.nextInt() >>> 1) % bound;
	}
}
