/*
 * Runs the game screen as a state machine. The title state loads art and builds one of three
 * games, chosen by GameSettings.gameStage. The loading state computes layout. After that the
 * screen moves between gameplay, a paused dialog, a four-item menu, scrolling help and a confirm
 * prompt. changeState only records nextState, and update applies it through applyPendingState once
 * the corner-button slide-outs finish. update, paint and key input all branch on state and on
 * gameStage to reach the active game, while fonts, sprites, draw helpers and many flags are
 * static.
 */
package sk.minotra.g;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Assets;
import sk.minotra.BidRoundScreen;
import sk.minotra.Constants;
import sk.minotra.GameSettings;
import sk.minotra.GameStats;
import sk.minotra.GameMidlet;
import sk.minotra.GameView;
import sk.minotra.MidletRegistry;
import sk.minotra.Stopwatch;
import sk.minotra.TextUtil;
import sk.minotra.TrainScene;
import sk.minotra.TutorialPanel;
import sk.minotra.font.BitmapFont;
import sk.minotra.game.GameScreen;
import sk.minotra.game.Screen;
import sk.minotra.layout.KeyState;
import sk.minotra.layout.Rect;
import sk.minotra.layout.TextWrapper;
import sk.minotra.state.SaveState;
import sk.minotra.data.ArcadeLevels;
import sk.minotra.state.GameState;

public final class GameScreen2 implements Screen {
	
	/**
	 * View this screen paints into; every update that is not skipped ends by asking it to repaint.
	 */
	private GameView canvas;
	
	/**
	 * Set only by loadArt from font slots 0 to 3; drawing code here assumes font is loaded, and
	 * only titleFont is checked for null before use.
	 */
	public static BitmapFont titleFont, font, smallFont, tinyFont;
	/**
	 * The title state creates only the game matching gameStage; every later branch reads the one
	 * for the current stage.
	 */
	public static BidRoundScreen arcadeGame;
	private TrainScene puzzleGame;
	public static sk.minotra.GameScreen shooterGame;
	
	/**
	 * Session timer: reset on entering gameplay, ticked on each gameplay update, and committed
	 * under the stage number when a restart is requested.
	 */
	public static Stopwatch session = new Stopwatch();
	
	/**
	 * Two frames of the top bar, alternated through frameIndex; frame 0 alone sets the bar's size
	 * and position.
	 */
	private Image[] barImages;
	private Image tileImage, background;
	public static Image logoImage;
	private Image pauseImage;
	public static Image iconImage;
	public static Image hintImage, overlayImage, arrowImage, highlightImage;
	public static Sprite selectorSprite, markerSprite, focusSprite, boxSprite, pieceSprite, pieceSpriteAlt, infoSprite;
	private static Sprite frameSprite, unselectedSprite, selectedSprite;
	
	/**
	 * Scratch rectangles that paint reuses to save and restore the clip around the panel frame
	 * without allocating on each frame.
	 */
	private Rect savedClip = new Rect(0, 0, 0, 0),
			panelClip = new Rect(0, 0, 0, 0);
	/**
	 * Static scratch rectangles shared by drawFrame, drawSelectableCell and drawCell; each call
	 * overwrites them, so their contents hold only for one call.
	 */
	private static Rect clipBackup = new Rect(0, 0, 0, 0),
			clipTemp = new Rect(0, 0, 0, 0);
	
	private String labelNewGame;
	private String labelContinue;
	private String labelSoundOn;
	private String labelSoundOff;
	private String labelMain;
	private static String dialogText;
	private static String dialogParts;
	private String[] menuLabels;
	/**
	 * cellRects holds the four menu cells built in the loading state; buttonRects holds the up and
	 * down scroll buttons above and below the help list.
	 */
	private Rect[] cellRects, buttonRects = new Rect[2];
	private Rect panelRect;
	private TextWrapper textPanel;
	/**
	 * selectedIndex runs 0 to 3 and wraps; the help keys clamp scrollOffset to 0 and maxScroll;
	 * wobbleOffset swings between minus and plus twice stepSize; barY moves down toward
	 * barTargetY.
	 */
	private int selectedIndex = 0, scrollOffset = 0, maxScroll = 0,
			stepSize = 1, stepDirection = 1, wobbleOffset = 0,
			slideTarget = 0, barTargetY = 0, barY = 0,
			blinkTimer = 0, frameIndex = 0,
			panelY, listY, panelHeight, listHeight, panelWidth, contentWidth;
	/**
	 * Size of each bottom-corner button box, and how far each button is pushed off screen: an
	 * offset of 0 shows it fully, an offset of boxWidth hides it.
	 */
	public static int boxWidth = 0, boxHeight = 0, slideLeftOffset = 0,
			slideRightOffset = 0;
	private TutorialPanel introScreen = new TutorialPanel();
	private int slideStep = 0, panelBottom;
	/**
	 * 0 shows the single-line pause dialog; 1 shows the three-part text and the right corner
	 * button.
	 */
	private static int dialogStep = 0;
	/**
	 * Set after a help scroll so that scroll button draws highlighted until tickFlash runs it out.
	 */
	public static int flashTimer = 0;
	private static final int FLASH_DURATION = 125, BLINK_INTERVAL = 250;
	/**
	 * update counts this down before checking whether a pending state can be applied; changeState
	 * sets it to 0.
	 */
	private int transitionDelay = 0;
	
	/**
	 * busy makes update return early and keeps paint from drawing the help list while its text is
	 * built; barShown tells drawBar whether to restart the bar's drop from above the screen.
	 */
	private boolean 
		busy = false,
		transitionLock = false,
		leftSlideDone = false,
		rightSlideDone = false,
		barShown = false;
	
	/**
	 * Static flags: pendingStart and pendingRestart are requests that the gameplay state consumes
	 * and clears, and transitioning is true from changeState until applyPendingState runs.
	 */
	public static boolean 
		introActive = false,
		pendingStart = false,
		pendingRestart = false,
		showingDialog = false,
		repaintAll = false,
		transitioning = false,
		slidingLeft = false,
		slidingRight = false,
		scrollingUp = false,
		scrollingDown = false;
	
	/** The cue at the end of a poker hand. */
	public static final HandCue g_dialog = new HandCue();

	/** The phone's own short confirmation sound, played when the game's sound is on. */
	public static final class HandCue {
		public final void play(boolean soundOn) {
			// Takes the registered MIDlet first and falls back to GameMidlet.instance; with
			// neither set, nothing plays even when soundOn is true.
			javax.microedition.midlet.MIDlet midlet = MidletRegistry.midlet != null ? MidletRegistry.midlet : GameMidlet.instance;
			if (soundOn && midlet != null) {
				AlertType.CONFIRMATION.playSound(Display.getDisplay(midlet));
			}
		}
	}

	/**
	 * state selects what update, paint and key handling do; nextState holds the target of a
	 * pending change until applyPendingState copies it.
	 */
	private int state, nextState = 0;
	
	// State constants
	private static final int
	    TITLE           = 0,
	    LOADING			= 1,
	    GAMEPLAY		= 2,
		PAUSED			= 3,
		OPTIONS			= 4,
		HELP			= 5,
		CONFIRM			= 6;
	
	public GameScreen2(GameView canvas) {
		this.canvas = canvas;
	}
	
