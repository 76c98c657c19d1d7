/*
 * Runs one MIDP screen as a two-level state machine: state and subState pick what update advances,
 * what paint draws and how handleKey reacts to input. State 0 loads fonts, images and sprites,
 * shows a timed splash, a six-cell language picker and a sound prompt. State 1 is the main menu
 * with its tutorial and about pages, and state 2 is the betting table, where chip slots are picked
 * and a Board object deals and settles hands. Many Label, Motion and IntArrayUtil animations are
 * stepped inside paint, so they advance once per repaint rather than once per update. Public
 * methods such as showSideButtons, showResult and openWinPanel are not called anywhere in this
 * class; they are entry points for outside code such as the Board, which gets this screen in its
 * constructor.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.App;
import sk.minotra.Constants;
import sk.minotra.GameCanvas;
import sk.minotra.GameSettings;
import sk.minotra.ResourceManager;
import sk.minotra.font.Font;
import sk.minotra.input.Bounds;
import sk.minotra.input.KeyState;
import sk.minotra.sprite.Board;
import sk.minotra.sprite.SpriteSlot;
import sk.minotra.text.TextStyle;
import sk.minotra.widget.BubbleBox;
import sk.minotra.widget.ImageLayer;
import sk.minotra.widget.InputField;
import sk.minotra.widget.IntArrayUtil;
import sk.minotra.widget.Label;
import sk.minotra.widget.Motion;
import sk.minotra.widget.ScrollText;
import sk.minotra.widget.SpriteFrame;

public final class GameScreen implements Screen {
	
	private GameCanvas canvas;
	/**
	 * Player money. addToWager takes stakes from it and the result methods pay back into it.
	 * showResult and showTwoHandResult copy it to GameSettings.savedBank, and startRound refills
	 * it to 500 when it or the saved copy is zero or less.
	 */
	public int bank;
	/**
	 * Stake of the current round. Each payout or loss path resets it to 0, and its value is what
	 * setMessage shows.
	 */
	public int wager;
	/**
	 * Side stake taken by the accept button of the win panel, as half the wager. showResult kind 5
	 * pays it back doubled, and payoutAll subtracts it from the wager.
	 */
	private int pendingWin;
	private Sprite reelSprite;
	private Sprite reelFrame;
	private Sprite panelLayer;
	private Sprite chipSprite;
	private Sprite upArrowSprite;
	private Sprite downArrowSprite;
	private Sprite leftArrowSprite;
	private Sprite rightArrowSprite;
	private Sprite tickerSprite;
	private Sprite hintSprite;
	private Sprite cursorSprite;
	private Image menuBackground;
	private Image panelImage;
	private Image backgroundImage;
	private Image gameBackground;
	private Image logoImage;
	private Image headerImage;
	private Image footerImage;
	private Image chipImage;
	private Image coinImage;
	private Image reelImageA;
	private Image reelImageB;
	private Image lampImage;
	private Image dividerImage;
	private Font font;
	private Font smallFont;
	private Font textFont;
	private Font labelFont;
	private Font buttonFont;
	private Board board;
	/**
	 * Top-level mode: 0 is loading and setup, 1 is the menu pages, 2 is the table. subState picks
	 * the step or page within that mode.
	 */
	private int state;
	private int subState;
	/**
	 * subState held while the info overlay (state 2, subState 4) is open, so closing the overlay
	 * can return to the step that was running before.
	 */
	private int savedSubState;
	/**
	 * Half the screen size, set once during loading. These are static, so any other instance reads
	 * the same values.
	 */
	public static int screenCenterX;
	public static int screenCenterY;
	/**
	 * Countdown in milliseconds for the splash step. setState reloads it with 1000 on every
	 * ordinary state change.
	 */
	private int stateTimer;
	/**
	 * True while the quit confirmation is up on the main menu. It hides the menu items and sends
	 * keys to the quit and close actions.
	 */
	private boolean dialogShown = false;
	/**
	 * Set by pause. While it is true, update does nothing, paint draws the pause overlay on top,
	 * and handleKey waits for a resume key.
	 */
	private boolean transitioning = false;
	/**
	 * Focus index shared by the menu items, bottom bar and dialog buttons, and compared through
	 * Label.isActive. The value -2 is written whenever another cursor (winCursor, cellCursor or an
	 * option cursor) takes over focus.
	 */
	private int focusIndex = -1;
	private TextStyle textLayout;
	/**
	 * Indexed by selectedReel, so picker cell 3 selects "es". pause uses the same index to add the
	 * leading inverted question mark.
	 */
	private static String[] languageCodes = { "en", "de", "fr", "es", "br", "it" };
	/**
	 * Six picker cells, two columns of three rows, built during loading.
	 */
	private Bounds[] reelCells = new Bounds[6];
	/**
	 * Picker cell index from 0 to 5. It also serves as the index into languageCodes.
	 */
	private int selectedReel;
	private Label leftPanelRect;
	private Label rightPanelRect;
	/**
	 * Offsets from a cell's corner to where the picker cursor is drawn. Loading replaces them with
	 * half the cell size.
	 */
	private int symbolOffsetX = 50;
	private int symbolOffsetY = 15;
	private ImageLayer backgroundLayer;
	private ImageLayer menuLayer;
	private ImageLayer wheelLayer;
	private ImageLayer headerLayer;
	private ImageLayer footerLayer;
	private ImageLayer leftLabelLayer;
	private ImageLayer rightLabelLayer;
	private ImageLayer logoLayer;
	private BubbleBox winDialog;
	private BubbleBox messageDialog;
	private SpriteFrame pickerWidget;
	private Label menuItem0;
	private Label menuItem1;
	private Label menuItem2;
	private Label menuItem3;
	private Label bottomBar;
	private Label bottomButton1;
	private Label bottomButton2;
	private Label leftBetButton;
	private Label rightBetButton;
	private Label sideButton0;
	private Label sideButton1;
	private Label sideButton2;
	private Label sideButton3;
	private Label sideButton4;
	/**
	 * How far above screen centre the menu wheel stops; buildMenu sets it to screenHeight / 3.4.
	 */
	private int menuOffsetY;
	/**
	 * Pixels the wheel drops on each update while it slides into place.
	 */
	private int menuStep;
	private ScrollText notice;
	private InputField inputField;
	private String soundOnLabel;
	private String soundOffLabel;
	private String playLabel;
	private String stopLabel;
	private String leftLabel;
	private String rightLabel;
	private String titleLabel;
	private String currentLabel;
	private String thirdLabel;
	private String secondLabel;
	private String prompt;
	private String tutorialText;
	private String versionText;
	private String helpText;
	private String confirmText;
	private String quitText;
	private String resetText;
	private String infoText;
	private String selectedLabel;
	private String exitLabel;
	private String upLabel;
	private String downLabel;
	private String maxLabel;
	private String minLabel;
	private String topLabel;
	private String bottomLabel;
	private String extraLabel;
	/**
	 * Layout units taken from screen size during loading. On 240x320 they give unitSize 10,
	 * rowHeight 20, gap 29, quarterHeight 80, margin 10, smallMargin 30 and minWidth 48.
	 */
	private int unitSize;
	public int rowHeight;
	public int gap;
	public int quarterHeight;
	public int margin;
	private int smallMargin;
	private int minWidth;
	private String menuKey;
	private String backKey;
	/**
	 * One Motion per main-menu item. Each one's position is copied into that item's x coordinate
	 * after every step.
	 */
	private Motion motionA;
	private Motion motionB;
	private Motion motionC;
	private Motion motionD;
	/**
	 * Set when a key resumes from pause, so the next key event is dropped instead of acting on the
	 * screen underneath.
	 */
	private boolean skipNextInput = false;
	/**
	 * Swinging motions for the two chip images beside the info-page header. rebuildMenu resets
	 * them if they exist.
	 */
	private Motion labelMotionLeft;
	private Motion labelMotionRight;
	private int labelPadding = 10;
	private int innerPadding = 5;
	private int rowY;
	private int labelWidth;
	private int labelHeight = 20;
	private int totalWidth;
	private int innerWidth;
	/**
	 * Item count passed to cycleFocus for the one-item bottom-bar row. With a count of 1,
	 * focusIndex settles at 0.
	 */
	private int moveCount = 1;
	/**
	 * True while the info overlay with play/stop, sound and exit buttons is slid in.
	 */
	private boolean infoOpen = false;
	private Label bannerLeft;
	private Label bannerRight;
	private boolean bannerOpen;
	private int bannerTextX;
	private int bannerShift;
	private int bannerTextY;
	private int bannerTextWidth;
	/**
	 * Two buttons in the exit banner, used as the count for moveBetRow.
	 */
	private int bannerSteps = 2;
	private int bannerFocus;
	/**
	 * Distance the deal and clear buttons slide in or out: the wider of their two texts plus twice
	 * innerPadding.
	 */
	private int bannerOffset;
	private int winLabelWidth = 80;
	private int winLabelHeight = 20;
	/**
	 * True once the deal/clear button pair has slid in for the current betting phase.
	 */
	private boolean winBannerVisible = false;
	private int winRowY = 0;
	/**
	 * Tray flags. spinning is true while the chip tray is raised; spinnerStarted and
	 * spinnerStopping mark its rise or fall that updateSpinners is still animating.
	 */
	private boolean spinning = false;
	private boolean spinnerStarted = false;
	private boolean spinnerStopping = false;
	private int cellCursor;
	/**
	 * Walk order for the visible chip slots. refreshReels fills it with 0..visibleCount-1, and
	 * moveCellCursor skips any entry equal to -1.
	 */
	private int cellOrder[];
	/**
	 * Count handed to moveWinRow, which is the two buttons of the deal/clear row.
	 */
	private int cellStep = 2;
	/**
	 * Focus for the deal/clear row; 0 and 1 select the left and right button, and -2 means that
	 * row is not focused.
	 */
	private int winCursor = 0;
	/**
	 * Number of rows that up/down navigation cycles through on the table: 2 before any chip is
	 * placed, 3 once the deal/clear row is shown.
	 */
	private int boardMode = 2;
	private int boardCursor = 0;
	/**
	 * True when the bank covers no chip slot. The chip row is then dropped from navigation.
	 */
	private boolean boardSingleRow;
	/**
	 * Chip denominations in ascending order. buildReels creates one slot per entry, so there are
	 * twelve slots.
	 */
	private int betSteps[] = new int[]{1, 5, 10, 50, 100, 500, 1000, 2000, 5000, 10000, 25000, 50000};
	private SpriteSlot reelCellArray[];
	/**
	 * Drives the vertical slide of the footer and chip tray. updateSpinners reads one value per
	 * update.
	 */
	private IntArrayUtil scrollAnimator;
	/**
	 * Offset from the footer's y to every chip slot's y, set by buildReels to minus a third of the
	 * slot height.
	 */
	private int scrollOffset;
	private int reelOffset = 0;
	private int reelStartX;
	/**
	 * Window of at most five slots in reelCellArray, from firstVisibleIndex to lastVisibleIndex;
	 * -1 in lastVisibleIndex means none is shown.
	 */
	private int lastVisibleIndex = 0;
	private int previousVisibleIndex = 0;
	private int firstVisibleIndex = 0;
	private int visibleCount = 5;
	private int textY;
	private int textWidth;
	private int textHeight = 20;
	private int textGap;
	/**
	 * Rows in the action-button navigation: 2 (bottom bar and the stand row), 3 (plus the middle
	 * row) or 4 (plus sideButton2). updateButtonFocus chooses it.
	 */
	private int optionRowMode = 2;
	/**
	 * Row cursor within optionRowMode. The three cursors below pick the button within the X, Y and
	 * Z rows, and -2 means that row is unfocused.
	 */
	private int optionCursor = 0;
	private int optionStep1 = 1;
	private int optionStep2 = 2;
	private int optionStep3 = 2;
	private int optionCursorX = 0;
	private int optionCursorY = 0;
	private int optionCursorZ = 0;
	/**
	 * Two-button panel opened by openWinPanel. Its left button takes a side stake and calls
	 * board.acceptInsurance, and its right one calls board.declineInsurance.
	 */
	private Label winPanelLeft;
	private Label winPanelRight;
	private boolean winPanelOpen;
	private int winPanelY;
	private int winPanelShift;
	private int winPanelHeight;
	private int winPanelWidth;
	private int winPanelStep = 2;
	/**
	 * Two-button dialog shown when a result leaves the bank at zero or less. Both buttons restore
	 * a bank of 500.
	 */
	private Label betDialogLeft;
	private Label betDialogRight;
	private boolean betDialogOpen;
	private int betDialogY;
	private int betDialogShift;
	private int betDialogHeight;
	private int betDialogWidth;
	private int betDialogStep = 2;
	private int msgLabelHeight;
	private int msgLabelWidth;
	private int msgLabelGap;
	private String primaryText = "";
	private Label primaryLabel;
	private boolean primaryVisible;
	private String secondaryText = "";
	private Label secondaryLabel;
	private boolean secondaryVisible;
	private String titleTextValue = "";
	private Label titleLabelField;
	private String hintTextValue = "";
	private Label hintLabelField;
	private boolean hintVisible;
	private int messageHeight;
	private int messageWidth;
	private int messageGap;
	private String messageText = "";
	private Label messageField;
	private boolean messageVisible;
	private String counterText = "";
	private Label counterField;
	private int counterY;
	private int counterWidth;
	private int counterX;
	/**
	 * True while the two-hand result animation from showTwoHandResult is shown in place of the
	 * single result.
	 */
	private boolean bonusActive;
	private int bonusAmount = 0;
	private Image bonusImage;
	private ImageLayer bonusSprite;
	private IntArrayUtil bonusMotion;
	private Image bonusImage2;
	private ImageLayer bonusSprite2;
	private IntArrayUtil bonusMotion2;
	/**
	 * Outcome code from showResult, from 0 to 5; -1 means no single result is drawn.
	 */
	private int resultKind = -1;
	private ImageLayer resultSprite1;
	private ImageLayer resultSprite2;
	private Image resultImage;
	private ImageLayer resultSprite3;
	private IntArrayUtil resultMotion;
	/**
	 * Milliseconds update waits in result step 3 before moving on. It is reset to 2000 each time a
	 * result starts or the wait expires.
	 */
	private int bonusDelayMs = 2000;
	private boolean bonusPending = false;

	/**
	 * Only keeps the canvas. Every resource and layout is built later by update in state 0,
	 * subState 0.
	 */
	public GameScreen(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Loads the settings before anything reads savedBank. The state is left at 0/0 so the next
	 * update runs the loading step.
	 */
	public final void init() {
		GameSettings.load();
		state = 0;
		subState = 0;
		bank = GameSettings.savedBank;
	}

	/**
	 * Stops sound only after loading has moved the screen out of state 0.
	 */
	public final void stopMusic() {
		if (state != 0) {
			GameCanvas.sound.stop();
		}
	}

	/**
	 * Shows the pause overlay. It stops sound, sets transitioning so update freezes, and builds a
	 * bubble asking the localized prompt text as a question. It does nothing while still in state
	 * 0.
	 */
	public final void pause() {
		if (state != 0) {
			GameCanvas.sound.stop();
			GameScreen self = this;
			transitioning = true;
			self.tickerSprite = ResourceManager.sprites[7];
			self.textLayout = new TextStyle(self.font);
			String promptText = new StringBuffer().append(self.prompt).append("?").toString();
			if (self.selectedReel == 3) {
				promptText = new StringBuffer().append("¿").append(self.prompt).append("?").toString();
			}
			// Bubble width is the gap between the two corner buttons. For example, on a 240-pixel
			// screen with 40-pixel buttons inset 15 pixels, left.x = 35 and right.x = 205, giving
			// 205 - 40 - 35 - 40 = 90.
			int availableWidth = self.rightPanelRect.x - self.rightPanelRect.width - self.leftPanelRect.x - self.leftPanelRect.width;
			self.winDialog = new BubbleBox(screenCenterX, screenCenterY, availableWidth);
			self.winDialog.wrapText(self.textLayout, promptText, self.font);
			self.winDialog.layout(self.margin << 1);
			self.leftPanelRect.setActiveState(1);
		}
	}

	/**
	 * Returning to state 2 from the info overlay (2,4) restores savedSubState, ignores newSubState
	 * and keeps the timer. Any other change takes both new values and reloads the 1000 ms timer.
	 */
	public final void setState(int newState, int newSubState) {
		if (state == 2 && subState == 4 && newState == 2) {
			state = newState;
			subState = savedSubState;
		} else {
			state = newState;
			subState = newSubState;
			stateTimer = 1000;
		}
	}

	/**
	 * Moves focusIndex through count items with wrap-around: direction 0 steps back and 1 steps
	 * forward. With count 4, going back from 0 gives 3. Starting from -2, going forward gives -1,
	 * while going back jumps to count - 1.
	 */
	private void cycleFocus(int direction, int count) {
		if (count == 0) {
			return;
		}
		switch (direction) {
			case 0:
			if (focusIndex > 0) {
				focusIndex--;
			} else {
				focusIndex = count - 1;
			}
			break;
			case 1:
			if (focusIndex < count - 1) {
				focusIndex++;
			} else {
				focusIndex = 0;
			}
			break;
		}
	}

	/**
	 * Switches ResourceManager to the language of the picked cell, then pulls every UI string from
	 * text table 0 by fixed index. It must run after leftPanelRect and rightPanelRect exist,
	 * because it ends by labelling them.
	 */
	private void loadTexts() {
		ResourceManager.setLanguage(languageCodes[selectedReel]);
		ResourceManager.loadTexts(0);
		soundOnLabel = ResourceManager.texts[0].get(5);
		soundOffLabel = ResourceManager.texts[0].get(6);
		currentLabel = soundOnLabel;
		playLabel = ResourceManager.texts[0].get(17);
		stopLabel = ResourceManager.texts[0].get(16);
		selectedLabel = playLabel;
		helpText = ResourceManager.texts[0].get(2);
		titleLabel = ResourceManager.texts[0].get(10);
		thirdLabel = ResourceManager.texts[0].get(12);
		secondLabel = ResourceManager.texts[0].get(11);
		ResourceManager.texts[0].get(11);
		exitLabel = ResourceManager.texts[0].get(13);
		upLabel = ResourceManager.texts[0].get(22);
		downLabel = ResourceManager.texts[0].get(21);
		maxLabel = ResourceManager.texts[0].get(24);
		minLabel = ResourceManager.texts[0].get(23);
		topLabel = ResourceManager.texts[0].get(26);
		bottomLabel = ResourceManager.texts[0].get(27);
		extraLabel = ResourceManager.texts[0].get(25);
		leftLabel = ResourceManager.texts[0].get(3);
		rightLabel = ResourceManager.texts[0].get(4);
		// The tutorial joins entries 9 and 8 with a blank line, and infoText below joins 18 and 19
		// with one line break.
		tutorialText = new StringBuffer().append(ResourceManager.texts[0].get(9)).append("\n\n").append(ResourceManager.texts[0].get(8)).toString();
		ResourceManager.texts[0].get(12);
		confirmText = ResourceManager.texts[0].get(14);
		quitText = ResourceManager.texts[0].get(20);
		prompt = ResourceManager.texts[0].get(16);
		resetText = ResourceManager.texts[0].get(28);
		infoText = new StringBuffer().append(ResourceManager.texts[0].get(18)).append("\n").append(ResourceManager.texts[0].get(19)).toString();
		// Version text is entry 15 followed by the upper-cased MIDlet-Version property from the
		// application descriptor.
		versionText = new StringBuffer().append(ResourceManager.texts[0].get(15)).append(" ").append(((MIDlet)App.instance).getAppProperty("MIDlet-Version").toUpperCase()).toString();
		menuKey = "MENU";
		backKey = "BACK";
		leftPanelRect.setText(menuKey);
		rightPanelRect.setText(backKey);
	}

	/**
	 * Advances one frame by delta milliseconds, then asks the canvas to repaint. Nothing moves
	 * while the canvas is paused or the pause overlay is up.
	 */
	public final void update(long delta) {
		if (canvas.isPaused()) {
			return;
		}
		if (transitioning) {
			return;
		}
		// States 0 and 1 leave the switch with a plain break and fall into the trailing subState
		// switch below. State 2 and unknown states jump past it with break stateBlock.
		stateBlock: {
			switch (state) {
				case 0:
				switch (subState) {
					// Loading step. It fetches all resources, derives layout units from the screen
					// size and builds the picker grid, then moves on to step 1.
					case 0: {
						GameScreen self = this;
						ResourceManager.loadFonts(new int[]{0, 1, 2, 3, 4});
						self.font = ResourceManager.fonts[0];
						self.smallFont = ResourceManager.fonts[1];
						self.textFont = ResourceManager.fonts[2];
						self.labelFont = ResourceManager.fonts[3];
						self.buttonFont = ResourceManager.fonts[4];
						ResourceManager.loadImages(new int[]{1, 2, 3, 4, 5, 6, 7, 9, 8, 10, 11, 13, 12, 14, 15, 16, 17, 18, 19, 20});
						self.menuBackground = ResourceManager.images[1];
						self.backgroundImage = ResourceManager.images[4];
						self.gameBackground = ResourceManager.images[5];
						self.panelImage = ResourceManager.images[3];
						self.logoImage = ResourceManager.images[2];
						self.headerImage = ResourceManager.images[6];
						self.footerImage = ResourceManager.images[7];
						self.chipImage = ResourceManager.images[8];
						self.coinImage = ResourceManager.images[9];
						self.lampImage = ResourceManager.images[10];
						self.dividerImage = ResourceManager.images[11];
						self.reelImageA = ResourceManager.images[14];
						self.reelImageB = ResourceManager.images[15];
						self.resultSprite1 = new ImageLayer(self.reelImageB);
						self.resultSprite2 = new ImageLayer(self.reelImageA);
						ResourceManager.loadSprites(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13});
						self.reelSprite = ResourceManager.sprites[0];
						self.reelFrame = ResourceManager.sprites[10];
						self.panelLayer = ResourceManager.sprites[1];
						self.chipSprite = ResourceManager.sprites[6];
						self.upArrowSprite = ResourceManager.sprites[2];
						self.downArrowSprite = ResourceManager.sprites[3];
						self.leftArrowSprite = ResourceManager.sprites[4];
						self.rightArrowSprite = ResourceManager.sprites[5];
						self.tickerSprite = ResourceManager.sprites[7];
						self.hintSprite = ResourceManager.sprites[13];
						self.cursorSprite = ResourceManager.sprites[8];
						// Picker grid, buttons and dialogs all centre on these values, so they
						// must be set before anything below is laid out.
						screenCenterX = GameCanvas.screenWidth >> 1;
						screenCenterY = GameCanvas.screenHeight >> 1;
						self.unitSize = GameCanvas.screenHeight / 32;
						self.rowHeight = GameCanvas.screenHeight / 16;
						self.gap = GameCanvas.screenHeight / 11;
						self.quarterHeight = GameCanvas.screenHeight / 4;
						self.margin = GameCanvas.screenWidth / 24;
						self.smallMargin = GameCanvas.screenWidth / 8;
						self.minWidth = GameCanvas.screenWidth / 5;
						self.menuLayer = new ImageLayer(self.menuBackground);
						self.backgroundLayer = new ImageLayer(self.backgroundImage);
						// The wheel panel is centred horizontally and starts rowHeight down.
						// buildMenu later parks it above the screen.
						self.wheelLayer = new ImageLayer(screenCenterX, self.panelImage);
						self.wheelLayer.setY(self.rowHeight);
						self.logoLayer = new ImageLayer(self.logoImage);
						self.headerLayer = new ImageLayer(self.headerImage);
						self.headerLayer.setY(GameCanvas.screenHeight - self.headerImage.getHeight());
						float ratio;
						// The footer-to-header height ratio decides how far the footer sinks below
						// the bottom edge. A ratio from 3.0 to 4.2 sinks it a quarter of its
						// height, a ratio above that sinks it a third, and anything smaller sits
						// flush. For example, header 20 and footer 70 give 3.5, so y = H - 70 +
						// 17.
						if ((ratio = ((float)self.footerImage.getHeight()) / ((float)self.headerImage.getHeight())) >= 3.0F && ratio <= 4.2F) {
							self.footerLayer = new ImageLayer(self.footerImage);
							self.footerLayer.setY(GameCanvas.screenHeight - self.footerImage.getHeight() + self.footerImage.getHeight() / 4);
						} else if (ratio > 4.0F) {
							self.footerLayer = new ImageLayer(self.footerImage);
							self.footerLayer.setY(GameCanvas.screenHeight - self.footerImage.getHeight() + self.footerImage.getHeight() / 3);
						} else {
							self.footerLayer = new ImageLayer(self.footerImage);
							self.footerLayer.setY(GameCanvas.screenHeight - self.footerImage.getHeight());
						}
						self.rightLabelLayer = new ImageLayer(self.chipImage);
						self.leftLabelLayer = new ImageLayer(self.chipImage);
						GameScreen self2 = self;
						int edgeInset = GameCanvas.screenWidth / 16;
						// Corner buttons: x is half the panel sprite width plus edgeInset from
						// each side, and y places the sprite's centre half its height plus 15
						// pixels above the bottom.
						self2.leftPanelRect = new Label(((self2.panelLayer.getWidth() >> 1) + edgeInset), ((GameCanvas.screenHeight) - (self2.panelLayer.getHeight() >> 1) - 15), self2.panelLayer.getWidth(), self2.panelLayer.getHeight());
						self2.rightPanelRect = new Label(((GameCanvas.screenWidth) - (self2.panelLayer.getWidth() >> 1) - edgeInset), ((GameCanvas.screenHeight) - (self2.panelLayer.getHeight() >> 1) - 15), self2.panelLayer.getWidth(), self2.panelLayer.getHeight());
						GameScreen self3 = self;
						// Starts on cell 0 so the first text table loads in languageCodes[0]
						// before the player picks a language.
						self.selectedReel = 0;
						self3.loadTexts();
						// Cells fill down each column: indexes 0-2 form column 0 and 3-5 column 1.
						// For example, a 60x40 sprite on 240x320 gives gaps 20 and 16, grid
						// 140x152 at (50, 84), so cell 4 lands at (130, 140).
						self3.reelCells = new Bounds[6];
						int col = 0;
						int row = 0;
						int cellGapX = GameCanvas.screenWidth / 12;
						int cellGapY = GameCanvas.screenHeight / 20;
						int gridWidth = (((self3.reelSprite.getWidth() << 1) + cellGapX));
						int gridHeight = ((self3.reelSprite.getHeight() * 3 + (cellGapY << 1)));
						int gridX = ((screenCenterX) - (gridWidth >> 1));
						int gridY = ((screenCenterY) - (gridHeight >> 1));
						for (int index = 0; index < 6; index++) {
							self3.reelCells[index] = new Bounds(gridX + ((cellGapX + self3.reelSprite.getWidth()) * col), gridY + ((cellGapY + self3.reelSprite.getHeight()) * row), self3.reelSprite.getWidth(), self3.reelSprite.getHeight());
							if (++row == 3) {
								row = 0;
								col++;
							}
						}
						// Every cell shares the sprite's size, so half of cell 0 serves as the
						// cursor offset for all of them.
						self3.symbolOffsetX = self3.reelCells[0].width >> 1;
						self3.symbolOffsetY = self3.reelCells[0].height >> 1;
						self.setState(0, 1);
						break; }
					// Passes straight to step 2; setState reloads the same 1000 ms anyway.
					case 1: {
						GameScreen self = this;
						stateTimer = 1000;
						self.setState(0, 2);
						break; }
					// Splash countdown. Once stateTimer reaches 0 or below, the language picker
					// (step 3) starts.
					case 2: {
						if (stateTimer > 0) {
							stateTimer = ((int)(((long)stateTimer) - delta));
							break;
						}
						setState(0, 3);
						break; }
					// Entered after the sound prompt. buildMenu needs the texts and wheelLayer
					// from loading. Resources 0 and 1 are released and reelSprite dropped, because
					// the picker is no longer drawn. The Board and bet panel are then built, and
					// the saved sound setting is applied before the menu state is set.
					case 5: {
						buildMenu();
						GameScreen self = this;
						ResourceManager.release(new int[]{0, 1});
						self.reelSprite = null;
						System.gc();
						self.board = new Board(self);
						self.board.init();
						self.buildBetPanel();
						if (GameSettings.soundOn) {
							self.enableSound();
							startMusic();
						} else {
							self.disableSound();
						}
						self.setState(1, 0);
						break; }
					default:
					break;
				}
				break;
				case 1:
				break;
				case 2: {
					switch (subState) {
						case 0: {
							// Steps 0, 2 and 4 keep the chip tray animation going; steps 1 and 2
							// also advance the Board by delta.
							updateSpinners();
							break; }
						case 1: {
							updateSpinners();
							board.update(delta);
							break; }
						case 2: {
							updateSpinners();
							board.update(delta);
							break; }
						// Result wait. When bonusDelayMs runs out, a bank of zero or less opens
						// the out-of-money dialog; otherwise resetAfterLoss clears the table and
						// starts the next round.
						case 3: {
							long elapsed = delta;
							GameScreen self = this;
							if (bonusPending) {
								self.bonusDelayMs = ((int)(((long)self.bonusDelayMs) - elapsed));
								if (self.bonusDelayMs <= 0) {
									self.bonusDelayMs = 2000;
									self.bonusPending = false;
									if (self.bank <= 0) {
										GameScreen self2 = self;
										GameScreen self3 = self;
										self.tickerSprite = ResourceManager.sprites[7];
										self3.textLayout = new TextStyle(self3.font);
										int availableWidth = self3.rightPanelRect.x - self3.rightPanelRect.width - self3.leftPanelRect.x - self3.leftPanelRect.width;
										self3.winDialog = new BubbleBox(screenCenterX, screenCenterY, availableWidth);
										self3.winDialog.wrapText(self3.textLayout, self3.infoText, self3.font);
										self3.winDialog.layout(0);
										// The dialog buttons sit rowHeight below the bubble and
										// are at least minWidth wide and taller than the text
										// font.
										self3.betDialogY = self3.winDialog.getBottom() + self3.rowHeight;
										self3.betDialogHeight = self3.rowHeight;
										self3.betDialogWidth = maxOf2(self3.textFont.charsWidth(self3.leftLabel.toCharArray()), self3.textFont.charsWidth(self3.rightLabel.toCharArray()));
										if (self3.betDialogWidth < self3.minWidth) {
											self3.betDialogWidth = self3.minWidth;
										}
										if (self3.betDialogHeight <= self3.textFont.getHeight()) {
											self3.betDialogHeight = self3.textFont.getHeight() + 2;
										}
										// Both buttons start half off-screen, at -width/2 and
										// screenWidth + width/2, and slide inward by
										// betDialogShift. For example, width 48 and innerPadding 5
										// give a shift of 46, so the left one goes from -24 to 22.
										self3.betDialogLeft = new Label(0 - (self3.betDialogWidth >> 1), self3.betDialogY, self3.betDialogWidth, self3.betDialogHeight);
										self3.betDialogLeft.setState(0, self3.leftLabel);
										self3.betDialogRight = new Label(GameCanvas.screenWidth + (self3.betDialogWidth >> 1), self3.betDialogY, self3.betDialogWidth, self3.betDialogHeight);
										self3.betDialogRight.setState(1, self3.rightLabel);
										self3.betDialogLeft.setAlignment(8, -self3.innerPadding);
										self3.betDialogRight.setAlignment(4, self3.innerPadding);
										self2.betDialogOpen = true;
										// Index 1 is the one given to betDialogRight, so that
										// button starts focused.
										self2.focusIndex = 1;
										self2.betDialogShift = self2.betDialogWidth - ((self2.innerPadding >> 1));
										self2.betDialogLeft.startMotion(self2.betDialogLeft.x + self2.betDialogShift, self2.margin);
										self2.betDialogRight.startMotion(self2.betDialogRight.x - self2.betDialogShift, -self2.margin);
									} else {
										self.resetAfterLoss();
									}
								}
							}
							break; }
						case 4: {
							updateSpinners();
							break; }
						default:
						break;
					}
					break stateBlock; }
				default:
				break stateBlock;
			}
			// Runs only for states 0 and 1. In menu step 0 it drops the wheel by menuStep until it
			// reaches screenCenterY - menuOffsetY and clamps it there. On 320 pixels the target is
			// 160 - 94 = 66.
			switch (subState) {
				case 0: {
					GameScreen self = this;
					if (wheelLayer.y < ((screenCenterY) - self.menuOffsetY)) {
						self.wheelLayer.y += self.menuStep;
					} else {
						self.wheelLayer.y = ((screenCenterY) - self.menuOffsetY);
					}
					// paintMenuItems steps the same motions again when it draws, so the menu items
					// move twice for each frame.
					self.motionA.step();
					self.motionB.step();
					self.motionC.step();
					self.motionD.step();
					self.menuItem0.x = self.motionA.position;
					self.menuItem1.x = self.motionB.position;
					self.menuItem2.x = self.motionC.position;
					self.menuItem3.x = self.motionD.position;
					break; }
				default:
				break;
			}
		}
		canvas.repaint();
	}

	/**
	 * Draws the current state and subState, adds the info overlay or exit banner on the table, and
	 * draws the pause overlay last, on top of everything else.
	 */
	public final void paint(Graphics graphics) {
		switch (state) {
			case 0:
			switch (subState) {
				// Splash, then the language grid with the cursor on selectedReel, then the sound
				// prompt with the two corner icons.
				case 2: {
					menuLayer.paint(graphics, menuBackground);
					break; }
				case 3: {
					Graphics graphicsCopy = graphics;
					GameScreen self = this;
					backgroundLayer.paint(graphicsCopy, self.backgroundImage);
					for (int i = 0; i < 6; i++) {
						self.reelSprite.setFrame(i);
						self.reelSprite.setPosition(self.reelCells[i].x, self.reelCells[i].y);
						self.reelSprite.paint(graphicsCopy);
						if (i == self.selectedReel) {
							self.cursorSprite.setFrame(0);
							self.cursorSprite.setPosition(self.reelCells[i].x + self.symbolOffsetX, self.reelCells[i].y + self.symbolOffsetY);
							self.cursorSprite.paint(graphicsCopy);
						}
					}
					break; }
				case 4: {
					Graphics graphicsCopy = graphics;
					GameScreen self = this;
					backgroundLayer.paint(graphicsCopy, self.backgroundImage);
					self.winDialog.paint(graphicsCopy, self.tickerSprite, self.font);
					self.leftPanelRect.paintIcon(graphicsCopy, self.panelLayer, 1, self.buttonFont);
					self.rightPanelRect.paintIcon(graphicsCopy, self.panelLayer, 2, self.buttonFont);
					break; }
				default:
				break;
			}
			break;
			case 1:
			switch (subState) {
				// Main menu. The items, header, footer and back icon are hidden while the quit
				// dialog or the pause overlay is up; the quit bubble and its two icons take their
				// place.
				case 0: {
					Graphics graphicsCopy = graphics;
					GameScreen self = this;
					backgroundLayer.paint(graphicsCopy, self.backgroundImage);
					wheelLayer.paint(graphicsCopy, self.panelImage);
					if (!self.dialogShown && !self.transitioning) {
						self.paintMenuItems(graphicsCopy);
						self.footerLayer.paint(graphicsCopy, self.footerImage);
						self.headerLayer.paint(graphicsCopy, self.headerImage);
						self.rightPanelRect.paintIcon(graphicsCopy, self.panelLayer, 6, self.textFont);
					}
					if (dialogShown) {
						Graphics graphicsCopy2 = graphics;
						GameScreen self2 = this;
						if (!transitioning) {
							self2.winDialog.paint(graphicsCopy2, self2.tickerSprite, self2.font);
							self2.footerLayer.paint(graphicsCopy2, self2.footerImage);
							self2.headerLayer.paint(graphicsCopy2, self2.headerImage);
							self2.leftPanelRect.paintIcon(graphicsCopy2, self2.panelLayer, 1, self2.textFont);
							self2.rightPanelRect.paintIcon(graphicsCopy2, self2.panelLayer, 2, self2.textFont);
						}
					}
					break; }
				// Tutorial page (scrolling notice) and about page (logo and version) share the
				// frame and the swinging header built by buildInfoPanel.
				case 1: {
					Graphics graphicsCopy = graphics;
					GameScreen self = this;
					if (!self.transitioning) {
						self.backgroundLayer.paint(graphicsCopy, self.backgroundImage);
						self.pickerWidget.paintFrame(graphicsCopy, self.tickerSprite);
						if (self.notice != null) {
							self.notice.draw(graphicsCopy, self.labelFont);
						}
						self.paintInfoPanel(graphicsCopy);
						self.paintMenuItems(graphicsCopy);
						self.footerLayer.paint(graphicsCopy, self.footerImage);
						self.headerLayer.paint(graphicsCopy, self.headerImage);
						self.rightPanelRect.paintIcon(graphicsCopy, self.panelLayer, 0, self.textFont);
					}
					break; }
				case 2: {
					Graphics graphicsCopy = graphics;
					GameScreen self = this;
					if (!self.transitioning) {
						self.backgroundLayer.paint(graphicsCopy, self.backgroundImage);
						self.pickerWidget.paintFrame(graphicsCopy, self.tickerSprite);
						self.logoLayer.paint(graphicsCopy, self.logoImage);
						self.inputField.paint(graphicsCopy, self.font);
						self.paintInfoPanel(graphicsCopy);
						self.paintMenuItems(graphicsCopy);
						self.footerLayer.paint(graphicsCopy, self.footerImage);
						self.headerLayer.paint(graphicsCopy, self.headerImage);
						self.rightPanelRect.paintIcon(graphicsCopy, self.panelLayer, 0, self.textFont);
					}
					break; }
				default:
				break;
			}
			break;
			// Table layers are drawn in list order, so later calls land on top. Steps 0 and 4 draw
			// the table before the hands, and steps 1 to 3 the other way round.
			case 2: {
				backgroundLayer.paint(graphics, gameBackground);
				switch (subState) {
					case 0: {
						board.paintTable(graphics);
						board.paintHands(graphics);
						paintBoard(graphics);
						paintCounter(graphics);
						paintLabels(graphics);
						paintBottomBar(graphics);
						break; }
					case 1: {
						board.paintHands(graphics);
						board.paintTable(graphics);
						paintBoard(graphics);
						paintCounter(graphics);
						paintLabels(graphics);
						paintBottomBar(graphics);
						break; }
					case 2: {
						board.paintHands(graphics);
						board.paintTable(graphics);
						paintBoard(graphics);
						paintCounter(graphics);
						paintLabels(graphics);
						paintSideButtons(graphics);
						paintBottomBar(graphics);
						Graphics graphicsCopy = graphics;
						GameScreen self = this;
						// The win panel buttons advance their slide here, so they move only while
						// paint runs.
						if (!transitioning && self.winPanelOpen) {
							self.winDialog.paint(graphicsCopy, self.tickerSprite, self.font);
							self.winPanelLeft.updateMotion();
							self.winPanelRight.updateMotion();
							self.winPanelLeft.paintWithIndicator(graphicsCopy, self.chipSprite, self.cursorSprite, self.textFont, 0, self.focusIndex);
							self.winPanelRight.paintWithIndicator(graphicsCopy, self.chipSprite, self.cursorSprite, self.textFont, 0, self.focusIndex);
						}
						break; }
					case 3: {
						board.paintHands(graphics);
						board.paintTable(graphics);
						paintBoard(graphics);
						paintCounter(graphics);
						paintLabels(graphics);
						Graphics graphicsCopy = graphics;
						GameScreen self = this;
						// Single result: the drop image and its companions share one y taken from
						// resultMotion each frame; kind 0 shows three images, kind 1 two and any
						// other kind one.
						if (!bonusActive && self.resultKind != -1) {
							if (self.resultKind == 0) {
								self.resultSprite2.y = self.resultMotion.next();
								self.resultSprite1.y = self.resultSprite2.y;
								self.resultSprite3.y = self.resultSprite2.y;
								self.resultSprite2.paint(graphicsCopy, self.reelImageA);
								self.resultSprite1.paint(graphicsCopy, self.reelImageB);
								self.resultSprite3.paint(graphicsCopy, self.resultImage);
							} else if (self.resultKind == 1) {
								self.resultSprite2.y = self.resultMotion.next();
								self.resultSprite3.y = self.resultSprite2.y;
								self.resultSprite2.paint(graphicsCopy, self.reelImageA);
								self.resultSprite3.paint(graphicsCopy, self.resultImage);
							} else {
								self.resultSprite3.y = self.resultMotion.next();
								self.resultSprite3.paint(graphicsCopy, self.resultImage);
							}
						}
						Graphics graphicsCopy2 = graphics;
						GameScreen self2 = this;
						// Two-hand result: the two outcome images slide in from opposite edges,
						// and a win image drops from above when bonusAmount is positive.
						if (bonusActive) {
							if (self2.bonusAmount > 0) {
								self2.resultSprite2.y = self2.resultMotion.next();
								self2.resultSprite3.y = self2.resultSprite2.y;
								self2.resultSprite2.paint(graphicsCopy2, self2.reelImageA);
								self2.resultSprite3.paint(graphicsCopy2, self2.resultImage);
							}
							self2.bonusSprite.x = self2.bonusMotion.next();
							self2.bonusSprite.paint(graphicsCopy2, self2.bonusImage);
							self2.bonusSprite2.x = self2.bonusMotion2.next();
							self2.bonusSprite2.paint(graphicsCopy2, self2.bonusImage2);
						}
						paintSideButtons(graphics);
						Graphics graphicsCopy3 = graphics;
						GameScreen self3 = this;
						if (!transitioning && self3.betDialogOpen) {
							self3.winDialog.paint(graphicsCopy3, self3.tickerSprite, self3.font);
							self3.betDialogLeft.updateMotion();
							self3.betDialogRight.updateMotion();
							self3.betDialogLeft.paintWithIndicator(graphicsCopy3, self3.chipSprite, self3.cursorSprite, self3.textFont, 0, self3.focusIndex);
							self3.betDialogRight.paintWithIndicator(graphicsCopy3, self3.chipSprite, self3.cursorSprite, self3.textFont, 0, self3.focusIndex);
						}
						break; }
					case 4: {
						board.paintTable(graphics);
						board.paintHands(graphics);
						paintBoard(graphics);
						paintCounter(graphics);
						paintLabels(graphics);
						paintBottomBar(graphics);
						break; }
					default:
					break;
				}
				// While the info overlay is open, the exit banner replaces the bottom buttons as
				// long as bannerOpen is true.
				if (infoOpen) {
					if (bannerOpen) {
						Graphics graphicsCopy = graphics;
						GameScreen self = this;
						if (!transitioning) {
							self.winDialog.paint(graphicsCopy, self.tickerSprite, self.labelFont);
							self.bannerLeft.updateMotion();
							self.bannerRight.updateMotion();
							self.bannerLeft.paintWithIndicator(graphicsCopy, self.chipSprite, self.cursorSprite, self.textFont, 0, self.bannerFocus);
							self.bannerRight.paintWithIndicator(graphicsCopy, self.chipSprite, self.cursorSprite, self.textFont, 0, self.bannerFocus);
						}
					} else {
						paintBottomBar(graphics);
					}
				}
				break; }
			default:
			break;
		}
		// Pause overlay: background, wheel, prompt bubble and resume icon are drawn over whatever
		// state is showing.
		if (transitioning) {
			Graphics graphicsCopy = graphics;
			GameScreen self = this;
			backgroundLayer.paint(graphicsCopy, self.backgroundImage);
			self.wheelLayer.paint(graphicsCopy, self.panelImage);
			self.winDialog.paint(graphicsCopy, self.tickerSprite, self.font);
			self.leftPanelRect.paintIcon(graphicsCopy, self.panelLayer, 1, self.textFont);
		}
	}

	/**
	 * Picker moves. Directions 0 and 1 step through all six cells with wrap-around (0 back becomes
	 * 5, 5 forward becomes 0). Because the grid fills by column, direction 2 (+3) moves from
	 * column 0 to the same row in column 1, and direction 3 (-3) moves back. Each does nothing
	 * when already in the target column.
	 */
	private void moveSelection(int direction) {
		switch (direction) {
			case 0:
			if (selectedReel > 0) {
				selectedReel--;
			} else {
				selectedReel = 5;
			}
			break;
			case 1:
			if (selectedReel < 5) {
				selectedReel++;
			} else {
				selectedReel = 0;
			}
			break;
			case 2:
			if (selectedReel < 3) {
				selectedReel += 3;
			}
			break;
			case 3:
			if (selectedReel > 2) {
				selectedReel -= 3;
			}
			break;
		}
	}

	/**
	 * Turns effects and music on in GameSettings and the sound object without saving. toggleSound
	 * is the path that persists the choice.
	 */
	private void enableSound() {
		GameSettings.soundOn = true;
		GameCanvas.sound.setSoundEnabled(true);
		GameCanvas.sound.setMusicEnabled(true);
		currentLabel = soundOnLabel;
	}

	private void disableSound() {
		GameSettings.soundOn = false;
		GameCanvas.sound.setSoundEnabled(false);
		GameCanvas.sound.setMusicEnabled(false);
		currentLabel = soundOffLabel;
	}

	/**
	 * Flips and saves the sound choice. Turning it on restarts track 0 looping (-1). The new label
	 * is pushed to the menu item and bottom button when they have been built.
	 */
	private void toggleSound(int unused) {
		GameSettings.soundOn = !GameSettings.soundOn;
		GameSettings.save();
		if (GameSettings.soundOn) {
			enableSound();
			GameCanvas.sound.stop();
			GameCanvas.sound.play(0, -1);
			currentLabel = soundOnLabel;
		} else {
			disableSound();
			currentLabel = soundOffLabel;
		}
		if (menuItem2 != null) {
			menuItem2.setText(currentLabel);
		}
		if (bottomButton1 != null) {
			bottomButton1.setText(currentLabel);
		}
	}

	/**
	 * Stops first so that track 0 restarts from the beginning.
	 */
	private static void startMusic() {
		GameCanvas.sound.stop();
		GameCanvas.sound.play(0, -1);
	}

	/**
	 * Lays out the main menu and enters state (1,0). The wheel is parked one height above the
	 * screen for the update loop to drop in. Each item is as wide as the widest of its four texts
	 * plus 2 * innerPadding, and the items sit rowSpacing apart below the wheel's centre.
	 */
	private void buildMenu() {
		menuOffsetY = (int)((GameCanvas.screenHeight) / 3.4F);
		wheelLayer.setPosition((screenCenterX), (-wheelLayer.height));
		menuStep = rowHeight;
		if (GameSettings.soundOn) {
			currentLabel = soundOnLabel;
		} else {
			currentLabel = soundOffLabel;
		}
		int maxWidth = maxOf2(smallFont.charsWidth(soundOnLabel.toCharArray()), smallFont.charsWidth(soundOffLabel.toCharArray()));
		int rowSpacing = GameCanvas.screenHeight / 10;
		int itemWidth = (maxOf4(smallFont.charsWidth(titleLabel.toCharArray()), smallFont.charsWidth(secondLabel.toCharArray()), (maxWidth), smallFont.charsWidth(thirdLabel.toCharArray()))) + (((innerPadding << 1)));
		int itemHeight = GameCanvas.screenHeight / 12;
		int menuTop = ((((screenCenterY) - menuOffsetY)) + (wheelLayer.height >> 1));
		motionA = new Motion();
		motionB = new Motion();
		motionC = new Motion();
		motionD = new Motion();
		menuItem0 = new Label((screenCenterX), ((menuTop + itemHeight + 0)), itemWidth, itemHeight);
		menuItem1 = new Label((screenCenterX), ((menuTop + itemHeight + rowSpacing)), itemWidth, itemHeight);
		menuItem2 = new Label((screenCenterX), ((menuTop + itemHeight + (((((rowSpacing << 1))))))), itemWidth, itemHeight);
		menuItem3 = new Label((screenCenterX), ((menuTop + itemHeight + rowSpacing * 3)), itemWidth, itemHeight);
		menuItem0.setState(0, titleLabel);
		menuItem1.setState(1, secondLabel);
		menuItem2.setState(2, currentLabel);
		menuItem3.setState(3, thirdLabel);
		rightPanelRect.setActiveState(6);
		focusIndex = 0;
		// Items 0 and 2 slide in from the right edge in steps of -20, and items 1 and 3 from the
		// left in steps of +20, to their centred x.
		motionA.slide((GameCanvas.screenWidth), menuItem0.x, -20);
		motionB.slide((((-menuItem1.width))), menuItem1.x, 20);
		motionC.slide((GameCanvas.screenWidth), menuItem2.x, -20);
		motionD.slide((((-menuItem3.width))), menuItem3.x, 20);
		motionA.setLooping(false);
		motionB.setLooping(false);
		motionC.setLooping(false);
		motionD.setLooping(false);
		setState(1, 0);
	}

	/**
	 * Same item layout and slide-in as buildMenu, without moving the wheel or recomputing
	 * menuOffsetY. It is used when returning from the tutorial, about page or exit banner, and it
	 * also restarts the header chip swing if the info panel was built.
	 */
	private void rebuildMenu() {
		setState(1, 0);
		focusIndex = 0;
		if (GameSettings.soundOn) {
			currentLabel = soundOnLabel;
		} else {
			currentLabel = soundOffLabel;
		}
		int maxWidth = maxOf2(smallFont.charsWidth(soundOnLabel.toCharArray()), smallFont.charsWidth(soundOffLabel.toCharArray()));
		int rowSpacing = GameCanvas.screenHeight / 10;
		int itemWidth = (maxOf4(smallFont.charsWidth(titleLabel.toCharArray()), smallFont.charsWidth(secondLabel.toCharArray()), (maxWidth), smallFont.charsWidth(thirdLabel.toCharArray()))) + (((innerPadding << 1)));
		int itemHeight = GameCanvas.screenHeight / 12;
		int menuTop = ((((screenCenterY) - menuOffsetY)) + (wheelLayer.height >> 1));
		motionA = new Motion();
		motionB = new Motion();
		motionC = new Motion();
		motionD = new Motion();
		menuItem0 = new Label((screenCenterX), ((menuTop + itemHeight + 0)), itemWidth, itemHeight);
		menuItem1 = new Label((screenCenterX), ((menuTop + itemHeight + rowSpacing)), itemWidth, itemHeight);
		menuItem2 = new Label((screenCenterX), ((menuTop + itemHeight + (((((rowSpacing << 1))))))), itemWidth, itemHeight);
		menuItem3 = new Label((screenCenterX), ((menuTop + itemHeight + rowSpacing * 3)), itemWidth, itemHeight);
		menuItem0.setState(0, titleLabel);
		menuItem1.setState(1, secondLabel);
		menuItem2.setState(2, currentLabel);
		menuItem3.setState(3, thirdLabel);
		rightPanelRect.setActiveState(6);
		focusIndex = 0;
		motionA.slide((GameCanvas.screenWidth), menuItem0.x, -20);
		motionB.slide((((-menuItem1.width))), menuItem1.x, 20);
		motionC.slide((GameCanvas.screenWidth), menuItem2.x, -20);
		motionD.slide((((-menuItem3.width))), menuItem3.x, 20);
		motionA.setLooping(false);
		motionB.setLooping(false);
		motionC.setLooping(false);
		motionD.setLooping(false);
		GameScreen self = this;
		if (labelMotionLeft != null && self.labelMotionRight != null) {
			self.labelMotionLeft.reset();
			self.labelMotionRight.reset();
		}
	}

	/**
	 * Reverse of the slide-in: each item leaves toward the edge it came from. It is called when
	 * the tutorial or about page opens.
	 */
	private void buildMenuMotion() {
		motionA = new Motion();
		motionB = new Motion();
		motionC = new Motion();
		motionD = new Motion();
		motionA.slide(menuItem0.x, (GameCanvas.screenWidth), 20);
		motionB.slide(menuItem1.x, (((-menuItem1.width))), -20);
		motionC.slide(menuItem2.x, (GameCanvas.screenWidth), 20);
		motionD.slide(menuItem3.x, (((-menuItem3.width))), -20);
		motionA.setLooping(false);
		motionB.setLooping(false);
		motionC.setLooping(false);
		motionD.setLooping(false);
	}

	/**
	 * Steps the four menu motions, copies their positions into the items, and draws each item with
	 * the chip and cursor sprites against focusIndex.
	 */
	private void paintMenuItems(Graphics graphics) {
		motionA.step();
		motionB.step();
		motionC.step();
		motionD.step();
		menuItem0.x = motionA.position;
		menuItem1.x = motionB.position;
		menuItem2.x = motionC.position;
		menuItem3.x = motionD.position;
		menuItem0.paintWithIndicator(graphics, chipSprite, cursorSprite, smallFont, -5, focusIndex);
		menuItem1.paintWithIndicator(graphics, chipSprite, cursorSprite, smallFont, -5, focusIndex);
		menuItem2.paintWithIndicator(graphics, chipSprite, cursorSprite, smallFont, -5, focusIndex);
		menuItem3.paintWithIndicator(graphics, chipSprite, cursorSprite, smallFont, -5, focusIndex);
	}

	/**
	 * Quit confirmation bubble on the main menu, using the same between-button width as pause.
	 */
	private void openPanel() {
		dialogShown = true;
		tickerSprite = ResourceManager.sprites[7];
		textLayout = new TextStyle(font);
		int availableWidth = rightPanelRect.x - rightPanelRect.width - leftPanelRect.x - leftPanelRect.width;
		winDialog = new BubbleBox(screenCenterX, screenCenterY, availableWidth);
		winDialog.wrapText(textLayout, confirmText, font);
		winDialog.layout(0);
		leftPanelRect.setActiveState(1);
		rightPanelRect.setActiveState(2);
	}

	/**
	 * Header bubble for the tutorial and about pages, placed at rowHeight + gap and spanning the
	 * two corner button centres. rightLabelLayer sits 5 px inside its left edge and leftLabelLayer
	 * 5 px inside its right edge. Each gets a looping swing with opposite signs.
	 */
	private void buildInfoPanel(String text) {
		textLayout = new TextStyle(smallFont);
		int availableWidth = rightPanelRect.x - leftPanelRect.x;
		messageDialog = new BubbleBox(screenCenterX, (rowHeight + gap), availableWidth);
		messageDialog.wrapText(textLayout, text, smallFont);
		messageDialog.layout(smallFont.getHeight());
		rightLabelLayer.setPosition((messageDialog.getLeft() + 5), messageDialog.centerY);
		leftLabelLayer.setPosition((messageDialog.getRight() - 5), messageDialog.centerY);
		labelMotionLeft = new Motion();
		labelMotionLeft.swing(rightLabelLayer.x, -10, -1);
		labelMotionLeft.setLooping(true);
		labelMotionRight = new Motion();
		labelMotionRight.swing(leftLabelLayer.x, 10, 1);
		labelMotionRight.setLooping(true);
	}

	/**
	 * Requires buildInfoPanel to have run first, because it steps labelMotionLeft and
	 * labelMotionRight and draws messageDialog.
	 */
	private void paintInfoPanel(Graphics graphics) {
		labelMotionLeft.step();
		labelMotionRight.step();
		rightLabelLayer.x = labelMotionLeft.position;
		leftLabelLayer.x = labelMotionRight.position;
		rightLabelLayer.paint(graphics, chipImage);
		leftLabelLayer.paint(graphics, chipImage);
		messageDialog.paint(graphics, tickerSprite, smallFont);
	}

	/**
	 * Builds the three stacked overlay buttons (play/stop, sound, exit) mostly off the left edge.
	 * With the widest text 60, margin 10, innerPadding 5 and divider 8: totalWidth = 83,
	 * innerWidth = 13, labelWidth = 88, bottomBar x = -31 and the others -46. The later slide-in
	 * brings all three to 37.
	 */
	private void buildBetPanel() {
		infoOpen = false;
		labelHeight = rowHeight;
		labelPadding = margin;
		if (GameSettings.soundOn) {
			currentLabel = soundOnLabel;
		} else {
			currentLabel = soundOffLabel;
		}
		// infoOpen was just cleared, so this always picks playLabel here.
		if (infoOpen) {
			selectedLabel = stopLabel;
		} else {
			selectedLabel = playLabel;
		}
		int maxWidth = maxOf2(textFont.charsWidth(soundOnLabel.toCharArray()), textFont.charsWidth(soundOffLabel.toCharArray()));
		int playStopWidth = maxOf2(textFont.charsWidth(playLabel.toCharArray()), textFont.charsWidth(stopLabel.toCharArray()));
		rowY = gap;
		labelHeight = rowHeight;
		// Buttons grow to font height + 4 when the text font would not fit in rowHeight - 5.
		if ((textFont.getHeight()) > (((labelHeight - 5)))) {
			labelHeight = ((((textFont.getHeight()))) + 4);
		}
		labelWidth = (maxOf3((maxWidth), playStopWidth, (textFont.charsWidth(exitLabel.toCharArray()))));
		totalWidth = ((((((((labelWidth + labelPadding + innerPadding)))))) + dividerImage.getWidth()));
		innerWidth = innerPadding + dividerImage.getWidth();
		labelWidth += labelPadding + innerPadding + (((((innerWidth)))));
		bottomBar = new Label(((innerWidth) - (labelWidth >> 1)), rowY, labelWidth, labelHeight);
		bottomBar.setState(0, selectedLabel);
		rowY += gap;
		bottomButton1 = new Label(((0 - ((labelWidth >> 1)) - 2)), rowY, labelWidth, labelHeight);
		bottomButton1.setState(1, currentLabel);
		rowY += gap;
		bottomButton2 = new Label(((0 - ((labelWidth >> 1)) - 2)), rowY, labelWidth, labelHeight);
		bottomButton2.setState(2, exitLabel);
		bottomBar.setAlignment(8, -((innerPadding << 1)) - dividerImage.getWidth());
		bottomBar.setImageAlignment(8, -innerPadding);
		bottomButton1.setAlignment(8, -innerPadding);
		bottomButton2.setAlignment(8, -innerPadding);
	}

	/**
	 * Toggles the info overlay. Opening saves subState, enters (2,4), focuses the first button and
	 * slides all three right by totalWidth (the bar by 2 + innerWidth less). Closing retargets
	 * them back by the same amounts and restores the saved step.
	 */
	private void toggleBetInfo() {
		if (infoOpen) {
			GameScreen self = this;
			infoOpen = false;
			self.selectedLabel = self.playLabel;
			if (GameSettings.soundOn) {
				self.currentLabel = self.soundOnLabel;
			} else {
				self.currentLabel = self.soundOffLabel;
			}
			self.bottomBar.setState(0, self.selectedLabel);
			self.bottomButton1.setState(1, self.currentLabel);
			self.bottomButton2.setState(2, self.exitLabel);
			self.bottomBar.retarget((self.bottomBar.x - self.totalWidth + self.innerWidth + 2), -self.margin);
			self.bottomButton1.retarget((self.bottomButton1.x - self.totalWidth), -self.margin);
			self.bottomButton2.retarget((self.bottomButton2.x - self.totalWidth), -self.margin);
			self.setState(2, self.savedSubState);
		} else {
			GameScreen self = this;
			savedSubState = subState;
			self.setState(2, 4);
			self.focusIndex = 0;
			self.infoOpen = true;
			self.selectedLabel = self.stopLabel;
			if (GameSettings.soundOn) {
				self.currentLabel = self.soundOnLabel;
			} else {
				self.currentLabel = self.soundOffLabel;
			}
			self.bottomBar.setState(0, self.selectedLabel);
			self.bottomButton1.setState(1, self.currentLabel);
			self.bottomButton2.setState(2, self.exitLabel);
			self.bottomBar.startMotion((self.bottomBar.x + self.totalWidth - self.innerWidth - 2), self.margin);
			self.bottomButton1.startMotion(self.bottomButton1.x + self.totalWidth, self.margin);
			self.bottomButton2.startMotion(self.bottomButton2.x + self.totalWidth, self.margin);
		}
	}

	/**
	 * Skipped while the win panel or exit banner is showing. The bar uses the divider image when
	 * the overlay is open and the lamp image, with its cursor centred, when closed.
	 */
	private void paintBottomBar(Graphics graphics) {
		if (winPanelOpen) {
			return;
		}
		if (bannerOpen) {
			return;
		}
		bottomBar.updateMotion();
		bottomButton1.updateMotion();
		bottomButton2.updateMotion();
		bottomButton1.paint(graphics, chipSprite, textFont);
		bottomButton2.paint(graphics, chipSprite, textFont);
		if (infoOpen) {
			bottomBar.paintWithImage(graphics, chipSprite, textFont, dividerImage);
			bottomBar.paintIndicator(graphics, cursorSprite, 0, focusIndex);
		} else {
			bottomBar.paintWithImage(graphics, chipSprite, textFont, lampImage);
			bottomBar.paintIndicator(graphics, cursorSprite, ((bottomBar.width >> 1) - (cursorSprite.getWidth() >> 1)), focusIndex);
		}
		bottomButton1.paintIndicator(graphics, cursorSprite, 0, focusIndex);
		bottomButton2.paintIndicator(graphics, cursorSprite, 0, focusIndex);
	}

	/**
	 * Acts on whichever overlay button has focus: 0 toggles the overlay, 1 toggles sound, 2 opens
	 * the exit banner, with bannerFocus 1 so the right button starts selected.
	 */
	private void handleBetButtons() {
		if (transitioning) {
			return;
		}
		if (bannerOpen) {
			return;
		}
		if (bottomBar.isActive(focusIndex)) {
			toggleBetInfo();
		}
		if (bottomButton1.isActive(focusIndex)) {
			toggleSound(0);
		}
		if (bottomButton2.isActive(focusIndex)) {
			GameScreen self = this;
			bannerOpen = true;
			self.bannerFocus = 1;
			self.tickerSprite = ResourceManager.sprites[7];
			self.textLayout = new TextStyle(self.labelFont);
			int availableWidth = self.rightPanelRect.x - self.rightPanelRect.width - self.leftPanelRect.x - self.leftPanelRect.width;
			self.winDialog = new BubbleBox(screenCenterX, screenCenterY, availableWidth);
			self.winDialog.wrapText(self.textLayout, self.quitText, self.labelFont);
			self.winDialog.layout(0);
			// bannerTextX holds the buttons' y, rowHeight below the bubble, and bannerTextY their
			// height, at least font height + 2.
			self.bannerTextX = self.winDialog.getBottom() + self.rowHeight;
			self.bannerTextY = self.rowHeight;
			self.bannerTextWidth = maxOf2(self.textFont.charsWidth(self.leftLabel.toCharArray()), self.textFont.charsWidth(self.rightLabel.toCharArray()));
			if (self.bannerTextWidth < self.minWidth) {
				self.bannerTextWidth = self.minWidth;
			}
			if (self.bannerTextY <= self.textFont.getHeight()) {
				self.bannerTextY = self.textFont.getHeight() + 2;
			}
			self.bannerShift = ((self.bannerTextWidth) - ((self.innerPadding >> 1)));
			self.bannerLeft = new Label((0 - (self.bannerTextWidth >> 1)), self.bannerTextX, self.bannerTextWidth, self.bannerTextY);
			self.bannerLeft.setState(0, self.leftLabel);
			self.bannerRight = new Label((GameCanvas.screenWidth + (self.bannerTextWidth >> 1)), self.bannerTextX, self.bannerTextWidth, self.bannerTextY);
			self.bannerRight.setState(1, self.rightLabel);
			self.bannerLeft.setAlignment(8, -self.innerPadding);
			self.bannerRight.setAlignment(4, self.innerPadding);
			self.bannerLeft.startMotion(self.bannerLeft.x + self.bannerShift, self.margin);
			self.bannerRight.startMotion(self.bannerRight.x - self.bannerShift, -self.margin);
		}
	}

	/**
	 * Slides the exit banner buttons back off-screen by the same shift they came in with.
	 */
	private void closeBanner() {
		bannerLeft.retarget((bannerLeft.x - bannerShift), -margin);
		bannerRight.retarget((bannerRight.x + bannerShift), margin);
		bannerOpen = false;
	}

	/**
	 * Left button abandons the table: it rebuilds layout, clears the board and labels, closes the
	 * banner and returns to the main menu. Right button only closes the banner.
	 */
	private void handleBannerButtons() {
		if (transitioning) {
			return;
		}
		if (bannerLeft.isActive(bannerFocus)) {
			rebuildLayout();
			board.clearTable();
			board.newRound();
			clearLabels();
			clearHintLabels();
			bonusActive = false;
			bonusAmount = 0;
			closeBanner();
			buildMenu();
			rebuildMenu();
		}
		if (bannerRight.isActive(bannerFocus)) {
			closeBanner();
		}
	}

	/**
	 * Moves bannerFocus through count buttons with wrap-around, like cycleFocus.
	 */
	private void moveBetRow(int direction, int count) {
		if (count == 0) {
			return;
		}
		switch (direction) {
			case 0:
			if (bannerFocus > 0) {
				bannerFocus--;
			} else {
				bannerFocus = count - 1;
			}
			break;
			case 1:
			if (bannerFocus < count - 1) {
				bannerFocus++;
			} else {
				bannerFocus = 0;
			}
			break;
		}
	}

	/**
	 * Toggles the chip tray. While it is raised, focus is cleared, the tray starts sliding down a
	 * quarter of the footer height, and the deal/clear buttons slide out. Otherwise the deal/clear
	 * pair is built off-screen, the bank is refilled if needed, slots and counter are built, and
	 * the tray rises.
	 */
	private void startRound() {
		if (spinning) {
			GameScreen self = this;
			focusIndex = -2;
			self.winCursor = -2;
			self.cellCursor = -2;
			self.boardCursor = -2;
			self.spinnerStopping = true;
			self.scrollAnimator = new IntArrayUtil(self.footerLayer.y, (self.footerLayer.y + (self.footerLayer.height / 4)), self.unitSize);
			self.leftBetButton.retarget((self.leftBetButton.x - self.bannerOffset), -self.margin);
			self.rightBetButton.retarget((self.rightBetButton.x + self.bannerOffset), self.margin);
		} else {
			GameScreen self = this;
			GameScreen self2 = this;
			winBannerVisible = false;
			self2.boardMode = 2;
			self2.winCursor = 1;
			self2.winRowY = screenCenterY + screenCenterY / 3;
			self2.winLabelHeight = self2.rowHeight;
			self2.winLabelWidth = (maxOf2(self2.textFont.charsWidth(self2.upLabel.toCharArray()), self2.textFont.charsWidth(self2.downLabel.toCharArray())));
			self2.bannerOffset = self2.winLabelWidth + (self2.innerPadding << 1);
			self2.winLabelWidth += self2.labelPadding + self2.innerPadding;
			self2.leftBetButton = new Label(0 - (self2.winLabelWidth >> 1) - 2, self2.winRowY, self2.winLabelWidth, self2.winLabelHeight);
			self2.leftBetButton.setState(0, self2.upLabel);
			self2.rightBetButton = new Label(GameCanvas.screenWidth + (self2.winLabelWidth >> 1) + 2, self2.winRowY, self2.winLabelWidth, self2.winLabelHeight);
			self2.rightBetButton.setState(1, self2.downLabel);
			self2.leftBetButton.setAlignment(8, -self2.innerPadding);
			self2.rightBetButton.setAlignment(4, self2.innerPadding);
			// A bank that is zero or below, either live or saved, restarts at 500 and is saved
			// immediately.
			if (GameSettings.savedBank <= 0 || self2.bank <= 0) {
				self2.bank = 500;
				GameSettings.savedBank = self2.bank;
				GameSettings.save();
			}
			self.buildReels();
			GameScreen self3 = self;
			self.counterY = self.rowHeight;
			self3.counterWidth = self3.minWidth;
			self3.counterText = new StringBuffer().append("").append(self3.bank).toString();
			self3.counterX = self3.smallMargin >> 1;
			// The counter label uses counterY for both its y and its height.
			self3.counterField = new Label(screenCenterX, self3.counterY, self3.counterWidth, self3.counterY);
			self3.counterField.setFittedText(self3.counterText, self3.font, (self3.counterX + self3.coinImage.getWidth() + (self3.counterX >> 1)));
			self3.counterField.setAlignment(1, self3.counterX >> 1);
			self3.counterField.setImageAlignment(4, self3.counterX >> 1);
			self.focusIndex = -2;
			self.winCursor = -2;
			// Focus lands on the chip row: cellCursor 0 and boardCursor 1, with the other cursors
			// parked at -2.
			self.cellCursor = 0;
			self.boardCursor = 1;
			self.spinning = true;
			self.spinnerStarted = true;
			// Rises by a quarter of the footer height in steps of unitSize. For example, from y
			// 250 with height 80, it moves to 230 in steps of -10.
			self.scrollAnimator = new IntArrayUtil(self.footerLayer.y, (self.footerLayer.y - (self.footerLayer.height / 4)), -self.unitSize);
		}
	}

	/**
	 * Advances whichever tray slide is active and keeps every chip slot at footer.y +
	 * scrollOffset. When the animator stops, one more value is read and the flag is cleared; the
	 * falling slide also clears spinning.
	 */
	private void updateSpinners() {
		if (spinnerStarted) {
			spinnerStopping = false;
			footerLayer.y = scrollAnimator.next();
			for (int i = 0; i < reelCellArray.length; i++) {
				reelCellArray[i].y = (footerLayer.y + scrollOffset);
			}
			if (!scrollAnimator.running) {
				footerLayer.y = scrollAnimator.next();
				for (int i = 0; i < reelCellArray.length; i++) {
					reelCellArray[i].y = (footerLayer.y + scrollOffset);
				}
				spinnerStarted = false;
			}
		}
		if (spinnerStopping) {
			spinnerStarted = false;
			footerLayer.y = scrollAnimator.next();
			for (int i = 0; i < reelCellArray.length; i++) {
				reelCellArray[i].y = (footerLayer.y + scrollOffset);
			}
			if (!scrollAnimator.running) {
				footerLayer.y = scrollAnimator.next();
				for (int i = 0; i < reelCellArray.length; i++) {
					reelCellArray[i].y = (footerLayer.y + scrollOffset);
				}
				spinnerStopping = false;
				spinning = false;
			}
		}
	}

	/**
	 * Draws footer, visible chip slots and header in that order, so slots sit between the two
	 * images. Outside the info overlay, the deal/clear buttons and the cursor tags are drawn too.
	 */
	private void paintBoard(Graphics graphics) {
		if (infoOpen) {
			footerLayer.paint(graphics, footerImage);
			if (lastVisibleIndex >= 0) {
				for (int slot = this.firstVisibleIndex; slot <= lastVisibleIndex; slot++) {
					reelCellArray[slot].paint(graphics, reelFrame);
				}
			}
			headerLayer.paint(graphics, headerImage);
		} else {
			leftBetButton.updateMotion();
			rightBetButton.updateMotion();
			leftBetButton.paint(graphics, downArrowSprite, textFont);
			rightBetButton.paint(graphics, chipSprite, textFont);
			footerLayer.paint(graphics, footerImage);
			if (lastVisibleIndex >= 0) {
				for (int slot = this.firstVisibleIndex; slot <= lastVisibleIndex; slot++) {
					reelCellArray[slot].paint(graphics, reelFrame);
				}
			}
			headerLayer.paint(graphics, headerImage);
			leftBetButton.paintIndicator(graphics, cursorSprite, 0, winCursor);
			rightBetButton.paintIndicator(graphics, cursorSprite, 0, winCursor);
			if (lastVisibleIndex >= 0) {
				for (int slot = this.firstVisibleIndex; slot <= lastVisibleIndex; slot++) {
					reelCellArray[slot].paintTagged(graphics, cursorSprite, cellCursor);
				}
			}
		}
	}

	/**
	 * Moves cellCursor through count slots with wrap-around, repeating the move while it lands on
	 * a cellOrder entry of -1. A count of 0 does nothing.
	 */
	private void moveCellCursor(int direction, int count) {
		while (true) {
			if (count == 0) {
				return;
			}
			switch (direction) {
				case 0:
				if (cellCursor > 0) {
					cellCursor--;
					if (cellOrder[cellCursor] == -1) {
						direction = 0;
						continue;
					}
				} else {
					cellCursor = count - 1;
					if (cellOrder[cellCursor] == -1) {
						direction = 0;
						continue;
					}
				}
				break;
				case 1:
				if (cellCursor < count - 1) {
					cellCursor++;
					if (cellOrder[cellCursor] == -1) {
						direction = 1;
						continue;
					}
				} else {
					cellCursor = 0;
					if (cellOrder[cellCursor] == -1) {
						direction = 1;
						continue;
					}
				}
				break;
			}
			return;
		}
	}

	/**
	 * Moves winCursor through count buttons with wrap-around.
	 */
	private void moveWinRow(int direction, int count) {
		if (count == 0) {
			return;
		}
		switch (direction) {
			case 0:
			if (winCursor > 0) {
				winCursor--;
			} else {
				winCursor = count - 1;
			}
			break;
			case 1:
			if (winCursor < count - 1) {
				winCursor++;
			} else {
				winCursor = 0;
			}
			break;
		}
	}

	/**
	 * Up/down between table rows. Each branch sets exactly one of focusIndex, winCursor or
	 * cellCursor to 0 and parks the others at -2. Single-row mode alternates between the bottom
	 * bar and the deal/clear row; count 3 adds the chip row as row 2; count 2 alternates between
	 * the bar and the chip row.
	 */
	private void moveBoardRow(int direction, int count) {
		if (count == 0) {
			return;
		}
		if (boardSingleRow) {
			switch (direction) {
				case 0:
				if (boardCursor > 0) {
					boardCursor--;
				} else {
					boardCursor = count - 1;
				}
				break;
				case 1:
				if (boardCursor < count - 1) {
					boardCursor++;
				} else {
					boardCursor = 0;
				}
				break;
			}
			if (boardCursor == 0) {
				focusIndex = 0;
				cellCursor = -2;
				winCursor = -2;
			} else {
				cellCursor = -2;
				winCursor = 0;
				focusIndex = -2;
			}
			return;
		}
		// For example, with count 3 and boardCursor 2, a forward move wraps to 0 and hands focus
		// to the bottom bar.
		if (count == 3) {
			switch (direction) {
				case 0:
				if (boardCursor > 0) {
					boardCursor--;
				} else {
					boardCursor = count - 1;
				}
				break;
				case 1:
				if (boardCursor < count - 1) {
					boardCursor++;
				} else {
					boardCursor = 0;
				}
				break;
			}
			if (boardCursor == 0) {
				focusIndex = 0;
				cellCursor = -2;
				winCursor = -2;
			} else if (boardCursor == 1) {
				winCursor = 0;
				cellCursor = -2;
				focusIndex = -2;
			} else {
				cellCursor = 0;
				winCursor = -2;
				focusIndex = -2;
			}
			return;
		}
		if (count == 2) {
			switch (direction) {
				case 0:
				if (boardCursor > 0) {
					boardCursor--;
				} else {
					boardCursor = count - 1;
				}
				break;
				case 1:
				if (boardCursor < count - 1) {
					boardCursor++;
				} else {
					boardCursor = 0;
				}
				break;
			}
			if (boardCursor == 0) {
				focusIndex = 0;
				winCursor = -2;
				cellCursor = -2;
			} else {
				winCursor = -2;
				cellCursor = 0;
				focusIndex = -2;
			}
			return;
		}
	}

	/**
	 * Creates one slot per denomination, hidden with tag -1, and lets refreshReels position the
	 * affordable ones. The block is five slots wide: for a width of 30, margin 10 and centre 120,
	 * it is 4 * 40 + 30 = 190, so reelStartX = 120 - 95 + 15 = 40.
	 */
	private void buildReels() {
		reelFrame = ResourceManager.sprites[10];
		spinning = false;
		spinnerStarted = false;
		spinnerStopping = false;
		scrollOffset = -((reelFrame.getHeight())) / 3;
		int reelBlockWidth = ((reelFrame.getWidth() + margin) << 2) + reelFrame.getWidth();
		reelStartX = ((((((screenCenterX) - (reelBlockWidth >> 1)))))) + (reelFrame.getWidth() >> 1);
		reelCellArray = new SpriteSlot[betSteps.length];
		for (int i = 0; i < reelCellArray.length; i++) {
			reelCellArray[i] = new SpriteSlot(((reelStartX) + (((((margin + reelFrame.getWidth())))) * i)), ((footerLayer.y + scrollOffset)), reelFrame.getWidth(), reelFrame.getHeight());
			reelCellArray[i].setTag(-1, betSteps[i], i);
		}
		refreshReels();
	}

	/**
	 * Rebuilds chip slots and overlay buttons and resets the header and footer positions. Here a
	 * ratio of 3.0 or more sinks the footer a quarter of its height.
	 */
	private void rebuildLayout() {
		buildReels();
		buildBetPanel();
		headerLayer.setY(GameCanvas.screenHeight - headerImage.getHeight());
		if (((float)footerImage.getHeight()) / ((float)headerImage.getHeight()) >= 3.0F) {
			footerLayer = new ImageLayer(footerImage);
			footerLayer.setY(GameCanvas.screenHeight - footerImage.getHeight() + footerImage.getHeight() / 4);
		} else {
			footerLayer = new ImageLayer(footerImage);
			footerLayer.setY(GameCanvas.screenHeight - footerImage.getHeight());
		}
	}

	/**
	 * Picks which slots to show. lastVisibleIndex becomes the last slot whose owner value the bank
	 * covers, and the window is up to five slots ending there. For example, last 7 gives 3..7,
	 * while last 2 gives 0..2 with visibleCount 3.
	 */
	private void refreshReels() {
		visibleCount = 5;
		lastVisibleIndex = -1;
		for (int i = 0; i < reelCellArray.length; i++) {
			if (bank >= reelCellArray[i].owner) {
				lastVisibleIndex = i;
			}
			reelCellArray[i].clearTag();
		}
		// No affordable slot: the chip row leaves navigation, and focus is moved with a count of 2
		// between the bar and the deal/clear row.
		if (lastVisibleIndex == -1) {
			visibleCount = 0;
			previousVisibleIndex = lastVisibleIndex;
			cellOrder = new int[visibleCount];
			boardSingleRow = true;
			boardMode = 2;
			moveBoardRow(0, boardMode);
		} else {
			boardSingleRow = false;
			this.firstVisibleIndex = ((lastVisibleIndex - visibleCount) + 1);
			if (this.firstVisibleIndex < 0) {
				this.firstVisibleIndex = 0;
				visibleCount = lastVisibleIndex + 1;
				cellOrder = new int[visibleCount];
				// A narrower window clamps cellCursor so it still names a shown slot.
				if (cellCursor >= visibleCount) {
					cellCursor = visibleCount - 1;
				}
			}
			// A narrower window is shifted right to stay centred. Three slots of width 30 with
			// margin 10 give (40 * 2) >> 1 = 40 pixels.
			reelOffset = ((reelFrame.getWidth() + margin) * (5 - visibleCount)) >> 1;
			int slot = 0;
			for (int index = this.firstVisibleIndex; index <= lastVisibleIndex; index++) {
				reelCellArray[index].x = reelOffset + reelStartX + (reelFrame.getWidth() + margin) * slot - (reelCellArray[index].width >> 1);
				// Shown slots are tagged 0..n-1 in order, so cellCursor values match the positions
				// on screen.
				reelCellArray[index].setTag(slot, betSteps[index], index);
				slot++;
			}
			previousVisibleIndex = lastVisibleIndex;
			cellOrder = new int[visibleCount];
			for (int i = 0; i < cellOrder.length; i++) {
				cellOrder[i] = i;
			}
		}
	}

	/**
	 * Slides in sideButton1, sideButton4 and sideButton3 and puts focus on the bottom bar row,
	 * with every option cursor parked.
	 */
	public final void showSideButtons() {
		shiftForward(1);
		shiftForward(4);
		shiftForward(3);
		optionCursor = 0;
		focusIndex = 0;
		optionCursorX = -2;
		optionCursorY = -2;
		optionCursorZ = -2;
	}

	public final void showSideButton2() {
		shiftForward(2);
	}

	public final void showSideButton0() {
		shiftForward(0);
	}

	public final void hideSideButton2() {
		shiftBackward(2);
	}

	public final void hideSideButton4() {
		shiftBackward(4);
	}

	public final void hideSideButton0() {
		shiftBackward(0);
	}

	public final void hideSideButton3() {
		shiftBackward(3);
	}

	public final void hideSideButton1() {
		shiftBackward(1);
	}

	/**
	 * Hidden while the info overlay is open. Buttons 0 and 3 share optionCursorY and buttons 1 and
	 * 4 share optionCursorZ. Within a shared cursor, they are told apart by the index given
	 * through setState or setActiveState, so Z = 1 marks sideButton4.
	 */
	private void paintSideButtons(Graphics graphics) {
		if (infoOpen) {
			return;
		}
		sideButton0.updateMotion();
		sideButton1.updateMotion();
		sideButton2.updateMotion();
		sideButton3.updateMotion();
		sideButton4.updateMotion();
		sideButton0.paint(graphics, upArrowSprite, textFont);
		sideButton1.paint(graphics, downArrowSprite, textFont);
		sideButton2.paint(graphics, rightArrowSprite, textFont);
		sideButton3.paint(graphics, leftArrowSprite, textFont);
		sideButton4.paint(graphics, chipSprite, textFont);
		sideButton0.paintIndicator(graphics, cursorSprite, 0, optionCursorY);
		sideButton1.paintIndicator(graphics, cursorSprite, 0, optionCursorZ);
		sideButton2.paintIndicator(graphics, cursorSprite, 0, optionCursorX);
		sideButton3.paintIndicator(graphics, cursorSprite, 0, optionCursorY);
		sideButton4.paintIndicator(graphics, cursorSprite, 0, optionCursorZ);
	}

	/**
	 * Moves optionCursor through count rows with wrap-around and maps the row to one focused
	 * cursor. Row 0 is always the bottom bar. The last row is Z, and for counts of 3 and 4 the row
	 * before it is Y. Count 4 adds X as row 1.
	 */
	private void moveOptionRow(int direction, int count) {
		if (count == 0) {
			return;
		}
		switch (direction) {
			case 0:
			if (optionCursor > 0) {
				optionCursor--;
			} else {
				optionCursor = count - 1;
			}
			break;
			case 1:
			if (optionCursor < count - 1) {
				optionCursor++;
			} else {
				optionCursor = 0;
			}
			break;
		}
		if (count == 2) {
			if (optionCursor == 0) {
				focusIndex = 0;
				optionCursorX = -2;
				optionCursorY = -2;
				optionCursorZ = -2;
			} else {
				focusIndex = -2;
				optionCursorX = -2;
				optionCursorY = -2;
				optionCursorZ = 0;
			}
			return;
		}
		if (count == 3) {
			if (optionCursor == 0) {
				focusIndex = 0;
				optionCursorX = -2;
				optionCursorY = -2;
				optionCursorZ = -2;
				return;
			} else if (optionCursor == 1) {
				focusIndex = -2;
				optionCursorX = -2;
				optionCursorY = 0;
				optionCursorZ = -2;
				return;
			} else if (optionCursor == 2) {
				focusIndex = -2;
				optionCursorX = -2;
				optionCursorY = -2;
				optionCursorZ = 0;
				return;
			}
		}
		if (count == 4) {
			if (optionCursor == 0) {
				focusIndex = 0;
				optionCursorX = -2;
				optionCursorY = -2;
				optionCursorZ = -2;
			} else if (optionCursor == 1) {
				focusIndex = -2;
				optionCursorX = 0;
				optionCursorY = -2;
				optionCursorZ = -2;
			} else if (optionCursor == 2) {
				focusIndex = -2;
				optionCursorX = -2;
				optionCursorY = 0;
				optionCursorZ = -2;
			} else if (optionCursor == 3) {
				focusIndex = -2;
				optionCursorX = -2;
				optionCursorY = -2;
				optionCursorZ = 0;
			}
		}
	}

	/**
	 * Moves optionCursorX through count buttons with wrap-around.
	 */
	private void moveOptionA(int direction, int count) {
		if (count == 0) {
			return;
		}
		switch (direction) {
			case 0:
			if (optionCursorX > 0) {
				optionCursorX--;
			} else {
				optionCursorX = count - 1;
			}
			break;
			case 1:
			if (optionCursorX < count - 1) {
				optionCursorX++;
			} else {
				optionCursorX = 0;
			}
			break;
		}
	}

	/**
	 * Moves optionCursorY through count buttons with wrap-around.
	 */
	private void moveOptionB(int direction, int count) {
		if (count == 0) {
			return;
		}
		switch (direction) {
			case 0:
			if (optionCursorY > 0) {
				optionCursorY--;
			} else {
				optionCursorY = count - 1;
			}
			break;
			case 1:
			if (optionCursorY < count - 1) {
				optionCursorY++;
			} else {
				optionCursorY = 0;
			}
			break;
		}
	}

	/**
	 * Moves optionCursorZ through count buttons with wrap-around.
	 */
	private void moveOptionC(int direction, int count) {
		if (count == 0) {
			return;
		}
		switch (direction) {
			case 0:
			if (optionCursorZ > 0) {
				optionCursorZ--;
			} else {
				optionCursorZ = count - 1;
			}
			break;
			case 1:
			if (optionCursorZ < count - 1) {
				optionCursorZ++;
			} else {
				optionCursorZ = 0;
			}
			break;
		}
	}

	/**
	 * Recomputes action navigation from each label's moving flag. sideButton2 brings the count to
	 * 4 rows, and otherwise either of sideButton0 and sideButton3 makes it 3. When both are set,
	 * the Y row spans two buttons with indexes 1 and 0; with one, that button gets index 0, the
	 * other -1, and optionStep2 is 1.
	 */
	private void updateButtonFocus() {
		if (sideButton2.moving) {
			optionRowMode = 4;
			if (sideButton3.moving) {
				sideButton3.setActiveState(0);
				sideButton0.setActiveState(-1);
				optionStep2 = 1;
				if (sideButton0.moving) {
					optionStep2 = 2;
					sideButton3.setActiveState(1);
					sideButton0.setActiveState(0);
				}
			} else if (sideButton0.moving) {
				optionStep2 = 1;
				sideButton0.setActiveState(0);
				sideButton3.setActiveState(-1);
				if (sideButton3.moving) {
					optionStep2 = 2;
					sideButton3.setActiveState(1);
					sideButton0.setActiveState(0);
				}
			}
		} else {
			optionRowMode = 2;
			if (sideButton3.moving) {
				optionRowMode = 3;
				optionStep2 = 1;
				sideButton3.setActiveState(0);
				sideButton0.setActiveState(-1);
				if (sideButton0.moving) {
					optionStep2 = 2;
					sideButton0.setActiveState(0);
					sideButton3.setActiveState(1);
				}
			} else if (sideButton0.moving) {
				optionRowMode = 3;
				optionStep2 = 1;
				sideButton0.setActiveState(0);
				sideButton3.setActiveState(-1);
				if (sideButton3.moving) {
					optionStep2 = 2;
					sideButton0.setActiveState(0);
					sideButton3.setActiveState(1);
				}
			}
		}
	}

	/**
	 * Left-column buttons 0 and 1 slide right by textGap, and right-column buttons 2 to 4 slide
	 * left. Navigation is then recomputed.
	 */
	private void shiftForward(int which) {
		switch (which) {
			case 0:
			sideButton0.startMotion(sideButton0.x + textGap, margin);
			break;
			case 1:
			sideButton1.startMotion(sideButton1.x + textGap, margin);
			break;
			case 2:
			sideButton2.startMotion(sideButton2.x - textGap, -margin);
			break;
			case 3:
			sideButton3.startMotion(sideButton3.x - textGap, -margin);
			break;
			case 4:
			sideButton4.startMotion(sideButton4.x - textGap, -margin);
			break;
		}
		updateButtonFocus();
	}

	/**
	 * Reverse of shiftForward: each button is retargeted back off-screen by textGap, and
	 * navigation is recomputed.
	 */
	private void shiftBackward(int which) {
		switch (which) {
			case 0:
			sideButton0.retarget(sideButton0.x - textGap, -margin);
			break;
			case 1:
			sideButton1.retarget(sideButton1.x - textGap, -margin);
			break;
			case 2:
			sideButton2.retarget(sideButton2.x + textGap, margin);
			break;
			case 3:
			sideButton3.retarget(sideButton3.x + textGap, margin);
			break;
			case 4:
			sideButton4.retarget(sideButton4.x + textGap, margin);
			break;
		}
		updateButtonFocus();
	}

	/**
	 * Builds the two-button panel below centre, at screenCenterY + screenCenterY / 3, which is 213
	 * on a 320-pixel screen. It shows the reset text and slides the buttons in from both edges,
	 * with focus starting on the right one.
	 */
	public final void openWinPanel() {
		GameScreen self = this;
		winPanelY = (screenCenterY + (((screenCenterY / 3))));
		self.winPanelHeight = self.rowHeight;
		self.winPanelWidth = (maxOf2(self.textFont.charsWidth(self.leftLabel.toCharArray()), self.textFont.charsWidth(self.rightLabel.toCharArray())));
		if (self.winPanelWidth < self.minWidth) {
			self.winPanelWidth = self.minWidth;
		}
		if (self.winPanelHeight <= self.textFont.getHeight()) {
			self.winPanelHeight = self.textFont.getHeight() + 2;
		}
		self.winPanelLeft = new Label((0 - (self.winPanelWidth >> 1)), self.winPanelY, self.winPanelWidth, self.winPanelHeight);
		self.winPanelLeft.setState(0, self.leftLabel);
		self.winPanelRight = new Label((GameCanvas.screenWidth + (self.winPanelWidth >> 1)), self.winPanelY, self.winPanelWidth, self.winPanelHeight);
		self.winPanelRight.setState(1, self.rightLabel);
		self.winPanelLeft.setAlignment(8, -self.innerPadding);
		self.winPanelRight.setAlignment(4, self.innerPadding);
		self.tickerSprite = ResourceManager.sprites[7];
		self.textLayout = new TextStyle(self.font);
		int availableWidth = self.rightPanelRect.x - self.rightPanelRect.width - self.leftPanelRect.x - self.leftPanelRect.width;
		self.winDialog = new BubbleBox(screenCenterX, screenCenterY, availableWidth);
		self.winDialog.wrapText(self.textLayout, self.resetText, self.font);
		self.winDialog.layout(0);
		winPanelOpen = true;
		focusIndex = 1;
		winPanelShift = ((winPanelWidth) - ((innerPadding >> 1)));
		winPanelLeft.startMotion(winPanelLeft.x + winPanelShift, margin);
		winPanelRight.startMotion(winPanelRight.x - winPanelShift, -margin);
	}

	/**
	 * Slides the panel buttons back out and stops drawing the panel and its bubble.
	 */
	private void closeWinPanel() {
		winPanelLeft.retarget((winPanelLeft.x - winPanelShift), -margin);
		winPanelRight.retarget((winPanelRight.x + winPanelShift), margin);
		winPanelOpen = false;
	}

	/**
	 * Slides the out-of-money buttons back out and clears betDialogOpen.
	 */
	private void closeBetDialog() {
		betDialogLeft.retarget((betDialogLeft.x - betDialogShift), -margin);
		betDialogRight.retarget((betDialogRight.x + betDialogShift), margin);
		betDialogOpen = false;
	}

	/**
	 * Two centred labels holding "0". They stay hidden until showPrimaryLabel or
	 * showSecondaryLabel is called. The sizes set here are reused by createHintLabels, so this
	 * must run first.
	 */
	public final void createPrimaryLabels(int primaryY, int secondaryY) {
		msgLabelHeight = rowHeight;
		msgLabelWidth = minWidth;
		msgLabelGap = margin;
		primaryText = "0";
		primaryLabel = new Label(screenCenterX, primaryY, msgLabelWidth, msgLabelHeight);
		primaryLabel.setFittedText(primaryText, labelFont, msgLabelGap);
		primaryLabel.setAlignment(1, 0);
		primaryVisible = false;
		secondaryText = "0";
		secondaryLabel = new Label(screenCenterX, secondaryY, msgLabelWidth, msgLabelHeight);
		secondaryLabel.setFittedText(secondaryText, labelFont, msgLabelGap);
		secondaryLabel.setAlignment(1, 0);
		secondaryVisible = false;
	}

	public final void createHintLabels(int titleLabelX, int titleLabelY, int hintLabelX, int hintLabelY) {
		hintVisible = false;
		titleTextValue = "0";
		titleLabelField = new Label(titleLabelX, titleLabelY, msgLabelWidth, msgLabelHeight);
		titleLabelField.setFittedText(titleTextValue, labelFont, msgLabelGap);
		titleLabelField.setAlignment(1, 0);
		hintTextValue = "0";
		hintLabelField = new Label(hintLabelX, hintLabelY, msgLabelWidth, msgLabelHeight);
		hintLabelField.setFittedText(hintTextValue, labelFont, msgLabelGap);
		hintLabelField.setAlignment(1, 0);
	}

	public final void showPrimaryLabel() {
		primaryVisible = true;
	}

	public final void showSecondaryLabel() {
		secondaryVisible = true;
	}

	/**
	 * Text changes are ignored while the label is hidden. The four setters below follow the same
	 * rule.
	 */
	public final void setTitleText(String text) {
		if (primaryVisible) {
			primaryText = text;
			primaryLabel.setFittedText(primaryText, labelFont, msgLabelGap);
		}
	}

	public final void setSubtitleText(String text) {
		if (secondaryVisible) {
			secondaryText = text;
			secondaryLabel.setFittedText(secondaryText, labelFont, msgLabelGap);
		}
	}

	public final void setHintText(String text) {
		if (hintVisible) {
			titleTextValue = text;
			titleLabelField.setFittedText(titleTextValue, labelFont, msgLabelGap);
		}
	}

	public final void setFooterText(String text) {
		if (hintVisible) {
			hintTextValue = text;
			hintLabelField.setFittedText(hintTextValue, labelFont, msgLabelGap);
		}
	}

	public final void showHintLabels() {
		hintVisible = true;
	}

	/**
	 * Texts are blanked before the labels are hidden, because the setters ignore text once
	 * visibility is false.
	 */
	private void clearLabels() {
		setTitleText("");
		setSubtitleText("");
		primaryVisible = false;
		secondaryVisible = false;
	}

	public final void clearPrimaryLabel() {
		setTitleText("");
		primaryVisible = false;
	}

	private void clearHintLabels() {
		setHintText("");
		setFooterText("");
		hintVisible = false;
	}

	private void paintLabels(Graphics graphics) {
		if (secondaryVisible) {
			secondaryLabel.paint(graphics, tickerSprite, labelFont);
		}
		if (primaryVisible) {
			primaryLabel.paint(graphics, tickerSprite, labelFont);
		}
		if (hintVisible) {
			titleLabelField.paint(graphics, tickerSprite, labelFont);
			hintLabelField.paint(graphics, tickerSprite, labelFont);
		}
	}

	/**
	 * Message label in the button font with "0" text. It stays hidden until the first setMessage.
	 */
	public final void createMessageField(int messageX, int messageY) {
		messageHeight = rowHeight;
		messageWidth = minWidth;
		messageGap = unitSize >> 1;
		messageText = "0";
		messageField = new Label(messageX, messageY, messageWidth, messageHeight);
		messageField.setFittedText(messageText, buttonFont, messageGap);
		messageField.setAlignment(1, 0);
		messageVisible = false;
	}

	/**
	 * Forces the label visible before the text change, so every call both shows and updates it.
	 */
	public final void setMessage(String text) {
		messageVisible = true;
		if (messageVisible) {
			messageText = text;
			messageField.setFittedText(messageText, buttonFont, messageGap);
		}
	}

	/**
	 * Blanks the message, which setMessage makes visible, then hides it.
	 */
	public final void clearMessage() {
		setMessage("");
		messageVisible = false;
	}

	public final void paintMessage(Graphics graphics) {
		if (messageVisible) {
			messageField.paint(graphics, hintSprite, buttonFont);
		}
	}

	/**
	 * Rewrites the bank figure. The padding leaves room for the coin image: with counterX 15 and a
	 * 16-pixel coin it is 15 + 16 + 7 = 38.
	 */
	public final void refreshCounter() {
		counterText = new StringBuffer().append("").append(bank).toString();
		counterField.setFittedText(counterText, font, (counterX + coinImage.getWidth() + (counterX >> 1)));
	}

	private void paintCounter(Graphics graphics) {
		counterField.paintWithImage(graphics, tickerSprite, font, coinImage);
	}

	/**
	 * Returns the stake plus the stake times the multiplier, truncated. A wager of 10 at 1.5 adds
	 * 25, and 7 at 1.5 adds 7 + 10 = 17. The message then shows the cleared wager.
	 */
	private void collectWithMultiplier(float multiplier) {
		int gained = wager + ((int)((((float)wager)) * multiplier));
		bank += gained;
		wager = 0;
		refreshCounter();
		setMessage(new StringBuffer().append("").append(wager).toString());
	}

	/**
	 * Takes the side stake out of the wager and clears it.
	 */
	public final void payoutAll() {
		wager -= pendingWin;
		pendingWin = 0;
		setMessage(new StringBuffer().append("").append(wager).toString());
	}

	/**
	 * True only when the bank is strictly greater: wager 50 with bank 50 returns false.
	 */
	public final boolean canMatchWager() {
		if (wager < bank) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Integer halving: wager 7 compares 3 against the bank.
	 */
	public final boolean canMatchHalfWager() {
		if ((wager / 2) < bank) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Moves amount from bank to wager only when the bank covers it; otherwise nothing changes and
	 * the message is not updated.
	 */
	private void addToWager(int amount) {
		if (bank - amount >= 0) {
			wager += amount;
			bank -= amount;
			refreshCounter();
			setMessage(new StringBuffer().append("").append(wager).toString());
		}
	}

	/**
	 * The stake is dropped without any refund to the bank.
	 */
	private void clearWager() {
		wager = 0;
		refreshCounter();
		setMessage(new StringBuffer().append("").append(wager).toString());
	}

	/**
	 * Payout for one of two hands, based on half the wager. With wager 20: kind 0 gives 10 + 15 =
	 * 25, kind 1 gives 20, kind 2 gives 10, and kinds 3, 4 or any other give 0.
	 */
	private int computeWinFor(int kind) {
		int win = 0;
		switch (kind) {
			case 0: {
			int half = wager / 2;
			win = ((half) + ((int)((((float)half)) * 1.5F)));
			break; }
			case 1: {
			int half = wager / 2;
			win = ((half) + ((int)((((float)half)) * 1.0F)));
			break; }
			case 2: {
			win = wager / 2;
			break; }
			case 3: {
			win = 0;
			break; }
			case 4: {
			win = 0;
			break; }
		}
		return win;
	}

	/**
	 * Settles two hands at once. It credits the summed payout to the bank, saves it, chooses
	 * images 16 to 20 by each kind and slides them in from opposite edges to the given x. The
	 * update wait of 2000 ms then starts. A kind outside 0..4 keeps the previously loaded image
	 * for that side.
	 */
	public final void showTwoHandResult(int firstKind, int secondKind, int firstEndX, int secondEndX, int spriteY) {
		setState(2, 3);
		bonusActive = true;
		this.bonusAmount = (computeWinFor(firstKind) + computeWinFor(secondKind));
		// A positive total also drops image 17 from above the top edge to screen centre in steps
		// of rowHeight.
		if (this.bonusAmount > 0) {
			resultImage = ResourceManager.images[17];
			resultSprite3 = new ImageLayer(resultImage);
			resultSprite2.setPosition((screenCenterX), (0 - resultSprite2.height - unitSize));
			resultSprite3.setPosition((screenCenterX), resultSprite2.y);
			resultMotion = new IntArrayUtil(resultSprite2.y, screenCenterY, rowHeight);
		}
		int targetX = firstEndX;
		int kind = firstKind;
		GameScreen self = this;
		switch (kind) {
			case 0:
			self.bonusImage = ResourceManager.images[16];
			break;
			case 1:
			self.bonusImage = ResourceManager.images[17];
			break;
			case 2:
			self.bonusImage = ResourceManager.images[18];
			break;
			case 3:
			self.bonusImage = ResourceManager.images[19];
			break;
			case 4:
			self.bonusImage = ResourceManager.images[20];
			break;
		}
		self.bonusSprite = new ImageLayer(self.bonusImage);
		self.bonusSprite.setPosition((((0 - self.bonusSprite.width) - ((self.bonusSprite.width >> 1)))) - self.margin, spriteY);
		self.bonusMotion = new IntArrayUtil(self.bonusSprite.x, targetX, self.margin);
		GameScreen self2 = this;
		switch (secondKind) {
			case 0:
			self2.bonusImage2 = ResourceManager.images[16];
			break;
			case 1:
			self2.bonusImage2 = ResourceManager.images[17];
			break;
			case 2:
			self2.bonusImage2 = ResourceManager.images[18];
			break;
			case 3:
			self2.bonusImage2 = ResourceManager.images[19];
			break;
			case 4:
			self2.bonusImage2 = ResourceManager.images[20];
			break;
		}
		self2.bonusSprite2 = new ImageLayer(self2.bonusImage2);
		self2.bonusSprite2.setPosition((GameCanvas.screenWidth + self2.bonusSprite2.width + ((self2.bonusSprite2.width >> 1))) + self2.margin, spriteY);
		self2.bonusMotion2 = new IntArrayUtil(self2.bonusSprite2.x, secondEndX, -self2.margin);
		int amount = this.bonusAmount;
		GameScreen self3 = this;
		bank += amount;
		self3.wager = 0;
		self3.refreshCounter();
		self3.setMessage(new StringBuffer().append("").append(self3.wager).toString());
		GameSettings.savedBank = bank;
		GameSettings.save();
		bonusPending = true;
		bonusDelayMs = 2000;
	}

	/**
	 * Settles one hand and starts the 2000 ms result wait. Kind 0 pays stake plus 1.5 times, kind
	 * 1 pays stake plus 1 times, kind 2 returns the stake, kinds 3 and 4 lose it, and kind 5 pays
	 * twice pendingWin. The bank is saved afterwards.
	 */
	public final void showResult(int kind) {
		setState(2, 3);
		this.resultKind = -1;
		this.resultKind = kind;
		switch (this.resultKind) {
			case 0:
			resultImage = ResourceManager.images[16];
			collectWithMultiplier(1.5F);
			break;
			case 1:
			resultImage = ResourceManager.images[17];
			collectWithMultiplier(1.0F);
			break;
			case 2: {
			resultImage = ResourceManager.images[18];
			GameScreen self = this;
			bank += self.wager;
			self.wager = 0;
			self.refreshCounter();
			self.setMessage(new StringBuffer().append("").append(self.wager).toString());
			break; }
			case 3:
			resultImage = ResourceManager.images[19];
			clearWager();
			break;
			case 4:
			resultImage = ResourceManager.images[20];
			clearWager();
			break;
			case 5: {
			resultImage = ResourceManager.images[20];
			GameScreen self = this;
			// Kind 5 adds double the side stake; a pendingWin of 15 adds 30. The main wager is
			// cleared as well.
			int doubled = pendingWin << 1;
			self.bank += doubled;
			self.wager = 0;
			self.pendingWin = 0;
			self.refreshCounter();
			self.setMessage(new StringBuffer().append("").append(self.wager).toString());
			break; }
		}
		// The result images start above the top edge and resultMotion brings them to screen centre
		// in steps of rowHeight, while paint reads one position per frame.
		resultSprite3 = new ImageLayer(resultImage);
		if (this.resultKind == 0) {
			resultSprite2.setPosition((screenCenterX), (0 - resultSprite2.height - unitSize));
			resultSprite1.setPosition((screenCenterX), resultSprite1.y);
			resultSprite3.setPosition((screenCenterX), resultSprite2.y);
			resultMotion = new IntArrayUtil(resultSprite2.y, screenCenterY, rowHeight);
		}
		if (this.resultKind == 1) {
			resultSprite2.setPosition((screenCenterX), (0 - resultSprite2.height - unitSize));
			resultSprite3.setPosition((screenCenterX), resultSprite2.y);
			resultMotion = new IntArrayUtil(resultSprite2.y, screenCenterY, rowHeight);
		} else {
			resultSprite3.setPosition((screenCenterX), (0 - resultSprite3.height - unitSize));
			resultMotion = new IntArrayUtil(resultSprite3.y, screenCenterY, rowHeight);
		}
		GameSettings.savedBank = bank;
		GameSettings.save();
		bonusPending = true;
		bonusDelayMs = 2000;
	}

	/**
	 * Clears the board and labels, returns to step 0, rebuilds the overlay buttons and calls
	 * startRound.
	 */
	public final void resetAfterLoss() {
		board.clearTable();
		board.newRound();
		clearLabels();
		clearHintLabels();
		bonusActive = false;
		bonusAmount = 0;
		setState(2, 0);
		buildBetPanel();
		startRound();
	}

	/**
	 * Only the tutorial page (state 1, subState 1) reacts: the two vertical actions scroll the
	 * notice.
	 */
	public final void handleTutorialKeys() {
		if (transitioning) {
			return;
		}
		switch (state) {
			case 1:
			switch (subState) {
				case 1:
				if (KeyState.isActive(1)) {
					notice.scrollUp();
				}
				if (KeyState.isActive(2)) {
					notice.scrollDown();
				}
				return;
				default:
				return;
			}
			default:
			break;
		}
	}

	/**
	 * Routes one key event by state and subState. Key tests go through KeyState: isActive for game
	 * actions, isHeld for key codes, plus the menu and back soft keys.
	 */
	public final void handleKey(int key) {
		if (transitioning) {
			// While paused, only the menu soft key or select resumes. Back rebuilds the menu
			// behind the overlay and returns without clearing transitioning.
			if (!KeyState.isMenuKey(key) && !KeyState.isActive(5) && !KeyState.isHeld(53)) {
				if (KeyState.isBackKey(key)) {
					rebuildMenu();
					return;
				}
				return;
			}
			if (GameSettings.soundOn) {
				enableSound();
			} else {
				disableSound();
			}
			// Table steps 0, 2, 3 and 4 resume the game track and every other state resumes track
			// 0, each looping.
			if (state == 2 && (subState == 0 || subState == 2 || subState == 3 || subState == 4)) {
				GameCanvas.sound.stop();
				GameCanvas.sound.play(Constants.GAME_MUSIC, -1);
			} else {
				startMusic();
			}
			if (menuItem2 != null) {
				menuItem2.setText(currentLabel);
			}
			// The resuming key must not also act on the screen underneath. A quit dialog that was
			// open is rebuilt before the overlay clears.
			skipNextInput = true;
			if (dialogShown) {
				openPanel();
			}
			transitioning = false;
			return;
		}
		if (skipNextInput) {
			skipNextInput = false;
			return;
		}
		switch (state) {
			case 0:
			switch (subState) {
				case 2:
				return;
				case 3: {
				// Picker: each direction moves the cell; confirming loads texts in the chosen
				// language and opens the sound prompt in that language.
				if (KeyState.isActive(1) || KeyState.isHeld(50)) {
					moveSelection(0);
					return;
				}
				if (KeyState.isActive(2) || KeyState.isHeld(56)) {
					moveSelection(1);
					return;
				}
				if (KeyState.isActive(4) || KeyState.isHeld(54)) {
					moveSelection(2);
					return;
				}
				if (KeyState.isActive(3) || KeyState.isHeld(52)) {
					moveSelection(3);
					return;
				}
				if (!KeyState.isMenuKey(key) && !KeyState.isActive(5) && !KeyState.isHeld(53)) {
					return;
				}
				loadTexts();
				GameScreen self = this;
				setState(0, 4);
				self.tickerSprite = ResourceManager.sprites[7];
				self.textLayout = new TextStyle(self.font);
				int availableWidth = self.rightPanelRect.x - self.rightPanelRect.width - self.leftPanelRect.x - self.leftPanelRect.width;
				self.winDialog = new BubbleBox(screenCenterX, screenCenterY, availableWidth);
				self.winDialog.wrapText(self.textLayout, self.helpText, self.font);
				self.winDialog.layout(0);
				return; }
				case 4:
				// Menu soft key answers yes and back answers no. Both continue to the final setup
				// step 5.
				if (KeyState.isMenuKey(key)) {
					enableSound();
					setState(0, 5);
					return;
				}
				if (KeyState.isBackKey(key)) {
					disableSound();
					setState(0, 5);
					return;
				}
				return;
				default:
				return;
			}
			case 1:
			switch (subState) {
				case 0: {
				// Quit dialog: the menu soft key quits the application and back closes the dialog.
				// Other keys are swallowed.
				if (dialogShown) {
					if (KeyState.isMenuKey(key)) {
						App.quit();
						return;
					}
					if (KeyState.isBackKey(key)) {
						GameScreen self = this;
						dialogShown = false;
						self.leftPanelRect.setActiveState(1);
						self.rightPanelRect.setActiveState(2);
						return;
					}
					return;
				}
				if (KeyState.isActive(1) || KeyState.isHeld(50)) {
					cycleFocus(0, 4);
					return;
				}
				if (KeyState.isActive(2) || KeyState.isHeld(56)) {
					cycleFocus(1, 4);
					return;
				}
				if (KeyState.isBackKey(key)) {
					openPanel();
					return;
				}
				if (!KeyState.isActive(5) && !KeyState.isHeld(53)) {
					return;
				}
				GameScreen self = this;
				if (!transitioning) {
					// Item 0 starts a round on the table.
					if (self.menuItem0.isActive(self.focusIndex)) {
						GameScreen self2 = self;
						self.board.newRound();
						self2.setState(2, 0);
						self2.startRound();
					}
					if (self.menuItem2.isActive(self.focusIndex)) {
						self.toggleSound(0);
					}
					// Item 3 opens the about page. The frame starts gap below the header bubble
					// and ends near the bottom, no lower than the corner button's top edge.
					if (self.menuItem3.isActive(self.focusIndex)) {
						GameScreen self2 = self;
						self.setState(1, 2);
						self2.tickerSprite = ResourceManager.sprites[7];
						self2.buildInfoPanel(self2.thirdLabel);
						int panelY;
						// panelY becomes whichever is higher on screen: the footer top or the top
						// edge of the right corner button.
						if ((panelY = self2.footerLayer.getTop()) > self2.rightPanelRect.y - self2.rightPanelRect.height / 2) {
							panelY = self2.rightPanelRect.y - self2.rightPanelRect.height / 2;
						}
						self2.pickerWidget = new SpriteFrame();
						self2.pickerWidget.setBounds((self2.messageDialog.getLeft() + self2.unitSize), (self2.messageDialog.getBottom() + self2.gap), (GameCanvas.screenWidth - self2.messageDialog.getRight() + self2.unitSize), (GameCanvas.screenHeight - panelY + self2.unitSize));
						self2.inputField = new InputField(screenCenterX, self2.pickerWidget.getBottom());
						self2.inputField.setText(self2.versionText, self2.font);
						self2.logoLayer.setPosition((screenCenterX), (self2.pickerWidget.centerY - self2.unitSize));
						self2.inputField.y = (self2.logoLayer.getBottom() + ((self2.pickerWidget.getBottom() - self2.logoLayer.getBottom()) >> 1) - (self2.font.getHeight() >> 1));
						self2.pickerWidget.width = (maxOf3(self2.logoLayer.width, self2.inputField.width, self2.wheelLayer.width));
						self2.rightPanelRect.setActiveState(0);
						self2.focusIndex = 0;
						self2.buildMenuMotion();
					}
					// Item 1 opens the tutorial page, with a scrolling notice fitted inside the
					// frame minus unitSize.
					if (self.menuItem1.isActive(self.focusIndex)) {
						GameScreen self2 = self;
						self.setState(1, 1);
						self2.tickerSprite = ResourceManager.sprites[7];
						self2.buildInfoPanel(self2.secondLabel);
						int panelY;
						if ((panelY = self2.footerLayer.getTop()) > self2.rightPanelRect.y - self2.rightPanelRect.height / 2) {
							panelY = self2.rightPanelRect.y - self2.rightPanelRect.height / 2;
						}
						self2.pickerWidget = new SpriteFrame();
						self2.pickerWidget.setBounds((self2.messageDialog.getLeft() + self2.unitSize), (self2.messageDialog.getBottom() + self2.rowHeight), (GameCanvas.screenWidth - self2.messageDialog.getRight() + self2.unitSize), (GameCanvas.screenHeight - panelY + self2.unitSize));
						self2.rightPanelRect.setActiveState(0);
						self2.focusIndex = 0;
						self2.notice = new ScrollText(screenCenterX, self2.pickerWidget.centerY, self2.pickerWidget.width - (self2.unitSize >> 1), self2.pickerWidget.height - self2.unitSize);
						self2.notice.init();
						self2.notice.setText(self2.tutorialText, self2.labelFont, 10);
						self2.buildMenuMotion();
					}
				}
				return; }
				case 1:
				// Back or select on either info page returns to the main menu.
				if (KeyState.isBackKey(key)) {
					rebuildMenu();
					return;
				}
				if (KeyState.isActive(5) || KeyState.isHeld(53)) {
					rebuildMenu();
					return;
				}
				return;
				case 2:
				if (KeyState.isBackKey(key)) {
					rebuildMenu();
					return;
				}
				if (KeyState.isActive(5) || KeyState.isHeld(53)) {
					rebuildMenu();
					return;
				}
				return;
				default:
				return;
			}
			case 2:
			switch (subState) {
				case 0: {
				if (KeyState.isActive(3) || KeyState.isHeld(52)) {
					// Left/right on the table act on the focused row: the bottom bar row has one
					// item, the deal/clear row toggles between its two buttons, and the chip row
					// walks the slots. With two buttons, moving back or forward reaches the same
					// other button, so both keys pass direction 0 in single-row mode.
					if (boardSingleRow) {
						if (boardCursor == 0) {
							cycleFocus(1, moveCount);
							return;
						}
						moveWinRow(0, cellStep);
						return;
					}
					if (boardMode == 2) {
						if (boardCursor == 0) {
							cycleFocus(1, moveCount);
							return;
						}
						moveCellCursor(0, visibleCount);
						return;
					}
					if (boardCursor == 0) {
						cycleFocus(1, moveCount);
						return;
					}
					if (boardCursor == 1) {
						moveWinRow(0, cellStep);
						return;
					}
					moveCellCursor(0, visibleCount);
					return;
				}
				if (KeyState.isActive(4) || KeyState.isHeld(54)) {
					if (boardSingleRow) {
						if (boardCursor == 0) {
							cycleFocus(1, moveCount);
							return;
						}
						moveWinRow(0, cellStep);
						return;
					}
					if (boardMode == 2) {
						if (boardCursor == 0) {
							cycleFocus(1, moveCount);
							return;
						}
						moveCellCursor(1, visibleCount);
						return;
					}
					if (boardCursor == 0) {
						cycleFocus(1, moveCount);
						return;
					}
					if (boardCursor == 1) {
						moveWinRow(1, cellStep);
						return;
					}
					moveCellCursor(1, visibleCount);
					return;
				}
				// Up/down changes row over boardMode rows.
				if (KeyState.isActive(1) || KeyState.isHeld(50)) {
					moveBoardRow(0, boardMode);
					return;
				}
				if (KeyState.isActive(2) || KeyState.isHeld(56)) {
					moveBoardRow(1, boardMode);
					return;
				}
				if (!KeyState.isActive(5) && !KeyState.isHeld(53)) {
					return;
				}
				GameScreen self = this;
				if (!transitioning) {
					if (self.bottomBar.isActive(self.focusIndex)) {
						self.toggleBetInfo();
					}
					// Deal: lowers the tray, builds the action buttons off-screen, enters step 1
					// and asks the board to deal.
					if (self.leftBetButton.isActive(self.winCursor)) {
						self.startRound();
						GameScreen self2 = self;
						self.textHeight = self.rowHeight;
						self2.textWidth = (maxOf4(maxOf2(self2.textFont.charsWidth(self2.minLabel.toCharArray()), self2.textFont.charsWidth(self2.maxLabel.toCharArray())), self2.textFont.charsWidth(self2.topLabel.toCharArray()), self2.textFont.charsWidth(self2.bottomLabel.toCharArray()), self2.textFont.charsWidth(self2.extraLabel.toCharArray())));
						// Slide distance excludes smallMargin, so each button keeps smallMargin of
						// its width off-screen once slid in.
						self2.textGap = ((self2.textWidth) + self2.labelPadding + self2.innerPadding);
						self2.textWidth += self2.labelPadding + self2.innerPadding + self2.smallMargin;
						self2.textY = self2.footerLayer.getTop();
						// Left column: sideButton0 at the footer top and sideButton1 one row
						// below. Right column: sideButton2 one row above the footer top, then 3
						// and 4 below it, each row spaced by textHeight + unitSize / 2.
						self2.sideButton0 = new Label((0 - (self2.textWidth >> 1) - 2), self2.textY, self2.textWidth, self2.textHeight);
						self2.sideButton0.setState(0, self2.minLabel);
						self2.textY += self2.textHeight + ((self2.unitSize >> 1));
						self2.sideButton1 = new Label((0 - (self2.textWidth >> 1) - 2), self2.textY, self2.textWidth, self2.textHeight);
						self2.sideButton1.setState(0, self2.maxLabel);
						self2.sideButton0.setAlignment(8, -self2.innerPadding);
						self2.sideButton1.setAlignment(8, -self2.innerPadding);
						self2.textY = self2.footerLayer.getTop() - ((self2.textHeight + ((self2.unitSize >> 1))));
						self2.sideButton2 = new Label((GameCanvas.screenWidth + (self2.textWidth >> 1) + 2), self2.textY, self2.textWidth, self2.textHeight);
						self2.sideButton2.setState(0, self2.extraLabel);
						self2.textY += self2.textHeight + ((self2.unitSize >> 1));
						self2.sideButton3 = new Label((GameCanvas.screenWidth + (self2.textWidth >> 1) + 2), self2.textY, self2.textWidth, self2.textHeight);
						self2.sideButton3.setState(0, self2.bottomLabel);
						self2.textY += self2.textHeight + ((self2.unitSize >> 1));
						self2.sideButton4 = new Label((GameCanvas.screenWidth + (self2.textWidth >> 1) + 2), self2.textY, self2.textWidth, self2.textHeight);
						self2.sideButton4.setState(1, self2.topLabel);
						self2.sideButton2.setAlignment(4, self2.innerPadding);
						self2.sideButton3.setAlignment(4, self2.innerPadding);
						self2.sideButton4.setAlignment(4, self2.innerPadding);
						self2.setState(2, 1);
						self.board.deal();
					}
					// Clear: the board drops its bets, focus returns to the chip row, the slots
					// are refreshed and the deal/clear pair slides away.
					if (self.rightBetButton.isActive(self.winCursor)) {
						self.board.clearBets();
						self.boardMode = 2;
						self.cellCursor = 0;
						self.boardCursor = 1;
						self.focusIndex = -2;
						self.winCursor = -2;
						self.refreshReels();
						self.leftBetButton.retarget((self.leftBetButton.x - self.bannerOffset), -self.margin);
						self.rightBetButton.retarget((self.rightBetButton.x + self.bannerOffset), self.margin);
						self.winBannerVisible = false;
						return;
					}
					// Chip row select. The first chip of a betting phase slides in the deal/clear
					// pair and adds it as a third row with focus kept on the chips. Every select
					// places a chip from the focused slot and refreshes the window.
					if (self.lastVisibleIndex >= 0) {
						for (int index = self.firstVisibleIndex; index <= self.lastVisibleIndex; index++) {
							if (self.reelCellArray[index].hasTag(self.cellCursor)) {
								if (!self.winBannerVisible) {
									self.boardMode = 3;
									self.boardCursor = 2;
									self.winBannerVisible = true;
									self.leftBetButton.startMotion(self.leftBetButton.x + self.bannerOffset, 10);
									self.rightBetButton.startMotion(self.rightBetButton.x - self.bannerOffset, -10);
								}
								self.board.placeChip(self.reelCellArray[index]);
								self.refreshReels();
							}
						}
					}
				}
				return; }
				case 1:
				return;
				case 2: {
				if (KeyState.isActive(3) || KeyState.isHeld(52)) {
					// Left/right on the action step: with the win panel open, they switch between
					// its two buttons; otherwise they move within the focused option row.
					if (winPanelOpen) {
						cycleFocus(0, winPanelStep);
						return;
					}
					if (optionRowMode == 2) {
						if (optionCursor == 0) {
							cycleFocus(0, moveCount);
							return;
						}
						moveOptionC(0, optionStep3);
						return;
					}
					if (optionRowMode == 3) {
						if (optionCursor == 0) {
							cycleFocus(0, moveCount);
							return;
						}
						if (optionCursor == 1) {
							moveOptionB(0, optionStep2);
							return;
						}
						if (optionCursor == 2) {
							moveOptionC(0, optionStep3);
							return;
						}
					}
					if (optionRowMode == 4) {
						if (optionCursor == 0) {
							cycleFocus(0, moveCount);
							return;
						}
						if (optionCursor == 1) {
							moveOptionA(0, optionStep1);
							return;
						}
						if (optionCursor == 2) {
							moveOptionB(0, optionStep2);
							return;
						}
						if (optionCursor == 3) {
							moveOptionC(0, optionStep3);
							return;
						}
					}
					return;
				}
				if (KeyState.isActive(4) || KeyState.isHeld(54)) {
					if (winPanelOpen) {
						cycleFocus(1, winPanelStep);
						return;
					}
					if (optionRowMode == 2) {
						if (optionCursor == 0) {
							cycleFocus(1, moveCount);
							return;
						}
						moveOptionC(1, optionStep3);
						return;
					}
					if (optionRowMode == 3) {
						if (optionCursor == 0) {
							cycleFocus(1, moveCount);
							return;
						}
						if (optionCursor == 1) {
							moveOptionB(1, optionStep2);
							return;
						}
						if (optionCursor == 2) {
							moveOptionC(1, optionStep3);
							return;
						}
					}
					if (optionRowMode == 4) {
						if (optionCursor == 0) {
							cycleFocus(1, moveCount);
							return;
						}
						if (optionCursor == 1) {
							moveOptionA(1, optionStep1);
							return;
						}
						if (optionCursor == 2) {
							moveOptionB(1, optionStep2);
							return;
						}
						if (optionCursor == 3) {
							moveOptionC(1, optionStep3);
							return;
						}
					}
					return;
				}
				// Up/down changes option row, except while the win panel is open.
				if (KeyState.isActive(1) || KeyState.isHeld(50)) {
					if (winPanelOpen) {
						return;
					}
					moveOptionRow(0, optionRowMode);
					return;
				}
				if (KeyState.isActive(2) || KeyState.isHeld(56)) {
					if (winPanelOpen) {
						return;
					}
					moveOptionRow(1, optionRowMode);
					return;
				}
				if (!KeyState.isActive(5) && !KeyState.isHeld(53)) {
					return;
				}
				// Win panel: accept takes half the wager from the bank as the side stake (wager 30
				// takes 15) and tells the board; decline only tells the board.
				if (winPanelOpen) {
					GameScreen self = this;
					if (!transitioning) {
						if (self.winPanelLeft.isActive(self.focusIndex)) {
							self.closeWinPanel();
							GameScreen self2 = self;
							self.pendingWin = self.wager / 2;
							self2.bank -= self2.pendingWin;
							self2.refreshCounter();
							self2.setMessage(new StringBuffer().append("").append(self2.wager).toString());
							self.board.acceptInsurance();
						}
						if (self.winPanelRight.isActive(self.focusIndex)) {
							self.closeWinPanel();
							self.board.declineInsurance();
						}
					}
					return;
				}
				GameScreen self = this;
				if (!transitioning) {
					if (self.bottomBar.isActive(self.focusIndex)) {
						self.toggleBetInfo();
						return;
					}
					// First middle-row button: addToWager stakes again an amount equal to the
					// wager when the bank covers it, then the board is told.
					if (self.sideButton0.isActive(self.optionCursorY)) {
						self.addToWager(self.wager);
						self.board.doubleDown();
						return;
					}
					// Second middle-row button: half the wager comes back to the bank (wager 25
					// returns 12), the rest is dropped and the board is told.
					if (self.sideButton3.isActive(self.optionCursorY)) {
						GameScreen self2 = self;
						int half = self.wager / 2;
						self2.bank += half;
						self2.wager = 0;
						self2.refreshCounter();
						self2.setMessage(new StringBuffer().append("").append(self2.wager).toString());
						self.board.surrender();
						return;
					}
					if (self.sideButton1.isActive(self.optionCursorZ)) {
						self.board.hit();
						return;
					}
					// sideButton2: the wager is matched again, the board is told, and navigation
					// falls back to two rows with focus on the bottom bar.
					if (self.sideButton2.isActive(self.optionCursorX)) {
						self.addToWager(self.wager);
						self.board.split();
						self.optionRowMode = 2;
						self.optionCursor = 0;
						self.focusIndex = 0;
						self.optionCursorX = -2;
						self.optionCursorY = -2;
						self.optionCursorZ = -2;
						return;
					}
					if (self.sideButton4.isActive(self.optionCursorZ)) {
						self.board.stand();
					}
				}
				return; }
				case 3:
				if (KeyState.isActive(3) || KeyState.isHeld(52)) {
					// Out-of-money dialog: left/right switch buttons. Either choice restores a
					// bank of 500; left starts a new round and right returns to the main menu.
					if (betDialogOpen) {
						cycleFocus(0, betDialogStep);
						return;
					}
					return;
				}
				if (KeyState.isActive(4) || KeyState.isHeld(54)) {
					if (betDialogOpen) {
						cycleFocus(1, betDialogStep);
						return;
					}
					return;
				}
				if (!KeyState.isActive(5) && !KeyState.isHeld(53)) {
					return;
				}
				if (betDialogOpen) {
					GameScreen self = this;
					if (!transitioning) {
						if (self.betDialogLeft.isActive(self.focusIndex)) {
							self.closeBetDialog();
							self.bank = 500;
							GameSettings.savedBank = self.bank;
							GameSettings.save();
							self.resetAfterLoss();
						}
						if (self.betDialogRight.isActive(self.focusIndex)) {
							self.closeBetDialog();
							self.bank = 500;
							GameSettings.savedBank = self.bank;
							GameSettings.save();
							self.board.clearTable();
							self.board.newRound();
							self.clearLabels();
							self.clearHintLabels();
							self.bonusActive = false;
							self.bonusAmount = 0;
							self.rebuildLayout();
							self.buildMenu();
							self.rebuildMenu();
						}
					}
					return;
				}
				return;
				case 4:
				// Info overlay: the back key also confirms the focused banner or overlay button.
				// Handling then continues with the movement and select checks below.
				if (KeyState.isBackKey(key)) {
					if (bannerOpen) {
						handleBannerButtons();
					} else {
						handleBetButtons();
					}
				}
				if (bannerOpen) {
					if (KeyState.isActive(3) || KeyState.isHeld(52)) {
						moveBetRow(0, bannerSteps);
					}
					if (KeyState.isActive(4) || KeyState.isHeld(54)) {
						moveBetRow(1, bannerSteps);
					}
				} else {
					// Without the banner, up/down cycles the three overlay buttons.
					if (KeyState.isActive(1) || KeyState.isHeld(50)) {
						cycleFocus(0, 3);
						return;
					}
					if (KeyState.isActive(2) || KeyState.isHeld(56)) {
						cycleFocus(1, 3);
						return;
					}
				}
				if (!KeyState.isActive(5) && !KeyState.isHeld(53)) {
					return;
				}
				if (bannerOpen) {
					handleBannerButtons();
					return;
				}
				handleBetButtons();
				return;
				default:
				return;
			}
			default:
			return;
		}
	}

	/**
	 * Largest of four values; ties keep the earlier one.
	 */
	private static int maxOf4(int a, int b, int c, int d) {
		int max = a;
		if (a < b) max = b;
		if (max < c) max = c;
		if (max < d) max = d;
		return max;
	}

	/**
	 * Largest of three values; ties keep the earlier one.
	 */
	private static int maxOf3(int a, int b, int c) {
		int max = a;
		if (a < b) max = b;
		if (max < c) max = c;
		return max;
	}

	/**
	 * Larger of two values; a tie returns a.
	 */
	private static int maxOf2(int a, int b) {
		int max = a;
		if (a < b) max = b;
		return max;
	}
}
