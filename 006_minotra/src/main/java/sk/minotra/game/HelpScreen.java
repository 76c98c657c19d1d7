/*
 * Plain state holder for the help screen, with no methods. Only active is public; the assets,
 * font, colour and scroller are package-private, so only this package can reach them.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.Font;
import sk.minotra.ui.Color;
import sk.minotra.ui.Label;
import sk.minotra.ui.NinePatch;
import sk.minotra.ui.ScrollText;

/**
 * The help: a text that scrolls.
 */
public final class HelpScreen {
    public boolean active;
    boolean ready = false;
    Image background;
    Sprite footerSprite;
    Sprite closeButton;
    Font font;
    Label closeLabel;
    NinePatch headerFrame;
    ScrollText scroller;
    Color textColor;
}
