package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.layout.Rect;
import sk.minotra.g.GameScreen2;

/**
 * BetSelector, the pay table overlay
 */
public final class BetSelector {

	public Rect frameBounds;
	public Rect scrollBounds;

	public int offsetX = 0;
	public int originY = 0;
	/* Total content width */
	public int totalWidth = 0;
	public int scrollX = 0;
	public int selectedIndex = 0;
	public int scrollY = 0;
	public int scrollSpeed = 0;
	public int lastTouch = 0;
	public int lastKey = 0;
	public int lastArg = 0;
	/* Row spacing */
	public int rowGap = 0;
	/* Gap between the title bar and the first row */
	public int rowOffset = 0;
	public int pageIndex = 0;
	int itemWidth = 0;
	int itemHeight = 0;
	int rowHeight = 0;
	int wideColumnWidth = 0;
	int columnWidth = 0;
	int cellSize = 0;

	/* Visibility, pending */
	public boolean active = false;
	public boolean pending = false;

	/* Badge images and cell background */
	Image wideBadge;
	Image badge;
	Image cellBackground;

	/*
	 * Paint the two pay rows
	 */
	public final void paintRows(Graphics gx, int cx, int y, int top, int bottom) {
		// Title bar
		if (y + this.itemHeight >= top && y <= bottom) {
			GameScreen2.drawCell(gx,
					cx - (this.itemWidth / 2), y,
					this.itemWidth, this.itemHeight,
					false);

			// Title of selection
			GameScreen2.font.drawString(gx,
					GameScreen2.shooterGame.timeText.toCharArray(),
					cx,
					y + (this.itemHeight / 2) - (GameScreen2.font.getHeight2() / 2),
					Graphics.TOP | Graphics.HCENTER);
		}

		// Set text
		String[] text = { "5 " + GameScreen2.shooterGame.countText,
				"3 " + GameScreen2.shooterGame.countText };

		// Left column offset
		int[] offsets = new int[1];
		// Depending on 240 or 176 width, set offset of the badges
		if (GameView.canvasWidth >= 240 && GameView.canvasHeight >= 320) {
			// Centres the badge column on cx. The wide badge is used only on canvases at least
			// 240x320.
			offsets[0] = cx - (this.wideColumnWidth / 2);
		} else {
			offsets[0] = cx - (this.columnWidth / 2);
		}

		// Frames of pay
		int[] frames = { 0, 0 };

		// index2 always equals i. It picks the pay text and the coin frame.
		int index2 = 0;

		// Y of the first row
		y += this.itemHeight + this.rowOffset;

		String line5 = "3X";
		String line3 = "2X";
		String equ = "=";

		// Two rows. y advances by rowHeight + rowGap even for culled rows, so later rows keep
		// their positions.
		for (int i = 0; i < frames.length; i++, y += this.rowHeight
				+ this.rowGap) {
			// Y middle of row
			int row = y + (this.rowHeight / 2);

			// A row is painted only if it overlaps top..bottom, using itemHeight as its height.
			if (y + this.itemHeight >= top && y <= bottom) {
				// Draw badges
				if (GameView.canvasWidth >= 240 && GameView.canvasHeight >= 320) {
					gx.drawImage(this.wideBadge, offsets[0], y,
							Graphics.TOP | Graphics.LEFT);
				} else {
					gx.drawImage(this.badge, offsets[0], y,
							Graphics.TOP | Graphics.LEFT);
				}

				// Left edge of the centered line: text width + coin width
				int textX = cx - (GameScreen2.font.getStringWidth((line5 + equ
						+ text[index2]).toCharArray())
						+ GameScreen2.shooterGame.bonusSprite.getWidth() >> 1);
				// Depending on resolution, set text position
				if (GameView.canvasWidth >= 240 && GameView.canvasHeight >= 320) {
					// Translate half of space length to the left
					if (Assets.lang.compareTo("es") != 0
							&& Assets.lang.compareTo("br") != 0
							&& Assets.lang.compareTo("fr") != 0) {
						textX -= GameScreen2.font.getSpaceWidth() >> 1;
					}
				}

				// textX centres text plus coin on cx. The shift binds after the addition, so 60 px
				// of text and a 20 px coin start at cx - 40.
				int coinX;
				// The multiplier is drawn first, so the coin starts right after its measured
				// width, and the equals text follows the coin.
				if (index2 == 0) {
					GameScreen2.font.drawString(gx, line5.toCharArray(), textX, row
							- (GameScreen2.font.getHeight2() / 2),
							Graphics.TOP | Graphics.LEFT);
					coinX = textX + GameScreen2.font.getStringWidth(line5.toCharArray());
				} else {
					GameScreen2.font.drawString(gx, line3.toCharArray(), textX, row
							- (GameScreen2.font.getHeight2() / 2),
							Graphics.TOP | Graphics.LEFT);
					coinX = textX + GameScreen2.font.getStringWidth(line3.toCharArray());
				}

				// Set coin
				GameScreen2.shooterGame.bonusSprite.setFrame(frames[index2]);

				// Centres the coin vertically on the row middle.
				GameScreen2.shooterGame.bonusSprite.setPosition(coinX, row
						- (GameScreen2.shooterGame.bonusSprite.getHeight() / 2));
				GameScreen2.shooterGame.bonusSprite.paint(gx);

				// Draw equals
				// Translate x position
				int translate = coinX
						+ GameScreen2.shooterGame.bonusSprite.getWidth();
				String eq = equ + text[index2];
				GameScreen2.font.drawString(gx, eq.toCharArray(), translate,
						row - (GameScreen2.font.getHeight2() / 2),
						Graphics.TOP | Graphics.LEFT);
				eq.toCharArray();
			}

			// Index of pay set
			index2++;
		}
	}

