/*
 * Runs a touch-driven ball-and-hole stroke game: menus, difficulty and level selection, in-level
 * play on a physics world, a scripted tutorial, and star and best-stroke bookkeeping per
 * difficulty. The canvas calls update(delta), which advances timers and physics and then requests
 * a repaint; paint draws according to the integer state; the pointer callbacks also branch on
 * state. Most changes go through gotoState(action), whose action codes are not the same numbers as
 * the states they set (action 13 sets state 7, for example). show() must run before any update or
 * paint, because it loads saved progress and assets, builds every layout rectangle in a fixed
 * order and creates the physics world. Loading a level reads four CSV resources into a TileLayer
 * and into Vectors of body groups, which update then tests against the ball on each frame.
 */
package sk.minotra.screen;

import app.sim.Assets;
import app.sim.Body;
import app.sim.BodyShape;
import app.sim.ContactPool;
import app.sim.Solver;
import app.sim.math.Impulse;
import app.sim.math.RandomUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.AppLauncher;
import sk.minotra.LayoutBuilder;
import sk.minotra.GameCanvas;
import sk.minotra.GameData;
import sk.minotra.GameConfig;
import sk.minotra.TileLayer;
import sk.minotra.Trig;
import sk.minotra.Renderer;
import sk.minotra.font.Font;
import sk.minotra.effects.ParticleSystem;
import sk.minotra.effects.Rect;
import sk.minotra.text.TextBox;

public final class GameScreen implements Screen {

	/**
	 * Par per level, indexed by level number 0..44, so it holds 45 entries to match the 45 levels
	 * created in show(). At the end of a level, fewer strokes than par give 3 stars, exactly par
	 * gives 2, and any other count below 9 gives 1.
	 */
	private final int[] parStrokes = new int[] { 3, 4, 3, 3, 3, 3, 3, 4, 3, 5,
			4, 4, 4, 4, 4, 6, 6, 6, 5, 6, 3, 6, 4, 4, 6, 8, 4, 3, 5, 8, 6, 4,
			3, 7, 7, 4, 5, 8, 5, 5, 3, 6, 3, 6, 8 };

	/**
	 * Strength at which a shot is capped. createBall and setupTutorial set it to ten times the
	 * ball width, because + binds tighter than << in ((w << 2) + w) << 1; a 16-pixel ball gives
	 * 160. Percentages shown and tested elsewhere are power * 100 / maxPower.
	 */
	private int maxPower;

	/**
	 * Lower bound of the hard-mode swing. Action 17 sets it to the chosen direction minus 45, and
	 * updateAim turns aimAngle back and forth by 3 between the two bounds.
	 */
	private int aimMinAngle;

	private int aimMaxAngle;

	private GameCanvas canvas;

	private Font font;

	private Font smallFont;

	/**
	 * Camera waypoints parsed from the camera layer, keyed by waypoint number as a String with the
	 * pixel value also stored as a String. parseLevelCsv resets keys 0..19 to "0" each time it
	 * runs, then converts the values into cameraXs and cameraYs.
	 */
	private Hashtable xOffsets = new Hashtable();

	private Hashtable yOffsets = new Hashtable();

	private TextBox titleText;

	private TextBox introText;

	private TextBox hintText;

	private TextBox levelText;

	private TextBox resultText;

	private TextBox messageText;

	private TextBox endingText;

	private Image slotBackground;

	private Image background;

	private Image buttonBackground;

	private Image headerBackground;

	private Image titleImage;

	private Image logoImage;

	private Image emblemImage;

	private Image lockImage;

	private Image hudIcon;

	private Image tileImage;

	private Image aimImage;

	private Sprite ball;

	private Sprite buttonIcon;

	private Sprite playSprite;

	private Sprite optionsSprite;

	private Sprite badgeSprite;

	private Sprite tileSprite;

	private Sprite navSprite;

	private Sprite arrowSprite;

	private Sprite tabSprite;

	private Sprite slotSprite;

	private Sprite medalSprite;

	private Sprite bubbleSprite;

	private Sprite pointerSprite;

	private Sprite coinSprite;

	private Sprite particleSprite;

	private String[] languageCodes = new String[] { "en", "de", "fr", "es",
			"pt", "it" };

	private ParticleSystem particles = new ParticleSystem();

	private String screenTitle;

	// Screen regions and menu areas
	private Rect screenRect;

	/**
	 * Rectangle the size of the whole level map. Its x and y are where the map's top-left corner
	 * sits on screen, so they are zero or negative once the map is scrolled. clampCamera keeps it
	 * covering the screen, and clampScroll derives scrollX and scrollY from it.
	 */
	private Rect cameraRect;

	private Rect aimRect;

	private Rect nextRect;

	private Rect backRect;

	private Rect headerRect;

	private Rect statusRect;

	private Rect menuRect;

	private Rect logoRect;

	private Rect bottomArrowRect;

	private Rect topArrowRect;

	private Rect scrollArea;

	private Rect scrollContent;

	private Rect mapBounds;

	private Rect subtitleRect;

	private Rect slotsHeaderRect;

	private Rect infoRect;

	private Rect statsRect;

	private Rect emblemRect;

	/**
	 * Touch zone four ball-widths square, kept centred on the ball in screen coordinates. On every
	 * in-game update it is moved to the ball body's position minus the scroll. Pressing inside it
	 * starts an aim on easy and medium, and the aim dots fan out from its centre.
	 */
	private Rect aimRegion;

	private Rect gridRect;

	/**
	 * Three-by-three pixel marker the intro camera pan moves from waypoint to waypoint; only its
	 * centre is compared with the targets.
	 */
	private Rect ballCell;

	private Rect summaryRect;

	private Rect loseRect;

	private Rect levelPanelRect;

	private Rect pauseRect;

	private Rect creditsRect;

	private Rect launchRect;

	private Rect pointerRect;

	private Rect resultRect;

	private Rect resultBounds;

	private Rect endTextRect;

	private Rect endBounds;

	private Rect victoryRect;

	private Rect victoryTextRect;

	private Rect flashRect;

	private Rect creditsBounds;

	/**
	 * Screen position where the ball sprite is drawn while the player drags the camera freely. It
	 * is created from the ball's screen position when the camera button is tapped, and it is
	 * shifted by the same amount the map actually moves.
	 */
	private Rect cameraFollowRect;

	// Rectangle arrays
	private Rect[] aimBubbles = new Rect[5];

	private Rect[] menuItemRects = new Rect[4];

	private Rect[] selectRects = new Rect[3];

	/**
	 * Entries 0..14 are the level buttons of one page, three rows of five. Entry 15 is the
	 * previous-page arrow and entry 16 the next-page arrow. The level behind slot i is i + page *
	 * 15.
	 */
	private Rect[] levelSlots = new Rect[17];

	private Rect[] dialogRects = new Rect[3];

	/**
	 * Hard-mode tap zones around the ball, built by layoutAimArrows: 0 above, 1 right, 2 below, 3
	 * left. Tapping one stores its index in selectedPanel, and action 17 turns that index into a
	 * starting angle of 270, 0, 90 or 180.
	 */
	private Rect[] aimArrowRects = new Rect[4];

	private Rect[] settingsRects = new Rect[3];

	private Rect[] mainMenuRects = new Rect[2];

	/**
	 * Millisecond clock that every update advances by delta. Many branches reset it to zero and
	 * then measure how long a flash, shake or message has been showing.
	 */
	private long timer = 0;

	/**
	 * Millisecond clock for the current tutorial phase. updateTutorial adds delta and resets it
	 * when a phase hands over to the next one.
	 */
	private long shootTimer = 0;

	/**
	 * Time spent in slow motion after the ball touches a slow or boost pad. Once it reaches 2500
	 * ms, action 16 puts the ball back where the last shot started.
	 */
	private long winTimer = 0;

	/**
	 * Grows only while stuckOnWall is set. applyCollisionForces stops pushing the ball once it
	 * passes 1000 ms, and a new deflection resets it to zero.
	 */
	private long idleTimer = 0;

	/**
	 * Current screen, as the paint cases label it: 0 main menu, 1 level select, 2 options, 3 exit
	 * confirmation, 4 in game, 5 about, 6 help, 7 difficulty select.
	 */
	private int state;

	/**
	 * 0, 1 or 2. It picks the aiming scheme in updateAim: 0 is drag-to-aim, 1 is pulsing power,
	 * and 2 is a swinging direction chosen with the four arrow zones. It also picks which star and
	 * best-stroke lists are read and written.
	 */
	private int difficulty;

	private int currentLevel = 0;

	private int touchX;

	private int touchY;

	private int scrollX;

	private int scrollY;

	/**
	 * Current shot strength, in the same units as maxPower. It grows from drag length on easy and
	 * pulses on medium and hard. Shooting or cancelling resets it to zero, and the pause button
	 * only opens the menu while it is zero.
	 */
	private int power;

	private int aimStartX;

	private int aimStartY;

	/**
	 * Shot vector handed to Impulse when the ball is struck. updateAim also uses it to space the
	 * aim dots.
	 */
	private int velocityX;

	private int velocityY;

	private int languageIndex;

	private int pressY;

	private int page;

	/**
	 * Index of the highlighted level on the select screen, or -1 when none is highlighted. It also
	 * indexes parStrokes and the star lists while a level is being scored.
	 */
	private int selectedLevel = -1;

	private int dragX;

	private int dragY;

	private int hitRadius;

	/**
	 * Milliseconds elapsed in the end-of-level sequence. It is zero only on the first frame after
	 * levelDone becomes true, and that frame is when stars are computed.
	 */
	private int stateTime;

	/**
	 * Step counter of the score reveal. Every 750 ms of stageIntro adds one, up to 4 + stars.
	 * drawIntroStars shows one more element per step, and step 5 onward fills the star bubbles.
	 */
	private int introStep;

	private int shakeX;

	private int shakeY;

	/**
	 * Shots taken in the current level. Loading a level zeroes it, and only real shots (not
	 * tutorial shots) add to it. A ninth shot that comes to rest ends the level through
	 * deathPending.
	 */
	private int strokes;

	private int stars;

	private int ballX;

	private int ballY;

	private int lastUnlocked;

	private int starsEasy;

	private int starsMedium;

	private int starsHard;

	private int tierA;

	private int tierB;

	/**
	 * Index of the next waypoint for the intro camera pan. It counts up through cameraXs, then
	 * back down, and the pan stops when it drops below zero.
	 */
	private int cameraIndex;

	/**
	 * How many difficulty unlocks have been announced. Update raises it to 1 once easy stars reach
	 * 15 and to 2 once medium stars reach 20. It is saved, so each announcement plays only once.
	 */
	private int unlockStage;

	private int aimAngle;

	private int dragAnchorX;

	private int dragAnchorY;

	private int tutorialStage;

	private int selectedPanel;

	private int aimPhase;

	private int animFrame;

	private int targetX;

	private int targetY;

	/**
	 * Animation frame used for the ball sprite. Guard contacts and slow motion switch it, and
	 * onGoalReached sets it to 1.
	 */
	private int spriteDirection;

	private int savedDirection;

	private int selectedSlot;

	private int slotCursor;

	/**
	 * Milliseconds left after a shot before settling may end. The shoot action sets it to 500.
	 * Because update subtracts delta only while the ball is slow, the camera keeps following for
	 * half a second after the ball calms down.
	 */
	private int cooldown;

	private int lastDx;

	private int lastDy;

	private TileLayer levelLoader;

	private ContactPool physicsWorld;

	private Body ballBody;

	private Body goalBody;

	private Body aimBody;

	/**
	 * The four 1-pixel walls of the tutorial box: 0 top, 1 left, 2 right, 3 bottom. setupTutorial
	 * creates them and endTutorial removes them.
	 */
	private Body[] arrowBodies = new Body[4];

	private Vector wallGroups = new Vector();

	/**
	 * Type-1 obstacle groups, each holding one body. mergeRows later joins neighbouring pieces
	 * into longer rectangles.
	 */
	private Vector crateGroups = new Vector();

	private Vector pinGroups = new Vector();

	private Vector bladeGroups = new Vector();

	/**
	 * Type-5 groups. While the ball overlaps any of them, update gives the world a delay of 250
	 * instead of 40.
	 */
	private Vector hazardGroups = new Vector();

	/**
	 * Type-7 groups. applyWallBounce pushes the ball away from them in the group's direction.
	 */
	private Vector windGroups = new Vector();

	/**
	 * Type-8 groups that are not the split tiles 33 or 34. applyCollisionForces pushes the ball
	 * back out of them.
	 */
	private Vector guardGroups = new Vector();

	/**
	 * The two halves of a split tile are stored in separate lists. The direction-0 half of tile 34
	 * goes here and the direction-1 half into upperGroups; tile 33 goes into leftGroups (2) and
	 * rightGroups (3).
	 */
	private Vector sideGroups = new Vector();

	private Vector upperGroups = new Vector();

	private Vector leftGroups = new Vector();

	private Vector rightGroups = new Vector();

	/**
	 * Type-6 groups other than tile 10 of the obstacle layer; applySlowPads handles them.
	 */
	private Vector slowGroups = new Vector();

	/**
	 * Type-6 groups built from tile 10 of the obstacle layer; applyBoostPads handles them.
	 */
	private Vector boostGroups = new Vector();

	/**
	 * Raw obstacle-layer rows, each a Vector of Short tile values. drawMinimap colours its cells
	 * from them.
	 */
	private Vector gridRows = new Vector();

	private Vector starsEasyList = new Vector();

	private Vector starsMediumList = new Vector();

	private Vector starsHardList = new Vector();

	private Vector bestEasy = new Vector();

	private Vector bestMedium = new Vector();

	private Vector bestHard = new Vector();

	/**
	 * Same Vector object as one difficulty's star list, assigned by action 5. Writes through it
	 * therefore change that list directly. currentBest pairs with it the same way.
	 */
	private Vector currentStars = new Vector();

	private Vector currentBest = new Vector();

	/**
	 * Intro-pan waypoints in map pixels, one per numbered tile of the camera layer, in
	 * waypoint-number order.
	 */
	private Vector cameraXs = new Vector();

	private Vector cameraYs = new Vector();

	private LayoutBuilder goalGroup;

	private boolean draggingCamera;

	private boolean touchDragging;

	private boolean aiming;

	/**
	 * True while the ball moves faster than 1000 on an axis, or during the short cooldown after.
	 * While it is set, the camera follows the ball, aim input is held back and shooting is
	 * ignored.
	 */
	private boolean settling;

	/**
	 * Set once the ball has touched the goal on the previous frame. Only from the second frame of
	 * contact onward is the ball pulled toward the hole.
	 */
	private boolean hitCooldown;

	private boolean levelDone;

	private boolean stageIntro;

	private boolean tutorialActive;

	private boolean cameraPanning;

	private boolean panForward;

	private boolean victoryShown;

	private boolean turnBack;

	private boolean powerRising;

	private boolean shootEnabled;

	private boolean aimLocked;

	private boolean paused;

	private boolean menuOpen;

	private boolean helpOpen;

	private boolean tutorialRetry;

	private boolean ballMoving;

	/**
	 * Set when the ball touches a slow or boost pad. It halves physics steps per frame, and once
	 * winTimer reaches 2500 ms the ball is put back to its last shot position.
	 */
	private boolean slowMotion;

	private boolean hintShown;

	private boolean restartRequested;

	/**
	 * Raised when the ninth stroke comes to rest. paint then shows the result panel, and after
	 * 2500 ms update sets levelDone.
	 */
	private boolean deathPending;

	private boolean showEndText;

	private boolean lostBlue;

	private boolean lostRed;

	private boolean levelJustStarted;

	private boolean backHover;

	/**
	 * Set when a level starts with the difficulty's star total already above the medal threshold;
	 * it keeps canAdvance from starting the bonus sequence again.
	 */
	private boolean bestCut;

	/**
	 * Set by canAdvance once the difficulty's star total is above the medal threshold.
	 */
	private boolean stockHit;

	private boolean introDone;

	private boolean bonusRound;

	private boolean xBounce;

	private boolean yBounce;

	private boolean stuckOnWall;

	private static Random rng = new Random();

	/**
	 * Result lies between -(bound-1) and bound-1, because Java's % keeps the dividend's sign;
	 * bound 4 yields -3..3. A bound of 0 throws ArithmeticException.
	 */
	private static int randomSigned(int bound) {
		return rng.nextInt() % bound;
	}

	/**
	 * Result lies in 0..bound-1.
	 */
	private static int randomInt(int bound) {
		return Math.abs(rng.nextInt() % bound);
	}

	/**
	 * Stores only the canvas, the language and the full-screen rectangle. Everything else is built
	 * later in show().
	 */
	public GameScreen(GameCanvas canvasRef, int langId) {
		canvas = canvasRef;
		screenRect = new Rect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		languageIndex = langId;
		Assets.loadResources();
	}

