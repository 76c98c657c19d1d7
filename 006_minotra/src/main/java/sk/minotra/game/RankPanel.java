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
    boolean ready = false;
    NinePatch frame;
    ImageBar badgeBar;
    Label titleLabel;
    TextBox subtitle;
    TextBox valueBox;
    TextBox nameBox;
    Label closeLabel;
}
