/*
 * Holds the poker table's state in static fields so it outlives any one screen. The instance
 * methods stream that state in a fixed order: a version int of 1, then 40 ints, 26 booleans, 20
 * int arrays and 15 byte arrays, each array preceded by its length. The static save and load run
 * that streaming through StoreRegistry slot 1 with the same sequence of calls. Because load and
 * save both depend on the field order, the two lists must stay in step.
 */
package sk.minotra.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.StoreRegistry;
import sk.minotra.storage.Persistable;

// The saved poker table: the values BidRoundScreen.saveState() copies here and loadState() copies back,
// kept in the record store casinoGamePoker.conf (StoreRegistry store 1).
public final class ArcadeLevels implements Persistable {

	/**
	 * This is the first of 40 int fields. save writes them and load reads them in declaration
	 * order, four bytes each, so a new field must go in the same position in save and load. Any
	 * record written before the change would then be misread.
	 */
	public static int betCounter;
	public static int bonusRounds;
	public static int phase;
	public static int seatCount;
	public static int currentIndex;
	public static int activePlayers;
	public static int playerCount;
	public static int actingSeat2;
	public static int dealerSeat;
	public static int activeSeat;
	public static int bigBlindSeat;
	public static int blindLevelMax;
	public static int blindLevel;
	public static int cardX;
	public static int cardY;
	public static int bidStep;
	public static int chipY;
	public static int limitHigh;
	public static int baseBid;
	public static int highestBid;
	public static int currentBet;
	public static int mode;
	public static int actingSeat;
	public static int activeIndex;
	public static int winnerCount;
	public static int ante;
	public static int allInCount;
	public static int announceState;
	public static int deckPointer;
	public static int actionCount;
	public static int hitCount;
	public static int actionTimer;
	public static int deckIndex;
	public static int cardSpacing;
	public static int actionDelay;
	public static int actDelay;
	public static int dealDelay;
	public static int lastBet;
	public static int actionCode;
	public static int delayTimer;
	/**
	 * This is the first of 26 boolean fields. Each is streamed as one byte, after all the ints.
	 */
	public static boolean actionPending;
	public static boolean chipsMoving;
	public static boolean dealFinished;
	public static boolean bonusMoving;
	public static boolean betMoving;
	public static boolean handOver;
	public static boolean aggressive;
	public static boolean active;
	public static boolean showdown;
	public static boolean collecting;
	public static boolean roundStarted;
	public static boolean blindsPosted;
	public static boolean decisionPending;
	public static boolean bidsClosed;
	public static boolean raisePending;
	public static boolean cleanupPending;
	public static boolean foldPending;
	public static boolean resultShown;
	public static boolean dealing;
	public static boolean delaying;
	public static boolean blockedA;
	public static boolean blockedB;
	public static boolean dialogVisible;
	public static boolean autoPlay;
	public static boolean fastMode;
	public static boolean paused;
	/**
	 * This is the first of 20 int arrays. They start with length 0, so a save made before any load
	 * writes only a zero length for each array.
	 */
	public static int[] levelIds = new int[0];
	public static int[] levelValues = new int[0];
	public static int[] slotIds = new int[0];
	public static int[] slotValues = new int[0];
	public static int[] slotChips = new int[0];
	public static int[] slotFlags = new int[0];
	public static int[] weights = new int[0];
	public static int[] tableA = new int[0];
	public static int[] tableB = new int[0];
	public static int[] tableC = new int[0];
	public static int[] spanA = new int[0];
	public static int[] spanB = new int[0];
	public static int[] pairA = new int[0];
	public static int[] pairB = new int[0];
	public static int[] listA = new int[0];
	public static int[] listB = new int[0];
	public static int[] listC = new int[0];
	public static int[] listD = new int[0];
	public static int[] listE = new int[0];
	public static int[] listF = new int[0];
	/**
	 * This is the first of 15 byte arrays. They are streamed after all the int arrays.
	 */
	public static byte[] codesA = new byte[0];
	public static byte[] codesB = new byte[0];
	public static byte[] codesC = new byte[0];
	public static byte[] codesD = new byte[0];
	public static byte[] codesE = new byte[0];
	public static byte[] codesF = new byte[0];
	public static byte[] codesG = new byte[0];
	public static byte[] tilesA = new byte[0];
	public static byte[] activeFlags = new byte[0];
	public static byte[] bytesA = new byte[0];
	public static byte[] bytesB = new byte[0];
	public static byte[] bytesC = new byte[0];
	public static byte[] bytesD = new byte[0];
	public static byte[] bytesE = new byte[0];
	public static byte[] bytesF = new byte[0];

