package app.sim;

import app.sim.math.Impulse;

/**
 * The shape of a body: a circle (one vertex, the centre, and a margin that is its radius) or a
 * convex polygon, with its mass and surface. Lengths are fixed-point pixels (12 fraction bits).
 */
public class BodyShape {
    /** The corners around the body's position; a circle has one, its centre. */
    Impulse[] vertices;
    /** The radius of a circle; polygons have none. */
    int margin;
    /** How far the shape reaches from the body's position. */
    int radius;
    Impulse centroid = new Impulse();
    /** The mass, in 1/8192 units. */
    int density = 8192;
    /** Fixed-point bounce (one keeps the whole speed) and grip. */
    int restitution = 2048;
    int friction = 2048;

    BodyShape(Impulse[] vertices, int margin) {
        this.vertices = vertices;
        this.margin = margin;
        radius = margin;
        for (int i = 0; i < vertices.length; i++) {
            radius = Math.max(radius, vertices[i].length());
        }
    }

    /** A circle of the given radius in pixels. */
    public static BodyShape circle(int radius) {
        return new BodyShape(new Impulse[]{new Impulse()}, radius << 12);
    }

    /** A width x height rectangle in pixels, centred on the body. */
    public static BodyShape rectangle(int width, int height) {
        int w = width << 11;
        int h = height << 11;
        return new BodyShape(new Impulse[]{
                new Impulse(-w, -h), new Impulse(w, -h), new Impulse(w, h), new Impulse(-w, h)}, 0);
    }

    /** A regular polygon of the given number of sides whose corners lie the given radius (pixels) away. */
    public static BodyShape createCapsule(int radius, int sides) {
        Impulse[] corners = new Impulse[sides];
        for (int i = 0; i < sides; i++) {
            double angle = 2 * Math.PI * i / sides;
            corners[i] = new Impulse((int) (Math.cos(angle) * (radius << 12)), (int) (Math.sin(angle) * (radius << 12)));
        }
        return new BodyShape(corners, 0);
    }

    /** The mass in 1/8192 units: the game's values (50 to 100) make a light ball. */
    public void setDensity(int density) {
        this.density = Math.max(density, 1);
    }

    /** Percent of the speed kept in a bounce. */
    public void setRestitution(int percent) {
        restitution = (percent << 12) / 100;
    }

    /** Percent of grip against other shapes. */
    public void setFriction(int percent) {
        friction = (percent << 12) / 100;
    }
}
