package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testkit.Phone;

/** Job 3: choosing a hero; the locked ones cannot start until a best score unlocks them. */
public class HeroSelectTest {
    private static void awaitHero(final int level) {
        Phone.waitFor("hero " + level, new Phone.Condition() {
            public boolean holds() {
                // scrollDir is 0 once the slide has stopped; the level alone changes before the
                // slide ends.
                return GameDriver.scene().level == level && GameDriver.getInt(GameDriver.scene(), "scrollDir") == 0;
            }
        });
    }

    @Test
    public void lockedHeroStartsOnlyOnceUnlocked() {
        GameDriver.toMenu(GameDriver.JAD);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(1, 5);
        assertEquals(0, Settings.highScore);
        // a touch on the right arrow slides to the second hero, still locked
        Phone.tap(GameDriver.getInt(GameDriver.scene(), "rightArrowX") + 8, GameDriver.getInt(GameDriver.scene(), "arrowY") + 12);
        awaitHero(1);
        // FIRE on the locked hero does not start a round: LEFT still moves on the hero screen, and
        // the mode stays 1.
        Phone.key(GameDriver.FIRE);
        Phone.key(GameDriver.LEFT);
        awaitHero(0);
        assertEquals(1, GameDriver.mode());
        // a round of 125 with the first hero unlocks the second
        Phone.key(GameDriver.FIRE);
        GameDriver.await(2, 0);
        GameDriver.dieWithScore(125);
        GameDriver.awaitResults();
        // Settings.highScore holds the number of unlocked heroes, and 125 unlocks one.
        assertEquals(1, Settings.highScore);
        Phone.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(1, 5);
        Phone.key(GameDriver.RIGHT);
        awaitHero(1);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(2, 0);
        // The round runs with the hero chosen: level 1.
        assertEquals(1, GameDriver.scene().level);
    }
}
