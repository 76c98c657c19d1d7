/*
 * Models one tap target that can extend upward into a stack of segments drawn above its centre.
 * position is the centre point, and every edge getter and each entry of segmentY is derived from
 * it. A press inside the box starts a hold, and update then shrinks the hold counters and raises
 * score each frame. The hold ends when release is called or when its length runs out, and from
 * then on the score text is drawn above the stack. launch must run before update moves the note,
 * and onPress must run before drawSegments paints with showing set, because onPress creates
 * scoreAnchor.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.Assets;
import sk.minotra.ui.Point;
import sk.minotra.ui.SpriteTiler;

public final class Note {
	public Point position = null;
	private int width = 0;
	private int height = 0;
	public int type = 0;
	public boolean active = false;
	private int frame = 0;
	private int segmentCount = 0;
	public int totalHeight = 0;
	private int[] segmentY = null;
	public boolean released = false;
	public boolean showing = false;
	private boolean blinking = false;
	private int blinkFrame = 0;
	private Point scoreAnchor;
	private int dragOffset;
	private int speed;
	int score = 0;
	private int nextScoreY = 0;
	private int travelY = 0;
	private int remainingY = 0;
	private int scoreTextY = 0;
	private boolean showScore = false;

	/**
	 * Width and height come from the image. Segments stack upward from y: with y=200, height 40
	 * and 3 segments, segmentY is 200,160,120 and totalHeight is 120. With segments <= 0, segmentY
	 * stays null and totalHeight stays 0.
	 */
	public Note(int x, int y, Image image, int type, int segments) {
		width = image.getWidth();
		height = image.getHeight();
		active = false;
		position = new Point(x, y);
		this.type = type;
		if (segments > 0) {
			frame = 0;
			segmentCount = segments;
			totalHeight = height * segmentCount;
			segmentY = new int[segmentCount];
			for (int i = 0; i < segmentY.length; i++) {
				segmentY[i] = y - (height * i);
			}
		}
	}

	/**
	 * Treats (x,y) as the top-left corner and stores the centre, so a width of 30 gives position.x
	 * = x+15. Only type 2 notes rebuild their segment offsets here.
	 */
	public final void setPosition2(int x, int y) {
		position.x = x + (width >> 1);
		position.y = y + (height >> 1);
		if ((type == 2) && (segmentCount > 0)) {
			for (int i = 0; i < segmentCount; i++) {
				segmentY[i] = position.y - (height * i);
			}
		}
	}

	public final void move(int x, int y) {
		// the horizontal offset is not applied
		position.y += y;
		if ((type == 2) && (segmentCount > 0) && (segmentY != null)) {
			for (int i = 0; i < segmentY.length; i++) {
				segmentY[i] = position.y - (height * i);
			}
		}
	}

	/**
	 * position is the centre, so each edge lies half a dimension away; a shift halves the
	 * dimension and rounds down.
	 */
	public final int getTop() {
		return position.y - (height >> 1);
	}

	public final int top() {
		return getTop();
	}

	public final int getLeft() {
		return position.x - (width >> 1);
	}

	private int getRight() {
		return position.x + (width >> 1);
	}

	public final int getBottom() {
		return position.y + (height >> 1);
	}

	/**
	 * Draws an active note with images[8] and an idle one with images[4]. A null image is skipped.
	 */
	public final void drawNote(Graphics g) {
		if (active) {
			if (Assets.images[8] != null) {
				g.drawImage(Assets.images[8], position.x, position.y,
						Graphics.HCENTER | Graphics.VCENTER);
			}
		} else {
			if (Assets.images[4] != null) {
				g.drawImage(Assets.images[4], position.x, position.y,
						Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	/**
	 * The first segment gets the start image plus sprite frame 0, the last gets the end image, and
	 * the others get the middle image. Segments below frame also get a highlight overlay, so frame
	 * 1 after a press lights only the first one, and frame = segmentCount lights them all.
	 */
	public final void drawSegments(Graphics g) {
		for (int i = 0; i < segmentCount; i++) {
			if (i == 0) {
				g.drawImage(Assets.images[5], position.x, segmentY[i],
						Graphics.HCENTER | Graphics.VCENTER);
				Assets.sprites[22].setFrame(0);
				Assets.sprites[22].setPosition(position.x
						- (Assets.sprites[22].getWidth() >> 1), segmentY[i]
						- (Assets.sprites[22].getHeight() >> 1));
				Assets.sprites[22].paint(g);
			} else {
				if (i == (segmentCount - 1)) {
					g.drawImage(Assets.images[7], position.x, segmentY[i],
							Graphics.HCENTER | Graphics.VCENTER);
				} else {
					g.drawImage(Assets.images[6], position.x, segmentY[i],
							Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			if (i < frame) {
				if (i == 0) {
					g.drawImage(Assets.images[10], position.x, segmentY[i],
							Graphics.HCENTER | Graphics.VCENTER);
				} else {
					if (i == (segmentCount - 1)) {
						g.drawImage(Assets.images[12], position.x, segmentY[i],
								Graphics.HCENTER | Graphics.VCENTER);
					} else {
						g.drawImage(Assets.images[11], position.x,
								segmentY[i], Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}
		}
		if (showing) {
			g.setColor(143, 143, 143);
			SpriteTiler.tileVerticalImage(g, Assets.images[27],
					scoreAnchor.x - (Assets.images[4].getWidth() >> 1),
					scoreAnchor.y, (dragOffset + 20));
			g.drawImage(Assets.images[13], scoreAnchor.x, scoreAnchor.y,
					Graphics.HCENTER | Graphics.VCENTER);
			// The blink advances once per paint call: frames 1, 2 and 3 are drawn, and the fourth
			// call ends it. Painting therefore changes state and should run once per frame.
			if (blinking) {
				blinkFrame++;
				if (blinkFrame > 3) {
					blinking = false;
					blinkFrame = 0;
				} else {
					Assets.sprites[22].setFrame(blinkFrame);
					Assets.sprites[22].setPosition(position.x
							- (Assets.sprites[22].getWidth() >> 1), segmentY[0]
							- (Assets.sprites[22].getHeight() >> 1));
					Assets.sprites[22].paint(g);
				}
			}
		}
		if (showScore) {
			String toShow = new StringBuffer().append("").append(score)
					.toString();
			// The text is anchored at its bottom edge, a quarter of the font height above
			// scoreTextY.
			Assets.fonts[0].drawText(g, toShow.toCharArray(), scoreAnchor.x,
					scoreTextY - (Assets.fonts[0].getHeight() >> 2),
					Graphics.HCENTER | Graphics.BOTTOM);

		}
	}

	/**
	 * Gives the centre y only for an idle note of type 1 or 2. Every other note gets -10000, a
	 * value far from any on-screen coordinate.
	 */
	public final int getLandY() {
		if (!active
				&& ((type == 1) || (type == 2))) {
			return position.y;
		}
		return -10000;
	}

	/**
	 * Uses the same inclusive box as contains. remainingY is the scroll distance before the hold
	 * completes: totalHeight 120, height 40 and an images[13] height of 20 give 70. dragOffset
	 * records how far the touch sits above the bottom edge.
	 */
	public final void onPress(int x, int y) {
		if ((x >= getLeft()) && (x <= getRight()) && (y >= getTop())
				&& (y <= getBottom())) {
			active = true;
			frame = 1;
			scoreAnchor = new Point(position.x, getTop());
			dragOffset = getBottom() - y;
			travelY = totalHeight;
			showing = true;
			remainingY = totalHeight - height
					- (Assets.images[13].getHeight() >> 1);
			nextScoreY = travelY;
			blinking = true;
		}
	}

	/**
	 * A launched note fills every segment and pins the score text above the stack. Every call ends
	 * the hold and returns the score reached so far.
	 */
	public final int release() {
		if (released) {
			frame = segmentCount;
			scoreTextY = getBottom() - totalHeight;
		}
		showing = false;
		showScore = true;
		return score;
	}

	/**
	 * Score starts at 1 here, and onPress does not reset it.
	 */
	public final void launch(int fallSpeed) {
		active = false;
		speed = fallSpeed;
		released = true;
		score = 1;
	}

	/**
	 * Only type 1 notes can be claimed, and only once. The first call activates the note and
	 * returns 1, and every later call returns -1.
	 */
	public final int claimScore() {
		if (type == 1) {
			if (!active) {
				active = true;
				return 1;
			}
			return -1;
		}
		return -1;
	}

	public final boolean contains(int x, int y) {
		if ((x >= getLeft()) && (x <= getRight()) && (y >= getTop())
				&& (y <= getBottom())) {
			return true;
		}
		return false;
	}

	public final void update() {
		if (released) {
			move(0, speed);
		}
		// Both counters fall by speed each frame. When remainingY reaches 0 the hold completes as
		// if released.
		if (showing) {
			dragOffset += speed;
			remainingY -= speed;
			if (remainingY <= 0) {
				frame = segmentCount;
				scoreTextY = getBottom() - totalHeight;
				showing = false;
				showScore = true;
			}
			travelY -= speed;
			// Score rises by at most one step per update. With travelY and nextScoreY at 120 and
			// speed 10, the first step comes on the 11th update, after which the threshold moves
			// down by height.
			if (travelY < (nextScoreY - 100)) {
				score++;
				nextScoreY -= height;
			}
		}
		// Keeps the score text riding above the stack while the note keeps falling.
		if (showScore && released) {
			scoreTextY = getBottom() - totalHeight;
		}
	}
}
