/*
 * Runs a card-style puzzle scene in which pieces dealt from a Deck into seven PieceStack columns
 * are moved with the keys onto four PieceTower rows until every tower is topped by a rank 12
 * piece. release deals the board, records the first undo snapshot in an UndoManager and sets
 * ready, and nothing in update, paint or handleInput runs before it; enter must also have set
 * active. handleInput walks the cursor between towers and columns, then picks up and drops pieces
 * through Deck's static dragActive, hintActive and selectedPile state. Each counted move adds 5
 * points and saves an undo snapshot, and pause steps one snapshot back.
 */
package sk.minotra.puzzle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ImageLoader;
import sk.minotra.input.KeyInput;
import sk.minotra.ui.Display;
import sk.minotra.ui.Point;

public final class PuzzleGame2 implements Scene {
	private boolean active;
	private boolean ready = false;
	private boolean paused = false;
	private boolean started = false;
	private boolean stopped = false;
	private boolean won = false;
	/**
	 * True from a successful pick-up until the matching drop; while it is set, pause will not
	 * undo, and isPaused reports it.
	 */
	private boolean busy = false;
	private Sprite background;
	private Sprite cursor;
	private Deck selection;
	private PieceStack[] columns = new PieceStack[7];
	private PieceTower[] rows = new PieceTower[4];
	private UndoManager board;
	private int moves = 0;
	private long seconds = 0L;
	private long minutes = 0L;
	private long millis = 0L;
	private java.lang.String timeText = "0:0";
	private int score = 0;

	/**
	 * Holds the gap between the seven columns first, then is overwritten with the gap between the
	 * four towers during release.
	 */
	private int spacing;
	private int offset = 15;
	private int step = 15;
	private Point cursorPos;
	/**
	 * 0 means nothing is held and 1 means a piece is held; the value also selects the cursor
	 * sprite frame in paint.
	 */
	private int mode = 0;
	/**
	 * 1 puts the cursor on the towers, indexed by rowIndex; 2 puts it on the columns, indexed by
	 * columnIndex.
	 */
	private int focus = 1;
	private int rowIndex = 0;
	private int columnIndex = 0;
	private int rowCount = 4;
	private int columnCount = 7;

	/**
	 * ready stays false here, so the scene stays inert until release deals a board.
	 */
	public PuzzleGame2() {
		ready = false;
		active = false;
	}

	public final void enter() {
		active = true;
		started = true;
	}

	/**
	 * Deals a new board through release, then zeroes the clock, score and state flags, so each
	 * call starts a fresh game.
	 */
	public final void exit() {
		release();
		this.millis = 0L;
		this.seconds = 0L;
		this.minutes = 0L;
		this.timeText = "0:0";
		this.score = 0;
		this.paused = false;
		this.stopped = false;
		this.won = false;
	}

