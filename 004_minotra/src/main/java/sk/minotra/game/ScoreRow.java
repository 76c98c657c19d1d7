/*
 * Draws and hit-tests one row that shows an ItemInfo record: name, score line, rank badge, status
 * label and a column of three star slots. fill copies a record in, builds the label, badge and
 * star sprite, and sets rowState from cost: -1 gives 1, -2 gives 2, and any other value gives 0.
 * paint chooses one of three layouts by rowState and uses a second sprite variant when selected.
 * toRecord turns the row back into an ItemInfo. fill must run before setBaseline, reset, paint or
 * contains, because those read objects that only fill creates.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Graphics;

import sk.minotra.Assets;
import sk.minotra.GameScreen;
import sk.minotra.font.BitmapFont;
import sk.minotra.ui.Bounds;
import sk.minotra.ui.CenteredImage;
import sk.minotra.ui.Point;
import sk.minotra.ui.SpriteEntity;
import sk.minotra.ui.TextLabel;

public final class ScoreRow {
	public Point point;
	public int width;
	public int height;
	private Bounds button;
	private TextLabel scoreLabel;
	private CenteredImage scoreBadge;
	private SpriteEntity stars;
	private int starSpacing;
	private int starTopOffset;
	private int bestTextWidth;
	private int bestTextX;
	private int bestTextY;
	private int bestGap;
	private String weightText = "";
	private String nameText = "";
	private String scoreText = "";
	private String prefixText = "";
	private String bestText = "";
	private String rankText = "";
	private int cost = 0;
	private int count = 0;
	private int value = 0;
	public int bestScore = 0;
	public int rowState = 0;
	public boolean selected = false;

	/**
	 * The button spans the screen minus padding on both sides and is centred horizontally:
	 * screenWidth 240 and padding 10 give width 220 and centerX 120. The width argument is
	 * overwritten, while height is kept.
	 */
	public ScoreRow(int x, int y, int width, int height, int padding) {
		point = new Point(x, y);
		this.width = width;
		this.height = height;
		button = new Bounds(point.x, point.y, this.width, this.height);
		button.width = GameScreen.screenWidth - padding - padding;
		button.centerX = padding + (button.width >> 1);
		this.width = button.width;
		cost = 0;
		count = 0;
	}

	/**
	 * Moves the row vertically and re-anchors the label and badge to the button's new edges. The
	 * label sits a quarter of its height below the button, and the badge is pulled an eighth of
	 * its size up and left from the top-left corner.
	 */
	public final void setBaseline(int y) {
		point.y = y;
		button.centerY = point.y;
		scoreLabel.setTop(button.getBottom() + (scoreLabel.height / 4));
		scoreBadge.setCenter(button.getLeft() - (scoreBadge.width / 8),
				button.getTop() - (scoreBadge.height / 8));
		bestTextY = button.centerY;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on a non-numeric weightText, and weightText is
	 * "" until fill or reset sets it.
	 */
	public final ItemInfo toRecord() {
		return new ItemInfo(nameText, cost, count, value, bestScore,
				Integer.parseInt(weightText));
	}

	/**
	 * The best score comes from info.reward.
	 */
	public final void fill(ItemInfo info, int seq) {
		cost = info.cost;
		count = info.count;
		value = info.value;
		bestScore = info.reward;
		// The best-score text, a gap and images[21] are centred together as one group. With
		// centerX 120, an image 20 wide, text 30 wide and a gap of 4, the text starts at 120-27 =
		// 93. When reward is 0 or less, the previous text and position stay.
		if (bestScore > 0) {
			bestText = new StringBuffer().append("").append(bestScore)
					.toString();
			bestTextWidth = Assets.fonts[1].measureText(bestText
					.toCharArray());
			bestGap = Assets.images[21].getWidth() / 5;
			bestTextX = button.centerX
					- ((Assets.images[21].getWidth()
							+ bestTextWidth + bestGap) >> 1);
			bestTextY = button.centerY;
		}
		nameText = info.name;
		rankText = new StringBuffer().append("").append(seq).toString();
		String statusText;
		if (cost == -1) {
			rowState = 1;
			statusText = Texts.labelBonus;
		} else if (cost == -2) {
			rowState = 2;
			statusText = Texts.labelPenalty;
		} else {
			rowState = 0;
			statusText = Texts.labelDefault;
		}
		scoreLabel = new TextLabel(point.x, point.y, width / 2,
				Assets.sprites[2].getHeight());
		scoreLabel.setTextAndMeasure(0, statusText, Assets.fonts[1]);
		scoreLabel.setTop(button.getBottom() + (scoreLabel.height / 4));
		scoreBadge = new CenteredImage(0, 0, Assets.images[18]);
		scoreBadge.setCenter(button.getLeft() - (scoreBadge.width / 8),
				button.getTop() - (scoreBadge.height / 8));
		weightText = new StringBuffer().append("").append(info.weight)
				.toString();
		scoreText = new StringBuffer().append(Texts.labelScore)
				.append(": ").append(value).toString();
		prefixText = Texts.labelPrefix;
		// The star sprite sits 1.5 sprite widths left of the right edge. The three slots are
		// centred vertically: a button 90 high with stars 20 high leaves 30 spare, so the stars
		// sit at top+15, +35 and +55.
		stars = new SpriteEntity(button.getRight()
				- (((int) Assets.sprites[16].getWidth() * 3) / 2),
				button.getTop(), Assets.sprites[16]);
		stars.frame = 0;
		int spare = button.height - stars.height * 3;
		starSpacing = stars.height;
		starTopOffset = spare >> 1;
		stars.position.y = button.getTop();
	}

	/**
	 * Sets weightText to "0" so that toRecord can still parse it. The name, rank and best-score
	 * texts are left as they were.
	 */
	public final void reset() {
		rowState = 0;
		cost = 0;
		count = 0;
		value = 0;
		bestScore = 0;
		weightText = "0";
		scoreLabel.setTextAndMeasure(0, Texts.labelDefault,
				Assets.fonts[1]);
	}

	public final void paint(Graphics g, BitmapFont numberFont,
			BitmapFont labelFont) {
		if (selected) {
			button.draw(g, Assets.sprites[7]);
			scoreBadge.draw(g, Assets.images[17]);
		} else {
			button.draw(g, Assets.sprites[8]);
			scoreBadge.draw(g, Assets.images[18]);
		}
		// The status label is drawn only in state 0, once fill has built it.
		if (rowState == 0) {
			if (selected) {
				scoreLabel.paintFrame(g, Assets.sprites[1],
						numberFont);
			} else {
				scoreLabel.paintFrame(g, Assets.sprites[2],
						numberFont);
			}
			Assets.fonts[1].drawText(g, rankText.toCharArray(),
					scoreBadge.position.x, scoreBadge.position.y,
					Graphics.HCENTER | Graphics.VCENTER);
			labelFont.drawText(g, nameText.toCharArray(), button.centerX,
					button.getTop() + labelFont.getHeight(),
					Graphics.HCENTER | Graphics.VCENTER);
			labelFont.drawText(g, scoreText.toCharArray(),
					button.centerX, button.getTop()
							+ labelFont.getHeight()
							+ labelFont.getHeight()
							+ (labelFont.getHeight() >> 2),
					Graphics.HCENTER | Graphics.VCENTER);
			// When count > 0, each slot gets the empty frame 3, and the first count slots are
			// overdrawn with frame 1, so count 2 shows two filled slots and one empty. The return
			// skips the cost-based stars.
			if (count > 0) {
				for (int i = 0; i < 3; i++) {
					stars.frame = 3;
					stars.position.y = button.getTop()
							+ starTopOffset + (starSpacing * i);
					stars.draw(g, Assets.sprites[16]);
					if (count > i) {
						stars.frame = 1;
						stars.position.y = button.getTop()
								+ starTopOffset + (starSpacing * i);
						stars.draw(g, Assets.sprites[16]);
					}
				}
				return;
			}
			// Only when count is 0: cost picks the filled slots in the same way, using frames 2
			// and 0.
			if (cost >= 0) {
				for (int i = 0; i < 3; i++) {
					stars.frame = 2;
					stars.position.y = button.getTop()
							+ starTopOffset + (starSpacing * i);
					stars.draw(g, Assets.sprites[16]);
					if (cost > i) {
						stars.frame = 0;
						stars.position.y = button.getTop()
								+ starTopOffset + (starSpacing * i);
						stars.draw(g, Assets.sprites[16]);
					}
				}
				return;
			}
		} else {
			// State 1 shows the best score with images[21] just after it, plus images[20] near the
			// right edge, instead of a score line and stars.
			if (rowState == 1) {
				scoreLabel.paintFrame(g, Assets.sprites[4],
						numberFont);
				numberFont.drawText(g, rankText.toCharArray(),
						scoreBadge.position.x, scoreBadge.position.y,
						Graphics.HCENTER
						| Graphics.VCENTER);
				labelFont.drawText(g, nameText.toCharArray(), button.centerX,
						button.getTop() + labelFont.getHeight(),
						Graphics.HCENTER
								|
								Graphics.VCENTER);
				labelFont.drawText(g, bestText.toCharArray(), bestTextX,
						bestTextY, Graphics.LEFT | Graphics.VCENTER);
				g.drawImage(Assets.images[21], bestTextX + bestTextWidth
						+ bestGap, bestTextY, Graphics.LEFT
						| Graphics.VCENTER);
				g.drawImage(Assets.images[20], button.getRight()
						- (Assets.images[20].getWidth() >> 1), button.centerY,
						Graphics.RIGHT
						| Graphics.VCENTER);
				return;
			}
			// State 2 shows the prefix followed by the weight on the second text line.
			if (rowState == 2) {
				scoreLabel.paintFrame(g, Assets.sprites[3],
						numberFont);
				numberFont.drawText(g, rankText.toCharArray(),
						scoreBadge.position.x, scoreBadge.position.y,
						Graphics.HCENTER
						| Graphics.VCENTER);
				labelFont.drawText(g, nameText.toCharArray(), button.centerX,
						button.getTop() + labelFont.getHeight(),
						Graphics.HCENTER
								|
								Graphics.VCENTER);
				labelFont
						.drawText(g, new StringBuffer().append(prefixText)
								.append(weightText).toString().toCharArray(),
								button.centerX, button.getTop()
								+ labelFont.getHeight()
								+ labelFont.getHeight()
								+ (labelFont.getHeight() >> 2),
								Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(Assets.images[20], button.getRight()
						- (Assets.images[20].getWidth() >> 1), button.centerY,
						Graphics.RIGHT
						| Graphics.VCENTER);
			}
		}
	}

	/**
	 * Hit-tests only the status label placed below the button, not the button itself.
	 */
	public final boolean contains(int x, int y) {
		if (scoreLabel.contains(x, y)) {
			if (rowState == 0) {
				return true;
			}
			return true;
		}
		return false;
	}
}
