/*
 * Keeps the trail item list for one hit; build replaces it with an empty list and then passes this
 * path, the endpoints, the step count and the duration to TrajectoryBuilder.buildTrail.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

import android.graphics.PointF;

import java.util.ArrayList;

public class HitPath {

    public ArrayList items;
    final MotionHitBall owner;

    HitPath(MotionHitBall owner) {
        this.owner = owner;
    }

    final void build(PointF from, PointF to, int steps, long duration) {
        items = new ArrayList();
        TrajectoryBuilder.buildTrail(this, from, to, steps, duration);
    }
}
