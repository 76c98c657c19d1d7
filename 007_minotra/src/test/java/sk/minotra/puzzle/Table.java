package sk.minotra.puzzle;

import sk.minotra.scene.Play;

/**
 * The cards of a running deal: lays out piles for a test and moves the game's hand over them with
 * the keys 2, 4, 6, 8.
 */
public final class Table {
    // per variant: piles, towers, the field telling which row the hand is in, tower index, pile index
    private static final String[][] FIELDS = {
        {"piles", "towers", "cursorArea", "towerIndex", "pileIndex"},
        {"stacks", "towers", "lastAction", "towerIndex", "tabIndex"},
        {"columns", "rows", "focus", "rowIndex", "columnIndex"},
        {"columns", "piles", "focusMode", "pileFocus", "columnFocus"},
        {"columns", "rows", "direction", "index", "index"},
        {"columns", "slots", "phase", null, "columnIndex"},
        {"rows", "slots", "phase", "slotIndex", "rowIndex"},
        {"stacks", "stacks2", "cursorRow", "indexAlt2", "indexAlt"},
    };

    public final Scene game;
    /**
     * Field names for this variant, read by reflection through Play.get. Variant 5 has no tower
     * index.
     */
    private final String[] fields;

    public Table(int variant, Scene game) {
        this.game = game;
        this.fields = FIELDS[variant];
    }

    public PieceStack[] piles() {
        return (PieceStack[]) Play.get(game, fields[0]);
    }

    public PieceTower[] towers() {
        return (PieceTower[]) Play.get(game, fields[1]);
    }

    public PieceStack pile(int i) {
        return piles()[i];
    }

    public PieceTower tower(int i) {
        return towers()[i];
    }

    /** A card as the deck deals it: rank 0 (ace) to 12 (king), suit 1 to 4. */
    public static Card card(int rank, int suit, boolean faceUp) {
        // id runs 0 to 51, so suit 2, rank 4 gives 13 + 4 = 17. The third argument is true for
        // suits 1 and 3, and the state is 1 for face up.
        int id = (suit - 1) * 13 + rank;
        return new Card(id, rank, suit == 1 || suit == 3, suit, id, faceUp ? 1 : 0, -100, -100);
    }

    public static Card up(int rank, int suit) {
        return card(rank, suit, true);
    }

    /** Face-up cards of one suit, ranks from..to. */
    public static Card[] run(int suit, int from, int to) {
        // Counts down when to is below from: run(1, 12, 1) gives twelve cards, ranks 12 down to 1.
        Card[] cards = new Card[Math.abs(to - from) + 1];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = up(from + (to >= from ? i : -i), suit);
        }
        return cards;
    }

    public void setPile(int i, Card... cards) {
        PieceStack old = pile(i);
        // The new stack copies the old one's index, origin, steps and flipped flag, so it sits
        // where the game drew it.
        PieceStack pile = new PieceStack(old.index, old.origin.x, old.origin.y, old.stepX, old.stepY);
        pile.flipped = old.flipped;
        for (int c = 0; c < cards.length; c++) {
            pile.push(cards[c]);
        }
        piles()[i] = pile;
    }

    public void setTower(int i, Card... cards) {
        // Towers are emptied in place, not replaced.
        PieceTower tower = tower(i);
        while (tower.count > 0) {
            tower.removeTop();
        }
        for (int c = 0; c < cards.length; c++) {
            tower.push(cards[c]);
        }
    }

    /** Empties every pile and tower. */
    public void clear() {
        for (int i = 0; i < piles().length; i++) {
            setPile(i);
        }
        for (int i = 0; i < towers().length; i++) {
            setTower(i);
        }
    }

    private int field(String name) {
        return ((Integer) Play.get(game, name)).intValue();
    }

    public boolean onPiles() {
        // The row field is 2 while the hand is on the piles.
        return field(fields[2]) == 2;
    }

    /** Moves the hand to the top card of a pile. */
    public void toPile(int i) {
        if (!onPiles()) {
            Play.key(Play.DOWN);
        }
        // Only RIGHT is pressed, so a pile left of the hand is reached only if the game wraps
        // around. 30 presses cap the search.
        for (int n = 0; n < 30 && field(fields[4]) != i; n++) {
            Play.key(Play.RIGHT);
        }
        if (field(fields[4]) != i) {
            throw new AssertionError("the hand did not reach pile " + i);
        }
    }

    /** Moves the hand to a tower (stock, waste, cells, foundations) of the top row. */
    public void toTower(int i) {
        for (int n = 0; n < 40 && onPiles(); n++) {
            Play.key(Play.UP);
        }
        // With a null tower index field, the hand stays on whatever tower UP reached.
        for (int n = 0; n < 10 && fields[3] != null && field(fields[3]) != i; n++) {
            Play.key(Play.RIGHT);
        }
        if (onPiles() || fields[3] != null && field(fields[3]) != i) {
            throw new AssertionError("the hand did not reach tower " + i);
        }
    }

    /** Picks up or drops at the hand (key 5). */
    public void fire() {
        Play.key(Play.FIRE);
    }

    /**
     * Fills the foundations from the given tower on with ace to king of each suit, but for the king of
     * hearts, which lies on the pile; then moves that king onto the first foundation.
     */
    public void lastKing(int pile, int foundation) {
        // Suit 1 gets ranks 0 to 11 and suits 2 to 4 full runs on the next three towers, so the
        // towers up to foundation + 3 must exist.
        setTower(foundation, run(1, 0, 11));
        for (int suit = 2; suit <= 4; suit++) {
            setTower(foundation + suit - 1, run(suit, 0, 12));
        }
        // The pile holds only that king, so fire picks up exactly it.
        setPile(pile, up(12, 1));
        toPile(pile);
        fire();
        toTower(foundation);
        fire();
    }

    /** Moves the cards under the hand at one pile to another pile. */
    public void move(int from, int to) {
        toPile(from);
        fire();
        toPile(to);
        fire();
    }
}
