/*
 * Runs the whole game screen as one state machine driven by the canvas: update advances timers,
 * held-key aiming, the physics world and result animations, and paint draws the current state.
 * keyPressed and keyReleased turn keys into movement flags or numbered doAction calls, which
 * switch states and do the work. loadResources must run before the first update or paint, because
 * it assigns every image, sprite, layout rectangle and the ContactPool world. Starting a level
 * (doAction 0) reads four CSV layers through parseLevel, which sorts obstacle bodies into typed
 * group vectors, places the ball and builds the camera rectangle. Each play frame then steps the
 * world and applies the per-group contact pushes, and star and best-shot vectors for three worlds
 * are loaded from and written back to GameData.
 */
package sk.minotra.game;

import app.sim.Body;
import app.sim.Solver;
import app.sim.BodyShape;
import app.assets.SpriteAssets;
import app.sim.ContactPool;
import app.sim.math.Impulse;
import app.sim.math.RandomUtil;
import lombok.SneakyThrows;
import sk.minotra.GameConfig;
import sk.minotra.GameData;
import sk.minotra.GameMidlet;
import sk.minotra.GameScreenCanvas;
import sk.minotra.LayoutBuilder;
import sk.minotra.Resources;
import sk.minotra.TileLayer;
import sk.minotra.Trig;
import sk.minotra.effects.Input;
import sk.minotra.effects.ParticleSystem;
import sk.minotra.effects.Rect;
import sk.minotra.font.Font;
import sk.minotra.text.TextBox;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * The main game screen: start menu, options, world and level selection,
 * level play with the physics world, tutorials, results and persistence.
 *
 * States: 0 = start menu, 1 = level select, 2 = options, 3 = exit dialog,
 * 4 = level play, 5 = about, 6 = help, 7 = world select.
 */
public final class LevelScreen implements Screen {

	/** Par shot count for each of the 45 levels. */
	private final int[] levelParCounts = {3, 4, 3, 3, 3, 3, 3, 4, 3, 5, 4, 4, 4, 4, 4, 6, 6, 6, 5,
										  6, 3, 6, 4, 4, 6, 8, 4, 3, 5, 8, 6, 4, 3, 7, 7, 4, 5, 8,
										  5, 5, 3, 6, 3, 6, 8};

	/**
	 * createPlayer and createBonusBodies set maxPower to ten ball widths, because + binds tighter
	 * than <<, giving ((4w + w) << 1); a 16 pixel ball gives 160. minAngle and maxAngle bound the
	 * world 2 angle sweep, and doAction 17 sets them to 45 degrees either side of the chosen
	 * direction.
	 */
	private int maxPower;
	private int minAngle;
	private int maxAngle;

	/**
	 * The hosting canvas; update reads its pause flag for the music restart and asks it to repaint
	 * at the end of every frame.
	 */
	private GameScreenCanvas game;

	/**
	 * font.height() is the general spacing unit for layouts, look-mode panning and help scrolling,
	 * so both fonts must be set by loadResources before any layout method runs.
	 */
	private Font font;
	private Font smallFont;
	/** Camera stop coordinates by stop index, read from the camera layer. */
	private Hashtable stopXByIndex = new Hashtable();
	private Hashtable stopYByIndex = new Hashtable();

	/**
	 * The layout methods and loadFonts rebuild these text boxes whenever the language changes,
	 * because their heights depend on the wrapped text.
	 */
	private TextBox titleBox;
	private TextBox helpBox;
	private TextBox unlockBox;
	private TextBox confirmBox;
	private TextBox outOfShotsBox;
	private TextBox messageBox;
	private TextBox tipBox;

	// images
	private Image imgLevelCell;
	/**
	 * Every image and sprite field stays null until loadResources copies it from SpriteAssets.
	 */
	private Image imgBackground;
	private Image imgPanel;
	private Image imgLogo;
	private Image imgMenuButton;
	private Image imgTitle;
	private Image imgStatsPanel;
	private Image imgLock;
	private Image imgHudIcon;
	private Image imgGridTile;
	private Image imgTarget;

	// sprites
	private Sprite spriteBall;
	private Sprite spriteButton;
	private Sprite spriteMenuItem0;
	private Sprite spriteMenuItem1;
	private Sprite spriteMenuCursor;
	private Sprite spriteTile;
	private Sprite spriteFlags;
	private Sprite spriteArrow;
	private Sprite spriteBar;
	private Sprite spriteLevelSlot;
	private Sprite spriteWorldIcon;
	private Sprite spriteMedal;
	private Sprite spritePointer;
	private Sprite spriteStar;
	private Sprite spriteFx;

	/**
	 * Indexed by languageIndex, which the options screen wraps over the flag sprite's frame count,
	 * so that sprite must not have more frames than this array has entries.
	 */
	private String[] languageCodes = {"en", "de", "fr", "es", "pt", "it"};

	/**
	 * Holds the celebration burst shown on the level select stats page after a world total passes
	 * its threshold.
	 */
	private ParticleSystem particles = new ParticleSystem();

	/**
	 * Set from a localized text when a world is chosen and drawn in the header bar by
	 * drawTimerBar.
	 */
	private String worldName;

	// layout rectangles
	private Rect screenRect;
	/** Whole level area; its position is the scroll offset of the level. */
	private Rect camera;
	/**
	 * All layout rectangles are in screen pixels. loadResources computes them once, and doAction 9
	 * rebuilds the ones that depend on text width after a language change.
	 */
	private Rect leftActionRect;
	private Rect leftButtonRect;
	private Rect rightButtonRect;
	private Rect logoRect;
	private Rect dialogRect;
	private Rect flagRect;
	private Rect titleRect;
	private Rect arrowDownRect;
	private Rect arrowUpRect;
	private Rect viewRect;
	private Rect scrollRect;
	private Rect panelRect;
	private Rect appNameRect;
	private Rect headerRect;
	private Rect levelInfoRect;
	private Rect statsRect;
	private Rect statsIconRect;
	private Rect aimAreaRect;
	private Rect resultRect;
	private Rect flyoverRect;
	private Rect unlockPanelRect;
	private Rect loadingRect;
	private Rect pauseRect;
	private Rect rightActionRect;
	private Rect confirmTextRect;
	private Rect tutorialRect;
	private Rect outOfShotsTextRect;
	private Rect outOfShotsBgRect;
	private Rect messageTextRect;
	private Rect messageBgRect;
	private Rect tipBgRect;
	private Rect tipTextRect;
	private Rect unlockTextRect;
	private Rect confirmBgRect;
	/** Ball position on screen while looking around the level. */
	private Rect lookBallRect;

	/** Aiming dots shown while charging a shot. */
	private Rect[] aimDots = new Rect[5];

	/**
	 * Options screen targets: 0 and 1 are the left and right language arrows, 2 and 3 the two text
	 * buttons, as laid out by layoutLevelSelect.
	 */
	private Rect[] optionRects = new Rect[4];
	/**
	 * The three world bars on the world select screen, from layoutMenu.
	 */
	private Rect[] worldRects = new Rect[3];
	/**
	 * Cells 0 to 14 are the 5 by 3 grid of level buttons on a page, 15 is the previous-page arrow
	 * and 16 the next-page arrow. The code uses levelCells.length - 2 as the 15 levels per page.
	 */
	private Rect[] levelCells = new Rect[17];
	/**
	 * Left, centre and right medal positions on the result panel; the centre one sits higher.
	 */
	private Rect[] medalRects = new Rect[3];
	/**
	 * Four half-size squares placed above, right of, below and left of the ball, in that order, by
	 * updateAimPoints.
	 */
	private Rect[] aimPoints = new Rect[4];
	/**
	 * The three pause menu buttons, indexed by pauseCursor.
	 */
	private Rect[] pauseRects = new Rect[3];
	/**
	 * The two start menu items, indexed by menuSel.
	 */
	private Rect[] startMenuRects = new Rect[2];

	/**
	 * Several places reset stateTime inside a state to time dialogs, flyover pauses and the unlock
	 * animation, so it measures time since the last such reset.
	 */
	private long stateTime = 0L; // time spent in the current state
	/**
	 * aimSequence sets tutorialTime to -2000 to count down a two-second hint pause before the next
	 * scripted move.
	 */
	private long tutorialTime = 0L;
	/**
	 * Grows while the ball is sinking in a hazard; at 2500 ms the ball is put back at its last
	 * shot position.
	 */
	private long sinkTime = 0L;
	private long stuckTime = 0L; // time the ball has been pushed the same way

	private int state;
	/** Game mode of the selected world (0, 1, 2). */
	private int worldType;
	/** Index of the level being played (0-based). */
	private int currentLevel = 0;

	/**
	 * How far the level is scrolled. updateCameraOffset derives these from the camera position,
	 * and drawing subtracts them from level coordinates to get screen coordinates.
	 */
	private int cameraOffsetX;
	private int cameraOffsetY;

	/**
	 * power runs from 0 up to about maxPower. updateAim derives the shot vector velX/velY from
	 * power and aimAngle, and doAction 4 turns that vector into an impulse.
	 */
	private int power;
	private int velX;
	private int velY;

	/**
	 * page 0 to 2 shows levels 1-15, 16-30 and 31-45, and page 3 shows the world star total.
	 * selectedLevel is -1 while no level is chosen.
	 */
	private int languageIndex;
	private int page;
	private int selectedLevel = -1;

	/**
	 * The ball position from the previous frame, so the camera can move by the ball's displacement
	 * since then.
	 */
	private int followX;
	private int followY;

	/**
	 * Set to a quarter tile width when the hole is parsed. The ball counts as holed when it is
	 * within half of this radius of the hole centre on both axes.
	 */
	private int hitRadius;

	/**
	 * phaseTime counts milliseconds within the current result phase. hudStage counts the revealed
	 * result elements, and its final value is 4 plus the stars earned.
	 */
	private int phaseTime; // result screen animation timer
	private int hudStage; // which result element is being shown
	private int jitterX; // shake offset
	private int jitterY;

	/**
	 * shotCount counts shots on the real ball in this level, up to 9. starCount holds the stars
	 * earned, 0 to 3, and is decided when the level ends.
	 */
	private int shotCount;
	private int starCount;

	/**
	 * createPlayer also sets these, so a reset before the first shot returns the ball to its start
	 * tile.
	 */
	private int lastShotX; // position the last shot started from
	private int lastShotY;

	/**
	 * maxUnlocked is the highest playable level index in the current world, found by
	 * selectLevelIndex. The starsWorld fields are the summed stars per world, from 0 to 135.
	 */
	private int maxUnlocked;
	private int starsWorld0;
	private int starsWorld1;
	private int starsWorld2;

	/**
	 * Sprite frames for the medals and stars of the chosen world, set on world selection.
	 */
	private int medalFrame;
	private int starFrame;

	/**
	 * camStopIndex is the camera stop the flyover is heading for. unlockStage counts the worlds
	 * unlocked by star totals (0 to 2) and is saved, so each unlock animation plays only once.
	 */
	private int camStopIndex;
	private int unlockStage;

	/**
	 * aimAngle is in degrees; doAction 17 maps up to 270, right to 0, down to 90 and left to 180.
	 * tutorialStage counts finished tutorials and is saved; a world's tutorial shows while this
	 * value equals that world's type.
	 */
	private int aimAngle;
	private int tutorialStage;
	private int exitDir; // 0=up, 1=right, 2=down, 3=left
	/**
	 * Position within the scripted tutorial that aimSequence runs.
	 */
	private int tutorialStep;

	/**
	 * ballFrame is the ball sprite frame, changed by conveyors, sinking and holing. savedBallFrame
	 * keeps the frame from before a hazard so doAction 16 can restore it. shakeCell is the locked
	 * level cell whose lock shakes.
	 */
	private int ballFrame;
	private int savedBallFrame;
	private int shakeCell;

	/**
	 * Each cursor indexes the focused item of one menu; only keyReleased and the page-change
	 * actions move them.
	 */
	private int menuSel;
	private int levelCursor;
	private int worldCursor;
	private int optionCursor;
	private int pauseCursor;

	/**
	 * Milliseconds a turn key has been held while charging, or -1 when none is held. It raises the
	 * turn speed from 2 to 4 after 500 ms and to 5 after 1000 ms.
	 */
	private int holdTime;
	/**
	 * After a shot, the ball must stay slow for these 500 ms before ballMoving clears.
	 */
	private int settleTimer;

	/**
	 * steerPlayer compares each new push with these to notice a ball that is being held in place.
	 */
	private int lastDx; // last applied conveyor force
	private int lastDy;

	/**
	 * Draws the four parsed layers; a new one is made on each level load.
	 */
	private TileLayer tileLayer;

	/**
	 * world holds every physics body. ballBody is the player ball and holeBody the target circle.
	 * tutorialBall and tutorialWalls exist only while a tutorial runs.
	 */
	private ContactPool world;
	private Body ballBody;
	private Body holeBody;
	private Body tutorialBall;
	private Body[] tutorialWalls = new Body[4];

	/**
	 * Each vector holds LayoutBuilder groups of one obstacle type. parseLevel fills them, every
	 * level load empties them, and their bodies are added to or removed from world as a set.
	 */
	private Vector terrainGroups = new Vector();
	private Vector slideGroups = new Vector();
	private Vector rotateGroups = new Vector();
	private Vector movingGroups = new Vector();
	private Vector bumperGroups = new Vector();
	private Vector targetGroups = new Vector();
	private Vector sinkGroups = new Vector();
	/**
	 * pairGroupA/B come from tile 34 and splitGroupA/B from tile 33; each such tile gives one
	 * group to each vector of its pair, with opposite directions.
	 */
	private Vector pairGroupA = new Vector();
	private Vector pairGroupB = new Vector();
	private Vector splitGroupA = new Vector();
	private Vector splitGroupB = new Vector();
	private Vector hazardGroupB = new Vector();
	private Vector hazardGroupC = new Vector();
	/**
	 * The obstacle layer as one Vector of Short per row, read by drawMinimap.
	 */
	private Vector mapRows = new Vector();
	/**
	 * Stars per level (45 entries, 0 to 3) for worlds 0, 1 and 2. The best vectors further down
	 * hold the fewest shots per level, where -1 means none yet.
	 */
	private Vector stats0 = new Vector();
	private Vector stats1 = new Vector();
	private Vector stats2 = new Vector();
	private Vector best0 = new Vector();
	private Vector best1 = new Vector();
	private Vector best2 = new Vector();
	/**
	 * doAction 5 points these at the stars and best vectors of the chosen world, so changes made
	 * through them reach the vectors that are saved.
	 */
	private Vector levelRecords = new Vector();
	private Vector levelRecordsAlt = new Vector();
	/**
	 * Flyover stops in level pixels, in stop-number order.
	 */
	private Vector camStopsX = new Vector();
	private Vector camStopsY = new Vector();

	/**
	 * The hole's sprite group; its bodies stay disabled until showMessage enables them when the
	 * ball is holed.
	 */
	private LayoutBuilder holeGroup;

	private boolean lookMode;
	/**
	 * True while a shot is being aimed and powered; doAction 4 fires the shot and clears it.
	 */
	private boolean charging;
	/**
	 * Set once a ball speed component passes 1000 and cleared after the ball has stayed slow for
	 * settleTimer. Look mode, shooting and the left HUD button need it false.
	 */
	private boolean ballMoving;
	private boolean holeContact;
	private boolean levelDone;
	private boolean resultShown;
	private boolean tutorialActive;
	private boolean flyover;
	private boolean flyoverForward;
	private boolean unlockShow;
	private boolean arcUp;
	private boolean powerRising;
	/**
	 * chooseDirection and aimSweep mark the first two of the three world 2 aiming phases: pick a
	 * direction, stop the angle sweep, then shoot at the oscillating power.
	 */
	private boolean chooseDirection;
	private boolean aimSweep;
	private boolean loading;
	private boolean paused;
	private boolean pauseConfirm;
	private boolean tutorialHold;
	private boolean ballHoled;
	private boolean sinking;
	private boolean lockShake;
	private boolean restartFlag;
	private boolean outOfShots;
	private boolean messageShown;
	private boolean unlockDialog15;
	private boolean unlockDialog20;
	private boolean restartPending;
	private boolean restartConfirm;
	private boolean starReached;
	private boolean starFlag;
	private boolean resultDone;
	private boolean celebrating;
	private boolean scrollDown;
	private boolean scrollUp;
	private boolean moveLeft;
	private boolean moveRight;
	private boolean moveUp;
	private boolean moveDown;
	private boolean hintRight;
	private boolean hintLeft;
	private boolean hintFire;
	private boolean hintDown;
	private boolean hintUp;
	private boolean nextPending;
	private boolean camCrossX;
	private boolean camCrossY;
	private boolean stuckCheck;

	/**
	 * exitDelay counts 50 update calls after the canvas resumes, before the music restarts.
	 * musicPending marks that restart as due.
	 */
	private int exitDelay = 50;
	private boolean musicPending = true;

	/**
	 * Shared by the two helpers below for particles and jitter.
	 */
	private static Random random = new Random();

	/**
	 * Returns a value strictly between -bound and bound, because Random.nextInt() can be negative
	 * and Java's % keeps the sign of the dividend; for example, -7 % 5 gives -2. A bound of zero
	 * throws ArithmeticException.
	 */
	private static int randomInt(int bound) {
		return random.nextInt() % bound;
	}

	/**
	 * Returns 0 to bound - 1, the magnitude of randomInt's range.
	 */
	private static int randomAbs(int bound) {
		return Math.abs(random.nextInt() % bound);
	}

	/**
	 * Only the screen rectangle, the language and asset loading happen here; loadResources sets
	 * every image, rectangle and the physics world later.
	 */
	public LevelScreen(GameScreenCanvas canvas, int langIndex) {
		game = canvas;
		screenRect = new Rect(0, 0, GameScreenCanvas.screenWidth, GameScreenCanvas.screenHeight);
		languageIndex = langIndex;
		SpriteAssets.loadAssets();
	}

