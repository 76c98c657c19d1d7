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
    boolean ready = false;
    NinePatch frame;
    Label panelLabel;
    TextBox rankBox;
    SpriteItem star;
    int starGap;
    int starOffset;
    Label footer;
    int targetScore;
    int scoreValue;
    boolean starFilled;
    int stepCount;
    int totalStars;
    boolean timerRunning;
    int tickCounter;
    TextBox scoreBox;
    TextBox valueBox;
    boolean finished;
}
