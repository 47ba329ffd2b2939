/*
 * Fills a HitPath with 20 items spaced 30 ms apart along the straight line from start to finish.
 * Each item pairs a point offset by 10 on both axes with the point on the line, plus a scale that
 * drops by 0.01 per item.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

import android.graphics.PointF;

import com.hookedonplay.smashandslogcricket.app.GameSettings;

import java.util.Objects;

abstract public class TrajectoryBuilder {
    private static PointF interpolatePoint(float time, long durationMillis, PointF first, PointF second){
        PointF linePoint = new PointF();
        // time is a float, so the fraction is not truncated by integer division.
        linePoint.x = first.x + (second.x - first.x) * (time/durationMillis);
        linePoint.y = first.y + (second.y - first.y) * (time/durationMillis);
        return linePoint;
    }

    /**
     * Same interpolation as interpolatePoint, then shifted by 10 on both axes.
     */
    private static PointF interpolate(float time, long durationMillis, PointF first, PointF second){
        PointF linePoint = new PointF();
        linePoint.x = first.x + (second.x - first.x) * (time/durationMillis);
        linePoint.y = first.y + (second.y - first.y) * (time/durationMillis);
        linePoint.x -= 10;
        linePoint.y -= 10;
        return linePoint;
    }

    static void buildTrail(HitPath trail, PointF start, PointF finish, int steps, long duration){
        int time = 0;
        // At 600 the 20th item, at time 600, lands exactly on finish; at 500 in timed games it
        // reaches 1.2 of the way, past finish.
        int stop = 600;
        if(GameSettings.isTimed()){
            stop = 500;
        }
        double scale = 1;
        for(int i = 1; i < 21 ;i++){
            time += 30;
            PointF itemStart = interpolate(time, stop, start, finish);
            PointF itemEnd = interpolatePoint(time, stop, start, finish);
            // Throws NullPointerException before any item is built if trail is null.
            HitPathItem item = new HitPathItem(Objects.requireNonNull(trail), itemStart, itemEnd, time, scale);
            // First item gets scale 1.0, the 20th about 0.81.
            scale -= 0.01;
            trail.items.add(item);
        }
    }
}
