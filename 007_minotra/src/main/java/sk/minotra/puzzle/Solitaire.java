/*
 * Runs a one-deck patience game. release deals seven columns of seven cards, leaves the three
 * spare cards in towers[0] as a stock and lays out four towers that collect finished runs.
 * handleInput moves a cursor between the tower row and the columns. On fire it picks up a run,
 * drops it onto a column whose top card has the same suit and is one rank higher (or onto an empty
 * column for rank 12), or deals the stock. Moves are recorded in an UndoManager that pause
 * rewinds. update, paint and handleInput do nothing until release sets initialized.
 */
package sk.minotra.puzzle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ImageLoader;
import sk.minotra.input.KeyInput;
import sk.minotra.ui.Display;
import sk.minotra.ui.Point;

public final class Solitaire implements Scene {

	private boolean active;
	private boolean initialized=false;
 	private boolean paused=false;
 	private boolean started=false;
 	private boolean stopped=false;
 	private boolean won=false;

 	private boolean finished=false;

	/**
	 * Sprite 5 of ImageLoader; release sizes and spaces every column and tower from its width and
	 * height.
	 */
	private Sprite cardLayer;
	private Sprite cSprite;
	private Deck hand;

  	private PieceStack stacks[] = new PieceStack[7];
  	/**
  	 * towers[0] is the stock, and towers[1] to towers[4] receive completed runs in the order
  	 * nextTower gives.
  	 */
  	private PieceTower towers[] = new PieceTower[5];
  	/**
  	 * Index of the tower that gets the next completed run. It starts at 1 and rises by one per
  	 * completed run, and pause subtracts the last trail entry to step it back.
  	 */
  	private int nextTower = 1;

  	private UndoManager moveHistory;
  	/**
  	 * Copied from moveHistory.saveCount on every update and reported by getLevel.
  	 */
  	private int moveOrdinal = 0;

	private long time_sec=0;
	private long time_minute=0;
	private long time_mil=0;
	private String time_sum = "0:0";

	private int points=0;
	/**
	 * Once release has run, this is the height of one column row in pixels. It serves as the
	 * vertical cursor step and as the pick-up box size.
	 */
	private int boxWidth=15;
	/**
	 * Added to the cursor position for pick-up, drop and drag, so hit tests use a point inside the
	 * card rather than its corner.
	 */
	private int cur_offset=15;
  	private Point cursor;
  	/**
  	 * 0 while nothing is carried and 1 while a run is carried; paint also uses it as the cursor
  	 * sprite frame.
  	 */
  	private int dragMode = 0;

  	private int lastAction=1; //1 tower 2 tab
  	private int towerIndex=0;
  	private int tabIndex=0;
  	/**
  	 * With ntowers at 1, left and right in the tower row only ever reach towers[0].
  	 */
  	private int ntowers=1;
  	private int ntabs=7;

  	public Solitaire() {
		initialized = false;
    		active=false;
  	}



  	/**
   	* Public and called event listener methods
   	*/

  	public final void enter() {
		active=true;
		started=true;
	}

	/**
	 * Redeals through release first, then zeroes the clock, score and pause, stop and win flags,
	 * so the scene starts a fresh game.
	 */
	public final void exit() {

		release();
		// reset timer
	  	time_mil=0;
	  	time_sec=0;
	  	time_minute=0;
		time_sum="0:0";
		points=0;

		paused=false;
		stopped = false;
		won=false;

  	}

  	/**
  	 * The argument goes straight into paused. true stops the clock in update and hides the cursor
  	 * in paint, while handleInput still accepts keys.
  	 */
  	public final void setActive(boolean stat)
  	{
    		paused = stat;
  	}

