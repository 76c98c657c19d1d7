/*
 * Holds global sound state: a mutable on/off flag plus three fixed parallel arrays describing two
 * MIDI resources.
 */
package sk.minotra;

public final class SoundSettings {

    public static boolean soundEnabled;
    public static final String[] songFiles;
    public static final byte[] songParamA;
    public static final byte[] songParamB;

    static {
        // Index i of songFiles pairs with index i of both byte arrays, so all three must keep
        // equal length.
        songFiles = new String[]{"/Game.mid", "/End.mid"};

        songParamA = new byte[]{0, 0};

        songParamB = new byte[]{1 * 4, 1 * 4};
    }

    public static void setSoundEnabled(boolean soundEnabled) {
        SoundSettings.soundEnabled = soundEnabled;
    }
}
