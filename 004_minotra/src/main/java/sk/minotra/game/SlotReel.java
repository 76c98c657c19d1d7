/*
 * Runs one lane of notes: a ring of five Note cells stacked upward from a start line, plus at most
 * two long hold notes drawn over them. setLayout or the one-argument reset lays the cells out from
 * pattern, while offsetAll switches to a pattern-mode that reads pattern2 instead. Each frame
 * animate moves the hold notes and paint draws the lane, then refreshes hitPoint through
 * updateBounds; recycle lifts a cell to the top of the ring with a new type. Presses go to the
 * two-argument reset or onTouch, and releaseHold reports a hold's score once a press on a type 2
 * cell has left a result pending.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;

import sk.minotra.Assets;
import sk.minotra.GameScreen;
import sk.minotra.ui.Point;

public final class SlotReel {
	private Image cellImage;
	private Image highlightImage;
	/**
	 * Ring of lane cells. setLayout, reset and offsetAll refill it from index 0, and updateBounds
	 * reads indexes 0 to 4, so five cells must be filled before painting.
	 */
	public Note[] cells;
	public int cellCount = 0;
	public int currentIndex = 0;
	/**
	 * Index of the cell with the largest landing y, chosen by updateBounds; the rolling blink and
	 * showMiss use it.
	 */
	private int lowestIndex = 0;
	/**
	 * When set, hold notes made by placeNote start one rowHeight above their cell; reset sets it
	 * on each call made outside pattern mode.
	 */
	private boolean flipped = false;
	public int originY;
	public int rowHeight = 0;
	public boolean paused = false;
	public boolean spinning = false;
	public boolean stopping = false;
	/**
	 * Set by offsetAll. In this mode paint draws only inactive type 1 cells, animate does nothing
	 * and recycle reads pattern2.
	 */
	private boolean patternMode = false;
	/**
	 * Index of the most recently placed cell; recycle advances it and wraps it to 0 at cellCount.
	 */
	public int lastIndex = -1;
	public int[] pattern;
	public int[] pattern2;
	/**
	 * One countdown shared by every blink in paint: when it reaches 0 it goes back to 10 and that
	 * frame's blinking item is skipped.
	 */
	private int flashTicks = 10;
	private Point touchPosition = new Point(0, 0);
	private boolean touched = false;
	public Point hitPoint;
	private int result = 0;
	private boolean resultPending = false;
	private boolean rolling = false;
	private boolean flashing = false;
	private Note primaryNote;
	private Note secondaryNote;
	private boolean primaryActive = false;
	private boolean secondaryActive = false;
	/**
	 * Distance still to travel in the stop slide: set to one cell height by stop and reduced by
	 * rowHeight on each animate call.
	 */
	private int stopTravel = 0;
	private Point flashPosition;
	private boolean flashVisible = false;
	private int flashFrame = 0;
	/**
	 * Set by track; while it is non-null, presses on cells that do not cover this point are
	 * rejected.
	 */
	private Point touchLimit = null;
	// whether the whole chart went past the bottom
	public boolean finished = false;

	/**
	 * The argument is the lane's horizontal coordinate: it is written to hitPoint.x and passed as
	 * the first argument to each cell's setPosition2. The five-slot array stays empty until
	 * setLayout runs.
	 */
	public SlotReel(int originY) {
		this.originY = originY;
		this.cellCount = 0;
		this.cells = new Note[5];
		this.hitPoint = new Point(0, 0);
	}

	/**
	 * Lays out the first five pattern entries starting at cellCount, which must still be 0 as it
	 * is after construction, and leaves currentIndex on the last entry used.
	 */
	public final void setLayout(int[] layout) {
		this.pattern = layout;
		this.cellImage = Assets.images[4];
		this.highlightImage = Assets.images[14];
		this.primaryActive = false;
		this.secondaryActive = false;
		// Equals the screen height minus two cell heights: with a 320 high screen and 40 high
		// cells, 40 + (320 - 120) = 240, so cell 0 sits at 240 and cell 4 at 80.
		int startY = this.cellImage.getHeight()
				+ (GameScreen.screenHeight - this.cellImage.getHeight() * 3);
		this.placeNote(startY, this.pattern[0], 0);
		this.placeNote(startY, this.pattern[1], 1);
		this.placeNote(startY, this.pattern[2], 2);
		this.placeNote(startY, this.pattern[3], 3);
		this.placeNote(startY, this.pattern[4], 4);
		this.currentIndex = 4;
	}

	/**
	 * Relaunches any active hold notes with the current rowHeight before clearing paused, so they
	 * move again on the next animate.
	 */
	public final void resume() {
		if (this.primaryActive && this.primaryNote != null) {
			this.primaryNote.launch(this.rowHeight);
		}
		if (this.secondaryActive && this.secondaryNote != null) {
			this.secondaryNote.launch(this.rowHeight);
		}
		this.paused = false;
		this.spinning = true;
	}

	/**
	 * Halts spinning at once, without the one-cell slide that stop performs, and marks the active
	 * holds as not released.
	 */
	public final void stopAll() {
		this.spinning = false;
		if (this.primaryActive && this.primaryNote != null) {
			this.primaryNote.released = false;
		}
		if (this.secondaryActive && this.secondaryNote != null) {
			this.secondaryNote.released = false;
		}
	}

	/**
	 * Rebuilds the five cells from pattern at startY. Leaving pattern mode clears flipped and any
	 * other call sets it. The array is replaced, so Note objects the caller still holds are no
	 * longer part of the lane.
	 */
	public final void reset(int startY) {
		if (this.patternMode) {
			this.patternMode = false;
			this.flipped = false;
		} else {
			this.flipped = true;
		}
		this.cellCount = 0;
		this.cells = new Note[5];
		this.primaryActive = false;
		this.secondaryActive = false;
		this.paused = false;
		this.placeNote(startY, this.pattern[0], 0);
		this.placeNote(startY, this.pattern[1], 1);
		this.placeNote(startY, this.pattern[2], 2);
		this.placeNote(startY, this.pattern[3], 3);
		this.placeNote(startY, this.pattern[4], 4);
		// Runs right away so hitPoint matches the new cells before the next paint.
		this.updateBounds();
		this.resultPending = false;
		this.currentIndex = 4;
	}

	/**
	 * Switches to pattern mode with a new twenty-entry pattern2 and starts spinning. Eight slots
	 * are allocated but only five are filled, which matches the fixed indexes updateBounds reads.
	 */
	public final void offsetAll(int startY) {
		this.pattern2 = SongLoader.generatePattern(20, 4);
		this.finished = false;
		this.cellCount = 0;
		this.cells = new Note[8];
		this.patternMode = true;
		this.addCell(startY, this.pattern2[0]);
		this.addCell(startY, this.pattern2[1]);
		this.addCell(startY, this.pattern2[2]);
		this.addCell(startY, this.pattern2[3]);
		this.addCell(startY, this.pattern2[4]);
		this.currentIndex = 4;
		this.paused = false;
		this.spinning = true;
	}

	/**
	 * Creates the Note for one pattern type in the next free slot, places it at startY minus one
	 * cell height per earlier cell, and records it as lastIndex. The slot argument is used only to
	 * measure a hold's length.
	 */
	private void placeNote(int startY, int type, int slot) {
		if (type == 0) {
			this.cells[this.cellCount] = new Note(0, 0, this.cellImage, 0, 0);
		}
		if (type == 1) {
			this.cells[this.cellCount] = new Note(0, 0, this.cellImage, 1, 0);
		}
		if (type == 2) {
			// The hold length counts this entry plus the run of later entries above 1: for pattern
			// 2, 3, 4, 0 at slot 0, countRepeats gives 2, so repeat is 3.
			int repeat = this.countRepeats(slot) + 1;
			this.cells[this.cellCount] = new Note(0, 0, this.cellImage, 2, 0);
			// The cell is positioned here as well as at the end, so the hold note can copy its
			// coordinates.
			this.cells[this.cellCount].setPosition2(this.originY, startY - this.cellImage.getHeight() * this.cellCount);
			// The primary slot is filled first, then the secondary; if both are taken, the cell
			// gets no hold note.
			if (this.primaryActive) {
				if (!this.secondaryActive) {
					this.secondaryActive = true;
					if (this.flipped) {
						this.secondaryNote = new Note(this.cells[this.cellCount].position.x,
								this.cells[this.cellCount].position.y - this.rowHeight, this.cellImage, 2, repeat);
					} else {
						this.secondaryNote = new Note(this.cells[this.cellCount].position.x,
								this.cells[this.cellCount].position.y, this.cellImage, 2, repeat);
					}
				}
			} else {
				this.primaryActive = true;
				if (this.flipped) {
					this.primaryNote = new Note(this.cells[this.cellCount].position.x,
							this.cells[this.cellCount].position.y - this.rowHeight, this.cellImage, 2, repeat);
				} else {
					this.primaryNote = new Note(this.cells[this.cellCount].position.x,
							this.cells[this.cellCount].position.y, this.cellImage, 2, repeat);
				}
			}
		}
		if (type == 3) {
			this.cells[this.cellCount] = new Note(0, 0, this.cellImage, 3, 0);
		}
		if (type == 4) {
			this.cells[this.cellCount] = new Note(0, 0, this.cellImage, 4, 0);
		}
		this.cells[this.cellCount].setPosition2(this.originY, startY - this.cellImage.getHeight() * this.cellCount);
		this.lastIndex = this.cellCount;
		this.cellCount++;
	}

	/**
	 * Pattern-mode counterpart of placeNote. It handles types 0 and 1 and makes no hold notes.
	 */
	private void addCell(int startY, int type) {
		if (type == 0) {
			this.cells[this.cellCount] = new Note(0, 0, this.cellImage, 0, 0);
		}
		if (type == 1) {
			this.cells[this.cellCount] = new Note(0, 0, this.cellImage, 1, 0);
		}
		this.cells[this.cellCount].setPosition2(this.originY, startY - this.cellImage.getHeight() * this.cellCount);
		this.lastIndex = this.cellCount;
		this.cellCount++;
	}

	/**
	 * Draws the lane in one of four ways chosen by the mode flags, then refreshes hitPoint so it
	 * follows the notes.
	 */
	public final void paint(Graphics g) {
		if (this.patternMode) {
			// Each inactive type 1 cell is drawn as image 15 centred on the cell, since anchor 3
			// is HCENTER | VCENTER.
			for (int i = 0; i < this.cellCount; i++) {
				if (this.cells[i].type == 1) {
					if (!this.cells[i].active && Assets.images[15] != null) {
						g.drawImage(Assets.images[15], this.cells[i].position.x, this.cells[i].position.y, 3);
					}
				}
			}
			this.updateBounds();
			return;
		}
		// Rolling mode draws the type 1 cells with the lowest one blinking. A hold is dropped once
		// its top edge, bottom minus totalHeight, reaches the screen bottom.
		if (this.rolling) {
			for (int i = 0; i < this.cellCount; i++) {
				if (i == this.lowestIndex) {
					this.flashTicks--;
					if (this.flashTicks <= 0) {
						this.flashTicks = 10;
					} else if (this.cells[i].type == 1) {
						this.cells[i].drawNote(g);
					}
				} else if (this.cells[i].type == 1) {
					this.cells[i].drawNote(g);
				}
			}
			if (this.primaryActive && this.primaryNote != null) {
				this.primaryNote.drawSegments(g);
				if (this.primaryNote.getBottom() - this.primaryNote.totalHeight >= GameScreen.screenHeight) {
					this.primaryNote.released = false;
					this.primaryActive = false;
				}
			}
			if (this.secondaryActive && this.secondaryNote != null) {
				this.secondaryNote.drawSegments(g);
				if (this.secondaryNote.getBottom() - this.secondaryNote.totalHeight >= GameScreen.screenHeight) {
					this.secondaryNote.released = false;
					this.secondaryActive = false;
				}
			}
		} else if (this.flashing) {
			this.flashTicks--;
			if (this.flashTicks <= 0) {
				this.flashTicks = 10;
			} else if (this.primaryActive && this.primaryNote != null) {
				this.primaryNote.drawSegments(g);
			}
			if (this.secondaryActive && this.secondaryNote != null) {
				this.secondaryNote.drawSegments(g);
			}
		} else {
			// Normal mode drops a hold only when its top is 20 pixels past the screen bottom,
			// later than rolling mode does.
			for (int i = 0; i < this.cellCount; i++) {
				if (this.cells[i].type == 1) {
					this.cells[i].drawNote(g);
				}
			}
			if (this.primaryActive && this.primaryNote != null) {
				this.primaryNote.drawSegments(g);
				if (this.primaryNote.getBottom() - this.primaryNote.totalHeight >= GameScreen.screenHeight + 20) {
					this.primaryNote.released = false;
					this.primaryActive = false;
				}
			}
			if (this.secondaryActive && this.secondaryNote != null) {
				this.secondaryNote.drawSegments(g);
				if (this.secondaryNote.getBottom() - this.secondaryNote.totalHeight >= GameScreen.screenHeight + 20) {
					this.secondaryNote.released = false;
					this.secondaryActive = false;
				}
			}
			// The hit flash set up by showFlash falls one rowHeight per frame and shows sprite
			// frames 1, 2 and 3. On the fourth paint flashFrame passes 3 and the flash ends.
			if (this.flashVisible) {
				this.flashPosition.y += this.rowHeight;
				this.flashFrame++;
				if (this.flashFrame > 3) {
					this.flashVisible = false;
					this.flashFrame = 0;
				} else {
					Assets.sprites[22].setFrame(this.flashFrame);
					((Layer) Assets.sprites[22]).setPosition(this.flashPosition.x, this.flashPosition.y);
					Assets.sprites[22].paint(g);
				}
			}
		}
		// Highlight left after pressing an empty cell; it blinks only while the lane is not
		// spinning, and anchor 20 is TOP | LEFT.
		if (this.touched && !this.spinning) {
			this.flashTicks--;
			if (this.flashTicks <= 0) {
				this.flashTicks = 10;
			} else {
				g.drawImage(this.highlightImage, this.touchPosition.x, this.touchPosition.y, 20);
			}
		}
		this.updateBounds();
	}

	/**
	 * Advances the hold notes by one frame. While spinning, each active hold runs its own update;
	 * while stopping, the holds instead slide up one rowHeight per call until stopTravel is used
	 * up.
	 */
	public final void animate() {
		if (this.patternMode) {
			return;
		}
		if (this.spinning && !this.stopping) {
			if (this.primaryActive && this.primaryNote != null && !this.stopping) {
				this.primaryNote.update();
			}
			if (this.secondaryActive && this.secondaryNote != null && !this.stopping) {
				this.secondaryNote.update();
			}
		}
		if (this.stopping) {
			if (this.primaryActive && this.stopping && this.primaryNote != null) {
				this.primaryNote.move(0, -this.rowHeight);
			}
			if (this.secondaryActive && this.stopping && this.secondaryNote != null) {
				this.secondaryNote.move(0, -this.rowHeight);
			}
			this.stopTravel -= this.rowHeight;
			// On the last step the notes move back down one row, so with 40 high cells and
			// rowHeight 8, five calls leave them 32 higher. rowHeight must be above 0, or
			// stopTravel never runs out and stopping never ends.
			if (this.stopTravel <= 0) {
				if (this.primaryNote != null) {
					this.primaryNote.move(0, this.rowHeight);
				}
				if (this.secondaryNote != null) {
					this.secondaryNote.move(0, this.rowHeight);
				}
				this.stopping = false;
				this.spinning = false;
			}
		}
	}

	/**
	 * Begins the stop slide that animate carries out over one cell height; spinning stays set
	 * until the slide completes.
	 */
	public final void stop() {
		this.stopping = true;
		this.stopTravel = this.cellImage.getHeight();
		if (this.primaryActive && this.primaryNote != null) {
			this.primaryNote.released = false;
		}
		if (this.secondaryActive && this.secondaryNote != null) {
			this.secondaryNote.released = false;
		}
	}

	/**
	 * Centres sprite 22 on the lane and on hitPoint.y: with originY 10, 40 wide cells and a 30
	 * wide sprite, x is 10 + 20 - 15 = 15.
	 */
	private void showFlash() {
		this.flashPosition = new Point(this.originY + (this.cellImage.getWidth() >> 1)
				- (((Layer) Assets.sprites[22]).getWidth() >> 1),
				this.hitPoint.y - (((Layer) Assets.sprites[22]).getHeight() >> 1));
		this.flashVisible = true;
	}

	/**
	 * Lifts cell i by the height of the whole ring and retypes it from the pattern entry at
	 * currentIndex, which this method never advances. With five 40 high cells, a top of 260
	 * becomes 60.
	 */
	public final void recycle(int i) {
		if (this.patternMode) {
			if (this.pattern2[this.currentIndex] == 0) {
				this.cells[i].setPosition2(this.originY, this.cells[i].getTop() - this.cellCount * this.cellImage.getHeight());
				this.cells[i].type = 0;
			} else if (this.pattern2[this.currentIndex] == 1) {
				this.cells[i].setPosition2(this.originY, this.cells[i].getTop() - this.cellCount * this.cellImage.getHeight());
				this.cells[i].type = 1;
				this.cells[i].active = false;
			}
			this.lastIndex++;
			if (this.lastIndex == this.cellCount) {
				this.lastIndex = 0;
			}
			return;
		}
		if (this.pattern[this.currentIndex] == 0) {
			this.cells[i].setPosition2(this.originY, this.cells[i].getTop() - this.cellCount * this.cellImage.getHeight());
			this.cells[i].type = 0;
		} else if (this.pattern[this.currentIndex] == 1) {
			this.cells[i].setPosition2(this.originY, this.cells[i].getTop() - this.cellCount * this.cellImage.getHeight());
			this.cells[i].type = 1;
			this.cells[i].active = false;
		} else if (this.pattern[this.currentIndex] == 2) {
			this.cells[i].type = 2;
			this.cells[i].setPosition2(this.originY, this.cells[i].getTop() - this.cellCount * this.cellImage.getHeight());
			this.cells[i].active = false;
			if (this.primaryActive) {
				if (!this.secondaryActive) {
					this.secondaryActive = true;
					int repeat = this.countRepeats(this.currentIndex) + 1;
					this.secondaryNote = new Note(this.cells[i].position.x,
							this.cells[i].position.y - this.rowHeight, this.cellImage, 2, repeat);
					this.secondaryNote.launch(this.rowHeight);
				}
			} else {
				this.primaryActive = true;
				int repeat = this.countRepeats(this.currentIndex) + 1;
				this.primaryNote = new Note(this.cells[i].position.x,
						this.cells[i].position.y - this.rowHeight, this.cellImage, 2, repeat);
				this.primaryNote.launch(this.rowHeight);
			}
		} else if (this.pattern[this.currentIndex] == 3) {
			this.cells[i].setPosition2(this.originY, this.cells[i].getTop() - this.cellCount * this.cellImage.getHeight());
			this.cells[i].type = 3;
			this.cells[i].active = false;
		} else if (this.pattern[this.currentIndex] == 4) {
			this.cells[i].setPosition2(this.originY, this.cells[i].getTop() - this.cellCount * this.cellImage.getHeight());
			this.cells[i].type = 4;
			this.cells[i].active = false;
		}
		// lastIndex follows the ring: with five cells it runs 4, 0, 1 and so on.
		this.lastIndex++;
		if (this.lastIndex == this.cellCount) {
			this.lastIndex = 0;
		}
	}

	/**
	 * Handles a press at x, y, and the highest-indexed cell containing the point wins. Returns 0
	 * for an empty cell after recording the highlight spot, and -1 for no hit or a rejected cell.
	 * A type 1 cell gives claimScore's value, a first press on a type 2 cell gives 2, and while a
	 * hold result is pending it returns the cell's type.
	 */
	public final int reset(int x, int y) {
		int hit = -1;
		for (int i = 0; i < this.cellCount; i++) {
			if (this.cells[i].contains(x, y)) {
				hit = i;
			}
		}
		if (hit >= 0) {
			if (this.cells[hit].type == 0) {
				this.touched = true;
				this.touchPosition = new Point(this.cells[hit].getLeft(), this.cells[hit].getTop());
				return 0;
			}
			// Empty cells are checked before this limit, so they still record the highlight.
			if (this.touchLimit != null && !this.cells[hit].contains(
					this.touchLimit.x, this.touchLimit.y)) {
				return -1;
			}
			if (!this.resultPending) {
				if (this.cells[hit].type == 1) {
					this.resultPending = false;
					this.showFlash();
					return this.cells[hit].claimScore();
				} else if (this.cells[hit].type == 2 && !this.cells[hit].active) {
					this.cells[hit].active = true;
					if (this.primaryActive && this.primaryNote != null && this.spinning) {
						this.primaryNote.onPress(x, y);
					}
					if (this.secondaryActive && this.secondaryNote != null && this.spinning) {
						this.secondaryNote.onPress(x, y);
					}
					this.showFlash();
					this.resultPending = true;
					return 2;
				} else {
					this.resultPending = false;
					return -1;
				}
			} else {
				return this.cells[hit].type;
			}
		}
		return -1;
	}

	/**
	 * A simpler press test that scores only type 1 cells. It returns 1 whatever claimScore yields,
	 * and it ignores touchLimit, the holds and the flash.
	 */
	public final int onTouch(int x, int y) {
		int hit = -1;
		for (int i = 0; i < this.cellCount; i++) {
			if (this.cells[i].contains(x, y)) {
				hit = i;
			}
		}
		if (hit >= 0) {
			if (this.cells[hit].type == 1) {
				this.cells[hit].claimScore();
				return 1;
			} else {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Returns -2 when no hold press is pending. Otherwise it takes release() from a showing hold
	 * while spinning, or else the stored score; when both holds are active, the secondary's value
	 * replaces the primary's. The pending flag is then cleared.
	 */
	public final int releaseHold() {
		this.result = -2;
		if (this.resultPending) {
			if (this.primaryActive) {
				if (this.primaryNote != null && this.spinning && this.primaryNote.showing) {
					this.result = this.primaryNote.release();
				} else {
					this.result = this.primaryNote.score;
				}
			}
			if (this.secondaryActive) {
				if (this.secondaryNote != null && this.spinning && this.secondaryNote.showing) {
					this.result = this.secondaryNote.release();
				} else {
					this.result = this.secondaryNote.score;
				}
			}
			this.resultPending = false;
		}
		return this.result;
	}

	/**
	 * Picks the largest landing y among cells 0 to 4, with ties going to the later index: for 100,
	 * 140, 140, 60, 20 it picks index 2 and sets hitPoint.y to 140.
	 */
	public final void updateBounds() {
		int best = this.cells[0].getLandY();
		this.lowestIndex = 0;
		if (best <= this.cells[1].getLandY()) {
			best = this.cells[1].getLandY();
			this.lowestIndex = 1;
		}
		if (best <= this.cells[2].getLandY()) {
			best = this.cells[2].getLandY();
			this.lowestIndex = 2;
		}
		if (best <= this.cells[3].getLandY()) {
			best = this.cells[3].getLandY();
			this.lowestIndex = 3;
		}
		if (best <= this.cells[4].getLandY()) {
			best = this.cells[4].getLandY();
			this.lowestIndex = 4;
		}
		this.hitPoint.x = this.originY;
		this.hitPoint.y = best;
	}

	/**
	 * Starts a miss blink with the counter reset to 10. It uses flashing when the lowest cell's
	 * type is above 1 and rolling otherwise.
	 */
	public final void showMiss() {
		this.flashTicks = 10;
		if (this.cells[this.lowestIndex].type > 1) {
			this.flashing = true;
			this.rolling = false;
		} else {
			this.rolling = true;
			this.flashing = false;
		}
	}

	/**
	 * Copies the coordinates, so later changes to the caller's Point do not move the limit.
	 */
	public final void track(Point limit) {
		this.touchLimit = new Point(limit.x, limit.y);
	}

	// counts how many entries after index continue the long note (type above 1)
	private int countRepeats(int index) {
		int count = 0;
		index++;
		while (index < this.pattern.length && this.pattern[index] > 1) {
			count++;
			index++;
		}
		return count;
	}

}
