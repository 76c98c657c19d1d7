package sk.minotra.sprite;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameCanvas;
import sk.minotra.ResourceManager;
import sk.minotra.game.GameScreen;

/**
 * The blackjack table: the deck, the player's and the dealer's hands, the two hands of a split and
 * the chips of the wager. It deals with a card flying in from the right, plays the dealer (who draws
 * below 18) and hands each result to the game screen, which pays it.
 */
public final class Board {
    private GameScreen game;
    private Random random = new Random();

    /** Where a dealt card starts: right of the screen, at its top. */
    private int dealStartX;
    private int playerHandX;
    private int playerHandY;
    private int dealerHandX;
    private int dealerHandY;

    private Sprite cardSprite;
    private Sprite backSprite;
    private Sprite chipSprite;
    private Image tableImage;
    private Image hintImage;

    /** The cards not dealt yet, by their frame; a dealt card's place is null. */
    Card[] deck;
    Card[] playerHand;
    Card[] dealerHand;
    int playerCount;
    int dealerCount;
    private int[] playerTotals;
    private int[] dealerTotals;
    private int cardSpacing;
    private int playerScrollX;
    private int dealerScrollX;
    private boolean playerCardPending;
    private boolean dealerCardPending;
    /** The card on its way to a hand. */
    private Card movingCard;
    private float targetX;
    private float targetY;

    /** The first four cards are being dealt: player, dealer, player, dealer. */
    private boolean dealing;
    private int actionIndex;
    private int lastActionIndex;
    /** The result is handed on: the table waits for the next round. */
    private boolean busy;
    /** The dealer's second card is shown. */
    private boolean revealed;
    private boolean dealerTurn;
    /** The player's hand reached 21 or more. */
    private boolean finished;
    private boolean doubled;
    /** The dealer has blackjack after the insurance offer. */
    private boolean blackjack;

    private int tableX;
    private int tableY;
    private Tween[] chips;
    private int chipCount;
    private boolean chipsAnimating;

    /** A split is played: the left hand first, then the right one. */
    boolean splitActive;
    /** 1 the left hand plays, 2 the right one, 3 both are done. */
    private int splitPhase;
    private Card[] leftHand;
    private Card[] rightHand;
    int leftCount;
    int rightCount;
    private int[] leftTotals;
    private int[] rightTotals;
    private int leftX;
    private int leftY;
    private int rightX;
    private int rightY;
    private int leftScroll;
    private int rightScroll;
    private int splitStep;
    private boolean leftMoving;
    private boolean rightMoving;
    private Tween leftMotion;
    private Tween rightMotion;
    /** The second card of the right hand is still to come after the left one's. */
    private boolean dealPending;
    private boolean hintShown;
    private int hintX;
    private int hintY;

    public Board(GameScreen game) {
        this.game = game;
    }

    /** Takes the table's art and places the hands, the result labels and the wager field. */
    public final void init() {
        backSprite = ResourceManager.sprites[12];
        cardSprite = ResourceManager.sprites[11];
        chipSprite = ResourceManager.sprites[9];
        hintImage = ResourceManager.images[12];
        tableImage = ResourceManager.images[13];
        buildDeck();
        resetHands();
        movingCard = new Card(0, 0);
        cardSpacing = backSprite.getWidth() / 3;
        tableX = GameScreen.screenCenterX;
        tableY = GameScreen.screenCenterY;
        game.createPrimaryLabels(playerHandY + backSprite.getHeight(), dealerHandY + backSprite.getHeight());
        game.createMessageField(tableX - (tableImage.getWidth() >> 1), tableY - (tableImage.getHeight() >> 1));
    }

    /** A full deck in the order of the card sheet: per suit the ace, 2 to 10, jack, queen, king. */
    private void buildDeck() {
        deck = new Card[52];
        for (int i = 0; i < 52; i++) {
            int rank = i % 13;
            deck[i] = new Card(rank == 0 ? 11 : rank >= 9 ? 10 : rank + 1, i);
        }
        dealStartX = GameCanvas.screenWidth + backSprite.getWidth() + game.margin;
        playerCardPending = false;
        dealerCardPending = false;
        dealing = false;
        actionIndex = 0;
        lastActionIndex = -1;
    }

