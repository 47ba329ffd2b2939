/*
 * Draws a small triangular pointer, labelled with the hit distance, against a vertical track. Its
 * height is proportional to the distance up to 150, at which point it reaches the track top.
 * setDistance rebuilds markerRect from the track and calls updatePath, which stores the distance
 * and rebuilds the triangle. draw then paints the path and the number. With onlyIncreasing set, a
 * smaller hit is ignored, so the marker keeps the best distance so far. setTrack must run before
 * setDistance, and nothing is drawn until a positive distance has been set.
 */
package com.hookedonplay.smashandslogcricket.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.app.GenericFunctions;

public class DistanceMarker {

    private Path path;
    private int color;
    private Rect textBounds = new Rect();
    private double distance;
    private RectF trackRect;
    private RectF markerRect;
    private Paint paint;
    private boolean onlyIncreasing = false;
    private final double fullDistance = 150; // Distance giving a full bar

    public DistanceMarker(RectF r, int color, boolean onlyIncreasing) {
        this.color = color;
        this.onlyIncreasing = onlyIncreasing;
        setTrack(r);
    }

    private void updatePath(int hit) {
        // With onlyIncreasing, a hit of 40 after 90 leaves the distance at 90 and the path
        // unchanged. Without it, every hit, including 0, replaces the distance.
        if (!onlyIncreasing || hit > distance) {
            distance = hit;
            int arrowWidth = (int) (12 * GenericFunctions.getDensity());
            double analogueDistance = distance / fullDistance;
            // Distance 75 on a 300 px track with bottom 400 gives ymark 400 - 150 = 250. Capped at
            // 1.0 like the fill, so a hit beyond 150 sits at the track top.
            if (analogueDistance > 1.0)
                analogueDistance = 1.0;
            int ymark = (int) trackRect.bottom - (int) (analogueDistance * trackRect.height());
            if (path == null)
                path = new Path();
            path.reset();
            // The triangle points left: its tip is arrowWidth in from markerRect's right edge at
            // ymark, and its base lies on that edge, spanning arrowWidth vertically.
            path.moveTo(markerRect.right - arrowWidth, ymark);
            path.lineTo(markerRect.right, ymark - arrowWidth / 2);
            path.lineTo(markerRect.right, ymark + arrowWidth / 2);
            path.lineTo(markerRect.right - arrowWidth, ymark);
        }
    }

    private void drawMarker(Canvas canvas) {
        // The paint is built once, on the first draw, with the marker's colour and bold, centred
        // 13 dp text. It is reused after that.
        if (paint == null) {
            paint = new Paint();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize((int) (13 * GenericFunctions.getDensity()));

        }
        // A distance of 0, the start state or a reset, draws neither the arrow nor the number.
        if (distance > 0) {
            int padding = (int) (8 * GenericFunctions.getDensity());
            int analogueDistance = (int) (Math.min(distance, fullDistance) / fullDistance * trackRect.height());
            if (path != null && paint != null) {
                canvas.drawPath(path, paint);
                String s = "" + (int) distance;
                paint.getTextBounds(s, 0, s.length(), textBounds);
                // The number's baseline is dropped by half the text height so the text is
                // vertically centred on the arrow. Its x is placed left of the right edge by the
                // padding plus the text width.
                canvas.drawText("" + (int) distance, markerRect.right - padding - textBounds.width(), trackRect.bottom - analogueDistance + textBounds.height() / 2, paint);
            }
        }
    }

    /**
     * int divided by the double fullDistance gives a fractional ratio, so 75 yields 0.5 rather
     * than 0.
     */
    public void setDistance(int distance) {
        markerRect = new RectF(trackRect);
        double analogueDistance = distance / fullDistance;
        if (analogueDistance > 1.0)
            analogueDistance = 1.0;
        updatePath(distance);
        markerRect.top = markerRect.bottom - (int) (analogueDistance * markerRect.height());
    }

    public void setTrack(RectF r) {
        trackRect = r;
    }

    public boolean draw(Canvas canvas) {
        boolean result = true;
        try {
            drawMarker(canvas);
        } catch (Exception ex) {
            Log.e("DistanceMarker", "Unable to draw distance marker");
            return false;
        }
        return result;
    }
}
