/*
 * Draws a scrollable bet help panel and handles its opening. drawBetRows paints a titled frame and
 * then two rows, each a multiplier, a bonus sprite and an amount. drawGridRows paints a titled
 * frame and then a 3x3 grid of numbered cards, each with a small diagram of X marks for one
 * payline. Both methods draw a block only when its vertical span meets clipTop..clipBottom, so the
 * caller scrolls by changing y. The layout sizes are all zero until assigned, so they must be set
 * before drawing.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.g.GameScreen;
import sk.minotra.layout.Rect;

public final class BetPanel 
{
	public Rect fontSmall;
	public Rect fontLarge;
	public int left = 0; // Panel position
	public int top = 0;
	public int width = 0; // Panel size
	public int height = 0;
	public int selected = 0;
	public int betIndex = 0;
	public int touchStartY = 0;
	public int touchLastY = 0;
	public int scrollSpeed = 0;
	public int lineIndex = 0;
	public int rowStep = 0;
	public int rowOffset = 0;
	public int columnGap = 0;
	public int rowGap = 0;
	public int labelOffset = 0;
	public int valueOffset = 0;
	/**
	 * Package-private sizes read by the draw methods: frame box, row pitch, column widths and the
	 * payline diagram cell.
	 */
	int frameWidth = 0;
	int frameHeight = 0;
	int rowHeight = 0;
	int wideColumnWidth = 0;
	int columnWidth = 0;
	int gridCellWidth = 0;
	public boolean pending = false;
	public boolean visible = false;
	Image imageWide;
	Image imageNarrow;
	Image imageSeparator;

	public final void drawBetRows(Graphics g, int x, int y, int clipTop, int clipBottom)
	{
		// Skips the title when it lies wholly outside the clip band, for example y=-50,
		// frameHeight=40 and clipTop=0 gives -10 < 0.
		if (y + this.frameHeight >= clipTop && y <= clipBottom) {
			GameScreen.drawButtonFrame(g, x - (this.frameWidth >> 1), y, this.frameWidth, this.frameHeight, false);
			GameScreen.textFont.drawString(g,     GameScreen.menuScene.timeText.toCharArray(), x, y + (this.frameHeight >> 1) - (GameScreen.textFont.getHeight2() >> 1), 17);
		}
		int[] frames = {0, 0};
		String[] amounts = {new StringBuffer().append("5 ").append(GameScreen.menuScene.countText).toString(), new StringBuffer().append("3 ").append(GameScreen.menuScene.countText).toString()};
		int[] imageX;
		// Screens of at least 240x320 use the wide column width and image; all others use the
		// narrow ones.
		if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320) imageX = new int[] {x - (this.wideColumnWidth >> 1)};
		else                                            imageX = new int[] {x - (this.columnWidth >> 1)};
		int row = 0;
		int rowY = y + (this.frameHeight + this.labelOffset);

		String tmp = "3X";
		String tmp2 = "2X";
		String sign = "=";
		for (int i = 0; i < frames.length; i++) {
			int csy = rowY + (this.rowHeight >> 1);
			if (rowY + this.frameHeight >= clipTop && rowY <= clipBottom) {
				if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320)
						g.drawImage(imageWide, imageX[0], rowY, 20);
				else    g.drawImage(imageNarrow, imageX[0], rowY, 20);
				// Addition binds before the shift, so the text width and sprite width are summed
				// and then halved to centre the whole line; text 60 plus sprite 20 starts the line
				// at x-40.
				int csx = x - (GameScreen.textFont.getStringWidth(new StringBuffer().append(tmp).append(sign).append(amounts[row]).toString().toCharArray()) + GameScreen.menuScene.bonusSprite.getWidth() >> 1);
				// On large screens the line moves left by half a space, except for the es, br and
				// fr languages.
				if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320            && Assets.lang.compareTo("es")!=0 && Assets.lang.compareTo("br")!=0 && Assets.lang.compareTo("fr")!=0)
					csx -= GameScreen.textFont.getSpaceWidth() >> 1;
				int csz;
				// Row 0 pairs "3X" with "5 " and row 1 pairs "2X" with "3 ", because amounts is
				// indexed by the same row.
				if (row == 0) {
					GameScreen.textFont.drawString(g, tmp.toCharArray(), csx, csy - (GameScreen.textFont.getHeight2() >> 1), 20);
					csz = csx + GameScreen.textFont.getStringWidth(tmp.toCharArray());
				}
				else {
					GameScreen.textFont.drawString(g, tmp2.toCharArray(), csx, csy - (GameScreen.textFont.getHeight2() >> 1), 20);
					csz = csx + GameScreen.textFont.getStringWidth(tmp2.toCharArray());
				}
				// Every entry of frames is 0, so both rows show sprite frame 0.
				GameScreen.menuScene.bonusSprite.setFrame(frames[row]);
				GameScreen.menuScene.bonusSprite.setPosition(csz, csy - (GameScreen.menuScene.bonusSprite.getHeight() >> 1));
				GameScreen.menuScene.bonusSprite.paint(g);
				csz += GameScreen.menuScene.bonusSprite.getWidth();
				String amountText = new StringBuffer().append(sign).append(amounts[row]).toString();
				GameScreen.textFont.drawString(g, amountText.toCharArray(), csz, csy - (GameScreen.textFont.getHeight2() >> 1), 20);
				amountText.toCharArray();
			}
			row++;
			rowY += this.rowHeight + this.rowGap;
		}
	}

	public final void drawGridRows(Graphics g, int x, int y, int clipTop, int clipBottom)
	{
		if (y + this.frameHeight >= clipTop && y <= clipBottom) {
			GameScreen.drawButtonFrame(g, x - (this.frameWidth >> 1), y, this.frameWidth, this.frameHeight, false);
			GameScreen.textFont.drawString(g,     GameScreen.menuScene.labelText.toCharArray(), x, y + (this.frameHeight >> 1) - (GameScreen.textFont.getHeight2() >> 1), 17);
		}
		int gap = GameScreen.menuScene.cardImage.getWidth() >> 2;
		int cellWidth = this.gridCellWidth + GameScreen.menuScene.cardImage.getWidth() + gap;
		// The width left after three cells is split into four equal gaps; width 240 and cellWidth
		// 60 give margin 15 and columns at 15, 90 and 165.
		int margin = (this.width - cellWidth * 3) >> 2;
		int[] colX = {x - (this.width >> 1) + margin, x - (cellWidth >> 1), x + (this.width >> 1) - margin - cellWidth};
		int lineNumber = 0;
		int rowY = y + this.frameHeight + this.labelOffset;
		// Mark positions sit one sixth in from each edge and at the centre; gridCellWidth 36 gives
		// markX {5,18,30} and markY {6,18,30}.
		int[] markX = {(this.gridCellWidth >> 1) / 3 - 1, this.gridCellWidth >> 1, this.gridCellWidth - (this.gridCellWidth >> 1) / 3};
		int[] markY = {(this.gridCellWidth >> 1) / 3, this.gridCellWidth >> 1, this.gridCellWidth - (this.gridCellWidth >> 1) / 3};
		// Row of the mark in each column, three entries per payline
		int[] pattern = {1, 1, 1, 0, 0, 0, 2, 2, 2, 0, 1, 2, 2, 1, 0, 1, 0, 1, 1, 2, 1, 0, 1, 0, 2, 1, 2};
		int mark = 0;
		int markOffset = 0;

		// Large screens, and mid screens whose font height is not 12, need no nudge; smaller ones
		// shift each X right by 1 pixel.
		if ((MainCanvas.screenWidth >= 320 && MainCanvas.screenHeight >= 480) || (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320 && GameScreen.textFont.getHeight2() != 12)) {
			markOffset = 0;
		}
		else markOffset = 1;

		for (int row = 0; row < 3; row++) {
			int csy = rowY + (this.gridCellWidth >> 1);
			for (int col = 0; col < 3; col++) {
				// Visibility uses the separator image height, not gridCellWidth.
				if (rowY + this.imageSeparator.getHeight() >= clipTop && rowY <= clipBottom) {
					g.drawImage(GameScreen.menuScene.cardImage, colX[col], csy - (  GameScreen.menuScene.cardImage.getHeight() >> 1), 20);
					GameScreen.numberFont.drawString(g, new StringBuffer().append(lineNumber + 1).append(""                              ).toString().toCharArray(), colX[col] + (  GameScreen.menuScene.cardImage.getWidth() >> 1), csy - (GameScreen.numberFont.getHeight2() >> 1), 17);
					int gridX = colX[col] +     GameScreen.menuScene.cardImage.getWidth() + gap;
					g.drawImage(this.imageSeparator, gridX, rowY, 20);
					// pattern holds 27 entries, three for each of the nine paylines, so lineNumber
					// 0..8 reaches index 26 at most.
					mark = lineNumber * 3;
					for (int i = 0; i < 3; i++) {
						GameScreen.textFont.drawString(g, "X"     .toCharArray(), gridX + markX[i] + markOffset, rowY + markY[pattern[mark]] - (GameScreen.textFont.getHeight2() >> 1), 17);
						
						mark++;
					}
				}
				// Counts even skipped cells, so card numbers and pattern indices stay tied to grid
				// position while scrolling.
				lineNumber++;
			}
			rowY += this.gridCellWidth + (this.rowGap << 1);
		}
	}

	public final void toggleActive()
	{
		// Only acts outside transitions with board mode 0; a second call clears pending but leaves
		// visible set.
		if (!GameScreen.transitioning && GameScreen.menuScene.board.mode == 0) {
			if (!this.pending) {
				this.selected = 0;
				this.pending = true;
				this.visible = true;
				Board logic;
				(logic = GameScreen.menuScene.board).popupTimer = 150;
				logic.popupActive = true;
			}
			else this.pending = false;
		}
	}

	public final boolean contains(int x, int y)
	{
		// Strict comparisons treat points on the border as outside.
		if (x > this.left && x < this.left + this.width && y > this.top && y < this.top + this.height) return true;
		else																					return false;
	}
}
