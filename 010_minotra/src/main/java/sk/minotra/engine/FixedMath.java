/*
 * Provides 16.16 fixed-point helpers. At class load it builds a quarter-wave table and a byte
 * array that maps scaled sin() results back to angle steps.
 */
package sk.minotra.engine;

public final class FixedMath {
	private static final int[] sinTable = new int[65];
	private static final byte[] sinSegment;

	public static int fromInt(int value) {
		return value << 16;
	}

	public static int toInt(long ip16) {
		return (int) (ip16 >> 16);
	}

	/**
	 * Shifting left by 32 and then right by 16 keeps 16 fractional bits: divide(3<<16, 2<<16)
	 * gives 98304, which is 1.5.
	 */
	public static int divide(int dividend, int divisor) {
		return (int) (((long) dividend << 32) / (long) divisor >> 16);
	}

	/**
	 * Folds the angle into 0..255 and reads both lookups through quadrant symmetry, dividing the
	 * value at n by the value a quarter turn (64 steps) ahead.
	 */
	private static int sin(int angle) {
		int angleMask = 255;
		int n = angle & angleMask;

		return divide(
				n < 128 ? (n < 64 ? sinTable[n] : sinTable[128 - n])
						: (n < 192 ? -sinTable[n - 128]
								: -sinTable[256 - n]),
				(n = angle & angleMask) < 128 ? (n < 64 ? sinTable[64 - n]
						: -sinTable[n - 64])
						: (n < 192 ? -sinTable[192 - n]
								: sinTable[n - 192]));
	}

	static {
		// Quarter-wave table built by recurrence, then rounded from 30 to 16 fractional bits
		int[] table = sinTable;
		table[0] = 0;
		table[1] = 26350943;
		int i = 2;

		while (i < 65) {
			table[i] = (int) ((long) table[i - 1] * 2146836866L >> 30)
					- table[i - 2];
			++i;
		}

		for (i = 0; i < 65; ++i) {
			// Adding 8192 before the shift by 14 rounds to nearest instead of truncating.
			table[i] = table[i] + 8192 >> 14;
		}

		int first = sin(0);
		int second = sin(1);
		i = 0;

		// Counts how many halvings leave sin(1) no larger than sin(0), capped at 32; that shift
		// scales the bounds below.
		while (i < 32 && (second >>= 1) > (first >>= 1)) {
			++i;
		}

		int[] bounds = new int[64];

		for (int j = 0; j < 64; ++j) {
			bounds[j] = sin(j) >> i;
		}

		// Reverse lookup from a shifted sin() result to its angle step
		sinSegment = new byte[bounds[63]];

		for (byte segment = 0; segment < 63; ++segment) {
			for (int k = bounds[segment]; k < bounds[segment + 1]; ++k) {
				sinSegment[k] = segment;
			}
		}

	}
}
