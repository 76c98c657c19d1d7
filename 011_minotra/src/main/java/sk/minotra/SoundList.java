package sk.minotra;

/** The sounds the game plays: index 0 the menu music, {@link Constants#MUSIC_MENU} the music in a game. */
public final class SoundList {
	public static final String[] files = { "/menu.mid", "/game.mid" };
	/** Index into the player's MIME types: 0 MIDI. */
	public static final byte[] types = { 0, 0 };
	/** Bit 0: music. */
	public static final byte[] flags = { 1, 1 };
}
