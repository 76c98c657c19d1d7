/*
 * Plays one blackjack table in which a main hand faces a second hand stored in the split fields,
 * animating each card from off-screen and keeping labels, bubbles, chips and the pot in step
 * through calls on the owning GameScreen. start loads the graphics and builds the deck. newRound
 * or endGame reset the table for a fresh deal; update then runs the four-card opening deal, and
 * the second hand later draws until it reaches 18 or more. update advances the one card in flight
 * and, when it lands, records it and chains the next step, while paint draws every hand. A split
 * moves the two opening cards into two hands that are played in turn through roundPhase before the
 * same draw loop settles both. Bets move between game.score and game.pots, and up to five chip
 * tweens are drawn on the table image.
 */
package sk.minotra.blackjack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameAssets;
import sk.minotra.MainCanvas;
import sk.minotra.game.GameScreen;
import sk.minotra.layout.Point;
import sk.minotra.layout.Tween;
import sk.minotra.util.RandomUtil;

// Activa hra: karty, chipy
public final class BlackjackTable {
    /**
     * Owning screen: every label, bubble and state change goes through it, and it holds the score
     * and pots that this class moves money between.
     */
    private GameScreen game;

    /**
     * Every dealt card starts its flight here, past the right edge of the screen, at y 0.
     */
    private int dealStartX;
    /**
     * Resting spot of each hand's first card, set in resetHands; later cards land one cardSpacing
     * right of the card before them.
     */
    private int playerHandX;
    private int handY;
    private int splitHandX;
    private int splitHandY;

    /**
     * Card faces: the frame index is the card's deck index, 0 to 51.
     */
    private Sprite cardSprite;
    /**
     * Drawn for any card in flight and over the unrevealed last card of the second hand; its width
     * also sets cardSpacing and cardStep.
     */
    private Sprite cursorSprite;

    /**
     * Cards of the main hand in deal order. A card in flight is already stored at index
     * playerCardCount but is not drawn or counted until it lands.
     */
    private ListItem[] playerHand;
    /**
     * The second hand: it gets the second and fourth opening cards and every card drawn in
     * nextAction.
     */
    private ListItem[] splitHand;
    /**
     * Offset between overlapping cards in the normal hands: a third of cursorSprite's width once
     * start has run.
     */
    private int cardSpacing;
    /**
     * Left shift applied to the whole hand so it stays centred as it grows: half of cardSpacing
     * for each card placed before the newest one.
     */
    private int playerScrollX;
    private int splitScrollX;
    private int playerScoreBuf[];
    private int splitScoreBuf[];
    private int playerCardCount;
    private int splitCardCount;
    /**
     * Two-slot totals: [0] counts every "eso" as 1, and [1] counts one of them as 11, or is -1
     * when that value does not fit.
     */
    private int playerTotals[];
    private int splitTotals[];
    private String playerScoreText;
    private String splitScoreText;
    private int playerAceCount;
    private int splitAceCount;
    /**
     * True while a card flies toward that hand; update moves the card and paint draws it.
     */
    private boolean playerCardPending;
    private boolean splitCardPending;

    /**
     * While true, update does nothing; start sets it and only endGame clears it.
     */
    private boolean idle;
    /**
     * True while the four opening cards are going out.
     */
    private boolean dealing;
    /**
     * Set once a result is handed to game; it stops update until newRound or endGame clears it.
     */
    private boolean busy;
    /**
     * While false, paint covers the second hand's newest card with cursorSprite;
     * updateScoreDisplay sets it once the second hand starts to play.
     */
    private boolean revealed;
    /**
     * Once set, each card that lands in the second hand calls nextAction again, which forms the
     * draw loop.
     */
    private boolean dealerTurn;
    /**
     * Set when the main hand reaches 21 or more; nextAction then compares totals without drawing.
     */
    private boolean finished;
    /**
     * paint and update return at once until start sets this.
     */
    private boolean ready;
    /**
     * Index of the opening step already started. update deals only when actionIndex has moved past
     * it, so one opening card flies at a time.
     */
    private int lastActionIndex;
    /**
     * 1 deals to the main hand and 0 to the second hand.
     */
    private int dealPattern[];
    /**
     * Number of opening cards that have landed.
     */
    private int actionIndex;

    /**
     * A slot becomes null once its card is dealt, so each card leaves the deck at most once per
     * build.
     */
    private ListItem[] deck;
    /**
     * The single card in flight. Its scaleX and scaleY hold a screen position, and selected holds
     * its deck index.
     */
    private ListItem movingCard;
    /**
     * Landing point of the flight, plus the full distance to it; each update adds an eighth of
     * that distance.
     */
    private float targetX;
    private float targetY;
    private float stepX;
    private float stepY;

    private Sprite chipSprite;
    private Image tableImage;
    private Image hintImage;
    private Point tablePos;
    /**
     * Up to five chip tweens; each tween's type selects the chip frame.
     */
    private Tween chips[];
    private int chipCount;
    private boolean chipsAnimating;

    /**
     * True after beginSplit. It switches update, paint, hit and dealerStand over to the two split
     * hands.
     */
    private boolean roundActive;
    /**
     * Set by offerInsurance; nextAction then reports result 5 without comparing totals.
     */
    private boolean blackjack;
    /**
     * After one more card lands with this set, the second hand's turn starts.
     */
    private boolean doubled;
    /**
     * Slide each split hand's first card from where it lay to playerX/playerY or dealerX/dealerY;
     * paint advances them.
     */
    private Tween playerMotion;
    private Tween dealerMotion;
    /**
     * First split hand, which starts from the main hand's first card.
     */
    private ListItem playerVisibleCards[];
    private int playerX;
    private int playerY;
    private int playerScroll;
    private boolean playerMoving;
    private int playerVisibleCount;
    private String playerCountText;
    private int playerCountBuf[];
    /**
     * Second split hand, which starts from the main hand's second card.
     */
    private ListItem dealerVisibleCards[];
    private int dealerX;
    private int dealerY;
    private int dealerScroll;
    private boolean dealerMoving;
    private int dealerCardCount;
    private String dealerCountText;
    private int dealerCountBuf[];
    /**
     * 1 plays the first split hand, 2 plays the second, and any higher value hands over to the
     * draw loop.
     */
    private int roundPhase;
    /**
     * Overlap between cards in the split hands: a quarter of cursorSprite's width.
     */
    private int cardStep;
    /**
     * True from beginSplit until each split hand has received its second card.
     */
    private boolean dealPending;
    /**
     * Marker drawn centred above whichever split hand is being played.
     */
    private boolean hintShown;
    private Point hintPos;

