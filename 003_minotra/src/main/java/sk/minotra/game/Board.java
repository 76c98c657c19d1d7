/*
 * Runs a side-choosing stacking game on a column of STONE_AMOUNT slots, where each slot is a gap
 * or a stone on the left or right. setup must run once before anything else: it loads the images,
 * builds the balls, lays out the charge panel and starts the first round. startRound resets the
 * state for each round. launch records the chosen side, refills the charge and marks the board
 * busy; update then slides the column down, shifts the arrays and rolls a new top slot. The round
 * ends through finish when the front slot's stone is on the player's side or the charge runs out.
 * paint draws everything for the current host.screen.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.MainCanvas;
import sk.minotra.ResourceLoader;
import sk.minotra.Settings;
import sk.minotra.util.Rand;
import sk.minotra.game2.GameScene;

/**
 * Mutable static tileSprites, baseImages and player are shared by every Board instance; the image
 * tables are filled by setup.
 */
public final class Board {
	/*constants */
	public static final int MAX_BALL_AMOUNT = 10;
	public static final int STONE_AMOUNT = 15;
	/**
	 * The charge counts down toward 0 and is clamped at this value, so chargeWidth never exceeds
	 * maxBarWidth.
	 */
	private static final int MAX_CHARGE = 1000;	
	
	/*references*/
	private GameScene host;
	public static Sprite[][] tileSprites = new Sprite[3][2];	
	public static Image baseImages[] = new Image[3];
	private Image capImages[] = new Image[3];
	private Image hatImages[] = new Image[3];
	private Image bodyImages[] = new Image[3];
	private Sprite effectSprites[] = new Sprite[3];
	private Sprite	leftSprite, rightSprite;
		
	private int[] types = new int[STONE_AMOUNT];	/*0 == left, 1 == right, 2 == nothing*/
	/**
	 * Each stone's entry picks column 0 or 1 of tileSprites[player]. Rolled entries are 0 or 1,
	 * and only 1 when player is 1.
	 */
	private int[] values = new int[STONE_AMOUNT];
	/**
	 * In finish, the highest threshold reached sets Settings.coins to its index plus one. For
	 * example, 260 gives 2 coins.
	 */
	private static int[] levelScores = new int[]{100, 250, 400};
	private static int[] starScores = new int[]{125, 225, 325};	/*scores needed for 1, 2, 3 stars*/
	/**
	 * A fixed pool of MAX_BALL_AMOUNT; launch reuses the first inactive one, so a launch with all
	 * of them active adds no ball.
	 */
	private Ball balls[];
	
	/*settings for base image*/
	private int frameWidth;
	private int frameHeight;
	private int originX, originY;
	private int spriteHeight;
	/*end*/
	
	/*game state variables*/
	private int score;
	/**
	 * While true, launch is ignored and paint skips slot 0, so the column is drawn sliding.
	 */
	private boolean busy = false;	/*is true when moving between frames*/	
	/**
	 * Set by launch and cleared by the next paint after it draws the bar bright for one frame.
	 */
	private boolean flash = false;

	/*settings for animating stones*/
	private int pieceWidth, pieceHeight;
	private int pieceY;
	private int drawX, leftX, rightX;
	private int baseY;
	private int upY, downY;
	private int leftHatX, rightHatX;	
	private boolean finished = false;
	/*end*/
	
	/*speed*/
	private byte speedIndex;
	/**
	 * Indexed by speedIndex, which advances every 25 points up to the last entry. A launch adds
	 * speeds[speedIndex] + offsets[level] to charge, so refills shrink as score grows: at the
	 * start on level 2 a launch adds 31 + 4 = 35.
	 */
	private static final int[] speeds = new int[]{31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16};
	private static final int[] offsets = new int[]{0, 2, 4, 6};
	/*end*/
	
	/*settings for animating charge bar*/
	private int charge;
	private int maxBarWidth;
	private int barWidth;	
	private int barX, barY, barHeight;
	private int panelHeight, panelWidth;
	private int panelX, panelY;
	private int innerX, innerY;
	private int innerWidth, innerHeight;
	private int textY;
	private int scrollStep;
	private int stepElapsed = 0;
	private int stepOffset = 0;
	private int stepSpeed;
	/**
	 * 0 is left and 1 is right, and 0 is restored by startRound. It picks both the player's side
	 * and the side tested by isFailed.
	 */
	private byte direction;	
	/*animating input box*/
	private int centerY;
	private int leftTextX, rightTextX;
	private int drawRow;
	private int rowY;	
	private Sprite currentSprite;
	private int textWidth;
	private int tileCount, tileWidth;
	private int tileX, textX;
	private char[] countdownChars = new char[1];
	/**
	 * Milliseconds left in the countdown shown on screen 0 when sound is off; it is reset to 3000
	 * once it expires.
	 */
	public int idleTimer = 3000;	
	/*end*/
	public static int player;
	