	/**
	 * Advances one frame. Only level select (1), in game (4) and difficulty select (7) have timed
	 * behaviour; every state ends with a repaint request.
	 */
	public final void update(long delta) {
		timer += delta;

		switch (state) {
		case 1: // level select
			// Bonus burst after action 25. Between 500 and 2500 ms, each frame spawns 0..9
			// particles around the upper middle of the emblem with random velocities and frames.
			if (bonusRound) {
				if (timer > 500 && timer < 2500) {
					int count = randomInt(10);
					for (int i = 0; i < count; i++) {
						int offsetX = emblemRect.centerX() + randomSigned(emblemRect.width >> 1);
						int offsetY = emblemRect.centerY() - (emblemRect.height >> 2) + randomSigned(emblemRect.height >> 3);
						int velX = randomSigned(emblemRect.width >> 1);
						int velY = randomSigned(emblemRect.height >> 1);
						int frameIndex = randomInt(particleSprite.getFrameSequenceLength());
						int duration = randomInt(50);
						// Shifts the spawn point by half the particle size so the random point
						// marks the particle's centre, not its corner.
						offsetX -= (particleSprite.getWidth() >> 1);
						offsetY -= (particleSprite.getHeight() >> 1);

						particles.spawn(offsetX, offsetY, velX, velY, 0, 0,
								particleSprite, frameIndex, duration,
								particleSprite.getFrameSequenceLength());
					}
				} else if (bonusRound && timer > 500) {
					bonusRound = false;
				}

			} else {
				// After a locked slot is tapped (action 24), shakeX and shakeY are refreshed every
				// frame for one second, and paint offsets that slot's lock icon by them.
				if (hintShown && timer < 1000) {
					shakeCamera(2);
				} else if (hintShown) {
					hintShown = false;
				}
			}

			// Particles keep moving after the burst window ends, until none are left.
			if (particles.count() > 0) {
				particles.update();
			}
			break;

		case 4: // in game
			try {
				// Tapping next or replay only sets this flag. The level is loaded here on the
				// following update by action 0, so the reload happens outside the pointer handler.
				if (levelJustStarted) {
					gotoState(0);
					levelJustStarted = false;
				}

				// Action 21 closes the menu and reloads the same level; the break skips the rest
				// of this frame.
				if (restartRequested) {
					gotoState(21);
					break;
				}

				// With the pause menu open, physics and timers other than the frame timer stand
				// still.
				if (menuOpen) {
					break;
				}

				// End-of-level sequence. It spends 500 ms scoring, then runs the stageIntro
				// reveal, and ends in either the next/back buttons or the bonus page.
				if (levelDone) {
					if (stageIntro) {
						// Adds one reveal step every 750 ms until 4 + stars steps are shown; for 2
						// stars that means 6 steps, the last two filling the first two bubbles.
						if (stateTime >= 750 && 4 + stars > introStep) {
							stateTime = 0;
							introStep++;
						} else {
							stateTime += delta;
							// Shakes the score panel for the first 500 ms after each star bubble
							// fills.
							if (introStep > 4 && stateTime <= 500) {
								shakeCamera(1);
							}
							if (introStep >= 4 + stars) {
								// Half a second after the last step, introDone shows the buttons.
								// If this level pushed the star total over the medal threshold,
								// action 25 jumps straight to the bonus page instead.
								if (!introDone && stateTime > 500) {
									introDone = true;
									if (canAdvance()) {
										gotoState(25);
									}
								}
							}
						}
					} else {
						// After 500 ms the ball leaves the world and the reveal starts. A level
						// with stars also recounts totals, moves lastUnlocked forward and saves at
						// this point.
						if (stateTime >= 500) { // level end
							stageIntro = true;
							ballMoving = false;
							slowMotion = false;
							hitCooldown = false;
							removeBall();
							stateTime = 0;
							introStep++;

							// sumStars must run before selectLevelSlot, since the unlock threshold
							// checks on the difficulty screen read the totals it produces.
							if (stars > 0) { // save stars, unlock next level
								sumStars();
								selectLevelSlot();
								saveProgress();
							}
						} else {
							// Runs once per level end, because stateTime is zeroed when the level
							// loads and grows right after this block.
							if (stateTime == 0) { // star calculation
								// Example with par 4: 3 strokes give 3 stars, 4 give 2, 5 to 8
								// give 1, and 9 give 0. Star counts only ever rise. A best of -1
								// means no completed play yet, so the first finish always records
								// its strokes.
								if (strokes < parStrokes[selectedLevel]) { // 3 stars
									stars = 3;
									// currentStars is the same Vector as the active difficulty's
									// list, so the per-difficulty check below normally finds the
									// value already raised.
									if (((Integer) currentStars
											.elementAt(selectedLevel)).intValue() < 3) {
										currentStars.setElementAt(new Integer(3),
												selectedLevel);
									}
									if (difficulty == 0) { // easy
										if (((Integer) starsEasyList
												.elementAt(selectedLevel)).intValue() < 3) {
											starsEasyList.setElementAt(new Integer(
													3), selectedLevel);
										}
										if (((Integer) bestEasy
												.elementAt(selectedLevel))
												.intValue() == -1) {
											bestEasy.setElementAt(new Integer(
													strokes), selectedLevel);
										} else if (((Integer) bestEasy
												.elementAt(selectedLevel))
												.intValue() > strokes) {
											bestEasy.setElementAt(new Integer(
													strokes), selectedLevel);
										}
									} else if (difficulty == 1) { // medium
										if (((Integer) starsMediumList
												.elementAt(selectedLevel))
												.intValue() < 3) {
											starsMediumList.setElementAt(
													new Integer(3), selectedLevel);
										}
										if (((Integer) bestMedium
												.elementAt(selectedLevel))
												.intValue() == -1) {
											bestMedium.setElementAt(new Integer(
													strokes), selectedLevel);
										} else if (((Integer) bestMedium
												.elementAt(selectedLevel))
												.intValue() > strokes) {
											bestMedium.setElementAt(new Integer(
													strokes), selectedLevel);
										}
									} else if (difficulty == 2) { // hard
										if (((Integer) starsHardList
												.elementAt(selectedLevel))
												.intValue() < 3) {
											starsHardList.setElementAt(new Integer(
													3), selectedLevel);
										}
										if (((Integer) bestHard
												.elementAt(selectedLevel))
												.intValue() == -1) {
											bestHard.setElementAt(new Integer(
													strokes), selectedLevel);
										} else if (((Integer) bestHard
												.elementAt(selectedLevel))
												.intValue() > strokes) {
											bestHard.setElementAt(new Integer(
													strokes), selectedLevel);
										}
									}
								} else if (strokes == parStrokes[selectedLevel]) {
									// Par exactly earns 2 stars; the same raise-only rule applies
									// to the star and best lists.
									stars = 2;
									if (((Integer) currentStars
											.elementAt(selectedLevel)).intValue() < 2) {
										currentStars.setElementAt(new Integer(2),
												selectedLevel);
									}
									if (difficulty == 0) {
										if (((Integer) starsEasyList
												.elementAt(selectedLevel)).intValue() < 2) {
											starsEasyList.setElementAt(new Integer(
													2), selectedLevel);
										}
										if (((Integer) bestEasy
												.elementAt(selectedLevel))
												.intValue() == -1) {
											bestEasy.setElementAt(new Integer(
													strokes), selectedLevel);
										} else if (((Integer) bestEasy
												.elementAt(selectedLevel))
												.intValue() > strokes) {
											bestEasy.setElementAt(new Integer(
													strokes), selectedLevel);
										}
									} else if (difficulty == 1) {
										if (((Integer) starsMediumList
												.elementAt(selectedLevel))
												.intValue() < 2) {
											starsMediumList.setElementAt(
													new Integer(2), selectedLevel);
										}
										if (((Integer) bestMedium
												.elementAt(selectedLevel))
												.intValue() == -1) {
											bestMedium.setElementAt(new Integer(
													strokes), selectedLevel);
										} else if (((Integer) bestMedium
												.elementAt(selectedLevel))
												.intValue() > strokes) {
											bestMedium.setElementAt(new Integer(
													strokes), selectedLevel);
										}
									} else if (difficulty == 2) {
										if (((Integer) starsHardList
												.elementAt(selectedLevel))
												.intValue() < 2) {
											starsHardList.setElementAt(new Integer(
													2), selectedLevel);
										}
										if (((Integer) bestHard
												.elementAt(selectedLevel))
												.intValue() == -1) {
											bestHard.setElementAt(new Integer(
													strokes), selectedLevel);
										} else if (((Integer) bestHard
												.elementAt(selectedLevel))
												.intValue() > strokes) {
											bestHard.setElementAt(new Integer(
													strokes), selectedLevel);
										}
									}
								} else if (strokes < 9) { // one star
									// Over par but below 9 strokes earns 1 star. The best stroke
									// count is still recorded.
									stars = 1;
									if (((Integer) currentStars
											.elementAt(selectedLevel)).intValue() < 1) {
										currentStars.setElementAt(new Integer(1),
												selectedLevel);
									}
									if (difficulty == 0) {
										if (((Integer) starsEasyList
												.elementAt(selectedLevel)).intValue() < 1) {
											starsEasyList.setElementAt(new Integer(
													1), selectedLevel);
										}
										if (((Integer) bestEasy
												.elementAt(selectedLevel))
												.intValue() == -1) {
											bestEasy.setElementAt(new Integer(
													strokes), selectedLevel);
										} else if (((Integer) bestEasy
												.elementAt(selectedLevel))
												.intValue() > strokes) {
											bestEasy.setElementAt(new Integer(
													strokes), selectedLevel);
										}
									} else if (difficulty == 1) {
										if (((Integer) starsMediumList
												.elementAt(selectedLevel))
												.intValue() < 1) {
											starsMediumList.setElementAt(
													new Integer(1), selectedLevel);
										}
										if (((Integer) bestMedium
												.elementAt(selectedLevel))
												.intValue() == -1) {
											bestMedium.setElementAt(new Integer(
													strokes), selectedLevel);
										} else if (((Integer) bestMedium
												.elementAt(selectedLevel))
												.intValue() > strokes) {
											bestMedium.setElementAt(new Integer(
													strokes), selectedLevel);
										}
									} else if (difficulty == 2) {
										if (((Integer) starsHardList
												.elementAt(selectedLevel))
												.intValue() < 1) {
											starsHardList.setElementAt(new Integer(
													1), selectedLevel);
										}
										if (((Integer) bestHard
												.elementAt(selectedLevel))
												.intValue() == -1) {
											bestHard.setElementAt(new Integer(
													strokes), selectedLevel);
										} else if (((Integer) bestHard
												.elementAt(selectedLevel))
												.intValue() > strokes) {
											bestHard.setElementAt(new Integer(
													strokes), selectedLevel);
										}
									}
								} else {
									// Nine or more strokes give no stars; lists and best scores
									// stay as they were.
									stars = 0;
								}
							}
							stateTime += delta;
						}
					}
					break;
				}

				// Leaving the menu also clears paused, which is used elsewhere to show the waiting
				// panel.
				if (paused && !menuOpen) {
					paused = false;
				}

				// The tutorial replaces normal play. updateTutorial scripts the pointer and shots,
				// and the world steps twice per frame for the demo ball.
				if (tutorialActive) {
					updateTutorial(delta);
					updateAim();

					if (physicsWorld != null && aimBody != null) {
						physicsWorld.step();
						physicsWorld.step();
					}
					break;
				}

				// Intro camera pan. Each frame, the marker and the map move half a ball size
				// toward the current waypoint. The pan goes forward through all waypoints, holds
				// 1500 ms at the end, goes back to the first one, and then resetCamera hands
				// control back.
				if (cameraPanning) {
					if ((cameraIndex < cameraXs.size() && panForward)
							|| (cameraIndex >= 0 && !panForward)) {
						// Distance from the marker to the current waypoint, in map pixels.
						int dx = ((Integer) cameraXs.elementAt(cameraIndex))
								.intValue() - ballCell.centerX();
						int dy = ((Integer) cameraYs.elementAt(cameraIndex))
								.intValue() - ballCell.centerY();
						if (dx == 0 && dy == 0) {
							if (panForward) {
								cameraIndex++;
							} else {
								cameraIndex--;
							}
							// Arriving at a waypoint moves to the next index and restarts timer,
							// which is what measures the 1500 ms hold at the last point.
							timer = 0;
							break;
						}
						// Marker and map move in opposite directions, so the marker stays put on
						// screen while the map slides under it; with a 16-pixel ball each step is
						// 8 pixels.
						if (dx < 0) {
							ballCell.x -= ball.getWidth() >> 1;
							cameraRect.x += ball.getWidth() >> 1;
						} else {
							ballCell.x += ball.getWidth() >> 1;
							cameraRect.x -= ball.getWidth() >> 1;
						}
						if (dy < 0) {
							ballCell.y -= ball.getHeight() >> 1;
							cameraRect.y += ball.getHeight() >> 1;
						} else {
							ballCell.y += ball.getHeight() >> 1;
							cameraRect.y -= ball.getHeight() >> 1;
						}
						// Within one ball size of the target, the marker snaps onto it and the map
						// is set so the waypoint sits in the screen centre. Without this,
						// half-ball steps could overshoot forever.
						if (Math.abs(dx) <= ball.getWidth()) {
							ballCell.x = ((Integer) cameraXs
									.elementAt(cameraIndex)).intValue()
									- (ballCell.width >> 1);
							cameraRect.x = 0
									- ((Integer) cameraXs.elementAt(cameraIndex))
											.intValue()
									+ (screenRect.width >> 1);
						}
						if (Math.abs(dy) <= ball.getHeight()) {
							ballCell.y = ((Integer) cameraYs
									.elementAt(cameraIndex)).intValue()
									- (ballCell.height >> 1);
							cameraRect.y = 0
									- ((Integer) cameraYs.elementAt(cameraIndex))
											.intValue()
									+ (screenRect.height >> 1);
						}
					} else if (panForward && timer > 1500) {
						panForward = false;
						cameraIndex--;
					} else if (!panForward && cameraIndex < 0) {
						// Backward run passed waypoint 0, so the camera is set to the play
						// position.
						cameraPanning = false;
						resetCamera();
					}
					break;
				}

				// Slow-motion timeout. After 2500 ms, action 16 restores the ball to its shot
				// start, unless the ninth-stroke ending is pending.
				if (slowMotion) {
					if (winTimer >= 2500 && !deathPending) {
						gotoState(16);
						settling = false;
						winTimer = 0;
						slowMotion = false;
						physicsWorld.setDelay(40);
					} else {
						winTimer += delta;
						// For about 50 ms of every 500 ms the sprite frame switches, between 3 on
						// whole seconds and 0 on half seconds, so the ball blinks while it waits.
						if (winTimer % 1000 < 50) {
							spriteDirection = 3;
						} else if (winTimer % 500 < 50) {
							spriteDirection = 0;
						}
					}
				}
				// Aim and scroll are refreshed before stepping physics, so this frame's contact
				// checks use the current camera.
				updateAim();
				clampScroll();

				if (physicsWorld != null && ballBody != null) {
					// Normally the world steps twice per frame. In slow motion it steps once, so
					// the ball visibly moves at half speed.
					if (!slowMotion) {
						physicsWorld.step();
					}
					physicsWorld.step();

					// Keeps the aim touch zone centred on the ball on screen.
					aimRegion.x = ballBody.getPosition().getX()
							- (aimRegion.width >> 1) - scrollX;
					aimRegion.y = ballBody.getPosition().getY()
							- (aimRegion.height >> 1) - scrollY;

					if (physicsWorld.getDelay() != 40) {
						physicsWorld.setDelay(40);
					}

					// Delay given to the world is 250 while the ball overlaps a hazard and 40
					// otherwise. The pad and goal handlers below can raise it again on the same
					// frame.
					if (isNearHazard()) {
						physicsWorld.setDelay(250);
					} else {
						physicsWorld.setDelay(40);
					}

					// Each of these forces uses Solver.resolve and treats a non-null result as the
					// ball touching that body. Wind and guards stop after the first contact they
					// find; pads apply for every pad touched.
					applyWallBounce();
					applyCollisionForces();
					applySlowPads();
					applyBoostPads();

					// Any overlap with the goal body raises the delay to 200. The hole counts only
					// when both centre offsets are under hitRadius / 2: with a 32-pixel tile,
					// hitRadius is 8 and the ball must be within 4 pixels.
					if (Solver.resolve(goalBody, ballBody) != null) {
						physicsWorld.setDelay(200);
						// >> binds tighter than <, so each side compares against hitRadius >> 1.
						if (Math.abs(ballBody.getPosition().getX()
								- goalBody.getPosition().getX()) < hitRadius >> 1
								&& Math.abs(ballBody.getPosition().getY()
										- goalBody.getPosition().getY()) < hitRadius >> 1) {
							onGoalReached();
						}

						// The first contact frame only arms hitCooldown. While contact continues,
						// the ball is pulled toward the hole centre until onGoalReached sets
						// ballMoving.
						if (hitCooldown) {
							// pull the ball towards the hole
							int vx = goalBody.getPosition().getX() - ballBody.getPosition().getX();
							int vy = goalBody.getPosition().getY() - ballBody.getPosition().getY();

							Impulse imp = new Impulse(vx, vy);
							// Impulse duration is 6000 times RandomUtil.nextInt(10). The same
							// pattern with other factors is used for walls, guards and pads.
							long leng = 6000 * RandomUtil.nextInt(10);
							imp.setDuration(leng);

							if (!ballMoving) {
								ballBody.applyImpulse(imp);
							}
						} else {
							hitCooldown = true;
						}

					} else if (hitCooldown) {
						// Losing contact disarms the pull, so a ball that skims past must touch
						// for two frames again.
						hitCooldown = false;
					}

					if (settling) {
						// camera follows the moving ball
						int ex = dragX - ballBody.getPosition().getX();
						int ey = dragY - ballBody.getPosition().getY();
						int offset = 0;
						cameraRect.x += ex;
						cameraRect.y += ey;
						if (cameraRect.x > screenRect.x) {
							offset = cameraRect.x - screenRect.x;
							cameraRect.x = screenRect.x;
						} else if (cameraRect.right() < screenRect.right()) {
							offset = cameraRect.x - screenRect.x;
							cameraRect.x = screenRect.right() - cameraRect.width;
						}

						if (cameraRect.y > screenRect.y) {
							offset = cameraRect.y - screenRect.y;
							cameraRect.y = screenRect.y;
						} else if (cameraRect.bottom() < screenRect.bottom()) {
							offset = cameraRect.y - screenRect.y;
							cameraRect.y = screenRect.bottom() - cameraRect.height;
						}

						// Records this frame's ball position as the reference for the next frame's
						// movement.
						dragX = ballBody.getPosition().getX() - offset;
						dragY = ballBody.getPosition().getY();
					}

					// Speeds below 1000 on both axes stop the ball outright. If it has already
					// dropped into the hole (ballMoving), the level is finished.
					if (settling
							&& Math.abs(ballBody.getVelocity().x) < 1000
							&& Math.abs(ballBody.getVelocity().y) < 1000) {
						ballBody.getVelocity().x = 0;
						ballBody.getVelocity().y = 0;
						if (ballMoving) {
							levelDone = true;
						}
					}

					// Start following as soon as the ball speeds past 1000 on an axis, and
					// remember where it was.
					if ((!settling && Math.abs(ballBody.getVelocity().x) > 1000)
							|| Math.abs(ballBody.getVelocity().y) > 1000) {
						settling = true;
						dragX = ballBody.getPosition().getX();
						dragY = ballBody.getPosition().getY();
					} else if (settling
							&& Math.abs(ballBody.getVelocity().x) < 1000
							&& Math.abs(ballBody.getVelocity().y) < 1000) {
						// Following stops only after the 500 ms cooldown from the shot has
						// drained. Hard mode then rebuilds its arrow zones around the ball's new
						// resting place, but not during slow motion, where action 16 rebuilds them
						// after moving the ball.
						if (cooldown > 0) {
							cooldown -= delta;
						} else {
							cooldown = 0;
							settling = false;
							if (difficulty == 2 && !slowMotion) {
								layoutAimArrows();
							}
						}
					}

					// The ninth stroke came to rest without holing: start the 2500 ms result
					// display. The same timer also ends a hole message (showEndText) after 2500
					// ms, after which levelDone starts scoring.
					if (!settling && strokes == 9 && !deathPending
							&& !ballMoving) {
						deathPending = true;
						timer = 0;
					} else if ((deathPending || showEndText)
							&& timer > 2500) {
						levelDone = true;
						showEndText = false;
						deathPending = false;
					}
				}

				// Stuck-time counting for applyCollisionForces.
				if (stuckOnWall) {
					idleTimer += delta;
				}
			} catch (NullPointerException e) {
				// Any null body or rectangle hit during the frame ends the in-game update early;
				// only the message is printed and the repaint still happens.
				System.out.println(e.getMessage());
			}
			break;

		case 7: // difficulty select
			// Lock messages for medium and hard stay up 2500 ms.
			if ((lostBlue || lostRed) && timer > 2500) {
				lostRed = false;
				lostBlue = false;
			}

			// While the unlock announcement is up, both locks shake for 2500 ms; drawLevelSelect
			// decides which lock is still drawn.
			if (victoryShown) {
				shakeCamera(2);
				if (timer > 2500) {
					victoryShown = false;
				}

			} else if ((starsEasy >= 15 && unlockStage == 0)
					|| (starsMedium >= 20 && unlockStage == 1)) {
				// Each unlock threshold is announced once, since unlockStage advances past it and
				// is saved immediately. Easy needs 15 stars and medium 20.
				saveProgress();
				victoryShown = true;
				timer = 0;
				unlockStage++;

				// Announcement text is wrapped to the summary panel width less one button width.
				int w = summaryRect.width - buttonBackground.getWidth();
				if (unlockStage == 1) {
					hintText.setText(Renderer.texts[0].get(49), w);
				} else if (unlockStage == 2) {
					hintText.setText(Renderer.texts[0].get(50), w);
				}

				// Centres the wrapped text inside the summary panel.
				flashRect = new Rect(summaryRect.centerX() - (w >> 1),
						summaryRect.centerY() - (hintText.getHeight() >> 1),
						w, hintText.getHeight());
			}
			break;
		}

		// Requests a repaint on every update, whatever the state.
		canvas.repaint();
	}