	/**
	 * Nothing runs while the canvas is paused or busy is set, so there is no animation, state step
	 * or repaint then. Otherwise update advances a pending transition, then the corner slides and
	 * the bar, then the current state, and last requests a repaint.
	 */
	public final void update(long delta) {
		if (canvas.isPaused()) return;
		
		if (busy) {
			return;
		}
		
		// Pending state change waits until the corner buttons have slid out
		if (transitioning) {
			// The change also waits while any slide flag is set; the done flags stay set until
			// both offsets reach slideTarget, so the new state appears only once the visible
			// buttons are fully hidden.
			if (transitionDelay > 0) {
				transitionDelay--;
			} else if (!(slidingLeft || slidingRight || leftSlideDone || rightSlideDone)) {
				applyPendingState();
			}
		}
		
		// Slide animations
		if (slidingLeft || slidingRight || leftSlideDone || rightSlideDone) {
			// Slide-out: each offset grows by slideStep and is clamped at slideTarget, and the
			// tick that finds it already there clears that side's flags. Example: target 30 and
			// step 18 take an offset from 0 to 18, then 30, and the next tick clears the flags.
			if (leftSlideDone || rightSlideDone) {
				if (slideLeftOffset != slideTarget) { 
					slideLeftOffset += slideStep; 
					if (slideLeftOffset >= slideTarget) slideLeftOffset = slideTarget;
				} else {
					leftSlideDone = false; 
					slidingLeft = false; 
				}
				if (slideRightOffset != slideTarget) { 
					slideRightOffset += slideStep; 
					if (slideRightOffset >= slideTarget) slideRightOffset = slideTarget;
				} else {
					rightSlideDone = false; 
					slidingRight = false; 
				}
			} else if (slidingLeft || slidingRight) {
				// Slide-in, started from drawLeftPanel and drawRightPanel: the offsets shrink by
				// slideStep and stop at 0, and the sliding flags stay set afterwards.
				if (slidingLeft && slideLeftOffset != 0) { 
					slideLeftOffset -= slideStep; 
					if (slideLeftOffset <= 0) slideLeftOffset = 0;
				}
				if (slidingRight && slideRightOffset != 0) { 
					slideRightOffset -= slideStep; 
					if (slideRightOffset <= 0) slideRightOffset = 0;
				}
			}
		} else {
			if (rightSlideDone) {
				rightSlideDone = false;
			}
			if (slidingRight) {
				slidingRight = false;
			}
		}
		
		// Bar drop-in and blink animation
		if (barShown) {
			if (barY != barTargetY) {
				// The bar drops by a third of its height per tick, at least 1 pixel, and stops at
				// barTargetY. Example: height 90 moving from -90 toward 17 goes -60, -30, 0, then
				// 17.
				int barDelta = barImages[0].getHeight() / 3;
				if (barDelta < 1) barDelta = 1;
				barY += barDelta;
				if (barY > barTargetY) barY = barTargetY;
			}
			// When the blink timer runs out it is refilled to the full interval rather than
			// carrying the overshoot, and the bar frame flips between 0 and 1.
			blinkTimer -= delta;
			if (blinkTimer <= 0) {
				blinkTimer = BLINK_INTERVAL;
				if (frameIndex == 0) {
					frameIndex = 1;
				} else {
					frameIndex = 0;
				}
			}
		}
		
		// State machine
		switch (state) {
			case TITLE:
				// Builds all art and the stage's game once, then asks for the loading state; the
				// stage number also picks which intro flag and which saved data are loaded.
				if (!transitioning && !busy) {
					busy = true;
					loadArt();
					barImages = new Image[] { Assets.images[2], Assets.images[65] };
					tileImage = Assets.images[3];
					background = Assets.images[4];
					pauseImage = Assets.images[6];
					if (GameSettings.gameStage == 0) {
						arcadeGame = new BidRoundScreen();
						introActive = GameSettings.showTutorial;
						ArcadeLevels.load();
					} else if (GameSettings.gameStage == 1) {
						puzzleGame = new TrainScene();
						introActive = GameSettings.showHelp;
						SaveState.load();
					} else if (GameSettings.gameStage == 2) {
						shooterGame = new sk.minotra.GameScreen();
						introActive = GameSettings.showIntro;
						GameState.load();
					}
					changeState(LOADING);
					busy = false;
				}
				break;
				
			case LOADING:
				// Sizes everything from the canvas and the art loaded in the title state.
				// computeLayout must come first because the panel and cells use boxWidth and
				// boxHeight.
				if (busy) break;
				busy = true;
				System.gc();
				computeLayout();
				// The bar target is a quarter minus a sixteenth of the bar height on the two
				// largest size classes, a sixteenth from 240x320 up, and 0 below that. Example:
				// height 90 gives 22 - 5 = 17.
				barTargetY = (barImages[0].getHeight() >> 2) - (barImages[0].getHeight() >> 4);
				if ((GameView.canvasWidth >= 480 && GameView.canvasHeight >= 800) ||
						(GameView.canvasWidth >= 360 && GameView.canvasHeight >= 640)) {
					// NOOP
				} else if (GameView.canvasWidth >= 240 && GameView.canvasHeight >= 320) {
					barTargetY = barImages[0].getHeight() >> 4;
				} else {
					barTargetY = 0;
				}
				barY = -barImages[0].getHeight();
				barShown = false;
				int topY = barTargetY + barImages[0].getHeight();
				int boxY = boxHeight;
				// The panel is the canvas width less one and a half box widths, centered, and runs
				// from under the bar to above the corner buttons. Example: canvas 240 with
				// boxWidth 30 gives 195.
				contentWidth = GameView.canvasWidth - (boxWidth + (boxWidth >> 1));
				int panelH = GameView.canvasHeight - topY - boxY - (boxY >> 1);
				if ((GameView.canvasWidth == 480 && GameView.canvasHeight == 800) ||
						(GameView.canvasWidth == 360 && GameView.canvasHeight == 640)) {
					// NOOP
				} else if (GameView.canvasWidth == 320 && GameView.canvasHeight == 480) {
					panelH += (boxY >> 2);
				} else {
					panelH += (boxY >> 1);
				}
				panelRect = new Rect((GameView.canvasWidth >> 1) - (contentWidth >> 1), topY, contentWidth, panelH);
				// Despite its name, panelBottom holds the panel's vertical center; the menu cells
				// and the confirm text are centered on it.
				panelBottom = panelRect.getCenterY();
				// Cells are three box sprites tall and half the canvas width wide, or half the
				// height in landscape, with a gap of a third of a cell tuned per size class.
				int cellH = boxSprite.getHeight() * 3;
				int cellW = GameView.canvasWidth >> 1;
				if (GameView.canvasWidth > GameView.canvasHeight) {
					cellW = GameView.canvasHeight >> 1;
				} else if (GameView.canvasWidth == GameView.canvasHeight) {
					cellW = (GameView.canvasWidth >> 1) - (GameView.canvasWidth >> 5);
				}
				if ((GameView.canvasWidth == 480 && GameView.canvasHeight == 800) ||
						(GameView.canvasWidth == 360 && GameView.canvasHeight == 640)) {
					cellW += (GameView.canvasWidth >> 5);
					if (GameView.canvasWidth == 360 && GameView.canvasHeight == 640) {
						if (Assets.lang.compareTo("br") == 0) {
							cellW += (cellW >> 5);
						}
					}
				}
				int cellX = (GameView.canvasWidth >> 1) - (cellW >> 1);
				int cellGap = cellH / 3;
				if (GameView.canvasWidth >= 320 && GameView.canvasHeight >= 480) {
					// NOOP
				} else if (GameView.canvasWidth >= 240 && GameView.canvasHeight >= 320) {
					if (GameView.canvasHeight >= 400) {
						cellGap += (cellH >> 2);
					} else if (GameView.canvasHeight >= 348) {
						cellGap += (cellH >> 3);
					}
				} else if (GameView.canvasWidth >= 240 && GameView.canvasHeight >= 290) {
					cellGap -= (cellH >> 3);
				} else if (GameView.canvasHeight >= 287) {
					cellGap += (cellH >> 1);
				} else if (GameView.canvasHeight >= 240) {
					cellGap += (cellH >> 2);
				}
				int totalCellH = cellH << 2;
				// The four cells and three gaps are centered on panelBottom. Example: cellH 30 and
				// gap 10 give a 150-pixel block starting 75 above the center.
				int cellStartY = panelBottom - ((totalCellH + 3 * cellGap) >> 1);
				cellRects = new Rect[4];
				for (int i = 0; i < 4; i++) {
					cellRects[i] = new Rect(cellX, cellStartY, cellW, cellH);
					cellStartY += (cellH + cellGap);
				}
				panelY = panelRect.y;
				panelHeight = panelRect.height;
				int sliderH = selectorSprite.getHeight();
				if (sliderH < 1) sliderH = 1;
				// The help list is the panel height minus six selector heights, with one height
				// given back below 320x480. Example: panel 200 and selector 16 give 200 - 32 - 64
				// = 104.
				listHeight = panelHeight - (selectorSprite.getHeight() << 1) - (sliderH << 2);
				if (GameView.canvasWidth >= 320 && GameView.canvasHeight >= 480) {
					// NOOP
				} else {
					listHeight += sliderH;
				}
				listY = panelY + (panelHeight >> 1) - (listHeight >> 1);
				panelWidth = contentWidth;
				// Scroll buttons are squares one and a half font lines wide, centered
				// horizontally, and sit half a selector height above and below the list.
				int buttonW = font.getHeight2() + (font.getHeight2() >> 1);
				int buttonH = buttonW;
				int buttonX = (GameView.canvasWidth >> 1) - (buttonW >> 1);
				int topButtonY = listY - buttonH - (sliderH >> 1);
				buttonRects[0] = new Rect(buttonX, topButtonY, buttonW, buttonH);
				int bottomButtonY = listY + listHeight + (sliderH >> 1);
				buttonRects[1] = new Rect(buttonX, bottomButtonY, buttonW, buttonH);
				selectedIndex = 0;
				Assets.texts[0].getText(7);
				labelContinue = Assets.texts[0].getText(8);
				labelSoundOn = new StringBuffer().append(Assets.texts[0].getText(9)).append(" ").append(Assets.texts[0].getText(15)).toString();
				labelSoundOff = new StringBuffer().append(Assets.texts[0].getText(9)).append(" ").append(Assets.texts[0].getText(16)).toString();
				Assets.texts[0].getText(20);
				labelMain = Assets.texts[0].getText(13);
				labelNewGame = Assets.texts[0].getText(11);
				dialogText = Assets.texts[0].getText(21);
				dialogParts = Assets.texts[0].getText(164);
				// Label order matches the indices keyPressed acts on; slot 2 holds the sound label
				// that is swapped when sound is toggled.
				if (GameSettings.soundEnabled) {
					menuLabels = new String[] { labelNewGame, labelContinue, labelSoundOn, labelMain };
				} else {
					menuLabels = new String[] { labelNewGame, labelContinue, labelSoundOff, labelMain };
				}
				// Enters gameplay with the menu music restarted; changeState accepts it because
				// the move into loading has already been applied.
				leaveGameplay(true);
				busy = false;
				break;
				
			case GAMEPLAY:
				// While the intro is active only it updates; the game, flash timer and session
				// timer wait.
				if (introActive) {
					introScreen.update(delta);
				} else {
					// A start request opens the pause dialog once. It fixes chipLimit at 1000 and
					// clears the stage's restore flag, so a later leaveGameplay builds a fresh
					// game instead of loading the saved one.
					if (pendingStart) {
						pendingStart = false;
						if (!showingDialog) {
							showingDialog = true;
							GameSettings.chipLimit = 1000;
							if (GameSettings.gameStage == 0) GameSettings.dealerHint = false;
							else if (GameSettings.gameStage == 1) GameSettings.autoDeal = false;
							else if (GameSettings.gameStage == 2) GameSettings.fastBet = false;
							
							GameSettings.hideBanner();
							dialogStep = 0;
							changeState(PAUSED);
						}
					}
					// A restart request slides the buttons out. Unless a dialog shows, it also
					// commits the session, saves or parks the game, and opens the menu with the
					// bar hidden and music track 0 playing.
					if (pendingRestart) {
						pendingRestart = false;
						resetSlide();
						if (!showingDialog) {
							session.commit(GameSettings.gameStage);
							GameStats.loadStats();
							selectedIndex = 0;
							if (GameSettings.gameStage == 0) arcadeGame.saveState();
							else if (GameSettings.gameStage == 1) { puzzleGame.pause(); puzzleGame.leave(); }
							else if (GameSettings.gameStage == 2) { shooterGame.cancelDrag(); shooterGame.saveState(); }
							changeState(OPTIONS);
							barY = -barImages[0].getHeight();
							barShown = false;
							GameView.loader.stop();
							GameView.loader.play(0, -1);
						}
					}
					// The flash timer and the game update before the session timer ticks.
					tickFlash(delta);
					if (GameSettings.gameStage == 0) arcadeGame.update(delta);
					else if (GameSettings.gameStage == 1) puzzleGame.update(delta);
					else if (GameSettings.gameStage == 2) shooterGame.update(delta);
					
					session.tick();
				}
				break;
				
			case PAUSED:
				// While paused only the stage 2 game keeps ticking; the other games stay frozen
				// under the dialog.
				if (GameSettings.gameStage == 2) shooterGame.tick(delta);
				break;
				
			// The selected cell moves by stepSize per tick up to twice stepSize, holds one tick at
			// each end, then turns. Example with stepSize 1: 1, 2, 2, 1, 0, -1, -2, -2, -1.
			case OPTIONS:
				// Horizontal wobble of the selected menu item
				if (stepDirection > 0) {
					if (wobbleOffset < stepSize << 1) {
						wobbleOffset += stepSize;
					} else {
						stepDirection = -1;
					}
				} else if (wobbleOffset > -(stepSize << 1)) {
					wobbleOffset -= stepSize;
				} else {
					stepDirection = 1;
				}
				break;
				
			case HELP:
				// Up on action 1 or KEY_NUM2 and down on action 2 or KEY_NUM8, one font line at a
				// time. The scrolling flag picks which button to highlight, and flashTimer limits
				// how long it stays highlighted.
				if ((KeyState.isActionPressed(1) || KeyState.isKeyPressed(50)) && scrollOffset > 0) {
					scrollOffset -= font.getHeight2();
					if (scrollOffset < 0) scrollOffset = 0;
					scrollingDown = false;
					scrollingUp = true;
					flashTimer = FLASH_DURATION;
				}
				if ((KeyState.isActionPressed(2) || KeyState.isKeyPressed(56)) && scrollOffset < maxScroll) {
					scrollOffset += font.getHeight2();
					if (scrollOffset > maxScroll) scrollOffset = maxScroll;
					scrollingUp = false;
					scrollingDown = true;
					flashTimer = FLASH_DURATION;
				}
				tickFlash(delta);
				break;
		}
		
		canvas.repaint();
	}
	
