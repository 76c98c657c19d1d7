package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.game.GameScreen2;
import sk.minotra.support.Random;
import sk.minotra.support.Rect;
import sk.minotra.support.TextPanel;

public final class BidRoundScreen {

	private Actor[] seats;
	private Image cardBackImage;
	private Sprite cursorSprite;
	private Sprite markerSprite;
	private int betCounter;
	// Number of hands played
	private int bonusRounds;
	private int phase;
	private int seatCount;
	private int actingSeat2;
	private int currentIndex;
	private int activePlayers;
	private int playerCount;
	private int dealerSeat;
	private int activeSeat;
	private int bigBlindSeat;
	// Highest blind level every player could afford at the start
	private int s_bigBlindLevel;
	private int blindLevel;
	private int handsAtLevel;
	private int smallBlind;
	private int bigBlind;
	private int cardX;
	private int cardY;
	private int bidStep;
	private int deckPointer;
	private int actionCount;
	private int hitCount;
	private int highestBid = 0;
	private int currentBet;
	private int mode;
	private int actingSeat;
	private int activeIndex;
	private int winnerCount;
	private int ante;
	private int allInCount;
	private int announceState;
	private int headerBottom;
	private int layoutMargin;
	private int titleX;
	private int titleY;
	private int cardAreaHeight;
	private int layoutGap;
	private int chipSpacing;
	private int barWidth;
	// Initial table cards x position (used for card dealing effect)
	private int startX;
	// Initial table cards y position (used for card dealing effect)
	private int startY;
	private int actionTimer;
	private int announceDelay;
	private int actionCode;
	private boolean actionPending;
	private boolean chipsMoving;
	private boolean aggressive;
	private boolean roundStarted;
	private boolean announcePending;
	private boolean dealing;
	private boolean dialogVisible = false;
	// Fast mode used to hurry game along
	private boolean fastMode = false;
	private static int[] markerX;
	private static int[] markerY;
	private static int[] blindX;
	private static int[] blindY;
	private static byte[] deck;
	private static byte[] holeCards;
	private static byte[] slotActive;
	private static byte[] playerControlled;
	// Chips of player i
	private static int[] seatChips;
	// Chips of player i at the start of the hand
	private static int[] startChips;
	// Total amount betted on a round
	private static int[] roundBets;
	private static int[] handBets;
	private static int[] potShares;
	private static byte[] potSeatOrder;
	private static int[] potPayouts;
	private static int[] handImages;
	private static int[] potLevels;
	private static int[] potTotals;
	// Dealt cards x position
	private static int[] dealtCardX;
	// Dealt cards y position
	private static int[] dealtCardY;
	private static int[] cardTargetX;
	private static int[] cardTargetY;
	private static int[] seatWidths;
	private static int[] seatHeights;
	private static int[] seatCurrentX;
	private static int[] seatCurrentY;
	private static int[] betTargetX;
	private static int[] betTargetY;
	private static byte[] playerActions;
	private static byte[] seatDecisions;
	private static byte[] playerStyles;
	private static byte[] avatarIndexes;
	private static String foldText;
	private Rect dialogBox;
	private Rect[] buttonBoxes;
	private TextPanel deckA;
	private TextPanel deckB;
	private int countdown2 = 0;
	
