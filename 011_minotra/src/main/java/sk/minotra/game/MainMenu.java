/*
 * Runs the main menu as a two-level state machine of state and subState. Pointer handlers and
 * update call setState, which only queues nextState and nextSubState and starts the corner buttons
 * sliding away. update applies the queued pair once introCounter, delayCounter and every slide
 * flag have cleared, then showPendingMessage wraps the text for the new screen and paint draws it.
 * Sub-state (0,0) loads assets and (0,1) computes the layout, so show() must run first and update
 * must tick before paint can draw anything but the background. popupRect, the arrow flags,
 * popupTimer, the fonts and the stage labels are static and shared with code outside this class.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.Assets;
import sk.minotra.GameMidlet;
import sk.minotra.GameSettings;
import sk.minotra.GameStats;
import sk.minotra.MainCanvas;
import sk.minotra.SlidePanel;
import sk.minotra.Stopwatch;
import sk.minotra.TextUtil;
import sk.minotra.font.BitmapFont;
import sk.minotra.g.GameScreen;
import sk.minotra.layout.Rect;
import sk.minotra.layout.TextWrapper;

/**
 * Main menu screen: intro logo, language and sound choice, menu, help, about,
 * options and confirmation dialogs.
 */
public final class MainMenu implements Renderable{
	/**
	 * Host canvas, used to check its pause state, request repaints and swap in the game screen.
	 */
	private MainCanvas canvas;
	/**
	 * Set while loading in sub-state (0,0); paint falls back to textFont wherever titleFont is
	 * null.
	 */
	public static BitmapFont titleFont;
	public static BitmapFont textFont;
	/** Options panel */
	private SlidePanel optionsPanel = new SlidePanel();
	private Stopwatch stopwatch = new Stopwatch();
	private Image logo;
	/**
	 * Two blink frames indexed by blinkFrame; index 0 also supplies the sizes used for header and
	 * frame layout.
	 */
	private Image[] bubbleImages;
	private Image tileImage;
	private Image background;
	private Image iconConfirm;
	private Image iconBack;
	private Image iconExit;
	/** Sprites */
	private Sprite buttonSprite;
	/**
	 * Static because the static drawToggleItem paints with it; frames 2 and 3 are the scroll
	 * arrows drawn by paint.
	 */
	private static Sprite toggleSprite;
	private Sprite frameSprite;
	private Sprite menuButtonSprite;
	private static Sprite slotSprite;
	private static Sprite selectedSlotSprite;
	/**
	 * Holds the wrapped lines of whichever message or help text is showing; created lazily and
	 * rewrapped on each new message.
	 */
	private TextWrapper textList;
	/**
	 * Bounds of the five main-menu buttons, built in loadMainMenu in the order of menuLabels.
	 */
	private Rect[] menuRects;
	private Rect[] itemRects;
	/**
	 * Index 0 is the up arrow and index 1 the down arrow above and below the scrolled help text.
	 */
	private Rect[] dialogRects = new Rect[2];
	/**
	 * Central popup area computed in sub-state (0,1); showPendingMessage restores its size and
	 * position before wrapping the help text.
	 */
	public static Rect popupRect;
	/**
	 * While true, update skips all of its work and paint leaves the help text out, so assets and
	 * layout are never built twice.
	 */
	private boolean loading = false;
	private boolean dragging = false;
	/**
	 * Set by setState and cleared by update once the queued sub-state is applied; while set,
	 * further setState calls are ignored.
	 */
	private boolean transitionPending = false;
	private boolean goToNextScreen = false;
	/**
	 * Names as used here: a slidingOut flag lowers its offset toward 0, bringing the button onto
	 * the screen; a slidingIn flag raises it toward slideTarget, pushing it off.
	 */
	private boolean slidingOutLeft = false;
	private boolean slidingInLeft = false;
	private boolean slidingOutRight = false;
	private boolean slidingInRight = false;
	private boolean scrolling = false;
	/**
	 * Highlight the up or down help arrow after a tap; tickPopupTimer clears them when popupTimer
	 * runs out.
	 */
	public static boolean leftActive = false;
	public static boolean rightActive = false;
	/**
	 * state 0 covers loading, intro logo, language choice and the sound question; state 1 covers
	 * the menu and its pages.
	 */
	private int state = 0;
	private int subState = 0;
	private int nextState = 0;
	private int nextSubState = 0;
	/**
	 * Index of the highlighted button; -1 means none is highlighted.
	 */
	private int selectedIndex = 0;
	/**
	 * Vertical centre of popupRect, the anchor used to centre button columns, the logo and short
	 * texts.
	 */
	private int centerY = 0;
	/**
	 * Size of the bottom-corner button areas, used both for drawing and for hit tests.
	 */
	private int buttonWidth = 0;
	private int buttonHeight = 0;
	private int slideStep = 0;
	/**
	 * 0 shows the corner button fully; slideTarget (equal to buttonWidth) hides it just past the
	 * screen edge.
	 */
	private int leftOffset = 0;
	private int rightOffset = 0;
	private int slideTarget = 0;
	/**
	 * Resting y of the header bubble; scrollY moves from above the screen down to this value.
	 */
	private int scrollTop = 0;
	private int scrollY = 0;
	private int blinkTimer = 0;
	private int blinkFrame = 0;
	private int popupY;
	private int listY;
	private int listHeight;
	private int listVisibleHeight;
	private int listWidth;
	private int popupWidth;
	/**
	 * Milliseconds left on an arrow highlight.
	 */
	public static int popupTimer = 0;
	/**
	 * Current help scroll in pixels, kept within 0..maxScroll; scrollVelocity is its per-frame
	 * change, with negative values scrolling up.
	 */
	private int scrollOffset = 0;
	private int maxScroll = 0;
	private int scrollVelocity = 0;
	/**
	 * Milliseconds the intro logo stays up, counted down by dt.
	 */
	private int introTimer;
	private String playLabel;
	private String aboutLabel;
	private String helpLabel;
	private String soundOnLabel;
	private String soundOffLabel;
	private String optionsLabel;
	private String[] menuLabels;
	public static String[] optionLabels;
	private String pauseMessage;
	private boolean paused = false;
	/**
	 * When set, sub-state (0,1) goes straight to the main menu with the bubble already in place,
	 * skipping logo, language and sound screens.
	 */
	private boolean skipIntro = false;
	/**
	 * When set, the first main-menu layout restarts the music once.
	 */
	private boolean firstRun = false;
	/**
	 * Preallocated rectangles reused each frame to save and restore the clip without allocating.
	 */
	private Rect clipSave = new Rect(0, 0, 0, 0);
	private Rect clipWork = new Rect(0, 0, 0, 0);
	private static Rect slotClipSave = new Rect(0, 0, 0, 0);
	private static Rect slotClipWork = new Rect(0, 0, 0, 0);
	/** Frames left before the menu highlight is cleared */
	private int hideCounter = 0;
	/** Frames to wait before pending transitions are handled */
	private int introCounter = 0;
	/** Guards against re-entering setState */
	private boolean switchingState = false;
	/** Timer before enabling state transition */
	private int delayCounter = 0;

