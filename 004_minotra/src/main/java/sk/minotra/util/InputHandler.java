package sk.minotra.util;

import javax.microedition.lcdui.Canvas;

import sk.minotra.ui.SpriteEntity;

/**
 * Keeps the keys that are held down, so that a screen can ask in its key handlers which game
 * action or key code is down. The canvas reports every press and release here.
 */
public final class InputHandler {
    /** left soft key: select */
    private static final int SOFT_LEFT = -6;
    /** right soft key: back */
    private static final int SOFT_RIGHT = -7;

    public static Canvas canvas;

    private static final int[] heldKeys = new int[8];

    public static void reset() {
        SpriteEntity.clearSlots(heldKeys);
    }

    public static void keyPressed(int keyCode) {
        SpriteEntity.addIfAbsent(heldKeys, keyCode);
    }

    public static void keyReleased(int keyCode) {
        for (int i = 0; i < heldKeys.length; i++) {
            if (heldKeys[i] == keyCode) {
                heldKeys[i] = -9999999;
            }
        }
    }

    /** Whether a key of the game action (1 up, 2 down, 3 left, 4 right, 5 fire) is held. */
    public static boolean isHeld(int action) {
        int wanted = action == 1 ? Canvas.UP : action == 2 ? Canvas.DOWN : action == 3 ? Canvas.LEFT
                : action == 4 ? Canvas.RIGHT : action == 5 ? Canvas.FIRE : -1;
        for (int i = 0; i < heldKeys.length; i++) {
            if (heldKeys[i] != -9999999 && canvas != null) {
                try {
                    if (canvas.getGameAction(heldKeys[i]) == wanted) {
                        return true;
                    }
                } catch (IllegalArgumentException e) {
                    // a key with no game action
                }
            }
        }
        return false;
    }

    public static boolean isKeyHeld(int keyCode) {
        return SpriteEntity.containsValue(heldKeys, keyCode);
    }

    public static boolean isCancel(int keyCode) {
        return keyCode == SOFT_RIGHT;
    }

    public static boolean isConfirm(int keyCode) {
        return keyCode == SOFT_LEFT;
    }

    // the keypad build's names

    public static void init() {
        reset();
    }

    public static void press(int keyCode) {
        keyPressed(keyCode);
    }

    public static void release(int keyCode) {
        keyReleased(keyCode);
    }

    public static boolean isGameAction(int action) {
        return isHeld(action);
    }

    public static boolean isActionPressed(int action) {
        return isHeld(action);
    }

    public static boolean isKeyCode(int keyCode) {
        return isKeyHeld(keyCode);
    }

    public static boolean isKeyPressed(int keyCode) {
        return isKeyHeld(keyCode);
    }

    public static boolean isBackKey(int keyCode) {
        return isCancel(keyCode);
    }

    public static boolean isBackPressed(int keyCode) {
        return isCancel(keyCode);
    }

    public static boolean isSelectKey(int keyCode) {
        return isConfirm(keyCode);
    }

    public static boolean isSelectPressed(int keyCode) {
        return isConfirm(keyCode);
    }
}