	/** Loads the fonts, images and sprites the games draw with; the touch build's shell calls it for its poker table. */
	public static void loadArt() {
		// Slot numbers are used as given. Each named field is read from Assets after its load
		// call, so loads must stay before reads; image 10 is loaded on its own before
		// highlightImage takes it.
		Assets.loadFonts(new int[] { 0, 1, 2, 3 });
		titleFont = Assets.fonts[0];
		font = Assets.fonts[1];
		smallFont = Assets.fonts[2];
		tinyFont = Assets.fonts[3];
		Assets.loadImages(new int[] { 1, 2, 65, 3, 4, 5, 6, 7, 8, 9, 11, 12, 15, 16, 17, 18, 20, 22, 23, 24, 25, 26,
				27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47,
				48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 13, 14, 19 });
		logoImage = Assets.images[5];
		iconImage = Assets.images[7];
		hintImage = Assets.images[8];
		overlayImage = Assets.images[11];
		arrowImage = Assets.images[12];
		Assets.loadImage(21);
		Assets.loadImage(10);
		highlightImage = Assets.images[10];
		Assets.loadSprites(new int[] { 0, 1, 2, 3, 4, 5, 6, 11, 12, 13, 16, 14, 18, 19, 20, 21, 22, 23, 15, 17 });
		selectorSprite = Assets.sprites[1];
		markerSprite = Assets.sprites[2];
		frameSprite = Assets.sprites[3];
		focusSprite = Assets.sprites[4];
		boxSprite = Assets.sprites[5];
		unselectedSprite = Assets.sprites[18];
		selectedSprite = Assets.sprites[19];
		pieceSprite = Assets.sprites[11];
		pieceSpriteAlt = Assets.sprites[12];
		infoSprite = Assets.sprites[13];
		Assets.loadSprite(24);
	}

