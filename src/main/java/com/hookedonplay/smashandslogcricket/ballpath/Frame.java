/*
 * One animation frame: a drawable resource id, the time up to which it shows, a scale, and the
 * FrameSequence that made it.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

class Frame {
	final FrameSequence owner;
	int resourceId;
	long time;
	private double scale;

	Frame(FrameSequence parent, long time, int resourceId, double scale) {
		this.owner = parent;
		this.resourceId = resourceId;
		this.time = time;
		this.scale = scale;
	}
	

	public int getResourceId() {
		return resourceId;
	}


	public double getScale() {
		return scale;
	}
}
