/*
 * Runs one solitaire deal laid out in two rows. The lower row holds a reserve pile and four piles
 * that start with one face-up card each; the upper row holds a stock, a waste pile and four
 * foundations. A cursor driven by key input picks cards up into the shared static Deck hand
 * (Deck.selectedPile, flagged by dragActive or hintActive), and a second fire press drops them on
 * a pile that accepts them or back on their source. Each completed move and each stock click is
 * recorded in the UndoManager, which pause() rolls back one step at a time. update() keeps a
 * minute:second clock, and checkVictory() sets alerting once all four foundations end on the rank
 * just below the first foundation card.
 */
package sk.minotra.puzzle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ImageLoader;
import sk.minotra.input.KeyInput;
import sk.minotra.ui.Display;
import sk.minotra.ui.Point;

/**
 * A Scene whose update, paint and handleInput calls do nothing until release() has dealt a game.
 */
public final class SolitaireGame2 implements Scene {

    /**
     * Set by enter(); together with ready it gates every per-frame method.
     */
    private boolean running;
    /**
     * Set only at the end of release(), so the piles, cursor and undo manager exist before any
     * frame uses them.
     */
    private boolean ready = false;
    /**
     * Written by setActive(); while true the clock halts and the cursor sprite is hidden, but
     * input is still handled.
     */
    private boolean paused = false;
    /**
     * Set to true by enter() and reported by isFinished(); nothing in this class clears it.
     */
    private boolean finished = false;
    /**
     * Set by resume() and cleared by exit(); while true the clock halts, the cursor is hidden and
     * handleInput ignores every key.
     */
    private boolean stopped = false;
    /**
     * Set by checkVictory() and cleared by resume() and exit(); it halts the clock and is reported
     * by isVisible().
     */
    private boolean alerting = false;
    /**
     * True from a successful pick-up until the next drop; reported by isPaused(), and it blocks
     * the undo in pause() while cards are held.
     */
    private boolean surrender = false;

    /**
     * Card-sized sprite used only for its width and height in the layout arithmetic; it is never
     * painted here.
     */
    private Sprite cursorImage;
    /**
     * The cursor sprite that is actually painted; its frame follows swipeEffectCounter.
     */
    private Sprite surrenderButton;
    /**
     * Source of random cards for the deal; release() makes a new one on every call.
     */
    private Deck deckClass;

    /**
     * Lower row: index 0 is the reserve, dealt thirteen cards, and indexes 1 to 4 are the piles
     * cards can be dropped on. The constructor index is 1-based, so a pile's index minus one is
     * its slot here.
     */
    private PieceStack[] stacks = new PieceStack[5];
    /**
     * Upper row: 0 stock, 1 waste, 2 to 5 foundations; the first foundation is dealt one card,
     * whose rank sets the base for all four.
     */
    private PieceTower[] stacks2 = new PieceTower[6];
    /**
     * Holds the move values and pile snapshots used for undo; its moveCount and saveCount are read
     * directly.
     */
    private UndoManager stateManager;

    /**
     * Copied from stateManager.saveCount on each running update and returned by getLevel().
     */
    private int score = 0;
    /**
     * Clock parts: deltaSum collects milliseconds toward the next whole second, and deltaSec wraps
     * at 60 into deltaMin.
     */
    private long deltaSec = 0;
    private long deltaMin = 0;
    private long deltaSum = 0;
    /**
     * Rebuilt once per elapsed second as minutes:seconds with no zero padding, so 65 seconds reads
     * 1:5; returned by getTitle().
     */
    private String timeDisplay = "0:0";
    /**
     * Rises by 5 for each card placed on another pile or a foundation, and falls on undo by the
     * value the undo manager reports; returned by getScore().
     */
    private int moves = 0;

    /**
     * Cursor position in screen coordinates; it is set to pile origins on column moves and may be
     * replaced outright by snapCursor().
     */
    private Point selectedPile;

