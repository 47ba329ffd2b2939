/*
 * Shows the last hit distance in a panel anchored at the bottom-left corner, with its height taken
 * from the skin. Every scorecard update writes getLastDistance into valueText; a negative value
 * blanks it. labelText is set to 0 once here and is not changed afterwards in this class.
 */
package com.hookedonplay.smashandslogcricket.overlay;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows the scorecard's last hit distance.
 */
public class DistanceOverlay extends OverlayWindow implements Observer {

    private OverlayHotspot labelText;
    private OverlayHotspot valueText;
    private static final RectF labelRect = new RectF(198, 135, 347, 190);
    private static final RectF valueRect = new RectF(15, 130, 170, 190);

    public DistanceOverlay(Context ctx, int sx, int sy) {
        super(ctx.getResources(), 0, sx, sy);
        Log.v("OverlayDistance", "OverlayDistance::OverlayDistance created");

        // The panel's bottom sits on the screen bottom, using the skin's height, so a skin must be
        // loaded for this line to succeed.
        PointF pt = new PointF(0, sy - skin.getHeight());

        // The 365 by 206 unit size is the space that labelRect and valueRect are expressed in.
        super.layout(pt, 365, 206, 0, 0);

        labelText = super.addHotspot("0", labelRect, null, false);
        setLabelValue(0);

        valueText = super.addHotspot("0", valueRect, "999", false);
        setDistance(0);

    }

    private void setLabelValue(int val) {
        labelText.setNumericText(val);
    }

    public void setDistance(int val) {
        Log.v("OverlayDistance", "SetDistance : " + val);
        // A negative distance shows a single blank space instead of a number.
        if (val < 0)
            valueText.setText(" ");
        else
            valueText.setNumericText(val);

    }


    @Override
    public void update(Observable observable, Object data) {
        Log.v("OverlayDistance", "Scorecard changed");
        ScoreTracker card = (ScoreTracker) observable;
        if (card instanceof ScoreTracker) {
            // Every scorecard change shows the last hit distance, whatever the event.
            setDistance(card.getLastDistance());
        } else {
            Log.e("OverlayDistance", "Unable to cast observable to the scorecard");
        }

    }
}
