package sk.minotra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.game.GameScreen;
import sk.minotra.game.Screen;
import sk.minotra.input.KeyState;

/** The full-screen canvas: runs the game screen's loop, paints it and hands it the keys. */
public final class GameCanvas extends Canvas implements Runnable {

	/** Milliseconds between two updates of the screen. */
	private static final long TICK = 40;

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static SoundPlayer sound;

	private Screen screen;
	private boolean paused;
	private long lastTickTime;
	private Thread gameThread;

	public GameCanvas() {
		setFullScreenMode(true);
		sound = new SoundPlayer(new String[] { "/menu.mid", "/game.mid" });
		KeyState.canvas = this;
		KeyState.reset();
		paused = false;
		gameThread = new Thread(this);
		gameThread.start();
	}

	public final void hideNotify() {
		if (paused) {
			return;
		}
		paused = true;
		if (screen != null) {
			screen.stopMusic();
		}
	}

	public final void showNotify() {
		if (!paused) {
			return;
		}
		paused = false;
		if (screen != null) {
			screen.pause();
		}
		repaint();
	}

	public final boolean isPaused() {
		return paused;
	}

	public final void run() {
		while (Thread.currentThread() == gameThread) {
			long now = System.currentTimeMillis();
			if (screen != null) {
				if (lastTickTime == 0) {
					lastTickTime = now;
				}
				// the keys come on the event thread: one of the two at a time
				synchronized (this) {
					screen.update(now - lastTickTime);
					if (!paused) {
						screen.handleTutorialKeys();
					}
				}
				lastTickTime = now;
			}
			long rest = TICK - (System.currentTimeMillis() - now);
			try {
				Thread.sleep(rest > 1 ? rest : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public final void paint(Graphics g) {
		screenWidth = getWidth();
		screenHeight = getHeight();
		if (screen == null) {
			// the first screen is made once the canvas knows its size
			Screen first = new GameScreen(this);
			first.init();
			screen = first;
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);
		screen.paint(g);
	}

	protected final synchronized void keyPressed(int keyCode) {
		KeyState.press(keyCode);
		if (screen != null) {
			screen.handleKey(keyCode);
		}
	}

	protected final synchronized void keyReleased(int keyCode) {
		KeyState.release(keyCode);
	}
}
