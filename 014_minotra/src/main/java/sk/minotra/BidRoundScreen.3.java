package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import sk.minotra.ui.KeyState;
import sk.minotra.ui.Rect;
import sk.minotra.ui.TextPanel;
import sk.minotra.render.BitmapFont;
import sk.minotra.data.ArcadeLevels;
import sk.minotra.game.GameScreen2;

public final class BidRoundScreen {
	private Seat[] seats;
	private Image cardBackImage;
	private Sprite cursorSprite;
	private Sprite chipSprite;
	private Sprite buttonSprite2;
	private int betCounter, bonusRounds, phase, seatCount;
	private int actingSeat2, currentIndex, activePlayers, playerCount;
	private int dealerSeat, activeSeat, bigBlindSeat, blindLevelMax, blindLevel;
	private int cardX, cardY, bidStep, chipY, limitHigh, baseBid, highestBid = 0,
			currentBet;
	private int mode, actingSeat, activeIndex, winnerCount, ante, allInCount,
			announceState;
	private int betShift, headerBottom, countdown, delayTicks, bettingSeat, pieceHeight;
	private int titleX, titleY, cardAreaWidth, cardAreaHeight;
	private int cardWidth, cardSpanHeight, cardGap, cardHeight, cardDrawWidth,
			cardDrawHeight;
	private int bonusCounter, dialogX, chipSpacing, dialogWidth, barWidth;
	private int hintX, infoX, focusX, focusY, baselineRef, baseline;
	private int startX, startY, dealIndex;
	private int handsPlayed = 0, handsWon = 0;
	private boolean active, blockedA, blockedB;
	private boolean hasBlinds = false, hasDealer = false, bonusFlash = false,
			animating = false, arrowLeftLit = false, arrowRightLit = false;
	private static int[] dealerMarkX;
	private static int[] dealerMarkY;
	private static int[] blindX;
	private static int[] blindY;
	private static byte[] deckCards;
	private static byte[] drawnCard;
	private static byte[] backgroundTiles;
	private static byte[] slotActive;
	private static byte[] slotEnabled;
	private static int[] seatChips;
	private static int[] seatBets;
	private static int[] seatStakes;
	private static int[] seatWinnings;
	private static int[] potChips;
	private static byte[] raiseCount;
	private static int[] lastAction;
	private static int[] callAmount;
	private static int[] raiseAmount;
	private static int[] chipStartX;
	private static int[] chipStartY;
	private static int[] cardTargetX;
	private static int[] cardTargetY;
	private static int[] slotStartX;
	private static int[] slotStartY;
	private static int[] backdropX;
	private static int[] backdropY;
	private static int[] potX;
	private static int[] potY;
	private static int[] potTargetX;
	private static int[] potTargetY;
	private static int[] betTargetX;
	private static int[] betTargetY;
	private static int[] betStartX;
	private static int[] betStartY;
	private static int[] anchorX;
	private static int[] anchorY;
	private static byte[] seatState;
	private static byte[] seatResult;
	private static byte[] seatRole;
	private static byte[] seatKinds;
	private static byte[] foldFlags;
	private static byte[] allInFlags;
	private static byte[] winFlags;
	private static byte[] showFlags;
	private static byte[] turnFlags;
	private Rect[] buttonBoxes;
	private Rect[] botPlayers;
	private Rect[] indicatorBoxes;
	private Rect centerRect;
	private TextPanel deckB;
	private int blinkTimer = 0;
	private boolean blinkOn = true;
	private Image bufferImage; // plocha (barWidth x cardAreaHeight)
	private Image logoImage; // cardDrawWidth x cardDrawHeight

	// toggles the blink state of the first seat every 500 ms
	private void updateBlink(long dt) {
		if (active) {
			blinkTimer += dt;
			if (blinkTimer >= 500) {
				blinkTimer = 0;
				blinkOn = !blinkOn;
				if (seats[0] != null) {
					seats[0].blinkOn = blinkOn;
				}
			}
		}
	}

