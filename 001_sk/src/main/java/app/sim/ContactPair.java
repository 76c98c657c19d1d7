/*
 * Models one contact constraint between two bodies, with one or two contact points, and resolves
 * it by sequential impulses in fixed point with 12 fractional bits, so each product is shifted
 * right by 12. Callers place the points with integrate and integrateSecond, then build effective
 * masses and velocity biases with solveImpulses, which reads the lever arms those calls store.
 * warmStart re-applies cached totals, and isSettled performs one velocity iteration per call.
 * computeLimits and computeSlip drive a separate pseudo-velocity pass, while detectSeparation
 * flags negative-pivot pairs whose bodies do not overlap enough across their relative motion, so
 * isSettled skips them. The static Impulse temporaries are shared by every instance, so their
 * contents only hold within a single method call.
 */
package app.sim;

import app.sim.math.Impulse;
import app.game.sim.math.Solver;

public final class ContactPair {
    /**
     * Impulses are added to bodyA and subtracted from bodyB, and every relative velocity here is
     * taken as A minus B.
     */
    Body bodyA;
    int order;
    Body bodyB;
    int depth;
    /**
     * Normal along which the normal impulses act and pivot offsets are measured; projAxis holds
     * its perpendicular, the friction direction.
     */
    private Impulse axis = new Impulse();
    private Impulse projAxis = new Impulse();
    /**
     * World positions of the A-side contact points, written by integrate and integrateSecond.
     */
    private Impulse tmpPosA = new Impulse();
    private Impulse tmpPosB = new Impulse();
    /**
     * Signed offset along axis from the B-side to the A-side point of each contact; a negative
     * value removes the restitution bias and friction of that point and gives it a negative limit
     * bias instead.
     */
    private int pivot = 0;
    private int pivotB = 0;
    /**
     * Accumulated normal impulse per point (x for the first, y for the second), kept non-negative
     * by isSettled and re-applied by warmStart.
     */
    private Impulse impulseA = new Impulse();
    /**
     * Accumulated tangent impulse per point, clamped in isSettled to plus or minus combinedScale
     * times the normal impulse.
     */
    private Impulse impulseB = new Impulse();
    /**
     * Per-point velocity bias added to the normal solve, derived from the combined restitution in
     * solveImpulses.
     */
    private Impulse frictionA = new Impulse();
    /**
     * Stores a negative-pivot point's bias so the next solveImpulses reuses it instead of
     * recomputing it from the current velocity.
     */
    private Impulse lastFrictionA = new Impulse();
    /**
     * Per-point bias from pivot: solveImpulses sets it for the velocity solve and computeLimits
     * replaces it for the pseudo-velocity solve.
     */
    private Impulse limitA = new Impulse();
    /**
     * Accumulated pseudo impulse per point, cleared by computeLimits and grown by computeSlip.
     */
    private Impulse limitB = new Impulse();
    /**
     * Static scratch vectors shared by all pairs; a value written here is only meaningful until
     * the method that wrote it returns.
     */
    private static Impulse scratch1 = new Impulse();
    private static Impulse scratch2 = new Impulse();
    boolean active = true;
    /**
     * True while only the first point is solved; integrateSecond clears it and solveImpulses sets
     * it again when the 2x2 matrix is badly conditioned.
     */
    private boolean singleAxis = true;
    /**
     * Set by detectSeparation; isSettled then returns true without solving until resetFlags clears
     * it.
     */
    private boolean settled = false;
    /**
     * Lever arms: offsets of each contact point from bodyA's and bodyB's positions, fixed when the
     * points are placed.
     */
    private Impulse localA = new Impulse();
    private Impulse localB = new Impulse();
    private Impulse localA2 = new Impulse();
    private Impulse localB2 = new Impulse();
    /**
     * solverA holds the normal effective mass matrix of both points; solverB receives its inverse
     * only when the block solve is kept.
     */
    private Solver solverA = new Solver();
    private Solver solverB = new Solver();
    /**
     * Tangent effective mass per point, the divisor of the friction update.
     */
    private Impulse mass = new Impulse();
    /**
     * Friction ratio of the pair, used to bound tangent impulses by the normal ones.
     */
    private int combinedScale = 0;
    private static Impulse tmpVecA = new Impulse();
    private static Impulse tmpDiff = new Impulse();
    private static Impulse tmpDiffB = new Impulse();
    private static Impulse tmpRelA = new Impulse();
    private static Impulse tmpRelB = new Impulse();
    private static Impulse tmpRelVecA = new Impulse();
    private static Impulse tmpRelVecB = new Impulse();
    private static Impulse tmpSum = new Impulse();
    private static Impulse tmpCorrA = new Impulse();
    private static Impulse tmpCorrB = new Impulse();
    private static Impulse tmpCorrC = new Impulse();
    private static Impulse tmpSlipA = new Impulse();
    private static Impulse tmpSlipB = new Impulse();
    private static Impulse tmpFriction = new Impulse();
    /**
     * Two-slot buffer that PathGroup.fillPoints fills for the group's target body, used in place
     * of that body's vertices.
     */
    private static Impulse[] tmpPoints = new Impulse[2];