	/*animation*/
	private int frame;
	private int lastFrame = 3;
	private int frameDelay = 320;
	private int frameTimer = 0;
	private int blinkDelay = 5;
	private boolean blinking;
	private int bounceStep = 1;
	private int pauseDelay = 80;
	private int pauseTimer = 0;
	/**
	 * After finish, frames 0 to 2 play the effect alone and frames 3 to 4 play the hat plus the
	 * effect. From 5 on, only the hat is drawn.
	 */
	private int hitFrame = 0;
	/*end*/
	
	public Board(GameScene host) {
		this.host = host;
	}
	
	/**
	 * Must run before startRound, paint or update, because those dereference the images, the balls
	 * and the layout built here.
	 */
	public final void setup() { 
		baseImages[0] = ResourceLoader.images[20];	
		baseImages[1] = ResourceLoader.images[21];
		baseImages[2] = ResourceLoader.images[22];	
		capImages[0] = ResourceLoader.images[17];
		capImages[1] = ResourceLoader.images[18];	
		capImages[2] = ResourceLoader.images[19];
		bodyImages[0] = ResourceLoader.images[24];
		bodyImages[1] = ResourceLoader.images[25];
		bodyImages[2] = ResourceLoader.images[26];
		
		hatImages[0] = ResourceLoader.images[27];
		hatImages[1] = ResourceLoader.images[28];
		hatImages[2] = ResourceLoader.images[29];
		
		tileSprites[0][0] = ResourceLoader.sprites[8];	
		tileSprites[0][1] = ResourceLoader.sprites[9];	
		tileSprites[1][0] = ResourceLoader.sprites[10];	
		tileSprites[1][1] = ResourceLoader.sprites[11];	
		tileSprites[2][0] = ResourceLoader.sprites[12];	
		tileSprites[2][1] = ResourceLoader.sprites[13];	
		
		effectSprites[0] = ResourceLoader.sprites[14];
		effectSprites[1] = ResourceLoader.sprites[15];
		effectSprites[2] = ResourceLoader.sprites[16];
		
		leftSprite = ResourceLoader.sprites[6];
		rightSprite = ResourceLoader.sprites[7];
		//sets metrics for drawing base images and filling empty space
		frameWidth = baseImages[0].getWidth();	
		frameHeight = baseImages[0].getHeight();
		spriteHeight = tileSprites[0][0].getHeight();
		originX = MainCanvas.screenWidth >> 1;
		// originY is the top of the lowest stack slot, leaving room below for the cap image and
		// the host's hint image.
		originY = MainCanvas.screenHeight - frameHeight - capImages[0].getHeight() - host.hintImage.getHeight();
		
		balls = new Ball[MAX_BALL_AMOUNT];
		for (int i = 0; i < balls.length; ++i) {
			balls[i] = new Ball(originX, originY + (baseImages[player].getHeight() >> 1));
		}
		// Runs while panelHeight is still 0 on a first call; the lines below then place the panel
		// fully above the screen at -panelHeight, from where scroll slides it in.
		scrollTo(0);
		upY  = MainCanvas.screenHeight - hatImages[0].getHeight() - host.hintImage.getHeight() - host.scale;
		downY = MainCanvas.screenHeight - hatImages[0].getHeight() - host.hintImage.getHeight();
		
		// Six eighths of the smaller screen side plus a margin; for example, a 240-wide portrait
		// screen gives 180 + 2*scale.
		panelWidth = ((MainCanvas.screenWidth >> 3) * 6) + (host.scale << 1);
		if (MainCanvas.screenWidth > MainCanvas.screenHeight) panelWidth = ((MainCanvas.screenHeight >> 3) * 6) + (host.scale << 1);
		panelHeight = ((host.fontLarge.getHeight() + (host.fontLarge.getHeight() >> 2)) << 1) + (host.scale << 1);
		panelX = (MainCanvas.screenWidth >> 1) - (panelWidth >> 1);
		panelY = 0 - panelHeight;
		innerWidth = panelWidth;
		innerHeight = host.panelSprite.getHeight() - (host.panelSprite.getHeight() >> 2);
		innerX = panelX + (panelWidth >> 1);	
		innerY = panelY + (panelHeight >> 1) - innerHeight;
		textY = panelY + (host.fontLarge.getHeight() >> 1) + (((panelHeight >> 1) - host.fontLarge.getHeight()) >> 2);
		barX = panelX + host.scale;
		barY = panelY + host.fontLarge.getHeight() + (host.fontLarge.getHeight() >> 2) + host.scale;
		flash = false;
		barHeight = (panelHeight >> 1) - host.scale;
		maxBarWidth = panelWidth - (host.scale << 1);
		// Each round starts half charged; with maxBarWidth 180 the bar is 90 pixels wide.
		charge = MAX_CHARGE >> 1;
		barWidth = chargeWidth();	
		//sets metrics for animating input box
		centerY = MainCanvas.screenHeight >> 1;
		leftTextX = (MainCanvas.screenWidth >> 1) - (MainCanvas.screenWidth >> 2) - (MainCanvas.screenWidth >> 4) +  (host.fontSmall.getCharWidth() >> 2);
		rightTextX = (MainCanvas.screenWidth >> 1) + (MainCanvas.screenWidth >> 2) + (MainCanvas.screenWidth >> 4) -  (host.fontSmall.getCharWidth() >> 2);
		
		// Moving the panel by a fifth of its height per update brings it fully in or out in five
		// updates.
		scrollStep = panelHeight / 5; 
		stepSpeed = (frameHeight >> 1) / 2;
		startRound(Rand.nextInt(3));
	}
	
