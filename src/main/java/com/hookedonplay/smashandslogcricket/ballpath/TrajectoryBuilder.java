package com.hookedonplay.smashandslogcricket.ballpath;

import android.graphics.PointF;

import com.hookedonplay.smashandslogcricket.app.GameSettings;

import java.util.Objects;

abstract public class TrajectoryBuilder {
    private static PointF interpolatePoint(float millisecondsPerPath, long durationMillis, PointF first, PointF second){
        PointF linePoint = new PointF();
        // millisecondsPerPath is a float, so the fraction is not truncated by integer division.
        linePoint.x = first.x + (second.x - first.x) * (millisecondsPerPath/durationMillis);
        linePoint.y = first.y + (second.y - first.y) * (millisecondsPerPath/durationMillis);
        return linePoint;
    }

    private static PointF interpolate(float millisecondsPerPath, long durationMillis, PointF first, PointF second){
        PointF linePoint = new PointF();
        linePoint.x = first.x + (second.x - first.x) * (millisecondsPerPath/durationMillis);
        linePoint.y = first.y + (second.y - first.y) * (millisecondsPerPath/durationMillis);
        // Shifts this copy 10 px left and up. The point built by interpolatePoint stays unshifted.
        linePoint.x -= 10;
        linePoint.y -= 10;
        return linePoint;
    }

    static void buildTrail(HitPath trail, PointF start, PointF finish, int millisecondsPerPath, long delta){
        int path = 0;
        // Twenty steps of 30 give fractions 0.05 to 1.0 of the way to finish. With 500 in timed
        // games they reach 1.2, so the last points pass finish.
        int stop = 600;
        if(GameSettings.isTimed()){
            stop = 500;
        }
        double shaper = 1;
        for(int i = 1; i < 21 ;i++){
            path += 30;
            PointF p = interpolate(path, stop, start, finish);
            PointF p2 = interpolatePoint(path, stop, start, finish);
            // Throws before anything is added when trail is null.
            HitPathItem spr = new HitPathItem(Objects.requireNonNull(trail), p, p2, path, shaper);
            // Runs from 1.0 on the first item to 0.81 on the twentieth.
            shaper -= 0.01;
            trail.items.add(spr);
        }
    }
}