    /**
     * Builds a pair from a given normal; the contact points still have to be placed with integrate
     * before solveImpulses runs.
     */
    protected ContactPair(Impulse dir, Body bodyA, int order, Body bodyB, int depth) {
        this.bodyA = bodyA;
        this.bodyB = bodyB;
        this.order = order;
        this.depth = depth;
        this.axis.set(dir);
        this.projAxis.set(this.axis);
        this.projAxis.perpendicular();
        // A product of two fixed-point values carries 24 fraction bits, so >> 12 restores the
        // scale: frictions 2048 and 2048 give 1024.
        this.combinedScale = bodyA.shape.friction * bodyB.shape.friction >> 12;
    }

    /**
     * Derives the normal and the first pivot from two points: axis becomes dir minus pivotVec, its
     * length becomes pivot, and the axis is normalized by that length.
     */
    protected ContactPair(Impulse dir, Impulse pivotVec, Body bodyA, Body bodyB) {
        this.bodyA = bodyA;
        this.bodyB = bodyB;
        this.axis.set(dir);
        this.axis.subtract(pivotVec);
        this.pivot = this.axis.length();
        this.axis.normalize(this.pivot);
        // Places the first point with dir as the B-side point, the A-side point lying pivot along
        // the new axis.
        this.integrate(dir, this.pivot, true);
        this.projAxis.set(this.axis);
        this.projAxis.perpendicular();
        this.combinedScale = bodyA.shape.friction * bodyB.shape.friction >> 12;
    }

    /**
     * Reinitialises the pair for new bodies and a new normal while keeping cached impulses;
     * resetCache clears those separately.
     */
    public final void setup(Impulse dir, Body bodyA, int order, Body bodyB, int depth) {
        this.axis.set(dir);
        this.projAxis.set(this.axis);
        this.projAxis.perpendicular();
        this.bodyA = bodyA;
        this.bodyB = bodyB;
        this.order = order;
        this.depth = depth;
        this.combinedScale = this.bodyA.shape.friction * this.bodyB.shape.friction >> 12;
    }

    /**
     * Returns to single-point mode, so a second point must be registered again with
     * integrateSecond.
     */
    public final void resetFlags() {
        this.active = true;
        this.singleAxis = true;
        this.settled = false;
    }

    /**
     * Clears every accumulated impulse and bias, so a following warmStart applies nothing for this
     * pair.
     */
    public final void resetCache() {
        this.resetFlags();
        this.impulseA.set(0, 0);
        this.impulseB.set(0, 0);
        this.frictionA.set(0, 0);
        this.lastFrictionA.set(0, 0);
        this.limitA.set(0, 0);
        this.limitB.set(0, 0);
    }

    /**
     * Records the first contact point. With flag false vec is the A-side point and the B-side
     * point lies pivot back along axis; with flag true vec is the B-side point and the A-side
     * point lies pivot forward. Either way the A-side point minus the B-side point equals axis
     * times pivot.
     */
    public final void integrate(Impulse vec, int pivot, boolean flag) {
        this.pivot = pivot;
        if (!flag) {
            this.tmpPosA.x = vec.x;
            this.tmpPosA.y = vec.y;
            this.localA.setDifference(this.tmpPosA, this.bodyA.position);
            scratch2.set(this.tmpPosA);
            scratch2.addScaled(this.axis, -this.pivot);
            this.localB.setDifference(scratch2, this.bodyB.position);
        } else {
            scratch2.set(vec);
            scratch2.addScaled(this.axis, this.pivot);
            this.tmpPosA.x = scratch2.x;
            this.tmpPosA.y = scratch2.y;
            this.localA.setDifference(scratch2, this.bodyA.position);
            this.localB.setDifference(vec, this.bodyB.position);
        }
    }

