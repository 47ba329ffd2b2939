/*
 * A score box showing total runs and wickets, refreshed from the score tracker on every change.
 * Both cells start at 0 in the constructor, and update replaces them with the tracker's total runs
 * and wicket count.
 */
package com.hookedonplay.smashandslogcricket.overlay;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;

import java.util.Observable;
import java.util.Observer;

public class OverlayRuns extends OverlayWindow implements Observer {

    /**
     * Two side-by-side cells in a 160-by-65 unit box: runs on the left, wickets on the right.
     */
    private final static RectF runsBounds = new RectF(4, 31, 76, 60);
    private final static RectF wicketsBounds = new RectF(84, 31, 156, 60);
    private OverlayHotspot runsText, wicketsText;

    public OverlayRuns(Context ctx, int _maxWidth, int _maxHeight) {

        super(ctx.getResources(), 0, _maxWidth, _maxHeight);

        Log.v("OverlayRuns", "OverlayRuns::OverlayRuns created");

        // Pins the box to the left edge with its bottom at half the height; integer division makes
        // a 721-pixel height give 360. skin is read without a null check, so the base constructor
        // must have set it.
        layout(new PointF(0, _maxHeight / 2 - skin.getHeight()), 160, 65, 0, 0);

        runsText = super.addHotspot("0", runsBounds, null, false);
        setRuns(0);

        wicketsText = super.addHotspot("0", wicketsBounds, null, false);
        setWickets(0);
    }

    private void setRuns(int scoreRuns) {
        runsText.setNumericText(scoreRuns);
    }

    private void setWickets(int scoreWickets) {
        wicketsText.setNumericText(scoreWickets);
    }

    @Override
    public void update(Observable observable, Object o) {

        Log.v("OverlayRuns", "Scorecard changed");

        ScoreTracker sTracker = (ScoreTracker) observable;

        if (sTracker == null) {
            Log.e("OverlayRuns", "Unable to cast observable to the scorecard");
            return;
        }

        setRuns(sTracker.getScoreState().getTotalRuns());
        setWickets(sTracker.countWickets());

    }

}
