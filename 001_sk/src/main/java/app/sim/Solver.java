/*
 * Tests pairs of bodies for overlap with a separating-axis search and fills a ContactPair with
 * contact points and depths, or returns null when the shapes are apart. resolve and resolveAt
 * choose a routine by vertex count: two single-vertex bodies go to resolveEdge, a polygon against
 * a single-vertex body goes to resolveFaces, and two polygons go to resolveVertices. resolveGroup
 * and resolveGroupAt test a body against one segment of a PathGroup through resolveSwept or
 * resolveSingle. Every routine writes the static scratch vectors and the shared bestVec, bestCost
 * and useSecond state, and projectSpan reads segA and segB as set by its caller, so one resolve
 * must finish before the next starts. Contacts are reused from the caller's existing one or the
 * ContactPool, and are created only when both are unavailable.
 */
package app.sim;

import app.sim.math.Impulse;

public final class Solver {

    /**
     * Static scratch vectors reused by every call to avoid allocation; their contents are
     * meaningful only during the resolve call that wrote them.
     */
    private static Impulse scratchA = new Impulse();
    private static Impulse scratchB = new Impulse();
    private static Impulse scratchC = new Impulse();
    private static Impulse scratchD = new Impulse();

    private static Impulse axis = new Impulse();
    private static Impulse edgeVec = new Impulse();

    /**
     * bestVec is the axis of least overlap found so far, and bestCandidate is the copy handed to
     * obtainContact and read by pickExtreme; tempVec holds the vertex-based candidate axis and
     * crossVec the relative velocity.
     */
    private static Impulse bestVec = new Impulse();
    private static Impulse bestCandidate = new Impulse();
    private static Impulse tempVec = new Impulse();
    private static Impulse crossVec = new Impulse();

    /**
     * Set by resolveVertices to true when the chosen axis came from A's normals and false when it
     * came from B's; pickExtreme compares it with its flag to decide how to measure depth.
     */
    private static boolean useSecond = false;
    /**
     * Depth of the best axis; Integer.MIN_VALUE means no axis has been scored yet. findExtremes,
     * combineContacts, finishContact and pickExtreme read it after the search, so it must be final
     * before they run.
     */
    private static int bestCost = 0;

    /**
     * Outputs of findExtremes for the two shapes: the one or two vertices lying furthest along the
     * contact axis.
     */
    private static Impulse[] firstPair = new Impulse[2];
    private static Impulse[] secondPair = new Impulse[2];

    /**
     * Per-vertex offsets written by findExtremes: 0 for the nearest vertex and the projection
     * difference for the second one; combineContacts subtracts them from the depth.
     */
    private static int[] firstIdx = new int[2];
    private static int[] secondIdx = new int[2];

    /**
     * pairBuf holds the two endpoints of a path segment so it can be passed where a vertex array
     * is expected; noneBuf supplies the matching two per-vertex normals that projectSpan reads for
     * a segment.
     */
    private static Impulse[] pairBuf = new Impulse[2];
    private static Impulse[] noneBuf = new Impulse[2];

    static {
        noneBuf[0] = new Impulse();
        noneBuf[1] = new Impulse();
    }

    /**
     * Per-vertex normal arrays that projectSpan reads in step with its first and second vertex
     * ranges; each routine sets them before its first projectSpan call.
     */
    private static Impulse[] segA;
    private static Impulse[] segB;

    /**
     * Returns null without testing when the pair already has an active contact. In the mixed case
     * the polygon is always passed first, which is why the arguments are swapped when only B has
     * several vertices.
     */
    public static ContactPair resolve(Body bodyA, Body bodyB) {
        ContactPair contact = bodyA.findContact(bodyB);

        if (contact != null && contact.active) {
            return null;
        } else if (bodyA.shape.vertices.length > 1) {
            if (bodyB.shape.vertices.length > 1) {
                return resolveVertices(bodyA, 0, bodyB, 0, contact);
            } else {
                return resolveFaces(bodyA, 0, bodyB, 0, contact);
            }
        } else if (bodyB.shape.vertices.length > 1) {
            return resolveFaces(bodyB, 0, bodyA, 0, contact);
        } else {
            return resolveEdge(bodyA, 0, bodyB, 0, contact);
        }
    }

    /**
     * Same dispatch as resolve, but for the sub-parts idxA and idxB, whose indices are passed
     * through to the contact.
     */
    public static ContactPair resolveAt(Body bodyA, int idxA, Body bodyB, int idxB) {
        ContactPair contact = bodyA.findContact(idxA, bodyB, idxB);

        if (contact != null && contact.active) {
            return null;
        } else {
            boolean multiA = bodyA.shape instanceof FixedShape
                             ? ((BodyShape) null).vertices.length > 1
                             : bodyA.shape.vertices.length > 1;
            boolean multiB = bodyB.shape instanceof FixedShape
                             ? ((BodyShape) null).vertices.length > 1
                             : bodyB.shape.vertices.length > 1;

            if (multiA) {
                if (multiB) {
                    return resolveVertices(bodyA, idxA, bodyB, idxB, contact);
                } else {
                    return resolveFaces(bodyA, idxA, bodyB, idxB, contact);
                }
            } else if (multiB) {
                return resolveFaces(bodyB, idxB, bodyA, idxA, contact);
            } else {
                return resolveEdge(bodyA, idxA, bodyB, idxB, contact);
            }
        }
    }

