/*
 * Runs a touch-screen game's front end as one state machine keyed by the pair (state, subState):
 * state 0 loads assets, lays out the screen, shows a timed splash and a six-slot language grid;
 * state 1 is an item shop with options, about and scrollable info pages; state 2 hosts a GameScene
 * with its intro, pause, result and confirm screens. Each frame, update advances timers and
 * animations and asks the root Screen to repaint, paint draws what the current pair selects, and
 * pointerPressed moves between pairs through setState. Coins, best score, item prices and the
 * chosen item are written to SaveData and saved as they change.
 */
package sk.minotra.scene;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameContext;
import sk.minotra.Screen;
import sk.minotra.ui.Picture;
import sk.minotra.ui.TextBlock;
import sk.minotra.ui.BubbleFrame;
import sk.minotra.ui.Button;
import sk.minotra.ui.Panel;
import sk.minotra.ui.ScrollableText;
import sk.minotra.util.Bounds;
import sk.minotra.util.TextBox;
import sk.minotra.AssetCache;
import sk.minotra.SaveData;
import sk.minotra.font.BitmapFont;
import sk.minotra.game.GameHost;
import sk.minotra.game.GameScene;

/**
 * Passes itself to the GameScene it creates as that scene's host, so the public getters, addScore
 * and showConfirmChoices are part of that link.
 */
public final class GameScreen implements Scene, GameHost
{
  /**
   * Root canvas: update skips the whole frame while it reports suspended, and most update paths
   * end by asking it to repaint.
   */
  private Screen rootCanvas;
  
  public GameScreen(Screen parent)
  {
    rootCanvas = parent;
  }
  
  /**
   * Fonts are copied from AssetCache.fonts in the first loading frame (state 0, subState 0); cache
   * slot 7 is loaded but not kept in any field here.
   */
  private BitmapFont fontHeading;
  
  private BitmapFont fontLabel;
  
  private BitmapFont fontText;
  
  private BitmapFont fontSmall;
  
  public BitmapFont fontButton;
  
  private BitmapFont fontInfo;
  
  private BitmapFont fontValue;
  
  private BitmapFont fontDialog;
  
  public BitmapFont fontBody;
  
  private BitmapFont fontScore;
  
  private BitmapFont fontResult;
  
  /**
   * Images are copied from AssetCache.images slots 1 to 10 in the same loading frame; slot 8 is
   * loaded but not assigned to a field.
   */
  private Image imgBackground;
  
  private Image imgPanel;
  
  private Image imgBoard;
  
  private Image imgBoardAlt;
  
  private Image imgIconNo;
  
  private Image imgIconYes;
  
  private Image imgCoin;
  
  private Image imgArrow;
  
  private Image imgSelect;
  
  /**
   * Frames 0 to 5 are painted one per language slot; the field is set to null once a language is
   * chosen, so the grid can only be painted before that point.
   */
  private Sprite spriteCursor;
  
  private Sprite spriteSheet;
  
  private Sprite spriteTile;
  
  /**
   * Frame sprite handed to every bubble and panel draw; it is swapped among cache slots 3 to 6
   * depending on item ownership and on whether a result is a new record.
   */
  private Sprite spriteHighlight;
  
  private Sprite spriteRow;
  
  private Sprite spriteCount;
  
  /**
   * Created in loading subState 5; in state 2 it is updated first every frame and painted
   * underneath the screen-specific UI.
   */
  private GameScene overlay;
  
  /**
   * 0 is the startup sequence, 1 the shop and its pages, 2 the game; subState picks the screen
   * within each, and both are normally changed together through setState.
   */
  private int state;
  
  public int subState;
  
  /**
   * Milliseconds, counted down by elapsedTime; shared by the splash delay, the wait after the pick
   * animation and the no-coins bubble, and reset to 1000 by every setState call.
   */
  private int timer;
  
  /**
   * Screen centre, fixed once during loading as half the screen width and height.
   */
  public static int centerX;
  
  public static int centerY;
  
  /**
   * True while the exit confirmation bubble is open in the shop; taps then only reach the two
   * bottom buttons.
   */
  private boolean showingPopup;
  
  /**
   * True while the timed no-coins bubble is shown; update clears it when timer runs out and the
   * shop ignores item taps meanwhile.
   */
  private boolean showingDialog;
  
  /**
   * Set by onShow; while true, update returns at once and pointerPressed only reacts to
   * questionBox, which clears it.
   */
  private boolean transitioning;
  
  /**
   * Passed to Button.paint so a button can mark focus; reset to 0 whenever a menu or the shop is
   * opened.
   */
  private int focusIndex = -1;
  
  /**
   * Current coin balance; raised by addScore, lowered by purchases, and copied to SaveData.coins
   * before each save.
   */
  public int coins;
  
  private int bestScore;
  
  /**
   * Chooses between the two result layouts in paint and the highlight sprite restored after a
   * resume.
   */
  private boolean newRecord;
  
  private TextBox textPainter;
  
  /**
   * Language codes indexed by slot, so slot i of the grid sets langCodes[i].
   */
  private static String[] langCodes;
  
  /**
   * Hit and paint rectangles for the six language slots, rebuilt during loading.
   */
  private Bounds[] slotBounds = new Bounds[6];
  
  private int selectedSlot;
  
  /**
   * Item shown in the shop, 0 to 4; savedLevel is the item last picked and persisted as
   * SaveData.selectedItem.
   */
  private int levelIndex;
  
  public int savedLevel;
  
  /**
   * Price per item from SaveData, where 0 means owned; index 0 is forced to 0, so item 0 is always
   * owned.
   */
  private int[] scores;
  
  /**
   * One hint line per shop item, drawn under the item when no dialog is open.
   */
  private String[] hints;
  
  private Button answerBox;
  
  private Button questionBox;
  
  private Button backButton;
  
  /**
   * Spacing values are fixed fractions of the screen size; on a 240 by 320 screen they come out as
   * 29, 80, 64, 20, 10, 35, 10 and 15 pixels with integer division.
   */
  private int gapLarge;
  
  private int gapMedium;
  
  private int gapSmall;
  
  private int gapTiny;
  
  private int gapSpacing;
  
  private int rowHeight;
  
  private int padding;
  
  private int minWidth;
  
  private Button leftArrowBox;
  
  private Button rightArrowBox;
  
  /**
   * Vertical shift added to most shop drawing; replaced by a quarter of rowHeight when the shop is
   * set up.
   */
  private int yOffset = -5;
  
  /**
   * Distance above centerY where the sliding board stops.
   */
  private int scrollLimit;
  