	public final void load(DataInputStream stream) throws IOException {
		// Only version 1 is read. A record made by writeEmpty holds just the int 0, so loading it
		// stops here and leaves every static as it was.
		if (stream.readInt() != 1) {
			return;
		}
		// The reads follow the exact order of save. A single mismatch shifts every later value.
		betCounter = stream.readInt();
		bonusRounds = stream.readInt();
		phase = stream.readInt();
		seatCount = stream.readInt();
		currentIndex = stream.readInt();
		activePlayers = stream.readInt();
		playerCount = stream.readInt();
		actingSeat2 = stream.readInt();
		dealerSeat = stream.readInt();
		activeSeat = stream.readInt();
		bigBlindSeat = stream.readInt();
		blindLevelMax = stream.readInt();
		blindLevel = stream.readInt();
		cardX = stream.readInt();
		cardY = stream.readInt();
		bidStep = stream.readInt();
		chipY = stream.readInt();
		limitHigh = stream.readInt();
		baseBid = stream.readInt();
		highestBid = stream.readInt();
		currentBet = stream.readInt();
		mode = stream.readInt();
		actingSeat = stream.readInt();
		activeIndex = stream.readInt();
		winnerCount = stream.readInt();
		ante = stream.readInt();
		allInCount = stream.readInt();
		announceState = stream.readInt();
		deckPointer = stream.readInt();
		actionCount = stream.readInt();
		hitCount = stream.readInt();
		actionTimer = stream.readInt();
		deckIndex = stream.readInt();
		cardSpacing = stream.readInt();
		actionDelay = stream.readInt();
		actDelay = stream.readInt();
		dealDelay = stream.readInt();
		lastBet = stream.readInt();
		actionCode = stream.readInt();
		delayTimer = stream.readInt();
		// readBoolean treats any nonzero byte as true.
		actionPending = stream.readBoolean();
		chipsMoving = stream.readBoolean();
		dealFinished = stream.readBoolean();
		bonusMoving = stream.readBoolean();
		betMoving = stream.readBoolean();
		handOver = stream.readBoolean();
		aggressive = stream.readBoolean();
		active = stream.readBoolean();
		showdown = stream.readBoolean();
		collecting = stream.readBoolean();
		roundStarted = stream.readBoolean();
		blindsPosted = stream.readBoolean();
		decisionPending = stream.readBoolean();
		bidsClosed = stream.readBoolean();
		raisePending = stream.readBoolean();
		cleanupPending = stream.readBoolean();
		foldPending = stream.readBoolean();
		resultShown = stream.readBoolean();
		dealing = stream.readBoolean();
		delaying = stream.readBoolean();
		blockedA = stream.readBoolean();
		blockedB = stream.readBoolean();
		dialogVisible = stream.readBoolean();
		autoPlay = stream.readBoolean();
		fastMode = stream.readBoolean();
		paused = stream.readBoolean();
		// Each array is replaced by a newly allocated one of the stored length, not filled in
		// place. Code that holds the old array reference will not see the loaded values.
		levelIds = readInts(stream);
		levelValues = readInts(stream);
		slotIds = readInts(stream);
		slotValues = readInts(stream);
		slotChips = readInts(stream);
		slotFlags = readInts(stream);
		weights = readInts(stream);
		tableA = readInts(stream);
		tableB = readInts(stream);
		tableC = readInts(stream);
		spanA = readInts(stream);
		spanB = readInts(stream);
		pairA = readInts(stream);
		pairB = readInts(stream);
		listA = readInts(stream);
		listB = readInts(stream);
		listC = readInts(stream);
		listD = readInts(stream);
		listE = readInts(stream);
		listF = readInts(stream);
		// readBytes fills each byte array fully, so a record that ends early throws EOFException
		// partway through. Fields read before that point keep their new values.
		codesA = readBytes(stream);
		codesB = readBytes(stream);
		codesC = readBytes(stream);
		codesD = readBytes(stream);
		codesE = readBytes(stream);
		codesF = readBytes(stream);
		codesG = readBytes(stream);
		tilesA = readBytes(stream);
		activeFlags = readBytes(stream);
		bytesA = readBytes(stream);
		bytesB = readBytes(stream);
		bytesC = readBytes(stream);
		bytesD = readBytes(stream);
		bytesE = readBytes(stream);
		bytesF = readBytes(stream);
	}

