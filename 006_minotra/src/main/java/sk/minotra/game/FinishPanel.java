/*
 * Plain holder of a result panel's state, with no methods: active and ready flags, plus the frame,
 * badge and texts it draws.
 */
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
    public boolean ready = false;
    public NinePatch frame;
    public ImageBar badge;
    public Label panelLabel;
    public TextBox titleBox;
    public TextBox labelBox;
    public TextBox scoreBox;
}