	public final void paint(Graphics g) {
		// Draws the screen for the current state. Afterwards, the waiting panel is drawn on top
		// whenever paused is set, except where a case returns early.
		switch (state) {
		case 0: // main menu
			drawBackground(g);
			drawTitleBackground(g);
			// Main menu: two large buttons under the header, then the sound button (next slot) and
			// exit button (back slot) in the bottom corners.
			Renderer.draw(g, playSprite, mainMenuRects[0], 1);
			Renderer.draw(g, titleImage, mainMenuRects[0]);
			Renderer.draw(g, optionsSprite, mainMenuRects[1], 1);
			Renderer.draw(g, badgeSprite,
					mainMenuRects[1].centerX() - (badgeSprite.getWidth() >> 1),
					mainMenuRects[1].centerY() - (badgeSprite.getHeight() >> 1),
					0);
			Renderer.draw(g, buttonBackground, nextRect);
			// Icon frame 4 or 5 shows whether sound is on.
			Renderer.draw(
					g,
					buttonIcon,
					nextRect.centerX() - (buttonIcon.getWidth() >> 1),
					nextRect.centerY() - (buttonIcon.getHeight() >> 1),
					GameConfig.soundEnabled ? 4 : 5);
			Renderer.draw(g, buttonBackground, backRect);
			Renderer.draw(
					g,
					buttonIcon,
					backRect.centerX() - (buttonIcon.getWidth() >> 1),
					backRect.centerY() - (buttonIcon.getHeight() >> 1),
					6);
			break;

		case 1: // level select
			drawBackground(g);
			drawHeader(g);

			// Pages 0..2 show level buttons. Page 3 is the summary page with the emblem, medal and
			// star total.
			if (page < 3) {
				for (int i = 0; i < levelSlots.length - 2; i++) {
					int slotFrame = 1;
					// Slot i on page p is level i + p * 15; for example, page 2 slot 4 is level
					// 34, labelled 35.
					if (selectedLevel > -1 && selectedLevel == i + (page * 15)) {
						slotFrame = 0;
					}

					Renderer.draw(g, slotBackground,
							levelSlots[i].centerX()
							- (slotBackground.getWidth() >> 1),
							levelSlots[i].bottom()
							- (slotBackground.getHeight() >> 1));

					Renderer.draw(g, slotSprite, levelSlots[i], slotFrame);

					// Unlocked slots show their number, or an icon when highlighted. Locked slots
					// show a lock, shaken for the one the player just tapped.
					if (i + (page * 15) <= lastUnlocked) {
						if (slotFrame == 0) {
							Renderer.draw(g, buttonIcon,
									levelSlots[i].centerX()
									- (buttonIcon.getWidth() >> 1),
									levelSlots[i].centerY()
									- (buttonIcon.getHeight() >> 1),
									2);
						} else {
							// levelSlots.length - 2 equals 15, the same page size used elsewhere.
							font.drawText(g, ((i + 1 + (page * (levelSlots.length - 2))) + "")
									.toCharArray(), levelSlots[i].centerX(),
									levelSlots[i].centerY(), 3);
						}
					} else {
						if (hintShown && i == selectedSlot) {
							Renderer.draw(
									g,
									lockImage,
									levelSlots[i].centerX()
									- (lockImage.getWidth() >> 1)
									+ shakeX,
									levelSlots[i].centerY()
									- (lockImage.getHeight() >> 1)
									+ shakeY);
						} else {
							Renderer.draw(g, lockImage, levelSlots[i]);
						}
					}

					// Star count for the slot, or 0 when the list is shorter. Coins are placed
					// left, centre (a quarter height lower) and right; tierB picks the coin frame
					// for the difficulty.
					int starCount = currentStars.size() > i + (page * 15) ? ((Integer) currentStars
							.elementAt(i + (page * 15))).intValue() : 0;
					if (starCount > 0) {
						int x = levelSlots[i].centerX()
								- (coinSprite.getWidth() >> 3)
								- coinSprite.getWidth()
								- (coinSprite.getWidth() >> 1);
						int y = levelSlots[i].bottom();
						Renderer.draw(g, coinSprite, x, y, tierB);
						if (starCount > 1) {
							x = levelSlots[i].centerX()
									- (coinSprite.getWidth() >> 1);

							Renderer.draw(g, coinSprite, x, y
									+ (coinSprite.getHeight() >> 2),
									tierB);
							if (starCount > 2) {
								x = levelSlots[i].centerX()
										+ (coinSprite.getWidth() >> 1)
										+ (coinSprite.getWidth() >> 3);
								Renderer.draw(g, coinSprite, x, y,
										tierB);
							}
						}
					}
				}

				// Next-page arrow; there is none on page 3.
				Renderer.draw(g, arrowSprite, levelSlots[16], 1);
			} else {

				Renderer.draw(g, emblemImage, emblemRect);

				// A medal appears once the difficulty total reaches 120, 125 or 130 of the 135
				// possible stars (45 levels times 3).
				if (difficulty == 0) {
					if (starsEasy >= 120) {
						Renderer.draw(g, medalSprite, emblemRect, 0);
					}
				} else if (difficulty == 1) {
					if (starsMedium >= 125) {
						Renderer.draw(g, medalSprite, emblemRect, 1);
					}
				} else if (difficulty == 2) {
					if (starsHard >= 130) {
						Renderer.draw(g, medalSprite, emblemRect, 2);
					}
				}

				if (particles.count() > 0) {
					particles.draw(g);
				}
			}

			// Previous-page arrow, hidden during the bonus burst so the page cannot change while
			// particles fly.
			if (page > 0 && particles.count() <= 0 && !bonusRound) {
				Renderer.draw(g, arrowSprite, levelSlots[15], 0);
			}

			if (page < 3) {
				if (selectedLevel > -1) {
					Rect r = infoRect;
					tileRect(g, r, tileSprite);
					// Info panel: four lines of text (level, best, par, stroke limit). h is a
					// quarter of the height left after six font heights and is halved on screens
					// at most 240 high; with a 200-pixel panel and 16-pixel font, h = (200 - 96) /
					// 4 = 26.
					int h = (r.height - (font.getHeight() << 2) - (font
							.getHeight() << 1)) >> 2;

					if (screenRect.height <= 240) {
						h = h >> 1;
					}
					int offset = r.y + (h >> 1);
					offset += font.getHeight() + (font.getHeight() >> 1);
					drawLabelAt(g, smallFont, screenRect.centerX(), offset,
							Renderer.texts[0].get(18) + ": "
							+ (selectedLevel + 1));

					offset += font.getHeight() + h;
					// A best of -1 means the level has never been finished on this difficulty.
					if (((Integer) currentBest.elementAt(selectedLevel))
							.intValue() == -1) {
						drawLabelAt(g, smallFont, screenRect.centerX(), offset,
								Renderer.texts[0].get(4) + ": --");
					} else {
						drawLabelAt(
								g,
								smallFont,
								screenRect.centerX(),
								offset,
								Renderer.texts[0].get(4)
								+ ": "
								+ ((Integer) currentBest
										.elementAt(selectedLevel))
										.intValue());
					}
					offset += font.getHeight() + h;
					drawLabelAt(g, smallFont, screenRect.centerX(), offset,
							Renderer.texts[0].get(32) + ": "
							+ parStrokes[selectedLevel]);
					offset += font.getHeight() + h;
					// The stroke limit of 9 matches the ninth-stroke ending in update.
					drawLabelAt(g, smallFont, screenRect.centerX(), offset,
							Renderer.texts[0].get(29) + ": " + 9);
				}

			} else {
				tileRect(g, statsRect, tileSprite);
				if (difficulty == 0) {
					// 135 is the maximum star total: 45 levels of 3 stars.
					drawLabel(g, smallFont, statsRect, starsEasy + " / " + 135);
				} else if (difficulty == 1) {
					drawLabel(g, smallFont, statsRect, starsMedium + " / " + 135);
				} else if (difficulty == 2) {
					drawLabel(g, smallFont, statsRect, starsHard + " / " + 135);
				}
			}

			drawBackButton(g);
			break;

		case 2: // options
			drawBackground(g);
			// Options screen: language flag between two arrows (the frame index is languageIndex),
			// then two text buttons for help and about.
			Renderer.draw(g, navSprite, menuRect, languageIndex);
			Renderer.draw(g, arrowSprite, menuItemRects[0], 0);
			Renderer.draw(g, navSprite, menuRect, languageIndex);
			Renderer.draw(g, arrowSprite, menuItemRects[1], 1);
			tileRect(g, menuItemRects[2], tabSprite);
			font.drawText(
					g,
					Renderer.texts[0].get(23).toCharArray(),
					menuItemRects[2].centerX(),
					menuItemRects[2].centerY(),
					3);
			tileRect(g, menuItemRects[3], tabSprite);
			font.drawText(
					g,
					Renderer.texts[0].get(2).toCharArray(),
					menuItemRects[3].centerX(),
					menuItemRects[3].centerY(),
					3);
			Renderer.draw(g, buttonBackground, backRect);
			Renderer.draw(
					g,
					buttonIcon,
					backRect.centerX() - (buttonIcon.getWidth() >> 1),
					backRect.centerY() - (buttonIcon.getHeight() >> 1),
					8);
			break;

		case 3: // exit confirmation
			drawBackground(g);
			drawOverlay(g, 1);
			drawMenuButtons(g);
			break;

		case 4: // in game
			// Level tiles are drawn from cameraRect unless a restart is waiting to load.
			if (!restartRequested) {
				levelLoader.drawTiles(g, cameraRect, screenRect);
			}

			if (!paused && !restartRequested) {
				// Ninth-stroke ending: the result panel covers everything and the return skips the
				// overlays below.
				if (deathPending) {
					drawTiles(g);
					tileRect(g, resultBounds, tileSprite);
					resultText.draw(g, resultRect, 17);
					return;
				}

				// Score reveal over a dimmed background; the panel copy is offset by the current
				// shake.
				if (stageIntro) {
					if (ballBody != null) {
						drawAim(g);
					}
					drawTiles(g);
					drawHeader(g);

					Rect r = new Rect(gridRect);
					r.x += shakeX;
					r.y += shakeY;

					tileRect(g, r, tileSprite);
					drawIntroStars(g);
					if (introDone) {
						drawMenuButtons(g);
					}
				} else if (tutorialActive) {
					// Tutorial drawing. On easy and medium, the demo ball, aim and pointer hand
					// are shown through phase 3.
					drawTiles(g);
					tileRect(g, launchRect, tileSprite);
					switch (difficulty) {
					case 0:
					case 1:
						Renderer.draw(g, ball,
								aimBody.getPosition().getX() - scrollX - (ball.getWidth() >> 1),
								aimBody.getPosition().getY() - scrollY - (ball.getHeight() >> 1), 3);
						drawAim(g);
						switch (aimPhase) {
						case 0:
						case 1:
						case 2:
						case 3:
							Renderer.draw(g, pointerSprite, pointerRect, animFrame);
							break;
						}
						break;
					case 2:
						drawAim(g);
						// Hard tutorial: the hand alone while it moves to the ball, then ball and
						// hand while the swing plays, and only the ball once the shot is fired.
						switch (aimPhase) {
						case 0:
							Renderer.draw(g, pointerSprite, pointerRect, animFrame);
							break;
						case 1:
						case 2:
						case 3:
						case 4:
							Renderer.draw(g, ball,
									aimBody.getPosition().getX() - scrollX - (ball.getWidth() >> 1),
									aimBody.getPosition().getY() - scrollY - (ball.getHeight() >> 1), 3);
							Renderer.draw(g, pointerSprite, pointerRect, animFrame);
							break;
						case 5:
						case 6:
							Renderer.draw(g, ball,
									aimBody.getPosition().getX() - scrollX - (ball.getWidth() >> 1),
									aimBody.getPosition().getY() - scrollY - (ball.getHeight() >> 1), 3);
							break;
						}
						break;
					}
				} else if (!cameraPanning && ballBody != null) {
					if (!menuOpen) {
						// During free camera the pause slot shows icon 2 and acts as a return
						// button. Otherwise it is the pause button, and the aim slot offers free
						// camera while the ball is at rest.
						if (draggingCamera) {
							Renderer.draw(g, buttonBackground, pauseRect);
							Renderer.draw(
									g,
									buttonIcon,
									pauseRect.centerX() - (buttonIcon.getWidth() >> 1),
									pauseRect.centerY() - (buttonIcon.getHeight() >> 1),
									2);
						} else {
							Renderer.draw(g, buttonBackground, pauseRect);
							Renderer.draw(
									g,
									buttonIcon,
									pauseRect.centerX() - (buttonIcon.getWidth() >> 1),
									pauseRect.centerY() - (buttonIcon.getHeight() >> 1),
									3);
							if (!settling && !ballMoving) {
								Renderer.draw(g, buttonBackground, aimRect);
								Renderer.draw(
										g,
										buttonIcon,
										aimRect.centerX() - (buttonIcon.getWidth() >> 1),
										aimRect.centerY() - (buttonIcon.getHeight() >> 1),
										9);
							}
						}

						drawAim(g);

						Renderer.draw(g, hudIcon,
								hudIcon.getWidth() >> 3,
								hudIcon.getWidth() >> 3);

						// Full HUD label with spaces on screens taller than 307 pixels, except
						// 320×480 and 640×480; elsewhere the words and numbers are packed without
						// spaces to fit.
						if (screenRect.height > 307
								&& (screenRect.height != 480 || screenRect.width != 320 && screenRect.width != 640)) {
							drawLabelAt(
									g,
									font,
									(hudIcon.getWidth() >> 3)
									+ (hudIcon.getWidth() >> 1),
									(hudIcon.getWidth() >> 3)
									+ (hudIcon.getHeight() >> 1),
									Renderer.texts[0].get(54)
									+ " "
									+ strokes
									+ "  "
									+ Renderer.texts[0].get(53)
									+ " "
									+ parStrokes[selectedLevel]);
						} else {
							drawLabelAt(
									g,
									font,
									(hudIcon.getWidth() >> 3)
									+ (hudIcon.getWidth() >> 1),
									(hudIcon.getWidth() >> 3)
									+ (hudIcon.getHeight() >> 1),
									Renderer.texts[0].get(54)
									+ strokes
									+ Renderer.texts[0].get(53)
									+ parStrokes[selectedLevel]);
						}

						drawMinimap(g);
					}

					// Free-camera edge arrows appear only on sides where more map is hidden. The
					// horizontal ones use sprite transform 6 and are reset to 0 after drawing.
					if (!settling && draggingCamera) {
						if (scrollX > 0) {
							arrowSprite.setTransform(6);
							Renderer.draw(
									g,
									arrowSprite,
									arrowSprite.getWidth() >> 2,
									screenRect.centerY()
									- (arrowSprite.getWidth() >> 1),
									2);
							arrowSprite.setTransform(0);
						}
						// cameraRect.width - screenRect.width is the largest possible scrollX.
						if (scrollX < cameraRect.width - screenRect.width) {
							arrowSprite.setTransform(6);
							Renderer.draw(
									g,
									arrowSprite,
									screenRect.right()
									- arrowSprite.getHeight()
									- (arrowSprite.getWidth() >> 2),
									screenRect.centerY()
									- (arrowSprite.getWidth() >> 1),
									3);
							arrowSprite.setTransform(0);
						}
						if (scrollY > 0) {
							arrowSprite.setTransform(0);
							Renderer.draw(
									g,
									arrowSprite,
									screenRect.centerX()
									- (arrowSprite.getWidth() >> 1),
									arrowSprite.getWidth() >> 2,
									2);
							arrowSprite.setTransform(0);
						}
						if (scrollY < cameraRect.height - screenRect.height) {
							arrowSprite.setTransform(0);
							Renderer.draw(
									g,
									arrowSprite,
									screenRect.centerX()
									- (arrowSprite.getWidth() >> 1),
									screenRect.bottom()
									- arrowSprite.getHeight()
									- (arrowSprite.getWidth() >> 2),
									3);
							arrowSprite.setTransform(0);
						}
					}

					// Hole message box near the goal, shown for 2500 ms.
					if (showEndText) {
						try {
							tileRect(g, endBounds, tileSprite);
							messageText.draw(g, endTextRect, 3);
						} catch (NullPointerException e) {
							System.out.println(e.getMessage());
							System.out.println("NASLO MI NUUUUUUULLLLL");
						}
					}
				}

				if (menuOpen) {
					// Pause menu, unless a restart or quit confirmation is open; those dim the
					// screen and show the confirmation text with next and back buttons.
					if (!helpOpen && !backHover) {
						drawPauseMenu(g);
						Renderer.draw(g, buttonBackground, pauseRect);
						Renderer.draw(
								g,
								buttonIcon,
								pauseRect.centerX() - (buttonIcon.getWidth() >> 1),
								pauseRect.centerY() - (buttonIcon.getHeight() >> 1),
								2);
						break;
					}
					// Confirmation view: tiles, the credits-style text box and the two buttons.
					drawTiles(g);
					drawOverlay(g, 2);
					drawMenuButtons(g);
				}
				break;
			}
			// Reached when paused or restarting: only the waiting panel is shown, and the return
			// avoids drawing it twice.
			drawBackground(g);
			drawPausedScreen(g);
			return;

		case 5: // about
			drawBackground(g);

			Renderer.draw(g, logoImage, logoRect);
			titleText.draw(g, subtitleRect, 17);

			drawBackButton(g);
			break;

		case 6: // help
			drawBackground(g);
			tileRect(g, mapBounds, tileSprite);

			// Help text is clipped to the scroll window, and the clip is restored to the full
			// screen before drawing anything else.
			g.setClip(scrollArea.x, scrollArea.y, scrollArea.width, scrollArea.height);
			introText.draw(g, scrollContent, 17);
			g.setClip(screenRect.x, screenRect.y, screenRect.width, screenRect.height);

			// Up and down arrows show only when more text lies above or below the window.
			if (scrollArea.y > scrollContent.y) {
				buttonIcon.setTransform(6);
				Renderer.draw(g, arrowSprite, topArrowRect, 2);
			}

			if (scrollArea.bottom() < scrollContent.bottom()) {
				buttonIcon.setTransform(5);
				Renderer.draw(g, arrowSprite, bottomArrowRect, 3);
			}
			buttonIcon.setTransform(0);

			drawBackButton(g);
			break;

		case 7: // difficulty select
			drawBackground(g);
			drawTitleBackground(g);

			drawLevelSelect(g);

			// Lock message when a difficulty is still locked, with the required star count next to
			// a coin in that difficulty's frame.
			if (lostBlue || lostRed) {
				tileRect(g, victoryRect, tileSprite);
				endingText.draw(g, victoryTextRect, 17);

				if (lostBlue) {
					smallFont.drawText(g, "15".toCharArray(), victoryTextRect.centerX()
							- (coinSprite.getWidth() >> 1), victoryTextRect.bottom() - (coinSprite.getHeight() >> 1), 3);
					Renderer.draw(
							g,
							coinSprite,
							victoryTextRect.centerX()
							+ (coinSprite.getWidth() >> 2),
							victoryTextRect.bottom() - coinSprite.getHeight(),
							1);
				} else if (lostRed) {
					smallFont.drawText(g, "20".toCharArray(), victoryTextRect.centerX()
							- (coinSprite.getWidth() >> 1), victoryTextRect.bottom() - (coinSprite.getHeight() >> 1), 3);
					Renderer.draw(
							g,
							coinSprite,
							victoryTextRect.centerX()
							+ (coinSprite.getWidth() >> 2),
							victoryTextRect.bottom() - coinSprite.getHeight(),
							2);
				}
			}
			break;
		}

		// Waiting panel drawn on top when paused is set.
		if (paused) {
			drawPausedScreen(g);
		}
	}

	public final void pointerPressed(int x, int y) {
		// Presses are ignored while the waiting panel is up.
		if (paused) {
			return;
		}

		switch (state) {
		case 1:
			// Pressing a slot that is already highlighted sets paused, which paints the waiting
			// panel. The matching release then loads the level. No input is taken during the bonus
			// burst.
			if (!bonusRound && particles.count() <= 0) {
				for (int i = 0; i < levelSlots.length - 2; i++) {
					if (levelSlots[i].contains(x, y)
							&& i + (page * 15) <= lastUnlocked) {
						if (selectedLevel == i + (page * 15)) {
							selectedLevel = i + (page * 15);
							gotoState(18);
						}
						break;
					}
				}
			}
			break;

		case 4:
			// No input until the score reveal has finished.
			if (stageIntro && introStep < 4 + stars) {
				break;
			}

			// Next on the restart confirmation, or next after the reveal, sets paused (action 18).
			// The release then restarts or advances. When canAdvance is true, update has already
			// sent the player to the bonus page.
			if ((menuOpen && backHover && nextRect.contains(x, y))
					|| (stageIntro && introStep >= 4 && nextRect.contains(x, y) && !menuOpen)) {
				if (stageIntro && canAdvance()) {
					break;
				}
				gotoState(18);
				break;
			}

			if (!menuOpen) {
				// Free camera: remember the touch for drag deltas. xBounce is set when the map
				// overhangs both screen edges, so drags move the ball marker along with the map.
				if (draggingCamera) {
					if (cameraRect.x < screenRect.x
							&& cameraRect.right() > screenRect.right()) {
						xBounce = true;
					}
					touchX = x;
					touchY = y;
					break;
				}

				// A press inside the ball's zone starts aiming (action 26), but only on easy or
				// medium and only while the ball is nearly still.
				if (ballBody != null
						&& Math.abs(ballBody.getVelocity().x) < 1000
						&& Math.abs(ballBody.getVelocity().y) < 1000
						&& aimRegion.contains(x, y) && difficulty != 2) {
					gotoState(26);
				}
			}
			break;

		case 6:
			if (scrollArea.contains(x, y)
					&& (scrollArea.bottom() < scrollContent.bottom() || scrollArea.y > scrollContent.y)) {
				touchDragging = true;
				pressY = y;
			}
			break;
		}
	}

	public final void pointerDragged(int x, int y) {
		if (paused) {
			return;
		}
		switch (state) {
		case 4:
			// No dragging during the intro pan or the tutorial.
			if (cameraPanning || tutorialActive) {
				break;
			}

			if (stageIntro && introStep < 4 + stars) {
				break;
			}

			// The map moves at twice the finger speed.
			if (draggingCamera) {
				int dx = x - touchX;
				int dy = y - touchY;
				cameraRect.x += dx << 1;
				cameraRect.y += dy << 1;
				touchX = x;
				touchY = y;

				// The edges before clamping are kept so the amount removed by clampCamera can be
				// measured.
				int oldRight = cameraRect.right();
				int oldBottom = cameraRect.bottom();
				if (cameraRect.x < screenRect.x
						&& cameraRect.right() > screenRect.right() && !xBounce) {
					xBounce = true;
				}
				if (cameraRect.y < screenRect.y
						&& cameraRect.bottom() > screenRect.bottom() && !yBounce) {
					yBounce = true;
				}
				clampCamera();

				// The ball marker must move exactly as far as the map really moved. If the clamp
				// cut a 6-pixel move to 2, the marker moves 2. After a clamp, xBounce is cleared
				// and the marker stays put until the map again overhangs both edges.
				if (xBounce) {
					if (cameraRect.right() == oldRight) {
						cameraFollowRect.x += dx << 1;
					} else if (cameraRect.right() < oldRight) {
						cameraFollowRect.x += Math.abs(dx << 1)
								- (oldRight - cameraRect.right());
						xBounce = false;

					} else if (cameraRect.right() > oldRight) {
						cameraFollowRect.x -= Math.abs(dx << 1)
								- (cameraRect.right() - oldRight);
						xBounce = false;

					}
				}
				if (yBounce) {
					if (cameraRect.bottom() == oldBottom) {
						cameraFollowRect.y += dy << 1;
					} else if (cameraRect.bottom() < oldBottom) {
						cameraFollowRect.y += Math.abs(dy << 1)
								- (oldBottom - cameraRect.bottom());
						yBounce = false;

					} else if (cameraRect.bottom() > oldBottom) {
						cameraFollowRect.y -= Math.abs(dy << 1)
								- (cameraRect.bottom() - oldBottom);
						yBounce = false;

					}
				}
				break;
			}

			// While aiming, the finger is the drag anchor. aimAngle points from the finger to the
			// ball on screen, so the shot goes away from the finger like a slingshot.
			if (aiming) {
				dragAnchorX = x;
				dragAnchorY = y;
				aimAngle = Trig.atan2(ballBody.getPosition().getY() - scrollY - y,
						ballBody.getPosition().getX() - scrollX - x);
			} else {
				dragAnchorY = 0;
				dragAnchorX = 0;
			}

			break;

		case 6:
			if (scrollArea.contains(x, y) && touchDragging) {
				// Content follows the finger and gets a nudge of a quarter font height in the same
				// direction, then is clamped so its edges never come inside the window.
				int deltaY = pressY - y;

				scrollContent.y -= deltaY;

				if (deltaY < 0) {
					scrollContent.y += font.getHeight() >> 2;
				} else if (deltaY > 0) {
					scrollContent.y -= font.getHeight() >> 2;
				}

				// A positive scrollContent.y past the window top means the text start has come
				// into view, so it is pinned there.
				if (scrollContent.y > scrollArea.y) {
					scrollContent.y = scrollArea.y;
				} else if (scrollContent.bottom() < scrollArea.bottom()) {
					scrollContent.y = scrollArea.bottom() - scrollContent.height;
				}

				pressY = y;
			}
			break;
		}
	}

