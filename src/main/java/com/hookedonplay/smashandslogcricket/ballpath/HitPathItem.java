/*
 * One segment of a hit trail, holding a start and end point, a draw scale and a duration;
 * MotionHitBall.advance compares that duration directly with the time since the hit began, so it
 * acts as the segment's end time.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

import android.graphics.PointF;

public class HitPathItem {

    public PointF start;
    public PointF end;
    public int duration;
    public double scale;
    final HitPath path;

    public HitPathItem(HitPath owner, PointF start, PointF end, int duration, double scale) {
        this.path = owner;
        this.set(start, end, duration, scale);
    }

    public PointF getEnd() {
        return end;
    }


    public void set(PointF start, PointF end, int duration, double scale) {
        this.start = start;
        this.end = end;
        this.duration = duration;
        this.scale = scale;
    }
}
