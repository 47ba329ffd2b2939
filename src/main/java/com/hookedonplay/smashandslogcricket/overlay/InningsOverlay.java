/*
 * Shows the innings run total and, when a ball limit applies, the balls remaining, in a panel near
 * the bottom-left corner. In single-innings games with no ball limit, the constructor shortens the
 * panel and leaves out the balls rows. It sizes the panel from the skin when one is loaded, then
 * adds the label and value hotspots. update writes the runs and remaining balls from the score
 * state, and setBalls does nothing when the balls hotspot was never created.
 */
package com.hookedonplay.smashandslogcricket.overlay;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;

import java.util.Observable;
import java.util.Observer;

public class InningsOverlay extends OverlayWindow implements Observer {

    private static final RectF runsRect = new RectF(5, 5, 70, 20);
    private static final RectF runsValueRect = new RectF(5, 21, 70, 59);
    private static final RectF ballsRect = new RectF(5, 60, 70, 75);
    private static final RectF ballsValueRect = new RectF(5, 76, 70, 114);
    /**
     * widthUnits serves as the width, both in density scaling and in layout.
     */
    private final int widthUnits = 75;
    /**
     * 121 units by default, or 66 without the balls rows, which still covers runsValueRect, ending
     * at 59.
     */
    int heightUnits = 121;
    private static final int padding = (int) (5 * GenericFunctions.getDensity());
    private OverlayHotspot runsLabel;
    private OverlayHotspot runsValue;
    private OverlayHotspot ballsLabel;
    private OverlayHotspot ballsValue;
    private boolean showBalls = true;

    public InningsOverlay(Resources resources, int sx, int sy, int pdx, int pdy) {
        super(resources, 0, sx, sy);
        Log.v("OverlayChallenge", "OverlayChallenge::OverlayChallenge created");

        // Only a single-innings game with a ball limit of 0 or less hides the balls rows; every
        // other mode keeps them.
        if (GameSettings.isSingleInnings() && GameSettings.getBallLimit() <= 0) {
            heightUnits = 66;
            showBalls = false;
        }

        int lw = (int) (widthUnits * GenericFunctions.getDensity());
        int lh = (int) (heightUnits * GenericFunctions.getDensity());
        if (skin != null) {
            lw = skin.getWidth();
            lh = skin.getHeight();
        }
        // The panel sits padding plus pdx from the left, with its bottom padding plus pdy above
        // the screen bottom.
        PointF pt = new PointF(padding + pdx, sy - (lh + pdy + padding));
        layout(pt, widthUnits, heightUnits, lw, lh);

        try {
            runsLabel = super.addHotspot(resources.getString(R.string.overlay_innings_runs), runsRect, null, false);
            runsValue = super.addHotspot("0", runsValueRect, "9999", true);

            if (showBalls) {
                ballsLabel = super.addHotspot(resources.getString(R.string.overlay_innings_balls), ballsRect, "BALLS", false);
                ballsValue = super.addHotspot("", ballsValueRect, "9999", true);
            }
        } catch (Exception ex) {
            Log.e("OverlayChallenge", "Unable to load overlay");
        }
    }

    private void setRuns(int runs) {
        runsValue.setNumericText(runs);
    }


    private void setBalls(int balls) {
        // The null check covers both the hidden balls rows and a constructor that failed before
        // creating them.
        if (ballsValue != null)
            ballsValue.setNumericText(balls);
    }

    @Override
    public boolean draw(Canvas c) {
        return super.draw(c);
    }

    @Override
    public void update(Observable observable, Object data) {
        Log.v("OverlayChallenge", "Scorecard changed");
        ScoreTracker card = (ScoreTracker) observable;
        if (!(card instanceof ScoreTracker)) {
            Log.e("OverlayChallenge", "Unable to cast observable to the scorecard");
            return;
        }
        try {
            setRuns(card.getScoreState().getTotalRuns());
            // Shows getBallLimit() minus balls faced; with 30 and 12 faced it reads 18.
            if (showBalls)
                setBalls(GameSettings.getBallLimit() - card.getScoreState().getBallCount());
        } catch (Exception ex) {
            Log.e("OverlayChallenge", "Unable to update observer");
        }
    }
}
