/*
 * Runs the whole game interface as a two-level state machine. state picks startup (0), menu (1) or
 * play (2), and subState picks the screen inside it. update advances timers and animations and
 * builds each layout when its screen is entered; paint draws whatever the current pair selects.
 * keyPressed, updateKeys and the pointer methods turn input into transitions, mostly through
 * helpers such as enterSettings, showPrompt or finishLevel, which set the state and rebuild the
 * buttons together. A GameScene does the play itself, while addScore and showConfirmChoices are
 * the public entry points into the result and pause screens. The coin balance, best result, item
 * prices, chosen item and sound setting live in SaveData, and a busy flag raised by onShow freezes
 * everything until closeDialog removes the overlay bubble.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.App;
import sk.minotra.GameCanvas;
import sk.minotra.AssetCache;
import sk.minotra.Music;
import sk.minotra.SaveData;
import sk.minotra.font.BitmapFont;
import sk.minotra.ui.BubbleFrame;
import sk.minotra.ui.Button;
import sk.minotra.ui.Panel;
import sk.minotra.ui.ScrollableText;
import sk.minotra.ui.TextBlock;
import sk.minotra.ui.Picture;
import sk.minotra.util.Bounds;
import sk.minotra.util.Input;
import sk.minotra.util.TextBox;

/**
 * Implements both Screen and GameHost. The GameScene built during startup receives this object, so
 * the public methods and the public fonts are what that scene can reach here.
 */
public final class GameScreen implements Screen, GameHost
{
    /**
     * Owning canvas: update checks it for suspension and asks it to repaint at the end of each
     * step.
     */
    private GameCanvas canvas;
    /**
     * All fonts come from AssetCache.fonts in the first loading step and are null before it runs;
     * font index 7 is loaded but not kept in a field.
     */
    private BitmapFont titleFont;
    private BitmapFont labelFont;
    private BitmapFont dialogFont;
    private BitmapFont scoreFont;
    /**
     * Public, like infoFont, so code holding this object can read it.
     */
    public BitmapFont mainFont;
    private BitmapFont buttonFont;
    private BitmapFont textFont;
    private BitmapFont promptFont;
    public BitmapFont infoFont;
    private BitmapFont hudFont;
    private BitmapFont hintFont;
    /**
     * Images and sprites are taken from AssetCache in the first loading step, and nothing may draw
     * them before that step has run.
     */
    private Image logoImage;
    private Image backImage;
    private Image groundImage;
    private Image skyImage;
    private Image sadImage;
    private Image happyImage;
    private Image coinImage;
    private Image cupImage;
    private Image arrowImage;
    /**
     * Frame i is the flag for language i on the grid; set to null once the menu is built, since
     * the grid is not drawn after that.
     */
    private Sprite cursorSprite;
    /**
     * Supplies the icons for the soft-key and arrow buttons; its width and height also set the
     * size of those buttons.
     */
    private Sprite playerSprite;
    private Sprite buttonSprite;
    /**
     * Frame for the current bubble or panel: sprites[3] for the start bubble, the usable-item
     * bubbles and the two text pages, [4] for locked items and the refusal bubble, [5] and [6] for
     * the normal and record result bubbles.
     */
    private Sprite frameSprite;
    private Sprite scoreSprite;
    private Sprite hotSprite;
    /**
     * Runs the play itself in state 2. It is created once, when the menu is first built, so it is
     * null throughout startup.
     */
    private GameScene subScreen;
    /**
     * 0 startup, 1 menu, 2 play; paint, update and every input handler switch on it first.
     */
    private int state;
    /**
     * In state 0, steps 0 to 5 run in order from loading to building the menu. In state 1, 0 is
     * the item carousel, 1 the help text, 2 the version page and 3 the settings list. In state 2,
     * 0 is the ready screen, 1 the running game, 2 the result and 3 the pause list.
     */
    public int subState;
    /**
     * Static, so shared by every instance; set to half the screen size in the first loading step
     * and used as the anchor for almost every layout.
     */
    public static int centerX;
    public static int centerY;
    /**
     * Countdown in the units of update's delta. Every setState call refills it to 1000;
     * finishLevel and showGameOver set 500 and 1500 directly, without changing state.
     */
    private int timer;
    /**
     * True while the quit prompt from showPrompt covers the carousel; input then can only quit or
     * dismiss it.
     */
    private boolean infoShown = false;
    /**
     * True while the refusal bubble from showGameOver is on screen; update clears it once timer
     * runs out, and carousel input waits until then.
     */
    private boolean dialogShown = false;
    /**
     * Set by onShow. While it is true, update does nothing, paint adds the overlay bubble and
     * input can only reach closeDialog.
     */
    private boolean busy = false;
    /**
     * Which of three stacked buttons has key focus, 0 to 2. The -1 start is replaced with 0 before
     * any button list is shown.
     */
    private int focusIndex = -1;
    /**
     * Coin balance: loaded from SaveData.coins, raised by addScore, lowered when an item is bought
     * and written back after each change.
     */
    public int score;
    /**
     * Highest single run result passed to addScore, mirrored in SaveData.bestScore.
     */
    private int bestScore;
    /**
     * Whether the last addScore beat bestScore; it selects the result bubble's size, fonts, line
     * spacing and frame.
     */
    private boolean newRecord;
    /**
     * Rebuilt with the bubble's font each time a bubble or text block is laid out.
     */
    private TextBox textRenderer;
    /**
     * Indexed by languageIndex: grid cell i shows flag frame i, and selecting it loads code i.
     */
    private static String[] languageCodes = new String[]{"en", "de", "fr", "es", "br", "it"};
    /**
     * Draw and hit areas of the six flags. The index runs down the left column (0 to 2), then down
     * the right one (3 to 5).
     */
    private Bounds[] cells = new Bounds[6];
    private int languageIndex;
    /**
     * Item shown in the carousel, 0 to 4. It indexes coins and labels, and picks the frame of the
     * item sprites.
     */
    private int menuIndex = 0;
    /**
     * Last item started, stored as SaveData.selectedItem; the carousel returns to it whenever the
     * prices are reloaded.
     */
    public int level = 0;
    /**
     * Remaining price of each of the five items. 0 means the item is usable, and item 0 is always
     * 0.
     */
    private int[] coins;
    /**
     * Display names of the five items, indexed like coins.
     */
    private String[] labels;
    /**
     * Wide centre button on the carousel and the result screen. Its label follows whether the
     * shown item is locked, and on the result screen it replays.
     */
    private Button answerBox;
    private Button leftButton;
    private Button rightButton;
    /**
     * Offsets passed to Button.draw and used to place the arrow on the language grid. They are
     * recomputed from the screen size when a screen that uses them is built.
     */
    private int marginX = 50;
    private int marginY = 15;
    private int unitSize;
    private int halfUnit;
    private int fifthUnit;
    private int smallGap;
    private int tinyGap;
    private int rowHeight;
    private int padding;
    private int minWidth;
    private Button leftArrowButton;
    private Button rightArrowButton;
    /**
     * Vertical shift applied to the carousel drawings and arrows; set to a quarter of rowHeight
     * when the menu is built.
     */
    private int yOffset = -5;
    /**
     * How far above the centre the top picture stops when it slides in; the slide moves scrollStep
     * per frame.
     */
    private int scrollLimit;
    private int scrollStep;
    /**
     * Picture that slides down from above the screen on the menu. Its edges also place the panels
     * of the two text pages.
     */
    private Picture scroller;
    private Picture sideScroller;
    private Panel panel;
    private Button menuButtonA;
    private Button menuButtonB;
    private Button menuButtonC;
    private Button resultButtonA;
    private Button resultButtonB;
    private Button resultButtonC;
    /**
     * Result bubble built by addScore and slid into place by update.
     */
    private BubbleFrame bubble;
    /**
     * Shared by the start, quit, refusal and overlay bubbles. Each builder replaces it, which is
     * why closeDialog rebuilds whichever bubble the overlay displaced.
     */
    private BubbleFrame dialogBubble;
    /**
     * Scrolling help text: null until openOptions first runs, then animated by update while that
     * page is open.
     */
    private ScrollableText dialog;
    private TextBlock promptA;
    private TextBlock promptB;
    /**
     * Loaded per language. textLow and textHigh label answerBox for usable and locked items, and
     * textOn and textOff name the two sound states.
     */
    private String textLow;
    private String textHigh;
    private String textOn;
    private String textOff;
    private String currentLabel;
    private String soundLabel;
    private String optionOne;
    private String optionTwo;
    private String optionThree;
    private String optionZero;
    private String helpText;
    private String versionText;
    private String winText;
    private String loseText;
    private String startText;
    private String pauseText;
    private String titleText;
    private String overText;
    /**
     * Bounce of the chosen item: coinCounter climbs by coinStep to at least coinTarget while
     * coinRising is set, then falls back to 0.
     */
    private int coinTarget;
    private int coinStep;
    private int coinCounter = 0;
    private boolean coinRising = true;
    /**
     * Set when a usable item is chosen. update then plays the bounce and the delay, and only after
     * that starts play.
     */
    private boolean waiting = false;
    /**
     * Set by closeDialog; keyPressed discards the next key event and clears it again.
     */
    private boolean skipInput = false;
    /**
     * Top line of the result text. It moves with the bubble while the bubble slides in.
     */
    private int scrollY = 0;
    /**
     * Settled top line, restored when the slide ends so that stepping past the centre leaves no
     * offset in the text.
     */
    private int savedScrollY = 0;
    /**
     * Gaps between result lines, derived from the bubble height in addScore; lineGapTwo is used
     * only in the normal layout.
     */
    private int lineGap = 0;
    private int lineGapTwo = 0;
    /**
     * Line midway between the settled result bubble and answerBox, handed to the scene on every
     * frame after the slide.
     */
    private int resultY = 0;
    /**
     * True while the result bubble is still sliding down.
     */
    private boolean scrolling = false;

