/*
 * A box showing a run total stored in shared preferences for the current game mode and, except in
 * single-innings games with no ball limit, the score the tracker predicts, kept current as a score
 * tracker observer. The constructor sizes and places the box, adds the rows, then loads the stored
 * total. When no stored total exists, update fills that row with the live total instead. Without
 * prediction rows the box is built shorter.
 */
package com.hookedonplay.smashandslogcricket.overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;

import java.util.Observable;
import java.util.Observer;

public class OverlayPredicted extends OverlayWindow implements Observer {

    /**
     * Row rectangles are in layout units inside a 75-unit-wide box: title 5–20, value 21–59,
     * prediction title 60–75, prediction value 76–114.
     */
    private final static RectF titleBounds = new RectF(5, 5, 70, 20);
    private final static RectF valueBounds = new RectF(5, 21, 70, 59);
    private final static RectF predictionBounds = new RectF(5, 60, 70, 75);
    private final static RectF predictionValueBounds = new RectF(5, 76, 70, 114);

    /**
     * Gap from the screen edges in pixels; at density 2 it is 10.
     */
    private final static int margin = (int)(5 * GenericFunctions.getDensity());

    private Context context = null;
    private OverlayHotspot bestText, runsText, predictionText, predictionValueText;
    /**
     * 121 units fits all four rows; it is set to 66 below when the prediction rows are left out,
     * enough for rows ending at 59.
     */
    int heightUnits = 121;
    /**
     * True when no stored run total was found, so update fills the runs row with the live total.
     */
    private boolean runsHidden = false;

    private final int widthUnits = 75;

    public OverlayPredicted(Context ctx, int _maxWidth, int _maxHeight, int _left, int _top) {
        super(ctx.getResources(), 0, _maxWidth, _maxHeight);
        Log.v("OverlayPredicted", "OverlayPredicted::OverlayPredicted created");
        context = ctx;
        // This is the inverse of the hotspot test below: no prediction rows means the shorter box.
        if (GameSettings.isSingleInnings() && GameSettings.getBallLimit() <= 0) {
            heightUnits = 66;
        }
        // heightUnits sets the minimum height. At density 2, 121 gives 242 px.
        int minWidth = (int)(widthUnits * GenericFunctions.getDensity());
        int minHeight = (int)(heightUnits * GenericFunctions.getDensity());
        // A loaded skin replaces both computed sizes with its own.
        if (skin != null) {
            minWidth = skin.getWidth();
            minHeight = skin.getHeight();
        }

        // Example: margin 10, minHeight 242, _top 40 and _maxHeight 720 give y = 720 - 292 = 428,
        // with x at _left + 10.
        layout(new PointF(_left + margin, _maxHeight - (minHeight + _top + margin)),
                widthUnits, heightUnits, minWidth, minHeight);

        try {
            bestText = super.addHotspot(context.getString(R.string.overlay_predicted_best), titleBounds, "XXXX", false);
            runsText = super.addHotspot("0", valueBounds, "9999", true);
            // Must stay the same condition as the heightUnits test above, or the rows and the box
            // height disagree.
            if (!GameSettings.isSingleInnings() || GameSettings.getBallLimit() > 0) {
                predictionText = super.addHotspot(context.getString(R.string.overlay_predicted_pred), predictionBounds, "XXXX", false);
                predictionValueText = super.addHotspot("", predictionValueBounds, "9999", true);
            }
        } catch (Exception e) {
            Log.e("OverlayPredicted", "Unable to load overlay");
            e.printStackTrace();
        }

        refreshFromPreferences();
    }

    /**
     * Returns -1 when the key is absent, which callers treat like any value at or below zero.
     */
    private int readPreference(String s) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(s, -1);
    }

    private void setPredictionValue(int value) {
        // The prediction hotspot is not created for single innings games without overs
        if (predictionValueText == null) {
            return;
        }
        // Zero or negative predictions show a single space, blanking the row.
        if (value <= 0) {
            predictionValueText.setText(" ");
        } else {
            predictionValueText.setNumericText(value);
        }
    }

    /**
     * The key is "runs_" plus the game mode name. A missing or non-positive value blanks the row
     * and switches it to live runs.
     */
    private void refreshFromPreferences() {
        int value = readPreference("runs_" + GenericFunctions.getGameModeName());
        runsHidden = (value <= 0);
        setRunsValue(value);
    }

    private void setRunsValue(int value) {
        if (runsText != null) {
            if (value <= 0) {
                runsText.setText(" ");
            } else {
                runsText.setNumericText(value);
            }
        }
    }

    @Override
    public boolean draw(Canvas canvas) {
        return super.draw(canvas);
    }

    @Override
    public void update(Observable observable, Object o) {
        Log.v("OverlayPredicted", "Scorecard changed");

        ScoreTracker sTracker = (ScoreTracker) observable;

        if (sTracker == null) {
            Log.e("OverlayPredicted", "Unable to cast observable to the scorecard");
            return;
        }
        try {
            // The prediction row follows every score change; the runs row changes only when no
            // stored total was found.
            setPredictionValue(sTracker.predictScore());
            if (runsHidden) {
                setRunsValue(sTracker.getScoreState().getTotalRuns());
            }
        } catch (Exception e) {
            Log.e("OverlayPredicted", "Unable to update observer");
        }

    }
}