    /**
     * Tests bodyA against segment i of the group: starts[i] and ends[i] are the segment endpoints,
     * and lengths[i] is passed on as the mode that fixes which side of the segment counts as
     * outside.
     */
    protected static ContactPair resolveGroup(Body bodyA, PathGroup group, int i) {
        ContactPair contact = group.findContact(bodyA, 0, i);

        if (contact != null && contact.active) {
            return null;
        } else {
            ContactPair result;
            if (bodyA.shape.vertices.length > 1) {
                result = resolveSwept(bodyA, 0, group.body(), i, group.starts[i], group.ends[i], group.lengths[i], contact);
            } else {
                result = resolveSingle(bodyA, 0, group.body(), i, group.starts[i], group.ends[i], group.lengths[i], contact);
            }

            // A reused contact is the same object as before, so only a newly obtained one is
            // recorded with the group.
            if (result != contact) {
                group.record(result);
            }

            if (result == null && contact != null) {
                contact.active = false;
            }

            return result;
        }
    }

    /**
     * Same as resolveGroup, but for sub-part idxA of bodyA against segment idxG.
     */
    protected static ContactPair resolveGroupAt(Body bodyA, int idxA, PathGroup group, int idxG) {
        ContactPair contact = group.findContact(bodyA, idxA, idxG);

        if (contact != null && contact.active) {
            return null;
        } else {
            boolean multiA = bodyA.shape instanceof FixedShape
                             ? ((BodyShape) null).vertices.length > 1
                             : bodyA.shape.vertices.length > 1;

            ContactPair result;
            if (multiA) {
                result = resolveSwept(
                    bodyA, idxA,
                    group.body(), idxG,
                    group.starts[idxG], group.ends[idxG],
                    group.lengths[idxG], contact
                );
            } else {
                result = resolveSingle(
                    bodyA, idxA,
                    group.body(), idxG,
                    group.starts[idxG], group.ends[idxG],
                    group.lengths[idxG], contact
                );
            }

            // Only a newly obtained contact is recorded; a reused one returns as the same object.
            if (result != contact) {
                group.record(result);
            }

            if (result == null && contact != null) {
                contact.active = false;
            }

            return result;
        }
    }

    /**
     * Treats both bodies as discs centred on their positions, each with its shape's margin as
     * radius. axis runs from B to A. pen is the gap between the disc surfaces, and contact is
     * accepted when pen does not exceed required, which is at least 0. For example, with a centre
     * distance of 60 and margins 30 and 40, pen is -10 and the contact gets depth 10; at a
     * distance of 100, pen is 30 and the call returns null.
     */
    private static ContactPair resolveEdge(Body bodyA, int idxA, Body bodyB, int idxB, ContactPair contact) {
        axis.x = bodyA.position.x;
        axis.y = bodyA.position.y;
        axis.subtract(bodyB.position);

        BodyShape shapeA0 = bodyA.shape instanceof FixedShape ? null : bodyA.shape;
        int offA = bodyA.shape instanceof FixedShape ? ((int[]) null)[idxA] : 0;
        BodyShape shapeB0 = bodyB.shape instanceof FixedShape ? null : bodyB.shape;
        int offB = bodyB.shape instanceof FixedShape ? ((int[]) null)[idxA] : 0;

        // Each body's normal projected onto the axis; shifting right by 12 treats 4096 as 1.0 in
        // these fixed-point products.
        long projA = (long) bodyA.normals[offA].x * axis.x + (long) bodyA.normals[offA].y * axis.y >> 12;
        long projB = (long) bodyB.normals[offB].x * axis.x + (long) bodyB.normals[offB].y * axis.y >> 12;

        int len = axis.length();
        int lenA = len;
        int lenB = len;

        // Guards the division by lenB below; coincident centres give no usable axis.
        if (len == 0) {
            return null;
        }

        // The shift binds after the subtraction, so the difference of projections is scaled up
        // before dividing by the length.
        long required = Math.max((-projA + projB << 12) / lenB, 0L);
        int pen = lenB - shapeA0.margin - shapeB0.margin;

        if (pen > required) {
            return null;
        } else {
            // Normalises with the length already computed, then places the contact point on A's
            // surface facing B, at A's position minus margin along the B-to-A axis.
            axis.normalize(lenA);
            scratchB.set(bodyA.position);
            scratchB.addScaled(axis, -shapeA0.margin);

            ContactPair result = obtainContact(contact, axis, bodyA, idxA, bodyB, idxB);
            result.integrate(scratchB, -pen, true);
            return result;
        }
    }

