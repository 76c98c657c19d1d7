package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.Rect;
import sk.minotra.ui.TextPanel;
import sk.minotra.gfx.BitmapFont;
import sk.minotra.game.GameScreen2;

public final class BidRoundScreen
{
    private static final int PHASE_DISHOUT = 6;

    private Actor[] seats;

    private Image cardBackImage;

    private Image chipImage;

    private Sprite buttonSprite;

    private Sprite cursorSprite;

    private Sprite chipSprite;

    private Sprite buttonSprite2;

    private int playerCount;

    private int bonusRounds;

    private int phase;

    private int seatCount;

    private int cardWidth;

    private int currentIndex;

    private int startX;

    private int startY;

    private int dealerSeat;

    private int activeSeat;

    private int bigBlindSeat;

    private int blindLevelMax;

    private int blindLevel;

    private int dealX;

    private int dealY;

    private int bidStep;

    private int chipY;

    private int limitHigh;

    private int baseBid;

    private int potX;

    private int potY;

    private int potAmount;

    private int highestBid = 0;

    private int currentBet;

    private int mode;

    private int activeIndex;

    private int ante;

    private int betShift;

    private int titleX;

    private int titleY;

    private int titleWidth;

    private int cardAreaHeight;

    private int cardHeight;

    private int cardDrawWidth;

    private int cardDrawHeight;

    private int barWidth;

    private int hintX;

    private int infoX;

    private int focusX;

    private int focusY;

    private int baselineRef;

    private int baseline;

    private int collectX;

    private int collectY;

    private int actionTimer;
    private int deckIndex;
    private int cardSpacing;
    private int actionDelay;
    private int actDelay;
    private int dealDelay;
    private int lastBet;
    private int actionCode;
    private int delayTimer;

    private int[] blinkCounters = new int[5];

    private boolean actionPending;
    private boolean chipsMoving;
    private boolean dealFinished;
    private boolean bonusMoving;
    private boolean betMoving;
    private boolean betPlaced;
    private boolean aggressive;
    private boolean active;
    private boolean raisePending;
    private boolean collecting;
    private boolean payoutMoving;
    private boolean potMoving;
    private boolean decisionPending;
    private boolean bidsClosed;
    private boolean markersMoving;
    private boolean cleanupPending;
    private boolean revealPending;
    private boolean winnersShown;
    private boolean dealing;
    private boolean delaying;
    private boolean blockedA;
    private boolean blockedB;

    private boolean dialogVisible = false;

    private boolean highlightDone = false;

    private boolean fastMode = false;

    private boolean roundOver = false;

    private boolean hasBlinds = false;

    private boolean hasDealer = false;

    private boolean bonusFlash = false;

    private boolean arrowLeftLit = false;

    private boolean arrowRightLit = false;

    private static int[] cursorX;

    private static int[] cursorY;

    private static int[] cursorTargetX;

    private static int[] cursorTargetY;

    private static byte[] seatCards;

    private static byte[] backgroundTiles;

    private static byte[] seatPlaying;

    private static byte[] seatRevealed;

    private static int[] seatChips;

    private static int[] payoutAmounts;

    private static int[] seatBets;

    private static int[] cardX;

    private static int[] cardY;

    private static int[] cardTargetX;

    private static int[] cardTargetY;

    private static int[] backdropX;

    private static int[] backdropY;

    private static int[] payoutX;

    private static int[] payoutY;

    private static int[] betX;

    private static int[] betY;

    private static int[] markerX;

    private static int[] markerY;

    private static int[] anchorX;

    private static int[] anchorY;

    private static byte[] seatActions;

    private static byte[] seatWinner;

    private static String subtitleText;

    private static String[] actionNames;

    private static byte[] bestCards;

    private int flashCount = 0;

    private int dealerIndex = 0;

    private boolean highlight = false;

    private boolean highlightFlag = false;

    private boolean[] seatActive;

    private Rect dialogBox;

    private Rect[] buttonBoxes;

    private Rect[] indicatorBoxes;

    private TextPanel deckA;

    private TextPanel deckB;

    private Image bufferImage;

    private Image logoImage;

