package sk.minotra.d;

/** Stand-in: loads the slots save when the keypad build's slots starts, until the slots issue. */
public final class ShooterLevels {

	public static void load() {
	}
}
