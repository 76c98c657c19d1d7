package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.g.GameScreen;
import sk.minotra.layout.Rect;

public final class BetPanel 
{
	public Rect outerRect;
	public Rect innerRect;
	public int posX = 0; // Panel position
	public int posY = 0;
	public int width = 0; // Panel size
	public int height = 0;
	public int scroll = 0;
	public int scrollMax = 0;
	public int touchStartY = 0;
	public int touchLastY = 0;
	public int scrollSpeed = 0;
	public int contentHeight = 0;
	public int rowSpacing = 0;
	public int headerGap = 0;
	public int padding = 0;
	int frameWidth = 0;
	int frameHeight = 0;
	int rowHeight = 0;
	int wideImageWidth = 0;
	int narrowImageWidth = 0;
	int cellSize = 0;
	public boolean shown = false;
	public boolean justShown = false;
	Image wideImage;
	Image narrowImage;
	Image gridImage;

	public final void paintPayouts(Graphics g, int x, int y, int clipTop, int clipBottom)
	{
		if (y + this.frameHeight >= clipTop && y <= clipBottom) {
			GameScreen.drawButtonFrame(g, x - (this.frameWidth >> 1), y, this.frameWidth, this.frameHeight, false);
			GameScreen.font.drawString(g,     GameScreen.m_superMenu.payoutsTitle.toCharArray(), x, y + (this.frameHeight >> 1) - (GameScreen.font.getHeight2() >> 1), 17);
		}
		int[] frames = {0, 0};
		String[] amounts = {new StringBuffer().append("5 ").append(GameScreen.m_superMenu.currencyLabel).toString(), new StringBuffer().append("3 ").append(GameScreen.m_superMenu.currencyLabel).toString()};
		int[] imageX;
		if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320) imageX = new int[] {x - (this.wideImageWidth >> 1)};
		else                                            imageX = new int[] {x - (this.narrowImageWidth >> 1)};
		int row = 0;
		int rowY = y + (this.frameHeight + this.headerGap);

