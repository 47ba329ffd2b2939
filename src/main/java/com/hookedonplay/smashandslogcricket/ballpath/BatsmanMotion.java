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

/**
 * This is the batsman control class.
 * 
 * It is responsible for loading the frames such that the graphic sprites are ready for display both loading the images and scaling them to the dimensions of the orthoview.
 * 
 */
public class BatsmanMotion implements Observer
{
	/** Ratio to apply to image */
	private static double SCALE = 0.8D;
	
	

	/** Sequence of bat motion frames for straight leg swing */
	private FrameSequence driveSequence;
	
	/** Sequence of bat motion frames for square off swing */
	private FrameSequence cutSequence;

	/** Sequence of bat motion frames for straight off swing */
	private FrameSequence coverSequence;
	
	/** Sequence of bat motion frames for square leg swing */
	private FrameSequence hookSequence;

	/** Sequence of bat motion frames for waiting */
	private FrameSequence waitSequence;
	
	/** Sequence of bat motion frames for being hit in head */
	private FrameSequence headSequence;
	
	/** Sequence of bat motion frames for a milestone */
	private FrameSequence milestoneSequence;

	/** Sprite in use for this frame */
	private ObjectImage sprite;
	
	/** Batsman rendered size */
	private int scaledSize;
	
	/** Current type of batsman action */
	private BatsmanState state;
	
	/** Time that batsman state has remained in this state */
    private long elapsed;

    /**
	 * Construct the object 
	 */
	public BatsmanMotion()
	{
		Log.v("MotionBatsman", "MotionBatsman::MotionBatsman created");
		// Stays -1 until preload runs with a non-null rect, and loadSprite passes it through as
		// is.
		scaledSize = -1;
		state = BatsmanState.BATSMAN_WAITING;
        elapsed = 0;
        buildSequences();
	}

	/**
	 * Build animation sequences
	 */
	private void buildSequences()
	{
		// Set up stance
        hookSequence = new FrameSequence();
        hookSequence.addFrame(20, R.drawable.bat_stance02);
        hookSequence.addFrame(40, R.drawable.bat_stance03);
        hookSequence.addFrame(60, R.drawable.bat_stance04);
        hookSequence.addFrame(80, R.drawable.bat_stance03);
        hookSequence.addFrame(120, R.drawable.bat_stance02);
        hookSequence.addFrame(140, R.drawable.bat_stance01);
        
        // SHOTS
        // Duplicate stance
        driveSequence = new FrameSequence(hookSequence);
        cutSequence = new FrameSequence(hookSequence);
        coverSequence = new FrameSequence(hookSequence);
        // Add on swing action
        driveSequence.addFrame(160, R.drawable.bat_ondrive05);
        driveSequence.addFrame(180, R.drawable.bat_ondrive06);
        driveSequence.addFrame(200, R.drawable.bat_ondrive07);
        driveSequence.addFrame(220, R.drawable.bat_ondrive08);
        driveSequence.addFrame(240, R.drawable.bat_ondrive09);
        
        // Add off cut action
        cutSequence.addFrame(160, R.drawable.bat_cut05);
        cutSequence.addFrame(180, R.drawable.bat_cut06);
        cutSequence.addFrame(200, R.drawable.bat_cut07);
        cutSequence.addFrame(220, R.drawable.bat_cut08);
        cutSequence.addFrame(240, R.drawable.bat_cut09);
        cutSequence.addFrame(260, R.drawable.bat_cut10);
        
        // Add off coverdrive
        coverSequence.addFrame(160, R.drawable.bat_cover05);
        coverSequence.addFrame(180, R.drawable.bat_cover06);
        coverSequence.addFrame(200, R.drawable.bat_cover07);
        coverSequence.addFrame(220, R.drawable.bat_cover08);
        coverSequence.addFrame(240, R.drawable.bat_cover09);
        coverSequence.addFrame(260, R.drawable.bat_cover10);
        
        // Add square swing action
        hookSequence.addFrame(160, R.drawable.bat_hook05);
        hookSequence.addFrame(180, R.drawable.bat_hook06);
        hookSequence.addFrame(200, R.drawable.bat_hook07);
        hookSequence.addFrame(220, R.drawable.bat_hook08);
        hookSequence.addFrame(240, R.drawable.bat_hook09);
        hookSequence.addFrame(260, R.drawable.bat_hook10);
        
        /* Waiting Sequence */
        waitSequence = new FrameSequence();
        // The first frame is at 2000 ms within the 7000 ms waiting cycle.
        waitSequence.addFrame(2000, R.drawable.bat_stance03);
        waitSequence.addFrame(2300, R.drawable.bat_stance02);
        waitSequence.addFrame(2800, R.drawable.bat_stance03);
        waitSequence.addFrame(3100, R.drawable.bat_stance02);
        
        /* Head Sequence */
        headSequence = new FrameSequence();
        headSequence.addFrame(75, R.drawable.bat_headshot01);
        headSequence.addFrame(150, R.drawable.bat_headshot02);
        headSequence.addFrame(225, R.drawable.bat_headshot03);
        headSequence.addFrame(300, R.drawable.bat_headshot04);
        headSequence.addFrame(2000, R.drawable.bat_headshot05);
        
        /* Milestone Sequence */
        milestoneSequence = new FrameSequence();
        milestoneSequence.addFrame(300, R.drawable.bat_milestone01);
        milestoneSequence.addFrame(600, R.drawable.bat_milestone02);
        milestoneSequence.addFrame(900, R.drawable.bat_milestone03);
        milestoneSequence.addFrame(1250, R.drawable.bat_milestone02);
        milestoneSequence.addFrame(1500, R.drawable.bat_milestone03);
        milestoneSequence.addFrame(1800, R.drawable.bat_milestone02);
        milestoneSequence.addFrame(2000, R.drawable.bat_milestone03);
	}