	/**
	 * Counts flashTimer down by delta; when it crosses zero it clears both scrolling flags,
	 * returning the help buttons to their plain look. At zero or below it does nothing.
	 */
	private static void tickFlash(long delta) {
		if (flashTimer > 0) {
			flashTimer -= delta;
			if (flashTimer <= 0) {
				if (scrollingUp) scrollingUp = false;
				if (scrollingDown) scrollingDown = false;
			}
		}
	}
	
	/**
	 * Draws in four passes: background, the frame and bar for the menu-like states, the state's
	 * content, and the corner buttons last so they sit on top.
	 */
	public final void paint(Graphics g) {
		// PHASE 1: Draw the background
		if (background != null) {
			// An exact-size background is drawn once; otherwise it is tiled with enough rows and
			// columns, rounded up, to cover the canvas. Example: width 240 and tile 100 give three
			// columns at 0, 100 and 200. Anchor 20 is TOP | LEFT.
			if (GameView.canvasWidth == background.getWidth() && GameView.canvasHeight == background.getHeight()) {
				g.drawImage(background, 0, 0, 20);
			} else {
				int numCols = GameView.canvasWidth / background.getWidth();
				int numRows = GameView.canvasHeight / background.getHeight();
				if (GameView.canvasWidth % background.getWidth() != 0) numCols++;
				if (GameView.canvasHeight % background.getHeight() != 0) numRows++;
				for (int col = 0; col < numCols; col++) {
					for (int row = 0; row < numRows; row++) {
						g.drawImage(background, col * background.getWidth(), row * background.getHeight(), 20);
					}
				}
			}
		} else {
			g.setColor(0);
			g.fillRect(0, 0, GameView.canvasWidth, GameView.canvasHeight);
		}
		
		// PHASE 2: Draw the panel frame background
		if (state != GAMEPLAY && state != PAUSED && state != TITLE && state != LOADING) {
			// Only options, help and confirm get this frame. It starts half a bar height above the
			// panel, and the local panelBottom here is a height, not the field. The caller's clip
			// is put back afterwards.
			savedClip.x = g.getClipX();
			savedClip.y = g.getClipY();
			savedClip.width = g.getClipWidth();
			savedClip.height = g.getClipHeight();
			int panelTop = panelRect.y - (barImages[0].getHeight() >> 1);
			int panelBottom = panelRect.height + (barImages[0].getHeight() >> 1);
			panelClip.x = panelRect.x;
			panelClip.y = panelTop;
			panelClip.width = panelRect.width;
			panelClip.height = panelBottom;
			BitmapFont.drawFrame(g, frameSprite, panelClip);
			g.setClip(savedClip.x, savedClip.y, savedClip.width, savedClip.height);
			drawBar(g);
		}
		
		// PHASE 3: Draw state-specific content
		switch (state) {
			case GAMEPLAY:
				// The game draws first so the intro draws over it; the stage 1 intro anchors its
				// slots to the right edge and vertical middle of that game's box.
				if (GameSettings.gameStage == 0) arcadeGame.paint(g);
				else if (GameSettings.gameStage == 1) puzzleGame.paint(g);
				else if (GameSettings.gameStage == 2) shooterGame.render(g);
				if (introActive) {
					if (GameSettings.gameStage == 1) {
						int introX = puzzleGame.boxX + puzzleGame.boxWidth;
						int introY = puzzleGame.boxY + (puzzleGame.boxHeight >> 1);
						introScreen.drawSlots(g, font, introX, introY, puzzleGame.hintState);
					} else {
						introScreen.drawBox(g);
					}
				}
				break;
				
			case PAUSED:
				// The paused board is drawn layer by layer, and the calls stay in this order
				// because each later layer covers the earlier ones; the dialog comes after all of
				// them.
				if (GameSettings.gameStage == 0) {
					BidRoundScreen game = arcadeGame;
					game.paintTitleBar(g);
					game.paintActors(g);
					game.paintItems(g);
					BidRoundScreen.paintBackground(g);
					game.paintBlocks(g);
					game.paintFixed(g);
					game.paintBlockOverlays(g);
					game.paintMoving(g);
					game.paintPlayerSprites(g);
					game.paintMarkers(g);
					game.paintFloaters(g);
					game.paintTargets(g);
					game.paintArrows(g);
					game.paintDialog(g);
				} else if (GameSettings.gameStage == 1) {
					TrainScene game = puzzleGame;
					game.drawBackground(g);
					
					game.drawBoard(g);
					
					boolean selectedInSlot = false;
					game.drawPieces(g, selectedInSlot, 0);
					game.drawHighlights(g, selectedInSlot);
					game.drawScore(g);
					game.drawLabels(g);
				} else if (GameSettings.gameStage == 2) {
					shooterGame.paintBoard(g);
				}
				if (showingDialog) {
					// The dialog is the canvas width less a quarter and a thirty-second, narrowed
					// by an eighth in landscape or a sixteenth when square, and seven font lines
					// tall, centered. Example: 240 portrait gives 240 - 60 - 7 = 173.
					int dialogW = GameView.canvasWidth - (GameView.canvasWidth >> 2) - (GameView.canvasWidth >> 5);
					if (GameView.canvasWidth > GameView.canvasHeight) {
						dialogW -= (GameView.canvasWidth >> 3);
					} else if (GameView.canvasWidth == GameView.canvasHeight) {
						dialogW -= (GameView.canvasWidth >> 4);
					}
					int dialogH = font.getHeight2() * 7;
					int dialogX = (GameView.canvasWidth >> 1) - (dialogW >> 1);
					int dialogY = (GameView.canvasHeight >> 1) - (dialogH >> 1);
					drawFrame(g, dialogX, dialogY, dialogW, dialogH, false);
					// dialogParts must hold at least two '+' signs (43 is its char code). With
					// fewer, substring gets a bad range and throws. Anchor 17 is TOP | HCENTER.
					if (dialogStep != 0) {
						// Three lines separated by '+'
						int plusIdx = dialogParts.indexOf("+");
						int lastPlusIdx = dialogParts.lastIndexOf(43);
						String part1 = dialogParts.substring(0, plusIdx);
						String part2 = dialogParts.substring(plusIdx + 1, lastPlusIdx);
						String part3 = dialogParts.substring(lastPlusIdx + 1, dialogParts.length());
						font.drawString(g, part1.toCharArray(), 
							GameView.canvasWidth >> 1, 
							(GameView.canvasHeight >> 1) - (font.getHeight2() << 1), 
							17);
						font.drawString(g, part2.toCharArray(), 
							GameView.canvasWidth >> 1, 
							(GameView.canvasHeight >> 1), 
							17);
						font.drawString(g, part3.toCharArray(), 
							GameView.canvasWidth >> 1, 
							(GameView.canvasHeight >> 1) + font.getHeight2(), 
							17);
					} else {
						font.drawString(g, dialogText.toCharArray(), 
							GameView.canvasWidth >> 1, 
							(GameView.canvasHeight >> 1) - (font.getHeight2() >> 1), 
							17);
					}
				}
				break;
				
			case OPTIONS:
				// Draw the menu options
				for (int i = 0; i < 4; i++) {
					// Only the selected cell and its label get the wobble offset; labels use
					// titleFont when loaded and font otherwise.
					int offset = 0;
					if (i == selectedIndex) offset = wobbleOffset;
					if (i == selectedIndex) {
						drawSelectableCell(g, cellRects[i], offset, true);
					} else {
						drawSelectableCell(g, cellRects[i], offset, false);
					}
					if (titleFont != null) {
						titleFont.drawString(g, menuLabels[i].toCharArray(), 
							cellRects[i].getCenterX() + offset, 
							cellRects[i].getCenterY() - (titleFont.getHeight2() >> 1), 
							17);
					} else {
						font.drawString(g, menuLabels[i].toCharArray(), 
							cellRects[i].getCenterX() + offset, 
							cellRects[i].getCenterY() - (font.getHeight2() >> 1), 
							17);
					}
				}
				break;
				
			case HELP:
				if (!busy) {
					if (textPanel.getTotalHeight() > maxScroll) {
						if (scrollOffset > 0) {
							drawSelector(g, buttonRects[0], 2, scrollingUp);
						}
						if (scrollOffset < maxScroll) {
							drawSelector(g, buttonRects[1], 3, scrollingDown);
						}
					}
					if (textPanel != null && textPanel.getTotalHeight() > 0) {
						Rect oldClip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
						g.setClip(0, listY, GameView.canvasWidth, listHeight);
						for (int i = 0; i < textPanel.getLineCount(); i++) {
							if (font != null) {
								int rowY = listY + i * font.getHeight2() - scrollOffset;
								if (rowY > panelRect.y && rowY + font.getHeight2() < panelRect.getBottom()) {
									font.drawString(g, textPanel.getLine(i).toCharArray(),
										GameView.canvasWidth >> 1, rowY, 
										17);
								}
							}
						}
						g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
					}
				}
				break;
				
			case CONFIRM:
				drawBar(g);
				
				// Text of nine lines or fewer is centered on panelBottom, one font line per row;
				// longer text is not drawn.
				if (textPanel != null && textPanel.getTotalHeight() > 0) {
					if (textPanel.getLineCount() < 10) {
						int centerX = GameView.canvasWidth >> 1;
						int textY = panelBottom - (textPanel.getTotalHeight() >> 1);
						for (int i = 0; i < textPanel.getLineCount(); i++) {
							font.drawString(g, textPanel.getLine(i).toCharArray(), 
								centerX, textY, 
								17);
							textY += font.getHeight2();
						}
					}
				}
				break;
		}
		
		// PHASE 4: Draw the corner buttons
		switch (state) {
			// Drawing a corner button starts its slide-in when no transition runs; while paused,
			// the right one appears only after the first key press.
			case GAMEPLAY:
				if (introScreen.visible) {
					drawLeftPanel(g);
				}
				break;
			case PAUSED:
				drawLeftPanel(g);
				if (dialogStep != 0) {
					drawRightPanel(g);
				}
				break;
			case OPTIONS:
				drawLeftPanel(g);
				drawRightPanel(g);
				break;
			case HELP:
				drawRightPanel(g);
				break;
			case CONFIRM:
				drawLeftPanel(g);
				drawRightPanel(g);
				break;
		}
	}
	