	/*
	 * Paint grid of three columns on the grid pay table
	 */
	public final void paintGrid(Graphics gx, int cx, int y, int top, int bottom) {
		// Title bar
		if (y + this.itemHeight >= top && y <= bottom) {
			GameScreen2.drawCell(gx,
					cx - (this.itemWidth / 2), y,
					this.itemWidth, this.itemHeight,
					false);

			// Title of selection
			GameScreen2.font.drawString(gx,
					GameScreen2.shooterGame.labelText.toCharArray(),
					cx,
					y + (this.itemHeight / 2) - (GameScreen2.font.getHeight2() / 2),
					Graphics.TOP | Graphics.HCENTER);
		}

		// Quarter of chip image width
		int quarter = GameScreen2.shooterGame.cardImage.getWidth() / 4;

		// Total column width: chip image, cell background and a quarter of the
		// chip
		int totalColumn = this.cellSize + GameScreen2.shooterGame.cardImage.getWidth() + quarter;

		// Space between columns
		int interval = (this.totalWidth - (totalColumn * 3)) >> 2;

		// X offsets for columns (left to right)
		int[] offsets = new int[3];
		// Left column
		offsets[0] = cx - (this.totalWidth / 2) + interval;
		// Middle column
		offsets[1] = cx - (totalColumn / 2);
		// Right column
		offsets[2] = cx + (this.totalWidth / 2) - interval - totalColumn;

		// header holds the vertical middle of the current row of cells.
		int index = 0, header = 0, i, i2, i3;

		// Y of the first row of cells
		y += this.itemHeight + this.rowOffset;

		// Offsets for X coordinates of marks in cells
		int[] cellOffsets = new int[3];
		// With cellSize 30, half is 15 and a sixth is 5, so mark X offsets are 4, 15 and 25 and Y
		// offsets 5, 15 and 25. Only the left X gets the extra -1.
		cellOffsets[0] = (this.cellSize / 2) / 3 - 1;
		cellOffsets[1] = this.cellSize / 2;
		cellOffsets[2] = this.cellSize - ((this.cellSize / 2) / 3);

		// Offsets for Y coordinates of marks in cells
		int[] yOffsets1 = new int[3];
		yOffsets1[0] = (this.cellSize / 2) / 3;
		yOffsets1[1] = this.cellSize / 2;
		yOffsets1[2] = this.cellSize - ((this.cellSize / 2) / 3);

		// Row of each mark, three marks per cell
		int[] rouletteNums = { 1, 1, 1, 0, 0, 0, 2, 2, 2, 0, 1, 2, 2, 1, 0, 1,
				0, 1, 1, 2, 1, 0, 1, 0, 2, 1, 2 };

		// Index into the mark rows
		int markIndex = 0;

		int offs2 = 0;

		// Depending on resolution, shift the marks by one pixel
		int translate = 0;
		// The one-pixel nudge applies only to mark X: none at 320x480 and up, one pixel at the
		// 240x320 class only when the font height is 12, and always below that.
		if (GameView.canvasWidth >= 320 && GameView.canvasHeight >= 480) {
			// No shift on large screens
		} else if (GameView.canvasWidth >= 240 && GameView.canvasHeight >= 320) {
			if (GameScreen2.font.getHeight2() == 12) {
				translate++;
			}
		} else {
			translate++;
		}

		// index is never reset between rows, so cells are numbered 1 to 9 left to right, top to
		// bottom. Rows advance by cellSize plus twice rowGap.
		for (i = 0; i < 3; i++, y += this.cellSize + (this.rowGap << 1)) {
			// Y of middle point
			header = y + (this.cellSize / 2);

			// X position of columns
			for (i2 = 0; i2 < 3; i2++, index++) {
				// Skipping with continue still increments index in the loop header, so cell
				// numbers and mark lookup stay aligned when a row is culled.
				if (y + this.cellBackground.getHeight() < top || y > bottom) {
					continue;
				}

				// Icons for numbers
				gx.drawImage(GameScreen2.shooterGame.cardImage, offsets[i2], header
						- (GameScreen2.shooterGame.cardImage.getHeight() / 2),
						Graphics.TOP | Graphics.LEFT);
				GameScreen2.smallFont
						.drawString(gx,
								(((index + 1) + "").toCharArray()),
								offsets[i2]
										+ (GameScreen2.shooterGame.cardImage.getWidth() / 2),
								header
										- (GameScreen2.smallFont.getHeight2() / 2),
								Graphics.TOP | Graphics.HCENTER);

				// X of the cell
				offs2 = offsets[i2]
						+ GameScreen2.shooterGame.cardImage.getWidth() + quarter;

				gx.drawImage(this.cellBackground, offs2, y,
						Graphics.TOP | Graphics.LEFT);
				// Marks in cell
				markIndex = index * 3;
				// Each cell owns three consecutive entries of rouletteNums (the ninth cell uses 24
				// to 26), so the table must hold 27 entries, and each entry must be 0 to 2 because
				// it indexes yOffsets1.
				for (i3 = 0; i3 < 3; i3++, markIndex++) {
					GameScreen2.font.drawString(gx, ("X".toCharArray()),
							offs2 + cellOffsets[i3] + translate, y + yOffsets1[rouletteNums[markIndex]]
									- (GameScreen2.font.getHeight2() / 2),
							Graphics.TOP | Graphics.HCENTER);
				}
			}
		}
	}

	/*
	 * Switch betting table on and off
	 */
	public final void toggle() {
		// Ignored while a dialog is shown or the board mode is not 0.
		if (GameScreen2.showingDialog || GameScreen2.shooterGame.board.mode != 0) {
			return;
		}

		// Toggle visibility
		if (!this.active) {
			this.selectedIndex = 0;
			this.active = true;
			this.pending = true;

			// Opening arms the board popup for 150 ticks and resets the selection. Closing leaves
			// the popup state as it is.
			GameScreen2.shooterGame.board.popupTimer = 150;
			GameScreen2.shooterGame.board.popupActive = true;
		} else {
			this.active = false;
		}
	}
}
