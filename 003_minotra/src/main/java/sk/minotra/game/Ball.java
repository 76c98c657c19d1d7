package sk.minotra.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.MainCanvas;

/**
 * A chopped piece of the trunk that flies off to the side away from the hero, with its branch if it had one.
 */
public final class Ball {
	private int startX, startY;
	private int x, y;
	private int speedX, speedY;	/*pixels per second*/
	private boolean active;
	private boolean hasBranch;
	private int variant;

	/**
	 * @param x the centre of the trunk's bottom piece
	 * @param y the centre of the trunk's bottom piece
	 */
	public Ball(int x, int y) {
		startX = x;
		startY = y;
	}

	public final void reset() {
		active = false;
	}

	public final boolean isActive() {
		return active;
	}

	/**
	 * @param direction the hero's side: 0 left (the piece flies right), 1 right (it flies left)
	 * @param hasBranch the piece carries a branch (on the side away from the hero)
	 * @param variant the branch picture
	 */
	public final void launch(int direction, boolean hasBranch, int variant) {
		x = startX;
		y = startY;
		speedX = (direction == 0 ? 2 : -2) * MainCanvas.screenWidth;
		speedY = -MainCanvas.screenHeight;
		this.hasBranch = hasBranch;
		this.variant = variant;
		active = true;
	}

	public final void update(long delta) {
		if (active) {
			x += speedX * delta / 1000;
			y += speedY * delta / 1000;
			speedY += MainCanvas.screenHeight * 4 * delta / 1000;	/*falls back down*/
			if (x < -MainCanvas.screenWidth || x > MainCanvas.screenWidth << 1 || y > MainCanvas.screenHeight << 1) {
				active = false;
			}
		}
	}

	public final void paint(Graphics g, Image piece) {
		if (!active) {
			return;
		}
		g.drawImage(piece, x, y, Graphics.HCENTER | Graphics.VCENTER);
		if (hasBranch) {
			Sprite branch = Board.tileSprites[Board.player][variant];
			int branchY = y + (piece.getHeight() >> 1) - (branch.getHeight() >> 1);
			if (speedX > 0) {
				branch.setTransform(Sprite.TRANS_NONE);
				branch.setPosition(x + (piece.getWidth() >> 1), branchY);
			} else {
				branch.setTransform(Sprite.TRANS_MIRROR);
				branch.setPosition(x - (piece.getWidth() >> 1) - branch.getWidth(), branchY);
			}
			branch.paint(g);
		}
	}
}
