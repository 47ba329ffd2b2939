/*
 * Plain holder for one delivery's figures, set field by field by its users. Only the id is private
 * and written through setId. setBallPosition widens the point's float coordinates into the double
 * pitchX and pitchY.
 */
package com.hookedonplay.smashandslogcricket.storage;

import android.graphics.PointF;

/**
 * One delivery as DeliveryStore stores it. A non-zero wicket means out; distance is in metres.
 */
public class BallEvent {
    private long id;
    public int batsmanId;
    public int bowlerId;
    public int wicket;
    public int runs;
    public int distance;
    public int angle;
    public int ballType;
    public int swingType;
    public double timing;
    public double pitchX;
    public double pitchY;

    public void setId(long id) {
        this.id = id;
    }

    public void setBallPosition(PointF position) {
        pitchX = position.x;
        pitchY = position.y;
    }
}
