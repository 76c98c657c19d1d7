/*
 * Static resource tables: three MIDI song paths, five default flag bytes and three frame counts.
 */
package sk.minotra;

public final class GameResources {
	public static final String[] SONG_PATHS = {
		"/menu.mid",
		"/game.mid",
		"/win.mid",
	};

	public static final byte[] DEFAULT_FLAGS = {
		0, 0, 0, 0, 0
	};

	public static final byte[] FRAME_COUNTS = {
		4, 4, 4, 
	};

}
