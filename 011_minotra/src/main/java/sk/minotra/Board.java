package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.game.CorePoki;
import sk.minotra.layout.Rect;
import sk.minotra.support.Random;

/**
 * The slot machine the slots screen (GameScreen) drives: three reels of weighted symbols, nine
 * paylines paid by the pay table, the credits, lines and bet per line, up to two reels held for a
 * spin, the red/black gamble on a card and the free spins of the bonus symbol. The screen lays the
 * machine out, runs its timers and takes the touches and keys; this class holds the state and the
 * rules, and paints the machine.
 * <p>
 * mode 0: bets and holds are set; 1: a spin; 2: its result, by subMode: 0 no win, 1 the win shown,
 * 2 the gamble's win shown, 3 the gamble offered (collect, red or black), 4 the gamble lost, 5 the
 * pause before a free spin.
 */
public final class Board {

	/** The pay of three of a symbol, a multiple of the bet per line (symbol 0, the bonus, pays free spins). */
	static final int[] PAYS = { 0, 1000, 50, 75, 100, 5, 5, 5, 5, 15, 25 };
	/** Three of the symbols 2, 3 and 4 mixed ("3X ANY"). */
	static final int ANY_PAY = 15;
	/** The row (0 top, 1 middle, 2 bottom) of each payline on each reel, as the pay table draws them. */
	static final int[] LINE_ROWS = { 1, 1, 1, 0, 0, 0, 2, 2, 2, 0, 1, 2, 2, 1, 0, 1, 0, 1, 1, 2, 1, 0, 1, 0, 2, 1, 2 };

	// state of the game
	int mode = 0;
	int subMode = -1;
	int credits, payout, lines, betPerLine, totalBet, freeSpins, bonusLevel, winCount, pickRegion, lastCard = -1;
	int resultKind, lastBet, previousBet, pendingCredit, doubledBet, startCredits, startPayout;
	boolean inRound, roundEnding, resultShown, bonusReady, bonusArmed, skipNext, hasHeld, canPlay, canRaise, canLower;
	boolean sfxPlayed, musicStarted, dirty = true, initialized;

	// the reels: ten symbols each (0 the bottom row, 1 the middle, 2 the top, 3 coming in), how far each has turned
	int[] symbolsA, symbolsB, symbolsC, reelStops, progress, payTable, rowY, slotCenterX;
	int payTotal, progressMax, progressStep;
	boolean[] held;
	boolean[] active = new boolean[3];
	int[] cardSpin = new int[3], cardSpinDelay = new int[3], slotMultiplier = new int[3];

	// the paylines: shown (for a time, or while a button holds them), won
	boolean[] reelSpinning = new boolean[9], touchHeld = new boolean[18], wonFlags = new boolean[9], holdHints = new boolean[9];
	int[] reelTimers = new int[9], wonLines = new int[9], bgTimers = new int[9], bgCounts = new int[9];
	int[] lineIds = new int[18];

	// timers and animations
	int betTimer, spinTimer, resultDelay, blinkTimer, blinkTick, autoTimer, autoCount, flashTimer, flashCount;
	int flashCountdown, winBlinkTimer, winBlinkCount, winHoldTimer, bannerDelay, bonusTimeout;
	int bannerTimer, popupTimer, hintTimer, raiseTimer, raiseStage, lowerTimer, lowerStage;
	boolean blinkOn, flashOn, flashing, winBlinkOn, holdActive, holdSelected, boardLocked;
	boolean bannerShown, bannerArmed, bannerActive, popupActive, hintActive;
	boolean clearFlagA, clearFlagB, clearFlagC;
	int[] effectTimers = new int[5];
	boolean[] effectActive = new boolean[5];

	// the coins flying from the win to the credits
	boolean animating;
	int[] reelSpin = new int[3], curX = new int[3], curY = new int[3], tgtX = new int[3], tgtY = new int[3];
	int stepX, stepY, shift;