    /**
     * Sets only flags and counters. Arrays, sprites and positions stay null until start, and paint
     * and update return while ready is still false.
     */
    public BlackjackTable(GameScreen game) {
        revealed = false;
        doubled = false;
        roundActive = false;
        dealerTurn = false;
        finished = false;
        blackjack = false;
        dealPending = false;
        hintShown = false;
        chipsAnimating = false;
        chipCount = 0;
        roundPhase = 1;
        cardSpacing = 5;
        actionIndex = 0;
        playerScrollX = 0;
        splitScrollX = 0;
        playerCardCount = 0;
        splitCardCount = 0;
        splitCardPending = false;
        playerCardPending = false;
        dealing = false;
        finished = false;
        this.game = game;
    }

    // nastavi grafiku activnej hry
    public final void start() {
        // Sprites must be read first, because buildDeck and resetHands size their positions from
        // cursorSprite and cardSprite.
        this.cursorSprite = GameAssets.sprites[12];
        this.cardSprite = GameAssets.sprites[11];
        this.chipSprite = GameAssets.sprites[9];
        this.hintImage = GameAssets.uiImages[12];
        this.tableImage = GameAssets.uiImages[13];

        // resetHands computes handY and splitHandY, which createHandLabels uses below.
        this.buildDeck();
        this.resetHands();
        this.movingCard = new ListItem();
        // Replaces the constructor's 5. For example, a 30-pixel-wide cursorSprite gives 10.
        this.cardSpacing = this.cursorSprite.getWidth() / 3;
        this.busy = false;
        // update stays still until endGame clears idle.
        this.idle = true;
        this.ready = true;
        this.tablePos = new Point(GameScreen.centerX, GameScreen.centerY);
        // Each hand label sits one sprite height below the top of its hand.
        this.game.createHandLabels(this.handY + this.cursorSprite.getHeight(), this.splitHandY + this.cursorSprite.getHeight());
        // The table image is drawn centred on tablePos, so this passes its top-left corner.
        this.game.createMidLabel(this.tablePos.x - (this.tableImage.getWidth() >> 1),
                this.tablePos.y - (this.tableImage.getHeight() >> 1));
    }

    // naplni balicek a urci poradie dealu
    private void buildDeck() {
        // Each run of 13 indices is one suit: offset 0 is "eso" worth 11, offsets 1 to 9 are the
        // numbers 2 to 10, and offsets 10 to 12 are three cards worth 10.
        deck = new ListItem[52];
        dealStartX = MainCanvas.screenWidth + cursorSprite.getWidth() + game.margin;
        // Each named index marks the next slot for that kind and moves on by 13 after use. num
        // cycles through 2 to 10 over the numbered slots: j 9 gets 10, num wraps from 11 to 2, and
        // j 14 gets 2.
        int eso = 0, jack = 10, queen = 11, king = 12;
        int num = 2, endIdx = 12, color = 0;
        for (int j = 0; j < 52; j++) {
            if (j == eso) {
                deck[j] = new ListItem("eso", color, 11);
                eso += 13;
            } else if (j == jack) {
                deck[j] = new ListItem("niz", color, 10);
                jack += 13;
            } else if (j == queen) {
                deck[j] = new ListItem("vys", color, 10);
                queen += 13;
            } else if (j == king) {
                deck[j] = new ListItem("kral", color, 10);
                king += 13;
            } else {
                deck[j] = new ListItem(String.valueOf(num), color, num);
                if (++num == 11) {
                    num = 2;
                }
            }
            // endIdx is the last index of the current suit, so j 13 starts suit id 1; ids run from
            // 0 to 3.
            if (j == endIdx) {
                color++;
                endIdx += 13;
            }
        }
        // Resets the opening-deal counters. lastActionIndex -1 differs from actionIndex 0, so the
        // first card goes out on the next update.
        playerCardPending = false;
        splitCardPending = false;
        actionIndex = 0;
        lastActionIndex = -1;
        dealing = false;
        // vzor rozdania: 1,0,1,0
        dealPattern = new int[4];
        // The main hand gets the first and third cards, and the second hand gets the second and
        // fourth.
        dealPattern[0] = 1;
        dealPattern[1] = 0;
        dealPattern[2] = 1;
        dealPattern[3] = 0;
    }

    private void resetHands() {
        // Each hand has 12 slots.
        playerHand = new ListItem[12];
        splitHand = new ListItem[12];
        playerScoreBuf = new int[5];
        splitScoreBuf = new int[5];
        for (int i = 0; i < 5; i++) {
            playerScoreBuf[i] = 100;
            splitScoreBuf[i] = 100;
        }
        // Both hands' first cards are centred horizontally. handY lies a line gap off centre, and
        // splitHandY lies two rows plus a gap above centre.
        playerHandX = GameScreen.centerX - (cardSprite.getWidth() >> 1);
        handY = GameScreen.centerY + game.lineGap;
        playerScoreText = "";
        playerAceCount = 0;
        playerCardCount = 0;
        playerTotals = new int[2];
        splitHandX = GameScreen.centerX - (cardSprite.getWidth() >> 1);
        splitHandY = GameScreen.centerY - ((game.rowHeight << 1) + game.gap);
        splitScoreText = "";
        splitAceCount = 0;
        splitCardCount = 0;
        splitTotals = new int[2];
    }

    // novy deal na rovnakom stole
    public final void newRound() {
        // Rebuilds the deck and hands and sets dealing, so the next update starts the opening
        // deal. idle and ready are left as they are.
        this.buildDeck();
        this.resetHands();
        this.revealed = false;
        this.dealing = true;
        this.dealerTurn = false;
        this.finished = false;
        this.doubled = false;
        this.blackjack = false;
        this.roundActive = false;
        this.busy = false;
        actionIndex = 0;
        lastActionIndex = -1;
    }

