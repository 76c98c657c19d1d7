/*
 * Runs the application's whole flow as one Screen: a splash countdown, language choice, a sound
 * on/off prompt, the variant picker, the game, a rules page, a sound settings page and a quit
 * prompt. Each of these is held in its own static scene field and addressed by an index from 0 to
 * 7. showScreen lays out a scene the first time it becomes current and releases the previous one,
 * except the variant picker, which survives so its selection persists. update advances per-tick
 * logic, paint draws the current scene, and init and onKey route keys to it. A static layoutReady
 * flag overrides all of this with a pause screen that dispose builds and that hide or the left
 * soft key clears.
 */
package sk.minotra.scene;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;

import sk.minotra.AppContext;
import sk.minotra.GameCanvas;
import sk.minotra.ImageLoader;
import sk.minotra.SoundSettings;
import sk.minotra.graphics.Animation;
import sk.minotra.input.KeyInput;
import sk.minotra.puzzle.GameBoard;
import sk.minotra.puzzle.PuzzleGame;
import sk.minotra.puzzle.PuzzleGame2;
import sk.minotra.puzzle.PuzzleScreen;
import sk.minotra.puzzle.Solitaire;
import sk.minotra.puzzle.SolitaireBoard;
import sk.minotra.puzzle.SolitaireGame;
import sk.minotra.puzzle.SolitaireGame2;
import sk.minotra.puzzle.TextResources;
import sk.minotra.text.TextWrapper;
import sk.minotra.ui.Box;
import sk.minotra.ui.Color;
import sk.minotra.ui.Display;
import sk.minotra.ui.GridCursor;
import sk.minotra.ui.MultiLineText;
import sk.minotra.ui.NinePatchBox;
import sk.minotra.ui.Point;
import sk.minotra.ui.ProgressBar;
import sk.minotra.ui.SpriteUtil;
import sk.minotra.ui.TextLabel;

/**
 * Every scene reference and the current screen index are static, so all instances share them and
 * they outlive any one instance; only the canvas, the initialized flag and the pause layout belong
 * to the instance.
 */
public final class GameStateManager implements Screen {

    /**
     * Canvas used for the busy check that guards update, paint, init and onKey, and for repaint
     * requests.
     */
    private GameCanvas canvas;

