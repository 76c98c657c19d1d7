package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.anim.AnimData;
import sk.minotra.anim.AnimSource;
import sk.minotra.anim.ControlledAnim;

/**
 * A zombie of one of the five kinds (0 brain, 1 woman, 2 indian, 3 lumberjack, 4 preacher). Each
 * tick it walks to its target (the hero, or the object it attacks in a defend stage) and strikes
 * it when in reach; the hero's weapons hurt it and kill it. Its animation has the sequences
 * 0 walk, 1 attack, 2 hurt and 3 die.
 */
public final class Enemy implements AnimSource {
    private static final int WALK = 0;
    private static final int ATTACK = 1;
    private static final int HURT = 2;
    private static final int DIE = 3;

    // per kind: life, damage of a strike, and speed in 1/16 pixel a tick for each 100 pixels of screen width
    private static final int[] LIFE = {20, 30, 40, 60, 50};
    private static final int[] DAMAGE = {3, 4, 6, 8, 6};
    private static final int[] SPEED = {10, 14, 18, 12, 16};
    private static int[] speeds = new int[5];
    private static int reach;

    // can be hit (false once dead)
    public boolean alive = true;
    // takes its slot (until its death is played)
    public boolean active = true;
    // x in the level
    public int position;
    private int fixedPosition;
    private int y;
    private int kind;
    private int life;
    private byte flip = 0;
    private int sequence;
    private int targetX = -1;
    private Player2 hero;
    private ControlledAnim anim;

    // sets the speeds and reach for the screen size
    public static void initAll() {
        for (int i = 0; i < speeds.length; i++) {
            speeds[i] = SPEED[i] * GameMain.screenWidth / 100;
        }
        reach = GameMain.screenWidth / 12;
    }

    public Enemy(AnimData data, int kind, Player2 hero) {
        this.kind = kind;
        this.hero = hero;
        life = LIFE[kind];
        anim = new ControlledAnim(data, this);
        play(WALK);
    }

    public void placeAt(int x, int y) {
        position = x;
        fixedPosition = x << 4;
        this.y = y;
    }

    private void play(int sequence) {
        this.sequence = sequence;
        anim.setSequence(sequence);
        anim.setLoopFrame(sequence == WALK ? 0 : -1);
    }

    // one tick toward the target: the object at x, or the hero when x is -1
    public void setTarget(int x) {
        if (!active) {
            return;
        }
        anim.advance();
        targetX = x;
        if (sequence != WALK) {
            return;
        }
        int distance = (x == -1 ? hero.position2 : x) - position;
        flip = (byte) (distance < 0 ? 1 : 0);
        if (Math.abs(distance) > reach) {
            fixedPosition += distance < 0 ? -speeds[kind] : speeds[kind];
            position = fixedPosition >> 4;
        } else if (x != -1 || hero.life > 0) {
            play(ATTACK);
        }
    }

    // the hero's hit: damage from a weapon swung at x
    public void strike(int damage, Tower weapon, int x) {
        if (!alive) {
            return;
        }
        life -= damage;
        WorldScreen.getInstance().hm.add(position, y - (y >> 3), MathUtil.random(3), hero);
        fixedPosition += (position < x ? -reach : reach) << 3;
        position = fixedPosition >> 4;
        if (life <= 0) {
            alive = false;
            play(DIE);
            WorldScreen.getInstance().onCollected(weapon);
        } else {
            play(HURT);
        }
    }

    // the last frame of an attack, a hurt or the death has been played
    public void advance() {
        if (sequence == ATTACK) {
            if (targetX != -1) {
                WorldScreen.getInstance().specialRuleEnd -= DAMAGE[kind];
            } else if (Math.abs(hero.position2 - position) <= reach) {
                hero.takeDamage(DAMAGE[kind]);
            }
            play(WALK);
        } else if (sequence == HURT) {
            play(WALK);
        } else if (sequence == DIE) {
            active = false;
        }
    }

    // the shadow under it
    public void paintBack(Graphics g) {
        if (active) {
            int shadow = 0x45 + Level.world;
            g.drawImage(Resources.images[shadow], getX() - (Resources.imageWidths[shadow] >> 1),
                    GameMain.hudTop - (Resources.imageHeights[shadow] >> 1), 0);
        }
    }

    public void paint(Graphics g) {
        if (active) {
            anim.paint(g);
        }
    }

    public int getX() {
        return position - WorldScreen.getInstance().backX;
    }

    public int getY() {
        return y;
    }

    public byte getFlip() {
        return flip;
    }
}
