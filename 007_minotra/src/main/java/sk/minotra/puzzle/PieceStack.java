/*
 * Models a tableau-style column of cards that fan out from an origin by a fixed per-card step,
 * keeping its own copies of each card in a fixed 30-slot array. Touch coordinates are tested
 * against a hit box (areaWidth by areaHeight from origin) that push and removeCompleted grow or
 * shrink with the fan. pickUp splits the cards from the touched one upward into the shared
 * Deck.selectedPile and records the grab offset in Deck.dragOrigin. moveTo, refillFromSource and
 * the canDrop-style checks then read that shared pile, so they rely on a pickUp having set it
 * first.
 */
package sk.minotra.puzzle;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ImageLoader;
import sk.minotra.ui.Point;

public final class PieceStack
{

    /**
     * Draws cards bottom to top so later ones overlap earlier ones: state 0 draws sprites[5] at
     * the card's position, state 1 draws sprites[4] with its frame set to deckIndex, and any other
     * state draws nothing.
     */
    public final void paint(Graphics g)
    {
        if(count > 0)
        {
            for(int i = 0; i < count; i++)
                if(pieces[i].state == 0)
                {
                    ImageLoader.sprites[5].setPosition(pieces[i].position.x, pieces[i].position.y);
                    ImageLoader.sprites[5].paint(g);
                } else
                if(pieces[i].state == 1)
                {
                    ImageLoader.sprites[4].setFrame(pieces[i].deckIndex);
                    ImageLoader.sprites[4].setPosition(pieces[i].position.x, pieces[i].position.y);
                    ImageLoader.sprites[4].paint(g);
                }

        }
    }

    /**
     * Builds the new stack with the same index, origin, steps and flipped flag, then pushes each
     * card; push recomputes every position from the origin, so positions changed by moveTo are not
     * carried over.
     */
    final PieceStack copy()
    {
        PieceStack cardstack = new PieceStack(index, origin.x, origin.y, stepX, stepY);
        cardstack.flipped = flipped;
        for(int i = 0; i < count; i++)
            cardstack.push(pieces[i]);

        return cardstack;
    }

    /**
     * Stores a new Card built from the argument's fields, so the caller's object is not kept; when
     * 30 cards are already held the call silently does nothing.
     */
    public final void push(Card card)
    {
        if(count == 30)
            return;
        pieces[count] = new Card(card.id, card.rank, card.faceUp, card.suit, card.deckIndex);
        pieces[count].state = card.state;
        pieces[count].available = card.available;
        // Each card sits count steps from the origin: with origin (20,100), stepX 0, stepY 15 and
        // two cards held, the third lands at (20,130).
        pieces[count].position = new Point(origin.x + count * stepX, origin.y + count * stepY);
        // The hit box grows only along the axis with the larger step; with both steps zero
        // areaHeight becomes the card's height measured from origin.
        if(stepY >= stepX)
            areaHeight = pieces[count].position.y - origin.y + pieces[count].height;
        else
            areaWidth = pieces[count].position.x - origin.x + pieces[count].width;
        count++;
    }

    /**
     * Appends a copy of every card in Deck.selectedPile in order, each marked state 1 and
     * available false, so the dragged run returns to this stack.
     */
    public final void refillFromSource()
    {
        for(int i = 0; i < Deck.selectedPile.count; i++)
        {
            Card card = new Card(Deck.selectedPile.pieces[i].id, Deck.selectedPile.pieces[i].rank, Deck.selectedPile.pieces[i].faceUp, Deck.selectedPile.pieces[i].suit, Deck.selectedPile.pieces[i].deckIndex);
            card.available = false;
            card.state = 1;
            push(card);
        }

    }

    /**
     * Same as refillFromSource except that available is kept from the Card constructor instead of
     * being forced to false.
     */
    public final void refillFlagged()
    {
        for(int i = 0; i < Deck.selectedPile.count; i++)
        {
            Card card = new Card(Deck.selectedPile.pieces[i].id, Deck.selectedPile.pieces[i].rank, Deck.selectedPile.pieces[i].faceUp, Deck.selectedPile.pieces[i].suit, Deck.selectedPile.pieces[i].deckIndex);
            card.state = 1;
            push(card);
        }

    }