  private int scrollSpeed;
  
  /**
   * Board image holder that slides into the shop from above; scrollerFront is the picture centred
   * on the about page.
   */
  private Picture scrollerBack;
  
  private Picture scrollerFront;
  
  private Panel popupBox;
  
  private Button choiceBoxA;
  
  private Button choiceBoxB;
  
  private Button answerBoxA;
  
  private Button answerBoxB;
  
  private BubbleFrame resultPanel;
  
  private BubbleFrame messagePanel;
  
  private ScrollableText listView;
  
  private TextBlock titleText;
  
  private TextBlock infoText;
  
  /**
   * Texts pulled from the selected language's string table in the language tap handler; each must
   * be set before any screen that draws or measures it.
   */
  private String correctText;
  
  private String wrongText;
  
  private String hintKeyA;
  
  private String hintKeyB;
  
  /**
   * Label of answerBox, reassigned in paint from the two texts above depending on whether the
   * shown item is owned.
   */
  private String currentText;
  
  private String optionKeyA;
  
  private String optionKeyB;
  
  private String optionKeyC;
  
  private String questionKey;
  
  /**
   * Two table texts joined by a blank line, shown in the scrollable info page.
   */
  private String infoText2;
  
  /**
   * Table text followed by a space and the upper-cased MIDlet-Version property.
   */
  private String versionText;
  
  private String titleKey;
  
  private String subtitleKey;
  
  private String dialogKey;
  
  private String introKey;
  
  private String popupKey;
  
  /**
   * Bounce of the item picture after a pick: scrollOffset climbs by scrollStep to at least
   * scrollMax, then falls back to 0; scrollUp gives the direction.
   */
  private int scrollMax;
  
  private int scrollStep;
  
  private int scrollOffset;
  
  private boolean scrollUp = true;
  
  private boolean scrolling;
  
  /**
   * Top line of the result text; resultYSaved keeps the value computed in addScore so update can
   * restore it each frame.
   */
  private int resultY;
  
  private int resultYSaved;
  
  private int resultLineGap;
  
  private int resultLineGap2;
  
  /**
   * Vertical target handed to the overlay: halfway between the result panel bottom and the top of
   * answerBox.
   */
  private int resultX;
  
  /**
   * Reads saved coins and best score and enters the first loading frame; timer is not reset here,
   * but loading never waits on it.
   */
  public final void init()
  {
    SaveData.load();
    state = 0;
    subState = 0;
    coins = SaveData.coins;
    bestScore = SaveData.bestScore;
  }
  
  /**
   * Does nothing before assets exist (state 0); otherwise stops sound and, during the game intro
   * or play screens, pauses the running game if it is not already paused.
   */
  public final void onHide()
  {
    if(state == 0)
    {
      return;
    }
    
    Screen.sound.stop();
    if((state == 2) && ((subState == 0) || (subState == 1)) && (!overlay.isPaused()))
    {
      overlay.togglePause();
    }
    Screen.sound.stop();
  }
  
  /**
   * Prepares the resume screen: transitioning freezes update, and paint overlays this bubble plus
   * the questionBox icon until that button is tapped.
   */
  public final void onShow()
  {
    if(state == 0)
    {
      return;
    }
    
    Screen.sound.stop();
    transitioning = true;
    
    // Same ownership rule as the shop: an unpaid item (price above 0) uses sprite slot 4, an owned
    // one slot 3.
    if(scores[levelIndex] > 0)
    {
      spriteHighlight = AssetCache.sprites[4];
    }
    else
    {
      spriteHighlight = AssetCache.sprites[3];
    }
      textPainter = new TextBox(fontText);
      
      // Slot 3 ("es" in langCodes) gets an opening inverted question mark as well as the closing
      // one.
      String message = new StringBuffer(String.valueOf(questionKey)).append("?").toString();
      if(selectedSlot == 3)
      {
        message = new StringBuffer("¿").append(questionKey).append("?").toString();
      }
      
      // Width of the gap between the two bottom buttons, which the bubble fills.
      int panelWidth = (backButton.x - backButton.width) - questionBox.x - questionBox.width;
      
      messagePanel = new BubbleFrame(centerX, centerY, panelWidth);
      messagePanel.setText(textPainter, message, fontText);
      // Fits the bubble to its text with twice the side padding.
      messagePanel.showFitted(padding << 1);
    }

  public final int getCoins()
  {
    return coins;
  }
  
  public final int getSubState()
  {
    return subState;
  }
  
  public final int getSavedLevel()
  {
    return savedLevel;
  }
  
  /**
   * Always rearms timer to 1000, so any state that counts time starts a fresh second unless the
   * caller sets timer afterwards.
   */
  public final void setState(int state, int subState)
  {
    this.state = state;
    this.subState = subState;
    timer = 1000;
  }

