/*
 * Runs a short, timed sequence of tutorial steps for the current game stage and draws them over
 * the game screen. reset picks the step count and box size from GameSettings.gameStage and rewinds
 * the sequence. update is fed elapsed milliseconds and moves to the next step whenever its
 * countdown runs out. After the last step it clears the tutorial flags in GameSettings, GameScreen
 * and GameScreen2. drawBox renders the wrapped message, and drawSlots renders the labelled
 * rectangles built by layoutSlots, joined by lines to rectangles the caller supplies.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.font.BitmapFont;
import sk.minotra.g.GameScreen;
import sk.minotra.g.GameScreen2;
import sk.minotra.layout.Rect;
import sk.minotra.layout.TextWrapper;

public final class TutorialPanel {
	private int stepCount;
	private int currentStep;
	/**
	 * Countdown in milliseconds to the next step; reset sets 250 so the first step appears soon,
	 * and each step then gets 20000.
	 */
	private int timer;
	/**
	 * Update calls still to skip after a step begins; while this is above zero, both draw methods
	 * draw nothing and the timer does not run.
	 */
	private int delayFrames;
	private int boxWidth;
	private int boxHeight;
	public boolean visible;
	private TextWrapper textWrapper;
	/**
	 * Seven rectangles, filled only by layoutSlots, so that method must run before drawSlots shows
	 * a step: indices 0 to 2 belong to step 0, and 3 to 6 to step 1.
	 */
	private Rect[] slots;
	
	public TutorialPanel() {
		this.stepCount = 0;
		this.currentStep = -1;
		this.timer = 0;
		this.delayFrames = 0;
		this.boxWidth = 0;
		this.boxHeight = 0;
		this.visible = false;
		this.slots = new Rect[7];
	}
	
	public final void reset() {
		// Stages other than 0, 1 and 2 keep the previous step count.
		if (GameSettings.gameStage == 0) {
			this.stepCount = 2;
		} else if (GameSettings.gameStage == 1) {
			this.stepCount = 2;
		} else if (GameSettings.gameStage == 2) {
			this.stepCount = 3;
		}
		// Starting at -1 means the first expiry of the timer moves to step 0.
		this.currentStep = -1;
		this.timer = 250;
		this.delayFrames = 0;
		
		if (GameSettings.gameStage == 0 || GameSettings.gameStage == 2) {
			this.boxWidth = 0;
			if (MainCanvas.screenWidth <= MainCanvas.screenHeight) {
				// Three quarters of the shorter screen side; layoutSlots also writes boxWidth and
				// boxHeight, so whichever runs last sets the width used by the next wrap and
				// frame.
				this.boxWidth = MainCanvas.screenWidth - (MainCanvas.screenWidth >> 2);
			} else if (MainCanvas.screenWidth > MainCanvas.screenHeight) {
				this.boxWidth = MainCanvas.screenHeight - (MainCanvas.screenHeight >> 2);
			}
			
			this.boxHeight = Assets.fonts[1].getHeight2() << 3;
			this.textWrapper = new TextWrapper(Assets.fonts[1]);
		}
	}

	public final void layoutSlots(int mainY, BitmapFont bitmapFont) {
		this.boxWidth = 0;
		if (MainCanvas.screenWidth <= MainCanvas.screenHeight) {
			this.boxWidth = MainCanvas.screenWidth >> 1;
		} else if (MainCanvas.screenWidth > MainCanvas.screenHeight) {
			this.boxWidth = MainCanvas.screenHeight >> 1;
		}
		
		this.boxHeight = Assets.fonts[1].getHeight2() << 3;
		// xPos is 11/16 of boxWidth; slots get 13/16 on screens under 320x480 and 12/16 otherwise.
		// For a 240x320 screen: boxWidth 120, xPos 120-30-7 = 83, slotWidth 83+15 = 98.
		int xPos = (this.boxWidth - (this.boxWidth >> 2) - (this.boxWidth >> 4));
		int slotWidth;
		if (MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
			slotWidth = xPos + (this.boxWidth >> 3);
		} else {
			slotWidth = xPos + (this.boxWidth >> 4);
		}

		int slotHeight = bitmapFont.getHeight2() * 3;
		// The gap is a tenth of the spare height, capped at a quarter slot, and the stack is
		// centred in mainY. With mainY 300 and slotHeight 36: gap 19 capped to 9, top (300-126)/2
		// = 87, slots at 87, 132 and 177.
		int yOffset = (mainY - slotHeight * 3) / 10;
		if (yOffset > (slotHeight >> 2)) {
			yOffset = slotHeight >> 2;
		}
		int leftSlotY = (mainY - (slotHeight * 3 + (yOffset << 1))) >> 1;
		
		for (int i = 0; i < 3; i++) {
			this.slots[i] = new Rect(
				(MainCanvas.screenWidth >> 1) - (slotWidth >> 1), 
				leftSlotY + i * (slotHeight + yOffset), slotWidth, slotHeight);
		}
		
		// Same rule for the four-slot column, which has three gaps.
		yOffset = (mainY - (slotHeight << 2)) / 10;
		if (yOffset > (slotHeight >> 2)) {
			yOffset = slotHeight >> 2;
		}
		
		int rightSlotY = (mainY - ((slotHeight << 2) + yOffset * 3)) >> 1;
		for (int i = 3; i < this.slots.length; i++) {
			this.slots[i] = new Rect(
				(MainCanvas.screenWidth >> 1) - (slotWidth >> 1), 
				rightSlotY + (i - 3) * (slotHeight + yOffset), 
				slotWidth, slotHeight);
		}
	}

	public final void update(long elapsedTimeMillis) {
		if (this.delayFrames > 0) {
			this.delayFrames--;
			return;
		}
		// Real elapsed time is subtracted, so step length does not depend on frame rate; updates
		// skipped by delayFrames subtract nothing.
		this.timer = (int)(this.timer - elapsedTimeMillis);
		if (this.timer <= 0) {
			this.currentStep++;
			if (this.currentStep < this.stepCount) {
				this.delayFrames = 2;
				this.timer = 20000;
				// Stage 1 and unmatched steps keep an empty message; stage 1 never wraps text, and
				// drawBox draws nothing for it.
				String message = "";
				if (GameSettings.gameStage == 0) {
					switch (this.currentStep) {
						case 0:
							message = Assets.texts[0].getText(166);
							break;
						case 1:
							message = Assets.texts[0].getText(168);
					}
				} else if (GameSettings.gameStage == 2) {
					switch (this.currentStep) {
						case 0:
							message = Assets.texts[0].getText(171);
							break;
						case 1:
							message = Assets.texts[0].getText(173);
							break;
						case 2:
							message = Assets.texts[0].getText(174);
					}
				}
				if (GameSettings.gameStage == 0 || GameSettings.gameStage == 2) {
					// Wraps to boxWidth less a sixteenth for margins; 7 or more lines make the box
					// lineCount + 2 lines tall (9 lines give 11), and fewer keep eight.
					this.textWrapper.wrap(message, this.boxWidth - (this.boxWidth >> 4));
					if (this.textWrapper.getLineCount() >= 7) {
						this.boxHeight = Assets.fonts[1].getHeight2() * (this.textWrapper.getLineCount() + 2);
					} else {
						this.boxHeight = Assets.fonts[1].getHeight2() << 3;
					}
				}
				this.visible = true;
				return;
			} else {
				// Past the last step. Because the timer stays expired, every later call takes this
				// branch again.
				this.visible = false;
				GameScreen.inDialog = false;
				GameScreen2.introActive = false;
				if (GameSettings.gameStage == 0) {
					GameSettings.showTutorial = false;
				} else if (GameSettings.gameStage == 1) {
					GameSettings.showHelp = false;
				} else if (GameSettings.gameStage == 2) {
					GameSettings.showIntro = false;
				}
				GameSettings.hideBanner();
				return;
			}
		}
	}

	public final void shortenTimer() {
		// Only while a step is showing, this caps the remaining time at 100 ms so the step ends
		// soon; a shorter remaining time is left as it is.
		if (this.currentStep < 0) {
			return;
		}
		if (this.currentStep >= this.stepCount) {
			return;
		}
		if (this.timer > 100) {
			this.timer = 100;
		}
	}

	public final void drawBox(Graphics g) {
		if (!this.visible) {
			return;
		}
		if (this.delayFrames > 0) {
			return;
		}
		if (GameSettings.gameStage == 0 || GameSettings.gameStage == 2) {
			drawFrame(g, (MainCanvas.screenWidth >> 1) - (this.boxWidth >> 1), 
				(MainCanvas.screenHeight >> 1) - (this.boxHeight >> 1), 
				this.boxWidth, this.boxHeight, false);
			
			// The text block is centred on the screen from the wrapper's total height, not from
			// boxHeight; anchor 17 is HCENTER | TOP in MIDP Graphics.
			int y = (MainCanvas.screenHeight >> 1) - (this.textWrapper.getTotalHeight() >> 1);
			for (int i = 0; i < this.textWrapper.getLineCount(); i++) {
				Assets.fonts[1].drawString(g, 
					this.textWrapper.getLine(i).toCharArray(), 
					MainCanvas.screenWidth >> 1, y, 17);
				y += Assets.fonts[1].getHeight2();
			}
		}
	}

	/** A panel frame as both builds' shells draw it: the frame sprite, or the highlighted one. */
	private static void drawFrame(Graphics g, int x, int y, int width, int height, boolean highlight) {
		BitmapFont.drawFrame(g, Assets.sprites[highlight ? 4 : 3], new Rect(x, y, width, height));
	}

	public final void drawSlots(Graphics g, BitmapFont bitmapFont, 
		int xPos, int yPos, Rect[] slotArray) {
		
		if (!this.visible) {
			return;
		}
		if (this.delayFrames > 0) {
			return;
		}
		String slotText = "";
		// White, also used by the connector lines drawn below.
		g.setColor(16777215);

		int minSlot = 0;
		int maxSlot = 0;
		// Any step other than 0 or 1 leaves the range empty, so nothing is drawn.
		if (this.currentStep == 0) {
			maxSlot = 3;
		} else if (this.currentStep == 1) {
			minSlot = 3;
			maxSlot = this.slots.length;
		}
		
		for (int i = minSlot; i < maxSlot; i++) {
			drawFrame(g, this.slots[i].x, this.slots[i].y, 
				this.slots[i].width, this.slots[i].height, true);
			switch (i) {
				case 0:
					slotText = Assets.texts[0].getText(54);
					break;
				case 1:
					slotText = Assets.texts[0].getText(48);
					break;
				case 2:
					slotText = Assets.texts[0].getText(49);
					break;
				case 3:
					slotText = Assets.texts[0].getText(50);
					break;
				case 4:
					slotText = Assets.texts[0].getText(51);
					break;
				case 5:
					slotText = Assets.texts[0].getText(52);
					break;
				case 6:
					slotText = Assets.texts[0].getText(53);
					break;
			}

			boolean hasSpace = false;
			int spaceIndex = 0;
			// A '+' that is neither first nor last splits the label into two lines and is dropped.
			// Otherwise, a label wider than the slot less 1/32 is split at its last space.
			spaceIndex = slotText.lastIndexOf(43); // 43 == '+'
			if (spaceIndex > 0 && spaceIndex < slotText.length() - 1) {
				hasSpace = true;
			}

			String firstPart;
			String secondPart;
			if (!hasSpace && bitmapFont.getStringWidth(slotText.toCharArray()) >
				this.slots[i].width - (this.slots[i].width >> 5)) {
				spaceIndex = slotText.lastIndexOf(32); // 32 = ' '
				hasSpace = spaceIndex >= 0;
			}
			
			if (hasSpace) {
				firstPart = slotText.substring(0, spaceIndex);
				secondPart = slotText.substring(spaceIndex + 1);
				// Two lines sit one above the vertical centre and one at it; a single line is
				// raised half a line so it is centred.
				bitmapFont.drawString(g, firstPart.toCharArray(), this.slots[i].getCenterX(), 
					this.slots[i].getCenterY() - bitmapFont.getHeight2(), 17);
				bitmapFont.drawString(g, secondPart.toCharArray(), this.slots[i].getCenterX(), 
					this.slots[i].getCenterY(), 17);
			} else {
				bitmapFont.drawString(g, slotText.toCharArray(), this.slots[i].getCenterX(), 
					this.slots[i].getCenterY() - (bitmapFont.getHeight2() >> 1), 17);
			}
		}
		
		for (int i = minSlot; i < maxSlot; i++) {
			int x;
			// Slots 0 to 2 connect from their left edge, and 3 to 6 from their right.
			if (i >= 0 && i <= 2) {
				x = this.slots[i].x;
			} else {
				x = this.slots[i].getRight();
			}
			
			// Slot 0 joins the point (xPos, yPos); slots 1 and 2 join the right centres of
			// slotArray[5] and [4]; slots 3 to 6 join the left centres of slotArray[3] down to
			// [0]. So slotArray needs six entries in step 0 and four in step 1.
			switch (i) {
				case 0:
					g.drawLine(xPos, yPos, x, this.slots[i].getCenterY());
					break;
				case 1:
					g.drawLine(slotArray[5].getRight(), 
						slotArray[5].getCenterY(), x, this.slots[i].getCenterY());
					break;
				case 2:
					g.drawLine(slotArray[4].getRight(), 
						slotArray[4].getCenterY(), x, this.slots[i].getCenterY());
					break;
				case 3:
					g.drawLine(x, this.slots[i].getCenterY(), 
						slotArray[3].x, slotArray[3].getCenterY());
					break;
				case 4:
					g.drawLine(x, this.slots[i].getCenterY(), 
						slotArray[2].x, slotArray[2].getCenterY());
					break;
				case 5:
					g.drawLine(x, this.slots[i].getCenterY(), 
						slotArray[1].x, slotArray[1].getCenterY());
					break;
				case 6:
					g.drawLine(x, this.slots[i].getCenterY(), 
						slotArray[0].x, slotArray[0].getCenterY());
			}
		}
	}
}