	private void scrollTo(int y) {
		panelY = y;
		innerY = panelY + (panelHeight >> 1) - innerHeight;		
		textY = panelY + (host.fontLarge.getHeight() >> 1) + (((panelHeight >> 1) - host.fontLarge.getHeight()) >> 2);
		barY = panelY + host.fontLarge.getHeight() + (host.fontLarge.getHeight() >> 2) + host.scale;
	}
	
	/**
	 * type becomes player and picks the image set. The host level picks the piece sprite and one
	 * of four left/right layouts, each mirrored around the screen centre.
	 */
	public final void startRound(int type) {
		player = type;	/*chooses player's image*/

		pieceWidth = host.optionSprites[host.level].getWidth();
		pieceHeight = host.optionSprites[host.level].getHeight();
		// baseY is where the piece rests while playing; pieceY is moved away from it only by the
		// finished animation.
		baseY = pieceY = MainCanvas.screenHeight - pieceHeight - host.hintImage.getHeight();
		switch (host.level) {
			case 0:
				leftX = (MainCanvas.screenWidth >> 1) + (frameWidth >> 4) - pieceWidth -  (pieceWidth >> 3);
				rightX = (MainCanvas.screenWidth >> 1) - (frameWidth >> 4) + (pieceWidth >> 3);
				leftHatX = leftX + (pieceWidth >> 1) - (hatImages[0].getWidth() >> 1) - (pieceWidth >> 5);	
				rightHatX = rightX + (pieceWidth >> 1) - (hatImages[0].getWidth() >> 1) + (pieceWidth >> 5);
			break;
			case 1:
				leftX = (MainCanvas.screenWidth >> 1) + (frameWidth >> 4) - pieceWidth -  (pieceWidth >> 2);
				rightX = (MainCanvas.screenWidth >> 1) - (frameWidth >> 4) + (pieceWidth >> 2);
				leftHatX = leftX + (pieceWidth >> 1) - (hatImages[0].getWidth() >> 1);	
				rightHatX = rightX + (pieceWidth >> 1) - (hatImages[0].getWidth() >> 1);
			break;
			case 2:
				leftX = (MainCanvas.screenWidth >> 1) + (frameWidth >> 2) - pieceWidth -  (pieceWidth >> 2);
				rightX = (MainCanvas.screenWidth >> 1) - (frameWidth >> 2) + (pieceWidth >> 2);
				leftHatX = leftX + (pieceWidth >> 1) - (hatImages[0].getWidth() >> 1) - (pieceWidth >> 5);	
				rightHatX = rightX + (pieceWidth >> 1) - (hatImages[0].getWidth() >> 1) + (pieceWidth >> 5);
			break;
			case 3:
				leftX = (MainCanvas.screenWidth >> 1) + (frameWidth >> 3) - pieceWidth -  (pieceWidth >> 2) - (pieceWidth >> 3);
				rightX = (MainCanvas.screenWidth >> 1) - (frameWidth >> 3) + (pieceWidth >> 2) + (pieceWidth >> 3);
				leftHatX = leftX + (pieceWidth >> 1) - (hatImages[0].getWidth() >> 1);	
				rightHatX = rightX + (pieceWidth >> 1) - (hatImages[0].getWidth() >> 1);
			break;
		}
		
		//generates stones
		for (int i = 0; i < STONE_AMOUNT; ++i) {			
			// The first three slots are always gaps, so the player never faces a stone at once.
			// After that, a stone is always followed by a gap, so no two stones are adjacent; for
			// example the slots can run 2,2,2,0,2,2,1,2.
			if (i < 3) {	/*places gaps between stones and ensures that there won't be empty spot*/
				types[i] = 2;
				values[i] = 0;
			} else {					
				if (types[i - 1] != 2) {
					types[i] = 2;
					values[i] = 0;
				} else {
					types[i] = Rand.nextInt(3);
					if (types[i] != 2) { 
						if (player != 1) values[i] = Rand.nextInt(2);
						else values[i] = 1;						
					}
				}
			}
		}
		for (int i = 0; i < balls.length; ++i) balls[i].reset();
		direction = 0;
		charge = MAX_CHARGE >> 1;
		barWidth = chargeWidth();
		finished = false;
		speedIndex = 0;
		score = 0;
		frame = 0;
		// Copied on each round start, so coins earned in finish take effect from the next round.
		host.difficulty = Settings.coins;	/*difficulty depends on player's coins*/
		blinking = false;
		pauseTimer = 0;
		hitFrame = 0;
	}
	