    /**
     * Polygon A against single-vertex B, treated as a disc of radius margin around B's position.
     * The least-overlap axis is chosen from A's face normals and from the direction from B's
     * centre to A's nearest vertex. Any axis on which projectSpan reports separation ends the test
     * with null.
     */
    private static ContactPair resolveFaces(Body bodyA, int idxA, Body bodyB, int idxB, ContactPair contact) {
        Impulse[] vertsA = bodyA.vertices();
        Impulse[] normalsA = bodyA.normals();

        segA = bodyA.normals;
        segB = bodyB.normals;

        BodyShape shapeA0 = bodyA.shape instanceof FixedShape ? null : bodyA.shape;
        BodyShape shapeB0 = bodyB.shape instanceof FixedShape ? null : bodyB.shape;

        int startA, endA, fromA, toA;
        int offB;

        if (bodyA.shape instanceof FixedShape) {
            startA = ((int[]) null)[idxA];
            endA = ((int[]) null)[idxA + 1];
            fromA = ((int[]) null)[idxA];
            toA = ((int[]) null)[idxA + 1];
        } else {
            startA = 0;
            endA = shapeA0.vertices.length;
            fromA = 0;
            toA = normalsA.length;
        }

        offB = bodyB.shape instanceof FixedShape ? ((int[]) null)[idxA] : 0;

        // Sentinel so the first scored axis is always taken.
        bestCost = Integer.MIN_VALUE;

        // Phase 1: A face normals.
        for (int i = fromA; i < toA; i++) {
            long d = projectSpan(vertsA, startA, endA,
                                 bodyB.position, shapeB0.margin, offB,
                                 normalsA[i]);

            // Integer.MIN_VALUE from projectSpan marks a separating axis, so the shapes cannot
            // touch.
            if (d == Integer.MIN_VALUE) {
                return null;
            }

            if (d < bestCost || bestCost == Integer.MIN_VALUE) {
                bestVec.set(normalsA[i]);
                bestCost = (int) d;
            }
        }

        // Phase 2: A vertex nearest to B's position.
        int best = shapeB0.radius + shapeA0.radius;
        int flag = 0;

        // Only vertices nearer to B's position than the two radii combined qualify; the nearest
        // one gives the vertex axis.
        for (int i = startA; i < endA; i++) {
            axis.setDifference(vertsA[i], bodyB.position);
            int len = axis.length();

            if (len < best) {
                best = len;
                tempVec.set(axis);
                flag = 1;
            }
        }

        if (flag != 0) {
            tempVec.normalize();

            long d = projectSpan(vertsA, startA, endA,
                                 bodyB.position, shapeB0.margin, offB,
                                 tempVec);

            if (d == Integer.MIN_VALUE) {
                return null;
            }

            // The 256 tolerance lets the vertex axis replace a face normal even when it is
            // slightly deeper.
            if (d < bestCost + 256 || bestCost == Integer.MIN_VALUE) {
                bestVec.set(tempVec);
                bestCost = (int) d;
            }
        }

        // Point the axis away from B's centre towards A's.
        scratchB.set(bodyA.toWorld(shapeA0.centroid));
        scratchC.set(bodyB.toWorld(shapeB0.centroid));
        scratchA.setDifference(scratchC, scratchB);

        // A positive projection of the centroid difference means the axis points the wrong way and
        // is flipped.
        if ((long) bestVec.x * scratchA.x + (long) bestVec.y * scratchA.y >> 12 > 0L) {
            bestVec.scale(-1);
        }

        bestCandidate.x = bestVec.x;
        bestCandidate.y = bestVec.y;

        ContactPair result = obtainContact(contact, bestCandidate, bodyA, idxA, bodyB, idxB);

        // Finds A's one or two vertices furthest toward B; finishContact then uses one vertex as
        // the contact point, or a point on B's disc when A presents a face.
        int bCount = findExtremes(vertsA, startA, endA, bestVec, firstPair, firstIdx);
        return finishContact(result, bodyB, shapeB0, bestVec, bCount);
    }

