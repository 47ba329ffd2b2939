/*
 * Drives the umpire's signal animation from score events. As an Observer of a ScoreTracker, update
 * maps wicket, six and four events to states. setState starts a clock at 1, and advance adds each
 * delta and picks the current sprite from that state's FrameSequence. Once the clock passes 2000
 * ms, initFrames brings back the standing umpire. setPitch must run first, because spriteFor
 * returns null until bounds exists.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.graphics.ObjectImage;
import com.hookedonplay.smashandslogcricket.scoring.GameEvent;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;

import java.util.Observable;
import java.util.Observer;

public class MotionUmpire implements Observer {
	private Rect bounds;
	private FrameSequence outFrames;
	private FrameSequence fourFrames;
	private FrameSequence sixFrames;
	private UmpireState state;
	/**
	 * Length of each signal in milliseconds; each of the three sequences has its last frame at
	 * 2000.
	 */
	private final int duration = 2000;
	ObjectImage image;
	
	private long elapsed;
	
	public MotionUmpire() {
		Log.v("MotionUmpire", "MotionUmpire::MotionUmpire created");
	}
	
	private ObjectImage spriteFor(int resId) {
		ObjectImage out = null;
		 if ((bounds != null) && (resId > 0)) {
			 out = GameActivity.imageFactory.getScaledImage( resId, -1, -1);
		 }
		 return out;
	}
	
	/**
	 * For the normal, wide and no-ball states the standing umpire resource is kept. Other states
	 * look up the frame for the current elapsed time. A resource of zero or less, such as the -1
	 * from an empty sequence, gives a null image.
	 */
	private ObjectImage stateSprite(UmpireState newState, long elapsedMs) {
		ObjectImage out = null;
		int resId = R.drawable.umpire;
		switch (newState) {
		case UMPIRESTATE_NORMAL:
			break;
		case UMPIRESTATE_FOUR:
			resId = fourFrames.frameAt(elapsed);
			break;
		case UMPIRESTATE_SIX:
			resId = sixFrames.frameAt(elapsed);
			break;
		case UMPIRESTATE_OUT:
			resId = outFrames.frameAt(elapsed);
			break;
		case UMPIRESTATE_WIDE:
		case UMPIRESTATE_NOBALL:
			Log.e("MotionUmpire", "Umpirestate not implemented : " + newState);
			// falls through to the default log
		default:
			Log.e("MotionUmpire", "Invalid umpire state detected, using default state");
			break;
		}
		if(resId > 0) {
			out = spriteFor(resId);
		} else {
			Log.e("MotionUmpire", "Invalid resource ID to show image: " + resId);
		}
		return out;
	}

	/**
	 * Besides building the frame tables once, this returns the umpire to the standing pose with
	 * the clock stopped, which is how advance ends a signal.
	 */
	private void initFrames() {
		image = spriteFor(R.drawable.umpire);
		state = UmpireState.UMPIRESTATE_NORMAL;
		elapsed = 0;
		// Each frame shows until its time. At elapsed 700 the first later time is 800, giving
		// ump_out04, and ump_out05 then holds from 800 to 1599.
		if (outFrames == null) {
			outFrames = new FrameSequence();
			outFrames.addFrame(200, R.drawable.ump_out01);
			outFrames.addFrame(400, R.drawable.ump_out02);
			outFrames.addFrame(600, R.drawable.ump_out03);
			outFrames.addFrame(800, R.drawable.ump_out04);
			outFrames.addFrame(1600, R.drawable.ump_out05);
			outFrames.addFrame(1700, R.drawable.ump_out04);
			outFrames.addFrame(1800, R.drawable.ump_out03);
			outFrames.addFrame(1900, R.drawable.ump_out02);
			outFrames.addFrame(2000, R.drawable.ump_out01);
		}
		if (fourFrames == null) {
			fourFrames = new FrameSequence();
			fourFrames.addFrame(100, R.drawable.ump_four01);
			fourFrames.addFrame(200, R.drawable.ump_four02);
			fourFrames.addFrame(300, R.drawable.ump_four03);
			fourFrames.addFrame(400, R.drawable.ump_four04);
			fourFrames.addFrame(700, R.drawable.ump_four05);
			fourFrames.addFrame(800, R.drawable.ump_four04);
			fourFrames.addFrame(900, R.drawable.ump_four03);
			fourFrames.addFrame(1000,R.drawable.ump_four02);
			fourFrames.addFrame(1100, R.drawable.ump_four01);
			fourFrames.addFrame(1200, R.drawable.ump_four02);
			fourFrames.addFrame(1300, R.drawable.ump_four03);
			fourFrames.addFrame(1400, R.drawable.ump_four04);
			fourFrames.addFrame(2000, R.drawable.ump_four05);
		}
		if (sixFrames == null) {
			sixFrames = new FrameSequence();
			sixFrames.addFrame(100, R.drawable.ump_six01);
			sixFrames.addFrame(200, R.drawable.ump_six02);
			sixFrames.addFrame(300, R.drawable.ump_six03);
			sixFrames.addFrame(400, R.drawable.ump_six04);
			sixFrames.addFrame(1600, R.drawable.ump_six05);
			sixFrames.addFrame(1700, R.drawable.ump_six04);
			sixFrames.addFrame(1800, R.drawable.ump_six03);
			sixFrames.addFrame(1900, R.drawable.ump_six02);
			sixFrames.addFrame(2000, R.drawable.ump_six01);
		}
	}
	public void reset() {
		initFrames();
		state = UmpireState.UMPIRESTATE_NORMAL;
		elapsed = 0;
		this.image = stateSprite(state, elapsed);
	}
	
	public void setPitch(Rect pitchRect, Point stumps)
	{
		if (pitchRect != null && !pitchRect.isEmpty()) {
			bounds = new Rect(pitchRect);
			// The umpire area sits below the pitch. Its top is the pitch height, not pitchRect.top
			// plus the height, and it is 0.4 of that height tall.
			bounds.top = pitchRect.height();
			bounds.bottom = bounds.top + (int)(pitchRect.height() * 0.4);
			int halfWidth;
			// The area is centred on the stumps and reaches the far pitch edge. With a pitch from
			// 0 to 400 and stumps at 150, halfWidth is 250, so the area spans -100 to 400.
			if (stumps.x < pitchRect.centerX())
				halfWidth = pitchRect.right - stumps.x;
			else
				halfWidth = stumps.x - pitchRect.left;
			bounds.left = stumps.x - halfWidth;
			bounds.right = stumps.x + halfWidth;
			initFrames();
		} else {
			throw new IllegalArgumentException("Must supply valid pitch rect");
		}
	}

	public void setState(UmpireState newState) {
		state = newState;
		// Setting the normal state leaves the clock as it was.
		if (state != UmpireState.UMPIRESTATE_NORMAL)
			elapsed = 1; // start the action
	}
	public boolean advance(long delta) {
		boolean keepGoing = true;
		if (elapsed > 0) {
			// The clock is checked before it is advanced, so one update may pass 2000 ms: 1990
			// plus 30 gives 2020, which shows the last frame, and the next call resets.
			if (elapsed > duration) {
				if (state == UmpireState.UMPIRESTATE_OUT)
				{
					initFrames();
					// Only the out signal returns false when it ends; the four and six signals
					// return true.
					keepGoing = false;
				}
				else
					initFrames();
			} else {
				elapsed +=delta;
				image = stateSprite(state, elapsed);
			}
		}
		return keepGoing;
	}

	public boolean draw(Canvas canvas) {
		boolean hasDrawn = false;
		if (image != null) {
			// image is only set through spriteFor, which needs bounds, so bounds is present
			// whenever image is.
			image.draw(canvas, bounds.centerX(), bounds.centerY());
			hasDrawn = true;
		}
		return hasDrawn;
	}

	/**
	 * Like reset, but the frame tables and bounds-derived state are not rebuilt.
	 */
	public void resetState()
	{
		state = UmpireState.UMPIRESTATE_NORMAL;
		elapsed = 0;
		this.image = stateSprite(state, elapsed);
	}
	
	@Override
	public void update(Observable observable, Object event)
	{
		Log.v("MotionUmpire", "Scorecard changed");
		ScoreTracker scoreTracker = (ScoreTracker) observable;
		if (scoreTracker == null) Log.e("MotionUmpire","Unable to cast observable to the scorecard");
		else {
			GameEvent lastEvent = (GameEvent) event;
			// Events other than wicket, six or four leave the current state running.
			if (lastEvent != null) {
				if (lastEvent == GameEvent.GAMEEVENT_WICKET) {
					setState(UmpireState.UMPIRESTATE_OUT);
				} else if (lastEvent == GameEvent.GAMEEVENT_SIX) {
					setState(UmpireState.UMPIRESTATE_SIX);
				} else if (lastEvent == GameEvent.GAMEEVENT_FOUR) {
					setState(UmpireState.UMPIRESTATE_FOUR);
				}
			}
		}
	}
}