	/**
	 * Integer scaling of charge to pixels: charge 350 with maxBarWidth 180 gives 350*180/1000 =
	 * 63.
	 */
	private int chargeWidth() {
		return charge * maxBarWidth / MAX_CHARGE;
	}
	
	/**
	 * Ignored while the column is sliding or the launch animation is still playing. A stone in the
	 * front slot on the chosen side ends the round at once. Otherwise the charge is topped up and
	 * a ball is sent with the front slot's stone flag and value.
	 */
	public final void launch(boolean isRight) {
		if (!busy && !blinking) {		
			if (isRight) direction = 1;
			else direction = 0;			
			if (isFailed()) { 
				finish();
			} else {			
				flash = true;
				charge += speeds[speedIndex] + offsets[host.level];
				if (charge > MAX_CHARGE) charge = MAX_CHARGE;
				busy = true; 
				for (int i = 0; i < balls.length; ++i) {
					if (!balls[i].isActive()) {
						balls[i].launch(direction, types[0] != 2, values[0]);
						break;
					}
				}
				blinking =  true;
				// Starts the frame sequence 1..lastFrame that update steps through before clearing
				// blinking.
				frame = 1;
			}
		}
	}
	
	/**
	 * Stars and progress only ever go up. highScore is raised to the star count reached (125, 225
	 * or 325 points for 1, 2 or 3). levelProgress and coins are rewritten only when this score
	 * beats the stored progress, and the settings are saved every time.
	 */
	private void finish() {
		finished = true;
		if (score >= starScores[2]) {
			if (Settings.highScore < 3) Settings.highScore = 3;
		} else if (score >= starScores[1]) {
			if (Settings.highScore < 2) Settings.highScore = 2;
		} else if (score >= starScores[0]) {
			if (Settings.highScore < 1) Settings.highScore = 1;
		}

		if (score > Settings.levelProgress) {
			Settings.levelProgress = score;
			Settings.coins = 0;
			for(int i = levelScores.length - 1; i >= 0; --i) { //levels list
				if (Settings.levelProgress >= levelScores[i]) {
					Settings.coins = i + 1;	//find appropriate level, index (=+ 1) gives user coins
					break;
				}
			}
		}
		Settings.save();
	}
	
	/**
	 * True when the front slot holds a stone on the side given by direction; gaps never fail.
	 */
	private boolean isFailed() {
		if (direction == 1 && types[0] == 1) return true;		
		else if (direction == 0 && types[0] == 0) return true;
		return false;
	}
	
	public final boolean isFinished() {
		return finished;
	}
		
	public final int getScore() {
		return score;
	}
	