    /**
     * Polygon against polygon: every face normal of both shapes is scored, and the result is a
     * vertex-vertex, vertex-face or clipped face-face contact. Among shallow axes (depth below
     * 320) the one whose normal has the larger cross product with the relative velocity wins, even
     * when it is deeper. For example, with A-normal depths 100, 50 and 200 and scores 5, 2 and 7,
     * the 50 axis is skipped because its score is lower, and the 200 axis then replaces the 100
     * axis.
     */
    private static ContactPair resolveVertices(Body bodyA, int idxA, Body bodyB, int idxB, ContactPair contact) {
        Impulse[] vertsA = bodyA.vertices();
        Impulse[] vertsB = bodyB.vertices();

        Impulse[] normalsA = bodyA.normals();
        Impulse[] normalsB = bodyB.normals();

        segA = bodyA.normals;
        segB = bodyB.normals;

        BodyShape shapeA0 = bodyA.shape instanceof FixedShape ? null : bodyA.shape;
        BodyShape shapeB0 = bodyB.shape instanceof FixedShape ? null : bodyB.shape;

        int startA, endA, fromA, toA;

        if (bodyA.shape instanceof FixedShape) {
            startA = ((int[]) null)[idxA];
            endA = ((int[]) null)[idxA + 1];
            fromA = ((int[]) null)[idxA];
            toA = ((int[]) null)[idxA + 1];
        } else {
            startA = 0;
            endA = shapeA0.vertices.length;
            fromA = 0;
            toA = normalsA.length;
        }

        int startB, endB, fromB, toB;

        if (bodyB.shape instanceof FixedShape) {
            startB = ((int[]) null)[idxB];
            endB = ((int[]) null)[idxB + 1];
            fromB = ((int[]) null)[idxB];
            toB = ((int[]) null)[idxB + 1];
        } else {
            startB = 0;
            endB = shapeB0.vertices.length;
            fromB = 0;
            toB = normalsB.length;
        }

        // Sentinel so the first A normal is always accepted.
        bestCost = Integer.MIN_VALUE;

        long score = 0L;
        // Relative velocity of A with respect to B, used only for the shallow-axis scores.
        crossVec.setDifference(bodyA.velocity, bodyB.velocity);

        // A normals.
        for (int i = fromA; i < toA; i++) {
            long d = projectSpan(vertsA, startA, endA,
                                 vertsB, startB, endB,
                                 normalsA[i]);

            if (d == Integer.MIN_VALUE) {
                return null;
            }

            if (d < bestCost || bestCost == Integer.MIN_VALUE) {
                if (d < 320L) {
                    long s = Math.abs((long) normalsA[i].x * crossVec.y -
                                      (long) normalsA[i].y * crossVec.x >> 12);

                    // A shallower axis whose score is lower is skipped, so the earlier axis stays.
                    if (s < score) {
                        continue;
                    }

                    score = s;
                }

                bestVec.set(normalsA[i]);
                bestCost = (int) d;
                useSecond = true;

            } else if (d < 320L) {
                long s = Math.abs((long) normalsA[i].x * crossVec.y -
                                  (long) normalsA[i].y * crossVec.x >> 12);

                if (s >= score) {
                    bestVec.set(normalsA[i]);
                    bestCost = (int) d;
                    useSecond = true;
                    score = s;
                }
            }
        }

        // B normals.
        for (int i = fromB; i < toB; i++) {
            long d = projectSpan(vertsA, startA, endA,
                                 vertsB, startB, endB,
                                 normalsB[i]);

            if (d == Integer.MIN_VALUE) {
                return null;
            }

            // B normals replace the best axis only on a strictly smaller depth or under the
            // shallow-score rule; useSecond false records that the axis belongs to B.
            if (d < bestCost) {
                if (d < 320L) {
                    long s = Math.abs((long) normalsB[i].x * crossVec.y -
                                      (long) normalsB[i].y * crossVec.x >> 12);

                    if (s < score) {
                        continue;
                    }

                    score = s;
                }

                bestVec.set(normalsB[i]);
                bestCost = (int) d;
                useSecond = false;

            } else if (d < 320L) {
                long s = Math.abs((long) normalsB[i].x * crossVec.y -
                                  (long) normalsB[i].y * crossVec.x >> 12);

                if (s >= score) {
                    bestVec.set(normalsB[i]);
                    bestCost = (int) d;
                    useSecond = false;
                    score = s;
                }
            }
        }

        scratchB.set(bodyA.toWorld(shapeA0.centroid));
        scratchC.set(bodyB.toWorld(shapeB0.centroid));
        scratchA.setDifference(scratchC, scratchB);

        // Orients bestVec from B toward A, so the smallest projections along it lie on A's side
        // nearest B.
        if ((long) bestVec.x * scratchA.x + (long) bestVec.y * scratchA.y >> 12 > 0L) {
            bestVec.scale(-1);
        }

        // A's vertices nearest B along bestVec; the axis is then flipped to find B's vertices
        // nearest A.
        int fA = findExtremes(vertsA, startA, endA, bestVec, firstPair, firstIdx);

        bestVec.scale(-1);
        int fB = findExtremes(vertsB, startB, endB, bestVec, secondPair, secondIdx);

        // When both shapes meet at a single vertex, a fresh ContactPair is built from the two
        // points; the pooled and existing contacts are not used.
        if (fA == 1 && fB == 1) {
            return new ContactPair(firstPair[0], secondPair[0], bodyA, bodyB);
        }

        // bestVec now points from A to B, so the negated copy stored as the contact normal points
        // from B to A.
        bestCandidate.x = bestVec.x;
        bestCandidate.y = bestVec.y;
        bestCandidate.scale(-1);

        ContactPair result = obtainContact(contact, bestCandidate, bodyA, idxA, bodyB, idxB);
        return combineContacts(result, bestVec, fA, fB, vertsA, startA, endA, vertsB, startB, endB);
    }

