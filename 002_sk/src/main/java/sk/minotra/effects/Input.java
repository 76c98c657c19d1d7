package sk.minotra.effects;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The keys held down: the canvas records each press and release (and forgets them when a new
 * screen comes). Screens ask for a key by its code, for a direction or fire by its action (1 up,
 * 2 down, 3 left, 4 right, 5 fire), and whether a key is the left or the right soft key held down.
 */
public final class Input {
    public static Canvas canvas;
    private static Vector held = new Vector();

    public static void reset() {
        held.removeAllElements();
    }

    public static void press(int keyCode) {
        if (!isKeyHeld(keyCode)) {
            held.addElement(new Integer(keyCode));
        }
    }

    public static void release(int keyCode) {
        held.removeElement(new Integer(keyCode));
    }

    public static boolean isKeyHeld(int keyCode) {
        return held.contains(new Integer(keyCode));
    }

    public static boolean isActionHeld(int action) {
        for (int i = 0; i < held.size(); i++) {
            if (actionOf(((Integer) held.elementAt(i)).intValue()) == action) {
                return true;
            }
        }
        return false;
    }

    /** Whether the key is the left soft key, held down. */
    public static boolean isPressed(int keyCode) {
        return keyCode == -6 && isKeyHeld(keyCode);
    }

    /** Whether the key is the right soft key, held down. */
    public static boolean isReleased(int keyCode) {
        return keyCode == -7 && isKeyHeld(keyCode);
    }

    private static int actionOf(int keyCode) {
        int gameAction;
        try {
            gameAction = canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
        switch (gameAction) {
            case Canvas.UP:
                return 1;
            case Canvas.DOWN:
                return 2;
            case Canvas.LEFT:
                return 3;
            case Canvas.RIGHT:
                return 4;
            case Canvas.FIRE:
                return 5;
            default:
                return 0;
        }
    }
}