    /**
     * Places the second contact point exactly as integrate places the first, using the second set
     * of fields, and switches the pair into two-point mode.
     */
    public final void integrateSecond(Impulse vec, int off, boolean flag) {
        this.pivotB = off;
        if (!flag) {
            this.tmpPosB.x = vec.x;
            this.tmpPosB.y = vec.y;
            this.localA2.setDifference(this.tmpPosB, this.bodyA.position);
            scratch2.set(this.tmpPosB);
            scratch2.addScaled(this.axis, -this.pivotB);
            this.localB2.setDifference(scratch2, this.bodyB.position);
        } else {
            scratch2.set(vec);
            scratch2.addScaled(this.axis, this.pivotB);
            this.tmpPosB.x = scratch2.x;
            this.tmpPosB.y = scratch2.y;
            this.localA2.setDifference(scratch2, this.bodyA.position);
            this.localB2.setDifference(vec, this.bodyB.position);
        }
        this.singleAxis = false;
    }

    /**
     * Prepares one step: builds the normal effective mass matrix and tangent masses from inverse
     * masses, inverse inertias and lever arms, then sets each point's restitution bias and limit
     * bias. It reads localA and localB, so the points must be placed first.
     */
    protected final void solveImpulses(long dt) {
        long massTermA = this.bodyA.inverseMass();
        long massTermB = this.bodyB.inverseMass();
        long weightA = this.bodyA.inverseInertia();
        long weightB = this.bodyB.inverseInertia();
        int baseMass = (int) (massTermA + massTermB);
        // 2D cross products of lever arm and normal, the torque arm of a normal impulse; squared
        // and weighted by inverse inertia they add the rotational part of the effective mass.
        long projA = ((long) this.localA.x * this.axis.y - (long) this.localA.y * this.axis.x) >> 12;
        long projB = ((long) this.localB.x * this.axis.y - (long) this.localB.y * this.axis.x) >> 12;
        this.solverA.m00 = baseMass + ((projA * projA >> 12) * weightA + (projB * projB >> 12) * weightB >> 12);
        // The tangent mass uses |r|^2 minus (r x n)^2, which equals (r . n)^2, the squared torque
        // arm of an impulse along projAxis.
        this.mass.x = baseMass;
        this.mass.x += (int) ((weightA * (((long) this.localA.x * this.localA.x + (long) this.localA.y * this.localA.y >> 12) - (projA * projA >> 12)) >> 12)
                + (weightB * (((long) this.localB.x * this.localB.x + (long) this.localB.y * this.localB.y >> 12) - (projB * projB >> 12)) >> 12));
        if (!this.singleAxis) {
            long projA2 = ((long) this.localA2.x * this.axis.y - (long) this.localA2.y * this.axis.x) >> 12;
            long projB2 = ((long) this.localB2.x * this.axis.y - (long) this.localB2.y * this.axis.x) >> 12;
            // Coupling term: an impulse at one point changes the normal velocity at the other
            // through the shared linear and angular terms, so the matrix is symmetric.
            this.solverA.m01 = baseMass + ((projA * projA2 >> 12) * weightA + (projB * projB2 >> 12) * weightB >> 12);
            this.solverA.m10 = this.solverA.m01;
            this.solverA.m11 = baseMass + ((projA2 * projA2 >> 12) * weightA + (projB2 * projB2 >> 12) * weightB >> 12);
            // Fall back to a single contact point when the 2x2 system is badly conditioned
            if ((this.solverA.m00 * this.solverA.m00 >> 24) > 30 * ((this.solverA.m00 * this.solverA.m11 >> 24) - (this.solverA.m10 * this.solverA.m10 >> 24))) {
                // Compares m00^2 against 30 times the determinant, each product shifted by 24.
                // With m00 = m11 = m01 = 8192 the determinant term is 4 - 4 = 0 and 4 > 0, so the
                // pair falls back. With m01 = 0 it is 30 * 4 = 120, and the block solve is kept.
                this.singleAxis = true;
            } else {
                // solverB is refreshed only here, so it is valid only while singleAxis stays
                // false.
                this.solverB.assign(this.solverA);
                this.solverB.invert();
            }
            this.mass.y = baseMass;
            this.mass.y += (int) ((weightA * (((long) this.localA2.x * this.localA2.x + (long) this.localA2.y * this.localA2.y >> 12) - (projA2 * projA2 >> 12)) >> 12)
                    + (weightB * (((long) this.localB2.x * this.localB2.x + (long) this.localB2.y * this.localB2.y >> 12) - (projB2 * projB2 >> 12)) >> 12));
        }
        // Combined restitution; for example 2048 and 4096 give 2048.
        int scale = this.bodyA.shape.restitution * this.bodyB.shape.restitution >> 12;
        this.bodyA.velocityAt(this.localA, tmpRelVecA);
        this.bodyB.velocityAt(this.localB, tmpRelVecB);
        tmpDiff.setDifference(tmpRelVecA, tmpRelVecB);
        // Approach speed along the normal: the negated dot product of the relative velocity with
        // axis.
        long rawA = -(((long) tmpDiff.x * this.axis.x + (long) tmpDiff.y * this.axis.y) >> 12);
        // A bias cached on an earlier negative-pivot step takes precedence over a fresh
        // restitution bias.
        if (this.lastFrictionA.x != 0) {
            this.frictionA.x = this.lastFrictionA.x;
        } else {
            this.frictionA.x = (int) (scale * rawA >> 12);
        }
        this.lastFrictionA.x = 0;
        // For a negative pivot the bias is kept for reuse, then zeroed just below for this step.
        if (this.pivot < 0) {
            this.lastFrictionA.x = this.frictionA.x;
        }
        // Small biases are dropped: with dt 4096 the threshold is 256, so a bias of 200 gives no
        // bounce.
        if (this.frictionA.x < 256 * dt >> 12 || this.pivot < 0) {
            this.frictionA.x = 0;
        }
        if (!this.singleAxis) {
            this.bodyA.velocityAt(this.localA2, tmpRelVecA);
            this.bodyB.velocityAt(this.localB2, tmpRelVecB);
            tmpDiffB.setDifference(tmpRelVecA, tmpRelVecB);
            long rawB = -(((long) tmpDiffB.x * this.axis.x + (long) tmpDiffB.y * this.axis.y) >> 12);
            if (this.lastFrictionA.y != 0) {
                this.frictionA.y = this.lastFrictionA.y;
            } else {
                this.frictionA.y = (int) (scale * rawB >> 12);
            }
            this.lastFrictionA.y = 0;
            if (this.pivotB < 0) {
                this.lastFrictionA.y = this.frictionA.y;
            }
            if (this.frictionA.y < 256 * dt >> 12 || this.pivotB < 0) {
                this.frictionA.y = 0;
            }
        }
        // A negative pivot gives limitA = (pivot - 256) * dt >> 12; pivot -100 with dt 4096 gives
        // -356, which lowers the normal impulse the solve produces.
        if (this.pivot < 0) {
            long gap = this.pivot - 256;
            this.limitA.x = (int) (gap * dt >> 12);
        } else {
            this.limitA.x = 0;
        }
        if (!this.singleAxis) {
            if (this.pivotB < 0) {
                long gap = this.pivotB - 256;
                this.limitA.y = (int) (gap * dt >> 12);
                return;
            }
            this.limitA.y = 0;
        }
    }

