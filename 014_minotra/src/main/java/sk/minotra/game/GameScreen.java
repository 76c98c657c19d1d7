/*
 * Runs the start-up sequence and the menus of the game on a canvas, all from one state machine
 * stepped by update, drawn by paint and driven by keyPressed. State 0 loads fonts, images and
 * sprites, lays out the screen, shows a timed logo, a six-slot language grid and a sound prompt.
 * State 1 is the menu side: a five-item main menu, a three-item sub menu, scrollable and centred
 * text pages and a PayTable2 view. A change of screen always goes through changeState, which only
 * records the target. update applies it once the back and select buttons have slid off screen. A
 * quit request instead installs a GameScreen2 on the controller.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.Assets;
import sk.minotra.GameSettings;
import sk.minotra.GameStats;
import sk.minotra.GameView;
import sk.minotra.MidletRegistry;
import sk.minotra.PayTable2;
import sk.minotra.Stopwatch;
import sk.minotra.TextUtil;
import sk.minotra.font.BitmapFont;
import sk.minotra.g.GameScreen2;
import sk.minotra.layout.KeyState;
import sk.minotra.layout.Rect;
import sk.minotra.layout.TextWrapper;

public final class GameScreen implements Screen {
	/**
	 * Supplies the paused flag and the repaint call, and receives the next screen on quit.
	 */
	private GameView controller;

	/**
	 * Static so other classes can draw with the same fonts; both are set when assets load in state
	 * 0, subState 0.
	 */
	public static BitmapFont largeFont;
	public static BitmapFont smallFont;

	private PayTable2 animator = new PayTable2();
	private Stopwatch storage = new Stopwatch();

	private Image logo;
	private Image[] titleFrames;
	private Image tileImage;
	private Image background;
	private Image backButton;
	private Image okButton;
	private Image cancelButton;

	private Sprite menuSprite;
	/**
	 * Static because the static drawSelector paints with it.
	 */
	private static Sprite indicatorSprite;
	private Sprite panelSprite;
	private Sprite frameSprite;
	private static Sprite arrowSprite;
	private static Sprite arrowSpriteActive;

	private TextWrapper textBox;

	/**
	 * Built once on the first switch from state 0 to state 1; the main menu and sub menu are drawn
	 * from these arrays.
	 */
	private Rect[] mainMenuRects;
	private Rect[] subMenuRects;
	/**
	 * Public and static so other code can read the board area; layoutScreen creates it and the
	 * help page overwrites its fields.
	 */
	public static Rect boardRect;
	/**
	 * Index 0 holds the scroll-up selector above the text window and index 1 the scroll-down
	 * selector below it.
	 */
	private Rect[] popupRects = new Rect[2];

	/**
	 * Set while loading or laying out, so update and the help page skip work until it is cleared.
	 */
	private boolean busy = false;
	/**
	 * True from changeState until update applies nextState and nextSubState; while set, new
	 * changeState calls are ignored and the buttons do not start sliding back into view.
	 */
	private boolean switching = false;
	private boolean quitRequested = false;
	/**
	 * Out flags move a button offset toward 0, which brings the button into view. In flags move it
	 * toward slideTarget, which hides it.
	 */
	private boolean leftSlideOut = false;
	private boolean leftSlideIn = false;
	private boolean rightSlideOut = false;
	private boolean rightSlideIn = false;
	private boolean titleInitialized = false;
	/**
	 * Public and static so PayTable2 and drawSelector callers can see which scroll arrow is
	 * highlighted; updateFlash clears them.
	 */
	public static boolean leftArrowActive = false;
	public static boolean rightArrowActive = false;

	/**
	 * 0 is the start-up side and 1 the menu side; subState picks the screen within it.
	 */
	private int state = 0;
	private int subState = 0;
	/**
	 * Pending target set by changeState and copied into state and subState by update.
	 */
	private int nextState = 0;
	private int nextSubState = 0;
	private int selectedIndex = 0;

	/**
	 * Vertical centre of boardRect, used as the centre line for the menus and message text.
	 */
	private int menuBottomY = 0;
	private int buttonSpacing = 0;
	private int bottomBarHeight = 0;

	private int slideSpeed = 0;
	private int scrollUnit = 1;
	private int scrollDirection = 1;
	/**
	 * Horizontal wobble added to the selected menu item, kept between -2 and +2 scrollUnit by
	 * animateScroll.
	 */
	private int scrollOffset = 0;
	/**
	 * Hidden distance of each button: at slideTarget the button is fully off screen, and at 0 it
	 * sits at its place.
	 */
	private int leftSlideX = 0;
	private int rightSlideX = 0;
	private int slideTarget = 0;

	private int titleTargetY = 0;
	/**
	 * Current top of the title image; it starts above the screen and moves down to titleTargetY.
	 */
	private int titleY = 0;
	private int titleTimer = 0;
	private int titleFrame = 0;

	/**
	 * Set from boardRect.y and boardRect.height on the first menu layout and used to size the help
	 * page window.
	 */
	private int panelX;
	/**
	 * Top and height of the clip window in which help text lines are drawn.
	 */
	private int textTop;
	private int panelWidth;
	private int textHeight;

	private int contentWidth;
	private int menuWidth;
	/**
	 * Pixel offset of the help text; it ranges from 0 to textScrollMax.
	 */
	private int textScroll = 0;
	private int textScrollMax = 0;
	/**
	 * Milliseconds left for the logo in state 0, subState 2.
	 */
	private int introTimer;

	private String labelStart;
	private String labelExit;
	private String labelSettings;
	private String labelSoundOn;
	private String labelSoundOff;
	private String labelHelp;
	private String[] menuLabels;
	public static String[] popupLabels;

	private boolean firstRun = false;
	private boolean resumeGame = false;
	private Rect savedClipRect = new Rect(0, 0, 0, 0);
	private Rect titleClipRect = new Rect(0, 0, 0, 0);
	private static Rect savedClipStatic = new Rect(0, 0, 0, 0);
	private static Rect drawRect = new Rect(0, 0, 0, 0);

	/**
	 * Count of update ticks to wait after asset loading before anything else runs.
	 */
	private int introDelay = 0;
	private boolean navigating = false;
	private int cooldown = 0;
	/**
	 * Time left before the highlighted scroll arrow goes back to normal.
	 */
	public static int flashTimer = 0;

	public GameScreen(GameView c, boolean first, boolean resume) {
		controller = c;
		firstRun = first;
		resumeGame = resume;
	}

	/**
	 * Steps one frame. It counts down introDelay, and it applies a pending state change and runs
	 * the entry work of the new screen. It moves the buttons one slide step, runs the animation or
	 * input polling of the current screen and asks for a repaint. Nothing happens while paused or
	 * busy.
	 */
	public final void update(long totalTime) {
		if (controller.isPaused()) {
			return;
		}

		if (!busy) {
			if (introDelay > 0) {
				introDelay--;
			} else if (switching) {
				// The change waits until cooldown is spent and all four slide flags are clear, so
				// the old buttons are fully hidden first.
				if (cooldown > 0) {
					cooldown--;
				} else {
					if (!leftSlideOut && !rightSlideOut
							&& !leftSlideIn && !rightSlideIn) {
						if (quitRequested) {
							// requestExit leads here: the screen is replaced instead of applying
							// nextState.
							controller.setScreen(new GameScreen2(controller));
							((Canvas) controller).repaint();
						} else {
							System.gc();

							// One-time layout of the menus on the first entry into the main menu,
							// once fonts and sprites exist.
							if (state == 0 && nextState == 1 && nextSubState==0) {
								if(!busy) {
									busy=true;
									System.gc();
									// Each menu item is three frameSprite heights tall. The width
									// is half the shorter side, and a square canvas takes 1/32 of
									// the width off it.
									int row6=3*((Layer)frameSprite).getHeight();
									int square1=GameView.canvasWidth/2;
									if(GameView.canvasWidth>GameView.canvasHeight) {
										square1=GameView.canvasHeight/2;
									}
									else if(GameView.canvasWidth==GameView.canvasHeight) {
										square1=GameView.canvasWidth/2-(GameView.canvasWidth/32);
									}
									if((GameView.canvasWidth==480 && GameView.canvasHeight==800) || (GameView.canvasWidth==360 && GameView.canvasHeight==640)) {
										square1=square1+GameView.canvasWidth/32;
									}
									int square2=GameView.canvasWidth/2 - square1/2;
									// The gap between items starts at a quarter of an item height
									// and is adjusted for smaller canvases. For example, a 240x320
									// canvas with an item height of 30 takes the else branch with
									// no change, so the gap is 7.
									int row=row6/4;
										if(GameView.canvasWidth<320||GameView.canvasHeight<480) {
											if(GameView.canvasWidth<240||GameView.canvasHeight<320) {
												if(GameView.canvasWidth>=240&&GameView.canvasHeight>=290) {
													row=row-row6/8;
												}
												else if(GameView.canvasHeight>=287) {
													row=row6/2+row;
												}
												else if(GameView.canvasHeight>=240) {
													row=row+row; 
												}
											}
											else {
												if(GameView.canvasHeight>=400) {
													row=row+row;
												}
												else if(GameView.canvasHeight>=348) { 
													row=row+row6/8;
												}
											}
										}
										// Centres the five items on menuBottomY. With items of 30
										// and gaps of 7, the span is 5*30 + 4*7 = 178, so the
										// first item starts 89 above the centre.
										int y=menuBottomY - ((row6*5)+(4*row))/2;
										mainMenuRects=new Rect[5];
										for(int m=0;m<5;m++) {
											mainMenuRects[m]=new Rect(square2, y, square1, row6);
											y=y+(row6+row);
										}
										// The sub menu uses the same item size with a base gap of
										// half an item and its own small-screen adjustments. Its
										// three items are centred on menuBottomY the same way.
										row=row6/2;
										if(GameView.canvasWidth<320||GameView.canvasHeight<480) {
											if(GameView.canvasWidth<240||GameView.canvasHeight<320) {
												if(GameView.canvasWidth>=240&&GameView.canvasHeight>=290) {
													row=row-row6/8;
												}
												else if(GameView.canvasHeight>=287) {
													row=row+row;
												}
												else if(GameView.canvasHeight>=240) {
													row=row+row6/4; 
												}
											}
											else {
												if(GameView.canvasHeight>=400) {
													row=row+row6/4;
												}
												else if(GameView.canvasHeight>=348){
													row=row+row6/8;
												}
											}
										}
										y=menuBottomY - ((row6*3)+(row*2))/2;
										subMenuRects=new Rect[3];
										for(int m=0;m<3;m++) {
											subMenuRects[m]=new Rect(square2, y, square1, row6);
											y=y+(row6+row);
										}
										panelX=boardRect.y;
										panelWidth=boardRect.height;
										// The text window is the board height minus two indicator
										// heights and four gaps of one indicator height, with the
										// gap kept at least 1. Small canvases get one gap back.
										row=((Layer)indicatorSprite).getHeight();
										if(row<1) { row=1; }
										textHeight=panelWidth-(((Layer)indicatorSprite).getHeight()*2)-(row*4);
										if(GameView.canvasWidth<320||GameView.canvasHeight<480) {
											textHeight=textHeight+row;
										}
										textTop=panelX+(panelWidth>>1)-(textHeight>>1);
										contentWidth=menuWidth;
										// Each selector box is a square one and a half small-font
										// lines on a side.
										int width=smallFont.getHeight2()+(smallFont.getHeight2()/2);
										int y2=width;
										square1=GameView.canvasWidth/2 - width/2;     //xova suradnica oboch popup menu
										square2=textTop-y2-(row/2);                 //yova suradnica upstrednej tabulky
										popupRects[0]=new Rect(square1, square2, width, y2);
										y=textTop+textHeight+(row/2); //yova suradnica spodnej tabulky
										popupRects[1]=new Rect(square1, y, width, y2);
										animator.layout(width, y2);
										// setSoundOn and setSoundOff write menuLabels[3], so the
										// labels must already be loaded here.
										if (GameSettings.soundEnabled) {
											setSoundOn();
											// When the game is resumed with sound on, playback is
											// restarted once and the flag is cleared.
											if (resumeGame) {
												resumeGame = false;
												GameView.loader.stop();
												GameView.loader.play(0, -1);
											}
										} else {
											setSoundOff();
										}
										busy = false;
									}
								}

							state = nextState;
							subState = nextSubState;

							// Entry work of the new screen: the logo gets 1500 ms, the sound
							// prompt reloads labels in the chosen language and the PayTable2 view
							// resets its slide.
							switch (state) {
								case 0:
									switch (subState) {
										case 2:
											introTimer = 1500;
											break;
										case 4:
											loadLabels();
											break;
										default:
											break;
									}
									break;
								case 1:
									switch (subState) {
										case 7:
											animator.resetSlide();
											break;
										default:
											break;
									}
									break;
								default:
									break;
							}

							// type 0 is a short message centred by drawTextBox. type 1 is the
							// scrollable help page. -1 shows no text.
							int type = -1;
							String msg = "";

							switch (state) {
								case 0:
									switch (subState) {
										case 4:
											msg = Assets.texts[0]
													.getText(2);
											type = 0;
											break;
										default:
											break;
									}
									break;
								case 1:
									switch (subState) {
										case 1:
											msg = "";
											type = 1;
											break;
										case 3:
											msg = Assets.texts[0]
													.getText(12);
											type = 0;
											break;
										case 4:
											// The question gets a second line from the first flag
											// set, checked in the order dealerHint, autoDeal,
											// fastBet.
											msg = Assets.texts[0].getText(35) + "?\n\n";
											if (GameSettings.dealerHint) {
												msg += " " + Assets.texts[0].getText(56);
											} else if (GameSettings.autoDeal) {
												msg += " " + Assets.texts[0].getText(57);
											} else if (GameSettings.fastBet) {
												msg += " " + Assets.texts[0].getText(58);
											}
											type = 0;
											break;
										default:
											break;
									}
									break;
								default:
									break;
							}

							if (type == 0) {
								String text = msg;
								// Messages wrap at seven eighths of the menu width; for example a
								// width of 200 gives 200 - 25 = 175.
								int textWidth = menuWidth - (menuWidth >> 3);

								if (textBox == null) {
									textBox = new TextWrapper(smallFont);
								}

								textBox.wrap(text, textWidth);
							}

							if (type == 1) {
								busy = true;
								String text = Assets.texts[0].getText(143)
										+ "\n\n\n";
								text += Assets.texts[0].getText(144)
										+ "\n\n";
								text += Assets.texts[0].getText(146);
								// The help page resizes boardRect to the content width and the
								// saved panel area before wrapping.
								boardRect.width = contentWidth;
								boardRect.x = (GameView.canvasWidth >> 1)
										- (boardRect.width >> 1);
								boardRect.height = panelWidth;
								boardRect.y = panelX;
								int textWidth = boardRect.width
										- (boardRect.width >> 3);

								if (textBox == null) {
									textBox = new TextWrapper(
											smallFont);
								}

								textBox.wrap(text, textWidth);
								textScroll = 0;
								// When the text fits, the maximum is zero or negative, so neither
								// scroll key can move it.
								textScrollMax = (textBox.getTotalHeight() - textHeight);
								busy = false;
							}

							switching = false;
						}
					}
				}
			}

			if (!leftSlideOut && !rightSlideOut && !leftSlideIn && !rightSlideIn) {
				if (rightSlideIn) {
					rightSlideIn = false;
				}

				if (rightSlideOut) {
					rightSlideOut = false;
				}
			} else if (leftSlideIn || rightSlideIn) {
				// Slide in advances both offsets toward slideTarget, clamping on overshoot. A flag
				// pair is cleared on the tick after its offset arrives.
				if (leftSlideX != slideTarget) {
					leftSlideX += slideSpeed;

					if (leftSlideX >= slideTarget) {
						leftSlideX = slideTarget;
					}
				} else {
					leftSlideIn = false;
					leftSlideOut = false;
				}

				if (rightSlideX != slideTarget) {
					rightSlideX += slideSpeed;

					if (rightSlideX >= slideTarget) {
						rightSlideX = slideTarget;
					}
				} else {
					rightSlideIn = false;
					rightSlideOut = false;
				}
			} else if (leftSlideOut || rightSlideOut) {
				if (leftSlideOut && leftSlideX != 0) {
					leftSlideX -= slideSpeed;

					if (leftSlideX <= 0) {
						leftSlideX = 0;
					}
				}

				if (rightSlideOut && rightSlideX != 0) {
					rightSlideX -= slideSpeed;

					if (rightSlideX <= 0) {
						rightSlideX = 0;
					}
				}
			}

			switch (state) {
				default:
					break;
				case 0:
					switch (subState) {
						default:
							break;
						case 0:
							// Loads every asset this screen and later screens index into, then
							// queues the layout step.
							if (!switching && !busy) {
								busy = true;

								Assets.loadFonts(new int[] {
										0, 1, 2, 3
								});
								largeFont = Assets.fonts[0];
								smallFont = Assets.fonts[1];
								Assets.loadImages(new int[] {
										1, 2, 65, 3, 4, 5, 6, 7, 8, 9,
										11, 12, 15, 16, 17, 18, 20, 22,
										23, 24, 25, 26, 27, 28, 29, 30,
										31, 32, 33, 34, 35, 36, 37, 38,
										39, 40, 41, 42, 43, 44, 45, 46,
										47, 48, 49, 50, 51, 52, 53, 54,
										55, 56, 57, 58, 59, 60, 61, 62,
										63, 64, 13, 14, 19
								});
								logo = Assets.images[1];
								titleFrames = new Image[] {
										Assets.images[2],
										Assets.images[65]
								};
								tileImage = Assets.images[3];
								background = Assets.images[4];
								backButton = Assets.images[5];
								okButton = Assets.images[6];
								cancelButton = Assets.images[7];
								Assets.loadImage(21);
								Assets.loadImage(10);
								Assets.loadSprites(new int[] {
										0, 1, 2, 3, 4, 5, 6, 7, 8, 11,
										12, 13, 16, 14, 18, 19, 20, 21,
										22, 23, 15, 17
								});
								menuSprite = Assets.sprites[0];
								indicatorSprite = Assets.sprites[1];
								panelSprite = Assets.sprites[3];
								frameSprite = Assets.sprites[5];
								arrowSprite = Assets.sprites[18];
								arrowSpriteActive = Assets.sprites[19];
								Assets.loadSprite(24);
								changeState(0, 1);

								// Without firstRun, layout waits ten ticks before it starts.
								if (!firstRun) {
									introDelay = 10;
								}

								busy = false;
							}
							break;
						case 1:
							layoutScreen();
							break;
						case 2:
							if (introTimer > 0) {
								// totalTime is subtracted as the elapsed time of the frame; at 0
								// or below the language grid follows.
								introTimer = (int) (introTimer - totalTime);
							} else {
								changeState(0, 3);
							}
							break;
						case 3:
							animateScroll();
							break;
						case 4:
							animateTitle(totalTime);
							break;
					}
					break;
				case 1:
					// The title keeps moving and blinking on every menu screen.
					animateTitle(totalTime);

					switch (subState) {
						default:
							break;
						case 0:
						case 6:
							animateScroll();
							break;
						case 1:
							// Each scroll key press moves the help text by one line height, clamps
							// it to the range, highlights the arrow and sets it to fade after 125.
							if ((KeyState.isActionPressed(1) || KeyState.isKeyPressed(50))) {
								if (textScroll > 0) {
									textScroll -= smallFont.getHeight2();
									if (textScroll < 0) {
										textScroll = 0;
									}
									rightArrowActive = false;
									leftArrowActive = true;
									flashTimer=125;
								}
							}

							if ((KeyState.isActionPressed(2) || KeyState.isKeyPressed(56))) {
								if (textScroll < textScrollMax) {
									textScroll += smallFont.getHeight2();
									if (textScroll > textScrollMax) {
										textScroll = textScrollMax;
									}
									leftArrowActive = false;
									rightArrowActive = true;
									flashTimer=125;
								}

							}
							updateFlash(totalTime);
							break;
						case 7:
							animator.animate();
							updateFlash(totalTime);
							break;
					}
					break;
			}

			((Canvas) controller).repaint();
		}
	}

	/**
	 * Once drawTitleLogo has placed the title, it moves down by a third of its height per tick
	 * until titleTargetY. For example, a 60-pixel title from -60 to a target of 12 passes -40, -20
	 * and 0, then is clamped to 12. Separately, the two title frames swap every 250 of elapsed
	 * time.
	 */
	private void animateTitle(long totalTime) {
		if (titleInitialized) {
			if (titleY != titleTargetY) {
				int step = titleFrames[0].getHeight() / 3;

				if (step < 1) {
					step = 1;
				}

				titleY += step;

				if (titleY > titleTargetY) {
					titleY = titleTargetY;
				}
			}

			titleTimer = (int) (titleTimer - totalTime);

			if (titleTimer <= 0) {
				titleTimer = 250;

				if (titleFrame == 0) {
					titleFrame = 1;
				} else {
					titleFrame = 0;
				}
			}
		}
	}


	/**
	 * Static because it changes only the static arrow flags. Once the timer runs out, both
	 * highlights are dropped.
	 */
	private static void updateFlash(long totalTime) {
		if (flashTimer > 0) {
			flashTimer = (int)(flashTimer - totalTime);

			if(flashTimer<=0) {
				if(leftArrowActive) {
					leftArrowActive=false;
				}

				if(rightArrowActive) {
					rightArrowActive=false;
				}
			}
		}
	}

	/**
	 * Draws the background, then the content of the current screen, then the bottom buttons for
	 * screens that have them. Drawing a button also starts its slide into view.
	 */
	public final void paint(Graphics g) {
		int x;
		int y;
		if (background != null) {

			// An image the size of the canvas is drawn once; anchor 20 places it by its top-left
			// corner.
			if ((GameView.canvasWidth == background.getWidth())
					&& (GameView.canvasHeight == background
					.getHeight())) {
				g.drawImage(background, 0, 0, 20);
			} else {

				// Otherwise it is tiled, and a partial tile is counted for each side that does not
				// divide evenly. For example, a 240-wide canvas with a 100-wide tile needs 2 + 1 =
				// 3 columns.
				int cols = GameView.canvasWidth
						/ background.getWidth();
				int rows = GameView.canvasHeight
						/ background.getHeight();

				if (GameView.canvasWidth % background.getWidth() != 0) {
					cols++;
				}

				if (GameView.canvasHeight % background.getHeight() != 0) {
					rows++;
				}

				// layer walks the columns and col walks the rows.
				for (int layer = 0; layer < cols; layer++) {
					for (int col = 0; col < rows; col++) {
						g.drawImage(background, layer
								* background.getWidth(), col
								* background.getHeight(), 20);
					}
				}
			}
		} else {
			g.setColor(0);
			g.fillRect(0, 0, GameView.canvasWidth,
					GameView.canvasHeight);
		}

		switch (state) {
			case 0:
				switch (subState) {
					case 2:
						g.drawImage(logo, (GameView.canvasWidth >> 1)
								- (logo.getWidth() >> 1),
								(GameView.canvasHeight >> 1)
										- (logo.getHeight() >> 1), 20);
						break;
					case 3:
						// Draws the six language frames at the grid cells from layoutScreen; only
						// the current language wobbles sideways.
						for (int t = 0; t < 6; t++) {
							x = 0;

							if (t == TextUtil.currentLanguage) {
								x = scrollOffset;
							}

							menuSprite.setFrame(t);
							((Layer) menuSprite).setPosition(TextUtil.fonts[t].x
									+ x, TextUtil.fonts[t].y);
							menuSprite.paint(g);
						}
						break;
					case 4:
						drawBoardPanel(g);
						drawTitleLogo(g);
						drawTextBox(g);
						break;
				}
				break;
			case 1:
				drawBoardPanel(g);
				drawTitleLogo(g);

				switch (subState) {
					default:
						break;
					case 0:
						// The selected item gets the active frame and the wobble offset. Labels
						// are centred in the item, falling back to the small font when the large
						// one is absent.
						for (int i = 0; i < 5; i++) {
							x = 0;

							if (i == selectedIndex) {
								x = scrollOffset;
							}

							if (i == selectedIndex) {
								drawMenuItem(g, mainMenuRects[i], x, true);
							} else {
								drawMenuItem(g, mainMenuRects[i], x, false);
							}

							if (largeFont != null) {
								largeFont.drawString(g,
										(menuLabels[i]).toCharArray(),
										x
												+ mainMenuRects[i].getCenterX(),
										mainMenuRects[i].getCenterY()
												- (largeFont
												.getHeight2() >> 1), 17);
							} else {
								smallFont.drawString(g,
										(menuLabels[i]).toCharArray(),
										x
												+ mainMenuRects[i].getCenterX(),
										mainMenuRects[i].getCenterY()
												- (smallFont
												.getHeight2() >> 1), 17);
							}
						}
						break;
					case 1:
						if (!busy) {
							if (textBox.getTotalHeight() > textScrollMax) {
								// Each selector shows only while the text can still scroll that
								// way.
								if (textScroll > 0) {
									drawSelector(g, popupRects[0], 2,
											leftArrowActive);
								}

								if (textScroll < textScrollMax) {
									drawSelector(g, popupRects[1], 3,
											rightArrowActive);
								}
							}

							if ((textBox != null)
									&& (textBox.getTotalHeight() > 0)) {
								// The clip is narrowed to the text window and restored afterwards.
								// A line is drawn only when it lies fully inside boardRect.
								Rect oldClip = new Rect(
										g.getClipX(),
										g.getClipY(),
										g.getClipWidth(),
										g.getClipHeight());
								g.setClip(0, textTop,
										GameView.canvasWidth,
										textHeight);
								for (int i = 0; i < textBox.getLineCount(); i++) {
									if (smallFont != null) {
										y = textTop
												+ (i * smallFont
												.getHeight2()) - textScroll;

										if (y > boardRect.y && y+smallFont.getHeight2() <boardRect.getBottom()) {
											smallFont
													.drawString(g,
															textBox.getLine(
																	i)
																	.toCharArray(),
															GameView.canvasWidth >> 1,
															y, 17);
										}
									}
								}

								g.setClip(oldClip.x, oldClip.y,
										oldClip.width, oldClip.height);
							}
						}
						break;
					case 2:
						// Centres the logo plus three font lines around menuBottomY, then shows
						// the MIDlet name and version under it. Smaller canvases move the text up.
						x = logo.getHeight() + smallFont.getHeight2()*3;
						y = menuBottomY - (x >> 1);

						if(GameView.canvasHeight<220) {
							y=y+(smallFont.getHeight2()>>2);
						}

						g.drawImage(logo, (GameView.canvasWidth >> 1) - (logo.getWidth() >> 1), y, 20);
						x=y + logo.getHeight() + smallFont.getHeight2();
						if(GameView.canvasWidth<240||GameView.canvasHeight<320) {
							if(!((GameView.canvasWidth>=240&&GameView.canvasHeight>=290) || (GameView.canvasHeight>=220))) {
								x = x - (smallFont.getHeight2()/2+smallFont.getHeight2()/4);
							}
							else {
								x = x - (smallFont.getHeight2()/2);
							}
						}
						String text=((MIDlet) MidletRegistry.midlet).getAppProperty("MIDlet-Name").toUpperCase();
						smallFont.drawString(g, text.toCharArray(), (GameView.canvasWidth >> 1), x, 17);
						y=x + smallFont.getHeight2();
						text= Assets.texts[0].getText(17)+" "+((MIDlet) MidletRegistry.midlet).getAppProperty("MIDlet-Version").toUpperCase();
						smallFont.drawString(g, text.toCharArray(), (GameView.canvasWidth >> 1), y, 17);

						break;
					case 3:
						drawTitleLogo(g);
						drawTextBox(g);
						break;
					case 4:
						drawTitleLogo(g);
						drawTextBox(g);
						break;
					case 6:
						drawSubMenu(g);
						break;
					case 7:
						animator.paint(g, leftArrowActive, rightArrowActive);
						break;
				}
				break;
		}

		// Button sets per screen. drawSelectButton decides between the ok and cancel images.
		switch (state) {
			default:
				break;
			case 0:
				switch (subState) {
					default:
						break;
					case 3:
						drawBackButton(g);
						break;
					case 4:
						drawBackButton(g);
						drawSelectButton(g);
						break;
				}
				break;
			case 1:
				switch (subState) {
					default:
						break;
					case 0:
					case 6:
						drawBackButton(g);
						drawSelectButton(g);
						break;
					case 2:
					case 7:
						drawSelectButton(g);
						break;
					case 1:
						drawSelectButton(g);
						break;
					case 3:
						drawBackButton(g);
						drawSelectButton(g);
						break;
					case 4:
						drawBackButton(g);
						drawSelectButton(g);
						break;
				}
				break;
		}
	}

	/**
	 * Besides drawing, it starts the slide into view when no change is pending. The button sits
	 * leftSlideX pixels further left than its place in the left slot of the bottom bar.
	 */
	private void drawBackButton(Graphics g) {
		if (!leftSlideOut && !switching) {
			leftSlideOut = true;
		}

		int x = -leftSlideX;
		int y = GameView.canvasHeight - bottomBarHeight;
		g.drawImage(backButton, x
				+ (buttonSpacing >> 1) - (backButton.getWidth() >> 1), y
				+ (bottomBarHeight >> 1) - (backButton.getHeight() >> 1), 20);
	}

	/**
	 * Mirrors drawBackButton on the right. In state 0 it draws only on the sound prompt; in state
	 * 1, subStates 3 and 4 show ok and the others show cancel.
	 */
	private void drawSelectButton(Graphics g) {
		if (!rightSlideOut && !switching) {
			rightSlideOut = true;
		}

		int x = (GameView.canvasWidth - buttonSpacing) + rightSlideX;
		int y = GameView.canvasHeight - bottomBarHeight;

		if (state == 0) {
			if (subState == 4) {
				g.drawImage(okButton, x
						+ (buttonSpacing >> 1)
						- (okButton.getWidth() >> 1), y
						+ (bottomBarHeight >> 1)
						- (okButton.getHeight() >> 1), 20);
			}
		} else if (state == 1) {
			if (subState == 3 || subState == 4) {
				g.drawImage(okButton, x
						+ (buttonSpacing >> 1)
						- (okButton.getWidth() >> 1), y
						+ (bottomBarHeight >> 1)
						- (okButton.getHeight() >> 1), 20);
			} else {
				g.drawImage(cancelButton, x
						+ (buttonSpacing >> 1)
						- (cancelButton.getWidth() >> 1), y
						+ (bottomBarHeight >> 1)
						- (cancelButton.getHeight() >> 1), 20);
			}
		}
	}

	/**
	 * On first use it puts the title just above the screen. Two columns of tiles are drawn from
	 * just below the top of the title upward, at a quarter of the title width on each side of the
	 * centre. For example, with titleY 12, a title height of 60 and a tile height of 10, there are
	 * 4 tiles at 22, 12, 2 and -8.
	 */
	private void drawTitleLogo(Graphics g) {
		if (!titleInitialized) {
			titleY = -titleFrames[0].getHeight();
			titleInitialized = true;
		}

		int x4 = (titleFrames[0].getWidth() >> 2)
				- (titleFrames[0].getWidth() >> 7);
		int x = titleY;
		x += titleFrames[0].getHeight()/3;
		int rows = 1 + (x / tileImage.getHeight());

		for (int r = 0; r < rows; r++) {
			x -= tileImage.getHeight();
			g.drawImage(tileImage, (GameView.canvasWidth >> 1)
					- x4 - (tileImage.getWidth() >> 1), x,
					20);
			g.drawImage(tileImage, (GameView.canvasWidth >> 1)
					+ x4 - (tileImage.getWidth() >> 1), x,
					20);
		}

		g.drawImage(titleFrames[titleFrame], (GameView.canvasWidth >> 1)
				- (titleFrames[0].getWidth() >> 1), titleY, 20);
	}

	private void drawBoardPanel(Graphics g) {         //nakreslenie hracieho/menovacieho stola

		savedClipRect.x = g.getClipX();
		savedClipRect.y = g.getClipY();
		savedClipRect.width = g.getClipWidth();
		savedClipRect.height = g.getClipHeight();
		// The frame reaches above boardRect by half the title height plus 1/32 of it, so its top
		// lies under the title.
		int height=(titleFrames[0].getHeight() >> 1) + (titleFrames[0].getHeight()>>5);
		int top= boardRect.y - height;
		height=boardRect.height + height;

		titleClipRect.x = boardRect.x;
		titleClipRect.y = top;
		titleClipRect.width = boardRect.width;
		titleClipRect.height = height;

		// The clip taken before the frame is put back afterwards.
		BitmapFont.drawFrame(g, panelSprite, titleClipRect);
		g.setClip(savedClipRect.x, savedClipRect.y, savedClipRect.width,
				savedClipRect.height);
	}

	/**
	 * Static so drawSelector can use it. It uses the static scratch rectangles, shifts the frame
	 * by offset and picks the active or normal arrow sprite.
	 */
	private static void drawMenuItem(Graphics g, Rect r, int offset, boolean active) {
		savedClipStatic.x = g.getClipX();
		savedClipStatic.y = g.getClipY();
		savedClipStatic.width = g.getClipWidth();
		savedClipStatic.height = g.getClipHeight();
		drawRect.x = r.x + offset;
		drawRect.y = r.y;
		drawRect.width = r.width;
		drawRect.height = r.height;

		if (active) {
			BitmapFont.drawFrame(g, arrowSpriteActive, drawRect);
		} else {
			BitmapFont.drawFrame(g, arrowSprite, drawRect);
		}

		g.setClip(savedClipStatic.x, savedClipStatic.y, savedClipStatic.width,
				savedClipStatic.height);
	}

	private void drawSubMenu(Graphics g) {
		int x;
		for (int i = 0; i < 3; i++) {
			x = 0;

			if (i == selectedIndex) {
				x = scrollOffset;
			}

			if (i == selectedIndex) {
				drawMenuItem(g, subMenuRects[i], x, true);
			} else {
				drawMenuItem(g, subMenuRects[i], x, false);
			}

			if (largeFont != null) {
				largeFont.drawString(g, (popupLabels[i]).toCharArray(),
						x + subMenuRects[i].getCenterX(),
						subMenuRects[i].getCenterY()
								- (largeFont.getHeight2() >> 1), 17);
			} else {
				smallFont.drawString(g, (popupLabels[i]).toCharArray(),
						x + subMenuRects[i].getCenterX(),
						subMenuRects[i].getCenterY()
								- (smallFont.getHeight2() >> 1), 17);
			}
		}
	}

	/**
	 * Draws only messages of one to nine lines, centred on menuBottomY, one small-font line height
	 * apart.
	 */
	private void drawTextBox(Graphics g) {
		if ((textBox != null) && (textBox.getTotalHeight() > 0) &&
				(textBox.getLineCount() < 10)) {
			int x = GameView.canvasWidth >> 1;
			int y = menuBottomY - (textBox.getTotalHeight() >> 1);

			for (int i = 0; i < textBox.getLineCount(); i++) {
				smallFont
						.drawString(g, textBox.getLine(i).toCharArray(), x, y, 17);
				y += smallFont.getHeight2();
			}
		}
	}

	/**
	 * Draws a menu frame with the indicator frame of the given type centred in it. This screen
	 * uses type 2 for scroll up and type 3 for scroll down.
	 */
	public static void drawSelector(Graphics g, Rect r, int type,
	                                boolean active) {
		drawMenuItem(g, r, 0, active);
		indicatorSprite.setFrame(type);
		((Layer) indicatorSprite).setPosition(r.getCenterX()
				- (((Layer) indicatorSprite).getWidth() >> 1), r.getCenterY()
				- (((Layer) indicatorSprite).getHeight() >> 1));
		indicatorSprite.paint(g);
	}

	/**
	 * Handles one key press by current screen. Every screen change goes through changeState or
	 * requestExit, so presses made while switching change nothing.
	 */
	public final void keyPressed(int kc) {
		switch (state) {
			default:
				break;
			case 0:
				switch (subState) {
					default:
						break;
					case 2:
						// A key cuts the logo short to at most 100 ms more.
						if (introTimer > 100) {
							introTimer = 100;
						}
						break;
					case 3:
						if (KeyState.isConfirmKey(kc) || KeyState.isActionPressed(5) ||
								KeyState.isKeyPressed(53)) {
							changeState(0, 4);
						} else if (KeyState.isActionPressed(1) || KeyState.isKeyPressed(50)) {
							// Directions 0 to 3 move up, down, left and right in the two-column
							// language grid.
							moveSubSelection(0);
						} else if (KeyState.isActionPressed(2) ||
								KeyState.isKeyPressed(56)) {
							moveSubSelection(1);
						} else if (KeyState.isActionPressed(3) ||
								KeyState.isKeyPressed(52)) {
							moveSubSelection(2);
						} else if (KeyState.isActionPressed(4) ||
								KeyState.isKeyPressed(54)) {
							moveSubSelection(3);
						}
						break;
					case 4:
						// Confirm turns sound on and back turns it off; both open the main menu.
						if (KeyState.isConfirmKey(kc)) {
							setSoundOn();
							changeState(1, 0);
						} else if (KeyState.isBackKey(kc)) {
							setSoundOff();
							changeState(1, 0);
						}
						break;
				}
				break;
			case 1:
				switch (subState) {
					default:
						break;
					case 0:
						// Back opens the exit confirmation, subState 3.
						if (KeyState.isBackKey(kc)) {
							changeState(1, 3);
						} else if (KeyState.isConfirmKey(kc) || KeyState.isActionPressed(5) || KeyState.isKeyPressed(53)) {
							switch (selectedIndex) {
								case 0:
									// With none of the three flags set, or gameStage at -1, the
									// first item goes straight to the sub menu; otherwise the
									// prompt in subState 4 comes first.
									if ((!GameSettings.dealerHint
											&& !GameSettings.autoDeal
											&& !GameSettings.fastBet)
											|| GameSettings.gameStage == -1) {
										changeState(1, 6);
									} else {
										changeState(1, 4);
									}
									break;
								case 1:
									changeState(1, 7);
									break;
								case 2:
									changeState (1, 1);
									break;
								case 3:
									// Toggles sound in place without a screen change; turning it
									// on restarts playback.
									if (!GameSettings.soundEnabled) {
										setSoundOn();
										GameView.loader.stop();
										GameView.loader.play(0, -1);
									} else {
										setSoundOff();
									}
									break;
								case 4:
									changeState (1, 2);
									break;
							}
						} else if (KeyState.isActionPressed(1) || KeyState.isKeyPressed(50)) {
							moveSelection(0);
						} else if (KeyState.isActionPressed(2) ||
								KeyState.isKeyPressed(56)) {
							moveSelection(1);
						}
						break;
					case 1:
						if (KeyState.isBackKey(kc)) {
							changeState(1, 0);
						}
						break;
					case 2:
						if (KeyState.isBackKey(kc)) {
							changeState(1, 0);
						}
						break;
					case 3:
						if (KeyState.isBackKey(kc)) {
							changeState(1, 0);
						} else if (KeyState.isConfirmKey(kc)) {
							MidletRegistry.exit();
						}
						break;
					case 4:
						if (KeyState.isBackKey(kc)) {
							// Back on the prompt clears the three flags and restores a spent chip
							// limit to 1000. If gameStage is 0, it counts the round when one is
							// locked and resets the round. It reloads stats and opens the sub
							// menu.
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
							changeState(1, 6);
						} else if (KeyState.isConfirmKey(kc)) {
							// -1 keeps the current gameStage.
							requestExit(-1);
						}
						break;
					case 6:
						if (KeyState.isBackKey(kc)) {
							changeState(1, 0);
						} else if (KeyState.isConfirmKey(kc) || KeyState.isActionPressed(5) || KeyState.isKeyPressed(53)) {
							switch (selectedIndex) {
								case 0:
									// The sub menu index becomes the new gameStage.
									requestExit(0);
									break;
								case 1:
									requestExit(1);
									break;
								case 2:
									requestExit(2);
									break;
							}
						} else if (KeyState.isActionPressed(1) || KeyState.isKeyPressed(50)) {
							moveSelection(0);
						} else if (KeyState.isActionPressed(2) ||
								KeyState.isKeyPressed(56)) {
							moveSelection(1);
						}
						break;
					case 7:
						if (KeyState.isBackKey(kc)) {
							changeState(1, 0);
						} else {
							PayTable2 table = animator;

							if (KeyState.isActionPressed(3) ||
									KeyState.isKeyPressed(52)) {
								table.slide(0);
							} else if (KeyState.isActionPressed(4) ||
									KeyState.isKeyPressed(54)) {
								table.slide(1);
							}
						}
				}
				break;
		}
	}

	public final void keyReleased(int kc) {
	}

	/**
	 * Moves the shared selectedIndex with wrap-around, over 0 to 4 on the main menu and 0 to 2 on
	 * the sub menu. The wobble restarts only when the index changes.
	 */
	private void moveSelection(int direction) {
		if (!switching) {
			switch (state) {
				default:
					break;
				case 1:
					if (subState == 0) {
						int tempIndex = selectedIndex;

						if (direction == 0) {
							if (selectedIndex > 0) {
								selectedIndex--;
							} else {
								selectedIndex = 4;
							}
						} else if (direction == 1) {
							if (selectedIndex < 4) {
								selectedIndex++;
							} else {
								selectedIndex = 0;
							}
						}

						if (selectedIndex != tempIndex) {
							resetScroll();
						}
					} else if (subState == 6) {
						int tempIndex = selectedIndex;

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

						if (selectedIndex != tempIndex) {
							resetScroll();
						}
					}
					break;
			}
		}
	}

	/**
	 * Moves the current language in a grid of two columns and three rows, indices 0 to 5, without
	 * wrapping. For example, from 3, up gives 1 and right does nothing because 3 is odd.
	 */
	private void moveSubSelection(int direction) {
		int tempSelection = TextUtil.currentLanguage;

		switch (direction) {
			default:
				break;
			case 0:
				if (TextUtil.currentLanguage >= 2) {
					TextUtil.currentLanguage -= 2;
				}
				break;
			case 1:
				if (TextUtil.currentLanguage <= 3) {
					TextUtil.currentLanguage += 2;
				}
				break;
			case 2:
				if (TextUtil.currentLanguage % 2 == 1) {
					TextUtil.currentLanguage--;
				}
				break;
			case 3:
				if (TextUtil.currentLanguage % 2 == 0) {
					TextUtil.currentLanguage++;
				}
				break;
		}

		if (TextUtil.currentLanguage != tempSelection) {
			if (direction >= 0 && direction <= 3) {
				resetScroll();
			}
		}
	}

	/**
	 * Also relabels the fourth main menu item, so menuLabels must be loaded before this is called.
	 */
	private void setSoundOn() {
		GameSettings.soundEnabled = true;
		GameSettings.hideBanner();
		GameView.loader.setEffectsEnabled(true);
		GameView.loader.setMusicEnabled(true);
		menuLabels[3] = labelSoundOn;
	}

	private void setSoundOff() {
		GameSettings.soundEnabled = false;
		GameSettings.hideBanner();
		GameView.loader.setEffectsEnabled(false);
		GameView.loader.setMusicEnabled(false);
		menuLabels[3] = labelSoundOff;
	}

	/**
	 * Returning to state 0, subState 0 makes the next update load the assets again.
	 */
	public final void reset() {
		GameSettings.showBanner();
		GameStats.flushStats();
		state = 0;
		subState = 0;
	}

	/**
	 * Sound is left alone in state 0, where no playback has been started by this screen.
	 */
	public final void pause() {
		if (state != 0) {
			GameView.loader.stop();
		}
	}

	public final void resume() {
		if ((state != 0) && (GameSettings.soundEnabled)) {
			GameView.loader.stop();
			GameView.loader.play(0, -1);
		}
	}

	/**
	 * Runs once in state 0, subState 1. It lays out the language grid, the bottom bar, the button
	 * slide, the title target and boardRect, then opens either the main menu or the logo.
	 */
	private void layoutScreen() {
		if (!switching && !busy) {
			busy = true;

			// Splits the free space into three horizontal gaps around two columns and four
			// vertical gaps around three rows.
			int gap = (GameView.canvasWidth - (((Layer) menuSprite).getWidth() << 1)) / 3;
			int height = (GameView.canvasHeight - bottomBarHeight - (((Layer) menuSprite).getHeight() * 3)) / 4;
			int x = 0;
			int y = 0;

			for (int row = 0; row < 3; row++) {
				x = height + (row * (((Layer) menuSprite).getHeight() + height));
				TextUtil.fonts[y] = new Rect(gap, x,
						((Layer) menuSprite).getWidth(),
						((Layer) menuSprite).getHeight());
				TextUtil.fonts[y + 1] = new Rect((gap << 1)
						+ ((Layer) menuSprite).getWidth(), x,
						((Layer) menuSprite).getWidth(),
						((Layer) menuSprite).getHeight());
				y += 2;
			}

			// Each button slot is one and a half back-button widths wide, and the bar is two
			// back-button heights tall, less on small canvases.
			buttonSpacing = backButton.getWidth() + (backButton.getWidth() >> 1);
			bottomBarHeight = backButton.getHeight() << 1;

			if (GameView.canvasWidth < 240 || GameView.canvasHeight < 320) {
				if (!(GameView.canvasWidth < 240 || GameView.canvasHeight < 290)) {
					bottomBarHeight -= 6;
				}
			}
			if (GameView.canvasHeight < 220) {
				bottomBarHeight = bottomBarHeight - 4;
			}

			// Each slide step is three quarters of the cancel button width, at least 1, and is
			// computed only once.
			if (slideSpeed == 0) {
				slideSpeed = cancelButton.getWidth() - (cancelButton.getWidth() >> 2);

				if (slideSpeed < 1) {
					slideSpeed = 1;
				}
			}

			// Both buttons start hidden and slide in when first drawn.
			slideTarget = buttonSpacing;
			leftSlideX = slideTarget;
			rightSlideX = slideTarget;
			leftSlideOut = false;
			leftSlideIn = false;
			rightSlideOut = false;
			rightSlideIn = false;
			titleTargetY = (titleFrames[0].getHeight() >> 2) -(titleFrames[0].getHeight() >> 4);
			titleY = -titleFrames[0].getHeight();

			if((GameView.canvasWidth < 480 || GameView.canvasHeight < 800) &&
					(GameView.canvasWidth < 360 || GameView.canvasHeight < 640)) {
				if(! (GameView.canvasWidth <240 || GameView.canvasHeight <320) ) {
					titleTargetY = (titleFrames[0].getHeight() >> 4);
				}
				else {
					titleTargetY=0; //titulok ulozi hore
				}
			}

			titleInitialized = false;
			// The board starts below the title. Its width leaves one and a half button slots, and
			// it is centred. For example, a 240-wide canvas with a 30-pixel slot gets 240 - 45 =
			// 195.
			gap = titleTargetY + titleFrames[0].getHeight();
			int boardTop = gap;
			gap = bottomBarHeight;
			menuWidth = GameView.canvasWidth - (buttonSpacing + (buttonSpacing >> 1));
			// The board height leaves room for one and a half bars, then gets a quarter bar back
			// at 320x480 or half a bar back on other sizes except 480x800 and 360x640.
			height = GameView.canvasHeight - boardTop - gap - (gap >> 1);
			if((GameView.canvasWidth != 480 || GameView.canvasHeight != 800) && (GameView.canvasWidth != 360 || GameView.canvasHeight != 640)) {
				if(GameView.canvasWidth==320 && GameView.canvasHeight==480) {
					height = height + (gap >> 2);
				}
				else {
					height = height + (gap >> 1);
				}
			}
			boardRect = new Rect((GameView.canvasWidth >> 1) - (menuWidth >> 1), boardTop, menuWidth,height);     //nastavenie rectu hracieho stola - menovaca
			menuBottomY = boardRect.getCenterY();

			// On the first run the logo and language steps are skipped: the title is placed at
			// once and the main menu opens.
			if (firstRun) {
				firstRun = false;
				titleY = titleTargetY;
				loadLabels();
				changeState(1, 0);
			} else {
				changeState(0, 2);
			}

			busy = false;
		}
	}

	/**
	 * Switches the text bundle to the current language and rebuilds every menu string.
	 * selectedIndex returns to 0, and the sound item matches soundEnabled.
	 */
	private void loadLabels() {
		Assets.setLanguage(TextUtil.languageCodes[TextUtil.currentLanguage]);
		Assets.loadBundle(0);
		selectedIndex = 0;
		labelStart = Assets.texts[0].getText(7);
		labelExit = Assets.texts[0].getText(10);
		labelSettings = Assets.texts[0].getText(8);
		labelSoundOn = Assets.texts[0].getText(9) + " " +
				Assets.texts[0].getText(15);
		labelSoundOff = Assets.texts[0].getText(9) + " " +
				Assets.texts[0].getText(16);
		labelHelp=Assets.texts[0].getText(126);
		menuLabels = GameSettings.soundEnabled ? new String[] {
				labelStart, labelHelp, labelSettings, labelSoundOn, labelExit
		} : new String[] {
				labelStart,labelHelp, labelSettings, labelSoundOff, labelExit
		};

		popupLabels=new String[3];  //nacitanie popup ponuk
		popupLabels[0]=Assets.texts[0].getText(56);
		popupLabels[1]=Assets.texts[0].getText(57);
		popupLabels[2]=Assets.texts[0].getText(58);
	}

	/**
	 * Ignored while switching or once a quit is pending. It hides the banner and queues a change
	 * whose target update never applies, because quitRequested makes it install the next screen
	 * instead.
	 */
	private void requestExit(int x) {
		if (!switching && !quitRequested) {
			if (x != -1) {
				GameSettings.gameStage = x;
			}

			GameSettings.hideBanner();
			quitRequested = true;
			changeState(-1, -1);
		}
	}

	/**
	 * Records the target and marks both buttons to slide off when not already hidden. switching
	 * then holds off further changes until update applies the target. Going from state 0 to state
	 * 1 restarts the wobble.
	 */
	private void changeState(int newState, int newSubState) {
		if (!switching && !navigating) {
			navigating = true;
			cooldown = 0;

			if (state == 0 && newState == 1) {
				resetScroll();
			}

			nextState = newState;
			nextSubState = newSubState;
			leftSlideOut = false;
			rightSlideOut = false;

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

			switching = true;
			navigating = false;
		}
	}

	/**
	 * Puts the wobble back at its centre, moving right. The step comes from the canvas width only
	 * when scrollUnit is 0.
	 */
	private void resetScroll() {
		if (scrollUnit == 0) {
			scrollUnit = GameView.canvasWidth / 120;

			if (scrollUnit < 1) {
				scrollUnit = 1;
			}
		}

		scrollDirection = 1;
		scrollOffset = 0;
	}

	/**
	 * Moves scrollOffset one unit per tick and turns at plus or minus two units, pausing one tick
	 * at each turn. For a unit of 2 that gives 0, 2, 4, 4, 2, 0, -2, -4, -4 and so on.
	 */
	private void animateScroll() {
		if (scrollDirection > 0) {
			if (scrollOffset < (scrollUnit << 1)) {
				scrollOffset += scrollUnit;
			} else {
				scrollDirection = -1;
			}
		} else {
			if (scrollOffset > -(scrollUnit << 1)) {
				scrollOffset -= scrollUnit;
			} else {
				scrollDirection = 1;
			}
		}
	}
}
