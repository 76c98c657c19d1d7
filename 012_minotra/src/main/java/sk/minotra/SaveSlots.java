/*
 * Keeps at most one open RecordSlot per save file. openSlot creates the slot for index 0 or 1 only
 * when none is open, and it binds the slot to a shared store object. closeSlot drops the slot and
 * requests garbage collection.
 */
package sk.minotra;

import sk.minotra.a.FieldSave;
import sk.minotra.a.PlayerSave;
import sk.minotra.storage.RecordSlot;

public final class SaveSlots
{
    // Slot 0 holds the settings, slot 1 the game field
    public static RecordSlot[] saveSlots = new RecordSlot[2];
    public static PlayerSave gameStore = new PlayerSave();
    public static FieldSave fieldStore = new FieldSave();

    public static void openSlot(int i)
    {
        // An open slot is kept as it is. An index outside 0 and 1 throws when the array is
        // indexed.
        if (SaveSlots.saveSlots[i] == null)
        {
            switch (i)
            {
                case 0:
                    SaveSlots.saveSlots[i] = new RecordSlot("saveGame.conf", SaveSlots.gameStore);
                    return;
                case 1:
                    SaveSlots.saveSlots[i] = new RecordSlot("saveGameField.conf", SaveSlots.fieldStore);
                    break;
                default:
                    break;
            }
        }
        else
            return;
    }

    public static void closeSlot(int i)
    {
        SaveSlots.saveSlots[i] = null;
        System.gc();
    }
}