    // Moves the card one step toward the collect point, snapping onto it when close enough
    private void stepCardToCollect(int index)
    {
        int dx = collectX - cardX[index];
        int dy = collectY - cardY[index];
        int stepX = 0;
        int stepY = 0;
        int distance = approxDistance(cardX[index], cardY[index], collectX, collectY);
        if (cardX[index] != collectX || cardY[index] != collectY)
        {
            if (fastMode)
            {
                stepX = (dx << (betShift + 1)) / distance;
                stepY = (dy << (betShift + 1)) / distance;
            }
            else
            {
                stepX = (dx << betShift) / distance;
                stepY = (dy << betShift) / distance;
            }
        }

        cardX[index] += stepX;
        cardY[index] += stepY;
        if (Math.abs(dx) <= Math.abs(stepX) && Math.abs(dy) <= Math.abs(stepY))
        {
            cardX[index] = collectX;
            cardY[index] = collectY;
        }
    }

    // Moves the cursor one step toward its target, snapping onto it when close enough
    private void stepCursor(int index)
    {
        int dx = cursorTargetX[index] - cursorX[index];
        int dy = cursorTargetY[index] - cursorY[index];
        int stepX = 0;
        int stepY = 0;
        int distance = approxDistance(cursorX[index], cursorY[index], cursorTargetX[index], cursorTargetY[index]);
        if (cursorX[index] != cursorTargetX[index] || cursorY[index] != cursorTargetY[index])
        {
            if (fastMode)
            {
                stepX = (dx << (betShift + 1)) / distance;
                stepY = (dy << (betShift + 1)) / distance;
            }
            else
            {
                stepX = (dx << betShift) / distance;
                stepY = (dy << betShift) / distance;
            }
        }

        cursorX[index] += stepX;
        cursorY[index] += stepY;
        if (Math.abs(dx) <= Math.abs(stepX) && Math.abs(dy) <= Math.abs(stepY))
        {
            cursorX[index] = cursorTargetX[index];
            cursorY[index] = cursorTargetY[index];
        }
    }

    // Integer approximation of the distance between two points
    private static int approxDistance(int x1, int y1, int x2, int y2)
    {
        int dx;
        if ((dx = x2 - x1) < 0)
        {
            dx = -dx;
        }

        int dy;
        if ((dy = y2 - y1) < 0)
        {
            dy = -dy;
        }

        return dx + dy - ((dx > dy ? dy : dx) >> 1);
    }

    private void paintMarker(Graphics graphics, int x, int y, int amount)
    {

        int max = GameScreen2.font.charWidth() >> 1;
        if (max < 1)
            max = 1;
        graphics.drawImage(logoImage, x, y, 20);
        graphics.drawImage(cardBackImage, x + max, y + (cardDrawHeight >> 1) - (cardBackImage.getHeight() >> 1), 20);
        GameScreen2.drawMoney(graphics, amount, x + cardDrawWidth - GameScreen2.font.charWidth(), y + (cardDrawHeight >> 1), false);
    }

    private void tickFlash()
    {
        if (highlight && flashCount > 0)
        {
            flashCount--;
            if (flashCount <= 0)
            {
                flashCount = 0;
                highlight = false;
            }
        }
    }

    private void resetSlotUsed()
    {
        seatActive = new boolean[seatCount];

        for (int k = 0; k < seatCount; k++)
        {
            seatActive[k] = false;
        }
    }

    private void tickTicker()
    {
        if (highlightFlag && dealerIndex > 0)
        {
            dealerIndex--;
            if (dealerIndex <= 0)
            {
                dealerIndex = 0;
                highlightFlag = false;
                resetSlotUsed();
            }
        }
    }

    private void resetState()
    {
        actionTimer = 0;
        deckIndex = 0;
        cardSpacing = 0;
        actionDelay = 0;
        actDelay = 0;
        dealDelay = 0;
        lastBet = 0;
        actionCode = 0;
        delayTimer = 0;
        actionPending = false;
        chipsMoving = false;
        dealFinished = false;
        bonusMoving = false;
        betMoving = false;
        betPlaced = false;
        this.aggressive = false;
        this.active = false;
        raisePending = false;
        collecting = false;
        payoutMoving = false;
        potMoving = false;
        decisionPending = false;
        bidsClosed = false;
        markersMoving = false;
        cleanupPending = false;
        revealPending = false;
        winnersShown = false;
        dealing = false;
        delaying = false;
        blockedA = false;
        blockedB = false;
        highlightDone = false;
        fastMode = false;
        this.roundOver = false;
        blinkCounters = new int[5];

        for (int i = 0; i < 5; i++)
        {
            blinkCounters[i] = 0;
        }
    }