    /**
     * Recomputes limitA for the pseudo-velocity pass from pivot minus the relative normal velocity
     * scaled by iter, keeping only the excess over 256, halved and scaled by dt. It clears limitB
     * so computeSlip accumulates from zero.
     */
    protected final void computeLimits(int iter, long dt) {
        Impulse relA = tmpRelVecA;
        Impulse relB = tmpRelVecB;
        Impulse sum = tmpSum;
        this.bodyA.velocityAt(this.localA, relA);
        this.bodyB.velocityAt(this.localB, relB);
        sum.setDifference(relA, relB);
        sum.scale(iter);
        int over1;
        // Example: pivot 1000 with a projected scaled velocity of 200 gives over1 800; (800 - 256)
        // << 11 >> 12 halves the excess to 272, and dt 4096 keeps limitA.x at 272. Values of 256
        // or less give no correction.
        if ((over1 = this.pivot - (int) (((long) sum.x * this.axis.x + (long) sum.y * this.axis.y) >> 12)) > 256) {
            this.limitA.x = (int) (((long) (over1 - 256) << 11 >> 12) * dt >> 12);
        } else {
            this.limitA.x = 0;
        }
        if (!this.singleAxis) {
            this.bodyA.velocityAt(this.localA2, relA);
            this.bodyB.velocityAt(this.localB2, relB);
            sum.setDifference(relA, relB);
            sum.scale(iter);
            int over2;
            if ((over2 = this.pivotB - (int) (((long) sum.x * this.axis.x + (long) sum.y * this.axis.y) >> 12)) > 256) {
                this.limitA.y = (int) (((long) (over2 - 256) << 11 >> 12) * dt >> 12);
            } else {
                this.limitA.y = 0;
            }
        }
        this.limitB.set(0, 0);
    }