  public final void update(long elapsedTime)
  {
    // Returns before counting time, so a suspended frame does not consume timer.
    if(rootCanvas.isSuspended())
    {
      return;
    }
  
    if(transitioning)
    {
      return;
    }
  
    switch(state)
    {
      case 0:
        switch(subState)
        {
          // Runs once: loads every asset, computes layout and builds the fixed buttons and
          // language grid, then moves to subState 1.
          case 0:
            // === LOAD MENU ASSETS ===
            
            int[] fontIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
            AssetCache.loadFonts(fontIds);
            
            fontHeading = AssetCache.fonts[0];
            fontLabel = AssetCache.fonts[1];
            fontText = AssetCache.fonts[2];
            fontSmall = AssetCache.fonts[3];
            fontButton = AssetCache.fonts[4];
            fontValue = AssetCache.fonts[5];
            fontDialog = AssetCache.fonts[6];
            fontInfo = AssetCache.fonts[8];
            fontBody = AssetCache.fonts[9];
            fontScore = AssetCache.fonts[10];
            fontResult = AssetCache.fonts[11];
            
            int[] imageIds = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
            AssetCache.loadUiImages(imageIds);
            
            imgBackground = AssetCache.images[1];
            imgPanel = AssetCache.images[2];
            imgBoard = AssetCache.images[3];
            imgBoardAlt = AssetCache.images[4];
            imgIconNo = AssetCache.images[5];
            imgIconYes = AssetCache.images[6];
            imgCoin = AssetCache.images[10];
            imgArrow = AssetCache.images[9];
            imgSelect = AssetCache.images[7];
            
            // Ids are loaded in this order, and the sprite fields below read cache slots 0 to 8;
            // the slot a given id lands in is up to AssetCache.
            int[] spriteIds = { 2, 1, 0, 3, 4, 5, 6, 7, 8, 10, 9, 11, 12, 13, 14, 15 };
            AssetCache.loadSpriteSheets(spriteIds);
            
            spriteCursor = AssetCache.sprites[0];
            spriteSheet = AssetCache.sprites[1];
            spriteTile = AssetCache.sprites[2];
            spriteRow = AssetCache.sprites[7];
            spriteCount = AssetCache.sprites[8];
            spriteHighlight = AssetCache.sprites[3];
            
            // === CALCULATE SCREEN LAYOUT ===
            
            centerX = Screen.width >> 1;
            centerY = Screen.height >> 1;
            
            // Spacing values derived from the screen size
            gapLarge = Screen.height / 11;
            gapMedium = Screen.height / 4;
            gapSmall = Screen.height / 5;
            gapTiny = Screen.height / 16;
            gapSpacing = Screen.height / 32;
            rowHeight = Screen.height / 9;
            padding = Screen.width / 24;
            minWidth = Screen.width / 16;
            
            scrollerBack = new Picture(imgBoard);
            scrollerFront = new Picture(imgPanel);
            
            // === CREATE UI COMPONENTS ===
            
            // Bottom left button
            questionBox = new Button(
              (spriteSheet.getWidth() >> 1) + (Screen.width / 16),
              Screen.height - (rowHeight >> 1) - (rowHeight >> 2),
              spriteSheet.getWidth(),
              spriteSheet.getHeight()
            );
            
            // Bottom right button
            backButton = new Button(
              Screen.width - (spriteSheet.getWidth() >> 1) - (Screen.width / 16),
              Screen.height - (rowHeight >> 1) - (rowHeight >> 2),
              spriteSheet.getWidth(),
              spriteSheet.getHeight()
            );
            
            // Language selection grid (6 languages, 2 columns of 3 rows)
            selectedSlot = 0;
            slotBounds = new Bounds[6];
            
            final int GRID_COLS = 2;
            final int GRID_ROWS = 3;
            final int BOX_SPACING = Screen.width / 8;
            final int BOX_PADDING = gapTiny;
            
            // Centres a 2 by 3 grid; e.g. 240 by 320 screen with 64 by 40 cells gives width
            // 2*64+30 = 158 and height 3*40+2*20 = 160, so the grid starts at (41, 80).
            int totalGridWidth = (GRID_COLS * spriteCursor.getWidth()) + BOX_SPACING;
            int totalGridHeight = (GRID_ROWS * spriteCursor.getHeight()) + (2 * BOX_PADDING);
            int gridStartX = centerX - (totalGridWidth >> 1);
            int gridStartY = centerY - (totalGridHeight >> 1);
            
            int col = 0;
            int row = 0;
            
            // Slots fill column by column: i = 0, 1, 2 are column 0 rows 0 to 2, i = 3, 4, 5
            // column 1; in the example slot 4 is at (41+94, 80+60) = (135, 140).
            for (int i = 0; i < 6; i++)
            {
              slotBounds[i] = new Bounds(
                gridStartX + (col * (BOX_SPACING + spriteCursor.getWidth())),
                gridStartY + (row * (BOX_PADDING + spriteCursor.getHeight())),
                spriteCursor.getWidth(),
                spriteCursor.getHeight()
              );
              
              // Fill a column top to bottom, then move to the next column
              row = row + 1;
              if (row == GRID_ROWS)
              {
                row = 0;
                col = col + 1;
              }
            }
            
            setState(0, 1);
            break;
            
          case 1:
            // Redundant with setState, which rearms the timer to 1000 anyway.
            timer = 1000;
            setState(0, 2);          // Substate 2 counts the timer down
            break;
            
          case 2:
            // Splash delay: subState 2 paints the background image until about one second of
            // elapsed time has passed.
            if(timer > 0)
            {
              timer = (int)(timer - elapsedTime);
            }
            else
            {
              setState(0, 3);        // Move to language selection after timer expires
            }
            break;
            
          // Entered after a language is picked: builds the shop widgets that need the localised
          // texts, frees the grid sprites and creates the game scene.
          case 5:
            // With a 320-pixel screen, 320/3.4 gives 94, so the board stops at y = 160 - 94 = 66.
            scrollLimit = (int)(Screen.height / 3.4F);
            // Starts the board fully above the top edge so it slides in.
            scrollerBack.setPosition(centerX, -scrollerBack.height);  // Move scroller off-screen above
            yOffset = rowHeight / 4;
            
            scrollMax = Screen.height / 10;
            scrollStep = gapSpacing;
            scrollSpeed = gapTiny;
            
            // Box width based on the widest label
            int boxWidth = Screen.width >> 1;
            // Keeps half the screen width unless the longer label plus one character width no
            // longer fits; e.g. labels of 90 and 112 with a 10-pixel char give 122, over 120, so
            // the width becomes 112 + 15 = 127.
            int textWidth = larger(fontLabel.stringWidth(wrongText.toCharArray()),
                                         fontLabel.stringWidth(correctText.toCharArray()));
            if(boxWidth <= textWidth + fontLabel.charWidth())
            {
              boxWidth = textWidth + minWidth;
            }
            
            // The buy/select button sits on the same top line as the bottom-left button.
            answerBox = new Button(centerX, questionBox.getTop(), boxWidth, rowHeight);
            answerBox.setItem(0, currentText);
            
            // Arrow buttons for browsing the items
            final int arrowOffset = Screen.width / 12;
            final int bottomGap = Screen.height / 12;
            leftArrowBox = new Button(
              (spriteSheet.getWidth() >> 1) + arrowOffset,
              centerY + (spriteSheet.getHeight() >> 1) - bottomGap + yOffset,
              spriteSheet.getWidth(),
              spriteSheet.getHeight()
            );
            rightArrowBox = new Button(
              Screen.width - (spriteSheet.getWidth() >> 1) - arrowOffset,
              centerY + (spriteSheet.getHeight() >> 1) - bottomGap + yOffset,
              spriteSheet.getWidth(),
              spriteSheet.getHeight()
            );
            
            focusIndex = 0;
            scrolling = false;
            scrollOffset = 0;
            
            loadProgress();
            
            // spriteCursor is cleared to match the unloading of its cache slots.
            AssetCache.unloadSprites(new int[] { 0, 1 });  // Free memory
            spriteCursor = null;
            
            System.gc();
            
            overlay = new GameScene(this);
            overlay.init();
            // loadProgress copied savedLevel before it was read from SaveData, so levelIndex is
            // set again from the stored selection.
            savedLevel = SaveData.selectedItem;
            levelIndex = savedLevel;
            setState(1, 0);                   // Open the shop screen
            break;
            
          default:
            break;
        }
        break;
        
      case 1:
        break;
        
      // Game frames: the overlay always advances, then only the result screen needs layout work
      // before the repaint.
      case 2:
        overlay.update(elapsedTime);
        switch(subState)
        {
          case 2:
            BubbleFrame panel = resultPanel;
            int panelX = centerX;

            int panelY = centerY;
            
            panel.positionX = panelX;
            panel.positionY = panelY;

            // Restores the top text line computed in addScore.
            this.resultY = resultYSaved;
            
            // Free space between the panel bottom and the top edge of answerBox; e.g. panel bottom
            // 200 and answerBox centre 295 with height 35 give 278 - 200 = 78, so the target is
            // 239.
            int gap = (answerBox.y - (answerBox.height >> 1)) - resultPanel
              .getBottom();
            
            resultX = resultPanel.getBottom() + (gap >> 1);
            
            overlay.setTargetY(resultX);
            rootCanvas.repaint();
            return;
          default: 
            rootCanvas.repaint();
            return;
        }
      default: 
        rootCanvas.repaint();
        return;
    }
    
    // Shop animations; also runs in the frame the menu switches to the shop
    switch(subState)
    {
      case 0:
        // Slides the board down by scrollSpeed per frame and clamps it exactly at its stop line,
        // so an overshooting step lands on the line.
        if(scrollerBack.y < (centerY - scrollLimit))
        {
          scrollerBack.y = scrollerBack.y + scrollSpeed;
        }
        else
        {
          scrollerBack.y = centerY - scrollLimit;
        }
        
        // Bounce after picking an owned item: e.g. step 10 and max 32 give offsets 10, 20, 30, 40,
        // then back 30, 20, 10, 0.
        if(scrolling == true)
        {
          if(scrollUp == true)
          {
            scrollOffset = scrollOffset + scrollStep;
            if(scrollOffset >= scrollMax)
            {
              scrollUp = false;
            }
          }
          else
          {
            scrollOffset = scrollOffset - scrollStep;
            
            if(scrollOffset <= 0)
            {
              scrollOffset = 0;
              
              // Once back at 0, waits out the 500 ms set by the pick, then resets the game and
              // moves to its intro screen.
              if(timer > 0)
              {
                timer = (int)(timer - elapsedTime);
              }
              else
              {
                scrolling = false;
                scrollUp = true;
                overlay.reset();
                setState(2, 0);
              }
            }
          }
        }
        
        // Hides the no-coins bubble after the 1500 ms armed by showNoCoinsMessage.
        if(showingDialog)
        {
          if(timer > 0)
          {
            timer = (int)(timer - elapsedTime);
          }
          else
          {
            showingDialog = false;
          }
        }
        break;
      default:
        break;
    }
    
    rootCanvas.repaint();
    return;
  }
  
