package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.g.GameScreen;
import sk.minotra.g.GameScreen2;
import sk.minotra.layout.KeyState;
import sk.minotra.layout.Rect;
import sk.minotra.state.SaveState;
import sk.minotra.support.Random;

/**
 * European roulette, for both builds: the table (scrolled where the screen is lower than it), the
 * chips placed on it, the wheel, and the bets settled by the payouts of RouletteTables. The player's
 * chips are GameSettings.chipLimit; leaving keeps the bets in SaveState. The touch build taps and
 * drags, the keypad build moves a cursor over the table, the chips and the buttons.
 */
public final class TrainScene {

	/**
	 * Times are counted down by update's dt; a table holds at most MAX_CHIPS chips, the bets and
	 * the rebet copies alike.
	 */
	private static final int SPIN_TIME = 3000, RESULT_TIME = 2500, MAX_CHIPS = 100;
	/** The bet areas' types (RouletteTables.getBetId) in the order a point is looked up: corners and lines before cells. */
	private static final int[] HIT_ORDER = { 5, 8, 9, 6, 7, 1, 2, 3, 4, 0, 10, 11, 12, 13, 14 };
	/** The keys 2, 8, 4, 6 and 5: up, down, left, right and fire (the game actions 1 to 5). */
	private static final int[] DIGITS = { 50, 56, 52, 54, 53 };
	/**
	 * Written into the saved places past the chip counts, so no place left over from an older
	 * round is saved.
	 */
	private static final Rect NONE = new Rect(0, 0, 0, 0);

	/** The table's view on the screen; its scroll position, from 0 to maxPosition. */
	public int boxX, boxY, boxWidth, boxHeight, position, maxPosition;
	/** The number the ball falls on while a spin and its result run; -1 while the bets are open. */
	public int selection = -1;
	/** The height above the chips and the buttons, where the first-time overlay stands. */
	public int hintText;
	/** What the first-time overlay points at: rebet, spin, double, clear, the table, the chips. */
	public Rect[] hintState;

	/** The bet areas in the table's coordinates, one array a type. */
	private SpriteBank areas = new SpriteBank();
	private Rect[][] areaTypes;
	private Rect hitArea, markedArea, tableArea, logoArea;
	/** The chips to choose from and the buttons clear, double, spin, rebet and undo, on the screen. */
	private Rect[] chipRects = new Rect[6], buttonRects = new Rect[5];
	private int cellWidth, cellHeight, tableTop, stripHeight, scrollTarget;

	private int credits, chipIndex, chipCount, lastCount, lastNumber = -1, lastWin, spinTimer, resultTimer;
	/** The chips on the table (bet id, chip, place) and those of the last spin, for rebet. */
	private int[] chipBets = new int[MAX_CHIPS], chipValues = new int[MAX_CHIPS], lastBets = new int[MAX_CHIPS],
			lastValues = new int[MAX_CHIPS];
	private Rect[] chipPlaces = new Rect[MAX_CHIPS], lastPlaces = new Rect[MAX_CHIPS];

	private boolean pressed, dragging;
	private int markedBet = -1, pressY, dragY;
	/** Keys: 0 the table, 1 the chips, 2 the buttons; the cursor on the table in half cells. */
	private int focus, focusButton, cursorX, cursorY, heldAction, repeatTimer;

