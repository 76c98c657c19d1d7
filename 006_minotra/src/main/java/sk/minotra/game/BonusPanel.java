package sk.minotra.game;

import sk.minotra.ui.ImageBar;
import sk.minotra.ui.Label;
import sk.minotra.ui.NinePatch;
import sk.minotra.ui.TextBox;

/**
 * The level-up panel: the new level, the points won and the song it unlocks.
 */
public final class BonusPanel {
    public boolean active;
    boolean ready = false;
    NinePatch frame;
    ImageBar badge;
    TextBox titleBox;
    TextBox valueBox;
    Label label;
    int rowY;
    int gap;
    int multiplier;
    String multiplierText;
    String countText;
    String rankText;
    int multiplierWidth;
    int fontHeight;
    int iconGap;
    int textX;
    int textY;
}
