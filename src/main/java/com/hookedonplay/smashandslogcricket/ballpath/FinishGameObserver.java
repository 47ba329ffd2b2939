package com.hookedonplay.smashandslogcricket.ballpath;

import android.util.Log;

import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.scoring.GameEvent;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;

import java.util.Observable;
import java.util.Observer;

/**
 * This class signals when it is appropriate to declare a game has finished.
 * 
 */
public class FinishGameObserver implements Observer
{
	/**
	 * Latch for isEndOfOver: cleared when an over break is reported and set again by canFinish.
	 */
	private boolean overBreakReady = true;
	private long waitThreshold = 3000;
	private long defaultThreshold = GameSettings.getFrameDelay();
	/**
	 * Zero means the counter has been reset: advance stops adding time until update sets it back
	 * to 1.
	 */
	private long elapsed = 1;
	private GameEvent lastEvent = GameEvent.GAMEEVENT_DOTBALL;
	
	/**
	 * Return the appropriate threshold depending on state of game
	 * @return wait threshold
	 */
	private long currentThreshold()
	{
		// After a wicket in a game that is neither timed nor practice, wait 3000 ms instead of the
		// frame delay.
		long threshold = defaultThreshold;
		if (!GameSettings.isTimed() && !GameSettings.isPractice())
		{
			if (lastEvent == GameEvent.GAMEEVENT_WICKET)
			{
				threshold = waitThreshold;
			}
		}
		return threshold;
	}

	/**
	 * Check to see if we are ready to indicate the game has finished 
	 * @return true if appropriate to finish
	 */
	public boolean canFinish()
	{
		boolean finish = false;
		
		// A game-ending condition pushes elapsed past waitThreshold so that isFinishReady passes
		// at once.
		if (elapsed > currentThreshold())
		{
			elapsed = 0;
			
			// A zero ball limit means no limit. Otherwise the game ends once balls bowled reach
			// getBallLimit().
			if (GameSettings.isSingleInnings() && (lastEvent == GameEvent.GAMEEVENT_WICKET || ((GameSettings.getBallLimit() > 0) && (GameSettings.getBallLimit() - GameActivity.gameEngine.getScoreState().getBallCount() <= 0))))
			{
				elapsed = waitThreshold + 1;
			}
			else if (GameSettings.isTimed() && GameActivity.gameEngine.getScoreState().getDeadline() <= 0)
			{
				elapsed = waitThreshold + 1;
			}
			else if (GameSettings.isChallenge() && GameActivity.gameEngine.isChallengeFinished())
			{
				elapsed = waitThreshold + 1;
			}
			else
			{
				// True only when no end condition holds. This also re-arms the over break.
				overBreakReady = true;
				finish = true;
			}
		}
		
		return finish;
	}
	
	/**
	 * Add time to the elapsed counter
	 * @param timeDelta Milliseconds to add
	 * @return true if the counter has been reset
	 */
	public boolean advance(long timeDelta)
	{
		// While reset, time is not accumulated and the caller is told so.
		if (elapsed <= 0)
		{
			return true;
		}
		
		elapsed += timeDelta;
		
		return false;
	}

	/**
	 * Returns whether we have reached the end of an over for showing dashboard 
	 * @return true when 6 balls have been bowled since last start 
	 */
	public boolean isEndOfOver()
	{
		boolean finish = false;
		
		// Fires when balls bowled is 6, 12, 18 and so on: for 12, (12 - 1) % 6 is 5. With 0 balls,
		// Java gives -1 % 6 = -1, so no break.
		if (!GameSettings.isPractice() && overBreakReady && (((GameActivity.gameEngine.getScoreState().getBallCount() - 1) % 6) == 5) )
		{
			overBreakReady = false;
			finish = true;
		}
		
		return finish;
	}

	/**
	 * Returns whether we are ready to indicate the game has finished
	 * @return true if ready to finish
	 */
	public boolean isFinishReady()
	{
		boolean finish = false;
		
		// Distance and practice modes never finish here.
		if (elapsed > waitThreshold && !GameSettings.isDistanceDesc() && !GameSettings.isDistanceAscend() && !GameSettings.isPractice())
		{
			if (GameSettings.isTimed())
			{
				if (GameActivity.gameEngine.getScoreState().getDeadline() <= 0)
				{
					finish = true;
				}
			}
			else
			{
				if (GameSettings.isSingleInnings())
				{
					if (lastEvent == GameEvent.GAMEEVENT_WICKET)
					{
						finish = true;
					}
					else if ((GameSettings.getBallLimit() > 0) && (GameSettings.getBallLimit() - GameActivity.gameEngine.getScoreState().getBallCount() <= 0))
					{
						finish = true;
					}
				}
				
				// If we have got this far then we need to check this is not a challenge mode we have completed
				if (GameSettings.isChallenge())
				{
					// In challenge mode only an innings end or a completed challenge finishes.
					// Outside challenge mode, any game passing the threshold finishes.
					if (GameActivity.gameEngine.isChallengeFinished())
					{
						finish = true;
					}
				}
				else
				{
					finish = true;
				}
			}
		}
		
		return finish;
	}
	
	
	/**
	 * Not required
	 */
	public void onResume()
	{
	}
	
	/**
	 * Not required 
	 */
	public void onPause()
	{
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
	    Log.v("FinishGameObserver", "Scorecard changed");
	    
		ScoreTracker scoreTracker = (ScoreTracker)observable;
		
		// A null observable is only logged. A null event is ignored.
		if (scoreTracker == null)
		{
		    Log.e("FinishGameObserver", "Unable to cast observable to the scorecard");
		}
		else
		{
		    GameEvent latestEvent = (GameEvent)event;
    		
    		if (null != latestEvent)
    		{
    		    if (GameSettings.isSingleInnings())
    		    {
    		        // Once a wicket has been taken, anything else does not matter
    		        if (lastEvent != GameEvent.GAMEEVENT_WICKET)
    		        {
    		            lastEvent = latestEvent;
    		        }
    		    }
    		    else
    		    {
    		        lastEvent = latestEvent;
    		    }

    		    // Restarts the counter, which also resumes advance after a reset.
    		    elapsed = 1;
    		}
		}
	}
}
