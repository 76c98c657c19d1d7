package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.game.GameScreen2;
import sk.minotra.util.KeyState;

public final class BidRoundScreen {

    private Seat[] seats;
    private Sprite chipSprite;
    private Sprite markerSprite;
    private int betCounter;
    private int phase;
    private int seatCount;
    private int currentIndex;
    private int dealerSeat;
    private int turnSeat;
    private int activeSeat;
    private int bigBlindSeat;
    private int maxOption;
    private int selectedOption;
    private int potTotal;
    private int cardY;
    private int bidStep;
    private int chipY;
    private int limitHigh;
    private int baseBid;
    private int hitCount;
    private int highestBid = 0;
    private int currentBet;
    private int mode;
    private int bettingRound;
    private int winnerSeat;
    private int raiseCount;
    private int callAmount;
    private int foldCount;
    private int turnCount;
    private int animFrame;
    private int animTimer;
    private int messageTimer;
    private int messageX;
    private int messageY;
    private int scrollOffset;
    private int dealIndex;
    private int dealTimer;
    private int dealDelay;
    private int introTimer;
    private int deckIndex;
    private int lastBet;
    private int delayTimer;
    private int[] blinkCounters = new int[5];
    private int handsPlayed = 0;
    private int bonusCounter = 0;
    private boolean actionPending;
    private boolean dealFinished;
    private boolean betMoving;
    private boolean bonusMoving;
    private boolean cardsMoving;
    private boolean aggressive;
    private boolean active;
    private boolean chipsMoving;
    private boolean showdown;
    private boolean delaying;
    private boolean handFinished;
    private boolean matchFinished;
    private boolean helpVisible = false;
    private boolean hideHighlights = false;
    private boolean exitRequested = false;
    private boolean exitAllowed = false;
    private boolean hasBlinds = false;
    private boolean hasDealer = false;
    private boolean bonusFlash = false;
    private boolean animating = false;
    private boolean arrowLeftLit = false;
    private boolean arrowRightLit = false;
    private static int[] blindCurX;
    private static int[] blindCurY;
    private static int[] blindX;
    private static int[] blindY;
    private static byte[] dealtCards;
    private static byte[] backgroundTiles;
    private static byte[] slotActive;
    private static int[] seatChips;
    private static int[] pendingBets;
    private static int[] seatBets;
    private static int[] chipStacks;
    private static int[] chipStacksBackup;
    private static int[] cardPosX;
    private static int[] cardPosY;
    private static int[] cardTargetX;
    private static int[] cardTargetY;
    private static int[] tilePosX;
    private static int[] tilePosY;
    private static int[] backdropX;
    private static int[] backdropY;
    private static int[] betPosX;
    private static int[] betPosY;
    private static int[] betTargetX;
    private static int[] betTargetY;
    private static int[] markerX;
    private static int[] markerY;
    private static int[] anchorX;
    private static int[] anchorY;
    private static byte[] seatStatus;
    private static byte[] seatWinner;
    private static byte[] handCards;
    private boolean isGameOver = false;

    public final void paintFixed(Graphics g) {
        // Draw tiles that have reached their target position
        for (int i = 0; i < backgroundTiles.length; i++) {
            if (backgroundTiles[i] != -1 && tilePosX[i] == backdropX[i] && tilePosY[i] == backdropY[i]) {

                if (blinkCounters[i] > 0) {
                    g.drawImage(GameScreen2.overlayImage, tilePosX[i], tilePosY[i], 20);
                } else {
                    g.drawImage(GameScreen2.overlayImage, tilePosX[i], tilePosY[i], 20);
                    GameScreen2.pieceSprite.setFrame(backgroundTiles[i]);
                    GameScreen2.pieceSprite.setPosition(tilePosX[i], tilePosY[i]);
                    GameScreen2.pieceSprite.paint(g);
                }
            }
        }

        // Highlight tiles belonging to the best five cards of each winning seat
        if (!hideHighlights) {
            for (int i = 0; i < backgroundTiles.length; i++) {
                if (backgroundTiles[i] != -1 && showdown) {
                    for (int player = 0; player < seatCount; player++) {
                        if (seatWinner[player] == 1) {
                            boolean match = false;
                            for (int j = 0; j < 5; j++) {
                                if (handCards[player * 7 + j] == backgroundTiles[i]) {
                                    match = true;
                                    break;
                                }
                            }
                            if (match) {
                                paintClipped(g, tilePosX[i], tilePosY[i],
                                        GameScreen2.overlayImage.getWidth(), GameScreen2.overlayImage.getHeight());
                            }
                        }
                    }
                }
            }
        }
    }