    /**
     * Only stores the canvas. Nothing is loaded until init runs and the first update steps follow.
     */
    public GameScreen(GameCanvas canvas)
    {
        this.canvas = canvas;
    }

    /**
     * Reads saved data and restarts at the first loading step. update must run next: until it
     * loads the assets, paint only fills the background.
     */
    public final void init()
    {
        SaveData.load();
        state = 0;
        subState = 0;
        score = SaveData.coins;
        bestScore = SaveData.bestScore;
    }

    /**
     * Stops sound and, on the ready or running play screens, pauses the scene if it is not already
     * paused. During startup the scene does not exist yet, so nothing is done.
     */
    public final void onHide()
    {
        if(state != 0)
        {
            GameCanvas.sound.stop();

            if(state == 2 && (subState == 0 || subState == 1))
                if(!subScreen.isPaused())
                    subScreen.togglePause();

            GameCanvas.sound.stop();
        }
    }

    /**
     * Raises the overlay shown on return. Sound is stopped and busy set, so update and most input
     * freeze, and a bubble asking optionZero is built. Skipped during startup, because coins is
     * only filled in step 5.
     */
    public final void onShow()
    {
        if(state != 0)
        {
            GameCanvas.sound.stop();
            busy = true;

            // The frame follows the shown item: sprites[4] while it still has a price, [3] once it
            // is usable.
            if(coins[menuIndex] > 0)
                frameSprite = AssetCache.sprites[4];
            else
                frameSprite = AssetCache.sprites[3];

            textRenderer = new TextBox(dialogFont);
            String question = optionZero + "?";

            // Spanish opens a question with an inverted question mark
            if(languageIndex == 3)
                question = "¿" + optionZero + "?";

            // Space between the two soft-key buttons, from their x and width. With 40-wide buttons
            // at x 35 and 205 on a 240-wide screen it is 205 - 40 - 35 - 40 = 90.
            int bubbleWidth = rightButton.x - rightButton.width - leftButton.x - leftButton.width;
            dialogBubble = new BubbleFrame(centerX, centerY, bubbleWidth);
            dialogBubble.setText(textRenderer, question, dialogFont);
            dialogBubble.showFitted(padding << 1);
            leftButton.setIcon(3);
        }
    }

    /**
     * Returns the coin balance, not the last run's points.
     */
    public final int getCoins()
    {
        return score;
    }

    public final int getSubState()
    {
        return subState;
    }

    /**
     * Index of the last started item, the value also held in SaveData.selectedItem.
     */
    public final int getSavedLevel()
    {
        return level;
    }

    /**
     * Every transition passes through here, and each call refills timer to 1000. A countdown that
     * needs another length must be set after the call, as finishLevel and showGameOver do.
     */
    public final void setState(int newState, int newSubState)
    {
        state = newState;
        subState = newSubState;
        timer = 1000;
    }

    /**
     * Moves focus among the three buttons with wrap-around: direction 0 goes up and jumps from 0
     * to 2, direction 1 goes down and jumps from 2 to 0, and other values leave focus unchanged.
     */
    private void cycleFocus(int direction)
    {
        switch(direction)
        {
            case 0:
                if(focusIndex > 0)
                    --focusIndex;
                else
                    focusIndex = 2;

                return;

            case 1:
                if(focusIndex < 2)
                    ++focusIndex;
                else
                    focusIndex = 0;

            default:
        }
    }

    /**
     * Switches AssetCache to the chosen language and reads every interface string from text
     * resource 0 by fixed id. It must run before startNewGame, whose bubble shows startText, and
     * before step 5, which measures textHigh and textLow.
     */
    private void loadTexts()
    {
        AssetCache.setLanguage(languageCodes[languageIndex]);
        AssetCache.loadCsr(0);
        textLow = AssetCache.resourceFiles[0].getText(7);
        textHigh = AssetCache.resourceFiles[0].getText(6);
        textOn = AssetCache.resourceFiles[0].getText(15);
        textOff = AssetCache.resourceFiles[0].getText(16);
        // Start with the usable-item label and sound on; paint and the sound helpers overwrite
        // both later.
        currentLabel = textLow;
        soundLabel = textOn;
        startText = AssetCache.resourceFiles[0].getText(2);
        optionOne = AssetCache.resourceFiles[0].getText(10);
        optionTwo = AssetCache.resourceFiles[0].getText(8);
        AssetCache.resourceFiles[0].getText(8);
        // Two entries joined by a blank line make up the help page that openOptions scrolls.
        helpText = AssetCache.resourceFiles[0].getText(28) + "\n\n" + AssetCache.resourceFiles[0].getText(26);
        AssetCache.resourceFiles[0].getText(10);
        optionThree = AssetCache.resourceFiles[0].getText(11);
        titleText = AssetCache.resourceFiles[0].getText(22);
        pauseText = AssetCache.resourceFiles[0].getText(12);
        optionZero = AssetCache.resourceFiles[0].getText(19);
        overText = AssetCache.resourceFiles[0].getText(9);
        // Appends the MIDlet-Version application property, upper-cased, for the version page.
        versionText = AssetCache.resourceFiles[0].getText(17) + " " + ((MIDlet)App.instance).getAppProperty("MIDlet-Version").toUpperCase();
        winText = AssetCache.resourceFiles[0].getText(23);
        loseText = AssetCache.resourceFiles[0].getText(24);
        // One name per carousel item, in menuIndex order.
        labels = new String[5];
        labels[0] = AssetCache.resourceFiles[0].getText(30);
        labels[1] = AssetCache.resourceFiles[0].getText(31);
        labels[2] = AssetCache.resourceFiles[0].getText(32);
        labels[3] = AssetCache.resourceFiles[0].getText(33);
        labels[4] = AssetCache.resourceFiles[0].getText(34);
    }

