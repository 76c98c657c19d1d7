package sk.minotra;

import java.util.Vector;

import sk.minotra.data.SaveData;

public final class GameData {
    public static int currentLevel = 0;

    public static Vector mapLayers = new Vector();
    public static Vector enemies = new Vector();
    public static Vector items = new Vector();
    public static Vector projectiles = new Vector();
    public static Vector effects = new Vector();
    public static Vector pickups = new Vector();
    public static int coins = 0;
    public static int score = 0;

    public static void saveGame() {
        SaveData saveData = new SaveData();
        saveData.currentLevel = currentLevel;
        saveData.mapCount = mapLayers.size();
        saveData.mapLayers = mapLayers;
        saveData.enemies = enemies;
        saveData.items = items;
        saveData.projectiles = projectiles;
        saveData.effects = effects;
        saveData.pickups = pickups;
        saveData.coins = coins;
        saveData.score = score;

        SaveStorage.openSave();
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

        if (data != null) {
            currentLevel = data.currentLevel;
            mapLayers = data.mapLayers;
            enemies = data.enemies;
            items = data.items;
            projectiles = data.projectiles;
            effects = data.effects;
            pickups = data.pickups;
            coins = data.coins;
            score = data.score;
        } else {
            System.out.println("data is null");
        }
    }
}
