/*
 * Drives a ContactPool one step() at a time with Body objects built from BodyShape circles and
 * rectangles, and checks the motion that impulses give: a ball rolling to a stop, bouncing off a
 * wall, a glancing hit, ball striking ball, and a body that is only sensed. Each test makes its
 * world with world(), at a delay of 40. The collision tests set the delay to 0, and the rolling
 * test raises it to 250 for its sand check. The expected numbers rest on the shape values fixed in
 * ball and wall.
 */
package app.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.sim.math.Impulse;

/** The physics world the game rolls its ball in: rolling, bouncing, knocking another ball, sensing. */
public class PhysicsTest {

    /**
     * A movable circle of size 6, which the tests treat as a radius: balls that touch are 12
     * apart.
     */
    private static Body ball(int x, int y) {
        BodyShape shape = BodyShape.circle(6);
        shape.setDensity(50);
        shape.setRestitution(60);
        shape.setFriction(50);
        return new Body(x, y, shape, true);
    }

    /**
     * Built with false, so it does not move, and the bounce test checks it stays at x 150. The
     * rectangle is centred on x, y, so a wall 6 wide at 150 has its faces at 147 and 153.
     */
    private static Body wall(int x, int y, int width, int height) {
        BodyShape shape = BodyShape.rectangle(width, height);
        shape.setDensity(50);
        shape.setRestitution(100);
        shape.setFriction(50);
        return new Body(x, y, shape, false);
    }

    private static ContactPool world() {
        ContactPool world = new ContactPool();
        world.init();
        world.setDelay(40);
        return world;
    }

    @Test
    public void aBallRollsAndSlowsToAStop() {
        ContactPool world = world();
        Body ball = ball(20, 100);
        world.addBody(ball);
        ball.applyImpulse(new Impulse(3200, 0));
        int start = ball.getVelocity().x;
        for (int i = 0; i < 10; i++) {
            world.step();
        }
        assertTrue(ball.getPosition().getX() > 20);
        assertTrue(ball.getVelocity().x < start && ball.getVelocity().x > 0);
        // Bounded at 1000 steps, so a ball that never stops fails the next assertion instead of
        // hanging the test.
        for (int i = 0; i < 1000 && ball.getVelocity().x != 0; i++) {
            world.step();
        }
        assertEquals(0, ball.getVelocity().x);
        assertEquals(100, ball.getPosition().getY());
        // 128 px/s against 40 px/s^2 of rolling resistance: about 205 px
        int rolled = ball.getPosition().getX() - 20;
        assertTrue("rolled " + rolled, rolled > 190 && rolled < 220);
        // A second roll from where the ball stopped, with the same impulse but delay 250; it must
        // stop within 60 px.
        world.setDelay(250);
        ball.applyImpulse(new Impulse(3200, 0));
        int from = ball.getPosition().getX();
        for (int i = 0; i < 1000 && ball.getVelocity().x != 0; i++) {
            world.step();
        }
        assertTrue("sand stops it sooner", ball.getPosition().getX() - from < 60);
    }

    @Test
    public void aBallBouncesOffAWall() {
        ContactPool world = world();
        Body ball = ball(100, 100);
        Body wall = wall(150, 100, 6, 100);
        world.addBody(ball);
        world.addBody(wall);
        ball.applyImpulse(new Impulse(3000, 0));
        int in = ball.getVelocity().x;
        int furthest = 0;
        // Stops at the first step whose x speed is no longer positive, or after 100 steps. One
        // more step is taken before the outgoing speed is read, and that speed must be below zero.
        for (int i = 0; i < 100 && ball.getVelocity().x > 0; i++) {
            world.step();
            furthest = Math.max(furthest, ball.getPosition().getX());
        }
        world.step();
        int out = ball.getVelocity().x;
        assertTrue("it turned back", out < 0);
        // With the face at 147, the ball's centre can come no nearer than 6 short of it, at 141.
        assertTrue("it stopped at the wall's face, at " + furthest, furthest <= 141 && furthest >= 137);
        // restitution 0.6 of the ball times 1.0 of the wall
        assertEquals(0.6, -out / (double) in, 0.1);
        assertEquals(150, wall.getPosition().getX());
    }