  	/**
  	 * Rewinds one recorded move: it restores the snapshot, takes back that move's points and steps
  	 * nextTower back by the last trail entry. Nothing happens while a run is carried, because
  	 * finished is true between pick-up and drop. Nothing happens either unless the history holds
  	 * more than one move.
  	 */
  	public final void pause() {
   		if(!finished && moveHistory.moveCount > 1){
			moveHistory.restoreState(stacks, towers);
			this.points -= moveHistory.peekMove();
			moveHistory.moveCount--;

			// A trail of 1 means that move filled a tower, so nextTower goes back by one; with no
			// trail entries it stays put.
			this.nextTower -= moveHistory.trailCount > 0 ? moveHistory.trailHistory[moveHistory.trailCount-1] : 0;
			moveHistory.trailCount--;
		}
	}


  	/**
  	 * Sets stopped, which freezes the clock, blocks all input in handleInput and hides the cursor;
  	 * won is also cleared.
  	 */
  	public final void resume() {
 		stopped = true;
    		won=false;

  	}


	  public final boolean isFinished() {
	    return started;
	  }

	  public final boolean isPaused() {
	    return finished;
	  }

	  public final boolean isVisible() {
	    return won;
	  }


    	public final int getScore() {
    		return points;
   	}

    	public final int getLevel() {
      		return moveOrdinal;
  	}

  	/**
  	 * Returns the clock text that update rebuilds each second.
  	 */
  	public final String getTitle() {
   		return time_sum;
  	}



  	/**
   	* Game logic
   	*/

