package sk.minotra.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.Font;
import sk.minotra.ui.Label;
import sk.minotra.ui.NinePatch;
import sk.minotra.ui.TextBox;

/**
 * The about screen: the logo, the title and the version.
 */
public final class AboutScreen {
    public boolean active;
    boolean ready = false;
    Image background;
    Sprite footerSprite;
    Font font;
    Label closeLabel;
    NinePatch frame;
    TextBox titleBox;
    TextBox bodyBox;
}
