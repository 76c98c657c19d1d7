/*
 * Lays out and paints one seat on the betting table: two chip images above a framed name and
 * amount and, for the player's own seat (viewType 0), a bet button flanked by two arrow buttons.
 * The constructor stores the caller's sizes and positions, loads sprite 11 to size the chips,
 * picks the seat name, and derives the spacing gap and the overall area. Each getter then computes
 * a screen coordinate from those stored values when it is called. paintPlayerView and
 * paintOpponentView draw the two kinds of seat, and only the player path shifts its frame, text
 * and bet bar by scrollOffset. Frames, buttons and amounts are drawn by static helpers that put
 * the clip back after each frame.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.g.GameScreen;
import sk.minotra.g.GameScreen2;
import sk.minotra.layout.Rect;

public final class BettingPanel {
	private String name;
	/**
	 * 0 selects the player's own seat layout, and any other value lays out an opponent seat.
	 */
	int viewType;
	private int posX;
	private int posY;
	int topPadding;
	int bottomPadding;
	private int chipSpriteWidth;
	private int chipSpriteHeight;
	private int potImageWidth;
	private int potImageHeight;
	private int gap;
	private int areaWidth;
	private int areaHeight;
	/**
	 * Vertical shift in pixels, subtracted from the chip images in both views and from everything
	 * else the player view draws.
	 */
	int scrollOffset = 0;
	/**
	 * Set only when viewType is 0, from getButtonRowY; drawBetBar places both arrow buttons at
	 * this y.
	 */
	private int buttonY;
	private int rightButtonX;
	private int leftButtonX;
	private int buttonWidth;
	private int buttonHeight;
	/**
	 * When false, a selected panel is drawn without the table's clipped highlight overlay.
	 */
	boolean highlightEnabled = true;
	private int playerPanelWidth = 0;
	private int playerPanelHeight = 0;
	private int opponentPanelWidth = 0;
	private int opponentPanelHeight = 0;
	private int betButtonWidth = 0;
	private int betButtonHeight = 0;
	private int labelWidth = 0;
	private int labelHeight = 0;

	private Sprite iconSprite;
	/**
	 * drawBetBar compares its caption with these three strings to decide whether to draw an amount
	 * beside it.
	 */
	private String raiseText = "RAISE";
	private String betText = "BET";
	private String callText = "CALL";
	
	/**
	 * padSide/padTopBottom size the player frame, topWidth/topHeight the opponent frame,
	 * bottomWidth/bottomHeight the bet button and outerWidth/outerHeight the label box; viewType
	 * picks whether prePostWidth or anteWidth becomes the area width.
	 */
	public BettingPanel(int viewType, byte label, int screenX, int screenY, int topPadding, int bottomPadding,
			int prePostWidth, int anteWidth, int padSide, int padTopBottom, int topWidth, int topHeight,
			int bottomWidth, int bottomHeight, int outerWidth, int outerHeight, int centerY, Sprite pSpr,
			int rightX, int leftX) {
		
		this.viewType = viewType;
		this.posX = screenX;
		this.posY = screenY;
		this.topPadding = topPadding;
		this.bottomPadding = bottomPadding;
		
		this.playerPanelWidth = padSide;
		this.playerPanelHeight = padTopBottom;
		this.opponentPanelWidth = topWidth;
		this.opponentPanelHeight = topHeight;
		this.betButtonWidth = bottomWidth;
		this.betButtonHeight = bottomHeight;
		this.labelWidth = outerWidth;
		this.labelHeight = outerHeight;
		this.iconSprite = pSpr;
		this.rightButtonX = rightX;
		this.leftButtonX = leftX;

		// Loads sprite 11 so that its size can be read; the size of image 11 becomes the pot image
		// size used throughout the layout.
		Assets.loadSprite(11);
		this.chipSpriteWidth = Assets.sprites[11].getWidth();
		this.chipSpriteHeight = Assets.sprites[11].getHeight();
		this.potImageWidth = Assets.images[11].getWidth();
		this.potImageHeight = Assets.images[11].getHeight();

		// The player seat takes text 60 of text table 0, and an opponent seat indexes PLAYER_NAMES
		// by label, so label must be a valid index there.
		if (viewType == 0) {
			this.name = Assets.texts[0].getText(60);
		} else {
			this.name = GameConstants.PLAYER_NAMES[label];
		}

		// The gap is a sixteenth of the chip width and at least 1, so a 40-pixel chip gives 40>>4
		// = 2; screens narrower than 320 or shorter than 480 force it to 1.
		this.gap = chipSpriteWidth >> 4;
		if (this.gap < 1) {
			this.gap = 1;
		}
		if (MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
			this.gap = 1;
		}

		// The player area stacks centerY, two gaps and the player frame height, while the opponent
		// area stacks its frame, two gaps and the pot image height.
		if (viewType == 0) {
			this.scrollOffset = 0;
			this.areaWidth = prePostWidth;
			this.areaHeight = centerY + (this.gap << 1) + padTopBottom;
			
			// Arrow buttons are squares as tall as the bet button; buttonY reads areaHeight, so it
			// must be computed after it.
			this.buttonWidth = bottomHeight;
			this.buttonHeight = this.buttonWidth;
			this.buttonY = getButtonRowY();
		} else {
			this.areaWidth = anteWidth;
			this.areaHeight = this.opponentPanelHeight + (this.gap << 1) + this.potImageHeight;
		}
	}

	/**
	 * Gives the left chip's x, centred on the first pot slot. For the player, a row of two pot
	 * images, three gaps and the frame is centred in the area: posX 0, areaWidth 200, pot 30, gap
	 * 2 and frame 80 give a row width of 146, so x = 0+100-73+15-10 = 32 for a 20-pixel chip.
	 */
	public final int getLeftX() {
		if (this.viewType == 0) {
			int preW = this.potImageWidth << 1;
			int totalWidth = preW + (this.gap * 3) + (this.playerPanelWidth);
			return this.posX + (this.areaWidth >> 1) - (totalWidth >> 1) + (this.potImageWidth >> 1) - (this.chipSpriteWidth >> 1);
		}
		return this.posX + (this.potImageWidth >> 1) - (this.chipSpriteWidth >> 1);
	}

	/**
	 * Works like getLeftX but one pot width plus one gap further right, at the second slot; with
	 * the getLeftX example that is 32+30+2 = 64.
	 */
	public final int getRightX() {
		if (this.viewType == 0) {
			int preW = this.potImageWidth << 1;
			int totalWidth = preW + (this.gap * 3) + this.playerPanelWidth;
			return this.posX + (this.areaWidth >> 1) - (totalWidth >> 1) + this.potImageWidth + this.gap + (this.potImageWidth >> 1) - (this.chipSpriteWidth >> 1);
		}
		return this.posX + this.potImageWidth + this.gap + (this.potImageWidth >> 1) - (this.chipSpriteWidth >> 1);
	}

	/**
	 * Centres the chip vertically on a pot image whose top is at posY.
	 */
	public final int getTopY() {
		return this.posY + (this.potImageHeight >> 1) - (this.chipSpriteHeight >> 1);
	}

	/**
	 * Puts the opponent frame on the bottom edge of the area.
	 */
	private int getOpponentPanelY() {
		return this.posY + this.areaHeight - this.opponentPanelHeight;
	}

	/**
	 * Puts the player frame's right edge on the right edge of a centred row made of two pot
	 * images, two gaps and the frame.
	 */
	private int getPlayerPanelX() {
		int preW = this.potImageWidth << 1;
		int totalWidth = preW + (this.gap << 1) + this.playerPanelWidth;
		return this.posX + (this.areaWidth >> 1) + (totalWidth >> 1) - this.playerPanelWidth;
	}

	/**
	 * Lines up the bottom of the player frame with the bottom of the pot images.
	 */
	private int getPlayerPanelY() {
		return this.posY + this.potImageHeight - this.playerPanelHeight;
	}

	private int getButtonRowY() {
		return this.posY + this.areaHeight - this.betButtonHeight;
	}

	/**
	 * For the player, the x lies half an icon width inside the frame, so iconSprite must be
	 * non-null in that view; for an opponent, it is the frame's right edge.
	 */
	public final int getIconX() {
		if (this.viewType == 0) {
			return this.getPlayerPanelX() + (this.iconSprite.getWidth() >> 1);
		} else {
			return this.posX + this.opponentPanelWidth;
		}
	}

	/**
	 * For the player, the y is a quarter icon height above the frame's top; for an opponent, it is
	 * the frame's top.
	 */
	public final int getIconY() {
		if (this.viewType == 0) {
			return this.getPlayerPanelY() - (this.iconSprite.getHeight() >> 2);
		} else {
			return this.getOpponentPanelY();
		}
	}

	/**
	 * Centres the label box horizontally in the seat's frame; the shift rounds an odd difference
	 * down.
	 */
	public final int getLabelX() {
		if (this.viewType == 0) {
			return this.getPlayerPanelX() + ((this.playerPanelWidth - this.labelWidth) >> 1);
		} else {
			return this.posX + ((this.opponentPanelWidth - this.labelWidth) >> 1);
		}
	}

	/**
	 * Centres the label box vertically in the seat's frame in the same way.
	 */
	public final int getLabelY() {
		if (this.viewType == 0) {
			return this.getPlayerPanelY() + ((this.playerPanelHeight - this.labelHeight) >> 1);
		} else {
			return this.getOpponentPanelY() + ((this.opponentPanelHeight - this.labelHeight) >> 1);
		}
	}

	/**
	 * Paints in the order chips, frame, text, highlight and then bet bar, so each later step can
	 * cover an earlier one.
	 */
	public final void paintPlayerView(Graphics g, int amount, boolean selected, String caption, String betCaption,
			int betAmount, boolean showHint, int callAmount, boolean betPressed, boolean rightPressed,
			boolean leftPressed) {

		this.drawChips(g);

		// Pulls the name and amount lines an eighth of the font height in from the quarter marks
		// of the frame. With an 80-pixel frame and a 16-pixel font, the name sits at top+22 and
		// the amount at top+58.
		int i = (Assets.fonts[1].getHeight2() >> 3);
		int avatarY = this.getPlayerPanelY() + (this.playerPanelHeight >> 1);
		int nameY = avatarY - (this.playerPanelHeight >> 2) + i;
		int amountY = avatarY + (this.playerPanelHeight >> 2) - i;
		int labelX = this.getPlayerPanelX() + (this.playerPanelWidth >> 1);

		drawFrame(g, this.getPlayerPanelX(), this.getPlayerPanelY() - this.scrollOffset,
			this.playerPanelWidth, this.playerPanelHeight, true);

		String label = this.name;
		// A non-empty caption replaces the seat name; caption must be non-null, because compareTo
		// is called on it.
		if (caption.compareTo("") != 0) {
			label = caption;
		}
		// Anchor 17 is HCENTER|TOP, so the text is centred on labelX with its top half a line
		// above nameY.
		Assets.fonts[1].drawString(g, label.toCharArray(), labelX, 
			nameY - (Assets.fonts[1].getHeight2() >> 1) - this.scrollOffset, 
			17);
		drawNumber(g, amount, labelX, amountY - this.scrollOffset, true);

		// The highlight is drawn only when no caption is shown and the seat is both selected and
		// highlightEnabled.
		if (caption.compareTo("") == 0) {
			if (selected && this.highlightEnabled) {
				table().paintClipped(g, this.getPlayerPanelX(), this.getPlayerPanelY() - this.scrollOffset,
					this.playerPanelWidth, this.playerPanelHeight);
			}
		}

		this.drawBetBar(g, betAmount, showHint, betCaption, callAmount, betPressed, rightPressed, leftPressed);
	}
	
	public final void paintOpponentView(Graphics g, int amount, boolean selected, String caption, boolean showHint) {

		this.drawChips(g);

		// Uses a sixteenth of the font height plus one as the inset; a 16-pixel font gives 2.
		int i = (Assets.fonts[1].getHeight2() >> 4) + 1;
		int avatarY = this.getOpponentPanelY() + (this.opponentPanelHeight >> 1);
		int nameY = avatarY - (this.opponentPanelHeight >> 2) + i;
		int amountY = avatarY + (this.opponentPanelHeight >> 2) - i;
		int labelX = this.posX + (this.opponentPanelWidth >> 1);

		drawFrame(g, this.posX, this.getOpponentPanelY(), this.opponentPanelWidth,
			this.opponentPanelHeight, true);

		String label = this.name;
		if (caption.compareTo("") != 0) {
			label = caption;
		}
		Assets.fonts[1].drawString(g, label.toCharArray(), labelX, 
			nameY - (Assets.fonts[1].getHeight2() >> 1), 
			17);
		drawNumber(g, amount, labelX, amountY, true);

		if (caption.compareTo("") == 0) {
			if (selected && this.highlightEnabled) {
				table().paintClipped(g, this.posX, this.getOpponentPanelY(), this.opponentPanelWidth,
					this.opponentPanelHeight);
			}
		}
	}

	/**
	 * Draws image 12 at each chip slot, moving the chip sprite's top-left by half the chip size
	 * minus half the size of image 11; anchor 20 is TOP|LEFT.
	 */
	private void drawChips(Graphics g) {
		int leftX = this.getLeftX() + (this.chipSpriteWidth >> 1) - (Assets.images[11].getWidth() >> 1);
		int rightX = this.getRightX() + (this.chipSpriteWidth >> 1) - (Assets.images[11].getWidth() >> 1);
		int leftY = this.getTopY() + (this.chipSpriteHeight >> 1) - (Assets.images[11].getHeight() >> 1);
		int rightY = this.getTopY() + (this.chipSpriteHeight >> 1) - (Assets.images[11].getHeight() >> 1);

		g.drawImage(Assets.images[12], leftX, leftY - this.scrollOffset, 20);
		g.drawImage(Assets.images[12], rightX, rightY - this.scrollOffset, 20);
	}

	/**
	 * Draws a square arrow button at the given position without scrollOffset. The arrow comes from
	 * sprite 1 when selected or sprite 2 otherwise, using frame 2 for arrowType 0 and frame 3 for
	 * any other value, and is centred in the button.
	 */
	public final void paintButton(Graphics g, int arrowType, boolean selected, int drawX, int drawY, boolean isPressed) {
		drawButtonFrame(g, drawX, drawY, this.buttonWidth, this.buttonHeight, isPressed);
		if (selected) {
			if (arrowType == 0) {
				Assets.sprites[1].setFrame(2);
			} else {
				Assets.sprites[1].setFrame(3);
			}
			Assets.sprites[1].setPosition(drawX + (this.buttonWidth >> 1) - (Assets.sprites[1].getWidth() >> 1), 
				drawY + (this.buttonHeight >> 1) - (Assets.sprites[1].getHeight() >> 1));
			Assets.sprites[1].paint(g);
		} else {
			if (arrowType == 0) {
				Assets.sprites[2].setFrame(2);
			} else {
				Assets.sprites[2].setFrame(3);
			}
			Assets.sprites[2].setPosition(drawX + (this.buttonWidth >> 1) - (Assets.sprites[2].getWidth() >> 1), 
				drawY + (this.buttonHeight >> 1) - (Assets.sprites[2].getHeight() >> 1));
			Assets.sprites[2].paint(g);
		}
	}

	private void drawBetBar(Graphics g, int betAmount, boolean showHint, String caption, int callAmount,
			boolean betPressed, boolean rightPressed, boolean leftPressed) {

		int i = this.getButtonRowY();
		drawButtonFrame(g, (MainCanvas.screenWidth >> 1) - (this.betButtonWidth >> 1), 
			i - this.scrollOffset, this.betButtonWidth, this.betButtonHeight, betPressed);

		// colorX is the width kept for the amount: the button width less two and a half
		// arrow-sprite widths, plus one sprite width back on small screens. A 120-pixel button and
		// a 20-pixel sprite give 120-40-10 = 70, or 90 on a small screen.
		int colorX = (this.betButtonWidth - (Assets.sprites[1].getWidth() << 1)) 
			- (Assets.sprites[1].getWidth() >> 1);
		if (MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
			colorX += Assets.sprites[1].getWidth();
		}
		
		int textY = Assets.fonts[1].getHeight2();
		// Centres one line of text vertically in the bet button.
		int capY = i + (this.betButtonHeight >> 1) - (textY >> 1);
		
		// Raise, bet and call captions are drawn together with their amount
		if (caption.compareTo(this.raiseText) == 0 || (caption.compareTo(this.betText) == 0) 
			|| (caption.compareTo(this.callText) == 0)) {
			
			// The caption starts colorX/2 left of the screen centre, and drawNumber takes a space
			// width plus one off numberRightEdge. On a 240-wide screen with colorX 70, the caption
			// starts at 85 and the digits end at 154.
			int capX = (this.betButtonWidth >> 1) - (colorX >> 1);
			Assets.fonts[1].drawString(g, 
				caption.toCharArray(), 
				(MainCanvas.screenWidth >> 1) - (this.betButtonWidth >> 1) + capX, 
				capY - this.scrollOffset, 
				20);
			int numberRightEdge = (MainCanvas.screenWidth >> 1) 
				- (this.betButtonWidth >> 1) + (this.betButtonWidth >> 1) + (colorX >> 1) + Assets.fonts[1].getSpaceWidth();
			
			// CALL shows callAmount, while RAISE and BET show betAmount. The y passed is the
			// text's centre, because drawNumber subtracts half a line again.
			if (caption.compareTo(this.callText) == 0) {
				drawNumber(g, 
					callAmount, 
					numberRightEdge, 
					capY - this.scrollOffset + (Assets.fonts[1].getHeight2() >> 1), 
					false);
			} else {
				drawNumber(g, 
					betAmount, 
					numberRightEdge, 
					capY - this.scrollOffset + (Assets.fonts[1].getHeight2() >> 1), 
					false);
			}
			
		} else {
			// Any other caption is centred on the screen by its measured width and drawn without
			// an amount.
			int capX = (MainCanvas.screenWidth >> 1) - (this.betButtonWidth >> 1) + (this.betButtonWidth >> 1)
				- (Assets.fonts[1].getStringWidth(caption.toCharArray()) >> 1);
			Assets.fonts[1].drawString(g, 
				caption.toCharArray(), 
				capX, 
				capY - this.scrollOffset, 
				20);
		}

		drawButtonFrame(g, this.rightButtonX, this.buttonY - this.scrollOffset, this.buttonWidth,
			this.buttonHeight, rightPressed);
		drawButtonFrame(g, this.leftButtonX, this.buttonY - this.scrollOffset, this.buttonWidth,
			this.buttonHeight, leftPressed);
		
		// Sprite 1 is shared with paintButton, so its frame and position are set again before each
		// paint.
		Assets.sprites[1].setFrame(1);
		Assets.sprites[1].setPosition(this.rightButtonX + (this.buttonWidth >> 1) - (Assets.sprites[1].getWidth() >> 1), 
			this.buttonY + (this.buttonHeight >> 1) - (Assets.sprites[1].getHeight() >> 1) - this.scrollOffset);
		Assets.sprites[1].paint(g);
		Assets.sprites[1].setFrame(0);
		Assets.sprites[1].setPosition(this.leftButtonX + (this.buttonWidth >> 1) - (Assets.sprites[1].getWidth() >> 1), 
			this.buttonY + (this.buttonHeight >> 1) - (Assets.sprites[1].getHeight() >> 1) - this.scrollOffset);
		Assets.sprites[1].paint(g);
	}

	/** The poker table of the build that runs: the touch shell's or the keypad shell's. */
	private static BidRoundScreen table() {
		// levelScene wins whenever it is non-null; otherwise arcadeGame is returned as it is.
		return GameScreen.levelScene != null ? GameScreen.levelScene : GameScreen2.arcadeGame;
	}

	/** A panel frame as both builds' shells draw it: the frame sprite, or the highlighted one. */
	private static void drawFrame(Graphics g, int x, int y, int width, int height, boolean highlight) {
		// Saves the clip and restores it after BitmapFont.drawFrame, so any clip change made while
		// drawing the frame does not reach later drawing.
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		BitmapFont.drawFrame(g, Assets.sprites[highlight ? 4 : 3], new Rect(x, y, width, height));
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/** A button frame as both builds' shells draw it: the button sprite, or the pressed one. */
	private static void drawButtonFrame(Graphics g, int x, int y, int width, int height, boolean pressed) {
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		// A pressed button uses sprite 19 and an unpressed one sprite 18, and the clip is restored
		// just as in drawFrame.
		BitmapFont.drawFrame(g, Assets.sprites[pressed ? 19 : 18], new Rect(x, y, width, height));
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/** An amount in dollars as both builds' shells draw it: centred on x, or ending left of x. */
	private static void drawNumber(Graphics g, int amount, int x, int y, boolean centred) {
		BitmapFont font = Assets.fonts[1];
		char[] digits = TextUtil.formatNumber(amount).toCharArray();
		int right = centred ? x + ((font.getStringWidth("$".toCharArray()) + font.getStringWidth(digits)) >> 1)
				: x - (font.getSpaceWidth() + 1);
		font.drawString(g, digits, right, y - (font.getHeight2() >> 1), Graphics.TOP | Graphics.RIGHT);
		font.drawString(g, "$".toCharArray(), right - font.getStringWidth(digits), y - (font.getHeight2() >> 1),
				Graphics.TOP | Graphics.RIGHT);
	}
}
