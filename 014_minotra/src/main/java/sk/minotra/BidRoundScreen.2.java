package sk.minotra;

import javax.microedition.lcdui.game.Sprite;

import sk.minotra.game.GameScreen2;
import sk.minotra.util.Random;

public final class BidRoundScreen {
    private Actor[] seats;
    private Sprite cursorSprite;
    private Sprite chipSprite;
    private Sprite cardSprite;
    private int handsPlayed;
    private int phase;
    private int seatCount;
    private int startSeat;
    private int currentSeat;
    private int activePlayers;
    private int bigBlindSeat;
    private int scrollX;
    private int scrollY;
    private int minBet;
    private int cursorX;
    private int pot;
    private int cursorY;
    private int dealtHands;
    private int dealtBoardCards;
    private int highestBid = 0;
    private int selectedOption;
    private int actingSeat;
    private int focusedSeat;
    private int winnerCount;
    private int winnerShare;
    private int splitPot;
    private int resultStage;
    private int betShift;
    private int raiseAmount;
    private int raiseMin;
    private int raiseMax;
    private int frameCounter;
    private int blinkTimer;
    private int messageIndex;
    private int messageTimer;
    private int potX;
    private int potY;
    private int panelTopY;
    private int panelY;
    private int startX;
    private int startY;
    private int actionTimer;
    private int dealTimer;
    private int turnDelay;
    private int seatTimer;
    private int decisionTimer;
    private int collectTimer;
    private int finishTimer;
    private int evaluateTimer;
    private int delayTimer;
    private int[] blinkCounters = new int[5];
    private boolean actionPending;
    private boolean movingButtons;
    private boolean dealPending;
    private boolean holeCardsMoving;
    private boolean boardCardsMoving;
    private boolean turnPending;
    private boolean aggressive;
    private boolean collecting;
    private boolean betsMoving;
    private boolean actingRound;
    private boolean decisionPending;
    private boolean collectPending;
    private boolean payoutMoving;
    private boolean cleanupPending;
    private boolean cardsReturning;
    private boolean finishPending;
    private boolean evaluatePending;
    private boolean delaying;
    private boolean panelOpening;
    private boolean panelClosing;
    private boolean dialogVisible = false;
    private boolean handDecided = false;
    private boolean fastMode = false;
    private boolean restartPending = false;
    private static int[] buttonX;
    private static int[] buttonY;
    private static int[] buttonTargetX;
    private static int[] buttonTargetY;
    private static byte[] holeCards;
    private static byte[] boardCards;
    private static byte[] seatOccupied;
    private static byte[] hasActed;
    private static int[] seatChips;
    private static int[] pendingBets;
    private static int[] bets;
    private static int[] potStacks;
    private static int[] payoutStacks;
    private static int[] stackLimits;
    private static int[] holeCardX;
    private static int[] holeCardY;
    private static int[] holeCardTargetX;
    private static int[] holeCardTargetY;
    private static int[] boardCardX;
    private static int[] boardCardY;
    private static int[] boardCardTargetX;
    private static int[] boardCardTargetY;
    private static int[] betX;
    private static int[] betY;
    private static int[] potBetX;
    private static int[] potBetY;
    private static int[] betTargetX;
    private static int[] betTargetY;
    private static int[] payoutX;
    private static int[] payoutY;
    private static int[] payoutTargetX;
    private static int[] payoutTargetY;
    private static byte[] seatStatus;
    private static byte[] winners;
    private static byte[] playerStyles;
    private static byte[] handRanks;
    private static byte[] bestHands;
    private static byte[] cardGrid;
    private static byte[] suitCounts;
    private static byte[] rankCounts;
    private int flashCount = 0;
    private int payoutFlashCount = 0;
    private boolean highlight = false;
    private boolean highlightFlag = false;
    private boolean[] payoutArrived;
    private int countdown = 0;
    private int luckRange = 100;
    // AI decision weights per player style
    private int[] cardWeights = {20, 80, 0, 50, 50};
    private int[] botAggression = {35, 65, 30, 45, 25};
    private int[] balancedWeights = {50, 50, 50, 40, 10};
    private int[] aggressiveWeights = {65, 35, 80, 15, 5};
    private int[] bluffWeights = {80, 20, 100, 0, 0};

