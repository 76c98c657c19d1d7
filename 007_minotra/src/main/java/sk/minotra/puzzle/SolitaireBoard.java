/*
 * Runs a pyramid solitaire scene: release() deals a seven-row pyramid of single-card positions
 * plus a stock pile, then records the opening state in an UndoManager. handleInput() steers a
 * cursor between the pile row and open pyramid cards, lifts a card into the shared Deck selection,
 * and drops it on the next select press. A rank 12 card, or a dropped card that canFinish accepts
 * on another position, goes with its partner to piles[3]. After each removal, updateAvailability()
 * turns the links table into every position's open flag. pause() steps back through saved
 * snapshots, update() runs the clock, and nothing works until release() has run.
 */
package sk.minotra.puzzle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ImageLoader;
import sk.minotra.input.KeyInput;
import sk.minotra.ui.Display;
import sk.minotra.ui.Point;

public final class SolitaireBoard implements Scene {

	/**
	 * Set only at the end of release(), so update, paint and handleInput do nothing until a deal
	 * exists.
	 */
	private boolean initialized;
	private boolean active;
	/**
	 * Set by setActive(); while true the clock stops and the cursor is hidden, but input is still
	 * handled.
	 */
	private boolean paused = false;
	/**
	 * Set by enter() and reported by isFinished(); exit() leaves it unchanged.
	 */
	private boolean started = false;
	/**
	 * Set by resume(); while true the clock, input and cursor are all frozen, until exit() clears
	 * it.
	 */
	private boolean stopped = false;
	/**
	 * Set by checkWin() once every pyramid position is empty; this stops the clock and is reported
	 * by isVisible().
	 */
	private boolean finished = false;

	/**
	 * True from a non-rank-12 pickup until the drop; pause() refuses to restore a snapshot while a
	 * card is held.
	 */
	private boolean dragging = false;

	private Sprite cardSprite;

    private Sprite cursorSprite;

    /**
     * Width of the bottom pyramid row; used to spread seven card widths across the screen.
     */
    final static int COLUMN_COUNT = 7;

    private Deck hand;
    
	/**
	 * Pyramid positions 0..27, with row r (from 0) starting at index r*(r+1)/2 and holding r+1
	 * positions. Each position holds one card.
	 */
	private PieceStack columns[] = new PieceStack[7 + 21];
    /**
     * piles[0] is the stock, piles[1] the tap area for dealing, piles[2] the discard and piles[3]
     * the removed cards.
     */
    private PieceTower piles[] = new PieceTower[4];

    private UndoManager state;

    /**
     * Copy of state.saveCount made on every update tick and reported as the level.
     */
    private int countdown = 0;
    private long seconds = 0;
    private long minutes = 0;
    private long millis = 0;
    /**
     * Minutes and seconds without zero padding, e.g. "1:5" after 65 seconds.
     */
    private String timeText = "0:0";

    private int score = 0;

    private Point cursor;

    /**
     * 0 means the hand is empty and select picks up; 1 means a card is held and select drops it.
     * It also picks the cursor frame.
     */
    private int cursorFrame = 0;

    private int tileX;
    /**
     * Added to the cursor position to form the hit point for pickups, drops and dragging.
     * release() resets it to a tenth of the row step.
     */
    private int nHitOffset = 15;
	/**
	 * Vertical cursor step and selection offset; release() sets it to 3/10 of the card height.
	 */
	private int nDragStep = 15;

    /**
     * Top-left corner where the tap-area sprite is drawn in place of piles[1].
     */
    private Point wastePosition;

	/**
	 * 1 puts the cursor on the pile row (pileFocus), 2 on the pyramid (columnFocus).
	 */
	private int focusMode = 1;
	/**
	 * Cycles over 0..pileCount-1, so the removed-cards pile is never focused.
	 */
	private int pileFocus = 0;
	/**
	 * Starts at 27, the right end of the bottom row, the first time the cursor enters the pyramid.
	 */
	private int columnFocus = 27;
	private int pileCount = 3;
	private int columnCount = 28;

	/**
	 * One neighbour record per pyramid position. updateAvailability() opens a position once both
	 * its toPile and toIndex are -1.
	 */
	private Move links[] = new Move[28];

    /**
     * All state is built by release(), not here.
     */
    public SolitaireBoard() {
        initialized = false;
        active = false;
    }
    
