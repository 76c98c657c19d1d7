/*
 * Runs one play session on three vertical lanes of tiles. restart builds the three ItemRow lanes
 * from Game.levels, places the START tile in a lane picked by RandomUtil and clears the round
 * flags. startRace then derives the scroll speed from the level's duration and score limit and
 * starts play. showResults moves the session through its stages, and miss freezes the lanes.
 * nextRound and showFinish build the result and finish panels and save rewards through the static
 * host. drawHud draws the score and star strip every frame, and resumeMusic, openMenu and
 * closeMenu pause and resume. The fields are public and shared with callers, and startRace reads
 * laneA, so restart must run first.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.SongTable;
import sk.minotra.ImageCache;
import sk.minotra.MainCanvas;
import sk.minotra.font.Font;
import sk.minotra.score.Game;
import sk.minotra.score.ItemRow;
import sk.minotra.score.Strings;
import sk.minotra.ui.Counter;
import sk.minotra.ui.GroupBox;
import sk.minotra.ui.ImageBar;
import sk.minotra.ui.Label;
import sk.minotra.ui.NinePatch;
import sk.minotra.ui.Point;
import sk.minotra.ui.ScreenMetrics;
import sk.minotra.ui.SpriteItem;
import sk.minotra.ui.TextBox;
import sk.minotra.ui.TileDrawer;
import sk.minotra.util.RandomUtil;

/**
 * The game screen of both builds (GameScreen2 here, PianoGame in the 240x298 one): the three lanes,
 * the start tile, the score and stars, the pause menu and the result panels.
 */
public final class GameScene
{

  /** the main screen of the build that shows the scene */
  public static SceneHost host;

  public boolean active;

  public boolean ready = false;

  public Image bannerImage;

  public Image tileImage;

  public Sprite playerSprite;

  public Point playerPos;

  public Point ghostPos;

  public Point markerPos;

  public int laneIndex = 0;

  public Font font;

  public Font iconFont;

  public ItemRow laneA;

  public ItemRow laneB;

  public ItemRow laneC;

  public Label startButton;

  public int score;

  public int speed = 10;

  /**
   * Replaced by a fresh Counter(3, 0, 0.0f) in restart and startRace when Game.loaded is set.
   */
  public Counter timer = new Counter(3, 0, 0.0f);

  /**
   * Position of the session in score units. startRace sets it to Game.scoreLimit, and adjustTime
   * and showResults add 10000 per step, which shortens the next segment or raises the loaded-mode
   * speed.
   */
  int arenaWidth = 10000;

  public int laneWidth = 0, laneOffset = 0;

  public boolean running = false, finished = false;

  public boolean needsRedraw;

  public boolean paused;

  public boolean gameOver;

  public int countdownTimer = 30;

  int priority = 0;

  public int missedLane = 0;

  public Label bounds;

  public boolean blinkEnabled = false, keyHeld = false;

  public int lastKey = -1;

  public boolean resultShown = false;

  public boolean transitioningLevel = false;

  public ResultPanel resultPopup;

  public RankPanel rankPanel;

  public BonusPanel levelPanel;

  public FinishPanel gameOverPopup;

  public boolean resultPanelShown = false;

  public boolean levelPanelShown = false;

  public boolean completeActive = false;

  /**
   * In loaded mode, arenaWidth / progressDivisor is added to the base speed, so an arenaWidth of
   * 20000 adds 2.
   */
  int progressDivisor = 10000;

  /**
   * Reset to 0 by restart and at the start of each segment in showResults.
   */
  public long roundStart = -2L;

  /**
   * Copied from adjustedTime. resetRound and showResults derive bonusTotal from it.
   */
  public long roundDuration = 0L;

  private int rowCount = 0;

  /**
   * Segment counter. resetRound sets it to 1, and showResults sets it to 2 and then steps it to 3
   * and 4; stage 4 or higher marks the final segment.
   */
  private int stage = 1;

  /**
   * Divisor that turns adjustedTime into a frame count in startRace and adjustTime. This is float
   * division, so a zero value gives infinite frames and a speed of 0 rather than an exception.
   */
  public long frameTime = 0L;

  /**
   * Pixel length of one pass of a lane: the number of rows in laneA times the tile height, e.g. 20
   * rows of 50 px give 1000.
   */
  private int chainLength;

  /**
   * totalTime comes from Game.durationMs, duration from Game.scoreLimit, and durationRatio is
   * their integer quotient. adjustedTime is the segment length that the speed formula divides by
   * frameTime.
   */
  private long totalTime;

  private long duration;

  private long durationRatio;

  private long adjustedTime;

  public ImageBar scoreBar;

  int labelHide = 0; // 0 hidden, 1 sliding in, 2 holding, 3 sliding out

  /**
   * Pixels the star strip moves per frame while it slides in or out.
   */
  private int slideSpeed = 10;

  /**
   * Frames the star strip stays visible; it is reset to 50 after each hold.
   */
  private int holdTime = 50;

  public TextBox titleBar;