    public final void update(long timeMs) {
        if (actionPending && !actingRound && !dealPending) {
            if (actionTimer > 0) {
                actionTimer--;
            } else {
                actionTimer = 0;
                actionPending = false;
                advanceStage();
            }
        }

        // slide the bottom panel in or out
        if (seats != null && (panelOpening || panelClosing) && seats[0] != null) {
            int delta = GameView.canvasWidth >> 4;
            if (panelOpening) {
                panelY -= delta;
                if (panelY < panelTopY) {
                    panelY = panelTopY;
                }
                if (panelY == panelTopY) {
                    panelOpening = false;
                }
            }
            if (panelClosing) {
                panelY += delta;
                if (panelY > GameView.canvasHeight) {
                    panelY = GameView.canvasHeight;
                }
                if (panelY == GameView.canvasHeight) {
                    panelClosing = false;
                }
            }
            Actor first = seats[0];
            int newOff = GameView.canvasHeight - panelY;
            if (first.mode == 0) {
                first.offsetY = newOff;
            }
        }

        if (movingButtons) {
            if (buttonX[0] != buttonTargetX[0] || buttonY[0] != buttonTargetY[0]) {
                stepPlayerToTarget(0);
            }
            if ((phase >= 2 || handsPlayed > 0) && (buttonX[1] != buttonTargetX[1] || buttonY[1] != buttonTargetY[1])) {
                stepPlayerToTarget(1);
            }
            if ((phase >= 3 || handsPlayed > 0) && (buttonX[2] != buttonTargetX[2] || buttonY[2] != buttonTargetY[2])) {
                stepPlayerToTarget(2);
            }
            if (buttonX[0] == buttonTargetX[0] && buttonY[0] == buttonTargetY[0]
                    && buttonX[1] == buttonTargetX[1] && buttonY[1] == buttonTargetY[1]
                    && buttonX[2] == buttonTargetX[2] && buttonY[2] == buttonTargetY[2]) {
                movingButtons = false;
            }
        }

        if (!actingRound && dealPending) {
            if (dealTimer > 0) {
                dealTimer--;
            } else {
                dealPending = false;
                if (phase == 6) {
                    dealCard();
                } else {
                    settleHand();
                }
            }
        }

        // hole cards travelling to the seats
        if (holeCardsMoving) {
            boolean all = true;
            for (int i = 0; i < seatCount << 1; i++) {
                if (holeCards[i] != -1 && (holeCardX[i] != holeCardTargetX[i] || holeCardY[i] != holeCardTargetY[i])) {
                    if (all) {
                        all = false;
                    }
                    int offsetX = holeCardTargetX[i] - holeCardX[i];
                    int offsetY = holeCardTargetY[i] - holeCardY[i];
                    int stepX = 0;
                    int stepY = 0;
                    int distance = manhattanDistance(holeCardX[i], holeCardY[i], holeCardTargetX[i], holeCardTargetY[i]);
                    if (holeCardX[i] != holeCardTargetX[i] || holeCardY[i] != holeCardTargetY[i]) {
                        if (fastMode) {
                            stepX = (offsetX << betShift + 1) / distance;
                            stepY = (offsetY << betShift + 1) / distance;
                        } else {
                            stepX = (offsetX << betShift) / distance;
                            stepY = (offsetY << betShift) / distance;
                        }
                    }
                    holeCardX[i] += stepX;
                    holeCardY[i] += stepY;
                    if (Math.abs(offsetX) <= Math.abs(stepX) && Math.abs(offsetY) <= Math.abs(stepY)) {
                        holeCardX[i] = holeCardTargetX[i];
                        holeCardY[i] = holeCardTargetY[i];
                    }
                }
            }
            if (dealtHands < seatCount) {
                all = false;
            }
            if (all) {
                holeCardsMoving = false;
            }
        }

        // board cards travelling to the table
        if (boardCardsMoving) {
            boolean all = true;
            for (int i = 0; i < 5; i++) {
                if (boardCards[i] != -1 && (boardCardX[i] != boardCardTargetX[i] || boardCardY[i] != boardCardTargetY[i])) {
                    if (all) {
                        all = false;
                    }
                    int offsetX = boardCardTargetX[i] - boardCardX[i];
                    int offsetY = boardCardTargetY[i] - boardCardY[i];
                    int stepX = 0;
                    int stepY = 0;
                    int distance = manhattanDistance(boardCardX[i], boardCardY[i], boardCardTargetX[i], boardCardTargetY[i]);
                    if (boardCardX[i] != boardCardTargetX[i] || boardCardY[i] != boardCardTargetY[i]) {
                        if (fastMode) {
                            stepX = (offsetX << betShift + 1) / distance;
                            stepY = (offsetY << betShift + 1) / distance;
                        } else {
                            stepX = (offsetX << betShift) / distance;
                            stepY = (offsetY << betShift) / distance;
                        }
                    }
                    boardCardX[i] += stepX;
                    boardCardY[i] += stepY;
                    if (Math.abs(offsetX) <= Math.abs(stepX) && Math.abs(offsetY) <= Math.abs(stepY)) {
                        boardCardX[i] = boardCardTargetX[i];
                        boardCardY[i] = boardCardTargetY[i];
                    }
                    blinkCounters[i] = 5;
                }
            }
            if (phase == 8 && dealtBoardCards < 3 || phase == 10 && dealtBoardCards < 4 || phase == 12 && dealtBoardCards < 5) {
                all = false;
            }
            if (all) {
                boardCardsMoving = false;
            }
        }

        if (phase >= 6) {
            for (int i = 0; i < 5; i++) {
                if (blinkCounters[i] > 0) {
                    blinkCounters[i]--;
                    break;
                }
            }
        }

        // folded players' cards going back to the deck
        if (cleanupPending) {
            boolean done = true;
            for (int i = 0; i < seatCount << 1; i++) {
                if (holeCards[i] != -1) {
                    int seat = i / 2;
                    if (seatOccupied[seat] == 1 && seatStatus[seat] == 1) {
                        if (holeCardX[i] == startX && holeCardY[i] == startY) {
                            holeCards[i] = -1;
                        } else {
                            if (done) {
                                done = false;
                            }
                            stepSlotToTarget(i);
                        }
                    }
                }
            }
            if (done) {
                cleanupPending = false;
            }
        }

        // all cards going back to the deck at the end of the hand
        if (cardsReturning) {
            boolean done = true;
            for (int i = 0; i < seatCount << 1; i++) {
                if (holeCards[i] != -1) {
                    if (holeCardX[i] == startX && holeCardY[i] == startY) {
                        holeCards[i] = -1;
                    } else {
                        if (done) {
                            done = false;
                        }
                        stepSlotToTarget(i);
                    }
                }
            }
            for (int i = 0; i < 5; i++) {
                if (boardCards[i] != -1) {
                    if (boardCardX[i] == startX && boardCardY[i] == startY) {
                        boardCards[i] = -1;
                    } else {
                        if (done) {
                            done = false;
                        }
                        int offsetX = startX - boardCardX[i];
                        int offsetY = startY - boardCardY[i];
                        int stepX = 0;
                        int stepY = 0;
                        int distance = manhattanDistance(boardCardX[i], boardCardY[i], startX, startY);
                        if (boardCardX[i] != startX || boardCardY[i] != startY) {
                            if (fastMode) {
                                stepX = (offsetX << betShift + 1) / distance;
                                stepY = (offsetY << betShift + 1) / distance;
                            } else {
                                stepX = (offsetX << betShift) / distance;
                                stepY = (offsetY << betShift) / distance;
                            }
                        }
                        boardCardX[i] += stepX;
                        boardCardY[i] += stepY;
                        if (Math.abs(offsetX) <= Math.abs(stepX) && Math.abs(offsetY) <= Math.abs(stepY)) {
                            boardCardX[i] = startX;
                            boardCardY[i] = startY;
                        }
                    }
                }
            }
            if (done) {
                cardsReturning = false;
                GameScreen2.g_dialog.play(Settings.sound);
                SaveStore.begin();
                if (AudioPlayer.enabled) {
                    AudioPlayer.playCount++;
                    SaveStore.saveSlot(0);
                } else {
                    SaveStore.save();
                }
                AudioPlayer.stop();
                int bidders = 0;
                for (int i = 0; i < seatCount; i++) {
                    if (seatChips[i] >= minBet) {
                        bidders++;
                    }
                }
                if (bidders > 1 && !(seatChips[0] < minBet)) {
                    countdown = 3;
                } else {
                    computeActionDelay();
                }
            }
        }

        if (turnPending) {
            if (turnDelay > 0) {
                turnDelay--;
            } else {
                turnPending = false;
                currentSeat = (currentSeat + 1) % seatCount;
                nextTurn();
            }
        }

        // computer player decision
        if (decisionPending) {
            if (decisionTimer > 0) {
                decisionTimer--;
            } else {
                decisionPending = false;
                int opponents = 0;
                for (int i = 0; i < seatCount; i++) {
                    if (i != currentSeat && seatOccupied[i] == 1 && seatStatus[i] != 6 && seatStatus[i] != 1) {
                        opponents++;
                    }
                }
                if (opponents > 0) {
                    if (phase == 7 && currentSeat == bigBlindSeat && highestBid == minBet) {
                        int roll = Random.nextInt(10);
                        if (roll >= 8) {
                            if (roll < 9) {
                                raiseBid();
                            } else if (seatChips[currentSeat] >= minBet) {
                                bidFull();
                            } else {
                                bidLow();
                            }
                        } else {
                            bidLow();
                        }
                    } else {
                        int[] attrs;
                        switch (playerStyles[currentSeat]) {
                            case 0:
                                attrs = cardWeights;
                                break;
                            case 1:
                                attrs = botAggression;
                                break;
                            case 2:
                                attrs = balancedWeights;
                                break;
                            case 3:
                                attrs = aggressiveWeights;
                                break;
                            case 4:
                                attrs = bluffWeights;
                                break;
                            default:
                                attrs = balancedWeights;
                                break;
                        }
                        int roll = Random.nextInt(luckRange);
                        if (aggressive) {
                            if (roll < attrs[2]) {
                                if (seatChips[currentSeat] < minBet) {
                                    bidLow();
                                } else {
                                    bidFull();
                                }
                            } else if (roll < attrs[2] + attrs[3]) {
                                dispatchPlay();
                            } else if (seatChips[currentSeat] > highestBid - bets[currentSeat] - pendingBets[currentSeat]) {
                                raiseBid();
                            } else {
                                dispatchPlay();
                            }
                        } else if (roll < attrs[0]) {
                            markHold();
                        } else if (seatChips[currentSeat] > 0) {
                            passTurn();
                        } else {
                            markHold();
                        }
                    }
                } else if (aggressive) {
                    dispatchPlay();
                } else {
                    markHold();
                }
                startTurn();
            }
        }

        // bets travelling into the pot
        if (!actingRound && collecting) {
            boolean done = true;
            for (int i = 0; i < seatCount; i++) {
                if (bets[i] > 0) {
                    if (potBetX[i] == potX && potBetY[i] == potY) {
                        pot += bets[i];
                        int allChips = 0;
                        for (int j = 0; j < stackLimits.length; j++) {
                            allChips += stackLimits[j];
                        }
                        if (allChips > 0 && pot > allChips) {
                            pot = allChips;
                        }
                        // split the pot into chip stacks
                        int remaining = pot;
                        int stack = 0;
                        while (remaining > 0) {
                            int limit = stack < stackLimits.length ? stackLimits[stack] : remaining;
                            int amount = remaining <= limit ? remaining : limit;
                            potStacks[stack] = amount;
                            remaining -= amount;
                            stack++;
                        }
                        bets[i] = 0;
                        potBetX[i] = betTargetX[i];
                        potBetY[i] = betTargetY[i];
                    } else {
                        done = false;
                        int offsetX = potX - potBetX[i];
                        int offsetY = potY - potBetY[i];
                        int stepX = 0;
                        int stepY = 0;
                        int distance = manhattanDistance(potBetX[i], potBetY[i], potX, potY);
                        if (potBetX[i] != potX || potBetY[i] != potY) {
                            if (fastMode) {
                                stepX = (offsetX << betShift + 1) / distance;
                                stepY = (offsetY << betShift + 1) / distance;
                            } else {
                                stepX = (offsetX << betShift) / distance;
                                stepY = (offsetY << betShift) / distance;
                            }
                        }
                        potBetX[i] += stepX;
                        potBetY[i] += stepY;
                        if (Math.abs(offsetX) <= Math.abs(stepX) && Math.abs(offsetY) <= Math.abs(stepY)) {
                            potBetX[i] = potX;
                            potBetY[i] = potY;
                            flashCount = 24;
                            highlight = true;
                        }
                    }
                }
            }
            if (done) {
                collecting = false;
                activePlayers = 0;
                int last = 0;
                for (int i = 0; i < seatCount; i++) {
                    if (seatOccupied[i] == 1 && seatStatus[i] != 1) {
                        activePlayers++;
                        last = i;
                    }
                }
                if (activePlayers <= 1) {
                    handDecided = true;
                    winners[last] = 1;
                    if (seatStatus[last] != 0) {
                        seatStatus[last] = 0;
                    }
                    initTables();
                    phase = 15;
                    showResult(true);
                } else {
                    computeActionDelay();
                }
            }
        }

        // chips travelling from the seats to their bet spots
        if (betsMoving) {
            boolean animating = true;
            for (int i = 0; i < seatCount; i++) {
                if (pendingBets[i] > 0) {
                    if (betX[i] == betTargetX[i] && betY[i] == betTargetY[i]) {
                        bets[i] += pendingBets[i];
                        pendingBets[i] = 0;
                        betX[i] = seats[i].getX();
                        betY[i] = seats[i].getY();
                    } else {
                        animating = false;
                        int offsetX = betTargetX[i] - betX[i];
                        int offsetY = betTargetY[i] - betY[i];
                        int stepX = 0;
                        int stepY = 0;
                        int distance = manhattanDistance(betX[i], betY[i], betTargetX[i], betTargetY[i]);
                        if (betX[i] != betTargetX[i] || betY[i] != betTargetY[i]) {
                            if (fastMode) {
                                stepX = (offsetX << betShift + 1) / distance;
                                stepY = (offsetY << betShift + 1) / distance;
                            } else {
                                stepX = (offsetX << betShift) / distance;
                                stepY = (offsetY << betShift) / distance;
                            }
                        }
                        betX[i] += stepX;
                        betY[i] += stepY;
                        if (Math.abs(offsetX) <= Math.abs(stepX) && Math.abs(offsetY) <= Math.abs(stepY)) {
                            betX[i] = betTargetX[i];
                            betY[i] = betTargetY[i];
                        }
                    }
                }
            }
            if (animating) {
                betsMoving = false;
            }
        }

        // the pot travelling to the winners
        if (payoutMoving && !dialogVisible) {
            boolean animating = true;
            for (int i = 0; i < seatCount; i++) {
                if (winners[i] == 1 && (payoutX[i] != payoutTargetX[i] || payoutY[i] != payoutTargetY[i])) {
                    animating = false;
                    int offsetX = payoutTargetX[i] - payoutX[i];
                    int offsetY = payoutTargetY[i] - payoutY[i];
                    int stepX = 0;
                    int stepY = 0;
                    int distance = manhattanDistance(payoutX[i], payoutY[i], payoutTargetX[i], payoutTargetY[i]);
                    if (payoutX[i] != payoutTargetX[i] || payoutY[i] != payoutTargetY[i]) {
                        if (fastMode) {
                            stepX = (offsetX << betShift + 1) / distance;
                            stepY = (offsetY << betShift + 1) / distance;
                        } else {
                            stepX = (offsetX << betShift) / distance;
                            stepY = (offsetY << betShift) / distance;
                        }
                    }
                    payoutX[i] += stepX;
                    payoutY[i] += stepY;
                    if (Math.abs(offsetX) <= Math.abs(stepX) && Math.abs(offsetY) <= Math.abs(stepY)) {
                        payoutX[i] = payoutTargetX[i];
                        payoutY[i] = payoutTargetY[i];
                        payoutArrived[i] = true;
                        payoutFlashCount = 12;
                        highlightFlag = true;
                    }
                }
            }
            if (animating) {
                payoutMoving = false;
                for (int i = 0; i < seatCount; i++) {
                    if (winners[i] == 1) {
                        seatChips[i] += winnerShare;
                        if (seatChips[i] > 9999999) {
                            seatChips[i] = 9999999;
                        }
                        winners[i] = -1;
                    }
                }
                winnerShare = 0;
                tryAdvance();
            }
        }

        // pick the next seat that still has to act
        if (actingRound && !collecting) {
            if (seatTimer > 0) {
                seatTimer--;
            } else {
                boolean reset = false;
                search: {
                    if (actingSeat != -1) {
                        actingSeat = (actingSeat + 1) % seatCount;
                        do {
                            if (seatOccupied[actingSeat] != 0 && seatStatus[actingSeat] != 1 && hasActed[actingSeat] != 1) {
                                break search;
                            }
                            actingSeat = (actingSeat + 1) % seatCount;
                        } while (actingSeat != startSeat);
                        actingRound = false;
                    } else {
                        if (phase == 14) {
                            for (int i = 0; i < seatCount; i++) {
                                if (seatOccupied[i] == 1 && seatStatus[i] == 6) {
                                    if (!reset) {
                                        reset = true;
                                    }
                                    seatStatus[i] = 0;
                                }
                            }
                        }
                        if (!reset) {
                            actingSeat = startSeat;
                            do {
                                if (seatOccupied[actingSeat] != 0 && seatStatus[actingSeat] != 1 && hasActed[actingSeat] != 1) {
                                    break search;
                                }
                                actingSeat = (actingSeat + 1) % seatCount;
                            } while (actingSeat != startSeat);
                            actingRound = false;
                        }
                    }
                }
                if (reset) {
                    seatTimer = 10;
                    if (fastMode) {
                        seatTimer = 3;
                    }
                } else if (actingRound) {
                    hasActed[actingSeat] = 1;
                    seatTimer = 10;
                    if (fastMode) {
                        seatTimer = 3;
                    }
                } else {
                    computeActionDelay();
                }
            }
        }

        // evaluate every seat's best five-card hand
        if (evaluatePending) {
            if (evaluateTimer > 0) {
                evaluateTimer--;
            } else {
                evaluatePending = false;
                initTables();
                for (int seat = 0; seat < seatCount; seat++) {
                    if (seatOccupied[seat] == 1) {
                        // two hole cards followed by the five board cards
                        byte[] cards = new byte[7];
                        cards[0] = holeCards[seat << 1];
                        cards[1] = holeCards[(seat << 1) + 1];
                        for (int i = 0; i < 5; i++) {
                            cards[i + 2] = boardCards[i];
                        }
                        for (int i = 0; i < 7; i++) {
                            byte rank = rankOf(cards[i]);
                            byte suit = (byte) (cards[i] / 13);
                            cardGrid[seat * 52 + (rank << 2) + suit] = cards[i];
                            suitCounts[(seat << 2) + suit]++;
                            rankCounts[seat * 13 + rank]++;
                        }

                        // royal flush
                        boolean royalFlush = false;
                        for (int suit = 0; suit < 4; suit++) {
                            int count = 0;
                            byte ace = cardGrid[seat * 52 + suit];
                            if (ace != -1) {
                                bestHands[seat * 7] = ace;
                                count = 1;
                                byte card;
                                for (int rank = 12; rank >= 9 && (card = cardGrid[seat * 52 + (rank << 2) + suit]) != -1; rank--) {
                                    count++;
                                    bestHands[seat * 7 + (count - 1)] = card;
                                }
                            }
                            if (count != 5) {
                                continue;
                            }
                            royalFlush = true;
                            int kickerCount = 0;
                            byte[] kickers = new byte[2];
                            for (int i = 0; i < 7; i++) {
                                boolean unused = true;
                                for (int k = 0; k < 5; k++) {
                                    if (cards[i] == bestHands[seat * 7 + k]) {
                                        unused = false;
                                        break;
                                    }
                                }
                                if (unused) {
                                    kickers[kickerCount] = cards[i];
                                    kickerCount++;
                                }
                            }
                            byte[] sorted = sortBySuit(kickers);
                            bestHands[seat * 7 + 5] = sorted[0];
                            bestHands[seat * 7 + 6] = sorted[1];
                            break;
                        }
                        if (!royalFlush) {
                            clearSlotCards(seat);
                        }
                        int handRank;
                        if (!royalFlush) {
                            // straight flush
                            boolean straightFlush = false;
                            for (int suit = 0; suit < 4; suit++) {
                                int run = 0;
                                for (int rank = 12; rank >= 0; rank--) {
                                    byte card = cardGrid[seat * 52 + (rank << 2) + suit];
                                    if (card == -1 || run >= 5) {
                                        continue;
                                    }
                                    if (rank < 12 && cardGrid[seat * 52 + ((rank + 1) << 2) + suit] == -1) {
                                        run = 1;
                                    } else {
                                        run++;
                                    }
                                    if (run <= 5) {
                                        bestHands[seat * 7 + (run - 1)] = card;
                                    }
                                    if (run == 5) {
                                        break;
                                    }
                                }
                                if (run == 5) {
                                    straightFlush = true;
                                    int kickerCount = 0;
                                    byte[] kickers = new byte[2];
                                    for (int i = 0; i < 7; i++) {
                                        boolean unused = true;
                                        for (int k = 0; k < 5; k++) {
                                            if (cards[i] == bestHands[seat * 7 + k]) {
                                                unused = false;
                                                break;
                                            }
                                        }
                                        if (unused) {
                                            kickers[kickerCount] = cards[i];
                                            kickerCount++;
                                        }
                                    }
                                    byte[] sorted = sortBySuit(kickers);
                                    bestHands[seat * 7 + 5] = sorted[0];
                                    bestHands[seat * 7 + 6] = sorted[1];
                                    break;
                                }
                            }
                            if (!straightFlush) {
                                clearSlotCards(seat);
                            }
                            if (straightFlush) {
                                handRank = 9;
                            } else {
                                // four of a kind
                                boolean fourOfAKind = false;
                                int quadRank = 0;
                                if (rankCounts[seat * 13] != 4) {
                                    for (int rank = 12; rank >= 1; rank--) {
                                        if (rankCounts[seat * 13 + rank] == 4) {
                                            quadRank = rank;
                                            fourOfAKind = true;
                                            break;
                                        }
                                    }
                                } else {
                                    quadRank = 0;
                                    fourOfAKind = true;
                                }
                                if (fourOfAKind) {
                                    int filled = 0;
                                    for (int suit = 0; suit < 4; suit++) {
                                        byte card = cardGrid[seat * 52 + (quadRank << 2) + suit];
                                        if (card != -1) {
                                            bestHands[seat * 7 + filled] = card;
                                            filled++;
                                        }
                                    }
                                    int kickerCount = 0;
                                    byte[] kickers = new byte[3];
                                    for (int i = 0; i < 7; i++) {
                                        boolean unused = true;
                                        for (int k = 0; k < 4; k++) {
                                            if (cards[i] == bestHands[seat * 7 + k]) {
                                                unused = false;
                                                break;
                                            }
                                        }
                                        if (unused) {
                                            kickers[kickerCount] = cards[i];
                                            kickerCount++;
                                        }
                                    }
                                    byte[] sorted = sortBySuit(kickers);
                                    bestHands[seat * 7 + 4] = sorted[0];
                                    bestHands[seat * 7 + 5] = sorted[1];
                                    bestHands[seat * 7 + 6] = sorted[2];
                                }
                                if (!fourOfAKind) {
                                    clearSlotCards(seat);
                                }
                                if (fourOfAKind) {
                                    handRank = 8;
                                } else {
                                    // full house
                                    boolean fullHouse = false;
                                    int fullHouseTrips = 0;
                                    int fullHousePair = 0;
                                    if (rankCounts[seat * 13] >= 3) {
                                        fullHouseTrips = 0;
                                        for (int rank = 12; rank >= 1; rank--) {
                                            if (rankCounts[seat * 13 + rank] >= 2) {
                                                fullHousePair = rank;
                                                fullHouse = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        for (int rank = 12; rank >= 1; rank--) {
                                            if (rankCounts[seat * 13 + rank] >= 3) {
                                                fullHouseTrips = rank;
                                                if (rankCounts[seat * 13] >= 2) {
                                                    fullHousePair = 0;
                                                    fullHouse = true;
                                                    break;
                                                }
                                                for (int other = 12; other >= 1; other--) {
                                                    if (other != rank && rankCounts[seat * 13 + other] >= 2) {
                                                        fullHousePair = other;
                                                        fullHouse = true;
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    if (fullHouse) {
                                        int filled = 0;
                                        for (int suit = 0; suit < 4; suit++) {
                                            byte card = cardGrid[seat * 52 + (fullHouseTrips << 2) + suit];
                                            if (card != -1) {
                                                bestHands[seat * 7 + filled] = card;
                                                filled++;
                                            }
                                            if (filled == 3) {
                                                break;
                                            }
                                        }
                                        for (int suit = 0; suit < 4; suit++) {
                                            byte card = cardGrid[seat * 52 + (fullHousePair << 2) + suit];
                                            if (card != -1) {
                                                bestHands[seat * 7 + filled] = card;
                                                filled++;
                                            }
                                            if (filled == 5) {
                                                break;
                                            }
                                        }
                                        int kickerCount = 0;
                                        byte[] kickers = new byte[2];
                                        for (int i = 0; i < 7; i++) {
                                            boolean unused = true;
                                            for (int k = 0; k < 5; k++) {
                                                if (cards[i] == bestHands[seat * 7 + k]) {
                                                    unused = false;
                                                    break;
                                                }
                                            }
                                            if (unused) {
                                                kickers[kickerCount] = cards[i];
                                                kickerCount++;
                                            }
                                        }
                                        byte[] sorted = sortBySuit(kickers);
                                        bestHands[seat * 7 + 5] = sorted[0];
                                        bestHands[seat * 7 + 6] = sorted[1];
                                    }
                                    if (!fullHouse) {
                                        clearSlotCards(seat);
                                    }
                                    if (fullHouse) {
                                        handRank = 7;
                                    } else {
                                        // flush
                                        boolean flush = false;
                                        int flushSuit = 0;
                                        for (int suit = 0; suit < 4; suit++) {
                                            if (suitCounts[(seat << 2) + suit] >= 5) {
                                                flushSuit = suit;
                                                flush = true;
                                                break;
                                            }
                                        }
                                        if (flush) {
                                            int filled = 0;
                                            byte ace = cardGrid[seat * 52 + flushSuit];
                                            if (ace != -1) {
                                                bestHands[seat * 7] = ace;
                                                filled++;
                                            }
                                            for (int rank = 12; rank >= 1; rank--) {
                                                byte card = cardGrid[seat * 52 + (rank << 2) + flushSuit];
                                                if (card != -1) {
                                                    bestHands[seat * 7 + filled] = card;
                                                    filled++;
                                                }
                                                if (filled == 5) {
                                                    break;
                                                }
                                            }
                                            int kickerCount = 0;
                                            byte[] kickers = new byte[2];
                                            for (int i = 0; i < 7; i++) {
                                                boolean unused = true;
                                                for (int k = 0; k < 5; k++) {
                                                    if (cards[i] == bestHands[seat * 7 + k]) {
                                                        unused = false;
                                                        break;
                                                    }
                                                }
                                                if (unused) {
                                                    kickers[kickerCount] = cards[i];
                                                    kickerCount++;
                                                }
                                            }
                                            byte[] sorted = sortBySuit(kickers);
                                            bestHands[seat * 7 + 5] = sorted[0];
                                            bestHands[seat * 7 + 6] = sorted[1];
                                        }
                                        if (!flush) {
                                            clearSlotCards(seat);
                                        }
                                        if (flush) {
                                            handRank = 6;
                                        } else {
                                            // straight; an ace may also head the run
                                            boolean straight = false;
                                            int straightLength = 0;
                                            if (rankCounts[seat * 13] >= 1) {
                                                straightLength = 1;
                                                for (int suit = 0; suit < 4; suit++) {
                                                    byte card = cardGrid[seat * 52 + suit];
                                                    if (card != -1) {
                                                        bestHands[seat * 7] = card;
                                                        break;
                                                    }
                                                }
                                            }
                                            for (int rank = 12; rank >= 0; rank--) {
                                                if (rankCounts[seat * 13 + rank] >= 1) {
                                                    if (rank < 12 && rankCounts[seat * 13 + (rank + 1)] < 1) {
                                                        straightLength = 1;
                                                    } else {
                                                        straightLength++;
                                                    }
                                                    if (straightLength <= 5) {
                                                        for (int suit = 0; suit < 4; suit++) {
                                                            byte card = cardGrid[seat * 52 + (rank << 2) + suit];
                                                            if (card != -1) {
                                                                bestHands[seat * 7 + (straightLength - 1)] = card;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    if (straightLength == 5) {
                                                        break;
                                                    }
                                                }
                                            }
                                            if (straightLength == 5) {
                                                straight = true;
                                                int kickerCount = 0;
                                                byte[] kickers = new byte[2];
                                                for (int i = 0; i < 7; i++) {
                                                    boolean unused = true;
                                                    for (int k = 0; k < 5; k++) {
                                                        if (cards[i] == bestHands[seat * 7 + k]) {
                                                            unused = false;
                                                            break;
                                                        }
                                                    }
                                                    if (unused) {
                                                        kickers[kickerCount] = cards[i];
                                                        kickerCount++;
                                                    }
                                                }
                                                byte[] sorted = sortBySuit(kickers);
                                                bestHands[seat * 7 + 5] = sorted[0];
                                                bestHands[seat * 7 + 6] = sorted[1];
                                            }
                                            if (!straight) {
                                                clearSlotCards(seat);
                                            }
                                            if (straight) {
                                                handRank = 5;
                                            } else {
                                                // three of a kind
                                                boolean threeOfAKind = false;
                                                int tripsRank = 0;
                                                if (rankCounts[seat * 13] < 3) {
                                                    for (int rank = 12; rank >= 1; rank--) {
                                                        if (rankCounts[seat * 13 + rank] >= 3) {
                                                            tripsRank = rank;
                                                            threeOfAKind = true;
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    tripsRank = 0;
                                                    threeOfAKind = true;
                                                }
                                                if (threeOfAKind) {
                                                    int filled = 0;
                                                    for (int suit = 0; suit < 4; suit++) {
                                                        byte card = cardGrid[seat * 52 + (tripsRank << 2) + suit];
                                                        if (card != -1) {
                                                            bestHands[seat * 7 + filled] = card;
                                                            filled++;
                                                        }
                                                        if (filled == 3) {
                                                            break;
                                                        }
                                                    }
                                                    int kickerCount = 0;
                                                    byte[] kickers = new byte[4];
                                                    for (int i = 0; i < 7; i++) {
                                                        boolean unused = true;
                                                        for (int k = 0; k < 3; k++) {
                                                            if (cards[i] == bestHands[seat * 7 + k]) {
                                                                unused = false;
                                                                break;
                                                            }
                                                        }
                                                        if (unused) {
                                                            kickers[kickerCount] = cards[i];
                                                            kickerCount++;
                                                        }
                                                    }
                                                    byte[] sorted = sortBySuit(kickers);
                                                    bestHands[seat * 7 + 3] = sorted[0];
                                                    bestHands[seat * 7 + 4] = sorted[1];
                                                    bestHands[seat * 7 + 5] = sorted[2];
                                                    bestHands[seat * 7 + 6] = sorted[3];
                                                }
                                                if (!threeOfAKind) {
                                                    clearSlotCards(seat);
                                                }
                                                if (threeOfAKind) {
                                                    handRank = 4;
                                                } else {
                                                    // two pair
                                                    boolean twoPair = false;
                                                    int highPairRank = 0;
                                                    int lowPairRank = 0;
                                                    if (rankCounts[seat * 13] >= 2) {
                                                        highPairRank = 0;
                                                        for (int rank = 12; rank >= 1; rank--) {
                                                            if (rankCounts[seat * 13 + rank] >= 2) {
                                                                lowPairRank = rank;
                                                                twoPair = true;
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        for (int rank = 12; rank >= 1; rank--) {
                                                            if (rankCounts[seat * 13 + rank] >= 2) {
                                                                highPairRank = rank;
                                                                if (rankCounts[seat * 13] >= 2) {
                                                                    lowPairRank = 0;
                                                                    twoPair = true;
                                                                    break;
                                                                }
                                                                for (int other = 12; other >= 1; other--) {
                                                                    if (other != rank && rankCounts[seat * 13 + other] >= 2) {
                                                                        lowPairRank = other;
                                                                        twoPair = true;
                                                                        break;
                                                                    }
                                                                }
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    if (twoPair) {
                                                        int filled = 0;
                                                        for (int suit = 0; suit < 4; suit++) {
                                                            byte card = cardGrid[seat * 52 + (highPairRank << 2) + suit];
                                                            if (card != -1) {
                                                                bestHands[seat * 7 + filled] = card;
                                                                filled++;
                                                            }
                                                            if (filled == 2) {
                                                                break;
                                                            }
                                                        }
                                                        for (int suit = 0; suit < 4; suit++) {
                                                            byte card = cardGrid[seat * 52 + (lowPairRank << 2) + suit];
                                                            if (card != -1) {
                                                                bestHands[seat * 7 + filled] = card;
                                                                filled++;
                                                            }
                                                            if (filled == 4) {
                                                                break;
                                                            }
                                                        }
                                                        int kickerCount = 0;
                                                        byte[] kickers = new byte[3];
                                                        for (int i = 0; i < 7; i++) {
                                                            boolean unused = true;
                                                            for (int k = 0; k < 4; k++) {
                                                                if (cards[i] == bestHands[seat * 7 + k]) {
                                                                    unused = false;
                                                                    break;
                                                                }
                                                            }
                                                            if (unused) {
                                                                kickers[kickerCount] = cards[i];
                                                                kickerCount++;
                                                            }
                                                        }
                                                        byte[] sorted = sortBySuit(kickers);
                                                        bestHands[seat * 7 + 4] = sorted[0];
                                                        bestHands[seat * 7 + 5] = sorted[1];
                                                        bestHands[seat * 7 + 6] = sorted[2];
                                                    }
                                                    if (!twoPair) {
                                                        clearSlotCards(seat);
                                                    }
                                                    if (twoPair) {
                                                        handRank = 3;
                                                    } else {
                                                        // one pair
                                                        boolean onePair = false;
                                                        int pairRank = 0;
                                                        if (rankCounts[seat * 13] < 2) {
                                                            for (int rank = 12; rank >= 1; rank--) {
                                                                if (rankCounts[seat * 13 + rank] >= 2) {
                                                                    pairRank = rank;
                                                                    onePair = true;
                                                                    break;
                                                                }
                                                            }
                                                        } else {
                                                            pairRank = 0;
                                                            onePair = true;
                                                        }
                                                        if (onePair) {
                                                            int filled = 0;
                                                            for (int suit = 0; suit < 4; suit++) {
                                                                byte card = cardGrid[seat * 52 + (pairRank << 2) + suit];
                                                                if (card != -1) {
                                                                    bestHands[seat * 7 + filled] = card;
                                                                    filled++;
                                                                }
                                                                if (filled == 2) {
                                                                    break;
                                                                }
                                                            }
                                                            int kickerCount = 0;
                                                            byte[] kickers = new byte[5];
                                                            for (int i = 0; i < 7; i++) {
                                                                boolean unused = true;
                                                                for (int k = 0; k < 2; k++) {
                                                                    if (cards[i] == bestHands[seat * 7 + k]) {
                                                                        unused = false;
                                                                        break;
                                                                    }
                                                                }
                                                                if (unused) {
                                                                    kickers[kickerCount] = cards[i];
                                                                    kickerCount++;
                                                                }
                                                            }
                                                            byte[] sorted = sortBySuit(kickers);
                                                            bestHands[seat * 7 + 2] = sorted[0];
                                                            bestHands[seat * 7 + 3] = sorted[1];
                                                            bestHands[seat * 7 + 4] = sorted[2];
                                                            bestHands[seat * 7 + 5] = sorted[3];
                                                            bestHands[seat * 7 + 6] = sorted[4];
                                                        }
                                                        if (!onePair) {
                                                            clearSlotCards(seat);
                                                        }
                                                        if (onePair) {
                                                            handRank = 2;
                                                        } else {
                                                            // high card
                                                            byte[] sorted = sortBySuit(cards);
                                                            bestHands[seat * 7] = sorted[0];
                                                            bestHands[seat * 7 + 1] = sorted[1];
                                                            bestHands[seat * 7 + 2] = sorted[2];
                                                            bestHands[seat * 7 + 3] = sorted[3];
                                                            bestHands[seat * 7 + 4] = sorted[4];
                                                            bestHands[seat * 7 + 5] = sorted[5];
                                                            bestHands[seat * 7 + 6] = sorted[6];
                                                            handRank = 1;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            handRank = 10;
                        }
                        if (handRank == 0) {
                            byte[] sorted = sortBySuit(cards);
                            for (int i = 0; i < 7; i++) {
                                bestHands[seat * 7 + i] = sorted[i];
                            }
                        }
                        handRanks[seat << 1] = (byte) handRank;
                        int category;
                        if (handRank == 0) {
                            category = 0;
                        } else if (handRank == 1) {
                            category = 1;
                        } else if (handRank == 2) {
                            category = 2;
                        } else if (handRank == 4) {
                            category = 3;
                        } else if (handRank != 8 && handRank != 3) {
                            category = 5;
                        } else {
                            category = 4;
                        }
                        handRanks[(seat << 1) + 1] = (byte) category;
                    }
                }
                showResult(true);
            }
        }

        if (delaying) {
            if (delayTimer > 0) {
                delayTimer--;
            } else {
                delaying = false;
                resultStage = 0;
                showResult(true);
            }
        }

        if (!actingRound && collectPending) {
            if (collectTimer > 0) {
                collectTimer--;
            } else {
                collectPending = false;
                focusedSeat = -1;
                collecting = true;
                startNextHand();
            }
        }

        if (finishPending) {
            if (finishTimer > 0) {
                finishTimer--;
            } else {
                finishPending = false;
                if (phase == 16) {
                    clearRedraw();
                    Settings.savedChips = seatChips[0];
                    Settings.resumeAvailable = false;
                    Settings.save();
                    if (!restartPending) {
                        GameScreen2.pendingStart = true;
                    } else {
                        restartPending = false;
                        initLayout();
                    }
                } else if (resultStage <= 1) {
                    requestRedraw();
                    advanceTurn();
                } else if (resultStage == 2) {
                    clearRedraw();
                    focusedSeat = -1;
                    for (int i = 0; i < seatCount; i++) {
                        if (winners[i] == 1) {
                            payoutX[i] = potX;
                            payoutY[i] = potY;
                        }
                    }
                    if (winnerCount <= 0) {
                        winnerCount = 0;
                        for (int i = 0; i < seatCount; i++) {
                            if (winners[i] == 1) {
                                winnerCount++;
                            }
                        }
                        splitPot = pot;
                        potStacks[0] = 0;
                    }
                    if (winnerCount >= 1) {
                        winnerShare = splitPot / winnerCount;
                        pot -= splitPot;
                        payoutStacks = new int[potStacks.length];
                        for (int i = 0; i < potStacks.length; i++) {
                            payoutStacks[i] = potStacks[i];
                        }
                        payoutMoving = true;
                    } else {
                        System.out.println("Exception> the number of winners is less than 1");
                        tryAdvance();
                    }
                } else {
                    cardsReturning = true;
                }
            }
        }

        updateEffects();
        tickFlash();
        tickTicker();
        updateBlink(timeMs);
        updateAnimations();
        updateTimers(timeMs);
    }
}
