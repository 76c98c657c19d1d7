package sk.minotra.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Assets;
import sk.minotra.GameScreen;
import sk.minotra.SongTable;
import sk.minotra.font.BitmapFont;
import sk.minotra.game.ItemInfo;
import sk.minotra.game.SlotReel;
import sk.minotra.game.SongLoader;
import sk.minotra.game.Texts;
import sk.minotra.ui.Bounds;
import sk.minotra.ui.CenteredImage;
import sk.minotra.ui.Layout;
import sk.minotra.ui.Point;
import sk.minotra.ui.SelectionGrid;
import sk.minotra.ui.SpriteEntity;
import sk.minotra.ui.SpriteTiler;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.TextLabel2;
import sk.minotra.ui.VersionNumber;

/**
 * The game screen: the three lanes of falling tiles, the start tile, the score and the popups,
 * with what starts, pauses, fails and ends a round. PianoGame lays it out, runs its frames and
 * passes it the keys and touches.
 */
public final class Gameplay {
    /** laid out */
    boolean ready = false;
    /** the screen shows */
    boolean running = false;
    /** the application was hidden during the round */
    boolean restarting = false;
    /** a popup shows: the result (or the Challenge result), the level-up, the mastered song */
    boolean showingLevel = false;
    boolean showingBonus = false;
    boolean showingInfo = false;
    /** the pause menu shows */
    boolean menuShown = false;
    /** after the pause the round goes on when the player hits the tile shown, which blinks */
    boolean awaitingTap = false;
    boolean showHint = false;
    /** the round starts (or goes on) at the next frame */
    boolean tapStarted = false;
    /** the tiles fall */
    boolean playing = false;
    /** the round was stopped midway */
    boolean holdColumns = false;
    /** the bonus part after a clean end of the song, where each bonus tile wins a coin */
    boolean reverse = false;
    boolean levelEnded = false;
    boolean endlessStarted = false;
    /** the tiles slide back after a tile went by untapped */
    boolean sliding = false;
    /** the round is over: its result comes after nextTicks frames */
    boolean pendingNext = false;
    boolean waitingNext = false;
    /** stars (rather than crowns) are won */
    boolean easyMode = true;
    boolean finalRound = false;
    boolean frozen = false;
    boolean keyDown = false;
    boolean holdLock = false;

    long lastDelta = 0;
    /** time played and the song's length, in ms; a star is won at bonusStep, each nextBonusAt */
    long elapsed = 0;
    long levelDuration = 0;
    long bonusStep = 0;
    int nextBonusAt = 0;
    /** pixels the tiles fall a frame */
    int speedStep = 0;
    /** stars won */
    int multiplier = 0;
    int starEarned = 0;
    /** the coins, counted on in the bonus part */
    int extraHits = 0;
    int failedColumn = 0;
    int slideOffset = 0;
    int nextTicks = 30;
    int laneWidth = 0;
    int laneOffset = 0;
    int activeReel = 0;
    /** tiles hit */
    int score = 0;
    int pendingKey = -1;
    int blinkTicks = 10;
    int bonusWidth = 0;
    int streak = 0;
    int streakTicks = 0;

    SlotReel leftReel;
    SlotReel midReel;
    SlotReel rightReel;
    /** the start tile */
    TextLabel scoreBox;
    /** the tile to hit to go on after the pause */
    TextLabel startButton;
    TextLabel menuButton;
    TextLabel resumeButton;
    TextLabel quitButton;
    TextLabel pauseTitle;
    TextLabel2 scoreLabel;
    TextLabel2 pauseLabel;
    Image barImage;
    Image background;
    Image menuImage;
    Sprite cursorSprite;
    Sprite footerSprite;
    BitmapFont font;
    BitmapFont numberFont;
    VersionNumber progressTimer;
    EndlessResultDialog endlessDialog;
    LevelUpDialog levelUpDialog;
    ResultDialog resultDialog;
    InfoDialog infoDialog;
    Point cursorPos;
    Point markerPos;
    Point altCursor;
    Point pauseCursor;
    SelectionGrid pauseGrid;
    CenteredImage header;
    SpriteEntity scoreBadge;

