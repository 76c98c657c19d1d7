package sk.minotra;

import sk.minotra.game.CorePoki;
import testkit.Phone;

/** What the slots tests of both builds share: the machine, a spin's stop on known rows, waits on its modes. */
final class Slots {

	/** Rows (reel 0, 1, 2) that win nothing, with no bonus symbol. */
	static final int[] TOP = { 5, 6, 7 }, MIDDLE = { 8, 9, 10 }, BOTTOM = { 6, 7, 8 };
	/** Three sevens (symbol 1, 1000 times the bet). */
	static final int[] SEVENS = { 1, 1, 1 };

	static Board board() {
		return CorePoki.menuScene.board;
	}

	/** Waits for the reels to stop and makes them show these rows (top, middle, bottom; each reel 0 to 2). */
	static void stopOn(final int[] top, final int[] middle, final int[] bottom) {
		Phone.waitFor("the reels stopped", () -> {
			Board b = board();
			if (!b.resultShown)
				return false;
			// The rows are overwritten while the result is shown and before it is scored, so the
			// score follows them.
			b.resultDelay = 425;
			for (int i = 0; i < 3; i++) {
				b.reel(i)[2] = top[i];
				b.reel(i)[1] = middle[i];
				b.reel(i)[0] = bottom[i];
			}
			return true;
		});
		// The rows count only once the shown result has gone, that is, once the spin is scored.
		Phone.waitFor("the spin scored", () -> !board().resultShown);
	}

	/** A value once it has stayed the same for a tenth of a second (the game's thread may still be changing it). */
	static int settled(final Value value) {
		// Held in arrays so the check below can change them. -1 is the starting value, so the
		// first read always starts the timer.
		final int[] seen = { -1 };
		final long[] since = { 0 };
		Phone.waitFor("a value settled", () -> {
			int now = value.get();
			if (now != seen[0]) {
				seen[0] = now;
				since[0] = System.currentTimeMillis();
			}
			// The value counts as settled after more than 100 ms without a change.
			return System.currentTimeMillis() - since[0] > 100;
		});
		return seen[0];
	}

	interface Value {
		int get() throws Exception;
	}

	static void waitFor(final int mode, final int subMode) {
		Phone.waitFor("the machine in mode " + mode + "/" + subMode,
				() -> board().mode == mode && (mode == 0 || board().subMode == subMode) && !board().inRound);
	}
}