    public final void paintMoving(Graphics g) {
        // Draw tiles still on their way to the target position
        for (int i = 0; i < backgroundTiles.length; i++) {
            if (backgroundTiles[i] != -1 && (tilePosX[i] != backdropX[i] || tilePosY[i] != backdropY[i])) {
                if (blinkCounters[i] > 0) {
                    g.drawImage(GameScreen2.overlayImage, tilePosX[i], tilePosY[i], 20);
                } else {
                    GameScreen2.pieceSprite.setFrame(backgroundTiles[i]);
                    GameScreen2.pieceSprite.setPosition(tilePosX[i], tilePosY[i]);
                    GameScreen2.pieceSprite.paint(g);
                }
            }
        }
    }

		// Return true if the exit key should be acknowledged (only during betting phases)
		private boolean canEscape()
		{
			return exitAllowed && !exitRequested && !handFinished && !matchFinished && phase >= 7 && phase <= 14;
		}

       private void advanceTurn() {
			if (!showdown)
			{
				turnCount++;
				if (turnCount != 0 && turnCount != 1 && turnCount != 3)
				{
					lastBet = 300;
				} else
				{
					lastBet = 15;
				}

				showdown = true;
			}
		}

        private void tryAdvance() {
			if (baseBid > 0)
			{
				delayTimer = 15;
				delaying = true;
				return;
			}
			advanceTurn();
		}

        private void initSlots() {
			markerX = new int[seatCount];
			markerY = new int[seatCount];
			anchorX = new int[seatCount];
			anchorY = new int[seatCount];
			for (int i = 0; i < seatCount; i++)
			{
				markerX[i] = -1;
				markerY[i] = -1;
				anchorX[i] = seats[i].getX();
				anchorY[i] = seats[i].getY();
			}
		}

        // The player lowers the bet; holding the key longer lowers it in bigger steps
        private void decreaseSpeed() {
			if (currentBet > chipY)
			{
				int speedPower = betCounter / 10;
				int timeUnit = speedPower <= 1 ? cardY : cardY << speedPower - 1;

				if (currentBet - timeUnit > chipY)
				{
					if (currentBet == limitHigh && currentBet % cardY != 0)
					{
						currentBet = currentBet / cardY * cardY;
					} else
					{
						currentBet -= timeUnit;
						if (currentBet % cardY != 0)
						{
							currentBet = currentBet / cardY * cardY;
						}
					}
				} else
				{
					currentBet = chipY;
				}
				arrowLeftLit = false;
				arrowRightLit = true;
				bonusCounter = 250;
				animating = true;
			}
		}

        // The player raises the bet; holding the key longer raises it in bigger steps
        private void increaseSpeed() {
			if (currentBet < limitHigh)
			{
				int speedPower = betCounter / 10;
				int timeUnit = speedPower <= 1 ? cardY : cardY << speedPower - 1;
				if (currentBet + timeUnit < limitHigh)
				{
					currentBet += timeUnit;
					if (currentBet % cardY != 0)
					{
						currentBet = currentBet / cardY * cardY;
					}
				} else
				{
					currentBet = limitHigh;
				}
				arrowRightLit = false;
				arrowLeftLit = true;
				bonusCounter = 250;
				animating = true;
			}
		}

        // Counts active seats that can still act
        private int countMovable() {
			int movable = 0;
			for (int i = 0; i < seatCount; i++)
			{
				if (slotActive[i] == 1 && seatStatus[i] != 6 && seatStatus[i] != 1)
				{
					movable++;
				}
			}
			return movable;
		}

