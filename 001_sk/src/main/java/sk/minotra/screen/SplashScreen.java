/*
 * Runs the startup sequence as a stage machine held in stage: a logo, a language image, a
 * six-button language picker, then a yes/no prompt for sound. update moves the two timed stages on
 * once elapsed passes 1500 and repaints on every call, while pointerReleased skips those stages or
 * handles the picks; every move goes through enterStage, and each one raises stage by one or
 * leaves the screen. show must run before the first paint, since it fetches the images, sprites
 * and fonts from Assets and lays out the touch areas.
 */
package sk.minotra.screen;

import app.sim.Assets;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameCanvas;
import sk.minotra.GameConfig;
import sk.minotra.Renderer;
import sk.minotra.effects.Rect;
import sk.minotra.font.Font;

public final class SplashScreen implements Screen {
	
	private GameCanvas display;
	private Rect bounds;
	private long elapsed;
	private Image backgroundImage, langImage, logoImage, titleImage;
	private Sprite buttonSprite, arrowSprite;
	private Sprite tileLayer;
	private Font font, smallFont;
	private int selectedLanguage;
	/**
	 * 0 shows the logo, 1 the language image, 2 the language buttons and 3 the sound prompt; it is
	 * only changed by enterStage.
	 */
	private int stage;
	/**
	 * Filled by show in row-major order, so index i matches languageCodes[i] and is drawn with
	 * sprite frame i.
	 */
	private Rect[] buttonBounds = new Rect[6];
	private Rect langBounds, textBounds, okBounds, cancelBounds;
	
	private String[] languageCodes = { "en", "de", "fr", "es", "pt", "it" };
	
	static {
		new Random();
	}
	
	public SplashScreen(GameCanvas display) {
		this.display = display;
		bounds = new Rect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		Assets.loadResources();
	}
	
	public final void update(long tick) {
		// Time since the current stage began, reset by enterStage(3) and enterStage(4); stages 2
		// and 3 keep adding to it but never read it.
		elapsed += tick;
		
		switch(stage) {
		case 0:
			// enterStage(4) and enterStage(3) both just reset the timer and add one to stage, so
			// this moves 0 to 1 and the next case moves 1 to 2.
			if(elapsed > 1500L)
				enterStage(4);
			break;
		case 1:
			if(elapsed > 1500L)
				enterStage(3);
			break;
		}
		
		display.repaint();
	}
	
	public final void paint(Graphics g) {
		Renderer.drawImage(g, backgroundImage, bounds);
		
		switch(stage) {
		case 0:
			if(logoImage != null)
				Renderer.drawImage(g, logoImage, bounds);
			break;
		case 1:
			Renderer.drawImage(g, langImage, langBounds);
			break;
		case 2:
			for(int i = 0; i < buttonBounds.length; i++)
				Renderer.drawAnim(g, buttonSprite, buttonBounds[i], i);
			break;
		case 3: {
			// タイルで枠を描く（左端・中央・右端 × 上段・中段・下段）
			int cols = textBounds.width / tileLayer.getWidth();
			// Integer division drops any partial tile; enterStage(0) makes the box exactly three
			// tiles high, so rows is 3 and there is one middle row.
			int rows = textBounds.height / tileLayer.getHeight();
			int y = textBounds.y;
			for(int row = 0; row < rows; row++) {
				int x = textBounds.x;
				// Tile frames form a 3x3 grid, frame = row band * 3 + column band: corners 0, 2, 6
				// and 8, edges 1, 3, 5 and 7, and fill 4.
				if(row == 0)
					Renderer.drawPointer(g, tileLayer, x, y, 0);
				else if(row == rows - 1)
					Renderer.drawPointer(g, tileLayer, x, y, 6);
				else
					Renderer.drawPointer(g, tileLayer, x, y, 3);
				x += tileLayer.getWidth();
				for(int col = 1; col < cols - 1; col++) {
					if(row == 0)
						Renderer.drawPointer(g, tileLayer, x, y, 1);
					else if(row == rows - 1)
						Renderer.drawPointer(g, tileLayer, x, y, 7);
					else
						Renderer.drawPointer(g, tileLayer, x, y, 4);
					x += tileLayer.getWidth();
				}
				if(row == 0)
					Renderer.drawPointer(g, tileLayer, x, y, 2);
				else if(row == rows - 1)
					Renderer.drawPointer(g, tileLayer, x, y, 8);
				else
					Renderer.drawPointer(g, tileLayer, x, y, 5);
				y += tileLayer.getHeight();
			}
			smallFont.drawChars(g, Renderer.texts[0].get(13).toCharArray(), textBounds.centerX(), textBounds.centerY(), 3);
			Renderer.drawImage(g, titleImage, okBounds);
			// Arrow frame 0 marks the yes button and frame 1 the no button, each centred on its
			// button.
			Renderer.drawPointer(g, arrowSprite, okBounds.centerX() - (arrowSprite.getWidth() >> 1), okBounds.centerY() - (arrowSprite.getHeight() >> 1), 0);
			Renderer.drawImage(g, titleImage, cancelBounds);
			Renderer.drawPointer(g, arrowSprite, cancelBounds.centerX() - (arrowSprite.getWidth() >> 1), cancelBounds.centerY() - (arrowSprite.getHeight() >> 1), 1);
			break;
		}
		}
	}
	