  public final void paint(Graphics g)
  {
    switch(state)
    {
    case 0: 
      g.setColor(13890815);
      g.fillRect(0, 0, Screen.width, Screen.height);
      
      switch(subState)
      {
      case 2: 
        g.setColor(13890815);
        g.fillRect(0, 0, Screen.width, Screen.height);
        // Splash image centred on the screen.
        g.drawImage(imgBackground, centerX - (imgBackground.getWidth() >> 1), centerY - (imgBackground.getHeight() >> 1), 20);
        break;
      case 3: 
        g.setColor(13890815);
        g.fillRect(0, 0, Screen.width, Screen.height);
        
        // Frame i of the cursor sprite is drawn at slot i's top-left corner, matching
        // langCodes[i].
        for(int i = 0; i < 6; i++)
        {
          spriteCursor.setFrame(i);
          spriteCursor.setPosition(slotBounds[i].x, slotBounds[i].y);
          spriteCursor.paint(g);
        }
        break;
      case 4: 
        g.setColor(13890815);
        g.fillRect(0, 0, Screen.width, Screen.height);
        
        messagePanel.drawWithText(g, spriteHighlight, fontText);
        

        questionBox.paintIcon(g, spriteSheet, 3);
        backButton.paintIcon(g, spriteSheet, 5);
        break;
      }
      
      break;
    case 1: 
      switch(subState)
      {
      case 0: 
        // Unpaid items (price above 0) get a different background and board image from owned ones.
        if(scores[levelIndex] > 0)
        {
          g.setColor(11395574);
          g.fillRect(0, 0, Screen.width, Screen.height);
        }
        else
        {
          g.setColor(13890815);
          g.fillRect(0, 0, Screen.width, Screen.height);
        }
        
        if(scores[levelIndex] > 0)
        {
          scrollerBack.paint(g, imgBoardAlt);
        }
        else
        {
          scrollerBack.paint(g, imgBoard);
        }
        
        if((!showingPopup) && (!transitioning))
        {
          // The price label is the number followed by the coin icon, centred as one unit: width =
          // text + padding/2 + coin width.
          String text = new StringBuffer("").append(scores[levelIndex]).toString();
          
          // Offset that centres the coin vertically against the font; e.g. font 16 and coin 12
          // give 2.
          int coinY = (fontButton.getHeight() - imgCoin.getHeight()) >> 
            1;
          int itemWidth = 
            fontButton.stringWidth(text.toCharArray()) + (padding >> 
            1) + imgCoin.getWidth();
          
          if(scores[levelIndex] > 0)
          {
            int itemX;
            if(!showingDialog)
            {
              g.drawImage(imgIconYes, centerX, centerY + gapLarge + yOffset, 3);
              spriteCount.setFrame(levelIndex);
              spriteCount.setPosition(
              
                centerX - (spriteCount.getWidth() >> 1), 
                centerY - (spriteCount.getHeight() >> 1) - gapTiny + yOffset);
              spriteCount.paint(g);
              
              fontButton.drawString(g, text.toCharArray(), centerX - (itemWidth >> 1), centerY + gapMedium + yOffset, 20);
              // Coin goes at the right end of the centred unit.
              itemX = centerX - (itemWidth >> 1) + itemWidth - imgCoin.getWidth();
              g.drawImage(imgCoin, itemX, centerY + gapMedium + coinY + yOffset, 20);
            }
            
            // The answer button's label is decided here, during painting, from the item's price.
            currentText = wrongText;
          }
          else
          {
            g.drawImage(imgIconNo, centerX, centerY + gapLarge + yOffset, 3);
            // Owned items are drawn lifted by scrollOffset, which is how the pick bounce appears.
            spriteRow.setFrame(levelIndex);
            spriteRow.setPosition(centerX - (spriteRow.getWidth() >> 1), centerY - (spriteCount.getHeight() >> 1) - gapSpacing + yOffset - scrollOffset);
            spriteRow.paint(g);
            currentText = correctText;
          }
          
          answerBox.setLabel(currentText);
          
          // Balance in the top-right corner: coin right-aligned with a padding/2 margin, text
          // placed so padding/2 separates it from the coin.
          text = new StringBuffer("").append(coins).toString();
          

          itemWidth = 
            fontButton.stringWidth(text.toCharArray()) + (padding >> 
            1) + imgCoin.getWidth() + (padding >> 
            1);
          
          g.drawImage(imgCoin, Screen.width - imgCoin
            .getWidth() - (padding >> 1), (padding >> 
            1) + coinY, 20);
          fontButton.drawString(g, text.toCharArray(), Screen.width - itemWidth, padding >> 
            1, 20);
          
          if(!showingDialog)
          {
            fontHeading.drawString(g, hints[levelIndex].toCharArray(), centerX, centerY + gapSmall + (gapSpacing >> 1) + yOffset, 3);
          }
          
          leftArrowBox.paintArrow(g, spriteSheet, 6);
          rightArrowBox.paintArrow(g, spriteSheet, 7);
          
          answerBox.paint(g, spriteTile, null, fontLabel, focusIndex);
          questionBox.paintIcon(g, spriteSheet, 2);
          backButton.paintIcon(g, spriteSheet, 1);
        }
        
        // Exit confirmation bubble replaces the two bottom icons with its own pair.
        if(showingPopup)
        {
          if(!transitioning)
          {
            messagePanel.drawWithText(g, spriteHighlight, fontText);
            

            questionBox.paintIcon(g, spriteSheet, 3);
            backButton.paintIcon(g, spriteSheet, 5);
          }
        }
        
        if(showingDialog)
        {
          messagePanel.drawWithText(g, spriteHighlight, fontDialog);
        }
        

        break;
      case 1: 
        g.setColor(13890815);
        g.fillRect(0, 0, Screen.width, Screen.height);
        
        scrollerBack.paint(g, imgBoard);
        
        if(!transitioning)
        {
          // Info page: panel, title and, once created, the scrollable text.
          popupBox.paint(g, spriteHighlight);
          titleText.paint(g, fontDialog);
          if(listView != null)
          {
            listView.draw(g, fontInfo);
          }
          backButton.paintIcon(g, spriteSheet, 0);
        }
        break;
      case 2: 
        g.setColor(13890815);
        g.fillRect(0, 0, Screen.width, Screen.height);
        
        scrollerBack.paint(g, imgBoard);
        
        if(!transitioning)
        {
          popupBox.paint(g, spriteHighlight);
          
          // About page centres the front picture between title and version text.
          scrollerFront.paint(g, imgPanel);
          
          titleText.paint(g, fontDialog);
          infoText.paint(g, fontInfo);
          backButton.paintIcon(g, spriteSheet, 0);
        }
        break;
      case 3: 
        g.setColor(13890815);
        g.fillRect(0, 0, Screen.width, Screen.height);
        if(!transitioning)
        {
          choiceBoxA.paint(g, spriteTile, imgSelect, fontValue, focusIndex);
          choiceBoxB.paint(g, spriteTile, imgSelect, fontValue, focusIndex);
          backButton.paintIcon(g, spriteSheet, 0);
        }
        
        break;
      }
      
      break;
    case 2: 
      // Game field is painted first so every state 2 screen draws over it.
      overlay.paint(g);
      switch(subState)
      {
      case 0: 
        if(!transitioning)
        {
          fontHeading.drawString(g, introKey.toCharArray(), centerX, centerY - gapTiny, 3);
        }
        break;
      case 1: 
        if(!transitioning)
        {
          backButton.paintIcon(g, spriteSheet, 4);
        }
        break;
      case 2: 
        if(!transitioning)
        {
          // New record: two title lines then the best score in the large font, each step a font
          // height plus resultLineGap lower.
          if(newRecord)
          {
            resultPanel.draw(g, spriteHighlight);
            fontSmall.drawString(g, titleKey.toCharArray(), resultPanel.positionX, resultY, 17);
            fontSmall.drawString(g, subtitleKey.toCharArray(), resultPanel.positionX, resultY + fontSmall.getHeight() + resultLineGap, 17);
            
            String score = new StringBuffer("").append(bestScore).toString();
            fontResult.drawString(g, score.toCharArray(), resultPanel.positionX, resultY + (fontSmall.getHeight() << 1) + (resultLineGap << 1), 17);
          }
          else
          {
            // Regular result: this run's score, a caption and the best score, spaced with both
            // line gaps.
            resultPanel.draw(g, spriteHighlight);
            String score = new StringBuffer("").append(overlay.score).toString();
            fontScore.drawString(g, score.toCharArray(), resultPanel.positionX, resultY, 17);
            fontValue.drawString(g, subtitleKey.toCharArray(), resultPanel.positionX, resultY + (fontScore.getHeight() + resultLineGap), 17);
            score = new StringBuffer("").append(bestScore).toString();
            fontValue.drawString(g, score.toCharArray(), resultPanel.positionX, resultY + (fontScore.getHeight() + fontValue.getHeight() + resultLineGap + 
              resultLineGap2), 17);
          }
          
          // Arrow drawn on the panel's bottom edge, half the frame width right of positionX.
          g.drawImage(imgArrow, resultPanel.positionX + (resultPanel.frameWidth >> 1), resultPanel.getBottom(), 3);
          

          answerBox.paint(g, spriteTile, null, fontLabel, focusIndex);
          backButton.paintIcon(g, spriteSheet, 0);
        }
        break;
      case 3: 
        if(!transitioning)
        {
          answerBoxA.paint(g, spriteTile, imgSelect, fontValue, focusIndex);
          answerBoxB.paint(g, spriteTile, imgSelect, fontValue, focusIndex);
          backButton.paintIcon(g, spriteSheet, 0);
        }
        break;
      }
      
      break;
    }
    
    // Resume overlay drawn last, over every screen, until questionBox is tapped.
    if(transitioning)
    {
      messagePanel.drawWithText(g, spriteHighlight, fontText);
      

      questionBox.paintIcon(g, spriteSheet, 3);
    }
  }
  