    /** {@inheritDoc} */
    public void enter() {
        // Only enables update and paint; the deal itself comes from release().
        active = true;
        started = true;
    }

    /** {@inheritDoc} */
    public void exit() {
    	// Deals a fresh board through release(), then zeroes the clock, score and state flags so
    	// the next session starts clean.
    	release();
    	millis = 0;
    	seconds = 0;
    	minutes = 0;
    	timeText = "0:0";
    	score = 0;
    	paused = false;
    	stopped = false;
    	finished = false;
    }

    /** {@inheritDoc} */
    public void setActive(boolean inactive) {
    	// True freezes the clock and hides the cursor; false resumes them.
    	paused = inactive;
    }

    /**
     * Steps back one saved move. Each undo slot, reserve and link buffer drops its newest entry,
     * and the entry beneath is copied back into columns, piles and links. It runs only when
     * nothing is held and moveCount exceeds 1, so the opening deal saved by release() is never
     * removed.
     */
    public void pause() {
    	if(!dragging && state.moveCount > 1) {
    		UndoManager state_ = state;
    		// These locals alias the live arrays, so assigning an element below replaces the
    		// board's own entries.
    		PieceStack contents_[] = columns;
    		PieceTower piles_[] = piles;
    		Move moves_[] = links;
    		Move[] moves = moves_;
    		PieceTower[] piles = piles_;
    		PieceStack[] contents = contents_;
            UndoManager state = state_;
    		for(int i = 0; i < state.slots.length; i++) {
    			state.slots[i].pop();
                if(state.slots[i].size > 0) contents[i] = state.slots[i].peek();
    		}
    		for(int i = 0; i < state.reserves.length; i++) {
    			state.reserves[i].pop();
    			if(state.reserves[i].size > 0) piles[i] = state.reserves[i].peek();
    		}
    		for(int i = 0; i < state.stacks.length; i++) {
    			// Moving the buffer cursor back drops the newest link set. For example, cursor 3
    			// becomes 2, and cells[1] is copied in as the current links.
    			CellBuffer buffer_;	state.stacks[i].cursor--;
    			if(state.stacks[i].cursor > 0) {
    				moves[i] = (buffer_ = state.stacks[i]).cells[buffer_.cursor - 1].copy();
    			}
    		}
            if(state.saveCount != 0) state.saveCount--;

            // Takes back the points of the step being undone, as reported by peekMove() before
            // moveCount is decremented.
            score -= state.peekMove();

            state.moveCount--;

            // Open flags are recomputed from the restored links instead of being stored in the
            // snapshot.
            updateAvailability();
    	}
    }

    /** {@inheritDoc} */
    public void resume() {
    	// Freezes clock and input until exit() runs.
    	stopped = true;
    	finished = false;
    }

    /** {@inheritDoc} */
    public boolean isFinished() {
        // Reports whether enter() has been called since construction.
        return started;
    }

	public boolean isPaused() {
		// Reports whether a card is currently held.
		return dragging;
	}

	public boolean isVisible() {
		// Reports whether checkWin() found the pyramid empty.
		return finished;
	}

	public int getScore() {
		return score;
	}

	public int getLevel() {
		// Returns the snapshot count copied in update().
		return countdown;
	}

	public String getTitle() {
		// Returns the clock text kept by update().
		return timeText;
	}

