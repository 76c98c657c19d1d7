/*
 * Holds fixed lookup tables shared by the game: a three-entry index order, eight ascending bet
 * amounts and eight name strings.
 */
package sk.minotra;

/** Shared static data tables. */
public final class GameConstants {
	public static final int[] ORDER   = new int[] {2, 1, 0};
	public static final int[] BET_VALUES = new int[] {5, 10, 25, 50, 100, 250, 500, 1000};
	public static final String[] PLAYER_NAMES =
			new String[] { "GIOVANNI", "PABLO", "LORENZO", "GUSTAVO",
						   "MARZIA", "CARLA", "LUISA", "MICHELA"};
}
