/*
 * Runs the game's screens as one state machine: setState switches between screens numbered 0 to 9,
 * building each screen's layout on first entry and dropping the one left behind. setElapsed
 * advances per-frame logic, draw paints the current screen with the header HUD, and setLevel and
 * setResult are the two key handlers; in gameplay the first marks a key as held and the second
 * acts only when the same key is passed again. Most state is static, so GameScene reaches score,
 * streak, bonus, persistence and audio through the SceneHost the constructor installs. tick must
 * run first, because the first initialization pass in setElapsed reads songIndex and progress from
 * the Settings it loads. A transition mode, entered through end, replaces normal updates with a
 * countdown or a resume/exit overlay. Points earned at the end of a round carry the player through
 * PROGRESS_THRESHOLDS levels, and progress, high score and per-song records go back through
 * Settings.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.GameMidlet;
import sk.minotra.Settings;
import sk.minotra.SongTable;
import sk.minotra.ImageCache;
import sk.minotra.MainCanvas;
import sk.minotra.util.InputHandler;

/**
 * The single instance owns only the canvas reference and the HUD layout; everything the screens,
 * GameScene callbacks and static helpers share lives in static fields, so setState, saveProgress
 * and the audio helpers can be called without a reference to this object.
 */
public final class GameScreen2 implements Scene {

	/**
	 * Used to skip all work while canvas.isPaused() is true and to request a repaint after each
	 * update step.
	 */
	private MainCanvas canvas;
	/**
	 * Stays false until the first full pass of setElapsed has laid out the HUD and entered state
	 * 0; draw paints nothing while it is false.
	 */
	private boolean initialized = false;
	/**
	 * While true, setElapsed only repaints, setLevel ignores keys, setResult drives the two
	 * overlay buttons, and draw either counts transitionTimer down to resumeAudio or, in state 7,
	 * paints the resume/exit overlay. Static so resumeAudio can clear it.
	 */
	private static boolean transitioning = false;
	/**
	 * Set by restart and cleared by end; setElapsed, draw and both key handlers return early while
	 * it is set, though draw still handles a running transition first.
	 */
	private boolean paused = false;
	/**
	 * Counted down once per draw during a transition. end sets it to 5 outside gameplay: 5, 4, 3,
	 * 2, 1, 0, then -1 on the sixth draw, which calls resumeAudio. In gameplay it is set to 1, so
	 * the overlay appears on the second draw, and the value is held at -1 so the overlay stays up.
	 */
	private int transitionTimer = 1;
	/**
	 * Start-up delay in frames: setElapsed decrements it and, when it reaches 1, switches
	 * transitioning on and zeroes it. From 5 that takes four calls; the transition that follows
	 * (transitionTimer 1, state -1) ends on its second draw in resumeAudio, and only after that
	 * does initialization run.
	 */
	private int delayFrames = 5;

	//UI assets
	private Sprite background;
	private Image barImage;
	private sk.minotra.font.Font font;

	//progress bar elements
	private sk.minotra.ui.ImageBar headerBar;
	/**
	 * Header texts: scoreText shows songIndex, while updateScoreDisplay writes bonus into
	 * scoreValue, streak into levelValue and score into footerText, each beside its counter sprite
	 * or bar.
	 */
	private sk.minotra.ui.TextBox scoreText;
	private sk.minotra.ui.SpriteItem scoreCounter;
	private sk.minotra.ui.TextBox scoreValue;
	private sk.minotra.ui.SpriteItem levelCounter;
	private sk.minotra.ui.TextBox levelValue;
	private sk.minotra.ui.ImageBar footerBar;
	private sk.minotra.ui.TextBox footerText;

	//layout metrics
	private sk.minotra.ui.Point anchor;
	/**
	 * Pixel length of the progress track, screenWidth / 8, set during initialization; static
	 * because the static addPoints rescales the filled part against it.
	 */
	private static int barWidth;
	/**
	 * Horizontal spacing between HUD groups (screenWidth / 50) and, in padding, between an icon
	 * and its number (screenWidth / 100), both integer divisions; for example 240 px gives 4 and
	 * 2.
	 */
	private int gap;
	private int padding;

	//level progress tracking
	private static float targetLength = 0.0F;
	/**
	 * targetLength is the current level's threshold, scaleFactor maps points onto the track, and
	 * scaledProgress is the filled length in pixels that renderHud draws; all three are recomputed
	 * together in initialization and in addPoints.
	 */
	private static float scaleFactor = 1.0F;
	private static int scaledProgress = 1;

	//screen components
	private static SplashScreen splash;
	/**
	 * Screen objects, one per state. setState creates and lays out each one when its state is
	 * entered and, except mainMenu, sets it to null when that state is left, so the next visit
	 * builds it again.
	 */
	private static LanguageMenu languageMenu;
	private static Stage mainMenu;
	private static GameScreen songList;
	private static OptionsMenu optionsMenu;
	private static SettingsMenu settingsMenu;
	private static GameScene gameplay;
	private static HelpScreen helpScreen;
	private static AboutScreen aboutScreen;

	//state tracking
	private static int state = -1;
	/**
	 * state selects the screen: 0 splash, 1 languageMenu, 3 mainMenu, 4 songList, 5 optionsMenu, 6
	 * settingsMenu, 7 gameplay, 8 helpScreen, 9 aboutScreen, and 2 has no screen. It starts at -1,
	 * which matches no case until initialization calls setState(0). previousState records the
	 * state being left so setState can tear it down.
	 */
	private static int previousState = 0;
	/**
	 * Run-wide counters shared with GameScene through the SceneHost: coins reads and writes score,
	 * addStars adds to streak and addCrowns adds to bonus. They are loaded by tick, saved by
	 * saveProgress and shown in the HUD.
	 */
	public static int score = 0;
	public static int streak = 0;
	public static int bonus = 0;
	/**
	 * Current level, 1-based: PROGRESS_THRESHOLDS is read at songIndex - 1, so it must be 1 to 15
	 * whenever initialization or addPoints runs. SONG_TITLES and SONG_THRESHOLDS are read at
	 * songIndex - 2, only after addPoints has advanced it, so there it is at least 2.
	 */
	private static int songIndex = 0;
	/**
	 * Points gathered toward the current level's threshold; addPoints subtracts each threshold
	 * passed, so it holds the remainder.
	 */
	private static int progress = 0;
	/**
	 * Best timer value, parsed by tick from Settings.highScoreData and raised in setElapsed when a
	 * Game.loaded run ends with gs.timer.value at or above it; highScores holds the same value as
	 * a Counter whose text is what gets saved.
	 */
	private static float highScore = 0.0F;
	private static sk.minotra.ui.Counter highScores = null;
	/**
	 * Set here when the rank or level-up panel opens and by GameScene through dialogShown; cleared
	 * by setResult when gameplay's menu or result panel is left. In state 7 the HUD is drawn only
	 * while it is true.
	 */
	public static boolean dialogOpen = false;
	/**
	 * Resume and exit buttons of the transition overlay, built when state 1 is left so their texts
	 * come from the chosen language. pointer is the position of the selected one, moved through
	 * buttonGroup and tested with contains in setResult.
	 */
	private static sk.minotra.ui.Label buttonOne;
	private static sk.minotra.ui.Label buttonTwo;
	private static String title = "";
	private static sk.minotra.ui.Point pointer;
	private static sk.minotra.ui.GroupBox buttonGroup;

	/**
	 * Indexed by the language menu's group index; the order matches the six labels laid out in
	 * setState(1), from the top row down.
	 */
	private static final String[] LANG_CODES = {"en", "de", "fr", "es", "br", "it"};
	/**
	 * Fourteen titles read at songIndex - 2 for the level-up panel: songIndex 2 reads the first
	 * entry, songIndex 15 the last.
	 */
	private static final String[] SONG_TITLES = {
		"CANON", "JASMINE", "NOCTURNE OP. 9", "BLUESTONE ALLEY", "WALTZ IN A MINOR",
		"KOROBEINIKI", "DANCE OF FAIRY", "PRELUDE IN C", "CANCAN", "SONATA IN C",
		"GYPSY RONDO", "HUNGARIAN DANCE", "THE ENTERTAINER", "AMERICAN PATROL"
	};
	/**
	 * Also read at songIndex - 2: the value is the song slot (1 to 20) that saveHighScore writes
	 * when the level-up panel is confirmed. Example: reaching songIndex 4 reads index 2, value 5,
	 * so Settings.songData5 is rewritten.
	 */
	private static final int[] SONG_THRESHOLDS = {
		2, 3, 5, 6, 7, 9, 10, 12, 13, 14, 16, 17, 18, 20
	};
	/**
	 * Points needed to finish each level, read at songIndex - 1; the fifteen entries cover levels
	 * 1 to 15, and 15 is the cap addPoints enforces.
	 */
	private static final int[] PROGRESS_THRESHOLDS = {
		100, 150, 200, 200, 200, 200, 200, 200, 200, 250, 250, 250, 250, 250, 250
	};

	/**
	 * Keeps the canvas and installs a new SceneHost in the static GameScene.host, replacing any
	 * earlier one; the host forwards GameScene's callbacks to this class's static counters,
	 * persistence and audio helpers.
	 */
	public GameScreen2(MainCanvas mainCanvas) {
		canvas = mainCanvas;
		// Every host method acts on static state, so the host stays valid after setState drops and
		// rebuilds the GameScene instance.
		GameScene.host = new SceneHost() {
			public int coins() {
				return score;
			}

			public void setCoins(int coins) {
				score = coins;
			}

			public void addStars(int count) {
				streak += count;
			}

			public void addCrowns(int count) {
				bonus += count;
			}

			public void dialogShown() {
				dialogOpen = true;
			}

			public void saveProgress() {
				GameScreen2.saveProgress();
			}

			public void storeScoreRecord(int song, ItemInfo record) {
				GameScreen2.storeScoreRecord(song, record);
			}

			public boolean soundOn() {
				return Settings.soundOn;
			}

			public void playTrack(int track) {
				GameScreen2.playTrack(track);
			}

			public void playEffect(int track) {
				GameScreen2.playEffect(track);
			}
		};
	}

