/*
 * Runs one game session screen as a numbered state machine. The states are: load assets (0), lay
 * out the screen (1), run the active game scene (2), show a restart message over a frozen scene
 * (3), offer a four-item pause menu (4), scroll a help text (5) and show a short text page (6).
 * GameSettings.gameStage picks which of three scenes is loaded, updated, painted and fed pointer
 * events. Each state change goes through requestState, which slides the two corner buttons out;
 * update calls applyState once those slides end, and drawing the buttons again slides them back
 * in. The static paused flag is set by hide and cleared by a tap on the left corner; while it is
 * set, only the frame and slide animations run.
 */
package sk.minotra.g;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Assets;
import sk.minotra.Constants;
import sk.minotra.GameSettings;
import sk.minotra.GameStats;
import sk.minotra.BidRoundScreen;
import sk.minotra.MainCanvas;
import sk.minotra.Stopwatch;
import sk.minotra.TextUtil;
import sk.minotra.TrainScene;
import sk.minotra.TutorialPanel;
import sk.minotra.font.BitmapFont;
import sk.minotra.game.CorePoki;
import sk.minotra.game.MainMenu;
import sk.minotra.game.Renderable;
import sk.minotra.layout.Rect;
import sk.minotra.layout.TextWrapper;
import sk.minotra.data.ArcadeLevels;
import sk.minotra.state.GameState;
import sk.minotra.state.SaveState;

public final class GameScreen extends CorePoki implements Renderable {
    /**
     * The owning canvas. It is asked whether the app is paused, is repainted after each update,
     * and is told to replace this screen when the player leaves to the main menu.
     */
    private MainCanvas canvas;
    /**
     * First of the loaded fonts. Pause-menu labels use it when it is set, and fall back to
     * textFont otherwise.
     */
    public static BitmapFont titleFont;
    public static BidRoundScreen levelScene;
    private TrainScene trainScene;
    /**
     * Reset whenever the game scene starts or resumes and ticked on every running update. On
     * leaving for the pause menu it is committed together with the current gameStage.
     */
    public static Stopwatch musicPlayer = new Stopwatch();
    /**
     * Two frames that drawScrollBar alternates by flashFrame. The height and width of frame 0
     * drive the drop-in animation and several layout values.
     */
    private Image[] frameImages;
    private Image borderTile;
    private Image background;
    public static Image logoImage;
    private Image backImage;
    public static Image spareImage;
    public static Image panelImage;
    public static Sprite sprite2;
    public static Sprite layerSprite;
    public static Sprite iconSprite;
    public static Sprite iconSprite2;
    public static Sprite iconSprite3;
    private TextWrapper textBlock;
    /**
     * The four pause-menu buttons, stacked vertically and centred on textCenterY. They are built
     * in state 1, so state 4 must never be reached before layout.
     */
    private Rect[] itemRects;
    /**
     * Index 0 is the scroll-up arrow above the help text area and index 1 is the scroll-down arrow
     * below it.
     */
    private Rect[] arrowRects = new Rect[2];
    private Rect panelRect;
    /**
     * The current screen state. show, hide and applyState write it; update, paint and the pointer
     * handlers branch on it.
     */
    private int state;
    /**
     * The state applyState will switch to once the corner buttons have slid out.
     */
    private int nextState = 0;
    /**
     * Index of the highlighted pause-menu button, or -1 for none after a state switch or once
     * closeDelay runs out.
     */
    private int selectedIndex = 0;
    /**
     * Pixels of help text scrolled past the top of the button area, kept between 0 and maxScroll
     * by every scroll path.
     */
    private int scrollOffset = 0;
    /**
     * Text height minus the visible area height. When the text fits, this is zero or negative, and
     * then neither scroll direction moves.
     */
    private int maxScroll = 0;
    /**
     * How far the logo is pushed left of its corner position: 0 means fully shown and slideTarget
     * means fully off-screen. It is static so drawLogo, which is static, can read it.
     */
    public static int leftSlide = 0;
    /**
     * Off-screen distance both corner buttons slide out to, equal to sideMargin.
     */
    private int slideTarget = 0;
    /**
     * Resting y of the dropping frame image. It depends on screen size class and is reached by
     * scrollY in thirds of the frame height.
     */
    private int scrollTargetY = 0;
    /**
     * Current y of the frame image. It starts one frame height above the screen so the frame drops
     * into view.
     */
    private int scrollY = 0;
    /**
     * Milliseconds left before flashFrame toggles again.
     */
    private int flashTimer = 0;
    /**
     * Index into frameImages of the frame drawn now, always 0 or 1.
     */
    private int flashFrame = 0;
    /**
     * panelY, panelHeight and panelWidth are copies of the panel geometry taken in state 1.
     * buildMessage uses them to restore panelRect before wrapping the help text.
     */
    private int panelY;
    /**
     * Top of the visible help-text area, centred inside the panel between the two arrow buttons.
     */
    private int buttonAreaY;
    private int panelHeight;
    private int buttonAreaHeight;
    private int panelWidth;
    /**
     * Panel width: screen width minus one and a half side margins. Text wrapped by setText uses
     * seven eighths of it.
     */
    private int contentWidth;
    /**
     * Pixels a corner button moves per update. It is computed once from the cursor image width and
     * is never less than 1.
     */
    private int slideStep = 0;
    /**
     * 0 shows messageText in the restart box; any other value shows the three-part helpText and
     * also the right corner button. It is static so it survives across states until the next
     * restart request.
     */
    private static int messageStage = 0;
    /**
     * Vertical centre of panelRect, used to centre the menu buttons and short wrapped text.
     */
    private int textCenterY = 0;
    /**
     * True while assets load, layout runs or the help text is wrapped. Update returns early while
     * it is set, and paint skips the help-text content.
     */
    private boolean busy = false;
    /**
     * True while the logo is sliding into view. drawLogo sets it on the first draw after a switch,
     * and resetSlide clears it.
     */
    public static boolean leftSliding = false;
    /**
     * leftAnimating and rightAnimating are true while the matching button slides back out toward
     * slideTarget during a state switch.
     */
    private boolean leftAnimating = false;
    private boolean rightAnimating = false;
    /**
     * False until drawScrollBar first runs after a layout or an exit to the menu. That first draw
     * resets scrollY so the drop-in starts from above the screen.
     */
    private boolean scrollStarted = false;
    private String menuLabel1;
    private String menuOnLabel;
    private String menuOffLabel;
    private String menuLabel3;
    private static String messageText;
    private static String helpText;
    private String menuLabel0;
    private String[] menuItems;
    private String pauseLabel;
    /**
     * Static pause flag set by hide. While it is true, update only animates and paint draws only
     * the panel, frame, short text and logo.
     */
    public static boolean paused = false;
    /**
     * Set when the game is unpaused, and cleared once the logo finishes sliding out. While it is
     * set, drawCursor draws nothing.
     */
    private boolean closing = false;
    private TutorialPanel dialog = new TutorialPanel();
    /**
     * savedClip and panelClip are reused by drawPanel on every frame instead of allocating new
     * rectangles.
     */
    private Rect savedClip = new Rect(0, 0, 0, 0);
    private Rect panelClip = new Rect(0, 0, 0, 0);
    /**
     * Update count before the menu highlight clears after the sound toggle.
     */
    private int closeDelay = 0;
    /**
     * Extra updates to wait before a requested state is applied. requestState sets it to 0.
     */
    private int transitionDelay = 0;
    /**
     * Guards requestState against re-entry while it is setting up a switch.
     */
    private boolean transitionBusy = false;