  /**
   * Cleared while the star strip slides in and holds, so the strip replaces the score backing; set
   * again when the strip starts sliding out.
   */
  private boolean labelVisible = true;

  public SpriteItem starIcon;

  /**
   * Set by resetRound. It selects star frame 0 instead of 1 in drawHud and the reward branch in
   * nextRound; later segments clear it.
   */
  public boolean starMode = false;

  /**
   * Number of stars earned. drawHud draws at most three of them, and nextRound rewards them.
   */
  public int combo = 0;

  public int bonusTotal = 1;

  public int bonusElapsed = 0;

  /**
   * While set during result display, drawHud shows the score backing for popupTicks frames and
   * then clears it.
   */
  boolean pendingPopup = false;

  private int popupTicks = 30;

  public boolean endAfterBonus = false;

  /**
   * Loaded from host.coins() by restart, written back by showResults, and shown as the counter
   * next to scoreBar in drawHud while resultShown is set.
   */
  public int missCount = 0;

  public int titleOffset = 0;

  /**
   * A value of 1 starts the star slide in drawHud, which resets it to 0 on the same frame.
   */
  public int starShown = 0;

  public boolean finalReached = false;

  private Sprite buttonSprite;

  public Sprite badgeFrame;

  public Image fadeImage;

  public Label fadeLabel;

  public Label cardA;

  public Label cardB;

  public Label preAttack;

  public TextBox menuTitle;

  public Point selectedArea;

  public GroupBox group;

  boolean pendingStop = false;

  public boolean menuOpen = false;

  public boolean waitingAnim = false;

  public boolean finishing = false;

  public int blinkTimer = 10;

  public boolean shutdownDetected = false;

  /**
   * Set by resumeMusic so the openMenu call it makes only builds the widgets and returns, leaving
   * preAttack and music to resumeMusic.
   */
  private boolean sceneActivated = false;

  /** the game screen's state of the round */
  public boolean startPending = false;

  public boolean lanesStopped = false;

  public boolean bonusDone = false;

  public boolean bonusStarted = false;

  public int scrollOffset = 0;

  public int titleWidth = 0;

  public int timeLeft = 0;

  int streak = 0;

  public GameScene()
  {
    ready = false;
  }

  /**
   * Starts the next segment of the session. Up to two of its three parts can run on one call,
   * because the Game.loaded part is a separate if that follows the resultShown branch; all three
   * lanes are updated at the end.
   */
  public final void showResults()
  {

    // First branch, after a result display: hands missCount back to host, shows the score in
    // titleBar, shortens the segment by one adjustTime step, restarts the lanes and enters stage 2
    // with a bonus of half the segment, e.g. a roundDuration of 60 gives a bonusTotal of 30.
    if (resultShown)
    {

      resultShown = false;

      host.setCoins(missCount);

      titleBar.position.x = ScreenMetrics.centerX;

      titleBar.setText("" + score, font, 3);

      adjustTime(10000);

      roundDuration = adjustedTime;

      roundStart = 0L;

      setSpeed(speed);

      // Unary minus binds before the shift, so a 50 px tile starts each lane at -100, two tiles
      // above the top edge.
      laneA.start(-tileImage.getHeight() << 1);

      laneB.start(-tileImage.getHeight() << 1);

      laneC.start(-tileImage.getHeight() << 1);

      Game.resetRound();

      stage = 2;

      combo = 0;

      // The cast applies to roundDuration before the division, so this is int division of the
      // truncated value.
      bonusTotal = (int) roundDuration / 2;

      bonusElapsed = bonusTotal;

      starMode = false;

    }
    else if (!Game.loaded)
    {
      // Normal segment change: same speed recompute and lane restart as above. Stage 1 is left
      // unchanged here, only stage 2 or higher advances.
      adjustTime(10000);
      roundDuration = adjustedTime;
      roundStart = 0L;
      setSpeed(speed);

      laneA.start(-tileImage.getHeight() << 1);
      laneB.start(-tileImage.getHeight() << 1);
      laneC.start(-tileImage.getHeight() << 1);

      // Stage 2 moves to 3 with a full-length bonus and star mode off. Stage 3 moves to 4 and ends
      // after the bonus. Stage 4 or higher also sets finalReached.
      if (stage == 2)
      {

        bonusTotal = (int) roundDuration;

        bonusElapsed = bonusTotal;

        starMode = false;

        stage++;

      }
      
      else if (stage == 3)
      {

        stage++;

        endAfterBonus = true;

      }
      
      else if (stage >= 4)
      {

        finalReached = true;

        endAfterBonus = true;

      }

      Game.beginRound();
    }

    // Loaded mode: each call moves 10000 units further, advances Game and adds 2 to the lane
    // speed.
    if (Game.loaded)
    {
      arenaWidth += 10000;
      Game.advance();
      speed += 2;
      setSpeed(speed);

      laneA.start(-tileImage.getHeight() << 1);
      laneB.start(-tileImage.getHeight() << 1);
      laneC.start(-tileImage.getHeight() << 1);
    }

    laneA.update();
    laneB.update();
    laneC.update();
  }