	// buttons held down
	boolean iconHeld, plusHeld, minusHeld, minus2Held, menuHeld, firstChoiceHeld, secondChoiceHeld, tokenHeld;
	boolean raiseHeld, lowerHeld;

	// layout, set by the screen
	int centerY, panelBaseX, contentTop, contentBottom, rowSpacing, footerTop, rowTop, lineInset, reelTop, reelBottom;
	int valueTop, panelY, panelTargetY;
	int[] valueCenters = new int[5];
	Rect leftSlot, rightSlot, leftValueRect, rightCell, panelRect, plusRect, menuRect, minusRect, plus2Rect;
	Rect firstChoiceRect, secondChoiceRect, iconRect;
	Rect[] slotRects = new Rect[3], lineRects = new Rect[18], valueRects = new Rect[3];
	Image valueBgLeft, valueBgMid, valueBgWide;

	/** The symbols of a reel. */
	final int[] reel(int i) {
		return i == 0 ? symbolsA : i == 1 ? symbolsB : symbolsC;
	}

	/** The symbol a roll of 0 to payTotal - 1 gives by the symbols' weights. */
	final int weightedSymbol(int roll) {
		for (int i = 0; i < payTable.length; i++)
			if (roll < payTable[i])
				return i;
		return payTable.length - 1;
	}

	/** A reel turns by one row: its symbols move down, a new one chosen by the weights comes in at the top. */
	public final void settleSlot(int i) {
		int[] symbols = reel(i);
		for (int k = 0; k < symbols.length - 1; k++)
			symbols[k] = symbols[k + 1];
		symbols[symbols.length - 1] = weightedSymbol(Random.nextInt(payTotal));
		progress[i] -= progressMax;
		if (progress[i] < 0)
			progress[i] = 0;
		reelStops[i]++;
	}

	/** A value cell (0 win, 1 lines, 2 bet, 3 total bet, 4 credit) lights up for a moment. */
	public final void refreshSlot(int cell) {
		effectActive[cell] = true;
		effectTimers[cell] = 250;
	}

	/** The spin button: starts a spin when one may start, paying the bet unless it is a free spin. */
	public final void setIconOn(boolean pressed) {
		iconHeld = pressed;
		if (inRound || roundEnding || animating || bannerShown)
			return;
		if (mode == 2 && subMode == 5 && !skipNext) {
			bonusTimeout = 0;
			return;
		}
		if (mode == 2 && subMode != 0 && !skipNext)
			return;
		if (!skipNext) {
			if (!canPlay || totalBet > credits || totalBet <= 0)
				return;
			previousBet = lastBet;
			lastBet = totalBet;
			credits -= totalBet;
			refreshSlot(4);
			commit();
		}
		skipNext = false;
		GameStats.pokerHands++; // the slots' rounds played
		autoCount = -3;
		for (int i = 0; i < 3; i++) {
			if (!held[i]) {
				cardSpin[i] = -((progressStep >> 1) + 1);
				cardSpinDelay[i] = 1 + i;
			}
		}
		roundEnding = true;
	}

	/** A spin starts: the last round's win goes. */
	public final void startRound() {
		payout = 0;
		lastCard = -1;
		bonusLevel = 0;
		setSpinning(false);
		for (int k = 0; k < 9; k++) {
			wonFlags[k] = false;
			wonLines[k] = 0;
		}
		refreshSlot(0);
	}

	/** The paylines of the last spin: the win of each active line, the payout, the bonus symbols. */
	final void scoreLines() {
		payout = 0;
		for (int k = 0; k < 9; k++) {
			int a = symbolAt(0, LINE_ROWS[k * 3]), b = symbolAt(1, LINE_ROWS[k * 3 + 1]), c = symbolAt(2, LINE_ROWS[k * 3 + 2]);
			int pay = 0;
			if (a == b && b == c)
				pay = PAYS[a];
			else if (a >= 2 && a <= 4 && b >= 2 && b <= 4 && c >= 2 && c <= 4)
				pay = ANY_PAY;
			wonLines[k] = k < lines ? pay * betPerLine : 0;
			wonFlags[k] = wonLines[k] > 0;
			payout += wonLines[k];
		}
		bonusLevel = 0;
		for (int i = 0; i < 3; i++)
			for (int row = 0; row < 3; row++)
				if (symbolAt(i, row) == 0) {
					bonusLevel++;
					break;
				}
		if (bonusLevel >= 2)
			bonusReady = true;
	}

