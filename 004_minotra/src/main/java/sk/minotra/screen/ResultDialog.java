/*
 * Holds a result dialog's state: continue and back buttons, a panel, a star sprite, score, hint
 * and title labels, plus counters and flags for counting up a score and showing stars.
 */
package sk.minotra.screen;

import sk.minotra.ui.Bounds;
import sk.minotra.ui.SpriteEntity;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.TextLabel2;

public final class ResultDialog {

	public boolean active;
	
	boolean ready = false;
	
	public TextLabel continueButton;
	public TextLabel backButton;
	
	SpriteEntity star;
	
	Bounds panel;

	TextLabel2 scoreLabel;
	TextLabel2 hintLabel;
	TextLabel2 titleLabel;
	
	int finalScore;
	int countedScore;

	int shownStars = 0;
	int earnedStars;
	boolean animatingStars = false;

	int ticks = 0;
	int maxCountdown = 10;
	
	boolean countingScore = false;
	int starOffset = 0;
	int starSpacing = 0;

	boolean easy = false;
	
	public ResultDialog(){
		// Construction only clears ready; every other field keeps its declared start value, such
		// as maxCountdown 10 and the counters at 0.
		ready = false;
	}
	
}
