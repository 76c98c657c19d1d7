package sk.minotra.state;

/** Stand-in: loads the poker save when the touch build's poker starts, until the poker issue. */
public final class LevelState {

	public static void load() {
	}
}