	/** The symbol a stopped reel shows in a row (0 top, 1 middle, 2 bottom). */
	final int symbolAt(int i, int row) {
		return reel(i)[2 - row];
	}

	/** After the reels stopped: the result is scored and shown. */
	public final void updateBonus(long deltaMs) {
		resultDelay = (int) (resultDelay - deltaMs);
		if (resultDelay > 0)
			return;
		resultDelay = 0;
		resultShown = false;
		scoreLines();
		for (int i = 0; i < 3; i++)
			held[i] = false;
		hasHeld = false;
		mode = 2;
		if (payout > 0 || bonusLevel >= 2) {
			if (payout > 0)
				GameStats.rouletteSpins++; // the slots' rounds won
			subMode = 1;
			winBlinkTimer = 125;
			winBlinkCount = 0;
			winBlinkOn = true;
			setSpinning(true);
			refreshSlot(0);
		} else {
			subMode = 0;
			flashTimer = 100;
			flashCount = 6;
			recalc();
			checkBroke();
		}
		GameStats.loadStats();
	}

	/** The won lines are shown on the reels (or hidden). */
	public final void setSpinning(boolean on) {
		for (int k = 0; k < 9; k++) {
			reelSpinning[k] = on && wonFlags[k];
			reelTimers[k] = on ? 1000 : 0;
		}
	}

	/** After a win is shown, or a guess won: the win is shown a moment, then the gamble is offered. */
	public final void advanceBonus() {
		if (mode == 2 && subMode == 3) {
			lastCard = pickRegion;
			winCount++;
		} else {
			doubledBet = payout;
			lastCard = -1;
		}
		mode = 2;
		subMode = 2;
		holdActive = true;
		holdSelected = false;
		winHoldTimer = 800;
	}

	/** After a guess of red or black: a win shows the colour drawn, a loss the card and a sad face. */
	public final void finishSpin() {
		if (payout > 0) {
			resultKind = lastCard < 26 ? 0 : 1;
			bannerShown = true;
			bannerArmed = true;
			bannerDelay = 1000;
		} else {
			lastCard = pickRegion;
			resultKind = lastCard < 26 ? 0 : 1;
			subMode = 4;
			holdActive = true;
			holdSelected = true;
			winHoldTimer = 1500;
		}
	}

	/** The gamble's win shown (subMode 2): the banner, then the next card is offered. */
	public final void updateHold(long deltaMs) {
		if (bannerArmed) {
			bannerDelay = (int) (bannerDelay - deltaMs);
			if (bannerDelay <= 0) {
				bannerArmed = false;
				bannerShown = false;
			}
			return;
		}
		winHoldTimer = (int) (winHoldTimer - deltaMs);
		if (winHoldTimer <= 0) {
			holdActive = false;
			subMode = 3;
			pickRegion = Random.nextInt(52);
		}
	}

	/** Collect: the win flies to the credits (the screen adds it when the coins arrive). */
	public final void openMode() {
		resultKind = 2;
		bannerShown = true;
		bannerArmed = true;
		bannerDelay = 1000;
		boardLocked = true;
		Stopwatch.addCredits(Stopwatch.GAME, payout);
		GameStats.loadStats();
		pendingCredit = payout;
		payout = 0;
		animating = true;
		shift = MainCanvas.screenWidth >= 320 ? 4 : 3;
		stepX = MainCanvas.screenWidth >> 4;
		stepY = 1;
		for (int i = 0; i < 3; i++) {
			curX[i] = tgtX[i] = leftValueRect.getCenterX();
			curY[i] = tgtY[i] = leftValueRect.getCenterY();
			reelSpin[i] = -1 - 3 * i;
		}
	}

