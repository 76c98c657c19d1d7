/*
 * Models a single-pile cell that stacks every card at the same origin and shows only its top card,
 * drawn over a frame sprite centred on the slot. Cards arrive by push, pushFromHand (the last card
 * of the shared Deck.selectedPile) or copy, and leave by removeTop or pickUpTop, which moves the
 * top card into a new one-card Deck.selectedPile. The canLand checks compare the leading card of
 * that shared pile with the top card, so they need a pile already picked up. Capacity is set per
 * instance, 30 by default.
 */
package sk.minotra.puzzle;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ImageLoader;
import sk.minotra.ui.Point;

public final class PieceTower
{

    /**
     * The copy keeps index, origin and capacity; pushes re-place every card at the origin.
     */
    public final PieceTower copy()
    {
        PieceTower cardtower = new PieceTower(index, origin.x, origin.y, capacity);
        for(int i = 0; i < count; i++)
            cardtower.push(pieces[i]);

        return cardtower;
    }

    /**
     * offset is half the size difference between the frame sprite and a card, so the frame is
     * centred on the card slot; only the top card is drawn.
     */
    public final void paint(Graphics graphics)
    {
        ImageLoader.sprites[6].setPosition(origin.x - offset, origin.y - offset);
        ImageLoader.sprites[6].paint(graphics);
        if(count > 0)
        {
            if(pieces[count - 1].state == 0)
            {
                ImageLoader.sprites[5].setPosition(pieces[count - 1].position.x, pieces[count - 1].position.y);
                ImageLoader.sprites[5].paint(graphics);
            } else
            {
                ImageLoader.sprites[4].setFrame(pieces[count - 1].deckIndex);
                ImageLoader.sprites[4].setPosition(pieces[count - 1].position.x, pieces[count - 1].position.y);
                ImageLoader.sprites[4].paint(graphics);
            }
        }
    }

    public final void removeTop()
    {
        if(count > 0)
        {
            pieces[count - 1] = null;
            count--;
        }
    }

    /**
     * A full cell ignores the push; the stored card is a new Card, and because every card sits at
     * origin the height always equals one card's height.
     */
    public final void push(Card card)
    {
        if(count == capacity)
            return;
        pieces[count] = new Card(card.id, card.rank, card.faceUp, card.suit, card.deckIndex);
        pieces[count].state = card.state;
        pieces[count].available = card.available;
        pieces[count].position = new Point(origin.x, origin.y);
        height = pieces[count].position.y - origin.y + pieces[count].height;
        count++;
    }

    /**
     * Only the last card of Deck.selectedPile is added, marked state 1, so a multi-card pile
     * contributes just its final card.
     */
    public final void pushFromHand()
    {
        Card card = new Card(Deck.selectedPile.pieces[Deck.selectedPile.count - 1].id, Deck.selectedPile.pieces[Deck.selectedPile.count - 1].rank, Deck.selectedPile.pieces[Deck.selectedPile.count - 1].faceUp, Deck.selectedPile.pieces[Deck.selectedPile.count - 1].suit, Deck.selectedPile.pieces[Deck.selectedPile.count - 1].deckIndex);
        card.state = 1;
        push(card);
    }

    /**
     * Only the top card can be taken, and only when the touch falls on it; the new picked pile has
     * zero steps and starts at that card's position shifted down by pickTop.
     */
    public final boolean pickUpTop(int touchX, int touchY, int pickTop)
    {
        if(count < 1)
        {
            return false;
        } else
        {
            int index = count - 1;
            if(pieces[index].contains(touchX, touchY))
            {
                Deck.dragOrigin.x = touchX - pieces[index].position.x;
                Deck.dragOrigin.y = touchY - pieces[index].position.y;
                Deck.selectedPile = new PieceStack(this.index, touchX - Deck.dragOrigin.x, touchY - Deck.dragOrigin.y + pickTop, 0);
                Deck.selectedPile.push(new Card(pieces[index].id, pieces[index].rank, pieces[index].faceUp, pieces[index].suit, pieces[index].deckIndex, pieces[index].state, pieces[index].position.x, pieces[index].position.y));
                pieces[index] = null;
                count--;
                return true;
            } else
            {
                return false;
            }
        }
    }

    public final boolean contains(int touchX, int touchY)
    {
        return touchX >= origin.x && touchX <= origin.x + width && touchY >= origin.y && touchY <= origin.y + height;
    }

    /**
     * Builds upward by suit: empty cells take only rank 0, otherwise the leading card must share
     * the top card's suit and be one rank higher, so a rank 3 top needs a rank 4.
     */
    public final boolean canLandOn(int touchX, int touchY)
    {
        if(count < 1)
        {
            if(touchX >= origin.x && touchX <= origin.x + width && touchY >= origin.y && touchY <= origin.y + height && Deck.selectedPile.pieces[0].rank == 0)
                return true;
            else
                return false;
        }
        return touchX >= origin.x && touchX <= origin.x + width && touchY >= origin.y && touchY <= origin.y + height && Deck.selectedPile.pieces[0].rank - 1 == pieces[count - 1].rank && Deck.selectedPile.pieces[0].suit == pieces[count - 1].suit;
    }