	private void checkRepeatInput() {
		if (active && limitHigh > chipY) {
			if ((mode == 5 || mode == 3) && currentBet > 0) {
				if (KeyState.isDown(1) || KeyState.isDown(2)) {
					betCounter++;
					if (betCounter > 10) {
						if (KeyState.isDown(1) && !KeyState.isDown(2)) {
							increaseSpeed();
						}
						if (KeyState.isDown(2) && !KeyState.isDown(1)) {
							decreaseSpeed();
						}
					}
				}
			}
		}
	}

	private void showStatus() {
		String stakes = null;
		switch (phase) {
		case 0:
			cardY = LevelData.costs[blindLevel];
			bidStep = cardY << 1;
			stakes = new StringBuffer().append("$")
					.append(Formatter.format(cardY)).append("/$")
					.append(Formatter.format(bidStep)).toString();
			deckB.setText(stakes, GameView.canvasWidth);
			break;
		default:
			break;
		}
	}

	public final void initLayout() {
		dealIndex = GameScreen2.pieceSprite.getWidth() >> 4;
		if (dealIndex < 1) {
			dealIndex = 1;
		}
		if (GameView.canvasWidth < 320 || GameView.canvasHeight < 480) {
			dealIndex = 1;
		}
		cardWidth = (GameScreen2.overlayImage.getWidth() << 1)
				+ dealIndex;
		cardSpanHeight = GameScreen2.font.lineHeight() << 1;
		cardGap = cardWidth;
		cardHeight = GameScreen2.overlayImage.getHeight();
		cardDrawWidth = cardWidth;
		cardDrawHeight = cardSpanHeight >> 1;
		cardAreaWidth = cardWidth + (cardWidth >> 1);
		cardAreaHeight = GameScreen2.font.lineHeight()
				+ (GameScreen2.font.lineHeight() >> 1);
		barWidth = cardAreaWidth + (cardAreaWidth >> 2);
		if (GameView.canvasWidth >= 480 && GameView.canvasHeight >= 800) {
			;
		} else if (GameView.canvasWidth >= 360 && GameView.canvasHeight >= 640) {
			cardDrawWidth -= cardDrawWidth >> 5;
		} else if (GameView.canvasWidth >= 320 && GameView.canvasHeight >= 480) {
			barWidth -= cardAreaWidth >> 2;
		} else if (GameView.canvasWidth >= 240 && GameView.canvasHeight >= 320) {
			;
		} else {
			cardDrawWidth += cardWidth >> 3;
		}

		if (GameView.canvasWidth >= 320 && GameView.canvasHeight >= 480) {
			;
		} else if (GameView.canvasWidth >= 240 && GameView.canvasHeight >= 320) {
			cardSpanHeight = (GameScreen2.font.lineHeight() << 1)
					- (GameScreen2.font.lineHeight() >> 2);
			cardAreaHeight = GameScreen2.font.lineHeight()
					+ (GameScreen2.font.lineHeight() >> 2);
			barWidth = cardAreaWidth + (cardAreaWidth >> 2);
		} else {
			cardSpanHeight = GameScreen2.font.lineHeight() << 1;
			cardAreaHeight = GameScreen2.font.lineHeight()
					+ (GameScreen2.font.lineHeight() >> 2);
			cardAreaWidth += cardWidth >> 2;
			barWidth = cardAreaWidth + (cardAreaWidth >> 2);
		}

		bonusCounter = cardAreaWidth;
		dialogX = cardAreaHeight;
		chipSpacing = cardAreaHeight;
		dialogWidth = cardAreaHeight;
		GameScreen2.pieceSprite.getWidth();
		pieceHeight = GameScreen2.pieceSprite.getHeight();
		headerBottom = cardAreaHeight + (cardAreaHeight >> 1);
		int reserved = dialogX + (dealIndex << 1)
				+ GameScreen2.pieceSprite.getHeight();
		bettingSeat = (GameView.canvasHeight - headerBottom - reserved) >> 1;
		bettingSeat += headerBottom;
		countdown = cardWidth * 3 + (cardWidth >> 1);
		if (countdown > GameView.canvasWidth
				- cursorSprite.getWidth()) {
			countdown = GameView.canvasWidth
					- cursorSprite.getWidth();
		}

		delayTicks = GameScreen2.overlayImage.getHeight() * 6;
		if (GameView.canvasWidth >= 480 && GameView.canvasHeight >= 800) {
			;
		} else if (GameView.canvasWidth >= 360 && GameView.canvasHeight >= 640) {
			delayTicks -= GameScreen2.overlayImage.getHeight() >> 1;
		} else if (GameView.canvasWidth >= 240 && GameView.canvasHeight >= 320) {
			delayTicks -= (GameScreen2.overlayImage.getHeight() >> 2)
					+ (GameScreen2.overlayImage.getHeight() >> 3);
		} else {
			delayTicks += (GameScreen2.overlayImage.getHeight() >> 1)
					+ (GameScreen2.overlayImage.getHeight() >> 4);
			bettingSeat -= GameScreen2.overlayImage.getHeight() >> 3;
		}

		if (GameView.canvasWidth >= 480 && GameView.canvasHeight >= 800) {
			;
		} else {
			if (GameView.canvasWidth >= 360 && GameView.canvasHeight >= 640) {
				if (GameView.canvasWidth >= 480) {
					countdown += cardWidth >> 2;
				}
			} else if (GameView.canvasWidth >= 320
					&& GameView.canvasHeight >= 480) {
				;
			} else if (GameView.canvasWidth < 240
					|| GameView.canvasHeight < 320) {
				if (GameView.canvasWidth >= 240
						&& GameView.canvasHeight >= 290) {
					countdown -= cardWidth >> 3;
				} else if (GameView.canvasWidth > 220) {
					countdown += cardWidth;
				}
			} else if (GameView.canvasWidth > 240
					&& GameView.canvasHeight >= 400) {
				countdown += cardWidth;
				delayTicks += GameScreen2.overlayImage.getHeight();
			} else if (GameView.canvasHeight >= 400) {
				delayTicks += GameScreen2.overlayImage.getHeight();
			} else if (GameView.canvasHeight >= 348) {
				delayTicks += GameScreen2.overlayImage.getHeight() >> 1;
			}
		}
		if (GameView.canvasWidth > GameView.canvasHeight) {
			if (GameView.canvasHeight > 240) {
				countdown += cardWidth << 1;
			} else {
				countdown += cardWidth;
			}
		} else if (GameView.canvasWidth == GameView.canvasHeight
				&& GameView.canvasHeight > 208) {
			countdown += cardWidth;
		}
		baselineRef = GameView.canvasHeight - cardAreaHeight
				- (dealIndex << 1);
		baseline = GameView.canvasHeight;
		bufferImage = Image.createImage(barWidth,
				cardAreaHeight);
		logoImage = Image.createImage(cardDrawWidth,
				cardDrawHeight);
		Rect area = new Rect(0, 0, bufferImage.getWidth(),
				bufferImage.getHeight());
		BitmapFont.drawTiled(bufferImage.getGraphics(),
				GameScreen2.focusSprite, area);
		area.width = logoImage.getWidth();
		area.height = logoImage.getHeight();
		BitmapFont.drawTiled(logoImage.getGraphics(),
				GameScreen2.focusSprite, area);
		startX = (GameView.canvasWidth >> 1)
				- (GameScreen2.overlayImage.getWidth() >> 1);
		startY = -GameScreen2.overlayImage.getHeight();
		betCounter = 0;
		bonusRounds = 0;
		phase = -1;
		seatCount = 5;
		currentIndex = 0;
		activePlayers = 0;
		playerCount = 0;
		actingSeat2 = 0;
		dealerSeat = -1;
		activeSeat = -1;
		bigBlindSeat = -1;
		blindLevelMax = 0;
		blindLevel = 0;
		cardX = 0;
		cardY = 0;
		bidStep = 0;
		chipY = 0;
		limitHigh = 0;
		baseBid = 0;
		highestBid = 0;
		currentBet = 0;
		mode = 0;
		actingSeat = -1;
		activeIndex = -1;
		winnerCount = 0;
		ante = 0;
		allInCount = 0;
		announceState = 0;
		dealerMarkX = new int[1];
		dealerMarkY = new int[1];
		blindX = new int[1];
		blindY = new int[1];
		dealerMarkX[0] = -1;
		dealerMarkY[0] = -1;
		blindX[0] = -1;
		blindY[0] = -1;
		seatStakes = new int[1];
		seatWinnings = new int[1];
		seatChips = new int[1];
		seatBets = new int[1];
		seatStakes[0] = -1;
		seatWinnings[0] = -1;
		seatChips[0] = -1;
		seatBets[0] = -1;
		(potChips = new int[1])[0] = -1;
		(lastAction = new int[1])[0] = -1;
		(callAmount = new int[1])[0] = -1;
		(raiseAmount = new int[1])[0] = -1;
		chipStartX = new int[1];
		chipStartY = new int[1];
		cardTargetX = new int[1];
		cardTargetY = new int[1];
		chipStartX[0] = -1;
		chipStartY[0] = -1;
		cardTargetX[0] = -1;
		cardTargetY[0] = -1;
		slotStartX = new int[1];
		slotStartY = new int[1];
		backdropX = new int[1];
		backdropY = new int[1];
		slotStartX[0] = -1;
		slotStartY[0] = -1;
		backdropX[0] = -1;
		backdropY[0] = -1;
		(potX = new int[1])[0] = -1;
		(potY = new int[1])[0] = -1;
		(potTargetX = new int[1])[0] = -1;
		(potTargetY = new int[1])[0] = -1;
		(betTargetX = new int[1])[0] = -1;
		(betTargetY = new int[1])[0] = -1;
		(betStartX = new int[1])[0] = -1;
		(betStartY = new int[1])[0] = -1;
		(anchorX = new int[1])[0] = -1;
		(anchorY = new int[1])[0] = -1;
		(deckCards = new byte[1])[0] = -1;
		(backgroundTiles = new byte[1])[0] = -1;
		(drawnCard = new byte[1])[0] = -1;
		(raiseCount = new byte[1])[0] = -1;
		slotActive = new byte[1];
		slotEnabled = new byte[1];
		seatState = new byte[1];
		seatResult = new byte[1];
		seatRole = new byte[1];
		slotActive[0] = -1;
		slotEnabled[0] = -1;
		seatState[0] = -1;
		seatResult[0] = -1;
		seatRole[0] = -1;
		(foldFlags = new byte[1])[0] = -1;
		(allInFlags = new byte[1])[0] = -1;
		(winFlags = new byte[1])[0] = -1;
		(showFlags = new byte[1])[0] = -1;
		(turnFlags = new byte[1])[0] = -1;
		if (GameView.canvasWidth >= 480 && GameView.canvasHeight >= 640) {
			betShift = 5;
		} else if (GameView.canvasWidth >= 360
				&& GameView.canvasHeight >= 640) {
			betShift = 5;
		} else if (GameView.canvasWidth >= 320
				&& GameView.canvasHeight >= 480) {
			betShift = 4;
		} else if (GameView.canvasWidth >= 240
				&& GameView.canvasHeight >= 290) {
			betShift = 4;
		} else {
			betShift = 3;
		}

		betShift++;
		resetState();
		ArcadeLevels.load();
		layoutRects();
		deckCards = new byte[52];
		backgroundTiles = new byte[5];
		drawnCard = new byte[1];
		for (int i = 0; i < 52; i++) {
			deckCards[i] = -1;
		}
		drawnCard[0] = -1;
		slotActive = new byte[1];
		seatResult = new byte[1];
		seatRole = new byte[1];
		seatState = new byte[1];
		slotEnabled = new byte[1];
		seatChips = new int[1];
		seatBets = new int[1];
		seatStakes = new int[1];
		seatWinnings = new int[1];
		potChips = new int[1];
		raiseCount = new byte[1];
		callAmount = new int[1];
		raiseAmount = new int[1];
		lastAction = new int[1];
		chipStartX = new int[1];
		chipStartY = new int[1];
		cardTargetX = new int[1];
		cardTargetY = new int[1];
		slotStartX = new int[5];
		slotStartY = new int[5];
		backdropX = new int[5];
		backdropY = new int[5];
		potX = new int[1];
		potY = new int[1];
		betTargetX = new int[1];
		betTargetY = new int[1];
		seatState[0] = 0;
		seatRole[0] = 2;
		slotActive[0] = 1;
		slotEnabled[0] = 1;
		seatResult[0] = -1;
		seatChips[0] = 0;
		seatBets[0] = 0;
		seatStakes[0] = 0;
		seatWinnings[0] = 0;
		potChips[0] = 0;
		raiseCount[0] = 0;
		callAmount[0] = 0;
		raiseAmount[0] = 0;
		lastAction[0] = -1;
		chipStartX[0] = -1;
		chipStartY[0] = -1;
		cardTargetX[0] = -1;
		cardTargetY[0] = -1;
		potX[0] = -1;
		potY[0] = -1;
		betTargetX[0] = -1;
		betTargetY[0] = -1;
		int cardW = GameScreen2.overlayImage.getWidth();
		int cardH = GameScreen2.overlayImage.getHeight();
		int spacing;
		if ((spacing = cardW >> 4) < 1) {
			spacing = 1;
		}
		int rowY = bettingSeat - (cardH >> 1);
		// five card slots centred horizontally
		int slotX = (GameView.canvasWidth >> 1) - (cardW * 5 + (spacing << 2) >> 1);
		for (int slot = 0; slot < 5; slot++) {
			backgroundTiles[slot] = -1;
			slotStartX[slot] = startX;
			slotStartY[slot] = startY;
			backdropX[slot] = slotX;
			backdropY[slot] = rowY + (cardH >> 1) - (pieceHeight >> 1);
			slotX += cardW + spacing;
		}

		hintX = (GameView.canvasWidth >> 1)
				+ (cursorSprite.getWidth() >> 3);
		if (GameView.canvasWidth == 360 && GameView.canvasHeight == 640) {
			hintX += cursorSprite.getWidth() >> 4;
		}

		infoX = backdropY[0] - (cardDrawHeight >> 1);
		focusX = hintX - (cardDrawWidth >> 1);
		focusY = infoX
				- (buttonSprite2.getHeight() >> 2);
		titleX = 0;
		titleY = 0;
		initTables();
		resetSlotUsed();
		if (!Settings.loaded) {
			advanceStage();
		}
	}