    public final void paint(Graphics graphics)
    {
        paintTitleBar(graphics);
        paintActors(graphics);
        paintItems(graphics);
        paintBackground(graphics);
        if (phase >= 6)
        {
            paintBlocks(graphics);
            paintFixed(graphics);
        }

        this.paintPlayerSprites(graphics);
        if (phase >= 6)
        {
            this.paintBlockOverlays(graphics);
            this.paintMoving(graphics);
        }

        this.paintMarkers(graphics);
        this.paintFloaters(graphics);
        this.paintTargets(graphics);
        this.paintArrows(graphics);
        if (!GameScreen2.introActive)
        {
            paintDialog(graphics);
        }

        if (!GameScreen2.introActive)
        {
            BidRoundScreen self = this;
            boolean showLogo = false;
            switch (self.phase)
            {
                case 15:
                    if (self.dialogVisible)
                    {
                        showLogo = true;
                    }
                    break;


                case 0:
                    if (self.dialogVisible)
                    {
                        showLogo = true;
                    }
                    break;
                case 7:
                case 9:
                case 11:
                case 13:
                    if (self.active)
                    {
                        showLogo = true;
                    }
                    break;
                case 16:
                    if (self.winnersShown)
                    {
                        showLogo = true;
                    }
                    break;
            }


            int boxX;
            int boxY;
            if (showLogo)
            {
                if (!GameScreen2.slidingLeft && !GameScreen2.transitioning)
                {
                    GameScreen2.slidingLeft = true;
                }


                boxX = -GameScreen2.slideLeftOffset;

                boxY = GameView.canvasHeight - GameScreen2.boxHeight;
                graphics.drawImage(GameScreen2.logoImage, boxX + (GameScreen2.boxWidth >> 1) - (GameScreen2.logoImage.getWidth() >> 1), boxY + (GameScreen2.boxHeight >> 1) - (GameScreen2.logoImage.getHeight() >> 1), 20);
            }
            else if (!self.fastMode && self.canEscape())
            {
                if (!GameScreen2.slidingLeft && !GameScreen2.transitioning)
                {
                    GameScreen2.slidingLeft = true;
                }


                boxX = -GameScreen2.slideLeftOffset;

                boxY = GameView.canvasHeight - GameScreen2.boxHeight;
                int spriteX = boxX + (GameScreen2.boxWidth >> 1) - (buttonSprite.getWidth() >> 1);
                spriteX += (buttonSprite.getWidth()) >> 3;
                buttonSprite.setTransform(2);
                buttonSprite.setFrame(0);
                buttonSprite.setPosition(spriteX, boxY + (GameScreen2.boxHeight >> 1) - (buttonSprite.getHeight() >> 1));
                buttonSprite.paint(graphics);
            }

            if (phase > -1 && phase < 15)
            {
                if (!GameScreen2.slidingRight && !GameScreen2.transitioning)
                {
                    GameScreen2.slidingRight = true;
                }


                boxX = GameView.canvasWidth - GameScreen2.boxWidth + GameScreen2.slideRightOffset;

                boxY = GameView.canvasHeight - GameScreen2.boxHeight;
                graphics.drawImage(GameScreen2.hintImage, boxX + (GameScreen2.boxWidth >> 1) - (GameScreen2.hintImage.getWidth() >> 1), boxY + (GameScreen2.boxHeight >> 1) - (GameScreen2.hintImage.getHeight() >> 1), 20);
            }
        }
    }