    private void resetHands() {
        playerHand = new Card[12];
        dealerHand = new Card[12];
        playerTotals = new int[2];
        dealerTotals = new int[2];
        playerCount = 0;
        dealerCount = 0;
        playerHandX = GameScreen.screenCenterX - (cardSprite.getWidth() >> 1);
        playerHandY = GameScreen.screenCenterY + game.gap;
        dealerHandX = playerHandX;
        dealerHandY = GameScreen.screenCenterY - ((game.rowHeight << 1) + game.quarterHeight);
    }

    /** A new deck and empty hands; the first four cards are dealt once the table updates. */
    public final void newRound() {
        buildDeck();
        resetHands();
        revealed = false;
        dealing = true;
        dealerTurn = false;
        finished = false;
        doubled = false;
        blackjack = false;
        splitActive = false;
        busy = false;
    }

    /** Deals a round on the wager placed. */
    public final void deal() {
        newRound();
    }

    public final void update(long delta) {
        if (busy) {
            return;
        }
        if (splitActive) {
            if (leftMoving && moveCard()) {
                leftScroll = land(leftHand, leftCount, splitStep);
                leftMoving = false;
                leftCount++;
                game.setHintText(format(handTotals(leftHand, leftCount, leftTotals)));
                if (dealPending) {
                    dealSplitCard(2);
                } else {
                    advanceSplit();
                }
            }
            if (rightMoving && moveCard()) {
                rightScroll = land(rightHand, rightCount, splitStep);
                rightMoving = false;
                rightCount++;
                game.setFooterText(format(handTotals(rightHand, rightCount, rightTotals)));
                dealPending = false;
                advanceSplit();
            }
        }
        if (playerCardPending && moveCard()) {
            game.showPrimaryLabel();
            playerScrollX = land(playerHand, playerCount, cardSpacing);
            playerCardPending = false;
            playerCount++;
            game.setTitleText(format(handTotals(playerHand, playerCount, playerTotals)));
            if (dealing) {
                actionIndex++;
            } else if (playerTotals[0] >= 21) {
                hideAllButtons();
                finished = true;
                dealerTurn = true;
                nextAction();
            } else if (doubled) {
                dealerTurn = true;
                nextAction();
            }
        }
        if (dealerCardPending && moveCard()) {
            game.showSecondaryLabel();
            dealerScrollX = land(dealerHand, dealerCount, cardSpacing);
            dealerCardPending = false;
            dealerCount++;
            if (dealerCount < 2) {
                game.setSubtitleText(format(handTotals(dealerHand, dealerCount, dealerTotals)));
            }
            if (dealing) {
                actionIndex++;
            } else if (dealerTurn) {
                nextAction();
            }
        }
        if (dealing && actionIndex != lastActionIndex) {
            if (actionIndex < 4) {
                lastActionIndex = actionIndex;
                dealCard(actionIndex % 2 == 0);
            } else {
                dealing = false;
                game.setState(2, 2);
                if (handTotals(playerHand, playerCount, playerTotals)[0] == 21) {
                    dealerTurn = true;
                    nextAction();
                } else if (game.canMatchHalfWager() && dealerHand[0].isAce()) {
                    game.openWinPanel();
                } else {
                    showActionButtons();
                }
            }
        }
    }

    /** Moves the flying card an eighth of its way; true when it has landed. */
    private boolean moveCard() {
        movingCard.x += (targetX - dealStartX) / 8.0f;
        movingCard.y += targetY / 8.0f;
        if (movingCard.x <= targetX) {
            movingCard.x = targetX;
            movingCard.y = targetY;
            return true;
        }
        return false;
    }

    /** Lays the card that flew at its place in the hand; returns how far the hand then shifts left. */
    private int land(Card[] hand, int count, int spacing) {
        hand[count].x = targetX;
        hand[count].y = targetY;
        return (spacing / 2) * count;
    }

    /** Sends a card from the deck flying to the end of a hand. */
    private Card fly(Card[] hand, int count, float firstX, float y, int spacing) {
        Card card = draw();
        hand[count] = card;
        movingCard.frame = card.frame;
        movingCard.x = dealStartX;
        movingCard.y = 0;
        targetX = count == 0 ? firstX : hand[count - 1].x + spacing;
        targetY = y;
        return card;
    }