  	public final void release() {
		// Starts a new deal: fetches the card and cursor sprites, builds a fresh Deck (which also
		// clears any selection) and places every pile.
		cardLayer = ImageLoader.sprites[5];
    		cSprite = ImageLoader.sprites[9];

     		hand = new Deck(10, 10, (byte)0);

    		// XP splits the width left over by seven cards into eight equal gaps; e.g. a 240-pixel
    		// screen with 30-pixel cards gives (240-210)/8 = 3.
    		XP=(Display.width-7*((Layer)cardLayer).getWidth())/8;
    		// Integer arithmetic runs left to right: an image 20 pixels high gives 20/2 = 10, then
    		// 50, then 16.
    		int YP = ImageLoader.images[3].getHeight()/2*5/3;
    		// Vertical step between cards in a column, 3/10 of a card height; e.g. a 40-pixel card
    		// gives 12.
    		int YPRows = (int)(((Layer)cardLayer).getHeight())*3/10;

  	// Deal the stacks
   		stacks[0] = new PieceStack(1, XP, YP, YPRows);
	   	stacks[0].push(hand.dealRandom(false));
	   	stacks[0].push(hand.dealRandom(false));
	    	stacks[0].push(hand.dealRandom(false));
	    	stacks[0].push(hand.dealRandom(true));
	    	stacks[0].push(hand.dealRandom(true));
	    	stacks[0].push(hand.dealRandom(true));
	    	stacks[0].push(hand.dealRandom(true));

    		stacks[1] = new PieceStack(2, stacks[0].origin.x +
                                      		((Layer)cardLayer).getWidth() + XP, YP, YPRows);
	    	stacks[1].push(hand.dealRandom(false));
	    	stacks[1].push(hand.dealRandom(false));
	    	stacks[1].push(hand.dealRandom(false));
	    	stacks[1].push(hand.dealRandom(true));
	    	stacks[1].push(hand.dealRandom(true));
	    	stacks[1].push(hand.dealRandom(true));
	    	stacks[1].push(hand.dealRandom(true));

	    	stacks[2] = new PieceStack(3, stacks[1].origin.x +
	    			                     ((Layer)cardLayer).getWidth() + XP, YP, YPRows);
	    	stacks[2].push(hand.dealRandom(false));
	    	stacks[2].push(hand.dealRandom(false));
	    	stacks[2].push(hand.dealRandom(false));
	    	stacks[2].push(hand.dealRandom(true));
	    	stacks[2].push(hand.dealRandom(true));
	    	stacks[2].push(hand.dealRandom(true));
	    	stacks[2].push(hand.dealRandom(true));

	    	stacks[3] = new PieceStack(4, stacks[2].origin.x +
	    			                     ((Layer)cardLayer).getWidth() + XP, YP, YPRows);
	    	stacks[3].push(hand.dealRandom(true));
	    	stacks[3].push(hand.dealRandom(true));
	    	stacks[3].push(hand.dealRandom(true));
	    	stacks[3].push(hand.dealRandom(true));
	    	stacks[3].push(hand.dealRandom(true));
	    	stacks[3].push(hand.dealRandom(true));
	    	stacks[3].push(hand.dealRandom(true));

	    	stacks[4] = new PieceStack(5, stacks[3].origin.x +
	    			                     ((Layer)cardLayer).getWidth() + XP, YP, YPRows);
	    	stacks[4].push(hand.dealRandom(true));
	    	stacks[4].push(hand.dealRandom(true));
	    	stacks[4].push(hand.dealRandom(true));
	    	stacks[4].push(hand.dealRandom(true));
	    	stacks[4].push(hand.dealRandom(true));
	    	stacks[4].push(hand.dealRandom(true));
	    	stacks[4].push(hand.dealRandom(true));

	    	stacks[5] = new PieceStack(6, stacks[4].origin.x +
	    			                     ((Layer)cardLayer).getWidth() + XP, YP, YPRows);
	    	stacks[5].push(hand.dealRandom(true));
	    	stacks[5].push(hand.dealRandom(true));
	    	stacks[5].push(hand.dealRandom(true));
	    	stacks[5].push(hand.dealRandom(true));
	    	stacks[5].push(hand.dealRandom(true));
	    	stacks[5].push(hand.dealRandom(true));
	    	stacks[5].push(hand.dealRandom(true));

    		stacks[6] = new PieceStack(7, stacks[5].origin.x +
    			                        ((Layer)cardLayer).getWidth() + XP, YP, YPRows);
	    	stacks[6].push(hand.dealRandom(true));
	    	stacks[6].push(hand.dealRandom(true));
	    	stacks[6].push(hand.dealRandom(true));
	    	stacks[6].push(hand.dealRandom(true));
	    	stacks[6].push(hand.dealRandom(true));
	    	stacks[6].push(hand.dealRandom(true));
	    	stacks[6].push(hand.dealRandom(true));

	    	int towerY = ((Layer)cardLayer).getHeight() / 5;
	    	towers[0] = new PieceTower(1, XP, towerY, 5);
	    	// 49 cards go to the columns, so the stock receives the remaining 3.
	    	int remaining = 52 - hand.dealtCount;
	    	for (int i = 0; i < remaining; i++)
	    	{
	      		towers[0].push(hand.dealRandom(false));
	    	}

	    	// XP is reused as a 10-pixel gap for the right-aligned towers; e.g. width 240 with
	    	// 30-pixel cards puts towers[1] at 240 - 40*4 = 80.
	    	XP=10;
    		towers[1] = new PieceTower(2, Display.width -
                                    (((Layer)cardLayer).getWidth()+XP)*4, towerY);
	    	towers[2] = new PieceTower(3, towers[1].origin.x +
	    			 ((Layer)cardLayer).getWidth() + XP, towerY);
	    	towers[3] = new PieceTower(4, towers[2].origin.x +
	    			 ((Layer)cardLayer).getWidth() + XP, towerY);
	    	towers[4] = new PieceTower(5, towers[3].origin.x +
	    			 ((Layer)cardLayer).getWidth() + XP, towerY);

    		nextTower = 1;



    		// The opening position becomes the first history entry, scored 0, so pause has a state
    		// to return to.
    		moveHistory = new UndoManager(5, stacks, towers);
	    	moveHistory.pushMove(0);
	    	moveHistory.pushTrail(nextTower);
	    	moveHistory.saveState(stacks, towers);

			// Both values derive from the row step; e.g. a YPRows of 12 gives an offset of 1 and a
			// 12-pixel step.
			cur_offset=YPRows/10;
	  		boxWidth=YPRows;

			// The cursor starts on the stock in the tower row, matching lastAction 1 and
			// towerIndex 0.
			cursor=new Point(towers[0].origin.x,towers[0].origin.y);

			lastAction=1; //1 tower 2 tab
  			towerIndex=0;
  			tabIndex=0;
  			ntowers=1;
  			ntabs=7;

		initialized=true;

  	}