	/**
	 * Return the duration of the current state
	 * 
	 * @return Duration of the batsmans action
	 */
	private long stateDuration()
	{
		long duration;
		
		switch(state)
		{
			case BATSMAN_WAITING:
				// Waiting and milestone last longer. Every other action lasts 950 ms.
				duration = 7000;
				break;
			case BATSMAN_MILESTONE:
				duration = 3000;
				break;
			default:
				duration = 950;
				break;
		}
		
		return duration;
	}
	
	/**
	 * This checks if the batsman is in the middle of a swing
	 * 
	 * @return True while a swing is in progress
	 */
	private boolean isSwinging()
	{
		return ((state == BatsmanState.BATSMAN_LEG_SQUARE) ||
			    (state == BatsmanState.BATSMAN_LEG_STRAIGHT) ||
			    (state == BatsmanState.BATSMAN_OFF_SQUARE) ||
			    (state == BatsmanState.BATSMAN_OFF_STRAIGHT)) &&
				(elapsed > 0);
	}

	/**
	 * Load a single frame of the sprite from the sprite cache 
	 * 
	 * @param drawableId
	 *            Resource identifier for the sprite
	 * @return Object containing cached instance of the sprite image
	 */
	ObjectImage loadSprite(int drawableId) {
		return GameActivity.imageFactory.getScaledImage(drawableId, -1, scaledSize);
	}

	/**
	 * Return the batsman to the waiting state
	 */
	public void reset()
	{
		state = BatsmanState.BATSMAN_WAITING;
		elapsed = 0;
	}
	
	/**
	 * This loads the stance frames into the sprite cache at the rendered size.
	 * 
	 * @param pitchRect
	 *            Area the batsman is drawn in; nothing is loaded when null
	 * @param pitchSize
	 *            Size of the pitch
	 */
	public void preload(Rect pitchRect, int pitchSize)
	{
		if (pitchRect != null)
		{
			// For example, a pitchSize of 500 gives 400. Only the stance frames are cached. Other
			// frames load on demand at this size.
			scaledSize = (int)(pitchSize * SCALE);

	        GameActivity.imageFactory.getOrLoadImage(R.drawable.bat_stance01, -1, scaledSize, true);
	        GameActivity.imageFactory.getOrLoadImage(R.drawable.bat_stance02, -1, scaledSize, true);
	        GameActivity.imageFactory.getOrLoadImage(R.drawable.bat_stance03, -1, scaledSize, true);
	        GameActivity.imageFactory.getOrLoadImage(R.drawable.bat_stance04, -1, scaledSize, true);
		}
	}

	/**
	 * This prompts the batsman to start an animation cycle.
	 * 
	 * @param requestedState
	 *            Batsman action requested
	 */
	public void startState(BatsmanState requestedState)
	{
		state = requestedState;
		// Skips the checks in requestState, including the head-hit lock.
		elapsed = 1;
	}

