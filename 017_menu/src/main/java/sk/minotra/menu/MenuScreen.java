/*
 * Runs the menu and the in-game shell as a two-level state machine: screenType chooses a group (0
 * for the loading, logo, language, sound and splash screens; 1 for the main menu and its subpages;
 * 2 for play), and screenState chooses the page within it. Each tick, update advances timers and
 * animations for the current pair and then repaints, unless a pause, the dialog or the busy flag
 * freezes it. paint draws the page, its bottom corner buttons and an optional colour overlay. The
 * pointer methods turn touches into setState calls. setState records the pair, runs the entry
 * actions for that page and always finishes with refreshTexts, which fetches localized strings and
 * re-wraps text boxes. Layout fields are computed once in state 0/5, so every later page assumes
 * they are set.
 */
package sk.minotra.menu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.App;
import sk.minotra.MainCanvas;
import sk.minotra.Resources;
import sk.minotra.Settings;
import sk.minotra.Sounds;
import sk.minotra.font.BitmapFont;
import sk.minotra.game.Game;
import sk.minotra.util.RandomUtil;
import sk.minotra.util.Rect;
import sk.minotra.util.TextWrapper;

/**
 * Obrazovka menu hry
 */
public final class MenuScreen implements Screen {
    // Referencia na canvas
    private MainCanvas canvas;
    // Fonty
    public BitmapFont fontLarge;
    public BitmapFont fontSmall;
    public BitmapFont fontTitle;
    public BitmapFont fontMenu;
    /**
     * Either 4 or 5: setState(0,4) picks it, and state 0/5 sizes itemRects from it, so it must be
     * set before the layout step runs.
     */
    private int itemCount;       // Pocet poloziek hlavneho menu
    /**
     * Pixels moved per tick while a level slides during a swipe; computed in state 0/5 as the
     * level sprite width divided by stepDivisor.
     */
    private int stepSize;        // Krok posunu pri swipe levelu
    private int stepDivisor = 8;      // Delitel pre krok swipe levelu
    private String buyUrl;       // Adresa pre nakup
    private String buySetup;     // Nastavenie nakupu z JAD
    /**
     * Outer state: 0 is the startup sequence, 1 is the menu pages, 2 is a running round; only
     * setState and reset change it.
     */
    private int screenType;      // Typ obrazovky
    /**
     * Inner state within screenType; the same number means different pages in each group, so every
     * switch on it is nested under a screenType switch.
     */
    public int screenState;      // Stav obrazovky
    private int selectedIndex;   // Index vybranej polozky menu
    /**
     * +1 or -1; updateBounce flips it when slideOffset reaches plus or minus twice slideStep.
     */
    private int slideDirection;  // Smer pohupovania sipiek
    /**
     * Oscillates between -2*slideStep and +2*slideStep; the left level arrow is drawn at leftX
     * minus this and the right one at rightX plus it, so both arrows move outward and inward
     * together.
     */
    public int slideOffset;      // Aktualny posun sipiek
    private int slideStep;       // Krok pohupovania sipiek
    /**
     * updateBounce moves the arrows only on every second call, which halves the bounce speed.
     */
    private int tickCounter = 0;      // Pocitadlo tickov pre pohupovanie
    private boolean buyAvailable = false; // Je k dispozicii polozka nakupu
    /**
     * While true, update returns at once and drawHelp skips its arrows and text; loading, layout,
     * help wrapping and startRound set it around their work.
     */
    private boolean busy = false; // Ak true, blokuje manipulaciu s obrazovkou
    /**
     * Full-screen colour cover shown briefly after startRound; update counts overlayTime up to
     * overlayDuration, and paint draws it last so it hides everything.
     */
    private boolean overlayOpen = false;  // Prekrytie obrazovky farbou pri starte hry
    /**
     * The sign carries the phase: a positive value slides the current level out, and the negated
     * value brings the new level back to offset zero.
     */
    private int swipeState = 0;          // Stav swipe
                                         // 0 nic
                                         // 1 posun vlavo
                                         // -1 navrat po posune vlavo
                                         // 2 posun vpravo
                                         // -2 navrat po posune vpravo
    private static final String[] levelNames = new String[4]; // Stringy pre jednotlive levely hry
    // Obrazky
    private Image logoImage;
    private Image titleImage;
    private Image splashImage;
    public Image homeImage;
    private Image leftButtonImage;
    private Image rightButtonImage;
    private Image rightButtonAltImage;
    private Image rightButtonSmallImage;
    private Image backgroundImage;
    private Image pointerImage;
    private Image pointerAltImage;
    /**
     * Indexed by scoreB in drawSummary, so scoreB has to stay within 0..3.
     */
    private Image[] pageImages = new Image[4];
    /**
     * Chosen by Game.skyIndex in drawBackground while screenType is 2.
     */
    private Image[] skyImages = new Image[3]; // Pozadia pocas hry
    // Sprites
    private Sprite bigSprite;      // Vlajky jazykov
    private Sprite arrowSprite;
    public Sprite frameSprite;     // Ram boxov
    private Sprite panelSprite;    // Ram tlacidiel
    private Sprite scrollSprite;   // Sipky skrolovania
    private Sprite arrowButtonSprite; // Sipky vyberu levelu
    /**
     * Frame 1 marks levels up to the selected one and frame 0 the rest, in drawLives.
     */
    private Sprite heartSprite;    // Indikator levelov
    /**
     * Indexed by selectedLevel, which adjustLevel keeps within 0..3; index 0 sets the width and
     * height used for all level-select layout.
     */
    public Sprite[] levelSprites = new Sprite[4];   // Pole levelov
    /**
     * Score shown in the summary; updateSummary counts it up toward the game's score instead of
     * showing the final value at once.
     */
    private int shownScore;         // Zobrazene skore v animacii zhrnutia
    public int selectedLevel;
    // Nahodne cislo od 0 do 2 pre start hry
    private int randomValue;
    // Velkost obrazovky
    public static int scale;
    // Rects
    private Rect[] itemRects;  // Obdlzniky poloziek hlavneho menu
    /**
     * Three pause-menu rectangles sharing x and size with itemRects but centered vertically for
     * three rows; widened for two languages.
     */
    private Rect[] subRects;   // Obdlzniky poloziek menu pauzy
    /**
     * The single action button used to start a round, both on the level-select page and on the
     * post-game summary.
     */
    private Rect backRect;     // Obdlznik tlacidla pre spustenie hry
    private Rect panelRect;    // Obdlznik panela nadpisu
    private Rect textRect;     // Obdlznik pre text
    /**
     * Box for wrapped messages below the title; layoutText resizes its height to the wrapped line
     * count once it exists.
     */
    private Rect helpRect;     // Obdlznik pre spravu
    // Hra
    private Game animator;
    // Vyber levelu
    private int blockX;
    private int blockY;
    private int blockWidth;
    private int rowHeight;
    private int blockCenterY;
    /**
     * labelY through arrowY position the level-select block; all are derived in state 0/5 from
     * font, sprite and screen sizes.
     */
    private int labelY;            // Pozicia Y nazvu levelu
    private int leftX;             // Pozicia lavej sipky
    private int rightX;            // Pozicia pravej sipky
    private int arrowY;
    private int titleX;
    /**
     * Title y used by drawTitle; slideIn moves it from hiddenY down to shownY.
     */
    private int currentY;  // Aktualna pozicia nadpisu
    private int itemHeight;
    private int itemWidth;
    private int itemGap;
    private int titleBottom; // Dno nadpisu
    private int summaryY;
    private int summaryWidth;
    private int summaryHeight; // Rozmery okna zhrnutia
    /**
     * Milliseconds accumulated by updateSummary between summary steps; reset when a step fires or
     * a round starts.
     */
    private int tickTime = 0;  // Cas, ktory uplynul
    /**
     * Best score shown in the summary; starts at the stored best and snaps to the new best during
     * phase 2.
     */
    public int scoreA;
    /**
     * Rank shown in the summary; steps up by one toward Settings.rank during phase 2 and selects
     * pageImages.
     */
    public int scoreB;
    /**
     * Summary animation phase 0..5; buttons on the summary page respond only after it passes 2.
     */
    public int phase = 0;     // Faza animacie zhrnutia
    private int blockCount = 0;
    private int columnY;       // Stred boxu "o hre"
    private int columnX;       // Sirka boxu "o hre"
    private int headerHeight;  // Vyska boxu "o hre"
    private int listCenterY;   // Y stred skrolovacieho zoznamu
    private int listWidth;
    private int listHeight;
    // Scroller pre help
    private int scrollSpeed = 0;    // Rychlost skrolovania
    /**
     * Kept within 0..maxScroll by updateScroll and the arrow taps; subtracted from each line's y
     * in drawHelp.
     */
    private int scrollOffset = 0;   // Posun skrolovania
    /**
     * Wrapped text height minus the visible window height; when the text fits, this is zero or
     * negative and no downward scrolling happens.
     */
    private int maxScroll = 0;      // Maximalny posun skrolovania
    /**
     * True while a press that began inside the list is held. Drag deltas then apply once per tick
     * with no momentum; after release or leaving the list, the speed decays.
     */
    private boolean scrolling = false;
    /**
     * Number of wrapped lines in textLines, recomputed whenever text is wrapped; refreshTexts
     * resets it to 1 first.
     */
    private int lineCount = 1;      // Pocet riadkov textu
    private String titleText;   // Nadpis
    private String buttonText;  // Text na tlacidle
    public String dialogText;
    private String[] menuItems = new String[5];  // Polozky menu
    private String[] infoLines = new String[3];  // Informacie
    private TextWrapper textLines;
    // Casovac pre prechod medzi stavmi
    private int timeout;
    // Jazyky
    private static String[] languages = { "en", "de", "fr", "es", "pt" };
    /**
     * Sprite frame to show at each language position, because the flag frames are stored in a
     * different order from the languages array.
     */
    private static final int[] languageOrder = { 1, 2, 0, 4, 3 }; // Snimky vlajok v poradi jazykov
    private Rect[] menuRects = new Rect[5];
    private int selectedLanguage;
    /**
     * Modal message shown after pause: update does nothing, paint draws only the message, and a
     * press is accepted only on the left button.
     */
    private boolean dialogOpen = false;
    /**
     * Milliseconds the overlay has been shown; with a duration of 120 the cover lasts about that
     * many milliseconds of ticks.
     */
    private int overlayTime = 0;   // Pocitadlo casu prekrytia
    private int overlayDuration = 120;         // Trvanie prekrytia
    private int hiddenY;   // Skryta pozicia nadpisu
    private int shownY;   // Zobrazena pozicia nadpisu
    private int slideSpeed;       // Rychlost vysuvania nadpisu
    /**
     * True from an arrow tap until adjustLevel runs mid-swipe; startRound refuses to start while
     * it is set.
     */
    private boolean swipeActive = false;  // Swipe aktivny/neaktivny
    private int swipeOffset;      // Offset pri swipe
    /**
     * In play, true until the first steering tap of the round; state 2/0 reacts to taps only while
     * it is true, and setState(2,1) clears it.
     */
    public boolean musicOn = true;
    private int margin;

