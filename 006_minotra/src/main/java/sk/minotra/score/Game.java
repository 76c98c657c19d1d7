package sk.minotra.score;

import sk.minotra.game.ItemInfo;
import sk.minotra.game.SongLoader;

/**
 * The keypad build's name for SongLoader: the song chosen, its chart and its music, and the
 * Challenge's random rows.
 */
public final class Game extends SongLoader {
    public static boolean select(int index, ItemInfo record) {
        return loadLevel(index, record);
    }

    /** Lays out a Challenge chart: a new one for a negative mode, else the same one shuffled again. */
    public static void shift(int mode) {
        setMode(mode);
    }

    /** Plays the song's music. */
    public static void start() {
        playNormal();
    }

    /** Plays the music of the bonus part after the song. */
    public static void startBonus() {
        playEndless();
    }

    /** Stops the music. */
    public static void reset() {
        stopSound();
    }

    public static int[] randomPattern(int count, int chance) {
        return generatePattern(count, chance);
    }

    // the names the game scene calls them by

    public static void stopTimer() {
        stopSound();
    }

    public static void beginRound() {
        playNormal();
    }

    public static void resetRound() {
        playNormal();
    }

    public static void finishRound() {
        playEndless();
    }

    /** Shuffles the Challenge rows again. */
    public static void advance() {
        randomizeLevel();
    }
}
