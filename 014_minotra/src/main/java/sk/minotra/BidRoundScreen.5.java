package sk.minotra;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.graphics.text.BitmapFont;
import sk.minotra.util.Random;
import sk.minotra.util.Rect;
import sk.minotra.util.TextPanel;

public final class BidRoundScreen {
    private Sprite sprite;
    private int phase;
    private int seatCount;
    private int actingSeat2;
    private int currentIndex;
    private int playerCount;
    private int activeSeat;
    private int countdown;
    private int betUnit;
    private int bidStep;
    private int raiseAmount;
    private int limitHigh;
    private int baseBid;
    private int deckPointer;
    private int actionCount;
    private int hitCount;
    private int highestBid = 0;
    private int currentBet;
    private int mode;
    private int delayTicks;
    private int activeIndex;
    private int winnerCount;
    private int dealDelay;
    private int potAmount;
    private int announceState;
    private int cardX;
    private int cardY;
    private int fadeStage;
    private int scoringIndex;
    private int animFrame;
    private int animTicks;
    private int cardArrayIndex;
    private int dealPause;
    private int turnDelay;
    private int actDelay;
    private int roundEndDelay;
    private boolean dealFinished;
    private boolean bonusMoving;
    private boolean betMoving;
    private boolean turnStarted;
    private boolean aggressive;
    private boolean active;
    private boolean roundOpening;
    private boolean potHasBets;
    private boolean decisionPending;
    private boolean bidsClosed;
    private boolean cleanupPending;
    private boolean blockedA;
    private boolean blockedB;
    private boolean dialogVisible = false;
    private boolean fixedPayout = false;
    private boolean fastMode = false;
    private boolean severalActive = false;
    private boolean hasPot = false;
    private static byte[] deck;
    private static byte[] holeCards;
    private static byte[] communityCards;
    private static byte[] slotActive;
    private static int[] seatChips;
    private static int[] roundBets;
    private static int[] committedBets;
    private static int[] pots;
    private static byte[] potSeats;
    private static int[] contenders;
    private static int[] savedPots;
    private static byte[] seatStates;
    private static byte[] winners;
    private static byte[] opponentIds;
    private static String titleText;
    private static String winPluralText;
    private static String winText;
    private static String gameTiedText;
    private static String gameWonText;
    private static String gameLostText;
    private static String andText;
    private static String[] handNames;
    private static byte[] handRanks;
    private static byte[] bestCards;
    private static byte[] cardTable;
    private static byte[] suitCounts;
    private static byte[] rankCounts;
    private Rect dialogBox;
    private TextPanel deckA;
    private TextPanel deckB;
    private boolean isGameOver = false;

