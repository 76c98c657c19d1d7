/*
 * Hosts the game's full-screen canvas: it sizes the layout, owns the timing thread and switches
 * between screen objects cached by numeric id. The run loop advances the active screen at least 35
 * ms apart, drives the shared scroll animation and counts down the resume fade. paint sizes the
 * layout on its first call, opens screen 6, and then draws the background split at scrollPos under
 * the active screen. Save data is a flag plus a 2x16 byte table, written and read in one fixed
 * order through the persistence callbacks.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.audio.SoundPlayer;
import sk.minotra.engine.Keys;
import sk.minotra.engine.MovingRect;
import sk.minotra.game.GameObject;
import sk.minotra.resources.BitmapFont;
import sk.minotra.storage.PersistentStore;
import sk.minotra.storage.Persistable;

public final class GameMain extends GameCanvas implements Runnable, Persistable {

	/**
	 * Screen metrics start from the built-in size string and are overwritten from the clip size on
	 * paint.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int halfWidth = 0;
	public static int halfHeight = 0;
	private static int nativeWidth = 0;
	private static int nativeHeight = 0;
	public static int columnWidth = 0;
	public static int lineHeight = 0;
	public static int unitSize = 0;
	public static int smallSize = 0;
	public static int mode = 1;	
	private static Thread gameThread;
	private static GameObject activeScreen;
	public static int currentScreenId = -1;
	private long lastTime;
	/**
	 * Screen cache indexed by the ids that createScreen understands; a slot is cleared once its
	 * screen stops being active.
	 */
	public static GameObject[] screens = new GameObject[10];
	private boolean paused;
	private boolean painting;
	private boolean switching;
	private boolean initialized;
	private int animFrame = 0;
	public static SoundPlayer audio;
	public BitmapFont resourcePack0 = null;
	public BitmapFont resourcePack1 = null;
	public BitmapFont resourcePack2 = null;
	public BitmapFont resourcePack3 = null;
	public static SoftKey softKey = null;
	public static boolean pointerActive = false;
	public static PersistentStore recordStore = null;
	public static boolean inTransition = false;
	public static int hudTop = 0;
	public static boolean hasSave = false;
	public static MovingRect viewport = null;
	private int fadeTimer = -1;
	public static int tickCount;
	private boolean fadeIn = false;
	private static int fps;
	private static long fpsWindowMs;
	private static int frameCount;
	private static long lastFrameTime;
	public static int displayFps;
	private static boolean scrolling;
	private static int scrollPos;
	private static int scrollStep;
	private static int scrollSpeed;
	private static int scrollAccel;
	private static int scrollDistance;
	private static int scrollTotal;
	private static int scrollSlowDistance;
	private static int scrollTarget;
	private static boolean scrollUp;
	private static long repaintAccumMs;
	private static int repaintCount;
	private static long lastPaintEnd;
	/**
	 * Two rows of 16 bytes; the default is 0 at [0][0] and -1 everywhere else.
	 */
	public static byte[][] saveData;

	static {
		// Parsed as width before the "x" and height after it, giving 240 and 298, so the halves
		// are 120 and 149.
		String deviceSize = "240x298";
		try{
			nativeWidth= screenWidth = Integer.valueOf(  deviceSize.substring(0, deviceSize.indexOf("x")) );
			nativeHeight = screenHeight = Integer.valueOf( deviceSize.substring( deviceSize.indexOf("x")+1 ) );
			halfWidth = (screenWidth >> 1);
			halfHeight = (screenHeight >> 1);
		}catch(Exception e){
		}
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		fps = 0;
		fpsWindowMs = 0; // ms accumuliert bei dt in ms
		frameCount = 0;
		lastFrameTime = 0;
		displayFps = 0;
		scrolling = false;
		scrollPos = 0;
		scrollStep = 0;
		scrollSpeed = 0;
		scrollAccel = 0;
		scrollDistance = 0;
		scrollTotal = 0;
		scrollSlowDistance = 0;
		scrollTarget = 0;
		scrollUp = true;
		repaintAccumMs = 0;
		repaintCount = 0;
		lastPaintEnd = 0;
		saveData = new byte[2][16];
		
	}

	public static void log(String msg) {
		System.out.println("\t[MLOG]"+msg);
	}

	public GameMain() {
		super(false); 
		GameMain self = this;
		self.setFullScreenMode(true);
		// The loop thread starts here; run keeps going only while gameThread still points at this
		// thread.
		gameThread = new Thread(self);
		gameThread.start();
		self.paused = false;
		self.painting = false;
		self.switching = false;
		self.initialized = false;
		self.lastTime = 0L;
		Keys.canvas = this;
		
		audio = new SoundPlayer();
		audio.setTracks(GameConfig.trackNames, GameConfig.trackData, GameConfig.trackIds);
		audio.updateVolume();
		Resources.loadFonts(new int[] {0, 1, 2, 3});
		resourcePack0 = Resources.fonts[0];
		resourcePack1 = Resources.fonts[1];
		resourcePack2 = Resources.fonts[2];
		resourcePack3 = Resources.fonts[3];
		Resources.loadImages(new int[] {12, 13, 85});
		softKey = new SoftKey(Resources.images[12]);
		Resources.loadSprite(9);
		// Sets the default save table before the store is opened, so it stands if nothing is
		// loaded.
		for (int i=0; i<2; i++) {
			for (int j=0; j<16; j++) {
				if (i==0 && j==0) saveData[i][j]=0;
				else saveData[i][j]=-1;
			}
		}
		
		recordStore = new PersistentStore("mainRms", this);
		// A store that reports it does not exist is deleted; otherwise its contents are loaded.
		if (!recordStore.exists()) {
			recordStore.delete();
		} else {
			recordStore.load();
		}
		
		MovingRect.speedX = 4;
		MovingRect.speedY = 5;
		self.repaint();
	}

	/**
	 * Maps a screen id to a new screen object; an id with no case returns null.
	 */
	private GameObject createScreen(int id) {
		switch (id) {
			case 0: return new TitleScreen(this);
			case 4: return new WorldScreen(this);
			case 1: return new MenuScreen(this);
			case 6: return new LanguageScreen(this);
			case 8: return new LevelSelectScreen(this);
			case 3: return new MainMenuScreen(this);
			case 5: return new InstructionsScreen(this);	
			case 7: return new PauseScreen(this);	
			case 9: return new LoadingScreen(this);	
		}
		return null;
	}

	public final void setScreen(int id) {
		// Clears key state so a press from the old screen does not carry into the new one.
		Keys.reset();
		if(id == 4) inTransition = true;
		boolean oom = false;
		try {
			// Reuses a cached screen, except id 4, which is always rebuilt.
			if (screens[id] == null) {
				screens[id] = createScreen(id);
			} else if (id == 4) {
				screens[id] = null;
				screens[id] = createScreen(id);
			}
		} catch (OutOfMemoryError e) {
			oom = true;
		}
		// After running out of memory, every cached screen is dropped and the heap collected
		// before one more attempt.
		if (oom) {
			for (int k = 0; k < 10; k++) {
				screens[k] = null;
			}
			System.gc();
			screens[id] = createScreen(id);
		}
		// While switching is set and no transition is running, paint returns at once; the loop
		// below also waits until a paint in progress has finished.
		switching = true;
		if (activeScreen != null) {
			while (painting) {
				System.out.println("wait");
			}
			// The outgoing screen's update runs once before its cache slot is freed.
			activeScreen.update();
			for (int k = 0; k < screens.length; k++) {
				if (screens[k] == activeScreen) {
					screens[k] = null;
					break;
				}
			}
			activeScreen = null;
			System.gc();
		}
		if (currentScreenId == 4) {
			screens[4] = null;
			System.gc();
		}
		// The new screen is handed the previous screen id before it becomes active.
		screens[id].keyPressed(currentScreenId);
		activeScreen = screens[id];
		currentScreenId = id;
		switching = false;
		if(id == 4) inTransition = false;
		repaint();
	}

	/**
	 * Cycles animFrame 0, 1, 2, 0 and forces an immediate repaint so paintHud shows the next
	 * highlighted marker.
	 */
	public final void advanceFrame() {
		GameMain self = this;
		self.animFrame++;
		if (self.animFrame > 2) self.animFrame = 0;
		self.repaint();
		self.serviceRepaints();
	}

	/**
	 * Draws three markers along the viewport's top edge; with sprite width w and centre cx their
	 * left edges are cx-w/2-w, cx-w/2 and cx+w/2, and only the one at index animFrame uses frame
	 * 1.
	 */
	private void paintHud(Graphics g) {
		ArrayFiller.paint(g);
		for (int i = 0; i < 3; i++) {
			if (i == animFrame) {
				Resources.sprites[9].setFrame(1);
			} else {
				Resources.sprites[9].setFrame(0);
			}
			switch (i) {
				case 0:
					Resources.sprites[9].setPosition(
            viewport.getCenterX() - (Resources.spriteWidths[9] >> 1) - Resources.spriteWidths[9],
            viewport.y);
					break;
				case 1:
					Resources.sprites[9].setPosition(
            viewport.getCenterX() - (Resources.spriteWidths[9] >> 1),
            viewport.y);
					break;
				case 2:
					Resources.sprites[9].setPosition(
            viewport.getCenterX() + (Resources.spriteWidths[9] >> 1),
            viewport.y);
					break;
			}
			Resources.sprites[9].paint(g);
		} 
	}

	public final void hideNotify() {
		// The paused flag makes repeated hide notifications do nothing.
		if (paused) return;
		paused = true;
		audio.stopAll();
		if (screens[4] != null) ((WorldScreen)screens[4]).pause();
		// Starts a 20-tick countdown that run uses after showNotify sets fadeIn.
		fadeTimer = 20;
		fadeIn = false;
	}

	public final void showNotify() {
		if (!paused) return;
		paused = false;
		fadeIn = true;
		try {
			// Blocks the notifying thread for one second before returning.
			Thread.sleep(1000L);
		} catch (Exception e) {
		
		}
	}

	public final void run() {
		while (Thread.currentThread() == gameThread) {
			long nowMs = System.currentTimeMillis();
			long dt = nowMs - lastTime;
			// Spins without sleeping until at least 35 ms have passed since the end of the last
			// tick.
			if (dt < 35L) continue;
			if (lastFrameTime != 0) {
				long frameDt = System.currentTimeMillis() - lastFrameTime;
				fpsWindowMs += frameDt;
				frameCount++;
				// Once a full second of frame time has built up, fps gets that second's frame
				// count; for 28 frames, 28<<4=448, /10=44, >>4=2, and 2%10 is not above 3, so
				// displayFps stays 2.
				if (fpsWindowMs >= 1000) {
					fps = frameCount;
					frameCount = 0;
					fpsWindowMs = 0;
					displayFps = fps << 4;
					displayFps = displayFps / 10;
					displayFps = displayFps >> 4;
					if ((displayFps % 10) > 3) displayFps--;
				}
			}
			try {
				Thread.sleep(15L);
			} catch (Exception e) {
		
			}
			if (activeScreen != null) {
				
				// Moves scrollPos by scrollSpeed each tick and slows by scrollAccel once within
				// scrollSlowDistance; passing the target clamps to it and stops.
				if(scrolling) {
					if(scrollDistance > 0) {
						if(!scrollUp)
							scrollPos += scrollSpeed;
						else
							scrollPos -= scrollSpeed;
							
						scrollDistance = Math.abs(scrollTarget-scrollPos);
						
						if(scrollDistance <= scrollSlowDistance)
							scrollSpeed -= scrollAccel;
						
						if(scrollUp == true) {
							if(scrollPos <= scrollTarget) {
								scrollPos = scrollTarget;
								scrolling=false;
							}
						} else if(scrollPos >= scrollTarget) {
							scrollPos = scrollTarget;
							scrolling=false;
						}
					}else {
						scrolling=false;
					}
				}
				
				
				GameObject current = activeScreen;
				// The elapsed time given to the screen includes the 15 ms sleep and the scroll
				// step.
				if (current != null) current.advance(System.currentTimeMillis() - lastTime);
				// The countdown ends at -1, which clears fadeIn; at 0, screens 3, 8, 5 and 7
				// restart the menu track and screen 4 restarts track 0, if audio is enabled.
				if (fadeIn) {
					if (fadeTimer >= 0) {
						fadeTimer--;
						if (fadeTimer == -1) fadeIn = false;
					}
					if (fadeTimer == 0) {
						if (activeScreen != null) {
							if (activeScreen == screens[3] || activeScreen == screens[8] || activeScreen == screens[5] || activeScreen == screens[7]) {
								if (audio.isEnabled()) audio.play(GameConfig.menuTrack);
							} else if (activeScreen == screens[4]) {
								if (audio.isEnabled()) audio.play(0);
							}
						}
					}
				}
			}
			Thread.yield();
			lastTime = System.currentTimeMillis();
			lastFrameTime = lastTime;
		}
	}
	
	/**
	 * A call while a scroll is running is ignored. Scrolling from 0 to 280 gives total 280, speed
	 * 35 and slow distance 20, so the eighth tick lands on 280 and stops.
	 */
	public static void scrollTo(int targetScrollPos) {
		if(!scrolling) {
			scrollTarget = targetScrollPos;
			if(scrollPos > targetScrollPos)
				scrollUp = true;
			else
				scrollUp = false;
			int oldScrollPos = scrollPos;
	
			
			scrollTotal = Math.abs(targetScrollPos-scrollPos);
			scrollDistance = scrollTotal;
			scrollStep = scrollDistance>>3;
			
			// A total under 8 would give a zero step; the minimum of 1 keeps the position moving.
			if(scrollStep <= 0) scrollStep = 1;
			
			scrollSpeed = scrollStep;
			scrollSlowDistance = scrollTotal/14;
			scrolling=true;
			scrollAccel = 1;
		}
	}

	public final void paint(Graphics g) {
		// Measures the time between the end of one paint and the start of the next, reset every
		// second.
		if (lastPaintEnd != 0L) {
			long nowMs = System.currentTimeMillis();
			long dt = nowMs - lastPaintEnd;
			repaintAccumMs += dt;
			repaintCount++;
			if (repaintAccumMs >= 1000L) {
				int perSec = repaintCount;
				repaintCount = 0;
				repaintAccumMs = 0L;
			}
		}
		GameMain self = this;
		if (inTransition==false) {
			if (switching) return;
			// On the first paint outside a transition, layout values come from the clip; for a
			// 240x298 clip, hudTop=238, columnWidth=80, lineHeight=14900/291=51, unitSize=7 and
			// smallSize=1490/64=23; then screen 6 opens.
			if (!initialized) {
				self.screenHeight = g.getClipHeight();
				self.screenWidth = g.getClipWidth();
				System.out.println("MAINCANVAS.WIDTH: " + self.screenWidth);
				System.out.println("MAINCANVAS.HEIGHT: " + self.screenHeight);
				self.halfWidth = self.screenWidth >> 1;
				self.halfHeight = self.screenHeight >> 1;
				self.hudTop = self.screenHeight * 4 / 5;
				self.columnWidth = self.screenWidth / 3;
				self.lineHeight = self.screenHeight * 50 / 291;
				self.unitSize = self.screenHeight / 40;
				self.smallSize = (self.screenHeight * 5) / 64;
				MovingRect.canvasWidth = self.screenWidth;
				MovingRect.canvasHeight = self.screenHeight;
				initialized = true;
				setScreen(6);
			}
		}
		
		self.screenHeight = g.getClipHeight();
		self.screenWidth = g.getClipWidth();
		// When the clip's orientation differs from the built-in size (portrait against landscape
		// or the reverse), the world screen is paused and only image 2 is drawn centred on black;
		// on the paint that finds it not yet loaded, it is loaded and only the black fill shows.
		if ((self.nativeWidth < self.nativeHeight && self.screenWidth > self.screenHeight)
			 || (self.nativeWidth > self.nativeHeight && self.screenWidth < self.screenHeight)) {
			if (currentScreenId == 4 && screens[4] != null) ((WorldScreen)screens[4]).pause();
			g.setClip(0, 0, self.screenWidth, self.screenHeight);
			g.setColor(0x000000);
			g.fillRect(0, 0, self.screenWidth, self.screenHeight);
			if (Resources.images[2] == null) {
				Resources.loadImageById(2);
			} else {
		g.drawImage(Resources.images[2], self.screenWidth / 2, self.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			return;
		} else {
			if (activeScreen != null) {
				// painting stays true during the screen draw so setScreen can wait for it to
				// finish.
				self.painting = true;
				// Every screen but the world screen gets a background split at scrollPos: one
				// colour above and another below, with image 13 placed at scrollPos and image 85
				// centred just above it.
				if(currentScreenId != 4) {
					g.setColor(0x47331C);
					g.fillRect(0,0,self.screenWidth, scrollPos);
					g.setColor(0x2B1C07);
					g.fillRect(0,scrollPos,self.screenWidth, self.screenHeight-scrollPos);
					
					g.drawImage(Resources.images[13],0, scrollPos, 0);
					
					g.drawImage(Resources.images[85],(self.halfWidth-(Resources.imageWidths[85]>>1)), scrollPos-Resources.imageHeights[85] , 0);
				}
				
	
				activeScreen.paint2(g);
				self.painting = false;
			}
		}
		// During a switch to the world screen, the three loading markers are drawn on top.
		if(inTransition)paintHud(g);
		lastPaintEnd = System.currentTimeMillis();
	}

	public final void refresh() {
		repaint();
	}

	/**
	 * The press is recorded in Keys before it reaches the active screen through that screen's
	 * keyReleased method.
	 */
	protected final void keyPressed(int key) {
		Keys.onKeyPressed(key);
		GameObject current = activeScreen;
		if (current != null) current.keyReleased(key);
	}

	protected final void keyReleased(int key) {
		// The release reaches the active screen's keyRepeated before Keys records it.
		GameObject current = activeScreen;
		if (current != null) current.keyRepeated(key);
		Keys.onKeyReleased(key);
	}

	protected final void pointerPressed(int x, int y) {
		// Every pointer event leaves pointerActive false.
		pointerActive = false;
	}

	protected final void pointerDragged(int x, int y) {
		pointerActive = false;
	}

	protected final void pointerReleased(int x, int y) {
		pointerActive = false;
	}

	public final void writeState(DataOutputStream out) {
		try {
			System.out.println("saving");
			// Layout is one boolean followed by 32 bytes, row by row; readState must read them in
			// this order.
			out.writeBoolean(hasSave);
			for (int i=0; i<2; i++) {
				for (int j=0; j<16; j++) {
					out.writeByte(saveData[i][j]);
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * Adds the signed bytes of the save table; the default table gives 0 plus 31 times -1, which
	 * is -31.
	 */
	public static int sumSaveData() {
		int ret=0;
		for (int i=0; i<2; i++) {
			for (int j=0; j<16; j++) {
				ret+= saveData[i][j]; 
			}
		}
		return ret;
	}

	public final void readState(DataInputStream ios) {
		try {
			System.out.println("loading");
			hasSave = ios.readBoolean();
			for (int i=0; i<2; i++) {
				for (int j=0; j<16; j++) {
					saveData[i][j] = ios.readByte();
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Resets the table to its defaults before writing it, with the same layout as writeState.
	 */
	public final void writeInitial(DataOutputStream out) {
		try {
			System.out.println("creating default");
			out.writeBoolean(hasSave);
			for (int i=0; i<2; i++) {
				for (int j=0; j<16; j++) {
					if(i==0 && j==0) saveData[i][j]=0;
					else saveData[i][j]=-1;
					out.writeByte(saveData[i][j]);
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
