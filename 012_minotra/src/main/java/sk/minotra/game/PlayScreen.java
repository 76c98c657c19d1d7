package sk.minotra.game;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.AssetLoader;
import sk.minotra.GameFieldSave;
import sk.minotra.GameScreen;
import sk.minotra.ItemCatalog;
import sk.minotra.SettingsLoader;
import sk.minotra.SoundSettings;
import sk.minotra.SpriteSheet;
import sk.minotra.b.KeyInput;
import sk.minotra.b.MenuItem;
import sk.minotra.b.Rect;
import sk.minotra.b.SpriteEffects;
import sk.minotra.font.Font;
import sk.minotra.text.TextPainter;

/**
 * The game: tiles of six kinds are placed one by one on a board of 6 x 6 squares, the next three
 * shown below it. Three or more alike touching side by side merge, where the new tile lies, into
 * one tile of the next kind (the five tiers the achievements count), which may merge again; three
 * or more of the sixth kind vanish. A merge scores 10 points a tile times the kind (1-6) times the
 * multiplier; each merge raises the multiplier by one up to 5x, a move without a merge sets it back
 * to 1x. Reaching the level's score clears the board for the next level; a full board ends the
 * game. The last move can be undone once.
 */
public final class PlayScreen implements GameListener {
	static final int COLUMNS = 6, ROWS = 6, KINDS = 6, EMPTY = -1, MAX_MULTIPLIER = 5;
	static final int PLAYING = 0, LEVEL_DONE = 1, GAME_OVER = 2;
	// the tutorial's square: two tiles alike lie left of it
	static final int TUTORIAL_CELL = COLUMNS + 3;
	private static final int[] TUTORIAL_TEXTS = {25, 26, 30};

	// the game
	int[] cells = new int[COLUMNS * ROWS];
	int[] queue = new int[3];
	int score, multiplier, level, turn, cursor, state;
	// what undo brings back: the cells, the queue, the achievement progress the move counts (best score and
	// multiplier, the tiers' tiles), score, multiplier and turn before the last move; null when used
	int[] undoStep;
	boolean tutorial, paused;
	int tutorialStep;
	Random random = new Random();
	private int song;
	private long achievementTime;
	private SpriteEffects fireworks = new SpriteEffects();
	private GameScreen display;

	// layout
	private Rect screenRect, topRect, barRect, boardRect, undoRect, backRect, queueRect, ribbonRect;
	private int cellSize, gridX, gridY;

	// sprites
	private Image background, footerImage, boardImage, undoImage, ribbonImage, overlayImage, achievementImage, buttonImage, handImage;
	private Sprite tileSprite, cursorTileSprite, nextTileSprite, queueTileSprite, fireworkSprite, scoreSprite, numberSprite, iconSprite, barSprite, scoreBackSprite;
	private Font font;
	private TextPainter textPainter;

	public PlayScreen(GameScreen display, boolean tutorial, int languageIndex) {
		this.display = display;
		this.tutorial = tutorial;
	}

