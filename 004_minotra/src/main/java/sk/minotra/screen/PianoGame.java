package sk.minotra.screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Assets;
import sk.minotra.GameScreen;
import sk.minotra.GameSettings;
import sk.minotra.MainMidlet;
import sk.minotra.SongTable;
import sk.minotra.font.BitmapFont;
import sk.minotra.game.ItemInfo;
import sk.minotra.game.ScoreRow;
import sk.minotra.game.SlotReel;
import sk.minotra.game.SongLoader;
import sk.minotra.game.Texts;
import sk.minotra.game.FinishPanel;
import sk.minotra.game.GameScene;
import sk.minotra.game.RankPanel;
import sk.minotra.game.ResultPanel;
import sk.minotra.game.SceneHost;
import sk.minotra.score.ItemRow;
import sk.minotra.score.Strings;
import sk.minotra.ui.Bounds;
import sk.minotra.ui.CenteredImage;
import sk.minotra.ui.Color;
import sk.minotra.ui.Layout;
import sk.minotra.ui.ParticleEmitter;
import sk.minotra.ui.Point;
import sk.minotra.ui.ScrollList;
import sk.minotra.ui.ScrollableText;
import sk.minotra.ui.SelectionGrid;
import sk.minotra.ui.SpriteEntity;
import sk.minotra.ui.SpriteTiler;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.TextLabel2;
import sk.minotra.ui.VersionNumber;
import sk.minotra.ui.Counter;
import sk.minotra.ui.ImageBar;
import sk.minotra.ui.Label;
import sk.minotra.ui.NinePatch;
import sk.minotra.ui.ScreenMetrics;
import sk.minotra.ui.SpriteItem;
import sk.minotra.ui.TextBox;
import sk.minotra.util.InputHandler;
import sk.minotra.util.Rng;

public final class PianoGame implements Screen {
    // Constructor
    public PianoGame(GameScreen c) {
        // Kept for its isPaused check, which update, paint and every input callback test before
        // anything else, and for the repaint requests that update issues at the end of each frame.
        canvas = c;
        // GameScene.host is a static slot, so the scene reads and changes this class's static
        // counters through this anonymous adapter: coins map to score, stars to lives and crowns
        // to combo, the same values the HUD shows and saveScores persists. A second PianoGame
        // would replace the adapter, but every callback touches only static state, so the effect
        // would be the same.
        GameScene.host = new SceneHost() {
            public int coins() {
                return score;
            }

            // Overwrites score outright; nothing is persisted until saveProgress or another save
            // path runs.
            public void setCoins(int coins) {
                score = coins;
            }

            // Adds to lives as given; nothing here clamps the result, so a negative count
            // subtracts.
            public void addStars(int count) {
                lives += count;
            }

            // Adds to combo with no upper bound, unlike the scene's own game.combo, which update
            // caps at 3.
            public void addCrowns(int count) {
                combo += count;
            }

            // Setting resultShown makes paint draw the counter HUD over the gameplay state; the
            // restart and leave paths of the result panels and quitToMenu clear it again.
            public void dialogShown() {
                resultShown = true;
            }

            // Persists the counters and the best score through saveScores, which ends with
            // GameSettings.playDefault.
            public void saveProgress() {
                saveScores();
            }

            // Serializes the record into the GameSettings field for list slot song (1 to 20);
            // other slot numbers fall through storeSongDefinition's switch, but playDefault still
            // runs.
            public void storeScoreRecord(int song, ItemInfo record) {
                storeSongDefinition(song, record);
            }

            // The scene reads the live setting each time, so toggling sound in settings takes
            // effect on its next query.
            public boolean soundOn() {
                return GameSettings.soundEnabled;
            }

            // Looping playback through startMusic, which does nothing while sound is off.
            public void playTrack(int track) {
                startMusic(track);
            }

            // Routed to stopMusic, which plays the track with a repeat argument of 1 instead of
            // the -1 that startMusic passes.
            public void playEffect(int track) {
                stopMusic(track);
            }
        };
    }
    
    // Canvas reference
    private GameScreen canvas;
    
    // Engine state
    private boolean initialized = false;
    /**
     * Static flag that makes update do nothing but repaint and makes paint either draw the in-game
     * pause menu or count frameTimer down to resumeGameplay. keyPressed and pointerPressed ignore
     * input while it is set, and the released callbacks serve only the pause menu. onShow and the
     * startup countdown set it; resumeGameplay and onHide clear it.
     */
    private static boolean paused = false;
    /**
     * True between onHide and onShow; update, paint and all input callbacks return early while it
     * is set. In update and paint the paused check comes first, so a pending pause is still
     * handled.
     */
    private boolean suspended = false;
    
    // Language codes
    private static String[] LANGUAGE_CODES = {
        "en", "de", "fr", "es", "br", "it"
    };
    
    // Game screen states
    private static final int STATE_SPLASH = 0;
    /**
     * State ids select the cases in update, paint, the input callbacks, changeState and initState.
     * STATE_LOADING has no panel object: the input callbacks return at once in it and initState
     * builds nothing for it.
     */
    private static final int STATE_LANGUAGE = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_OPTIONS = 3;
    private static final int STATE_SONGS = 4;
    private static final int STATE_ABOUT = 5;
    private static final int STATE_SETTINGS = 6;
    private static final int STATE_GAME = 7;
    private static final int STATE_HELP = 8;
    private static final int STATE_CREDITS = 9;
    /**
     * Initial value of currentState before setup finishes; it matches no case, so every switch
     * falls to its default until the first changeState(STATE_SPLASH).
     */
    private static final int STATE_NONE = -1;
    
    // State management
    private static int previousState = 0;
    /**
     * Only changeState and setStateRaw assign it, each first copying the old value into
     * previousState; changeState then uses previousState to tear down the panel it is leaving,
     * after the new one has been built.
     */
    private static int currentState = STATE_NONE;
    
    // Screen instances
    private static Settings splashScreen;
    /**
     * One panel per state. changeState nulls each of them when its state is left, except
     * optionsScreen, which is only deactivated and keeps its layout unless a caller clears its
     * ready flag; the others are therefore new objects, laid out afresh, on every visit.
     * splashScreen is also created directly during the first update.
     */
    private static MenuAssets languageScreen;
    private static TimerPanel optionsScreen;
    private static SongMenu songListScreen;
    private static BonusPanel aboutScreen;
    private static OptionsAssets settingsScreen;
    private static GameScene gameplayScreen;
    private static BonusPanelSlot helpScreen;
    private static HudPanel creditsScreen;
    
    // Game state variables
    public static int score = 0;
    /**
     * score just above, lives and combo are the persistent counters: init loads them from
     * GameSettings.volume, highScore and gamesPlayed, the SceneHost adapter exposes them as coins,
     * stars and crowns, and paintHud shows combo, lives and score in its three boxes from left to
     * right.
     */
    public static int lives = 0;
    public static int combo = 0;
    /**
     * Current level, 1 to 15, loaded from GameSettings.difficulty. It indexes songLengths at
     * songIndex - 1 and songTitles and songParts at songIndex - 2, so the last two lookups need a
     * value of at least 2, which holds after any level-up reported by addProgress.
     */
    private static int songIndex = 0;
    /**
     * Points earned towards the next level, restored from GameSettings.tutorialDone during setup
     * and written back there by addProgress.
     */
    private static int songProgress = 0;
    /**
     * Best challenge result as a float, parsed in init from GameSettings.dataVersion and raised in
     * update whenever game.timer reaches or passes it.
     */
    private static float bestScore = 0.0F;
    /**
     * Display form of the best result; its text is what the challenge card and the rank panel show
     * and what saveScores and saveSong write back to GameSettings.dataVersion.
     */
    private static VersionNumber scoreTable = null;
    /**
     * Set while a result or level-up panel is up, and by the scene through the host; paint draws
     * the HUD over gameplay only while it is true.
     */
    public static boolean resultShown = false;
    
    // Pause menu elements
    private static TextLabel resumeOption;
    /**
     * resumeOption and exitOption are the two pause-menu buttons. They, selectedOption and
     * pauseMenu stay null until changeState leaves the language screen, which is why the released
     * callbacks check pauseMenu before using them while paused.
     */
    private static TextLabel exitOption;
    /**
     * Position of the highlighted pause button; keyReleased tests it against each button's area to
     * decide which one a confirm activates.
     */
    private static Point selectedOption;
    /**
     * One column by two rows; its index picks which button paint redraws in the highlight frame.
     */
    private static SelectionGrid pauseMenu;
    /**
     * Heading drawn on the pause screen; empty until the pause menu is built.
     */
    private static String titleText = "";
    
    /**
     * Paints to wait while paused before acting. onShow sets 1 in gameplay, so the pause menu
     * appears on the second paint (1 to 0, then 0 to -1); elsewhere it sets 5, so the sixth paint
     * calls resumeGameplay. The initial 1 serves the startup pause in the same way.
     */
    private int frameTimer = 1;
    /**
     * Update frames to skip at start before paused is raised. From 5 the fourth update brings it
     * to 1, which sets paused and zeroes it, so the startup pause then runs through paint; onShow
     * zeroes it in gameplay so resuming is not delayed.
     */
    private int countdown = 5;
    /**
     * The header strip sprite; its height sets the vertical centre of every HUD element and it is
     * also tiled for the pause screen and the settings, credits and help headings.
     */
    private Sprite backgroundSprite;
    /**
     * Image of the header badge drawn at the left of the HUD.
     */
    private Image backgroundImage;
    /**
     * Font for every HUD number and for the settings, credits and help headings.
     */
    private BitmapFont textFont;
    /**
     * Header badge at the left of the HUD; its right edge and width decide where the progress bar
     * starts.
     */
    private CenteredImage headerBar;
    /**
     * Shows songIndex over the header badge; paintHud sets its text again on every draw.
     */
    private TextLabel2 scoreText;
    
    /**
     * Level, speed and done boxes with their number labels form the three counter groups right of
     * the progress bar; the x positions given during setup are replaced by layoutScoreDisplay on
     * every HUD paint.
     */
    private SpriteEntity levelBox;
    private TextLabel2 levelLabel;
    private SpriteEntity speedBox;
    private TextLabel2 speedLabel;
    private CenteredImage doneButton;
    private TextLabel2 doneLabel;
    
    /**
     * Top-left corner of the progress bar track, computed once from the header bar.
     */
    private Point printCoords;
    /**
     * Full width of the progress bar in pixels, an eighth of the screen width: 30 px on a 240 px
     * wide screen.
     */
    private static int maxProgressX;
    
    /**
     * Horizontal spacing units of 2% and 1% of the screen width (4 px and 2 px at 240 px):
     * moveSpace separates groups from each other and from the screen edge, moveSpace2 separates a
     * box from its label.
     */
    private int moveSpace;
    private int moveSpace2;
    
    /**
     * Length of the current level in points, copied from songLengths whenever the level is set.
     */
    private static float songLength = 0.0F;
    /**
     * Scale between points and bar pixels; setup and addProgress both divide the smaller of
     * maxProgressX and songLength by the larger. With a 30 px bar and a 100-point level it is 0.3.
     */
    private static float lengthRatio = 1.0F;
    /**
     * Filled width of the progress bar in pixels, lengthRatio times songProgress truncated: 50
     * points at 0.3 fill 15 of the 30 px.
     */
    private static int progressScale = 1;
    
    /**
     * Points needed to finish each level, indexed by songIndex - 1; it needs an entry for every
     * level up to the cap of 15 that addProgress keeps.
     */
    private static int[] songLengths;
    /**
     * For each level from 2 upwards (index songIndex - 2), the song-list slot that addBonusScore
     * rewrites when that level is reached; the slot numbers follow the row numbering that
     * initState and storeSongDefinition use.
     */
    private static int[] songParts;
    /**
     * Song names shown on the level-up panel, indexed by songIndex - 2; entry k names the list row
     * whose slot is songParts[k], for example CANON for level 2 and slot 2.
     */
    private static String[] songTitles;
    
    static {
        songTitles = new String[] {
           "CANON", "JASMINE", "NOCTURNE OP. 9",
           "BLUESTONE ALLEY", "WALTZ IN A MINOR", "KOROBEINIKI",
           "DANCE OF FAIRY", "PRELUDE IN C", "CANCAN",
           "SONATA IN C", "GYPSY RONDO", "HUNGARIAN DANCE",
           "THE ENTERTAINER", "AMERICAN PATROL"
        };
        
        // Fourteen entries, one for each level from 2 to 15.
        songParts = new int[] {
           2, 3, 5, 6, 7, 9, 10, 12, 13, 14, 16, 17, 18, 20
        };
        
        // Fifteen entries, one for each level from 1 to 15, growing from 100 to 250 points.
        songLengths = new int[] {
           100, 150, 200, 200, 200,
           200, 200, 200, 200, 250,
           250, 250, 250, 250, 250
        };
    }
    
    /**
     * Loads the persisted counters into the static fields before the first update; update's
     * one-time setup then reads songIndex to size the progress bar, so init has to run first.
     */
    public final void init() {
        GameSettings.playSong();
        
        // Each counter is read from its own GameSettings field, the same fields saveScores writes
        // back.
        score = GameSettings.volume;
        lives = GameSettings.highScore;
        combo = GameSettings.gamesPlayed;
        songIndex = GameSettings.difficulty;
        
        // Parse best score string ("whole.fraction")
        char[] versionChars = GameSettings.dataVersion.toCharArray();
        // The loop splits dataVersion at the first dot: digits are collected into numberStr,
        // intPart counts dots, and decimalPart receives the digits before the dot. For "12.345"
        // the digits 1 and 2 collect until the dot, decimalPart becomes 12, numberStr is emptied
        // and 345 collects afterwards.
        int decimalPart = 0;
        int intPart = 0;
        String numberStr = "";
        
        for (int i = 0; i < versionChars.length; i++) {
            // The dot itself is not appended, so numberStr only ever holds digits of the current
            // part.
            if (versionChars[i] == '.') {
                intPart++;
            } else {
                numberStr += versionChars[i];
            }
            
            // Runs right after the first dot is counted: the whole part is parsed once and intPart
            // is pushed to 2 so this branch cannot run again; later dots only raise intPart and
            // are skipped.
            if (intPart == 1) {
                decimalPart = Integer.parseInt(numberStr);
                numberStr = "";
                intPart++;
            }
        }
        
        // Whatever follows the dot is read as thousandths: "12.345" gives 12 + 0.345, while a
        // string without a dot is read wholly as the fraction, so "7" gives 0.007.
        float fraction = Integer.parseInt(numberStr) / 1000.0f;
        bestScore = decimalPart + fraction;
        // scoreTable keeps both parts so its text can be written back to dataVersion by the save
        // methods.
        scoreTable = new VersionNumber(3, decimalPart, fraction);
    }
    
    /**
     * Called when the screen is hidden. In gameplay it clears the latched key so the next press
     * registers, flags shutdownDetected so update's scene logic stops, and stops the song; in
     * every state it marks the screen suspended and clears paused so onShow can arm a fresh pause.
     */
    public final void onHide() {
        if (currentState == STATE_GAME) {
            suspended = true;
            
            GameScene game = gameplayScreen;
            game.lastKey = -1;
            game.keyHeld = false;
            // update's gameplay block requires shutdownDetected to be false, so the lanes freeze
            // from here on.
            game.shutdownDetected = true;
            game.stopScene();
            
            // Menu music is restarted unless the in-game menu is open or the scene is in its
            // waitingAnim phase.
            if (!game.menuOpen && !game.waitingAnim) {
                startMusic(0);
            }
            
            SongLoader.stopSound();
            
            // Clearing paused here lets onShow's gameplay branch, which only acts when paused is
            // false, arm the pause menu.
            paused = false;
            GameScreen.engine.resetPlayback();
            return;
        }
        
        suspended = true;
        paused = false;
        GameScreen.engine.resetPlayback();
    }
    
    /**
     * Called when the screen becomes visible again. In gameplay, unless a pause is already
     * pending, it arms the pause menu to appear on the second paint and cancels the startup
     * countdown; in other states it arms a five-frame wait, after which paint calls resumeGameplay
     * to restore sound and menu music.
     */
    public final void onShow() {
        suspended = false;
        GameScreen.engine.resetPlayback();
        
        if (currentState == STATE_GAME) {
            if (!paused) {
                frameTimer = 1;
                paused = true;
                countdown = 0;
                return;
            }
        } else {
            // Outside gameplay the wait is five paints: 5, 4, 3, 2, 1, 0 and then -1 on the sixth.
            frameTimer = 5;
            paused = true;
        }
    }
    
    /** The game scene, shared with the 128x160 build, reads its texts by that build's names. */
    private static void shareTexts() {
        // Has to run after Texts.load, as both callers do, so the copies carry the newly chosen
        // language.
        Strings.headerText = Texts.labelNext;
        Strings.newText = Texts.labelLives;
        Strings.bestText = Texts.labelBest;
        Strings.resultHeader = Texts.labelOk;
        Strings.completionLabel = Texts.labelResultHint;
        Strings.leftLabel = Texts.labelStart;
        Strings.rightLabel = Texts.labelExit;
        Strings.titleText = Texts.labelResume;
    }

    /** Leaves the round from the pause menu for the song list, or for the Challenge card. */
    private static void quitToMenu() {
        // Clears the scene's menu, key and phase flags and the static resultShown so no panel or
        // HUD survives, and stops the song before the state change.
        GameScene game = gameplayScreen;
        game.blinkEnabled = false;
        game.menuOpen = false;
        game.finishing = false;
        game.keyHeld = false;
        game.lastKey = -1;
        game.resultShown = false;
        game.bonusDone = false;
        resultShown = false;
        SongLoader.stopSound();
        // changeState builds the destination first and only then drops gameplayScreen, so game
        // still points at the detached scene afterwards.
        changeState(SongLoader.loaded ? STATE_ABOUT : STATE_SONGS);
        // Only the detached object is affected; the next gameplay visit creates a new GameScene
        // because gameplayScreen is now null.
        game.ready = false;
        // Menu track 0 loops again if sound is on.
        startMusic(0);
    }

    /**
     * index follows the order of the language buttons in the language menu, 0 for ENGLISH up to 5
     * for ITALY, and picks the matching entry of LANGUAGE_CODES; the keyboard path uses the menu's
     * own languageCodes instead.
     */
    private static void setLanguageAndOpenMenu(int index) {
        Texts.load(LANGUAGE_CODES[index]);
        shareTexts();
        changeState(STATE_OPTIONS);
    }
    
    /**
     * Ends a pause. The engine is set up again from GameSettings.soundEnabled; in gameplay the
     * scene's music resumes in either case, while elsewhere menu track 0 restarts only when sound
     * is on. paused is cleared last, after which update and input run normally again.
     */
    private static void resumeGameplay() {
        if (currentState == STATE_GAME) {
            if (GameSettings.soundEnabled) {
                enableSound();
                gameplayScreen.resumeMusic();
            } else {
                disableSound();
                gameplayScreen.resumeMusic();
            }
        } else {
            if (GameSettings.soundEnabled) {
                enableSound();
                startMusic(0);
            } else {
                disableSound();
            }
        }
        
        paused = false;
    }
    