  /**
   * Computes the lane speed for the level and starts play. It needs the lanes from restart, and
   * Game.scoreLimit must not be zero, because durationRatio is long division and would throw
   * ArithmeticException.
   */
  public final void startRace()
  {
    rowCount = laneA.values.length;
    chainLength = rowCount * tileImage.getHeight();
    totalTime = Game.durationMs;
    duration = Game.scoreLimit;
    // Integer quotient, e.g. 60000 ms over a limit of 100 gives 600.
    durationRatio = totalTime / duration;
    if (Game.loaded)
    {
      timer = new Counter(3, 0, 0.0f);

      arenaWidth = (int) duration;

      // Loaded mode ignores the duration. For example, a 320 px screen and a limit of 20000 give
      // 320/66 + 20000/10000 = 4 + 2 = 6, less 2 below 240 px, and capped to 28 once it reaches
      // 30.
      speed = MainCanvas.screenHeight / 66 + arenaWidth / progressDivisor;
      if (MainCanvas.screenHeight < 240)
      {
        speed -= 2;
      }

      if (speed >= 30)
      {
        speed = 28;
      }

      Game.beginRound();
    }
    else
    {

      arenaWidth = (int) duration;

      // With arenaWidth equal to duration, durationRatio * arenaWidth is totalTime minus the
      // remainder, so this is about totalTime / 1000. For example, 60000 and 100 give (60000 - 0)
      // / 1000 = 60.
      adjustedTime = (totalTime - (durationRatio * arenaWidth - totalTime)) / 1000L;

      if (adjustedTime == 0L)
      {
        adjustedTime = totalTime / 1000L;
      }

      // Speed is the pass length over the frame count, e.g. 1000 px over 60 / 1 = 60 frames gives
      // 16.
      float frames = (float) adjustedTime / frameTime;

      speed = (int) (chainLength / frames);

      Game.beginRound();
    }

    // In loaded mode adjustedTime is not recomputed above, so this keeps its earlier value, which
    // is 0 until showResults runs.
    roundDuration = adjustedTime;

    resetRound();
    setSpeed(speed);

    laneA.update();
    laneB.update();
    laneC.update();

    needsRedraw = true;
    running = true;
  }

  /**
   * Moves arenaWidth one 10000-unit step further and recomputes adjustedTime and speed; the step
   * argument is not read. With totalTime 60000 and durationRatio 1, an arenaWidth of 70000 gives
   * (60000 - 10000) / 1000 = 50, so each step shortens the segment and raises the speed. A zero
   * result falls back to totalTime / 1000.
   */
  private void adjustTime(int step)
  {

    arenaWidth += 10000;

    adjustedTime = (totalTime - (durationRatio * arenaWidth - totalTime)) / 1000L;

    if (adjustedTime == 0L)
    {
      adjustedTime = totalTime / 1000L;
    }

    float frames = (float) adjustedTime / frameTime;

    speed = (int) (chainLength / frames);
  }

  public final void restart()
  {

    Game.stopTimer();

    // Lanes default to a third of the screen width each.
    laneWidth = MainCanvas.screenWidth / 3;

    int rowWidth;

    // When three tiles are narrower than the screen, the lanes become tile-wide and centered. For
    // example, on a 240 px screen with 60 px tiles, rowWidth is 180, the offset is 30 and the
    // lanes start at x 30, 90 and 150.
    if ((rowWidth = tileImage.getWidth() * 3) < MainCanvas.screenWidth)
    {

      // center the three lanes when they do not fill the screen
      laneOffset = (MainCanvas.screenWidth - rowWidth) / 2;

      laneWidth = tileImage.getWidth();
    }

    // Lanes A, B and C take their tile values from the xs, ys and ids arrays of Game.levels.
    laneA = new ItemRow(0 + laneOffset);
    laneA.setValues(Game.levels.xs);

    laneB = new ItemRow(laneWidth + laneOffset);
    laneB.setValues(Game.levels.ys);

    laneC = new ItemRow((laneWidth << 1) + laneOffset);
    laneC.setValues(Game.levels.ids);

    // The START tile sits just below the first cell of lane A, in a lane column picked by
    // RandomUtil.nextInt(3).
    startButton = new Label(0, 0, tileImage.getWidth(), tileImage.getHeight());
    startButton.setTextSized(0, "START", font);
    startButton.setTop(laneA.cells[0].getBottom());

    int startLane = RandomUtil.nextInt(3);

    startButton.setLeft(startLane * tileImage.getWidth() + laneOffset);

    // The player starts 10 px below the START tile's top; the ghost is parked off screen at -100,
    // -100.
    playerPos = new Point(startButton.getLeft(), startButton.getTop() + 10);
    ghostPos = new Point(-100, -100);

    score = 0;

    arenaWidth = 0;

    needsRedraw = false;

    ready = true;

    paused = false;

    priority = 0;

    countdownTimer = 30;

    gameOver = false;

    resultPanelShown = false;

    levelPanelShown = false;

    completeActive = false;

    transitioningLevel = false;

    resultShown = false;

    missCount = host.coins();

    laneIndex = 0;

    finalReached = false;

    starShown = 0;

    lastKey = -1;

    keyHeld = false;

    // Loaded mode sets a fixed starting speed, e.g. 320 / 40 = 8 on a 320 px screen.
    if (Game.loaded)
    {
      speed = MainCanvas.screenHeight / 40;
      timer = new Counter(3, 0, 0.0f);
      setSpeed(speed);
    }

    progressDivisor = 10000;

    roundStart = 0L;

    roundDuration = 0L;

    stage = 1;

    menuOpen = false;

    pendingStop = false;

    waitingAnim = false;

    // resetRound runs while roundDuration is 0, so bonusTotal starts at 0.
    resetRound();

    // Play does not start here; startRace sets running.
    running = false;
    finished = false;
  }

