package sk.minotra.layout;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.MainCanvas;
import sk.minotra.font.BitmapFont;

public final class Button {

	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	private String label;
	private Ramp moveX;
	private int labelAlign;
	private int labelAnchor;
	private int imageAlign;
	private int imageOffsetX;
	private int labelOffsetX;
	public boolean pressed = false;

	public Button() {
	}

	public Button(int centerX, int centerY, int width, int height) {
		this.x = centerX - (width >> 1);
		this.y = centerY - (height >> 1);

		this.width = width;
		this.height = height;

		this.labelAlign = Graphics.HCENTER;
		this.labelAnchor = Graphics.VCENTER;
		this.labelOffsetX = 0;
		this.imageAlign = Graphics.HCENTER;
		this.imageOffsetX = 0;
	}

	public final void press(int x, int y) {
		pressed = true;

		this.moveX = new Ramp(this.x, x, y);
	}

	public final void drag(int x, int y) {
		if (pressed == true) {
			pressed = false;
			this.moveX = new Ramp(this.x, x, y);

		}
	}

	public final void updateDrag() {
		if (moveX != null) {
			x = moveX.next();

			if (moveX.running == false) {
				x = moveX.next();
			}
		}
	}

	public final void setLabel(int buttonState, String label) {
		this.label = label;
	}

	/**
	 * set label and make the button width fit to it with x offset
	 * @param label
	 * @param font
	 * @param offsetX
	 */
	public final void setLabelAndFit(String label, BitmapFont font, int offsetX) {
		this.label = label;

		// keep the button centered on its old center
		int labelWidth = font.stringWidth(this.label.toCharArray());
		int centerX = this.x + (this.width >> 1);

		this.width = labelWidth + offsetX;
		this.x = centerX - (this.width >> 1);
	}

	public final void setLabelAlign(int align, int offsetX) {
		this.labelAlign = align;
		this.labelAnchor = Graphics.VCENTER;
		this.labelOffsetX = offsetX;
	}

	public final void setImageAlign(int align, int offsetX) {
		this.imageAlign = align;
		this.imageOffsetX = offsetX;
	}

	/**
	 * check if the button contains the given coordinates
	 * @param x
	 * @param y
	 * @return
	 */
	public final boolean contains(int x, int y) {
		if (x >= this.x && x <= this.x + this.width && y >= this.y && y <= this.y + this.height) {
			return true;
		}

		return false;
	}

	public final void drawLabel(Graphics g, Sprite frame, BitmapFont font) {
		drawFrame(g, frame, this.x + (this.width >> 1), this.y + (this.height >> 1), this.width, this.height);

		// right aligned labels are anchored at the right side, left aligned at the left side
		if (this.labelAlign == Graphics.RIGHT) {
			font.drawString(g, label.toCharArray(), x + this.width + this.labelOffsetX, y + (height >> 1),
				labelAlign | labelAnchor);
		} else if (this.labelAlign == Graphics.LEFT) {
			font.drawString(g, label.toCharArray(), x + this.labelOffsetX, y + (height >> 1),
				labelAlign | labelAnchor);
		// if it is not right or left then it is centre
		} else {
			font.drawString(g, label.toCharArray(), x + (this.width >> 1) + this.labelOffsetX, y + (height >> 1),
				labelAlign | labelAnchor);
		}
	}

	public final void drawLabelBorder(Graphics g, Sprite frame, BitmapFont font) {
		drawFrame(g, frame, this.x + (this.width >> 1), this.y + (this.height >> 1), this.width, this.height);

		// right aligned labels are anchored at the right side, left aligned at the left side
		if (this.labelAlign == Graphics.RIGHT) {
			font.drawString(g, label.toCharArray(), x + this.width + this.labelOffsetX, y + (height >> 1),
				labelAlign | labelAnchor);
		} else if (this.labelAlign == Graphics.LEFT) {
			font.drawString(g, label.toCharArray(), x + this.labelOffsetX, y + (height >> 1),
				labelAlign | labelAnchor);
		// if it is not right or left then it is centre
		} else {
			font.drawString(g, label.toCharArray(), x + (this.width >> 1)+ this.labelOffsetX, y + (height >> 1),
				labelAlign | labelAnchor);
		}
	}

