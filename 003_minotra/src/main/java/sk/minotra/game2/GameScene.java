/*
 * Runs the whole front end of the game as one state machine keyed by the pair mode and screen.
 * Mode 0 loads fonts, images and sprites and then shows a title, a language list, a sound question
 * and a splash; mode 1 holds the main menu, help scroller, about, buy, exit and level-select
 * screens; mode 2 hosts the match run by Board along with its in-game menu, help, results and
 * message screens. update advances timers and animations for the current pair, and paint draws the
 * same pair in two passes: content first, then the bottom buttons, with a full-screen flash on
 * top. Key, pointer and pause handlers change the pair through setScreen, which also fills
 * titleText, buttonText, menuLabels and infoLines for the draw methods. All menu and match
 * geometry is computed once at the end of mode 0 screen 5, so every mode 1 and mode 2 screen
 * depends on that step having run.
 */
package sk.minotra.game2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameConfig;
import sk.minotra.GameMidlet;
import sk.minotra.MainCanvas;
import sk.minotra.ResourceLoader;
import sk.minotra.Settings;
import sk.minotra.font.BitmapFont;
import sk.minotra.game.Board;
import sk.minotra.input.InputKeys;
import sk.minotra.util.Rand;
import sk.minotra.util.Rect;
import sk.minotra.util.TextWrapper;

/**
 * One instance serves every screen. Behaviour is chosen by the pair mode/screen rather than by
 * separate scene objects, so any new screen needs matching cases in update, paint, the
 * bottom-button pass, drawCornerButton, onKeyPressed, onPointerPressed and setScreen.
 */
