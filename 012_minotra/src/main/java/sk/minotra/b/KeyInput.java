package sk.minotra.b;

import javax.microedition.lcdui.Canvas;

/**
 * Static keyboard input state: the raw key codes currently pressed
 * and the directional/fire actions (1-5) they map to.
 */
public final class KeyInput {
    public static Canvas canvas;
    // Action ids derived from the pressed key codes.
    private static int[] keysDown = new int[4];
    // Raw key codes currently pressed.
    private static int[] keysUp = new int[2];

    /** Clears both key buffers. */
    public static void poll() {
        MenuItem.clearSlots(keysUp);
        MenuItem.clearSlots(keysDown);
    }

    /** Call from keyPressed(). Stores the key code and its action. */
    public static void onKeyPressed(int keyCode) {
        MenuItem.insertSlot(keysUp, keyCode);
        updateHeld(keyCode);
    }

    /** Call from keyReleased(). Drops the key code and rebuilds the actions. */
    public static void onKeyReleased(int keyCode) {
        int[] s = keysUp;
        int key = keyCode;
        for (int i = 0; i < s.length; i++)
            if (s[i] == key) s[i] = -9999999;
        MenuItem.clearSlots(keysDown);
        for (int i = 0; i < keysUp.length; i++)
            if (keysUp[i] != -9999999) updateHeld(keysUp[i]);
    }

    // ---- Key code and action queries ----------------------------

    public static boolean isPending(int k) { return MenuItem.containsSlot(keysUp, k); }
    public static boolean isHeld(int k)    { return MenuItem.containsSlot(keysDown, k); }
    public static boolean isSoftLeft(int k)  { return Math.abs(k) == Math.abs(-6); }
    public static boolean isSoftRight(int k) { return Math.abs(k) == Math.abs(-7); }

    // ---- Key code to action mapping ---------------

    private static boolean matchesAction(int action, int keyCode) {
        int aid = -9999;
        if (!isSoftLeft(keyCode) && !isSoftRight(keyCode))
            try { aid = canvas.getGameAction(keyCode); } catch (Exception ignore) {}
        switch (action) {
        case 1: return keyCode == 50 || aid == 1;
        case 2: return keyCode == 56 || aid == 6;
        case 3: return keyCode == 52 || aid == 2;
        case 4: return keyCode == 54 || aid == 5;
        case 5: return keyCode == 53 || aid == 8;
        }
        return false;
    }

    private static void updateHeld(int keyCode) {
        if (matchesAction(1, keyCode)) MenuItem.addSlot(keysDown, 1);
        if (matchesAction(2, keyCode)) MenuItem.addSlot(keysDown, 2);
        if (matchesAction(3, keyCode)) MenuItem.addSlot(keysDown, 3);
        if (matchesAction(4, keyCode)) MenuItem.addSlot(keysDown, 4);
        if (matchesAction(5, keyCode)) MenuItem.addSlot(keysDown, 5);
    }
}