    /**
     * Per-frame logic. Guards run in a fixed order: canvas pause, startup countdown, pending pause
     * (repaint only, so paint can run the pause screen), suspension and the one-time setup; only
     * then does the state switch run, and a repaint is requested at the end.
     */
    public final void update(long deltaTime) {
        if (((GameScreen)canvas).isPaused()) {
            return;
        }
        
        // While counting, update returns before anything else, so no assets load during these
        // frames.
        if (countdown > 0) {
            countdown--;
            if (countdown == 1) {
                paused = true;
                countdown = 0;
            }
            return;
        }
        
        // paint needs repaints to keep counting frameTimer and to draw the pause menu, so they
        // continue although no logic runs.
        if (paused) {
            ((Canvas)canvas).repaint();
            return;
        }
        
        if (suspended) return;
        
        // First unpaused frame after start: loads the asset tables, derives the layout metrics
        // from the screen size, builds the HUD, starts music and enters the splash state.
        if (!initialized) {
            initialized = false;
            
            Assets.loadImages(new int[] {
                0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x0A,
                0x0B, 0x0C, 0x08, 0x0D, 0x09, 0x0E, 0x0F, 0x10,
                0x12, 0x11, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18,
                0x19, 0x1B, 0x1A, 0x1C
            });
            
            Assets.loadSprites(new int[] {
                0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07,
                0x08, 0x0D, 0x09, 0x0A, 0x0B, 0x0C, 0x0E, 0x0F,
                0x10, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16
            });
            
            Assets.loadFonts(new int[] {0x00, 0x01, 0x02, 0x03});
            
            // Halving by shift: a 240 x 320 screen gives a centre of (120, 160).
            Layout.centerX = GameScreen.screenWidth >> 1;
            Layout.centerY = GameScreen.screenHeight >> 1;
            
            // One percent of each dimension, truncated: a 240 x 320 screen gives unitX 2 and unitY
            // 3, hence padding 30, margin 20, marginLarge 30 and marginXL 60.
            int unitY = GameScreen.screenHeight / 100;
            int unitX = GameScreen.screenWidth / 100;
            
            Layout.padding = unitY * 10;
            Layout.margin = unitX * 10;
            Layout.marginLarge = unitX * 15;
            Layout.marginXL = unitX * 30;
            // the game scene, shared with the 128x160 build, is laid out by its names of them
            ScreenMetrics.centerX = Layout.centerX;
            ScreenMetrics.centerY = Layout.centerY;
            ScreenMetrics.rowGap = Layout.padding;
            ScreenMetrics.colGap = Layout.margin;
            ScreenMetrics.panelWidth = Layout.marginLarge;
            ScreenMetrics.sideInset = Layout.marginXL;
            
            // The splash panel is created here; initState keeps it because it is no longer null.
            splashScreen = new Settings();
            backgroundImage = Assets.images[0x13];
            backgroundSprite = Assets.sprites[0x0D];
            textFont = Assets.fonts[0x01];
            
            // Vertically centred in the header strip; its centre x is then set to a tenth of its
            // own width.
            headerBar = new CenteredImage(0,
                backgroundSprite.getHeight() >> 1, backgroundImage);
            headerBar.setCenterX(headerBar.width / 10);
            scoreText = new TextLabel2(headerBar.position.x,
                headerBar.position.y);
            // Shows the level number; paintHud sets the same text again on each draw.
            scoreText.setText(String.valueOf(songIndex), textFont, 3);
            
            // The progress bar starts a tenth of the header bar's width past its right edge and is
            // centred vertically in the strip using the height of the sprite paintHud tiles as the
            // bar's track.
            printCoords = new Point(headerBar.getRightEdge() +
                headerBar.width / 10,
                (backgroundSprite.getHeight() >> 1) -
                (Assets.sprites[0x11].getHeight() >> 1));
            
            // The bar width is fixed at setup; only the filled part changes afterwards.
            maxProgressX = GameScreen.screenWidth / 8;
            // songIndex has to lie between 1 and 15 for this lookup; it comes from
            // GameSettings.difficulty through init.
            songLength = songLengths[songIndex - 1];
            // Same ratio rule that addProgress applies after every change of level.
            if (maxProgressX >= songLength) {
                lengthRatio = songLength / maxProgressX;
            } else {
                lengthRatio = maxProgressX / songLength;
            }
            
            // Saved progress is read straight from GameSettings here and converted to filled bar
            // pixels.
            songProgress = GameSettings.tutorialDone;
            progressScale = (int)(lengthRatio * songProgress);
            
            moveSpace = GameScreen.screenWidth / 50;
            moveSpace2 = GameScreen.screenWidth / 100;
            
            // Boxes and labels get provisional positions; only their sizes and vertical centring
            // carry over, since layoutScoreDisplay below recomputes every x from the live
            // counters.
            levelBox = new SpriteEntity(
                printCoords.x + maxProgressX,
                (backgroundSprite.getHeight() >> 1) -
                (Assets.sprites[0x13].getHeight() >> 1),
                Assets.sprites[0x13], 1);
            
            levelLabel = new TextLabel2(
                levelBox.right() + moveSpace2,
                levelBox.position.y + (levelBox.height >> 1));
            // Anchor value 6 is passed to the label, the same value paint uses for left-aligned,
            // vertically centred drawing.
            levelLabel.setText("1", textFont, 6);
            
            speedBox = new SpriteEntity(
                levelLabel.getWidth() + moveSpace,
                (backgroundSprite.getHeight() >> 1) -
                (Assets.sprites[0x13].getHeight() >> 1),
                Assets.sprites[0x13], 0);
            
            speedLabel = new TextLabel2(
                speedBox.right() + moveSpace2,
                speedBox.position.y + (speedBox.height >> 1));
            speedLabel.setText("1", textFont, 6);
            
            doneButton = new CenteredImage(0,
                backgroundSprite.getHeight() >> 1,
                Assets.images[0x15]);
            doneButton.setCenterX(speedLabel.getWidth() + moveSpace);
            
            doneLabel = new TextLabel2(
                doneButton.getRightEdge() + moveSpace2,
                doneButton.position.y);
            doneLabel.setText("1", textFont, 6);
            
            // Lays the three groups out with the loaded counters before the first HUD paint.
            layoutScoreDisplay(combo, lives, score);
            
            // With sound on, track 0 starts looping (repeat -1); otherwise the engine is muted so
            // later effects stay silent.
            if (GameSettings.soundEnabled) {
                enableSound();
                GameScreen.engine.resetPlayback();
                GameScreen.engine.playTrack(0, -1);
            } else {
                disableSound();
            }
            
            // initialized is set before changeState and never cleared afterwards, so this block
            // runs once; changing from STATE_NONE tears nothing down.
            initialized = true;
            changeState(STATE_SPLASH);
            return;
        }
        
        // Most menu states have no per-frame logic here; their animations and timers are advanced
        // in paint.
        switch (currentState) {
            case STATE_SPLASH:
                if (splashScreen != null) {
                }
                break;
                
            case STATE_LANGUAGE:
                if (languageScreen != null) {
                }
                break;
                
            case STATE_OPTIONS:
                if (optionsScreen != null) {
                }
                break;
                
            // Only the song list's particle popup needs timed updates, and only while the list is
            // built and showing.
            case STATE_SONGS:
                if (songListScreen != null) {
                    SongMenu list = songListScreen;
                    if (list.ready && list.active && list.popup != null) {
                        list.popup.update(deltaTime);
                    }
                }
                break;
                
            case STATE_ABOUT:
                if (aboutScreen != null) {
                }
                break;
                
            case STATE_SETTINGS:
                if (settingsScreen != null) {
                }
                break;
                
            // Gameplay logic. The scene only advances when none of its panels, menus or waiting
            // phase are up and onHide has not flagged a shutdown.
            case STATE_GAME:
                if (gameplayScreen != null) {
                    GameScene game = gameplayScreen;
                    if (game.ready && game.active) {
                        // The scene keeps the frame's elapsed time for its own use.
                        game.frameTime = deltaTime;
                        if (!game.shutdownDetected
                                && (!game.resultPanelShown && !game.levelPanelShown && !game.completeActive)
                                && (!game.menuOpen && !game.waitingAnim)) {
                            // startPending is raised by keyPressed when the player continues after
                            // the waiting phase; the song resumes here on the next logic frame, in
                            // its endless form if the bonus phase (game.resultShown) is active.
                            if (game.startPending) {
                                game.needsRedraw = true;
                                game.lanesStopped = false;
                                if (game.resultShown) {
                                    SongLoader.playEndless();
                                } else {
                                    SongLoader.playNormal();
                                }
                                game.startPending = false;
                            }
                            // game.resultShown marks the endless bonus phase entered further down;
                            // lanes then run through their bonusValues and no misses are counted.
                            if (game.resultShown) {
                                if (game.needsRedraw) {
                                    // The start tile scrolls down with the lanes at the scene
                                    // speed.
                                    game.startButton.position.y += game.speed;
                                    // One loop index serves all three lanes, so they share lane
                                    // A's cellCount.
                                    for (int i = 0; i < game.laneA.cellCount; i++) {
                                        // A lane moves while its finishedRow flag is set. A cell
                                        // leaving the bottom counts as passed and is recycled to
                                        // the top until passed reaches the number of bonus values;
                                        // after that the lane waits for its last cell to clear the
                                        // screen and then stops.
                                        if (game.laneA.finishedRow) {
                                            game.laneA.cells[i].move(0, game.laneA.speed);
                                            if (!game.laneA.finished) {
                                                if (game.laneA.cells[i].top() >= GameScreen.screenHeight) {
                                                    game.laneA.passed++;
                                                    if (game.laneA.passed >= game.laneA.bonusValues.length) {
                                                        game.laneA.finished = true;
                                                    } else {
                                                        game.laneA.recycle(i);
                                                    }
                                                }
                                            } else if (game.laneA.cells[game.laneA.lastIndex].top()
                                                    >= GameScreen.screenHeight) {
                                                game.laneA.stopAll();
                                            }
                                        }
                                        // Lanes B and C repeat lane A's steps with their own
                                        // speed, counters and values.
                                        if (game.laneB.finishedRow) {
                                            game.laneB.cells[i].move(0, game.laneB.speed);
                                            if (!game.laneB.finished) {
                                                if (game.laneB.cells[i].top() >= GameScreen.screenHeight) {
                                                    game.laneB.passed++;
                                                    if (game.laneB.passed >= game.laneB.bonusValues.length) {
                                                        game.laneB.finished = true;
                                                    } else {
                                                        game.laneB.recycle(i);
                                                    }
                                                }
                                            } else if (game.laneB.cells[game.laneB.lastIndex].top()
                                                    >= GameScreen.screenHeight) {
                                                game.laneB.stopAll();
                                            }
                                        }
                                        if (game.laneC.finishedRow) {
                                            game.laneC.cells[i].move(0, game.laneC.speed);
                                            if (!game.laneC.finished) {
                                                if (game.laneC.cells[i].top() >= GameScreen.screenHeight) {
                                                    game.laneC.passed++;
                                                    if (game.laneC.passed >= game.laneC.bonusValues.length) {
                                                        game.laneC.finished = true;
                                                    } else {
                                                        game.laneC.recycle(i);
                                                    }
                                                }
                                            } else if (game.laneC.cells[game.laneC.lastIndex].top()
                                                    >= GameScreen.screenHeight) {
                                                game.laneC.stopAll();
                                            }
                                        }
                                    }
                                    // Once no lane has finishedRow set, the bonus phase is over:
                                    // the results panel opens and bonusDone makes the next
                                    // all-stopped check go to results instead of another endless
                                    // phase.
                                    if (!game.laneA.finishedRow && !game.laneB.finishedRow && !game.laneC.finishedRow) {
                                        game.showResults();
                                        game.bonusDone = true;
                                    }
                                }
                            } else {
                                // Normal play: the same movement as the bonus phase, but cells
                                // come from values and an unpressed cell of kind 1 or 2 leaving
                                // the bottom is a miss.
                                if (game.needsRedraw) {
                                    game.startButton.position.y += game.speed;
                                    for (int i = 0; i < game.laneA.cellCount; i++) {
                                        if (game.laneA.finishedRow) {
                                            game.laneA.cells[i].move(0, game.laneA.speed);
                                            if (!game.laneA.finished) {
                                                if (game.laneA.cells[i].top() >= GameScreen.screenHeight) {
                                                    game.laneA.passed++;
                                                    // When the lane has used up its values it is marked
                                                    // finished; otherwise a missed playable cell calls
                                                    // miss with the lane number (1 for A, 2 for B, 3 for
                                                    // C) instead of being recycled.
                                                    if (game.laneA.passed >= game.laneA.values.length) {
                                                        game.laneA.finished = true;
                                                    } else if (!game.laneA.cells[i].pressed
                                                            && game.laneA.cells[i].kind > 0
                                                            && game.laneA.cells[i].kind < 3) {
                                                        game.miss(1);
                                                    } else {
                                                        game.laneA.recycle(i);
                                                    }
                                                }
                                            } else {
                                                // After the lane is finished a missed playable cell
                                                // still reports a miss, and the lane is stopped only
                                                // once its last cell is off-screen and no rewind
                                                // (game.paused) is running.
                                                if (game.laneA.cells[i].top() >= GameScreen.screenHeight
                                                        && !game.laneA.cells[i].pressed
                                                        && game.laneA.cells[i].kind > 0
                                                        && game.laneA.cells[i].kind < 3) {
                                                    game.miss(1);
                                                }
                                                if (!game.paused && game.laneA.cells[game.laneA.lastIndex].top()
                                                        >= GameScreen.screenHeight) {
                                                    game.laneA.stopAll();
                                                }
                                            }
                                        }
                                        if (game.laneB.finishedRow) {
                                            game.laneB.cells[i].move(0, game.laneB.speed);
                                            if (!game.laneB.finished) {
                                                if (game.laneB.cells[i].top() >= GameScreen.screenHeight) {
                                                    game.laneB.passed++;
                                                    if (game.laneB.passed >= game.laneB.values.length) {
                                                        game.laneB.finished = true;
                                                    } else if (!game.laneB.cells[i].pressed
                                                            && game.laneB.cells[i].kind > 0
                                                            && game.laneB.cells[i].kind < 3) {
                                                        game.miss(2);
                                                    } else {
                                                        game.laneB.recycle(i);
                                                    }
                                                }
                                            } else {
                                                if (game.laneB.cells[i].top() >= GameScreen.screenHeight
                                                        && !game.laneB.cells[i].pressed
                                                        && game.laneB.cells[i].kind > 0
                                                        && game.laneB.cells[i].kind < 3) {
                                                    game.miss(2);
                                                }
                                                if (!game.paused && game.laneB.cells[game.laneB.lastIndex].top()
                                                        >= GameScreen.screenHeight) {
                                                    game.laneB.stopAll();
                                                }
                                            }
                                        }
                                        if (game.laneC.finishedRow) {
                                            game.laneC.cells[i].move(0, game.laneC.speed);
                                            if (!game.laneC.finished) {
                                                if (game.laneC.cells[i].top() >= GameScreen.screenHeight) {
                                                    game.laneC.passed++;
                                                    if (game.laneC.passed >= game.laneC.values.length) {
                                                        game.laneC.finished = true;
                                                    } else if (!game.laneC.cells[i].pressed
                                                            && game.laneC.cells[i].kind > 0
                                                            && game.laneC.cells[i].kind < 3) {
                                                        game.miss(3);
                                                    } else {
                                                        game.laneC.recycle(i);
                                                    }
                                                }
                                            } else {
                                                if (game.laneC.cells[i].top() >= GameScreen.screenHeight
                                                        && !game.laneC.cells[i].pressed
                                                        && game.laneC.cells[i].kind > 0
                                                        && game.laneC.cells[i].kind < 3) {
                                                    game.miss(3);
                                                }
                                                if (!game.paused && game.laneC.cells[game.laneC.lastIndex].top()
                                                        >= GameScreen.screenHeight) {
                                                    game.laneC.stopAll();
                                                }
                                            }
                                        }
                                    }
                                    // In challenge mode (SongLoader.loaded) the timer is advanced
                                    // by add(0, 0.005F) on every logic frame; stars and the round
                                    // clock apply only to normal play.
                                    if (SongLoader.loaded) {
                                        game.timer.add(0, 0.005F);
                                    } else if (game.needsRedraw) {
                                        // Award a star each time the next time threshold is passed
                                        if (game.roundStart >= game.bonusElapsed) {
                                            game.combo++;
                                            // combo is held at 3 in both modes; outside starMode
                                            // going past 3 also sets endAfterBonus, so showFinish
                                            // replaces the next call to nextRound.
                                            if (game.starMode) {
                                                if (game.combo > 3) {
                                                    game.combo = 3;
                                                }
                                            } else if (game.combo > 3) {
                                                game.combo = 3;
                                                game.endAfterBonus = true;
                                            }
                                            // Once finalReached is set the threshold stops moving,
                                            // so later frames keep reaching it and the cap holds
                                            // combo at 3; starShown is set only when the threshold
                                            // advances.
                                            if (!game.finalReached) {
                                                game.bonusElapsed += game.bonusTotal;
                                                game.starShown = 1;
                                            }
                                        }
                                        // When the round clock reaches roundDuration every lane is
                                        // marked finished, so the lanes drain their remaining
                                        // cells and stop.
                                        if (game.roundStart >= game.roundDuration) {
                                            game.laneA.finished = true;
                                            game.laneB.finished = true;
                                            game.laneC.finished = true;
                                        }
                                    }
                                    // With every lane stopped: challenge mode and a finished bonus
                                    // phase open the results; otherwise the song has been cleared
                                    // and an endless phase starts with fresh rows.
                                    if (!game.laneA.finishedRow && !game.laneB.finishedRow && !game.laneC.finishedRow) {
                                        if (SongLoader.loaded) {
                                            game.showResults();
                                        } else if (game.bonusDone) {
                                            game.showResults();
                                        } else {
                                            // Song finished cleanly: continue in endless mode
                                            SongLoader.playEndless();
                                            game.setSpeed(game.speed);
                                            // Each lane restarts two tile heights above the screen
                                            // top; unary minus binds before the shift, so the
                                            // argument is -(2 x tile height).
                                            game.laneA.startBonus(-game.tileImage.getHeight() << 1);
                                            game.laneB.startBonus(-game.tileImage.getHeight() << 1);
                                            game.laneC.startBonus(-game.tileImage.getHeight() << 1);
                                            // Setting game.resultShown switches the next frames to
                                            // the bonus branch above.
                                            game.bonusStarted = true;
                                            game.resultShown = true;
                                            // missCount is seeded with this class's static score,
                                            // not the scene's game.score; hits in the bonus phase
                                            // then increment it.
                                            game.missCount = score;
                                            game.titleBar.setText(Texts.labelEndless, game.font, 3);
                                        }
                                    }
                                }
                                // Lanes advance each frame unless lanesStopped is set; the
                                // startPending step above clears that flag when play resumes.
                                if (!game.lanesStopped) {
                                    game.laneA.advance();
                                    game.laneB.advance();
                                    game.laneC.advance();
                                }
                            }
                            // The round clock runs only while lanes move in normal play, so time
                            // spent waiting or behind panels does not count towards stars.
                            if (game.needsRedraw && !SongLoader.loaded) {
                                game.roundStart += deltaTime;
                            }
                            // Rewind after a miss: every cell moves back up by its lane speed
                            // until scrollOffset, counted with lane A's speed, reaches one tile
                            // height; then the lane named by missedLane (1, 2 or 3) is marked and
                            // gameOver starts its countdown.
                            if (game.paused) {
                                for (int i = 0; i < game.laneA.cellCount; i++) {
                                    game.laneA.cells[i].move(0, -game.laneA.speed);
                                    game.laneB.cells[i].move(0, -game.laneB.speed);
                                    game.laneC.cells[i].move(0, -game.laneC.speed);
                                }
                                game.scrollOffset += game.laneA.speed;
                                if (game.scrollOffset >= game.tileImage.getHeight()) {
                                    game.paused = false;
                                    game.laneA.stopping = false;
                                    game.gameOver = true;
                                    if (game.missedLane == 1) {
                                        game.laneA.markMissed();
                                    } else if (game.missedLane == 2) {
                                        game.laneB.markMissed();
                                    } else if (game.missedLane == 3) {
                                        game.laneC.markMissed();
                                    }
                                }
                            }
                            // gameOver waits countdownTimer logic frames (30, reset each time)
                            // before acting, then stops the song, plays the result track once and
                            // chooses between the rank panel, the level-up panel, the finish panel
                            // and the next round.
                            if (game.gameOver) {
                                game.countdownTimer--;
                                if (game.countdownTimer <= 0) {
                                    game.countdownTimer = 30;
                                    game.gameOver = false;
                                    SongLoader.stopSound();
                                    stopMusic(SongTable.resultTrack);
                                    game.transitioningLevel = false;
                                    // Challenge mode: a result equal to or above bestScore becomes
                                    // the new best and is saved before the rank panel opens.
                                    if (SongLoader.loaded) {
                                        if (game.timer.value >= bestScore) {
                                            bestScore = game.timer.value;
                                            scoreTable.copy(game.timer);
                                            saveScores();
                                        }
                                        game.rankPanel = new RankPanel();
                                        RankPanel dialog = game.rankPanel;
                                        int size;
                                        // Panel side is the smaller of the height left after three
                                        // footer heights and the width less marginLarge: at 240 x
                                        // 320 with a 30 px footer, 320 - 90 = 230 exceeds 240 - 30
                                        // = 210, so the panel is 210 px square.
                                        if ((size = GameScreen.screenHeight - Assets.sprites[10].getHeight() * 3)
                                                >= GameScreen.screenWidth - Layout.marginLarge) {
                                            size = GameScreen.screenWidth - Layout.marginLarge;
                                        }
                                        dialog.frame = new NinePatch(Layout.centerX, Layout.centerY, size, size);
                                        // The badge sits a third of its image height below the
                                        // frame top; the button label below hangs an eighth of its
                                        // own height past the frame bottom.
                                        dialog.badgeBar = new ImageBar(dialog.frame.centerX,
                                            dialog.frame.getTop() + Assets.images[23].getHeight() / 3,
                                            Assets.images[23]);
                                        dialog.titleLabel = new Label(dialog.frame.centerX, 0, size >> 1,
                                            Assets.sprites[1].getHeight());
                                        dialog.titleLabel.setBottom(dialog.frame.getBottom() + (dialog.titleLabel.height >> 3));
                                        dialog.titleLabel.setTextAndFit(Texts.labelNext, Assets.fonts[1]);
                                        dialog.subtitle = new TextBox(dialog.frame.centerX,
                                            dialog.badgeBar.getBottomEdge() + Assets.fonts[0].height());
                                        // The hint box sits one label height above the button, and
                                        // the name box holding the result goes halfway between the
                                        // badge bottom and that hint.
                                        dialog.valueBox = new TextBox(dialog.frame.centerX,
                                            dialog.titleLabel.position.y - dialog.titleLabel.height);
                                        dialog.valueBox.setText(Texts.labelResultHint, Assets.fonts[0], 3);
                                        int gap = (dialog.valueBox.position.y - dialog.badgeBar.getBottomEdge()) / 2;
                                        dialog.nameBox = new TextBox(dialog.frame.centerX,
                                            dialog.badgeBar.getBottomEdge() + gap);
                                        // The close button takes the size of the corner sprite and
                                        // is pinned to the bottom-right screen corner.
                                        dialog.closeLabel = new Label(0, 0, Assets.sprites[5].getWidth(),
                                            Assets.sprites[5].getHeight());
                                        dialog.closeLabel.setRight(GameScreen.screenWidth);
                                        dialog.closeLabel.setBottom(GameScreen.screenHeight);
                                        // The result text shown is the timer's own text, while the
                                        // subtitle pairs the best label with scoreTable's text.
                                        String value = game.timer.text;
                                        dialog.nameBox.setText(value, Assets.fonts[2], 3);
                                        dialog.subtitle.setText(Texts.labelBest + ": " + scoreTable.text,
                                            Assets.fonts[1], 3);
                                        dialog.ready = true;
                                        game.rankPanel.active = true;
                                        resultShown = true;
                                        game.resultPanelShown = true;
                                        game.levelPanelShown = false;
                                        // break leaves the state switch and skips the bonus code
                                        // below; the repaint at the end of update still runs.
                                        break;
                                    }
                                    // Bonus points for the round: in starMode 20 per star (0 to
                                    // 60); otherwise 60 with no stars and 60 + 30 per star, so 2
                                    // stars give 120 and 3 give 150.
                                    int bonus;
                                    if (game.starMode) {
                                        bonus = game.combo * 20;
                                    } else if (game.combo == 0) {
                                        bonus = 60;
                                    } else {
                                        bonus = 60 + game.combo * 30;
                                    }
                                    // addProgress returns true only when songIndex rose, which
                                    // keeps songTitles[songIndex - 2] inside its range while the
                                    // level-up panel is built.
                                    if (addProgress(bonus)) {
                                        game.levelPanel = new sk.minotra.game.BonusPanel();
                                        sk.minotra.game.BonusPanel dialog = game.levelPanel;
                                        int size;
                                        if ((size = GameScreen.screenHeight - Assets.sprites[10].getHeight() * 3)
                                                >= GameScreen.screenWidth - Layout.marginLarge) {
                                            size = GameScreen.screenWidth - Layout.marginLarge;
                                        }
                                        dialog.frame = new NinePatch(Layout.centerX, Layout.centerY, size, size);
                                        dialog.badge = new ImageBar(dialog.frame.centerX,
                                            dialog.frame.getTop() + Assets.images[24].getHeight() / 3,
                                            Assets.images[24]);
                                        dialog.titleBox = new TextBox(dialog.frame.centerX,
                                            dialog.badge.getBottomEdge() + Assets.fonts[0].height() / 3);
                                        dialog.titleBox.setText(Texts.levelUpLine1, Assets.fonts[0], 17);
                                        dialog.valueBox = new TextBox(dialog.frame.centerX,
                                            dialog.titleBox.getBottom() + Assets.fonts[0].height() / 3);
                                        dialog.valueBox.setText(Texts.levelUpLine2, Assets.fonts[0], 17);
                                        dialog.label = new Label(dialog.frame.centerX, 0, size >> 1,
                                            Assets.sprites[1].getHeight());
                                        dialog.label.setBottom(dialog.frame.getBottom() + (dialog.label.height >> 3));
                                        dialog.label.setTextAndFit(Texts.labelOk, Assets.fonts[0]);
                                        // rowY is the y of the divider line, a third of a font
                                        // height below the second text line.
                                        dialog.rowY = dialog.valueBox.getBottom() + Assets.fonts[0].height() / 3;
                                        dialog.gap = dialog.frame.width / 10;
                                        // The multiplier line reads "100 X" and is followed by the
                                        // icon image.
                                        dialog.multiplier = 100;
                                        dialog.multiplierText = "" + dialog.multiplier + " X";
                                        // The badge shows the new level number, and rankText names
                                        // the song listed for that level in songTitles.
                                        dialog.countText = "" + songIndex;
                                        dialog.rankText = songTitles[songIndex - 2];
                                        dialog.multiplierWidth = Assets.fonts[0].stringWidth(dialog.multiplierText.toCharArray());
                                        dialog.fontHeight = Assets.fonts[0].height();
                                        dialog.iconGap = Assets.images[21].getWidth() / 5;
                                        // Vertical layout of the multiplier row: iconSpan is twice
                                        // the icon height less half a font height, and offset is
                                        // half the space left between rowY and the button once
                                        // that span is taken out (the shift applies to the whole
                                        // difference).
                                        int iconSpan = (Assets.images[21].getHeight() << 1) - (dialog.fontHeight >> 1);
                                        int offset = dialog.label.getTop() - dialog.rowY - iconSpan >> 1;
                                        // Centres text, gap and icon as one group: with 50 px of
                                        // text, an 8 px gap and a 40 px icon the group is 98 px
                                        // wide and starts 49 px left of the frame centre.
                                        dialog.textX = dialog.frame.centerX
                                            - (Assets.images[21].getWidth() + dialog.multiplierWidth + dialog.iconGap >> 1);
                                        dialog.textY = dialog.rowY + (Assets.images[21].getHeight() >> 1) + offset;
                                        dialog.ready = true;
                                        game.levelPanel.active = true;
                                        resultShown = true;
                                        game.levelPanelShown = true;
                                        game.resultPanelShown = false;
                                        // The new level is persisted at once, before the panel is
                                        // dismissed.
                                        saveScores();
                                        break;
                                    }
                                    // No level-up: a fourth star outside starMode ends the run
                                    // through showFinish; otherwise the next round starts.
                                    if (game.endAfterBonus) {
                                        game.showFinish();
                                        break;
                                    }
                                    game.nextRound();
                                }
                            }
                        }
                    }
                }
                break;
                
            case STATE_HELP:
                {
                    BonusPanelSlot help;
                    // The help text view is ticked every frame; keyPressed and keyReleased only
                    // switch its scrollingUp and scrollingDown flags.
                    if (helpScreen != null && (help = helpScreen).ready && help.active
                            && help.textView != null) {
                        help.textView.update();
                    }
                    break;
                }
                
            default:
                break;
        }
        
        ((Canvas)canvas).repaint();
    }
    
