/*
 * A box showing, in red text, the count of balls with six runs, refreshed from the score tracker
 * whenever the score changes.
 */
package com.hookedonplay.smashandslogcricket.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;

import java.util.Observable;
import java.util.Observer;

public class OverlaySixes extends OverlayWindow implements Observer {

    /**
     * One large cell inside a 231-by-206 unit box.
     */
    private final static RectF sixesBounds = new RectF(13, 76, 218, 189);
    private OverlayHotspot sixesText;

    public OverlaySixes(Context ctx, int _maxWidth, int _maxHeight) {

        super(ctx.getResources(), 0, _maxWidth, _maxHeight);

        Log.v("OverlaySixes", "OverlaySixes::OverlaySixes created");

        // Places the box flush in the bottom-right corner using the skin's size, so the base
        // constructor must have set skin.
        layout(new PointF(_maxWidth - skin.getWidth(), _maxHeight - skin.getHeight()), 231, 206, 0, 0);

        sixesText = super.addHotspot("0", sixesBounds, null, false);
        sixesText.setTextColor(Color.RED);
    }

    private void setSixes(int scoreSixes) {
        sixesText.setNumericText(scoreSixes);
    }

    @Override
    public void update(Observable observable, Object o) {

        Log.v("OverlaySixes", "Scorecard changed");

        ScoreTracker sTracker = (ScoreTracker) observable;

        if (sTracker == null) {
            Log.e("OverlaySixes", "Unable to cast observable to the scorecard");
            return;
        }

        // Recounts from the tracker on each change instead of keeping its own tally.
        setSixes(sTracker.countBallsWithRuns(6));

    }

}