	public final void pointerReleased(int x, int y) {
		// Taps act on release.
		switch (state) {
		case 0:
			// First button goes to difficulty select (action 13 sets state 7), second to options
			// (action 1), next toggles sound and back asks to exit.
			if (mainMenuRects[0].contains(x, y)) {
				gotoState(13);
			} else if (mainMenuRects[1].contains(x, y)) {
				gotoState(1);
			}

			if (nextRect.contains(x, y)) {
				gotoState(6);
			}

			if (backRect.contains(x, y)) {
				gotoState(3);
			}
			break;

		case 1:
			// A press on the highlighted slot set paused. The release loads that level and
			// switches music to track 0.
			if (paused) {
				gotoState(0);
				layoutLevelPanel();

				if (GameConfig.soundEnabled) {
					GameCanvas.music.stop();
					GameCanvas.music.play(0, -1);
				}
				break;
			}
			// Ignored while the bonus burst is still running.
			if (bonusRound || particles.count() > 0) {
				break;
			}
			if (backRect.contains(x, y)) {
				gotoState(13);
				break;
			}
			if (levelSlots[15].contains(x, y) && (particles.count() == 0 || !bonusRound)) {
				gotoState(15);
				break;
			}
			if (levelSlots[16].contains(x, y)) {
				gotoState(14);
				break;
			}
			// A tap on an unlocked slot highlights it and lays out the info panel. A tap on a
			// locked slot remembers it and starts the lock shake through actions 23 and 24.
			for (int i = 0; i < levelSlots.length - 2; i++) {
				if (levelSlots[i].contains(x, y) && i + (page * 15) <= lastUnlocked) {
					if (selectedLevel == i + (page * 15)) {
						gotoState(0);
					}
					selectedLevel = i + (page * 15);
					layoutLevelPanel();
					return;
				}
				if (levelSlots[i].contains(x, y) && i + (page * 15) > lastUnlocked) {
					selectedSlot = i;
					gotoState(23);
				}
			}
			break;

		case 2:
			if (backRect.contains(x, y)) {
				gotoState(8);
				break;
			}
			if (menuItemRects[0].contains(x, y)) {
				// Language index wraps around the flag sprite's frame count, and action 9 reloads
				// texts and redoes every text-based layout.
				languageIndex--;
				if (languageIndex < 0) {
					languageIndex = navSprite.getFrameSequenceLength() - 1;
				}
				gotoState(9);
				break;
			}
			if (menuItemRects[1].contains(x, y)) {
				languageIndex++;
				if (languageIndex > navSprite.getFrameSequenceLength() - 1) {
					languageIndex = 0;
				}
				gotoState(9);
				break;
			}

			if (menuItemRects[2].contains(x, y)) {
				gotoState(10);
				break;
			}

			if (menuItemRects[3].contains(x, y)) {
				gotoState(11);
				break;
			}
			break;

		// Exit confirmation: next quits the application, back returns to the main menu.
		case 3:
			if (nextRect.contains(x, y)) {
				gotoState(7);
				break;
			}

			if (backRect.contains(x, y)) {
				gotoState(8);
				break;
			}
			break;

		case 4:
			// After next was pressed on the reveal: the level advances only if it earned stars and
			// is not the last (index 44); otherwise the same level is replayed. levelJustStarted
			// makes update load it.
			if (paused && stageIntro) {
				stageIntro = false;
				introDone = false;
				if (stars > 0 && currentLevel < 44) {
					currentLevel++;
				}
				selectedLevel = currentLevel;
				levelJustStarted = true;
			}

			if (menuOpen) {
				// backHover marks the restart confirmation. Next requests a restart and back
				// closes the confirmation.
				if (backHover) {
					if (nextRect.contains(x, y)) {
						restartRequested = true;
						backHover = false;
					} else if (backRect.contains(x, y)) {
						backHover = false;
					}
					break;
				}
				// Pause menu buttons: 0 opens restart confirmation, 1 toggles sound, 2 opens the
				// quit confirmation (helpOpen). Next on that confirmation leaves to the main menu.
				if (settingsRects[0].contains(x, y)) {
					backHover = true;
				} else if (helpOpen) {
					if (nextRect.contains(x, y)) {
						gotoState(8);
					} else if (backRect.contains(x, y)) {
						helpOpen = false;
					}
				} else if (pauseRect.contains(x, y)) {
					gotoState(20);
				} else if (settingsRects[1].contains(x, y)) {
					gotoState(6);
				} else if (settingsRects[2].contains(x, y)) {
					gotoState(22);
				}
				break;
			}

			// After the reveal, next plays the next level (or replays) and back returns to level
			// select.
			if (stageIntro) {
				if (introDone) {
					if (nextRect.contains(x, y)) {
						stageIntro = false;
						introDone = false;
						if (stars > 0 && currentLevel < 44) {
							currentLevel++;
						}
						selectedLevel = currentLevel;
						levelJustStarted = true;
					} else if (backRect.contains(x, y)) {
						gotoState(5);
					}
				}
				break;
			}

			if (paused) {
				break;
			}

			// Any tap ends the tutorial. tutorialStage moves past this difficulty so the tutorial
			// does not come back; the value is saved with progress.
			if (tutorialActive) {
				tutorialActive = false;
				tutorialStage++;
				endTutorial();
				aiming = false;
				break;
			}

			// A tap skips the intro camera pan.
			if (cameraPanning) {
				cameraPanning = false;
				resetCamera();
				break;
			}

			// In free camera, only the return button acts: it recentres on the ball and leaves the
			// mode.
			if (draggingCamera) {
				if (pauseRect.contains(x, y)) {
					cameraRect.x = 0 - ballBody.getPosition().getX()
							+ (screenRect.width >> 1);
					cameraRect.y = 0 - ballBody.getPosition().getY()
							+ (screenRect.height >> 1);
					clampCamera();
					draggingCamera = false;
				}
				break;
			}

			// The pause button opens the menu only while no shot is being charged.
			if (power == 0 && pauseRect.contains(x, y)) {
				if (!menuOpen) {
					gotoState(19);
				}
				break;
			}

			// The aim slot starts free camera from the ball's current screen position.
			if (aimRect.contains(x, y) && !aiming && !ballMoving) {
				int w = ball.getWidth();
				int h = ball.getHeight();
				int bx = ballBody.getPosition().getX() - (w >> 1) - scrollX;
				int by = ballBody.getPosition().getY() - (h >> 1) - scrollY;
				cameraFollowRect = new Rect(bx, by, w, h);
				draggingCamera = true;
				break;
			}

			// Hard mode with no direction chosen: a tap on one of the four arrow zones starts the
			// swing; taps elsewhere do nothing.
			if (shootEnabled && difficulty == 2 && !settling) {
				for (int i = 0; i < aimArrowRects.length; i++) {
					if (aimArrowRects[i].contains(x, y)) {
						selectedPanel = i;
						gotoState(17);
						break;
					}
				}
				break;
			}

			// Hard mode after choosing a direction: the first tap freezes the swing (power then
			// pulses in updateAim) and the second tap shoots.
			if (aimLocked && difficulty == 2) {
				aimLocked = false;
			} else if (!aimLocked && difficulty == 2) {
				aiming = true;
				gotoState(4);
			} else if (aiming) {
				gotoState(4);
			}
			break;

		case 5:
			if (backRect.contains(x, y)) {
				gotoState(12);
			}
			break;

		case 6:
			if (backRect.contains(x, y)) {
				gotoState(12);
				break;
			}

			if (scrollArea.contains(x, y)) {
				touchDragging = false;
			}
			break;

		case 7:
			if (victoryShown || lostBlue || lostRed) {
				break;
			}

			if (backRect.contains(x, y)) {
				gotoState(8);
				break;
			}
			// Easy is always open. Medium needs 15 easy stars and hard needs 20 medium stars;
			// otherwise a lock message appears for 2500 ms. tierA and tierB choose the bubble and
			// coin frames for the difficulty.
			if (selectRects[0].contains(x, y)) {
				tierA = 2;
				tierB = 1;
				difficulty = 0;
				screenTitle = Renderer.texts[0].get(12);
				gotoState(5);
				break;
			}
			if (selectRects[1].contains(x, y)) {
				if (starsEasy >= 15) {
					tierA = 3;
					tierB = 2;
					difficulty = 1;
					screenTitle = Renderer.texts[0].get(30);
					gotoState(5);
				} else {
					timer = 0;
					lostBlue = true;
					layoutEndingText();
				}
				break;
			}
			if (selectRects[2].contains(x, y)) {
				if (starsMedium >= 20) {
					tierA = 0;
					tierB = 0;
					difficulty = 2;
					screenTitle = Renderer.texts[0].get(16);
					gotoState(5);
				} else {
					timer = 0;
					lostRed = true;
					layoutEndingText();
				}
			}
			break;
		}
	}

	/**
	 * Leaving the screen releases renderer resources, stops music and saves.
	 */
	public final void hide() {
		Renderer.release();
		GameCanvas.music.stop();
		saveProgress();
	}

	/**
	 * Loads saved data and shares the loaded Vectors with GameData by reference, so later edits
	 * here are what saveProgress writes back.
	 */
	public final void show() {
		GameData.loadGame();

		starsEasyList = GameData.easyStars;
		starsMediumList = GameData.mediumStars;
		starsHardList = GameData.hardStars;
		strokes = GameData.shotCount;
		bestEasy = GameData.easyBest;
		bestMedium = GameData.mediumBest;
		bestHard = GameData.hardBest;
		unlockStage = GameData.unlockStage;
		tutorialStage = GameData.tutorialStage;

		// An empty easy list means no save yet: 45 levels get 0 stars and a best of -1.
		if (starsEasyList.isEmpty()) { // first run: create all 45 levels
			for (int i = 0; i < 45; i++) {
				starsEasyList.addElement(new Integer(0));
				starsMediumList.addElement(new Integer(0));
				starsHardList.addElement(new Integer(0));
				bestEasy.addElement(new Integer(-1));
				bestMedium.addElement(new Integer(-1));
				bestHard.addElement(new Integer(-1));
			}
		}

		sumStars();

		background = Assets.background;
		buttonBackground = Assets.buttonBackground;
		headerBackground = Assets.headerBackground;
		titleImage = Assets.titleImage;
		logoImage = Assets.logoImage;
		slotBackground = Assets.slotBackground;
		emblemImage = Assets.emblemImage;
		lockImage = Assets.lockImage;
		hudIcon = Assets.hudIcon;
		tileImage = Assets.tileImage;
		aimImage = Assets.aimImage;

		ball = Assets.ball;
		buttonIcon = Assets.buttonIcon;
		playSprite = Assets.playSprite;
		optionsSprite = Assets.optionsSprite;
		badgeSprite = Assets.badgeSprite;
		tileSprite = Assets.tileSprite;
		navSprite = Assets.navSprite;
		arrowSprite = Assets.arrowSprite;
		tabSprite = Assets.tabSprite;
		slotSprite = Assets.slotSprite;
		medalSprite = Assets.medalSprite;
		bubbleSprite = Assets.bubbleSprite;
		pointerSprite = Assets.pointerSprite;
		coinSprite = Assets.coinSprite;
		particleSprite = Assets.particleSprite;

		font = Assets.font;
		smallFont = Assets.smallFont;

		// Layout pass. The order matters, because later rectangles are measured from earlier ones:
		// header before menu buttons, mapBounds before the scroll area, option rows before
		// difficulty rows, slots before the stats and emblem.
		int w = buttonBackground.getWidth();
		int h = buttonBackground.getHeight();
		int x = screenRect.right() - buttonBackground.getWidth()
				- (buttonBackground.getWidth() >> 2);
		int y = screenRect.bottom() - buttonBackground.getHeight()
				- (buttonBackground.getWidth() >> 2);
		// Pause button sits in the bottom-right corner, inset by a quarter button width; the aim
		// button mirrors it on the left.
		pauseRect = new Rect(x, y, w, h);

		x = buttonBackground.getWidth() >> 2;
		aimRect = new Rect(x, y, w, h);

		w = headerBackground.getWidth();
		h = headerBackground.getHeight();
		x = screenRect.centerX() - (w >> 1);
		headerRect = new Rect(x, h >> 2, w, h);

		w = buttonBackground.getWidth();
		h = buttonBackground.getHeight();
		x = w >> 2;
		y = screenRect.bottom() - h - (h >> 2);
		nextRect = new Rect(x, y, w, h);

		x = screenRect.right() - x - w;
		backRect = new Rect(x, y, w, h);

		// Main menu buttons split the free height between header and bottom buttons into three
		// equal gaps. With 300 free pixels and two 80-pixel buttons, each gap is 46.
		y = (nextRect.y - headerRect.bottom()
				- playSprite.getHeight() - optionsSprite.getHeight()) / 3
				+ headerRect.bottom();
		w = playSprite.getWidth();
		h = playSprite.getHeight();
		x = screenRect.centerX();
		mainMenuRects[0] = new Rect(x - (w >> 1), y, w, h);

		y = y + (h + (y - headerRect.bottom()));

		mainMenuRects[1] = new Rect(x - (optionsSprite.getWidth() >> 1), y,
				optionsSprite.getWidth(), optionsSprite.getHeight());

		// Help panel size is rounded down to whole tiles, so tileRect fills it exactly.
		int mx = (screenRect.width - (backRect.width >> 1)) / tileSprite.getWidth();
		int my = (screenRect.height - backRect.height) / tileSprite.getHeight();

		w = mx * tileSprite.getWidth();
		h = my * tileSprite.getHeight();
		x = screenRect.centerX() - (w >> 1);
		y = screenRect.centerY() - (h >> 1);
		mapBounds = new Rect(x, y, w, h);

		// layoutInfo must come before layoutTables, which reuses the width of menuItemRects[2].
		// layoutTables must come before summaryRect and layoutSlots, which read selectRects and
		// slotsHeaderRect.
		layoutScrollArea();
		layoutInfo();
		layoutTables();

		w = 8 * tileSprite.getWidth();
		h = ((selectRects[2].bottom() - selectRects[0].y) / tileSprite
				.getHeight() + 1)
				* tileSprite.getHeight();
		x = screenRect.centerX() - (w >> 1);
		y = selectRects[0].y - (tabSprite.getWidth() >> 1);
		summaryRect = new Rect(x, y, w, h);

		// layoutPanels needs scrollArea and mapBounds, and its titleText height is used for the
		// about screen just below.
		layoutPanels();

		int textHeight = logoImage.getHeight()
				+ titleText.getHeight() + font.getHeight();

		w = logoImage.getWidth();
		h = logoImage.getHeight();
		x = screenRect.centerX() - (w >> 1);
		y = mapBounds.centerY() - (textHeight >> 1) - (mapBounds.height >> 3);
		// On these screen sizes the logo moves up one line to fit.
		if (screenRect.height == 348 || screenRect.height <= 287 || screenRect.width == 640) {
			y -= font.getHeight();
		}
		logoRect = new Rect(x, y, w, h);

		h = titleText.getHeight();
		w = mapBounds.width - buttonBackground.getWidth();
		x = screenRect.centerX() - (w >> 1);
		y = logoRect.bottom() + font.getHeight();
		subtitleRect = new Rect(x, y, w, h);

		layoutSlots();

		// Stats box spans the room between the two page arrows in whole tiles, four font heights
		// tall.
		int mx2 = (levelSlots[16].x - levelSlots[15].right()
				- arrowSprite.getWidth()) / tileSprite.getWidth();
		int my2 = (font.getHeight() << 2) / tileSprite.getHeight();
		w = mx2 * tileSprite.getWidth();
		h = my2 * tileSprite.getHeight();

		x = screenRect.centerX() - (w >> 1);
		y = levelSlots[15].centerY() - tileSprite.getHeight();
		statsRect = new Rect(x, y, w, h);

		w = emblemImage.getWidth();
		h = emblemImage.getHeight();
		x = screenRect.centerX() - (w >> 1);
		y = statsRect.y - h - arrowSprite.getHeight();
		emblemRect = new Rect(x, y, w, h);

		mx2 = (screenRect.width - (screenRect.width >> 2)) / tileSprite.getWidth();
		my2 = (screenRect.height >> 1) / tileSprite.getHeight();
		w = mx2 * tileSprite.getWidth();
		h = my2 * tileSprite.getHeight();
		x = screenRect.centerX() - (w >> 1);
		y = screenRect.centerY() - (h >> 1);
		gridRect = new Rect(x, y, w, h);

		// Three star bubbles for the reveal, left, middle and right; the middle one is raised by
		// three quarters of its height.
		dialogRects[0] = new Rect(screenRect.centerX() - (bubbleSprite.getWidth() >> 1) - bubbleSprite.getWidth(),
				screenRect.centerY() - (bubbleSprite.getHeight() >> 1),
				bubbleSprite.getWidth(), bubbleSprite.getHeight());
		dialogRects[1] = new Rect(screenRect.centerX() - (bubbleSprite.getWidth() >> 1),
				screenRect.centerY() - bubbleSprite.getHeight() + (bubbleSprite.getHeight() >> 2),
				bubbleSprite.getWidth(), bubbleSprite.getHeight());
		dialogRects[2] = new Rect(screenRect.centerX() + (bubbleSprite.getWidth() >> 1),
				screenRect.centerY() - (bubbleSprite.getHeight() >> 1),
				bubbleSprite.getWidth(), bubbleSprite.getHeight());

		// Waiting panel: half the screen width in whole tiles, three tiles tall.
		mx2 = (screenRect.width >> 1) / tileSprite.getWidth()
				* tileSprite.getWidth();
		my2 = tileSprite.getHeight() * 3;
		x = screenRect.centerX() - (mx2 >> 1);
		y = screenRect.centerY() - (my2 >> 1);
		loseRect = new Rect(x, y, mx2, my2);

		layoutPauseMenu();
		layoutHelpText();
		layoutResultText();

		// A new physics world is created on every show, with delay 40.
		physicsWorld = new ContactPool();
		physicsWorld.init();
		physicsWorld.setDelay(40);

		// Track 0 plays in game; other screens use the configured track.
		GameCanvas.music.stop();

		if (GameConfig.soundEnabled) {
			if (state == 4) {
				GameCanvas.music.play(0, -1);
			} else {
				GameCanvas.music.play(GameConfig.currentTrack, -1);
			}
		}
	}

	/**
	 * Mutes and stops music, saves, and in game opens the pause menu so play does not continue
	 * unseen.
	 */
	public final void pause() {
		GameCanvas.music.stop();
		GameCanvas.music.setVolume(0, 0);

		saveProgress();

		if (state == 4) {
			gotoState(19);
		}
	}

	public final void resume() {
		// Restores volume 70 only if pause muted it. In game, the pause menu is reopened unless a
		// restart is pending.
		if (GameCanvas.music.getVolume() == 0) {
			GameCanvas.music.stop();
			GameCanvas.music.setVolume(0, 70);
		}

		GameCanvas.music.stop();
		if (GameConfig.soundEnabled) {
			if (state == 4) {
				GameCanvas.music.play(0, -1);
			} else {
				GameCanvas.music.play(GameConfig.currentTrack, -1);
			}
		}

		if (state == 4) {
			if (restartRequested) {
				System.out.println("JE TO RESTART");
			} else {
				gotoState(19);
			}
		}
	}

	/**
	 * Copies references to the working lists and counters into GameData before saving.
	 */
	private void saveProgress() {
		GameData.easyStars = starsEasyList;
		GameData.mediumStars = starsMediumList;
		GameData.hardStars = starsHardList;
		GameData.easyBest = bestEasy;
		GameData.mediumBest = bestMedium;
		GameData.hardBest = bestHard;
		GameData.shotCount = strokes;
		GameData.unlockStage = unlockStage;
		GameData.tutorialStage = tutorialStage;

		GameData.saveGame();
	}

	private void drawBackground(Graphics g) {
		Renderer.draw(g, background, screenRect);
	}

