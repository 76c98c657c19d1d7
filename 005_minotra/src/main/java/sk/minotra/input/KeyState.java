/*
 * Tracks which keys are held and which of five movement/fire actions they currently trigger. press
 * stores a key and adds the actions it maps to, while release drops the key and rebuilds the
 * action set from the keys still held. Actions come from fixed numeric key codes or from the
 * Canvas game action of the key, so canvas should be set before input arrives; without it only the
 * numeric codes map.
 */
package sk.minotra.input;

import javax.microedition.lcdui.Canvas;

import sk.minotra.widget.IntArrayUtil;

public final class KeyState {
    private static int[] actionStates = new int[4];
    private static int[] heldKeys = new int[2];
    public static Canvas canvas;

    public static void reset() {
        IntArrayUtil.clear(heldKeys);
        IntArrayUtil.clear(actionStates);
    }

    public static void press(int key) {
        IntArrayUtil.push(heldKeys, key);
        updateActions(key);
    }

    public static void release(int key) {
        // -9999999 marks an empty slot
        for (int i = 0; i < heldKeys.length; ++i) {
            if (heldKeys[i] == key) {
                heldKeys[i] = -9999999;
            }
        }
        // The actions are rebuilt from the remaining held keys rather than removed for the
        // released key, because another held key may still map to the same action.
        IntArrayUtil.clear(actionStates);
        for (int i = 0; i < heldKeys.length; ++i) {
            if (heldKeys[i] == -9999999) continue;
            updateActions(heldKeys[i]);
        }
    }

    public static boolean isHeld(int key) {
        return IntArrayUtil.contains(heldKeys, key);
    }

    public static boolean isActive(int action) {
        return IntArrayUtil.contains(actionStates, action);
    }

    public static boolean isMenuKey(int key) {
        return Math.abs(key) == Math.abs(4098);
    }

    public static boolean isBackKey(int key) {
        return Math.abs(key) == Math.abs(27);
    }

    private static boolean isMappedKey(int action, int key) {
        int ga = -9999;
        // Menu and back keys skip the game-action lookup; a failing lookup leaves ga at -9999,
        // which matches no case below.
        if (!KeyState.isMenuKey(key) && !KeyState.isBackKey(key)) {
            try {
                ga = canvas.getGameAction(key);
            } catch (Exception ex) {
                ga = -9999;
            }
        }
        // Each action accepts a MIDP numeric key or a game action, e.g. action 1 is KEY_NUM2 (50)
        // or UP, and action 5 is KEY_NUM5 (53) or FIRE.
        switch (action) {
        case 1: {
            return key == 50 || ga == 1;
        }
        case 2: {
            return key == 56 || ga == 6;
        }
        case 3: {
            return key == 52 || ga == 2;
        }
        case 4: {
            return key == 54 || ga == 5;
        }
        case 5: {
            return key == 53 || ga == 8;
        }
        }
        return false;
    }

    private static void updateActions(int key) {
        if (KeyState.isMappedKey(1, key)) {
            IntArrayUtil.add(actionStates, 1);
        }
        if (KeyState.isMappedKey(2, key)) {
            IntArrayUtil.add(actionStates, 2);
        }
        if (KeyState.isMappedKey(3, key)) {
            IntArrayUtil.add(actionStates, 3);
        }
        if (KeyState.isMappedKey(4, key)) {
            IntArrayUtil.add(actionStates, 4);
        }
        if (KeyState.isMappedKey(5, key)) {
            IntArrayUtil.add(actionStates, 5);
        }
    }
}
