/*
 * Keeps the player's progress in static fields and moves it to and from save slot 0 through a
 * SaveData object. saveGame copies the fields into a new SaveData, then opens the store, loads the
 * slot or clears it, sets the state, saves and closes. loadGame opens the store, loads the slot or
 * clears it, reads the state only if the slot exists, closes, and copies any result back into the
 * fields. Each method opens and closes the store itself, so neither needs a prior call.
 */
package sk.minotra;

import java.util.Vector;

import sk.minotra.data.SaveData;

public final class GameData {
    public static int shotCount = 0;

    public static Vector easyStars = new Vector();
    public static Vector mediumStars = new Vector();
    public static Vector hardStars = new Vector();
    public static Vector easyBest = new Vector();
    public static Vector mediumBest = new Vector();
    public static Vector hardBest = new Vector();
    public static int unlockStage = 0;
    public static int tutorialStage = 0;

    public static void saveGame() {
        SaveData saveData = new SaveData();
        saveData.shotCount = shotCount;
        // The level count is taken from the easy list's size, so the easy list decides how many
        // levels are recorded.
        saveData.levelCount = easyStars.size();
        saveData.easyStars = easyStars;
        saveData.mediumStars = mediumStars;
        saveData.hardStars = hardStars;
        saveData.easyBest = easyBest;
        saveData.mediumBest = mediumBest;
        saveData.hardBest = hardBest;
        saveData.unlockStage = unlockStage;
        saveData.tutorialStage = tutorialStage;

        SaveStorage.openSave();
        // A slot that fails to load is cleared so the save below writes a fresh record instead of
        // failing.
        if (!SaveStorage.saveSlots[0].load()) {
            SaveStorage.saveSlots[0].clear();
        }
        SaveStorage.saveStore.setState(saveData);
        SaveStorage.saveSlots[0].save();
        SaveStorage.closeSave();
    }

    public static void loadGame() {
        System.out.println("LOAD GAME DATA");
        SaveData data = null;

        SaveStorage.openSave();
        if (!SaveStorage.saveSlots[0].load()) {
            SaveStorage.saveSlots[0].clear();
        }
        if (SaveStorage.saveSlots[0].exists()) {
            data = SaveStorage.saveStore.getState();
        }
        SaveStorage.closeSave();

        // When nothing was read, the fields keep their current values, which on first run are 0
        // and empty Vectors.
        if (data != null) {
            shotCount = data.shotCount;
            easyStars = data.easyStars;
            mediumStars = data.mediumStars;
            hardStars = data.hardStars;
            easyBest = data.easyBest;
            mediumBest = data.mediumBest;
            hardBest = data.hardBest;
            unlockStage = data.unlockStage;
            tutorialStage = data.tutorialStage;
        } else {
            System.out.println("data is null");
        }
    }
}