       public final void onKey(int key) {
			if (KeyState.isMenuKey(key))
			{
				if (phase > -1 && phase < 15)
				{
					if (phase < 0)
					{
						introTimer = 0;
						actionPending = false;
						resetIntro();
					}
					openMenu();
					if (phase == 15 && chipStacksBackup != null)
					{
						baseBid = 0;
						for (int i = 0; i < chipStacks.length; i++)
						{
							chipStacks[i] = chipStacksBackup[i];
							baseBid += chipStacks[i];
						}
					}
					GameScreen2.repaintAll = true;
				}
				return;
			}
			if (!exitRequested)
			{
				if (canEscape() && KeyState.isKeyPressed(-6))
				{
					exitRequested = true;
					return;
				}
				if (!actionPending)
				{
					switch (phase)
					{
					case 0:
						if (KeyState.isActionPressed(3) && !KeyState.isActionPressed(4))
						{
							if (selectedOption > 0)
							{
								selectedOption--;
								updateSelection();
								bonusFlash = false;
								hasDealer = true;
								handsPlayed = 250;
							}
							return;
						}
						if (KeyState.isActionPressed(4) && !KeyState.isActionPressed(3))
						{
							if (selectedOption < maxOption)
							{
								selectedOption++;
								updateSelection();
								hasDealer = false;
								bonusFlash = true;
								handsPlayed = 250;
							}
							return;
						}
						if (!KeyState.isActionPressed(5) && !KeyState.isKeyPressed(-6))
						{
							break;
						}
						helpVisible = false;
						computeActionDelay();
						break;

					// Betting
					case 7:
					case 9:
					case 11:
					case 13:
						if (active)
						{
							if (KeyState.isActionPressed(3) && !KeyState.isActionPressed(4))
							{
								switch (phase)
								{
								case 7:
									if (mode == 1)
									{
										if (seatChips[0] + seatBets[0] > highestBid && seatChips[0] > 0 && countMovable() > 1)
										{
											mode = 5;
										} else
										if (aggressive)
										{
											mode = 4;
										} else
										{
											mode = 2;
										}
									} else
									if (mode == 5)
									{
										if (aggressive)
										{
											mode = 4;
										} else
										{
											mode = 2;
										}
									} else
									{
										mode = 1;
									}
									break;

								case 9:
								case 11:
								case 13:
									if (mode == 1)
									{
										if (seatChips[0] + seatBets[0] > highestBid && seatChips[0] > 0 && countMovable() > 1)
										{
											if (!aggressive && seatBets[currentIndex] <= 0)
											{
												mode = 3;
											} else
											{
												mode = 5;
											}
										} else
										if (aggressive)
										{
											mode = 4;
										} else
										{
											mode = 2;
										}
									} else
									if (mode == 5 || mode == 3)
									{
										if (aggressive)
										{
											mode = 4;
										} else
										{
											mode = 2;
										}
									} else
									{
										mode = 1;
									}
									break;

								default:
									break;
								}
								bonusFlash = false;
								hasDealer = true;
								handsPlayed = 250;
							}
							if (KeyState.isActionPressed(4) && !KeyState.isActionPressed(3))
							{
								switch (phase)
								{
								case 7:
									if (mode == 5)
									{
										mode = 1;
									} else
									if (mode == 1)
									{
										if (aggressive)
										{
											mode = 4;
										} else
										{
											mode = 2;
										}
									} else
									if (seatChips[0] + seatBets[0] > highestBid && seatChips[0] > 0 && countMovable() > 1)
									{
										mode = 5;
									} else
									{
										mode = 1;
									}
									break;

								case 9:
								case 11:
								case 13:
									if (mode == 1)
									{
										if (aggressive)
										{
											mode = 4;
										} else
										{
											mode = 2;
										}
									} else
									if (mode == 2 || mode == 4)
									{
										if (seatChips[0] + seatBets[0] > highestBid && seatChips[0] > 0 && countMovable() > 1)
										{
											if (!aggressive && seatBets[currentIndex] <= 0)
											{
												mode = 3;
											} else
											{
												mode = 5;
											}
										} else
										{
											mode = 1;
										}
									} else
									{
										mode = 1;
									}
									break;

								default:
									break;
								}
								hasDealer = false;
								bonusFlash = true;
								handsPlayed = 250;
							}
							if (KeyState.isActionPressed(5) || KeyState.isKeyPressed(-6))
							{
								switch (mode)
								{
								case 1:
									passTurn();
									break;

								case 2:
									markHold();
									break;

								case 3:
									bidLow();
									break;

								case 4:
									bidFull();
									break;

								case 5:
									raiseBid();
									break;

								default:
									break;
								}
								bonusFlash = false;
								hasDealer = false;
								hasBlinds = true;
								handsPlayed = 250;
							}
							// Adjust the bet amount while a raising option is selected
							if (limitHigh > chipY && (mode == 5 || mode == 3) && currentBet > 0)
							{
								betCounter = 0;
								if (KeyState.isActionPressed(1) && !KeyState.isActionPressed(2))
								{
									increaseSpeed();
								}
								if (KeyState.isActionPressed(2) && !KeyState.isActionPressed(1))
								{
									decreaseSpeed();
								}
							}
						}
						break;

					case 15:
					case 16:
						if (showdown && lastBet > 5)
						{
							lastBet = 5;
						}
						break;

					default:
						break;
					}
				}
				if (KeyState.isActionPressed(5) || KeyState.isKeyPressed(-6))
				{
					switch (phase)
					{
					// Skip the blinds and dealing animations
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						isGameOver = true;
						for (int i = 0; i < 3; i++)
						{
							if (blindCurX[i] != blindX[i] || blindCurY[i] != blindY[i])
							{
								blindCurX[i] = blindX[i];
								blindCurY[i] = blindY[i];
							}
						}

						dealFinished = false;
						if (phase < 4 && seatChips[activeSeat] > 0)
						{
							seatChips[activeSeat] -= cardY;
							pendingBets[activeSeat] = cardY;
						}
						if (phase < 5 && seatChips[bigBlindSeat] > 0)
						{
							seatChips[bigBlindSeat] -= bidStep;
							pendingBets[bigBlindSeat] = bidStep;
							if (seatChips[bigBlindSeat] == 0)
							{
								seatStatus[bigBlindSeat] = 6;
							}
						}
						highestBid = bidStep;
						for (int i = 0; i < seatCount; i++)
						{
							if (pendingBets[i] > 0)
							{
								if (betPosX[i] != betTargetX[i] || betPosY[i] != betTargetY[i])
								{
									betPosX[i] = betTargetX[i];
									betPosY[i] = betTargetY[i];
								}
								seatBets[i] += pendingBets[i];
								pendingBets[i] = 0;
								betPosX[i] = seats[i].getX();
								betPosY[i] = seats[i].getY();
							}
						}

						chipsMoving = false;
						phase = 6;
						dealCard();
						for (int i = 0; i < seatCount << 1; i++)
						{
							if (dealtCards[i] != -1 && (cardPosX[i] != cardTargetX[i] || cardPosY[i] != cardTargetY[i]))
							{
								cardPosX[i] = cardTargetX[i];
								cardPosY[i] = cardTargetY[i];
							}
						}

						bonusMoving = false;
						isGameOver = false;
						if (currentIndex != 0)
						{
							checkMultipleActive();
						}
						return;

					// Skip the board dealing animation
					case 8:
					case 10:
					case 12:
						if (phase == 8 && hitCount < 3 || phase == 10 && hitCount < 4 || phase == 12 && hitCount < 5)
						{
							isGameOver = true;
							if (deckIndex > 0)
							{
								deckIndex = 0;
								betMoving = false;
								stopDeckAnimation();
							}
						}
						if ((phase == 8 && hitCount >= 3 || phase == 10 && hitCount >= 4 || phase == 12 && hitCount >= 5) && cardsMoving)
						{
							for (int i = 0; i < 5; i++)
							{
								if (backgroundTiles[i] != -1 && (tilePosX[i] != backdropX[i] || tilePosY[i] != backdropY[i]))
								{
									tilePosX[i] = backdropX[i];
									tilePosY[i] = backdropY[i];
									blinkCounters[i] = 1;
								}
							}

							cardsMoving = false;
							isGameOver = false;
							computeActionDelay();
						}
						break;

					default:
						break;
					}
				}
			}
		}

        // Restart the hold timer
        public final void resetHold() {
			if (betCounter > 0)
			{
				betCounter = 0;
			}
		}
}