	/**
	 * Draws logoImage centered in the bottom-left box, pushed left by slideLeftOffset; the first
	 * call outside a transition sets slidingLeft so update starts sliding it in.
	 */
	private static void drawLeftPanel(Graphics g) {
		if (!slidingLeft && !transitioning) {
			slidingLeft = true;
		}
		int x = -slideLeftOffset;
		int y = GameView.canvasHeight - boxHeight;
		g.drawImage(logoImage, 
			x + (boxWidth >> 1) - (logoImage.getWidth() >> 1), 
			y + (boxHeight >> 1) - (logoImage.getHeight() >> 1), 
			20);
	}
	
	/**
	 * Bottom-right counterpart of drawLeftPanel, pushed right by slideRightOffset; the paused and
	 * confirm states show pauseImage, and options and help show iconImage.
	 */
	private void drawRightPanel(Graphics g) {
		if (!slidingRight && !transitioning) {
			slidingRight = true;
		}
		int x = GameView.canvasWidth - boxWidth + slideRightOffset;
		int y = GameView.canvasHeight - boxHeight;
		if (state == GAMEPLAY) {
			if (GameSettings.gameStage == 0) {
				g.drawImage(hintImage, 
					x + (boxWidth >> 1) - (hintImage.getWidth() >> 1), 
					y + (boxHeight >> 1) - (hintImage.getHeight() >> 1), 
					20);
			} else if (GameSettings.gameStage == 1) {
				if (puzzleGame.position == 0 || 
						puzzleGame.position == puzzleGame.maxPosition && puzzleGame.selection == -1) {
					g.drawImage(hintImage, 
						x + (boxWidth >> 1) - (hintImage.getWidth() >> 1), 
						y + (boxHeight >> 1) - (hintImage.getHeight() >> 1), 
						20);
				}
			} else if (GameSettings.gameStage == 2) {
				g.drawImage(hintImage, 
					x + (boxWidth >> 1) - (hintImage.getWidth() >> 1), 
					y + (boxHeight >> 1) - (hintImage.getHeight() >> 1), 
					20);
			}
		} else if (state == PAUSED || state == CONFIRM) {
			g.drawImage(pauseImage, 
				x + (boxWidth >> 1) - (pauseImage.getWidth() >> 1), 
				y + (boxHeight >> 1) - (pauseImage.getHeight() >> 1), 
				20);
		} else {
			g.drawImage(iconImage, 
				x + (boxWidth >> 1) - (iconImage.getWidth() >> 1), 
				y + (boxHeight >> 1) - (iconImage.getHeight() >> 1), 
				20);
		}
	}
	
