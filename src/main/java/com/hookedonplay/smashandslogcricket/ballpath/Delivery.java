/*
 * Holds one delivery's path: a start and end point, a scale, a time, a pitch line, leg and off
 * stroke values, a bounce value and a strikes flag. The constructor and set share one assignment
 * path, so an existing Delivery can be refilled in place.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

import android.graphics.PointF;

public class Delivery {

    final BallTrack owner;
    private PointF start, end;
    public double  scale;
    public int time;
    public int    pitchLine;
    public int    legStrokeValue;
    public int    offStrokeValue;
    public int    bounce;
    public boolean strikes;
    
    public Delivery(BallTrack parent, double scale, float startX, float startY, float endX, float endY, int time, int pitchLine, int legStrokeValue, int offStrokeValue, int bounce, boolean strikes) {
        this.owner = parent;
        set(scale, startX, startY, endX, endY, time, pitchLine, legStrokeValue, offStrokeValue, bounce, strikes);
    }
    
    public PointF getEnd() {
        return end;
    }
    
    public void set(double scale, float startX, float startY, float endX, float endY, int time, int pitchLine, int legStrokeValue, int offStrokeValue, int bounce, boolean strikes) {
        this.scale       = scale;
        this.start       = new PointF(startX, startY);
    	// An end coordinate of zero or less falls back to the start coordinate: endX 0 with startX
    	// 50 gives end.x 50.
    	this.end         = new PointF( endX > 0 ? endX : startX, endY > 0 ? endY : startY);
   		this.time        = time;
    	this.pitchLine   = pitchLine;
    	this.legStrokeValue = legStrokeValue;
    	this.offStrokeValue = offStrokeValue;
    	this.bounce      = bounce;
    	this.strikes     = strikes;

    }

	public PointF getStart() {
		return this.start;
	}
	
	/**
	 * A zero start height never counts as level, even when the end height matches it.
	 */
	public boolean isLevel() {
		return (start.y != 0) && (start.y == end.y);
	}
}