    public GameStateManager(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Set once update has loaded images, measured the screen and shown the countdown; until then
     * paint draws nothing except the pause screen.
     */
    private boolean initialized = false;
    /**
     * True while the pause screen is up: update only repaints, paint draws the pause layout, init
     * ignores keys and onKey reacts only to the two soft keys. Being static, it is shared with any
     * other instance.
     */
    private static boolean layoutReady = false;

    /* Language codes */
    private static String[] languageCodes = new String[]{"en", "de", "fr", "es", "br", "it"};

    /* Scenes */

    private static Countdown startScreen;
    /**
     * Scene fields map to currentScreen values: 0 startScreen, 1 this one, 2 gameScreen, 3
     * variantScreen, 4 playScreen, 5 menuScreen, 6 exitScreen, 7 helpScreen. showScreen creates
     * each on demand and sets it back to null on leave, except variantScreen.
     */
    private static LanguageScene languageScreen;
    /**
     * Scene for index 2: wrapped prompt text and two choices that switch sound on or off.
     */
    private static HelpScene gameScreen;
    /**
     * Scene for index 3, the variant picker; it is the only scene kept after leaving, so its
     * scrollOffset, the chosen variant, survives trips to the game, rules, sound and quit screens.
     */
    private static CreditsScene variantScreen;
    /**
     * Scene for index 4; leaving sets this to null, so each entry builds a fresh scene with a new
     * game object.
     */
    private static GameScene playScreen;
    /**
     * Scene for index 5, showing the help text of selectedVariant in a scrolling ProgressBar.
     */
    private static MenuScene menuScreen;
    /**
     * Scene for index 6, the sound setting page reached with the variant picker's left soft key.
     */
    private static ScoreScene exitScreen;
    /**
     * Scene for index 7, the two-choice prompt reached with the variant picker's right soft key;
     * its first choice exits the application.
     */
    private static ResultScene helpScreen;

    // Indices of the current and previous scenes
    private static int currentScreen = -1;
    /**
     * Index that was current before the last showScreen call; the second half of showScreen uses
     * it to pick the scene to deactivate. The first call overwrites it with -1 from currentScreen,
     * so nothing is released then.
     */
    private static int previousScreen = 0;

    /* Variants */

    private static String[] variantNames = new String[]{"KLONDIKE", "SCORPION", "RUSSIAN", "PYRAMID",
            "FREECELL", "SPIDERETTE", "YUKON", "CANFIELD"};
    /**
     * Index into variantNames, TextResources.helpPages and the game switch in showScreen(4); kept
     * equal to the picker's scrollOffset, so with eight names it ranges from 0 to 7.
     */
    private static int selectedVariant = 0;

    /* Pause screen */

    private Box leftTouch;
    /**
     * leftTouch and rightTouch frame the two soft-key icons of the pause screen, and fieldArea and
     * title hold its centered message box; dispose creates all four.
     */
    private Box rightTouch;
    private NinePatchBox fieldArea;
    private TextLabel title;

    /**
     * Loads SoundSettings; its enabled flag is what playMusic and the resume path in onKey consult
     * later.
     */
    public final void show() {
        SoundSettings.load();
    }


    /**
     * Stops playback and clears the pause flag, so the next dispose call builds the pause layout
     * afresh.
     */
    public final void hide() {
        // Bring up the in-game menu when leaving during play
        if (currentScreen == 4) {
            playScreen.showMenu();
        }
        // With the flag false, update and paint run the current scene again instead of the pause
        // screen.
        layoutReady = false;
        GameCanvas.sound.stop();
    }


    /**
     * Stops sound and, unless the pause screen is already up, lays it out and raises layoutReady.
     * The pause screen then stays until the left soft key in onKey or a call to hide clears the
     * flag.
     */
    public final void dispose() {
        GameCanvas.sound.stop();
        if (!layoutReady) {
            // Build the pause screen layout
            this.leftTouch = new Box(0, 0, ((Layer) ImageLoader.sprites[1]).getWidth(),
                    ((Layer) ImageLoader.sprites[1]).getHeight());
            // The left icon sits 5 pixels in from the left and bottom edges, sized to one
            // sprites[1] frame; the right icon mirrors it against the right edge.
            this.leftTouch.setLeft(5);
            this.leftTouch.setBottom(Display.height - 5);
            this.rightTouch = new Box(0, 0, ((Layer) ImageLoader.sprites[1]).getWidth(),
                    ((Layer) ImageLoader.sprites[1]).getHeight());
            this.rightTouch.setRight(Display.width - 5);
            this.rightTouch.setBottom(Display.height - 5);
            // Centered box whose width leaves gapXSmall of total margin and whose height is
            // gapYLarge, both derived during the first update; a 240-pixel width gives gapXSmall
            // 20 and a box 220 wide.
            this.fieldArea = new NinePatchBox(Display.centerX, Display.centerY,
                    Display.width - Display.gapXSmall, Display.gapYLarge);
            this.title = new TextLabel(this.fieldArea.x, this.fieldArea.y);
            this.title.setText(TextResources.textRestart, 3);
            layoutReady = true;
        }
    }

    /**
     * Per-tick entry, where l is passed on to the game object. Nothing happens while the canvas is
     * busy, only a repaint during pause, one-time setup on the first tick, and otherwise the
     * current scene's logic, which only the game and rules screens have.
     */
    public final void update(long l) {
        if (canvas.isBusy()) {
            return;
        }
        if (layoutReady) {
            ((Canvas) canvas).repaint();

            return;
        }
        // First tick: loads the image sets, copies the screen size into Display and derives the
        // spacing units. Every scene layout reads Display, so this must come before any scene is
        // shown, which is why showScreen(0) is the last step.
        if (!this.initialized) {
            this.initialized = false;
            // Load required resources
            ImageLoader.loadBackgrounds(new int[]{1, 2, 3, 4, 5});
            ImageLoader.loadSprites(new int[]{0, 1, 2, 4, 5, 6, 11, 3, 7, 8, 9, 10});
            ImageLoader.loadCardSets(new int[]{0, 1, 2, 3, 4, 5});
            // Store screen resolution
            Display.width = GameCanvas.width;
            Display.height = GameCanvas.height;
            // Halving with >> 1 floors, so a 241-pixel width gives centerX 120.
            Display.centerX = GameCanvas.width >> 1;
            Display.centerY = GameCanvas.height >> 1;
            // Spacing units derived from the screen size
            int u = GameCanvas.height / 100;
            int v = GameCanvas.width / 100;

            Display.gapYSmall = u * 10;
            Display.gapYLarge = u * 20;
            Display.gapXTiny = v * 5;
            Display.gapXSmall = v * 10;
            // showScreen(0) creates a countdown only when this field is still null; here it
            // already exists, and showScreen just marks it loaded and active.
            startScreen = new Countdown();
            // Texts start in the first code of this class's languageCodes; the language screen
            // later loads the player's choice.
            TextResources.load(languageCodes[0]);

            this.initialized = true;

            // currentScreen is still -1 here, so showScreen releases no previous scene; the return
            // skips scene logic until the next tick.
            showScreen(0);
            return;
        }
        // Only screens 4 and 5 do work on a tick; the splash countdown is advanced in paint
        // instead.
        switch (currentScreen) {
            case 0 /* COUNTDOWN */:
                if (startScreen != null) {
                }
                break;
            case 1 /* LANGUAGES */:
                if (languageScreen != null) {
                }
                break;
            case 2 /* SOUND PROMPT */:

                if (gameScreen == null) {
                    break;
                }

                break;
            case 3 /* VARIANTS */:
                if (variantScreen == null) {
                    break;
                }
                break;
            // hud is the game object chosen in showScreen(4); while the scene is loaded and
            // visible it receives the elapsed time on every tick.
            case 4 /* GAME */:
                if (playScreen != null) {
                    GameScene gameScene = playScreen;
                    long l1 = l;

                    GameScene scene = gameScene;
                    if (gameScene.loaded && scene.visible) {
                        scene.hud.update(l1);
                        // The game is over: build the end-of-game choices
                        if (scene.hud.isVisible()) {
                            // resume() is called before the choices are built. This block runs on
                            // every tick in which isVisible() returns true, each time building a
                            // new OptionsScene and restarting track 2.
                            scene.hud.resume();

                            GameScene gameScene2 = scene;

                            scene.options = new OptionsScene();
                            OptionsScene options;
                            (options = gameScene2.options).background = ImageLoader.sprites[10];
                            options.animation = ImageLoader.cardSets[2];
                            // w is the width of images[3] and h the height of one sprites[7]
                            // frame; after setText, both items are set to the larger of their two
                            // widths so the pair lines up.
                            int w = ImageLoader.images[3].getWidth();
                            int h = ((Layer) ImageLoader.sprites[7]).getHeight();
                            options.firstItem = new Box(Display.centerX, Display.centerY, w, h);
                            options.firstItem.setText(TextResources.textWin, options.animation,
                                    options.animation.getHeight() >> 1);
                            options.secondItem = new Box(Display.centerX, 0, w, h);
                            options.secondItem.setText(TextResources.textLose, options.animation,
                                    options.animation.getHeight() >> 1);
                            // The second item starts a third of an item height below the first:
                            // with h = 30 its top is the first item's bottom plus 10.
                            options.secondItem.setTop(options.firstItem.getBottom() + (h / 3));
                            int maxwidth = SpriteUtil.max(options.firstItem.width, options.secondItem.width);
                            options.firstItem.width = maxwidth;
                            options.secondItem.width = maxwidth;
                            // The heading sits one item height above the first item's top.
                            options.label = new TextLabel(Display.centerX, options.firstItem.getTop() - h);
                            Animation fontAnimation = ImageLoader.cardSets[5];
                            options.label.setText(TextResources.textQuit, 3);
                            // Cursor order follows this array: index 0 is firstItem (textWin) and
                            // index 1 is secondItem (textLose), and the dirty branch of onKey
                            // depends on that order.
                            options.layout = new GridCursor(new Point[]{options.firstItem.position,
                                    options.secondItem.position});
                            options.layout.reset(1, 2);
                            options.cursor = options.layout.select(0, 0);
                            options.loaded = true;
                            gameScene2.options.active = true;
                            // Track 2 starts if sound is on, and dirty switches paint and onKey
                            // over to these choices.
                            playMusic(2);
                            gameScene2.dirty = true;
                        }
                        // While the rules overlay is up, its text box is scrolled each tick
                        // according to the flags that init sets and onKey clears.
                        if (scene.paused && scene.progressBar != null) {
                            scene.progressBar.update();
                        }
                    }
                }
                break;
            case 5 /* RULES */:
                // Advances the rules page's text scroll each tick, driven by the same scrollingUp
                // and scrollingDown flags.
                if (menuScreen != null && (menuScreen).loaded && (menuScreen).active
                        && (menuScreen).slider != null) {
                    (menuScreen).slider.update();
                }
                break;
            case 7 /* QUIT */:

                if (helpScreen == null) {
                    break;
                }

                break;
            default:
                break;
        }
        ((Canvas) canvas).repaint();
    }


    /**
     * Draws either the pause screen or the current scene. Some scene logic also lives here: the
     * splash countdown ticks once per paint and can switch to the language screen.
     */
    public final void paint(Graphics g) {
        if (canvas.isBusy()) {
            return;
        }

        // Full-screen background, a centered frame holding the restart text, and soft-key frames 2
        // and 3 in the bottom corners.
        if (layoutReady) {
            // Pause screen
            g.drawImage(ImageLoader.images[4], 0, 0, Graphics.LEFT | Graphics.TOP);
            this.fieldArea.drawFrame(g, ImageLoader.sprites[11]);
            this.title.draw(g, ImageLoader.cardSets[3]);
            this.leftTouch.drawFrame(g, ImageLoader.sprites[1], 2);
            this.rightTouch.drawFrame(g, ImageLoader.sprites[1], 3);
            return;
        }
        // Before the first update has finished its setup, Display and the scenes are not in place,
        // so nothing is drawn.
        if (!this.initialized) {
            return;
        }

        switch (currentScreen) {
            case 0 /* COUNTDOWN */:
                if (startScreen != null) {
                    Countdown countdown;
                    // The timer counts paints, not time: each paint takes one from seconds. At 0
                    // or below, seconds is set to 50 and showScreen(1) drops this countdown, yet
                    // the splash is still drawn once more through the local reference.
                    if ((countdown = startScreen).loaded && countdown.active) {
                        countdown.seconds--;
                        if (countdown.seconds <= 0) {
                            countdown.seconds = 50;
                            countdown.loaded = false;
                            showScreen(1);
                        }
                        // Splash image at the screen center
                        g.drawImage(ImageLoader.images[1], Display.centerX, Display.centerY,
                                Graphics.VCENTER | Graphics.HCENTER);
                    }
                    return;
                }
                break;
            case 1 /* LANGUAGES */:
                if (languageScreen != null) {
                    LanguageScene languageScene;
                    if ((languageScene = languageScreen).loaded && languageScene.active) {
                        g.drawImage(ImageLoader.images[4], 0, 0, Graphics.LEFT | Graphics.TOP);
                        languageScene.header.drawFrame(g, ImageLoader.sprites[11]);
                        languageScene.textAnim.drawText(g, TextResources.textAbout.toCharArray(),
                                languageScene.header.x, languageScene.header.y, 3);
                        languageScene.firstButton.draw(g, languageScene.background, languageScene.flagAnim);
                        languageScene.secondButton.draw(g, languageScene.background, languageScene.flagAnim);
                        languageScene.thirdButton.draw(g, languageScene.background, languageScene.flagAnim);
                        languageScene.fourthButton.draw(g, languageScene.background, languageScene.flagAnim);
                        languageScene.fifthButton.draw(g, languageScene.background, languageScene.flagAnim);
                        languageScene.sixthButton.draw(g, languageScene.background, languageScene.flagAnim);
                        // Cursor over the selected language
                        ((Layer) languageScene.foreground).setPosition(languageScene.cursor.x,
                                languageScene.cursor.y);
                        languageScene.foreground.setFrame(0);
                        languageScene.foreground.paint(g);
                    }
                    return;
                }
                break;
            case 2 /* SOUND PROMPT */:
                if (gameScreen != null) {
                    HelpScene helpScene;

                    if ((helpScene = gameScreen).loaded && helpScene.active) {
                        g.drawImage(ImageLoader.images[4], 0, 0, Graphics.LEFT | Graphics.TOP);
                        // The top image is centered horizontally on corner, which showScreen
                        // placed a sixth of the image height down.
                        g.drawImage(helpScene.background, helpScene.corner.x, helpScene.corner.y,
                                Graphics.HCENTER | Graphics.TOP);
                        helpScene.text.drawFrame(g, ImageLoader.sprites[11]);
                        helpScene.scrollbar.draw(g, helpScene.anim2, 1);
                        helpScene.box1.draw(g, helpScene.sprite1, helpScene.anim1);
                        helpScene.box2.draw(g, helpScene.sprite1, helpScene.anim1);
                        ((Layer) helpScene.sprite2).setPosition(helpScene.cursor.x, helpScene.cursor.y);
                        helpScene.sprite2.setFrame(0);
                        helpScene.sprite2.paint(g);
                    }
                    return;
                }
                break;
            case 3 /* VARIANTS */:
                if (variantScreen != null) {
                    CreditsScene creditsScene;
                    if ((creditsScene = variantScreen).loaded && creditsScene.active) {
                        g.drawImage(ImageLoader.images[4], 0, 0, Graphics.LEFT | Graphics.TOP);
                        // Here cursor is the fixed anchor of the top image; the moving selection
                        // point is anchor, drawn with sprite2 further down.
                        g.drawImage(creditsScene.background, creditsScene.cursor.x,
                                creditsScene.cursor.y, Graphics.HCENTER | Graphics.TOP);
                        creditsScene.title.drawFrame(g, ImageLoader.sprites[11]);
                        creditsScene.icon.draw(g, creditsScene.anim2);
                        creditsScene.subtitle.drawFrame(g, ImageLoader.sprites[1], 15);
                        creditsScene.panel.drawFrame(g, ImageLoader.sprites[11]);
                        // Picture of the selected variant in the middle of the panel
                        ((Layer) creditsScene.sprite3).setPosition(
                                creditsScene.panel.x - (((Layer) creditsScene.sprite3).getWidth() >> 1),
                                creditsScene.panel.y - (((Layer) creditsScene.sprite3).getHeight() >> 1));
                        // The frame number equals scrollOffset, so sprites[3] supplies one frame
                        // per variant name, in the same order as variantNames.
                        creditsScene.sprite3.setFrame(creditsScene.scrollOffset);
                        creditsScene.sprite3.paint(g);
                        // Falls back to card set 2 when the slot for card set 4 is empty.
                        if (ImageLoader.cardSets[4] != null) {
                            creditsScene.box3.draw(g, creditsScene.sprite1, ImageLoader.cardSets[4]);
                        } else {
                            creditsScene.box3.draw(g, creditsScene.sprite1, ImageLoader.cardSets[2]);
                        }
                        // box4 and box5 flank the panel with frames 13 and 14, and box1 and box2
                        // are the soft-key frames in the bottom corners.
                        creditsScene.box4.drawFrame(g, ImageLoader.sprites[1], 13);
                        creditsScene.box5.drawFrame(g, ImageLoader.sprites[1], 14);
                        ((Layer) creditsScene.sprite2).setPosition(creditsScene.anchor.x,
                                creditsScene.anchor.y);
                        creditsScene.sprite2.setFrame(0);
                        creditsScene.sprite2.paint(g);
                        creditsScene.box1.drawFrame(g, ImageLoader.sprites[1], 8);
                        creditsScene.box2.drawFrame(g, ImageLoader.sprites[1], 6);
                    }
                    return;
                }
                break;
            case 4 /* GAME */:
                if (playScreen != null) {
                    GameScene gameScene;
                    if ((gameScene = playScreen).loaded && gameScene.visible) {
                        g.drawImage(gameScene.background, 0, 0, Graphics.LEFT | Graphics.TOP);

                        // Status line with the two counters of the game
                        if (!gameScene.ready && !gameScene.paused) {

                            Graphics graphics = g;

                            GameScene scene = gameScene;

                            // Shown only during live play: the score and the title from the game
                            // object, each after its label and a colon, on the soft-key row. The x
                            // values are centerX minus and plus half the string's own width and
                            // gapXTiny; for two 80-pixel strings with centerX 120 and gapXTiny 10,
                            // they are 70 and 170.
                            String text6 = new StringBuffer().append(TextResources.textLevel)
                                    .append(":").append(scene.hud.getScore()).toString();
                            int textwidth6 = scene.font.textWidth(text6.toCharArray()) >> 1;
                            scene.font.drawText(graphics, text6.toCharArray(),
                                    Display.centerX - textwidth6 - Display.gapXTiny,
                                    scene.box1.position.y, 3);
                            String text7 = new StringBuffer().append(TextResources.textCredits)
                                    .append(":").append(scene.hud.getTitle()).toString();
                            int textwidth7 = scene.font.textWidth(text7.toCharArray()) >> 1;
                            scene.font.drawText(graphics, text7.toCharArray(),
                                    Display.centerX + textwidth7 + Display.gapXTiny,
                                    scene.box1.position.y, 3);
                        }
                        // The game object draws first, so the menu, the rules overlay and the
                        // end-of-game choices are painted over it.
                        gameScene.hud.paint(g);
                        // The order of these tests sets priority: in-game menu, then rules
                        // overlay, then end-of-game choices, then plain play with its soft-key
                        // frames.
                        if (gameScene.ready) {
                            gameScene.paintGame(g);
                            return;
                        } else if (gameScene.paused) {
                            gameScene.paintOverlay(g);
                            return;
                        } else if (gameScene.dirty) {
                            if (gameScene.options != null) {
                                OptionsScene options = gameScene.options;
                                Graphics graphics = g;

                                OptionsScene options1 = options;
                                if (!options.loaded || !options1.active) {
                                    // If the choices are not yet loaded and active, break leaves
                                    // the switch without drawing them.
                                    break;
                                }

                                // The heading uses card set 5 when it is present, otherwise card
                                // set 3.
                                if (ImageLoader.cardSets[5] != null) {
                                    options1.label.draw(graphics, ImageLoader.cardSets[5]);
                                } else {
                                    options1.label.draw(graphics, ImageLoader.cardSets[3]);
                                }
                                options1.firstItem.draw(graphics, ImageLoader.sprites[7],
                                        options1.animation);
                                options1.secondItem.draw(graphics, ImageLoader.sprites[7],
                                        options1.animation);
                                ((Layer) options1.background).setPosition(options1.cursor.x,
                                        options1.cursor.y);
                                // The cursor sprite, sprites[10], is placed on the selected item's
                                // position before it is drawn.
                                options1.background.setFrame(0);
                                options1.background.paint(graphics);
                            }
                        } else {
                            Graphics graphics1 = g;
                            GameScene scene = gameScene;
                            // Frame 4 marks the left soft key as usable when the game's level is
                            // above 1 and it is not paused; otherwise frame 5 is shown. The level
                            // test matches the one onKey applies before the left soft key may call
                            // hud.pause().
                            if (gameScene.hud != null) {
                                if (scene.hud.getLevel() > 1 && !scene.hud.isPaused()) {
                                    scene.box1.drawFrame(graphics1, ImageLoader.sprites[1], 4);
                                } else {
                                    scene.box1.drawFrame(graphics1, ImageLoader.sprites[1], 5);
                                }
                            } else {
                                scene.box1.drawFrame(graphics1, ImageLoader.sprites[1], 5);
                            }
                            scene.box2.drawFrame(graphics1, ImageLoader.sprites[1], 7);
                        }
                    }
                    return;
                }
                break;
            case 5 /* RULES */:
                if (menuScreen != null) {
                    MenuScene menu;
                    if ((menu = menuScreen).loaded && menu.active) {
                        g.drawImage(ImageLoader.images[4], 0, 0, Graphics.LEFT | Graphics.TOP);
                        // The top image is centered on icon, a sixth of its height down.
                        g.drawImage(ImageLoader.images[3], menu.icon.x, menu.icon.y,
                                Graphics.HCENTER | Graphics.TOP);
                        menu.title.drawFrame(g, ImageLoader.sprites[11]);
                        menu.subtitle.draw(g, menu.foreground);
                        menu.panel.drawFrame(g, ImageLoader.sprites[11]);
                        if (menu.slider != null) {
                            menu.slider.draw(g, menu.anim1, menu.textColor);
                        }
                        menu.backButton.drawFrame(g, ImageLoader.sprites[1], 3);
                        // Two transformed frames under the text panel
                        menu.background.setFrame(13);
                        menu.background.setTransform(6);
                        ((Layer) menu.background).setPosition(Display.centerX - ((Layer) menu.background).getWidth(),
                                menu.panel.getBottom());
                        // The first frame is positioned so it ends at centerX and the second
                        // starts there, so the pair meets under the middle of the panel with both
                        // tops on the panel's bottom edge.
                        menu.background.paint(g);
                        menu.background.setFrame(14);
                        menu.background.setTransform(7);
                        ((Layer) menu.background).setPosition(Display.centerX, menu.panel.getBottom());
                        menu.background.paint(g);
                        // menu.background is the shared ImageLoader.sprites[1] object that other
                        // screens draw with, so its transform is put back to 0 after use.
                        menu.background.setTransform(0);
                    }
                    return;
                }
                break;
            case 6 /* SOUND */:
                if (exitScreen != null) {
                    ScoreScene scoreScene;
                    if ((scoreScene = exitScreen).loaded && scoreScene.active) {
                        g.drawImage(ImageLoader.images[4], 0, 0, Graphics.LEFT | Graphics.TOP);
                        g.drawImage(ImageLoader.images[3], scoreScene.corner.x, scoreScene.corner.y,
                                Graphics.HCENTER | Graphics.TOP);
                        scoreScene.header.drawFrame(g, ImageLoader.sprites[11]);
                        scoreScene.titleLabel.draw(g, scoreScene.titleFont);
                        scoreScene.soundItem.draw(g, ImageLoader.sprites[7], scoreScene.itemFont);
                        scoreScene.infoPanel.drawFrame(g, ImageLoader.sprites[11]);
                        // images[2] is centered in the info panel, and the info text sits near the
                        // panel's bottom edge.
                        g.drawImage(ImageLoader.images[2], scoreScene.infoPanel.x,
                                scoreScene.infoPanel.y, Graphics.VCENTER | Graphics.HCENTER);
                        scoreScene.infoLabel.draw(g, scoreScene.textFont);
                        scoreScene.backButton.drawFrame(g, ImageLoader.sprites[1], 3);
                        // Cursor over the sound item
                        ((Layer) ImageLoader.sprites[10]).setPosition(scoreScene.soundItem.position.x,
                                scoreScene.soundItem.position.y);
                        // sprites[10] is used directly as the cursor over the single sound item.
                        ImageLoader.sprites[10].setFrame(0);
                        ImageLoader.sprites[10].paint(g);
                    }
                }
                break;
            case 7 /* QUIT */:
                if (helpScreen != null) {
                    ResultScene resultScene;
                    if ((resultScene = helpScreen).loaded && resultScene.active) {
                        g.drawImage(ImageLoader.images[4], 0, 0, Graphics.LEFT | Graphics.TOP);
                        g.drawImage(resultScene.background, resultScene.corner.x, resultScene.corner.y,
                                Graphics.HCENTER | Graphics.TOP);
                        resultScene.header.drawFrame(g, ImageLoader.sprites[11]);
                        // scoreMeter is the wrapped exit prompt text laid out inside header.
                        resultScene.scoreMeter.draw(g, resultScene.anim2, 1);
                        resultScene.box1.draw(g, resultScene.medal, resultScene.anim1);
                        resultScene.box2.draw(g, resultScene.medal, resultScene.anim1);
                        ((Layer) resultScene.banner).setPosition(resultScene.cursor.x, resultScene.cursor.y);
                        resultScene.banner.setFrame(0);
                        resultScene.banner.paint(g);
                    }
                    return;
                }
                break;
            default:
                break;
        }
    }

    // Turn music and effects on
    private static void enableSound() {
        // The change lasts for this run only; SoundSettings.save() is called solely from
        // toggleSound.
        SoundSettings.enabled = true;
        GameCanvas.sound.setMusicEnabled(true);
        GameCanvas.sound.setEffectsEnabled(true);
    }

    // Turn music and effects off
    private static void disableSound() {
        SoundSettings.enabled = false;
        GameCanvas.sound.setMusicEnabled(false);
        GameCanvas.sound.setEffectsEnabled(false);
    }

    // Flip the sound setting and start or silence the music
    private static void toggleSound() {
        // The flipped value is saved at once. Then either music track 0 restarts from the
        // beginning or both channels are turned off; the in-game menu and the sound page both use
        // this.
        SoundSettings.enabled = !SoundSettings.enabled;
        SoundSettings.save();
        if (SoundSettings.enabled) {
            enableSound();
            GameCanvas.sound.stop();
            GameCanvas.sound.play(0, -1);
            return;
        }
        disableSound();
    }

    // Restart the music with the given track if sound is on
    public static void playMusic(int index) {
        // When sound is off, nothing happens and the request is not stored, so turning sound on
        // later through toggleSound starts track 0 rather than this track.
        if (SoundSettings.enabled) {
            // The channels are switched on again before the stop and restart, so a call always
            // leaves both music and effects enabled.
            enableSound();
            GameCanvas.sound.stop();
            GameCanvas.sound.play(index, -1);
        }
    }

    // Scrolling of texts while a direction key is held
    public final void init() {
        // Sets scroll flags on two screens: the game's rules overlay and the rules page. onKey
        // clears the same flag under the same key test, so the pair brackets a scroll, and update
        // moves the text while a flag is set.
        if (canvas.isBusy()) {
            return;
        }
        if (layoutReady) {
            return;
        }
        // On every other screen, and whenever the scene is missing or not loaded, keys are ignored
        // here.
        switch (currentScreen) {
            case 0 /* COUNTDOWN */:
                if (startScreen != null) {
                    return;
                }
                break;
            case 1 /* LANGUAGES */:
                if (languageScreen != null) {
                    return;
                }
                break;
            case 2 /* SOUND PROMPT */:
                if (gameScreen != null) {
                    return;
                }
                break;
            case 3 /* VARIANTS */:
                if (variantScreen != null) {
                    return;
                }
                break;
            case 4 /* GAME */:
                if (playScreen != null) {
                    GameScene gameScene;
                    if ((gameScene = playScreen).loaded && gameScene.visible) {
                        // In the in-game menu or the end-of-game choices no scrolling applies;
                        // only the paused rules overlay scrolls.
                        if (gameScene.ready || gameScene.dirty) {
                            return;
                        }
                        if (gameScene.paused) {
                            // Up is tested first, so when both tests hold only scrollingUp is set.
                            if (KeyInput.isPressed(1) || KeyInput.isHeld(50)) {
                                gameScene.progressBar.scrollingUp = true;
                                return;
                            }
                            if (KeyInput.isPressed(2) || KeyInput.isHeld(56)) {
                                gameScene.progressBar.scrollingDown = true;
                                return;
                            }
                        }
                    }
                    return;
                }
                break;
            case 5 /* RULES */:
                if (menuScreen == null) {
                    break;
                }
                if (!(menuScreen).loaded || !(menuScreen).active) {
                    break;
                }
                // Up wins over down here as well; slider exists once the scene is loaded, because
                // showScreen(5) creates it in the same layout step.
                if (KeyInput.isPressed(1) || KeyInput.isHeld(50)) {
                    (menuScreen).slider.scrollingUp = true;
                    return;
                } else if (!KeyInput.isPressed(2) && !KeyInput.isHeld(56)) {
                    break;
                }
                (menuScreen).slider.scrollingDown = true;
                break;
            case 7 /* QUIT */:
                if (helpScreen != null) {
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes a key to the pause screen while layoutReady is set, otherwise to the current scene.
     * Direction and select keys are read through KeyInput.isPressed or isHeld; only the soft-key
     * tests look at key itself. Each scene change in this method marks the leaving scene unloaded,
     * so its layout is rebuilt on the next visit.
     */
    public final void onKey(int key) {
        if (canvas.isBusy()) {
            return;
        }
        if (layoutReady) {
            // Left soft resumes and right soft quits the application; every other key is swallowed
            // while paused.
            if (KeyInput.isLeftSoft(key)) {
                // Resume from pause
                layoutReady = false;
                // Music resumes with track 0 only from screen 3 on, so the splash, language and
                // sound prompt screens stay silent; on the game screen, too, it is track 0 that
                // plays.
                if (SoundSettings.enabled && (currentScreen != 0 && currentScreen != 1 && currentScreen != 2)) {
                    playMusic(0);
                }
                return;
            } else if (KeyInput.isRightSoft(key)) {
                AppContext.exit();
                return;
            }
            return;
        }
        switch (currentScreen) {
            case 0 /* COUNTDOWN */:
                // Any key skips the splash
                if (startScreen != null) {
                    Countdown countdown;
                    if ((countdown = startScreen).loaded && countdown.active) {
                        countdown.loaded = false;
                        showScreen(1);
                    }
                    return;
                }
                break;
            case 1 /* LANGUAGES */:
                if (languageScreen != null) {
                    LanguageScene languageScene;
                    if ((languageScene = languageScreen).loaded && languageScene.active) {
                        if (KeyInput.isPressed(5) || KeyInput.isHeld(53)) {
                            // The cursor's index selects from the scene's own languageCodes array,
                            // so that array's order must follow the six buttons, ENGLISH first;
                            // this class's languageCodes serves only the startup load.
                            TextResources.load((languageScene).languageCodes[(languageScene).menuLayout.index]);
                            languageScene.loaded = false;
                            showScreen(2);
                            return;
                        } else if (KeyInput.isPressed(1) || KeyInput.isHeld(50)) {
                            // up() and down() return the point to draw the cursor at, while
                            // GridCursor keeps the index that the select branch reads.
                            languageScene.cursor = languageScene.menuLayout.up();
                            break;
                        } else if (KeyInput.isPressed(2) || KeyInput.isHeld(56)) {
                            languageScene.cursor = languageScene.menuLayout.down();
                            break;
                        }
                    }
                }
                break;
            case 2 /* SOUND PROMPT */:
                if (gameScreen != null) {
                    HelpScene helpScene;
                    if ((helpScene = gameScreen).loaded && helpScene.active) {
                        if (KeyInput.isPressed(5) || KeyInput.isHeld(53)) {
                            // First item turns sound on, the other one off
                            if ((helpScene).layout.index == 0) {
                                // enableSound runs first so that playMusic sees the flag set and
                                // starts track 0. The choice only sets the flags;
                                // SoundSettings.save() is not called here.
                                enableSound();
                                playMusic(0);
                            } else {
                                disableSound();
                            }
                            helpScene.loaded = false;
                            showScreen(3);
                            return;
                        } else if (KeyInput.isPressed(1) || KeyInput.isHeld(50)) {
                            ((HelpScene) helpScene).cursor = ((HelpScene) helpScene).layout.up();
                            break;
                        } else if (KeyInput.isPressed(2) || KeyInput.isHeld(56)) {
                            ((HelpScene) helpScene).cursor = ((HelpScene) helpScene).layout.down();
                            break;
                        }
                    }
                }
                break;
            case 3 /* VARIANTS */:
                if (variantScreen != null) {
                    CreditsScene creditsScene;
                    if ((creditsScene = variantScreen).loaded && creditsScene.active) {
                        // Left soft opens the sound page (6) and right soft opens the quit prompt
                        // (7).
                        if (KeyInput.isLeftSoft(key)) {
                            creditsScene.loaded = false;
                            showScreen(6);
                            return;
                        } else if (KeyInput.isRightSoft(key)) {
                            creditsScene.loaded = false;
                            showScreen(7);
                            return;
                        } else if (KeyInput.isPressed(5) || KeyInput.isHeld(53)) {
                            // Rules of the variant or start of the game
                            if ((creditsScene).layout.index == 0) {
                                creditsScene.loaded = false;
                                showScreen(5);
                                return;
                            } else if ((creditsScene).layout.index == 1) {
                                playMusic(1);
                                creditsScene.loaded = false;
                                showScreen(4);
                                return;
                            }
                            return;
                        } else if (KeyInput.isPressed(1) || KeyInput.isHeld(50)) {
                            ((CreditsScene) creditsScene).anchor = ((CreditsScene) creditsScene).layout.up();
                            return;
                        } else if (KeyInput.isPressed(2) || KeyInput.isHeld(56)) {
                            ((CreditsScene) creditsScene).anchor = ((CreditsScene) creditsScene).layout.down();
                            return;
                        } else if (KeyInput.isPressed(4) || KeyInput.isHeld(54)) {
                            // Right moves to the next variant and wraps from the last one, 7, to
                            // 0; left mirrors this. selectedVariant, the title text and the
                            // picture frame all follow scrollOffset.
                            CreditsScene creditsScene2 = ((CreditsScene) creditsScene);
                            creditsScene.scrollOffset++;
                            if ((creditsScene2).scrollOffset == variantNames.length) {
                                (creditsScene2).scrollOffset = 0;
                            }
                            selectedVariant = ((CreditsScene) creditsScene2).scrollOffset;
                            ((CreditsScene) creditsScene2).icon.setText(variantNames[((CreditsScene) creditsScene2).scrollOffset],
                                    3);
                            return;
                        } else if (KeyInput.isPressed(3) || KeyInput.isHeld(52)) {
                            CreditsScene creditsScene2 = ((CreditsScene) creditsScene);
                            creditsScene.scrollOffset--;
                            // 0 - 1 gives -1, which wraps to 7, the last of the eight names.
                            if ((creditsScene2).scrollOffset == -1) {
                                (creditsScene2).scrollOffset = variantNames.length - 1;
                            }
                            selectedVariant = ((CreditsScene) creditsScene2).scrollOffset;
                            ((CreditsScene) creditsScene2).icon.setText(variantNames[((CreditsScene) creditsScene2).scrollOffset],
                                    3);
                            return;
                        }
                        // Any other key is ignored on the picker.
                        return;
                    }
                    break;
                }
                break;
            case 4 /* GAME */:
                if (playScreen != null) {
                    GameScene gameScene;
                    if ((gameScene = playScreen).loaded && gameScene.visible) {
                        // ready marks the in-game menu: the soft keys leave it, select acts on
                        // slotLayout.index, and left and right move along the slots.
                        if (gameScene.ready) {
                            // In-game menu
                            GameScene scene = gameScene;
                            // Right soft calls exit() on the scene and switches the game object
                            // inactive, the same as slot 4.
                            if (KeyInput.isRightSoft(key)) {
                                scene.exit();
                                scene.hud.setActive(false);
                                return;
                            } else if (KeyInput.isLeftSoft(key)) {
                                scene.loaded = false;
                                showScreen(3);
                                return;
                            }
                            // Slots: 0 returns to the picker, 1 toggles sound, 2 opens the rules
                            // overlay, 3 calls hud.exit() and then scene.exit(), and 4 calls
                            // scene.exit() and hud.setActive(false).
                            if (KeyInput.isPressed(5) || KeyInput.isHeld(53)) {
                                if ((scene.slotLayout).index == 0) {
                                    scene.loaded = false;
                                    showScreen(3);
                                    return;
                                } else if ((scene.slotLayout).index == 1) {
                                    toggleSound();
                                    return;
                                } else if ((scene.slotLayout).index == 2) {
                                    // Rules of the current variant over the game
                                    GameScene scene2 = scene;
                                    // exit() runs before the overlay is laid out; the paused flag
                                    // set at the end then takes over paint and keys.
                                    scene.exit();

                                    // Overlay geometry: the title bar l1 is two font heights, the
                                    // text box l2 is half the screen rounded up, and h2 is their
                                    // sum plus one sprites[1] frame, centered vertically. At
                                    // height 320 with a 16-pixel font and a 30-pixel frame: l1 =
                                    // 32, l2 = 160, h2 = 222 and top = 160 - 111 = 49.
                                    int l1 = scene2.foreground.getHeight() << 1;
                                    int h1 = ImageLoader.images[3].getWidth();
                                    int l2 = GameCanvas.height - (GameCanvas.height / 2);
                                    int h2 = l1 + l2 + ((Layer) ImageLoader.sprites[1]).getHeight();
                                    int top = Display.centerY - (h2 / 2);
                                    scene2.titleBar = new NinePatchBox(Display.centerX, top, h1, l1);
                                    scene2.scoreLabel = new TextLabel(scene2.titleBar.x, scene2.titleBar.y);
                                    scene2.scoreLabel.setText(TextResources.textOptions, 3);

                                    // Both bars take the width of the fixed measuring string
                                    // instead of h1, so the box width depends only on the font.
                                    int w2 = scene2.foreground.textWidth("NAVIGATIONSTASTE".toCharArray());
                                    scene2.titleBar.width = w2;
                                    scene2.timerBar = new NinePatchBox(Display.centerX, 0, w2, l2);
                                    // y is the title's bottom plus l2/2 plus l1/2; with l1 = 32
                                    // and l2 = 160 that is 96 pixels below the title's bottom.
                                    scene2.timerBar.y = scene2.titleBar.getBottom() + (l2 >> 1) + (l1 >> 1);
                                    // The scroll area is inset by gapXSmall and gapYSmall and
                                    // shows message, the help page picked when the scene was
                                    // built.
                                    scene2.progressBar = new ProgressBar(scene2.timerBar.x, scene2.timerBar.y,
                                            scene2.timerBar.width - Display.gapXSmall, scene2.timerBar.height - Display.gapYSmall);
                                    scene2.progressBar.setup(4, 5);
                                    scene2.progressBar.setText(scene2.message, scene2.anim2, 10);
                                    scene2.icon = new Color(254, 231, 194);
                                    // paused switches paint to paintOverlay and sends keys to the
                                    // paused branch below.
                                    scene2.paused = true;
                                    return;
                                } else if (((scene).slotLayout).index == 3) {
                                    scene.hud.exit();
                                    scene.exit();
                                    return;
                                } else if (((scene).slotLayout).index == 4) {
                                    scene.exit();
                                    scene.hud.setActive(false);
                                    return;
                                }
                            }
                            // Right is checked before left; a key that matches neither leaves the
                            // cursor where it is.
                            if (!KeyInput.isPressed(4) && !KeyInput.isHeld(54)) {
                                if (KeyInput.isPressed(3) || KeyInput.isHeld(52)) {
                                    ((GameScene) scene).cursorPoint = ((GameScene) scene).slotLayout
                                            .left();
                                }
                                return;
                            }
                            ((GameScene) scene).cursorPoint = ((GameScene) scene).slotLayout
                                    .right();
                            return;
                        } else if (gameScene.paused) {
                            GameScene scene = gameScene;
                            if (KeyInput.isLeftSoft(key)) {
                                scene.paused = false;
                                scene.showMenu();
                                return;
                            } else if (KeyInput.isPressed(1) || KeyInput.isHeld(50)) {
                                scene.progressBar.scrollingUp = false;
                                break;
                            } else if (KeyInput.isPressed(2) || KeyInput.isHeld(56)) {
                                scene.progressBar.scrollingDown = false;
                                break;
                            }
                        } else if (gameScene.dirty) {
                            // End-of-game choices built in update: index 0 restarts the same
                            // variant with track 1, and index 1 returns to the picker with track
                            // 0.
                            GameScene scene = gameScene;

                            if (gameScene.options == null) {
                                break;
                            }

                            if (KeyInput.isPressed(5) || KeyInput.isHeld(53)) {
                                if ((scene.options).layout.index == 0) {
                                    // Play the same variant again
                                    playMusic(1);
                                    // The same GameScene and game object are reused here;
                                    // showScreen is not called, so nothing is rebuilt.
                                    scene.reset();
                                    scene.hud.exit();
                                    break;
                                } else if ((scene.options).layout.index == 1) {
                                    // Back to the variant selection
                                    playMusic(0);
                                    scene.reset();
                                    scene.loaded = false;
                                    showScreen(3);
                                    return;
                                }
                            }
                            if (KeyInput.isPressed(1) || KeyInput.isHeld(50)) {
                                scene.options.cursor = scene.options.layout.up();
                                break;
                            } else if (KeyInput.isPressed(2) || KeyInput.isHeld(56)) {
                                scene.options.cursor = scene.options.layout.down();
                                break;
                            }
                        } else if (KeyInput.isRightSoft(key)) {
                            // Live play, with none of ready, paused or dirty set: right soft opens
                            // the in-game menu, left soft pauses the game only above level 1, and
                            // other keys reach the game only while isFinished() returns true.
                            gameScene.showMenu();
                            break;
                        } else if (gameScene.hud.getLevel() > 1 && KeyInput.isLeftSoft(key)) {
                            gameScene.hud.pause();
                            break;
                        } else if (gameScene.hud.isFinished()) {
                            gameScene.hud.handleInput();
                            break;
                        }
                    }
                    break;
                }
                break;
            case 5 /* RULES */:
                if (menuScreen != null) {
                    MenuScene menu;
                    if ((menu = menuScreen).loaded && menu.active) {
                        if (KeyInput.isLeftSoft(key)) {
                            showScreen(3);
                            menu.loaded = false;
                            return;
                        } else if (KeyInput.isPressed(1) || KeyInput.isHeld(50)) {
                            menu.slider.scrollingUp = false;
                            break;
                        } else if (KeyInput.isPressed(2) || KeyInput.isHeld(56)) {
                            menu.slider.scrollingDown = false;
                            break;
                        }
                    }
                }
                break;
            case 6 /* SOUND */:
                if (exitScreen != null) {
                    ScoreScene scoreScene;
                    if ((scoreScene = exitScreen).loaded && scoreScene.active) {
                        if (KeyInput.isLeftSoft(key)) {
                            showScreen(3);
                            scoreScene.loaded = false;
                            return;
                        } else if (KeyInput.isPressed(5) || KeyInput.isHeld(53)) {
                            // Toggles and saves the setting, then relabels the item to match the
                            // new state; track 0 restarts when sound turns on.
                            toggleSound();
                            if (SoundSettings.enabled) {
                                ((ScoreScene) scoreScene).soundItem.setText(TextResources.textSoundOn,
                                        ((ScoreScene) scoreScene).itemFont, 20);
                                return;
                            }
                            ((ScoreScene) scoreScene).soundItem.setText(TextResources.textSoundOff,
                                    ((ScoreScene) scoreScene).itemFont, 20);
                        }
                    }
                    break;
                }
                break;
            case 7 /* QUIT */:
                if (helpScreen != null) {
                    ResultScene resultScene;
                    if ((resultScene = helpScreen).loaded && resultScene.active) {
                        // Index 0, the textContinue choice, exits the application; any other index
                        // returns to the picker.
                        if (KeyInput.isPressed(5) || KeyInput.isHeld(53)) {
                            if ((resultScene).layout.index == 0) {
                                AppContext.exit();
                                return;
                            }
                            resultScene.loaded = false;
                            showScreen(3);
                            return;
                        } else if (KeyInput.isPressed(1) || KeyInput.isHeld(50)) {
                            ((ResultScene) resultScene).cursor = ((ResultScene) resultScene).layout.up();
                            break;
                        } else if (KeyInput.isPressed(2) || KeyInput.isHeld(56)) {
                            ((ResultScene) resultScene).cursor = ((ResultScene) resultScene).layout.down();
                            break;
                        }
                    }
                    break;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Switches to scene index screen in two steps. First it creates the target scene if needed,
     * lays it out when it is not loaded, and marks it active or visible. Then it deactivates the
     * previous scene and, except for the picker, drops it. Because previousScreen is taken from
     * currentScreen, screen must differ from the current index; otherwise the scene just shown
     * would be deactivated again and, except for index 3, dropped.
     */
    private static void showScreen(int screen) {
        previousScreen = currentScreen;
        currentScreen = screen;

        // Create and lay out the new scene on first use
        switch (screen) {
            case 0 /* COUNTDOWN */:
                if (startScreen == null) {
                    startScreen = new Countdown();
                }
                // The countdown has no layout; marking it loaded and active is enough for paint to
                // run its timer.
                if (startScreen != null) {
                    if (!startScreen.loaded) {
                        startScreen.loaded = true;
                    }
                    startScreen.active = true;
                    break;
                }
                break;
            case 1 /* LANGUAGES */:
                if (languageScreen == null) {
                    languageScreen = new LanguageScene();
                }
                if (languageScreen != null) {
                    if (!languageScreen.loaded) {
                        LanguageScene languageScene;
                        (languageScene = languageScreen).foreground = ImageLoader.sprites[10];
                        languageScene.background = ImageLoader.sprites[7];
                        languageScene.flagAnim = ImageLoader.cardSets[2];
                        languageScene.textAnim = ImageLoader.cardSets[3];
                        // The header's height s is two flag-font lines and its width five sixths
                        // of the screen; it is centered one and a half font heights from the top.
                        int s = (languageScene).flagAnim.getHeight() << 1;
                        int l = Display.width - (Display.width / 6);
                        languageScene.header = new NinePatchBox(Display.centerX,
                                (languageScene).flagAnim.getHeight() * 3 / 2, l, s);
                        int h = ((Layer) languageScene.background).getHeight();
                        int h2 = Display.width - (Display.width / 4);
                        // Seven equal gaps surround six buttons: with height 320, header bottom 60
                        // and button height 30, gap = (320 - 60 - 180) / 7 = 11, so the first top
                        // is 71 and the second 112.
                        int gap = (Display.height - languageScene.header.getBottom() - (h * 6)) / 7;
                        int firstTop = languageScene.header.getBottom() + gap;
                        (languageScene).firstButton = new Box(Display.centerX, 0, h2, h);
                        languageScene.firstButton.setText("ENGLISH", languageScene.flagAnim, 20);
                        languageScene.firstButton.setTop(firstTop);
                        // position.x is set to centerX after setTop, so the cursor point
                        // GridCursor returns is horizontally centered for every button.
                        languageScene.firstButton.position.x = Display.centerX;
                        languageScene.secondButton = new Box(Display.centerX, 0, h2, h);
                        languageScene.secondButton.setText("DEUTSCH", languageScene.flagAnim, 20);
                        languageScene.secondButton.setTop(firstTop + h + gap);
                        languageScene.secondButton.position.x = Display.centerX;
                        languageScene.thirdButton = new Box(Display.centerX, 0, h2, h);
                        languageScene.thirdButton.setText("FRENCH", languageScene.flagAnim, 20);
                        // The k-th button's top is firstTop + k*(h + gap); the shifts here are the
                        // k = 2 and k = 4 cases.
                        languageScene.thirdButton.setTop(firstTop + (h << 1) + (gap << 1));
                        languageScene.thirdButton.position.x = Display.centerX;
                        languageScene.fourthButton = new Box(Display.centerX, 0, h2, h);
                        languageScene.fourthButton.setText("SPANISH", languageScene.flagAnim, 20);
                        languageScene.fourthButton.setTop(firstTop + (h * 3) + (gap * 3));
                        languageScene.fourthButton.position.x = Display.centerX;
                        languageScene.fifthButton = new Box(Display.centerX, 0, h2, h);
                        languageScene.fifthButton.setText("BRASIL", languageScene.flagAnim, 20);
                        languageScene.fifthButton.setTop(firstTop + (h << 2) + (gap << 2));
                        languageScene.fifthButton.position.x = Display.centerX;
                        languageScene.sixthButton = new Box(Display.centerX, 0, h2, h);
                        languageScene.sixthButton.setText("ITALY", languageScene.flagAnim, 20);
                        languageScene.sixthButton.setTop(firstTop + (h * 5) + (gap * 5));
                        languageScene.sixthButton.position.x = Display.centerX;
                        // This point order defines the menuLayout.index values 0 to 5 that onKey
                        // reads; reset receives 1 and 6, whose product equals the number of
                        // points.
                        languageScene.menuLayout = new GridCursor(new Point[]{languageScene.firstButton.position,
                                languageScene.secondButton.position, languageScene.thirdButton.position,
                                languageScene.fourthButton.position, languageScene.fifthButton.position,
                                languageScene.sixthButton.position});
                        languageScene.menuLayout.reset(1, 6);
                        // The cursor starts on the first button.
                        languageScene.cursor = languageScene.menuLayout.select(0, 0);
                        languageScene.loaded = true;
                    }
                    languageScreen.active = true;
                    break;
                }
                break;
            case 2 /* SOUND PROMPT */:
                if (gameScreen == null) {
                    gameScreen = new HelpScene();
                }
                if (gameScreen != null) {
                    if (!gameScreen.loaded) {
                        HelpScene helpScene;
                        (helpScene = gameScreen).background = ImageLoader.images[3];
                        helpScene.sprite1 = ImageLoader.sprites[7];
                        helpScene.sprite2 = ImageLoader.sprites[10];
                        helpScene.anim1 = ImageLoader.cardSets[2];
                        helpScene.anim2 = ImageLoader.cardSets[3];
                        helpScene.corner = new Point(Display.centerX,
                                helpScene.background.getHeight() / 6);
                        int s = (helpScene).anim1.getHeight() << 1;
                        int l = Display.width - (Display.width / 6);
                        // The frame's center lies one and a half s below the image bottom: with s
                        // = 40 and an 80-pixel image at y 13, y = 13 + 80 + 80 - 20 = 153.
                        helpScene.text = new NinePatchBox(Display.centerX,
                                helpScene.corner.y + helpScene.background.getHeight() + (s << 1) - (s >> 1), l, s);
                        // Text wraps to nine tenths of the frame width, so a 200-pixel frame gives
                        // 180.
                        int w = l - (l / 10);

                        TextWrapper textWrapper = new TextWrapper((helpScene).anim2);
                        helpScene.scrollbar = new MultiLineText(helpScene.text.x, helpScene.text.y);
                        helpScene.scrollbar.layout(textWrapper, TextResources.textSoundPrompt, helpScene.anim2, w);
                        // Grow the frame to fit the wrapped text
                        if (helpScene.scrollbar.height >= helpScene.text.height) {
                            // The frame grows to the text height plus a third, so 60 pixels of
                            // text give 80.
                            helpScene.text.height = helpScene.scrollbar.height + (helpScene.scrollbar.height / 3);
                        }
                        int h = ((Layer) helpScene.sprite1).getHeight();
                        int w2 = Display.width - (Display.width / 4);
                        // The gap between the two choices is a quarter of gapYSmall, and the first
                        // choice starts one choice height below the frame.
                        int space = Display.gapYSmall >> 2;
                        helpScene.box1 = new Box(Display.centerX, 0, w2, h);
                        helpScene.box1.setText(TextResources.textSoundOn, helpScene.anim1, 20);
                        helpScene.box1.setTop(helpScene.text.getBottom() + h);
                        helpScene.box1.position.x = Display.centerX;
                        helpScene.box2 = new Box(Display.centerX, 0, w2, h);
                        helpScene.box2.setText(TextResources.textSoundOff, helpScene.anim1, 20);
                        helpScene.box2.setTop(helpScene.box1.getBottom() + space);
                        helpScene.box2.position.x = Display.centerX;
                        (helpScene).layout = new GridCursor(new Point[]{helpScene.box1.position,
                                helpScene.box2.position});
                        (helpScene).layout.reset(1, 2);
                        // The cursor starts on the sound-on choice, index 0.
                        helpScene.cursor = helpScene.layout.select(0, 0);
                        helpScene.loaded = true;
                    }
                    gameScreen.active = true;
                    break;
                }
                break;
            case 3 /* VARIANTS */:
                if (variantScreen == null) {
                    variantScreen = new CreditsScene();
                }
                if (variantScreen != null) {
                    if (!variantScreen.loaded) {
                        CreditsScene creditsScene;
                        (creditsScene = variantScreen).background = ImageLoader.images[3];
                        creditsScene.sprite1 = ImageLoader.sprites[8];
                        creditsScene.sprite2 = ImageLoader.sprites[10];
                        creditsScene.sprite3 = ImageLoader.sprites[3];
                        creditsScene.anim1 = ImageLoader.cardSets[2];
                        creditsScene.anim2 = ImageLoader.cardSets[3];
                        creditsScene.cursor = new Point(Display.centerX,
                                creditsScene.background.getHeight() / 6);
                        int s = creditsScene.anim1.getHeight() << 1;
                        // l starts as the image width. Only variantNames[5] is measured; if its
                        // width reaches l minus a quarter of s, the title becomes that width plus
                        // half a font height. With image 180, s 40 and name 175: 175 >= 170, so l
                        // = 175 + 10 = 185.
                        int l = creditsScene.background.getWidth();
                        int w;
                        // Widen the title so the longest variant name fits
                        if ((w = creditsScene.anim1.textWidth(
                                (variantNames[5]).toCharArray())) >= (l - (s >> 2))) {
                            l = w + (creditsScene.anim1.getHeight() >> 1);
                        }
                        creditsScene.title = new NinePatchBox(Display.centerX,
                                creditsScene.cursor.y + creditsScene.background.getHeight() + s - (s / 3), l, s);
                        creditsScene.icon = new TextLabel(creditsScene.title.x, creditsScene.title.y);
                        creditsScene.icon.setText(variantNames[creditsScene.scrollOffset], 3);
                        // subtitle, the first cursor point, is created at the title's right edge
                        // and at title.y minus half the title height, sized to one sprites[1]
                        // frame.
                        creditsScene.subtitle = new Box(creditsScene.title.getRight(), creditsScene.title.y
                                - (creditsScene.title.height >> 1), ((Layer) ImageLoader.sprites[1]).getWidth(),
                                ((Layer) ImageLoader.sprites[1]).getHeight());
                        // The soft-key boxes are inset from the bottom corners by a tenth of a
                        // sprites[1] frame.
                        int spaceX = ((Layer) ImageLoader.sprites[1]).getWidth() / 10;
                        int spaceY = ((Layer) ImageLoader.sprites[1]).getHeight() / 10;
                        creditsScene.box1 = new Box(0, 0, ((Layer) ImageLoader.sprites[1]).getWidth(),
                                ((Layer) ImageLoader.sprites[1]).getHeight());
                        creditsScene.box1.setLeft(spaceX);
                        creditsScene.box1.setBottom(Display.height - spaceY);
                        creditsScene.box2 = new Box(0, 0, ((Layer) ImageLoader.sprites[1]).getWidth(),
                                ((Layer) ImageLoader.sprites[1]).getHeight());
                        creditsScene.box2.setRight(Display.width - spaceX);
                        creditsScene.box2.setBottom(Display.height - spaceY);
                        int h = ((Layer) creditsScene.sprite1).getHeight();
                        int w2 = Display.width - (Display.width / 2);
                        creditsScene.box3 = new Box(Display.centerX, 0, w2, h);
                        creditsScene.box3.setText(TextResources.textScore, ImageLoader.cardSets[4], 20);
                        // The start choice box3 is half the screen wide, with its bottom at box1's
                        // position.y.
                        creditsScene.box3.setBottom(creditsScene.box1.position.y);
                        creditsScene.box3.position.x = Display.centerX;
                        // The panel height is first the gap between title and box3 less half a
                        // title height, then raised to at least sprites[3]'s width and capped at
                        // five thirds of its height once it reaches twice that height. With a
                        // 100x60 sprite and 150 to start: not below 100, but 150 >= 120, so it
                        // becomes 100.
                        int panelHeight = creditsScene.box3.getTop() - creditsScene.title.getBottom() - (creditsScene.title.height >> 1);
                        int freeSpace = creditsScene.box3.getTop() - creditsScene.title.getBottom();
                        if (panelHeight <= ((Layer) creditsScene.sprite3).getWidth()) {
                            panelHeight = ((Layer) creditsScene.sprite3).getWidth();
                        }
                        if (panelHeight >= ((Layer) creditsScene.sprite3).getHeight() << 1) {
                            panelHeight = ((Layer) creditsScene.sprite3).getHeight() * 5 / 3;
                        }
                        creditsScene.panel = new NinePatchBox(Display.centerX, creditsScene.title.getBottom() + (freeSpace >> 1),
                                w2, panelHeight);
                        creditsScene.box4 = new Box(0, creditsScene.panel.y, ((Layer) ImageLoader.sprites[1]).getWidth(),
                                ((Layer) ImageLoader.sprites[1]).getHeight());
                        // box4's right edge meets the panel's left edge, and box5's left edge
                        // meets the panel's right edge.
                        creditsScene.box4.setRight(creditsScene.panel.x - (creditsScene.panel.width >> 1));
                        creditsScene.box5 = new Box(0, creditsScene.panel.y, ((Layer) ImageLoader.sprites[1]).getWidth(),
                                ((Layer) ImageLoader.sprites[1]).getHeight());
                        creditsScene.box5.setLeft(creditsScene.panel.getRight());
                        creditsScene.layout = new GridCursor(new Point[]{creditsScene.subtitle.position,
                                creditsScene.box3.position});
                        creditsScene.layout.reset(1, 2);
                        // The cursor starts on the second point, box3, where select starts the
                        // game; index 0 is the subtitle box, which opens the rules.
                        creditsScene.anchor = creditsScene.layout.select(0, 1);
                        // Keeps selectedVariant in step with scrollOffset, which survives because
                        // this scene is never dropped.
                        selectedVariant = creditsScene.scrollOffset;
                        creditsScene.loaded = true;
                    }
                    variantScreen.active = true;
                    break;
                }
                break;
            case 4 /* GAME */:
                if (playScreen == null) {
                    playScreen = new GameScene();
                }
                if (playScreen != null) {
                    if (!playScreen.loaded) {
                        GameScene gameScene;
                        (gameScene = playScreen).background = ImageLoader.images[5];
                        gameScene.foreground = ImageLoader.cardSets[3];
                        gameScene.font = ImageLoader.cardSets[0];
                        gameScene.anim2 = ImageLoader.cardSets[1];
                        int spaceX = ((Layer) ImageLoader.sprites[1]).getWidth() / 10;
                        int spaceY = ((Layer) ImageLoader.sprites[1]).getHeight() / 10;
                        gameScene.box1 = new Box(0, 0, ((Layer) ImageLoader.sprites[1]).getWidth(), ((Layer) ImageLoader.sprites[1]).getHeight());
                        gameScene.box1.setLeft(spaceX);
                        gameScene.box1.setBottom(Display.height - spaceY);
                        gameScene.box2 = new Box(0, 0, ((Layer) ImageLoader.sprites[1]).getWidth(), ((Layer) ImageLoader.sprites[1]).getHeight());
                        gameScene.box2.setRight(Display.width - spaceX);
                        gameScene.box2.setBottom(Display.height - spaceY);
                        // message is the help text of the chosen variant; the rules overlay built
                        // in onKey displays it.
                        gameScene.message = TextResources.helpPages[selectedVariant];
                        // The case order maps each variantNames entry to its game class; an index
                        // outside 0 to 7 falls back to the same class as 0.
                        switch (selectedVariant) {
                            case 0:
                                gameScene.hud = new SolitaireGame();
                                break;
                            case 1:
                                gameScene.hud = new Solitaire();
                                break;
                            case 2:
                                gameScene.hud = new PuzzleGame2();
                                break;
                            case 3:
                                gameScene.hud = new SolitaireBoard();
                                break;
                            case 4:
                                gameScene.hud = new PuzzleGame();
                                break;
                            case 5:
                                gameScene.hud = new PuzzleScreen();
                                break;
                            case 6:
                                gameScene.hud = new GameBoard();
                                break;
                            case 7:
                                gameScene.hud = new SolitaireGame2();
                                break;
                            default:
                                gameScene.hud = new SolitaireGame();
                                break;
                        }
                        // release() and then enter() run on the new game object before loaded is
                        // set, so update starts ticking it only afterwards.
                        gameScene.hud.release();
                        gameScene.hud.enter();

                        gameScene.loaded = true;
                    }
                    // The game scene is gated by visible rather than active in update, paint, init
                    // and onKey.
                    playScreen.visible = true;
                    break;
                }
                break;
            case 5 /* RULES */:
                if (menuScreen == null) {
                    menuScreen = new MenuScene();
                }
                if (menuScreen != null) {
                    if (!menuScreen.loaded) {
                        MenuScene menu;
                        (menu = menuScreen).background = ImageLoader.sprites[1];
                        menu.foreground = ImageLoader.cardSets[3];
                        menu.anim1 = ImageLoader.cardSets[1];
                        menu.icon = new Point(Display.centerX, ImageLoader.images[3].getHeight() / 6);
                        int s = menu.foreground.getHeight() << 1;
                        int h1 = ImageLoader.images[3].getWidth();
                        // The title is first built with the image width, then resized to the width
                        // of the fixed measuring string.
                        menu.title = new NinePatchBox(Display.centerX, menu.icon.y
                                + ImageLoader.images[3].getHeight() + s - (s / 3), h1, s);
                        menu.subtitle = new TextLabel(menu.title.x, menu.title.y);
                        menu.subtitle.setText(TextResources.textOptions, 3);
                        int widthtext = menu.foreground.textWidth("NAVIGATIONSTASTE".toCharArray());
                        menu.title.width = widthtext;

                        int spaceX = ((Layer) ImageLoader.sprites[1]).getWidth() / 10;
                        int spaceY = ((Layer) ImageLoader.sprites[1]).getHeight() / 10;
                        menu.backButton = new Box(0, 0, ((Layer) ImageLoader.sprites[1]).getWidth(),
                                ((Layer) ImageLoader.sprites[1]).getHeight());

                        menu.backButton.setLeft(spaceX);

                        menu.backButton.setBottom(GameCanvas.height - spaceY);

                        // The panel fills the space between the title and the back button less one
                        // sprites[1] frame and is centered in that space: with title bottom 150,
                        // back button top 280 and a 30-pixel frame, its height is 100 and its
                        // center y 215.
                        int panelHeight = menu.backButton.getTop() - menu.title.getBottom()
                                - ((Layer) ImageLoader.sprites[1]).getHeight();
                        int freeSpace = menu.backButton.getTop() - menu.title.getBottom();

                        menu.panel = new NinePatchBox(Display.centerX, menu.title.getBottom() + (freeSpace >> 1),
                                widthtext, panelHeight);

                        // The scroll area is inset from the panel by gapXSmall and gapYSmall.
                        menu.slider = new ProgressBar(menu.panel.x, menu.panel.y, menu.panel.width
                                - Display.gapXSmall, menu.panel.height
                                - Display.gapYSmall);

                        // Fewer lines on narrow screens
                        if (Display.width < 220) {
                            menu.slider.setup(3, 4);
                        } else {
                            menu.slider.setup(4, 5);
                        }

                        menu.slider.setText(TextResources.helpPages[selectedVariant],
                                menu.anim1, 10);
                        // The same color the game's rules overlay uses.
                        menu.textColor = new Color(254, 231, 194);
                        menu.button1 = new Box(Display.centerX, menu.panel.y, ((Layer) ImageLoader.sprites[1]).getWidth(),
                                ((Layer) ImageLoader.sprites[1]).getHeight());
                        menu.button1.setTop(menu.panel.getBottom());
                        menu.loaded = true;
                    }
                    menuScreen.active = true;
                    break;
                }
                break;
            case 6 /* SOUND */:
                if (exitScreen == null) {
                    exitScreen = new ScoreScene();
                }
                if (exitScreen != null) {

                    if (!exitScreen.loaded) {
                        ScoreScene scoreScene;
                        (scoreScene = exitScreen).itemFont = ImageLoader.cardSets[2];
                        scoreScene.titleFont = ImageLoader.cardSets[3];
                        scoreScene.textFont = ImageLoader.cardSets[1];
                        scoreScene.corner = new Point(Display.centerX, ImageLoader.images[3].getHeight() / 6);
                        int s = scoreScene.itemFont.getHeight() << 1;
                        int width = ImageLoader.images[3].getWidth();
                        scoreScene.header = new NinePatchBox(Display.centerX,
                                scoreScene.corner.y + ImageLoader.images[3].getHeight() + s - (s / 3), width, s);
                        scoreScene.titleLabel = new TextLabel(scoreScene.header.x, scoreScene.header.y);
                        scoreScene.titleLabel.setText(TextResources.textSettings, 3);
                        // The header widens when the widest of the two sound labels and the
                        // settings title reaches nine tenths of its width: with width 200, a
                        // widest text of 185 >= 180 gives 185 plus half the header height.
                        int w;
                        // Widen the header so the longest text fits
                        if ((w = SpriteUtil.max3(scoreScene.itemFont.textWidth(TextResources.textSoundOn.toCharArray()),
                                scoreScene.itemFont.textWidth(TextResources.textSoundOff.toCharArray()),
                                scoreScene.itemFont.textWidth(TextResources.textSettings.toCharArray())))
                                >= width - width / 10) {
                            width = w + (scoreScene.header.height >> 1);
                            scoreScene.header.width = width;
                        }
                        int spaceX = ((Layer) ImageLoader.sprites[1]).getWidth() / 10;
                        int spaceY = ((Layer) ImageLoader.sprites[1]).getHeight() / 10;
                        scoreScene.backButton = new Box(0, 0, ((Layer) ImageLoader.sprites[1]).getWidth(),
                                ((Layer) ImageLoader.sprites[1]).getHeight());
                        scoreScene.backButton.setLeft(spaceX);
                        scoreScene.backButton.setBottom(GameCanvas.height - spaceY);
                        // soundItem takes the header width as computed so far, before the info
                        // widening below.
                        scoreScene.soundItem = new Box(Display.centerX, 0, width,
                                ((Layer) ImageLoader.sprites[7]).getHeight());
                        if (SoundSettings.enabled) {
                            scoreScene.soundItem.setText(TextResources.textSoundOn, scoreScene.itemFont, 20);
                        } else {
                            scoreScene.soundItem.setText(TextResources.textSoundOff, scoreScene.itemFont, 20);
                        }
                        // The sound item's bottom is placed at the back button's position.y.
                        scoreScene.soundItem.setBottom(scoreScene.backButton.position.y);
                        int panelHeight = scoreScene.soundItem.getTop() - scoreScene.header.getBottom()
                                - (scoreScene.header.height >> 1);
                        int freeSpace = scoreScene.soundItem.getTop() - scoreScene.header.getBottom();
                        int infoWidth = scoreScene.textFont.textWidth(TextResources.textSoundInfo.toCharArray());
                        // This widening affects only the info panel created after it.
                        if (width <= infoWidth) {
                            width = infoWidth + (scoreScene.textFont.getHeight() >> 1);
                        }
                        // Once the panel height reaches twice images[2]'s width, it is capped at
                        // five thirds of that width: a width of 60 and a height of 130 give 100.
                        if (panelHeight >= ImageLoader.images[2].getWidth() << 1) {
                            panelHeight = ImageLoader.images[2].getWidth() * 5 / 3;
                        }
                        scoreScene.infoPanel = new NinePatchBox(Display.centerX,
                                scoreScene.header.getBottom() + (freeSpace >> 1), width, panelHeight);
                        // The info text's y is a sixteenth of the panel height above the panel's
                        // bottom edge.
                        scoreScene.infoLabel = new TextLabel(scoreScene.infoPanel.x,
                                scoreScene.infoPanel.getBottom() - (scoreScene.infoPanel.height >> 4));
                        scoreScene.infoLabel.setText(TextResources.textSoundInfo, 33);
                        scoreScene.loaded = true;
                    }
                    exitScreen.active = true;

                    break;
                }
                break;
            case 7 /* QUIT */:
                if (helpScreen == null) {
                    helpScreen = new ResultScene();
                }
                if (helpScreen != null) {
                    if (!helpScreen.loaded) {
                        ResultScene resultScene;
                        (resultScene = helpScreen).background = ImageLoader.images[3];
                        resultScene.anim2 = ImageLoader.cardSets[3];
                        resultScene.medal = ImageLoader.sprites[7];
                        resultScene.banner = ImageLoader.sprites[10];
                        resultScene.anim1 = ImageLoader.cardSets[2];
                        resultScene.anim2 = ImageLoader.cardSets[3];
                        helpScreen.corner = new Point(Display.centerX,
                                (helpScreen.background).getHeight() / 6);
                        // The same layout steps as the sound prompt, with textExitPrompt wrapped
                        // in the header and textContinue and textResume as the two choices.
                        int s = (helpScreen).anim1.getHeight() << 1;
                        int l = Display.width - (Display.width / 6);
                        helpScreen.header = new NinePatchBox(Display.centerX,
                                helpScreen.corner.y + helpScreen.background.getHeight() + (s << 1) - (s >> 1), l, s);
                        int w = l - (l / 10);

                        TextWrapper textWrapper = new TextWrapper((helpScreen).anim2);
                        helpScreen.scoreMeter = new MultiLineText(helpScreen.header.x, helpScreen.header.y);
                        helpScreen.scoreMeter.layout(textWrapper, TextResources.textExitPrompt, helpScreen.anim2, w);
                        // Grow the frame to fit the wrapped text
                        if (helpScreen.scoreMeter.height >= helpScreen.header.height) {
                            helpScreen.header.height = helpScreen.scoreMeter.height + (helpScreen.scoreMeter.height / 3);
                        }
                        int h = ((Layer) helpScreen.medal).getHeight();
                        int w2 = Display.width - (Display.width / 4);
                        int space = Display.gapYSmall >> 2;
                        helpScreen.box1 = new Box(Display.centerX, 0, w2, h);
                        helpScreen.box1.setText(TextResources.textContinue, helpScreen.anim1, 20);
                        helpScreen.box1.setTop(helpScreen.header.getBottom() + h);
                        helpScreen.box1.position.x = Display.centerX;
                        helpScreen.box2 = new Box(Display.centerX, 0, w2, h);
                        helpScreen.box2.setText(TextResources.textResume, helpScreen.anim1, 20);
                        helpScreen.box2.setTop(helpScreen.box1.getBottom() + space);
                        helpScreen.box2.position.x = Display.centerX;
                        (helpScreen).layout = new GridCursor(new Point[]{helpScreen.box1.position,
                                helpScreen.box2.position});
                        (helpScreen).layout.reset(1, 2);
                        helpScreen.cursor = helpScreen.layout.select(0, 0);
                        helpScreen.loaded = true;
                    }
                    helpScreen.active = true;
                    break;
                }
                break;
            default:
                break;
        }

        // Deactivate the previous scene; all but the variant selection are released
        switch (previousScreen) {
            // When previousScreen is -1, as on the first call, no case matches and nothing is
            // released.
            case 0 /* COUNTDOWN */:
                if (startScreen != null) {
                    startScreen.active = false;
                    startScreen = null;
                    break;
                }
                break;
            case 1 /* LANGUAGES */:
                if (languageScreen != null) {
                    languageScreen.active = false;
                    languageScreen = null;
                    // A collection is requested only after dropping the language screen or the
                    // quit prompt.
                    System.gc();
                    break;
                }
                break;
            case 2 /* SOUND PROMPT */:
                if (gameScreen != null) {
                    gameScreen.active = false;
                    gameScreen = null;
                    break;
                }
                break;
            case 3 /* VARIANTS */:
                if (variantScreen != null) {
                    // The picker only loses active; the object and its scrollOffset stay for the
                    // next visit, and because onKey has already cleared loaded, its layout is
                    // rebuilt then.
                    variantScreen.active = false;
                    break;
                }
                break;
            case 4 /* GAME */:
                if (playScreen != null) {
                    // The game scene is hidden through visible rather than active, matching the
                    // flag showScreen(4) sets.
                    playScreen.visible = false;
                    playScreen = null;
                    break;
                }
                break;
            case 5 /* RULES */:
                if (menuScreen != null) {
                    menuScreen.active = false;
                    menuScreen = null;
                    break;
                }
                break;
            case 6 /* SOUND */:
                if (exitScreen != null) {
                    exitScreen.active = false;
                    exitScreen = null;
                    break;
                }
                break;
            case 7 /* QUIT */:
                if (helpScreen != null) {
                    helpScreen.active = false;
                    helpScreen = null;
                    System.gc();
                    break;
                }
                break;
            default:
                break;
        }
    }
}
