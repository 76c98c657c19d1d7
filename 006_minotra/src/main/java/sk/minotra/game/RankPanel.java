package sk.minotra.game;

import sk.minotra.ui.ImageBar;
import sk.minotra.ui.Label;
import sk.minotra.ui.NinePatch;
import sk.minotra.ui.TextBox;

/**
 * The Challenge result: the time lasted and the best one.
 */
public final class RankPanel {
    public boolean active;
    public boolean ready = false;
    public NinePatch frame;
    public ImageBar badgeBar;
    public Label titleLabel;
    public TextBox subtitle;
    public TextBox valueBox;
    public TextBox nameBox;
    public Label closeLabel;
}
