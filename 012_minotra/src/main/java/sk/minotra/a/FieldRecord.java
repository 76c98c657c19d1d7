/*
 * A plain holder with public fields and no behavior. Its vectors and arrays exist from
 * construction, with the array lengths (3 and 9) fixed here.
 */
package sk.minotra.a;

import java.util.Vector;

/** A game left running, as saveGameField.conf holds it (see {@link sk.minotra.GameFieldSave}). */
public final class FieldRecord {
    public boolean hasField;
    public int fieldCount;
    /**
     * The count fields sit apart from their vectors; nothing here keeps fieldCount or extraCount
     * equal to a vector's size.
     */
    public Vector fieldEntries = new Vector();
    public int[] stats = new int[3];
    public int[] statsMax = new int[3];
    public int[] statsBase = new int[3];
    public int turn;
    public boolean hasExtra;
    public int mapX;
    public int mapY;
    public int mapZ;
    public int[] bonuses = new int[3];
    public int[] bonusLevels = new int[3];
    public int[] bonusCounts = new int[3];
    public int extraCount;
    public Vector extraEntries = new Vector();
    public int itemCount;
    public int[] tiles = new int[9];
    public int level;
    public int score;
    public int lives;
    public int coins;
    public int health;
    public int ammo;
    public int keys;
    public int energy;
}