    /**
     * Places the held cards so the grab point stays under the touch: with dragOrigin (10,20), a
     * touch at (90,140) and stepY 15, card 1 goes to (80,135).
     */
    public final void moveTo(int newX, int newY)
    {
        for(int i = 0; i < count; i++)
        {
            pieces[i].position.x = newX - Deck.dragOrigin.x + i * stepX;
            pieces[i].position.y = newY - Deck.dragOrigin.y + i * stepY;
        }

    }

    /**
     * Searches from the top card down so the visible, overlapping card wins when several contain
     * the touch; nothing changes and false is returned if none does.
     */
    public final boolean pickUp(int touchX, int touchY, int pickTop)
    {
        if(count < 1)
            return false;
        int index = -1;
        for(int i = count - 1; i >= 0; i--)
            if(pieces[i].contains(touchX, touchY))
            {
                index = i;
                break;
            }

        if(index == -1)
            return false;
        // The grab offset is the touch position relative to the touched card, used later by moveTo
        // to keep the card under the finger.
        Deck.dragOrigin.x = touchX - pieces[index].position.x;
        Deck.dragOrigin.y = touchY - pieces[index].position.y;
        // The picked pile starts at the touched card's position shifted down by pickTop, has no
        // horizontal step and reuses this stack's vertical step and index.
        Deck.selectedPile = new PieceStack(this.index, touchX - Deck.dragOrigin.x, touchY - Deck.dragOrigin.y + pickTop, stepY);
        // Moves the touched card and every card above it into the picked pile, clearing their
        // slots here, so count drops to the touched index.
        for(int j = index; j < count; j++)
        {
            Deck.selectedPile.push(new Card(pieces[j].id, pieces[j].rank, pieces[j].faceUp, pieces[j].suit, pieces[j].deckIndex, pieces[j].state, pieces[j].position.x, pieces[j].position.y));
            pieces[j] = null;
        }

        count = index;
        // An emptied stack falls back to a one-card-tall hit box so an empty slot can still be
        // targeted.
        if(count < 1)
            areaHeight = ImageLoader.sprites[5].getHeight();
        return true;
    }

    public final void flagTop()
    {
        if(count > 0)
            pieces[count - 1].state = 1;
    }

    /**
     * Returns where a dropped card would land: the origin for an empty stack (hit box one
     * sprites[5] tall) or the top card's position, or null when the touch is outside the hit box.
     */
    public final Point findTopPoint(int touchX, int touchY)
    {
        if(count < 1)
            if(touchX >= origin.x && touchX <= origin.x + areaWidth && touchY >= origin.y && touchY <= origin.y + ImageLoader.sprites[5].getHeight())
                return new Point(origin.x, origin.y);
            else
                return null;
        if(touchX >= origin.x && touchX <= origin.x + areaWidth && touchY >= origin.y && touchY <= origin.y + areaHeight)
            return new Point(pieces[count - 1].position.x, pieces[count - 1].position.y);
        else
            return null;
    }

    /**
     * Only the topmost card containing the touch is checked; a hit on a state 1 card yields a
     * point with the origin's x and y 0, any other outcome yields null.
     */
    public final Point findFlaggedPoint(int touchX, int touchY)
    {
        boolean foundAvail = false;
        if(touchX < origin.x || touchX > origin.x + areaWidth || touchY < origin.y || touchY > origin.y + areaHeight || count < 1)
            foundAvail = false;
        else
            for(int i = count - 1; i >= 0; i--)
                if(pieces[i].contains(touchX, touchY))
                {
                    if(pieces[i].state == 1)
                        foundAvail = true;
                    break;
                }

        if(foundAvail)
            return new Point(origin.x, 0);
        else
            return null;
    }

