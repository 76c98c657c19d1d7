package sk.minotra;

import sk.minotra.storage.SaveSlot;
import sk.minotra.storage.SaveStore;

public final class SaveStorage {
    public static SaveSlot[] saveSlots = new SaveSlot[2];
    public static SaveStore saveStore = new SaveStore();

    public static void openSave() {
        if (saveSlots[0] != null) {
            return;
        }
        saveSlots[0] = new SaveSlot("saveGame.conf", saveStore);
    }

    public static void closeSave() {
        saveSlots[0] = null;
        System.gc();
    }
}