	// Performs a menu or game action
	private void gotoState(int action) {
		// Action codes: 0 load level, 4 shoot, 5 level select, 6 sound, 7 quit, 8 main menu, 9
		// language, 14/15 page, 16 restore ball, 17 hard swing, 18/19/20 paused and menu flags, 21
		// restart, 23/24 lock shake, 25 bonus, 26 start aim, 27 next level. Actions 1, 3 and 10 to
		// 13 set states.
		switch (action) {
		case 0: // load the selected level
			// The level is loaded only when currentStars has at least selectedLevel entries.
			if (currentStars.size() >= selectedLevel) {
				stockHit = false;
				// bestCut records that the medal threshold was already passed before this level,
				// which makes canAdvance return false from then on.
				switch (difficulty) {
				case 0:
					if (starsEasy > 120) {
						bestCut = true;
					}
					break;
				case 1:
					if (starsMedium > 125) {
						bestCut = true;
					}
					break;
				case 2:
					if (starsHard > 130) {
						bestCut = true;
					}
					break;
				}
				currentLevel = selectedLevel;
				// Tear-down: every body of the old level leaves the world before the group Vectors
				// are cleared. Otherwise the world would keep colliding with invisible bodies.
				cameraXs.removeAllElements();
				cameraYs.removeAllElements();
				stageIntro = false;
				levelDone = false;
				showEndText = false;
				deathPending = false;
				settling = false;
				cameraIndex = 0;
				strokes = 0;
				stateTime = 0;
				introStep = 0;
				gridRows.removeAllElements();
				removeBodies(wallGroups);
				removeBodies(crateGroups);
				removeBodies(pinGroups);
				removeBodies(bladeGroups);
				removeBodies(hazardGroups);
				removeBodies(windGroups);
				removeBodies(guardGroups);
				removeBodies(sideGroups);
				removeBodies(upperGroups);
				removeBodies(leftGroups);
				removeBodies(rightGroups);
				removeBodies(slowGroups);
				removeBodies(boostGroups);

				if (goalGroup != null) {
					for (int k = 0; k < goalGroup.getBodies().size(); k++) {
						Body gb = (Body) goalGroup.getBodies().elementAt(k);
						physicsWorld.removeBody(gb);
					}
				}

				removeBall();

				if (goalBody != null) {
					physicsWorld.removeBody(goalBody);
					goalBody = null;
				}

				wallGroups.removeAllElements();
				crateGroups.removeAllElements();
				pinGroups.removeAllElements();
				bladeGroups.removeAllElements();
				hazardGroups.removeAllElements();
				windGroups.removeAllElements();
				guardGroups.removeAllElements();
				sideGroups.removeAllElements();
				upperGroups.removeAllElements();
				leftGroups.removeAllElements();
				rightGroups.removeAllElements();
				slowGroups.removeAllElements();
				boostGroups.removeAllElements();
				goalGroup = null;
				// TileLayer gets currentLevel / 15, the page of the level: 0 for levels 0..14, 1
				// for 15..29, 2 for 30..44.
				levelLoader = new TileLayer(currentLevel / 15);
				int levelIndex = currentLevel;
				levelLoader.clearMaps();

				try {
					// Reads /levelN_terrain.csv, _obstacles.csv, _decor.csv and _camera.csv, where
					// N is currentLevel + 1, in that order. The obstacle layer creates the ball
					// and cameraRect, and the camera layer appends pan waypoints, so the order
					// must stay.
					for (int a = 0; a < 4; a++) {
						String path = "/level" + (levelIndex + 1);
						if (a == 0) {
							path = path + "_terrain.csv";
						} else if (a == 1) {
							path = path + "_obstacles.csv";
						} else if (a == 2) {
							path = path + "_decor.csv";
						} else if (a == 3) {
							path = path + "_camera.csv";
						}

						InputStream is = getClass().getResourceAsStream(path);
						InputStreamReader isr = new InputStreamReader(is, "UTF-8");
						StringBuffer sb = new StringBuffer();
						char[] buf = new char[1024];
						int n;
						while ((n = isr.read(buf, 0, buf.length)) != -1) {
							sb.append(buf, 0, n);
						}
						isr.close();
						char[] csv = new char[sb.length()];
						sb.getChars(0, sb.length(), csv, 0);

						parseLevelCsv(csv, a);
					}
				} catch (IOException e) {
					// IOException is passed on unchecked through rethrow.
					throw rethrow(e);
				}

				// Walls are merged only after all layers are parsed. cameraIndex then becomes 1,
				// so the pan starts toward the second waypoint; resetCamera later uses the first.
				mergeRows();
				cameraIndex++;
				if (physicsWorld != null) {
					addBodies(wallGroups);
					addBodies(crateGroups);
					addBodies(pinGroups);
					addBodies(bladeGroups);
					addBodies(hazardGroups);
					addBodies(windGroups);
					addBodies(guardGroups);
					addBodies(sideGroups);
					addBodies(upperGroups);
					addBodies(leftGroups);
					addBodies(rightGroups);
					addBodies(slowGroups);
					addBodies(boostGroups);

					// Every level is expected to contain a goal tile, since goalGroup is used here
					// without a null check.
					for (int k = 0; k < goalGroup.getBodies().size(); k++) {
						Body b = (Body) goalGroup.getBodies().elementAt(k);
						physicsWorld.addBody(b);
					}
					if (goalBody != null) {
						physicsWorld.addBody(goalBody);
					}
				}

				state = 4;
				panForward = true;
				cameraPanning = true;
				// The tutorial runs on the first easy level while tutorialStage is 0, and on any
				// medium or hard level while tutorialStage equals that difficulty.
				if ((selectedLevel == 0 && difficulty == 0 && tutorialStage == 0)
						|| (difficulty == 1 && tutorialStage == 1)
						|| (difficulty == 2 && tutorialStage == 2)) {
					tutorialActive = true;
					// The tutorial box is three quarters of the screen width in whole tiles and is
					// centred on screen.
					int w = (screenRect.width - (screenRect.width >> 2))
							/ tileSprite.getWidth() * tileSprite.getWidth();
					int h = (screenRect.height - (screenRect.width >> 2))
							/ tileSprite.getHeight() * tileSprite.getHeight();
					int x = screenRect.centerX() - (w >> 1);
					int y = screenRect.centerY() - (h >> 1);
					launchRect = new Rect(x, y, w, h);
					setupTutorial();
				}
				spriteDirection = 0;

				if (!shootEnabled) {
					shootEnabled = true;
				}
				powerRising = true;
				paused = false;
				stageIntro = false;
				menuOpen = false;

				System.out.println("NACITANY LEVEL, RESTART SA ZRUSI");
				restartRequested = false;
			}
			break;
		case 1:
			state = 2;
			break;
		case 3:
			state = 3;
			layoutTitle(Renderer.texts[0].get(35));
			break;
		// Shooting is ignored while the ball is still moving. On hard it is also held until a
		// direction has been chosen (shootEnabled false) and the swing frozen (aimLocked false).
		case 4: // shoot
			if (!settling) {
				if ((!shootEnabled || difficulty != 2)
						&& (!aimLocked || difficulty != 2)) {
					// The shot needs more than 10 percent power: with maxPower 160, power 17 gives
					// 10 (not enough) and 18 gives 11. Impulse duration uses power / 8 on screens
					// at least 640 tall and power / 4 otherwise.
					if (aiming && power * 100 / maxPower > 10) {
						// remember the position to restore the ball after a hazard
						ballX = ballBody.getPosition().getX();
						ballY = ballBody.getPosition().getY();
						Impulse imp = new Impulse(velocityX, velocityY);
						if (screenRect.height >= 640) {
							long leng = RandomUtil.nextInt(2) * (power >> 3);
							imp.setDuration(leng);
						} else {
							long leng = RandomUtil.nextInt(2) * (power >> 2);
							imp.setDuration(leng);
						}
						// Tutorial shots move the demo ball and are not counted as strokes.
						if (tutorialActive) {
							if (aimBody != null) {
								aimBody.applyImpulse(imp);
							}
						} else if (ballBody != null) {
							ballBody.applyImpulse(imp);
							strokes++;
						}
						for (int i = 0; i < aimBubbles.length; i++) {
							aimBubbles[i] = null;
						}
						aiming = false;
						power = 0;
						// 500 ms of camera follow after the ball slows down.
						cooldown = 500;
						if (!shootEnabled) {
							shootEnabled = true;
						}
					} else if (power * 100 / maxPower < 10
							&& difficulty == 0) {
						for (int i = 0; i < aimBubbles.length; i++) {
							aimBubbles[i] = null;
						}
						aiming = false;
						power = 0;
					}
				}
			}
			break;
		case 5: // open level select
			// The current lists are pointed at the chosen difficulty's Vectors, so star updates
			// during play land directly in them.
			if (difficulty == 0) {
				currentStars = starsEasyList;
				currentBest = bestEasy;
			} else if (difficulty == 1) {
				currentStars = starsMediumList;
				currentBest = bestMedium;
			} else if (difficulty == 2) {
				currentStars = starsHardList;
				currentBest = bestHard;
			}

			introStep = 0;
			page = 0;
			stageIntro = false;
			introDone = false;
			timer = 0;
			selectedLevel = -1;
			state = 1;
			// Highlights the first level without stars and turns to its page.
			selectLevelSlot();
			slotCursor = selectedLevel % 15;
			break;
		case 6: // toggle sound
			// Flips the saved sound setting and restarts the matching music.
			GameConfig.setSoundEnabled(!GameConfig.soundEnabled);
			GameCanvas.music.stop();
			if (GameConfig.soundEnabled) {
				if (state == 4) {
					GameCanvas.music.play(0, -1);
				} else {
					GameCanvas.music.play(GameConfig.currentTrack, -1);
				}
			}
			break;
		case 7:
			AppLauncher.quit();
			break;
		case 8: // back to main menu
			// Closes every overlay. If leaving a level with sound on, music switches from track 0
			// back to the configured track.
			helpOpen = false;
			paused = false;
			gotoState(20);
			if (state == 4 && GameConfig.soundEnabled) {
				GameCanvas.music.stop();
				GameCanvas.music.play(GameConfig.currentTrack, -1);
			}
			state = 0;
			break;
		case 9: // language changed
			// Reloads strings for the new language and redoes every layout that measures text.
			Renderer.loadLanguage(languageCodes[languageIndex]);
			Renderer.setTextSet(0);
			layoutPanels();
			layoutTitle(Renderer.texts[0].get(35));
			layoutScrollArea();
			layoutInfo();
			layoutTables();
			layoutPauseMenu();
			layoutHelpText();
			layoutResultText();
			break;
		case 10:
			state = 6;
			break;
		case 11:
			state = 5;
			break;
		case 12:
			state = 2;
			break;
		case 13:
			state = 7;
			break;
		case 14: // next page
			// Moves one page forward, up to page 3, and keeps slotCursor in range.
			if (page < 3) {
				page++;
			}
			if (slotCursor == levelSlots.length - 1 && page == 3) {
				slotCursor--;
			}
			break;
		case 15: // previous page
			if (page > 0) {
				page--;
			}
			if (slotCursor == levelSlots.length - 2 && page == 0) {
				slotCursor -= 5;
			}
			break;
		case 16: // restore the ball after a hazard
			// Puts a new ball at ballX and ballY (the position saved at the last shot), centres
			// the camera on it and restores the sprite frame saved when the pad was touched.
			physicsWorld.removeBody(ballBody);
			createBall(ballX, ballY);
			cameraRect.x = 0 - ballX + (screenRect.width >> 1);
			cameraRect.y = 0 - ballY + (screenRect.height >> 1);
			spriteDirection = savedDirection;
			clampScroll();
			layoutAimArrows();
			break;
		case 17: // start the swinging aim in a chosen direction
			// Starts the hard-mode swing. power is fixed at half of maxPower while swinging, and
			// the angle range is the chosen direction ±45 degrees.
			shootEnabled = false;
			power = maxPower >> 1;
			aimLocked = true;
			if (selectedPanel == 0) {
				aimAngle = 270;
			} else if (selectedPanel == 1) {
				aimAngle = 0;
			} else if (selectedPanel == 2) {
				aimAngle = 90;
			} else if (selectedPanel == 3) {
				aimAngle = 180;
			}
			aimMinAngle = aimAngle - 45;
			aimMaxAngle = aimAngle + 45;
			break;
		case 18:
			paused = true;
			break;
		case 19:
			menuOpen = true;
			break;
		case 20:
			menuOpen = false;
			break;
		case 21: // restart
			// Closes the menu and reloads the current level.
			gotoState(20);
			gotoState(0);
			break;
		case 22:
			helpOpen = true;
			break;
		case 23:
			// Restarts timer so the lock shake lasts one second.
			timer = 0;
			gotoState(24);
			break;
		case 24:
			hintShown = true;
			break;
		case 25: // all levels finished
			// Opens level select on page 3 with the particle burst, which runs between 500 and
			// 2500 ms of timer.
			gotoState(5);
			page = 3;
			bonusRound = true;
			slotCursor = 15;
			timer = 0;
			if (paused) {
				paused = false;
			}
			break;
		case 26: // start aiming from the ball
			// Aim starts at the ball's screen position with the drag anchor on it, so power begins
			// near zero.
			aimStartX = ballBody.getPosition().getX() - scrollX;
			aimStartY = ballBody.getPosition().getY() - scrollY;
			velocityX = dragAnchorX = aimStartX;
			velocityY = dragAnchorY = aimStartY;
			aiming = true;
			break;
		case 27: // next level
			// Same next-or-replay logic as the release handler.
			stageIntro = false;
			introDone = false;
			if (stars > 0 && currentLevel < 44) {
				currentLevel++;
			}
			selectedLevel = currentLevel;
			levelJustStarted = true;
			break;
		}
	}

	/**
	 * Draws a nine-slice box. Sprite frames 0, 1, 2 are the top edge, 3, 4, 5 the middle rows and
	 * 6, 7, 8 the bottom edge. Width and height are cut down to whole tiles, so a 100×60 area of
	 * 20×20 tiles draws 5×3 tiles. A single row uses only top frames; zero rows draw nothing.
	 */
	private static void tileRect(Graphics g, Rect area, Sprite sprite) {
		int cols = area.width / sprite.getWidth();
		int rows = area.height / sprite.getHeight();
		int startX = area.x;
		int y = area.y;

		for (int row = 0; row < rows; row++) {
			int x = startX;

			if (row == 0) {
				Renderer.draw(g, sprite, x, y, 0);
			} else if (row == rows - 1) {
				Renderer.draw(g, sprite, x, y, 6);
			} else {
				Renderer.draw(g, sprite, x, y, 3);
			}

			// Edge columns are always drawn, so one column still produces two tiles, left and
			// right.
			x += sprite.getWidth();

			for (int col = 1; col < cols - 1; col++) {
				if (row == 0) {
					Renderer.draw(g, sprite, x, y, 1);
				} else if (row == rows - 1) {
					Renderer.draw(g, sprite, x, y, 7);
				} else {
					Renderer.draw(g, sprite, x, y, 4);
				}

				x += sprite.getWidth();
			}

			if (row == 0) {
				Renderer.draw(g, sprite, x, y, 2);
			} else if (row == rows - 1) {
				Renderer.draw(g, sprite, x, y, 8);
			} else {
				Renderer.draw(g, sprite, x, y, 5);
			}

			y += sprite.getHeight();
		}
	}

	private void layoutPanels() {
		// Help text is texts 43, 25 and 42 joined by blank lines and upper-cased. scrollContent is
		// as tall as the wrapped text, and pointerDragged slides it inside scrollArea.
		String header = Renderer.texts[0].get(43);
		String body = header + "\n\n" + Renderer.texts[0].get(25);
		String controls = body + "\n\n"
				+ Renderer.texts[0].get(42);
		controls = controls.toUpperCase();

		introText = new TextBox(smallFont);
		introText.setText(controls, mapBounds.width
				- (buttonBackground.getWidth() << 1));
		scrollContent = new Rect(scrollArea.x, scrollArea.y, scrollArea.width,
				introText.getHeight());

		titleText = new TextBox(smallFont);
		// About text is the MIDlet-Name and MIDlet-Version application properties.
		String appName = ((MIDlet) AppLauncher.midlet)
				.getAppProperty("MIDlet-Name");
		titleText
				.setText(appName.toUpperCase()
						+ "\n"
						+ ((MIDlet) AppLauncher.midlet)
						.getAppProperty("MIDlet-Version"),
						mapBounds.width - buttonBackground.getWidth());

		// Hint text starts empty; update fills it when announcing an unlock.
		hintText = new TextBox(smallFont);
	}

	private void drawMenuButtons(Graphics g) {
		Renderer.draw(
				g,
				buttonBackground,
				backRect);
		Renderer.draw(
				g,
				buttonBackground,
				nextRect);
		// After a level, the next icon is 2 when another level will follow (stars earned and not
		// the last level) and 7 when the same level will be replayed.
		if (stageIntro) {
			if (currentLevel < 44 && stars > 0) {
				Renderer.draw(
						g,
						buttonIcon,
						nextRect.centerX() - (buttonIcon.getWidth() >> 1),
						nextRect.centerY() - (buttonIcon.getHeight() >> 1),
						2);
			} else {
				Renderer.draw(
						g,
						buttonIcon,
						nextRect.centerX() - (buttonIcon.getWidth() >> 1),
						nextRect.centerY() - (buttonIcon.getHeight() >> 1),
						7);
			}

			Renderer.draw(
					g,
					buttonIcon,
					backRect.centerX() - (buttonIcon.getWidth() >> 1),
					backRect.centerY() - (buttonIcon.getHeight() >> 1),
					1);
		} else {
			Renderer.draw(
					g,
					buttonBackground,
					nextRect);
			Renderer.draw(
					g,
					buttonIcon,
					nextRect.centerX() - (buttonIcon.getWidth() >> 1),
					nextRect.centerY() - (buttonIcon.getHeight() >> 1),
					0);
			Renderer.draw(
					g,
					buttonIcon,
					backRect.centerX() - (buttonIcon.getWidth() >> 1),
					backRect.centerY() - (buttonIcon.getHeight() >> 1),
					1);
		}
	}

	/**
	 * Overlay 0 and 1 show a one-line text in statusRect; 2 shows the multi-line levelText box
	 * used by the quit confirmation. The parameter hides the state field.
	 */
	private void drawOverlay(Graphics g, int state) {
		switch (state) {
		case 0:
			tileRect(g, statusRect, tileSprite);
			smallFont.drawText(
					g,
					Renderer.texts[0].get(13).toCharArray(),
					statusRect.centerX(),
					statusRect.centerY(),
					3);
			break;
		case 1:
			tileRect(g, statusRect, tileSprite);
			smallFont.drawText(
					g,
					Renderer.texts[0].get(35).toCharArray(),
					statusRect.centerX(),
					statusRect.centerY(),
					3);
			break;
		case 2:
			tileRect(g, creditsBounds, tileSprite);
			levelText.draw(g, creditsRect, 17);
			break;
		}
	}

	private void drawTiles(Graphics g) {
		// Covers the whole screen with tileImage; the <= lets the last row and column run past the
		// edges.
		for (int y = 0; y <= screenRect.height; y += tileImage.getHeight()) {
			for (int x = 0; x <= screenRect.width; x += tileImage.getWidth()) {
				Renderer.draw(g, tileImage, x, y);
			}
		}
	}

	/**
	 * Random shake offset. With 32-pixel tiles each axis draws from -3..3, a 0 becomes ±1 so the
	 * shake is never still, and other values are divided by stability; 3 / 2 gives 1.
	 */
	private void shakeCamera(int stability) {
		int rand = randomSigned(tileSprite.getWidth() >> 3);
		int coin = randomSigned(50) % 2 == 0 ? -1 : 1;
		shakeX = rand == 0 ? coin : rand / stability;

		rand = randomSigned(tileSprite.getHeight() >> 3);
		coin = randomSigned(50) % 2 == 0 ? -1 : 1;
		shakeY = rand == 0 ? coin : rand / stability;
	}

	private void layoutScrollArea() {
		// Scroll window is the help panel less three arrow heights in height and one icon in
		// width. The arrow rectangles swap sprite width and height because the arrows are drawn
		// turned.
		int w = mapBounds.width - buttonIcon.getWidth();
		int h = mapBounds.height - (arrowSprite.getHeight() << 1) - arrowSprite.getHeight();
		int x = screenRect.centerX() - (w >> 1);
		int y = screenRect.centerY() - (h >> 1);
		scrollArea = new Rect(x, y, w, h);

		int arrowW = arrowSprite.getHeight();
		int arrowH = arrowSprite.getWidth();
		x = screenRect.centerX() - (arrowW >> 1);
		y = scrollArea.y - arrowH;
		topArrowRect = new Rect(x, y, arrowW, arrowH);
		y = scrollArea.bottom();
		bottomArrowRect = new Rect(x, y, arrowW, arrowH);
	}

	/**
	 * Removes every body of every group in the Vector from the world. The Vector itself is left
	 * unchanged.
	 */
	private void removeBodies(Vector bodyGroups) {
		for (int i = 0; i < bodyGroups.size(); i++) {
			LayoutBuilder group = (LayoutBuilder) bodyGroups.elementAt(i);
			for (int j = 0; j < group.getBodies().size(); j++) {
				Body body = (Body) group.getBodies().elementAt(j);
				physicsWorld.removeBody(body);
			}
		}
	}

	private void addBodies(Vector bodyGroups) {
		for (int i = 0; i < bodyGroups.size(); i++) {
			LayoutBuilder group = (LayoutBuilder) bodyGroups.elementAt(i);
			for (int j = 0; j < group.getBodies().size(); j++) {
				Body body = (Body) group.getBodies().elementAt(j);
				physicsWorld.addBody(body);
			}
		}
	}

	// Layer 0 terrain, 1 obstacles, 2 decor, 3 camera path points
	private void parseLevelCsv(char[] data, int layer) {
		// Tokenises CSV text. Carriage returns, tabs and spaces are skipped, and a comma or
		// newline closes a number. Columns are counted on the first line only. Example:
		// "1,2\n3,4\n" yields 2 rows, 2 columns and values 1, 2, 3, 4. A final value without a
		// trailing newline is not stored, and an empty field makes Integer.valueOf throw
		// NumberFormatException.
		int rows = 0;
		int cols = 0;
		String token = "";
		Vector values = new Vector();
		for (int i = 0; i < data.length; i++) {
			char ch = data[i];
			if (ch != '\r' && ch != '\t' && ch != ' ') {
				if (ch == '\n') {
					if (rows == 0) {
						cols++;
					}
					rows++;
					values.addElement(Integer.valueOf(token));
					token = "";
				} else if (ch == ',') {
					if (rows == 0) {
						cols++;
					}
					values.addElement(Integer.valueOf(token));
					token = "";
				} else {
					token = token + ch;
				}
			}
		}

		// Up to 20 waypoints are reset before each layer is read.
		for (int i = 0; i < 20; i++) {
			xOffsets.put(i + "", "0");
			yOffsets.put(i + "", "0");
		}

		short[][] map = new short[rows][cols];
		int index = 0;
		int cameraPoints = 0;
		for (int row = 0; row < rows; row++) {
			Vector rowCells = new Vector();
			for (int col = 0; col < cols; col++) {
				// (col + 1) * tile width is the cell's right edge; subtracting half a tile gives
				// the cell centre used for waypoints and the ball start.
				int cellX = (col + 1) * Assets.mapTile.getWidth();
				int cellY = (row + 1) * Assets.mapTile.getHeight();
				map[row][col] = (short) ((Integer) values.elementAt(index)).intValue();
				rowCells.addElement(new Short(map[row][col]));
				if (layer == 3) {
					// Camera tile value n > 0 marks waypoint n - 1 at the cell centre.
					if (map[row][col] > 0) {
						int px = cellX - (Assets.mapTile.getWidth() >> 1);
						int py = cellY - (Assets.mapTile.getHeight() >> 1);
						xOffsets.put((map[row][col] - 1) + "", px + "");
						yOffsets.put((map[row][col] - 1) + "", py + "");
						cameraPoints++;
					}
				} else {
					LayoutBuilder group;
					// Only the obstacle and decor layers make bodies. A LayoutBuilder whose body
					// list is null is a tile with nothing to collide with.
					if ((layer == 1 || layer == 2)
							&& (group = new LayoutBuilder(cellX, cellY, map[row][col], layer)).getBodies() != null) {
						if (group.getType() == 0) {
							wallGroups.addElement(group);
						} else if (group.getType() == 1) {
							// A crate tile that builds two bodies is split into two single-body
							// groups, so mergeRows can read body 0 of every crate group.
							if (group.getBodies().size() > 1) {
								LayoutBuilder first = new LayoutBuilder(cellX, cellY, map[row][col], layer);
								first.getBodies().removeElementAt(0);
								crateGroups.addElement(first);
								LayoutBuilder second = new LayoutBuilder(cellX, cellY, map[row][col], layer);
								second.getBodies().removeElementAt(1);
								crateGroups.addElement(second);
							} else {
								crateGroups.addElement(group);
							}
						} else if (group.getType() == 2) {
							pinGroups.addElement(group);
						} else if (group.getType() == 3) {
							bladeGroups.addElement(group);
						} else if (group.getType() == 4) {
							// The goal body is a circle of a quarter tile radius and starts
							// disabled.
							goalGroup = group;
							hitRadius = Assets.mapTile.getWidth() >> 2;
							goalBody = group.createBody(cellX, cellY, hitRadius);
							goalBody.setEnabled(false);
						} else if (group.getType() == 5) {
							hazardGroups.addElement(group);
						} else if (group.getType() == 7) {
							windGroups.addElement(group);
						} else if (group.getType() == 8) {
							// Tiles 33 and 34 of the obstacle layer each hold two opposite
							// barriers. Each half gets its own group and direction so
							// applyCollisionForces pushes it the right way.
							if (layer == 1 && map[row][col] == 33) {
								LayoutBuilder first = new LayoutBuilder(cellX, cellY, map[row][col], layer);
								first.getBodies().removeElementAt(0);
								first.setDirection(2);
								leftGroups.addElement(first);
								LayoutBuilder second = new LayoutBuilder(cellX, cellY, map[row][col], layer);
								second.getBodies().removeElementAt(1);
								second.setDirection(3);
								rightGroups.addElement(second);
							} else if (layer == 1 && map[row][col] == 34) {
								LayoutBuilder first = new LayoutBuilder(cellX, cellY, map[row][col], layer);
								first.getBodies().removeElementAt(0);
								first.setDirection(1);
								upperGroups.addElement(first);
								LayoutBuilder second = new LayoutBuilder(cellX, cellY, map[row][col], layer);
								second.getBodies().removeElementAt(1);
								second.setDirection(0);
								sideGroups.addElement(second);
							} else {
								guardGroups.addElement(group);
							}
						} else if (group.getType() == 6) {
							// Tile 10 of the obstacle layer is a boost pad; other type-6 tiles are
							// slow pads.
							if (layer == 1 && map[row][col] == 10) {
								boostGroups.addElement(group);
							} else {
								slowGroups.addElement(group);
							}
						}
					}

					// tiles 2..5 of the obstacle layer mark the ball start
					if (layer == 1 && map[row][col] >= 2 && map[row][col] <= 5) {
						int px = cellX - (Assets.mapTile.getWidth() >> 1);
						int py = cellY - (Assets.mapTile.getHeight() >> 1);
						createBall(px, py);
						// Map size in pixels is the column and row count times the tile size. The
						// camera is centred on the ball start and clamped to the map.
						int mapW = cols * Assets.mapTile.getWidth();
						int mapH = rows * Assets.mapTile.getHeight();
						cameraRect = new Rect(0 - px + (screenRect.width >> 1),
								0 - py + (screenRect.height >> 1), mapW, mapH);
						clampCamera();
						clampScroll();
					}
				}
				index++;
			}
			// Only obstacle rows feed the minimap.
			if (layer == 1) {
				gridRows.addElement(rowCells);
			}
		}

		// Waypoints are read in number order 0..cameraPoints-1, so the camera tiles are expected
		// to be numbered 1..count without gaps.
		for (int i = 0; i < cameraPoints; i++) {
			cameraXs.addElement(new Integer(Integer.parseInt((String) xOffsets.get(i + ""))));
			cameraYs.addElement(new Integer(Integer.parseInt((String) yOffsets.get(i + ""))));
		}
		// Maps are added in layer order 0 to 3, one per call.
		levelLoader.addMap(map);
	}