	public final void drawLabelWithIcon(Graphics g, Sprite frame, BitmapFont font, Image icon) {
		drawFrame(g, frame, this.x + (this.width >> 1), this.y + (this.height >> 1), this.width, this.height);

		// right aligned labels are anchored at the right side, left aligned at the left side
		if (this.labelAlign == Graphics.RIGHT) {
			font.drawString(g, label.toCharArray(), x + this.width + this.labelOffsetX, y + (height >> 1),
				labelAlign | labelAnchor);
		} else if (this.labelAlign == Graphics.LEFT) {
			font.drawString(g, label.toCharArray(), x + this.labelOffsetX, y + (height >> 1),
				labelAlign | labelAnchor);
		// if it is not right or left then it is centre
		} else {
			font.drawString(g, label.toCharArray(), x + (this.width >> 1)+ this.labelOffsetX, y + (height >> 1),
				labelAlign | labelAnchor);
		}

		if (icon != null) {
			
			if (this.imageAlign == Graphics.RIGHT) {
				g.drawImage(icon, x + this.width+ this.imageOffsetX, y + (height >> 1),
						imageAlign | Graphics.VCENTER);
			} else if (this.imageAlign == Graphics.LEFT) {
				g.drawImage(icon, x + this.imageOffsetX, y + (height >> 1),
						imageAlign | Graphics.VCENTER);
			} else {
				g.drawImage(icon, x + (this.width >> 1)+ this.imageOffsetX, y + (height >> 1),
						Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	public final void drawSprite(Graphics g, Sprite frame, int buttonState) {
		frame.setFrame(buttonState);
		frame.setPosition(x, y);
		frame.paint(g);
	}

	/**
	 * 
	 * Params:
	 * @param g
	 * @param elem frame elements
	 * @param x center of the frame
	 * @param y center of the frame
	 * @param width frame width
	 * @param height frame height
	 */
	private static void drawFrame(Graphics g, Sprite elem, int x, int y, int width, int height) {
		// the frame is at least two elements high
		if (height < (elem.getHeight() << 1)) {
			height = elem.getHeight() << 1;
		}
		// left x align
		x = x - (width >> 1);
		// top y align
		y = y - (height >> 1);
		// how many times the middle part of the frame has to be drawn
		final int horiz = ((width - (elem.getWidth() << 1)) / elem.getWidth()) + 1;
		// how many times the vertical parts of the middle have to be drawn
		final int vert = ((height - (elem.getHeight() << 1)) / elem.getHeight()) + 1;
		// middle part clipping height
		final int cw = height - (elem.getHeight() << 1);
		// middle part clipping width
		final int ch = width - (elem.getWidth() << 1);
		// temp offset values
		// frame sprite position x "top frame"
		final int adjXTop = x;
		// frame sprite position y top left
		final int adjYTopLeft = y;
		// draw four corners of the frame
		// top left
		elem.setFrame(0);
		elem.setPosition(x, y);
		elem.paint(g);
		// draw middle left part
		g.setClip(x, y + elem.getHeight(), MainCanvas.screenWidth, cw);

		for (int i = 0; i < vert; i++) {
			y += elem.getHeight();
			elem.setFrame(3);
			elem.setPosition(x, y);
			elem.paint(g);
		}

		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		// draw bottom left part and middle bottom part
		y = adjYTopLeft + height - elem.getHeight();

		elem.setFrame(6);
		elem.setPosition(x, y);
		elem.paint(g);
		g.setClip(x + elem.getWidth(), adjYTopLeft, ch, MainCanvas.screenHeight);
		x = adjXTop;

		for (int j = 0; j < horiz; j++) {
			x += elem.getWidth();
			y = adjYTopLeft;

			// draw top center
			elem.setFrame(1);
			elem.setPosition(x, y);
			elem.paint(g);

			for (int i = 0; i < vert; i++) {
				y += elem.getHeight();

				elem.setFrame(4);
				elem.setPosition(x, y);
				elem.paint(g);
			}

			y = adjYTopLeft + height - elem.getHeight();

			elem.setFrame(7);
			elem.setPosition(x, y);
			elem.paint(g);
		}

		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		// draw top right
		x = adjXTop + width - elem.getWidth();
		y = adjYTopLeft;

		elem.setFrame(2);
		elem.setPosition(x, y);
		elem.paint(g);

		g.setClip(x, y + elem.getHeight(), MainCanvas.screenWidth, cw);

		for (int i = 0; i < vert; i++) {
			y += elem.getHeight();

			elem.setFrame(5);
			elem.setPosition(x, y);
			elem.paint(g);
		}

		y = adjYTopLeft + height - elem.getHeight();
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

		// draw right bottom
		elem.setFrame(8);
		elem.setPosition(x, y);
		elem.paint(g);
	}
}
