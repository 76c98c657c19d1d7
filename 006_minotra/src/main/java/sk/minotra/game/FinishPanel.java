package sk.minotra.game;

import sk.minotra.ui.ImageBar;
import sk.minotra.ui.Label;
import sk.minotra.ui.NinePatch;
import sk.minotra.ui.TextBox;

/**
 * The panel of a song mastered.
 */
public final class FinishPanel {
    public boolean active;
    boolean ready = false;
    NinePatch frame;
    ImageBar badge;
    Label panelLabel;
    TextBox titleBox;
    TextBox labelBox;
    TextBox scoreBox;
}