	/**
	 * Loads persisted settings into the static counters and rebuilds highScore from its text form.
	 * It must run before the first initialization pass in setElapsed, which indexes
	 * PROGRESS_THRESHOLDS with songIndex, and before state 5, which reads highScores.text.
	 */
	public final void tick() {
		Settings.load();
		score = Settings.score;
		streak = Settings.streak;
		bonus = Settings.bonus;
		songIndex = Settings.songIndex;

		//parse high score data from settings
		String highScoreData = Settings.highScoreData;
		// Splits the text at its first dot: characters are collected into digits, and when the
		// first dot is seen the collected digits become major and dotCount jumps to 2, so no later
		// dot splits again. Example: '12.345' gives major 12 and digits '345'. Both parts must
		// parse as integers, or Integer.parseInt throws NumberFormatException.
		char[] chars = highScoreData.toCharArray();
		int major = 0;
		int dotCount = 0;
		String digits = "";
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '.') {
				dotCount++;
			} else {
				digits = new StringBuffer().append(digits).append(chars[i]).toString();
			}
			if (dotCount == 1) {
				major = Integer.parseInt(digits);
				digits = "";
				dotCount++;
			}
		}
		// The remaining digits are read as thousandths: '345' gives 0.345, so '12.345' yields
		// highScore 12.345. Without any dot, major stays 0 and the whole number is divided by
		// 1000.
		float minor = Integer.parseInt(digits) / 1000.0F;
		highScore = major + minor;
		highScores = new sk.minotra.ui.Counter(3, major, minor);
	}

	/**
	 * Freezes the screen by setting paused, which stops updates, drawing and input until end runs.
	 * In gameplay it also drops the held key, sets shutdownDetected so the update loop skips the
	 * round, stops the scene and resets Game before stopping all audio; elsewhere it only clears
	 * transitioning and stops audio.
	 */
	public final void restart() {
		if (state == 7) {
			paused = true;
			gameplay.lastKey = -1;
			gameplay.keyHeld = false;
			gameplay.shutdownDetected = true;
			gameplay.stopScene();
			if (!(gameplay.menuOpen || gameplay.waitingAnim)) {
				playTrack(0);
			}
			sk.minotra.score.Game.reset();
			transitioning = false;
			MainCanvas.engine.stopAll();
		} else {
			paused = true;
			transitioning = false;
			MainCanvas.engine.stopAll();
		}
	}

	/**
	 * Leaves the frozen state set by restart and starts a transition. Outside gameplay the
	 * transition is a six-draw countdown ending in resumeAudio. In gameplay it shows the
	 * resume/exit overlay from the second draw on, with delayFrames zeroed so setElapsed does not
	 * wait first; if a transition is already running there, its timer is left alone.
	 */
	public final void end() {
		paused = false;
		MainCanvas.engine.stopAll();
		if (state != 7) {
			transitionTimer = 5;
			transitioning = true;
		} else if (!transitioning) {
			transitionTimer = 1;
			transitioning = true;
			delayFrames = 0;
		}
	}

	/**
	 * Re-applies the saved sound setting and ends the transition. In gameplay the scene's music is
	 * resumed either way, after the engine is switched on or off; elsewhere track 0 is played only
	 * when sound is on. Called from the countdown in draw and from the overlay's first button.
	 */
	private static void resumeAudio() {
		if (state == 7) {
			if (Settings.soundOn) {
				enableSound();
				gameplay.resumeMusic();
			} else {
				disableSound();
				gameplay.resumeMusic();
			}
		} else if (Settings.soundOn) {
			enableSound();
			playTrack(0);
		} else {
			disableSound();
		}
		transitioning = false;
	}

	/**
	 * Per-frame update whose gates run in a fixed order: canvas pause, start-up delay, transition
	 * (repaint only), paused, one-time initialization, then the per-state step. elapsed is the
	 * frame time added to the gameplay round clock.
	 */
	public final void setElapsed(long elapsed) {
		if (canvas.isPaused()) {
			return;
		}
		// Each call during the delay uses up one frame and returns without repainting; at 1 it
		// hands over to the transition, whose countdown in draw finishes in resumeAudio.
		if (delayFrames > 0) {
			delayFrames--;
			if (delayFrames == 1) {
				transitioning = true;
				delayFrames = 0;
			}
			return;
		}
		// During a transition only draw does work (its countdown or overlay), so the update just
		// asks for a repaint.
		if (transitioning) {
			((Canvas) canvas).repaint();
			return;
		}
		if (paused) {
			return;
		}
		// One-time set-up of ImageCache ordering, screen metrics, the header HUD layout and
		// initial sound. It reads the songIndex and progress loaded by tick, so tick must have run
		// first.
		if (!initialized) {
			initialized = false;

			//set image/sprite/font loading order
			ImageCache.setImageOrder(new int[]{
				1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 8, 13, 9, 14,
				15, 16, 18, 17, 19, 20, 21, 22, 23, 24, 25, 27, 26, 28
			});
			ImageCache.setSpriteOrder(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 13, 9, 10, 11, 12, 14, 15, 16, 17, 18, 19, 20, 21, 22});
			ImageCache.setFontOrder(new int[]{0, 1, 2, 3});

			//set screen metrics
			sk.minotra.ui.ScreenMetrics.centerX = MainCanvas.screenWidth >> 1;
			sk.minotra.ui.ScreenMetrics.centerY = MainCanvas.screenHeight >> 1;
			// Metrics are whole percentages of the screen: on 240 x 320, unitHeight 3 and
			// unitWidth 2 give rowGap 30, colGap 20, panelWidth 30 and sideInset 60. The menus in
			// setState use these for gaps and panel sizes.
			int unitHeight = MainCanvas.screenHeight / 100;
			int unitWidth = MainCanvas.screenWidth / 100;
			sk.minotra.ui.ScreenMetrics.rowGap = unitHeight * 10;
			sk.minotra.ui.ScreenMetrics.colGap = unitWidth * 10;
			sk.minotra.ui.ScreenMetrics.panelWidth = unitWidth * 15;
			sk.minotra.ui.ScreenMetrics.sideInset = unitWidth * 30;

			//create splash screen
			splash = new SplashScreen();

			//setup progress/header bar layout
			barImage = ImageCache.images[19];
			background = ImageCache.sprites[13];
			font = ImageCache.fonts[1];

			// The header is centred vertically in the background sprite's strip (half its height),
			// and its left edge is moved in by a tenth of its own width.
			headerBar = new sk.minotra.ui.ImageBar(0, ((Layer) background).getHeight() >> 1, barImage);
			headerBar.setLeft(headerBar.width / 10);

			scoreText = new sk.minotra.ui.TextBox(headerBar.position.x, headerBar.position.y);
			scoreText.setText(String.valueOf(songIndex), font, 3);

			// The progress track starts a tenth of the header width right of the header, and its y
			// centres sprite 17 in the strip: half the strip height minus half the sprite height.
			anchor = new sk.minotra.ui.Point(headerBar.getRight() + headerBar.width / 10, (((Layer) background).getHeight() >> 1) - (((Layer) ImageCache.sprites[17]).getHeight() >> 1));

			// targetLength is a float, so both divisions below are floating point; each branch
			// divides the smaller value by the larger, so scaleFactor is never above 1. Example:
			// width 240 gives barWidth 30, level 1 has threshold 100, scaleFactor is 0.3, and 50
			// saved points fill 15 pixels.
			barWidth = MainCanvas.screenWidth / 8;
			targetLength = PROGRESS_THRESHOLDS[songIndex - 1];
			if (barWidth >= targetLength) {
				scaleFactor = targetLength / barWidth;
			} else {
				scaleFactor = barWidth / targetLength;
			}

			progress = Settings.progress;
			scaledProgress = (int) (scaleFactor * progress);

			gap = MainCanvas.screenWidth / 50;
			padding = MainCanvas.screenWidth / 100;

			// Initial x positions of the counters and the footer bar are provisional;
			// updateScoreDisplay, called just below and on every HUD draw, recomputes them from
			// the current text widths.
			scoreCounter = new sk.minotra.ui.SpriteItem(anchor.x + barWidth, (((Layer) background).getHeight() >> 1) - (((Layer) ImageCache.sprites[19]).getHeight() >> 1), ImageCache.sprites[19], 1);
			scoreValue = new sk.minotra.ui.TextBox(scoreCounter.getRight() + padding, scoreCounter.position.y + (scoreCounter.height >> 1));
			scoreValue.setText("1", font, 6);

			levelCounter = new sk.minotra.ui.SpriteItem(scoreValue.getRight() + gap, (((Layer) background).getHeight() >> 1) - (((Layer) ImageCache.sprites[19]).getHeight() >> 1), ImageCache.sprites[19], 0);
			levelValue = new sk.minotra.ui.TextBox(levelCounter.getRight() + padding, levelCounter.position.y + (levelCounter.height >> 1));
			levelValue.setText("1", font, 6);

			footerBar = new sk.minotra.ui.ImageBar(0, ((Layer) background).getHeight() >> 1, ImageCache.images[21]);
			footerBar.setLeft(levelValue.getRight() + gap);

			footerText = new sk.minotra.ui.TextBox(footerBar.getRight() + padding, footerBar.position.y);
			footerText.setText("1", font, 6);

			updateScoreDisplay(bonus, streak, score);

			// At start-up with sound on this runs the same steps as playTrack(0): enable, stop
			// everything, play track 0.
			if (Settings.soundOn) {
				enableSound();
				MainCanvas.engine.stopAll();
				MainCanvas.engine.play(0, -1);
			} else {
				disableSound();
			}
			// initialized is set before setState(0) so draw can paint the splash from the next
			// frame; returning skips the per-state step for this frame.
			initialized = true;
			setState(0);
			return;
		}

		// Only states 4, 7 and 8 have per-frame work here; the other screens animate inside draw
		// or react only to keys, and state 9 has no case.
		switch (state) {
			case 0:
				if (splash != null) {
				}
				break;
			case 1:
				if (languageMenu != null) {
				}
				break;
			case 2:
				break;
			case 3:
				if (mainMenu != null) {
				}
				break;
			case 4:
				if (songList != null) {
					GameScreen gs = songList;
					// The song list's trail only moves while that screen is built and active.
					if (gs.initialized && gs.active && gs.trail != null) {
						gs.trail.update(elapsed);
					}
				}
				break;
			case 5:
				if (optionsMenu != null) {
				}
				break;
			case 6:
				if (settingsMenu != null) {
				}
				break;
			case 7:
				if (gameplay != null) {
					GameScene gs = gameplay;
					// frameTime is stored for the scene every frame it is ready, even when the
					// checks below skip the round logic.
					if (gs.ready && gs.active) {
						gs.frameTime = elapsed;
						// Round logic runs only when nothing overlays the lanes: no shutdown flag
						// from restart, no result, level or finish panel, no in-game menu and no
						// waiting state.
						if (!gs.shutdownDetected && (!gs.resultPanelShown && !gs.levelPanelShown && !gs.completeActive) && (!gs.menuOpen && !gs.waitingAnim)) {
							// startPending is a one-shot flag set by setLevel when play resumes;
							// it turns the round clock on, unfreezes the lanes and starts Game in
							// bonus or normal mode, then is cleared.
							if (gs.startPending) {
								gs.needsRedraw = true;
								gs.lanesStopped = false;
								if (gs.resultShown) {
									sk.minotra.score.Game.startBonus();
								} else {
									sk.minotra.score.Game.start();
								}
								gs.startPending = false;
							}
							// resultShown is set when the bonus round starts, so this branch
							// scrolls the bonus cells (bonusValues) and counts no misses; the else
							// branch is the normal round.
							if (gs.resultShown) {
								if (gs.needsRedraw) {
									gs.startButton.position.y += gs.speed;
									// One index walks all three lanes with laneA.cellCount as the
									// bound, so laneB and laneC must have at least that many
									// cells. For each lane still scrolling (finishedRow), the cell
									// moves down by the lane speed; a cell whose top reaches the
									// screen bottom counts as passed and is recycled, until passed
									// reaches the value count and the lane is marked finished.
									for (int i = 0; i < gs.laneA.cellCount; i++) {
										if (gs.laneA.finishedRow) {
											gs.laneA.cells[i].move(0, gs.laneA.speed);
											if (!gs.laneA.finished) {
												if (gs.laneA.cells[i].getTop() >= MainCanvas.screenHeight) {
													gs.laneA.passed++;
													if (gs.laneA.passed >= gs.laneA.bonusValues.length) {
														gs.laneA.finished = true;
													} else {
														gs.laneA.recycle(i);
													}
												}
											} else if (gs.laneA.cells[gs.laneA.lastIndex].getTop() >= MainCanvas.screenHeight) {
												// Once finished, a lane stops only when its last
												// cell has left the bottom of the screen.
												gs.laneA.stopAll();
											}
										}
										if (gs.laneB.finishedRow) {
											gs.laneB.cells[i].move(0, gs.laneB.speed);
											if (!gs.laneB.finished) {
												if (gs.laneB.cells[i].getTop() >= MainCanvas.screenHeight) {
													gs.laneB.passed++;
													if (gs.laneB.passed >= gs.laneB.bonusValues.length) {
														gs.laneB.finished = true;
													} else {
														gs.laneB.recycle(i);
													}
												}
											} else if (gs.laneB.cells[gs.laneB.lastIndex].getTop() >= MainCanvas.screenHeight) {
												gs.laneB.stopAll();
											}
										}
										if (gs.laneC.finishedRow) {
											gs.laneC.cells[i].move(0, gs.laneC.speed);
											if (!gs.laneC.finished) {
												if (gs.laneC.cells[i].getTop() >= MainCanvas.screenHeight) {
													gs.laneC.passed++;
													if (gs.laneC.passed >= gs.laneC.bonusValues.length) {
														gs.laneC.finished = true;
													} else {
														gs.laneC.recycle(i);
													}
												}
											} else if (gs.laneC.cells[gs.laneC.lastIndex].getTop() >= MainCanvas.screenHeight) {
												gs.laneC.stopAll();
											}
										}
									}
									// With all three lanes stopped the bonus round ends; bonusDone
									// makes the normal round's end show results instead of
									// starting another bonus.
									if (!gs.laneA.finishedRow && !gs.laneB.finishedRow && !gs.laneC.finishedRow) {
										gs.showResults();
										gs.bonusDone = true;
									}
								}
							} else {
								// Normal round: the same scrolling, but a cell of kind 1 or 2 that
								// leaves the screen unpressed calls gs.miss with the lane number
								// (1, 2 or 3) instead of being recycled.
								if (gs.needsRedraw) {
									gs.startButton.position.y += gs.speed;
									for (int i = 0; i < gs.laneA.cellCount; i++) {
										if (gs.laneA.finishedRow) {
											gs.laneA.cells[i].move(0, gs.laneA.speed);
											if (!gs.laneA.finished) {
												if (gs.laneA.cells[i].getTop() >= MainCanvas.screenHeight) {
													gs.laneA.passed++;
													if (gs.laneA.passed >= gs.laneA.values.length) {
														gs.laneA.finished = true;
													} else if (!gs.laneA.cells[i].pressed && gs.laneA.cells[i].kind > 0
															&& gs.laneA.cells[i].kind < 3) {
														gs.miss(1);
													} else {
														gs.laneA.recycle(i);
													}
												}
											} else {
												// After a lane is finished its remaining cells are
												// still checked for misses as they leave the screen,
												// but none are recycled.
												if (gs.laneA.cells[i].getTop() >= MainCanvas.screenHeight && !gs.laneA.cells[i].pressed
														&& gs.laneA.cells[i].kind > 0 && gs.laneA.cells[i].kind < 3) {
													gs.miss(1);
												}
												// The stop waits while gs.paused is set, which is
												// the miss animation that scrolls cells back up
												// further below.
												if (!gs.paused && gs.laneA.cells[gs.laneA.lastIndex].getTop() >= MainCanvas.screenHeight) {
													gs.laneA.stopAll();
												}
											}
										}
										if (gs.laneB.finishedRow) {
											gs.laneB.cells[i].move(0, gs.laneB.speed);
											if (!gs.laneB.finished) {
												if (gs.laneB.cells[i].getTop() >= MainCanvas.screenHeight) {
													gs.laneB.passed++;
													if (gs.laneB.passed >= gs.laneB.values.length) {
														gs.laneB.finished = true;
													} else if (!gs.laneB.cells[i].pressed && gs.laneB.cells[i].kind > 0
															&& gs.laneB.cells[i].kind < 3) {
														gs.miss(2);
													} else {
														gs.laneB.recycle(i);
													}
												}
											} else {
												if (gs.laneB.cells[i].getTop() >= MainCanvas.screenHeight && !gs.laneB.cells[i].pressed
														&& gs.laneB.cells[i].kind > 0 && gs.laneB.cells[i].kind < 3) {
													gs.miss(2);
												}
												if (!gs.paused && gs.laneB.cells[gs.laneB.lastIndex].getTop() >= MainCanvas.screenHeight) {
													gs.laneB.stopAll();
												}
											}
										}
										if (gs.laneC.finishedRow) {
											gs.laneC.cells[i].move(0, gs.laneC.speed);
											if (!gs.laneC.finished) {
												if (gs.laneC.cells[i].getTop() >= MainCanvas.screenHeight) {
													gs.laneC.passed++;
													if (gs.laneC.passed >= gs.laneC.values.length) {
														gs.laneC.finished = true;
													} else if (!gs.laneC.cells[i].pressed && gs.laneC.cells[i].kind > 0
															&& gs.laneC.cells[i].kind < 3) {
														gs.miss(3);
													} else {
														gs.laneC.recycle(i);
													}
												}
											} else {
												if (gs.laneC.cells[i].getTop() >= MainCanvas.screenHeight && !gs.laneC.cells[i].pressed
														&& gs.laneC.cells[i].kind > 0 && gs.laneC.cells[i].kind < 3) {
													gs.miss(3);
												}
												if (!gs.paused && gs.laneC.cells[gs.laneC.lastIndex].getTop() >= MainCanvas.screenHeight) {
													gs.laneC.stopAll();
												}
											}
										}
									}
									// When Game.loaded is set, each running frame adds 0.005 to
									// gs.timer instead of using the combo clock; that timer is
									// what the rank panel later compares with highScore.
									if (sk.minotra.score.Game.loaded) {
										gs.timer.add(0, 0.005F);
									} else if (gs.needsRedraw) {
										// Combo clock: each time roundStart reaches bonusElapsed,
										// combo rises by one, capped at 3, and the next mark is
										// bonusTotal later unless finalReached. Outside starMode a
										// fourth step also sets endAfterBonus. Example:
										// roundDuration 30000 gives bonusTotal 10000, so combo
										// rises at 10000, 20000 and 30000 in the units of elapsed.
										if (gs.roundStart >= gs.bonusElapsed) {
											gs.combo++;
											if (gs.starMode) {
												if (gs.combo > 3) {
													gs.combo = 3;
												}
											} else if (gs.combo > 3) {
												gs.combo = 3;
												gs.endAfterBonus = true;
											}
											if (!gs.finalReached) {
												gs.bonusElapsed += gs.bonusTotal;
												gs.starShown = 1;
											}
										}
										// When the round clock reaches roundDuration all lanes are
										// marked finished, so they drain off the screen and stop.
										if (gs.roundStart >= gs.roundDuration) {
											gs.laneA.finished = true;
											gs.laneB.finished = true;
											gs.laneC.finished = true;
										}
									}
									// All lanes stopped ends the normal round: Game.loaded or a
									// completed bonus round shows results; otherwise the bonus
									// round starts.
									if (!gs.laneA.finishedRow && !gs.laneB.finishedRow && !gs.laneC.finishedRow) {
										if (sk.minotra.score.Game.loaded) {
											gs.showResults();
										} else if (gs.bonusDone) {
											gs.showResults();
										} else {
											//switch to the bonus round
											sk.minotra.score.Game.startBonus();
											gs.setSpeed(gs.speed);
											// Bonus lanes start two tile heights above the top:
											// the unary minus applies before the shift, so a 40 px
											// tile gives -80.
											gs.laneA.startBonus(-gs.tileImage.getHeight() << 1);
											gs.laneB.startBonus(-gs.tileImage.getHeight() << 1);
											gs.laneC.startBonus(-gs.tileImage.getHeight() << 1);
											gs.bonusStarted = true;
											gs.resultShown = true;
											// score here is this class's static counter, not
											// gs.score; it is copied into gs.missCount when the
											// bonus round starts.
											gs.missCount = score;
											gs.titleBar.setText(sk.minotra.score.Strings.bonusText, gs.font, 3);
										}
									}
								}
								// lanesStopped is cleared when startPending is consumed; while it
								// is set the lanes do not advance.
								if (!gs.lanesStopped) {
									gs.laneA.advance();
									gs.laneB.advance();
									gs.laneC.advance();
								}
							}
							// roundStart grows by elapsed only while the lanes are running and
							// Game.loaded is off, so the combo clock pauses with the game.
							if (gs.needsRedraw && !sk.minotra.score.Game.loaded) {
								gs.roundStart += elapsed;
							}
							// Miss animation: while gs.paused, every cell moves back up by its
							// lane speed and scrollOffset adds laneA.speed; after one tile height
							// it ends, sets gameOver and marks the lane held in missedLane.
							// Example: a 40 px tile at speed 8 takes five frames.
							if (gs.paused) {
								for (int i = 0; i < gs.laneA.cellCount; i++) {
									gs.laneA.cells[i].move(0, -gs.laneA.speed);
									gs.laneB.cells[i].move(0, -gs.laneB.speed);
									gs.laneC.cells[i].move(0, -gs.laneC.speed);
								}
								gs.scrollOffset += gs.laneA.speed;
								if (gs.scrollOffset >= gs.tileImage.getHeight()) {
									gs.paused = false;
									gs.laneA.stopping = false;
									gs.gameOver = true;
									if (gs.missedLane == 1) {
										gs.laneA.markMissed();
									} else if (gs.missedLane == 2) {
										gs.laneB.markMissed();
									} else if (gs.missedLane == 3) {
										gs.laneC.markMissed();
									}
								}
							}
							// gameOver waits 30 frames (countdownTimer is reloaded with 30 each
							// time) before the end-of-round outcome: with Game.loaded a rank panel
							// and possible new best; otherwise points, then the level-up panel,
							// gs.showFinish or the next round.
							if (gs.gameOver) {
								gs.countdownTimer--;
								if (gs.countdownTimer <= 0) {
									gs.countdownTimer = 30;
									gs.gameOver = false;
									sk.minotra.score.Game.reset();
									playEffect(SongTable.resultTrack);
									gs.transitioningLevel = false;
									if (sk.minotra.score.Game.loaded) {
										// A run equal to the best also counts, so highScores and
										// Settings are refreshed and saved.
										if (gs.timer.value >= highScore) {
											highScore = gs.timer.value;
											highScores.set(gs.timer);
											saveProgress();
										}
										gs.rankPanel = new RankPanel();
										RankPanel rp = gs.rankPanel;
										// Panel side is the screen height minus three
										// footer-sprite heights, capped at screenWidth -
										// panelWidth, so the square frame fits both ways. Example:
										// 240 x 320 with a 30 px sprite gives 230, capped to 240 -
										// 30 = 210.
										int size;
										if ((size = MainCanvas.screenHeight - ((Layer) ImageCache.sprites[10]).getHeight() * 3)
												>= MainCanvas.screenWidth - sk.minotra.ui.ScreenMetrics.panelWidth) {
											size = MainCanvas.screenWidth - sk.minotra.ui.ScreenMetrics.panelWidth;
										}
										rp.frame = new sk.minotra.ui.NinePatch(sk.minotra.ui.ScreenMetrics.centerX, sk.minotra.ui.ScreenMetrics.centerY, size, size);
										rp.badgeBar = new sk.minotra.ui.ImageBar(rp.frame.centerX, rp.frame.getTop() + ImageCache.images[23].getHeight() / 3,
												ImageCache.images[23]);
										rp.titleLabel = new sk.minotra.ui.Label(rp.frame.centerX, 0, size >> 1, ((Layer) ImageCache.sprites[1]).getHeight());
										// The title label sits at the frame bottom, pushed down by
										// an eighth of its height; valueBox goes one label height
										// above it and nameBox halfway between the badge bottom
										// and valueBox.
										rp.titleLabel.setBottom(rp.frame.getBottom() + (rp.titleLabel.height >> 3));
										rp.titleLabel.setTextAndFit(sk.minotra.score.Strings.retryText, ImageCache.fonts[1]);
										rp.subtitle = new sk.minotra.ui.TextBox(rp.frame.centerX, rp.badgeBar.getBottom() + ImageCache.fonts[0].height());
										rp.valueBox = new sk.minotra.ui.TextBox(rp.frame.centerX, rp.titleLabel.position.y - rp.titleLabel.height);
										rp.valueBox.setText(sk.minotra.score.Strings.recordText, ImageCache.fonts[0], 3);
										int half = (rp.valueBox.position.y - rp.badgeBar.getBottom()) / 2;
										rp.nameBox = new sk.minotra.ui.TextBox(rp.frame.centerX, rp.badgeBar.getBottom() + half);
										rp.closeLabel = new sk.minotra.ui.Label(0, 0, ((Layer) ImageCache.sprites[5]).getWidth(),
												((Layer) ImageCache.sprites[5]).getHeight());
										rp.closeLabel.setRight(MainCanvas.screenWidth);
										rp.closeLabel.setBottom(MainCanvas.screenHeight);
										rp.nameBox.setText(gs.timer.text, ImageCache.fonts[2], 3);
										rp.subtitle.setText(new StringBuffer().append(sk.minotra.score.Strings.bestText).append(": ").append(highScores.text)
												.toString(), ImageCache.fonts[1], 3);
										rp.ready = true;
										gs.rankPanel.active = true;
										dialogOpen = true;
										gs.resultPanelShown = true;
										gs.levelPanelShown = false;
										// This break leaves the switch on state, skipping the
										// points logic below; the repaint after the switch still
										// runs.
										break;
									}
									// Points from the combo: in starMode 20 per step (0 to 60);
									// otherwise 60 with no combo and 60 plus 30 per step, so combo
									// 3 gives 150.
									int points;
									if (gs.starMode) {
										points = gs.combo * 20;
									} else if (gs.combo == 0) {
										points = 60;
									} else {
										points = 60 + gs.combo * 30;
									}
									// addPoints returns true only when a level threshold was
									// crossed; then the level-up panel opens and progress is
									// saved, and nextRound or showFinish waits until the panel is
									// confirmed in setResult.
									if (addPoints(points)) {
										gs.levelPanel = new BonusPanel();
										BonusPanel bp = gs.levelPanel;
										int size;
										if ((size = MainCanvas.screenHeight - ((Layer) ImageCache.sprites[10]).getHeight() * 3)
												>= MainCanvas.screenWidth - sk.minotra.ui.ScreenMetrics.panelWidth) {
											size = MainCanvas.screenWidth - sk.minotra.ui.ScreenMetrics.panelWidth;
										}
										bp.frame = new sk.minotra.ui.NinePatch(sk.minotra.ui.ScreenMetrics.centerX, sk.minotra.ui.ScreenMetrics.centerY, size, size);
										bp.badge = new sk.minotra.ui.ImageBar(bp.frame.centerX, bp.frame.getTop() + ImageCache.images[24].getHeight() / 3,
												ImageCache.images[24]);
										bp.titleBox = new sk.minotra.ui.TextBox(bp.frame.centerX, bp.badge.getBottom() + ImageCache.fonts[0].height() / 3);
										bp.titleBox.setText(sk.minotra.score.Strings.levelUpTitle, ImageCache.fonts[0], 17);
										bp.valueBox = new sk.minotra.ui.TextBox(bp.frame.centerX, bp.titleBox.getBottom() + ImageCache.fonts[0].height() / 3);
										bp.valueBox.setText(sk.minotra.score.Strings.levelUpText, ImageCache.fonts[0], 17);
										bp.label = new sk.minotra.ui.Label(bp.frame.centerX, 0, size >> 1, ((Layer) ImageCache.sprites[1]).getHeight());
										bp.label.setBottom(bp.frame.getBottom() + (bp.label.height >> 3));
										bp.label.setTextAndFit(sk.minotra.score.Strings.nextText, ImageCache.fonts[0]);
										bp.rowY = bp.valueBox.getBottom() + ImageCache.fonts[0].height() / 3;
										bp.gap = bp.frame.width / 10;
										bp.multiplier = 100;
										bp.multiplierText = new StringBuffer().append("").append(bp.multiplier).append(" X").toString();
										bp.countText = new StringBuffer().append("").append(songIndex).toString();
										// songIndex has just been advanced by addPoints, so it is
										// at least 2 and the index stays inside the fourteen
										// titles.
										bp.rankText = SONG_TITLES[songIndex - 2];
										bp.multiplierWidth = ImageCache.fonts[0].width(bp.multiplierText.toCharArray());
										bp.fontHeight = ImageCache.fonts[0].height();
										bp.iconGap = ImageCache.images[21].getWidth() / 5;
										int iconOffset = (ImageCache.images[21].getHeight() << 1) - (bp.fontHeight >> 1);
										// The shift binds after the subtractions, so the whole gap
										// between rowY plus iconOffset and the label top is
										// halved; textY then centres the multiplier row in that
										// space.
										int centerOffset = bp.label.getTop() - bp.rowY - iconOffset >> 1;
										// textX centres the row of multiplier text, gap and icon:
										// for example an icon 20 wide, text 40 and gap 4 give 64,
										// so textX is centerX - 32.
										bp.textX = bp.frame.centerX - (ImageCache.images[21].getWidth() + bp.multiplierWidth + bp.iconGap >> 1);
										bp.textY = bp.rowY + (ImageCache.images[21].getHeight() >> 1) + centerOffset;
										bp.ready = true;
										gs.levelPanel.active = true;
										dialogOpen = true;
										gs.levelPanelShown = true;
										gs.resultPanelShown = false;
										saveProgress();
										break;
									}
									// Without a level-up the round moves on at once: showFinish
									// when the combo clock set endAfterBonus, otherwise nextRound.
									if (gs.endAfterBonus) {
										gs.showFinish();
										break;
									}
									gs.nextRound();
								}
							}
						}
					}
				}
				break;
			case 8:
				// The help text scrolls only while that screen is ready and active; the scroll
				// direction flags are set in setLevel and cleared in setResult.
				if (helpScreen != null) {
					HelpScreen hs = helpScreen;
					if (hs.ready && hs.active && hs.scroller != null) {
						hs.scroller.update();
					}
				}
				break;
		}
		((Canvas) canvas).repaint();
	}

	/**
	 * Paints the current state. Besides drawing, it advances several timers and animations and can
	 * change state itself (splash timeout, song chosen), so their speed depends on how often draw
	 * is called. Screen bodies are painted first; the header strips for states 6, 8 and 9 and the
	 * HUD for states 3 to 5, and for 7 while dialogOpen, go on top.
	 */
	public final void draw(Graphics graphics) {
		if (canvas.isPaused()) {
			return;
		}
		// A transition replaces normal drawing entirely; draw returns at the end of this block
		// whatever the state.
		if (transitioning) {
			if (state == 7) {
				transitionTimer--;
				// In gameplay the overlay appears once the timer drops below zero and is repainted
				// every frame after, since the timer is held at -1.
				if (transitionTimer < 0) {
					transitionTimer = -1;

					Graphics g = graphics;
					// Anchor 20 is Graphics.TOP | Graphics.LEFT, so the background covers the
					// screen from its top-left corner.
					g.drawImage(ImageCache.images[3], 0, 0, 20);
					sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, background, 0, 0, MainCanvas.screenWidth);
					ImageCache.fonts[1].drawText(graphics, title.toCharArray(), sk.minotra.ui.ScreenMetrics.centerX, ((Layer) background).getHeight() >> 1, 3);
					sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, background, 0, MainCanvas.screenHeight - ((Layer) background).getHeight(), MainCanvas.screenWidth);

					// Both buttons are drawn with sprite 2, then the one selected by
					// buttonGroup.index is drawn again with sprite 1 as its highlight; the
					// language, settings and in-game menus use the same pattern.
					buttonOne.drawWithText(graphics, ImageCache.sprites[2], ImageCache.fonts[1]);
					buttonTwo.drawWithText(graphics, ImageCache.sprites[2], ImageCache.fonts[1]);

					switch (buttonGroup.index) {
						case 0:
							buttonOne.drawWithText(graphics, ImageCache.sprites[1], ImageCache.fonts[1]);
							break;
						case 1:
							buttonTwo.drawWithText(graphics, ImageCache.sprites[1], ImageCache.fonts[1]);
							break;
					}

					ImageCache.sprites[6].setPosition(sk.minotra.ui.ScreenMetrics.centerX - (((Layer) ImageCache.sprites[6]).getWidth() >> 1), MainCanvas.screenHeight - ((Layer) ImageCache.sprites[6]).getHeight());
					ImageCache.sprites[6].setFrame(3);
					ImageCache.sprites[6].paint(graphics);
					return;
				}
			} else {
				// Outside gameplay nothing is painted during the countdown; when it drops below
				// zero resumeAudio ends the transition.
				transitionTimer--;
				if (transitionTimer < 0) {
					transitionTimer = -1;
					resumeAudio();
				}
			}
			return;
		}
		if (paused) {
			return;
		}
		if (!initialized) {
			return;
		}

		switch (state) {
			case 0:
				if (splash != null) {
					SplashScreen ss = splash;
					Graphics g = graphics;
					// frameCounter counts down once per draw; at zero it is reloaded with 50 and
					// the splash hands over to state 1. setState then nulls splash, but the local
					// reference still paints this frame.
					if (ss.ready && ss.active) {
						ss.frameCounter--;
						if (ss.frameCounter <= 0) {
							ss.frameCounter = 50;
							ss.ready = false;
							setState(1);
						}
						g.setColor(255, 255, 255);
						g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
						// Anchor 3 is Graphics.HCENTER | Graphics.VCENTER, centring the image on
						// the screen.
						g.drawImage(ImageCache.images[2], sk.minotra.ui.ScreenMetrics.centerX, sk.minotra.ui.ScreenMetrics.centerY, 3);
					}
				}
				break;
			case 1:
				if (languageMenu != null) {
					LanguageMenu lm = languageMenu;
					Graphics g = graphics;
					if (lm.ready && lm.active) {
						g.drawImage(lm.background, 0, 0, 20);

						lm.englishLabel.drawWithText(g, lm.panelFrame, lm.font);
						lm.germanLabel.drawWithText(g, lm.panelFrame, lm.font);
						lm.frenchLabel.drawWithText(g, lm.panelFrame, lm.font);
						lm.spanishLabel.drawWithText(g, lm.panelFrame, lm.font);
						lm.brazilLabel.drawWithText(g, lm.panelFrame, lm.font);
						lm.italianLabel.drawWithText(g, lm.panelFrame, lm.font);

						sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, lm.tileSprite, 0, 0, MainCanvas.screenWidth);
						lm.font.drawText(graphics, lm.title.toCharArray(), sk.minotra.ui.ScreenMetrics.centerX, ((Layer) lm.tileSprite).getHeight() >> 1, 3);
						sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, lm.footerSprite, 0, MainCanvas.screenHeight - ((Layer) lm.footerSprite).getHeight(), MainCanvas.screenWidth);

						switch (lm.group.index) {
							case 0:
								lm.englishLabel.drawWithText(graphics, ImageCache.sprites[1], lm.font);
								break;
							case 1:
								lm.germanLabel.drawWithText(graphics, ImageCache.sprites[1], lm.font);
								break;
							case 2:
								lm.frenchLabel.drawWithText(graphics, ImageCache.sprites[1], lm.font);
								break;
							case 3:
								lm.spanishLabel.drawWithText(graphics, ImageCache.sprites[1], lm.font);
								break;
							case 4:
								lm.brazilLabel.drawWithText(graphics, ImageCache.sprites[1], lm.font);
								break;
							case 5:
								lm.italianLabel.drawWithText(graphics, ImageCache.sprites[1], lm.font);
								break;
						}

						lm.cursorSprite.setPosition(sk.minotra.ui.ScreenMetrics.centerX - (((Layer) lm.cursorSprite).getWidth() >> 1), MainCanvas.screenHeight - ((Layer) lm.cursorSprite).getHeight());
						lm.cursorSprite.setFrame(2);
						lm.cursorSprite.paint(graphics);
					}
				}
				break;
			case 2:
				break;
			case 3:
				if (mainMenu != null) {
					Stage stage = mainMenu;
					Graphics g = graphics;
					// Entry slide: while started, levelInfo slides by speed per draw; once its
					// value is within speed of centerY it stops and the icon snaps to centerY
					// minus half the leftSprite height. Example: a 320 px screen gives speed 32 px
					// per draw.
					if (stage.loaded && stage.enabled) {
						g.drawImage(stage.backgroundImage, 0, 0, 20);
						if (stage.started) {
							if (stage.levelInfo.value >= sk.minotra.ui.ScreenMetrics.centerY - stage.speed) {
								stage.levelInfo.stopSlide();
								stage.textureLoader.position.y = sk.minotra.ui.ScreenMetrics.centerY - (((Layer) stage.leftSprite).getHeight() >> 1);
								stage.started = false;
							} else {
								stage.levelInfo.slide(stage.speed);
								stage.textureLoader.position.y = stage.levelInfo.value;
							}
						}
						stage.textureLoader.drawImage(graphics, stage.iconImage);

						// Three strips drawn over each other make three thirds: rightSprite from
						// 0, topSprite from bonus (width / 3) and bottomSprite from lives (two
						// thirds). On 240 px the visible parts are 0-80, 80-160 and 160-240.
						sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, stage.rightSprite, 0, MainCanvas.screenHeight - ((Layer) stage.rightSprite).getHeight(), MainCanvas.screenWidth);
						sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, stage.topSprite, stage.bonus, MainCanvas.screenHeight - ((Layer) stage.rightSprite).getHeight(), MainCanvas.screenWidth - stage.bonus);
						sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, stage.bottomSprite, stage.lives, MainCanvas.screenHeight - ((Layer) stage.rightSprite).getHeight(), MainCanvas.screenWidth - stage.lives);

						// The pointer sprite is centred on the selected board's position.
						ImageCache.sprites[21].setPosition(stage.pointer.x - (((Layer) ImageCache.sprites[21]).getWidth() >> 1), stage.pointer.y - (((Layer) ImageCache.sprites[21]).getHeight() >> 1));
						ImageCache.sprites[21].paint(graphics);

						stage.scoreBoard.drawSpriteFrame(graphics, stage.leftSprite, 0);
						stage.lifeBoard.drawSpriteFrame(graphics, stage.leftSprite, 1);
						stage.hintBoard.drawSpriteFrame(graphics, stage.leftSprite, 2);
					}
				}
				break;
			case 4:
				if (songList != null) {
					GameScreen gs = songList;
					Graphics g = graphics;
					if (gs.initialized && gs.active) {
						g.drawImage(gs.overlayImage, 0, 0, 20);
						// Visible window: scoreTicks is the first row drawn and maxDelay the
						// count. Up to index 5 rows 0 to 6 show; past that the window starts four
						// rows above the selection, and if it would run past row 20 it becomes
						// rows 15 to 19. Example: index 10 shows 6 to 12, index 18 shows 15 to 19.
						if (gs.camera.index > 5) {
							gs.scoreTicks = gs.camera.index - 4;
							gs.maxDelay = 7;
						} else {
							gs.maxDelay = 7;
							gs.scoreTicks = 0;
						}
						if (gs.scoreTicks + gs.maxDelay > 20) {
							gs.maxDelay = 5;
							gs.scoreTicks = 15;
						}
						for (int row = gs.scoreTicks; row < gs.scoreTicks + gs.maxDelay; row++) {
							if (gs.camera.index == row) {
								gs.rows[row].focused = true;
							} else {
								gs.rows[row].focused = false;
							}
							gs.rows[row].setY(gs.hudLayer.valueAt(row));
							// With counter 0 and a selection between 1 and 17 each row is shifted
							// down by hudLayer.lastStep; with counter 19 and locked (set by moving
							// up) it is shifted up by the same step; counter 18 uses the plain
							// tracker value.
							if (gs.counter == 0) {
								if (gs.camera.index > 0 && gs.camera.index < 18) {
									gs.rows[row].setY(gs.hudLayer.valueAt(row) + gs.hudLayer.lastStep);
								}
							} else if (gs.counter == 18) {
								gs.rows[row].setY(gs.hudLayer.valueAt(row));
							} else if (gs.counter == 19) {
								gs.rows[row].setY(gs.hudLayer.valueAt(row));
								if (gs.locked) {
									gs.rows[row].setY(gs.hudLayer.valueAt(row) - gs.hudLayer.lastStep);
								}
							}
							gs.rows[row].paint(graphics, gs.firstMenu, gs.secondMenu);
						}
						sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, gs.arrowSprite, 0, MainCanvas.screenHeight - ((Layer) gs.arrowSprite).getHeight(), MainCanvas.screenWidth);
						gs.timer.drawSpriteFrameAlt(graphics, ImageCache.sprites[5], 0);
						gs.highlightSprite.setPosition(sk.minotra.ui.ScreenMetrics.centerX - (((Layer) gs.highlightSprite).getWidth() >> 1), MainCanvas.screenHeight - ((Layer) gs.highlightSprite).getHeight());
						gs.highlightSprite.setFrame(0);
						gs.highlightSprite.paint(graphics);

						// The message box stays up while finished is set, for delay draws, after
						// which delay is reloaded with 30; phase picks which of two texts it
						// shows, and phase 0 shows none.
						if (gs.finished) {
							gs.delay--;
							if (gs.delay <= 0) {
								gs.delay = 30;
								gs.finished = false;
							}
							gs.message.draw(graphics, ImageCache.sprites[8]);
							if (gs.phase != 0) {
								if (gs.phase == 1) {
									gs.secondMenu.drawText(graphics, sk.minotra.score.Strings.phaseOneText.toCharArray(), gs.message.centerX, gs.message.centerY, 3);
								} else if (gs.phase == 2) {
									gs.secondMenu.drawText(graphics, sk.minotra.score.Strings.phaseTwoText.toCharArray(), gs.message.centerX, gs.message.centerY, 3);
								}
							}
						}
						if (gs.trail != null) {
							gs.trail.draw(graphics);
						}
						// A selection made by handleKey shows up as selectedIndex >= 0; draw
						// consumes it and switches to gameplay, which also nulls songList as the
						// state being left.
						if (gs.selectedIndex >= 0) {
							gs.selectedIndex = -1;
							setState(7);
							gs.initialized = false;
						}
					}
				}
				break;
			case 5:
				if (optionsMenu != null) {
					OptionsMenu om = optionsMenu;
					Graphics g = graphics;
					if (om.ready && om.active) {
						g.drawImage(om.background, 0, 0, 20);
						om.frame.draw(graphics, ImageCache.sprites[7]);
						om.titleBar.drawImage(graphics, om.titleImage);
						om.scoreBox.draw(graphics, om.menuFont);
						om.titleBox.draw(graphics, om.valueFont);
						om.nameBox.draw(graphics, om.menuFont);
						om.languageLabel.drawWithText(graphics, om.panelSprite, om.labelFont);
						sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, om.footerSprite, 0, MainCanvas.screenHeight - ((Layer) om.footerSprite).getHeight(), MainCanvas.screenWidth);
						om.backLabel.drawSpriteFrameAlt(graphics, ImageCache.sprites[5], 1);
					}
				}
				break;
			case 6:
				if (settingsMenu != null) {
					SettingsMenu sm = settingsMenu;
					Graphics g = graphics;
					if (sm.ready && sm.active) {
						g.drawImage(sm.background, 0, 0, 20);
						sm.soundLabel.drawWithText(graphics, sm.panelSprite, sm.labelFont);
						sm.aboutLabel.drawWithText(graphics, sm.panelSprite, sm.labelFont);
						sm.helpLabel.drawWithText(graphics, sm.panelSprite, sm.labelFont);
						sm.exitLabel.drawWithText(graphics, sm.panelSprite, sm.labelFont);
						sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, sm.footerSprite, 0, MainCanvas.screenHeight - ((Layer) sm.footerSprite).getHeight(), MainCanvas.screenWidth);
						sm.backLabel.drawSpriteFrameAlt(graphics, ImageCache.sprites[5], 2);

						switch (sm.group.index) {
							case 0:
								sm.soundLabel.drawWithText(graphics, ImageCache.sprites[1], sm.labelFont);
								break;
							case 1:
								sm.aboutLabel.drawWithText(graphics, ImageCache.sprites[1], sm.labelFont);
								break;
							case 2:
								sm.helpLabel.drawWithText(graphics, ImageCache.sprites[1], sm.labelFont);
								break;
							case 3:
								sm.exitLabel.drawWithText(graphics, ImageCache.sprites[1], sm.labelFont);
								break;
						}

						sm.cursorSprite.setPosition(sk.minotra.ui.ScreenMetrics.centerX - (((Layer) sm.cursorSprite).getWidth() >> 1), MainCanvas.screenHeight - ((Layer) sm.cursorSprite).getHeight());
						sm.cursorSprite.setFrame(2);
						sm.cursorSprite.paint(graphics);
					}
				}
				break;
			case 7:
				if (gameplay != null) {
					GameScene gs = gameplay;
					Graphics g = graphics;
					// Overlays are exclusive and checked in order: result or rank panel, level-up
					// panel, finish panel; each breaks out so the lanes are not drawn beneath it.
					if (gs.ready && gs.active) {
						g.drawImage(gs.bannerImage, 0, 0, 20);

						if (gs.resultPanelShown) {
							// In Game.loaded mode the result slot shows the rank panel built at
							// the end of the run; otherwise resultPopup with its star and score
							// count-up.
							if (sk.minotra.score.Game.loaded) {
								RankPanel rp = gs.rankPanel;
								Graphics g2 = g;
								if (rp.ready && rp.active) {
									rp.frame.draw(g2, ImageCache.sprites[7]);
									rp.badgeBar.drawImage(g2, ImageCache.images[23]);
									rp.subtitle.draw(g2, ImageCache.fonts[0]);
									rp.nameBox.draw(g2, ImageCache.fonts[2]);
									rp.valueBox.draw(g2, ImageCache.fonts[0]);
									rp.titleLabel.drawWithText(g2, ImageCache.sprites[1], ImageCache.fonts[1]);
									sk.minotra.ui.TileDrawer.drawSpriteRowFilled(g2, ImageCache.sprites[10], 0, MainCanvas.screenHeight - ((Layer) ImageCache.sprites[10]).getHeight(), MainCanvas.screenWidth);
									rp.closeLabel.drawSpriteFrameAlt(g2, ImageCache.sprites[5], 1);
								}
								break;
							}
							ResultPanel rp = gs.resultPopup;
							Graphics g2 = g;
							if (rp.ready && rp.active) {
								// Star count-up: after the first step, one more star is earned
								// every 10 draws until stepCount equals totalStars, then the score
								// count-up begins.
								if (rp.timerRunning) {
									rp.tickCounter--;
									if (rp.tickCounter <= 0) {
										rp.stepCount++;
										rp.tickCounter = 10;
										if (rp.stepCount == rp.totalStars) {
											rp.timerRunning = false;
											rp.finished = true;
										}
									}
								}
								// Score count-up: a tenth of targetScore per draw when it exceeds
								// 10, else 1 per draw, and the exact target is written once
								// reached. Example: 250 takes 10 draws, 7 takes 7.
								if (rp.finished) {
									if (rp.targetScore > 10) {
										rp.scoreValue += rp.targetScore / 10;
									} else {
										rp.scoreValue++;
									}
									rp.valueBox.setText(new StringBuffer().append("").append(rp.scoreValue).toString(), ImageCache.fonts[2], 3);
									if (rp.scoreValue >= rp.targetScore) {
										rp.valueBox.setText(new StringBuffer().append("").append(rp.targetScore).toString(), ImageCache.fonts[2], 3);
										rp.finished = false;
									}
								}
								rp.frame.draw(g2, ImageCache.sprites[7]);

								// Three star slots: each is drawn empty (frame 1) and then filled
								// (frame 0) if stepCount has passed it; starFilled picks sprite 14
								// or 15 for all three.
								if (rp.starFilled) {
									for (int i = 0; i < 3; i++) {
										rp.star.frame = 1;
										rp.star.position.x = rp.frame.getLeft() + rp.starOffset + rp.starGap * i;
										rp.star.draw(g2, ImageCache.sprites[14]);

										if (rp.stepCount > i) {
											rp.star.frame = 0;
											rp.star.position.x = rp.frame.getLeft() + rp.starOffset + rp.starGap * i;
											rp.star.draw(g2, ImageCache.sprites[14]);
										}
									}
								} else {
									for (int i = 0; i < 3; i++) {
										rp.star.frame = 1;
										rp.star.position.x = rp.frame.getLeft() + rp.starOffset + rp.starGap * i;
										rp.star.draw(g2, ImageCache.sprites[15]);

										if (rp.stepCount > i) {
											rp.star.frame = 0;
											rp.star.position.x = rp.frame.getLeft() + rp.starOffset + rp.starGap * i;
											rp.star.draw(g2, ImageCache.sprites[15]);
										}
									}
								}
								rp.scoreBox.draw(g2, ImageCache.fonts[0]);
								rp.valueBox.draw(g2, ImageCache.fonts[2]);
								rp.rankBox.draw(g2, ImageCache.fonts[0]);
								rp.panelLabel.drawWithText(g2, ImageCache.sprites[1], ImageCache.fonts[1]);
								sk.minotra.ui.TileDrawer.drawSpriteRowFilled(g2, ImageCache.sprites[9], 0, MainCanvas.screenHeight - ((Layer) ImageCache.sprites[9]).getHeight(), MainCanvas.screenWidth);
								rp.footer.drawSpriteFrameAlt(g2, ImageCache.sprites[5], 0);
							}
							break;
						}
						if (gs.levelPanelShown) {
							BonusPanel bp = gs.levelPanel;
							Graphics g2 = g;
							if (bp.ready && bp.active) {
								bp.frame.draw(g2, ImageCache.sprites[7]);
								bp.badge.drawImage(g2, ImageCache.images[24]);
								// The count text is shifted left from the badge centre by an
								// eighth of its own width.
								ImageCache.fonts[3].drawText(g2, bp.countText.toCharArray(), bp.badge.position.x - (ImageCache.fonts[3].width(bp.countText.toCharArray()) >> 3), bp.badge.position.y, 3);
								bp.titleBox.draw(g2, ImageCache.fonts[0]);
								bp.valueBox.draw(g2, ImageCache.fonts[0]);
								// A two-pixel divider in RGB 0, 115, 229 spans the frame width
								// minus gap on each side, at rowY.
								g2.setColor(0, 115, 229);
								g2.fillRect(bp.frame.getLeft() + bp.gap, bp.rowY, bp.frame.width - (bp.gap << 1), 2);
								ImageCache.fonts[0].drawText(g2, bp.multiplierText.toCharArray(), bp.textX, bp.textY, 6);
								// Anchor 6 is Graphics.LEFT | Graphics.VCENTER: the icon starts
								// just after the multiplier text plus iconGap, on the same centre
								// line.
								g2.drawImage(ImageCache.images[21], bp.textX + bp.multiplierWidth + bp.iconGap, bp.textY, 6);
								ImageCache.fonts[0].drawText(g2, bp.rankText.toCharArray(), bp.frame.centerX, bp.textY + ImageCache.images[21].getHeight(), 3);
								bp.label.drawWithText(g2, ImageCache.sprites[1], ImageCache.fonts[1]);
								sk.minotra.ui.TileDrawer.drawSpriteRowFilled(g2, ImageCache.sprites[10], 0, MainCanvas.screenHeight - ((Layer) ImageCache.sprites[10]).getHeight(), MainCanvas.screenWidth);
							}
							break;
						}
						if (gs.completeActive) {
							FinishPanel fp = gs.gameOverPopup;
							Graphics g2 = g;
							if (fp.ready && fp.active) {
								fp.frame.draw(g2, ImageCache.sprites[7]);
								fp.badge.drawImage(g2, ImageCache.images[25]);
								fp.titleBox.draw(g2, ImageCache.fonts[0]);
								fp.scoreBox.draw(g2, ImageCache.fonts[2]);
								fp.labelBox.draw(g2, ImageCache.fonts[0]);
								fp.panelLabel.drawWithText(g2, ImageCache.sprites[1], ImageCache.fonts[1]);
								sk.minotra.ui.TileDrawer.drawSpriteRowFilled(g2, ImageCache.sprites[10], 0, MainCanvas.screenHeight - ((Layer) ImageCache.sprites[10]).getHeight(), MainCanvas.screenWidth);
							}
							break;
						}

						// White lane dividers at the last pixel of lanes 1 and 2. Example: width
						// 240 with 80 px tiles gives no offset and lines at x 79 and 159.
						g.setColor(255, 255, 255);
						g.drawLine(gs.laneWidth - 1 + gs.laneOffset, 0, gs.laneWidth - 1 + gs.laneOffset, MainCanvas.screenHeight);
						g.drawLine((gs.laneWidth << 1) - 1 + gs.laneOffset, 0, (gs.laneWidth << 1) - 1 + gs.laneOffset, MainCanvas.screenHeight);
						gs.laneA.paint(graphics);
						gs.laneB.paint(graphics);
						gs.laneC.paint(graphics);

						// Marker placement while running: starting from laneA, the player moves to
						// laneB if laneA's origin.y is not below laneB's, then to laneC by the
						// same test, so it ends on the lane with the largest origin.y. Example: A
						// 100, B 140, C 120 ends on B. Each lane is given playerPos or, on a tie,
						// ghostPos through setTarget.
						if (gs.needsRedraw) {
							int row = gs.laneA.origin.y - (((Layer) gs.playerSprite).getHeight() >> 1);
							gs.playerPos.x = gs.laneA.originX + (gs.laneWidth >> 1) - (((Layer) gs.playerSprite).getWidth() >> 1);
							boolean overflow = false;
							gs.markerPos.x = gs.laneA.originX;
							gs.markerPos.y = gs.laneA.origin.y - (gs.tileImage.getHeight() >> 1);
							gs.playerPos.y = row;
							gs.laneA.setTarget(gs.playerPos);
							gs.laneB.setTarget(gs.playerPos);
							gs.laneC.setTarget(gs.playerPos);
							if (row <= gs.laneB.origin.y - (((Layer) gs.playerSprite).getHeight() >> 1)) {
								// An exact tie keeps a second copy of the player (ghostPos) on the
								// lane being left and sets laneIndex, which setLevel turns into
								// one extra point.
								if (row == gs.laneB.origin.y - (((Layer) gs.playerSprite).getHeight() >> 1)) {
									gs.laneIndex = 1;
									gs.ghostPos.y = row;
									gs.ghostPos.x = gs.laneA.originX + (gs.laneWidth >> 1) - (((Layer) gs.playerSprite).getWidth() >> 1);
									gs.laneA.setTarget(gs.ghostPos);
									overflow = true;
									row = gs.laneB.origin.y - (((Layer) gs.playerSprite).getHeight() >> 1);
									gs.playerPos.x = gs.laneB.originX + (gs.laneWidth >> 1) - (((Layer) gs.playerSprite).getWidth() >> 1);
									gs.markerPos.x = gs.laneB.originX;
									gs.markerPos.y = gs.laneB.origin.y - (gs.tileImage.getHeight() >> 1);
									gs.playerPos.y = row;
									gs.laneB.setTarget(gs.playerPos);
									gs.laneC.setTarget(gs.playerPos);
								} else {
									overflow = true;
									row = gs.laneB.origin.y - (((Layer) gs.playerSprite).getHeight() >> 1);
									gs.playerPos.x = gs.laneB.originX + (gs.laneWidth >> 1) - (((Layer) gs.playerSprite).getWidth() >> 1);
									gs.markerPos.x = gs.laneB.originX;
									gs.markerPos.y = gs.laneB.origin.y - (gs.tileImage.getHeight() >> 1);
									gs.playerPos.y = row;
									gs.laneA.setTarget(gs.playerPos);
									gs.laneB.setTarget(gs.playerPos);
									gs.laneC.setTarget(gs.playerPos);
								}
							}
							if (row <= gs.laneC.origin.y - (((Layer) gs.playerSprite).getHeight() >> 1)) {
								if (row == gs.laneC.origin.y - (((Layer) gs.playerSprite).getHeight() >> 1)) {
									gs.ghostPos.y = row;
									// On a tie with lane C the ghost goes to whichever lane the
									// player was on: B if the first test moved it there, else A.
									if (overflow) {
										gs.ghostPos.x = gs.laneB.originX + (gs.laneWidth >> 1) - (((Layer) gs.playerSprite).getWidth() >> 1);
										gs.laneB.setTarget(gs.ghostPos);
										gs.laneIndex = 2;
										int laneRow = gs.laneC.origin.y - (((Layer) gs.playerSprite).getHeight() >> 1);
										gs.playerPos.x = gs.laneC.originX + (gs.laneWidth >> 1) - (((Layer) gs.playerSprite).getWidth() >> 1);
										gs.playerPos.y = laneRow;
										gs.laneA.setTarget(gs.playerPos);
										gs.laneC.setTarget(gs.playerPos);
										gs.markerPos.x = gs.laneC.originX;
										gs.markerPos.y = gs.laneC.origin.y - (gs.tileImage.getHeight() >> 1);
									} else {
										gs.ghostPos.x = gs.laneA.originX + (gs.laneWidth >> 1) - (((Layer) gs.playerSprite).getWidth() >> 1);
										gs.laneA.setTarget(gs.ghostPos);
										gs.laneIndex = 1;
										int laneRow = gs.laneC.origin.y - (((Layer) gs.playerSprite).getHeight() >> 1);
										gs.playerPos.x = gs.laneC.originX + (gs.laneWidth >> 1) - (((Layer) gs.playerSprite).getWidth() >> 1);
										gs.playerPos.y = laneRow;
										gs.laneB.setTarget(gs.playerPos);
										gs.laneC.setTarget(gs.playerPos);
										gs.markerPos.x = gs.laneC.originX;
										gs.markerPos.y = gs.laneC.origin.y - (gs.tileImage.getHeight() >> 1);
									}
								} else {
									int laneRow = gs.laneC.origin.y - (((Layer) gs.playerSprite).getHeight() >> 1);
									gs.playerPos.x = gs.laneC.originX + (gs.laneWidth >> 1) - (((Layer) gs.playerSprite).getWidth() >> 1);
									gs.markerPos.x = gs.laneC.originX;
									gs.markerPos.y = gs.laneC.origin.y - (gs.tileImage.getHeight() >> 1);
									gs.playerPos.y = laneRow;
									gs.laneA.setTarget(gs.playerPos);
									gs.laneB.setTarget(gs.playerPos);
									gs.laneC.setTarget(gs.playerPos);
								}
							}
							// The player sprite is not drawn during the bonus round (resultShown);
							// its ghost copy is drawn only while laneIndex marks a tie.
							if (!gs.resultShown) {
								gs.playerSprite.setFrame(0);
								gs.playerSprite.setPosition(gs.playerPos.x, gs.playerPos.y);
								gs.playerSprite.paint(graphics);
								if (gs.laneIndex > 0) {
									gs.playerSprite.setFrame(0);
									gs.playerSprite.setPosition(gs.ghostPos.x, gs.ghostPos.y);
									gs.playerSprite.paint(graphics);
								}
							}
						}
						// The start tile is drawn centred on startButton's position; setElapsed
						// moves that position down by speed each running frame.
						sk.minotra.ui.Label button = gs.startButton;
						Image tile = gs.tileImage;
						if (tile != null) {
							graphics.drawImage(tile, button.position.x, button.position.y, 3);
						}

						// Blink: blinkTimer counts down each draw and preAttack is drawn while it
						// is above 5; at 5 it reloads to 10 without drawing, so from 10 it shows
						// on four of every five draws.
						if (gs.waitingAnim && gs.blinkEnabled) {
							gs.blinkTimer--;
							if (gs.blinkTimer > 5) {
								gs.preAttack.drawImage(graphics, gs.tileImage);
							} else {
								gs.blinkTimer = 10;
							}
						}

						// In Game.loaded mode the title box is at least sprite 7's width, widens
						// to titleBar's width, is padded by titleOffset and shows the running
						// timer; otherwise GameScene draws its own HUD.
						if (sk.minotra.score.Game.loaded) {
							Graphics g2 = g;
							gs.titleWidth = ((Layer) ImageCache.sprites[7]).getWidth();
							if (gs.titleWidth < gs.titleBar.width) {
								gs.titleWidth = gs.titleBar.width;
							}
							sk.minotra.ui.TileDrawer.drawBorderedSprite(g2, ImageCache.sprites[7], gs.titleBar.position.x, gs.titleBar.position.y, gs.titleWidth + gs.titleOffset, 20);
							gs.titleBar.drawText(g2, gs.font, gs.timer.text);
						} else {
							gs.drawHud(graphics);
						}

						Graphics g2 = g;
						// The in-game menu is drawn over the lanes and breaks out so the fade
						// label is skipped.
						if (gs.menuOpen) {
							sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, ImageCache.sprites[13], 0, 0, MainCanvas.screenWidth);
							gs.menuTitle.draw(g2, gs.iconFont);
							gs.cardA.drawWithText(g2, ImageCache.sprites[2], gs.iconFont);
							gs.cardB.drawWithText(g2, ImageCache.sprites[2], gs.iconFont);
							sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, ImageCache.sprites[13], 0, MainCanvas.screenHeight - ((Layer) gs.badgeFrame).getHeight(), MainCanvas.screenWidth);
							gs.bounds.drawSpriteFrameAlt(graphics, ImageCache.sprites[5], 3);

							switch (gs.group.index) {
								case 0:
									gs.cardA.drawWithText(graphics, ImageCache.sprites[1], gs.iconFont);
									break;
								case 1:
									gs.cardB.drawWithText(graphics, ImageCache.sprites[1], gs.iconFont);
									break;
							}

							ImageCache.sprites[6].setPosition(sk.minotra.ui.ScreenMetrics.centerX - (((Layer) ImageCache.sprites[6]).getWidth() >> 1), MainCanvas.screenHeight - ((Layer) ImageCache.sprites[6]).getHeight());
							ImageCache.sprites[6].setFrame(3);
							ImageCache.sprites[6].paint(g2);
							break;
						}
						// fadeLabel is hidden while transitioningLevel is set, which setLevel does
						// when a 0 hit ends the round.
						if (!gs.transitioningLevel) {
							gs.fadeLabel.drawImage(g2, gs.fadeImage);
						}
					}
				}
				break;
			case 8:
				if (helpScreen != null) {
					HelpScreen hs = helpScreen;
					Graphics g = graphics;
					if (hs.ready && hs.active) {
						g.drawImage(hs.background, 0, 0, 20);
						hs.headerFrame.draw(graphics, ImageCache.sprites[7]);
						if (hs.scroller != null) {
							hs.scroller.draw(graphics, hs.font, hs.textColor);
						}
						sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, hs.footerSprite, 0, MainCanvas.screenHeight - ((Layer) hs.footerSprite).getHeight(), MainCanvas.screenWidth);
						hs.closeLabel.drawSpriteFrameAlt(graphics, ImageCache.sprites[5], 3);
						hs.closeButton.setPosition(sk.minotra.ui.ScreenMetrics.centerX - (((Layer) hs.closeButton).getWidth() >> 1), MainCanvas.screenHeight - ((Layer) hs.closeButton).getHeight());
						hs.closeButton.setFrame(3);
						hs.closeButton.paint(graphics);
					}
				}
				break;
			case 9:
				if (aboutScreen != null) {
					AboutScreen as = aboutScreen;
					Graphics g = graphics;
					if (as.ready && as.active) {
						g.drawImage(as.background, 0, 0, 20);
						as.frame.draw(graphics, ImageCache.sprites[7]);
						g.drawImage(ImageCache.images[2], as.frame.centerX, as.frame.getTop() + (as.frame.height >> 3), 17);
						as.titleBox.draw(graphics, as.font);
						as.bodyBox.draw(graphics, as.font);
						sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, as.footerSprite, 0, MainCanvas.screenHeight - ((Layer) as.footerSprite).getHeight(), MainCanvas.screenWidth);
						as.closeLabel.drawSpriteFrameAlt(graphics, ImageCache.sprites[5], 3);
					}
				}
				break;
		}

		// Settings, about and help share one header strip with a title, drawn after the screen
		// body so it stays on top.
		if (state == 6) {
			sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, background, 0, 0, MainCanvas.screenWidth);
			font.drawText(graphics, sk.minotra.score.Strings.settingsText.toCharArray(), sk.minotra.ui.ScreenMetrics.centerX, ((Layer) background).getHeight() >> 1, 3);
		} else if (state == 9) {
			sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, background, 0, 0, MainCanvas.screenWidth);
			font.drawText(graphics, sk.minotra.score.Strings.aboutText.toCharArray(), sk.minotra.ui.ScreenMetrics.centerX, ((Layer) background).getHeight() >> 1, 3);
		} else if (state == 8) {
			sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, background, 0, 0, MainCanvas.screenWidth);
			font.drawText(graphics, sk.minotra.score.Strings.helpText.toCharArray(), sk.minotra.ui.ScreenMetrics.centerX, ((Layer) background).getHeight() >> 1, 3);
		}

		// The HUD is redrawn over the menus every frame; in gameplay only while a dialog is open.
		if (state == 3 || state == 4 || state == 5) {
			renderHud(graphics);
		}
		if (state == 7) {
			if (dialogOpen) {
				renderHud(graphics);
			}
		}
	}

	/**
	 * Turns sound on in Settings (not saved here) and in the engine; disableSound mirrors it with
	 * setVolume(0, 1) and both channels off.
	 */
	private static void enableSound() {
		Settings.soundOn = true;
		MainCanvas.engine.setVolume(0, 70);
		MainCanvas.engine.setMusicOn(true);
		MainCanvas.engine.setSfxOn(true);
	}

	private static void disableSound() {
		Settings.soundOn = false;
		MainCanvas.engine.setVolume(0, 1);
		MainCanvas.engine.setMusicOn(false);
		MainCanvas.engine.setSfxOn(false);
	}

	/**
	 * Both helpers do nothing when sound is off; otherwise they stop everything and start one
	 * track. They differ only in play's second argument, -1 here and 1 in playEffect.
	 */
	public static void playTrack(int index) {
		if (Settings.soundOn) {
			enableSound();
			MainCanvas.engine.stopAll();
			MainCanvas.engine.play(index, -1);
		}
	}

	public static void playEffect(int index) {
		if (Settings.soundOn) {
			enableSound();
			MainCanvas.engine.stopAll();
			MainCanvas.engine.play(index, 1);
		}
	}

	/**
	 * Key handler that, in gameplay, marks a key as held and tests it against the lanes; setResult
	 * is its partner and acts when the same key is passed to it. Ignored while the canvas is
	 * paused, the screen frozen or a transition running; screens that act only in setResult return
	 * here.
	 */
	public final void setLevel(int key) {
		if (canvas.isPaused() || paused || transitioning) {
			return;
		}
		switch (state) {
			case 0:
				if (splash != null) {
					return;
				}
				break;
			case 1:
				if (languageMenu != null) {
					return;
				}
				break;
			case 2:
				return;
			case 3:
				if (mainMenu != null) {
					return;
				}
				break;
			case 4:
				if (songList != null) {
					GameScreen gs = songList;
					if (!gs.finished) {
						// Up moves the selection back and scrolls the tracker up by one row step,
						// not below 0; reaching row 0 sets counter to 0, and locked marks upward
						// movement for draw. Example: baseValue 30 with step 55 becomes 0.
						if (InputHandler.isGameAction(1) || InputHandler.isKeyCode(50)) {
							gs.camera.previous();
							sk.minotra.ui.ValueTracker tracker;
							if ((tracker = gs.hudLayer).baseValue > 0) {
								tracker.baseValue -= tracker.lastStep;
								if (tracker.baseValue < 0) {
									tracker.baseValue = 0;
								}
							}
							gs.locked = true;
							if (gs.camera.index == 0) {
								gs.counter = 0;
							}
							return;
						}
						if (InputHandler.isGameAction(2) || InputHandler.isKeyCode(56)) {
							gs.camera.next();
							sk.minotra.ui.ValueTracker tracker;
							// Down mirrors it, capping baseValue at tracker.excess, and records
							// rows 18 and 19 in counter for draw's row offsets.
							if ((tracker = gs.hudLayer).baseValue < tracker.excess) {
								tracker.baseValue += tracker.lastStep;
								if (tracker.baseValue > tracker.excess) {
									tracker.baseValue = tracker.excess;
								}
							}
							gs.locked = false;
							if (gs.camera.index == 18) {
								gs.counter = gs.camera.index;
								return;
							}
							if (gs.camera.index == 19) {
								gs.counter = gs.camera.index;
							}
						}
					}
					return;
				}
				break;
			case 5:
				if (optionsMenu != null) {
					return;
				}
				break;
			case 6:
				if (settingsMenu != null) {
					return;
				}
				break;
			case 7:
				if (gameplay != null) {
					GameScene gs = gameplay;
					if (gs.ready && gs.active) {
						// The back key stops the round and opens the in-game menu unless a menu,
						// level transition or result panel is already up.
						if (!gs.menuOpen && !gs.transitioningLevel && !gs.resultPanelShown && InputHandler.isBackKey(key) && (!gs.resultPanelShown || !gs.levelPanelShown)) {
							gs.stopScene();
							gs.openMenu();
							return;
						}
						// Only the first press is handled until setResult sees the same key and
						// clears keyHeld; lastKey is what setResult matches against.
						if (!gs.keyHeld) {
							gs.lastKey = key;
							gs.keyHeld = true;
							if (gs.menuOpen) {
								if (InputHandler.isBackKey(key)) {
									gs.closeMenu();
									return;
								}
								return;
							}
							// Waiting state: a key counts only when the preAttack area contains
							// the player position, and then play resumes through startPending
							// unless the hit below keeps it waiting.
							if (gs.waitingAnim) {
								if (gs.preAttack.contains(gs.playerPos.x, gs.playerPos.y)) {
									gs.waitingAnim = false;
									gs.startPending = true;
									// -2 marks a lane whose keys were not pressed. Each key group
									// probes one lane 10 px inside its left edge at the player's
									// height: 49/52/55 lane A, 50/53/56 lane B, 51/54/57 lane C.
									int hitA = -2;
									int hitB = -2;
									int hitC = -2;
									// During the bonus round hitBonus is used, and a result of 1
									// on any lane adds to missCount and ends the handling.
									if (gs.resultShown) {
										if (InputHandler.isKeyCode(49) || InputHandler.isKeyCode(52) || InputHandler.isKeyCode(55)) {
											hitA = gs.laneA.hitBonus(gs.laneA.originX + 10, gs.playerPos.y);
										}
										if (InputHandler.isKeyCode(50) || InputHandler.isKeyCode(53) || InputHandler.isKeyCode(56)) {
											hitB = gs.laneB.hitBonus(gs.laneB.originX + 10, gs.playerPos.y);
										}
										if (InputHandler.isKeyCode(51) || InputHandler.isKeyCode(54) || InputHandler.isKeyCode(57)) {
											hitC = gs.laneC.hitBonus(gs.laneC.originX + 10, gs.playerPos.y);
										}
										if (hitA == 1 || hitB == 1 || hitC == 1) {
											gs.missCount++;
											return;
										}
									} else {
										if (InputHandler.isKeyCode(49) || InputHandler.isKeyCode(52) || InputHandler.isKeyCode(55)) {
											hitA = gs.laneA.hit(gs.laneA.originX + 10, gs.playerPos.y);
										}
										if (InputHandler.isKeyCode(50) || InputHandler.isKeyCode(53) || InputHandler.isKeyCode(56)) {
											hitB = gs.laneB.hit(gs.laneB.originX + 10, gs.playerPos.y);
										}
										if (InputHandler.isKeyCode(51) || InputHandler.isKeyCode(54) || InputHandler.isKeyCode(57)) {
											hitC = gs.laneC.hit(gs.laneC.originX + 10, gs.playerPos.y);
										}
									}
									// A 2 on any lane sets finishing and clears laneIndex.
									// Otherwise a 0 keeps the waiting state, and a tie (laneIndex
									// 1 or 2) or a 1 scores one point, unless finishing is set.
									if (hitA != 2 && hitB != 2 && hitC != 2) {
										if (hitA == 0 || hitB == 0 || hitC == 0) {
											gs.waitingAnim = true;
											gs.startPending = false;
										}
										if (!gs.finishing) {
											if (gs.laneIndex == 1) {
												gs.score++;
												gs.laneIndex = 0;
												return;
											}
											if (gs.laneIndex == 2) {
												gs.score++;
												gs.laneIndex = 0;
												return;
											}
											if (hitA == 1 || hitB == 1 || hitC == 1) {
												gs.score++;
												gs.laneIndex = 0;
												return;
											}
										}
										return;
									}
									gs.laneIndex = 0;
									gs.finishing = true;
									return;
								}
								return;
							}
							// Normal play: keys are tested only while no panel is shown, the lanes
							// run and the player sprite's bottom is below the screen top.
							// finishing, when set, swallows exactly one press.
							if (!gs.resultPanelShown && !gs.levelPanelShown && gs.needsRedraw && gs.playerPos.y + ((Layer) gs.playerSprite).getHeight() > 0) {
								if (gs.finishing) {
									gs.finishing = false;
									return;
								}
								int hitA = -2;
								int hitB = -2;
								int hitC = -2;
								if (gs.resultShown) {
									if (InputHandler.isKeyCode(49) || InputHandler.isKeyCode(52) || InputHandler.isKeyCode(55)) {
										hitA = gs.laneA.hitBonus(gs.laneA.originX + 10, gs.playerPos.y);
									}
									if (InputHandler.isKeyCode(50) || InputHandler.isKeyCode(53) || InputHandler.isKeyCode(56)) {
										hitB = gs.laneB.hitBonus(gs.laneB.originX + 10, gs.playerPos.y);
									}
									if (InputHandler.isKeyCode(51) || InputHandler.isKeyCode(54) || InputHandler.isKeyCode(57)) {
										hitC = gs.laneC.hitBonus(gs.laneC.originX + 10, gs.playerPos.y);
									}
									if (hitA == 1 || hitB == 1 || hitC == 1) {
										gs.missCount++;
										return;
									}
								} else {
									if (InputHandler.isKeyCode(49) || InputHandler.isKeyCode(52) || InputHandler.isKeyCode(55)) {
										hitA = gs.laneA.hit(gs.laneA.originX + 10, gs.playerPos.y);
									}
									if (InputHandler.isKeyCode(50) || InputHandler.isKeyCode(53) || InputHandler.isKeyCode(56)) {
										hitB = gs.laneB.hit(gs.laneB.originX + 10, gs.playerPos.y);
									}
									if (InputHandler.isKeyCode(51) || InputHandler.isKeyCode(54) || InputHandler.isKeyCode(57)) {
										hitC = gs.laneC.hit(gs.laneC.originX + 10, gs.playerPos.y);
									}
								}
								// A 2 on any lane sets finishing, so the next press is swallowed.
								if (hitA == 2 || hitB == 2 || hitC == 2) {
									gs.laneIndex = 0;
									gs.finishing = true;
									return;
								}
								// A 0 on any lane ends the round: lanes stop, Game resets, and
								// gameOver starts setElapsed's 30-frame countdown to the outcome.
								if (hitA == 0 || hitB == 0 || hitC == 0) {
									gs.laneA.stopAll();
									gs.laneB.stopAll();
									gs.laneC.stopAll();
									gs.needsRedraw = false;
									sk.minotra.score.Game.reset();
									gs.gameOver = true;
									gs.blinkEnabled = false;
									gs.transitioningLevel = true;
								}
								// Scoring mirrors the waiting case: a tie or a 1 adds one to
								// gs.score and clears laneIndex.
								if (!gs.finishing) {
									if (gs.laneIndex == 1) {
										gs.score++;
										gs.laneIndex = 0;
										return;
									}
									if (gs.laneIndex == 2) {
										gs.score++;
										gs.laneIndex = 0;
										return;
									}
									if (hitA == 1 || hitB == 1 || hitC == 1) {
										gs.score++;
										gs.laneIndex = 0;
									}
								}
							}
						}
					}
					return;
				}
				break;
			case 8:
				if (helpScreen != null) {
					HelpScreen hs = helpScreen;
					if (hs.ready && hs.active) {
						// Help scrolling is hold-based: up or down sets a flag here and setResult
						// clears it.
						if (!InputHandler.isGameAction(1) && !InputHandler.isKeyCode(50)) {
							if (!InputHandler.isGameAction(2) && !InputHandler.isKeyCode(56)) {
								return;
							}
							hs.scroller.scrollDown = true;
							return;
						}
						hs.scroller.scrollUp = true;
						return;
					}
				}
				break;
		}
	}

	/**
	 * Partner key handler: acts on menus and panels, and in gameplay only for the key recorded in
	 * lastKey. During a transition it drives the resume/exit overlay in any state once the buttons
	 * exist.
	 */
	public final void setResult(int key) {
		if (canvas.isPaused() || paused) {
			return;
		}
		if (transitioning) {
			if (buttonOne == null) {
				return;
			}
			if (InputHandler.isBackKey(key) || InputHandler.isGameAction(5) || InputHandler.isKeyCode(53)) {
				// Confirm on the first button resumes through resumeAudio; on the second it exits
				// through GameMidlet.exit.
				if (buttonOne.contains(pointer.x, pointer.y)) {
					resumeAudio();
					return;
				} else if (buttonTwo.contains(pointer.x, pointer.y)) {
					GameMidlet.exit();
					return;
				}
			}
			if (InputHandler.isGameAction(1) || InputHandler.isKeyCode(50)) {
				pointer = buttonGroup.previous();
				return;
			} else if (!InputHandler.isGameAction(2) && !InputHandler.isKeyCode(56)) {
				return;
			} else {
				pointer = buttonGroup.next();
				return;
			}
		}
		switch (state) {
			case 0:
				if (splash != null) {
					SplashScreen ss = splash;
					// Any key during a ready splash skips it.
					if (!ss.ready || !ss.active) {
						return;
					}
					ss.ready = false;
					setState(1);
					return;
				}
				break;
			case 1:
				if (languageMenu != null) {
					LanguageMenu lm = languageMenu;
					if (lm.ready && lm.active) {
						// Selecting a language loads that language's text table and copies its
						// entries into Strings, then derives the aliases. The order matters:
						// setState(3) next tears down state 1 and builds the overlay buttons from
						// resumeText and exitText, which must already hold the new language.
						if (InputHandler.isSelectKey(key) || InputHandler.isGameAction(5) || InputHandler.isKeyCode(53)) {
							ImageCache.selectLanguage(LANG_CODES[lm.group.index]);
							ImageCache.loadTexts(0);
							sk.minotra.score.Strings.soundOnText = ImageCache.texts[0].getString(5);
							sk.minotra.score.Strings.soundOffText = ImageCache.texts[0].getString(6);
							ImageCache.texts[0].getString(7);
							sk.minotra.score.Strings.helpText = ImageCache.texts[0].getString(8);
							sk.minotra.score.Strings.aboutText = ImageCache.texts[0].getString(12);
							// The version text appends the uppercased MIDlet-Version application
							// property.
							sk.minotra.score.Strings.versionText = new StringBuffer().append(ImageCache.texts[0].getString(13)).append(" ").append(((MIDlet) GameMidlet.instance).getAppProperty("MIDlet-Version").toUpperCase()).toString();
							sk.minotra.score.Strings.exitText = ImageCache.texts[0].getString(14);
							sk.minotra.score.Strings.titleWithCount = ImageCache.texts[0].getString(15);
							sk.minotra.score.Strings.text16 = ImageCache.texts[0].getString(16);
							sk.minotra.score.Strings.resumeText = ImageCache.texts[0].getString(17);
							sk.minotra.score.Strings.retryText = ImageCache.texts[0].getString(18);
							sk.minotra.score.Strings.text20 = ImageCache.texts[0].getString(20);
							sk.minotra.score.Strings.text21 = ImageCache.texts[0].getString(21);
							sk.minotra.score.Strings.bestText = ImageCache.texts[0].getString(22);
							sk.minotra.score.Strings.totalPrefix = ImageCache.texts[0].getString(23) + " ";
							sk.minotra.score.Strings.text24 = ImageCache.texts[0].getString(24);
							sk.minotra.score.Strings.playText = ImageCache.texts[0].getString(26);
							sk.minotra.score.Strings.recordText = ImageCache.texts[0].getString(27);
							sk.minotra.score.Strings.levelUpTitle = ImageCache.texts[0].getString(28);
							sk.minotra.score.Strings.levelUpText = ImageCache.texts[0].getString(29);
							sk.minotra.score.Strings.titleNormal = ImageCache.texts[0].getString(30);
							sk.minotra.score.Strings.bonusText = ImageCache.texts[0].getString(31);
							sk.minotra.score.Strings.nextText = ImageCache.texts[0].getString(32);
							sk.minotra.score.Strings.settingsText = ImageCache.texts[0].getString(33);
							sk.minotra.score.Strings.phaseOneText = ImageCache.texts[0].getString(25);
							sk.minotra.score.Strings.phaseTwoText = ImageCache.texts[0].getString(24);
							sk.minotra.score.Strings.titleWithTotal = ImageCache.texts[0].getString(34);
							sk.minotra.score.Strings.helpBody = new StringBuffer().append(ImageCache.texts[0].getString(11)).append("\n\n").append(ImageCache.texts[0].getString(10)).toString();
							sk.minotra.score.Strings.scoreLabel = sk.minotra.score.Strings.bestText;
							sk.minotra.score.Strings.infoText = sk.minotra.score.Strings.phaseOneText;
							sk.minotra.score.Strings.headerText = sk.minotra.score.Strings.retryText;
							sk.minotra.score.Strings.newText = sk.minotra.score.Strings.text21;
							sk.minotra.score.Strings.resultHeader = sk.minotra.score.Strings.nextText;
							sk.minotra.score.Strings.completionLabel = sk.minotra.score.Strings.recordText;
							sk.minotra.score.Strings.leftLabel = sk.minotra.score.Strings.resumeText;
							sk.minotra.score.Strings.rightLabel = sk.minotra.score.Strings.exitText;
							sk.minotra.score.Strings.titleText = sk.minotra.score.Strings.text20;
							lm.ready = false;
							setState(3);
							return;
						} else if (InputHandler.isGameAction(1) || InputHandler.isKeyCode(50)) {
							lm.group.previous();
							return;
						} else if (!InputHandler.isGameAction(2) && !InputHandler.isKeyCode(56)) {
							return;
						} else {
							lm.group.next();
							return;
						}
					} else {
						return;
					}
				}
				break;
			case 2:
				return;
			case 3:
				if (mainMenu != null) {
					Stage stage = mainMenu;
					// Fire on the pointed board: hintBoard opens settings (6), scoreBoard the song
					// list (4), lifeBoard the options (5). loaded is cleared after setState so the
					// menu lays itself out again on the next visit, since mainMenu is kept rather
					// than nulled.
					if (InputHandler.isGameAction(5) || InputHandler.isKeyCode(53)) {
						if (stage.hintBoard.contains(stage.pointer.x, stage.pointer.y)) {
							setState(6);
							stage.loaded = false;
							return;
						} else if (stage.scoreBoard.contains(stage.pointer.x, stage.pointer.y)) {
							// Seeds the slide from the icon's current y before leaving.
							stage.levelInfo.value = stage.textureLoader.position.y;
							stage.levelInfo.start();
							setState(4);
							stage.loaded = false;
							return;
						} else if (stage.lifeBoard.contains(stage.pointer.x, stage.pointer.y)) {
							stage.levelInfo.value = stage.textureLoader.position.y;
							stage.levelInfo.start();
							setState(5);
							stage.loaded = false;
							return;
						} else {
							return;
						}
					} else if (InputHandler.isGameAction(3) || InputHandler.isKeyCode(52)) {
						// Left and right move the pointer among the three boards.
						stage.pointer = stage.buttons.moveLeft();
						return;
					} else if (!InputHandler.isGameAction(4) && !InputHandler.isKeyCode(54)) {
						return;
					} else {
						stage.pointer = stage.buttons.moveRight();
						return;
					}
				}
				break;
			case 4:
				if (songList != null) {
					songList.handleKey(key);
					return;
				}
				break;
			case 5:
				if (optionsMenu != null) {
					OptionsMenu om = optionsMenu;
					if (om.ready && om.active) {
						if (InputHandler.isBackKey(key)) {
							setState(3);
							om.ready = false;
							return;
						} else if (InputHandler.isSelectKey(key) || InputHandler.isGameAction(5) || InputHandler.isKeyCode(53)) {
							sk.minotra.score.Game.shift(-1);
							sk.minotra.score.Game.shift(1);
							setState(7);
							om.ready = false;
							return;
						} else {
							return;
						}
					} else {
						return;
					}
				}
				break;
			case 6:
				if (settingsMenu != null) {
					SettingsMenu sm = settingsMenu;
					if (InputHandler.isBackKey(key)) {
						setState(3);
						sm.ready = false;
						return;
					}
					if (InputHandler.isGameAction(5) || InputHandler.isKeyCode(53)) {
						// The sound toggle is saved at once, restarts track 0 when turned on, and
						// relabels the item from Strings.
						if (sm.soundLabel.contains(sm.cursor.x, sm.cursor.y)) {
							Settings.soundOn = !Settings.soundOn;
							Settings.save();
							if (Settings.soundOn) {
								enableSound();
								MainCanvas.engine.stopAll();
								MainCanvas.engine.play(0, -1);
							} else {
								disableSound();
							}
							if (Settings.soundOn) {
								sm.soundLabel.setText(sk.minotra.score.Strings.soundOnText);
								return;
							} else {
								sm.soundLabel.setText(sk.minotra.score.Strings.soundOffText);
								return;
							}
						} else if (sm.helpLabel.contains(sm.cursor.x, sm.cursor.y)) {
							setState(8);
							sm.ready = false;
							return;
						} else if (sm.aboutLabel.contains(sm.cursor.x, sm.cursor.y)) {
							setState(9);
							sm.ready = false;
							return;
						} else if (sm.exitLabel.contains(sm.cursor.x, sm.cursor.y)) {
							GameMidlet.exit();
							return;
						} else if (sm.backLabel.contains(sm.cursor.x, sm.cursor.y)) {
							setState(3);
							sm.ready = false;
							return;
						}
					}
					if (InputHandler.isGameAction(1) || InputHandler.isKeyCode(50)) {
						sm.cursor = sm.group.previous();
						return;
					} else if (!InputHandler.isGameAction(2) && !InputHandler.isKeyCode(56)) {
						return;
					} else {
						sm.cursor = sm.group.next();
						return;
					}
				}
				break;
			case 7:
				if (gameplay != null) {
					GameScene gs = gameplay;
					if (gs.ready && gs.active) {
						// Any key other than lastKey is ignored and keyHeld stays set, so setLevel
						// keeps ignoring presses until that key arrives here.
						if (gs.lastKey != key) {
							return;
						}
						gs.keyHeld = false;
						if (gs.menuOpen) {
							if (InputHandler.isGameAction(5) || InputHandler.isKeyCode(53)) {
								// cardA resumes the round; cardB quits it, clearing round flags
								// and dialogOpen, and goes to options (5) when Game.loaded is set
								// after the reset, else to the song list (4).
								if (gs.cardA.contains(gs.selectedArea.x, gs.selectedArea.y)) {
									gs.closeMenu();
									return;
								} else if (gs.cardB.contains(gs.selectedArea.x, gs.selectedArea.y)) {
									gs.timeLeft = 10000;
									gs.blinkEnabled = false;
									gs.menuOpen = false;
									gs.finishing = false;
									gs.keyHeld = false;
									gs.lastKey = -1;
									gs.resultShown = false;
									gs.bonusDone = false;
									dialogOpen = false;
									sk.minotra.score.Game.reset();
									if (sk.minotra.score.Game.loaded) {
										setState(5);
										gs.ready = false;
									} else {
										setState(4);
										gs.ready = false;
									}
									playTrack(0);
									return;
								}
							}
							if (!InputHandler.isGameAction(1) && !InputHandler.isKeyCode(50)) {
								if (!InputHandler.isGameAction(2) && !InputHandler.isKeyCode(56)) {
									return;
								}
								gs.selectedArea = gs.group.next();
								return;
							}
							gs.selectedArea = gs.group.previous();
							return;
						} else if (gs.levelPanelShown) {
							if (!InputHandler.isGameAction(5) && !InputHandler.isKeyCode(53)) {
								return;
							}
							// Confirming the level-up panel adds 100 to the static score and
							// writes a record built from zeros into the song slot SONG_THRESHOLDS
							// gives for the new level, which saves Settings; the round then
							// continues as setElapsed would have.
							score += 100;
							saveHighScore(SONG_THRESHOLDS[songIndex - 2], new sk.minotra.game.ItemInfo("", 0, 0, 0, 0, 0));
							if (gs.endAfterBonus) {
								gs.showFinish();
								return;
							} else {
								gs.nextRound();
								return;
							}
						} else if (gs.completeActive) {
							if (!InputHandler.isGameAction(5) && !InputHandler.isKeyCode(53)) {
								return;
							}
							gs.nextRound();
							return;
						} else if (gs.resultPanelShown) {
							// Result panel: back resets and returns to the main menu in
							// Game.loaded mode or the song list otherwise; fire restarts the
							// round.
							if (sk.minotra.score.Game.loaded) {
								if (InputHandler.isBackKey(key)) {
									sk.minotra.score.Game.reset();
									dialogOpen = false;
									setState(3);
									gs.ready = false;
									playTrack(0);
									return;
								} else if (InputHandler.isGameAction(5) || InputHandler.isKeyCode(53)) {
									dialogOpen = false;
									gs.restart();
									return;
								} else {
									return;
								}
							} else if (InputHandler.isBackKey(key)) {
								sk.minotra.score.Game.reset();
								dialogOpen = false;
								setState(4);
								gs.ready = false;
								playTrack(0);
								return;
							} else if (InputHandler.isGameAction(5) || InputHandler.isKeyCode(53)) {
								dialogOpen = false;
								gs.restart();
								return;
							} else {
								return;
							}
						} else {
							// Before the lanes run, a key group starts the race only if its lane's
							// probe point, 10 px into the lane, falls inside startButton at the
							// player's height.
							gs.finishing = false;
							if (!gs.needsRedraw) {
								if ((InputHandler.isKeyCode(49) || InputHandler.isKeyCode(52) || InputHandler.isKeyCode(55)) && gs.startButton.contains(10 + gs.laneOffset, gs.playerPos.y)) {
									gs.startRace();
									return;
								}
								if ((InputHandler.isKeyCode(50) || InputHandler.isKeyCode(53) || InputHandler.isKeyCode(56)) && gs.startButton.contains(gs.laneWidth + 10 + gs.laneOffset, gs.playerPos.y)) {
									gs.startRace();
									return;
								}
								if ((InputHandler.isKeyCode(51) || InputHandler.isKeyCode(54) || InputHandler.isKeyCode(57)) && gs.startButton.contains((gs.laneWidth << 1) + 10 + gs.laneOffset, gs.playerPos.y)) {
									gs.startRace();
									return;
								}
								return;
							}
							//only the first lane with a pending result is credited
							int takenA;
							// takeResult is called only for lanes whose key group is down, and for
							// lanes B and C only when the earlier lanes gave nothing positive; a
							// value of 0 or less adds nothing.
							if (!(InputHandler.isKeyCode(49) || InputHandler.isKeyCode(52) || InputHandler.isKeyCode(55))
									|| (takenA = gs.laneA.takeResult()) <= 0) {
								int takenB;
								if (!(InputHandler.isKeyCode(50) || InputHandler.isKeyCode(53) || InputHandler.isKeyCode(56))
										|| (takenB = gs.laneB.takeResult()) <= 0) {
									int takenC;
									if ((InputHandler.isKeyCode(51) || InputHandler.isKeyCode(54) || InputHandler.isKeyCode(57))
											&& (takenC = gs.laneC.takeResult()) > 0) {
										gs.score += takenC;
									}
								} else {
									gs.score += takenB;
								}
							} else {
								gs.score += takenA;
							}
							gs.finishing = false;
						}
					}
					return;
				}
				break;
			case 8:
				if (helpScreen != null) {
					HelpScreen hs = helpScreen;
					if (hs.ready && hs.active) {
						// Back returns to settings; up or down here clears the scroll flag set in
						// setLevel.
						if (InputHandler.isBackKey(key)) {
							setState(6);
							hs.ready = false;
							return;
						} else if (InputHandler.isGameAction(1) || InputHandler.isKeyCode(50)) {
							hs.scroller.scrollUp = false;
							return;
						} else if (InputHandler.isGameAction(2) || InputHandler.isKeyCode(56)) {
							hs.scroller.scrollDown = false;
						}
					}
					return;
				}
				break;
			case 9:
				if (aboutScreen != null) {
					AboutScreen as = aboutScreen;
					if (InputHandler.isBackKey(key)) {
						setState(6);
						as.ready = false;
					}
				}
				break;
		}
	}

	/**
	 * Switches screens in two steps. The first switch builds the new screen once (while its ready,
	 * loaded or initialized flag is false) and activates it. The second tears down the screen
	 * left: it is deactivated and set to null, except mainMenu, which is only disabled. Called
	 * with the current state, it would build that screen and then null it.
	 */
	public static void setState(int newState) {
		previousState = state;
		state = newState;

		switch (newState) {
			case 0:
				if (splash == null) {
					splash = new SplashScreen();
				}
				if (splash != null) {
					if (!splash.ready) {
						splash.ready = true;
					}
					splash.active = true;
				}
				break;
			case 1:
				if (languageMenu == null) {
					languageMenu = new LanguageMenu();
				}
				if (languageMenu != null) {
					if (!languageMenu.ready) {
						LanguageMenu lm = languageMenu;
						lm.background = ImageCache.images[3];
						lm.panelFrame = ImageCache.sprites[2];
						lm.tileSprite = ImageCache.sprites[13];
						lm.footerSprite = ImageCache.sprites[11];
						lm.cursorSprite = ImageCache.sprites[6];
						lm.font = ImageCache.fonts[1];
						lm.title = "LANGUAGES";

						int rowHeight = ((Layer) lm.panelFrame).getHeight();
						int itemWidth = MainCanvas.screenWidth - sk.minotra.ui.ScreenMetrics.sideInset;
						int itemGap = sk.minotra.ui.ScreenMetrics.rowGap >> 2;
						// Six rows with five gaps centred on centerY. Example: rowHeight 30 and
						// rowGap 30 give a gap of 7, a total of 215 and firstY 160 - 107 = 53, so
						// rows start at 53, 90, 127 and so on.
						int firstY = sk.minotra.ui.ScreenMetrics.centerY - (((rowHeight * 6) + itemGap * 5) >> 1);

						lm.englishLabel = new sk.minotra.ui.Label(sk.minotra.ui.ScreenMetrics.centerX, 0, itemWidth, rowHeight);
						lm.englishLabel.setTextAndFit("ENGLISH", lm.font);
						lm.englishLabel.setTop(firstY);
						lm.englishLabel.position.x = sk.minotra.ui.ScreenMetrics.centerX;

						lm.germanLabel = new sk.minotra.ui.Label(sk.minotra.ui.ScreenMetrics.centerX, 0, itemWidth, rowHeight);
						lm.germanLabel.setTextAndFit("DEUTSCH", lm.font);
						lm.germanLabel.setTop(firstY + rowHeight + itemGap);
						lm.germanLabel.position.x = sk.minotra.ui.ScreenMetrics.centerX;

						lm.frenchLabel = new sk.minotra.ui.Label(sk.minotra.ui.ScreenMetrics.centerX, 0, itemWidth, rowHeight);
						lm.frenchLabel.setTextAndFit("FRENCH", lm.font);
						lm.frenchLabel.setTop(firstY + (rowHeight << 1) + (itemGap << 1));
						lm.frenchLabel.position.x = sk.minotra.ui.ScreenMetrics.centerX;

						lm.spanishLabel = new sk.minotra.ui.Label(sk.minotra.ui.ScreenMetrics.centerX, 0, itemWidth, rowHeight);
						lm.spanishLabel.setTextAndFit("SPANISH", lm.font);
						lm.spanishLabel.setTop(firstY + (rowHeight * 3) + (itemGap * 3));
						lm.spanishLabel.position.x = sk.minotra.ui.ScreenMetrics.centerX;

						lm.brazilLabel = new sk.minotra.ui.Label(sk.minotra.ui.ScreenMetrics.centerX, 0, itemWidth, rowHeight);
						lm.brazilLabel.setTextAndFit("BRASIL", lm.font);
						lm.brazilLabel.setTop(firstY + (rowHeight << 2) + (itemGap << 2));
						lm.brazilLabel.position.x = sk.minotra.ui.ScreenMetrics.centerX;

						lm.italianLabel = new sk.minotra.ui.Label(sk.minotra.ui.ScreenMetrics.centerX, 0, itemWidth, rowHeight);
						lm.italianLabel.setTextAndFit("ITALY", lm.font);
						lm.italianLabel.setTop(firstY + (rowHeight * 5) + (itemGap * 5));
						lm.italianLabel.position.x = sk.minotra.ui.ScreenMetrics.centerX;

						// The group is built from the labels' position points in row order,
						// matching LANG_CODES.
						lm.group = new sk.minotra.ui.GroupBox(new sk.minotra.ui.Point[]{
							lm.englishLabel.position,
							lm.germanLabel.position,
							lm.frenchLabel.position,
							lm.spanishLabel.position,
							lm.brazilLabel.position,
							lm.italianLabel.position
						});
						lm.group.setRange(1, 6);
						lm.group.pointAt(0);
						lm.ready = true;
					}
					languageMenu.active = true;
				}
				break;
			case 2:
				break;
			case 3:
				if (mainMenu == null) {
					mainMenu = new Stage();
				}
				if (mainMenu != null) {
					// Layout is done once while loaded is false; the slide reset and startLevel
					// run on every entry.
					if (!mainMenu.loaded) {
						Stage stage = mainMenu;
						stage.backgroundImage = ImageCache.images[3];
						stage.iconImage = ImageCache.images[22];
						stage.rightSprite = ImageCache.sprites[9];
						stage.topSprite = ImageCache.sprites[10];
						stage.bottomSprite = ImageCache.sprites[11];
						stage.leftSprite = ImageCache.sprites[20];
						stage.textureLoader = new sk.minotra.ui.ImageBar(sk.minotra.ui.ScreenMetrics.centerX, sk.minotra.ui.ScreenMetrics.centerY, stage.iconImage);
						stage.textureLoader.reset();
						stage.startLevel();
						stage.bonus = MainCanvas.screenWidth / 3;
						stage.lives = (MainCanvas.screenWidth / 3) << 1;

						// Boards sit at the centres of the three thirds: bonus / 2, centerX and
						// centerX + bonus. Example: width 240 gives 40, 120 and 200, with their
						// bottoms half a rightSprite height above the screen bottom.
						stage.scoreBoard = new sk.minotra.ui.Label(0, 0, ((Layer) stage.leftSprite).getWidth(), ((Layer) stage.leftSprite).getHeight());
						stage.scoreBoard.position.x = stage.bonus >> 1;
						stage.scoreBoard.setBottom(MainCanvas.screenHeight - (((Layer) stage.rightSprite).getHeight() >> 1));

						stage.lifeBoard = new sk.minotra.ui.Label(0, 0, ((Layer) stage.leftSprite).getWidth(), ((Layer) stage.leftSprite).getHeight());
						stage.lifeBoard.position.x = sk.minotra.ui.ScreenMetrics.centerX;
						stage.lifeBoard.setBottom(MainCanvas.screenHeight - (((Layer) stage.rightSprite).getHeight() >> 1));

						stage.hintBoard = new sk.minotra.ui.Label(0, 50, ((Layer) stage.leftSprite).getWidth(), ((Layer) stage.leftSprite).getHeight());
						stage.hintBoard.position.x = sk.minotra.ui.ScreenMetrics.centerX + stage.bonus;
						stage.hintBoard.setBottom(MainCanvas.screenHeight - (((Layer) stage.rightSprite).getHeight() >> 1));

						stage.buttons = new sk.minotra.ui.GroupBox(new sk.minotra.ui.Point[]{
							stage.scoreBoard.position,
							stage.lifeBoard.position,
							stage.hintBoard.position
						});
						stage.buttons.setRange(3, 1);
						stage.pointer = stage.buttons.pointAt(0);
						stage.speed = MainCanvas.screenHeight / 10;
						stage.loaded = true;
					}
					Stage stage = mainMenu;
					stage.enabled = true;
					stage.started = true;
					stage.textureLoader.reset();
					stage.startLevel();
				}
				break;
			case 4:
				if (songList == null) {
					songList = new GameScreen();
				}
				if (songList != null) {
					if (!songList.initialized) {
						GameScreen gs = songList;
						gs.overlayImage = ImageCache.images[3];
						gs.cursorSprite = ImageCache.sprites[13];
						gs.arrowSprite = ImageCache.sprites[9];
						gs.highlightSprite = ImageCache.sprites[6];
						gs.firstMenu = ImageCache.fonts[1];
						gs.secondMenu = ImageCache.fonts[0];

						gs.timer = new sk.minotra.ui.Label(0, 0, ((Layer) ImageCache.sprites[5]).getWidth(), ((Layer) ImageCache.sprites[5]).getHeight());
						gs.timer.setRight(MainCanvas.screenWidth);
						gs.timer.setBottom(MainCanvas.screenHeight);

						// Twenty rows, one per persisted song slot songData1 to songData20, each
						// parsed into an ItemInfo; the default case is never reached because i + 1
						// runs from 1 to 20.
						gs.rows = new sk.minotra.score.ScoreRow[20];
						int height = ((Layer) gs.cursorSprite).getHeight();
						// rowStep is two font heights plus the height of image 21 plus sprite 2's
						// height minus half of it.
						int rowStep = (gs.firstMenu.height() << 1) + ImageCache.images[21].getHeight() + ((Layer) ImageCache.sprites[2]).getHeight() - ((Layer) ImageCache.sprites[2]).getHeight() / 2;

						for (int i = 0; i < gs.rows.length; i++) {
							gs.rows[i] = new sk.minotra.score.ScoreRow(sk.minotra.ui.ScreenMetrics.centerX, height, sk.minotra.ui.ScreenMetrics.colGap, rowStep, sk.minotra.ui.ScreenMetrics.colGap);
							sk.minotra.score.ScoreRow row = gs.rows[i];

							char[] songData;
							String songName;
							switch (i + 1) {
								case 1:
									songData = Settings.songData1.toCharArray();
									songName = "LITTLE STAR";
									break;
								case 2:
									songData = Settings.songData2.toCharArray();
									songName = "CANON";
									break;
								case 3:
									songData = Settings.songData3.toCharArray();
									songName = "JASMINE";
									break;
								case 4:
									songData = Settings.songData4.toCharArray();
									songName = "MOMENTS MUSICAUX";
									break;
								case 5:
									songData = Settings.songData5.toCharArray();
									songName = "NOCTURNE OP. 9";
									break;
								case 6:
									songData = Settings.songData6.toCharArray();
									songName = "BLUESTONE ALLEY";
									break;
								case 7:
									songData = Settings.songData7.toCharArray();
									songName = "WALTZ IN A MINOR";
									break;
								case 8:
									songData = Settings.songData8.toCharArray();
									songName = "POR UNA CABEZA";
									break;
								case 9:
									songData = Settings.songData9.toCharArray();
									songName = "KOROBEINIKI";
									break;
								case 10:
									songData = Settings.songData10.toCharArray();
									songName = "DANCE OF FAIRY";
									break;
								case 11:
									songData = Settings.songData11.toCharArray();
									songName = "TURKISH MARCH";
									break;
								case 12:
									songData = Settings.songData12.toCharArray();
									songName = "PRELUDE IN C";
									break;
								case 13:
									songData = Settings.songData13.toCharArray();
									songName = "CANCAN";
									break;
								case 14:
									songData = Settings.songData14.toCharArray();
									songName = "SONATA IN C";
									break;
								case 15:
									songData = Settings.songData15.toCharArray();
									songName = "SYMPHONY NO. 40";
									break;
								case 16:
									songData = Settings.songData16.toCharArray();
									songName = "GYPSY RONDO";
									break;
								case 17:
									songData = Settings.songData17.toCharArray();
									songName = "HUNGARIAN DANCE";
									break;
								case 18:
									songData = Settings.songData18.toCharArray();
									songName = "THE ENTERTAINER";
									break;
								case 19:
									songData = Settings.songData19.toCharArray();
									songName = "SANTA LUCIA";
									break;
								case 20:
									songData = Settings.songData20.toCharArray();
									songName = "AMERICAN PATROL";
									break;
								default:
									songData = new char[]{'N', 'N'};
									songName = "NIC";
									break;
							}

							// Values kept when a field is missing: state -1, best -1, stars -1,
							// plays 0, last score -1.
							int recordState = -1;
							int best = -1;
							int stars = -1;
							int plays = 0;
							int lastScore = -1;
							String buffer = "";
							int commaCount = 0;
							// A field is parsed when its closing comma is read, then commaCount is
							// bumped again so each comma moves it by two: the five fields fire at
							// counts 1, 3, 5, 7 and 9. Example: '5,120,2,3,900,' gives 5, 120, 2,
							// 3 and 900. A field with no closing comma is never parsed, so the
							// trailing comma storeScoreRecord writes is required.
							for (int ci = 0; ci < songData.length; ci++) {
								if (songData[ci] == ',') {
									commaCount++;
								} else {
									buffer = new StringBuffer().append(buffer).append(songData[ci]).toString();
								}
								// First field: 'N' reads as -2 and 'B' as -1, the markers
								// storeScoreRecord writes for those values; a second field of 'N'
								// leaves best at -1.
								if (commaCount == 1) {
									if (buffer.equals("N")) {
										recordState = -2;
									} else if (buffer.equals("B")) {
										recordState = -1;
									} else {
										recordState = Integer.parseInt(buffer);
									}
									commaCount++;
									buffer = "";
								} else if (commaCount == 3) {
									if (!buffer.equals("N")) {
										best = Integer.parseInt(buffer);
									}
									commaCount++;
									buffer = "";
								} else if (commaCount == 5) {
									stars = Integer.parseInt(buffer);
									commaCount++;
									buffer = "";
								} else if (commaCount == 7) {
									plays = Integer.parseInt(buffer);
									commaCount++;
									buffer = "";
								} else if (commaCount == 9) {
									lastScore = Integer.parseInt(buffer);
									buffer = "";
								}
							}

							row.setRecord(new sk.minotra.game.ItemInfo(songName, recordState, best, stars, plays, lastScore), i + 1);
							sk.minotra.score.ScoreRow r = gs.rows[i];
							// Row i's top lies below the header sprite by i row pitches, each a
							// row height plus half rowGap, and setY adds half a rowGap more.
							// Example: header 30, row 40, rowGap 30 and i = 2 give 140, centre
							// 160, then setY(175).
							int offsetY = ((Layer) gs.cursorSprite).getHeight() + (gs.rows[i].height * i) + ((sk.minotra.ui.ScreenMetrics.rowGap >> 1) * i);
							r.position.y = offsetY + (r.height >> 1);
							gs.rows[i].setY(gs.rows[i].position.y + (sk.minotra.ui.ScreenMetrics.rowGap >> 1));
						}

						sk.minotra.score.ScoreRow first;
						gs.hudLayer = new sk.minotra.ui.ValueTracker((first = gs.rows[0]).position.x - (first.width >> 1), ((Layer) gs.cursorSprite).getHeight() + 10, gs.rows[0].width, (MainCanvas.screenHeight - (((Layer) gs.arrowSprite).getHeight() << 1)) - (((Layer) gs.arrowSprite).getHeight() / 3), gs.rows.length);
						gs.hudLayer.initMarker();

						gs.camera = new sk.minotra.ui.GroupBox(gs.rows.length);
						for (int i = 0; i < gs.rows.length; i++) {
							gs.hudLayer.addRow(gs.rows[i].position.y, gs.rows[i].height + (sk.minotra.ui.ScreenMetrics.rowGap >> 1), gs.rows[0].height);
							gs.camera.add(gs.rows[i].position);
						}
						// One scroll step equals the row pitch; setLevel and draw's row offsets
						// both use it.
						gs.hudLayer.lastStep = gs.rows[0].height + (sk.minotra.ui.ScreenMetrics.rowGap >> 1);
						gs.camera.setRange(1, gs.rows.length);
						gs.camera.pointAt(0);
						gs.scoreTicks = 0;
						gs.maxDelay = 20;
						gs.trail = new sk.minotra.ui.Trail(ImageCache.images[21]);
						gs.selectedIndex = -1;
						new sk.minotra.ui.Point(-1, -1);
						gs.initialized = true;
					}
					// On every entry the window is reset to the top rows and any old selection
					// cleared.
					GameScreen gs = songList;
					gs.active = true;
					gs.scoreTicks = 0;
					gs.maxDelay = 20;
					gs.selectedIndex = -1;
				}
				break;
			case 5:
				if (optionsMenu == null) {
					optionsMenu = new OptionsMenu();
				}
				if (optionsMenu != null) {
					if (!optionsMenu.ready) {
						OptionsMenu om = optionsMenu;
						om.background = ImageCache.images[3];
						om.titleImage = ImageCache.images[23];
						om.panelSprite = ImageCache.sprites[1];
						om.tileSprite = ImageCache.sprites[13];
						om.footerSprite = ImageCache.sprites[10];
						om.labelFont = ImageCache.fonts[1];
						om.menuFont = ImageCache.fonts[0];
						om.valueFont = ImageCache.fonts[2];

						om.backLabel = new sk.minotra.ui.Label(0, 0, ((Layer) ImageCache.sprites[5]).getWidth(), ((Layer) ImageCache.sprites[5]).getHeight());
						om.backLabel.setRight(MainCanvas.screenWidth);
						om.backLabel.setBottom(MainCanvas.screenHeight);

						// Square frame sized like the gameplay panels but capped by colGap rather
						// than panelWidth.
						int titleHeight = MainCanvas.screenHeight - ((Layer) om.tileSprite).getHeight() * 3;
						if (titleHeight >= MainCanvas.screenWidth - sk.minotra.ui.ScreenMetrics.colGap) {
							titleHeight = MainCanvas.screenWidth - sk.minotra.ui.ScreenMetrics.colGap;
						}
						om.frame = new sk.minotra.ui.NinePatch(sk.minotra.ui.ScreenMetrics.centerX, sk.minotra.ui.ScreenMetrics.centerY, titleHeight, titleHeight);
						om.titleBar = new sk.minotra.ui.ImageBar(om.frame.centerX, om.frame.getTop() + om.titleImage.getHeight() / 3, om.titleImage);

						om.languageLabel = new sk.minotra.ui.Label(om.frame.centerX, 0, titleHeight >> 1, ((Layer) om.panelSprite).getHeight());
						om.languageLabel.setBottom(om.frame.getBottom() + (om.languageLabel.height >> 3));
						om.languageLabel.setTextAndFit(sk.minotra.score.Strings.playText, om.menuFont);

						om.scoreBox = new sk.minotra.ui.TextBox(om.frame.centerX, om.titleBar.getBottom() + om.labelFont.height());
						om.scoreBox.setText(sk.minotra.score.Strings.bestText, om.labelFont, 3);
						om.nameBox = new sk.minotra.ui.TextBox(om.frame.centerX, om.languageLabel.position.y - om.languageLabel.height);
						om.nameBox.setText(sk.minotra.score.Strings.recordText, om.menuFont, 3);

						int textGap = (om.nameBox.position.y - om.scoreBox.position.y) / 2;
						om.titleBox = new sk.minotra.ui.TextBox(om.frame.centerX, om.scoreBox.position.y + textGap);
						// highScores.text must exist here, so tick has to have run before options
						// are shown.
						om.titleBox.setText(highScores.text, om.valueFont, 3);
						om.ready = true;
					}
					optionsMenu.active = true;
				}
				break;
			case 6:
				if (settingsMenu == null) {
					settingsMenu = new SettingsMenu();
				}
				if (settingsMenu != null) {
					if (!settingsMenu.ready) {
						SettingsMenu sm = settingsMenu;
						sm.background = ImageCache.images[3];
						sm.panelSprite = ImageCache.sprites[2];
						sm.footerSprite = ImageCache.sprites[11];
						sm.cursorSprite = ImageCache.sprites[6];
						sm.labelFont = ImageCache.fonts[1];

						int elementHeight = ((Layer) sm.panelSprite).getHeight();
						int itemWidth = MainCanvas.screenWidth - sk.minotra.ui.ScreenMetrics.sideInset;
						int itemGap = sk.minotra.ui.ScreenMetrics.rowGap >> 2;
						// Four rows with three gaps centred on centerY, laid out like the language
						// menu.
						int labelY = sk.minotra.ui.ScreenMetrics.centerY - (((elementHeight << 2) + itemGap * 3) >> 1);

						sm.soundLabel = new sk.minotra.ui.Label(sk.minotra.ui.ScreenMetrics.centerX, 0, itemWidth, elementHeight);
						sm.soundLabel.setTextAndFit(sk.minotra.score.Strings.soundOnText, sm.labelFont);
						sm.soundLabel.setTop(labelY);
						sm.soundLabel.position.x = sk.minotra.ui.ScreenMetrics.centerX;
						// The sound item starts with the label matching the current setting.
						if (Settings.soundOn) {
							sm.soundLabel.setText(sk.minotra.score.Strings.soundOnText);
						} else {
							sm.soundLabel.setText(sk.minotra.score.Strings.soundOffText);
						}

						sm.aboutLabel = new sk.minotra.ui.Label(sk.minotra.ui.ScreenMetrics.centerX, 0, itemWidth, elementHeight);
						sm.aboutLabel.setTextAndFit(sk.minotra.score.Strings.aboutText, sm.labelFont);
						sm.aboutLabel.setTop(labelY + elementHeight + itemGap);
						sm.aboutLabel.position.x = sk.minotra.ui.ScreenMetrics.centerX;

						sm.helpLabel = new sk.minotra.ui.Label(sk.minotra.ui.ScreenMetrics.centerX, 0, itemWidth, elementHeight);
						sm.helpLabel.setTextAndFit(sk.minotra.score.Strings.helpText, sm.labelFont);
						sm.helpLabel.setTop(labelY + (elementHeight << 1) + (itemGap << 1));
						sm.helpLabel.position.x = sk.minotra.ui.ScreenMetrics.centerX;

						sm.exitLabel = new sk.minotra.ui.Label(sk.minotra.ui.ScreenMetrics.centerX, 0, itemWidth, elementHeight);
						sm.exitLabel.setTextAndFit(sk.minotra.score.Strings.exitText, sm.labelFont);
						sm.exitLabel.setTop(labelY + (elementHeight * 3) + (itemGap * 3));
						sm.exitLabel.position.x = sk.minotra.ui.ScreenMetrics.centerX;

						sm.backLabel = new sk.minotra.ui.Label(0, 0, ((Layer) ImageCache.sprites[5]).getWidth(), ((Layer) ImageCache.sprites[5]).getHeight());
						sm.backLabel.setRight(MainCanvas.screenWidth);
						sm.backLabel.setBottom(MainCanvas.screenHeight);

						sm.group = new sk.minotra.ui.GroupBox(new sk.minotra.ui.Point[]{
							sm.soundLabel.position,
							sm.aboutLabel.position,
							sm.helpLabel.position,
							sm.exitLabel.position
						});
						sm.group.setRange(1, 4);
						sm.cursor = sm.group.pointAt(0);
						sm.ready = true;
					}
					settingsMenu.active = true;
				}
				break;
			case 7:
				if (gameplay == null) {
					gameplay = new GameScene();
				}
				if (gameplay != null) {
					if (!gameplay.ready) {
						GameScene gs = gameplay;
						gs.bannerImage = ImageCache.images[3];
						gs.font = ImageCache.fonts[0];
						gs.iconFont = ImageCache.fonts[1];
						gs.tileImage = ImageCache.images[16];
						gs.playerSprite = ImageCache.sprites[22];

						gs.bounds = new sk.minotra.ui.Label(0, 0, ((Layer) ImageCache.sprites[5]).getWidth(), ((Layer) ImageCache.sprites[5]).getHeight());
						gs.bounds.setRight(MainCanvas.screenWidth);
						gs.bounds.setBottom(MainCanvas.screenHeight);
						// Lanes are a third of the screen each unless three tiles are narrower;
						// then they take the tile width and are centred by laneOffset. Example:
						// width 240 and 60 px tiles give offset 30 and lanes starting at 30, 90
						// and 150.
						gs.laneWidth = MainCanvas.screenWidth / 3;

						int lanesWidth;
						if ((lanesWidth = gs.tileImage.getWidth() * 3) < MainCanvas.screenWidth) {
							gs.laneOffset = (MainCanvas.screenWidth - lanesWidth) / 2;
							gs.laneWidth = gs.tileImage.getWidth();
						}

						gs.laneA = new sk.minotra.score.ItemRow(0 + gs.laneOffset);
						gs.laneA.setValues(sk.minotra.score.Game.levels.xs);
						gs.laneB = new sk.minotra.score.ItemRow(gs.laneWidth + gs.laneOffset);
						gs.laneB.setValues(sk.minotra.score.Game.levels.ys);
						gs.laneC = new sk.minotra.score.ItemRow((gs.laneWidth << 1) + gs.laneOffset);
						gs.laneC.setValues(sk.minotra.score.Game.levels.ids);

						gs.startButton = new sk.minotra.ui.Label(0, 0, gs.tileImage.getWidth(), gs.tileImage.getHeight());
						gs.startButton.setTop(gs.laneA.cells[0].getBottom());
						// The start tile's lane comes from RandomUtil.nextInt(3) times the tile
						// width, and it sits just below lane A's first cell.
						int laneRow = sk.minotra.util.RandomUtil.nextInt(3);
						gs.startButton.setLeft(laneRow * gs.tileImage.getWidth() + gs.laneOffset);

						// The player starts 10 px below the start tile's top; ghostPos starts
						// off-screen until a tie places it.
						gs.playerPos = new sk.minotra.ui.Point(gs.startButton.getLeft(), gs.startButton.getTop() + 10);
						gs.ghostPos = new sk.minotra.ui.Point(-100, -100);
						gs.markerPos = new sk.minotra.ui.Point(gs.startButton.getLeft(), gs.startButton.getTop());

						GameScene scene = gs;
						gs.fadeImage = ImageCache.images[26];
						scene.fadeLabel = new sk.minotra.ui.Label(0, 0, scene.fadeImage.getWidth(), scene.fadeImage.getHeight());
						scene.fadeLabel.setBottom(MainCanvas.screenHeight - scene.iconFont.height());
						scene.fadeLabel.setRight(MainCanvas.screenWidth - 10);
						scene.menuOpen = false;
						scene.waitingAnim = false;

						GameScene scene2 = gs;
						gs.scoreBar = new sk.minotra.ui.ImageBar(sk.minotra.ui.ScreenMetrics.centerX, 0, ImageCache.images[21]);
						sk.minotra.ui.ImageBar bar = scene2.scoreBar;
						// The score bar's centre y is half a font height plus half the bar's own
						// height.
						int barY = scene2.font.height() >> 1;
						bar.position.y = barY + (bar.height >> 1);
						scene2.titleOffset = scene2.font.height() >> 1;
						scene2.titleBar = new sk.minotra.ui.TextBox(sk.minotra.ui.ScreenMetrics.centerX, scene2.scoreBar.position.y);
						scene2.titleBar.setText(new StringBuffer().append("").append(scene2.score).toString(), scene2.font, 3);
						scene2.starIcon = new sk.minotra.ui.SpriteItem(sk.minotra.ui.ScreenMetrics.centerX, 0 - ((Layer) ImageCache.sprites[19]).getHeight(), ImageCache.sprites[19], 0);
						scene2.starShown = 0;
						scene2.finalReached = false;
						scene2.endAfterBonus = false;
						scene2.starMode = true;
						scene2.combo = 0;
						scene2.titleWidth = 0;
						// The combo clock's step is a third of roundDuration, and the first mark
						// is one step in.
						scene2.bonusTotal = (int) scene2.roundDuration / 3;
						scene2.bonusElapsed = scene2.bonusTotal;

						// Game.loaded mode sets speed to a fortieth of the screen height (8 px on
						// 320) and a fresh timer Counter.
						if (sk.minotra.score.Game.loaded) {
							gs.speed = MainCanvas.screenHeight / 40;
							gs.timer = new sk.minotra.ui.Counter(3, 0, 0.0F);
							gs.setSpeed(gs.speed);
						}
						// The scene's own score and streak start at zero; they are separate from
						// this class's static counters.
						gs.score = 0;
						gs.streak = 0;
						gs.needsRedraw = false;
						gs.ready = true;
						gs.paused = false;
						gs.scrollOffset = 0;
						gs.countdownTimer = 30;
						gs.gameOver = false;
						gs.resultPanelShown = false;
						gs.levelPanelShown = false;
						gs.tileImage.getHeight();
						gs.resultShown = false;
						gs.bonusDone = false;
					}
					GameScene gs = gameplay;
					// Game is reset on every entry to gameplay, whether or not the scene was just
					// built.
					sk.minotra.score.Game.reset();
					gs.active = true;
				}
				break;
			case 8:
				if (helpScreen == null) {
					helpScreen = new HelpScreen();
				}
				if (helpScreen != null) {
					if (!helpScreen.ready) {
						HelpScreen hs = helpScreen;
						hs.background = ImageCache.images[3];
						hs.footerSprite = ImageCache.sprites[12];
						hs.closeButton = ImageCache.sprites[6];
						hs.font = ImageCache.fonts[0];

						hs.closeLabel = new sk.minotra.ui.Label(0, 0, ((Layer) ImageCache.sprites[5]).getWidth(), ((Layer) ImageCache.sprites[5]).getHeight());
						hs.closeLabel.setRight(MainCanvas.screenWidth);
						hs.closeLabel.setBottom(MainCanvas.screenHeight);
						// Same square sizing as the gameplay panels; the text area is inset by
						// colGap and rowGap.
						int frameHeight = MainCanvas.screenHeight - ((Layer) ImageCache.sprites[13]).getHeight() * 3;
						if (frameHeight >= MainCanvas.screenWidth - sk.minotra.ui.ScreenMetrics.panelWidth) {
							frameHeight = MainCanvas.screenWidth - sk.minotra.ui.ScreenMetrics.panelWidth;
						}
						hs.headerFrame = new sk.minotra.ui.NinePatch(sk.minotra.ui.ScreenMetrics.centerX, sk.minotra.ui.ScreenMetrics.centerY, frameHeight, frameHeight);
						hs.scroller = new sk.minotra.ui.ScrollText(hs.headerFrame.centerX, hs.headerFrame.centerY, hs.headerFrame.width - sk.minotra.ui.ScreenMetrics.colGap, hs.headerFrame.height - sk.minotra.ui.ScreenMetrics.rowGap);
						hs.scroller.initMarker();
						hs.scroller.setText(sk.minotra.score.Strings.helpBody, hs.font, 10);
						hs.textColor = new sk.minotra.ui.Color(0, 121, 187);
						hs.ready = true;
					}
					helpScreen.active = true;
				}
				break;
			case 9:
				if (aboutScreen == null) {
					aboutScreen = new AboutScreen();
				}
				if (aboutScreen != null) {
					if (!aboutScreen.ready) {
						AboutScreen as = aboutScreen;
						as.background = ImageCache.images[3];
						as.footerSprite = ImageCache.sprites[12];
						as.font = ImageCache.fonts[0];

						as.closeLabel = new sk.minotra.ui.Label(0, 0, ((Layer) ImageCache.sprites[5]).getWidth(), ((Layer) ImageCache.sprites[5]).getHeight());
						as.closeLabel.setRight(MainCanvas.screenWidth);
						as.closeLabel.setBottom(MainCanvas.screenHeight);
						int dialogHeight = MainCanvas.screenHeight - ((Layer) ImageCache.sprites[13]).getHeight() * 3;
						if (dialogHeight >= MainCanvas.screenWidth - sk.minotra.ui.ScreenMetrics.panelWidth) {
							dialogHeight = MainCanvas.screenWidth - sk.minotra.ui.ScreenMetrics.panelWidth;
						}
						as.frame = new sk.minotra.ui.NinePatch(sk.minotra.ui.ScreenMetrics.centerX, sk.minotra.ui.ScreenMetrics.centerY, dialogHeight, dialogHeight);
						// The title sits a sixteenth of the frame height above its bottom, and the
						// body one title height above it.
						as.titleBox = new sk.minotra.ui.TextBox(as.frame.centerX, as.frame.getBottom() - (as.frame.height >> 4));
						as.titleBox.setText(sk.minotra.score.Strings.versionText, as.font, 33);
						as.bodyBox = new sk.minotra.ui.TextBox(as.frame.centerX, as.titleBox.position.y - as.titleBox.height);
						as.bodyBox.setText("PIANO HERO", as.font, 33);
						as.ready = true;
					}
					aboutScreen.active = true;
				}
				break;
		}

		// Teardown of the screen left; each case returns after its work.
		switch (previousState) {
			case 0:
				if (splash != null) {
					splash.active = false;
					splash = null;
					return;
				}
				break;
			case 1:
				// Leaving the language menu also builds the transition overlay: two rows centred
				// on centerY under the title text. Example: rowHeight 30 and a gap of 7 give
				// firstY 160 - 33 = 127.
				if (languageMenu != null) {
					languageMenu.active = false;
					languageMenu = null;
					System.gc();
					title = "PIANO HERO";

					int rowHeight = ((Layer) ImageCache.sprites[1]).getHeight();
					int itemWidth = MainCanvas.screenWidth - sk.minotra.ui.ScreenMetrics.sideInset;
					int itemGap = sk.minotra.ui.ScreenMetrics.rowGap >> 2;
					int firstY = sk.minotra.ui.ScreenMetrics.centerY - (((rowHeight << 1) + itemGap) >> 1);

					buttonOne = new sk.minotra.ui.Label(sk.minotra.ui.ScreenMetrics.centerX, 0, itemWidth, rowHeight);
					buttonOne.setTextAndFit(sk.minotra.score.Strings.resumeText, ImageCache.fonts[1]);
					buttonOne.setTop(firstY);
					buttonOne.position.x = sk.minotra.ui.ScreenMetrics.centerX;

					buttonTwo = new sk.minotra.ui.Label(sk.minotra.ui.ScreenMetrics.centerX, 0, itemWidth, rowHeight);
					buttonTwo.setTextAndFit(sk.minotra.score.Strings.exitText, ImageCache.fonts[1]);
					buttonTwo.setTop(firstY + rowHeight + itemGap);
					buttonTwo.position.x = sk.minotra.ui.ScreenMetrics.centerX;

					buttonGroup = new sk.minotra.ui.GroupBox(new sk.minotra.ui.Point[]{
						buttonOne.position,
						buttonTwo.position
					});
					buttonGroup.setRange(1, 2);

					pointer = new sk.minotra.ui.Point(0, 0);
					pointer = buttonGroup.pointAt(0);
					return;
				}
				break;
			case 2:
				return;
			case 3:
				// mainMenu is kept; only its flags are cleared, and its layout is rebuilt only
				// when setResult has cleared loaded.
				if (mainMenu != null) {
					Stage stage = mainMenu;
					stage.started = false;
					stage.enabled = false;
					return;
				}
				break;
			case 4:
				if (songList != null) {
					songList.active = false;
					songList = null;
					return;
				}
				break;
			case 5:
				if (optionsMenu != null) {
					optionsMenu.active = false;
					optionsMenu = null;
					return;
				}
				break;
			case 6:
				if (settingsMenu != null) {
					settingsMenu.active = false;
					settingsMenu = null;
					System.gc();
					return;
				}
				break;
			case 7:
				if (gameplay != null) {
					gameplay.active = false;
					gameplay = null;
					return;
				}
				break;
			case 8:
				if (helpScreen != null) {
					helpScreen.active = false;
					helpScreen = null;
					return;
				}
				break;
			case 9:
				if (aboutScreen != null) {
					aboutScreen.active = false;
					aboutScreen = null;
				}
				break;
		}
	}

	/**
	 * Writes the three numbers and re-lays the HUD from their current widths: the score counter
	 * just after the progress track, the footer bar and text against the right edge, and the level
	 * counter group centred between them.
	 */
	private void updateScoreDisplay(int bonusCount, int streakCount, int scoreCount) {
		scoreValue.setText(String.valueOf(bonusCount), font, 6);
		levelValue.setText(String.valueOf(streakCount), font, 6);
		footerText.setText(String.valueOf(scoreCount), font, 6);

		scoreCounter.position.x = anchor.x + barWidth + gap;
		scoreValue.position.x = scoreCounter.getRight() + padding;

		// footerBar's left edge is placed so the bar, padding, footerText and gap fill the right
		// end of the screen.
		footerBar.setLeft(MainCanvas.screenWidth - footerText.width - footerBar.width - padding - gap);
		footerText.position.x = MainCanvas.screenWidth - footerText.width - gap;

		sk.minotra.ui.ImageBar bar;
		// The shift binds after the addition, so mid is the average of scoreValue's right edge and
		// footerBar's left edge, and the level group of counter, padding and value is centred on
		// it. Example: 100 and 180 give mid 140, and a 38 px group starts at 121.
		int mid = scoreValue.getRight() + ((bar = footerBar).position.x - (bar.width >> 1)) >> 1;
		levelCounter.position.x = mid - (levelValue.width + padding + levelCounter.width >> 1);
		levelValue.position.x = levelCounter.getRight() + padding;
	}

	/**
	 * HUD drawn over the top strip: level number, progress track with its filled part
	 * scaledProgress long, and the three counters. songIndex and the counters are re-read on every
	 * draw, so changes from addPoints or GameScene show at once.
	 */
	private void renderHud(Graphics graphics) {
		sk.minotra.ui.TileDrawer.drawSpriteRowFilled(graphics, background, 0, 0, MainCanvas.screenWidth);
		headerBar.drawImage(graphics, barImage);
		scoreText.setText(String.valueOf(songIndex), font, 3);
		scoreText.draw(graphics, font);
		updateScoreDisplay(bonus, streak, score);

		sk.minotra.ui.TileDrawer.drawSpriteRow(graphics, ImageCache.sprites[17], anchor.x, anchor.y, barWidth);
		sk.minotra.ui.TileDrawer.drawSpriteRow(graphics, ImageCache.sprites[18], anchor.x, anchor.y, scaledProgress);

		scoreCounter.draw(graphics, ImageCache.sprites[19]);
		scoreValue.draw(graphics, font);
		levelCounter.draw(graphics, ImageCache.sprites[19]);
		levelValue.draw(graphics, font);

		footerBar.drawImage(graphics, ImageCache.images[21]);
		footerText.draw(graphics, font);
	}

	/**
	 * Copies the counters, level and high score text into Settings and saves; Settings.progress is
	 * written by addPoints, not here. The null check keeps the stored high score text when tick
	 * has not run.
	 */
	public static void saveProgress() {
		Settings.score = score;
		Settings.streak = streak;
		Settings.bonus = bonus;
		Settings.songIndex = songIndex;
		if (highScores != null) {
			Settings.highScoreData = highScores.text;
		}
		Settings.save();
	}

	/**
	 * Same copying as saveProgress without its own save; storeScoreRecord saves once at the end.
	 */
	public static void saveHighScore(int index, sk.minotra.game.ItemInfo record) {
		Settings.score = score;
		Settings.streak = streak;
		Settings.bonus = bonus;
		Settings.songIndex = songIndex;
		if (highScores != null) {
			Settings.highScoreData = highScores.text;
		}
		storeScoreRecord(index, record);
	}

	/**
	 * Encodes a record as five comma-terminated fields in the format setState(4) parses. Example:
	 * cost -1, count 120, value 2, reward 3 and weight 900 give 'B,120,2,3,900,'. An index outside
	 * 1 to 20 updates no slot but still saves.
	 */
	public static void storeScoreRecord(int index, sk.minotra.game.ItemInfo record) {
		String field0 = new StringBuffer().append("").append(record.cost).toString();
		String field1 = new StringBuffer().append("").append(record.count).toString();
		String field2 = new StringBuffer().append("").append(record.value).toString();
		String field3 = new StringBuffer().append("").append(record.reward).toString();
		String field4 = new StringBuffer().append("").append(record.weight).toString();

		// -1 and -2 in the first field and any negative second field are written as letters, which
		// the parser reads back as -1, -2 and -1.
		if (record.cost == -1) {
			field0 = "B";
		}
		if (record.cost == -2) {
			field0 = "N";
		}
		if (record.count < 0) {
			field1 = "N";
		}

		String encoded = new StringBuffer().append("").append(field0).append(",")
				.append(field1).append(",")
				.append(field2).append(",")
				.append(field3).append(",")
				.append(field4).append(",").toString();

		switch (index) {
			case 1:
				Settings.songData1 = encoded;
				break;
			case 2:
				Settings.songData2 = encoded;
				break;
			case 3:
				Settings.songData3 = encoded;
				break;
			case 4:
				Settings.songData4 = encoded;
				break;
			case 5:
				Settings.songData5 = encoded;
				break;
			case 6:
				Settings.songData6 = encoded;
				break;
			case 7:
				Settings.songData7 = encoded;
				break;
			case 8:
				Settings.songData8 = encoded;
				break;
			case 9:
				Settings.songData9 = encoded;
				break;
			case 10:
				Settings.songData10 = encoded;
				break;
			case 11:
				Settings.songData11 = encoded;
				break;
			case 12:
				Settings.songData12 = encoded;
				break;
			case 13:
				Settings.songData13 = encoded;
				break;
			case 14:
				Settings.songData14 = encoded;
				break;
			case 15:
				Settings.songData15 = encoded;
				break;
			case 16:
				Settings.songData16 = encoded;
				break;
			case 17:
				Settings.songData17 = encoded;
				break;
			case 18:
				Settings.songData18 = encoded;
				break;
			case 19:
				Settings.songData19 = encoded;
				break;
			case 20:
				Settings.songData20 = encoded;
				break;
		}
		Settings.save();
	}

	/**
	 * Adds points and carries over thresholds. Example: level 1 holding 80 points plus 60 gives
	 * 140, past 100, so progress becomes 40 at level 2 and true is returned. From level 15 on,
	 * progress is pinned to the last threshold, showing a full bar, and false is returned.
	 * Settings fields are updated but not saved.
	 */
	private static boolean addPoints(int points) {
		int total;
		progress = total = progress + points;
		boolean advanced = false;

		if (songIndex < 15) {
			while (total >= PROGRESS_THRESHOLDS[songIndex - 1]) {
				progress = total -= PROGRESS_THRESHOLDS[songIndex - 1];
				songIndex++;
				advanced = true;
			}
			// A run past level 15 is pulled back to 15 with a full bar and reported as no advance.
			if (songIndex > 15) {
				songIndex = 15;
				progress = PROGRESS_THRESHOLDS[songIndex - 1];
				advanced = false;
			}
		} else {
			progress = PROGRESS_THRESHOLDS[songIndex - 1];
		}

		Settings.score = score;
		Settings.songIndex = songIndex;
		Settings.progress = progress;
		// The track scale is recomputed against the new level's threshold, as in initialization.
		targetLength = PROGRESS_THRESHOLDS[songIndex - 1];
		if (barWidth >= targetLength) {
			scaleFactor = targetLength / barWidth;
		} else {
			scaleFactor = barWidth / targetLength;
		}
		scaledProgress = (int) (scaleFactor * progress);
		return advanced;
	}
}
