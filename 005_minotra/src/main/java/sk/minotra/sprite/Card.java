package sk.minotra.sprite;

/** A playing card: its value in the count (an ace 11), its frame in the card sheet and where it lies. */
public final class Card {
    public int value;
    public int frame;
    public float x;
    public float y;

    public Card(int value, int frame) {
        this.value = value;
        this.frame = frame;
    }

    public final boolean isAce() {
        return value == 11;
    }
}
