/*
 * Holds the 52 cards of one deal and hands out copies of them. dealRandom draws unused cards at
 * random and takeCardAt claims a card by position; both mark the stored card unavailable and count
 * it in dealtCount. The static selection fields are shared by every instance and are what
 * Solitaire reads and writes while a run is being carried. Each constructor resets them, so
 * building a new deck also drops any selection in progress.
 */
package sk.minotra.puzzle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;

import sk.minotra.ImageLoader;
import sk.minotra.input.Randomizer;
import sk.minotra.ui.Point;

public final class Deck {

  public int dealtCount = 0;

  /**
   * The pile being carried, read only while dragActive or hintActive is set. dropAt clears both
   * flags but leaves this reference in place, so the caller can still read its index and cards
   * after the drop.
   */
  public static PieceStack selectedPile = null;
  public static boolean dragActive = false;
  public static boolean hintActive = false;
  public static int drawLimit = 5;
  public static Point dragOrigin = new Point();
  private  Card[] cards;

  // builds a full deck of four suits
   public Deck(int dv1,int dv2,byte dv3) {

    new Point(10,10);
    int width=((Layer)ImageLoader.sprites[5]).getWidth();
    int height=((Layer)ImageLoader.sprites[5]).getHeight();
    dragActive = false;
    hintActive = false;
    selectedPile = null;
    drawLimit = 5;


   cards=new Card[52];
   int value=0;
   for(int i=0;i<cards.length;i++)
   {
        // Index i falls into four blocks of 13: cards 0-12 get suit 1, 13-25 suit 2, 26-38 suit 3
        // and 39-51 suit 4. The third argument alternates true, false, true, false by block, and
        // deckIndex equals i.
        if (i<13)
        {
            cards[i] = new Card(i,value,true,1,i);
            cards[i].state=0;
        }
        else if (i>=13&&i<26)
        {
            cards[i] = new Card(i,value,false,2,i);
            cards[i].state=0;
        }
        else if (i>=26&&i<39)
        {
            cards[i] = new Card(i,value,true,3,i);
            cards[i].state=0;
        }
        else if (i>=39&&i<52)
        {
            cards[i] = new Card(i,value,false,4,i);
            cards[i].state=0;
        }

        // value cycles 0..12 and wraps at 13, so it restarts at 0 exactly where each suit block
        // begins; e.g. i = 14 gets value 1.
        value++;
		if(value==13)
		{
				value=0;
		}

     }
     dealtCount=0;
  }
  // builds a deck of four runs of a single suit
  public Deck(int dv1,int dv2) {

    new Point(10,10);
    int width=((Layer)ImageLoader.sprites[5]).getWidth();
    int height=((Layer)ImageLoader.sprites[5]).getHeight();
    dragActive = false;
    hintActive = false;
    selectedPile = null;
    drawLimit = 5;


   cards=new Card[52];
   int value=0;
   for(int i=0;i<cards.length;i++)
   {
            // Every card gets suit 2 and a deckIndex of value+13, so the four runs of 0..12 all
            // map to deckIndex 13..25; e.g. i = 40 has value 1 and deckIndex 14.
            cards[i] = new Card(i,value,false,2,value+13);
            cards[i].state=0;
        value++;
		if(value==13)
		{
				value=0;
		}

     }
     dealtCount=0;
  }
  public static void draw(Graphics g) {
    // See if a selection is active
    if ((dragActive) || (hintActive)) {
      selectedPile.paint(g);
    }
  }

  public static void moveSelection(int stat1,
                                   int stat2,
                                   int aPitch) {
    if ((dragActive) || (hintActive)) {
      selectedPile.moveTo(stat1, stat2 + aPitch);
    }
  }

  /**
   * Returns -1 when nothing is selected. Otherwise it places the pile at the drop point, clears
   * both flags and returns the pile's index.
   */
  public static int dropAt(int aX, int aY) {
    if (!dragActive && !hintActive)
      return -1;
    selectedPile.moveTo(aX, aY);
    dragActive = false;
    hintActive = false;
    return selectedPile.index;
  }


  public final Card dealRandom(boolean faceup) {
  // Once all 52 are counted as dealt there is nothing left to draw, so callers get null.
  if(dealtCount == 52) return null;

  // Redraws until it lands on a card still marked available. This needs Randomizer.nextIndex to
  // stay within 0..51 and at least one card to still be available, which the dealtCount guard
  // assumes.
  int myIndex= Randomizer.nextIndex();
  if(!cards[myIndex].available){
    while(!cards[myIndex].available){
    myIndex = Randomizer.nextIndex();
    }
  }
  cards[myIndex].available=false;
  if(faceup){
  cards[myIndex].state=1;
  }else
  {
  cards[myIndex].state=0;
  }
  dealtCount++;
  // Returns a new Card built from the stored fields rather than the stored card itself, so changes
  // to the dealt card do not reach the deck's array.
  return new Card(cards[myIndex].id,cards[myIndex].rank,cards[myIndex].faceUp,cards[myIndex].suit,
  cards[myIndex].deckIndex,cards[myIndex].state,-100,-100);

  }

 /**
  * Claims the card at pos face up and increments dealtCount without checking availability.
  * Solitaire passes it the index returned by a column's removeCompleted.
  */
 public final Card takeCardAt(int pos){

  cards[pos].available=false;
  cards[pos].state=1;
  dealtCount++;
  return new Card(cards[pos].id,cards[pos].rank,cards[pos].faceUp,cards[pos].suit,
  cards[pos].deckIndex,cards[pos].state,-100,-100);

  }
}
