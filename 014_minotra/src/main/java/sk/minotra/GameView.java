package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.sound.SoundPlayer;
import sk.minotra.game.GameScreen;
import sk.minotra.game.Screen;
import sk.minotra.layout.KeyState;

/** Main game Canvas. */
public final class GameView extends GameCanvas implements Runnable {

	/** Current canvas width in pixels. */
	public static int canvasWidth = 0;

	/** Current canvas height in pixels. */
	public static int canvasHeight = 0;

	/** Design-time width used for orientation checks. */
	private static int designWidth = 0;

	/** Design-time height used for orientation checks. */
	private static int designHeight = 0;

	/** Game thread. */
	private static Thread gameThread;

	/** Stack of active screens. */
	private Vector screens;

	/** Timestamp of the last processed frame. */
	private long lastFrameTime;

	/** Whether rendering is temporarily stopped. */
	private boolean paused;

	/** Whether the current frame should be skipped (wrong orientation). */
	private boolean skipFrame;

	/** Whether a screen transition is in progress. */
	private boolean switchingScreen;

	/** Whether the first screen has been created. */
	private boolean initialized;

	/** Shared loader, released when the canvas is hidden. */
	public static SoundPlayer loader;

	/** Current FPS value. */
	private static int fps = 0;

	/** Time accumulated since last FPS reset (ms). */
	private static long fpsElapsed = 0;

	/** Frame counter for FPS calculation. */
	private static int frameCounter = 0;

	/** Timestamp of the previous run() iteration. */
	private static long prevRunTime = 0;

	/**
	 * Parses the startup resolution string and stores the dimensions.
	 */
	static {
		String resolution = "176x220"; // default resolution

		try {
			String widthStr = resolution.substring(0, resolution.indexOf("x"));
			String heightStr = resolution.substring(resolution.indexOf("x") + 1);

			canvasWidth = designWidth = Integer.valueOf(widthStr);
			canvasHeight = designHeight = Integer.valueOf(heightStr);
		} catch (Exception e) { }
	}

	/**
	 * Initializes the game view and starts the game thread.
	 */
	public GameView() {
		super(false);

		this.screens = new Vector();

		super.setFullScreenMode(true);

		gameThread = new Thread(this);
		gameThread.start();

		this.paused = false;
		this.switchingScreen = false;
		this.initialized = false;
		this.lastFrameTime = 0;

		KeyState.view = this;

		this.skipFrame = false;

		loader = new SoundPlayer(2);
		loader.init(SoundList.files, SoundList.types, SoundList.flags);
	}

	/**
	 * Sets the active screen (replaces the current one).
	 * 
	 * @param screen the new screen.
	 */
	public final void setScreen(Screen screen) {
		if (screen == null || this.screens.size() == 0)
			return;

		KeyState.resetSlots();

		this.switchingScreen = true;

		// unload old screen
		Screen old = (Screen) this.screens.lastElement();
		this.screens.removeElement(this.screens.lastElement());

		old = null;
		System.gc();

		// start new screen
		screen.reset();
		this.screens.addElement(screen);

		this.lastFrameTime = System.currentTimeMillis();

		this.switchingScreen = false;
	}

	/**
	 * Called when the canvas is hidden - pauses rendering and releases loader.
	 */
	public final void hideNotify() {
		if (this.paused)
			return;

		this.paused = true;
		loader.stop();
		((Screen) this.screens.lastElement()).pause();
	}

	/**
	 * Called when the canvas is shown - resumes rendering.
	 */
	public final void showNotify() {
		if (!this.paused)
			return;

		this.paused = false;
		((Screen) this.screens.lastElement()).resume();
		this.repaint();
	}

	/**
	 * Returns whether the game is currently paused.
	 * 
	 * @return true if paused.
	 */
	public final boolean isPaused() {
		return this.paused;
	}

	/** Main game loop. */
	public final void run() {
		while (Thread.currentThread() == gameThread) {
			Thread.yield();

			long time = System.currentTimeMillis();
			long delta = time - this.lastFrameTime;

			if (delta >= 40L) {
				// FPS calculation
				if (prevRunTime != 0) {
					fpsElapsed += (time - prevRunTime);
					frameCounter++;

					if (fpsElapsed >= 1000) {
						fps = frameCounter;
						frameCounter = 0;
						fpsElapsed = 0;
					}
				}

				if (!this.initialized) {
					// just repaint until first screen created
					this.repaint();
					this.lastFrameTime = time;
					continue;
				}

				if (this.skipFrame) {
					// orientation mismatch - only repaint
					this.repaint();
					continue;
				}

				// screen timed out detection
				if (!this.switchingScreen
						&& (time - this.lastFrameTime) > 2000
						&& this.lastFrameTime != 0) {
					hideNotify();
					showNotify();
				}

				try {
					Thread.sleep(15);
				} catch (Exception e) { }

				// update active screens
				int count = this.screens.size();
				for (int i = 0; i < count; i++) {
					((Screen) this.screens.elementAt(i)).update(time - this.lastFrameTime);
				}

				this.lastFrameTime = System.currentTimeMillis();
				prevRunTime = this.lastFrameTime;
			}
		}
	}

	/**
	 * Paints the active screen.
	 * 
	 * @param g the graphics context.
	 */
	public final void paint(Graphics g) {
		if (this.switchingScreen)
			return;

		canvasHeight = g.getClipHeight();
		canvasWidth = g.getClipWidth();

		// check orientation mismatch
		if ((designWidth < designHeight && canvasWidth > canvasHeight)
				|| (designWidth > designHeight && canvasWidth < canvasHeight)) {
			this.skipFrame = true;

			// draw wrong orientation image
			g.setClip(0, 0, canvasWidth, canvasHeight);
			g.setColor(0);
			g.fillRect(0, 0, canvasWidth, canvasHeight);

			if (Assets.images[0] == null) {
				Assets.loadImage(0);
			} else {
				g.drawImage(Assets.images[0],
						canvasWidth / 2, canvasHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			}

			// swap dimensions back
			int temp = canvasHeight;
			canvasHeight = canvasWidth;
			canvasWidth = temp;
			return;
		}

		this.skipFrame = false;

		// the classes both builds share read the screen size from the touch build's canvas
		MainCanvas.screenWidth = canvasWidth;
		MainCanvas.screenHeight = canvasHeight;

		// Create the first Screen if one isn't already running.
		if (!this.initialized) {
			this.initialized = true;
			Screen s = new GameScreen(this, false, true);
			KeyState.resetSlots();
			s.reset();
			this.screens.addElement(s);
		}

		if (this.screens.size() > 0) {
			g.setColor(0);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			g.setColor(0xFFFFFF);
			g.setClip(0, 0, canvasWidth, canvasHeight);

			// paint every screen in the stack (background first)
			int count = this.screens.size();
			for (int i = 0; i < count; i++) {
				((Screen) this.screens.elementAt(i)).paint(g);
			}
		}
	}

	/**
	 * Key press handler.
	 * 
	 * @param key the key code.
	 */
	public final void keyPressed(int key) {
		if (this.skipFrame)
			return;

		KeyState.press(key);

		if (this.screens.size() > 0) {
			((Screen) this.screens.lastElement()).keyPressed(key);
		}
	}

	/**
	 * Key release handler.
	 * 
	 * @param key the key code.
	 */
	public final void keyReleased(int key) {
		if (this.skipFrame)
			return;

		if (this.screens.size() > 0) {
			((Screen) this.screens.lastElement()).keyReleased(key);
		}

		KeyState.release(key);
	}
}
