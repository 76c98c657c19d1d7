/*
 * Runs a solitaire-style puzzle scene. release deals seven stacked rows from a Deck and builds
 * four tower slots. handleInput moves a cursor between slots and rows and picks up or drops pieces
 * through the static selection state held in Deck. update advances a minute:second clock, and
 * paint draws rows, slots, the Deck and the cursor. Each scoring move is recorded in an
 * UndoManager, which pause rolls back one move at a time. update, paint and handleInput do nothing
 * until ready (set at the end of release) and started (set by enter) are both true, so release or
 * exit must run before the scene is used.
 */
package sk.minotra.puzzle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ImageLoader;
import sk.minotra.input.KeyInput;
import sk.minotra.ui.Display;
import sk.minotra.ui.Point;

public final class GameBoard implements Scene {
	/**
	 * ready gates all per-frame work until release has built the board. paused stops the clock and
	 * hides the cursor. stopped does the same and also blocks input. solved is set only by
	 * checkSolved.
	 */
	private boolean started, ready = false, paused = false, finished = false, stopped = false, solved = false;
	/**
	 * True from a successful pick-up until the next drop; pause will not undo while it is set, and
	 * isPaused reports it.
	 */
	private boolean dragging = false;
	private Sprite cellSprite, cursorSprite;
	private Deck pattern;
	private PieceStack[] rows = new PieceStack[7];
	private PieceTower[] slots = new PieceTower[4];
	private UndoManager scorer;
	/**
	 * spacing is reused: release first fills it with the gap between rows, then overwrites it with
	 * the gap between slots. cursorOffset and stepSize are replaced in release.
	 */
	private int progress = 0, spacing, cursorOffset = 15, stepSize = 15;
	private Point cursor;
	private long seconds = 0, minutes = 0, elapsedMs = 0;
	private String timeText = "0:0";
	private int score = 0;
	/**
	 * mode is also used as the cursor sprite's frame index in paint.
	 */
	private int mode = 0; // 0 = pick, 1 = drop target
	private int phase = 1; // 1 = tower, 2 = row
	private int slotIndex = 0, rowIndex = 0, slotCount = 4, rowCount = 7;

	public GameBoard() {
		ready = false;
		started = false;
	}

	public final void enter() {
		// Enables update, paint and input; finished is set here too, so isFinished returns true
		// from now on.
		started = true;
		finished = true;

	}

	public final void exit() {
		// Deals a fresh board, then zeroes the clock, score and flags; started is left as it was.
		release();
		elapsedMs = 0;
		seconds = 0;
		minutes = 0;
		timeText = "0:0";
		score = 0;
		paused = false;
		stopped = false;
		solved = false;
	}

	@Override
	public final void setActive(boolean active) {
		// Passing true stops the clock and hides the cursor, but input is still handled.
		paused = active;
	}

	public final void pause() {
		// Undoes one scoring move: restores the saved layout, subtracts that move's points and
		// lowers the move count. The count must exceed 1, and no piece may be held.
		if (!dragging && scorer.moveCount > 1) {
			scorer.restoreState(rows, slots);
			int delta = scorer.peekMove();
			score = score - delta;
			scorer.moveCount--;

		}
	}

