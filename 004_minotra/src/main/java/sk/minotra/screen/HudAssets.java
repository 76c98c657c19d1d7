package sk.minotra.screen;

import sk.minotra.ui.Bounds;
import sk.minotra.ui.SpriteEntity;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.TextLabel2;

public final class HudAssets {

	public boolean loaded;
	
	boolean ready = false;
	
	public TextLabel leftButton;
	public TextLabel rightButton;
	
	SpriteEntity menuItem;
	
	Bounds panel;

	TextLabel2 scoreLabel;
	TextLabel2 timerLabel;
	TextLabel2 titleLabel;
	
	int score;
	int lives;

	int delay = 0;
	int statusLabel;
	boolean paused = false;

	int countdown = 0;
	int maxCountdown = 10;
	
	boolean hasTimer = false;
	int timeLeft = 0;

	boolean finished = false;
	
	public HudAssets(){
		ready = false;
	}
	
}