	private void createBall(int ballX, int ballY) {
		// These fields double as the restore point used by action 16.
		this.ballX = ballX;
		this.ballY = ballY;
		BodyShape shape = BodyShape.circle(ball.getWidth() >> 1);
		shape.setDensity(50);
		shape.setRestitution(60);
		shape.setFriction(50);
		// Marker for the intro pan, three pixels square and centred on the ball.
		ballCell = new Rect(ballX - 1, ballY - 1, 3, 3);
		ballBody = new Body(ballX, ballY, shape, true);
		ballBody.setMovable(true);
		ballBody.activate();
		physicsWorld.addBody(ballBody);
		int w = ball.getWidth() << 2;
		int h = ball.getHeight() << 2;
		// Aim zone is four ball sizes square and centred on the ball.
		aimRegion = new Rect(ballX - (w >> 1), ballY - (h >> 1), w, h);
		maxPower = (ball.getWidth() << 2) + ball.getWidth() << 1;
	}

	/**
	 * Draws the aim and the ball. In free camera only the ball marker is drawn. In the tutorial
	 * the demo ball and frame 0 are used. In hard mode the aim image stands in for the dots while
	 * a direction is being chosen.
	 */
	private void drawAim(Graphics g) {
		Body body = ballBody;
		int frame = spriteDirection;
		if (draggingCamera) {
			Renderer.draw(g, ball, cameraFollowRect.x, cameraFollowRect.y, frame);
			return;
		}
		if (tutorialActive) {
			body = aimBody;
			frame = 0;
		}
		if (shootEnabled && difficulty == 2 && !settling && !hitCooldown && !slowMotion) {
			if (!tutorialActive) {
				Renderer.draw(g, aimImage, aimRegion);
				return;
			}
			if (aimPhase == 0 || difficulty == 2 && aimPhase == 1) {
				Renderer.draw(g, aimImage,
						aimBody.getPosition().getX() - (aimImage.getWidth() >> 1) - scrollX,
						aimBody.getPosition().getY() - (aimImage.getHeight() >> 1) - scrollY);
			}
			return;
		}

		// The first four dots are circles: black in the tutorial (screen coordinates) and white in
		// play (map coordinates shifted by the scroll). The fifth dot carries the power
		// percentage, capped at 100.
		if (!settling) {
			for (int i = 0; i < aimBubbles.length - 1
					&& (!tutorialActive || aimPhase <= 4 || difficulty != 2); i++) {
				if (aimBubbles[i] != null) {
					if (tutorialActive) {
						g.setColor(0, 0, 0);
						g.drawArc(aimBubbles[i].x, aimBubbles[i].y, aimBubbles[i].width, aimBubbles[i].height, 0, 360);
					} else {
						g.setColor(255, 255, 255);
						g.drawArc(aimBubbles[i].x - scrollX, aimBubbles[i].y - scrollY,
								aimBubbles[i].width, aimBubbles[i].height, 0, 360);
					}
				}
			}
			if (power > 0) {
				Rect tip = aimBubbles[aimBubbles.length - 1];
				if (tip == null) {
					return;
				}
				if (tutorialActive) {
					if (power < maxPower) {
						smallFont.drawText(g, (power * 100 / maxPower + " %").toCharArray(),
								tip.centerX(), tip.centerY(), 3);
					} else {
						smallFont.drawText(g, "100 %".toCharArray(), tip.centerX(), tip.centerY(), 3);
					}
				} else if (power < maxPower) {
					font.drawText(g, (power * 100 / maxPower + " %").toCharArray(),
							tip.centerX() - scrollX, tip.centerY() - scrollY, 6);
				} else {
					font.drawText(g, "100 %".toCharArray(), tip.centerX() - scrollX,
							tip.centerY() - scrollY, 6);
				}
			}
		}
		// In the tutorial the demo ball is drawn by paint instead.
		if (!tutorialActive) {
			Renderer.draw(g, ball, body.getPosition().getX() - (ball.getWidth() >> 1) - scrollX,
					body.getPosition().getY() - (ball.getHeight() >> 1) - scrollY, frame);
		}
	}

	private void clampScroll() {
		// Scroll is how far the map's corner lies left of or above the screen origin; it is 0 when
		// the map has not moved past the corner.
		scrollX = cameraRect.x < 0 ? Math.abs(cameraRect.x) : 0;
		scrollY = cameraRect.y < 0 ? Math.abs(cameraRect.y) : 0;
	}

	private void drawTitleBackground(Graphics g) {
		Renderer.draw(g, headerBackground, headerRect);
	}

	private void layoutTitle(String text) {
		// Status box is the text width in whole tiles plus three tiles, three tiles tall, centred.
		int w = (font.measure(text.toCharArray(), 0, text.length())
				/ tileSprite.getWidth() + 3) * tileSprite.getWidth();
		int h = tileSprite.getHeight() * 3;
		int x = screenRect.centerX() - (w >> 1);
		int y = screenRect.centerY() - (h >> 1);
		statusRect = new Rect(x, y, w, h);
	}

	private void layoutInfo() {
		// Options layout: the flag is centred with arrows half an arrow away on each side, and two
		// equal text buttons sized to text 23 plus two tiles follow below it.
		int y = screenRect.centerY() - ((navSprite.getHeight()
				+ (navSprite.getHeight() >> 1) + (tabSprite.getHeight() << 1)) >> 1);
		int w = navSprite.getWidth();
		int h = navSprite.getHeight();
		int x = screenRect.centerX() - (w >> 1);
		menuRect = new Rect(x, y, w, h);

		w = arrowSprite.getWidth();
		h = arrowSprite.getHeight();
		x = menuRect.x - w - (w >> 1);
		y = menuRect.centerY() - (h >> 1);
		menuItemRects[0] = new Rect(x, y, w, h);
		x = menuRect.right() + (w >> 1);
		menuItemRects[1] = new Rect(x, y, w, h);

		String text = Renderer.texts[0].get(23);
		int mx = (font.measure(text.toCharArray(), 0, text.length()) / tabSprite
				.getWidth()) + 2;
		w = mx * tabSprite.getWidth();
		h = tabSprite.getHeight();
		x = screenRect.centerX() - (w >> 1);
		y = menuRect.bottom() + (menuRect.height >> 2);
		menuItemRects[2] = new Rect(x, y, w, h);
		y += h + (menuRect.height >> 2);
		menuItemRects[3] = new Rect(x, y, w, h);
	}

	private void layoutTables() {
		int h = tabSprite.getHeight();
		// Three difficulty rows, 1.5 row heights apart, centred in the space below the header. -
		// binds tighter than >>, so the free height is halved before the header bottom is added.
		int y = ((screenRect.height - headerRect.bottom() >> 1) + headerRect.bottom()) - ((h * 3 + h) >> 1);
		int w = (menuItemRects[2].width / tabSprite.getWidth())
				* tabSprite.getWidth();
		int x = screenRect.centerX() - (w >> 1);
		selectRects[0] = new Rect(x, y, w, h);
		y += h + (h >> 1);
		selectRects[1] = new Rect(x, y, w, h);
		selectRects[2] = new Rect(x, y + (h + (h >> 1)), w, h);
		// The page header rectangle sits a quarter row below the top, as wide as the difficulty
		// rows.
		slotsHeaderRect = new Rect(x, h >> 2, w, h);
	}

	private void layoutSlots() {
		// Three rows of five slot buttons. spacing = (screen width - 5 slots) / 5 with half a gap
		// at each side; a 240-pixel screen and 40-pixel slots give x = 4, 52, 100, 148, 196.
		int w = slotSprite.getWidth();
		int h = slotSprite.getHeight();
		int h2 = (font.getHeight() << 2)
				/ tileSprite.getHeight()
				* tileSprite.getHeight();
		if (screenRect.height < 240) {
			h2 -= font.getHeight() << 1;
		}
		// Total block height: three slot rows, each with room for coins below, plus the info panel
		// height and one line. It is used to centre the block vertically.
		int mx = (h + (coinSprite.getHeight() >> 1) + coinSprite.getHeight()) * 3
				+ h2
				+ font.getHeight();

		int y = (screenRect.height - slotsHeaderRect.bottom() >> 1) - (mx >> 1)
				+ (slotSprite.getHeight() >> 1);
		int spacing = (screenRect.width - 5 * slotSprite.getWidth()) / 5;
		int x = spacing >> 1;

		int idx = 0;
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 5; col++) {
				levelSlots[idx] = new Rect(x, y, w, h);
				idx++;
				x += spacing + w;
			}

