package sk.minotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import sk.minotra.g.GameScreen;
import sk.minotra.g.GameScreen2;
import sk.minotra.layout.Rect;
import sk.minotra.layout.TextWrapper;
import testkit.Phone;

/** Plays the poker table of either build for the tests: by keys on the keypad build, by taps on the touch build. */
final class Poker {

	/**
	 * Seat state codes as seatStates holds them; the showdown check indexes a 7-slot array by
	 * them.
	 */
	static final int FOLD = 1, CHECK = 2, BET = 3, CALL = 4, RAISE = 5, ALL_IN = 6;
	/**
	 * Key codes passed to Phone.key on the keypad build; key() turns them into taps on the touch
	 * build.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, CONFIRM = -6, MENU = -7;

	final boolean touch;
	/**
	 * When until() last pressed fire, so that its presses stay more than 400 ms apart.
	 */
	private long lastSkip;

	private Poker(boolean touch) {
		this.touch = touch;
	}

	/** A new poker game from the main menu, on a table whose cards and players follow the seed. */
	static Poker keypad(long seed) throws Exception {
		sk.minotra.game.GameScreen menu = KeypadBuild.toMainMenu();
		seed(seed);
		KeypadBuild.play(menu, 0);
		KeypadBuild.skipIntro();
		return new Poker(false);
	}

	static Poker touch(long seed) throws Exception {
		sk.minotra.game.MainMenu menu = TouchBuild.toMainMenu();
		seed(seed);
		TouchBuild.play(menu, 0);
		TouchBuild.skipTutorial();
		return new Poker(true);
	}

	/**
	 * Replaces the game's random source so that cards and players repeat for a seed; it must run
	 * before play() sets up the table.
	 */
	static void seed(long seed) throws Exception {
		Casino.set(sk.minotra.support.Random.class, "random", new java.util.Random(seed));
	}

	Object table() {
		return touch ? (Object) GameScreen.levelScene : GameScreen2.arcadeGame;
	}

	int i(String name) throws Exception {
		return Casino.integer(table(), name);
	}

	boolean b(String name) throws Exception {
		return ((Boolean) Casino.get(table(), name)).booleanValue();
	}

	/**
	 * Static arrays of BidRoundScreen, not fields of the current table object.
	 */
	static int[] ints(String name) throws Exception {
		return (int[]) Casino.get(BidRoundScreen.class, name);
	}

	static byte[] bytes(String name) throws Exception {
		return (byte[]) Casino.get(BidRoundScreen.class, name);
	}

	/**
	 * The stacks alone, without the bets or the pot.
	 */
	static int chips() throws Exception {
		int sum = 0;
		int[] seats = ints("seatChips");
		for (int seat = 0; seat < seats.length; seat++)
			sum += seats[seat];
		return sum;
	}

	/** Presses a key, or taps the button that stands for it. */
	void key(int code) throws Exception {
		if (!touch) {
			Phone.key(code);
			return;
		}
		Object t = table();
		Rect r = null;
		// In phase 0 with the dialog up, left and right tap the dialog's arrows, and any other key
		// taps a 4-pixel strip along its top.
		if (i("phase") == 0 && b("dialogVisible")) {
			Rect dialog = (Rect) Casino.get(t, "dialogBox");
			Rect[] arrows = (Rect[]) Casino.get(t, "buttonBoxes");
			r = code == LEFT ? arrows[0] : code == RIGHT ? arrows[1] : new Rect(dialog.x, dialog.y, dialog.width, 4);
		} else if (code == FIRE) {
			// While the player acts, fire taps the centre button; otherwise it taps a fixed 20 by
			// 20 spot at 110, 140.
			r = b("active") ? (Rect) Casino.get(t, "centerRect") : new Rect(110, 140, 20, 20);
		} else if (code == LEFT || code == RIGHT) {
			r = ((Rect[]) Casino.get(t, "botPlayers"))[code == LEFT ? 0 : 1];
		} else if (code == UP || code == DOWN) {
			r = ((Rect[]) Casino.get(t, "indicatorBoxes"))[code == UP ? 0 : 1];
		}
		// Keys with no area of their own: confirm taps the left soft key, any other key the right
		// one.
		if (r != null)
			TouchBuild.tap(r);
		else if (code == CONFIRM)
			TouchBuild.tapLeft();
		else
			TouchBuild.tapRight();
	}