	public final void setActive(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Restores the previous saved board into columns and rows and takes back that move's points;
	 * it does nothing while a piece is held or when moveCount is 1 or less.
	 */
	public final void pause() {
		if (!busy && board.moveCount > 1) {
			board.restoreState(columns, rows);
			score -= board.peekMove();
			board.moveCount--;
		}
	}

	/**
	 * Setting stopped freezes the clock, blocks input and hides the cursor.
	 */
	public final void resume() {
		stopped = true;
		won = false;
	}

	public final boolean isFinished() {
		return started;
	}

	public final boolean isPaused() {
		return busy;
	}

	public final boolean isVisible() {
		return won;
	}

	public final int getScore() {
		return score;
	}

	/**
	 * Reports moves, which update copies from board.saveCount.
	 */
	public final int getLevel() {
		return moves;
	}

	public final java.lang.String getTitle() {
		return timeText;
	}

	/**
	 * Also called by exit, so every new game gets a fresh Deck and new column, tower and undo
	 * objects.
	 */
	public final void release() {
		background = ImageLoader.sprites[5];
		cursor = ImageLoader.sprites[9];
		selection = new Deck(10, 10, (byte) 0);
		
		// Splits the width left after seven sprites into eight equal gaps; for example, width 240
		// with a 30-pixel sprite gives (240 - 210) / 8 = 3.
		spacing = (Display.width - background.getWidth() * 7) / 8;
		// For example, an image 60 high gives 30 * 5 / 3 = 50 with integer arithmetic.
		int top = (ImageLoader.images[3].getHeight() >> 1) * 5 / 3;
		// The vertical step between stacked pieces is 30% of the sprite height; a height of 40
		// gives 12.
		int pieceStep = background.getHeight() * 3 / 10;
		columns[0] = new PieceStack(1, spacing, top, pieceStep);
		columns[0].push(selection.dealRandom(true));
		
		// Each column sits one sprite width plus one gap to the right of the previous one.
		columns[1] = new PieceStack(2, columns[0].origin.x + background.getWidth() + spacing, top, pieceStep);
		columns[1].push(selection.dealRandom(false));
		columns[1].push(selection.dealRandom(true));
		columns[1].push(selection.dealRandom(true));
		columns[1].push(selection.dealRandom(true));
		columns[1].push(selection.dealRandom(true));
		columns[1].push(selection.dealRandom(true));
		
		columns[2] = new PieceStack(3, columns[1].origin.x + background.getWidth() + spacing, top, pieceStep);
		// From here on, column n (counting from 0) gets n pieces dealt with false and then five
		// dealt with true.
		columns[2].push(selection.dealRandom(false));
		columns[2].push(selection.dealRandom(false));
		columns[2].push(selection.dealRandom(true));
		columns[2].push(selection.dealRandom(true));
		columns[2].push(selection.dealRandom(true));
		columns[2].push(selection.dealRandom(true));
		columns[2].push(selection.dealRandom(true));
		
		columns[3] = new PieceStack(4, columns[2].origin.x + background.getWidth() + spacing, top, pieceStep);
		columns[3].push(selection.dealRandom(false));
		columns[3].push(selection.dealRandom(false));
		columns[3].push(selection.dealRandom(false));
		columns[3].push(selection.dealRandom(true));
		columns[3].push(selection.dealRandom(true));
		columns[3].push(selection.dealRandom(true));
		columns[3].push(selection.dealRandom(true));
		columns[3].push(selection.dealRandom(true));
		
		columns[4] = new PieceStack(5, columns[3].origin.x + background.getWidth() + spacing, top, pieceStep);
		columns[4].push(selection.dealRandom(false));
		columns[4].push(selection.dealRandom(false));
		columns[4].push(selection.dealRandom(false));
		columns[4].push(selection.dealRandom(false));
		columns[4].push(selection.dealRandom(true));
		columns[4].push(selection.dealRandom(true));
		columns[4].push(selection.dealRandom(true));
		columns[4].push(selection.dealRandom(true));
		columns[4].push(selection.dealRandom(true));
		
		columns[5] = new PieceStack(6, columns[4].origin.x + background.getWidth() + spacing, top, pieceStep);
		columns[5].push(selection.dealRandom(false));
		columns[5].push(selection.dealRandom(false));
		columns[5].push(selection.dealRandom(false));
		columns[5].push(selection.dealRandom(false));
		columns[5].push(selection.dealRandom(false));
		columns[5].push(selection.dealRandom(true));
		columns[5].push(selection.dealRandom(true));
		columns[5].push(selection.dealRandom(true));
		columns[5].push(selection.dealRandom(true));
		columns[5].push(selection.dealRandom(true));
		
		columns[6] = new PieceStack(7, columns[5].origin.x + background.getWidth() + spacing, top, pieceStep);
		columns[6].push(selection.dealRandom(false));
		columns[6].push(selection.dealRandom(false));
		columns[6].push(selection.dealRandom(false));
		columns[6].push(selection.dealRandom(false));
		columns[6].push(selection.dealRandom(false));
		columns[6].push(selection.dealRandom(false));
		columns[6].push(selection.dealRandom(true));
		columns[6].push(selection.dealRandom(true));
		columns[6].push(selection.dealRandom(true));
		columns[6].push(selection.dealRandom(true));
		columns[6].push(selection.dealRandom(true));
		
		int rowTop = background.getHeight() / 5;
		// With four towers the same formula uses five gaps; width 240 with a 30-pixel sprite gives
		// (240 - 120) / 5 = 24.
		spacing = (Display.width - background.getWidth() * 4) / 5;
		
		rows[0] = new PieceTower(1, spacing, rowTop);
		rows[1] = new PieceTower(2, rows[0].origin.x + background.getWidth() + spacing, rowTop);
		rows[2] = new PieceTower(3, rows[1].origin.x + background.getWidth() + spacing, rowTop);
		rows[3] = new PieceTower(4, rows[2].origin.x + background.getWidth() + spacing, rowTop);
		
		// Records a zero-point entry and a snapshot of the freshly dealt board as the base that
		// pause can return to.
		board = new UndoManager(5, columns, rows);
		board.pushMove(0);
		board.saveState(columns, rows);
		
		// The offset nudges the probe point inside a piece; a step of 12 gives an offset of 1.
		offset = pieceStep / 10;
		step = pieceStep;
		// The cursor always starts on the first tower with tower focus.
		cursorPos = new Point(rows[0].origin.x, rows[0].origin.y);
		focus = 1;
		rowIndex = 0;
		
		columnIndex = 0;
		rowCount = 4;
		columnCount = 7;
		
		ready = true;
	}

	/**
	 * The clock advances only when the game is set up, active, not paused, not won and not
	 * stopped.
	 */
	public final void update(long elapsedTime) {
		if (!ready) {
			return;
		}
		if (!active) {
			return;
		}
		if (paused) {
			return;
		}
		if (won) {
			return;
		}
		if (stopped) {
			return;
		}
		
		millis += elapsedTime;
		// millis is reset to 0 rather than reduced by 1000, so any time past the second is
		// dropped; 1040 accumulated becomes 0, not 40.
		if (millis >= 1000L) {
			millis = 0L;
			seconds += 1L;
			if (seconds == 60L) {
				seconds = 0L;
				minutes += 1L;
			}

			// Seconds are not zero-padded, so five seconds past one minute shows "1:5".
			timeText = (new StringBuffer()).append("").append(minutes).append(":").append(seconds).toString();
		}
		moves = board.saveCount;
	}

	/**
	 * Columns are drawn first, then towers, then Deck's static drawing, so later layers cover
	 * earlier ones.
	 */
	public final void paint(Graphics g) {
		if (!ready) {
			return;
		}
		if (!active) {
			return;
		}
		
		for (int i = 0; i < columns.length; ++i) {
			columns[i].paint(g);
		}
		
		for (int i = 0; i < rows.length; ++i) {
			rows[i].paintWithFrame(g, 1);
		}
		
		Deck.draw(g);
		
		if (!paused && !stopped) {
			cursor.setFrame(mode);
			cursor.setPosition(cursorPos.x, cursorPos.y);
			cursor.paint(g);
		}
	}

	/**
	 * Each branch accepts either an isPressed code or an isHeld code, and only the first matching
	 * branch runs per call.
	 */
	public final void handleInput() {
		if (!ready) {
			return;
		}
		if (!active) {
			return;
		}
		if (stopped) {
			return;
		}
		
		if (KeyInput.isPressed(5) || KeyInput.isHeld(53)) {
			if (mode == 0) {
				// nothing held yet: try to pick up from a column, then from a tower
				int cursorX = cursorPos.x;
				int cursorY = cursorPos.y;
				// Columns are tried before towers, and the assignment stores the pick result
				// straight into Deck.dragActive; the first success returns.
				if (!Deck.dragActive) {
					for (int i = 0; i < columns.length; ++i) {
						if (Deck.dragActive = columns[i].pickUp(cursorX + offset, cursorY + offset, step)) {
							mode = 1;
							busy = true;
							return;
						}
					}
				}
				if (!Deck.hintActive) {
					for (int i = 0; i < rows.length; ++i) {
						if (Deck.hintActive = rows[i].pickUpTop(cursorX + offset, cursorY + offset, step)) {
							mode = 1;
							busy = true;
							return;
						}
					}
				}
			} else {
				// drop whatever is held at the cursor
				mode = 0;
				int cursorX = cursorPos.x;
				int cursorY = cursorPos.y;
				boolean moved = false;
				
				// A piece taken from a column: in the same loop, column i and tower i (while i is
				// below 4) are both tested.
				if (Deck.dragActive) {
					boolean handled = false;
					Deck.dropAt(cursorX + offset, cursorY + offset);
					
					for (int i = 0; i < columns.length; ++i) {
						if (columns[i].canDropSameGroup(cursorX + offset, cursorY + offset)) {
							// selectedPile.index is 1-based, matching the numbers passed to the
							// constructors, so index - 1 is the array slot; dropping back on the
							// source column restores it without counting a move.
							if (Deck.selectedPile.index - 1 == i) {
								columns[i].refillFlagged();
								snapCursor();
								handled = true;
							} else {
								columns[i].refillFromSource();
								columns[Deck.selectedPile.index - 1].flagTop();
								moved = true;
								handled = true;
							}
						}
						// Only a single piece (count below 2) may be placed on a tower, and the
						// source column then has its new top flagged.
						if (Deck.selectedPile.count < 2 && i < rows.length && rows[i].canLandOn(cursorX + offset, cursorY + offset)) {
							rows[i].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
							columns[Deck.selectedPile.index - 1].flagTop();
							moved = true;
							handled = true;
						}
					}
					// A drop that matched no target puts the pieces back on their source column.
					if (!handled) {
						columns[Deck.selectedPile.index - 1].refillFlagged();
						snapCursor();
					}
					// Each counted move adds 5 points and saves an undo snapshot, so pause can
					// later subtract exactly what was added.
					if (moved) {
						board.pushMove(5);
						board.saveState(columns, rows);
						score += 5;
					}
					
					busy = false;
					checkSolved();
					return;
				}

				// A piece taken from a tower can go to another tower, or back to its own tower
				// through pushFromHand, which is not counted as a move.
				if (Deck.hintActive) {
					Deck.dropAt(cursorX + offset, cursorY + offset);
					boolean handled = false;
					
					for (int i = 0; i < columns.length; ++i) {
						if (i < rows.length && rows[i].canLandOn(cursorX + offset, cursorY + offset)) {
							if (Deck.selectedPile.index - 1 == i) {
								rows[i].pushFromHand();
								handled = true;
							} else {
								rows[i].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
								moved = true;
								handled = true;
							}
						}
						
						if (columns[i].canDropSameGroup(cursorX + offset, cursorY + offset)) {
							columns[i].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
							moved = true;
							handled = true;
						}
					}
					if (!handled) {
						rows[Deck.selectedPile.index - 1].pushFromHand();
					}
					if (moved) {
						board.pushMove(5);
						board.saveState(columns, rows);
						score += 5;
					}
					
					busy = false;
					checkSolved();
					return;
				}
			}
		} else if (KeyInput.isPressed(1) || KeyInput.isHeld(50)) {
			// Going up from the towers enters the current column; inside a column, going up past
			// the last flagged point returns to the towers.
			if (focus == 1) {
				focus = 2;
				cursorPos.x = columns[columnIndex].origin.x;
				cursorPos.y = columns[columnIndex].origin.y;
				snapCursor();
			} else {
				cursorPos.y -= step;
				if (columns[columnIndex].findFlaggedPoint(cursorPos.x, cursorPos.y) == null) {
					focus = 1;
					cursorPos.x = rows[rowIndex].origin.x;
					cursorPos.y = rows[rowIndex].origin.y;
				}
			}

			highlight(cursorPos.x, cursorPos.y, step);
		} else if (KeyInput.isPressed(2) || KeyInput.isHeld(56)) {
			if (focus == 1) {
				focus = 2;
				cursorPos.x = columns[columnIndex].origin.x;
				cursorPos.y = columns[columnIndex].origin.y;
				snapCursor();
			} else {
				cursorPos.y += step;
				// The down check probes one sprite height below the new position, so the cursor
				// leaves the column once nothing flagged lies beneath it.
				if (columns[columnIndex].findFlaggedPoint(cursorPos.x, cursorPos.y + ImageLoader.sprites[5].getHeight()) == null) {
					focus = 1;
					cursorPos.x = rows[rowIndex].origin.x;
					cursorPos.y = rows[rowIndex].origin.y;
				}
			}
			
			highlight(cursorPos.x, cursorPos.y, step);
		} else if (KeyInput.isPressed(4) || KeyInput.isHeld(54)) {
			// Moving right wraps from the last tower or column back to index 0.
			if (focus == 1) {
				rowIndex++;
				if (rowIndex == rowCount) {
					rowIndex = 0;
				}
				cursorPos.x = rows[rowIndex].origin.x;
				cursorPos.y = rows[rowIndex].origin.y;
			} else {
				columnIndex++;
				if (columnIndex == columnCount) {
					columnIndex = 0;
				}
				cursorPos.x = columns[columnIndex].origin.x;
				cursorPos.y = columns[columnIndex].origin.y;
				snapCursor();
			}
			highlight(cursorPos.x, cursorPos.y, step);
			
		} else if (KeyInput.isPressed(3) || KeyInput.isHeld(52)) {
			// Moving left wraps from index 0 to the last tower or column.
			if (focus == 1) {
				--rowIndex;
				if (rowIndex == -1) {
					rowIndex = rowCount - 1;
				}
				cursorPos.x = rows[rowIndex].origin.x;
				cursorPos.y = rows[rowIndex].origin.y;
			} else {
				--columnIndex;
				if (columnIndex == -1) {
					columnIndex = columnCount - 1;
				}
				cursorPos.x = columns[columnIndex].origin.x;
				cursorPos.y = columns[columnIndex].origin.y;
				snapCursor();
			}
			
			highlight(cursorPos.x, cursorPos.y, step);
		}
	}

	/**
	 * Every column is tried, so if more than one returns a point, the last column in the array
	 * wins.
	 */
	private void snapCursor() {
		for (int i = 0; i < columns.length; ++i) {
			Point top;
			if ((top = columns[i].findTopPoint(cursorPos.x, cursorPos.y)) != null) {
				cursorPos = top;
			}
		}

	}

	/**
	 * The held selection follows the cursor only while something is being dragged from a column or
	 * tower.
	 */
	private void highlight(int x, int y, int step) {
		if (!Deck.dragActive && !Deck.hintActive) {
			return;
		}
		Deck.moveSelection(x + offset, y + offset, step);
	}

	// won once every tower is topped by a rank 12 piece
	private void checkSolved() {
		// The four null checks run first, so an empty tower ends the test before rank is read.
		if (rows[0].topPiece() != null && rows[1].topPiece() != null && rows[2].topPiece() != null && rows[3].topPiece() != null && rows[0].topPiece().rank == 12
				&& rows[1].topPiece().rank == 12 && rows[2].topPiece().rank == 12 && rows[3].topPiece().rank == 12) {
			won = true;
		}
	}
}