    /**
     * Advances one frame. It does nothing while the canvas is suspended or the overlay is up.
     * Startup steps load and lay out, and play steps hand the frame to the scene and return early.
     * Startup and menu steps then fall through to the shared animation block at the end before
     * repainting.
     */
    public final void update(long delta)
    {
        if(canvas.isSuspended())
            return;

        if(busy)
            return;

        switch(state)
        {
            case 0:
                switch(subState)
                {
                    case 0:
                        // Loads every font, image and sprite sheet and derives all sizes from the
                        // screen in one frame; paint shows only the background fill until the logo
                        // step.
                        AssetCache.loadFonts(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11});
                        titleFont = AssetCache.fonts[0];
                        labelFont = AssetCache.fonts[1];
                        dialogFont = AssetCache.fonts[2];
                        scoreFont = AssetCache.fonts[3];
                        mainFont = AssetCache.fonts[4];
                        textFont = AssetCache.fonts[5];
                        promptFont = AssetCache.fonts[6];
                        buttonFont = AssetCache.fonts[8];
                        infoFont = AssetCache.fonts[9];
                        hudFont = AssetCache.fonts[10];
                        hintFont = AssetCache.fonts[11];
                        AssetCache.loadUiImages(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
                        logoImage = AssetCache.images[1];
                        backImage = AssetCache.images[2];
                        groundImage = AssetCache.images[3];
                        skyImage = AssetCache.images[4];
                        sadImage = AssetCache.images[5];
                        happyImage = AssetCache.images[6];
                        coinImage = AssetCache.images[10];
                        cupImage = AssetCache.images[9];
                        arrowImage = AssetCache.images[7];
                        AssetCache.loadSpriteSheets(new int[]{2, 1, 0, 3, 4, 5, 6, 7, 8, 10, 9, 11, 12, 13, 14, 15});
                        cursorSprite = AssetCache.sprites[0];
                        playerSprite = AssetCache.sprites[1];
                        buttonSprite = AssetCache.sprites[2];
                        scoreSprite = AssetCache.sprites[7];
                        hotSprite = AssetCache.sprites[8];
                        frameSprite = AssetCache.sprites[3];
                        centerX = GameCanvas.screenWidth >> 1;
                        centerY = GameCanvas.screenHeight >> 1;
                        // Sizes scale with the screen height. On 240 by 320 this gives unitSize
                        // 29, halfUnit 80, fifthUnit 64, smallGap 20, tinyGap 10 and rowHeight 35,
                        // with padding 10 and minWidth 15 from the width.
                        unitSize = GameCanvas.screenHeight / 11;
                        halfUnit = GameCanvas.screenHeight / 4;
                        fifthUnit = GameCanvas.screenHeight / 5;
                        smallGap = GameCanvas.screenHeight / 16;
                        tinyGap = GameCanvas.screenHeight / 32;
                        rowHeight = GameCanvas.screenHeight / 9;
                        padding = GameCanvas.screenWidth / 24;
                        minWidth = GameCanvas.screenWidth / 16;
                        marginX = unitSize + smallGap;
                        marginY = unitSize >> 1;
                        scroller = new Picture(groundImage);
                        sideScroller = new Picture(backImage);
                        int buttonInset = GameCanvas.screenWidth / 16;
                        // Soft-key buttons sit at the bottom corners, inset by a sixteenth of the
                        // width. With a 40-pixel icon on 240 by 320 their x values are 20 + 15 =
                        // 35 and 240 - 20 - 15 = 205, and y is 320 - 17 - 8 = 295.
                        leftButton = new Button((playerSprite.getWidth() >> 1) + buttonInset, GameCanvas.screenHeight - (rowHeight >> 1) - (rowHeight >> 2), playerSprite.getWidth(), playerSprite.getHeight());
                        rightButton = new Button(GameCanvas.screenWidth - (playerSprite.getWidth() >> 1) - buttonInset, GameCanvas.screenHeight - (rowHeight >> 1) - (rowHeight >> 2), playerSprite.getWidth(), playerSprite.getHeight());
                        languageIndex = 0;
                        marginX = unitSize + smallGap;
                        // halfUnit / 2 takes the place of the unitSize / 2 set above, so on a 320
                        // height the grid arrow sits 49 across and 40 down from its cell's corner.
                        marginY = halfUnit >> 1;
                        cells = new Bounds[6];
                        int column = 0;
                        int row = 0;
                        int columnGap = GameCanvas.screenWidth / 8;
                        int rowGap = smallGap;
                        // Two flag columns with columnGap between them and three rows with two
                        // rowGaps, centred on screen. 60 by 40 flags on 240 by 320 give a 150 by
                        // 160 block starting at 45, 80.
                        int gridWidth = (cursorSprite.getWidth() << 1) + columnGap;
                        int gridHeight = cursorSprite.getHeight() * 3 + (rowGap << 1);
                        int gridX = centerX - (gridWidth >> 1);
                        int gridY = centerY - (gridHeight >> 1);

                        // Language flags are laid out in two columns of three
                        for(int index = 0; index < 6; ++index)
                        {
                            // The row advances first, so in that example cell 1 is at 45, 140 and
                            // cell 3 at 45 + 90 = 135, 80.
                            cells[index] = new Bounds(gridX + (columnGap + cursorSprite.getWidth()) * column, gridY + (rowGap + cursorSprite.getHeight()) * row, cursorSprite.getWidth(), cursorSprite.getHeight());
                            ++row;

                            if(row == 3)
                            {
                                row = 0;
                                ++column;
                            }
                        }

                        setState(0, 1);
                        break;

                    case 1:
                        // Step 1 only arms the logo countdown and moves on to step 2.
                        timer = 1000;
                        setState(0, 2);
                        break;

                    case 2:
                        // The logo stays until the deltas of later frames use up the 1000 set by
                        // setState; the language grid follows.
                        if(timer > 0)
                        {
                            timer = (int)(timer - delta);
                            break;
                        }

                        setState(0, 3);
                        break;

                    case 5:
                        // Step 5 builds the menu once language and sound are chosen. On a 320
                        // height scrollLimit is 94, so the top picture enters from above and stops
                        // at 160 - 94 = 66.
                        scrollLimit = (int)(GameCanvas.screenHeight / 3.4F);
                        scroller.setPosition(centerX, -scroller.height);
                        yOffset = rowHeight / 4;
                        coinTarget = GameCanvas.screenHeight / 10;
                        coinStep = tinyGap;
                        scrollStep = smallGap;
                        int boxWidth = GameCanvas.screenWidth >> 1;
                        int highWidth = labelFont.stringWidth(textHigh.toCharArray());
                        int lowWidth = labelFont.stringWidth(textLow.toCharArray());

                        // answerBox is half the screen wide unless its longer label plus one
                        // character does not fit. Then it takes that label width plus minWidth;
                        // for example, labels of 110 and 90 with 12-wide characters on a 240
                        // screen give 122 ≥ 120, so the width becomes 125.
                        if(boxWidth <= max(highWidth, lowWidth) + labelFont.charWidth())
                            boxWidth = max(highWidth, lowWidth) + minWidth;

                        // answerBox takes leftButton's top edge as its y, so it shares the
                        // soft-key row.
                        answerBox = new Button(centerX, leftButton.getTop(), boxWidth, rowHeight);
                        answerBox.setItem(0, currentLabel);
                        int arrowInsetX = GameCanvas.screenWidth / 12;
                        int arrowInsetY = GameCanvas.screenHeight / 12;
                        // Carousel arrows sit a twelfth of the width in from each side, at the
                        // centre height moved by half an icon, a twelfth of the height and
                        // yOffset.
                        leftArrowButton = new Button((playerSprite.getWidth() >> 1) + arrowInsetX, centerY + (playerSprite.getHeight() >> 1) - arrowInsetY + yOffset, playerSprite.getWidth(), playerSprite.getHeight());
                        rightArrowButton = new Button(GameCanvas.screenWidth - (playerSprite.getWidth() >> 1) - arrowInsetX, centerY + (playerSprite.getHeight() >> 1) - arrowInsetY + yOffset, playerSprite.getWidth(), playerSprite.getHeight());
                        leftButton.setIcon(2);
                        rightButton.setIcon(1);
                        focusIndex = 0;
                        waiting = false;
                        coinCounter = 0;
                        // Prices must be loaded here, because paint reads coins on every carousel
                        // frame from the next state on.
                        loadStats();
                        // Sheets 0 and 1 are released and cursorSprite is dropped, since nothing
                        // in this class draws the flag grid again; System.gc then asks for the
                        // memory back.
                        AssetCache.unloadSprites(new int[]{0, 1});
                        cursorSprite = null;
                        System.gc();
                        // The scene gets this object as its host and is initialised once; later
                        // runs only reset, start, resume, pause or stop it.
                        subScreen = new GameScene(this);
                        subScreen.init();
                        // The carousel opens on the item last started.
                        level = SaveData.selectedItem;
                        menuIndex = level;

                        // Step 4 already stored the sound answer in SaveData.soundOn; the menu
                        // track starts only when it is on.
                        if(SaveData.soundOn)
                        {
                            setSoundOn();
                            playIntroMusic();
                        }
                        else
                        {
                            setSoundOff();
                        }

                        setState(1, 0);
                        break;

                    default:
                        break;
                }

                break;

            case 1:
                break;

            case 2:
                // The scene updates every frame in play, including on the result and pause
                // screens. This branch returns before the shared menu block below.
                subScreen.update(delta);

                switch(subState)
                {
                    case 2:
                        // The result bubble slides down by smallGap per frame. Once its y reaches
                        // or passes centerY it is snapped to the centre, the text line is restored
                        // and the target line between bubble and answerBox is fixed.
                        if(scrolling)
                        {
                            bubble.moveVertical(smallGap);
                            scrollY += smallGap;

                            if(bubble.positionY >= centerY)
                            {
                                bubble.positionX = centerX;
                                bubble.positionY = centerY;
                                scrollY = savedScrollY;
                                // Example: answerBox at y 295 with height 35 has its top at 278;
                                // with the bubble bottom at 220 the space is 58, so resultY is
                                // 249.
                                int space = answerBox.y - (answerBox.height >> 1) - bubble.getBottom();
                                resultY = bubble.getBottom() + (space >> 1);
                                scrolling = false;
                            }

                            ((Canvas)canvas).repaint();
                            return;
                        }

                        // After the slide the scene receives this line on every frame.
                        subScreen.setTargetY(resultY);
                        ((Canvas)canvas).repaint();
                        return;

                    default:
                        ((Canvas)canvas).repaint();
                        return;
                }

            default:
                ((Canvas)canvas).repaint();
                return;
        }

        // Reached from both the loading state and the menu state
        switch(subState)
        {
            // Carousel frame: slide the top picture into place, run the chosen item's bounce and
            // start delay, and time out the refusal bubble.
            case 0:
                // The picture moves by scrollStep per frame and is clamped, so a last step that
                // would overshoot lands exactly on the stop line.
                if(scroller.y < centerY - scrollLimit)
                    scroller.y += scrollStep;
                else
                    scroller.y = centerY - scrollLimit;

                if(waiting)
                {
                    // With coinTarget 32 and coinStep 10 on a 320 height the offset runs 10, 20,
                    // 30, 40, then 30, 20, 10, 0. The peak can pass the target by up to one step.
                    if(coinRising)
                    {
                        coinCounter += coinStep;

                        if(coinCounter >= coinTarget)
                            coinRising = false;
                    }
                    else
                    {
                        coinCounter -= coinStep;

                        if(coinCounter <= 0)
                        {
                            coinCounter = 0;

                            // The 500 delay set by finishLevel only counts down once the bounce
                            // has settled at 0.
                            if(timer > 0)
                                timer = (int)(timer - delta);
                            else
                            {
                                // Delay over: clear the flags so the next choice bounces again,
                                // switch to the game track, reset the scene and show the ready
                                // screen.
                                waiting = false;
                                coinRising = true;
                                playMenuMusic();
                                subScreen.reset();
                                setState(2, 0);
                            }
                        }
                    }
                }

                // The refusal bubble stays for the 1500 set by showGameOver, then dialogShown
                // clears and carousel input works again.
                if(dialogShown)
                {
                    if(timer > 0)
                    {
                        timer = (int)(timer - delta);
                        break;
                    }

                    dialogShown = false;
                }

                break;

            case 1:
                // Only the help page creates a dialog. The null check also covers the frame after
                // loading step 0, which lands here with subState 1 before any help page exists.
                if(dialog != null)
                    dialog.animate();

                break;

            default:
                break;
        }

        ((Canvas)canvas).repaint();
    }

