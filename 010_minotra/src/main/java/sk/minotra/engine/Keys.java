/*
 * Tracks held keys. Key events add or remove the raw code in pressStates, and each matching action
 * number 1 to 5 in gameActionStates, which isHeld queries. canvas must be assigned before any
 * non-soft key arrives, because matchesAction asks it for the game action.
 */
package sk.minotra.engine;

import javax.microedition.lcdui.Canvas;

import sk.minotra.ArrayFiller;

public final class Keys {
	public static Canvas canvas;
	private static int[] gameActionStates = new int[4];
	private static int[] pressStates = new int[2];

	public static void reset() {
		ArrayFiller.clear(pressStates);
		ArrayFiller.clear(gameActionStates);
	}

	public static void onKeyPressed(int keyCode) {
		ArrayFiller.add(pressStates, keyCode);
		if (matchesAction(1, keyCode)) {
			ArrayFiller.add(gameActionStates, 1);
		}

		if (matchesAction(2, keyCode)) {
			ArrayFiller.add(gameActionStates, 2);
		}

		if (matchesAction(3, keyCode)) {
			ArrayFiller.add(gameActionStates, 3);
		}

		if (matchesAction(4, keyCode)) {
			ArrayFiller.add(gameActionStates, 4);
		}

		if (matchesAction(5, keyCode)) {
			ArrayFiller.add(gameActionStates, 5);
		}
	}

	public static void onKeyReleased(int keyCode) {
		ArrayFiller.remove(pressStates, keyCode);
		if (matchesAction(1, keyCode)) {
			ArrayFiller.remove(gameActionStates, 1);
		}

		if (matchesAction(2, keyCode)) {
			ArrayFiller.remove(gameActionStates, 2);
		}

		if (matchesAction(3, keyCode)) {
			ArrayFiller.remove(gameActionStates, 3);
		}

		if (matchesAction(4, keyCode)) {
			ArrayFiller.remove(gameActionStates, 4);
		}

		if (matchesAction(5, keyCode)) {
			ArrayFiller.remove(gameActionStates, 5);
		}
	}

	public static boolean isHeld(int action) {
		return ArrayFiller.contains(gameActionStates, action);
	}

	public static boolean isLeftSoftKey(int keyCode) {
		// Comparing absolute values makes both -6 and 6 count as the left soft key.
		return Math.abs(keyCode) == Math.abs(-6);
	}

	public static boolean isRightSoftKey(int keyCode) {
		return Math.abs(keyCode) == Math.abs(-7);
	}

	/**
	 * Action 1 is up, 2 down, 3 left, 4 right and 5 fire, each matched by the Canvas game action
	 * or by digit key 2, 8, 4, 6 or 5. Soft keys skip getGameAction and keep -9999, which matches
	 * no case.
	 */
	public static boolean matchesAction(int action, int keyCode) {
		int gameAction = -9999;
		if (!isLeftSoftKey(keyCode) && !isRightSoftKey(keyCode)) {
			gameAction = canvas.getGameAction(keyCode);
		}

		switch (action) {
		case 1:
			return keyCode == 50 || gameAction == 1;
		case 2:
			return keyCode == 56 || gameAction == 6;
		case 3:
			return keyCode == 52 || gameAction == 2;
		case 4:
			return keyCode == 54 || gameAction == 5;
		case 5:
			return keyCode == 53 || gameAction == 8;
		default:
			return false;
		}
	}
}
