/*
 * Drives the game's front end as a two-level state machine. State 0 loads assets, lays out the
 * screen, shows a logo page and then a six-button slot picker whose choice selects the language
 * file. State 1 holds the titled menu pages: the main list, a three-button mode list, a scrolling
 * text page, an about page, two prompts and a playfield view. Input handlers never switch pages
 * directly: they call changeState, which records the target and sets locked. tick then waits for
 * the markers to slide off screen and commits the target, building text boxes and, on the first
 * entry to state 1, the button layout. tick also advances the slide, wobble, title-drop and blink
 * animations that paint reads, and a pending start replaces this screen with a GameScreen.
 */
package sk.minotra.menu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.GameApp;
import sk.minotra.RecordStore;
import sk.minotra.GameCanvas;
import sk.minotra.Resources;
import sk.minotra.Options;
import sk.minotra.Progress;
import sk.minotra.Slots;
import sk.minotra.Playfield;
import sk.minotra.b.Keys;
import sk.minotra.b.Rect;
import sk.minotra.b.TextBox;
import sk.minotra.c.Font;

/**
 * Main menu renderer and interaction handler for the game.
 * 
 * This class implements the menu-related portions of the game: drawing
 * menus, handling input, managing the playfield preview, and showing
 * text boxes for messages. It also runs small animations.
 */
public final class GameMenu implements Renderer {
	/**
	 * Owning canvas. tick checks its pause flag and asks it to repaint, and a pending start hands
	 * it a new GameScreen.
	 */
	private GameCanvas canvas;

	/**
	 * Page view for sub-screen 7: it is reset on entry, updated each tick there and paged by the
	 * left and right inputs.
	 */
	private Playfield playfield = new Playfield();

	/**
	 * Set during asset loading from font slots 0 and 1. Drawing falls back to smallFont whenever
	 * font is null.
	 */
	public static Font font;
	public static Font smallFont;

	private RecordStore records = new RecordStore();

	/**
	 * Image handles taken from Resources.images after loading: the logo, two title blink frames,
	 * the tile repeated above the title, the background and the three corner markers.
	 */
	private Image logo;
	private Image[] frames;
	private Image tile;
	private Image background;
	private Image leftMarker;
	private Image activeMarker;
	private Image idleMarker;

	// Sprite images loaded from Resources
	private Sprite buttonSprite;
	/**
	 * Static because the static drawSpriteButton and drawFrameItem read these. The selector pair
	 * gives the normal and highlighted button frames.
	 */
	private static Sprite arrowSprite;
	private Sprite panelSprite;
	private Sprite iconSprite;
	private static Sprite selectorSprite;
	private static Sprite selectorSpriteAlt;

	/**
	 * Wrapped text for the prompts and the scrolling page, created on first use with smallFont and
	 * then reused.
	 */
	private TextBox textBox;

	// UI layout rectangles
	private Rect[] slotRects;
	/**
	 * Button rectangles for the four-entry main list and the three-entry mode list, built in tick
	 * on entry to state 1 from state 0. popupRects holds the scroll-up and scroll-down buttons.
	 */
	private Rect[] optionRects;
	private Rect[] popupRects = new Rect[2];
	/**
	 * Panel bounds set by layoutMenu. The scrolling page overwrites its width and x, and the
	 * drawing and text code read it.
	 */
	public static Rect panelRect;

	/**
	 * Guard around long steps: while it is set, tick returns at once, and the loading and layout
	 * steps skip their work.
	 */
	private boolean busy = false;
	/**
	 * Set by changeState while a transition is pending. Further changeState and selection calls
	 * are ignored until tick commits nextState.
	 */
	private boolean locked = false;
	/**
	 * When set, the pending transition ends by handing the canvas a GameScreen instead of
	 * committing a menu state.
	 */
	private boolean pendingStart = false;

	/**
	 * The Sliding pair moves a marker's offset toward 0, into view. The SlideIn pair moves it
	 * toward slideTarget, off screen. A locked transition commits only when all four are false.
	 */
	private boolean leftSliding = false;
	private boolean leftSlideIn = false;
	private boolean rightSliding = false;
	private boolean rightSlideIn = false;
	/**
	 * Stays false until drawTitleBar first runs, which parks the title above the screen. Only
	 * after that does tick drop the title and make it blink.
	 */
	private boolean titleInitialized = false;

	/**
	 * Highlight flags for the scroll buttons. A scroll key sets one of them and tickTimers clears
	 * it after scrollDelay; both are also passed to the playfield painter.
	 */
	public static boolean leftHeld = false;
	public static boolean rightHeld = false;

	// state machine
	private int state = 0;
	/**
	 * State 0 covers loading (0), layout (1), logo (2) and the slot picker (3); state 1 covers the
	 * titled pages.
	 */
	private int subState = 0;

	// pending transitions
	private int nextState = 0;
	/**
	 * The pair (-1, -1) marks the start-game transition.
	 */
	private int nextSubState = 0;

	// menu selection index (main menu)
	private int selectedIndex = 0;

	// basic sizes and positions
	private int contentTop = 0;
	/**
	 * Size of the bottom-corner cell each marker is centred in, set in layoutMenu.
	 */
	private int markerWidth = 0;
	private int markerHeight = 0;
	/**
	 * Pixels a marker offset moves per tick, computed once from idleMarker's width.
	 */
	private int slideStep = 0;
	/**
	 * scrollStep, scrollDir and scrollOffset drive the sideways wobble of the selected button,
	 * which animateScroll swings between -2 and +2 steps.
	 */
	private int scrollStep = 1;
	private int scrollDir = 1;
	private int scrollOffset = 0;

	// sliding UI positions
	private int leftSlideX = 0;
	/**
	 * Outward offsets of the two markers: 0 is fully on screen, and slideTarget (equal to
	 * markerWidth) is fully off.
	 */
	private int rightSlideX = 0;
	private int slideTarget = 0;

	/**
	 * Resting y and current y of the title frame; tick lowers titleY toward titleScroll.
	 */
	private int titleScroll = 0;
	private int titleY = 0;

	// small blinking animation
	private int blinkTimer = 0;
	/**
	 * Index into frames, toggled by tick each time 250 of elapsed time has passed.
	 */
	private int blinkFrame = 0;

