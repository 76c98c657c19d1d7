package sk.minotra.d;

/** Stand-in: loads the roulette save when the keypad build's roulette starts, until the roulette issue. */
public final class PuzzleLevels {

	public static void load() {
	}
}