    /**
     * Runs one velocity iteration for the normal impulses, plus friction when it is enabled.
     * Returns true when both normal impulse changes stay below 16, and a pair flagged settled
     * returns true at once without touching the bodies.
     */
    protected final boolean isSettled() {
        if (this.settled) {
            return true;
        }
        Impulse diffA = tmpDiff;
        Impulse diffB = tmpDiffB;
        Body bA = this.bodyA;
        Body bB = this.bodyB;
        Impulse ax = this.axis;
        Impulse impA = this.impulseA;
        Impulse prevA = tmpCorrA;
        Impulse corrB = tmpCorrB;
        Impulse corrC = tmpCorrC;
        Impulse relVecA = tmpRelVecA;
        Impulse relVecB = tmpRelVecB;
        bA.velocityAt(this.localA, relVecA);
        bB.velocityAt(this.localB, relVecB);
        diffA.setDifference(relVecA, relVecB);
        if (!this.singleAxis) {
            bA.velocityAt(this.localA2, relVecA);
            bB.velocityAt(this.localB2, relVecB);
            diffB.setDifference(relVecA, relVecB);
        }
        if (this.singleAxis) {
            prevA.x = impA.x;
            // Accumulated-impulse update, delta = (-vn + bias + limit) / m00, then clamped so the
            // total stays non-negative; the change applied may still be negative.
            impA.x += (int) (((((long) -diffA.x * ax.x + (long) -diffA.y * ax.y) >> 12) + this.frictionA.x + this.limitA.x << 24) / this.solverA.m00);
            impA.x = Math.max(impA.x, 0);
            corrB.x = impA.x - prevA.x;
            corrC.set(corrB.x, 0);
            this.applyImpulse(corrB, ax);
        } else {
            // Solves K x = b + K x_old for the new totals x of both points, where b is the negated
            // normal velocities plus biases and limits, and solverB holds the inverse of K.
            Impulse rhs = scratch1;
            rhs.x = -(int) (((long) diffA.x * ax.x + (long) diffA.y * ax.y) >> 12);
            rhs.y = -(int) (((long) diffB.x * ax.x + (long) diffB.y * ax.y) >> 12);
            rhs.x += this.frictionA.x;
            rhs.y += this.frictionA.y;
            rhs.x += this.limitA.x;
            rhs.y += this.limitA.y;
            this.solverA.multiply(impA, relVecA);
            rhs.x += relVecA.x;
            rhs.y += relVecA.y;
            this.solverB.multiply(rhs, corrB);
            // Block solve for both points; if a component goes negative, try each point alone, else drop both
            if (corrB.x < 0 || corrB.y < 0) {
                // First fallback with the second point inactive: x1 = rhs.x / m00, accepted only
                // when x1 and m01 * x1 - rhs.y are both non-negative.
                corrB.x = (int) (((long) rhs.x << 24) / this.solverA.m00);
                corrB.y = 0;
                int altB = (int) (corrB.x * this.solverA.m01 >> 24) - rhs.y;
                if (corrB.x < 0 || altB < 0) {
                    corrB.x = 0;
                    // Second fallback with the first point inactive, under the mirrored check;
                    // when both fallbacks fail, both totals become zero.
                    corrB.y = (int) (((long) rhs.y << 24) / this.solverA.m11);
                    int altA = (int) (corrB.y * this.solverA.m10 >> 24) - rhs.x;
                    if (corrB.y < 0 || altA < 0) {
                        corrB.x = 0;
                        corrB.y = 0;
                    }
                }
            }
            // The change, not the total, is applied to the bodies, and only then does impulseA
            // take the new totals.
            corrC.setDifference(corrB, impA);
            this.applyImpulse(corrC, ax);
            impA.x = corrB.x;
            impA.y = corrB.y;
        }
        // Friction runs only when the low two bits of ContactPool.flags equal 2 and both the
        // friction ratio and mass.x are non-zero.
        if ((ContactPool.flags & 0x3) == 2 && this.combinedScale != 0 && this.mass.x != 0) {
            Impulse proj = this.projAxis;
            Impulse friction = tmpFriction;
            Impulse impB = this.impulseB;
            Impulse sumC;
            (sumC = tmpSum).setScaled(impA, this.combinedScale);
            // sumC holds each point's friction bound, combinedScale times its current normal
            // impulse.
            prevA.x = impB.x;
            prevA.y = impB.y;
            if (this.pivot >= 0) {
                bA.velocityAt(this.localA, relVecA);
                bB.velocityAt(this.localB, relVecB);
                diffA.setDifference(relVecA, relVecB);
                // Tangent velocity is the cross product of the relative velocity with axis;
                // dividing by the tangent mass gives the update, and the total is clamped to the
                // bound. With a bound of 500, a tentative -800 becomes -500.
                impB.x -= (int) (((long) diffA.x * ax.y - (long) diffA.y * ax.x >> 12 << 24) / this.mass.x);
                if (impB.x < -sumC.x) {
                    impB.x = -sumC.x;
                }
                if (impB.x > sumC.x) {
                    impB.x = sumC.x;
                }
                friction.x = impB.x - prevA.x;
            } else {
                // A negative-pivot point carries no friction, and its accumulated tangent impulse
                // is cleared.
                friction.x = 0;
                impB.x = 0;
            }
            if (!this.singleAxis) {
                if (this.pivotB >= 0) {
                    bA.velocityAt(this.localA2, relVecA);
                    bB.velocityAt(this.localB2, relVecB);
                    diffB.setDifference(relVecA, relVecB);
                    impB.y -= (int) (((long) diffB.x * ax.y - (long) diffB.y * ax.x >> 12 << 24) / this.mass.y);
                    if (impB.y < -sumC.y) {
                        impB.y = -sumC.y;
                    }
                    if (impB.y > sumC.y) {
                        impB.y = sumC.y;
                    }
                    friction.y = impB.y - prevA.y;
                } else {
                    friction.y = 0;
                    impB.y = 0;
                }
            }
            // The friction changes of both points go out along projAxis in one call; in
            // single-point mode only friction.x is read.
            this.applyImpulse(friction, proj);
        }
        // Convergence looks only at the normal impulse changes, and corrC.y is zero in
        // single-point mode; friction changes do not count.
        if (Math.abs(corrC.x) < 16 && Math.abs(corrC.y) < 16) {
            return true;
        }
        return false;
    }