	/** The banner of a collect or a won guess (mode 0 or subMode 3, while the board is locked). */
	public final void update(long deltaMs) {
		if (bannerArmed) {
			bannerDelay = (int) (bannerDelay - deltaMs);
			if (bannerDelay > 0)
				return;
			bannerArmed = false;
		}
		boardLocked = false;
	}

	/** The end of a round with a win (collected or lost): the bonus, the next free spin or the bets. */
	public final void finishRound() {
		bannerShown = false;
		bannerArmed = false;
		boardLocked = false;
		holdActive = false;
		lastCard = -1;
		doubledBet = 0;
		setSpinning(false);
		recalc();
		commit();
		if (bonusLevel >= 2) {
			collectBonus();
		} else if (freeSpins > 0) {
			armFreeSpin();
		} else {
			bonusReady = false;
			exitMode(false);
			checkBroke();
		}
	}

	/** The end of a round without a win. */
	public final void endBonus() {
		flashOn = false;
		if (freeSpins > 0) {
			armFreeSpin();
		} else {
			bonusReady = false;
			exitMode(false);
		}
	}

	/** The bonus symbols pay their free spins: three for two reels showing one, five for three. */
	public final void collectBonus() {
		int spins = bonusLevel >= 3 ? 5 : 3;
		freeSpins += spins;
		bonusLevel = 0;
		bonusReady = true;
		GameStats.slotSpins++; // the slots' bonuses
		GameStats.slotWins += spins; // the slots' free spins
		GameStats.loadStats();
		armFreeSpin();
	}

	private void armFreeSpin() {
		mode = 2;
		subMode = 5;
		bonusArmed = true;
		bonusTimeout = 1000;
		recalc();
	}

	/** The next spin is a free one. */
	public final void afterBonusPick() {
		skipNext = true;
		refreshSlot(4);
	}

	/** Back to setting the bets; a reset also lets go of the holds and the bonus. */
	public final void exitMode(boolean reset) {
		mode = 0;
		subMode = -1;
		for (int k = 0; k < 9; k++) {
			wonFlags[k] = false;
			wonLines[k] = 0;
		}
		winBlinkOn = false;
		flashOn = false;
		bannerShown = false;
		bannerArmed = false;
		boardLocked = false;
		holdActive = false;
		lastCard = -1;
		if (panelRect != null)
			panelY = panelRect.y;
		if (reset) {
			for (int i = 0; i < 3; i++)
				held[i] = false;
			hasHeld = false;
			bonusReady = false;
			bonusArmed = false;
			bonusLevel = 0;
			skipNext = false;
			recalc();
		}
	}

	/** No chips and nothing to come: the screen shows that the player is broke. */
	private void checkBroke() {
		if (credits <= 0 && payout <= 0 && pendingCredit <= 0 && freeSpins <= 0)
			GameScreen.showBonusMessage();
	}

	/** The bet is fitted to the credits, and what may be done with it follows. */
	public final void recalc() {
		if (lines < 1)
			lines = 1;
		if (betPerLine < 1)
			betPerLine = 1;
		if (lines * betPerLine > credits && credits > 0) {
			betPerLine = credits / lines;
			if (betPerLine < 1) {
				betPerLine = 1;
				lines = credits;
			}
		}
		totalBet = lines * betPerLine;
		flags();
	}

	private void flags() {
		canLower = betPerLine > 1;
		canRaise = betPerLine < 999 && totalBet < credits;
		canPlay = credits > 0 && totalBet <= credits || freeSpins > 0;
	}

	/** The chips the player holds follow the machine's credits. */
	public final void commit() {
		GameSettings.chipLimit = credits;
	}