	/**
	 * Called once per frame with the elapsed milliseconds. The first switch applies held keys to
	 * aim, power, look panning and help scrolling. The second runs timed animations, the physics
	 * world and level logic, and the method ends with a repaint.
	 */
	public final void update(long dt) {
		// restart the music a while after the game is resumed
		if (game.isPaused() && !musicPending) {
			musicPending = true;
		} else if (musicPending && !game.isPaused()) {
			if (exitDelay > 0) {
				exitDelay--;
			} else if (GameConfig.soundEnabled) {
				GameScreenCanvas.soundManager.stop();
				if (state == 4) {
					GameScreenCanvas.soundManager.play(0, -1);
				} else {
					GameScreenCanvas.soundManager.play(GameConfig.currentTrack, -1);
				}
				exitDelay = 50;
				musicPending = false;
			}
		}
		stateTime += dt;

		switch (state) {
		case 4:
			// holdTime only grows from 0 upward; a value of -1 stops it until keyPressed starts a
			// new hold.
			if (holdTime >= 0) {
				holdTime = (int) (holdTime + dt);
			}
			// In the tutorial, aimSequence sets the movement flags instead of keys, and they
			// change angle and power by 2 per frame. The code then falls through to the look and
			// charging blocks.
			if (tutorialActive) {
				if (moveLeft) {
					aimAngle -= 2;
				} else if (moveRight) {
					aimAngle += 2;
				}
				if (moveUp) {
					power += 2;
				} else if (moveDown && power - 2 >= 0) {
					power -= 2;
				}
			} else if (flyover) {
				break;
			}
			if (lookMode) {
				// panning the view around the level
				int step = font.height() << 1;
				int dx = 0;
				int dy = 0;
				if (moveLeft) {
					dx = step;
				} else if (moveRight) {
					dx = -step;
				}
				if (moveUp) {
					dy = step;
				} else if (moveDown) {
					dy = -step;
				}
				camera.x += dx;
				camera.y += dy;
				int right = camera.right();
				int bottom = camera.bottom();
				// The cross flags record that, before clamping, the camera lay strictly between
				// both screen edges on that axis, so the look-mode ball marker must follow the
				// level.
				if (camera.x < screenRect.x && camera.right() > screenRect.right() && !camCrossX) {
					camCrossX = true;
				}
				if (camera.y < screenRect.y && camera.bottom() > screenRect.bottom() && !camCrossY) {
					camCrossY = true;
				}
				clampCamera();
				// If clamping left the right edge unchanged, the marker moves by the full dx. If
				// clamping cut the move, the marker moves only by the part applied and following
				// stops. Example: with dx = -20 and 5 pixels clamped off, camera.right() ends 5
				// above the pre-clamp value and the marker moves left by 15.
				if (camCrossX) {
					if (camera.right() == right) {
						lookBallRect.x += dx;
					} else if (camera.right() < right) {
						lookBallRect.x += Math.abs(dx) - (right - camera.right());
						camCrossX = false;
					} else if (camera.right() > right) {
						lookBallRect.x -= Math.abs(dx) - (camera.right() - right);
						camCrossX = false;
					}
				}
				// The same rule applies vertically, using the bottom edge.
				if (camCrossY) {
					if (camera.bottom() == bottom) {
						lookBallRect.y += dy;
					} else if (camera.bottom() < bottom) {
						lookBallRect.y += Math.abs(dy) - (bottom - camera.bottom());
						camCrossY = false;
					} else if (camera.bottom() > bottom) {
						lookBallRect.y -= Math.abs(dy) - (camera.bottom() - bottom);
						camCrossY = false;
					}
				}
				break;
			}
			// While charging, turn speed grows with holdTime and power changes by 3 per frame. Up
			// is tested first and ends the frame, and down never takes power below 0.
			if (charging) {
				int speed = 2;
				if (holdTime > 1000) {
					speed = 5;
				} else if (holdTime > 500) {
					speed = 4;
				}
				if (moveLeft) {
					aimAngle -= speed;
				} else if (moveRight) {
					aimAngle += speed;
				}
				if (moveUp) {
					power += 3;
					break;
				}
				if (moveDown && power - 3 >= 0) {
					power -= 3;
				}
				break;
			}
			// Outside world 2, once the ball is below 1000 on both axes and not holed, charging
			// restarts at a quarter of maxPower. Charging frames break out above, so this only
			// runs while not charging.
			if (ballBody != null && Math.abs(ballBody.getVelocity().x) < 1000
					&& Math.abs(ballBody.getVelocity().y) < 1000 && worldType != 2 && !ballHoled) {
				doAction(26);
			}
			break;
		case 6:
			// The help text scrolls every frame while a direction key is held.
			if (scrollDown) {
				scrollHelp(true);
				break;
			}
			if (scrollUp) {
				scrollHelp(false);
			}
			break;
		default:
			break;
		}

		switch (state) {
		case 1:
			// After a 500 ms delay and for 2 seconds, up to 9 particles per frame burst from the
			// upper middle of the stats icon, each with random spread, frame and life.
			if (celebrating) {
				if (stateTime > 500L && stateTime < 2500L) {
					int count = randomAbs(10);
					for (int n = 0; n < count; n++) {
						int startX = statsIconRect.centerX() + randomInt(statsIconRect.width >> 1);
						int startY = statsIconRect.centerY() - (statsIconRect.height >> 2)
								+ randomInt(statsIconRect.height >> 3);
						int spreadX = randomInt(statsIconRect.width >> 1);
						int spreadY = randomInt(statsIconRect.height >> 1);
						int frame = randomAbs(spriteFx.getFrameSequenceLength());
						int life = randomAbs(50);
						particles.spawn(startX - (spriteFx.getWidth() >> 1), startY - (spriteFx.getHeight() >> 1),
								spreadX, spreadY, 0, 0, spriteFx, frame, life, spriteFx.getFrameSequenceLength());
					}
				} else if (celebrating && stateTime > 500L) {
					celebrating = false;
				}
			} else if (lockShake && stateTime < 1000L) {
				jitterBackground(2);
			} else if (lockShake) {
				lockShake = false;
			}
			if (particles.countActive() > 0) {
				particles.update();
			}
			break;
		case 4:
			// A NullPointerException anywhere in a play frame is printed, and the frame ends.
			try {
				// A key on the finished result screen sets nextPending. After 500 ms, doAction 27
				// picks the next level and sets restartPending, and the following check loads that
				// level in the same frame.
				if (nextPending && stateTime > 500L) {
					doAction(27);
				}
				if (restartPending) {
					doAction(0);
					restartPending = false;
				}
				// The restart confirmation sets restartFlag; doAction 21 resumes play and reloads
				// the level.
				if (restartFlag) {
					doAction(21);
					break;
				}
				if (paused) {
					break;
				}
				// The level end runs in two phases. First the stars are scored and 500 ms pass
				// with the level still shown; then the result panel reveals one element every 750
				// ms.
				if (levelDone) {
					if (resultShown) {
						// hudStage rises every 750 ms until it reaches 4 plus starCount. With 2
						// stars it ends at 6, and drawLevelButtons then shows two earned medals.
						if (phaseTime >= 750 && starCount + 4 > hudStage) {
							phaseTime = 0;
							hudStage++;
							break;
						}
						phaseTime = (int) (phaseTime + dt);
						// Once medals are showing, each new stage shakes the panel for its first
						// 500 ms.
						if (hudStage > 4 && phaseTime <= 500) {
							jitterBackground(1);
						}
						// The result is complete when the last element has shown for 500 ms; the
						// world star total is then checked against 120, 125 or 130.
						if (hudStage >= 4 + starCount && !resultDone && phaseTime > 500) {
							resultDone = true;
							switch (worldType) {
							case 0:
								if (starsWorld0 > 120) {
									starFlag = true;
								}
								break;
							case 1:
								if (starsWorld1 > 125) {
									starFlag = true;
								}
								break;
							case 2:
								if (starsWorld2 > 130) {
									starFlag = true;
								}
								break;
							default:
								break;
							}
							// starReached was taken when the level started, so the celebration
							// (doAction 25) runs only for the level that carried the total over
							// the threshold.
							if (!starReached && starFlag) {
								doAction(25);
							}
						}
						break;
					}
					// End of the first phase: the ball is removed and the result panel takes over.
					// Stars are summed, the unlocked level recomputed and progress saved only when
					// at least one star was earned.
					if (phaseTime >= 500) {
						resultShown = true;
						ballHoled = false;
						sinking = false;
						holeContact = false;
						destroyPlayer();
						phaseTime = 0;
						hudStage++;
						if (starCount > 0) {
							sumStats();
							selectLevelIndex();
							doSave();
						}
						break;
					}
					// Scoring runs only on the first level-end frame. Below par gives 3 stars, par
					// gives 2, 9 or more shots give 0, and anything else gives 1; with par 4, 3
					// shots give 3, 4 give 2, and 5 to 8 give 1.
					if (phaseTime == 0) {
						// stars earned for the level, records are only kept for 1 to 3 stars
						int stars;
						if (shotCount < levelParCounts[selectedLevel]) {
							stars = 3;
						} else if (shotCount == levelParCounts[selectedLevel]) {
							stars = 2;
						} else if (shotCount >= 9) {
							stars = 0;
						} else {
							stars = 1;
						}
						// Stars and best shots only ever improve; any shot count replaces a best
						// of -1.
						if (stars > 0) {
							if (((Integer) levelRecords.elementAt(selectedLevel)).intValue() < stars) {
								levelRecords.setElementAt(new Integer(stars), selectedLevel);
							}
							if (worldType == 0) {
								if (((Integer) stats0.elementAt(selectedLevel)).intValue() < stars) {
									stats0.setElementAt(new Integer(stars), selectedLevel);
								}
								if (((Integer) best0.elementAt(selectedLevel)).intValue() == -1) {
									best0.setElementAt(new Integer(shotCount), selectedLevel);
								} else if (((Integer) best0.elementAt(selectedLevel)).intValue() > shotCount) {
									best0.setElementAt(new Integer(shotCount), selectedLevel);
								}
							} else if (worldType == 1) {
								if (((Integer) stats1.elementAt(selectedLevel)).intValue() < stars) {
									stats1.setElementAt(new Integer(stars), selectedLevel);
								}
								if (((Integer) best1.elementAt(selectedLevel)).intValue() == -1) {
									best1.setElementAt(new Integer(shotCount), selectedLevel);
								} else if (((Integer) best1.elementAt(selectedLevel)).intValue() > shotCount) {
									best1.setElementAt(new Integer(shotCount), selectedLevel);
								}
							} else if (worldType == 2) {
								if (((Integer) stats2.elementAt(selectedLevel)).intValue() < stars) {
									stats2.setElementAt(new Integer(stars), selectedLevel);
								}
								if (((Integer) best2.elementAt(selectedLevel)).intValue() == -1) {
									best2.setElementAt(new Integer(shotCount), selectedLevel);
								} else if (((Integer) best2.elementAt(selectedLevel)).intValue() > shotCount) {
									best2.setElementAt(new Integer(shotCount), selectedLevel);
								}
							}
						}
						// starCount also decides whether the result screen offers the next level.
						starCount = stars;
					}
					phaseTime = (int) (phaseTime + dt);
					break;
				}
				// Play frames clear the loading flag that doAction 18 set.
				if (loading && !paused) {
					loading = false;
				}
				// Tutorial frames run the script, recompute the aim and step the world twice,
				// skipping all level logic below.
				if (tutorialActive) {
					aimSequence(dt);
					updateAim();
					if (world != null && tutorialBall != null) {
						world.step();
						world.step();
					}
					break;
				}
				// During the flyover the camera moves half a ball sprite per axis each frame
				// toward the current stop, and snaps onto it once within one sprite width.
				// Arriving at a stop advances the index and resets stateTime.
				if (flyover) {
					// camera flies along the camera stops of the level and back
					if (camStopIndex < camStopsX.size() && flyoverForward || camStopIndex >= 0 && !flyoverForward) {
						int dx = ((Integer) camStopsX.elementAt(camStopIndex)).intValue() - flyoverRect.centerX();
						int dy = ((Integer) camStopsY.elementAt(camStopIndex)).intValue() - flyoverRect.centerY();
						if (dx == 0 && dy == 0) {
							if (flyoverForward) {
								camStopIndex++;
							} else {
								camStopIndex--;
							}
							stateTime = 0L;
							break;
						}
						if (dx < 0) {
							flyoverRect.x -= spriteBall.getWidth() >> 1;
							camera.x += spriteBall.getWidth() >> 1;
						} else {
							flyoverRect.x += spriteBall.getWidth() >> 1;
							camera.x -= spriteBall.getWidth() >> 1;
						}
						if (dy < 0) {
							flyoverRect.y -= spriteBall.getHeight() >> 1;
							camera.y += spriteBall.getHeight() >> 1;
						} else {
							flyoverRect.y += spriteBall.getHeight() >> 1;
							camera.y -= spriteBall.getHeight() >> 1;
						}
						if (Math.abs(dx) <= spriteBall.getWidth()) {
							flyoverRect.x = ((Integer) camStopsX.elementAt(camStopIndex)).intValue()
									- (flyoverRect.width >> 1);
							camera.x = 0 - ((Integer) camStopsX.elementAt(camStopIndex)).intValue()
									+ (screenRect.width >> 1);
						}
						if (Math.abs(dy) <= spriteBall.getHeight()) {
							flyoverRect.y = ((Integer) camStopsY.elementAt(camStopIndex)).intValue()
									- (flyoverRect.height >> 1);
							camera.y = 0 - ((Integer) camStopsY.elementAt(camStopIndex)).intValue()
									+ (screenRect.height >> 1);
						}
						break;
					}
					// Once the forward pass runs past the last stop, the view waits 1500 ms from
					// the last arrival and then heads back.
					if (flyoverForward && stateTime > 1500L) {
						flyoverForward = false;
						camStopIndex--;
						break;
					}
					// The backward pass ends when the index drops below 0, and endFlyover then
					// centres the view on stop 0.
					if (!flyoverForward && camStopIndex < 0) {
						flyover = false;
						endFlyover();
					}
					break;
				}
				// While sinking, the ball frame blinks to 3 near each whole second and back to 0
				// near each half second. After 2500 ms the ball is put back where its last shot
				// started (doAction 16), unless the out-of-shots message is showing.
				if (sinking) {
					if (sinkTime >= 2500L && !outOfShots) {
						doAction(16);
						ballMoving = false;
						sinkTime = 0L;
						sinking = false;
						world.setDelay(40);
					} else {
						sinkTime += dt;
						if (sinkTime % 1000L < 50L) {
							ballFrame = 3;
						} else if (sinkTime % 500L < 50L) {
							ballFrame = 0;
						}
					}
				}
				updateAim();
				updateCameraOffset();
				if (world != null && ballBody != null) {
					// The world steps twice per frame, or once while sinking.
					if (!sinking) {
						world.step();
					}
					world.step();
					// aimAreaRect tracks the ball in screen pixels, and updateAim uses it as the
					// origin of the aim dots.
					aimAreaRect.x = ballBody.getPosition().getX() - (aimAreaRect.width >> 1) - cameraOffsetX;
					aimAreaRect.y = ballBody.getPosition().getY() - (aimAreaRect.height >> 1) - cameraOffsetY;
					if (world.getDelay() != 40) {
						world.setDelay(40);
					}
					// Touching a bumper raises the world delay to 250 for that frame; otherwise
					// the delay is 40.
					if (bumperCheck()) {
						world.setDelay(250);
					} else {
						world.setDelay(40);
					}
					// The contact handlers run in this fixed order each frame, so their impulses
					// reach the ball in that order.
					collideTargets();
					steerPlayer();
					collideHazardB();
					collideHazardC();
					// On the first frame of hole contact only holeContact is set; later frames
					// pull the ball toward the hole centre until it is holed. showMessage marks
					// the ball holed once it is within half of hitRadius on both axes.
					if (Solver.resolve(holeBody, ballBody) != null) {
						world.setDelay(200);
						if (Math.abs(ballBody.getPosition().getX() - holeBody.getPosition().getX()) < hitRadius >> 1
								&& Math.abs(ballBody.getPosition().getY() - holeBody.getPosition().getY()) < hitRadius >> 1) {
							showMessage();
						}
						if (holeContact) {
							int dx = holeBody.getPosition().getX() - ballBody.getPosition().getX();
							int dy = holeBody.getPosition().getY() - ballBody.getPosition().getY();
							Impulse force = new Impulse(dx, dy);
							force.setDuration((long) (6000 * RandomUtil.nextInt(10)));
							if (!ballHoled) {
								ballBody.applyImpulse(force);
							}
						} else {
							holeContact = true;
						}
					} else if (holeContact) {
						holeContact = false;
					}
					// The camera moves by the ball's displacement since the previous frame, so the
					// ball keeps its screen spot, and is then kept covering the screen. followX/Y
					// store the ball position for the next frame.
					if (ballMoving) {
						// the camera follows the moving ball
						int dx = followX - ballBody.getPosition().getX();
						int dy = followY - ballBody.getPosition().getY();
						int overflow = 0;
						camera.x += dx;
						camera.y += dy;
						if (camera.x > screenRect.x) {
							overflow = camera.x - screenRect.x;
							camera.x = screenRect.x;
						} else if (camera.right() < screenRect.right()) {
							overflow = camera.x - screenRect.x;
							camera.x = screenRect.right() - camera.width;
						}
						if (camera.y > screenRect.y) {
							overflow = camera.y - screenRect.y;
							camera.y = screenRect.y;
						} else if (camera.bottom() < screenRect.bottom()) {
							overflow = camera.y - screenRect.y;
							camera.y = screenRect.bottom() - camera.height;
						}
						followX = ballBody.getPosition().getX() - overflow;
						followY = ballBody.getPosition().getY();
					}
					// Once the ball is slow on both axes it is stopped outright, and if it was
					// holed the level ends.
					if (ballMoving && Math.abs(ballBody.getVelocity().x) < 1000
							&& Math.abs(ballBody.getVelocity().y) < 1000) {
						ballBody.getVelocity().x = 0;
						ballBody.getVelocity().y = 0;
						if (ballHoled) {
							levelDone = true;
						}
					}
					// && binds tighter than ||, so a y speed above 1000 enters this branch even
					// while ballMoving is already true, recording the follow point again.
					if (!ballMoving && Math.abs(ballBody.getVelocity().x) > 1000
							|| Math.abs(ballBody.getVelocity().y) > 1000) {
						ballMoving = true;
						followX = ballBody.getPosition().getX();
						followY = ballBody.getPosition().getY();
					} else if (ballMoving && Math.abs(ballBody.getVelocity().x) < 1000
							&& Math.abs(ballBody.getVelocity().y) < 1000) {
						// The ball must stay slow for settleTimer milliseconds before it counts as
						// at rest; in world 2 the aim points are then rebuilt around it.
						if (settleTimer > 0) {
							settleTimer = (int) (settleTimer - dt);
						} else {
							settleTimer = 0;
							ballMoving = false;
							if (worldType == 2 && !sinking) {
								updateAimPoints();
							}
						}
					}
					// The player is out of shots when the ninth shot stops outside the hole. That
					// message, like the hole message, shows for 2500 ms before the level ends.
					if (!ballMoving && shotCount == 9 && !outOfShots && !ballHoled) {
						outOfShots = true;
						stateTime = 0L;
					} else if ((outOfShots || messageShown) && stateTime > 2500L) {
						levelDone = true;
						messageShown = false;
						outOfShots = false;
					}
				}
				// stuckTime grows only while steerPlayer reports the same push as on the previous
				// frame.
				if (stuckCheck) {
					stuckTime += dt;
				}
				break;
			} catch (NullPointerException err) {
				System.out.println(err.getMessage());
				break;
			}
		case 7:
			// On the world select screen, the unlock tips close after 2500 ms.
			if ((unlockDialog15 || unlockDialog20) && stateTime > 2500L) {
				unlockDialog20 = false;
				unlockDialog15 = false;
			}
			// The unlock animation shakes for 2500 ms, and no further unlock check runs meanwhile.
			if (unlockShow) {
				jitterBackground(2);
				if (stateTime > 2500L) {
					unlockShow = false;
				}
				break;
			}
			// Passing 15 stars in world 0 or 20 in world 1 unlocks the next world once. Progress
			// is saved, unlockStage advances, and the unlock text is centred in the unlock panel.
			if (starsWorld0 >= 15 && unlockStage == 0 || starsWorld1 >= 20 && unlockStage == 1) {
				doSave();
				unlockShow = true;
				stateTime = 0L;
				unlockStage++;
				int textWidth = unlockPanelRect.width - imgPanel.getWidth();
				if (unlockStage == 1) {
					unlockBox.setText(Resources.texts[0].getText(49), textWidth);
				} else if (unlockStage == 2) {
					unlockBox.setText(Resources.texts[0].getText(50), textWidth);
				}
				unlockTextRect = new Rect(unlockPanelRect.centerX() - (textWidth >> 1),
						unlockPanelRect.centerY() - (unlockBox.getHeight() >> 1), textWidth, unlockBox.getHeight());
			}
			break;
		default:
			break;
		}
		((Canvas) game).repaint();
	}

