/*
 * Runs the play screen of a three-reel betting game with up to nine lines: it owns a Board holding
 * the round state and a BetPanel showing a scrollable pay table, and it shares static state with
 * CorePoki, MainCanvas, GameSettings and GameState. initLayout must run before the other methods,
 * either directly or through layoutScreen, which first points CorePoki.menuScene at this screen,
 * because it creates every rectangle, reel row and background image they read. update takes the
 * elapsed milliseconds and advances timers, reel stops, held bet buttons and the coin flight into
 * the credit cell, and paint or render then draws the result; several counters in update step once
 * per call rather than by time, so their speed follows the call rate. Touch input arrives through
 * onPress, onDrag and onRelease, the keypad methods turn keys into taps at button centres, and
 * saveState and loadState copy the board's round state to and from GameState.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.g.GameScreen2;
import sk.minotra.game.CorePoki;
import sk.minotra.layout.KeyState;
import sk.minotra.layout.Rect;
import sk.minotra.state.GameState;

/**
 * Several members act on CorePoki.menuScene rather than on this object: resetGame,
 * showBonusMessage and the panel part of initLayout. They reach this instance only when menuScene
 * refers to it.
 */
public final class GameScreen
{
    // Game board instance
    Board board;

    // Bet selection dialog
    BetPanel dialog;

    /**
     * Image slots fixed at construction. frameImage sets the reel frame size and spacing,
     * cardImage the size of the line buttons, bgImage the size of iconRect, and panelImage, read
     * through CorePoki.menuScene, sets how far the hold panel slides in update.
     */
    Image frameImage;
    Image bgImage;
    Image buttonImage;
    Image cardImage;
    Image panelImage;

    /**
     * tableSprite's height sets the reel row pitch in initLayout, bonusSprite draws the symbol in
     * each pay-table entry, and resultSprite's frame sequence length is where the coin animation
     * frame wraps.
     */
    Sprite tableSprite;
    Sprite menuSprite;
    Sprite bonusSprite;
    Sprite resultSprite;

    /**
     * Display strings read once from text table 0. titleText heads the pay table, and the lengths
     * of titleText and labelText decide how much the panel's title frame is widened in initLayout.
     */
    String titleText;
    String labelText;
    String scoreText;
    String levelText;
    String moneyText;
    String betText;
    String countText;
    String totalText;
    String hintText;
    String timeText;
    String okText;
    String cancelText;
    String helpText;
    /**
     * Fixed label added to pay-table entry 8; unlike the other labels it is not looked up in the
     * text table.
     */
    private String anyLabel;
    String yesText;
    String noText;
    /**
     * Three banner texts picked by board.resultKind 0, 1 or 2 in paint; any other resultKind draws
     * the banner frame with no text.
     */
    private String[] choiceLabels;
    /**
     * Layout box whose width is the shorter screen side less a sixteenth; that width is also
     * copied into board.panelBaseX for the two top buttons.
     */
    private Rect layoutRect;

    // Layout sizes computed in initLayout()
    private int layoutWidth;
    /**
     * Half of seven eighths of layoutWidth; it becomes the base width of the pay table's title
     * frame.
     */
    private int layoutMargin;
    /**
     * cellWidth is built from the text font height (about one and a half lines, enlarged per
     * screen tier) and serves as the common button and row height, while cellHeight is a quarter
     * of the layout width and serves as a width: the wide value cells and charWidthX take it.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Height of the value cells under the reels; it starts equal to the first cellWidth and is
     * trimmed on some small screen tiers.
     */
    private int cellGap;
    /**
     * Width of each of the three middle value cells: cellHeight / 2 + cellHeight / 16, plus 4 on
     * screens below 480x800.
     */
    private int baseSlotStep;
    /**
     * Size of the valueBgWide image: reelCenterX equals baseSlotStep and reelCenterY is about one
     * and a half symbol-font lines.
     */
    int reelCenterX;
    int reelCenterY;
    /**
     * Size of plusRect and menuRect in the footer.
     */
    int charWidthX;
    int charHeightY;
    /**
     * Size of minusRect, plus2Rect and the two choice buttons in the footer.
     */
    int lineRectW;
    int lineRectH;
    /**
     * Size of each slot's hold area under the reels; slotWidth is twice the cellWidth from before
     * the tier enlargement.
     */
    private int slotWidth;
    private int slotHeight;

    // Bonus message timing
    private int bonusTimer;
    /**
     * Once set by showBonusMessage it stays true until resetGame or loadState clears it, and while
     * it is true update skips the round, bet-repeat, line-timer and blink logic.
     */
    private boolean bonusRunning;
    /**
     * Static countdown in milliseconds before the pay table opens after a tap on leftSlot; onPress
     * sets it to 250 and update lowers it only while pendingReset is set.
     */
    private static int resetDelay;

    /**
     * Set by a leftSlot tap in mode 0; while it is set, update skips the round logic, board.tick
     * and the coin flight and only counts resetDelay down, then clears it and toggles the
     * BetPanel.
     */
    public boolean pendingReset;

    /**
     * Creates the Board and BetPanel and reads fixed asset slots, so Assets must already hold
     * images 15 to 19, sprites 20 to 23 and text table 0. No geometry exists until initLayout
     * runs.
     */
    public GameScreen()
    {
        board = new Board();
        dialog = new BetPanel();

        frameImage   = Assets.images[15];
        bgImage      = Assets.images[16];
        buttonImage  = Assets.images[17];
        cardImage    = Assets.images[18];
        panelImage   = Assets.images[19];

        tableSprite = Assets.sprites[20];
        menuSprite  = Assets.sprites[21];
        bonusSprite = Assets.sprites[22];
        resultSprite= Assets.sprites[23];

        titleText  = Assets.texts[0].getText(102);
        labelText  = Assets.texts[0].getText(103);
        scoreText  = Assets.texts[0].getText(104);
        levelText  = Assets.texts[0].getText(105);
        moneyText  = Assets.texts[0].getText(106);
        betText    = Assets.texts[0].getText(107);
        countText  = Assets.texts[0].getText(108);
        totalText  = Assets.texts[0].getText(109);
        hintText   = Assets.texts[0].getText(110);
        timeText   = Assets.texts[0].getText(111);

        okText     = Assets.texts[0].getText(112);
        cancelText = Assets.texts[0].getText(113);
        helpText   = Assets.texts[0].getText(114);
        anyLabel   = "ANY";
        yesText    = Assets.texts[0].getText(116);
        noText     = Assets.texts[0].getText(117);

        Assets.texts[0].getText(119);
        Assets.texts[0].getText(118);

        choiceLabels = new String[3];
        choiceLabels[0] = Assets.texts[0].getText(176);
        choiceLabels[1] = Assets.texts[0].getText(177);
        choiceLabels[2] = Assets.texts[0].getText(178);
    }