    /**
     * Single-vertex body A, treated as a disc of radius margin, against the segment vertA-vertB of
     * bodyB. Mode 0 flips the edge normal when A's position is not between the endpoints, and mode
     * 1 always flips it. The contact is obtained with the segment's body first.
     */
    private static ContactPair resolveSingle(Body bodyA, int idxA, Body bodyB, int idxB, Impulse vertA, Impulse vertB, short mode, ContactPair contact) {
        pairBuf[0] = vertA;
        pairBuf[1] = vertB;

        edgeVec.set(vertB);
        edgeVec.subtract(vertA);
        edgeVec.normalize();
        edgeVec.perpendicular();

        // Here the segment is the first range in projectSpan, so its normals come from noneBuf and
        // A's own normals serve the disc side.
        segA = noneBuf;
        segB = bodyA.normals;

        if ((mode == 0 && !bodyA.position.between(vertA, vertB)) || mode == 1) {
            edgeVec.scale(-1);
        }

        BodyShape shapeA0 = bodyA.shape instanceof FixedShape ? null : bodyA.shape;

        int offA = bodyA.shape instanceof FixedShape ? ((int[]) null)[idxA] : 0;

        bestCost = Integer.MIN_VALUE;

        // Only one endpoint is projected, since both endpoints of a segment project equally onto
        // its own normal.
        long d = projectSpan(pairBuf, 0, 1,
                             bodyA.position, shapeA0.margin, offA,
                             edgeVec);

        if (d == Integer.MIN_VALUE) {
            return null;
        }

        bestVec.set(edgeVec);
        bestCost = (int) d;

        // Endpoints within this distance of A's position give the vertex axis; the nearest one
        // wins.
        int best = edgeVec.length() + shapeA0.radius;
        int flag = 0;

        for (int i = 0; i < pairBuf.length; i++) {
            axis.setDifference(pairBuf[i], bodyA.position);
            int len = axis.length();

            if (len < best) {
                best = len;
                tempVec.set(axis);
                flag = 1;
            }
        }

        if (flag != 0) {
            tempVec.normalize();

            // Both endpoints are projected here, because they differ along an axis that is not the
            // segment's normal.
            long d2 = projectSpan(pairBuf, 0, 2,
                                  bodyA.position, shapeA0.margin, offA,
                                  tempVec);

            if (d2 == Integer.MIN_VALUE) {
                return null;
            }

            // The 256 tolerance lets the endpoint axis win even when it is slightly deeper than
            // the edge normal.
            if (d2 < bestCost + 256 || bestCost == Integer.MIN_VALUE) {
                bestVec.set(tempVec);
                bestCost = (int) d2;
            }
        }

        bestCandidate.x = bestVec.x;
        bestCandidate.y = bestVec.y;

        ContactPair result = obtainContact(contact, bestCandidate, bodyB, idxB, bodyA, idxA);

        // The segment's one or two endpoints nearest A; finishContact turns them into the contact
        // point.
        int fA = findExtremes(pairBuf, 0, 2, bestVec, firstPair, firstIdx);
        return finishContact(result, bodyA, shapeA0, bestVec, fA);
    }

