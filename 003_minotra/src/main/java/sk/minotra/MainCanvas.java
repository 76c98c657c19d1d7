/*
 * MainCanvas runs the game loop on its own thread and keeps a stack of scenes: every scene gets
 * update calls about every 40 ms and paint draws them in order, while key and pointer input goes
 * only to the top scene. The constructor starts the thread and loads the music. The stack stays
 * empty until the first paint in the right orientation creates the GameScene, so until then the
 * loop updates nothing. While the screen orientation differs from the nominal one, paint shows a
 * rotate image and all input is dropped.
 */
package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.input.InputKeys;
import sk.minotra.sound.SoundPlayer;
import sk.minotra.game2.GameScene;
import sk.minotra.game2.Scene;

/**
 * Hlavna trieda aplikacie.
 * 
 */
public final class MainCanvas extends GameCanvas implements Runnable {
	/**
	 * Decremented once per update tick while above zero.
	 */
	private static int				shakeFrames	= 0;
	public static int				pointerX		= 0;
	// Aktualna sirka/vyska obrazovky
	public static int				screenWidth	= 0, screenHeight = 0;
	// Nominalna sirka/vyska obrazovky
	private static int				nominalWidth		= 0, nominalHeight = 0;
	// Vlakno v ktorom bezi volanie metody run()
	private static Thread			gameThread;
	// Zoznam scen, posledna polozka v zozname je vrchna obrazovka
	private Vector					screens		= new Vector();
	// Cas posledneho snimka animacie (v milisekundach)
	private long					lastFrameTime;
	// Priznak zastavenej aplikacie
	private boolean					paused;
	// Priznak nespravnej orientacie obrazovky
	private boolean rotating;
	private boolean					initialized;
	public static SoundPlayer		soundPlayer;


	static {
		// URCENIE NOMINALNEJ A AKTUALNEJ SIRKY A VYSKY OBRAZOVKY
		String usersize = "240x298";
		try {
			// Width is the part before "x" and height the part after it, so "240x298" gives a
			// nominal 240 by 298 portrait screen. If parsing fails, both stay 0, and neither
			// orientation branch in paint can match.
			nominalWidth = Integer.valueOf(usersize.substring(0, usersize.indexOf("x")));
			screenWidth = nominalWidth;
			nominalHeight = Integer.valueOf(usersize.substring(usersize.indexOf("x") + 1));
			screenHeight = nominalHeight;
		} catch (Exception e) {
		}
	}

	public MainCanvas() {
		super(false);
		super.setFullScreenMode(true);
		gameThread = new Thread(this);
		gameThread.start();
		paused = false;
		initialized = false;
		lastFrameTime = 0;
		InputKeys.canvas = this;
		rotating = false;
		soundPlayer = new SoundPlayer(2);
		soundPlayer.load(GameConfig.musicFiles, GameConfig.musicLoops, GameConfig.musicVolumes);
	}

	public final void hideNotify() {
		if (paused) {
			return;
		}
		// Set before anything else, so repeated hideNotify calls do nothing until showNotify
		// clears the flag.
		paused = true;
		soundPlayer.stop();
		if (screens.size() > 0) {
			((Scene) screens.lastElement()).pause();
		}
	}

	public final void showNotify() {
		if (!paused) {
			return;
		}
		paused = false;
		if (screens.size() > 0) {
			((Scene) screens.lastElement()).resume();
		}
		repaint();
	}

	public final boolean isPaused() {
		return paused;
	}

	/**
	 * Frame-rate counter: fps holds the number of ticks counted in the last window of at least
	 * 1000 ms.
	 */
	private static int	fps			= 0;
	private static long	fpsTimeAcc	= 0;
	private static int	frameCount	= 0;
	private static long	lastTick		= 0;

	/**
	 * Metoda v ktorej pobeha cela hra
	 */
	public final void run() {

		// The loop ends once gameThread refers to a different thread.
		while (Thread.currentThread() == gameThread) {
			Thread.yield();
			// Yields in a busy loop until at least 40 ms have passed since the last tick, which
			// gives at most about 25 updates per second.
			if (System.currentTimeMillis() - lastFrameTime >= 40) {

				// lastTick is 0 only before the first tick, so the first pass adds nothing to the
				// counter.
				if (lastTick != 0) {
					fpsTimeAcc += System.currentTimeMillis() - lastTick;
					frameCount++;
					if (fpsTimeAcc >= 1000) {
						fps = frameCount;
						frameCount = 0;
						fpsTimeAcc = 0;
					}
				}
				try {
					// The 15 ms sleep comes before the updates, so it is included in the elapsed
					// time passed to each scene.
					Thread.sleep(15);
				} catch (Exception e) {
				}

				int size = screens.size();
				for (int i = 0; i < size; i++) {
					((Scene) screens.elementAt(i)).update(System.currentTimeMillis() - lastFrameTime);
				}
				if (shakeFrames > 0) {
					shakeFrames--;
				}
				lastFrameTime = System.currentTimeMillis();
				lastTick = lastFrameTime;
			}
		}
	}

