package app.sim;


/**
 * The physics world, seen from above: it moves its bodies in steps of 1/50 s, slows them by a
 * rolling resistance, finds their contacts and solves them (bounce, grip, and pushing apart what
 * overlaps). Its static part is the pool of spare contacts the solver takes from.
 */
public final class ContactPool {
    /** Spare contacts, and how many of them there are. */
    static ContactPair[] items = new ContactPair[64];
    static int count;
    /** The solver's settings: when the low two bits are 2 the contacts grip (friction). */
    static int flags = 2;

    /** One step: 1/50 s as a fixed-point number, and the steps in a second. */
    private static final int STEP = 4096 / 50;
    private static final int RATE = 50 << 12;
    /** No body moves faster, in fixed-point pixels per second. */
    private static final int MAX_SPEED = 160 << 12;
    private static final int PASSES = 8;

    private Body[] bodies = new Body[16];
    private int bodyCount;
    private ContactPair[] contacts = new ContactPair[16];
    private int contactCount;
    private PathGroup landscape = new PathGroup();
    /** The rolling resistance in pixels per second squared. */
    private int delay;

    /** Empties the world. */
    public void init() {
        while (bodyCount > 0) {
            removeBody(bodies[bodyCount - 1]);
        }
        delay = 0;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    public void addBody(Body body) {
        if (bodyCount == bodies.length) {
            Body[] more = new Body[bodyCount * 2];
            System.arraycopy(bodies, 0, more, 0, bodyCount);
            bodies = more;
        }
        bodies[bodyCount++] = body;
    }

    public void removeBody(Body body) {
        if (body == null) {
            return;
        }
        for (int i = 0; i < bodyCount; i++) {
            if (bodies[i] == body) {
                System.arraycopy(bodies, i + 1, bodies, i, bodyCount - i - 1);
                bodies[--bodyCount] = null;
                break;
            }
        }
        while (!body.contacts.isEmpty()) {
            drop((ContactPair) body.contacts.lastElement());
        }
    }

    public int getBodyCount() {
        return bodyCount;
    }

    public Body[] getBodies() {
        return bodies;
    }

    /** Moves the world on by one step. */
    public void step() {
        for (int i = 0; i < bodyCount; i++) {
            if (bodies[i].dynamic) {
                bodies[i].slow(delay * STEP, MAX_SPEED);
            }
            bodies[i].predict(STEP);
        }
        findContacts();
        for (int i = 0; i < contactCount; i++) {
            contacts[i].solveImpulses(RATE);
        }
        ContactPair.detectSeparation(contacts, contactCount, landscape);
        ContactPair.warmStart(contacts, contactCount);
        for (int pass = 0; pass < PASSES; pass++) {
            boolean settled = true;
            for (int i = 0; i < contactCount; i++) {
                settled &= contacts[i].isSettled();
            }
            if (settled) {
                break;
            }
        }
        // push apart what overlaps, by the overlap found before the move
        for (int i = 0; i < contactCount; i++) {
            contacts[i].computeLimits(0, RATE);
        }
        for (int pass = 0; pass < PASSES; pass++) {
            int slip = 0;
            for (int i = 0; i < contactCount; i++) {
                slip += contacts[i].computeSlip();
            }
            if (slip == 0) {
                break;
            }
        }
        for (int i = 0; i < bodyCount; i++) {
            if (bodies[i].dynamic) {
                bodies[i].move(STEP);
            }
        }
    }

    /** Keeps the contacts of the pairs that touch or are about to, and lets the others go. */
    private void findContacts() {
        for (int i = 0; i < contactCount; i++) {
            contacts[i].active = false;
        }
        for (int i = 0; i < bodyCount; i++) {
            Body a = bodies[i];
            for (int j = i + 1; j < bodyCount; j++) {
                Body b = bodies[j];
                ContactPair kept = a.findContact(b);
                ContactPair found = null;
                if (a.enabled && b.enabled && (a.dynamic || b.dynamic)) {
                    found = Solver.resolve(a, b);
                }
                if (found != kept) {
                    if (kept != null) {
                        drop(kept);
                    }
                    if (found != null) {
                        keep(found);
                    }
                }
            }
        }
    }

    private void keep(ContactPair contact) {
        if (contactCount == contacts.length) {
            ContactPair[] more = new ContactPair[contactCount * 2];
            System.arraycopy(contacts, 0, more, 0, contactCount);
            contacts = more;
        }
        contacts[contactCount++] = contact;
        contact.bodyA.contacts.addElement(contact);
        contact.bodyB.contacts.addElement(contact);
    }

    /** Forgets a contact and puts it back in the pool. */
    private void drop(ContactPair contact) {
        for (int i = 0; i < contactCount; i++) {
            if (contacts[i] == contact) {
                System.arraycopy(contacts, i + 1, contacts, i, contactCount - i - 1);
                contacts[--contactCount] = null;
                break;
            }
        }
        contact.bodyA.contacts.removeElement(contact);
        contact.bodyB.contacts.removeElement(contact);
        if (count < items.length) {
            items[count++] = contact;
        }
    }
}
