/*
 * Drives the game: a background thread ticks every screen in a stack at most once per 40 ms and
 * counts frames per second, while paint draws all screens bottom to top and input and visibility
 * events reach only the top screen. The first paint that sees the expected orientation creates a
 * GameScreen and pushes it, so until then nothing is ticked or drawn. Paint also compares the live
 * clip size with the 240x400 default and, on a mismatch, shows a rotation image instead of the
 * screens and drops pointer events until the orientation matches again.
 */
package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.engine.Engine;
import sk.minotra.game.GameScreen;
import sk.minotra.game.Screen;
import sk.minotra.util.Buffers;

public final class MainCanvas extends GameCanvas implements Runnable {

	/**
	 * Counts down by one per tick until it reaches zero.
	 */
	private static int frameDelay;
	private Vector screens = new Vector();
	private long lastTickTime;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	private boolean paused;
	private boolean switchingOrientation;
	private boolean screenCreated;
	private static int defaultWidth = 0;
	private static int defaultHeight = 0;
	private static Thread gameThread;
	public static Engine engine;
	// used for fps counting
	private static int fps;
	private static long fpsWindowMillis;
	private static int framesInWindow;
	private static long lastFrameTime;

	static {
		frameDelay = 0;
		// default screen resolution
		String screenRes = "240x400";

		try {
			// Splits the default at the x, so "240x400" gives width 240 and height 400; if parsing
			// fails, both stay 0.
			screenWidth = defaultWidth = Integer.valueOf(screenRes.substring(0,
					screenRes.indexOf("x")));
			screenHeight = defaultHeight = Integer.
					valueOf(screenRes.substring(screenRes.indexOf("x") + 1));
		} catch (Exception e) {
		}
	}

	public MainCanvas() {
		super(false);

		super.setFullScreenMode(true);
		// Only the thread stored in this static keeps looping in run, so a new canvas replacing it
		// ends the previous loop.
		gameThread = new Thread(this);

		gameThread.start();

		this.paused = false;
		this.screenCreated = false;
		this.lastTickTime = 0;

		this.switchingOrientation = false;
		MainCanvas.engine = new Engine(2);
	}

	public final void hideNotify() {
		// Repeated hide events return here, so the engine is paused and the top screen stopped
		// once per pause.
		if (paused == true) {
			return;
		}

		paused = true;

		engine.pause();
		if (screens.size() > 0) {
			((Screen) screens.lastElement()).stop();
		}
	}

	public final void showNotify() {
		if (paused == false) {
			return;
		}

		paused = false;
		if (screens.size() > 0) {
			((Screen) screens.lastElement()).hide();
		}
		this.repaint();
	}

	public final boolean isPaused() {
		return paused;
	}

	public final void run() {
		final long minimumTickTime = 40;

		while (Thread.currentThread() == gameThread) {
			Thread.yield();

			// Spins with yields until at least 40 ms have passed since the last tick, which caps
			// ticks at 25 per second.
			if (System.currentTimeMillis() - this.lastTickTime >= minimumTickTime) {
				// calculate FPS
				if (MainCanvas.lastFrameTime != 0) {
					// The first tick only records its time; later ones add the gap, and once the
					// window reaches a second the tick count becomes fps, e.g. ticks 50 ms apart
					// give fps 20.
					MainCanvas.fpsWindowMillis += System.currentTimeMillis() - MainCanvas.lastFrameTime;
					MainCanvas.framesInWindow++;

					if (MainCanvas.fpsWindowMillis >= 1000) {
						MainCanvas.fps = MainCanvas.framesInWindow;
						MainCanvas.framesInWindow = 0;
						MainCanvas.fpsWindowMillis = 0;
					}

				}

				// Each screen gets the time since the previous tick, measured again for each call.
				int sc = this.screens.size();

				for (int i = 0; i < sc; i++) {
					((Screen) this.screens.elementAt(i)).update(System.currentTimeMillis() - this.lastTickTime);
				}

				if (MainCanvas.frameDelay > 0) {
					MainCanvas.frameDelay--;
				}

				// Stamped after the updates, so the next 40 ms wait counts from the end of this
				// tick.
				this.lastTickTime = System.currentTimeMillis();

				MainCanvas.lastFrameTime = this.lastTickTime;
			}
		}
	}

	public final void paint(Graphics g) {
		MainCanvas.screenHeight = g.getClipHeight();
		MainCanvas.screenWidth = g.getClipWidth();

		// orientation has changed
		if (MainCanvas.defaultWidth < MainCanvas.defaultHeight && MainCanvas.screenWidth > MainCanvas.screenHeight // vertical orientation
				|| MainCanvas.defaultWidth > MainCanvas.defaultHeight && MainCanvas.screenWidth < MainCanvas.screenHeight) { // horizontal orientation
			// With the 240x400 default, a 400x240 clip lands here: no screen is painted, and width
			// and height are swapped back to 240 and 400.
			switchingOrientation = true;
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
			// draw the rotation image, loading it first if it is not available yet
			if (GameAssets.uiImages[0] == null) {
				// An image that is not loaded yet is only loaded now and drawn on a later paint.
				GameAssets.loadUiImage(0);
			} else {
				g.drawImage(GameAssets.uiImages[0], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			// rotate engine's screen width and height
			int c = screenHeight;
			screenHeight = screenWidth;
			screenWidth = c;
			return;
		}

		switchingOrientation = false;

		// Runs after the orientation check, so screenWidth and screenHeight already hold the real
		// size when the screen is built.
		if (!screenCreated) {
			// create the first screen
			screenCreated = true;

			Screen newScreen = new GameScreen(this);
			Buffers.reset();
			newScreen.start();
			screens.addElement(newScreen);
		}

		if (screens.size() > 0) {
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, MainCanvas.screenHeight);
			g.setColor(0xffffff);
			g.setClip(0, 0, screenWidth, MainCanvas.screenHeight);

			int sc = this.screens.size();

			for (int i = 0; i < sc; i++) {
				((Screen) this.screens.elementAt(i)).paint(g);
			}
		}
	}

	public final void pointerPressed(int x, int y) {
		if (switchingOrientation) {
			return; // ignore this event
		}
		if (this.screens.size() > 0) {
			((Screen) this.screens.lastElement()).pointerPressed(x, y);

		}
	}

	public final void pointerDragged(int x, int y) {
		if (switchingOrientation) {
			return; // ignore this event
		}
		// Only the y coordinate is passed on for drags.
		if (this.screens.size() > 0) {
			((Screen) this.screens.lastElement()).pointerDragged(y);

		}
	}

	public final void pointerReleased(int x, int y) {
		if (switchingOrientation) {
			return; // ignore this event
		}
		if (this.screens.size() > 0) {
			((Screen) this.screens.lastElement()).pointerReleased();

		}
	}
}
