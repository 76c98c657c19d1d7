package app.sim;

import app.sim.math.Impulse;

/**
 * A shape made of several parts. The solver tells it apart from a plain shape; the game builds
 * none, so it holds no parts.
 */
public class FixedShape extends BodyShape {

    FixedShape() {
        super(new Impulse[0], 0);
    }
}