	public void init() {
		SpriteSheet.loadImages();
		background = SpriteSheet.background;
		footerImage = SpriteSheet.footerImage;
		boardImage = SpriteSheet.imageG;
		undoImage = SpriteSheet.imageJ;
		ribbonImage = SpriteSheet.imageK;
		overlayImage = SpriteSheet.imageL;
		achievementImage = SpriteSheet.imageN;
		buttonImage = SpriteSheet.buttonImage;
		handImage = SpriteSheet.cursorImage;
		tileSprite = SpriteSheet.spriteR;
		cursorTileSprite = SpriteSheet.spriteS;
		queueTileSprite = SpriteSheet.spriteT;
		nextTileSprite = SpriteSheet.spriteU;
		fireworkSprite = SpriteSheet.spriteV;
		scoreSprite = SpriteSheet.spriteC;
		numberSprite = SpriteSheet.spriteD;
		iconSprite = SpriteSheet.arrowSprite;
		barSprite = SpriteSheet.barSprite;
		scoreBackSprite = SpriteSheet.spacerSprite;
		font = SpriteSheet.font;
		textPainter = new TextPainter(font);

		int w = GameScreen.screenWidth;
		int h = GameScreen.screenHeight;
		screenRect = new Rect(0, 0, w, h);
		topRect = new Rect(4, 2, w - 8, scoreBackSprite.getHeight());
		barRect = new Rect(topRect.x, topRect.getBottom() + 1, topRect.width, barSprite.getHeight() + 2);
		boardRect = new Rect((w - boardImage.getWidth()) >> 1, barRect.getBottom() + 1, boardImage.getWidth(), boardImage.getHeight());
		cellSize = tileSprite.getWidth();
		gridX = boardRect.getCenterX() - (COLUMNS * cellSize >> 1);
		gridY = boardRect.getCenterY() - (ROWS * cellSize >> 1);
		int bw = buttonImage.getWidth();
		int bh = buttonImage.getHeight();
		undoRect = new Rect(bw >> 2, h - bh - (bh >> 2), bw, bh);
		backRect = new Rect(w - (bw >> 2) - bw, undoRect.y, bw, bh);
		queueRect = new Rect(undoRect.getRight(), undoRect.y, backRect.x - undoRect.getRight(), bh);
		ribbonRect = new Rect((w - ribbonImage.getWidth()) >> 1, boardRect.getCenterY() - ribbonImage.getHeight(), ribbonImage.getWidth(), ribbonImage.getHeight());

		if (tutorial) {
			newGame();
			cells[TUTORIAL_CELL - 1] = 0;
			cells[TUTORIAL_CELL - 2] = 0;
			queue[0] = 0;
			queue[1] = 1;
			queue[2] = 0;
		} else if (!loadField()) {
			newGame();
		}
		play(0);
	}

	public void unload() {
		GameScreen.soundPlayer.stop();
	}

	public void pause() {
		save();
		paused = true;
	}

	public void resume() {
		paused = false;
		play(song);
	}

	public void update(long delta) {
		if (paused) {
			return;
		}
		fireworks.update();
		if (achievementTime > 0) {
			achievementTime -= delta;
		}
		((Canvas) display).repaint();
	}

	// RULES
	void newGame() {
		for (int i = 0; i < cells.length; i++) {
			cells[i] = EMPTY;
		}
		for (int i = 0; i < queue.length; i++) {
			queue[i] = nextKind();
		}
		score = 0;
		multiplier = 1;
		level = 1;
		turn = 0;
		cursor = 2 * COLUMNS + 2;
		undoStep = null;
		state = PLAYING;
	}

	// a new tile: mostly of the first kind, seldom of the third
	private int nextKind() {
		int r = random.nextInt(100);
		return r < 60 ? 0 : r < 90 ? 1 : 2;
	}

	// the score that ends a level: 300, 900, 1800, ... (150 * level * (level + 1))
	static int levelTarget(int level) {
		return 150 * level * (level + 1);
	}