	/**
	 * The first draw after the bar was hidden puts it a full bar height above the screen, which
	 * starts the drop that update animates.
	 */
	private void drawBar(Graphics g) {
		if (!barShown) {
			barY = -barImages[0].getHeight();
			barShown = true;
		}
		// Two tile columns, a quarter bar width less 1/128 either side of center, stack upward
		// from a third of the way down the bar. Example: barY 17, height 90, tile 20 gives segTop
		// 47 and tiles at 27, 7, -13. Once segTop is a tile height or more above the screen, no
		// tile is drawn.
		int barOffsetX = (barImages[0].getWidth() >> 2) - (barImages[0].getWidth() >> 7);
		int segTop = barY + barImages[0].getHeight() / 3;
		int loopCount = segTop / tileImage.getHeight() + 1;
		for (int i = 0; i < loopCount; i++) {
			segTop -= tileImage.getHeight();
			g.drawImage(tileImage, 
				(GameView.canvasWidth >> 1) - barOffsetX - (tileImage.getWidth() >> 1), 
				segTop, 20);
			g.drawImage(tileImage, 
				(GameView.canvasWidth >> 1) + barOffsetX - (tileImage.getWidth() >> 1), 
				segTop, 20);
		}
		g.drawImage(barImages[frameIndex], 
			(GameView.canvasWidth >> 1) - (barImages[0].getWidth() >> 1), 
			barY, 20);
	}
	
	/**
	 * Frames the given box with the focus sprite when isHighlight is set and the plain frame
	 * otherwise, then restores the caller's clip.
	 */
	public static void drawFrame(Graphics g, int x, int y, int w, int h, boolean isHighlight) {
		clipBackup.x = g.getClipX();
		clipBackup.y = g.getClipY();
		clipBackup.width = g.getClipWidth();
		clipBackup.height = g.getClipHeight();
		clipTemp.x = x;
		clipTemp.y = y;
		clipTemp.width = w;
		clipTemp.height = h;
		if (isHighlight) {
			BitmapFont.drawFrame(g, focusSprite, clipTemp);
		} else {
			BitmapFont.drawFrame(g, frameSprite, clipTemp);
		}
		g.setClip(clipBackup.x, clipBackup.y, clipBackup.width, clipBackup.height);
	}
	
	/**
	 * Like drawCell but takes a Rect shifted right by offset, which the menu uses for the wobble;
	 * restores the caller's clip.
	 */
	public static void drawSelectableCell(Graphics g, Rect r, int offset, boolean selected) {
		clipBackup.x = g.getClipX();
		clipBackup.y = g.getClipY();
		clipBackup.width = g.getClipWidth();
		clipBackup.height = g.getClipHeight();
		clipTemp.x = r.x + offset;
		clipTemp.y = r.y;
		clipTemp.width = r.width;
		clipTemp.height = r.height;
		if (selected) {
			BitmapFont.drawFrame(g, selectedSprite, clipTemp);
		} else {
			BitmapFont.drawFrame(g, unselectedSprite, clipTemp);
		}
		g.setClip(clipBackup.x, clipBackup.y, clipBackup.width, clipBackup.height);
	}
	
	/**
	 * Frames the box with the selected or unselected cell sprite and puts the caller's clip back.
	 */
	public static void drawCell(Graphics g, int x, int y, int w, int h, boolean selected) {
		clipBackup.x = g.getClipX();
		clipBackup.y = g.getClipY();
		clipBackup.width = g.getClipWidth();
		clipBackup.height = g.getClipHeight();
		clipTemp.x = x;
		clipTemp.y = y;
		clipTemp.width = w;
		clipTemp.height = h;
		if (selected) {
			BitmapFont.drawFrame(g, selectedSprite, clipTemp);
		} else {
			BitmapFont.drawFrame(g, unselectedSprite, clipTemp);
		}
		g.setClip(clipBackup.x, clipBackup.y, clipBackup.width, clipBackup.height);
	}
	
	/**
	 * With leftAligned set, the text is centered on x. Otherwise the number ends a space plus one
	 * pixel left of x. The number is right-anchored (24 is TOP | RIGHT), "$" just left of it, both
	 * raised half a line. Example: x 100, "$" 8 wide, number 30: number 89 to 119, "$" 81 to 89.
	 */
	public static void drawMoney(Graphics g, int amount, int x, int y, boolean leftAligned) {
		String moneyStr = TextUtil.formatNumber(amount);
		String dollarStr = "$";
		int xPos;
		if (leftAligned) {
			xPos = x + ((font.getStringWidth(dollarStr.toCharArray()) + font.getStringWidth(moneyStr.toCharArray())) >> 1);
		} else {
			xPos = x - (font.getSpaceWidth() + 1);
		}
		font.drawString(g, moneyStr.toCharArray(), xPos, y - (font.getHeight2() >> 1), 
			24);
		xPos -= font.getStringWidth(moneyStr.toCharArray());
		font.drawString(g, dollarStr.toCharArray(), xPos, y - (font.getHeight2() >> 1), 
			24);
	}
	
	/**
	 * Draws the cell at r with the selector sprite frame centered in it; the help screen passes
	 * frame 2 for the up button and 3 for the down one.
	 */
	public static void drawSelector(Graphics g, Rect r, int frame, boolean selected) {
		drawSelectableCell(g, r, 0, selected);
		selectorSprite.setFrame(frame);
		selectorSprite.setPosition(r.getCenterX() - (selectorSprite.getWidth() >> 1), 
			r.getCenterY() - (selectorSprite.getHeight() >> 1));
		selectorSprite.paint(g);
	}