    /**
     * Draws the current screen. Its only state changes are sprite frames and positions, plus
     * currentLabel and the answerBox label that the carousel sets while drawing. The overlay
     * bubble goes last, so it covers every screen.
     */
    public final void paint(Graphics g)
    {
        switch(state)
        {
            case 0:
                // Every startup step begins from the same fill; steps 0, 1 and 5 show nothing
                // more.
                g.setColor(13890815);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

                switch(subState)
                {
                    case 2:
                        g.setColor(13890815);
                        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        // Anchor 20 is TOP | LEFT, so subtracting half the image size from the
                        // centre places the logo in the middle.
                        g.drawImage(logoImage, centerX - (logoImage.getWidth() >> 1), centerY - (logoImage.getHeight() >> 1), 20);
                        break;

                    case 3:
                        g.setColor(13890815);
                        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

                        // Flag i is drawn with frame i at cell i. The arrow marks languageIndex,
                        // centred by anchor 3 (HCENTER | VCENTER) at marginX, marginY from the
                        // cell's corner.
                        for(int index = 0; index < 6; ++index)
                        {
                            cursorSprite.setFrame(index);
                            cursorSprite.setPosition(cells[index].x, cells[index].y);
                            cursorSprite.paint(g);

                            if(index == languageIndex)
                                g.drawImage(arrowImage, cells[index].x + marginX, cells[index].y + marginY, 3);
                        }

                        break;

                    case 4:
                        g.setColor(13890815);
                        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        // Sound question: the start bubble with icons on both soft keys; in
                        // keyPressed and pointerPressed the left one turns sound on and the right
                        // one off.
                        dialogBubble.drawWithText(g, frameSprite, dialogFont);
                        leftButton.drawIcon(g, playerSprite, 3);
                        rightButton.drawIcon(g, playerSprite, 5);
                        break;

                    default:
                        break;
                }

                break;

            case 1:
                switch(subState)
                {
                    case 0:
                        // A locked item (price above 0) gets the other background colour and the
                        // sky picture, and a usable one the ground picture.
                        if(coins[menuIndex] > 0)
                        {
                            g.setColor(11395574);
                            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        }
                        else
                        {
                            g.setColor(13890815);
                            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        }

                        if(coins[menuIndex] > 0)
                            scroller.paint(g, skyImage);
                        else
                            scroller.paint(g, groundImage);

                        // The carousel itself is drawn only when neither the quit prompt nor the
                        // overlay is up.
                        if(!infoShown && !busy)
                        {
                            String priceText = "" + coins[menuIndex];
                            // Subtraction binds before the shift, so this is half the height
                            // difference between font and coin, which centres the coin on the text
                            // line; heights 20 and 16 give 2.
                            int coinOffsetY = mainFont.getHeight() - coinImage.getHeight() >> 1;
                            // Price and coin are centred as one span. Text 30 wide, padding 10 and
                            // a 16-wide coin make 51; on a 240 screen the text starts at 95 and
                            // the coin at 95 + 51 - 16 = 130.
                            int priceWidth = mainFont.stringWidth(priceText.toCharArray()) + (padding >> 1) + coinImage.getWidth();

                            if(coins[menuIndex] > 0)
                            {
                                // Locked item: sprite, price and coin hide while the refusal
                                // bubble shows, but the label switches to textHigh either way.
                                if(!dialogShown)
                                {
                                    g.drawImage(happyImage, centerX, centerY + unitSize + yOffset, 3);
                                    hotSprite.setFrame(menuIndex);
                                    hotSprite.setPosition(centerX - (hotSprite.getWidth() >> 1), centerY - (hotSprite.getHeight() >> 1) - smallGap + yOffset);
                                    hotSprite.paint(g);
                                    mainFont.drawChars(g, priceText.toCharArray(), centerX - (priceWidth >> 1), centerY + halfUnit + yOffset, 20);
                                    g.drawImage(coinImage, centerX - (priceWidth >> 1) + priceWidth - coinImage.getWidth(), centerY + halfUnit + coinOffsetY + yOffset, 20);
                                }

                                currentLabel = textHigh;
                            }
                            else
                            {
                                // Usable item: the sprite is raised by coinCounter, so the bounce
                                // from update moves it upward.
                                g.drawImage(sadImage, centerX, centerY + unitSize + yOffset, 3);
                                scoreSprite.setFrame(menuIndex);
                                scoreSprite.setPosition(centerX - (scoreSprite.getWidth() >> 1), centerY - (hotSprite.getHeight() >> 1) - tinyGap + yOffset - coinCounter);
                                scoreSprite.paint(g);
                                currentLabel = textLow;
                            }

                            // The label is refreshed every frame from the lock state, so answerBox
                            // is right straight after a purchase or a cursor move.
                            answerBox.setLabel(currentLabel);
                            String scoreText = "" + score;
                            // Balance at the top right. With text 30, coin 16 and padding 10 the
                            // block is 56 wide, so on a 240 screen the text starts at 184 and the
                            // coin at 219.
                            int scoreWidth = mainFont.stringWidth(scoreText.toCharArray()) + (padding >> 1) + coinImage.getWidth() + (padding >> 1);
                            g.drawImage(coinImage, GameCanvas.screenWidth - coinImage.getWidth() - (padding >> 1), (padding >> 1) + coinOffsetY, 20);
                            mainFont.drawChars(g, scoreText.toCharArray(), GameCanvas.screenWidth - scoreWidth, padding >> 1, 20);

                            if(!dialogShown)
                                titleFont.drawChars(g, labels[menuIndex].toCharArray(), centerX, centerY + fifthUnit + (tinyGap >> 1) + yOffset, 3);

                            leftArrowButton.drawArrow(g, playerSprite, 6);
                            rightArrowButton.drawArrow(g, playerSprite, 7);
                            answerBox.draw(g, buttonSprite, null, labelFont, marginX, marginY, focusIndex);
                            leftButton.drawIcon(g, playerSprite, 2);
                            rightButton.drawIcon(g, playerSprite, 1);
                        }

                        // The quit prompt takes the carousel's place, with icons 3 and 5 on the
                        // soft keys.
                        if(infoShown && !busy)
                        {
                            dialogBubble.drawWithText(g, frameSprite, dialogFont);
                            leftButton.drawIcon(g, playerSprite, 3);
                            rightButton.drawIcon(g, playerSprite, 5);
                        }

                        // The refusal bubble is drawn over the carousel in the prompt font.
                        if(dialogShown)
                            dialogBubble.drawWithText(g, frameSprite, promptFont);

                        break;

                    // Help page: ground picture, framed panel, title and scrolling text, with only
                    // the back icon on the right soft key.
                    case 1:
                        g.setColor(13890815);
                        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        scroller.paint(g, groundImage);

                        if(!busy)
                        {
                            panel.paint(g, frameSprite);
                            promptA.paint(g, promptFont);

                            if(dialog != null)
                                dialog.draw(g, buttonFont);

                            rightButton.drawIcon(g, playerSprite, 0);
                        }

                        break;

                    // Version page: panel, title, centre picture and the version line pinned to
                    // the panel bottom.
                    case 2:
                        g.setColor(13890815);
                        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        scroller.paint(g, groundImage);

                        if(!busy)
                        {
                            panel.paint(g, frameSprite);
                            sideScroller.paint(g, backImage);
                            promptA.paint(g, promptFont);
                            promptB.paint(g, buttonFont);
                            rightButton.drawIcon(g, playerSprite, 0);
                        }

                        break;

                    // Settings list: three stacked buttons drawn with the focus arrow on
                    // focusIndex.
                    case 3:
                        g.setColor(13890815);
                        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

                        if(!busy)
                        {
                            menuButtonA.draw(g, buttonSprite, arrowImage, textFont, marginX, marginY, focusIndex);
                            menuButtonB.draw(g, buttonSprite, arrowImage, textFont, marginX, marginY, focusIndex);
                            menuButtonC.draw(g, buttonSprite, arrowImage, textFont, marginX, marginY, focusIndex);
                            rightButton.drawIcon(g, playerSprite, 0);
                        }

                        break;

                    default:
                        break;
                }

                break;

            case 2:
                // The scene draws first, and each play screen adds its own layer on top.
                subScreen.paint(g);

                switch(subState)
                {
                    case 0:
                        if(!busy)
                            titleFont.drawChars(g, titleText.toCharArray(), centerX, centerY - smallGap, 3);

                        break;

                    case 1:
                        if(!busy)
                            rightButton.drawIcon(g, playerSprite, 4);

                        break;

                    case 2:
                        if(!busy)
                        {
                            // Record layout: winText, loseText, then the new best in hintFont,
                            // spaced by lineGap from scrollY down; anchor 17 centres each line
                            // horizontally from its top.
                            if(newRecord)
                            {
                                bubble.draw(g, frameSprite);
                                scoreFont.drawChars(g, winText.toCharArray(), bubble.positionX, scrollY, 17);
                                scoreFont.drawChars(g, loseText.toCharArray(), bubble.positionX, scrollY + scoreFont.getHeight() + lineGap, 17);
                                String bestText = "" + bestScore;
                                hintFont.drawChars(g, bestText.toCharArray(), bubble.positionX, scrollY + (scoreFont.getHeight() << 1) + (lineGap << 1), 17);
                            }
                            else
                            {
                                // Normal layout: this run's score from the scene, then loseText
                                // and the best, with lineGapTwo added before the best line.
                                bubble.draw(g, frameSprite);
                                String lastText = "" + subScreen.score;
                                hudFont.drawChars(g, lastText.toCharArray(), bubble.positionX, scrollY, 17);
                                textFont.drawChars(g, loseText.toCharArray(), bubble.positionX, scrollY + hudFont.getHeight() + lineGap, 17);
                                String bestText = "" + bestScore;
                                textFont.drawChars(g, bestText.toCharArray(), bubble.positionX, scrollY + hudFont.getHeight() + textFont.getHeight() + lineGap + lineGapTwo, 17);
                            }

                            // The cup is centred at positionX plus half the frame width, on the
                            // bubble's bottom edge.
                            g.drawImage(cupImage, bubble.positionX + (bubble.frameWidth >> 1), bubble.getBottom(), 3);
                            answerBox.draw(g, buttonSprite, null, labelFont, marginX, marginY, focusIndex);
                            rightButton.drawIcon(g, playerSprite, 0);
                        }

                        break;

                    case 3:
                        if(!busy)
                        {
                            resultButtonA.draw(g, buttonSprite, arrowImage, textFont, marginX, marginY, focusIndex);
                            resultButtonB.draw(g, buttonSprite, arrowImage, textFont, marginX, marginY, focusIndex);
                            resultButtonC.draw(g, buttonSprite, arrowImage, textFont, marginX, marginY, focusIndex);
                            rightButton.drawIcon(g, playerSprite, 0);
                        }

                        break;

                    default:
                        break;
                }

                break;

            default:
                break;
        }

        // The overlay from onShow goes on top of every screen, showing only the left soft-key
        // icon, the key that closes it.
        if(busy)
        {
            dialogBubble.drawWithText(g, frameSprite, dialogFont);
            leftButton.drawIcon(g, playerSprite, 3);
        }
    }