  /**
   * Returns to the shop with prices reloaded from SaveData and the saved item shown.
   */
  private void openShop()
  {
    setState(1, 0);
    focusIndex = 0;
    scrolling = false;
    scrollOffset = 0;
    loadProgress();
  }
  
  private void loadProgress()
  {
    scores = new int[5];
    
    scores[0] = 0;
    scores[1] = SaveData.price1;
    scores[2] = SaveData.price2;
    scores[3] = SaveData.price3;
    scores[4] = SaveData.price4;
    
    levelIndex = savedLevel;
  }
  
  /**
   * Cycles through the five items with wrap-around: 4 + 1 gives 0, 0 - 1 gives 4; any other
   * direction changes nothing.
   */
  private void changeItem(int direction)
  {
    if(direction == 1)
    {
      levelIndex += 1;
      if(levelIndex == 5)
      {
        levelIndex = 0;
      }
    }
    else if(direction == -1)
    {
      levelIndex -= 1;
      if(levelIndex == -1)
      {
        levelIndex = 4;
      }
    }
  }
  
  /**
   * Shows a bubble for 1500 ms between the two arrow buttons at their top line; it reuses timer,
   * which the shop counts down in update.
   */
  private void showNoCoinsMessage()
  {
    timer = 1500;
    showingDialog = true;
    spriteHighlight = AssetCache.sprites[4];
    
    // Width = (right arrow x - width) - (left arrow x + width), the space between the arrows.
    int messageWidth = rightArrowBox.x - rightArrowBox.width;
    int paddingWidth = leftArrowBox.x + leftArrowBox.width;
    int panelWidth = messageWidth - paddingWidth;
    
    textPainter = new TextBox(fontDialog);
    
    messagePanel = new BubbleFrame(centerX, rightArrowBox.getTop(), panelWidth);
    messagePanel.setText(textPainter, popupKey, fontDialog);
    messagePanel.showFitted(padding);
  }
  