			y += h + (coinSprite.getHeight() >> 1) + coinSprite.getHeight();
			x = spacing >> 1;
		}

		// Page arrows go one line below the last row, half an arrow from each screen edge.
		w = arrowSprite.getWidth();
		h = arrowSprite.getHeight();
		x = w >> 1;
		y += font.getHeight();
		levelSlots[15] = new Rect(x, y, w, h);
		x = screenRect.width - (w >> 1) - w;
		levelSlots[16] = new Rect(x, y, w, h);
	}

	private void drawLevelSelect(Graphics g) {
		for (int i = 0; i < selectRects.length; i++) {
			tileRect(g, selectRects[i], tabSprite);
		}

		font.drawText(
				g,
				Renderer.texts[0].get(12).toCharArray(),
				selectRects[0].centerX(),
				selectRects[0].centerY(),
				3);
		// Medium stays locked in appearance during its own unlock announcement, so the shaking
		// lock is what the player sees.
		if (starsEasy >= 15 && (!victoryShown || unlockStage != 1)) {
			font.drawText(
					g,
					Renderer.texts[0].get(30).toCharArray(),
					selectRects[1].centerX(),
					selectRects[1].centerY(),
					3);
		} else {
			Renderer.draw(
					g,
					lockImage,
					new Rect(
							selectRects[1].x + shakeX
							+ (lockImage.getWidth() >> 1),
							selectRects[1].centerY()
							- (lockImage.getHeight() >> 1) + shakeY,
							lockImage.getWidth(), lockImage.getHeight()));

			font.drawText(g, (starsEasy + " / " + 15).toCharArray(),
					selectRects[1].centerX(), selectRects[1].centerY(), 3);

			Renderer.draw(
					g,
					coinSprite,
					new Rect(
							selectRects[1].right()
							- (lockImage.getWidth() >> 1)
							- lockImage.getWidth(),
							selectRects[1].centerY()
							- (coinSprite.getHeight() >> 1),
							coinSprite.getWidth(), coinSprite.getHeight()), 1);
		}

		if (starsMedium >= 20 && (!victoryShown || unlockStage != 2)) {
			font.drawText(g, Renderer.texts[0].get(16).toCharArray(),
					selectRects[2].centerX(), selectRects[2].centerY(), 3);
		} else {
			// During the first unlock only the medium lock shakes, so the hard lock's offset is
			// zeroed.
			if (unlockStage == 1) {
				shakeY = 0;
				shakeX = 0;
			}
			Renderer.draw(
					g,
					lockImage,
					new Rect(
							selectRects[2].x + (lockImage.getWidth() >> 1)
							+ shakeX,
							selectRects[2].centerY()
							- (lockImage.getHeight() >> 1) + shakeY,
							lockImage.getWidth(), lockImage.getHeight()));

			font.drawText(g, (starsMedium + " / " + 20).toCharArray(),
					selectRects[2].centerX(), selectRects[2].centerY(),
					3);

			Renderer.draw(g, coinSprite, new Rect(selectRects[2].right()
					- (lockImage.getWidth() >> 1) - lockImage.getWidth(),
					selectRects[2].centerY() - (coinSprite.getHeight() >> 1),
					coinSprite.getWidth(), coinSprite.getHeight()), 2);
		}

		drawBackButton(g);

		// Unlock text panel is shown for the first 1500 ms of the 2500 ms announcement.
		if (victoryShown && timer < 1500) {
			tileRect(g, summaryRect, tileSprite);
			hintText.draw(g, flashRect, 17);
		}
	}

	private void drawBackButton(Graphics g) {
		Renderer.draw(
				g,
				buttonBackground,
				backRect);
		Renderer.draw(
				g,
				buttonIcon,
				backRect.centerX() - (buttonIcon.getWidth() >> 1),
				backRect.centerY() - (buttonIcon.getHeight() >> 1),
				8);
	}

	private void layoutLevelPanel() {
		// Info panel spans the room between the page arrows and is eight lines tall in whole
		// tiles. On screens at most 287 high it is three tiles shorter and one tile higher.
		int mx = (levelSlots[16].x - levelSlots[15].right()
				- arrowSprite.getWidth()) / tileSprite.getWidth();
		int my = (font.getHeight() << 3) / tileSprite.getHeight();
		if (screenRect.height <= 287) {
			my -= 3;
		}
		int w = mx * tileSprite.getWidth();
		int h = my * tileSprite.getHeight();
		int x = screenRect.centerX() - (w >> 1);
		int y = levelSlots[15].centerY() - tileSprite.getHeight();
		if (screenRect.height <= 287) {
			y -= tileSprite.getHeight();
		}
		infoRect = new Rect(x, y, w, h);
	}

	private static void drawLabel(Graphics g, Font font, Rect bounds, String text) {
		font.drawText(g, text.toCharArray(), bounds.centerX(), bounds.centerY(), 3);
	}

	private static void drawLabelAt(Graphics g, Font font, int x, int y, String text) {
		font.drawText(g, text.toCharArray(), x, y, 3);
	}

	/**
	 * Holing the ball enables the goal group's bodies, marks ballMoving and picks a message by
	 * strokes against par. One stroke wins over the par-relative checks; with par 4, two strokes
	 * give text 11. Scores more than one over par get no message.
	 */
	private void onGoalReached() {
		for (int i = 0; i < goalGroup.getBodies().size(); i++) {
			((Body) goalGroup.getBodies().elementAt(i)).setEnabled(true);
			ballMoving = true;
			spriteDirection = 1;
			int w = (screenRect.width >> 1) / tileSprite.getWidth()
					* tileSprite.getWidth();

			messageText = new TextBox(smallFont);
			if (strokes == 1) {
				messageText.setText(Renderer.texts[0].get(19), w);
				showEndText = true;
			} else if (strokes == parStrokes[currentLevel] - 3) {
				messageText.setText(Renderer.texts[0].get(3), w);
				showEndText = true;
			} else if (strokes == parStrokes[currentLevel] - 2) {
				messageText.setText(Renderer.texts[0].get(11), w);
				showEndText = true;
			} else if (strokes == parStrokes[currentLevel] - 1) {
				messageText.setText(Renderer.texts[0].get(5), w);
				showEndText = true;
			} else if (strokes == parStrokes[currentLevel]) {
				messageText.setText(Renderer.texts[0].get(32), w);
				showEndText = true;
			} else if (strokes == parStrokes[currentLevel] + 1) {
				messageText.setText(Renderer.texts[0].get(6), w);
				showEndText = true;
			} else {
				showEndText = false;
			}

			if (showEndText) {
				// Message box sits above the goal in screen coordinates, with a frame one tile
				// wider on each side and rounded to whole tiles.
				int h = messageText.getHeight() + tileSprite.getHeight();
				int x = goalBody.getPosition().getX() - (w >> 1) - scrollX;
				int y = goalBody.getPosition().getY() - h
						- (tileSprite.getHeight() << 1) - scrollY;
				endTextRect = new Rect(x, y, w, h);

				int boxH = (h / tileSprite.getHeight() + 2) * tileSprite.getHeight();
				tileSprite.getHeight();
				endBounds = new Rect(x - tileSprite.getWidth(), endTextRect.centerY() - (boxH >> 1),
						w + (tileSprite.getWidth() << 1), boxH);
			}
			// Restarts timer for the 2500 ms display that update measures.
			timer = 0;
		}
	}

	private void drawMinimap(Graphics g) {
		if (gridRows.isEmpty() || gridRows.size() == 0 || ballBody == null) {
			return;
		}
		// One minimap cell is 4 pixels, 2 on screens up to 400 high and 1 up to 240. The map sits
		// 10 pixels from the top-right corner.
		int size = 4;

		if (screenRect.height <= 240) {
			size = 1;
		} else if (screenRect.height <= 400) {
			size = 2;
		}

		int mapHeight = gridRows.size() * size;
		int mapWidth = ((Vector) gridRows.elementAt(0)).size() * size;

		Rect mapRect = new Rect(screenRect.width - mapWidth - 10, 10, mapWidth,
				mapHeight);

		int startY = mapRect.y;

		Renderer.draw(g, mapRect);

		// The ball's cell is its map position divided by the tile size, and is drawn red over the
		// tile colour.
		int cellX = ballBody.getPosition().getX()
				/ Assets.mapTile.getWidth();
		int cellY = ballBody.getPosition().getY()
				/ Assets.mapTile.getHeight();

		for (int row = 0; row < gridRows.size(); row++) {
			int startCol = mapRect.x;

			for (int col = 0; col < ((Vector) gridRows.elementAt(row)).size(); col++) {
				short cellType = ((Short) (((Vector) gridRows.elementAt(row))
						.elementAt(col))).shortValue();
				Rect cell = new Rect(startCol, startY, size, size);

				// White, cyan and green cells stand for groups of obstacle tile values; other
				// values are left undrawn.
				if (cellType == 7
						|| cellType == 6
						|| (cellType >= 14 && cellType <= 15)
						|| (cellType >= 20 && cellType <= 23)
						|| ((cellType <= 63 && cellType >= 51)
								|| cellType == 17 || cellType == 18
								|| cellType == 19 || cellType == 28
								|| cellType == 36 || cellType == 37 || (cellType <= 69 && cellType >= 65))) {
					Renderer.draw(g, cell, 255, 255, 255);
				} else if (cellType == 0) {
					Renderer.draw(g, cell, 0, 255, 255);
				} else if (cellType == 12 || cellType == 13) {
					Renderer.draw(g, cell, 0, 200, 0);
				}

				if (cellX == col && cellY == row) {
					Renderer.draw(g, cell, 200, 0, 0);
				}

				startCol += size;
			}

			startY += size;
		}
	}

	/**
	 * Keeps the map covering the screen: its left and top never go past the screen's, and its
	 * right and bottom never fall short of the screen's.
	 */
	private void clampCamera() {
		if (cameraRect.x > screenRect.x) {
			cameraRect.x = screenRect.x;
		} else if (cameraRect.right() < screenRect.right()) {
			cameraRect.x = screenRect.right() - cameraRect.width;
		}

		if (cameraRect.y > screenRect.y) {
			cameraRect.y = screenRect.y;
		} else if (cameraRect.bottom() < screenRect.bottom()) {
			cameraRect.y = screenRect.bottom() - cameraRect.height;
		}
	}

	/**
	 * Each reveal step adds one element: step 1 the level label, 2 three empty bubbles, 3 par, 4
	 * strokes, then steps 5, 6 and 7 fill the left, middle and right bubbles with the difficulty
	 * frame.
	 */
	private void drawIntroStars(Graphics g) {
		if (introStep > 0) {
			drawLabelAt(
					g,
					smallFont,
					screenRect.centerX() + shakeX,
					dialogRects[1].y - font.getHeight() + shakeY,
					Renderer.texts[0].get(18)
					+ " "
					+ (currentLevel + 1));
		}

		if (introStep > 1) {
			for (int i = 0; i < 3; i++) {
				Renderer.draw(
						g,
						bubbleSprite,
						dialogRects[i].x + shakeX,
						dialogRects[i].y + shakeY,
						1);
			}
		}

		if (introStep > 2) {
			drawLabelAt(
					g,
					smallFont,
					screenRect.centerX() + shakeX,
					dialogRects[0].bottom()
					+ (font.getHeight() >> 1) + shakeY,
					Renderer.texts[0].get(32)
					+ " "
					+ parStrokes[currentLevel]);
		}

		if (introStep > 3) {
			drawLabelAt(
					g,
					smallFont,
					screenRect.centerX() + shakeX,
					dialogRects[0].bottom()
					+ (font.getHeight() >> 1) + font.getHeight()
					+ shakeY,
					Renderer.texts[0].get(17)
					+ " "
					+ strokes);
		}

		if (introStep > 4) {
			Renderer.draw(
					g,
					bubbleSprite,
					dialogRects[0].x + shakeX,
					dialogRects[0].y + shakeY,
					tierA);
		}

		if (introStep > 5) {
			Renderer.draw(
					g,
					bubbleSprite,
					dialogRects[1].x + shakeX,
					dialogRects[1].y + shakeY,
					tierA);
		}

		if (introStep > 6) {
			Renderer.draw(
					g,
					bubbleSprite,
					dialogRects[2].x + shakeX,
					dialogRects[2].y + shakeY,
					tierA);
		}
	}

	private void removeBall() {
		if (ballBody != null) {
			physicsWorld.removeBody(ballBody);
			ballBody = null;
		}
	}

	/**
	 * True when the ball touches any body of any hazard group.
	 */
	private boolean isNearHazard() {
		for (int i = 0; i < hazardGroups.size(); i++) {
			LayoutBuilder group = (LayoutBuilder) hazardGroups.elementAt(i);
			for (int j = 0; j < group.getBodies().size(); j++) {
				Body hazard = (Body) group.getBodies().elementAt(j);
				if (Solver.resolve(hazard, ballBody) != null) {
					return true;
				}
			}
		}

		return false;
	}

	private void drawHeader(Graphics g) {
		// Header background is one tab wider than slotsHeaderRect on each side. The level select
		// title adds the page as n/4.
		Rect r = new Rect(slotsHeaderRect);
		r.x -= tabSprite.getWidth();
		r.width += tabSprite.getWidth() << 1;
		tileRect(g, r, tabSprite);

		if (state == 1) {
			font.drawText(g, (screenTitle + " " + (page + 1) + "/4").toCharArray(),
					slotsHeaderRect.centerX(), slotsHeaderRect.centerY(), 3);
		} else {
			font.drawText(g, screenTitle.toCharArray(), slotsHeaderRect.centerX(),
					slotsHeaderRect.centerY(), 3);
		}
	}

	/**
	 * Pushes the ball out of the first wind body it touches. Direction 0 pushes up, 1 down, 2 left
	 * and 3 right, by three quarters of a tile, with a sideways nudge of one eighth of that toward
	 * the body's centre line. With 32-pixel tiles the push is 24 and the nudge 3.
	 */
	private void applyWallBounce() {
		for (int i = 0; i < windGroups.size(); i++) {
			LayoutBuilder group = (LayoutBuilder) windGroups.elementAt(i);
			for (int j = 0; j < group.getBodies().size(); j++) {
				Body wall = (Body) group.getBodies().elementAt(j);
				if (Solver.resolve(wall, ballBody) != null) {
					int deflectX = 0;
					int deflectY = 0;
					int ballX = ballBody.getPosition().getX();
					int ballY = ballBody.getPosition().getY();
					int wallX = wall.getPosition().getX();
					int wallY = wall.getPosition().getY();
					int pushY = Assets.mapTile.getHeight() - (Assets.mapTile.getHeight() >> 2);
					int pushX = Assets.mapTile.getWidth() - (Assets.mapTile.getWidth() >> 2);

					if (group.getDirection() == 0) {
						deflectY = -pushY;
						if (ballX > wallX) {
							deflectX = -(pushX >> 3);
						} else if (ballX < wallX) {
							deflectX = pushX >> 3;
						}
					} else if (group.getDirection() == 1) {
						deflectY = pushY;
						if (ballX > wallX) {
							deflectX = -(pushX >> 3);
						} else if (ballX < wallX) {
							deflectX = pushX >> 3;
						}
					} else if (group.getDirection() == 2) {
						deflectX = -pushX;
						if (ballY > wallY) {
							deflectY = -(pushY >> 3);
						} else if (ballY < wallY) {
							deflectY = pushY >> 3;
						}
					} else if (group.getDirection() == 3) {
						deflectX = pushX;
						if (ballY > wallY) {
							deflectY = -(pushY >> 3);
						} else if (ballY < wallY) {
							deflectY = pushY >> 3;
						}
					}

					Impulse imp = new Impulse(deflectX, deflectY);
					long leng = 3000 * RandomUtil.nextInt(10);
					imp.setDuration(leng);
					ballBody.applyImpulse(imp);
					return;
				}
			}
		}
	}

	/**
	 * Guard barriers push the ball back by how far it has gone past the barrier edge, which lies
	 * three eighths of a tile from the barrier centre (12 pixels on a 32-pixel tile). Depending on
	 * the barrier's side and which side of it the ball is on, the sprite frame may switch.
	 */
	private void applyCollisionForces() {
		for (int i = 0; i < guardGroups.size(); i++) {
			LayoutBuilder group = (LayoutBuilder) guardGroups.elementAt(i);
			for (int j = 0; j < group.getBodies().size(); j++) {
				Body barrier = (Body) group.getBodies().elementAt(j);
				if (Solver.resolve(barrier, ballBody) != null) {
					int deflectX = 0;
					int deflectY = 0;

					int barrierX = barrier.getPosition().getX();
					int barrierY = barrier.getPosition().getY();

					int halfW = (Assets.mapTile.getWidth() - (Assets.mapTile.getWidth() >> 2)) >> 1;
					int halfH = (Assets.mapTile.getHeight() - (Assets.mapTile.getHeight() >> 2)) >> 1;
					if (group.getDirection() == 0) {
						deflectY = -Math.abs(barrierY - halfH - ballBody.getPosition().getY());
						if (barrierY < ballBody.getPosition().getY()) {
							if (spriteDirection == 0 && group.getSide() == 1) {
								spriteDirection = 3;
							} else if (spriteDirection == 2 && group.getSide() == 0) {
								spriteDirection = 0;
							}
						} else {
							if (spriteDirection == 3 && group.getSide() == 1) {
								spriteDirection = 0;
							} else if (spriteDirection == 0
									&& group.getSide() == 0) {
								spriteDirection = 2;
							}

						}
					} else if (group.getDirection() == 1) {
						deflectY = Math.abs(barrierY + halfH - ballBody.getPosition().getY());
						if (barrierY > ballBody.getPosition().getY()) {
							if (spriteDirection == 0 && group.getSide() == 1) {
								spriteDirection = 3;
							} else if (spriteDirection == 2 && group.getSide() == 0) {
								spriteDirection = 0;
							}
						} else {
							if (spriteDirection == 3 && group.getSide() == 1) {
								spriteDirection = 0;
							} else if (spriteDirection == 0
									&& group.getSide() == 0) {
								spriteDirection = 2;
							}
						}
					} else if (group.getDirection() == 2) {
						deflectX = Math.abs(barrierX + halfW - ballBody.getPosition().getX());
						if (barrierX > ballBody.getPosition().getX()) {
							if (spriteDirection == 0 && group.getSide() == 1) {
								spriteDirection = 3;
							} else if (spriteDirection == 2 && group.getSide() == 0) {
								spriteDirection = 0;
							}
						} else {
							if (spriteDirection == 3 && group.getSide() == 1) {
								spriteDirection = 0;
							} else if (spriteDirection == 0
									&& group.getSide() == 0) {
								spriteDirection = 2;
							}
						}
					} else if (group.getDirection() == 3) {
						deflectX = -Math.abs(barrierX - halfW - ballBody.getPosition().getX());
						if (barrierX < ballBody.getPosition().getX()) {
							if (spriteDirection == 0 && group.getSide() == 1) {
								spriteDirection = 3;
							} else if (spriteDirection == 2 && group.getSide() == 0) {
								spriteDirection = 0;
							}
						} else {
							if (spriteDirection == 3 && group.getSide() == 1) {
								spriteDirection = 0;
							} else if (spriteDirection == 0
									&& group.getSide() == 0) {
								spriteDirection = 2;
							}
						}
					}
					// the same push twice in a row means the ball is stuck
					stuckOnWall = false;
					if (deflectX == lastDx && deflectY == lastDy) {
						stuckOnWall = true;
						if (idleTimer > 1000 && settling) {
							settling = false;
						}
					} else {
						lastDx = deflectX;
						lastDy = deflectY;
						idleTimer = 0;
					}

					if (idleTimer < 1000) {
						Impulse imp = new Impulse(
								deflectX, deflectY);
						long leng = 3000 * RandomUtil.nextInt(7);
						imp.setDuration(leng);
						ballBody.applyImpulse(imp);
					}

					return;
				}
			}
		}

		// Split barriers use a quarter-tile edge offset and push in the opposite sense to guards
		// of the same direction number: direction 0 pushes down here.
		for (int k = 0; k < 4; k++) {

			Vector barriers = new Vector();
			if (k == 0) {
				barriers = upperGroups;
			} else if (k == 1) {
				barriers = sideGroups;
			} else if (k == 2) {
				barriers = leftGroups;
			} else if (k == 3) {
				barriers = rightGroups;
			}
			for (int i = 0; i < barriers.size(); i++) {
				LayoutBuilder others = (LayoutBuilder) barriers.elementAt(i);
				for (int j = 0; j < others.getBodies().size(); j++) {
					Body bar = (Body) others.getBodies().elementAt(j);
					if (Solver.resolve(bar, ballBody) != null) {
						int deflectX = 0;
						int deflectY = 0;

						int barrierX = bar.getPosition().getX();
						int barrierY = bar.getPosition().getY();

						int halfW = Assets.mapTile.getWidth() >> 2;
						int halfH = Assets.mapTile.getHeight() >> 2;
						if (others.getDirection() == 0) {
							deflectY = Math.abs(barrierY + halfH - ballBody.getPosition().getY());
						} else if (others.getDirection() == 1) {
							deflectY = -Math.abs(barrierY - halfH - ballBody.getPosition().getY());

						} else if (others.getDirection() == 2) {
							deflectX = Math.abs(barrierX + halfW - ballBody.getPosition().getX());

						} else if (others.getDirection() == 3) {
							deflectX = -Math.abs(barrierX - halfW - ballBody.getPosition().getX());
						}
						Impulse imp = new Impulse(
								deflectX, deflectY);
						long leng = 3000 * RandomUtil.nextInt(7);
						imp.setDuration(leng);
						ballBody.applyImpulse(imp);
						return;
					}
				}
			}
		}
	}

	/**
	 * Touching a boost pad slows the ball by a quarter (a velocity of 4000 becomes 3000), saves
	 * the sprite frame for action 16, raises the world delay to 600 and pulls the ball toward the
	 * pad centre.
	 */
	private void applyBoostPads() {
		for (int i = 0; i < boostGroups.size(); i++) {
			LayoutBuilder group = (LayoutBuilder) boostGroups.elementAt(i);
			for (int j = 0; j < group.getBodies().size(); j++) {
				Body pad = (Body) group.getBodies().elementAt(j);
				if (Solver.resolve(pad, ballBody) != null) {
					slowMotion = true;
					ballBody.getVelocity().x -= (ballBody.getVelocity().x >> 2);
					ballBody.getVelocity().y -= (ballBody.getVelocity().y >> 2);
					savedDirection = spriteDirection;
					if (physicsWorld.getDelay() != 600) {
						physicsWorld.setDelay(600);
					}
					int vx = pad.getPosition().getX() - ballBody.getPosition().getX();
					int vy = pad.getPosition().getY() - ballBody.getPosition().getY();
					Impulse imp = new Impulse(vx, vy);
					long leng = 6000 * RandomUtil.nextInt(10);
					imp.setDuration(leng);
					ballBody.applyImpulse(imp);
				}
			}
		}
	}

	/**
	 * Slow pads act exactly like boost pads, through their own group list.
	 */
	private void applySlowPads() {
		for (int i = 0; i < slowGroups.size(); i++) {
			LayoutBuilder group = (LayoutBuilder) slowGroups.elementAt(i);
			for (int j = 0; j < group.getBodies().size(); j++) {
				Body slow = (Body) group.getBodies().elementAt(j);
				if (Solver.resolve(slow, ballBody) != null) {
					slowMotion = true;
					ballBody.getVelocity().x -= (ballBody.getVelocity().x >> 2);
					ballBody.getVelocity().y -= (ballBody.getVelocity().y >> 2);
					savedDirection = spriteDirection;
					if (physicsWorld.getDelay() != 600) {
						physicsWorld.setDelay(600);
					}
					int vx = slow.getPosition().getX() - ballBody.getPosition().getX();
					int vy = slow.getPosition().getY() - ballBody.getPosition().getY();
					Impulse imp = new Impulse(vx, vy);
					long leng = 6000 * RandomUtil.nextInt(10);
					imp.setDuration(leng);
					ballBody.applyImpulse(imp);
				}
			}
		}
	}

	/**
	 * Finds the first level with zero stars; it becomes the last unlocked one and, outside the
	 * reveal, the highlighted one on its page. Stars [3, 2, 0, ...] give index 2 on page 0. If
	 * every level has stars, the last level is selected. An empty list unlocks only level 0.
	 */
	private void selectLevelSlot() {
		lastUnlocked = -1;
		if (currentStars.isEmpty()) {
			page = 0;
			lastUnlocked = 0;
			selectedLevel = 0;
			layoutLevelPanel();
		} else {
			for (int i = 0; i < currentStars.size(); i++) {
				if (((Integer) currentStars.elementAt(i)).intValue() == 0) {
					if (i < currentStars.size() - 1) {
						lastUnlocked = i;
					} else {
						lastUnlocked = currentStars.size() - 1;
					}

					if (!stageIntro) {
						selectedLevel = lastUnlocked;
						layoutLevelPanel();
					}
					page = i / 15;
					break;
				}
				if (i == currentStars.size() - 1) {
					selectedLevel = lastUnlocked = currentStars.size() - 1;
					layoutLevelPanel();
					page = selectedLevel / 15;
				}
			}
		}
	}

	/**
	 * Sums stars of the first 45 entries of each difficulty list, skipping missing entries.
	 */
	private void sumStars() {
		starsHard = 0;
		starsMedium = 0;
		starsEasy = 0;
		for (int i = 0; i < 45; i++) {
			if (i < starsEasyList.size()) {
				starsEasy += ((Integer) starsEasyList.elementAt(i)).intValue();
			}
			if (i < starsMediumList.size()) {
				starsMedium += ((Integer) starsMediumList.elementAt(i))
						.intValue();
			}
			if (i < starsHardList.size()) {
				starsHard += ((Integer) starsHardList.elementAt(i)).intValue();
			}
		}
	}

	/**
	 * Centres the camera on waypoint 0, clamps it to the map and rebuilds the hard-mode arrow
	 * zones.
	 */
	private void resetCamera() {
		cameraRect.x = 0 - ((Integer) cameraXs.elementAt(0)).intValue()
				+ (screenRect.width >> 1);
		cameraRect.y = 0 - ((Integer) cameraYs.elementAt(0)).intValue()
				+ (screenRect.height >> 1);
		if (cameraRect.x > screenRect.x) {
			cameraRect.x = 0;
		} else if (cameraRect.right() < screenRect.right()) {
			cameraRect.x = screenRect.right() - cameraRect.width;
		}
		if (cameraRect.y > screenRect.y) {
			cameraRect.y = 0;
		} else if (cameraRect.bottom() < screenRect.bottom()) {
			cameraRect.y = screenRect.bottom() - cameraRect.height;
		}
		layoutAimArrows();
	}

	/**
	 * Builds the shot vector for the current difficulty, then lays the five aim dots along it.
	 * Hard mode updates even when not aiming, so its swing runs continuously.
	 */
	private void updateAim() {
		if (aiming || difficulty == 2) {
			switch (difficulty) {
			case 0: { // drag to aim
				// Easy: the vector runs from the drag point back to the ball. A drag of 30, 40
				// gives length 50 and power 51. From maxPower on, the vector is rebuilt along
				// aimAngle at full power. Trig values are scaled by 10000.
				velocityX = aimStartX - dragAnchorX;
				velocityY = aimStartY - dragAnchorY;
				int length = Renderer.isqrt(velocityX * velocityX + velocityY * velocityY);
				if (length < maxPower) {
					power = length + 1;
				} else {
					velocityX = Trig.cos(aimAngle) * maxPower / 10000;
					velocityY = Trig.sin(aimAngle) * maxPower / 10000;
					power = maxPower;
				}
				break;
			}
			case 1: // pulsing power
				updatePower();
				velocityX = Trig.cos(aimAngle) * power / 10000;
				velocityY = Trig.sin(aimAngle) * power / 10000;
				break;
			case 2: // swinging direction
				// While the direction is locked the angle swings by 3 per frame between the
				// bounds; after the freeze tap, power pulses instead.
				if (!shootEnabled) {
					if (aimLocked) {
						if (turnBack) {
							if (aimAngle > aimMaxAngle) {
								turnBack = false;
							} else {
								aimAngle += 3;
							}
						} else {
							if (aimAngle < aimMinAngle) {
								turnBack = true;
							} else {
								aimAngle -= 3;
							}
						}
					} else {
						updatePower();
					}
				}
				velocityX = Trig.cos(aimAngle) * power / 10000;
				velocityY = Trig.sin(aimAngle) * power / 10000;
				break;
			}

			// Dots are three eighths of a ball wide. Dot i sits i fifths of the way along the
			// vector, so the last dot is four fifths along.
			int w = (ball.getWidth() >> 1) - (ball.getWidth() >> 3);
			int h = (ball.getHeight() >> 1) - (ball.getHeight() >> 3);
			if (tutorialActive) {
				// After the tutorial shot on easy and medium the dots stay where they were.
				if (aimPhase > 3 && difficulty != 2) {
					return;
				}
				for (int i = 0; i < aimBubbles.length; i++) {
					int x = aimBody.getPosition().getX() + i * velocityX
							/ aimBubbles.length;
					int y = aimBody.getPosition().getY() + i * velocityY
							/ aimBubbles.length;
					aimBubbles[i] = new Rect(x - scrollX - (w >> 1)
							- (w >> 2), y - scrollY - (h >> 1), w, h);
				}
			} else {
				for (int i = 0; i < aimBubbles.length; i++) {
					int x = aimRegion.centerX() + i * velocityX
							/ aimBubbles.length;
					int y = aimRegion.centerY() + i * velocityY
							/ aimBubbles.length;

					aimBubbles[i] = new Rect(x + scrollX - (w >> 1), y
							+ scrollY - (h >> 1), w, h);
				}
			}
		}
	}

	/**
	 * Power ramps up by 3 until it exceeds maxPower, then down by 3 until it falls below 10
	 * percent. With maxPower 160 it peaks at 162 and turns at 15.
	 */
	private void updatePower() {
		if (powerRising) {
			if (power > maxPower) {
				powerRising = false;
			} else {
				power += 3;
			}
		} else if (power * 100 / maxPower < 10) {
			powerRising = true;
		} else {
			power -= 3;
		}
	}

	/**
	 * Four squares, each half the aim zone, placed above, right of, below and left of the ball on
	 * screen.
	 */
	private void layoutAimArrows() {
		int w = aimRegion.width >> 1;
		int h = aimRegion.height >> 1;
		int centerX = (ballBody.getPosition().getX() - (aimRegion.width >> 2)) - scrollX;
		int centerY = (ballBody.getPosition().getY() - (aimRegion.height >> 2)) - scrollY;

		aimArrowRects[0] = new Rect(centerX, centerY - h, w, h);
		aimArrowRects[1] = new Rect(centerX + w, centerY, w, h);
		aimArrowRects[2] = new Rect(centerX, centerY + h, w, h);
		aimArrowRects[3] = new Rect(centerX - w, centerY, w, h);
	}

	// Joins neighbouring single wall pieces into longer bodies, first in rows, then in columns
	private void mergeRows() {
		// Horizontal pass. It walks crate groups from the end and looks backward for pieces on the
		// same y at one, two, three spacings to the left. Each match is replaced by one longer
		// rectangle: with spacing 32, pieces at x 96 and 64 become one 64-wide body centred at 80,
		// and a third at 32 makes it 96 wide centred at 64. It relies on parseLevelCsv's
		// row-by-row order.
		int spacing = 0;

		for (int jj = crateGroups.size() - 1; jj >= 0; jj--) {
			LayoutBuilder rightGroup = (LayoutBuilder) crateGroups.elementAt(jj);
			Body rightBody = (Body) rightGroup.getBodies().elementAt(0);
			if (spacing == 0) {
				spacing = rightGroup.getSpacing();
			}
			int startX = rightBody.getPosition().getX();
			int startY = rightBody.getPosition().getY();

			int index = 0;
			int lastLeftIndex = jj;

			for (int i = jj - 1; i >= 0; i--) {
				LayoutBuilder testGroup = (LayoutBuilder) crateGroups.elementAt(i);
				Body testBody = (Body) testGroup.getBodies().elementAt(0);
				int testX = testBody.getPosition().getX();
				if (startY == testBody.getPosition().getY()
						&& startX - ((index + 1) * spacing) == testX) {
					// Merged walls are a fifth of a tile thick, with restitution 100 and friction
					// 70.
					BodyShape shapeA = BodyShape.rectangle(spacing + (index + 1) * spacing, spacing / 5);
					shapeA.setDensity(50);
					shapeA.setRestitution(100);
					shapeA.setFriction(70);
					Body mergedBody = new Body(startX - ((spacing >> 1)
							* (index + 1)), startY, shapeA, false);
					mergedBody.setEnabled(true);
					testGroup.addBody(mergedBody);
					testGroup.getBodies().removeElementAt(0);
					crateGroups.setElementAt(testGroup, i);
					// The right-hand group is dropped and its body replaced in the left-hand
					// group, which becomes the one to extend next. jj moves down to stay on the
					// same list entries.
					crateGroups.removeElementAt(lastLeftIndex);
					lastLeftIndex = i;
					jj--;
					index++;
				}
			}
		}

		// Vertical pass works the same way on the results of the horizontal pass, joining pieces
		// that share x and lie one spacing apart upward.
		for (int jj = crateGroups.size() - 1; jj >= 0; jj--) {
			LayoutBuilder groupA = (LayoutBuilder) crateGroups.elementAt(jj);
			Body bodyA = (Body) groupA.getBodies().elementAt(0);
			if (spacing == 0) {
				spacing = groupA.getSpacing();
			}

			int aX = bodyA.getPosition().getX();
			int aY = bodyA.getPosition().getY();

			int index = 0;
			int lastHIndex = jj;

			for (int i = jj - 1; i >= 0; i--) {
				LayoutBuilder groupB = (LayoutBuilder) crateGroups.elementAt(i);
				Body bodyB = (Body) groupB.getBodies().elementAt(0);
				int bX = bodyB.getPosition().getX();
				int bY = bodyB.getPosition().getY();
				if (aX == bX && aY - ((index + 1) * spacing) == bY) {
					BodyShape shapeB = BodyShape.rectangle(
							spacing / 5,
							spacing + (index + 1) * spacing);
					shapeB.setDensity(50);
					shapeB.setRestitution(100);
					shapeB.setFriction(70);

					Body mergedBody = new Body(aX, aY - ((spacing >> 1) * (index + 1)), shapeB, false);
					mergedBody.setEnabled(true);

					groupB.addBody(mergedBody);
					groupB.getBodies().removeElementAt(0);
					crateGroups.setElementAt(groupB, i);

					crateGroups.removeElementAt(lastHIndex);
					lastHIndex = i;

					jj--;
					index++;
				}
			}
		}
	}

	private void layoutPauseMenu() {
		// Pause menu: three buttons sized to text 40 plus two tabs, in a panel three tiles wider
		// whose height is about six tab heights in whole tiles.
		int buttonW = (font.measure(Renderer.texts[0].get(40).toCharArray(), 0,
				Renderer.texts[0].get(40).length()) / tabSprite.getWidth() + 2)
				* tabSprite.getWidth();
		int w = (buttonW / tileSprite.getWidth() + 3) * tileSprite.getWidth();
		int h = (settingsRects.length * tabSprite.getHeight()
				+ (tabSprite.getHeight() << 1) + tabSprite.getHeight())
				/ tileSprite.getHeight() * tileSprite.getHeight();
		int x = screenRect.centerX() - (w >> 1);
		int y = screenRect.centerY() - (h >> 1);
		levelPanelRect = new Rect(x, y, w, h);

		int buttonH = tabSprite.getHeight();
		x = screenRect.centerX() - (buttonW >> 1);
		y = levelPanelRect.centerY() - buttonH - (buttonH >> 2) + font.getHeight() - (buttonH >> 2);
		settingsRects[0] = new Rect(x, y, buttonW, buttonH);
		y += buttonH + (buttonH >> 2);
		settingsRects[1] = new Rect(x, y, buttonW, buttonH);
		settingsRects[2] = new Rect(x, y + (buttonH + (buttonH >> 2)), buttonW, buttonH);
	}

	/**
	 * Waiting panel with text 45 over dimmed tiles.
	 */
	private void drawPausedScreen(Graphics g) {
		drawTiles(g);
		tileRect(g, loseRect, tileSprite);
		smallFont.drawText(
				g,
				Renderer.texts[0].get(45).toCharArray(),
				loseRect.centerX(),
				loseRect.centerY(),
				3);
	}

	/**
	 * Pause menu: a title and the level label above three buttons for restart, sound on or off,
	 * and quit.
	 */
	private void drawPauseMenu(Graphics g) {
		drawTiles(g);
		tileRect(g, levelPanelRect, tileSprite);
		smallFont.drawText(g, Renderer.texts[0].get(33).toCharArray(), levelPanelRect.centerX(),
				levelPanelRect.y + (settingsRects[0].y - levelPanelRect.y >> 1)
				+ (tabSprite.getHeight() >> 3) - (font.getHeight() >> 1), 3);
		smallFont.drawText(g,
				(Renderer.texts[0].get(18) + " " + (currentLevel + 1)).toCharArray(),
				levelPanelRect.centerX(),
				levelPanelRect.y + (settingsRects[0].y - levelPanelRect.y >> 1)
				+ (tabSprite.getHeight() >> 3) + (smallFont.getHeight() >> 1), 3);
		for (int i = 0; i < settingsRects.length; i++) {
			tileRect(g, settingsRects[i], tabSprite);
		}
		font.drawText(g, Renderer.texts[0].get(37).toCharArray(),
				settingsRects[0].centerX(), settingsRects[0].centerY(), 3);
		String soundText;
		if (GameConfig.soundEnabled) {
			soundText = Renderer.texts[0].get(46) + " " + Renderer.texts[0].get(47);
		} else {
			soundText = Renderer.texts[0].get(46) + " " + Renderer.texts[0].get(48);
		}
		font.drawText(g, soundText.toCharArray(),
				settingsRects[1].centerX(), settingsRects[1].centerY(), 3);
		font.drawText(g, Renderer.texts[0].get(40).toCharArray(),
				settingsRects[2].centerX(), settingsRects[2].centerY(), 3);
	}

	private void layoutHelpText() {
		// Quit confirmation text, half the screen width in whole tiles. Its frame is one tile
		// bigger than the text on every side.
		int mx = (screenRect.width >> 1) / tileSprite.getWidth();
		int w = mx * tileSprite.getWidth();
		levelText = new TextBox(smallFont);
		levelText.setText(Renderer.texts[0].get(44), w);

		int h = levelText.getHeight();
		int x = screenRect.centerX() - (w >> 1);
		int y = screenRect.centerY() - (h >> 1);
		creditsRect = new Rect(x, y, w, h);

		int my = levelText.getHeight() / tileSprite.getHeight() + 2;
		h = my * tileSprite.getHeight();
		y = screenRect.centerY() - (h >> 1);
		creditsBounds = new Rect(x - tileSprite.getWidth(),
				(y - tileSprite.getHeight()), w + (tileSprite.getWidth() << 1),
				h + (tileSprite.getHeight() << 1));
	}

	// Builds the tutorial ball, the pointer hand and the walls around the tutorial box
	private void setupTutorial() {
		// Disables every body already in the world, so only the demo ball and the four box walls
		// collide during the tutorial.
		int count = physicsWorld.getBodyCount();
		Body[] bodies = physicsWorld.getBodies();
		for (int i = 0; i < count; i++) {
			bodies[i].setEnabled(false);
		}

		BodyShape shape = BodyShape.circle(ball.getWidth() >> 1);
		shape.setDensity(50);
		shape.setRestitution(60);
		shape.setFriction(50);
		// Demo ball is placed at the screen centre converted to map coordinates, and the hand
		// starts on it.
		aimBody = new Body(screenRect.centerX() + scrollX, screenRect.centerY() + scrollY, shape, true);
		aimBody.setMovable(true);
		aimBody.activate();
		physicsWorld.addBody(aimBody);

		pointerRect = new Rect(aimBody.getPosition().getX() - scrollX
				- (pointerSprite.getWidth() >> 1) + (ball.getWidth() >> 1),
				aimBody.getPosition().getY() - scrollY
				- (pointerSprite.getHeight() >> 2) + (ball.getHeight() >> 1),
				pointerSprite.getWidth(), pointerSprite.getHeight());
		if (difficulty == 2) {
			targetY = pointerRect.y - (pointerSprite.getHeight() >> 1);
		}

		// Box walls are 1 pixel thick and placed half a tile inside launchRect, with restitution
		// 80.
		BodyShape horizontal = BodyShape.rectangle(launchRect.width, 1);
		horizontal.setDensity(50);
		horizontal.setRestitution(80);
		horizontal.setFriction(60);
		arrowBodies[0] = new Body(screenRect.centerX() + scrollX,
				launchRect.y + scrollY + (tileSprite.getHeight() >> 1), horizontal, true);
		arrowBodies[0].setMovable(false);
		arrowBodies[3] = new Body(screenRect.centerX() + scrollX,
				launchRect.bottom() + scrollY - (tileSprite.getHeight() >> 1), horizontal, true);
		arrowBodies[3].setMovable(false);

		BodyShape vertical = BodyShape.rectangle(1, launchRect.height);
		vertical.setDensity(50);
		vertical.setRestitution(80);
		vertical.setFriction(60);
		arrowBodies[1] = new Body(launchRect.x + scrollX + (tileSprite.getHeight() >> 1),
				screenRect.centerY() + scrollY, vertical, true);
		arrowBodies[1].setMovable(false);
		arrowBodies[2] = new Body(launchRect.right() + scrollX - (tileSprite.getHeight() >> 1),
				screenRect.centerY() + scrollY, vertical, true);
		arrowBodies[2].setMovable(false);

		physicsWorld.addBody(arrowBodies[0]);
		physicsWorld.addBody(arrowBodies[1]);
		physicsWorld.addBody(arrowBodies[2]);
		physicsWorld.addBody(arrowBodies[3]);

		maxPower = (ball.getWidth() << 2) + ball.getWidth() << 1;
		shootTimer = 0;
		aimPhase = 0;
		aimStartX = aimBody.getPosition().getX() - scrollX;
		aimStartY = aimBody.getPosition().getY() - scrollY;
		velocityY = 0;
		velocityX = 0;
		dragAnchorY = 0;
		dragAnchorX = 0;
	}

	// Animates the tutorial pointer and its demonstration shot
	private void updateTutorial(long delta) {
		// Scripted tutorial. Easy and medium: tap animation, drag the hand down-left while the
		// drag anchor follows it, wait a second, move on, release and shoot, wait for the demo
		// ball to slow, then start over. Hard: move the hand up, tap to start the swing, move
		// down, tap to freeze, tap to shoot, wait, repeat.
		shootTimer += delta;
		switch (difficulty) {
		case 0:
		case 1:
			switch (aimPhase) {
			case 0:
				// animFrame steps 1 at 100 ms and 2 at 200 ms; at 300 ms aiming starts from the
				// demo ball.
				if (shootTimer > 300) {
					targetX = pointerRect.x - (pointerSprite.getHeight() >> 2);
					targetY = pointerRect.y + (pointerSprite.getHeight() >> 2);
					aimStartX = aimBody.getPosition().getX() - scrollX;
					aimStartY = aimBody.getPosition().getY() - scrollY;
					velocityX = dragAnchorX = aimStartX;
					velocityY = dragAnchorY = aimStartY;
					aiming = true;
					aimPhase++;
					return;
				}
				if (shootTimer > 200) {
					animFrame = 2;
					return;
				}
				if (shootTimer > 100) {
					animFrame = 1;
					return;
				}
				break;
			case 1:
				// The hand and the drag anchor move together by an eighth of a ball per frame, so
				// updateAim sees a real pull-back.
				if (pointerRect.x > targetX) {
					pointerRect.x -= ball.getWidth() >> 3;
					dragAnchorX -= ball.getWidth() >> 3;
				}
				if (pointerRect.y < targetY) {
					pointerRect.y += ball.getWidth() >> 3;
					dragAnchorY += ball.getWidth() >> 3;
				}
				aimAngle = Trig.atan2(aimBody.getPosition().getY() - scrollY - pointerRect.y
						- (pointerSprite.getHeight() >> 2) + (ball.getHeight() >> 1),
						aimBody.getPosition().getX() - scrollX - pointerRect.x
						- (pointerSprite.getWidth() >> 1) + (ball.getWidth() >> 1));
				// One second after reaching the target, the next phase starts. Medium first moves
				// the target one hand height down-right.
				if (tutorialRetry && shootTimer > 1000) {
					if (difficulty == 1) {
						targetX = pointerRect.x + pointerSprite.getHeight();
						targetY = pointerRect.y + pointerSprite.getHeight();
					}
					aimPhase++;
					tutorialRetry = false;
					return;
				}
				// On arrival the wait begins. Easy also moves the target half a hand height
				// down-right for the hand to keep drifting.
				if (pointerRect.x <= targetX && pointerRect.y >= targetY && !tutorialRetry) {
					shootTimer = 0;
					tutorialRetry = true;
					if (difficulty == 0) {
						targetX = pointerRect.x + (pointerSprite.getHeight() >> 1);
						targetY = pointerRect.y + (pointerSprite.getHeight() >> 1);
						return;
					}
				}
				break;
			case 2:
				if (pointerRect.x < targetX) {
					pointerRect.x += ball.getWidth() >> 3;
					dragAnchorX += ball.getWidth() >> 3;
				}
				if (pointerRect.y < targetY) {
					pointerRect.y += ball.getWidth() >> 3;
					dragAnchorY += ball.getWidth() >> 3;
				}
				aimAngle = Trig.atan2(aimBody.getPosition().getY() - scrollY - pointerRect.y
						- (pointerSprite.getHeight() >> 2) + (ball.getHeight() >> 1),
						aimBody.getPosition().getX() - scrollX - pointerRect.x
						- (pointerSprite.getWidth() >> 1) + (ball.getWidth() >> 1));
				if (pointerRect.x >= targetX && pointerRect.y >= targetY) {
					aimPhase++;
					shootTimer = 0;
					return;
				}
				break;
			case 3: {
				int wait = 0;
				// Medium waits an extra two seconds before release so the pulsing power is
				// visible.
				if (difficulty == 1) {
					wait = 2000;
				}
				if (shootTimer > wait + 300) {
					animFrame = 0;
					aiming = true;
					gotoState(4);
					settling = true;
					aimPhase++;
					return;
				}
				if (shootTimer > wait + 200) {
					animFrame = 0;
					return;
				}
				if (shootTimer > wait + 100) {
					animFrame = 1;
					return;
				}
				break;
			}
			case 4:
				// The demo ball counts as stopped below 10000 per axis, a looser limit than the
				// 1000 used for the real ball.
				if (settling && Math.abs(aimBody.getVelocity().x) < 10000
						&& Math.abs(aimBody.getVelocity().y) < 10000) {
					aimBody.getVelocity().x = 0;
					aimBody.getVelocity().y = 0;
					dragAnchorY = 0;
					dragAnchorX = 0;
					settling = false;
					shootTimer = 0;
					aimPhase++;
					return;
				}
				break;
			case 5:
				if (shootTimer > 1000) {
					// One second after the demo shot stops, the whole demo is rebuilt from
					// scratch.
					endTutorial();
					for (int i = 0; i < aimBubbles.length; i++) {
						aimBubbles[i] = null;
					}
					setupTutorial();
				}
				break;
			}
			return;
		case 2:
			switch (aimPhase) {
			case 0:
				// Hard: after half a second the hand rises to half its height above its start.
				if (shootTimer > 500) {
					if (pointerRect.y > targetY) {
						pointerRect.y -= ball.getWidth() >> 3;
					}
					if (pointerRect.y <= targetY) {
						aimPhase++;
						shootTimer = 0;
						return;
					}
				}
				break;
			case 1:
				if (shootTimer > 650) {
					animFrame = 0;
					selectedPanel = 0;
					// Action 17 with panel 0 starts the swing at 270 degrees, and the hand's
					// target moves one hand height lower.
					gotoState(17);
					targetY += pointerSprite.getHeight();
					aimPhase++;
					return;
				}
				if (shootTimer > 400) {
					animFrame = 2;
					return;
				}
				if (shootTimer > 200) {
					animFrame = 1;
					return;
				}
				break;
			case 2:
				if (pointerRect.y < targetY) {
					// The hand falls a whole ball per frame back to the ball.
					pointerRect.y += ball.getWidth();
				}
				if (pointerRect.y >= targetY) {
					aimPhase++;
					shootTimer = 0;
					return;
				}
				break;
			case 3:
				if (shootTimer > 1650) {
					animFrame = 0;
					// Unlocking stops the swing; power then pulses in updateAim.
					aimLocked = false;
					shootTimer = 0;
					aimPhase++;
					return;
				}
				if (shootTimer > 1400) {
					animFrame = 2;
					return;
				}
				if (shootTimer > 1200) {
					animFrame = 1;
					return;
				}
				break;
			case 4:
				if (shootTimer > 1650) {
					animFrame = 0;
					aiming = true;
					gotoState(4);
					settling = true;
					aimPhase++;
					return;
				}
				if (shootTimer > 1400) {
					animFrame = 2;
					return;
				}
				if (shootTimer > 1200) {
					animFrame = 1;
					return;
				}
				break;
			case 5:
				if (settling && Math.abs(aimBody.getVelocity().x) < 10000
						&& Math.abs(aimBody.getVelocity().y) < 10000) {
					aimBody.getVelocity().x = 0;
					aimBody.getVelocity().y = 0;
					dragAnchorY = 0;
					dragAnchorX = 0;
					settling = false;
					shootTimer = 0;
					aimPhase++;
					return;
				}
				break;
			case 6:
				if (shootTimer > 1000) {
					endTutorial();
					for (int i = 0; i < aimBubbles.length; i++) {
						aimBubbles[i] = null;
					}
					setupTutorial();
				}
				break;
			}
			break;
		}
	}

	/**
	 * Removes the tutorial bodies, resets aim state and re-enables every body except the goal body
	 * and the goal group's bodies, which stay off until the ball is holed. The goal group is
	 * expected to hold at most four bodies.
	 */
	private void endTutorial() {
		for (int i = 0; i < arrowBodies.length; i++) {
			physicsWorld.removeBody(arrowBodies[i]);
			arrowBodies[i] = null;
		}
		physicsWorld.removeBody(aimBody);
		aimBody = null;
		settling = false;
		tutorialRetry = false;
		power = 0;
		if (!shootEnabled) {
			shootEnabled = true;
		}

		int count = physicsWorld.getBodyCount();
		Body[] bodies = physicsWorld.getBodies();
		Body[] goalBodies = new Body[4];
		for (int i = 0; i < goalGroup.getBodies().size(); i++) {
			goalBodies[i] = (Body) goalGroup.getBodies().elementAt(i);
		}
		for (int i = 0; i < count; i++) {
			if (bodies[i] != goalBody && bodies[i] != goalBodies[0] && bodies[i] != goalBodies[1]
					&& bodies[i] != goalBodies[2] && bodies[i] != goalBodies[3]) {
				bodies[i].setEnabled(true);
			}
		}
	}

	/**
	 * Ninth-stroke result text, half the screen wide. Its frame is one tile bigger on every side,
	 * with the height rounded down to whole tiles.
	 */
	private void layoutResultText() {
		int mx = (screenRect.width >> 1) / tileSprite.getWidth();
		int w = mx * tileSprite.getWidth();
		resultText = new TextBox(smallFont);
		resultText.setText(Renderer.texts[0].get(26), w);
		int h = resultText.getHeight();
		int x = screenRect.centerX() - (w >> 1);
		int y = screenRect.centerY() - (h >> 1);
		resultRect = new Rect(x, y, w, h);

		int my = resultText.getHeight() / tileSprite.getHeight();
		h = my * tileSprite.getHeight();
		y = screenRect.centerY() - (h >> 1);
		resultBounds = new Rect(x - tileSprite.getWidth(),
				(y - tileSprite.getHeight()), w + (tileSprite.getWidth() << 1),
				h + (tileSprite.getHeight() << 1));
	}

	/**
	 * Lock message for medium (text 51) or hard (text 52), with room below for the coin. Nothing
	 * is laid out when neither flag is set.
	 */
	private void layoutEndingText() {
		int mx = (screenRect.width >> 1) / tileSprite.getWidth();
		int w = mx * tileSprite.getWidth();
		endingText = new TextBox(smallFont);

		if (lostBlue) {
			endingText.setText(Renderer.texts[0].get(51), w);
		} else if (lostRed) {
			endingText.setText(Renderer.texts[0].get(52), w);
		} else {
			return;
		}
		int h = endingText.getHeight() + coinSprite.getHeight();
		int x = screenRect.centerX() - (w >> 1);
		int y = screenRect.centerY() - (h >> 1);

		victoryTextRect = new Rect(x, y, w, h);

		int my = (endingText.getHeight() / tileSprite.getHeight() + 1);
		h = my * tileSprite.getHeight();
		y = screenRect.centerY() - (h >> 1);
		victoryRect = new Rect(x - tileSprite.getWidth(),
				(y - tileSprite.getHeight()), w + (tileSprite.getWidth() << 1),
				h + (tileSprite.getHeight() << 1));
	}

	/**
	 * True only on the level where the star total first goes past the medal threshold (120, 125,
	 * 130). If the total was already past it when the level started, bestCut keeps this false.
	 * Easy at 120 before and 123 after returns true.
	 */
	private boolean canAdvance() {
		switch (difficulty) {
		case 0:
			if (starsEasy > 120) {
				stockHit = true;
			}
			break;
		case 1:
			if (starsMedium > 125) {
				stockHit = true;
			}
			break;
		case 2:
			if (starsHard > 130) {
				stockHit = true;
			}
			break;
		}
		if (!bestCut && stockHit) {
			return true;
		}
		return false;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
		// T is inferred as RuntimeException at the call site, so a checked exception passes
		// through unchecked. Writing throw rethrow(e) tells the compiler the branch ends there.
		throw (T) ex;
	}

}