		String tmp = "3X";
		String tmp2 = "2X";
		String sign = "=";
		for (int i = 0; i < frames.length; i++) {
			int csy = rowY + (this.rowHeight >> 1);
			if (rowY + this.frameHeight >= clipTop && rowY <= clipBottom) {
				if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320)
						g.drawImage(wideImage, imageX[0], rowY, 20);
				else    g.drawImage(narrowImage, imageX[0], rowY, 20);
				int csx = x - (GameScreen.font.getStringWidth(new StringBuffer().append(tmp).append(sign).append(amounts[row]).toString().toCharArray()) + GameScreen.m_superMenu.chipSprite.getWidth() >> 1);
				if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320            && Assets.lang.compareTo("es")!=0 && Assets.lang.compareTo("br")!=0 && Assets.lang.compareTo("fr")!=0)
					csx -= GameScreen.font.getSpaceWidth() >> 1;
				int csz;
				if (row == 0) {
					GameScreen.font.drawString(g, tmp.toCharArray(), csx, csy - (GameScreen.font.getHeight2() >> 1), 20);
					csz = csx + GameScreen.font.getStringWidth(tmp.toCharArray());
				}
				else {
					GameScreen.font.drawString(g, tmp2.toCharArray(), csx, csy - (GameScreen.font.getHeight2() >> 1), 20);
					csz = csx + GameScreen.font.getStringWidth(tmp2.toCharArray());
				}
				GameScreen.m_superMenu.chipSprite.setFrame(frames[row]);
				GameScreen.m_superMenu.chipSprite.setPosition(csz, csy - (GameScreen.m_superMenu.chipSprite.getHeight() >> 1));
				GameScreen.m_superMenu.chipSprite.paint(g);
				csz += GameScreen.m_superMenu.chipSprite.getWidth();
				String amountText = new StringBuffer().append(sign).append(amounts[row]).toString();
				GameScreen.font.drawString(g, amountText.toCharArray(), csz, csy - (GameScreen.font.getHeight2() >> 1), 20);
				amountText.toCharArray();
			}
			row++;
			rowY += this.rowHeight + this.rowSpacing;
		}
	}

	public final void paintPaylines(Graphics g, int x, int y, int clipTop, int clipBottom)
	{
		if (y + this.frameHeight >= clipTop && y <= clipBottom) {
			GameScreen.drawButtonFrame(g, x - (this.frameWidth >> 1), y, this.frameWidth, this.frameHeight, false);
			GameScreen.font.drawString(g,     GameScreen.m_superMenu.paylinesTitle.toCharArray(), x, y + (this.frameHeight >> 1) - (GameScreen.font.getHeight2() >> 1), 17);
		}
		int gap = GameScreen.m_superMenu.badgeImage.getWidth() >> 2;
		int cellWidth = this.cellSize + GameScreen.m_superMenu.badgeImage.getWidth() + gap;
		int margin = (this.width - cellWidth * 3) >> 2;
		int[] colX = {x - (this.width >> 1) + margin, x - (cellWidth >> 1), x + (this.width >> 1) - margin - cellWidth};
		int lineNumber = 0;
		int rowY = y + this.frameHeight + this.headerGap;
		int[] markX = {(this.cellSize >> 1) / 3 - 1, this.cellSize >> 1, this.cellSize - (this.cellSize >> 1) / 3};
		int[] markY = {(this.cellSize >> 1) / 3, this.cellSize >> 1, this.cellSize - (this.cellSize >> 1) / 3};
		// Row of the mark in each column, three entries per payline
		int[] pattern = {1, 1, 1, 0, 0, 0, 2, 2, 2, 0, 1, 2, 2, 1, 0, 1, 0, 1, 1, 2, 1, 0, 1, 0, 2, 1, 2};
		int mark = 0;
		int markOffset = 0;

		if ((MainCanvas.screenWidth >= 320 && MainCanvas.screenHeight >= 480) || (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320 && GameScreen.font.getHeight2() != 12)) {
			markOffset = 0;
		}
		else markOffset = 1;

		for (int row = 0; row < 3; row++) {
			int csy = rowY + (this.cellSize >> 1);
			for (int col = 0; col < 3; col++) {
				if (rowY + this.gridImage.getHeight() >= clipTop && rowY <= clipBottom) {
					g.drawImage(GameScreen.m_superMenu.badgeImage, colX[col], csy - (  GameScreen.m_superMenu.badgeImage.getHeight() >> 1), 20);
					GameScreen.numberFont.drawString(g, new StringBuffer().append(lineNumber + 1).append(""                              ).toString().toCharArray(), colX[col] + (  GameScreen.m_superMenu.badgeImage.getWidth() >> 1), csy - (GameScreen.numberFont.getHeight2() >> 1), 17);
					int gridX = colX[col] +     GameScreen.m_superMenu.badgeImage.getWidth() + gap;
					g.drawImage(this.gridImage, gridX, rowY, 20);
					for (int i = 0; i < 3; i++) {
						GameScreen.font.drawString(g, "X"     .toCharArray(), gridX + markX[i] + markOffset, rowY + markY[pattern[mark]] - (GameScreen.font.getHeight2() >> 1), 17);
						
						mark++;
					}
				}
				lineNumber++;
			}
			rowY += this.cellSize + (this.rowSpacing << 1);
		}
	}

	public final void toggle()
	{
		if (!GameScreen.isTransitioning && GameScreen.m_superMenu.logic.phase == 0) {
			if (!this.shown) {
				this.scroll = 0;
				this.shown = true;
				this.justShown = true;
				GameState logic;
				(logic = GameScreen.m_superMenu.logic).delay = 150;
				logic.delayActive = true;
			}
			else this.shown = false;
		}
	}

	public final boolean contains(int x, int y)
	{
		if (x > this.posX && x < this.posX + this.width && y > this.posY && y < this.posY + this.height) return true;
		else																					return false;
	}
}
