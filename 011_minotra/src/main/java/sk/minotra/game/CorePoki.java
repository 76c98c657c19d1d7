/*
 * Holds the fonts, frame sprites, layout margins and shell flags that the game screens share as
 * static fields, so any screen reads them without a reference to the shell. takeAssets copies the
 * fonts, images and sprites out of Assets by fixed index; the frame-drawing methods then use those
 * sprites. drawButtonFrame and drawItemFrame use the button sprites that only takeAssets sets, so
 * it must run before them. Each frame method saves the caller's clip, draws a nine-part frame with
 * a plain or highlighted sprite, and restores the clip before it returns.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Assets;
import sk.minotra.MainCanvas;
import sk.minotra.font.BitmapFont;
import sk.minotra.layout.Rect;

/**
 * The in-game shell's fonts, frames, corner buttons and flags that the game screens share; the
 * slots screen reads them under this name. The touch build's shell (sk.minotra.g.GameScreen)
 * extends it; in the keypad build the slots screen takes the same fonts and frames
 * ({@link #takeAssets()}) and the keypad shell's corner sizes.
 */
public abstract class CorePoki {
    public static BitmapFont textFont;
    public static BitmapFont symbolFont;
    public static BitmapFont numberFont;
    public static sk.minotra.GameScreen menuScene;
    public static Image cursorImage;
    public static Image selectImage;
    public static Sprite selectorSprite;
    protected static Sprite panelSprite;
    public static Sprite highlightSprite;
    /** The nine-part frame the slots screen draws its value cells and pay-table rows with. */
    public static Sprite panelPattern;
    private static Sprite buttonSprite;
    private static Sprite buttonHighlightSprite;
    public static int scrollVelocity = 0;
    public static int rightSlide = 0;
    public static int sideMargin = 0;
    public static int bottomMargin = 0;
    public static int highlightTimer = 0;
    public static boolean transitioning = false;
    public static boolean dragging = false;
    public static boolean switching = false;
    public static boolean rightSliding = false;
    public static boolean leftFlash = false;
    public static boolean rightFlash = false;
    public static boolean inDialog = false;
    public static boolean pendingRestart = false;
    /**
     * One clip rect and one frame rect are shared by all three frame methods; each call refills
     * them before use, so no Rect is allocated per draw.
     */
    private static Rect savedClipStatic = new Rect(0, 0, 0, 0);
    private static Rect tmpRect = new Rect(0, 0, 0, 0);
    public static boolean pendingExit = false;

    /** Takes the fonts, images and frame sprites that both builds' shells load into Assets. */
    public static void takeAssets() {
        // The indices must match the slots where the shells load these assets into Assets, or a
        // screen gets the wrong font or sprite.
        textFont = Assets.fonts[1];
        symbolFont = Assets.fonts[2];
        numberFont = Assets.fonts[3];
        cursorImage = Assets.images[7];
        selectImage = Assets.images[8];
        selectorSprite = Assets.sprites[1];
        panelSprite = Assets.sprites[3];
        highlightSprite = Assets.sprites[4];
        buttonSprite = Assets.sprites[18];
        buttonHighlightSprite = Assets.sprites[19];
        panelPattern = Assets.sprites[6];
    }

    /**
     * z picks the highlighted sprite over the plain panel sprite. The clip is saved first and set
     * back last, so whatever clip drawFrame leaves, the caller's clip is unchanged after the call.
     */
    public static void drawPanelFrame(Graphics graphics, int i, int i2, int i3, int i4, boolean z) {
        savedClipStatic.x = graphics.getClipX();
        savedClipStatic.y = graphics.getClipY();
        savedClipStatic.width = graphics.getClipWidth();
        savedClipStatic.height = graphics.getClipHeight();
        tmpRect.x = i;
        tmpRect.y = i2;
        tmpRect.width = i3;
        tmpRect.height = i4;
        if (z) {
            BitmapFont.drawFrame(graphics, highlightSprite, tmpRect);
        } else {
            BitmapFont.drawFrame(graphics, panelSprite, tmpRect);
        }
        graphics.setClip(savedClipStatic.x, savedClipStatic.y, savedClipStatic.width, savedClipStatic.height);
    }

    /**
     * Copies the rect into tmpRect, so drawFrame is handed the shared rect and never the caller's
     * own Rect object.
     */
    public static void drawItemFrame(Graphics graphics, Rect rect, boolean z) {
        savedClipStatic.x = graphics.getClipX();
        savedClipStatic.y = graphics.getClipY();
        savedClipStatic.width = graphics.getClipWidth();
        savedClipStatic.height = graphics.getClipHeight();
        tmpRect.x = rect.x;
        tmpRect.y = rect.y;
        tmpRect.width = rect.width;
        tmpRect.height = rect.height;
        if (z) {
            BitmapFont.drawFrame(graphics, buttonHighlightSprite, tmpRect);
        } else {
            BitmapFont.drawFrame(graphics, buttonSprite, tmpRect);
        }
        graphics.setClip(savedClipStatic.x, savedClipStatic.y, savedClipStatic.width, savedClipStatic.height);
    }

    /**
     * Same button sprites as drawItemFrame, taking the bounds as four ints instead of a Rect.
     */
    public static void drawButtonFrame(Graphics graphics, int i, int i2, int i3, int i4, boolean z) {
        savedClipStatic.x = graphics.getClipX();
        savedClipStatic.y = graphics.getClipY();
        savedClipStatic.width = graphics.getClipWidth();
        savedClipStatic.height = graphics.getClipHeight();
        tmpRect.x = i;
        tmpRect.y = i2;
        tmpRect.width = i3;
        tmpRect.height = i4;
        if (z) {
            BitmapFont.drawFrame(graphics, buttonHighlightSprite, tmpRect);
        } else {
            BitmapFont.drawFrame(graphics, buttonSprite, tmpRect);
        }
        graphics.setClip(savedClipStatic.x, savedClipStatic.y, savedClipStatic.width, savedClipStatic.height);
    }

    /**
     * Frame i of the selector sprite is centred on the rect: for a rect at x 10 and 40 wide the
     * centre is 30, so a 16-wide frame is placed at x 22.
     */
    public static void drawSelector(Graphics graphics, Rect rect, int i, boolean z) {
        drawItemFrame(graphics, rect, z);
        selectorSprite.setFrame(i);
        selectorSprite.setPosition(rect.getCenterX() - (selectorSprite.getWidth() >> 1), rect.getCenterY() - (selectorSprite.getHeight() >> 1));
        selectorSprite.paint(graphics);
    }

    /**
     * Both bounds are inclusive and both must hold. With sideMargin 40 on a 240-wide screen, any x
     * of 200 or more counts; with the margins at 0, only points at or past the screen's far edge
     * would pass.
     */
    public static boolean isRightButtonHit(int i, int i2) {
        return i >= MainCanvas.screenWidth - sideMargin && i2 >= MainCanvas.screenHeight - bottomMargin;
    }

}