	/**
	 * panelY and panelHeight copy panelRect, and listY and listHeight bound the scrolling text.
	 * buttonHeight takes menuWidth and later sets the width of the scrolling page's panel.
	 */
	private int panelY, listY, panelHeight, listHeight, buttonHeight, menuWidth;
	/**
	 * Scroll of the text page in pixels, kept within 0..scrollMax. scrollMax is negative when the
	 * text is shorter than the list.
	 */
	private int scrollPos = 0;
	private int scrollMax = 0;
	/**
	 * Countdown for the logo page: it starts at 3000 on entry, and any key cuts it to 100.
	 */
	private int introTimer;
	private String playText, exitText, optionsText;
	private String[] menuTexts;
	/**
	 * When true, layoutMenu skips the logo page and opens the main list. When false, loading adds
	 * introDelay.
	 */
	private boolean introEnabled = false;

	/**
	 * Scratch rectangles reused every frame to save and restore the clip without allocating; the
	 * static pair serves the static drawFrameItem.
	 */
	private Rect savedClip = new Rect(0, 0, 0, 0);
	private Rect clipRect = new Rect(0, 0, 0, 0);
	private static Rect savedClipStatic = new Rect(0, 0, 0, 0);
	private static Rect tempRect = new Rect(0, 0, 0, 0);

	/**
	 * While it is positive, tick counts it down instead of committing a pending transition.
	 */
	private int introDelay = 0;
	/**
	 * Set during changeState, so a call made while another is running is ignored.
	 */
	private boolean navigating = false;
	/**
	 * Extra ticks to wait before a commit; changeState always resets it to 0.
	 */
	private int frameDelay = 0;
	public static int scrollDelay = 0;

	/**
	 * Labels of the three mode-list buttons, filled by loadStrings.
	 */
	public static String[] optionTexts;

	/**
	 * Only stores its arguments. Assets load later in tick, after start resets the state to 0/0.
	 */
	public GameMenu(GameCanvas canvas, boolean showIntro) {
		this.canvas = canvas;
		this.introEnabled = showIntro;
	}

	/**
	 * Runs one frame in this order: any pending transition, then the marker slides, then per-state
	 * work, then a repaint request. elapsed is subtracted from the time-based counters.
	 */
	public final void tick(long elapsed) {
		if (canvas.isPaused())
			return;
		if (busy)
			return;
		// introDelay takes priority over a pending transition, so right after loading the commit
		// waits that many ticks.
		if (introDelay > 0) {
			introDelay--;
		} else if (locked) {
			if (frameDelay > 0) {
				frameDelay--;
			} else if (!leftSliding && !rightSliding && !leftSlideIn && !rightSlideIn) {
				if (pendingStart) {
					// The start transition commits no state; the canvas receives the game screen
					// instead.
					canvas.setScreen(new GameScreen(canvas));
					canvas.repaint();
				} else {
					System.gc();
					// On entry to the main list from state 0, load the language chosen by the slot
					// and build the buttons. This needs the contentTop and panelRect that
					// layoutMenu set.
					if (state == 0 && nextState == 1 && nextSubState == 0) {
						loadStrings();
						resetGame();
						// post-intro initialization when entering menu
						if (!busy) {
							busy = true;
							System.gc();
							// Buttons are three iconSprite heights tall and half the screen wide.
							// Landscape uses half the height, a square screen loses 1/32 of its
							// width, and two tall sizes gain 1/32. Example: 240x320 gives width
							// 120 at x 60, and 240x240 gives 120 - 7 = 113.
							int btnHeight = iconSprite.getHeight() * 3;
							int btnWidth = GameCanvas.screenWidth >> 1;
							if (GameCanvas.screenWidth > GameCanvas.screenHeight) {
								btnWidth = GameCanvas.screenHeight >> 1;
							} else if (GameCanvas.screenWidth == GameCanvas.screenHeight) {
								btnWidth = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 5);
							}
							if ((GameCanvas.screenWidth == 480 && GameCanvas.screenHeight == 800) || (GameCanvas.screenWidth == 360 && GameCanvas.screenHeight == 640)) {
								btnWidth += GameCanvas.screenWidth >> 5;
							}
							int btnX = (GameCanvas.screenWidth >> 1) - (btnWidth >> 1);
							// vGap starts at half a button and is tuned on small screens. For
							// example, a screen 240 wide and 400 or more tall adds a quarter
							// button, 348..399 tall adds an eighth, and 290..319 tall subtracts an
							// eighth.
							int vGap = btnHeight >> 1;
							if (GameCanvas.screenWidth < 320 || GameCanvas.screenHeight < 480) {
								if (GameCanvas.screenWidth >= 240 && GameCanvas.screenHeight >= 320) {
									if (GameCanvas.screenHeight >= 400) {
										vGap += btnHeight >> 2;
									} else if (GameCanvas.screenHeight >= 348) {
										vGap += btnHeight >> 3;
									}
								} else if (GameCanvas.screenWidth >= 240 && GameCanvas.screenHeight >= 290) {
									vGap -= btnHeight >> 3;
								} else if (GameCanvas.screenHeight >= 287) {
									vGap += vGap;
								} else if (GameCanvas.screenHeight >= 240) {
									vGap += btnHeight >> 2;
								}
							}
							// Centres four buttons and three gaps on contentTop; the shift binds
							// looser than the addition, so the whole sum is halved. Example:
							// btnHeight 30 and vGap 15 start (120 + 45) >> 1 = 82 above
							// contentTop.
							int startY = contentTop - ((btnHeight << 2) + vGap * 3 >> 1);
							slotRects = new Rect[4];
							for (int i = 0; i < 4; i++) {
								slotRects[i] = new Rect(btnX, startY, btnWidth, btnHeight);
								startY += btnHeight + vGap;
							}
							// Same spacing rules, applied to the three-button mode list.
							int gap2 = btnHeight >> 1;
							if (GameCanvas.screenWidth < 320 || GameCanvas.screenHeight < 480) {
								if (GameCanvas.screenWidth >= 240 && GameCanvas.screenHeight >= 320) {
									if (GameCanvas.screenHeight >= 400) {
										gap2 += btnHeight >> 2;
									} else if (GameCanvas.screenHeight >= 348) {
										gap2 += btnHeight >> 3;
									}
								} else if (GameCanvas.screenWidth >= 240 && GameCanvas.screenHeight >= 290) {
									gap2 -= btnHeight >> 3;
								} else if (GameCanvas.screenHeight >= 287) {
									gap2 += gap2;
								} else if (GameCanvas.screenHeight >= 240) {
									gap2 += btnHeight >> 2;
								}
							}
							// Centres three buttons and two gaps on contentTop.
							startY = contentTop - (btnHeight * 3 + (gap2 << 1) >> 1);
							optionRects = new Rect[3];
							for (int i = 0; i < 3; i++) {
								optionRects[i] = new Rect(btnX, startY, btnWidth, btnHeight);
								startY += btnHeight + gap2;
							}
							panelY = panelRect.y;
							panelHeight = panelRect.height;
							// iconH is the arrow height clamped to at least 1. listHeight takes
							// two arrow heights and four iconH off the panel height, giving one
							// iconH back on small screens. Example: panel 200 and arrow 10 give
							// 140, or 150 on a small screen.
							int iconH = arrowSprite.getHeight();
							if (iconH < 1)
								iconH = 1;
							listHeight = panelHeight - (arrowSprite.getHeight() << 1) - (iconH << 2);
							if (GameCanvas.screenWidth < 320 || GameCanvas.screenHeight < 480) {
								listHeight += iconH;
							}
							// The text list is centred vertically in the panel.
							listY = panelY + (panelHeight >> 1) - (listHeight >> 1);
							buttonHeight = menuWidth;
							// Scroll buttons are squares 1.5 smallFont heights wide, centred
							// horizontally and half an iconH above and below the list. A 12-pixel
							// font gives 18.
							int textH = smallFont.getHeight() + (smallFont.getHeight() >> 1);
							int prevBtnX = (GameCanvas.screenWidth >> 1) - (textH >> 1);
							int prevBtnY = listY - textH - (iconH >> 1);
							popupRects[0] = new Rect(prevBtnX, prevBtnY, textH, textH);
							int nextBtnY = listY + listHeight + (iconH >> 1);
							popupRects[1] = new Rect(prevBtnX, nextBtnY, textH, textH);
							playfield.setButtonSize(textH, textH);
							resetGame();
							busy = false;
						}
					}
					// Commit the pending target, then run its entry actions: the logo countdown
					// starts, or the playfield resets.
					state = nextState;
					subState = nextSubState;
					switch (state) {
					case 0:
						switch (subState) {
						case 2:
							introTimer = 3000;
							break;
						}
						break;
					case 1:
						switch (subState) {
						case 7:
							playfield.reset();
							break;
						}
						break;
					}
					boolean showGameOver = false;
					switch (state) {
					case 1:
						String displayText = null;
						// Sub-screen 3 shows a single text. Sub-screen 4 appends the label of the
						// first saved flag found set, checking savedFirst, then savedSecond, then
						// savedThird.
						switch (subState) {
						case 1:
							showGameOver = true;
							break;
						case 3:
							displayText = Resources.texts[0].get(12);
							break;
						case 4:
							displayText = Resources.texts[0].get(35) + "?\n\n";
							if (Progress.savedFirst) {
								displayText += " " + Resources.texts[0].get(56);
							} else if (Progress.savedSecond) {
								displayText += " " + Resources.texts[0].get(57);
							} else if (Progress.savedThird) {
								displayText += " " + Resources.texts[0].get(58);
							}
							break;
						}
						if (displayText != null) {
							// Text wraps to the panel width minus an eighth.
							int maxWidth = menuWidth - (menuWidth >> 3);
							if (textBox == null) {
								textBox = new TextBox(smallFont);
							}
							textBox.setText(displayText, maxWidth);
						}
						break;
					}
					// The scrolling page recentres panelRect at width buttonHeight, wraps its text
					// to seven eighths of that width and resets scrollPos. scrollMax is the text
					// height minus listHeight.
					if (showGameOver) {
						busy = true;
						String endText = Resources.texts[0].get(143) + "\n\n\n" + Resources.texts[0].get(144) + "\n\n";
						endText += Resources.texts[0].get(146);
						panelRect.width = buttonHeight;
						panelRect.x = (GameCanvas.screenWidth >> 1) - (panelRect.width >> 1);
						panelRect.height = panelHeight;
						panelRect.y = panelY;
						int textWidth = panelRect.width - (panelRect.width >> 3);
						if (textBox == null) {
							textBox = new TextBox(smallFont);
						}
						textBox.setText(endText, textWidth);
						scrollPos = 0;
						scrollMax = textBox.getHeight() - listHeight;
						busy = false;
					}
					// Unlock, so input can request the next transition.
					locked = false;
				}
			}
		}