	/** Waits (up to a minute) for a state, pressing fire now and then to skip the deals and the results. */
	void until(String what, final Phone.Condition state) throws Exception {
		// Seven waits in all, tries 6 down to 0; only the last timeout is thrown.
		for (int tries = 6; ; tries--) {
			try {
				Phone.waitFor(what, new Phone.Condition() {
					public boolean holds() throws Exception {
						if (state.holds())
							return true;
						int phase = i("phase");
						// Phases in which fire hurries the deal or the results; never pressed
						// while the player is to act.
						boolean skippable = phase >= 1 && phase <= 6 || phase == 8 || phase == 10 || phase == 12 || phase >= 15;
						if (skippable && !b("active") && System.currentTimeMillis() - lastSkip > 400) {
							lastSkip = System.currentTimeMillis();
							key(FIRE);
						}
						return false;
					}
				});
				return;
			} catch (AssertionError e) {
				if (tries == 0)
					throw e;
			}
		}
	}

	/** Waits until the player is to act, or the hand is decided. */
	boolean playerTurn() throws Exception {
		// The player's turn counts only once the panel has reached its baseline; phase 15 or more
		// means the hand is decided.
		until("the player's turn or the results", () -> b("active") && i("panelY") == i("baselineRef") || i("phase") >= 15);
		return b("active");
	}

	/** Picks an action with left and right and plays it with fire; a bet or raise first goes up by some steps. */
	void play(final int mode, int steps) throws Exception {
		// At most 6 presses, so a mode that is never offered ends the loop, and fire plays
		// whatever is then shown.
		for (int presses = 0; i("mode") != mode && presses < 6; presses++) {
			final int before = i("mode");
			key(RIGHT);
			Phone.waitFor("another action offered", () -> i("mode") != before);
		}
		for (int step = 0; step < steps; step++) {
			final int before = i("currentBet");
			key(UP);
			// Each up must raise the bet, unless it already stands at limitHigh.
			Phone.waitFor("the bet raised", () -> i("currentBet") > before || i("currentBet") == i("limitHigh"));
		}
		key(FIRE);
		Phone.waitFor("the player's move taken", () -> !b("active"));
	}

	/** Confirms the blinds the table opens with. */
	void startTable() throws Exception {
		until("the table", () -> i("phase") >= 0);
		if (b("dialogVisible"))
			key(FIRE);
		until("the blinds", () -> i("phase") >= 7);
	}

	/** The chips at the table: the stacks, the bets and the pot. */
	static int tableChips() throws Exception {
		int sum = chips();
		int[] bets = ints("seatBets"), flying = ints("roundBets");
		for (int seat = 0; seat < bets.length; seat++)
			sum += bets[seat] + flying[seat];
		return sum;
	}

	String dialogText() throws Exception {
		TextWrapper text = (TextWrapper) Casino.get(table(), "deckA");
		String all = "";
		for (int line = 0; line < text.getLineCount(); line++)
			all += text.getLine(line) + " ";
		return all;
	}

