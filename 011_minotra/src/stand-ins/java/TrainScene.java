package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.g.GameScreen;
import sk.minotra.g.GameScreen2;
import sk.minotra.layout.KeyState;
import sk.minotra.layout.Rect;

/**
 * Stand-in: the roulette table as far as both builds' shells call it (the touch build's names
 * first, then the keypad build's), until the roulette issue writes the roulette screen. It shows
 * the game's name and six hint targets for the first-time overlay; the right button or the menu
 * key opens the pause menu; leaving marks the game as saved.
 */
public final class TrainScene {

	public int boxX, boxY, boxWidth, boxHeight, position, maxPosition, selection = -1, hintText;
	public Rect[] hintState;

	public int viewX, viewY, viewW, viewH, panelY, creditsShown, creditsTarget, state = -1;
	public Rect[] hitRects;

	public final void init() {
		int w = MainCanvas.screenWidth, h = MainCanvas.screenHeight;
		boxWidth = viewW = w >> 1;
		boxHeight = viewH = h >> 2;
		hintText = panelY = h - (h >> 2);
		hintState = hitRects = new Rect[6];
		for (int i = 0; i < 6; i++)
			hintState[i] = new Rect(i * w / 6, h - (h >> 3), w / 6, h >> 4);
	}

	public final void resume() {
	}

	public final void pause() {
	}

	public final void leave() {
		GameSettings.autoDeal = true;
		GameSettings.hideBanner();
	}

	public final void scrollBy(int dy, boolean animate) {
	}

	public final void update(long dt) {
	}

	public final void paint(Graphics g) {
		StandIns.paintName(g);
	}

	public final void drawBackground(Graphics g) {
		StandIns.paintName(g);
	}

	public final void drawBoard(Graphics g) {
	}

	public final void drawPieces(Graphics g, boolean selected, int layer) {
	}

	public final void drawHighlights(Graphics g, boolean selected) {
	}

	public final void drawScore(Graphics g) {
	}

	public final void drawLabels(Graphics g) {
	}

	public final void pointerPressed(int x, int y) {
		if (GameScreen.isRightButtonHit(x, y))
			GameScreen.pendingExit = true;
	}

	public final void pointerDragged(int x, int y) {
	}

	public final void pointerReleased(int x, int y) {
	}

	public final void loadState() {
		resume();
	}

	public final void saveState() {
		leave();
	}

	public final void pauseGame() {
		pause();
	}

	public final void scrollBoard(int dy, boolean animate) {
		scrollBy(dy, animate);
	}

	public final void drawSlotButtons(Graphics g) {
		drawBoard(g);
	}

	public final void drawTiles(Graphics g, boolean selected, int layer) {
		drawPieces(g, selected, layer);
	}

	public final void drawBubbles(Graphics g, boolean selected) {
		drawHighlights(g, selected);
	}

	public final void drawStatusPanel(Graphics g) {
		drawScore(g);
	}

	public final void drawMarker(Graphics g) {
		drawLabels(g);
	}

	public final void handleKeyPressed(int key) {
		if (KeyState.isMenuKey(key))
			GameScreen2.pendingRestart = true;
	}

	public final void handleKeyReleased(int key) {
	}
}