	//タッチパネル
	public final void pointerPressed(int touchX, int touchY) {
	}
	public final void pointerDragged(int touchX, int touchY) {
	}
	public final void pointerReleased(int touchX, int touchY) {
		switch(stage) {
		case 0:
			enterStage(4);
			break;
		case 1:
			enterStage(3);
			break;
		case 2:
			for(int i = 0; i < buttonBounds.length; i++) {
				if(buttonBounds[i].contains(touchX, touchY)) {
					selectedLanguage = i;
					enterStage(0);
				}
			}
			break;
		case 3: //「はい」「いいえ」
			if(okBounds.contains(touchX, touchY))
				enterStage(1);
			else if(cancelBounds.contains(touchX, touchY))
				enterStage(2);
			break;
		}
	}
	
	public final void hide() {}
	
	public final void show() {
		backgroundImage = Assets.imageSlot3;
		langImage = Assets.imageSlot5;
		logoImage = Assets.imageSlot6;
		titleImage = Assets.imageSlot4;
		buttonSprite = Assets.spriteSlot9;
		arrowSprite = Assets.spriteSlot10;
		tileLayer = Assets.spriteSlot11;
		font = Assets.fontSlot0;
		smallFont = Assets.fontSlot1;
		langBounds = new Rect(
				(GameCanvas.screenWidth >> 1) - (langImage.getWidth() >> 1),
				(GameCanvas.screenHeight >> 1) - (langImage.getHeight() >> 1),
				langImage.getWidth(),
				langImage.getHeight());
		// Button columns are centred at a quarter and three quarters of the width: for a 240 wide
		// screen and an 80 wide sprite, x0 is 60 - 40 = 20, then 20 + 120 = 140.
		int deltaX = bounds.width >> 2;
		int deltaY = (bounds.centerY() - (buttonSprite.getHeight() >> 1)) >> 1;
		int x0 = deltaX - (buttonSprite.getWidth() >> 1);
		int y0 = deltaY - (buttonSprite.getHeight() >> 1);
		for(int i = 0, index = 0; i < 3; i++) {
			
			for(int j = 0; j < 2; j++) {
				buttonBounds[index++] = new Rect(
						x0,
						y0,
						buttonSprite.getWidth(),
						buttonSprite.getHeight());
				x0 += bounds.width >> 1;
			}
			
			// Each of the three rows steps down by deltaY plus half a button height.
			y0 += deltaY + (buttonSprite.getHeight() >> 1);
			x0 = deltaX - (buttonSprite.getWidth() >> 1);
		}
		
		int optionWidth = titleImage.getWidth();
		int optionHeight = titleImage.getHeight();
		int deltaX2 = optionWidth >> 2;
		// Yes and no sit a quarter of their own width in from the left and right edges and a
		// quarter of their height above the bottom: a 64x32 image gives x 16 and y bottom - 40.
		int deltaY2 = bounds.bottom() - optionHeight - (optionHeight >> 2);
		okBounds = new Rect(deltaX2, deltaY2, optionWidth, optionHeight);
		cancelBounds = new Rect(bounds.right() - deltaX2 - optionWidth, deltaY2, optionWidth, optionHeight);
	}
	
	public final void pause() {}
	
	public final void resume() {}
	
	private void enterStage(int enterStage) {
		switch(enterStage) {
		case 0:
			// The language must be set and the texts loaded before entry 13 is read, since both
			// the box size here and stage 3's painting use it.
			Renderer.setLanguage(languageCodes[selectedLanguage]);
			Renderer.loadTexts(0);
			stage++;
			String option = Renderer.texts[0].get(13);
			// The box width is the text width in whole tiles plus two edge tiles: a 100 pixel text
			// with 16 pixel tiles gives (6 + 2) * 16 = 128.
			int optionWidth = ((font.charsWidth(option.toCharArray(), 0, option.length()) / tileLayer.getWidth()) + 2) * tileLayer.getWidth();
			int optionHeight = tileLayer.getHeight() * 3;
			int x = bounds.centerX() - (optionWidth >> 1);
			int y = bounds.centerY() - (optionHeight >> 1);
			textBounds = new Rect(x, y, optionWidth, optionHeight);
			break;
		case 1:
			// Yes turns sound on and no turns it off; both then free the splash resources before
			// the game screen takes over.
			GameConfig.setSoundEnabled(true);
			Assets.releaseResources();
			display.setScreen(new GameScreen(display, selectedLanguage));
			break;
		case 2:
			GameConfig.setSoundEnabled(false);
			Assets.releaseResources();
			display.setScreen(new GameScreen(display, selectedLanguage));
			break;
		case 3:
		case 4:
			elapsed = 0L;
			stage++;
			break;
		}
	}
}