  public final void stopScene()
  {
    needsRedraw = false;

    pendingStop = true;
  }

  /**
   * All three lanes scroll at the same speed.
   */
  public final void setSpeed(int spd)
  {
    laneA.speed = spd;
    laneB.speed = spd;
    laneC.speed = spd;
  }

  /**
   * Ends play: status is kept in missedLane, the timer stops and all lanes freeze.
   */
  public final void miss(int status)
  {
    finished = true;
    paused = true;
    missedLane = status;

    needsRedraw = false;

    Game.stopTimer();

    laneA.stop();
    laneB.stop();
    laneC.stop();
  }

  /**
   * Builds the end-of-round result panel, settles best score, stars, coins and crowns with the
   * host and Game.listener, saves, and then shows the panel.
   */
  public final void nextRound()
  {

    resultPopup = new ResultPanel();

    ResultPanel popup = resultPopup;

    int minWidth;

    // The square frame side is the smaller of the screen height minus three layer-9 heights and
    // the width minus panelWidth. For example, 320 - 3 * 50 = 170 against 240 - 40 = 200 gives
    // 170.
    if ((minWidth = MainCanvas.screenHeight - ((Layer) ImageCache.layers[9]).getHeight() * 3) >= MainCanvas.screenWidth - ScreenMetrics.panelWidth)
    {
      minWidth = MainCanvas.screenWidth - ScreenMetrics.panelWidth;
    }

    // left, top, width, height
    popup.frame = new NinePatch(ScreenMetrics.centerX, ScreenMetrics.centerY, minWidth, minWidth);

    // The header label is half the frame wide, and its bottom sits an eighth of its own height
    // below the frame bottom.
    popup.panelLabel = new Label(popup.frame.centerX, 0, minWidth >> 1, 
        ((Layer) ImageCache.layers[1]).getHeight());

    popup.panelLabel.setBottom(popup.frame.getBottom()
        + (popup.panelLabel.height >> 3));

    popup.panelLabel.setTextAndFit(Strings.headerText, ImageCache.fonts[1]);

    popup.scoreBox = new TextBox(popup.frame.centerX, popup.frame.getTop()
        + ImageCache.fonts[0].getHeight());

    popup.scoreBox.setText(Game.listener.name, ImageCache.fonts[0], 3);

    popup.star = new SpriteItem(popup.frame.getLeft(), popup.scoreBox
        .getBottom(), ImageCache.layers[14]);

    popup.star.frame = 0;

    // Three stars are laid out one star width apart, with half the leftover width as the left
    // margin.
    int freeSpace = popup.frame.width - popup.star.width * 3;

    popup.starGap = popup.star.width;

    popup.starOffset = freeSpace >> 1;

    popup.footer = new Label(0, 0,
        ((Layer) ImageCache.layers[5]).getWidth(), 
        ((Layer) ImageCache.layers[5]).getHeight());

    popup.footer.setRight(MainCanvas.screenWidth);

    popup.footer.setBottom(MainCanvas.screenHeight);

    ResultPanel result = resultPopup;

    result.targetScore = score;
    result.starFilled = starMode;
    result.totalStars = combo;
    result.stepCount = 0;
    result.scoreValue = 0;
    result.timerRunning = true;

    String bestText;

    // A higher score replaces the stored best and adds the new-best wording.
    if (result.targetScore > Game.listener.value)
    {
      bestText = Strings.newText + " " + Strings.bestText + ": " + result.targetScore;
      Game.listener.value = result.targetScore;
    }
    else
    {
      bestText = Strings.bestText + ": " + Game.listener.value;
    }

    // The best line sits one header height above the header, and the counted score sits a line of
    // each font above that.
    result.rankBox = new TextBox(result.frame.centerX, result.panelLabel.position.y - result.panelLabel.height);

    result.rankBox.setText(bestText, ImageCache.fonts[0], 3);

    result.valueBox = new TextBox(result.frame.centerX, result.rankBox.position.y
        - ImageCache.fonts[2].getHeight() - ImageCache.fonts[0].getHeight());

    result.valueBox.setText("" + result.scoreValue, ImageCache.fonts[2], 3);

    // Star mode: only stars beyond the stored record (listener.cost) are granted, and the record
    // rises. For example, 2 stars against a record of 1 grant 1 star and 20 coins. With 0 stars
    // the counting is skipped, and the panel counts as finished only when the score is not 0.
    if (result.starFilled)
    {

      if (result.totalStars > Game.listener.cost)
      {
        host.addStars(result.totalStars - Game.listener.cost);
      }

      if (Game.listener.cost <= result.totalStars)
      {
        Game.listener.cost = result.totalStars;
      }

      if (result.totalStars == 0)
      {
        result.stepCount = 0;
        result.scoreValue = 0;
        result.timerRunning = false;

        if (result.targetScore == 0)
        {
          result.finished = false;
        }
        else
        {
          result.finished = true;
        }
      }

      host.setCoins(host.coins() + result.totalStars * 10);
    }
    else
    {
      // Outside star mode the star record is topped up to 3, and coins rise by 30 plus 14 per star
      // earned, e.g. 44 for one.
      host.addStars(3 - Game.listener.cost);
      Game.listener.cost = 3;
      host.setCoins(host.coins() + 30 + 14 * result.totalStars);
    }

    // With no stars earned outside star mode, the panel shows three filled stars. Otherwise crowns
    // beyond listener.count are granted, with a stored -1 counted as 0, and that record rises.
    if (!result.starFilled && result.totalStars == 0)
    {
      result.starFilled = true;
      result.totalStars = 3;
    }
    else if (!result.starFilled)
    {

      if (Game.listener.count == -1)
      {
        Game.listener.count = 0;
      }

      if (result.totalStars > Game.listener.count)
      {
        host.addCrowns(result.totalStars - Game.listener.count);
      }

      if (Game.listener.count <= result.totalStars)
      {
        Game.listener.count = result.totalStars;
      }
    }

    // saved before the panel shows
    host.saveProgress();

    // The record is stored under Game.currentLevel + 1, after saveProgress.
    host.storeScoreRecord(Game.currentLevel + 1, Game.listener);

    result.ready = true;

    resultPopup.active = true;

    host.dialogShown();

    resultPanelShown = true;

    levelPanelShown = false;

    completeActive = false;
  }

