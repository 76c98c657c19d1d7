/*
 * Lays out and draws a five-slot screen over a tiled background. showMenu must run first: it
 * activates hud, picks the shared sprites, places five equal boxes along the bottom edge, builds a
 * 5x1 GridCursor over their positions and computes the tile grid, then sets ready. paintGame draws
 * the tiles, the slots and the cursor sprite. paintOverlay draws the same tiles under bars, a
 * label and a mirrored pair of frames. exit clears ready, and reset clears the flags of the linked
 * options scene.
 */
package sk.minotra.scene;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ImageLoader;
import sk.minotra.SoundSettings;
import sk.minotra.graphics.Animation;
import sk.minotra.puzzle.Scene;
import sk.minotra.ui.Box;
import sk.minotra.ui.Color;
import sk.minotra.ui.Display;
import sk.minotra.ui.GridCursor;
import sk.minotra.ui.NinePatchBox;
import sk.minotra.ui.Point;
import sk.minotra.ui.ProgressBar;
import sk.minotra.ui.TextLabel;

public final class GameScene {
	public boolean visible;
	boolean loaded = false;
	Image background;
	Animation foreground;
	Animation anim2;
	Animation font;
	Box box1;
	Box box2;
	Scene hud;
	boolean ready = false;
	private Sprite levelLayer;
	private Sprite playerSprite;
	private Box slot1;
	private Box slot2;
	private Box slot3;
	private Box slot4;
	private Box slot5;
	Point cursorPoint;
	GridCursor slotLayout;
	private int rowOffset;
	private int rowCount;
	private int colCount;
	boolean paused = false;
	NinePatchBox titleBar;
	TextLabel scoreLabel;
	NinePatchBox timerBar;
	ProgressBar progressBar;
	Color icon;
	String message;
	boolean dirty = false;
	OptionsScene options;

	public GameScene() {
		this.loaded = false;
	}

	final void showMenu() {
		this.hud.setActive(true);
		GameStateManager.playMusic(0);
		this.levelLayer = ImageLoader.sprites[1];
		this.playerSprite = ImageLoader.sprites[10];
		// Each outer slot sits one tenth of the sprite's size in from the side and bottom edges.
		int slotSpacing = this.levelLayer.getWidth() / 10;
		int slotMargin = this.levelLayer.getHeight() / 10;
		this.slot1 = new Box(0, 0, this.levelLayer
				.getWidth(), this.levelLayer
				.getHeight());
		this.slot1.setLeft(slotSpacing);
		this.slot1.setBottom(Display.height - slotMargin);
		this.slot5 = new Box(0, 0, this.levelLayer
				.getWidth(), this.levelLayer
				.getHeight());
		this.slot5.setRight(Display.width - slotSpacing);
		this.slot5.setBottom(Display.height - slotMargin);
		// equal gaps between the five slots across the space left by the outer two
		int leftToRight = ((this.slot5.getLeft() - this.slot1.getRight())
				- (this.levelLayer
						.getWidth() * 3))
				/ 4;
		// If Display.width is 240 and the sprite is 30 wide, slot1 spans 3 to 33 and slot5 spans
		// 207 to 237, so the gap is (174 - 90) / 4 = 21. Integer division leaves any remainder
		// just before slot5.
		this.slot2 = new Box(0, 0, this.levelLayer
				.getWidth(), this.levelLayer
				.getHeight());
		this.slot2.setLeft(this.slot1.getRight() + leftToRight);
		this.slot2.setBottom(Display.height - slotMargin);
		this.slot3 = new Box(0, 0, this.levelLayer
				.getWidth(), this.levelLayer
				.getHeight());
		this.slot3.setLeft(this.slot2.getRight() + leftToRight);
		this.slot3.setBottom(Display.height - slotMargin);
		this.slot4 = new Box(0, 0, this.levelLayer
				.getWidth(), this.levelLayer
				.getHeight());
		this.slot4.setLeft(this.slot3.getRight() + leftToRight);
		this.slot4.setBottom(Display.height - slotMargin);
		this.slotLayout = new GridCursor(
				new Point[]{this.slot1.position, this.slot2.position,
						this.slot3.position, this.slot4.position,
						this.slot5.position});
		// The grid is five columns by one row, and the cursor starts at column 4.
		this.slotLayout.reset(5, 1);
		this.cursorPoint = this.slotLayout.select(4, 0);
		// The bottom tile row sits 30 pixels plus the height of sprite 8 and one eighth of that
		// height above the screen bottom. With a height of 320 and sprite 8 at 40 pixels tall: 320
		// - 30 - 40 - 5 = 245.
		this.rowOffset = (Display.height
				- 30)
				- ImageLoader.sprites[8]
						.getHeight()
				- (ImageLoader.sprites[8]
						.getHeight()
						>> 3);
		// The extra row and column let 30-pixel tiles cover the remainder of the screen. A height
		// of 320 gives 11 rows above the base row.
		this.rowCount = (Display.height
				/ 30)
				+ 1;
		this.colCount = (Display.width
				/ 30)
				+ 1;
		this.ready = true;
	}

