/*
 * Keeps the slot machine's state in static fields, so every instance's load and save read and
 * write the same shared values. The static load() and save() open store 3 of StoreRegistry,
 * prepare it when it is not ready, and have that store call back into the instance methods; each
 * close(3) follows its open(3). A save is an int marker of 1, then 20 ints, then the 16 int arrays
 * and 5 boolean arrays in the order arrays() and flagArrays() give, then 28 booleans. Load must
 * read exactly what save writes, in that order.
 */
package sk.minotra.state;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.StoreRegistry;
import sk.minotra.storage.Persistable;

/**
 * The slots save (casinoGameSlots.conf): the slot machine's state as the slots screen copies it
 * in leaving a game (saveState) and back in continuing it (loadState).
 */
public final class GameState implements Persistable {

	/**
	 * Each scalar has a fixed slot: its place in save's int array must match its index in load's
	 * values array, so adding or moving one means changing both and the length 20.
	 */
	public static int credits = 0;
	public static int payout = 0;
	public static int betPerLine = 5;
	public static int lines = 9;
	public static int bonusLevel = 0;
	public static int freeSpins = 0;
	public static int winCount = 0;
	public static int spinTimer = 0;
	public static int betTimer = 0;
	public static int bonusTimer = 0;
	public static int resultDelay = 0;
	public static int mode = 0;
	public static int subMode = -1;
	public static int pickRegion = 0;
	public static int lastCard = -1;
	public static int resultKind = 0;
	public static int lastBet = 0;
	public static int previousBet = 0;
	public static int pendingCredit = 0;
	public static int doubledBet = 0;
	/**
	 * The lengths set here decide how many values read and write move for each array, since both
	 * loop over values.length; a record written with other lengths would shift every later value.
	 */
	public static int[] symbolsA = new int[10];
	public static int[] symbolsB = new int[10];
	public static int[] symbolsC = new int[10];
	public static int[] reelStops = new int[3];
	public static int[] progress = new int[3];
	public static boolean[] held = new boolean[3];
	public static int[] cardSpin = new int[3];
	public static int[] cardSpinDelay = new int[3];
	public static int[] slotMultiplier = new int[3];
	public static boolean[] active = new boolean[3];
	public static int[] curX = new int[3];
	public static int[] curY = new int[3];
	public static int[] tgtX = new int[3];
	public static int[] tgtY = new int[3];
	public static int[] reelSpin = new int[3];
	public static boolean[] holdHints = new boolean[9];
	public static int[] bgTimers = new int[9];
	public static int[] bgCounts = new int[9];
	public static int[] wonLines = new int[9];
	public static boolean[] reelSpinning = new boolean[9];
	public static boolean[] wonFlags = new boolean[9];
	/**
	 * These 28 flags travel as one boolean array whose order in save matches the indices load
	 * uses.
	 */
	public static boolean inRound = false;
	public static boolean skipNext = false;
	public static boolean hasHeld = false;
	public static boolean bonusRunning = false;
	public static boolean resultShown = false;
	public static boolean sfxPlayed = false;
	public static boolean musicStarted = false;
	public static boolean canLower = false;
	public static boolean canRaise = false;
	public static boolean canPlay = false;
	public static boolean clearFlagA = false;
	public static boolean clearFlagB = false;
	public static boolean clearFlagC = false;
	public static boolean winBlinkOn = false;
	public static boolean bonusReady = false;
	public static boolean holdActive = false;
	public static boolean boardLocked = false;
	public static boolean blinkOn = false;
	public static boolean flashOn = false;
	public static boolean bonusArmed = false;
	public static boolean bannerShown = false;
	public static boolean holdSelected = false;
	public static boolean bannerArmed = false;
	public static boolean roundEnding = false;
	public static boolean animating = false;
	public static boolean dialogPending = false;
	public static boolean dialogVisible = false;
	public static boolean dirty = true;