	public final void init() {
		int w = MainCanvas.screenWidth, h = MainCanvas.screenHeight;
		Sprite chip = Assets.sprites[12];
		Image button = Assets.images[50];
		// For example, with a chip 32 high the gap is 4.
		int gap = chip.getHeight() >> 3;
		stripHeight = Assets.images[5].getHeight() << 1;
		// For example, h 400, strip 40, chip 32, button 24 and gap 4 give 400 - 40 - 32 - 24 - 12
		// = 292.
		hintText = h - stripHeight - chip.getHeight() - button.getHeight() - gap * 3;
		boxX = 0;
		boxY = 0;
		boxWidth = w;
		boxHeight = hintText;
		// The room left by six chips is shared by the seven gaps around them: w 240 and chips 32
		// wide give (240 - 192) / 7 = 6.
		int space = (w - chip.getWidth() * 6) / 7;
		for (int i = 0; i < 6; i++)
			chipRects[i] = new Rect(space + i * (chip.getWidth() + space), hintText + gap, chip.getWidth(), chip.getHeight());
		space = (w - button.getWidth() * 5) / 6;
		for (int i = 0; i < 5; i++)
			buttonRects[i] = new Rect(space + i * (button.getWidth() + space), chipRects[0].getBottom() + gap,
					button.getWidth(), button.getHeight());
		// Five cells across with 8 pixels to spare: w 240 gives cells of 46 by 23.
		cellWidth = (w - 8) / 5;
		cellHeight = cellWidth >> 1;
		layoutTable();
		Rect table = areas.hudFrames[0];
		hintState = new Rect[] { buttonRects[3], buttonRects[2], buttonRects[1], buttonRects[0],
				new Rect(table.x, boxY + table.y, table.width, table.height), chipRects[0] };

		credits = GameSettings.chipLimit;
		chipIndex = chipCount = lastCount = lastWin = spinTimer = resultTimer = 0;
		lastNumber = selection = -1;
		position = scrollTarget = 0;
		focus = focusButton = 0;
		cursorX = 7;
		cursorY = 3;
		pause();
	}

	/**
	 * The table: the zero over twelve rows of three numbers and the columns' row; left of the numbers
	 * the dozens, and outermost 1-18, even, red, black, odd, 19-36, two rows each.
	 */
	private void layoutTable() {
		// The bet areas on lines between cells are t2 wide and straddle the line by t on each
		// side.
		int cw = cellWidth, ch = cellHeight, t = ch >> 2, t2 = t << 1;
		// Centres the five cells, (240 - 230) / 2 = 5; the numbers start after the two outer
		// columns.
		int left = (MainCanvas.screenWidth - cw * 5) >> 1, numbers = left + (cw << 1);
		tableTop = ch >> 1;
		int top = tableTop + ch;
		// A half cell above, the zero row, twelve rows, the columns' row and a half cell below.
		// With cells 23 high: top 34, height 34 + 299 + 11 = 344, so a view 292 high scrolls up to
		// 52.
		int boardHeight = top + ch * 13 + (ch >> 1);
		maxPosition = boardHeight > boxHeight ? boardHeight - boxHeight : 0;
		tableArea = new Rect(left, tableTop, cw * 5, ch * 14);
		logoArea = new Rect(left, tableTop, cw << 1, ch);
		areas.sprites[0] = new Rect(numbers, tableTop, cw * 3, ch);
		for (int n = 1; n <= 36; n++)
			areas.sprites[n] = new Rect(numbers + (n - 1) % 3 * cw, top + (n - 1) / 3 * ch, cw, ch);
		for (int r = 0; r < 12; r++) {
			int y = top + r * ch + t;
			for (int j = 0; j < 2; j++)
				areas.backgrounds[(r << 1) + j] = new Rect(numbers + (j + 1) * cw - t, y, t2, ch - t2);
			areas.reelFrames[r] = new Rect(numbers - t, y, t2, ch - t2);
			areas.reelFramesAlt[r] = new Rect(numbers + cw * 3 - t, y, t2, ch - t2);
		}
		for (int r = 0; r < 11; r++) {
			int y = top + (r + 1) * ch - t;
			for (int c = 0; c < 3; c++)
				areas.symbols[r * 3 + c] = new Rect(numbers + c * cw + t, y, cw - t2, t2);
			for (int j = 0; j < 2; j++)
				areas.winAnimations[(r << 1) + j] = new Rect(numbers + (j + 1) * cw - t, y, t2, t2);
			areas.buttons[r] = new Rect(numbers - t, y, t2, t2);
			areas.buttonsAlt[r] = new Rect(numbers + cw * 3 - t, y, t2, t2);
		}
		for (int j = 0; j < 2; j++) {
			// On the line between the zero and the first row; bonusFramesAlt sits at its two outer
			// ends.
			areas.bonusFrames[j] = new Rect(numbers + (j + 1) * cw - t, top - t, t2, t2);
			areas.bonusFramesAlt[j] = new Rect(numbers + j * cw * 3 - t, top - t, t2, t2);
			// The outermost column holds six fields of two rows: jackpotFrames rows 0-1 and 10-11,
			// tokenFrames rows 2-3 and 8-9, jackpotFramesAlt rows 4-5 and 6-7.
			areas.jackpotFrames[j] = new Rect(left, top + j * ch * 10, cw, ch << 1);
			areas.jackpotFramesAlt[j] = new Rect(left, top + (j + 2) * (ch << 1), cw, ch << 1);
			areas.tokenFrames[j] = new Rect(left, top + (j * 3 + 1) * (ch << 1), cw, ch << 1);
		}
		for (int d = 0; d < 3; d++) {
			// Each dozen spans four rows in the second column; hudFramesAlt is the columns' row
			// under row 12.
			areas.hudFrames[d] = new Rect(left + cw, top + d * (ch << 2), cw, ch << 2);
			areas.hudFramesAlt[d] = new Rect(numbers + d * cw, top + ch * 12, cw, ch);
		}
		// An area type is its index in this array; HIT_ORDER and RouletteTables.getBetId rely on
		// this order.
		areaTypes = new Rect[][] { areas.sprites, areas.backgrounds, areas.symbols, areas.reelFrames, areas.reelFramesAlt,
				areas.winAnimations, areas.buttons, areas.buttonsAlt, areas.bonusFrames, areas.bonusFramesAlt,
				areas.jackpotFrames, areas.jackpotFramesAlt, areas.tokenFrames, areas.hudFrames, areas.hudFramesAlt };
	}