	public final void save(DataOutputStream stream) throws IOException {
		// This is the version tag that load checks first.
		stream.writeInt(1);
		stream.writeInt(betCounter);
		stream.writeInt(bonusRounds);
		stream.writeInt(phase);
		stream.writeInt(seatCount);
		stream.writeInt(currentIndex);
		stream.writeInt(activePlayers);
		stream.writeInt(playerCount);
		stream.writeInt(actingSeat2);
		stream.writeInt(dealerSeat);
		stream.writeInt(activeSeat);
		stream.writeInt(bigBlindSeat);
		stream.writeInt(blindLevelMax);
		stream.writeInt(blindLevel);
		stream.writeInt(cardX);
		stream.writeInt(cardY);
		stream.writeInt(bidStep);
		stream.writeInt(chipY);
		stream.writeInt(limitHigh);
		stream.writeInt(baseBid);
		stream.writeInt(highestBid);
		stream.writeInt(currentBet);
		stream.writeInt(mode);
		stream.writeInt(actingSeat);
		stream.writeInt(activeIndex);
		stream.writeInt(winnerCount);
		stream.writeInt(ante);
		stream.writeInt(allInCount);
		stream.writeInt(announceState);
		stream.writeInt(deckPointer);
		stream.writeInt(actionCount);
		stream.writeInt(hitCount);
		stream.writeInt(actionTimer);
		stream.writeInt(deckIndex);
		stream.writeInt(cardSpacing);
		stream.writeInt(actionDelay);
		stream.writeInt(actDelay);
		stream.writeInt(dealDelay);
		stream.writeInt(lastBet);
		stream.writeInt(actionCode);
		stream.writeInt(delayTimer);
		stream.writeBoolean(actionPending);
		stream.writeBoolean(chipsMoving);
		stream.writeBoolean(dealFinished);
		stream.writeBoolean(bonusMoving);
		stream.writeBoolean(betMoving);
		stream.writeBoolean(handOver);
		stream.writeBoolean(aggressive);
		stream.writeBoolean(active);
		stream.writeBoolean(showdown);
		stream.writeBoolean(collecting);
		stream.writeBoolean(roundStarted);
		stream.writeBoolean(blindsPosted);
		stream.writeBoolean(decisionPending);
		stream.writeBoolean(bidsClosed);
		stream.writeBoolean(raisePending);
		stream.writeBoolean(cleanupPending);
		stream.writeBoolean(foldPending);
		stream.writeBoolean(resultShown);
		stream.writeBoolean(dealing);
		stream.writeBoolean(delaying);
		stream.writeBoolean(blockedA);
		stream.writeBoolean(blockedB);
		stream.writeBoolean(dialogVisible);
		stream.writeBoolean(autoPlay);
		stream.writeBoolean(fastMode);
		stream.writeBoolean(paused);
		// Each int array takes 4 + 4n bytes. With every array empty the whole record is 4 + 160 +
		// 26 + 35·4 = 330 bytes.
		writeInts(stream, levelIds);
		writeInts(stream, levelValues);
		writeInts(stream, slotIds);
		writeInts(stream, slotValues);
		writeInts(stream, slotChips);
		writeInts(stream, slotFlags);
		writeInts(stream, weights);
		writeInts(stream, tableA);
		writeInts(stream, tableB);
		writeInts(stream, tableC);
		writeInts(stream, spanA);
		writeInts(stream, spanB);
		writeInts(stream, pairA);
		writeInts(stream, pairB);
		writeInts(stream, listA);
		writeInts(stream, listB);
		writeInts(stream, listC);
		writeInts(stream, listD);
		writeInts(stream, listE);
		writeInts(stream, listF);
		writeBytes(stream, codesA);
		writeBytes(stream, codesB);
		writeBytes(stream, codesC);
		writeBytes(stream, codesD);
		writeBytes(stream, codesE);
		writeBytes(stream, codesF);
		writeBytes(stream, codesG);
		writeBytes(stream, tilesA);
		writeBytes(stream, activeFlags);
		writeBytes(stream, bytesA);
		writeBytes(stream, bytesB);
		writeBytes(stream, bytesC);
		writeBytes(stream, bytesD);
		writeBytes(stream, bytesE);
		writeBytes(stream, bytesF);
	}