	/** Reads the save; a store that holds none leaves the fields as they are. */
	public final void load(DataInputStream in) throws IOException {
		// Any marker other than 1, such as the 0 that writeEmpty writes, returns before a single
		// field changes.
		if (in.readInt() != 1)
			return;
		int[] values = new int[20];
		read(in, values);
		credits = values[0];
		payout = values[1];
		betPerLine = values[2];
		lines = values[3];
		bonusLevel = values[4];
		freeSpins = values[5];
		winCount = values[6];
		spinTimer = values[7];
		betTimer = values[8];
		bonusTimer = values[9];
		resultDelay = values[10];
		mode = values[11];
		subMode = values[12];
		pickRegion = values[13];
		lastCard = values[14];
		resultKind = values[15];
		lastBet = values[16];
		previousBet = values[17];
		pendingCredit = values[18];
		doubledBet = values[19];
		// read fills the static arrays in place, so the loaded values land straight in the fields.
		int[][] arrays = arrays();
		for (int i = 0; i < arrays.length; i++)
			read(in, arrays[i]);
		boolean[][] flagArrays = flagArrays();
		for (int i = 0; i < flagArrays.length; i++)
			read(in, flagArrays[i]);
		boolean[] flags = new boolean[28];
		read(in, flags);
		inRound = flags[0];
		skipNext = flags[1];
		hasHeld = flags[2];
		bonusRunning = flags[3];
		resultShown = flags[4];
		sfxPlayed = flags[5];
		musicStarted = flags[6];
		canLower = flags[7];
		canRaise = flags[8];
		canPlay = flags[9];
		clearFlagA = flags[10];
		clearFlagB = flags[11];
		clearFlagC = flags[12];
		winBlinkOn = flags[13];
		bonusReady = flags[14];
		holdActive = flags[15];
		boardLocked = flags[16];
		blinkOn = flags[17];
		flashOn = flags[18];
		bonusArmed = flags[19];
		bannerShown = flags[20];
		holdSelected = flags[21];
		bannerArmed = flags[22];
		roundEnding = flags[23];
		animating = flags[24];
		dialogPending = flags[25];
		dialogVisible = flags[26];
		dirty = flags[27];
	}

	public final void save(DataOutputStream out) throws IOException {
		// This is the marker that load checks for before reading the rest.
		out.writeInt(1);
		write(out, new int[] { credits, payout, betPerLine, lines, bonusLevel, freeSpins, winCount, spinTimer, betTimer,
				bonusTimer, resultDelay, mode, subMode, pickRegion, lastCard, resultKind, lastBet, previousBet,
				pendingCredit, doubledBet });
		int[][] arrays = arrays();
		for (int i = 0; i < arrays.length; i++)
			write(out, arrays[i]);
		boolean[][] flagArrays = flagArrays();
		for (int i = 0; i < flagArrays.length; i++)
			write(out, flagArrays[i]);
		write(out, new boolean[] { inRound, skipNext, hasHeld, bonusRunning, resultShown, sfxPlayed, musicStarted,
				canLower, canRaise, canPlay, clearFlagA, clearFlagB, clearFlagC, winBlinkOn, bonusReady, holdActive,
				boardLocked, blinkOn, flashOn, bonusArmed, bannerShown, holdSelected, bannerArmed, roundEnding,
				animating, dialogPending, dialogVisible, dirty });
	}

	/**
	 * Four zero bytes, which load takes as no save.
	 */
	public final void writeEmpty(DataOutputStream out) throws IOException {
		out.writeInt(0);
	}

	/** Reads the slots save from its record store. */
	public static void load() {
		// The store is prepared only when isReady reports false, and before it is read; open and
		// close bracket the whole use.
		StoreRegistry.open(3);
		if (!StoreRegistry.stores[3].isReady())
			StoreRegistry.stores[3].prepare();
		StoreRegistry.stores[3].read();
		StoreRegistry.close(3);
	}

	/** Writes the slots save into its record store. */
	public static void save() {
		StoreRegistry.open(3);
		if (!StoreRegistry.stores[3].isReady())
			StoreRegistry.stores[3].prepare();
		StoreRegistry.stores[3].write();
		StoreRegistry.close(3);
	}

	/**
	 * The order here is the order in the record. With the lengths above it comes to 87 ints (30 +
	 * 30 + 27), which is 348 bytes, so a full save is 4 + 80 + 348 + 33 + 28 = 493 bytes.
	 */
	private static int[][] arrays() {
		return new int[][] { symbolsA, symbolsB, symbolsC, reelStops, progress, cardSpin, cardSpinDelay,
				slotMultiplier, curX, curY, tgtX, tgtY, reelSpin, bgTimers, bgCounts, wonLines };
	}

	private static boolean[][] flagArrays() {
		return new boolean[][] { held, active, holdHints, reelSpinning, wonFlags };
	}

	/**
	 * Reads exactly values.length big-endian ints. A record that ends early throws EOFException
	 * out of load, and any fields read before that point have already changed.
	 */
	private static void read(DataInputStream in, int[] values) throws IOException {
		for (int i = 0; i < values.length; i++)
			values[i] = in.readInt();
	}

	/**
	 * Each flag takes one byte, and a nonzero byte reads as true.
	 */
	private static void read(DataInputStream in, boolean[] values) throws IOException {
		for (int i = 0; i < values.length; i++)
			values[i] = in.readBoolean();
	}

	private static void write(DataOutputStream out, int[] values) throws IOException {
		for (int i = 0; i < values.length; i++)
			out.writeInt(values[i]);
	}

	private static void write(DataOutputStream out, boolean[] values) throws IOException {
		for (int i = 0; i < values.length; i++)
			out.writeBoolean(values[i]);
	}
}
