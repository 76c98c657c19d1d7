package sk.minotra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.input.KeyInput;
import sk.minotra.scene.GameStateManager;
import sk.minotra.scene.Screen;

// The game's canvas: runs the loop, feeds the keys to KeyInput and the screen, and shows the
// rotate hint while the phone is held the wrong way
public final class GameCanvas extends Canvas implements Runnable {
	public static int width;
	public static int height;
	public static int screenWidth;
	public static int screenHeight;
	public static SoundPlayer sound;
	private Screen screen;
	private boolean paused = false;
	private boolean busy = false;
	private AppContext owner = AppContext.instance;

	public GameCanvas() {
		setFullScreenMode(true);
		width = screenWidth = getWidth();
		height = screenHeight = getHeight();
		KeyInput.canvas = this;
		KeyInput.resetKeys();
		sound = new SoundPlayer();
		sound.load(GameResources.SONG_PATHS, GameResources.DEFAULT_FLAGS);
		screen = new GameStateManager(this);
		screen.show();
		new Thread(this).start();
	}

	// true while the screen is turned away from the orientation the game is laid out for
	public final boolean isBusy() {
		return busy;
	}

	public final void run() {
		long last = System.currentTimeMillis();
		while (owner == AppContext.instance) {
			long now = System.currentTimeMillis();
			screen.update(now - last);
			last = now;
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
			}
		}
	}

	protected final void paint(Graphics g) {
		busy = (getWidth() > getHeight()) != (width > height);
		if (busy) {
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			ImageLoader.loadBackground(0);
			if (ImageLoader.images[0] != null) {
				g.drawImage(ImageLoader.images[0], getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
			}
			return;
		}
		screen.paint(g);
	}

	protected final void keyPressed(int keyCode) {
		if (busy) {
			return;
		}
		KeyInput.pressKey(keyCode);
		screen.init();
	}

	protected final void keyReleased(int keyCode) {
		if (busy) {
			return;
		}
		screen.onKey(keyCode);
		KeyInput.releaseKey(keyCode);
	}

	protected final void hideNotify() {
		if (!paused) {
			paused = true;
			screen.hide();
		}
	}

	protected final void showNotify() {
		if (paused) {
			paused = false;
			screen.dispose();
		}
	}
}