	private void placeBlindMarkers(){

		// count seated players
		activePlayers = 0;
		for(int i = 0; i < seatCount; i++){
			if(slotActive[i] == 1){
				activePlayers++;
			}
		}

		// dealer, small blind and big blind markers
		blindX = new int[3];
		blindY = new int[3];

		blindX[0] = seats[dealerSeat].centerX() - cursorSprite.getWidth()/2; 
		blindX[1] = seats[activeSeat].centerX() - cursorSprite.getWidth()/2;
		blindX[2] = seats[bigBlindSeat].centerX() - cursorSprite.getWidth()/2;
		
		blindY[0] = seats[dealerSeat].centerY() - cursorSprite.getHeight()/2; 
		blindY[1] = seats[activeSeat].centerY() - cursorSprite.getHeight()/2;
		blindY[2] = seats[bigBlindSeat].centerY() - cursorSprite.getHeight()/2;
		
		if(dealerSeat == bigBlindSeat){
			blindX[0] -= cursorSprite.getWidth() >> 2;
			blindX[2] += cursorSprite.getWidth() >> 2;
			if(dealerSeat == 0){ // special case, dealer and big blind both on seat 0
				blindX[0] += cursorSprite.getWidth() >> 2;
				blindX[2] += cursorSprite.getWidth() >> 2;	
			} else 
			if(blindX[0] <= 0){
				int d = 1 - blindX[0];
				blindX[0] += d;
				blindX[2] += d;
			} else 
			if(blindX[2] + cursorSprite.getWidth() >= GameView.canvasWidth - 1){
				int d = blindX[2] + cursorSprite.getWidth() - (GameView.canvasWidth - 1);
				blindX[0] -= d;
				blindX[2] -= d;				
			}			
		}		
	}
	
	// Copies seat positions
	private void copySeatState(){
		seatWidths = new int[seatCount];
		seatHeights = new int[seatCount];
		betTargetX = new int[seatCount];
		betTargetY = new int[seatCount];
		
		seatCurrentX = new int[seatCount];
		seatCurrentY = new int[seatCount];
		
		for(int i = 0; i < seatCount; i++){
			betTargetX[i] = seats[i].x;
			betTargetY[i] = seats[i].y;
			
			seatCurrentX[i] = betTargetX[i];
			seatCurrentY[i] = betTargetY[i];
			
			seatWidths[i] = seats[i].width();
			seatHeights[i] = seats[i].height();
		}
	}
		
	private void layoutTitle(){
				
		// center the title within the header area
		int width = barWidth;
		int s = cardAreaHeight;
		int ly = (headerBottom >> 1) - (s >> 1);
		
		titleX = (GameView.canvasWidth >> 1) - (width >> 1);
		titleY = ly;
	}
	
	// build dialog menu
	private void buildMessageBox(){
		// FULL SCREEN DIALOG DIMENSIONS
		int width = (GameView.canvasWidth - (GameView.canvasWidth >> 2));
		if(GameView.canvasWidth > GameView.canvasHeight){
			width = (GameView.canvasHeight - (GameView.canvasHeight >> 2));
		}
		// Message
		deckA.setText(foldText, (width - (width >> 3)));
		deckB.setText("$" + Formatter.format(smallBlind) + "/$" 
				+ Formatter.format(bigBlind), GameView.canvasWidth);
		// Frame
		int frameLeftX = (GameView.canvasWidth >> 1) - (width >> 1);
		int frameHeight = deckA.getHeight() + GameScreen2.font.getHeight()
				+ (GameScreen2.font.getHeight() << 1) 
				+ GameScreen2.selectorSprite.getHeight();
		int frameUpperY = (GameView.canvasHeight >> 1) - (frameHeight >> 1);
		
		dialogBox = new Rect(frameLeftX, frameUpperY, width, frameHeight);
		
		int yOff = deckA.getHeight() + GameScreen2.font.getHeight() + deckB.getHeight();
		int buttonsYPos = dialogBox.getTop() + (yOff >> 1)
						- (GameScreen2.font.getHeight() >> 1) 
						- (buttonBoxes[0].height >> 1);
		int xOff = chipSpacing << 1;
		
		if(GameView.canvasWidth < 240 || GameView.canvasHeight < 320){
			xOff = chipSpacing * 3;
		}
		
		buttonBoxes[0].x = dialogBox.getCenterX() - xOff;
		buttonBoxes[0].y = buttonsYPos;
		buttonBoxes[1].x = dialogBox.getCenterX() + xOff - chipSpacing;
		buttonBoxes[1].y = buttonsYPos;
		
		if((GameView.canvasWidth < GameView.canvasHeight) || (GameView.canvasWidth > GameView.canvasHeight)){
			buttonBoxes[0].x -= dialogBox.width >> 3;
			buttonBoxes[1].x += dialogBox.width >> 3;
		} else {
			buttonBoxes[0].x -= dialogBox.width >> 4;
			buttonBoxes[1].x += dialogBox.width >> 4;			
		}
		
		dialogVisible = true;
	}
	
