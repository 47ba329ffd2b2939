/*
 * Draws a vertical hit meter flush with the bottom-right corner. It stacks an empty-bar bitmap, a
 * fill bitmap clipped to a height proportional to the last hit distance (full at 150), and two
 * DistanceMarkers on the same track. The white marker follows every hit, while the black one only
 * rises, so it holds the best hit. Scorecard updates pass getLastDistance to setDistance, which
 * recomputes fillRect and forwards the value to both markers; onReset sets it back to 0. The
 * overlay starts hidden.
 */
package com.hookedonplay.smashandslogcricket.overlay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;

import java.util.Observable;
import java.util.Observer;

public class DistanceMeterOverlay extends OverlayWindow implements Observer {

    private Bitmap emptyBitmap;
    private Bitmap fillBitmap;
    private RectF fillRect;
    private final double fullDistance = 150;
    private DistanceMarker lightMarker;
    private DistanceMarker darkMarker;

    public DistanceMeterOverlay(Resources resources, int sx, int sy) {
        super(resources, 0, sx, sy);
        Log.v("OverlayDistanceMeter", "OverlayDistanceMeter::OverlayDistanceMeter created");
        hidden = true;
        // The fill colour comes from the game mode. Both bitmaps are stretched to the full screen
        // height sy while keeping their own width.
        fillBitmap = BitmapFactory.decodeResource(resources, fillDrawableId());
        fillBitmap = Bitmap.createScaledBitmap(fillBitmap, fillBitmap.getWidth(), sy, true);

        emptyBitmap = BitmapFactory.decodeResource(resources, R.drawable.hitmeter_empty);
        emptyBitmap = Bitmap.createScaledBitmap(emptyBitmap, emptyBitmap.getWidth(), sy, true);

        int w = emptyBitmap.getWidth();
        int h = emptyBitmap.getHeight();
        // The top-left corner is chosen so the meter's right and bottom edges meet the screen's
        // right and bottom edges.
        PointF pt = new PointF(sx - w, sy - h);
        super.layout(pt, 55, h, w, h);


        // Both markers share drawRect as their track.
        lightMarker = new DistanceMarker(drawRect, Color.WHITE, false);
        darkMarker = new DistanceMarker(drawRect, Color.BLACK, true);

    }

    private int fillDrawableId() {
        // Checked in order: practice gives yellow, challenge blue, single innings green, and any
        // other mode the default fill.
        return GameSettings.isPractice() ?
                R.drawable.hitmeter_full_yellow : GameSettings.isChallenge() ?
                R.drawable.hitmeter_full_blue : GameSettings.isSingleInnings() ?
                R.drawable.hitmeter_full_green : R.drawable.hitmeter_full;
    }

    private void drawFill(Canvas c) {
        if (fillRect != null) {
            int width;
            c.save();
            // getScaledWidth scales by the canvas density. If that yields 0 or less, the bitmap's
            // own width is used.
            width = fillBitmap.getScaledWidth(c);
            if (width <= 0)
                width = fillBitmap.getWidth();
            // Clipping to fillRect shows only the lower fraction of the fill bitmap, lined up with
            // the empty bar at the screen's right edge.
            c.clipRect(fillRect);
            c.drawBitmap(fillBitmap, screenWidth - width, 0, null);
            c.restore();
        }
    }

    @Override
    public void onReset() {
        setDistance(0);
    }

    public void setDistance(int distance) {
        fillRect = new RectF(drawRect);
        double fractFull = distance / fullDistance;
        if (fractFull > 1.0)
            fractFull = 1.0;
        // With a 600 px track and distance 50, the fraction is 1/3, so the top is bottom - 200. A
        // distance of 300 is capped at 1.0 and fills the whole bar.
        fillRect.top = fillRect.bottom - (int) (fractFull * fillRect.height());
        lightMarker.setDistance(distance);
        darkMarker.setDistance(distance);
    }

    @Override
    public boolean draw(Canvas c) {
        boolean result;
        try {
            int width;
            width = emptyBitmap.getScaledWidth(c);
            if (width <= 0)
                width = emptyBitmap.getWidth();
            c.drawBitmap(emptyBitmap, screenWidth - width, 0, null);
            drawFill(c);
            // The dark marker is drawn first, so the white one lands on top when both point at the
            // same height.
            darkMarker.draw(c);
            lightMarker.draw(c);
            result = super.draw(c);
        } catch (Exception ex) {
            Log.e("OverlayDistanceMeter", "Unable to draw hit distance meter");
            return false;
        }
        return result;
    }

    @Override
    public void update(Observable observable, Object data) {
        Log.v("OverlayDistanceMeter", "Scorecard changed");
        ScoreTracker card = (ScoreTracker) observable;
        if (card instanceof ScoreTracker) {
            setDistance(card.getLastDistance());
        } else {
            Log.e("OverlayDistanceMeter", "Unable to cast observable to the scorecard");
        }
    }
}
