/*
 * Shows a message box that slides in from the right, holding a title image, a scrollable text of
 * the app version plus a credit line, and one soft-key button. keyPressed is the setup step: it
 * loads image 1 and sprites 0, 1 and 5, lays out the frame, text area and button from the screen
 * size, and starts their enter animations. It must run before advance or paint2, which read the
 * rectangles and text view it creates. advance moves the rectangles on each tick and switches the
 * game to screen 3 once a close was asked for and the frame has finished moving. keyRepeated
 * handles input, and update releases the loaded resources.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;

import sk.minotra.engine.Keys;
import sk.minotra.engine.MovingRect;
import sk.minotra.game.GameObject;
import sk.minotra.resources.BorderPainter;
import sk.minotra.text.TextArea;

public final class LoadingScreen implements GameObject {
	private GameMain game; // reference to game object

	/**
	 * Holds one slot; keyPressed fills it, and advance and paint2 read it.
	 */
	private MovingRect[] buttons = new MovingRect[1]; // array of bounding rectangles of buttons
	private MovingRect textArea = null; // bounding rectangle of text view
	private MovingRect frame = null; // bounding rectangle of the message box

	/**
	 * 0 after the right soft key is released, which makes paint2 draw the button from sprite 1;
	 * any repeated key sets it back to -1, which draws sprite 0.
	 */
	private int touchState = -1; // touch state
	private TextArea textView = null; // text view
	private boolean closeRequested = false; // true if closing has been requested
	/**
	 * Text height minus visible height; it is zero or negative when the text fits, and then the
	 * scroll-down clamp is skipped.
	 */
	private int maxOffset = 0; // max. message box offset
	private int offset = 0; // message box offset


	public LoadingScreen(GameMain game) { // constructor
		this.game = game;
	}

	//*** methods ***

	public final void advance(long time) { // advances the screen
		for (int i = 0; i < this.buttons.length; ++i) {
			this.buttons[i].update();
		}

		this.frame.update();
		this.textArea.update();
		if (this.closeRequested) {
			if (this.frame.isFinished()) {
				// Waits for the frame's exit to finish so the box is seen sliding out; clearing
				// the flag makes the switch happen once.
				game.setScreen(3);
				this.closeRequested = false;
			}
		}
		GameMain.softKey.update();
		game.refresh();
	}


	public final void paint2(Graphics g) { // paints the screen
		if (this.touchState == 0) {
			Resources.sprites[1].setFrame(6);
			((Layer) Resources.sprites[1]).setPosition(this.buttons[0].x, this.buttons[0].y);
			Resources.sprites[1].paint(g);
		} else {
			Resources.sprites[0].setFrame(6);
			((Layer) Resources.sprites[0]).setPosition(this.buttons[0].x, this.buttons[0].y);
			Resources.sprites[0].paint(g);
		}

		// Drawn after the button and before the text, so the text and title image appear over the
		// frame.
		BorderPainter.drawFrame(g, Resources.sprites[5], this.frame);

		this.textView.paint(g, this.textArea, this.offset, 3);
		// Title image is centred across the frame, one unitSize below its top; keyPressed puts the
		// text area below this image.
		g.drawImage(Resources.images[1], this.frame.getCenterX() - (Resources.imageWidths[1] >> 1), this.frame.y + GameMain.unitSize, 0);
		GameMain.softKey.paint(g);
	}


	public final void keyPressed(int keyCode) {
		Resources.loadImageById(1);
		Resources.loadSprites(new int[]{0, 1, 5});
		// Leaves room for margins and the button row, e.g. screenHeight 320, mode 4, sprite height
		// 40 gives 320 - 12 - 40 = 268, so the frame ends one mode-sized gap above the button.
		int frameHeight = GameMain.screenHeight - GameMain.mode * 3 - Resources.spriteHeights[0];
		this.frame = new MovingRect(GameMain.mode, GameMain.mode, GameMain.screenWidth - (GameMain.mode << 1), frameHeight);
		this.frame.setOrigin(this.frame.x, this.frame.y);
		this.textArea = new MovingRect(this.frame.x + GameMain.unitSize, this.frame.y + (GameMain.unitSize << 1) + Resources.imageHeights[1], this.frame.width - (GameMain.unitSize << 1), frameHeight - 2 * GameMain.unitSize - Resources.imageHeights[1]);
		this.textArea.setOrigin(this.textArea.x, this.textArea.y);
		this.buttons[0] = new MovingRect(GameMain.screenWidth - GameMain.mode - Resources.spriteWidths[0], GameMain.screenHeight - GameMain.mode - Resources.spriteHeights[0], Resources.spriteWidths[0], Resources.spriteHeights[0]);
		this.buttons[0].setOrigin(this.buttons[0].x, this.buttons[0].y);
		this.textView = new TextArea(this.game.resourcePack0);
		// The text is wrapped to textArea.width, so the text area must exist before this call.
		this.textView.setText("ZOMBIE CHASE, " + MainMidlet.instance.getAppProperty("MIDlet-Version") + "\n" + "NORTHWIND STUDIO", this.textArea.width);
		this.frame.enterFromRight();
		this.textArea.enterFromRight();
		this.buttons[0].enterFromRight();
		// Computed after setText so the height reflects the wrapped text.
		this.maxOffset = this.textView.getTextHeight() - this.textArea.height;
	}


	public final void update() {
		// Frees the same image and sprite ids that keyPressed loaded.
		Resources.unloadImage(1);
		Resources.unloadSprites(new int[]{0, 1, 5});
	}


	public final void keyRepeated(int keyCode) {
		if (Keys.isRightSoftKey(keyCode)) {
			// All three rectangles exit together, but advance waits only on the frame.
			this.frame.exitToRight();
			this.textArea.exitToRight();
			this.buttons[0].exitToRight();
			this.closeRequested = true;
		} else if (Keys.matchesAction(1, keyCode)) {
			// Scrolls up one line height and stops at 0.
			this.offset -= this.game.resourcePack0.getLineHeight();
			if (this.offset < 0) {
				this.offset = 0;
			}
		} else if (Keys.matchesAction(2, keyCode)) {
			// Scrolls down one line, e.g. text 300 high in a 200-high area with 20-pixel lines
			// gives maxOffset 100, so offsets go 20, 40, … 100 and stay there.
			this.offset = this.offset + this.game.resourcePack0.getLineHeight();
			if (this.maxOffset > 0 && this.offset > this.maxOffset) {
				this.offset = this.maxOffset;
			}

			// When the text fits, maxOffset is not positive and the clamp above is skipped, so the
			// offset is forced back to 0 here.
			if (this.textView.getTextHeight() <= this.textArea.height) {
				this.offset = 0;
			}
		}

		this.touchState = -1;
	}

	public final void keyReleased(int keyCode) {
		// Scroll keys leave touchState as it is.
		if (Keys.matchesAction(2, keyCode) || Keys.matchesAction(1, keyCode)) {
			return;
		}

		if (Keys.isRightSoftKey(keyCode)) {
			this.touchState = 0;
		}

	}
}
