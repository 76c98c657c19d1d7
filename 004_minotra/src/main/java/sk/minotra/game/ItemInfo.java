/*
 * Plain holder for an item's name and five integer stats, each copied straight from the matching
 * constructor argument.
 */
package sk.minotra.game;

public final class ItemInfo {
	public String name;
	public int cost;
	public int count;
	public int value;
	public int reward;
	public int weight;

	public ItemInfo(String name, int cost, int count, int value, int reward, int weight) {
		this.cost = cost;
		this.count = count;
		this.name = name;
		this.value = value;
		this.reward = reward;
		this.weight = weight;
	}

}
