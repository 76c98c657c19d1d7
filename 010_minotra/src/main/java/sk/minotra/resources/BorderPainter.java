/*
 * Draws a nine-part frame from a sprite whose frames 0 to 8 form a 3x3 grid of equal tiles: top
 * and bottom edges are tiled across, left and right edges down, then the four corners, then frame
 * 4 fills the middle. Each band is drawn under the intersection of the caller's clip with that
 * band, and the caller's clip is put back before the corners and at the end. The three static
 * rectangles are shared by every call.
 */
package sk.minotra.resources;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.engine.MovingRect;

public final class BorderPainter {

	private static MovingRect	savedClip	= new MovingRect();

	private static MovingRect	regionRect	= new MovingRect();

	private static MovingRect	tmpClip		= new MovingRect();

	public static void drawFrame(Graphics g, Sprite borders, MovingRect r) {
		// Every step uses one frame's size, so the last edge tile can run past endX or endY; the
		// band clip cuts off the excess.
		final int cornerWidth = borders.getWidth();
		final int cornerHeight = borders.getHeight();

		final int startX = r.x + cornerWidth;
		final int startY = r.y + cornerHeight;

		final int endX = r.getRight() - cornerWidth;
		final int endY = r.getBottom() - cornerHeight;

		savedClip.x = g.getClipX();
		savedClip.y = g.getClipY();
		savedClip.width = g.getClipWidth();
		savedClip.height = g.getClipHeight();

		regionRect.x = startX;
		regionRect.y = r.y;
		regionRect.width = r.width - 2 * cornerWidth;
		regionRect.height = r.height;

		// When the band lies outside the saved clip, tmpClip is null and the loop below draws
		// nothing.
		if ((tmpClip = savedClip.intersect(regionRect)) != null)
			g.setClip(tmpClip.x, tmpClip.y, tmpClip.width, tmpClip.height);

		int i = startX;
		while (tmpClip != null && i < endX) {
			borders.setFrame(1);
			borders.setPosition(i, r.y);
			borders.paint(g);

			borders.setFrame(7);
			borders.setPosition(i, endY);
			borders.paint(g);
			i += cornerWidth;
		}

		regionRect.x = r.x;
		regionRect.y = startY;
		regionRect.width = r.width;
		regionRect.height = r.height - 2 * cornerHeight;

		if ((tmpClip = savedClip.intersect(regionRect)) != null)
			g.setClip(tmpClip.x, tmpClip.y, tmpClip.width, tmpClip.height);

		i = startY;
		while (tmpClip != null && i < endY) {
			borders.setFrame(3);
			borders.setPosition(r.x, i);
			borders.paint(g);

			borders.setFrame(5);
			borders.setPosition(endX, i);
			borders.paint(g);

			i += cornerHeight;
		}

		// The clip is restored first so the corners, drawn outside both edge bands, are not cut
		// away.
		g.setClip(savedClip.x, savedClip.y, savedClip.width, savedClip.height);

		// corners
		borders.setFrame(0);
		borders.setPosition(r.x, r.y);
		borders.paint(g);

		borders.setFrame(2);
		borders.setPosition(r.getRight() - cornerWidth, r.y);
		borders.paint(g);

		borders.setFrame(6);
		borders.setPosition(r.x, r.getBottom() - cornerHeight);
		borders.paint(g);

		borders.setFrame(8);
		borders.setPosition(r.getRight() - cornerWidth, r.getBottom()
				- cornerHeight);
		borders.paint(g);

		// middle
		regionRect.x = r.x + cornerWidth;
		regionRect.y = r.y + cornerHeight;
		regionRect.width = r.width - 2 * cornerWidth;
		regionRect.height = r.height - 2 * cornerHeight;

		// Returning here is fine because the clip was already restored.
		if ((tmpClip = savedClip.intersect(regionRect)) == null)
			return;

		g.setClip(tmpClip.x, tmpClip.y, tmpClip.width, tmpClip.height);

		i = r.x + cornerWidth;
		int i0 = r.y + cornerHeight;
		while (i < endX) {
			while (i0 < endY) {
				borders.setFrame(4);
				borders.setPosition(i, i0);
				borders.paint(g);
				i0 += cornerHeight;
			}
			i += cornerWidth;
			// i0 is reset so each column starts again at the top of the middle area.
			i0 = r.y + cornerHeight;
		}

		g.setClip(savedClip.x, savedClip.y, savedClip.width, savedClip.height);
	}
}
