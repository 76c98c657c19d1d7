package sk.minotra.data;

import java.util.Vector;

/**
 * The progress as it is saved: a number, the count of entries in each list, six lists of
 * Integers and two more numbers (what each holds is GameData's to say).
 */
public final class SaveData {
    public int shotCount;
    /**
     * The count of entries each of the six lists below is saved with.
     */
    public int levelCount;
    /**
     * Each of these holds Integers, levelCount of them.
     */
    public Vector easyStars = new Vector();
    public Vector mediumStars = new Vector();
    public Vector hardStars = new Vector();
    public Vector easyBest = new Vector();
    public Vector mediumBest = new Vector();
    public Vector hardBest = new Vector();
    public int unlockStage;
    public int tutorialStage;
}