    /**
     * Polygon A against the segment vertA-vertB of bodyB. The candidate axes are A's face normals
     * and the segment's normal. Mode 0 flips the edge normal when A's position is not between the
     * endpoints, and mode 2 always flips it. After the axis is oriented, the steps match the end
     * of resolveVertices, with the segment's two endpoints standing in for B's vertices.
     */
    private static ContactPair resolveSwept(Body bodyA, int idxA, Body bodyB, int idxB, Impulse vertA, Impulse vertB, short mode, ContactPair contact) {
        Impulse[] vertsA = bodyA.vertices();

        pairBuf[0] = vertA;
        pairBuf[1] = vertB;

        Impulse[] normalsA = bodyA.normals();

        edgeVec.set(vertB);
        edgeVec.subtract(vertA);
        edgeVec.normalize();
        edgeVec.perpendicular();

        segA = bodyA.normals;
        segB = noneBuf;

        if ((mode == 0 && !bodyA.position.between(vertA, vertB)) || mode == 2) {
            edgeVec.scale(-1);
        }

        BodyShape shapeA0 = bodyA.shape instanceof FixedShape ? null : bodyA.shape;

        int startA, endA, fromA, toA;

        if (bodyA.shape instanceof FixedShape) {
            startA = ((int[]) null)[idxA];
            endA = ((int[]) null)[idxA + 1];
            fromA = ((int[]) null)[idxA];
            toA = ((int[]) null)[idxA + 1];
        } else {
            startA = 0;
            endA = shapeA0.vertices.length;
            fromA = 0;
            toA = normalsA.length;
        }

        bestCost = Integer.MIN_VALUE;

        // The segment is the second range, so segB is noneBuf and the range 0 to 2 covers both
        // endpoints.
        for (int i = fromA; i < toA; i++) {
            long d = projectSpan(vertsA, startA, endA,
                                 pairBuf, 0, 2,
                                 normalsA[i]);

            if (d == Integer.MIN_VALUE) {
                return null;
            }

            if (d < bestCost || bestCost == Integer.MIN_VALUE) {
                bestVec.set(normalsA[i]);
                bestCost = (int) d;
            }
        }

        // Only one endpoint is projected, since both endpoints project equally onto the segment's
        // normal.
        long d = projectSpan(vertsA, startA, endA,
                             pairBuf, 0, 1,
                             edgeVec);

        if (d == Integer.MIN_VALUE) {
            return null;
        }

        // The edge normal replaces the best axis only when strictly shallower, so A's normals win
        // ties.
        if (d < bestCost) {
            bestVec.set(edgeVec);
            bestCost = (int) d;
        }

        // Mode 0 orients bestVec by the segment midpoint relative to A's centroid. Modes 1 and 2
        // make it agree with the already flipped edge normal. Any other mode leaves it as found.
        switch (mode) {
            case 0:
                scratchB.set(vertA);
                scratchB.x += vertB.x;
                scratchB.y += vertB.y;
                scratchB.halve();

                scratchC.set(bodyA.toWorld(shapeA0.centroid));
                scratchA.setDifference(scratchB, scratchC);

                if ((long) bestVec.x * scratchA.x + (long) bestVec.y * scratchA.y >> 12 > 0L) {
                    bestVec.scale(-1);
                }
                break;

            case 1:
            case 2:
                if ((long) bestVec.x * edgeVec.x + (long) bestVec.y * edgeVec.y >> 12 <= 0L) {
                    bestVec.scale(-1);
                }
                break;
        }

        // A's vertices furthest along the axis and the segment endpoints furthest the opposite
        // way, as in resolveVertices.
        int fA = findExtremes(vertsA, startA, endA, bestVec, firstPair, firstIdx);

        bestVec.scale(-1);
        int fB = findExtremes(pairBuf, 0, 2, bestVec, secondPair, secondIdx);

        if (fA == 1 && fB == 1) {
            return new ContactPair(firstPair[0], secondPair[0], bodyA, bodyB);
        }

        bestCandidate.x = bestVec.x;
        bestCandidate.y = bestVec.y;
        bestCandidate.scale(-1);

        ContactPair result = obtainContact(contact, bestCandidate, bodyA, idxA, bodyB, idxB);
        return combineContacts(result, bestVec, fA, fB, vertsA, startA, endA, pairBuf, 0, 2);
    }

    /**
     * Builds the contact from the vertex counts fA and fB. A single vertex against a face gives
     * one point at depth bestCost, and the last argument tells integrate whether the point belongs
     * to A. When both sides present faces, both pairs are projected onto the tangent (the cross
     * product with vec), and the inner end of each side of the overlap becomes a contact point.
     * Any other count combination returns null.
     */
    private static ContactPair combineContacts(ContactPair contact, Impulse vec, int fA, int fB, Impulse[] vertsA, int startA, int endA, Impulse[] vertsB, int startB, int endB) {
        if (fA == 1 && fB == 2) {
            contact.integrate(firstPair[0], bestCost, true);
            return contact;
        } else if (fA == 2 && fB == 1) {
            contact.integrate(secondPair[0], bestCost, false);
            return contact;
        } else {
            if (fA == 2 && fB == 2) {
                int minIdxA = 0;
                int idxMinA = 0;

                // Tangent coordinate of the vertex along the face, found as a fixed-point cross
                // product with the axis.
                long proj = (long) firstPair[0].x * vec.y - (long) firstPair[0].y * vec.x >> 12;

                long minA = proj;
                long maxA = proj;

                long d = (long) firstPair[1].x * vec.y - (long) firstPair[1].y * vec.x >> 12;

                if (minA > d) {
                    minA = d;
                    minIdxA = 1;
                } else if (minA < d) {
                    maxA = d;
                }

                proj = (long) secondPair[0].x * vec.y - (long) secondPair[0].y * vec.x >> 12;

                long minB = proj;
                long maxB = proj;

                d = (long) secondPair[1].x * vec.y - (long) secondPair[1].y * vec.x >> 12;

                if (minB > d) {
                    minB = d;
                    idxMinA = 1;
                } else if (maxB < d) {
                    maxB = d;
                }

                // The end of the overlap is whichever vertex lies inside the other face's span:
                // A's upper vertex when maxA is below maxB, otherwise B's.
                if (maxA < maxB) {
                    int idx = pickExtreme(firstPair[1 - minIdxA], true, vertsB, startB, endB);
                    // The depth is pickExtreme's value minus the vertex's findExtremes offset, so
                    // a vertex that lies less far along the axis counts as shallower.
                    contact.integrate(firstPair[1 - minIdxA], idx - firstIdx[1 - minIdxA], true);
                } else {
                    int idx = pickExtreme(secondPair[1 - idxMinA], false, vertsA, startA, endA);
                    contact.integrate(secondPair[1 - idxMinA], idx - secondIdx[1 - idxMinA], false);
                }

                // The lower end of the overlap is chosen the same way and stored as the second
                // point through integrateSecond.
                if (minA < minB) {
                    int idx = pickExtreme(secondPair[idxMinA], false, vertsA, startA, endA);
                    contact.integrateSecond(secondPair[idxMinA], idx - secondIdx[idxMinA], false);
                } else {
                    int idx = pickExtreme(firstPair[minIdxA], true, vertsB, startB, endB);
                    contact.integrateSecond(firstPair[minIdxA], idx - firstIdx[minIdxA], true);
                }

                return contact;
            }

            return null;
        }
    }

