/*
 * Shows a four-page stats panel (pages 0 to 3) that slides sideways between pages, with previous
 * and next arrows drawn below the board. layout must run first: it loads the localized labels,
 * fixes the title and content rows from GameScreen.boardRect and the fonts, and builds the two
 * arrow touch zones. slide starts a page change. animate is then called once per frame and moves
 * slideOffset in two phases, switching pageIndex between them. paint draws the title and rows
 * shifted by slideOffset inside a clip cut to the board, so text is hidden as it leaves the board,
 * and picks which rows to draw from pageIndex.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.layout.Rect;
import sk.minotra.game.GameScreen;

public final class PayTable2 {

	private int pageIndex = 0;      // current page (0-3)
	private int slideOffset = 0;    // horizontal slide offset
	/**
	 * Phase 0 moves the old page off one edge; phase 1 brings the new page in from the opposite
	 * edge until slideOffset is back at 0.
	 */
	private int slidePhase = 0;     // slide animation phase

	private int titleY = 0;         // title Y position
	private int contentTop = 0;     // content area top
	private int contentHeight = 0;  // content area height

	/**
	 * slidingLeft ends on the next page (pageIndex up) and slidingRight on the previous one
	 * (pageIndex down); slide sets at most one of them.
	 */
	private boolean slidingLeft = false;
	private boolean slidingRight = false;

	// Page content labels and values
	private String titleText;
	private String label1;
	private String label2;
	private String label3;
	private String prize1;
	private String prize2;
	private String prize3;
	private String bigWinText;
	private String bigBetText;
	private String totalLabel;
	private String firstLabel;
	private String secondLabel;
	private String thirdLabel;
	private String fourthLabel;

	/**
	 * Index 0 is the previous-page zone at the board's left edge and index 1 the next-page zone at
	 * its right edge; both entries stay null until layout runs.
	 */
	private Rect[] pageBounds;      // touch zones for left/right nav

	public PayTable2() {
		this.pageBounds = new Rect[2];
	}

	/**
	 * Recalculates layout and creates page label strings
	 * 
	 * @param screenW width of the navigation touch zones
	 * @param screenH height of the navigation touch zones
	 */
	public final void layout(int screenW, int screenH) {
		// Set only for Italian on screens smaller than 320x480, where the two big-value labels are
		// replaced by the fixed strings below instead of text entries 134 and 135.
		boolean shortBig = false;

		// Get localized strings
		this.titleText = Assets.texts[0].getText(127);
		this.label1 = Assets.texts[0].getText(128);
		this.label2 = Assets.texts[0].getText(129);
		this.label3 = Assets.texts[0].getText(130);
		this.prize1 = Assets.texts[0].getText(131);
		this.prize2 = Assets.texts[0].getText(132);
		this.prize3 = Assets.texts[0].getText(133);

		if (Assets.lang.compareTo("it") == 0) {
			if (GameView.canvasWidth < 320 || GameView.canvasHeight < 480)
				shortBig = true;
		}

		if (shortBig) {
			if (Assets.lang.compareTo("it") == 0) {
				this.bigWinText = "VINCITA GRANDE";
				this.bigBetText = "PUNTATA GRANDE";
			}
		} else {
			this.bigWinText = Assets.texts[0].getText(134);
			this.bigBetText = Assets.texts[0].getText(135);
		}

		this.totalLabel = Assets.texts[0].getText(136);
		this.firstLabel = Assets.texts[0].getText(137);
		this.secondLabel = Assets.texts[0].getText(138);
		this.thirdLabel = Assets.texts[0].getText(139);
		this.fourthLabel = Assets.texts[0].getText(140);

		// Each layout call returns the panel to page 0 with no slide offset.
		this.resetSlide();

		// calculate content area
		int smallH = GameScreen.smallFont.getHeight2();
		// The title sits one small-font line below the board top, content starts one large-font
		// line below the title, and the content height leaves one more small line of room at the
		// bottom.
		this.titleY = GameScreen.boardRect.y + smallH;
		this.contentTop = this.titleY + GameScreen.largeFont.getHeight2();
		this.contentHeight = GameScreen.boardRect.height - this.contentTop - smallH;

		// Mid-size screens get extra space above the rows. Example for the 360x640-class branch
		// with height above 640 and contentHeight 400: contentTop moves down 25 (400/16) and the
		// height shrinks by 50 (400/8) to 350. The 240x320-class branch applies only when the
		// height is above 320 and moves the title down as well.
		if ((GameView.canvasWidth < 480 || GameView.canvasHeight < 800)) {
			if (GameView.canvasWidth >= 360 && GameView.canvasHeight >= 640) {
				if (GameView.canvasHeight > 640) {
					this.contentTop += (this.contentHeight >> 4);
					this.contentHeight += (-(this.contentHeight >> 3));
				}
			} else if ((GameView.canvasWidth < 320 || GameView.canvasHeight < 480)) {
				if (GameView.canvasWidth >= 240 && GameView.canvasHeight >= 320) {
					if (GameView.canvasHeight > 320) {
						this.titleY += (this.contentHeight >> 3);
						this.contentTop += (this.contentHeight >> 3);
						this.contentHeight += (-(this.contentHeight >> 3));
					}
				}
			}
		}

		// init animation flags
		this.slidingLeft = false;
		this.slidingRight = false;

		// touch zones for navigation arrows
		this.pageBounds[0] = new Rect(
				GameScreen.boardRect.x - (screenW >> 1),
				GameScreen.boardRect.getBottom() - screenH,
				screenW, screenH);
		// Each zone is screenW by screenH, centered on a vertical board edge, with its bottom on
		// the board's bottom edge.
		this.pageBounds[1] = new Rect(
				GameScreen.boardRect.getRight() - (screenW >> 1),
				GameScreen.boardRect.getBottom() - screenH,
				screenW, screenH);
	}

	/** Resets slide to first page. */
	public final void resetSlide() {
		this.pageIndex = 0;
		this.slideOffset = 0;
		this.slidePhase = 0;
	}

	/** Advances the two-phase slide animation. */
	public final void animate() {
		if (!this.slidingLeft && !this.slidingRight)
			return;

		// The step is 3/8 of the canvas width. At width 240 it is 90: phase 0 goes 0, -90, -180,
		// -270, then the page changes and the offset jumps to 240; phase 1 goes 150, 60, then -30
		// is clamped to 0. The whole slide takes six calls.
		int speed = (GameView.canvasWidth >> 2) + (GameView.canvasWidth >> 3);

		// left navigation animation
		if (this.slidingLeft) {
			if (this.slidePhase == 0) {
				this.slideOffset -= speed;
				// When the old page is fully off to the left, the page changes (capped at 3) and
				// the offset jumps to the right edge, so the new page enters from the right.
				if (this.slideOffset <= -GameView.canvasWidth) {
					this.slidePhase = 1;
					this.pageIndex++;
					if (this.pageIndex > 3) this.pageIndex = 3;
					this.slideOffset = GameView.canvasWidth;
					return;
				}
			} else if (this.slidePhase == 1) {
				this.slideOffset -= speed;
				// Clamping to exactly 0 is what lets the equality test below end the slide,
				// because the offset is not always a multiple of the step.
				if (this.slideOffset < 0) this.slideOffset = 0;
				if (this.slideOffset == 0) {
					this.slidingLeft = false;
					return;
				}
			}

		// right navigation animation
		} else if (this.slidingRight) {
			if (this.slidePhase == 0) {
				this.slideOffset += speed;
				// Mirrors the left slide: past the right edge, the page drops (floored at 0) and
				// the new page enters from the left.
				if (this.slideOffset >= GameView.canvasWidth) {
					this.slidePhase = 1;
					this.pageIndex--;
					if (this.pageIndex < 0) this.pageIndex = 0;
					this.slideOffset = -GameView.canvasWidth;
					return;
				}
			} else if (this.slidePhase == 1) {
				this.slideOffset += speed;
				if (this.slideOffset > 0) this.slideOffset = 0;
				if (this.slideOffset == 0) {
					this.slidingRight = false;
					return;
				}
			}
		}
	}

	/**
	 * Initiates a slide in the given direction.
	 * 
	 * @param direction 0 for left, 1 for right
	 */
	public final void slide(int direction) {
		// A request made during a slide is dropped, so pageIndex changes by at most one per slide.
		// Any direction other than 0 or 1 is also ignored.
		if (this.slidingLeft || this.slidingRight)
			return;

		if (direction == 0) {
			// left arrow (previous page)
			if (this.pageIndex > 0) {
				// The previous-page request sets slidingRight, because animate lowers pageIndex
				// only in that branch; the arrow flags and flashTimer are shared with GameScreen.
				this.slidePhase = 0;
				this.slidingLeft = false;
				this.slidingRight = true;
				GameScreen.rightArrowActive = false;
				GameScreen.leftArrowActive = true;
				GameScreen.flashTimer = 125;
			}
		} else if (direction == 1) {
			// right arrow (next page)
			if (this.pageIndex < 3) {
				// The next-page request sets slidingLeft, the branch in which animate raises
				// pageIndex.
				this.slidePhase = 0;
				this.slidingRight = false;
				this.slidingLeft = true;
				GameScreen.leftArrowActive = false;
				GameScreen.rightArrowActive = true;
				GameScreen.flashTimer = 125;
			}
		}
	}

	/**
	 * Paints the current page, its title and the navigation arrows.
	 * 
	 * @param g graphics context
	 * @param leftActive whether the left arrow is highlighted
	 * @param rightActive whether the right arrow is highlighted
	 */
	public final void paint(Graphics g, boolean leftActive, boolean rightActive) {
		// Number of pixels the clip is inset from each side of the board: 1 normally, 2 on screens
		// of at least 320x480.
		int arrowDir = 1;

		if (GameView.canvasWidth >= 320 && GameView.canvasHeight >= 480)
			arrowDir = 2;

		int baseX = GameScreen.boardRect.x + this.slideOffset;
		int margin = GameScreen.boardRect.width >> 3;

		boolean mediumRes = false;
		if (((GameView.canvasWidth == 360) && (GameView.canvasHeight == 640)) ||
				(GameView.canvasWidth < 320 || GameView.canvasHeight < 480))
			mediumRes = true;

		// At these resolutions the side margin is width/8 - width/32. For a board 224 wide that is
		// 28 - 7 = 21 instead of 28.
		if (mediumRes) {
			margin = (GameScreen.boardRect.width >> 3) - (GameScreen.boardRect.width >> 5);
		}

		// Landscape screens add another eighth of the board width to each side. Square screens
		// taller than 208 add a sixteenth.
		if (GameView.canvasWidth > GameView.canvasHeight) {
			margin += GameScreen.boardRect.width >> 3;
		} else if (GameView.canvasWidth == GameView.canvasHeight) {
			if (GameView.canvasHeight > 208)
				margin += GameScreen.boardRect.width >> 4;
		}

		int contentCenterY = this.contentTop + (this.contentHeight >> 1);
		// Four small-font lines are kept free when the row gaps are computed, so the rows do not
		// stretch to the edges of the content area.
		int padding = GameScreen.smallFont.getHeight2() << 2;

		// save and set clip region
		Rect savedClip = new Rect(
				g.getClipX(), g.getClipY(),
				g.getClipWidth(), g.getClipHeight());
		// The clip keeps the sliding title and rows inside the board. It is restored before the
		// arrows are drawn, so the arrows are never cut off.
		g.setClip(GameScreen.boardRect.x + arrowDir, savedClip.y,
				GameScreen.boardRect.width - (arrowDir << 1), savedClip.height);

		// draw title
		String title;
		if (this.pageIndex == 0) {
			title = this.titleText;
		} else {
			// Pages 1 to 3 take their titles from GameScreen.popupLabels at indices 0 to 2.
			title = GameScreen.popupLabels[this.pageIndex - 1];
		}
		GameScreen.largeFont.drawString(g, title.toCharArray(),
				(GameView.canvasWidth >> 1) + this.slideOffset, this.titleY,
				Graphics.TOP | Graphics.HCENTER);

		// paint page content
		if (this.pageIndex == 0) {
			// Three rows, plus one extra line for each label of 16 or more characters on the
			// resolutions that wrap long labels onto two lines.
			int lineCount = 3;
			boolean twoLineLabel = false;

			if ((GameView.canvasWidth == 480 && GameView.canvasHeight == 800) ||
					(GameView.canvasWidth == 360 && GameView.canvasHeight == 640) ||
					(GameView.canvasWidth < 320 || GameView.canvasHeight < 480))
				twoLineLabel = true;

			if (twoLineLabel) {
				if (this.label1.length() >= 16)
					lineCount += 1;
				if (this.label2.length() >= 16)
					lineCount += 1;
				if (this.label3.length() >= 16)
					lineCount += 1;
			}

			int textBlock = lineCount * GameScreen.smallFont.getHeight2();
			// The free space is shared between the rows and the gap is clamped to between a
			// quarter line and two lines. Example with contentHeight 200, line height 12 and 3
			// lines: (200 - 36 - 48) / 2 = 58, which is clamped to 24.
			int gap = this.contentHeight - textBlock - padding;
			gap /= (lineCount - 1);

			if (gap < (GameScreen.smallFont.getHeight2() >> 2)) {
				gap = GameScreen.smallFont.getHeight2() >> 2;
			} else if (gap > (GameScreen.smallFont.getHeight2() << 1)) {
				gap = GameScreen.smallFont.getHeight2() << 1;
			}

			int startY = contentCenterY - ((textBlock + gap * (lineCount - 1)) >> 1);

			if ((GameView.canvasWidth == 480 && GameView.canvasHeight == 800) ||
					(GameView.canvasWidth == 360 && GameView.canvasHeight == 640) ||
					(GameView.canvasWidth < 320 || GameView.canvasHeight < 480)) {
				// On the resolutions that wrap labels, the block is moved down by half a line.
				startY += (GameScreen.smallFont.getHeight2() >> 1);
			}

			String keyLabel = "";
			String valueStr = "";

			// The loop steps down one line plus the gap. A wrapped label also moves startY down by
			// one more line inside the loop, and this carries over to all the rows below it.
			for (int i = 0; i < 3; i++, startY += (GameScreen.smallFont.getHeight2() + gap)) {
				switch (i) {
				case 0:
					keyLabel = this.label1;
					valueStr = "$" + TextUtil.formatNumber(GameSettings.chipLimit);
					break;
				case 1:
					keyLabel = this.label2;
					valueStr = "$" + TextUtil.formatNumber(GameStats.coins);
					break;
				case 2:
					keyLabel = this.label3;
					// The total time on page 0 is the sum of the three times shown on pages A, B
					// and C.
					valueStr = TextUtil.formatTime(GameStats.profileTime + GameStats.casinoTime + GameStats.gameTime);
					break;
				default:
					break;
				}

				keyLabel = keyLabel + ":";

				// This check counts the appended colon, while the row count above counts the label
				// without it.
				boolean wrapKey = false;
				if (GameView.canvasWidth == 480 && GameView.canvasHeight == 800) {
					if (keyLabel.length() >= 16)
						wrapKey = true;
				} else if (GameView.canvasWidth == 360 && GameView.canvasHeight == 640) {
					if (keyLabel.length() >= 16)
						wrapKey = true;
				} else if (GameView.canvasWidth < 320 || GameView.canvasHeight < 480) {
					if (keyLabel.length() >= 16)
						wrapKey = true;
				}

				if (wrapKey) {
					// split at last space for 2-line display
					int splitIdx = keyLabel.lastIndexOf(' ');
					// The label is split at its last space. With no space, the whole label stays
					// on the first line and the second line is empty.
					String line1 = splitIdx < 0 ? keyLabel : keyLabel.substring(0, splitIdx);
					String line2 = splitIdx < 0 ? "" : keyLabel.substring(splitIdx + 1, keyLabel.length());

					GameScreen.smallFont.drawString(g, line1.toCharArray(), baseX + margin,
							startY, Graphics.TOP | Graphics.LEFT);
					startY += GameScreen.smallFont.getHeight2();
					GameScreen.smallFont.drawString(g, line2.toCharArray(), baseX + margin,
							startY, Graphics.TOP | Graphics.LEFT);
					// On a wrapped row the value is right-aligned on the second line of the label.
					GameScreen.smallFont.drawString(g, valueStr.toCharArray(),
							baseX + GameScreen.boardRect.width - margin, startY,
							Graphics.TOP | Graphics.RIGHT);
				} else {
					GameScreen.smallFont.drawString(g, keyLabel.toCharArray(), baseX + margin,
							startY, Graphics.TOP | Graphics.LEFT);
					GameScreen.smallFont.drawString(g, valueStr.toCharArray(),
							baseX + GameScreen.boardRect.width - margin, startY,
							Graphics.TOP | Graphics.RIGHT);
				}
			}

		} else if (this.pageIndex == 1) {
			paintPageA(g, baseX, margin, contentCenterY, padding);
		} else if (this.pageIndex == 2) {
			paintPageB(g, baseX, margin, contentCenterY, padding);
		} else if (this.pageIndex == 3) {
			paintPageC(g, baseX, margin, contentCenterY, padding);
		}

		// The clip that was in place before paint was called is put back here.
		g.setClip(savedClip.x, savedClip.y, savedClip.width, savedClip.height);

		// draw navigation arrows
		if (this.pageIndex > 0) {
			// The previous arrow is hidden on the first page and the next arrow on the last page,
			// matching the page limits that slide checks.
			GameScreen.drawSelector(g, this.pageBounds[0], 1, leftActive);
		}
		if (this.pageIndex < 3) {
			GameScreen.drawSelector(g, this.pageBounds[1], 0, rightActive);
		}
	}

	/**
	 * Paints page A (six rows).
	 */
	private void paintPageA(Graphics g, int baseX, int margin, int contentCenterY, int padding) {
		// page A: spin count, win count, lose count, best win, biggest bet, total bet
		int itemCount = 6;
		// Page A spreads six rows over the content area the same way as page 0, but the gap is
		// only floored at 0, so on short areas the rows sit directly on top of one another.
		int textBlock = itemCount * GameScreen.smallFont.getHeight2();
		int gap = this.contentHeight - textBlock - padding;
		gap /= (itemCount - 1);

		if (gap < 0) {
			gap = 0;
		} else if (gap > (GameScreen.smallFont.getHeight2() << 1)) {
			gap = GameScreen.smallFont.getHeight2() << 1;
		}

		// The rows plus their gaps are centered on contentCenterY.
		int startY = contentCenterY - ((textBlock + gap * (itemCount - 1)) >> 1);

		String keyStr = "";
		String valStr = "";

		for (int i = 0; i < itemCount; i++, startY += (GameScreen.smallFont.getHeight2() + gap)) {
			switch (i) {
			case 0:
				keyStr = this.prize1;
				valStr = GameStats.bet + "";
				break;
			case 1:
				keyStr = this.prize2;
				valStr = GameStats.lines + "";
				break;
			case 2:
				keyStr = this.prize3;
				valStr = GameStats.rounds + "";
				break;
			case 3:
				keyStr = this.bigWinText;
				valStr = "$" + TextUtil.formatNumber(GameStats.bestWin);
				break;
			case 4:
				keyStr = this.bigBetText;
				valStr = "$" + TextUtil.formatNumber(GameStats.bestStreak);
				break;
			case 5:
				keyStr = this.totalLabel;
				valStr = TextUtil.formatTime(GameStats.profileTime);
				break;
			default:
				break;
			}

			keyStr = keyStr + ":";
			GameScreen.smallFont.drawString(g, keyStr.toCharArray(), baseX + margin,
					startY, Graphics.TOP | Graphics.LEFT);
			GameScreen.smallFont.drawString(g, valStr.toCharArray(),
					baseX + GameScreen.boardRect.width - margin, startY,
					Graphics.TOP | Graphics.RIGHT);
		}
	}

	/**
	 * Paints page B (five rows).
	 */
	private void paintPageB(Graphics g, int baseX, int margin, int contentCenterY, int padding) {
		// Same layout as page A with five rows, so the free space is divided by 4.
		int itemCount = 5;
		int textBlock = itemCount * GameScreen.smallFont.getHeight2();
		int gap = this.contentHeight - textBlock - padding;
		gap /= (itemCount - 1);

		if (gap < 0) {
			gap = 0;
		} else if (gap > (GameScreen.smallFont.getHeight2() << 1)) {
			gap = GameScreen.smallFont.getHeight2() << 1;
		}

		int startY = contentCenterY - ((textBlock + gap * (itemCount - 1)) >> 1);

		String keyStr = "";
		String valStr = "";

		for (int i = 0; i < itemCount; i++, startY += (GameScreen.smallFont.getHeight2() + gap)) {
			switch (i) {
			case 0:
				keyStr = this.firstLabel;
				valStr = GameStats.wins + "";
				break;
			case 1:
				keyStr = this.secondLabel;
				valStr = GameStats.losses + "";
				break;
			case 2:
				keyStr = this.bigWinText;
				valStr = "$" + TextUtil.formatNumber(GameStats.jackpots);
				break;
			case 3:
				keyStr = this.bigBetText;
				valStr = "$" + TextUtil.formatNumber(GameStats.bonuses);
				break;
			case 4:
				keyStr = this.totalLabel;
				// This time is one of the three parts of the total shown on page 0.
				valStr = TextUtil.formatTime(GameStats.casinoTime);
				break;
			default:
				break;
			}

			keyStr = keyStr + ":";
			GameScreen.smallFont.drawString(g, keyStr.toCharArray(), baseX + margin,
					startY, Graphics.TOP | Graphics.LEFT);
			GameScreen.smallFont.drawString(g, valStr.toCharArray(),
					baseX + GameScreen.boardRect.width - margin, startY,
					Graphics.TOP | Graphics.RIGHT);
		}
	}

	/**
	 * Paints page C (five rows).
	 */
	private void paintPageC(Graphics g, int baseX, int margin, int contentCenterY, int padding) {
		// Same five-row layout as page B, with the time row showing gameTime.
		int itemCount = 5;
		int textBlock = itemCount * GameScreen.smallFont.getHeight2();
		int gap = this.contentHeight - textBlock - padding;
		gap /= (itemCount - 1);

		if (gap < 0) {
			gap = 0;
		} else if (gap > (GameScreen.smallFont.getHeight2() << 1)) {
			gap = GameScreen.smallFont.getHeight2() << 1;
		}

		int startY = contentCenterY - ((textBlock + gap * (itemCount - 1)) >> 1);

		String keyStr = "";
		String valStr = "";

		for (int i = 0; i < itemCount; i++, startY += (GameScreen.smallFont.getHeight2() + gap)) {
			switch (i) {
			case 0:
				keyStr = this.firstLabel;
				valStr = GameStats.pokerHands + "";
				break;
			case 1:
				keyStr = this.secondLabel;
				valStr = GameStats.rouletteSpins + "";
				break;
			case 2:
				keyStr = this.thirdLabel;
				valStr = GameStats.slotSpins + "";
				break;
			case 3:
				keyStr = this.fourthLabel;
				valStr = GameStats.slotWins + "";
				break;
			case 4:
				keyStr = this.totalLabel;
				valStr = TextUtil.formatTime(GameStats.gameTime);
				break;
			default:
				break;
			}

			keyStr = keyStr + ":";
			GameScreen.smallFont.drawString(g, keyStr.toCharArray(), baseX + margin,
					startY, Graphics.TOP | Graphics.LEFT);
			GameScreen.smallFont.drawString(g, valStr.toCharArray(),
					baseX + GameScreen.boardRect.width - margin, startY,
					Graphics.TOP | Graphics.RIGHT);
		}
	}
}
