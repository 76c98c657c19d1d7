package sk.minotra;

public final class Constants {
	/** The music played in a game (the sound list's index). */
	public static final int MUSIC_MENU = 1;
}