	// Start new hand (clear timer, set new pointers, etc.)
	private void startNextHand(){
		
		// advance only if countdown reached 0
		if(countdown2 > 0){
			countdown2--;
			if(countdown2 <= 0){
				activePlayers = 0;
				for(int i = 0; i < seatCount; i++){
					if((seatChips[i] >= bigBlind) && (slotActive[i] != 0)){
						activePlayers++;
					} else 
					if(slotActive[i] == 1){
						slotActive[i] = 0;
					}
				}
				playerCount = activePlayers;			
			} else {
				return;
			}
		} else {
			return;
		}
		
		betCounter = 0;
		bonusRounds++;
				
		cardX = 0;
		cardY = 0;
		bidStep = 0;
		highestBid = 0;
		currentBet = 0;
		
		mode = 0;
		actingSeat = -1;
		activeIndex = -1;
		
		winnerCount = 0;
		ante = 0;
		allInCount = 0;
		announceState = 0;
			
		phase = 0;
		
		// after five hands at this level, raise the blinds if every seated player can cover them
		handsAtLevel++;
		if((handsAtLevel >= 5) && (blindLevel < s_bigBlindLevel)){
			boolean completed = true;
			for(int i=0;i<seatCount;i++){
				if(slotActive[i] == 1){
					if(seatChips[i] < LevelData.blinds[blindLevel + 1] << 1){
						completed = false;
						break;
					}
				}
			}
	
			if(completed){
				blindLevel++;
				smallBlind = LevelData.blinds[blindLevel];
				bigBlind = smallBlind << 1;
				handsAtLevel = 0;
			}
		}
		
		resetState();	
		
		initRound();
		layoutSeats();
		shuffleDeck();
		
		// advance dealer clockwise, then small blind, big blind and first player to act
		dealerSeat = (dealerSeat + 1) % seatCount;
		while(slotActive[dealerSeat] == 0){
			dealerSeat = (dealerSeat + 1) % seatCount;
		}
		
		activeSeat = (dealerSeat + 1) % seatCount;
		while(slotActive[activeSeat] == 0){
			activeSeat = (activeSeat + 1) % seatCount;
		}
		
		bigBlindSeat = (activeSeat + 1) % seatCount;
		while(slotActive[bigBlindSeat] == 0){
			bigBlindSeat = (bigBlindSeat + 1) % seatCount;
		}
		
		currentIndex = (bigBlindSeat + 1) % seatCount;
		while(slotActive[currentIndex] == 0){
			currentIndex = (currentIndex + 1) % seatCount;
		}
		actingSeat2 = currentIndex;
		
		placeBlindMarkers();
		chipsMoving = true;
		computeActionDelay();
	}	
	