	/** Each frame: the shown win and credits count towards their values; the buttons follow the bet. */
	public final void tick() {
		startCredits = towards(startCredits, credits);
		startPayout = towards(startPayout, payout);
		flags();
	}

	private static int towards(int shown, int value) {
		int step = (value - shown) >> 2;
		if (step == 0)
			return value;
		return shown + step;
	}

	/** A line's button (adding false) turns the lines up to it on, or it off when it is the highest; the lines are shown. */
	public final void setLine(boolean adding, int line) {
		if (!adding) {
			int wanted = line == lines - 1 && lines > 1 ? line : line + 1;
			if (wanted * betPerLine <= credits && wanted != lines) {
				lines = wanted;
				totalBet = lines * betPerLine;
				refreshSlot(1);
				refreshSlot(3);
			}
			touchHeld[line] = true;
		}
		for (int k = 0; k < 9; k++) {
			reelSpinning[k] = k < lines;
			reelTimers[k] = 1000;
		}
	}

	public final void paint(Graphics g) {
		GameScreen scene = CorePoki.menuScene;
		BitmapFont font = CorePoki.textFont, small = CorePoki.symbolFont;
		button(g, leftSlot, scene.titleText, popupActive && mode == 0);
		button(g, rightSlot, scene.countText + " " + freeSpins, bonusArmed);
		for (int i = 0; i < 3; i++)
			paintReel(g, scene, i);
		for (int k = 0; k < 9; k++)
			if (reelSpinning[k] || wonFlags[k] && winBlinkOn)
				paintLine(g, k);
		for (int i = 0; i < 18; i++) {
			Rect r = lineRects[i];
			g.drawImage(scene.cardImage, r.x, r.y, 20);
			if (lineIds[i] <= lines)
				small.drawString(g, String.valueOf(lineIds[i]).toCharArray(), r.getCenterX(), r.getCenterY() - (small.getHeight2() >> 1), 17);
		}
		for (int i = 0; i < 3; i++)
			button(g, slotRects[i], scene.hintText, held[i] || mode == 0 && canPlay && autoCount == i);
		int[] values = { startPayout, lines, betPerLine, totalBet, startCredits };
		String[] labels = { scene.scoreText, scene.levelText, scene.betText, scene.totalText, scene.moneyText };
		for (int k = 0; k < 5; k++) {
			Rect r = k == 0 ? leftValueRect : k == 4 ? rightCell : valueRects[k - 1];
			g.drawImage(valueBgWide, valueCenters[k] - (valueBgWide.getWidth() >> 1), valueTop, 20);
			small.drawString(g, labels[k].toCharArray(), valueCenters[k], valueTop + (valueBgWide.getHeight() >> 1) - (small.getHeight2() >> 1), 17);
			if (effectActive[k])
				CorePoki.drawPanelFrame(g, r.x, r.y, r.width, r.height, true);
			else
				g.drawImage(k == 0 || k == 4 ? valueBgLeft : valueBgMid, r.x, r.y, 20);
			font.drawString(g, TextUtil.formatNumber(values[k]).toCharArray(), r.getCenterX(), r.getCenterY() - (font.getHeight2() >> 1), 17);
		}
		paintFooter(g, scene, small);
		if (animating) {
			Sprite coin = scene.resultSprite;
			for (int i = 0; i < 3; i++) {
				if (reelSpin[i] >= 0) {
					coin.setFrame(reelSpin[i] % coin.getFrameSequenceLength());
					coin.setPosition(curX[i] - (coin.getWidth() >> 1), curY[i] - (coin.getHeight() >> 1));
					coin.paint(g);
				}
			}
		}
	}