    public final void endGame() {
        // The same reset as newRound, plus clearing idle; only here is update enabled after start.
        this.idle = false;
        buildDeck();
        resetHands();
        revealed = false;
        dealing = true;
        dealerTurn = false;
        doubled = false;
        blackjack = false;
        roundActive = false;
        finished = false;
        busy = false;
        actionIndex = 0;
        lastActionIndex = -1;
    }

    /**
     * Per-update step: moves whichever card is flying and, when it lands, records it, refreshes
     * labels and chains the next step; during the opening deal it then starts the next card.
     */
    public final void update(long dt) {
        if (!this.ready || this.busy || this.idle) {
            return;
        }
        if (this.roundActive) {
            // Flight into the first split hand. Each update adds an eighth of the distance, so a
            // card lands after about eight updates and then snaps exactly onto its target.
            if (this.playerMoving) {
                movingCard.scaleX += stepX / 8.0f;
                movingCard.scaleY += stepY / 8.0f;
                if (movingCard.scaleX <= targetX && movingCard.scaleY >= targetY) {
                    movingCard.scaleX = targetX;
                    movingCard.scaleY = targetY;
                    playerVisibleCards[playerVisibleCount].scaleX = targetX;
                    playerVisibleCards[playerVisibleCount].scaleY = targetY;
                    // Uses the count before the increment: landing the second card (count 1)
                    // shifts the hand left by cardStep / 2.
                    playerScroll = (cardStep / 2) * playerVisibleCount;
                    playerMoving = false;
                    playerVisibleCount++;
                    playerCountText = formatVisibleTotal();
                    game.setLeftText(playerCountText);
                    // While dealPending is set, a landing here at once sends a card to the second
                    // split hand, so both hands get a second card before play.
                    if (dealPending) {
                        dealVisibleCard(2);
                    } else {
                        advanceRound();
                    }
                }
            }
            // Flight into the second split hand. After landing, dealPending is cleared and
            // advanceRound decides whether play skips ahead.
            if (this.dealerMoving) {
                movingCard.scaleX += stepX / 8.0f;
                movingCard.scaleY += stepY / 8.0f;
                if (movingCard.scaleX <= targetX && movingCard.scaleY <= targetY) {
                    movingCard.scaleX = targetX;
                    movingCard.scaleY = targetY;
                    dealerVisibleCards[dealerCardCount].scaleX = targetX;
                    dealerVisibleCards[dealerCardCount].scaleY = targetY;
                    dealerScroll = (cardStep / 2) * dealerCardCount;
                    dealerMoving = false;
                    dealerCardCount++;
                    dealerCountText = formatDealerVisibleTotal();
                    game.setRightText(dealerCountText);
                    if (dealPending) {
                        dealPending = false;
                    }
                    advanceRound();
                }
            }
        }
        // Flight into the main hand.
        if (this.playerCardPending) {
            movingCard.scaleX += stepX / 8.0f;
            movingCard.scaleY += stepY / 8.0f;
            if (movingCard.scaleX <= targetX && movingCard.scaleY >= targetY) {
                movingCard.scaleX = targetX;
                movingCard.scaleY = targetY;
                game.showTopLabel();
                playerHand[playerCardCount].scaleX = targetX;
                playerHand[playerCardCount].scaleY = targetY;
                playerScrollX = (cardSpacing / 2) * playerCardCount;
                playerCardPending = false;
                playerCardCount++;
                updatePlayerTotals();
                // Shows both totals when the higher one is valid, e.g. "7,17" for "eso" plus 6.
                playerScoreText = playerTotals[1] == -1 ? String.valueOf(playerTotals[0]) : (String.valueOf(playerTotals[0]) + "," + String.valueOf(playerTotals[1]));
                game.setTopText(playerScoreText);
                // After the opening deal, 21 or more ends the player's turn and starts the second
                // hand. A double down also ends the turn after its one card.
                if (!dealing) {
                    if (getPlayerTotal() >= 21) {
                        game.showMidBubble();
                        game.showBubblesLeft();
                        game.showBottomBubble();
                        game.showBubblesRight();
                        game.showTopBubble();
                        finished = true;
                        dealerTurn = true;
                        dealerTurnIfReady();
                    } else if (doubled) {
                        dealerTurn = true;
                        dealerTurnIfReady();
                    }
                } else {
                    // During the opening deal, the landing advances the pattern so that the next
                    // update deals the next card.
                    actionIndex++;
                }
            }
        }
        // Flight into the second hand.
        if (this.splitCardPending) {
            movingCard.scaleX += stepX / 8.0f;
            movingCard.scaleY += stepY / 8.0f;
            if (movingCard.scaleX <= targetX && movingCard.scaleY <= targetY) {
                movingCard.scaleX = targetX;
                movingCard.scaleY = targetY;
                game.showBottomLabel();
                splitHand[splitCardCount].scaleX = targetX;
                splitHand[splitCardCount].scaleY = targetY;
                splitScrollX = (cardSpacing / 2) * splitCardCount;
                splitCardPending = false;
                splitCardCount++;
                // During the opening deal, the label reflects only the first card. The second
                // stays out of the total until updateScoreDisplay runs.
                if (splitCardCount < 2) {
                    splitScoreText = formatSplitTotal();
                    game.setBottomText(splitScoreText);
                }
                // During the second hand's turn, each landing re-runs nextAction, which draws
                // again below 18 or settles the round.
                if (!dealing) {
                    if (dealerTurn) {
                        splitScoreText = formatSplitTotal();
                        game.setBottomText(splitScoreText);
                        nextAction();
                    }
                } else {
                    actionIndex++;
                }
            }
        }
        // A new opening card starts only after the previous landing has moved actionIndex past
        // lastActionIndex.
        if (this.dealing && this.actionIndex != this.lastActionIndex) {
            if (this.actionIndex < 4) {
                switch (this.dealPattern[this.actionIndex]) {
                    case 0: {
                        this.lastActionIndex = this.actionIndex;
                        this.dealCard(false);
                        break;
                    }
                    case 1: {
                        this.lastActionIndex = this.actionIndex;
                        this.dealCard(true);
                        break;
                    }
                }
            } else {
                // After four cards, the game state is set. A 21 goes straight to the second hand's
                // turn. An "eso" as the second hand's first card opens insurance if game allows
                // it. Otherwise the action bubbles are shown.
                this.dealing = false;
                this.game.setState(2, 2);
                int playerTotal = this.getPlayerTotal();
                if (playerTotal == 21) {
                    this.dealerTurn = true;
                    this.dealerTurnIfReady();
                } else if (this.game.canInsure() && this.splitHand[0].text == "eso") {
                    this.game.openInsurance();
                } else {
                    if (this.game.canDouble()) {
                        // When doubling is allowed, equal counts on the first two cards and a
                        // total of 9 to 12 each trigger one extra bubble call, as in
                        // showActionButtons.
                        if (this.playerHand[0].count == this.playerHand[1].count) {
                            this.game.closeBubbleLeft();
                        }
                        if (playerTotal > 8 && playerTotal < 13) {
                            this.game.closeBubbleRight();
                        }
                    }
                    this.game.closeBubblePanel();
                }
            }
        }
    }

