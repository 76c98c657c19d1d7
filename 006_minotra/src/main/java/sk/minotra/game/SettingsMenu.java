/*
 * Holds the settings screen's state, as fields only: active and ready flags, images, sprites and a
 * font, a label per item plus back, and a GroupBox with its cursor point.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.Font;
import sk.minotra.ui.GroupBox;
import sk.minotra.ui.Label;
import sk.minotra.ui.Point;

/**
 * The settings: sound, about, help, exit.
 */
public final class SettingsMenu {
    public boolean active;
    boolean ready = false;
    Image background;
    Sprite panelSprite;
    Sprite footerSprite;
    Sprite cursorSprite;
    Font labelFont;
    Label soundLabel;
    Label aboutLabel;
    Label helpLabel;
    Label exitLabel;
    Label backLabel;
    GroupBox group;
    Point cursor;
}