  /**
   * Opens the exit confirmation bubble between the bottom buttons with the highlight matching the
   * shown item's ownership.
   */
  private void showExitDialog()
  {
    showingPopup = true;
    if(scores[levelIndex] > 0)
    {
      spriteHighlight = AssetCache.sprites[4];
    }
    else
    {
      spriteHighlight = AssetCache.sprites[3];
    }
    
    int messageWidth = backButton.x - backButton.width;
    int paddingWidth = questionBox.x + questionBox.width;
    int panelWidth = messageWidth - paddingWidth;
    
    textPainter = new TextBox(fontText);
    
    messagePanel = new BubbleFrame(centerX, centerY, panelWidth);
    messagePanel.setText(textPainter, dialogKey, fontText);
    messagePanel.showFitted(padding << 1);
  }
  
  /**
   * Two stacked option buttons centred on screen: e.g. 320 high with rowHeight 35 gives gap 53,
   * block 123, start 99, so buttons at y 134 and 187.
   */
  private void showOptions()
  {
    setState(1, 3);
    
    int gap = Screen.height / 6;
    
    int boxSpacing = (rowHeight << 1) + gap;
    
    int startY = centerY - (boxSpacing >> 1);
    
    // Width comes from the widest of four texts, so this menu and the in-game confirm menu share
    // one button width.
    int textWidth = maxOf(
      fontValue.stringWidth(optionKeyA.toCharArray()), 
      fontValue.stringWidth(optionKeyB.toCharArray()), 
      fontValue.stringWidth(hintKeyA.toCharArray()), 
      fontValue.stringWidth(hintKeyB.toCharArray()));
    
    int boxWidth = textWidth + minWidth;
    
    choiceBoxA = new Button(centerX, startY + rowHeight + 0, boxWidth, rowHeight);
    choiceBoxB = 
      new Button(centerX, startY + rowHeight + gap, boxWidth, rowHeight);
    
    choiceBoxA.setItem(0, optionKeyA);
    choiceBoxB.setItem(1, optionKeyB);
    
    focusIndex = 0;
  }
  
  /**
   * Adds a run's score to the balance, updates the best score, sizes the result panel, saves and
   * opens the result screen.
   */
  public final void addScore(int score)
  {
    coins += score;
    
    // Half the field width plus a sixteenth; e.g. a 200-wide field gives 100 + 12 = 112.
    int halfWidth = overlay.getFieldWidth() >> 1;
    halfWidth += (overlay.getFieldWidth() >> 4);
    
    if(score > bestScore)
    {
      bestScore = score;
      SaveData.bestScore = bestScore;
      newRecord = true;
      
      spriteHighlight = AssetCache.sprites[6];
      
      // Starts from the smaller of that and answerBox width, then widens to text plus gapTiny if
      // text plus gapSpacing would not fit.
      int panelWidth = halfWidth;
      if(answerBox.width < panelWidth)
      {
        panelWidth = answerBox.width;
      }
      int textWidth = fontSmall.stringWidth(subtitleKey.toCharArray());
      if(textWidth + gapSpacing > panelWidth)
      {
        panelWidth = textWidth + gapTiny;
      }
      
      textWidth = fontSmall.stringWidth(titleKey.toCharArray());
      if(textWidth + gapSpacing > panelWidth)
      {
        panelWidth = textWidth + gapTiny;
      }
      
      resultPanel = new BubbleFrame(centerX, centerY, panelWidth >> 1);
      resultPanel.showAt(panelWidth, panelWidth);
      resultLineGap = resultPanel.frameHeight / 30;
      int contentHeight = fontSmall.getHeight() + 
        fontSmall.getHeight() + 
        fontResult.getHeight() + (resultLineGap << 1);
      
      // Centres the three-line text block vertically inside the frame: top + height/2 - block/2.
      resultY = (resultPanel.getTop() + (resultPanel.frameHeight >> 1) - (contentHeight >> 1));
    }
    else
    {
      newRecord = false;
      spriteHighlight = AssetCache.sprites[5];
      
      // Regular results start from plain half field width, without the extra sixteenth.
      int panelWidth = overlay.getFieldWidth() >> 1;
      if(answerBox.width < panelWidth)
      {
        panelWidth = answerBox.width;
      }
      int textWidth = fontValue.stringWidth(subtitleKey.toCharArray());
      if(textWidth + gapSpacing > panelWidth)
      {
        panelWidth = textWidth + gapTiny;
      }
      
      resultPanel = new BubbleFrame(centerX, centerY, panelWidth >> 2);
      resultPanel.showAt(panelWidth, panelWidth);
      
      resultLineGap = resultPanel.frameHeight / 10;
      resultLineGap2 = resultPanel.frameHeight / 40;
      int spacing = fontScore.getHeight() + 
        fontValue.getHeight() + 
        fontValue.getHeight() + resultLineGap + resultLineGap2;
      
      resultY = (resultPanel.getTop() + (resultPanel.frameHeight >> 1) - (spacing >> 1));
    }
    
    // Coins are saved on every result; the best score only changed in SaveData on a record.
    SaveData.coins = coins;
    SaveData.save();
    
    // Kept so update can restore resultY each frame.
    resultYSaved = resultY;
    
    setState(2, 2);
  }
  
