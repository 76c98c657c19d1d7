/*
 * Mutable public record of a text, id, count, selection value and two scale factors.
 */
package sk.minotra.blackjack;

public final class ListItem {
	
	public ListItem() {
		text = "";
		id = 0;
		count = 0;
		selected = -1;
	}
	
	public ListItem(String $text, int $id, int $count) {
		text = $text;
		id = $id;
		count = $count;
		selected = -1;
	}
	
	public String text;
	
	public int id;
	
	public int count;
	
	public int selected;
	
	/**
	 * Neither constructor sets these, so both stay 0.
	 */
	public float scaleX = 0, scaleY = 0;

}