	/** The bet at a point of the table (its area in hitArea), or -1. */
	private int betAt(int x, int y) {
		for (int i = 0; i < HIT_ORDER.length; i++) {
			Rect[] rects = areaTypes[HIT_ORDER[i]];
			for (int j = 0; j < rects.length; j++) {
				if (rects[j].contains(x, y)) {
					// Set as a side effect; place and moveTo read it right after the call.
					hitArea = rects[j];
					return RouletteTables.getBetId(HIT_ORDER[i], j);
				}
			}
		}
		hitArea = null;
		return -1;
	}

	/** Continues the saved game: the chips on the table and those of the last spin. */
	public final void resume() {
		chipCount = SaveState.chipCount;
		lastCount = SaveState.lastCount;
		chipIndex = SaveState.chipIndex;
		lastNumber = SaveState.lastNumber;
		lastWin = SaveState.lastWin;
		for (int i = 0; i < MAX_CHIPS; i++) {
			chipBets[i] = SaveState.chipBets[i];
			chipValues[i] = SaveState.chipValues[i];
			lastBets[i] = SaveState.lastBets[i];
			lastValues[i] = SaveState.lastValues[i];
			chipPlaces[i] = SaveState.chipPlaces[i];
			lastPlaces[i] = SaveState.lastPlaces[i];
		}
	}

	/** Stops what a finger or a held key was doing. */
	public final void pause() {
		pressed = dragging = false;
		markedArea = null;
		heldAction = 0;
	}

	/** Saves the game (a spin running is settled first) and the player's chips. */
	public final void leave() {
		// A running spin is settled first, so leaving never keeps bets whose result is already
		// drawn.
		if (spinTimer > 0) {
			spinTimer = 0;
			settle();
		}
		if (selection >= 0)
			endRound();
		SaveState.chipCount = chipCount;
		SaveState.lastCount = lastCount;
		SaveState.chipIndex = chipIndex;
		SaveState.lastNumber = lastNumber;
		SaveState.lastWin = lastWin;
		for (int i = 0; i < MAX_CHIPS; i++) {
			SaveState.chipBets[i] = chipBets[i];
			SaveState.chipValues[i] = chipValues[i];
			SaveState.lastBets[i] = lastBets[i];
			SaveState.lastValues[i] = lastValues[i];
			SaveState.chipPlaces[i] = i < chipCount ? chipPlaces[i] : NONE;
			SaveState.lastPlaces[i] = i < lastCount ? lastPlaces[i] : NONE;
			SaveState.rectsAb[i] = NONE;
		}
		SaveState.save();
		// Credits live only in this scene until leaving hands them back.
		GameSettings.chipLimit = credits;
		GameSettings.autoDeal = true;
		GameSettings.hideBanner();
	}