public final class GameScene implements Scene {
    /**
     * Maps a language-list slot to the itemSprite frame drawn for it. For example, slot 0 paints
     * frame 1 and slot 2 paints frame 0. The slot index, not the frame, is what selects
     * languageCodes[slot] in setScreen, so the order here must stay in step with that array.
     */
    private static final int[] splashMenuItemOrder = new int[] { 1, 2, 0, 4, 3 };
    // fonts
    public BitmapFont fontSmall;
    /**
     * The font fields are copied from ResourceLoader.fonts slots 0 to 3 in mode 0 screen 0 and
     * stay null until then. No paint path that measures text may run before loading has finished.
     */
    public BitmapFont fontMedium;
    public BitmapFont fontLarge;
    public BitmapFont fontExtra;
    /**
     * Used only to check isPaused in update and to request a repaint after each unpaused, non-busy
     * tick.
     */
    private MainCanvas canvas;
    // images
    private Image titleImage;
    private Image headerImage;
    private Image splashImage;
    public Image hintImage;
    private Image backImage;
    private Image nextImage;
    private Image skipImage;
    private Image menuImage;
    private Image backgroundImage;
    private Image sliderImage;
    private Image overlayImage;
    /**
     * Indexed by difficulty in drawScoreboard, so difficulty must stay within 0 to 3 whenever the
     * scoreboard is drawn.
     */
    private Image[] pipImages = new Image[4];
    /**
     * Indexed by Board.player in drawBackdrop during mode 2. That value must therefore be 0, 1 or
     * 2 while a match is shown.
     */
    private Image[] backdropImages = new Image[3];
    // sprites
    private Sprite itemSprite; // language items
    /**
     * Only its width is read in this class, as padding in the about-panel and score-panel layouts.
     */
    private Sprite indicatorSprite;
    /**
     * A 3x3 tile sheet consumed by drawTiledFrame for the large panels (about, level selector,
     * scroller, scoreboard). It needs frames 0 to 8.
     */
    public Sprite panelSprite; // frame pieces
    private Sprite boxSprite; // label frame pieces
    private Sprite scrollArrowSprite; // scroll arrow
    /**
     * Frame 0 is drawn at the left arrow position and frame 1 at the right arrow position of the
     * level selector.
     */
    private Sprite moveArrowSprite; // level arrow
    /**
     * Painted four times by drawPips. Frame 1 is used for pips up to and including the current
     * level, and frame 0 for the rest.
     */
    private Sprite pipSprite; // level mark
    /**
     * One sprite per level, indexed by level (0 to 3). Entry 0 also supplies the reference width
     * and height for the whole level-selector layout and for scrollStep.
     */
    public Sprite[] optionSprites = new Sprite[4];
    /**
     * Read from a language-specific application property when the language is chosen. It stays
     * null if the property lookup throws; whether a missing property gives null depends on the
     * platform.
     */
    private String buyUrl; // buy app url
    private String buySetup; // purchase options
    /**
     * Number of main-menu entries: 4 normally, or 5 when the buy entry is enabled in setScreen. It
     * also sizes itemRects and bounds moveSelection in mode 1.
     */
    private int itemCount;
    /**
     * Pixels the level sprite moves per tick while sliding, equal to optionSprites[0] width
     * divided by scrollDivisor.
     */
    private int scrollStep;
    /**
     * With a sprite 64 wide, scrollStep is 8. The slide-out runs from 0 to -48 in six ticks, since
     * the limit is width minus a quarter of it, and the return runs from +48 back to 0 in another
     * six.
     */
    private int scrollDivisor = 8;
    /**
     * 0 is start-up, 1 is menus, 2 is the match. It is changed only through setScreen and
     * resetToTitle.
     */
    private int mode; // scene mode
    /**
     * Sub-state within the current mode. It is public, so code outside this class can read or
     * assign it directly.
     */
    public int screen; // scene state
    /**
     * Shared by the main menu (0 to itemCount-1) and the in-game menu (0 to 2). Callers set it
     * back to 0 before switching to a menu so a stale index from the other list is not used.
     */
    private int selectedIndex;
    /**
     * +1 or -1: the direction bounceTick moves bounceOffset on its next step.
     */
    private int bounceDir; // bouncer
    /**
     * Step size of the bounce. It is derived from the screen's shorter side at 1/120 or 1/160, so
     * it can be 0 on small screens, which freezes the bounce.
     */
    private int bounceAmplitude; // bouncer
    /**
     * Counts calls to bounceTick, so the offset changes only on every second call.
     */
    private int bounceTimer = 0; // bouncer
    /**
     * Set to true only when the buy entry is enabled. Nothing in this class clears it, and it
     * controls whether menuLabels[4] is filled.
     */
    private boolean hasBuyUrl = false; // buy app
    /**
     * While true, update skips all state handling and repaint, and drawScrollList skips its text.
     * It is raised around resource loading, board building, text wrapping and round start.
     */
    private boolean busy = false; // loading
    /**
     * Started by beginRound. update clears it once flashTimer reaches flashDuration, and until
     * then paint covers the whole screen with the background colour.
     */
    private boolean flashing = false; // flash effect
    /**
     * 0 means idle. 1 and 2 slide the level sprite out toward the previous or next level; -1 and
     * -2 are the matching return phases after the level has changed.
     */
    private int scrollDir = 0; // level slide state
    /**
     * Static and filled in setScreen when the language is chosen. It is indexed by level in the
     * level selector, so it needs all four entries before mode 1 screen 5 is painted.
     */
    private static final String[] levelNames = new String[4];
    /**
     * Level shown in the selector, kept within 0 to 3 by adjustLevel. A level above
     * Settings.highScore is drawn as locked and cannot be started.
     */
    public int level; // level
    /**
     * Drawn from Rand.nextInt(3) in beginRound and passed to Board.startRound. It is reset to 0
     * whenever a mode 1 screen is entered.
     */
    private int randomSeed;
    /**
     * Static, so it is shared by every instance and is set again each time a scene is constructed.
     */
    public static int scale; // device scale
    // rects
    private Rect[] itemRects;
    /**
     * The three in-game menu rows. They share the x of itemRects and are re-centred wider for two
     * languages.
     */
    private Rect[] optionRects;
    /**
     * Box under the level selector and on the results screen. It is also a tap target that starts
     * a round.
     */
    private Rect backRect;
    private Rect titleRect;
    /**
     * The message box. It is first built as a one-line box for mode 0, then replaced with
     * itemWidth when layout runs, and its height is changed by layoutMessage to fit the wrapped
     * text.
     */
    private Rect listRect;
    /**
     * Message box used in mode 1 and mode 2. It is null until mode 0 screen 5 builds it, which is
     * why layoutMessage checks it.
     */
    private Rect footerRect;
    /**
     * Created in mode 0 screen 5 and receives this scene. Every mode 2 path and pause dereference
     * it, so none of them may run before that screen has finished.
     */
    private Board board; // match board
    /**
     * Constructor
     * @param c Canvas reference
     */
    public GameScene(MainCanvas c) {
        // Scale is picked from the canvas size. For example, 200x320 gives 1 (too narrow), 240x320
        // gives 2, 480x800 gives 3 (480 is not below 480), and 800x1280 gives 4. Any height under
        // 320 forces 1 whatever the width.
        canvas = c;
        // determine scale based on canvas size
        if (MainCanvas.screenWidth < 240 ||
                MainCanvas.screenHeight < 320) {
            scale = 1;
        } else if (MainCanvas.screenWidth < 480) {
            scale = 2;
        } else if (MainCanvas.screenWidth < 720) {
            scale = 3;
        } else {
            scale = 4;
        }
    }
    /**
     * Update scene.
     * @param elapsed Time elapsed since last update
     */
    public final void update(long elapsed) {
        // A paused canvas gets neither state updates nor a repaint request on this tick.
        if (canvas.isPaused()) {
            return;
        }
        // switch if not busy
        if (!busy) {
            switch (mode) {
                case 0:
                    switch (screen) {
                        case 0:
                            // Everything below runs in one tick. Fonts and images are loaded
                            // before their ResourceLoader slots are read, and each index read here
                            // appears in one of the load lists.
                            busy = true;
                            // ui fonts
                            ResourceLoader.loadFonts(new int[] { 0, 1, 2, 3 });
                            fontSmall = ResourceLoader.fonts[0];
                            fontMedium = ResourceLoader.fonts[1];
                            fontLarge = ResourceLoader.fonts[2];
                            fontExtra = ResourceLoader.fonts[3];
                            // Images are loaded in two batches. Indices are resource slots; each
                            // one read below is covered by one of these two calls.
                            ResourceLoader.loadImages(new int[] { 1, 7, 2, 8, 9, 10, 11, 12, 3, 34, 13, 14, 15, 16 });
                            ResourceLoader.loadImages(new int[] { 4, 5, 6, 20, 21, 22, 17, 18, 19, 24, 25, 26, 27, 28, 29, 23 });
                            titleImage = ResourceLoader.images[1];
                            headerImage = ResourceLoader.images[7];
                            splashImage = ResourceLoader.images[2];
                            hintImage = ResourceLoader.images[8];
                            backImage = ResourceLoader.images[9];
                            nextImage = ResourceLoader.images[10];
                            skipImage = ResourceLoader.images[11];
                            menuImage = ResourceLoader.images[12];
                            backgroundImage = ResourceLoader.images[3];
                            // background patterns
                            backdropImages[0] = ResourceLoader.images[4];
                            backdropImages[1] = ResourceLoader.images[5];
                            backdropImages[2] = ResourceLoader.images[6];
                            sliderImage = ResourceLoader.images[23];
                            pipImages[0] = ResourceLoader.images[13];
                            pipImages[1] = ResourceLoader.images[14];
                            pipImages[2] = ResourceLoader.images[15];
                            pipImages[3] = ResourceLoader.images[16];
                            overlayImage = ResourceLoader.images[34];
                            // Sprites are loaded the same way. Slots 0 to 5 and 17 to 21 are kept
                            // in fields, and the remaining slots are loaded but not stored here.
                            ResourceLoader.loadSprites(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 17, 18, 19, 20, 21 });
                            ResourceLoader.loadSprites(new int[] { 8, 9, 10, 11, 12, 13, 14, 15, 16 });
                            itemSprite = ResourceLoader.sprites[0];
                            indicatorSprite = ResourceLoader.sprites[1];
                            panelSprite = ResourceLoader.sprites[2];
                            boxSprite = ResourceLoader.sprites[3];
                            scrollArrowSprite = ResourceLoader.sprites[4];
                            moveArrowSprite = ResourceLoader.sprites[5];
                            pipSprite = ResourceLoader.sprites[21];
                            optionSprites[0] = ResourceLoader.sprites[17];
                            optionSprites[1] = ResourceLoader.sprites[18];
                            optionSprites[2] = ResourceLoader.sprites[19];
                            optionSprites[3] = ResourceLoader.sprites[20];
                            // Mode 0 screen 1 has no setScreen work of its own; the next tick
                            // performs the language-list layout.
                            setScreen(0, 1);
                            busy = false;
                            break;
                        case 1: {
                            busy = true;
                            // language list layout
                            selectedSlot = 0;
                            // Rows are spaced at one and a half sprite heights. With a 40 px
                            // sprite, pitch is 60 and the block is 5*60-20 = 280 tall; on a 320 px
                            // screen startY is 20, so rows sit at 20, 80, 140, 200 and 260.
                            int pitch = itemSprite.getHeight() + (itemSprite.getHeight() >> 1);
                            int startY = (MainCanvas.screenHeight - ((pitch * 5) - (itemSprite.getHeight() >> 1))) >> 1;
                            for (int i = 0; i < 5; i++) {
                                listItemRects[i] = new Rect((MainCanvas.screenWidth >> 1) - (itemSprite.getWidth() >> 1),
                                        startY + (pitch * i),
                                        itemSprite.getWidth(),
                                        itemSprite.getHeight());
                            }
                            // A single-line message box three quarters of the screen wide,
                            // centred. layoutMessage later grows its height for the sound
                            // question.
                            int boxHeight = fontMedium.getHeight() + (fontMedium.getHeight() >> 1);
                            int boxWidth = MainCanvas.screenWidth - (MainCanvas.screenWidth >> 2);
                            listRect = new Rect((MainCanvas.screenWidth >> 1) - (boxWidth >> 1),
                                    (MainCanvas.screenHeight >> 1) - (boxHeight >> 1),
                                    boxWidth, boxHeight);
                            // init bouncer
                            bounceDir = 1;
                            bounceOffset = 0;
                            bounceAmplitude = MainCanvas.screenWidth / 120;
                            if (MainCanvas.screenWidth > MainCanvas.screenHeight) {
                                bounceAmplitude = MainCanvas.screenHeight / 160;
                            }
                            // Entering screen 2 sets transitionTimer to 3000 in setScreen, so the
                            // title image stays up for that long unless a key or tap shortens it.
                            setScreen(0, 2);
                            busy = false;
                            break;
                        }
                        case 2:
                            // Counts down by the tick's elapsed value and moves on only after the
                            // timer has reached 0 or below.
                            if (transitionTimer > 0) {
                                transitionTimer -= elapsed;
                            } else {
                                setScreen(0, 3);
                            }
                            break;
                        // The language list only animates here. Changing the slot and confirming
                        // happen in the input handlers.
                        case 3:
                            bounceTick();
                            break;
                        // Splash delay first, then the board and all menu geometry are built in
                        // the same tick.
                        case 5: {
                            // delay
                            if (transitionTimer > 0) {
                                transitionTimer -= elapsed;
                                break;
                            }
                            busy = true;
                            // The language-item sprite is released because no later screen draws
                            // it. Its field is cleared so nothing paints a released sprite.
                            ResourceLoader.unloadSprites(new int[] { 0 });
                            itemSprite = null;
                            System.gc();
                            // Resetting the level-selector state here means the first visit to
                            // mode 1 screen 5 starts at level 0 with no slide in progress.
                            animValue = 0;
                            level = 0;
                            scrollDir = 0;
                            sliderOffset = 0;
                            moved = false;
                            // create board
                            board = new Board(this);
                            board.setup();
                            // The displayed counters are seeded from the stored values so
                            // tickCounters animates only what changes after a round.
                            highScore = Settings.levelProgress;
                            difficulty = Settings.coins;
                            // menu geometry
                            itemHeight = fontMedium.getHeight() + (fontMedium.getHeight() >> 1);
                            itemWidth = MainCanvas.screenWidth - (MainCanvas.screenWidth >> 2);
                            itemGap = (itemHeight >> 2) - (itemHeight >> 3);
                            if (MainCanvas.screenWidth > MainCanvas.screenHeight) {
                                itemWidth = MainCanvas.screenHeight - (MainCanvas.screenHeight >> 2);
                            }
                            // The header image slides between slideTargetIn (fully above the
                            // screen) and slideTargetOut. With a 40 px header and an offset of 10,
                            // it moves from -50 to 10 in steps of 6, so the move takes 10 ticks.
                            headerOffsetY = MainCanvas.screenHeight >> 5;
                            titleX = (MainCanvas.screenWidth >> 1) - (headerImage.getWidth() >> 1);
                            titleY = headerOffsetY;
                            listTop = headerImage.getHeight() + (headerOffsetY << 1);
                            slideTargetIn = -headerImage.getHeight() - headerOffsetY;
                            slideStep = (headerImage.getHeight() + headerOffsetY) / 8;
                            slideTargetOut = headerOffsetY;
                            // Vertical start that centres itemCount rows in the space between the
                            // header and the bottom buttons.
                            int listOffsetY = computeRowY(itemCount);
                            itemRects = new Rect[itemCount];
                            for (int i = 0; i < itemCount; i++) {
                                itemRects[i] = new Rect((MainCanvas.screenWidth >> 1) - (itemWidth >> 1),
                                        listTop + listOffsetY + (i * (itemHeight + itemGap)),
                                        itemWidth, itemHeight);
                            }
                            // in-game options
                            int listOffsetY2 = computeRowY(3);
                            optionRects = new Rect[3];
                            for (int i = 0; i < 3; i++) {
                                optionRects[i] = new Rect(itemRects[i].x, listTop + listOffsetY2 + (i * (itemHeight + itemGap)), itemWidth, itemHeight);
                            }
                            // widen rects for PT, FR
                            if (ResourceLoader.lang.compareTo("pt") == 0 ||
                                    ResourceLoader.lang.compareTo("fr") == 0) {
                                for (int i = 0; i < 3; i++) {
                                    optionRects[i].width += itemWidth >> 3;
                                    optionRects[i].x = (MainCanvas.screenWidth >> 1) - (optionRects[i].width >> 1);
                                }
                            }
                            // Label box near the top, used for screen titles. Its top is half a
                            // row from the screen edge.
                            titleRect = new Rect((MainCanvas.screenWidth >> 1) - (itemWidth >> 1), itemHeight >> 1, itemWidth, itemHeight);
                            int listOffsetY3 = computeRowY(1);
                            footerRect = new Rect((MainCanvas.screenWidth >> 1) - (itemWidth >> 1), listTop + listOffsetY3, itemWidth, itemHeight);
                            // Replaces the mode 0 message box with one of menu width, centred on
                            // the screen.
                            listRect = new Rect((MainCanvas.screenWidth >> 1) - (itemWidth >> 1), (MainCanvas.screenHeight >> 1) - (itemHeight >> 1), itemWidth, itemHeight);
                            // about panel geometry
                            panelCenterY = titleRect.bottom() +
                                    ((MainCanvas.screenHeight - backImage.getHeight() - titleRect.bottom()) >> 1);
                            panelRight = titleRect.width + indicatorSprite.getWidth();
                            panelHeight = titleImage.getHeight() + (fontSmall.getHeight() << 2) + fontSmall.getHeight();
                            // level selector geometry
                            headerHeight = fontSmall.getHeight() + (optionSprites[0].getHeight() << 1) +
                                    pipSprite.getHeight();
                            headerRight = panelRight;
                            // headerTop is one third of the height left after the back button, the
                            // box row and the panel. backRect sits two of those thirds down, below
                            // the panel.
                            int headerTop = (MainCanvas.screenHeight - backImage.getHeight() - itemHeight - headerHeight) / 3;
                            headerCenterY = headerTop + (headerTop >> 2) + (headerHeight >> 1);
                            // Centres the block of name, sprite and half a line inside the panel,
                            // then lifts it by a quarter line to give levelLabelY, the centre line
                            // of the level name.
                            int pipLineOffset = optionSprites[0].getHeight() + fontSmall.getHeight() + (fontSmall.getHeight() >> 1);
                            pipLineOffset = (headerHeight - pipLineOffset) >> 1;
                            pipLineOffset -= fontSmall.getHeight() >> 2;
                            levelLabelY = (headerCenterY - (headerHeight >> 1)) + (fontSmall.getHeight() >> 1) +
                                    pipLineOffset - (pipSprite.getHeight() >> 1);
                            // pipX/pipY is the top-left of the level sprite. It is horizontally
                            // centred, and its top is one small-font line below the level name.
                            pipX = (MainCanvas.screenWidth >> 1) - (optionSprites[0].getWidth() >> 1);
                            pipY = levelLabelY + fontSmall.getHeight();
                            // Each arrow sits about two arrow widths outside the sprite, pulled in
                            // by an eighth of the sprite width. The left one is offset by a
                            // further arrow width because it is positioned by its own left edge.
                            leftArrowX = pipX -
                                    (moveArrowSprite.getWidth() << 1) -
                                    moveArrowSprite.getWidth() +
                                    (optionSprites[0].getWidth() >> 3);
                            rightArrowX = pipX + optionSprites[0].getWidth() +
                                    (moveArrowSprite.getWidth() << 1) -
                                    (optionSprites[0].getWidth() >> 3);
                            // Arrows are vertically positioned so their bottom meets the sprite's
                            // middle line.
                            arrowY = pipY + (optionSprites[0].getHeight() >> 1) - moveArrowSprite.getHeight();
                            backRect = new Rect((MainCanvas.screenWidth >> 1) - (itemWidth >> 1), (headerTop << 1) + headerHeight,
                                    itemWidth, itemHeight);
                            scrollStep = optionSprites[0].getWidth() / scrollDivisor;
                            // score panel geometry
                            footerHeight = (fontLarge.getHeight() << 1) + (fontSmall.getHeight() * 5);
                            footerWidth = panelRight + (indicatorSprite.getWidth() >> 1);
                            footerCenterY = titleRect.bottom() + ((backRect.y - titleRect.bottom()) >> 1);
                            // scroller geometry
                            listCenterY = panelCenterY;
                            listWidth = panelRight;
                            listHeight = MainCanvas.screenHeight - backImage.getHeight() - titleRect.bottom() - (fontSmall.getHeight() << 1);
                            // widen title rect for ES
                            if (ResourceLoader.lang.compareTo("es") == 0) {
                                int pad = fontMedium.stringWidth(ResourceLoader.textTables[0].getText(21).toCharArray());
                                if (titleRect.width < pad + (pad >> 3)) {
                                    titleRect.width = pad + (pad >> 3);
                                    titleRect.x = (MainCanvas.screenWidth >> 1) - (titleRect.width >> 1);
                                }
                            }
                            // Called after all geometry is set, because entering mode 1 screen 0
                            // places titleY at slideTargetIn, which must already be computed.
                            setScreen(1, 0);
                            // Applies the sound choice made on the question screen (or loaded from
                            // Settings) and starts the player with the same call the other menu
                            // paths use.
                            if (Settings.musicEnabled) {
                                enableSound();
                                MainCanvas.soundPlayer.stop();
                                MainCanvas.soundPlayer.play(0, -1);
                            } else {
                                disableSound();
                            }
                            busy = false;
                            break;
                        }
                    }
                    break;
                case 1:
                    switch (screen) {
                        case 0:
                            // Main menu: the header slides down into place while the selected row
                            // bounces.
                            slideIn();
                            bounceTick();
                            break;
                        case 1:
                            // The help scroller applies key scrolling and the remaining drag
                            // velocity on every tick.
                            updateScroll();
                            break;
                        case 5:
                            bounceTick();
                            // level slide
                            if (scrollDir > 0) {
                                if (scrollDir == 1) {
                                    if (sliderOffset > -(optionSprites[0].getWidth() - (optionSprites[0].getWidth() >> 2))) {
                                        sliderOffset -= scrollStep;
                                    } else {
                                        // come back in from the other side
                                        sliderOffset = -sliderOffset;
                                        scrollDir = -scrollDir;
                                        adjustLevel(-scrollDir);
                                    }
                                } else if (scrollDir == 2) {
                                    if (sliderOffset < optionSprites[0].getWidth() - (optionSprites[0].getWidth() >> 2)) {
                                        sliderOffset += scrollStep;
                                    } else {
                                        // come back in from the other side
                                        sliderOffset = -sliderOffset;
                                        scrollDir = -scrollDir;
                                        adjustLevel(-scrollDir);
                                    }
                                }
                            } else if (scrollDir < 0) {
                                // Phase 2 walks the offset back toward 0 and ends the slide when
                                // it reaches exactly 0.
                                if (scrollDir == -1) {
                                    if (sliderOffset != 0) {
                                        sliderOffset -= scrollStep;
                                    } else {
                                        scrollDir = 0;
                                    }
                                } else if (scrollDir == -2) {
                                    if (sliderOffset != 0) {
                                        sliderOffset += scrollStep;
                                    } else {
                                        scrollDir = 0;
                                    }
                                }
                            }
                            break;
                    }
                    break;
                case 2:
                    // During a match, Board does all per-tick work for every mode 2 screen.
                    board.update(elapsed);
                    break;
            }
            // flash
            if (flashing) {
                if (flashTimer < flashDuration) {
                    flashTimer += elapsed;
                } else {
                    flashing = false;
                    flashTimer = 0;
                }
            }
            // redraw
            canvas.repaint();
        }
    }
    /**
     * Slide title in.
     */
    public final void slideIn() {
        // Moves the header down by slideStep and clamps it at slideTargetOut, so the last step can
        // be shorter. Once it is in place, further calls do nothing.
        if (titleY < slideTargetOut) {
            titleY += slideStep;
            if (titleY > slideTargetOut) {
                titleY = slideTargetOut;
            }
        }
    }
    /**
     * Animate score
     * @param elapsed
     */
    public final void tickCounters(long elapsed) {
        // Drives the results sequence. stage rises from 0 to 5 at one step per 250 accumulated
        // units, except that stage 2 waits until score, progress and difficulty have all caught
        // up. It does nothing until the board reports finished.
        if ((board.isFinished()) && (stage < 5)) {
            if (stage == 2) {
                // score
                if (animValue != board.getScore()) {
                    frameTimer += elapsed;
                    if (frameTimer >= 250) {
                        int step = board.getScore() >> 3;
                        if (step < 1) {
                            step = 1;
                        }
                        animValue += step;
                        if (animValue >= board.getScore()) {
                            animValue = board.getScore();
                            frameTimer = 0;
                        }
                    }
                    return;
                } else if (highScore != Settings.levelProgress) {
                    frameTimer += elapsed;
                    if (frameTimer >= 250) {
                        frameTimer = 0;
                        highScore = Settings.levelProgress;
                    }
                    return;
                } else if (difficulty != Settings.coins) {
                    frameTimer += elapsed;
                    if (frameTimer >= 500) {
                        difficulty++;
                        if (difficulty > Settings.coins) {
                            difficulty = Settings.coins;
                        }
                        frameTimer = 0;
                    }
                    return;
                }
            }
            // Outside stage 2, and in stage 2 once all values match, the stage advances on a 250
            // timer. Paint and input treat stage > 2 as the point where the results buttons become
            // active.
            frameTimer += elapsed;
            if (frameTimer >= 250) {
                frameTimer = 0;
                stage++;
            }
        }
    }
    /**
     * Bouncer.
     */
    public final void bounceTick() {
        // Only every second call moves the offset. It swings between -2 and +2 amplitudes: with an
        // amplitude of 2 the sequence is 0, 2, 4, 2, 0, -2, -4, 2 steps per reversal.
        bounceTimer++;
        if (bounceTimer > 1) {
            bounceTimer = 0;
            // +
            if (bounceDir > 0) {
                bounceOffset += bounceAmplitude;
                if (bounceOffset >= (bounceAmplitude << 1)) {
                    bounceDir = -1;
                }
                return;
            }
            // -
            bounceOffset -= bounceAmplitude;
            if (bounceOffset <= -(bounceAmplitude << 1)) {
                bounceDir = 1;
            }
        }
    }
    /**
     * Paint scene.
     * @param g
     */
    public final void paint(Graphics g) {
        // First pass draws the screen content for the current pair. The second pass below adds the
        // bottom buttons, so they always sit on top of the content.
        switch (mode) {
            case 0:
                // Mode 0 screens share a plain background colour. The flash uses the same colour,
                // so it blends with these screens.
                g.setColor(0x8ABDE7);
                g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                switch (screen) {
                    case 2:
                        g.drawImage(titleImage,
                                (MainCanvas.screenWidth >> 1) - (titleImage.getWidth() >> 1),
                                (MainCanvas.screenHeight >> 1) - (titleImage.getHeight() >> 1),
                                Graphics.TOP | Graphics.LEFT
                                );
                        break;
                    case 3:
                        // language items
                        for (int i = 0; i < 5; i++) {
                            int breathe = 0;
                            if (i == selectedSlot) {
                                breathe = bounceOffset;
                            }
                            itemSprite.setFrame(splashMenuItemOrder[i]);
                            itemSprite.setPosition(listItemRects[i].x + breathe, listItemRects[i].y);
                            itemSprite.paint(g);
                        }
                        break;
                    case 4:
                        // The sound question. drawTextBlock centres it on the screen in mode 0
                        // regardless of listRect.y.
                        drawTextBlock(g, listRect);
                        break;
                    case 5:
                        g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        break;
                }
                break;
            case 1:
                drawBackdrop(g);
                switch (screen) {
                    case 0:
                        drawHeader(g);
                        // items
                        for (int i = 0; i < itemCount; i++) {
                            // Row 2 is the sound toggle (see the menu actions), so it gets the on
                            // or off text from infoLines appended to its label.
                            String menuString = menuLabels[i];
                            // music state
                            if (mode == 1 && screen == 0 && i == 2) {
                                menuString = menuString + " " + ((Settings.musicEnabled)? infoLines[0] : infoLines[1]);
                            }
                            if (i == selectedIndex) {
                                drawItem(g, itemRects[i], menuString, true);
                            } else {
                                drawItem(g, itemRects[i], menuString, false);
                            }
                        }
                        break;
                    case 1:
                        drawScrollList(g);
                        break;
                    case 2:
                        // The about screen draws the title box, a framed panel, then the title
                        // image and the two info lines centred as one block inside the panel.
                        drawLabelBox(g, titleRect, titleText, true);
                        drawTiledFrame(g,
                                    panelSprite,
                                    MainCanvas.screenWidth >> 1,
                                    panelCenterY, panelRight, panelHeight);
                        // Height of the image plus two and a half small lines. Half of it is taken
                        // off the panel centre so the block sits centred.
                        int textY = titleImage.getHeight() + (fontSmall.getHeight() << 1) + (fontSmall.getHeight() >> 1);
                        textY = panelCenterY - (textY >> 1);
                        g.drawImage(titleImage,
                                (MainCanvas.screenWidth >> 1) - (titleImage.getWidth() >> 1),
                                textY,
                                Graphics.TOP | Graphics.LEFT
                                );
                        // name and version
                        textY += titleImage.getHeight() + (fontSmall.getHeight() >> 1);
                        fontSmall.drawChars(g, infoLines[0].toCharArray(), (MainCanvas.screenWidth >> 1) -
                                (fontSmall.stringWidth(infoLines[0].toCharArray()) >> 1),
                                textY,
                                Graphics.TOP | Graphics.LEFT
                                );
                        textY += fontSmall.getHeight();
                        fontSmall.drawChars(g, infoLines[1].toCharArray(), (MainCanvas.screenWidth >> 1) -
                                (fontSmall.stringWidth(infoLines[1].toCharArray()) >> 1),
                                textY,
                                Graphics.TOP | Graphics.LEFT
                                );
                        break;
                    case 3:
                        drawHeader(g);
                        drawTextBlock(g, footerRect);
                        break;
                    case 4:
                        drawHeader(g);
                        drawTextBlock(g, footerRect);
                        break;
                    case 5:
                        // Level selector: panel, clipped slider and level sprite, name, pips,
                        // arrows and start box, drawn in that order.
                        drawTiledFrame(g,
                                    panelSprite,
                                    MainCanvas.screenWidth >> 1,
                                    headerCenterY, headerRight, headerHeight);
                        int levelNum;
                        // The clip limits the sliding sprite and slider image to the sprite's own
                        // slot, so a sprite moving out disappears at the slot edge instead of
                        // crossing the arrows.
                        g.setClip(pipX, pipY,
                                optionSprites[0].getWidth(),
                                optionSprites[0].getHeight() + (sliderImage.getHeight() >> 1));
                        // The slider image is centred on the slot and on the sprite's bottom edge,
                        // and moves with the sprite by the same sliderOffset.
                        g.drawImage(sliderImage,
                                pipX + (optionSprites[0].getWidth() >> 1) -
                                (sliderImage.getWidth() >> 1) -
                                sliderOffset,
                                pipY + optionSprites[level].getHeight() -
                                (sliderImage.getHeight() >> 1),
                                Graphics.TOP | Graphics.LEFT
                                );
                        levelNum = level;
                        // The sprite object lives in the public optionSprites array, so its
                        // transform and frame are set again before every paint rather than
                        // assumed.
                        optionSprites[levelNum].setTransform(Sprite.TRANS_NONE);
                        optionSprites[levelNum].setFrame(0);
                        optionSprites[levelNum].setPosition(pipX +
                                ((optionSprites[0].getWidth() >> 1) - (optionSprites[levelNum].getWidth() >> 1)) -
                                sliderOffset,
                                pipY);
                        optionSprites[levelNum].paint(g);
                        // A level above Settings.highScore gets the overlay image drawn over its
                        // sprite, and the start box below uses the small font.
                        if (level > Settings.highScore) {
                            // locked
                            g.drawImage(overlayImage,
                                    pipX + (optionSprites[0].getWidth() >> 1) -
                                    (overlayImage.getWidth() >> 1) - sliderOffset,
                                    pipY + (optionSprites[levelNum].getHeight() >> 1) - (overlayImage.getHeight() >> 1),
                                    Graphics.TOP | Graphics.LEFT
                                    );
                        }
                        // Clip is restored to the full screen before the name and pips, which lie
                        // outside the sprite slot.
                        g.setClip(0, 0,
                                MainCanvas.screenWidth,
                                MainCanvas.screenHeight);
                        fontSmall.drawChars(g,
                                levelNames[level].toCharArray(),
                                MainCanvas.screenWidth >> 1,
                                levelLabelY,
                                Graphics.HCENTER | Graphics.VCENTER);
                        drawPips(g);
                        // arrows
                        if (level > 0) {
                            moveArrowSprite.setFrame(0);
                            moveArrowSprite.setPosition(leftArrowX - bounceOffset, arrowY);
                            moveArrowSprite.paint(g);
                        }
                        if (level != 3) {
                            moveArrowSprite.setFrame(1);
                            moveArrowSprite.setPosition(rightArrowX + bounceOffset, arrowY);
                            moveArrowSprite.paint(g);
                        }
                        // box
                        if (level > Settings.highScore) {
                            drawBottomBox(g, false);
                        } else {
                            drawBottomBox(g, true);
                        }
                        break;
                }
                break;
            case 2:
                drawBackdrop(g);
                board.paint(g);
                break;
        }
        // bottom buttons
        switch (mode) {
            case 0:
                switch (screen) {
                    case 3:
                        drawBackButton(g);
                        break;
                    case 4:
                        drawBackButton(g);
                        drawCornerButton(g);
                        break;
                }
                break;
            case 1:
                switch (screen) {
                    case 0:
                    case 5:
                        drawBackButton(g);
                        drawCornerButton(g);
                        break;
                    case 1:
                    case 2:
                        drawCornerButton(g);
                        break;
                    case 3:
                    case 4:
                        drawBackButton(g);
                        drawCornerButton(g);
                        break;
                }
                break;
            case 2:
                switch (screen) {
                    case 0:
                        drawCornerButton(g);
                        break;
                    case 1:
                        drawCornerButton(g);
                        break;
                    case 2:
                        // Results buttons appear only after the counters are done (stage above 2).
                        // The input handlers use the same test.
                        if (stage > 2) {
                            drawBackButton(g);
                            drawCornerButton(g);
                        }
                        break;
                    case 3:
                        drawBackButton(g);
                        drawCornerButton(g);
                        break;
                    case 4:
                        drawCornerButton(g);
                        break;
                    case 5:
                        drawBackButton(g);
                        drawCornerButton(g);
                        break;
                }
                break;
        }
        // flash
        if (flashing) {
            g.setColor(0x8ABDE7);
            g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        }
    }
    /**
     * Draw back button.
     * @param g
     */
    private void drawBackButton(Graphics g) {
        // Anchored to the bottom-left corner. isBottomLeftHit uses this image's size plus a
        // quarter as its touch area.
        g.drawImage(backImage, 0, (MainCanvas.screenHeight - backImage.getHeight()), Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Draw the bottom right button.
     * @param g
     */
    private void drawCornerButton(Graphics g) {
        // Picks the bottom-right image from the current pair: mode 0 always shows next; mode 1
        // shows menu on screen 0, next on 3 and 4, and skip elsewhere; mode 2 shows hint on 0 and
        // 1, next on 5, and skip elsewhere.
        switch (mode) {
            case 0:
                g.drawImage(nextImage,
                        MainCanvas.screenWidth - nextImage.getWidth(),
                        MainCanvas.screenHeight - nextImage.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                if (screen == 0) {
                    g.drawImage(menuImage,
                            MainCanvas.screenWidth - menuImage.getWidth(),
                            MainCanvas.screenHeight - menuImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT);
                } else if ((screen != 4) && (screen != 3)) {
                    g.drawImage(skipImage,
                            MainCanvas.screenWidth - skipImage.getWidth(),
                            MainCanvas.screenHeight - skipImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(nextImage,
                            MainCanvas.screenWidth - nextImage.getWidth(),
                            MainCanvas.screenHeight - nextImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 2:
                if ((screen == 1) || (screen == 0)) {
                    g.drawImage(hintImage,
                            (MainCanvas.screenWidth - hintImage.getWidth()),
                            (MainCanvas.screenHeight - hintImage.getHeight()),
                            Graphics.TOP | Graphics.LEFT
                            );
                } else if (screen == 5) {
                    g.drawImage(nextImage,
                            (MainCanvas.screenWidth - nextImage.getWidth()),
                            (MainCanvas.screenHeight - nextImage.getHeight()),
                            Graphics.TOP | Graphics.LEFT
                            );
                } else {
                    g.drawImage(skipImage,
                            (MainCanvas.screenWidth - skipImage.getWidth()),
                            (MainCanvas.screenHeight - skipImage.getHeight()),
                            Graphics.TOP | Graphics.LEFT
                            );
                }
                break;
        }
    }
    /**
     * Draw backdrop.
     * @param g
     */
    private void drawBackdrop(Graphics g) {
        // Mode 2 uses one of three full-screen patterns chosen by Board.player. Every other mode
        // uses the single menu background.
        if (mode == 2) {
            // pattern
            g.drawImage(backdropImages[Board.player], 0, 0, Graphics.TOP | Graphics.LEFT);
            return;
        }
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Draw header.
     */
    public final void drawHeader(Graphics g) {
        // The y position is titleY, which slideIn animates, so the header can be partly or fully
        // above the screen.
        g.drawImage(headerImage, titleX, titleY, Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Draw in-game menu.
     */
    public final void drawMenuItems(Graphics g) {
        // Draws the three in-game menu rows into optionRects from menuLabels, as filled by
        // setScreen for mode 2 screen 3. Row 0 gets the sound state appended.
        for (int i = 0; i < 3; i++) {
            String menuString = menuLabels[i];
            // music state
            if (mode == 2 && screen == 3 && i == 0) {
                menuString = menuString + " " + ((Settings.musicEnabled)? infoLines[0] : infoLines[1]);
            }
            if (i == selectedIndex) {
                drawItem(g, optionRects[i], menuString, true);
            } else {
                drawItem(g, optionRects[i], menuString, false);
            }
        }
    }
    /**
     * Draw a menu item.
     * @param g
     * @param rect Containing rect
     * @param text Item text
     * @param selected True if selected
     */
    private void drawItem(Graphics g, Rect rect, String text, boolean selected) {
        // The selected row's frame and text both shift horizontally by bounceOffset, so they move
        // together. The text is centred on the box and raised by one pixel.
        int breathe = 0;
        if (selected) {
            breathe = bounceOffset;
        }
        drawTiledFrame(g, boxSprite, rect.centerX() + breathe, rect.centerY(), rect.width, rect.height);
        fontMedium.drawChars(g, text.toCharArray(), rect.centerX() - (fontMedium.stringWidth(text.toCharArray()) >> 1) + breathe, rect.centerY() - (fontMedium.getHeight() >> 1) - 1, Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Draw the scroll list.
     */
    public final void drawScrollList(Graphics g) {
        // The visible text window runs from three arrow heights below the panel top to three above
        // its bottom. The arrows sit in those margins.
        drawLabelBox(g, titleRect, titleText, true);
        drawTiledFrame(g, panelSprite, MainCanvas.screenWidth >> 1, listCenterY, listWidth, listHeight);
        // Skipped while prepareScroller is rewrapping, so a half-built textWrapper or lineCount is
        // never drawn.
        if (!busy) {
            int tillTop = listCenterY - (listHeight >> 1) + scrollArrowSprite.getHeight() * 3;
            int tillBottom = listCenterY + (listHeight >> 1) - scrollArrowSprite.getHeight() * 3;
            // more?
            int i;
            // The up arrow shows only when text is scrolled. The down arrow shows only when
            // scrollOffset is below scrollMax, so it stays hidden when the text is shorter than
            // the window and scrollMax is negative.
            if (scrollOffset > 0) {
                scrollArrowSprite.setFrame(1);
                scrollArrowSprite.setPosition((MainCanvas.screenWidth >> 1) - (scrollArrowSprite.getWidth() >> 1),
                        tillTop - scrollArrowSprite.getHeight() -
                        (scrollArrowSprite.getHeight() >> 1) - 1);
                scrollArrowSprite.paint(g);
            }
            if (scrollOffset < scrollMax) {
                scrollArrowSprite.setFrame(0);
                scrollArrowSprite.setPosition((MainCanvas.screenWidth >> 1) - (scrollArrowSprite.getWidth() >> 1),
                        tillBottom + (scrollArrowSprite.getHeight() >> 1) + 1);
                scrollArrowSprite.paint(g);
            }
            // text
            g.setClip(0, tillTop, MainCanvas.screenWidth, tillBottom - tillTop);
            for (int j = 0; j < lineCount; j++) {
                i = tillTop + (j * fontSmall.getHeight()) - scrollOffset;
                if (i > listCenterY - (listHeight >> 1) &&
                        i + fontSmall.getHeight() < listCenterY + (listHeight >> 1)) {
                    fontSmall.drawChars(g, textWrapper.getLine(j).toCharArray(),
                            MainCanvas.screenWidth >> 1, i,
                            Graphics.TOP | Graphics.HCENTER);
                }
            }
            g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        }
    }
    /**
     * Update scroller, drag
     */
    public final void updateScroll() {
        // up/down?
        if ((InputKeys.isActionDown(1) || InputKeys.isKeyDown(50)) && scrollOffset > 0) {
            scrollOffset -= fontSmall.getHeight();
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
        }
        if ((InputKeys.isActionDown(2) || InputKeys.isKeyDown(56)) && scrollOffset < scrollMax) {
            scrollOffset += fontSmall.getHeight();
            if (scrollOffset > scrollMax) {
                scrollOffset = scrollMax;
            }
        }
        // decelerate? negative
        if (scrollVelocity < 0) {
            if (scrollOffset > 0) {
                scrollOffset += scrollVelocity;
                if (scrollOffset <= 0) {
                    scrollOffset = 0;
                    scrollVelocity = 0;
                } else if (!dragging) {
                    scrollVelocity += MainCanvas.screenHeight >> 6;
                    if (scrollVelocity > 0) {
                        scrollVelocity = 0;
                    }
                } else {
                    scrollVelocity = 0;
                }
            } else {
                scrollVelocity = 0;
            }
        }
        // decelerate? positive
        if (scrollVelocity > 0) {
            if (scrollOffset < scrollMax) {
                scrollOffset += scrollVelocity;
                if (scrollOffset >= scrollMax) {
                    scrollOffset = scrollMax;
                } else if (!dragging) {
                    scrollVelocity -= MainCanvas.screenHeight >> 6;
                    if (scrollVelocity >= 0) {
                        return;
                    }
                }
            }
            scrollVelocity = 0;
        }
    }
    /**
     * Is point is in scroller?
     * @param x Point x
     * @param y Point y
     * @return True if inside the area of text
     */
    private boolean isInsidePanel(int x, int y) {
        // Strict bounds: a point exactly on the panel's edge counts as outside. This test both
        // starts a drag and ends one when the pointer leaves.
        if (x > ((MainCanvas.screenWidth >> 1) - (listWidth >> 1)) &&
                x < ((MainCanvas.screenWidth >> 1) + (listWidth >> 1)) &&
                y > (listCenterY - (listHeight >> 1)) &&
                y < (listCenterY + (listHeight >> 1))) {
            return true;
        }
        return false;
    }
    /**
     * Draw the footer text block.
     * @param g
     */
    public final void drawPanel(Graphics g) {
        // Draws the footer message box through the shared text-block routine.
        drawTextBlock(g, footerRect);
    }
    /**
     * Draw pips.
     * @param g
     */
    private void drawPips(Graphics g) {
        // Four pips are centred on the screen. Their total width is 4w + 3 gaps, and the start is
        // centre - 2w - 1.5 gaps. With w = 16 the gap is 2 (the minimum), so the start is centre -
        // 35 for a 70 px row.
        int pipOffset = (pipSprite.getWidth() >> 3);
        if (pipOffset < 2) {
            pipOffset = 2;
        }
        int xPos = (MainCanvas.screenWidth >> 1) - (pipSprite.getWidth() << 1) - pipOffset - (pipOffset >> 1);
        int yPos = pipY + optionSprites[0].getHeight() + (pipSprite.getHeight() >> 1);
        // selected
        pipSprite.setFrame(1);
        // Filled pips run from 0 through level inclusive. The empty ones continue from where the
        // filled ones ended, so exactly four pips are drawn.
        for (int i = 0; i <= level; i++) {
            pipSprite.setPosition(xPos, yPos);
            pipSprite.paint(g);
            xPos += pipSprite.getWidth() + pipOffset;
        }
        // unselected
        pipSprite.setFrame(0);
        for (int i = level + 1; i < 4; i++) {
            pipSprite.setPosition(xPos, yPos);
            pipSprite.paint(g);
            xPos += pipSprite.getWidth() + pipOffset;
        }
    }
    /**
     * Draw the bottom box with the button text.
     * @param g
     * @param enabled True to use the medium font
     */
    public final void drawBottomBox(Graphics g, boolean enabled) {
        // enabled chooses the medium font for an unlocked level and the small font for a locked
        // one. The text is always buttonText.
        drawLabelBox(g, backRect, buttonText, enabled);
    }
    /**
     * Draw a framed label.
     * @param g
     * @param rect Containing rect
     * @param text Label text
     * @param large True to use the medium font, else the small one
     */
    private void drawLabelBox(Graphics g, Rect rect, String text, boolean large) {
        // The text is centred on the box and raised by one pixel. large picks the medium font,
        // otherwise the small one.
        drawTiledFrame(g, boxSprite, rect.centerX(), rect.centerY(), rect.width, rect.height);
        if (large) {
            fontMedium.drawChars(g, text.toCharArray(), rect.centerX() - (fontMedium.stringWidth(text.toCharArray()) >> 1), rect.centerY() - (fontMedium.getHeight() >> 1) - 1, Graphics.TOP | Graphics.LEFT);
            return;
        }
        fontSmall.drawChars(g, text.toCharArray(), rect.centerX() - (fontSmall.stringWidth(text.toCharArray()) >> 1), rect.centerY() - (fontSmall.getHeight() >> 1) - 1, Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Draw the wrapped text in a framed box.
     * @param g
     * @param rect Containing rect
     */
    private void drawTextBlock(Graphics g, Rect rect) {
        // Outside mode 0, rect.y is used as the box centre rather than its top. In mode 0 the box
        // is centred on the screen.
        int centerY = rect.y;
        if (mode == 0) {
            centerY = MainCanvas.screenHeight >> 1;
        }
        drawTiledFrame(g, boxSprite, rect.centerX(), centerY, rect.width, rect.height);
        // The first line starts half the text block above the centre. For example, three 16 px
        // lines start 24 + 1 above it.
        int lineY = centerY - (fontMedium.getHeight() * lineCount >> 1) - 1;
        for (int i = 0; i < lineCount; i++) {
            fontMedium.drawChars(g, textWrapper.getLine(i).toCharArray(), rect.centerX(), lineY, Graphics.TOP | Graphics.HCENTER);
            lineY += fontMedium.getHeight();
        }
    }
    /**
     * Draw a frame from a 3x3 tile sprite.
     * @param g
     * @param sprite Tile sprite
     * @param centerX Frame center x
     * @param centerY Frame center y
     * @param width Frame width
     * @param height Frame height, at least two tiles
     */
    public static void drawTiledFrame(Graphics g, Sprite sprite, int centerX, int centerY, int width, int height) {
        // The height is raised to at least two tiles. The width is not adjusted, so widths below
        // two tiles leave no middle columns and the left and right corners overlap.
        if (height < sprite.getHeight() << 1) {
            height = sprite.getHeight() << 1;
        }
        int left = centerX - (width >> 1);
        int top = centerY - (height >> 1);
        // Middle columns are counted with one extra so the edges are always covered. Width 100
        // with 16 px tiles gives (100-32)/16+1 = 5 columns at 16 to 96. The right column at 84 is
        // painted last, over the overlap.
        int columns = (width - (sprite.getWidth() << 1)) / sprite.getWidth() + 1;
        int rows = (height - (sprite.getHeight() << 1)) / sprite.getHeight() + 1;
        int xPos = left;
        int yPos = top;
        // left column
        sprite.setFrame(0);
        sprite.setPosition(left, yPos);
        sprite.paint(g);
        for (int i = 0; i < rows; i++) {
            yPos += sprite.getHeight();
            sprite.setFrame(3);
            sprite.setPosition(left, yPos);
            sprite.paint(g);
        }
        // The bottom tile is anchored to the real bottom edge, so it may overlap the last middle
        // row when the height is not a whole number of tiles.
        int bottomY = top + height - sprite.getHeight();
        sprite.setFrame(6);
        sprite.setPosition(left, bottomY);
        sprite.paint(g);
        // middle columns
        for (int i = 0; i < columns; i++) {
            xPos += sprite.getWidth();
            int columnY = top;
            sprite.setFrame(1);
            sprite.setPosition(xPos, columnY);
            sprite.paint(g);
            for (int j = 0; j < rows; j++) {
                columnY += sprite.getHeight();
                sprite.setFrame(4);
                sprite.setPosition(xPos, columnY);
                sprite.paint(g);
            }
            int columnBottomY = top + height - sprite.getHeight();
            sprite.setFrame(7);
            sprite.setPosition(xPos, columnBottomY);
            sprite.paint(g);
        }
        // right column
        int rightX = left + width - sprite.getWidth();
        int rightY = top;
        sprite.setFrame(2);
        sprite.setPosition(rightX, rightY);
        sprite.paint(g);
        for (int i = 0; i < rows; i++) {
            rightY += sprite.getHeight();
            sprite.setFrame(5);
            sprite.setPosition(rightX, rightY);
            sprite.paint(g);
        }
        int rightBottomY = top + height - sprite.getHeight();
        sprite.setFrame(8);
        sprite.setPosition(rightX, rightBottomY);
        sprite.paint(g);
    }
    /**
     * Draw score values.
     * @param g
     */
    public final void drawScoreboard(Graphics g) {
        // Score panel with two columns: the left holds a label and the difficulty pip image, the
        // right holds the score and progress labels with their animated values.
        drawTiledFrame(g, panelSprite, MainCanvas.screenWidth >> 1, footerCenterY, footerWidth, footerHeight);
        // Column centres lie at a quarter of the panel width either side of the screen centre,
        // nudged inward by a quarter of indicatorSprite's width.
        int leftX = (MainCanvas.screenWidth >> 1) - (footerWidth >> 2) +
                (indicatorSprite.getWidth() >> 2);
        int rightX = (MainCanvas.screenWidth >> 1) + (footerWidth >> 2) -
                (indicatorSprite.getWidth() >> 2);
        int lineSpace = fontSmall.getHeight() + pipImages[0].getHeight() + (fontSmall.getHeight() >> 2);
        int lineOffset = (fontSmall.getHeight() << 1) + fontSmall.getHeight() + (fontLarge.getHeight() << 1);
        int pipOffset = (fontSmall.getHeight() >> 3);
        if (pipOffset < 2) {
            pipOffset = 2;
        }
        // lang adjust
        if (ResourceLoader.lang.compareTo("es") == 0) {
            leftX -= fontSmall.getCharWidth() >> 1;
            rightX -= fontSmall.getCharWidth() >> 1;
            lineSpace -= fontSmall.getHeight() >> 2;
            lineOffset += fontSmall.getHeight() >> 2;
        } else if (ResourceLoader.lang.compareTo("pt") == 0) {
            leftX -= fontSmall.getCharWidth() >> 1;
            rightX -= fontSmall.getCharWidth() >> 2;
            lineSpace -= fontSmall.getHeight() >> 2;
            lineOffset += fontSmall.getHeight() >> 2;
        }
        // difficulty
        fontSmall.drawChars(g, infoLines[0].toCharArray(),
                leftX - (fontSmall.stringWidth(infoLines[0].toCharArray()) >> 1),
                footerCenterY - (lineSpace >> 1),
                Graphics.TOP | Graphics.LEFT);
        // The pip image comes from the animated difficulty counter, so the scoreboard shows it
        // stepping up during tickCounters.
        g.drawImage(pipImages[difficulty],
                leftX - (pipImages[0].getWidth() >> 1),
                footerCenterY + (lineSpace >> 1) - pipImages[0].getHeight() + pipOffset,
                Graphics.TOP | Graphics.LEFT);
        // score title
        int lineCount = footerCenterY - (lineOffset >> 1);
        fontSmall.drawChars(g, infoLines[1].toCharArray(),
                rightX - (fontSmall.stringWidth(infoLines[1].toCharArray()) >> 1),
                lineCount,
                Graphics.TOP | Graphics.LEFT);
        lineCount += fontSmall.getHeight() + (fontSmall.getHeight() >> 2);
        // score
        fontLarge.drawChars(g, (animValue + "").toCharArray(),
                rightX - (fontLarge.stringWidth((animValue + "").toCharArray()) >> 1),
                lineCount,
                Graphics.TOP | Graphics.LEFT);
        lineCount += fontLarge.getHeight() + (fontSmall.getHeight() >> 1);
        // progress title
        fontSmall.drawChars(g, infoLines[2].toCharArray(),
                rightX - (fontSmall.stringWidth(infoLines[2].toCharArray()) >> 1),
                lineCount,
                Graphics.TOP | Graphics.LEFT);
        lineCount += fontSmall.getHeight() + (fontSmall.getHeight() >> 2);
        // progress
        fontLarge.drawChars(g, (highScore + "").toCharArray(),
                rightX - (fontLarge.stringWidth((highScore + "").toCharArray()) >> 1),
                lineCount,
                Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Draw the title box once the round is finished.
     */
    public final void drawOptionalLabel(Graphics g) {
        // The title box appears only once the board reports the round finished.
        if (board.isFinished()) {
            drawLabelBox(g, titleRect, titleText, true);
        }
    }
    /**
     * Handle a key.
     * @param key The key code
     */
    public final void onKeyPressed(int key) {
        // Keys act on the current pair only. Screens with no case here ignore keys.
        switch (mode) {
            case 0:
                switch (screen) {
                    case 2:
                    case 5:
                        // shorten the wait
                        if (transitionTimer > 100) {
                            transitionTimer = 100;
                        }
                        break;
                    case 3:
                        // language
                        if (InputKeys.isActionDown(1) || InputKeys.isKeyDown(50)) {
                            changeSlot(0);
                        } else if (InputKeys.isActionDown(2) || InputKeys.isKeyDown(56)) {
                            changeSlot(1);
                        } else if (InputKeys.isLeftSoftKey(key) || InputKeys.isActionDown(5) || InputKeys.isKeyDown(53)) {
                            setScreen(0, 4);
                        }
                        break;
                    case 4:
                        // sound question
                        if (InputKeys.isLeftSoftKey(key)) {
                            enableSound();
                            setScreen(0, 5);
                        } else if (InputKeys.isRightSoftKey(key)) {
                            disableSound();
                            setScreen(0, 5);
                        }
                        break;
                }
                break;
            case 1:
                switch (screen) {
                    case 0:
                        // main menu
                        if (InputKeys.isActionDown(2) || InputKeys.isKeyDown(56)) {
                            moveSelection(1);
                        } else if (InputKeys.isActionDown(1) || InputKeys.isKeyDown(50)) {
                            moveSelection(-1);
                        } else if (InputKeys.isRightSoftKey(key)) {
                            setScreen(1, 4);
                        } else if (InputKeys.isLeftSoftKey(key) || InputKeys.isActionDown(5) || InputKeys.isKeyDown(53)) {
                            switch (selectedIndex) {
                                case 0:
                                    setScreen(1, 5);
                                    break;
                                case 1:
                                    setScreen(1, 1);
                                    break;
                                case 2:
                                    toggleSound();
                                    break;
                                case 3:
                                    setScreen(1, 2);
                                    break;
                                case 4:
                                    setScreen(1, 3);
                                    break;
                            }
                        }
                        break;
                    case 1:
                        if (InputKeys.isRightSoftKey(key)) {
                            setScreen(1, 0);
                        }
                        break;
                    case 2:
                        if (InputKeys.isRightSoftKey(key)) {
                            setScreen(1, 0);
                        }
                        break;
                    case 3:
                        if (InputKeys.isLeftSoftKey(key)) {
                            // The left soft key on the buy screen leaves the app through the
                            // purchase link.
                            openBuyUrl();
                        } else if (InputKeys.isRightSoftKey(key)) {
                            setScreen(1, 0);
                        }
                        break;
                    case 4:
                        // exit
                        if (InputKeys.isLeftSoftKey(key)) {
                            // The left soft key on the exit prompt leaves the app; the right soft
                            // key returns to the main menu.
                            GameMidlet.exitApp();
                        } else if (InputKeys.isRightSoftKey(key)) {
                            setScreen(1, 0);
                        }
                        break;
                    case 5:
                        // level select
                        if (InputKeys.isActionDown(3) || InputKeys.isKeyDown(52)) {
                            if (level > 0 && scrollDir == 0) {
                                scrollDir = 1;
                                moved = true;
                            }
                        } else if (InputKeys.isActionDown(4) || InputKeys.isKeyDown(54)) {
                            if (level < 3 && scrollDir == 0) {
                                scrollDir = 2;
                                moved = true;
                            }
                        } else if (InputKeys.isLeftSoftKey(key) || InputKeys.isActionDown(5) || InputKeys.isKeyDown(53)) {
                            beginRound();
                        } else if (InputKeys.isRightSoftKey(key)) {
                            selectedIndex = 0;
                            setScreen(1, 0);
                        }
                        break;
                }
                break;
            case 2:
                switch (screen) {
                    case 0:
                        // The right soft key opens the in-game menu through startGame, which does
                        // nothing once the round is finished.
                        if (InputKeys.isRightSoftKey(key)) {
                            startGame();
                        } else if (InputKeys.isGameAction(3, key)) {
                            if (soundOn) {
                                return;
                            }
                        } else if (InputKeys.isGameAction(4, key)) {
                            if (soundOn) {
                                return;
                            }
                        }
                        break;
                    case 1:
                        if (!board.isFinished()) {
                            if (InputKeys.isRightSoftKey(key)) {
                                startGame();
                            } else if (InputKeys.isGameAction(3, key)) {
                                return;
                            } else if (InputKeys.isGameAction(4, key)) {
                                return;
                            }
                        }
                        break;
                    case 2:
                        // Results input is ignored until stage passes 2. The left key replays
                        // through beginRound; the right key returns to level select.
                        if (stage > 2) {
                            if (InputKeys.isLeftSoftKey(key) || InputKeys.isActionDown(5) || InputKeys.isKeyDown(53)) {
                                beginRound();
                            } else if (InputKeys.isRightSoftKey(key)) {
                                setScreen(1, 5);
                                MainCanvas.soundPlayer.stop();
                                MainCanvas.soundPlayer.play(0, -1);
                            }
                        }
                        break;
                    case 3:
                        // In-game menu rows: 0 toggles sound, 1 opens help (mode 2 screen 4), 2
                        // opens the message screen (mode 2 screen 5). The right soft key goes back
                        // to match screen 0.
                        if (InputKeys.isActionDown(2) || InputKeys.isKeyDown(56)) {
                            moveSelection(1);
                        } else if (InputKeys.isActionDown(1) || InputKeys.isKeyDown(50)) {
                            moveSelection(-1);
                        } else if (InputKeys.isRightSoftKey(key)) {
                            showMainMenu();
                        } else if (InputKeys.isLeftSoftKey(key) || InputKeys.isActionDown(5) || InputKeys.isKeyDown(53)) {
                            switch (selectedIndex) {
                                case 0:
                                    toggleSound();
                                    break;
                                case 1:
                                    setScreen(2, 4);
                                    break;
                                case 2:
                                    setScreen(2, 5);
                                    break;
                            }
                        }
                        break;
                    case 4:
                        if (InputKeys.isRightSoftKey(key)) {
                            setScreen(2, 3);
                        }
                        break;
                    case 5:
                        // The left soft key leaves the match for the main menu with the first row
                        // selected; the right soft key goes back to the in-game menu.
                        if (InputKeys.isLeftSoftKey(key)) {
                            selectedIndex = 0;
                            setScreen(1, 0);
                        } else if (InputKeys.isRightSoftKey(key)) {
                            setScreen(2, 3);
                        }
                        break;
                }
                break;
        }
    }
    /**
     * Enable sound.
     */
    private static void enableSound() {
        // Updates the in-memory setting and both player switches but does not call Settings.save.
        // The choice persists only if something saves later.
        Settings.musicEnabled = true;
        MainCanvas.soundPlayer.setMusicEnabled(true);
        MainCanvas.soundPlayer.setSfxEnabled(true);
    }
    /**
     * Disable sound.
     */
    private static void disableSound() {
        Settings.musicEnabled = false;
        MainCanvas.soundPlayer.setMusicEnabled(false);
        MainCanvas.soundPlayer.setSfxEnabled(false);
    }
    /**
     * Adjust the selected language.
     * @param delta 0 up, 1 down
     */
    private void changeSlot(int delta) {
        // 0 moves up and 1 moves down, clamped to slots 0 to 4. Other values change nothing.
        switch (delta) {
            case 0:
                if (selectedSlot > 0) {
                    selectedSlot--;
                }
                break;
            case 1:
                if (selectedSlot < 4) {
                    selectedSlot++;
                }
                break;
        }
    }
    /**
     * Adjust the current level.
     * @param delta 1 previous, 2 next
     */
    private void adjustLevel(int delta) {
        // 1 selects the previous level and 2 the next, clamped to 0 to 3. moved is cleared even if
        // the level did not change, which re-allows beginRound.
        switch (delta) {
            case 1:
                if (level > 0) {
                    level--;
                }
                break;
            case 2:
                if (level < 3) {
                    level++;
                }
                break;
        }
        moved = false;
    }
    /**
     * Toggle sound.
     */
    private static void toggleSound() {
        // Flips and saves the setting, then applies it. Turning sound on also restarts the player
        // with the menu call.
        Settings.musicEnabled = !Settings.musicEnabled;
        Settings.save();
        if (Settings.musicEnabled) {
            enableSound();
            MainCanvas.soundPlayer.stop();
            MainCanvas.soundPlayer.play(0, -1);
            return;
        }
        disableSound();
    }
    /**
     * Change menu selection.
     * @param delta +/-
     */
    private void moveSelection(int delta) {
        // Only modes 1 and 2 call this in this class. The row count is itemCount for the main menu
        // or 3 for the in-game menu.
        int itemCount = 0;
        switch (mode) {
            case 1:
                itemCount = this.itemCount;
                break;
            case 2:
                itemCount = 3;
                break;
        }
        // Both directions wrap. With 5 rows, moving down from 4 gives 0 and moving up from 0 gives
        // 4.
        if (delta > 0) {
            selectedIndex = (selectedIndex + 1) % itemCount;
        } else if (selectedIndex > 0) {
            selectedIndex--;
        } else {
            selectedIndex = itemCount - 1;
        }
    }
    /**
     * Open the in-game menu unless the round has finished.
     */
    private void startGame() {
        // Ignored after the round is finished. Otherwise it opens the in-game menu with row 0
        // selected and restarts the player with the menu call.
        if (!board.isFinished()) {
            selectedIndex = 0;
            setScreen(2, 3);
            MainCanvas.soundPlayer.stop();
            MainCanvas.soundPlayer.play(0, -1);
        }
    }
    /**
     * Restart the match.
     */
    private void showMainMenu() {
        // Despite its name, this returns to match screen 0 and restarts the player with
        // GameConfig.version, the same call beginRound and resume use for the match.
        setScreen(2, 0);
        MainCanvas.soundPlayer.stop();
        MainCanvas.soundPlayer.play(GameConfig.version, -1);
    }
    /**
     * Handle pointer press.
     * @param x Pointer x
     * @param y Pointer y
     */
    public final void onPointerPressed(int x, int y) {
        // In both scroller screens the arrow zones and drag start are checked first. A hit returns
        // early, and other taps fall through to the per-screen handling below.
        if (((mode == 1) && (screen == 1)) ||
                ((mode == 2) && (screen == 4))) {
            // scroll up arrow
            int tillTop = listCenterY - (listHeight >> 1) + scrollArrowSprite.getHeight() * 3;
            int arrowLeft = (MainCanvas.screenWidth >> 1) - scrollArrowSprite.getWidth();
            int arrowTop = tillTop - (scrollArrowSprite.getHeight() << 1);
            int arrowWidth = scrollArrowSprite.getWidth() << 1;
            int arrowHeight = scrollArrowSprite.getHeight() << 1;
            if (x >= arrowLeft && x <= arrowLeft + arrowWidth &&
                    y >= arrowTop && y <= arrowTop + arrowHeight) {
                if (scrollOffset > 0) {
                    scrollOffset -= fontSmall.getHeight();
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                }
                return;
            }
            // scroll down arrow
            int tillBottom = listCenterY + (listHeight >> 1) - scrollArrowSprite.getHeight() * 3;
            arrowLeft = (MainCanvas.screenWidth >> 1) - scrollArrowSprite.getWidth();
            arrowWidth = scrollArrowSprite.getWidth() << 1;
            arrowHeight = scrollArrowSprite.getHeight() << 1;
            if (x >= arrowLeft && x <= arrowLeft + arrowWidth &&
                    y >= tillBottom && y <= tillBottom + arrowHeight) {
                if (scrollOffset < scrollMax) {
                    scrollOffset += fontSmall.getHeight();
                    if (scrollOffset > scrollMax) {
                        scrollOffset = scrollMax;
                    }
                }
                return;
            }
            // is point in area of text?
            if (isInsidePanel(x, y)) {
                // yes, begin drag
                dragging = true;
                return;
            }
        }
        switch (mode) {
            case 0:
                switch (screen) {
                    case 2:
                    case 5:
                        // shorten the wait
                        if (transitionTimer > 100) {
                            transitionTimer = 100;
                        }
                        return;
                    case 3:
                        // Tapping a language both selects it and confirms it, skipping the
                        // separate confirm step used by keys.
                        for (int i = 0; i < 5; i++) {
                            if (listItemRects[i].contains(x, y)) {
                                selectedSlot = i;
                                setScreen(0, 4);
                                return;
                            }
                        }
                        if (isBottomLeftHit(x, y)) {
                            setScreen(0, 4);
                            return;
                        }
                        break;
                    case 4:
                        // sound question
                        if (isBottomLeftHit(x, y)) {
                            enableSound();
                            setScreen(0, 5);
                            return;
                        } else if (isBottomRightHit(x, y)) {
                            disableSound();
                            setScreen(0, 5);
                            return;
                        }
                        break;
                }
                break;
            case 1:
                switch (screen) {
                    case 0:
                        if (isBottomRightHit(x, y)) {
                            setScreen(1, 4);
                            return;
                        }
                        // Tapping a row selects and activates it at once. The bottom-left button
                        // activates whichever row is already selected.
                        for (int i = 0; i < itemCount; i++) {
                            if (itemRects[i].contains(x, y)) {
                                selectedIndex = i;
                                switch (selectedIndex) {
                                    case 0:
                                        setScreen(1, 5);
                                        break;
                                    case 1:
                                        setScreen(1, 1);
                                        break;
                                    case 2:
                                        toggleSound();
                                        break;
                                    case 3:
                                        setScreen(1, 2);
                                        break;
                                    case 4:
                                        setScreen(1, 3);
                                        break;
                                }
                                return;
                            }
                        }
                        if (isBottomLeftHit(x, y)) {
                            switch (selectedIndex) {
                                case 0:
                                    setScreen(1, 5);
                                    break;
                                case 1:
                                    setScreen(1, 1);
                                    break;
                                case 2:
                                    toggleSound();
                                    break;
                                case 3:
                                    setScreen(1, 2);
                                    break;
                                case 4:
                                    setScreen(1, 3);
                                    break;
                            }
                            return;
                        }
                        break;
                    case 1:
                        if (isBottomRightHit(x, y)) {
                            setScreen(1, 0);
                            return;
                        }
                        break;
                    case 2:
                        if (isBottomRightHit(x, y)) {
                            setScreen(1, 0);
                            return;
                        }
                        break;
                    case 3:
                        if (isBottomLeftHit(x, y)) {
                            openBuyUrl();
                            return;
                        } else if (isBottomRightHit(x, y)) {
                            setScreen(1, 0);
                            return;
                        }
                        break;
                    case 4:
                        if (isBottomLeftHit(x, y)) {
                            GameMidlet.exitApp();
                            return;
                        } else if (isBottomRightHit(x, y)) {
                            setScreen(1, 0);
                            return;
                        }
                        break;
                    case 5:
                        // level arrows, with a generous touch area
                        final int xVariation = moveArrowSprite.getWidth() + (moveArrowSprite.getWidth() >> 1);
                        final int yVariation = moveArrowSprite.getHeight();
                        if (y >= arrowY - yVariation &&
                                y <= arrowY + moveArrowSprite.getHeight() + yVariation) {
                            if (x >= leftArrowX - xVariation &&
                                    x <= leftArrowX + moveArrowSprite.getWidth() + xVariation) {
                                if (level > 0 && scrollDir == 0) {
                                    scrollDir = 1;
                                    moved = true;
                                }
                            } else if (x >= rightArrowX - xVariation &&
                                    x <= rightArrowX + moveArrowSprite.getWidth() + xVariation &&
                                    level < 3 && scrollDir == 0) {
                                scrollDir = 2;
                                moved = true;
                            }
                        }
                        // backRect and the bottom-left button both start the round. beginRound
                        // itself refuses locked levels and slides in progress.
                        if (backRect.contains(x, y)) {
                            beginRound();
                            return;
                        }
                        if (isBottomRightHit(x, y)) {
                            selectedIndex = 0;
                            setScreen(1, 0);
                        }
                        if (isBottomLeftHit(x, y)) {
                            beginRound();
                            return;
                        }
                        break;
                }
                break;
            case 2:
                switch (screen) {
                    case 0:
                        if (isBottomRightHit(x, y)) {
                            startGame();
                            return;
                        }
                        // Tapping the left or right half launches through the board. On screen 0
                        // this works only while soundOn is set, which beginRound sets and entering
                        // screen 1 clears, so only the first tap after a round start launches from
                        // here.
                        if (x < (MainCanvas.screenWidth >> 1)) {
                            if (soundOn) {
                                setScreen(2, 1);
                                board.launch(false);
                                return;
                            }
                        } else if (x > (MainCanvas.screenWidth >> 1) && soundOn) {
                            setScreen(2, 1);
                            board.launch(true);
                            return;
                        }
                        break;
                    case 1:
                        if (!board.isFinished()) {
                            if (isBottomRightHit(x, y)) {
                                startGame();
                                return;
                            }
                            // During play, each tap on the left or right half calls board.launch
                            // with false or true. A tap exactly on the centre line does nothing.
                            if (x < (MainCanvas.screenWidth >> 1)) {
                                board.launch(false);
                                return;
                            } else if (x > (MainCanvas.screenWidth >> 1)) {
                                board.launch(true);
                                return;
                            }
                        }
                        break;
                    case 2:
                        if (stage > 2) {
                            if (backRect.contains(x, y)) {
                                beginRound();
                                return;
                            }
                            if (isBottomRightHit(x, y)) {
                                setScreen(1, 5);
                                MainCanvas.soundPlayer.stop();
                                MainCanvas.soundPlayer.play(0, -1);
                                return;
                            }
                            if (isBottomLeftHit(x, y)) {
                                beginRound();
                                return;
                            }
                        }
                        break;
                    case 3:
                        if (isBottomRightHit(x, y)) {
                            showMainMenu();
                            return;
                        }
                        // Tapping one of the three in-game rows selects and activates it; the
                        // bottom-left button activates the current selection.
                        for (int i = 0; i < 3; i++) {
                            if (optionRects[i].contains(x, y)) {
                                selectedIndex = i;
                                switch (selectedIndex) {
                                    case 0:
                                        toggleSound();
                                        break;
                                    case 1:
                                        setScreen(2, 4);
                                        break;
                                    case 2:
                                        setScreen(2, 5);
                                        break;
                                }
                                return;
                            }
                        }
                        if (isBottomLeftHit(x, y)) {
                            switch (selectedIndex) {
                                case 0:
                                    toggleSound();
                                    break;
                                case 1:
                                    setScreen(2, 4);
                                    break;
                                case 2:
                                    setScreen(2, 5);
                                    break;
                            }
                            return;
                        }
                        break;
                    case 4:
                        if (isBottomRightHit(x, y)) {
                            setScreen(2, 3);
                            return;
                        }
                        break;
                    case 5:
                        if (isBottomLeftHit(x, y)) {
                            selectedIndex = 0;
                            setScreen(1, 0);
                        } else if (isBottomRightHit(x, y)) {
                            setScreen(2, 3);
                        }
                        break;
                }
                break;
        }
    }
    /**
     * Open buy url.
     */
    private void openBuyUrl() {
        // Reached only from the buy screen. That screen is opened by main-menu row 4, which exists
        // only when itemCount is 5, and that requires a non-null buyUrl.
        GameMidlet.instance.exitToUrl(buyUrl);
    }
    /**
     * Is bottom left button hit?
     * @param x X position
     * @param y Y position
     * @return True if inside the bottom left button area
     */
    private boolean isBottomLeftHit(int x, int y) {
        // The touch area is the back image enlarged by a quarter of its size. With a 60x30 image
        // on a 320 px screen, it accepts x up to 75 and y from 283 down to the bottom.
        if (x <= (backImage.getWidth() + (backImage.getWidth() >> 2)) &&
                y >= ((MainCanvas.screenHeight - backImage.getHeight()) -
                (backImage.getHeight() >> 2))) {
            return true;
        }
        return false;
    }
    /**
     * Is bottom right button hit?
     * @param x X position
     * @param y Y position
     * @return True if inside the bottom right button area
     */
    private boolean isBottomRightHit(int x, int y) {
        // The right-hand area is sized from the back image, not from the image actually drawn in
        // that corner, and is enlarged by a quarter in the same way.
        if (x >= ((MainCanvas.screenWidth - backImage.getWidth()) -
                (backImage.getWidth() >> 2)) &&
                y >= ((MainCanvas.screenHeight - backImage.getHeight()) -
                (backImage.getHeight() >> 2))) {
            return true;
        }
        return false;
    }
    /**
     * Handle pointer dragging.
     * @param x Pointer x
     * @param y Pointer y
     */
    public final void onPointerDragged(int x, int y) {
        // MainCanvas.pointerX holds the previous drag y. Each move adds previous minus new y to
        // the velocity and stores the new y, so dragging upward by 10 adds 10 and scrolls toward
        // scrollMax. A move that leaves the panel still counts but ends the drag.
        if ((((mode == 1) && (screen == 1)) ||
                ((mode == 2) && (screen == 4))) && dragging) {
            if (!isInsidePanel(x, y)) {
                dragging = false;
            }
            scrollVelocity += MainCanvas.pointerX - y;
            MainCanvas.pointerX = y;
        }
    }
    /**
     * Handle pointer release.
     */
    public final void onPointerReleased() {
        // Releasing only ends the drag. Any velocity already gathered keeps decaying in
        // updateScroll.
        if ((((mode == 1) && (screen == 1)) ||
                ((mode == 2) && (screen == 4))) && dragging) {
            dragging = false;
        }
    }
    /**
     * Save settings and return to the initial state.
     */
    public final void resetToTitle() {
        // Reloads the stored settings and returns to mode 0 screen 0, so the next update reloads
        // every resource and restarts the start-up sequence.
        Settings.load();
        mode = 0;
        screen = 0;
    }
    /**
     * Go to sleep.
     */
    public final void pause() {
        if (mode != 0) {
            MainCanvas.soundPlayer.stop();
            // Pausing during match screen 0 or 1 of an unfinished round also opens the in-game
            // menu, so the match does not resume by itself.
            if (mode == 2 && ((screen == 0) || (screen == 1)) && !board.isFinished()) {
                selectedIndex = 0;
                setScreen(2, 3);
            }
            MainCanvas.soundPlayer.stop();
        }
    }
    /**
     * Wake up.
     */
    public final void resume() {
        if (mode != 0) {
            MainCanvas.soundPlayer.stop();
            MainCanvas.soundPlayer.stop();
            // On resume, match screens 0 to 2 restart the match call and every other non-start-up
            // screen restarts the menu call. Mode 0 gets no sound.
            if (mode == 2 && (screen == 0 ||
                    screen == 1 ||
                    screen == 2)) {
                // match music
                MainCanvas.soundPlayer.play(GameConfig.version, -1);
                return;
            }
            // menu music
            MainCanvas.soundPlayer.play(0, -1);
        }
    }
    /**
     * Vertical offset that centers a column of rows below the header.
     * @param rows Number of rows
     */
    private int computeRowY(int rows) {
        // The subtraction happens before the shift, so the whole free height is halved. With
        // height 320, listTop 60, skip image 30, 4 rows of 24 and gaps of 3: (320-60-30-108)/2 =
        // 61. When itemCount is 5, a gap is subtracted from every result, whatever the row count.
        int offset = MainCanvas.screenHeight - listTop - skipImage.getHeight() - rows * (itemHeight + itemGap) >> 1;
        if (itemCount == 5) {
            offset -= itemGap;
        }
        return offset;
    }
    /**
     * Start a round on the selected level if it is unlocked and not sliding.
     */
    private void beginRound() {
        // Starts only when the level is unlocked (level <= Settings.highScore) and no slide has
        // the level pending. Otherwise the call is ignored.
        if (level <= Settings.highScore && !moved) {
            // The flash and result counters are reset, and soundOn is armed so the first tap on
            // match screen 0 can launch.
            flashing = true;
            busy = true;
            randomSeed = Rand.nextInt(3);
            animValue = 0;
            stage = 0;
            frameTimer = 0;
            soundOn = true;
            board.startRound(randomSeed);
            setScreen(2, 0);
            MainCanvas.soundPlayer.stop();
            MainCanvas.soundPlayer.play(GameConfig.version, -1);
            busy = false;
        }
    }
    /**
     * Switch scene state and prepare its texts.
     * @param mode Scene mode
     * @param screen Scene state
     */
    public final void setScreen(int mode, int screen) {
        // The new pair is stored first, then per-screen state is set up, and finally that screen's
        // texts are loaded. lineCount starts at 1 for screens that do not wrap text.
        this.mode = mode;
        this.screen = screen;
        switch (this.mode) {
            case 0:
                switch (this.screen) {
                    case 2:
                    case 5:
                        // Timed screens get 3000 units of transitionTimer. Key and tap handlers
                        // can cut it to 100.
                        transitionTimer = 3000;
                        break;
                    case 4:
                        // The language comes from the chosen slot, e.g. slot 3 gives "es". The
                        // text table is loaded before any getText call below.
                        ResourceLoader.setLanguage(languageCodes[selectedSlot]);
                        ResourceLoader.loadTextTable(0);
                        // Each application-property lookup has its own catch, so a failing lookup
                        // leaves that value null without stopping the rest of the setup.
                        try {
                            if (ResourceLoader.lang.compareTo("pt") == 0) {
                                buyUrl = GameMidlet.instance.getAppProperty("C2M-URL-pt-PT");
                            } else if (ResourceLoader.lang.compareTo("es") == 0) {
                                buyUrl = GameMidlet.instance.getAppProperty("C2M-URL-es-ES");
                            } else if (ResourceLoader.lang.compareTo("fr") == 0) {
                                buyUrl = GameMidlet.instance.getAppProperty("C2M-URL-fr-FR");
                            } else if (ResourceLoader.lang.compareTo("de") == 0) {
                                buyUrl = GameMidlet.instance.getAppProperty("C2M-URL-de-DE");
                            } else {
                                buyUrl = GameMidlet.instance.getAppProperty("C2M-URL-en-GB");
                            }
                        } catch (Exception ex) {
                            buyUrl = null;
                        }
                        try {
                            buySetup = GameMidlet.instance.getAppProperty("C2M-BuySetup");
                        } catch (Exception ex) {
                            buySetup = null;
                        }
                        selectedIndex = 0;
                        itemCount = 4;
                        // the buy entry is shown when the setup lists "menu" and a url exists
                        String prefix = "menu";
                        String remaining = buySetup;
                        boolean listed = false;
                        if (buySetup != null) {
                            do {
                                String token = remaining.trim();
                                if (token.startsWith(prefix)) {
                                    listed = true;
                                    break;
                                }
                                int comma = token.indexOf(",");
                                if (comma < 0) {
                                    remaining = "";
                                } else {
                                    remaining = token.substring(comma + 1, token.length());
                                }
                            } while (remaining != "");
                        }
                        // The fifth main-menu row appears only with both the listing and a URL
                        // present. hasBuyUrl then makes setScreen fill its label.
                        if (listed && buyUrl != null) {
                            itemCount = 5;
                            hasBuyUrl = true;
                        }
                        levelNames[0] = ResourceLoader.textTables[0].getText(30);
                        levelNames[1] = ResourceLoader.textTables[0].getText(31);
                        levelNames[2] = ResourceLoader.textTables[0].getText(33);
                        levelNames[3] = ResourceLoader.textTables[0].getText(34);
                        break;
                }
                break;
            case 1:
                // Entering any mode 1 screen clears the round's seed. The first entry also
                // releases the splash image for good, since splashImage is nulled.
                if (randomSeed != 0) {
                    randomSeed = 0;
                }
                if (splashImage != null) {
                    ResourceLoader.unloadImages(new int[] { 2 });
                    splashImage = null;
                    System.gc();
                }
                // The main menu starts with the header hidden so slideIn can bring it down. The
                // exit prompt shows it already in place.
                if (this.screen == 0) {
                    titleY = slideTargetIn;
                } else if (this.screen == 4) {
                    titleY = slideTargetOut;
                } else if (this.screen == 5) {
                    // Every visit to level select starts with no slide and the sprite centred.
                    scrollDir = 0;
                    sliderOffset = 0;
                    moved = false;
                }
                break;
            case 2:
                switch (this.screen) {
                    case 0:
                        // Match screens 0 and 3 set the board's idleTimer to 3000. Entering screen
                        // 1 clears soundOn, which is the gate on launching from screen 0.
                        board.idleTimer = 3000;
                        break;
                    case 1:
                        if (soundOn) {
                            soundOn = false;
                        }
                        break;
                    case 2:
                        // Entering results resets the counters so tickCounters replays the
                        // sequence from stage 0.
                        animValue = 0;
                        stage = 0;
                        frameTimer = 0;
                        break;
                    case 3:
                        titleY = slideTargetIn;
                        board.idleTimer = 3000;
                        break;
                }
                break;
        }
        // texts
        lineCount = 1;
        switch (this.mode) {
            case 0:
                // Only the sound question needs text in mode 0. footerRect does not exist yet at
                // this point, so layoutMessage sizes listRect alone.
                if (this.screen == 4) {
                    titleText = ResourceLoader.textTables[0].getText(2);
                    layoutMessage(titleText);
                }
                return;
            case 1:
                switch (this.screen) {
                    case 0:
                        // Main-menu labels. Row 4 is filled only when the buy entry is enabled,
                        // and infoLines 0 and 1 hold the on and off texts appended to the sound
                        // row.
                        menuLabels[0] = ResourceLoader.textTables[0].getText(7);
                        menuLabels[1] = ResourceLoader.textTables[0].getText(8);
                        menuLabels[2] = ResourceLoader.textTables[0].getText(9);
                        menuLabels[3] = ResourceLoader.textTables[0].getText(10);
                        if (hasBuyUrl) {
                            menuLabels[4] = ResourceLoader.textTables[0].getText(11);
                        }
                        infoLines[0] = ResourceLoader.textTables[0].getText(15);
                        infoLines[1] = ResourceLoader.textTables[0].getText(16);
                        return;
                    case 1:
                        prepareScroller();
                        return;
                    case 2:
                        titleText = ResourceLoader.textTables[0].getText(10);
                        // The standard MIDlet-Name and MIDlet-Version attributes are shown
                        // upper-cased on the about panel.
                        infoLines[0] = GameMidlet.instance.getAppProperty("MIDlet-Name").toUpperCase();
                        infoLines[1] = ResourceLoader.textTables[0].getText(17) + " "
                                + GameMidlet.instance.getAppProperty("MIDlet-Version").toUpperCase();
                        return;
                    case 3:
                        titleText = ResourceLoader.textTables[0].getText(18);
                        layoutMessage(titleText);
                        return;
                    case 4:
                        titleText = ResourceLoader.textTables[0].getText(12);
                        layoutMessage(titleText);
                        return;
                    case 5:
                        buttonText = ResourceLoader.textTables[0].getText(7);
                        return;
                }
                return;
            case 2:
                switch (this.screen) {
                    case 0:
                        // Match screen 0 loads the texts the scoreboard and results draw:
                        // infoLines 0 to 2 are the three scoreboard labels.
                        titleText = ResourceLoader.textTables[0].getText(21);
                        buttonText = ResourceLoader.textTables[0].getText(7);
                        infoLines[0] = ResourceLoader.textTables[0].getText(22);
                        infoLines[1] = ResourceLoader.textTables[0].getText(23);
                        infoLines[2] = ResourceLoader.textTables[0].getText(24);
                        footerText = ResourceLoader.textTables[0].getText(24);
                        return;
                    case 3:
                        // In-game menu labels. Row 0 is the sound row, so infoLines 0 and 1 again
                        // hold the on and off texts.
                        menuLabels[0] = ResourceLoader.textTables[0].getText(9);
                        menuLabels[1] = ResourceLoader.textTables[0].getText(8);
                        menuLabels[2] = ResourceLoader.textTables[0].getText(13);
                        infoLines[0] = ResourceLoader.textTables[0].getText(15);
                        infoLines[1] = ResourceLoader.textTables[0].getText(16);
                        return;
                    case 4:
                        prepareScroller();
                        return;
                    case 5:
                        titleText = ResourceLoader.textTables[0].getText(14);
                        layoutMessage(titleText);
                        return;
                }
                return;
        }
    }
    /**
     * Wrap the help text for the scroller and reset scrolling.
     */
    private void prepareScroller() {
        // Builds the help text from two table entries separated by a blank line and wraps it to
        // seven eighths of the panel width. busy hides the scroller text while this runs.
        titleText = ResourceLoader.textTables[0].getText(8);
        busy = true;
        infoLines[0] = ResourceLoader.textTables[0].getText(28) + "\n\n" + ResourceLoader.textTables[0].getText(26);
        int wrapWidth = listWidth - (listWidth >> 3);
        textWrapper = new TextWrapper(fontSmall);
        textWrapper.wrap(infoLines[0], wrapWidth);
        // lineCount is the wrapped height divided by the line height.
        lineCount = textWrapper.getHeight() / fontSmall.getHeight();
        int tillTop = listCenterY - (listHeight >> 1) + scrollArrowSprite.getHeight() * 3;
        int visibleHeight = listCenterY + (listHeight >> 1) - scrollArrowSprite.getHeight() * 3 - tillTop;
        scrollVelocity = 0;
        scrollOffset = 0;
        // scrollMax is the wrapped height minus the window between the arrow margins. For example,
        // 30 lines of 12 px (360) in a 152 px window gives 208. It is negative when the text fits,
        // which keeps both arrows hidden and scrolling disabled.
        scrollMax = textWrapper.getHeight() - visibleHeight;
        dragging = false;
        busy = false;
    }
    /**
     * Wrap a message and size the message boxes to fit it.
     * @param text Message text
     */
    private void layoutMessage(String text) {
        // The box height is one and a half lines plus one line and a pixel for each extra wrapped
        // line. Three 16 px lines give 24 + 32 + 1 = 57.
        listRect.height = fontMedium.getHeight() + (fontMedium.getHeight() >> 1);
        int wrapWidth = listRect.width - (listRect.width >> 3);
        textWrapper = new TextWrapper(fontMedium);
        textWrapper.wrap(text, wrapWidth);
        lineCount = textWrapper.getHeight() / fontMedium.getHeight();
        if (lineCount > 1) {
            listRect.height += (lineCount - 1) * fontMedium.getHeight() + 1;
        }
        // When footerRect exists, the text is wrapped again at its width, and that second result
        // replaces textWrapper and lineCount. Both boxes therefore draw the footer-width wrapping,
        // and the footer gets one more line of height (73 in the example).
        if (footerRect != null) {
            footerRect.height = fontMedium.getHeight() + (fontMedium.getHeight() >> 1);
            int footerWrapWidth = footerRect.width - (footerRect.width >> 3);
            textWrapper = new TextWrapper(fontMedium);
            textWrapper.wrap(text, footerWrapWidth);
            lineCount = textWrapper.getHeight() / fontMedium.getHeight();
            if (lineCount > 1) {
                footerRect.height += (lineCount - 1) * fontMedium.getHeight() + 1;
                footerRect.height += fontMedium.getHeight();
            }
        }
    }


    /** Language codes. */
    private static String[] languageCodes = new String[] {
        "en", "de", "fr", "es", "pt"
    };
    /** Timer for timed screens. */
    private int transitionTimer;
    /** Language list rects. */
    private Rect[] listItemRects = new Rect[5];
    /** Selected language. */
    private int selectedSlot;
    /** Animated score and flash timing. */
    private int animValue, flashTimer = 0, flashDuration = 120;
    /** Header slide animation. */
    private int slideTargetIn, slideTargetOut, slideStep;
    /** Level slide in progress. */
    private boolean moved = false;
    /**
     * Set by beginRound and cleared on entering match screen 1. Only while it is true does a tap
     * on match screen 0 launch.
     */
    public boolean soundOn = true;
    /** Header offset. */
    private int headerOffsetY;
    /** Footer text. */
    public String footerText;
    /** Displayed results. */
    public int highScore;
    /**
     * Displayed difficulty. It counts up to Settings.coins during results and indexes pipImages,
     * so it must stay within 0 to 3.
     */
    public int difficulty;
    /**
     * Results sequence step from 0 to 5, advanced by tickCounters. Values above 2 enable the
     * results buttons and their input.
     */
    public int stage = 0;
    /** Bouncer offset. */
    public int bounceOffset;
    /** Level slide offset. */
    private int sliderOffset;
    /**
     * Top-left of the level sprite's slot. The slider image, locked overlay and pips are all
     * placed relative to it.
     */
    private int pipX, pipY;
    /**
     * Width and height of the level-selector panel.
     */
    private int headerRight, headerHeight;
    /**
     * Vertical centre of the level panel and centre line of the level name.
     */
    private int headerCenterY, levelLabelY;
    /**
     * titleX/titleY is the header image position. titleY moves between slideTargetIn and
     * slideTargetOut.
     */
    private int leftArrowX, rightArrowX, arrowY, titleX, titleY;
    /**
     * Row size and spacing shared by every menu and box. listTop is where rows may start below the
     * header.
     */
    private int itemHeight, itemWidth, itemGap, listTop;
    /**
     * Centre and size of the score panel drawn by drawScoreboard.
     */
    private int footerCenterY, footerWidth, footerHeight;
    /**
     * Shared timer for every results step in tickCounters. It is reset by beginRound and on
     * entering results.
     */
    private int frameTimer = 0;
    /**
     * Centre, width and height of the about panel. panelRight is also reused as the width of the
     * level panel and the scroller.
     */
    private int panelCenterY, panelRight, panelHeight;
    /**
     * The help scroller's panel. isInsidePanel and the arrow touch zones use the same values as
     * drawScrollList.
     */
    private int listCenterY, listWidth, listHeight;
    /** Dragging the scroller? */
    private boolean dragging;
    /** Velocity. */
    private int scrollVelocity = 0;
    /** Text offset. */
    private int scrollOffset = 0;
    /** Last offset. */
    private int scrollMax = 0;
    /** Number of wrapped lines. */
    private int lineCount = 1;
    /** Text wrapping. */
    private TextWrapper textWrapper;
    /** Title label. */
    private String titleText;
    /** Bottom box label. */
    private String buttonText;
    /** Menu labels. */
    private String[] menuLabels = new String[5];
    /** Info text labels. */
    private String[] infoLines = new String[3];
}