	// Advance one stage in game
	private void advanceStage(){
		phase++;
		
		switch (phase){
			case 0:
				{
					layoutTitle();
					shuffleDeck();
					bigBlindSeat = seatCount - 1;
					activeSeat = bigBlindSeat - 1;
					dealerSeat = activeSeat - 1;
					if(dealerSeat < 0){
						dealerSeat = seatCount - 1;
					}
					currentIndex = 0;
					actingSeat2 = 0;
					initRound();

					// give every opponent a distinct random avatar
					byte[] cardArray = {0, 1, 2, 3, 4, 5, 6, 7};
					avatarIndexes = new byte[seatCount];
					avatarIndexes[0] = -1;
					for(int i=1;i<seatCount;i++){
						int pos = Random.nextInt(8);
						while(cardArray[pos] == -1){
							pos = Random.nextInt(8);
						}
						avatarIndexes[i] = (byte)pos;
						cardArray[pos] = -1;
					}
					layoutButtons();
					layoutCards();
					copySeatState();
					initPlayers();

					// highest blind level the poorest player can afford
					int minChips = seatChips[0];
					for(int i = 0; i < seatCount; i++){
						if(seatChips[i] < minChips){
							minChips = seatChips[i];
						}
					}
					s_bigBlindLevel = 0;
					for(int i = 0; i < LevelData.blinds.length && LevelData.blinds[i] << 1 <= minChips && i <= 6; i++){
						s_bigBlindLevel = i;
					}
					handsAtLevel = 0;
					if(s_bigBlindLevel == 0){
						blindLevel = 0;
						smallBlind = LevelData.blinds[blindLevel];
						bigBlind = smallBlind << 1;
						computeActionDelay();
					} else {
						blindLevel = 3;
						if(blindLevel > s_bigBlindLevel){
							blindLevel = s_bigBlindLevel;
						}
						smallBlind = LevelData.blinds[blindLevel];
						bigBlind = smallBlind << 1;
						buildMessageBox();
					}

					markerX = new int[3];
					markerY = new int[3];
					for(int i = 0; i < 3; i++){
						markerX[i] = startX;
						markerY[i] = startY;
					}
					placeBlindMarkers();
					dialogVisible = true;
					return;
				}

			case 1:
				SaveStore.addHand();
				AudioPlayer.counter++;
				AudioPlayer.changed = true;
				AudioPlayer.update();
				chipsMoving = true;
				break;

			case 2:
			case 3:
				break;

			case 4:
			case 5:
				// post the blinds
				if(phase == 4){
					if(seatChips[activeSeat] > 0){
						seatChips[activeSeat] -= smallBlind;
						roundBets[activeSeat] = smallBlind;
						if(activeSeat == 0){
							SaveStore.addBet(roundBets[0]);
							SaveStore.save();
							AudioPlayer.update();
						}
					} else {
						System.out.println("Exception> Small blind does not have enough chips!");
					}
				} else if(phase == 5){
					if(seatChips[bigBlindSeat] > 0){
						seatChips[bigBlindSeat] -= bigBlind;
						roundBets[bigBlindSeat] = bigBlind;
						if(seatChips[bigBlindSeat] == 0){
							playerActions[bigBlindSeat] = 6;
						}
						if(bigBlindSeat == 0){
							SaveStore.addBet(roundBets[0]);
							SaveStore.save();
							AudioPlayer.update();
						}
					} else {
						System.out.println("Exception> Big blind does not have enough chips!");
					}
				}
				if(!aggressive){
					aggressive = true;
					highestBid = bigBlind;
				}
				markScored();
				computeActionDelay();
				return;
				
			case 6:
				endDeal();
				return;
			case 7:
				nextActiveSeat();
				endTurn();
				return;
			case 8:
				updateActiveSeats(false);
				endDeal();
				return;
			case 9:
				nextActiveSeat();
				endTurn();
				return;
			case 10:
				updateActiveSeats(false);
				endDeal();
				return;
			case 11:
				nextActiveSeat();
				endTurn();
				return;
			case 12:
				updateActiveSeats(false);
				endDeal();
				return;
			case 13:
				nextActiveSeat();
				endTurn();
				return;
			case 14:
				updateActiveSeats(false);
				resetAction();
				return;
			case 15:
				handImages = null;

				actionCode = 15;
				if(fastMode){
					actionCode = 3;
					fastMode = false;
				}
				dealing = true;                
				return;
			case 16:
				// announce winners
				announceWinners();  
				return;
			default:
				return;
		}  
		
		computeActionDelay();
	}
	
	// On end of each turn
	private void endTurn(){
		
		highestBid = 0;
		if(phase == 7){
			aggressive = true;
			highestBid = bigBlind;
		}
		
		if(playerCount <= 1){
			endBidding();
		} else {
			// advance to next player
			nextTurn();
		}
	}

	// Selects the first player to act in the current betting round
	private void nextActiveSeat(){		
		switch (phase){
			case 7:
				// starts from the seat after the big blind
				actingSeat2 = (bigBlindSeat + 1) % seatCount;
				while(slotActive[actingSeat2] == 0){
					actingSeat2 = (actingSeat2 + 1) % seatCount;
				}
				currentIndex = actingSeat2;
				break;
				
			case 9:
			case 11:
			case 13:
				// starts from the seat after the dealer
				actingSeat2 = (dealerSeat + 1) % seatCount;
				while(slotActive[actingSeat2] == 0){
					actingSeat2 = (actingSeat2 + 1) % seatCount;
				}
				currentIndex = actingSeat2;
				break;               
			default: 
		}
		
		// by default reset aggressive 
		aggressive = false;
		
		roundStarted = true;
	}
	