	/**
	 * In gameplay keys go to the intro or to the current game, never both, and none reach the game
	 * while the pause dialog shows; action 5 or key code -6 shortens the intro.
	 */
	public final void keyPressed(int keyCode) {
		if (state == GAMEPLAY) {
			if (introActive) {
				if (KeyState.isActionPressed(5) || KeyState.isKeyPressed(-6)) {
					introScreen.shortenTimer();
				}
			} else if (!showingDialog) {
				if (GameSettings.gameStage == 0) {
					arcadeGame.onKey(keyCode);
				} else if (GameSettings.gameStage == 1) {
					puzzleGame.handleKeyPressed(keyCode);
				} else if (GameSettings.gameStage == 2) {
					shooterGame.onKeyPressed(keyCode);
				}
			}
			return;
		}
		switch (state) {
			case PAUSED:
				// The first confirm, action 5 or KEY_NUM5 only moves dialogStep to 1. After that,
				// confirm returns to gameplay without restarting music, and back replaces this
				// screen with a new GameScreen.
				if (dialogStep == 0) {
					if (KeyState.isConfirmKey(keyCode) || KeyState.isActionPressed(5) || KeyState.isKeyPressed(53)) {
						dialogStep++;
					}
					return;
				}
				if (KeyState.isConfirmKey(keyCode)) {
					leaveGameplay(false);
					return;
				}
				if (KeyState.isBackKey(keyCode)) {
					canvas.setScreen(new GameScreen(canvas, true, true));
					((Canvas) canvas).repaint();
				}
				return;
			case OPTIONS:
				if (KeyState.isBackKey(keyCode)) {
					returnToMenu();
					return;
				}
				if (KeyState.isConfirmKey(keyCode)
                        || KeyState.isActionPressed(5)
                        || KeyState.isKeyPressed(53)) {
					// Actions by index: 0 goes back to gameplay, 1 opens help, 2 toggles sound, 3
					// opens the confirm prompt.
					switch (selectedIndex) {
						case 0:
							returnToMenu();
							return;
						case 1:
							changeState(HELP);
							return;
						case 2:
							// Turning sound on enables effects and music and restarts track 0;
							// turning it off only disables them. Both hide the banner and swap the
							// menu label.
							if (!(GameSettings.soundEnabled)) {
								GameSettings.soundEnabled = true;
								GameSettings.hideBanner();
								GameView.loader.setEffectsEnabled(true);
								GameView.loader.setMusicEnabled(true);
								menuLabels[2] = labelSoundOn;
								GameView.loader.stop();
								GameView.loader.play(0, -1);
							} else {
								GameSettings.soundEnabled = false;
								GameSettings.hideBanner();
								GameView.loader.setEffectsEnabled(false);
								GameView.loader.setMusicEnabled(false);
								menuLabels[2] = labelSoundOff;
							}
							return;
						case 3:
							changeState(CONFIRM);
						default:
							return;
					}
				}
				// Up on action 1 or KEY_NUM2, down on action 2 or KEY_NUM8; the selection wraps at
				// both ends.
				if (KeyState.isActionPressed(1) || KeyState.isKeyPressed(50)) {
					moveSelection(0);
					return;
				}
				if (KeyState.isActionPressed(2) || KeyState.isKeyPressed(56)) {
					moveSelection(1);
				}
				return;
			case HELP:
		        if (KeyState.isBackKey(keyCode)) {
					changeState(OPTIONS);
				}
				return;
			case CONFIRM:
				if (KeyState.isBackKey(keyCode)) {
					changeState(OPTIONS);
				} else if (KeyState.isConfirmKey(keyCode)) {
					canvas.setScreen(new GameScreen(canvas, true, false));
					((Canvas) canvas).repaint(); 
				}
		        return;
		}
	}
	
	/**
	 * Releases reach only the current game, and none while the intro is active.
	 */
	public final void keyReleased(int keyCode) {
		if (state == GAMEPLAY) {
			if (introActive) return;
			if (GameSettings.gameStage == 0) {
				arcadeGame.resetHold();
			} else if (GameSettings.gameStage == 1) {
				puzzleGame.handleKeyReleased(keyCode);
			} else if (GameSettings.gameStage == 2) {
				shooterGame.clearFrameFlags();
			}
		}
	}
	
	/**
	 * Ignored during a transition or outside the menu. Direction 0 moves up and 1 down, wrapping:
	 * up from 0 gives 3, down from 3 gives 0. Any change restarts the wobble from the center.
	 */
	private void moveSelection(int direction) {
		if (transitioning || state != OPTIONS) return;
		
		int oldIndex = selectedIndex;
		if (direction == 0) { // previous
			if (selectedIndex > 0) {
				selectedIndex--;
			} else {
				selectedIndex = 3;
			}
		} else if (direction == 1) { // next
			if (selectedIndex < 3) {
				selectedIndex++;
			} else {
				selectedIndex = 0;
			}
		}
		if (selectedIndex != oldIndex) {
			resetStep();
		}
	}
	
	/**
	 * Asks for gameplay, a request dropped if another change is pending, but always resets the
	 * session, reloads stats and plays menu music.
	 */
	private void returnToMenu() {
		changeState(GAMEPLAY);
		if (GameSettings.gameStage == 2) shooterGame.clearPending();
		session.reset();
		GameStats.loadStats();
		GameView.loader.stop();
		GameView.loader.play(Constants.MUSIC_MENU, -1);
	}
	
	/**
	 * Returns to the title state, so the next update reloads the art and builds the game again.
	 */
	public final void reset() {
		GameSettings.showBanner();
		GameStats.flushStats();
		state = TITLE;
	}
	
	/**
	 * Stops audio and parks the puzzle or stage 2 game. From gameplay without a dialog it jumps to
	 * the menu, skipping the slide wait: with state and nextState both set, applyPendingState runs
	 * at once, and computeLayout hides both corner buttons so they slide back in.
	 */
	public final void pause() {
		GameView.loader.stop();
		if (GameSettings.gameStage == 1) {
			puzzleGame.pause();
		} else if (GameSettings.gameStage == 2) {
			shooterGame.cancelDrag();
		}
		if (state != GAMEPLAY || showingDialog) return;
		selectedIndex = 0;
		state = OPTIONS;
		nextState = OPTIONS;
		applyPendingState();
		computeLayout();
	}
	
	/**
	 * Restarts music only when sound is on: menu music in the gameplay and paused states, track 0
	 * otherwise.
	 */
	public final void resume() {
		if (GameSettings.soundEnabled) {
			GameView.loader.stop();
			if (state == GAMEPLAY || state == PAUSED) {
				GameView.loader.play(Constants.MUSIC_MENU, -1);
			} else {
				GameView.loader.play(0, -1);
			}
		}
	}
	
	/**
	 * Rebuilds the game's layout and loads its saved state only when that stage's flag is set. The
	 * puzzle scrolls back by its whole position to 0, and music restarts only when resetToTitle is
	 * true.
	 */
	private void leaveGameplay(boolean resetToTitle) {
		if (GameSettings.gameStage == 0) {
			arcadeGame.initLayout();
			if (GameSettings.dealerHint) arcadeGame.loadState();
		} else if (GameSettings.gameStage == 1) {
			puzzleGame.init();
			if (GameSettings.autoDeal) puzzleGame.resume();
			puzzleGame.scrollBy(-puzzleGame.position, false);
		} else if (GameSettings.gameStage == 2) {
			shooterGame.layoutScreen();
			if (GameSettings.fastBet) shooterGame.loadState();
		}
		if (introActive) {
			introScreen.reset();
			if (GameSettings.gameStage == 1) {
				introScreen.layoutSlots(puzzleGame.hintText, font);
			}
		}
		showingDialog = false;
		if (resetToTitle) {
			GameView.loader.stop();
			GameView.loader.play(Constants.MUSIC_MENU, -1);
		}
		changeState(GAMEPLAY);
		session.reset();
		GameStats.loadStats();
	}
	
	/**
	 * A request made while a transition is pending is dropped, not queued. Loading to gameplay
	 * also recenters the wobble. resetSlide marks any visible corner button for slide-out, and
	 * update applies nextState once that finishes.
	 */
	private void changeState(int newState) {
		if (transitioning || transitionLock) return;
		transitionLock = true;
		transitionDelay = 0;
		if (state == LOADING && newState == GAMEPLAY) {
			resetStep();
		}
		
		nextState = newState;
		resetSlide();
		transitioning = true;
		transitionLock = false;
	}
	