    public final void paint(Graphics g) {
        if (!this.ready) {
            return;
        }
        int i;
        if (this.roundActive) {
            // The split slides are advanced here in paint, so their speed follows the paint rate.
            this.playerMotion.update();
            this.dealerMotion.update();
            if (this.playerVisibleCards != null) {
                // Only the first card of each split hand follows its tween; later cards stay at
                // their landed positions.
                this.playerVisibleCards[0].scaleX = this.playerMotion.currentX;
                this.playerVisibleCards[0].scaleY = this.playerMotion.currentY;
                for (i = 0; i < this.playerVisibleCards.length; ++i) {
                    if (i < this.playerVisibleCount) {
                        this.cardSprite.setFrame(this.playerVisibleCards[i].selected);
                        this.cardSprite.setPosition((int) this.playerVisibleCards[i].scaleX - this.playerScroll,
                                (int) this.playerVisibleCards[i].scaleY);
                        this.cardSprite.paint(g);
                    }
                }
            }
            if (this.dealerVisibleCards != null) {
                this.dealerVisibleCards[0].scaleX = this.dealerMotion.currentX;
                this.dealerVisibleCards[0].scaleY = this.dealerMotion.currentY;
                for (i = 0; i < this.dealerVisibleCards.length; ++i) {
                    if (i < this.dealerCardCount) {
                        this.cardSprite.setFrame(this.dealerVisibleCards[i].selected);
                        this.cardSprite.setPosition((int) this.dealerVisibleCards[i].scaleX - this.dealerScroll,
                                (int) this.dealerVisibleCards[i].scaleY);
                        this.cardSprite.paint(g);
                    }
                }
            }
            if (this.hintShown) {
                // Anchor 3 is HCENTER | VCENTER, so the hint is centred on hintPos.
                g.drawImage(this.hintImage, this.hintPos.x, this.hintPos.y, 3);
            }
            // When the first slide finishes, the first split hand gets its second card; clearing
            // the flag keeps this to one deal.
            if (this.playerMotion.finished) {
                this.dealVisibleCard(1);
                this.playerMotion.finished = false;
            }
        } else {
            // Outside a split, the main hand is drawn at the fixed handY with its scroll shift.
            for (i = 0; i < this.playerHand.length; ++i) {
                if (i < this.playerCardCount) {
                    this.cardSprite.setFrame(this.playerHand[i].selected);
                    this.cardSprite.setPosition((int) this.playerHand[i].scaleX - this.playerScrollX, this.handY);
                    this.cardSprite.paint(g);
                }
            }
        }
        for (i = 0; i < this.splitHand.length; ++i) {
            if (i < this.splitCardCount) {
                this.cardSprite.setFrame(this.splitHand[i].selected);
                this.cardSprite.setPosition((int) this.splitHand[i].scaleX - this.splitScrollX, this.splitHandY);
                this.cardSprite.paint(g);
            }
            // Covers the second hand's newest card while revealed is false, but never its first
            // card (i > 0). After the opening deal, this hides index 1.
            if (!this.revealed && i == this.splitCardCount - 1 && i > 0) {
                this.cursorSprite.setPosition((int) this.splitHand[i].scaleX - this.splitScrollX, this.splitHandY);
                this.cursorSprite.paint(g);
            }
        }
        // Cards in flight are drawn with cursorSprite rather than their face frame; the face shows
        // once they land.
        if (this.playerCardPending) {
            this.cursorSprite.setPosition((int) this.movingCard.scaleX, (int) this.movingCard.scaleY);
            this.cursorSprite.paint(g);
        }
        if (this.splitCardPending) {
            this.cursorSprite.setPosition((int) this.movingCard.scaleX, (int) this.movingCard.scaleY);
            this.cursorSprite.paint(g);
        }
        if (this.playerMoving) {
            this.cursorSprite.setPosition((int) this.movingCard.scaleX, (int) this.movingCard.scaleY);
            this.cursorSprite.paint(g);
        }
        if (this.dealerMoving) {
            this.cursorSprite.setPosition((int) this.movingCard.scaleX, (int) this.movingCard.scaleY);
            this.cursorSprite.paint(g);
        }
    }

    /**
     * Draws a random card without replacement, copies it into the next slot of the chosen hand,
     * sets up its flight and nulls its deck slot.
     */
    private void dealCard(boolean forPlayer) {
        int idx = RandomUtil.randomInt(52);
        boolean success = true;
        int retries = 0;
        // Tries new random indices while the slot is already used. After 53 misses it stops with
        // no card pending and the hand unchanged.
        while (success) {
            if (this.deck[idx] != null) {
                if (forPlayer) {
                    // The copy keeps the deck index in selected for the sprite frame and takes its
                    // own landed position, leaving the deck entry untouched.
                    this.playerHand[playerCardCount] = new ListItem(this.deck[idx].text, this.deck[idx].id, this.deck[idx].count);
                    this.playerHand[playerCardCount].selected = idx;
                    if (this.deck[idx].text == "eso") {
                        ++this.playerAceCount;
                    }
                    this.movingCard.selected = idx;
                    // The flight starts at dealStartX, y 0, and the step holds the full distance.
                    this.movingCard.scaleX = this.dealStartX;
                    this.movingCard.scaleY = 0;
                    if (playerCardCount == 0) {
                        this.targetX = this.playerHandX;
                        this.targetY = this.handY;
                    } else {
                        // Later cards overlap the previous card's landed x by cardSpacing.
                        this.targetX = this.playerHand[playerCardCount - 1].scaleX + cardSpacing;
                        this.targetY = this.handY;
                    }
                    this.stepX = this.targetX - this.movingCard.scaleX;
                    this.stepY = this.targetY - this.movingCard.scaleY;
                    this.playerCardPending = true;
                } else {
                    this.splitHand[splitCardCount] = new ListItem(this.deck[idx].text, this.deck[idx].id, this.deck[idx].count);
                    this.splitHand[splitCardCount].selected = idx;
                    if (this.deck[idx].text == "eso") {
                        ++this.splitAceCount;
                    }
                    this.movingCard.selected = idx;
                    this.movingCard.scaleX = this.dealStartX;
                    this.movingCard.scaleY = 0;
                    if (splitCardCount == 0) {
                        this.targetX = this.splitHandX;
                        this.targetY = this.splitHandY;
                    } else {
                        this.targetX = this.splitHand[splitCardCount - 1].scaleX + cardSpacing;
                        this.targetY = this.splitHandY;
                    }
                    this.stepX = this.targetX - this.movingCard.scaleX;
                    this.stepY = this.targetY - this.movingCard.scaleY;
                    this.splitCardPending = true;
                }
                this.deck[idx] = null;
                success = false;
            } else {
                if (++retries > 52) {
                    success = false;
                } else {
                    success = true;
                }
                idx = RandomUtil.randomInt(52);
            }
        }
    }

