/*
 * Runs a seven-column card game scene with four reserve slots. release() deals the columns and
 * slots, measures the layout from sprite sizes and stores the starting layout in an UndoManager.
 * handleInput() moves a cursor between the slot row (phase 1) and the columns (phase 2), and the
 * select key lifts a descending run, deals a slot card onto each column or drops the lifted pile.
 * Each committed move is pushed to moveLog and counted in moves, and pause() takes it back.
 * update() advances a minutes:seconds clock and paint() draws the scene; release() must run before
 * update, paint, handleInput or pause, since it creates board, moveLog and cursorPos.
 */
package sk.minotra.puzzle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ImageLoader;
import sk.minotra.input.KeyInput;
import sk.minotra.ui.Display;
import sk.minotra.ui.Point;

public final class PuzzleScreen implements Scene {
	/**
	 * Set true only at the end of release(); update, paint and handleInput do nothing until then.
	 */
	private boolean ready = false;
	private boolean active;
	/**
	 * Written by setActive(); while true the clock stops and the cursor is not drawn.
	 */
	private boolean paused = false;
	/**
	 * Set by enter() and returned by isFinished().
	 */
	private boolean started = false;
	/**
	 * Set by resume(); it stops the clock, input handling and cursor drawing until exit() clears
	 * it.
	 */
	private boolean finished = false;
	/**
	 * Set by checkBoardFull() when the columns hold fewer than two cards; it stops the clock and
	 * is reported by isVisible().
	 */
	private boolean blocked = false;
	/**
	 * True while a lifted pile is held; it blocks undo in pause() and dealing from the slots.
	 */
	private boolean busy = false;
	private Sprite background;
	private Sprite cursorSprite;
	private Deck board;
	private PieceStack[] columns = new PieceStack[7];
	private PieceTower[] slots = new PieceTower[4];
	private UndoManager moveLog;
	/**
	 * Copied from moveLog.saveCount on each clock update and returned by getLevel().
	 */
	private int score = 0;
	private long seconds = 0;
	private long minutes = 0;
	private long tickMs = 0;
	private String timeText = "0:0";
	private int moves = 0;
	/**
	 * Holds the gap between columns during dealing; release() then reuses it as the spacing
	 * between slots, which is what pause() and slot dealing multiply.
	 */
	private int columnSpacing;
	/**
	 * Added to the cursor position for every hit test and selection move; release() sets it to a
	 * tenth of stackStep.
	 */
	private int cursorOffset = 15;
	private int stepSize = 15;
	private Point cursorPos;
	/**
	 * 0 means nothing is held and select lifts or deals; 1 means a pile is held and select drops
	 * it.
	 */
	private int cursorState = 0;
	/**
	 * 1 while the cursor is on the slot row, 2 while it is on the columns.
	 */
	private int phase = 1;
	private int columnIndex = 0;
	private int columnCount = 7;
	/**
	 * Horizontal distance from slot 0 to the slot the cursor sits on, a multiple of the slot
	 * spacing.
	 */
	private int slotOffset = 0;

	public PuzzleScreen() {
		this.ready = false;
		this.active = false;
	}

	/**
	 * Sets active and started, so paint, input and the clock start running.
	 */
	public final void enter() {
		this.active = true;
		this.started = true;
	}

	/**
	 * Deals a new game through release(), then zeroes the clock and move count and clears paused,
	 * finished and blocked; active and started are left as they are.
	 */
	public final void exit() {
		this.release();
		this.tickMs = 0;
		this.seconds = 0;
		this.minutes = 0;
		this.timeText = "0:0";
		this.moves = 0;
		this.paused = false;
		this.finished = false;
		this.blocked = false;
	}

