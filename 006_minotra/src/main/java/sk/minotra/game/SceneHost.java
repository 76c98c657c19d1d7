package sk.minotra.game;

/**
 * What the game scene asks of the build's main screen that shows it (GameScreen2 in this build,
 * PianoGame in the 240x298 one): the player's coins and counters, the saves and the music.
 */
public interface SceneHost {
    int coins();

    void setCoins(int coins);

    /** The stars (or the crowns) won in all songs, as the menus' counters show them. */
    void addStars(int count);

    void addCrowns(int count);

    /** A result panel shows. */
    void dialogShown();

    void saveProgress();

    void storeScoreRecord(int song, ItemInfo record);

    boolean soundOn();

    void playTrack(int track);

    void playEffect(int track);
}