    /**
     * True only for a touch inside an empty cell; the non-empty branch also yields false because
     * count is not zero there.
     */
    public final boolean hitsCell(int touchX, int touchY)
    {
        if(count < 1)
        {
            if(touchX >= origin.x && touchX <= origin.x + width && touchY >= origin.y && touchY <= origin.y + height && count == 0)
                return true;
            else
                return false;
        }
        return touchX >= origin.x && touchX <= origin.x + width && touchY >= origin.y && touchY <= origin.y + height && count == 0;
    }

    /**
     * Empty cells need the leading card to have requiredRank; on a rank 12 top with requiredRank
     * above 0 the sequence wraps to rank 0 of the same suit; otherwise the suit-ascending rule
     * applies.
     */
    public final boolean canLandWithOffset(int touchX, int touchY, int requiredRank)
    {
        if(count < 1)
        {
            if(touchX >= origin.x && touchX <= origin.x + width && touchY >= origin.y && touchY <= origin.y + height && Deck.selectedPile.pieces[0].rank == requiredRank)
                return true;
            else
                return false;
        }
        if(pieces[count - 1].rank == 12 && requiredRank > 0)
        {
            if(touchX >= origin.x && touchX <= origin.x + width && touchY >= origin.y && touchY <= origin.y + height && Deck.selectedPile.pieces[0].rank == 0 && Deck.selectedPile.pieces[0].suit == pieces[count - 1].suit)
                return true;
            else
                return false;
        }
        return touchX >= origin.x && touchX <= origin.x + width && touchY >= origin.y && touchY <= origin.y + height && Deck.selectedPile.pieces[0].rank - 1 == pieces[count - 1].rank && Deck.selectedPile.pieces[0].suit == pieces[count - 1].suit;
    }

    /**
     * Returns a new Card copied from the top card with state forced to 1, or null when empty.
     */
    public final Card topPiece()
    {
        if(count > 0)
            return new Card(pieces[count - 1].id, pieces[count - 1].rank, pieces[count - 1].faceUp, pieces[count - 1].suit, pieces[count - 1].deckIndex, 1, pieces[count - 1].position.x, pieces[count - 1].position.y);
        else
            return null;
    }

    /**
     * Like paint, but also draws sprites[2] at the given frame centred on the slot: a 40-wide card
     * and 20-wide highlight put it at origin.x + 10.
     */
    public final void paintWithFrame(Graphics graphics, int highlight)
    {
        ImageLoader.sprites[6].setPosition(origin.x - offset, origin.y - offset);
        ImageLoader.sprites[6].paint(graphics);
        ImageLoader.sprites[2].setFrame(highlight);
        ImageLoader.sprites[2].setPosition(highlightPos.x, highlightPos.y);
        ImageLoader.sprites[2].paint(graphics);
        if(count > 0)
        {
            if(pieces[count - 1].state == 0)
            {
                ImageLoader.sprites[5].setPosition(pieces[count - 1].position.x, pieces[count - 1].position.y);
                ImageLoader.sprites[5].paint(graphics);
            } else
            {
                ImageLoader.sprites[4].setFrame(pieces[count - 1].deckIndex);
                ImageLoader.sprites[4].setPosition(pieces[count - 1].position.x, pieces[count - 1].position.y);
                ImageLoader.sprites[4].paint(graphics);
            }
        }
    }

    /**
     * Builds a 30-card cell; offset and highlightPos depend on the sprite sizes, so sprites must
     * be loaded first.
     */
    public PieceTower(int i, int newX, int newY)
    {
        width = 0;
        height = 0;
        capacity = 30;
        pieces = new Card[capacity];
        index = 0;
        count = 0;
        offset = 0;
        index = i;
        origin = new Point(newX, newY);
        pieces = new Card[capacity];
        width = ImageLoader.sprites[5].getWidth();
        height = ImageLoader.sprites[5].getHeight();
        count = 0;
        offset = (ImageLoader.sprites[6].getWidth() - width) / 2;
        highlightPos = new Point(origin.x + (width >> 1) - (ImageLoader.sprites[2].getWidth() >> 1), origin.y + (height >> 1) - (ImageLoader.sprites[2].getHeight() >> 1));
    }

    /**
     * Same as the three-argument constructor but with capacity maxCards.
     */
    public PieceTower(int i, int newX, int newY, int maxCards)
    {
        width = 0;
        height = 0;
        capacity = 30;
        pieces = new Card[capacity];
        index = 0;
        count = 0;
        offset = 0;
        index = i;
        origin = new Point(newX, newY);
        capacity = maxCards;
        pieces = new Card[capacity];
        width = ImageLoader.sprites[5].getWidth();
        height = ImageLoader.sprites[5].getHeight();
        count = 0;
        offset = (ImageLoader.sprites[6].getWidth() - width) / 2;
        highlightPos = new Point(origin.x + (width >> 1) - (ImageLoader.sprites[2].getWidth() >> 1), origin.y + (height >> 1) - (ImageLoader.sprites[2].getHeight() >> 1));
    }

    Point origin;
    private int width;
    int height;
    private int capacity;
    Card pieces[];
    private int index;
    public int count;
    private int offset;
    private Point highlightPos;
}
