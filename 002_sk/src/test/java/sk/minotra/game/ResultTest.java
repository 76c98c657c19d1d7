package sk.minotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import testkit.Phone;

/**
 * Job 6: the result of a hole (shots, par, stars), on to the next hole or the same one again, and
 * the progress saved in saveGame.conf and found again at the next start.
 */
public class ResultTest {

    @Test
    public void resultNextOrReplayAndProgressKept() throws Exception {
        Golf.start();
        LevelScreen screen = Golf.toFirstHole(Golf.toMainMenu());
        Golf.playFirstHole(screen);
        Fields.waitFlag(screen, "resultDone", true);
        int shots = Fields.num(screen, "shotCount");
        // The first hole's par is 3, so under 3 shots gives three stars, exactly 3 gives two, and
        // more gives one. For example, holed in 4 gives one star. This holds only under nine
        // shots, since nine gives none.
        int stars = shots < 3 ? 3 : shots == 3 ? 2 : 1;
        assertEquals(stars, Fields.num(screen, "starCount"));
        // After the result the HUD stage is the stars plus 4: two stars give 6.
        assertEquals(stars + 4, Fields.num(screen, "hudStage"));
        assertEquals(new Integer(stars), ((Vector) Fields.get(screen, "stats0")).elementAt(0));
        assertEquals(new Integer(shots), ((Vector) Fields.get(screen, "best0")).elementAt(0));
        String[] stores = RecordStore.listRecordStores();
        // Only the first listed record store is checked, so saveGame.conf must be the only store
        // or the first one.
        assertTrue(stores != null && "saveGame.conf".equals(stores[0]));

        // left soft: on to the next hole
        Phone.key(Golf.LEFT_SOFT);
        Fields.waitNum(screen, "currentLevel", 1);
        Fields.waitFlag(screen, "resultShown", false);
        Fields.waitFlag(screen, "restartPending", false);
        assertEquals(0, Fields.num(screen, "shotCount"));
        assertEquals(1, Fields.num(screen, "selectedLevel"));

        // the next start finds the stars, the best score and the second hole open
        Golf.restart();
        screen = Golf.toMainMenu();
        Golf.toLevelSelect(screen, 0);
        assertEquals(new Integer(stars), ((Vector) Fields.get(screen, "levelRecords")).elementAt(0));
        assertEquals(new Integer(shots), ((Vector) Fields.get(screen, "levelRecordsAlt")).elementAt(0));
        assertEquals(1, Fields.num(screen, "maxUnlocked"));
        assertEquals(1, Fields.num(screen, "selectedLevel"));
        // The tutorial stage left by the first mode was saved as well.
        assertEquals(1, Fields.num(screen, "tutorialStage"));

        // the first hole again, holed in nine: no star, and left soft plays it again
        Phone.key(Golf.LEFT);
        Fields.waitNum(screen, "levelCursor", 0);
        Phone.key(Golf.FIRE);
        Fields.waitNum(screen, "selectedLevel", 0);
        Golf.startSelected(screen);
        Phone.key(Golf.FIRE);
        Fields.waitFlag(screen, "flyover", false);
        Golf.waitAtRest(screen);
        // The first hole takes at least two more shots, so starting from 7 it ends at nine or
        // more, which scores no star.
        Fields.set(screen, "shotCount", new Integer(7));
        Golf.playFirstHole(screen);
        Fields.waitFlag(screen, "resultDone", true);
        assertTrue(Fields.num(screen, "shotCount") >= 9);
        assertEquals(0, Fields.num(screen, "starCount"));
        // A worse result never lowers the stars kept for the hole.
        assertEquals("the record stays", new Integer(stars), ((Vector) Fields.get(screen, "stats0")).elementAt(0));
        // After a starless result, left soft plays the same hole again instead of going on.
        Phone.key(Golf.LEFT_SOFT);
        Fields.waitFlag(screen, "resultShown", false);
        Fields.waitFlag(screen, "restartPending", false);
        assertEquals(0, Fields.num(screen, "currentLevel"));
        assertEquals(0, Fields.num(screen, "shotCount"));
    }
}
