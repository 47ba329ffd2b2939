package com.hookedonplay.smashandslogcricket.ballpath;

import java.util.ArrayList;
import java.util.Iterator;

public class FrameSequence {
	private ArrayList frames = null;

	public FrameSequence() {
	}
	
	public FrameSequence(FrameSequence source) {
		// Shallow copy: the new list shares the same Frame objects, whose owner stays source. Throws if
		// source has no frames yet.
		frames = (ArrayList) source.frames.clone();
	}


	public void addFrame(long time, int id)
	{
		addFrame(time, id, 1.0);
	}

	
	public void addFrame(long time, int id, double scale)
	{
		// Frames must be added in ascending time order, because lookups stop at the first frame
		// whose time is later.
		if (frames == null)
			frames = new ArrayList();
		frames.add(new Frame(this, time, id, scale));
	}
	
	// First frame whose time lies after the given time, else the last frame
	public Frame entryAt(long time)
	{
		Frame f = null;
		if (frames != null) {
			for(Iterator it = frames.iterator(); it.hasNext(); ) {
				f = (Frame)it.next();
				if (time < f.time)
					return f;
			}
		}
		// Null when no frame was ever added.
		return f;
	}


	// Resource of the first frame whose time lies after the given time, else of the last frame
	public int frameAt(long time) {
		// -1 is returned when no frame was ever added.
		int result = -1;
		if (frames != null) {
			for(Iterator it = frames.iterator(); it.hasNext(); ) {
				Frame f = (Frame)it.next();
				result = f.resourceId;
				if (time < f.time)
					return result;
			}
		}
		return result;
	}

	
}
