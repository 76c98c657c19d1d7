package app.sim;

import java.util.Vector;

import app.sim.math.Impulse;

/**
 * A body of the physics world: a shape at a position, turned by an angle, with its velocity and
 * spin. Positions and lengths are fixed-point pixels (12 fraction bits), velocities fixed-point
 * pixels per second, the spin fixed-point radians per second. A body that is not dynamic stays
 * where it is put; a disabled one takes no part in collisions (the game still tests it for
 * overlap with the solver, as a sensor).
 */
public final class Body {
    BodyShape shape;
    Impulse position = new Impulse();
    Impulse velocity = new Impulse();
    /** How far each vertex will move in the coming step: the solver finds contacts before they happen. */
    Impulse[] normals;
    boolean dynamic;
    boolean enabled = true;
    /** The contacts the world keeps for this body. */
    Vector contacts = new Vector();

    private int spin;
    private Impulse pseudoVelocity = new Impulse();
    private int pseudoSpin;
    /** Angle in fixed-point radians, and its cosine and sine. */
    private int angle;
    private int cos = 4096;
    private int sin;
    private Impulse[] worldVertices;
    private Impulse[] axes;

    /** A body of the given shape at (x, y) in pixels. */
    public Body(int x, int y, BodyShape shape, boolean dynamic) {
        this.shape = shape;
        this.dynamic = dynamic;
        position.set(x << 12, y << 12);
        int count = shape.vertices.length;
        normals = new Impulse[count];
        worldVertices = new Impulse[count];
        axes = new Impulse[count > 1 ? count : 0];
        for (int i = 0; i < count; i++) {
            normals[i] = new Impulse();
            worldVertices[i] = new Impulse();
        }
        for (int i = 0; i < axes.length; i++) {
            axes[i] = new Impulse();
        }
        place();
    }

    public Impulse getPosition() {
        return position;
    }

    public Impulse getVelocity() {
        return velocity;
    }

    /** Adds a momentum: the velocity grows by it over the mass. */
    public void applyImpulse(Impulse momentum) {
        if (dynamic) {
            long inverse = inverseMass();
            velocity.x += (int) (momentum.x * inverse >> 12);
            velocity.y += (int) (momentum.y * inverse >> 12);
        }
    }

    /** Whether the body collides with others. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the body moves. */
    public void setMovable(boolean movable) {
        dynamic = movable;
    }

    /** Starts the body from rest. */
    public void activate() {
        velocity.set(0, 0);
        spin = 0;
        pseudoVelocity.set(0, 0);
        pseudoSpin = 0;
    }

    /** Turns the body to the given angle in degrees. */
    public void setAngle(int degrees) {
        angle = (int) (Math.toRadians(degrees) * 4096);
        place();
    }

    ContactPair findContact(Body other) {
        return findContact(0, other, 0);
    }

    ContactPair findContact(int index, Body other, int otherIndex) {
        for (int i = 0; i < contacts.size(); i++) {
            ContactPair contact = (ContactPair) contacts.elementAt(i);
            if (contact.bodyA == this && contact.bodyB == other && contact.order == index && contact.depth == otherIndex
                    || contact.bodyB == this && contact.bodyA == other && contact.depth == index && contact.order == otherIndex) {
                return contact;
            }
        }
        return null;
    }

    /** The corners where they stand now (a circle's is its centre). */
    Impulse[] vertices() {
        return worldVertices;
    }

    /** The outward normals of a polygon's sides, of length one. */
    Impulse[] normals() {
        return axes;
    }

    /** A point given around the body where it stands in the world. */
    Impulse toWorld(Impulse local) {
        return new Impulse(position.x + (int) ((long) local.x * cos - (long) local.y * sin >> 12),
                position.y + (int) ((long) local.x * sin + (long) local.y * cos >> 12));
    }

    /** One over the mass, fixed-point; nothing for a body that does not move. */
    long inverseMass() {
        return dynamic ? (1L << 25) / shape.density : 0L;
    }