    /**
     * [1] is dropped to -1 above 21 and folded into [0] at exactly 21. For example, "eso"+6 gives
     * 7 and 17; "eso"+"eso"+9 gives 21 alone; "eso"+9+5 gives 15 with [1] at -1.
     */
    private void updatePlayerTotals() {
        int total = 0;
        int aces = 0;
        this.playerTotals[0] = -1;
        this.playerTotals[1] = -1;
        for (int i = 0; i < this.playerCardCount; ++i) {
            if (this.playerHand[i].text == "eso") {
                ++aces;
            } else {
                total += this.playerHand[i].count;
            }
        }
        if (aces > 0) {
            this.playerTotals[0] = aces + total;
            this.playerTotals[1] = aces + 10 + total;
            if (this.playerTotals[1] > 21) {
                this.playerTotals[1] = -1;
            } else if (this.playerTotals[1] == 21) {
                this.playerTotals[0] = 21;
                this.playerTotals[1] = -1;
            } else {
                this.playerTotals[0] = aces + total;
                this.playerTotals[1] = aces + 10 + total;
            }
        } else {
            this.playerTotals[0] = total;
            this.playerTotals[1] = -1;
        }
    }

    /**
     * Returns [1] when it is valid, else [0], so the higher valid total is used.
     */
    private int getPlayerTotal() {
        this.updatePlayerTotals();
        return this.playerTotals[1] == -1 ? this.playerTotals[0] : this.playerTotals[1];
    }

    /**
     * Applies the same rules as updatePlayerTotals to the second hand.
     */
    private void updateSplitTotals() {
        int total = 0;
        int aces = 0;
        this.splitTotals[0] = -1;
        this.splitTotals[1] = -1;
        for (int i = 0; i < this.splitCardCount; ++i) {
            if (this.splitHand[i].text == "eso") {
                ++aces;
            } else {
                total += this.splitHand[i].count;
            }
        }
        if (aces > 0) {
            this.splitTotals[0] = aces + total;
            this.splitTotals[1] = aces + 10 + total;
            if (this.splitTotals[1] > 21) {
                this.splitTotals[1] = -1;
            } else if (this.splitTotals[1] == 21) {
                this.splitTotals[0] = 21;
                this.splitTotals[1] = -1;
            } else {
                this.splitTotals[0] = aces + total;
                this.splitTotals[1] = aces + 10 + total;
            }
        } else {
            this.splitTotals[0] = total;
            this.splitTotals[1] = -1;
        }
    }

    private int getSplitTotal() {
        this.updateSplitTotals();
        return this.splitTotals[1] == -1 ? this.splitTotals[0] : this.splitTotals[1];
    }

    private String formatSplitTotal() {
        this.updateSplitTotals();
        return this.splitTotals[1] == -1 ? String.valueOf(this.splitTotals[0]) :
               String.valueOf(this.splitTotals[0]) + "," + String.valueOf(this.splitTotals[1]);
    }

    /**
     * Runs one step of the second hand's turn. Below 18 it draws one card, whose landing calls
     * back here; at 18 or more it compares totals and reports a result.
     */
    private void nextAction() {
        if (this.blackjack) {
            // The blackjack flag skips totals entirely.
            this.showResult(5);
        } else {
            int dealerTotal;
            if (this.roundActive) {
                // Both split hands are compared with the same second-hand total, and
                // finishSplitRound receives each split hand's centre point.
                dealerTotal = this.getSplitTotal();
                if (dealerTotal < 18) {
                    this.updateScoreDisplay();
                    this.dealCard(false);
                } else {
                    this.updateScoreDisplay();
                    int playerTotal = this.getVisibleTotal();
                    int visibleDealer = this.getDealerVisibleTotal();
                    int playerVisibleCount = this.playerVisibleCount;
                    int dealerCardCount = this.dealerCardCount;
                    int resultPlayer = resolveOutcome(playerTotal, playerVisibleCount, dealerTotal);
                    int resultDealer = resolveOutcome(visibleDealer, dealerCardCount, dealerTotal);
                    this.busy = true;
                    this.game.finishSplitRound(resultPlayer, resultDealer,
                            this.playerX + (this.cardSprite.getWidth() >> 1),
                            this.dealerX + (this.cardSprite.getWidth() >> 1),
                            this.playerY + (this.cardSprite.getHeight() >> 1));
                }
            } else {
                dealerTotal = this.getSplitTotal();
                int playerTotal = this.getPlayerTotal();
                // finished means the main hand already has 21 or more, so no card is drawn and the
                // comparison happens at once.
                if (!this.finished) {
                    if (dealerTotal < 18) {
                        this.updateScoreDisplay();
                        this.dealCard(false);
                    } else {
                        this.updateScoreDisplay();
                        this.showResult(resolveOutcome(playerTotal,
                                this.playerCardCount, dealerTotal));
                    }
                } else {
                    this.updateScoreDisplay();
                    this.showResult(resolveOutcome(playerTotal,
                            this.playerCardCount, dealerTotal));
                }
            }
        }
    }