    /**
     * Picks the static scale factor from the screen size: both sides must reach 240x320 before
     * width bands apply. For example, 360x640 gives 2, 540x960 gives 3, 800x1280 gives 4, and
     * 320x240 gives 1 because the height is under 320.
     */
    public MenuScreen(MainCanvas canvas) {
        this.canvas = canvas;
        if ((MainCanvas.screenWidth >= 240) && (MainCanvas.screenHeight >= 320)) {
            if (MainCanvas.screenWidth < 480) {
                scale = 2;
            } else if (MainCanvas.screenWidth < 720) {
                scale = 3;
            } else {
                scale = 4;
            }
        } else {
            scale = 1;
        }
    }

    public final void update(long delta) {
        // Each of these three guards freezes the whole tick, including the overlay timer and the
        // repaint at the end.
        if (this.canvas.isPaused()) {
            return;
        }
        if (this.dialogOpen) {
            return;
        }
        if (this.busy) {
            return;
        }
        switch (this.screenType) {
            case 0:
                switch (this.screenState) {
                    case 0:
                        // busy blocks re-entry while resources load; the index lists below and the
                        // fields read from those same slots must change together.
                        this.busy = true;
                        Resources.loadFonts(new int[]{0, 1, 2, 3});
                        this.fontLarge = Resources.fonts[0];
                        this.fontSmall = Resources.fonts[1];
                        this.fontTitle = Resources.fonts[2];
                        this.fontMenu = Resources.fonts[3];
                        Resources.loadImages(new int[]{1, 7, 2, 8, 9, 10, 11, 12, 3, 34, 13, 14, 15, 16});
                        Resources.loadImages(new int[]{4, 5, 6, 20, 21, 22, 17, 18, 19, 24, 25, 26, 27, 28, 29, 23});
                        this.logoImage = Resources.images[1];
                        this.titleImage = Resources.images[7];
                        this.splashImage = Resources.images[2];
                        this.homeImage = Resources.images[8];
                        this.leftButtonImage = Resources.images[9];
                        this.rightButtonImage = Resources.images[10];
                        this.rightButtonAltImage = Resources.images[11];
                        this.rightButtonSmallImage = Resources.images[12];
                        this.backgroundImage = Resources.images[3];
                        this.skyImages[0] = Resources.images[4];
                        this.skyImages[1] = Resources.images[5];
                        this.skyImages[2] = Resources.images[6];
                        this.pointerImage = Resources.images[23];
                        this.pageImages[0] = Resources.images[13];
                        this.pageImages[1] = Resources.images[14];
                        this.pageImages[2] = Resources.images[15];
                        this.pageImages[3] = Resources.images[16];
                        this.pointerAltImage = Resources.images[34];
                        // Sprites load in two batches like the images; sprite slot 0 is the flag
                        // sheet that state 0/5 later frees.
                        Resources.loadSprites(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 17, 18, 19, 20, 21});
                        Resources.loadSprites(new int[]{8, 9, 10, 11, 12, 13, 14, 15, 16});
                        this.bigSprite = Resources.sprites[0];
                        this.arrowSprite = Resources.sprites[1];
                        this.frameSprite = Resources.sprites[2];
                        this.panelSprite = Resources.sprites[3];
                        this.scrollSprite = Resources.sprites[4];
                        this.arrowButtonSprite = Resources.sprites[5];
                        this.heartSprite = Resources.sprites[21];
                        this.levelSprites[0] = Resources.sprites[17];
                        this.levelSprites[1] = Resources.sprites[18];
                        this.levelSprites[2] = Resources.sprites[19];
                        this.levelSprites[3] = Resources.sprites[20];
                        // Moves to the first layout step in the next tick rather than continuing
                        // in this one.
                        this.setState(0, 1);
                        this.busy = false;
                        break;
                    case 1:
                        this.busy = true;
                        this.selectedLanguage = 0;
                        // Jazyky
                        int languageSelection = this.bigSprite.getHeight() + (this.bigSprite.getHeight() >> 1);
                        int startY = (MainCanvas.screenHeight - (languageSelection * 5
                                        - (this.bigSprite.getHeight() >> 1)) >> 1);
                        for (int len = 0; len < 5; ++len) {
                            this.menuRects[len] = new Rect(
                                    (MainCanvas.screenWidth >> 1) - (this.bigSprite.getWidth() >> 1),
                                    startY + len * languageSelection,
                                    this.bigSprite.getWidth(),
                                    this.bigSprite.getHeight());
                        }
                        // Temporary one-line box three quarters of the screen wide; layoutText
                        // later grows its height for the sound question.
                        int frameHeight = this.fontSmall.getHeight() + (this.fontSmall.getHeight() >> 1);
                        int frameWidth = MainCanvas.screenWidth - (MainCanvas.screenWidth >> 2);
                        this.textRect = new Rect(
                                (MainCanvas.screenWidth >> 1) - (frameWidth >> 1),
                                (MainCanvas.screenHeight >> 1) - (frameHeight >> 1),
                                frameWidth,
                                frameHeight);

                        this.slideDirection = 1;
                        this.slideOffset = 0;
                        // The arrow bounce step scales with the narrower dimension: width/120 in
                        // portrait and height/160 in landscape, so a 240-wide portrait screen
                        // bounces 2 px per move.
                        this.slideStep = MainCanvas.screenWidth / 120;
                        if (MainCanvas.screenWidth > MainCanvas.screenHeight) {
                            this.slideStep = MainCanvas.screenHeight / 160;
                        }
                        this.setState(0, 2);
                        this.busy = false;
                        break;
                    case 2:
                        // The logo stays until the 3000 ms timer set by setState runs out; a tap
                        // shortens it to 100 ms.
                        if (this.timeout > 0) {
                            this.timeout = (int) (this.timeout - delta);
                        } else {
                            this.setState(0, 3);
                        }
                        break;
                    case 5:
                        // The splash waits out its own timer, then a single pass frees the flag
                        // sprite and computes every layout value the menu and game use.
                        if (this.timeout > 0) {
                            this.timeout = (int) (this.timeout - delta);
                            break;
                        }
                        this.busy = true;
                        Resources.freeSprites(new int[] { 0 });
                        this.bigSprite = null;
                        System.gc();
                        this.shownScore = 0;
                        this.selectedLevel = 0;
                        this.swipeState = 0;
                        this.swipeOffset = 0;
                        this.swipeActive = false;
                        // The only Game construction; startRound later reuses this instance for
                        // each round.
                        this.animator = new Game(this);
                        this.animator.init();
                        this.scoreA = Settings.bestScore;
                        this.scoreB = Settings.rank;
                        // Menu rows are 1.5 small-font heights tall with a gap of h/4 - h/8; with
                        // font height 16 the row is 24 and the gap is 6-3 = 3. Row width is three
                        // quarters of the narrower screen side.
                        this.itemHeight = this.fontSmall.getHeight() + (this.fontSmall.getHeight() >> 1);
                        this.itemWidth = MainCanvas.screenWidth - (MainCanvas.screenWidth >> 2);
                        this.itemGap =
                                (this.itemHeight >> 2) - (this.itemHeight >> 3);
                        if (MainCanvas.screenWidth > MainCanvas.screenHeight) {
                            this.itemWidth = MainCanvas.screenHeight - (MainCanvas.screenHeight >> 2);
                        }
                        // The title slides from hiddenY, fully above the screen, to shownY in
                        // steps of one eighth of its travel. With a title 80 high and a margin of
                        // 20, it starts at -100 and moves 12 px per tick, reaching 20 after 10
                        // ticks with the clamp in slideIn.
                        this.margin = MainCanvas.screenHeight >> 5;
                        this.titleX = (MainCanvas.screenWidth >> 1) - (this.titleImage.
                                getWidth() >> 1);
                        this.currentY = this.margin;
                        this.titleBottom =
                                this.titleImage.getHeight() + (this.margin << 1);
                        this.hiddenY = -this.titleImage.getHeight() - this.margin;
                        this.slideSpeed = (this.titleImage.getHeight() + this.
                                margin) / 8;
                        this.shownY = this.margin;
                        // menuTopOffset reads titleBottom, itemHeight and itemGap, so it must run
                        // after they are set here; itemCount must already be 4 or 5 from
                        // setState(0,4).
                        int titleOffset = this.menuTopOffset(this.itemCount);
                        this.itemRects = new Rect[this.itemCount];
                        for (int itemIndex = 0; itemIndex < this.itemCount; ++itemIndex) {
                            this.itemRects[itemIndex] = new Rect(
                                    (MainCanvas.screenWidth >> 1)
                                            - (this.itemWidth >> 1),
                                    this.titleBottom + titleOffset + itemIndex * (this.itemHeight
                                            + this.itemGap),
                                    this.itemWidth,
                                    this.itemHeight);
                        }
                        // Pause rows reuse the main rows' x and size but are re-centered for three
                        // rows, so the first three itemRects must exist.
                        int buttonsInSubMenu = this.menuTopOffset(3);
                        this.subRects = new Rect[3];
                        for (int subIndex = 0; subIndex < 3; ++subIndex) {
                            this.subRects[subIndex] = new Rect(this.itemRects[
                                            subIndex].x,
                                    this.titleBottom +
                                            buttonsInSubMenu + subIndex * (this.itemHeight +
                                            this.itemGap),
                                    this.itemWidth,
                                    this.itemHeight);
                        }
                        // For these two languages the pause rows are widened by one eighth of the
                        // row width and re-centered so their longer labels fit.
                        if ((Resources.language.compareTo("pt")
                                == 0) || (Resources.language.compareTo("fr")
                                == 0)) {
                            for (int subIndex = 0; subIndex < 3; ++subIndex) {
                                this.subRects[subIndex].width += this.itemWidth >> 3;
                                this.subRects[subIndex].x =
                                        (MainCanvas.screenWidth >> 1) - (this.subRects[subIndex].width >> 1);
                            }
                        }
                        // Header label near the top, half a row below the edge, used by the help,
                        // about and summary pages.
                        this.panelRect = new Rect(
                                (MainCanvas.screenWidth >> 1) -
                                        (this.itemWidth >> 1),
                                this.itemHeight >> 1, this.itemWidth, this.itemHeight);
                        // Message box placed where a single menu row would sit below the title.
                        int titleoffset = this.menuTopOffset(1);
                        this.helpRect = new Rect((MainCanvas.screenWidth >> 1)
                                - (this.itemWidth >> 1), this.titleBottom +
                                titleoffset,
                                this.itemWidth,
                                this.itemHeight);
                        // Replaces the startup textRect with one sized to the menu row width;
                        // layoutText reads its width for wrapping.
                        this.textRect =
                                new Rect((MainCanvas.screenWidth >> 1) - (this.itemWidth >> 1),
                                        (MainCanvas.screenHeight >> 1) - (this.itemHeight >> 1),
                                        this.itemWidth, this.itemHeight);
                        // Box "o hre"
                        this.columnY = this.panelRect.bottom()
                                + (MainCanvas.screenHeight
                                - this.leftButtonImage.getHeight() - this.panelRect.bottom() >> 1);
                        this.columnX = this.panelRect.width
                                + this.arrowSprite.getWidth();
                        this.headerHeight = this.logoImage.getHeight() +
                                (this.fontLarge.getHeight() << 2) + this.fontLarge.getHeight();
                        // Premenne vyberu levelu
                        this.rowHeight = this.fontLarge.getHeight() +
                                (this.levelSprites[0].getHeight() << 1) +
                                this.heartSprite.getHeight();
                        this.blockWidth = this.columnX;
                        int spaceForLevelSelection = (MainCanvas.screenHeight -
                                this.leftButtonImage.getHeight()
                                - this.itemHeight
                                - this.rowHeight) / 3;
                        this.blockCenterY = spaceForLevelSelection
                                + (spaceForLevelSelection >> 2)
                                + (this.rowHeight >> 1);
                        // labelY centers the label, sprite and hearts inside the block: it starts
                        // from the block top and adds half a label height plus the leftover space.
                        int textsHeight = this.levelSprites[0].getHeight()
                                + this.fontLarge.getHeight() + (this.fontLarge.getHeight() >> 1);
                        int topBottomSpace = (this.rowHeight - textsHeight >> 1)
                                - (this.fontLarge.getHeight() >> 2);
                        this.labelY = this.blockCenterY
                                - (this.rowHeight >> 1)
                                + (this.fontLarge.getHeight() >> 1)
                                + topBottomSpace
                                - (this.heartSprite.getHeight() >> 1);
                        // The level sprite is centered horizontally and sits one large-font line
                        // below the label.
                        this.blockX = (MainCanvas.screenWidth >> 1)
                                - (this.levelSprites[0].getWidth() >> 1);
                        this.blockY = this.labelY + this.fontLarge.getHeight();
                        // The left arrow is placed three arrow widths left of the sprite and the
                        // right arrow two arrow widths right of its edge, each pulled inward by an
                        // eighth of the sprite width, so they frame it symmetrically.
                        this.leftX = this.blockX
                                - (this.arrowButtonSprite.getWidth() << 1)
                                - this.arrowButtonSprite.getWidth()
                                + (this.levelSprites[0].getWidth() >> 3);
                        this.rightX = this.blockX + this.levelSprites[0].getWidth()
                                + (this.arrowButtonSprite.getWidth() << 1)
                                - (this.levelSprites[0].getWidth() >> 3);
                        // The arrows' bottom edge is aligned with the vertical middle of the level
                        // sprite.
                        this.arrowY = this.blockY +
                                (this.levelSprites[0].
                                getHeight()
                                >> 1)
                                - this.arrowButtonSprite.getHeight();
                        // The start button sits below the block: two thirds of the free height
                        // plus the block height from the top.
                        this.backRect =
                                new Rect((MainCanvas.screenWidth >> 1) - (this.itemWidth >> 1),
                                        (spaceForLevelSelection << 1) +
                                        this.rowHeight,
                                        this.itemWidth, this.itemHeight);
                        // With a 64-px-wide level sprite and divisor 8, each swipe tick moves 8
                        // px, so sliding out to three quarters of the width (48 px) takes 6 ticks.
                        this.stepSize = this.levelSprites[0].getWidth() / this.stepDivisor;
                        // Okno zhrnutia
                        this.summaryHeight =
                                (this.fontTitle.getHeight() << 1) + this.fontLarge.getHeight() * 5;
                        this.summaryWidth = this.columnX + (this.arrowSprite.getWidth() >> 1);
                        this.summaryY = this.panelRect.bottom()
                                + (this.backRect.y - this.panelRect.bottom() >> 1);
                        // Skrolovaci zoznam
                        this.listCenterY = this.columnY;
                        this.listWidth = this.columnX;
                        this.listHeight =
                                MainCanvas.screenHeight - this.leftButtonImage.getHeight() - this.panelRect.bottom()
                                        - (this.fontLarge.getHeight() << 1);
                        // In Spanish the header is widened if string 21 plus one eighth does not
                        // fit, then re-centered.
                        if (Resources.language.compareTo("es") == 0) {
                            int spanishWidth = this.fontSmall.stringWidth(
                                    Resources.texts[0].get(21).toCharArray());
                            if (this.panelRect.width < spanishWidth + (spanishWidth >> 3)) {
                                this.panelRect.width = spanishWidth + (spanishWidth >> 3);
                                this.panelRect.x = (MainCanvas.screenWidth >> 1) - (this.panelRect.width >> 1);
                            }
                        }
                        // Layout is complete here, so the menu can be entered; the menu track is
                        // restarted from the stored sound setting.
                        this.setState(1, 0);
                        if (Settings.soundOn) {
                            MenuScreen.enableSound();
                            MainCanvas.sound.stop();
                            MainCanvas.sound.play(0, -1);
                        } else {
                            MenuScreen.disableSound();
                        }
                        this.busy = false;
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (this.screenState) {
                    case 0:
                        // Main menu: only the title slide-in animates.
                        this.slideIn();
                        break;
                    case 1:
                        // Help page: applies drag speed and momentum to the list.
                        this.updateScroll();
                        break;
                    case 5:
                        // Level select: bounce the arrows, then advance any swipe. Trace for a
                        // left swipe with width 64 and step 8: the offset goes 0, -8 … -48; at -48
                        // it flips to +48, the state becomes -1, and adjustLevel(1) lowers the
                        // level; then the offset returns 40 … 0 and the state goes to 0.
                        this.updateBounce();
                        if (this.swipeState > 0) {
                            if (this.swipeState == 1) {
                                // Vlavo
                                if (this.swipeOffset > -(this.levelSprites[0].getWidth()
                                        - (this.levelSprites[0].getWidth() >> 2))) {
                                    this.swipeOffset -= this.stepSize;
                                } else {
                                    // Negating the offset makes the new level enter from the
                                    // opposite side. Negating the state switches to the return
                                    // phase, and passing its negation gives adjustLevel the
                                    // original direction, 1 or 2.
                                    this.swipeOffset = -this.swipeOffset;
                                    this.swipeState = -this.swipeState;
                                    this.adjustLevel(-this.swipeState);
                                }
                            } else if (this.swipeState == 2) {
                                // Vpravo
                                if (this.swipeOffset < this.levelSprites[0].getWidth()
                                        - (this.levelSprites[0].
                                        getWidth() >> 2)) {
                                    this.swipeOffset += this.stepSize;
                                } else {
                                    this.swipeOffset = -this.swipeOffset;
                                    this.swipeState = -this.swipeState;
                                    this.adjustLevel(-this.swipeState);
                                }
                            }
                        } else if (this.swipeState < 0) { // navrat
                            if (this.swipeState == -1) { // vlavo
                                if (this.swipeOffset != 0) {
                                    this.swipeOffset -= this.stepSize;
                                } else {
                                    this.swipeState = 0;
                                }
                            } else if (this.swipeState == -2) { // vpravo
                                if (this.swipeOffset != 0) {
                                    this.swipeOffset += this.stepSize;
                                } else {
                                    this.swipeState = 0;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                // During play all per-tick logic belongs to the game instance.
                this.animator.update(delta);
                break;
            default:
                break;
        }
        // The overlay counts elapsed milliseconds until it reaches the duration, then clears
        // itself for the next round.
        if (this.overlayOpen) {
            if (this.overlayTime < this.overlayDuration) {
                this.overlayTime = (int) (this.overlayTime + delta);
            } else {
                this.overlayOpen = false;
                this.overlayTime = 0;
            }
        }
        // Repaint happens on every tick that passes the guards, so painting follows state changes
        // made in this tick.
        this.canvas.repaint();
    }

    /**
     * Moves the title down by slideSpeed per call and clamps it at shownY, so an uneven step never
     * overshoots.
     */
    public final void slideIn() {
        if (this.currentY < this.shownY) {
            this.currentY += this.slideSpeed;
            if (this.currentY > this.shownY) {
                this.currentY = this.shownY;
            }
        }
    }

    /**
     * Drives the end-of-round summary once the game is over, for phases 0..4. Each phase other
     * than 2 lasts 250 ms. Phase 2 first counts the shown score up: after 250 ms it adds score/8
     * (at least 1) every call, so a score of 40 takes 8 calls in steps of 5. It then snaps the
     * best score after 250 ms, raises the rank by one every 500 ms, and only then moves on after
     * another 250 ms.
     */
    public final void updateSummary(long delta) {
        if ((!this.animator.isGameOver()) || (this.phase >= 5)) {
            return;
        }
        if (this.phase == 2) {
            if (this.shownScore != this.animator.getScore()) {
                this.tickTime = (int) (this.tickTime + delta);
                if (this.tickTime >= 250) {
                    // tickTime is not reset while counting, so once 250 ms have passed the score
                    // climbs on every call until it reaches the target.
                    int i = this.animator.getScore() >> 3;
                    if (i < 1) {
                        i = 1;
                    }
                    this.shownScore += i;
                    if (this.shownScore >= this.animator.getScore()) {
                        this.shownScore = this.animator.getScore();
                        this.tickTime = 0;
                    }
                }
                return;
            }
            if (this.scoreA != Settings.bestScore) {
                this.tickTime = (int) (this.tickTime + delta);
                if (this.tickTime >= 250) {
                    this.tickTime = 0;
                    this.scoreA = Settings.bestScore;
                }
                return;
            }
            if (this.scoreB != Settings.rank) {
                this.tickTime = (int) (this.tickTime + delta);
                if (this.tickTime >= 500) {
                    this.scoreB += 1;
                    if (this.scoreB > Settings.rank) {
                        this.scoreB = Settings.rank;
                    }
                    this.tickTime = 0;
                }
                return;
            }
        }
        this.tickTime = (int) (this.tickTime + delta);
        if (this.tickTime >= 250) {
            this.tickTime = 0;
            this.phase += 1;
        }
    }

    /**
     * Moves the arrows by slideStep every second call and reverses at plus or minus twice that
     * step. With step 2 the offset runs 2, 4, 2, 0, -2, -4, -2, 0, so one full cycle is 8 moves or
     * 16 calls.
     */
    public final void updateBounce() {
        this.tickCounter++;
        if (this.tickCounter > 1) {
            this.tickCounter = 0;
            if (this.slideDirection > 0) {
                this.slideOffset += this.slideStep;
                if (this.slideOffset >= this.slideStep << 1) {
                    this.slideDirection = -1;
                }
            } else {
                this.slideOffset -= this.slideStep;
                if (this.slideOffset <= -(this.slideStep << 1)) {
                    this.slideDirection = 1;
                }
            }
        }
    }

    public final void paint(Graphics graphics) {
        // The pause message replaces every page, drawn over the background and title with only the
        // left button.
        if (this.dialogOpen) {
            drawBackground(graphics);
            drawTitle(graphics);
            drawTextLines(graphics, this.helpRect);
            drawBottomLeft(graphics);
            return;
        }
        switch (this.screenType) {
            case 0:
                // Startup pages share a flat colour background; the same colour is used by the
                // overlay.
                graphics.setColor(9092583);
                graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                switch (this.screenState) {
                    case 2:
                        graphics.drawImage(this.logoImage,
                                (MainCanvas.screenWidth >> 1)
                                        - (this.logoImage.getWidth() >> 1),
                                (MainCanvas.screenHeight >> 1)
                                        - (this.logoImage.getHeight() >> 1),
                                Graphics.TOP | Graphics.LEFT);
                        break;
                    case 3:
                        // Draws one flag per language at its rectangle, using languageOrder to map
                        // positions to sheet frames.
                        for (int langIndex = 0; langIndex < 5; ++langIndex) {
                            this.bigSprite.setFrame(languageOrder[langIndex]);
                            this.bigSprite.setPosition(this.menuRects[langIndex].x,
                                    this.menuRects[langIndex].y);

                            this.bigSprite.paint(graphics);
                        }
                        break;
                    case 4:
                        drawTextLines(graphics, this.textRect);
                        break;
                    case 5:
                        graphics.drawImage(this.splashImage, 0, 0,
                                Graphics.TOP | Graphics.LEFT);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                drawBackground(graphics);
                switch (this.screenState) {
                    case 0:
                        drawTitle(graphics);
                        // Row 2 is the sound toggle, so on/off text is appended from infoLines[0]
                        // or infoLines[1] depending on the setting.
                        for (int itemIndex = 0; itemIndex < this.itemCount; ++itemIndex) {
                            String str = this.menuItems[itemIndex];
                            if ((this.screenType == 1)
                                    && (this.screenState == 0)
                                    && (itemIndex == 2)) {
                                str = str + " " + (Settings.soundOn ? this.infoLines[0] : this.infoLines[1]);
                            }
                            drawItem(graphics, this.itemRects[itemIndex], str);
                        }
                        break;
                    case 1:
                        drawHelp(graphics);
                        break;
                    case 2:
                        drawLabel(graphics, this.panelRect, this.titleText, true);
                        drawFramedBox(graphics, this.frameSprite, MainCanvas.screenWidth >> 1,
                                this.columnY, this.columnX,
                                this.headerHeight);
                        // The logo and two text lines are centered vertically on the about box
                        // center, one large-font line apart.
                        int headerY = this.columnY -
                                (this.logoImage.getHeight() + (this.fontLarge.getHeight() << 1)
                                + (this.fontLarge.getHeight() >> 1)
                                >> 1);

                        graphics.drawImage(this.logoImage,
                                (MainCanvas.screenWidth >> 1) - (this.logoImage.getWidth() >> 1),
                                headerY, Graphics.TOP | Graphics.LEFT);
                        int nameY = headerY +
                                (this.logoImage.getHeight() + (this.fontLarge.getHeight() >> 1));

                        this.fontLarge.drawString(graphics, this.infoLines[0].
                                toCharArray(),
                                (MainCanvas.screenWidth >> 1)
                                        - (this.fontLarge.stringWidth(this.infoLines[0].toCharArray())
                                        >> 1),
                                nameY, Graphics.TOP | Graphics.LEFT);

                        int versionY = nameY + this.fontLarge.getHeight();

                        this.fontLarge.drawString(graphics, this.infoLines[1].toCharArray(),
                                (MainCanvas.screenWidth >> 1) - (this.fontLarge.stringWidth(this.infoLines[1].toCharArray())
                                        >> 1),
                                versionY, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 3:
                        drawTitle(graphics);
                        drawTextLines(graphics, this.helpRect);
                        break;
                    case 4:
                        drawTitle(graphics);
                        drawTextLines(graphics, this.helpRect);
                        break;
                    case 5:
                        drawFramedBox(graphics, this.frameSprite,
                                MainCanvas.screenWidth >> 1, this.blockCenterY,
                                this.blockWidth, this.rowHeight);
                        // The clip confines the sliding level sprite and pointer to the sprite's
                        // own box, so during a swipe it appears to leave through the box edges.
                        graphics.setClip(this.blockX, this.blockY,
                                this.levelSprites[0].getWidth(),
                                this.levelSprites[0].getHeight()
                                        + (this.pointerImage.getHeight() >> 1));

                        graphics.drawImage(this.pointerImage,
                                this.blockX + (this.levelSprites[0].getWidth() >> 1)
                                        - (this.pointerImage.getWidth() >> 1)
                                        - this.swipeOffset,
                                this.blockY + this.levelSprites[this.selectedLevel].getHeight() -
                                        (this.pointerImage.getHeight() >> 1),
                                Graphics.TOP | Graphics.LEFT);

                        // The transform and frame are reset before every draw because these
                        // sprites are shared with other code that may change them.
                        this.levelSprites[this.selectedLevel].setTransform(Sprite.TRANS_NONE);
                        this.levelSprites[this.selectedLevel].setFrame(0);
                        this.levelSprites[this.selectedLevel].setPosition(
                                this.blockX +
                                        ((this.levelSprites[0].getWidth() >> 1)
                                        - (this.levelSprites[this.selectedLevel].getWidth() >> 1))
                                        - this.swipeOffset,
                                this.blockY);

                        this.levelSprites[this.selectedLevel].paint(graphics);
                        // Locked levels (above Settings.unlockedLevel) get an extra image centered
                        // over the sprite; startRound refuses them as well.
                        if (this.selectedLevel > Settings.unlockedLevel) {
                            graphics.drawImage(this.pointerAltImage,
                                    this.blockX + (this.levelSprites[0].
                                    getWidth()
                                    >> 1)
                                            - (this.pointerAltImage.
                                            getWidth() >> 1)
                                            - this.swipeOffset,
                                    this.blockY + (this.levelSprites[this.selectedLevel].
                                    getHeight()
                                    >> 1)
                                            - (this.pointerAltImage.getHeight() >> 1),
                                    Graphics.TOP | Graphics.LEFT);
                        }
                        // The clip must be restored before the label, hearts and arrows, which lie
                        // outside the sprite box.
                        graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                        this.fontLarge.drawString(graphics,
                                MenuScreen.levelNames[this.selectedLevel].toCharArray(),
                                MainCanvas.screenWidth >> 1,
                                this.labelY, Graphics.HCENTER | Graphics.VCENTER);
                        drawLives(graphics);
                        // The arrows are hidden at the ends of the range 0..3, matching the bounds
                        // that pointerPressed and adjustLevel enforce.
                        if (this.selectedLevel > 0) {
                            this.arrowButtonSprite.setFrame(0);
                            this.arrowButtonSprite.setPosition(this.leftX -
                                    this.slideOffset,
                                    this.arrowY);
                            this.arrowButtonSprite.paint(graphics);
                        }
                        if (this.selectedLevel != 3) {
                            this.arrowButtonSprite.setFrame(1);
                            this.arrowButtonSprite.setPosition(this.rightX +
                                    this.slideOffset,
                                    this.arrowY);
                            this.arrowButtonSprite.paint(graphics);
                        }
                        // A locked level's button label uses the large font and an unlocked one's
                        // uses the small font.
                        if (this.selectedLevel > Settings.unlockedLevel) {
                            drawTextBox(graphics, false);
                        } else {
                            drawTextBox(graphics, true);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                drawBackground(graphics);
                this.animator.paint(graphics);
                break;
            default:
                break;
        }
        // Second pass for corner buttons only, drawn after the page so they sit on top.
        switch (this.screenType) {
            case 0:
                switch (this.screenState) {
                    case 4:
                        drawBottomLeft(graphics);
                        drawBottomRight(graphics);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (this.screenState) {
                    case 0:
                    case 5:
                        drawBottomRight(graphics);
                        break;
                    case 1:
                    case 2:
                        drawBottomRight(graphics);
                        break;
                    case 3:
                    case 4:
                        drawBottomLeft(graphics);
                        drawBottomRight(graphics);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (this.screenState) {
                    case 0:
                    case 1:
                        drawBottomRight(graphics);
                        break;
                    case 2:
                        // Summary buttons appear only after phase 2, which matches pointerPressed
                        // ignoring them until then.
                        if (this.phase > 2) {
                            drawBottomRight(graphics);
                        }
                        break;
                    case 3:
                    case 4:
                        drawBottomRight(graphics);
                        break;
                    case 5:
                        drawBottomLeft(graphics);
                        drawBottomRight(graphics);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Painted last, so while open it covers both the page and its buttons.
        if (this.overlayOpen) {
            graphics.setColor(9092583);
            graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        }
    }

    /**
     * Anchored at the bottom-left corner; isInsideLeftButton tests a region 1.25 times this
     * image's size.
     */
    private void drawBottomLeft(Graphics graphics) {
        graphics.drawImage(this.leftButtonImage, 0,
                MainCanvas.screenHeight - this.leftButtonImage.
                getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Chooses the bottom-right image per page. During play, states 0 and 1 show homeImage; the
     * quit confirmation (5) shows rightButtonImage; other play states show rightButtonAltImage.
     */
    private void drawBottomRight(Graphics graphics) {
        switch (this.screenType) {
            case 0:
                graphics.drawImage(this.rightButtonImage,
                        MainCanvas.screenWidth - this.rightButtonImage.getWidth(),
                        MainCanvas.screenHeight - this.rightButtonImage.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                if (this.screenState == 0) {
                    graphics.drawImage(this.rightButtonSmallImage,
                            MainCanvas.screenWidth - this.rightButtonSmallImage.getWidth(),
                            MainCanvas.screenHeight - this.rightButtonSmallImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT);
                } else if ((this.screenState != 4)
                        && (this.screenState != 3)) {
                    graphics.drawImage(this.rightButtonAltImage,
                            MainCanvas.screenWidth - this.rightButtonAltImage.getWidth(),
                            MainCanvas.screenHeight - this.rightButtonAltImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawImage(this.rightButtonImage,
                            MainCanvas.screenWidth - this.rightButtonImage.getWidth(),
                            MainCanvas.screenHeight - this.rightButtonImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 2:
                if ((this.screenState != 1)
                        && (this.screenState != 0)) {
                    if (this.screenState == 5) {
                        graphics.drawImage(this.rightButtonImage,
                                MainCanvas.screenWidth - this.rightButtonImage.getWidth(),
                                MainCanvas.screenHeight - this.rightButtonImage.getHeight(),
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(this.rightButtonAltImage,
                                MainCanvas.screenWidth - this.rightButtonAltImage.getWidth(),
                                MainCanvas.screenHeight - this.rightButtonAltImage.getHeight(),
                                Graphics.TOP | Graphics.LEFT);
                    }

                } else {
                    graphics.drawImage(this.homeImage,
                            MainCanvas.screenWidth - this.homeImage.getWidth(),
                            MainCanvas.screenHeight - this.homeImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT);
                }
                break;
            default:
                break;
        }
    }

    private void drawBackground(Graphics graphics) {
        // Play uses one of three sky images picked by Game.skyIndex; all other groups use the menu
        // background.
        if (this.screenType == 2) {
            graphics.drawImage(this.skyImages[Game.skyIndex], 0, 0,
                    Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(this.backgroundImage, 0, 0,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void drawTitle(Graphics graphics) {
        graphics.drawImage(this.titleImage,
                this.titleX, this.currentY,
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the three pause rows; row 0 is the sound toggle, so it gets the on/off suffix in state
     * 2/3, just like row 2 of the main menu.
     */
    public final void drawPauseMenu(Graphics graphics) {
        for (int i = 0; i < 3; i++) {
            String str = this.menuItems[i];
            if ((this.screenType == 2)
                    && (this.screenState == 3)
                    && (i == 0)) {
                str = str + " " + (Settings.soundOn ? this.infoLines[0] : this.infoLines[1]);
            }
            drawItem(graphics, this.subRects[i], str);
        }
    }

    /**
     * Framed row with its label centered; the -1 lifts the text one pixel above exact center.
     */
    private void drawItem(Graphics graphics, Rect panel, String text) {
        drawFramedBox(graphics, this.panelSprite, panel.centerX(), panel.centerY(), panel.width,
                panel.height);
        this.fontSmall.drawString(graphics, text.toCharArray(), panel.centerX() -
                (this.fontSmall.stringWidth(text.toCharArray()) >> 1), panel.centerY() -
                (this.fontSmall.getHeight() >> 1) - 1, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Help page: header, frame, scroll arrows and the visible part of the wrapped text. The text
     * window lies three arrow heights inside the box's top and bottom; line i is drawn at the
     * window top + i*font height - scrollOffset. Lines drawn are only those fully inside the box,
     * and the clip trims them to the window.
     */
    public final void drawHelp(Graphics graphics) {
        drawLabel(graphics, this.panelRect, this.titleText, true);
        drawFramedBox(graphics, this.frameSprite, MainCanvas.screenWidth >> 1,
                this.listCenterY, this.listWidth, this.listHeight);
        if (!this.busy) {
            int scrollUpButtonY = this.listCenterY - (this.listHeight >> 1) +
                    this.scrollSprite.getHeight() * 3;
            int scrollDownButtonY = this.listCenterY + (this.listHeight >> 1) -
                    this.scrollSprite.getHeight() * 3;

            // The up arrow is shown only when there is something above, and the down arrow only
            // while the offset is below maxScroll.
            if (this.scrollOffset > 0) {
                this.scrollSprite.setFrame(1);
                this.scrollSprite.setPosition((MainCanvas.screenWidth >> 1) -
                        (this.scrollSprite.getWidth()
                        >> 1),
                        scrollUpButtonY
                                - this.scrollSprite.getHeight()
                                - (this.scrollSprite.getHeight() >> 1)
                                - 1);

                this.scrollSprite.paint(graphics);
            }
            if (this.scrollOffset < this.maxScroll) {
                this.scrollSprite.setFrame(0);
                this.scrollSprite.setPosition(
                        (MainCanvas.screenWidth >> 1) -
                                (this.scrollSprite.getWidth() >> 1),
                        scrollDownButtonY +
                                (this.scrollSprite.getHeight() >> 1)
                                + 1);

                this.scrollSprite.paint(graphics);
            }
            graphics.setClip(0, scrollUpButtonY, MainCanvas.screenWidth,
                    scrollDownButtonY - scrollUpButtonY);
            for (int lineIndex = 0; lineIndex < this.lineCount; ++lineIndex) {
                int textY = scrollUpButtonY + lineIndex * this.fontLarge.getHeight()
                        - this.scrollOffset;
                if ((textY > this.listCenterY - (this.listHeight >> 1))
                        && (textY + this.fontLarge.getHeight() < this.listCenterY +
                        (this.listHeight >> 1))) {
                    this.fontLarge.drawString(graphics,
                            this.textLines.getLine(lineIndex).toCharArray(),
                            MainCanvas.screenWidth >> 1, textY,
                            Graphics.TOP | Graphics.HCENTER);
                }
            }
            graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        }
    }

    /**
     * Applies scrollSpeed to scrollOffset and then decays it by screenHeight/64 per tick while no
     * finger is down. With height 320 the decay is 5, so a speed of 20 moves 20, 15, 10, 5 (50 px
     * total). It stops at 0 or maxScroll, and while held the speed is zeroed after one use so
     * drags don't accumulate momentum.
     */
    public final void updateScroll() {
        if (this.scrollSpeed < 0) { // Skroluje hore
            if (this.scrollOffset > 0) {
                this.scrollOffset += this.scrollSpeed;
                if (this.scrollOffset <= 0) {
                    this.scrollOffset = 0;
                    this.scrollSpeed = 0;
                } else if (!this.scrolling) {
                    this.scrollSpeed += MainCanvas.screenHeight >> 6;
                    if (this.scrollSpeed > 0) {
                        this.scrollSpeed = 0;
                    }
                } else {
                    this.scrollSpeed = 0;
                }
            } else {
                this.scrollSpeed = 0;
            }
        }
        if (this.scrollSpeed > 0) { // Skroluje dole
            if (this.scrollOffset < this.maxScroll) {
                this.scrollOffset += this.scrollSpeed;
                if (this.scrollOffset >= this.maxScroll) {
                    this.scrollOffset = this.maxScroll;
                } else if (!this.scrolling) {
                    this.scrollSpeed -= MainCanvas.screenHeight >> 6;
                    if (this.scrollSpeed >= 0) {
                        // If the decayed speed is still positive, it is kept for the next tick;
                        // reaching zero or below falls through to the reset.
                        return;
                    }
                }
            }
            this.scrollSpeed = 0;
        }
    }

    /**
     * Strict bounds of the help frame, which is centered horizontally at listCenterY; presses on
     * the edge line don't count.
     */
    private boolean isInsideList(int x, int y) {
        if ((x > (MainCanvas.screenWidth >> 1) - (this.listWidth >> 1)) &&
                (x < (MainCanvas.screenWidth >> 1) + (this.listWidth >> 1)) &&
                (y > this.listCenterY - (this.listHeight >> 1)) &&
                (y < this.listCenterY + (this.listHeight >> 1))) {
            return true;
        }
        return false;
    }

    public final void drawMessage(Graphics graphics) {
        drawTextLines(graphics, this.helpRect);
    }

    /**
     * Draws four hearts centered on screen below the level sprite: the first selectedLevel+1 are
     * filled (frame 1) and the rest empty (frame 0). The gap is one eighth of a heart width, at
     * least 2. The start x is center minus two hearts and 1.5 gaps, so the row of four hearts with
     * three gaps is centered.
     */
    private void drawLives(Graphics graphics) {
        int gap = this.heartSprite.getWidth() >> 3;
        if (gap < 2) {
            gap = 2;
        }
        int x = (MainCanvas.screenWidth >> 1)
                - (this.heartSprite.getWidth() << 1)
                - gap
                - (gap >> 1);
        int y = this.blockY + this.levelSprites[0].getHeight() + (this.heartSprite.getHeight() >> 1);
        this.heartSprite.setFrame(1);
        for (int m = 0; m <= this.selectedLevel; m++) {
            this.heartSprite.setPosition(x, y);
            this.heartSprite.paint(graphics);
            x += this.heartSprite.getWidth() + gap;
        }
        this.heartSprite.setFrame(0);
        for (int m = this.selectedLevel + 1; m < 4; m++) {
            this.heartSprite.setPosition(x, y);
            this.heartSprite.paint(graphics);
            x += this.heartSprite.getWidth() + gap;
        }
    }

    /**
     * The flag selects the small font when true and the large font when false.
     */
    public final void drawTextBox(Graphics graphics, boolean smallFont) {
        drawLabel(graphics, this.backRect, this.buttonText, smallFont);
    }

    private void drawLabel(Graphics graphics, Rect panel, String text,
                           boolean smallFont) {
        drawFramedBox(graphics, this.panelSprite, panel.centerX(), panel.centerY(), panel.width,
                panel.height);
        if (smallFont) {
            this.fontSmall.drawString(graphics, text.toCharArray(), panel.centerX() -
                    (this.fontSmall.stringWidth(text.toCharArray()) >> 1), panel.centerY() -
                    (this.fontSmall.getHeight() >> 1) - 1, Graphics.TOP | Graphics.LEFT);
        } else {
            this.fontLarge.drawString(graphics, text.toCharArray(), panel.centerX() -
                    (this.fontLarge.stringWidth(text.toCharArray()) >> 1), panel.centerY() -
                    (this.fontLarge.getHeight() >> 1) - 1, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws textLines inside a framed box whose center is panel.y, so the box straddles that y; on
     * startup pages it is centered on the screen instead. Lines are stacked from center minus half
     * their total height, so with 3 lines of font height 10 the first starts 16 px above center.
     */
    private void drawTextLines(Graphics graphics, Rect panel) {
        int textY = panel.y;
        if (this.screenType == 0) {
            textY = MainCanvas.screenHeight >> 1;
        }
        drawFramedBox(graphics, this.panelSprite, panel.centerX(), textY, panel.width,
                panel.height);
        int lineY = textY - (this.fontSmall.getHeight()
                * this.lineCount
                >> 1) - 1;
        for (int lineIndex = 0; lineIndex < this.lineCount; ++lineIndex) {
            this.fontSmall.drawString(graphics, this.textLines.getLine(lineIndex).toCharArray(),
                    panel.centerX(), lineY, Graphics.TOP | Graphics.HCENTER);
            lineY += this.fontSmall.getHeight();
        }
    }

    // Vykresli ram z 9 snimok spritu (rohy, okraje a vypln)
    public static void drawFramedBox(Graphics graphics, Sprite sprite, int centerX,
                                     int centerY, int width,
                                     int height) {
        // The height is raised to at least two tiles so the corner rows never overlap backwards.
        // The width in tiles truncates, and the right column is placed from the right edge, so it
        // overlaps the last inner column. For width 100 and tile 16: (100-32)/16+1 = 5 inner
        // columns at 16..80, and the right column at 84.
        if (height < (sprite.getHeight() << 1)) {
            height = sprite.getHeight() << 1;
        }
        int left = centerX - (width >> 1);
        int top = centerY - (height >> 1);
        int columns = (width - (sprite.getWidth() << 1)) / sprite.getWidth() + 1;
        int rows = (height - (sprite.getHeight() << 1)) / sprite.getHeight() + 1;
        int tmpX = left;
        int tmpY = top;

        // Frames follow a 3x3 sheet: 0,1,2 top; 3,4,5 middle; 6,7,8 bottom. Left column first,
        // then inner columns, then the right column, each ending with a bottom tile anchored to
        // the true bottom edge.
        sprite.setFrame(0);
        sprite.setPosition(left, tmpY);
        sprite.paint(graphics);
        for (int n = 0; n < rows; n++) {
            tmpY += sprite.getHeight();

            sprite.setFrame(3);
            sprite.setPosition(left, tmpY);
            sprite.paint(graphics);
        }
        tmpY = top + height - sprite.getHeight();
        sprite.setFrame(6);
        sprite.setPosition(left, tmpY);
        sprite.paint(graphics);
        for (int n = 0; n < columns; n++) {
            tmpX += sprite.getWidth();
            tmpY = top;
            sprite.setFrame(1);
            sprite.setPosition(tmpX, tmpY);
            sprite.paint(graphics);
            for (int i1 = 0; i1 < rows; i1++) {
                tmpY += sprite.getHeight();
                sprite.setFrame(4);
                sprite.setPosition(tmpX, tmpY);
                sprite.paint(graphics);
            }
            tmpY = top + height - sprite.getHeight();
            sprite.setFrame(7);
            sprite.setPosition(tmpX, tmpY);
            sprite.paint(graphics);
        }
        tmpX = left + width - sprite.getWidth();
        tmpY = top;
        sprite.setFrame(2);
        sprite.setPosition(tmpX, tmpY);
        sprite.paint(graphics);
        for (int n = 0; n < rows; n++) {
            tmpY += sprite.getHeight();
            sprite.setFrame(5);
            sprite.setPosition(tmpX, tmpY);
            sprite.paint(graphics);
        }
        tmpY = top + height - sprite.getHeight();
        sprite.setFrame(8);
        sprite.setPosition(tmpX, tmpY);
        sprite.paint(graphics);
    }

    /**
     * Draws the summary window with two columns a quarter of the window width either side of
     * center. Left: a label and the page image for scoreB. Right: a label, shownScore in the title
     * font, another label, and scoreA. Spanish and Portuguese nudge columns left by part of a
     * character width and spread rows vertically.
     */
    public final void drawSummary(Graphics graphics) {
        drawFramedBox(graphics, this.frameSprite, MainCanvas.screenWidth >> 1, this.summaryY,
                this.summaryWidth,
                this.summaryHeight);
        int xPages = (MainCanvas.screenWidth >> 1) -
                (this.summaryWidth >> 2)
                + (this.arrowSprite.getWidth() >> 2);
        int xCurrent = (MainCanvas.screenWidth >> 1) +
                (this.summaryWidth >> 2)
                - (this.arrowSprite.getWidth() >> 2);

        int y1 = this.fontLarge.getHeight()
                + this.pageImages[0].getHeight()
                + (this.fontLarge.getHeight() >> 2);
        int y2st = (this.fontLarge.getHeight() << 1) + this.fontLarge.getHeight() + (this.fontTitle.getHeight() << 1);
        // A small gap between the left label and its image, one eighth of a line, at least 2 px.
        int pageGap = this.fontLarge.getHeight() >> 3;
        if (pageGap < 2) {
            pageGap = 2;
        }
        if (Resources.language.compareTo("es") == 0) {
            xPages -= this.fontLarge.getCharWidth() >> 1;
            xCurrent -= this.fontLarge.getCharWidth() >> 1;
            y1 -= this.fontLarge.getHeight() >> 2;
            y2st += this.fontLarge.getHeight() >> 2;
        } else if (Resources.language.compareTo("pt") == 0) {
            xPages -= this.fontLarge.getCharWidth() >> 1;
            xCurrent -= this.fontLarge.getCharWidth() >> 2;
            y1 -= this.fontLarge.getHeight() >> 2;
            y2st += this.fontLarge.getHeight() >> 2;
        }
        this.fontLarge.drawString(graphics,
                this.infoLines[0].toCharArray(),
                xPages - (this.fontLarge.stringWidth(this.infoLines[0].toCharArray()) >> 1),
                this.summaryY -
                        (y1 >> 1),
                Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(this.pageImages[this.scoreB],
                xPages -
                        (this.pageImages[0].getWidth() >> 1),
                this.summaryY + (y1 >> 1) -
                        this.pageImages[0].getHeight()
                        + pageGap,
                Graphics.TOP | Graphics.LEFT);

        int globalScoreNumY = this.summaryY - (y2st >> 1);

        this.fontLarge.drawString(graphics,
                this.infoLines[1].toCharArray(),
                xCurrent
                        - (this.fontLarge.stringWidth(this.infoLines[1].toCharArray()) >> 1),
                globalScoreNumY,
                Graphics.TOP | Graphics.LEFT);

        globalScoreNumY += this.fontLarge.getHeight() + (this.fontLarge.getHeight() >> 2);
        this.fontTitle.drawString(graphics, (this.shownScore + "").toCharArray(),
                xCurrent
                        - (this.fontTitle.stringWidth((this.shownScore + "").toCharArray()) >> 1),
                globalScoreNumY, Graphics.TOP | Graphics.LEFT);

        globalScoreNumY += this.fontTitle.getHeight() + (this.fontLarge.getHeight() >> 1);

        this.fontLarge.drawString(graphics, this.infoLines[2].toCharArray(),
                xCurrent
                        - (this.fontLarge.stringWidth(this.infoLines[2].toCharArray()) >> 1),
                globalScoreNumY,
                Graphics.TOP | Graphics.LEFT);

        globalScoreNumY += this.fontLarge.getHeight() + (this.fontLarge.getHeight() >> 2);
        this.fontTitle.drawString(graphics, (this.scoreA + "").toCharArray(),
                xCurrent
                        - (this.fontTitle.stringWidth((this.scoreA + "").toCharArray()) >> 1),
                globalScoreNumY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The header label appears only after the game reports game over, so during play it stays
     * hidden.
     */
    public final void drawGameOverTitle(Graphics graphics) {
        if (this.animator.isGameOver()) {
            drawLabel(graphics, this.panelRect, this.titleText, true);
        }
    }

    /**
     * Updates only the flag and both audio channels; the caller decides whether to persist with
     * Settings.save and whether to restart a track.
     */
    private static void enableSound() {
        Settings.soundOn = true;
        MainCanvas.sound.setMusicEnabled(true);
        MainCanvas.sound.setSoundEnabled(true);
    }

    private static void disableSound() {
        Settings.soundOn = false;
        MainCanvas.sound.setMusicEnabled(false);
        MainCanvas.sound.setSoundEnabled(false);
    }

    /**
     * Direction 1 lowers and 2 raises the selected level, clamped to 0..3. Any other value only
     * clears swipeActive, which happens in every case so a round can start again.
     */
    private void adjustLevel(int direction) {
        switch (direction) {
            case 1:
                if (this.selectedLevel > 0) {
                    --this.selectedLevel;
                }
                break;
            case 2:
                if (this.selectedLevel < 3) {
                    ++this.selectedLevel;
                }
                break;
            default:
                break;
        }
        this.swipeActive = false;
    }

    /**
     * Flips the sound setting, persists it, and when turning on restarts track 0, including when
     * called from the in-game pause menu.
     */
    private static void toggleSound() {
        Settings.soundOn = !Settings.soundOn;
        Settings.save();
        if (Settings.soundOn) {
            MenuScreen.enableSound();
            MainCanvas.sound.stop();
            MainCanvas.sound.play(0, -1);
        } else {
            MenuScreen.disableSound();
        }
    }

    /**
     * While the round is still running, switches to the pause menu (2/3) with row 0 selected and
     * restarts track 0; after game over it does nothing.
     */
    private void returnToMenu() {
        if (!this.animator.isGameOver()) {
            this.selectedIndex = 0;
            this.setState(2, 3);
            MainCanvas.sound.stop();
            MainCanvas.sound.play(0, -1);
        }
    }

    public final void pointerPressed(int x, int y) {
        // On the help pages, taps on the arrow areas scroll by one large-font line, and presses
        // elsewhere in the list start a drag. The up area spans twice the arrow size above the
        // text window's top; the down area spans the same height below the window's bottom.
        // Presses outside all three continue to the handling below, so the corner buttons still
        // work.
        if (((this.screenType == 1)
                && (this.screenState == 1)) ||
                ((this.screenType == 2)
                        && (this.screenState == 4))) {
            int scrollUpY = this.listCenterY
                    - (this.listHeight >> 1)
                    + this.scrollSprite.getHeight() * 3;

            int scrollUpX = (MainCanvas.screenWidth >> 1) - this.scrollSprite.getWidth();
            int scrollUpButtonY = scrollUpY - (this.scrollSprite.getHeight() << 1);
            int scrollUpButtonWidth = this.scrollSprite.getWidth() << 1;
            int scrollUpButtonHeight = this.scrollSprite.getHeight() << 1;
            boolean hitTestResult = (x >= scrollUpX) &&
                    (x <= scrollUpX + scrollUpButtonWidth) &&
                    (y >= scrollUpButtonY) &&
                    (y <= scrollUpButtonY + scrollUpButtonHeight);

            if (hitTestResult) {
                if (this.scrollOffset > 0) {
                    this.scrollOffset -= this.fontLarge.getHeight();
                    if (this.scrollOffset < 0) {
                        this.scrollOffset = 0;
                    }
                }
                return;
            }
            int scrollDownTouchAreaY = this.listCenterY + (this.listHeight >> 1)
                    - this.scrollSprite.getHeight() * 3;

            int scrollDownButtonX = (MainCanvas.screenWidth >> 1) - this.scrollSprite.getWidth();
            int scrollDownButtonWidth = this.scrollSprite.getWidth() << 1;
            int scrollDownButtonHeight = this.scrollSprite.getHeight() << 1;
            hitTestResult = (x >= scrollDownButtonX)
                    && (x <= scrollDownButtonX
                    + scrollDownButtonWidth) && (y >= scrollDownTouchAreaY)
                    && (y <= scrollDownTouchAreaY + scrollDownButtonHeight);


            if (hitTestResult) {
                if (this.scrollOffset < this.maxScroll) {
                    this.scrollOffset += this.fontLarge.getHeight();
                    if (this.scrollOffset > this.maxScroll) {
                        this.scrollOffset = this.maxScroll;
                    }
                }
                return;
            }
            // Returning here keeps a drag start from also triggering the page's buttons.
            if (this.isInsideList(x, y)) {
                this.scrolling = true;
                return;
            }
        }
        // While the message is open only the left button responds. It closes the message, reloads
        // texts for the current page, and resumes game music in play states 0..2 or track 0
        // otherwise.
        if (this.dialogOpen) {
            if (this.isInsideLeftButton(x, y)) {
                this.dialogOpen = false;
                this.refreshTexts();
                MainCanvas.sound.stop();
                if ((this.screenType == 2)
                        && ((this.screenState == 0)
                        || (this.screenState == 1)
                        || (this.screenState == 2))) {
                    MainCanvas.sound.play(Sounds.gameMusic, -1);
                } else {
                    MainCanvas.sound.play(0, -1);
                }
                this.dialogOpen = false;
            }
            return;
        }
        switch (this.screenType) {
            case 0:
                switch (this.screenState) {
                    case 2:
                    case 5:
                        // A tap shortens a long wait to 100 ms; the page still changes through
                        // update, not here.
                        if (this.timeout > 100) {
                            this.timeout = 100;
                            return;
                        }
                        break;
                    case 3:
                        for (int k = 0; k < 5; k++) {
                            if (this.menuRects[k].contains(x, y)) {
                                this.selectedLanguage = k;
                                this.setState(0, 4);
                                return;
                            }
                        }
                        return;
                    // Sound question: left turns sound on and right turns it off; either way the
                    // splash follows.
                    case 4:
                        if (this.isInsideLeftButton(x, y)) {
                            MenuScreen.enableSound();
                            this.setState(0, 5);
                            return;
                        }
                        if (this.isInsideRightButton(x, y)) {
                            MenuScreen.disableSound();
                            this.setState(0, 5);
                            return;
                        }
                        break;
                    default:
                        return;
                }
                break;
            case 1:
                switch (this.screenState) {
                    case 0:
                        // The right button is checked before the rows, so it opens the exit
                        // confirmation even if it overlaps a row. Rows map 0 to level select, 1 to
                        // help, 2 to the sound toggle, 3 to about and 4 to buy; row 4 exists only
                        // when itemCount is 5.
                        if (this.isInsideRightButton(x, y)) {
                            this.setState(1, 4);
                            return;
                        }
                        for (int m = 0; m < this.itemCount; m++) {
                            if (this.itemRects[m].contains(x, y)) {
                                this.selectedIndex = m;
                                switch (this.selectedIndex) {
                                    case 0:
                                        this.setState(1, 5);
                                        return;
                                    case 1:
                                        this.setState(1, 1);
                                        return;
                                    case 2:
                                        toggleSound();
                                        return;
                                    case 3:
                                        this.setState(1, 2);
                                        return;
                                    case 4:
                                        this.setState(1, 3);
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            }
                        }
                        return;
                    case 1:
                        if (this.isInsideRightButton(x, y)) {
                            this.setState(1, 0);
                            return;
                        }
                        break;
                    case 2:
                        if (this.isInsideRightButton(x, y)) {
                            this.setState(1, 0);
                            return;
                        }
                        break;
                    case 3:
                        if (this.isInsideLeftButton(x, y)) {
                            // Opens buyUrl through the app; setState(0,4) shows this page's row
                            // only when that URL was found.
                            App.instance.openUrl(this.buyUrl);
                            return;
                        }
                        if (this.isInsideRightButton(x, y)) {
                            this.setState(1, 0);
                            return;
                        }
                        break;
                    case 4:
                        if (this.isInsideLeftButton(x, y)) {
                            App.exit();
                            return;
                        }
                        if (this.isInsideRightButton(x, y)) {
                            this.setState(1, 0);
                            return;
                        }
                        break;
                    case 5:
                        // Arrow hit zones extend 1.5 arrow widths sideways and one arrow height
                        // vertically. A swipe starts only when no swipe is running and a level
                        // exists in that direction.
                        int reach = this.arrowButtonSprite.getWidth()
                                + (this.arrowButtonSprite.getWidth() >> 1);
                        int size = this.arrowButtonSprite.getHeight();
                        if ((y >= this.arrowY - size) &&
                                (y <= this.arrowY + this.arrowButtonSprite.getHeight() + size)) {
                            if ((x >= this.leftX - reach) &&
                                    (x <= this.leftX + this.arrowButtonSprite.getWidth() + reach)) {
                                if ((this.selectedLevel > 0) && (this.swipeState == 0)) {
                                    this.swipeState = 1;
                                    this.swipeActive = true;
                                }
                            } else if ((x >= this.rightX - reach) &&
                                    (x <= this.rightX + this.arrowButtonSprite.getWidth() + reach)
                                    && (this.selectedLevel < 3)
                                    && (this.swipeState == 0)) {
                                this.swipeState = 2;
                                this.swipeActive = true;
                            }
                        }
                        // startRound checks the lock and swipeActive itself, so a tap here on a
                        // locked level does nothing.
                        if (this.backRect.contains(x, y)) {
                            this.startRound();
                            return;
                        }
                        if (this.isInsideRightButton(x, y)) {
                            this.selectedIndex = 0;
                            this.setState(1, 0);
                            return;
                        }
                        break;
                    default:
                        return;
                }
                break;
            case 2:
                switch (this.screenState) {
                    case 0:
                        if (this.isInsideRightButton(x, y)) {
                            this.returnToMenu();
                            return;
                        }
                        // First tap of a round: the left half calls turn(false) and the right half
                        // turn(true), then play goes to 2/1. A tap exactly on the center column
                        // matches neither side.
                        if (x < MainCanvas.screenWidth >> 1) {
                            if (this.musicOn) {
                                this.setState(2, 1);
                                this.animator.turn(false);
                                return;
                            }
                            break;
                        }
                        if ((x > MainCanvas.screenWidth >> 1) && this.musicOn) {
                            this.setState(2, 1);
                            this.animator.turn(true);
                            return;
                        }
                        break;
                    case 1:
                        // Same halves as above during play, ignored once the game is over so the
                        // summary can take over.
                        if (!this.animator.isGameOver()) {
                            if (this.isInsideRightButton(x, y)) {
                                this.returnToMenu();
                                return;
                            }
                            if (x < MainCanvas.screenWidth >> 1) {
                                this.animator.turn(false);
                                return;
                            }
                            if (x > MainCanvas.screenWidth >> 1) {
                                this.animator.turn(true);
                                return;
                            }
                        }
                        break;
                    case 2:
                        if (this.phase > 2) {
                            // After the summary animation, the start button replays the same level
                            // and the right button returns to level select with the menu track.
                            if (this.backRect.contains(x, y)) {
                                this.startRound();
                                return;
                            }
                            if (this.isInsideRightButton(x, y)) {
                                this.setState(1, 5);
                                MainCanvas.sound.stop();
                                MainCanvas.sound.play(0, -1);
                                return;
                            }
                        }
                        break;
                    case 3:
                        // Resume from the pause menu: back to 2/0, which resets the countdown and
                        // restarts game music. Rows map 0 to sound, 1 to help and 2 to the quit
                        // confirmation.
                        if (this.isInsideRightButton(x, y)) {
                            this.setState(2, 0);
                            MainCanvas.sound.stop();
                            MainCanvas.sound.play(Sounds.gameMusic, -1);
                            return;
                        }
                        for (int j = 0; j < 3; j++) {
                            if (this.subRects[j].contains(x, y)) {
                                this.selectedIndex = j;
                                switch (this.selectedIndex) {
                                    case 0:
                                        toggleSound();
                                        return;
                                    case 1:
                                        this.setState(2, 4);
                                        return;
                                    case 2:
                                        this.setState(2, 5);
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            }
                        }
                        return;
                    case 4:
                        if (this.isInsideRightButton(x, y)) {
                            this.setState(2, 3);
                            return;
                        }
                        break;
                    case 5:
                        // Quit confirmation: left returns to the main menu and right goes back to
                        // the pause menu.
                        if (this.isInsideLeftButton(x, y)) {
                            this.selectedIndex = 0;
                            this.setState(1, 0);
                            return;
                        }
                        if (this.isInsideRightButton(x, y)) {
                            this.setState(2, 3);
                            return;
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
     * Bottom-left region up to 1.25 times the left button image in each direction; no left or
     * bottom bound is needed because it touches the corner.
     */
    private boolean isInsideLeftButton(int x, int y) {
        return (x <= this.leftButtonImage.getWidth() + (this.leftButtonImage.
                getWidth() >> 2)) &&
                (y >= MainCanvas.screenHeight - this.leftButtonImage.getHeight() - (this.leftButtonImage.getHeight() >> 2));
    }

    /**
     * Mirror region at the bottom-right corner, sized from the left button image like its
     * counterpart.
     */
    private boolean isInsideRightButton(int x, int y) {
        return (x >= MainCanvas.screenWidth - this.leftButtonImage.getWidth()
                - (this.leftButtonImage.getWidth() >> 2)) &&
                (y >= MainCanvas.screenHeight - this.leftButtonImage.getHeight() - (this.leftButtonImage.getHeight() >> 2));
    }

    /**
     * Only while a drag started inside the help list. Each move adds the upward distance since the
     * last y to scrollSpeed, so moving from 200 to 190 adds +10 and scrolls the text down. Leaving
     * the list ends the drag after this last delta.
     */
    public final void pointerDragged(int x, int y) {
        if ((((this.screenType != 1) || (this.screenState != 1))
                &&
                ((this.screenType != 2) || (this.screenState != 4)))
                || (!this.scrolling)) {
            return;
        }
        if (!this.isInsideList(x, y)) {
            this.scrolling = false;
        }
        this.scrollSpeed += MainCanvas.lastPointerY - y;
        // lastPointerY is shared on MainCanvas, so updating it here makes the next drag event
        // measure from this position.
        MainCanvas.lastPointerY = y;
    }

    /**
     * Ending the drag lets updateScroll start decaying the remaining speed instead of zeroing it
     * each tick.
     */
    public final void pointerReleased() {
        if ((((this.screenType == 1)
                && (this.screenState == 1)) ||
                ((this.screenType == 2)
                        && (this.screenState == 4)))
                && (this.scrolling)) {
            this.scrolling = false;
        }
    }

    /**
     * Reloads settings and returns to 0/0, so the next update reloads every resource; it sets the
     * fields directly and so skips refreshTexts.
     */
    public final void reset() {
        Settings.load();
        this.screenType = 0;
        this.screenState = 0;
    }

    /**
     * Ignored on startup pages. A live round is first moved to the pause menu, then the message
     * with string 19 is laid out and shown, which freezes update until it is dismissed.
     */
    public final void pause() {
        if (this.screenType != 0) {
            MainCanvas.sound.stop();
            if ((this.screenType == 2)
                    && ((this.screenState == 0) || (this.screenState == 1)) &&
                    (!this.animator.isGameOver())) {
                this.selectedIndex = 0;
                this.setState(2, 3);
            }
            this.dialogOpen = true;
            this.titleText = Resources.texts[0].get(19);
            this.layoutText(this.titleText);
            MainCanvas.sound.stop();
        }
    }

    public final void stopMusic() {
        if (this.screenType != 0) {
            MainCanvas.sound.stop();
        }
    }

    /**
     * Returns the top offset that centers count rows between the title bottom and the bottom
     * buttons: (H - titleBottom - buttonHeight - count*(row+gap))/2. With H=320, titleBottom 100,
     * button 40 and four rows of 24+3, that is (320-100-40-108)/2 = 36. When the menu has five
     * items, one gap is subtracted for every count.
     */
    private int menuTopOffset(int count) {
        int i = MainCanvas.screenHeight
                - this.titleBottom
                - this.rightButtonAltImage.getHeight()
                - count * (this.itemHeight + this.itemGap) >> 1;

        if (this.itemCount == 5) {
            i -= this.itemGap;
        }
        return i;
    }

    /**
     * Loads the strings for the current page from text table 0 and, where a page shows wrapped
     * text, wraps it; setState calls this last on every transition.
     */
    private void refreshTexts() {
        this.lineCount = 1;

        switch (this.screenType) {
            case 0:
                switch (this.screenState) {
                    case 4:
                        this.titleText = Resources.texts[0].get(2);
                        this.layoutText(this.titleText);
                        return;
                    default:
                        return;
                }
            case 1:
                switch (this.screenState) {
                    case 0:
                        this.menuItems[0] = Resources.texts[0].get(7);
                        this.menuItems[1] = Resources.texts[0].get(8);
                        this.menuItems[2] = Resources.texts[0].get(9);
                        this.menuItems[3] = Resources.texts[0].get(10);
                        if (this.buyAvailable) {
                            this.menuItems[4] = Resources.texts[0].get(11);
                        }
                        this.infoLines[0] = Resources.texts[0].get(15);
                        this.infoLines[1] = Resources.texts[0].get(16);
                        return;
                    case 1: {
                        this.titleText = Resources.texts[0].get(8);
                        this.busy = true;
                        // Help text is two strings joined by a blank line, wrapped to seven
                        // eighths of the list width. maxScroll is the wrapped height minus the
                        // text window height: 20 lines of 10 px against a 150-px window gives 50.
                        this.infoLines[0] = new StringBuffer().append(Resources.texts[0].get(28))
                                .append("\n\n")
                                .append(Resources.texts[0].get(26)).toString();

                        int textWidth = this.listWidth - (this.listWidth >> 3);
                        this.textLines = new TextWrapper(this.fontLarge);

                        this.textLines.wrap(this.infoLines[0], textWidth);
                        this.lineCount = this.textLines.getHeight() / this.fontLarge.getHeight();
                        int ucY = this.listCenterY - (this.listHeight >> 1) + this.scrollSprite.getHeight() * 3;
                        int vcY = this.listCenterY + (this.listHeight >> 1) - this.scrollSprite.getHeight() * 3 - ucY;
                        this.scrollSpeed = 0;
                        this.scrollOffset = 0;
                        this.maxScroll = (this.textLines.getHeight() - vcY);
                        this.scrolling = false;
                        this.busy = false;
                        return;
                    }
                    case 2:
                        this.titleText = Resources.texts[0].get(10);
                        // The about page reads the application's name and version properties and
                        // uppercases them.
                        this.infoLines[0] = App.instance.getAppProperty("MIDlet-Name").toUpperCase();
                        this.infoLines[1] = new StringBuffer().append(Resources.texts[0].get(17)).append(" ")
                                .append(App.instance.getAppProperty("MIDlet-Version").toUpperCase()).toString();
                        return;
                    case 3:
                        this.titleText = Resources.texts[0].get(18);
                        this.layoutText(this.titleText);
                        return;
                    case 4:
                        this.titleText = Resources.texts[0].get(12);
                        this.layoutText(this.titleText);
                        return;
                    case 5:
                        this.buttonText = Resources.texts[0].get(7);
                        break;
                    default:
                        break;
                }
                return;
            case 2:
                switch (this.screenState) {
                    case 0:
                        // Strings for the round and its summary are set when play starts, so the
                        // summary labels are ready when it appears.
                        this.titleText = Resources.texts[0].get(21);
                        this.buttonText = Resources.texts[0].get(7);
                        this.infoLines[0] = Resources.texts[0].get(22);
                        this.infoLines[1] = Resources.texts[0].get(23);
                        this.infoLines[2] = Resources.texts[0].get(24);
                        this.dialogText = Resources.texts[0].get(24);
                        return;
                    case 2:
                        return;
                    case 3:
                        this.menuItems[0] = Resources.texts[0].get(9);
                        this.menuItems[1] = Resources.texts[0].get(8);
                        this.menuItems[2] = Resources.texts[0].get(13);
                        this.infoLines[0] = Resources.texts[0].get(15);
                        this.infoLines[1] = Resources.texts[0].get(16);
                        return;
                    case 4: {
                        this.titleText = Resources.texts[0].get(8);
                        this.busy = true;
                        this.infoLines[0] = new StringBuffer().append(Resources.texts[0].get(28))
                                .append("\n\n")
                                .append(Resources.texts[0].get(26)).toString();

                        int textWidth = this.listWidth - (this.listWidth >> 3);
                        this.textLines = new TextWrapper(this.fontLarge);

                        this.textLines.wrap(this.infoLines[0], textWidth);
                        this.lineCount = this.textLines.getHeight() / this.fontLarge.getHeight();
                        int ucY = this.listCenterY - (this.listHeight >> 1) + this.scrollSprite.getHeight() * 3;
                        int vcY = this.listCenterY + (this.listHeight >> 1) - this.scrollSprite.getHeight() * 3 - ucY;
                        this.scrollSpeed = 0;
                        this.scrollOffset = 0;
                        this.maxScroll = (this.textLines.getHeight() - vcY);
                        this.scrolling = false;
                        this.busy = false;
                        return;
                    }
                    case 5:
                        this.titleText = Resources.texts[0].get(14);
                        this.layoutText(this.titleText);
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Starts a round only on an unlocked level with no swipe in progress. It resets the summary
     * counters, passes a random value 0..2 to the game, shows the overlay and switches to game
     * music. busy keeps update from running during the switch.
     */
    private void startRound() {
        if ((this.selectedLevel <= Settings.unlockedLevel) && (!this.swipeActive)) {
            this.overlayOpen = true;
            this.busy = true;
            this.randomValue = RandomUtil.nextInt(3);

            this.shownScore = 0;
            this.phase = 0;
            this.tickTime = 0;
            this.musicOn = true;

            this.animator.start(this.randomValue);

            this.setState(2, 0);

            MainCanvas.sound.stop();
            MainCanvas.sound.play(Sounds.gameMusic, -1);
            this.busy = false;
        }
    }

    /**
     * Stores the new pair, runs entry actions for the target page, and then refreshes texts.
     * Callers that need layout must reach 0/5 first, because later entry actions use fields
     * computed there.
     */
    public final void setState(int type, int state) {
        this.screenType = type;
        this.screenState = state;
        switch (this.screenType) {
            case 0:
                switch (this.screenState) {
                    case 2:
                    case 5:
                        // Logo and splash both wait 3000 ms unless a tap shortens the wait.
                        this.timeout = 3000;
                        break;
                    case 4:
                        // The language comes from the chosen flag position; texts load before any
                        // page reads them, and the buy URL property is chosen per language with
                        // the English one as default.
                        Resources.setLanguage(languages[this.selectedLanguage]);
                        Resources.loadTexts(0);
                        try {
                            if (Resources.language.compareTo("pt")
                                    == 0) {
                                this.buyUrl = App.instance.getAppProperty("C2M-URL-pt-PT");
                            } else if (Resources.language.compareTo("es")
                                    == 0) {
                                this.buyUrl = App.instance.getAppProperty("C2M-URL-es-ES");
                            } else if (Resources.language.compareTo("fr")
                                    == 0) {
                                this.buyUrl = App.instance.getAppProperty("C2M-URL-fr-FR");
                            } else if (Resources.language.compareTo("de")
                                    == 0) {
                                this.buyUrl = App.instance.getAppProperty("C2M-URL-de-DE");
                            } else {
                                this.buyUrl = App.instance.getAppProperty("C2M-URL-en-GB");
                            }
                        } catch (Exception urlException) {
                            this.buyUrl = null;
                        }
                        try {
                            this.buySetup = App.instance.getAppProperty("C2M-BuySetup");
                        } catch (Exception setupException) {
                            this.buySetup = null;
                        }

                        this.selectedIndex = 0;
                        this.itemCount = 4;
                        // Hlada polozku "menu" v zozname oddelenom ciarkami
                        int buyAvailable = 0;
                        String str = this.buySetup;
                        String search = "menu";
                        search:
                        if (str != null) {
                            do {
                                str = str.trim();
                                if (str.startsWith(search)) {
                                    buyAvailable = 1;
                                    break search;
                                }
                                int j = str.indexOf(",");
                                if (j < 0) {
                                    str = "";
                                } else {
                                    str = str.substring(j + 1, str.length());
                                }
                            } while (str != "");
                        }
                        if ((buyAvailable != 0) && (this.buyUrl != null)) {
                            this.itemCount = 5;
                            this.buyAvailable = true;
                        }
                        // Stringy pre jednotlive levely hry
                        MenuScreen.levelNames[0] = Resources.texts[0].get(30);
                        MenuScreen.levelNames[1] = Resources.texts[0].get(31);
                        MenuScreen.levelNames[2] = Resources.texts[0].get(33);
                        MenuScreen.levelNames[3] = Resources.texts[0].get(34);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                if (this.randomValue != 0) {
                    this.randomValue = 0;
                }
                // The splash image is released the first time the menu is entered and is not
                // reloaded until reset.
                if (this.splashImage != null) {
                    Resources.freeImages(new int[]{2});
                    this.splashImage = null;
                    System.gc();
                }
                // The main menu re-enters with the title hidden so it slides in again; the exit
                // confirmation shows it at once; level select clears any leftover swipe.
                if (this.screenState == 0) {
                    this.currentY = this.hiddenY;
                } else if (this.screenState == 4) {
                    this.currentY = this.shownY;
                } else if (this.screenState == 5) {
                    this.swipeState = 0;
                    this.swipeOffset = 0;
                    this.swipeActive = false;
                }
                break;
            case 2:
                switch (this.screenState) {
                    case 0:
                        // Play and pause resume both reset the game's countdown to 3000; the pause
                        // menu also hides the title.
                        this.animator.countdown = 3000;
                        break;
                    case 1:
                        // Entering 2/1 consumes the first-tap flag that state 2/0 checks.
                        if (this.musicOn) {
                            this.musicOn = false;
                        }
                        break;
                    case 2:
                        this.shownScore = 0;
                        this.phase = 0;
                        this.tickTime = 0;
                        break;
                    case 3:
                        this.currentY = this.hiddenY;
                        this.animator.countdown = 3000;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        this.refreshTexts();
    }

    /**
     * Wraps text at seven eighths of textRect's width and sets its height to 1.5 lines plus one
     * line per extra line plus 1 px. With font 10 and 3 lines that is 15+20+1 = 36. Once helpRect
     * exists it wraps again for that box and adds one more line of height when multi-line
     * (15+21+10 = 46). textLines and lineCount then describe the helpRect wrap.
     */
    private void layoutText(String text) {
        this.textRect.height = this.fontSmall.getHeight() + (this.fontSmall.getHeight() >> 1);
        int i = this.textRect.width - (this.textRect.width >> 3);
        this.textLines = new TextWrapper(this.fontSmall);
        this.textLines.wrap(text, i);
        this.lineCount = (this.textLines.getHeight() / this.fontSmall.getHeight());
        if (this.lineCount > 1) {
            this.textRect.height += (this.lineCount - 1) * this.fontSmall.getHeight() + 1;
        }
        if (this.helpRect != null) {
            this.helpRect.height = (this.fontSmall.getHeight() + (this.fontSmall.getHeight() >> 1));
            int i1 = this.helpRect.width - (this.helpRect.width >> 3);
            this.textLines = new TextWrapper(this.fontSmall);
            this.textLines.wrap(text, i1);
            this.lineCount = (this.textLines.getHeight() / this.fontSmall.getHeight());
            if (this.lineCount > 1) {
                this.helpRect.height += (this.lineCount - 1) * this.fontSmall.getHeight() + 1;
                this.helpRect.height += this.fontSmall.getHeight();
            }
        }
    }

}