  /**
   * Builds the finish panel with the same square sizing as nextRound but using layer 10. It shows
   * a badge near the top, then the name, score and completion label, then the header.
   */
  public final void showFinish()
  {

    gameOverPopup = new FinishPanel();

    FinishPanel s = gameOverPopup;

    int freeSpace;

    if ((freeSpace = MainCanvas.screenHeight - ((Layer) ImageCache.layers[10]).getHeight()
        * 3) >= MainCanvas.screenWidth - ScreenMetrics.panelWidth)
    {
      freeSpace = MainCanvas.screenWidth - ScreenMetrics.panelWidth;
    }

    // left, top, width, height
    s.frame = new NinePatch(ScreenMetrics.centerX, ScreenMetrics.centerY, freeSpace, freeSpace);

    // The badge hangs a third of its image height below the frame top.
    s.badge = new ImageBar(s.frame.centerX, s.frame.getTop()
        + ImageCache.images[25].getHeight() / 3, ImageCache.images[25]);

    s.panelLabel = new Label(s.frame.centerX, 0, freeSpace >> 1, ((Layer) ImageCache.layers[1]).getHeight());

    s.panelLabel.setBottom(s.frame.getBottom() + (s.panelLabel.height >> 3));

    s.panelLabel.setTextAndFit(Strings.resultHeader, ImageCache.fonts[1]);

    // This local copy shadows the field.
    int score = this.score;

    s.titleBox = new TextBox(s.frame.centerX, s.badge.getBottom()
        + ImageCache.fonts[0].getHeight());

    s.titleBox.setText(Game.listener.name, ImageCache.fonts[0], 17);

    s.labelBox = new TextBox(s.frame.centerX, s.titleBox.getBottom());

    s.labelBox.setText(Strings.completionLabel, ImageCache.fonts[0], 17);

    s.scoreBox = new TextBox(s.frame.centerX, s.labelBox.getBottom());

    s.scoreBox.setText(String.valueOf(score), ImageCache.fonts[2], 17);

    // The boxes are first created in name, label, score order. The leftover space between the
    // badge and the header, after the span that TileDrawer.sumSpans gives for these heights,
    // pushes the block down.
    int totalSpace = TileDrawer.sumSpans(s.titleBox.height, s.scoreBox.height,
        s.labelBox.height, s.titleBox.height);
    int freeSpace1 = s.panelLabel.getTop() - s.badge.getBottom() - totalSpace;

    // stack the three lines below the gauge, pushed down by the leftover space
    s.titleBox.position.y = s.badge.getBottom() + (s.titleBox.height >> 1)
        + freeSpace1;

    // The final order is name, score, label, each spaced half a name-box height apart.
    s.scoreBox.position.y = s.titleBox.getBottom() + (s.titleBox.height >> 1);
    s.labelBox.position.y = s.scoreBox.getBottom() + (s.titleBox.height >> 1);

    s.ready = true;

    gameOverPopup.active = true;

    host.dialogShown();

    completeActive = true;

    levelPanelShown = false;
  }

