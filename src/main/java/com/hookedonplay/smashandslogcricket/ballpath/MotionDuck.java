/*
 * Shows a duck animation when a wicket event arrives while the score state's total runs are 0: the
 * golden sequence if its ball count is 1, else the ordinary one. update sets the state, starts the
 * clock by setting elapsed to 1 and may play a sound; advance adds time and picks the frame; draw
 * shows it while elapsed is nonzero. After duration, initFrames sets the state back to GONE and
 * elapsed to 0. setPosition must be called first, or draw shows nothing.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

import android.graphics.Canvas;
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

public class MotionDuck implements Observer {

	/**
	 * Milliseconds after which advance ends the animation.
	 */
	private long duration = 2000;

	private FrameSequence duckSequence;

	private FrameSequence goldenSequence;

	/**
	 * 0 means hidden; update sets 1 to start.
	 */
	private long elapsed;

	private DuckState state;

	private ObjectImage currentImage;

	private Rect bounds;

	public MotionDuck() {
		initFrames();
	}

	private ObjectImage loadImage(int resourceId) {
		return GameActivity.imageFactory.getImage(resourceId);
	}

	/**
	 * GONE and frame id 0 both give null, so draw shows nothing.
	 */
	private ObjectImage getFrameForState(DuckState state, long value) {
		int frameId = 0;
		switch(state) {
			case DUCKSTATE_DUCK:
				frameId = duckSequence.frameAt(elapsed);
				break;
			case DUCKSTATE_GOLDEN:
				frameId = goldenSequence.frameAt(elapsed);
				break;
			case DUCKSTATE_GONE:
				return null;
			default:
				Log.e("MotionDuck", "Invalid duck state detected, using default state");
				return null;
		}

		if (frameId > 0) {
			return loadImage(frameId);
		} else {
			Log.e("MotionDuck", "Invalid resource ID to show image");
			return null;
		}
	}

	/**
	 * Sequences are built once; later calls only reset elapsed and state.
	 */
	private void initFrames() {
		elapsed = 0;
		state = DuckState.DUCKSTATE_GONE;

		if (duckSequence == null) {
			duckSequence = new FrameSequence();
			duckSequence.addFrame(100, R.drawable.duck01);
			duckSequence.addFrame(200, R.drawable.duck02);
			duckSequence.addFrame(600, R.drawable.duck03);
			duckSequence.addFrame(800, R.drawable.duck04);
			duckSequence.addFrame(900, R.drawable.duck03);
			duckSequence.addFrame(1300, R.drawable.duck04);
			duckSequence.addFrame(1600, R.drawable.duck03);
			duckSequence.addFrame(1700, R.drawable.duck02);
			duckSequence.addFrame(1800, R.drawable.duck01);
		}

		if (goldenSequence == null) {
			goldenSequence = new FrameSequence();
			goldenSequence.addFrame(100, R.drawable.duck01);
			goldenSequence.addFrame(200, R.drawable.duck02);
			goldenSequence.addFrame(300, R.drawable.duck03);
			goldenSequence.addFrame(400, R.drawable.duck04);
			goldenSequence.addFrame(500, R.drawable.duck03);
			goldenSequence.addFrame(600, R.drawable.duck02);
			goldenSequence.addFrame(700, R.drawable.duck01);
			goldenSequence.addFrame(800, R.drawable.duck02);
			goldenSequence.addFrame(900, R.drawable.duck03);
			goldenSequence.addFrame(1500, R.drawable.duck04);
			goldenSequence.addFrame(1600, R.drawable.duck03);
			goldenSequence.addFrame(1700, R.drawable.duck02);
			goldenSequence.addFrame(1800, R.drawable.duck01);
		}
	}

	private void notifyDuckHint()
	{
		// The sound is skipped in practice and challenge modes.
		if(!GameSettings.isPractice() && !GameSettings.isChallenge()) {
            GameActivity.soundManager.playSound(12, true);
        }
	}

	public void stop() {
		elapsed = 0;
	}

	/**
	 * Example: location centre x 300 and a 60x40 image give bounds 300 to 360 by 0 to 40, drawn
	 * centred at (330, 20).
	 */
	public void setPosition(Rect location) {
		ObjectImage image = loadImage(R.drawable.duck01);
		bounds = new Rect(location.centerX(), 0, location.centerX() + image.getWidth(), image.getHeight());
	}


	/**
	 * While idle nothing changes; once elapsed passes duration, initFrames hides the duck.
	 */
	public boolean advance(long ms) {
		boolean active = true;
		if (elapsed > 0) {
			if (elapsed > duration) {
				if (state == DuckState.DUCKSTATE_GONE) {
					initFrames();
					active = false;
				} else {
					initFrames();
				}
			} else {
				elapsed += ms;
				currentImage = getFrameForState(state, elapsed);
			}
		}
		return active;
	}

	/**
	 * Returns whether an image was drawn.
	 */
	public boolean draw(Canvas canvas) {
		if ((elapsed != 0) && (currentImage != null) && (bounds != null)) {
			currentImage.draw(canvas, bounds.centerX(), bounds.centerY());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The state is kept; the next wicket event overwrites it.
	 */
	public void hide() {
		elapsed = 0;
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.v("MotionDuck", "Scorecard changed");

		ScoreTracker scoreTracker = (ScoreTracker)observable;
		if (scoreTracker == null) {
			Log.e("MotionDuck", "Unable to cast observable to the scorecard");
		} else {
			GameEvent state = (GameEvent)data;
			if (state != null) {
				if (state == GameEvent.GAMEEVENT_WICKET) {
					if (scoreTracker.getScoreState().getTotalRuns() == 0) {
						// Ball count 1 selects the golden sequence, any other count the ordinary
						// duck.
						this.state = (scoreTracker.getScoreState().getBallCount() == 1) ? DuckState.DUCKSTATE_GOLDEN : DuckState.DUCKSTATE_DUCK;
						elapsed = 1;
						notifyDuckHint();
					}
				}
			}
		}		
	}
}