    // 0 while the cursor is empty, 1 while it holds cards; also used as the cursor frame
    private int swipeEffectCounter = 0;
    /**
     * Gap between card columns, computed in release() so that seven columns fit with eight equal
     * gaps.
     */
    private int spacing;
    /**
     * Offset added to the cursor position to get the point hit-tested on piles and cards;
     * release() sets it to a tenth of the fan offset.
     */
    private int cardSwipe = 15;
    /**
     * Vertical step for the cursor on the lower row and the downward shift given to a picked hand;
     * release() sets it to the fan offset.
     */
    private int topReveal = 15;
    // 1 = cursor on the upper row (towers), 2 = cursor on the lower row (stacks)
    private int cursorRow = 1;

    /**
     * Cursor column in stacks2 (upper row) and in stacks (lower row); each column is kept while
     * the cursor is on the other row.
     */
    private int indexAlt2 = 0;
    private int indexAlt = 0;
    /**
     * Wrap bounds for the two column indexes, equal to the lengths of stacks2 and stacks.
     */
    private int convertedIndexAlt2 = 6;
    private int convertedIndexAlt = 5;

    /**
     * Rank of the first foundation card, passed to canLandWithOffset as the base rank.
     */
    private int previousLastCard = 0;
    /**
     * One rank below the base, wrapping from 0 to 12; every foundation must end on this rank to
     * win.
     */
    private int lastCard = 0;

    /**
     * Leaves everything undealt; release() must run before the scene does anything.
     */
    public SolitaireGame2() {
        ready = false;
        running = false;
    }

    /**
     * Starts the scene and marks it finished at once, so isFinished() reports true from here on.
     */
    public final void enter() {
        running = true;
        finished = true;
    }

    /**
     * Deals again through release(), then clears the clock, the move count and the stopped, paused
     * and alerting flags.
     */
    public final void exit() {
        release();
        this.deltaSum = 0;
        this.deltaSec = 0;
        this.deltaMin = 0;
        this.timeDisplay = "0:0";
        this.moves = 0;
        this.paused = false;
        this.stopped = false;
        this.alerting = false;
    }

    public final void setActive(boolean flag) {
        this.paused = flag;
    }

    /**
     * Undoes the last recorded move: it restores the previous pile snapshot and subtracts the
     * value peekMove() reports from moves. It is skipped while cards are held and while moveCount
     * is 1 or less, so the snapshot recorded by release() is not rolled back.
     */
    public final void pause() {
        if (!this.surrender && this.stateManager.moveCount > 1) {
            this.stateManager.restoreState(this.stacks, this.stacks2);
            this.moves -= this.stateManager.peekMove();
            this.stateManager.moveCount--;
        }
    }

