package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.anim.AnimData;

public class WeaponRulesTest {

    /**
     * findTargets starts a blow, and update2 steps it until attacking ends, for at most 500 steps.
     */
    private static void swing(Player2 hero, Enemy[] zombies) {
        hero.findTargets(zombies);
        for (int i = 0; i < 500 && hero.attacking; i++) {
            hero.update2();
        }
        assertFalse(hero.attacking);
    }

    @Test
    public void damageReachAmmunitionAndTheZombiesBlows() {
        Drive.toMainMenu();
        // the night's cave stage, held at the quit question: the test moves the hero and the zombies
        WorldScreen game = Drive.play(1, 9);
        Drive.hold(game);
        Player2 hero = game.player;
        AnimData brains = (AnimData) Drive.get(game, "brainAnim");

        Tower shotgun = new Tower(5, 0);
        // A new shotgun has 12 shots. Weapon 2 has no limit.
        assertEquals(12, shotgun.getRemaining());
        assertFalse(shotgun.isUnlimited());
        assertTrue(new Tower(2, 0).isUnlimited());
        for (int i = 0; i < 100; i++) {
            // Each blow does 25 to 35.
            int damage = shotgun.computeCost();
            assertTrue(damage >= 25 && damage <= 35);
        }

        // the shotgun hits every zombie and the cave ahead in its reach, not the one behind
        hero.setPosition(game.specialRuleX - 60);
        hero.syncPosition();
        hero.setState((byte) 0);
        hero.weapon = shotgun;
        Enemy[] zombies = new Enemy[3];
        int[] at = {30, 70, -30};
        for (int i = 0; i < 3; i++) {
            zombies[i] = new Enemy(brains, 0, hero);
            zombies[i].placeAt(hero.position2 + at[i], GameMain.hudTop);
        }
        int cave = game.specialRuleEnd;
        swing(hero, zombies);
        assertFalse(zombies[0].alive);
        assertFalse(zombies[1].alive);
        assertTrue(zombies[2].alive);
        // The cave loses at least the smallest blow, 25.
        assertTrue(game.specialRuleEnd <= cave - 25);
        // Two kills are counted for weapon 5, and one of the 12 shots is used.
        assertEquals(2, game.countOf(5));
        assertEquals(11, hero.getAmmo());

        // the knife's last use gives way to the night's bat
        hero.weapon = new Tower(1, 0);
        // Leaves one of the knife's 40 uses, so this swing uses its last one.
        hero.weapon.consume(39);
        swing(hero, zombies);
        assertEquals(2, hero.getWeapon().getTypeIndex());
        assertTrue(hero.getWeapon().isUnlimited());

        // a zombie in reach strikes the hero...
        Enemy zombie = new Enemy(brains, 0, hero);
        zombie.placeAt(hero.position2 + 10, GameMain.hudTop);
        for (int i = 0; i < 500 && hero.life == 100; i++) {
            // Each call moves the zombie on toward the hero until its blow lands. One blow takes 3
            // life.
            zombie.setTarget(-1);
        }
        assertEquals(97, hero.life);
        // ...or, in a defend stage, the object it goes for
        zombie.placeAt(game.specialRuleX - 10, GameMain.hudTop);
        int object = game.specialRuleEnd;
        for (int i = 0; i < 500 && game.specialRuleEnd == object; i++) {
            // With the object at specialRuleX as the target, the blow takes 3 from specialRuleEnd
            // instead of from the hero.
            zombie.setTarget(game.specialRuleX);
        }
        assertEquals(object - 3, game.specialRuleEnd);
    }
}