	/**
	 * This looks up the current state of the batsman and estimates which frame in the image cycle should be shown at the current time in the animation sequence.
	 * 
	 * It is responsible for loading the current image into the sprite context.
	 * 
	 * @param timeDelta
	 *            Time in milliseconds since the last animation frame
	 * @return Always true
	 */
	public boolean advance(long timeDelta)
	{
		// Return the batsman to the waiting state
		if (elapsed <= 0)
		{
			// After a finished cycle, one call switches to waiting without changing the sprite.
			state = BatsmanState.BATSMAN_WAITING;
			elapsed = 1;
		}
		else
		{
			elapsed += timeDelta;
			
			long duration = stateDuration();
			
	        // A milestone loops from 1 instead of ending, so it lasts until another state is set.
	        if ((state == BatsmanState.BATSMAN_MILESTONE) && (elapsed > duration))
	        {
	            elapsed = 1;
	        }
	        
	        // The last frame is drawn at 0 and the next call returns to waiting, so waiting itself
	        // repeats.
	        if (elapsed > duration)
	        {
	        	elapsed = 0;
	        }
	        
	        int drawableId = 0;

			switch(state)
			{
				case BATSMAN_WAITING:
					drawableId = waitSequence.frameAt(elapsed);
					break;
				case BATSMAN_MILESTONE:
					drawableId = milestoneSequence.frameAt(elapsed);
					break;
				case BATSMAN_HIT_HEAD:
					drawableId = headSequence.frameAt(elapsed);
					break;
				case BATSMAN_OFF_SQUARE:
					drawableId = cutSequence.frameAt(elapsed);
					break;
				case BATSMAN_OFF_STRAIGHT:
					drawableId = coverSequence.frameAt(elapsed);
					break;
				case BATSMAN_LEG_STRAIGHT:
					drawableId = driveSequence.frameAt(elapsed);
					break;
				case BATSMAN_LEG_SQUARE:
					drawableId = hookSequence.frameAt(elapsed);
					break;
				default:
					Log.e("MotionBatsman", "Invalid batsman swing type detected");
                    break;
			}

			// With no frame, the previous sprite stays on screen.
			if (drawableId > 0)
			{
			    sprite = loadSprite(drawableId);
			}
		}
		

        return true;
	}
	
	/**
     * Draw the batsman sprite onto the canvas
     * 
     * @param canvas
     *            canvas to draw the background on
     * @return true if we can successfully draw this frame
     */
	public boolean draw(Canvas canvas)
	{
		if (sprite != null)
		{
			// The sprite is drawn 15% of its width right of the canvas centre and a seventh of the
			// canvas height down. A 700 px high canvas gives 100.
			double xDelta = 0.15*sprite.getWidth();
			double yDelta = (double)canvas.getHeight()/7;
			sprite.drawAt(canvas, xDelta + canvas.getWidth()/2.0, yDelta + sprite.getHeight()/2, 255, 0, 1D);
		}
		
		return true;
	}
	
	/**
	 * This prompts the batsman to start a motion cycle. 
	 * @param newState 
	 *            Batsman action requested
	 * @param force
	 *            Whether the request is forced
	 */
	public boolean requestState(BatsmanState newState, boolean force)
	{
		boolean success = false;
		
		// A forced request may interrupt a swing.
		if (force || !isSwinging())
		{
			// A head hit blocks every request, even a forced one, until advance, reset, stop or
			// startState changes the state.
			if (getState() != BatsmanState.BATSMAN_HIT_HEAD)
			{
				elapsed = 1;
				state = newState;
				
				// Only player-initiated requests are counted in the stat.
				if (!force)
				{
					GameActivity.soundManager.playSound(11);
				}

				success = true;
			}
		}
		
		return success;
	}
	
	/**
	 * Stop any animations
	 */
	public void stop()
	{
		state = BatsmanState.BATSMAN_WAITING;
		elapsed = 0;
	}

	/**
	 * Return current batsman state
	 * @return Current action the batsman is undertaking
	 */
	public BatsmanState getState()
	{
		return state;
	}
	
	/**
	 * This is called through as an observer to be notified of any change to the scoring data
	 * 
	 * @param observable The scoretracker
	 * @param event The latest change to the scoretracker
	 */
	@Override
	public void update(Observable observable, Object event)
	{
		Log.v("MotionBatsman", "Scorecard changed");
		// A null observable is only logged. Non-milestone events and practice games leave the
		// batsman unchanged.
		ScoreTracker scoreTracker = (ScoreTracker)observable;
		
		if (scoreTracker == null)
		{
			Log.e("MotionBatsman", "Unable to cast observable to the scorecard");
		}
		else
		{
			GameEvent latestEvent = (GameEvent)event;
			
			if (null != latestEvent && !GameSettings.isPractice())
			{
				if (latestEvent == GameEvent.GAMEEVENT_MILESTONE)
				{
					startState(BatsmanState.BATSMAN_MILESTONE);
				}
			}
		}
	}
}