	/** Scrolls the table by dy, at once or over the next frames. */
	public final void scrollBy(int dy, boolean animate) {
		// An animated scroll adds to the pending target, so quick moves add up; the result is
		// clamped to 0..maxPosition.
		int target = (animate ? scrollTarget : position) + dy;
		scrollTarget = target < 0 ? 0 : target > maxPosition ? maxPosition : target;
		if (!animate)
			position = scrollTarget;
	}

	public final void update(long dt) {
		if (position != scrollTarget) {
			// Eases a third of the way each frame, at least one pixel: a distance of 10 moves by
			// 3, then 2, 1, 1.
			int step = (scrollTarget - position) / 3;
			position += step != 0 ? step : scrollTarget > position ? 1 : -1;
		}
		// A held key repeats after 300 and then every 80.
		if (heldAction != 0 && (repeatTimer -= (int) dt) <= 0) {
			repeatTimer = 80;
			move(heldAction);
		}
		if (spinTimer > 0) {
			spinTimer -= (int) dt;
			if (spinTimer <= 0) {
				spinTimer = 0;
				settle();
			}
		} else if (resultTimer > 0 && (resultTimer -= (int) dt) <= 0) {
			endRound();
		}
	}

	/** The ball has fallen on selection: the winning chips are paid, the statistics counted. */
	private void settle() {
		int bet = 0, won = 0;
		for (int i = 0; i < chipCount; i++) {
			// The stored chip is an index into RouletteTables.chipValues.
			int value = RouletteTables.chipValues[chipValues[i]];
			bet += value;
			if (RouletteTables.isWinningBet(value, chipBets[i], selection)) {
				// The credits and the win shown each take their own form of getPayout.
				credits += RouletteTables.getPayout(chipBets[i], chipValues[i], false);
				won += RouletteTables.getPayout(chipBets[i], chipValues[i], true);
			}
		}
		lastNumber = selection;
		lastWin = won;
		resultTimer = RESULT_TIME;
		GameStats.wins++;
		if (won > 0) {
			GameStats.losses++;
			Stopwatch.addCredits(Stopwatch.CASINO, won);
		}
		if (won > GameStats.jackpots)
			GameStats.jackpots = won;
		if (bet > GameStats.bonuses)
			GameStats.bonuses = bet;
		GameStats.loadStats();
	}

	/** The table is cleared for the next bets; with no chip left to bet the player is broke. */
	private void endRound() {
		// Copied before chipCount is cleared; this is what rebet replays.
		for (int i = 0; i < chipCount; i++) {
			lastBets[i] = chipBets[i];
			lastValues[i] = chipValues[i];
			lastPlaces[i] = chipPlaces[i];
		}
		lastCount = chipCount;
		chipCount = 0;
		selection = -1;
		resultTimer = 0;
		// Broke once the credits are below the first chip's value.
		if (credits < RouletteTables.chipValues[0]) {
			GameScreen.pendingRestart = true;
			GameScreen2.pendingStart = true;
		}
	}

