package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.g.GameScreen2;
import sk.minotra.layout.KeyState;

/**
 * Stand-in: the poker table as far as the keypad build's shell calls it, until the poker issue
 * merges BidRoundScreen.java and its slices (left out of compilation until then). It shows the
 * game's name; the menu key opens the pause menu; leaving the table marks the game as saved.
 */
public final class BidRoundScreen {

	public final void initLayout() {
	}

	public final void loadState() {
	}

	public final void saveState() {
		GameSettings.dealerHint = true;
		GameSettings.hideBanner();
	}

	public final void update(long dt) {
	}

	public final void paint(Graphics g) {
		StandIns.paintName(g);
	}

	public final void onKey(int key) {
		if (KeyState.isMenuKey(key))
			GameScreen2.pendingRestart = true;
	}

	public final void resetHold() {
	}

	public final void paintTitleBar(Graphics g) {
		StandIns.paintName(g);
	}

	public final void paintActors(Graphics g) {
	}

	public final void paintItems(Graphics g) {
	}

	public static void paintBackground(Graphics g) {
	}

	public final void paintBlocks(Graphics g) {
	}

	public final void paintFixed(Graphics g) {
	}

	public final void paintBlockOverlays(Graphics g) {
	}

	public final void paintMoving(Graphics g) {
	}

	public final void paintPlayerSprites(Graphics g) {
	}

	public final void paintMarkers(Graphics g) {
	}

	public final void paintFloaters(Graphics g) {
	}

	public final void paintTargets(Graphics g) {
	}

	public final void paintArrows(Graphics g) {
	}

	public final void paintDialog(Graphics g) {
	}
}
