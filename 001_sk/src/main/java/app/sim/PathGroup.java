package app.sim;

import java.util.Vector;

import app.sim.math.Impulse;

/**
 * A chain of fixed segments that belongs to one body, such as the edge of a course: segment i runs
 * from starts[i] to ends[i], and lengths[i] says which side collides (0 both, 1 and 2 one side).
 * The world keeps one, with no segments, for the solver's separation test.
 */
public final class PathGroup {
    Impulse[] starts = new Impulse[0];
    Impulse[] ends = new Impulse[0];
    short[] lengths = new short[0];
    private Body owner;
    private Vector contacts = new Vector();

    Body body() {
        return owner;
    }

    /** The contact kept between a part of the body and a segment. */
    ContactPair findContact(Body body, int index, int segment) {
        for (int i = 0; i < contacts.size(); i++) {
            ContactPair contact = (ContactPair) contacts.elementAt(i);
            if (contact.bodyA == body && contact.order == index && contact.depth == segment
                    || contact.bodyB == body && contact.depth == index && contact.order == segment) {
                return contact;
            }
        }
        return null;
    }

    void record(ContactPair contact) {
        if (contact != null) {
            contacts.addElement(contact);
        }
    }

    /** Puts the two ends of the contact's segment in points. */
    void fillPoints(Impulse[] points, ContactPair contact) {
        int segment = contact.bodyA == owner ? contact.order : contact.depth;
        points[0] = starts[segment];
        points[1] = ends[segment];
    }
}