	/**
	 * Draws a button centred on centerPosX and offset by the host's bounce, from a begin frame,
	 * tileCount middle tiles and an end frame, with s centred inside. It draws nothing unless
	 * host.soundOn is true.
	 */
	private void drawButton(Graphics g, int centerPosX, int y, String s, boolean isLeftFrame) {
		if (host.soundOn) {
			int startX = host.bounceOffset;
			if (isLeftFrame) {
				currentSprite = leftSprite;
				startX = centerPosX - startX;
			} else {
				currentSprite = rightSprite;
				startX = centerPosX + startX ;
			}
			textWidth = host.fontSmall.stringWidth(s.toCharArray());	/*gets text width for inserting into buttons, assuming that begin & end of button sprites are the same*/
			tileWidth = currentSprite.getWidth();
			// For example, text 50 wide with 12-wide tiles gives 4 tiles; a landscape screen adds
			// 2 for 6. The minimums below then apply: 2 tiles for "4" or "6", else 3.
			tileCount = textWidth / tileWidth;
			if (MainCanvas.screenWidth > MainCanvas.screenHeight) tileCount += 2;			
			else if (MainCanvas.screenWidth == MainCanvas.screenHeight) tileCount += 1;
			if (s.compareTo("4") == 0 || s.compareTo("6") == 0) {
				if (tileCount < 2) tileCount = 2;
			} else if (tileCount < 3) tileCount = 3;	//otherwise at least 3 tiles
				
			// Centres the tile run on startX. An even count of 6 starts 3 tiles left; an odd count
			// also shifts half a tile.
			if (tileCount % 2 == 0) tileX = startX - ((tileCount >> 1) * tileWidth);
			else tileX = startX - (((tileCount - 1) >> 1) * tileWidth) - (tileWidth >> 1);
			int temp = tileWidth;
			if (MainCanvas.screenWidth < MainCanvas.screenHeight && ResourceLoader.lang.compareTo("fr") == 0) temp = tileWidth - (tileWidth >> 2);
							
			currentSprite.setFrame(0);	//draws button visuals - begin
			currentSprite.setPosition(tileX - temp, y);
			currentSprite.paint(g);
			
			currentSprite.setFrame(1);	//draws middle of button
			currentSprite.setPosition(tileX, y);
			
			for (int i = 0; i < tileCount; ++i) {
				currentSprite.paint(g);	
				currentSprite.move(tileWidth, 0);
			}
			
			// Repaints the last middle tile as the anchor, then moves right by temp to draw the
			// end frame.
			currentSprite.setPosition(tileX + ((tileCount - 1) * tileWidth), y);
			currentSprite.paint(g);
			currentSprite.setFrame(2);	//draws end of button
			currentSprite.move(temp, 0);
			currentSprite.paint(g);
			textX = tileX + (((tileCount * tileWidth) >> 1) - (textWidth >> 1));
			if (isLeftFrame) textX += host.fontSmall.getCharWidth() >> 1;
			else textX -= host.fontSmall.getCharWidth() >> 2;
			int tmp = (y + (currentSprite.getHeight() >> 1)) - (host.scale >> 1);
			if (host.scale == 1) {	/*some vertical correction when drawing for mid-size font*/
				if (host.fontMedium.getHeight() < 16) --tmp;
			}
			host.fontMedium.drawChars(g, s.toCharArray(), textX, tmp, Graphics.LEFT | Graphics.VCENTER);
		}
	}
	
