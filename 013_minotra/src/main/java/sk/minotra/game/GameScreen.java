/*
 * Runs the whole app as one Screen. It loads fonts, images and sprites, lets the player pick one
 * of six languages, and shows a menu with an info page, a version page and an exit prompt. After
 * that it runs the betting and play interface around a BlackjackTable. Two ints, state and
 * subState, decide what update, paint and pointerPressed do, and setState moves between them. The
 * table is built with this screen, whose public methods slide the action buttons, set the hand and
 * pot labels and settle rounds; money lives in score and pots, and score is saved through
 * ScoreStore. Layout values come from the screen size in the first loading tick, so the layout
 * methods depend on that tick having run.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.GameAssets;
import sk.minotra.MainCanvas;
import sk.minotra.ScoreStore;
import sk.minotra.X;
import sk.minotra.blackjack.AnimatedSprite;
import sk.minotra.blackjack.BlackjackTable;
import sk.minotra.font.BitmapFont;
import sk.minotra.layout.AnchoredImage;
import sk.minotra.layout.Button;
import sk.minotra.layout.FrameBox;
import sk.minotra.layout.FramedText;
import sk.minotra.layout.PingPongTween;
import sk.minotra.layout.Ramp;
import sk.minotra.layout.ScrollableText;
import sk.minotra.layout.TextLabel;
import sk.minotra.text.TextWrapper;
import sk.minotra.util.Rect;

/**
 * The main screen of the app: language choice, menu pages and the blackjack table.
 */
public final class GameScreen implements Screen {
    /**
     * Owning canvas; update asks it whether the game is paused and calls repaint on it after every
     * tick that is not skipped.
     */
    private MainCanvas canvas;
    /**
     * Player's balance. Bets move money from here into pots, settlements add stake and winnings
     * back, and the result is written to ScoreStore. Public, as are pots and several layout
     * metrics below.
     */
    public int score;
    /**
     * Money at stake in the current round. placeBet and the double and split buttons add to it out
     * of score; the settlement paths in finishRound and finishSplitRound set it back to 0, and the
     * mid label shows it.
     */
    public int pots;
    /**
     * Insurance amount: half the pot, taken from score when the left insurance button is pressed.
     * finishRound type 5 pays back twice this amount, and deductInsurance subtracts it from pots.
     * Example: pots 100 gives potsShown 50.
     */
    private int potsShown;
    /**
     * The interface sprites.
     */
    private Sprite levelSprite;

    private Sprite tileSprite;
    private Sprite panelSprite;
    private Sprite buttonSprite;
    private Sprite bubbleSpriteA;
    private Sprite bubbleSpriteB;
    private Sprite bubbleSpriteC;
    private Sprite bubbleSpriteD;
    private Sprite textSprite;
    private Sprite labelSprite;

    private Sprite extraSprite;
    /**
     * The backdrops, panel chrome and icon images.
     */
    private Image titleImage;
    private Image boardImage;
    private Image backgroundImage;
    private Image backgroundImageAlt;
    private Image characterImage;
    private Image footerBarImage;
    private Image footerImage;
    private Image bubbleImage;
    private Image scoreIcon;
    private Image rightBubbleImage;
    private Image leftBubbleImage;

    private Image buttonImage;

    private Image buttonImagePressed;

    private BitmapFont textFont;
    private BitmapFont menuFont;
    private BitmapFont panelFont;
    private BitmapFont hintFont;

    private BitmapFont labelFont;
    /**
     * The blackjack play table this screen manages.
     */
    private BlackjackTable blackjackTable;
    /**
     * Where in the title / language / menu / play pipeline the screen is.
     */
    private int state;
    /**
     * Second level of the state machine; its meaning depends on state. State 0: 0 loading, 1 and 2
     * title splash, 3 language grid, 5 building the table. State 1: 0 main menu, 1 scrolling info
     * page, 2 page with the character and version line. State 2: 0 chip betting, 1 and 2 play, 3
     * round result, 4 action bar open.
     */
    private int subState;
    /**
     * Sub-state to return to when the action bar closes; while in state 2, sub-state 4, setState
     * restores it instead of the value it is given.
     */
    private int savedSubState;
    /**
     * Screen center, set in the first loading tick from the MainCanvas size. Static and public, so
     * it reads 0 before that tick and is shared by every instance.
     */
    public static int centerX;
    public static int centerY;
    /**
     * Title splash countdown, reduced by each tick's delta; every ordinary setState call reloads
     * it to 1000.
     */
    private int splashTimer;
    /**
     * Exit confirmation panel state.
     */
    private boolean panelOpen = false;
    /**
     * Set by hide. While true, update returns at once, paint draws the question prompt over
     * everything, and pointerPressed reacts only to the left soft key, which clears it.
     */
    private boolean transitioning = false;

    /**
     * Input mode value set with each layout change: 0 on menus and when the action bar opens, 1
     * while a two-button prompt is up, -2 while the chip footer is active.
     */
    private int cursorMode = -1;

    private TextWrapper textPanel;
    /**
     * The language buttons. Index order matches {@link #levelSprite} frames.
     */
    private static String[] languageCodes = {"en", "de", "fr", "es", "br", "it"};
    /**
     * Hit boxes of the six language buttons in languageCodes order, built as a two-column grid in
     * the first loading tick; paint also uses their x and y as sprite positions.
     */
    private Rect[] levelButtons = new Rect[6];
    /**
     * Index into languageCodes; 0 until the player picks a language. Index 3 adds a leading
     * inverted question mark to the prompt built in hide.
     */
    private int selectedLevel;
    /**
     * Soft-key buttons at the bottom corners.
     */
    private Button leftPanel;
    private Button rightPanel;
    /**
     * Pre-placed image handles for the static screen composition.
     */

    private AnchoredImage backgroundAnchor;
    private AnchoredImage titleAnchor;
    private AnchoredImage boardAnchor;
    private AnchoredImage footerBarAnchor;
    private AnchoredImage footerAnchor;
    private AnchoredImage rightBubbleAnchor;
    private AnchoredImage leftBubbleAnchor;
    private AnchoredImage characterAnchor;
    private FramedText messageText;
    private FramedText sideText;
    private FrameBox frameBox;
    /**
     * The menu buttons.
     */
    private Button menuButtonA;
    private Button menuButtonB;
    private Button menuButtonC;
    private Button playButton;
    private Button betButton;
    private Button doubleButtonA;
    private Button doubleButtonB;
    /**
     * The in-play action buttons.
     */
    private Button doubleDownButton;
    private Button hitButton;
    private Button splitButton;
    private Button finishButton;
    private Button standButton;
    /**
     * How far above centerY the board comes to rest: screenHeight / 3.4, so 94 on a 320 px screen,
     * and with centerY 160 the board stops at y 66.
     */
    private int menuOffset;
    /**
     * Pixels the board moves per update tick while it slides down; layoutMenu sets it to
     * rowHeight.
     */
    private int menuStep;
    private ScrollableText scrollText;
    private TextLabel textLabel;
    private String menuTextLeft;
    private String menuTextRight;
    private String startLabel;
    private String startLabelAlt;
    private String leftHint;
    private String rightHint;
    private String menuLabelA;
    private String menuLabelC;
    private String menuLabelB;
    private String promptLabel;
    private String infoText;
    private String versionLabel;
    private String menuMessage;
    private String sideMessage;
    private String roundMessage;
    private String resultMessage;
    private String currentPlayLabel;
    private String betLabelB;
    private String doubleLabelA;
    private String doubleLabelB;
    private String hitText;
    private String doubleText;
    private String standText;
    private String finishText;
    private String splitText;
    /**
     * Layout metrics.
     */
    private int unitPad;
    public int rowHeight;
    public int lineGap;
    public int gap;
    public int margin;
    private int sidePad;
    private int minWidth;
    /**
     * Slide tweens for the menu buttons and the side bubbles.
     */
    private PingPongTween menuTweenA;
    private PingPongTween menuTweenB;
    private PingPongTween menuTweenC;
    private PingPongTween sideTweenLeft;
    private PingPongTween sideTweenRight;
    /**
     * Horizontal padding added to button widths; startPlay replaces the default 10 with margin.
     */
    private int innerPad = 10;
    private int tightPad = 5;
    private int labelY;
    private int barWidth;
    private int barHeight = 20;
    private int barExtent;
    private int iconOffset;
    /**
     * True while the play and bet bar is slid in. togglePanel flips it, and paint uses it to leave
     * out the bet buttons and the five in-play buttons.
     */
    private boolean actionBarOpen = false;
    private Button choiceLeft;
    private Button choiceRight;
    private boolean choiceOpen;
    private int choiceY;
    private int choiceSlide;
    private int choiceHeight;
    private int choiceWidth;
    private int choiceMode;
    private int betSlide;
    private int betWidth = 80;
    private int betHeight = 20;
    private boolean betOpen = false;
    private int betY = 0;
    /**
     * The chip scroller. Keeps a visible-index list.
     */
    private boolean scrollPanelOpen = false;
    private boolean scrollOpening = false;
    private boolean scrollClosing = false;
    private int scrollIndex;
    /**
     * Selectable chip slots for moveSelection. refreshTiles refills it with 0 to 4, or makes it
     * empty when no tile passes the score check.
     */
    private int[] visibleIndices = new int[5];
    private int scrollCycle = 2;
    private int scrollStep = 0;
    private boolean scrollEmpty;
    /**
     * Chip amounts in ascending order; buildTiles creates one tile per entry and passes each
     * amount to setDepthFrame.
     */
    private int[] chipValues = {1, 5, 10, 50, 100, 500, 1000, 2000, 5000, 10000, 25000, 50000};
    /**
     * One tile per chip value; refreshTiles picks at most five of them, from firstVisible to
     * lastVisible, for drawing and hit tests.
     */
    private AnimatedSprite[] letterTiles;
    private Ramp scrollAnimation;
    /**
     * Tile y relative to the footer top, minus a third of the tile height, so the tiles stick up
     * over the footer and move with it.
     */
    private int tileOffsetY;
    private int tileLeftOffset = 0;
    private int tileStartX;
    /**
     * Highest tile index whose depth does not exceed score, or -1 when none does; paint and the
     * tap loop skip all tiles while it is negative.
     */
    private int lastVisible = 0;
    /**
     * lastVisible from the previous refresh; compared with scrollIndex so the selection can move
     * when the window shrinks.
     */
    private int prevLastVisible = 0;
    /**
     * First shown tile: lastVisible - 4, clamped to 0.
     */
    private int firstVisible = 0;
    /**
     * How many tiles are shown: 5, or lastVisible + 1 when that is smaller. It drives the
     * centering offset in refreshTiles.
     */
    private int visibleCount = 5;
    private int blockY;
    private int stageWidth;
    private int buttonHeight = 20;
    /**
     * Distance the in-play buttons travel in slideIn and slideOut: the widest action label plus
     * innerPad and tightPad.
     */
    private int buttonSlide;
    private Button insuranceLeft;
    private Button insuranceRight;
    private boolean insuranceOpen;
    private int insuranceY;
    private int insuranceSlide;
    private int insuranceHeight;
    private int insuranceWidth;
    private Button offerLeft;
    private Button offerRight;
    private boolean offerOpen;
    private int offerY;
    private int offerSlide;
    private int offerHeight;
    private int offerWidth;
    /**
     * Hand value labels.
     */
    private int topHeight;
    private int topWidth;
    private int topSpacing;
    private String topText = "";
    private Button topLabel;
    private boolean topEnabled;
    private String bottomText = "";
    private Button bottomLabel;
    private boolean bottomEnabled;
    private String leftText = "";
    private Button leftLabel;
    private String rightText = "";
    private Button rightLabel;
    private boolean sideEnabled;
    private int midHeight;
    private int midWidth;
    private int midSpacing;
    private String midText = "";
    private Button midLabel;
    private boolean midEnabled;
    private String scoreText = "";
    private Button scoreLabel;
    private int scoreY;
    private int scoreWidth;
    private int scoreOffset;
    private boolean resultOpen;
    /**
     * Sum of payoutFor over both split hands; paint shows the falling bubble in a split result
     * only when this is positive.
     */
    private int resultPoints = 0;
    private Image resultIcon;
    private AnchoredImage resultIconAnchor;
    private Ramp resultIconRamp;
    private Image rightResultIcon;
    private AnchoredImage rightResultAnchor;
    private Ramp rightResultRamp;
    /**
     * Result code of the last finishRound, which picks the bubbles paint shows on the result
     * screen; -1 means none.
     */
    private int resultType = -1;
    private AnchoredImage leftBubble;
    private AnchoredImage rightBubble;
    private Image resultBubbleImage;
    private AnchoredImage resultBubbleAnchor;
    private Ramp resultBubbleRamp;
    /**
     * Time left before the result screen moves on, in the same units as delta. It is reset to 2000
     * when it runs out and when a round is settled.
     */
    private int resultDelay = 2000;
    private boolean resultDelayActive = false;

