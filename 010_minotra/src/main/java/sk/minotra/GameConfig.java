package sk.minotra;

/**
 * The music tracks the SoundPlayer plays: track 0 in a stage, the menu track in the menus.
 */
public final class GameConfig {
    public static final String[] trackNames = {"/game.mid", "/menu.mid"};
    // mime type of each track: 0 MIDI
    public static final byte[] trackData = {0, 0};
    public static final byte[] trackIds = {0, 1};
    public static final int menuTrack = 1;
}