    /**
     * Runs the same bubble logic as the end of the opening deal, for callers outside this class.
     */
    public final void showActionButtons() {
        int playerTotal = this.getPlayerTotal();
        if (this.game.canDouble()) {
            if (this.playerHand[0].count == this.playerHand[1].count) {
                this.game.closeBubbleLeft();
            }
            if (playerTotal > 8 && playerTotal < 13) {
                this.game.closeBubbleRight();
            }
        }
        this.game.closeBubblePanel();
    }

    /**
     * In a split, the first call moves play to the second hand and the second call starts the draw
     * loop. Otherwise the top label is reduced to the higher valid total and the second hand
     * starts to play.
     */
    public final void dealerStand() {
        if (this.roundActive) {
            if (this.roundPhase == 1) {
                this.roundPhase = 2;
                this.updateHintX();
            } else if (this.roundPhase == 2) {
                this.roundPhase = 3;
                this.advanceRound();
            }
        } else {
            this.game.showMidBubble();
            this.game.showBubblesLeft();
            this.game.showBottomBubble();
            this.game.showBubblesRight();
            this.game.showTopBubble();
            this.playerScoreText = this.playerTotals[1] == -1 ? "" + this.playerTotals[0] :
                    (this.playerTotals[1] > this.playerTotals[0] ? "" + this.playerTotals[1] : "" + this.playerTotals[0]);
            this.game.setTopText(this.playerScoreText);
            this.dealerTurn = true;
            this.dealerTurnIfReady();
        }
    }

    /**
     * In a split, this deals to whichever hand roundPhase names. Otherwise it sends one card to
     * the main hand, and its landing in update checks for 21 or more.
     */
    public final void hit() {
        if (this.roundActive) {
            if (this.roundPhase == 1) {
                this.dealVisibleCard(1);
            } else if (this.roundPhase == 2) {
                this.dealVisibleCard(2);
            }
        } else {
            this.dealCard(true);
            this.game.showTopBubble();
            this.game.showBubblesLeft();
            this.game.showBottomBubble();
        }
    }

    /**
     * Deals exactly one card. Its landing starts the second hand's turn whatever the total is.
     */
    public final void doubleDown() {
        this.doubled = true;
        this.game.showMidBubble();
        this.game.showBubblesLeft();
        this.game.showBottomBubble();
        this.game.showBubblesRight();
        this.game.showTopBubble();
        this.dealCard(true);
    }

    /**
     * If the second hand holds "eso" followed by a card worth 10, the round settles at once with
     * result 5. Otherwise game charges insurance and the action bubbles are shown.
     */
    public final void offerInsurance() {
        if (this.splitHand[0].text == "eso" && this.splitHand[1].count == 10) {
            this.blackjack = true;
            this.dealerTurn = true;
            this.dealerTurnIfReady();
        } else {
            this.game.deductInsurance();
            int playerTotal = this.getPlayerTotal();
            if (this.game.canDouble()) {
                if (this.playerHand[0].count == this.playerHand[1].count) {
                    this.game.closeBubbleLeft();
                }
                if (playerTotal > 8 && playerTotal < 13) {
                    this.game.closeBubbleRight();
                }
            }
            this.game.closeBubblePanel();
        }
    }

    /**
     * Turns the main hand's two cards into two split hands, each slid by a tween to its own spot
     * left or right of centre.
     */
    public final void beginSplit() {
        this.playerVisibleCards = new ListItem[12];
        this.dealerVisibleCards = new ListItem[12];
        this.playerCountBuf = new int[2];
        this.dealerCountBuf = new int[2];
        this.cardStep = this.cursorSprite.getWidth() / 4;
        this.playerScroll = 0;
        this.dealerScroll = 0;
        this.playerVisibleCount = 0;
        this.dealerCardCount = 0;
        // playerX centres a card in the left half, then moves it left by an eighth of centerX:
        // with centerX 120 and card width 30 it is 60-15-15 = 30. dealerX mirrors this on the
        // right.
        this.playerX = (GameScreen.centerX >> 1) - (this.cardSprite.getWidth() >> 1) - (GameScreen.centerX >> 3);
        this.playerY = GameScreen.centerY;
        this.dealerX = MainCanvas.screenWidth - (GameScreen.centerX >> 1) - (this.cardSprite.getWidth() >> 1) + (GameScreen.centerX >> 3);
        this.dealerY = GameScreen.centerY;
        // The copies keep the deck index and current screen spot, so each slide starts where the
        // card already lies.
        this.playerVisibleCards[0] = new ListItem(this.playerHand[0].text, this.playerHand[0].id, this.playerHand[0].count);
        this.playerVisibleCards[0].selected = this.playerHand[0].selected;
        this.playerVisibleCards[0].scaleX = this.playerHand[0].scaleX;
        this.playerVisibleCards[0].scaleY = this.playerHand[0].scaleY;
        ++this.playerVisibleCount;
        this.dealerVisibleCards[0] = new ListItem(this.playerHand[1].text, this.playerHand[1].id, this.playerHand[1].count);
        this.dealerVisibleCards[0].selected = this.playerHand[1].selected;
        this.dealerVisibleCards[0].scaleX = this.playerHand[1].scaleX;
        this.dealerVisibleCards[0].scaleY = this.playerHand[1].scaleY;
        ++this.dealerCardCount;
        this.playerMotion = new Tween(this.playerVisibleCards[0].scaleX, this.playerVisibleCards[0].scaleY, this.playerX, this.playerY, 10.0f);
        this.dealerMotion = new Tween(this.dealerVisibleCards[0].scaleX, this.dealerVisibleCards[0].scaleY, this.dealerX, this.dealerY, 10.0f);
        this.playerMotion.running = true;
        this.dealerMotion.running = true;
        this.game.createSplitLabels(this.playerX + (this.cardSprite.getWidth() >> 1), this.playerY + this.cardSprite.getHeight(),
                this.dealerX + (this.cardSprite.getWidth() >> 1), this.dealerY + this.cardSprite.getHeight());
        this.game.clearTopLabel();
        this.game.showSideLabels();
        this.playerCountText = this.formatVisibleTotal();
        this.game.setLeftText(this.playerCountText);
        this.dealerCountText = this.formatDealerVisibleTotal();
        this.game.setRightText(this.dealerCountText);
        this.roundActive = true;
        // Once playerMotion finishes, paint deals to the first split hand, and that landing deals
        // to the second.
        this.dealPending = true;
        this.roundPhase = 1;
        // The hint starts centred above the first split hand.
        this.hintPos = new Point(this.playerX + (this.cardSprite.getWidth() >> 1), this.playerY - (this.cardSprite.getHeight() >> 1));
        this.hintShown = true;
        this.game.showBubblesLeft();
        this.game.showBottomBubble();
        this.game.showTopBubble();
    }