	/**
	 * Runs once the slides are done, or at once from pause. Entering gameplay clears the dialog
	 * flag, and help and confirm build their text here.
	 */
	private void applyPendingState() {
		System.gc();
		state = nextState;
		
		if (state == GAMEPLAY) {
			showingDialog = false;
		}
		
		boolean needHelp = false;
		if (state == HELP) {
			needHelp = true;
		} else if (state == CONFIRM) {
			// Confirm text wraps to seven-eighths of the content width; the local panelWidth here
			// is not the field.
			String confirmText = Assets.texts[0].getText(14);
			int panelWidth = contentWidth - (contentWidth >> 3);
			if (textPanel == null) {
				textPanel = new TextWrapper(font);
			}
			textPanel.wrap(confirmText, panelWidth);
		}
		
		if (needHelp) {
			// busy stays set while the help text is built, so update returns early and paint skips
			// the list. Sections from the text table are joined with blank lines, picked by stage.
			busy = true;
			String helpText = new StringBuffer().append(Assets.texts[0].getText(142)).append("\n\n").toString();
			if (GameSettings.gameStage == 0) helpText = new StringBuffer().append(helpText).append(Assets.texts[0].getText(148)).append("\n\n\n").toString();
			else if (GameSettings.gameStage == 1) helpText = new StringBuffer().append(helpText).append(Assets.texts[0].getText(153)).append("\n\n\n").toString();
			else if (GameSettings.gameStage == 2) helpText = new StringBuffer().append(helpText).append(Assets.texts[0].getText(157)).append("\n\n\n").toString();
			
			helpText = new StringBuffer().append(helpText).append(Assets.texts[0].getText(144)).append("\n\n").toString();
			
			if (GameSettings.gameStage == 0) helpText = new StringBuffer().append(helpText).append(Assets.texts[0].getText(150)).toString();
			else if (GameSettings.gameStage == 1) helpText = new StringBuffer().append(helpText).append(Assets.texts[0].getText(155)).toString();
			else if (GameSettings.gameStage == 2) helpText = new StringBuffer().append(helpText).append(Assets.texts[0].getText(159)).toString();
			
			if (GameSettings.gameStage == 0) {
				helpText = new StringBuffer().append(helpText).append("\n\n\n").append(Assets.texts[0].getText(151)).toString();
			} else if (GameSettings.gameStage == 2) {
				helpText = new StringBuffer().append(helpText).append("\n\n\n").append(Assets.texts[0].getText(160)).append("\n\n").toString();
				helpText = new StringBuffer().append(helpText).append(Assets.texts[0].getText(161)).toString();
				// Stage 2 adds a section only when text 162 is not empty. In the listed languages
				// on screens below 240x320, it also appends lines explaining abbreviated words.
				if (Assets.texts[0].getText(162).compareTo("") != 0) {
					helpText = new StringBuffer().append(helpText).append("\n\n\n").append(Assets.texts[0].getText(162)).toString();
					boolean isLowRes = false;
					if ((GameView.canvasWidth < 240 || GameView.canvasHeight < 320) && 
						(Assets.lang.compareTo("de") == 0 || Assets.lang.compareTo("fr") == 0 || 
						Assets.lang.compareTo("es") == 0 || Assets.lang.compareTo("br") == 0)) {
						isLowRes = true;
					}
					// Small screens show abbreviated words; explain them
					if (isLowRes) {
						if (Assets.lang.compareTo("de") == 0) helpText = new StringBuffer().append(helpText).append("\nREIH. = REIHEN").toString();
						else if (Assets.lang.compareTo("fr") == 0) {
							helpText = new StringBuffer().append(helpText).append("\nTOUR. = TOURNER").toString();
							helpText = new StringBuffer().append(helpText).append("\nLIG. = LIGNES").toString();
						} else if (Assets.lang.compareTo("es") == 0) helpText = new StringBuffer().append(helpText).append("\nL\u00cdN. = L\u00cdNEAS").toString();
						else if (Assets.lang.compareTo("br") == 0) helpText = new StringBuffer().append(helpText).append("\nLIN. = LINHAS").toString();
					}
				}
			}
			
			// Puts the panel back to the size saved in the loading state, then wraps the text at
			// seven-eighths of its width.
			panelRect.width = panelWidth;
			panelRect.x = (GameView.canvasWidth >> 1) - (panelRect.width >> 1);
			panelRect.height = panelHeight;
			panelRect.y = panelY;
			int textPanelWidth = panelRect.width - (panelRect.width >> 3);
			if (textPanel == null) {
				textPanel = new TextWrapper(font);
			}
			textPanel.wrap(helpText, textPanelWidth);
			scrollOffset = 0;
			// maxScroll is the text height beyond the list; when the text fits it is zero or
			// negative and the down scroll never fires. Example: 300 pixels of text in a 104 list
			// gives 196.
			maxScroll = (textPanel.getTotalHeight() - listHeight);
			busy = false;
		}
		transitioning = false;
	}
	
	/**
	 * The corner box is one and a half logo widths by two logo heights. It is 6 shorter at 240 or
	 * more wide with heights 290 to 319, and 4 shorter below height 220. slideStep is set once, to
	 * three quarters of the icon width (24 gives 18). Both offsets start at slideTarget, so the
	 * buttons begin hidden.
	 */
	private void computeLayout() {
		boxWidth = logoImage.getWidth() + (logoImage.getWidth() >> 1);
		boxHeight = logoImage.getHeight() << 1;
		if ((GameView.canvasWidth < 240 || GameView.canvasHeight < 320) && 
			GameView.canvasWidth >= 240 && GameView.canvasHeight >= 290) {
			boxHeight -= 6;
		}
		if (GameView.canvasHeight < 220) {
			boxHeight -= 4;
		}
		if (slideStep == 0) {
			slideStep = iconImage.getWidth() - (iconImage.getWidth() >> 2);
			if (slideStep < 1) slideStep = 1;
		}
		slideTarget = boxWidth;
		slideLeftOffset = slideTarget;
		slideRightOffset = slideTarget;
		slidingLeft = false;
		leftSlideDone = false;
		slidingRight = false;
		rightSlideDone = false;
	}
	
	/**
	 * A button counts as visible when its offset differs from slideTarget; only those are marked
	 * to slide out, so a hidden one adds no wait.
	 */
	private void resetSlide() {
		slidingLeft = false;
		slidingRight = false;
		if (slideLeftOffset != slideTarget) {
			leftSlideDone = true;
		} else {
			leftSlideDone = false;
		}
		if (slideRightOffset != slideTarget) {
			rightSlideDone = true;
		} else {
			rightSlideDone = false;
		}
	}
	
	/**
	 * stepSize is derived from the canvas width (a pixel per 120, at least 1) only when it is 0;
	 * the wobble then restarts rightward from the center.
	 */
	private void resetStep() {
		if (stepSize == 0) {
			stepSize = GameView.canvasWidth / 120;
			if (stepSize < 1) stepSize = 1;
		}
		stepDirection = 1;
		wobbleOffset = 0;
	}
	
}
