/*
 * Holds global static sound settings and per-track tables; the name, loop-start and loop-end
 * arrays are parallel, with one entry per track.
 */
package sk.minotra;

public final class GameConfig {
    public static boolean soundEnabled = false;
    public static int currentTrack = 1;

    public static final String[] trackNames = new String[]{
            "/Game.mid", "/Menu.mid"
    };

    public static final byte[] trackLoopStarts = new byte[]{
            0, 0
    };

    public static final byte[] trackLoopEnds = new byte[]{
            4, 4
    };

    public static void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }
}