	/** Places the first tile of the queue on an empty square and merges what it joins; false when the square is taken. */
	boolean place(int cell) {
		if (state != PLAYING || cells[cell] != EMPTY) {
			return false;
		}
		int goals = goalsReached();
		undoStep = new int[cells.length + queue.length + 10];
		System.arraycopy(cells, 0, undoStep, 0, cells.length);
		System.arraycopy(queue, 0, undoStep, cells.length, queue.length);
		undoStep[undoStep.length - 10] = SettingsLoader.savedA;
		undoStep[undoStep.length - 9] = SettingsLoader.savedB;
		undoStep[undoStep.length - 8] = SettingsLoader.savedD;
		undoStep[undoStep.length - 7] = SettingsLoader.savedE;
		undoStep[undoStep.length - 6] = SettingsLoader.savedF;
		undoStep[undoStep.length - 5] = SettingsLoader.savedG;
		undoStep[undoStep.length - 4] = SettingsLoader.savedH;
		undoStep[undoStep.length - 3] = score;
		undoStep[undoStep.length - 2] = multiplier;
		undoStep[undoStep.length - 1] = turn;

		cells[cell] = queue[0];
		queue[0] = queue[1];
		queue[1] = queue[2];
		queue[2] = nextKind();
		turn++;

		boolean merged = false;
		while (true) {
			int kind = cells[cell];
			boolean[] group = new boolean[cells.length];
			int size = collect(cell, kind, group);
			if (size < 3) {
				break;
			}
			score += size * 10 * (kind + 1) * multiplier;
			for (int i = 0; i < cells.length; i++) {
				if (group[i]) {
					cells[i] = EMPTY;
				}
			}
			merged = true;
			if (multiplier < MAX_MULTIPLIER) {
				multiplier++;
			}
			if (kind == KINDS - 1) {
				break;
			}
			cells[cell] = kind + 1;
			if (!tutorial) {
				countTier(kind + 1);
			}
		}
		if (!merged) {
			multiplier = 1;
		}

		if (!tutorial) {
			SettingsLoader.savedA = Math.max(SettingsLoader.savedA, score);
			SettingsLoader.savedB = Math.max(SettingsLoader.savedB, multiplier);
			if (score >= levelTarget(level)) {
				state = LEVEL_DONE;
				SettingsLoader.savedC = Math.max(SettingsLoader.savedC, level);
				for (int i = 0; i < 8; i++) {
					fireworks.spawn(gridX + random.nextInt(COLUMNS * cellSize), gridY + random.nextInt(ROWS * cellSize),
							random.nextInt(11) - 5, -random.nextInt(10), 0, 0, fireworkSprite, 0, 48 + random.nextInt(24), 12);
				}
				SettingsLoader.saveSettings();
			} else if (emptyCells() == 0) {
				state = GAME_OVER;
				GameFieldSave.hasField = false;
				GameFieldSave.saveGameField();
				SettingsLoader.saveSettings();
				play(1);
			}
			if (goalsReached() > goals) {
				achievementTime = 2000;
			}
		}
		return true;
	}

	// marks the squares of the given kind joined side by side to a square; returns how many
	private int collect(int cell, int kind, boolean[] group) {
		if (group[cell] || cells[cell] != kind) {
			return 0;
		}
		group[cell] = true;
		int count = 1;
		if (cell % COLUMNS > 0) {
			count += collect(cell - 1, kind, group);
		}
		if (cell % COLUMNS < COLUMNS - 1) {
			count += collect(cell + 1, kind, group);
		}
		if (cell >= COLUMNS) {
			count += collect(cell - COLUMNS, kind, group);
		}
		if (cell + COLUMNS < cells.length) {
			count += collect(cell + COLUMNS, kind, group);
		}
		return count;
	}

