package sk.minotra.util;

import java.util.Random;

/** The game's random numbers. */
public final class Rand
{
	private static Random random = new Random();

	/** A number from 0 to n - 1. */
	public static int nextInt( int n )
	{
		return random.nextInt( n );
	}

	/** A number from -n to n. */
	public static int spread( int n )
	{
		return random.nextInt( 2 * n + 1 ) - n;
	}
}
