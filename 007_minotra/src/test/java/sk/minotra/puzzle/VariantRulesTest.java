/*
 * JUnit tests that start the game on a simulated phone, pick one of the eight variants by index,
 * and check its deal, its move rules and its win through key presses only. Each test opens a fresh
 * start, checks the dealt piles and towers through Table, then overwrites them with chosen cards
 * so that one move is legal and another is not, and checks the counts after each move. Eight of
 * the ten tests end by waiting for the win dialog, most after Table.lastKing has filled the
 * foundations.
 */
package sk.minotra.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sk.minotra.puzzle.Table.run;
import static sk.minotra.puzzle.Table.up;

import org.junit.Test;

import sk.minotra.scene.Play;
import testkit.Phone;

/** Each variant deals, moves by its own rules and knows when it is won, played with the keys. */
public class VariantRulesTest {

    /**
     * Each call starts the build anew with the sound prompt answered no, so no test inherits
     * another's deal; the Table reads the field names listed for this variant.
     */
    private static Table open(int variant) {
        Play.start();
        Play.toVariantMenu(false);
        return new Table(variant, Play.play(variant));
    }

    /**
     * Reads an int field by reflection; Play.get turns a missing field into an AssertionError.
     */
    private static int field(Object owner, String name) {
        return ((Integer) Play.get(owner, name)).intValue();
    }

    /**
     * The five of hearts moves with the nine above it onto the target; the wrong card stays off the
     * wrong target.
     */
    private static void groupMoves(Table t, Card target, Card wrong, Card wrongTarget) {
        // Pile 0 holds rank 4 of suit 1 under a rank 8 of suit 2, so the hand must step onto the
        // lower card to lift both.
        t.setPile(0, up(4, 1), up(8, 2));
        t.setPile(1, target);
        t.setPile(2, wrong);
        t.setPile(3, wrongTarget);
        t.toPile(0);
        // UP moves the hand from the top card to the one beneath, so the next fire picks up the
        // two-card group.
        Play.key(Play.UP);
        t.fire();
        t.toPile(1);
        t.fire();
        assertEquals(3, t.pile(1).count);
        assertEquals(0, t.pile(0).count);
        // The second move must be refused: both piles keep their single card.
        t.move(2, 3);
        assertEquals(1, t.pile(2).count);
        assertEquals(1, t.pile(3).count);
    }

    @Test
    public void klondike() {
        // Klondike deal: pile i holds i + 1 cards with its top (index i) face up, state 1; only on
        // pile 0 is the bottom card face up, since there it is also the top.
        Table t = open(0);
        for (int i = 0; i < 7; i++) {
            assertEquals(i + 1, t.pile(i).count);
            assertEquals(1, t.pile(i).pieces[i].state);
            assertEquals(i == 0 ? 1 : 0, t.pile(i).pieces[0].state);
        }
        // The 52 - 28 = 24 undealt cards form the stock in tower 0; one fire there moves a card to
        // tower 1.
        assertEquals(24, t.tower(0).count);
        t.toTower(0);
        t.fire();
        assertEquals(23, t.tower(0).count);
        assertEquals(1, t.tower(1).count);

        // Table.card sets the same flag for suits 1 and 3, so rank 7 of suit 1 onto rank 8 of suit
        // 2 is taken and scores 5, while rank 6 of suit 3 onto that rank 7 is refused.
        t.setPile(0, up(7, 1));
        t.setPile(1, up(8, 2));
        t.setPile(2, up(6, 3));
        t.setPile(3);
        t.setPile(4, up(11, 1));
        t.move(0, 1);
        assertEquals(2, t.pile(1).count);
        assertEquals(0, t.pile(0).count);
        assertEquals(5, t.game.getScore());
        t.move(2, 1);
        assertEquals(2, t.pile(1).count);
        assertEquals(1, t.pile(2).count);
        // Rank 11 is refused on the empty pile 3 and the score stays 5.
        t.move(4, 3);
        assertEquals(0, t.pile(3).count);
        assertEquals(1, t.pile(4).count);
        assertEquals(5, t.game.getScore());

        // Foundations 2 to 5 get every card but the last king, which goes from pile 5 onto tower 2
        // to make 13 there.
        t.lastKing(5, 2);
        assertEquals(13, t.tower(2).count);
        Play.waitWinDialog();
    }

