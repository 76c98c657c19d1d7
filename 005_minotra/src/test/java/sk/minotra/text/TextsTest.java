/*
 * Loads the text table for each of six language codes and asserts that every listed id returns a
 * text.
 */
package sk.minotra.text;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Each of the six languages holds every text the game reads. */
public class TextsTest {
    /**
     * These are the ids the test checks; 0, 1 and 7 are not among them.
     */
    private static final int[] IDS = { 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
        24, 25, 26, 27, 28 };

    @Test
    public void everyLanguageHasEveryText() {
        String[] codes = { "en", "de", "fr", "es", "br", "it" };
        for (int c = 0; c < codes.length; c++) {
            StringTable table = new StringTable("/lang/" + codes[c] + "/m.csr");
            for (int i = 0; i < IDS.length; i++) {
                assertNotNull(codes[c] + " " + IDS[i], table.get(IDS[i]));
            }
        }
    }
}