	private void layoutRects() {
		this.buttonBoxes = new Rect[2];
		this.buttonBoxes[0] = new Rect(0, 0, this.chipSpacing, this.dialogWidth);
		this.buttonBoxes[1] = new Rect(0, 0, this.chipSpacing, this.dialogWidth);
		this.centerRect = new Rect(
				(GameView.canvasWidth >> 1) - (this.cardAreaWidth >> 1),
				this.baselineRef, this.cardAreaWidth, this.cardAreaHeight);
		int gap = this.chipSpacing >> 3;
		int extra = 0;
		if (GameView.canvasWidth >= 480 && GameView.canvasHeight >= 800
				|| GameView.canvasWidth < 320 || GameView.canvasHeight < 480) {
			extra = 1;
		}

		this.botPlayers = new Rect[2];
		this.botPlayers[0] = new Rect(
				(GameView.canvasWidth >> 1) - (this.centerRect.width >> 1)
						- this.chipSpacing - gap,
				this.baselineRef, this.chipSpacing, this.dialogWidth);
		this.botPlayers[1] = new Rect(
				(GameView.canvasWidth >> 1) + (this.centerRect.width >> 1)
						+ gap + extra,
				this.baselineRef, this.chipSpacing, this.dialogWidth);
		int tableWidth = (GameScreen2.overlayImage.getWidth() << 1)
				+ this.dealIndex * 3 + this.cardGap;
		int boxX = (GameView.canvasWidth >> 1) + (tableWidth >> 1) + (gap << 1);
		int midY = this.baselineRef - (this.dealIndex << 1)
				- (this.cardHeight >> 1);
		int topY = midY - (this.cardHeight >> 1);
		int bottomY = topY + this.dialogWidth + gap;
		this.indicatorBoxes = new Rect[2];
		this.indicatorBoxes[0] = new Rect(boxX, topY, this.chipSpacing,
				this.dialogWidth);
		this.indicatorBoxes[1] = new Rect(boxX, bottomY, this.chipSpacing,
				this.dialogWidth);
		if (GameView.canvasHeight < 220) {
			int boxH = this.dialogWidth - 2;
			midY -= 2;
			int upperY = midY - boxH - gap;
			int lowerY = midY + gap;
			this.indicatorBoxes[0].y = upperY;
			this.indicatorBoxes[0].height = boxH;
			this.indicatorBoxes[1].y = lowerY;
			this.indicatorBoxes[1].height = boxH;
		}

	}