  /**
   * Runs once per frame. During a result display it shows either the score or the coin counter and
   * returns early; otherwise it draws the score and runs the star slide.
   */
  public final void drawHud(Graphics g)
  {

    if (resultShown)
    {

      if (pendingPopup)
      {

        TileDrawer.drawBorderedSprite(g, ImageCache.layers[7], titleBar.position.x,
            titleBar.position.y, titleBar.width + titleOffset, 20);

        titleBar.draw(g, font);

        // The score backing stays for 30 frames, then pendingPopup clears and the counter view
        // takes over on later frames.
        popupTicks--;

        if (popupTicks <= 0)
        {

          popupTicks = 30;

          pendingPopup = false;

          return;
        }
      }
      else
      {
        TileDrawer.drawBorderedSprite(g, ImageCache.layers[7], ScreenMetrics.centerX,
            titleBar.position.y, scoreBar.width + titleBar.width + titleOffset
                + titleOffset, 20);

        // The shift binds after the additions, so the whole row is halved. For example, a 40 px
        // bar, a 30 px counter and an offset of 10 give 40, so with a centerX of 120 the counter
        // starts at 80 and the bar at 80 + 30 + 10 = 120.
        int hA = ScreenMetrics.centerX - (scoreBar.width + titleBar.width + titleOffset >> 1);

        titleBar.position.x = hA;

        titleBar.drawTextCentered(g, font, "" + missCount);

        scoreBar.setX(hA + titleBar.width + titleOffset);
        scoreBar.draw(g, ImageCache.images[21]);
      }

      return;
    }

    if (labelVisible)
    {

      int text_width;

      // The score backing is never narrower than the layer-7 image.
      if ((text_width = titleBar.width) <= ((Layer) ImageCache.layers[7]).getWidth())
      {
        text_width = ((Layer) ImageCache.layers[7]).getWidth();
      }

      TileDrawer.drawBorderedSprite(g, ImageCache.layers[7], titleBar.position.x,
          titleBar.position.y, text_width + titleOffset, 20);

      titleBar.drawText(g, font, "" + score);
    }

    if (starShown == 1)
    {
      // a star was won: the stars slide in over the score, stay a while and slide out
      starShown = 0;
      labelHide = 1;
    }

    // Star slide state machine: 0 parks the strip above the screen; 1 moves it down slideSpeed per
    // frame (a 20 px strip at 10 px goes -20, -10, 0, 10, 20); 2 holds for holdTime frames; 3
    // moves it back up and then returns to 0.
    if (labelHide == 0)
    {

      starIcon.position.y = -starIcon.height;

    }
    else if (labelHide == 1)
    {

      labelVisible = false;

      starIcon.position.y += slideSpeed;

      if (starIcon.position.y >= starIcon.height)
      {

        starIcon.position.y = starIcon.height;

        labelHide = 2;

      }
    }
    else if (labelHide == 2)
    {

      holdTime--;

      if (holdTime <= 0)
      {

        holdTime = 50;

        labelHide = 3;

      }
    }
    else if (labelHide == 3)
    {

      labelVisible = true;

      starIcon.position.y -= slideSpeed;

      if (starIcon.position.y <= -starIcon.height)
      {

        starIcon.position.y = -starIcon.height;

        labelHide = 0;

      }
    }

    // At most three stars are drawn, however high combo is.
    for (int i = 0; i < 3; i++)
    {

      // Stars are spaced width + 5 apart and centered. With width 20, combo 3 and a centerX of
      // 120, their left edges are 85, 110 and 135.
      if (combo > i)
      {

        // center the earned stars around the screen middle
        starIcon.position.x = ScreenMetrics.centerX + i * (starIcon.width + 5)
            - ((combo - 1) * (starIcon.width + 5) >> 1)
            - (starIcon.width >> 1);

        // Frame 0 is drawn in star mode and frame 1 otherwise.
        if (starMode)
        {

          starIcon.frame = 0;

          starIcon.draw(g, ImageCache.layers[19]);

        }
        else
        {

          starIcon.frame = 1;

          starIcon.draw(g, ImageCache.layers[19]);

        }
      }
    }
  }


  /**
   * Back to stage 1 in star mode, with a bonus of a third of roundDuration.
   */
  private void resetRound()
  {
    endAfterBonus = false;
    finalReached = false;
    starMode = true;
    combo = 0;
    stage = 1;
    bonusTotal = (int) roundDuration / 3;
    bonusElapsed = bonusTotal;
  }


