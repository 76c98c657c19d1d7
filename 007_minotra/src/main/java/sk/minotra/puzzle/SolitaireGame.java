/*
 * Runs a card solitaire scene. release() deals a fresh layout into seven tableau stacks and six
 * towers. update() advances the clock, handleInput() moves a cursor and picks up or drops cards,
 * and paint() draws everything. A pick-up and its drop take two presses of the select key:
 * cursorFrame records which phase comes next, and the static Deck fields hold the carried cards in
 * between. Each completed move pushes a score delta and a snapshot to the UndoManager, which
 * pause() uses to step back one move; release() must run first, because every other method reads
 * objects it creates.
 */
package sk.minotra.puzzle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ImageLoader;
import sk.minotra.input.KeyInput;
import sk.minotra.ui.Display;
import sk.minotra.ui.Point;

public final class SolitaireGame implements Scene {
	/**
	 * Set only at the end of release(); update, paint and handleInput return at once until then.
	 */
	private boolean ready = false;
    private boolean started;
    /**
     * Set through setActive; while true the clock stops and the cursor is not drawn.
     */
    private boolean paused = false;
    private boolean finished = false;
    /**
     * Set by resume() and cleared by exit(); while true, keys are ignored, the clock stops and the
     * cursor is hidden.
     */
    private boolean inputLocked = false;
    /**
     * Set by checkWin once all four towers 2..5 show a rank-12 top card; it stops the clock and is
     * reported by isVisible().
     */
    private boolean solved = false;
    /**
     * True from a successful pick-up until the following drop; it blocks pause() from undoing
     * while cards are carried, and isPaused() returns it.
     */
    private boolean locked = false;
    private Sprite cardSprite;
    private Sprite cursorSprite;
    private Deck deck;
    /**
     * Tableau stacks; the PieceStack at array position n is built with index n+1, which is why the
     * drop code maps Deck.selectedPile.index - 1 back to an array slot.
     */
    private PieceStack[] piles = new PieceStack[7];
    /**
     * Position 0 is the stock, 1 the waste, and 2..5 the targets that checkWin inspects.
     */
    private PieceTower[] towers = new PieceTower[6];
    private UndoManager undoManager;
    /**
     * Copy of undoManager.saveCount, refreshed on every update and reported by getLevel().
     */
    private int undoCount = 0;
    private long seconds = 0L;
    private long minutes = 0L;
    private long millis = 0L;
    /**
     * Minutes and seconds without zero padding, so 1 minute 5 seconds reads "1:5".
     */
    private String timeText = "0:0";
    private int score = 0;
    private Point cursor;
    /**
     * 0 means the next select press tries a pick-up, 1 means it drops; the same value picks the
     * cursor sprite frame.
     */
    private int cursorFrame = 0;
    private int spacing;
    /**
     * Added to the cursor position before every hit test, so the test point lies inside a card
     * rather than on its corner; release() sets it to h/10.
     */
    private int grabOffset = 15;
    /**
     * Vertical cursor move per up/down press, set to the card fan offset so each press lands on
     * the next card of a pile.
     */
    private int step = 15;
    /**
     * 1 while the cursor is on the tower row, 2 while it is in the tableau.
     */
    private int cursorArea = 1;
    private int towerIndex = 0;
    private int pileIndex = 0;
    private int towerCount = 6;
    private int pileCount = 7;

    public SolitaireGame() {
        this.ready = false;
        started = false;
    }

    /**
     * Sets started, which lets paint and handleInput run, and sets finished, which isFinished()
     * reports.
     */
    public final void enter() {
        started = true;
        finished = true;
    }

    /**
     * Rebuilds the whole deal through release(), then zeroes the clock and score and clears the
     * pause, input-lock and solved flags; started is left as it was.
     */
    public final void exit() {
        release();
        millis = 0L;
        seconds = 0L;
        minutes = 0L;
        timeText = "0:0";
        score = 0;
        paused = false;
        inputLocked = false;
        solved = false;
    }

    public final void setActive(boolean paused_) {
        paused = paused_;
    }