	/**
	 * The argument is stored in paused, so true freezes the clock and hides the cursor.
	 */
	public final void setActive(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Takes back the last recorded move, but only with no pile held and more than the initial
	 * entry in the log, so the starting layout is never popped. The columns and slots are
	 * restored, moves drops by the entry's value (1 for a move, 0 for the start) and the cursor
	 * moves to the first non-empty slot; if all slots are empty the cursor stays where it is.
	 */
	public final void pause() {
		if (!this.busy && this.moveLog.moveCount > 1) {
			this.moveLog.restoreState(this.columns, this.slots);
			this.moves -= this.moveLog.peekMove();
			UndoManager undo = this.moveLog;
			undo.moveCount = undo.moveCount - 1;
			int filledSlot = 0;
			if ((filledSlot = this.findFilledSlot()) == -1) {
				return;
			}

			// Example: if slot 2 is the first non-empty slot, the offset is 2 slot spacings right
			// of slot 0.
			this.slotOffset = filledSlot * this.columnSpacing;
			this.cursorPos.x = this.slots[0].origin.x + this.slotOffset;
		}
	}

	/**
	 * Marks the game finished and clears blocked, which stops the clock and input.
	 */
	public final void resume() {
		this.finished = true;
		this.blocked = false;
	}

	public final boolean isFinished() {
		return this.started;
	}

	public final boolean isPaused() {
		return busy;
	}

	public final boolean isVisible() {
		return this.blocked;
	}

	/**
	 * Returns the count of committed moves, not the score field.
	 */
	public final int getScore() {
		return this.moves;
	}

	public final int getLevel() {
		// Returns score, the copy of moveLog.saveCount.
		return this.score;
	}

	/**
	 * Returns the clock text built in update().
	 */
	public final String getTitle() {
		return this.timeText;
	}

	/**
	 * Builds a new layout: column k (1 to 7) gets k cards, the last one dealt with the true flag.
	 * Slots 0 to 2 get seven cards each and slot 3 the rest, then the start is saved for undo.
	 */
	public final void release() {
		this.background = ImageLoader.sprites[5];
		this.cursorSprite = ImageLoader.sprites[9];
		this.board = new Deck(10, 10);
		// Eight equal gaps around seven card widths; a 240-pixel display with 30-pixel cards gives
		// (240 - 210) / 8 = 3.
		this.columnSpacing = (Display.width - ((Layer) this.background).getWidth() * 7) / 8;
		// Half the height of images[3], times 5/3; a height of 30 gives 15 * 5 / 3 = 25.
		int originY = (ImageLoader.images[3].getHeight() >> 1) * 5 / 3;
		// The vertical overlap between stacked cards, three tenths of a card height; a 40-pixel
		// card gives 12.
		int stackStep = ((Layer) this.background).getHeight() * 3 / 10;
		this.columns[0] = new PieceStack(1, this.columnSpacing, originY, stackStep);
		this.columns[0].push(this.board.dealRandom(true));
		// Each column sits one card width plus one gap to the right of the previous column's
		// origin.
		this.columns[1] = new PieceStack(2, this.columns[0].origin.x + ((Layer) this.background).getWidth() + this.columnSpacing, originY, ((Layer) this.background).getHeight() * 3 / 10);
		this.columns[1].push(this.board.dealRandom(false));
		this.columns[1].push(this.board.dealRandom(true));
		this.columns[2] = new PieceStack(3, this.columns[1].origin.x + ((Layer) this.background).getWidth() + this.columnSpacing, originY, ((Layer) this.background).getHeight() * 3 / 10);
		this.columns[2].push(this.board.dealRandom(false));
		this.columns[2].push(this.board.dealRandom(false));
		this.columns[2].push(this.board.dealRandom(true));
		this.columns[3] = new PieceStack(4, this.columns[2].origin.x + ((Layer) this.background).getWidth() + this.columnSpacing, originY, ((Layer) this.background).getHeight() * 3 / 10);
		this.columns[3].push(this.board.dealRandom(false));
		this.columns[3].push(this.board.dealRandom(false));
		this.columns[3].push(this.board.dealRandom(false));
		this.columns[3].push(this.board.dealRandom(true));
		this.columns[4] = new PieceStack(5, this.columns[3].origin.x + ((Layer) this.background).getWidth() + this.columnSpacing, originY, ((Layer) this.background).getHeight() * 3 / 10);
		this.columns[4].push(this.board.dealRandom(false));
		this.columns[4].push(this.board.dealRandom(false));
		this.columns[4].push(this.board.dealRandom(false));
		this.columns[4].push(this.board.dealRandom(false));
		this.columns[4].push(this.board.dealRandom(true));
		this.columns[5] = new PieceStack(6, this.columns[4].origin.x + ((Layer) this.background).getWidth() + this.columnSpacing, originY, ((Layer) this.background).getHeight() * 3 / 10);
		this.columns[5].push(this.board.dealRandom(false));
		this.columns[5].push(this.board.dealRandom(false));
		this.columns[5].push(this.board.dealRandom(false));
		this.columns[5].push(this.board.dealRandom(false));
		this.columns[5].push(this.board.dealRandom(false));
		this.columns[5].push(this.board.dealRandom(true));
		this.columns[6] = new PieceStack(7, this.columns[5].origin.x + ((Layer) this.background).getWidth() + this.columnSpacing, originY, ((Layer) this.background).getHeight() * 3 / 10);
		this.columns[6].push(this.board.dealRandom(false));
		this.columns[6].push(this.board.dealRandom(false));
		this.columns[6].push(this.board.dealRandom(false));
		this.columns[6].push(this.board.dealRandom(false));
		this.columns[6].push(this.board.dealRandom(false));
		this.columns[6].push(this.board.dealRandom(false));
		this.columns[6].push(this.board.dealRandom(true));
		originY = ((Layer) this.background).getHeight() / 5;
		// From here columnSpacing is the slot spacing, a quarter of a card width; the column gap
		// is no longer needed once the columns are placed.
		this.columnSpacing = ((Layer) this.background).getWidth() / 4;
		originY = ((Layer) this.background).getWidth() + this.columnSpacing * 3;
		// Centres the slot row, one card width plus three spacings wide; with 30-pixel cards the
		// spacing is 7, the row is 51 wide and slot 0 starts at centerX - 25.
		originY = Display.centerX - (originY >> 1);
		this.slots[0] = new PieceTower(1, originY, ((Layer) this.background).getHeight() / 5);
		this.slots[1] = new PieceTower(2, this.slots[0].origin.x + this.columnSpacing, ((Layer) this.background).getHeight() / 5);
		this.slots[2] = new PieceTower(3, this.slots[1].origin.x + this.columnSpacing, ((Layer) this.background).getHeight() / 5);
		this.slots[3] = new PieceTower(4, this.slots[2].origin.x + this.columnSpacing, ((Layer) this.background).getHeight() / 5);

		for (int i = 0; i < 7; ++i) {
			this.slots[0].push(this.board.dealRandom(false));
			this.slots[1].push(this.board.dealRandom(false));
			this.slots[2].push(this.board.dealRandom(false));
		}

		// the last slot takes whatever is left of the 52 cards
		int remaining = 52 - this.board.dealtCount;

		for (int i = 0; i < remaining; ++i) {
			this.slots[3].push(this.board.dealRandom(false));
		}

		this.slotOffset = 0;
		// The initial entry has move value 0, so undoing never subtracts it and pause() keeps it
		// as the base state.
		this.moveLog = new UndoManager(5, this.columns, this.slots);
		this.moveLog.pushMove(0);
		this.moveLog.saveState(this.columns, this.slots);
		this.cursorOffset = stackStep / 10;
		this.stepSize = stackStep;
		// The cursor starts on slot 0 in phase 1.
		this.cursorPos = new Point(this.slots[0].origin.x, this.slots[0].origin.y);
		this.phase = 1;
		this.columnIndex = 0;
		this.columnCount = 7;
		this.ready = true;
	}

	public final void update(long elapsed) {
		if (this.ready) {
			if (this.active) {
				if (!this.paused) {
					if (!this.blocked) {
						if (!this.finished) {
							this.tickMs += elapsed;
							// tickMs is reset to 0 rather than reduced by 1000, so any time past
							// the second is dropped.
							if (this.tickMs >= 1000) {
								this.tickMs = 0;
								++this.seconds;
								if (this.seconds == 60) {
									this.seconds = 0;
									++this.minutes;
								}

								// Seconds are not padded, so 1 minute 5 seconds reads "1:5".
								this.timeText = new StringBuffer().append("").append(this.minutes).append(":").append(this.seconds).toString();
							}

							this.score = this.moveLog.saveCount;
						}
					}
				}
			}
		}
	}

	/**
	 * Draws columns first, then slot tops from the last slot to the first, then the board, and the
	 * cursor last so it stays on top.
	 */
	public final void paint(Graphics g) {
		if (this.ready) {
			if (this.active) {
				for (int i = 0; i < this.columns.length; ++i) {
					this.columns[i].paint(g);
				}

				// only the top card of each slot is drawn
				for (int i = this.slots.length - 1; i >= 0; --i) {
					PieceTower tower = this.slots[i];
					if (tower.count > 0) {
						// A top card with state 0 is drawn with sprites[5], the sprite used as
						// background; others use sprites[4] with the card's deckIndex as frame.
						if (tower.pieces[tower.count - 1].state == 0) {
							((Layer) ImageLoader.sprites[5]).setPosition(tower.pieces[tower.count - 1].position.x, tower.pieces[tower.count - 1].position.y);
							ImageLoader.sprites[5].paint(g);
						} else {
							ImageLoader.sprites[4].setFrame(tower.pieces[tower.count - 1].deckIndex);
							((Layer) ImageLoader.sprites[4]).setPosition(tower.pieces[tower.count - 1].position.x, tower.pieces[tower.count - 1].position.y);
							ImageLoader.sprites[4].paint(g);
						}
					}
				}

				this.board.draw(g);
				if (!this.paused) {
					if (!this.finished) {
						this.cursorSprite.setFrame(this.cursorState);
						((Layer) this.cursorSprite).setPosition(this.cursorPos.x, this.cursorPos.y);
						this.cursorSprite.paint(g);
					}
				}
			}
		}
	}

	/**
	 * With select and nothing held, a descending run under the cursor is lifted, or else the first
	 * non-empty slot deals one card to each column; with a pile held, select drops it. The other
	 * keys move the cursor between the slot row and the columns.
	 */
	public final void handleInput() {
		if (this.ready) {
			if (this.active) {
				if (!this.finished) {
					if (KeyInput.isPressed(5) || KeyInput.isHeld(53)) {
						if (this.cursorState == 0) {
							int cursorX = this.cursorPos.x;
							int cursorY = this.cursorPos.y;
							int step = this.stepSize;
							// Lifting is tried only when no drag is already active.
							if (!this.board.dragActive) {
								for (int col = 0; col < this.columns.length; ++col) {
									PieceStack stack = this.columns[col];
									int pickX = cursorX + this.cursorOffset;
									int pickY = cursorY + this.cursorOffset;
									boolean picked = false;
									if (stack.count >= 1) {
										int hit = -1;
										// Scans from the top card down, so the topmost card under
										// the pick point is chosen.
										for (int p = stack.count - 1; p >= 0; --p) {
											if (stack.pieces[p].contains(pickX, pickY)) {
												hit = p;
												break;
											}
										}

										// only a run of descending ranks can be lifted
										boolean descending = true;
										// Example: ranks 9, 8, 7 from the hit card up pass the
										// check; 9, 7 fails and nothing is lifted.
										if (hit != -1 && hit < stack.count - 1) {
											for (int p = hit; p < stack.count - 1; ++p) {
												if (stack.pieces[p].rank - 1 != stack.pieces[p + 1].rank) {
													descending = false;
													break;
												}
											}
										}

										if (hit != -1 && descending) {
											// dragOrigin keeps where inside the hit card the pick
											// landed, so the new pile starts at the card's x and
											// one step below its y.
											this.board.dragOrigin.x = pickX - stack.pieces[hit].position.x;
											this.board.dragOrigin.y = pickY - stack.pieces[hit].position.y;
											// The pile keeps the source column's 1-based index so
											// a drop can find its source as index - 1.
											this.board.selectedPile = new PieceStack(stack.index, pickX - this.board.dragOrigin.x, pickY - this.board.dragOrigin.y + step, stack.stepY);
											int taken = 0;

											for (int p = hit; p < stack.count; ++p) {
												this.board.selectedPile.push(new Card(stack.pieces[p].id, stack.pieces[p].rank, stack.pieces[p].faceUp, stack.pieces[p].suit, stack.pieces[p].deckIndex, stack.pieces[p].state, stack.pieces[p].position.x, stack.pieces[p].position.y));
												++taken;
												// Each lifted card is copied into the pile and its
												// slot in the source is nulled before count is
												// reduced.
												stack.pieces[p] = null;
											}

											stack.count -= taken;
											if (stack.count < 1) {
												// An emptied column gets one card height of drop
												// area, so the empty-column test at drop time can
												// hit it.
												stack.areaHeight = ((Layer) ImageLoader.sprites[5]).getHeight();
											}
											picked = true;
										}
									}

									// Written for every column tried; the method returns at the
									// first column where a pile was lifted.
									this.board.dragActive = picked;
									if (picked) {
										this.cursorState = 1;
										this.busy = true;
										return;
									}
								}
							}

							if (step > 0) {
								boolean dealt = false;
								boolean hasEmptyColumn = false;

								for (int col = 0; col < this.columns.length; ++col) {
									if (this.columns[col].count == 0) {
										hasEmptyColumn = true;
										break;
									}
								}

								// Dealing is allowed only when every column holds a card and no
								// pile is held.
								if (!hasEmptyColumn && !this.busy) {
									int slot;
									if ((slot = this.findFilledSlot()) != -1) {
										if (this.slots[slot].contains(cursorX + this.cursorOffset, cursorY + this.cursorOffset)) {
											// The cursor moves one slot spacing past the dealing
											// slot; dealing from slot 0 puts it on slot 1.
											this.slotOffset = (slot + 1) * this.columnSpacing;
											this.cursorPos.x = this.slots[0].origin.x + this.slotOffset;
											dealt = true;
										}

										if (dealt) {
											// one card from the slot onto every column
											for (int col = 0; col < this.columns.length; ++col) {
												Card top;
												if ((top = this.slots[slot].topPiece()) != null) {
													this.columns[col].push(top);
													this.slots[slot].removeTop();
												}
											}

											for (int col = 0; col < this.columns.length; ++col) {
												// A column whose removeCompleted() returns 0 or more
												// has its new top flagged.
												if (this.columns[col].removeCompleted() >= 0) {
													this.columns[col].flagTop();
												}
											}

											this.moveLog.pushMove(1);
											this.moveLog.saveState(this.columns, this.slots);
											this.moves++;
											this.checkBoardFull();
											this.cursorState = 0;
											return;
										}
									}
								}
							}
						} else {
							this.cursorState = 0;
							int dropX = this.cursorPos.x;
							int dropY = this.cursorPos.y;
							boolean moved = false;
							if (this.board.dragActive) {
								boolean dropped = false;
								int target = -1;
								// Every column is tested; if more than one accepts, the last one
								// becomes the target.
								this.board.dropAt(dropX + this.cursorOffset, dropY + this.cursorOffset);

								for (int col = 0; col < this.columns.length; ++col) {
									PieceStack stack = this.columns[col];
									int x = dropX + this.cursorOffset;
									int y = dropY + this.cursorOffset;
									boolean accepts;
									// an empty column takes any pile, otherwise the top card must be one rank higher and of the same suit
									if (stack.count < 1) {
										if (x >= stack.origin.x && x <= stack.origin.x + stack.areaWidth && y >= stack.origin.y && y <= stack.origin.y + stack.areaHeight) {
											accepts = true;
										} else {
											accepts = false;
										}
									} else if (x >= stack.origin.x && x <= stack.origin.x + stack.areaWidth && y >= stack.origin.y && y <= stack.origin.y + stack.areaHeight && this.board.selectedPile.pieces[0].suit == stack.pieces[stack.count - 1].suit && this.board.selectedPile.pieces[0].rank + 1 == stack.pieces[stack.count - 1].rank) {
										accepts = true;
									} else {
										accepts = false;
									}

									if (accepts) {
										// Dropping onto its own column puts the pile back and
										// records no move.
										if (this.board.selectedPile.index - 1 == col) {
											this.columns[col].refillFlagged();
											this.snapCursorToColumn();
										} else {
											target = col;
											this.columns[col].refillFromSource();
											this.columns[this.board.selectedPile.index - 1].flagTop();
											moved = true;
										}

										dropped = true;
									}
								}

								// A drop nowhere returns the pile to its source column.
								if (!dropped) {
									this.columns[this.board.selectedPile.index - 1].refillFlagged();
									this.snapCursorToColumn();
								}

								if (target >= 0) {
									if (this.columns[target].removeCompleted() >= 0) {
										this.columns[target].flagTop();
									}
								}

								// Only a drop onto another column is logged and counted.
								if (moved) {
									this.moveLog.pushMove(1);
									this.moveLog.saveState(this.columns, this.slots);
									this.moves++;
								}

								// The held state is cleared whether or not the drop moved
								// anything.
								this.busy = false;
								this.checkBoardFull();
							}
						}
					} else if (!KeyInput.isPressed(1) && !KeyInput.isHeld(50)) {
						if (!KeyInput.isPressed(2) && !KeyInput.isHeld(56)) {
							// In phase 1 this re-snaps the cursor to its current slot; in phase 2
							// it moves to the next column, wrapping from 6 to 0.
							if (KeyInput.isPressed(4) || KeyInput.isHeld(54)) {
								if (this.phase == 1) {
									this.cursorPos.x = this.slots[0].origin.x + this.slotOffset;
									this.cursorPos.y = this.slots[0].origin.y;
								} else {
									++this.columnIndex;
									if (this.columnIndex == this.columnCount) {
										this.columnIndex = 0;
									}

									this.cursorPos.x = this.columns[this.columnIndex].origin.x;
									this.cursorPos.y = this.columns[this.columnIndex].origin.y;
									this.snapCursorToColumn();
								}

								this.moveCursor(this.cursorPos.x, this.cursorPos.y, this.stepSize);
							} else if (KeyInput.isPressed(3) || KeyInput.isHeld(52)) {
								if (this.phase == 1) {
									this.cursorPos.x = this.slots[0].origin.x + this.slotOffset;
									this.cursorPos.y = this.slots[0].origin.y;
								} else {
									--this.columnIndex;
									if (this.columnIndex == -1) {
										this.columnIndex = this.columnCount - 1;
									}

									this.cursorPos.x = this.columns[this.columnIndex].origin.x;
									this.cursorPos.y = this.columns[this.columnIndex].origin.y;
									this.snapCursorToColumn();
								}

								this.moveCursor(this.cursorPos.x, this.cursorPos.y, this.stepSize);
							}
						} else if (this.phase == 1) {
							this.phase = 2;
							this.cursorPos.x = this.columns[this.columnIndex].origin.x;
							this.cursorPos.y = this.columns[this.columnIndex].origin.y;
							this.snapCursorToColumn();
							this.moveCursor(this.cursorPos.x, this.cursorPos.y, this.stepSize);
						} else {
							// Steps down a column; if no flagged point lies one card height below
							// the new position, the cursor goes back to the slot row.
							this.cursorPos.y += this.stepSize;

							if (this.columns[this.columnIndex].findFlaggedPoint(this.cursorPos.x, this.cursorPos.y + ((Layer) ImageLoader.sprites[5]).getHeight()) == null) {
								this.phase = 1;
								this.cursorPos.x = this.slots[0].origin.x + this.slotOffset;
								this.cursorPos.y = this.slots[0].origin.y;
							}

							this.moveCursor(this.cursorPos.x, this.cursorPos.y, this.stepSize);
						}
					} else if (this.phase == 1) {
						this.phase = 2;
						this.cursorPos.x = this.columns[this.columnIndex].origin.x;
						this.cursorPos.y = this.columns[this.columnIndex].origin.y;
						this.snapCursorToColumn();
						this.moveCursor(this.cursorPos.x, this.cursorPos.y, this.stepSize);
					} else {
						// Steps up a column; if no flagged point is found at the new position, the
						// cursor goes back to the slot row.
						this.cursorPos.y -= this.stepSize;

						if (this.columns[this.columnIndex].findFlaggedPoint(this.cursorPos.x, this.cursorPos.y) == null) {
							this.phase = 1;
							this.cursorPos.x = this.slots[0].origin.x + this.slotOffset;
							this.cursorPos.y = this.slots[0].origin.y;
						}

						this.moveCursor(this.cursorPos.x, this.cursorPos.y, this.stepSize);
					}
				}
			}
		}
	}

	/**
	 * Every column is asked for a top point at the cursor and the last non-null answer wins;
	 * cursorPos is replaced by the returned Point, not changed in place.
	 */
	private void snapCursorToColumn() {
		for (int i = 0; i < this.columns.length; ++i) {
			Point top;
			if ((top = this.columns[i].findTopPoint(this.cursorPos.x, this.cursorPos.y)) != null) {
				this.cursorPos = top;
			}
		}

	}

	/**
	 * Moves the lifted or hinted pile along with the cursor, using the same offset as the hit
	 * tests; otherwise it does nothing.
	 */
	private void moveCursor(int x, int y, int stepY) {
		if (this.board.dragActive || this.board.hintActive) {
			this.board.moveSelection(x + this.cursorOffset, y + this.cursorOffset, stepY);
		}
	}

	/**
	 * Returns the lowest slot index holding any card, or -1 when all four are empty.
	 */
	private int findFilledSlot() {
		int found = -1;

		for (int i = 0; i < this.slots.length; ++i) {
			if (this.slots[i].count > 0) {
				found = i;
				break;
			}
		}

		return found;
	}

	/**
	 * Sets blocked when the columns hold fewer than two cards in total; it is never cleared here,
	 * only by exit() or resume().
	 */
	private void checkBoardFull() {
		int total = 0;
		boolean allEmpty = true;

		for (int i = 0; i < this.columns.length; ++i) {
			if (this.columns[i].count > 0) {
				allEmpty = false;
			}

			total += this.columns[i].count;
		}

		if (total < 2) {
			this.blocked = true;
		}

		if (allEmpty) {
			this.blocked = true;
		}

	}
}