	/** Places the chosen chip on a bet (its area in hitArea). */
	private void place(int bet) {
		// -1 means no bet under the point; a full table or a chip above the credits places
		// nothing.
		if (bet < 0 || chipCount >= MAX_CHIPS || RouletteTables.chipValues[chipIndex] > credits)
			return;
		int stack = 0;
		for (int i = 0; i < chipCount; i++)
			if (chipBets[i] == bet)
				stack++;
		Sprite chip = Assets.sprites[17];
		// Chips on the same bet rise 2 pixels each, up to four: the third is 4 higher, the sixth
		// and later stay 8 higher.
		addChip(bet, chipIndex, new Rect(hitArea.getCenterX() - (chip.getWidth() >> 1),
				hitArea.getCenterY() - (chip.getHeight() >> 1) - (stack > 4 ? 4 : stack) * 2, chip.getWidth(), chip.getHeight()));
	}

	private void addChip(int bet, int value, Rect place) {
		chipBets[chipCount] = bet;
		chipValues[chipCount] = value;
		chipPlaces[chipCount++] = place;
		credits -= RouletteTables.chipValues[value];
	}

	private static int total(int[] values, int count) {
		int sum = 0;
		for (int i = 0; i < count; i++)
			sum += RouletteTables.chipValues[values[i]];
		return sum;
	}

	private boolean canPress(int button) {
		if (selection >= 0)
			return false;
		if (button == 1)
			return chipCount > 0 && chipCount <= MAX_CHIPS / 2 && total(chipValues, chipCount) <= credits;
		if (button == 3)
			return chipCount == 0 && lastCount > 0 && total(lastValues, lastCount) <= credits;
		return chipCount > 0;
	}

	/** Clear, double, spin, rebet or undo. */
	private void press(int button) {
		if (!canPress(button))
			return;
		if (button == 1) {
			// n holds the count from before, so the loop copies only the chips that were there,
			// not its own copies.
			for (int i = 0, n = chipCount; i < n; i++) {
				Rect place = chipPlaces[i];
				addChip(chipBets[i], chipValues[i], new Rect(place.x, place.y - 2, place.width, place.height));
			}
		} else if (button == 2) {
			// One of 37 pockets, 0 to 36.
			selection = Random.nextInt(37);
			spinTimer = SPIN_TIME;
		} else if (button == 3) {
			for (int i = 0; i < lastCount; i++)
				addChip(lastBets[i], lastValues[i], lastPlaces[i]);
		} else {
			// Undo takes back the last chip; clear repeats this until the table is empty. Both
			// refund the chips.
			do {
				credits += RouletteTables.chipValues[chipValues[--chipCount]];
			} while (button == 0 && chipCount > 0);
		}
	}

	public final void pointerPressed(int x, int y) {
		if (GameScreen.isRightButtonHit(x, y)) {
			GameScreen.pendingExit = true;
			return;
		}
		// While the ball spins a tap does nothing; once it has stopped a tap ends the round.
		if (selection >= 0) {
			if (spinTimer == 0)
				endRound();
			return;
		}
		for (int i = 0; i < 6; i++)
			if (chipRects[i].contains(x, y))
				chipIndex = i;
		for (int i = 0; i < 5; i++)
			if (buttonRects[i].contains(x, y))
				press(i);
		// The chips and buttons lie below the view, so a press here is on the table; it is turned
		// into table coordinates.
		if (y >= boxY && y < boxY + boxHeight) {
			pressed = true;
			dragging = false;
			pressY = dragY = y;
			markedBet = betAt(x, y - boxY + position);
			markedArea = hitArea;
		}
	}

	/** A drag scrolls the table. */
	public final void pointerDragged(int x, int y) {
		if (!pressed)
			return;
		// The drag starts past half a cell, and the marked area is dropped so the release places
		// nothing.
		if (!dragging && Math.abs(y - pressY) > cellHeight >> 1) {
			dragging = true;
			markedArea = null;
		}
		if (dragging) {
			scrollBy(dragY - y, false);
			dragY = y;
		}
	}

	/** A tap on the table places the chosen chip. */
	public final void pointerReleased(int x, int y) {
		if (pressed && !dragging && markedArea != null) {
			hitArea = markedArea;
			place(markedBet);
		}
		pause();
	}