    /**
     * Only stores the canvas; all assets and layout are created later, by the first update in
     * state 0.
     */
    public GameScreen(MainCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Loads the saved balance and puts the state machine back at the loading step, so the next
     * unpaused update reloads every asset.
     */
    public final void start() {
        ScoreStore.load();
        state = 0;
        subState = 0;
        score = ScoreStore.score;
    }

    /**
     * Stops MainCanvas.engine unless the screen is still in state 0.
     */
    public final void stop() {
        if (state != 0) {
            MainCanvas.engine.stop();
        }
    }

    /**
     * Freezes an active screen behind a question prompt: stops the engine, sets transitioning and
     * lays the prompt out between the soft keys. This replaces messageText, which is why
     * pointerPressed rebuilds the exit text when that panel was open.
     */
    public final void hide() {
        if (state != 0) {
            MainCanvas.engine.stop();
            this.transitioning = true;
            this.textSprite = GameAssets.sprites[7];
            this.textPanel = new TextWrapper(this.textFont);
            // The prompt is promptLabel plus a question mark; for selectedLevel 3 ("es") an
            // inverted question mark is also put in front.
            String prompt = new StringBuffer().append(this.promptLabel).append("?").toString();
            if (this.selectedLevel == 3) {
                prompt = new StringBuffer().append("\u00bf").append(this.promptLabel).append("?").toString();
            }
            // Width of the gap between the two soft keys. Example on a 240 px screen with 40 px
            // panel sprites: leftPanel.x is 35 and rightPanel.x is 205, so width = 205 - 40 - 35 -
            // 40 = 90.
            int width = this.rightPanel.x - this.rightPanel.width - this.leftPanel.x - this.leftPanel.width;
            this.messageText = new FramedText(centerX, centerY, width);
            this.messageText.wrapText(this.textPanel, prompt, this.textFont);
            // This prompt is laid out with twice margin as padding, while the other prompts here
            // pass 0.
            this.messageText.layout(this.margin << 1);
        }
    }

    /**
     * While the action bar is open (state 2, sub-state 4), the requested sub-state is ignored:
     * savedSubState is restored and splashTimer is left alone. Any other call sets both values and
     * reloads the splash timer to 1000.
     */
    public final void setState(int newState, int newSubState) {
        if (state == 2 && subState == 4) {
            state = newState;
            subState = savedSubState;
            return;
        }
        state = newState;
        subState = newSubState;
        splashTimer = 1000;
    }

    /**
     * Switches GameAssets to the chosen language, loads string map 0 and copies its entries into
     * the label fields. It must run after selectedLevel is set and before any layout that measures
     * these strings, since button widths come from their pixel widths.
     */
    private void loadTexts() {
        GameAssets.setLanguage(languageCodes[selectedLevel]);
        GameAssets.loadMap(0);
        menuTextLeft = GameAssets.maps[0].getString(5);
        menuTextRight = GameAssets.maps[0].getString(6);
        startLabel = GameAssets.maps[0].getString(17);
        startLabelAlt = GameAssets.maps[0].getString(16);
        currentPlayLabel = startLabel;
        GameAssets.maps[0].getString(2);
        menuLabelA = GameAssets.maps[0].getString(10);
        menuLabelC = GameAssets.maps[0].getString(12);
        menuLabelB = GameAssets.maps[0].getString(11);
        GameAssets.maps[0].getString(11);
        betLabelB = GameAssets.maps[0].getString(13);
        doubleLabelA = GameAssets.maps[0].getString(22);
        doubleLabelB = GameAssets.maps[0].getString(21);
        hitText = GameAssets.maps[0].getString(24);
        doubleText = GameAssets.maps[0].getString(23);
        standText = GameAssets.maps[0].getString(26);
        finishText = GameAssets.maps[0].getString(27);
        splitText = GameAssets.maps[0].getString(25);
        leftHint = GameAssets.maps[0].getString(3);
        rightHint = GameAssets.maps[0].getString(4);
        // The info page text joins two map entries with a blank line between them.
        infoText = new StringBuffer().append(GameAssets.maps[0].getString(9)).append("\n\n").append(GameAssets.maps[0].getString(7)).toString();
        GameAssets.maps[0].getString(12);
        menuMessage = GameAssets.maps[0].getString(14);
        sideMessage = GameAssets.maps[0].getString(20);
        promptLabel = GameAssets.maps[0].getString(16);
        roundMessage = GameAssets.maps[0].getString(28);
        resultMessage = new StringBuffer().append(GameAssets.maps[0].getString(18)).append("\n").append(GameAssets.maps[0].getString(19)).toString();
        // The version line is a map entry, a space and the app's MIDlet-Version property in upper
        // case.
        versionLabel = new StringBuffer().append(GameAssets.maps[0].getString(15)).append(" ").append(((MIDlet) X.instance).getAppProperty("MIDlet-Version").toUpperCase()).toString();
    }

    /**
     * Advances one tick and then repaints; a paused or transitioning tick returns before the
     * repaint. State 0 runs the loading steps, state 2 drives the footer slide, the table and the
     * result delay, and the switch after the labelled block moves the menu.
     */
    public final void update(long delta) {
        if (canvas.isPaused()) {
            return;
        }
        if (this.transitioning) {
            return;
        }
        // Labelled block, so state 2 and unknown states can skip the menu animation below with
        // break dispatch, while states 0 and 1 fall through to it.
        dispatch: {
            switch (state) {
                case 0:
                    switch (subState) {
                        case 0:
                            {

                                // First loading tick: fonts, UI images and sprites are fetched by
                                // index and kept in fields, then every layout metric is derived
                                // from the screen size. Example for 240x320: unitPad 10, rowHeight
                                // 20, lineGap 29, gap 80, margin 10, sidePad 30, minWidth 48.
                                GameAssets.loadFonts(new int[]{0, 1, 2, 3, 4});
                                this.textFont = GameAssets.fonts[0];
                                this.menuFont = GameAssets.fonts[1];
                                this.panelFont = GameAssets.fonts[2];
                                this.hintFont = GameAssets.fonts[3];
                                this.labelFont = GameAssets.fonts[4];
                                GameAssets.loadUiImages(new int[]{1, 2, 3, 4, 5, 6, 7, 9, 8, 10, 11, 13, 12, 14, 15, 16, 17, 18, 19, 20});
                                this.titleImage = GameAssets.uiImages[1];
                                this.backgroundImage = GameAssets.uiImages[4];
                                this.backgroundImageAlt = GameAssets.uiImages[5];
                                this.boardImage = GameAssets.uiImages[3];
                                this.characterImage = GameAssets.uiImages[2];
                                this.footerBarImage = GameAssets.uiImages[6];
                                this.footerImage = GameAssets.uiImages[7];
                                this.bubbleImage = GameAssets.uiImages[8];
                                this.scoreIcon = GameAssets.uiImages[9];
                                this.buttonImage = GameAssets.uiImages[10];
                                this.buttonImagePressed = GameAssets.uiImages[11];
                                this.rightBubbleImage = GameAssets.uiImages[14];
                                this.leftBubbleImage = GameAssets.uiImages[15];
                                // The two side bubbles for the result screen are created once here
                                // and only repositioned for each result.
                                this.leftBubble = new AnchoredImage(this.leftBubbleImage);
                                this.rightBubble = new AnchoredImage(this.rightBubbleImage);

                                GameAssets.loadSprites(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13});
                                this.levelSprite = GameAssets.sprites[0];
                                this.tileSprite = GameAssets.sprites[10];
                                this.panelSprite = GameAssets.sprites[1];
                                this.buttonSprite = GameAssets.sprites[6];
                                this.bubbleSpriteA = GameAssets.sprites[2];
                                this.bubbleSpriteB = GameAssets.sprites[3];
                                this.bubbleSpriteC = GameAssets.sprites[4];
                                this.bubbleSpriteD = GameAssets.sprites[5];
                                this.textSprite = GameAssets.sprites[7];
                                this.labelSprite = GameAssets.sprites[13];
                                this.extraSprite = GameAssets.sprites[8];
                                // Centers are set before any of the layout below, which uses them.
                                centerX = MainCanvas.screenWidth >> 1;
                                centerY = MainCanvas.screenHeight >> 1;
                                this.unitPad = MainCanvas.screenHeight / 32;
                                this.rowHeight = MainCanvas.screenHeight / 16;
                                this.lineGap = MainCanvas.screenHeight / 11;
                                this.gap = MainCanvas.screenHeight / 4;
                                this.margin = MainCanvas.screenWidth / 24;
                                this.sidePad = MainCanvas.screenWidth / 8;
                                this.minWidth = MainCanvas.screenWidth / 5;
                                this.titleAnchor = new AnchoredImage(this.titleImage);
                                this.backgroundAnchor = new AnchoredImage(this.backgroundImage);
                                this.boardAnchor = new AnchoredImage(centerX, this.boardImage);
                                this.boardAnchor.setTop(this.rowHeight);
                                this.characterAnchor = new AnchoredImage(this.characterImage);
                                this.footerBarAnchor = new AnchoredImage(this.footerBarImage);
                                // The footer bar sits flush with the bottom of the screen.
                                this.footerBarAnchor.setTop(MainCanvas.screenHeight - this.footerBarImage.getHeight());
                                float ratio;
                                // Footer placement depends on its height relative to the bar. A
                                // ratio from 3.0 to 4.2 puts a quarter of the footer below the
                                // screen, above 4.2 a third, below 3.0 none. Example: footer 60
                                // and bar 18 give 3.33, so top = 320 - 60 + 15 = 275. Because the
                                // first test already covers up to 4.2, the middle branch applies
                                // only above 4.2.
                                if ((ratio = (float) this.footerImage.getHeight() / this.footerBarImage.getHeight()) >= 3.0F && ratio <= 4.2F) {
                                    this.footerAnchor = new AnchoredImage(this.footerImage);
                                    this.footerAnchor.setTop(MainCanvas.screenHeight - this.footerImage.getHeight() + this.footerImage.getHeight() / 4);
                                } else if (ratio > 4.0F) {
                                    this.footerAnchor = new AnchoredImage(this.footerImage);
                                    this.footerAnchor.setTop(MainCanvas.screenHeight - this.footerImage.getHeight() + this.footerImage.getHeight() / 3);
                                } else {
                                    this.footerAnchor = new AnchoredImage(this.footerImage);
                                    this.footerAnchor.setTop(MainCanvas.screenHeight - this.footerImage.getHeight());
                                }
                                this.leftBubbleAnchor = new AnchoredImage(this.bubbleImage);
                                this.rightBubbleAnchor = new AnchoredImage(this.bubbleImage);
                                int pad = MainCanvas.screenWidth / 16;
                                // Soft keys sit 15 px above the bottom edge; their x is half a
                                // panel sprite plus screenWidth / 16 in from each side, and both
                                // take panelSprite's size.
                                this.leftPanel = new Button((this.panelSprite.getWidth() >> 1) + pad, MainCanvas.screenHeight - (this.panelSprite.getHeight() >> 1) - 15, this.panelSprite.getWidth(), this.panelSprite.getHeight());
                                this.rightPanel = new Button(MainCanvas.screenWidth - (this.panelSprite.getWidth() >> 1) - pad, MainCanvas.screenHeight - (this.panelSprite.getHeight() >> 1) - 15, this.panelSprite.getWidth(), this.panelSprite.getHeight());
                                this.selectedLevel = 0;
                                // Texts are loaded in the first language now so the grid and soft
                                // keys have strings before the player chooses.
                                this.loadTexts();
                                this.levelButtons = new Rect[6];
                                int col = 0;
                                int row = 0;
                                int gapX = MainCanvas.screenWidth / 12;
                                int gapY = MainCanvas.screenHeight / 20;
                                // Two columns by three rows, centered on the screen. Example:
                                // 64x40 sprite, gapX 20 and gapY 16 give blockW 148, blockH 152
                                // and origin (46, 84).
                                int blockW = (this.levelSprite.getWidth() << 1) + gapX;
                                int blockH = this.levelSprite.getHeight() * 3 + (gapY << 1);
                                int originX = centerX - (blockW >> 1);
                                int originY = centerY - (blockH >> 1);
                                // Fills column by column: k 0 to 2 go down the first column, then
                                // row wraps to 0 and col becomes 1. In the example, k 4 lands at
                                // (46 + 84, 84 + 56) = (130, 140).
                                for (int k = 0; k < 6; k++) {
                                    this.levelButtons[k] = new Rect(originX + (gapX + this.levelSprite.getWidth()) * col, originY + (gapY + this.levelSprite.getHeight()) * row, this.levelSprite.getWidth(), this.levelSprite.getHeight());
                                    if (++row == 3) {
                                        row = 0;
                                        col++;
                                    }
                                }
                                // Moves on to the title; the next tick reloads the timer and
                                // enters sub-state 2.
                                this.setState(0, 1);
                                break;
                            }
                        case 1:
                            this.splashTimer = 1000;
                            this.setState(0, 2);
                            break;
                        case 2:
                            // Counts splashTimer down by delta while the title shows; once it is 0
                            // or below, the language grid (sub-state 3) follows. With 50 per tick,
                            // that is after 20 ticks.
                            if (this.splashTimer > 0) {
                                this.splashTimer = (int) (this.splashTimer - delta);
                            } else {
                                this.setState(0, 3);
                            }
                            break;
                        // Runs after a language is picked: builds the menu, drops the
                        // language-grid sprites, creates and starts the table, builds the play
                        // bar, then enters the main menu.
                        case 5:
                            this.layoutMenu();
                            GameAssets.releaseSprites(new int[]{0, 1});
                            // The language grid is not drawn after state 0, so its sprite
                            // reference is cleared before asking for a collection.
                            this.levelSprite = null;
                            System.gc();
                            this.blackjackTable = new BlackjackTable(this);
                            this.blackjackTable.start();
                            this.startPlay();
                            this.setState(1, 0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    break;
                case 2:
                    switch (subState) {
                        case 0:
                            // During betting only the footer slide moves; the table is first
                            // updated in sub-state 1.
                            this.updateScroll();
                            break;
                        case 1:
                            this.updateScroll();
                            this.blackjackTable.update(delta);
                            break;
                        case 2:
                            this.updateScroll();
                            this.blackjackTable.update(delta);
                            break;
                        case 3:
                            // The result screen waits for resultDelay, then either offers a
                            // restart when the balance is spent or starts the next round through
                            // showResult. The delay is reloaded first so the next result gets a
                            // full wait.
                            if (this.resultDelayActive) {
                                this.resultDelay = (int) (this.resultDelay - delta);
                                if (this.resultDelay <= 0) {
                                    this.resultDelay = 2000;
                                    this.resultDelayActive = false;
                                    if (this.score <= 0) {
                                        // Out of money: offer to start over.
                                        this.textSprite = GameAssets.sprites[7];
                                        this.textPanel = new TextWrapper(this.textFont);
                                        int width = this.rightPanel.x - this.rightPanel.width - this.leftPanel.x - this.leftPanel.width;
                                        this.messageText = new FramedText(centerX, centerY, width);
                                        this.messageText.wrapText(this.textPanel, this.resultMessage, this.textFont);
                                        this.messageText.layout(0);
                                        // Offer buttons sit one row below the message. Width is
                                        // the wider hint but at least minWidth, and height is at
                                        // least one text line plus 2.
                                        this.offerY = this.messageText.bottomEdge() + this.rowHeight;
                                        this.offerHeight = this.rowHeight;
                                        this.offerWidth = maxOf2(this.panelFont.stringWidth(this.leftHint.toCharArray()), this.panelFont.stringWidth(this.rightHint.toCharArray()));
                                        if (this.offerWidth < this.minWidth) {
                                            this.offerWidth = this.minWidth;
                                        }
                                        if (this.offerHeight <= this.panelFont.getLineHeight()) {
                                            this.offerHeight = this.panelFont.getLineHeight() + 2;
                                        }
                                        // Both buttons start just past the left and right edges
                                        // and are pressed inward by offerSlide. Example: width 48
                                        // and tightPad 5 give a slide of 46, so on a 240 px screen
                                        // the left button goes from -24 to 22 and the right one
                                        // from 264 to 218.
                                        this.offerLeft = new Button(0 - (this.offerWidth >> 1), this.offerY, this.offerWidth, this.offerHeight);
                                        this.offerLeft.setLabel(0, this.leftHint);
                                        this.offerRight = new Button(MainCanvas.screenWidth + (this.offerWidth >> 1), this.offerY, this.offerWidth, this.offerHeight);
                                        this.offerRight.setLabel(1, this.rightHint);
                                        this.offerLeft.setLabelAlign(8, -this.tightPad);
                                        this.offerRight.setLabelAlign(4, this.tightPad);
                                        this.offerOpen = true;
                                        this.cursorMode = 1;
                                        this.offerSlide = this.offerWidth - (this.tightPad >> 1);
                                        this.offerLeft.press(this.offerLeft.x + this.offerSlide, this.margin);
                                        this.offerRight.press(this.offerRight.x - this.offerSlide, -this.margin);
                                    } else {
                                        this.showResult();
                                    }
                                }
                            }
                            break;
                        case 4:
                            // With the action bar open the footer slide keeps running, but the
                            // table is not updated.
                            this.updateScroll();
                            break;
                        default:
                            break;
                    }
                    break dispatch;
                default:
                    break dispatch;
            }
            // Menu animation for states 0 and 1. It acts in the main menu (state 1, sub-state 0),
            // including the tick on which the build step switches into it: the board slides down
            // by menuStep until it rests at centerY - menuOffset, and each button's x follows its
            // tween.
            switch (subState) {
                case 0:

                    if (this.boardAnchor.y < centerY - this.menuOffset) {
                        this.boardAnchor.y += this.menuStep;
                    } else {
                        this.boardAnchor.y = centerY - this.menuOffset;
                    }
                    this.menuTweenA.advance();
                    this.menuTweenB.advance();
                    this.menuTweenC.advance();
                    this.menuButtonA.x = this.menuTweenA.value;
                    this.menuButtonB.x = this.menuTweenB.value;
                    this.menuButtonC.x = this.menuTweenC.value;
                    break;
                default:
                    break;
            }
        }
        ((Canvas) canvas).repaint();
    }

    /**
     * Draws the current state from back to front; the order of calls in each case decides what
     * covers what. After the state switch, the prompt from hide is drawn on top of everything.
     */
    public final void paint(Graphics graphics) {
        switch (state) {
            case 0:
                switch (subState) {
                    case 2:
                        this.titleAnchor.draw(graphics, this.titleImage);
                        break;
                    case 3:
                        // Language grid: sprite frame i is drawn with its top-left corner at
                        // levelButtons[i].
                        this.backgroundAnchor.draw(graphics, this.backgroundImage);
                        for (int i = 0; i < 6; i++) {
                            this.levelSprite.setFrame(i);
                            this.levelSprite.setPosition(this.levelButtons[i].x, this.levelButtons[i].y);
                            this.levelSprite.paint(graphics);
                        }
                        break;
                    case 4:
                        this.backgroundAnchor.draw(graphics, this.backgroundImage);
                        this.messageText.draw(graphics, this.textSprite, this.textFont);
                        this.leftPanel.drawSprite(graphics, this.panelSprite, 1);
                        this.rightPanel.drawSprite(graphics, this.panelSprite, 2);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (subState) {
                    case 0:
                        this.backgroundAnchor.draw(graphics, this.backgroundImage);
                        this.boardAnchor.draw(graphics, this.boardImage);
                        // The menu and its footer are drawn only while neither the exit panel nor
                        // the hide prompt is up; with the panel open, its message and both soft
                        // keys replace them.
                        if (!this.panelOpen && !this.transitioning) {
                            this.drawMenuButtons(graphics);
                            this.footerAnchor.draw(graphics, this.footerImage);
                            this.footerBarAnchor.draw(graphics, this.footerBarImage);
                            this.rightPanel.drawSprite(graphics, this.panelSprite, 6);
                        }
                        if (this.panelOpen) {
                            if (!transitioning) {
                                this.messageText.draw(graphics, this.textSprite, this.textFont);
                                this.footerAnchor.draw(graphics, this.footerImage);
                                this.footerBarAnchor.draw(graphics, this.footerBarImage);
                                this.leftPanel.drawSprite(graphics, this.panelSprite, 1);
                                this.rightPanel.drawSprite(graphics, this.panelSprite, 2);
                            }
                        }
                        break;
                    case 1:
                        if (!transitioning) {
                            this.backgroundAnchor.draw(graphics, this.backgroundImage);
                            this.frameBox.draw(graphics, this.textSprite);
                            if (this.scrollText != null) {
                                this.scrollText.draw(graphics, this.hintFont);
                            }
                            this.drawSideBubbles(graphics);
                            this.drawMenuButtons(graphics);
                            this.footerAnchor.draw(graphics, this.footerImage);
                            this.footerBarAnchor.draw(graphics, this.footerBarImage);
                            this.rightPanel.drawSprite(graphics, this.panelSprite, 0);
                        }
                        break;
                    case 2:
                        if (!transitioning) {
                            this.backgroundAnchor.draw(graphics, this.backgroundImage);
                            this.frameBox.draw(graphics, this.textSprite);
                            this.characterAnchor.draw(graphics, this.characterImage);
                            this.textLabel.paint(graphics, this.textFont);
                            this.drawSideBubbles(graphics);
                            this.drawMenuButtons(graphics);
                            this.footerAnchor.draw(graphics, this.footerImage);
                            this.footerBarAnchor.draw(graphics, this.footerBarImage);
                            this.rightPanel.drawSprite(graphics, this.panelSprite, 0);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                // Every play sub-state shares the alternate background.
                this.backgroundAnchor.draw(graphics, this.backgroundImageAlt);
                switch (subState) {
                    case 0:
                        // Betting calls the table's paint before paintChips, while sub-states 1 to
                        // 3 call them the other way round, so the stacking differs.
                        this.blackjackTable.paint(graphics);
                        this.blackjackTable.paintChips(graphics);
                        this.paintTiles(graphics);
                        this.paintScoreText(graphics);
                        this.paintTexts(graphics);
                        this.paintActionBar(graphics);
                        break;
                    case 1:
                        this.blackjackTable.paintChips(graphics);
                        this.blackjackTable.paint(graphics);
                        this.paintTiles(graphics);
                        this.paintScoreText(graphics);
                        this.paintTexts(graphics);
                        this.paintActionBar(graphics);
                        break;
                    case 2:
                        this.blackjackTable.paintChips(graphics);
                        this.blackjackTable.paint(graphics);
                        this.paintTiles(graphics);
                        this.paintScoreText(graphics);
                        this.paintTexts(graphics);
                        this.paintBubbleButtons(graphics);
                        this.paintActionBar(graphics);
                        // The insurance prompt is drawn last in this case so it covers the table
                        // and buttons; updateDrag runs on both buttons each paint before they are
                        // drawn.
                        if (!transitioning && this.insuranceOpen) {
                            this.messageText.draw(graphics, this.textSprite, this.textFont);
                            this.insuranceLeft.updateDrag();
                            this.insuranceRight.updateDrag();
                            this.insuranceLeft.drawLabel(graphics, this.buttonSprite, this.panelFont);
                            this.insuranceRight.drawLabel(graphics, this.buttonSprite, this.panelFont);
                        }
                        break;
                    case 3:
                        this.blackjackTable.paintChips(graphics);
                        this.blackjackTable.paint(graphics);
                        this.paintTiles(graphics);
                        this.paintScoreText(graphics);
                        this.paintTexts(graphics);
                        // Single-hand result: the result image falls along resultBubbleRamp. Type
                        // 0 moves both side bubbles with it, type 1 only the right one, and other
                        // types just the image.
                        if (!this.resultOpen && this.resultType != -1) {
                            if (this.resultType == 0) {
                                this.rightBubble.y = this.resultBubbleRamp.next();
                                this.leftBubble.y = this.rightBubble.y;
                                this.resultBubbleAnchor.y = this.rightBubble.y;
                                this.rightBubble.draw(graphics, this.rightBubbleImage);
                                this.leftBubble.draw(graphics, this.leftBubbleImage);
                                this.resultBubbleAnchor.draw(graphics, this.resultBubbleImage);
                            } else if (this.resultType == 1) {
                                this.rightBubble.y = this.resultBubbleRamp.next();
                                this.resultBubbleAnchor.y = this.rightBubble.y;
                                this.rightBubble.draw(graphics, this.rightBubbleImage);
                                this.resultBubbleAnchor.draw(graphics, this.resultBubbleImage);
                            } else {
                                this.resultBubbleAnchor.y = this.resultBubbleRamp.next();
                                this.resultBubbleAnchor.draw(graphics, this.resultBubbleImage);
                            }
                        }
                        // Split result: the bubble is shown only when the hands paid something,
                        // while the two hand icons slide in from opposite edges along their own
                        // ramps.
                        if (this.resultOpen) {
                            if (this.resultPoints > 0) {
                                this.rightBubble.y = this.resultBubbleRamp.next();
                                this.resultBubbleAnchor.y = this.rightBubble.y;
                                this.rightBubble.draw(graphics, this.rightBubbleImage);
                                this.resultBubbleAnchor.draw(graphics, this.resultBubbleImage);
                            }
                            this.resultIconAnchor.x = this.resultIconRamp.next();
                            this.resultIconAnchor.draw(graphics, this.resultIcon);
                            this.rightResultAnchor.x = this.rightResultRamp.next();
                            this.rightResultAnchor.draw(graphics, this.rightResultIcon);
                        }
                        this.paintBubbleButtons(graphics);
                        // The restart offer is drawn over the result once the delay has run out
                        // with no balance left.
                        if (!transitioning && this.offerOpen) {
                            this.messageText.draw(graphics, this.textSprite, this.textFont);
                            this.offerLeft.updateDrag();
                            this.offerRight.updateDrag();
                            this.offerLeft.drawLabel(graphics, this.buttonSprite, this.panelFont);
                            this.offerRight.drawLabel(graphics, this.buttonSprite, this.panelFont);
                        }
                        break;
                    case 4:
                        this.blackjackTable.paint(graphics);
                        this.blackjackTable.paintChips(graphics);
                        this.paintTiles(graphics);
                        this.paintScoreText(graphics);
                        this.paintTexts(graphics);
                        this.paintActionBar(graphics);
                        break;
                    default:
                        break;
                }
                // With the action bar open, a visible confirm prompt replaces the bar; the break
                // leaves the state switch so the bar is not drawn, but the hide overlay below
                // still runs.
                if (this.actionBarOpen) {
                    if (this.choiceOpen) {
                        if (!transitioning) {
                            this.messageText.draw(graphics, this.textSprite, this.hintFont);
                            this.choiceLeft.updateDrag();
                            this.choiceRight.updateDrag();
                            this.choiceLeft.drawLabel(graphics, this.buttonSprite, this.panelFont);
                            this.choiceRight.drawLabel(graphics, this.buttonSprite, this.panelFont);
                        }
                        break;
                    }
                    this.paintActionBar(graphics);
                }
                break;
            default:
                break;
        }
        // Drawn last so the hide prompt covers whatever the state drew.
        if (this.transitioning) {
            this.backgroundAnchor.draw(graphics, this.backgroundImage);
            this.boardAnchor.draw(graphics, this.boardImage);
            this.messageText.draw(graphics, this.textSprite, this.textFont);
            this.leftPanel.drawSprite(graphics, this.panelSprite, 1);
        }
    }

    /**
     * Builds the three menu buttons and their entry tweens and puts the board above the top edge,
     * where update starts sliding it down. Button width is the widest menu string plus 2 *
     * tightPad, and rows start half a board height below the board's resting y. Example on a 320
     * px screen with a 100 px board: menuOffset 94, gapA 32, gapB 26, rows at 142, 174 and 206.
     */
    private void layoutMenu() {
        this.menuOffset = (int) (MainCanvas.screenHeight / 3.4F);
        this.boardAnchor.setPosition(centerX, -this.boardAnchor.height);
        this.menuStep = this.rowHeight;
        int textW = maxOf2(menuFont.stringWidth(menuTextLeft.toCharArray()), menuFont.stringWidth(menuTextRight.toCharArray()));
        int gapA = MainCanvas.screenHeight / 10;
        int btnW = maxOf4(menuFont.stringWidth(menuLabelA.toCharArray()), menuFont.stringWidth(menuLabelB.toCharArray()), textW, menuFont.stringWidth(menuLabelC.toCharArray())) + (this.tightPad << 1);
        int gapB = MainCanvas.screenHeight / 12;
        int startY = centerY - this.menuOffset + (this.boardAnchor.height >> 1);
        this.menuTweenA = new PingPongTween();
        this.menuTweenB = new PingPongTween();
        this.menuTweenC = new PingPongTween();
        this.menuButtonA = new Button(centerX, startY + gapB + 0, btnW, gapB);
        this.menuButtonB = new Button(centerX, startY + gapB + gapA, btnW, gapB);
        this.menuButtonC = new Button(centerX, startY + gapB + (gapA << 1), btnW, gapB);
        this.menuButtonA.setLabel(0, this.menuLabelA);
        this.menuButtonB.setLabel(1, this.menuLabelB);
        this.menuButtonC.setLabel(2, this.menuLabelC);
        this.cursorMode = 0;
        // Tween A brings the first button in from the right edge with step -20; B and C come from
        // left of the screen with step +20.
        this.menuTweenA.setOneWay(MainCanvas.screenWidth, this.menuButtonA.x, -20);
        this.menuTweenB.setOneWay(-this.menuButtonB.width, this.menuButtonB.x, 20);
        this.menuTweenC.setOneWay(-this.menuButtonC.width, this.menuButtonC.x, 20);
        this.menuTweenA.play(false);
        this.menuTweenB.play(false);
        this.menuTweenC.play(false);
        this.setState(1, 0);
    }

    /**
     * Returns to the main menu from a side page, a restart or a confirmed choice. It recomputes
     * the buttons from menuOffset and the board size without moving the board, replays the entry
     * tweens and resets the side-bubble tweens if a side page created them; menuOffset must
     * already be set by layoutMenu.
     */
    private void relayoutMenu() {
        this.setState(1, 0);
        this.cursorMode = 0;
        int textW = maxOf2(menuFont.stringWidth(menuTextLeft.toCharArray()), menuFont.stringWidth(menuTextRight.toCharArray()));
        int gapA = MainCanvas.screenHeight / 10;
        int btnW = maxOf4(menuFont.stringWidth(menuLabelA.toCharArray()), menuFont.stringWidth(menuLabelB.toCharArray()), textW, menuFont.stringWidth(menuLabelC.toCharArray())) + (this.tightPad << 1);
        int gapB = MainCanvas.screenHeight / 12;
        int startY = centerY - this.menuOffset + (this.boardAnchor.height >> 1);
        this.menuTweenA = new PingPongTween();
        this.menuTweenB = new PingPongTween();
        this.menuTweenC = new PingPongTween();
        this.menuButtonA = new Button(centerX, startY + gapB + 0, btnW, gapB);
        this.menuButtonB = new Button(centerX, startY + gapB + gapA, btnW, gapB);
        this.menuButtonC = new Button(centerX, startY + gapB + (gapA << 1), btnW, gapB);
        this.menuButtonA.setLabel(0, this.menuLabelA);
        this.menuButtonB.setLabel(1, this.menuLabelB);
        this.menuButtonC.setLabel(2, this.menuLabelC);
        this.cursorMode = 0;
        this.menuTweenA.setOneWay(MainCanvas.screenWidth, this.menuButtonA.x, -20);
        this.menuTweenB.setOneWay(-this.menuButtonB.width, this.menuButtonB.x, 20);
        this.menuTweenC.setOneWay(-this.menuButtonC.width, this.menuButtonC.x, 20);
        this.menuTweenA.play(false);
        this.menuTweenB.play(false);
        this.menuTweenC.play(false);
        if (this.sideTweenLeft != null && this.sideTweenRight != null) {
            this.sideTweenLeft.reset();
            this.sideTweenRight.reset();
        }
    }

    /**
     * Reverse of the entry tweens: from each button's current x, A leaves toward the right edge
     * and B and C toward the left. Used when a side page opens.
     */
    private void resetMenuLayout() {
        this.menuTweenA = new PingPongTween();
        this.menuTweenB = new PingPongTween();
        this.menuTweenC = new PingPongTween();
        this.menuTweenA.setOneWay(this.menuButtonA.x, MainCanvas.screenWidth, 20);
        this.menuTweenB.setOneWay(this.menuButtonB.x, -this.menuButtonB.width, -20);
        this.menuTweenC.setOneWay(this.menuButtonC.x, -this.menuButtonC.width, -20);
        this.menuTweenA.play(false);
        this.menuTweenB.play(false);
        this.menuTweenC.play(false);
    }

    /**
     * Advances every tween once per paint and copies its value into the button's x before drawing,
     * so the buttons also move in sub-states where update does not animate them.
     */
    private void drawMenuButtons(Graphics graphics) {
        this.menuTweenA.advance();
        this.menuTweenB.advance();
        this.menuTweenC.advance();
        this.menuButtonA.x = this.menuTweenA.value;
        this.menuButtonB.x = this.menuTweenB.value;
        this.menuButtonC.x = this.menuTweenC.value;
        this.menuButtonA.drawLabel(graphics, this.buttonSprite, this.menuFont);
        this.menuButtonB.drawLabel(graphics, this.buttonSprite, this.menuFont);
        this.menuButtonC.drawLabel(graphics, this.buttonSprite, this.menuFont);
    }

    /**
     * Shows the exit question: menuMessage laid out between the soft keys at the screen center.
     * pointerPressed then treats the left key as quit and the right key as cancel.
     */
    private void openPanel() {
        this.panelOpen = true;
        this.textSprite = GameAssets.sprites[7];
        this.textPanel = new TextWrapper(this.textFont);
        int width = this.rightPanel.x - this.rightPanel.width - this.leftPanel.x - this.leftPanel.width;
        this.messageText = new FramedText(centerX, centerY, width);
        this.messageText.wrapText(this.textPanel, this.menuMessage, this.textFont);
        this.messageText.layout(0);
    }

    /**
     * Heading for the info and version pages, spanning both soft keys and placed rowHeight +
     * lineGap from the top. Two bubble images sit 5 px inside its edges and get looping tweens
     * with opposite signs: -10 and -1 on the left, 10 and 1 on the right.
     */
    private void openSidePage(String text) {
        this.textPanel = new TextWrapper(this.menuFont);
        int width = this.rightPanel.x - this.leftPanel.x;
        this.sideText = new FramedText(centerX, this.rowHeight + this.lineGap, width);
        this.sideText.wrapText(this.textPanel, text, this.menuFont);
        this.sideText.layout(this.menuFont.getLineHeight());
        this.leftBubbleAnchor.setPosition(this.sideText.leftEdge() + 5, this.sideText.centerY);
        this.rightBubbleAnchor.setPosition(this.sideText.rightEdge() - 5, this.sideText.centerY);
        this.sideTweenLeft = new PingPongTween();
        this.sideTweenLeft.setPingPong(this.leftBubbleAnchor.x, -10, -1);
        this.sideTweenLeft.play(true);
        this.sideTweenRight = new PingPongTween();
        this.sideTweenRight.setPingPong(this.rightBubbleAnchor.x, 10, 1);
        this.sideTweenRight.play(true);
    }

    /**
     * Called from paint only in sub-states 1 and 2, after openSidePage has created both tweens.
     */
    private void drawSideBubbles(Graphics graphics) {
        this.sideTweenLeft.advance();
        this.sideTweenRight.advance();
        this.leftBubbleAnchor.x = this.sideTweenLeft.value;
        this.rightBubbleAnchor.x = this.sideTweenRight.value;
        this.leftBubbleAnchor.draw(graphics, this.bubbleImage);
        this.rightBubbleAnchor.draw(graphics, this.bubbleImage);
        this.sideText.draw(graphics, this.textSprite, this.menuFont);
    }

    /**
     * Builds the play and bet bar. Both buttons share one width: the widest of the menu texts,
     * both start labels and the bet label, plus padding and the icon. Example with widest label
     * 70, margin 10, tightPad 5 and a 16 px icon: barExtent 101, iconOffset 21, barWidth 106, so
     * play starts at x -32 and bet at -55.
     */
    private void startPlay() {
        this.actionBarOpen = false;
        this.barHeight = this.rowHeight;
        this.innerPad = this.margin;
        // actionBarOpen was just cleared, so this always picks startLabel.
        if (this.actionBarOpen) {
            this.currentPlayLabel = this.startLabelAlt;
        } else {
            this.currentPlayLabel = this.startLabel;
        }
        int menuW = maxOf2(this.panelFont.stringWidth(this.menuTextLeft.toCharArray()), this.panelFont.stringWidth(this.menuTextRight.toCharArray()));
        int startW = maxOf2(this.panelFont.stringWidth(this.startLabel.toCharArray()), this.panelFont.stringWidth(this.startLabelAlt.toCharArray()));
        this.labelY = this.lineGap;
        this.barHeight = this.rowHeight;
        // The bar grows to fit the font: rowHeight 20 with a 17 px line gives a height of 21.
        if (this.panelFont.getLineHeight() > this.barHeight - 5) {
            this.barHeight = this.panelFont.getLineHeight() + 4;
        }
        this.barWidth = maxOf3(menuW, startW, this.panelFont.stringWidth(this.betLabelB.toCharArray()));
        this.barExtent = this.barWidth + this.innerPad + this.tightPad + this.buttonImagePressed.getWidth();
        this.iconOffset = this.tightPad + this.buttonImagePressed.getWidth();
        this.barWidth += this.innerPad + this.tightPad + this.iconOffset;
        this.playButton = new Button(this.iconOffset - (this.barWidth >> 1), this.labelY, this.barWidth, this.barHeight);
        this.playButton.setLabel(0, this.currentPlayLabel);
        this.labelY += this.lineGap;
        this.betButton = new Button(0 - (this.barWidth >> 1) - 2, this.labelY, this.barWidth, this.barHeight);
        this.betButton.setLabel(1, this.betLabelB);
        // The play label is pushed left past the icon, which is aligned just inside the edge.
        this.playButton.setLabelAlign(8, -(this.tightPad << 1) - this.buttonImagePressed.getWidth());
        this.playButton.setImageAlign(8, -this.tightPad);
        this.betButton.setLabelAlign(8, -this.tightPad);
    }

    /**
     * Opens or closes the play and bet bar. Opening saves the sub-state, enters sub-state 4 and
     * presses both buttons right by barExtent, play less iconOffset and 2; closing drags them back
     * by the same amounts. With the startPlay example both buttons end at x 46.
     */
    private void togglePanel() {
        if (this.actionBarOpen) {
            this.actionBarOpen = false;
            this.currentPlayLabel = this.startLabel;
            this.playButton.setLabel(0, this.currentPlayLabel);
            this.betButton.setLabel(1, this.betLabelB);
            this.playButton.drag(this.playButton.x - this.barExtent + this.iconOffset + 2, -this.margin);
            this.betButton.drag(this.betButton.x - this.barExtent, -this.margin);
            // Still in sub-state 4 here, so setState restores savedSubState in any case.
            this.setState(2, this.savedSubState);
            return;
        }
        // Saved before setState, because entering sub-state 4 would otherwise lose the sub-state
        // being left.
        this.savedSubState = this.subState;
        this.setState(2, 4);
        this.cursorMode = 0;
        this.actionBarOpen = true;
        this.currentPlayLabel = this.startLabelAlt;
        this.playButton.setLabel(0, this.currentPlayLabel);
        this.betButton.setLabel(1, this.betLabelB);
        this.playButton.press(this.playButton.x + this.barExtent - this.iconOffset - 2, this.margin);
        this.betButton.press(this.betButton.x + this.barExtent, this.margin);
    }

    /**
     * Skipped while the insurance or choice prompt is up. Otherwise bet is drawn with a border,
     * and play with the pressed icon while the bar is open or the normal icon while it is closed.
     */
    private void paintActionBar(Graphics graphics) {
        if (this.insuranceOpen) {
            return;
        }
        if (this.choiceOpen) {
            return;
        }
        this.playButton.updateDrag();
        this.betButton.updateDrag();
        this.betButton.drawLabelBorder(graphics, this.buttonSprite, this.panelFont);
        if (this.actionBarOpen) {
            this.playButton.drawLabelWithIcon(graphics, this.buttonSprite, this.panelFont, this.buttonImagePressed);
            return;
        }
        this.playButton.drawLabelWithIcon(graphics, this.buttonSprite, this.panelFont, this.buttonImage);
    }

    /**
     * Slides the choice buttons back out by the distance they came in and marks the prompt closed.
     */
    private void closePanel() {
        this.choiceLeft.drag(this.choiceLeft.x - this.choiceSlide, -this.margin);
        this.choiceRight.drag(this.choiceRight.x + this.choiceSlide, this.margin);
        this.choiceOpen = false;
    }

    /**
     * Toggles the chip footer. When it is open, this starts the closing slide down by a quarter of
     * the footer height and drags the bet buttons away. Otherwise it builds the bet buttons off
     * screen, resets a spent balance to 500 and saves it, rebuilds the tiles and score label, and
     * starts the opening slide upward with step -unitPad.
     */
    private void openScrollPanel() {
        if (this.scrollPanelOpen) {
            this.cursorMode = -2;
            this.scrollIndex = -2;
            this.scrollStep = -2;
            this.scrollClosing = true;
            this.scrollAnimation = new Ramp(this.footerAnchor.y, this.footerAnchor.y + this.footerAnchor.height / 4, this.unitPad);
            this.doubleButtonA.drag(this.doubleButtonA.x - this.betSlide, -this.margin);
            this.doubleButtonB.drag(this.doubleButtonB.x + this.betSlide, this.margin);
            return;
        }
        this.betOpen = false;
        this.scrollCycle = 2;
        // Bet button row: centerY + centerY / 3, e.g. 160 + 53 = 213.
        this.betY = centerY + centerY / 3;
        this.betHeight = this.rowHeight;
        this.betWidth = maxOf2(this.panelFont.stringWidth(this.doubleLabelA.toCharArray()), this.panelFont.stringWidth(this.doubleLabelB.toCharArray()));
        // betSlide uses the bare label width plus 2 * tightPad, taken before innerPad and tightPad
        // are added to the button width.
        this.betSlide = this.betWidth + (this.tightPad << 1);
        this.betWidth += this.innerPad + this.tightPad;
        this.doubleButtonA = new Button(0 - (this.betWidth >> 1) - 2, this.betY, this.betWidth, this.betHeight);
        this.doubleButtonA.setLabel(0, this.doubleLabelA);
        this.doubleButtonB = new Button(MainCanvas.screenWidth + (this.betWidth >> 1) + 2, this.betY, this.betWidth, this.betHeight);
        this.doubleButtonB.setLabel(1, this.doubleLabelB);
        this.doubleButtonA.setLabelAlign(8, -this.tightPad);
        this.doubleButtonB.setLabelAlign(4, this.tightPad);
        // Either the stored or the in-memory balance being 0 or less starts the player over with
        // 500.
        if (ScoreStore.score <= 0 || this.score <= 0) {
            this.score = 500;
            ScoreStore.score = this.score;
            ScoreStore.save();
        }
        this.buildTiles();

        this.scoreY = this.rowHeight;
        this.scoreWidth = this.minWidth;
        this.scoreText = new StringBuffer().append("").append(this.score).toString();
        this.scoreOffset = this.sidePad >> 1;
        this.scoreLabel = new Button(centerX, this.scoreY, this.scoreWidth, this.scoreY);
        // The label is fitted to the text with room for the icon: scoreOffset + icon width +
        // scoreOffset / 2, e.g. 15 + 16 + 7 = 38 with sidePad 30 and a 16 px icon.
        this.scoreLabel.setLabelAndFit(this.scoreText, this.textFont, this.scoreOffset + this.scoreIcon.getWidth() + (this.scoreOffset >> 1));
        this.scoreLabel.setLabelAlign(1, this.scoreOffset >> 1);
        this.scoreLabel.setImageAlign(4, this.scoreOffset >> 1);
        this.cursorMode = -2;
        this.scrollIndex = 0;
        this.scrollStep = 1;
        this.scrollPanelOpen = true;
        this.scrollOpening = true;
        this.scrollAnimation = new Ramp(this.footerAnchor.y, this.footerAnchor.y - this.footerAnchor.height / 4, -this.unitPad);
    }

    /**
     * Moves the footer one ramp value per tick and keeps every tile at footer y plus tileOffsetY.
     * When the ramp stops, one more value is taken so the final position is applied, then the flag
     * is cleared; closing also marks the panel closed. Each direction clears the other's flag, so
     * opening wins if both were set.
     */
    private void updateScroll() {
        if (this.scrollOpening) {
            this.scrollClosing = false;
            this.footerAnchor.y = this.scrollAnimation.next();
            for (int i = 0; i < this.letterTiles.length; i++) {
                this.letterTiles[i].y = this.footerAnchor.y + this.tileOffsetY;
            }
            if (!this.scrollAnimation.running) {
                this.footerAnchor.y = this.scrollAnimation.next();
                for (int i = 0; i < this.letterTiles.length; i++) {
                    this.letterTiles[i].y = this.footerAnchor.y + this.tileOffsetY;
                }
                this.scrollOpening = false;
            }
        }
        if (this.scrollClosing) {
            this.scrollOpening = false;
            this.footerAnchor.y = this.scrollAnimation.next();
            for (int i = 0; i < this.letterTiles.length; i++) {
                this.letterTiles[i].y = this.footerAnchor.y + this.tileOffsetY;
            }
            if (!this.scrollAnimation.running) {
                this.footerAnchor.y = this.scrollAnimation.next();
                for (int i = 0; i < this.letterTiles.length; i++) {
                    this.letterTiles[i].y = this.footerAnchor.y + this.tileOffsetY;
                }
                this.scrollClosing = false;
                this.scrollPanelOpen = false;
            }
        }
    }

    /**
     * Draws the footer, the visible window of tiles and the bar on top. The bet buttons are drawn
     * first and only while the action bar is closed, so the footer covers them where they overlap.
     */
    private void paintTiles(Graphics graphics) {
        if (this.actionBarOpen) {
            this.footerAnchor.draw(graphics, this.footerImage);
            if (this.lastVisible >= 0) {
                for (int i = this.firstVisible; i <= this.lastVisible; i++) {
                    this.letterTiles[i].draw(graphics, this.tileSprite);
                }
            }
            this.footerBarAnchor.draw(graphics, this.footerBarImage);
            return;
        }
        this.doubleButtonA.updateDrag();
        this.doubleButtonB.updateDrag();
        this.doubleButtonA.drawLabelBorder(graphics, this.bubbleSpriteB, this.panelFont);
        this.doubleButtonB.drawLabelBorder(graphics, this.buttonSprite, this.panelFont);
        this.footerAnchor.draw(graphics, this.footerImage);
        if (this.lastVisible >= 0) {
            for (int i = this.firstVisible; i <= this.lastVisible; i++) {
                this.letterTiles[i].draw(graphics, this.tileSprite);
            }
        }
        this.footerBarAnchor.draw(graphics, this.footerBarImage);
    }

    /**
     * Moves the chip selection left (0) or right (1), wrapping around and skipping
     * disabled entries.
     */
    private void moveSelection(int direction, int count) {
        // Loops until it lands on an entry that is not -1. Example: moving left from scrollIndex 0
        // with count 3 wraps to 2, and moving right from 2 wraps to 0. A count of 0 returns at
        // once, and any direction other than 0 or 1 leaves scrollIndex as it is.
        while (true) {
            if (count == 0) {
                return;
            }
            switch (direction) {
                case 0:
                    if (this.scrollIndex > 0) {
                        this.scrollIndex--;
                        if (this.visibleIndices[this.scrollIndex] == -1) {
                            continue;
                        }
                        break;
                    }
                    this.scrollIndex = count - 1;
                    if (this.visibleIndices[this.scrollIndex] == -1) {
                        continue;
                    }
                    break;
                case 1:
                    if (this.scrollIndex < count - 1) {
                        this.scrollIndex++;
                        if (this.visibleIndices[this.scrollIndex] == -1) {
                            continue;
                        }
                        break;
                    }
                    this.scrollIndex = 0;
                    if (this.visibleIndices[this.scrollIndex] == -1) {
                        continue;
                    }
                    break;
                default:
                    break;
            }
            return;
        }
    }

    /**
     * Creates every chip tile in one row centered on the screen and sitting on the footer, then
     * applies the score window. Because + binds before <<, rowWidth is four tile-plus-margin steps
     * and one tile: with 30 px tiles and margin 10, 160 + 30 = 190, so tileStartX = 120 - 95 + 15
     * = 40 and tile i starts at 40 + 40 * i.
     */
    private void buildTiles() {
        this.tileSprite = GameAssets.sprites[10];
        // The slide flags are cleared because the tiles are rebuilt at the footer's current
        // position.
        this.scrollPanelOpen = false;
        this.scrollOpening = false;
        this.scrollClosing = false;
        this.tileOffsetY = -this.tileSprite.getHeight() / 3;
        int rowWidth = (this.tileSprite.getWidth() + this.margin << 2) + this.tileSprite.getWidth();
        this.tileStartX = centerX - (rowWidth >> 1) + (this.tileSprite.getWidth() >> 1);
        this.letterTiles = new AnimatedSprite[this.chipValues.length];
        for (int i = 0; i < this.letterTiles.length; ++i) {
            this.letterTiles[i] = new AnimatedSprite(this.tileStartX + (this.tileSprite.getWidth() + this.margin) * i, this.footerAnchor.y + this.tileOffsetY, this.tileSprite.getWidth(), this.tileSprite.getHeight());
            this.letterTiles[i].setDepthFrame(-1, this.chipValues[i], i);
        }
        this.refreshTiles();
    }

    /**
     * Rebuilds the tiles and the play bar and re-anchors the footer when play returns to the menu.
     * Its footer rule differs from the loading one: any ratio of 3.0 or more puts a quarter below
     * the screen, so footers above 4.2 are placed differently here.
     */
    private void relayoutAll() {
        this.buildTiles();
        this.startPlay();
        this.footerBarAnchor.setTop(MainCanvas.screenHeight - this.footerBarImage.getHeight());
        if ((float) this.footerImage.getHeight() / this.footerBarImage.getHeight() >= 3.0F) {
            this.footerAnchor = new AnchoredImage(this.footerImage);
            this.footerAnchor.setTop(MainCanvas.screenHeight - this.footerImage.getHeight() + this.footerImage.getHeight() / 4);
            return;
        }
        this.footerAnchor = new AnchoredImage(this.footerImage);
        this.footerAnchor.setTop(MainCanvas.screenHeight - this.footerImage.getHeight());
    }

    /**
     * Recomputes which tiles can be shown for the current score. lastVisible becomes the highest
     * index whose depth does not exceed score, and the window is the up to five tiles ending
     * there, laid out centered. When nothing passes, the slot list is emptied and the scroll step
     * and cursor mode are cycled instead.
     */
    private void refreshTiles() {
        this.visibleCount = 5;
        this.lastVisible = -1;
        for (int i = 0; i < this.letterTiles.length; ++i) {
            if (this.score >= this.letterTiles[i].depth) {
                this.lastVisible = i;
            }
        }
        if (this.lastVisible == -1) {
            this.visibleCount = 0;
            this.prevLastVisible = this.lastVisible;
            this.visibleIndices = new int[this.visibleCount];
            this.scrollEmpty = true;
            this.scrollCycle = 2;
            // scrollCycle is 2 and scrollEmpty true at this point, so the first branch runs:
            // scrollStep counts down, wrapping from 0 to 1, and reaching 0 sets cursorMode 0.
            if (this.scrollCycle != 0) {
                if (this.scrollEmpty) {
                    if (this.scrollStep > 0) {
                        --this.scrollStep;
                    } else {
                        this.scrollStep = this.scrollCycle - 1;
                    }
                    if (this.scrollStep == 0) {
                        this.cursorMode = 0;
                        this.scrollIndex = -2;
                    } else {
                        this.scrollIndex = -2;
                        this.cursorMode = -2;
                    }
                } else if (this.scrollCycle == 3) {
                    if (this.scrollStep > 0) {
                        --this.scrollStep;
                    } else {
                        this.scrollStep = this.scrollCycle - 1;
                    }
                    if (this.scrollStep == 0) {
                        this.cursorMode = 0;
                        this.scrollIndex = -2;
                    } else if (this.scrollStep == 1) {
                        this.scrollIndex = -2;
                        this.cursorMode = -2;
                    } else {
                        this.scrollIndex = 0;
                        this.cursorMode = -2;
                    }
                } else if (this.scrollCycle == 2) {
                    if (this.scrollStep > 0) {
                        --this.scrollStep;
                    } else {
                        this.scrollStep = this.scrollCycle - 1;
                    }
                    if (this.scrollStep == 0) {
                        this.cursorMode = 0;
                        this.scrollIndex = -2;
                    } else {
                        this.scrollIndex = 0;
                        this.cursorMode = -2;
                    }
                }
            }
            return;
        }
        this.scrollEmpty = false;
        // Example: lastVisible 7 shows tiles 3 to 7. lastVisible 2 gives firstVisible -2, which is
        // clamped to 0 with visibleCount 3.
        this.firstVisible = this.lastVisible - this.visibleCount + 1;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
            this.visibleCount = this.lastVisible + 1;
            // If the selection was on the previous last tile, it moves left inside the smaller
            // window.
            if (this.prevLastVisible == this.scrollIndex) {
                this.moveSelection(0, this.visibleCount);
            }
        }
        // Centers fewer than five tiles: with 30 px tiles, margin 10 and three tiles, (40 * 2) >>
        // 1 = 40 px is added on the left. Each tile's x is then its slot center minus half its
        // width, and setDepthFrame gets the slot number.
        this.tileLeftOffset = (this.tileSprite.getWidth() + this.margin) * (5 - this.visibleCount) >> 1;
        int slot = 0;
        for (int i = this.firstVisible; i <= this.lastVisible; ++i) {
            this.letterTiles[i].x = this.tileLeftOffset + this.tileStartX + (this.tileSprite.getWidth() + this.margin) * slot - (this.letterTiles[i].width >> 1);
            this.letterTiles[i].setDepthFrame(slot, this.chipValues[i], i);
            ++slot;
        }
        this.prevLastVisible = this.lastVisible;
        // After a non-empty refresh all five slots are selectable again.
        this.visibleIndices = new int[5];
        for (int i = 0; i < this.visibleIndices.length; ++i) {
            this.visibleIndices[i] = i;
        }
    }

    /**
     * Public entry that runs slideIn on hit (1), stand (4) and finish (3) and puts cursorMode back
     * to 0.
     */
    public final void closeBubblePanel() {
        this.slideIn(1);
        this.slideIn(4);
        this.slideIn(3);
        this.cursorMode = 0;
    }

    /**
     * Index 2 in slideIn is the split button; it starts off the right edge, so it is pressed left.
     */
    public final void closeBubbleLeft() {
        this.slideIn(2);
    }

    /**
     * Index 0 in slideIn is the double-down button; it starts off the left edge, so it is pressed
     * right.
     */
    public final void closeBubbleRight() {
        this.slideIn(0);
    }

    /**
     * Index 2 in slideOut drags the split button right, back toward its edge.
     */
    public final void showBubblesLeft() {
        this.slideOut(2);
    }

    /**
     * Index 4 in slideOut drags the stand button right.
     */
    public final void showBubblesRight() {
        this.slideOut(4);
    }

    /**
     * Index 0 in slideOut drags the double-down button left.
     */
    public final void showTopBubble() {
        this.slideOut(0);
    }

    /**
     * Index 3 in slideOut drags the finish button right.
     */
    public final void showBottomBubble() {
        this.slideOut(3);
    }

    /**
     * Index 1 in slideOut drags the hit button left.
     */
    public final void showMidBubble() {
        this.slideOut(1);
    }

    /**
     * Draws the five in-play buttons, each with its own sprite, unless the action bar is open;
     * updateDrag runs on all five before any is drawn.
     */
    private void paintBubbleButtons(Graphics graphics) {
        if (this.actionBarOpen) {
            return;
        }
        this.doubleDownButton.updateDrag();
        this.hitButton.updateDrag();
        this.splitButton.updateDrag();
        this.finishButton.updateDrag();
        this.standButton.updateDrag();
        this.doubleDownButton.drawLabelBorder(graphics, this.bubbleSpriteA, this.panelFont);
        this.hitButton.drawLabelBorder(graphics, this.bubbleSpriteB, this.panelFont);
        this.splitButton.drawLabelBorder(graphics, this.bubbleSpriteD, this.panelFont);
        this.finishButton.drawLabelBorder(graphics, this.bubbleSpriteC, this.panelFont);
        this.standButton.drawLabelBorder(graphics, this.buttonSprite, this.panelFont);
    }

    /**
     * Presses a button toward the screen by buttonSlide. Left-column buttons (0 double down, 1
     * hit) move right with step margin; right-column buttons (2 split, 3 finish, 4 stand) move
     * left with step -margin. Any other index does nothing.
     */
    private void slideIn(int button) {
        switch (button) {
            case 0:
                this.doubleDownButton.press(this.doubleDownButton.x + this.buttonSlide, this.margin);
                break;
            case 1:
                this.hitButton.press(this.hitButton.x + this.buttonSlide, this.margin);
                break;
            case 2:
                this.splitButton.press(this.splitButton.x - this.buttonSlide, -this.margin);
                break;
            case 3:
                this.finishButton.press(this.finishButton.x - this.buttonSlide, -this.margin);
                break;
            case 4:
                this.standButton.press(this.standButton.x - this.buttonSlide, -this.margin);
                break;
            default:
                break;
        }
    }

    /**
     * Inverse of slideIn using drag: each index moves the same distance back toward the edge it
     * started from.
     */
    private void slideOut(int button) {
        switch (button) {
            case 0:
                this.doubleDownButton.drag(this.doubleDownButton.x - this.buttonSlide, -this.margin);
                break;
            case 1:
                this.hitButton.drag(this.hitButton.x - this.buttonSlide, -this.margin);
                break;
            case 2:
                this.splitButton.drag(this.splitButton.x + this.buttonSlide, this.margin);
                break;
            case 3:
                this.finishButton.drag(this.finishButton.x + this.buttonSlide, this.margin);
                break;
            case 4:
                this.standButton.drag(this.standButton.x + this.buttonSlide, this.margin);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the two-button insurance prompt: roundMessage at the center, buttons at centerY +
     * centerY / 3, sized like the restart offer with minWidth and one line plus 2 as minimums.
     * Both buttons are pressed in from the edges by their width less tightPad / 2.
     */
    public final void openInsurance() {
        this.insuranceY = centerY + centerY / 3;
        this.insuranceHeight = this.rowHeight;
        this.insuranceWidth = maxOf2(this.panelFont.stringWidth(this.leftHint.toCharArray()), this.panelFont.stringWidth(this.rightHint.toCharArray()));
        if (this.insuranceWidth < this.minWidth) {
            this.insuranceWidth = this.minWidth;
        }
        if (this.insuranceHeight <= this.panelFont.getLineHeight()) {
            this.insuranceHeight = this.panelFont.getLineHeight() + 2;
        }
        this.insuranceLeft = new Button(0 - (this.insuranceWidth >> 1), this.insuranceY, this.insuranceWidth, this.insuranceHeight);
        this.insuranceLeft.setLabel(0, this.leftHint);
        this.insuranceRight = new Button(MainCanvas.screenWidth + (this.insuranceWidth >> 1), this.insuranceY, this.insuranceWidth, this.insuranceHeight);
        this.insuranceRight.setLabel(1, this.rightHint);
        this.insuranceLeft.setLabelAlign(8, -this.tightPad);
        this.insuranceRight.setLabelAlign(4, this.tightPad);
        this.textSprite = GameAssets.sprites[7];
        this.textPanel = new TextWrapper(this.textFont);
        int width = this.rightPanel.x - this.rightPanel.width - this.leftPanel.x - this.leftPanel.width;
        this.messageText = new FramedText(centerX, centerY, width);
        this.messageText.wrapText(this.textPanel, this.roundMessage, this.textFont);
        this.messageText.layout(0);
        this.insuranceOpen = true;
        this.cursorMode = 1;
        this.insuranceSlide = this.insuranceWidth - (this.tightPad >> 1);
        this.insuranceLeft.press(this.insuranceLeft.x + this.insuranceSlide, this.margin);
        this.insuranceRight.press(this.insuranceRight.x - this.insuranceSlide, -this.margin);
    }

    /**
     * Reverses the slide and clears insuranceOpen, which also lets paintActionBar draw again.
     */
    private void closeInsurance() {
        this.insuranceLeft.drag(this.insuranceLeft.x - this.insuranceSlide, -this.margin);
        this.insuranceRight.drag(this.insuranceRight.x + this.insuranceSlide, this.margin);
        this.insuranceOpen = false;
    }

    private void closeOffer() {
        this.offerLeft.drag(this.offerLeft.x - this.offerSlide, -this.margin);
        this.offerRight.drag(this.offerRight.x + this.offerSlide, this.margin);
        this.offerOpen = false;
    }

    /**
     * Creates the two hand-value labels at centerX and the given y values, both hidden until
     * showTopLabel or showBottomLabel. createSplitLabels reuses topWidth, topHeight and
     * topSpacing, so this must run first.
     */
    public final void createHandLabels(int topY, int bottomY) {
        this.topHeight = this.rowHeight;
        this.topWidth = this.minWidth;
        this.topSpacing = this.margin;
        this.topText = "0";
        this.topLabel = new Button(centerX, topY, this.topWidth, this.topHeight);
        this.topLabel.setLabelAndFit(this.topText, this.hintFont, this.topSpacing);
        this.topLabel.setLabelAlign(1, 0);
        this.topEnabled = false;
        this.bottomText = "0";
        this.bottomLabel = new Button(centerX, bottomY, this.topWidth, this.topHeight);
        this.bottomLabel.setLabelAndFit(this.bottomText, this.hintFont, this.topSpacing);
        this.bottomLabel.setLabelAlign(1, 0);
        this.bottomEnabled = false;
    }

    /**
     * Split-hand labels at the given points, hidden until showSideLabels; their sizes come from
     * createHandLabels.
     */
    public final void createSplitLabels(int leftX, int leftY, int rightX, int rightY) {
        this.sideEnabled = false;
        this.leftText = "0";
        this.leftLabel = new Button(leftX, leftY, this.topWidth, this.topHeight);
        this.leftLabel.setLabelAndFit(this.leftText, this.hintFont, this.topSpacing);
        this.leftLabel.setLabelAlign(1, 0);
        this.rightText = "0";
        this.rightLabel = new Button(rightX, rightY, this.topWidth, this.topHeight);
        this.rightLabel.setLabelAndFit(this.rightText, this.hintFont, this.topSpacing);
        this.rightLabel.setLabelAlign(1, 0);
    }

    public final void showTopLabel() {
        this.topEnabled = true;
    }

    public final void showBottomLabel() {
        this.bottomEnabled = true;
    }

    /**
     * Ignored while the label is hidden, so text only takes effect after showTopLabel.
     */
    public final void setTopText(String topText) {
        if (this.topEnabled) {
            this.topText = topText;
            this.topLabel.setLabelAndFit(this.topText, this.hintFont, this.topSpacing);
        }
    }

    public final void setBottomText(String bottomText) {
        if (this.bottomEnabled) {
            this.bottomText = bottomText;
            this.bottomLabel.setLabelAndFit(this.bottomText, this.hintFont, this.topSpacing);
        }
    }

    public final void setLeftText(String leftText) {
        if (this.sideEnabled) {
            this.leftText = leftText;
            this.leftLabel.setLabelAndFit(this.leftText, this.hintFont, this.topSpacing);
        }
    }

    public final void setRightText(String rightText) {
        if (this.sideEnabled) {
            this.rightText = rightText;
            this.rightLabel.setLabelAndFit(this.rightText, this.hintFont, this.topSpacing);
        }
    }

    public final void showSideLabels() {
        this.sideEnabled = true;
    }

    /**
     * The texts are blanked before the flags are cleared, because the setters ignore hidden
     * labels.
     */
    private void clearHandLabels() {
        this.setTopText("");
        this.setBottomText("");
        this.topEnabled = false;
        this.bottomEnabled = false;
    }

    public final void clearTopLabel() {
        this.setTopText("");
        this.topEnabled = false;
    }

    /**
     * Same order as clearHandLabels: blank both texts while they are still enabled, then hide
     * them.
     */
    private void clearSideLabels() {
        this.setLeftText("");
        this.setRightText("");
        this.sideEnabled = false;
    }

    /**
     * Draws only the enabled labels; the two split labels share one flag.
     */
    private void paintTexts(Graphics graphics) {
        if (this.bottomEnabled) {
            this.bottomLabel.drawLabelBorder(graphics, this.textSprite, this.hintFont);
        }
        if (this.topEnabled) {
            this.topLabel.drawLabelBorder(graphics, this.textSprite, this.hintFont);
        }
        if (this.sideEnabled) {
            this.leftLabel.drawLabelBorder(graphics, this.textSprite, this.hintFont);
            this.rightLabel.drawLabelBorder(graphics, this.textSprite, this.hintFont);
        }
    }

    /**
     * Pot label at the given point, using labelFont and half of unitPad as spacing, hidden until
     * its text is set.
     */
    public final void createMidLabel(int x, int y) {
        this.midHeight = this.rowHeight;
        this.midWidth = this.minWidth;
        this.midSpacing = this.unitPad >> 1;
        this.midText = "0";
        this.midLabel = new Button(x, y, this.midWidth, this.midHeight);
        this.midLabel.setLabelAndFit(this.midText, this.labelFont, this.midSpacing);
        this.midLabel.setLabelAlign(1, 0);
        this.midEnabled = false;
    }

    /**
     * Setting text always makes the pot label visible; clearMidLabel blanks it first and then
     * hides it.
     */
    public final void setMidText(String midText) {
        this.midEnabled = true;
        if (this.midEnabled) {
            this.midText = midText;
            this.midLabel.setLabelAndFit(this.midText, this.labelFont, this.midSpacing);
        }
    }

    public final void clearMidLabel() {
        this.setMidText("");
        this.midEnabled = false;
    }

    public final void paintMidLabel(Graphics graphics) {
        if (this.midEnabled) {
            this.midLabel.drawLabelBorder(graphics, this.labelSprite, this.labelFont);
        }
    }

    /**
     * Rebuilds the balance text and refits the label with the same icon room as openScrollPanel;
     * scoreLabel is created there, so this must come after it.
     */
    public final void updateScoreText() {
        this.scoreText = new StringBuffer().append("").append(this.score).toString();
        this.scoreLabel.setLabelAndFit(this.scoreText, this.textFont, this.scoreOffset + this.scoreIcon.getWidth() + (this.scoreOffset >> 1));
    }

    private void paintScoreText(Graphics graphics) {
        this.scoreLabel.drawLabelWithIcon(graphics, this.textSprite, this.textFont, this.scoreIcon);
    }

    /**
     * Gives back the stake plus the stake times factor, truncated. Example: pots 100 adds 250 with
     * 1.5 and 200 with 1.0; pots 15 with 1.5 adds 15 + 22 = 37.
     */
    private void payout(float factor) {
        int win = this.pots + (int) (this.pots * factor);
        this.score += win;
        this.pots = 0;
        this.updateScoreText();
        this.setMidText(new StringBuffer().append("").append(this.pots).toString());
    }

    /**
     * Removes the insurance amount from the pot and clears it; score is left alone because the
     * left insurance button already took that amount.
     */
    public final void deductInsurance() {
        this.pots -= this.potsShown;
        this.potsShown = 0;
        this.setMidText(new StringBuffer().append("").append(this.pots).toString());
    }

    /**
     * Strict test: pots 100 with score 100 returns false, pots 100 with score 101 returns true.
     */
    public final boolean canDouble() {
        if (this.pots < this.score) {
            return true;
        }
        return false;
    }

    /**
     * Compares half the pot, integer-divided, with score: pots 101 and score 50 give 50 < 50,
     * which is false.
     */
    public final boolean canInsure() {
        if (this.pots / 2 < this.score) {
            return true;
        }
        return false;
    }

    /**
     * Moves amount from score to pots only when the balance covers it; otherwise nothing changes
     * and no text is redrawn. Example: score 80 with amount 100 is refused.
     */
    private void placeBet(int amount) {
        if (this.score - amount >= 0) {
            this.pots += amount;
            this.score -= amount;
            this.updateScoreText();
            this.setMidText(new StringBuffer().append("").append(this.pots).toString());
        }
    }

    /**
     * The stake was already taken out of score when it was bet, so clearing the pot is the whole
     * loss.
     */
    private void loseBet() {
        this.pots = 0;
        this.updateScoreText();
        this.setMidText(new StringBuffer().append("").append(this.pots).toString());
    }

    /**
     * Winnings for one split hand with the given result.
     */
    private int payoutFor(int result) {
        // Each hand owns half the pot, truncated. Example with pots 200: result 0 pays 100 + 150 =
        // 250, 1 pays 200, 2 returns 100, and 3, 4 or any other value pays 0.
        int amount = 0;
        switch (result) {
            case 0:
                {
                    int half = this.pots / 2;
                    amount = half + (int) (half * 1.5F);
                    break;
                }
            case 1:
                {
                    int half = this.pots / 2;
                    amount = half + (int) (half * 1.0F);
                    break;
                }
            case 2:
                amount = this.pots / 2;
                break;
            case 3:
                amount = 0;
                break;
            case 4:
                amount = 0;
                break;
            default:
                break;
        }
        return amount;
    }

    /**
     * Settles a split round: adds both hands' payouts to score, clears the pot, saves, and sets up
     * the result screen. Each result picks uiImages[16 + result] as its icon; the icons start
     * beyond the left and right edges and ramp toward the given x targets at iconY. Ends by
     * starting the 2000 delay that update counts down.
     */
    public final void finishSplitRound(int leftResult, int rightResult, int leftTargetX, int rightTargetX, int iconY) {
        this.setState(2, 3);
        this.resultOpen = true;
        this.resultPoints = this.payoutFor(leftResult) + this.payoutFor(rightResult);
        if (this.resultPoints > 0) {
            this.resultBubbleImage = GameAssets.uiImages[17];
            this.resultBubbleAnchor = new AnchoredImage(this.resultBubbleImage);
            // The bubble starts its height plus unitPad above the top edge and ramps toward
            // centerY in rowHeight steps.
            this.rightBubble.setPosition(centerX, 0 - this.rightBubble.height - this.unitPad);
            this.resultBubbleAnchor.setPosition(centerX, this.rightBubble.y);
            this.resultBubbleRamp = new Ramp(this.rightBubble.y, centerY, this.rowHeight);
        }
        switch (leftResult) {
            case 0:
                this.resultIcon = GameAssets.uiImages[16];
                break;
            case 1:
                this.resultIcon = GameAssets.uiImages[17];
                break;
            case 2:
                this.resultIcon = GameAssets.uiImages[18];
                break;
            case 3:
                this.resultIcon = GameAssets.uiImages[19];
                break;
            case 4:
                this.resultIcon = GameAssets.uiImages[20];
                break;
            default:
                break;
        }
        this.resultIconAnchor = new AnchoredImage(this.resultIcon);
        // Starts one and a half icon widths plus margin beyond the left edge: for a 40 px icon and
        // margin 10, x = -70.
        this.resultIconAnchor.setPosition(0 - this.resultIconAnchor.width - (this.resultIconAnchor.width >> 1) - this.margin, iconY);
        this.resultIconRamp = new Ramp(this.resultIconAnchor.x, leftTargetX, this.margin);
        switch (rightResult) {
            case 0:
                this.rightResultIcon = GameAssets.uiImages[16];
                break;
            case 1:
                this.rightResultIcon = GameAssets.uiImages[17];
                break;
            case 2:
                this.rightResultIcon = GameAssets.uiImages[18];
                break;
            case 3:
                this.rightResultIcon = GameAssets.uiImages[19];
                break;
            case 4:
                this.rightResultIcon = GameAssets.uiImages[20];
                break;
            default:
                break;
        }
        this.rightResultAnchor = new AnchoredImage(this.rightResultIcon);
        this.rightResultAnchor.setPosition(MainCanvas.screenWidth + this.rightResultAnchor.width + (this.rightResultAnchor.width >> 1) + this.margin, iconY);
        // The right icon ramps with a negative step, so it moves left toward rightTargetX.
        this.rightResultRamp = new Ramp(this.rightResultAnchor.x, rightTargetX, -this.margin);
        this.score += this.resultPoints;
        this.pots = 0;
        this.updateScoreText();
        this.setMidText(new StringBuffer().append("").append(this.pots).toString());
        ScoreStore.score = this.score;
        ScoreStore.save();
        this.resultDelayActive = true;
        this.resultDelay = 2000;
    }

    /**
     * Settles a single-hand round by resultType: 0 pays the stake plus 1.5 times it, 1 plus 1.0
     * times, 2 returns the stake, 3 and 4 lose it, 5 returns twice the insurance amount. The
     * bubble image is uiImages[16 + type], with 5 reusing 20. The new score is saved and the 2000
     * delay started.
     */
    public final void finishRound(int resultType) {
        this.setState(2, 3);
        this.resultType = -1;
        this.resultType = resultType;
        switch (this.resultType) {
            case 0:
                this.resultBubbleImage = GameAssets.uiImages[16];
                this.payout(1.5F);
                break;
            case 1:
                this.resultBubbleImage = GameAssets.uiImages[17];
                this.payout(1.0F);
                break;
            case 2:
                this.resultBubbleImage = GameAssets.uiImages[18];
                this.score += this.pots;
                this.pots = 0;
                this.updateScoreText();
                this.setMidText(new StringBuffer().append("").append(this.pots).toString());
                break;
            case 3:
                this.resultBubbleImage = GameAssets.uiImages[19];
                this.loseBet();
                break;
            case 4:
                this.resultBubbleImage = GameAssets.uiImages[20];
                this.loseBet();
                break;
            case 5:
                {
                    this.resultBubbleImage = GameAssets.uiImages[20];
                    int refund = this.potsShown << 1;
                    this.score += refund;
                    this.pots = 0;
                    this.potsShown = 0;
                    this.updateScoreText();
                    this.setMidText(new StringBuffer().append("").append(this.pots).toString());
                    break;
                }
            default:
                break;
        }
        this.resultBubbleAnchor = new AnchoredImage(this.resultBubbleImage);
        // Type 1 starts the right bubble its height plus unitPad above the top edge and ramps
        // toward centerY by rowHeight; every other type, 0 included, ends with the result image
        // starting above the top edge by its own height plus unitPad.
        if (this.resultType == 0) {
            this.rightBubble.setPosition(centerX, 0 - this.rightBubble.height - this.unitPad);
            this.leftBubble.setPosition(centerX, this.leftBubble.y);
            this.resultBubbleAnchor.setPosition(centerX, this.rightBubble.y);
            this.resultBubbleRamp = new Ramp(this.rightBubble.y, centerY, this.rowHeight);
        }
        if (this.resultType == 1) {
            this.rightBubble.setPosition(centerX, 0 - this.rightBubble.height - this.unitPad);
            this.resultBubbleAnchor.setPosition(centerX, this.rightBubble.y);
            this.resultBubbleRamp = new Ramp(this.rightBubble.y, centerY, this.rowHeight);
        } else {
            this.resultBubbleAnchor.setPosition(centerX, 0 - this.resultBubbleAnchor.height - this.unitPad);
            this.resultBubbleRamp = new Ramp(this.resultBubbleAnchor.y, centerY, this.rowHeight);
        }
        ScoreStore.score = this.score;
        ScoreStore.save();
        this.resultDelayActive = true;
        this.resultDelay = 2000;
    }

    /**
     * Starts the next round: clears the table's bet and hands, hides the hand labels, returns to
     * betting, rebuilds the play bar and toggles the chip footer, which opens it when it was
     * closed.
     */
    public final void showResult() {
        this.blackjackTable.loseBet();
        this.blackjackTable.newRound();
        this.clearHandLabels();
        this.clearSideLabels();
        this.resultOpen = false;
        this.resultPoints = 0;
        this.setState(2, 0);
        this.startPlay();
        this.openScrollPanel();
    }

    /**
     * Routes a tap by state and sub-state. Within a case the hit tests are separate ifs, so one
     * tap is checked against every button listed. While the hide prompt is up, only the left soft
     * key counts.
     */
    public final void pointerPressed(int x, int y) {
        if (this.transitioning) {
            if (this.leftPanel.contains(x, y)) {
                // hide replaced messageText with its prompt, so an open exit panel gets its text
                // rebuilt before the prompt is dismissed.
                if (this.panelOpen) {
                    this.openPanel();
                }
                this.transitioning = false;
            }
            return;
        }
        switch (state) {
            case 0:
                switch (subState) {
                    case 2:
                        return;
                    case 3:
                        {
                            boolean picked = false;
                            for (int k = 0; k < 6; k++) {
                                Rect button = this.levelButtons[k];
                                // Edges are inclusive: a tap exactly on x + width still hits.
                                if (x >= button.x && x <= button.x + button.width && y >= button.y && y <= button.y + button.height) {
                                    this.selectedLevel = k;
                                    picked = true;
                                    break;
                                }
                            }
                            if (picked) {
                                // Strings are reloaded in the chosen language before sub-state 5
                                // lays out the menu with them.
                                this.loadTexts();
                                this.setState(0, 5);
                            }
                            return;
                        }
                    case 4:
                        if (this.leftPanel.contains(x, y)) {
                            this.setState(0, 5);
                        }
                        if (this.rightPanel.contains(x, y)) {
                            this.setState(0, 5);
                        }
                        return;
                    default:
                        return;
                }
            case 1:
                switch (subState) {
                    case 0:
                        if (!this.transitioning) {
                            if (this.panelOpen) {
                                if (this.leftPanel.contains(x, y)) {
                                    // On the exit panel the left soft key quits and the right one
                                    // just closes the panel.
                                    X.quit();
                                }
                                if (this.rightPanel.contains(x, y)) {
                                    this.panelOpen = false;
                                    return;
                                }
                            } else {
                                // Start: a new table round, the betting state, and the chip footer
                                // opens.
                                if (this.menuButtonA.contains(x, y)) {
                                    this.blackjackTable.newRound();
                                    this.setState(2, 0);
                                    this.openScrollPanel();
                                }
                                if (this.menuButtonC.contains(x, y)) {
                                    this.setState(1, 2);
                                    this.textSprite = GameAssets.sprites[7];
                                    this.openSidePage(this.menuLabelC);
                                    int bottom;
                                    // The frame's lower limit is the footer top, but no lower than
                                    // the top of the right soft key.
                                    if ((bottom = this.footerAnchor.getTop()) > this.rightPanel.y - this.rightPanel.height / 2) {
                                        bottom = this.rightPanel.y - this.rightPanel.height / 2;
                                    }
                                    this.frameBox = new FrameBox();
                                    this.frameBox.setBounds(this.sideText.leftEdge() + this.unitPad, this.sideText.bottomEdge() + this.lineGap, MainCanvas.screenWidth - this.sideText.rightEdge() + this.unitPad, MainCanvas.screenHeight - bottom + this.unitPad);
                                    this.textLabel = new TextLabel(centerX, this.frameBox.bottomEdge());
                                    this.textLabel.setText(this.versionLabel, this.textFont);
                                    this.characterAnchor.setPosition(centerX, this.frameBox.y - this.unitPad);
                                    // Centers the version line between the character's bottom and
                                    // the frame's bottom; the subtraction binds before >>. With
                                    // 200, 260 and a 12 px line, y = 200 + 30 - 6 = 224.
                                    this.textLabel.y = this.characterAnchor.getBottom() + (this.frameBox.bottomEdge() - this.characterAnchor.getBottom() >> 1) - (this.textFont.getLineHeight() >> 1);
                                    this.frameBox.width = maxOf3(this.characterAnchor.width, this.textLabel.width, this.boardAnchor.width);
                                    this.cursorMode = 0;
                                    this.resetMenuLayout();
                                }
                                if (this.menuButtonB.contains(x, y)) {
                                    this.setState(1, 1);
                                    this.textSprite = GameAssets.sprites[7];
                                    this.openSidePage(this.menuLabelB);
                                    int bottom;
                                    if ((bottom = this.footerAnchor.getTop()) > this.rightPanel.y - this.rightPanel.height / 2) {
                                        bottom = this.rightPanel.y - this.rightPanel.height / 2;
                                    }
                                    this.frameBox = new FrameBox();
                                    this.frameBox.setBounds(this.sideText.leftEdge() + this.unitPad, this.sideText.bottomEdge() + this.rowHeight, MainCanvas.screenWidth - this.sideText.rightEdge() + this.unitPad, MainCanvas.screenHeight - bottom + this.unitPad);
                                    this.cursorMode = 0;
                                    // The scroll area fills the frame less half of unitPad in
                                    // width and unitPad in height; drags and releases reach it
                                    // only in this sub-state.
                                    this.scrollText = new ScrollableText(centerX, this.frameBox.y, this.frameBox.width - (this.unitPad >> 1), this.frameBox.height - this.unitPad);
                                    this.scrollText.initScrollBar();
                                    this.scrollText.setText(this.infoText, this.hintFont, 10);
                                    this.resetMenuLayout();
                                }
                                if (this.rightPanel.contains(x, y)) {
                                    this.openPanel();
                                }
                            }
                        }
                        return;
                    case 1:
                        // The right soft key goes back to the menu, and the tap is still passed on
                        // to the scroll text.
                        if (this.rightPanel.contains(x, y)) {
                            this.relayoutMenu();
                        }
                        this.scrollText.pressAt(x, y);
                        return;
                    case 2:
                        if (this.rightPanel.contains(x, y)) {
                            this.relayoutMenu();
                        }
                        return;
                    default:
                        return;
                }
            case 2:
                switch (subState) {
                    case 0:
                        if (!this.transitioning) {
                            if (this.playButton.contains(x, y)) {
                                this.togglePanel();
                            }
                            // Deal: closes the chip footer, builds the five in-play buttons just
                            // past both edges and hands over to the table in sub-state 1. Double
                            // down and hit start at the footer top; split, finish and stand start
                            // one row above it. Example with footer top 275, height 20 and unitPad
                            // 10: left at 275 and 300, right at 250, 275 and 300.
                            if (this.doubleButtonA.contains(x, y)) {
                                this.openScrollPanel();
                                this.buttonHeight = this.rowHeight;
                                this.stageWidth = maxOf4(maxOf2(this.panelFont.stringWidth(this.doubleText.toCharArray()), this.panelFont.stringWidth(this.hitText.toCharArray())),
                                        this.panelFont.stringWidth(this.standText.toCharArray()), this.panelFont.stringWidth(this.finishText.toCharArray()),
                                        this.panelFont.stringWidth(this.splitText.toCharArray()));
                                // buttonSlide leaves out sidePad, so a left button pressed in once
                                // ends at x = stageWidth / 2 - sidePad - 2.
                                this.buttonSlide = this.stageWidth + this.innerPad + this.tightPad;
                                this.stageWidth += this.innerPad + this.tightPad + this.sidePad;
                                this.blockY = this.footerAnchor.getTop();
                                this.doubleDownButton = new Button(0 - (this.stageWidth >> 1) - 2, this.blockY, this.stageWidth, this.buttonHeight);
                                this.doubleDownButton.setLabel(0, this.doubleText);
                                this.blockY += this.buttonHeight + (this.unitPad >> 1);
                                this.hitButton = new Button(0 - (this.stageWidth >> 1) - 2, this.blockY, this.stageWidth, this.buttonHeight);
                                this.hitButton.setLabel(0, this.hitText);
                                this.doubleDownButton.setLabelAlign(8, -this.tightPad);
                                this.hitButton.setLabelAlign(8, -this.tightPad);
                                this.blockY = this.footerAnchor.getTop() - (this.buttonHeight + (this.unitPad >> 1));
                                this.splitButton = new Button(MainCanvas.screenWidth + (this.stageWidth >> 1) + 2, this.blockY, this.stageWidth, this.buttonHeight);
                                this.splitButton.setLabel(0, this.splitText);
                                this.blockY += this.buttonHeight + (this.unitPad >> 1);
                                this.finishButton = new Button(MainCanvas.screenWidth + (this.stageWidth >> 1) + 2, this.blockY, this.stageWidth, this.buttonHeight);
                                this.finishButton.setLabel(0, this.finishText);
                                this.blockY += this.buttonHeight + (this.unitPad >> 1);
                                this.standButton = new Button(MainCanvas.screenWidth + (this.stageWidth >> 1) + 2, this.blockY, this.stageWidth, this.buttonHeight);
                                this.standButton.setLabel(1, this.standText);
                                this.splitButton.setLabelAlign(4, this.tightPad);
                                this.finishButton.setLabelAlign(4, this.tightPad);
                                this.standButton.setLabelAlign(4, this.tightPad);
                                this.setState(2, 1);
                                this.blackjackTable.endGame();
                            }
                            // Pays out the chips placed so far through the table, refreshes the
                            // tile window and slides both bet buttons away.
                            if (this.doubleButtonB.contains(x, y)) {
                                this.blackjackTable.payoutChips();
                                this.refreshTiles();
                                this.doubleButtonA.drag(this.doubleButtonA.x - this.betSlide, -this.margin);
                                this.doubleButtonB.drag(this.doubleButtonB.x + this.betSlide, this.margin);
                                this.betOpen = false;
                            }
                            // Tap on a visible tile: the first such tap slides the bet buttons in,
                            // then every tap places that tile's chip on the table and refreshes
                            // the window.
                            if (this.lastVisible >= 0) {
                                for (int i = this.firstVisible; i <= this.lastVisible; i++) {
                                    AnimatedSprite tile = this.letterTiles[i];
                                    if (x >= tile.x && x <= tile.x + tile.width && y >= tile.y && y <= tile.y + tile.height) {
                                        if (!this.betOpen) {
                                            this.betOpen = true;
                                            this.doubleButtonA.press(this.doubleButtonA.x + this.betSlide, this.margin);
                                            this.doubleButtonB.press(this.doubleButtonB.x - this.betSlide, -this.margin);
                                        }
                                        this.blackjackTable.placeBet(this.letterTiles[i]);
                                        this.refreshTiles();
                                    }
                                }
                            }
                        }
                        return;
                    case 2:
                        if (this.insuranceOpen) {
                            if (!this.transitioning) {
                                // Taking insurance costs half the pot, e.g. 50 of a 100 pot, while
                                // the pot label keeps showing the main stake.
                                if (this.insuranceLeft.contains(x, y)) {
                                    this.closeInsurance();
                                    this.potsShown = this.pots / 2;
                                    this.score -= this.potsShown;
                                    this.updateScoreText();
                                    this.setMidText(new StringBuffer().append("").append(this.pots).toString());
                                    this.blackjackTable.offerInsurance();
                                }
                                if (this.insuranceRight.contains(x, y)) {
                                    this.closeInsurance();
                                    this.blackjackTable.showActionButtons();
                                }
                            }
                            return;
                        }
                        if (!this.transitioning) {
                            if (this.playButton.contains(x, y)) {
                                this.togglePanel();
                                return;
                            }
                            // Double down and split both add the current pot again when score
                            // covers it, then the table acts whether or not it did.
                            if (this.doubleDownButton.contains(x, y)) {
                                this.placeBet(this.pots);
                                this.blackjackTable.doubleDown();
                                return;
                            }
                            if (this.hitButton.contains(x, y)) {
                                this.blackjackTable.hit();
                                return;
                            }
                            if (this.splitButton.contains(x, y)) {
                                this.placeBet(this.pots);
                                this.blackjackTable.beginSplit();
                                return;
                            }
                            if (this.finishButton.contains(x, y)) {
                                // Gives back half the pot, truncated, and clears it: a pot of 75
                                // returns 37.
                                int refund = this.pots / 2;
                                this.score += refund;
                                this.pots = 0;
                                this.updateScoreText();
                                this.setMidText(new StringBuffer().append("").append(this.pots).toString());
                                this.blackjackTable.finishTurn();
                                return;
                            }
                            if (this.standButton.contains(x, y)) {
                                this.blackjackTable.dealerStand();
                            }
                        }
                        return;
                    case 3:
                        if (this.offerOpen) {
                            if (!this.transitioning) {
                                // Both answers reset the balance to 500 and save it; left
                                // continues with a new round, right goes back to the menu.
                                if (this.offerLeft.contains(x, y)) {
                                    this.closeOffer();
                                    this.score = 500;
                                    ScoreStore.score = this.score;
                                    ScoreStore.save();
                                    this.showResult();
                                }
                                if (this.offerRight.contains(x, y)) {
                                    this.closeOffer();
                                    this.score = 500;
                                    ScoreStore.score = this.score;
                                    ScoreStore.save();
                                    this.blackjackTable.loseBet();
                                    this.blackjackTable.newRound();
                                    this.clearHandLabels();
                                    this.clearSideLabels();
                                    this.resultOpen = false;
                                    this.resultPoints = 0;
                                    // Order matters: tiles and bar first, then layoutMenu puts the
                                    // board back above the screen, then relayoutMenu rebuilds the
                                    // buttons and tweens for it.
                                    this.relayoutAll();
                                    this.layoutMenu();
                                    this.relayoutMenu();
                                }
                            }
                            return;
                        }
                        return;
                    case 4:
                        if (this.choiceOpen) {
                            if (!this.transitioning) {
                                if (this.choiceLeft.contains(x, y)) {
                                    // Confirmed: the same return to the menu as the restart offer,
                                    // but the balance is kept and the choice buttons slide out.
                                    this.relayoutAll();
                                    this.blackjackTable.loseBet();
                                    this.blackjackTable.newRound();
                                    this.clearHandLabels();
                                    this.clearSideLabels();
                                    this.resultOpen = false;
                                    this.resultPoints = 0;
                                    this.closePanel();
                                    this.layoutMenu();
                                    this.relayoutMenu();
                                }
                                if (this.choiceRight.contains(x, y)) {
                                    this.closePanel();
                                }
                            }
                            return;
                        }
                        if (!this.transitioning) {
                            if (this.playButton.contains(x, y)) {
                                this.togglePanel();
                            }
                            if (this.betButton.contains(x, y)) {
                                // The bet button opens a confirm prompt with sideMessage in
                                // hintFont, laid out and slid in like the restart offer.
                                this.choiceOpen = true;
                                this.choiceMode = 1;
                                this.textSprite = GameAssets.sprites[7];
                                this.textPanel = new TextWrapper(this.hintFont);
                                int width = this.rightPanel.x - this.rightPanel.width - this.leftPanel.x - this.leftPanel.width;
                                this.messageText = new FramedText(centerX, centerY, width);
                                this.messageText.wrapText(this.textPanel, this.sideMessage, this.hintFont);
                                this.messageText.layout(0);
                                this.choiceY = this.messageText.bottomEdge() + this.rowHeight;
                                this.choiceHeight = this.rowHeight;
                                this.choiceWidth = maxOf2(this.panelFont.stringWidth(this.leftHint.toCharArray()), this.panelFont.stringWidth(this.rightHint.toCharArray()));
                                if (this.choiceWidth < this.minWidth) {
                                    this.choiceWidth = this.minWidth;
                                }
                                if (this.choiceHeight <= this.panelFont.getLineHeight()) {
                                    this.choiceHeight = this.panelFont.getLineHeight() + 2;
                                }
                                this.choiceSlide = this.choiceWidth - (this.tightPad >> 1);
                                this.choiceLeft = new Button(0 - (this.choiceWidth >> 1), this.choiceY, this.choiceWidth, this.choiceHeight);
                                this.choiceLeft.setLabel(0, this.leftHint);
                                this.choiceRight = new Button(MainCanvas.screenWidth + (this.choiceWidth >> 1), this.choiceY, this.choiceWidth, this.choiceHeight);
                                this.choiceRight.setLabel(1, this.rightHint);
                                this.choiceLeft.setLabelAlign(8, -this.tightPad);
                                this.choiceRight.setLabelAlign(4, this.tightPad);
                                this.choiceLeft.press(this.choiceLeft.x + this.choiceSlide, this.margin);
                                this.choiceRight.press(this.choiceRight.x - this.choiceSlide, -this.margin);
                            }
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
     * Only the info page reacts; the drag position is handed to the scroll text.
     */
    public final void pointerDragged(int position) {
        if (state == 1 && subState == 1) {
            this.scrollText.drag(position);
        }
    }

    /**
     * Only the info page reacts; the release ends the scroll text's drag.
     */
    public final void pointerReleased() {
        if (state == 1 && subState == 1) {
            this.scrollText.release();
        }
    }

    /**
     * Returns the largest of four values; on a tie the earlier argument is kept.
     */
    private static int maxOf4(int first, int second, int third, int fourth) {
        int max = first;
        if (first < second) {
            max = second;
        }
        if (max < third) {
            max = third;
        }
        if (max < fourth) {
            max = fourth;
        }
        return max;
    }

    /**
     * Returns the largest of three values; on a tie the earlier argument is kept.
     */
    private static int maxOf3(int first, int second, int third) {
        int max = first;
        if (first < second) {
            max = second;
        }
        if (max < third) {
            max = third;
        }
        return max;
    }

    /**
     * Returns the larger value, or first when they are equal.
     */
    private static int maxOf2(int first, int second) {
        int max = first;
        if (first < second) {
            max = second;
        }
        return max;
    }
}
