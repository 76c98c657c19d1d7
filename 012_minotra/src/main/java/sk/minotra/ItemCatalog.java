/*
 * Builds a Vector of MenuItem entries from localized strings. buildItems sets the language, loads
 * menu string set 0, clears the list and creates four categories of five items each, giving twenty
 * items with ids 1 to 20. getItems returns that same Vector, so a later rebuild clears and refills
 * what earlier callers hold.
 */
package sk.minotra;

import java.util.Vector;

import sk.minotra.b.MenuItem;

public final class ItemCatalog {
    private static Vector items = new Vector();
    private static int categoryCount = 4;
    /**
     * Each table holds one value per position j. Category i uses the table chosen in its switch
     * case, so each table needs at least itemsPerCategory entries.
     */
    private static int[] scoreValues = {500, 1000, 5000, 10000, 15000};
    private static int[] multipliers = {1, 2, 3, 4, 5};
    private static int[] levelCounts = {1, 3, 5, 8, 10};
    private static int[] itemCounts = {10, 10, 5, 3, 2};
    private static int itemsPerCategory = 5;

    public static void buildItems(String language) {
        int value = 0;
        int i, j;
        int id = 1;
        // Advances only inside category 3, so there it equals j and picks one of the five suffix
        // strings. With five items per category it runs from 0 to 4.
        int tier = 0;
        String label = "";

        AssetLoader.setLanguage(language);
        AssetLoader.loadMenuCsr(0);
        items.removeAllElements();

        for (i = 0; i < categoryCount; ++i) {
            for (j = 0; j < itemsPerCategory; ++j) {
                value = 0;

                switch (i) {
                case 0:
                    value = scoreValues[j];
                    // Example: category 0 with j = 1 gives value 1000 and the label string 31, a
                    // space, 1000, a space, string 32.
                    label = new StringBuffer().append(AssetLoader.csrFiles[0].getString(31)).append(" ").append(value).append(" ").append(AssetLoader.csrFiles[0].getString(32)).toString();
                    break;
                case 1:
                    value = multipliers[j];
                    // Multiplier labels put an X right after the number, for example "3X " before
                    // string 45.
                    label = new StringBuffer().append(AssetLoader.csrFiles[0].getString(35)).append(" ").append(value).append("X ").append(AssetLoader.csrFiles[0].getString(45)).toString();
                    break;
                case 2:
                    value = levelCounts[j];
                    label = new StringBuffer().append(AssetLoader.csrFiles[0].getString(33)).append(" ").append(value).append(" ").append(AssetLoader.csrFiles[0].getString(34)).toString();
                    break;
                case 3:
                    value = itemCounts[j];
                    String name = new StringBuffer().append(AssetLoader.csrFiles[0].getString(37)).append(" ").toString();
                    if (tier == 0) {
                        label = new StringBuffer().append(name).append(value).append(" ").append(AssetLoader.csrFiles[0].getString(38)).toString();
                    } else if (tier == 1) {
                        label = new StringBuffer().append(name).append(value).append(" ").append(AssetLoader.csrFiles[0].getString(39)).toString();
                    } else if (tier == 2) {
                        label = new StringBuffer().append(name).append(value).append(" ").append(AssetLoader.csrFiles[0].getString(40)).toString();
                    } else if (tier == 3) {
                        label = new StringBuffer().append(name).append(value).append(" ").append(AssetLoader.csrFiles[0].getString(41)).toString();
                    } else if (tier == 4) {
                        label = new StringBuffer().append(name).append(value).append(" ").append(AssetLoader.csrFiles[0].getString(42)).toString();
                    }
                    ++tier;
                    break;
                }

                // Ids run on across categories, so item (i, j) gets id i*5 + j + 1. For example,
                // category 2 with j = 3 gets id 14 and value 8.
                MenuItem item = new MenuItem(id, value, label);
                items.addElement(item);
                ++id;
            }
        }
    }

    public static Vector getItems() {
        return items;
    }
}
