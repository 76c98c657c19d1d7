/*
 * Holds a rectangle used for overlap tests and centered drawing, and animates it sliding along one
 * axis between its origin and a point one canvas size away. The enter and exit methods pick a
 * start and a target, and startSlide (or the inline code in enterFromBottom) arms the slide.
 * update, called once per frame, steps it until isFinished turns true. canvasWidth and
 * canvasHeight must be set before any constructor other than the empty one.
 */
package sk.minotra.engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.Resources;

public final class MovingRect {
	public static int canvasWidth = -1;
	public static int canvasHeight = -1;
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	private boolean animating = false;
	private boolean finished = false;
	private boolean horizontal = false;
	private int targetX = 0;
	private int targetY = 0;
	private boolean reversedX = false;
	private boolean reversedY = false;
	private int slideSpeedX = 0;
	private int slideAccX = 0;
	private int slideSpeedY = 0;
	private int slideAccY = 0;
	private int originX = 0;
	private int originY = 0;
	/**
	 * Shared by every slide: speedX is the starting speed and speedY the per-frame acceleration,
	 * also for the vertical slide in enterFromBottom.
	 */
	public static int speedX = 0;
	public static int speedY = 0;
	private static MovingRect scratch = new MovingRect();

	private static void checkCanvasSize() {
		if (canvasWidth != -1 && canvasHeight != -1) {
			return;
		} else {
			throw new IllegalStateException(
					"Musis najprv nastavit static premenne CANVAS_WIDTH a CANVAS_HEIGHT pre Rectangle!");
		}
	}

	public MovingRect() {
	}

	public MovingRect(MovingRect b, int x, int y) {
		checkCanvasSize();
		this.x = b.x + x;
		this.y = b.y + y;
		this.width = b.width;
		this.height = b.height;
	}