    public GameScreen(MainCanvas mainCanvas) {
        this.canvas = mainCanvas;
    }

    /**
     * Advances the screen by one frame, with j read as the elapsed milliseconds by the timers it
     * feeds. A pending state switch is applied only after transitionDelay runs out and all four
     * slide flags are false, so the buttons finish sliding out first. Setting selectedIndex to -1
     * afterwards clears any menu highlight carried over.
     */
    public final void update(long j) {
        if (this.canvas.isPaused()) {
            return;
        }
        // While paused, only the frame drop-in and the corner slides advance, so the pause screen
        // can animate without the game moving.
        if (paused) {
            updateScroll(j);
            updateSlide();
            ((Canvas) this.canvas).repaint();
            return;
        }
        // Loading, layout or text building is in progress; running the state logic now would see
        // half-built fields.
        if (this.busy) {
            return;
        }
        if (switching) {
            if (this.transitionDelay > 0) {
                this.transitionDelay--;
            } else if (!leftSliding && !rightSliding && !this.leftAnimating && !this.rightAnimating) {
                applyState();
                this.selectedIndex = -1;
            }
        }
        updateSlide();
        updateScroll(j);
        switch (this.state) {
            case 0:
                // load fonts, images and sprites
                if (!switching && !this.busy) {
                    this.busy = true;
                    Assets.loadFonts(new int[]{0, 1, 2, 3});
                    titleFont = Assets.fonts[0];
                    Assets.loadImages(new int[]{1, 2, 65, 3, 4, 5, 6, 7, 8, 9, 11, 12, 15, 16, 17, 18, 20, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 13, 14, 19});
                    // The asset indexes picked out here must be among those loaded just above, or
                    // the arrays would hold nulls.
                    this.frameImages = new Image[]{Assets.images[2], Assets.images[65]};
                    this.borderTile = Assets.images[3];
                    this.background = Assets.images[4];
                    logoImage = Assets.images[5];
                    this.backImage = Assets.images[6];
                    spareImage = Assets.images[11];
                    panelImage = Assets.images[12];
                    Assets.loadImage(21);
                    Assets.loadSprites(new int[]{0, 1, 2, 3, 4, 5, 6, 11, 12, 13, 16, 14, 18, 19, 20, 21, 22, 23, 15, 17});
                    sprite2 = Assets.sprites[2];
                    layerSprite = Assets.sprites[5];
                    takeAssets();
                    iconSprite = Assets.sprites[11];
                    iconSprite2 = Assets.sprites[12];
                    iconSprite3 = Assets.sprites[13];
                    // Builds only the scene for the current gameStage. It picks that stage's
                    // tutorial or help flag as inDialog and loads that stage's saved data.
                    if (GameSettings.gameStage == 0) {
                        GameScreen2.loadArt();
                        levelScene = new BidRoundScreen();
                        inDialog = GameSettings.showTutorial;
                        ArcadeLevels.load();
                    } else if (GameSettings.gameStage == 1) {
                        this.trainScene = new TrainScene();
                        inDialog = GameSettings.showHelp;
                        SaveState.load();
                    } else if (GameSettings.gameStage == 2) {
                        menuScene = new sk.minotra.GameScreen();
                        inDialog = GameSettings.showIntro;
                        GameState.load();
                    }
                    // Layout needs the images and sprites loaded above, so it happens in state 1
                    // on a later update.
                    requestState(1);
                    this.busy = false;
                }
                break;
            case 1:
                // compute the layout for the current screen size
                if (!this.busy) {
                    this.busy = true;
                    // Releases garbage from the asset load before the layout allocates its
                    // rectangles.
                    System.gc();
                    initLayout();
                    this.scrollTargetY = (this.frameImages[0].getHeight() >> 2) - (this.frameImages[0].getHeight() >> 4);
                    // The frame rests lower on screens at least 480x800 or 360x640, where it drops
                    // to a quarter of its height minus a sixteenth. For example, a 160-pixel frame
                    // rests at 40-10=30. Other screens of at least 240x320 use a sixteenth (10),
                    // and smaller screens use 0.
                    if ((MainCanvas.screenWidth < 480 || MainCanvas.screenHeight < 800) && (MainCanvas.screenWidth < 360 || MainCanvas.screenHeight < 640)) {
                        if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320) {
                            this.scrollTargetY = this.frameImages[0].getHeight() >> 4;
                        } else {
                            this.scrollTargetY = 0;
                        }
                    }
                    this.scrollY = -this.frameImages[0].getHeight();
                    this.scrollStarted = false;
                    // height is the panel top, just below the resting frame. height2 is what
                    // remains of the screen after that top and one and a half bottom margins.
                    int height = this.scrollTargetY + this.frameImages[0].getHeight();
                    int i = bottomMargin;
                    this.contentWidth = MainCanvas.screenWidth - (sideMargin + (sideMargin >> 1));
                    int height2 = ((MainCanvas.screenHeight - height) - i) - (i >> 1);
                    // Every size except the two large reference sizes gets extra panel height: a
                    // quarter bottom margin on 320x480 and half a bottom margin elsewhere. For
                    // example, with bottomMargin 32 a 240x320 screen gains 16 pixels.
                    if ((MainCanvas.screenWidth != 480 || MainCanvas.screenHeight != 800) && (MainCanvas.screenWidth != 360 || MainCanvas.screenHeight != 640)) {
                        if (MainCanvas.screenWidth == 320 && MainCanvas.screenHeight == 480) {
                            height2 += i >> 2;
                        } else {
                            height2 += i >> 1;
                        }
                    }
                    this.panelRect = new Rect((MainCanvas.screenWidth >> 1) - (this.contentWidth >> 1), height, this.contentWidth, height2);
                    this.textCenterY = this.panelRect.getCenterY();
                    // Each menu button is three layer-sprite heights tall. Its width i3 is half
                    // the screen width, or half the height in landscape, or w/2-w/32 on a square
                    // screen.
                    int height3 = layerSprite.getHeight() * 3;
                    int i3 = MainCanvas.screenWidth >> 1;
                    if (MainCanvas.screenWidth > MainCanvas.screenHeight) {
                        i3 = MainCanvas.screenHeight >> 1;
                    } else if (MainCanvas.screenWidth == MainCanvas.screenHeight) {
                        i3 = (MainCanvas.screenWidth >> 1) - (MainCanvas.screenWidth >> 5);
                    }
                    // On the two large reference sizes the buttons widen by w/32, and on 360x640
                    // with the "br" language they widen by a further thirty-second of that width.
                    if ((MainCanvas.screenWidth == 480 && MainCanvas.screenHeight == 800) || (MainCanvas.screenWidth == 360 && MainCanvas.screenHeight == 640)) {
                        i3 += MainCanvas.screenWidth >> 5;
                        if (MainCanvas.screenWidth == 360 && MainCanvas.screenHeight == 640 && Assets.lang.compareTo("br") == 0) {
                            i3 += i3 >> 5;
                        }
                    }
                    int i4 = (MainCanvas.screenWidth >> 1) - (i3 >> 1);
                    // The gap between buttons starts at one third of the button height. Screens
                    // below 320x480 then adjust it by size class, by adding or subtracting
                    // fractions of the button height.
                    int i5 = height3 / 3;
                    if (MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
                        if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320) {
                            if (MainCanvas.screenHeight >= 400) {
                                i5 = i5 + (height3 >> 2);
                            } else if (MainCanvas.screenHeight >= 348) {
                                i5 += height3 >> 3;
                            }
                        } else if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 290) {
                            i5 -= height3 >> 3;
                        } else if (MainCanvas.screenHeight >= 287) {
                            i5 += height3 >> 1;
                        } else if (MainCanvas.screenHeight >= 240) {
                            i5 += height3 >> 2;
                        }
                    }
                    // The four buttons and three gaps are centred on the panel centre. For
                    // example, with button height 30 and gap 10 the stack spans 4*30+3*10=150, so
                    // the first top is centre-75 and the tops step by 40.
                    int strokeCount = this.textCenterY - (((height3 << 2) + (i5 * 3)) >> 1);
                    this.itemRects = new Rect[4];
                    for (int i6 = 0; i6 < 4; i6++) {
                        this.itemRects[i6] = new Rect(i4, strokeCount, i3, height3);
                        strokeCount += height3 + i5;
                    }
                    this.panelY = this.panelRect.y;
                    this.panelHeight = this.panelRect.height;
                    // The selector height is clamped to at least 1 so the spacing terms below
                    // never collapse to zero.
                    int height4 = selectorSprite.getHeight();
                    if (height4 < 1) {
                        height4 = 1;
                    }
                    // The text area is the panel height less two selector heights for the arrows
                    // and four more as gaps. For example, a 300-pixel panel with 20-pixel
                    // selectors gives 300-40-80=180. Small screens get one selector height back.
                    this.buttonAreaHeight = (this.panelHeight - (selectorSprite.getHeight() << 1)) - (height4 << 2);
                    if (MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
                        this.buttonAreaHeight += height4;
                    }
                    this.buttonAreaY = (this.panelY + (this.panelHeight >> 1)) - (this.buttonAreaHeight >> 1);
                    this.panelWidth = this.contentWidth;
                    // Each arrow button is a square one and a half font lines wide, centred
                    // horizontally. The upper one sits half a selector height above the text area
                    // and the lower one half a selector height below it.
                    int height5 = textFont.getHeight2() + (textFont.getHeight2() >> 1);
                    int i7 = height5;
                    int i8 = (MainCanvas.screenWidth >> 1) - (i7 >> 1);
                    int i9 = (this.buttonAreaY - height5) - (height4 >> 1);
                    this.arrowRects[0] = new Rect(i8, i9, i7, height5);
                    int i10 = this.buttonAreaY + this.buttonAreaHeight + (height4 >> 1);
                    this.arrowRects[1] = new Rect(i8, i10, i7, height5);
                    this.selectedIndex = 0;
                    // The results of this call and the one for id 20 are discarded; only the
                    // labels assigned to fields are kept.
                    Assets.texts[0].getText(7);
                    this.menuLabel1 = Assets.texts[0].getText(8);
                    this.menuOnLabel = Assets.texts[0].getText(9) + " " + Assets.texts[0].getText(15);
                    this.menuOffLabel = Assets.texts[0].getText(9) + " " + Assets.texts[0].getText(16);
                    Assets.texts[0].getText(20);
                    this.menuLabel3 = Assets.texts[0].getText(13);
                    this.menuLabel0 = Assets.texts[0].getText(11);
                    messageText = Assets.texts[0].getText(21);
                    helpText = Assets.texts[0].getText(164);
                    this.pauseLabel = Assets.texts[0].getText(19);
                    // The third menu label shows the current sound setting. The pause menu swaps
                    // it when the setting is toggled.
                    if (GameSettings.soundEnabled) {
                        this.menuItems = new String[]{this.menuLabel0, this.menuLabel1, this.menuOnLabel, this.menuLabel3};
                    } else {
                        this.menuItems = new String[]{this.menuLabel0, this.menuLabel1, this.menuOffLabel, this.menuLabel3};
                    }
                    // Starts the chosen scene and requests state 2. This is the end of the
                    // one-time setup path.
                    leaveScreen(true);
                    this.busy = false;
                }
                break;
            case 2:
                // While the tutorial or help dialog is up, only it updates, and the scene stays
                // frozen underneath.
                if (inDialog) {
                    this.dialog.update(j);
                    break;
                }
                // A restart request resets the chip limit to 1000, clears one stage-specific
                // option and hides the banner. It then shows the restart message from its first
                // stage. The transitioning flag makes this happen once until leaveScreen or
                // applyState clears it.
                if (pendingRestart) {
                    pendingRestart = false;
                    if (!transitioning) {
                        transitioning = true;
                        GameSettings.chipLimit = 1000;
                        if (GameSettings.gameStage == 0) {
                            GameSettings.dealerHint = false;
                        } else if (GameSettings.gameStage == 1) {
                            GameSettings.autoDeal = false;
                        } else if (GameSettings.gameStage == 2) {
                            GameSettings.fastBet = false;
                        }
                        GameSettings.hideBanner();
                        messageStage = 0;
                        requestState(3);
                    }
                }
                // An exit request saves or pauses the active scene, commits musicPlayer and moves
                // to the pause menu. It resets the frame so it drops in again, and starts music
                // track 0 looping, with -1 read as repeat.
                if (pendingExit) {
                    pendingExit = false;
                    resetSlide();
                    if (!transitioning) {
                        musicPlayer.commit(GameSettings.gameStage);
                        GameStats.loadStats();
                        this.selectedIndex = 0;
                        if (GameSettings.gameStage == 0) {
                            levelScene.saveState();
                        } else if (GameSettings.gameStage == 1) {
                            this.trainScene.pause();
                            this.trainScene.leave();
                        } else if (GameSettings.gameStage == 2) {
                            menuScene.cancelDrag();
                            menuScene.saveState();
                        }
                        requestState(4);
                        this.scrollY = -this.frameImages[0].getHeight();
                        this.scrollStarted = false;
                        MainCanvas.sound.stop();
                        MainCanvas.sound.play(0, -1);
                    }
                }
                // Counts down the arrow highlight before the scene update.
                updateFlash(j);
                if (GameSettings.gameStage == 0) {
                    levelScene.update(j);
                } else if (GameSettings.gameStage == 1) {
                    this.trainScene.update(j);
                } else if (GameSettings.gameStage == 2) {
                    menuScene.update(j);
                }
                musicPlayer.tick();
                break;
            case 3:
                // Only the stage 2 scene keeps ticking behind the restart message.
                if (GameSettings.gameStage == 2) {
                    menuScene.tick(j);
                }
                break;
            case 4:
                // Counts down the delay after the sound toggle so the chosen button stays
                // highlighted for five updates before it clears.
                if (this.closeDelay > 0) {
                    this.closeDelay--;
                    if (this.closeDelay <= 0) {
                        this.selectedIndex = -1;
                    }
                }
                break;
            case 5:
                // inertial scrolling of the help text
                if (scrollVelocity < 0) {
                    if (this.scrollOffset > 0) {
                        this.scrollOffset += scrollVelocity;
                        if (this.scrollOffset <= 0) {
                            this.scrollOffset = 0;
                            scrollVelocity = 0;
                        } else if (dragging || (scrollVelocity = scrollVelocity + (MainCanvas.screenHeight >> 6)) > 0) {
                            scrollVelocity = 0;
                        }
                    } else {
                        scrollVelocity = 0;
                    }
                }
                // The mirror image for scrolling down, clamped at maxScroll.
                if (scrollVelocity > 0) {
                    if (this.scrollOffset < this.maxScroll) {
                        this.scrollOffset += scrollVelocity;
                        if (this.scrollOffset >= this.maxScroll) {
                            this.scrollOffset = this.maxScroll;
                            scrollVelocity = 0;
                        } else if (dragging || (scrollVelocity = scrollVelocity - (MainCanvas.screenHeight >> 6)) < 0) {
                            scrollVelocity = 0;
                        }
                    } else {
                        scrollVelocity = 0;
                    }
                }
                updateFlash(j);
                break;
            default:
                break;
        }
        ((Canvas) this.canvas).repaint();
    }

    /**
     * Drops the frame image toward scrollTargetY by a third of its height per update and clamps it
     * there. It also toggles flashFrame every 250 ms. Nothing moves until drawScrollBar has set
     * scrollStarted.
     */
    private void updateScroll(long j) {
        if (this.scrollStarted) {
            if (this.scrollY != this.scrollTargetY) {
                int height = this.frameImages[0].getHeight() / 3;
                if (height < 1) {
                    height = 1;
                }
                this.scrollY += height;
                if (this.scrollY > this.scrollTargetY) {
                    this.scrollY = this.scrollTargetY;
                }
            }
            // The elapsed time j is narrowed to int, so very long gaps between updates would wrap.
            this.flashTimer = (int) (this.flashTimer - j);
            if (this.flashTimer <= 0) {
                this.flashTimer = 250;
                if (this.flashFrame == 0) {
                    this.flashFrame = 1;
                } else {
                    this.flashFrame = 0;
                }
            }
        }
    }

    /**
     * Counts the arrow highlight down by the elapsed time. When it expires it clears both arrow
     * flash flags, so a tap lights an arrow for about 125 ms.
     */
    private static void updateFlash(long j) {
        if (highlightTimer > 0) {
            highlightTimer = (int) (highlightTimer - j);
            if (highlightTimer <= 0) {
                if (leftFlash) {
                    leftFlash = false;
                }
                if (rightFlash) {
                    rightFlash = false;
                }
            }
        }
    }

    /**
     * Draws the current state in layers: background, panel and frame where used, then the state's
     * content, then the corner buttons chosen by a second switch on state. Anchor 20 is TOP|LEFT,
     * 17 is TOP|HCENTER and 24 is TOP|RIGHT.
     */
    public final void paint(Graphics graphics) {
        if (background != null) {
            if (MainCanvas.screenWidth == background.getWidth() && MainCanvas.screenHeight == background.getHeight()) {
                graphics.drawImage(background, 0, 0, 20);
            } else {
                // Tiles the background to cover the screen, rounding the tile counts up. For
                // example, a 100-pixel-wide tile on a 240-pixel screen gives 2 full columns plus 1
                // partial.
                int width = MainCanvas.screenWidth / background.getWidth();
                int height = MainCanvas.screenHeight / background.getHeight();
                if (MainCanvas.screenWidth % background.getWidth() != 0) {
                    width++;
                }
                if (MainCanvas.screenHeight % background.getHeight() != 0) {
                    height++;
                }
                for (int i = 0; i < width; i++) {
                    for (int i2 = 0; i2 < height; i2++) {
                        graphics.drawImage(background, background.getWidth() * i, background.getHeight() * i2, 20);
                    }
                }
            }
        } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        }
        // The pause screen shows the pause label, wrapped by hide, over the panel and frame, plus
        // only the logo button.
        if (paused) {
            drawPanel(graphics);
            drawScrollBar(graphics);
            drawText(graphics);
            drawLogo(graphics);
            return;
        }
        // Only the menu and text states (4, 5 and 6) draw the panel and frame behind their
        // content.
        if (this.state != 2 && this.state != 3 && this.state != 0 && this.state != 1) {
            drawPanel(graphics);
            drawScrollBar(graphics);
        }
        switch (this.state) {
            case 2:
                if (GameSettings.gameStage == 0) {
                    levelScene.paint(graphics);
                } else if (GameSettings.gameStage == 1) {
                    this.trainScene.paint(graphics);
                } else if (GameSettings.gameStage == 2) {
                    menuScene.paint(graphics);
                }
                // In gameStage 1 the dialog is placed beside the scene's box and follows its hint
                // state. The other stages draw the dialog in its own box.
                if (inDialog) {
                    if (GameSettings.gameStage == 1) {
                        this.dialog.drawSlots(graphics, textFont, this.trainScene.boxX + this.trainScene.boxWidth, this.trainScene.boxY + (this.trainScene.boxHeight >> 1), this.trainScene.hintState);
                        break;
                    } else {
                        this.dialog.drawBox(graphics);
                        break;
                    }
                }
                break;
            case 3:
                // The restart state repaints the frozen scene layer by layer, in a fixed order, so
                // later calls draw over earlier ones.
                if (GameSettings.gameStage == 0) {
                    levelScene.paintTitleBar(graphics);
                    levelScene.paintActors(graphics);
                    levelScene.paintItems(graphics);
                    BidRoundScreen.paintBackground(graphics);
                    levelScene.paintBlocks(graphics);
                    levelScene.paintFixed(graphics);
                    levelScene.paintBlockOverlays(graphics);
                    levelScene.paintMoving(graphics);
                    levelScene.paintPlayerSprites(graphics);
                    levelScene.paintMarkers(graphics);
                    levelScene.paintFloaters(graphics);
                    levelScene.paintTargets(graphics);
                    levelScene.paintArrows(graphics);
                    levelScene.paintDialog(graphics);
                } else if (GameSettings.gameStage == 1) {
                    this.trainScene.drawBackground(graphics);
                    this.trainScene.drawBoard(graphics);
                    this.trainScene.drawPieces(graphics, false, 0);
                    this.trainScene.drawHighlights(graphics, false);
                    this.trainScene.drawScore(graphics);
                    this.trainScene.drawLabels(graphics);
                } else if (GameSettings.gameStage == 2) {
                    menuScene.paintBoard(graphics);
                }
                if (transitioning) {
                    // The message box is the screen width less a quarter and a thirty-second,
                    // narrowed by a further eighth in landscape or a sixteenth on square screens.
                    // For example, on a 240-pixel portrait screen it is 240-60-7=173 wide. It is
                    // seven font lines tall and centred on screen.
                    int i = (MainCanvas.screenWidth - (MainCanvas.screenWidth >> 2)) - (MainCanvas.screenWidth >> 5);
                    if (MainCanvas.screenWidth > MainCanvas.screenHeight) {
                        i -= MainCanvas.screenWidth >> 3;
                    } else if (MainCanvas.screenWidth == MainCanvas.screenHeight) {
                        i -= MainCanvas.screenWidth >> 4;
                    }
                    int height = textFont.getHeight2() * 7;
                    drawPanelFrame(graphics, (MainCanvas.screenWidth >> 1) - (i >> 1), (MainCanvas.screenHeight >> 1) - (height >> 1), i, height, false);
                    if (messageStage == 0) {
                        textFont.drawString(graphics, messageText.toCharArray(), MainCanvas.screenWidth >> 1, (MainCanvas.screenHeight >> 1) - (textFont.getHeight2() >> 1), 17);
                        break;
                    } else {
                        // the help text holds three lines separated by '+'
                        int indexOf = helpText.indexOf("+");
                        // 43 is the char code of '+'. The text between the first and last '+'
                        // becomes the middle line, so the text needs at least two separators.
                        int lastIndexOf = helpText.lastIndexOf(43);
                        String substring = helpText.substring(0, indexOf);
                        String substring2 = helpText.substring(indexOf + 1, lastIndexOf);
                        String substring3 = helpText.substring(lastIndexOf + 1, helpText.length());
                        textFont.drawString(graphics, substring.toCharArray(), MainCanvas.screenWidth >> 1, (MainCanvas.screenHeight >> 1) - (textFont.getHeight2() << 1), 17);
                        textFont.drawString(graphics, substring2.toCharArray(), MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 17);
                        textFont.drawString(graphics, substring3.toCharArray(), MainCanvas.screenWidth >> 1, (MainCanvas.screenHeight >> 1) + textFont.getHeight2(), 17);
                        break;
                    }
                }
                break;
            case 4:
                // The selected button is drawn highlighted. Each label is centred in its button
                // with its middle on the button's centre line.
                for (int i = 0; i < 4; i++) {
                    if (i == this.selectedIndex) {
                        drawItemFrame(graphics, this.itemRects[i], true);
                    } else {
                        drawItemFrame(graphics, this.itemRects[i], false);
                    }
                    if (titleFont != null) {
                        titleFont.drawString(graphics, this.menuItems[i].toCharArray(), this.itemRects[i].getCenterX(), this.itemRects[i].getCenterY() - (titleFont.getHeight2() >> 1), 17);
                    } else {
                        textFont.drawString(graphics, this.menuItems[i].toCharArray(), this.itemRects[i].getCenterX(), this.itemRects[i].getCenterY() - (textFont.getHeight2() >> 1), 17);
                    }
                }
                break;
            case 5:
                if (!this.busy) {
                    // The arrows appear only when the text is taller than maxScroll, and each one
                    // only while scrolling in its direction is still possible.
                    if (this.textBlock.getTotalHeight() > this.maxScroll) {
                        if (this.scrollOffset > 0) {
                            drawSelector(graphics, this.arrowRects[0], 2, leftFlash);
                        }
                        if (this.scrollOffset < this.maxScroll) {
                            drawSelector(graphics, this.arrowRects[1], 3, rightFlash);
                        }
                    }
                    if (this.textBlock != null && this.textBlock.getTotalHeight() > 0) {
                        // The current clip is saved and then narrowed to the text area, so partly
                        // scrolled lines are cut at its edges. It is restored at the end.
                        Rect rect = new Rect(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
                        graphics.setClip(0, this.buttonAreaY, MainCanvas.screenWidth, this.buttonAreaHeight);
                        for (int i2 = 0; i2 < this.textBlock.getLineCount(); i2++) {
                            if (textFont != null) {
                                // Line i sits i font lines below the text area top, shifted up by
                                // scrollOffset. It is drawn only when it lies wholly inside
                                // panelRect.
                                int height2 = (this.buttonAreaY + (textFont.getHeight2() * i2)) - this.scrollOffset;
                                if (height2 > this.panelRect.y && height2 + textFont.getHeight2() < this.panelRect.getBottom()) {
                                    textFont.drawString(graphics, this.textBlock.getLine(i2).toCharArray(), MainCanvas.screenWidth >> 1, height2, 17);
                                }
                            }
                        }
                        graphics.setClip(rect.x, rect.y, rect.width, rect.height);
                        break;
                    }
                }
                break;
            case 6:
                drawScrollBar(graphics);
                drawText(graphics);
                break;
            default:
                break;
        }
        // Corner buttons per state: in the game, only the logo, and only while the dialog shows.
        // In the restart message, the logo, plus the right button after the first tap. In the menu
        // and help, the right button. In the text page, both.
        switch (this.state) {
            case 2:
                if (this.dialog.visible) {
                    drawLogo(graphics);
                    return;
                }
                return;
            case 3:
                drawLogo(graphics);
                if (messageStage != 0) {
                    drawCursor(graphics);
                    return;
                }
                return;
            case 4:
                drawCursor(graphics);
                return;
            case 5:
                drawCursor(graphics);
                return;
            case 6:
                drawLogo(graphics);
                drawCursor(graphics);
                return;
            default:
                return;
        }
    }

    /**
     * The first draw after a switch sets leftSliding, which starts the slide-in. The logo is
     * centred in the bottom-left corner cell and pushed left by leftSlide.
     */
    private static void drawLogo(Graphics graphics) {
        if (!leftSliding && !switching) {
            leftSliding = true;
        }
        graphics.drawImage(logoImage, ((-leftSlide) + (sideMargin >> 1)) - (logoImage.getWidth() >> 1), ((MainCanvas.screenHeight - bottomMargin) + (bottomMargin >> 1)) - (logoImage.getHeight() >> 1), 20);
    }

    /**
     * The first draw after a switch sets rightSliding, which starts the slide-in. The image is
     * centred in the bottom-right corner cell and pushed right by rightSlide.
     */
    private void drawCursor(Graphics graphics) {
        if (paused || this.closing) {
            return;
        }
        if (!rightSliding && !switching) {
            rightSliding = true;
        }
        int i = (MainCanvas.screenWidth - sideMargin) + rightSlide;
        int i2 = MainCanvas.screenHeight - bottomMargin;
        // In the game, the right corner shows selectImage. In gameStage 1 it shows only when the
        // scene's position is 0, or at maxPosition with no selection.
        if (this.state == 2) {
            if (GameSettings.gameStage == 0) {
                graphics.drawImage(selectImage, (i + (sideMargin >> 1)) - (selectImage.getWidth() >> 1), (i2 + (bottomMargin >> 1)) - (selectImage.getHeight() >> 1), 20);
                return;
            } else if (GameSettings.gameStage == 1) {
                if (this.trainScene.position != 0 && (this.trainScene.position != this.trainScene.maxPosition || this.trainScene.selection != -1)) {
                    return;
                }
                graphics.drawImage(selectImage, (i + (sideMargin >> 1)) - (selectImage.getWidth() >> 1), (i2 + (bottomMargin >> 1)) - (selectImage.getHeight() >> 1), 20);
                return;
            } else if (GameSettings.gameStage == 2) {
                graphics.drawImage(selectImage, (i + (sideMargin >> 1)) - (selectImage.getWidth() >> 1), (i2 + (bottomMargin >> 1)) - (selectImage.getHeight() >> 1), 20);
                return;
            } else {
                return;
            }
        }
        // The restart message and the text page show backImage; the menu and help show
        // cursorImage.
        if (this.state == 3 || this.state == 6) {
            graphics.drawImage(this.backImage, (i + (sideMargin >> 1)) - (this.backImage.getWidth() >> 1), (i2 + (bottomMargin >> 1)) - (this.backImage.getHeight() >> 1), 20);
        } else {
            graphics.drawImage(cursorImage, (i + (sideMargin >> 1)) - (cursorImage.getWidth() >> 1), (i2 + (bottomMargin >> 1)) - (cursorImage.getHeight() >> 1), 20);
        }
    }

    /**
     * Draws the frame image at scrollY with two columns of border tiles above it, at about a
     * quarter frame width either side of centre. The first call after a layout restarts the
     * drop-in.
     */
    private void drawScrollBar(Graphics graphics) {
        if (!this.scrollStarted) {
            this.scrollY = -this.frameImages[0].getHeight();
            this.scrollStarted = true;
        }
        int width = (this.frameImages[0].getWidth() >> 2) - (this.frameImages[0].getWidth() >> 7);
        int i = this.scrollY + (this.frameImages[0].getHeight() / 3);
        // The tile count covers the distance from the frame's upper third up to the screen top.
        // Each tile is drawn one tile height higher than the previous one.
        int height = (i / this.borderTile.getHeight()) + 1;
        for (int i2 = 0; i2 < height; i2++) {
            i -= this.borderTile.getHeight();
            graphics.drawImage(this.borderTile, ((MainCanvas.screenWidth >> 1) - width) - (this.borderTile.getWidth() >> 1), i, 20);
            graphics.drawImage(this.borderTile, ((MainCanvas.screenWidth >> 1) + width) - (this.borderTile.getWidth() >> 1), i, 20);
        }
        graphics.drawImage(this.frameImages[this.flashFrame], (MainCanvas.screenWidth >> 1) - (this.frameImages[0].getWidth() >> 1), this.scrollY, 20);
    }

    /**
     * Draws the panel border with panelSprite over panelRect, stretched up by half a frame height
     * so it tucks under the frame. The clip saved beforehand is then restored so later drawing
     * uses it again.
     */
    private void drawPanel(Graphics graphics) {
        this.savedClip.x = graphics.getClipX();
        this.savedClip.y = graphics.getClipY();
        this.savedClip.width = graphics.getClipWidth();
        this.savedClip.height = graphics.getClipHeight();
        int height = this.panelRect.y - (this.frameImages[0].getHeight() >> 1);
        int height2 = this.panelRect.height + (this.frameImages[0].getHeight() >> 1);
        this.panelClip.x = this.panelRect.x;
        this.panelClip.y = height;
        this.panelClip.width = this.panelRect.width;
        this.panelClip.height = height2;
        BitmapFont.drawFrame(graphics, panelSprite, this.panelClip);
        graphics.setClip(this.savedClip.x, this.savedClip.y, this.savedClip.width, this.savedClip.height);
    }

    /**
     * Draws i formatted with a "$" right before it, both right-aligned and vertically centred on
     * the given y. When z is true, x is the centre of the whole "$" and number string. Otherwise
     * the number ends one space width plus one pixel left of x.
     */
    public static void drawNumber(Graphics graphics, int i, int i2, int i3, boolean z) {
        String formatNumber = TextUtil.formatNumber(i);
        int stringWidth = z ? i2 + ((textFont.getStringWidth("$".toCharArray()) + textFont.getStringWidth(formatNumber.toCharArray())) >> 1) : i2 - (textFont.getSpaceWidth() + 1);
        textFont.drawString(graphics, formatNumber.toCharArray(), stringWidth, i3 - (textFont.getHeight2() >> 1), 24);
        textFont.drawString(graphics, "$".toCharArray(), stringWidth - textFont.getStringWidth(formatNumber.toCharArray()), i3 - (textFont.getHeight2() >> 1), 24);
    }

    /**
     * Draws short wrapped text centred vertically on the panel, one font line per row. Texts of
     * ten or more lines are skipped here.
     */
    private void drawText(Graphics graphics) {
        if (this.textBlock == null || this.textBlock.getTotalHeight() <= 0 || this.textBlock.getLineCount() >= 10) {
            return;
        }
        int i = MainCanvas.screenWidth >> 1;
        int totalHeight = this.textCenterY - (this.textBlock.getTotalHeight() >> 1);
        for (int i2 = 0; i2 < this.textBlock.getLineCount(); i2++) {
            textFont.drawString(graphics, this.textBlock.getLine(i2).toCharArray(), i, totalHeight, 17);
            totalHeight += textFont.getHeight2();
        }
    }

    /**
     * Returns from the pause menu to the running game. In gameStage 2 it clears the scene's
     * pending input, resets musicPlayer, reloads stats and restarts the MUSIC_MENU track in a
     * loop.
     */
    private void exitGame() {
        requestState(2);
        if (GameSettings.gameStage == 2) {
            menuScene.clearPending();
        }
        musicPlayer.reset();
        GameStats.loadStats();
        MainCanvas.sound.stop();
        MainCanvas.sound.play(Constants.MUSIC_MENU, -1);
    }

    /**
     * Routes a touch by state, with the pause screen handled first. The only input the pause
     * screen accepts is the left corner.
     */
    public final void pointerPressed(int i, int i2) {
        if (paused) {
            // Unpausing rebuilds the current state's text and restarts sound, using the MUSIC_MENU
            // track in the game or restart states and track 0 otherwise. closing keeps the right
            // button hidden until the logo has slid out.
            if (isLeftButtonHit(i, i2)) {
                paused = false;
                this.closing = true;
                resetSlide();
                buildMessage();
                MainCanvas.sound.stop();
                MainCanvas.sound.reset();
                if (this.state == 2 || this.state == 3) {
                    MainCanvas.sound.play(Constants.MUSIC_MENU, -1);
                } else {
                    MainCanvas.sound.play(0, -1);
                }
                paused = false;
                return;
            }
            return;
        }
        switch (this.state) {
            case 2:
                // A tap during the dialog shortens its timer, and the scene does not see the tap.
                if (inDialog) {
                    this.dialog.shortenTimer();
                    return;
                }
                if (transitioning) {
                    return;
                }
                if (GameSettings.gameStage == 0) {
                    levelScene.pointerPressed(i, i2);
                    return;
                } else if (GameSettings.gameStage == 1) {
                    this.trainScene.pointerPressed(i, i2);
                    return;
                } else {
                    if (GameSettings.gameStage == 2) {
                        menuScene.onPress(i, i2);
                        return;
                    }
                    return;
                }
            case 3:
                // The first tap on the restart message only moves to its second stage. The left
                // corner then restarts the scene without changing music, and the right corner
                // leaves for the main menu.
                if (messageStage == 0) {
                    messageStage++;
                    return;
                }
                if (isLeftButtonHit(i, i2)) {
                    leaveScreen(false);
                    return;
                } else if (isRightButtonHit(i, i2)) {
                    this.canvas.replaceScreen(new MainMenu(this.canvas, true, true));
                    ((Canvas) this.canvas).repaint();
                    return;
                } else {
                    return;
                }
            case 4:
                // The right corner resumes the game. Otherwise the first button containing the
                // point becomes selected: button 0 resumes, 1 opens help, 2 toggles sound and 3
                // opens the text page.
                if (isRightButtonHit(i, i2)) {
                    exitGame();
                    return;
                }
                for (int i3 = 0; i3 < 4; i3++) {
                    if (this.itemRects[i3].contains(i, i2)) {
                        this.selectedIndex = i3;
                        switch (this.selectedIndex) {
                            case 0:
                                exitGame();
                                return;
                            case 1:
                                requestState(5);
                                return;
                            case 2:
                                // Toggling sound updates both music and effects, swaps the label
                                // in place and, when turning sound on, starts track 0. The
                                // five-update closeDelay then clears the highlight.
                                if (!GameSettings.soundEnabled) {
                                    GameSettings.soundEnabled = true;
                                    GameSettings.hideBanner();
                                    MainCanvas.sound.setMusicEnabled(true);
                                    MainCanvas.sound.setEffectsEnabled(true);
                                    this.menuItems[2] = this.menuOnLabel;
                                    MainCanvas.sound.stop();
                                    MainCanvas.sound.play(0, -1);
                                } else {
                                    GameSettings.soundEnabled = false;
                                    GameSettings.hideBanner();
                                    MainCanvas.sound.setMusicEnabled(false);
                                    MainCanvas.sound.setEffectsEnabled(false);
                                    this.menuItems[2] = this.menuOffLabel;
                                }
                                this.closeDelay = 5;
                                return;
                            case 3:
                                requestState(6);
                                return;
                            default:
                                return;
                        }
                    }
                }
                return;
            case 5:
                if (isRightButtonHit(i, i2)) {
                    requestState(4);
                    return;
                }
                // The arrows scroll by one font line, clamped to the 0..maxScroll range, and light
                // the tapped arrow for 125 ms. A tap inside the panel starts a drag from this y
                // instead.
                if (this.arrowRects[0].contains(i, i2)) {
                    if (this.scrollOffset > 0) {
                        this.scrollOffset -= textFont.getHeight2();
                        if (this.scrollOffset < 0) {
                            this.scrollOffset = 0;
                        }
                        rightFlash = false;
                        leftFlash = true;
                        highlightTimer = 125;
                        return;
                    }
                    return;
                } else if (this.arrowRects[1].contains(i, i2)) {
                    if (this.scrollOffset < this.maxScroll) {
                        this.scrollOffset += textFont.getHeight2();
                        if (this.scrollOffset > this.maxScroll) {
                            this.scrollOffset = this.maxScroll;
                        }
                        leftFlash = false;
                        rightFlash = true;
                        highlightTimer = 125;
                        return;
                    }
                    return;
                } else if (isInPanel(i, i2)) {
                    MainCanvas.touchY = i2;
                    dragging = true;
                    return;
                } else {
                    return;
                }
            case 6:
                // In the text page, the right corner goes back to the menu and the left corner
                // leaves for the main menu with a different second flag.
                if (isRightButtonHit(i, i2)) {
                    requestState(4);
                    return;
                } else if (isLeftButtonHit(i, i2)) {
                    this.canvas.replaceScreen(new MainMenu(this.canvas, true, false));
                    ((Canvas) this.canvas).repaint();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * True for touches in the bottom-left corner cell, sideMargin wide and bottomMargin tall,
     * edges included.
     */
    public static boolean isLeftButtonHit(int i, int i2) {
        return i <= sideMargin && i2 >= MainCanvas.screenHeight - bottomMargin;
    }

    /**
     * Strict bounds test, so a touch exactly on the panel edge counts as outside.
     */
    private boolean isInPanel(int i, int i2) {
        return i > this.panelRect.x && i < this.panelRect.getRight() && i2 > this.panelRect.y && i2 < this.panelRect.getBottom();
    }

    /**
     * Ends a help-text drag, and forwards releases to the active scene while the game runs without
     * a dialog.
     */
    public final void pointerReleased(int i, int i2) {
        if (this.state == 5) {
            if (dragging) {
                dragging = false;
            }
        }
        if (this.state == 2) {
            if (inDialog) {
                return;
            }
            if (GameSettings.gameStage == 0) {
                levelScene.pointerReleased(i, i2);
            } else if (GameSettings.gameStage == 1) {
                this.trainScene.pointerReleased(i, i2);
            } else if (GameSettings.gameStage == 2) {
                menuScene.onRelease(i, i2);
            }
        }
    }

    /**
     * While dragging the help text, finger movement is added to scrollVelocity; moving up by 12
     * pixels adds 12 and scrolls the text down. Leaving the panel ends the drag, though that last
     * movement still counts. In gameStage 0 a drag only ends the scene's drag; the other stages
     * receive the point.
     */
    public final void pointerDragged(int i, int i2) {
        if (this.state == 5 && dragging) {
            if (!isInPanel(i, i2)) {
                dragging = false;
            }
            scrollVelocity += MainCanvas.touchY - i2;
            MainCanvas.touchY = i2;
        } else if (this.state == 2) {
            if (inDialog) {
                return;
            }
            if (GameSettings.gameStage == 0) {
                levelScene.endDrag();
            } else if (GameSettings.gameStage == 1) {
                this.trainScene.pointerDragged(i, i2);
            } else if (GameSettings.gameStage == 2) {
                menuScene.onDrag(i, i2);
            }
        }
    }

    /**
     * Called on becoming visible. It shows the banner, flushes stats and restarts from asset
     * loading.
     */
    public final void show() {
        GameSettings.showBanner();
        GameStats.flushStats();
        this.state = 0;
    }

    /**
     * Called on losing visibility. It stops sound and pauses the active scene. A running game
     * jumps straight to the pause menu, bypassing the slide-out that requestState would start. The
     * layout is then redone and the pause label wrapped for display.
     */
    public final void hide() {
        MainCanvas.sound.stop();
        if (GameSettings.gameStage == 1) {
            this.trainScene.pause();
        } else if (GameSettings.gameStage == 2) {
            menuScene.cancelDrag();
        }
        if (this.state == 2 && !transitioning) {
            this.selectedIndex = 0;
            this.state = 4;
            this.nextState = 4;
            applyState();
            initLayout();
        }
        paused = true;
        setText(this.pauseLabel);
    }

    /**
     * Stops and resets sound only when sound is enabled, and drops any pending state switch.
     */
    public final void release() {
        if (GameSettings.soundEnabled) {
            MainCanvas.sound.stop();
            MainCanvas.sound.reset();
        }
        switching = false;
    }

    /**
     * Rebuilds the text for the current state. State 6 wraps a single text. State 5 assembles the
     * help text from stage-specific entries joined by blank lines, and busy is held while it is
     * built and wrapped.
     */
    private void buildMessage() {
        boolean z = false;
        switch (this.state) {
            case 5:
                z = true;
                break;
            case 6:
                setText(Assets.texts[0].getText(14));
                break;
        }
        if (z) {
            this.busy = true;
            String str = Assets.texts[0].getText(142) + "\n\n";
            if (GameSettings.gameStage == 0) {
                str = str + Assets.texts[0].getText(148) + "\n\n\n";
            } else if (GameSettings.gameStage == 1) {
                str = str + Assets.texts[0].getText(153) + "\n\n\n";
            } else if (GameSettings.gameStage == 2) {
                str = str + Assets.texts[0].getText(157) + "\n\n\n";
            }
            String str2 = str + Assets.texts[0].getText(144) + "\n\n";
            if (GameSettings.gameStage == 0) {
                str2 = str2 + Assets.texts[0].getText(149);
            } else if (GameSettings.gameStage == 1) {
                str2 = str2 + Assets.texts[0].getText(154);
            } else if (GameSettings.gameStage == 2) {
                str2 = str2 + Assets.texts[0].getText(158);
            }
            // gameStage 0 adds one more section when the language is not "en". gameStage 2 adds
            // another section, and one more only when text 162 is not empty.
            if (GameSettings.gameStage == 0) {
                if (Assets.lang.compareTo("en") != 0) {
                    str2 = (str2 + "\n\n\n") + Assets.texts[0].getText(151);
                }
            } else if (GameSettings.gameStage == 2) {
                str2 = (str2 + "\n\n") + Assets.texts[0].getText(161);
                if (Assets.texts[0].getText(162).compareTo("") != 0) {
                    str2 = str2 + "\n\n\n" + Assets.texts[0].getText(162);
                    boolean z2 = false;
                    // small screens show abbreviated labels, so explain them
                    if (MainCanvas.screenWidth < 240 || MainCanvas.screenHeight < 320) {
                        if (Assets.lang.compareTo("de") == 0 || Assets.lang.compareTo("fr") == 0 || Assets.lang.compareTo("es") == 0 || Assets.lang.compareTo("br") == 0) {
                            z2 = true;
                        }
                    }
                    if (z2) {
                        if (Assets.lang.compareTo("de") == 0) {
                            str2 = str2 + "\nREIH. = REIHEN";
                        } else if (Assets.lang.compareTo("fr") == 0) {
                            str2 = (str2 + "\nTOUR. = TOURNER") + "\nLIG. = LIGNES";
                        } else if (Assets.lang.compareTo("es") == 0) {
                            str2 = str2 + "\nL\u00cdN. = L\u00cdNEAS";
                        } else if (Assets.lang.compareTo("br") == 0) {
                            str2 = str2 + "\nLIN. = LINHAS";
                        }
                    }
                }
            }
            // Restores the panel to its layout geometry before wrapping to seven eighths of its
            // width.
            this.panelRect.width = this.panelWidth;
            this.panelRect.x = (MainCanvas.screenWidth >> 1) - (this.panelRect.width >> 1);
            this.panelRect.height = this.panelHeight;
            this.panelRect.y = this.panelY;
            int i = this.panelRect.width - (this.panelRect.width >> 3);
            if (this.textBlock == null) {
                this.textBlock = new TextWrapper(textFont);
            }
            this.textBlock.wrap(str2, i);
            // A new text always starts unscrolled and at rest. maxScroll is how far its last line
            // must move to reach the visible area.
            scrollVelocity = 0;
            this.scrollOffset = 0;
            this.maxScroll = this.textBlock.getTotalHeight() - this.buttonAreaHeight;
            dragging = false;
            this.busy = false;
        }
    }

    /**
     * Starts or restarts the active scene. Its saved state is reloaded only when that stage's
     * option flag is set, and the gameStage 1 scene is also scrolled back to position 0. The
     * dialog is reset and the game state requested. When z is true the MUSIC_MENU track restarts.
     */
    private void leaveScreen(boolean z) {
        if (GameSettings.gameStage == 0) {
            levelScene.initLayout();
            if (GameSettings.dealerHint) {
                levelScene.loadState();
            }
        } else if (GameSettings.gameStage == 1) {
            this.trainScene.init();
            if (GameSettings.autoDeal) {
                this.trainScene.resume();
            }
            this.trainScene.scrollBy(-this.trainScene.position, false);
        } else if (GameSettings.gameStage == 2) {
            menuScene.initLayout();
            if (GameSettings.fastBet) {
                menuScene.loadState();
            }
        }
        if (inDialog) {
            this.dialog.reset();
            if (GameSettings.gameStage == 1) {
                this.dialog.layoutSlots(this.trainScene.hintText, textFont);
            }
        }
        transitioning = false;
        if (z) {
            MainCanvas.sound.stop();
            MainCanvas.sound.play(Constants.MUSIC_MENU, -1);
        }
        requestState(2);
        musicPlayer.reset();
        GameStats.loadStats();
    }

    /**
     * Requests are dropped while a switch is pending, so the first request wins until applyState
     * runs. The slide-out starts here, and update applies the state once it ends.
     */
    private void requestState(int i) {
        if (switching || this.transitionBusy) {
            return;
        }
        this.transitionBusy = true;
        this.transitionDelay = 0;
        this.nextState = i;
        resetSlide();
        switching = true;
        this.transitionBusy = false;
    }

    /**
     * Commits the pending state, clears transitioning when entering the game and rebuilds that
     * state's text. Clearing switching last lets the buttons slide back in on their next draw.
     */
    private void applyState() {
        System.gc();
        this.state = this.nextState;
        switch (this.state) {
            case 2:
                transitioning = false;
                break;
        }
        buildMessage();
        switching = false;
    }

    /**
     * Sets the corner cell size from the logo: 1.5 logo widths wide and 2 logo heights tall. For
     * example, a 20x16 logo gives 30 by 32, reduced to 26 on a 240x300 screen and by a further 4
     * below 220 pixels high.
     */
    private void initLayout() {
        sideMargin = logoImage.getWidth() + (logoImage.getWidth() >> 1);
        bottomMargin = logoImage.getHeight() << 1;
        if (MainCanvas.screenWidth < 240 || MainCanvas.screenHeight < 320) {
            if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 290) {
                bottomMargin -= 6;
            }
            if (MainCanvas.screenHeight < 220) {
                bottomMargin -= 4;
            }
        }
        // the poker table lays its corner buttons out as the keypad shell's
        GameScreen2.boxWidth = sideMargin;
        GameScreen2.boxHeight = bottomMargin;
        // The slide step is three quarters of the cursor width, clamped to at least 1, and is
        // computed only on the first layout.
        if (this.slideStep == 0) {
            this.slideStep = cursorImage.getWidth() - (cursorImage.getWidth() >> 2);
            if (this.slideStep < 1) {
                this.slideStep = 1;
            }
        }
        // Both buttons start fully off-screen with no slide running, so their first draw slides
        // them in.
        this.slideTarget = sideMargin;
        leftSlide = this.slideTarget;
        rightSlide = this.slideTarget;
        leftSliding = false;
        this.leftAnimating = false;
        rightSliding = false;
        this.rightAnimating = false;
    }

    /**
     * Stops any slide-in and starts a slide-out for each button not already fully off-screen.
     */
    private void resetSlide() {
        leftSliding = false;
        rightSliding = false;
        if (leftSlide != this.slideTarget) {
            this.leftAnimating = true;
        } else {
            this.leftAnimating = false;
        }
        if (rightSlide != this.slideTarget) {
            this.rightAnimating = true;
        } else {
            this.rightAnimating = false;
        }
    }

    /**
     * Slide-outs take priority and add slideStep until each button reaches slideTarget; finishing
     * the logo's slide-out also clears closing. Otherwise slide-ins subtract slideStep down to 0.
     * For example, with target 30 and step 15 a slide-in takes two updates.
     */
    private void updateSlide() {
        if (!leftSliding && !rightSliding && !this.leftAnimating && !this.rightAnimating) {
            if (this.rightAnimating) {
                this.rightAnimating = false;
            }
            if (rightSliding) {
                rightSliding = false;
            }
        } else if (this.leftAnimating || this.rightAnimating) {
            if (leftSlide != this.slideTarget) {
                leftSlide += this.slideStep;
                if (leftSlide >= this.slideTarget) {
                    leftSlide = this.slideTarget;
                }
            } else {
                this.leftAnimating = false;
                leftSliding = false;
                if (this.closing) {
                    this.closing = false;
                }
            }
            if (rightSlide != this.slideTarget) {
                rightSlide += this.slideStep;
                if (rightSlide >= this.slideTarget) {
                    rightSlide = this.slideTarget;
                    return;
                }
                return;
            }
            this.rightAnimating = false;
            rightSliding = false;
        } else if (leftSliding || rightSliding) {
            if (leftSliding && leftSlide != 0) {
                leftSlide -= this.slideStep;
                if (leftSlide <= 0) {
                    leftSlide = 0;
                }
            }
            if (!rightSliding || rightSlide == 0) {
                return;
            }
            rightSlide -= this.slideStep;
            if (rightSlide <= 0) {
                rightSlide = 0;
            }
        }
    }

    /**
     * Wraps a short text to seven eighths of the panel content width, creating the wrapper on
     * first use, for drawText to centre.
     */
    private void setText(String str) {
        int i = this.contentWidth - (this.contentWidth >> 3);
        if (this.textBlock == null) {
            this.textBlock = new TextWrapper(textFont);
        }
        this.textBlock.wrap(str, i);
    }
}