    /** One over the moment of inertia, fixed-point; a disc's is m r^2 / 2, a polygon's about m r^2 / 3. */
    long inverseInertia() {
        if (!dynamic || shape.radius == 0) {
            return 0L;
        }
        long reach = (long) shape.density * shape.radius * shape.radius;
        return (shape.vertices.length == 1 ? 2L << 49 : 3L << 49) / reach;
    }

    /** out = the velocity of the point given around the body. */
    void velocityAt(Impulse local, Impulse out) {
        out.x = velocity.x - (int) ((long) spin * local.y >> 12);
        out.y = velocity.y + (int) ((long) spin * local.x >> 12);
    }

    /** out = the velocity of the point in the position correction. */
    void pseudoVelocityAt(Impulse local, Impulse out) {
        out.x = pseudoVelocity.x - (int) ((long) pseudoSpin * local.y >> 12);
        out.y = pseudoVelocity.y + (int) ((long) pseudoSpin * local.x >> 12);
    }

    /** Takes an impulse (24 fraction bits) at the point given around the body. */
    void addImpulse(Impulse impulse, Impulse local) {
        push(impulse, local, 1, velocity, false);
    }

    void subtractImpulse(Impulse impulse, Impulse local) {
        push(impulse, local, -1, velocity, false);
    }

    void addPseudoImpulse(Impulse impulse, Impulse local) {
        push(impulse, local, 1, pseudoVelocity, true);
    }

    void subtractPseudoImpulse(Impulse impulse, Impulse local) {
        push(impulse, local, -1, pseudoVelocity, true);
    }

    private void push(Impulse impulse, Impulse local, int sign, Impulse target, boolean pseudo) {
        long inverse = inverseMass() * sign;
        target.x += (int) (impulse.x * inverse >> 24);
        target.y += (int) (impulse.y * inverse >> 24);
        long turn = ((long) local.x * impulse.y - (long) local.y * impulse.x >> 12) * inverseInertia() * sign >> 24;
        if (pseudo) {
            pseudoSpin += (int) turn;
        } else {
            spin += (int) turn;
        }
    }

    /** Rolling resistance: the speed drops by loss (and never goes past max); the spin fades. */
    void slow(int loss, int max) {
        int speed = velocity.length();
        if (speed > max) {
            velocity.x = (int) ((long) velocity.x * max / speed);
            velocity.y = (int) ((long) velocity.y * max / speed);
            speed = max;
        }
        if (speed <= loss) {
            velocity.set(0, 0);
        } else {
            velocity.x -= (int) ((long) velocity.x * loss / speed);
            velocity.y -= (int) ((long) velocity.y * loss / speed);
        }
        spin -= spin >> 3;
    }

    /** Works out how far each vertex will move in a step of the given fixed-point seconds. */
    void predict(int step) {
        Impulse arm = new Impulse();
        for (int i = 0; i < normals.length; i++) {
            arm.setDifference(worldVertices[i], position);
            velocityAt(arm, normals[i]);
            normals[i].set((int) ((long) normals[i].x * step >> 12), (int) ((long) normals[i].y * step >> 12));
        }
    }

    /** Moves the body on by its velocity and its position correction over a step. */
    void move(int step) {
        position.x += (int) ((long) (velocity.x + pseudoVelocity.x) * step >> 12);
        position.y += (int) ((long) (velocity.y + pseudoVelocity.y) * step >> 12);
        angle += (int) ((long) (spin + pseudoSpin) * step >> 12);
        pseudoVelocity.set(0, 0);
        pseudoSpin = 0;
        place();
    }

    /** Puts the corners and the side normals where the position and the angle say. */
    private void place() {
        cos = (int) (Math.cos(angle / 4096.0) * 4096);
        sin = (int) (Math.sin(angle / 4096.0) * 4096);
        for (int i = 0; i < worldVertices.length; i++) {
            worldVertices[i].set(toWorld(shape.vertices[i]));
        }
        for (int i = 0; i < axes.length; i++) {
            Impulse side = axes[i];
            side.setDifference(worldVertices[(i + 1) % worldVertices.length], worldVertices[i]);
            side.perpendicular();
            side.normalize();
        }
    }
}
