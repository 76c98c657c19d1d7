/*
 * Level menu state plus the handling of a chosen row: openSong branches on the row's rowState,
 * loading the level, buying a locked row with PianoGame.score, or showing a popup. showPopup sizes
 * the popup box from both fonts and arms it.
 */
package sk.minotra.screen;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.game.ScoreRow;
import sk.minotra.game.SongLoader;
import sk.minotra.game.Texts;
import sk.minotra.ui.Bounds;
import sk.minotra.ui.ParticleEmitter;
import sk.minotra.ui.Point;
import sk.minotra.ui.ScrollList;
import sk.minotra.ui.SelectionGrid;
import sk.minotra.ui.TextLabel;

public final class SongMenu {
	public boolean active;
	boolean ready = false;
	Image background;
	Sprite arrow;
	Sprite marker;
	Sprite coinIcon;
	BitmapFont scoreFont;
	BitmapFont labelFont;
	ScrollList list;
	ScoreRow[] levels;
	SelectionGrid selector;
	TextLabel backLabel;
	boolean popupActive = false;
	int popupType = 0;
	int popupTicks = 30;
	Bounds popupBox;
	ParticleEmitter popup;
	int shakeTicks = 0;
	int shakeDuration = 20;
	int shakeAmount = 0;
	boolean dragging = false;
	boolean pressed = false;
	Point touchPoint = new Point(-1, -1);
	/**
	 * Stays -1 until loadLevel succeeds for a row.
	 */
	int selectedIndex = -1;
	// rows shown around the selection, and the last key that moved it
	int scrollTop = 0;
	int scrollCount = 20;
	int lastAction = -1;
	boolean reverseScroll = false;
	int pressedIndex = -1;

	public SongMenu() {
		this.ready = false;
	}

	/**
	 * State 0 loads, state 1 buys or refuses with popup type 1, state 2 shows popup type 2; any
	 * other state does nothing.
	 */
	final void openSong(int index) {
		if (this.levels[index].rowState == 0) {
			if (SongLoader.loadLevel(index, this.levels[index].toRecord())) {
				this.selectedIndex = index;
			}
		} else if (this.levels[index].rowState == 1) {
			// locked level: buy it if the player has enough
			if (this.levels[index].toRecord().reward > PianoGame.score) {
				this.showPopup(this.levels[index].point.x,
						this.levels[index].point.y, 1);
			} else {
				this.popup.setSpread();
				this.popup.spawn(this.levels[index].point.x,
						this.levels[index].point.y, 5, -5.0);
				this.popup.start();
				PianoGame.score -= this.levels[index].bestScore;
				this.levels[index].reset();
				// Saved under slot index + 1, so row 0 goes to slot 1.
				PianoGame.saveSong(index + 1, this.levels[index].toRecord());
			}
		} else if (this.levels[index].rowState == 2) {
			this.showPopup(this.levels[index].point.x, this.levels[index].point.y, 2);
		}
	}

	private void showPopup(int x, int y, int type) {
		// Width is the message width plus one label-font height, height three score-font lines: a
		// message of 80, label height 12 and score height 10 give 92 by 30.
		this.popupBox = new Bounds(x, y,
				this.labelFont.charsWidth(Texts.popupMessage.toCharArray())
						+ this.labelFont.getHeight(), this.scoreFont.getHeight() * 3);
		this.popupTicks = 30;
		this.popupType = type;
		this.popupActive = true;
	}

}
