/*
 * Represents one card: its id, rank, suit, deck index, face-up flag, screen position and a state
 * flag that controls hit-testing. Both constructors take the card's size from the dimensions of
 * sprite 5, so every card is the same size. contains uses that size and the position to decide
 * whether a point touches the card.
 */
package sk.minotra.puzzle;

import javax.microedition.lcdui.game.Layer;

import sk.minotra.ImageLoader;
import sk.minotra.ui.Point;

public final class Card {

  /**
   * The first constructor leaves this default in place, so such a card starts at (-100, 100).
   */
  public Point position = new Point(-100, 100);
  int width=0,height=0;
  public int id = -1;
  public int rank = -1;
  public boolean faceUp = false;
  public int suit = 1;
  public int deckIndex;
  public int state=0;
  public boolean available=true;

  public Card(int id,int rank,boolean faceup,int suit, int pos) {
    this.id=id;
    this.rank=rank;
    this.faceUp=faceup;
    this.suit=suit;
    this.deckIndex=pos;

    // The cast needs ImageLoader.sprites[5] to be loaded and to be a Layer before any Card is
    // built.
    width=((Layer)ImageLoader.sprites[5]).getWidth();
    height=((Layer)ImageLoader.sprites[5]).getHeight();

    available=true;
  }

   public Card(int id,int rank,boolean faceup,int suit, int pos,int state,int x,int y) {
    this.id=id;
    this.rank=rank;
    this.faceUp=faceup;
    this.suit=suit;
    this.deckIndex=pos;

    width=((Layer)ImageLoader.sprites[5]).getWidth();
    height=((Layer)ImageLoader.sprites[5]).getHeight();

    position=new Point(x,y);
    this.state=state;
    available=true;

  }

 // true if the x,y point lies on the card and the card has state 1
   public final boolean contains(int x, int y) {
    // The bounds are inclusive: with position.x 10 and width 40, any x from 10 to 50 hits.
    return x >= position.x && x <= position.x + width
       && y >= position.y && y <= position.y + height && state==1;
  }

}