 	public final void update(long Delta) {
		if(!initialized)
			return;
		if(!active)
			return;

	    	if (paused) //suspend on pause
	      		return;

	    	if(won)
	    		return;

	    	if (stopped)
	      		return;

	  	// Once a second has built up, the leftover milliseconds are dropped and seconds roll into
	  	// minutes at 60. time_sum has no zero padding, so 1 minute 5 seconds shows as 1:5.
	  	time_mil+=Delta;
	  	if(time_mil>=1000)	{
			time_mil=0;
			time_sec+=1;
		   	if(time_sec==60) {
		   		time_sec=0;
		   		time_minute+=1;
		   	}
		   	time_sum="" + time_minute + ":" + time_sec;
	  	}

	  	// moveOrdinal follows the history's save count, so after a move it lags until the next
	  	// update.
	  	moveOrdinal = moveHistory.saveCount;

 	}

	private int XP;

  	/**
  	 * Draws the columns, then the towers, then the carried run on top through Deck.draw, and the
  	 * cursor last so it stays above everything.
  	 */
  	public final void paint(Graphics g) {
		if(!initialized)
			return;
		if(!active)
			return;

		for (int i = 0; i < stacks.length; i++)
    		{
      			stacks[i].paint(g);
    		}
    		for (int i = 0; i < towers.length; i++)
    		{
      			towers[i].paint(g);
    		}

    		Deck.draw(g);
	  	// The cursor frame is dragMode, so the sprite looks different while a run is carried; it
	  	// is hidden when paused or stopped.
	  	if (!paused && !stopped)
	    	{
	    		cSprite.setFrame(dragMode);
	      		((Layer)cSprite).setPosition(cursor.x, cursor.y);
	      		cSprite.paint(g);
	    	}
  	}