    /**
     * Shows every bubble, then has game show the result.
     */
    public final void finishTurn() {
        this.game.showMidBubble();
        this.game.showBubblesLeft();
        this.game.showBottomBubble();
        this.game.showBubblesRight();
        this.game.showTopBubble();
        this.game.showResult();
    }

    /**
     * busy is set first so update stops before game handles the result.
     */
    private void showResult(int result) {
        this.busy = true;
        this.game.finishRound(result);
    }

    /**
     * Uncovers the hidden card and shows the second hand's full total.
     */
    private void updateScoreDisplay() {
        if (!this.revealed) {
            this.revealed = true;
        }
        this.splitScoreText = this.formatSplitTotal();
        this.game.setBottomText(this.splitScoreText);
    }

    /**
     * Maps totals to a code from 0 to 4. Dealer 21: player 21 gives 2, a bust gives 3, else 4.
     * Player 21 with two cards gives 0, with more gives 1. Dealer over 21 or a lower dealer total
     * gives 1; ties give 2; a higher dealer total gives 4. Player over 21 gives 3 even if the
     * dealer also busts, e.g. 22 against 25.
     */
    private static int resolveOutcome(int player, int cards, int dealer) {
        int result;
        if (dealer == 21) {
            if (player == dealer) {
                result = 2;
            } else if (player > 21) {
                result = 3;
            } else {
                result = 4;
            }
        } else if (player <= 21) {
            if (player == 21) {
                if (player == dealer) {
                    result = 2;
                } else if (cards == 2) {
                    result = 0;
                } else {
                    result = 1;
                }
            } else if (dealer > 21 || player > dealer) {
                result = 1;
            } else if (player == dealer) {
                result = 2;
            } else if (player < dealer) {
                result = 4;
            } else {
                result = 1;
            }
        } else {
            result = 3;
        }
        return result;
    }

    /**
     * Lets callers set dealerTurn and trigger a step in one place; nothing happens while the flag
     * is clear.
     */
    private void dealerTurnIfReady() {
        if (this.dealerTurn) {
            this.nextAction();
        }
    }

    // chipy okolo stola
    public final void paintChips(Graphics g) {
        // The table image is centred on tablePos (anchor 3); the chip tweens are advanced inside
        // paint.
        g.drawImage(this.tableImage, this.tablePos.x, this.tablePos.y, 3);
        this.game.paintMidLabel(g);
        if (this.chipsAnimating) {
            for (int i = 0; i < this.chipCount; i++) {
                this.chips[i].update();
                this.chipSprite.setFrame(this.chips[i].type);
                this.chipSprite.setPosition((int) this.chips[i].currentX, (int) this.chips[i].currentY);
                this.chipSprite.paint(g);
            }
        }
    }

    /**
     * Drops every chip tween and stops drawing chips, then shows the current pot.
     */
    private void resetChips() {
        this.chips = new Tween[5];
        this.chipCount = 0;
        this.chipsAnimating = false;
        this.game.setMidText("" + this.game.pots);
        this.game.clearMidLabel();
    }

    /**
     * Adds the whole pot to the score only when the score is not negative, then empties the pot.
     */
    public final void payoutChips() {
        if (this.game.score >= 0) {
            this.game.score = this.game.score + this.game.pots;
            this.game.pots = 0;
            this.resetChips();
            this.game.updateScoreText();
        }
    }

    /**
     * The pot is discarded, not added to the score.
     */
    public final void loseBet() {
        this.game.pots = 0;
        this.resetChips();
        this.game.updateScoreText();
    }

    /**
     * chip.depth is the amount. A bet is refused if it would make the score negative. A positive
     * amount moves into the pot and animates a chip to the table. Zero or less returns the pot to
     * the score.
     */
    public final void placeBet(AnimatedSprite chip) {
        if (this.game.score - chip.depth >= 0) {
            if (chip.depth > 0) {
                this.game.score = this.game.score - chip.depth;
                this.game.pots = this.game.pots + chip.depth;
                float startX = chip.x;
                float startY = chip.y;
                int type = chip.frame;
                // A new batch of tweens starts when no chips are being drawn.
                if (!chipsAnimating) {
                    this.chips = new Tween[5];
                    this.chipCount = 0;
                    this.chipsAnimating = true;
                }
                // With five chips on the table, the oldest is dropped by shifting left; the new
                // one goes into slot 4 and the count stays 5.
                if (chipCount > 4) {
                    chipCount = 4;
                    chips[0] = chips[1];
                    chips[1] = chips[2];
                    chips[2] = chips[3];
                    chips[3] = chips[4];
                }
                // Jitters each landing spot on both axes so that stacked chips do not sit exactly
                // on top of each other.
                int offX = RandomUtil.randomInt(10) - 5;
                int offY = RandomUtil.randomInt(10) - 5;
                this.chips[chipCount] = new Tween(startX, startY,
                        this.tablePos.x - (this.chipSprite.getWidth() >> 1) + offX,
                        this.tablePos.y - (this.chipSprite.getHeight() >> 1) + offY,
                        8.0f, type);
                this.chips[chipCount].running = true;
                this.chipCount++;
                this.game.setMidText("" + this.game.pots);
            } else {
                this.game.score += this.game.pots;
                this.game.pots = 0;
                this.resetChips();
            }
            this.game.updateScoreText();
        }
    }

