package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.g.GameScreen;

/**
 * Stand-in: the slot machine as far as the touch build's shell calls it, until the slots screen
 * (sk.minotra.GameScreen with its Board, issue "Casino slots") takes its place. It shows the
 * game's name; the right button opens the pause menu; leaving marks the game as saved.
 */
public final class MenuScene {

	public final void init() {
	}

	public final void resume() {
	}

	public final void pause() {
	}

	public final void leave() {
		GameSettings.fastBet = true;
		GameSettings.hideBanner();
	}

	public final void continueGame() {
	}

	public final void update(long dt) {
	}

	public final void updateGameOver(long dt) {
	}

	public final void paint(Graphics g) {
		StandIns.paintName(g);
	}

	public final void paintGameOver(Graphics g) {
		StandIns.paintName(g);
	}

	public final void pointerPressed(int x, int y) {
		if (GameScreen.isRightButtonHit(x, y))
			GameScreen.pendingExit = true;
	}

	public final void pointerDragged(int x, int y) {
	}

	public final void pointerReleased(int x, int y) {
	}
}
