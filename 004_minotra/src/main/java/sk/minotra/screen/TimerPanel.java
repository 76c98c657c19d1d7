/*
 * Holds a timer panel's sprites, menu grid and buttons, plus a clock image that slides vertically
 * through an Accumulator. startCountdown must run before hide, because only startCountdown creates
 * the slider that hide restarts.
 */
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
	public boolean active;
	boolean ready = false;
	Image background;
	Sprite ground;
	Sprite hangar;
	Sprite rightSprite;
	Sprite clockSprite;
	SelectionGrid menuGrid;
	Point selected;
	Image icon;
	CenteredImage clock;
	Accumulator slider;
	int slideStep = 10;
	TextLabel firstButton;
	TextLabel secondButton;
	TextLabel thirdButton;
	int leftX = 0;
	int rightX = 0;
	boolean slidingUp = false;
	boolean slidingDown = false;

	public TimerPanel() {
		this.ready = false;
	}

	/**
	 * Restarts the existing slider from the clock's current y with a step of a tenth of the screen
	 * height, 32 on a 325 high screen, and flags a downward slide.
	 */
	final void hide() {
		this.slideStep = GameScreen.screenHeight / 10;
		this.slider.value = this.clock.position.y;
		this.slider.start();
		this.slidingDown = true;
	}

	/**
	 * Creates the slider at the clock's y, so clock must already be set; the step is recomputed
	 * here too.
	 */
	final void startCountdown() {
		this.slideStep = GameScreen.screenHeight / 10;
		this.slider = new Accumulator(this.clock.position.y);
		this.slider.start();
		this.slidingUp = true;
	}

}