    public final void paintTitleBar(Graphics graphics)
    {
        if (phase >= 0)
        {
            int padding = GameScreen2.titleFont.charWidth();
            graphics.drawImage(bufferImage, this.titleX, this.titleY, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(chipImage, this.titleX + this.barWidth - padding, this.titleY + (cardAreaHeight >> 1) - (chipImage.getHeight() >> 1), Graphics.TOP | Graphics.RIGHT);
            GameScreen2.font.drawString(graphics, subtitleText.toCharArray(), this.titleX + padding, this.titleY + (cardAreaHeight >> 1) - (GameScreen2.font.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
            GameScreen2.drawMoney(graphics, baseBid, this.titleX + this.barWidth - chipImage.getWidth() - padding - (padding >> 1), this.titleY + (cardAreaHeight >> 1), false);

        }

        BidRoundScreen self = this;
        if (baseBid > 0)
        {
            if (self.baseBid > 5000)
            {
                self.buttonSprite2.setFrame(4);
            }
            else if (self.baseBid > 3000)
            {
                self.buttonSprite2.setFrame(3);
            }
            else if (self.baseBid > 2000)
            {
                self.buttonSprite2.setFrame(2);
            }
            else if (self.baseBid > 1000)
            {
                self.buttonSprite2.setFrame(1);
            }
            else
            {
                self.buttonSprite2.setFrame(0);
            }

            self.buttonSprite2.setPosition(self.hintX - (self.buttonSprite2.getWidth() >> 1), self.infoX - self.buttonSprite2.getHeight());
            self.buttonSprite2.paint(graphics);
        }
    }

    public static void paintBackground(Graphics graphics)
    {

        for (int tileIndex = 0; tileIndex < backgroundTiles.length; tileIndex++) {
            graphics.drawImage(GameScreen2.arrowImage, backdropX[tileIndex], backdropY[tileIndex], 0x14);
        }

    }

    public final void paintBlocks(Graphics graphics) {
        int idx;
        for (idx = 0; idx < seatCards.length; ++idx) {
            int offsetY;
            int playerIdx = idx/2 ;
            if ( playerIdx== 0)
            {
                offsetY = GameView.canvasHeight - baseline;
            }
            else
            {
                offsetY = 0;
            }
            if (seatPlaying[playerIdx] == 1
                    && seatActions[playerIdx] != 1
                    && seatCards[idx] != -1
                    && cardX[idx] == cardTargetX[idx]
                    && cardY[idx] == cardTargetY[idx]) {
                if (phase != PHASE_DISHOUT && seatRevealed[playerIdx] == 1) {
                    graphics.drawImage(GameScreen2.overlayImage, cardX[idx], cardY[idx]-offsetY, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.pieceSprite.setFrame(seatCards[idx]);
                    GameScreen2.pieceSprite.setPosition(cardX[idx], cardY[idx]-offsetY);
                    GameScreen2.pieceSprite.paint(graphics);
                } else {
                    graphics.drawImage(GameScreen2.overlayImage, cardX[idx], cardY[idx]-offsetY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        if (!highlightDone) {
            for (idx = 0; idx < seatCards.length; ++idx) {
                int playerIdx = idx/2 ;
                if (seatPlaying[playerIdx] == 1
                        && seatActions[playerIdx] != 1
                        && seatCards[idx] != -1
                        && phase != PHASE_DISHOUT
                        && seatRevealed[playerIdx] == 1
                        && winnersShown
                        && seatWinner[playerIdx] == 1) {
                    boolean inBestHand = false;
                    int cardIdx = 0;
                    for (; cardIdx < 5; ++cardIdx) {
                        if (bestCards[playerIdx * 7 + cardIdx] == seatCards[idx]) {
                            inBestHand = true;
                            break;
                        }
                    }
                    if (inBestHand) {
                        this.paintClipped(graphics, cardX[idx], cardY[idx], GameScreen2.overlayImage.getWidth(), GameScreen2.overlayImage.getHeight());
                    }
                }
            }
        }
    }

    public final void paintClipped(Graphics graphics, int x, int y, int width, int height)
    {
        Rect clip = new Rect(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
        Rect area = new Rect(x, y, width, height);
        BitmapFont.paintInRect(graphics, chipSprite, area);
        graphics.setClip(clip.x, clip.y, clip.width, clip.height);
    }

    public final void paintBlockOverlays(Graphics graphics)
    {
        for (int idx = 0; idx < seatCards.length; ++idx)
        {
            int offsetY;
            int playerIdx = idx / 2;
            if (playerIdx == 0)
            {
                offsetY = GameView.canvasHeight - baseline;
            }
            else
            {
                offsetY = 0;
            }

            if (seatPlaying[playerIdx] == 1
                    && seatActions[playerIdx] != 1
                    && seatCards[idx] != -1
                    && (cardX[idx] != cardTargetX[idx] || cardY[idx] != cardTargetY[idx]))
            {
                if (phase != PHASE_DISHOUT && seatRevealed[playerIdx] == 1)
                {
                    GameScreen2.pieceSprite.setFrame(seatCards[idx]);
                    GameScreen2.pieceSprite.setPosition(cardX[idx], cardY[idx] - offsetY);
                    GameScreen2.pieceSprite.paint(graphics);
                }
                else
                {
                    graphics.drawImage(GameScreen2.overlayImage, cardX[idx], cardY[idx] - offsetY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    public final void paintPlayerSprites(Graphics graphics)
    {
        if (phase >= 1 || bonusRounds > 0)
        {
            for (int seat = 0; seat < 3; ++seat)
            {
                int offsetY;
                if (seat == 0 && dealerSeat == 0 || seat == 1 && activeSeat == 0 || seat == 2 && bigBlindSeat == 0)
                {
                    offsetY = GameView.canvasHeight - baseline;
                }
                else
                {
                    offsetY = 0;
                }

                cursorSprite.setFrame(LevelData.seatMarkerFrames[seat]);
                cursorSprite.setPosition(cursorX[seat], cursorY[seat] - offsetY);
                cursorSprite.paint(graphics);
            }

        }
    }

    public final void paintTargets(Graphics graphics)
    {
        if (phase >= 6)
        {
            if (cleanupPending)
            {
                for (int idx = 0; idx < seatCards.length; ++idx)
                {
                    int playerIdx = idx / 2;
                    if (seatPlaying[playerIdx] == 1 && seatActions[playerIdx] == 1 && seatCards[idx] != -1 && (cardX[idx] != GameView.canvasWidth || cardY[idx] != GameView.canvasHeight))
                    {
                        graphics.drawImage(GameScreen2.overlayImage, cardX[idx], cardY[idx], 20);
                    }
                }
            }

        }
    }

    public final void paintItems(Graphics graphics)
    {
        if (phase >= 4 && !collecting)
        {
            for (int seat = 0; seat < seatCount; seat++)
            {
                if (seatBets[seat] > 0)
                    paintMarker(graphics, betX[seat], betY[seat], seatBets[seat]);
            }
        }

    }

    public final void paintMarkers(Graphics graphics)
    {
        if (phase >= 4 && markersMoving)
        {
            for (int seat = 0; seat < seatCount; seat++)
            {
                if (seatWinner[seat] == 1 && (markerX[seat] != anchorX[seat] || markerY[seat] != anchorY[seat]))
                {
                    paintMarker(graphics, markerX[seat], markerY[seat], ante);
                }
            }
        }
    }

    public final void paintFloaters(Graphics graphics)
    {
        if (phase >= 4)
        {
            int seat;
            if (collecting)
            {
                for (seat = 0; seat < seatCount; seat++)
                {
                    if (seatBets[seat] > 0)
                    {
                        if (betX[seat] != focusX || betY[seat] != focusY)
                            paintMarker(graphics, betX[seat], betY[seat], seatBets[seat]);
                    }
                }
            }

            if (payoutMoving)
            {
                for (seat = 0; seat < seatCount; ++seat)
                {
                    if (payoutAmounts[seat] > 0)
                    {
                        paintMarker(graphics, payoutX[seat], payoutY[seat], payoutAmounts[seat]);
                    }
                }
            }
        }

    }

    public final void paintDialog(Graphics graphics)
    {
        if (dialogVisible && phase >= 0 && phase <= 16)
        {
            GameScreen2.drawFrame(graphics, dialogBox.x, dialogBox.y, dialogBox.width, dialogBox.height, false);
            if (dialogBox != null)
            {
                if (deckA != null && deckA.getLineCount() > 0)
                {
                    if (phase == 0)
                    {
                        int blockHeight = deckA.getHeight() + GameScreen2.font.getHeight() + GameScreen2.selectorSprite.getHeight();
                        int lineCount = deckA.getHeight() / GameScreen2.font.getHeight();
                        int lineY = dialogBox.centerY() - (blockHeight >> 1);

                        int line;
                        String text;
                        int textWidth;
                        for (line = 0; line < lineCount; ++line)
                        {
                            text = deckA.getLine(line);
                            textWidth = GameScreen2.font.stringWidth(text.toCharArray());
                            GameScreen2.font.drawString(graphics, text.toCharArray(), (GameView.canvasWidth >> 1) - (textWidth >> 1), lineY, 20);
                            lineY += GameScreen2.font.getHeight();
                        }

                        lineY = dialogBox.centerY() + (blockHeight >> 1) - (GameScreen2.selectorSprite.getHeight() >> 1) - (GameScreen2.font.getHeight() >> 1);
                        text = deckB.getText();
                        textWidth = GameScreen2.font.stringWidth(text.toCharArray());
                        GameScreen2.font.drawString(graphics, text.toCharArray(), (GameView.canvasWidth >> 1) - (textWidth >> 1), lineY, 20);
                    }
                    else
                    {
                        int blockHeight = deckA.getHeight();
                        int lineY = dialogBox.centerY() - (blockHeight >> 1);
                        int lineCount = deckA.getLineCount();

                        for (int line = 0; line < lineCount; ++line)
                        {
                            String text = deckA.getLine(line);
                            int textWidth = GameScreen2.font.stringWidth(text.toCharArray());
                            GameScreen2.font.drawString(graphics, text.toCharArray(), (GameView.canvasWidth >> 1) - (textWidth >> 1), lineY, 20);
                            lineY += GameScreen2.font.getHeight();
                        }
                    }
                }

                if (phase == 0)
                {

                    if (blindLevel > 0)
                    {
                        GameScreen2.drawSelector(graphics, buttonBoxes[0], 1, hasDealer);
                    }

                    if (blindLevel < blindLevelMax)
                    {
                        GameScreen2.drawSelector(graphics, buttonBoxes[1], 0, bonusFlash);
                    }
                }
            }

        }
    }

    public final void paintActors(Graphics graphics)
    {
        if (phase >= 0 || bonusRounds > 0)
        {
            for (int i = 0; i < seatCount; ++i)
            {
                if (seats[i] != null)
                {
                    if (seatChips[i] + seatBets[i] + payoutAmounts[i] < bidStep && seatPlaying[i] != 1)
                    {
                        continue;
                    }

                    int maxBid;
                    if (i == 0)
                    {
                        maxBid = highestBid - seatBets[currentIndex] - payoutAmounts[currentIndex];
                        if (seatChips[currentIndex] <= maxBid)
                        {
                            maxBid = seatChips[currentIndex];
                        }

                        if (activeIndex == i)
                        {
                            seats[i].paintPlayer(graphics, seatChips[i], true, actionNames[seatActions[i]], actionNames[mode], currentBet, seatActive[i], maxBid, hasBlinds, hasDealer, bonusFlash);
                        }
                        else if (seatPlaying[i] == 0)
                        {
                            seats[i].paintPlayer(graphics, seatChips[i], false, actionNames[1], actionNames[mode], currentBet, seatActive[i], maxBid, hasBlinds, hasDealer, bonusFlash);
                        }
                        else
                        {
                            seats[i].paintPlayer(graphics, seatChips[i], false, actionNames[seatActions[i]], actionNames[mode], currentBet, seatActive[i], maxBid, hasBlinds, hasDealer, bonusFlash);
                        }
                    }
                    else if (activeIndex == i)
                    {
                        if (phase == 16)
                        {
                            seats[i].paintOpponent(graphics, seatChips[i], true, actionNames[0], seatActive[i]);
                        }
                        else
                        {
                            seats[i].paintOpponent(graphics, seatChips[i], true, actionNames[seatActions[i]], seatActive[i]);
                        }
                    }
                    else if (phase == 16)
                    {
                        seats[i].paintOpponent(graphics, seatChips[i], false, actionNames[0], seatActive[i]);
                    }
                    else if (seatPlaying[i] == 0)
                    {
                        seats[i].paintOpponent(graphics, seatChips[i], false, actionNames[1], seatActive[i]);
                    }
                    else
                    {
                        seats[i].paintOpponent(graphics, seatChips[i], false, actionNames[seatActions[i]], seatActive[i]);
                    }
                }
            }
        }
    }

    public final void paintArrows(Graphics graphics)
    {
        if ((active || blockedA || blockedB) && (mode == 5 || mode == 3))
        {
            if (limitHigh > chipY && currentBet > 0 && seats[0] != null && baseline == baselineRef)
            {
                if (currentBet < limitHigh)
                {
                    seats[0].paintArrow(graphics, 0, true, indicatorBoxes[0].x, indicatorBoxes[0].y, arrowLeftLit);
                }
                else
                {
                    seats[0].paintArrow(graphics, 0, false, indicatorBoxes[0].x, indicatorBoxes[0].y, arrowLeftLit);
                }

                if (currentBet > chipY)
                {
                    seats[0].paintArrow(graphics, 1, true, indicatorBoxes[1].x, indicatorBoxes[1].y, arrowRightLit);
                }
                else
                {
                    seats[0].paintArrow(graphics, 1, false, indicatorBoxes[1].x, indicatorBoxes[1].y, arrowRightLit);
                }

            }
        }
    }
}
