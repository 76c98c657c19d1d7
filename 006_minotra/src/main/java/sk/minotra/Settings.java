/*
 * Mirrors GameSettings' static fields under this build's own names. load() first calls
 * GameSettings.playSong() and then copies each GameSettings field into its counterpart here;
 * save() copies the same pairs back and then calls GameSettings.playDefault(). The rest of the
 * build reads and writes these fields between the two calls. Both methods must use the same
 * pairing, or a value ends up in another slot after a save and a load.
 */
package sk.minotra;

/**
 * The keypad build's saved game, under its own names: the record store and the record are
 * GameSettings' ("pianohero.conf").
 */
public final class Settings {
    /**
     * Holds true until load() overwrites it with GameSettings.soundEnabled.
     */
    public static boolean soundOn = true;
    /** points (coins), the two counters of the HUD, the player's level and its progress */
    public static int score;
    public static int streak;
    public static int bonus;
    public static int songIndex;
    public static int progress;
    /** the best Challenge time, "seconds.milliseconds" */
    public static String highScoreData;
    /** the records of the 20 songs: "state,best,stars,price,level," */
    public static String songData1, songData2, songData3, songData4, songData5, songData6, songData7,
            songData8, songData9, songData10, songData11, songData12, songData13, songData14, songData15,
            songData16, songData17, songData18, songData19, songData20;

    /**
     * GameSettings.playSong() runs before any copy, so every field takes the value GameSettings
     * holds after that call.
     */
    public static void load() {
        GameSettings.playSong();
        soundOn = GameSettings.soundEnabled;
        score = GameSettings.volume;
        streak = GameSettings.highScore;
        bonus = GameSettings.gamesPlayed;
        songIndex = GameSettings.difficulty;
        progress = GameSettings.tutorialDone;
        highScoreData = GameSettings.dataVersion;
        // The numbering here does not follow GameSettings' names: levelGate fields sit among the
        // song records, e.g. songData4 takes levelGate1, songData8 takes levelGate2 and songData20
        // takes songRecord15.
        songData1 = GameSettings.songRecord1;
        songData2 = GameSettings.songRecord2;
        songData3 = GameSettings.songRecord3;
        songData4 = GameSettings.levelGate1;
        songData5 = GameSettings.songRecord4;
        songData6 = GameSettings.songRecord5;
        songData7 = GameSettings.songRecord6;
        songData8 = GameSettings.levelGate2;
        songData9 = GameSettings.songRecord7;
        songData10 = GameSettings.songRecord8;
        songData11 = GameSettings.levelGate3;
        songData12 = GameSettings.songRecord9;
        songData13 = GameSettings.songRecord10;
        songData14 = GameSettings.songRecord11;
        songData15 = GameSettings.levelGate4;
        songData16 = GameSettings.songRecord12;
        songData17 = GameSettings.songRecord13;
        songData18 = GameSettings.songRecord14;
        songData19 = GameSettings.levelGate5;
        songData20 = GameSettings.songRecord15;
    }

    /**
     * Writes back each pair that load() reads, in the same pairing, so a load after a save gives
     * back the same values.
     */
    public static void save() {
        GameSettings.soundEnabled = soundOn;
        GameSettings.volume = score;
        GameSettings.highScore = streak;
        GameSettings.gamesPlayed = bonus;
        GameSettings.difficulty = songIndex;
        GameSettings.tutorialDone = progress;
        GameSettings.dataVersion = highScoreData;
        GameSettings.songRecord1 = songData1;
        GameSettings.songRecord2 = songData2;
        GameSettings.songRecord3 = songData3;
        GameSettings.levelGate1 = songData4;
        GameSettings.songRecord4 = songData5;
        GameSettings.songRecord5 = songData6;
        GameSettings.songRecord6 = songData7;
        GameSettings.levelGate2 = songData8;
        GameSettings.songRecord7 = songData9;
        GameSettings.songRecord8 = songData10;
        GameSettings.levelGate3 = songData11;
        GameSettings.songRecord9 = songData12;
        GameSettings.songRecord10 = songData13;
        GameSettings.songRecord11 = songData14;
        GameSettings.levelGate4 = songData15;
        GameSettings.songRecord12 = songData16;
        GameSettings.songRecord13 = songData17;
        GameSettings.songRecord14 = songData18;
        GameSettings.levelGate5 = songData19;
        GameSettings.songRecord15 = songData20;
        // Called after every field is copied, so it sees all the values just written.
        GameSettings.playDefault();
    }
}