	/** {@inheritDoc} */
	public void release() {

		// Rebuilds the whole board with a new deck, so any earlier deal and its undo history are
		// discarded.
		cardSprite = ImageLoader.sprites[5];

        cursorSprite = ImageLoader.sprites[9];
        hand = new Deck(10, 10, (byte) 0);

        // Even gap between seven cards and the screen edges. For example, a width of 240 with
        // 30-pixel cards gives (240-210)/8 = 3.
        tileX = (Display.width - cardSprite.getWidth() * COLUMN_COUNT) / (COLUMN_COUNT + 1);
		int nStartY = ImageLoader.images[3].getHeight() >> 1;
        // Starting y of the pyramid is 5/6 of the height of images[3].
        nStartY = (nStartY * 5) / 3;
		int dragStep = cardSprite.getHeight() * 3 / 10;
		// Rows are spaced 2/3 of a card height apart so each row overlaps the one above; a
		// 60-pixel card gives 30+10 = 40.
		int nStepY = cardSprite.getHeight() / 2 + (cardSprite.getHeight() / 6);
        int columnGap = (Display.width - cardSprite.getWidth() * COLUMN_COUNT) / (COLUMN_COUNT + 1);
		// Wide gaps are cut to a third. For example, width 320 with 20-pixel cards gives 22, and
		// since 22 >= 15 the gap becomes 7.
		if(columnGap >= cardSprite.getWidth() - 5) columnGap = columnGap / 3;
		Point position = new Point(Display.centerX - (cardSprite.getWidth() >> 1), nStartY);
		boolean bottomRow = false;
		int rowX = 0;
		int rowIndex = 0;
		// cards are laid out as a pyramid of seven rows, only the last row starts open
		for(int i = 0; i < columns.length; i++) {

			// Rows start at the triangular indexes 0, 1, 3, 6, 10, 15 and 21. Each row of n cards
			// is centred by subtracting half of n widths plus n-1 gaps from centerX.
			if(i == 0) {
				rowIndex = 0;
				rowX = Display.centerX - (cardSprite.getWidth() >> 1);
				position.y = nStartY;
			} else if(i == 1) {
				rowIndex = 0;
				rowX = Display.centerX - ((cardSprite.getWidth() << 1) + columnGap) / 2;
				position.y = nStartY + nStepY;
			} else if(i == 3) {
				rowIndex = 0;
				rowX = Display.centerX - (cardSprite.getWidth() * 3 + (columnGap << 1)) / 2;
				position.y = nStartY + (nStepY << 1);
			} else if(i == 6) {
				rowIndex = 0;
				rowX = Display.centerX - ((cardSprite.getWidth() << 2) + columnGap * 3) / 2;
				position.y = nStartY + (nStepY * 3);
			} else if(i == 10) {
				rowIndex = 0;
				rowX = Display.centerX - (cardSprite.getWidth() * 5 + (columnGap << 2)) / 2;
				position.y = nStartY + (nStepY << 2);
			} else if(i == 15) {
				rowIndex = 0;
				rowX = Display.centerX - (cardSprite.getWidth() * 6 + columnGap * 5) / 2;
				position.y = nStartY + (nStepY * 5);
			} else if(i == 21) {
				rowIndex = 0;
				// Stays true for every index from 21 on, so only bottom-row positions start open.
				bottomRow = true;
				rowX = Display.centerX - (cardSprite.getWidth() * 7 + columnGap * 6) / 2;
				position.y = nStartY + (nStepY * 6);
			}
			position.x = rowX + ((cardSprite.getWidth() + columnGap) * rowIndex);
			rowIndex++;
			// The stack's index is stored 1-based, which is why later code subtracts 1 to find the
			// source position.
			columns[i] = new PieceStack(i + 1, position.x, position.y, 0);
			columns[i].push(hand.dealRandom(true));
			columns[i].flipped = bottomRow;
			links[i] = new Move(i);
		}

        // links to the neighbouring cards of each pyramid position
        links[0].set(-1, -1, 1, 2);
        links[1].set(-1, 0, 3, 4);
        links[2].set(0, -1, 4, 5);
        links[3].set(-1, 1, 6, 7);
        links[4].set(1, 2, 7, 8);
        links[5].set(2, -1, 8, 9);
        links[6].set(-1, 3, 10, 11);
        links[7].set(3, 4, 11, 12);
        links[8].set(4, 5, 12, 13);
        links[9].set(5, -1, 13, 14);
        links[10].set(-1, 6, 15, 16);
        links[11].set(6, 7, 16, 17);
        links[12].set(7, 8, 17, 18);
        links[13].set(8, 9, 18, 19);
        links[14].set(9, -1, 19, 20);
        links[15].set(-1, 10, 21, 22);
        links[16].set(10, 11, 22, 23);
        links[17].set(11, 12, 23, 24);
        links[18].set(12, 13, 24, 25);
        links[19].set(13, 14, 25, 26);
        links[20].set(14, -1, 26, 27);
        links[21].set(-1, 15, -1, -1);
        links[22].set(15, 16, -1, -1);
        links[23].set(16, 17, -1, -1);
        links[24].set(17, 18, -1, -1);
        links[25].set(18, 19, -1, -1);
        links[26].set(19, 20, -1, -1);
        links[27].set(20, -1, -1, -1);

        int lastPileX = Display.width - (cardSprite.getWidth() + tileX);
		int nOffsetY = cardSprite.getHeight() / 5;
		piles[0] = new PieceTower(1, tileX, nOffsetY, 40);
		// Every card the deck has not yet dealt into the pyramid goes face down into the stock.
		int count = 52 - hand.dealtCount;
		for(int i = 0; i < count; i++) piles[0].push(hand.dealRandom(true));
		piles[1] = new PieceTower(2, piles[0].origin.x + cardSprite.getWidth() + tileX, nOffsetY, 1);
		piles[2] = new PieceTower(3, piles[1].origin.x + cardSprite.getWidth() + tileX, nOffsetY, 40);
		piles[3] = new PieceTower(4, lastPileX, nOffsetY, 50);

		// Centres the tap-area sprite vertically within piles[1]'s height.
		wastePosition = new Point(piles[1].origin.x, piles[1].origin.y + (piles[1].height >> 1) - (ImageLoader.sprites[1].getHeight() >> 1));


        state = new UndoManager(5, columns, piles, links);
        // This first pushMove/saveState pair records the opening deal as the base entry that
        // pause() never goes below.
        state.pushMove( 0);

        state.saveState( columns, piles, links);

		// Hit offset and drag step depend on card size, so they are only known here.
		nHitOffset = nStepY / 10;
		nDragStep = dragStep;

		// The cursor starts on the stock pile, in pile-row focus.
		cursor = new Point(piles[0].origin.x, piles[0].origin.y);
		focusMode = 1;
		pileFocus = 0;
		columnFocus = 27;
		pileCount = 3;

        initialized = true;
	}

