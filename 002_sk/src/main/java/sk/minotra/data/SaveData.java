package sk.minotra.data;

import java.util.Vector;

/**
 * The progress as it is saved: a number, the count of entries in each list, six lists of
 * Integers and two more numbers (what each holds is GameData's to say).
 */
public final class SaveData {
    public int currentLevel;
    public int mapCount;
    public Vector mapLayers = new Vector();
    public Vector enemies = new Vector();
    public Vector items = new Vector();
    public Vector projectiles = new Vector();
    public Vector effects = new Vector();
    public Vector pickups = new Vector();
    public int coins;
    public int score;
}