    /**
     * One pseudo-velocity iteration: pushes the bodies along the normal with pseudo impulses and
     * returns the length of this iteration's change. Returns 0 at once when no active point has a
     * limit.
     */
    protected final int computeSlip() {
        if (this.limitA.x == 0 && (this.singleAxis || this.limitA.y == 0)) {
            return 0;
        }
        Impulse slipA = tmpSlipA;
        Impulse slipB = tmpSlipB;
        Impulse relA = tmpRelA;
        Impulse relB = tmpRelB;
        Impulse limB = this.limitB;
        this.bodyA.pseudoVelocityAt(this.localA, tmpRelVecA);
        this.bodyB.pseudoVelocityAt(this.localB, tmpRelVecB);
        relA.setDifference(tmpRelVecA, tmpRelVecB);
        if (!this.singleAxis) {
            this.bodyA.pseudoVelocityAt(this.localA2, tmpRelVecA);
            this.bodyB.pseudoVelocityAt(this.localB2, tmpRelVecB);
            relB.setDifference(tmpRelVecA, tmpRelVecB);
        }
        // Uses the same accumulate-and-clamp pattern as the velocity solve, on limitB with limitA
        // as the only target; the second point uses its own diagonal m11 instead of a block solve.
        slipA.x = limB.x;
        limB.x += (int) (((((long) -relA.x * this.axis.x + (long) -relA.y * this.axis.y) >> 12) + this.limitA.x << 24) / this.solverA.m00);
        limB.x = Math.max(limB.x, 0);
        slipB.x = limB.x - slipA.x;
        if (!this.singleAxis) {
            slipA.y = limB.y;
            limB.y += (int) (((((long) -relB.x * this.axis.x + (long) -relB.y * this.axis.y) >> 12) + this.limitA.y << 24) / this.solverA.m11);
            limB.y = Math.max(limB.y, 0);
            slipB.y = limB.y - slipA.y;
        }
        Impulse ax = this.axis;
        Impulse push;
        (push = tmpVecA).setScaled(ax, slipB.x);
        // A non-dynamic body gets no push, while the other body still receives the full change.
        if (this.bodyA.dynamic) {
            this.bodyA.addPseudoImpulse(push, this.localA);
        }
        if (this.bodyB.dynamic) {
            this.bodyB.subtractPseudoImpulse(push, this.localB);
        }
        if (!this.singleAxis) {
            push.setScaled(ax, slipB.y);
            if (this.bodyA.dynamic) {
                this.bodyA.addPseudoImpulse(push, this.localA2);
            }
            if (this.bodyB.dynamic) {
                this.bodyB.subtractPseudoImpulse(push, this.localB2);
            }
        }
        return slipB.length();
    }

