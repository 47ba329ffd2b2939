/*
 * Animates the bowler frame by frame through a run-up or a wicket celebration and signals when the
 * ball leaves the hand. A positive elapsed value is the running clock: startBowling, or a wicket
 * event from the ScoreTracker outside practice mode, sets it to 1, and each advance adds time and
 * asks getFrameForState for the frame of the active FrameSequence. Once elapsed passes
 * cycleLength, initFrames returns the bowler to the standing frame with elapsed 0. setBounds must
 * run before draw or computeOrigin, which both read bounds.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.graphics.ObjectImage;
import com.hookedonplay.smashandslogcricket.scoring.GameEvent;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;

import java.util.Observable;
import java.util.Observer;

public class MotionBowler implements Observer {

	/**
	 * Set on every advance past releaseTime while bowling, so it can be raised again after
	 * consumeReleasePending clears it.
	 */
	private boolean releasePending;

	/**
	 * Replaced by initFrames: 800 in timed mode, 2000 otherwise.
	 */
	private int cycleLength = 2000;

	private int bowlFrame1 = R.drawable.bowl_1;

	private int bowlFrame2 = R.drawable.bowl_2;

	private int bowlFrame3 = R.drawable.bowl_3;

	private int bowlFrame4 = R.drawable.bowl_4;

	private int bowlFrame5 = R.drawable.bowl_5;

	private int bowlFrame6 = R.drawable.bowl_6;

	private int standFrame = R.drawable.bowl_20;

	private int wicketFrameA = R.drawable.bowl_30;

	private int wicketFrameB = R.drawable.bowl_31;

	private int wicketFrameC = R.drawable.bowl_32;


	private int releaseTime;

	/**
	 * 0 means idle; advance only adds time while it is positive.
	 */
	private long elapsed;

	/**
	 * Scale of the current bowling frame, else 1; below 1 it also lowers the sprite in draw.
	 */
	private double speedScale;

	private ObjectImage frame;

	private BowlerState state;

	private Rect bounds;

	private FrameSequence wicketSequence;

	private FrameSequence bowlingSequence;

	public MotionBowler() {
		Log.v("MotionBowler", "MotionBowler::MotionBowler created");
		initFrames();
	}

	/**
	 * Frames are looked up by the elapsed field; a frame id of 0 yields null, which draw skips.
	 */
	private ObjectImage getFrameForState(BowlerState state, long value) {
		// Reset here so only bowling frames that carry a scale shrink the sprite.
		speedScale = 1;
		int frameId = 0;

		switch(state) {
			case BOWLERSTATE_BOWLING:
				Frame bowlFrame = bowlingSequence.entryAt(elapsed);
				if(bowlFrame != null) {
					frameId = bowlFrame.getResourceId();
					speedScale = bowlFrame.getScale();
					if (elapsed > releaseTime) {
						// signal that the ball has left the bowler's hand
						releasePending = true;
					}
				}
				break;
			case BOWLERSTATE_WICKET:
				frameId = wicketSequence.frameAt(elapsed);
				break;
			case BOWLERSTATE_NORMAL:
				frameId = standFrame;
				break;
			default:
				Log.e("MotionBowler", "Invalid bowler state detected, have you added a new animation type?");
				break;
		}

		if (frameId > 0) {
			return GameActivity.imageFactory.getOrLoadImage(frameId, -1, -1, true);
		} else {
			return null;
		}

	}

 	/**
 	 * Starting at 1 rather than 0 is what lets advance begin counting.
 	 */
 	private void setState(BowlerState state) {
		this.state = state;
		elapsed = 1;
	}

	/**
	 * Runs at construction and at each cycle end, rebuilding the bowling sequence from
	 * GameSettings.isTimed, so a change to that setting takes effect at the next cycle.
	 */
	private void initFrames() {
		frame = GameActivity.imageFactory.getOrLoadImage(standFrame, -1, -1, true);
		state = BowlerState.BOWLERSTATE_NORMAL;
		elapsed = 0;
		speedScale = 1;

		if (GameSettings.isTimed()) {
			releaseTime = 600;
			cycleLength = 800;
			bowlingSequence = new FrameSequence();
			// The third argument is the frame's scale, read back as speedScale.
			bowlingSequence.addFrame(100, bowlFrame1, 0.9);
			bowlingSequence.addFrame(200, bowlFrame2, 0.93);
			bowlingSequence.addFrame(300, bowlFrame3, 0.96);
			bowlingSequence.addFrame(400, bowlFrame4);
			bowlingSequence.addFrame(525, bowlFrame5);
			bowlingSequence.addFrame(600, bowlFrame5);
			bowlingSequence.addFrame(700, bowlFrame6);
			bowlingSequence.addFrame(800, bowlFrame1);
		} else {
			releaseTime = 1600;
			cycleLength = 2000;
			bowlingSequence = new FrameSequence();
            bowlingSequence.addFrame(400, bowlFrame1, 0.8);
            bowlingSequence.addFrame(600, bowlFrame2, 0.83);
            bowlingSequence.addFrame(800, bowlFrame3, 0.86);
            bowlingSequence.addFrame(1000, bowlFrame4, 0.89);
            bowlingSequence.addFrame(1100, bowlFrame3, 0.92);
            bowlingSequence.addFrame(1200, bowlFrame4, 0.95);
            bowlingSequence.addFrame(1300, bowlFrame3, 0.98);
            bowlingSequence.addFrame(1425, bowlFrame4);
            bowlingSequence.addFrame(1550, bowlFrame5);
            bowlingSequence.addFrame(1700, bowlFrame6);
            bowlingSequence.addFrame(2000, bowlFrame1);
		}

		wicketSequence = new FrameSequence();
		wicketSequence.addFrame(50, standFrame);
		wicketSequence.addFrame(100, wicketFrameA);
		wicketSequence.addFrame(150, wicketFrameB);
		wicketSequence.addFrame(400, wicketFrameC);
		wicketSequence.addFrame(450, wicketFrameB);
		wicketSequence.addFrame(500, wicketFrameA);
		wicketSequence.addFrame(550, standFrame);
		wicketSequence.addFrame(600, wicketFrameA);
		wicketSequence.addFrame(650, wicketFrameB);
		wicketSequence.addFrame(900, wicketFrameC);
		wicketSequence.addFrame(950, wicketFrameB);
		wicketSequence.addFrame(1000, wicketFrameA);
		wicketSequence.addFrame(1050, standFrame);
		wicketSequence.addFrame(1100, wicketFrameA);
		wicketSequence.addFrame(1150, wicketFrameB);
		wicketSequence.addFrame(1200, wicketFrameC);
		wicketSequence.addFrame(1250, wicketFrameB);
		wicketSequence.addFrame(1500, wicketFrameA);
		wicketSequence.addFrame(2000, standFrame);
	}

	/**
	 * Example: bounds left 100, width 80, height 200, bottom 400 and marginY 500 give (120, 120).
	 */
	public Point computeOrigin(int marginY) {
		return new Point(bounds.left + bounds.width()/4, marginY - bounds.bottom + bounds.height()/10);
	}

	public void startBowling() {
		setState(BowlerState.BOWLERSTATE_BOWLING);
	}

	/**
	 * The caller's Rect is kept and its right and bottom are changed to the standing image's size.
	 */
	public void setBounds(Rect bowlerRect) {
        this.bounds = new Rect();
		ObjectImage standImage = GameActivity.imageFactory.getOrLoadImage(standFrame, -1, -1, true);
        bounds = bowlerRect;
		bounds.right = bounds.left + standImage.getWidth();
		bounds.bottom = bounds.top + standImage.getHeight();
	}

	/**
	 * Returns true when idle or when a cycle has just ended, false while animating. Example:
	 * cycleLength 2000, elapsed 1990 plus 20 gives 2010; the next call resets.
	 */
	public boolean advance(long ms) {
		boolean active = false;
		if (elapsed > 0) {
			if (elapsed > cycleLength) {
				initFrames();
				active = true;
			} else {
				elapsed += ms;
				frame = getFrameForState(state, elapsed);
			}
		} else {
			active = true;
		}
		return active;
	}

	public boolean draw(Canvas canvas) {
		if (frame != null) {
			int x = bounds.centerX();
			int y = bounds.centerY();
			if (speedScale < 1) {
				// Integer division: y 400 gives move 100, and speedScale 0.8 then adds 20.
				double move = y/4;
				y += (int)(move - speedScale*move);
			}
			frame.drawAt(canvas, x, y, 255, 0, speedScale);
		}
		return false;
	}

	/**
	 * Clears any pending release and shows the standing frame without starting the clock.
	 */
	public void reset() {
		elapsed = 0;
		releasePending = false;
		state = BowlerState.BOWLERSTATE_NORMAL;
		frame = getFrameForState(state, elapsed);
	}

	public void stop() {
		elapsed = 0;
		releasePending = false;
		state = BowlerState.BOWLERSTATE_NORMAL;
		frame = getFrameForState(state, elapsed);
	}

	/**
	 * Returns true once per raised flag and clears it.
	 */
	public boolean consumeReleasePending() {
		boolean result = false;
		if (releasePending) {
			releasePending = false;
			result = true;
		}
		return result;
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.v("MotionBowler", "Scorecard changed");

		ScoreTracker scoreTracker = (ScoreTracker)observable;
		if (scoreTracker == null) {
			Log.e("MotionBowler", "Unable to cast observable to the scorecard");
		} else {
			GameEvent state = (GameEvent)data;
			if (state != null) {
				if (state == GameEvent.GAMEEVENT_WICKET) {
					// In practice mode a wicket leaves the bowler as he is.
					if (!GameSettings.isPractice()) {
						setState(BowlerState.BOWLERSTATE_WICKET);
					}
				}
			}
		}		
	}
}
