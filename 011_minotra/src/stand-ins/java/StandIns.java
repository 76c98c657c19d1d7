package sk.minotra;

import javax.microedition.lcdui.Graphics;

/** Stand-in: what the stand-in game screens share (see LevelScene), until the three games land. */
final class StandIns {

	/** Writes the name of the game played (texts 56 to 58) in the middle of the screen. */
	static void paintName(Graphics g) {
		String name = Assets.texts[0].getText(56 + GameSettings.gameStage);
		Assets.fonts[0].drawString(g, name.toCharArray(), MainCanvas.screenWidth >> 1,
				(MainCanvas.screenHeight - Assets.fonts[0].getHeight2()) >> 1, Graphics.HCENTER | Graphics.TOP);
	}
}