	/**
	 * Job 1 and 2 (seed 15): blinds and hole cards, the player calls, bets, calls and goes all in while the
	 * others fold, check, bet and raise by their styles; the showdown ranks the hands, pays the pot and says so.
	 */
	void playsAHandToTheShowdown() throws Exception {
		startTable();
		// The small blind comes from activeSeat at betUnit, the big one from bigBlindSeat at
		// bidStep, each counted over seatBets and roundBets.
		int[] stakes = { i("betUnit"), i("bidStep") }, blindSeats = { i("activeSeat"), i("bigBlindSeat") };
		for (int blind = 0; blind < 2; blind++)
			assertEquals(stakes[blind], ints("seatBets")[blindSeats[blind]] + ints("roundBets")[blindSeats[blind]]);
		assertEquals(stakes[1], i("highestBid"));
		byte[] hole = bytes("holeCards"), styles = bytes("playerStyles");
		java.util.Vector dealt = new java.util.Vector();
		for (int card = 0; card < hole.length; card++) {
			// Every hole card is dealt, and none twice.
			assertTrue(hole[card] >= 0 && !dealt.contains(new Byte(hole[card])));
			dealt.addElement(new Byte(hole[card]));
		}
		for (int seat = 1; seat < styles.length; seat++)
			assertTrue(styles[seat] >= 0 && styles[seat] <= 4);
		// Chips at the table plus baseBid; the stacks must sum to this once the pot is paid.
		int total = tableChips() + i("baseBid");

		boolean[] seen = new boolean[7];
		while (playerTurn()) {
			boolean facing = b("aggressive");
			int phase = i("phase");
			// Seats 1 to 4 are the others; seat 0 is the player, recorded after each move.
			for (int seat = 1; seat < 5; seat++)
				seen[bytes("seatStates")[seat]] = true;
			// Call in phase 7 or when facing a bet, bet one step in phase 9, check otherwise.
			int mode = phase == 7 || facing ? CALL : phase == 9 ? BET : CHECK;
			play(mode, mode == BET ? 1 : 0);
			seen[bytes("seatStates")[0]] = true;
		}
		until("the showdown", () -> i("announceState") >= 2);
		for (int seat = 1; seat < 5; seat++)
			seen[bytes("seatStates")[seat]] = true;
		for (int state = FOLD; state <= ALL_IN; state++)
			assertTrue("state " + state + " taken", seen[state]);
		assertFalse(b("fixedPayout"));
		byte[] ranks = bytes("handRanks"), states = bytes("seatStates"), winners = bytes("winners");
		int best = 0, winner = -1;
		// The best rank among seats not folded; handRanks holds two bytes a seat, the first being
		// the rank.
		for (int seat = 0; seat < 5; seat++)
			if (states[seat] != FOLD && ranks[2 * seat] > best)
				best = ranks[2 * seat];
		for (int seat = 0; seat < 5; seat++)
			if (winners[seat] == 1) {
				assertEquals(best, ranks[2 * seat]);
				winner = seat;
			}
		String text = dialogText();
		// Text 60 names the player, and bytesF picks the other seats' names; text 90 + rank names
		// the hand.
		String name = winner == 0 ? Assets.texts[0].getText(60) : GameConstants.PLAYER_NAMES[bytes("bytesF")[winner]];
		assertTrue(text, text.indexOf(name) >= 0 && text.indexOf(Assets.texts[0].getText(90 + best)) >= 0);
		final int[] before = (int[]) ints("seatChips").clone();
		until("the pot paid", () -> i("baseBid") == 0 && b("cardsReturning"));
		assertEquals(total, chips());
		assertTrue(ints("seatChips")[winner] > before[winner]);
	}