    @Test
    public void aGlancingHitOnAWallWithGripSlowsTheBall() {
        ContactPool world = world();
        world.setDelay(0);
        Body ball = ball(60, 120);
        world.addBody(ball);
        world.addBody(wall(150, 100, 200, 6));
        // 128 px/s at 20 degrees to the wall
        ball.applyImpulse(new Impulse(3008, -1095));
        int along = ball.getVelocity().x;
        int in = ball.getVelocity().length();
        for (int i = 0; i < 100 && ball.getVelocity().y < 0; i++) {
            world.step();
        }
        world.step();
        assertTrue("it turned off the wall", ball.getVelocity().y > 0);
        int out = ball.getVelocity().length();
        // Speeds carry 12 fraction bits, so shifting by 12 prints whole px/s.
        assertTrue("it left at " + (out >> 12) + " px/s, no faster than " + (in >> 12), out < in);
        assertTrue("the grip slowed it along the wall", ball.getVelocity().x < along);
    }

    @Test
    public void aMovingBallKnocksAnotherOn() {
        ContactPool world = world();
        world.setDelay(0);
        // With centres 30 apart, the moving ball covers 18 px before the two touch.
        Body moving = ball(50, 100);
        Body resting = ball(80, 100);
        world.addBody(moving);
        world.addBody(resting);
        moving.applyImpulse(new Impulse(2000, 0));
        int before = moving.getVelocity().x;
        for (int i = 0; i < 50; i++) {
            world.step();
        }
        assertTrue("the struck ball moves on", resting.getVelocity().x > 0);
        assertTrue("the striker slowed", moving.getVelocity().x < before / 2);
        // Centres must stay at least 11 apart, one short of two radii, which leaves a pixel for
        // rounding.
        assertTrue("the balls do not overlap", resting.getPosition().getX() - moving.getPosition().getX() >= 11);
        // equal masses: the momentum goes on, the bounce loses part of the speed
        int after = moving.getVelocity().x + resting.getVelocity().x;
        // With equal masses, the sum of the x speeds stands for the momentum; it may lose up to a
        // tenth and must never gain.
        assertTrue("momentum " + after + " of " + before, after <= before && after > before * 9 / 10);
    }

    @Test
    public void aBallStruckFromBothSidesSendsBothBack() {
        ContactPool world = world();
        world.setDelay(0);
        Body left = ball(100, 100);
        Body middle = ball(112, 100);
        Body right = ball(124, 100);
        world.addBody(left);
        world.addBody(middle);
        world.addBody(right);
        left.applyImpulse(new Impulse(2000, 0));
        right.applyImpulse(new Impulse(-2000, 0));
        for (int i = 0; i < 20; i++) {
            world.step();
        }
        assertTrue("the left ball went back, at " + left.getVelocity().x, left.getVelocity().x < 0);
        assertTrue("the right ball went back, at " + right.getVelocity().x, right.getVelocity().x > 0);
        // A tolerance of 64 in speed units is 1/64 px/s.
        assertEquals("both at one speed", -left.getVelocity().x, right.getVelocity().x, 64);
        assertEquals("the middle ball stays", 0, middle.getVelocity().x, 64);
    }

    @Test
    public void aDisabledBodyIsOnlySensed() {
        ContactPool world = world();
        Body ball = ball(100, 100);
        // A radius of 8 at x 130 leaves 30 - 14 = 16 px between ball and cup, so at first resolve
        // finds nothing.
        BodyShape cup = BodyShape.circle(8);
        Body hole = new Body(130, 100, cup, false);
        hole.setEnabled(false);
        world.addBody(ball);
        world.addBody(hole);
        assertNull(Solver.resolve(hole, ball));
        ball.applyImpulse(new Impulse(2000, 0));
        boolean sensed = false;
        for (int i = 0; i < 80; i++) {
            world.step();
            sensed |= Solver.resolve(hole, ball) != null;
        }
        assertTrue(sensed);
        // The ball must get past 150, beyond 144, the cup's far side at 138 plus the ball's 6, so
        // the disabled body did not stop it.
        assertTrue("the ball rolled through", ball.getPosition().getX() > 150);
    }
}
