package sk.minotra.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Config;
import sk.minotra.ImageCache;
import sk.minotra.MainCanvas;
import sk.minotra.Settings;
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
import sk.minotra.util.Random;

public final class GameScene
{

  public boolean active;

  boolean touchReady = false;

  Image playerImage;

  Image laneImage;

  Sprite playerGraphic;

  Point touchPos;

  Point ghostPos;

  Point separatorPos;

  int touchX = 0;

  Font touchFont;

  Font iconFont;

  ItemRow laneLeft;

  ItemRow laneCenter;

  ItemRow laneRight;

  Label centerPos;

  int highScore;

  int speed = 10;

  Counter clock = new Counter(3, 0, 0.0f);

  int arenaWidth = 10000;

  int laneWidth = 0, laneOffset = 0;

  public boolean running = false, finished = false;

  public boolean redraw;

  public boolean paused;

  public boolean cleared;

  int safeDepth = 30;

  int priority = 0;

  int crashStatus = 0;

  Label bounds;

  boolean flashing = false, refresh = false;

  int last1 = -1;

  boolean sealMode = false;

  boolean used = false;

  ResultPanel resultPopup;

  RankPanel recordPopup;

  BonusPanel finalPopup;

  FinishPanel gameOverPopup;

  boolean recordActive = false;

  boolean finalActive = false;

  boolean completeActive = false;

  int progressDivisor = 10000;

  long roundStart = -2L;

  long roundDuration = 0L;

  private int rowCount = 0;

  private int stage = 1;

  long frameTime = 0L;

  private int chainLength;

  private long totalTime;

  private long duration;

  private long durationRatio;

  private long adjustedTime;

  ImageBar timeBar;

  int labelHide = 0; // 0 hidden, 1 sliding in, 2 holding, 3 sliding out

  private int slideSpeed = 10;

  private int holdTime = 50;

  TextBox flagUI;

  private boolean labelVisible = true;

  SpriteItem starIcon;

  boolean starMode = false;

  int starsEarned = 0;

  int bonusTotal = 1;

  int bonusElapsed = 0;

  boolean pendingPopup = false;

  private int popupTicks = 30;

  boolean finalPending = false;

  int savedScore = 0;

  int textPadding = 0;

  int stepCount = 0;

  boolean finalReached = false;

  private Sprite buttonSprite;

  Sprite badgeFrame;

  Image fadeImage;

  Label captionLabel;

  Label cardA;

  Label cardB;

  Label preAttack;

  TextBox menuTitle;

  Point menuAnchor;

  GroupBox menuLayout;

  boolean pendingStop = false;

  boolean sceneReady = false;

  boolean waitingAnim = false;

  boolean diffImage = false;

  int dropRate = 10;

  boolean shutdownDetected = false;

  private boolean sceneActivated = false;

  public GameScene()
  {
    touchReady = false;
  }

  final void advanceFrame()
  {

    if (sealMode)
    {

      sealMode = false;

      GameScreen.score = savedScore;

      flagUI.position.x = ScreenMetrics.originX;

      flagUI.setText("" + highScore, touchFont, 3);

      adjustTime(10000);

      roundDuration = adjustedTime;

      roundStart = 0L;

      setSpeed(speed);

      laneLeft.start(-laneImage.getHeight() << 1);

      laneCenter.start(-laneImage.getHeight() << 1);

      laneRight.start(-laneImage.getHeight() << 1);

      Game.resetRound();

      stage = 2;

      starsEarned = 0;

      bonusTotal = (int) roundDuration / 2;

      bonusElapsed = bonusTotal;

      starMode = false;

    }
    else if (!Game.bonusActive)
    {
      adjustTime(10000);
      roundDuration = adjustedTime;
      roundStart = 0L;
      setSpeed(speed);

      laneLeft.start(-laneImage.getHeight() << 1);
      laneCenter.start(-laneImage.getHeight() << 1);
      laneRight.start(-laneImage.getHeight() << 1);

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

        finalPending = true;

      }
      
      else if (stage >= 4)
      {

        finalReached = true;

        finalPending = true;

      }

      Game.beginRound();
    }