    /** Takes a card from the deck at random. */
    private Card draw() {
        int start = Math.abs(random.nextInt() % 52);
        for (int i = 0; i < 52; i++) {
            int index = (start + i) % 52;
            Card card = deck[index];
            if (card != null) {
                deck[index] = null;
                return card;
            }
        }
        return null;
    }

    private void dealCard(boolean toPlayer) {
        if (toPlayer) {
            fly(playerHand, playerCount, playerHandX, playerHandY, cardSpacing);
            playerCardPending = true;
        } else {
            fly(dealerHand, dealerCount, dealerHandX, dealerHandY, cardSpacing);
            dealerCardPending = true;
        }
    }

    /** Deals a card to the left (1) or the right (2) hand of a split. */
    private void dealSplitCard(int hand) {
        if (hand == 1) {
            fly(leftHand, leftCount, leftX, leftY, splitStep);
            leftMoving = true;
        } else {
            fly(rightHand, rightCount, rightX, rightY, splitStep);
            rightMoving = true;
        }
    }

    /** The cards: both hands of a split or the player's, the dealer's (the second face down until shown) and the one flying. */
    public final void paintTable(Graphics g) {
        if (splitActive) {
            leftMotion.update();
            rightMotion.update();
            leftHand[0].x = leftMotion.currentX;
            leftHand[0].y = leftMotion.currentY;
            rightHand[0].x = rightMotion.currentX;
            rightHand[0].y = rightMotion.currentY;
            paintCards(g, leftHand, leftCount, leftScroll);
            paintCards(g, rightHand, rightCount, rightScroll);
            if (hintShown) {
                g.drawImage(hintImage, hintX, hintY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (leftMotion.finished) {
                // both cards are in place: each hand gets its second card
                leftMotion.finished = false;
                dealSplitCard(1);
            }
        } else {
            paintCards(g, playerHand, playerCount, playerScrollX);
        }
        paintCards(g, dealerHand, dealerCount, dealerScrollX);
        if (!revealed && dealerCount > 1) {
            backSprite.setPosition((int) dealerHand[dealerCount - 1].x - dealerScrollX, (int) dealerHand[dealerCount - 1].y);
            backSprite.paint(g);
        }
        if (playerCardPending || dealerCardPending || leftMoving || rightMoving) {
            backSprite.setPosition((int) movingCard.x, (int) movingCard.y);
            backSprite.paint(g);
        }
    }

    private void paintCards(Graphics g, Card[] hand, int count, int scroll) {
        for (int i = 0; i < count; i++) {
            cardSprite.setFrame(hand[i].frame);
            cardSprite.setPosition((int) hand[i].x - scroll, (int) hand[i].y);
            cardSprite.paint(g);
        }
    }

    /** The table's circle, the wager on it and the chips flying to it. */
    public final void paintHands(Graphics g) {
        g.drawImage(tableImage, tableX, tableY, Graphics.HCENTER | Graphics.VCENTER);
        game.paintMessage(g);
        if (chipsAnimating) {
            for (int i = 0; i < chipCount; i++) {
                chips[i].update();
                chipSprite.setFrame(chips[i].type);
                chipSprite.setPosition((int) chips[i].currentX, (int) chips[i].currentY);
                chipSprite.paint(g);
            }
        }
    }

    private void resetChips() {
        chips = new Tween[5];
        chipCount = 0;
        chipsAnimating = false;
        game.setMessage("" + game.wager);
        game.clearMessage();
    }

    /** Takes the wager back into the bank. */
    public final void clearBets() {
        if (game.bank >= 0) {
            game.bank += game.wager;
            game.wager = 0;
            resetChips();
            game.refreshCounter();
        }
    }

    /** Clears the wager off the table (it is paid or lost). */
    public final void clearTable() {
        game.wager = 0;
        resetChips();
        game.refreshCounter();
    }

    /** Moves a chip's value from the bank to the wager and lets the chip fly to the table. */
    public final void placeChip(SpriteSlot chip) {
        if (game.bank - chip.owner >= 0) {
            if (chip.owner > 0) {
                game.bank -= chip.owner;
                game.wager += chip.owner;
                if (!chipsAnimating) {
                    chips = new Tween[5];
                    chipCount = 0;
                    chipsAnimating = true;
                }
                if (chipCount > 4) {
                    // five chips at the most: the oldest goes
                    chipCount = 4;
                    for (int i = 0; i < 4; i++) {
                        chips[i] = chips[i + 1];
                    }
                }
                int offsetX = Math.abs(random.nextInt() % 10) - 5;
                int offsetY = Math.abs(random.nextInt() % 10) - 5;
                chips[chipCount] = new Tween(chip.x, chip.y, tableX - (chipSprite.getWidth() >> 1) + offsetX,
                        tableY - (chipSprite.getHeight() >> 1) + offsetY, 8, chip.frame);
                chips[chipCount].running = true;
                chipCount++;
                game.setMessage("" + game.wager);
            } else {
                game.bank += game.wager;
                game.wager = 0;
                resetChips();
            }
            game.refreshCounter();
        }
    }

    /** Offers double on a total of 9 to 12 and split on a pair, when the bank can match the wager; then hit, stand and surrender. */
    private void showActionButtons() {
        int total = handTotals(playerHand, playerCount, playerTotals)[0];
        if (game.canMatchWager()) {
            if (playerHand[0].value == playerHand[1].value) {
                game.showSideButton2();
            }
            if (total > 8 && total < 13) {
                game.showSideButton0();
            }
        }
        game.showSideButtons();
    }

    private void hideAllButtons() {
        game.hideSideButton1();
        game.hideSideButton2();
        game.hideSideButton3();
        game.hideSideButton4();
        game.hideSideButton0();
    }

    /** The insurance is taken (its stake is off the bank already): it pays if the dealer has blackjack. */
    public final void acceptInsurance() {
        settleInsurance();
    }

    public final void declineInsurance() {
        settleInsurance();
    }

    /** With blackjack the dealer's hand is shown and the insurance paid; else play goes on. */
    private void settleInsurance() {
        if (dealerHand[0].isAce() && dealerHand[1].value == 10) {
            blackjack = true;
            dealerTurn = true;
            nextAction();
        } else {
            game.payoutAll();
            showActionButtons();
        }
    }

    /** Double: one more card and the dealer plays (the wager is doubled by the game screen). */
    public final void doubleDown() {
        doubled = true;
        hideAllButtons();
        dealCard(true);
    }

    /** Split: the pair moves apart into two hands, each gets a second card and is played on its own. */
    public final void split() {
        leftHand = new Card[12];
        rightHand = new Card[12];
        leftTotals = new int[2];
        rightTotals = new int[2];
        splitStep = backSprite.getWidth() / 4;
        leftScroll = 0;
        rightScroll = 0;
        int centerX = GameScreen.screenCenterX;
        leftX = (centerX >> 1) - (cardSprite.getWidth() >> 1) - (centerX >> 3);
        leftY = GameScreen.screenCenterY;
        rightX = GameCanvas.screenWidth - (centerX >> 1) - (cardSprite.getWidth() >> 1) + (centerX >> 3);
        rightY = GameScreen.screenCenterY;
        leftHand[0] = playerHand[0];
        rightHand[0] = playerHand[1];
        leftCount = 1;
        rightCount = 1;
        leftMotion = new Tween(leftHand[0].x, leftHand[0].y, leftX, leftY, 10, 0);
        rightMotion = new Tween(rightHand[0].x, rightHand[0].y, rightX, rightY, 10, 0);
        leftMotion.running = true;
        rightMotion.running = true;
        game.createHintLabels(leftX + (cardSprite.getWidth() >> 1), leftY + cardSprite.getHeight(),
                rightX + (cardSprite.getWidth() >> 1), rightY + cardSprite.getHeight());
        game.clearPrimaryLabel();
        game.showHintLabels();
        game.setHintText(format(handTotals(leftHand, leftCount, leftTotals)));
        game.setFooterText(format(handTotals(rightHand, rightCount, rightTotals)));
        splitActive = true;
        dealPending = true;
        splitPhase = 1;
        hintX = leftX + (cardSprite.getWidth() >> 1);
        hintY = leftY - (cardSprite.getHeight() >> 1);
        hintShown = true;
        game.hideSideButton2();
        game.hideSideButton3();
        game.hideSideButton0();
    }

    /** Surrender: the round ends (the game screen has given half the wager back). */
    public final void surrender() {
        hideAllButtons();
        game.resetAfterLoss();
    }

    /** Stand: in a split the next hand plays, else the dealer. */
    public final void stand() {
        if (splitActive) {
            if (splitPhase == 1) {
                splitPhase = 2;
                hintX = rightX + (cardSprite.getWidth() >> 1);
            } else if (splitPhase == 2) {
                splitPhase = 3;
                advanceSplit();
            }
        } else {
            hideAllButtons();
            game.setTitleText("" + best(handTotals(playerHand, playerCount, playerTotals)));
            dealerTurn = true;
            nextAction();
        }
    }

    /** Hit: a card to the player's hand, or to the split hand that plays. */
    public final void hit() {
        if (splitActive) {
            if (splitPhase == 1) {
                dealSplitCard(1);
            } else if (splitPhase == 2) {
                dealSplitCard(2);
            }
        } else {
            dealCard(true);
            game.hideSideButton0();
            game.hideSideButton2();
            game.hideSideButton3();
        }
    }

    /** After a card or a stand in a split: a hand at 21 or more is done; when both are, the dealer plays. */
    private void advanceSplit() {
        if (splitPhase == 1) {
            if (handTotals(leftHand, leftCount, leftTotals)[0] >= 21) {
                splitPhase = 2;
                hintX = rightX + (cardSprite.getWidth() >> 1);
            }
        } else if (splitPhase == 2) {
            if (handTotals(rightHand, rightCount, rightTotals)[0] >= 21) {
                splitPhase = 3;
                hintShown = false;
                dealerTurn = true;
                nextAction();
            }
        } else {
            hintShown = false;
            dealerTurn = true;
            nextAction();
        }
    }

    private void showDealerTotal() {
        revealed = true;
        game.setSubtitleText(format(handTotals(dealerHand, dealerCount, dealerTotals)));
    }

    /** The dealer's turn: he draws below 18, then each hand is compared with his. */
    private void nextAction() {
        if (blackjack) {
            busy = true;
            game.showResult(5);
            return;
        }
        int dealerTotal = best(handTotals(dealerHand, dealerCount, dealerTotals));
        showDealerTotal();
        if (dealerTotal < 18 && !finished) {
            dealCard(false);
        } else if (splitActive) {
            busy = true;
            game.showTwoHandResult(outcome(best(handTotals(leftHand, leftCount, leftTotals)), leftCount, dealerTotal),
                    outcome(best(handTotals(rightHand, rightCount, rightTotals)), rightCount, dealerTotal),
                    leftX + (cardSprite.getWidth() >> 1), rightX + (cardSprite.getWidth() >> 1),
                    leftY + (cardSprite.getHeight() >> 1));
        } else {
            busy = true;
            game.showResult(outcome(best(handTotals(playerHand, playerCount, playerTotals)), playerCount, dealerTotal));
        }
    }

    /**
     * Counts a hand: totals[0] with every ace as 1, totals[1] with one ace as 11 when that stays
     * under 21, else -1; a hand that makes 21 either way gives 21 and -1.
     */
    static int[] handTotals(Card[] hand, int count, int[] totals) {
        int total = 0;
        int aces = 0;
        for (int i = 0; i < count; i++) {
            if (hand[i].isAce()) {
                aces++;
            } else {
                total += hand[i].value;
            }
        }
        totals[0] = aces + total;
        totals[1] = -1;
        if (aces > 0) {
            if (aces + 10 + total == 21) {
                totals[0] = 21;
            } else if (aces + 10 + total < 21) {
                totals[1] = aces + 10 + total;
            }
        }
        return totals;
    }

    /** The better of a hand's totals. */
    static int best(int[] totals) {
        return totals[1] == -1 ? totals[0] : totals[1];
    }

    /** "7" or, with an ace that can count 11, "7,17". */
    private static String format(int[] totals) {
        return totals[1] == -1 ? String.valueOf(totals[0]) : totals[0] + "," + totals[1];
    }

    /**
     * The result of a hand against the dealer's: 0 blackjack (21 in two cards), 1 win, 2 push,
     * 3 bust, 4 the dealer wins.
     */
    static int outcome(int player, int cards, int dealer) {
        if (dealer == 21) {
            if (player == 21) {
                return 2;
            }
            return player > 21 ? 3 : 4;
        }
        if (player > 21) {
            return 3;
        }
        if (player == 21) {
            return cards == 2 ? 0 : 1;
        }
        if (dealer > 21 || player > dealer) {
            return 1;
        }
        return player == dealer ? 2 : 4;
    }
}