	public final void handleKeyPressed(int key) {
		if (KeyState.isMenuKey(key)) {
			GameScreen2.pendingRestart = true;
			return;
		}
		int action = 0;
		// Counting down, the lowest action pressed wins: a direction over fire.
		for (int a = 5; a > 0; a--)
			if (KeyState.isActionPressed(a) || KeyState.isKeyPressed(DIGITS[a - 1]))
				action = a;
		if (selection >= 0) {
			if (action == 5 && spinTimer == 0)
				endRound();
		} else if (action == 5) {
			if (focus == 0)
				place(betAt(pointX(cursorX), pointY(cursorY)));
			else if (focus == 2)
				press(focusButton);
			else
				moveTo(0);
		} else if (action != 0) {
			move(action);
			heldAction = action;
			repeatTimer = 300;
		}
	}

	public final void handleKeyReleased(int key) {
		heldAction = 0;
	}

	/**
	 * Half cells from the table's left edge: cursorX 7 is numbers + 1.5 cells, the middle column.
	 */
	private int pointX(int halfCells) {
		return tableArea.x + (halfCells * cellWidth >> 1);
	}

	/**
	 * Half cells from tableTop: cursorY 3 is the middle of the first number row, so the cursor
	 * starts on 2.
	 */
	private int pointY(int halfCells) {
		return tableTop + (halfCells * cellHeight >> 1);
	}

	/** Up, down, left or right: on the table to the next bet area that way, else between the rows below. */
	private void move(int action) {
		if (focus == 0) {
			int dx = action == 3 ? -1 : action == 4 ? 1 : 0, dy = action == 1 ? -1 : action == 2 ? 1 : 0;
			int bet = betAt(pointX(cursorX), pointY(cursorY)), x = cursorX, y = cursorY, next;
			// Steps half cells until a different bet is reached, skipping gaps (-1); -2 marks
			// leaving the range x 1..10, y 1..27.
			do {
				x += dx;
				y += dy;
				next = x < 1 || x > 10 || y < 1 || y > 27 ? -2 : betAt(pointX(x), pointY(y));
			} while (next == bet || next == -1);
			// Only going down off the table moves to the chips; off any other edge the cursor
			// stays.
			if (y > 27) {
				moveTo(1);
			} else if (next >= 0) {
				cursorX = x;
				cursorY = y;
				moveTo(0);
			}
		} else if (action == 1 || action == 2) {
			// Up goes from the buttons to the chips and from the chips to the table; down always
			// goes to the buttons.
			moveTo(action == 1 ? focus - 1 : 2);
		} else if (focus == 1) {
			chipIndex = action == 3 ? (chipIndex > 0 ? chipIndex - 1 : 0) : (chipIndex < 5 ? chipIndex + 1 : 5);
		} else {
			focusButton = action == 3 ? (focusButton > 0 ? focusButton - 1 : 0) : (focusButton < 4 ? focusButton + 1 : 4);
		}
	}

	/** Moves the keys' focus; on the table the cursor's area is marked and scrolled into view. */
	private void moveTo(int row) {
		focus = row;
		markedArea = null;
		if (row != 0)
			return;
		int y = pointY(cursorY);
		betAt(pointX(cursorX), y);
		markedArea = hitArea;
		// Keeps the cursor a cell and a half inside the view, measured from the scroll target.
		int margin = cellHeight + (cellHeight >> 1);
		y -= scrollTarget;
		if (y < margin)
			scrollBy(y - margin, true);
		else if (y > boxHeight - margin)
			scrollBy(y - boxHeight + margin, true);
	}

