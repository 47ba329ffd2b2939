/*
 * Shows the current bowler in a small bottom-left panel: the upper label shows the bowler's type,
 * and the lower label shows the ball type chosen on the over tracker, or "Random" when none is
 * set. The constructor lays out the skin and two centred hotspots, then fills them at once through
 * refresh. As a scorecard observer it refreshes again only on the bowler-updated event. Both texts
 * are read from the static game engine on each refresh.
 */
package com.hookedonplay.smashandslogcricket.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.scoring.GameEvent;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;

import java.util.Observable;
import java.util.Observer;

public class BowlerDetailsOverlay extends OverlayWindow implements Observer {

    private static final RectF typeRect = new RectF(5, 30, 105, 60);
    private static final RectF nameRect = new RectF(5, 65, 105, 92);
    private static final int padding = (int) (5 * GenericFunctions.getDensity());
    private Context context;
    private OverlayHotspot typeLabel;
    private OverlayHotspot nameLabel;

    public BowlerDetailsOverlay(Context ctx, int sx, int sy, float pdx, float pdy) {
        super(ctx.getResources(), R.drawable.overlay_bowler_practice, sx, sy);
        Log.v("OverlayBowlerDetails", "OverlayBowlerDetails::OverlayBowlerDetails created");
        int lw = (int) (110 * GenericFunctions.getDensity());
        int lh = (int) (115 * GenericFunctions.getDensity());
        context = ctx;
        // The panel sits padding plus pdx from the left edge, with its bottom padding plus pdy
        // above the screen bottom sy. With density 2, sy 1000 and pdy 0, lh is 230 and padding 10,
        // so y = 1000 - 240 = 760.
        PointF pt = new PointF(padding + pdx, sy - (lh + pdy + padding));
        // The 110 by 115 unit size is given alongside the pixel size lw by lh; typeRect and
        // nameRect both lie within those units.
        super.layout(pt, 110, 115, lw, lh);
        // "Fast" only lasts until the refresh at the end of the constructor overwrites it with the
        // bowler's real type.
        typeLabel = super.addHotspot("Fast", typeRect, "XXXXXXXX", false);
        typeLabel.setTextAlign(Paint.Align.CENTER);
        nameLabel = super.addHotspot("", nameRect, "XXXXXXXXXXXX", false);
        nameLabel.setTextAlign(Paint.Align.CENTER);
        refresh();
    }

    public void refresh() {
        // Requires a current bowler. With no chosen ball type the name reads "Random".
        typeLabel.setText(GameActivity.gameEngine.getOverTracker().getCurrentBowler().type.getLabel(context));
        if (GameActivity.gameEngine.getOverTracker().getOverrideBallType() != null)
            nameLabel.setText(GameActivity.gameEngine.getOverTracker().getOverrideBallType().getLabel());
        else
            nameLabel.setText("Random");

    }

    @Override
    public boolean draw(Canvas canvas) {
        super.draw(canvas);
        return true;
    }

    /**
     * The touch is never consumed: this always returns false, whatever contains reports.
     */
    public boolean handleTouch(float x, float y) {
        super.contains(x, y);
        return false;
    }

    @Override
    public void update(Observable observable, Object data) {
        Log.v("OverlayBowlerDetails", "Scorecard changed");
        ScoreTracker card = (ScoreTracker) observable;
        if (!(card instanceof ScoreTracker)) {
            Log.e("OverlayBowlerDetails", "Unable to cast observable to the scorecard.");
            return;
        }
        // The data may be null or any event; only GAMEEVENT_BOWLER_UPDATED leads to a refresh.
        GameEvent gameEvent = (GameEvent) data;
        if (gameEvent != null) {
            if (gameEvent == GameEvent.GAMEEVENT_BOWLER_UPDATED) {
                refresh();
            }
        }
    }
}