	/**
	 * Draws the current state, then, unless loading, a pointer sprite below the focused item of
	 * that screen.
	 */
	public final void paint(Graphics g) {
		switch (state) {
		case 0:
			drawBackground(g);
			drawLogo(g);
			Resources.drawSpriteInRect(g, spriteMenuItem0, startMenuRects[0], 1);
			Resources.drawImageInRect(g, imgMenuButton, startMenuRects[0]);
			Resources.drawSpriteInRect(g, spriteMenuItem1, startMenuRects[1], 1);
			Resources.drawSpriteAt(g, spriteMenuCursor,
					startMenuRects[1].centerX() - (spriteMenuCursor.getWidth() >> 1),
					startMenuRects[1].centerY() - (spriteMenuCursor.getHeight() >> 1), 0);
			Resources.drawImageInRect(g, imgPanel, leftButtonRect);
			Resources.drawSpriteAt(g, spriteButton,
					leftButtonRect.centerX() - (spriteButton.getWidth() >> 1),
					leftButtonRect.centerY() - (spriteButton.getHeight() >> 1), GameConfig.soundEnabled ? 4 : 5);
			Resources.drawImageInRect(g, imgPanel, rightButtonRect);
			Resources.drawSpriteAt(g, spriteButton,
					rightButtonRect.centerX() - (spriteButton.getWidth() >> 1),
					rightButtonRect.centerY() - (spriteButton.getHeight() >> 1), 6);
			break;
		// On level select pages 0 to 2, each of the 15 cells shows its number, a fire button when
		// selected, or a lock. Page 3 shows the world trophy and star total instead.
		case 1: {
			drawBackground(g);
			drawTimerBar(g);
			if (page < 3) {
				for (int idx = 0; idx < levelCells.length - 2; idx++) {
					// Frame 0 marks the selected level, whose cell then shows a fire button
					// instead of its number.
					int frame = selectedLevel > -1 && selectedLevel == idx + page * 15 ? 0 : 1;
					Resources.drawImage(g, imgLevelCell,
							levelCells[idx].centerX() - (imgLevelCell.getWidth() >> 1),
							levelCells[idx].bottom() - (imgLevelCell.getHeight() >> 1));
					Resources.drawSpriteInRect(g, spriteLevelSlot, levelCells[idx], frame);
					if (idx + page * 15 <= maxUnlocked) {
						if (frame == 0) {
							Resources.drawSpriteAt(g, spriteButton,
									levelCells[idx].centerX() - (spriteButton.getWidth() >> 1),
									levelCells[idx].centerY() - (spriteButton.getHeight() >> 1), 2);
						} else {
							font.draw(g,
									new StringBuffer().append(idx + 1 + page * (levelCells.length - 2)).append("")
											.toString().toCharArray(),
									levelCells[idx].centerX(), levelCells[idx].centerY(), 3);
						}
					} else if (lockShake && idx == shakeCell) {
						Resources.drawImage(g, imgLock,
								levelCells[idx].centerX() - (imgLock.getWidth() >> 1) + jitterX,
								levelCells[idx].centerY() - (imgLock.getHeight() >> 1) + jitterY);
					} else {
						Resources.drawImageInRect(g, imgLock, levelCells[idx]);
					}
					// Stars for a cell, read as 0 when the record vector is shorter than the level
					// index.
					int starsHere = levelRecords.size() > idx + page * 15
							? ((Integer) levelRecords.elementAt(idx + page * 15)).intValue() : 0;
					if (starsHere > 0) {
						// Up to three stars are spread left, middle and right under the cell, with
						// the middle one a quarter height lower.
						int starX = levelCells[idx].centerX() - (spriteStar.getWidth() >> 3)
								- spriteStar.getWidth() - (spriteStar.getWidth() >> 1);
						int starY = levelCells[idx].bottom();
						Resources.drawSpriteAt(g, spriteStar, starX, starY, starFrame);
						if (starsHere > 1) {
							int secondX = levelCells[idx].centerX() - (spriteStar.getWidth() >> 1);
							Resources.drawSpriteAt(g, spriteStar, secondX, starY + (spriteStar.getHeight() >> 2),
									starFrame);
							if (starsHere > 2) {
								int thirdX = levelCells[idx].centerX() + (spriteStar.getWidth() >> 1)
										+ (spriteStar.getWidth() >> 3);
								Resources.drawSpriteAt(g, spriteStar, thirdX, starY, starFrame);
							}
						}
					}
				}
				// The next-page arrow exists only on pages 0 to 2.
				Resources.drawSpriteInRect(g, spriteArrow, levelCells[16], 1);
			} else {
				// The world's trophy frame appears once its total reaches 120, 125 or 130.
				Resources.drawImageInRect(g, imgStatsPanel, statsIconRect);
				if (worldType == 0) {
					if (starsWorld0 >= 120) {
						Resources.drawSpriteInRect(g, spriteWorldIcon, statsIconRect, 0);
					}
				} else if (worldType == 1) {
					if (starsWorld1 >= 125) {
						Resources.drawSpriteInRect(g, spriteWorldIcon, statsIconRect, 1);
					}
				} else if (worldType == 2 && starsWorld2 >= 130) {
					Resources.drawSpriteInRect(g, spriteWorldIcon, statsIconRect, 2);
				}
				if (particles.countActive() > 0) {
					particles.draw(g);
				}
			}
			// The previous-page arrow shows on pages 1 to 3, hidden while the celebration runs.
			if (page > 0 && particles.countActive() <= 0 && !celebrating) {
				Resources.drawSpriteInRect(g, spriteArrow, levelCells[15], 0);
			}
			if (page < 3) {
				if (selectedLevel > -1) {
					Rect info = levelInfoRect;
					tileRect(g, info, spriteTile);
					// The height left after six font heights is split into four gaps, halved on
					// screens 240 pixels high or less. With a 200 pixel box and a 20 pixel font,
					// (200 - 80 - 40) >> 2 gives 20.
					int gap = info.height - (font.height() << 2) - (font.height() << 1) >> 2;
					if (screenRect.height <= 240) {
						gap >>= 1;
					}
					int lineY = info.y + (gap >> 1) + font.height() + (font.height() >> 1);
					drawTextAt(g, smallFont, screenRect.centerX(), lineY,
							new StringBuffer().append(Resources.texts[0].getText(18)).append(": ")
									.append(selectedLevel + 1).toString());
					lineY += font.height() + gap;
					// A best of -1 shows as "--".
					if (((Integer) levelRecordsAlt.elementAt(selectedLevel)).intValue() == -1) {
						drawTextAt(g, smallFont, screenRect.centerX(), lineY,
								new StringBuffer().append(Resources.texts[0].getText(4)).append(": --").toString());
					} else {
						drawTextAt(g, smallFont, screenRect.centerX(), lineY,
								new StringBuffer().append(Resources.texts[0].getText(4)).append(": ")
										.append(((Integer) levelRecordsAlt.elementAt(selectedLevel)).intValue())
										.toString());
					}
					lineY += font.height() + gap;
					drawTextAt(g, smallFont, screenRect.centerX(), lineY,
							new StringBuffer().append(Resources.texts[0].getText(32)).append(": ")
									.append(levelParCounts[selectedLevel]).toString());
					lineY += font.height() + gap;
					// The shot limit shown is fixed at 9, the same limit the out-of-shots check in
					// update uses.
					drawTextAt(g, smallFont, screenRect.centerX(), lineY,
							new StringBuffer().append(Resources.texts[0].getText(29)).append(": ").append(9)
									.toString());
				}
			} else {
				// Page 3 shows the world total out of 135, three stars for each of 45 levels.
				tileRect(g, statsRect, spriteTile);
				if (worldType == 0) {
					drawCenteredText(g, smallFont, statsRect,
							new StringBuffer().append(starsWorld0).append(" / ").append(135).toString());
				} else if (worldType == 1) {
					drawCenteredText(g, smallFont, statsRect,
							new StringBuffer().append(starsWorld1).append(" / ").append(135).toString());
				} else if (worldType == 2) {
					drawCenteredText(g, smallFont, statsRect,
							new StringBuffer().append(starsWorld2).append(" / ").append(135).toString());
				}
			}
			drawTopRight(g);
			break;
		}
		// The options screen: the flag between its two arrows, then two labelled buttons and the
		// back button.
		case 2:
			drawBackground(g);
			Resources.drawSpriteInRect(g, spriteFlags, flagRect, languageIndex);
			Resources.drawSpriteInRect(g, spriteArrow, optionRects[0], 0);
			Resources.drawSpriteInRect(g, spriteFlags, flagRect, languageIndex);
			Resources.drawSpriteInRect(g, spriteArrow, optionRects[1], 1);
			tileRect(g, optionRects[2], spriteBar);
			font.draw(g, Resources.texts[0].getText(23).toCharArray(), optionRects[2].centerX(),
					optionRects[2].centerY(), 3);
			tileRect(g, optionRects[3], spriteBar);
			font.draw(g, Resources.texts[0].getText(2).toCharArray(), optionRects[3].centerX(),
					optionRects[3].centerY(), 3);
			Resources.drawImageInRect(g, imgPanel, rightButtonRect);
			Resources.drawSpriteAt(g, spriteButton,
					rightButtonRect.centerX() - (spriteButton.getWidth() >> 1),
					rightButtonRect.centerY() - (spriteButton.getHeight() >> 1), 8);
			break;
		case 3:
			drawBackground(g);
			drawTitle(g, 1);
			drawDialogs(g);
			break;
		// Level play draws the tiles, then one overlay chosen in this order: out of shots, result
		// panel, tutorial, or the normal HUD. Pause overlays come last.
		case 4:
			if (!restartFlag) {
				tileLayer.drawTiles(g, camera, screenRect);
			}
			if (!loading && !restartFlag) {
				if (outOfShots) {
					drawGrid(g);
					tileRect(g, outOfShotsBgRect, spriteTile);
					outOfShotsBox.draw(g, outOfShotsTextRect, 17);
					// Returning here also skips the pointer overlay.
					return;
				}
				if (resultShown) {
					if (ballBody != null) {
						drawAim(g);
					}
					drawGrid(g);
					drawTimerBar(g);
					// The panel is drawn from a shaken copy, so resultRect itself keeps its place.
					Rect panel = new Rect(resultRect);
					panel.x += jitterX;
					panel.y += jitterY;
					tileRect(g, panel, spriteTile);
					drawLevelButtons(g);
					if (resultDone) {
						drawDialogs(g);
					}
				} else if (tutorialActive) {
					drawGrid(g);
					tileRect(g, tutorialRect, spriteTile);
					// Keypad digits serve as hints: 4 left, 6 right, 2 up, 8 down and 5 fire,
					// matching the MIDP key codes 52, 54, 50, 56 and 53 that the input handlers
					// test.
					switch (worldType) {
					case 0:
					case 1:
						Resources.drawSpriteAt(g, spriteBall,
								tutorialBall.getPosition().getX() - cameraOffsetX - (spriteBall.getWidth() >> 1),
								tutorialBall.getPosition().getY() - cameraOffsetY - (spriteBall.getHeight() >> 1), 3);
						drawAim(g);
						switch (tutorialStep) {
						case 0:
						case 1:
						case 2:
						case 3:
							if (moveLeft || hintLeft) {
								smallFont.draw(g, "4".toCharArray(), tutorialRect.x + (tutorialRect.width >> 3),
										tutorialRect.centerY(), 3);
							} else if (moveRight || hintRight) {
								smallFont.draw(g, "6".toCharArray(),
										tutorialRect.right() - (tutorialRect.width >> 3), tutorialRect.centerY(), 3);
							} else if (moveUp || hintUp) {
								smallFont.draw(g, "2".toCharArray(), tutorialRect.centerX(),
										tutorialRect.y + (tutorialRect.width >> 3), 3);
							} else if (moveDown || hintDown) {
								smallFont.draw(g, "8".toCharArray(), tutorialRect.centerX(),
										tutorialRect.bottom() - (tutorialRect.width >> 3), 3);
							} else if (hintFire) {
								smallFont.draw(g, "5".toCharArray(), tutorialRect.centerX(),
										tutorialRect.centerY() + (spriteBall.getHeight() << 1), 3);
							}
							break;
						default:
							break;
						}
						break;
					// In world 2 the tutorial ball is drawn only after step 0, while step 0 shows
					// the direction target.
					case 2:
						drawAim(g);
						switch (tutorialStep) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
							if (tutorialStep > 0) {
								Resources.drawSpriteAt(g, spriteBall,
										tutorialBall.getPosition().getX() - cameraOffsetX - (spriteBall.getWidth() >> 1),
										tutorialBall.getPosition().getY() - cameraOffsetY - (spriteBall.getHeight() >> 1),
										3);
							}
							if (moveLeft) {
								smallFont.draw(g, "4".toCharArray(), tutorialRect.x + (tutorialRect.width >> 3),
										tutorialRect.centerY(), 3);
							} else if (moveRight) {
								smallFont.draw(g, "6".toCharArray(),
										tutorialRect.right() - (tutorialRect.width >> 3), tutorialRect.centerY(), 3);
							} else if (moveUp) {
								smallFont.draw(g, "2".toCharArray(), tutorialRect.centerX(),
										tutorialRect.y + (tutorialRect.width >> 3), 3);
							} else if (moveDown) {
								smallFont.draw(g, "8".toCharArray(), tutorialRect.centerX(),
										tutorialRect.bottom() - (tutorialRect.width >> 3), 3);
							} else if (hintFire) {
								smallFont.draw(g, "5".toCharArray(), tutorialRect.centerX(),
										tutorialRect.centerY() + (spriteBall.getHeight() << 1), 3);
							}
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
				} else if (!flyover && ballBody != null) {
					if (!paused) {
						if (lookMode) {
							Resources.drawImageInRect(g, imgPanel, rightActionRect);
							Resources.drawSpriteAt(g, spriteButton,
									rightActionRect.centerX() - (spriteButton.getWidth() >> 1),
									rightActionRect.centerY() - (spriteButton.getHeight() >> 1), 2);
						} else {
							Resources.drawImageInRect(g, imgPanel, rightActionRect);
							Resources.drawSpriteAt(g, spriteButton,
									rightActionRect.centerX() - (spriteButton.getWidth() >> 1),
									rightActionRect.centerY() - (spriteButton.getHeight() >> 1), 3);
							if (!ballMoving && !ballHoled) {
								Resources.drawImageInRect(g, imgPanel, leftActionRect);
								Resources.drawSpriteAt(g, spriteButton,
										leftActionRect.centerX() - (spriteButton.getWidth() >> 1),
										leftActionRect.centerY() - (spriteButton.getHeight() >> 1), 9);
							}
						}
						drawAim(g);
						// The HUD icon sits an eighth of its width from the top left corner, with
						// the shot and par text centred on it.
						Resources.drawImage(g, imgHudIcon, imgHudIcon.getWidth() >> 3, imgHudIcon.getWidth() >> 3);
						// The spaced text is used on screens taller than 307 pixels, except 320 or
						// 640 wide by 480 high; all other screens get the compact text.
						if (screenRect.height > 307 && (screenRect.height != 480
								|| screenRect.width != 320 && screenRect.width != 640)) {
							drawTextAt(g, font, (imgHudIcon.getWidth() >> 3) + (imgHudIcon.getWidth() >> 1),
									(imgHudIcon.getWidth() >> 3) + (imgHudIcon.getHeight() >> 1),
									new StringBuffer().append(Resources.texts[0].getText(54)).append(" ")
											.append(shotCount).append("  ").append(Resources.texts[0].getText(53))
											.append(" ").append(levelParCounts[selectedLevel]).toString());
						} else {
							drawTextAt(g, font, (imgHudIcon.getWidth() >> 3) + (imgHudIcon.getWidth() >> 1),
									(imgHudIcon.getWidth() >> 3) + (imgHudIcon.getHeight() >> 1),
									new StringBuffer().append(Resources.texts[0].getText(54)).append(shotCount)
											.append(Resources.texts[0].getText(53))
											.append(levelParCounts[selectedLevel]).toString());
						}
						drawMinimap(g);
					}
					// In look mode with the ball at rest, arrows point toward the level parts
					// beyond each screen edge.
					if (!ballMoving && lookMode) {
						// arrows towards the parts of the level that are off screen
						if (cameraOffsetX > 0) {
							// Transform 6 is Sprite.TRANS_ROT270, which turns the arrow sideways.
							// It is reset to 0 (TRANS_NONE) afterwards because the arrow sprite is
							// also drawn on other screens.
							spriteArrow.setTransform(6);
							Resources.drawSpriteAt(g, spriteArrow, spriteArrow.getWidth() >> 2,
									screenRect.centerY() - (spriteArrow.getWidth() >> 1), 2);
							spriteArrow.setTransform(0);
						}
						if (cameraOffsetX < camera.width - screenRect.width) {
							spriteArrow.setTransform(6);
							Resources.drawSpriteAt(g, spriteArrow,
									screenRect.right() - spriteArrow.getHeight() - (spriteArrow.getWidth() >> 2),
									screenRect.centerY() - (spriteArrow.getWidth() >> 1), 3);
							spriteArrow.setTransform(0);
						}
						if (cameraOffsetY > 0) {
							spriteArrow.setTransform(0);
							Resources.drawSpriteAt(g, spriteArrow,
									screenRect.centerX() - (spriteArrow.getWidth() >> 1),
									spriteArrow.getWidth() >> 2, 2);
							spriteArrow.setTransform(0);
						}
						if (cameraOffsetY < camera.height - screenRect.height) {
							spriteArrow.setTransform(0);
							Resources.drawSpriteAt(g, spriteArrow,
									screenRect.centerX() - (spriteArrow.getWidth() >> 1),
									screenRect.bottom() - spriteArrow.getHeight() - (spriteArrow.getWidth() >> 2), 3);
							spriteArrow.setTransform(0);
						}
					}
					if (messageShown) {
						try {
							tileRect(g, messageBgRect, spriteTile);
							messageBox.draw(g, messageTextRect, 3);
						} catch (NullPointerException err) {
							System.out.println(err.getMessage());
							System.out.println("NASLO MI NUUUUUUULLLLL");
						}
					}
				}
				// While paused, this draws the pause menu, or the grid and a confirm dialog while
				// a confirmation is open.
				if (paused) {
					if (!pauseConfirm && !restartConfirm) {
						drawLevelSelect(g);
						Resources.drawImageInRect(g, imgPanel, rightActionRect);
						Resources.drawSpriteAt(g, spriteButton,
								rightActionRect.centerX() - (spriteButton.getWidth() >> 1),
								rightActionRect.centerY() - (spriteButton.getHeight() >> 1), 2);
						break;
					}
					drawGrid(g);
					drawTitle(g, 2);
					drawDialogs(g);
				}
				break;
			}
			// Reached only while loading or restarting, when just the background and the loading
			// panel are drawn.
			drawBackground(g);
			drawStatsText(g);
			return;
		case 5:
			drawBackground(g);
			Resources.drawImageInRect(g, imgTitle, titleRect);
			titleBox.draw(g, appNameRect, 17);
			drawTopRight(g);
			break;
		case 6:
			drawBackground(g);
			tileRect(g, panelRect, spriteTile);
			// The help text is clipped to viewRect, and scrollRect's position scrolls it. Arrows
			// appear when text lies above or below the view.
			g.setClip(viewRect.x, viewRect.y, viewRect.width, viewRect.height);
			helpBox.draw(g, scrollRect, 17);
			g.setClip(screenRect.x, screenRect.y, screenRect.width, screenRect.height);
			if (viewRect.y > scrollRect.y) {
				spriteButton.setTransform(6);
				Resources.drawSpriteInRect(g, spriteArrow, arrowUpRect, 2);
			}
			if (viewRect.bottom() < scrollRect.bottom()) {
				spriteButton.setTransform(5);
				Resources.drawSpriteInRect(g, spriteArrow, arrowDownRect, 3);
			}
			spriteButton.setTransform(0);
			drawTopRight(g);
			break;
		// The world select screen, plus the unlock tip with the needed star count after a locked
		// world was chosen.
		case 7:
			drawBackground(g);
			drawLogo(g);
			drawStatsText2(g);
			if (!unlockDialog15 && !unlockDialog20) {
				break;
			}
			tileRect(g, tipBgRect, spriteTile);
			tipBox.draw(g, tipTextRect, 17);
			if (unlockDialog15) {
				smallFont.draw(g, "15".toCharArray(), tipTextRect.centerX() - (spriteStar.getWidth() >> 1),
						tipTextRect.bottom() - (spriteStar.getHeight() >> 1), 3);
				Resources.drawSpriteAt(g, spriteStar, tipTextRect.centerX() + (spriteStar.getWidth() >> 2),
						tipTextRect.bottom() - spriteStar.getHeight(), 1);
				break;
			}
			if (unlockDialog20) {
				smallFont.draw(g, "20".toCharArray(), tipTextRect.centerX() - (spriteStar.getWidth() >> 1),
						tipTextRect.bottom() - (spriteStar.getHeight() >> 1), 3);
				Resources.drawSpriteAt(g, spriteStar, tipTextRect.centerX() + (spriteStar.getWidth() >> 2),
						tipTextRect.bottom() - spriteStar.getHeight(), 2);
			}
			break;
		default:
			break;
		}
		if (loading) {
			drawStatsText(g);
		}
		// Builds the pointer rectangle below the focused item, shifted on some small screens.
		if (!loading) {
			// pointer next to the focused menu item
			Rect pointer = null;
			switch (state) {
			case 0:
				if (menuSel == 0) {
					pointer = new Rect(startMenuRects[0].centerX() - (spritePointer.getWidth() >> 2),
							startMenuRects[0].bottom() - (spritePointer.getHeight() >> 1), spritePointer.getWidth(),
							spritePointer.getHeight());
					break;
				}
				if (menuSel == 1) {
					pointer = new Rect(startMenuRects[1].centerX() - (spritePointer.getWidth() >> 2),
							startMenuRects[1].bottom() - (spritePointer.getHeight() >> 1), spritePointer.getWidth(),
							spritePointer.getHeight());
				}
				break;
			case 1:
				if (particles.countActive() <= 0 && !celebrating && levelCursor < levelCells.length) {
					pointer = new Rect(levelCells[levelCursor].centerX() - (spritePointer.getWidth() >> 2)
							- (spritePointer.getWidth() >> 3),
							levelCells[levelCursor].bottom() - (spritePointer.getHeight() >> 2),
							spritePointer.getWidth(), spritePointer.getHeight());
				}
				break;
			case 2:
				if (optionCursor < optionRects.length) {
					pointer = new Rect(optionRects[optionCursor].centerX() - (spritePointer.getWidth() >> 2),
							optionRects[optionCursor].bottom() - (spritePointer.getHeight() >> 1),
							spritePointer.getWidth(), spritePointer.getHeight());
					// On screens 287 pixels high or less, or exactly 307, the options pointer
					// moves left and down.
					if (screenRect.height > 287 && screenRect.height != 307) {
						break;
					}
					pointer.x -= optionRects[optionCursor].width >> 2;
					pointer.y += optionRects[optionCursor].height >> 1;
				}
				break;
			case 4:
				if (paused && !restartConfirm && !pauseConfirm && pauseCursor < pauseRects.length) {
					pointer = new Rect(pauseRects[pauseCursor].centerX() - (spritePointer.getWidth() >> 2),
							pauseRects[pauseCursor].bottom() - (spritePointer.getHeight() >> 1),
							spritePointer.getWidth(), spritePointer.getHeight());
					if (screenRect.height <= 287) {
						pointer.y += spritePointer.getWidth() >> 3;
					}
				}
				break;
			case 7:
				if (!unlockShow) {
					if (worldCursor == 0) {
						pointer = new Rect(worldRects[0].x + (spritePointer.getWidth() >> 3),
								worldRects[0].bottom() - (spritePointer.getHeight() >> 1), spritePointer.getWidth(),
								spritePointer.getHeight());
					} else if (worldCursor == 1) {
						pointer = new Rect(worldRects[1].x + (spritePointer.getWidth() >> 3),
								worldRects[1].bottom() - (spritePointer.getHeight() >> 1), spritePointer.getWidth(),
								spritePointer.getHeight());
					} else if (worldCursor == 2) {
						pointer = new Rect(worldRects[2].x + (spritePointer.getWidth() >> 3),
								worldRects[2].bottom() - (spritePointer.getHeight() >> 1), spritePointer.getWidth(),
								spritePointer.getHeight());
					}
					if (pointer != null && (screenRect.height <= 287 || screenRect.height == 307)) {
						pointer.y += optionRects[optionCursor].height >> 1;
					}
				}
				break;
			default:
				break;
			}
			if (pointer != null) {
				Resources.drawSpriteInRect(g, spritePointer, pointer, 0);
			}
		}
	}

	/**
	 * Key downs only set flags for held effects that update applies each frame; every action
	 * starts in keyReleased.
	 */
	public final void keyPressed(int key) {
		if (loading) {
			return;
		}
		switch (state) {
		case 0:
			return;
		case 1:
			// Pressing fire on the already selected unlocked level shows the loading panel, and
			// the release then starts that level.
			if (!Input.isKeyHeld(53) && !Input.isActionHeld(5) || levelCursor + page * 15 > maxUnlocked
					|| selectedLevel != levelCursor + page * 15) {
				break;
			}
			doAction(18);
			return;
		case 2:
			return;
		case 3:
			return;
		case 4:
			if (!celebrating) {
				// In the restart confirm or on the finished result, a key accepted by
				// Input.isPressed shows the loading panel.
				if (paused && restartConfirm && Input.isPressed(key)
						|| resultShown && resultDone && Input.isPressed(key)) {
					doAction(18);
					return;
				}
				if (!paused) {
					if (lookMode) {
						if (Input.isKeyHeld(52) || Input.isActionHeld(3)) {
							moveLeft = true;
						} else if (Input.isKeyHeld(54) || Input.isActionHeld(4)) {
							moveRight = true;
						}
						if (Input.isKeyHeld(50) || Input.isActionHeld(1)) {
							moveUp = true;
						}
						if (Input.isKeyHeld(56) || Input.isActionHeld(2)) {
							moveDown = true;
						}
						return;
					}
					// While charging, turning works outside world 2 and starts holdTime from 0.
					// The power keys only work in world 0, where power is set by hand.
					if (charging) {
						if (worldType != 2) {
							if (Input.isKeyHeld(52) || Input.isActionHeld(3)) {
								moveLeft = true;
								holdTime = 0;
							} else if (Input.isKeyHeld(54) || Input.isActionHeld(4)) {
								moveRight = true;
								holdTime = 0;
							}
						}
						if (worldType == 0) {
							if (Input.isKeyHeld(50) || Input.isActionHeld(1)) {
								moveUp = true;
							}
							if (Input.isKeyHeld(56) || Input.isActionHeld(2)) {
								moveDown = true;
								return;
							}
						}
					}
				}
			}
			break;
		case 5:
			return;
		case 6:
			if (Input.isKeyHeld(56) || Input.isActionHeld(2)) {
				scrollDown = true;
				return;
			}
			if (Input.isKeyHeld(50) || Input.isActionHeld(1)) {
				scrollUp = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The main input handler: most menu moves and every player-triggered doAction start on key
	 * release.
	 */
	public final void keyReleased(int key) {
		switch (state) {
		case 0:
			// On the start menu, fire opens world select or options, and left/up or right/down
			// choose the item. A key accepted by Input.isPressed toggles sound; one accepted by
			// Input.isReleased opens the exit dialog.
			if (Input.isKeyHeld(53) || Input.isActionHeld(5)) {
				if (menuSel == 0) {
					doAction(13);
				} else if (menuSel == 1) {
					doAction(1);
				}
			} else if (Input.isKeyHeld(52) || Input.isActionHeld(3) || Input.isKeyHeld(50)
					|| Input.isActionHeld(1)) {
				menuSel = 0;
			} else if (Input.isKeyHeld(56) || Input.isActionHeld(2) || Input.isKeyHeld(54)
					|| Input.isActionHeld(4)) {
				menuSel = 1;
			}
			if (Input.isPressed(key)) {
				doAction(6);
			}
			if (Input.isReleased(key)) {
				doAction(3);
				return;
			}
			break;
		case 1:
			// Level select ignores keys while the celebration or its particles run; a key accepted
			// by Input.isReleased goes back to world select.
			if (!celebrating && particles.countActive() <= 0) {
				if (Input.isReleased(key)) {
					doAction(13);
				}
				if (Input.isKeyHeld(53) || Input.isActionHeld(5)) {
					// Cursor 15 is the previous-page arrow and cursor 16 the next-page arrow.
					if (levelCursor == 15 && (particles.countActive() == 0 || !celebrating)) {
						doAction(15);
						return;
					}
					if (levelCursor == 16) {
						doAction(14);
						return;
					}
					if (levelCursor < levelCells.length - 2) {
						if (levelCursor + page * 15 <= maxUnlocked) {
							// The first fire on an unlocked cell selects it and lays out its info
							// box. A second fire on the same cell loads the level and switches to
							// the play music.
							if (selectedLevel == levelCursor + page * 15) {
								doAction(0);
								if (GameConfig.soundEnabled) {
									GameScreenCanvas.soundManager.stop();
									GameScreenCanvas.soundManager.play(0, -1);
								}
							}
							selectedLevel = levelCursor + page * 15;
							layoutLevelInfo();
							return;
						}
						if (levelCursor + page * 15 > maxUnlocked) {
							shakeCell = levelCursor;
							doAction(23);
							return;
						}
					}
				} else if (Input.isKeyHeld(52) || Input.isActionHeld(3)) {
					// Left steps back one cell; on page 0 the hidden previous arrow at 15 is
					// skipped down to 14.
					if (levelCursor > 0 && page < 3) {
						levelCursor--;
					}
					if (levelCursor == levelCells.length - 2 && page == 0) {
						levelCursor--;
						return;
					}
				} else if (Input.isKeyHeld(50) || Input.isActionHeld(1)) {
					// Up moves a row back (5 cells), or from the next arrow to cell 14, stopping
					// at 0; from the previous arrow (15) it lands on 10.
					if (levelCursor > 0 && page < 3) {
						if (levelCursor == levelCells.length - 1) {
							levelCursor -= 2;
						} else {
							levelCursor -= 5;
						}
						if (levelCursor < 0) {
							levelCursor = 0;
							return;
						}
					}
				} else if (Input.isKeyHeld(56) || Input.isActionHeld(2)) {
					// Down moves a row forward and stops at the next arrow. From cell 10 on page 0
					// it reaches 15 and is pushed on to 16; on page 3 the hidden next arrow sends
					// it back to 15.
					levelCursor += 5;
					if (levelCursor > levelCells.length - 1) {
						levelCursor = levelCells.length - 1;
					}
					if (levelCursor == levelCells.length - 2 && page == 0) {
						levelCursor++;
						return;
					}
					if (levelCursor == levelCells.length - 1 && page == 3) {
						levelCursor--;
						return;
					}
				} else if (Input.isKeyHeld(54) || Input.isActionHeld(4)) {
					// Right steps forward, skipping the arrows that are hidden on the first and
					// last page.
					if (levelCursor < levelCells.length - 1) {
						levelCursor++;
					}
					if (levelCursor == levelCells.length - 2 && page == 0) {
						levelCursor++;
						return;
					}
					if (levelCursor == levelCells.length - 1 && page == 3) {
						levelCursor--;
						return;
					}
				}
			}
			break;
		// On the options screen, a key accepted by Input.isReleased returns to the start menu.
		// Fire on an arrow cycles the language and reloads texts (doAction 9); fire on a button
		// opens help or about.
		case 2:
			if (Input.isReleased(key)) {
				doAction(8);
				return;
			}
			if (Input.isKeyHeld(53) || Input.isActionHeld(5)) {
				if (optionCursor == 0) {
					languageIndex--;
					if (languageIndex < 0) {
						languageIndex = spriteFlags.getFrameSequenceLength() - 1;
					}
					doAction(9);
					return;
				}
				if (optionCursor == 1) {
					languageIndex++;
					if (languageIndex > spriteFlags.getFrameSequenceLength() - 1) {
						languageIndex = 0;
					}
					doAction(9);
					return;
				}
				if (optionCursor == 2) {
					doAction(10);
					return;
				}
				if (optionCursor == 3) {
					doAction(11);
					return;
				}
			} else if (Input.isKeyHeld(52) || Input.isActionHeld(3)) {
				if (optionCursor > 0) {
					optionCursor--;
					return;
				}
			} else if (Input.isKeyHeld(50) || Input.isActionHeld(1)) {
				// Both arrows share the top row, so up from button 2 jumps to 0 and down from 0
				// jumps to 2.
				if (optionCursor > 0) {
					if (optionCursor == 2) {
						optionCursor -= 2;
						return;
					}
					optionCursor--;
					return;
				}
			} else if (Input.isKeyHeld(56) || Input.isActionHeld(2)) {
				if (optionCursor < optionRects.length - 1) {
					if (optionCursor == 0) {
						optionCursor += 2;
						return;
					}
					optionCursor++;
					return;
				}
			} else if ((Input.isKeyHeld(54) || Input.isActionHeld(4)) && optionCursor < optionRects.length - 1) {
				optionCursor++;
				return;
			}
			break;
		// The exit dialog quits on the Input.isPressed key and returns to the start menu on the
		// Input.isReleased key.
		case 3:
			if (Input.isPressed(key)) {
				doAction(7);
				return;
			}
			if (Input.isReleased(key)) {
				doAction(8);
				return;
			}
			break;
		// Play input is ignored while the celebration runs.
		case 4:
			if (!celebrating) {
				if (paused) {
					// In the restart confirm, the Input.isPressed key sets restartFlag, which the
					// next update handles; the other key cancels.
					if (restartConfirm) {
						if (Input.isPressed(key)) {
							restartFlag = true;
							restartConfirm = false;
							return;
						}
						if (Input.isReleased(key)) {
							restartConfirm = false;
							return;
						}
						break;
					}
					// In the quit confirm, accepting returns to the start menu, and the
					// Input.isReleased key closes the dialog.
					if (pauseConfirm) {
						if (Input.isPressed(key)) {
							doAction(8);
							return;
						}
						if (Input.isReleased(key)) {
							pauseConfirm = false;
						}
						return;
					}
					// In the pause menu, the Input.isReleased key resumes play. Fire on items 0, 1
					// and 2 opens the restart confirm, toggles sound, or opens the quit confirm.
					if (Input.isReleased(key)) {
						doAction(20);
						return;
					}
					if (Input.isKeyHeld(53) || Input.isActionHeld(5)) {
						if (pauseCursor == 0) {
							restartConfirm = true;
							return;
						}
						if (pauseCursor == 1) {
							doAction(6);
							return;
						}
						if (pauseCursor == 2) {
							doAction(22);
							return;
						}
					} else if (Input.isKeyHeld(52) || Input.isActionHeld(3) || Input.isKeyHeld(50)
							|| Input.isActionHeld(1)) {
						if (pauseCursor > 0) {
							pauseCursor--;
							return;
						}
					} else if ((Input.isKeyHeld(56) || Input.isActionHeld(2) || Input.isKeyHeld(54)
							|| Input.isActionHeld(4)) && pauseCursor < pauseRects.length - 1) {
						pauseCursor++;
						return;
					}
					break;
				}
				// On the finished result, the Input.isPressed key queues the next level and the
				// Input.isReleased key returns to level select.
				if (resultShown) {
					if (resultDone) {
						if (Input.isPressed(key) && !nextPending) {
							nextPending = true;
							stateTime = 0L;
							return;
						}
						if (Input.isReleased(key) && !loading) {
							doAction(5);
							return;
						}
					}
					break;
				}
				// Any release skips a running tutorial, which then counts as seen, or skips the
				// flyover.
				if (!loading) {
					if (tutorialActive) {
						tutorialActive = false;
						tutorialStage++;
						endTutorial();
						charging = false;
						return;
					}
					if (flyover) {
						flyover = false;
						endFlyover();
						return;
					}
					// In look mode the Input.isReleased key re-centres the camera on the ball and
					// leaves; direction releases clear the pan flags.
					if (lookMode) {
						if (Input.isReleased(key)) {
							camera.x = 0 - ballBody.getPosition().getX() + (screenRect.width >> 1);
							camera.y = 0 - ballBody.getPosition().getY() + (screenRect.height >> 1);
							clampCamera();
							lookMode = false;
							return;
						}
						if (Input.isKeyHeld(52) || Input.isActionHeld(3)) {
							moveLeft = false;
						} else if (Input.isKeyHeld(54) || Input.isActionHeld(4)) {
							moveRight = false;
						}
						if (Input.isKeyHeld(50) || Input.isActionHeld(1)) {
							moveUp = false;
						}
						if (Input.isKeyHeld(56) || Input.isActionHeld(2)) {
							moveDown = false;
							return;
						}
						break;
					}
					// Outside look mode, the Input.isReleased key pauses, and the Input.isPressed
					// key enters look mode while the ball rests, placing the marker at the ball's
					// screen position.
					if (Input.isReleased(key)) {
						doAction(19);
						return;
					}
					if (Input.isPressed(key) && !ballMoving && !ballHoled) {
						int width = spriteBall.getWidth();
						int height = spriteBall.getHeight();
						int x = ballBody.getPosition().getX() - (width >> 1) - cameraOffsetX;
						int y = ballBody.getPosition().getY() - (height >> 1) - cameraOffsetY;
						lookBallRect = new Rect(x, y, width, height);
						lookMode = true;
						return;
					}
					// Releases other than fire end turning or power changes (holdTime goes to -1),
					// or choose the shot direction in world 2.
					if (!Input.isKeyHeld(53) && !Input.isActionHeld(5)) {
						if (charging) {
							if (worldType != 2) {
								if (Input.isKeyHeld(52) || Input.isActionHeld(3)) {
									moveLeft = false;
									holdTime = -1;
								} else if (Input.isKeyHeld(54) || Input.isActionHeld(4)) {
									moveRight = false;
									holdTime = -1;
								}
							}
							if (worldType == 0) {
								if (Input.isKeyHeld(50) || Input.isActionHeld(1)) {
									moveUp = false;
								}
								if (Input.isKeyHeld(56) || Input.isActionHeld(2)) {
									moveDown = false;
									return;
								}
							}
							break;
						}
						if (chooseDirection && worldType == 2 && !ballMoving) {
							if (Input.isKeyHeld(52) || Input.isActionHeld(3)) {
								exitDir = 3;
								doAction(17);
							} else if (Input.isKeyHeld(54) || Input.isActionHeld(4)) {
								exitDir = 1;
								doAction(17);
							} else if (Input.isKeyHeld(50) || Input.isActionHeld(1)) {
								exitDir = 0;
								doAction(17);
							}
							if (Input.isKeyHeld(56) || Input.isActionHeld(2)) {
								exitDir = 2;
								doAction(17);
								return;
							}
						}
						break;
					}
					// In world 2, the first fire after choosing a direction stops the angle sweep,
					// and the second shoots at the current oscillating power.
					if (!chooseDirection && aimSweep && worldType == 2) {
						aimSweep = false;
						return;
					}
					if (!chooseDirection && !aimSweep && worldType == 2) {
						charging = true;
						doAction(4);
						return;
					}
					// In the other worlds, fire while charging shoots.
					if (charging) {
						doAction(4);
						return;
					}
				}
			}
			break;
		// About and help return to options on the Input.isReleased key.
		case 5:
			if (Input.isReleased(key)) {
				doAction(12);
				return;
			}
			break;
		case 6:
			if (Input.isReleased(key)) {
				doAction(12);
			}
			if (Input.isKeyHeld(56) || Input.isActionHeld(2)) {
				scrollDown = false;
				return;
			}
			if (Input.isKeyHeld(50) || Input.isActionHeld(1)) {
				scrollUp = false;
				return;
			}
			break;
		// World 1 needs 15 stars in world 0, and world 2 needs 20 in world 1. Choosing a locked
		// world shows a tip for 2500 ms instead.
		case 7:
			if (!unlockShow && !unlockDialog15 && !unlockDialog20) {
				if (Input.isReleased(key)) {
					doAction(8);
				}
				if (Input.isKeyHeld(53) || Input.isActionHeld(5)) {
					if (worldCursor == 0) {
						medalFrame = 2;
						starFrame = 1;
						worldType = 0;
						worldName = Resources.texts[0].getText(12);
						doAction(5);
						return;
					}
					if (worldCursor == 1) {
						if (starsWorld0 >= 15) {
							medalFrame = 3;
							starFrame = 2;
							worldType = 1;
							worldName = Resources.texts[0].getText(30);
							doAction(5);
							return;
						}
						stateTime = 0L;
						unlockDialog15 = true;
						layoutUnlockTip();
						return;
					}
					if (worldCursor == 2) {
						if (starsWorld1 >= 20) {
							medalFrame = 0;
							starFrame = 0;
							worldType = 2;
							worldName = Resources.texts[0].getText(16);
							doAction(5);
							return;
						}
						stateTime = 0L;
						unlockDialog20 = true;
						layoutUnlockTip();
						return;
					}
				} else if (Input.isKeyHeld(52) || Input.isActionHeld(3) || Input.isKeyHeld(50)
						|| Input.isActionHeld(1)) {
					if (worldCursor > 0) {
						worldCursor--;
						return;
					}
				} else if ((Input.isKeyHeld(56) || Input.isActionHeld(2) || Input.isKeyHeld(54)
						|| Input.isActionHeld(4)) && worldCursor < 2) {
					worldCursor++;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears cached resources, stops sound and saves progress.
	 */
	public final void unloadResources() {
		Resources.clearCache();
		GameScreenCanvas.soundManager.stop();
		doSave();
	}

	/**
	 * Loads saved progress, takes the assets, lays out every screen and creates a fresh physics
	 * world. The layout calls depend on earlier results, so their order matters: layoutButtons
	 * sets viewRect for loadFonts, layoutLevelSelect sets optionRects for layoutMenu, and
	 * layoutMenu sets headerRect and worldRects for layoutLevelCells and the unlock panel.
	 */
	public final void loadResources() {
		GameData.loadGame();
		stats0 = GameData.easyStars;
		stats1 = GameData.mediumStars;
		stats2 = GameData.hardStars;
		shotCount = GameData.shotCount;
		best0 = GameData.easyBest;
		best1 = GameData.mediumBest;
		best2 = GameData.hardBest;
		unlockStage = GameData.unlockStage;
		tutorialStage = GameData.tutorialStage;
		// A fresh save gets 45 zero-star and -1 best entries per world. Only stats0 is tested, so
		// all six vectors are expected to be empty or filled together.
		if (stats0.isEmpty()) {
			for (int idx = 0; idx < 45; idx++) {
				stats0.addElement(new Integer(0));
				stats1.addElement(new Integer(0));
				stats2.addElement(new Integer(0));
				best0.addElement(new Integer(-1));
				best1.addElement(new Integer(-1));
				best2.addElement(new Integer(-1));
			}
		}
		sumStats();

		imgBackground = SpriteAssets.backgroundImage;
		imgPanel = SpriteAssets.panelImage;
		imgLogo = SpriteAssets.logoImage;
		imgMenuButton = SpriteAssets.menuButtonImage;
		imgTitle = SpriteAssets.titleImage;
		imgLevelCell = SpriteAssets.levelCellImage;
		imgStatsPanel = SpriteAssets.statsPanelImage;
		imgLock = SpriteAssets.lockImage;
		imgHudIcon = SpriteAssets.hudIconImage;
		imgGridTile = SpriteAssets.gridTileImage;
		imgTarget = SpriteAssets.targetImage;
		spriteBall = SpriteAssets.ballSprite;
		spriteButton = SpriteAssets.buttonSprite;
		spriteMenuItem0 = SpriteAssets.menuItem0Sprite;
		spriteMenuItem1 = SpriteAssets.menuItem1Sprite;
		spriteMenuCursor = SpriteAssets.menuIconSprite;
		spriteTile = SpriteAssets.frameSprite;
		spriteFlags = SpriteAssets.flagSprite;
		spriteArrow = SpriteAssets.arrowSprite;
		spriteBar = SpriteAssets.barSprite;
		spriteLevelSlot = SpriteAssets.levelSlotSprite;
		spriteWorldIcon = SpriteAssets.trophySprite;
		spriteMedal = SpriteAssets.medalSprite;
		spritePointer = SpriteAssets.pointerSprite;
		spriteStar = SpriteAssets.starSprite;
		spriteFx = SpriteAssets.fxSprite;
		font = SpriteAssets.font;
		smallFont = SpriteAssets.smallFont;

		int width = imgPanel.getWidth();
		int height = imgPanel.getHeight();
		// The action buttons sit in the bottom corners, a quarter panel width in from the edges.
		int actionX = screenRect.right() - imgPanel.getWidth() - (imgPanel.getWidth() >> 2);
		int actionY = screenRect.bottom() - imgPanel.getHeight() - (imgPanel.getWidth() >> 2);
		rightActionRect = new Rect(actionX, actionY, width, height);
		int leftX = imgPanel.getWidth() >> 2;
		leftActionRect = new Rect(leftX, actionY, width, height);

		int logoWidth = imgLogo.getWidth();
		int logoHeight = imgLogo.getHeight();
		int logoX = screenRect.centerX() - (logoWidth >> 1);
		logoRect = new Rect(logoX, logoHeight >> 2, logoWidth, logoHeight);

		int buttonWidth = imgPanel.getWidth();
		int buttonHeight = imgPanel.getHeight();
		int margin = buttonWidth >> 2;
		int buttonY = screenRect.bottom() - buttonHeight - (buttonHeight >> 2);
		leftButtonRect = new Rect(margin, buttonY, buttonWidth, buttonHeight);
		int rightX = screenRect.right() - margin - buttonWidth;
		rightButtonRect = new Rect(rightX, buttonY, buttonWidth, buttonHeight);

		// The height between the logo and the bottom buttons, minus both items, is split into
		// three equal gaps. With the logo bottom at 100, buttons at 400 and 50 pixel items, the
		// gaps are 66 and the items sit at 166 and 282.
		int menuY = (leftButtonRect.y - logoRect.bottom() - spriteMenuItem0.getHeight() - spriteMenuItem1.getHeight())
				/ 3 + logoRect.bottom();
		int itemWidth = spriteMenuItem0.getWidth();
		int itemHeight = spriteMenuItem0.getHeight();
		int centerX = screenRect.centerX();
		startMenuRects[0] = new Rect(centerX - (itemWidth >> 1), menuY, itemWidth, itemHeight);
		int secondY = menuY + (itemHeight + (menuY - logoRect.bottom()));
		startMenuRects[1] = new Rect(centerX - (spriteMenuItem1.getWidth() >> 1), secondY,
				spriteMenuItem1.getWidth(), spriteMenuItem1.getHeight());

		// The panel fills the screen less half a button width and one button height, rounded down
		// to whole tiles.
		int panelCols = (screenRect.width - (rightButtonRect.width >> 1)) / spriteTile.getWidth();
		int panelRows = (screenRect.height - rightButtonRect.height) / spriteTile.getHeight();
		int panelWidth = panelCols * spriteTile.getWidth();
		int panelHeight = panelRows * spriteTile.getHeight();
		panelRect = new Rect(screenRect.centerX() - (panelWidth >> 1), screenRect.centerY() - (panelHeight >> 1),
				panelWidth, panelHeight);
		layoutButtons();
		layoutLevelSelect();
		layoutMenu();

		// The unlock panel is 8 tiles wide and covers the three world bars in whole tiles.
		int unlockWidth = 8 * spriteTile.getWidth();
		int unlockHeight = ((worldRects[2].bottom() - worldRects[0].y) / spriteTile.getHeight() + 1)
				* spriteTile.getHeight();
		unlockPanelRect = new Rect(screenRect.centerX() - (unlockWidth >> 1),
				worldRects[0].y - (spriteBar.getWidth() >> 1), unlockWidth, unlockHeight);
		loadFonts();

		// The title image, app name and a font-height gap are centred together slightly above the
		// panel centre. On 348 pixel high, 640 pixel wide or small screens they are raised one
		// more font height.
		int titleBlock = imgTitle.getHeight() + titleBox.getHeight() + font.height();
		int titleWidth = imgTitle.getWidth();
		int titleHeight = imgTitle.getHeight();
		int titleX = screenRect.centerX() - (titleWidth >> 1);
		int titleY = panelRect.centerY() - (titleBlock >> 1) - (panelRect.height >> 3);
		if (screenRect.height == 348 || screenRect.height <= 287 || screenRect.width == 640) {
			titleY -= font.height();
		}
		titleRect = new Rect(titleX, titleY, titleWidth, titleHeight);
		int nameHeight = titleBox.getHeight();
		int nameWidth = panelRect.width - imgPanel.getWidth();
		int nameX = screenRect.centerX() - (nameWidth >> 1);
		int nameY = titleRect.bottom() + font.height();
		appNameRect = new Rect(nameX, nameY, nameWidth, nameHeight);

		layoutLevelCells();
		// The stats box fits between the two page arrows in whole tiles and sits on their row.
		int statsCols = (levelCells[16].x - levelCells[15].right() - spriteArrow.getWidth()) / spriteTile.getWidth();
		int statsRows = (font.height() << 2) / spriteTile.getHeight();
		int statsWidth = statsCols * spriteTile.getWidth();
		int statsHeight = statsRows * spriteTile.getHeight();
		int statsX = screenRect.centerX() - (statsWidth >> 1);
		int statsY = levelCells[15].centerY() - spriteTile.getHeight();
		statsRect = new Rect(statsX, statsY, statsWidth, statsHeight);

		int iconWidth = imgStatsPanel.getWidth();
		int iconHeight = imgStatsPanel.getHeight();
		int iconX = screenRect.centerX() - (iconWidth >> 1);
		int iconY = statsRect.y - iconHeight - spriteArrow.getHeight();
		statsIconRect = new Rect(iconX, iconY, iconWidth, iconHeight);

		// The result panel is three quarters of the screen width and half its height, in whole
		// tiles.
		int resultCols = (screenRect.width - (screenRect.width >> 2)) / spriteTile.getWidth();
		int resultRows = (screenRect.height >> 1) / spriteTile.getHeight();
		int resultWidth = resultCols * spriteTile.getWidth();
		int resultHeight = resultRows * spriteTile.getHeight();
		resultRect = new Rect(screenRect.centerX() - (resultWidth >> 1), screenRect.centerY() - (resultHeight >> 1),
				resultWidth, resultHeight);
		medalRects[0] = new Rect(screenRect.centerX() - (spriteMedal.getWidth() >> 1) - spriteMedal.getWidth(),
				screenRect.centerY() - (spriteMedal.getHeight() >> 1), spriteMedal.getWidth(),
				spriteMedal.getHeight());
		medalRects[1] = new Rect(screenRect.centerX() - (spriteMedal.getWidth() >> 1),
				screenRect.centerY() - spriteMedal.getHeight() + (spriteMedal.getHeight() >> 2),
				spriteMedal.getWidth(), spriteMedal.getHeight());
		medalRects[2] = new Rect(screenRect.centerX() + (spriteMedal.getWidth() >> 1),
				screenRect.centerY() - (spriteMedal.getHeight() >> 1), spriteMedal.getWidth(),
				spriteMedal.getHeight());

		// The loading panel is half the screen wide in whole tiles and three tiles high.
		int loadingWidth = (screenRect.width >> 1) / spriteTile.getWidth() * spriteTile.getWidth();
		int loadingHeight = spriteTile.getHeight() * 3;
		loadingRect = new Rect(screenRect.centerX() - (loadingWidth >> 1), screenRect.centerY() - (loadingHeight >> 1),
				loadingWidth, loadingHeight);
		layoutMenuButtons();
		layoutStatsText();
		layoutDialog();

		// A new world is made on every load, so no bodies carry over.
		world = new ContactPool();
		world.init();
		world.setDelay(40);
		GameScreenCanvas.soundManager.stop();
		if (GameConfig.soundEnabled) {
			if (state == 4) {
				GameScreenCanvas.soundManager.play(0, -1);
				return;
			}
			GameScreenCanvas.soundManager.play(GameConfig.currentTrack, -1);
		}
	}

	/**
	 * A platform pause opens the pause menu during play.
	 */
	public final void pause() {
		if (state == 4) {
			doAction(19);
		}
	}

	/**
	 * When the screen is hidden, sound stops and is muted, progress is saved, and play is paused.
	 */
	public final void hideNotify() {
		GameScreenCanvas.soundManager.stop();
		GameScreenCanvas.soundManager.setVolume(0, 0);
		doSave();
		if (state == 4) {
			doAction(19);
		}
	}

	/**
	 * When the screen is shown, the volume returns to 70 if it was muted, the music restarts, and
	 * play pauses unless a restart is pending. Clearing musicPending keeps update from restarting
	 * the music a second time.
	 */
	public final void showNotify() {
		if (GameScreenCanvas.soundManager.getVolume() == 0) {
			GameScreenCanvas.soundManager.stop();
			GameScreenCanvas.soundManager.setVolume(0, 70);
		}
		GameScreenCanvas.soundManager.stop();
		if (GameConfig.soundEnabled) {
			if (state == 4) {
				GameScreenCanvas.soundManager.play(0, -1);
			} else {
				GameScreenCanvas.soundManager.play(GameConfig.currentTrack, -1);
			}
		}
		if (state == 4) {
			if (restartFlag) {
				System.out.println("JE TO RESTART");
			} else {
				doAction(19);
			}
		}
		exitDelay = 50;
		musicPending = false;
	}

	/**
	 * Copies progress into GameData and writes it.
	 */
	private void doSave() {
		GameData.easyStars = stats0;
		GameData.mediumStars = stats1;
		GameData.hardStars = stats2;
		GameData.easyBest = best0;
		GameData.mediumBest = best1;
		GameData.hardBest = best2;
		GameData.shotCount = shotCount;
		GameData.unlockStage = unlockStage;
		GameData.tutorialStage = tutorialStage;
		GameData.saveGame();
	}

	private void drawBackground(Graphics g) {
		Resources.drawImageInRect(g, imgBackground, screenRect);
	}

	@SneakyThrows
	private void doAction(int action) {
		switch (action) {
		case 0:
			// load and start the selected level
			if (levelRecords.size() >= selectedLevel) {
				starFlag = false;
				// starReached records whether the world total had already passed its threshold
				// before this level.
				switch (worldType) {
				case 0:
					if (starsWorld0 > 120) {
						starReached = true;
					}
					break;
				case 1:
					if (starsWorld1 > 125) {
						starReached = true;
					}
					break;
				case 2:
					if (starsWorld2 > 130) {
						starReached = true;
					}
					break;
				default:
					break;
				}
				currentLevel = selectedLevel;
				// The previous level's bodies are removed from the world while their groups are
				// still listed, and only then are the lists emptied.
				camStopsX.removeAllElements();
				camStopsY.removeAllElements();
				resultShown = false;
				levelDone = false;
				messageShown = false;
				outOfShots = false;
				ballMoving = false;
				camStopIndex = 0;
				shotCount = 0;
				phaseTime = 0;
				hudStage = 0;
				mapRows.removeAllElements();
				removeSprites(terrainGroups);
				removeSprites(slideGroups);
				removeSprites(rotateGroups);
				removeSprites(movingGroups);
				removeSprites(bumperGroups);
				removeSprites(targetGroups);
				removeSprites(sinkGroups);
				removeSprites(pairGroupA);
				removeSprites(pairGroupB);
				removeSprites(splitGroupA);
				removeSprites(splitGroupB);
				removeSprites(hazardGroupB);
				removeSprites(hazardGroupC);
				if (holeGroup != null) {
					for (int idx = 0; idx < holeGroup.getSprites().size(); idx++) {
						Body body = (Body) holeGroup.getSprites().elementAt(idx);
						world.removeBody(body);
					}
				}
				destroyPlayer();
				if (holeBody != null) {
					world.removeBody(holeBody);
					holeBody = null;
				}
				terrainGroups.removeAllElements();
				slideGroups.removeAllElements();
				rotateGroups.removeAllElements();
				movingGroups.removeAllElements();
				bumperGroups.removeAllElements();
				targetGroups.removeAllElements();
				sinkGroups.removeAllElements();
				pairGroupA.removeAllElements();
				pairGroupB.removeAllElements();
				splitGroupA.removeAllElements();
				splitGroupB.removeAllElements();
				hazardGroupB.removeAllElements();
				hazardGroupC.removeAllElements();
				holeGroup = null;
				// TileLayer gets the page of the level: 0 for levels 1 to 15, 1 for 16 to 30 and 2
				// for 31 to 45.
				tileLayer = new TileLayer(currentLevel / 15);
				int levelNo = currentLevel;
				tileLayer.clearMaps();
				// Reads four UTF-8 layers in order. For level index 4 the files are
				// /level5_terrain.csv, /level5_obstacles.csv, /level5_decor.csv and
				// /level5_camera.csv, each read whole in 1024-character chunks.
				for (int idx = 0; idx < 4; idx++) {
					String path = new StringBuffer().append("/level").append(levelNo + 1).toString();
					if (idx == 0) {
						path = new StringBuffer().append(path).append("_terrain.csv").toString();
					} else if (idx == 1) {
						path = new StringBuffer().append(path).append("_obstacles.csv").toString();
					} else if (idx == 2) {
						path = new StringBuffer().append(path).append("_decor.csv").toString();
					} else if (idx == 3) {
						path = new StringBuffer().append(path).append("_camera.csv").toString();
					}
					InputStream resourceAsStream = getClass().getResourceAsStream(path);
					InputStreamReader reader = new InputStreamReader(resourceAsStream, "UTF-8");
					StringBuffer text = new StringBuffer();
					char[] buf = new char[1024];
					int n;
					while ((n = reader.read(buf, 0, buf.length)) != -1) {
						text.append(buf, 0, n);
					}
					reader.close();
					char[] chars = new char[text.length()];
					text.getChars(0, text.length(), chars, 0);
					parseLevel(chars, idx);
				}
				// Single slide blocks are merged before bodies are added, so only the merged
				// bodies enter the world.
				layoutLevelGrid();
				// The flyover starts toward stop index 1.
				camStopIndex++;
				if (world != null) {
					addSprites(terrainGroups);
					addSprites(slideGroups);
					addSprites(rotateGroups);
					addSprites(movingGroups);
					addSprites(bumperGroups);
					addSprites(targetGroups);
					addSprites(sinkGroups);
					addSprites(pairGroupA);
					addSprites(pairGroupB);
					addSprites(splitGroupA);
					addSprites(splitGroupB);
					addSprites(hazardGroupB);
					addSprites(hazardGroupC);
					// holeGroup is used here without a null check, so every level needs a hole
					// tile.
					for (int idx = 0; idx < holeGroup.getSprites().size(); idx++) {
						Body body = (Body) holeGroup.getSprites().elementAt(idx);
						world.addBody(body);
					}
					if (holeBody != null) {
						world.addBody(holeBody);
					}
				}
				state = 4;
				flyoverForward = true;
				flyover = true;
				// && binds tighter than ||, so the world 0 tutorial shows only on its first level,
				// while the world 1 and 2 tutorials show on whichever level of that world is
				// played first.
				if (selectedLevel == 0 && worldType == 0 && tutorialStage == 0
						|| worldType == 1 && tutorialStage == 1
						|| worldType == 2 && tutorialStage == 2) {
					tutorialActive = true;
					// The tutorial box is three quarters of the screen width wide and the screen
					// height less a quarter of the width high, both in whole tiles.
					int areaWidth = (screenRect.width - (screenRect.width >> 2)) / spriteTile.getWidth()
							* spriteTile.getWidth();
					int areaHeight = (screenRect.height - (screenRect.width >> 2)) / spriteTile.getHeight()
							* spriteTile.getHeight();
					int areaX = screenRect.centerX() - (areaWidth >> 1);
					int areaY = screenRect.centerY() - (areaHeight >> 1);
					tutorialRect = new Rect(areaX, areaY, areaWidth, areaHeight);
					createBonusBodies();
				}
				ballFrame = 0;
				if (!chooseDirection) {
					chooseDirection = true;
				}
				powerRising = true;
				loading = false;
				resultShown = false;
				paused = false;
				System.out.println("NACITANY LEVEL, RESTART SA ZRUSI");
				restartFlag = false;
				return;
			}
			break;
		case 1:
			state = 2;
			return;
		case 3:
			state = 3;
			setTitle(Resources.texts[0].getText(35));
			return;
		// A shot is refused while the ball moves, and in world 2 while a direction is still being
		// chosen or the angle is sweeping. It needs more than 10 percent of maxPower: with
		// maxPower 160, power 16 is exactly 10 percent and does nothing, and in world 0 anything
		// below cancels the charge.
		case 4:
			// shoot with the current power and angle
			if (!ballMoving && (!chooseDirection || worldType != 2) && (!aimSweep || worldType != 2)) {
				if (charging && power * 100 / maxPower > 10) {
					lastShotX = ballBody.getPosition().getX();
					lastShotY = ballBody.getPosition().getY();
					Impulse force = new Impulse(velX, velY);
					// Impulse duration scales with power: a quarter of it on screens under 640
					// pixels high, an eighth at 640 or more, multiplied by RandomUtil.nextInt(2).
					if (screenRect.height >= 640) {
						force.setDuration(RandomUtil.nextInt(2) * (power >> 3));
					} else {
						force.setDuration(RandomUtil.nextInt(2) * (power >> 2));
					}
					// A tutorial shot moves the tutorial ball and is not counted.
					if (tutorialActive) {
						if (tutorialBall != null) {
							tutorialBall.applyImpulse(force);
						}
					} else if (ballBody != null) {
						ballBody.applyImpulse(force);
						shotCount++;
					}
					for (int idx = 0; idx < aimDots.length; idx++) {
						aimDots[idx] = null;
					}
					charging = false;
					power = 0;
					// The ball gets 500 ms of settle time before it can count as at rest again.
					settleTimer = 500;
					if (!chooseDirection) {
						chooseDirection = true;
					}
					return;
				}
				if (power * 100 / maxPower < 10 && worldType == 0) {
					for (int idx = 0; idx < aimDots.length; idx++) {
						aimDots[idx] = null;
					}
					charging = false;
					power = 0;
					return;
				}
			}
			break;
		// Entering level select binds the record vectors of the chosen world. selectLevelIndex
		// then selects the first level without stars, and the cursor goes to that cell within its
		// page.
		case 5:
			if (worldType == 0) {
				levelRecords = stats0;
				levelRecordsAlt = best0;
			} else if (worldType == 1) {
				levelRecords = stats1;
				levelRecordsAlt = best1;
			} else if (worldType == 2) {
				levelRecords = stats2;
				levelRecordsAlt = best2;
			}
			hudStage = 0;
			page = 0;
			resultShown = false;
			resultDone = false;
			stateTime = 0L;
			selectedLevel = -1;
			state = 1;
			selectLevelIndex();
			levelCursor = selectedLevel % 15;
			return;
		// Toggles sound, restarting the track for the current state when sound turns on.
		case 6:
			GameConfig.setSoundEnabled(!GameConfig.soundEnabled);
			GameScreenCanvas.soundManager.stop();
			if (GameConfig.soundEnabled) {
				if (state == 4) {
					GameScreenCanvas.soundManager.play(0, -1);
					return;
				}
				GameScreenCanvas.soundManager.play(GameConfig.currentTrack, -1);
				return;
			}
			break;
		case 7:
			GameMidlet.exitApp();
			return;
		// Returns to the start menu from any state; leaving play also swaps back to the menu
		// music.
		case 8:
			pauseConfirm = false;
			loading = false;
			doAction(20);
			if (state == 4 && GameConfig.soundEnabled) {
				GameScreenCanvas.soundManager.stop();
				GameScreenCanvas.soundManager.play(GameConfig.currentTrack, -1);
			}
			state = 0;
			return;
		// A language change reloads texts and fonts and rebuilds every layout sized by text.
		case 9:
			Resources.setLanguage(languageCodes[languageIndex]);
			Resources.loadTexts(0);
			loadFonts();
			setTitle(Resources.texts[0].getText(35));
			layoutButtons();
			layoutLevelSelect();
			layoutMenu();
			layoutMenuButtons();
			layoutStatsText();
			layoutDialog();
			return;
		case 10:
			state = 6;
			return;
		case 11:
			state = 5;
			return;
		case 12:
			state = 2;
			return;
		case 13:
			state = 7;
			return;
		// Goes to the next page. On page 3 the next arrow is hidden, so a cursor on it moves to
		// the previous arrow.
		case 14:
			if (page < 3) {
				page++;
			}
			if (levelCursor == levelCells.length - 1 && page == 3) {
				levelCursor--;
				return;
			}
			break;
		// Goes to the previous page. On page 0 the previous arrow is hidden, so a cursor on it
		// moves up a row to cell 10.
		case 15:
			if (page > 0) {
				page--;
			}
			if (levelCursor == levelCells.length - 2 && page == 0) {
				levelCursor -= 5;
				return;
			}
			break;
		case 16:
			// put the ball back where the last shot started
			world.removeBody(ballBody);
			// createPlayer also sets lastShotX/Y, so repeated resets return to the same place. The
			// camera is centred there and the frame from before the hazard is restored.
			createPlayer(lastShotX, lastShotY);
			camera.x = 0 - lastShotX + (screenRect.width >> 1);
			camera.y = 0 - lastShotY + (screenRect.height >> 1);
			ballFrame = savedBallFrame;
			updateCameraOffset();
			updateAimPoints();
			return;
		// Sets power to half and lets the angle sweep 45 degrees either side of the chosen
		// direction; choosing up gives a sweep from 225 to 315.
		case 17:
			chooseDirection = false;
			power = maxPower >> 1;
			aimSweep = true;
			if (exitDir == 0) {
				aimAngle = 270;
			} else if (exitDir == 1) {
				aimAngle = 0;
			} else if (exitDir == 2) {
				aimAngle = 90;
			} else if (exitDir == 3) {
				aimAngle = 180;
			}
			minAngle = aimAngle - 45;
			maxAngle = aimAngle + 45;
			return;
		case 18:
			loading = true;
			return;
		// Pausing also resets the cursor to the first pause item.
		case 19:
			paused = true;
			pauseCursor = 0;
			return;
		case 20:
			paused = false;
			return;
		// Restart is resume, then reload, in that order, so the loaded level starts unpaused.
		case 21:
			doAction(20);
			doAction(0);
			return;
		case 22:
			pauseConfirm = true;
			return;
		// The lock shake restarts stateTime, which times the one-second shake in update.
		case 23:
			stateTime = 0L;
			doAction(24);
			return;
		case 24:
			lockShake = true;
			return;
		// The celebration opens level select on the stats page (page 3) with the cursor on the
		// previous arrow.
		case 25:
			doAction(5);
			page = 3;
			celebrating = true;
			levelCursor = 15;
			stateTime = 0L;
			if (loading) {
				loading = false;
				return;
			}
			break;
		// Starts charging at a quarter of maxPower.
		case 26:
			power = maxPower >> 2;
			charging = true;
			return;
		// The level advances only after a level with stars and below the 45th level; otherwise the
		// same level is replayed. restartPending makes update load it.
		case 27:
			nextPending = false;
			resultShown = false;
			resultDone = false;
			if (starCount > 0 && currentLevel < 44) {
				currentLevel++;
			}
			selectedLevel = currentLevel;
			restartPending = true;
			break;
		default:
			break;
		}
	}

	/** Draws a panel tiled from the nine frames of the given sprite. */
	private static void tileRect(Graphics g, Rect rect, Sprite sprite) {
		// Frames form a 3 by 3 grid: 0 to 2 for the top row, 3 to 5 for the middle and 6 to 8 for
		// the bottom, each ordered left, centre, right. Sizes are cut to whole tiles, so a 100 by
		// 70 rectangle with 32 pixel tiles draws 3 by 2; with a single row only top frames are
		// drawn.
		int cols = rect.width / sprite.getWidth();
		int rows = rect.height / sprite.getHeight();
		int row = 0;
		int y = rect.y;
		int x = rect.x;
		while (row < rows) {
			if (row == 0) {
				Resources.drawSpriteAt(g, sprite, x, y, 0);
			} else if (row == rows - 1) {
				Resources.drawSpriteAt(g, sprite, x, y, 6);
			} else {
				Resources.drawSpriteAt(g, sprite, x, y, 3);
			}
			int cellX = x + sprite.getWidth();
			int col = 1;
			while (col < cols - 1) {
				if (row == 0) {
					Resources.drawSpriteAt(g, sprite, cellX, y, 1);
				} else if (row == rows - 1) {
					Resources.drawSpriteAt(g, sprite, cellX, y, 7);
				} else {
					Resources.drawSpriteAt(g, sprite, cellX, y, 4);
				}
				col++;
				cellX += sprite.getWidth();
			}
			// The right edge piece follows the last centre piece; with one column it lands one
			// tile right of the left piece.
			if (row == 0) {
				Resources.drawSpriteAt(g, sprite, cellX, y, 2);
			} else if (row == rows - 1) {
				Resources.drawSpriteAt(g, sprite, cellX, y, 8);
			} else {
				Resources.drawSpriteAt(g, sprite, cellX, y, 5);
			}
			row++;
			x = rect.x;
			y += sprite.getHeight();
		}
	}

	/**
	 * Builds the help text from three texts joined by blank lines and uppercased, and sizes
	 * scrollRect to its height at the top of viewRect, which must already exist. The about text
	 * comes from the MIDlet-Name and MIDlet-Version application properties.
	 */
	private void loadFonts() {
		String text = Resources.texts[0].getText(43);
		String withControls = new StringBuffer().append(text).append("\n\n").append(Resources.texts[0].getText(24))
				.toString();
		String helpText = new StringBuffer().append(withControls).append("\n\n")
				.append(Resources.texts[0].getText(42)).toString().toUpperCase();
		helpBox = new TextBox(smallFont);
		helpBox.setText(helpText, panelRect.width - (imgPanel.getWidth() << 1));
		scrollRect = new Rect(viewRect.x, viewRect.y, viewRect.width, helpBox.getHeight());
		titleBox = new TextBox(smallFont);
		titleBox.setText(new StringBuffer()
				.append(((MIDlet) GameMidlet.instance).getAppProperty("MIDlet-Name").toUpperCase()).append("\n")
				.append(((MIDlet) GameMidlet.instance).getAppProperty("MIDlet-Version")).toString(),
				panelRect.width - imgPanel.getWidth());
		unlockBox = new TextBox(smallFont);
	}

	/**
	 * Draws the two bottom buttons. On the result screen the left one shows frame 2 when a next
	 * level is offered and frame 7 otherwise.
	 */
	private void drawDialogs(Graphics g) {
		Resources.drawImageInRect(g, imgPanel, rightButtonRect);
		Resources.drawImageInRect(g, imgPanel, leftButtonRect);
		if (resultShown) {
			if (currentLevel < 44 && starCount > 0) {
				Resources.drawSpriteAt(g, spriteButton, leftButtonRect.centerX() - (spriteButton.getWidth() >> 1),
						leftButtonRect.centerY() - (spriteButton.getHeight() >> 1), 2);
			} else {
				Resources.drawSpriteAt(g, spriteButton, leftButtonRect.centerX() - (spriteButton.getWidth() >> 1),
						leftButtonRect.centerY() - (spriteButton.getHeight() >> 1), 7);
			}
			Resources.drawSpriteAt(g, spriteButton, rightButtonRect.centerX() - (spriteButton.getWidth() >> 1),
					rightButtonRect.centerY() - (spriteButton.getHeight() >> 1), 1);
			return;
		}
		Resources.drawImageInRect(g, imgPanel, leftButtonRect);
		Resources.drawSpriteAt(g, spriteButton, leftButtonRect.centerX() - (spriteButton.getWidth() >> 1),
				leftButtonRect.centerY() - (spriteButton.getHeight() >> 1), 0);
		Resources.drawSpriteAt(g, spriteButton, rightButtonRect.centerX() - (spriteButton.getWidth() >> 1),
				rightButtonRect.centerY() - (spriteButton.getHeight() >> 1), 1);
	}

	/**
	 * Types 0 and 1 are one-line dialogs in the dialogRect that setTitle sizes; type 2 is the
	 * confirm dialog.
	 */
	private void drawTitle(Graphics g, int type) {
		switch (type) {
		case 0:
			tileRect(g, dialogRect, spriteTile);
			smallFont.draw(g, Resources.texts[0].getText(13).toCharArray(), dialogRect.centerX(),
					dialogRect.centerY(), 3);
			return;
		case 1:
			tileRect(g, dialogRect, spriteTile);
			smallFont.draw(g, Resources.texts[0].getText(35).toCharArray(), dialogRect.centerX(),
					dialogRect.centerY(), 3);
			return;
		case 2:
			tileRect(g, confirmBgRect, spriteTile);
			confirmBox.draw(g, confirmTextRect, 17);
			break;
		default:
			break;
		}
	}

	/**
	 * Covers the whole screen with the grid image; the inclusive bounds add a partial tile at the
	 * right and bottom edges.
	 */
	private void drawGrid(Graphics g) {
		for (int y = 0; y <= screenRect.height; y += imgGridTile.getHeight()) {
			for (int x = 0; x <= screenRect.width; x += imgGridTile.getWidth()) {
				Resources.drawImage(g, imgGridTile, x, y);
			}
		}
	}

	/**
	 * Sets jitter offsets up to an eighth of a tile divided by divisor, and turns a zero draw into
	 * -1 or 1. With 32 pixel tiles and divisor 2, randomInt(4) gives -3 to 3, so offsets run from
	 * -1 to 1.
	 */
	private void jitterBackground(int divisor) {
		int offsetX = randomInt(spriteTile.getWidth() >> 3);
		int signX = randomInt(50) % 2 == 0 ? -1 : 1;
		jitterX = offsetX == 0 ? signX : offsetX / divisor;
		int offsetY = randomInt(spriteTile.getHeight() >> 3);
		int signY = randomInt(50) % 2 == 0 ? -1 : 1;
		jitterY = offsetY == 0 ? signY : offsetY / divisor;
	}

	/**
	 * Each call scrolls three quarters of a font height (half plus a quarter), so a 16 pixel font
	 * moves 12 pixels per frame. Clamping keeps the text top at or above the view top, and
	 * otherwise its bottom at or below the view bottom.
	 */
	private void scrollHelp(boolean down) {
		int step;
		if (down) {
			step = font.height() >> 1;
		} else {
			step = -(font.height() >> 1);
		}
		scrollRect.y -= step;
		if (step < 0) {
			scrollRect.y += font.height() >> 2;
		} else if (step > 0) {
			scrollRect.y -= font.height() >> 2;
		}
		if (scrollRect.y > viewRect.y) {
			scrollRect.y = viewRect.y;
			return;
		}
		if (scrollRect.bottom() < viewRect.bottom()) {
			scrollRect.y = viewRect.bottom() - scrollRect.height;
		}
	}

	/**
	 * The help view is centred, narrower than the panel by one button and shorter by three arrow
	 * heights. The arrow rectangles swap width and height because the arrow is drawn turned.
	 */
	private void layoutButtons() {
		int viewWidth = panelRect.width - spriteButton.getWidth();
		int viewHeight = panelRect.height - (spriteArrow.getHeight() << 1) - spriteArrow.getHeight();
		int viewX = screenRect.centerX() - (viewWidth >> 1);
		int viewY = screenRect.centerY() - (viewHeight >> 1);
		viewRect = new Rect(viewX, viewY, viewWidth, viewHeight);
		int height = spriteArrow.getHeight();
		int width = spriteArrow.getWidth();
		int arrowX = screenRect.centerX() - (height >> 1);
		int arrowY = viewRect.y - width;
		arrowUpRect = new Rect(arrowX, arrowY, height, width);
		int bottom = viewRect.bottom();
		arrowDownRect = new Rect(arrowX, bottom, height, width);
	}

	/**
	 * Removes every body of every group from the world; the groups themselves stay listed.
	 */
	private void removeSprites(Vector groups) {
		for (int idx = 0; idx < groups.size(); idx++) {
			LayoutBuilder group = (LayoutBuilder) groups.elementAt(idx);
			for (int part = 0; part < group.getSprites().size(); part++) {
				Body body = (Body) group.getSprites().elementAt(part);
				world.removeBody(body);
			}
		}
	}

	/**
	 * Adds every body of every group to the world.
	 */
	private void addSprites(Vector groups) {
		for (int idx = 0; idx < groups.size(); idx++) {
			LayoutBuilder group = (LayoutBuilder) groups.elementAt(idx);
			for (int part = 0; part < group.getSprites().size(); part++) {
				Body body = (Body) group.getSprites().elementAt(part);
				world.addBody(body);
			}
		}
	}

	/**
	 * Parses one comma separated layer of a level: 0 = terrain, 1 = obstacles,
	 * 2 = decor, 3 = camera stops.
	 */
	private void parseLevel(char[] chars, int layer) {
		// Values are split on commas and newlines, and spaces, tabs and carriage returns are
		// ignored. The column count comes from the first row. A value is stored only at its comma
		// or newline, so the last row needs a trailing newline, and an empty field makes
		// Integer.valueOf throw NumberFormatException. "1,2,3\n4,5,6\n" gives 2 rows, 3 columns
		// and 6 values.
		int rows = 0;
		int cols = 0;
		String token = "";
		Vector values = new Vector();
		for (int idx = 0; idx < chars.length; idx++) {
			char ch = chars[idx];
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
					token = new StringBuffer().append(token).append(ch).toString();
				}
			}
		}
		// Stop slots 0 to 19 are reset to "0" for each layer, so at most 20 stops are read.
		for (int idx = 0; idx < 20; idx++) {
			stopXByIndex.put(new StringBuffer().append(idx).append("").toString(), "0");
			stopYByIndex.put(new StringBuffer().append(idx).append("").toString(), "0");
		}
		short[][] map = new short[rows][cols];
		int index = 0;
		int stopCount = 0;
		for (int row = 0; row < rows; row++) {
			Vector rowValues = new Vector();
			int col = 0;
			while (col < cols) {
				// x and y are the cell's bottom-right corner in level pixels; subtracting half a
				// tile gives the cell centre.
				int x = (col + 1) * SpriteAssets.tileSprite.getWidth();
				int y = (row + 1) * SpriteAssets.tileSprite.getHeight();
				map[row][col] = (short) ((Integer) values.elementAt(index)).intValue();
				rowValues.addElement(new Short(map[row][col]));
				// On the camera layer, a value n above 0 places stop n-1 at the cell centre. Stops
				// are read back as 0 to count-1, so they must be numbered 1 to n without gaps or
				// repeats; a missing number reads as position 0.
				if (layer == 3) {
					if (map[row][col] > 0) {
						int stopX = x - (SpriteAssets.tileSprite.getWidth() >> 1);
						int stopY = y - (SpriteAssets.tileSprite.getHeight() >> 1);
						stopXByIndex.put(new StringBuffer().append(map[row][col] - 1).append("").toString(),
								new StringBuffer().append(stopX).append("").toString());
						stopYByIndex.put(new StringBuffer().append(map[row][col] - 1).append("").toString(),
								new StringBuffer().append(stopY).append("").toString());
						stopCount++;
					}
				} else {
					LayoutBuilder group;
					// Only obstacle and decor cells make groups, and cells whose builder has no
					// sprites are skipped; the group's type picks its vector.
					if ((layer == 1 || layer == 2)
							&& (group = new LayoutBuilder(x, y, map[row][col], layer)).getSprites() != null) {
						if (group.getType() == 0) {
							terrainGroups.addElement(group);
						} else if (group.getType() == 1) {
							// A slide group with two bodies becomes two single-body groups, so
							// layoutLevelGrid can merge each body separately.
							if (group.getSprites().size() > 1) {
								LayoutBuilder first = new LayoutBuilder(x, y, map[row][col], layer);
								first.getSprites().removeElementAt(0);
								slideGroups.addElement(first);
								LayoutBuilder second = new LayoutBuilder(x, y, map[row][col], layer);
								second.getSprites().removeElementAt(1);
								slideGroups.addElement(second);
							} else {
								slideGroups.addElement(group);
							}
						} else if (group.getType() == 2) {
							rotateGroups.addElement(group);
						} else if (group.getType() == 3) {
							movingGroups.addElement(group);
						} else if (group.getType() == 4) {
							// The hole gets one circle body with a quarter-tile radius, disabled
							// until the ball is holed.
							holeGroup = group;
							hitRadius = SpriteAssets.tileSprite.getWidth() >> 2;
							holeBody = group.createBody(x, y, hitRadius);
							holeBody.setEnabled(false);
						} else if (group.getType() == 5) {
							bumperGroups.addElement(group);
						} else if (group.getType() == 7) {
							targetGroups.addElement(group);
						} else if (group.getType() == 8) {
							// Type 8 cells 33 and 34 each split into two groups with opposite
							// directions; every other type 8 cell goes to sinkGroups, which
							// steerPlayer handles.
							if (layer == 1 && map[row][col] == 33) {
								LayoutBuilder first = new LayoutBuilder(x, y, map[row][col], layer);
								first.getSprites().removeElementAt(0);
								first.setDirection(2);
								splitGroupA.addElement(first);
								LayoutBuilder second = new LayoutBuilder(x, y, map[row][col], layer);
								second.getSprites().removeElementAt(1);
								second.setDirection(3);
								splitGroupB.addElement(second);
							} else if (layer == 1 && map[row][col] == 34) {
								LayoutBuilder first = new LayoutBuilder(x, y, map[row][col], layer);
								first.getSprites().removeElementAt(0);
								first.setDirection(1);
								pairGroupB.addElement(first);
								LayoutBuilder second = new LayoutBuilder(x, y, map[row][col], layer);
								second.getSprites().removeElementAt(1);
								second.setDirection(0);
								pairGroupA.addElement(second);
							} else {
								sinkGroups.addElement(group);
							}
						} else if (group.getType() == 6) {
							// A type 6 cell with value 10 on the obstacle layer goes to
							// hazardGroupC; all other type 6 cells go to hazardGroupB.
							if (layer == 1 && map[row][col] == 10) {
								hazardGroupC.addElement(group);
							} else {
								hazardGroupB.addElement(group);
							}
						}
					}
					// tiles 2 to 5 mark the ball start
					if (layer == 1 && map[row][col] >= 2 && map[row][col] <= 5) {
						// Each start tile creates the ball and a camera the size of the whole map,
						// placed so the start is centred and then clamped. The obstacle layer must
						// therefore hold a start tile before anything uses the camera.
						int startX = x - (SpriteAssets.tileSprite.getWidth() >> 1);
						int startY = y - (SpriteAssets.tileSprite.getHeight() >> 1);
						createPlayer(startX, startY);
						int mapWidth = cols * SpriteAssets.tileSprite.getWidth();
						int mapHeight = rows * SpriteAssets.tileSprite.getHeight();
						camera = new Rect(0 - startX + (screenRect.width >> 1), 0 - startY + (screenRect.height >> 1),
								mapWidth, mapHeight);
						clampCamera();
						updateCameraOffset();
					}
				}
				col++;
				index++;
			}
			// Only obstacle rows are kept for the minimap.
			if (layer == 1) {
				mapRows.addElement(rowValues);
			}
		}
		// The string stop slots become Integer lists in stop-number order.
		for (int idx = 0; idx < stopCount; idx++) {
			camStopsX.addElement(new Integer(Integer.parseInt((String) stopXByIndex.get(new StringBuffer()
					.append(idx).append("").toString()))));
			camStopsY.addElement(new Integer(Integer.parseInt((String) stopYByIndex.get(new StringBuffer()
					.append(idx).append("").toString()))));
		}
		// Layers are added in file order, terrain first.
		tileLayer.addMap(map);
	}

	/**
	 * Creates a ball at the given point and sets the reset point, the 3 pixel flyover start, the
	 * aim area of four ball widths, and maxPower.
	 */
	private void createPlayer(int x, int y) {
		lastShotX = x;
		lastShotY = y;
		BodyShape shape = BodyShape.circle(spriteBall.getWidth() >> 1);
		shape.setDensity(50);
		shape.setRestitution(60);
		shape.setFriction(50);
		flyoverRect = new Rect(x - 1, y - 1, 3, 3);
		ballBody = new Body(x, y, shape, true);
		ballBody.setMovable(true);
		ballBody.activate();
		world.addBody(ballBody);
		int areaWidth = spriteBall.getWidth() << 2;
		int areaHeight = spriteBall.getHeight() << 2;
		aimAreaRect = new Rect(x - (areaWidth >> 1), y - (areaHeight >> 1), areaWidth, areaHeight);
		maxPower = (spriteBall.getWidth() << 2) + spriteBall.getWidth() << 1;
	}

	/**
	 * Look mode draws only the ball marker. In world 2, while a direction is being chosen, the
	 * target image replaces the aim. Otherwise the first four dots are drawn as outlined circles,
	 * the fifth carries the power percentage, and the ball is drawn last.
	 */
	private void drawAim(Graphics g) {
		Body body = this.ballBody;
		int frame = this.ballFrame;
		if (lookMode) {
			Resources.drawSpriteAt(g, spriteBall, lookBallRect.x, lookBallRect.y, frame);
			return;
		}
		if (tutorialActive) {
			body = tutorialBall;
			frame = 0;
		}
		if (chooseDirection && worldType == 2 && !ballMoving && !holeContact && !sinking) {
			if (!tutorialActive) {
				Resources.drawImageInRect(g, imgTarget, aimAreaRect);
				return;
			}
			// This condition holds only at tutorialStep 0.
			if ((tutorialStep == 0 || worldType == 2 && tutorialStep == 1) && tutorialStep < 1) {
				Resources.drawImage(g, imgTarget,
						tutorialBall.getPosition().getX() - (imgTarget.getWidth() >> 1) - cameraOffsetX,
						tutorialBall.getPosition().getY() - (imgTarget.getHeight() >> 1) - cameraOffsetY);
				return;
			}
		} else {
			if (!ballMoving) {
				// Normal-mode dots were built in level pixels (aim area plus offset), so the
				// offset is subtracted here; tutorial dots are already in screen pixels.
				for (int idx = 0; idx < aimDots.length - 1 && (!tutorialActive || tutorialStep <= 1 || worldType == 2); idx++) {
					if (aimDots[idx] != null) {
						if (tutorialActive) {
							g.setColor(0, 0, 0);
							g.drawArc(aimDots[idx].x, aimDots[idx].y, aimDots[idx].width, aimDots[idx].height, 0, 360);
						} else {
							g.setColor(255, 255, 255);
							g.drawArc(aimDots[idx].x - cameraOffsetX, aimDots[idx].y - cameraOffsetY,
									aimDots[idx].width, aimDots[idx].height, 0, 360);
						}
					}
				}
				// Power shows as a whole percentage, or as "100 %" at or above maxPower, which
				// oscillating power can pass by up to 2.
				if (power > 0) {
					Rect lastDot = aimDots[aimDots.length - 1];
					if (lastDot == null) {
						return;
					}
					if (tutorialActive) {
						if (tutorialActive && tutorialStep > 1 && worldType != 2) {
							return;
						}
						if (power < maxPower) {
							smallFont.draw(g, new StringBuffer().append(power * 100 / maxPower).append(" %")
									.toString().toCharArray(), lastDot.centerX(), lastDot.centerY(), 3);
						} else {
							smallFont.draw(g, "100 %".toCharArray(), lastDot.centerX(), lastDot.centerY(), 3);
						}
					} else if (power < maxPower) {
						font.draw(g, new StringBuffer().append(power * 100 / maxPower).append(" %").toString()
								.toCharArray(), lastDot.centerX() - cameraOffsetX, lastDot.centerY() - cameraOffsetY, 6);
					} else {
						font.draw(g, "100 %".toCharArray(), lastDot.centerX() - cameraOffsetX,
								lastDot.centerY() - cameraOffsetY, 6);
					}
				}
			}
			// During the tutorial, paint draws the tutorial ball itself.
			if (!tutorialActive) {
				Resources.drawSpriteAt(g, spriteBall, body.getPosition().getX() - (spriteBall.getWidth() >> 1) - cameraOffsetX,
						body.getPosition().getY() - (spriteBall.getHeight() >> 1) - cameraOffsetY, frame);
			}
		}
	}

	/**
	 * After clamping, camera.x is 0 or negative when the level is wider than the screen, so the
	 * offset is its magnitude. A camera.x of -120 gives an offset of 120, and a body at x 200 is
	 * drawn at 80.
	 */
	private void updateCameraOffset() {
		cameraOffsetX = camera.x < 0 ? Math.abs(camera.x) : 0;
		cameraOffsetY = camera.y < 0 ? Math.abs(camera.y) : 0;
	}

	private void drawLogo(Graphics g) {
		Resources.drawImageInRect(g, imgLogo, logoRect);
	}

	/**
	 * The dialog is the text width in whole tiles plus three tiles wide, three tiles high, and
	 * centred.
	 */
	private void setTitle(String text) {
		int width = (font.stringWidth(text.toCharArray(), 0, text.length()) / spriteTile.getWidth() + 3)
				* spriteTile.getWidth();
		int height = spriteTile.getHeight() * 3;
		int x = screenRect.centerX() - (width >> 1);
		int y = screenRect.centerY() - (height >> 1);
		dialogRect = new Rect(x, y, width, height);
	}

	/**
	 * Lays out the options screen: the flag, its two arrows and two text buttons.
	 */
	private void layoutLevelSelect() {
		// (flag height + half of it + two bar heights) >> 1 is half the block height, so the block
		// is centred vertically.
		int flagY = screenRect.centerY()
				- (spriteFlags.getHeight() + (spriteFlags.getHeight() >> 1) + (spriteBar.getHeight() << 1) >> 1);
		int flagWidth = spriteFlags.getWidth();
		int flagHeight = spriteFlags.getHeight();
		int flagX = screenRect.centerX() - (flagWidth >> 1);
		flagRect = new Rect(flagX, flagY, flagWidth, flagHeight);
		int arrowWidth = spriteArrow.getWidth();
		int arrowHeight = spriteArrow.getHeight();
		int leftX = flagRect.x - arrowWidth - (arrowWidth >> 1);
		int arrowY = flagRect.centerY() - (arrowHeight >> 1);
		optionRects[0] = new Rect(leftX, arrowY, arrowWidth, arrowHeight);
		int rightX = flagRect.right() + (arrowWidth >> 1);
		optionRects[1] = new Rect(rightX, arrowY, arrowWidth, arrowHeight);
		String label = Resources.texts[0].getText(23);
		// The button width is the label width in whole bars plus two bars; the second button
		// reuses it.
		int buttonWidth = (font.stringWidth(label.toCharArray(), 0, label.length()) / spriteBar.getWidth() + 2)
				* spriteBar.getWidth();
		int buttonHeight = spriteBar.getHeight();
		int buttonX = screenRect.centerX() - (buttonWidth >> 1);
		int buttonY = flagRect.bottom() + (flagRect.height >> 2);
		optionRects[2] = new Rect(buttonX, buttonY, buttonWidth, buttonHeight);
		int secondY = buttonY + (buttonHeight + (flagRect.height >> 2));
		optionRects[3] = new Rect(buttonX, secondY, buttonWidth, buttonHeight);
	}

	/**
	 * Lays out three world bars with half-bar gaps, four bar heights in all, centred in the space
	 * below the logo. Their width comes from optionRects[2], so layoutLevelSelect must run first.
	 * headerRect for the title bar goes near the top.
	 */
	private void layoutMenu() {
		int height = spriteBar.getHeight();
		int firstY = (screenRect.height - logoRect.bottom() >> 1) + logoRect.bottom() - (height * 3 + height >> 1);
		int width = optionRects[2].width / spriteBar.getWidth() * spriteBar.getWidth();
		int x = screenRect.centerX() - (width >> 1);
		worldRects[0] = new Rect(x, firstY, width, height);
		int secondY = firstY + (height + (height >> 1));
		worldRects[1] = new Rect(x, secondY, width, height);
		worldRects[2] = new Rect(x, secondY + (height + (height >> 1)), width, height);
		headerRect = new Rect(x, height >> 2, width, height);
	}

	/**
	 * For the 5 by 3 grid, the gap is the leftover width split five ways, and starting at half a
	 * gap gives equal margins: 240 pixels with 40 pixel cells gives a gap of 8 and cells at 4, 52,
	 * 100, 148 and 196. Rows are a cell plus 1.5 star heights apart, leaving room for the stars.
	 */
	private void layoutLevelCells() {
		int width = spriteLevelSlot.getWidth();
		int height = spriteLevelSlot.getHeight();
		int infoHeight = (font.height() << 2) / spriteTile.getHeight() * spriteTile.getHeight();
		if (screenRect.height < 240) {
			infoHeight -= font.height() << 1;
		}
		int blockHeight = (height + (spriteStar.getHeight() >> 1) + spriteStar.getHeight()) * 3 + infoHeight
				+ font.height();
		int y = (screenRect.height - headerRect.bottom() >> 1) - (blockHeight >> 1) + (spriteLevelSlot.getHeight() >> 1);
		int gap = (screenRect.width - 5 * spriteLevelSlot.getWidth()) / 5;
		int x = gap >> 1;
		int index = 0;
		int row = 0;
		while (row < 3) {
			int col = 0;
			while (col < 5) {
				levelCells[index] = new Rect(x, y, width, height);
				col++;
				index++;
				x += gap + width;
			}
			row++;
			y += height + (spriteStar.getHeight() >> 1) + spriteStar.getHeight();
			x = gap >> 1;
		}
		// The page arrows sit one font height below the grid, half an arrow width in from each
		// side.
		int arrowWidth = spriteArrow.getWidth();
		int arrowHeight = spriteArrow.getHeight();
		int arrowX = arrowWidth >> 1;
		int arrowY = y + font.height();
		levelCells[15] = new Rect(arrowX, arrowY, arrowWidth, arrowHeight);
		int rightX = screenRect.width - (arrowWidth >> 1) - arrowWidth;
		levelCells[16] = new Rect(rightX, arrowY, arrowWidth, arrowHeight);
	}

	/**
	 * Locked worlds show a lock, their progress toward 15 or 20 stars, and a star. During the
	 * unlock animation the newly unlocked world still draws as locked, with its lock shaking.
	 */
	private void drawStatsText2(Graphics g) {
		for (int idx = 0; idx < worldRects.length; idx++) {
			tileRect(g, worldRects[idx], spriteBar);
		}
		font.draw(g, Resources.texts[0].getText(12).toCharArray(), worldRects[0].centerX(), worldRects[0].centerY(), 3);
		if (starsWorld0 >= 15 && (!unlockShow || unlockStage != 1)) {
			font.draw(g, Resources.texts[0].getText(30).toCharArray(), worldRects[1].centerX(),
					worldRects[1].centerY(), 3);
		} else {
			Resources.drawImageInRect(g, imgLock,
					new Rect(worldRects[1].x + jitterX + (imgLock.getWidth() >> 1),
							worldRects[1].centerY() - (imgLock.getHeight() >> 1) + jitterY, imgLock.getWidth(),
							imgLock.getHeight()));
			font.draw(g, new StringBuffer().append(starsWorld0).append(" / ").append(15).toString().toCharArray(),
					worldRects[1].centerX(), worldRects[1].centerY(), 3);
			Resources.drawSpriteInRect(g, spriteStar,
					new Rect(worldRects[1].right() - (imgLock.getWidth() >> 1) - imgLock.getWidth(),
							worldRects[1].centerY() - (spriteStar.getHeight() >> 1), spriteStar.getWidth(),
							spriteStar.getHeight()), 1);
		}
		if (starsWorld1 >= 20 && (!unlockShow || unlockStage != 2)) {
			font.draw(g, Resources.texts[0].getText(16).toCharArray(), worldRects[2].centerX(),
					worldRects[2].centerY(), 3);
		} else {
			// During the first unlock, only the world 1 lock shakes.
			if (unlockStage == 1) {
				jitterY = 0;
				jitterX = 0;
			}
			Resources.drawImageInRect(g, imgLock,
					new Rect(worldRects[2].x + (imgLock.getWidth() >> 1) + jitterX,
							worldRects[2].centerY() - (imgLock.getHeight() >> 1) + jitterY, imgLock.getWidth(),
							imgLock.getHeight()));
			font.draw(g, new StringBuffer().append(starsWorld1).append(" / ").append(20).toString().toCharArray(),
					worldRects[2].centerX(), worldRects[2].centerY(), 3);
			Resources.drawSpriteInRect(g, spriteStar,
					new Rect(worldRects[2].right() - (imgLock.getWidth() >> 1) - imgLock.getWidth(),
							worldRects[2].centerY() - (spriteStar.getHeight() >> 1), spriteStar.getWidth(),
							spriteStar.getHeight()), 2);
		}
		drawTopRight(g);
		// The unlock panel shows for the first 1500 ms of the animation.
		if (unlockShow && stateTime < 1500L) {
			tileRect(g, unlockPanelRect, spriteTile);
			unlockBox.draw(g, unlockTextRect, 17);
		}
	}

	/**
	 * Draws the back button at the bottom right.
	 */
	private void drawTopRight(Graphics g) {
		Resources.drawImageInRect(g, imgPanel, rightButtonRect);
		Resources.drawSpriteAt(g, spriteButton, rightButtonRect.centerX() - (spriteButton.getWidth() >> 1),
				rightButtonRect.centerY() - (spriteButton.getHeight() >> 1), 8);
	}

	/**
	 * The info box is eight font heights tall in whole tiles and sits on the page arrow row; on
	 * screens 287 pixels high or less it is three tiles shorter and one tile higher.
	 */
	private void layoutLevelInfo() {
		int cols = (levelCells[16].x - levelCells[15].right() - spriteArrow.getWidth()) / spriteTile.getWidth();
		int rows = (font.height() << 3) / spriteTile.getHeight();
		if (screenRect.height <= 287) {
			rows -= 3;
		}
		int width = cols * spriteTile.getWidth();
		int height = rows * spriteTile.getHeight();
		int x = screenRect.centerX() - (width >> 1);
		int y = levelCells[15].centerY() - spriteTile.getHeight();
		if (screenRect.height <= 287) {
			y -= spriteTile.getHeight();
		}
		levelInfoRect = new Rect(x, y, width, height);
	}

	private static void drawCenteredText(Graphics g, Font textFont, Rect rect, String text) {
		textFont.draw(g, text.toCharArray(), rect.centerX(), rect.centerY(), 3);
	}

	private static void drawTextAt(Graphics g, Font textFont, int x, int y, String text) {
		textFont.draw(g, text.toCharArray(), x, y, 3);
	}

	/** The ball dropped into the hole: shows the comment for the shot count. */
	private void showMessage() {
		// Enables every hole body. The message setup inside the loop runs once per body and builds
		// the same box each time.
		for (int idx = 0; idx < holeGroup.getSprites().size(); idx++) {
			((Body) holeGroup.getSprites().elementAt(idx)).setEnabled(true);
			ballHoled = true;
			ballFrame = 1;
			int boxWidth = (screenRect.width >> 1) / spriteTile.getWidth() * spriteTile.getWidth();
			messageBox = new TextBox(smallFont);
			boolean hasMessage = true;
			// One shot gets its own text, even where 1 equals par minus 3. Counts from par minus 3
			// to par plus 1 each have a text, and other counts show none. With par 5, 1 to 6 shots
			// each get a text, while 7 or 8 get none.
			if (shotCount == 1) {
				messageBox.setText(Resources.texts[0].getText(19), boxWidth);
			} else if (shotCount == levelParCounts[currentLevel] - 3) {
				messageBox.setText(Resources.texts[0].getText(3), boxWidth);
			} else if (shotCount == levelParCounts[currentLevel] - 2) {
				messageBox.setText(Resources.texts[0].getText(11), boxWidth);
			} else if (shotCount == levelParCounts[currentLevel] - 1) {
				messageBox.setText(Resources.texts[0].getText(5), boxWidth);
			} else if (shotCount == levelParCounts[currentLevel]) {
				messageBox.setText(Resources.texts[0].getText(32), boxWidth);
			} else if (shotCount == levelParCounts[currentLevel] + 1) {
				messageBox.setText(Resources.texts[0].getText(6), boxWidth);
			} else {
				hasMessage = false;
			}
			messageShown = hasMessage;
			if (hasMessage) {
				// The box sits above the hole. Its background is one tile wider on each side and
				// rounded up to whole tiles plus two.
				int boxHeight = messageBox.getHeight() + spriteTile.getHeight();
				int boxX = holeBody.getPosition().getX() - (boxWidth >> 1) - cameraOffsetX;
				int boxY = holeBody.getPosition().getY() - boxHeight - (spriteTile.getHeight() << 1) - cameraOffsetY;
				messageTextRect = new Rect(boxX, boxY, boxWidth, boxHeight);
				int bgHeight = (boxHeight / spriteTile.getHeight() + 2) * spriteTile.getHeight();
				spriteTile.getHeight();
				messageBgRect = new Rect(boxX - spriteTile.getWidth(), messageTextRect.centerY() - (bgHeight >> 1),
						boxWidth + (spriteTile.getWidth() << 1), bgHeight);
			}
			stateTime = 0L;
		}
	}

	/**
	 * Draws the obstacle layer in the top right corner, 10 pixels in, with 1, 2 or 4 pixel cells
	 * depending on screen height. Listed tile values draw white, 0 draws cyan, 12 and 13 draw
	 * green, and others stay unfilled; the ball's cell is red.
	 */
	private void drawMinimap(Graphics g) {
		if (!mapRows.isEmpty() && mapRows.size() != 0 && ballBody != null) {
			int cell = 4;
			if (screenRect.height <= 240) {
				cell = 1;
			} else if (screenRect.height <= 400) {
				cell = 2;
			}
			int mapHeight = mapRows.size() * cell;
			int mapWidth = ((Vector) mapRows.elementAt(0)).size() * cell;
			Rect frame = new Rect(screenRect.width - mapWidth - 10, 10, mapWidth, mapHeight);
			int left = frame.x;
			int y = frame.y;
			int x = left;
			Resources.drawBorder(g, frame);
			int ballCol = ballBody.getPosition().getX() / SpriteAssets.tileSprite.getWidth();
			int ballRow = ballBody.getPosition().getY() / SpriteAssets.tileSprite.getHeight();
			int row = 0;
			while (row < mapRows.size()) {
				int col = 0;
				while (col < ((Vector) mapRows.elementAt(row)).size()) {
					short tile = (Short) ((Vector) mapRows.elementAt(row)).elementAt(col);
					Rect cellRect = new Rect(x, y, cell, cell);
					if (tile != 7 && tile != 6 && (tile < 14 || tile > 15) && (tile < 20 || tile > 23)
							&& (tile > 63 || tile < 51) && tile != 17 && tile != 18 && tile != 19 && tile != 28
							&& tile != 36 && tile != 37 && (tile > 69 || tile < 65)) {
						if (tile == 0) {
							Resources.fillRect(g, cellRect, 0, 255, 255);
						} else if (tile == 12 || tile == 13) {
							Resources.fillRect(g, cellRect, 0, 200, 0);
						}
					} else {
						Resources.fillRect(g, cellRect, 255, 255, 255);
					}
					if (ballCol == col && ballRow == row) {
						Resources.fillRect(g, cellRect, 200, 0, 0);
					}
					col++;
					x += cell;
				}
				row++;
				x = left;
				y += cell;
			}
		}
	}

	/**
	 * Keeps the level covering the screen. x is tested first, so a level narrower than the screen
	 * sticks to the left edge; the same holds for the top.
	 */
	private void clampCamera() {
		if (camera.x > screenRect.x) {
			camera.x = screenRect.x;
		} else if (camera.right() < screenRect.right()) {
			camera.x = screenRect.right() - camera.width;
		}
		if (camera.y > screenRect.y) {
			camera.y = screenRect.y;
			return;
		}
		if (camera.bottom() < screenRect.bottom()) {
			camera.y = screenRect.bottom() - camera.height;
		}
	}

	/**
	 * Reveals one element per hudStage: level label, three empty medals, par, shots, then one
	 * earned medal per stage.
	 */
	private void drawLevelButtons(Graphics g) {
		if (hudStage > 0) {
			drawTextAt(g, smallFont, screenRect.centerX() + jitterX, medalRects[1].y - font.height() + jitterY,
					new StringBuffer().append(Resources.texts[0].getText(18)).append(" ").append(currentLevel + 1)
							.toString());
		}
		if (hudStage > 1) {
			for (int idx = 0; idx < 3; idx++) {
				Resources.drawSpriteAt(g, spriteMedal, medalRects[idx].x + jitterX, medalRects[idx].y + jitterY, 1);
			}
		}
		if (hudStage > 2) {
			drawTextAt(g, smallFont, screenRect.centerX() + jitterX,
					medalRects[0].bottom() + (font.height() >> 1) + jitterY,
					new StringBuffer().append(Resources.texts[0].getText(32)).append(" ")
							.append(levelParCounts[currentLevel]).toString());
		}
		if (hudStage > 3) {
			drawTextAt(g, smallFont, screenRect.centerX() + jitterX,
					medalRects[0].bottom() + (font.height() >> 1) + font.height() + jitterY,
					new StringBuffer().append(Resources.texts[0].getText(17)).append(" ").append(shotCount).toString());
		}
		if (hudStage > 4) {
			Resources.drawSpriteAt(g, spriteMedal, medalRects[0].x + jitterX, medalRects[0].y + jitterY, medalFrame);
		}
		if (hudStage > 5) {
			Resources.drawSpriteAt(g, spriteMedal, medalRects[1].x + jitterX, medalRects[1].y + jitterY, medalFrame);
		}
		if (hudStage > 6) {
			Resources.drawSpriteAt(g, spriteMedal, medalRects[2].x + jitterX, medalRects[2].y + jitterY, medalFrame);
		}
	}

	private void destroyPlayer() {
		if (ballBody != null) {
			world.removeBody(ballBody);
			ballBody = null;
		}
	}

	/**
	 * Returns true on the first bumper body that touches the ball.
	 */
	private boolean bumperCheck() {
		for (int idx = 0; idx < bumperGroups.size(); idx++) {
			LayoutBuilder group = (LayoutBuilder) bumperGroups.elementAt(idx);
			for (int part = 0; part < group.getSprites().size(); part++) {
				if (Solver.resolve((Body) group.getSprites().elementAt(part), ballBody) != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The header bar is one bar wider on each side; on level select the page is added as "n/4".
	 */
	private void drawTimerBar(Graphics g) {
		Rect bar = new Rect(headerRect);
		bar.x -= spriteBar.getWidth();
		bar.width += spriteBar.getWidth() << 1;
		tileRect(g, bar, spriteBar);
		if (state == 1) {
			font.draw(g, new StringBuffer().append(worldName).append(" ").append(page + 1).append("/4").toString()
					.toCharArray(), headerRect.centerX(), headerRect.centerY(), 3);
			return;
		}
		font.draw(g, worldName.toCharArray(), headerRect.centerX(), headerRect.centerY(), 3);
	}

	/** Pushes the ball away from the parts it touches. */
	private void collideTargets() {
		for (int idx = 0; idx < targetGroups.size(); idx++) {
			LayoutBuilder group = (LayoutBuilder) targetGroups.elementAt(idx);
			for (int part = 0; part < group.getSprites().size(); part++) {
				Body body = (Body) group.getSprites().elementAt(part);
				if (Solver.resolve(body, ballBody) != null) {
					int pushX = 0;
					int pushY = 0;
					int ballX = ballBody.getPosition().getX();
					int ballY = ballBody.getPosition().getY();
					int bodyX = body.getPosition().getX();
					int bodyY = body.getPosition().getY();
					// The main push is three quarters of a tile along the group's direction (0 up,
					// 1 down, 2 left, 3 right on screen), plus an eighth of that sideways toward
					// the body's centre line; 32 pixel tiles give 24 and 3. Only the first
					// touching body pushes each frame.
					int reachY = SpriteAssets.tileSprite.getHeight() - (SpriteAssets.tileSprite.getHeight() >> 2);
					int reachX = SpriteAssets.tileSprite.getWidth() - (SpriteAssets.tileSprite.getWidth() >> 2);
					if (group.getDirection() == 0) {
						pushY = -reachY;
						if (ballX > bodyX) {
							pushX = -(reachX >> 3);
						} else if (ballX < bodyX) {
							pushX = reachX >> 3;
						}
					} else if (group.getDirection() == 1) {
						pushY = reachY;
						if (ballX > bodyX) {
							pushX = -(reachX >> 3);
						} else if (ballX < bodyX) {
							pushX = reachX >> 3;
						}
					} else if (group.getDirection() == 2) {
						pushX = -reachX;
						if (ballY > bodyY) {
							pushY = -(reachY >> 3);
						} else if (ballY < bodyY) {
							pushY = reachY >> 3;
						}
					} else if (group.getDirection() == 3) {
						pushX = reachX;
						if (ballY > bodyY) {
							pushY = -(reachY >> 3);
						} else if (ballY < bodyY) {
							pushY = reachY >> 3;
						}
					}
					Impulse force = new Impulse(pushX, pushY);
					force.setDuration((long) (3000 * RandomUtil.nextInt(10)));
					ballBody.applyImpulse(force);
					return;
				}
			}
		}
	}

	/** Moves the ball along the parts it touches and turns its sprite frame. */
	private void steerPlayer() {
		for (int idx = 0; idx < sinkGroups.size(); idx++) {
			LayoutBuilder group = (LayoutBuilder) sinkGroups.elementAt(idx);
			for (int part = 0; part < group.getSprites().size(); part++) {
				Body body = (Body) group.getSprites().elementAt(part);
				if (Solver.resolve(body, ballBody) != null) {
					int pushX = 0;
					int pushY = 0;
					int bodyX = body.getPosition().getX();
					int bodyY = body.getPosition().getY();
					// (w - w/4) >> 1 is three eighths of a tile, 12 for a 32 pixel tile.
					int halfX = SpriteAssets.tileSprite.getWidth() - (SpriteAssets.tileSprite.getWidth() >> 2) >> 1;
					int halfY = SpriteAssets.tileSprite.getHeight() - (SpriteAssets.tileSprite.getHeight() >> 2) >> 1;
					// The push grows with the ball's distance from a point three eighths of a tile
					// beyond the body along its direction. Depending on which side of the body the
					// ball is, the frame flips between 0 and 3 for variant 1 and between 0 and 2
					// for variant 0.
					if (group.getDirection() == 0) {
						pushY = -Math.abs(bodyY - halfY - ballBody.getPosition().getY());
						if (bodyY < ballBody.getPosition().getY()) {
							if (ballFrame == 0 && group.getVariant() == 1) {
								ballFrame = 3;
							} else if (ballFrame == 2 && group.getVariant() == 0) {
								ballFrame = 0;
							}
						} else if (ballFrame == 3 && group.getVariant() == 1) {
							ballFrame = 0;
						} else if (ballFrame == 0 && group.getVariant() == 0) {
							ballFrame = 2;
						}
					} else if (group.getDirection() == 1) {
						pushY = Math.abs(bodyY + halfY - ballBody.getPosition().getY());
						if (bodyY > ballBody.getPosition().getY()) {
							if (ballFrame == 0 && group.getVariant() == 1) {
								ballFrame = 3;
							} else if (ballFrame == 2 && group.getVariant() == 0) {
								ballFrame = 0;
							}
						} else if (ballFrame == 3 && group.getVariant() == 1) {
							ballFrame = 0;
						} else if (ballFrame == 0 && group.getVariant() == 0) {
							ballFrame = 2;
						}
					} else if (group.getDirection() == 2) {
						pushX = Math.abs(bodyX + halfX - ballBody.getPosition().getX());
						if (bodyX > ballBody.getPosition().getX()) {
							if (ballFrame == 0 && group.getVariant() == 1) {
								ballFrame = 3;
							} else if (ballFrame == 2 && group.getVariant() == 0) {
								ballFrame = 0;
							}
						} else if (ballFrame == 3 && group.getVariant() == 1) {
							ballFrame = 0;
						} else if (ballFrame == 0 && group.getVariant() == 0) {
							ballFrame = 2;
						}
					} else if (group.getDirection() == 3) {
						pushX = -Math.abs(bodyX - halfX - ballBody.getPosition().getX());
						if (bodyX < ballBody.getPosition().getX()) {
							if (ballFrame == 0 && group.getVariant() == 1) {
								ballFrame = 3;
							} else if (ballFrame == 2 && group.getVariant() == 0) {
								ballFrame = 0;
							}
						} else if (ballFrame == 3 && group.getVariant() == 1) {
							ballFrame = 0;
						} else if (ballFrame == 0 && group.getVariant() == 0) {
							ballFrame = 2;
						}
					}
					// stop pushing when the same push has been applied for a second
					stuckCheck = false;
					if (pushX == lastDx && pushY == lastDy) {
						stuckCheck = true;
						if (stuckTime > 1000L && ballMoving) {
							ballMoving = false;
						}
					} else {
						lastDx = pushX;
						lastDy = pushY;
						stuckTime = 0L;
					}
					// Once the same push has lasted over a second it is no longer applied; the
					// next different push resets stuckTime.
					if (stuckTime < 1000L) {
						Impulse force = new Impulse(pushX, pushY);
						force.setDuration((long) (3000 * RandomUtil.nextInt(7)));
						ballBody.applyImpulse(force);
					}
					return;
				}
			}
		}
		// Then come the two-way groups: the push grows with the distance from a point a quarter
		// tile off the body. Here direction 0 pushes down, 1 up, 2 right and 3 left.
		for (int idx = 0; idx < 4; idx++) {
			Vector groups = new Vector();
			if (idx == 0) {
				groups = pairGroupB;
			} else if (idx == 1) {
				groups = pairGroupA;
			} else if (idx == 2) {
				groups = splitGroupA;
			} else if (idx == 3) {
				groups = splitGroupB;
			}
			for (int n = 0; n < groups.size(); n++) {
				LayoutBuilder group = (LayoutBuilder) groups.elementAt(n);
				for (int part = 0; part < group.getSprites().size(); part++) {
					Body body = (Body) group.getSprites().elementAt(part);
					if (Solver.resolve(body, ballBody) != null) {
						int pushX = 0;
						int pushY = 0;
						int bodyX = body.getPosition().getX();
						int bodyY = body.getPosition().getY();
						int quarterX = SpriteAssets.tileSprite.getWidth() >> 2;
						int quarterY = SpriteAssets.tileSprite.getHeight() >> 2;
						if (group.getDirection() == 0) {
							pushY = Math.abs(bodyY + quarterY - ballBody.getPosition().getY());
						} else if (group.getDirection() == 1) {
							pushY = -Math.abs(bodyY - quarterY - ballBody.getPosition().getY());
						} else if (group.getDirection() == 2) {
							pushX = Math.abs(bodyX + quarterX - ballBody.getPosition().getX());
						} else if (group.getDirection() == 3) {
							pushX = -Math.abs(bodyX - quarterX - ballBody.getPosition().getX());
						}
						Impulse force = new Impulse(pushX, pushY);
						force.setDuration((long) (3000 * RandomUtil.nextInt(7)));
						ballBody.applyImpulse(force);
						return;
					}
				}
			}
		}
	}

	/**
	 * On contact, the ball is slowed by a quarter, its frame kept for the reset, the world delay
	 * set to 600, and the ball pulled to the body centre; update resets the ball after 2500 ms.
	 * Unlike the push handlers, every touching body applies.
	 */
	private void collideHazardC() {
		for (int idx = 0; idx < hazardGroupC.size(); idx++) {
			LayoutBuilder group = (LayoutBuilder) hazardGroupC.elementAt(idx);
			for (int part = 0; part < group.getSprites().size(); part++) {
				Body body = (Body) group.getSprites().elementAt(part);
				if (Solver.resolve(body, ballBody) != null) {
					sinking = true;
					ballBody.getVelocity().x -= ballBody.getVelocity().x >> 2;
					ballBody.getVelocity().y -= ballBody.getVelocity().y >> 2;
					savedBallFrame = ballFrame;
					if (world.getDelay() != 600) {
						world.setDelay(600);
					}
					int dx = body.getPosition().getX() - ballBody.getPosition().getX();
					int dy = body.getPosition().getY() - ballBody.getPosition().getY();
					Impulse force = new Impulse(dx, dy);
					force.setDuration((long) (6000 * RandomUtil.nextInt(10)));
					ballBody.applyImpulse(force);
				}
			}
		}
	}

	/**
	 * Handles hazardGroupB the same way collideHazardC handles its group.
	 */
	private void collideHazardB() {
		for (int idx = 0; idx < hazardGroupB.size(); idx++) {
			LayoutBuilder group = (LayoutBuilder) hazardGroupB.elementAt(idx);
			for (int part = 0; part < group.getSprites().size(); part++) {
				Body body = (Body) group.getSprites().elementAt(part);
				if (Solver.resolve(body, ballBody) != null) {
					sinking = true;
					ballBody.getVelocity().x -= ballBody.getVelocity().x >> 2;
					ballBody.getVelocity().y -= ballBody.getVelocity().y >> 2;
					savedBallFrame = ballFrame;
					if (world.getDelay() != 600) {
						world.setDelay(600);
					}
					int dx = body.getPosition().getX() - ballBody.getPosition().getX();
					int dy = body.getPosition().getY() - ballBody.getPosition().getY();
					Impulse force = new Impulse(dx, dy);
					force.setDuration((long) (6000 * RandomUtil.nextInt(10)));
					ballBody.applyImpulse(force);
				}
			}
		}
	}

	/** Finds the first level without stars, which is the last unlocked one. */
	private void selectLevelIndex() {
		// With no records, everything starts at level 0. Otherwise the first zero-star index
		// becomes maxUnlocked and its page is shown, and if every level has stars the last level
		// is unlocked; records [3, 2, 0, ...] give maxUnlocked 2 on page 0. The selection only
		// moves when the result screen is not showing.
		maxUnlocked = -1;
		if (levelRecords.isEmpty()) {
			page = 0;
			maxUnlocked = 0;
			selectedLevel = 0;
			layoutLevelInfo();
			return;
		}
		for (int idx = 0; idx < levelRecords.size(); idx++) {
			if (((Integer) levelRecords.elementAt(idx)).intValue() == 0) {
				if (idx < levelRecords.size() - 1) {
					maxUnlocked = idx;
				} else {
					maxUnlocked = levelRecords.size() - 1;
				}
				if (!resultShown) {
					selectedLevel = maxUnlocked;
					layoutLevelInfo();
				}
				page = idx / 15;
				return;
			}
			if (idx == levelRecords.size() - 1) {
				selectedLevel = maxUnlocked = levelRecords.size() - 1;
				layoutLevelInfo();
				page = selectedLevel / 15;
			}
		}
	}

	/**
	 * Sums up to 45 entries per world, giving 0 to 135.
	 */
	private void sumStats() {
		starsWorld2 = 0;
		starsWorld1 = 0;
		starsWorld0 = 0;
		for (int idx = 0; idx < 45; idx++) {
			if (idx < stats0.size()) {
				starsWorld0 += ((Integer) stats0.elementAt(idx)).intValue();
			}
			if (idx < stats1.size()) {
				starsWorld1 += ((Integer) stats1.elementAt(idx)).intValue();
			}
			if (idx < stats2.size()) {
				starsWorld2 += ((Integer) stats2.elementAt(idx)).intValue();
			}
		}
	}

	/**
	 * Centres the view on stop 0, so at least one stop is required. Clamping here uses 0 rather
	 * than screenRect.x; the two are equal because the screen starts at 0.
	 */
	private void endFlyover() {
		camera.x = 0 - ((Integer) camStopsX.elementAt(0)).intValue() + (screenRect.width >> 1);
		camera.y = 0 - ((Integer) camStopsY.elementAt(0)).intValue() + (screenRect.height >> 1);
		if (camera.x > screenRect.x) {
			camera.x = 0;
		} else if (camera.right() < screenRect.right()) {
			camera.x = screenRect.right() - camera.width;
		}
		if (camera.y > screenRect.y) {
			camera.y = 0;
		} else if (camera.bottom() < screenRect.bottom()) {
			camera.y = screenRect.bottom() - camera.height;
		}
		updateAimPoints();
	}

	/**
	 * Recomputes velX/velY: world 0 caps hand-set power, world 1 oscillates it, and world 2 sweeps
	 * the angle and then oscillates power. The five dots lie at 0, 1/5 … 4/5 of the vector from
	 * the ball, so velX 100 gives offsets 0, 20, 40, 60 and 80.
	 */
	private void updateAim() {
		if (charging || worldType == 2) {
			switch (worldType) {
			case 0:
				if (power > maxPower) {
					power = maxPower;
				}
				velX = Trig.cos(aimAngle) * power / 10000;
				velY = Trig.sin(aimAngle) * power / 10000;
				break;
			case 1:
				oscillatePower();
				velX = Trig.cos(aimAngle) * power / 10000;
				velY = Trig.sin(aimAngle) * power / 10000;
				break;
			case 2:
				if (!chooseDirection) {
					if (aimSweep) {
						// the angle sweeps between minAngle and maxAngle
						if (arcUp) {
							if (aimAngle > maxAngle) {
								arcUp = false;
							} else {
								aimAngle += 3;
							}
						} else if (aimAngle < minAngle) {
							arcUp = true;
						} else {
							aimAngle -= 3;
						}
					} else {
						oscillatePower();
					}
				}
				velX = Trig.cos(aimAngle) * power / 10000;
				velY = Trig.sin(aimAngle) * power / 10000;
				break;
			default:
				break;
			}
			int dotWidth = (spriteBall.getWidth() >> 1) - (spriteBall.getWidth() >> 3);
			int dotHeight = (spriteBall.getHeight() >> 1) - (spriteBall.getHeight() >> 3);
			if (tutorialActive) {
				// In world 0 with no scripted key held, the dots keep their positions.
				if (worldType == 0 && !moveLeft && !moveRight && !moveUp && !moveDown) {
					return;
				}
				for (int idx = 0; idx < aimDots.length; idx++) {
					aimDots[idx] = new Rect(
							tutorialBall.getPosition().getX() + idx * velX / aimDots.length - cameraOffsetX - (dotWidth >> 1)
									- (dotWidth >> 2),
							tutorialBall.getPosition().getY() + idx * velY / aimDots.length - cameraOffsetY - (dotHeight >> 1),
							dotWidth, dotHeight);
				}
				return;
			}
			for (int idx = 0; idx < aimDots.length; idx++) {
				aimDots[idx] = new Rect(aimAreaRect.centerX() + idx * velX / aimDots.length + cameraOffsetX - (dotWidth >> 1),
						aimAreaRect.centerY() + idx * velY / aimDots.length + cameraOffsetY - (dotHeight >> 1),
						dotWidth, dotHeight);
			}
		}
	}

	/** Power goes up to the maximum and back down to 10 %. */
	private void oscillatePower() {
		// Power moves in steps of 3 and stops rising only once above maxPower, so it peaks up to 2
		// over: 161 when rising from 80 with maxPower 160. It falls until below 10 percent, which
		// is 15 or less in that case.
		if (powerRising) {
			if (power > maxPower) {
				powerRising = false;
				return;
			}
			power += 3;
			return;
		}
		if (power * 100 / maxPower < 10) {
			powerRising = true;
			return;
		}
		power -= 3;
	}

	/**
	 * Places four squares of half the aim area above, right of, below and left of the ball's
	 * screen position.
	 */
	private void updateAimPoints() {
		int width = aimAreaRect.width >> 1;
		int height = aimAreaRect.height >> 1;
		int x = ballBody.getPosition().getX() - (aimAreaRect.width >> 2) - cameraOffsetX;
		int y = ballBody.getPosition().getY() - (aimAreaRect.height >> 2) - cameraOffsetY;
		aimPoints[0] = new Rect(x, y - height, width, height);
		aimPoints[1] = new Rect(x + width, y, width, height);
		aimPoints[2] = new Rect(x, y + height, width, height);
		aimPoints[3] = new Rect(x - width, y, width, height);
	}

	/** Merges neighbouring blocks in a row or a column into single bodies. */
	private void layoutLevelGrid() {
		// The first pass merges horizontal runs and the second vertical ones. Scanning from the
		// end, each group looks back for blocks on the same row exactly k blocks away. Each match
		// gives the earlier group a thin rectangle covering the run so far and drops the later
		// group. Blocks at x 36, 68 and 100 of size 32 end as one 96-wide body centred at 68.
		int blockSize = 0;
		for (int idx = slideGroups.size() - 1; idx >= 0; idx--) {
			LayoutBuilder group = (LayoutBuilder) slideGroups.elementAt(idx);
			Body first = (Body) group.getSprites().elementAt(0);
			if (blockSize == 0) {
				blockSize = group.getSize();
			}
			int x = first.getPosition().getX();
			int y = first.getPosition().getY();
			int merged = 0;
			int lastIndex = idx;
			for (int other = idx - 1; other >= 0; other--) {
				LayoutBuilder otherGroup = (LayoutBuilder) slideGroups.elementAt(other);
				Body otherBody = (Body) otherGroup.getSprites().elementAt(0);
				int otherX = otherBody.getPosition().getX();
				if (y == otherBody.getPosition().getY() && x - (merged + 1) * blockSize == otherX) {
					BodyShape shape = BodyShape.rectangle(blockSize + (merged + 1) * blockSize, blockSize / 5);
					shape.setDensity(50);
					shape.setRestitution(100);
					shape.setFriction(70);
					Body mergedBody = new Body(x - (blockSize >> 1) * (merged + 1), y, shape, false);
					mergedBody.setEnabled(true);
					otherGroup.addBody(mergedBody);
					otherGroup.getSprites().removeElementAt(0);
					slideGroups.setElementAt(otherGroup, other);
					slideGroups.removeElementAt(lastIndex);
					lastIndex = other;
					idx--;
					merged++;
				}
			}
		}
		for (int idx = slideGroups.size() - 1; idx >= 0; idx--) {
			LayoutBuilder group = (LayoutBuilder) slideGroups.elementAt(idx);
			Body first = (Body) group.getSprites().elementAt(0);
			if (blockSize == 0) {
				blockSize = group.getSize();
			}
			int x = first.getPosition().getX();
			int y = first.getPosition().getY();
			int merged = 0;
			int lastIndex = idx;
			for (int other = idx - 1; other >= 0; other--) {
				LayoutBuilder otherGroup = (LayoutBuilder) slideGroups.elementAt(other);
				Body otherBody = (Body) otherGroup.getSprites().elementAt(0);
				int otherX = otherBody.getPosition().getX();
				int otherY = otherBody.getPosition().getY();
				if (x == otherX && y - (merged + 1) * blockSize == otherY) {
					BodyShape shape = BodyShape.rectangle(blockSize / 5, blockSize + (merged + 1) * blockSize);
					shape.setDensity(50);
					shape.setRestitution(100);
					shape.setFriction(70);
					Body mergedBody = new Body(x, y - (blockSize >> 1) * (merged + 1), shape, false);
					mergedBody.setEnabled(true);
					otherGroup.addBody(mergedBody);
					otherGroup.getSprites().removeElementAt(0);
					slideGroups.setElementAt(otherGroup, other);
					slideGroups.removeElementAt(lastIndex);
					lastIndex = other;
					idx--;
					merged++;
				}
			}
		}
	}

	/**
	 * Pause buttons are sized to text 40 plus two bars and spaced a quarter bar apart. The panel
	 * is three tiles wider than a button and holds the three buttons plus three bar heights.
	 */
	private void layoutMenuButtons() {
		int buttonWidth = (font.stringWidth(Resources.texts[0].getText(40).toCharArray(), 0,
				Resources.texts[0].getText(40).length()) / spriteBar.getWidth() + 2) * spriteBar.getWidth();
		int panelWidth = (buttonWidth / spriteTile.getWidth() + 3) * spriteTile.getWidth();
		int panelHeight = (pauseRects.length * spriteBar.getHeight() + (spriteBar.getHeight() << 1)
				+ spriteBar.getHeight()) / spriteTile.getHeight() * spriteTile.getHeight();
		int panelX = screenRect.centerX() - (panelWidth >> 1);
		int panelY = screenRect.centerY() - (panelHeight >> 1);
		pauseRect = new Rect(panelX, panelY, panelWidth, panelHeight);
		int height = spriteBar.getHeight();
		int x = screenRect.centerX() - (buttonWidth >> 1);
		int y = pauseRect.centerY() - height - (height >> 2) + font.height() - (height >> 2);
		pauseRects[0] = new Rect(x, y, buttonWidth, height);
		int secondY = y + (height + (height >> 2));
		pauseRects[1] = new Rect(x, secondY, buttonWidth, height);
		pauseRects[2] = new Rect(x, secondY + (height + (height >> 2)), buttonWidth, height);
	}

	/**
	 * Draws the loading panel over the grid.
	 */
	private void drawStatsText(Graphics g) {
		drawGrid(g);
		tileRect(g, loadingRect, spriteTile);
		smallFont.draw(g, Resources.texts[0].getText(45).toCharArray(), loadingRect.centerX(), loadingRect.centerY(), 3);
	}

	/**
	 * Draws the pause menu: title and level number above three buttons, with the middle label
	 * showing the sound state.
	 */
	private void drawLevelSelect(Graphics g) {
		drawGrid(g);
		tileRect(g, pauseRect, spriteTile);
		smallFont.draw(g, Resources.texts[0].getText(33).toCharArray(), pauseRect.centerX(),
				pauseRect.y + (pauseRects[0].y - pauseRect.y >> 1) + (spriteBar.getHeight() >> 3)
						- (font.height() >> 1), 3);
		smallFont.draw(g, new StringBuffer().append(Resources.texts[0].getText(18)).append(" ")
				.append(currentLevel + 1).toString().toCharArray(), pauseRect.centerX(),
				pauseRect.y + (pauseRects[0].y - pauseRect.y >> 1) + (spriteBar.getHeight() >> 3)
						+ (smallFont.height() >> 1), 3);
		for (int idx = 0; idx < pauseRects.length; idx++) {
			tileRect(g, pauseRects[idx], spriteBar);
		}
		font.draw(g, Resources.texts[0].getText(37).toCharArray(), pauseRects[0].centerX(), pauseRects[0].centerY(), 3);
		String soundLabel;
		if (GameConfig.soundEnabled) {
			soundLabel = new StringBuffer().append(Resources.texts[0].getText(46)).append(" ")
					.append(Resources.texts[0].getText(47)).toString();
		} else {
			soundLabel = new StringBuffer().append(Resources.texts[0].getText(46)).append(" ")
					.append(Resources.texts[0].getText(48)).toString();
		}
		font.draw(g, soundLabel.toCharArray(), pauseRects[1].centerX(), pauseRects[1].centerY(), 3);
		font.draw(g, Resources.texts[0].getText(40).toCharArray(), pauseRects[2].centerX(), pauseRects[2].centerY(), 3);
	}

	/**
	 * The confirm dialog is half the screen wide in whole tiles, with a background one tile larger
	 * on each side.
	 */
	private void layoutStatsText() {
		int width = (screenRect.width >> 1) / spriteTile.getWidth() * spriteTile.getWidth();
		confirmBox = new TextBox(smallFont);
		confirmBox.setText(Resources.texts[0].getText(44), width);
		int height = confirmBox.getHeight();
		int x = screenRect.centerX() - (width >> 1);
		int y = screenRect.centerY() - (height >> 1);
		confirmTextRect = new Rect(x, y, width, height);
		int bgHeight = (confirmBox.getHeight() / spriteTile.getHeight() + 2) * spriteTile.getHeight();
		int bgY = screenRect.centerY() - (bgHeight >> 1);
		confirmBgRect = new Rect(x - spriteTile.getWidth(), bgY - spriteTile.getHeight(),
				width + (spriteTile.getWidth() << 1), bgHeight + (spriteTile.getHeight() << 1));
	}

	/** Sets up the tutorial ball inside a walled area and disables the level bodies. */
	private void createBonusBodies() {
		// Disables every current body and places the tutorial ball at the screen centre in level
		// pixels. Four 1 pixel walls go half a tile inside tutorialRect, and the script resets to
		// step 0 with the aim up and half power.
		int count = world.getBodyCount();
		Body[] bodies = world.getBodies();
		for (int idx = 0; idx < count; idx++) {
			bodies[idx].setEnabled(false);
		}
		BodyShape ballShape = BodyShape.circle(spriteBall.getWidth() >> 1);
		ballShape.setDensity(50);
		ballShape.setRestitution(60);
		ballShape.setFriction(50);
		tutorialBall = new Body(screenRect.centerX() + cameraOffsetX, screenRect.centerY() + cameraOffsetY, ballShape,
				true);
		tutorialBall.setMovable(true);
		tutorialBall.activate();
		world.addBody(tutorialBall);
		new Rect(tutorialBall.getPosition().getX() - cameraOffsetX - (spritePointer.getWidth() >> 1)
				+ (spriteBall.getWidth() >> 1),
				tutorialBall.getPosition().getY() - cameraOffsetY - (spritePointer.getHeight() >> 2)
						+ (spriteBall.getHeight() >> 1),
				spritePointer.getWidth(), spritePointer.getHeight());
		if (worldType == 2) {
			spritePointer.getHeight();
		}
		BodyShape horizontal = BodyShape.rectangle(tutorialRect.width, 1);
		horizontal.setDensity(50);
		horizontal.setRestitution(80);
		horizontal.setFriction(60);
		tutorialWalls[0] = new Body(screenRect.centerX() + cameraOffsetX,
				tutorialRect.y + cameraOffsetY + (spriteTile.getHeight() >> 1), horizontal, true);
		tutorialWalls[0].setMovable(false);
		tutorialWalls[3] = new Body(screenRect.centerX() + cameraOffsetX,
				tutorialRect.bottom() + cameraOffsetY - (spriteTile.getHeight() >> 1), horizontal, true);
		tutorialWalls[3].setMovable(false);
		BodyShape vertical = BodyShape.rectangle(1, tutorialRect.height);
		vertical.setDensity(50);
		vertical.setRestitution(80);
		vertical.setFriction(60);
		tutorialWalls[1] = new Body(tutorialRect.x + cameraOffsetX + (spriteTile.getHeight() >> 1),
				screenRect.centerY() + cameraOffsetY, vertical, true);
		tutorialWalls[1].setMovable(false);
		tutorialWalls[2] = new Body(tutorialRect.right() + cameraOffsetX - (spriteTile.getHeight() >> 1),
				screenRect.centerY() + cameraOffsetY, vertical, true);
		tutorialWalls[2].setMovable(false);
		world.addBody(tutorialWalls[0]);
		world.addBody(tutorialWalls[1]);
		world.addBody(tutorialWalls[2]);
		world.addBody(tutorialWalls[3]);
		maxPower = (spriteBall.getWidth() << 2) + spriteBall.getWidth() << 1;
		tutorialTime = 0L;
		tutorialStep = 0;
		aimAngle = 270;
		power = maxPower >> 1;
		velY = 0;
		velX = 0;
	}

	/** Plays the scripted tutorial input for the current world. */
	private void aimSequence(long dt) {
		// The world 0/1 script: step 0 turns left to 225 and pauses 2 s with a hint, turns right
		// to 315 and pauses, then turns left for 500 ms (1000 ms in world 1). Step 1 lowers power
		// to 10 percent, pauses, raises it to 70 percent, pauses, shows fire and shoots. Step 2
		// waits for the ball to stop and restarts. tutorialTime equals dt only on the first frame
		// after a reset, which starts each step.
		tutorialTime += dt;
		switch (worldType) {
		case 0:
		case 1:
			switch (tutorialStep) {
			case 0:
				if (tutorialTime < 0L) {
					if (hintRight && tutorialTime + dt >= 0L) {
						moveLeft = true;
						tutorialHold = true;
						tutorialTime = 0L;
						return;
					}
					if (hintLeft && tutorialTime + dt >= 0L) {
						moveRight = true;
						hintLeft = false;
						return;
					}
					break;
				}
				if (tutorialHold && tutorialTime > 500L) {
					if (worldType == 1) {
						if (tutorialTime < 1000L) {
							break;
						}
						tutorialHold = true;
					} else {
						tutorialHold = false;
					}
					hintRight = false;
					hintLeft = false;
					moveRight = false;
					moveLeft = false;
					tutorialStep++;
					tutorialTime = 0L;
					return;
				}
				if (tutorialTime == dt && !tutorialHold && !hintRight) {
					moveLeft = true;
					charging = true;
					power = maxPower >> 1;
					aimAngle = 270;
					return;
				}
				if (aimAngle <= 225) {
					tutorialTime = -2000L;
					moveLeft = false;
					hintLeft = true;
					return;
				}
				if (aimAngle >= 315) {
					tutorialTime = -2000L;
					moveRight = false;
					hintRight = true;
					return;
				}
				break;
			case 1:
				if (tutorialTime < 0L) {
					if (hintUp && tutorialTime + dt >= 0L) {
						tutorialHold = true;
						tutorialTime = 0L;
						hintUp = false;
						return;
					}
					if (hintDown && tutorialTime + dt >= 0L) {
						moveUp = true;
						hintDown = false;
						return;
					}
					break;
				}
				if (tutorialHold) {
					if (tutorialTime > 1000L) {
						if (worldType == 1 && tutorialTime < 3000L || worldType == 0 && tutorialTime < 2000L) {
							hintFire = true;
							return;
						}
						tutorialStep++;
						tutorialTime = 0L;
						doAction(4);
						moveDown = false;
						moveUp = false;
						tutorialHold = false;
						hintFire = false;
						ballMoving = true;
						for (int idx = 0; idx < aimDots.length; idx++) {
							aimDots[idx] = null;
						}
						return;
					}
					break;
				}
				if (tutorialTime == dt && !tutorialHold) {
					moveDown = true;
					return;
				}
				if (power * 100 / maxPower <= 10) {
					moveDown = false;
					hintDown = true;
					tutorialTime = -2000L;
					return;
				}
				if (power * 100 / maxPower >= 70) {
					moveUp = false;
					hintUp = true;
					tutorialTime = -2000L;
					return;
				}
				break;
			case 2:
				if (ballMoving && Math.abs(tutorialBall.getVelocity().x) < 10000
						&& Math.abs(tutorialBall.getVelocity().y) < 10000) {
					tutorialBall.getVelocity().x = 0;
					tutorialBall.getVelocity().y = 0;
					ballMoving = false;
					tutorialTime = 0L;
					return;
				}
				if (tutorialTime > 1000L && !ballMoving) {
					endTutorial();
					createBonusBodies();
				}
				break;
			default:
				break;
			}
			return;
		// The world 2 script: after 2 s it shows up for a second and picks that direction. The
		// sweep runs with a fire hint from 1.5 s and stops at 3 s. Power oscillates until the shot
		// fires at 2.5 s, then the script waits for the ball and restarts.
		case 2:
			switch (tutorialStep) {
			case 0:
				if (tutorialTime > 2000L) {
					if (tutorialTime > 3000L) {
						exitDir = 0;
						doAction(17);
						tutorialStep++;
						moveUp = false;
						tutorialTime = 0L;
						return;
					}
					moveUp = true;
					return;
				}
				break;
			case 1:
				if (tutorialTime > 1500L) {
					if (tutorialTime > 3000L) {
						tutorialStep++;
						aimSweep = false;
						hintFire = false;
						tutorialTime = 0L;
						return;
					}
					hintFire = true;
					return;
				}
				break;
			case 2:
				if (tutorialTime > 1500L) {
					if (tutorialTime > 2500L) {
						tutorialStep++;
						charging = true;
						doAction(4);
						hintFire = false;
						ballMoving = true;
						tutorialTime = 0L;
						return;
					}
					hintFire = true;
					return;
				}
				break;
			case 3:
				if (ballMoving && Math.abs(tutorialBall.getVelocity().x) < 10000
						&& Math.abs(tutorialBall.getVelocity().y) < 10000) {
					tutorialBall.getVelocity().x = 0;
					tutorialBall.getVelocity().y = 0;
					ballMoving = false;
					tutorialTime = 0L;
					return;
				}
				if (tutorialTime > 1000L && !ballMoving) {
					endTutorial();
					createBonusBodies();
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

	/** Removes the tutorial bodies and enables the level bodies again, except the hole. */
	private void endTutorial() {
		for (int idx = 0; idx < tutorialWalls.length; idx++) {
			world.removeBody(tutorialWalls[idx]);
			tutorialWalls[idx] = null;
		}
		world.removeBody(tutorialBall);
		tutorialBall = null;
		ballMoving = false;
		hintRight = false;
		hintLeft = false;
		moveRight = false;
		moveLeft = false;
		tutorialHold = false;
		hintFire = false;
		moveDown = false;
		moveUp = false;
		power = 0;
		if (!chooseDirection) {
			chooseDirection = true;
		}
		int count = world.getBodyCount();
		Body[] bodies = world.getBodies();
		// holeBodies has four slots, so a hole group with more than four bodies throws
		// ArrayIndexOutOfBoundsException here. Every level body except the hole's is re-enabled.
		Body[] holeBodies = new Body[4];
		for (int idx = 0; idx < holeGroup.getSprites().size(); idx++) {
			holeBodies[idx] = (Body) holeGroup.getSprites().elementAt(idx);
		}
		for (int idx = 0; idx < count; idx++) {
			if (bodies[idx] != holeBody && bodies[idx] != holeBodies[0] && bodies[idx] != holeBodies[1]
					&& bodies[idx] != holeBodies[2] && bodies[idx] != holeBodies[3]) {
				bodies[idx].setEnabled(true);
			}
		}
	}

	/**
	 * The out-of-shots dialog: its background height is rounded down to whole tiles, then two
	 * tiles are added.
	 */
	private void layoutDialog() {
		int width = (screenRect.width >> 1) / spriteTile.getWidth() * spriteTile.getWidth();
		outOfShotsBox = new TextBox(smallFont);
		outOfShotsBox.setText(Resources.texts[0].getText(26), width);
		int height = outOfShotsBox.getHeight();
		int x = screenRect.centerX() - (width >> 1);
		int y = screenRect.centerY() - (height >> 1);
		outOfShotsTextRect = new Rect(x, y, width, height);
		int bgHeight = outOfShotsBox.getHeight() / spriteTile.getHeight() * spriteTile.getHeight();
		int bgY = screenRect.centerY() - (bgHeight >> 1);
		outOfShotsBgRect = new Rect(x - spriteTile.getWidth(), bgY - spriteTile.getHeight(),
				width + (spriteTile.getWidth() << 1), bgHeight + (spriteTile.getHeight() << 1));
	}

	/**
	 * Lays out the tip for whichever world was locked, with height for a row of stars; it returns
	 * without layout when neither tip is active.
	 */
	private void layoutUnlockTip() {
		int width = (screenRect.width >> 1) / spriteTile.getWidth() * spriteTile.getWidth();
		tipBox = new TextBox(smallFont);
		if (unlockDialog15) {
			tipBox.setText(Resources.texts[0].getText(51), width);
		} else {
			if (!unlockDialog20) {
				return;
			}
			tipBox.setText(Resources.texts[0].getText(52), width);
		}
		int height = tipBox.getHeight() + spriteStar.getHeight();
		int x = screenRect.centerX() - (width >> 1);
		int y = screenRect.centerY() - (height >> 1);
		tipTextRect = new Rect(x, y, width, height);
		int bgHeight = (tipBox.getHeight() / spriteTile.getHeight() + 1) * spriteTile.getHeight();
		int bgY = screenRect.centerY() - (bgHeight >> 1);
		tipBgRect = new Rect(x - spriteTile.getWidth(), bgY - spriteTile.getHeight(),
				width + (spriteTile.getWidth() << 1), bgHeight + (spriteTile.getHeight() << 1));
	}
}