	final void exit() {
		this.ready = false;
		GameStateManager.playMusic(1);
	}

	/**
	 * Uses levelLayer, playerSprite, the slots and cursorPoint, which only showMenu assigns.
	 */
	final void paintGame(Graphics g) {
		Graphics graphics = g;
		for (int r = this.rowCount; r >= 0; r--) {
			for (int c = 0; c < this.colCount; c++) {
				ImageLoader.sprites[0].setPosition(c * 30,
						this.rowOffset - (r * 30));
				ImageLoader.sprites[0].paint(graphics);
			}
		}
		this.slot1.drawFrame(graphics, this.levelLayer, 10);
		// Slot 2 shows frame 0 or frame 1 depending on SoundSettings.enabled.
		if (SoundSettings.enabled) {
			this.slot2.drawFrame(graphics, this.levelLayer, 0);
		} else {
			this.slot2.drawFrame(graphics, this.levelLayer, 1);
		}
		this.slot3.drawFrame(graphics, this.levelLayer, 9);
		this.slot4.drawFrame(graphics, this.levelLayer, 12);
		this.slot5.drawFrame(graphics, this.levelLayer, 11);
		this.playerSprite.setPosition(this.cursorPoint.x,
				this.cursorPoint.y);
		this.playerSprite.setFrame(1);
		this.playerSprite.paint(graphics);
	}

	/**
	 * Only progressBar may be null here. titleBar, scoreLabel, timerBar, box1 and foreground are
	 * used without checks.
	 */
	final void paintOverlay(Graphics g) {
		Graphics graphics = g;
		for (int r = this.rowCount; r >= 0; r--) {
			for (int c = 0; c < this.colCount; c++) {
				ImageLoader.sprites[0].setPosition(c * 30,
						this.rowOffset - (r * 30));
				ImageLoader.sprites[0].paint(graphics);
			}
		}
		this.titleBar.drawFrame(graphics, ImageLoader.sprites[11]);
		this.scoreLabel.draw(graphics, this.foreground);
		this.timerBar.drawFrame(graphics, ImageLoader.sprites[11]);
		if (this.progressBar != null) {
			this.progressBar.draw(graphics, this.anim2,
					this.icon);
		}
		// ImageLoader.sprites[1] is the same Sprite object that showMenu stores as levelLayer.
		// Frame 13, rotated 270 degrees, ends at centerX, and frame 14, mirrored and rotated 90
		// degrees, starts there. Both hang from the timer bar's bottom.
		ImageLoader.sprites[1].setFrame(13);
		ImageLoader.sprites[1].setTransform(6);
		ImageLoader.sprites[1]
				.setPosition(Display.centerX - ImageLoader.sprites[1]
						.getWidth(), this.timerBar
								.getBottom());
		ImageLoader.sprites[1].paint(graphics);
		ImageLoader.sprites[1].setFrame(14);
		ImageLoader.sprites[1].setTransform(7);
		ImageLoader.sprites[1].setPosition(Display.centerX,
				this.timerBar.getBottom());
		ImageLoader.sprites[1].paint(graphics);
		// Clears the transform on the shared sprite so that box1 here and the slots in paintGame
		// draw their frames unrotated.
		ImageLoader.sprites[1].setTransform(0);
		this.box1.drawFrame(graphics, ImageLoader.sprites[1], 3);
	}

	/**
	 * options must already be assigned, or this throws.
	 */
	final void reset() {
		this.options.loaded = false;
		this.options.active = false;
		this.dirty = false;
	}
}