	/** {@inheritDoc} */
	public void update(long timeDelta) {

		if(!initialized) return;
        if(!active) return;
        if(paused) return;
		if(finished) return;
		if(stopped) return;

        // Each time the total reaches 1000 ms it counts as one second and restarts at zero. For
        // example, 950 then 100 gives one second and millis 0.
        millis += timeDelta;

        if(millis >= 1000) {
    		millis = 0L;
    		seconds++;
    		if(seconds == 60L) {
        		seconds = 0L;
        		minutes++;
    		}
            timeText = minutes + ":" + seconds;
		}

        // Mirrors the undo manager's saved count every frame so getLevel() stays current.
        countdown = state.saveCount;

	}

	/** {@inheritDoc} */
	public void paint(Graphics g) {

		if(!initialized) return;
        if(!active) return;

        // Pyramid first, then piles, so the pile row is drawn over any overlap.
        for(int i = 0; i < columns.length; i++) {
            columns[i].paint(g);
        }

        for(int i = 0; i < piles.length; i++) {
			// The tap area is always drawn as sprite frame 14, not as piles[1]'s contents.
			if(i == 1) {
				ImageLoader.sprites[1].setFrame(14);
				ImageLoader.sprites[1].setPosition(wastePosition.x, wastePosition.y);
				ImageLoader.sprites[1].paint(g);
			}
            else piles[i].paint(g);
        }

        // Drawn after the board so the held selection appears above it.
        Deck.draw(g);

        if(!paused && !stopped) {
			cursorSprite.setFrame(cursorFrame);
            cursorSprite.setPosition(cursor.x, cursor.y);
            cursorSprite.paint(g);
        }
	}

