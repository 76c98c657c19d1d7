/*
 * Lays out and draws one row of a score list: a nine-patch panel spanning the screen between side
 * paddings, a rank badge, a title label, a name line and one of three content layouts chosen by
 * state. setRecord must run before setY, reset or paint, because it creates the title label, badge
 * and star sprite they use. It copies fields from an ItemInfo, sets state to 1 or 2 when cost is
 * -1 or -2 (0 otherwise) and precomputes positions. paint then draws that state's layout, swapping
 * panel, badge and header images when focused.
 */
package sk.minotra.score;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;

import sk.minotra.ImageCache;
import sk.minotra.MainCanvas;
import sk.minotra.game.ItemInfo;
import sk.minotra.font.Font;
import sk.minotra.ui.ImageBar;
import sk.minotra.ui.Label;
import sk.minotra.ui.NinePatch;
import sk.minotra.ui.Point;
import sk.minotra.ui.SpriteItem;

public final class ScoreRow {

	private NinePatch panel;
	private Label titleLabel;
	private ImageBar badge;
	private SpriteItem stars;

	public Point position;
	public int width, height;
	private int rowSpacing, rowOffset;

	private int numberWidth, numberX = 0, numberY = 0, numberPadding = 0;
	private String countText = "";
	private String name = "", scoreText = "", prefix = "", numberText = "";
	private String rankText = "";
	private int stars2 = 0, bonusStars = 0, score = 0;
	public int count = 0;
	public int state = 0;
	public boolean focused = false;

	/**
	 * The w argument is overridden: the panel width becomes the screen width minus both paddings,
	 * centered horizontally, e.g. screen 240 and padding 10 give width 220 and centerX 120.
	 */
	public ScoreRow(int x, int y, int w, int h, int sidePadding) {
		position = new Point(x, y);

		width = w;
		height = h;

		panel = new NinePatch(position.x, position.y, width, height);
		panel.width = MainCanvas.screenWidth - sidePadding - sidePadding;
		panel.centerX = sidePadding + (panel.width >> 1);
		width = panel.width;

		stars2 = 0;
		bonusStars = 0;
	}

	/**
	 * y becomes the panel's vertical center; the title is re-anchored a quarter of its height
	 * below the panel bottom and the badge overhangs the top-left corner by an eighth of its size.
	 */
	public final void setY(int y) {
		position.y = y;

		panel.centerY = position.y;
		titleLabel.setBottom(panel.getBottom() + titleLabel.height / 4);
		badge.setPosition(panel.getLeft() - badge.width / 8, panel.getTop() - badge.height / 8);

		numberY = panel.centerY;
	}

	/**
	 * countText is parsed, so setRecord or reset must have run first; the initial empty string
	 * makes parseInt throw NumberFormatException.
	 */
	public final ItemInfo getRecord() {
		return new ItemInfo(name, stars2, bonusStars, score, count, Integer
				.parseInt(countText));
	}

	/**
	 * Maps cost to stars2, count to bonusStars, value to score, reward to count and weight to
	 * countText.
	 */
	public final void setRecord(ItemInfo record, int rank) {
		stars2 = record.cost;
		bonusStars = record.count;
		score = record.value;
		count = record.reward;
		// When count is 0 or less, numberText and numberX keep their previous values.
		if (count > 0) {
			numberText = "" + count;
			numberWidth = ImageCache.fonts[1].charsWidth(numberText.toCharArray());
			numberPadding = ImageCache.images[21].getWidth() / 5;
			// Centers the group of number, gap and image 21, e.g. image 20 wide, number 14,
			// padding 4 gives 38, so numberX is centerX minus 19.
			numberX = panel.centerX - ((ImageCache.images[21].getWidth() + numberWidth + numberPadding) >> 1);
			numberY = panel.centerY;
		}
		name = record.name;
		rankText = "" + rank;

		// title label
		String title;
		// The negative cost values are flags selecting the layout drawn by paint.
		if (stars2 == -1) {
			state = 1;
			title = Strings.titleWithCount;
		} else if (stars2 == -2) {
			state = 2;
			title = Strings.titleWithTotal;
		} else {
			state = 0;
			title = Strings.titleNormal;
		}
		// A new label and badge are built on every call, replacing any earlier ones.
		titleLabel = new Label(position.x, position.y, width / 2, ((Layer) ImageCache.sprites[2]).getHeight());
		titleLabel.setTextSized(0, title, ImageCache.fonts[1]);

		titleLabel.setBottom(panel.getBottom() + titleLabel.height / 4);

		// item number
		badge = new ImageBar(0, 0, ImageCache.images[18]);
		badge.setPosition(panel.getLeft() - badge.width / 8, panel.getTop() - badge.height / 8);

		// score texts
		countText = "" + record.weight;
		scoreText = Strings.scoreLabel + ": " + score;
		prefix = Strings.totalPrefix;

		// stars
		stars = new SpriteItem(panel.getRight() - ((Layer) ImageCache.sprites[16]).getWidth() * 3 / 2,
				panel.getTop(), ImageCache.sprites[16]);
		stars.frame = 0;
		// Leftover height after three star rows, halved as a top margin so the column is
		// vertically centered, e.g. panel 60 and star 16 give rows at top+6, +22 and +38.
		int offsetTop = panel.height - stars.height * 3;
		rowSpacing = stars.height;
		rowOffset = offsetTop >> 1;
		stars.position.y = panel.getTop();
	}