    if (Game.bonusActive)
    {
      arenaWidth += 10000;
      Game.advance();
      speed += 2;
      setSpeed(speed);

      laneLeft.start(-laneImage.getHeight() << 1);
      laneCenter.start(-laneImage.getHeight() << 1);
      laneRight.start(-laneImage.getHeight() << 1);
    }

    laneLeft.update();
    laneCenter.update();
    laneRight.update();
  }

  final void startRace()
  {
    rowCount = laneLeft.values.length;
    chainLength = rowCount * laneImage.getHeight();
    totalTime = Game.totalMs;
    duration = Game.durationMs;
    durationRatio = totalTime / duration;
    if (Game.bonusActive)
    {
      clock = new Counter(3, 0, 0.0f);

      arenaWidth = (int) duration;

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

      adjustedTime = (totalTime - (durationRatio * arenaWidth - totalTime)) / 1000L;

      if (adjustedTime == 0L)
      {
        adjustedTime = totalTime / 1000L;
      }

      float frames = adjustedTime / frameTime;

      speed = (int) (chainLength / frames);

      Game.beginRound();
    }

    roundDuration = adjustedTime;

    resetRound();
    setSpeed(speed);

    laneLeft.update();
    laneCenter.update();
    laneRight.update();

    redraw = true;
    running = true;
  }

  private void adjustTime(int step)
  {

    arenaWidth += 10000;

    adjustedTime = (totalTime - (durationRatio * arenaWidth - totalTime)) / 1000L;

    if (adjustedTime == 0L)
    {
      adjustedTime = totalTime / 1000L;
    }

    float frames = adjustedTime / frameTime;

    speed = (int) (chainLength / frames);
  }

  final void initScene()
  {

    Game.stopTimer();

    laneWidth = MainCanvas.screenWidth / 3;

    int rowWidth;

    if ((rowWidth = laneImage.getWidth() * 3) < MainCanvas.screenWidth)
    {

      // center the three lanes when they do not fill the screen
      laneOffset = (MainCanvas.screenWidth - rowWidth) / 2;

      laneWidth = laneImage.getWidth();
    }

    laneLeft = new ItemRow(0 + laneOffset);
    laneLeft.setValues(Game.layouts.first);

    laneCenter = new ItemRow(laneWidth + laneOffset);
    laneCenter.setValues(Game.layouts.second);

    laneRight = new ItemRow((laneWidth << 1) + laneOffset);
    laneRight.setValues(Game.layouts.third);

    centerPos = new Label(0, 0, laneImage.getWidth(), laneImage.getHeight());
    centerPos.setTextSized(0, "START", touchFont);
    centerPos.setTop(laneLeft.cells[0].getBottom());

    int startLane = Random.nextInt(3);

    centerPos.setLeft(startLane * laneImage.getWidth() + laneOffset);

    touchPos = new Point(centerPos.getLeft(), centerPos.getTop() + 10);
    ghostPos = new Point(-100, -100);

    highScore = 0;

    arenaWidth = 0;

    redraw = false;

    touchReady = true;

    paused = false;

    priority = 0;

    safeDepth = 30;

    cleared = false;

    recordActive = false;

    finalActive = false;

    completeActive = false;

    used = false;

    sealMode = false;

    savedScore = GameScreen.score;

    touchX = 0;

    finalReached = false;

    stepCount = 0;

    last1 = -1;

    refresh = false;

    if (Game.bonusActive)
    {
      speed = MainCanvas.screenHeight / 40;
      clock = new Counter(3, 0, 0.0f);
      setSpeed(speed);
    }

    progressDivisor = 10000;

    roundStart = 0L;

    roundDuration = 0L;

    stage = 1;

    sceneReady = false;

    pendingStop = false;

    waitingAnim = false;

    resetRound();

    running = false;
    finished = false;
  }

  final void stopScene()
  {
    redraw = false;

    pendingStop = true;
  }

  final void setSpeed(int spd)
  {
    laneLeft.spacing = spd;
    laneCenter.spacing = spd;
    laneRight.spacing = spd;
  }

  final void onCrash(int status)
  {
    finished = true;
    paused = true;
    crashStatus = status;

    redraw = false;

    Game.stopTimer();

    laneLeft.stop();
    laneCenter.stop();
    laneRight.stop();
  }

  final void showResult()
  {

    resultPopup = new ResultPanel();

    ResultPanel popup = resultPopup;

    int minWidth;

    if ((minWidth = MainCanvas.screenHeight - ((Layer) ImageCache.layers[9]).getHeight() * 3) >= MainCanvas.screenWidth - ScreenMetrics.rightMargin)
    {
      minWidth = MainCanvas.screenWidth - ScreenMetrics.rightMargin;
    }

    // left, top, width, height
    popup.panel = new NinePatch(ScreenMetrics.originX, ScreenMetrics.originY, minWidth, minWidth);

    popup.title = new Label(popup.panel.centerX, 0, minWidth >> 1, 
        ((Layer) ImageCache.layers[1]).getHeight());

    popup.title.setBottom(popup.panel.getBottom()
        + (popup.title.height >> 3));

    popup.title.setTextAndFit(Strings.headerText, ImageCache.fonts[1]);

    popup.levelLine = new TextBox(popup.panel.centerX, popup.panel.getTop()
        + ImageCache.fonts[0].getHeight());

    popup.levelLine.setText(Game.records.label, ImageCache.fonts[0], 3);

    popup.bar = new SpriteItem(popup.panel.getLeft(), popup.levelLine
        .getBottom(), ImageCache.layers[14]);

    popup.bar.frame = 0;

    int freeSpace = popup.panel.width - popup.bar.width * 3;

    popup.barFrameWidth = popup.bar.width;

    popup.barX = freeSpace >> 1;

    popup.hat = new Label(0, 0,
        ((Layer) ImageCache.layers[5]).getWidth(), 
        ((Layer) ImageCache.layers[5]).getHeight());

    popup.hat.setRight(MainCanvas.screenWidth);

    popup.hat.setBottom(MainCanvas.screenHeight);

    ResultPanel result = resultPopup;

    result.score = highScore;
    result.starMode = starMode;
    result.stars = starsEarned;
    result.step = 0;
    result.displayedScore = 0;
    result.counting = true;

    String bestText;

    if (result.score > Game.records.bestScore)
    {
      bestText = Strings.newText + " " + Strings.bestText + ": " + result.score;
      Game.records.bestScore = result.score;
    }
    else
    {
      bestText = Strings.bestText + ": " + Game.records.bestScore;
    }

    result.bestLine = new TextBox(result.panel.centerX, result.title.position.y - result.title.height);

    result.bestLine.setText(bestText, ImageCache.fonts[0], 3);

    result.scoreLine = new TextBox(result.panel.centerX, result.bestLine.position.y
        - ImageCache.fonts[2].getHeight() - ImageCache.fonts[0].getHeight());

    result.scoreLine.setText("" + result.displayedScore, ImageCache.fonts[2], 3);

    if (result.starMode)
    {

      if (result.stars > Game.records.stars)
      {
        GameScreen.totalStars = GameScreen.totalStars - Game.records.stars + result.stars;
      }

      if (Game.records.stars <= result.stars)
      {
        Game.records.stars = result.stars;
      }

      if (result.stars == 0)
      {
        result.step = 0;
        result.displayedScore = 0;
        result.counting = false;

        if (result.score == 0)
        {
          result.hasScore = false;
        }
        else
        {
          result.hasScore = true;
        }
      }

      GameScreen.score += result.stars * 10;
    }
    else
    {
      GameScreen.totalStars = GameScreen.totalStars - Game.records.stars + 3;
      Game.records.stars = 3;
      GameScreen.score += 30 + 14 * result.stars;
    }

    if (!result.starMode && result.stars == 0)
    {
      result.starMode = true;
      result.stars = 3;
    }
    else if (!result.starMode)
    {

      if (Game.records.bonusStars == -1)
      {
        Game.records.bonusStars = 0;
      }

      if (result.stars > Game.records.bonusStars)
      {
        GameScreen.totalBonusStars = GameScreen.totalBonusStars - Game.records.bonusStars + result.stars;
      }

      if (Game.records.bonusStars <= result.stars)
      {
        Game.records.bonusStars = result.stars;
      }
    }

    result.populateFinished = true;

    resultPopup.visible = true;

    GameScreen.dialogOpen = true;

    recordActive = true;

    finalActive = false;

    completeActive = false;

    GameScreen.saveProgress();

    GameScreen.storeScoreRecord(Game.level + 1, Game.records);
  }

  final void showFinish()
  {

    gameOverPopup = new FinishPanel();

    FinishPanel s = gameOverPopup;

    int freeSpace;

    if ((freeSpace = MainCanvas.screenHeight - ((Layer) ImageCache.layers[10]).getHeight()
        * 3) >= MainCanvas.screenWidth - ScreenMetrics.rightMargin)
    {
      freeSpace = MainCanvas.screenWidth - ScreenMetrics.rightMargin;
    }

    // left, top, width, height
    s.panel = new NinePatch(ScreenMetrics.originX, ScreenMetrics.originY, freeSpace, freeSpace);

    s.gauge = new ImageBar(s.panel.centerX, s.panel.getTop()
        + ImageCache.images[25].getHeight() / 3, ImageCache.images[25]);

    s.title = new Label(s.panel.centerX, 0, freeSpace >> 1, ((Layer) ImageCache.layers[1]).getHeight());

    s.title.setBottom(s.panel.getBottom() + (s.title.height >> 3));

    s.title.setTextAndFit(Strings.resultHeader, ImageCache.fonts[1]);

    int score = highScore;

    s.slotA = new TextBox(s.panel.centerX, s.gauge.getBottom()
        + ImageCache.fonts[0].getHeight());

    s.slotA.setText(Game.records.label, ImageCache.fonts[0], 17);

    s.slotB = new TextBox(s.panel.centerX, s.slotA.getBottom());

    s.slotB.setText(Strings.completionLabel, ImageCache.fonts[0], 17);

    s.slotC = new TextBox(s.panel.centerX, s.slotB.getBottom());

    s.slotC.setText(String.valueOf(score), ImageCache.fonts[2], 17);

    int totalSpace = TileDrawer.sumSpans(s.slotA.height, s.slotC.height,
        s.slotB.height, s.slotA.height);
    int freeSpace1 = s.title.getTop() - s.gauge.getBottom() - totalSpace;

    // stack the three lines below the gauge, pushed down by the leftover space
    s.slotA.position.y = s.gauge.getBottom() + (s.slotA.height >> 1)
        + freeSpace1;

    s.slotC.position.y = s.slotA.getBottom() + (s.slotA.height >> 1);
    s.slotB.position.y = s.slotC.getBottom() + (s.slotA.height >> 1);

    s.populateFinished = true;

    gameOverPopup.visible = true;

    GameScreen.dialogOpen = true;

    completeActive = true;

    finalActive = false;
  }

  final void draw(Graphics g)
  {

    if (sealMode)
    {

      if (pendingPopup)
      {

        TileDrawer.drawImageColumn(g, ImageCache.layers[7], flagUI.position.x,
            flagUI.position.y, flagUI.width + textPadding, 20);

        flagUI.draw(g, touchFont);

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
        TileDrawer.drawImageColumn(g, ImageCache.layers[7], ScreenMetrics.originX,
            flagUI.position.y, timeBar.width + flagUI.width + textPadding
                + textPadding, 20);

        int hA = ScreenMetrics.originX - (timeBar.width + flagUI.width + textPadding >> 1);

        flagUI.position.x = hA;

        flagUI.drawTextCentered(g, touchFont, "" + savedScore);

        timeBar.setX(hA + flagUI.width + textPadding);
        timeBar.draw(g, ImageCache.images[21]);
      }

      return;
    }

    if (labelVisible)
    {

      int text_width;

      if ((text_width = flagUI.width) <= ((Layer) ImageCache.layers[7]).getWidth())
      {
        text_width = ((Layer) ImageCache.layers[7]).getWidth();
      }

      TileDrawer.drawImageColumn(g, ImageCache.layers[7], flagUI.position.x,
          flagUI.position.y, text_width + textPadding, 20);

      flagUI.drawText(g, touchFont, "" + highScore);
    }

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

    for (int i = 0; i < 3; i++)
    {

      if (starsEarned > i)
      {

        // center the earned stars around the screen middle
        starIcon.position.x = ScreenMetrics.originX + i * (starIcon.width + 5)
            - ((starsEarned - 1) * (starIcon.width + 5) >> 1)
            - (starIcon.width >> 1);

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


  private void resetRound()
  {
    finalPending = false;
    finalReached = false;
    starMode = true;
    starsEarned = 0;
    stage = 1;
    bonusTotal = (int) roundDuration / 3;
    bonusElapsed = bonusTotal;
  }


  final void prepareSprites()
  {
    buttonSprite = ImageCache.layers[1];
    badgeFrame = ImageCache.layers[12];

    int x00 = ((Layer) buttonSprite).getHeight();
    int w0 = MainCanvas.screenWidth - ScreenMetrics.sideMargin;
    int h0 = ScreenMetrics.gap >> 2;

    // both menu items together are centered vertically
    int h000 = ScreenMetrics.originY - ((x00 << 1) + h0 >> 1);

    cardA = new Label(ScreenMetrics.originX, 0, w0, x00);

    cardA.setTextAndFit(Strings.leftLabel, iconFont);

    cardA.setTop(h000);

    cardA.position.x = ScreenMetrics.originX;

    cardB = new Label(ScreenMetrics.originX, 0, w0, x00);

    cardB.setTextAndFit(Strings.rightLabel, iconFont);

    cardB.setTop(h000 + x00 + h0);

    cardB.position.x = ScreenMetrics.originX;

    menuTitle = new TextBox(ScreenMetrics.originX, ((Layer) ImageCache.layers[13]).getHeight() >> 1);

    menuTitle.setText(Strings.titleText, iconFont, 3);

    menuLayout = new GroupBox(new Point[]
    { cardA.position, cardB.position });

    menuLayout.setIndices(1, 2);

    menuAnchor = menuLayout.pointAt(0);

    if (sceneActivated)
    {
      sceneActivated = false;

      sceneReady = true;

      return;
    }

    diffImage = false;

    preAttack = new Label(touchPos.x
        + (((Layer) playerGraphic).getWidth() >> 1), touchPos.y
        + (((Layer) playerGraphic).getHeight() >> 1), laneImage.getWidth(),
        laneImage.getHeight());

    if (running)
    {

      if (waitingAnim)
      {

        GameScreen.playTrack(0);

        waitingAnim = false;
      }
      else
      {

        GameScreen.playTrack(0);

      }
    }
    else
    {
      GameScreen.playTrack(0);
    }

    sceneReady = true;
  }

  final void updateState()
  {

    sceneReady = false;

    shutdownDetected = false;

    if (finished)
    {

      pendingStop = false;

      waitingAnim = false;

      Game.stopTimer();

      return;
    }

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

      if (sealMode)
      {
        Game.finishRound();
      }
      else
      {
        Game.beginRound();
      }

      redraw = true;

      pendingStop = false;

      waitingAnim = false;

      return;
    }

    Game.stopTimer();

    waitingAnim = false;

    redraw = false;

    pendingStop = false;
  }

  /**
   * Opens the pause menu and, while running, snaps the player and the
   * lane targets to the rows of the three lanes.
   */
  public final void updateRace()
  {

    if (!recordActive && !finalActive && !completeActive)
    {

      if (Settings.soundOn)
      {
        GameScreen.playTrack(0);
      }
      else
      {
        Game.stopTimer();
      }

      sceneActivated = true;

      waitingAnim = false;

      prepareSprites();

      if (running)
      {

        laneLeft.layoutCells();
        laneCenter.layoutCells();
        laneRight.layoutCells();

        int p = laneLeft.origin.y - (((Layer) playerGraphic).getHeight() >> 1);

        touchPos.x = laneLeft.originX + (laneWidth >> 1)
            - (((Layer) playerGraphic).getWidth() >> 1);

        int saveGame = 0;

        separatorPos.x = laneLeft.originX;

        separatorPos.y = laneLeft.origin.y - (laneImage.getHeight() >> 1);

        touchPos.y = p;

        laneLeft.setTarget(touchPos);
        laneCenter.setTarget(touchPos);
        laneRight.setTarget(touchPos);

        if (p <= laneCenter.origin.y
            - (((Layer) playerGraphic).getHeight() >> 1))
        {

          if (p == laneCenter.origin.y
              - (((Layer) playerGraphic).getHeight() >> 1))
          {

            touchX = 1;

            ghostPos.y = p;

            ghostPos.x = laneLeft.originX + (laneWidth >> 1)
                - (((Layer) playerGraphic).getWidth() >> 1);

            laneLeft.setTarget(ghostPos);

            saveGame = 1;

            p = laneCenter.origin.y
                - (((Layer) playerGraphic).getHeight() >> 1);

            touchPos.x = laneCenter.originX + (laneWidth >> 1)
                - (((Layer) playerGraphic).getWidth() >> 1);

            separatorPos.x = laneCenter.originX;

            separatorPos.y = laneCenter.origin.y
                - (laneImage.getHeight() >> 1);

            touchPos.y = p;

            laneCenter.setTarget(touchPos);
            laneRight.setTarget(touchPos);

          }
          else
          {

            saveGame = 1;

            p = laneCenter.origin.y
                - (((Layer) playerGraphic).getHeight() >> 1);

            touchPos.x = laneCenter.originX + (laneWidth >> 1)
                - (((Layer) playerGraphic).getWidth() >> 1);

            separatorPos.x = laneCenter.originX;

            separatorPos.y = laneCenter.origin.y
                - (laneImage.getHeight() >> 1);

            touchPos.y = p;

            laneLeft.setTarget(touchPos);
            laneCenter.setTarget(touchPos);
            laneRight.setTarget(touchPos);
          }

        }

        if (p <= laneRight.origin.y
            - (((Layer) playerGraphic).getHeight() >> 1))
        {

          if (p == laneRight.origin.y
              - (((Layer) playerGraphic).getHeight() >> 1))
          {

            ghostPos.y = p;

            if (saveGame != 0)
            {

              ghostPos.x = laneCenter.originX + (laneWidth >> 1)
                  - (((Layer) playerGraphic).getWidth() >> 1);

              laneCenter.setTarget(ghostPos);

              touchX = 2;

              int QA = laneRight.origin.y
                  - (((Layer) playerGraphic).getHeight() >> 1);

              touchPos.x = laneRight.originX + (laneWidth >> 1)
                  - (((Layer) playerGraphic).getWidth() >> 1);

              touchPos.y = QA;

              laneLeft.setTarget(touchPos);

              laneRight.setTarget(touchPos);

              separatorPos.x = laneRight.originX;

              separatorPos.y = laneRight.origin.y
                  - (laneImage.getHeight() >> 1);

            }
            else
            {

              ghostPos.x = laneLeft.originX + (laneWidth >> 1)
                  - (((Layer) playerGraphic).getWidth() >> 1);

              laneLeft.setTarget(ghostPos);

              touchX = 1;

              int QA = laneRight.origin.y
                  - (((Layer) playerGraphic).getHeight() >> 1);

              touchPos.x = laneRight.originX + (laneWidth >> 1)
                  - (((Layer) playerGraphic).getWidth() >> 1);

              touchPos.y = QA;

              laneCenter.setTarget(touchPos);

              laneRight.setTarget(touchPos);

              separatorPos.x = laneRight.originX;

              separatorPos.y = laneRight.origin.y
                  - (laneImage.getHeight() >> 1);
            }
          }
          else
          {

            int QA = laneRight.origin.y
                - (((Layer) playerGraphic).getHeight() >> 1);

            touchPos.x = laneRight.originX + (laneWidth >> 1)
                - (((Layer) playerGraphic).getWidth() >> 1);

            separatorPos.x = laneRight.originX;

            separatorPos.y = laneRight.origin.y - (laneImage.getHeight() >> 1);

            touchPos.y = QA;

            laneLeft.setTarget(touchPos);
            laneCenter.setTarget(touchPos);
            laneRight.setTarget(touchPos);

          }
        }

        int centerX = touchPos.x + (((Layer) playerGraphic).getWidth() >> 1);
        int centerY = touchPos.y + (((Layer) playerGraphic).getHeight() >> 1);

        preAttack = new Label(centerX, centerY, laneImage.getWidth(),
            laneImage.getHeight());

      }

      diffImage = false;

      return;
    }

    if (Settings.soundOn)
    {
      Game.stopTimer();
      GameScreen.playMusic(Config.music);
    }

    refresh = false;

    shutdownDetected = false;
  }
}
