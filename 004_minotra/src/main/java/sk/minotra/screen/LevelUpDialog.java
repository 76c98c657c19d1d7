package sk.minotra.screen;

import sk.minotra.ui.Bounds;
import sk.minotra.ui.CenteredImage;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.TextLabel2;

/**
 * The popup shown when the player reaches the next level: the level, the coins won and the song
 * that the level unlocks.
 */
public final class LevelUpDialog {
	public boolean active;
	boolean ready = false;
	Bounds panel;
	CenteredImage icon;
	TextLabel2 line1;
	TextLabel2 line2;
	public TextLabel okButton;
	int lineY;
	int margin;
	int bonus;
	int textWidth;
	int fontHeight;
	int gap;
	int rowX;
	int rowY;
	String bonusText;
	String levelText;
	String songName;

	public LevelUpDialog() {
		this.ready = false;
	}
}