	private void paintReel(Graphics g, GameScreen scene, int i) {
		int x = slotCenterX[i] - (scene.frameImage.getWidth() >> 1);
		g.drawImage(scene.frameImage, x, rowTop, 20);
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(x, reelTop, scene.frameImage.getWidth(), reelBottom);
		int step = rowY[0] - rowY[1];
		int offset = progress[i] * step / progressMax + cardSpin[i];
		int[] symbols = reel(i);
		for (int row = 0; row < 4; row++) {
			if (symbols[row] < 0)
				continue;
			Sprite sprite = winBlinkOn && row < 3 && onWonLine(i, 2 - row) ? scene.menuSprite : scene.tableSprite;
			sprite.setFrame(symbols[row]);
			sprite.setPosition(slotCenterX[i] - (sprite.getWidth() >> 1), rowY[row] + offset - (sprite.getHeight() >> 1));
			sprite.paint(g);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	private boolean onWonLine(int reel, int row) {
		for (int k = 0; k < 9; k++)
			if (wonFlags[k] && LINE_ROWS[k * 3 + reel] == row)
				return true;
		return false;
	}

	private void paintLine(Graphics g, int k) {
		Rect from = lineRects[LayoutConfig.order[k * 2]], to = lineRects[LayoutConfig.order[k * 2 + 1]];
		int[] xs = { from.getCenterX(), slotCenterX[0], slotCenterX[1], slotCenterX[2], to.getCenterX() };
		int[] ys = { from.getCenterY(), 0, 0, 0, to.getCenterY() };
		for (int i = 0; i < 3; i++)
			ys[i + 1] = rowY[2 - LINE_ROWS[k * 3 + i]];
		g.setColor(LayoutConfig.colors[k]);
		for (int d = 0; d < lineInset; d++)
			for (int i = 0; i < 4; i++)
				g.drawLine(xs[i], ys[i] + d - (lineInset >> 1), xs[i + 1], ys[i + 1] + d - (lineInset >> 1));
	}

	private void paintFooter(Graphics g, GameScreen scene, BitmapFont small) {
		boolean gamble = mode == 2 && subMode == 3 && !bannerShown;
		if (mode == 2 && subMode >= 2 && subMode <= 4) {
			small.drawString(g, scene.cancelText.toCharArray(), panelRect.getCenterX(), panelRect.y - small.getHeight2(), 17);
			if (lastCard >= 0 && subMode != 3) {
				Sprite cards = Assets.sprites[11];
				cards.setFrame(lastCard);
				cards.setPosition(panelRect.getCenterX() - (cards.getWidth() >> 1), panelRect.getCenterY() - (cards.getHeight() >> 1));
				cards.paint(g);
			} else {
				Image back = Assets.images[11];
				g.drawImage(back, panelRect.getCenterX() - (back.getWidth() >> 1), panelRect.getCenterY() - (back.getHeight() >> 1), 20);
			}
			if (subMode == 4 && holdActive)
				g.drawImage(scene.panelImage, panelRect.getCenterX() - (scene.panelImage.getWidth() >> 1), panelY, 20);
		}
		button(g, plusRect, scene.levelText, plusHeld);
		button(g, plus2Rect, "+", minus2Held || raiseHeld);
		button(g, minusRect, "-", minusHeld || lowerHeld);
		button(g, menuRect, scene.okText, menuHeld || gamble && blinkOn);
		button(g, firstChoiceRect, scene.yesText, firstChoiceHeld || gamble && blinkOn);
		button(g, secondChoiceRect, scene.noText, secondChoiceHeld || gamble && blinkOn);
		boolean lit = iconHeld || mode == 0 && canPlay && blinkOn;
		g.drawImage(lit ? scene.buttonImage : scene.bgImage, iconRect.x, iconRect.y, 20);
		small.drawString(g, scene.helpText.toCharArray(), iconRect.getCenterX(), iconRect.getCenterY() - (small.getHeight2() >> 1), 17);
	}

	private static void button(Graphics g, Rect r, String label, boolean lit) {
		CorePoki.drawButtonFrame(g, r.x, r.y, r.width, r.height, lit);
		BitmapFont small = CorePoki.symbolFont;
		small.drawString(g, label.toCharArray(), r.getCenterX(), r.getCenterY() - (small.getHeight2() >> 1), 17);
	}
}
