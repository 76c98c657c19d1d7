package sk.minotra.screen;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameScreen;
import sk.minotra.ui.Accumulator;
import sk.minotra.ui.CenteredImage;
import sk.minotra.ui.Point;
import sk.minotra.ui.SelectionGrid;
import sk.minotra.ui.TextLabel;

public final class TimerPanel {
	public boolean enabled;
	boolean ready = false;
	Image background;
	Sprite barSprite;
	Sprite tickSprite;
	Sprite iconSprite;
	Sprite markerSprite;
	SelectionGrid grid;
	Point position;
	Image barImage;
	CenteredImage timerImage;
	Accumulator accumulator;
	int interval = 10;
	TextLabel startLabel;
	TextLabel endLabel;
	TextLabel valueLabel;
	int elapsed = 0;
	int remaining = 0;
	boolean countdownActive = false;
	boolean started = false;

	public TimerPanel() {
		this.ready = false;
	}

	final void startTimer() {
		this.interval = GameScreen.screenHeight / 10;
		this.accumulator.value = this.timerImage.position.y;
		this.accumulator.enable();
		this.started = true;
	}

	final void startCountdown() {
		this.interval = GameScreen.screenHeight / 10;
		this.accumulator = new Accumulator(this.timerImage.position.y);
		this.accumulator.enable();
		this.countdownActive = true;
	}

}
