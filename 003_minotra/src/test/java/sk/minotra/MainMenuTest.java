/*
 * Checks the main menu of the tree-chopping game by keys and taps, with GameDriver reading the
 * scene's fields to tell which screen is up. The tests cover help scrolling, the sound item, the
 * about lines, the buy question and the exit question. Answering yes to buy or exit closes the
 * midlet, which confirmAndAwaitClosed sees through MIDletBridge.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.util.Rect;
import testkit.Phone;

/** Job 2: the main menu and its items. */
public class MainMenuTest {
    private static int getInt(String field) {
        return GameDriver.getInt(GameDriver.scene(), field);
    }

    /** Presses the left soft key (yes; no release: the game is gone by then) and waits for the game to close. */
    private static void confirmAndAwaitClosed() {
        // The midlet is captured before the key press, so the wait can tell when MIDletBridge
        // reports a different one.
        final GameMidlet game = GameMidlet.instance;
        assertSame(game, MIDletBridge.getCurrentMIDlet());
        Phone.press(GameDriver.LEFT_SOFT);
        Phone.waitFor("the game closed", new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != game;
            }
        });
    }

    @Test
    public void helpScrollsSoundTogglesAboutNamesTheBuild() {
        GameDriver.toMenu(GameDriver.JAD);
        // Help, scrolled with the down key held
        Phone.key(GameDriver.DOWN);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(1, 1);
        // A press with no release keeps the key held, so the help goes on scrolling until
        // scrollOffset is above 0; the release must come before the right soft key.
        Phone.press(GameDriver.DOWN);
        Phone.waitFor("the help scrolled", new Phone.Condition() {
            public boolean holds() {
                return getInt("scrollMax") > 0 && getInt("scrollOffset") > 0;
            }
        });
        Phone.release(GameDriver.DOWN);
        Phone.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(1, 0);
        // Sound, by touch on its item (its saving is checked in ProfileTest)
        GameDriver.tap(((Rect[]) GameDriver.get(GameDriver.scene(), "itemRects"))[2]);
        GameDriver.awaitSoundOff();
        // About: the name and version of the build
        Phone.key(GameDriver.DOWN);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(1, 2);
        GameDriver.awaitText("infoLines", 1, "VERSION 1.0.0");
        GameDriver.awaitText("infoLines", 0, "TREE CHOPPER");
    }

    @Test
    public void buyAsksThenOpensThePageAndCloses() {
        GameDriver.toMenu(GameDriver.JAD);
        // Five items come with the default jad and four without the purchase setup. Here UP then
        // FIRE reaches screen (1,3), first left with the right soft key and then answered yes.
        assertEquals(5, getInt("itemCount"));
        Phone.key(GameDriver.UP);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(1, 3);
        Phone.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(1, 0);
        Phone.key(GameDriver.FIRE);
        GameDriver.await(1, 3);
        assertEquals("http://localhost/buy/en", GameDriver.get(GameDriver.scene(), "buyUrl"));
        confirmAndAwaitClosed();
    }

    @Test
    public void noBuyItemWithoutThePurchaseSetup() {
        GameDriver.toMenu("src/test/resources/no-buy.jad");
        assertEquals(4, getInt("itemCount"));
    }

    @Test
    public void exitAsksFirst() {
        GameDriver.toMenu(GameDriver.JAD);
        Phone.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(1, 4);
        Phone.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(1, 0);
        // A tap near the bottom right corner opens the same exit question as the right soft key.
        Phone.tap(235, 290);
        GameDriver.await(1, 4);
        confirmAndAwaitClosed();
    }
}