    /** The round begins: the tiles fall at the speed that takes the chart through the song. */
    final void start() {
        if (playing || tapStarted) {
            return;
        }
        if (!SongLoader.loaded) {
            levelDuration = SongLoader.durationMs / 1000L;
            long frame = lastDelta > 0 ? lastDelta : 40;
            long chart = (long) leftReel.pattern.length * barImage.getHeight();
            speedStep = (int) (chart * frame / levelDuration);
            if (speedStep < 1) {
                speedStep = 1;
            }
            nextBonusAt = (int) levelDuration / 3;
            bonusStep = nextBonusAt;
            elapsed = 0;
            multiplier = 0;
        }
        scrollBy(speedStep);
        leftReel.resume();
        midReel.resume();
        rightReel.resume();
        tapStarted = true;
    }

    /** Sets the pixels the tiles fall a frame. */
    final void scrollBy(int step) {
        leftReel.rowHeight = step;
        midReel.rowHeight = step;
        rightReel.rowHeight = step;
    }

    /** Stops the round where it is: the pause menu opens or the application is hidden. */
    final void prepare() {
        if (playing || tapStarted) {
            holdColumns = true;
        }
        playing = false;
        tapStarted = false;
    }

    /** Opens the pause menu. */
    final void beginRound() {
        footerSprite = Assets.sprites[13];
        int buttonHeight = Assets.sprites[1].getHeight();
        int buttonWidth = GameScreen.screenWidth - Layout.marginXL;
        int spacing = Layout.padding >> 2;
        int startY = Layout.centerY - ((buttonHeight << 1) + spacing >> 1);
        resumeButton = new TextLabel(Layout.centerX, 0, buttonWidth, buttonHeight);
        resumeButton.setText(Texts.labelStart, numberFont);
        resumeButton.setTop(startY);
        resumeButton.position.x = Layout.centerX;
        quitButton = new TextLabel(Layout.centerX, 0, buttonWidth, buttonHeight);
        quitButton.setText(Texts.labelExit, numberFont);
        quitButton.setTop(startY + buttonHeight + spacing);
        quitButton.position.x = Layout.centerX;
        pauseLabel = new TextLabel2(Layout.centerX, footerSprite.getHeight() >> 1);
        pauseLabel.setText(SongLoader.listener.name, numberFont, 3);
        pauseGrid = new SelectionGrid(new Point[] { resumeButton.position, quitButton.position });
        pauseGrid.setSize(1, 2);
        pauseCursor = pauseGrid.selectFirst(0);
        menuShown = true;
        PianoGame.startMusic(0);
    }

    /** Closes the pause menu; a round stopped midway goes on when the player hits the lowest tile. */
    final void resumeFromPause() {
        menuShown = false;
        SongLoader.stopSound();
        if (holdColumns) {
            startButton = new TextLabel(altCursor.x + (barImage.getWidth() >> 1),
                    altCursor.y + (barImage.getHeight() >> 1), barImage.getWidth(), barImage.getHeight());
            awaitingTap = true;
            showHint = true;
            blinkTicks = 10;
        }
    }

    /** Leaves the round for the song list, or for the Challenge card. */
    final void quitToMenu() {
        SongLoader.stopSound();
        PianoGame.resultShown = false;
        // 5: the Challenge card, 4: the song list
        PianoGame.changeState(SongLoader.loaded ? 5 : 4);
        ready = false;
        PianoGame.startMusic(0);
    }

    /** The application is shown again during the round: the pause menu comes up. */
    final void refresh() {
        restarting = false;
        if (showingLevel || showingBonus || showingInfo) {
            PianoGame.stopMusic(SongTable.resultTrack);
            return;
        }
        if (!menuShown && !waitingNext) {
            beginRound();
        }
    }