	/** {@inheritDoc} */
	public void handleInput() {

		if(!initialized) return;
        if(!active) return;
		if(stopped) return;

		// pick up or drop
		if(KeyInput.isPressed(5) || KeyInput.isHeld(53)) {
			if(cursorFrame == 0) {
                int nX = cursor.x;
                int nY = cursor.y;
                int nStep = nDragStep;
				if(!Deck.dragActive) {
					for(int i = 0; i < columns.length; i++) {
						PieceStack stack = columns[i];
						int hitX = nX + nHitOffset;
						int hitY = nY + nHitOffset;
						boolean result;
                        if(stack.count < 1) result = false;
						else {
							int touchIndex = -1;
							// Scans from the highest index down so the uppermost of overlapping
							// cards wins.
							for(int j = stack.count - 1; j >= 0; j--) {
								if(stack.pieces[j].contains(hitX, hitY)) {
									touchIndex = j;
									break;
								}
							}
							if(touchIndex == -1) result = false;
							else if(!stack.flipped) result = false;
							else {
								// Keeps the hit point's offset inside the card so the selection
								// moves with the cursor without jumping.
								Deck.dragOrigin.x = hitX - stack.pieces[touchIndex].position.x;
								Deck.dragOrigin.y = hitY - stack.pieces[touchIndex].position.y;
								Deck.selectedPile = new PieceStack(stack.index, hitX - Deck.dragOrigin.x, hitY - Deck.dragOrigin.y + nStep, stack.stepY);
								int moved = 0;
								// Moves the touched card and any above it into the selection and
								// nulls their slots in the source. Each position holds one card,
								// so this is normally a single card.
								for(int k = touchIndex; k < stack.count; k++) {
									Deck.selectedPile.push(new Card(stack.pieces[k].id, stack.pieces[k].rank, stack.pieces[k].faceUp, stack.pieces[k].suit, stack.pieces[k].deckIndex, stack.pieces[k].state, stack.pieces[k].position.x, stack.pieces[k].position.y));
									moved++;
									stack.pieces[k] = null;
								}
								stack.count -= moved;
								if(stack.count < 1) stack.areaHeight = ImageLoader.sprites[5].getHeight();
								result = true;
							}
						}
						// Rewritten for each position; the loop only stops on the first successful
						// pickup, which returns.
						Deck.dragActive = result;
						if(result) {
							// a card of rank 12 is removed on its own
							if(Deck.selectedPile.pieces[0].rank == 12) {
								Deck.dropAt(nX, nY);
								piles[3].push(Deck.selectedPile.pieces[0]);
								// The position is emptied, closed and unlinked so the positions it
								// covered can open when updateAvailability() runs.
								columns[Deck.selectedPile.index - 1].clear();
								columns[Deck.selectedPile.index - 1].flipped = false;
								unlinkColumn(Deck.selectedPile.index - 1);
								Deck.dragActive = false;
								dragging = false;

                                updateAvailability();
				    			// A move worth 0 points is recorded, so undo restores the card
				    			// without changing the score.
				    			state.pushMove(0);
				    			state.saveState( columns, piles, links);

								cursorFrame = 0;

							} else {
								cursorFrame = 1;
								dragging = true;
							}
							return;
						}
					}
				}
				if(!Deck.hintActive) {
					boolean result = false;
					// Stops before piles[3] and skips piles[1], so only the stock and discard tops
					// can be lifted.
					for(int i = 0; i < piles.length - 1; i++) {
						if(i == 1) continue;
                        result = (Deck.hintActive = (piles[i].pickUpTop(nX + nHitOffset, nY + nHitOffset, nStep)));
						if(result) {
                            cursorFrame = 1;
                            dragging = true;
                            return;
                        }
					}
				}
				// nStep is nDragStep here, which is positive once release() has run.
				if(nStep > 0) {
					// tapping the waste pile deals the next card, or turns the discards back over
					if(piles[1].contains(nX + nHitOffset, nY + nHitOffset)) {
						Card card;
						// With a card left in the stock, its top moves to the discard, or straight
						// to piles[3] if it is rank 12. With the stock empty, the discard is
						// turned back into it one top card at a time, each marked with state 1.
						if((card = piles[0].topPiece()) != null) {
							if(card.rank == 12) {
								piles[3].push(card);
								piles[0].removeTop();
							} else {
								piles[2].push(card);
								piles[0].removeTop();
							}
						} 
						else {
							int count = piles[2].count;
							for(int i = 0; i < count; i++) {
								piles[0].push(piles[2].topPiece());
								piles[0].pieces[i].state = 1;
								piles[2].removeTop();
							}
						}
		    			state.pushMove(0);
		    			state.saveState( columns, piles, links);

		    			cursorFrame = 0;

					}
				}
			} else {
                // Any select press while holding ends the hold, even if the drop below matches
                // nothing.
                cursorFrame = 0;
                int nX = cursor.x;
                int nY = cursor.y;
                boolean finished_ = false;
                int nStep = 0;
                if(Deck.dragActive) {
					finished_ = false;
					Deck.dropAt(nX + nHitOffset, nY + nHitOffset);
					for(int i = 0; i < columns.length; i++) {
						// Every position is checked. Landing back on the card's own source only
						// refills it; any other match sends both cards to piles[3], clears and
						// unlinks both positions, and scores 5.
						if(columns[i].canFinish(nX + nHitOffset, nY + nHitOffset)) {
							if(Deck.selectedPile.index - 1 == i) {
								columns[i].refillFlagged();
								finished_ = true;
								continue;
							}
							piles[3].push(columns[i].pieces[0]);
							piles[3].push(Deck.selectedPile.pieces[0]);
							
				            columns[i].flipped = false;
				            columns[Deck.selectedPile.index - 1].flipped = false;
				            
				            columns[i].clear();
			                columns[Deck.selectedPile.index - 1].clear();
			                
			                unlinkColumn(i);
			                unlinkColumn(Deck.selectedPile.index - 1);
			                
			                // Assigned, not added, so a drop earns 5 points at most.
			                nStep = 5;
			                finished_ = true;
						}
					}
					// With no match, the card returns to the position it was lifted from.
					if(finished_ == false) {
						columns[Deck.selectedPile.index - 1].refillFlagged();
					}

                    updateAvailability();
		    		// Snapshots are saved only when a pair was removed; a returned card leaves the
		    		// history unchanged.
		    		if(nStep != 0) {
		    			state.pushMove(nStep);
		    			state.saveState( columns, piles, links);
		    		    this.score += nStep;
		    		}
					dragging = false;
					checkWin();
					return;
				}
				if(Deck.hintActive) {
					Deck.dropAt(nX + nHitOffset, nY + nHitOffset);

                    finished_ = false;
					// Same pairing for a card lifted from the stock or discard, except there is no
					// pyramid source to close.
					for(int i = 0; i < columns.length; i++) {
						if(columns[i].canFinish(nX + nHitOffset, nY + nHitOffset)) {
							piles[3].push(columns[i].pieces[0]);
							piles[3].push(Deck.selectedPile.pieces[0]);
							
				            columns[i].flipped = false;
				            
				            columns[i].clear();
			                
			                unlinkColumn(i);
			                
			                nStep = 5;
			                finished_ = true;
						}
					}

                    updateAvailability();

					if(finished_ == false) {
						// With no match, the card goes back to the pile it came from;
						// selectedPile.index is 1-based like the pyramid's.
						piles[Deck.selectedPile.index - 1].pushFromHand();
					}

		    		if(nStep != 0) {
		    			state.pushMove(nStep);
		    			state.saveState( columns, piles, links);
		    		    this.score += nStep;
		    		}
		    		
					dragging = false;
					checkWin();
					return;
				}
			}
			// Handling select ends the frame, so one press never also moves the cursor.
			return;
		}
		// up
		if(KeyInput.isPressed(1) || KeyInput.isHeld(50)) {
			// From the pile row, up or down enters the pyramid at the last focused position.
			// Inside it, the cursor steps by nDragStep and falls back to the pile row when
			// findFlaggedPoint finds nothing at the new spot.
			if(focusMode == 1) {
				focusMode = 2;
				cursor.x = columns[columnFocus].origin.x;
				cursor.y = columns[columnFocus].origin.y;
			} else {
				cursor.y -= nDragStep;
				if(columns[columnFocus].findFlaggedPoint(cursor.x, cursor.y) == null) {
					focusMode = 1;
					cursor.x = piles[pileFocus].origin.x;
					cursor.y = piles[pileFocus].origin.y;
				}
			}
			dragTo(cursor.x, cursor.y, nDragStep);
			return;
		}
		// down
		if(KeyInput.isPressed(2) || KeyInput.isHeld(56)) {
			if(focusMode == 1) {
				focusMode = 2;
				cursor.x = columns[columnFocus].origin.x;
				cursor.y = columns[columnFocus].origin.y;
			} else {
				cursor.y += nDragStep;
				// Going down checks the card's lower edge, one card height below the cursor.
				if(columns[columnFocus].findFlaggedPoint(cursor.x, cursor.y + ImageLoader.sprites[5].getHeight()) == null) {
					focusMode = 1;
					cursor.x = piles[pileFocus].origin.x;
					cursor.y = piles[pileFocus].origin.y;
				}
			}
			dragTo(cursor.x, cursor.y, nDragStep);
			return;
		}
		// right
		if(KeyInput.isPressed(4) || KeyInput.isHeld(54)) {
			// In pile focus the cursor wraps over piles 0..2. In the pyramid it moves to the next
			// open, non-empty position, wrapping past 27.
			if(focusMode == 1) {
				pileFocus++;
				if(pileFocus == pileCount) pileFocus = 0;
				cursor.x = piles[pileFocus].origin.x;
				cursor.y = piles[pileFocus].origin.y;
			} else {
				columnFocus++;
				if(columnFocus == columnCount) columnFocus = 0;
				if(columns[columnFocus].flipped && columns[columnFocus].count > 0) {
					cursor.x = columns[columnFocus].origin.x;
					cursor.y = columns[columnFocus].origin.y;
				} else {
					boolean nLimit = false;
					// skippedPileCount counts wraps, so the scan ends after the third wrap. If no
					// position qualifies, columnFocus keeps the stepped value and the cursor stays
					// put. For example, from 22 with 23 closed and 24 open, the scan lands on 24.
					for(int i = columnFocus, skippedPileCount = 0; !nLimit; i++) {
						if(i == columns.length) {
							i = 0;
							skippedPileCount++;
						}
						if(skippedPileCount > 2) nLimit = true;
						if(columns[i].flipped && columns[i].count > 0) {
							columnFocus = i;
							cursor.x = columns[columnFocus].origin.x;
							cursor.y = columns[columnFocus].origin.y;
							nLimit = true;
						}
					}
				}
			}
			dragTo(cursor.x, cursor.y, nDragStep);
			return;
		}
		// left
		if(KeyInput.isPressed(3) || KeyInput.isHeld(52)) {
			// Mirror of the right key: wraps down from 0 to the last pile or position and scans
			// backwards for an open card.
			if(focusMode == 1) {
				pileFocus--;
				if(pileFocus == -1) pileFocus = pileCount - 1;
				cursor.x = piles[pileFocus].origin.x;
				cursor.y = piles[pileFocus].origin.y;
			} else {
				columnFocus--;
				if(columnFocus == -1) columnFocus = columnCount - 1;
				if(columns[columnFocus].flipped && columns[columnFocus].count > 0) {
					cursor.x = columns[columnFocus].origin.x;
					cursor.y = columns[columnFocus].origin.y;
				} else {
					boolean nLimit = false;
					for(int i = columnFocus, skippedPileCount = 0; !nLimit; i--) {
						if(i == -1) {
							i = columns.length - 1;
							skippedPileCount++;
						}
						if(skippedPileCount > 2) nLimit = true;
						if(columns[i].flipped && columns[i].count > 0) {
							columnFocus = i;
							cursor.x = columns[columnFocus].origin.x;
							cursor.y = columns[columnFocus].origin.y;
							nLimit = true;
						}
					}
				}
			}
			dragTo(cursor.x, cursor.y, nDragStep);
			return;
		}
	}
	/**
	 * Moves the held selection with the cursor, using the same hit offset as pickup and drop; it
	 * does nothing while the hand is empty.
	 */
	private void dragTo(int x, int y, int nDragStep) {

		if(!Deck.dragActive && !Deck.hintActive) return;
		x += nHitOffset;
		y += nHitOffset;

		Deck.moveSelection(x, y, nDragStep);
	}
	/**
	 * Marks the position removed and clears the references that the positions named by its
	 * fromPile and fromIndex hold to it. This lets updateAvailability() open them once nothing
	 * else covers them.
	 */
	private void unlinkColumn(int index) {
        links[index].kind = -1;
        if(links[index].fromPile != -1) links[links[index].fromPile].toPile = -1;
        if(links[index].fromIndex != -1) links[links[index].fromIndex].toIndex = -1;
	}

    /**
     * Recomputes every position's open flag from links alone, including empty positions; callers
     * also check count before treating a position as playable.
     */
    private void updateAvailability() {
		for(int i = 0; i < links.length; i++) {
			if(links[i].toPile == -1 && links[i].toIndex == -1) columns[i].flipped = true;
            else columns[i].flipped = false;
		}
	}

	/**
	 * Only the pyramid counts; cards left in the stock, discard or removed pile do not block a
	 * win.
	 */
	private void checkWin() {

        boolean win = true;

		for(int i = 0; i < columns.length; i++) {
			if(columns[i].count > 0) win = false;
		}

		if(win) {

            finished = true;
		}

    }
}