    /**
     * Advances play by deltaMs milliseconds. Order matters: effect timers first, then either the
     * pending pay-table countdown or, when the panel is not pending, card bounce, bonus message,
     * reel stops, bet hold-repeat, line timers, blinking and per-mode work, followed by board.tick
     * and the coin flight, and last the panel's hiding and inertial scroll. cardSpinDelay,
     * flashCountdown, raiseTimer, lowerTimer and the coin launch count calls, not milliseconds.
     */
    public final void update(long deltaMs)
    {
        // Effect timers tick
        if(!this.board.boardLocked) {
            // Effect, banner, popup and hint timers freeze while the board is locked and resume
            // from where they stopped; each flag clears once its timer reaches zero or below.
            for(int i = 0; i < 5; ++i) {
                if(this.board.effectActive[i]) {
                    // A timer can go below zero in one call: effect 3 at 40 ms with deltaMs 50
                    // drops to -10 and ends in that same call.
                    this.board.effectTimers[i] = (int)(this.board.effectTimers[i] - deltaMs);
                    if(this.board.effectTimers[i] <= 0) {
                        this.board.effectActive[i] = false;
                    }
                }
            }

            if(this.board.bannerActive) {
                this.board.bannerTimer = (int)(this.board.bannerTimer - deltaMs);
                if(this.board.bannerTimer <= 0) {
                    this.board.bannerActive = false;
                }
            }

            if(this.board.popupActive) {
                this.board.popupTimer = (int)(this.board.popupTimer - deltaMs);
                if(this.board.popupTimer <= 0) {
                    this.board.popupActive = false;
                }
            }

            if(this.board.hintActive) {
                this.board.hintTimer = (int)(this.board.hintTimer - deltaMs);
                if(this.board.hintTimer <= 0) {
                    this.board.hintActive = false;
                }
            }
        }

        if(this.pendingReset) {
            // The compound assignment lowers resetDelay and tests it in one step; from 250 with 16
            // ms calls the total passes 250 on the sixteenth call, when the panel toggles.
            if(this.pendingReset && (resetDelay = (int)(resetDelay - deltaMs)) <= 0) {
                this.pendingReset = false;
                this.dialog.toggleActive();
            }
        } else {
            // Nothing inside this test runs while the BetPanel is pending, so a round pauses under
            // the open pay table.
            if(!this.dialog.pending) {
                boolean spinEnded = false;
                boolean bounceEnded = false;

                // cardSpin holds each slot's after-stop state: positive values come from a stop
                // further down and end as a bounce, negative values end as a spin. cardSpinDelay
                // counts calls before the value returns to 0.
                for(int i = 0; i < 3; ++i) {
                    if(this.board.cardSpin[i] > 0) {
                        if(this.board.cardSpinDelay[i] > 0) {
                            this.board.cardSpinDelay[i]--;
                        } else {
                            this.board.cardSpin[i] = 0;
                            bounceEnded = true;
                        }
                    } else if(this.board.cardSpin[i] < 0) {
                        if(this.board.cardSpinDelay[i] > 0) {
                            this.board.cardSpinDelay[i]--;
                        } else {
                            this.board.cardSpin[i] = 0;
                            spinEnded = true;
                        }
                    }
                }

                // A finished spin starts a new round only when roundEnding is set: mode 2 is left
                // first, the board enters mode 1, betTimer gives 1000 ms of free reel movement,
                // and every slot that is not held becomes active again.
                if(spinEnded) {
                    if(this.board.roundEnding) {
                        if(this.board.mode == 2) {
                            this.board.exitMode(false);
                        }

                        this.board.mode = 1;
                        this.board.startRound();
                        this.board.inRound = true;
                        this.board.betTimer = 1000;
                        this.board.winCount = 0;
                        this.board.spinTimer = 0;

                        for(int i = 0; i < 3; ++i) {
                            this.board.cardSpin[i] = 0;
                            this.board.cardSpinDelay[i] = 0;
                            if(!this.board.held[i]) {
                                this.board.active[i] = true;
                            }
                        }

                        this.board.roundEnding = false;
                    }
                } else if(bounceEnded) {
                    // A bounce ending while no slot still bounces starts a two-call flash
                    // countdown. The countdown only falls on calls where neither a spin nor a
                    // bounce ended, and at zero it clears flashing.
                    if(this.board.flashCountdown == 0) {
                        int rising = 0;

                        for(int i = 0; i < 3; ++i) {
                            if(this.board.cardSpin[i] > 0) {
                                ++rising;
                            }
                        }

                        if(rising == 0) {
                            this.board.flashCountdown = 2;
                        }
                    }
                } else if(this.board.flashCountdown > 0) {
                    this.board.flashCountdown--;
                    if(this.board.flashCountdown <= 0) {
                        this.board.flashCountdown = 0;
                        if(this.board.flashing) {
                            this.board.flashing = false;
                        }
                    }
                }

                // When the 250 ms bonus message runs out it raises CorePoki.pendingRestart and
                // GameScreen2.pendingStart. bonusTimer then rests at 0 while bonusRunning stays
                // true, so later calls do nothing here and still skip the round logic below.
                if(this.bonusRunning) {
                    if(this.bonusRunning && this.bonusTimer > 0) {
                        this.bonusTimer = (int)(this.bonusTimer - deltaMs);
                        if(this.bonusTimer <= 0) {
                            this.bonusTimer = 0;
                            if(!CorePoki.pendingRestart) {
                                CorePoki.pendingRestart = true;
                            }
                            // the keypad build's shell shows the broke dialog by its own flag
                            GameScreen2.pendingStart = true;
                        }
                    }
                } else if(!CorePoki.transitioning) {
                    // betTimer phase: while it runs, every active slot that is not held advances
                    // by progressStep per call, and settleSlot is called whenever a slot's
                    // progress reaches progressMax.
                    if(this.board.inRound) {
                        if(this.board.betTimer > 0) {
                            this.board.betTimer = (int)(this.board.betTimer - deltaMs);
                            if(this.board.betTimer <= 0) {
                                // When betTimer expires, the first active unheld slot decides
                                // whether the run may end: unless its progress lies within one
                                // step below progressMax, betTimer is put back to 1 and the slots
                                // keep moving. With progressMax 32 and step 24, progress 4 (28
                                // left) keeps them running; progress 10 (22 left) lets the run
                                // end.
                                int firstProgress = 0;

                                for(int i = 0; i < 3; ++i) {
                                    if(!this.board.held[i] && this.board.active[i]) {
                                        firstProgress = this.board.progress[i];
                                        break;
                                    }
                                }

                                if(this.board.progressMax - firstProgress > this.board.progressStep || this.board.progressMax < firstProgress) {
                                    this.board.betTimer = 1;
                                }
                            }

                            if(this.board.betTimer > 0) {
                                for(int i = 0; i < 3; ++i) {
                                    if(!this.board.held[i] && this.board.active[i]) {
                                        this.board.progress[i] += this.board.progressStep;
                                        if(this.board.progress[i] >= this.board.progressMax) {
                                            this.board.settleSlot(i);
                                        }
                                    }
                                }
                            }
                        }

                        // Stop phase: slots stop left to right, one per 500 ms of spinTimer. The
                        // first active unheld slot is stopped only once it is aligned as above;
                        // otherwise it moves on one step and the next call tests it again.
                        if(this.board.betTimer <= 0) {
                            int current = -1;
                            if(this.board.spinTimer <= 0) {
                                for(int i = 0; i < 3; ++i) {
                                    if(!this.board.held[i] && this.board.active[i]) {
                                        current = i;
                                        if(this.board.progressMax - this.board.progress[i] <= this.board.progressStep && this.board.progressMax >= this.board.progress[i]) {
                                            this.board.settleSlot(i);
                                            this.board.progress[i] = 0;
                                            this.board.active[i] = false;
                                            // Bounce height is five eighths of a step: step 24
                                            // gives 12 + 3 = 15. Screens of at least 320x480 hold
                                            // it for one extra call.
                                            this.board.cardSpin[i] = (this.board.progressStep >> 1) + (this.board.progressStep >> 3);
                                            if(MainCanvas.screenWidth >= 320 && MainCanvas.screenHeight >= 480) {
                                                this.board.cardSpinDelay[i] = 1;
                                            } else {
                                                this.board.cardSpinDelay[i] = 0;
                                            }

                                            this.board.spinTimer = 500;
                                            break;
                                        }

                                        this.board.progress[i] += this.board.progressStep;
                                        if(this.board.progress[i] >= this.board.progressMax) {
                                            this.board.settleSlot(i);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                this.board.spinTimer = (int)(this.board.spinTimer - deltaMs);
                            }

                            // Slots after the one handled above keep moving; while spinTimer is
                            // still counting, current stays -1 and every active unheld slot moves.
                            for(int i = current + 1; i < 3; ++i) {
                                if(!this.board.held[i] && this.board.active[i]) {
                                    this.board.progress[i] += this.board.progressStep;
                                    if(this.board.progress[i] >= this.board.progressMax) {
                                        this.board.settleSlot(i);
                                    }
                                }
                            }

                            // With all three slots inactive the round is over: the result shows
                            // for resultDelay 425 ms and flashing starts.
                            if(!this.board.active[0] && !this.board.active[1] && !this.board.active[2]) {
                                this.board.resultDelay = 425;
                                this.board.resultShown = true;
                                this.board.inRound = false;
                                this.board.flashing = true;
                            }
                        }
                    }

                    // Hold-to-repeat on the raise button. onPress sets raiseTimer 10 and stage 0,
                    // so the first ten calls change nothing; stage 1 then adds 1 per call, and
                    // every further 25 calls the stage rises and the step grows to 5, 11, 23 and
                    // 47. The bet is capped at 999 and at credits / lines, so 100 credits over 9
                    // lines caps it at 11.
                    if(!this.board.inRound) {
                        if(this.board.canRaise && this.board.raiseHeld && this.board.betPerLine < 999) {
                            int previous = this.board.betPerLine;
                            this.board.raiseTimer--;
                            if(this.board.raiseTimer <= 0) {
                                this.board.raiseTimer = 25;
                                this.board.raiseStage++;
                            }

                            if(this.board.raiseStage == 1) {
                                ++this.board.betPerLine;
                            } else if(this.board.raiseStage == 2) {
                                this.board.betPerLine += 5;
                            } else if(this.board.raiseStage == 3) {
                                this.board.betPerLine += 11;
                            } else if(this.board.raiseStage == 4) {
                                this.board.betPerLine += 23;
                            } else if(this.board.raiseStage >= 5) {
                                this.board.betPerLine += 47;
                            }

                            if(this.board.raiseStage >= 1) {
                                if(this.board.betPerLine > 999) {
                                    this.board.betPerLine = 999;
                                }

                                if(this.board.betPerLine * this.board.lines > this.board.credits) {
                                    this.board.betPerLine = this.board.credits / this.board.lines;
                                }

                                this.board.totalBet = this.board.lines * this.board.betPerLine;
                            }

                            // blinkTick sums milliseconds while the bet keeps changing, and the
                            // bet and total cells are refreshed only in the first 125 ms of each
                            // 250 ms, which makes them blink.
                            if(previous != this.board.betPerLine) {
                                this.board.blinkTick = (int)(this.board.blinkTick + deltaMs);
                                if(this.board.blinkTick % 250 < 125) {
                                    this.board.refreshSlot(2);
                                    this.board.refreshSlot(3);
                                }
                            }
                        }

                        // Same acceleration for the lower button, with 1 as the floor instead of
                        // the credit cap.
                        if(this.board.canLower && this.board.lowerHeld && this.board.betPerLine > 1) {
                            int previous = this.board.betPerLine;
                            this.board.lowerTimer--;
                            if(this.board.lowerTimer <= 0) {
                                this.board.lowerTimer = 25;
                                this.board.lowerStage++;
                            }

                            if(this.board.lowerStage == 1) {
                                --this.board.betPerLine;
                            } else if(this.board.lowerStage == 2) {
                                this.board.betPerLine -= 5;
                            } else if(this.board.lowerStage == 3) {
                                this.board.betPerLine -= 11;
                            } else if(this.board.lowerStage == 4) {
                                this.board.betPerLine -= 23;
                            } else if(this.board.lowerStage >= 5) {
                                this.board.betPerLine -= 47;
                            }

                            if(this.board.lowerStage >= 1) {
                                if(this.board.betPerLine < 1) {
                                    this.board.betPerLine = 1;
                                }

                                this.board.totalBet = this.board.lines * this.board.betPerLine;
                            }

                            if(previous != this.board.betPerLine) {
                                this.board.blinkTick = (int)(this.board.blinkTick + deltaMs);
                                if(this.board.blinkTick % 250 < 125) {
                                    this.board.refreshSlot(2);
                                    this.board.refreshSlot(3);
                                }
                            }
                        }
                    }

                    // Each line's timer runs down only while neither of its two buttons (i and i +
                    // 9) is touched, and every line timer stops in mode 2, subMode 1.
                    boolean reelsRunning = true;
                    if(this.board.mode == 2 && this.board.subMode == 1) {
                        reelsRunning = false;
                    }

                    if(reelsRunning) {
                        for(int i = 0; i < 9; ++i) {
                            if(this.board.reelSpinning[i] && !this.board.touchHeld[i] && !this.board.touchHeld[i + 9]) {
                                this.board.reelTimers[i] = (int)(this.board.reelTimers[i] - deltaMs);
                                if(this.board.reelTimers[i] <= 0) {
                                    this.board.reelSpinning[i] = false;
                                }
                            }
                        }
                    }

                    // The blink phase flips every 150 ms in mode 0 and in mode 2, subMode 3, and
                    // only while the board is unlocked.
                    if(!this.board.boardLocked) {
                        boolean blinking = false;
                        if(this.board.mode == 0) {
                            blinking = true;
                        } else if(this.board.mode == 2 && this.board.subMode == 3) {
                            blinking = true;
                        }

                        if(blinking) {
                            this.board.blinkTimer = (int)(this.board.blinkTimer - deltaMs);
                            if(this.board.blinkTimer <= 0) {
                                this.board.blinkTimer = 150;
                                this.board.blinkOn = !this.board.blinkOn;
                            }
                        }

                        // Auto cursor in mode 0: every 100 ms autoCount steps -3, -2, -1, 0, 1, 2
                        // and back to -3, jumping over a held slot. A single jump is enough
                        // because the cycle runs only with at most one slot held; with two held it
                        // stops, and outside mode 0 or without canPlay it is reset to -3 with a
                        // fresh 100 ms.
                        if(this.board.mode == 0 && this.board.canPlay) {
                            int heldCount = 0;

                            for(int i = 0; i < 3; ++i) {
                                if(this.board.held[i]) {
                                    ++heldCount;
                                }
                            }

                            if(heldCount <= 1 && this.board.autoCount < 3) {
                                this.board.autoTimer = (int)(this.board.autoTimer - deltaMs);
                                if(this.board.autoTimer <= 0) {
                                    this.board.autoTimer = 100;
                                    this.board.autoCount++;
                                    if(this.board.autoCount >= 0 && this.board.autoCount <= 2 && this.board.held[this.board.autoCount]) {
                                        this.board.autoCount++;
                                    }

                                    if(this.board.autoCount >= 3) {
                                        this.board.autoCount = -3;
                                    }
                                }
                            }
                        } else {
                            this.board.autoTimer = 100;
                            this.board.autoCount = -3;
                        }
                    }
                }

                // Per-mode work runs after the shared timers; in mode 0 and in subMode 3 the board
                // only advances while it is locked.
                switch(this.board.mode) {
                case 0:
                    if(this.board.boardLocked) {
                        this.board.update(deltaMs);
                    }
                    break;
                case 1:
                    if(this.board.resultShown) {
                        this.board.updateBonus(deltaMs);
                    }
                    break;
                case 2:
                    if(!this.board.roundEnding) {
                        if(this.board.resultShown) {
                            this.board.updateBonus(deltaMs);
                        }

                        switch(this.board.subMode) {
                        // subMode 0: the flash toggles every 100 ms for flashCount toggles, and
                        // endBonus runs on the next expiry after that, so flashCount 4 ends after
                        // 500 ms.
                        case 0:
                            if(this.board.mode == 2 && this.board.subMode == 0 && this.board.canPlay) {
                                this.board.flashTimer = (int)(this.board.flashTimer - deltaMs);
                                if(this.board.flashTimer <= 0) {
                                    if(this.board.flashCount > 0) {
                                        this.board.flashTimer = 100;
                                        this.board.flashOn = !this.board.flashOn;
                                        this.board.flashCount--;
                                    } else {
                                        this.board.flashOn = false;
                                        this.board.endBonus();
                                    }
                                }
                            }
                            break;
                        // subMode 1: the win blink toggles every 125 ms, and after the eleventh
                        // toggle the board moves on, to advanceBonus when there is a payout or to
                        // collectBonus when the bonus is ready at level 2 or more. A tap in
                        // onPress raises the count to 10 so the next toggle ends it.
                        case 1:
                            if(this.board.mode == 2 && this.board.subMode == 1) {
                                this.board.winBlinkTimer = (int)(this.board.winBlinkTimer - deltaMs);
                                if(this.board.winBlinkTimer <= 0) {
                                    this.board.winBlinkTimer = 125;
                                    this.board.winBlinkOn = !this.board.winBlinkOn;
                                    this.board.winBlinkCount++;
                                    if(this.board.winBlinkCount > 10) {
                                        this.board.winBlinkOn = false;
                                        if(this.board.payout > 0) {
                                            this.board.advanceBonus();
                                        } else if(this.board.bonusReady && this.board.bonusLevel >= 2) {
                                            this.board.collectBonus();
                                        }
                                    }
                                }
                            }
                            break;
                        case 2:
                            this.board.updateHold(deltaMs);
                            break;
                        case 3:
                            if(this.board.boardLocked) {
                                this.board.update(deltaMs);
                            }
                            break;
                        // subMode 4: with a payout the hold logic runs; without one, a selected
                        // hold waits out winHoldTimer, then clears the hold and banner flags and
                        // finishes the round.
                        case 4:
                            if(this.board.payout > 0) {
                                this.board.updateHold(deltaMs);
                            } else if(this.board.holdActive && this.board.holdSelected && this.board.payout <= 0) {
                                this.board.winHoldTimer = (int)(this.board.winHoldTimer - deltaMs);
                                if(this.board.winHoldTimer <= 0) {
                                    this.board.holdSelected = false;
                                    this.board.clearFlagA = false;
                                    this.board.clearFlagB = false;
                                    this.board.clearFlagC = false;
                                    this.board.bannerShown = false;
                                    this.board.holdActive = false;
                                    this.board.finishRound();
                                }
                            }

                            // panelTargetY 0 means not yet worked out: the target lies half the
                            // panel image height above panelRect.y, and another eighth higher on
                            // screens below 320x480.
                            if(this.board.panelTargetY == 0) {
                                this.board.panelTargetY = this.board.panelRect.y - (CorePoki.menuScene.panelImage.getHeight() >> 1);
                                if(MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
                                    this.board.panelTargetY = this.board.panelRect.y - (CorePoki.menuScene.panelImage.getHeight() >> 1)
                                            - (CorePoki.menuScene.panelImage.getHeight() >> 3);
                                }
                            }

                            // The panel slides up only while the hold is active with no payout and
                            // no armed banner, by step plus a sixteenth of the image height per
                            // call: a 64-pixel image moves 4 + 4 = 8 on large screens and 8 + 4 =
                            // 12 on small ones, clamped at the target. In any other state it snaps
                            // back to panelRect.y.
                            if(this.board.holdActive && this.board.mode == 2 && this.board.subMode == 4 && this.board.payout == 0 && !this.board.bannerArmed) {
                                if(this.board.panelY != this.board.panelTargetY) {
                                    int step;
                                    if(MainCanvas.screenWidth >= 320 && MainCanvas.screenHeight >= 480) {
                                        step = CorePoki.menuScene.panelImage.getHeight() >> 4;
                                    } else {
                                        step = CorePoki.menuScene.panelImage.getHeight() >> 3;
                                    }

                                    if(step < 1) {
                                        step = 1;
                                    }

                                    int move = step + (CorePoki.menuScene.panelImage.getHeight() >> 4);
                                    this.board.panelY -= move;
                                    if(this.board.panelY < this.board.panelTargetY) {
                                        this.board.panelY = this.board.panelTargetY;
                                    }
                                }
                            } else if(this.board.panelY != this.board.panelRect.y) {
                                this.board.panelY = this.board.panelRect.y;
                            }
                            break;
                        case 5:
                            // subMode 5: while a ready, armed bonus has free spins, bonusTimeout
                            // running out disarms it, uses one free spin (never below 0) and runs
                            // the after-pick step with the icon switched off.
                            if(this.board.mode == 2 && this.board.subMode == 5 && this.board.bonusReady && this.board.bonusArmed && this.board.freeSpins > 0) {
                                this.board.bonusTimeout = (int)(this.board.bonusTimeout - deltaMs);
                                if(this.board.bonusTimeout <= 0) {
                                    this.board.bonusArmed = false;
                                    this.board.freeSpins--;
                                    if(this.board.freeSpins < 0) {
                                        this.board.freeSpins = 0;
                                    }

                                    this.board.afterBonusPick();
                                    this.board.setIconOn(false);
                                }
                            }
                            break;
                        default:
                            break;
                        }
                    }
                    break;
                default:
                    break;
                }
            }

            // board.tick and the coin flight run on every call except while pendingReset,
            // including while the pay table is pending.
            this.board.tick();
            // Coins fly towards the credit cell
            if(this.board.animating) {
                // Coin flight to the credit cell: reelSpin[i] below 0 means coin i has not left
                // yet, and from 0 up it is the coin's animation frame. Each coin's target first
                // slides right by stepX until the coin passes the screen centre, then holds the
                // cell's centre X while its Y target advances by stepY up to the cell's centre Y,
                // so the path bends toward the cell.
                for(int i = 0; i < 3; ++i) {
                    if(this.board.reelSpin[i] >= 0) {
                        if(this.board.curX[i] < MainCanvas.screenWidth >> 1) {
                            this.board.tgtX[i] += this.board.stepX;
                            if(this.board.tgtX[i] > this.board.rightCell.getCenterX()) {
                                this.board.tgtX[i] = this.board.rightCell.getCenterX();
                            }
                        } else {
                            if(this.board.tgtX[i] != this.board.rightCell.getCenterX()) {
                                this.board.tgtX[i] = this.board.rightCell.getCenterX();
                            }

                            this.board.tgtY[i] += this.board.stepY;
                            if(this.board.tgtY[i] > this.board.rightCell.getCenterY()) {
                                this.board.tgtY[i] = this.board.rightCell.getCenterY();
                            }
                        }

                        int dx = this.board.tgtX[i] - this.board.curX[i];
                        int dy = this.board.tgtY[i] - this.board.curY[i];
                        int moveX = 0;
                        int moveY = 0;
                        int absX = dx;
                        if(absX < 0) {
                            absX = -absX;
                        }

                        int absY = dy;
                        if(absY < 0) {
                            absY = -absY;
                        }

                        // Approximate distance without a square root
                        int distance = absX + absY - ((absX > absY ? absY : absX) >> 1);
                        // The distance above is an estimate without a square root, the larger
                        // offset plus half the smaller: dx 30, dy 40 give 70 - 15 = 55 against a
                        // true 50. Dividing the shifted offsets by it gives a step of about
                        // 2^shift pixels in the right direction, with shift 3 that is 240 / 55 = 4
                        // and 320 / 55 = 5. The guard also keeps the divisor from being 0, which
                        // happens only when both offsets are 0.
                        if(this.board.curX[i] != this.board.tgtX[i] || this.board.curY[i] != this.board.tgtY[i]) {
                            moveX = (dx << this.board.shift) / distance;
                            moveY = (dy << this.board.shift) / distance;
                        }

                        this.board.curX[i] += moveX;
                        this.board.curY[i] += moveY;
                        // Once the remaining offset on both axes fits inside one step the coin
                        // lands exactly on its target, which lets the equality tests below
                        // succeed.
                        if(Math.abs(dx) <= Math.abs(moveX) && Math.abs(dy) <= Math.abs(moveY)) {
                            this.board.curX[i] = this.board.tgtX[i];
                            this.board.curY[i] = this.board.tgtY[i];
                        }

                        // The animation frame wraps at the result sprite's frame sequence length.
                        this.board.reelSpin[i] = (this.board.reelSpin[i] + 1) % CorePoki.menuScene.resultSprite.getFrameSequenceLength();
                    }
                }

                // The pending credit is paid once, when the first coin reaches the cell centre;
                // credits are capped at 9,999,999 and the credit cell is redrawn.
                if(this.board.pendingCredit > 0 && this.board.curX[0] == this.board.rightCell.getCenterX() && this.board.curY[0] == this.board.rightCell.getCenterY()) {
                    this.board.credits += this.board.pendingCredit;
                    if(this.board.credits > 9999999) {
                        this.board.credits = 9999999;
                    }

                    this.board.pendingCredit = 0;
                    this.board.recalc();
                    this.board.commit();
                    this.board.refreshSlot(4);
                }

                // The flight ends only when every coin has launched and sits on the cell centre;
                // in mode 2, subMode 3 the round then finishes.
                boolean allArrived = true;

                for(int i = 0; i < 3; ++i) {
                    if(this.board.reelSpin[i] < 0) {
                        allArrived = false;
                        break;
                    }

                    if(this.board.curX[i] != this.board.rightCell.getCenterX() || this.board.curY[i] != this.board.rightCell.getCenterY()) {
                        allArrived = false;
                        break;
                    }
                }

                if(allArrived) {
                    this.board.animating = false;
                    if(this.board.mode == 2 && this.board.subMode == 3) {
                        this.board.finishRound();
                    }
                } else {
                    // Otherwise the first coin still waiting moves one step closer to launch, so
                    // starting from -3 each coin leaves three calls after the one before it
                    // started.
                    for(int i = 0; i < 3; ++i) {
                        if(this.board.reelSpin[i] < 0) {
                            this.board.reelSpin[i]++;
                            break;
                        }
                    }
                }
            }
        }

        // A panel left visible after it stops being pending is hidden here and the board marked
        // dirty, so paint redraws the board in its place.
        BetPanel panel = this.dialog;
        if(panel.visible && !panel.pending) {
            panel.visible = false;
            CorePoki.menuScene.board.dirty = true;
        }

        // Inertial scrolling of the bet panel
        if(panel.pending) {
            // Inertial scroll: onDrag adds finger movement to scrollVelocity, which moves
            // selected, the scroll offset from 0 to betIndex. While dragging, each amount is used
            // once and zeroed; after release it decays by screenHeight / 64 per call, so on a
            // 320-high screen -20 becomes -15, -10, -5 and 0.
            if(CorePoki.scrollVelocity < 0) {
                if(panel.selected > 0) {
                    panel.selected += CorePoki.scrollVelocity;
                    if(panel.selected <= 0) {
                        panel.selected = 0;
                        CorePoki.scrollVelocity = 0;
                    } else if(CorePoki.dragging || (CorePoki.scrollVelocity += MainCanvas.screenHeight >> 6) > 0) {
                        CorePoki.scrollVelocity = 0;
                    }
                } else {
                    CorePoki.scrollVelocity = 0;
                }
            }

            // Positive velocity scrolls toward betIndex; the return keeps a still-positive
            // velocity for the next call, and every other outcome zeroes it.
            if(CorePoki.scrollVelocity > 0) {
                if(panel.selected < panel.betIndex) {
                    panel.selected += CorePoki.scrollVelocity;
                    if(panel.selected >= panel.betIndex) {
                        panel.selected = panel.betIndex;
                    } else if(!CorePoki.dragging && (CorePoki.scrollVelocity -= MainCanvas.screenHeight >> 6) >= 0) {
                        return;
                    }
                }

                CorePoki.scrollVelocity = 0;
            }
        }
    }

    /**
     * A sixteenth of size, at least 1: 300 gives 18 and 10 gives 1. It is the inset of the pay
     * table's clip area.
     */
    private static int getStep(int size)
    {
        int step;
        if((step = size >> 4) < 1) {
            step = 1;
        }

        return step;
    }

    // Ticks the bonus timer and the board only
    public final void tick(long deltaMs)
    {
        // Unlike update, reaching 0 here only clamps the timer; bonusRunning and the restart flags
        // are left alone.
        if(this.bonusTimer > 0) {
            this.bonusTimer = (int)(this.bonusTimer - deltaMs);
            if(this.bonusTimer <= 0) {
                this.bonusTimer = 0;
            }
        }

        this.board.tick();
    }

    // Layout calculator for reels, panels and buttons
    public final void initLayout()
    {
        // The layout box takes the shorter side less a sixteenth: 240x320 gives width 240 - 15 =
        // 225 at x 8. It is centred vertically on board.centerY as that value stands when this
        // runs.
        this.layoutRect = new Rect(0, 0, 0, 0);
        if(MainCanvas.screenWidth <= MainCanvas.screenHeight) {
            this.layoutRect.width = MainCanvas.screenWidth - (MainCanvas.screenWidth >> 4);
        } else {
            this.layoutRect.width = MainCanvas.screenHeight - (MainCanvas.screenHeight >> 4);
        }

        this.layoutRect.x = (MainCanvas.screenWidth >> 1) - (this.layoutRect.width >> 1);
        this.layoutRect.height = (CorePoki.textFont.getHeight2() << 2) + (CorePoki.textFont.getHeight2() >> 1);
        this.layoutRect.y = this.board.centerY - (this.layoutRect.height >> 1);
        this.layoutWidth = this.layoutRect.width;
        // Shift binds looser than minus, so this is (w - w / 8) / 2: 225 gives (225 - 28) / 2 =
        // 98.
        this.layoutMargin = this.layoutWidth - (this.layoutWidth >> 3) >> 1;
        this.cellWidth = CorePoki.textFont.getHeight2() + (CorePoki.textFont.getHeight2() >> 1);
        this.cellHeight = this.layoutRect.width >> 2;
        this.cellGap = this.cellWidth;
        // Width 225 gives cellHeight 56 and baseSlotStep 28 + 3 = 31, then 35 on screens below
        // 480x800.
        this.baseSlotStep = (this.cellHeight >> 1) + (this.cellHeight >> 4);
        if(MainCanvas.screenWidth < 480 || MainCanvas.screenHeight < 800) {
            this.baseSlotStep += 4;
        }

        if(MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
            this.cellWidth = CorePoki.textFont.getHeight2() + (CorePoki.textFont.getHeight2() >> 2);
            this.cellGap = this.cellWidth;
        }

        // These sizes are fixed from the base cellWidth first; each screen tier below then
        // enlarges cellWidth and moves the heights that follow it, so sizes set before the tier
        // keep the smaller value.
        this.reelCenterX = this.baseSlotStep;
        this.reelCenterY = CorePoki.symbolFont.getHeight2() + (CorePoki.symbolFont.getHeight2() >> 1);
        this.charWidthX = this.cellHeight;
        this.charHeightY = this.cellWidth;
        this.lineRectW = this.cellWidth;
        this.lineRectH = this.cellWidth;
        this.slotWidth = this.cellWidth << 1;
        this.slotHeight = this.cellWidth;
        // Tiers run from large to small and a branch is taken only when the screen reaches both
        // its width and height; below 240x290 the last branch splits at a height of 220 and also
        // widens slotWidth by 2.
        if(MainCanvas.screenWidth >= 480 && MainCanvas.screenHeight >= 800) {
            this.cellWidth += (CorePoki.textFont.getHeight2() >> 3) + 1;
            this.charHeightY = this.cellWidth;
            this.lineRectH = this.cellWidth;
        } else if(MainCanvas.screenWidth >= 360 && MainCanvas.screenHeight >= 640) {
            this.cellWidth += CorePoki.textFont.getHeight2() >> 2;
            this.charHeightY = this.cellWidth;
            this.lineRectH = this.cellWidth;
        } else if(MainCanvas.screenWidth >= 320 && MainCanvas.screenHeight >= 480) {
            this.cellWidth += CorePoki.textFont.getHeight2() >> 1;
            this.charHeightY = this.cellWidth;
            this.lineRectH = this.cellWidth;
            this.lineRectW = this.cellWidth;
        } else if(MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320) {
            this.slotHeight = this.cellWidth - (this.cellWidth >> 3);
            this.lineRectW = this.cellWidth + (this.cellWidth >> 2);
            this.cellWidth += CorePoki.textFont.getHeight2() >> 1;
            this.charHeightY = this.cellWidth;
            this.lineRectH = this.cellWidth;
            this.lineRectW = this.cellWidth;
        } else if(MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 290) {
            this.slotHeight = this.cellWidth - (this.cellWidth >> 3);
            this.lineRectW = this.cellWidth + (this.cellWidth >> 2);
            this.cellWidth += CorePoki.textFont.getHeight2() >> 1;
            this.charHeightY = this.cellWidth;
            this.lineRectH = this.cellWidth;
            this.lineRectW = this.cellWidth;
            this.reelCenterY -= 2;
            this.cellGap -= 2;
        } else {
            if(MainCanvas.screenHeight < 220) {
                this.cellWidth += 3;
                this.charHeightY = this.cellWidth;
                this.lineRectH = this.cellWidth;
                this.charWidthX = this.cellHeight + (this.cellHeight >> 3);
                this.slotHeight = this.cellWidth - (this.cellWidth >> 3) - 4;
                this.lineRectW = this.cellWidth;
                this.reelCenterY = CorePoki.symbolFont.getHeight2() + (CorePoki.symbolFont.getHeight2() >> 2) - 2;
                this.cellGap--;
            } else {
                this.cellWidth += (CorePoki.textFont.getHeight2() >> 1) - (CorePoki.textFont.getHeight2() >> 2);
                this.charHeightY = this.cellWidth;
                this.lineRectH = this.cellWidth;
                this.charWidthX = this.cellHeight + (this.cellHeight >> 3);
                this.slotHeight = this.cellWidth - (this.cellWidth >> 3);
                this.lineRectW = this.cellWidth;
                this.reelCenterY = CorePoki.symbolFont.getHeight2() + (CorePoki.symbolFont.getHeight2() >> 2);
            }

            this.slotWidth += 2;
        }

        // Panel geometry is built once, while its width or height is still 0, and is read through
        // CorePoki.menuScene, so menuScene must refer to this screen before the call; layoutScreen
        // sets it first.
        BetPanel panel = CorePoki.menuScene.dialog;
        int frameWidth = this.layoutMargin;
        int frameHeight = this.cellWidth;
        if(panel.width == 0 || panel.height == 0) {
            panel.width = CorePoki.menuScene.layoutWidth;
            // The panel spans the layout width and the screen height less two bottom margins,
            // centred and lifted by a quarter margin.
            panel.height = MainCanvas.screenHeight - (CorePoki.bottomMargin << 1);
            panel.left = (MainCanvas.screenWidth >> 1) - (panel.width >> 1);
            panel.top = (MainCanvas.screenHeight >> 1) - (panel.height >> 1) - (CorePoki.bottomMargin >> 2);
            panel.labelOffset = CorePoki.bottomMargin >> 1;
            panel.rowGap = CorePoki.bottomMargin >> 2;
            panel.frameWidth = frameWidth;
            // The title frame grows with the longer of titleText and labelText: 14 to 16
            // characters add a thirty-second of the base on large screens or an eighth on small
            // ones, 17 to 19 a sixteenth or a quarter, and more than 19 a quarter, three eighths
            // or an eighth by tier. A base of 98 on a small screen with a 15-character title gives
            // 98 + 12 = 110.
            panel.frameHeight = frameHeight;
            // Widen the title frame for long texts
            if(CorePoki.menuScene.titleText.length() <= 19 && CorePoki.menuScene.labelText.length() <= 19) {
                if(CorePoki.menuScene.titleText.length() > 16 || CorePoki.menuScene.labelText.length() > 16) {
                    if(MainCanvas.screenWidth >= 320 && MainCanvas.screenHeight >= 480) {
                        panel.frameWidth += frameWidth >> 4;
                    } else {
                        panel.frameWidth += frameWidth >> 2;
                    }
                } else if(CorePoki.menuScene.titleText.length() > 13 || CorePoki.menuScene.labelText.length() > 13) {
                    if(MainCanvas.screenWidth >= 320 && MainCanvas.screenHeight >= 480) {
                        panel.frameWidth += frameWidth >> 5;
                    } else {
                        panel.frameWidth += frameWidth >> 3;
                    }
                }
            } else if(MainCanvas.screenWidth >= 360 && MainCanvas.screenHeight >= 640) {
                panel.frameWidth += frameWidth >> 2;
            } else if(MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
                panel.frameWidth += (frameWidth >> 2) + (frameWidth >> 3);
            } else {
                panel.frameWidth += frameWidth >> 3;
            }

            panel.valueOffset = CorePoki.bottomMargin;
            panel.rowHeight = frameHeight;
            panel.wideColumnWidth = (CorePoki.menuScene.layoutWidth >> 1) - (CorePoki.menuScene.layoutWidth >> 4);
            panel.columnWidth = CorePoki.menuScene.layoutWidth >> 1;
            panel.gridCellWidth = CorePoki.textFont.getHeight2() * 3;
            // Heights of the three stacked parts of the pay table, each a title frame plus label
            // offset: rowStep adds six entry rows and five gaps, rowOffset two rows and one gap
            // for the drawBetRows part, and columnGap, a height here, three grid cells and two
            // gaps for the drawGridRows part. lineIndex adds them with two valueOffsets, matching
            // where paint places each part, and is the full scroll height.
            panel.rowStep = frameHeight + panel.rowHeight * 6 + panel.labelOffset + panel.rowGap * 5;
            panel.rowOffset = frameHeight + (panel.rowHeight << 1) + panel.labelOffset + panel.rowGap;
            panel.columnGap = frameHeight + panel.gridCellWidth * 3 + panel.labelOffset + (panel.rowGap << 1);
            panel.lineIndex = panel.rowStep + panel.rowOffset + panel.columnGap + (panel.valueOffset << 1);
            // Arrow squares of one and a half font heights, centred across the screen and
            // straddling the panel's top and bottom edges; onPress scrolls up on fontSmall and
            // down on fontLarge.
            int arrowSize = CorePoki.textFont.getHeight2() + (CorePoki.textFont.getHeight2() >> 1);
            int upY = panel.top - (arrowSize >> 1);
            int downY = panel.top + panel.height - (arrowSize >> 1);
            panel.fontSmall = new Rect((MainCanvas.screenWidth >> 1) - (arrowSize >> 1), upY, arrowSize, arrowSize);
            panel.fontLarge = new Rect((MainCanvas.screenWidth >> 1) - (arrowSize >> 1), downY, arrowSize, arrowSize);
            // Entry backgrounds are drawn once into images so paint only copies them; the narrow
            // variant is made only below 240x320.
            panel.imageWide = Image.createImage(panel.wideColumnWidth, panel.rowHeight);
            Rect wideArea = new Rect(0, 0, panel.imageWide.getWidth(), panel.imageWide.getHeight());
            BitmapFont.drawFrame(panel.imageWide.getGraphics(), CorePoki.panelPattern, wideArea);
            if(MainCanvas.screenWidth < 240 || MainCanvas.screenHeight < 320) {
                panel.imageNarrow = Image.createImage(panel.columnWidth, panel.rowHeight);
                Rect narrowArea = new Rect(0, 0, panel.imageNarrow.getWidth(), panel.imageNarrow.getHeight());
                BitmapFont.drawFrame(panel.imageNarrow.getGraphics(), CorePoki.panelPattern, narrowArea);
            }

            panel.imageSeparator = Image.createImage(panel.gridCellWidth, panel.gridCellWidth);
            Rect gridArea = new Rect(0, 0, panel.imageSeparator.getWidth(), panel.imageSeparator.getHeight());
            Graphics gridGraphics = panel.imageSeparator.getGraphics();
            BitmapFont.drawFrame(gridGraphics, CorePoki.panelPattern, gridArea);
            int gridWidth = panel.imageSeparator.getWidth();
            int gridHeight = panel.imageSeparator.getHeight();
            CorePoki.drawPanelFrame(gridGraphics, 0, 0, gridWidth, gridHeight, false);
            // 3x3 grid lines
            int[] columns = new int[]{0 + gridWidth / 3, gridWidth - gridWidth / 3};
            // Grid lines fall at a third and two thirds of each side: a 42-pixel cell gets lines
            // at 14 and 28, stopping one pixel short of the frame edges.
            int[] rows = new int[]{0 + gridHeight / 3, gridHeight - gridHeight / 3};
            gridGraphics.setColor(10457683);
            gridGraphics.drawLine(columns[0], 1, columns[0], gridHeight - 1);
            gridGraphics.drawLine(columns[1], 1, columns[1], gridHeight - 1);
            gridGraphics.drawLine(1, rows[0], gridWidth - 1, rows[0]);
            gridGraphics.drawLine(1, rows[1], gridWidth - 1, rows[1]);
        }

        // Every call restarts the panel at the top with no scroll motion. betIndex, the largest
        // scroll offset, is the content height less the visible window plus a quarter line:
        // content 600 in a 280-high panel (inset 17, window 246) with cellWidth 21 gives overlap
        // 225, and with a 14-pixel font betIndex is 600 - 225 + 3 = 378.
        CorePoki.scrollVelocity = 0;
        int step = getStep(panel.height);
        int visibleHeight = panel.height - (step << 1);
        int overlap;
        if(MainCanvas.screenWidth >= 360 && MainCanvas.screenHeight >= 640) {
            overlap = visibleHeight - (CorePoki.menuScene.cellWidth >> 1);
        } else {
            overlap = visibleHeight - CorePoki.menuScene.cellWidth;
        }

        panel.betIndex = panel.lineIndex - overlap + (CorePoki.textFont.getHeight2() >> 2);
        panel.selected = 0;
        // Board geometry and tables are built only on the first call; later calls keep every
        // rectangle and only redo the scroll limit above and the line timers below.
        if(!this.board.initialized) {
            this.board.initialized = true;

            for(int i = 0; i < 5; ++i) {
                this.board.effectTimers[i] = 0;
                this.board.effectActive[i] = false;
            }

            this.board.bannerTimer = 0;
            this.board.bannerActive = false;
            this.board.popupTimer = 0;
            this.board.popupActive = false;
            this.board.hintTimer = 0;
            this.board.hintActive = false;
            GameScreen scene = CorePoki.menuScene;
            // valueTop is a first estimate of where the value row starts, used to size contentTop
            // and topPad; the row's final position is worked out further down.
            int valueTop = scene.cellWidth + scene.frameImage.getHeight() + (scene.slotHeight >> 1) + scene.reelCenterY + scene.cellGap;
            int iconHeight = CorePoki.cursorImage.getHeight();
            if((MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) && MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320) {
                valueTop += scene.slotHeight >> 2;
            }

            int valueGap;
            if((valueGap = scene.reelCenterY >> 3) < 1) {
                valueGap = 1;
            }

            // panelBaseX is the width shared by the two top buttons, and contentTop and
            // contentBottom are the heights kept for the reel block and the footer, adjusted per
            // small-screen tier.
            this.board.panelBaseX = scene.layoutRect.width;
            this.board.contentTop = valueTop + (scene.cellWidth << 1) + valueGap;
            this.board.contentBottom = iconHeight + (CorePoki.cursorImage.getHeight() >> 1);
            if(MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
                if(MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320) {
                    this.board.panelBaseX += scene.cellWidth >> 1;
                    this.board.contentTop -= scene.cellWidth + (scene.cellWidth >> 2);
                } else if(MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 290) {
                    this.board.panelBaseX += scene.cellWidth >> 1;
                    this.board.contentTop -= scene.cellWidth + (scene.cellWidth >> 2);
                } else if(MainCanvas.screenHeight <= 224) {
                    this.board.contentTop -= scene.cellWidth - 2;
                    this.board.contentBottom += (scene.cellWidth >> 2) - 1;
                }
            }

            // Leftover height is split into thirds: a 640-high screen with contentTop 200,
            // contentBottom 60 and margin 40 gets (640 - 200 - 60 - 40) / 3 = 113. Small screens
            // replace it with 3 or 1, and the tiers below recompute it for particular heights; a
            // height of exactly 220 keeps 1 and leaves contentTop and contentBottom as they are.
            int spacing = (MainCanvas.screenHeight - this.board.contentTop - this.board.contentBottom - CorePoki.bottomMargin) / 3;
            if(MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
                if(MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320) {
                    spacing = 3;
                } else {
                    spacing = 1;
                }
            }

            if(MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
                if(MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320) {
                    if(MainCanvas.screenHeight >= 400) {
                        this.board.contentTop += (scene.cellWidth << 1) - (scene.cellWidth >> 2);
                        this.board.contentBottom += scene.cellWidth - (scene.cellWidth >> 3);
                        spacing = (MainCanvas.screenHeight - this.board.contentTop - this.board.contentBottom - CorePoki.bottomMargin) / 3;
                    } else if(MainCanvas.screenHeight >= 348) {
                        this.board.contentTop += (scene.cellWidth >> 1) + (scene.cellWidth >> 2);
                        this.board.contentBottom += (scene.cellWidth >> 1) - (scene.cellWidth >> 3);
                        spacing = (MainCanvas.screenHeight - this.board.contentTop - this.board.contentBottom - CorePoki.bottomMargin) / 3;
                        ++spacing;
                    } else if(MainCanvas.screenWidth >= 480) {
                        this.board.contentTop += scene.cellWidth >> 2;
                        this.board.contentBottom += scene.cellWidth >> 2;
                        spacing = 2;
                    }
                } else if(MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 290) {
                    this.board.contentBottom += (scene.cellWidth >> 1) - (scene.cellWidth >> 3);
                    spacing = (MainCanvas.screenHeight - this.board.contentTop - this.board.contentBottom - CorePoki.bottomMargin) / 3;
                    ++spacing;
                } else if(MainCanvas.screenHeight != 220) {
                    if(MainCanvas.screenHeight == 224) {
                        this.board.contentTop += scene.cellWidth >> 2;
                        this.board.contentBottom += scene.cellWidth >> 2;
                        spacing = (MainCanvas.screenHeight - this.board.contentTop - this.board.contentBottom - CorePoki.bottomMargin) / 3;
                        ++spacing;
                    } else if(MainCanvas.screenHeight >= 287) {
                        this.board.contentTop += scene.cellWidth;
                        this.board.contentBottom += scene.cellWidth;
                        spacing = (MainCanvas.screenHeight - this.board.contentTop - this.board.contentBottom - CorePoki.bottomMargin) / 3;
                    } else if(MainCanvas.screenHeight >= 260) {
                        this.board.contentTop += scene.cellWidth >> 1;
                        this.board.contentBottom += scene.cellWidth >> 1;
                        spacing = (MainCanvas.screenHeight - this.board.contentTop - this.board.contentBottom - CorePoki.bottomMargin) / 3;
                    } else if(MainCanvas.screenHeight >= 240) {
                        this.board.contentBottom += scene.cellWidth >> 1;
                        spacing = (MainCanvas.screenHeight - this.board.contentTop - this.board.contentBottom - CorePoki.bottomMargin) / 3;
                        ++spacing;
                    } else if(MainCanvas.screenHeight < 220) {
                        spacing = 0;
                        --this.board.contentTop;
                        this.board.contentBottom += 3;
                    }
                }
            }

            this.board.rowSpacing = spacing;
            // footerTop lands two spacings below contentTop, since rowSpacing equals spacing.
            this.board.footerTop = this.board.rowSpacing + this.board.contentTop + spacing;
            // Shift binds looser than minus: topPad is a quarter of (contentTop - valueTop) and
            // bottomPad half of (contentBottom - iconHeight).
            int topPad = this.board.contentTop - valueTop >> 2;
            int bottomPad = this.board.contentBottom - iconHeight >> 1;
            // Rows stack top to bottom from here: the two top buttons at buttonsY, the reel frames
            // one cellWidth and one topPad lower with board.centerY at their middle, the hold
            // areas near the frame bottom, then the value cells.
            int buttonsY = this.board.rowSpacing + topPad;
            if(MainCanvas.screenWidth < 240 || MainCanvas.screenHeight < 320) {
                --buttonsY;
            }

            int slotsY = buttonsY + scene.cellWidth + topPad;
            this.board.centerY = slotsY + (scene.frameImage.getHeight() >> 1);
            int markerY = slotsY + scene.frameImage.getHeight() - (scene.slotHeight >> 1);
            // Hold areas start half a slotHeight above the frame's lower edge plus an eighth of
            // slotHeight on large screens and on 240x320 screens under 400 high, plus a quarter
            // elsewhere.
            int slotRectY;
            if(MainCanvas.screenWidth >= 320 && MainCanvas.screenHeight >= 480) {
                slotRectY = markerY + (scene.slotHeight >> 3);
            } else if(MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320 && MainCanvas.screenHeight < 400) {
                slotRectY = markerY + (scene.slotHeight >> 3);
            } else {
                slotRectY = markerY + (scene.slotHeight >> 2);
            }

            // valuesTop sits a topPad below half a slotHeight under the frame, a quarter
            // slotHeight lower on small screens; the value cells themselves start reelCenterY plus
            // valueGap below it.
            int valuesTop = slotsY + scene.frameImage.getHeight() + (scene.slotHeight >> 1) + topPad;
            if(MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
                valuesTop += scene.slotHeight >> 2;
            }

            int valuesY = valuesTop + scene.reelCenterY + valueGap;
            int footerY = this.board.footerTop + bottomPad;
            int footerHeight = this.board.contentBottom - (bottomPad << 1);

            // Two buttons above the reels
            int halfWidth = this.board.panelBaseX - (this.board.panelBaseX >> 3) >> 1;
            // The two top buttons share seven eighths of panelBaseX and the rest is split into
            // three equal gaps: 225 gives halfWidth 98 and gaps of 9, so on a 320-wide screen the
            // buttons start at x 57 and 164.
            int sideGap = (this.board.panelBaseX - (halfWidth << 1)) / 3;
            int slotX = (MainCanvas.screenWidth >> 1) - (this.board.panelBaseX >> 1) + sideGap;
            this.board.leftSlot = new Rect(slotX, buttonsY, halfWidth, scene.cellWidth);
            this.board.rightSlot = new Rect(slotX + (halfWidth + sideGap), buttonsY, halfWidth, scene.cellWidth);

            // Three reels
            int frameGap;
            if((frameGap = scene.frameImage.getWidth() >> 4) < 1) {
                frameGap = 1;
            }

            // Reels are one frame width plus frameGap apart, the gap being a sixteenth of the
            // frame: a 64-pixel frame gives gap 4, centres at the screen middle -68, +0 and +68,
            // and a reelsWidth of 192 + 24 = 216 used to place the line buttons.
            int reelsWidth = scene.frameImage.getWidth() * 3 + frameGap * 6;
            int reelStep = scene.frameImage.getWidth() + frameGap;
            int[] centers = new int[]{(MainCanvas.screenWidth >> 1) - reelStep, MainCanvas.screenWidth >> 1, (MainCanvas.screenWidth >> 1) + reelStep};
            this.board.slotCenterX = new int[3];

            for(int i = 0; i < 3; ++i) {
                this.board.slotCenterX[i] = centers[i];
            }

            this.board.rowTop = slotsY;

            for(int i = 0; i < 3; ++i) {
                // Each slot's hold area is centred under its reel, and every multiplier starts at
                // 1.
                this.board.slotRects[i] = new Rect(this.board.slotCenterX[i] - (scene.slotWidth >> 1), slotRectY, scene.slotWidth, scene.slotHeight);
                this.board.slotMultiplier[i] = 1;
            }

            // Line buttons on both sides of the reels
            int lineOffset = (reelsWidth >> 1) + (scene.cardImage.getWidth() >> 1);
            // Line button columns sit half the reel block plus half a card from the centre, pulled
            // in by 2 on screens from 360x640 up to but not including 480x800. Nine cards with
            // eight gaps form each column, centred on the reel frame's middle, and lineRects[i]
            // and lineRects[i + 9] share a row.
            if((MainCanvas.screenWidth < 480 || MainCanvas.screenHeight < 800) && MainCanvas.screenWidth >= 360 && MainCanvas.screenHeight >= 640) {
                lineOffset -= 2;
            }

            int[] lineX = new int[]{(MainCanvas.screenWidth >> 1) - lineOffset, (MainCanvas.screenWidth >> 1) + lineOffset};
            int lineGap = scene.cardImage.getHeight() >> 1;
            if(MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
                lineGap = scene.cardImage.getHeight() >> 2;
            }

            int columnHeight = scene.cardImage.getHeight() * 9 + (lineGap << 3);
            int lineY = slotsY + (scene.frameImage.getHeight() >> 1) - (columnHeight >> 1);

            for(int i = 0; i < 9; ++i) {
                this.board.lineRects[i] = new Rect(lineX[0] - (scene.cardImage.getWidth() >> 1), lineY, scene.cardImage.getWidth(), scene.cardImage.getHeight());
                this.board.lineRects[i + 9] = new Rect(lineX[1] - (scene.cardImage.getWidth() >> 1), lineY, scene.cardImage.getWidth(), scene.cardImage.getHeight());
                lineY += scene.cardImage.getHeight() + lineGap;
            }

            // lineIds and the buttons' line numbers come from LayoutConfig.sequence; onPress uses
            // sequence[i] - 1 as the line a button selects.
            for(int i = 0; i < 18; ++i) {
                this.board.lineIds[i] = LayoutConfig.sequence[i];
                this.board.touchHeld[i] = false;
            }

            for(int i = 0; i < 9; ++i) {
                this.board.reelTimers[i] = 0;
                this.board.reelSpinning[i] = false;
            }

            this.board.lineInset = (scene.cardImage.getHeight() >> 2) - (scene.cardImage.getHeight() >> 4);
            if(this.board.lineInset < 1) {
                this.board.lineInset = 1;
            }

            int borderTop = 1;
            if(MainCanvas.screenWidth >= 480 && MainCanvas.screenHeight >= 800) {
                borderTop = 2;
            }

            int borderBottom = borderTop;
            // progressMax is a third of the reel interior and progressStep three quarters of that,
            // at least 4: a 98-pixel frame with 1-pixel borders gives 96 / 3 = 32 and 32 - 8 = 24.
            // update counts a slot as aligned when its progress lies within one step below
            // progressMax.
            this.board.progressMax = (scene.frameImage.getHeight() - (borderTop + borderBottom)) / 3;
            this.board.progressStep = this.board.progressMax - (this.board.progressMax >> 2);
            if(this.board.progressStep < 4) {
                this.board.progressStep = 4;
            }

            this.board.reelTop = slotsY + borderTop;
            this.board.reelBottom = scene.frameImage.getHeight() - borderTop - borderBottom;
            // Shift binds looser than minus: rowPad is a quarter of the space three symbol rows
            // leave. reelBottom 96 with 28-pixel symbols gives 3 and a pitch of 31, so the four
            // rows sit at centerY + 31, centerY, centerY - 31 and centerY - 62.
            int rowPad = this.board.reelBottom - scene.tableSprite.getHeight() * 3 >> 2;
            int rowStep = scene.tableSprite.getHeight() + rowPad;
            int[] rows = new int[]{this.board.centerY + rowStep, this.board.centerY, this.board.centerY - rowStep, this.board.centerY - (rowStep << 1)};
            this.board.rowY = new int[4];

            for(int i = 0; i < 4; ++i) {
                this.board.rowY[i] = rows[i];
            }

            // Symbol histories start with -1 in every entry.
            this.board.symbolsA = new int[10];
            this.board.symbolsB = new int[10];
            this.board.symbolsC = new int[10];

            for(int i = 0; i < 10; ++i) {
                this.board.symbolsA[i] = -1;
                this.board.symbolsB[i] = -1;
                this.board.symbolsC[i] = -1;
            }

            this.board.reelStops = new int[3];
            this.board.progress = new int[3];
            this.board.held = new boolean[3];
            this.board.autoTimer = 100;
            this.board.autoCount = -3;
            // Cumulative symbol weights
            this.board.payTable = new int[11];

            // payTable holds running sums of the first eleven percentages, so 30, 20, 10 become
            // 30, 50, 60; payTotal sums the whole percentages array and equals payTable[10] when
            // that array has exactly eleven entries.
            for(int i = 0; i < 11; ++i) {
                if(i == 0) {
                    this.board.payTable[i] = LayoutConfig.percentages[0];
                } else {
                    this.board.payTable[i] = this.board.payTable[i - 1] + LayoutConfig.percentages[i];
                }
            }

            this.board.payTotal = 0;

            for(int i = 0; i < LayoutConfig.percentages.length; ++i) {
                this.board.payTotal += LayoutConfig.percentages[i];
            }

            // Value cells below the reels
            int valuePad = scene.baseSlotStep >> 4;
            // Gap between value cells: a sixteenth of baseSlotStep, 2 less below 480x800, at least
            // 1, and 0 below 240x320 where the cells touch.
            if(MainCanvas.screenWidth < 480 || MainCanvas.screenHeight < 800) {
                valuePad -= 2;
            }

            if(valuePad < 1) {
                valuePad = 1;
            }

            if(MainCanvas.screenWidth < 240 || MainCanvas.screenHeight < 320) {
                valuePad = 0;
            }

            // Five cells in one centred row: a wide left cell, three baseSlotStep cells and the
            // wide rightCell, with two pads after the left cell and two before rightCell. Coins
            // fly to rightCell's centre in update.
            int valuesWidth = (scene.cellHeight << 1) + scene.baseSlotStep * 3 + valuePad * 6;
            int valueX = (MainCanvas.screenWidth >> 1) - (valuesWidth >> 1);
            this.board.leftValueRect = new Rect(valueX, valuesY, scene.cellHeight, scene.cellGap);
            valueX += scene.cellHeight + (valuePad << 1);

            for(int i = 0; i < 3; ++i) {
                this.board.valueRects[i] = new Rect(valueX, valuesY, scene.baseSlotStep, scene.cellGap);
                valueX += scene.baseSlotStep + valuePad;
            }

            this.board.rightCell = new Rect(valueX + valuePad, valuesY, scene.cellHeight, scene.cellGap);
            this.board.valueTop = valuesTop;
            this.board.valueCenters[0] = this.board.leftValueRect.getCenterX();

            for(int i = 0; i < 3; ++i) {
                this.board.valueCenters[i + 1] = this.board.valueRects[i].getCenterX();
            }

            this.board.valueCenters[4] = this.board.rightCell.getCenterX();
            // Value cell backgrounds are drawn once with the panel pattern; valueBgWide takes the
            // reelCenterX by reelCenterY size.
            this.board.valueBgLeft = Image.createImage(this.board.leftValueRect.width, this.board.leftValueRect.height);
            this.board.valueBgMid = Image.createImage(this.board.valueRects[0].width, this.board.valueRects[0].height);
            this.board.valueBgWide = Image.createImage(scene.reelCenterX, scene.reelCenterY);
            Rect area = new Rect(0, 0, this.board.valueBgLeft.getWidth(), this.board.valueBgLeft.getHeight());
            BitmapFont.drawFrame(this.board.valueBgLeft.getGraphics(), CorePoki.panelPattern, area);
            area.width = this.board.valueBgMid.getWidth();
            area.height = this.board.valueBgMid.getHeight();
            BitmapFont.drawFrame(this.board.valueBgMid.getGraphics(), CorePoki.panelPattern, area);
            area.width = this.board.valueBgWide.getWidth();
            area.height = this.board.valueBgWide.getHeight();
            BitmapFont.drawFrame(this.board.valueBgWide.getGraphics(), CorePoki.panelPattern, area);

            // Control buttons in the footer
            int buttonGap = (scene.lineRectW >> 1) - (scene.lineRectW >> 4);
            // The footer gap starts near half of lineRectW and is doubled, cut by a quarter or
            // grown by half for particular screen widths within each tier.
            if(MainCanvas.screenWidth < 480 || MainCanvas.screenHeight < 800) {
                if(MainCanvas.screenWidth >= 360 && MainCanvas.screenHeight >= 640) {
                    if(MainCanvas.screenWidth >= 480) {
                        buttonGap <<= 1;
                    } else if(MainCanvas.screenWidth == 360 && MainCanvas.screenHeight == 640) {
                        buttonGap -= buttonGap >> 2;
                    }
                } else if(MainCanvas.screenWidth >= 320 && MainCanvas.screenHeight >= 480) {
                    if(MainCanvas.screenWidth >= 640) {
                        buttonGap <<= 1;
                    }
                } else if(MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320) {
                    if(MainCanvas.screenWidth >= 352) {
                        buttonGap <<= 1;
                    }
                } else if(MainCanvas.screenWidth < 240 || MainCanvas.screenHeight < 290) {
                    if(MainCanvas.screenWidth >= 260) {
                        buttonGap <<= 1;
                    } else if(MainCanvas.screenWidth > 176) {
                        buttonGap += buttonGap >> 1;
                    }
                }
            }

            int arrowGap;
            if((arrowGap = buttonGap >> 2) < 1) {
                arrowGap = 1;
            }

            // Footer row, left to right: panelRect at the cursor image's size, plusRect over
            // menuRect, minusRect over firstChoiceRect, plus2Rect over secondChoiceRect, then
            // iconRect; the row is centred as a whole.
            int buttonsWidth = CorePoki.cursorImage.getWidth() + scene.charWidthX + (scene.lineRectW << 1) + scene.bgImage.getWidth() + buttonGap * 3 + arrowGap;
            int buttonX = (MainCanvas.screenWidth >> 1) - (buttonsWidth >> 1);
            // buttonPad, the gap on each side of the footer's middle line, is an eighth of
            // lineRectH, a sixteenth below 320x480 except on 240x320 screens at least 348 high,
            // and at least 1.
            int buttonPad = scene.lineRectH >> 3;
            if(MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) {
                buttonPad = scene.lineRectH >> 4;
            }

            if((MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) && MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320) {
                if(MainCanvas.screenHeight >= 400) {
                    buttonPad = scene.lineRectH >> 3;
                } else if(MainCanvas.screenHeight >= 348) {
                    buttonPad = scene.lineRectH >> 3;
                }
            }

            if(buttonPad < 1) {
                buttonPad = 1;
            }

            // Upper buttons end buttonPad above the footer's middle and lower buttons start
            // buttonPad below it.
            int middleY = footerY + (footerHeight >> 1);
            int upperY = middleY - scene.charHeightY - buttonPad;
            int lowerY = middleY + buttonPad;
            this.board.panelRect = new Rect(buttonX, middleY - (CorePoki.cursorImage.getHeight() >> 1), CorePoki.cursorImage.getWidth(), CorePoki.cursorImage.getHeight());
            buttonX += CorePoki.cursorImage.getWidth() + buttonGap;
            this.board.plusRect = new Rect(buttonX, upperY, scene.charWidthX, scene.charHeightY);
            this.board.menuRect = new Rect(buttonX, lowerY, scene.charWidthX, scene.charHeightY);
            buttonX += scene.charWidthX + buttonGap;
            this.board.minusRect = new Rect(buttonX, upperY, scene.lineRectW, scene.lineRectH);
            this.board.firstChoiceRect = new Rect(buttonX, lowerY, scene.lineRectW, scene.lineRectH);
            buttonX += scene.lineRectW + arrowGap;
            this.board.plus2Rect = new Rect(buttonX, upperY, scene.lineRectW, scene.lineRectH);
            this.board.secondChoiceRect = new Rect(buttonX, lowerY, scene.lineRectW, scene.lineRectH);
            buttonX += scene.lineRectW + buttonGap;
            this.board.iconRect = new Rect(buttonX, middleY - (scene.bgImage.getHeight() >> 1), scene.bgImage.getWidth(), scene.bgImage.getHeight());
            // Swapping the x positions puts plus2Rect, the raise button, in the first arrow column
            // and minusRect, the lower button, in the second, with arrowGap between them.
            int swapX = this.board.minusRect.x;
            this.board.minusRect.x = this.board.plus2Rect.x;
            this.board.plus2Rect.x = swapX;
        }

        // Line timers are cleared on every call, not only the first.
        for(int i = 0; i < 9; ++i) {
            this.board.reelTimers[i] = 0;
            this.board.reelSpinning[i] = false;
        }

        // When GameSettings.fastBet is false the round state is reset and the board returns to
        // mode 0; saveState sets it true, so a layout after a save keeps the board's values.
        if(!GameSettings.fastBet) {
            resetGame();
        }

        if(!GameSettings.fastBet) {
            this.resetState();
        }
    }

    // Reset the round state to initial values
    private static void resetGame()
    {
        // Works on CorePoki.menuScene rather than a given screen. Non-positive lines and bet
        // default to 9 and 5, credits come from GameSettings.chipLimit, and the start values are
        // recorded from these.
        CorePoki.menuScene.board.payout = 0;
        if(CorePoki.menuScene.board.lines <= 0) {
            CorePoki.menuScene.board.lines = 9;
        }

        if(CorePoki.menuScene.board.betPerLine <= 0) {
            CorePoki.menuScene.board.betPerLine = 5;
        }

        CorePoki.menuScene.board.totalBet = CorePoki.menuScene.board.lines * CorePoki.menuScene.board.betPerLine;
        CorePoki.menuScene.board.credits = GameSettings.chipLimit;
        CorePoki.menuScene.board.startPayout = CorePoki.menuScene.board.payout;
        CorePoki.menuScene.board.startCredits = CorePoki.menuScene.board.credits;
        CorePoki.menuScene.board.freeSpins = 0;
        CorePoki.menuScene.bonusTimer = 0;
        CorePoki.menuScene.board.resultDelay = 0;
        CorePoki.menuScene.board.inRound = false;
        CorePoki.menuScene.board.bonusReady = false;
        CorePoki.menuScene.board.bonusArmed = false;
        CorePoki.menuScene.bonusRunning = false;
        CorePoki.menuScene.board.resultShown = false;
        CorePoki.menuScene.board.canPlay = false;
        CorePoki.menuScene.board.roundEnding = false;
        CorePoki.menuScene.board.inRound = false;
        CorePoki.menuScene.board.resultShown = false;
        CorePoki.menuScene.board.bannerArmed = false;
        CorePoki.menuScene.board.bannerShown = false;
        CorePoki.menuScene.board.dirty = true;
        CorePoki.menuScene.board.animating = false;

        // -3 puts each coin three calls away from launch for the next flight.
        for(int i = 0; i < 3; ++i) {
            CorePoki.menuScene.board.reelSpin[i] = -3;
        }

        for(int i = 0; i < 3; ++i) {
            CorePoki.menuScene.board.reelStops[i] = 0;
        }

        // Each slot is settled ten times before its stop and progress are set back to 0.
        for(int round = 0; round < 10; ++round) {
            for(int i = 0; i < 3; ++i) {
                CorePoki.menuScene.board.settleSlot(i);
            }
        }

        for(int i = 0; i < 3; ++i) {
            CorePoki.menuScene.board.reelStops[i] = 0;
            CorePoki.menuScene.board.progress[i] = 0;
        }

        CorePoki.menuScene.board.betTimer = 0;

        for(int i = 0; i < 9; ++i) {
            CorePoki.menuScene.board.holdHints[i] = false;
        }

        // exitMode(true) comes last, after every counter has been cleared.
        CorePoki.menuScene.board.exitMode(true);
    }

    /**
     * Starts the 250 ms bonus message on CorePoki.menuScene; update raises the restart flags when
     * it runs out.
     */
    public static void showBonusMessage()
    {
        CorePoki.menuScene.bonusTimer = 250;
        CorePoki.menuScene.bonusRunning = true;
    }

    /**
     * Draws in layers: the board only when dirty and with the panel hidden, then the pay table
     * panel, the result banner, and the corner cursor unless CorePoki.inDialog is set.
     */
    public final void paint(Graphics g)
    {
        if(!this.dialog.visible && this.board.dirty) {
            this.board.paint(g);
        }

        if(this.dialog.visible) {
            BetPanel panel = this.dialog;
            boolean upFlash = CorePoki.leftFlash;
            boolean downFlash = CorePoki.rightFlash;
            int centerX = panel.left + (panel.width >> 1);
            CorePoki.drawPanelFrame(g, panel.left, panel.top, panel.width, panel.height, false);
            // Content is clipped to the panel less an inset at top and bottom and drawn shifted up
            // by the scroll offset; each block is drawn only when it overlaps the clip, and the
            // previous clip is restored before the arrows.
            int step = getStep(panel.width);
            int clipTop = panel.top + step;
            int clipBottom = panel.top + panel.height - step;
            Rect clip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
            g.setClip(0, clipTop, MainCanvas.screenWidth, clipBottom - clipTop);
            int contentY = clipTop - panel.selected;
            if(contentY + panel.frameHeight >= clipTop && contentY <= clipBottom) {
                CorePoki.drawButtonFrame(g, centerX - (panel.frameWidth >> 1), contentY, panel.frameWidth, panel.frameHeight, false);
                CorePoki.textFont.drawString(g, CorePoki.menuScene.titleText.toCharArray(), centerX, contentY + (panel.frameHeight >> 1) - (CorePoki.textFont.getHeight2() >> 1), 17);
            }

            int columnGap = panel.wideColumnWidth >> 5;
            int[] columns = new int[]{centerX - panel.wideColumnWidth - columnGap, centerX + columnGap};
            // Parallel tables for eleven entries, five rows of two plus one centred: symbol frame
            // and multiplier, drawn as 3X, symbol, =, value, X, with entry 8 also carrying the ANY
            // label.
            int[] frames = new int[]{1, 5, 4, 6, 3, 7, 2, 8, 2, 9, 10};
            int[] payouts = new int[]{1000, 5, 100, 5, 75, 5, 50, 5, 15, 15, 25};
            int entry = 0;
            int rowY = contentY + (panel.frameHeight + panel.labelOffset);
            String prefix = "3X";
            String anyText = " " + CorePoki.menuScene.anyLabel;
            if(MainCanvas.screenWidth >= 360 && MainCanvas.screenHeight >= 640) {
                anyText = "  " + CorePoki.menuScene.anyLabel;
            }

            String equals = "=";
            String times = "X";

            // Pay table: five rows of two entries and one centered entry
            for(int row = 0; row < 6; ++row) {
                int middleY = rowY + (panel.rowHeight >> 1);
                if(row < 5) {
                    for(int column = 0; column < 2; ++column) {
                        if(rowY + panel.frameHeight >= clipTop && rowY <= clipBottom) {
                            g.drawImage(panel.imageWide, columns[column], rowY, 20);
                            // Text width plus sprite width is centred in the entry image; entry 2,
                            // for instance, measures 3X=100X plus one symbol.
                            int textWidth = CorePoki.textFont.getStringWidth((prefix + equals + payouts[entry] + times).toCharArray())
                                    + CorePoki.menuScene.bonusSprite.getWidth();
                            if(entry == 8) {
                                textWidth += CorePoki.textFont.getStringWidth(anyText.toCharArray());
                            }

                            int textX = columns[column] + (panel.wideColumnWidth >> 1) - (textWidth >> 1);
                            CorePoki.textFont.drawString(g, prefix.toCharArray(), textX, middleY - (CorePoki.textFont.getHeight2() >> 1), 20);
                            textX += CorePoki.textFont.getStringWidth(prefix.toCharArray());
                            if(entry == 8) {
                                // Starting the label one space width to the left shows one fewer
                                // of anyText's leading spaces after the prefix.
                                textX -= CorePoki.textFont.getSpaceWidth();
                                CorePoki.textFont.drawString(g, anyText.toCharArray(), textX, middleY - (CorePoki.textFont.getHeight2() >> 1), 20);
                                textX += CorePoki.textFont.getStringWidth(anyText.toCharArray());
                            }

                            CorePoki.menuScene.bonusSprite.setFrame(frames[entry]);
                            CorePoki.menuScene.bonusSprite.setPosition(textX, middleY - (CorePoki.menuScene.bonusSprite.getHeight() >> 1));
                            CorePoki.menuScene.bonusSprite.paint(g);
                            textX += CorePoki.menuScene.bonusSprite.getWidth();
                            String value = equals + payouts[entry] + times;
                            CorePoki.textFont.drawString(g, value.toCharArray(), textX, middleY - (CorePoki.textFont.getHeight2() >> 1), 20);
                            value.toCharArray();
                        }

                        ++entry;
                    }
                } else {
                    if(rowY + panel.frameHeight >= clipTop && rowY <= clipBottom) {
                        g.drawImage(panel.imageWide, centerX - (panel.wideColumnWidth >> 1), rowY, 20);
                        // Shift binds looser than plus, so the sum of text and sprite widths is
                        // halved to centre the last entry.
                        int textX = centerX - (CorePoki.textFont.getStringWidth((prefix + equals + payouts[entry] + times).toCharArray())
                                + CorePoki.menuScene.bonusSprite.getWidth() >> 1);
                        CorePoki.textFont.drawString(g, prefix.toCharArray(), textX, middleY - (CorePoki.textFont.getHeight2() >> 1), 20);
                        textX += CorePoki.textFont.getStringWidth(prefix.toCharArray());
                        // entry is 10 on this row, so the half-space shift always applies.
                        if(entry != 8) {
                            textX -= CorePoki.textFont.getSpaceWidth() >> 1;
                        }

                        CorePoki.menuScene.bonusSprite.setFrame(frames[entry]);
                        CorePoki.menuScene.bonusSprite.setPosition(textX, middleY - (CorePoki.menuScene.bonusSprite.getHeight() >> 1));
                        CorePoki.menuScene.bonusSprite.paint(g);
                        textX += CorePoki.menuScene.bonusSprite.getWidth();
                        String value = equals + payouts[entry] + times;
                        CorePoki.textFont.drawString(g, value.toCharArray(), textX, middleY - (CorePoki.textFont.getHeight2() >> 1), 20);
                        value.toCharArray();
                    }

                    ++entry;
                }

                rowY += panel.rowHeight + panel.rowGap;
            }

            // The bet and grid parts follow the entries, each after a valueOffset, at the offsets
            // initLayout summed into lineIndex.
            int sectionY = contentY + (panel.rowStep + panel.valueOffset);
            panel.drawBetRows(g, centerX, sectionY, clipTop, clipBottom);
            panel.drawGridRows(g, centerX, sectionY + (panel.rowOffset + panel.valueOffset), clipTop, clipBottom);
            g.setClip(clip.x, clip.y, clip.width, clip.height);
            // An arrow shows only when the panel can scroll that way; the flash flags light the
            // one last tapped.
            if(panel.selected > 0) {
                CorePoki.drawSelector(g, panel.fontSmall, 2, upFlash);
            }

            if(panel.selected < panel.betIndex) {
                CorePoki.drawSelector(g, panel.fontLarge, 3, downFlash);
            }
        }

        if(this.board.bannerShown) {
            if(this.board.bannerArmed) {
                int centerX = MainCanvas.screenWidth >> 1;
                int centerY = this.board.centerY;
                // Banner width is the screen width less a quarter and a thirty-second, so 320
                // gives 320 - 80 - 10 = 230, less a further eighth in landscape or a sixteenth on
                // a square screen; it is six font lines high and centred on the reels.
                int width = MainCanvas.screenWidth - (MainCanvas.screenWidth >> 2) - (MainCanvas.screenWidth >> 5);
                if(MainCanvas.screenWidth > MainCanvas.screenHeight) {
                    width -= MainCanvas.screenWidth >> 3;
                } else if(MainCanvas.screenWidth == MainCanvas.screenHeight) {
                    width -= MainCanvas.screenWidth >> 4;
                }

                int height = CorePoki.textFont.getHeight2() * 6;
                CorePoki.drawPanelFrame(g, centerX - (width >> 1), centerY - (height >> 1), width, height, false);
                if(this.board.resultKind == 0) {
                    CorePoki.symbolFont.drawString(g, CorePoki.menuScene.choiceLabels[0].toCharArray(), centerX, centerY - (CorePoki.symbolFont.getHeight2() >> 1), 17);
                } else if(this.board.resultKind == 1) {
                    CorePoki.symbolFont.drawString(g, CorePoki.menuScene.choiceLabels[1].toCharArray(), centerX, centerY - (CorePoki.symbolFont.getHeight2() >> 1), 17);
                } else if(this.board.resultKind == 2) {
                    CorePoki.symbolFont.drawString(g, CorePoki.menuScene.choiceLabels[2].toCharArray(), centerX, centerY - (CorePoki.symbolFont.getHeight2() >> 1), 17);
                }
            }
        }

        if(!CorePoki.inDialog) {
            if(this.dialog.visible && this.dialog.pending) {
                this.drawCursor(g);
            }

            this.drawCursor(g);
        }
    }

    /**
     * Draws the bottom-right corner button: cursorImage while the panel is visible, selectImage
     * otherwise, centred in a sideMargin by bottomMargin box shifted by rightSlide. It also starts
     * CorePoki's right-side slide when neither a slide nor a switch is running.
     */
    private void drawCursor(Graphics g)
    {
        if(!CorePoki.rightSliding && !CorePoki.switching) {
            CorePoki.rightSliding = true;
        }

        int x = MainCanvas.screenWidth - CorePoki.sideMargin + CorePoki.rightSlide;
        int y = MainCanvas.screenHeight - CorePoki.bottomMargin;
        if(this.dialog.visible) {
            g.drawImage(CorePoki.cursorImage, x + (CorePoki.sideMargin >> 1) - (CorePoki.cursorImage.getWidth() >> 1), y + (CorePoki.bottomMargin >> 1) - (CorePoki.cursorImage.getHeight() >> 1), 20);
            return;
        }

        g.drawImage(CorePoki.selectImage, x + (CorePoki.sideMargin >> 1) - (CorePoki.selectImage.getWidth() >> 1), y + (CorePoki.bottomMargin >> 1) - (CorePoki.selectImage.getHeight() >> 1), 20);
    }

    /**
     * Board only, and only when dirty; no panel, banner or cursor.
     */
    public final void paintBoard(Graphics g)
    {
        if(this.board.dirty) {
            this.board.paint(g);
        }
    }

    /**
     * Handles one tap; the first rule that matches wins and returns. With the panel visible only
     * the panel reacts. Otherwise the corner button saves and asks to exit, a showing result,
     * banner, win blink or hold panel takes the tap to hurry itself, and only then are the
     * buttons, line buttons and hold areas tested.
     */
    public final void onPress(int x, int y)
    {
        if(this.dialog.visible) {
            BetPanel panel = this.dialog;
            if(panel.pending) {
                // While pending, the corner button toggles the panel, the arrows scroll by one
                // font height clamped to 0 and betIndex and light for 125 ms, and a touch inside
                // the panel starts a drag from this y.
                if(CorePoki.isRightButtonHit(x, y)) {
                    panel.toggleActive();
                    return;
                }

                if(panel.fontSmall.contains(x, y)) {
                    if(panel.visible && panel.pending) {
                        if(panel.selected > 0) {
                            panel.selected -= CorePoki.textFont.getHeight2();
                            if(panel.selected < 0) {
                                panel.selected = 0;
                            }
                        }

                        CorePoki.rightFlash = false;
                        CorePoki.leftFlash = true;
                        CorePoki.highlightTimer = 125;
                    }
                    return;
                }

                if(panel.fontLarge.contains(x, y)) {
                    if(panel.visible && panel.pending) {
                        if(panel.selected < panel.betIndex) {
                            panel.selected += CorePoki.textFont.getHeight2();
                            if(panel.selected > panel.betIndex) {
                                panel.selected = panel.betIndex;
                            }
                        }

                        CorePoki.leftFlash = false;
                        CorePoki.rightFlash = true;
                        CorePoki.highlightTimer = 125;
                    }
                    return;
                }

                if(panel.contains(x, y)) {
                    MainCanvas.touchY = y;
                    CorePoki.dragging = true;
                }
            }
            return;
        }

        if(CorePoki.isRightButtonHit(x, y)) {
            // Ignored during a transition; otherwise the board is saved before the exit is
            // requested, with the popup shown for 150 ms.
            if(!CorePoki.transitioning) {
                this.saveState();
                this.board.popupTimer = 150;
                this.board.popupActive = true;
                CorePoki.pendingExit = true;
            }
            return;
        }

        Board board = this.board;
        // A tap during the result cuts its remaining delay to 100 ms and never lengthens it.
        if(board.resultShown) {
            if(board.resultDelay > 100) {
                board.resultDelay = 100;
            }
            return;
        }

        // With the banner armed a tap cuts bannerDelay to 100 ms; an unarmed banner still takes
        // the tap.
        if(board.bannerShown) {
            if(board.bannerArmed && board.bannerDelay > 100) {
                board.bannerDelay = 100;
            }
            return;
        }

        // Jumps the win blink to count 10 so its next toggle ends it.
        if(board.mode == 2 && board.subMode == 1) {
            if(board.winBlinkCount < 10) {
                board.winBlinkCount = 10;
            }
            return;
        }

        // Once the hold panel has reached its target a tap cuts winHoldTimer to 100 ms; before
        // that the tap does nothing.
        if(board.mode == 2 && board.subMode == 4) {
            if(board.panelY == board.panelTargetY && board.winHoldTimer > 100) {
                board.winHoldTimer = 100;
            }
            return;
        }

        // The top-left button opens the pay table after resetDelay, only in mode 0, outside a
        // transition and when not already pending.
        if(contains(board.leftSlot, x, y)) {
            GameScreen scene = CorePoki.menuScene;
            if(!CorePoki.transitioning && scene.board.mode == 0 && !scene.pendingReset) {
                resetDelay = 250;
                scene.pendingReset = true;
            }
            return;
        }

        if(contains(board.iconRect, x, y)) {
            board.setIconOn(true);
            return;
        }

        if(contains(board.plusRect, x, y)) {
            // Lines cycle 1 to 9 and back to 1, and if the new total bet would exceed credits they
            // fall to 1: with 40 credits and a bet of 5, going from 8 to 9 lines needs 45 and so
            // drops to 1.
            if(!board.inRound && board.mode == 0) {
                int previous = board.lines;
                ++board.lines;
                if(board.lines > 9) {
                    board.lines = 1;
                }

                if(board.lines * board.betPerLine > board.credits) {
                    board.lines = 1;
                }

                board.totalBet = board.betPerLine * board.lines;
                board.setLine(true, board.lines - 1);
                if(previous != board.lines) {
                    board.refreshSlot(1);
                    board.refreshSlot(3);
                }

                board.plusHeld = true;
            }
            return;
        }

        if(contains(board.minusRect, x, y)) {
            // The first press lowers the bet by 1 at once and arms the hold-repeat in update,
            // which waits ten calls before it repeats.
            if(!board.inRound && board.mode == 0 && board.canLower) {
                if(!board.lowerHeld) {
                    board.lowerTimer = 10;
                    board.lowerStage = 0;
                    board.lowerHeld = true;
                    if(board.betPerLine > 1) {
                        int previous = board.betPerLine;
                        --board.betPerLine;
                        if(board.betPerLine < 1) {
                            board.betPerLine = 1;
                        }

                        board.totalBet = board.lines * board.betPerLine;
                        if(previous != board.betPerLine) {
                            board.refreshSlot(2);
                            board.refreshSlot(3);
                            board.blinkTick = 0;
                        }
                    }
                }

                board.minusHeld = true;
            }
            return;
        }

        if(contains(board.plus2Rect, x, y)) {
            // The first press raises the bet by 1 only while it is under 999 and the total is
            // below credits, capped at credits / lines, and hold-repeat continues in update. This
            // button sets minus2Held, which onDrag and onRelease tie to plus2Rect.
            if(!board.inRound && board.mode == 0 && board.canRaise) {
                if(!board.raiseHeld) {
                    board.raiseTimer = 10;
                    board.raiseStage = 0;
                    board.raiseHeld = true;
                    if(board.betPerLine < 999 && board.betPerLine * board.lines < board.credits) {
                        int previous = board.betPerLine;
                        ++board.betPerLine;
                        if(board.betPerLine > 999) {
                            board.betPerLine = 999;
                        }

                        if(board.betPerLine * board.lines > board.credits) {
                            board.betPerLine = board.credits / board.lines;
                        }

                        board.totalBet = board.lines * board.betPerLine;
                        if(previous != board.betPerLine) {
                            board.refreshSlot(2);
                            board.refreshSlot(3);
                            board.blinkTick = 0;
                        }
                    }
                }

                board.minus2Held = true;
            }
            return;
        }

        if(contains(board.menuRect, x, y)) {
            // In mode 2, subMode 3, outside a round, this button calls openMode and redraws cell
            // 0.
            if(!board.inRound && board.mode == 2 && board.subMode == 3) {
                board.openMode();
                board.refreshSlot(0);
                board.menuHeld = true;
            }
            return;
        }

        if(contains(board.firstChoiceRect, x, y)) {
            if(!board.inRound && board.mode == 2 && board.subMode == 3) {
                // pickRegion 0 to 25 wins on the first choice and 26 to 51 on the second: a win
                // doubles payout and doubledBet and advances the bonus, a loss zeroes payout and
                // puts the panel back at panelRect.y. Either way the board commits and the spin
                // finishes.
                if(board.pickRegion >= 0 && board.pickRegion <= 25) {
                    board.payout <<= 1;
                    board.doubledBet <<= 1;
                    board.advanceBonus();
                } else {
                    board.panelY = board.panelRect.y;
                    board.payout = 0;
                }

                board.commit();
                board.finishSpin();
                board.refreshSlot(0);
                board.firstChoiceHeld = true;
            }
            return;
        }

        if(contains(board.secondChoiceRect, x, y)) {
            if(!board.inRound && board.mode == 2 && board.subMode == 3) {
                if(board.pickRegion >= 26 && board.pickRegion <= 51) {
                    board.payout <<= 1;
                    board.doubledBet <<= 1;
                    board.advanceBonus();
                } else {
                    board.panelY = board.panelRect.y;
                    board.payout = 0;
                }

                board.commit();
                board.finishSpin();
                board.refreshSlot(0);
                board.secondChoiceHeld = true;
            }
            return;
        }

        if(!board.inRound) {
            if(board.mode == 0) {
                for(int i = 0; i < 18; ++i) {
                    // Line buttons get a slightly larger touch area
                    int margin;
                    // Line buttons are hit within a margin of a quarter of their width less 1, at
                    // least 1: a 20-pixel button gets 4 on every side.
                    if((margin = (board.lineRects[i].width >> 2) - 1) < 1) {
                        margin = 1;
                    }

                    int left = board.lineRects[i].x - margin;
                    int top = board.lineRects[i].y - margin;
                    int width = board.lineRects[i].width + (margin << 1);
                    int height = board.lineRects[i].height + (margin << 1);
                    if(x >= left && x <= left + width && y >= top && y <= top + height) {
                        board.setLine(false, LayoutConfig.sequence[i] - 1);
                        board.tokenHeld = true;
                        return;
                    }
                }
            }

            // A tap that reaches here in mode 2, subMode 0 returns the board to mode 0, so the
            // same tap can then toggle a hold.
            if(board.subMode == 0 && board.mode == 2) {
                board.mode = 0;
            }

            if(board.mode == 0) {
                for(int i = 0; i < 3; ++i) {
                    if(board.slotRects[i].contains(x, y)) {
                        if(!board.inRound && board.mode == 0 && board.canPlay) {
                            int heldCount = 0;

                            for(int j = 0; j < 3; ++j) {
                                if(board.held[j]) {
                                    ++heldCount;
                                }
                            }

                            // A slot's hold toggles, but a third hold is refused, so at most two
                            // slots are held; hasHeld is then recomputed and the auto cursor
                            // restarts.
                            if(board.held[i]) {
                                board.held[i] = false;
                            } else if(heldCount < 2) {
                                board.held[i] = true;
                            }

                            board.hasHeld = false;

                            for(int j = 0; j < 3; ++j) {
                                if(board.held[j]) {
                                    board.hasHeld = true;
                                    break;
                                }
                            }

                            board.autoTimer = 100;
                            board.autoCount = -3;
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Edges are inclusive on all four sides through getRight and getBottom; used for the top and
     * footer buttons.
     */
    private static boolean contains(Rect rect, int x, int y)
    {
        return x >= rect.x && x <= rect.getRight() && y >= rect.y && y <= rect.getBottom();
    }

    /**
     * A drag on the pending panel adds the finger's movement to scrollVelocity and ends the drag
     * once the finger leaves the panel; any held button whose rectangle the finger leaves is
     * released, which also stops the raise and lower hold-repeat.
     */
    public final void onDrag(int x, int y)
    {
        if(this.dialog.pending && CorePoki.dragging) {
            if(!this.dialog.contains(x, y)) {
                CorePoki.dragging = false;
            }

            // Moving the finger up 12 pixels adds 12, which raises selected by 12 in the next
            // update and moves the content up with the finger.
            CorePoki.scrollVelocity += MainCanvas.touchY - y;
            MainCanvas.touchY = y;
        }

        Board board = this.board;
        if(board.raiseHeld && !board.plus2Rect.contains(x, y)) {
            board.raiseHeld = false;
        }

        if(board.lowerHeld && !board.minusRect.contains(x, y)) {
            board.lowerHeld = false;
        }

        if(board.iconHeld && !board.iconRect.contains(x, y)) {
            board.iconHeld = false;
        }

        if(board.plusHeld && !board.plusRect.contains(x, y)) {
            board.plusHeld = false;
        }

        if(board.minusHeld && !board.minusRect.contains(x, y)) {
            board.minusHeld = false;
        }

        if(board.minus2Held && !board.plus2Rect.contains(x, y)) {
            board.minus2Held = false;
        }

        if(board.menuHeld && !board.menuRect.contains(x, y)) {
            board.menuHeld = false;
        }

        if(board.firstChoiceHeld && !board.firstChoiceRect.contains(x, y)) {
            board.firstChoiceHeld = false;
        }

        if(board.secondChoiceHeld && !board.secondChoiceRect.contains(x, y)) {
            board.secondChoiceHeld = false;
        }
    }

    /**
     * Ends the panel drag and releases raise, lower and every line button unconditionally; the
     * other held flags clear only when the release lands inside their button.
     */
    public final void onRelease(int x, int y)
    {
        if(this.dialog.pending && CorePoki.dragging) {
            CorePoki.dragging = false;
        }

        Board board = this.board;
        if(board.raiseHeld) {
            board.raiseHeld = false;
        }

        if(board.lowerHeld) {
            board.lowerHeld = false;
        }

        for(int i = 0; i < 18; ++i) {
            if(board.touchHeld[i]) {
                board.touchHeld[i] = false;
            }
        }

        if(board.iconHeld && board.iconRect.contains(x, y)) {
            board.iconHeld = false;
        }

        if(board.plusHeld && board.plusRect.contains(x, y)) {
            board.plusHeld = false;
        }

        if(board.minusHeld && board.minusRect.contains(x, y)) {
            board.minusHeld = false;
        }

        if(board.minus2Held && board.plus2Rect.contains(x, y)) {
            board.minus2Held = false;
        }

        if(board.menuHeld && board.menuRect.contains(x, y)) {
            board.menuHeld = false;
        }

        if(board.firstChoiceHeld && board.firstChoiceRect.contains(x, y)) {
            board.firstChoiceHeld = false;
        }

        if(board.secondChoiceHeld && board.secondChoiceRect.contains(x, y)) {
            board.secondChoiceHeld = false;
        }

        if(board.tokenHeld) {
            board.tokenHeld = false;
        }
    }

    /**
     * Stops spinning in mode 2, subMode 1 and scrolls the pay table back to the top.
     */
    public final void cancelDrag()
    {
        if(this.board.mode == 2 && this.board.subMode == 1) {
            this.board.setSpinning(false);
        }

        this.dialog.selected = 0;
    }

    /**
     * Mode 0 with subMode -1, the board marked for repaint and the transition flag cleared.
     */
    private void resetState()
    {
        this.board.mode = 0;
        this.board.subMode = -1;
        this.board.dirty = true;
        CorePoki.transitioning = false;
    }

    // Restore saved game state when resuming
    public final void loadState()
    {
        // Copies every saved field back into the board, this screen and the panel. During a
        // transition the loaded round is then replaced by resetGame and resetState, and either way
        // credits end up taken from GameSettings.chipLimit, which saveState sets to the saved
        // credits.
        this.board.credits = GameState.credits;
        this.board.payout = GameState.payout;
        this.board.betPerLine = GameState.betPerLine;
        this.board.lines = GameState.lines;
        this.board.startCredits = this.board.credits;
        this.board.startPayout = this.board.payout;
        this.board.totalBet = this.board.lines * this.board.betPerLine;
        this.board.bonusLevel = GameState.bonusLevel;
        this.board.freeSpins = GameState.freeSpins;
        this.board.winCount = GameState.winCount;
        this.board.spinTimer = GameState.spinTimer;
        this.board.betTimer = GameState.betTimer;
        this.bonusTimer = GameState.bonusTimer;
        this.board.resultDelay = GameState.resultDelay;
        this.board.mode = GameState.mode;
        this.board.subMode = GameState.subMode;
        this.board.pickRegion = GameState.pickRegion;
        this.board.lastCard = GameState.lastCard;
        this.board.resultKind = GameState.resultKind;
        this.board.lastBet = GameState.lastBet;
        this.board.previousBet = GameState.previousBet;
        this.board.pendingCredit = GameState.pendingCredit;
        this.board.doubledBet = GameState.doubledBet;

        // These loops assume the array sizes initLayout creates: 10 symbol entries, 3 slots and 9
        // lines.
        for(int i = 0; i < 10; ++i) {
            this.board.symbolsA[i] = GameState.symbolsA[i];
            this.board.symbolsB[i] = GameState.symbolsB[i];
            this.board.symbolsC[i] = GameState.symbolsC[i];
        }

        for(int i = 0; i < 3; ++i) {
            this.board.reelStops[i] = GameState.reelStops[i];
            this.board.progress[i] = GameState.progress[i];
            this.board.held[i] = GameState.held[i];
            this.board.cardSpin[i] = GameState.cardSpin[i];
            this.board.cardSpinDelay[i] = GameState.cardSpinDelay[i];
            this.board.slotMultiplier[i] = GameState.slotMultiplier[i];
            this.board.active[i] = GameState.active[i];
            this.board.curX[i] = GameState.curX[i];
            this.board.curY[i] = GameState.curY[i];
            this.board.tgtX[i] = GameState.tgtX[i];
            this.board.tgtY[i] = GameState.tgtY[i];
            this.board.reelSpin[i] = GameState.reelSpin[i];
        }

        for(int i = 0; i < 9; ++i) {
            this.board.holdHints[i] = GameState.holdHints[i];
            this.board.bgTimers[i] = GameState.bgTimers[i];
            this.board.bgCounts[i] = GameState.bgCounts[i];
            this.board.wonLines[i] = GameState.wonLines[i];
            this.board.reelSpinning[i] = GameState.reelSpinning[i];
            this.board.wonFlags[i] = GameState.wonFlags[i];
        }

        this.board.inRound = GameState.inRound;
        this.board.skipNext = GameState.skipNext;
        this.board.hasHeld = GameState.hasHeld;
        this.bonusRunning = GameState.bonusRunning;
        this.board.resultShown = GameState.resultShown;
        this.board.sfxPlayed = GameState.sfxPlayed;
        this.board.musicStarted = GameState.musicStarted;
        this.board.canLower = GameState.canLower;
        this.board.canRaise = GameState.canRaise;
        this.board.canPlay = GameState.canPlay;
        this.board.clearFlagA = GameState.clearFlagA;
        this.board.clearFlagB = GameState.clearFlagB;
        this.board.clearFlagC = GameState.clearFlagC;
        this.board.winBlinkOn = GameState.winBlinkOn;
        this.board.bonusReady = GameState.bonusReady;
        this.board.holdActive = GameState.holdActive;
        this.board.boardLocked = GameState.boardLocked;
        this.board.blinkOn = GameState.blinkOn;
        this.board.flashOn = GameState.flashOn;
        this.board.bonusArmed = GameState.bonusArmed;
        this.board.bannerShown = GameState.bannerShown;
        this.board.holdSelected = GameState.holdSelected;
        this.board.bannerArmed = GameState.bannerArmed;
        this.board.roundEnding = GameState.roundEnding;
        this.board.animating = GameState.animating;
        this.dialog.pending = GameState.dialogPending;
        this.dialog.visible = GameState.dialogVisible;
        this.board.dirty = GameState.dirty;
        if(CorePoki.transitioning) {
            resetGame();
            this.resetState();
        }

        this.board.credits = GameSettings.chipLimit;
        this.board.recalc();
        this.board.commit();
    }

    // Save current game state
    public final void saveState()
    {
        // A coin flight still under way is paid out first, the same way update does when the coin
        // lands, so the saved credits include it and the saved board is not mid-flight.
        if(this.board.animating && this.board.pendingCredit > 0) {
            this.board.credits += this.board.pendingCredit;
            if(this.board.credits > 9999999) {
                this.board.credits = 9999999;
            }

            this.board.pendingCredit = 0;
            this.board.recalc();
            this.board.commit();
            this.board.refreshSlot(4);
            this.board.animating = false;
            if(this.board.mode == 2 && this.board.subMode == 3) {
                this.board.finishRound();
            }
        }

        GameState.credits = this.board.credits;
        GameState.payout = this.board.payout;
        GameState.betPerLine = this.board.betPerLine;
        GameState.lines = this.board.lines;
        GameState.bonusLevel = this.board.bonusLevel;
        GameState.freeSpins = this.board.freeSpins;
        GameState.winCount = this.board.winCount;
        GameState.spinTimer = this.board.spinTimer;
        GameState.betTimer = this.board.betTimer;
        GameState.bonusTimer = this.bonusTimer;
        GameState.resultDelay = this.board.resultDelay;
        GameState.mode = this.board.mode;
        GameState.subMode = this.board.subMode;
        GameState.pickRegion = this.board.pickRegion;
        GameState.lastCard = this.board.lastCard;
        GameState.resultKind = this.board.resultKind;
        GameState.lastBet = this.board.lastBet;
        GameState.previousBet = this.board.previousBet;
        GameState.pendingCredit = this.board.pendingCredit;
        GameState.doubledBet = this.board.doubledBet;

        for(int i = 0; i < 10; ++i) {
            GameState.symbolsA[i] = this.board.symbolsA[i];
            GameState.symbolsB[i] = this.board.symbolsB[i];
            GameState.symbolsC[i] = this.board.symbolsC[i];
        }

        for(int i = 0; i < 3; ++i) {
            GameState.reelStops[i] = this.board.reelStops[i];
            GameState.progress[i] = this.board.progress[i];
            GameState.held[i] = this.board.held[i];
            GameState.cardSpin[i] = this.board.cardSpin[i];
            GameState.cardSpinDelay[i] = this.board.cardSpinDelay[i];
            GameState.slotMultiplier[i] = this.board.slotMultiplier[i];
            GameState.active[i] = this.board.active[i];
            GameState.curX[i] = this.board.curX[i];
            GameState.curY[i] = this.board.curY[i];
            GameState.tgtX[i] = this.board.tgtX[i];
            GameState.tgtY[i] = this.board.tgtY[i];
            GameState.reelSpin[i] = this.board.reelSpin[i];
        }

        for(int i = 0; i < 9; ++i) {
            GameState.holdHints[i] = this.board.holdHints[i];
            GameState.bgTimers[i] = this.board.bgTimers[i];
            GameState.bgCounts[i] = this.board.bgCounts[i];
            GameState.wonLines[i] = this.board.wonLines[i];
            GameState.reelSpinning[i] = this.board.reelSpinning[i];
            GameState.wonFlags[i] = this.board.wonFlags[i];
        }

        GameState.inRound = this.board.inRound;
        GameState.skipNext = this.board.skipNext;
        GameState.hasHeld = this.board.hasHeld;
        GameState.bonusRunning = this.bonusRunning;
        GameState.resultShown = this.board.resultShown;
        GameState.sfxPlayed = this.board.sfxPlayed;
        GameState.musicStarted = this.board.musicStarted;
        GameState.canLower = this.board.canLower;
        GameState.canRaise = this.board.canRaise;
        GameState.canPlay = this.board.canPlay;
        GameState.clearFlagA = this.board.clearFlagA;
        GameState.clearFlagB = this.board.clearFlagB;
        GameState.clearFlagC = this.board.clearFlagC;
        GameState.winBlinkOn = this.board.winBlinkOn;
        GameState.bonusReady = this.board.bonusReady;
        GameState.holdActive = this.board.holdActive;
        GameState.boardLocked = this.board.boardLocked;
        GameState.blinkOn = this.board.blinkOn;
        GameState.flashOn = this.board.flashOn;
        GameState.bonusArmed = this.board.bonusArmed;
        GameState.bannerShown = this.board.bannerShown;
        GameState.holdSelected = this.board.holdSelected;
        GameState.bannerArmed = this.board.bannerArmed;
        GameState.roundEnding = this.board.roundEnding;
        GameState.animating = this.board.animating;
        GameState.dialogPending = this.dialog.pending;
        GameState.dialogVisible = this.dialog.visible;
        GameState.dirty = this.board.dirty;
        // After the snapshot is written, chipLimit takes the credits and fastBet is set so the
        // next initLayout keeps the board instead of resetting it.
        GameState.save();
        GameSettings.chipLimit = this.board.credits;
        GameSettings.fastBet = true;
        GameSettings.hideBanner();
    }

    // Close and hide the current dialog
    public final void clearPending()
    {
        // Closes the panel and marks the board for repaint only when the panel was open or
        // pending.
        if(this.dialog.pending || this.dialog.visible) {
            this.dialog.pending = false;
            this.dialog.visible = false;
            this.board.dirty = true;
        }
    }

    // The keypad build: the buttons the arrows move over, the one focused, the one a key holds down
    private Rect[] keyTargets;
    private int focus;
    private Rect keyRect;

    /** The keypad build's shell lays the screen out by this name: first the screen takes that shell's fonts, frames and corner sizes. */
    public final void layoutScreen()
    {
        // menuScene must point here before initLayout, which reads the panel and screen through
        // it; keyTargets is built afterwards from the rectangles initLayout made, and focus 7
        // starts on iconRect.
        CorePoki.takeAssets();
        CorePoki.menuScene = this;
        CorePoki.sideMargin = GameScreen2.boxWidth;
        CorePoki.bottomMargin = GameScreen2.boxHeight;
        this.initLayout();
        Board b = this.board;
        this.keyTargets = new Rect[]{b.slotRects[0], b.slotRects[1], b.slotRects[2], b.leftSlot, b.plusRect, b.plus2Rect, b.minusRect,
                b.iconRect, b.menuRect, b.firstChoiceRect, b.secondChoiceRect};
        this.focus = 7;
    }

    /** The keypad build paints the screen by this name, with the selector's frame round the focused button. */
    public final void render(Graphics g)
    {
        this.paint(g);
        // No frame while the panel is visible, where keys scroll the panel instead of moving
        // focus.
        if(!this.dialog.visible) {
            BitmapFont.drawFrame(g, Assets.sprites[24], this.keyTargets[this.focus]);
        }
    }

    /**
     * The keypad build's keys, as taps on the buttons: left and right (or up and down) move over the
     * buttons, fire presses the focused one, 1 to 9 press a line's button, the menu key pauses. Over the
     * pay table up and down (2, 8) scroll it, fire or the menu key close it.
     */
    public final void onKeyPressed(int key)
    {
        // The arrow taps go through press, so clearFrameFlags releases them later like any other
        // key.
        if(this.dialog.visible) {
            if(KeyState.isActionPressed(1) || KeyState.isKeyPressed(50)) {
                this.press(this.dialog.fontSmall);
            } else if(KeyState.isActionPressed(2) || KeyState.isKeyPressed(56)) {
                this.press(this.dialog.fontLarge);
            } else if((KeyState.isMenuKey(key) || KeyState.isActionPressed(5)) && this.dialog.pending) {
                this.dialog.toggleActive();
            }
            return;
        }

        if(KeyState.isMenuKey(key)) {
            // The menu key shows the popup for 150 ms and sets GameScreen2.pendingRestart, unless
            // GameScreen2 is already showing a dialog.
            if(!GameScreen2.showingDialog) {
                this.board.popupTimer = 150;
                this.board.popupActive = true;
                GameScreen2.pendingRestart = true;
            }
        } else if(key >= 49 && key <= 57) {
            this.press(this.board.lineRects[LayoutConfig.order[(key - 49) << 1]]);
        } else if(KeyState.isActionPressed(3) || KeyState.isActionPressed(1)) {
            // Adding length - 1 steps back without a negative remainder: with 11 targets focus 0
            // becomes 10.
            this.focus = (this.focus + this.keyTargets.length - 1) % this.keyTargets.length;
        } else if(KeyState.isActionPressed(4) || KeyState.isActionPressed(2)) {
            this.focus = (this.focus + 1) % this.keyTargets.length;
        } else if(KeyState.isActionPressed(5)) {
            this.press(this.keyTargets[this.focus]);
        }
    }

    private void press(Rect target)
    {
        // Remembers the rectangle so clearFrameFlags can release it, then taps its centre.
        this.keyRect = target;
        this.onPress(target.getCenterX(), target.getCenterY());
    }

    /** The keypad build's key released: the button it held goes up. */
    public final void clearFrameFlags()
    {
        // Releases at the same centre the press used, then forgets the key.
        if(this.keyRect != null) {
            this.onRelease(this.keyRect.getCenterX(), this.keyRect.getCenterY());
            this.keyRect = null;
        }

        CorePoki.leftFlash = false;
        CorePoki.rightFlash = false;
    }
}
