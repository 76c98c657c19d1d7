package sk.minotra.state;

/** Stand-in: loads the slots save when the touch build's slots start, until the slots issue. */
public final class MenuState {

	public static void load() {
	}
}