  /**
   * Builds the pause menu of two labels and a title, with focus on the first label, and opens it.
   */
  public final void openMenu()
  {
    buttonSprite = ImageCache.layers[1];
    badgeFrame = ImageCache.layers[12];

    int x00 = ((Layer) buttonSprite).getHeight();
    int w0 = MainCanvas.screenWidth - ScreenMetrics.sideInset;
    // The two items plus a quarter-rowGap gap are centered on centerY. With 40 px items, a 10 px
    // gap and a centerY of 160, tops are 160 - 45 = 115 and 115 + 50 = 165.
    int h0 = ScreenMetrics.rowGap >> 2;

    // both menu items together are centered vertically
    int h000 = ScreenMetrics.centerY - ((x00 << 1) + h0 >> 1);

    cardA = new Label(ScreenMetrics.centerX, 0, w0, x00);

    cardA.setTextAndFit(Strings.leftLabel, iconFont);

    cardA.setTop(h000);

    cardA.position.x = ScreenMetrics.centerX;

    cardB = new Label(ScreenMetrics.centerX, 0, w0, x00);

    cardB.setTextAndFit(Strings.rightLabel, iconFont);

    cardB.setTop(h000 + x00 + h0);

    cardB.position.x = ScreenMetrics.centerX;

    menuTitle = new TextBox(ScreenMetrics.centerX, ((Layer) ImageCache.layers[13]).getHeight() >> 1);

    menuTitle.setText(Strings.titleText, iconFont, 3);

    group = new GroupBox(new Point[]
    { cardA.position, cardB.position });

    group.setIndices(1, 2);

    selectedArea = group.pointAt(0);

    // When called from resumeMusic, only the widgets are built; the flag is consumed here.
    if (sceneActivated)
    {
      sceneActivated = false;

      menuOpen = true;

      return;
    }

    finishing = false;

    // preAttack is a tile-sized box centered on the player sprite; closeMenu uses it to decide
    // whether to wait.
    preAttack = new Label(playerPos.x
        + (((Layer) playerSprite).getWidth() >> 1), playerPos.y
        + (((Layer) playerSprite).getHeight() >> 1), tileImage.getWidth(),
        tileImage.getHeight());

    // Each path plays track 0; waitingAnim is cleared only while running.
    if (running)
    {

      if (waitingAnim)
      {

        host.playTrack(0);

        waitingAnim = false;
      }
      else
      {

        host.playTrack(0);

      }
    }
    else
    {
      host.playTrack(0);
    }

    menuOpen = true;
  }

  /**
   * Closes the pause menu and resumes, delays or stops the round timer, depending on state.
   */
  public final void closeMenu()
  {

    menuOpen = false;

    shutdownDetected = false;

    // A finished round keeps the timer stopped.
    if (finished)
    {

      pendingStop = false;

      waitingAnim = false;

      Game.stopTimer();

      return;
    }

    // While the player's box, extended by the fade image height, overlaps the screen vertically,
    // the timer stays stopped and waitingAnim is set instead of resuming.
    if (running)
    {

      // wait while the player's cell is still on screen
      if (preAttack.getBottom() + fadeImage.getHeight() > 0
          && preAttack.getTop() < MainCanvas.screenHeight)
      {

        Game.stopTimer();

        waitingAnim = true;

        return;
      }

      // During a result display the round is finished; otherwise a round is begun.
      if (resultShown)
      {
        Game.finishRound();
      }
      else
      {
        Game.beginRound();
      }

      needsRedraw = true;

      pendingStop = false;

      waitingAnim = false;

      return;
    }

    // Not running: nothing resumes.
    Game.stopTimer();

    waitingAnim = false;

    needsRedraw = false;

    pendingStop = false;
  }

