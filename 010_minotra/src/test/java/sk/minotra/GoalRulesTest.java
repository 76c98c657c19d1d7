package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;


public class GoalRulesTest {
    /**
     * The values returned by Level.getStatus.
     */
    private static final int PLAYING = 2, WON = 0, LOST = 1;

    private WorldScreen game;

    /**
     * Level.getStatus reads Level.stage, so any stage's goal can be checked while the night's
     * stage 10 is held.
     */
    private int status(int stage) {
        Level.stage = stage;
        return Level.getStatus();
    }

    /**
     * Each collected Tower of this weapon index counts as one kill by that weapon.
     */
    private void kills(int weapon, int count) {
        for (int i = 0; i < count; i++) {
            game.onCollected(new Tower(weapon, 0));
        }
    }

    @Test
    public void everyGoalKindIsWonAndLost() {
        Drive.toMainMenu();
        // a night stage, held at the quit question so that no job checks the goal meanwhile
        game = Drive.play(1, 9);
        Drive.hold(game);

        // kill 45
        kills(0, 44);
        // 44 of the 45 kills still leave the stage being played.
        assertEquals(PLAYING, status(0));
        kills(0, 1);
        assertEquals(WON, status(0));

        // kill 50 with the chainsaw: other weapons' kills do not count
        Drive.set(game, "necount", new int[9]);
        kills(0, 50);
        assertEquals(PLAYING, status(1));
        kills(4, 50);
        assertEquals(WON, status(1));

        // defend the fountain and kill 50: lost when the zombies have broken it
        game.specialRuleEnd = 10;
        assertEquals(WON, status(4));
        game.specialRuleEnd = 0;
        assertEquals(LOST, status(4));

        // reach the fountain
        game.specialRuleX = game.player.position2 + 1;
        assertEquals(PLAYING, status(3));
        game.specialRuleX = game.player.position2;
        assertEquals(WON, status(3));

        // destroy the cave
        game.specialRuleEnd = 1;
        assertEquals(PLAYING, status(9));
        game.specialRuleEnd = 0;
        assertEquals(WON, status(9));

        // survive: playing while alive; every goal is lost with the hero's life
        assertEquals(PLAYING, status(5));
        // With life 0, all 16 goals are lost, even the ones won above.
        game.player.life = 0;
        for (int stage = 0; stage < 16; stage++) {
            assertEquals("stage " + (stage + 1), LOST, status(stage));
        }

        // a survive stage is won when its clock runs out (id 40), a timed one lost (id 2)
        game.player.life = 100;
        Level.stage = 5;
        game.onDialogEvent(40);
        assertTrue((Boolean) Drive.get(game, "levelWon"));
        Level.stage = 2;
        game.onDialogEvent(2);
        assertFalse((Boolean) Drive.get(game, "levelWon"));
        // A lost timed stage goes straight to the result, state 2.
        assertEquals(2, Drive.state(game));
    }

    @Test
    public void aCountdownCallsBackOnceWithItsId() throws Exception {
        // calls[0] counts the callbacks, and calls[1] keeps the last id.
        final int[] calls = new int[2];
        Countdown countdown = new Countdown(300, new ExitListener() {
            public void onDialogEvent(int id) {
                calls[0]++;
                calls[1] = id;
            }
        }, 7, true);
        // 300 ms reads as 1 second.
        assertEquals(1, countdown.getSeconds());
        countdown.start();
        // A tick before the time has run out calls nothing.
        countdown.tick();
        assertEquals(0, calls[0]);
        // 400 ms is past the 300 ms. Two ticks then give one callback only.
        Thread.sleep(400);
        countdown.tick();
        countdown.tick();
        assertEquals(1, calls[0]);
        assertEquals(7, calls[1]);
        assertEquals(0, countdown.getSeconds());
        assertFalse(countdown.isRunning());
    }
}
