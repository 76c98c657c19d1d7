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
    public boolean ready = false;
    public NinePatch frame;
    public ImageBar badge;
    public TextBox titleBox;
    public TextBox valueBox;
    public Label label;
    public int rowY;
    public int gap;
    public int multiplier;
    public String multiplierText;
    public String countText;
    public String rankText;
    public int multiplierWidth;
    public int fontHeight;
    public int iconGap;
    public int textX;
    public int textY;
}