	public MovingRect(int x, int y, int width, int height) {
		checkCanvasSize();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public MovingRect(MovingRect b) {
		checkCanvasSize();
		this.x = b.x;
		this.y = b.y;
		this.width = b.width;
		this.height = b.height;
	}

	public final int getRight() {
		return this.x + this.width;
	}

	public final int getBottom() {
		return this.y + this.height;
	}

	public final int getCenterX() {
		return this.x + this.width / 2;
	}

	public final int getCenterY() {
		return this.y + this.height / 2;
	}

	/**
	 * Returns null when r is null or the rectangles only touch or miss. Otherwise it fills and
	 * returns the shared scratch instance, so the next call overwrites the result. Example:
	 * (0,0,10,10) with (5,5,10,10) gives (5,5,5,5).
	 */
	public final MovingRect intersect(MovingRect r) {
		if (!(r == null ? false : (this.getBottom() <= r.y ? false : (this.y >= r
				.getBottom() ? false : (this.getRight() <= r.x ? false
				: (this.x >= r.getRight() ? false : true)))))) {
			return null;
		} else {
			scratch.x = Math.max(this.x, r.x);
			scratch.y = Math.max(this.y, r.y);
			scratch.width = Math.min(this.getRight(), r.getRight()) - scratch.x;
			scratch.height = Math.min(this.getBottom(), r.getBottom())
					- scratch.y;
			return scratch;
		}
	}

	/**
	 * The >>1 halves the size difference, which goes negative when the image is larger; anchor 0
	 * places the image by its top-left corner.
	 */
	public final void drawTileCentered(Graphics g, int tile) {
		g.drawImage(
				Resources.images[tile],
				this.x
						+ (this.width - Resources.imageWidths[tile] >> 1),
				this.y
						+ (this.height - Resources.imageHeights[tile] >> 1),
				0);
	}

	public final void drawImageCentered(Graphics g, Image image) {
		g.drawImage(image, this.x + (this.width - image.getWidth() >> 1),
				this.y + (this.height - image.getHeight() >> 1), 0);
	}

	public final void drawTile(Graphics g, int tile) {
		g.drawImage(Resources.images[tile], this.x, this.y, 0);
	}

	/**
	 * Centers the sprite horizontally on the middle of the rectangle and vertically by the height
	 * difference.
	 */
	public final void paintLayerCentered(Graphics g, int sprite, int frame) {
		Resources.sprites[sprite].setFrame(frame);
		Resources.sprites[sprite]
				.setPosition(
						this.getCenterX()
								- (Resources.spriteWidths[sprite] >> 1),
						this.y
								+ (this.height - Resources.spriteHeights[sprite] >> 1));
		Resources.sprites[sprite].paint(g);
	}

	public final void paintLayer(Graphics g, int sprite, int frame) {
		Resources.sprites[sprite].setFrame(frame);
		Resources.sprites[sprite].setPosition(this.x, this.y);
		Resources.sprites[sprite].paint(g);
	}

	public final void setOrigin(int originX, int originY) {
		this.setOriginX(originX);
		this.setOriginY(originY);
	}

	/**
	 * Also snaps x to the new origin; a running slide keeps its own target.
	 */
	public final void setOriginX(int originX) {
		this.originX = originX;
		this.x = this.originX;
	}
	public final void setOriginY(int originY) {
		this.originY = originY;
		this.y = this.originY;
	}

	public final int getOriginX() {
		return this.originX;
	}

	public final int getOriginY() {
		return this.originY;
	}

	/**
	 * Starts one canvas width left of the origin and slides back to it with the shared speed and
	 * acceleration.
	 */
	public final void enterFromLeft() {
		this.x = this.originX - canvasWidth;
		this.startSlide(this.originX, speedX, speedY);
	}

	public final void enterFromRight() {
		this.x = this.originX + canvasWidth;
		this.startSlide(this.originX, -speedX, -speedY);
	}

	/**
	 * Starts at the bottom edge of the canvas and slides up to originY, using the negated speedX
	 * as speed and the negated speedY as acceleration.
	 */
	public final void enterFromBottom() {
		this.y = MovingRect.canvasHeight;
		int y = this.originY;
		int sy = -speedX;
		int sa = -speedY;
		this.reset();
		this.animating = true;
		this.finished = false;
		this.horizontal = false;
		this.targetY = y;
		this.slideSpeedY = sy;
		this.slideAccY = sa;
		if (sy < 0) {
			this.reversedY = true;
		} else {
			this.reversedY = false;
		}
	}

	public final void exitToLeft() {
		this.startSlide(this.originX - MovingRect.canvasWidth, -speedX, -speedY);
	}

	public final void exitToRight() {
		this.startSlide(this.originX + MovingRect.canvasWidth, speedX, speedY);
	}

	/**
	 * reset clears the previous slide first. The sign of the speed picks the stop test in update,
	 * so a zero speed counts as moving toward larger x.
	 */
	private void startSlide(int originX, int speedX, int speedA) {
		this.reset();
		this.animating = true;
		this.finished = false;
		this.horizontal = true;
		this.targetX = originX;
		this.slideSpeedX = speedX;
		this.slideAccX = speedA;
		if (speedX < 0) {
			this.reversedX = true;
		} else {
			this.reversedX = false;
		}
	}

	/**
	 * Stays true after a slide ends until the next slide starts.
	 */
	public final boolean isFinished() {
		return this.finished;
	}

	private void reset() {
		this.animating = false;
		this.finished = false;
		this.horizontal = false;
		this.targetX = 0;
		this.targetY = 0;
		this.reversedX = false;
		this.reversedY = false;
		this.slideSpeedX = 0;
		this.slideAccX = 0;
		this.slideSpeedY = 0;
		this.slideAccY = 0;
	}

	/**
	 * Each call moves by the current speed, then adds the acceleration, clamping to the target
	 * once it is reached or passed. Example: x -240, target 0, speed 20 and acceleration 2 give
	 * -220, -198, -174 and so on until x reaches 0 and finished is set.
	 */
	public final void update() {
		if (this.animating) {
			if (this.horizontal) {
				this.x += this.slideSpeedX;
				this.slideSpeedX += this.slideAccX;
				if (this.reversedX) {
					if (this.x <= this.targetX) {
						this.x = this.targetX;
					}
				} else if (this.x >= this.targetX) {
					this.x = this.targetX;
				}
				if (this.x == this.targetX) {
					this.animating = false;
					this.finished = true;
				}
			} else {
				this.y += this.slideSpeedY;
				this.slideSpeedY += this.slideAccY;
				if (this.reversedY) {
					if (this.y <= this.targetY) {
						this.y = this.targetY;
					}
				} else if (this.y >= this.targetY) {
					this.y = this.targetY;
				}
				if (this.y == this.targetY) {
					this.animating = false;
					this.finished = true;
				}
			}
		}
	}

}