    @Test
    public void scorpion() {
        // Scorpion deal: seven piles of seven; the bottom card is face down on piles 0 to 2 and
        // face up on the rest, and index 3 is face up on every pile.
        Table t = open(1);
        for (int i = 0; i < 7; i++) {
            assertEquals(7, t.pile(i).count);
            assertEquals(i < 3 ? 0 : 1, t.pile(i).pieces[0].state);
            assertEquals(1, t.pile(i).pieces[3].state);
        }
        // One fire on tower 0 empties it and grows pile 2 to 8.
        t.toTower(0);
        t.fire();
        assertEquals(0, t.tower(0).count);
        assertEquals(8, t.pile(2).count);

        // Scorpion builds by suit: rank 4 onto rank 5 of the same suit 1 is taken, rank 7 of suit
        // 4 onto rank 8 of suit 2 is not.
        groupMoves(t, up(5, 1), up(7, 4), up(8, 2));
        // new deal from the in-game menu
        Play.key(Play.RIGHT_SOFT);
        Play.key(Play.LEFT);
        Play.key(Play.FIRE);
        assertEquals(0, t.game.getScore());

        // Towers 1 to 3 hold a finished king each, and nextTower is set so the test can expect the
        // completed run to land in tower 4.
        t.setTower(1, up(12, 2));
        t.setTower(2, up(12, 3));
        t.setTower(3, up(12, 4));
        Play.set(t.game, "nextTower", Integer.valueOf(4));
        // run(1, 12, 1) lays king down to two of suit 1; adding the ace from pile 4 completes the
        // suit and clears pile 3.
        t.setPile(3, run(1, 12, 1));
        t.setPile(4, up(0, 1));
        t.move(4, 3);
        assertEquals(0, t.pile(3).count);
        assertEquals(12, t.tower(4).pieces[0].rank);
        Play.waitWinDialog();
        // play again
        Play.key(Play.FIRE);
        assertEquals(0, t.game.getScore());
    }

    @Test
    public void scorpionRunUnderOtherCardsLeavesThemOnThePile() {
        Table t = open(1);
        // The ace lies under a nine on pile 4; both go onto the two, the finished suit leaves for
        // tower 1 and the nine stays behind as pile 3's only card.
        t.setPile(3, run(1, 12, 1));
        t.setPile(4, up(0, 1), up(8, 2));
        t.toPile(4);
        Play.key(Play.UP);
        t.fire();
        t.toPile(3);
        t.fire();
        assertEquals(1, t.pile(3).count);
        assertEquals(8, t.pile(3).pieces[0].rank);
        assertEquals(12, t.tower(1).pieces[0].rank);
    }

    @Test
    public void scorpionUndoPressedTwiceTakesBackOnlyTheMove() {
        // final so the wait lambda below can read it.
        final Table t = open(1);
        t.setPile(0, up(7, 1));
        t.setPile(1, up(8, 1));
        t.move(0, 1);
        // The game counts an undo step through getLevel; waiting for it keeps the undo presses
        // from arriving too early.
        Phone.waitFor("an undo step", () -> t.game.getLevel() > 1);
        // Phone.key sends both presses without a sync between them; the score back at 0 and the
        // later suit still reaching tower 1 show only the one move was taken back.
        Phone.key(Play.LEFT_SOFT);
        Phone.key(Play.LEFT_SOFT);
        Play.sync();
        assertEquals(0, t.game.getScore());
        t.setPile(3, run(1, 12, 1));
        t.setPile(4, up(0, 1));
        t.move(4, 3);
        assertEquals(1, t.tower(1).count);
    }

    @Test
    public void russian() {
        // Russian deal: pile 0 has one card and pile i has i + 5; only pile 0's bottom card is
        // face up.
        Table t = open(2);
        for (int i = 0; i < 7; i++) {
            assertEquals(i == 0 ? 1 : i + 5, t.pile(i).count);
            assertEquals(i == 0 ? 1 : 0, t.pile(i).pieces[0].state);
        }
        // Same-suit building: rank 4 of suit 1 onto rank 5 of suit 1 is taken, rank 4 of suit 4
        // onto rank 5 of suit 2 is refused.
        groupMoves(t, up(5, 1), up(4, 4), up(5, 2));
        t.lastKing(5, 0);
        Play.waitWinDialog();
    }

