package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.g.GameScreen;

/**
 * Stand-in: the poker table as far as the touch build's shell calls it, until the poker screen
 * (BidRoundScreen, issue "Casino poker") takes its place. It shows the game's name; the right
 * button opens the pause menu; leaving the table marks the game as saved.
 */
public final class LevelScene {

	public final void init() {
	}

	public final void resume() {
	}

	public final void leave() {
		GameSettings.dealerHint = true;
		GameSettings.hideBanner();
	}

	public final void update(long dt) {
	}

	public final void paint(Graphics g) {
		StandIns.paintName(g);
	}

	public final void pointerPressed(int x, int y) {
		if (GameScreen.isRightButtonHit(x, y))
			GameScreen.pendingExit = true;
	}

	public final void pointerReleased(int x, int y) {
	}

	public final void endDrag() {
	}

	public final void drawBackground(Graphics g) {
		StandIns.paintName(g);
	}

	public final void drawTable(Graphics g) {
	}

	public final void drawDealer(Graphics g) {
	}

	public static void drawShoe(Graphics g) {
	}

	public final void drawDealerCards(Graphics g) {
	}

	public final void drawPlayerCards(Graphics g) {
	}

	public final void drawChips(Graphics g) {
	}

	public final void drawBets(Graphics g) {
	}

	public final void drawBalance(Graphics g) {
	}

	public final void drawHandValues(Graphics g) {
	}

	public final void drawButtons(Graphics g) {
	}

	public final void drawMessages(Graphics g) {
	}

	public final void drawLabels(Graphics g) {
	}

	public final void drawOverlay(Graphics g) {
	}
}