  /**
   * Opens the pause menu and, while running, snaps the player and the
   * lane targets to the rows of the three lanes.
   */
  public final void resumeMusic()
  {

    // Only when no result, level or finish panel is showing; otherwise the result track plays if
    // sound is on.
    if (!resultPanelShown && !levelPanelShown && !completeActive)
    {

      // With sound off, the round timer is stopped instead.
      if (host.soundOn())
      {
        host.playTrack(0);
      }
      else
      {
        Game.stopTimer();
      }

      // Makes the openMenu call below skip its own preAttack and music handling.
      sceneActivated = true;

      waitingAnim = false;

      openMenu();

      if (running)
      {

        laneA.layoutCells();
        laneB.layoutCells();
        laneC.layoutCells();

        // p starts at lane A's row, with the sprite centered on it. The checks below move the
        // player to lane B if B's row is at or below p, then to lane C on the same rule.
        int p = laneA.origin.y - (((Layer) playerSprite).getHeight() >> 1);

        playerPos.x = laneA.originX + (laneWidth >> 1)
            - (((Layer) playerSprite).getWidth() >> 1);

        // Set to 1 once the player has moved to lane B; the lane C tie case uses it to pick which
        // lane the ghost marks.
        int saveGame = 0;

        markerPos.x = laneA.originX;

        markerPos.y = laneA.origin.y - (tileImage.getHeight() >> 1);

        playerPos.y = p;

        laneA.setTarget(playerPos);
        laneB.setTarget(playerPos);
        laneC.setTarget(playerPos);

        if (p <= laneB.origin.y
            - (((Layer) playerSprite).getHeight() >> 1))
        {

          // Exact tie with lane A: the ghost marks lane A's spot, lane A follows the ghost,
          // laneIndex becomes 1, and lanes B and C follow the player.
          if (p == laneB.origin.y
              - (((Layer) playerSprite).getHeight() >> 1))
          {

            laneIndex = 1;

            ghostPos.y = p;

            ghostPos.x = laneA.originX + (laneWidth >> 1)
                - (((Layer) playerSprite).getWidth() >> 1);

            laneA.setTarget(ghostPos);

            saveGame = 1;

            p = laneB.origin.y
                - (((Layer) playerSprite).getHeight() >> 1);

            playerPos.x = laneB.originX + (laneWidth >> 1)
                - (((Layer) playerSprite).getWidth() >> 1);

            markerPos.x = laneB.originX;

            markerPos.y = laneB.origin.y
                - (tileImage.getHeight() >> 1);

            playerPos.y = p;

            laneB.setTarget(playerPos);
            laneC.setTarget(playerPos);

          }
          else
          {

            saveGame = 1;

            p = laneB.origin.y
                - (((Layer) playerSprite).getHeight() >> 1);

            playerPos.x = laneB.originX + (laneWidth >> 1)
                - (((Layer) playerSprite).getWidth() >> 1);

            markerPos.x = laneB.originX;

            markerPos.y = laneB.origin.y
                - (tileImage.getHeight() >> 1);

            playerPos.y = p;

            laneA.setTarget(playerPos);
            laneB.setTarget(playerPos);
            laneC.setTarget(playerPos);
          }

        }

        if (p <= laneC.origin.y
            - (((Layer) playerSprite).getHeight() >> 1))
        {

          // Exact tie with the current row: the ghost marks the lane the player left (B, laneIndex
          // 2, if saveGame is set, else A, laneIndex 1). That lane follows the ghost, and the
          // other two follow the player on lane C.
          if (p == laneC.origin.y
              - (((Layer) playerSprite).getHeight() >> 1))
          {

            ghostPos.y = p;

            if (saveGame != 0)
            {

              ghostPos.x = laneB.originX + (laneWidth >> 1)
                  - (((Layer) playerSprite).getWidth() >> 1);

              laneB.setTarget(ghostPos);

              laneIndex = 2;

              int QA = laneC.origin.y
                  - (((Layer) playerSprite).getHeight() >> 1);

              playerPos.x = laneC.originX + (laneWidth >> 1)
                  - (((Layer) playerSprite).getWidth() >> 1);

              playerPos.y = QA;

              laneA.setTarget(playerPos);

              laneC.setTarget(playerPos);

              markerPos.x = laneC.originX;

              markerPos.y = laneC.origin.y
                  - (tileImage.getHeight() >> 1);

            }
            else
            {

              ghostPos.x = laneA.originX + (laneWidth >> 1)
                  - (((Layer) playerSprite).getWidth() >> 1);

              laneA.setTarget(ghostPos);

              laneIndex = 1;

              int QA = laneC.origin.y
                  - (((Layer) playerSprite).getHeight() >> 1);

              playerPos.x = laneC.originX + (laneWidth >> 1)
                  - (((Layer) playerSprite).getWidth() >> 1);

              playerPos.y = QA;

              laneB.setTarget(playerPos);

              laneC.setTarget(playerPos);

              markerPos.x = laneC.originX;

              markerPos.y = laneC.origin.y
                  - (tileImage.getHeight() >> 1);
            }
          }
          else
          {

            // C is strictly below: all three lanes follow the player on lane C.
            int QA = laneC.origin.y
                - (((Layer) playerSprite).getHeight() >> 1);

            playerPos.x = laneC.originX + (laneWidth >> 1)
                - (((Layer) playerSprite).getWidth() >> 1);

            markerPos.x = laneC.originX;

            markerPos.y = laneC.origin.y - (tileImage.getHeight() >> 1);

            playerPos.y = QA;

            laneA.setTarget(playerPos);
            laneB.setTarget(playerPos);
            laneC.setTarget(playerPos);

          }
        }

        // preAttack is rebuilt around the snapped player position for closeMenu's check.
        int centerX = playerPos.x + (((Layer) playerSprite).getWidth() >> 1);
        int centerY = playerPos.y + (((Layer) playerSprite).getHeight() >> 1);

        preAttack = new Label(centerX, centerY, tileImage.getWidth(),
            tileImage.getHeight());

      }

      finishing = false;

      return;
    }

    // A panel is up: the timer stops and the result track plays as an effect.
    if (host.soundOn())
    {
      Game.stopTimer();
      host.playEffect(SongTable.resultTrack);
    }

    keyHeld = false;

    shutdownDetected = false;
  }
}