  /**
   * Handles one key per call in priority order: fire, up, down, right, left. Each branch returns,
   * so a second key held in the same frame waits for the next call.
   */
  public final void handleInput()
  {
    if (!initialized)
    	return;
    if(!active)
		return;
    if (stopped)
      return;//ignore input when stopped

    // fire
    if(KeyInput.isPressed(5)||KeyInput.isHeld(53)){
		if (dragMode == 0) {
			int cx = cursor.x, cy = cursor.y, iv = boxWidth;
			if (!Deck.dragActive) {
				for (int i = 0; i < stacks.length; i++) {
					// The first column that accepts the pick-up wins. Setting finished keeps pause
					// from rewinding until the drop clears it.
					Deck.dragActive = stacks[i].pickUp(cx + cur_offset, cy + cur_offset, iv);
					if (Deck.dragActive) {
						dragMode = 1;
						finished = true;
						return;
					}
				}
			}
			if (iv > 0) {
				if (towers[0].contains(cx + cur_offset, cy + cur_offset))
				{
					// deal up to three cards from the stock onto the first three stacks
					Card q = towers[0].topPiece();
					// An empty stock does nothing and records no move.
					if (q == null)
					{
						dragMode = 0;
						return;
					}
					if (q != null)
					{
						// The stock hands its top cards to columns 0, 1 and 2 in turn, stopping
						// when it runs out.
						stacks[0].push(q);
						towers[0].removeTop();
					}
					q = towers[0].topPiece();
					if (q != null)
					{
						stacks[1].push(q);
						towers[0].removeTop();
					}
					q = towers[0].topPiece();
					if (q != null)
					{
						stacks[2].push(q);
						towers[0].removeTop();
					}
					// A deal is recorded with 0 points and trail 0, so pause restores the columns
					// and stock without changing the score or nextTower.
					moveHistory.pushMove(0);
					moveHistory.pushTrail(0);
					moveHistory.saveState(stacks, towers);
					checkWin();

					dragMode = 0;
				}
			}
		}
		else {
			//reset draw mode
			dragMode = 0;
			//drag drop

			int cx = cursor.x, cy = cursor.y;
			int dropX = cx + cur_offset, dropY = cy + cur_offset;
			int branchCount = 0, takeCount = -1;
			int placedCount = 0;
			if (Deck.dragActive) {
				// dropAt moves the run to the drop point and clears the drag flags but leaves
				// selectedPile set, which the checks below still read.
				Deck.dropAt(dropX, dropY);
				for (int i = 0; i < stacks.length; i++) {
					// A column accepts the run when the drop point lies in its area and one of two
					// cases holds. Either the column is empty and the run starts with rank 12, or
					// the run's first card has the top card's suit and is one rank lower; e.g. a
					// rank 4 onto a rank 5 of the same suit.
					boolean inside = dropX >= stacks[i].origin.x && dropX <= stacks[i].origin.x + stacks[i].areaWidth
							&& dropY >= stacks[i].origin.y && dropY <= stacks[i].origin.y + stacks[i].areaHeight;
					if (stacks[i].count < 1
							&& inside
							&& Deck.selectedPile.pieces[0].rank == 12)
					{
						// accept a king in an empty stack
						if(Deck.selectedPile.index-1 == i){
							// selectedPile.index is 1-based, so index-1 == i means the run came
							// from this same column. It goes back there, counts as placed and
							// scores nothing.
							stacks[i].refillFlagged();
							snapCursor();
							placedCount=1;
						}else{
							// A move to a different column stores the target for the completed-run
							// check below and sets branchCount so the move scores.
							takeCount = i;
							stacks[i].refillFromSource();
							stacks[Deck.selectedPile.index-1].flagTop();
							branchCount = 1;
							placedCount = 1;
						}
					} else if (stacks[i].count >= 1
							&& inside
							&& Deck.selectedPile.pieces[0].suit == stacks[i].pieces[stacks[i].count - 1].suit
							&& Deck.selectedPile.pieces[0].rank + 1 == stacks[i].pieces[stacks[i].count - 1].rank) {
						if(Deck.selectedPile.index-1 == i){
							stacks[i].refillFlagged();
							snapCursor();
							placedCount=1;
						}else{
							takeCount = i;
							stacks[i].refillFromSource();
							stacks[Deck.selectedPile.index-1].flagTop();
							branchCount = 1;
							placedCount = 1;
						}
					}
				}
				// No column took the run, so it returns to its source column and the cursor snaps
				// back onto a column top.
				if (placedCount == 0) {
					stacks[Deck.selectedPile.index-1].refillFlagged();
					snapCursor();
				}

				int towerCount = 0;
				if(takeCount >= 0){
					// A non-negative result from removeCompleted is a deck position; that card is
					// claimed from the deck and pushed onto the next tower.
					int index = stacks[takeCount].removeCompleted();
					if(index >= 0){
						stacks[takeCount].flagTop();
						towers[nextTower].push(hand.takeCardAt(index));
						towerCount = 1;
						}
				}

				// Only moves between different columns score: +5 points and a snapshot. The trail
				// entry is 1 if a tower was filled (nextTower then moves on) and 0 otherwise,
				// which is what pause reads to undo.
				if (branchCount != 0) {
					moveHistory.pushMove(5);
					moveHistory.saveState(stacks, towers);
					if(towerCount != 0){
						moveHistory.pushTrail(1);
						nextTower++;
					}else{
						moveHistory.pushTrail(0);
					}
					points += 5;
				}
				// The run is down, so pause may rewind again.
				finished = false;
				checkWin();
			}
		}
		return;
    }

    // From the tower row, up enters the column row at the remembered column. Inside a column it
    // steps one row up and falls back to the tower row when no flagged card is found there.
    if(KeyInput.isPressed(1)||KeyInput.isHeld(50)){
    	if(lastAction==1){//tower action
    		lastAction=2;

    		cursor.x=stacks[tabIndex].origin.x;
    		cursor.y=stacks[tabIndex].origin.y;

    		snapCursor();
    	}else{//tab action
    		cursor.y=cursor.y-boxWidth;

    		Point pos=stacks[tabIndex].findFlaggedPoint(cursor.x,cursor.y);
    		if(pos==null)
    		{
    			lastAction=1;
    			cursor.x=towers[towerIndex].origin.x;
    			cursor.y=towers[towerIndex].origin.y;

    		}
    	}
    // A carried run follows the cursor after every cursor move.
    dragSelection(cursor.x, cursor.y, boxWidth);
    return;
    }

    if(KeyInput.isPressed(2)||KeyInput.isHeld(56)){
    	if(lastAction==1){//tower action
    		lastAction=2;

    		cursor.x=stacks[tabIndex].origin.x;
    		cursor.y=stacks[tabIndex].origin.y;

    		snapCursor();
    	}else{//tab action
    		cursor.y=cursor.y+boxWidth;

    		// Down looks for a flagged card one card height below the new position, so stepping
    		// past the last card returns the cursor to the tower row.
    		Point pos=stacks[tabIndex].findFlaggedPoint(cursor.x,cursor.y+((Layer) ImageLoader.sprites[5]).getHeight());
    		if(pos==null)
    		{
    			lastAction=1;
    			cursor.x=towers[towerIndex].origin.x;
    			cursor.y=towers[towerIndex].origin.y;

    		}
    	}
    dragSelection(cursor.x, cursor.y, boxWidth);
    return;
    }

    // Right and left cycle the index within the current row and wrap at both ends; e.g. tabIndex 6
    // plus one becomes 0.
    if(KeyInput.isPressed(4)||KeyInput.isHeld(54)){
    	if(lastAction==1){//tower action
    		towerIndex++;
    		if(towerIndex==ntowers)
    			towerIndex=0;

    		cursor.x=towers[towerIndex].origin.x;
    		cursor.y=towers[towerIndex].origin.y;

    	}else{//tab action
    		tabIndex++;
    		if(tabIndex==ntabs)
    			tabIndex=0;

    		cursor.x=stacks[tabIndex].origin.x;
    		cursor.y=stacks[tabIndex].origin.y;

    		snapCursor();
    	}
    dragSelection(cursor.x, cursor.y, boxWidth);
    return;
    }

    if(KeyInput.isPressed(3)||KeyInput.isHeld(52)){
    	if(lastAction==1){//tower action
    		towerIndex--;
    		if(towerIndex==-1)
    			towerIndex=ntowers-1;

    		cursor.x=towers[towerIndex].origin.x;
    		cursor.y=towers[towerIndex].origin.y;

    	}else{//tab action
    		tabIndex--;
    		if(tabIndex==-1)
    			tabIndex=ntabs-1;

    		cursor.x=stacks[tabIndex].origin.x;
    		cursor.y=stacks[tabIndex].origin.y;

    		snapCursor();
    	}
    dragSelection(cursor.x, cursor.y, boxWidth);
    return;
    }

  }