    /**
     * Undoes one move by restoring the previous snapshot and subtracting peekMove() from the
     * score; moves are recorded with 5 for a placement and 0 for a stock turn. moveCount > 1 keeps
     * the entry that release() pushes for the initial deal, so undo never goes past it.
     */
    public final void pause() {
        if (!locked && undoManager.moveCount > 1) {
            undoManager.restoreState(piles, towers);
            score -= undoManager.peekMove();
            undoManager.moveCount--;
        }
    }

    public final void resume() {
        inputLocked = true;
        solved = false;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final boolean isPaused() {
        return locked;
    }

    public final boolean isVisible() {
        return solved;
    }

    public final int getScore() {
        return score;
    }

    public final int getLevel() {
        return undoCount;
    }

    public final String getTitle() {
        return timeText;
    }

    /**
     * Builds a new deal: it takes the sprites, lays out and fills the piles and towers, records
     * the first undo snapshot and resets the cursor.
     */
    public final void release() {
        cardSprite = ImageLoader.sprites[5];
        cursorSprite = ImageLoader.sprites[9];
        deck = new Deck(10, 10, (byte) 0);
        // Seven card widths plus eight equal gaps fill the screen; with width 240 and card width
        // 30, spacing is (240 - 210) / 8 = 3.
        spacing = (Display.width - ((Layer) cardSprite).getWidth() * 7) / 8;
        // Tableau top edge is five-thirds of half the height of images[3]; a height of 60 gives 30
        // * 5 / 3 = 50.
        int y1 = (ImageLoader.images[3].getHeight() >> 1) * 5 / 3;
        // Fan offset between stacked cards is 30% of a card's height; a 40-pixel card gives 12.
        int h = ((Layer) cardSprite).getHeight() * 3 / 10;
        // Each pile sits one card width plus spacing right of the previous pile. Pile n receives n
        // cards, and only the last of them is dealt with true.
        piles[0] = new PieceStack(1, spacing, y1, h);
        
        piles[0].push(deck.dealRandom(true));

        piles[1] = new PieceStack(2, piles[0].origin.x + ((Layer) cardSprite).getWidth() + spacing, y1, h);
        
        piles[1].push(deck.dealRandom(false));
        piles[1].push(deck.dealRandom(true));

        piles[2] = new PieceStack(3, piles[1].origin.x + ((Layer) cardSprite).getWidth() + spacing, y1, h);
        
        piles[2].push(deck.dealRandom(false));
        piles[2].push(deck.dealRandom(false));
        piles[2].push(deck.dealRandom(true));

        piles[3] = new PieceStack(4, piles[2].origin.x + ((Layer) cardSprite).getWidth() + spacing, y1, h);
        
        piles[3].push(deck.dealRandom(false));
        piles[3].push(deck.dealRandom(false));
        piles[3].push(deck.dealRandom(false));
        piles[3].push(deck.dealRandom(true));

        piles[4] = new PieceStack(5, piles[3].origin.x + ((Layer) cardSprite).getWidth() + spacing, y1, h);
        
        piles[4].push(deck.dealRandom(false));
        piles[4].push(deck.dealRandom(false));
        piles[4].push(deck.dealRandom(false));
        piles[4].push(deck.dealRandom(false));
        piles[4].push(deck.dealRandom(true));

        piles[5] = new PieceStack(6, piles[4].origin.x + ((Layer) cardSprite).getWidth() + spacing, y1, h);
        
        piles[5].push(deck.dealRandom(false));
        piles[5].push(deck.dealRandom(false));
        piles[5].push(deck.dealRandom(false));
        piles[5].push(deck.dealRandom(false));
        piles[5].push(deck.dealRandom(false));
        piles[5].push(deck.dealRandom(true));

        piles[6] = new PieceStack(7, piles[5].origin.x + ((Layer) cardSprite).getWidth() + spacing, y1, h);
        
        piles[6].push(deck.dealRandom(false));
        piles[6].push(deck.dealRandom(false));
        piles[6].push(deck.dealRandom(false));
        piles[6].push(deck.dealRandom(false));
        piles[6].push(deck.dealRandom(false));
        piles[6].push(deck.dealRandom(false));
        piles[6].push(deck.dealRandom(true));

        int x2 = spacing;
        int y2 = ((Layer) cardSprite).getHeight() / 5;
        towers[0] = new PieceTower(1, x2, y2, 40);
        // Every card not used by the tableau goes to the stock, all dealt with false.
        int remaining = 52 - deck.dealtCount;

        // the rest of the deck goes to the stock
        for(int n = 0; n < remaining; ++n) {
            towers[0].push(deck.dealRandom(false));
        }
        towers[1] = new PieceTower(2, towers[0].origin.x + ((Layer) cardSprite).getWidth() + spacing, y2, 40);
        // Towers 2..5 are right-aligned; + binds tighter than <<, so this is four slots of (card
        // width + spacing). Width 240, card 30 and spacing 3 put tower 2 at 240 - 132 = 108.
        towers[2] = new PieceTower(3, Display.width - (((Layer) cardSprite).getWidth() + spacing << 2), y2);
        towers[3] = new PieceTower(4, towers[2].origin.x + ((Layer) cardSprite).getWidth() + spacing, y2);
        towers[4] = new PieceTower(5, towers[3].origin.x + ((Layer) cardSprite).getWidth() + spacing, y2);
        towers[5] = new PieceTower(6, towers[4].origin.x + ((Layer) cardSprite).getWidth() + spacing, y2);
        // The pushMove(0) and snapshot taken here form the base state that pause() refuses to undo
        // past.
        undoManager = new UndoManager(5, piles, towers);
        undoManager.pushMove(0);
        undoManager.saveState(piles, towers);
        grabOffset = h / 10;
        step = h;
        // Cursor starts on the stock, with both selection indices reset.
        cursor = new Point(towers[0].origin.x, towers[0].origin.y);
        cursorArea = 1;
        towerIndex = 0;
        pileIndex = 0;
        towerCount = 6;
        pileCount = 7;
        ready = true;
    }

    public final void update(long dt) {
        if (!ready) return;

    	if (!started || paused || solved || inputLocked) return;
    	
        millis += dt;
        // millis is reset to 0 rather than reduced by 1000, so anything past a second is
        // discarded; a single dt of 1500 advances the clock by one second only.
        if(millis >= 1000L) {
           millis = 0L;
           ++seconds;
           if(seconds == 60L) {
              seconds = 0L;
              ++minutes;
           }

           timeText = new StringBuffer().append("").append(minutes).append(":").append(seconds).toString();
        }

        undoCount = undoManager.saveCount;
    }

    /**
     * Draw order is piles, then towers, then the carried cards through Deck.draw, then the cursor,
     * so carried cards and the cursor appear on top; the stock uses frame 0 and towers 2..5 use
     * frame 1.
     */
    public final void paint(Graphics g_) {
        if (!ready) return;

    	if (!started) return;
    	
        for(int x = 0; x < piles.length; ++x) {
            piles[x].paint(g_);
        }

        towers[0].paintWithFrame(g_, 0);
        towers[1].paint(g_);

        for(int x = 2; x < towers.length; ++x) {
            towers[x].paintWithFrame(g_, 1);
        }

        Deck.draw(g_);
        if(!paused && !inputLocked) {
           cursorSprite.setFrame(cursorFrame);
           ((Layer)cursorSprite).setPosition(cursor.x, cursor.y);
           cursorSprite.paint(g_);
        }
     }

    /**
     * Keys are tested in a fixed order: select (5/53), then up (1/50), down (2/56), right (4/54)
     * and left (3/52); each pair is a game action checked with isPressed or a keypad code checked
     * with isHeld, and only the first match acts.
     */
    public final void handleInput() {
        if (!ready) return;

        if (!started) return;
    	
        if (inputLocked) return;
        
        if (!KeyInput.isPressed(5) && !KeyInput.isHeld(53)) {
            if (!KeyInput.isPressed(1) && !KeyInput.isHeld(50)) {
                if (!KeyInput.isPressed(2) && !KeyInput.isHeld(56)) {
                    if (!KeyInput.isPressed(4) && !KeyInput.isHeld(54)) {
                    	// No movement or select key is active, so nothing changes.
                    	if (!KeyInput.isPressed(3) && !KeyInput.isHeld(52)) return;
                    	
                    	// On the tower row the index wraps from 0 to towerCount - 1; in the
                    	// tableau it wraps across piles, and updateSelection snaps the cursor to
                    	// the pile's top card.
                    	if (cursorArea == 1) {
	                        --towerIndex;
	                        if (towerIndex == -1) {
	                            towerIndex = towerCount - 1;
	                        }
	
	                        cursor.x = towers[towerIndex].origin.x;
	                        cursor.y = towers[towerIndex].origin.y;
                    	} else {
	                        --pileIndex;
	                        if (pileIndex == -1) {
	                            pileIndex = pileCount - 1;
	                        }
	
	                        cursor.x = piles[pileIndex].origin.x;
	                        cursor.y = piles[pileIndex].origin.y;
	                        updateSelection();
                    	}
                    	
	                    // Moves any carried cards along with the cursor.
	                    dragTo(cursor.x, cursor.y, step);
                     } else {
	                    if (cursorArea == 1) {
	                        ++towerIndex;
	                        if (towerIndex == towerCount) {
	                            towerIndex = 0;
	                        }
	
	                        cursor.x = towers[towerIndex].origin.x;
	                        cursor.y = towers[towerIndex].origin.y;
	                    } else {
	                        ++pileIndex;
	                        if (pileIndex == pileCount) {
	                            pileIndex = 0;
	                        }
	
	                        cursor.x = piles[pileIndex].origin.x;
	                        cursor.y = piles[pileIndex].origin.y;
	                        updateSelection();
	                    }
	
	                    dragTo(cursor.x, cursor.y, step);
                    }
                } else {
                    // Down from the tower row enters the tableau at the last pile used. Inside the
                    // tableau it steps one fan offset down, and if findFlaggedPoint returns null
                    // one card height below the new spot, the cursor goes back to the selected
                    // tower.
                    if(cursorArea == 1) {
                    	cursorArea = 2;
                        cursor.x = piles[pileIndex].origin.x;
                        cursor.y = piles[pileIndex].origin.y;
                        updateSelection();
                    } else {
                        cursor.y += step;
                        if(piles[pileIndex].findFlaggedPoint(cursor.x, cursor.y + ((Layer)ImageLoader.sprites[5]).getHeight()) == null) {
                        	cursorArea = 1;
                            cursor.x = towers[towerIndex].origin.x;
                            cursor.y = towers[towerIndex].origin.y;
                        }
                    }
                    dragTo(cursor.x, cursor.y, step);
                }
             } else {
                 // Up mirrors down, except that the test uses the new cursor position itself, so
                 // stepping above a pile's first card returns the cursor to the tower row.
                 if(cursorArea == 1) {
                 	cursorArea = 2;
                     cursor.x = piles[pileIndex].origin.x;
                     cursor.y = piles[pileIndex].origin.y;
                     updateSelection();
                 } else {
                     cursor.y -= step;
                     if(piles[pileIndex].findFlaggedPoint(cursor.x, cursor.y) == null) {
                     	cursorArea = 1;
                         cursor.x = towers[towerIndex].origin.x;
                         cursor.y = towers[towerIndex].origin.y;
                     }
                 }

                dragTo(cursor.x, cursor.y, step);
             }

             return;
        }
        
        // Pick-up phase: tableau piles are tried first, then towers 1..5, and the stock is handled
        // last.
        if (cursorFrame == 0) {
        	int x = cursor.x;
        	int y = cursor.y;
        	int step = this.step;

           if(!Deck.dragActive) {
        	   // test pick up from main piles
              for(int idx = 0; idx < piles.length; ++idx) {
                  PieceStack pile = piles[idx];
                 int px = x + grabOffset;
                 int py = y + grabOffset;
                 
                 boolean picked;
                  scan: {
                     if(piles[idx].count >= 1) {
                        int hitIndex = -1;

                        // Scans from the top card down, so where fanned cards overlap the
                        // uppermost one under the point is hit.
                        for(int k = pile.count - 1; k >= 0; --k) {
                           if(pile.pieces[k].contains(px, py)) {
                              hitIndex = k;
                              break;
                           }
                        }

                        if(hitIndex != -1) {
                           // Picking up from inside a pile needs every adjacent pair from the hit
                           // card upward to drop by exactly one rank and to differ in faceUp;
                           // ranks 7, 6, 5 pass, but 7, 5 fails and nothing is lifted.
                           if(hitIndex < pile.count - 1) {
                              // the cards below the hit one must form a valid run
                        	   for (int ii = hitIndex; ii < pile.count - 1; ++ii) {
                                 if(pile.pieces[ii].rank - 1 != pile.pieces[ii + 1].rank || pile.pieces[ii].faceUp == pile.pieces[ii + 1].faceUp) {
                                    picked = false;
                                    break scan;
                                 }
                              }
                           }

                           // Remembers where inside the card it was grabbed, so the carried stack
                           // keeps that offset while it follows the cursor.
                           Deck.dragOrigin.x = px - pile.pieces[hitIndex].position.x;
                           Deck.dragOrigin.y = py - pile.pieces[hitIndex].position.y;
                           // create selected pile from source starting at hitIndex
                           Deck.selectedPile = new PieceStack(pile.index, px - Deck.dragOrigin.x, py - Deck.dragOrigin.y + step, pile.stepY);
                           int moved = 0;

                           for(int k = hitIndex; k < pile.count; ++k) {
                              // Copies each card from the hit index upward into the carried stack
                              // and nulls its source slot; the source count then drops by the
                              // number moved.
                              Deck.selectedPile.push(new Card(pile.pieces[k].id, pile.pieces[k].rank, pile.pieces[k].faceUp, pile.pieces[k].suit, pile.pieces[k].deckIndex, pile.pieces[k].state, pile.pieces[k].position.x, pile.pieces[k].position.y));
                              ++moved;
                              pile.pieces[k] = null;
                           }

                           pile.count -= moved;
                           if(pile.count < 1) {
                              pile.areaHeight = ((Layer)ImageLoader.sprites[5]).getHeight();
                           }

                           picked = true;
                           break scan;
                        }
                     }

                     picked = false;
                  }

                  // dragActive is rewritten for each pile tried, but the loop returns at the first
                  // successful pick-up, so it stays true from then on.
                  Deck.dragActive = picked;
                 if(Deck.dragActive) {
                     cursorFrame = 1;
                     locked = true;
                     return;
                 }
              }
           }

           // Towers 1..5 can give up their top card through pickUpTop; the stock at 0 is left out
           // because pressing on it deals instead, and hintActive marks a tower carry.
           if(!Deck.hintActive) {
        	   // test pick up from reserve cells (indexes 1..)
              for(int ci = 1; ci < towers.length; ++ci) {
            	  if (towers[ci].pickUpTop(x + grabOffset, y + grabOffset, step)) {
            		  Deck.hintActive = true;
                     cursorFrame = 1;
                     locked = true;
                     return;
                  }
              }
           }

            // stock: deal one card to the waste, or turn the waste back over
            if (step > 0 && towers[0].contains(x + grabOffset, y + grabOffset)) {
	               if (towers[0].topPiece() != null) {
	                  towers[1].push(towers[0].topPiece());
	                  towers[0].removeTop();
	               } else {
	                  int size = towers[1].count;
	
	                  for(int t = 0; t < size; ++t) {
	                     towers[0].push(towers[1].topPiece());
	                     // The stock was empty when this loop began, so the t-th push lands at
	                     // position t.
	                     towers[0].pieces[t].state = 0;
	                     towers[1].removeTop();
	                  }
	               }
	
	               undoManager.pushMove(0);
	               undoManager.saveState(piles, towers);
	               checkWin();
	               cursorFrame = 0;
            }

           return;
        }

        // DROP PHASE
        cursorFrame = 0;
        
    	int x = cursor.x;
    	int y = cursor.y;
    	
    	boolean saved = false;

        if(Deck.dragActive) {
        	boolean dropped = false;
           Deck.dropAt(x + grabOffset, y + grabOffset);

           for(int idx = 0; idx < piles.length; ++idx) {
              // A drop on the source pile only restores the cards. A drop on another pile takes
              // them through refillFromSource, then flagTop runs on the source pile, and the move
              // counts for score and undo.
              if(piles[idx].canDropHere(x + grabOffset, y + grabOffset)) {
                 if(Deck.selectedPile.index - 1 == idx) {
                	 // returned to source pile -> restore
                    piles[idx].refillFlagged();
                    updateSelection();
                    dropped = true;
                 } else {
                	 // moved to a different pile
                    piles[idx].refillFromSource();
                    piles[Deck.selectedPile.index - 1]
                       .flagTop();
                    saved = true;
                    dropped = true;
                 }
              }

              // The pile loop counter doubles as a tower index: idx > 1 and idx < towers.length
              // restrict this to towers 2..5, and only a single carried card can land there.
              if(Deck.selectedPile.count < 2 && idx < towers.length && idx > 1 && towers[idx].canLandOn(x + grabOffset, y + grabOffset)) {
                 towers[idx].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
                 piles[Deck.selectedPile.index - 1].flagTop();
                 saved = true;
                 dropped = true;
              }
           }

           // No target accepted the cards, so they return to their source pile.
           if(!dropped) {
              piles[Deck.selectedPile.index - 1].refillFlagged();
              updateSelection();
           }

           // Each scoring move adds 5 and pushes 5 with a new snapshot, so pause() can later take
           // back exactly that amount.
           if(saved) {
              undoManager.pushMove(5);
              undoManager.saveState(piles, towers);
              score += 5;
           }

           locked = false;
           checkWin();
        } else if(Deck.hintActive) {
           Deck.dropAt(x + grabOffset, y + grabOffset);
           boolean dropped = false;

           for(int idx = 0; idx < piles.length; ++idx) {
              if(idx < towers.length && idx > 1 && towers[idx].canLandOn(x + grabOffset, y + grabOffset)) {
                 if(Deck.selectedPile.index - 1 == idx) {
                	 // return to cell
                    towers[idx].pushFromHand();
                    dropped = true;
                 } else {
                	 // move to another cell
                    towers[idx].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
                    saved = true;
                    dropped = true;
                 }
              }

              if(piles[idx].canDropHere(x + grabOffset, y + grabOffset)) {
                 piles[idx].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
                 saved = true;
                 dropped = true;
              }
           }

           // Nothing accepted the card, so it returns to its source tower.
           if(!dropped) {
              towers[Deck.selectedPile.index - 1].pushFromHand();
           }

           if(saved) {
              undoManager.pushMove(5);
              undoManager.saveState(piles, towers);
              score += 5;
           }

           locked = false;
           checkWin();
        }
    }

    /**
     * Every pile is asked for a top point near the cursor, and a later non-null answer overrides
     * an earlier one. The cursor field is replaced by the returned Point object, so later cursor
     * moves change that object.
     */
    private void updateSelection() {
        for(int x = 0; x < piles.length; ++x) {
           Point pt;
           if ((pt = piles[x].findTopPoint(cursor.x, cursor.y)) != null) {
              cursor = pt;
           }
        }

    }

    /**
     * Only acts while cards are carried; the third argument receives the caller's step.
     */
    private void dragTo(int tx, int ty, int y) {
        if(Deck.dragActive || Deck.hintActive) {
           Deck.moveSelection(tx + grabOffset, ty + grabOffset, y);
        }

    }

    /**
     * The game counts as won when each of towers 2..5 has a top card and all four of those cards
     * have rank 12.
     */
    private void checkWin() {
        if(towers[2].topPiece() != null && towers[3].topPiece() != null && towers[4].topPiece() != null && towers[5].topPiece() != null) {
           if(towers[2].topPiece().rank == 12 && towers[3].topPiece().rank == 12 && towers[4].topPiece().rank == 12 && towers[5].topPiece().rank == 12) {
              solved = true;
           }
        }

    }
}
