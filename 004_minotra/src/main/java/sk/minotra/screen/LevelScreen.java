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

public final class LevelScreen {
	public boolean enabled;
	boolean ready = false;
	Image background;
	Sprite arrow;
	Sprite marker;
	Sprite coinIcon;
	BitmapFont font;
	BitmapFont numberFont;
	ScrollList list;
	ScoreRow[] levels;
	SelectionGrid grid;
	TextLabel label;
	boolean popupShown = false;
	int popupType = 0;
	int frameDelay = 30;
	Bounds popup;
	ParticleEmitter bonusCounter;
	int shakeTicks = 0;
	int shakeDuration = 20;
	int shakeAmount = 0;
	boolean pointerDown = false;
	boolean pressed = false;
	Point touchPoint = new Point(-1, -1);
	int selectedIndex = -1;
	int pressedIndex = -1;

	public LevelScreen() {
		this.ready = false;
	}

	final void tryActivate(int index) {
		if (this.levels[index].rowState == 0) {
			if (SongLoader.loadLevel(index, this.levels[index].toRecord())) {
				this.selectedIndex = index;
			}
		} else if (this.levels[index].rowState == 1) {
			// locked level: buy it if the player has enough
			if (this.levels[index].toRecord().reward > Saver.score) {
				this.showPopup(this.levels[index].point.x,
						this.levels[index].point.y, 1);
			} else {
				this.bonusCounter.setSpread();
				this.bonusCounter.spawn(this.levels[index].point.x,
						this.levels[index].point.y, 5, -5.0);
				this.bonusCounter.start();
				Saver.score -= this.levels[index].bestScore;
				this.levels[index].reset();
				Saver.saveSong(index + 1, this.levels[index].toRecord());
			}
		} else if (this.levels[index].rowState == 2) {
			this.showPopup(this.levels[index].point.x, this.levels[index].point.y, 2);
		}
	}

	private void showPopup(int x, int y, int type) {
		this.popup = new Bounds(x, y,
				this.numberFont.charsWidth(Texts.popupMessage.toCharArray())
						+ this.numberFont.getHeight(), this.font.getHeight() * 3);
		this.frameDelay = 30;
		this.popupType = type;
		this.popupShown = true;
	}

}