    /**
     * Moves the grid selection. Directions 0 and 1 step back and forward through all six cells
     * with wrap-around (0 back to 5, 5 on to 0), which moves along a column and crosses between
     * columns at the ends. Direction 2 jumps from the left column to the same row on the right,
     * direction 3 does the reverse, and each does nothing from the other column.
     */
    private void selectLanguage(int direction)
    {
        switch(direction)
        {
            case 0:
                if(languageIndex > 0)
                    --languageIndex;
                else
                    languageIndex = 5;

                return;

            case 1:
                if(languageIndex < 5)
                    ++languageIndex;
                else
                    languageIndex = 0;

                return;

            case 2:
                if(languageIndex < 3)
                {
                    languageIndex += 3;
                    return;
                }

                return;

            case 3:
                if(languageIndex > 2)
                {
                    languageIndex -= 3;
                    return;
                }

            default:
        }
    }

    /**
     * Shows the sound question: step 4 with the start bubble in the default frame, its width set
     * by the gap between the soft keys.
     */
    private void startNewGame()
    {
        setState(0, 4);
        frameSprite = AssetCache.sprites[3];
        textRenderer = new TextBox(dialogFont);
        int bubbleWidth = rightButton.x - rightButton.width - leftButton.x - leftButton.width;
        dialogBubble = new BubbleFrame(centerX, centerY, bubbleWidth);
        dialogBubble.setText(textRenderer, startText, dialogFont);
        dialogBubble.showFitted(padding);
    }

    /**
     * Keeps the saved flag, music, effects and label in step; the flag is not written to storage
     * here and nothing is played.
     */
    private void setSoundOn()
    {
        SaveData.soundOn = true;
        GameCanvas.sound.setMusicEnabled(true);
        GameCanvas.sound.setSoundEnabled(true);
        soundLabel = textOn;
    }

    private void setSoundOff()
    {
        SaveData.soundOn = false;
        GameCanvas.sound.setMusicEnabled(false);
        GameCanvas.sound.setSoundEnabled(false);
        soundLabel = textOff;
    }

    /**
     * Flips the sound setting and saves it. Turning sound on restarts the given track, so callers
     * pass the track of their screen: 0 from settings, the game track from the pause list. Both
     * sound buttons get the new label once they have been built.
     */
    private void toggleSound(int track)
    {
        SaveData.soundOn = !SaveData.soundOn;
        SaveData.save();

        if(SaveData.soundOn)
        {
            setSoundOn();
            GameCanvas.sound.stop();
            GameCanvas.sound.play(track, -1);
            soundLabel = textOn;
        }
        else
        {
            setSoundOff();
            soundLabel = textOff;
        }

        if(menuButtonA != null)
            menuButtonA.setLabel(soundLabel);

        if(resultButtonB != null)
            resultButtonB.setLabel(soundLabel);
    }

    /**
     * Starts the game track; used when play begins and when the overlay closes in any play screen.
     */
    private static void playMenuMusic()
    {
        GameCanvas.sound.stop();
        GameCanvas.sound.play(Music.gameTrack, -1);
    }

    /**
     * Starts track 0, the one used for startup and menu screens.
     */
    private static void playIntroMusic()
    {
        GameCanvas.sound.stop();
        GameCanvas.sound.play(0, -1);
    }

    /**
     * Back to the carousel, with its soft-key icons, fresh prices and the cursor on the last
     * started item. Clearing waiting and coinCounter stops any bounce in progress.
     */
    private void returnToMenu()
    {
        setState(1, 0);
        leftButton.setIcon(2);
        rightButton.setIcon(1);
        focusIndex = 0;
        waiting = false;
        coinCounter = 0;
        loadStats();
    }