    /**
     * Same draw as dealCard, but into the split hands: 1 selects the first hand and 2 the second,
     * with cards spaced by cardStep.
     */
    private void dealVisibleCard(int forPlayer) {
        int idx = RandomUtil.randomInt(52);
        boolean success = true;
        int retries = 0;
        while (success) {
            if (this.deck[idx] != null) {
                if (forPlayer == 1) {
                    this.playerVisibleCards[this.playerVisibleCount] = new ListItem(this.deck[idx].text, this.deck[idx].id, this.deck[idx].count);
                    this.playerVisibleCards[this.playerVisibleCount].selected = idx;
                    this.movingCard.selected = idx;
                    this.movingCard.scaleX = this.dealStartX;
                    this.movingCard.scaleY = 0;
                    if (this.playerVisibleCount == 0) {
                        this.targetX = this.playerX;
                        this.targetY = this.playerY;
                    } else {
                        this.targetX = this.playerVisibleCards[this.playerVisibleCount - 1].scaleX + cardStep;
                        this.targetY = this.playerY;
                    }
                    this.stepX = this.targetX - this.movingCard.scaleX;
                    this.stepY = this.targetY - this.movingCard.scaleY;
                    this.playerMoving = true;
                } else if (forPlayer == 2) {
                    this.dealerVisibleCards[this.dealerCardCount] = new ListItem(this.deck[idx].text, this.deck[idx].id, this.deck[idx].count);
                    this.dealerVisibleCards[this.dealerCardCount].selected = idx;
                    this.movingCard.selected = idx;
                    this.movingCard.scaleX = this.dealStartX;
                    this.movingCard.scaleY = 0;
                    if (this.dealerCardCount == 0) {
                        this.targetX = this.dealerX;
                        this.targetY = this.dealerY;
                    } else {
                        this.targetX = this.dealerVisibleCards[this.dealerCardCount - 1].scaleX + cardStep;
                        this.targetY = this.dealerY;
                    }
                    this.stepX = this.targetX - this.movingCard.scaleX;
                    this.stepY = this.targetY - this.movingCard.scaleY;
                    this.dealerMoving = true;
                }
                this.deck[idx] = null;
                success = false;
            } else {
                if (++retries > 52) {
                    success = false;
                } else {
                    success = true;
                }
                idx = RandomUtil.randomInt(52);
            }
        }
    }

    /**
     * Applies the same total rules as updatePlayerTotals to the first split hand.
     */
    private void updateVisibleTotals() {
        int total = 0;
        int aces = 0;
        this.playerCountBuf[0] = -1;
        this.playerCountBuf[1] = -1;
        for (int i = 0; i < this.playerVisibleCount; ++i) {
            if (this.playerVisibleCards[i].text == "eso") {
                ++aces;
            } else {
                total += this.playerVisibleCards[i].count;
            }
        }
        if (aces > 0) {
            this.playerCountBuf[0] = aces + total;
            this.playerCountBuf[1] = aces + 10 + total;
            if (this.playerCountBuf[1] > 21) {
                this.playerCountBuf[1] = -1;
            } else if (this.playerCountBuf[1] == 21) {
                this.playerCountBuf[0] = 21;
                this.playerCountBuf[1] = -1;
            } else {
                this.playerCountBuf[0] = aces + total;
                this.playerCountBuf[1] = aces + 10 + total;
            }
        } else {
            this.playerCountBuf[0] = total;
            this.playerCountBuf[1] = -1;
        }
    }

    private int getVisibleTotal() {
        this.updateVisibleTotals();
        return this.playerCountBuf[1] == -1 ? this.playerCountBuf[0] : this.playerCountBuf[1];
    }

    private String formatVisibleTotal() {
        this.updateVisibleTotals();
        return this.playerCountBuf[1] == -1 ? String.valueOf(this.playerCountBuf[0]) :
               String.valueOf(this.playerCountBuf[0]) + "," + String.valueOf(this.playerCountBuf[1]);
    }

    /**
     * Applies the same total rules as updatePlayerTotals to the second split hand.
     */
    private void updateDealerVisibleTotals() {
        int total = 0;
        int aces = 0;
        this.dealerCountBuf[0] = -1;
        this.dealerCountBuf[1] = -1;
        for (int i = 0; i < this.dealerCardCount; ++i) {
            if (this.dealerVisibleCards[i].text == "eso") {
                ++aces;
            } else {
                total += this.dealerVisibleCards[i].count;
            }
        }
        if (aces > 0) {
            this.dealerCountBuf[0] = aces + total;
            this.dealerCountBuf[1] = aces + 10 + total;
            if (this.dealerCountBuf[1] > 21) {
                this.dealerCountBuf[1] = -1;
            } else if (this.dealerCountBuf[1] == 21) {
                this.dealerCountBuf[0] = 21;
                this.dealerCountBuf[1] = -1;
            } else {
                this.dealerCountBuf[0] = aces + total;
                this.dealerCountBuf[1] = aces + 10 + total;
            }
        } else {
            this.dealerCountBuf[0] = total;
            this.dealerCountBuf[1] = -1;
        }
    }

    private int getDealerVisibleTotal() {
        this.updateDealerVisibleTotals();
        return this.dealerCountBuf[1] == -1 ? this.dealerCountBuf[0] : this.dealerCountBuf[1];
    }

    private String formatDealerVisibleTotal() {
        this.updateDealerVisibleTotals();
        return this.dealerCountBuf[1] == -1 ? String.valueOf(this.dealerCountBuf[0]) :
               String.valueOf(this.dealerCountBuf[0]) + "," + String.valueOf(this.dealerCountBuf[1]);
    }

    private void updateHintX() {
        // Only x moves, because both split hands share centerY.
        this.hintPos.x = this.dealerX + (this.cardSprite.getWidth() >> 1);
    }

    /**
     * Runs after each landing in a split hand and after the second stand. In phase 1, reaching 21
     * moves on automatically. In phase 2, reaching 21 hides the hint and starts the draw loop.
     * Later phases go straight to it.
     */
    private void advanceRound() {
        if (this.roundPhase == 1) {
            // This also runs when the second hand's opening card lands, so a first split hand
            // already at 21 skips ahead.
            if (this.getVisibleTotal() >= 21) {
                this.roundPhase = 2;
                this.updateHintX();
            }
        } else if (this.roundPhase == 2) {
            if (this.getDealerVisibleTotal() >= 21) {
                this.roundPhase++;
                this.hintShown = false;
                this.dealerTurn = true;
                this.dealerTurnIfReady();
            }
        } else {
            this.dealerTurn = true;
            this.dealerTurnIfReady();
        }
    }
}
