package sk.minotra.layout;

import javax.microedition.lcdui.Canvas;

/** The keys held down and the game actions they give (1 up, 2 down, 3 left, 4 right, 5 fire). */
public final class KeyState {
	
	private static int[] primarySlots = new int[4];
	
	private static int[] secondarySlots = new int[2];

	public static final int SENTINEL = -9999999;

	/** The canvas whose game actions the keys give. */
	public static Canvas view;
	
	public static void resetSlots() {
		TextWrapper.fillSentinel(secondarySlots);
		TextWrapper.fillSentinel(primarySlots);
	}
	
	public static boolean isActionPressed(int id) { 
		for (int i=0; i<primarySlots.length; i++)
			if (primarySlots[i] == id)
				return true;
		return false;
	}

	public static boolean isKeyPressed(int key) {
		for (int i = 0; i < secondarySlots.length; i++)
			if (secondarySlots[i] == key)
				return true;
		return false;
	}

	/** A key goes down; the oldest held key gives way when all slots are taken. */
	public static void press(int key) {
		if (isKeyPressed(key))
			return;
		int free = secondarySlots.length - 1;
		for (int i = secondarySlots.length - 1; i >= 0; i--)
			if (secondarySlots[i] == SENTINEL)
				free = i;
		if (secondarySlots[free] != SENTINEL) {
			for (int i = 0; i < free; i++)
				secondarySlots[i] = secondarySlots[i + 1];
		}
		secondarySlots[free] = key;
		updateActions();
	}

	public static void release(int key) {
		for (int i = 0; i < secondarySlots.length; i++)
			if (secondarySlots[i] == key)
				secondarySlots[i] = SENTINEL;
		updateActions();
	}

	/** The left soft key confirms. */
	public static boolean isConfirmKey(int key) {
		return key == -6;
	}

	/** The right soft key goes back. */
	public static boolean isBackKey(int key) {
		return key == -7;
	}

	/** The right soft key opens the menu in a game. */
	public static boolean isMenuKey(int key) {
		return key == -7;
	}

	private static void updateActions() {
		TextWrapper.fillSentinel(primarySlots);
		int count = 0;
		for (int i = 0; i < secondarySlots.length; i++) {
			if (secondarySlots[i] == SENTINEL || view == null)
				continue;
			int action, gameAction;
			try {
				gameAction = view.getGameAction(secondarySlots[i]);
			} catch (Exception e) {
				gameAction = 0; // a key without a game action
			}
			switch (gameAction) {
				case Canvas.UP:
					action = 1;
					break;
				case Canvas.DOWN:
					action = 2;
					break;
				case Canvas.LEFT:
					action = 3;
					break;
				case Canvas.RIGHT:
					action = 4;
					break;
				case Canvas.FIRE:
					action = 5;
					break;
				default:
					continue;
			}
			primarySlots[count++] = action;
		}
	}
}
