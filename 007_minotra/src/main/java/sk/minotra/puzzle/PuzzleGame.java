package sk.minotra.puzzle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ImageLoader;
import sk.minotra.input.KeyInput;
import sk.minotra.ui.Display;
import sk.minotra.ui.Point;

/**
 * Main game scene for the puzzle mode.
 */
public final class PuzzleGame
implements Scene {

	/** Becomes true once release() has run. */
	private boolean			ready = false;
	/** Set by enter(); gates updating and painting. */
	private boolean			running;
	/** Paused state. */
	private boolean			paused = false;
	/** Set together with running by enter(). */
	private boolean			started = false;
	/** Clock and input are stopped; the cursor is hidden. */
	private boolean			stopped = false;
	/** All four foundations show a rank-12 card on top — level solved. */
	private boolean			complete = false;
	/** A card is currently lifted; waiting for the player to drop it. */
	private boolean			placed = false;
	/** Runtime for the current game. */
	private long			seconds;
	private long			minutes;
	/**
	 * Milliseconds since the last whole second; always below 1000 after update().
	 */
	private long			millis = 0L;
	/** Formatted "M:S" runtime string. */
	private String			timeText = "0:0";
	/** Current run's score; raised by each move, lowered on undo. */
	private int				score = 0;

	/**
	 * Nothing is dealt until release() runs.
	 */
	public PuzzleGame() {
		ready = false;
		running = false;
	}

	//////////////////////////////////////////////////////////////////////

	public final void enter()
	{
		running = true;
		started = true;
	}

	//////////////////////////////////////////////////////////////////////

	/** Restart with a fresh random shuffle. */
	public final void exit()
	{
		// Deals first, then clears clock, score and flags. running and started keep their values.
		release();
		
		millis = 0L;
		seconds = 0;
		minutes = 0;
		timeText = "0:0";
		score = 0;
		paused = false;
		stopped = false;
		complete = false;
	}
	
	//////////////////////////////////////////////////////////////////////

	public final void setActive(boolean paramBoolean)
	{
		paused = paramBoolean;
	}

	//////////////////////////////////////////////////////////////////////

	/** Undo last player move. */
	public final void pause()
	{
		// Undo works only while nothing is lifted and at least one move follows the baseline. It
		// removes the points that move added; each drop records 5.
		if (!placed && board.moveCount > 1)
		{
			board.restoreState(columns, rows);
			score -= board.peekMove();
			board.moveCount--;
			
			updateRemaining();
		}
	}

	//////////////////////////////////////////////////////////////////////

	/** Stops the clock and input. */
	public final void resume()
	{
		// From here update() and handleInput() do nothing and the cursor is hidden.
		stopped = true;
		complete = false;
	}

	//////////////////////////////////////////////////////////////////////

	public final boolean isFinished()
	{
		// Reports started, which enter() sets.
		return started;
	}

	//////////////////////////////////////////////////////////////////////

	public final boolean isPaused()
	{
		// True while cards are lifted.
		return placed;
	}

	//////////////////////////////////////////////////////////////////////

	public final boolean isVisible()
	{
		// True once checkComplete() has found the level solved.
		return complete;
	}

	//////////////////////////////////////////////////////////////////////

	public final int getScore()
	{
		return score;
	}

	//////////////////////////////////////////////////////////////////////

	/** Save count of the undo manager. */
	public final int getLevel()
	{
		return count;
	}

	/** Formatted runtime string. */
	public final String getTitle()
	{
		return timeText;
	}

	//////////////////////////////////////////////////////////////////////

	/** Deal a fresh puzzle: 52 cards into eight columns, then build the cells, foundations and undo history. */
	public final void release()
	{
		background = ImageLoader.sprites[5];
		cursorSprite = ImageLoader.sprites[9];
		pieces = new Deck(10, 10, (byte) 0);
		// Eight slots and nine gaps share the screen width: e.g. width 240 and slot width 25 give
		// (240 - 200) / 9 = 4. A result of zero or less is raised to 1.
		gap = (Display.width - ((Layer) background).getWidth() * 8) / 9;
		// Half the height of images[3] times 5/3, e.g. height 30 gives 15 * 5 / 3 = 25. It is
		// passed as each column's third argument.
		int startX = ((ImageLoader.images[3].getHeight() >> 1) * 5) / 3;
		// Three tenths of the slot height, e.g. 40 gives 12. It is the card step in columns and
		// the cursor step.
		int rowSpacing = ((Layer) background).getHeight() * 3 / 10;
		
		if (gap <= 0) gap = 1;
		// The deal is 7, 7, 7, 7, 6, 6, 6, 6 cards, which uses all 52 cards of the deck.
		columns[0] = new PieceStack(1, gap, startX, rowSpacing);
		columns[0].push(pieces.dealRandom(true));
		columns[0].push(pieces.dealRandom(true));
		columns[0].push(pieces.dealRandom(true));
		columns[0].push(pieces.dealRandom(true));
		columns[0].push(pieces.dealRandom(true));
		columns[0].push(pieces.dealRandom(true));
		columns[0].push(pieces.dealRandom(true));
		columns[1] = new PieceStack(2, columns[0].origin.x + ((Layer) background).getWidth() + gap, startX, rowSpacing);
		columns[1].push(pieces.dealRandom(true));
		columns[1].push(pieces.dealRandom(true));
		columns[1].push(pieces.dealRandom(true));
		columns[1].push(pieces.dealRandom(true));
		columns[1].push(pieces.dealRandom(true));
		columns[1].push(pieces.dealRandom(true));
		columns[1].push(pieces.dealRandom(true));
		columns[2] = new PieceStack(3, columns[1].origin.x + ((Layer) background).getWidth() + gap, startX, rowSpacing);
		columns[2].push(pieces.dealRandom(true));
		columns[2].push(pieces.dealRandom(true));
		columns[2].push(pieces.dealRandom(true));
		columns[2].push(pieces.dealRandom(true));
		columns[2].push(pieces.dealRandom(true));
		columns[2].push(pieces.dealRandom(true));
		columns[2].push(pieces.dealRandom(true));
		columns[3] = new PieceStack(4, columns[2].origin.x + ((Layer) background).getWidth() + gap, startX, rowSpacing);
		columns[3].push(pieces.dealRandom(true));
		columns[3].push(pieces.dealRandom(true));
		columns[3].push(pieces.dealRandom(true));
		columns[3].push(pieces.dealRandom(true));
		columns[3].push(pieces.dealRandom(true));
		columns[3].push(pieces.dealRandom(true));
		columns[3].push(pieces.dealRandom(true));
		columns[4] = new PieceStack(5, columns[3].origin.x + ((Layer) background).getWidth() + gap, startX, rowSpacing);
		columns[4].push(pieces.dealRandom(true));
		columns[4].push(pieces.dealRandom(true));
		columns[4].push(pieces.dealRandom(true));
		columns[4].push(pieces.dealRandom(true));
		columns[4].push(pieces.dealRandom(true));
		columns[4].push(pieces.dealRandom(true));
		columns[5] = new PieceStack(6, columns[4].origin.x + ((Layer) background).getWidth() + gap, startX, rowSpacing);
		columns[5].push(pieces.dealRandom(true));
		columns[5].push(pieces.dealRandom(true));
		columns[5].push(pieces.dealRandom(true));
		columns[5].push(pieces.dealRandom(true));
		columns[5].push(pieces.dealRandom(true));
		columns[5].push(pieces.dealRandom(true));
		columns[6] = new PieceStack(7, columns[5].origin.x + ((Layer) background).getWidth() + gap, startX, rowSpacing);
		columns[6].push(pieces.dealRandom(true));
		columns[6].push(pieces.dealRandom(true));
		columns[6].push(pieces.dealRandom(true));
		columns[6].push(pieces.dealRandom(true));
		columns[6].push(pieces.dealRandom(true));
		columns[6].push(pieces.dealRandom(true));
		columns[7] = new PieceStack(8, columns[6].origin.x + ((Layer) background).getWidth() + gap, startX, rowSpacing);
		columns[7].push(pieces.dealRandom(true));
		columns[7].push(pieces.dealRandom(true));
		columns[7].push(pieces.dealRandom(true));
		columns[7].push(pieces.dealRandom(true));
		columns[7].push(pieces.dealRandom(true));
		columns[7].push(pieces.dealRandom(true));
		// One fifth of the slot height, e.g. 40 gives 8.
		int rowY = ((Layer) background).getHeight() / 5;
		rows[0] = new PieceTower(1, gap, rowY);
		rows[1] = new PieceTower(2, rows[0].origin.x + ((Layer) background).getWidth() + gap, rowY);
		rows[2] = new PieceTower(3, rows[1].origin.x + ((Layer) background).getWidth() + gap, rowY);
		rows[3] = new PieceTower(4, rows[2].origin.x + ((Layer) background).getWidth() + gap, rowY);
		rows[4] = new PieceTower(5, rows[3].origin.x + ((Layer) background).getWidth() + gap, rowY);
		rows[5] = new PieceTower(6, rows[4].origin.x + ((Layer) background).getWidth() + gap, rowY);
		rows[6] = new PieceTower(7, rows[5].origin.x + ((Layer) background).getWidth() + gap, rowY);
		rows[7] = new PieceTower(8, rows[6].origin.x + ((Layer) background).getWidth() + gap, rowY);
		board = new UndoManager(5, columns, rows);
		// A baseline entry of 0 points and its snapshot. Undo needs moveCount above 1, so this
		// first state is never undone.
		board.pushMove(0);
		board.saveState(columns, rows);
		offsetX = (rowSpacing / 10);
		step = rowSpacing;
		cursor = new Point(rows[0].origin.x, rows[0].origin.y);
		Deck.drawLimit = 5;
		direction = 1;
		index = 0;
		columnCount = 8;
		rowCount = 8;
		// Set last, so update, paint and input wait until the layout is complete.
		ready = true;
	}

	//////////////////////////////////////////////////////////////////////

	/**
	 * Advance the clock by the given milliseconds.
	 * Also refreshes the undo manager save count.
	 */
	public final void update(long paramLong)
	{
		// Nothing runs until release() has dealt, before enter(), while paused, once solved or
		// after resume().
		if (!ready) return;
		if (!running) return;
		if (paused) return;
		if (complete) return;
		if (stopped) return;
		
		millis += paramLong;
		// The counter is reset to 0 rather than reduced by 1000, so time past the second is
		// dropped: 950 + 100 gives 0, not 50.
		if (millis >= (long)1000)
		{
			millis = 0;
			seconds = seconds + 1;
			if (seconds == 60)
			{
				seconds = 0;
				minutes = minutes + 1;
			}
			// The numbers are not zero-padded, e.g. "1:5".
			timeText = "" + minutes + ":" + seconds;
		}
		count = board.saveCount;
	}

	/** Paint columns, cells, foundations and the lifted cards; paused or stopped hides the cursor. */
	public final void paint(Graphics paramGraphics)
	{
		if (!ready) return;
		if (!running) return;
		
		// column stacks
		for (int i = 0; i < columns.length; i++) columns[i].paint(paramGraphics);
		// cells, then foundations
		for (int i = 0; i < rows.length; i++)
		{
			if (i > 3)
			{
				// Foundations are drawn with frame 1; cells without a frame.
				rows[i].paintWithFrame(paramGraphics, 1);
			}
			else
			{
				rows[i].paint(paramGraphics);
			}
		}
		// The lifted cards are drawn after the piles, so they appear on top.
		Deck.draw(paramGraphics);
		// Paused only hides the cursor and stops the clock; handleInput does not check it.
		if (!paused && !stopped)
		{
			cursorSprite.setFrame(mode);
			((Layer) cursorSprite).setPosition(cursor.x, cursor.y);
			cursorSprite.paint(paramGraphics);
		}
	}

	//////////////////////////////////////////////////////////////////////

	/**
	 * Input handler. FIRE lifts the cards under the cursor or drops the
	 * lifted cards; UP/DOWN move between the top row and the columns;
	 * LEFT/RIGHT step across the row or the columns, depending on
	 * {@link #direction}.
	 */
	public final void handleInput()
	{
		if (!ready) return;
		if (!running) return;
		if (stopped) return;

		if (KeyInput.isPressed(5) || KeyInput.isHeld(53))	// fire or key 5
		{
			if (mode == 0)
			{	// lift cards

				int x = cursor.x, y = cursor.y, dist = step;
				if (!Deck.dragActive)
				{
					for (int col = 0; col < columns.length; col++)
					{
						// Columns are tried before cells and foundations, and the first hit wins.
						// The flag stays set while the cards are in hand.
						if ((Deck.dragActive = liftFromColumn(columns[col], x + offsetX, y + offsetX, dist)))
						{
							mode = 1;
							placed = true;
							return;
						}
					}
				}
				if (!Deck.hintActive)
				{
					for (int row = 0; row < rows.length; row++)
					{
						if ((Deck.hintActive = rows[row].pickUpTop(x + offsetX, y + offsetX, dist)))
						{
							mode = 1;
							placed = true;
							return;
						}
					}
				}
			}
			else
			{
				mode = 0;	// drop cards

				int x = cursor.x, y = cursor.y, dist = step;
				boolean flag = false, add = false;
				if (Deck.dragActive)
				{
					// A drop is tested one step below the cursor.
					Deck.dropAt(x + offsetX, y + offsetX + dist);
					for (int col = 0; col < columns.length; col++)
					{
						if (columns[col].isOver(x + offsetX, y + offsetX + dist))
						{
							// Dropping back on the source column restores the cards and adds no
							// move.
							if (Deck.selectedPile.index - 1 == col)
							{
								columns[col].refillFlagged();
								snapCursor();
								flag = true;
							}
							else
							{
								columns[col].refillFromSource();
								columns[Deck.selectedPile.index - 1].flagTop();
								add = true;
								flag = true;
							}
						}
						// The loop index serves both arrays; both have eight entries. Only a
						// single card may go to a cell (0-3) or a foundation (4-7). A cell takes
						// it only if nothing took it earlier in this pass.
						if (Deck.selectedPile.count < 2 && col < rows.length)
						{
							if (col > 3)
							{
								if (rows[col].canLandOn(x + offsetX, y + offsetX + dist))
								{
									rows[col].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
									columns[Deck.selectedPile.index - 1].flagTop();
									add = true;
									flag = true;
								}
							}
							else if (Deck.selectedPile.count == 1 && !flag && rows[col].hitsCell(x + offsetX, y + offsetX + dist))
							{
								rows[col].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
								columns[Deck.selectedPile.index - 1].flagTop();
								add = true;
								flag = true;
							}
						}
					}
					// If no target took the cards, they go back to their source column.
					if (!flag)
					{
						columns[Deck.selectedPile.index - 1].refillFlagged();
						snapCursor();
					}
					// Only a move to another pile is recorded: one undo entry, a snapshot and 5
					// points.
					if (add)
					{
						board.pushMove(5);	// save user move
						board.saveState(columns, rows);
						score += 5;
					}
					placed = false;
					updateRemaining();
					checkComplete();
				}
				else if (Deck.hintActive)
				{
					Deck.dropAt(x + offsetX, y + offsetX + dist);
					for (int col = 0; col < columns.length; col++)
					{
						if (col < rows.length)
						{
							if (col > 3)
							{
								if (rows[col].canLandOn(x + offsetX, y + offsetX + dist))
								{
									if (Deck.selectedPile.index - 1 == col)
									{
										rows[col].pushFromHand();
										flag = true;
									}
									else{
										rows[col].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
										add = true;
										flag = true;
									}
								}
							}
							else if (Deck.selectedPile.count == 1 && rows[col].hitsCell(x + offsetX, y + offsetX + dist))
							{
								rows[col].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
								add = true;
								flag = true;
							}
						}
						// A column takes the card only if no cell or foundation has taken it.
						if (columns[col].isOver(x + offsetX, y + offsetX + dist) && !flag)
						{
							columns[col].push(Deck.selectedPile.pieces[Deck.selectedPile.count - 1]);
							add = true;
							flag = true;
						}
					}
					if (!flag)
					{
						// No target took the card, so it returns to the cell or foundation it came
						// from.
						rows[Deck.selectedPile.index - 1].pushFromHand();
					}
					if (add)
					{
						board.pushMove(5);	// save user move
						board.saveState(columns, rows);
						score += 5;
					}
					placed = false;
					updateRemaining();
					checkComplete();
				}
			}
		}
		else if (KeyInput.isPressed(1) || KeyInput.isHeld(50))	// up or key 2
		{
			if (direction == 2)
			{	// apply arrow

				cursor.y -= step;
				// Leaving the flagged cards of the column returns the cursor to the top-row slot
				// at the same index. Columns and top-row slots share x positions.
				if (columns[index].findFlaggedPoint(cursor.x, cursor.y) == null)
				{
					cursor.x = rows[index].origin.x;
					cursor.y = rows[index].origin.y;
					direction = 1;
				}
			}
			else	// apply arrow
			{
				direction = 2;
				cursor.x = columns[index].origin.x;
				cursor.y = columns[index].origin.y;
				// snap to the top card of the column
				for (int i = 0; i < columns.length; i++)
				{
					Point pos;
					// The last column that returns a point wins. The cursor then refers to the
					// returned Point.
					if ((pos = columns[i].findTopPoint(cursor.x, cursor.y)) != null)
					{
						cursor = pos;
					}
				}
			}
			moveCursor(cursor.x, cursor.y, step);
		}
		else if (KeyInput.isPressed(2) || KeyInput.isHeld(56))	// down or key 8
		{
			if (direction == 2)
			{	// apply arrow

				cursor.y += step;
				// One slot height below the new position is tested, so moving past the last card
				// goes back to the top row.
				if (columns[index].findFlaggedPoint(cursor.x, cursor.y + ((Layer) ImageLoader.sprites[5]).getHeight()) == null)
				{
					cursor.y = rows[index].origin.y;
					direction = 1;
				}
			}
			else	// apply arrow
			{
				direction = 2;
				cursor.y = columns[index].origin.y;
				// snap to the top card of the column
				for (int i = 0; i < columns.length; i++)
				{
					Point pos;
					if ((pos = columns[i].findTopPoint(cursor.x, cursor.y)) != null)
					{
						cursor = pos;
					}
				}
			}
			moveCursor(cursor.x, cursor.y, step);
		}
		else if (KeyInput.isPressed(4) || KeyInput.isHeld(54))	// right or key 6
		{
			if (direction == 1)
			{	// apply arrow

				index++;
				// Travel wraps around; both limits are 8, matching the array sizes.
				if (index == columnCount) index = 0;
				cursor.x = rows[index].origin.x;
				cursor.y = rows[index].origin.y;
			}
			else	// apply arrow
			{
				index++;
				if (index == rowCount) index = 0;
				cursor.x = columns[index].origin.x;
				cursor.y = columns[index].origin.y;
				// snap to the top card of the column
				for (int i = 0; i < columns.length; i++)
				{
					Point pos;
					if ((pos = columns[i].findTopPoint(cursor.x, cursor.y)) != null)
					{
						cursor = pos;
					}
				}
			}
			moveCursor(cursor.x, cursor.y, step);
		}
		else if (KeyInput.isPressed(3) || KeyInput.isHeld(52))	// left or key 4
		{
			if (direction == 1)
			{	// apply arrow
				index--;
				if (index == -1) index = columnCount - 1;
				cursor.x = rows[index].origin.x;
				cursor.y = rows[index].origin.y;
			}
			else	// apply arrow
			{
				index--;
				if (index == -1) index = rowCount - 1;
				cursor.x = columns[index].origin.x;
				cursor.y = columns[index].origin.y;
				// snap to the top card of the column
				for (int i = 0; i < columns.length; i++)
				{
					Point pos;
					if ((pos = columns[i].findTopPoint(cursor.x, cursor.y)) != null)
					{
						cursor = pos;
					}
				}
			}
			moveCursor(cursor.x, cursor.y, step);
		}
	}

	//////////////////////////////////////////////////////////////////////

	/**
	 * Moves the cards from the one under (x, y) to the top of the stack into
	 * the hand, if they form a run short enough to be moved.
	 */
	private static boolean liftFromColumn(PieceStack stack, int x, int y, int dist)
	{
		if (stack.count < 1) return false;
		int hit = -1;
		// The search runs from the top down, so where cards overlap the topmost one is picked.
		for (int i = stack.count - 1; i >= 0; i--)
		{
			if (stack.pieces[i].contains(x, y))
			{
				hit = i;
				break;
			}
		}
		if (hit == -1) return false;
		// The run from the hit card to the top may be at most Deck.drawLimit cards long, e.g. 3
		// when two cells are filled.
		if (stack.count - hit > Deck.drawLimit) return false;
		if (hit < stack.count - 1)
		{
			for (int i = hit; i < stack.count - 1; i++)
			{
				// the run must descend by one rank and alternate colours
				if (stack.pieces[i].rank - 1 != stack.pieces[i + 1].rank || stack.pieces[i].faceUp == stack.pieces[i + 1].faceUp)
				{
					return false;
				}
			}
		}
		// The grab offset inside the hit card, so the lifted pile keeps its place relative to the
		// cursor.
		Deck.dragOrigin.x = x - stack.pieces[hit].position.x;
		Deck.dragOrigin.y = y - stack.pieces[hit].position.y;
		Deck.selectedPile = new PieceStack(stack.index, x - Deck.dragOrigin.x, y - Deck.dragOrigin.y + dist, stack.stepY);
		int moved = 0;
		// The cards are copied into the hand and their slots cleared. The source count drops by
		// the number moved.
		for (int i = hit; i < stack.count; i++)
		{
			Card piece = stack.pieces[i];
			Deck.selectedPile.push(new Card(piece.id, piece.rank, piece.faceUp, piece.suit, piece.deckIndex, piece.state,
					piece.position.x, piece.position.y));
			moved++;
			stack.pieces[i] = null;
		}
		stack.count -= moved;
		if (stack.count < 1)
		{
			// An empty column gets back a hit area one slot high.
			stack.areaHeight = ((Layer) ImageLoader.sprites[5]).getHeight();
		}
		return true;
	}

	//////////////////////////////////////////////////////////////////////

	private void snapCursor()
	{
		for (int i = 0; i < columns.length; i++)
		{
			Point pos;
			if ((pos = columns[i].findTopPoint(cursor.x, cursor.y)) != null)
			{
				cursor = pos;
			}
		}
	}

	private void moveCursor(int x, int y, int dist)
	{
		if (Deck.dragActive || Deck.hintActive)
		{
			// The lifted cards follow the cursor.
			Deck.moveSelection(x + offsetX, y + offsetX, dist);
		}
	}

	//////////////////////////////////////////////////////////////////////

	private void updateRemaining()
	{
		int count = 0;
		for (int i = 0; i < 4; i++)
		{
			if (rows[i].count == 1)
			{
				count += 1;
			}
		}
		// Each of the four free cells holding one card lowers the longest liftable run by one: two
		// filled cells give 5 - 2 = 3.
		Deck.drawLimit = 5 - count;
	}

	//////////////////////////////////////////////////////////////////////

	private void checkComplete()
	{
		// Solved when each foundation (4-7) has a card of rank 12 on top.
		if (rows[4].topPiece() != null && rows[5].topPiece() != null && rows[6].topPiece() != null && rows[7].topPiece() != null)
		{
			if (rows[4].topPiece().rank == 12 && rows[5].topPiece().rank == 12 && rows[6].topPiece().rank == 12 && rows[7].topPiece().rank == 12)
			{
				complete = true;
			}
		}
	}

	/** Slot sprite; its size sets the layout. */
	private Sprite			background;
	/** Cursor sprite; its frame follows {@link #mode}. */
	private Sprite			cursorSprite;

	/** The deck the columns are dealt from. Created in release(). */
	private Deck			pieces;

	/** The eight card columns. */
	private PieceStack[]	columns = new PieceStack[8];
	/** Free cells (0-3) and foundations (4-7). */
	private PieceTower[]	rows = new PieceTower[8];

	/** Save count of the undo manager, refreshed each frame. */
	private int				count = 0;
	/** Board position undo history. */
	private UndoManager		board;

	// Layout and grid metrics
	/** Horizontal pitch between adjacent piles. */
	private int				gap;
	/** Offset added to the cursor position for hit tests. */
	private int				offsetX = 15;
	/** Vertical pitch between stacked card slots. */
	private int				step = 15;
	/** Cursor location. */
	private Point			cursor;
	/** Selection mode: 0 = idle, 1 = cards lifted. */
	private int				mode = 0;
	/** Cursor travel mode: 1 = along the top row, 2 = in the columns. */
	private int				direction = 1;
	/** Index into rows when direction is 1, into columns when 2. */
	private int				index = 0;
	/** Wrap limits for cursor travel. */
	private int				columnCount = 8;
	private int				rowCount = 8;
}
