package sk.minotra.game;

import sk.minotra.ui.Label;
import sk.minotra.ui.NinePatch;
import sk.minotra.ui.SpriteItem;
import sk.minotra.ui.TextBox;

/**
 * The result of a song: the stars shown one by one, the score counted up, the best score.
 */
public final class ResultPanel {
    public boolean active;
    public boolean ready = false;
    public NinePatch frame;
    public Label panelLabel;
    public TextBox rankBox;
    public SpriteItem star;
    public int starGap;
    public int starOffset;
    public Label footer;
    public int targetScore;
    public int scoreValue;
    public boolean starFilled;
    public int stepCount;
    public int totalStars;
    public boolean timerRunning;
    public int tickCounter;
    public TextBox scoreBox;
    public TextBox valueBox;
    public boolean finished;
}