	// Update active seats start at actingSeat2 (sitting in, or still in bidding round)
	private void updateActiveSeats(boolean style){

		// count players who have neither folded nor gone all in
		playerCount = 0;
		for(int i = 0; i < seatCount; i++){
			if((playerActions[i] != 6) && (playerActions[i] != 1)){
				if(slotActive[i] == 1){
					playerCount++;					
				}
			}
		}

		// skip seats that are out or have folded
		if((slotActive[actingSeat2] == 0) || (playerActions[actingSeat2] == 1)){			
			while((slotActive[actingSeat2] == 0) || (playerActions[actingSeat2] == 1)){
				actingSeat2 = (actingSeat2 + 1) % seatCount;
			}
		}
		
		if(playerCount <= 1){
			activeIndex = -1;
			resetAction();
		}	
	}
	
	private void computeActionDelay(){
		if(!actionPending){
			// compute action delay
			if((playerCount <= 1) && (phase < 13)){
				actionTimer = 1; 
			} else 
			if((phase == 7) || (phase == 8) || (phase == 10) || (phase == 12) 
					|| (phase == 9) || (phase == 11) 
					|| (phase == 13) || (phase == 6)){
				actionTimer = 20;
			} else 
			if(phase == 14){
				actionTimer = 1;
			} else if ((phase == 1) || (phase == 2) || (phase == 4)){
				actionTimer = 1;
			} else if (phase == 3){
				actionTimer = 20;
			} else if (phase == 5){
				actionTimer = 20;
			} else {
				actionTimer = 1;
			}

			// in fast mode, cap the action delay
			if(fastMode){				
				 if(actionTimer > 3){
					actionTimer = 3;
				 }
			}
			
			actionPending = true;
			resetUnlocked();
		}
	} 
	