    private void showResult(boolean advance) {
        if(this.fastMode) {
            this.fastMode = false;
        }

        savedPots = new int[pots.length];

        for(int pot = 0; pot < pots.length; ++pot) {
            savedPots[pot] = pots[pot];
        }

        // pays out the last non-empty pot
        for(int pot = pots.length - 1; pot >= 0; --pot) {
            if(pots[pot] > 0) {
                byte bestRank = 0;
                int tiedCount = 0;
                if(!this.fixedPayout) {
                    for(int slot = 0; slot < this.seatCount; ++slot) {
                        int index = pot * this.seatCount + slot;
                        byte seat;
                        if((seat = potSeats[index]) != -1 && slotActive[seat] == 1 && seatStates[seat] != 1 && handRanks[seat << 1] > bestRank) {
                            bestRank = handRanks[seat << 1];
                        }
                    }

                    for(int slot = 0; slot < this.seatCount; ++slot) {
                        int index = pot * this.seatCount + slot;
                        byte seat;
                        if((seat = potSeats[index]) != -1) {
                            if(slotActive[seat] == 1 && seatStates[seat] != 1) {
                                if(handRanks[seat << 1] == bestRank) {
                                    ++tiedCount;
                                    contenders[index] = 1;
                                } else {
                                    contenders[index] = -1;
                                }
                            }
                        } else {
                            contenders[index] = -1;
                        }
                    }

                    this.winnerCount = 0;
                    if(tiedCount > 1) {
                        // break ties card by card on the best five cards
                        for(int card = 0; card < 5; ++card) {
                            byte highRank = 1;

                            for(int slot = 0; slot < this.seatCount; ++slot) {
                                int index = pot * this.seatCount + slot;
                                byte seat = potSeats[index];
                                if(contenders[index] == 1) {
                                    byte rank = rankOf(bestCards[seat * 7 + card]);
                                    if(compareCards(rank, highRank) == 1) {
                                        highRank = rank;
                                    }
                                }
                            }

                            this.winnerCount = 0;

                            for(int slot = 0; slot < this.seatCount; ++slot) {
                                int index = pot * this.seatCount + slot;
                                byte seat = potSeats[index];
                                if(contenders[index] == 1) {
                                    if(rankOf(bestCards[seat * 7 + card]) == highRank) {
                                        ++this.winnerCount;
                                    } else {
                                        contenders[index] = -1;
                                    }
                                }
                            }

                            if(this.winnerCount == 1) {
                                break;
                            }
                        }
                    } else {
                        this.winnerCount = 1;
                    }

                    for(int slot = 0; slot < this.seatCount; ++slot) {
                        int index = pot * this.seatCount + slot;
                        byte seat;
                        if((seat = potSeats[index]) != -1 && contenders[index] == 1) {
                            winners[seat] = 1;
                        }
                    }
                }

                int named = 0;
                String text = "";
                if(Resources.language.compareTo("es") == 0) {
                    text = text + "¡";
                }

                for(int seat = 0; seat < this.seatCount; ++seat) {
                    if(winners[seat] == 1) {
                        if(seat == 0) {
                            text = text + titleText;
                        } else {
                            text = text + LevelData.opponentNames[opponentIds[seat]];
                        }

                        ++named;
                        if(this.winnerCount - named > 1) {
                            text = text + ", ";
                            continue;
                        }

                        if(this.winnerCount - named != 1) {
                            break;
                        }

                        text = text + " " + andText + " ";
                    }
                }

                int payout;
                if(!this.fixedPayout) {
                    this.potAmount = pots[pot];
                    pots[pot] = 0;
                    payout = this.potAmount / this.winnerCount;
                } else {
                    payout = this.baseBid;

                    for(int i = 0; i < pots.length; ++i) {
                        pots[pot] = 0;
                    }
                }

                if(winners[0] == 1) {
                    Settings.playerWon = true;
                    Settings.totalWon += payout;
                    SaveStore.addTableWin(TableSelect.selectedTable, payout);
                    SaveStore.addWinnings(payout);
                    Settings.save();
                }

                if(this.winnerCount > 1) {
                    text = text + "\n" + winPluralText;
                } else {
                    text = text + "\n" + winText;
                }

                text = text + " $" + Formatter.format(payout);
                if(!this.fixedPayout) {
                    text = text + "\n \n" + handNames[bestRank];
                }

                int width = GameView.canvasWidth - (GameView.canvasWidth >> 2);
                this.deckA.setText(text, width - (width >> 3));
                this.deckB.setText("", width);
                this.layoutPanels();
                if(advance) {
                    this.advanceTurn();
                }

                return;
            }
        }
    }

    private void layoutPanels() {
        int width = GameView.canvasWidth - (GameView.canvasWidth >> 2);
        if(GameView.canvasWidth > GameView.canvasHeight) {
            width = GameView.canvasHeight - (GameView.canvasHeight >> 2);
        }

        int left = (GameView.canvasWidth >> 1) - (width >> 1);
        int height;
        if(this.deckA != null && this.deckA.getHeight() > 0) {
            height = this.deckA.getHeight() + (BitmapFont.getHeight() << 1);
        } else {
            height = (BitmapFont.getHeight() << 2) + (BitmapFont.getHeight() << 1);
        }

        int top = (GameView.canvasHeight >> 1) - (height >> 1);
        this.dialogBox = new Rect(left, top, width, height);
    }

    private void initTables() {
        handRanks = new byte[2 * this.seatCount];
        bestCards = new byte[7 * this.seatCount];
        cardTable = new byte[52 * this.seatCount];
        suitCounts = new byte[4 * this.seatCount];
        rankCounts = new byte[13 * this.seatCount];

        int i;
        for(i = 0; i < handRanks.length; ++i) {
            handRanks[i] = -1;
        }

        for(i = 0; i < bestCards.length; ++i) {
            bestCards[i] = -1;
        }

        for(i = 0; i < cardTable.length; ++i) {
            cardTable[i] = -1;
        }

        for(i = 0; i < suitCounts.length; ++i) {
            suitCounts[i] = 0;
        }

        for(i = 0; i < rankCounts.length; ++i) {
            rankCounts[i] = 0;
        }

    }

