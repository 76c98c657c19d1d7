package sk.minotra.input;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The keys held down: MainCanvas feeds them in, the scenes ask about them.
 * Actions: 1 up, 2 down, 3 left, 4 right, 5 fire.
 */
public final class InputKeys {
	public static Canvas canvas;
	private static final int[] gameActions = { 0, Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE };
	private static final Vector held = new Vector();

	public static synchronized void reset() {
		held.removeAllElements();
	}

	public static synchronized void press(int keyCode) {
		if (!isKeyDown(keyCode)) {
			held.addElement(new Integer(keyCode));
		}
	}

	public static synchronized void release(int keyCode) {
		held.removeElement(new Integer(keyCode));
	}

	public static synchronized boolean isKeyDown(int keyCode) {
		return held.contains(new Integer(keyCode));
	}

	/**
	 * Is a key of the given action held down?
	 */
	public static synchronized boolean isActionDown(int action) {
		for (int i = 0; i < held.size(); i++) {
			if (isGameAction(action, ((Integer) held.elementAt(i)).intValue())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does the key stand for the given action?
	 */
	public static boolean isGameAction(int action, int keyCode) {
		try {
			return canvas.getGameAction(keyCode) == gameActions[action];
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public static boolean isLeftSoftKey(int keyCode) {
		return keyCode == -6;
	}

	public static boolean isRightSoftKey(int keyCode) {
		return keyCode == -7;
	}
}
