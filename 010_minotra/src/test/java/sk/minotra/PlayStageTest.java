/*
 * Plays the day's stage 6 with real key presses and watches the hero and the HUD strings together.
 * Walking right moves position2, and walking onto the laid-out weapon takes it and shows its
 * ammunition. A zombie placed near the hero lowers the life shown, fire kills it and spends
 * ammunition, and up starts and ends a jump. The HUD fields are char arrays read through
 * reflection.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testkit.Phone;

public class PlayStageTest {

    private static String hud(WorldScreen game, String label) {
        return new String((char[]) Drive.get(game, label));
    }

    /**
     * Returns the first live enemy in the array, or null while none is alive. Empty slots are null
     * and are skipped.
     */
    private static Enemy firstEnemy(WorldScreen game) {
        for (int i = 0; i < game.enemies.length; i++) {
            if (game.enemies[i] != null && game.enemies[i].alive) {
                return game.enemies[i];
            }
        }
        return null;
    }

    @Test
    public void walkPickUpFightAndJumpWithTheHudFollowing() {
        Drive.toMainMenu();
        // stage 6: kill 30 zombies with the knife
        WorldScreen game = Drive.play(0, 5);
        Player2 hero = game.player;
        assertEquals("0100", hud(game, "str1"));
        // this stage starts with the knife
        assertEquals("0040", hud(game, "str2"));
        assertEquals("00:00", hud(game, "str3"));
        assertEquals("0030", hud(game, "str4"));

        int start = hero.position2;
        Phone.press(Drive.RIGHT);
        Phone.waitFor("the hero walking right", () -> hero.position2 > start + 20);
        Phone.release(Drive.RIGHT);

        // a weapon is laid out; walking over it takes it
        Phone.waitFor("a weapon to pick up", () -> Drive.get(game, "pickup") != null
                && ((Tower) Drive.get(game, "pickup")).isPlaced());
        Tower pickup = (Tower) Drive.get(game, "pickup");
        // Moves the hero 30 to the left of the weapon, so the walk right passes over it.
        hero.setPosition(pickup.getPosX() - 30);
        hero.syncPosition();
        Phone.press(Drive.RIGHT);
        Phone.waitFor("the weapon taken", () -> pickup.isTaken());
        Phone.release(Drive.RIGHT);
        int ammo = hero.getAmmo();
        assertTrue(ammo > 0);
        assertEquals(pickup.getTypeIndex(), hero.getWeapon().getTypeIndex());
        // The HUD pads to four digits, so an ammunition count of 12 shows as 0012.
        Phone.waitFor("the ammunition shown", () -> hud(game, "str2").equals("00" + ammo));

        // a zombie comes and strikes the hero, who strikes back until it dies
        Phone.waitFor("a zombie", () -> firstEnemy(game) != null);
        Enemy zombie = firstEnemy(game);
        hero.setPosition(zombie.position - 25);
        hero.syncPosition();
        Phone.waitFor("the zombie's blow", () -> hero.life < 100);
        Phone.waitFor("the life shown", () -> hud(game, "str1").equals("00" + hero.life));
        Phone.press(Drive.FIRE);
        Phone.waitFor("the zombie dead", () -> !zombie.alive);
        Phone.release(Drive.FIRE);
        // One kill so far. The kill HUD shows 30 minus countOf(1), for example 0029 when
        // countOf(1) is 1.
        assertEquals(1, game.getEnemyCount());
        assertTrue(hero.getAmmo() < ammo);
        assertEquals("00" + (30 - game.countOf(1)), hud(game, "str4"));

        // up jumps forward
        Phone.key(Drive.UP);
        Phone.waitFor("the jump", () -> hero.isJumping());
        Phone.waitFor("the landing", () -> !hero.isJumping());
    }
}
