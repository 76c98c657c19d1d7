package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.layout.KeyState;

/**
 * Stand-in: the slot machine as far as the keypad build's shell calls it, until the slots issue
 * points the shell at sk.minotra.GameScreen. It shows the game's name; the menu key opens the
 * pause menu; leaving marks the game as saved.
 */
public final class GameScreen2 {

	public final void layoutScreen() {
	}

	public final void loadState() {
	}

	public final void saveState() {
		GameSettings.fastBet = true;
		GameSettings.hideBanner();
	}

	public final void update(long dt) {
	}

	public final void updateShake(long dt) {
	}

	public final void render(Graphics g) {
		StandIns.paintName(g);
	}

	public final void renderOverlay(Graphics g) {
		StandIns.paintName(g);
	}

	public final void onKeyPressed(int key) {
		if (KeyState.isMenuKey(key))
			sk.minotra.g.GameScreen2.pendingRestart = true;
	}

	public final void clearFrameFlags() {
	}

	public final void exitPause() {
	}

	public final void cancelAction() {
	}
}