	/**
	 * Clears values and the title but keeps name, rankText, numberText and the badge.
	 */
	public final void reset() {
		state = 0;

		stars2 = 0;
		bonusStars = 0;
		score = 0;
		count = 0;

		countText = "0";
		titleLabel.setTextSized(0, Strings.titleNormal, ImageCache.fonts[1]);
	}

	public final void paint(Graphics g, Font fontLabels, Font fontScores) {
		// panel
		if (focused) {
			panel.drawNinePatch(g, ImageCache.sprites[7]);
			badge.draw(g, ImageCache.images[17]);
		} else {
			panel.drawNinePatch(g, ImageCache.sprites[8]);
			badge.draw(g, ImageCache.images[18]);
		}

		// content
		if (state == 0) {

			// item header
			if (focused)
				titleLabel.drawWithText(g, ImageCache.sprites[1], fontLabels);
			else
				titleLabel.drawWithText(g, ImageCache.sprites[2], fontLabels);
			ImageCache.fonts[1].drawChars(g, rankText.toCharArray(),
					badge.position.x, badge.position.y, Graphics.VCENTER | Graphics.HCENTER);

			// item contents
			fontScores.drawChars(g, name.toCharArray(), panel.centerX,
					panel.getTop() + fontScores.getHeight(),
					Graphics.VCENTER | Graphics.HCENTER);
			fontScores.drawChars(g, scoreText.toCharArray(), panel.centerX,
					panel.getTop() + fontScores.getHeight() + fontScores.getHeight()
							+ (fontScores.getHeight() >> 2), Graphics.VCENTER
							| Graphics.HCENTER);

			// stars
			if (bonusStars > 0) {
				// Bonus stars take priority: each slot gets empty frame 3, then filled frame 1
				// over the first bonusStars slots.
				for (int s = 0; s < 3; s++) {
					stars.frame = 3;
					stars.position.y = panel.getTop() + rowOffset + rowSpacing * s;
					stars.draw(g, ImageCache.sprites[16]);
					
					if (bonusStars > s) {
						stars.frame = 1;
						stars.position.y = panel.getTop() + rowOffset	+ rowSpacing * s;
						stars.draw(g, ImageCache.sprites[16]);
					}
				}
			} else if (stars2 >= 0) {
				// With stars2 of 2, rows 0 and 1 get frame 0 over frame 2 and row 2 stays empty.
				for (int s = 0; s < 3; s++) {
					stars.frame = 2;
					stars.position.y = panel.getTop() + rowOffset + rowSpacing * s;
					stars.draw(g, ImageCache.sprites[16]);

					if (stars2 > s) {
						stars.frame = 0;
						stars.position.y = panel.getTop() + rowOffset + rowSpacing * s;
						stars.draw(g, ImageCache.sprites[16]);
					}
				}
			} 
		} else if (state == 1) {
			titleLabel.drawWithText(g, ImageCache.sprites[4], fontLabels);

			fontLabels.drawChars(g, rankText.toCharArray(),
					badge.position.x, badge.position.y, Graphics.VCENTER | Graphics.HCENTER);
			fontScores.drawChars(g, name.toCharArray(), panel.centerX,
					panel.getTop() + fontScores.getHeight(),
					Graphics.VCENTER | Graphics.HCENTER);

			// The number is left-aligned at numberX, with image 21 drawn after it past the
			// padding.
			fontScores.drawChars(g, numberText.toCharArray(), numberX, numberY,
					Graphics.LEFT | Graphics.VCENTER);
			g.drawImage(ImageCache.images[21], numberX + numberWidth
					+ numberPadding, numberY, Graphics.LEFT
					| Graphics.VCENTER);

			// Right-anchored so the image ends half its width inside the panel's right edge.
			g.drawImage(ImageCache.images[20], panel.getRight()
					- (ImageCache.images[20].getWidth() >> 1), panel.centerY,
					Graphics.RIGHT | Graphics.VCENTER);
		} else if (state == 2) {
			titleLabel.drawWithText(g, ImageCache.sprites[3], fontLabels);

			fontLabels.drawChars(g, rankText.toCharArray(),
					badge.position.x, badge.position.y, Graphics.VCENTER | Graphics.HCENTER);
			fontScores.drawChars(g, name.toCharArray(), panel.centerX,
					panel.getTop() + fontScores.getHeight(),
					Graphics.VCENTER | Graphics.HCENTER);
			// Shows prefix plus countText on the line state 0 uses for the score.
			fontScores.drawChars(g, (prefix + countText).toCharArray(), panel.centerX, 
					panel.getTop() + fontScores.getHeight() + fontScores.getHeight()
							+ (fontScores.getHeight() >> 2), Graphics.VCENTER
							| Graphics.HCENTER);

			g.drawImage(ImageCache.images[20], panel.getRight()
					- (ImageCache.images[20].getWidth() >> 1), panel.centerY,
					Graphics.RIGHT | Graphics.VCENTER);
		}
	}
}