  /**
   * Pause menu for the game: the first button toggles pause back, the second stops play and
   * returns to the shop.
   */
  public final void showConfirmChoices()
  {
    setState(2, 3);
    
    int gap = Screen.height / 6;
    
    int boxSpacing = (rowHeight << 1) + gap;
    
    int startY = centerY - (boxSpacing >> 1);
    
    int textWidth = maxOf(
      fontValue.stringWidth(optionKeyA.toCharArray()), 
      fontValue.stringWidth(optionKeyB.toCharArray()), 
      fontValue.stringWidth(hintKeyA.toCharArray()), 
      fontValue.stringWidth(hintKeyB.toCharArray()));
    
    int itemWidth = textWidth + minWidth;
    
    answerBoxA = new Button(centerX, startY + rowHeight + 0, itemWidth, rowHeight);
    answerBoxB = new Button(centerX, startY + rowHeight + gap, itemWidth, rowHeight);
    
    answerBoxA.setItem(0, questionKey);
    answerBoxB.setItem(1, optionKeyC);
    
    focusIndex = 0;
  }
  
  /**
   * Routes one tap by the current pair; several independent hit checks may run for the same tap.
   */
  public final void pointerPressed(int x, int y)
  {
    if(transitioning)
    {
      // While resuming, only questionBox counts; the dialog or popup is rebuilt because onShow
      // replaced messagePanel and spriteHighlight.
      if(questionBox.contains(x, y))
      {
        if(showingDialog)
        {
          showNoCoinsMessage();
        }
        
        if(showingPopup)
        {
          showExitDialog();
        }
        
        switch(state)
        {
        case 1: 
          transitioning = false;
          break;
        case 2: 
          switch(subState)
          {
          // On the result screen the highlight sprite is put back to the record or regular frame.
          case 2: 
            if(newRecord)
            {
              spriteHighlight = AssetCache.sprites[6];
              transitioning = false;
              break;
            }
            spriteHighlight = AssetCache.sprites[5];
            transitioning = false;
          }
          
          transitioning = false;
          break;
        default: 
          transitioning = false;
          break;
        }
      }
      return;
    }
    
    switch(state)
    {
    case 0: 
      switch(subState)
      {
      case 2: 
        return;
      case 3: 
        boolean hit = false;
        // Inclusive edge test; the first matching slot wins.
        for(int i = 0; i < 6; i++)
        {
          Bounds bounds = slotBounds[i];
          if((x >= bounds.x) && 
            (x <= bounds.getRight()) && 
            (y >= bounds.y) && 
            (y <= bounds.getBottom()))
          {
            hit = true;
            selectedSlot = i;
            break;
          }
        }
        if(hit)
        {
          // Switches the string table to the chosen language before any text is read.
          AssetCache.setLanguage(langCodes[selectedSlot]);
          AssetCache.loadCsr(0);
          
          correctText = AssetCache.resourceFiles[0].getText(7);
          wrongText = AssetCache.resourceFiles[0].getText(6);
          hintKeyA = AssetCache.resourceFiles[0].getText(15);
          hintKeyB = AssetCache.resourceFiles[0].getText(16);
          currentText = correctText;
          
          AssetCache.resourceFiles[0].getText(2);
          optionKeyA = AssetCache.resourceFiles[0].getText(10);
          optionKeyB = AssetCache.resourceFiles[0].getText(8);
          
          AssetCache.resourceFiles[0].getText(8);
          infoText2 = new StringBuffer()
            .append(AssetCache.resourceFiles[0].getText(28)).append("\n\n").append(AssetCache.resourceFiles[0].getText(26)).toString();
          
          AssetCache.resourceFiles[0].getText(10);
          optionKeyC = AssetCache.resourceFiles[0].getText(11);
          
          introKey = AssetCache.resourceFiles[0].getText(22);
          dialogKey = AssetCache.resourceFiles[0].getText(12);
          questionKey = AssetCache.resourceFiles[0].getText(19);
          popupKey = AssetCache.resourceFiles[0].getText(9);
          versionText = AssetCache.resourceFiles[0].getText(17);
          
          versionText = new StringBuffer()

            .append(versionText).append(" ").append(GameContext.midlet.getAppProperty("MIDlet-Version").toUpperCase()).toString();
          
          titleKey = AssetCache.resourceFiles[0].getText(23);
          subtitleKey = AssetCache.resourceFiles[0].getText(24);
          
          // One hint per shop item, matching the five items changeItem cycles through.
          hints = new String[5];
          hints[0] = AssetCache.resourceFiles[0]
          
            .getText(30);
          hints[1] = AssetCache.resourceFiles[0]
          
            .getText(31);
          hints[2] = AssetCache.resourceFiles[0]
          
            .getText(32);
          hints[3] = AssetCache.resourceFiles[0]
          
            .getText(33);
          hints[4] = AssetCache.resourceFiles[0]
          
            .getText(34);
          
          // The next update frame runs the shop setup that needs these texts.
          setState(0, 5);
        }
        break;
      case 4: 
        if(questionBox.contains(x, y))
        {
          setState(0, 5);
        }
        if(backButton.contains(x, y))
        {
          setState(0, 5);
        }
      }
      
      return;
    case 1: 
      switch(subState)
      {
      case 0: 
        if(!transitioning)
        {
          if(showingPopup)
          {
            // Confirming the exit popup quits the application.
            if(questionBox.contains(x, y))
            {
              GameContext.quit();
            }
            if(backButton.contains(x, y))
            {
              showingPopup = false;
              return;
            }
          }
          else if(!showingDialog)
          {
            if(leftArrowBox.contains(x, y))
            {
              changeItem(-1);
            }
            if(rightArrowBox.contains(x, y))
            {
              changeItem(1);
            }
            // The answer button either selects an owned item or tries to buy the shown one.
            if(answerBox.contains(x, y))
            {
              overlay.stop();
              // Owned items (price 0) are saved as the selection and trigger the bounce, which
              // ends by starting the game.
              if(scores[levelIndex] <= 0)
              {
                // Item already owned: select it and play the pick animation
                savedLevel = levelIndex;
                SaveData.selectedItem = savedLevel;
                SaveData.save();
                timer = 500;
                scrolling = true;
              }
              else
              {
                boolean bought;
                // Buying needs price <= coins: the price is taken off, zeroed in memory and in the
                // matching SaveData field, then saved.
                if(scores[levelIndex] <= coins)
                {
                  coins -= scores[levelIndex];
                  scores[levelIndex] = 0;
                  SaveData.coins = coins;
                  switch(levelIndex)
                  {
                  case 1: 
                    SaveData.price1 = scores[levelIndex];
                    SaveData.save();
                    bought = true;
                    break;
                  case 2: 
                    SaveData.price2 = scores[levelIndex];
                    SaveData.save();
                    bought = true;
                    break;
                  case 3: 
                    SaveData.price3 = scores[levelIndex];
                    SaveData.save();
                    bought = true;
                    break;
                  case 4: 
                    SaveData.price4 = scores[levelIndex];
                    SaveData.save();
                    bought = true;
                    break;
                  default: 
                    bought = false;
                    break;
                  }
                }
                else
                {
                  bought = false;
                }
                // Too few coins shows the timed bubble; the item stays unpaid.
                if(!bought)
                {
                  showNoCoinsMessage();
                }
              }
            }
            if(backButton.contains(x, y))
            {
              showExitDialog();
            }
            if(questionBox.contains(x, y))
            {
              showOptions();
            }
          }
        }
        return;
      case 1: 
        if(backButton.contains(x, y))
        {
          showOptions();
        }
        // Every tap is also passed to the scrollable text.
        listView.pointerPressed(x, y);
        return;
      case 2: 
        if(backButton.contains(x, y))
        {
          showOptions();
        }
        
        return;
      case 3: 
        if(!transitioning)
        {
          if(choiceBoxA.contains(x, y))
          {
            // About page: panel below the board, wrapped title at its top, version text at its
            // bottom.
            setState(1, 2);
            spriteHighlight = AssetCache.sprites[3];
            
            popupBox = new Panel();
            popupBox.setArea(scrollerBack.getLeft(), scrollerBack
              .getBottom() + padding, Screen.width - 
              scrollerBack.getOffset(), Screen.height - 
              questionBox.y + padding);
            
            textPainter = new TextBox(fontDialog);
            titleText = new TextBlock(centerX, popupBox.getTop() + (padding >> 1));
            titleText.setWrappedText(textPainter, optionKeyA, fontDialog, popupBox.width);
            
            infoText = new TextBlock(centerX, popupBox.getBottom());
            infoText.setText(versionText, fontInfo);
            infoText.y = (popupBox.getBottom() - infoText.height);
            
            scrollerFront.setPosition(centerX, titleText.y + titleText.height + (infoText.y - (titleText.y + titleText.height)) / 2);
            

            // Panel widened to the widest of its parts.
            popupBox.width = maxOf(titleText.width, scrollerFront.width, infoText.width, scrollerBack.width);
            

            focusIndex = 0;
          }
          
          if(choiceBoxB.contains(x, y))
          {
            setState(1, 1);
            spriteHighlight = AssetCache.sprites[3];
            
            popupBox = new Panel();
            popupBox.setArea(scrollerBack.getLeft(), scrollerBack
              .getBottom() + padding, Screen.width - 
              scrollerBack.getOffset(), Screen.height - 
              questionBox.y + padding);
            
            textPainter = new TextBox(fontDialog);
            titleText = new TextBlock(centerX, popupBox.getTop() + (padding >> 1));
            titleText.setWrappedText(textPainter, optionKeyB, fontDialog, popupBox.width);
            
            popupBox.width = larger(titleText.width, scrollerBack.width + padding);
            focusIndex = 0;
            
            // Text area starts a tenth into the panel and takes three quarters of its height.
            listView = new ScrollableText(centerX, popupBox.y + popupBox.height / 10, popupBox.width - (padding >> 
              1), popupBox.height - popupBox.height / 4);
            listView.init();
            listView.setText(infoText2, fontInfo, 10);
          }
          
          if(backButton.contains(x, y))
          {
            openShop();
          }
        }
        
        return;
      }
      break;
    case 2: 
      switch(subState)
      {
      case 0: 
        // Any tap on the intro screen starts or resumes play.
        if(overlay.isPaused())
        {
          overlay.resume();
        }
        else
        {
          overlay.start();
        }
        setState(2, 1);
        return;
      

      case 1: 
        if(!transitioning)
        {
          // Back toggles pause; other taps go to the game.
          if(backButton.contains(x, y))
          {
            overlay.togglePause();
            return;
          }
          overlay.onTap();
        }
        
        return;
      case 2: 
        if(!transitioning)
        {
          // Retry stops the game and returns to its intro screen.
          if(answerBox.contains(x, y))
          {
            overlay.stop();
            setState(2, 0);
          }
          
          if(backButton.contains(x, y))
          {
            overlay.stop();
            openShop();
          }
        }
        
        return;
      case 3: 
        if(!transitioning)
        {
          if(backButton.contains(x, y))
          {
            overlay.togglePause();
          }
          
          // First confirm button toggles pause, the same action as back.
          if(answerBoxA.contains(x, y))
          {
            overlay.togglePause();
          }
          
          if(answerBoxB.contains(x, y))
          {
            overlay.stop();
            openShop();
          }
        }
        
        return;
      }
      
      break;
    default: 
      return;
    }
  }
  