	/**
	 * Writes only a 0 version. load treats that as nothing saved and returns without touching any
	 * field.
	 */
	public final void writeEmpty(DataOutputStream stream) throws IOException {
		stream.writeInt(0);
	}

	/**
	 * The stored length sizes the array before the values are read. For example, the bytes 00 00
	 * 00 02 followed by two ints give an array of length 2.
	 */
	private static int[] readInts(DataInputStream stream) throws IOException {
		int[] values = new int[stream.readInt()];
		for (int i = 0; i < values.length; i++)
			values[i] = stream.readInt();
		return values;
	}

	/**
	 * The length comes first, then readFully reads exactly that many bytes or throws EOFException.
	 */
	private static byte[] readBytes(DataInputStream stream) throws IOException {
		byte[] values = new byte[stream.readInt()];
		stream.readFully(values);
		return values;
	}

	/**
	 * For example, {5, 7} is written as the ints 2, 5, 7, which is 12 bytes.
	 */
	private static void writeInts(DataOutputStream stream, int[] values) throws IOException {
		stream.writeInt(values.length);
		for (int i = 0; i < values.length; i++)
			stream.writeInt(values[i]);
	}

	/**
	 * The length is written as a 4-byte int, then the whole array follows as raw bytes, so the
	 * total is 4 + n bytes.
	 */
	private static void writeBytes(DataOutputStream stream, byte[] values) throws IOException {
		stream.writeInt(values.length);
		stream.write(values);
	}

	/**
	 * Writes the table state through StoreRegistry slot 1. The call order is open, prepare only
	 * when the slot is not ready, write, then close.
	 */
	public static void save() {
		StoreRegistry.open(1);
		// prepare is called only when isReady reports false.
		if (!StoreRegistry.stores[1].isReady())
			StoreRegistry.stores[1].prepare();
		StoreRegistry.stores[1].write();
		// The slot is closed right after writing, so each save is a separate open and close.
		StoreRegistry.close(1);
	}

	/**
	 * Mirrors save, but calls read instead of write, in the same order: open, prepare if not
	 * ready, read, close.
	 */
	public static void load() {
		StoreRegistry.open(1);
		if (!StoreRegistry.stores[1].isReady())
			StoreRegistry.stores[1].prepare();
		StoreRegistry.stores[1].read();
		// The slot is closed right after reading, as in save.
		StoreRegistry.close(1);
	}
}