    @Test
    public void pyramid() {
        // 28 single-card piles; only the bottom row, piles 21 to 27, starts flipped.
        Table t = open(3);
        for (int i = 0; i < 28; i++) {
            assertEquals(1, t.pile(i).count);
            assertEquals(i >= 21, t.pile(i).flipped);
        }
        assertEquals(24, t.tower(0).count);
        // Firing with the hand at tower 1 draws one card from tower 0's stock.
        t.toTower(1);
        t.fire();
        assertEquals(23, t.tower(0).count);

        // Tower 3 collects removed cards, so later counts are taken relative to this value.
        int discarded = t.tower(3).count;
        // Pairs whose 0-based ranks add to 11 are removed: 4 + 7 = 11 goes to tower 3, 4 + 5 = 9
        // stays, and the king, rank 12, goes on its own.
        t.setPile(21, up(4, 1));
        t.setPile(22, up(7, 2));
        t.setPile(23, up(4, 3));
        t.setPile(24, up(5, 4));
        t.setPile(25, up(12, 3));
        t.move(21, 22);
        assertEquals(0, t.pile(21).count);
        assertEquals(0, t.pile(22).count);
        assertEquals(discarded + 2, t.tower(3).count);
        t.move(23, 24);
        assertEquals(1, t.pile(23).count);
        assertEquals(1, t.pile(24).count);
        t.toPile(25);
        t.fire();
        assertEquals(0, t.pile(25).count);
        assertEquals(discarded + 3, t.tower(3).count);

        // the waste's card pairs with a free card: positions 1 and 2 still cover the apex
        t.setTower(2, up(7, 2));
        t.setPile(26, up(4, 1));
        t.toTower(2);
        t.fire();
        t.toPile(26);
        t.fire();
        assertEquals(0, t.pile(26).count);
        // The test expects the first Move in links to name pile 1 as its target.
        assertEquals(1, ((Move[]) Play.get(t.game, "links"))[0].toPile);

        // Emptying every pile and laying one last pair makes its removal the winning move.
        for (int i = 0; i < 28; i++) {
            t.setPile(i);
        }
        t.setPile(26, up(4, 1));
        t.setPile(27, up(7, 2));
        t.move(26, 27);
        Play.waitWinDialog();
    }

    @Test
    public void freecell() {
        // FreeCell: all 52 cards face up on eight piles, 4 × 7 + 4 × 6.
        Table t = open(4);
        for (int i = 0; i < 8; i++) {
            assertEquals(i < 4 ? 7 : 6, t.pile(i).count);
            assertEquals(1, t.pile(i).pieces[0].state);
        }
        // Rank 7 of suit 1 onto rank 8 of suit 2 is taken; rank 6 of suit 3 onto that rank 7 is
        // refused.
        t.setPile(0, up(8, 2));
        t.setPile(1, up(7, 1));
        t.setPile(2, up(6, 3));
        t.move(1, 0);
        assertEquals(2, t.pile(0).count);
        t.move(2, 0);
        assertEquals(2, t.pile(0).count);
        assertEquals(1, t.pile(2).count);

        // With towers 0 to 2 occupied, the card from pile 3 goes to tower 3; then drawLimit is 1
        // and lifting the two-card group on pile 0 is refused, so no drag starts and the pile
        // keeps both cards.
        t.setTower(0, up(0, 4));
        t.setTower(1, up(1, 4));
        t.setTower(2, up(2, 4));
        t.setPile(3, up(3, 4));
        t.toPile(3);
        t.fire();
        t.toTower(3);
        t.fire();
        assertEquals(1, t.tower(3).count);
        assertEquals(1, Deck.drawLimit);
        t.toPile(0);
        Play.key(Play.UP);
        t.fire();
        assertFalse(Deck.dragActive);
        assertEquals(2, t.pile(0).count);

        // Tower 0 is emptied first, and lastKing fills the foundations from tower 4 on.
        t.setTower(0);
        t.lastKing(5, 4);
        Play.waitWinDialog();
    }