  /**
   * Drags only matter on the info page, where they scroll the text.
   */
  public final void pointerDragged(int y)
  {
    switch(state)
    {
    case 1: 
      switch(subState)
      {
      case 1: 
        listView.pointerDragged(y);
        return;
      }
      break;
    }
  }
  
  /**
   * Release is forwarded only on the info page.
   */
  public final void pointerReleased()
  {
    switch(state)
    {
    case 1: 
      switch(subState)
      {
      case 1: 
        listView.pointerReleased();
        return;
      }
      break;
    }
  }
  
  /**
   * Largest of four values; ties keep the earlier one, e.g. (3, 7, 5, 7) gives 7.
   */
  private static int maxOf(int first, int second, int third, int fourth)
  {
    int result = first;
    
    if(first < second)
    {
      result = second;
    }
    if(result < third)
    {
      result = third;
    }
    if(result < fourth)
    {
      result = fourth;
    }
    
    return result;
  }
  
  /**
   * Larger of two values, the first on a tie.
   */
  private static int larger(int first, int second)
  {
    int result = first;
    
    if(first < second)
    {
      result = second;
    }
    
    return result;
  }
  
  static {
	  // Order matches the slot order of the language grid.
	  GameScreen.langCodes = new String[] { "en", "de", "fr", "es", "br", "it" };
  }
}
