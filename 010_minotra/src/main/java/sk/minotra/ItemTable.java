package sk.minotra;

/**
 * The nine weapons the hero can hold (the rows of Player2's animation table): 0 fists, 1 knife,
 * 2 bat, 3 axe, 4 chainsaw, 5 shotgun (hits everything in reach ahead), 6 machete, 7 two pistols
 * (hit on both sides, two rounds a shot), 8 dynamite (hits everything in reach).
 */
public final class ItemTable {
    // ammunition a pickup holds, -1 for no limit
    public static final int[] counts = {-1, 40, -1, 30, 60, 12, 40, 40, 8};
    // damage of a hit, from costMin to costMax
    public static final int[] costMin = {8, 15, 12, 20, 14, 25, 22, 18, 40};
    public static final int[] costMax = {12, 20, 16, 28, 18, 35, 30, 24, 60};
    // reach in pixels from the hero
    public static final int[] values = {28, 30, 32, 34, 36, 80, 34, 100, 70};
}
