package sk.minotra;

/** Numbers shared by the game's classes. */
public final class Constants {
	/** The sound player's index of the music played at the table (index 0 is the menu music). */
	public static final int GAME_MUSIC = 1;
}