	/**
	 * Metoda, ktora prekresluje obsah obrazovky
	 */
	public final void paint(Graphics g) {
		int clipH = g.getClipHeight();
		int clipW = g.getClipWidth();

		// The screen size is read again from the clip on every paint.
		screenHeight = clipH;
		screenWidth = clipW;
		// With a nominal size of 240x298 and a clip of 320x240, this branch draws the rotate image
		// and then swaps the sizes back to 240 wide by 320 high.
		if (nominalWidth < nominalHeight && screenWidth > screenHeight) {
			rotating = true;
			g.setClip(0, 0, clipW, clipH);
			g.setColor(0);
			g.fillRect(0, 0, clipW, clipH);
			// The first mismatched paint only loads the image, and it is drawn on a later paint.
			if (ResourceLoader.images[ResourceLoader.IMG_ROTATE] == null) {
				ResourceLoader.loadImage(ResourceLoader.IMG_ROTATE);
			} else {
				g.drawImage(
						ResourceLoader.images[ResourceLoader.IMG_ROTATE],
						clipW / 2,
						clipH / 2, Graphics.VCENTER | Graphics.HCENTER);
			}
			int a = screenHeight;
			screenHeight = screenWidth;
			screenWidth = a;
			return;
		} else if (nominalWidth > nominalHeight && screenWidth < screenHeight) {
			rotating = true;
			g.setClip(0, 0, clipW, clipH);
			g.setColor(0);
			g.fillRect(0, 0, clipW, clipH);
			if (ResourceLoader.images[ResourceLoader.IMG_ROTATE] == null) {
				ResourceLoader.loadImage(ResourceLoader.IMG_ROTATE);
			} else {
				g.drawImage(
						ResourceLoader.images[ResourceLoader.IMG_ROTATE],
						clipW / 2,
						clipH / 2, Graphics.VCENTER | Graphics.HCENTER);
			}
			int a = screenHeight;
			screenHeight = screenWidth;
			screenWidth = a;
			return;
		} else {
			rotating = false;
		}

		// The scene is created lazily on the first paint in the right orientation, after the
		// screen size is known.
		if (!initialized) {
			initialized = true;
			Scene scene = new GameScene(this);
			InputKeys.reset();
			scene.resetToTitle();
			screens.addElement(scene);
		}

		if (screens.size() > 0) {
			g.setColor(0);
			g.fillRect(0, 0, clipW, clipH);

			g.setColor(0xffffff);
			g.setClip(0, 0, clipW, clipH);
			int size = screens.size();
			// Scenes are drawn from first to last, so the top scene appears above the others.
			for (int i = 0; i < size; i++) {
				((Scene) screens.elementAt(i)).paint(g);
			}
		}
	}

	/**
	 * Metoda spracovava stlacenie klaves v aktualnej obrazovke
	 */
	public final void keyPressed(int keyCode) {
		// Input is ignored while the rotate screen is shown.
		if (rotating) {
			return;
		}
		// The press is recorded in InputKeys before the top scene handles it.
		InputKeys.press(keyCode);
		if (screens.size() > 0) {
			((Scene) screens.lastElement()).onKeyPressed(keyCode);
		}
	}

	/**
	 * Metoda spracovava uvolnenie klavesov v aktualnej obrazovke
	 */
	public final void keyReleased(int keyCode) {
		if (rotating) {
			return;
		}
		if (screens.size() > 0) {
			screens.lastElement();
		}
		// The release only updates InputKeys and is not passed to any scene.
		InputKeys.release(keyCode);
	}

	/**
	 * Metoda spracovava stlacenie touchscreenu.
	 */
	public final void pointerPressed(int px, int py) {
		if (rotating) {
			return;
		}
		pointerX = py;
		if (screens.size() > 0) {
			((Scene) screens.lastElement()).onPointerPressed(px, py);
		}
	}

	/**
	 * Metoda spracovava tahanie prstom po touchscreene.
	 */
	public final void pointerDragged(int px, int py) {
		if (rotating) {
			return;
		}
		if (screens.size() > 0) {
			((Scene) screens.lastElement()).onPointerDragged(px, py);
		}
	}

	/**
	 * Metoda spracovava uvolnenie prsta z touchscreenu.
	 */
	public final void pointerReleased(int px, int py) {
		if (rotating) {
			return;
		}
		if (screens.size() > 0) {
			((Scene) screens.lastElement()).onPointerReleased();
		}
	}
}
