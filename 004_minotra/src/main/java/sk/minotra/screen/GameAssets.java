package sk.minotra.screen;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.ui.Bounds;
import sk.minotra.ui.Color;
import sk.minotra.ui.ScrollableText;
import sk.minotra.ui.TextLabel;

public final class GameAssets {

    public boolean loaded;
    
	boolean ready = false;

	// background
	Image background;

	// sprites
	Sprite ballSprite;
	Sprite paddleSprite;

	// fonts
	BitmapFont font;

	TextLabel buttonA;
	
	Bounds hud;
	ScrollableText scene;
	Color pauseMenu;

	public GameAssets(){
		ready = false;
	}

}