	int emptyCells() {
		int count = 0;
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] == EMPTY) {
				count++;
			}
		}
		return count;
	}

	/** Takes the last move back; false when there is none to take back. */
	boolean undo() {
		if (state != PLAYING || undoStep == null) {
			return false;
		}
		System.arraycopy(undoStep, 0, cells, 0, cells.length);
		System.arraycopy(undoStep, cells.length, queue, 0, queue.length);
		SettingsLoader.savedA = undoStep[undoStep.length - 10];
		SettingsLoader.savedB = undoStep[undoStep.length - 9];
		SettingsLoader.savedD = undoStep[undoStep.length - 8];
		SettingsLoader.savedE = undoStep[undoStep.length - 7];
		SettingsLoader.savedF = undoStep[undoStep.length - 6];
		SettingsLoader.savedG = undoStep[undoStep.length - 5];
		SettingsLoader.savedH = undoStep[undoStep.length - 4];
		score = undoStep[undoStep.length - 3];
		multiplier = undoStep[undoStep.length - 2];
		turn = undoStep[undoStep.length - 1];
		undoStep = null;
		return true;
	}

	/** After a level's fireworks: an empty board for the next level. */
	void nextLevel() {
		level++;
		for (int i = 0; i < cells.length; i++) {
			cells[i] = EMPTY;
		}
		multiplier = 1;
		undoStep = null;
		state = PLAYING;
	}

	// the tiles made of each tier, kept with the achievement progress
	private static void countTier(int tier) {
		switch (tier) {
		case 1:
			SettingsLoader.savedD++;
			break;
		case 2:
			SettingsLoader.savedE++;
			break;
		case 3:
			SettingsLoader.savedF++;
			break;
		case 4:
			SettingsLoader.savedG++;
			break;
		default:
			SettingsLoader.savedH++;
		}
	}

	// how many of the achievement list's goals the progress reaches
	private static int goalsReached() {
		int[] progress = {SettingsLoader.savedA, SettingsLoader.savedB, SettingsLoader.savedC, SettingsLoader.savedD,
				SettingsLoader.savedE, SettingsLoader.savedF, SettingsLoader.savedG, SettingsLoader.savedH};
		Vector items = ItemCatalog.getItems();
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			if (progress[i < 15 ? i / 5 : i - 12] >= ((MenuItem) items.elementAt(i)).getKind()) {
				count++;
			}
		}
		return count;
	}

	// SAVING
	// the running field goes to saveGameField.conf: cells, queue (stats), turn, cursor (mapX, mapY),
	// multiplier (mapZ), the undo step (extra entries), level and score; the progress to saveGame.conf
	private void save() {
		if (tutorial) {
			return;
		}
		if (state == LEVEL_DONE) {
			nextLevel();
		}
		if (state != GAME_OVER) {
			GameFieldSave.hasField = true;
			GameFieldSave.fieldCount = cells.length;
			GameFieldSave.fieldEntries.removeAllElements();
			for (int i = 0; i < cells.length; i++) {
				GameFieldSave.fieldEntries.addElement(new Integer(cells[i]));
			}
			System.arraycopy(queue, 0, GameFieldSave.stats, 0, queue.length);
			GameFieldSave.turn = turn;
			GameFieldSave.hasExtra = true;
			GameFieldSave.mapX = cursor % COLUMNS;
			GameFieldSave.mapY = cursor / COLUMNS;
			GameFieldSave.mapZ = multiplier;
			GameFieldSave.extraEntries.removeAllElements();
			GameFieldSave.extraCount = undoStep == null ? 0 : undoStep.length;
			for (int i = 0; i < GameFieldSave.extraCount; i++) {
				GameFieldSave.extraEntries.addElement(new Integer(undoStep[i]));
			}
			GameFieldSave.level = level;
			GameFieldSave.score = score;
			GameFieldSave.saveGameField();
		}
		SettingsLoader.saveSettings();
	}

	// the game left running, if saveGameField.conf holds one
	private boolean loadField() {
		GameFieldSave.loadGameField();
		if (!GameFieldSave.hasField || !GameFieldSave.hasExtra || GameFieldSave.fieldCount != cells.length) {
			return false;
		}
		newGame();
		for (int i = 0; i < cells.length; i++) {
			cells[i] = ((Integer) GameFieldSave.fieldEntries.elementAt(i)).intValue();
		}
		System.arraycopy(GameFieldSave.stats, 0, queue, 0, queue.length);
		turn = GameFieldSave.turn;
		cursor = GameFieldSave.mapY * COLUMNS + GameFieldSave.mapX;
		multiplier = GameFieldSave.mapZ;
		if (GameFieldSave.extraCount > 0) {
			undoStep = new int[GameFieldSave.extraCount];
			for (int i = 0; i < undoStep.length; i++) {
				undoStep[i] = ((Integer) GameFieldSave.extraEntries.elementAt(i)).intValue();
			}
		}
		level = GameFieldSave.level;
		score = GameFieldSave.score;
		return true;
	}

	private void play(int song) {
		this.song = song;
		if (SoundSettings.soundEnabled) {
			GameScreen.soundPlayer.play(song);
		}
	}

	private void leave() {
		save();
		display.setScreen(new MenuScreen(display, 4));
	}

	// INPUT
	// places a tile; in the tutorial only on the square the hand shows
	private void placeAt(int cell) {
		if (tutorial && (tutorialStep != 0 || cell != TUTORIAL_CELL)) {
			return;
		}
		if (place(cell) && tutorial) {
			tutorialStep = 1;
		}
	}

	private void undoMove() {
		if (tutorial && tutorialStep != 1) {
			return;
		}
		if (undo() && tutorial) {
			tutorialStep = 2;
		}
	}

	// after a level, a game or the tutorial: the next board or the menu
	private boolean goOn() {
		if (state == LEVEL_DONE) {
			nextLevel();
		} else if (state == GAME_OVER || tutorialStep == 2) {
			leave();
		} else {
			return false;
		}
		return true;
	}

	// key codes 53/52/54/50/56 are the number keys 5/4/6/2/8 (fire, left, right, up, down)
	public void keyPressed() {
		if (KeyInput.isPending(53) || KeyInput.isHeld(5)) {
			if (!goOn()) {
				placeAt(cursor);
			}
		} else if (KeyInput.isPending(50) || KeyInput.isHeld(1)) {
			if (cursor >= COLUMNS) {
				cursor -= COLUMNS;
			}
		} else if (KeyInput.isPending(56) || KeyInput.isHeld(2)) {
			if (cursor + COLUMNS < cells.length) {
				cursor += COLUMNS;
			}
		} else if (KeyInput.isPending(52) || KeyInput.isHeld(3)) {
			if (cursor % COLUMNS > 0) {
				cursor--;
			}
		} else if (KeyInput.isPending(54) || KeyInput.isHeld(4)) {
			if (cursor % COLUMNS < COLUMNS - 1) {
				cursor++;
			}
		}
	}

	public void keyReleased(int keyCode) {
		if (KeyInput.isSoftLeft(keyCode)) {
			undoMove();
		} else if (KeyInput.isSoftRight(keyCode)) {
			leave();
		}
	}

	public void pointerPressed(int x, int y) {
		int cell = cellAt(x, y);
		if (cell >= 0) {
			cursor = cell;
		}
	}

	public void pointerDragged(int x, int y) {
		pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		if (goOn()) {
			return;
		}
		int cell = cellAt(x, y);
		if (undoRect.contains(x, y)) {
			undoMove();
		} else if (backRect.contains(x, y)) {
			leave();
		} else if (cell >= 0) {
			cursor = cell;
			placeAt(cell);
		}
	}

	// the square under a point, -1 off the board
	private int cellAt(int x, int y) {
		if (x < gridX || y < gridY || x >= gridX + COLUMNS * cellSize || y >= gridY + ROWS * cellSize) {
			return -1;
		}
		return (y - gridY) / cellSize * COLUMNS + (x - gridX) / cellSize;
	}

	// RENDER
	public void paint(Graphics g) {
		AssetLoader.drawImageInRect(g, background, screenRect);
		AssetLoader.drawImage(g, footerImage, 0, screenRect.height - footerImage.getHeight());

		// score, level and multiplier
		AssetLoader.drawSpriteFrameAt(g, scoreBackSprite, topRect.x, topRect.y, 0);
		for (int x = topRect.x + scoreBackSprite.getWidth(); x < topRect.getRight() - scoreBackSprite.getWidth(); x += scoreBackSprite.getWidth()) {
			AssetLoader.drawSpriteFrameAt(g, scoreBackSprite, x, topRect.y, 1);
		}
		AssetLoader.drawSpriteFrameAt(g, scoreBackSprite, topRect.getRight() - scoreBackSprite.getWidth(), topRect.y, 2);
		paintNumber(g, scoreSprite, score, topRect.x + 6, topRect.getCenterY() - (scoreSprite.getHeight() >> 1));
		String levelText = "" + level;
		paintNumber(g, numberSprite, level, topRect.getCenterX() + 20 - levelText.length() * numberSprite.getWidth() / 2, topRect.getCenterY() - (numberSprite.getHeight() >> 1));
		font.drawText(g, ("X" + multiplier).toCharArray(), topRect.getRight() - 6, topRect.getCenterY(), Graphics.RIGHT | Graphics.VCENTER);
		if (achievementTime > 0) {
			AssetLoader.drawImage(g, achievementImage, topRect.getCenterX() - 20 - achievementImage.getWidth(), topRect.getCenterY() - (achievementImage.getHeight() >> 1));
		}

		// the way to the level's score
		AssetLoader.fillRectangle(g, barRect, 0);
		int from = levelTarget(level - 1);
		int length = (barRect.width - 2) * Math.min(score - from, levelTarget(level) - from) / (levelTarget(level) - from);
		for (int i = 0; i < length; i++) {
			AssetLoader.drawSpriteFrameAt(g, barSprite, barRect.x + 1 + i, barRect.y + 1, 0);
		}

		// board and tiles
		AssetLoader.drawImageInRect(g, boardImage, boardRect);
		for (int i = 0; i < cells.length; i++) {
			AssetLoader.drawSpriteFrameAt(g, tileSprite, gridX + i % COLUMNS * cellSize, gridY + i / COLUMNS * cellSize, cells[i]);
		}
		if (state == PLAYING) {
			int x = gridX + cursor % COLUMNS * cellSize;
			int y = gridY + cursor / COLUMNS * cellSize;
			if (cells[cursor] == EMPTY) {
				AssetLoader.drawSpriteFrameAt(g, cursorTileSprite, x, y, queue[0]);
			}
			g.setColor(0xffffff);
			g.drawRect(x, y, cellSize - 1, cellSize - 1);
		}

		// undo, the next tiles, back
		AssetLoader.drawImageInRect(g, buttonImage, undoRect);
		AssetLoader.drawImageInRect(g, undoImage, undoRect);
		int x = queueRect.getCenterX() - (nextTileSprite.getWidth() >> 1) - queueTileSprite.getWidth() - 4;
		int y = queueRect.getCenterY() - (nextTileSprite.getHeight() >> 1);
		AssetLoader.drawSpriteFrameAt(g, nextTileSprite, x, y, queue[0]);
		x += nextTileSprite.getWidth() + 4;
		for (int i = 1; i < queue.length; i++) {
			AssetLoader.drawSpriteFrameAt(g, queueTileSprite, x, queueRect.getCenterY() - (queueTileSprite.getHeight() >> 1), queue[i]);
			x += queueTileSprite.getWidth() + 2;
		}
		AssetLoader.drawImageInRect(g, buttonImage, backRect);
		AssetLoader.drawSpriteFrameAt(g, iconSprite, backRect.getCenterX() - (iconSprite.getWidth() >> 1), backRect.getCenterY() - (iconSprite.getHeight() >> 1), 8);

		fireworks.render(g);

		if (state == LEVEL_DONE) {
			AssetLoader.drawImageInRect(g, ribbonImage, ribbonRect);
			font.drawText(g, (AssetLoader.csrFiles[0].getString(23) + " " + level).toCharArray(), ribbonRect.getCenterX(), ribbonRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
		} else if (state == GAME_OVER) {
			AssetLoader.drawImageInRect(g, overlayImage, screenRect);
			AssetLoader.drawImageInRect(g, ribbonImage, ribbonRect);
			font.drawText(g, AssetLoader.csrFiles[0].getString(22).toCharArray(), ribbonRect.getCenterX(), ribbonRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
			String scoreText = "" + score;
			paintNumber(g, scoreSprite, score, ribbonRect.getCenterX() - scoreText.length() * scoreSprite.getWidth() / 2, ribbonRect.getBottom() + 4);
		}

		if (tutorial) {
			textPainter.setText(AssetLoader.csrFiles[0].getString(TUTORIAL_TEXTS[tutorialStep]), boardRect.width - 8);
			Rect textRect = new Rect(boardRect.x, boardRect.getBottom() - textPainter.getHeight() - 8, boardRect.width, textPainter.getHeight() + 4);
			AssetLoader.fillRectangle(g, textRect, 0);
			textPainter.draw(g, new Rect(textRect.x, textRect.y + 2, textRect.width, textRect.height), Graphics.HCENTER | Graphics.TOP);
			if (tutorialStep == 0) {
				AssetLoader.drawImage(g, handImage, gridX + TUTORIAL_CELL % COLUMNS * cellSize + (cellSize >> 1), gridY + TUTORIAL_CELL / COLUMNS * cellSize + (cellSize >> 1));
			} else if (tutorialStep == 1) {
				AssetLoader.drawImage(g, handImage, undoRect.getCenterX(), undoRect.getCenterY());
			}
		}
	}

	// a number in the digit frames 0-9 of a sprite, from its left edge
	private static void paintNumber(Graphics g, Sprite digits, int value, int x, int y) {
		String text = "" + value;
		for (int i = 0; i < text.length(); i++) {
			AssetLoader.drawSpriteFrameAt(g, digits, x, y, text.charAt(i) - '0');
			x += digits.getWidth();
		}
	}
}
