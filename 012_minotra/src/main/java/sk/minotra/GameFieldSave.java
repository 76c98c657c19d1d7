/*
 * Keeps one game's field state in static fields and copies it to and from a FieldRecord held in
 * save slot 1. saveGameField builds a record from the statics and writes it, and loadGameField
 * reads the record back into the same statics. Both copy in two nested tiers: the field tier only
 * when hasField is set, and the extra tier inside it only when hasExtra is also set. A record
 * without hasField therefore carries nothing else. Vector entries are copied as references, so the
 * saved and live lists share their elements.
 */
package sk.minotra;

import java.util.Vector;

import sk.minotra.a.FieldRecord;

public final class GameFieldSave {
    public static int mapX = 0;
    public static int mapY = 0;
    public static int mapZ = 0;
    public static int level = 0;
    public static int score = 0;
    public static int lives = 0;
    public static int coins = 0;
    public static int health = 0;
    public static int ammo = 0;
    public static int keys = 0;
    public static int energy = 0;
    /**
     * Number of leading tiles entries that are copied in both directions; tiles has nine slots, so
     * a value above 9 throws ArrayIndexOutOfBoundsException.
     */
    public static int itemCount = 0;
    /**
     * Number of fieldEntries copied on save, so it must not exceed fieldEntries.size(); load
     * resets it to the loaded list's size.
     */
    public static int fieldCount = 0;
    public static int progress = 0;
    public static int turn = 0;
    /**
     * Number of extraEntries copied in both directions, so it must not exceed the size of the list
     * being read.
     */
    public static int extraCount = 0;
    public static int[] stats = new int[3];
    public static int[] statsMax = new int[3];
    public static int[] statsBase = new int[3];
    public static int[] bonuses = new int[3];
    public static int[] bonusLevels = new int[3];
    public static int[] bonusCounts = new int[3];
    public static int[] tiles = new int[9];
    public static int[] weights = new int[3];
    public static int[] flags = new int[3];
    /**
     * Gates the whole field tier in both methods; when a loaded record has it false, every other
     * static keeps its previous value.
     */
    public static boolean hasField = false;
    public static boolean hasExtra = false;
    public static Vector fieldObjects = new Vector();
    public static Vector fieldEntries = new Vector();
    public static Vector extraEntries = new Vector();

    /**
     * Each call starts from a fresh FieldRecord, so the fields of a skipped tier are not taken
     * from the statics.
     */
    public static void saveGameField() {
        int i;
        System.out.println("SAVE FIELD GAME DATA");
        FieldRecord record = new FieldRecord();
        record.hasField = hasField;
        if (hasField)
        {
            record.fieldCount = fieldCount;
            for (i = 0; i < fieldCount; ++i)
            {
                record.fieldEntries.addElement(fieldEntries.elementAt(i));
            }
            for (i = 0; i < 3; ++i)
            {
                record.stats[i] = stats[i];
            }
            for (i = 0; i < 3; ++i)
            {
                record.statsMax[i] = statsMax[i];
            }
            for (i = 0; i < 3; ++i)
            {
                record.statsBase[i] = statsBase[i];
            }
            record.turn = turn;
            record.hasExtra = hasExtra;
            if (hasExtra)
            {
                record.mapX = mapX;
                record.mapY = mapY;
                record.mapZ = mapZ;
                for (i = 0; i < 3; ++i)
                {
                    record.bonuses[i] = bonuses[i];
                }
                for (i = 0; i < 3; ++i)
                {
                    record.bonusLevels[i] = bonusLevels[i];
                }
                for (i = 0; i < 3; ++i)
                {
                    record.bonusCounts[i] = bonusCounts[i];
                }
                record.extraCount = extraCount;
                for (i = 0; i < extraCount; ++i)
                {
                    record.extraEntries.addElement(extraEntries.elementAt(i));
                }
                record.itemCount = itemCount;
                for (i = 0; i < itemCount; ++i)
                {
                    record.tiles[i] = tiles[i];
                }
                record.level = level;
                record.score = score;
                record.lives = lives;
                record.coins = coins;
                record.health = health;
                record.ammo = ammo;
                record.keys = keys;
                record.energy = energy;
            }
        }

        // The slot is opened, created if missing, given the record, saved and closed, in that
        // order, so setRecord always follows the slot's existence check and precedes save.
        SaveSlots.openSlot(1);
        if (!SaveSlots.saveSlots[1].exists())
        {
            SaveSlots.saveSlots[1].create();
        }
        SaveSlots.fieldStore.setRecord(record);
        SaveSlots.saveSlots[1].save();
        SaveSlots.closeSlot(1);
    }

    /**
     * A missing slot is created and still passed to load; record stays null when load returns
     * false, and the slot is closed before any static is touched.
     */
    public static void loadGameField() {
        int i;
        FieldRecord record = null;
        SaveSlots.openSlot(1);

        if (!SaveSlots.saveSlots[1].exists())
        {
            System.out.println("NOT EXIST: CREATED");
            SaveSlots.saveSlots[1].create();
        }

        if (SaveSlots.saveSlots[1].load())
            record = SaveSlots.fieldStore.getRecord();

        SaveSlots.closeSlot(1);

        if (record != null)
        {

            hasField = record.hasField;
            if (hasField)
            {
                // The count comes from the loaded list's size, not from record.fieldCount, so
                // fieldCount always matches fieldEntries after loading.
                fieldCount = record.fieldEntries.size();
                // Clearing first stops earlier entries from piling up ahead of the loaded ones.
                fieldEntries.removeAllElements();
                for (i = 0; i < fieldCount; ++i)
                {
                    fieldEntries.addElement(record.fieldEntries.elementAt(i));
                }
                for (i = 0; i < 3; ++i)
                {
                    stats[i] = record.stats[i];
                }
                for (i = 0; i < 3; ++i)
                {
                    statsMax[i] = record.statsMax[i];
                }
                for (i = 0; i < 3; ++i)
                {
                    statsBase[i] = record.statsBase[i];
                }
                turn = record.turn;
                hasExtra = record.hasExtra;
                if (hasExtra)
                {
                    mapX = record.mapX;
                    mapY = record.mapY;
                    mapZ = record.mapZ;
                    for (i = 0; i < 3; ++i)
                    {
                        bonuses[i] = record.bonuses[i];
                    }
                    for (i = 0; i < 3; ++i)
                    {
                        bonusLevels[i] = record.bonusLevels[i];
                    }
                    for (i = 0; i < 3; ++i)
                    {
                        bonusCounts[i] = record.bonusCounts[i];
                    }
                    // Unlike fieldCount, this count is taken from the record, so the loop below
                    // needs the loaded list to hold at least that many entries.
                    extraCount = record.extraCount;
                    extraEntries.removeAllElements();
                    for (i = 0; i < extraCount; ++i)
                    {
                        extraEntries.addElement(record.extraEntries.elementAt(i));
                    }
                    itemCount = record.itemCount;
                    for (i = 0; i < itemCount; ++i)
                    {
                        tiles[i] = record.tiles[i];
                    }
                    level = record.level;
                    score = record.score;
                    lives = record.lives;
                    coins = record.coins;
                    health = record.health;
                    ammo = record.ammo;
                    keys = record.keys;
                    energy = record.energy;
                }
            }
        }
        else
        {
            // Reached when load fails; all statics keep their earlier values.
            System.out.println("data is null");
        }
    }
}
