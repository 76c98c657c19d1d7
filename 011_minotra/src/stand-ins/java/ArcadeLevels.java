package sk.minotra.d;

/** Stand-in: loads the poker save when the keypad build's poker starts, until the poker issue. */
public final class ArcadeLevels {

	public static void load() {
	}
}