    @Test
    public void spiderette() {
        // Spiderette: pile i has i + 1 cards, each bottom card of suit 2, and the four slots hold
        // the 24 others.
        Table t = open(5);
        int inSlots = 0;
        for (int i = 0; i < 7; i++) {
            assertEquals(i + 1, t.pile(i).count);
            assertEquals(2, t.pile(i).pieces[0].suit);
        }
        for (int i = 0; i < 4; i++) {
            inSlots += t.tower(i).count;
        }
        assertEquals(24, inSlots);
        // One fire with the hand where the deal left it empties tower 0 and adds a card to piles 0
        // and 6.
        t.fire();
        assertEquals(0, t.tower(0).count);
        assertEquals(2, t.pile(0).count);
        assertEquals(8, t.pile(6).count);

        // Rank 7 onto rank 8 is taken, rank 4 onto rank 7 is refused, and rank 4 onto the empty
        // pile 3 is taken.
        t.setPile(0, up(8, 2));
        t.setPile(1, up(7, 2));
        t.setPile(2, up(4, 2));
        t.setPile(3);
        t.move(1, 0);
        assertEquals(2, t.pile(0).count);
        t.move(2, 0);
        assertEquals(1, t.pile(2).count);
        t.move(2, 3);
        assertEquals(1, t.pile(3).count);
        assertEquals(0, t.pile(2).count);

        t.clear();
        // A king-to-two run plus the ace completes the suit and clears pile 0; with all else empty
        // the deal is won.
        t.setPile(0, run(2, 12, 1));
        t.setPile(1, up(0, 2));
        t.move(1, 0);
        assertEquals(0, t.pile(0).count);
        Play.waitWinDialog();
    }

    @Test
    public void yukon() {
        // Yukon deals as Russian; the last five cards of each pile are face up, so the checked
        // index is count - 5, clamped to 0 for pile 0.
        Table t = open(6);
        for (int i = 0; i < 7; i++) {
            assertEquals(i == 0 ? 1 : i + 5, t.pile(i).count);
            assertEquals(1, t.pile(i).pieces[t.pile(i).count - 5 < 0 ? 0 : t.pile(i).count - 5].state);
        }
        // Rank 4 of suit 1 onto rank 5 of suit 2 is taken; rank 4 of suit 3 onto rank 5 of suit 1
        // is refused, as suits 1 and 3 share a flag.
        groupMoves(t, up(5, 2), up(4, 3), up(5, 1));
        t.lastKing(5, 0);
        Play.waitWinDialog();
    }

    @Test
    public void canfield() {
        // Canfield: a 13-card reserve in pile 0, one card on piles 1 to 4, and a 34-card stock in
        // tower 0.
        Table t = open(7);
        assertEquals(13, t.pile(0).count);
        for (int i = 1; i < 5; i++) {
            assertEquals(1, t.pile(i).count);
        }
        assertEquals(34, t.tower(0).count);
        // The card dealt onto tower 2 sets the foundation base rank, which the game also keeps in
        // previousLastCard.
        int base = t.tower(2).pieces[0].rank;
        assertEquals(base, field(t.game, "previousLastCard"));

        t.setPile(1, up(8, 2));
        t.setPile(2, up(7, 1));
        t.setPile(3, up(0, 2));
        t.setPile(4, up(12, 1));
        // Pile 2 emptied by the move refills from the reserve: back to one card, and pile 0 down
        // to 12.
        t.move(2, 1);
        assertEquals(2, t.pile(1).count);
        assertEquals(1, t.pile(2).count);
        assertEquals(12, t.pile(0).count);
        // The king, rank 12, onto the ace of suit 2 is taken because ranks wrap; the queen then
        // refused on that king.
        t.move(4, 3);
        assertEquals(2, t.pile(3).count);
        t.setPile(4, up(11, 1));
        t.move(4, 3);
        assertEquals(2, t.pile(3).count);
        assertEquals(1, t.pile(4).count);

        // A card two ranks above the base, (base + 2) % 13, is refused on empty tower 4; the base
        // rank itself starts it.
        t.setPile(4, up((base + 2) % 13, 4));
        t.toPile(4);
        t.fire();
        t.toTower(4);
        t.fire();
        assertEquals(0, t.tower(4).count);
        t.setPile(4, up(base, 4));
        t.toPile(4);
        t.fire();
        t.toTower(4);
        t.fire();
        assertEquals(1, t.tower(4).count);

        // a deal whose foundations start at the ace: they end at the king
        for (int n = 0; n < 300 && t.tower(2).pieces[0].rank != 0; n++) {
            // RIGHT_SOFT, LEFT, FIRE is the in-game menu's new deal, repeated at most 300 times
            // until tower 2 starts at the ace.
            Play.key(Play.RIGHT_SOFT);
            Play.key(Play.LEFT);
            Play.key(Play.FIRE);
        }
        assertEquals(0, t.tower(2).pieces[0].rank);
        t.setPile(0);
        // With foundations from the ace, lastKing ends them at the king from pile 1.
        t.lastKing(1, 2);
        Play.waitWinDialog();
    }
}