	public final void paint(Graphics g) {
		drawBackground(g);
		drawBoard(g);
		drawHighlights(g, false);
		drawHighlights(g, true);
		// While the result shows, only the winning chips are drawn, lifted a quarter cell.
		drawPieces(g, resultTimer > 0, resultTimer > 0 ? cellHeight >> 2 : 0);
		drawScore(g);
		drawLabels(g);
		Image cursor = GameScreen2.highlightImage;
		if (cursor != null) {
			Rect at = focus == 1 ? chipRects[chipIndex] : focus == 2 ? buttonRects[focusButton] : null;
			g.drawImage(cursor, at != null ? at.getCenterX() : pointX(cursorX),
					at != null ? at.getCenterY() : boxY + pointY(cursorY) - position, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/** Draws an image centred in an area of the table, cut to the area and to the table's view. */
	private void drawIn(Graphics g, Image image, Rect area) {
		// Table y to screen y; the clip is the view cut to the area.
		int y = boxY + area.y - position;
		g.setClip(boxX, boxY, boxWidth, boxHeight);
		g.clipRect(area.x, y, area.width, area.height);
		g.drawImage(image, area.getCenterX(), y + (area.height >> 1), Graphics.HCENTER | Graphics.VCENTER);
	}

	private static void unclip(Graphics g) {
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
	}

	/** The cloth under the table. */
	public final void drawBackground(Graphics g) {
		drawIn(g, Assets.images[20], tableArea);
		unclip(g);
	}

	/** The table's fields: numbers on their colours, the outside bets with their labels. */
	public final void drawBoard(Graphics g) {
		BitmapFont font = Assets.fonts[1];
		drawIn(g, Assets.images[21], logoArea);
		for (int n = 0; n <= 36; n++) {
			Rect area = areas.sprites[n];
			drawIn(g, Assets.images[n == 0 ? 49 : RouletteTables.colors[n] == 1 ? 47 : 48], area);
			drawIn(g, Assets.images[n == 0 ? 26 : 23], area);
			if (n == 0) {
				drawIn(g, Assets.images[43], area);
			} else {
				g.setClip(boxX, boxY, boxWidth, boxHeight);
				font.drawString(g, String.valueOf(n).toCharArray(), area.getCenterX(),
						boxY + area.getCenterY() - position - (font.getHeight2() >> 1), Graphics.HCENTER | Graphics.TOP);
			}
		}
		for (int j = 0; j < 2; j++) {
			drawIn(g, Assets.images[24], areas.jackpotFrames[j]);
			drawIn(g, Assets.images[36 + j], areas.jackpotFrames[j]);
			drawIn(g, Assets.images[32 - j], areas.jackpotFramesAlt[j]);
			drawIn(g, Assets.images[24], areas.tokenFrames[j]);
			drawIn(g, Assets.images[38 + j], areas.tokenFrames[j]);
		}
		for (int d = 0; d < 3; d++) {
			drawIn(g, Assets.images[25], areas.hudFrames[d]);
			drawIn(g, Assets.images[40 + d], areas.hudFrames[d]);
			drawIn(g, Assets.images[23], areas.hudFramesAlt[d]);
			drawIn(g, Assets.images[35], areas.hudFramesAlt[d]);
		}
		unclip(g);
	}

	/** The chips on the table; or only those on the bets the last number won, lifted. */
	public final void drawPieces(Graphics g, boolean winners, int lift) {
		Sprite chip = Assets.sprites[17];
		g.setClip(boxX, boxY, boxWidth, boxHeight);
		for (int i = 0; i < chipCount; i++) {
			if (winners && !RouletteTables.coversNumberOnWheel(chipBets[i], lastNumber))
				continue;
			// Chips past the fifth share frame 4.
			chip.setFrame(chipValues[i] < 4 ? chipValues[i] : 4);
			chip.setPosition(chipPlaces[i].x, boxY + chipPlaces[i].y - position - lift);
			chip.paint(g);
		}
		unclip(g);
	}

	/** The area under the finger or the cursor; or the number the ball fell on last. */
	public final void drawHighlights(Graphics g, boolean marked) {
		Rect area = marked ? markedArea : lastNumber >= 0 ? areas.sprites[lastNumber] : null;
		if (area != null) {
			// The highlight image is chosen by the area's shape: over two cells high, over two
			// cells wide, over one cell high, or else.
			drawIn(g, Assets.images[area.height > cellHeight << 1 ? 29 : area.width > cellWidth << 1 ? 30
					: area.height > cellHeight ? 28 : 27], area);
			unclip(g);
		}
	}

	/** The chips to choose from, the buttons, the player's chips and the bet. */
	public final void drawScore(Graphics g) {
		BitmapFont font = Assets.fonts[1];
		Rect chosen = chipRects[chipIndex];
		BitmapFont.drawFrame(g, Assets.sprites[14], new Rect(chosen.x - 3, chosen.y - 3, chosen.width + 6, chosen.height + 6));
		for (int i = 0; i < 6; i++) {
			Sprite chip = Assets.sprites[RouletteTables.chipValues[i] <= credits ? 12 : 13];
			chip.setFrame(i);
			chip.setPosition(chipRects[i].x, chipRects[i].y);
			chip.paint(g);
		}
		for (int i = 0; i < 5; i++)
			g.drawImage(Assets.images[(canPress(i) ? 50 : 55) + i], buttonRects[i].x, buttonRects[i].y, Graphics.LEFT | Graphics.TOP);
		int x = MainCanvas.screenWidth >> 1, y = MainCanvas.screenHeight - (stripHeight >> 1);
		font.drawString(g, ("$" + TextUtil.formatNumber(credits)).toCharArray(), x, y - font.getHeight2(), Graphics.HCENTER | Graphics.TOP);
		font.drawString(g, (Assets.texts[0].getText(107) + " $" + TextUtil.formatNumber(total(chipValues, chipCount))).toCharArray(),
				x, y, Graphics.HCENTER | Graphics.TOP);
	}

	/** The wheel while a spin runs: the ball, then the number it fell on and what it won. */
	public final void drawLabels(Graphics g) {
		if (selection < 0)
			return;
		// turn falls from 1 to 0, squared so the wheel and ball slow down; the wheel cycles
		// through four images.
		double turn = spinTimer / (double) SPIN_TIME;
		turn *= turn;
		Image wheel = Assets.images[60 + ((int) (turn * 40) & 3)];
		int x = boxX + (boxWidth >> 1), y = boxY + (boxHeight >> 1);
		g.drawImage(wheel, x, y, Graphics.HCENTER | Graphics.VCENTER);
		int pocket = 0;
		// wheelOrder must hold every number from 0 to 36, or this loop runs off the array.
		while (RouletteTables.wheelOrder[pocket] != selection)
			pocket++;
		// The ball ends on its pocket after up to three turns (6 pi) run down.
		double angle = pocket * 2 * Math.PI / 37 + turn * 6 * Math.PI;
		// Brings the angle into -pi up to pi.
		angle -= 2 * Math.PI * Math.floor((angle + Math.PI) / (2 * Math.PI));
		int radius = wheel.getWidth() * 2 / 5;
		// sinScaled and cosScaled are scaled by 1000.
		g.drawImage(Assets.images[22], x + radius * RouletteTables.sinScaled(angle) / 1000,
				y - radius * RouletteTables.cosScaled(angle) / 1000, Graphics.HCENTER | Graphics.VCENTER);
		if (spinTimer > 0)
			return;
		BitmapFont numbers = Assets.fonts[3];
		g.drawImage(Assets.images[selection == 0 ? 46 : 44 + RouletteTables.colors[selection]], x, y, Graphics.HCENTER | Graphics.VCENTER);
		numbers.drawString(g, String.valueOf(selection).toCharArray(), x, y - (numbers.getHeight2() >> 1), Graphics.HCENTER | Graphics.TOP);
		if (lastWin > 0) {
			Image frame = Assets.images[64];
			BitmapFont font = Assets.fonts[1];
			y = boxY + boxHeight - frame.getHeight();
			g.drawImage(frame, x, y, Graphics.HCENTER | Graphics.TOP);
			font.drawString(g, (Assets.texts[0].getText(104) + " $" + TextUtil.formatNumber(lastWin)).toCharArray(), x,
					y + ((frame.getHeight() - font.getHeight2()) >> 1), Graphics.HCENTER | Graphics.TOP);
		}
	}
}