	/**
	 * Job 3: the player folds and hurries the hand on; after the fifth hand at a level the blinds rise, a
	 * player without chips leaves, and the game ends when the player is broke (the shell's game-over dialog follows) or alone (a new table).
	 */
	void raisesBlindsLetsPlayersLeaveAndEnds(boolean alone) throws Exception {
		startTable();
		int level = i("blindLevel");
		assertTrue(playerTurn());
		play(FOLD, 0);
		assertEquals(FOLD, bytes("seatStates")[0]);
		Phone.waitFor("the bet panel gone", () -> !b("blockedB"));
		key(CONFIRM); // hurries the rest of the hand
		Phone.waitFor("the hand hurried", () -> b("fastMode"));
		until("the results", () -> i("phase") == 15);
		// Set as though four hands were played at this level, so the end of this hand raises the
		// blinds.
		Casino.set(table(), "handsAtLevel", new Integer(4));
		// The first seat after the player that did not win; its chips are zeroed so it leaves
		// before the next hand.
		int out = 1;
		while (bytes("winners")[out] == 1)
			out++;
		ints("seatChips")[out] = 0;
		until("the next hand", () -> i("bonusRounds") == 1 && i("phase") >= 7);
		assertEquals(level + 1, i("blindLevel"));
		assertEquals(0, i("handsAtLevel"));
		assertEquals(GameConstants.BET_VALUES[level + 1], i("betUnit"));
		assertEquals(0, bytes("slotActive")[out]);
		assertEquals(-1, bytes("holeCards")[2 * out]);

		if (playerTurn())
			play(FOLD, 0);
		until("the pot paid", () -> i("baseBid") == 0 && b("cardsReturning"));
		// Alone: every other seat is emptied; otherwise only the player's.
		for (int seat = alone ? 1 : 0; seat < (alone ? 5 : 1); seat++)
			ints("seatChips")[seat] = 0;
		until("the game's end", () -> i("phase") == 16 && i("announceState") >= 3);
		String text = dialogText();
		// Text 73 ends the game with the player alone, text 74 with the player broke.
		int end = alone ? 73 : 74;
		assertTrue(text, text.indexOf(Assets.texts[0].getText(end)) >= 0);
		if (alone) // the winner sits down at a new table
			until("a new table", () -> i("phase") == 0 && i("bonusRounds") == 0 && ints("seatChips")[1] > 0);
		else
			until("the shell's game-over dialog", () -> Casino.integer(Casino.screen(), "state") == 3);
		assertFalse(GameSettings.dealerHint);
	}

	/** The state of the table that a saved game must bring back. */
	Object[] snapshot() throws Exception {
		// The order matters: continues() compares the two snapshots entry by entry.
		String[] values = { "phase", "bonusRounds", "dealerSeat", "blindLevel", "betUnit", "bidStep", "highestBid", "currentIndex", "mode" };
		String[] arrays = { "seatChips", "seatBets", "holeCards", "backgroundTiles", "slotActive", "seatStates", "playerStyles", "bytesF" };
		Object[] state = new Object[values.length + arrays.length];
		for (int v = 0; v < values.length; v++)
			state[v] = new Integer(i(values[v]));
		for (int a = 0; a < arrays.length; a++) {
			Object array = Casino.get(BidRoundScreen.class, arrays[a]);
			// Copied, so that later play cannot change the snapshot.
			state[values.length + a] = array instanceof int[] ? ((int[]) array).clone() : ((byte[]) array).clone();
		}
		return state;
	}

	/** Job 4, the first part: at the player's turn the table is left for the main menu, which saves it. */
	Object[] leavesTheTable() throws Exception {
		startTable();
		assertTrue(playerTurn());
		assertTrue(GameStats.bet >= 1 && GameStats.roundLocked);
		int handsPlayed = GameStats.bet;
		// The field is zeroed first, so the equality after the flush shows the count came back
		// from the record store.
		GameStats.bet = 0;
		GameStats.flushStats(); // the statistics as their record store holds them
		assertEquals(handsPlayed, GameStats.bet);
		return snapshot();
	}

	/** Job 4, the second part: the continued game shows the same table, the player still to act. */
	void continues(Object[] saved, Object oldTable) throws Exception {
		// Waits for a table object other than the old one, with the player able to act.
		Phone.waitFor("the table loaded", () -> table() != oldTable && b("active"));
		Object[] state = snapshot();
		for (int v = 0; v < state.length; v++) {
			if (state[v] instanceof Integer)
				assertEquals("value " + v, saved[v], state[v]);
			else if (state[v] instanceof int[])
				assertArrayEquals("array " + v, (int[]) saved[v], (int[]) state[v]);
			else
				assertArrayEquals("array " + v, (byte[]) saved[v], (byte[]) state[v]);
		}
		play(CALL, 0);
		// After the call, the player's seat state is no longer 0.
		assertNotEquals(0, bytes("seatStates")[0]);
	}
}
