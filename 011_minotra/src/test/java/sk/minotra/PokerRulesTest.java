package sk.minotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import sk.minotra.g.GameScreen2;

/** The poker table's rules: the seven-card hand ranking with its kickers, and the split and side pots. */
public class PokerRulesTest {

	private static BidRoundScreen table;

	/** A table of the keypad build, apart from the build's own (which the main menu has not made yet). */
	@BeforeClass
	public static void setUp() throws Exception {
		KeypadBuild.toMainMenu();
		GameScreen2.loadArt();
		table = new BidRoundScreen();
		table.initLayout();
	}

	/** A card such as "AS" (ace of spades) or "TD": suits S, H, D, C; ranks A 2 .. 9 T J Q K. */
	private static byte card(String name) {
		// Card byte is suit index * 13 + rank index: "AS" is 0, "TD" is 2 * 13 + 9 = 35, "KC" is 3
		// * 13 + 12 = 51.
		return (byte) ("SHDC".indexOf(name.charAt(1)) * 13 + "A23456789TJQK".indexOf(name.charAt(0)));
	}

	/** Deals the board and each seat's two cards (seat by seat; "--" folds the seat) and evaluates the hands. */
	private static byte[] showdown(String board, String seats) throws Exception {
		byte[] hole = Poker.bytes("holeCards"), tiles = Poker.bytes("backgroundTiles"), states = Poker.bytes("seatStates");
		String[] cards = board.split(" ");
		for (int i = 0; i < 5; i++)
			tiles[i] = card(cards[i]);
		cards = seats.split(" ");
		for (int seat = 0; seat < 5; seat++) {
			// Every seat is made active and its win mark cleared to -1, so nothing carries over
			// from an earlier showdown.
			Poker.bytes("slotActive")[seat] = 1;
			Poker.bytes("winners")[seat] = -1;
			boolean folded = cards[2 * seat].equals("--");
			states[seat] = (byte) (folded ? Poker.FOLD : Poker.CALL);
			// A folded seat still gets two different card bytes, 0 and 1, which card() gives for
			// "AS" and "2S".
			hole[2 * seat] = folded ? 0 : card(cards[2 * seat]);
			hole[2 * seat + 1] = folded ? 1 : card(cards[2 * seat + 1]);
		}
		Casino.set(table, "fixedPayout", Boolean.FALSE);
		Casino.set(table, "actionCode", new Integer(0)); // the evaluation's delay
		Casino.set(table, "dealing", Boolean.TRUE); // evaluate the seats' hands
		// The ranks are read right after this single update, so the evaluation's delay above must
		// be 0.
		table.update(0);
		byte[] ranks = new byte[5];
		for (int seat = 0; seat < 5; seat++)
			ranks[seat] = Poker.bytes("handRanks")[2 * seat];
		return ranks;
	}

	/** Puts chips in the pots, each pot open to the seats listed for it. */
	private static void pots(int[] amounts, int[][] seats) throws Exception {
		int[] pots = Poker.ints("pots");
		// codesC holds five slots per pot; a slot of -1 holds no seat.
		byte[] order = Poker.bytes("codesC");
		for (int pot = 0; pot < pots.length; pot++) {
			// Pots past the given amounts are zeroed, and their slots set to -1, so an earlier
			// test's chips are not paid again.
			pots[pot] = pot < amounts.length ? amounts[pot] : 0;
			for (int slot = 0; slot < 5; slot++)
				order[pot * 5 + slot] = (byte) (pot < seats.length && slot < seats[pot].length ? seats[pot][slot] : -1);
		}
	}

	private static byte[] winners() throws Exception {
		// A copy, so later showdowns do not change what a test compares.
		return (byte[]) Poker.bytes("winners").clone();
	}

	@Test
	public void handsAreRankedFromTheRoyalFlushDownToTheHighCard() throws Exception {
		pots(new int[0], new int[0][]);
		// Ranks seen here: 10 royal flush, 9 straight flush, 4 three of a kind, 3 two pair, 2 one
		// pair.
		assertArrayEquals(new byte[] { 10, 9, 4, 3, 2 }, showdown("TS JS QS 2D 7C", "AS KS 9S 8S 2H 2C 7D 2S 7H 9D"));
		// The board is a full house. Seat 0's fourth two makes four of a kind (8); seat 1's third
		// nine makes nines full (7).
		assertArrayEquals(new byte[] { 8, 7, 7, 7, 8 }, showdown("2S 2H 2D 9C 9S", "2C 5H 9D 5H KH 3H 3C 4C 9H 9D"));
		assertArrayEquals(new byte[] { 6, 5, 4, 3, 2 }, showdown("3H 7H 9H KC 4D", "AH 2H 5S 6C KD KS 3C 7C 9D QS"));
		// 1 is the high card; seat 3's K Q pairs the board's king (2).
		assertArrayEquals(new byte[] { 1, 1, 1, 2, 3 }, showdown("2C 5D 8H JS KD", "AH 3S AC 4S 6C 7D KH QC 5S 8D"));
		// an ace also ends a straight at the bottom: A 2 3 4 5
		assertEquals(5, showdown("AD 2C 3H 9S KD", "4C 5S 4C 5S 4C 5S 4C 5S 4C 5S")[0]);
	}

	@Test
	public void aTiedPotIsSplitAndSidePotsGoToTheBestHandAmongTheirSeats() throws Exception {
		// equal best five cards (A K J 8 5): the pot is split
		pots(new int[] { 600 }, new int[][] { { 0, 1, 2, 3, 4 } });
		showdown("2C 5D 8H JS KD", "AH 3S AD 4S -- -- -- -- 6C 7D");
		assertArrayEquals(new byte[] { 1, 1, -1, -1, -1 }, winners());
		assertEquals(2, Casino.integer(table, "winnerCount"));
		// allInCount holds the pot being paid: all 600, after which the pot reads 0.
		assertEquals(600, Casino.integer(table, "allInCount"));
		assertTrue(Poker.ints("pots")[0] == 0);

		// a kicker decides between two pairs of kings
		pots(new int[] { 300 }, new int[][] { { 2, 3 } });
		// Both seats pair kings; seat 2's queen beats seat 3's ten.
		showdown("2C 5D 8H JS KD", "-- -- -- -- KH QC KS TC -- --");
		assertArrayEquals(new byte[] { -1, -1, 1, -1, -1 }, winners());

		// the side pot (seats 2 and 3) is paid first, then the main pot, which the all-in seat 0 wins
		pots(new int[] { 500, 200 }, new int[][] { { 0, 1, 2, 3, 4 }, { 2, 3 } });
		// Seat 0's three kings win the main pot; among the side pot's seats 2 and 3, seat 2's
		// queen kicker wins.
		showdown("2C 5D 8H JS KD", "KC KH 9C 9D KH QC KS TC 3C 4C");
		assertArrayEquals(new byte[] { -1, -1, 1, -1, -1 }, winners());
		assertEquals(200, Casino.integer(table, "allInCount"));
		// Seat 2's win mark is cleared, so after the next result only the main pot's winner is
		// marked.
		Poker.bytes("winners")[2] = -1;
		// showResult is not public, so it is reached through reflection.
		Method next = BidRoundScreen.class.getDeclaredMethod("showResult", new Class[] { boolean.class });
		next.setAccessible(true);
		next.invoke(table, new Object[] { Boolean.FALSE });
		assertArrayEquals(new byte[] { 1, -1, -1, -1, -1 }, winners());
		assertEquals(500, Casino.integer(table, "allInCount"));
	}
}