    /**
     * Applies impulse.x along dirVec at the first point and impulse.y at the second, adding to A
     * and subtracting from B so both get equal and opposite impulses; y is ignored in single-point
     * mode.
     */
    private final void applyImpulse(Impulse impulse, Impulse dirVec) {
        Impulse tmpVecA;
        (tmpVecA = ContactPair.tmpVecA).setScaled(dirVec, impulse.x);
        if (this.bodyA.dynamic) {
            this.bodyA.addImpulse(tmpVecA, this.localA);
        }
        if (this.bodyB.dynamic) {
            this.bodyB.subtractImpulse(tmpVecA, this.localB);
        }
        if (!this.singleAxis) {
            tmpVecA.setScaled(dirVec, impulse.y);
            if (this.bodyA.dynamic) {
                this.bodyA.addImpulse(tmpVecA, this.localA2);
            }
            if (this.bodyB.dynamic) {
                this.bodyB.subtractImpulse(tmpVecA, this.localB2);
            }
        }
    }

    /**
     * True when body is either side of the pair, compared by reference.
     */
    public final boolean involves(Body body) {
        if (this.bodyA != body && this.bodyB != body) {
            return false;
        }
        return true;
    }

    /**
     * Re-applies the accumulated normal and tangent impulses of the first count pairs, so
     * iterations start from earlier totals.
     */
    static void warmStart(ContactPair[] pairs, int count) {
        for (int idx = 0; idx < count; idx++) {
            ContactPair pair = pairs[idx];
            pair.applyImpulse(pair.impulseA, pair.axis);
            pair.applyImpulse(pair.impulseB, pair.projAxis);
        }
    }