    /**
     * Handles the choose action on the carousel; the scene is stopped first in every case. A
     * usable item becomes the saved choice and starts the bounce, with 500 of delay before play. A
     * locked item is bought only if the balance covers its price: a balance of 120 and a price of
     * 100 leave a balance of 20 and a price of 0, both saved, and play does not start. Otherwise
     * the refusal bubble appears.
     */
    private void finishLevel()
    {
        subScreen.stop();

        // An unlocked choice starts the game, a locked one is bought when the score covers its price
        if(coins[menuIndex] <= 0)
        {
            level = menuIndex;
            SaveData.selectedItem = level;
            SaveData.save();
            timer = 500;
            waiting = true;
        }
        else
        {
            boolean unlocked = false;

            if(coins[menuIndex] <= score)
            {
                score -= coins[menuIndex];
                coins[menuIndex] = 0;
                SaveData.coins = score;

                // Item 0 never reaches here, since its price is always 0. Each other item has its
                // own saved price field, written as 0.
                switch(menuIndex)
                {
                    case 1:
                        SaveData.price1 = coins[menuIndex];
                        SaveData.save();
                        unlocked = true;
                        break;

                    case 2:
                        SaveData.price2 = coins[menuIndex];
                        SaveData.save();
                        unlocked = true;
                        break;

                    case 3:
                        SaveData.price3 = coins[menuIndex];
                        SaveData.save();
                        unlocked = true;
                        break;

                    case 4:
                        SaveData.price4 = coins[menuIndex];
                        SaveData.save();
                        unlocked = true;
                }
            }

            if(!unlocked)
                showGameOver();
        }
    }

    /**
     * Rebuilds the price table from SaveData with item 0 fixed at 0, and moves the carousel cursor
     * to the last started item.
     */
    private void loadStats()
    {
        coins = new int[5];
        coins[0] = 0;
        coins[1] = SaveData.price1;
        coins[2] = SaveData.price2;
        coins[3] = SaveData.price3;
        coins[4] = SaveData.price4;
        menuIndex = level;
    }

    /**
     * Steps the carousel by one with wrap-around over 0 to 4; any other direction leaves it
     * unchanged.
     */
    private void moveCursor(int direction)
    {
        if(direction == 1)
        {
            ++menuIndex;

            if(menuIndex == 5)
                menuIndex = 0;
        }
        else if(direction == -1)
        {
            --menuIndex;

            if(menuIndex == -1)
                menuIndex = 4;
        }
    }

    /**
     * Refusal bubble, shown for 1500 of delta between the carousel arrows at the right arrow's
     * top. With the arrows at x 40 and 200 and 40 wide, its width is 200 - 40 - 40 - 40 = 80.
     */
    private void showGameOver()
    {
        timer = 1500;
        dialogShown = true;
        frameSprite = AssetCache.sprites[4];
        textRenderer = new TextBox(promptFont);
        int bubbleWidth = rightArrowButton.x - rightArrowButton.width - leftArrowButton.x - leftArrowButton.width;
        dialogBubble = new BubbleFrame(centerX, rightArrowButton.getTop(), bubbleWidth);
        dialogBubble.setText(textRenderer, overText, promptFont);
        dialogBubble.showFitted(padding);
    }

    /**
     * Removes the overlay from onShow and restores what it displaced: sound per the saved setting
     * with the track of the current state, the sound labels, the refusal or quit bubble if one was
     * up, and the result frame on the result screen. Every path ends by clearing busy.
     */
    private void closeDialog()
    {
        if(SaveData.soundOn)
            setSoundOn();
        else
            setSoundOff();

        if(state == 2 && (subState == 0 || subState == 1 || subState == 2 || subState == 3))
            playMenuMusic();
        else
            playIntroMusic();

        if(menuButtonA != null)
            menuButtonA.setLabel(soundLabel);

        if(resultButtonB != null)
            resultButtonB.setLabel(soundLabel);

        // keyPressed ignores the next key event that arrives after this.
        skipInput = true;

        // Rebuilding the refusal bubble also restarts its 1500 countdown.
        if(dialogShown)
            showGameOver();

        if(infoShown)
            showPrompt();

        switch(state)
        {
            case 1:
                switch(subState)
                {
                    default:
                        busy = false;
                        return;
                }

            case 2:
                switch(subState)
                {
                    case 2:
                        // onShow left a lock-state frame in place, so the result screen gets its
                        // record or normal frame back.
                        if(newRecord)
                        {
                            frameSprite = AssetCache.sprites[6];
                            busy = false;
                            return;
                        }

                        frameSprite = AssetCache.sprites[5];
                        busy = false;
                        return;

                    default:
                        busy = false;
                        return;
                }

            default:
                busy = false;
        }
    }

    /**
     * Opens the quit prompt over the carousel: the left soft key quits the application and the
     * right one dismisses it through hidePrompt. Its frame follows the shown item's lock state.
     */
    private void showPrompt()
    {
        infoShown = true;

        if(coins[menuIndex] > 0)
            frameSprite = AssetCache.sprites[4];
        else
            frameSprite = AssetCache.sprites[3];

        textRenderer = new TextBox(dialogFont);
        int bubbleWidth = rightButton.x - rightButton.width - leftButton.x - leftButton.width;
        dialogBubble = new BubbleFrame(centerX, centerY, bubbleWidth);
        dialogBubble.setText(textRenderer, pauseText, dialogFont);
        dialogBubble.showFitted(padding << 1);
        leftButton.setIcon(3);
        rightButton.setIcon(5);
    }

    /**
     * Clears the flag and restores the carousel icons; paint stops drawing the prompt bubble once
     * the flag is clear.
     */
    private void hidePrompt()
    {
        infoShown = false;
        leftButton.setIcon(2);
        rightButton.setIcon(1);
    }

    /**
     * Settings list: a sound toggle, then buttons for the version page and the help page. All
     * three are as wide as the widest of four texts plus minWidth.
     */
    private void enterSettings()
    {
        setState(1, 3);
        marginX = unitSize + smallGap;
        marginY = unitSize >> 1;

        if(SaveData.soundOn)
            soundLabel = textOn;
        else
            soundLabel = textOff;

        int spacing = GameCanvas.screenHeight / 6;
        // Three rows a sixth of the height apart, centred as a block. On a 320 height, spacing 53
        // and rowHeight 35 give a 211 block from 55, with buttons at 90, 143 and 196.
        int blockHeight = rowHeight * 3 + (spacing << 1);
        int top = centerY - (blockHeight >> 1);
        int buttonWidth = maxOf(textFont.stringWidth(optionOne.toCharArray()), textFont.stringWidth(optionTwo.toCharArray()), textFont.stringWidth(textOn.toCharArray()), textFont.stringWidth(textOff.toCharArray())) + minWidth;
        menuButtonA = new Button(centerX, top + rowHeight + 0, buttonWidth, rowHeight);
        menuButtonB = new Button(centerX, top + rowHeight + spacing, buttonWidth, rowHeight);
        menuButtonC = new Button(centerX, top + rowHeight + (spacing << 1), buttonWidth, rowHeight);
        menuButtonA.setItem(0, soundLabel);
        menuButtonB.setItem(1, optionOne);
        menuButtonC.setItem(2, optionTwo);
        leftButton.setIcon(3);
        rightButton.setIcon(0);
        focusIndex = 0;
    }

    /**
     * Acts on whichever settings button reports itself selected for focusIndex; does nothing while
     * the overlay is up.
     */
    private void activateButtons()
    {
        if(busy)
            return;

        if(menuButtonA.isSelected(focusIndex))
            toggleSound(0);

        if(menuButtonB.isSelected(focusIndex))
            openHighScores();

        if(menuButtonC.isSelected(focusIndex))
            openOptions();
    }

    /**
     * Help page. The panel's area comes from the scroller's left and bottom edges, the screen
     * width less the scroller offset, and leftButton's y. The title wraps to the first panel
     * width, the panel then widens to fit the title or the scroller plus padding, and the
     * scrolling text starts a tenth of the way down and is three quarters of the panel high.
     */
    private void openOptions()
    {
        setState(1, 1);
        frameSprite = AssetCache.sprites[3];
        panel = new Panel();
        panel.setArea(scroller.getLeft(), scroller.getBottom() + tinyGap, GameCanvas.screenWidth - scroller.getOffset(), GameCanvas.screenHeight - leftButton.y + tinyGap);
        textRenderer = new TextBox(promptFont);
        promptA = new TextBlock(centerX, panel.getTop() + (tinyGap >> 1));
        promptA.setWrappedText(textRenderer, optionTwo, promptFont, panel.width);
        panel.width = max(promptA.width, scroller.width + padding);
        rightButton.setIcon(0);
        focusIndex = 0;
        dialog = new ScrollableText(centerX, panel.y + panel.height / 10, panel.width - (tinyGap >> 1), panel.height - panel.height / 4);
        dialog.init();
        dialog.setText(helpText, buttonFont, 10);
    }