    /**
     * Depth for one contact vertex, where flag true means the vertex is from A. When useSecond
     * equals flag, the axis came from the vertex's own body, so the depth is measured by casting
     * from the vertex along the axis and intersecting the other shape's edges. Otherwise the
     * search depth bestCost is returned directly.
     */
    private static final int pickExtreme(Impulse vert, boolean flag, Impulse[] seg, int start, int end) {
        if (useSecond == flag) {
            scratchB.set(vert);

            Impulse axisVec = flag ? bestCandidate : bestVec;
            // The ray end lies bestCost times 1000 along the axis, which makes the ray far longer
            // than the depth.
            scratchB.addScaled(axisVec, bestCost * 1000);

            Impulse hit = scratchC;
            Impulse tmp = scratchD;

            int best = -1;
            int result = 0;

            // prev starts at the last vertex, so the closing edge from the last vertex back to the
            // first is also tested.
            int prev = end - 1;

            for (int i = start; i < end; prev = i++) {
                // hit holds the crossing of edge seg[prev]-seg[i] with the ray; the closest
                // crossing wins.
                if (Impulse.crosses(seg[i], seg[prev], vert, scratchB, hit)) {
                    tmp.set(vert);
                    tmp.subtract(hit);

                    int loc = tmp.length();

                    if (best == -1 || best > loc) {
                        best = loc;
                        result = loc;

                        // The distance is negated when the hit lies behind the vertex along the
                        // axis.
                        if ((long) axisVec.x * tmp.x + (long) axisVec.y * tmp.y >> 12 > 0L) {
                            result = -result;
                        }
                    }
                }
            }

            // With no crossing the depth is 0.
            return best == -1 ? 0 : result;
        }

        return bestCost;
    }

    /**
     * With one vertex, that vertex is the contact point. With two, the first shape presents a
     * face, so the point is taken on the disc around body's position, margin along the flipped
     * axis toward the face. This flips vec, so callers must not rely on its sign afterwards.
     */
    private static ContactPair finishContact(ContactPair contact, Body body, BodyShape shape, Impulse vec, int count) {
        if (count == 1) {
            contact.integrate(firstPair[0], bestCost, true);
            return contact;
        } else if (count == 2) {
            vec.scale(-1);
            scratchB.set(body.position);
            scratchB.addScaled(vec, -shape.margin);

            contact.integrate(scratchB, bestCost, false);
            return contact;
        } else {
            return null;
        }
    }

    /**
     * Projects both vertex ranges onto the axis and returns the overlap depth, min(maxB - minA,
     * maxA - minB), or Integer.MIN_VALUE when the ranges are apart. The per-vertex normals from
     * segA and segB at the extreme vertices give a tolerance that counts a small positive gap as
     * touching. For example, with A over [0,100], B over [80,200] and zero normal terms, f1 = -200
     * and f2 = -20, so the depth is 20.
     */
    private static long projectSpan(Impulse[] seg1, int start1, int end1, Impulse[] seg2, int start2, int end2, Impulse axis) {
        long minA = (long) seg1[start1].x * axis.x + (long) seg1[start1].y * axis.y >> 12;
        long maxA = minA;

        long epsA = 0L;
        long epsB = 0L;
        long epsC = 0L;
        long epsD = 0L;

        // The first vertex always takes the min branch; ties move the extreme, and its normal
        // term, to the later vertex.
        for (int i = start1; i < end1; i++) {
            long proj = (long) seg1[i].x * axis.x + (long) seg1[i].y * axis.y >> 12;
            long norm = (long) segA[i].x * axis.x + (long) segA[i].y * axis.y >> 12;

            if (proj <= minA) {
                minA = proj;
                if (norm < 0L) {
                    epsA = norm;
                }
            } else if (proj >= maxA) {
                maxA = proj;
                if (norm > 0L) {
                    epsB = norm;
                }
            }
        }

        long minB = (long) seg2[start2].x * axis.x + (long) seg2[start2].y * axis.y >> 12;
        long maxB = minB;

        for (int i = start2; i < end2; i++) {
            long proj = (long) seg2[i].x * axis.x + (long) seg2[i].y * axis.y >> 12;
            long norm = (long) segB[i].x * axis.x + (long) segB[i].y * axis.y >> 12;

            if (proj <= minB) {
                minB = proj;
                if (norm < 0L) {
                    epsC = norm;
                }
            } else if (proj >= maxB) {
                maxB = proj;
                if (norm > 0L) {
                    epsD = norm;
                }
            }
        }

        // Both gaps are zero or negative, so -gap1 and -gap2 are the allowed separations on each
        // side.
        long gap1 = Math.min(epsA, -epsD);
        long gap2 = Math.min(epsC, -epsB);

        long f1 = minA - maxB;
        long f2 = minB - maxA;

        return f1 <= -gap1 && f2 <= -gap2 ? (f1 > f2 ? -f1 : -f2) : Integer.MIN_VALUE;
    }