	// Init round (clear positions, states, money, etc)
	private void initRound(){
		holeCards = new byte[seatCount << 1];
		playerActions = new byte[seatCount];
		playerStyles = new byte[seatCount];
		slotActive = new byte[seatCount];
		playerControlled = new byte[seatCount];
		roundBets = new int[seatCount];
		handBets = new int[seatCount];
		seatDecisions = new byte[seatCount];

		for(int i = 0; i < holeCards.length; i++){
			holeCards[i] = (byte)-1; 
		}

		if(bonusRounds == 0){
			seatChips = new int[seatCount];
			startChips = new int[seatCount];
			dealtCardX = new int[seatCount << 1];
			dealtCardY = new int[seatCount << 1];
			cardTargetX = new int[seatCount << 1];
			cardTargetY = new int[seatCount << 1];
			for(int i = 0; i < (seatCount << 1); i++){
				dealtCardX[i] = startX;
				dealtCardY[i] = startY;
				cardTargetX[i] = -1;
				cardTargetY[i] = -1;
			}
		}
		
		for(int i = 0; i < seatCount; i++){
			playerActions[i] = 0;
			roundBets[i] = 0;
			handBets[i] = 0;
			
			if(i != 0){
				playerStyles[i] = (byte)Random.nextInt(5);
			}
			
			slotActive[i] = 1;
			playerControlled[i] = 0;
			seatDecisions[i] = (byte)-1;
		}
		playerControlled[0] = 1;		
		// starting stacks: the player's own chips, random amounts for the others
		if(bonusRounds == 0){
			seatChips[0] = PlayerProfile.chips;
			for(int i = 1; i < seatCount; i++){
				int slot = 20 + Random.nextInt(31);
				seatChips[i] = slot * 100;
			}
		}
		
		for(int i = 0; i < seatCount; i++){
			startChips[i] = seatChips[i];
		}

		activePlayers = 0;
		for(int i = 0; i < seatCount; i++){
			if(seatChips[i] < bigBlind){
				slotActive[i] = 0;
			} else {
				activePlayers++;
			}
		}
		playerCount = activePlayers;

		// pots
		potShares = new int[seatCount - 1];
		for(int i = 0; i < potShares.length; i++){
			potShares[i] = 0;
		}
		
		// count distinct stack sizes among seated players
		int pots = 0;
		int[] aSums1 = new int[seatCount];
		int count1 = 0;
		for(int i = 0; i < seatCount; i++){
			if(seatChips[i] >= bigBlind){
				boolean different = true;
				for(int j = 0; j < aSums1.length; j++){
					if(seatChips[i] == aSums1[j]){
						different = false;
						break;
					}
				}
				if(different){
					pots++;
					aSums1[count1] = seatChips[i];
					count1 += 1;
				}
			}
		}
		
		// available pots
		potLevels = new int[pots - 1];
		potTotals = new int[pots - 1];
		for(int i = 0; i < potTotals.length; i++){
			potLevels[i] = 0;
			potTotals[i] = 0;
		}
		
		// pot actions
		potSeatOrder = new byte[seatCount * (activePlayers - 1)];
		potPayouts = new int[seatCount * (activePlayers - 1)];
		for(int i = 0; i < potSeatOrder.length; i++){
			potSeatOrder[i] = (byte)-1;
			potPayouts[i] = -1;
		}

		// copy starting stacks
		int[] aSums2 = new int[seatCount];
		for(int i = 0; i < seatCount; i++){
			aSums2[i] = startChips[i];
		}
		
		for(int i = 0; i < potTotals.length; i++){
			int index = 0;  
			while((aSums2[index] <= 0) || (slotActive[index] == 0)){
				index++;
			}
			
			for(int j = 0; j < seatCount; j++){
				if((slotActive[j] == 1) && (aSums2[j] < aSums2[index]) && (aSums2[j] > 0)){
					index = j;
				}
			}
			
			int pot = aSums2[index];
			if(i > 0){
				for(int k = i - 1; k >= 0; k--){
					pot -= potLevels[k];
				}
			}
			potLevels[i] = pot;
			potTotals[i] = pot * (activePlayers - i);
			aSums2[index] = -1;
		}

		// sort array with balances and return indexes in descending order			
		int[] aSums = new int[seatCount];
		for(int i = 0; i < seatCount; i++){
			aSums[i] = startChips[i];
		}
		
		byte[] indexes = new byte[seatCount];
		for(int i = 0; i < seatCount; i++){
			indexes[i] = -1;
		}
		
		for(int i = 0; i < activePlayers; i++){
			int index = 0;
			while(aSums[index] <= 0){
				index++;
			}
			for(int j = 0; j < seatCount; j++){
				if((aSums[j] > aSums[index]) && (aSums[j] > 0)){
					index = j;
				}
			}
			indexes[i] = (byte)index;
			aSums[index] = -1;
		}
		
		// sort available actions by pot
		for(int i = 0; i < seatCount; i++){
			int len = activePlayers - i;
			if(len > activePlayers - 1){
				len = activePlayers - 1;
			}
			for(int j = 0; j < len; j++){
				int index = j * seatCount + i;
				potSeatOrder[index] = indexes[i];
			}
		}
	}
	
	// Shuffle deck
	private void shuffleDeck(){
		// First populate cards vector
		for(int i=0;i<52;i++){
			deck[i] = (byte)i;
		}
		
		// Now permutate cards vector
		byte[] permVec = new byte[52];
		
		for(int i=0;i<52;i++){
			// Get random card from deck
			int index = Random.nextInt(52);
			while(deck[index] == -1){
				if(index == 51){
					index = 0;
				} else {
					index++;
				}
			}
			
			// Place card in new order vector
			permVec[i] = deck[index];
			
			// Degrade original card vector for the next loop
			deck[index] = -1;
		}
		
		// We have the new vector, store it in the initial vector
		for(int i=0;i<52;i++){
			deck[i] = permVec[i];
		}
		
		deckPointer = 51;
		actionCount = 0;
		hitCount = 0;
	}

	private void resetAction(){
		actingSeat = -1;
		announceDelay = 5;
		announcePending = true;
	}

	private void showDialog(){
		dialogVisible = true;
	}

	private void hideDialog(){
		dialogVisible = false;
	}

}
