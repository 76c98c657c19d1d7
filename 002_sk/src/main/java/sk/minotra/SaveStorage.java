/*
 * Opens one save record in slot 0, backed by the shared saveStore, only if it is not already open;
 * closing clears the slot so the next openSave creates it again.
 */
package sk.minotra;

import sk.minotra.storage.RecordStorage;
import sk.minotra.storage.SaveState;

public final class SaveStorage {
    public static RecordStorage[] saveSlots = new RecordStorage[2];
    public static SaveState saveStore = new SaveState();

    public static void openSave() {
        if (saveSlots[0] != null) {
            return;
        }
        saveSlots[0] = new RecordStorage("saveGame.conf", saveStore);
    }

    public static void closeSave() {
        saveSlots[0] = null;
        System.gc();
    }
}
