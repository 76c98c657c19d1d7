/*
 * Plain state holder for the language menu, with no methods: a public active flag and
 * package-private sprites, font, title and labels.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.Font;
import sk.minotra.ui.GroupBox;
import sk.minotra.ui.Label;

/**
 * The language choice: six buttons.
 */
public final class LanguageMenu {
    public boolean active;
    boolean ready = false;
    Image background;
    Sprite panelFrame;
    Sprite tileSprite;
    Sprite footerSprite;
    Sprite cursorSprite;
    Font font;
    String title;
    /**
     * One label per language, six in all; group is kept apart from them as the focus tracker.
     */
    Label englishLabel;
    Label germanLabel;
    Label frenchLabel;
    Label spanishLabel;
    Label brazilLabel;
    Label italianLabel;
    GroupBox group;
}