    // sorts cards from the highest rank down, empty slots (-1) last
    private byte[] sortByRank(byte[] cards) {
        int length;
        byte[] sorted = new byte[length = cards.length];
        byte[] remaining = new byte[length];

        int i;
        for(i = 0; i < length; ++i) {
            sorted[i] = -1;
            remaining[i] = cards[i];
        }

        int out = 0;

        for(int pass = 0; pass < length; ++pass) {
            int best;
            for(best = 0; remaining[best] == -1 && best < length - 1; ++best) {
                ;
            }

            for(i = 0; i < length; ++i) {
                if(remaining[i] != -1 && compareCards(remaining[i], remaining[best]) == 1) {
                    best = i;
                }
            }

            sorted[out] = remaining[best];
            remaining[best] = -1;
            ++out;
        }

        return sorted;
    }

    private int compareCards(byte first, byte second) {
        // ranks from lowest to highest; rank 0 (ace) ranks above all
        byte[] order = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 0};
        int[] cards = new int[2];
        int[] ranks = new int[2];
        cards[0] = first;
        cards[1] = second;
        ranks[0] = 0;
        ranks[1] = 0;

        for(int i = 0; i < 2; ++i) {
            ranks[i] = rankOf(cards[i]);

            for(int j = 0; j < order.length; ++j) {
                if(ranks[i] == order[j]) {
                    ranks[i] = j;
                    break;
                }
            }
        }