    /**
     * Examines only pairs with a negative pivot. It projects both bodies onto the direction across
     * their relative velocity and marks the pair settled when the projections overlap by less than
     * 512 or do not overlap.
     */
    static void detectSeparation(ContactPair[] pairs, int count, PathGroup group) {
        Body target = group.body();
        for (int idx = 0; idx < count; idx++) {
            ContactPair pair;
            if ((pair = pairs[idx]).pivot < 0) {
                Body ba = pair.bodyA;
                Body bb = pair.bodyB;
                // A single-vertex shape is treated as a circle: its centre velocity stands for the
                // contact velocity and its radius for its extent.
                if (ba.shape.vertices.length == 1) {
                    tmpRelVecA.x = ba.velocity.x;
                    tmpRelVecA.y = ba.velocity.y;
                } else {
                    ba.velocityAt(pair.localA, tmpRelVecA);
                }
                if (bb.shape.vertices.length == 1) {
                    tmpRelVecB.x = bb.velocity.x;
                    tmpRelVecB.y = bb.velocity.y;
                } else {
                    bb.velocityAt(pair.localB, tmpRelVecB);
                }
                tmpSum.setDifference(tmpRelVecA, tmpRelVecB);
                tmpSum.normalize();
                long sep;
                if (ba.shape.vertices.length == 1) {
                    // Two circles skip the test and are never marked settled here.
                    if (bb.shape.vertices.length == 1) {
                        continue;
                    }
                    Impulse[] pts = bb.vertices();
                    // The group's target body is represented by the two points from fillPoints
                    // instead of its own vertices.
                    if (bb == target) {
                        pts = tmpPoints;
                        group.fillPoints(pts, pair);
                    }
                    int cnt = pts.length;
                    sep = separationGap(pts, cnt, ba.position, ba.shape.radius, tmpSum);
                } else if (bb.shape.vertices.length == 1) {
                    Impulse[] pts = ba.vertices();
                    if (ba == target) {
                        pts = tmpPoints;
                        group.fillPoints(pts, pair);
                    }
                    int cnt = pts.length;
                    sep = separationGap(pts, cnt, bb.position, bb.shape.radius, tmpSum);
                } else {
                    Impulse[] pts = ba.vertices();
                    Impulse[] pts1 = bb.vertices();
                    if (ba == target) {
                        pts = tmpPoints;
                        group.fillPoints(pts, pair);
                    } else if (bb == target) {
                        pts1 = tmpPoints;
                        group.fillPoints(pts1, pair);
                    }
                    int n = pts.length;
                    int n1 = pts1.length;
                    if (n == 0 || n1 == 0) {
                        sep = -1L;
                    } else {
                        long minA;
                        // Each point's coordinate across the motion is its cross product with the
                        // unit relative velocity.
                        long maxA = minA = ((long) pts[0].x * tmpSum.y - (long) pts[0].y * tmpSum.x >> 12);
                        for (int i4 = 1; i4 < n; i4++) {
                            long v;
                            if ((v = ((long) pts[i4].x * tmpSum.y - (long) pts[i4].y * tmpSum.x >> 12)) < minA) {
                                minA = v;
                            } else if (v > maxA) {
                                maxA = v;
                            }
                        }
                        long minB;
                        long maxB = minB = ((long) pts1[0].x * tmpSum.y - (long) pts1[0].y * tmpSum.x >> 12);
                        for (int i4 = 1; i4 < n1; i4++) {
                            long w;
                            if ((w = ((long) pts1[i4].x * tmpSum.y - (long) pts1[i4].y * tmpSum.x >> 12)) < minB) {
                                minB = w;
                            } else if (w > maxB) {
                                maxB = w;
                            }
                        }
                        long sepA = minA - maxB;
                        long sepB = minB - maxA;
                        // Both differences non-positive means the intervals overlap, and the
                        // smaller overlap is kept. A spanning 0 to 100 and B spanning 50 to 300
                        // give sepA -300 and sepB -50, so sep is 50.
                        sep = sepA <= 0L && sepB <= 0L ? sepA > sepB ? -sepA : -sepB : -1L;
                    }
                }
                // An overlap under 512, or -1 for disjoint intervals, settles the pair.
                if (sep < 512L) {
                    pair.settled = true;
                }
            }
        }
    }

    // Overlap of the points' projection with a circle's projection across dir; -1 when they do not overlap
    private static long separationGap(Impulse[] pts, int count, Impulse base, int offset, Impulse dir) {
        // The circle covers centre projection minus radius to plus radius. Points spanning 0 to
        // 100 against centre 150, radius 60 (90 to 210) give gapMin -210 and gapMax -10, so the
        // result is 10.
        if (count == 0) {
            return -1L;
        }
        long minP;
        long maxP = minP = ((long) pts[0].x * dir.y - (long) pts[0].y * dir.x >> 12);
        for (int i = 1; i < count; i++) {
            long v;
            if ((v = ((long) pts[i].x * dir.y - (long) pts[i].y * dir.x >> 12)) < minP) {
                minP = v;
            } else if (v > maxP) {
                maxP = v;
            }
        }
        long upper = (((long) base.x * dir.y - (long) base.y * dir.x >> 12) - (long) offset);
        long gapMin = minP - (((long) base.x * dir.y - (long) base.y * dir.x >> 12) + (long) offset);
        long gapMax = upper - maxP;
        if (gapMin <= 0L && gapMax <= 0L) {
            if (gapMin > gapMax) {
                return -gapMin;
            }
            return -gapMax;
        }
        return -1L;
    }
}
