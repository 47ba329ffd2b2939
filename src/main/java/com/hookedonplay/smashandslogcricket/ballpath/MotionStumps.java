/*
 * Animates the stumps. They stand still until startBreaking sets elapsed to 1. After that, update
 * adds each delta and picks one of three break sprites from one of two randomly chosen sets, then
 * returns to standing once 3250 ms have passed. Sprites are scaled to the height of bounds, so
 * nothing is loaded or drawn until setBounds has been called.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.graphics.ObjectImage;

import java.util.Random;

public class MotionStumps {
	private Rect bounds;
	private ObjectImage image;

	private long elapsed;

	private boolean alternate;
	
	public MotionStumps() {
		Log.v("MotionStumps", "MotionStumps::MotionStumps created");
	}

	private ObjectImage spriteFor(int resId) {
		if (bounds != null)
			return GameActivity.imageFactory.getScaledImage(resId, -1, bounds.height());
		return null;
	}

	private ObjectImage spriteFor(int resId, boolean cacheIt) {
		if (bounds != null)
			return GameActivity.imageFactory.getOrLoadImage(resId, -1, bounds.height(), cacheIt);
		return null;
	}

	public void reset() {
		elapsed = 0;
	}

	public void setBounds(Rect pitchRect)
	{
		if (pitchRect != null) {
			bounds = new Rect(pitchRect);
			// The height is read from the copy before top is zeroed: a pitch from 100 to 600 gives
			// bounds from 0 to 300.
			bounds.bottom = (int) (bounds.height() * 0.6);
			bounds.top = 0;
		}
	}

	public boolean update(long delta) {
		// An elapsed of zero or less means no break is running.
		if (elapsed <= 0) {
			// standing stumps until the break animation is started
			image = spriteFor(R.drawable.stumps, true);
		} else {
			elapsed += delta;
			// Resetting to zero makes the next update load the standing sprite again.
			if (elapsed > 3250) {
				elapsed = 0;
			} else if (elapsed < 100) {
				image = spriteFor( alternate ? R.drawable.stumps_outa01 : R.drawable.stumps_outb01);
			} else if (elapsed < 200) {
				image = spriteFor( alternate ? R.drawable.stumps_outa02 : R.drawable.stumps_outb02);
			} else {
				image = spriteFor( alternate ? R.drawable.stumps_outa03 : R.drawable.stumps_outb03);
			}
		}
		return true;
	}

	public boolean draw(Canvas canvas) {
		if (image != null) {
			if (bounds != null) {
				image.draw(canvas, bounds.centerX(), bounds.exactCenterY());
			}
		}
		return true;
	}

	public void clear() {
		elapsed = 0;		
	}

	public boolean startBreaking() {
		// A repeat call in the first 1000 ms of a break is ignored and returns false. A later call
		// restarts the break with a new random sprite set.
		if (elapsed > 0 && elapsed < 1000)
			Log.v("MotionStumps", "Multiple calls to animate stumps being broken");
		else {
			elapsed = 1;
			alternate = new Random().nextBoolean();
			GameActivity.soundManager.playSound(30);
			return true;
		}
		return false;
	}
}