    /**
     * Version page: title at the top of the panel, the version line pinned to its bottom, and the
     * back picture centred between them.
     */
    private void openHighScores()
    {
        setState(1, 2);
        frameSprite = AssetCache.sprites[3];
        panel = new Panel();
        panel.setArea(scroller.getLeft(), scroller.getBottom() + tinyGap, GameCanvas.screenWidth - scroller.getOffset(), GameCanvas.screenHeight - leftButton.y + tinyGap);
        textRenderer = new TextBox(promptFont);
        promptA = new TextBlock(centerX, panel.getTop() + (tinyGap >> 1));
        promptA.setWrappedText(textRenderer, optionOne, promptFont, panel.width);
        promptB = new TextBlock(centerX, panel.getBottom());
        promptB.setText(versionText, buttonFont);
        promptB.y = panel.getBottom() - promptB.height;
        // Midpoint between the title's bottom and the version line's top: a title from 100 to 120
        // and the version line at 280 put the picture's centre at 200.
        sideScroller.setPosition(centerX, promptA.y + promptA.height + (promptB.y - (promptA.y + promptA.height)) / 2);
        // The panel widens to the widest of the two texts and the two pictures.
        panel.width = maxOf(promptA.width, sideScroller.width, promptB.width, scroller.width);
        rightButton.setIcon(0);
        focusIndex = 0;
    }

    /**
     * Ends a run. It adds the run's points to the balance, compares them with the best single
     * result, sizes and fills the result bubble, saves, and starts the bubble's slide on result
     * step 2.
     */
    public final void addScore(int points)
    {
        score += points;
        // With a 240-wide field this is 120 + 15 = 135, used as the starting size of a record
        // bubble.
        int frameSize = (subScreen.getFieldWidth() >> 1) + (subScreen.getFieldWidth() >> 4);

        // The comparison uses this run's points, not the balance.
        if(points > bestScore)
        {
            bestScore = points;
            SaveData.bestScore = bestScore;
            newRecord = true;
            frameSprite = AssetCache.sprites[6];

            // Capped to answerBox's width, then grown back to a text's width plus smallGap
            // whenever that text plus tinyGap would not fit.
            if(answerBox.width < frameSize)
                frameSize = answerBox.width;

            if(scoreFont.stringWidth(loseText.toCharArray()) + tinyGap > frameSize)
                frameSize = scoreFont.stringWidth(loseText.toCharArray()) + smallGap;

            if(scoreFont.stringWidth(winText.toCharArray()) + tinyGap > frameSize)
                frameSize = scoreFont.stringWidth(winText.toCharArray()) + smallGap;

            // Square bubble of side frameSize. Its two text lines and the best line, with two
            // lineGaps, are centred inside through scrollY.
            bubble = new BubbleFrame(centerX, centerY, frameSize >> 1);
            bubble.showAt(frameSize, frameSize);
            lineGap = bubble.frameHeight / 30;
            int textHeight = scoreFont.getHeight() + scoreFont.getHeight() + hintFont.getHeight() + (lineGap << 1);
            // Example: top 100 and frame height 135 give lineGap 4; with fonts 20, 20 and 16 the
            // text is 64 high, so scrollY is 100 + 67 - 32 = 135.
            scrollY = bubble.getTop() + (bubble.frameHeight >> 1) - (textHeight >> 1);
        }
        else
        {
            newRecord = false;
            frameSprite = AssetCache.sprites[5];
            // A normal result starts from half the field width, and only loseText is checked
            // against it.
            frameSize = subScreen.getFieldWidth() >> 1;

            if(answerBox.width < frameSize)
                frameSize = answerBox.width;

            if(textFont.stringWidth(loseText.toCharArray()) + tinyGap > frameSize)
                frameSize = textFont.stringWidth(loseText.toCharArray()) + smallGap;

            bubble = new BubbleFrame(centerX, centerY, frameSize >> 2);
            bubble.showAt(frameSize, frameSize);
            // Larger gaps here: a tenth of the frame height after the first line, plus a fortieth
            // before the best line.
            lineGap = bubble.frameHeight / 10;
            lineGapTwo = bubble.frameHeight / 40;
            int textHeight = hudFont.getHeight() + textFont.getHeight() + textFont.getHeight() + lineGap + lineGapTwo;
            scrollY = bubble.getTop() + (bubble.frameHeight >> 1) - (textHeight >> 1);
        }

        // The balance is saved after every run, record or not.
        SaveData.coins = score;
        SaveData.save();
        // The settled line is kept before the shift, so the slide can end exactly on it.
        savedScrollY = scrollY;
        scrolling = true;
        // The result bubble starts one frame height above its place and slides down
        bubble.moveVertical(-bubble.frameHeight);
        scrollY -= bubble.frameHeight;
        leftButton.setIcon(3);
        rightButton.setIcon(0);
        setState(2, 2);
    }

    /**
     * Opens the pause list over the game. The first button (optionZero) toggles the scene's pause,
     * the second toggles sound with the game track, and the third (optionThree) stops the scene
     * and returns to the menu. The layout and widths follow enterSettings.
     */
    public final void showConfirmChoices()
    {
        setState(2, 3);
        marginX = unitSize + smallGap;
        marginY = unitSize >> 1;

        if(SaveData.soundOn)
            soundLabel = textOn;
        else
            soundLabel = textOff;

        int spacing = GameCanvas.screenHeight / 6;
        int blockHeight = rowHeight * 3 + (spacing << 1);
        int top = centerY - (blockHeight >> 1);
        int buttonWidth = maxOf(textFont.stringWidth(optionOne.toCharArray()), textFont.stringWidth(optionTwo.toCharArray()), textFont.stringWidth(textOn.toCharArray()), textFont.stringWidth(textOff.toCharArray())) + minWidth;
        resultButtonA = new Button(centerX, top + rowHeight + 0, buttonWidth, rowHeight);
        resultButtonB = new Button(centerX, top + rowHeight + spacing, buttonWidth, rowHeight);
        resultButtonC = new Button(centerX, top + rowHeight + (spacing << 1), buttonWidth, rowHeight);
        resultButtonA.setItem(0, optionZero);
        resultButtonB.setItem(1, soundLabel);
        resultButtonC.setItem(2, optionThree);
        leftButton.setIcon(3);
        rightButton.setIcon(0);
        focusIndex = 0;
    }

    /**
     * Reads Input state instead of one key event. On the help page the two scroll directions raise
     * the text's scroll flags, which keyPressed clears for the same keys; while play runs, the
     * action key goes to the scene as a tap.
     */
    public final void updateKeys()
    {
        if(busy)
            return;

        switch(state)
        {
            case 1:
                switch(subState)
                {
                    case 1:
                        if(Input.isAction(1) || Input.isKey(50))
                            dialog.scrollUp = true;
                        else if(Input.isAction(2) || Input.isKey(56))
                            dialog.scrollDown = true;

                        return;

                    default:
                        return;
                }

            case 2:
                switch(subState)
                {
                    case 1:
                        if(Input.isAction(5) || Input.isKey(53))
                            subScreen.onTap();

                        return;

                    default:
                        return;
                }

            default:
                break;
        }
    }

