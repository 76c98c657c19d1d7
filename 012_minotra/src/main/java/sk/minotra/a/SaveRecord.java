package sk.minotra.a;

/**
 * The nine values of saveGame.conf: the sound setting (first), then the achievement progress:
 * best score, best multiplier, levels completed, and the tiles made of each of the five tiers.
 */
public final class SaveRecord {
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;
    public int sixth;
    public int seventh;
    public int eighth;
    public int ninth;
}