    /** A tile went by untapped in the lane (1 to 3): the tiles slide back and the round ends. */
    final void failColumn(int lane) {
        if (!playing) {
            return;
        }
        failedColumn = lane;
        playing = false;
        sliding = true;
        slideOffset = 0;
        waitingNext = true;
        showHint = false;
        leftReel.stopAll();
        midReel.stopAll();
        rightReel.stopAll();
        leftReel.stop();
        midReel.stop();
        rightReel.stop();
        SongLoader.stopSound();
    }

    /**
     * The tiles of the chart have all gone by: in the Challenge the next rows come, faster; after
     * the bonus part of a song the round is over.
     */
    final void finishRun() {
        if (SongLoader.loaded) {
            SongLoader.setMode(1);
            speedStep++;
            scrollBy(speedStep);
            restartReel(leftReel);
            restartReel(midReel);
            restartReel(rightReel);
            return;
        }
        if (reverse) {
            PianoGame.score = extraHits;
        }
        playing = false;
        pendingNext = true;
        waitingNext = true;
        showHint = false;
        SongLoader.stopSound();
    }

    private void restartReel(SlotReel reel) {
        reel.finished = false;
        reel.reset(-barImage.getHeight() << 1);
        reel.resume();
    }

    /** The last stage of the song is played: the player has mastered it. */
    final void finishSeries() {
        infoDialog = new InfoDialog();
        InfoDialog dialog = infoDialog;
        int size = dialogSize();
        dialog.panel = new Bounds(Layout.centerX, Layout.centerY, size, size);
        dialog.icon = new CenteredImage(dialog.panel.centerX,
                dialog.panel.top() + Assets.images[25].getHeight() / 3, Assets.images[25]);
        dialog.okButton = new TextLabel(dialog.panel.centerX, 0, size >> 1, Assets.sprites[1].getHeight());
        dialog.okButton.setBottom(dialog.panel.bottom() + (dialog.okButton.height >> 3));
        dialog.okButton.setText(Texts.labelOk, Assets.fonts[1]);
        dialog.titleLabel = new TextLabel2(dialog.panel.centerX,
                dialog.icon.getBottomEdge() + Assets.fonts[0].height());
        dialog.titleLabel.setText(SongLoader.listener.name, Assets.fonts[0], 3);
        dialog.hintLabel = new TextLabel2(dialog.panel.centerX,
                dialog.okButton.position.y - dialog.okButton.height);
        dialog.hintLabel.setText(Texts.labelResultHint, Assets.fonts[0], 3);
        dialog.valueLabel = new TextLabel2(dialog.panel.centerX,
                (dialog.titleLabel.position.y + dialog.hintLabel.position.y) / 2);
        dialog.valueLabel.setText("" + score, Assets.fonts[2], 3);
        dialog.ready = true;
        dialog.active = true;
        showingInfo = true;
        PianoGame.resultShown = true;
    }