		// State transitions and animations
		if (!leftSliding && !rightSliding && !leftSlideIn && !rightSlideIn) {
			if (rightSlideIn) {
				rightSlideIn = false;
			}
			if (rightSliding) {
				rightSliding = false;
			}
		} else {
			if (leftSlideIn || rightSlideIn) {
				if (leftSlideX != slideTarget) {
					leftSlideX += slideStep;
					if (leftSlideX >= slideTarget) {
						leftSlideX = slideTarget;
					}
				} else {
					leftSlideIn = false;
					leftSliding = false;
				}
				if (rightSlideX != slideTarget) {
					rightSlideX += slideStep;
					if (rightSlideX >= slideTarget) {
						rightSlideX = slideTarget;
					}
				} else {
					rightSlideIn = false;
					rightSliding = false;
				}
			} else if (leftSliding || rightSliding) {
				if (leftSliding) {
					if (leftSlideX != 0) {
						leftSlideX -= slideStep;
						if (leftSlideX <= 0) {
							leftSlideX = 0;
						}
					}
				}
				if (rightSliding) {
					if (rightSlideX != 0) {
						rightSlideX -= slideStep;
						if (rightSlideX <= 0) {
							rightSlideX = 0;
						}
					}
				}
			}
		}

		switch (state) {
		case 0:
			switch (subState) {
			case 0:
				// Asset loading
				if (locked || busy) {
					break;
				}
				busy = true;
				// The fields below read fixed slots of the Resources arrays right after the
				// matching load calls.
				int[] fontIndices = new int[] { 0, 1, 2, 3 };
				Resources.loadFonts(fontIndices);
				font = Resources.fonts[0];
				smallFont = Resources.fonts[1];
				int[] imageIndices = new int[] { 1, 2, 65,
					3, 4, 5, 6, 7,
					8, 9, 11, 12,
					15, 16, 17, 18, 20, 22, 23,
					24, 25, 26, 27, 28, 29, 30,
					31, 32,	33, 34, 35, 36, 37,
					38, 39, 40, 41, 42, 43, 44,
					45, 46, 47, 48, 49, 50, 51,
					52, 53, 54, 55, 56, 57, 58,
					59, 60, 61, 62, 63, 64,
					13, 14, 19 };
				Resources.loadImages(imageIndices);
				logo = Resources.images[1];
				frames = new Image[] { Resources.images[2], Resources.images[65] };
				tile = Resources.images[3];
				background = Resources.images[4];
				leftMarker = Resources.images[5];
				activeMarker = Resources.images[6];
				idleMarker = Resources.images[7];
				Resources.loadImage(21);
				Resources.loadImage(10);
				int[] spriteIndices = new int[] { 0, 1, 2, 3,
					4, 5, 6, 7,
					8, 11, 12, 13,
					16, 14, 18, 19,
					20, 21, 22, 23,
					15, 17 };
				Resources.loadSprites(spriteIndices);
				buttonSprite = Resources.sprites[0];
				arrowSprite = Resources.sprites[1];
				panelSprite = Resources.sprites[3];
				iconSprite = Resources.sprites[5];
				selectorSprite = Resources.sprites[18];
				selectorSpriteAlt = Resources.sprites[19];
				Resources.loadSprite(24);
				// Queue the layout step. With the intro disabled, introDelay holds the commit back
				// for 10 ticks.
				changeState(0, 1);
				if (!introEnabled) {
					introDelay = 10;
				}
				busy = false;
				break;
			case 1:
				// Called every tick in this sub-state; its own locked and busy check keeps the
				// layout to one run.
				layoutMenu();
				break;
			case 2:
				// Logo page: count elapsed time down, then queue the slot picker.
				if (introTimer > 0) {
					introTimer -= elapsed;
				} else {
					changeState(0, 3);
				}
				break;
			case 3:
				animateScroll();
				break;
			}
			break;
		case 1:
			if (titleInitialized) {
				// The title drops by a third of its frame height per tick (at least 1) until it
				// rests at titleScroll.
				if (titleY != titleScroll) {
					int step = frames[0].getHeight() / 3;
					if (step < 1)
						step = 1;
					titleY += step;
					if (titleY > titleScroll) {
						titleY = titleScroll;
					}
				}
				blinkTimer -= elapsed;
				if (blinkTimer <= 0) {
					blinkTimer = 250;
					if (blinkFrame == 0) {
						blinkFrame = 1;
					} else {
						blinkFrame = 0;
					}
				}
			}
			switch (subState) {
			case 0:
			case 6:
				animateScroll();
				break;
			case 1:
				// Scroll by one smallFont line, clamped to 0..scrollMax, and light the matching
				// button for 250.
				if ((Keys.isAction(1) || Keys.isKey(50)) && scrollPos > 0) {
					scrollPos -= smallFont.getHeight();
					if (scrollPos < 0) {
						scrollPos = 0;
					}
					rightHeld = false;
					leftHeld = true;
					scrollDelay = 250;
				}
				if ((Keys.isAction(2) || Keys.isKey(56)) && scrollPos < scrollMax) {
					scrollPos += smallFont.getHeight();
					if (scrollPos > scrollMax) {
						scrollPos = scrollMax;
					}
					leftHeld = false;
					rightHeld = true;
					scrollDelay = 250;
				}
				tickTimers(elapsed);
				break;
			case 7:
				playfield.update();
				tickTimers(elapsed);
				break;
			}
			break;
		}
		canvas.repaint();
	}

	/**
	 * Counts scrollDelay down and clears both held flags once it runs out.
	 */
	private static void tickTimers(long elapsed) {
		if (scrollDelay > 0) {
			scrollDelay -= elapsed;
			if (scrollDelay <= 0) {
				if (leftHeld) {
					leftHeld = false;
				}
				if (rightHeld) {
					rightHeld = false;
				}
			}
		}
	}

	/**
	 * Loads saved progress and options and returns to the loading sub-state, so the next tick
	 * loads assets.
	 */
	public final void start() {
		Progress.load();
		Options.load();
		state = 0;
		subState = 0;
	}

	/**
	 * Releases the shared renderer only when the menu is outside state 0.
	 */
	public final void stop() {
		if (state != 0) {
			GameCanvas.renderer.release();
		}
	}

	/**
	 * Handles semantic keyboard/key events during menu state. Delegates
	 * to helper methods below to execute concrete actions.
	 */
	public final void setLevel(int key) {
		switch (state) {
		case 0:
			switch (subState) {
			case 2:
				// Any key shortens the logo countdown to 100.
				if (introTimer > 100) {
					introTimer = 100;
				}
				break;
			case 3:
				// Each input pairs a Keys action with a raw code; 50, 56, 52, 54 and 53 are the
				// MIDP codes of keypad 2, 8, 4, 6 and 5. Confirm enters the main list, and the
				// other four move through the slot grid.
				if (Keys.isConfirm(key) || Keys.isAction(5) || Keys.isKey(53)) {
					changeState(1, 0);
				} else if (Keys.isAction(1) || Keys.isKey(50)) {
					changeSlot(0);
				} else if (Keys.isAction(2) || Keys.isKey(56)) {
					changeSlot(1);
				} else if (Keys.isAction(3) || Keys.isKey(52)) {
					changeSlot(2);
				} else if (Keys.isAction(4) || Keys.isKey(54)) {
					changeSlot(3);
				}
				break;
			}
			break;
		case 1:
			switch (subState) {
			case 0:
				// Back opens the quit prompt (sub-screen 3); confirm acts on selectedIndex.
				if (Keys.isBack(key)) {
					changeState(1, 3);
				} else if (Keys.isConfirm(key) || Keys.isAction(5) || Keys.isKey(53)) {
					switch (selectedIndex) {
					case 0:
						// With no saved flag set, or with mode -1, the mode list opens directly;
						// otherwise the continue prompt (sub-screen 4) comes first.
						if (!Progress.savedFirst && !Progress.savedSecond && !Progress.savedThird || Progress.mode == -1) {
							changeState(1, 6);
						} else {
							changeState(1, 4);
						}
						break;
					case 1:
						changeState(1, 7);
						break;
					case 2:
						changeState(1, 1);
						break;
					case 3:
						changeState(1, 2);
						break;
					}
				} else if (Keys.isAction(1) || Keys.isKey(50)) {
					moveSelection(0);
				} else if (Keys.isAction(2) || Keys.isKey(56)) {
					moveSelection(1);
				}
				break;
			case 1:
			case 2:
				if (Keys.isBack(key)) {
					changeState(1, 0);
				}
				break;
			case 3:
				// Quit prompt: confirm exits the application.
				if (Keys.isBack(key)) {
					changeState(1, 0);
				} else if (Keys.isConfirm(key)) {
					GameApp.exit();
				}
				break;
			case 4:
				// Back discards saved progress: it clears the three flags, restores points to 1000
				// when they are not positive, and saves progress, records (in mode 0) and options.
				// Then it opens the mode list. Confirm starts with the stored mode.
				if (Keys.isBack(key)) {
					if (Progress.points <= 0){
						Progress.points = 1000;
                    }
                    Progress.savedFirst = false;
                    Progress.savedSecond = false;
                    Progress.savedThird = false;
                    Progress.save();
                    if (Progress.mode == 0) {
                        if (Options.resetRecords) {
                            RecordStore.reset();
                        }
                        RecordStore.save();
                    }
                    Options.save();
					changeState(1, 6);
				} else if (Keys.isConfirm(key)) {
					startGame(-1);
				}
				break;
			case 6:
				if (Keys.isBack(key)) {
					changeState(1, 0);
				} else if (Keys.isConfirm(key) || Keys.isAction(5) || Keys.isKey(53)) {
					// The mode-list index becomes the game mode.
					switch (selectedIndex) {
					case 0:
						startGame(0);
						break;
					case 1:
						startGame(1);
						break;
					case 2:
						startGame(2);
						break;
					}
				} else if (Keys.isAction(1) || Keys.isKey(50)) {
					moveSelection(0);
				} else if (Keys.isAction(2) || Keys.isKey(56)) {
					moveSelection(1);
				}
				break;
			case 7:
				// Playfield page: the left and right inputs turn pages.
				if (Keys.isBack(key)) {
					changeState(1, 0);
				} else {
					Playfield field = playfield;
					if (Keys.isAction(3) || Keys.isKey(52)) {
						field.changePage(0);
					} else if (Keys.isAction(4) || Keys.isKey(54)) {
						field.changePage(1);
					}
				}
				break;
			}
			break;
		}
	}

	public final void setSpeed(int speed) {
		// no-op for menu
	}

	/**
	 * Moves the selection with wrap-around: over 0..3 in the main list and 0..2 in the mode list,
	 * so up from 0 gives 3 in the main list. A real change restarts the wobble. Ignored while
	 * locked.
	 */
	private void moveSelection(int direction) {
		if (locked) {
			return;
		}
		switch (state) {
		case 1:
			if (subState == 0) {
				int previousIndex = selectedIndex;
				if (direction == 0) {
					if (selectedIndex > 0) {
						selectedIndex--;
					} else {
						selectedIndex = 3;
					}
				} else if (direction == 1) {
					if (selectedIndex < 3) {
						selectedIndex++;
					} else {
						selectedIndex = 0;
					}
				}
				if (selectedIndex != previousIndex) {
					resetScroll();
				}
				return;
			}
			if (subState == 6) {
				int previousIndex = selectedIndex;
				if (direction == 0) {
					if (selectedIndex > 0) {
						selectedIndex--;
					} else {
						selectedIndex = 2;
					}
				} else if (direction == 1) {
					if (selectedIndex < 2) {
						selectedIndex++;
					} else {
						selectedIndex = 0;
					}
				}
				if (selectedIndex != previousIndex) {
					resetScroll();
				}
			}
			break;
		}
	}

	/**
	 * Moves Slots.selected in a grid of six slots, two per row. Up and down step by 2, left and
	 * right by 1 within a row, and a move off the grid leaves it unchanged. Example: 3 down gives
	 * 5, 4 down stays 4, and 2 left stays 2.
	 */
	private void changeSlot(int direction) {
		int previous = Slots.selected;
		switch (direction) {
		case 0:
			if (Slots.selected >= 2) {
				Slots.selected -= 2;
			}
			break;
		case 1:
			if (Slots.selected <= 3) {
				Slots.selected += 2;
			}
			break;
		case 2:
			if (Slots.selected % 2 == 1) {
				Slots.selected--;
			}
			break;
		case 3:
			if (Slots.selected % 2 == 0) {
				Slots.selected++;
			}
			break;
		}
		if (Slots.selected != previous) {
			if (direction >= 0 && direction <= 3) {
				resetScroll();
			}
		}
	}

	/**
	 * Marks progress as not running, saves it, then resets and prepares the shared renderer.
	 */
	private static void resetGame() {
		Progress.running = false;
		Progress.save();
		GameCanvas.renderer.reset();
		GameCanvas.renderer.prepare();
	}

	/**
	 * -1 keeps the stored mode. Saves progress and queues the (-1, -1) transition; pendingStart
	 * then blocks any further start.
	 */
	private void startGame(int slotOverride) {
		if (!locked) {
			if (pendingStart) {
				return;
			}
			if (slotOverride != -1) {
				Progress.mode = slotOverride;
			}
			Progress.save();
			pendingStart = true;
			changeState(-1, -1);
		}
	}

	/**
	 * Queues a move to targetState/targetSubState. Cancels any slide into view and starts a slide
	 * off screen for each marker not already at slideTarget, then locks until tick commits the
	 * move.
	 */
	private void changeState(int targetState, int targetSubState) {
		if (!locked && !navigating) {
			navigating = true;
			frameDelay = 0;
			// Entering state 1 from state 0 restarts the wobble.
			if (state == 0 && targetState == 1) {
				resetScroll();
			}
			nextState = targetState;
			nextSubState = targetSubState;
			leftSliding = false;
			rightSliding = false;
			// move the markers back off screen before switching
			if (leftSlideX != slideTarget) {
				leftSlideIn = true;
			} else {
				leftSlideIn = false;
			}
			if (rightSlideX != slideTarget) {
				rightSlideIn = true;
			} else {
				rightSlideIn = false;
			}
			locked = true;
			navigating = false;
		}
	}

	/**
	 * Restarts the wobble from the centre, moving right.
	 */
	private void resetScroll() {
		if (scrollStep == 0) {
			scrollStep = GameCanvas.screenWidth / 120;
			if (scrollStep < 1) {
				scrollStep = 1;
			}
		}
		scrollDir = 1;
		scrollOffset = 0;
	}

	/**
	 * Moves scrollOffset by scrollStep per call; the call that meets a limit only reverses
	 * direction. With step 1 the values after each call run 1, 2, 2, 1, 0, -1, -2, -2, -1.
	 */
	private void animateScroll() {
		if (scrollDir > 0) {
			if (scrollOffset < (scrollStep << 1)) {
				scrollOffset += scrollStep;
			} else {
				scrollDir = -1;
			}
		} else {
			if (scrollOffset > -(scrollStep << 1)) {
				scrollOffset -= scrollStep;
			} else {
				scrollDir = 1;
			}
		}
	}

	/**
	 * Builds the layout that depends on loaded images, then queues either the logo page or, when
	 * introEnabled is set, the main list. It runs once, because its changeState locks the machine.
	 */
	private void layoutMenu() {
		if (!locked && !busy) {
			busy = true;
			// Six slot buttons in three rows of two with equal gaps: (W - 2w) / 3 across and (H -
			// markerHeight - 3h) / 4 down. Example: W 240 and w 80 give a gap of 26 and columns at
			// x 26 and 132.
			int centerX = (GameCanvas.screenWidth - (buttonSprite.getWidth() << 1)) / 3;
			int centerY = (GameCanvas.screenHeight - markerHeight - buttonSprite.getHeight() * 3) / 4;
			int ci = 0;
			int row = 0;
			for (int r = 0; r < 3; r++) {
				int y = centerY + r * (buttonSprite.getHeight() + centerY);
				Slots.rects[ci] = new Rect(centerX, y, buttonSprite.getWidth(), buttonSprite.getHeight());
				Slots.rects[ci + 1] = new Rect((centerX << 1) + buttonSprite.getWidth(), y, buttonSprite.getWidth(), buttonSprite.getHeight());
				ci += 2;
			}
			// The marker cell is 1.5 marker widths by 2 marker heights, trimmed by 6 or 4 pixels
			// on short screens.
			markerWidth = leftMarker.getWidth() + (leftMarker.getWidth() >> 1);
			markerHeight = leftMarker.getHeight() << 1;
			if (GameCanvas.screenWidth < 240 || GameCanvas.screenHeight < 320) {
				if (GameCanvas.screenWidth >= 240 && GameCanvas.screenHeight >= 290) {
					markerHeight -= 6;
				}
			}
			if (GameCanvas.screenHeight < 220) {
				markerHeight -= 4;
			}
			if (slideStep == 0) {
				slideStep = idleMarker.getWidth() - (idleMarker.getWidth() >> 2);
				if (slideStep < 1) {
					slideStep = 1;
				}
			}
			// Markers start fully off screen. Once unlocked, drawing sets their Sliding flags and
			// brings them in.
			slideTarget = markerWidth;
			leftSlideX = slideTarget;
			rightSlideX = slideTarget;
			leftSliding = false;
			leftSlideIn = false;
			rightSliding = false;
			rightSlideIn = false;
			// The title rests at 3/16 of the frame height on screens at least 480x800 or 360x640,
			// at 1/16 on other screens at least 240x320, and at 0 otherwise. A 64-pixel frame
			// gives 12, 4 or 0.
			titleScroll = (frames[0].getHeight() >> 2) - (frames[0].getHeight() >> 4);
			titleY = -frames[0].getHeight();
			if ((GameCanvas.screenWidth < 480 || GameCanvas.screenHeight < 800) && (GameCanvas.screenWidth < 360 || GameCanvas.screenHeight < 640)) {
				if (GameCanvas.screenWidth >= 240 && GameCanvas.screenHeight >= 320) {
					titleScroll = frames[0].getHeight() >> 4;
				} else {
					titleScroll = 0;
				}
			}
			titleInitialized = false;
			// The panel sits under the resting title and is menuWidth wide (screen minus 1.5
			// marker widths). It leaves 1.5 marker heights at the bottom, then gets back none, a
			// quarter or a half of a marker height, depending on screen size.
			int panelTop = titleScroll + frames[0].getHeight();
			int bottomMargin = markerHeight;
			menuWidth = GameCanvas.screenWidth - (markerWidth + (markerWidth >> 1));
			int panelHeight = GameCanvas.screenHeight - panelTop - bottomMargin - (bottomMargin >> 1);
			if ((GameCanvas.screenWidth == 480 && GameCanvas.screenHeight == 800) || (GameCanvas.screenWidth == 360 && GameCanvas.screenHeight == 640)) {
				panelHeight += 0;
			} else if (GameCanvas.screenWidth == 320 && GameCanvas.screenHeight == 480) {
				panelHeight += bottomMargin >> 2;
			} else {
				panelHeight += bottomMargin >> 1;
			}
			panelRect = new Rect((GameCanvas.screenWidth >> 1) - (menuWidth >> 1), panelTop, menuWidth, panelHeight);
			// contentTop, the panel's vertical centre, is the line the buttons, prompts and about
			// page are centred on.
			contentTop = panelRect.centerY();
			if (introEnabled) {
				introEnabled = false;
				titleY = titleScroll;
				loadStrings();
				changeState(1, 0);
			} else {
				changeState(0, 2);
			}
			busy = false;
		}
	}

	/**
	 * Loads the language for the selected slot and resets selectedIndex. menuTexts entries 0..3
	 * line up with the selectedIndex cases in setLevel, and optionTexts reuse texts 56..58.
	 */
	private void loadStrings() {
		Resources.loadLanguage(Slots.ids[Slots.selected]);
		Resources.loadTexts(0);
		selectedIndex = 0;
		playText = Resources.texts[0].get(7);
		exitText = Resources.texts[0].get(10);
		optionsText = Resources.texts[0].get(8);
		String difficultyText = Resources.texts[0].get(9) + " " + Resources.texts[0].get(15);
		String difficultyTextAlt = Resources.texts[0].get(9) + " " + Resources.texts[0].get(16);
		menuTexts = new String[] { playText, Resources.texts[0].get(126), optionsText, exitText };
		optionTexts = new String[3];
		optionTexts[0] = Resources.texts[0].get(56);
		optionTexts[1] = Resources.texts[0].get(57);
		optionTexts[2] = Resources.texts[0].get(58);
	}

	// Drawing routines
	public final void paint(Graphics g) {
		// Draws the background, then the current page, then the corner markers on top.
		Graphics graphics = g;
		// A background of screen size is drawn once; otherwise it is tiled with counts rounded up,
		// so 240 wide over a 100-wide image gives 3 columns. Anchor 20 is Graphics.TOP | LEFT.
		if (background != null) {
			if (GameCanvas.screenWidth == background.getWidth() && GameCanvas.screenHeight == background.getHeight()) {
				graphics.drawImage(background, 0, 0, 20);
			} else {
				int cols = GameCanvas.screenWidth / background.getWidth();
				int rows = GameCanvas.screenHeight / background.getHeight();
				if (GameCanvas.screenWidth % background.getWidth() != 0) {
					cols++;
				}
				if (GameCanvas.screenHeight % background.getHeight() != 0) {
					rows++;
				}
				for (int x = 0; x < cols; x++) {
					for (int y = 0; y < rows; y++) {
						graphics.drawImage(background, x * background.getWidth(), y * background.getHeight(), 20);
					}
				}
			}
		} else {
			// Without a background, the screen is cleared to black.
			graphics.setColor(0);
			graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
		switch (state) {
		case 0:
			switch (subState) {
			case 2:
				graphics.drawImage(logo, (GameCanvas.screenWidth >> 1) - (logo.getWidth() >> 1), (GameCanvas.screenHeight >> 1) - (logo.getHeight() >> 1), 20);
				break;
			case 3:
				// Slot button i uses sprite frame i, and the selected one wobbles.
				for (int i = 0; i < 6; i++) {
					int offset = 0;
					if (i == Slots.selected) {
						offset = scrollOffset;
					}
					buttonSprite.setFrame(i);
					buttonSprite.setPosition(Slots.rects[i].x + offset, Slots.rects[i].y);
					buttonSprite.paint(graphics);
				}
				break;
			}
			break;
		case 1:
			// Draws the panel with its clip raised by about half a title frame, then restores the
			// caller's clip.
			savedClip.x = graphics.getClipX();
			savedClip.y = graphics.getClipY();
			savedClip.width = graphics.getClipWidth();
			savedClip.height = graphics.getClipHeight();
			int decoration = (frames[0].getHeight() >> 1) + (frames[0].getHeight() >> 5);
			int clipY = panelRect.y - decoration;
			int clipHeight = panelRect.height + decoration;
			clipRect.x = panelRect.x;
			clipRect.y = clipY;
			clipRect.width = panelRect.width;
			clipRect.height = clipHeight;
			Font.drawPanel(graphics, panelSprite, clipRect);
			graphics.setClip(savedClip.x, savedClip.y, savedClip.width, savedClip.height);
			drawTitleBar(graphics);
			switch (subState) {
			case 0:
				for (int k = 0; k < 4; k++) {
					int shift = 0;
					if (k == selectedIndex) {
						shift = scrollOffset;
					}
					if (k == selectedIndex) {
						drawFrameItem(graphics, slotRects[k], shift, true);
					} else {
						drawFrameItem(graphics, slotRects[k], shift, false);
					}
					if (font != null) {
						// 17 is Graphics.TOP | HCENTER: the label is centred on its button and
						// moves with its wobble.
						font.drawChars(graphics, menuTexts[k].toCharArray(), shift + slotRects[k].centerX(), slotRects[k].centerY() - (font.getHeight() >> 1), 17);
					} else {
						smallFont.drawChars(graphics, menuTexts[k].toCharArray(), shift + slotRects[k].centerX(), slotRects[k].centerY() - (smallFont.getHeight() >> 1), 17);
					}
				}
				break;
			case 1:
				if (!busy) {
					// Each arrow button appears only while there is room to scroll that way, and
					// is lit while its held flag is set.
					if (textBox.getHeight() > scrollMax) {
						if (scrollPos > 0) {
							drawSpriteButton(graphics, popupRects[0], 2, leftHeld);
						}
						if (scrollPos < scrollMax) {
							drawSpriteButton(graphics, popupRects[1], 3, rightHeld);
						}
					}
					// scrolled text, clipped to the list area
					if (textBox != null && textBox.getHeight() > 0) {
						Rect clip = new Rect(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
						graphics.setClip(0, listY, GameCanvas.screenWidth, listHeight);
						for (int line = 0; line < textBox.getLineCount(); line++) {
							int lineY;
							// Only lines lying wholly inside the panel are drawn, at listY plus
							// the line index times the font height, minus scrollPos.
							if (smallFont != null && (lineY = listY + line * smallFont.getHeight() - scrollPos) > panelRect.y
									&& lineY + smallFont.getHeight() < panelRect.bottom()) {
								smallFont.drawChars(graphics, textBox.getLine(line).toCharArray(), GameCanvas.screenWidth >> 1, lineY, 17);
							}
						}
						graphics.setClip(clip.x, clip.y, clip.width, clip.height);
					}
				}
				break;
			case 2:
				// About page: logo, app name and version, centred as a block on contentTop and
				// nudged up on small screens. The name and version come from the MIDlet's
				// application properties.
				int logoBlockHeight = logo.getHeight() + smallFont.getHeight() * 3;
				int startY = contentTop - (logoBlockHeight >> 1);
				if (GameCanvas.screenHeight < 220) {
					startY += smallFont.getHeight() >> 2;
				}
				graphics.drawImage(logo, (GameCanvas.screenWidth >> 1) - (logo.getWidth() >> 1), startY, 20);
				startY += logo.getHeight() + smallFont.getHeight();
				if (GameCanvas.screenWidth < 240 || GameCanvas.screenHeight < 320) {
					if ((GameCanvas.screenWidth < 240 || GameCanvas.screenHeight < 290) && GameCanvas.screenHeight < 220) {
						startY -= (smallFont.getHeight() >> 1) + (smallFont.getHeight() >> 2);
					} else {
						startY -= smallFont.getHeight() >> 1;
					}
				}
				String appName = ((MIDlet) GameApp.instance).getAppProperty("MIDlet-Name").toUpperCase();
				smallFont.drawChars(graphics, appName.toCharArray(), GameCanvas.screenWidth >> 1, startY, 17);
				startY += smallFont.getHeight();
				String version = Resources.texts[0].get(17) + " " + ((MIDlet) GameApp.instance).getAppProperty("MIDlet-Version").toUpperCase();
				smallFont.drawChars(graphics, version.toCharArray(), GameCanvas.screenWidth >> 1, startY, 17);
				break;
			case 3:
				// Prompts draw the title bar and their centred text.
				drawTitleBar(graphics);
				drawTextBox(graphics);
				break;
			case 4:
				drawTitleBar(graphics);
				drawTextBox(graphics);
				break;
			case 6:
				drawSecondaryButtons(graphics);
				break;
			case 7:
				playfield.paint(graphics, leftHeld, rightHeld);
				break;
			}
			break;
		default:
			break;
		}
		// State 0 draws only the left marker, on the slot picker; each state-1 page chooses which
		// corner markers it shows.
		Graphics gfx = graphics;
		switch (state) {
		case 0:
			switch (subState) {
			case 3:
				drawLeftMarker(gfx);
				break;
			}
			break;
		case 1:
			switch (subState) {
			case 0:
			case 6:
				drawLeftMarker(gfx);
				drawRightMarker(gfx);
				break;
			case 1:
			case 2:
			case 7:
				drawRightMarker(gfx);
				break;
			case 3:
			case 4:
				drawLeftMarker(gfx);
				drawRightMarker(gfx);
				break;
			}
			break;
		}
	}

	/**
	 * Drawing while unlocked starts the marker sliding into view. It sits at -leftSlideX, so a
	 * larger offset pushes it past the left edge.
	 */
	private void drawLeftMarker(Graphics gfx) {
		if (!leftSliding) {
			if (!locked) {
				leftSliding = true;
			}
		}
		int cellX = -leftSlideX;
		int cellY = GameCanvas.screenHeight - markerHeight;
		gfx.drawImage(leftMarker, cellX + (markerWidth >> 1) - (leftMarker.getWidth() >> 1), cellY + (markerHeight >> 1) - (leftMarker.getHeight() >> 1), 20);
	}

	/**
	 * Mirror of the left marker: a larger offset pushes it past the right edge. Prompts 3 and 4
	 * draw activeMarker, the other state-1 pages draw idleMarker, and state 0 draws nothing.
	 */
	private void drawRightMarker(Graphics gfx) {
		if (!rightSliding) {
			if (!locked) {
				rightSliding = true;
			}
		}
		int cellX = GameCanvas.screenWidth - markerWidth + rightSlideX;
		int cellY = GameCanvas.screenHeight - markerHeight;
		switch (state) {
		case 0:
			return;
		case 1:
			switch (subState) {
			case 3:
			case 4:
				gfx.drawImage(activeMarker, cellX + (markerWidth >> 1) - (activeMarker.getWidth() >> 1), cellY + (markerHeight >> 1) - (activeMarker.getHeight() >> 1), 20);
				return;
			}
			gfx.drawImage(idleMarker, cellX + (markerWidth >> 1) - (idleMarker.getWidth() >> 1), cellY + (markerHeight >> 1) - (idleMarker.getHeight() >> 1), 20);
			break;
		}
	}

	/**
	 * Draws two columns of tile from a third of the way down the title up past the screen top,
	 * then the current blink frame. Example: titleY 12, frame 64 and tile 10 give startY 33 and
	 * four tiles at 23, 13, 3 and -7.
	 */
	private void drawTitleBar(Graphics graphics) {
		if (!titleInitialized) {
			titleY = -frames[0].getHeight();
			titleInitialized = true;
		}
		// The tile columns sit about a quarter of the frame width either side of the centre.
		int xOffset = (frames[0].getWidth() >> 2) - (frames[0].getWidth() >> 7);
		int startY = titleY + frames[0].getHeight() / 3;
		int totalWidth = startY / tile.getHeight() + 1;
		for (int i = 0; i < totalWidth; i++) {
			startY -= tile.getHeight();
			graphics.drawImage(tile, (GameCanvas.screenWidth >> 1) - xOffset - (tile.getWidth() >> 1), startY, 20);
			graphics.drawImage(tile, (GameCanvas.screenWidth >> 1) + xOffset - (tile.getWidth() >> 1), startY, 20);
		}
		graphics.drawImage(frames[blinkFrame], (GameCanvas.screenWidth >> 1) - (frames[0].getWidth() >> 1), titleY, 20);
	}

	/**
	 * Draws a button frame at slot shifted by offsetX, highlighted when selected, and restores the
	 * clip afterwards.
	 */
	private static void drawFrameItem(Graphics g, Rect slot, int offsetX, boolean selected) {
		savedClipStatic.x = g.getClipX();
		savedClipStatic.y = g.getClipY();
		savedClipStatic.width = g.getClipWidth();
		savedClipStatic.height = g.getClipHeight();
		tempRect.x = slot.x + offsetX;
		tempRect.y = slot.y;
		tempRect.width = slot.width;
		tempRect.height = slot.height;
		if (selected) {
			Font.drawPanel(g, selectorSpriteAlt, tempRect);
		} else {
			Font.drawPanel(g, selectorSprite, tempRect);
		}
		g.setClip(savedClipStatic.x, savedClipStatic.y, savedClipStatic.width, savedClipStatic.height);
	}

	/**
	 * Three mode-list buttons with centred labels; the selected one wobbles.
	 */
	private void drawSecondaryButtons(Graphics graphics) {
		for (int i = 0; i < 3; i++) {
			int offset = 0;
			if (i == selectedIndex) {
				offset = scrollOffset;
			}
			if (i == selectedIndex) {
				drawFrameItem(graphics, optionRects[i], offset, true);
			} else {
				drawFrameItem(graphics, optionRects[i], offset, false);
			}
			if (font != null) {
				font.drawChars(graphics, optionTexts[i].toCharArray(), optionRects[i].centerX() + offset, optionRects[i].centerY() - (font.getHeight() >> 1), 17);
			} else {
				smallFont.drawChars(graphics, optionTexts[i].toCharArray(), optionRects[i].centerX() + offset, optionRects[i].centerY() - (smallFont.getHeight() >> 1), 17);
			}
		}
	}

	/**
	 * A button frame with arrow frame iconIndex centred on it; this file uses frames 2 and 3 for
	 * the scroll buttons.
	 */
	public static void drawSpriteButton(Graphics g, Rect slot, int iconIndex, boolean selected) {
		drawFrameItem(g, slot, 0, selected);
		arrowSprite.setFrame(iconIndex);
		arrowSprite.setPosition(slot.centerX() - (arrowSprite.getWidth() >> 1), slot.centerY() - (arrowSprite.getHeight() >> 1));
		arrowSprite.paint(g);
	}

	/**
	 * Centres the wrapped text vertically on contentTop, one smallFont line apart. Text of 10 or
	 * more lines is not drawn.
	 */
	private void drawTextBox(Graphics graphics) {
		if (textBox != null && textBox.getHeight() > 0 && textBox.getLineCount() < 10) {
			int centerX = GameCanvas.screenWidth >> 1;
			int startY = contentTop - (textBox.getHeight() >> 1);
			for (int i = 0; i < textBox.getLineCount(); i++) {
				smallFont.drawChars(graphics, textBox.getLine(i).toCharArray(), centerX, startY, 17);
				startY += smallFont.getHeight();
			}
		}
	}
}