	public final void resume() {
		// Sets stopped, which freezes the clock, blocks input and hides the cursor, and clears
		// solved.
		stopped = true;
		solved = false;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final boolean isPaused() {
		return dragging;
	}

	public final boolean isVisible() {
		return solved;
	}

	public final int getScore() {
		return score;
	}

	public final int getLevel() {
		return progress;
	}

	public final String getTitle() {
		return timeText;
	}

	public final void release() {
		cellSprite = ImageLoader.sprites[5];
		cursorSprite = ImageLoader.sprites[9];

		// Deck the rows are dealt from
		pattern = new Deck(10, 10, (byte) 0);
		// Seven cells share the width with eight equal gaps, e.g. width 240 and cell 26 give (240
		// - 182) / 8 = 7.
		spacing = (Display.width - (cellSprite.getWidth() * 7)) / 8;
		// Integer math, e.g. an image height of 60 gives 30 * 5 / 3 = 50.
		int pileY = (ImageLoader.images[3].getHeight() >> 1) * 5 / 3;
		// Vertical offset between stacked pieces, e.g. a cell height of 30 gives 9.
		int pileStagger = cellSprite.getHeight() * 3 / 10;

		// 7 rows: row 0 gets 1 face-up piece, row n gets n face-down pieces
		// under 5 face-up ones
		rows[0] = new PieceStack(1, spacing, pileY, pileStagger);
		rows[0].push(pattern.dealRandom(true)); // 1 face-up

		// Each row starts one cell width plus a gap right of the previous row's origin, so rows
		// must be built in order. In all, 52 pieces are dealt across the seven rows.
		rows[1] = new PieceStack(2, rows[0].origin.x + cellSprite.getWidth() + spacing, pileY, pileStagger);
		rows[1].push(pattern.dealRandom(false)); // 1 face-down
		rows[1].push(pattern.dealRandom(true)); // 5 face-up
		rows[1].push(pattern.dealRandom(true));
		rows[1].push(pattern.dealRandom(true));
		rows[1].push(pattern.dealRandom(true));
		rows[1].push(pattern.dealRandom(true));

		rows[2] = new PieceStack(3, rows[1].origin.x + cellSprite.getWidth() + spacing, pileY, pileStagger);
		rows[2].push(pattern.dealRandom(false)); // 2 face-down
		rows[2].push(pattern.dealRandom(false));
		rows[2].push(pattern.dealRandom(true)); // 5 face-up
		rows[2].push(pattern.dealRandom(true));
		rows[2].push(pattern.dealRandom(true));
		rows[2].push(pattern.dealRandom(true));
		rows[2].push(pattern.dealRandom(true));

		rows[3] = new PieceStack(4, rows[2].origin.x + cellSprite.getWidth() + spacing, pileY, pileStagger);
		rows[3].push(pattern.dealRandom(false)); // 3 face-down
		rows[3].push(pattern.dealRandom(false));
		rows[3].push(pattern.dealRandom(false));
		rows[3].push(pattern.dealRandom(true)); // 5 face-up
		rows[3].push(pattern.dealRandom(true));
		rows[3].push(pattern.dealRandom(true));
		rows[3].push(pattern.dealRandom(true));
		rows[3].push(pattern.dealRandom(true));

		rows[4] = new PieceStack(5, rows[3].origin.x + cellSprite.getWidth() + spacing, pileY, pileStagger);
		rows[4].push(pattern.dealRandom(false)); // 4 face-down
		rows[4].push(pattern.dealRandom(false));
		rows[4].push(pattern.dealRandom(false));
		rows[4].push(pattern.dealRandom(false));
		rows[4].push(pattern.dealRandom(true)); // 5 face-up
		rows[4].push(pattern.dealRandom(true));
		rows[4].push(pattern.dealRandom(true));
		rows[4].push(pattern.dealRandom(true));
		rows[4].push(pattern.dealRandom(true));

		rows[5] = new PieceStack(6, rows[4].origin.x + cellSprite.getWidth() + spacing, pileY, pileStagger);
		rows[5].push(pattern.dealRandom(false)); // 5 face-down
		rows[5].push(pattern.dealRandom(false));
		rows[5].push(pattern.dealRandom(false));
		rows[5].push(pattern.dealRandom(false));
		rows[5].push(pattern.dealRandom(false));
		rows[5].push(pattern.dealRandom(true)); // 5 face-up
		rows[5].push(pattern.dealRandom(true));
		rows[5].push(pattern.dealRandom(true));
		rows[5].push(pattern.dealRandom(true));
		rows[5].push(pattern.dealRandom(true));

		rows[6] = new PieceStack(7, rows[5].origin.x + cellSprite.getWidth() + spacing, pileY, pileStagger);
		rows[6].push(pattern.dealRandom(false)); // 6 face-down
		rows[6].push(pattern.dealRandom(false));
		rows[6].push(pattern.dealRandom(false));
		rows[6].push(pattern.dealRandom(false));
		rows[6].push(pattern.dealRandom(false));
		rows[6].push(pattern.dealRandom(false));
		rows[6].push(pattern.dealRandom(true)); // 5 face-up
		rows[6].push(pattern.dealRandom(true));
		rows[6].push(pattern.dealRandom(true));
		rows[6].push(pattern.dealRandom(true));
		rows[6].push(pattern.dealRandom(true));

		// 4 foundation slots
		int foundT = (cellSprite.getHeight() / 5);
		// Four slots share the width with five gaps, e.g. (240 - 104) / 5 = 27.
		spacing = (Display.width - (cellSprite.getWidth() << 2)) / 5;
		slots[0] = new PieceTower(1, spacing, foundT);
		slots[1] = new PieceTower(2, slots[0].origin.x + cellSprite.getWidth() + spacing, foundT);
		slots[2] = new PieceTower(3, slots[1].origin.x + cellSprite.getWidth() + spacing, foundT);
		slots[3] = new PieceTower(4, slots[2].origin.x + cellSprite.getWidth() + spacing, foundT);

		// The zero-point move and the initial layout are recorded before any player move.
		scorer = new UndoManager(5, rows, slots);
		scorer.pushMove(0);
		scorer.saveState(rows, slots);

		// Integer division, e.g. a stagger of 9 gives an offset of 0. stepSize equals the stagger,
		// so up and down move one stacked piece.
		cursorOffset = pileStagger / 10;
		stepSize = pileStagger;
		cursor = new Point(slots[0].origin.x, slots[0].origin.y);
		phase = 1;
		slotIndex = 0;
		rowIndex = 0;
		slotCount = 4;
		rowCount = 7;

		ready = true;

	}

	public final void update(long delta) {
		if (!ready)
			return;
		if (!started) {
			return;
		}
		if (paused)
			return;
		if (solved)
			return;
		if (stopped != false)
			return;
		// When 1000 ms is reached the count resets to 0 instead of carrying, e.g. 990 + 30 = 1020
		// becomes 0.
		elapsedMs += delta;
		if (elapsedMs >= 1000) {
			elapsedMs = 0;
			seconds++;
			if (seconds == 60) {
				seconds = 0;
				minutes++;
			}
			// Fields are not zero-padded, e.g. one minute five seconds shows as "1:5".
			timeText = new StringBuffer().append("").append(minutes).append(":").append(seconds).toString();
		}

		// Exposed through getLevel.
		progress = scorer.saveCount;
	}

	public final void paint(Graphics g) {
		if (!ready)
			return;
		if (!started) {
			return;
		}

		// Rows, then slots, then the Deck, so each later layer covers the earlier ones; the cursor
		// is drawn last, only when neither paused nor stopped.
		for (int i = 0; i < rows.length; i++) {
			rows[i].paint(g);
		}

		for (int i = 0; i < slots.length; i++) {
			slots[i].paintWithFrame(g, 1);
		}
		Deck.draw(g);

		if (paused || stopped)
			return;

		cursorSprite.setFrame(mode);
		cursorSprite.setPosition(cursor.x, cursor.y);
		cursorSprite.paint(g);

	}

	public final void handleInput() {
		if ((!ready))
			return;
		if ((!started))
			return;
		if (stopped != false)
			return;

		// Input handling (keyboard)
		if (KeyInput.isPressed(5) || KeyInput.isHeld('5')) {
			int cachedMode = mode;
			int cachedCursorX = cursor.x;
			int cachedCursorY = cursor.y;
			int cachedStepSize = stepSize;

			// Mode 0 tries a pick-up at the cursor; any other mode tries a drop and returns to
			// mode 0.
			if (cachedMode == 0) {
				int cursorCheckX = cachedCursorX;
				int cursorCheckY = cachedCursorY;
				int rowStep = cachedStepSize;

				// Check if pressed on sorting piles
				if (!Deck.dragActive) {
					for (int i = 0; i < rows.length; i++) {
						// Rows are tried first, and the first row that accepts the pick-up ends
						// the method. A pick-up from a slot sets hintActive instead.
						Deck.dragActive = rows[i].pickUp(cursorCheckX + cursorOffset, cursorCheckY + cursorOffset, rowStep);
						if (Deck.dragActive) {
							mode = 1;
							dragging = true;
							return;
						}
					}
				}
				// Check if pressed on foundation slots
				if (!Deck.hintActive) {
					for (int i = 0; i < slots.length; i++) {
						Deck.hintActive = slots[i].pickUpTop(cursorCheckX + cursorOffset, cursorCheckY + cursorOffset, rowStep);
						if (Deck.hintActive) {
							mode = 1;
							dragging = true;
							return;
						}
					}
				}
			} else {
				mode = 0;
				int cursorCheckX = cursor.x;
				int cursorCheckY = cursor.y;
				if (Deck.dragActive) {
					boolean placed = false;
					boolean scored = false;

					Deck.dropAt(cursorCheckX + cursorOffset, cursorCheckY + cursorOffset);

					// Try dropping on piles
					for (int i = 0; i < rows.length; i++) {
						if (rows[i].canDropHere(cursorCheckX + cursorOffset, cursorCheckY + cursorOffset)) {
							// Selection indices are 1-based, matching the rows' constructor
							// indices. Dropping back on the source row just restores it without
							// scoring. Any other row takes the pieces, and the source row's top is
							// flagged.
							if ((Deck.selectedPile.index - 1) == i) {
								rows[i].refillFlagged();
								alignCursor();
								placed = true;
							} else {
								rows[i].refillFromSource();
								rows[Deck.selectedPile.index - 1].flagTop();
								scored = true;
								placed = true;
							}
						}

						// Try dropping on foundation slots
						if (Deck.selectedPile.count < 2 && i < slots.length) {
							if (slots[i].canLandOn(cursorCheckX + cursorOffset, cursorCheckY + cursorOffset)) {
								slots[i].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
								rows[Deck.selectedPile.index - 1].flagTop();
								scored = true;
								placed = true;
							}
						}
					}

					// A drop that landed nowhere puts the pieces back on their source row.
					if (!placed) {
						rows[Deck.selectedPile.index - 1].refillFlagged();
						alignCursor();
					}
					// Each move to a different stack is worth 5; it is recorded and the layout
					// saved so pause can undo it.
					if (scored) {
						scorer.pushMove(5);
						scorer.saveState(rows, slots);
						score += 5;
					}
					dragging = false;
					checkSolved();
				} else if (Deck.hintActive) {
					boolean placed = false;
					boolean scored = false;

					Deck.dropAt(cursorCheckX + cursorOffset, cursorCheckY + cursorOffset);

					// Try dropping on foundation slots
					for (int i = 0; i < rows.length; i++) {
						if (i < slots.length && slots[i].canLandOn(cursorCheckX + cursorOffset, cursorCheckY + cursorOffset)) {
							if ((Deck.selectedPile.index - 1) == i) {
								slots[i].pushFromHand();
								placed = true;
							} else {
								slots[i].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
								scored = true;
								placed = true;
							}
						}
						// Try dropping on piles
						if (rows[i].canDropHere(cursorCheckX + cursorOffset, cursorCheckY + cursorOffset)) {
							rows[i].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
							scored = true;
							placed = true;
						}
					}

					// Otherwise the piece returns to the slot it came from.
					if (!placed) {
						slots[Deck.selectedPile.index - 1].pushFromHand();
					}
					if (scored) {
						scorer.pushMove(5);
						scorer.saveState(rows, slots);
						score += 5;
					}
					dragging = false;
					checkSolved();
				}
			}
		} else if (KeyInput.isPressed(1) || KeyInput.isHeld('2')) {
			// The first press in slot phase enters the current row. Later presses climb one
			// stagger step, and if no flagged piece is found there the cursor returns to the
			// current slot.
			if (phase == 1) {
				phase = 2;
				cursor.x = rows[rowIndex].origin.x;
				cursor.y = rows[rowIndex].origin.y;
				alignCursor();
			} else {
				cursor.y -= stepSize;
				if (rows[rowIndex].findFlaggedPoint(cursor.x, cursor.y) == null) {
					phase = 1;
					cursor.x = slots[slotIndex].origin.x;
					cursor.y = slots[slotIndex].origin.y;
				}
			}
			highlightCursor(cursor.x, cursor.y, stepSize);
		} else if (KeyInput.isPressed(2) || KeyInput.isHeld('8')) {
			if (phase == 1) {
				phase = 2;
				cursor.x = rows[rowIndex].origin.x;
				cursor.y = rows[rowIndex].origin.y;
				alignCursor();
			} else {
				cursor.y += stepSize;
				// Probes one cell height below the cursor, so stepping past the last piece of a
				// row returns to the slot phase.
				Point p = rows[rowIndex].findFlaggedPoint(cursor.x, cursor.y + ImageLoader.sprites[5].getHeight());
				if (p == null) {
					phase = 1;
					cursor.x = slots[slotIndex].origin.x;
					cursor.y = slots[slotIndex].origin.y;
				}
			}
			highlightCursor(cursor.x, cursor.y, stepSize);
		} else if (KeyInput.isPressed(4) || KeyInput.isHeld('6')) {
			if (phase == 1) {
				// Wraps around, e.g. slotIndex 3 becomes 4, which equals slotCount, so it resets
				// to 0.
				slotIndex++;
				if (slotIndex == slotCount) {
					slotIndex = 0;
				}
				cursor.x = slots[slotIndex].origin.x;
				cursor.y = slots[slotIndex].origin.y;
			} else {
				rowIndex++;
				if (rowIndex == rowCount) {
					rowIndex = 0;
				}
				cursor.x = rows[rowIndex].origin.x;
				cursor.y = rows[rowIndex].origin.y;
				alignCursor();
			}
			highlightCursor(cursor.x, cursor.y, stepSize);
		} else if (KeyInput.isPressed(3) || KeyInput.isHeld('4')) {
			if (phase == 1) {
				// Wraps backwards, e.g. -1 becomes slotCount - 1 = 3, or rowCount - 1 = 6 for
				// rows.
				slotIndex--;
				if (slotIndex == -1) {
					slotIndex = slotCount - 1;
				}
				cursor.x = slots[slotIndex].origin.x;
				cursor.y = slots[slotIndex].origin.y;
			} else {
				rowIndex--;
				if (rowIndex == -1) {
					rowIndex = rowCount - 1;
				}
				cursor.x = rows[rowIndex].origin.x;
				cursor.y = rows[rowIndex].origin.y;
				alignCursor();
			}
			highlightCursor(cursor.x, cursor.y, stepSize);
		}
	}

	// Snap the cursor to the point a row reports for the current cursor position
	private void alignCursor() {
		Point p;
		// Every row is checked and a later match overrides an earlier one; cursor becomes the
		// returned Point itself.
		for (int i = 0; i < rows.length; i++) {
			p = rows[i].findTopPoint(cursor.x, cursor.y);
			if (p != null)
				cursor = p;
		}
	}

	private void highlightCursor(int cursorX, int cursorY, int stepSize) {
		// Without a held selection there is nothing to move with the cursor.
		if (!Deck.dragActive && !Deck.hintActive)
			return;
		Deck.moveSelection(cursorX + cursorOffset, cursorY + cursorOffset, stepSize);
	}

	/** Win condition: the top piece of all 4 slots has rank 12 */
	private void checkSolved() {
		// An empty slot has no top piece, so the rank test is skipped to avoid reading null.
		if (slots[0].topPiece() == null || slots[1].topPiece() == null || slots[2].topPiece() == null || slots[3].topPiece() == null)
			return;
		if (slots[0].topPiece().rank == 12 && slots[1].topPiece().rank == 12 && slots[2].topPiece().rank == 12 && slots[3].topPiece().rank == 12) {
			solved = true;
		}
	}
}
