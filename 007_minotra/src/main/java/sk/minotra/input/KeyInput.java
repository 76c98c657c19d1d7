/*
 * Turns raw key codes into a small set of actions 1 to 5 that the game can poll. pressKey stores
 * the code in one of two held slots and adds its actions to a four-slot pressed set. releaseKey
 * removes the code and rebuilds the pressed set from the keys still held. Both arrays use -9999999
 * to mark an empty slot.
 */
package sk.minotra.input;

import javax.microedition.lcdui.Canvas;

public final class KeyInput {

	private static int[] pressedKeys;
	private static int[] heldKeys;
	public static Canvas canvas;

	static {
		// The arrays start as zeros, but insertValue fills only slots holding -9999999, so
		// resetKeys must run before the first pressKey or no held key is stored.
		pressedKeys = new int[4];
		heldKeys = new int[2];
	}

	public static void resetKeys() {
		Tokenizer.clearSlots(heldKeys);
		Tokenizer.clearSlots(pressedKeys);
	}

	public static void pressKey(int code) {
		// When both held slots are taken the code is dropped, but its actions are still recorded.
		Tokenizer.insertValue(heldKeys, code);
		dispatchAction(code);
	}

	public static void releaseKey(int code) {
		int key = code;
		int[] arr = heldKeys;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == key) {
				arr[i] = -9999999;
			}
		}
		// The set is rebuilt from nothing: holding 50 and 53 and then releasing 50 leaves only
		// action 5.
		Tokenizer.clearSlots(pressedKeys);
		for (int i = 0; i < heldKeys.length; i++) {
			if (heldKeys[i] != -9999999) {
				dispatchAction(heldKeys[i]);
			}
		}
	}

	public static boolean isHeld(int code) {
		return Tokenizer.containsValue(heldKeys, code);
	}

	public static boolean isPressed(int code) {
		return Tokenizer.containsValue(pressedKeys, code);
	}

	public static boolean isLeftSoft(int code) {
		// Comparing absolute values makes both -6 and 6 match, and likewise -7 and 7 in
		// isRightSoft.
		return Math.abs(code) == Math.abs(-6);
	}

	public static boolean isRightSoft(int code) {
		return Math.abs(code) == Math.abs(-7);
	}

	private static boolean matchesAction(int action, int code) {
		int mapped = -9999;
		// Soft keys skip getGameAction, and any exception there, including one from a null canvas,
		// leaves -9999, which matches no case, so only the digit code can match.
		if (!(isLeftSoft(code) || isRightSoft(code))) {
			try {
				mapped = canvas.getGameAction(code);
			} catch (Exception e) {
				mapped = -9999;
			}
		}
		// Each action takes a keypad digit code or a Canvas game action: 1 is '2' or UP, 2 is '8'
		// or DOWN, 3 is '4' or LEFT, 4 is '6' or RIGHT, and 5 is '5' or FIRE.
		switch (action) {
		case 1:
			return (code == 50) || (mapped == 1);
		case 2:
			return (code == 56) || (mapped == 6);
		case 3:
			return (code == 52) || (mapped == 2);
		case 4:
			return (code == 54) || (mapped == 5);
		case 5:
			return (code == 53) || (mapped == 8);
		}
		return false;
	}

	private static void dispatchAction(int keyCode) {
		int code = keyCode;
		if (matchesAction(1, code)) {
			Tokenizer.addIfAbsent(pressedKeys, 1);
		}
		if (matchesAction(2, code)) {
			Tokenizer.addIfAbsent(pressedKeys, 2);
		}
		if (matchesAction(3, code)) {
			Tokenizer.addIfAbsent(pressedKeys, 3);
		}
		if (matchesAction(4, code)) {
			Tokenizer.addIfAbsent(pressedKeys, 4);
		}
		if (matchesAction(5, code)) {
			Tokenizer.addIfAbsent(pressedKeys, 5);
		}
	}
}