	/**
	 * Only stores its arguments; nothing is loaded until update runs in sub-state (0,0).
	 */
	public MainMenu(MainCanvas canvas, boolean skipIntro, boolean firstRun) {
		this.canvas = canvas;
		this.skipIntro = skipIntro;
		this.firstRun = firstRun;
	}

	@Override
	public final void update(long dt) {
		// When the host canvas is paused, nothing advances and no repaint is requested.
		if (canvas.isPaused()) {
			return;
		}
		// Menu-level pause set by hide(); only the corner button animation keeps running until the
		// left button resumes.
		if (paused) {
			// While paused only the side buttons animate
			animateSlide();
			((Canvas) canvas).repaint();
			return;
		}
		// The whole frame is skipped while a load or layout step is in progress.
		if (!loading) {
			// Tick down intro delay
			if (introCounter > 0) {
				introCounter--;
			} else {
				// Handle sub-state change when ready
				if (transitionPending) {
					// A nonzero delayCounter holds the queued transition for that many extra
					// frames.
					if (delayCounter > 0) {
						delayCounter--;
					} else if (!slidingOutLeft && !slidingOutRight && !slidingInLeft && !slidingInRight) {
						// transitionPending is not cleared on this path, so setState stays blocked
						// after the game screen is installed.
						if (goToNextScreen) {
							// switch whole screen
							canvas.replaceScreen(new GameScreen(canvas));
							((Canvas) canvas).repaint();
						} else {
							// Build layout for new sub state
							System.gc();
							// Menu and help layout is built only on the first move from state 0
							// into the main menu; later returns to (1,0) reuse it.
							if (state == 0 && nextState == 1 && nextSubState == 0) {
								loadMainMenu();
							}
							state = nextState;
							subState = nextSubState;
							switch (state) {
								case 0:
									switch (subState) {
										case 2:
											// Intro logo timer
											introTimer = 1500;
											break;
										case 4:
											// Strings for the language just chosen must load
											// before showPendingMessage asks the sound question.
											loadStrings();
											break;
									}
									break;
								case 1:
									switch (subState) {
										case 7:
											// The options panel is reset on every entry to
											// sub-state 7.
											optionsPanel.reset();
											break;
									}
									break;
							}
							// Builds the message or help text for the sub-state just entered.
							showPendingMessage();
							transitionPending = false;
						}
						// Clears any button highlight after each applied transition.
						selectedIndex = -1;
					}
				}
			}
			// Corner buttons animate every frame in every sub-state.
			animateSlide();
			switch (state) {
				case 0:
					switch (subState) {
						case 0:
							// The !transitionPending check makes this block run once: setState(0,
							// 1) below sets the flag, so later frames fall through.
							if (!transitionPending && !loading) {
								loading = true;
								Assets.loadFonts(new int[]{0, 1, 2, 3});
								titleFont = Assets.fonts[0];
								textFont = Assets.fonts[1];
								// Image ids must match the indices read right after; logo,
								// bubbles, tile, background and icons come from this array.
								Assets.loadImages(new int[]{
									1, 2, 65, 3, 4, 5,
									6, 7, 8, 9, 11, 12, 15, 16, 17,
									18, 20, 22, 23, 24,
									25, 26, 27, 28, 29, 30, 31, 32,
									33, 34, 35, 36, 37, 38, 39,
									40, 41, 42, 43, 44, 45, 46, 47, 48,
									49, 50, 51, 52, 53, 54, 55, 56, 57,
									58, 59, 60, 61, 62, 63, 64, 13, 14, 19
								});
								logo = Assets.images[1];
								bubbleImages = (new Image[]{Assets.images[2], Assets.images[65]});
								tileImage = Assets.images[3];
								background = Assets.images[4];
								iconConfirm = Assets.images[5];
								iconBack = Assets.images[6];
								iconExit = Assets.images[7];
								Assets.loadImage(21);
								Assets.loadSprites(new int[]{
									0, 1, 2, 3, 4, 5,
									6, 7, 8,
									11, 12, 13, 16, 14,
									18, 19,
									20, 21, 22, 23,
									15, 17
								});
								// Sprite indices must match the ids loaded just above.
								buttonSprite = Assets.sprites[0];
								toggleSprite = Assets.sprites[1];
								frameSprite = Assets.sprites[3];
								menuButtonSprite = Assets.sprites[5];
								slotSprite = Assets.sprites[18];
								selectedSlotSprite = Assets.sprites[19];
								// Queues the layout sub-state; the intro delay below holds it for
								// 10 frames when the intro is shown.
								setState(0, 1);
								if (!skipIntro) {
									introCounter = 10;
								}
								loading = false;
							}
							break;
						case 1:
							if (!transitionPending && !loading) {
								loading = true;
								// Two button columns leave three equal horizontal gaps and three
								// rows leave four vertical gaps; with width 240, height 320 and
								// 90x60 buttons, hGap is (240-180)/3 = 20 and vGap is (320-180)/4
								// = 35.
								int hGap = (MainCanvas.screenWidth - ((buttonSprite.getWidth() << 1))) / 3;
								int vGap = (MainCanvas.screenHeight - (buttonSprite.getHeight() * 3)) / 4;
								int rectIndex = 0;
								int leftTemp = 0;
								int topTemp = 0;
								int rightTemp = 0;
								int bottomTemp = 0;
								// Language buttons in two columns and three rows
								for (int i = 0; i < 3; ++i) {
									topTemp = vGap + i * (buttonSprite.getHeight() + vGap);
									bottomTemp = topTemp;
									leftTemp = hGap;
									// Even slots hold the left column and odd slots the right;
									// paint and pointerPressed read these six rects for the
									// language buttons.
									TextUtil.fonts[rectIndex] = new Rect(leftTemp, topTemp, buttonSprite.getWidth(), buttonSprite.getHeight());
									// Right column x is two gaps plus one button width, e.g. 2*20
									// + 90 = 130.
									leftTemp = rightTemp = (hGap << 1) + buttonSprite.getWidth();
									TextUtil.fonts[rectIndex + 1] = new Rect(rightTemp, bottomTemp, buttonSprite.getWidth(), buttonSprite.getHeight());
									rectIndex += 2;
								}
								// Corner buttons are 1.5 icon widths by 2 icon heights, e.g. a
								// 32x32 icon gives 48x64.
								buttonWidth = iconConfirm.getWidth() + (iconConfirm.getWidth() >> 1);
								buttonHeight = iconConfirm.getHeight() << 1;
								// Screens below 240x320 but at least 240x290 lose 6 px of button
								// height, and screens under 220 high lose another 4.
								if (MainCanvas.screenWidth < 240 || MainCanvas.screenHeight < 320) {
									if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 290)
										buttonHeight -= 6;
								}
								if (MainCanvas.screenHeight < 220) {
									buttonHeight -= 4;
								}
								// Computed only once and kept across later layouts: three quarters
								// of the exit icon width, at least 1 px, e.g. 32 gives 24 px per
								// frame.
								if (slideStep == 0) {
									slideStep = iconExit.getWidth() - (iconExit.getWidth() >> 2);
									if (slideStep < 1) {
										slideStep = 1;
									}
								}
								// Both corner buttons start hidden off-screen and slide on when
								// first drawn.
								slideTarget = buttonWidth;
								leftOffset = slideTarget;
								rightOffset = slideTarget;
								slidingOutLeft = false;
								slidingInLeft = false;
								slidingOutRight = false;
								slidingInRight = false;
								// Bubble rests at 3/16 of its height, e.g. 128 gives 32 - 8 = 24;
								// smaller screens use 1/16 of it (8) or 0.
								scrollTop = (bubbleImages[0].getHeight() >> 2) - (bubbleImages[0].getHeight() >> 4);
								// Bubble starts fully above the screen so drawHeader can drop it
								// in.
								scrollY = -bubbleImages[0].getHeight();
								if ((MainCanvas.screenWidth < 480 || MainCanvas.screenHeight < 800) && (MainCanvas.screenWidth < 360 || MainCanvas.screenHeight < 640)) {
									if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320)
										scrollTop = bubbleImages[0].getHeight() >> 4;
									else
										scrollTop = 0;
								}
								scrolling = false;
								// The popup starts just below the resting bubble.
								int popupTop = scrollTop + bubbleImages[0].getHeight();
								leftTemp = popupTop;
								topTemp = buttonHeight;
								// Popup width leaves 1.5 button widths free, e.g. 240 - 72 = 168.
								popupWidth = MainCanvas.screenWidth - (buttonWidth + (buttonWidth >> 1));
								rightTemp = popupWidth;
								// Popup height is what is left below its top after 1.5 button
								// heights, then gets back a size-dependent part of the button
								// height.
								bottomTemp = MainCanvas.screenHeight - leftTemp - topTemp - (topTemp >> 1);
								// Screen-size compensation
								if ((MainCanvas.screenWidth == 480 && MainCanvas.screenHeight == 800) || (MainCanvas.screenWidth == 360 && MainCanvas.screenHeight == 640))
									bottomTemp += 0;
								else
									if (MainCanvas.screenWidth == 320 && MainCanvas.screenHeight == 480)
									{
										bottomTemp += (topTemp >> 2);
									}
									else
									{
										bottomTemp += (topTemp >> 1);
									}
								// popupRect is centred horizontally; its centre becomes the layout
								// anchor centerY.
								popupRect = new Rect((MainCanvas.screenWidth >> 1) - (rightTemp >> 1), leftTemp, rightTemp, bottomTemp);
								centerY = popupRect.getCenterY();
								// Skipping goes straight to the menu, so strings load here instead
								// of in sub-state (0,4).
								if (skipIntro) {
									skipIntro = false;
									scrollY = scrollTop;
									loadStrings();
									setState(1, 0);
								} else {
									setState(0, 2);
								}
								loading = false;
							}
							break;
						case 2:
							// dt is taken as milliseconds and may drive the timer below zero
							// before the next state is queued.
							if (introTimer > 0) {
								introTimer = (int) (introTimer - dt);
							} else {
								setState(0, 3);
							}
							break;
						// Language choice waits only for a tap in pointerPressed.
						case 3:
							break;
						case 4:
							// The sound question animates the header bubble and blink.
							updateTimers(dt);
							break;
					}
					break;
				case 1:
					updateTimers(dt);
					switch (subState) {
						case 0:
							// hideCounter is set to 5 after a sound toggle, so the tapped button
							// stays highlighted for five frames.
							if (hideCounter > 0) {
								hideCounter--;
								// Clear the highlight when the counter ends
								if (hideCounter <= 0) {
									selectedIndex = -1;
								}
							}
							break;
						case 1:
							// Inertia upward: each frame the offset moves by the velocity, which,
							// when no drag is active, decays by screenHeight/64; on a 320 px
							// screen a velocity of -20 moves 20, 15, 10 and 5 px and stops.
							if (scrollVelocity < 0) {
								if (scrollOffset > 0) {
									// Up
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
										// While dragging, each accumulated drag delta is applied
										// once and then cleared, so the text follows the finger.
										scrollVelocity = 0;
									}
								} else {
									scrollVelocity = 0;
								}
							}
							// Down scroll animation
							if (scrollVelocity > 0) {
								if (scrollOffset < maxScroll) {
									// Down
									scrollOffset += scrollVelocity;
									if (scrollOffset >= maxScroll) {
										scrollOffset = maxScroll;
										scrollVelocity = 0;
									} else if (!dragging) {
										scrollVelocity -= MainCanvas.screenHeight >> 6;
										if (scrollVelocity < 0) {
											scrollVelocity = 0;
										}
									} else {
										scrollVelocity = 0;
									}
								} else {
									scrollVelocity = 0;
								}
							}
							// Counts down the arrow highlight set by taps on the scroll arrows.
							tickPopupTimer(dt);
							break;
						case 7:
							optionsPanel.update();
							tickPopupTimer(dt);
							break;
					}
					break;
			}
			((Canvas) canvas).repaint();
		}
	}

	/**
	 * Builds the menu, stage and scroll arrow layouts and applies the sound setting.
	 */
	private void loadMainMenu() {
		// Nested guard so the layout is built only once per load.
		if (!loading) {
			loading = true;
			System.gc();
			// Menu button layout
			int itemHeight = menuButtonSprite.getHeight() * 3;
			int itemWidth = MainCanvas.screenWidth >> 1;
			if (MainCanvas.screenWidth > MainCanvas.screenHeight) {
				itemWidth = MainCanvas.screenHeight >> 1;
			} else if (MainCanvas.screenWidth == MainCanvas.screenHeight) {
				itemWidth = (MainCanvas.screenWidth >> 1) - (MainCanvas.screenWidth >> 5);
			}
			// Two listed screen sizes get buttons wider by 1/32 of the screen width.
			if (MainCanvas.screenWidth == 480 && MainCanvas.screenHeight == 800 || MainCanvas.screenWidth == 360 && MainCanvas.screenHeight == 640) {
				itemWidth += MainCanvas.screenWidth >> 5;
			}
			int itemX = (MainCanvas.screenWidth >> 1) - (itemWidth >> 1);
			int gap = itemHeight >> 2;
			// Gap tuned per screen size; at 240x320 the first branch applies and, height being
			// under 348, the quarter-height gap stays.
			if (MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
				if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320) {
					if (MainCanvas.screenHeight >= 400) {
						gap += gap;
					} else if (MainCanvas.screenHeight >= 348) {
						gap += itemHeight >> 3;
					}
				} else if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 290) {
					gap -= itemHeight >> 3;
				} else if (MainCanvas.screenHeight >= 287) {
					gap += itemHeight >> 1;
				} else if (MainCanvas.screenHeight >= 240) {
					gap += gap;
				}
			}
			// Centres five buttons and four gaps on centerY; with height 36 and gap 9 the block is
			// 216 px, so it starts at centerY - 108.
			int itemY = centerY - ((itemHeight * 5 + (gap << 2)) >> 1);
			menuRects = new Rect[5];
			for (int i = 0; i < 5; i++) {
				menuRects[i] = new Rect(itemX, itemY, itemWidth, itemHeight);
				itemY += itemHeight + gap;
			}
			// Stage button layout
			int optionGap = itemHeight >> 1;
			if (MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
				if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320) {
					if (MainCanvas.screenHeight >= 400) {
						optionGap += itemHeight >> 2;
					} else if (MainCanvas.screenHeight >= 348) {
						optionGap += itemHeight >> 3;
					}
				} else if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 290) {
					optionGap -= itemHeight >> 3;
				} else if (MainCanvas.screenHeight >= 287) {
					optionGap += optionGap;
				} else if (MainCanvas.screenHeight >= 240) {
					optionGap += itemHeight >> 2;
				}
			}
			// Centres three stage buttons and two gaps on centerY.
			int optionY = centerY - ((itemHeight * 3 + (optionGap << 1)) >> 1);
			itemRects = new Rect[3];
			for (int i = 0; i < 3; i++) {
				itemRects[i] = new Rect(itemX, optionY, itemWidth, itemHeight);
				optionY += itemHeight + optionGap;
			}
			// Visible area of the scrolled help text
			popupY = popupRect.y;
			listHeight = popupRect.height;
			int spacing = toggleSprite.getHeight();
			if (spacing < 1) {
				spacing = 1;
			}
			// Visible help band is the popup height less two arrow heights and four spacings; with
			// a 200 px popup and a 20 px toggle sprite that is 200 - 40 - 80 = 80.
			listVisibleHeight = listHeight - (toggleSprite.getHeight() << 1) - (spacing << 2);
			if (MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
				listVisibleHeight += spacing;
			}
			// The visible band is centred vertically inside the popup.
			listY = popupY + (listHeight >> 1) - (listVisibleHeight >> 1);
			listWidth = popupWidth;
			// Scroll arrows above and below the help text
			int arrowWidth;
			// Arrows are square, 1.5 font line heights on each side.
			int arrowHeight = arrowWidth = textFont.getHeight2() + (textFont.getHeight2() >> 1);
			int arrowX = (MainCanvas.screenWidth >> 1) - (arrowWidth >> 1);
			// Up arrow sits half a spacing above the band and down arrow half a spacing below it.
			int arrowTop = listY - arrowHeight - (spacing >> 1);
			dialogRects[0] = new Rect(arrowX, arrowTop, arrowWidth, arrowHeight);
			int arrowBottom = listY + listVisibleHeight + (spacing >> 1);
			dialogRects[1] = new Rect(arrowX, arrowBottom, arrowWidth, arrowHeight);
			optionsPanel.layout(arrowWidth, arrowHeight);
			// enableSound and disableSound write menuLabels[3], so loadStrings must already have
			// run, which both paths into (1,0) ensure.
			if (GameSettings.soundEnabled) {
				enableSound();
				// firstRun restarts the music once, with the same calls used when sound is
				// switched on from the menu.
				if (firstRun) {
					firstRun = false;
					MainCanvas.sound.stop();
					MainCanvas.sound.play(0, -1);
				}
			} else {
				disableSound();
			}
			loading = false;
		}
	}

	/**
	 * Updates scrolling image and blink frames.
	 */
	private void updateTimers(long dt) {
		// Runs only after drawHeader has started the drop; each frame the bubble falls a third of
		// its height (at least 1 px) and stops at scrollTop, e.g. height 96 from -96 gives -64,
		// -32, 0, then the clamp.
		if (scrolling) {
			int i;
			if (scrollY != scrollTop) {
				i = bubbleImages[0].getHeight() / 3;
				if (i < 1) {
					i = 1;
				}
				scrollY += i;
				if (scrollY > scrollTop) {
					scrollY = scrollTop;
				}
			}
			// The blink frame flips every 250 ms.
			blinkTimer = (int) (blinkTimer - dt);
			if (blinkTimer <= 0) {
				blinkTimer = 250;
				if (blinkFrame == 0) {
					blinkFrame = 1;
				} else {
					blinkFrame = 0;
				}
			}
		}
	}

	/**
	 * Counts down the pulse for arrow hints.
	 */
	private static void tickPopupTimer(long dt) {
		// Arrow highlights last 125 ms from the tap and clear together when time runs out.
		if (popupTimer > 0) {
			popupTimer = (int) (popupTimer - dt);
			if (popupTimer <= 0) {
				if (leftActive) {
					leftActive = false;
				}
				if (rightActive) {
					rightActive = false;
				}
			}
		}
	}

	/**
	 * Draws the menu according to the current sub-state.
	 */
	public final void paint(Graphics g) {
		// Anchor 20 is TOP|LEFT and 17 is TOP|HCENTER in MIDP Graphics.
		int i;

		// Draw tiled background
		if (background != null) {
			// Background is drawn once when it matches the screen, otherwise tiled; rows and
			// columns round up, so 240 px over a 100 px tile gives 3 columns.
			if (MainCanvas.screenWidth == background.getWidth() && MainCanvas.screenHeight == background.getHeight()) {
				g.drawImage(background, 0, 0, 20);
			} else {
				int columns = MainCanvas.screenWidth / background.getWidth();
				int rows = MainCanvas.screenHeight / background.getHeight();
				if (MainCanvas.screenWidth % background.getWidth() != 0) {
					columns++;
				}
				if (MainCanvas.screenHeight % background.getHeight() != 0) {
					rows++;
				}
				for (int column = 0; column < columns; column++) {
					for (i = 0; i < rows; i++) {
						g.drawImage(background, column * background.getWidth(), i * background.getHeight(), 20);
					}
				}
			}
		} else {
			g.setColor(0);
			g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		}
		// The paused view shows the pause message set by hide() and the left confirm button, which
		// resumes in pointerPressed.
		if (paused) {
			// When paused we draw a light version of the menu
			drawHeader(g);
			drawFrame(g);
			drawHeader(g);
			drawTextList(g);
			drawLeftHint(g);
			return;
		}
		switch (state) {
			case 0:
				switch (subState) {
					case 2:
						g.drawImage(logo, (MainCanvas.screenWidth >> 1) - (logo.getWidth() >> 1), (MainCanvas.screenHeight >> 1) - (logo.getHeight() >> 1), 20);
						break;
					case 3:
						// Six language buttons, sprite frame i drawn at the i-th rect.
						for (i = 0; i < 6; i++) {
							buttonSprite.setFrame(i);
							buttonSprite.setPosition(TextUtil.fonts[i].x, TextUtil.fonts[i].y);
							buttonSprite.paint(g);
						}
						break;
					case 4:
						drawFrame(g);
						drawHeader(g);
						drawTextList(g);
						break;
				}
				break;
			case 1:
				// Main menu frame and buttons
				drawFrame(g);
				drawHeader(g);
				switch (subState) {
					case 0:
						// The selected button gets the highlighted slot sprite.
						for (i = 0; i < 5; i++) {
							if (i == selectedIndex) {
								drawSlot(g, menuRects[i], true);
							} else {
								drawSlot(g, menuRects[i], false);
							}
							if (titleFont != null) {
								titleFont.drawString(g, menuLabels[i].toCharArray(), menuRects[i].getCenterX(), menuRects[i].getCenterY() - (titleFont.getHeight2() >> 1), 17);
							} else {
								textFont.drawString(g, menuLabels[i].toCharArray(), menuRects[i].getCenterX(), menuRects[i].getCenterY() - (textFont.getHeight2() >> 1), 17);
							}
						}
						break;
					case 1:
						if (!loading) {
							// Arrows appear only at an end that can still scroll: up while offset
							// is above 0, down while below maxScroll.
							if (textList.getTotalHeight() > maxScroll) {
								if (scrollOffset > 0) {
									drawToggleItem(g, dialogRects[0], 2, leftActive);
								}
								if (scrollOffset < maxScroll) {
									drawToggleItem(g, dialogRects[1], 3, rightActive);
								}
							}
							if (textList != null && textList.getTotalHeight() > 0) {
								// The clip is narrowed to the visible band for the lines and
								// restored afterward.
								Rect rect = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
								g.setClip(0, listY, MainCanvas.screenWidth, listVisibleHeight);
								for (int j = 0; j < textList.getLineCount(); j++) {
									if (textFont != null) {
										// Lines are stacked one font height apart and shifted up
										// by the scroll offset; lines crossing the popup edges are
										// left out.
										int lineY = listY + j * textFont.getHeight2() - scrollOffset;
										// Only lines fully inside the popup are drawn
										if (lineY > popupRect.y && lineY + textFont.getHeight2() < popupRect.getBottom()) {
											textFont.drawString(g, textList.getLine(j).toCharArray(), MainCanvas.screenWidth >> 1, lineY, 17);
										}
									}
								}
								g.setClip(rect.x, rect.y, rect.width, rect.height);
							}
						}
						break;
					case 2:
						// About page centres the logo plus three line heights on centerY, then the
						// upper-cased MIDlet-Name and version properties below.
						i = logo.getHeight() + textFont.getHeight2() * 3;
						int logoY = centerY - (i >> 1);
						if (MainCanvas.screenHeight < 220) {
							logoY += (textFont.getHeight2() >> 2);
						}
						g.drawImage(logo, (MainCanvas.screenWidth >> 1) - (logo.getWidth() >> 1), logoY, 20);
						int textY = logoY + (logo.getHeight() + textFont.getHeight2());
						if (MainCanvas.screenWidth < 240 || MainCanvas.screenHeight < 320) {
							if (MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 290 || MainCanvas.screenHeight >= 220)
								textY -= (textFont.getHeight2() >> 1);
							else
								textY -= (textFont.getHeight2() >> 1) + (textFont.getHeight2() >> 2);
						}
						String name = ((MIDlet) GameMidlet.instance).getAppProperty("MIDlet-Name").toUpperCase();
						textFont.drawString(g, name.toCharArray(), MainCanvas.screenWidth >> 1, textY, 17);
						textY += textFont.getHeight2();
						String version = new StringBuffer().append(Assets.texts[0].getText(17)).append(" ").append(((MIDlet) GameMidlet.instance).getAppProperty("MIDlet-Version").toUpperCase()).toString();
						textFont.drawString(g, version.toCharArray(), MainCanvas.screenWidth >> 1, textY, 17);
						break;
					case 3:
						drawHeader(g);
						drawTextList(g);
						break;
					case 4:
						drawHeader(g);
						drawTextList(g);
						break;
					case 6:
						drawMenuItems(g);
						break;
					case 7:
						optionsPanel.paint(g, leftActive, rightActive);
						break;
				}
				break;
		}
		// Second pass draws the corner buttons on top of each page.
		switch (state) {
			case 0:
				switch (subState) {
					case 3:
						break;
					case 4:
						drawLeftHint(g);
						drawRightButton(g);
						break;
				}
				break;
			case 1:
				switch (subState) {
					case 0:
					case 6:
						drawRightButton(g);
						break;
					case 1:
					case 2:
					case 7:
						drawRightButton(g);
						break;
					case 3:
					case 4:
						drawLeftHint(g);
						drawRightButton(g);
						break;
				}
				break;
		}
	}

	/** Draws the left hint on the bottom. */
	private void drawLeftHint(Graphics g) {
		// Drawing the left button also starts it sliding on, but not while a transition is
		// pending.
		if (!slidingOutLeft && !transitionPending) {
			slidingOutLeft = true;
		}
		// At leftOffset == slideTarget the button sits just left of the screen; at 0 it is fully
		// visible.
		int x = -leftOffset;
		int y = MainCanvas.screenHeight - buttonHeight;
		g.drawImage(iconConfirm, x + (buttonWidth >> 1) - (iconConfirm.getWidth() >> 1),
				y + (buttonHeight >> 1) - (iconConfirm.getHeight() >> 1), 20);
	}

	/** Draws the right button depending on the current screen. */
	private void drawRightButton(Graphics g) {
		if (paused) {
			return;
		}
		if (!slidingOutRight && !transitionPending) {
			slidingOutRight = true;
		}
		// Mirror of the left button: rightOffset pushes it past the right edge.
		int x = MainCanvas.screenWidth - buttonWidth + rightOffset;
		int y = MainCanvas.screenHeight - buttonHeight;
		// Back icon in the sound question and the two confirmations; exit icon on the other
		// state-1 pages; nothing in other state-0 pages.
		if (state == 0) {
			if (subState == 4) {
				g.drawImage(iconBack, x + (buttonWidth >> 1) - (iconBack.getWidth() >> 1),
						y + (buttonHeight >> 1) - (iconBack.getHeight() >> 1), 20);
			} else {
				return;
			}
		} else if (state == 1) {
			if (subState == 3 || subState == 4) {
				g.drawImage(iconBack, x + (buttonWidth >> 1) - (iconBack.getWidth() >> 1),
						y + (buttonHeight >> 1) - (iconBack.getHeight() >> 1), 20);
			} else {
				g.drawImage(iconExit, x + (buttonWidth >> 1) - (iconExit.getWidth() >> 1),
						y + (buttonHeight >> 1) - (iconExit.getHeight() >> 1), 20);
			}
		}
	}

	/** Renders the blinking logo bubble and tiled vertical pattern. */
	private void drawHeader(Graphics g) {
		// The first draw puts the bubble above the screen and starts the drop that updateTimers
		// animates.
		if (!scrolling) {
			scrollY = -bubbleImages[0].getHeight();
			scrolling = true;
		}
		// Two tile columns sit a quarter bubble width (less 1/128) either side of centre.
		int offset = (bubbleImages[0].getWidth() >> 2) - (bubbleImages[0].getWidth() >> 7);
		int tileY = scrollY + bubbleImages[0].getHeight() / 3;
		// Tiles are stacked upward from a third of the way down the bubble to the top; with
		// scrollY 24, bubble 96 and tile 20, tileY is 56, giving 3 tiles at 36, 16 and -4.
		int tileCount = tileY / tileImage.getHeight() + 1;
		for (int i = 0; i < tileCount; i++) {
			tileY -= tileImage.getHeight();
			g.drawImage(tileImage, (MainCanvas.screenWidth >> 1) - offset - (tileImage.getWidth() >> 1), tileY, 20);
			g.drawImage(tileImage, (MainCanvas.screenWidth >> 1) + offset - (tileImage.getWidth() >> 1), tileY, 20);
		}
		// blinkFrame picks the bubble image; bubble 0's width centres both.
		g.drawImage(bubbleImages[blinkFrame], (MainCanvas.screenWidth >> 1) - (bubbleImages[0].getWidth() >> 1),
				scrollY, 20);
	}

	/**
	 * Frame reaches up by half a bubble height plus 1/32 so it starts behind the bubble; the
	 * caller's clip is restored after drawing.
	 */
	private void drawFrame(Graphics g) {
		clipSave.x = g.getClipX();
		clipSave.y = g.getClipY();
		clipSave.width = g.getClipWidth();
		clipSave.height = g.getClipHeight();
		int extra = (bubbleImages[0].getHeight() >> 1) + (bubbleImages[0].getHeight() >> 5);
		int frameY = popupRect.y - extra;
		int frameHeight = popupRect.height + extra;
		clipWork.x = popupRect.x;
		clipWork.y = frameY;
		clipWork.width = popupRect.width;
		clipWork.height = frameHeight;
		BitmapFont.drawFrame(g, frameSprite, clipWork);
		g.setClip(clipSave.x, clipSave.y, clipSave.width, clipSave.height);
	}

	/**
	 * Draws a menu slot frame with optional highlight.
	 *
	 * @param g  graphics context
	 * @param bounds slot bounds
	 * @param selected true to highlight the slot
	 */
	private static void drawSlot(Graphics g, Rect bounds, boolean selected) {
		// Shared static rects let this static method restore the clip without allocating.
		slotClipSave.x = g.getClipX();
		slotClipSave.y = g.getClipY();
		slotClipSave.width = g.getClipWidth();
		slotClipSave.height = g.getClipHeight();
		slotClipWork.x = bounds.x;
		slotClipWork.y = bounds.y;
		slotClipWork.width = bounds.width;
		slotClipWork.height = bounds.height;
		if (selected) {
			BitmapFont.drawFrame(g, selectedSlotSprite, slotClipWork);
		} else {
			BitmapFont.drawFrame(g, slotSprite, slotClipWork);
		}
		g.setClip(slotClipSave.x, slotClipSave.y, slotClipSave.width, slotClipSave.height);
	}

	/** Draws the three stage buttons. */
	private void drawMenuItems(Graphics g) {
		for (int i = 0; i < 3; i++) {
			if (i == selectedIndex) {
				drawSlot(g, itemRects[i], true);
			} else {
				drawSlot(g, itemRects[i], false);
			}
			if (titleFont != null) {
				titleFont.drawString(g, optionLabels[i].toCharArray(), itemRects[i].getCenterX(), itemRects[i].getCenterY() - (titleFont.getHeight2() >> 1), 17);
			} else {
				textFont.drawString(g, optionLabels[i].toCharArray(), itemRects[i].getCenterX(), itemRects[i].getCenterY() - (textFont.getHeight2() >> 1), 17);
			}
		}
	}

	/**
	 * Paints a slot with a toggleSprite frame centred in it; paint uses frames 2 and 3 for the
	 * help arrows.
	 */
	public static void drawToggleItem(Graphics g, Rect item, int frame, boolean selected) {
		drawSlot(g, item, selected);
		toggleSprite.setFrame(frame);
		toggleSprite.setPosition(item.getCenterX() - (toggleSprite.getWidth() >> 1),
				item.getCenterY() - (toggleSprite.getHeight() >> 1));
		toggleSprite.paint(g);
	}

	/** Draws the wrapped text entries on the popup. */
	private void drawTextList(Graphics g) {
		// Only texts under 10 lines are drawn, centred on centerY; longer ones appear only on the
		// scrolled help page.
		if (textList != null && textList.getTotalHeight() > 0) {
			if (textList.getLineCount() < 10) {
				int i = MainCanvas.screenWidth >> 1;
				int lineY = centerY - (textList.getTotalHeight() >> 1);
				for (int i2 = 0; i2 < textList.getLineCount(); i2++) {
					textFont.drawString(g, textList.getLine(i2).toCharArray(), i, lineY, 17);
					lineY += textFont.getHeight2();
				}
			}
		}
	}

	/**
	 * Handles a pointer press for the current screen.
	 */
	@Override
	public void pointerPressed(int x, int y) {
		// While paused only the left button counts: it resumes, rebuilds the current message and
		// restarts the music.
		if (paused) {
			if (isLeftButtonHit(x, y)) {
				paused = false;
				updateSlideFlags();
				showPendingMessage();
				MainCanvas.sound.stop();
				MainCanvas.sound.reset();
				MainCanvas.sound.play(0, -1);
				paused = false;
			}
			return;
		}
		int idx;
		switch (state) {
			case 0:
				switch (subState) {
					case 2:
						// A tap cuts the logo to its last 100 ms rather than skipping it outright.
						if (introTimer > 100) {
							introTimer = 100;
						}
						return;
					case 3:
						for (int i = 0; i < 6; i++) {
							if (TextUtil.fonts[i].contains(x, y)) {
								// Button index becomes the language index that loadStrings looks
								// up in TextUtil.languageCodes.
								TextUtil.currentLanguage = i;
								setState(0, 4);
								return;
							}
						}
						return;
					case 4:
						// Sound on/off question
						if (isLeftButtonHit(x, y)) {
							enableSound();
							setState(1, 0);
						} else if (isRightButtonHit(x, y)) {
							disableSound();
							setState(1, 0);
						}
						return;
				}
				return;
			case 1:
				switch (subState) {
					case 0:
						// The right corner button opens the exit confirmation.
						if (isRightButtonHit(x, y)) {
							setState(1, 3);
							return;
						}
						for (int i = 0; i < 5; i++) {
							if (menuRects[i].contains(x, y)) {
								selectedIndex = i;
								switch (selectedIndex) {
									case 0:
										// A saved game asks before starting over
										if ((GameSettings.dealerHint || GameSettings.autoDeal || GameSettings.fastBet) && GameSettings.gameStage != -1) {
											setState(1, 4);
										} else {
											setState(1, 6);
										}
										return;
									case 1:
										setState(1, 7);
										return;
									case 2:
										setState(1, 1);
										return;
									case 3:
										// Sound toggles in place with no transition; hideCounter
										// keeps the highlight briefly.
										if (!GameSettings.soundEnabled) {
											enableSound();
											MainCanvas.sound.stop();
											MainCanvas.sound.play(0, -1);
										} else {
											disableSound();
										}
										hideCounter = 5;
										return;
									case 4:
										setState(1, 2);
										break;
								}
								return;
							}
						}
						return;
					case 1:
						// Scroll help text
						if (isRightButtonHit(x, y)) {
							setState(1, 0);
							return;
						}
						// Arrow taps scroll one text line, clamped to 0..maxScroll, and highlight
						// that arrow for 125 ms.
						if (dialogRects[0].contains(x, y)) {
							if (scrollOffset > 0) {
								scrollOffset -= textFont.getHeight2();
								if (scrollOffset < 0) {
									scrollOffset = 0;
								}
								rightActive = false;
								leftActive = true;
								popupTimer = 125;
							}
							return;
						}
						if (dialogRects[1].contains(x, y)) {
							if (scrollOffset < maxScroll) {
								scrollOffset += textFont.getHeight2();
								if (scrollOffset > maxScroll) {
									scrollOffset = maxScroll;
								}
								leftActive = false;
								rightActive = true;
								popupTimer = 125;
							}
							return;
						}
						// A press inside the popup starts a drag from this y.
						if (isPopupHit(x, y)) {
							MainCanvas.touchY = y;
							dragging = true;
							return;
						}
						return;
					case 2:
						// Information popup
						if (isRightButtonHit(x, y)) {
							setState(1, 0);
							return;
						}
						return;
					case 3:
						if (isRightButtonHit(x, y)) {
							setState(1, 0);
							return;
						}
						if (isLeftButtonHit(x, y)) {
							// Left button confirms exit.
							GameMidlet.quit();
							return;
						}
						return;
					case 4:
						// Right button starts over: clears the three mode flags, sets a chip limit
						// of 1000 if it is not positive, updates round stats and opens stage
						// selection; left continues with startLevel(-1), which keeps gameStage.
						if (isRightButtonHit(x, y)) {
							if (GameSettings.chipLimit <= 0) {
								GameSettings.chipLimit = 1000;
							}
							GameSettings.dealerHint = false;
							GameSettings.autoDeal = false;
							GameSettings.fastBet = false;
							GameSettings.hideBanner();
							if (GameSettings.gameStage == 0) {
								if (GameStats.roundLocked) {
									Stopwatch.incrementRounds();
								}
								Stopwatch.resetRound();
							}
							GameStats.loadStats();
							setState(1, 6);
						} else if (isLeftButtonHit(x, y)) {
							startLevel(-1);
						}
						return;
					case 6:
						if (isRightButtonHit(x, y)) {
							setState(1, 0);
							return;
						}
						// Button index is the stage number passed to startLevel.
						for (idx = 0; idx < 3; idx++) {
							if (itemRects[idx].contains(x, y)) {
								selectedIndex = idx;
								switch (selectedIndex) {
									case 0:
										startLevel(0);
										return;
									case 1:
										startLevel(1);
										return;
									case 2:
										startLevel(2);
										break;
								}
								return;
							}
						}
						return;
					case 7:
						if (isRightButtonHit(x, y)) {
							setState(1, 0);
							return;
						}
						// The panel's two buttons start a slide; other touches in the popup begin
						// a swipe tracked in pointerDragged and pointerReleased.
						if (optionsPanel.buttons[0].contains(x, y)) {
							optionsPanel.startSlide(0, true);
							return;
						}
						if (optionsPanel.buttons[1].contains(x, y)) {
							optionsPanel.startSlide(1, true);
							return;
						}
						if (popupRect.contains(x, y)) {
							MainCanvas.touchX = x;
							optionsPanel.onTouchDown(x);
						}
						return;
				}
				return;
		}
	}

	/** Marks sound as enabled and updates the menu item label. */
	private void enableSound() {
		// Needs menuLabels already built by loadStrings, since index 3 is the sound button.
		GameSettings.soundEnabled = true;
		GameSettings.hideBanner();
		MainCanvas.sound.setMusicEnabled(true);
		MainCanvas.sound.setEffectsEnabled(true);
		menuLabels[3] = soundOnLabel;
	}

	/** Marks sound as disabled and updates the menu item label. */
	private void disableSound() {
		GameSettings.soundEnabled = false;
		GameSettings.hideBanner();
		MainCanvas.sound.setMusicEnabled(false);
		MainCanvas.sound.setEffectsEnabled(false);
		menuLabels[3] = soundOffLabel;
	}

	/** Tests if a point lies on the left hint button area. */
	private boolean isLeftButtonHit(int x, int y) {
		// Bottom-left corner area, edges inclusive.
		if (x <= buttonWidth && y >= MainCanvas.screenHeight - buttonHeight) {
			return true;
		}
		return false;
	}

	/** Tests if a point lies on the right button area. */
	private boolean isRightButtonHit(int x, int y) {
		if (x >= MainCanvas.screenWidth - buttonWidth && y >= MainCanvas.screenHeight - buttonHeight) {
			return true;
		}
		return false;
	}

	/** Checks whether the point touches the current popup. */
	private static boolean isPopupHit(int x, int y) {
		// Popup edges are excluded from the hit area.
		if (x > popupRect.x && x < popupRect.getRight()
				&& y > popupRect.y && y < popupRect.getBottom()) {
			return true;
		}
		return false;
	}

	/**
	 * Drags the help text or passes the pointer move to the options panel.
	 */
	@Override
	public void pointerDragged(int x, int y) {
		// Upward finger motion adds a positive delta, which scrolls the text down; leaving the
		// popup ends the drag but the last delta is still applied.
		if (state == 1) {
			if (subState == 1) {
				if (dragging) {
					if (!isPopupHit(x, y)) {
						dragging = false;
					}
					scrollVelocity += MainCanvas.touchY - y;
					MainCanvas.touchY = y;
					return;
				}
			} else if (subState == 7) {
				optionsPanel.onTouchMove(x);
			}
		}
	}

	/** Ends dragging of the help text or passes the pointer up to the options panel. */
	@Override
	public void pointerReleased(int x, int y) {
		// Releasing after a drag leaves any velocity to decay in update.
		if (state == 1) {
			if (subState == 1) {
				if (dragging) {
					dragging = false;
					return;
				}
			} else if (subState == 7) {
				optionsPanel.onTouchUp(x);
			}
		}
	}

	@Override
	public void show() {
		// Resets to sub-state (0,0), so the next update loads assets and lays out the menu again.
		GameSettings.showBanner();
		GameStats.flushStats();
		state = 0;
		subState = 0;
	}

	/** Called when the main menu loses focus. */
	@Override
	public void hide() {
		// Only after loading has finished: stops sound, enters the paused view and wraps the pause
		// message for display.
		if (state != 0) {
			MainCanvas.sound.stop();
			paused = true;
			showMessage(pauseMessage);
		}
	}

	/** Stops the sound and clears a pending transition. */
	@Override
	public void release() {
		// Stops sound only when it is enabled and drops any queued transition.
		if (state != 0) {
			if (GameSettings.soundEnabled) {
				MainCanvas.sound.stop();
				MainCanvas.sound.reset();
			}
			transitionPending = false;
		}
	}

	/** Loads all menu strings for the current language. */
	private void loadStrings() {
		// Loads text bundle 0 for the selected language; all labels come from it by id.
		Assets.setLanguage(TextUtil.languageCodes[TextUtil.currentLanguage]);
		Assets.loadBundle(0);
		selectedIndex = 0;
		playLabel = Assets.texts[0].getText(7);
		aboutLabel = Assets.texts[0].getText(10);
		helpLabel = Assets.texts[0].getText(8);
		// Sound labels join the sound word and an on or off word with a space.
		soundOnLabel = new StringBuffer().append(Assets.texts[0].getText(9)).append(" ").append(Assets.texts[0].getText(15)).toString();
		soundOffLabel = new StringBuffer().append(Assets.texts[0].getText(9)).append(" ").append(Assets.texts[0].getText(16)).toString();
		optionsLabel = Assets.texts[0].getText(126);
		pauseMessage = Assets.texts[0].getText(19);
		// Label order is play, options, help, sound, about, matching the indices handled in
		// pointerPressed and menuLabels[3] being the sound button.
		if (GameSettings.soundEnabled) {
			menuLabels = new String[]{playLabel, optionsLabel, helpLabel, soundOnLabel, aboutLabel};
		} else {
			menuLabels = new String[]{playLabel, optionsLabel, helpLabel, soundOffLabel, aboutLabel};
		}
		optionLabels = new String[3];
		optionLabels[0] = Assets.texts[0].getText(56);
		optionLabels[1] = Assets.texts[0].getText(57);
		optionLabels[2] = Assets.texts[0].getText(58);
	}

	/** Shows the message associated with the current sub-state. */
	private void showPendingMessage() {
		// Picks text for the sub-state just entered; other sub-states leave the previous text in
		// textList.
		String message = null;
		boolean showScrolledMessage = false;
		switch (state) {
			case 0:
				switch (subState) {
					case 4:
						message = Assets.texts[0].getText(2);
						break;
				}
				break;
			case 1:
				switch (subState) {
					case 1:
						showScrolledMessage = true;
						break;
					case 3:
						message = Assets.texts[0].getText(12);
						break;
					case 4:
						// The continue question appends the label of whichever mode flag is set,
						// checked in priority order.
						message = new StringBuffer().append(Assets.texts[0].getText(35)).append("?\n\n").toString();
						if (GameSettings.dealerHint) {
							message = new StringBuffer().append(message).append(" ").append(Assets.texts[0].getText(56)).toString();
						} else if (GameSettings.autoDeal) {
							message = new StringBuffer().append(message).append(" ").append(Assets.texts[0].getText(57)).toString();
						} else if (GameSettings.fastBet) {
							message = new StringBuffer().append(message).append(" ").append(Assets.texts[0].getText(58)).toString();
						}
						break;
				}
				break;
		}
		if (message != null) {
			showMessage(message);
		}
		if (showScrolledMessage) {
			// loading is raised while the help text is wrapped so paint skips the half-built list.
			loading = true;
			String message2 = new StringBuffer().append(Assets.texts[0].getText(143)).append("\n\n\n").append(Assets.texts[0].getText(144)).append("\n\n").toString();
			message2 = new StringBuffer().append(message2).append(Assets.texts[0].getText(145)).toString();
			popupRect.width = listWidth;
			popupRect.x = (MainCanvas.screenWidth >> 1) - (popupRect.width >> 1);
			popupRect.height = listHeight;
			popupRect.y = popupY;
			// Text wraps to 7/8 of the popup width, e.g. 168 gives 147.
			int wrapWidth = popupRect.width - (popupRect.width >> 3);
			if (textList == null) {
				textList = new TextWrapper(textFont);
			}
			textList.wrap(message2, wrapWidth);
			scrollVelocity = 0;
			scrollOffset = 0;
			// maxScroll is how far the text overflows the visible band, e.g. 300 - 80 = 220; it
			// goes negative when the text fits.
			maxScroll = textList.getTotalHeight() - listVisibleHeight;
			dragging = false;
			loading = false;
		}
	}

	/** Queues the next menu sub-state. */
	private void setState(int state, int state2) {
		// The first request wins: calls made while a transition is pending or being queued are
		// dropped.
		if (!transitionPending && !switchingState) {
			switchingState = true;
			delayCounter = 0;
			nextState = state;
			nextSubState = state2;
			// Starts the corner buttons sliding away before update applies the queued state.
			updateSlideFlags();
			transitionPending = true;
			switchingState = false;
		}
	}

	/** Sets the stage and switches to the game screen. */
	private void startLevel(int stage) {
		// Runs at most once; stage -1 keeps the stored gameStage.
		if (!transitionPending && !goToNextScreen) {
			if (stage != -1) {
				GameSettings.gameStage = stage;
			}
			GameSettings.hideBanner();
			goToNextScreen = true;
			// Queues a transition only to trigger the screen switch; update sees goToNextScreen
			// and never applies (-1, -1).
			setState(-1, -1);
		}
	}

	/**
	 * Stops buttons coming on and sends each button that is not already hidden away.
	 */
	private void updateSlideFlags() {
		slidingOutLeft = false;
		slidingOutRight = false;
		if (leftOffset != slideTarget) {
			slidingInLeft = true;
		} else {
			slidingInLeft = false;
		}
		if (rightOffset != slideTarget) {
			slidingInRight = true;
		} else {
			slidingInRight = false;
		}
	}

	/**
	 * Simple in/out slide of side buttons.
	 */
	private void animateSlide() {
		// Sliding away takes precedence over sliding on; both offsets move by slideStep and clamp
		// at their target.
		if (slidingOutLeft || slidingOutRight || slidingInLeft || slidingInRight) {
			if (slidingInLeft || slidingInRight) {
				if (leftOffset != slideTarget) {
					leftOffset += slideStep;
					if (leftOffset >= slideTarget) {
						leftOffset = slideTarget;
					}
				} else {
					slidingInLeft = false;
					slidingOutLeft = false;
				}
				if (rightOffset != slideTarget) {
					rightOffset += slideStep;
					if (rightOffset >= slideTarget) {
						rightOffset = slideTarget;
					}
				} else {
					slidingInRight = false;
					slidingOutRight = false;
				}
			} else {
				if (slidingOutLeft || slidingOutRight) {
					if (slidingOutLeft && leftOffset != 0) {
						leftOffset -= slideStep;
						if (leftOffset <= 0) {
							leftOffset = 0;
						}
					}
					if (slidingOutRight && rightOffset != 0) {
						rightOffset -= slideStep;
						if (rightOffset <= 0) {
							rightOffset = 0;
						}
					}
				}
			}
		} else {
			if (slidingInRight) {
				slidingInRight = false;
			}
			if (slidingOutRight) {
				slidingOutRight = false;
			}
		}
	}

	/** Wraps a message and loads it into the text handler. */
	private void showMessage(String message) {
		// Wraps to 7/8 of popupWidth, the same width the help text uses.
		int wrapWidth = popupWidth - (popupWidth >> 3);
		if (textList == null) {
			textList = new TextWrapper(textFont);
		}
		textList.wrap(message, wrapWidth);
	}
}