    /**
     * Shows the result of the round, the stars won and the score counted up, and keeps the song's
     * record: its best stars and score. Each star wins 10 coins.
     */
    final void nextSong() {
        showingInfo = false;
        showingBonus = false;
        ItemInfo record = SongLoader.listener;
        if (easyMode) {
            if (multiplier > record.cost) {
                record.cost = multiplier;
            }
        } else if (multiplier > record.count) {
            record.count = multiplier;
        }
        if (score > record.value) {
            record.value = score;
        }
        PianoGame.score += multiplier * 10;
        PianoGame.saveSong(SongLoader.currentLevel + 1, record);

        resultDialog = new ResultDialog();
        ResultDialog dialog = resultDialog;
        dialog.easy = easyMode;
        dialog.earnedStars = multiplier;
        dialog.shownStars = 0;
        dialog.ticks = dialog.maxCountdown;
        dialog.finalScore = score;
        dialog.countedScore = 0;
        dialog.animatingStars = multiplier > 0;
        dialog.countingScore = multiplier == 0;
        int size = dialogSize();
        dialog.panel = new Bounds(Layout.centerX, Layout.centerY, size, size);
        dialog.continueButton = new TextLabel(dialog.panel.centerX, 0, size >> 1, Assets.sprites[1].getHeight());
        dialog.continueButton.setBottom(dialog.panel.bottom() + (dialog.continueButton.height >> 3));
        dialog.continueButton.setText(Texts.labelNext, Assets.fonts[1]);
        dialog.titleLabel = new TextLabel2(dialog.panel.centerX, dialog.panel.top() + Assets.fonts[0].height());
        dialog.titleLabel.setText(record.name, Assets.fonts[0], 3);
        dialog.star = new SpriteEntity(dialog.panel.left(), dialog.titleLabel.getBottom(), Assets.sprites[14]);
        dialog.starSpacing = dialog.star.width;
        dialog.starOffset = dialog.panel.width - dialog.star.width * 3 >> 1;
        dialog.hintLabel = new TextLabel2(dialog.panel.centerX,
                dialog.continueButton.position.y - dialog.continueButton.height);
        dialog.hintLabel.setText(Texts.labelBest + ": " + record.value, Assets.fonts[0], 3);
        dialog.scoreLabel = new TextLabel2(dialog.panel.centerX, dialog.hintLabel.position.y
                - Assets.fonts[2].height() - Assets.fonts[0].height());
        dialog.scoreLabel.setText("0", Assets.fonts[2], 3);
        dialog.backButton = new TextLabel(0, 0, Assets.sprites[5].getWidth(), Assets.sprites[5].getHeight());
        dialog.backButton.setRight(GameScreen.screenWidth);
        dialog.backButton.setBottom(GameScreen.screenHeight);
        dialog.ready = true;
        dialog.active = true;
        showingLevel = true;
        PianoGame.resultShown = true;
    }

    private static int dialogSize() {
        int size = GameScreen.screenHeight - Assets.sprites[10].getHeight() * 3;
        if (size >= GameScreen.screenWidth - Layout.marginLarge) {
            size = GameScreen.screenWidth - Layout.marginLarge;
        }
        return size;
    }

    /** Plays the round again: the same song, or a new Challenge chart. */
    final void closeDialog() {
        if (SongLoader.loaded) {
            SongLoader.setMode(-1);
        } else {
            SongLoader.loadLevel(SongLoader.currentLevel, SongLoader.listener);
        }
        showingLevel = false;
        showingBonus = false;
        showingInfo = false;
        holdColumns = false;
        tapStarted = false;
        waitingNext = false;
        activeReel = 0;
        holdLock = false;
        elapsed = 0;
        levelDuration = 0;
        multiplier = 0;
        ready = false;
        PianoGame.initState();
    }

    /** Draws the score at the top: the tiles hit (the coins in the bonus part) and the stars won. */
    final void paintScore(Graphics g) {
        String text = "" + (reverse ? extraHits : score);
        bonusWidth = Assets.sprites[7].getWidth();
        if (bonusWidth < scoreLabel.width) {
            bonusWidth = scoreLabel.width;
        }
        SpriteTiler.tilePanel(g, Assets.sprites[7], scoreLabel.position.x, scoreLabel.position.y,
                bonusWidth + streak, 20);
        scoreLabel.drawText(g, font, text);
        scoreBadge.frame = easyMode ? 0 : 1;
        scoreBadge.position.y = scoreLabel.position.y + scoreLabel.height;
        for (int i = 0; i < multiplier; i++) {
            scoreBadge.position.x = Layout.centerX + (2 * i - multiplier) * scoreBadge.width / 2;
            scoreBadge.draw(g, Assets.sprites[19]);
        }
    }
}
