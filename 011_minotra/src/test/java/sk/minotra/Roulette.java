package sk.minotra;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import sk.minotra.g.GameScreen2;
import sk.minotra.game.GameScreen;
import sk.minotra.game.MainMenu;
import sk.minotra.layout.Rect;
import sk.minotra.state.SaveState;
import testkit.Phone;

/** What the roulette tests of both builds share: reaching the table, playing it, reading its state. */
final class Roulette {

	/**
	 * LEFT is given as its raw key code rather than taken from KeypadBuild.
	 */
	static final int UP = KeypadBuild.UP, DOWN = KeypadBuild.DOWN, LEFT = -3, RIGHT = KeypadBuild.RIGHT, FIRE = KeypadBuild.FIRE;

	/** Starts the touch build afresh and plays roulette, its first-time overlay seen before. */
	static sk.minotra.g.GameScreen touchShell() throws Exception {
		MainMenu menu = TouchBuild.toMainMenu();
		// The overlay is turned off before the game starts, so the table is reached at once.
		skipOverlay();
		return TouchBuild.play(menu, 1);
	}

	/** Starts the keypad build afresh and plays roulette, its first-time overlay seen before. */
	static GameScreen2 keypadShell() throws Exception {
		GameScreen menu = KeypadBuild.toMainMenu();
		skipOverlay();
		return KeypadBuild.play(menu, 1);
	}

	/** The first-time overlay is not shown: taps and keys that skip it would reach the table after it. */
	private static void skipOverlay() {
		GameSettings.showHelp = false;
		GameSettings.hideBanner();
	}

	/** The roulette table of either build's shell. */
	static TrainScene table(Object shell) throws Exception {
		// The two builds keep the table in fields of different names.
		return (TrainScene) Casino.get(shell, shell instanceof sk.minotra.g.GameScreen ? "trainScene" : "puzzleGame");
	}

	/** Taps an area of the table, dragging the table first if the area is out of view. */
	static void tapOn(TrainScene table, Rect area) {
		// y is the area's centre within the visible box; middle is half the box's height.
		int y = area.getCenterY() - table.position, middle = table.boxHeight >> 1;
		if (y < 0 || y >= table.boxHeight) {
			Phone.touch(120, middle);
			// Dragging from middle to 2 * middle - y moves the area to the box's middle. With a
			// box height of 200 and y of 260, the drag ends at -60, a move of 160.
			Phone.drag(120, middle - (y - middle));
			Phone.lift(120, middle - (y - middle));
			// The table scrolls after the drag, so the tap waits until the area's centre is inside
			// the box.
			Phone.waitFor("the table dragged", () -> area.getCenterY() - table.position < table.boxHeight
					&& area.getCenterY() >= table.position);
			y = area.getCenterY() - table.position;
		}
		// boxY turns the position within the box into a screen position.
		Phone.tap(area.getCenterX(), table.boxY + y);
	}

	/** Taps a button: 0 clear, 1 double, 2 spin, 3 rebet, 4 undo. */
	static void tapButton(TrainScene table, int button) throws Exception {
		TouchBuild.tap(TouchBuild.rects(table, "buttonRects")[button]);
	}

	static void keys(int... codes) {
		for (int i = 0; i < codes.length; i++)
			Phone.key(codes[i]);
	}

	/** The next spin's ball falls on a number. */
	static void land(int number) throws Exception {
		Casino.set(sk.minotra.support.Random.class, "random", new java.util.Random() {
			public int nextInt() {
				// Only nextInt is overridden, and every call gives the same value; for 31 that is
				// 62.
				return number << 1;
			}
		});
	}

	static int chips(TrainScene table) throws Exception {
		return Casino.integer(table, "chipCount");
	}

	/** Waits for a number of chips on the table. */
	static void waitForChips(TrainScene table, int count) {
		Phone.waitFor(count + " chips on the table", () -> chips(table) == count);
	}

	static int credits(TrainScene table) throws Exception {
		return Casino.integer(table, "credits");
	}

	/** The bet of the chip placed last. */
	static int lastBet(TrainScene table) throws Exception {
		// Index chipCount - 1 is the chip placed last; with no chips the index is -1 and the read
		// throws.
		return ((int[]) Casino.get(table, "chipBets"))[chips(table) - 1];
	}

	static SpriteBank areas(TrainScene table) throws Exception {
		return (SpriteBank) Casino.get(table, "areas");
	}

	/** Waits for the ball to fall on a number, then for the table to be cleared. */
	static void spinTo(TrainScene table, int number) throws Exception {
		// Both the selection and lastNumber must show the number before the table is taken as
		// cleared.
		Phone.waitFor("the ball fallen on " + number, () -> table.selection == number && Casino.integer(table, "lastNumber") == number);
		Phone.waitFor("the table cleared", () -> table.selection == -1);
	}

	/** Drops the roulette save held in memory, as a new start of the phone's VM would. */
	static void forget() throws Exception {
		// Loading a save of four zero bytes replaces the one held in memory.
		new SaveState().load(new DataInputStream(new ByteArrayInputStream(new byte[4])));
	}
}
