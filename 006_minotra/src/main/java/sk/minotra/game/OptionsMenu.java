/*
 * Plain state holder for the options card, with no methods: a public active flag, and
 * package-private images, sprites, fonts, labels, frame and text boxes.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.Font;
import sk.minotra.ui.ImageBar;
import sk.minotra.ui.Label;
import sk.minotra.ui.NinePatch;
import sk.minotra.ui.TextBox;

/**
 * The Challenge card: the best time and the button that plays.
 */
public final class OptionsMenu {
    public boolean active;
    boolean ready = false;
    Image background;
    Image titleImage;
    Sprite panelSprite;
    Sprite tileSprite;
    Sprite footerSprite;
    /**
     * Three separate fonts let labels, menu entries and values each be drawn in their own face.
     */
    Font labelFont;
    Font menuFont;
    Font valueFont;
    Label backLabel;
    Label languageLabel;
    NinePatch frame;
    ImageBar titleBar;
    TextBox scoreBox;
    TextBox nameBox;
    TextBox titleBox;
}