	/**
	 * Drawing order: cap, stack slots bottom-up, then the player piece or the finished hat, then
	 * the balls, the charge panel, the score and the screen overlay, each drawn over the last.
	 */
	public final void paint(Graphics g) {		
		g.drawImage(capImages[player], originX, originY + frameHeight, Graphics.HCENTER | Graphics.TOP);
		rowY = originY;
		drawRow = 0;
		for (int i = 0; i < STONE_AMOUNT; ++i) {
			// While sliding, slot 0 is not drawn and the rest start half a frame higher, with
			// stepOffset then moving them down toward the next rest position.
			if (i == 0 && busy) {	/*sets position in middle between two frames*/
				rowY -=  frameHeight >> 1;
				continue;
			}
			g.drawImage(baseImages[player], originX, rowY + stepOffset - (drawRow * frameHeight), Graphics.HCENTER | Graphics.TOP);				
			// Type 1 stones sit right of centre unmirrored; type 0 stones are mirrored on the
			// left. Gaps draw only the base.
			if (types[i] == 1) {
				tileSprites[player][values[i]].setTransform(Sprite.TRANS_NONE);
				tileSprites[player][values[i]].setPosition(originX + (frameWidth >> 1), (rowY + stepOffset) - (drawRow * frameHeight) + frameHeight - (spriteHeight >> 1));	
				tileSprites[player][values[i]].paint(g);
			} else if (types[i] == 0) {
				tileSprites[player][values[i]].setTransform(Sprite.TRANS_MIRROR);				
				tileSprites[player][values[i]].setPosition(originX - tileSprites[player][values[i]].getWidth() - (frameWidth >> 1), (rowY + stepOffset) - (drawRow * frameHeight) + frameHeight - (spriteHeight >> 1));
				tileSprites[player][values[i]].paint(g);	
			}	
			++drawRow;
		}

		if (finished) {	/*stone animation*/
			// Keeps the effect centred over the hat, whose position comes from update.
			if (hitFrame < 3) {	/*draws bulge animation*/			
				effectSprites[player].setFrame(hitFrame);
				effectSprites[player].setPosition(drawX + (hatImages[player].getWidth() >> 1) - (effectSprites[player].getWidth() >> 1), pieceY + (hatImages[player].getHeight() >> 1) - (effectSprites[player].getHeight() >> 1));
				effectSprites[player].paint(g);	/*draws explosion effect on the top of cap*/
			} else {
				g.drawImage(hatImages[player], drawX, pieceY, Graphics.TOP | Graphics.LEFT);
				if (hitFrame < 5) {			
					effectSprites[player].setFrame(hitFrame);
					effectSprites[player].setPosition(drawX + (hatImages[player].getWidth() >> 1) - (effectSprites[player].getWidth() >> 1), pieceY + (hatImages[player].getHeight() >> 1) - (effectSprites[player].getHeight() >> 1));
					effectSprites[player].paint(g);	/*draws explosion effect on the top of cap*/
				}	
			}
		} else {	/*moves stone to position in certain frame*/
			// The level 1 and level 3 pieces sway sideways on certain launch frames; other levels
			// use drawX as it is.
			int tmpX = drawX;	
			int tmpWidth;	/*shortcut variable*/
			/*for stone animation */
			if (host.level == 1) {
				switch (frame) {	/*handles animation plus moving along screen*/
					case 2:
						tmpWidth = host.optionSprites[host.level].getWidth() >> 3;
						if (direction != 0) tmpX += tmpWidth;
						else tmpX -= tmpWidth;
					break;
					case 3:
						tmpWidth = host.optionSprites[host.level].getWidth() >> 2;
						if (direction == 0) tmpX += tmpWidth;
						else tmpX -= tmpWidth;
					break;					
				}
			} else if (host.level == 3) {
				tmpWidth = host.optionSprites[host.level].getWidth() / 5;
				switch (frame) {	/*handles animation plus moving along screen*/
					case 3:
						if (direction == 0) tmpX += tmpWidth;
						else tmpX -= tmpWidth;
					break;
				}
			}
			// Mirrored for the right side so the piece faces the stack.
			if (direction == 1) host.optionSprites[host.level].setTransform(Sprite.TRANS_MIRROR);
			else host.optionSprites[host.level].setTransform(Sprite.TRANS_NONE);
			host.optionSprites[host.level].setFrame(frame);				
			host.optionSprites[host.level].setPosition(tmpX, pieceY);
			if (direction == 0) g.drawImage(bodyImages[player], host.optionSprites[host.level].getX() + (host.optionSprites[host.level].getWidth() >> 1) - (bodyImages[player].getWidth() >> 1), host.optionSprites[host.level].getY() + host.optionSprites[host.level].getHeight() - (bodyImages[player].getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
			else if (direction == 1) g.drawImage(bodyImages[player], host.optionSprites[host.level].getX() + (host.optionSprites[host.level].getWidth() >> 1) - (bodyImages[player].getWidth() >> 1), host.optionSprites[host.level].getY() + host.optionSprites[host.level].getHeight() - (bodyImages[player].getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
			host.optionSprites[host.level].paint(g);
		}

		for (int i = 0; i < balls.length; ++i) balls[i].paint(g, baseImages[player]);
		
		g.setColor(0x451e0d);
		g.fillRect(panelX, panelY, panelWidth, panelHeight);	
		host.drawTiledFrame(g, host.panelSprite, innerX, innerY, innerWidth, innerHeight);
		
		g.setColor(0x642b11);
		// The unfilled track is drawn in two shaded halves, then the current barWidth is painted
		// over it.
		g.fillRect(barX, barY, maxBarWidth, barHeight >> 1);
		g.setColor(0x713113);
		g.fillRect(barX, barY + (barHeight >> 1), maxBarWidth, barHeight >> 1);
		
		if (flash == true) {	/*creates animation during charge bar increase*/
			g.setColor(0xe94949);
			flash = false;			
			g.fillRect(barX, barY, barWidth, barHeight);
		} else {
			g.setColor(0xdb0000);
			g.fillRect(barX, barY, barWidth, barHeight >> 1);
			g.setColor(0xc00000);
			g.fillRect(barX, barY + (barHeight >> 1), barWidth, barHeight >> 1);
		}
		
		/*printing high score*/
		if (host.highScore >= 0) {
			// The label is centred together with the number, so the pair as a whole sits in the
			// middle.
			String lang = host.footerText;
			lang += ": ";
			String highScoreText = host.highScore + "";
			int tmpX = (MainCanvas.screenWidth >> 1)
						- (host.fontSmall.stringWidth(lang.toCharArray()) >> 1)
						- (host.fontLarge.stringWidth(highScoreText.toCharArray()) >> 1);
			host.fontSmall.drawChars(g, lang.toCharArray(), tmpX,
					textY - (host.fontSmall.getHeight() >> 1) - host.scale, Graphics.TOP | Graphics.LEFT);
			tmpX += host.fontSmall.stringWidth(lang.toCharArray());
			host.fontLarge.drawChars(g, highScoreText.toCharArray(),
					tmpX, textY - (host.fontLarge.getHeight() >> 1) + 1 - host.scale, Graphics.TOP | Graphics.LEFT);
		}	
		
		/*draws screen-specific overlays*/
		switch (host.screen) {
			case 0:			
				if (host.soundOn == false)	{
					host.fontLarge.drawChars(g, countdownChars, MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
				}
				drawButton(g, leftTextX, centerY, ResourceLoader.textTables[0].getText(29), true);
				drawButton(g, rightTextX, centerY, ResourceLoader.textTables[0].getText(29), false);
			break;
			
			case 1:
				if (score >= 0)	{
					String scoreText = score + "";
					int tmpX = MainCanvas.screenWidth >> 1;
					host.fontExtra.drawChars(g, scoreText.toCharArray(), tmpX, MainCanvas.screenHeight >> 2, Graphics.HCENTER | Graphics.VCENTER);
				}
			break;						
			
			case 2:
				if (host.stage > 0) host.drawOptionalLabel(g);
				if (host.stage > 1) host.drawScoreboard(g);
				if (host.stage > 2) host.drawBottomBox(g, true);				
			break;
			
			case 3:
				host.drawHeader(g);
				host.drawMenuItems(g);
			break;
			
			case 5:
				host.drawHeader(g);
				host.drawPanel(g);
			break;
			case 4:
				host.drawScrollList(g);
			break;			
		}
	}
		
	/**
	 * Steps the active screen, then the column slide, then either the finish animation or the
	 * idle/launch animation. It relies on paint running between calls so that flash and the slide
	 * are seen.
	 */
	public final void update(long delta) {
		switch (host.screen) {
			case 0:
				host.bounceTick();	
				if (host.soundOn == false) {
					if (idleTimer > 0) {
						// With 3000 ms the digit reads 3 above 2000, 2 above 1000, then 1 until
						// the timer hits 0 and switches to screen 2.
						if (idleTimer > 2000) countdownChars[0] = '3'; 
						else if (idleTimer > 1000) countdownChars[0] = '2';
						else if (idleTimer > 0) countdownChars[0] = '1';
						idleTimer -= delta;
					} else {
						idleTimer = 3000;
						host.setScreen(2, 1);
					}
				}
				updateBalls(delta);
				scroll(true);
			break;
			case 1:					
				if (finished == false) {
					// Drains 5 charge per update regardless of delta. Reaching 0 ends the round
					// the same way a wrong side does.
					charge -= 5;
					if (charge <= 0) finish();
					else barWidth = chargeWidth();
				}
				updateBalls(delta);
				if (finished) scroll(false);
				else scroll(true);
				
				// Leaves for the results screen only once the panel has scrolled away and the hat
				// has come to rest at downY.
				if (finished && panelY <= 0 - panelHeight && pieceY >= downY)	{
					host.setScreen(2, 2);
				}
			break;
			case 2:
				scroll(false);
				updateBalls(delta);
				host.tickCounters(delta);
			break;
			case 3:				
				host.slideIn();
				host.bounceTick();
				scroll(false);
			break;
			case 4:				
				host.slideIn();
				host.bounceTick();
				scroll(false);
				host.updateScroll();				
			break;
			case 5:		
				scroll(false);
			break;
		}
		
		/*shifts the stones down after a move*/
		if (busy) { 
			// During the first 100 ms after a launch, the column slides down by stepSpeed per
			// update, clamped at one full frame. After that it snaps back and the arrays are
			// shifted.
			if (stepElapsed < 100) {				
				stepOffset += stepSpeed;
				if (stepOffset > frameHeight) stepOffset = frameHeight;
			} else {	/*move onto next stone*/
				stepElapsed = 0;
				stepOffset = 0;
				for (int i = 0; i < STONE_AMOUNT - 1; ++i) {
					types[i] = types[i + 1];
					values[i] = values[i + 1];
				}

				// Repeats the rule from startRound for the new top slot: a gap after any stone,
				// otherwise a random type.
				if (types[STONE_AMOUNT - 2] != 2) {	/*generate random stone*/
					types[STONE_AMOUNT - 1] = 2;
					values[STONE_AMOUNT - 1] = 0;
				} else {
					types[STONE_AMOUNT - 1] = Rand.nextInt(3);
					if (player != 1) values[STONE_AMOUNT - 1] = Rand.nextInt(2);
					else values[STONE_AMOUNT - 1] = 1;	
				}
				
				// Tests the new front slot against the side the player stands on, so a stone
				// landing there ends the round without any input.
				if (isFailed() == false) {	/*increase score and proceed*/
					++score;
					if (score % 25 == 0) {	/*increase speed and proceed*/
						if (speedIndex < speeds.length - 1)	speedIndex++;
					}			
					
					if (score > 999) score = 999;	/*limits score to 3 digits*/
				} else {                 	/*finish game*/
					finish();
				}
				busy = false;				
			}
			stepElapsed += delta;
		}
		
		if (finished) {
			/*we show bulge animation*/
			if (hitFrame < 3) {	/*draws bulge animation*/				
				// Holds the piece at upY and steps a frame every time pauseTimer passes pauseDelay
				// (80 ms).
				if (pauseTimer > pauseDelay) {
					pauseTimer = 0;
					++hitFrame;	/*move onto next frame*/
				}
				pieceY = upY;
				pauseTimer += delta;
			} else {
				if (hitFrame < 5 && pauseTimer > pauseDelay) {	/*hold 2 frames of exploding cap*/
					pauseTimer = 0;
					++hitFrame;	/*move onto next frame*/
				}
				pauseTimer += delta;		
				
				// A short bounce, since upY is downY minus scale. bounceStep 1 gives upY - scale,
				// 0 gives upY, and -1 gives upY + scale = downY. The next update sees pieceY at
				// downY, resets bounceStep and pins the hat there.
				if (pieceY < downY) {
					pieceY = upY - (bounceStep * host.scale);
					--bounceStep;	/*make cap bounce*/
				} else {
					bounceStep = 1;
					pieceY = downY;
				}									
			}
			
			if (direction == 0) drawX = leftHatX;	/*aligns hat with sprite*/
			else drawX = rightHatX;
		} else {
			frameTimer += delta;
			// Between launches the piece toggles frames 0 and 1 every 320 ms. After a launch it
			// runs frames 1 to 3 quickly, then returns to 0 and clears blinking so launch works
			// again.
			if (!blinking) {
				if (frameTimer > frameDelay)	{
					frameTimer = 0;
					if (frame == 0) frame = 1;
					else frame = 0;
				}
			} else {
				if (frameTimer > blinkDelay) {					
					frameTimer = 0;	/*reset timer and advance frame*/
					if (frame < lastFrame) ++frame;
					else if (frame == lastFrame)	{
						blinking = false;
						frame = 0;
					}
				}
			}
			pieceY = baseY;
			/*positions the player on the chosen side*/			
			if (direction == 0) drawX = leftX;
			else drawX = rightX;
		}
	}
	
	private void updateBalls(long delta) {
		for (int i = 0; i < balls.length; ++i) {
			balls[i].update(delta);
		}
	}
	
	/**
	 * Moves the panel one scrollStep per call until its top reaches 0 going down, or -panelHeight
	 * going up; scrollTo keeps the text and bar positions tied to panelY.
	 */
	private void scroll(boolean down) {
		if (down) {
			if (panelY < 0) scrollTo(panelY + scrollStep);
		} else {
			if (panelY > 0 - panelHeight) scrollTo(panelY - scrollStep);
		}
	}

}