    /**
     * Draws the current state. Several animations advance here rather than in update, so their
     * pace follows the paint rate: the splash countdown, the menu logo slide, the song-list popup,
     * the result stars and score count-up, and the start-tile blink.
     */
    public final void paint(Graphics g) {
        if (canvas.isPaused()) {
            return;
        }
        
        // Handle frame-based delay for paused state transition
        if (paused) {
            // While paused, gameplay shows the pause screen once frameTimer runs out; other states
            // just wait out frameTimer and then resume.
            if (currentState == STATE_GAME) {
                // Show pause menu
                frameTimer--;
                // frameTimer is held at -1 so it stays negative without wrapping around while the
                // pause screen remains up.
                if (frameTimer < 0) {
                    frameTimer = -1;
                    
                    // Draw pause background
                    g.drawImage(Assets.images[0x03], 0, 0,
                        Graphics.TOP | Graphics.LEFT);
                    // The pause screen reuses the menu look: header strip with the title centred
                    // on it, a footer strip, and both buttons in the plain frame, after which the
                    // selected one is drawn again in the highlight frame.
                    SpriteTiler.tileHorizontalTrim(g, backgroundSprite, 0, 0,
                        GameScreen.screenWidth);
                    
                    // Draw pause menu text
                    Assets.fonts[0x01].drawText(g, titleText.toCharArray(),
                        Layout.centerX,
                        backgroundSprite.getHeight() >> 1,
                        3);
                    
                    SpriteTiler.tileHorizontalTrim(g, backgroundSprite, 0,
                        GameScreen.screenHeight - backgroundSprite.getHeight(),
                        GameScreen.screenWidth);
                    
                    // Draw menu options
                    resumeOption.paintFrame(g,
                        Assets.sprites[0x02], Assets.fonts[0x01]);
                    exitOption.paintFrame(g,
                        Assets.sprites[0x02], Assets.fonts[0x01]);
                    
                    // Highlight selected option
                    switch (pauseMenu.index) {
                        // Index 0 is resume and 1 is exit, the order the pause grid was built in.
                        case 0:
                            resumeOption.paintFrame(g,
                                Assets.sprites[0x01], Assets.fonts[0x01]);
                            break;
                            
                        case 1:
                            exitOption.paintFrame(g,
                                Assets.sprites[0x01], Assets.fonts[0x01]);
                            break;
                            
                        default:
                            break;
                    }
                    
                    // The bottom-centre sprite uses frame 3 here, the same frame as the in-game
                    // menu.
                    Assets.sprites[0x06].setPosition(
                        Layout.centerX - 
                        (Assets.sprites[0x06].getWidth() >> 1),
                        GameScreen.screenHeight - 
                        Assets.sprites[0x06].getHeight());
                    Assets.sprites[0x06].setFrame(0x03);
                    Assets.sprites[0x06].paint(g);
                    return;
                }
            } else {
                // Outside gameplay no pause screen is drawn; when the wait ends resumeGameplay
                // restores sound and clears paused.
                frameTimer--;
                if (frameTimer < 0) {
                    frameTimer = -1;
                    resumeGameplay();
                }
            }
            return;
        }
        
        // Checked after the pause block, so a pending pause is still handled while suspended is
        // set.
        if (suspended) {
            return;
        }
        
        // Nothing is drawn before the one-time setup in update has loaded the assets.
        if (!initialized) {
            return;
        }
        
        // Draw current game state
        switch (currentState) {
            // splash.ticks counts paints; at zero it is reset to 50 and the language screen takes
            // over. Drawing continues this frame through the local reference even though
            // changeState has already dropped splashScreen.
            case STATE_SPLASH:
                if (splashScreen != null) {
                    Settings splash = splashScreen;
                    if (splash.ready && splash.active) {
                        splash.ticks--;
                        if (splash.ticks <= 0) {
                            splash.ticks = 50;
                            splash.ready = false;
                            changeState(STATE_LANGUAGE);
                        }
                        // White full-screen fill with the logo centred (drawImage anchor 3 is
                        // HCENTER | VCENTER).
                        g.setColor(255, 255, 255);
                        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        g.drawImage(Assets.images[2], Layout.centerX, Layout.centerY, 3);
                    }
                }
                break;
                
            case STATE_LANGUAGE:
                if (languageScreen != null) {
                    MenuAssets menu = languageScreen;
                    if (menu.ready && menu.active) {
                        // Anchor 20 is TOP | LEFT, so the background fills from the corner. Every
                        // language button is drawn in the plain frame and the selected one is
                        // redrawn with the highlight sprite after the strips.
                        g.drawImage(menu.background, 0, 0, 20);
                        menu.languageTitle.paintFrame(g, menu.logoSprite, menu.font);
                        menu.languageStart.paintFrame(g, menu.logoSprite, menu.font);
                        menu.languageOptions.paintFrame(g, menu.logoSprite, menu.font);
                        menu.languageHelp.paintFrame(g, menu.logoSprite, menu.font);
                        menu.languageEnglish.paintFrame(g, menu.logoSprite, menu.font);
                        menu.languageGerman.paintFrame(g, menu.logoSprite, menu.font);
                        // Header strip with the heading centred on it, then the footer strip along
                        // the bottom.
                        SpriteTiler.tileHorizontalTrim(g, menu.titleSprite, 0, 0, GameScreen.screenWidth);
                        menu.font.drawText(g, menu.languageName.toCharArray(), Layout.centerX,
                            menu.titleSprite.getHeight() >> 1, 3);
                        SpriteTiler.tileHorizontalTrim(g, menu.arrowSprite, 0,
                            GameScreen.screenHeight - menu.arrowSprite.getHeight(), GameScreen.screenWidth);
                        switch (menu.textBox.index) {
                            case 0:
                                menu.languageTitle.paintFrame(g, Assets.sprites[1], menu.font);
                                break;
                            case 1:
                                menu.languageStart.paintFrame(g, Assets.sprites[1], menu.font);
                                break;
                            case 2:
                                menu.languageOptions.paintFrame(g, Assets.sprites[1], menu.font);
                                break;
                            case 3:
                                menu.languageHelp.paintFrame(g, Assets.sprites[1], menu.font);
                                break;
                            case 4:
                                menu.languageEnglish.paintFrame(g, Assets.sprites[1], menu.font);
                                break;
                            case 5:
                                menu.languageGerman.paintFrame(g, Assets.sprites[1], menu.font);
                                break;
                            default:
                                break;
                        }
                        // The bottom-centre sprite uses frame 2 on this screen; the song list uses
                        // 0 and the help, pause and in-game menu screens use 3.
                        menu.flagSprite.setPosition(Layout.centerX - (menu.flagSprite.getWidth() >> 1),
                            GameScreen.screenHeight - menu.flagSprite.getHeight());
                        menu.flagSprite.setFrame(2);
                        menu.flagSprite.paint(g);
                    }
                }
                break;
                
            case STATE_OPTIONS:
                if (optionsScreen != null) {
                    TimerPanel menu = optionsScreen;
                    // An inactive options panel only clears slidingDown and draws nothing.
                    if (menu.ready) {
                        if (!menu.active) {
                            menu.slidingDown = false;
                            break;
                        }
                        // While the logo slides out, the background, ground strips and buttons are
                        // left undrawn.
                        if (!menu.slidingDown) {
                            g.drawImage(menu.background, 0, 0, 20);
                        }
                        // Slide the logo in from the top
                        if (menu.slidingUp) {
                            // Slide-in: the slider moves slideStep per paint until it is within
                            // one step of the screen centre, then the logo snaps to the centre. At
                            // 320 px high the step is 32 px, so it stops once the value reaches
                            // 128.
                            if (menu.slider.value >= Layout.centerY - menu.slideStep) {
                                menu.slider.stop();
                                menu.clock.position.y = Layout.centerY - (menu.clockSprite.getHeight() >> 1);
                                menu.slidingUp = false;
                            } else {
                                menu.slider.move(menu.slideStep);
                                menu.clock.position.y = menu.slider.value;
                            }
                        }
                        // Slide the logo out before leaving the menu
                        if (menu.slidingDown) {
                            // Slide-out runs the other way until the value is at or below
                            // -centerY; the logo is then realigned to the top and the panel marked
                            // inactive.
                            if (menu.slider.value <= -Layout.centerY) {
                                menu.slider.stop();
                                menu.clock.alignTopCenter();
                                menu.active = false;
                            } else {
                                menu.slider.move(-menu.slideStep);
                                menu.clock.position.y = menu.slider.value;
                            }
                        }
                        menu.clock.draw(g, menu.icon);
                        if (!menu.slidingDown) {
                            // Ground strip across the whole width, with the second and third
                            // strips starting at one third and two thirds of the width.
                            SpriteTiler.tileHorizontalTrim(g, menu.ground, 0,
                                GameScreen.screenHeight - menu.ground.getHeight(), GameScreen.screenWidth);
                            SpriteTiler.tileHorizontalTrim(g, menu.hangar, menu.leftX,
                                GameScreen.screenHeight - menu.ground.getHeight(),
                                GameScreen.screenWidth - menu.leftX);
                            SpriteTiler.tileHorizontalTrim(g, menu.rightSprite, menu.rightX,
                                GameScreen.screenHeight - menu.ground.getHeight(),
                                GameScreen.screenWidth - menu.rightX);
                            // The selection marker is centred on the point the menu grid returned
                            // for the current choice.
                            Assets.sprites[21].setPosition(
                                menu.selected.x - (Assets.sprites[21].getWidth() >> 1),
                                menu.selected.y - (Assets.sprites[21].getHeight() >> 1));
                            Assets.sprites[21].paint(g);
                            // The three buttons draw frames 0, 1 and 2 of the same sprite.
                            menu.firstButton.paintSprite(g, menu.clockSprite, 0);
                            menu.secondButton.paintSprite(g, menu.clockSprite, 1);
                            menu.thirdButton.paintSprite(g, menu.clockSprite, 2);
                        }
                    }
                }
                break;
                
            case STATE_SONGS:
                if (songListScreen != null) {
                    SongMenu list = songListScreen;
                    if (list.ready && list.active) {
                        g.drawImage(list.background, 0, 0, 20);
                        // Only the rows around the selection are laid out and drawn
                        if (list.selector.index > 5) {
                            // Only up to seven rows around the selection are laid out and drawn
                            // each frame: index 10 shows rows 6 to 12, and any index up to 5 shows
                            // rows 0 to 6.
                            list.scrollTop = list.selector.index - 4;
                            list.scrollCount = 7;
                        } else {
                            list.scrollCount = 7;
                            list.scrollTop = 0;
                        }
                        // Near the end the window is pinned to rows 15 to 19: index 17 still shows
                        // 13 to 19, but index 18 would reach row 21, so the five rows from 15 are
                        // shown instead.
                        if (list.scrollTop + list.scrollCount > 20) {
                            list.scrollCount = 5;
                            list.scrollTop = 15;
                        }
                        for (int row = list.scrollTop; row < list.scrollTop + list.scrollCount; row++) {
                            if (list.selector.index == row) {
                                list.levels[row].selected = true;
                            } else {
                                list.levels[row].selected = false;
                            }
                            // Each visible row is placed at the scroll list's position for it;
                            // lastAction, recorded by keyPressed at the ends of the list, can
                            // shift that baseline by one item height.
                            list.levels[row].setBaseline(list.list.itemY(row));
                            // After reaching the top (lastAction 0), rows are drawn one item lower
                            // while the selection is between 1 and 17.
                            if (list.lastAction == 0) {
                                if (list.selector.index > 0 && list.selector.index < 18) {
                                    list.levels[row].setBaseline(list.list.itemY(row) + list.list.itemHeight);
                                }
                            } else if (list.lastAction == 18) {
                                list.levels[row].setBaseline(list.list.itemY(row));
                            } else if (list.lastAction == 19) {
                                list.levels[row].setBaseline(list.list.itemY(row));
                                // After reaching row 19, moving up again (reverseScroll) draws
                                // rows one item higher.
                                if (list.reverseScroll) {
                                    list.levels[row].setBaseline(list.list.itemY(row) - list.list.itemHeight);
                                }
                            }
                            list.levels[row].paint(g, list.scoreFont, list.labelFont);
                        }
                        SpriteTiler.tileHorizontalTrim(g, list.marker, 0,
                            GameScreen.screenHeight - list.marker.getHeight(), GameScreen.screenWidth);
                        // Back icon in the bottom-right corner, frame 0 of the corner sprite.
                        list.backLabel.paintIcon(g, Assets.sprites[5], 0);
                        list.coinIcon.setPosition(Layout.centerX - (list.coinIcon.getWidth() >> 1),
                            GameScreen.screenHeight - list.coinIcon.getHeight());
                        list.coinIcon.setFrame(0);
                        list.coinIcon.paint(g);
                        // The popup message stays for popupTicks paints, then hides with the
                        // counter reset to 30 for the next one; type 1 shows the locked text and
                        // type 2 the coins text, centred in the box.
                        if (list.popupActive) {
                            list.popupTicks--;
                            if (list.popupTicks <= 0) {
                                list.popupTicks = 30;
                                list.popupActive = false;
                            }
                            list.popupBox.draw(g, Assets.sprites[8]);
                            if (list.popupType != 0) {
                                if (list.popupType == 1) {
                                    list.labelFont.drawText(g, Texts.popupLocked.toCharArray(),
                                        list.popupBox.centerX, list.popupBox.centerY, 3);
                                } else if (list.popupType == 2) {
                                    list.labelFont.drawText(g, Texts.popupCoins.toCharArray(),
                                        list.popupBox.centerX, list.popupBox.centerY, 3);
                                }
                            }
                        }
                        // The particle popup is drawn last, over the message box.
                        if (list.popup != null) {
                            list.popup.paint(g);
                        }
                        // A non-negative selectedIndex is acted on here during paint: it is
                        // cleared and gameplay starts. changeState has already dropped
                        // songListScreen, so clearing ready only touches the detached list.
                        if (list.selectedIndex >= 0) {
                            list.selectedIndex = -1;
                            changeState(STATE_GAME);
                            list.ready = false;
                        }
                    }
                }
                break;
                
            case STATE_ABOUT:
                if (aboutScreen != null) {
                    BonusPanel about = aboutScreen;
                    if (about.ready && about.active) {
                        // Challenge card: panel, icon, best label and value, hint, play button,
                        // footer strip and the back icon in frame 1.
                        g.drawImage(about.background, 0, 0, 20);
                        about.panel.draw(g, Assets.sprites[7]);
                        about.iconImage.draw(g, about.icon);
                        about.bestLabel.draw(g, about.smallFont);
                        about.valueLabel.draw(g, about.bigFont);
                        about.hintLabel.draw(g, about.smallFont);
                        about.playButton.paintFrame(g, about.buttonSprite, about.font);
                        SpriteTiler.tileHorizontalTrim(g, about.footer, 0,
                            GameScreen.screenHeight - about.footer.getHeight(), GameScreen.screenWidth);
                        about.backButton.paintIcon(g, Assets.sprites[5], 1);
                    }
                }
                break;
                
            case STATE_SETTINGS:
                if (settingsScreen != null) {
                    OptionsAssets settings = settingsScreen;
                    if (settings.ready && settings.active) {
                        // Settings buttons in the plain frame, footer and back icon (frame 2),
                        // then the focused button highlighted according to panel.index.
                        g.drawImage(settings.background, 0, 0, 20);
                        settings.soundButton.paintFrame(g, settings.firstSprite, settings.font);
                        settings.musicButton.paintFrame(g, settings.firstSprite, settings.font);
                        settings.languageButton.paintFrame(g, settings.firstSprite, settings.font);
                        settings.resetButton.paintFrame(g, settings.firstSprite, settings.font);
                        SpriteTiler.tileHorizontalTrim(g, settings.secondSprite, 0,
                            GameScreen.screenHeight - settings.secondSprite.getHeight(), GameScreen.screenWidth);
                        settings.backButton.paintIcon(g, Assets.sprites[5], 2);
                        switch (settings.panel.index) {
                            case 0:
                                settings.soundButton.paintFrame(g, Assets.sprites[1], settings.font);
                                break;
                            case 1:
                                settings.musicButton.paintFrame(g, Assets.sprites[1], settings.font);
                                break;
                            case 2:
                                settings.languageButton.paintFrame(g, Assets.sprites[1], settings.font);
                                break;
                            case 3:
                                settings.resetButton.paintFrame(g, Assets.sprites[1], settings.font);
                                break;
                            default:
                                break;
                        }
                        settings.thirdSprite.setPosition(Layout.centerX - (settings.thirdSprite.getWidth() >> 1),
                            GameScreen.screenHeight - settings.thirdSprite.getHeight());
                        settings.thirdSprite.setFrame(2);
                        settings.thirdSprite.paint(g);
                    }
                }
                break;
                
            case STATE_GAME:
                if (gameplayScreen != null) {
                    GameScene game = gameplayScreen;
                    if (game.ready && game.active) {
                        // The banner is drawn first; a result, level-up or finish panel then
                        // replaces the play field and ends the case with break, while the in-game
                        // menu is drawn over the lanes.
                        g.drawImage(game.bannerImage, 0, 0, 20);
                        if (game.resultPanelShown) {
                            // In challenge mode the result is the rank panel; in normal play it is
                            // the star result panel below.
                            if (SongLoader.loaded) {
                                RankPanel dialog = game.rankPanel;
                                if (dialog.ready && dialog.active) {
                                    dialog.frame.draw(g, Assets.sprites[7]);
                                    dialog.badgeBar.draw(g, Assets.images[23]);
                                    dialog.subtitle.draw(g, Assets.fonts[0]);
                                    dialog.nameBox.draw(g, Assets.fonts[2]);
                                    dialog.valueBox.draw(g, Assets.fonts[0]);
                                    dialog.titleLabel.drawWithText(g, Assets.sprites[1], Assets.fonts[1]);
                                    SpriteTiler.tileHorizontalTrim(g, Assets.sprites[10], 0,
                                        GameScreen.screenHeight - Assets.sprites[10].getHeight(),
                                        GameScreen.screenWidth);
                                    dialog.closeLabel.drawSpriteFrame(g, Assets.sprites[5], 1);
                                }
                                break;
                            }
                            ResultPanel dialog = game.resultPopup;
                            if (dialog.ready && dialog.active) {
                                // Reveal earned stars one by one, then count the score up
                                if (dialog.timerRunning) {
                                    // Star reveal: one more star every 10 paints until stepCount
                                    // equals totalStars, which starts the score count-up.
                                    dialog.tickCounter--;
                                    if (dialog.tickCounter <= 0) {
                                        dialog.stepCount++;
                                        dialog.tickCounter = 10;
                                        if (dialog.stepCount == dialog.totalStars) {
                                            dialog.timerRunning = false;
                                            dialog.finished = true;
                                        }
                                    }
                                }
                                if (dialog.finished) {
                                    // The shown score climbs by a tenth of targetScore per paint
                                    // (by 1 for targets up to 10) and is snapped to the exact
                                    // target once it reaches or passes it: 250 takes 10 paints in
                                    // steps of 25.
                                    if (dialog.targetScore > 10) {
                                        dialog.scoreValue += dialog.targetScore / 10;
                                    } else {
                                        dialog.scoreValue++;
                                    }
                                    dialog.valueBox.setText("" + dialog.scoreValue, Assets.fonts[2], 3);
                                    if (dialog.scoreValue >= dialog.targetScore) {
                                        dialog.valueBox.setText("" + dialog.targetScore, Assets.fonts[2], 3);
                                        dialog.finished = false;
                                    }
                                }
                                dialog.frame.draw(g, Assets.sprites[7]);
                                // Each of the three star slots is drawn empty (frame 1) and then
                                // filled (frame 0) if already revealed; starFilled chooses sprite
                                // 14 or 15 for the whole row.
                                if (dialog.starFilled) {
                                    for (int i = 0; i < 3; i++) {
                                        dialog.star.frame = 1;
                                        dialog.star.position.x = dialog.frame.getLeft() + dialog.starOffset
                                            + dialog.starGap * i;
                                        dialog.star.draw(g, Assets.sprites[14]);
                                        if (dialog.stepCount > i) {
                                            dialog.star.frame = 0;
                                            dialog.star.position.x = dialog.frame.getLeft() + dialog.starOffset
                                                + dialog.starGap * i;
                                            dialog.star.draw(g, Assets.sprites[14]);
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < 3; i++) {
                                        dialog.star.frame = 1;
                                        dialog.star.position.x = dialog.frame.getLeft() + dialog.starOffset
                                            + dialog.starGap * i;
                                        dialog.star.draw(g, Assets.sprites[15]);
                                        if (dialog.stepCount > i) {
                                            dialog.star.frame = 0;
                                            dialog.star.position.x = dialog.frame.getLeft() + dialog.starOffset
                                                + dialog.starGap * i;
                                            dialog.star.draw(g, Assets.sprites[15]);
                                        }
                                    }
                                }
                                dialog.scoreBox.draw(g, Assets.fonts[0]);
                                dialog.valueBox.draw(g, Assets.fonts[2]);
                                dialog.rankBox.draw(g, Assets.fonts[0]);
                                dialog.panelLabel.drawWithText(g, Assets.sprites[1], Assets.fonts[1]);
                                SpriteTiler.tileHorizontalTrim(g, Assets.sprites[9], 0,
                                    GameScreen.screenHeight - Assets.sprites[9].getHeight(),
                                    GameScreen.screenWidth);
                                dialog.footer.drawSpriteFrame(g, Assets.sprites[5], 0);
                            }
                            break;
                        }
                        // Level-up panel: badge with the new level number, two text lines, a blue
                        // divider, the multiplier row with its icon, the song name and the OK
                        // button.
                        if (game.levelPanelShown) {
                            sk.minotra.game.BonusPanel dialog = game.levelPanel;
                            if (dialog.ready && dialog.active) {
                                dialog.frame.draw(g, Assets.sprites[7]);
                                dialog.badge.draw(g, Assets.images[24]);
                                // The level number is drawn at the badge position, shifted left by
                                // an eighth of the text's width.
                                Assets.fonts[3].drawText(g, dialog.countText.toCharArray(),
                                    dialog.badge.position.x
                                    - (Assets.fonts[3].stringWidth(dialog.countText.toCharArray()) >> 3),
                                    dialog.badge.position.y, 3);
                                dialog.titleBox.draw(g, Assets.fonts[0]);
                                dialog.valueBox.draw(g, Assets.fonts[0]);
                                // The divider is 2 px high and spans the frame width less gap on
                                // each side, gap being a tenth of the frame width.
                                g.setColor(0, 115, 229);
                                g.fillRect(dialog.frame.getLeft() + dialog.gap, dialog.rowY,
                                    dialog.frame.width - (dialog.gap << 1), 2);
                                // Anchor 6 is VCENTER | LEFT, so the multiplier text and the icon
                                // after it share the vertical centre textY.
                                Assets.fonts[0].drawText(g, dialog.multiplierText.toCharArray(), dialog.textX,
                                    dialog.textY, 6);
                                g.drawImage(Assets.images[21], dialog.textX + dialog.multiplierWidth + dialog.iconGap,
                                    dialog.textY, 6);
                                // The song name goes one icon height below the row, centred on the
                                // frame.
                                Assets.fonts[0].drawText(g, dialog.rankText.toCharArray(), dialog.frame.centerX,
                                    dialog.textY + Assets.images[21].getHeight(), 3);
                                dialog.label.drawWithText(g, Assets.sprites[1], Assets.fonts[1]);
                                SpriteTiler.tileHorizontalTrim(g, Assets.sprites[10], 0,
                                    GameScreen.screenHeight - Assets.sprites[10].getHeight(),
                                    GameScreen.screenWidth);
                            }
                            break;
                        }
                        // Finish panel (game.gameOverPopup) while completeActive is set, with its
                        // own badge image.
                        if (game.completeActive) {
                            FinishPanel dialog = game.gameOverPopup;
                            if (dialog.ready && dialog.active) {
                                dialog.frame.draw(g, Assets.sprites[7]);
                                dialog.badge.draw(g, Assets.images[25]);
                                dialog.titleBox.draw(g, Assets.fonts[0]);
                                dialog.scoreBox.draw(g, Assets.fonts[2]);
                                dialog.labelBox.draw(g, Assets.fonts[0]);
                                dialog.panelLabel.drawWithText(g, Assets.sprites[1], Assets.fonts[1]);
                                SpriteTiler.tileHorizontalTrim(g, Assets.sprites[10], 0,
                                    GameScreen.screenHeight - Assets.sprites[10].getHeight(),
                                    GameScreen.screenWidth);
                            }
                            break;
                        }
                        // Lane separators
                        g.setColor(255, 255, 255);
                        // Separators sit one pixel left of each lane boundary. With a 240 px
                        // screen and 70 px tiles, laneOffset is 15 and laneWidth 70, so the lines
                        // fall at x = 84 and x = 154.
                        g.drawLine(game.laneWidth - 1 + game.laneOffset, 0,
                            game.laneWidth - 1 + game.laneOffset, GameScreen.screenHeight);
                        g.drawLine((game.laneWidth << 1) - 1 + game.laneOffset, 0,
                            (game.laneWidth << 1) - 1 + game.laneOffset, GameScreen.screenHeight);
                        game.laneA.paint(g);
                        game.laneB.paint(g);
                        game.laneC.paint(g);
                        // While lanes move, the hit marker goes on the lowest pending tile among
                        // the lanes (largest origin y). A tie adds a second marker: ghostPos
                        // covers the other tile and laneIndex records the tie (1 or 2) for the
                        // input handlers.
                        if (game.needsRedraw) {
                            // Place the hit marker on the lowest pending tile across the lanes
                            int markY = game.laneA.origin.y - (game.playerSprite.getHeight() >> 1);
                            // Start with lane A: the marker is centred horizontally in the lane
                            // and vertically on the tile origin, and every lane is given it
                            // through setTarget.
                            game.playerPos.x = game.laneA.originX + (game.laneWidth >> 1)
                                - (game.playerSprite.getWidth() >> 1);
                            int secondLane = 0;
                            game.markerPos.x = game.laneA.originX;
                            game.markerPos.y = game.laneA.origin.y - (game.tileImage.getHeight() >> 1);
                            game.playerPos.y = markY;
                            game.laneA.setTarget(game.playerPos);
                            game.laneB.setTarget(game.playerPos);
                            game.laneC.setTarget(game.playerPos);
                            // Lane B takes over when its tile is level with or below lane A's.
                            // When exactly level, lane A keeps a ghost marker and laneIndex
                            // becomes 1.
                            if (markY <= game.laneB.origin.y - (game.playerSprite.getHeight() >> 1)) {
                                if (markY == game.laneB.origin.y - (game.playerSprite.getHeight() >> 1)) {
                                    game.laneIndex = 1;
                                    game.ghostPos.y = markY;
                                    game.ghostPos.x = game.laneA.originX + (game.laneWidth >> 1)
                                        - (game.playerSprite.getWidth() >> 1);
                                    game.laneA.setTarget(game.ghostPos);
                                    secondLane = 1;
                                    markY = game.laneB.origin.y - (game.playerSprite.getHeight() >> 1);
                                    game.playerPos.x = game.laneB.originX + (game.laneWidth >> 1)
                                        - (game.playerSprite.getWidth() >> 1);
                                    game.markerPos.x = game.laneB.originX;
                                    game.markerPos.y = game.laneB.origin.y - (game.tileImage.getHeight() >> 1);
                                    game.playerPos.y = markY;
                                    game.laneB.setTarget(game.playerPos);
                                    game.laneC.setTarget(game.playerPos);
                                } else {
                                    secondLane = 1;
                                    markY = game.laneB.origin.y - (game.playerSprite.getHeight() >> 1);
                                    game.playerPos.x = game.laneB.originX + (game.laneWidth >> 1)
                                        - (game.playerSprite.getWidth() >> 1);
                                    game.markerPos.x = game.laneB.originX;
                                    game.markerPos.y = game.laneB.origin.y - (game.tileImage.getHeight() >> 1);
                                    game.playerPos.y = markY;
                                    game.laneA.setTarget(game.playerPos);
                                    game.laneB.setTarget(game.playerPos);
                                    game.laneC.setTarget(game.playerPos);
                                }
                            }
                            // Lane C is compared the same way against the current marker. On a tie
                            // the ghost goes to whichever lane held the marker (B when lane B had
                            // taken over, otherwise A), and laneIndex is set to 2 or 1 to match.
                            if (markY <= game.laneC.origin.y - (game.playerSprite.getHeight() >> 1)) {
                                if (markY == game.laneC.origin.y - (game.playerSprite.getHeight() >> 1)) {
                                    game.ghostPos.y = markY;
                                    if (secondLane != 0) {
                                        game.ghostPos.x = game.laneB.originX + (game.laneWidth >> 1)
                                            - (game.playerSprite.getWidth() >> 1);
                                        game.laneB.setTarget(game.ghostPos);
                                        game.laneIndex = 2;
                                        int rightY = game.laneC.origin.y - (game.playerSprite.getHeight() >> 1);
                                        game.playerPos.x = game.laneC.originX + (game.laneWidth >> 1)
                                            - (game.playerSprite.getWidth() >> 1);
                                        game.playerPos.y = rightY;
                                        game.laneA.setTarget(game.playerPos);
                                        game.laneC.setTarget(game.playerPos);
                                        game.markerPos.x = game.laneC.originX;
                                        game.markerPos.y = game.laneC.origin.y - (game.tileImage.getHeight() >> 1);
                                    } else {
                                        game.ghostPos.x = game.laneA.originX + (game.laneWidth >> 1)
                                            - (game.playerSprite.getWidth() >> 1);
                                        game.laneA.setTarget(game.ghostPos);
                                        game.laneIndex = 1;
                                        int rightY = game.laneC.origin.y - (game.playerSprite.getHeight() >> 1);
                                        game.playerPos.x = game.laneC.originX + (game.laneWidth >> 1)
                                            - (game.playerSprite.getWidth() >> 1);
                                        game.playerPos.y = rightY;
                                        game.laneB.setTarget(game.playerPos);
                                        game.laneC.setTarget(game.playerPos);
                                        game.markerPos.x = game.laneC.originX;
                                        game.markerPos.y = game.laneC.origin.y - (game.tileImage.getHeight() >> 1);
                                    }
                                } else {
                                    int rightY = game.laneC.origin.y - (game.playerSprite.getHeight() >> 1);
                                    game.playerPos.x = game.laneC.originX + (game.laneWidth >> 1)
                                        - (game.playerSprite.getWidth() >> 1);
                                    game.markerPos.x = game.laneC.originX;
                                    game.markerPos.y = game.laneC.origin.y - (game.tileImage.getHeight() >> 1);
                                    game.playerPos.y = rightY;
                                    game.laneA.setTarget(game.playerPos);
                                    game.laneB.setTarget(game.playerPos);
                                    game.laneC.setTarget(game.playerPos);
                                }
                            }
                            // Markers are not drawn in the endless bonus phase; the ghost is drawn
                            // only while a tie is recorded.
                            if (!game.resultShown) {
                                game.playerSprite.setFrame(0);
                                game.playerSprite.setPosition(game.playerPos.x, game.playerPos.y);
                                game.playerSprite.paint(g);
                                if (game.laneIndex > 0) {
                                    game.playerSprite.setFrame(0);
                                    game.playerSprite.setPosition(game.ghostPos.x, game.ghostPos.y);
                                    game.playerSprite.paint(g);
                                }
                            }
                        }
                        Label startTile = game.startButton;
                        Image tileImage = game.tileImage;
                        if (tileImage != null) {
                            // The start tile is drawn centred on the start button position (anchor
                            // 3).
                            g.drawImage(tileImage, startTile.position.x, startTile.position.y, 3);
                        }
                        // Blink while waiting: the tile is drawn while blinkTimer is above 5 and
                        // hidden on the paint that resets it to 10, so from 10 it shows on four
                        // paints out of every five.
                        if (game.waitingAnim && game.blinkEnabled) {
                            game.blinkTimer--;
                            if (game.blinkTimer > 5) {
                                game.preAttack.drawImage(g, game.tileImage);
                            } else {
                                game.blinkTimer = 10;
                            }
                        }
                        // Challenge mode draws a panel behind the timer text, as wide as the
                        // larger of the panel sprite and the title box plus half a font height;
                        // normal play lets the scene draw its own HUD.
                        if (SongLoader.loaded) {
                            game.titleWidth = Assets.sprites[7].getWidth();
                            if (game.titleWidth < game.titleBar.width) {
                                game.titleWidth = game.titleBar.width;
                            }
                            SpriteTiler.tilePanel(g, Assets.sprites[7], game.titleBar.position.x,
                                game.titleBar.position.y, game.titleWidth + game.titleOffset, 20);
                            game.titleBar.drawText(g, game.font, game.timer.text);
                        } else {
                            game.drawHud(g);
                        }
                        // In-game menu over the field: header and footer strips, title, both
                        // cards, close icon in frame 3, then the focused card highlighted
                        // according to group.index; break skips the pause button below.
                        if (game.menuOpen) {
                            SpriteTiler.tileHorizontalTrim(g, Assets.sprites[13], 0, 0, GameScreen.screenWidth);
                            game.menuTitle.draw(g, game.iconFont);
                            game.cardA.drawWithText(g, Assets.sprites[2], game.iconFont);
                            game.cardB.drawWithText(g, Assets.sprites[2], game.iconFont);
                            SpriteTiler.tileHorizontalTrim(g, Assets.sprites[13], 0,
                                GameScreen.screenHeight - game.badgeFrame.getHeight(), GameScreen.screenWidth);
                            game.bounds.drawSpriteFrame(g, Assets.sprites[5], 3);
                            switch (game.group.index) {
                                case 0:
                                    game.cardA.drawWithText(g, Assets.sprites[1], game.iconFont);
                                    break;
                                case 1:
                                    game.cardB.drawWithText(g, Assets.sprites[1], game.iconFont);
                                    break;
                                default:
                                    break;
                            }
                            Assets.sprites[6].setPosition(Layout.centerX - (Assets.sprites[6].getWidth() >> 1),
                                GameScreen.screenHeight - Assets.sprites[6].getHeight());
                            Assets.sprites[6].setFrame(3);
                            Assets.sprites[6].paint(g);
                            break;
                        }
                        // The pause button is hidden while transitioningLevel is set.
                        if (!game.transitioningLevel) {
                            game.fadeLabel.drawImage(g, game.fadeImage);
                        }
                    }
                }
                break;
                
            case STATE_HELP:
                if (helpScreen != null) {
                    BonusPanelSlot help = helpScreen;
                    if (help.ready && help.active) {
                        g.drawImage(help.background, 0, 0, 20);
                        help.panel.draw(g, Assets.sprites[7]);
                        // The text view is drawn in the panel's text colour only when it exists.
                        if (help.textView != null) {
                            help.textView.paint(g, help.font, help.textColor);
                        }
                        SpriteTiler.tileHorizontalTrim(g, help.footerSprite, 0,
                            GameScreen.screenHeight - help.footerSprite.getHeight(), GameScreen.screenWidth);
                        help.backButton.paintIcon(g, Assets.sprites[5], 3);
                        help.flagSprite.setPosition(Layout.centerX - (help.flagSprite.getWidth() >> 1),
                            GameScreen.screenHeight - help.flagSprite.getHeight());
                        help.flagSprite.setFrame(3);
                        help.flagSprite.paint(g);
                    }
                }
                break;
                
            case STATE_CREDITS:
                if (creditsScreen != null) {
                    HudPanel credits = creditsScreen;
                    if (credits.ready && credits.active) {
                        g.drawImage(credits.background, 0, 0, 20);
                        credits.panel.draw(g, Assets.sprites[7]);
                        // Logo centred horizontally with its top an eighth of the panel height
                        // below the panel top (anchor 17 is HCENTER | TOP).
                        g.drawImage(Assets.images[2], credits.panel.centerX,
                            credits.panel.top() + (credits.panel.height >> 3), 17);
                        credits.textLabel.draw(g, credits.font);
                        credits.titleLabel.draw(g, credits.font);
                        SpriteTiler.tileHorizontalTrim(g, credits.footerSprite, 0,
                            GameScreen.screenHeight - credits.footerSprite.getHeight(), GameScreen.screenWidth);
                        credits.backButton.paintIcon(g, Assets.sprites[5], 3);
                    }
                }
                break;
                
            default:
                break;
        }
        
        // Draw standard UI elements for specific states
        if (currentState == STATE_SETTINGS) {
            // Settings, credits and help get the shared header strip drawn last, over their own
            // background, with the heading centred on it.
            SpriteTiler.tileHorizontalTrim(g, backgroundSprite, 0, 0,
                GameScreen.screenWidth);
            textFont.drawText(g, Texts.labelSettings.toCharArray(),
                Layout.centerX,
                backgroundSprite.getHeight() >> 1,
                3);
        } else if (currentState == STATE_CREDITS) {
            SpriteTiler.tileHorizontalTrim(g, backgroundSprite, 0, 0,
                GameScreen.screenWidth);
            textFont.drawText(g, Texts.labelCredits.toCharArray(),
                Layout.centerX,
                backgroundSprite.getHeight() >> 1,
                3);
        } else if (currentState == STATE_HELP) {
            SpriteTiler.tileHorizontalTrim(g, backgroundSprite, 0, 0,
                GameScreen.screenWidth);
            // The help screen's heading uses the labelOptions text.
            textFont.drawText(g, Texts.labelOptions.toCharArray(),
                Layout.centerX,
                backgroundSprite.getHeight() >> 1,
                3);
        }
        
        // Draw HUD for certain screens
        if (currentState == STATE_OPTIONS ||
            currentState == STATE_SONGS ||
            currentState == STATE_ABOUT) {
            // Main menu, song list and challenge card show the counter HUD on top.
            paintHud(g);
        }
        
        // Gameplay shows the HUD only while the static resultShown is set.
        if (currentState == STATE_GAME && resultShown) {
            paintHud(g);
        }
    }
    
    /**
     * Volume range 0 to 70 with music and effects on; the setting flag is set as well, so every
     * call also switches sound on in the settings.
     */
    private static void enableSound() {
        GameSettings.soundEnabled = true;
        GameScreen.engine.setVolumeRange(0, 70);
        GameScreen.engine.setMusicEnabled(true);
        GameScreen.engine.setEffectsEnabled(true);
    }
    
    private static void disableSound() {
        GameSettings.soundEnabled = false;
        // Range 0 to 1 with music and effects off.
        GameScreen.engine.setVolumeRange(0, 1);
        GameScreen.engine.setMusicEnabled(false);
        GameScreen.engine.setEffectsEnabled(false);
    }
    
    /**
     * Flips the setting, calls GameSettings.playDefault as the save methods do, then either
     * restarts looping menu track 0 or mutes the engine.
     */
    private static void toggleSound(int index) {
        GameSettings.soundEnabled = !GameSettings.soundEnabled;
        GameSettings.playDefault();
        
        if (GameSettings.soundEnabled) {
            enableSound();
            GameScreen.engine.resetPlayback();
            GameScreen.engine.playTrack(0, -1);
            return;
        }
        disableSound();
    }
    
    /**
     * Restarts playback of soundId looping (-1) only when sound is on; enableSound is applied
     * first so the engine limits match the flag.
     */
    public static void startMusic(int soundId) {
        if (GameSettings.soundEnabled) {
            enableSound();
            GameScreen.engine.resetPlayback();
            GameScreen.engine.playTrack(soundId, -1);
        }
    }
    
    /**
     * Same as startMusic but with a repeat argument of 1; update uses it for the result track and
     * the scene host for effects.
     */
    public static void stopMusic(int soundId) {
        if (GameSettings.soundEnabled) {
            enableSound();
            GameScreen.engine.resetPlayback();
            GameScreen.engine.playTrack(soundId, 1);
        }
    }
    
    /**
     * Key-down handling. Most menu states act on key release instead, so here they return once
     * their panel exists; only the song list (moving the selection), gameplay (hits and the pause
     * shortcut) and help (starting to scroll) act on a press.
     */
    public final void keyPressed(int keyCode) {
        // Early returns for various states
        if (((GameScreen)canvas).isPaused()) return;
        if (suspended) return;
        if (paused) return;
        
        switch (currentState) {
            case STATE_SPLASH:
                if (splashScreen != null) return;
                break;
                
            case STATE_LANGUAGE:
                if (languageScreen != null) return;
                break;
                
            case STATE_LOADING:
                return;
                
            case STATE_OPTIONS:
                if (optionsScreen != null) return;
                break;
                
            case STATE_SONGS:
                if (songListScreen != null) {
                    SongMenu listScreen = songListScreen;
                    
                    if (!listScreen.popupActive) {
                        // Up: isHeld(1) or the '2' key (MIDP code 50) moves the selection and
                        // scrolls the list one item, never below offset 0; reaching row 0 records
                        // lastAction 0 for paint's baseline shift.
                        if (InputHandler.isHeld(1) || 
                            InputHandler.isKeyHeld(50)) {
                            // UP: move selection and scroll
                            listScreen.selector.moveUp();
                            
                            ScrollList scroll;
                            if ((scroll = listScreen.list).offset > 0) {
                                scroll.offset -= scroll.itemHeight;
                                if (scroll.offset < 0) {
                                    scroll.offset = 0;
                                }
                            }
                            
                            listScreen.reverseScroll = true;
                            if (listScreen.selector.index == 0) {
                                listScreen.lastAction = 0;
                            }
                            return;
                        }
                        
                        // Down: isHeld(2) or the '8' key (code 56) moves and scrolls down, clamped
                        // at maxOffset; reaching row 18 or 19 records that index in lastAction.
                        if (InputHandler.isHeld(2) || 
                            InputHandler.isKeyHeld(56)) {
                            // DOWN: move selection and scroll
                            listScreen.selector.moveDown();
                            
                            ScrollList scroll;
                            if ((scroll = listScreen.list).offset < scroll.maxOffset) {
                                scroll.offset += scroll.itemHeight;
                                if (scroll.offset > scroll.maxOffset) {
                                    scroll.offset = scroll.maxOffset;
                                }
                            }
                            
                            listScreen.reverseScroll = false;
                            if (listScreen.selector.index == 18) {
                                listScreen.lastAction = 
                                    listScreen.selector.index;
                                return;
                            }
                            if (listScreen.selector.index == 19) {
                                listScreen.lastAction = 
                                    listScreen.selector.index;
                            }
                        }
                    }
                    // The song list takes every key here, and ignores them all while its popup is
                    // up.
                    return;
                }
                break;
                
            case STATE_ABOUT:
                if (aboutScreen != null) return;
                break;
                
            case STATE_SETTINGS:
                if (settingsScreen != null) return;
                break;
                
            case STATE_GAME:
                if (gameplayScreen != null) {
                    GameScene game = gameplayScreen;
                    if (game.ready && game.active) {
                        // Cancel outside menus, level transitions and result panels stops the
                        // scene and opens the in-game menu.
                        if (!game.menuOpen && !game.transitioningLevel && !game.resultPanelShown
                                && InputHandler.isCancel(keyCode)
                                && (!game.resultPanelShown || !game.levelPanelShown)) {
                            game.stopScene();
                            game.openMenu();
                            return;
                        }
                        
                        // Only the first key down is latched in lastKey; further presses are
                        // ignored until keyReleased sees that same code and clears keyHeld.
                        if (!game.keyHeld) {
                            game.lastKey = keyCode;
                            game.keyHeld = true;
                            
                            // With the menu open, cancel closes it and every other key is
                            // swallowed.
                            if (game.menuOpen) {
                                if (InputHandler.isCancel(keyCode)) {
                                    game.closeMenu();
                                    return;
                                }
                                return;
                            }
                            
                            // Waiting phase: continuing needs the marker inside the preAttack
                            // area. Play is flagged to resume through startPending, which update
                            // picks up, and the press is tested against each lane whose column
                            // keys are held.
                            if (game.waitingAnim) {
                                if (game.preAttack.contains(game.playerPos.x, game.playerPos.y)) {
                                    game.waitingAnim = false;
                                    game.startPending = true;
                                    
                                    // -2 marks a lane whose keys were not held. The results of
                                    // press and pressBonus are handled by value below: 2 sets
                                    // finishing, 0 is a wrong tap and 1 a hit.
                                    int leftHit = -2;
                                    int midHit = -2;
                                    int rightHit = -2;
                                    
                                    if (game.resultShown) {
                                        // Keypad columns map to lanes: 1, 4 and 7 to lane A, 2, 5
                                        // and 8 to B, 3, 6 and 9 to C (MIDP codes 49 to 57). The
                                        // probe point is 10 px inside the lane's left edge at the
                                        // marker height, so a key press goes through the same hit
                                        // test as a touch.
                                        if (InputHandler.isKeyHeld(49) ||
                                            InputHandler.isKeyHeld(52) ||
                                            InputHandler.isKeyHeld(55)) {
                                            leftHit = game.laneA.pressBonus(
                                                game.laneA.originX + 10,
                                                game.playerPos.y);
                                        }
                                        if (InputHandler.isKeyHeld(50) ||
                                            InputHandler.isKeyHeld(53) ||
                                            InputHandler.isKeyHeld(56)) {
                                            midHit = game.laneB.pressBonus(
                                                game.laneB.originX + 10,
                                                game.playerPos.y);
                                        }
                                        if (InputHandler.isKeyHeld(51) ||
                                            InputHandler.isKeyHeld(54) ||
                                            InputHandler.isKeyHeld(57)) {
                                            rightHit = game.laneC.pressBonus(
                                                game.laneC.originX + 10,
                                                game.playerPos.y);
                                        }
                                        
                                        // In the bonus phase a hit raises missCount and ends the
                                        // handling.
                                        if (leftHit == 1 || midHit == 1 || rightHit == 1) {
                                            game.missCount++;
                                            return;
                                        }
                                    } else {
                                        if (InputHandler.isKeyHeld(49) ||
                                            InputHandler.isKeyHeld(52) ||
                                            InputHandler.isKeyHeld(55)) {
                                            leftHit = game.laneA.press(
                                                game.laneA.originX + 10,
                                                game.playerPos.y);
                                        }
                                        if (InputHandler.isKeyHeld(50) ||
                                            InputHandler.isKeyHeld(53) ||
                                            InputHandler.isKeyHeld(56)) {
                                            midHit = game.laneB.press(
                                                game.laneB.originX + 10,
                                                game.playerPos.y);
                                        }
                                        if (InputHandler.isKeyHeld(51) ||
                                            InputHandler.isKeyHeld(54) ||
                                            InputHandler.isKeyHeld(57)) {
                                            rightHit = game.laneC.press(
                                                game.laneC.originX + 10,
                                                game.playerPos.y);
                                        }
                                    }
                                    
                                    if (leftHit != 2 && midHit != 2 && rightHit != 2) {
                                        // In this waiting path a 0 result puts the scene back into
                                        // waiting instead of ending the run.
                                        if (leftHit == 0 || midHit == 0 || rightHit == 0) {
                                            game.waitingAnim = true;
                                            game.startPending = false;
                                        }
                                        
                                        // Unless finishing is set, a tied row (laneIndex 1 or 2)
                                        // earns one point whichever key was used, a plain hit
                                        // earns one, and laneIndex is cleared either way.
                                        if (!game.finishing) {
                                            if (game.laneIndex == 1) {
                                                game.score++;
                                                game.laneIndex = 0;
                                                return;
                                            }
                                            if (game.laneIndex == 2) {
                                                game.score++;
                                                game.laneIndex = 0;
                                                return;
                                            }
                                            if (leftHit == 1 || midHit == 1 || rightHit == 1) {
                                                game.score++;
                                                game.laneIndex = 0;
                                                return;
                                            }
                                        }
                                        return;
                                    }
                                    // A 2 in any lane clears the tie and sets finishing, which the
                                    // next press or keyReleased clears again.
                                    game.laneIndex = 0;
                                    game.finishing = true;
                                    return;
                                }
                                return;
                            }
                            
                            // Normal hits need moving lanes, no result or level panel, and the
                            // marker's bottom edge on screen.
                            if (!game.resultPanelShown && !game.levelPanelShown && game.needsRedraw
                                    && game.playerPos.y + game.playerSprite.getHeight() > 0) {
                                // A press while finishing is set only clears it and scores
                                // nothing.
                                if (game.finishing) {
                                    game.finishing = false;
                                    return;
                                }
                                
                                int leftHit = -2;
                                int midHit = -2;
                                int rightHit = -2;
                                
                                if (game.resultShown) {
                                    if (InputHandler.isKeyHeld(49) ||
                                        InputHandler.isKeyHeld(52) ||
                                        InputHandler.isKeyHeld(55)) {
                                        leftHit = game.laneA.pressBonus(
                                            game.laneA.originX + 10,
                                            game.playerPos.y);
                                    }
                                    if (InputHandler.isKeyHeld(50) ||
                                        InputHandler.isKeyHeld(53) ||
                                        InputHandler.isKeyHeld(56)) {
                                        midHit = game.laneB.pressBonus(
                                            game.laneB.originX + 10,
                                            game.playerPos.y);
                                    }
                                    if (InputHandler.isKeyHeld(51) ||
                                        InputHandler.isKeyHeld(54) ||
                                        InputHandler.isKeyHeld(57)) {
                                        rightHit = game.laneC.pressBonus(
                                            game.laneC.originX + 10,
                                            game.playerPos.y);
                                    }
                                    
                                    if (leftHit == 1 || midHit == 1 || rightHit == 1) {
                                        game.missCount++;
                                        return;
                                    }
                                } else {
                                    if (InputHandler.isKeyHeld(49) ||
                                        InputHandler.isKeyHeld(52) ||
                                        InputHandler.isKeyHeld(55)) {
                                        leftHit = game.laneA.press(
                                            game.laneA.originX + 10,
                                            game.playerPos.y);
                                    }
                                    if (InputHandler.isKeyHeld(50) ||
                                        InputHandler.isKeyHeld(53) ||
                                        InputHandler.isKeyHeld(56)) {
                                        midHit = game.laneB.press(
                                            game.laneB.originX + 10,
                                            game.playerPos.y);
                                    }
                                    if (InputHandler.isKeyHeld(51) ||
                                        InputHandler.isKeyHeld(54) ||
                                        InputHandler.isKeyHeld(57)) {
                                        rightHit = game.laneC.press(
                                            game.laneC.originX + 10,
                                            game.playerPos.y);
                                    }
                                }
                                
                                // Any lane returning 2 sets finishing and skips scoring.
                                if (leftHit == 2 || midHit == 2 || rightHit == 2) {
                                    game.laneIndex = 0;
                                    game.finishing = true;
                                    return;
                                }
                                
                                // A wrong tap (0) ends the run: lanes and song stop, gameOver
                                // starts update's countdown, and transitioningLevel hides the
                                // pause button and blocks the cancel shortcut.
                                if (leftHit == 0 || midHit == 0 || rightHit == 0) {
                                    game.laneA.stopAll();
                                    game.laneB.stopAll();
                                    game.laneC.stopAll();
                                    game.needsRedraw = false;
                                    SongLoader.stopSound();
                                    game.gameOver = true;
                                    game.blinkEnabled = false;
                                    game.transitioningLevel = true;
                                }
                                
                                // Scoring follows the same rule as the waiting path: one point for
                                // a tie or a plain hit, with the tie cleared.
                                if (!game.finishing) {
                                    if (game.laneIndex == 1) {
                                        game.score++;
                                        game.laneIndex = 0;
                                        return;
                                    }
                                    if (game.laneIndex == 2) {
                                        game.score++;
                                        game.laneIndex = 0;
                                        return;
                                    }
                                    if (leftHit == 1 || midHit == 1 || rightHit == 1) {
                                        game.score++;
                                        game.laneIndex = 0;
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
                break;
                
            case STATE_HELP:
                {
                    BonusPanelSlot help;
                    if (helpScreen != null && (help = helpScreen).ready && help.active) {
                        // Help: '2' and '8' start scrolling; keyReleased stops it.
                        if (InputHandler.isHeld(1) || InputHandler.isKeyHeld(50)) {
                            help.textView.scrollingUp = true;
                            return;
                        }
                        if (InputHandler.isHeld(2) || InputHandler.isKeyHeld(56)) {
                            help.textView.scrollingDown = true;
                        }
                    }
                    break;
                }
                
            default:
                break;
        }
    }
    
    /**
     * Key-up handling, where most menu actions happen; while paused it drives only the pause menu.
     */
    public final void keyReleased(int keyCode) {
        if (((GameScreen)canvas).isPaused()) return;
        if (suspended) return;
        
        if (paused) {
            if (pauseMenu == null) return;
            // Cancel, isHeld(5) or the '5' key activate the highlighted pause button, found by
            // testing selectedOption against each button's area; resume ends the pause and exit
            // quits the application.
            if (InputHandler.isCancel(keyCode) || 
                InputHandler.isHeld(5) || 
                InputHandler.isKeyHeld(53)) {
                if (resumeOption.contains(selectedOption.x, selectedOption.y)) {
                    resumeGameplay();
                    return;
                }
                if (exitOption.contains(selectedOption.x, selectedOption.y)) {
                    MainMidlet.exitApp();
                    return;
                }
            }
            // '2' and '8' move the highlight and store the point the grid returns.
            if (InputHandler.isHeld(1) || InputHandler.isKeyHeld(50)) {
                selectedOption = pauseMenu.moveUp();
                return;
            }
            if (InputHandler.isHeld(2) || InputHandler.isKeyHeld(56)) {
                selectedOption = pauseMenu.moveDown();
            }
            return;
        }
        
        switch (currentState) {
            // Any key skips the splash.
            case STATE_SPLASH:
                if (splashScreen != null) {
                    Settings splash = splashScreen;
                    if (splash.ready && splash.active) {
                        splash.ready = false;
                        changeState(STATE_LANGUAGE);
                    }
                    return;
                }
                break;
                
            case STATE_LANGUAGE:
                if (languageScreen != null) {
                    MenuAssets menu = languageScreen;
                    if (menu.ready && menu.active) {
                        // Confirm loads the language at the highlighted index from the menu's own
                        // code list, shares the texts and opens the main menu.
                        if (InputHandler.isConfirm(keyCode) || InputHandler.isHeld(5)
                                || InputHandler.isKeyHeld(53)) {
                            Texts.load(menu.languageCodes[menu.textBox.index]);
                            shareTexts();
                            menu.ready = false;
                            changeState(STATE_OPTIONS);
                            return;
                        }
                        if (InputHandler.isHeld(1) || InputHandler.isKeyHeld(50)) {
                            menu.textBox.moveUp();
                            return;
                        }
                        if (InputHandler.isHeld(2) || InputHandler.isKeyHeld(56)) {
                            menu.textBox.moveDown();
                        }
                    }
                    return;
                }
                break;
                
            case STATE_LOADING:
                return;
                
            case STATE_OPTIONS:
                if (optionsScreen != null) {
                    TimerPanel menu = optionsScreen;
                    // Main menu: '4' and '6' (or isHeld 3 and 4) move between the three buttons;
                    // '5' activates the one under the selected point. Settings is checked first,
                    // then the song list and the challenge card, the latter two also starting the
                    // logo slider from the logo's current height.
                    if (!InputHandler.isHeld(5) && !InputHandler.isKeyHeld(53)) {
                        if (!InputHandler.isHeld(3) && !InputHandler.isKeyHeld(52)) {
                            if (InputHandler.isHeld(4) || InputHandler.isKeyHeld(54)) {
                                menu.selected = menu.menuGrid.moveRight();
                            }
                            return;
                        }
                        menu.selected = menu.menuGrid.moveLeft();
                        return;
                    }
                    if (menu.thirdButton.contains(menu.selected.x, menu.selected.y)) {
                        changeState(STATE_SETTINGS);
                        menu.ready = false;
                        return;
                    }
                    if (menu.firstButton.contains(menu.selected.x, menu.selected.y)) {
                        menu.slider.value = menu.clock.position.y;
                        menu.slider.start();
                        changeState(STATE_SONGS);
                        // ready is cleared after the state change; optionsScreen is kept by
                        // changeState, so this makes initState lay it out again on the next visit.
                        menu.ready = false;
                        return;
                    }
                    if (menu.secondButton.contains(menu.selected.x, menu.selected.y)) {
                        menu.slider.value = menu.clock.position.y;
                        menu.slider.start();
                        changeState(STATE_ABOUT);
                        menu.ready = false;
                        return;
                    }
                    return;
                }
                break;
                
            case STATE_SONGS:
                if (songListScreen != null) {
                    SongMenu list = songListScreen;
                    if (!list.popupActive) {
                        // Song list: cancel returns to the main menu; confirm opens the first row
                        // whose selected flag is set.
                        if (InputHandler.isCancel(keyCode)) {
                            changeState(STATE_OPTIONS);
                            list.ready = false;
                            return;
                        }
                        if (InputHandler.isConfirm(keyCode) || InputHandler.isHeld(5)
                                || InputHandler.isKeyHeld(53)) {
                            list.selectedIndex = -1;
                            for (int i = 0; i < list.levels.length; i++) {
                                ScoreRow row;
                                if (((row = list.levels[i]).selected ? row.rowState == 0 ? 1 : 1 : 0) != 0) {
                                    list.openSong(i);
                                    return;
                                }
                            }
                        }
                    }
                    return;
                }
                break;
                
            case STATE_ABOUT:
                if (aboutScreen != null) {
                    BonusPanel about = aboutScreen;
                    if (about.ready && about.active) {
                        if (InputHandler.isCancel(keyCode)) {
                            changeState(STATE_OPTIONS);
                            about.ready = false;
                            return;
                        }
                        if (InputHandler.isConfirm(keyCode) || InputHandler.isHeld(5)
                                || InputHandler.isKeyHeld(53)) {
                            // The keyboard start of the challenge sets the loader mode to -1 and
                            // then 1 before entering gameplay; the touch path only sets -1.
                            SongLoader.setMode(-1);
                            SongLoader.setMode(1);
                            changeState(STATE_GAME);
                            about.ready = false;
                        }
                    }
                    return;
                }
                break;
                
            case STATE_SETTINGS:
                if (settingsScreen != null) {
                    OptionsAssets settings = settingsScreen;
                    if (InputHandler.isCancel(keyCode)) {
                        changeState(STATE_OPTIONS);
                        settings.ready = false;
                        return;
                    }
                    // '5' activates the button under settings.origin, the focused point of the
                    // settings grid: the sound button toggles and relabels itself, the
                    // credits-text button opens credits, the options-text button opens help and
                    // the exit button quits.
                    if (InputHandler.isHeld(5) || InputHandler.isKeyHeld(53)) {
                        if (settings.soundButton.contains(settings.origin.x, settings.origin.y)) {
                            toggleSound(0);
                            if (GameSettings.soundEnabled) {
                                settings.soundButton.setText(Texts.soundOn);
                                return;
                            }
                            settings.soundButton.setText(Texts.soundOff);
                            return;
                        }
                        if (settings.languageButton.contains(settings.origin.x, settings.origin.y)) {
                            changeState(STATE_HELP);
                            settings.ready = false;
                            return;
                        }
                        if (settings.musicButton.contains(settings.origin.x, settings.origin.y)) {
                            changeState(STATE_CREDITS);
                            settings.ready = false;
                            return;
                        }
                        if (settings.resetButton.contains(settings.origin.x, settings.origin.y)) {
                            MainMidlet.exitApp();
                            return;
                        }
                        if (settings.backButton.contains(settings.origin.x, settings.origin.y)) {
                            changeState(STATE_OPTIONS);
                            settings.ready = false;
                            return;
                        }
                    }
                    // '2' and '8' move the focus and keep the returned point as settings.origin.
                    if (InputHandler.isHeld(1) || InputHandler.isKeyHeld(50)) {
                        settings.origin = settings.panel.moveUp();
                        return;
                    }
                    if (InputHandler.isHeld(2) || InputHandler.isKeyHeld(56)) {
                        settings.origin = settings.panel.moveDown();
                    }
                    return;
                }
                break;
                
            case STATE_GAME:
                if (gameplayScreen != null) {
                    GameScene game = gameplayScreen;
                    if (game.ready && game.active) {
                        // Only the release of the latched key counts; clearing keyHeld lets the
                        // next press register.
                        if (game.lastKey != keyCode) {
                            return;
                        }
                        game.keyHeld = false;
                        // In-game menu: '5' on the first card resumes and on the second leaves
                        // through quitToMenu; '2' and '8' move the focus.
                        if (game.menuOpen) {
                            if (InputHandler.isHeld(5) || InputHandler.isKeyHeld(53)) {
                                if (game.cardA.contains(game.selectedArea.x, game.selectedArea.y)) {
                                    game.closeMenu();
                                    return;
                                }
                                if (game.cardB.contains(game.selectedArea.x, game.selectedArea.y)) {
                                    quitToMenu();
                                    return;
                                }
                            }
                            if (InputHandler.isHeld(1) || InputHandler.isKeyHeld(50)) {
                                game.selectedArea = game.group.moveUp();
                                return;
                            }
                            if (InputHandler.isHeld(2) || InputHandler.isKeyHeld(56)) {
                                game.selectedArea = game.group.moveDown();
                            }
                            return;
                        }
                        // Level-up panel: '5' adds the bonus score and saves, then either finishes
                        // the run or starts the next round.
                        if (game.levelPanelShown) {
                            if (!InputHandler.isHeld(5) && !InputHandler.isKeyHeld(53)) {
                                return;
                            }
                            addBonusScore();
                            if (game.endAfterBonus) {
                                game.showFinish();
                                return;
                            }
                            game.nextRound();
                            return;
                        }
                        // Finish panel: '5' starts the next round.
                        if (game.completeActive) {
                            if (!InputHandler.isHeld(5) && !InputHandler.isKeyHeld(53)) {
                                return;
                            }
                            game.nextRound();
                            return;
                        }
                        // Result panels: cancel stops the song and restarts menu music, going to
                        // the main menu in challenge mode and to the song list otherwise; '5'
                        // restarts the round.
                        if (game.resultPanelShown) {
                            if (SongLoader.loaded) {
                                if (InputHandler.isCancel(keyCode)) {
                                    SongLoader.stopSound();
                                    resultShown = false;
                                    changeState(STATE_OPTIONS);
                                    game.ready = false;
                                    startMusic(0);
                                    return;
                                }
                                if (InputHandler.isHeld(5) || InputHandler.isKeyHeld(53)) {
                                    resultShown = false;
                                    game.restart();
                                    return;
                                }
                            } else {
                                if (InputHandler.isCancel(keyCode)) {
                                    SongLoader.stopSound();
                                    resultShown = false;
                                    changeState(STATE_SONGS);
                                    game.ready = false;
                                    startMusic(0);
                                    return;
                                }
                                if (InputHandler.isHeld(5) || InputHandler.isKeyHeld(53)) {
                                    resultShown = false;
                                    game.restart();
                                    return;
                                }
                            }
                            return;
                        }
                        // Any other release clears finishing.
                        game.finishing = false;
                        // Before the lanes move, releasing a lane key whose column holds the start
                        // tile starts the song; the probe point is 10 px inside that column at the
                        // marker height.
                        if (!game.needsRedraw) {
                            // Pressing the lane key of the start tile begins the song
                            if ((InputHandler.isKeyHeld(49) || InputHandler.isKeyHeld(52)
                                    || InputHandler.isKeyHeld(55))
                                    && game.startButton.contains(10 + game.laneOffset, game.playerPos.y)) {
                                game.startRace();
                                return;
                            }
                            if ((InputHandler.isKeyHeld(50) || InputHandler.isKeyHeld(53)
                                    || InputHandler.isKeyHeld(56))
                                    && game.startButton.contains(game.laneWidth + 10 + game.laneOffset,
                                        game.playerPos.y)) {
                                game.startRace();
                                return;
                            }
                            if ((InputHandler.isKeyHeld(51) || InputHandler.isKeyHeld(54)
                                    || InputHandler.isKeyHeld(57))
                                    && game.startButton.contains((game.laneWidth << 1) + 10 + game.laneOffset,
                                        game.playerPos.y)) {
                                game.startRace();
                                return;
                            }
                            return;
                        }
                        // While lanes move, the first lane (A, then B, then C) whose keys are held
                        // and whose takeResult is positive adds that value to the scene's score.
                        int released;
                        if ((InputHandler.isKeyHeld(49) || InputHandler.isKeyHeld(52)
                                || InputHandler.isKeyHeld(55))
                                && (released = game.laneA.takeResult()) > 0) {
                            game.score += released;
                        } else if ((InputHandler.isKeyHeld(50) || InputHandler.isKeyHeld(53)
                                || InputHandler.isKeyHeld(56))
                                && (released = game.laneB.takeResult()) > 0) {
                            game.score += released;
                        } else if ((InputHandler.isKeyHeld(51) || InputHandler.isKeyHeld(54)
                                || InputHandler.isKeyHeld(57))
                                && (released = game.laneC.takeResult()) > 0) {
                            game.score += released;
                        }
                        game.finishing = false;
                    }
                    return;
                }
                break;
                
            case STATE_HELP:
                if (helpScreen != null) {
                    BonusPanelSlot help = helpScreen;
                    if (help.ready && help.active) {
                        // Help: cancel returns to settings; '2' and '8' stop the scrolling
                        // keyPressed started.
                        if (InputHandler.isCancel(keyCode)) {
                            changeState(STATE_SETTINGS);
                            help.ready = false;
                            return;
                        }
                        if (InputHandler.isHeld(1) || InputHandler.isKeyHeld(50)) {
                            help.textView.scrollingUp = false;
                            return;
                        }
                        if (InputHandler.isHeld(2) || InputHandler.isKeyHeld(56)) {
                            help.textView.scrollingDown = false;
                        }
                    }
                    return;
                }
                break;
                
            // Credits: cancel returns to settings.
            case STATE_CREDITS:
                if (creditsScreen != null) {
                    HudPanel credits = creditsScreen;
                    if (InputHandler.isCancel(keyCode)) {
                        changeState(STATE_SETTINGS);
                        credits.ready = false;
                    }
                }
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Touch-down handling: records touches on the song list and the help text, and resolves taps
     * during gameplay.
     */
    public final void pointerPressed(int x, int y) {
        if (((GameScreen)canvas).isPaused()) return;
        if (suspended) return;
        if (paused) return;
        
        switch (currentState) {
            case STATE_SPLASH:
                if (splashScreen != null) return;
                break;
                
            case STATE_LANGUAGE:
                if (languageScreen != null) return;
                break;
                
            case STATE_LOADING:
                return;
                
            case STATE_OPTIONS:
                if (optionsScreen != null) return;
                break;
                
            case STATE_SONGS:
                if (songListScreen != null) {
                    SongMenu screen = songListScreen;
                    if (screen.ready && screen.active && !screen.popupActive) {
                        // The touch start is kept so pointerDragged can tell a drag of 5 px or
                        // more from a tap, and pressedIndex records the row under the finger for
                        // pointerReleased.
                        screen.touchPoint = new Point(x, y);
                        screen.pressedIndex = -1;
                        if (screen.levels != null) {
                            for (int i = 0; i < screen.levels.length; i++) {
                                if (screen.levels[i].contains(x, y)) {
                                    screen.pressedIndex = i;
                                    break;
                                }
                            }
                        }
                        if (screen.list != null) {
                            screen.list.press(x, y);
                        }
                    }
                    return;
                }
                break;
                
            case STATE_ABOUT:
                if (aboutScreen != null) return;
                break;
                
            case STATE_SETTINGS:
                if (settingsScreen != null) return;
                break;
                
            case STATE_GAME:
                if (gameplayScreen != null) {
                    GameScene game = gameplayScreen;
                    // Touches are ignored while the in-game menu or a result or level-up panel is
                    // up.
                    if (game.ready && game.active && !game.menuOpen) {
                        if (game.resultPanelShown || game.levelPanelShown) {
                            return;
                        }
                        // The pause button opens the in-game menu unless a transition is running.
                        if (!game.transitioningLevel && !game.resultPanelShown && game.fadeLabel.contains(x, y)) {
                            game.stopScene();
                            game.openMenu();
                            return;
                        }
                        if (game.waitingAnim) {
                            // Tapping the preAttack area ends the waiting phase at once: the song
                            // resumes here rather than through startPending, and the tap is tested
                            // against all three lanes.
                            if (game.preAttack.contains(x, y)) {
                                game.waitingAnim = false;
                                if (game.resultShown) {
                                    SongLoader.playEndless();
                                } else {
                                    SongLoader.playNormal();
                                }
                                game.needsRedraw = true;
                                game.lanesStopped = false;
                                game.startPending = false;
                                int leftHit;
                                int midHit;
                                int rightHit;
                                if (game.resultShown) {
                                    leftHit = game.laneA.pressBonus(x, y);
                                    midHit = game.laneB.pressBonus(x, y);
                                    rightHit = game.laneC.pressBonus(x, y);
                                    if (leftHit == 1 || midHit == 1 || rightHit == 1) {
                                        game.missCount++;
                                        return;
                                    }
                                } else {
                                    leftHit = game.laneA.press(x, y);
                                    midHit = game.laneB.press(x, y);
                                    rightHit = game.laneC.press(x, y);
                                }
                                // Unlike the key path, a wrong tap (0) here ends the run.
                                if (leftHit != 2 && midHit != 2 && rightHit != 2) {
                                    if (leftHit == 0 || midHit == 0 || rightHit == 0) {
                                        game.laneA.stopAll();
                                        game.laneB.stopAll();
                                        game.laneC.stopAll();
                                        game.needsRedraw = false;
                                        SongLoader.stopSound();
                                        game.gameOver = true;
                                        game.blinkEnabled = false;
                                        game.transitioningLevel = true;
                                    }
                                    // A hit earns one point. With a tie recorded, laneIndex is
                                    // cleared only when exactly one lane reported a hit and the
                                    // other two reported -1; any other mix keeps it for the next
                                    // tap.
                                    if (!game.finishing && (leftHit == 1 || midHit == 1 || rightHit == 1)) {
                                        game.score++;
                                        if (game.laneIndex > 0) {
                                            if (leftHit == 1 && midHit == -1 && rightHit == -1) {
                                                game.laneIndex = 0;
                                                return;
                                            }
                                            if (leftHit == -1 && midHit == 1 && rightHit == -1) {
                                                game.laneIndex = 0;
                                                return;
                                            }
                                            if (leftHit != -1 || midHit != -1 || rightHit != 1) {
                                                return;
                                            }
                                        }
                                        game.laneIndex = 0;
                                        return;
                                    }
                                    return;
                                }
                                // A 2 in any lane clears the tie and sets finishing.
                                game.laneIndex = 0;
                                game.finishing = true;
                                return;
                            }
                            return;
                        }
                        // Tapping the start tile starts the song.
                        if (game.startButton.contains(x, y)) {
                            game.startRace();
                            return;
                        }
                        // Taps while lanes move follow the same rules as the waiting path, except
                        // that bonus-phase hits only raise missCount.
                        if (game.needsRedraw) {
                            int leftHit;
                            int midHit;
                            int rightHit;
                            if (game.resultShown) {
                                leftHit = game.laneA.pressBonus(x, y);
                                midHit = game.laneB.pressBonus(x, y);
                                rightHit = game.laneC.pressBonus(x, y);
                                if (leftHit == 1 || midHit == 1 || rightHit == 1) {
                                    game.missCount++;
                                    return;
                                }
                            } else {
                                leftHit = game.laneA.press(x, y);
                                midHit = game.laneB.press(x, y);
                                rightHit = game.laneC.press(x, y);
                            }
                            if (leftHit == 2 || midHit == 2 || rightHit == 2) {
                                game.laneIndex = 0;
                                game.finishing = true;
                                return;
                            }
                            if (leftHit == 0 || midHit == 0 || rightHit == 0) {
                                game.laneA.stopAll();
                                game.laneB.stopAll();
                                game.laneC.stopAll();
                                game.needsRedraw = false;
                                SongLoader.stopSound();
                                game.gameOver = true;
                                game.blinkEnabled = false;
                                game.transitioningLevel = true;
                            }
                            if (!game.finishing && (leftHit == 1 || midHit == 1 || rightHit == 1)) {
                                game.score++;
                                if (game.laneIndex > 0) {
                                    if (leftHit == 1 && midHit == -1 && rightHit == -1) {
                                        game.laneIndex = 0;
                                        return;
                                    }
                                    if (leftHit == -1 && midHit == 1 && rightHit == -1) {
                                        game.laneIndex = 0;
                                        return;
                                    }
                                    if (leftHit != -1 || midHit != -1 || rightHit != 1) {
                                        return;
                                    }
                                }
                                game.laneIndex = 0;
                            }
                        }
                    }
                    return;
                }
                break;
                
            case STATE_HELP:
                if (helpScreen != null) {
                    BonusPanelSlot help = helpScreen;
                    if (help.ready && help.active) {
                        help.textView.press(x, y);
                    }
                }
                break;
                
            default:
                break;
        }
    }
    
    public final void pointerDragged(int x, int y) {
        if (((GameScreen)canvas).isPaused()) return;
        if (suspended) return;
        if (paused) return;
        
        switch (currentState) {
            case STATE_SPLASH:
                return;
                
            case STATE_LANGUAGE:
                return;
                
            case STATE_LOADING:
                return;
                
            case STATE_OPTIONS:
                return;
                
            case STATE_SONGS:
                if (songListScreen != null) {
                    SongMenu screen = songListScreen;
                    // A drag starts only once the finger has moved 5 px or more vertically from
                    // where it went down; the list then scrolls with it.
                    if (screen.ready && screen.active && !screen.popupActive && screen.touchPoint != null
                            && Math.abs(y - screen.touchPoint.y) >= 5) {
                        screen.dragging = true;
                        if (screen.list != null) {
                            screen.list.drag(y);
                        }
                    }
                    return;
                }
                break;
                
            case STATE_ABOUT:
                return;
                
            case STATE_SETTINGS:
                return;
                
            case STATE_GAME:
                return;
                
            case STATE_HELP:
                if (helpScreen != null) {
                    BonusPanelSlot help = helpScreen;
                    if (help.ready && help.active) {
                        // The help text follows the finger vertically.
                        help.textView.drag(y);
                    }
                }
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Touch-up handling, where menu buttons act; while paused, a tap on a pause button acts on it
     * directly without moving the highlight.
     */
    public final void pointerReleased(int x, int y) {
        if (((GameScreen)canvas).isPaused()) return;
        if (suspended) return;
        
        if (paused) {
            if (pauseMenu == null) return;
            if (resumeOption.contains(x, y)) {
                resumeGameplay();
                return;
            }
            if (exitOption.contains(x, y)) {
                MainMidlet.exitApp();
                return;
            }
            return;
        }
        
        switch (currentState) {
            case STATE_SPLASH:
                if (splashScreen != null) {
                    // A tap anywhere skips the splash.
                    Settings splash = splashScreen;
                    if (splash.ready && splash.active) {
                        splash.ready = false;
                        changeState(STATE_LANGUAGE);
                    }
                    return;
                }
                break;
                
            case STATE_LANGUAGE:
                if (languageScreen != null) {
                    MenuAssets menu = languageScreen;
                    if (menu.ready && menu.active) {
                        // Each language button passes its place in the list to
                        // setLanguageAndOpenMenu.
                        if (menu.languageTitle.contains(x, y)) {
                            menu.ready = false;
                            setLanguageAndOpenMenu(0);
                            return;
                        }
                        if (menu.languageStart.contains(x, y)) {
                            menu.ready = false;
                            setLanguageAndOpenMenu(1);
                            return;
                        }
                        if (menu.languageOptions.contains(x, y)) {
                            menu.ready = false;
                            setLanguageAndOpenMenu(2);
                            return;
                        }
                        if (menu.languageHelp.contains(x, y)) {
                            menu.ready = false;
                            setLanguageAndOpenMenu(3);
                            return;
                        }
                        if (menu.languageEnglish.contains(x, y)) {
                            menu.ready = false;
                            setLanguageAndOpenMenu(4);
                            return;
                        }
                        if (menu.languageGerman.contains(x, y)) {
                            menu.ready = false;
                            setLanguageAndOpenMenu(5);
                        }
                    }
                    return;
                }
                break;
                
            case STATE_LOADING:
                return;
                
            case STATE_OPTIONS:
                if (optionsScreen != null) {
                    TimerPanel menu = optionsScreen;
                    // Buttons are ignored while the logo is sliding. hide runs before setStateRaw,
                    // which skips changeState's teardown, so this class does not deactivate
                    // optionsScreen on this path.
                    if (menu.ready && menu.active && !menu.slidingUp && !menu.slidingDown) {
                        if (menu.firstButton.contains(x, y)) {
                            menu.hide();
                            setStateRaw(STATE_SONGS);
                            return;
                        }
                        if (menu.secondButton.contains(x, y)) {
                            menu.hide();
                            setStateRaw(STATE_ABOUT);
                            return;
                        }
                        if (menu.thirdButton.contains(x, y)) {
                            menu.hide();
                            setStateRaw(STATE_SETTINGS);
                        }
                    }
                    return;
                }
                break;
                
            case STATE_SONGS:
                if (songListScreen != null) {
                    SongMenu list = songListScreen;
                    if (list.ready && list.active && !list.popupActive) {
                        // A release after a drag only ends the drag; a tap opens a row only if it
                        // ends inside the same row it started on.
                        if (list.dragging) {
                            list.dragging = false;
                            if (list.list != null) {
                                list.list.release();
                            }
                            return;
                        }
                        if (list.list != null) {
                            list.list.release();
                        }
                        if (list.pressedIndex >= 0 && list.levels[list.pressedIndex].contains(x, y)) {
                            list.openSong(list.pressedIndex);
                            list.pressedIndex = -1;
                            return;
                        }
                        // The back icon returns to the main menu.
                        if (list.backLabel.contains(x, y)) {
                            changeState(STATE_OPTIONS);
                            list.ready = false;
                        }
                    }
                    return;
                }
                break;
                
            case STATE_ABOUT:
                if (aboutScreen != null) {
                    BonusPanel about = aboutScreen;
                    if (about.ready && about.active) {
                        if (about.backButton.contains(x, y)) {
                            changeState(STATE_OPTIONS);
                            about.ready = false;
                            return;
                        }
                        // Play enters gameplay after setting the loader mode to -1.
                        if (about.playButton.contains(x, y)) {
                            SongLoader.setMode(-1);
                            changeState(STATE_GAME);
                            about.ready = false;
                        }
                    }
                    return;
                }
                break;
                
            case STATE_SETTINGS:
                if (settingsScreen != null) {
                    OptionsAssets settings = settingsScreen;
                    if (settings.ready && settings.active) {
                        if (settings.soundButton.contains(x, y)) {
                            toggleSound(0);
                            if (GameSettings.soundEnabled) {
                                settings.soundButton.setText(Texts.soundOn);
                                return;
                            }
                            settings.soundButton.setText(Texts.soundOff);
                            return;
                        }
                        if (settings.languageButton.contains(x, y)) {
                            changeState(STATE_HELP);
                            settings.ready = false;
                            return;
                        }
                        if (settings.musicButton.contains(x, y)) {
                            changeState(STATE_CREDITS);
                            settings.ready = false;
                            return;
                        }
                        if (settings.resetButton.contains(x, y)) {
                            MainMidlet.exitApp();
                            return;
                        }
                        if (settings.backButton.contains(x, y)) {
                            changeState(STATE_OPTIONS);
                            settings.ready = false;
                        }
                    }
                    return;
                }
                break;
                
            case STATE_GAME:
                if (gameplayScreen != null) {
                    GameScene game = gameplayScreen;
                    // Nothing acts on release during the waiting phase.
                    if (game.ready && game.active && !game.waitingAnim) {
                        // In-game menu: the first card or the close icon resumes, the second card
                        // leaves through quitToMenu.
                        if (game.menuOpen) {
                            if (game.cardA.contains(x, y)) {
                                game.closeMenu();
                                return;
                            }
                            if (game.cardB.contains(x, y)) {
                                quitToMenu();
                                return;
                            }
                            if (game.bounds.contains(x, y)) {
                                game.closeMenu();
                                return;
                            }
                            return;
                        }
                        // Level-up panel: its OK label adds the bonus score, then finishes the run
                        // or starts the next round.
                        if (game.levelPanelShown) {
                            if (game.levelPanel.label.contains(x, y)) {
                                addBonusScore();
                                if (game.endAfterBonus) {
                                    game.showFinish();
                                    return;
                                }
                                game.nextRound();
                                return;
                            }
                            return;
                        }
                        if (game.completeActive) {
                            if (game.gameOverPopup.panelLabel.contains(x, y)) {
                                game.nextRound();
                                return;
                            }
                            return;
                        }
                        // Result panels: the main button restarts; the close or footer button
                        // stops the song and returns to the main menu in both modes.
                        if (game.resultPanelShown) {
                            if (SongLoader.loaded) {
                                if (game.rankPanel.titleLabel.contains(x, y)) {
                                    resultShown = false;
                                    game.restart();
                                    return;
                                }
                                if (game.rankPanel.closeLabel.contains(x, y)) {
                                    SongLoader.stopSound();
                                    resultShown = false;
                                    changeState(STATE_OPTIONS);
                                    game.ready = false;
                                    startMusic(0);
                                    return;
                                }
                            } else {
                                if (game.resultPopup.panelLabel.contains(x, y)) {
                                    resultShown = false;
                                    game.restart();
                                    return;
                                }
                                if (game.resultPopup.footer.contains(x, y)) {
                                    SongLoader.stopSound();
                                    resultShown = false;
                                    changeState(STATE_OPTIONS);
                                    game.ready = false;
                                    startMusic(0);
                                    return;
                                }
                            }
                            return;
                        }
                        // While lanes move, the first lane with a positive takeResult adds it to
                        // the scene's score wherever the finger lifts, and finishing is cleared.
                        if (game.needsRedraw) {
                            int released;
                            if ((released = game.laneA.takeResult()) > 0) {
                                game.score += released;
                            } else if ((released = game.laneB.takeResult()) > 0) {
                                game.score += released;
                            } else if ((released = game.laneC.takeResult()) > 0) {
                                game.score += released;
                            }
                            game.finishing = false;
                        }
                    }
                    return;
                }
                break;
                
            case STATE_HELP:
                if (helpScreen != null) {
                    BonusPanelSlot help = helpScreen;
                    if (help.ready && help.active) {
                        if (help.backButton.contains(x, y)) {
                            changeState(STATE_SETTINGS);
                            help.ready = false;
                            return;
                        }
                        // Any other release ends the help text's drag.
                        help.textView.release();
                    }
                    return;
                }
                break;
                
            case STATE_CREDITS:
                if (creditsScreen != null) {
                    HudPanel credits = creditsScreen;
                    if (credits.backButton.contains(x, y)) {
                        changeState(STATE_SETTINGS);
                        credits.ready = false;
                    }
                }
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Switches state: initState builds or reactivates the new panel before the old one is torn
     * down, and the teardown is chosen by the state being left.
     */
    public static void changeState(int state) {
        previousState = currentState;
        currentState = state;
        initState();
        
        switch (previousState) {
            case STATE_SPLASH:
                if (splashScreen != null) {
                    splashScreen.active = false;
                    splashScreen = null;
                }
                break;
                
            case STATE_LANGUAGE:
                if (languageScreen != null) {
                    languageScreen.active = false;
                    languageScreen = null;
                    // Leaving the language screen drops it, requests garbage collection and builds
                    // the pause menu with the texts that were just loaded.
                    System.gc();
                    
                    titleText = "PIANO HERO";
                    // Two buttons centred as a block: with 40 px buttons and padding 30 the
                    // spacing is 7 and startY is centerY - 43, so at centerY 160 the button tops
                    // are 117 and 164.
                    int buttonHeight = Assets.sprites[0x01].getHeight();
                    int buttonWidth = GameScreen.screenWidth - Layout.marginXL;
                    int spacing = Layout.padding >> 2;
                    int startY = Layout.centerY - 
                        ((buttonHeight << 1) + spacing >> 1);
                    
                    resumeOption = new TextLabel(Layout.centerX, 0,
                        buttonWidth, buttonHeight);
                    resumeOption.setText(Texts.labelStart,
                        Assets.fonts[0x01]);
                    resumeOption.setTop(startY);
                    resumeOption.position.x = Layout.centerX;
                    
                    exitOption = new TextLabel(Layout.centerX, 0,
                        buttonWidth, buttonHeight);
                    exitOption.setText(Texts.labelExit,
                        Assets.fonts[0x01]);
                    exitOption.setTop(startY + buttonHeight + spacing);
                    exitOption.position.x = Layout.centerX;
                    
                    // The grid is built from the buttons' position points, one column by two rows,
                    // starting on resume.
                    pauseMenu = new SelectionGrid(new Point[] {
                        resumeOption.position,
                        exitOption.position
                    });
                    pauseMenu.setSize(1, 2);
                    selectedOption = new Point(0, 0);
                    selectedOption = pauseMenu.selectFirst(0);
                }
                break;
                
            case STATE_LOADING:
                break;
                
            // optionsScreen survives leaving: only its slide flags and active are cleared.
            case STATE_OPTIONS:
                if (optionsScreen != null) {
                    optionsScreen.slidingUp = false;
                    optionsScreen.slidingDown = false;
                    optionsScreen.active = false;
                }
                break;
                
            // Leaving the song list discards it, so its scroll position and selection start over
            // on the next visit.
            case STATE_SONGS:
                if (songListScreen != null) {
                    songListScreen.active = false;
                    songListScreen = null;
                }
                break;
                
            case STATE_ABOUT:
                if (aboutScreen != null) {
                    aboutScreen.active = false;
                    aboutScreen = null;
                }
                break;
                
            case STATE_SETTINGS:
                if (settingsScreen != null) {
                    settingsScreen.active = false;
                    settingsScreen = null;
                    System.gc();
                }
                break;
                
            case STATE_GAME:
                if (gameplayScreen != null) {
                    gameplayScreen.active = false;
                    gameplayScreen = null;
                }
                break;
                
            case STATE_HELP:
                if (helpScreen != null) {
                    helpScreen.active = false;
                    helpScreen = null;
                }
                break;
                
            case STATE_CREDITS:
                if (creditsScreen != null) {
                    creditsScreen.active = false;
                    creditsScreen = null;
                }
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Like changeState but without tearing down the panel being left; only the main menu's touch
     * path uses it.
     */
    private static void setStateRaw(int state) {
        previousState = currentState;
        currentState = state;
        initState();
    }
    
    /**
     * For the current state, creates the panel if missing, lays it out once while its ready flag
     * is false, then marks it active; panels recreated after teardown therefore pick up the
     * current texts and best score.
     */
    static void initState() {
        switch (currentState) {
            case STATE_SPLASH:
                if (splashScreen == null) {
                    splashScreen = new Settings();
                }
                
                if (splashScreen != null) {
                    if (!splashScreen.ready) {
                        splashScreen.ready = true;
                    }
                    splashScreen.active = true;
                }
                break;
                
            case STATE_LANGUAGE:
                if (languageScreen == null) {
                    languageScreen = new MenuAssets();
                }
                
                if (languageScreen != null) {
                    if (!languageScreen.ready) {
                        MenuAssets menu = languageScreen;
                        menu.background = Assets.images[0x03];
                        menu.logoSprite = Assets.sprites[0x02];
                        menu.titleSprite = Assets.sprites[0x0D];
                        menu.arrowSprite = Assets.sprites[0x0B];
                        menu.flagSprite = Assets.sprites[0x06];
                        menu.font = Assets.fonts[0x01];
                        menu.languageName = "LANGUAGES";
                        
                        // Six buttons stacked as a centred block: with 40 px buttons and spacing 7
                        // the block is 275 px, so startY is centerY - 137 and each following top
                        // is 47 px lower.
                        int buttonHeight = 
                            menu.logoSprite.getHeight();
                        int buttonWidth = 
                            GameScreen.screenWidth - Layout.marginXL;
                        int spacing = Layout.padding >> 2;
                        int startY = Layout.centerY - 
                            (buttonHeight * 6 + spacing * 5 >> 1);
                        
                        // Button labels are fixed language names listed in LANGUAGE_CODES order.
                        menu.languageTitle = new TextLabel(Layout.centerX,
                            0, buttonWidth, buttonHeight);
                        menu.languageTitle.setText("ENGLISH", menu.font);
                        menu.languageTitle.setTop(startY);
                        menu.languageTitle.position.x = Layout.centerX;
                        
                        menu.languageStart = new TextLabel(Layout.centerX,
                            0, buttonWidth, buttonHeight);
                        menu.languageStart.setText("DEUTSCH", menu.font);
                        menu.languageStart.setTop(
                            startY + buttonHeight + spacing);
                        menu.languageStart.position.x = Layout.centerX;
                        
                        menu.languageOptions = new TextLabel(Layout.centerX,
                            0, buttonWidth, buttonHeight);
                        menu.languageOptions.setText("FRENCH", menu.font);
                        menu.languageOptions.setTop(
                            startY + (buttonHeight << 1) + (spacing << 1));
                        menu.languageOptions.position.x = Layout.centerX;
                        
                        menu.languageHelp = new TextLabel(Layout.centerX,
                            0, buttonWidth, buttonHeight);
                        menu.languageHelp.setText("SPANISH", menu.font);
                        menu.languageHelp.setTop(
                            startY + buttonHeight * 3 + spacing * 3);
                        menu.languageHelp.position.x = Layout.centerX;
                        
                        menu.languageEnglish = new TextLabel(Layout.centerX,
                            0, buttonWidth, buttonHeight);
                        menu.languageEnglish.setText("BRASIL", menu.font);
                        menu.languageEnglish.setTop(
                            startY + (buttonHeight << 2) + (spacing << 2));
                        menu.languageEnglish.position.x = Layout.centerX;
                        
                        menu.languageGerman = new TextLabel(Layout.centerX,
                            0, buttonWidth, buttonHeight);
                        menu.languageGerman.setText("ITALY", menu.font);
                        menu.languageGerman.setTop(
                            startY + buttonHeight * 5 + spacing * 5);
                        menu.languageGerman.position.x = Layout.centerX;
                        
                        menu.textBox = new SelectionGrid(new Point[] {
                            menu.languageTitle.position,
                            menu.languageStart.position,
                            menu.languageOptions.position,
                            menu.languageHelp.position,
                            menu.languageEnglish.position,
                            menu.languageGerman.position
                        });
                        // One column by six rows, starting on the first language.
                        menu.textBox.setSize(1, 6);
                        menu.textBox.selectFirst(0);
                        menu.ready = true;
                    }
                    languageScreen.active = true;
                }
                break;
                
            case STATE_LOADING:
                break;
                
            case STATE_OPTIONS:
                if (optionsScreen == null) {
                    optionsScreen = new TimerPanel();
                }
                
                if (optionsScreen != null) {
                    if (!optionsScreen.ready) {
                        TimerPanel options = optionsScreen;
                        options.background = Assets.images[0x03];
                        options.icon = Assets.images[0x16];
                        options.ground = Assets.sprites[0x09];
                        options.hangar = Assets.sprites[0x0A];
                        options.rightSprite = Assets.sprites[0x0B];
                        options.clockSprite = Assets.sprites[0x14];
                        
                        // The logo image starts at the top (alignTopCenter) and paint slides it
                        // towards the centre on each entry.
                        options.clock = new CenteredImage(Layout.centerX,
                            Layout.centerY, options.icon);
                        options.clock.alignTopCenter();
                        options.startCountdown();
                        
                        // leftX and rightX are one and two thirds of the width, 80 and 160 on a
                        // 240 px screen; the button centres go at 40, 120 and 200 px, their
                        // bottoms half a ground height above the screen bottom.
                        options.leftX = GameScreen.screenWidth / 3;
                        options.rightX = GameScreen.screenWidth / 3 << 1;
                        
                        options.firstButton = new TextLabel(0, 0,
                            options.clockSprite.getWidth(),
                            options.clockSprite.getHeight());
                        options.firstButton.position.x = options.leftX >> 1;
                        options.firstButton.setBottom(
                            GameScreen.screenHeight - 
                            (options.ground.getHeight() >> 1));
                        
                        options.secondButton = new TextLabel(0, 0,
                            options.clockSprite.getWidth(),
                            options.clockSprite.getHeight());
                        options.secondButton.position.x = Layout.centerX;
                        options.secondButton.setBottom(
                            GameScreen.screenHeight - 
                            (options.ground.getHeight() >> 1));
                        
                        // The initial y is replaced by setBottom below.
                        options.thirdButton = new TextLabel(0, 50,
                            options.clockSprite.getWidth(),
                            options.clockSprite.getHeight());
                        options.thirdButton.position.x =
                            Layout.centerX + options.leftX;
                        options.thirdButton.setBottom(
                            GameScreen.screenHeight - 
                            (options.ground.getHeight() >> 1));
                        
                        options.menuGrid = new SelectionGrid(new Point[] {
                            options.firstButton.position,
                            options.secondButton.position,
                            options.thirdButton.position
                        });
                        // Three columns by one row, for left and right movement.
                        options.menuGrid.setSize(3, 1);
                        options.selected = options.menuGrid.selectFirst(0);
                        // The slide moves a tenth of the screen height per paint.
                        options.slideStep = GameScreen.screenHeight / 10;
                        options.ready = true;
                    }
                    
                    // Every entry restarts the slide-in from the top, even when the layout is
                    // reused.
                    TimerPanel options = optionsScreen;
                    options.active = true;
                    options.slidingUp = true;
                    options.slidingDown = false;
                    options.clock.alignTopCenter();
                    options.startCountdown();
                }
                break;
                
            case STATE_SONGS:
                if (songListScreen == null) {
                    songListScreen = new SongMenu();
                }
                
                if (songListScreen != null) {
                    if (!songListScreen.ready) {
                        SongMenu screen = songListScreen;
                        screen.background = Assets.images[0x03];
                        screen.arrow = Assets.sprites[0x0D];
                        screen.marker = Assets.sprites[0x09];
                        screen.coinIcon = Assets.sprites[0x06];
                        screen.scoreFont = Assets.fonts[0x01];
                        screen.labelFont = Assets.fonts[0x00];
                        
                        screen.backLabel = new TextLabel(0, 0,
                            Assets.sprites[0x05].getWidth(),
                            Assets.sprites[0x05].getHeight());
                        screen.backLabel.setRight(GameScreen.screenWidth);
                        screen.backLabel.setBottom(GameScreen.screenHeight);
                        
                        // Twenty rows, one per song slot from 1 to 20; row i shows slot i + 1.
                        screen.levels = new ScoreRow[20];
                        int startY = screen.arrow.getHeight();
                        // Row height: two font lines, the height of image 0x15 and half of the
                        // button sprite height rounded up.
                        int rowHeight = (screen.scoreFont.height() << 1)
                            + Assets.images[0x15].getHeight()
                            + Assets.sprites[0x02].getHeight()
                            - Assets.sprites[0x02].getHeight() / 2;
                        
                        for (int i = 0; i < screen.levels.length; i++) {
                            screen.levels[i] = new ScoreRow(Layout.centerX,
                                startY, Layout.margin, rowHeight, Layout.margin);
                            ScoreRow level = screen.levels[i];
                            
                            char[] data;
                            String name;
                            
                            // Slot numbers map to GameSettings fields, slots 4, 8, 11, 15 and 19
                            // using the levelGate fields; storeSongDefinition uses the same
                            // mapping, so both switches have to be changed together.
                            switch (i + 1) {
                                case 1:
                                    data = GameSettings.songRecord1
                                        .toCharArray();
                                    name = "LITTLE STAR";
                                    break;
                                case 2:
                                    data = GameSettings.songRecord2
                                        .toCharArray();
                                    name = "CANON";
                                    break;
                                case 3:
                                    data = GameSettings.songRecord3
                                        .toCharArray();
                                    name = "JASMINE";
                                    break;
                                case 4:
                                    data = GameSettings.levelGate1
                                        .toCharArray();
                                    name = "MOMENTS MUSICAUX";
                                    break;
                                case 5:
                                    data = GameSettings.songRecord4
                                        .toCharArray();
                                    name = "NOCTURNE OP. 9";
                                    break;
                                case 6:
                                    data = GameSettings.songRecord5
                                        .toCharArray();
                                    name = "BLUESTONE ALLEY";
                                    break;
                                case 7:
                                    data = GameSettings.songRecord6
                                        .toCharArray();
                                    name = "WALTZ IN A MINOR";
                                    break;
                                case 8:
                                    data = GameSettings.levelGate2
                                        .toCharArray();
                                    name = "POR UNA CABEZA";
                                    break;
                                case 9:
                                    data = GameSettings.songRecord7
                                        .toCharArray();
                                    name = "KOROBEINIKI";
                                    break;
                                case 10:
                                    data = GameSettings.songRecord8
                                        .toCharArray();
                                    name = "DANCE OF FAIRY";
                                    break;
                                case 11:
                                    data = GameSettings.levelGate3
                                        .toCharArray();
                                    name = "TURKISH MARCH";
                                    break;
                                case 12:
                                    data = GameSettings.songRecord9
                                        .toCharArray();
                                    name = "PRELUDE IN C";
                                    break;
                                case 13:
                                    data = GameSettings.songRecord10
                                        .toCharArray();
                                    name = "CANCAN";
                                    break;
                                case 14:
                                    data = GameSettings.songRecord11
                                        .toCharArray();
                                    name = "SONATA IN C";
                                    break;
                                case 15:
                                    data = GameSettings.levelGate4
                                        .toCharArray();
                                    name = "SYMPHONY NO. 40";
                                    break;
                                case 16:
                                    data = GameSettings.songRecord12
                                        .toCharArray();
                                    name = "GYPSY RONDO";
                                    break;
                                case 17:
                                    data = GameSettings.songRecord13
                                        .toCharArray();
                                    name = "HUNGARIAN DANCE";
                                    break;
                                case 18:
                                    data = GameSettings.songRecord14
                                        .toCharArray();
                                    name = "THE ENTERTAINER";
                                    break;
                                case 19:
                                    data = GameSettings.levelGate5
                                        .toCharArray();
                                    name = "SANTA LUCIA";
                                    break;
                                case 20:
                                    data = GameSettings.songRecord15
                                        .toCharArray();
                                    name = "AMERICAN PATROL";
                                    break;
                                default:
                                    data = new char[] {'N', 'N'};
                                    name = "NIC";
                                    break;
                            }
                            
                            // -1 marks a field that is missing; progress defaults to 0.
                            int score = -1;
                            int lives = -1;
                            int stars = -1;
                            int progress = 0;
                            int difficulty = -1;
                            
                            String temp = "";
                            int part = 0;
                            
                            // Record format: "cost,count,value,reward,weight," ("N"/"B" mark special values)
                            for (int j = 0; j < data.length; j++) {
                                // Fields end in commas. Each comma makes part odd, the matching
                                // branch parses the collected text and bumps part to the next even
                                // value, so field 1 is read at part 1, field 2 at 3, and so on up
                                // to field 5 at 9.
                                if (data[j] == ',') {
                                    part++;
                                } else {
                                    temp += data[j];
                                }
                                
                                if (part == 1) {
                                    // First field: "N" gives -2 and "B" gives -1, the codes
                                    // storeSongDefinition writes; a second field of "N" leaves -1.
                                    // "B,N,2,40,1," therefore reads as -1, -1, 2, 40, 1.
                                    if (temp.equals("N")) {
                                        score = -2;
                                    } else if (temp.equals("B")) {
                                        score = -1;
                                    } else {
                                        score = Integer.parseInt(temp);
                                    }
                                    part++;
                                    temp = "";
                                } else if (part == 3) {
                                    if (!temp.equals("N")) {
                                        lives = Integer.parseInt(temp);
                                    }
                                    part++;
                                    temp = "";
                                } else if (part == 5) {
                                    stars = Integer.parseInt(temp);
                                    part++;
                                    temp = "";
                                } else if (part == 7) {
                                    progress = Integer.parseInt(temp);
                                    part++;
                                    temp = "";
                                } else if (part == 9) {
                                    difficulty = Integer.parseInt(temp);
                                    temp = "";
                                }
                            }
                            
                            // The five parsed fields are passed in record order with the name and
                            // the slot number.
                            level.fill(new ItemInfo(name, score, lives,
                                stars, progress, difficulty), i + 1);
                            
                            // Rows stack under the header strip with half the padding between
                            // them: row i's top is the strip height plus i x (row height + padding
                            // / 2), and its point is the row's vertical centre.
                            int rowTop = screen.arrow.getHeight() +
                                screen.levels[i].height * i +
                                (Layout.padding >> 1) * i;
                            level.point.y = rowTop + (level.height >> 1);
                            
                            screen.levels[i].setBaseline(
                                screen.levels[i].point.y +
                                (Layout.padding >> 1));
                        }
                        
                        ScoreRow first;
                        // The scroll area starts at the first row's left edge 10 px below the
                        // header strip, is one row wide, and is as tall as the screen less two and
                        // a third footer heights.
                        screen.list = new ScrollList(
                            (first = screen.levels[0]).point.x -
                            (first.width >> 1),
                            screen.arrow.getHeight() + 10,
                            screen.levels[0].width,
                            GameScreen.screenHeight -
                            (screen.marker.getHeight() << 1) -
                            screen.marker.getHeight() / 3,
                            screen.levels.length);
                        
                        screen.list.start();
                        screen.selector = new SelectionGrid(
                            screen.levels.length);
                            
                        // Each row is registered with its centre and its pitch; itemHeight is set
                        // to the same pitch so keyboard scrolling moves exactly one row.
                        for (int i = 0; i < screen.levels.length; i++) {
                            screen.list.addItem(
                                screen.levels[i].point.y,
                                screen.levels[i].height + (Layout.padding >> 1),
                                screen.levels[0].height);
                            screen.selector.add(screen.levels[i].point);
                        }
                        
                        screen.list.itemHeight =
                            screen.levels[0].height + (Layout.padding >> 1);
                        screen.selector.setSize(1, screen.levels.length);
                        screen.selector.selectFirst(0);
                        
                        // paint recomputes the visible window from the selection every frame,
                        // replacing these values.
                        screen.scrollTop = 0;
                        screen.scrollCount = 20;
                        
                        screen.popup = new ParticleEmitter(
                            Assets.images[0x15]);
                        screen.selectedIndex = -1;
                        screen.touchPoint = new Point(-1, -1);
                        screen.ready = true;
                    }
                    
                    // Each entry resets the window and clears any leftover selectedIndex, which
                    // paint would otherwise act on by starting gameplay.
                    SongMenu screen = songListScreen;
                    screen.active = true;
                    screen.scrollTop = 0;
                    screen.scrollCount = 20;
                    screen.selectedIndex = -1;
                }
                break;
                
            case STATE_ABOUT:
                if (aboutScreen == null) {
                    aboutScreen = new BonusPanel();
                }
                
                if (aboutScreen != null) {
                    if (!aboutScreen.ready) {
                        BonusPanel about = aboutScreen;
                        about.background = Assets.images[0x03];
                        about.icon = Assets.images[0x17];
                        about.buttonSprite = Assets.sprites[0x01];
                        about.titleSprite = Assets.sprites[0x0D];
                        about.footer = Assets.sprites[0x0A];
                        about.font = Assets.fonts[0x01];
                        about.smallFont = Assets.fonts[0x00];
                        about.bigFont = Assets.fonts[0x02];
                        
                        about.backButton = new TextLabel(0, 0,
                            Assets.sprites[0x05].getWidth(),
                            Assets.sprites[0x05].getHeight());
                        about.backButton.setRight(GameScreen.screenWidth);
                        about.backButton.setBottom(GameScreen.screenHeight);
                        
                        // Panel side is the smaller of the height left after three header heights
                        // and the width less margin, where help and credits use marginLarge.
                        int size;
                        if ((size = GameScreen.screenHeight -
                            about.titleSprite.getHeight() * 3)
                            >= GameScreen.screenWidth - Layout.margin) {
                            size = GameScreen.screenWidth - Layout.margin;
                        }
                        
                        about.panel = new Bounds(
                            Layout.centerX, Layout.centerY,
                            size, size);
                        
                        about.iconImage = new CenteredImage(
                            about.panel.centerX,
                            about.panel.top() +
                            about.icon.getHeight() / 3,
                            about.icon);
                        
                        // The play button is half the panel wide and hangs an eighth of its height
                        // past the panel bottom.
                        about.playButton = new TextLabel(
                            about.panel.centerX, 0,
                            size >> 1,
                            about.buttonSprite.getHeight());
                        about.playButton.setBottom(about.panel.bottom() +
                            (about.playButton.height >> 3));
                        about.playButton.setText(Texts.labelPlay,
                            about.smallFont);
                        
                        about.bestLabel = new TextLabel2(
                            about.panel.centerX,
                            about.iconImage.getBottomEdge() +
                            about.font.height());
                        about.bestLabel.setText(Texts.labelBest,
                            about.font, 3);
                        
                        about.hintLabel = new TextLabel2(
                            about.panel.centerX,
                            about.playButton.position.y -
                            about.playButton.height);
                        about.hintLabel.setText(Texts.labelResultHint,
                            about.smallFont, 3);
                        
                        // The best value sits halfway between the best label and the hint above
                        // the button, showing scoreTable.text as it stands when the card is built.
                        int gap = (about.hintLabel.position.y -
                            about.bestLabel.position.y) / 2;
                        about.valueLabel = new TextLabel2(
                            about.panel.centerX,
                            about.bestLabel.position.y + gap);
                        about.valueLabel.setText(scoreTable.text,
                            about.bigFont, 3);
                        about.ready = true;
                    }
                    aboutScreen.active = true;
                }
                break;
                
            case STATE_SETTINGS:
                if (settingsScreen == null) {
                    settingsScreen = new OptionsAssets();
                }
                
                if (settingsScreen != null) {
                    if (!settingsScreen.ready) {
                        OptionsAssets settings = settingsScreen;
                        settings.background = Assets.images[0x03];
                        settings.firstSprite = Assets.sprites[0x02];
                        settings.secondSprite = Assets.sprites[0x0B];
                        settings.thirdSprite = Assets.sprites[0x06];
                        settings.font = Assets.fonts[0x01];
                        
                        int buttonHeight = 
                            settings.firstSprite.getHeight();
                        int buttonWidth = 
                            GameScreen.screenWidth - Layout.marginXL;
                        int spacing = Layout.padding >> 2;
                        // Four buttons as a centred block: startY = centerY - (4h + 3 x spacing) /
                        // 2, for example 160 - 90 = 70 with 40 px buttons and spacing 7.
                        int startY = Layout.centerY - 
                            ((buttonHeight << 2) + spacing * 3 >> 1);
                        
                        settings.soundButton = new TextLabel(
                            Layout.centerX, 0, buttonWidth, buttonHeight);
                        settings.soundButton.setText(Texts.soundOn,
                            settings.font);
                        settings.soundButton.setTop(startY);
                        settings.soundButton.position.x = Layout.centerX;
                        
                        // The sound button label mirrors the current setting when the screen is
                        // built.
                        if (GameSettings.soundEnabled) {
                            settings.soundButton.setText(Texts.soundOn);
                        } else {
                            settings.soundButton.setText(Texts.soundOff);
                        }
                        
                        settings.musicButton = new TextLabel(
                            Layout.centerX, 0, buttonWidth, buttonHeight);
                        settings.musicButton.setText(Texts.labelCredits,
                            settings.font);
                        settings.musicButton.setTop(
                            startY + buttonHeight + spacing);
                        settings.musicButton.position.x = Layout.centerX;
                        
                        settings.languageButton = new TextLabel(
                            Layout.centerX, 0, buttonWidth, buttonHeight);
                        settings.languageButton.setText(Texts.labelOptions,
                            settings.font);
                        settings.languageButton.setTop(
                            startY + (buttonHeight << 1) + (spacing << 1));
                        settings.languageButton.position.x = Layout.centerX;
                        
                        settings.resetButton = new TextLabel(
                            Layout.centerX, 0, buttonWidth, buttonHeight);
                        settings.resetButton.setText(Texts.labelExit,
                            settings.font);
                        settings.resetButton.setTop(
                            startY + buttonHeight * 3 + spacing * 3);
                        settings.resetButton.position.x = Layout.centerX;
                        
                        settings.backButton = new TextLabel(0, 0,
                            Assets.sprites[0x05].getWidth(),
                            Assets.sprites[0x05].getHeight());
                        settings.backButton.setRight(GameScreen.screenWidth);
                        settings.backButton.setBottom(GameScreen.screenHeight);
                        
                        settings.panel = new SelectionGrid(new Point[] {
                            settings.soundButton.position,
                            settings.musicButton.position,
                            settings.languageButton.position,
                            settings.resetButton.position
                        });
                        settings.panel.setSize(1, 4);
                        settings.origin = settings.panel.selectFirst(0);
                        settings.ready = true;
                    }
                    
                    settingsScreen.active = true;
                }
                break;
                
            // Building the scene picks its assets, lays out the three lanes and the start tile,
            // and resets every phase flag; entering again with a ready scene only stops any song
            // and activates it.
            case STATE_GAME:
                if (gameplayScreen == null) {
                    gameplayScreen = new GameScene();
                }
                
                if (gameplayScreen != null) {
                    if (!gameplayScreen.ready) {
                        GameScene game = gameplayScreen;
                        game.bannerImage = Assets.images[0x03];
                        game.font = Assets.fonts[0];
                        game.iconFont = Assets.fonts[1];
                        game.tileImage = Assets.images[0x10];
                        game.playerSprite = Assets.sprites[0x16];
                        
                        game.bounds = new Label(0, 0,
                            Assets.sprites[0x05].getWidth(),
                            Assets.sprites[0x05].getHeight());
                        game.bounds.setRight(GameScreen.screenWidth);
                        game.bounds.setBottom(GameScreen.screenHeight);
                        
                        // Lanes split the screen in thirds unless three tiles are narrower than
                        // the screen; then each lane is one tile wide and the group is centred
                        // with laneOffset, so 70 px tiles on 240 px give an offset of 15.
                        game.laneWidth = GameScreen.screenWidth / 3;
                        
                        // Narrow the lanes to the tile width when three tiles fit on screen
                        int totalWidth;
                        if ((totalWidth = game.tileImage.getWidth() * 3) < GameScreen.screenWidth) {
                            game.laneOffset = 
                                (GameScreen.screenWidth - totalWidth) / 2;
                            game.laneWidth = game.tileImage.getWidth();
                        }
                        
                        // Each lane starts at its column's left edge and takes its sequence from a
                        // different SongLoader.levels array.
                        game.laneA = new ItemRow(0 + game.laneOffset);
                        game.laneA.setValues(SongLoader.levels.xs);
                        
                        game.laneB = new ItemRow(
                            game.laneWidth + game.laneOffset);
                        game.laneB.setValues(SongLoader.levels.ys);
                        
                        game.laneC = new ItemRow(
                            (game.laneWidth << 1) + game.laneOffset);
                        game.laneC.setValues(SongLoader.levels.ids);
                        
                        game.startButton = new Label(0, 0,
                            game.tileImage.getWidth(),
                            game.tileImage.getHeight());
                        // The start tile sits just below lane A's first cell, in a column chosen
                        // by Rng.randomUpTo(3); its left edge is the column times the tile width
                        // plus laneOffset.
                        game.startButton.setTop(game.laneA.cells[0].getBottom());
                        
                        int randomLane = Rng.randomUpTo(3);
                        game.startButton.setLeft(
                            randomLane * game.tileImage.getWidth() +
                            game.laneOffset);
                        
                        // The marker starts at the start tile's left edge 10 px below its top; the
                        // ghost waits off-screen at (-100, -100) until paint finds a tie.
                        game.playerPos = new Point(
                            game.startButton.getLeft(),
                            game.startButton.getTop() + 10);
                        
                        game.ghostPos = new Point(-100, -100);
                        game.markerPos = new Point(
                            game.startButton.getLeft(),
                            game.startButton.getTop());
                        
                        game.fadeImage = Assets.images[0x1A];
                        game.fadeLabel = new Label(0, 0,
                            game.fadeImage.getWidth(),
                            game.fadeImage.getHeight());
                        // The pause button sits in the bottom-right, one font height above the
                        // bottom and 10 px in from the right edge.
                        game.fadeLabel.setBottom(
                            GameScreen.screenHeight - 
                            game.iconFont.height());
                        game.fadeLabel.setRight(
                            GameScreen.screenWidth - 10);
                        
                        game.menuOpen = false;
                        game.waitingAnim = false;
                        
                        game.scoreBar = new ImageBar(Layout.centerX, 0,
                            Assets.images[0x15]);
                        CenteredImage header = game.scoreBar;
                        int halfFont = game.font.height() >> 1;
                        // The score bar is centred half a font height plus half its own height
                        // below the top.
                        header.position.y = halfFont + (header.height >> 1);
                        
                        game.titleOffset = game.font.height() >> 1;
                        game.titleBar = new TextBox(Layout.centerX,
                            game.scoreBar.position.y);
                        game.titleBar.setText("" + game.score, 
                            game.font, 3);
                        
                        game.starIcon = new SpriteItem(Layout.centerX,
                            0 - Assets.sprites[0x13].getHeight(),
                            Assets.sprites[0x13], 0);
                        
                        // Star state starts empty with starMode on; bonusTotal, a third of
                        // roundDuration, is both the spacing of the star thresholds and the first
                        // threshold.
                        game.starShown = 0;
                        game.finalReached = false;
                        game.endAfterBonus = false;
                        game.starMode = true;
                        game.combo = 0;
                        game.titleWidth = 0;
                        game.bonusTotal =
                            (int)game.roundDuration / 3;
                        game.bonusElapsed = game.bonusTotal;
                        
                        // Challenge mode moves tiles a fixed 1/40 of the screen height per update
                        // (8 px at 320 px) and measures the result with the timer.
                        if (SongLoader.loaded) {
                            game.speed =
                                GameScreen.screenHeight / 40;
                            game.timer = new Counter(3, 0, 0.0F);
                            game.setSpeed(game.speed);
                        }
                        
                        game.score = 0;
                        game.timeLeft = 0;
                        game.needsRedraw = false;
                        game.ready = true;
                        game.paused = false;
                        game.scrollOffset = 0;
                        game.countdownTimer = 30;
                        game.gameOver = false;
                        game.resultPanelShown = false;
                        game.levelPanelShown = false;
                        game.tileImage.getHeight();
                        game.resultShown = false;
                        game.bonusDone = false;
                    }
                    
                    GameScene game = gameplayScreen;
                    // Any song still playing is stopped whenever gameplay is entered.
                    SongLoader.stopSound();
                    game.active = true;
                }
                break;
                
            case STATE_HELP:
                if (helpScreen == null) {
                    helpScreen = new BonusPanelSlot();
                }
                
                if (helpScreen != null) {
                    if (!helpScreen.ready) {
                        BonusPanelSlot help = helpScreen;
                        help.background = Assets.images[0x03];
                        help.footerSprite = Assets.sprites[0x0C];
                        help.flagSprite = Assets.sprites[0x06];
                        help.font = Assets.fonts[0x00];
                        
                        help.backButton = new TextLabel(0, 0,
                            Assets.sprites[0x05].getWidth(),
                            Assets.sprites[0x05].getHeight());
                        help.backButton.setRight(GameScreen.screenWidth);
                        help.backButton.setBottom(GameScreen.screenHeight);
                        
                        // The same square sizing as the rank panel: the smaller of the height left
                        // after three header heights and the width less marginLarge.
                        int size;
                        if ((size = GameScreen.screenHeight -
                            Assets.sprites[0x0D].getHeight() * 3)
                            >= GameScreen.screenWidth - Layout.marginLarge) {
                            size = GameScreen.screenWidth - Layout.marginLarge;
                        }
                        
                        help.panel = new Bounds(
                            Layout.centerX, Layout.centerY,
                            size, size);
                        
                        // The text area is the panel less a margin across and a padding down.
                        help.textView = new ScrollableText(
                            help.panel.centerX,
                            help.panel.centerY,
                            help.panel.width - Layout.margin,
                            help.panel.height - Layout.padding);
                        
                        help.textView.init();
                        help.textView.setText(Texts.helpText,
                            help.font, 10);
                        
                        // Text colour for the help view, passed to its paint call each frame.
                        help.textColor = new Color(0, 121, 187);
                        help.ready = true;
                    }
                    helpScreen.active = true;
                }
                break;
                
            case STATE_CREDITS:
                if (creditsScreen == null) {
                    creditsScreen = new HudPanel();
                }
                
                if (creditsScreen != null) {
                    if (!creditsScreen.ready) {
                        HudPanel credits = creditsScreen;
                        credits.background = Assets.images[0x03];
                        credits.footerSprite = Assets.sprites[0x0C];
                        credits.font = Assets.fonts[0x00];
                        
                        credits.backButton = new TextLabel(0, 0,
                            Assets.sprites[0x05].getWidth(),
                            Assets.sprites[0x05].getHeight());
                        credits.backButton.setRight(GameScreen.screenWidth);
                        credits.backButton.setBottom(GameScreen.screenHeight);
                        
                        int size;
                        if ((size = GameScreen.screenHeight -
                            Assets.sprites[0x0D].getHeight() * 3)
                            >= GameScreen.screenWidth - Layout.marginLarge) {
                            size = GameScreen.screenWidth - Layout.marginLarge;
                        }
                        
                        credits.panel = new Bounds(
                            Layout.centerX, Layout.centerY,
                            size, size);
                        
                        // The credits text sits near the panel bottom, a sixteenth of its height
                        // up, and the title goes one text height above it.
                        credits.textLabel = new TextLabel2(
                            credits.panel.centerX,
                            credits.panel.bottom() -
                            (credits.panel.height >> 4));
                        credits.textLabel.setText(
                            Texts.creditsText, credits.font, 33);
                        
                        credits.titleLabel = new TextLabel2(
                            credits.panel.centerX,
                            credits.textLabel.position.y -
                            credits.textLabel.height);
                        credits.titleLabel.setText(
                            "PIANO HERO", credits.font, 33);
                        credits.ready = true;
                    }
                    creditsScreen.active = true;
                }
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Lays out the three counter groups right of the progress bar from their current text widths:
     * the level group after the bar, the done group flush right, the speed group centred between
     * them. paintHud calls it on every draw, so positions follow the numbers' widths.
     */
    private void layoutScoreDisplay(int songLevel, int levelNum, int songNum) {
        levelLabel.setText(String.valueOf(songLevel), textFont, 6);
        speedLabel.setText(String.valueOf(levelNum), textFont, 6);
        doneLabel.setText(String.valueOf(songNum), textFont, 6);
        
        levelBox.position.x = printCoords.x + maxProgressX + moveSpace;
        levelLabel.position.x = levelBox.right() + moveSpace2;
        
        // The done button's centre leaves room for its label and both spacings at the right: at
        // 240 px wide with a 20 px label, a 30 px button and spacings of 4 and 2 px, its centre is
        // 184, its left edge 169 and the label starts at 216.
        doneButton.setCenterX(GameScreen.screenWidth -
            doneLabel.width - doneButton.width -
            moveSpace2 - moveSpace);
        
        doneLabel.position.x = GameScreen.screenWidth -
            doneLabel.width - moveSpace;
        
        // Center the speed box between the level label and the done button
        CenteredImage done;
        // The shift applies to the sum, giving the midpoint of the level label's width and the
        // done button's left edge, e.g. (20 + 169) >> 1 = 94; the speed box is then moved left by
        // half of its group's width.
        int centerGapX = levelLabel.getWidth() +
            ((done = doneButton).position.x - (done.width >> 1)) >> 1;
        
        speedBox.position.x = centerGapX -
            (speedLabel.width + moveSpace2 + speedBox.width >> 1);
        
        speedLabel.position.x = speedBox.right() + moveSpace2;
    }
    
    /**
     * Draws the top HUD over whatever the state painted: header strip and badge, level number,
     * progress bar, then the three counter groups.
     */
    private void paintHud(Graphics g) {
        // Draw header bar
        SpriteTiler.tileHorizontalTrim(g, backgroundSprite, 0, 0,
            GameScreen.screenWidth);
        headerBar.draw(g, backgroundImage);
        
        // Draw score with current level
        scoreText.setText(String.valueOf(songIndex), textFont, 3);
        scoreText.draw(g, textFont);
        
        // Relayout runs every draw so the groups stay aligned when a counter gains or loses a
        // digit.
        layoutScoreDisplay(combo, lives, score);
        
        // Draw progress bar
        SpriteTiler.tileHorizontal(g, Assets.sprites[0x11],
            printCoords.x, printCoords.y,
            maxProgressX);
        // The track is tiled over the full bar width first, then the fill over progressScale
        // pixels.
        SpriteTiler.tileHorizontal(g, Assets.sprites[0x12],
            printCoords.x, printCoords.y,
            progressScale);
        
        // Draw level box and speed box
        levelBox.draw(g, Assets.sprites[0x13]);
        levelLabel.draw(g, textFont);
        speedBox.draw(g, Assets.sprites[0x13]);
        speedLabel.draw(g, textFont);
        
        // Draw done button and label
        doneButton.draw(g, Assets.images[0x15]);
        doneLabel.draw(g, textFont);
    }
    
    /**
     * Copies the counters and the best score into GameSettings and calls GameSettings.playDefault;
     * songProgress is stored separately by addProgress.
     */
    public static void saveScores() {
        GameSettings.volume = score;
        GameSettings.highScore = lives;
        GameSettings.gamesPlayed = combo;
        GameSettings.difficulty = songIndex;
        
        // scoreTable is null until init has run, and dataVersion is then left unchanged.
        if (scoreTable != null) {
            GameSettings.dataVersion = scoreTable.text;
        }
        
        GameSettings.playDefault();
    }
    
    /**
     * Writes the same counters as saveScores, then the song record; playDefault runs once, inside
     * storeSongDefinition.
     */
    public static void saveSong(int songNum, ItemInfo info) {
        GameSettings.volume = score;
        GameSettings.highScore = lives;
        GameSettings.gamesPlayed = combo;
        GameSettings.difficulty = songIndex;
        
        if (scoreTable != null) {
            GameSettings.dataVersion = scoreTable.text;
        }
        
        storeSongDefinition(songNum, info);
    }
    
    /**
     * Serializes a song record as five comma-terminated fields, cost, count, value, reward and
     * weight, the format initState parses. cost -1 and -2 become "B" and "N" and any negative
     * count becomes "N": cost -1, count -3, value 2, reward 40, weight 1 gives "B,N,2,40,1,".
     */
    public static void storeSongDefinition(int songNum, ItemInfo data) {
        String scoreStr = "" + data.cost;
        String livesStr = "" + data.count;
        String starsStr = "" + data.value;
        String progressStr = "" + data.reward;
        String difficultyStr = "" + data.weight;
        
        if (data.cost == -1) {
            scoreStr = "B";
        }
        if (data.cost == -2) {
            scoreStr = "N";
        }
        if (data.count < 0) {
            livesStr = "N";
        }
        
        String result = "" + scoreStr + "," + livesStr + "," +
            starsStr + "," + progressStr + "," + difficultyStr + ",";
        
        // Slots 1 to 20 follow initState's mapping; other numbers store nothing but still reach
        // playDefault.
        switch (songNum) {
            case 1:
                GameSettings.songRecord1 = result;
                break;
            case 2:
                GameSettings.songRecord2 = result;
                break;
            case 3:
                GameSettings.songRecord3 = result;
                break;
            case 4:
                GameSettings.levelGate1 = result;
                break;
            case 5:
                GameSettings.songRecord4 = result;
                break;
            case 6:
                GameSettings.songRecord5 = result;
                break;
            case 7:
                GameSettings.songRecord6 = result;
                break;
            case 8:
                GameSettings.levelGate2 = result;
                break;
            case 9:
                GameSettings.songRecord7 = result;
                break;
            case 10:
                GameSettings.songRecord8 = result;
                break;
            case 11:
                GameSettings.levelGate3 = result;
                break;
            case 12:
                GameSettings.songRecord9 = result;
                break;
            case 13:
                GameSettings.songRecord10 = result;
                break;
            case 14:
                GameSettings.songRecord11 = result;
                break;
            case 15:
                GameSettings.levelGate4 = result;
                break;
            case 16:
                GameSettings.songRecord12 = result;
                break;
            case 17:
                GameSettings.songRecord13 = result;
                break;
            case 18:
                GameSettings.songRecord14 = result;
                break;
            case 19:
                GameSettings.levelGate5 = result;
                break;
            case 20:
                GameSettings.songRecord15 = result;
                break;
            default:
                break;
        }
        
        GameSettings.playDefault();
    }
    
    /**
     * Adds 100 to score and overwrites the record of the slot songParts gives for the current
     * level with "0,0,0,0,0,". Only the level-up panel calls it, so songIndex is at least 2;
     * reaching level 3 rewrites slot 3.
     */
    private static void addBonusScore() {
        score += 100;
        saveSong(songParts[songIndex - 2], new ItemInfo("", 0, 0, 0, 0, 0));
    }
    
    /**
     * Adds bonus points and moves up as many levels as they cover, returning whether songIndex
     * rose: from level 1 with 80 points a 60-point bonus makes 140, passes the 100-point mark and
     * leaves level 2 with 40.
     */
    private static boolean addProgress(int bonus) {
        songProgress += bonus;
        boolean leveledUp = false;
        
        if (songIndex < 15) {
            // The loop can pass several levels at once when a bonus exceeds more than one level
            // length.
            while (songProgress >= songLengths[songIndex - 1]) {
                songProgress -= songLengths[songIndex - 1];
                songIndex++;
                leveledUp = true;
            }
            // Past 15 the level is held at 15 with a full bar and no level-up is reported.
            if (songIndex > 15) {
                songIndex = 15;
                songProgress = songLengths[songIndex - 1];
                leveledUp = false;
            }
        } else {
            // At level 15 progress is held at the full level length.
            songProgress = songLengths[songIndex - 1];
        }
        
        // Only GameSettings fields change here; after a level-up the caller persists them through
        // saveScores.
        GameSettings.volume = score;
        GameSettings.difficulty = songIndex;
        GameSettings.tutorialDone = songProgress;
        // Bar scaling is recomputed for the new level with the same rule as update's setup.
        songLength = songLengths[songIndex - 1];
        
        if (maxProgressX >= songLength) {
            lengthRatio = songLength / maxProgressX;
        } else {
            lengthRatio = maxProgressX / songLength;
        }
        
        progressScale = (int)(lengthRatio * songProgress);
        return leveledUp;
    }
}