  /**
   * Moves the cursor onto a column's top point if one matches. With several matches the last
   * column checked wins; with none the cursor stays where it is.
   */
  private final void snapCursor() {
  	for (int i = 0; i < stacks.length; i++)
    	{
      		Point pos=stacks[i].findTopPoint(cursor.x,cursor.y);
      		if(pos!=null){
      			cursor=pos;
      		}
    	}
  }

    /**
     * Adds cur_offset so the carried run sits at the same point inside the card that pick-up and
     * drop use.
     */
    private final void dragSelection(int fx, int cy, int aPitch) {
  	if (Deck.dragActive) {
	  	Deck.moveSelection(fx + cur_offset, cy + cur_offset, aPitch);
    	}
  }

  /**
   * The game is won when towers 1 to 4 each show a rank 12 card on top; an empty tower ends the
   * check early.
   */
  private final void checkWin() {
    if (towers[1].topPiece() == null || towers[2].topPiece() == null ||
        towers[3].topPiece() == null || towers[4].topPiece() == null) {
      return;
    }
    else if (towers[1].topPiece().rank == 12 && towers[2].topPiece().rank == 12
             && towers[3].topPiece().rank == 12 && towers[4].topPiece().rank == 12) {
    	won=true;
    	return;
    }
    return;
  }


}