    /**
     * Same test, with the second shape a disc: its span is the centre's projection plus or minus
     * margin, and its tolerance comes from the single normal segB[dot], taken on the side that
     * normal faces.
     */
    private static long projectSpan(Impulse[] seg1, int start1, int end1, Impulse seg2, int margin, int dot, Impulse axis) {
        long minA = (long) seg1[start1].x * axis.x + (long) seg1[start1].y * axis.y >> 12;
        long maxA = minA;

        long epsA = 0L;
        long epsB = 0L;
        long epsC = 0L;
        long epsD = 0L;

        for (int i = start1; i < end1; i++) {
            long proj = (long) seg1[i].x * axis.x + (long) seg1[i].y * axis.y >> 12;
            long norm = (long) segA[i].x * axis.x + (long) segA[i].y * axis.y >> 12;

            if (proj <= minA) {
                minA = proj;
                if (norm < 0L) {
                    epsA = norm;
                }
            } else if (proj >= maxA) {
                maxA = proj;
                if (norm > 0L) {
                    epsB = norm;
                }
            }
        }

        long minB = ((long) seg2.x * axis.x + (long) seg2.y * axis.y >> 12) - margin;
        long maxB = ((long) seg2.x * axis.x + (long) seg2.y * axis.y >> 12) + margin;

        long proj = (long) segB[dot].x * axis.x + (long) segB[dot].y * axis.y >> 12;

        if (proj < 0L) {
            epsC = proj;
        } else {
            epsD = proj;
        }

        long gap1 = Math.min(epsA, -epsD);
        long gap2 = Math.min(epsC, -epsB);

        long f1 = minA - maxB;
        long f2 = minB - maxA;

        return f1 <= -gap1 && f2 <= -gap2 ? (f1 > f2 ? -f1 : -f2) : Integer.MIN_VALUE;
    }

    /**
     * Finds the two vertices with the smallest projections on axis. The range must hold at least
     * two vertices, because start + 1 is read unconditionally. The second vertex is kept when it
     * lies within max(16384, bestCost) of the first, and its index slot then stores the projection
     * difference. For example, with min 10, next 20000 and bestCost 500, the limit is 16394, so
     * only one vertex is returned.
     */
    private static int findExtremes(Impulse[] vertices, int start, int end, Impulse axis, Impulse[] out, int[] indices) {
        long min = (long) vertices[start].x * axis.x + (long) vertices[start].y * axis.y >> 12;
        long nextMin = (long) vertices[start + 1].x * axis.x + (long) vertices[start + 1].y * axis.y >> 12;

        int minIdx = start;
        int nextIdx = start + 1;

        if (nextMin < min) {
            long swap = min;
            min = nextMin;
            nextMin = swap;

            minIdx = nextIdx;
            nextIdx = start;
        }

        for (int i = start + 2; i < end; i++) {
            long proj = (long) vertices[i].x * axis.x + (long) vertices[i].y * axis.y >> 12;

            if (proj < min) {
                nextMin = min;
                nextIdx = minIdx;

                min = proj;
                minIdx = i;
            } else if (proj < nextMin) {
                nextMin = proj;
                nextIdx = i;
            }
        }

        indices[0] = 0;
        out[0] = vertices[minIdx];

        if (nextMin < (int) min + Math.max(16384, bestCost)) {
            indices[1] = (int) (nextMin - min);
            out[1] = vertices[nextIdx];
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Returns the contact to fill. An existing contact has its flags reset. Otherwise the top of
     * the ContactPool stack is popped and its slot cleared, and a new ContactPair is made only
     * when the pool is empty. Every path ends with the axis and the bodies set on the contact.
     */
    private static ContactPair obtainContact(ContactPair existing, Impulse vec, Body bodyA, int idxA, Body bodyB, int idxB) {
        if (existing == null) {
            if (ContactPool.count > 0) {
                existing = ContactPool.items[--ContactPool.count];
                ContactPool.items[ContactPool.count] = null;

                existing.resetCache();
                existing.setup(vec, bodyA, idxA, bodyB, idxB);
            } else {
                existing = new ContactPair(vec, bodyA, idxA, bodyB, idxB);
            }
        } else {
            existing.resetFlags();
            existing.setup(vec, bodyA, idxA, bodyB, idxB);
        }

        return existing;
    }
}
