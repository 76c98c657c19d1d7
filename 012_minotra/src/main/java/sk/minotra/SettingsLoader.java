/*
 * Mirrors the save record of slot 0 in static fields. loadSettings opens the slot, creates the
 * file if it is missing, loads it and copies the record's nine fields into the statics.
 * saveSettings packs the statics back, taking the first field from SoundSettings.soundEnabled.
 */
package sk.minotra;

import sk.minotra.a.SaveRecord;

public final class SettingsLoader {
    public static int savedA;
    public static int savedB;
    public static int savedC;
    public static int savedD;
    public static int savedE;
    public static int savedF;
    public static int savedG;
    public static int savedH;
    public static int savedI;

    public static void loadSettings() {
        SaveRecord record = null;
        SaveSlots.openSlot(0);
        if (!SaveSlots.saveSlots[0].exists()) {
            SaveSlots.saveSlots[0].create();
        }

        if (SaveSlots.saveSlots[0].load())
            record = SaveSlots.gameStore.getRecord();

        // The slot is closed before the fields are copied. The record stays reachable through the
        // local variable.
        SaveSlots.closeSlot(0);
        if (record != null)
        {
            // The first field maps to savedI, and the second to ninth fields map in order to
            // savedA through savedH. Saving uses the same mapping.
            SettingsLoader.savedI = record.first;
            SettingsLoader.savedA = record.second;
            SettingsLoader.savedB = record.third;
            SettingsLoader.savedC = record.fourth;
            SettingsLoader.savedD = record.fifth;
            SettingsLoader.savedE = record.sixth;
            SettingsLoader.savedF = record.seventh;
            SettingsLoader.savedG = record.eighth;
            SettingsLoader.savedH = record.ninth;
        }
        else
        {
            // When loading fails, the statics keep their previous values.
            System.out.println("data is null");
        }
    }

    // Writes the sound setting and the achievement progress to saveGame.conf
    public static void saveSettings() {
        SaveRecord record = new SaveRecord();
        // The current sound state overrides savedI, so it is written as 1 or 0.
        SettingsLoader.savedI = SoundSettings.soundEnabled ? 1 : 0;
        record.first = SettingsLoader.savedI;
        record.second = SettingsLoader.savedA;
        record.third = SettingsLoader.savedB;
        record.fourth = SettingsLoader.savedC;
        record.fifth = SettingsLoader.savedD;
        record.sixth = SettingsLoader.savedE;
        record.seventh = SettingsLoader.savedF;
        record.eighth = SettingsLoader.savedG;
        record.ninth = SettingsLoader.savedH;

        SaveSlots.openSlot(0);
        if (!SaveSlots.saveSlots[0].exists()) {
            SaveSlots.saveSlots[0].create();
        }
        SaveSlots.gameStore.setRecord(record);
        SaveSlots.saveSlots[0].save();
        SaveSlots.closeSlot(0);
    }
}