    /**
     * Empty stacks accept only a picked pile led by rank 12; otherwise the leading card must
     * differ in faceUp from the top card and be one rank lower, so on a rank 7 top it must be rank
     * 6.
     */
    public final boolean canDropHere(int touchX, int touchY)
    {
        if(count < 1)
        {
            if(touchX >= origin.x && touchX <= origin.x + areaWidth && touchY >= origin.y && touchY <= origin.y + areaHeight && Deck.selectedPile.pieces[0].rank == 12)
                return true;
            else
                return false;
        }
        return touchX >= origin.x && touchX <= origin.x + areaWidth && touchY >= origin.y && touchY <= origin.y + areaHeight && Deck.selectedPile.pieces[0].faceUp != pieces[count - 1].faceUp && Deck.selectedPile.pieces[0].rank + 1 == pieces[count - 1].rank;
    }

    /**
     * Same rules as canDropHere, except the leading card must share the top card's suit instead of
     * differing in faceUp.
     */
    public final boolean canDropSameGroup(int touchX, int touchY)
    {
        if(count < 1)
        {
            if(touchX >= origin.x && touchX <= origin.x + areaWidth && touchY >= origin.y && touchY <= origin.y + areaHeight && Deck.selectedPile.pieces[0].rank == 12)
                return true;
            else
                return false;
        }
        return touchX >= origin.x && touchX <= origin.x + areaWidth && touchY >= origin.y && touchY <= origin.y + areaHeight && Deck.selectedPile.pieces[0].suit == pieces[count - 1].suit && Deck.selectedPile.pieces[0].rank + 1 == pieces[count - 1].rank;
    }

    public final void clear()
    {
        if(count > 0)
        {
            pieces[0] = null;
            count = 0;
        }
    }

    /**
     * Gives the same result as canDropHere for a non-empty stack, but an empty stack accepts any
     * picked pile inside its hit box.
     */
    public final boolean isOver(int touchX, int touchY)
    {
        if(count < 1)
        {
            if(touchX >= origin.x && touchX <= origin.x + areaWidth && touchY >= origin.y && touchY <= origin.y + areaHeight)
                return true;
            else
                return false;
        }
        return touchX >= origin.x && touchX <= origin.x + areaWidth && touchY >= origin.y && touchY <= origin.y + areaHeight && Deck.selectedPile.pieces[0].faceUp != pieces[count - 1].faceUp && Deck.selectedPile.pieces[0].rank + 1 == pieces[count - 1].rank;
    }

    /**
     * Compares the leading picked card with the bottom card, not the top: a bottom card of rank 4
     * needs a leading rank 7, and the stack must also be flipped.
     */
    public final boolean canFinish(int touchX, int touchY)
    {
        if(count < 1)
            return false;
        return touchX >= origin.x && touchX <= origin.x + areaWidth && touchY >= origin.y && touchY <= origin.y + areaHeight && Deck.selectedPile.pieces[0].rank + pieces[0].rank == 11 && flipped;
    }

    /**
     * Empty stacks accept anything inside the hit box; a rank 0 top wraps round to accept a rank
     * 12 with differing faceUp; otherwise the usual one-lower, differing-faceUp rule applies.
     */
    public final boolean canAcceptAlt(int touchX, int touchY)
    {
        if(count < 1)
        {
            if(touchX >= origin.x && touchX <= origin.x + areaWidth && touchY >= origin.y && touchY <= origin.y + areaHeight)
                return true;
            else
                return false;
        }
        if(pieces[count - 1].rank == 0)
        {
            if(touchX >= origin.x && touchX <= origin.x + areaWidth && touchY >= origin.y && touchY <= origin.y + areaHeight && Deck.selectedPile.pieces[0].rank == 12 && Deck.selectedPile.pieces[0].faceUp != pieces[count - 1].faceUp)
                return true;
            else
                return false;
        } else
        {
            return touchX >= origin.x && touchX <= origin.x + areaWidth && touchY >= origin.y && touchY <= origin.y + areaHeight && Deck.selectedPile.pieces[0].faceUp != pieces[count - 1].faceUp && Deck.selectedPile.pieces[0].rank + 1 == pieces[count - 1].rank;
        }
    }