    /**
     * Sets stopped, which halts the clock, hides the cursor and blocks input, and clears the
     * victory state.
     */
    public final void resume() {
        this.stopped = true;
        this.alerting = false;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Reports whether cards are held, not the paused flag.
     */
    public final boolean isPaused() {
        return this.surrender;
    }

    /**
     * Reports the victory state set by checkVictory().
     */
    public final boolean isVisible() {
        return this.alerting;
    }

    /**
     * Returns the move tally, not the score field.
     */
    public final int getScore() {
        return this.moves;
    }

    /**
     * Returns score, the undo manager's save count.
     */
    public final int getLevel() {
        return this.score;
    }

    public final String getTitle() {
        return this.timeDisplay;
    }

    /**
     * Deals a new game and rebuilds the whole layout from the screen width and sprite sizes, then
     * puts the cursor on the stock and records the deal as the first undo entry.
     */
    public final void release() {
        this.cursorImage = ImageLoader.sprites[5];
        this.surrenderButton = ImageLoader.sprites[9];
        this.deckClass = new Deck(10, 10, (byte) 0);
        // Seven card widths plus eight gaps fill the screen: a 240-pixel screen with 24-pixel
        // cards gives (240 - 168) / 8 = 9.
        this.spacing = (Display.width - ((Layer) this.cursorImage).getWidth() * 7) / 8;
        // Integer arithmetic: an image 40 pixels high gives 40 / 2 * 5 / 3 = 33.
        int startY = ImageLoader.images[3].getHeight() / 2 * 5 / 3;
        // Per-card fan offset, three tenths of a card height; a 32-pixel card gives 9.
        int verticalOffset = ((Layer) this.cursorImage).getHeight() * 3 / 10;
        // The reserve sits in the second column: one gap, one card width and another gap in from
        // the left edge.
        this.stacks[0] = new PieceStack(1, this.spacing + ((Layer) this.cursorImage).getWidth() + this.spacing, startY, verticalOffset);
        // Twelve face-down cards, then one face-up card on top.
        this.stacks[0].push(this.deckClass.dealRandom(false));
        this.stacks[0].push(this.deckClass.dealRandom(false));
        this.stacks[0].push(this.deckClass.dealRandom(false));
        this.stacks[0].push(this.deckClass.dealRandom(false));
        this.stacks[0].push(this.deckClass.dealRandom(false));
        this.stacks[0].push(this.deckClass.dealRandom(false));
        this.stacks[0].push(this.deckClass.dealRandom(false));
        this.stacks[0].push(this.deckClass.dealRandom(false));
        this.stacks[0].push(this.deckClass.dealRandom(false));
        this.stacks[0].push(this.deckClass.dealRandom(false));
        this.stacks[0].push(this.deckClass.dealRandom(false));
        this.stacks[0].push(this.deckClass.dealRandom(false));
        this.stacks[0].push(this.deckClass.dealRandom(true));
        // The shift binds after the addition, so this is four column pitches in from the right
        // edge: with the numbers above, 240 - (24 + 9) * 4 = 108.
        int endPos = Display.width - (((Layer) this.cursorImage).getWidth() + this.spacing << 2);
        // Piles 1 to 4 sit one pitch apart starting at endPos, and each starts with a single
        // face-up card.
        this.stacks[1] = new PieceStack(2, endPos, startY, verticalOffset);
        this.stacks[1].push(this.deckClass.dealRandom(true));
        this.stacks[2] = new PieceStack(3, this.stacks[1].origin.x + ((Layer) this.cursorImage).getWidth() + this.spacing, startY, verticalOffset);
        this.stacks[2].push(this.deckClass.dealRandom(true));
        this.stacks[3] = new PieceStack(4, this.stacks[2].origin.x + ((Layer) this.cursorImage).getWidth() + this.spacing, startY, verticalOffset);
        this.stacks[3].push(this.deckClass.dealRandom(true));
        this.stacks[4] = new PieceStack(5, this.stacks[3].origin.x + ((Layer) this.cursorImage).getWidth() + this.spacing, startY, verticalOffset);
        this.stacks[4].push(this.deckClass.dealRandom(true));
        int left = this.spacing;
        // The upper row starts a fifth of a card height from the top; stock and waste take the
        // first two columns, and the foundations reuse the lower row's right-hand column
        // positions.
        int towerY = ((Layer) this.cursorImage).getHeight() / 5;
        this.stacks2[0] = new PieceTower(1, left, towerY, 40);
        this.stacks2[1] = new PieceTower(2, this.stacks2[0].origin.x + ((Layer) this.cursorImage).getWidth() + this.spacing, towerY, 40);
        endPos = Display.width - (((Layer) this.cursorImage).getWidth() + this.spacing << 2);
        this.stacks2[2] = new PieceTower(3, endPos, towerY);
        this.stacks2[2].push(this.deckClass.dealRandom(true));
        // The first foundation card fixes the base rank; lastCard is one below it mod 13, so base
        // 4 gives 3 and base 0 gives (0 + 12) % 13 = 12.
        this.previousLastCard = this.stacks2[2].pieces[0].rank;
        this.lastCard = (this.previousLastCard + 12) % 13;
        this.stacks2[3] = new PieceTower(4, this.stacks2[2].origin.x + ((Layer) this.cursorImage).getWidth() + this.spacing, towerY);
        this.stacks2[4] = new PieceTower(5, this.stacks2[3].origin.x + ((Layer) this.cursorImage).getWidth() + this.spacing, towerY);
        this.stacks2[5] = new PieceTower(6, this.stacks2[4].origin.x + ((Layer) this.cursorImage).getWidth() + this.spacing, towerY);
        // Whatever dealtCount says is still undealt goes face down into the stock.
        int remaining = 52 - this.deckClass.dealtCount;

        for (int i = 0; i < remaining; ++i) {
            this.stacks2[0].push(this.deckClass.dealRandom(false));
        }

        // The deal is recorded as a move of value 0 with its snapshot, so undo has a state to
        // return to.
        this.stateManager = new UndoManager(5, this.stacks, this.stacks2);
        this.stateManager.pushMove(0);
        this.stateManager.saveState(this.stacks, this.stacks2);
        // With the 9-pixel fan offset above, this is 9 / 10 = 0, so the probe point is the cursor
        // position itself.
        this.cardSwipe = verticalOffset / 10;
        this.topReveal = verticalOffset;
        // The cursor starts on the stock, column 0 of the upper row.
        this.selectedPile = new Point(this.stacks2[0].origin.x, this.stacks2[0].origin.y);
        this.cursorRow = 1;
        this.indexAlt2 = 0;
        this.indexAlt = 0;
        this.convertedIndexAlt2 = 6;
        this.convertedIndexAlt = 5;
        this.ready = true;
    }

    /**
     * Advances the clock only while ready, running, not paused, not alerting and not stopped; in
     * that state it also refreshes score from the undo manager.
     */
    public final void update(long deltaMillis) {
        if (this.ready) {
            if (this.running) {
                if (!this.paused) {
                    if (!this.alerting) {
                        if (!this.stopped) {
                            this.deltaSum += deltaMillis;
                            // Once a second has collected, the sum restarts at zero instead of
                            // keeping the remainder, so frames of 950 and 100 ms count one second
                            // and the next second starts from 0.
                            if (this.deltaSum >= 1000L) {
                                this.deltaSum = 0L;
                                ++this.deltaSec;
                                if (this.deltaSec == 60L) {
                                    this.deltaSec = 0L;
                                    ++this.deltaMin;
                                }
                                this.timeDisplay = new StringBuffer().append("").append(this.deltaMin).append(":").append(this.deltaSec).toString();
                            }

                            this.score = this.stateManager.saveCount;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the lower piles, then the upper row, then whatever Deck draws, and last the cursor, so
     * each layer covers the ones before it.
     */
    public final void paint(Graphics g) {
        if (this.ready) {
            if (this.running) {
                for (int i = 0; i < this.stacks.length; ++i) {
                    this.stacks[i].paint(g);
                }

                // The stock is drawn with frame 0 and the foundations with frame 1; the waste uses
                // plain paint().
                this.stacks2[0].paintWithFrame(g, 0);
                this.stacks2[1].paint(g);

                for (int i = 2; i < this.stacks2.length; ++i) {
                    this.stacks2[i].paintWithFrame(g, 1);
                }

                Deck.draw(g);
                // The cursor is hidden while paused or stopped; its frame shows whether cards are
                // held.
                if (!this.paused && !this.stopped) {
                    this.surrenderButton.setFrame(this.swipeEffectCounter);
                    ((Layer) this.surrenderButton).setPosition(this.selectedPile.x, this.selectedPile.y);
                    this.surrenderButton.paint(g);
                }

            }
        }
    }

    /**
     * Handles one key per call, checked in the order fire, up, down, right, left, and each key
     * counts whether newly pressed or held. Fire picks up when the hand is empty and drops when it
     * is not; the direction keys move the cursor between piles and carry any held cards along.
     */
    public final void handleInput() {
        if (this.ready) {
            if (this.running) {
                if (!this.stopped) {
                    if (KeyInput.isPressed(5) || KeyInput.isHeld(53)) {
                        // Empty hand: try the lower piles first, then the upper towers, and only
                        // if nothing was picked treat the press as a stock click.
                        if (this.swipeEffectCounter == 0) {
                            int posSwipeX = this.selectedPile.x;
                            int posSwipeY = this.selectedPile.y;
                            int swipeEffect = this.topReveal;

                            // Skipped while a lower-pile drag is already active.
                            if (!Deck.dragActive) {
                                for (int i = 0; i < this.stacks.length; ++i) {
                                    PieceStack tempStack = this.stacks[i];
                                    int swipeX = posSwipeX + this.cardSwipe;
                                    int swipeY = posSwipeY + this.cardSwipe;
                                    boolean picked;
                                    if (tempStack.count >= 1) {
                                        int actualOffset = -1;

                                        // Searches from the top card down, so where fanned cards
                                        // overlap the one drawn on top wins.
                                        for (int j = tempStack.count - 1; j >= 0; --j) {
                                            if (tempStack.pieces[j].contains(swipeX, swipeY)) {
                                                actualOffset = j;
                                                break;
                                            }
                                        }

                                        // Only the top card alone, or the whole pile from its
                                        // bottom card, can be lifted: with 5 cards, offset 4 lifts
                                        // one card, offset 0 lifts all five, and offsets 1 to 3
                                        // lift nothing.
                                        if (actualOffset == -1) {
                                            picked = false;
                                        } else if (actualOffset < tempStack.count - 1 && actualOffset != 0 && actualOffset != tempStack.count - 1) {
                                            picked = false;
                                        } else {
                                            // dragOrigin keeps where inside the card the probe
                                            // hit, so the hand starts at the picked card's own
                                            // position, shifted down by topReveal.
                                            Deck.dragOrigin.x = swipeX - tempStack.pieces[actualOffset].position.x;
                                            Deck.dragOrigin.y = swipeY - tempStack.pieces[actualOffset].position.y;
                                            Deck.selectedPile = new PieceStack(tempStack.index, swipeX - Deck.dragOrigin.x, swipeY - Deck.dragOrigin.y + swipeEffect, tempStack.stepX, tempStack.stepY);

                                            // Each lifted card is copied into the hand and its
                                            // source slot cleared.
                                            for (int j = actualOffset; j < tempStack.count; ++j) {
                                                Deck.selectedPile.push(new Card(tempStack.pieces[j].id, tempStack.pieces[j].rank, tempStack.pieces[j].faceUp, tempStack.pieces[j].suit, tempStack.pieces[j].deckIndex, tempStack.pieces[j].state, tempStack.pieces[j].position.x, tempStack.pieces[j].position.y));
                                                tempStack.pieces[j] = null;
                                            }

                                            // Leaves actualOffset cards: with 5 cards and offset
                                            // 4, 5 - (5 - 4) = 4.
                                            tempStack.count -= tempStack.count - actualOffset;
                                            // An emptied pile keeps an area one card high.
                                            if (tempStack.count < 1) {
                                                tempStack.areaHeight = ((Layer) ImageLoader.sprites[5]).getHeight();
                                            }

                                            picked = true;
                                        }
                                    } else {
                                        picked = false;
                                    }

                                    // Written on every iteration, so the flag ends false when no
                                    // pile yields cards.
                                    Deck.dragActive = picked;
                                    if (picked) {
                                        // The pick ends this press; the counter switches the
                                        // cursor frame, and the next fire press drops.
                                        this.swipeEffectCounter = 1;
                                        this.surrender = true;
                                        return;
                                    }
                                }
                            }

                            // The loop starts at index 1, so the stock itself is never picked up,
                            // only clicked.
                            if (!Deck.hintActive) {
                                for (int i = 1; i < this.stacks2.length; ++i) {
                                    // pickUpTop reports success, and that result becomes the
                                    // tower-drag flag.
                                    Deck.hintActive = this.stacks2[i].pickUpTop(posSwipeX + this.cardSwipe, posSwipeY + this.cardSwipe, swipeEffect);
                                    if (Deck.hintActive) {
                                        this.swipeEffectCounter = 1;
                                        this.surrender = true;
                                        return;
                                    }
                                }
                            }

                            // topReveal comes from the fan offset, so a stock click is skipped
                            // only when that offset rounded down to 0.
                            if (swipeEffect > 0) {
                                // A click on the stock moves its top card to the waste, or, when
                                // the stock has no top card, turns the whole waste back into the
                                // stock.
                                if (this.stacks2[0].contains(posSwipeX + this.cardSwipe, posSwipeY + this.cardSwipe)) {
                                    if (this.stacks2[0].topPiece() != null) {
                                        this.stacks2[1].push(this.stacks2[0].topPiece());
                                        this.stacks2[0].removeTop();
                                    } else {
                                        // turn the waste pile back into the stock
                                        int wasteCount = this.stacks2[1].count;

                                        // Pushing the waste's top card each time reverses the
                                        // order; the stock started empty, so pieces[i] is the card
                                        // just pushed and is reset to state 0.
                                        for (int i = 0; i < wasteCount; ++i) {
                                            this.stacks2[0].push(this.stacks2[1].topPiece());
                                            this.stacks2[0].pieces[i].state = 0;
                                            this.stacks2[1].removeTop();
                                        }
                                    }

                                    // A stock click is recorded as a move of value 0 with a new
                                    // snapshot.
                                    this.stateManager.pushMove(0);
                                    this.stateManager.saveState(this.stacks, this.stacks2);
                                    this.checkVictory();
                                    this.swipeEffectCounter = 0;
                                }
                            }
                        } else {
                            // Hand not empty: this press drops.
                            this.swipeEffectCounter = 0;
                            int posSwipeX = this.selectedPile.x;
                            int posSwipeY = this.selectedPile.y;
                            boolean topCardMoved = false;
                            // Cards lifted from a lower pile.
                            if (Deck.dragActive) {
                                boolean found = false;
                                Deck.dropAt(posSwipeX + this.cardSwipe, posSwipeY + this.cardSwipe);

                                // One loop over six indexes covers both rows, lower piles 1 to 4
                                // and foundations 2 to 5; the reserve, stock and waste are never
                                // drop targets.
                                for (int i = 0; i < this.stacks2.length; ++i) {
                                    if (i < this.stacks.length && i > 0 && this.stacks[i].canAcceptAlt(posSwipeX + this.cardSwipe, posSwipeY + this.cardSwipe)) {
                                        // Dropping on the pile the cards came from puts them back
                                        // without counting a move.
                                        if (Deck.selectedPile.index - 1 == i) {
                                            this.stacks[i].refillFlagged();
                                            this.snapCursor();
                                            found = true;
                                        } else {
                                            // A different pile takes the hand, and the source
                                            // pile's new top card is flagged.
                                            this.stacks[i].refillFromSource();
                                            this.stacks[Deck.selectedPile.index - 1].flagTop();
                                            topCardMoved = true;
                                            found = true;
                                        }
                                    }

                                    // Only a single card may go to a foundation, and
                                    // canLandWithOffset judges it against the base rank.
                                    if (Deck.selectedPile.count < 2 && i < this.stacks2.length && i > 1 && this.stacks2[i].canLandWithOffset(posSwipeX + this.cardSwipe, posSwipeY + this.cardSwipe, this.previousLastCard)) {
                                        this.stacks2[i].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
                                        this.stacks[Deck.selectedPile.index - 1].flagTop();
                                        topCardMoved = true;
                                        found = true;
                                    }
                                }

                                // No pile accepted the hand, so the cards go back to their source.
                                if (!found) {
                                    this.stacks[Deck.selectedPile.index - 1].refillFlagged();
                                    this.snapCursor();
                                }

                                // A real move refills an empty pile from the reserve, records
                                // value 5 with a snapshot and adds 5 to moves.
                                if (topCardMoved) {
                                    this.moveTopCard();
                                    this.stateManager.pushMove(5);
                                    this.stateManager.saveState(this.stacks, this.stacks2);
                                    this.moves += 5;
                                }

                                this.surrender = false;
                                this.checkVictory();
                                return;
                            }

                            // Nothing is held from either row, so there is nothing to drop.
                            if (!Deck.hintActive) {
                                return;
                            }

                            // Cards lifted from a tower: the same drop search, and the card placed
                            // is the hand's top card.
                            Deck.dropAt(posSwipeX + this.cardSwipe, posSwipeY + this.cardSwipe);
                            boolean found = false;

                            for (int i2 = 0; i2 < this.stacks2.length; ++i2) {
                                if (i2 < this.stacks2.length && i2 > 1) {
                                    if (this.stacks2[i2].canLandWithOffset(posSwipeX + this.cardSwipe, posSwipeY + this.cardSwipe, this.previousLastCard)) {
                                        // Back onto its own foundation without counting a move.
                                        if (Deck.selectedPile.index - 1 == i2) {
                                            this.stacks2[i2].pushFromHand();
                                            found = true;
                                        } else {
                                            this.stacks2[i2].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
                                            topCardMoved = true;
                                            found = true;
                                        }
                                    }
                                }

                                // Lower piles 1 to 4 take a tower card by push; no lower-pile
                                // source needs flagging here.
                                if (i2 > 0 && i2 < this.stacks.length && this.stacks[i2].canAcceptAlt(posSwipeX + this.cardSwipe, posSwipeY + this.cardSwipe)) {
                                    this.stacks[i2].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
                                    topCardMoved = true;
                                    found = true;
                                }
                            }

                            // Cards that were not placed return to the tower they came from.
                            if (!found) {
                                this.stacks2[Deck.selectedPile.index - 1].pushFromHand();
                            }

                            if (topCardMoved) {
                                this.moveTopCard();
                                this.stateManager.pushMove(5);
                                this.stateManager.saveState(this.stacks, this.stacks2);
                                this.moves += 5;
                            }

                            this.surrender = false;
                            this.checkVictory();
                        }
                    } else if (KeyInput.isPressed(1) || KeyInput.isHeld(50)) {
                        // From the upper row, up and down both jump to the lower row's current
                        // column.
                        if (this.cursorRow == 1) {
                            this.cursorRow = 2;
                            this.selectedPile.x = this.stacks[this.indexAlt].origin.x;
                            this.selectedPile.y = this.stacks[this.indexAlt].origin.y;
                            this.snapCursor();
                        } else {
                            // On the lower row the cursor steps up one fan offset; when no flagged
                            // card is found at the new point it returns to the upper row's current
                            // column.
                            this.selectedPile.y -= this.topReveal;
                            if (this.stacks[this.indexAlt].findFlaggedPoint(this.selectedPile.x, this.selectedPile.y) == null) {
                                this.cursorRow = 1;
                                this.selectedPile.x = this.stacks2[this.indexAlt2].origin.x;
                                this.selectedPile.y = this.stacks2[this.indexAlt2].origin.y;
                            }
                        }

                        this.moveHeldCards(this.selectedPile.x, this.selectedPile.y, this.topReveal);
                    } else if (KeyInput.isPressed(2) || KeyInput.isHeld(56)) {
                        if (this.cursorRow == 1) {
                            this.cursorRow = 2;
                            this.selectedPile.x = this.stacks[this.indexAlt].origin.x;
                            this.selectedPile.y = this.stacks[this.indexAlt].origin.y;
                            this.snapCursor();
                        } else {
                            // Stepping down tests the point one card height lower; a null result
                            // sends the cursor to the upper row.
                            this.selectedPile.y += this.topReveal;
                            if (this.stacks[this.indexAlt].findFlaggedPoint(this.selectedPile.x, this.selectedPile.y + ImageLoader.sprites[5].getHeight()) == null) {
                                this.cursorRow = 1;
                                this.selectedPile.x = this.stacks2[this.indexAlt2].origin.x;
                                this.selectedPile.y = this.stacks2[this.indexAlt2].origin.y;
                            }
                        }

                        this.moveHeldCards(this.selectedPile.x, this.selectedPile.y, this.topReveal);
                    } else if (KeyInput.isPressed(4) || KeyInput.isHeld(54)) {
                        if (this.cursorRow == 1) {
                            // Right wraps from the last column to 0, so on the upper row 5 goes to
                            // 0.
                            ++this.indexAlt2;
                            if (this.indexAlt2 == this.convertedIndexAlt2) {
                                this.indexAlt2 = 0;
                            }

                            this.selectedPile.x = this.stacks2[this.indexAlt2].origin.x;
                            this.selectedPile.y = this.stacks2[this.indexAlt2].origin.y;
                        } else {
                            ++this.indexAlt;
                            if (this.indexAlt == this.convertedIndexAlt) {
                                this.indexAlt = 0;
                            }

                            this.selectedPile.x = this.stacks[this.indexAlt].origin.x;
                            this.selectedPile.y = this.stacks[this.indexAlt].origin.y;
                            this.snapCursor();
                        }

                        this.moveHeldCards(this.selectedPile.x, this.selectedPile.y, this.topReveal);
                    } else if (KeyInput.isPressed(3) || KeyInput.isHeld(52)) {
                        if (this.cursorRow == 1) {
                            // Left wraps from 0 to the last column, which is 5 on the upper row
                            // and 4 on the lower.
                            --this.indexAlt2;
                            if (this.indexAlt2 == -1) {
                                this.indexAlt2 = this.convertedIndexAlt2 - 1;
                            }

                            this.selectedPile.x = this.stacks2[this.indexAlt2].origin.x;
                            this.selectedPile.y = this.stacks2[this.indexAlt2].origin.y;
                        } else {
                            --this.indexAlt;
                            if (this.indexAlt == -1) {
                                this.indexAlt = this.convertedIndexAlt - 1;
                            }

                            this.selectedPile.x = this.stacks[this.indexAlt].origin.x;
                            this.selectedPile.y = this.stacks[this.indexAlt].origin.y;
                            this.snapCursor();
                        }

                        this.moveHeldCards(this.selectedPile.x, this.selectedPile.y, this.topReveal);
                    }
                }
            }
        }
    }

    /**
     * Moves the cursor onto a lower pile's top point when findTopPoint reports one for the current
     * position; if several piles report one, the last wins, and selectedPile then refers to the
     * returned Point.
     */
    private void snapCursor() {
        for (int i = 0; i < this.stacks.length; ++i) {
            Point tempPoint = this.stacks[i].findTopPoint(this.selectedPile.x, this.selectedPile.y);
            if (tempPoint != null) {
                this.selectedPile = tempPoint;
            }
        }

    }

    // moves the cards held by the cursor along with it
    private void moveHeldCards(int x, int y, int step) {
        // The hand is shifted by the same cardSwipe offset used when probing, so the cards stay
        // where they were picked relative to the cursor.
        if (!Deck.dragActive && !Deck.hintActive) {
            return;
        }
        Deck.moveSelection(x + this.cardSwipe, y + this.cardSwipe, step);
    }

    /**
     * Refills the first empty lower pile from 1 to 4 with a copy of the reserve's top card in
     * state 1, then trims the reserve's area to its new top card and flags that card. It does
     * nothing when no pile is empty or the reserve is empty.
     */
    private void moveTopCard() {
        int targetIndex = -1;

        for (int i = 1; i < this.stacks.length; ++i) {
            if (this.stacks[i].count == 0) {
                targetIndex = i;
                break;
            }
        }

        if (targetIndex > 0 && this.stacks[0].count > 0) {
            PieceStack tempStack = this.stacks[0];
            Card tempcard = tempStack.count > 0 ? new Card(tempStack.pieces[tempStack.count - 1].id, tempStack.pieces[tempStack.count - 1].rank, tempStack.pieces[tempStack.count - 1].faceUp, tempStack.pieces[tempStack.count - 1].suit, tempStack.pieces[tempStack.count - 1].deckIndex, 1, tempStack.pieces[tempStack.count - 1].position.x, tempStack.pieces[tempStack.count - 1].position.y) : null;
            if (tempcard != null) {
                tempcard.state = 1;
                this.stacks[targetIndex].push(tempcard);
                tempStack = this.stacks[0];
                if (tempStack.count > 0) {
                    tempStack.pieces[tempStack.count - 1] = null;
                    --tempStack.count;
                }

                if (tempStack.count > 0) {
                    // The area follows the fan direction: in a vertical fan with origin y 33 and a
                    // 32-pixel card whose top edge is at y 120, areaHeight becomes 120 - 33 + 32 =
                    // 119.
                    if (tempStack.stepY >= tempStack.stepX) {
                        tempStack.areaHeight = tempStack.pieces[tempStack.count - 1].position.y - tempStack.origin.y + tempStack.pieces[tempStack.count - 1].height;
                    } else {
                        tempStack.areaWidth = tempStack.pieces[tempStack.count - 1].position.x - tempStack.origin.x + tempStack.pieces[tempStack.count - 1].width;
                    }
                } else {
                    // An empty reserve keeps an area of one card.
                    tempStack.areaWidth = ((Layer) ImageLoader.sprites[5]).getWidth();
                    tempStack.areaHeight = ((Layer) ImageLoader.sprites[5]).getHeight();
                }

                this.stacks[0].flagTop();
            }

        }
    }

    /**
     * Won when all four foundations have a top card and each has rank lastCard; with base rank 4,
     * each must end on 3.
     */
    private void checkVictory() {
        if (this.stacks2[2].topPiece() != null && this.stacks2[3].topPiece() != null && this.stacks2[4].topPiece() != null && this.stacks2[5].topPiece() != null) {
            if (this.stacks2[2].topPiece().rank == this.lastCard && this.stacks2[3].topPiece().rank == this.lastCard && this.stacks2[4].topPiece().rank == this.lastCard && this.stacks2[5].topPiece().rank == this.lastCard) {
                this.alerting = true;
            }
        }
    }
}