    /**
     * Routes one key event by state. While the overlay is up, only the left soft key or the action
     * keys work, and they close it. The first event after closing is dropped, and every other
     * screen is handled by its own case below.
     */
    public final void keyPressed(int keyCode)
    {
        if(busy)
        {
            if(Input.isLeftSoft(keyCode) || Input.isAction(5) || Input.isKey(53))
                closeDialog();

            return;
        }

        if(skipInput)
        {
            skipInput = false;
            return;
        }

        switch(state)
        {
            case 0:
                switch(subState)
                {
                    case 3:
                        // Grid keys step back, forward, to the right column and to the left
                        // column. Confirming loads the chosen language's texts before the sound
                        // question needs them.
                        if(Input.isAction(1) || Input.isKey(50))
                            selectLanguage(0);
                        else if(Input.isAction(2) || Input.isKey(56))
                            selectLanguage(1);
                        else if(Input.isAction(4) || Input.isKey(54))
                            selectLanguage(2);
                        else if(Input.isAction(3) || Input.isKey(52))
                            selectLanguage(3);
                        else if(Input.isLeftSoft(keyCode) || Input.isAction(5) || Input.isKey(53))
                        {
                            loadTexts();
                            startNewGame();
                        }

                        break;

                    case 4:
                        // The left soft key turns sound on and the right one off; both continue to
                        // step 5, which builds the menu.
                        if(Input.isLeftSoft(keyCode))
                        {
                            setSoundOn();
                            setState(0, 5);
                        }
                        else if(Input.isRightSoft(keyCode))
                        {
                            setSoundOff();
                            setState(0, 5);
                        }

                        break;

                    default:
                        break;
                }

                break;

            case 1:
                switch(subState)
                {
                    case 0:
                        // On the quit prompt the left soft key quits the application and the right
                        // one returns to the carousel. Carousel keys are ignored while the refusal
                        // bubble shows.
                        if(infoShown)
                        {
                            if(Input.isLeftSoft(keyCode))
                                App.quit();
                            else if(Input.isRightSoft(keyCode))
                                hidePrompt();
                        }
                        else if(!dialogShown)
                        {
                            if(Input.isAction(3) || Input.isKey(52))
                                moveCursor(-1);
                            else if(Input.isAction(4) || Input.isKey(54))
                                moveCursor(1);
                            else if(Input.isLeftSoft(keyCode))
                                enterSettings();
                            else if(Input.isRightSoft(keyCode))
                                showPrompt();
                            else if(Input.isAction(5) || Input.isKey(53))
                                finishLevel();
                        }

                        break;

                    case 1:
                        // These clear the scroll flags that updateKeys raises; the back and action
                        // keys return to the settings list.
                        if(Input.isAction(1) || Input.isKey(50))
                            dialog.scrollUp = false;
                        else if(Input.isAction(2) || Input.isKey(56))
                            dialog.scrollDown = false;
                        else if(Input.isRightSoft(keyCode))
                            enterSettings();
                        else if(Input.isAction(5) || Input.isKey(53))
                            enterSettings();

                        break;

                    case 2:
                        if(Input.isRightSoft(keyCode))
                        {
                            enterSettings();
                        }
                        else if(Input.isAction(5) || Input.isKey(53))
                            enterSettings();

                        break;

                    case 3:
                        if(Input.isAction(1) || Input.isKey(50))
                            cycleFocus(0);
                        else if(Input.isAction(2) || Input.isKey(56))
                            cycleFocus(1);
                        else if(Input.isLeftSoft(keyCode))
                            activateButtons();
                        else if(Input.isRightSoft(keyCode))
                            returnToMenu();
                        else if(Input.isAction(5) || Input.isKey(53))
                            activateButtons();

                        break;

                    default:
                        break;
                }

                break;

            case 2:
                switch(subState)
                {
                    // Ready screen: resume a paused scene, otherwise start it fresh, then switch
                    // to the running screen.
                    case 0:
                        if(Input.isAction(5) || Input.isKey(53))
                        {
                            if(subScreen.isPaused())
                                subScreen.resume();
                            else
                                subScreen.start();

                            setState(2, 1);
                        }

                        break;

                    case 1:
                        if(Input.isRightSoft(keyCode))
                            subScreen.togglePause();

                        break;

                    // Result screen: the action key replays from the ready screen, and the right
                    // soft key stops the scene and returns to the menu with its music.
                    case 2:
                        if(Input.isAction(5) || Input.isKey(53))
                        {
                            subScreen.stop();
                            setState(2, 0);
                        }

                        if(Input.isRightSoft(keyCode))
                        {
                            subScreen.stop();
                            playIntroMusic();
                            returnToMenu();
                        }

                        break;

                    case 3:
                        // The right soft key toggles the pause and returns to the running screen;
                        // the focus and action keys below are checked separately from it.
                        if(Input.isRightSoft(keyCode))
                        {
                            subScreen.togglePause();
                            setState(2, 1);
                        }

                        if(Input.isAction(1) || Input.isKey(50))
                            cycleFocus(0);
                        else if(Input.isAction(2) || Input.isKey(56))
                            cycleFocus(1);
                        else if(Input.isAction(5) || Input.isKey(53))
                        {
                            if(!busy)
                            {
                                if(resultButtonA.isSelected(focusIndex))
                                    subScreen.togglePause();

                                if(resultButtonB.isSelected(focusIndex))
                                    toggleSound(Music.gameTrack);

                                if(resultButtonC.isSelected(focusIndex))
                                {
                                    subScreen.stop();
                                    playIntroMusic();
                                    returnToMenu();
                                }
                            }
                        }

                        break;

                    default:
                        break;
                }

                break;

            default:
                break;
        }
    }

    /**
     * Drags only scroll the help text; every other screen ignores them.
     */
    public final void pointerDragged(int value)
    {
        switch(state)
        {
            case 1:
                switch(subState)
                {
                    case 1:
                        dialog.pointerDragged(value);
                        break;

                    default:
                        return;
                }

            default:
        }
    }

    /**
     * Releases matter only to the help text's scrolling.
     */
    public final void pointerReleased()
    {
        switch(state)
        {
            case 1:
                switch(subState)
                {
                    case 1:
                        dialog.pointerReleased();
                        break;

                    default:
                        return;
                }

            default:
        }
    }

    /**
     * Routes a tap by state. With the overlay up, only a tap on leftButton does anything, and it
     * closes the overlay. Targets on one screen are tested one after another, so a tap inside two
     * overlapping areas triggers both.
     */
    public final void pointerPressed(int x, int y)
    {
        if(busy)
        {
            if(leftButton.contains(x, y))
                closeDialog();

            return;
        }

        switch(state)
        {
            case 0:
                switch(subState)
                {
                    case 3:
                        boolean found = false;

                        // The first cell containing the point wins, and edges count as inside; a
                        // tap outside every cell changes nothing.
                        for(int index = 0; index < 6; ++index)
                        {
                            Bounds cell = cells[index];

                            if(x >= cell.x && x <= cell.getRight() && y >= cell.y && y <= cell.getBottom())
                            {
                                languageIndex = index;
                                found = true;
                                break;
                            }
                        }

                        if(found)
                        {
                            loadTexts();
                            startNewGame();
                        }

                        break;

                    case 4:
                        if(leftButton.contains(x, y))
                        {
                            setSoundOn();
                            setState(0, 5);
                        }

                        if(rightButton.contains(x, y))
                        {
                            setSoundOff();
                            setState(0, 5);
                        }

                        break;

                    default:
                        break;
                }

                break;

            case 1:
                switch(subState)
                {
                    case 0:
                        if(!busy)
                        {
                            if(infoShown)
                            {
                                if(leftButton.contains(x, y))
                                    App.quit();

                                if(rightButton.contains(x, y))
                                    hidePrompt();
                            }
                            else if(!dialogShown)
                            {
                                if(leftArrowButton.contains(x, y))
                                    moveCursor(-1);

                                if(rightArrowButton.contains(x, y))
                                    moveCursor(1);

                                if(answerBox.contains(x, y))
                                    finishLevel();

                                if(rightButton.contains(x, y))
                                    showPrompt();

                                if(leftButton.contains(x, y))
                                    enterSettings();
                            }
                        }

                        break;

                    case 1:
                        if(rightButton.contains(x, y))
                            enterSettings();

                        // The tap still reaches the help text after the back-button test.
                        dialog.pointerPressed(x, y);
                        break;

                    case 2:
                        if(rightButton.contains(x, y))
                            enterSettings();

                        break;

                    case 3:
                        if(!busy)
                        {
                            if(menuButtonA.contains(x, y))
                                toggleSound(0);

                            if(menuButtonB.contains(x, y))
                                openHighScores();

                            if(menuButtonC.contains(x, y))
                                openOptions();

                            if(rightButton.contains(x, y))
                                returnToMenu();
                        }

                        break;

                    default:
                        break;
                }

                break;

            case 2:
                switch(subState)
                {
                    // Any tap on the ready screen starts or resumes play.
                    case 0:
                        if(subScreen.isPaused())
                            subScreen.resume();
                        else
                            subScreen.start();

                        setState(2, 1);
                        break;

                    case 1:
                        if(!busy)
                        {
                            // A tap on the right soft-key area toggles the pause; a tap anywhere
                            // else goes to the scene.
                            if(rightButton.contains(x, y))
                                subScreen.togglePause();
                            else
                                subScreen.onTap();
                        }

                        break;

                    case 2:
                        if(!busy)
                        {
                            // Tapping answerBox replays and sets the pause icon at once; the
                            // action key path leaves the icon unchanged.
                            if(answerBox.contains(x, y))
                            {
                                subScreen.stop();
                                setState(2, 0);
                                rightButton.setIcon(4);
                            }

                            if(rightButton.contains(x, y))
                            {
                                subScreen.stop();
                                playIntroMusic();
                                returnToMenu();
                            }
                        }

                        break;

                    case 3:
                        if(!busy)
                        {
                            if(rightButton.contains(x, y))
                                subScreen.togglePause();

                            if(resultButtonA.contains(x, y))
                                subScreen.togglePause();

                            if(resultButtonB.contains(x, y))
                                toggleSound(Music.gameTrack);

                            if(resultButtonC.contains(x, y))
                            {
                                subScreen.stop();
                                playIntroMusic();
                                returnToMenu();
                            }
                        }

                        break;

                    default:
                        break;
                }

                break;

            default:
                break;
        }
    }

    /**
     * Returns the largest of four ints; used for button and panel widths.
     */
    private static int maxOf(int first, int second, int third, int fourth)
    {
        int result = first;

        if(first < second)
            result = second;

        if(result < third)
            result = third;

        if(result < fourth)
            result = fourth;

        return result;
    }

    /**
     * Returns the larger of two ints; used for the label width of answerBox and the help panel
     * width.
     */
    private static int max(int first, int second)
    {
        int result = first;

        if(first < second)
            result = second;

        return result;
    }
}