    // Removes a complete run from rank 12 down to rank 0 and returns the id of its first card, or -1
    public final int removeCompleted()
    {
        // A full run needs 13 cards, ranks 12 down to 0, so 12 or fewer cards cannot hold one.
        if(count <= 12)
            return -1;
        int expectedRank = 12;
        boolean antiTopFound = false;
        runStart = -1;
        runEnd = -1;
        int result = -1;
        for(int i = 0; i < count; i++)
        {
            // The first rank 12 opens a candidate run; the check just below then matches that same
            // card against 12 and moves the expectation to 11.
            if(!antiTopFound && pieces[i].rank == 12)
            {
                antiTopFound = true;
                runStart = i;
                result = pieces[i].id;
            }
            if(antiTopFound)
                if(pieces[i].rank == expectedRank)
                    expectedRank--;
                else
                {
                    // Any card breaking the descending order drops the candidate; if that card is
                    // itself a 12 the run restarts there, already expecting 11 since this card
                    // counted.
                    expectedRank = 12;
                    antiTopFound = false;
                    runStart = -1;
                    runEnd = -1;
                    if(pieces[i].rank == 12)
                    {
                        antiTopFound = true;
                        runStart = i;
                        result = pieces[i].id;
                        expectedRank--;
                    }
                }
            // After rank 0 matches, the expected rank passes below zero and the run is complete;
            // ranks [3,12,11,…,0] give runStart 1 and runEnd 13.
            if(expectedRank < 0)
            {
                runEnd = i;
                break;
            }
        }

        if(expectedRank < 0)
        {
            // Later cards slide down by the run length and are repositioned into their new slots;
            // slots past the new end are cleared.
            int removed = runEnd - runStart + 1;
            for(int i = runStart; i < count; i++)
            {
                pieces[i] = i + removed < count ? pieces[i + removed] : null;
                if(pieces[i] != null)
                    pieces[i].position = new Point(origin.x + i * stepX, origin.y + i * stepY);
            }

            count -= removed;

            // The hit box is recomputed from the new top card, or reset to one sprites[5] size
            // when nothing is left.
            if(count > 0)
            {
                if(stepY >= stepX)
                    areaHeight = pieces[count - 1].position.y - origin.y + pieces[count - 1].height;
                else
                    areaWidth = pieces[count - 1].position.x - origin.x + pieces[count - 1].width;
            } else
            {
                areaWidth = ImageLoader.sprites[5].getWidth();
                areaHeight = ImageLoader.sprites[5].getHeight();
            }
            return result;
        } else
        {
            return -1;
        }
    }

    /**
     * Builds a vertically fanned stack with no horizontal step and a one-card hit box from
     * sprites[5].
     */
    public PieceStack(int i, int newX, int newY, int off)
    {
        areaWidth = 0;
        areaHeight = 0;
        pieces = new Card[30];
        index = 0;
        count = 0;
        stepX = 0;
        stepY = 0;
        flipped = false;
        index = i;
        origin = new Point(newX, newY);
        pieces = new Card[30];
        areaWidth = ImageLoader.sprites[5].getWidth();
        areaHeight = ImageLoader.sprites[5].getHeight();
        stepX = 0;
        stepY = off;
        count = 0;
    }

    /**
     * Builds a stack with both steps given, starting empty with a one-card hit box from
     * sprites[5].
     */
    public PieceStack(int i, int newX, int newY, int steppedX, int steppedY)
    {
        areaWidth = 0;
        areaHeight = 0;
        pieces = new Card[30];
        index = 0;
        count = 0;
        stepX = 0;
        stepY = 0;
        flipped = false;
        index = i;
        origin = new Point(newX, newY);
        pieces = new Card[30];
        areaWidth = ImageLoader.sprites[5].getWidth();
        areaHeight = ImageLoader.sprites[5].getHeight();
        stepX = steppedX;
        stepY = steppedY;
        count = 0;
    }

    /**
     * Top-left of the stack's slot; card positions and the hit box are measured from here.
     */
    Point origin;
    /**
     * Hit box extent from origin; push widens it only when stepX exceeds stepY.
     */
    int areaWidth;
    int areaHeight;
    /**
     * Fixed 30-slot store; only indices below count hold cards.
     */
    Card pieces[];
    public int index;
    public int count;
    public int stepX;
    public int stepY;
    public boolean flipped;
    /**
     * Scratch bounds of the run found by removeCompleted, -1 when none is found.
     */
    private int runStart;
    private int runEnd;
}
