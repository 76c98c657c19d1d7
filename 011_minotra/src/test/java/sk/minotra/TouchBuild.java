package sk.minotra;

import sk.minotra.g.GameScreen;
import sk.minotra.game.MainMenu;
import sk.minotra.layout.Rect;
import testkit.Phone;

/** Drives the touch build (011_minotra, 240x400) for its tests: taps, menus, the games' shell. */
final class TouchBuild {

	static void tap(Rect r) {
		Phone.tap(r.getCenterX(), r.getCenterY());
	}

	static void tapLeft() {
		// The left and right soft keys sit in the bottom corners of the 240x400 screen.
		Phone.tap(10, 390);
	}

	static void tapRight() {
		Phone.tap(230, 390);
	}

	/** Starts the build and answers English and sound on. */
	static MainMenu toMainMenu() throws Exception {
		Casino.startTouch();
		Casino.waitFor(MainMenu.class, 0, 3);
		// The first flag is English; the left answer to the sound question turns sound on.
		tap(TextUtil.fonts[0]);
		Casino.waitFor(MainMenu.class, 0, 4);
		tapLeft();
		return (MainMenu) Casino.waitFor(MainMenu.class, 1, 0);
	}

	/** The broke dialog shown: its menu answer, back to the main menu. */
	static MainMenu brokeToMenu() throws Exception {
		Phone.tap(120, 200);
		Phone.waitFor("the second part of the dialog", () -> Casino.integer(GameScreen.class, "messageStage") == 1);
		tapRight();
		return (MainMenu) Casino.waitFor(MainMenu.class, 1, 0);
	}

	static Rect[] rects(Object screen, String name) throws Exception {
		return (Rect[]) Casino.get(screen, name);
	}

	/** Plays a new game (0 poker, 1 roulette, 2 slots) from the main menu. */
	static GameScreen play(MainMenu menu, int game) throws Exception {
		tap(rects(menu, "menuRects")[0]);
		Phone.waitFor("the game select or the question about the saved game",
				() -> Casino.integer(menu, "subState") >= 4 && !(Boolean) Casino.get(menu, "transitionPending"));
		if (Casino.integer(menu, "subState") == 4)
			tapRight();
		Casino.waitFor(MainMenu.class, 1, 6);
		tap(rects(menu, "itemRects")[game]);
		return (GameScreen) Casino.waitFor(GameScreen.class, 2, -1);
	}

	/** Taps through the first-time overlay until it is gone. */
	static void skipTutorial() {
		Phone.waitFor("the tutorial overlay gone", () -> {
			// Taps again on every check until the dialog is gone, since the overlay can take more
			// than one tap.
			Phone.tap(120, 200);
			return !GameScreen.inDialog;
		});
	}

	/** From a game, through the pause menu and its question, back to the main menu. */
	static MainMenu toMainMenu(GameScreen shell) throws Exception {
		// The right key opens the pause menu (mode 4). Item 3 asks the question (mode 6), and the
		// left answer leaves the game.
		tapRight();
		Casino.waitFor(GameScreen.class, 4, -1);
		tap(rects(shell, "itemRects")[3]);
		Casino.waitFor(GameScreen.class, 6, -1);
		tapLeft();
		return (MainMenu) Casino.waitFor(MainMenu.class, 1, 0);
	}

	/** Plays a new slots game past its first-time overlay; returns the machine, set to bet. */
	static Board playSlots() throws Exception {
		play(toMainMenu(), 2);
		skipTutorial();
		Slots.waitFor(0, -1);
		return Slots.board();
	}

	/** Spins and lets the reels stop on three sevens in the middle: 9 lines of 5 pay 1000 x 5; the gamble is offered. */
	static void spinToWin(Board b) {
		tap(b.iconRect);
		Slots.stopOn(Slots.TOP, Slots.SEVENS, Slots.BOTTOM);
		// Mode 2, sub-mode 3 is the machine offering the gamble.
		Slots.waitFor(2, 3);
	}
}
