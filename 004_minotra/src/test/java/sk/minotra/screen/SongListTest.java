package sk.minotra.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import sk.minotra.GameSettings;
import sk.minotra.game.ScoreRow;
import sk.minotra.game.SongLoader;
import sk.minotra.ui.Point;
import sk.minotra.ui.ScrollList;
import sk.minotra.ui.TextLabel;
import testkit.Phone;

/** Job 2: the song list: 20 songs, scrolling, a song bought with coins, the level-locked rows, playing. */
public class SongListTest {
    @Test
    public void scrollBuyLockedAndPlay() throws Exception {
        Piano.start();
        Piano.toMenu();
        Phone.key(Piano.FIRE);
        Piano.waitForState(4);
        final SongMenu list = (SongMenu) Piano.get("songListScreen");
        assertEquals(20, list.levels.length);
        // song 1 plays, song 2 waits for level 2, song 4 is sold for 300 coins
        assertEquals(0, list.levels[0].rowState);
        assertEquals(2, list.levels[1].rowState);
        assertEquals(1, list.levels[3].rowState);

        // scrolling down with the keys moves the list
        Phone.key(56);
        Phone.key(56);
        Phone.key(56);
        Phone.waitFor("row 4 selected", new Phone.Condition() {
            public boolean holds() {
                return list.selector.index == 3;
            }
        });
        assertTrue(list.list.offset > 0);

        // 100 coins are not enough for song 4
        selected(list, 3);
        Phone.key(Piano.FIRE);
        Phone.waitFor("the popup", new Phone.Condition() {
            public boolean holds() {
                return list.popupActive;
            }
        });
        assertEquals(1, list.popupType);
        assertEquals(1, list.levels[3].rowState);
        assertEquals(100, PianoGame.score);
        Phone.waitFor("the popup gone", new Phone.Condition() {
            public boolean holds() {
                return !list.popupActive;
            }
        });

        // a level-locked row says so
        Phone.key(50);
        selected(list, 2);
        Phone.key(Piano.FIRE);
        Phone.waitFor("the popup", new Phone.Condition() {
            public boolean holds() {
                return list.popupActive;
            }
        });
        assertEquals(2, list.popupType);
        Phone.waitFor("the popup gone", new Phone.Condition() {
            public boolean holds() {
                return !list.popupActive;
            }
        });

        // with 350 coins song 4 is bought: 50 are left and it plays from now on
        PianoGame.score = 350;
        Phone.key(56);
        selected(list, 3);
        Phone.key(Piano.FIRE);
        Phone.waitFor("song 4 bought", new Phone.Condition() {
            public boolean holds() {
                return list.levels[3].rowState == 0;
            }
        });
        assertEquals(50, PianoGame.score);
        assertEquals("0,0,0,0,0,", GameSettings.levelGate1);

        // dragging scrolls too; a tap on a row's button plays its song
        final int offset = list.list.offset;
        final int buttonY = button(list.levels[3]).y;
        Phone.touch(120, 200);
        Phone.drag(120, 150);
        Phone.lift(120, 150);
        Phone.waitFor("the list dragged", new Phone.Condition() {
            public boolean holds() {
                return list.list.offset != offset && button(list.levels[3]).y != buttonY;
            }
        });
        Point button = button(list.levels[3]);
        Phone.tap(button.x, button.y);
        Piano.waitForState(7);
        assertEquals(3, SongLoader.currentLevel);
        assertFalse(SongLoader.loaded);
    }

    @Test
    public void aListShorterThanItsAreaStaysAtTheTopWhenDragged() {
        ScrollList list = new ScrollList(0, 0, 100, 200, 2);
        list.start();
        list.addItem(0, 50, 50);
        list.addItem(50, 50, 50);
        list.press(50, 100);
        list.drag(60);
        assertEquals(0, list.offset);
        assertEquals(0, list.itemY(0));
    }

    /** Waits until the list has drawn the row as the selected one. */
    static void selected(final SongMenu list, final int row) {
        Phone.waitFor("row " + row + " selected", new Phone.Condition() {
            public boolean holds() {
                return list.levels[row].selected;
            }
        });
    }

    /** Where the row's button is drawn now. */
    static Point button(ScoreRow row) {
        try {
            Field field = ScoreRow.class.getDeclaredField("scoreLabel");
            field.setAccessible(true);
            return ((TextLabel) field.get(row)).position;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