        if(ranks[0] > ranks[1]) {
            return 1;
        } else if(ranks[0] < ranks[1]) {
            return -1;
        } else {
            return 0;
        }
    }

    private static void clearSlotCards(int seat) {
        for(int i = 0; i < 7; ++i) {
            bestCards[seat * 7 + i] = -1;
        }

    }

    // rank of a card 0..51 within its suit
    private static byte rankOf(int card) {
        if(card != 13 && card != 39 && card != 26 && card != 0) {
            if(card != 14 && card != 40 && card != 27 && card != 1) {
                if(card != 15 && card != 41 && card != 28 && card != 2) {
                    if(card != 16 && card != 42 && card != 29 && card != 3) {
                        if(card != 17 && card != 43 && card != 30 && card != 4) {
                            if(card != 18 && card != 44 && card != 31 && card != 5) {
                                if(card != 19 && card != 45 && card != 32 && card != 6) {
                                    if(card != 20 && card != 46 && card != 33 && card != 7) {
                                        if(card != 21 && card != 47 && card != 34 && card != 8) {
                                            if(card != 22 && card != 48 && card != 35 && card != 9) {
                                                if(card != 23 && card != 49 && card != 36 && card != 10) {
                                                    if(card != 24 && card != 50 && card != 37 && card != 11) {
                                                        return 12;
                                                    } else {
                                                        return 11;
                                                    }
                                                } else {
                                                    return 10;
                                                }
                                            } else {
                                                return 9;
                                            }
                                        } else {
                                            return 8;
                                        }
                                    } else {
                                        return 7;
                                    }
                                } else {
                                    return 6;
                                }
                            } else {
                                return 5;
                            }
                        } else {
                            return 4;
                        }
                    } else {
                        return 3;
                    }
                } else {
                    return 2;
                }
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    private void nextTurn() {
        while(true) {
            if(slotActive[this.actingSeat2] == 0 || seatStates[this.actingSeat2] == 1) {
                while(slotActive[this.actingSeat2] == 0 || seatStates[this.actingSeat2] == 1) {
                    this.actingSeat2 = (this.actingSeat2 + 1) % this.seatCount;
                }
            }

            if(this.currentIndex == this.actingSeat2 && !this.aggressive && !this.roundOpening) {
                this.endBidding();
                return;
            }

            while(slotActive[this.currentIndex] == 0 || seatStates[this.currentIndex] == 1) {
                this.currentIndex = (this.currentIndex + 1) % this.seatCount;
            }

            if(committedBets[this.currentIndex] + roundBets[this.currentIndex] >= this.highestBid) {
                this.aggressive = false;
            }

            if(this.currentIndex == this.actingSeat2 && !this.aggressive && (committedBets[this.currentIndex] > 0 || !this.roundOpening)) {
                this.endBidding();
                return;
            }

            // state 6: all-in, the seat is skipped
            if(seatStates[this.currentIndex] != 6) {
                seatStates[this.currentIndex] = 0;
                if(this.roundOpening) {
                    this.roundOpening = false;
                }

                this.activeIndex = this.currentIndex;
                this.raiseAmount = this.highestBid + this.betUnit;
                this.limitHigh = 0;

                for(int seat = 0; seat < this.seatCount; ++seat) {
                    int headroom;
                    if(seat != this.currentIndex && slotActive[seat] == 1 && seatStates[seat] != 1
                            && (headroom = seatChips[seat] + committedBets[seat] + roundBets[seat] - committedBets[this.currentIndex] - roundBets[this.currentIndex]) > this.limitHigh) {
                        this.limitHigh = headroom;
                    }
                }

                if(this.limitHigh > seatChips[this.currentIndex]) {
                    this.limitHigh = seatChips[this.currentIndex];
                }

                if(this.aggressive) {
                    if(this.raiseAmount < this.betUnit + this.bidStep) {
                        this.raiseAmount = this.betUnit + this.bidStep;
                    }
                } else if(this.raiseAmount < this.bidStep) {
                    this.raiseAmount = this.bidStep;
                }

                if(this.raiseAmount > this.limitHigh) {
                    this.raiseAmount = this.limitHigh;
                }

                if(this.currentIndex != 0) {
                    this.actDelay = 20;
                    if(this.fastMode) {
                        this.actDelay = 3;
                    }

                    this.decisionPending = true;
                    return;
                }

                if(this.severalActive) {
                    this.severalActive = false;
                }

                if(this.fastMode) {
                    this.fastMode = false;
                }

                this.currentBet = this.raiseAmount;
                if(this.aggressive) {
                    this.mode = 4;
                } else {
                    this.mode = 2;
                }

                this.active = true;
                this.markIdle();
                return;
            }

            this.currentIndex = (this.currentIndex + 1) % this.seatCount;
        }
    }

    private void endBidding() {
        if(this.playerCount <= 1) {
            this.roundEndDelay = 1;
        } else {
            this.roundEndDelay = 15;
        }

        if(this.fastMode && this.roundEndDelay > 3) {
            this.roundEndDelay = 3;
        }

        this.bidsClosed = true;
    }

    private void markScored() {
        boolean anyBet = false;

        for(int seat = 0; seat < this.seatCount; ++seat) {
            if(roundBets[seat] > 0) {
                anyBet = true;
                break;
            }
        }

        if(anyBet) {
            this.potHasBets = true;
        }

    }

    private void resetUnlocked() {
        if(this.phase > 6) {
            for(int seat = 0; seat < this.seatCount; ++seat) {
                if(seatStates[seat] != 6 && seatStates[seat] != 1) {
                    seatStates[seat] = 0;
                }
            }
        }

    }

    private void dispatchPlay() {
        if(seatChips[this.currentIndex] > 0) {
            this.bidFull();
        } else {
            this.passTurn();
        }

    }

    private void finishRound() {
        if(roundBets[0] > 0) {
            SaveStore.addBetTotal(roundBets[0]);
            SaveStore.countHandPlayed();
            Settings.save();
        }

        this.active = false;
        this.blockedA = false;
        this.blockedB = true;
        this.startTurn();
        this.checkMultipleActive();
    }

    private void checkMultipleActive() {
        int activeCount = 0;

        for(int seat = 0; seat < this.seatCount; ++seat) {
            if(seatStates[seat] != 1 && slotActive[seat] == 1) {
                ++activeCount;
            }
        }

        if(activeCount >= 2) {
            this.severalActive = true;
        }

    }

    private void passTurn() {
        seatStates[this.currentIndex] = 1;
        if(this.currentIndex == this.actingSeat2) {
            while(slotActive[this.actingSeat2] == 0 || seatStates[this.actingSeat2] == 1) {
                this.actingSeat2 = (this.actingSeat2 + 1) % this.seatCount;
            }
        }

        this.cleanupPending = true;
        if(this.currentIndex == 0) {
            int activeCount = 0;

            for(int seat = 0; seat < this.seatCount; ++seat) {
                if(seatStates[seat] != 1 && slotActive[seat] == 1) {
                    ++activeCount;
                }
            }

            if(activeCount >= 2) {
                this.severalActive = true;
            }

            this.finishRound();
            Settings.playerWon = false;
            Settings.save();
        }

    }

    private void markHold() {
        seatStates[this.currentIndex] = 2;
        if(this.currentIndex == 0) {
            this.finishRound();
        }
    }

    private void bidFull() {
        int toCall = this.highestBid - committedBets[this.currentIndex] - roundBets[this.currentIndex];
        seatStates[this.currentIndex] = 4;
        if(seatChips[this.currentIndex] <= toCall) {
            toCall = seatChips[this.currentIndex];
            seatStates[this.currentIndex] = 6;
        }

        roundBets[this.currentIndex] += toCall;
        seatChips[this.currentIndex] -= toCall;
        this.markScored();
        if(this.currentIndex == 0) {
            this.finishRound();
        }

    }

    private void raiseBid() {
        int amount;
        if(this.currentIndex == 0) {
            amount = this.currentBet;
        } else {
            amount = this.randomBid(this.currentIndex);
        }

        this.computeMaxRaise();
        int raise;
        if((raise = amount + (committedBets[this.currentIndex] + roundBets[this.currentIndex]) - committedBets[this.currentIndex] - roundBets[this.currentIndex]) > this.limitHigh) {
            raise = this.limitHigh;
        }

        seatStates[this.currentIndex] = 5;
        if(seatChips[this.currentIndex] <= raise) {
            raise = seatChips[this.currentIndex];
            seatStates[this.currentIndex] = 6;
        }

        roundBets[this.currentIndex] += raise;
        seatChips[this.currentIndex] -= raise;
        if(this.highestBid < committedBets[this.currentIndex] + roundBets[this.currentIndex]) {
            this.highestBid = committedBets[this.currentIndex] + roundBets[this.currentIndex];
        }

        this.aggressive = true;
        this.actingSeat2 = this.currentIndex;
        this.markScored();
        if(this.currentIndex == 0) {
            this.finishRound();
        }

    }

    private void bidLow() {
        int amount;
        if(this.currentIndex == 0) {
            amount = this.currentBet;
        } else {
            amount = this.randomBid(this.currentIndex);
        }

        this.computeMaxRaise();
        int raise;
        if((raise = amount + (committedBets[this.currentIndex] + roundBets[this.currentIndex]) - committedBets[this.currentIndex] - roundBets[this.currentIndex]) > this.limitHigh) {
            raise = this.limitHigh;
        }

        seatStates[this.currentIndex] = 3;
        if(seatChips[this.currentIndex] <= raise) {
            raise = seatChips[this.currentIndex];
            seatStates[this.currentIndex] = 6;
        }

        roundBets[this.currentIndex] += raise;
        seatChips[this.currentIndex] -= raise;
        if(this.highestBid < committedBets[this.currentIndex] + roundBets[this.currentIndex]) {
            this.highestBid = committedBets[this.currentIndex] + roundBets[this.currentIndex];
        }

        this.aggressive = true;
        this.actingSeat2 = this.currentIndex;
        this.markScored();
        if(this.currentIndex == 0) {
            this.finishRound();
        }

    }

    private int randomBid(int seat) {
        int bid;
        switch(Random.nextInt(5)) {
        case 0:
            bid = Random.nextInt(seatChips[seat] >> 4);
            break;
        case 1:
            bid = Random.nextInt(seatChips[seat] >> 3);
            break;
        case 2:
            bid = Random.nextInt(seatChips[seat] >> 2);
            break;
        case 3:
            bid = Random.nextInt(seatChips[seat] >> 1);
            break;
        default:
            bid = Random.nextInt(seatChips[seat]);
        }

        if(bid < this.betUnit + this.bidStep) {
            bid = this.betUnit + this.bidStep;
        }

        if(bid < this.highestBid + this.betUnit) {
            bid = this.highestBid + this.betUnit;
        }

        // round down to a multiple of the bet unit
        bid = bid / this.betUnit * this.betUnit;
        if(bid < this.betUnit + this.bidStep) {
            bid = this.betUnit + this.bidStep;
        }

        if(bid < this.highestBid + this.betUnit) {
            bid = this.highestBid + this.betUnit;
        }

        return bid;
    }

    private void computeMaxRaise() {
        this.limitHigh = 0;

        for(int seat = 0; seat < this.seatCount; ++seat) {
            if(seat != this.currentIndex && slotActive[seat] == 1 && seatStates[seat] != 1 && seatStates[seat] != 6) {
                int headroom = seatChips[seat] + committedBets[seat] + roundBets[seat] - committedBets[this.currentIndex] - roundBets[this.currentIndex];
                if(headroom > this.limitHigh) {
                    this.limitHigh = headroom;
                }
            }
        }

        if(this.limitHigh > seatChips[this.currentIndex]) {
            this.limitHigh = seatChips[this.currentIndex];
        }

        if(this.raiseAmount > this.limitHigh) {
            this.raiseAmount = this.limitHigh;
        }

    }

    private void announceWinners() {
        int leaderCount = 0;
        int mostChips = 0;
        int[] leaders = new int[this.seatCount];

        for(int seat = 0; seat < this.seatCount; ++seat) {
            if(seatChips[seat] > mostChips) {
                mostChips = seatChips[seat];
            }
        }

        for(int seat = 0; seat < this.seatCount; ++seat) {
            if(seatChips[seat] == mostChips) {
                leaders[seat] = 1;
                ++leaderCount;
            } else {
                leaders[seat] = 0;
            }
        }

        int width = GameView.canvasWidth - (GameView.canvasWidth >> 2);
        String text = "";
        if(Resources.language.compareTo("es") == 0) {
            text = text + "¡";
        }

        this.hasPot = false;
        String message;
        if(leaders[0] == 1) {
            this.hasPot = true;
            message = text + titleText + "\n" + gameWonText;
        } else {
            if(leaderCount <= 1) {
                for(int seat = 0; seat < this.seatCount; ++seat) {
                    if(leaders[seat] == 1) {
                        text = text + LevelData.opponentNames[opponentIds[seat]] + "\n" + gameWonText;
                        break;
                    }
                }
            } else {
                int named = 0;

                for(int seat = 0; seat < this.seatCount; ++seat) {
                    if(leaders[seat] == 1) {
                        String withName = text + LevelData.opponentNames[opponentIds[seat]];
                        if(++named == leaderCount) {
                            text = withName + "\n" + gameTiedText;
                        } else if(named == leaderCount - 1) {
                            text = withName + " " + andText + " ";
                        } else {
                            text = withName + ", ";
                        }
                    }
                }
            }

            String lostText = text + "\n \n";
            if(Resources.language.compareTo("es") == 0) {
                lostText = lostText + "¡";
            }

            message = lostText + titleText + "\n" + gameLostText;
        }

        this.deckA.setText(message, width - (width >> 3));
        this.deckB.setText("", width);
        this.announceState = 3;
        this.dialogVisible = true;
        this.advanceTurn();
    }

    private void startTurn() {
        if(!this.turnStarted) {
            this.markScored();
            this.activeIndex = -1;
            if(this.playerCount <= 1) {
                this.turnDelay = 1;
            } else {
                this.turnDelay = 5;
            }

            if(this.fastMode && this.turnDelay > 3) {
                this.turnDelay = 3;
            }

            this.turnStarted = true;
        }

    }

    private void endDeal() {
        this.dealPause = 5;
        this.dealFinished = true;
    }

    private void dealCard() {
        int seat;
        do {
            int slot = (this.actionCount + this.activeSeat) % this.seatCount << 1;
            // second round of dealing fills each seat's second card
            if(this.actionCount >= this.seatCount) {
                ++slot;
            }

            seat = slot / 2;
            holeCards[slot] = deck[this.deckPointer];
            deck[this.deckPointer] = -1;
            --this.deckPointer;
            ++this.actionCount;
            this.bonusMoving = true;
            if(this.actionCount >= this.seatCount << 1) {
                for(int i = 0; i < holeCards.length; ++i) {
                    if(holeCards[i] != -1) {
                        int owner = i / 2;
                        if(slotActive[owner] == 0) {
                            holeCards[i] = -1;
                        }
                    }
                }

                this.computeActionDelay();
                return;
            }
        } while(slotActive[seat] == 0 || this.isGameOver);

        this.endDeal();
    }

    private void dealBackground() {
        int streetDealt;
        do {
            communityCards[this.hitCount] = deck[this.deckPointer];
            deck[this.deckPointer] = -1;
            --this.deckPointer;
            ++this.hitCount;
            this.betMoving = true;
            streetDealt = 1;
            if(this.phase == 8 && this.hitCount < 3 || this.phase == 10 && this.hitCount < 4 || this.phase == 12 && this.hitCount < 5) {
                streetDealt = 0;
            }

            if(streetDealt != 0) {
                this.computeActionDelay();
                return;
            }
        } while(this.isGameOver);

        this.endDeal();
    }
}