	private void markIdle() {
		this.blockedB = false;
		this.blockedA = true;
	}

	private void updateTimers(long timeDelta) {
		if (!this.blockedA && !this.blockedB) {
			if (this.handsPlayed > 0) {
				this.handsPlayed = (int) (this.handsPlayed - timeDelta);
				if (this.handsPlayed <= 0) {
					if (this.hasBlinds) {
						this.hasBlinds = false;
					}
					if (this.hasDealer) {
						this.hasDealer = false;
					}
					if (this.bonusFlash) {
						this.bonusFlash = false;
					}
				}
			}

			if (!this.animating && this.handsWon > 0) {
				this.handsWon = (int) (this.handsWon - timeDelta);
				if (this.handsWon <= 0) {
					if (this.arrowLeftLit) {
						this.arrowLeftLit = false;
					}

					if (this.arrowRightLit) {
						this.arrowRightLit = false;
					}
				}
			}
		}

	}

	private void buildTiles() {
		int tableWidth = 2 * GameScreen2.overlayImage.getWidth() + this.dealIndex
				* 3 + this.cardGap;
		int tileW = this.cardWidth;
		int tileH = this.cardSpanHeight + (this.dealIndex << 1)
				+ GameScreen2.overlayImage.getHeight();
		int step = GameView.canvasHeight / 160;
		if (step < 1) {
			step = 1;
		}

		int pad = (tileW >> 3) + (tileW >> 5);
		int leftX = (GameView.canvasWidth >> 1) - (tableWidth >> 1);
		int innerLeft = (GameView.canvasWidth >> 1) - (this.countdown >> 1)
				+ step;
		int innerRight = (GameView.canvasWidth >> 1) + (this.countdown >> 1)
				- tileW - step;
		int bottomY = GameView.canvasHeight - (this.dealIndex << 1)
				- this.cardHeight;
		int upperY = this.bettingSeat + (this.delayTicks >> 1) - tileH - step;
		int lowerY = this.bettingSeat - (this.delayTicks >> 1) + step;
		int centerX = (GameView.canvasWidth >> 1)
				- (this.cardDrawWidth >> 1);
		int leftEdge = innerLeft + (tileW >> 1) + pad
				- (this.cardDrawWidth >> 1);
		int rightEdge = innerRight + (tileW >> 1) - pad
				- (this.cardDrawWidth >> 1);
		if (leftEdge + this.cardDrawWidth >= centerX - (pad >> 1)) {
			leftEdge = centerX - this.cardDrawWidth - (pad >> 1);
		}

		if (rightEdge <= centerX + this.cardDrawWidth + (pad >> 1)) {
			rightEdge = centerX + this.cardDrawWidth + (pad >> 1);
		}

		int rowTop = this.bettingSeat + (GameScreen2.overlayImage.getHeight() >> 1)
				+ (upperY - this.bettingSeat - (GameScreen2.overlayImage
						.getHeight() >> 1) >> 1)
				- (this.cardDrawHeight >> 1);
		int rowBottom = lowerY + tileH
				+ (this.bettingSeat - (GameScreen2.overlayImage.getHeight() >> 1)
						- lowerY - tileH >> 1)
				- (this.cardDrawHeight >> 1);
		if (innerLeft < this.dealIndex) {
			innerLeft = this.dealIndex;
		}

		if (innerRight > GameView.canvasWidth - this.dealIndex - tileW) {
			innerRight = GameView.canvasWidth - this.dealIndex - tileW;
		}

		if (GameView.canvasWidth == GameView.canvasHeight) {
			leftEdge += this.cardDrawWidth >> 2;
			rightEdge -= this.cardDrawWidth >> 2;
		} else if (GameView.canvasWidth > GameView.canvasHeight) {
			leftEdge += this.cardDrawWidth >> 1;
			rightEdge -= this.cardDrawWidth >> 1;
		}

		int startXv = leftEdge;
		if (leftEdge < innerLeft) {
			startXv = innerLeft;
		}

		int endXv = rightEdge;
		if (rightEdge + this.cardDrawWidth > innerRight + tileW) {
			endXv = innerRight + tileW - this.cardDrawWidth;
		}

		int[] baseXs = new int[] { leftX, innerLeft, innerLeft, innerRight,
				innerRight };
		int[] baseYs = new int[] { bottomY, upperY, lowerY, lowerY, upperY };
		int[] startXs = new int[this.seatCount];
		int[] startYs = new int[this.seatCount];
		int[] endXs = new int[this.seatCount];
		int[] endYs = new int[this.seatCount];
		startXs[0] = baseXs[0];
		startYs[0] = baseYs[0];
		endXs[0] = centerX;
		endYs[0] = rowTop;
		startXs[1] = baseXs[1];
		startYs[1] = baseYs[1];
		endXs[1] = leftEdge;
		endYs[1] = rowTop;
		startXs[2] = baseXs[2];
		startYs[2] = baseYs[2];
		endXs[2] = startXv;
		endYs[2] = rowBottom;
		startXs[3] = baseXs[3];
		startYs[3] = baseYs[3];
		endXs[3] = endXv;
		endYs[3] = rowBottom;
		startXs[4] = baseXs[4];
		startYs[4] = baseYs[4];
		endXs[4] = rightEdge;
		endYs[4] = rowTop;
		this.seats = new Seat[this.seatCount];

		for (int k = 0; k < this.seatCount; ++k) {
			this.seats[k] = new Seat(k, seatKinds[k], startXs[k], startYs[k],
					endXs[k], endYs[k], tableWidth, tileW, this.cardGap,
					this.cardHeight, this.cardWidth, this.cardSpanHeight,
					this.cardAreaWidth, this.cardAreaHeight, this.cardDrawWidth,
					this.cardDrawHeight, this.dialogX, this.cursorSprite,
					this.botPlayers[0].x, this.botPlayers[1].x);
		}

	}

	private void buildHitRegions() {
		cardTargetX = new int[this.seatCount << 1];
		cardTargetY = new int[this.seatCount << 1];

		for (int idx = 0; idx < this.seatCount << 1; idx += 2) {
			int seat = idx / 2;
			cardTargetX[idx] = this.seats[seat].getLeftX();
			cardTargetY[idx] = this.seats[seat].getY();
			cardTargetX[idx + 1] = this.seats[seat].getRightX();
			cardTargetY[idx + 1] = this.seats[seat].getY();
		}

	}
}
