package sk.minotra;

import sk.minotra.g.GameScreen2;
import sk.minotra.game.CorePoki;
import sk.minotra.game.GameScreen;
import testkit.Phone;

/** Drives the keypad build (014_minotra, 176x220) for its tests: keys, menus, the games' shell. */
final class KeypadBuild {

	/**
	 * The key codes the keypad build reads for these keys.
	 */
	static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, CONFIRM = -6, BACK = -7;

	/** Starts the build and answers English and sound on. */
	static GameScreen toMainMenu() throws Exception {
		Casino.startKeypad();
		Casino.waitFor(GameScreen.class, 0, 3);
		Phone.key(FIRE);
		Casino.waitFor(GameScreen.class, 0, 4);
		Phone.key(CONFIRM);
		return (GameScreen) Casino.waitFor(GameScreen.class, 1, 0);
	}

	/** Moves a menu's selection down to an item (of a menu of a size) and picks it with fire. */
	static void pick(Object menu, int item, int size) throws Exception {
		// Down presses needed, wrapping round: selected 3, item 1, size 5 gives (1 - 3 + 5) % 5 =
		// 3.
		for (int i = (item - Casino.integer(menu, "selectedIndex") + size) % size; i > 0; i--)
			Phone.key(DOWN);
		// Waits for the selection to arrive before fire, or fire picks the item passed on the way.
		Phone.waitFor("item " + item + " selected", () -> Casino.integer(menu, "selectedIndex") == item);
		Phone.key(FIRE);
	}

	/** Plays a new game (0 poker, 1 roulette, 2 slots) from the main menu. */
	static GameScreen2 play(GameScreen menu, int game) throws Exception {
		pick(menu, 0, 5);
		Phone.waitFor("the game select or the question about the saved game",
				() -> Casino.integer(menu, "subState") >= 4 && !(Boolean) Casino.get(menu, "switching"));
		// Sub-state 4 is the question about the saved game, answered with back.
		if (Casino.integer(menu, "subState") == 4)
			Phone.key(BACK);
		Casino.waitFor(GameScreen.class, 1, 6);
		pick(menu, game, 3);
		return (GameScreen2) Casino.waitFor(GameScreen2.class, 2, -1);
	}

	/** Presses fire until the first-time overlay is gone. */
	static void skipIntro() {
		Phone.waitFor("the first-time overlay gone", () -> {
			// Fire is pressed again on each poll until the overlay reports itself gone.
			Phone.key(FIRE);
			return !GameScreen2.introActive;
		});
	}

	/** From a game, through the pause menu and its question, back to the main menu. */
	static GameScreen toMainMenu(GameScreen2 shell) throws Exception {
		Phone.key(BACK);
		Casino.waitFor(GameScreen2.class, 4, -1);
		// The pause menu has four items; item 3 leads to the question.
		pick(shell, 3, 4);
		Casino.waitFor(GameScreen2.class, 6, -1);
		Phone.key(CONFIRM);
		return (GameScreen) Casino.waitFor(GameScreen.class, 1, 0);
	}

	/** The broke dialog shown: its menu answer, back to the main menu. */
	static GameScreen brokeToMenu() throws Exception {
		Phone.key(FIRE);
		// Back only answers the dialog's second part.
		Phone.waitFor("the second part of the dialog", () -> Casino.integer(GameScreen2.class, "dialogStep") == 1);
		Phone.key(BACK);
		return (GameScreen) Casino.waitFor(GameScreen.class, 1, 0);
	}

	/** The slots screen's buttons in the order the arrows move over them. */
	static final int HOLD = 0, PAY_TABLE = 3, LINES = 4, BET_UP = 5, BET_DOWN = 6, SPIN = 7, COLLECT = 8, RED = 9, BLACK = 10;

	/** Plays a new slots game past its first-time overlay; returns the machine, set to bet. */
	static Board playSlots() throws Exception {
		play(toMainMenu(), 2);
		Phone.waitFor("the first-time overlay gone", () -> {
			Phone.key(CONFIRM); // fire would spin once the overlay is gone
			return !GameScreen2.introActive;
		});
		Slots.waitFor(0, -1);
		return Slots.board();
	}

	/** Moves the slots screen's focus right to a button. */
	static void focus(int button) throws Exception {
		Object slots = CorePoki.menuScene;
		while (Casino.integer(slots, "focus") != button) {
			int from = Casino.integer(slots, "focus");
			// One press at a time, waiting for the focus to move, so no key is lost while the
			// screen catches up.
			Phone.key(RIGHT);
			Phone.waitFor("the focus moved", () -> Casino.integer(slots, "focus") != from);
		}
	}

	/** Moves the focus to a button and presses fire. */
	static void press(int button) throws Exception {
		focus(button);
		Phone.key(FIRE);
	}

	/** Spins and lets the reels stop on three sevens in the middle: 9 lines of 5 pay 1000 x 5; the gamble is offered. */
	static void spinToWin() throws Exception {
		press(SPIN);
		Slots.stopOn(Slots.TOP, Slots.SEVENS, Slots.BOTTOM);
		Slots.waitFor(2, 3);
	}
}
