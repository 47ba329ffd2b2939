/*
 * Draws a pitch image scaled to fit the view and plots one circle per delivery record, coloured by
 * runs scored, or black for a wicket. setQuery stores the filter, and requestReload sets
 * needsReload and invalidates the view. The next onDraw then reloads the bitmap and the points
 * from the DeliveryStore, resets the animation clock and posts animationRunnable on the handler.
 * Each draw shows only the points whose reveal time has passed since startTime, so the points
 * appear one by one. onSizeChanged records the view size, and onDraw does nothing until a width is
 * known.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.storage.DeliveryStore;

import java.util.ArrayList;

public class PitchMapView extends View {
    private Paint basePaint;
    private Paint cyanPaint;
    private Paint yellowPaint;
    private Paint whitePaint;
    private Paint magentaPaint;
    private Paint greyPaint;
    private Paint blackPaint;

    private ArrayList points;
    private Bitmap pitchBitmap;
    private int viewWidth;
    private int viewHeight;
    private String queryWhere;
    private String[] queryArgs;
    private Rect pitchRect;
    private Context context;
    /**
     * The time between one point appearing and the next. It drops to 200 once a load returns more
     * than 20 points and is not set back to 400 by any later load.
     */
    private long animDelay = 400; //milliseconds
    private long startTime;
    /**
     * The time at which the last point is due to appear; it is set in loadPoints.
     */
    long endTime;
    /**
     * Alpha of 170 out of 255 used for every point paint.
     */
    private final int alphaValue = 170;
    /**
     * Starts true so the first draw with a known size loads the bitmap and the points.
     */
    private boolean needsReload = true;
    private Runnable animationRunnable = new PitchMapRedrawTask(this);
    Handler handler = new Handler();

    public PitchMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        pitchRect = new Rect();
        this.context = context;

        needsReload = true;

        //Paints
        createPaints();
    }

    /**
     * Maps runs to colours: 2 and any value not listed (such as 5) both get the red basePaint, and
     * an unlisted value is also logged.
     */
    private Paint paintForRuns(int runs) {
        switch (runs) {
            case 1: return whitePaint;
            case 2: return basePaint;
            case 3: return cyanPaint;
            case 4: return yellowPaint;
            case 6: return magentaPaint;
            case 0: return greyPaint;
        }
        Log.e("PitchMapView", "Invalid number of runs..returning default color");
        return basePaint;
    }

    /**
     * An OutOfMemoryError leaves pitchBitmap unchanged; if it is null, the later draw call throws
     * and is caught.
     */
    private void loadPitchBitmap(Resources res) {
        try {
            pitchBitmap = BitmapFactory.decodeResource(res, R.drawable.chart_pitchmap_pitch);
        } catch (OutOfMemoryError e) {
            Log.e("PitchMapView", "Insufficient memory to allocate background");
        }
    }

    /**
     * Each paint copies basePaint to get anti-aliasing, and alpha is set again after setColor
     * because setColor replaces the alpha with the colour's own.
     */
    private void createPaints() {
        if (basePaint != null) {
            Log.e("PitchMapView", "Unnecessary call to createPaintObjects()");
        }

        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setColor(Color.RED);

        basePaint.setAntiAlias(true);
        basePaint.setAlpha(alphaValue);
        cyanPaint = new Paint(basePaint);
        cyanPaint.setColor(Color.CYAN);
        cyanPaint.setAlpha(alphaValue);
        yellowPaint = new Paint(basePaint);
        yellowPaint.setColor(Color.YELLOW);
        yellowPaint.setAlpha(alphaValue);
        whitePaint = new Paint(basePaint);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAlpha(alphaValue);
        magentaPaint = new Paint(basePaint);
        magentaPaint.setColor(Color.MAGENTA);
        magentaPaint.setAlpha(alphaValue);
        greyPaint = new Paint(basePaint);
        greyPaint.setColor(Color.GRAY);
        greyPaint.setAlpha(alphaValue);
        blackPaint = new Paint(basePaint);
        blackPaint.setColor(Color.BLACK);
        blackPaint.setAlpha(alphaValue);
    }

    /**
     * Flags a reload and invalidates, so the actual reload happens on the next onDraw.
     */
    public void requestReload() {
        needsReload = true;
        invalidate();
    }

    /**
     * Stores the filter only; it takes effect at the next loadPoints.
     */
    public void setQuery(String where, String[] args) {
        queryWhere = where;
        queryArgs = args;
    }

    /**
     * Clears needsReload, reads the points for the stored query, and sets the timing window. For
     * example, 30 points give a 200 ms step and endTime about 6000 ms after startTime. Throws
     * IllegalArgumentException when no game engine exists, which onDraw catches.
     */
    public void loadPoints() {
        if (isInEditMode()) {
            return;
        }

        if (GameActivity.gameEngine == null) {
            throw new IllegalArgumentException("Database is not created");
        }

        needsReload = false;
        DeliveryStore ds = GameActivity.gameEngine.getDatabase();
        ds.openDatabase();
        points = ds.getPitchMapPoints(queryWhere, queryArgs);
        ds.closeDatabase();

        //Shorter delay per point for large sets
        if (points.size() > 20) animDelay = 200;
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis() + (points.size() * animDelay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.v("PitchMapView", "onDetachedFromWindowPitchMapView");

        // Frees the bitmap's pixel memory and nulls the field; a later draw then fails inside its
        // try and logs instead.
        if (pitchBitmap != null) {
            pitchBitmap.recycle();
            pitchBitmap = null;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing waits until onSizeChanged has given a width.
        if (viewWidth <= 0) {
            return;
        }

        int width = viewWidth;
        int height = viewHeight;

        if (isInEditMode()) return;

        if (needsReload) {
            try {
                // pitchRect starts as the whole view; fitRect gets the view and bitmap sizes and
                // writes into pitchRect, which then sets the scaled bitmap's size.
                pitchRect.set(0, 0, width, height);
                loadPitchBitmap(context.getResources());
                if (pitchBitmap != null) {
                    GenericFunctions.fitRect(width, height, pitchBitmap.getWidth(), pitchBitmap.getHeight(), false, pitchRect);
                    pitchBitmap = Bitmap.createScaledBitmap(pitchBitmap, pitchRect.width(), pitchRect.height(), true);
                }

                loadPoints();

                // The animation runnable is posted once for each reload.
                handler.post(animationRunnable);
            }
            catch (IllegalArgumentException e) {
                Log.e("PitchMapView", "Unable to load game data");
                e.printStackTrace();
            }
        }

        try {
            canvas.drawBitmap(pitchBitmap, pitchRect.left, pitchRect.top, null);
        } catch (Exception e) {
            Log.e("PitchMapView", "Unable to draw Pitch map background image");
        }

        if (points != null) {
            long currentTime = System.currentTimeMillis();

            //Draw ball events dynamically
            for (int i = 0; i < points.size(); i++) {
                // Point i appears at startTime + (i+1)*animDelay. With 400 ms, points 0 and 1 are
                // shown after 1000 ms and point 2 at 1200 ms; later points are due later still, so
                // the loop stops here.
                if (currentTime < startTime + ((i + 1) * animDelay)) {
                    break;
                }

                DeliveryRecord rec = (DeliveryRecord) points.get(i);

                // The record's Y value sets the horizontal position and its X value is measured up
                // from the bottom, both as fractions of pitchRect: Y = 0.5 lands at the horizontal
                // centre, and X = 0 lands on the bottom edge.
                float posx = pitchRect.left + (pitchRect.width() * rec.getPositionY());
                float posy = pitchRect.bottom - (pitchRect.height() * rec.getPositionX());

                // The dot radius is 3 density-scaled pixels.
                float rad = (float) GenericFunctions.getDensity() * 3.0f;

                Paint paint = paintForRuns(rec.getRuns());
                // A wicket overrides the runs colour.
                if (rec.isWicket()) {
                    paint = blackPaint;
                }

                canvas.drawCircle(posx, posy, rad, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // These stored sizes are what onDraw uses to lay out the pitch and the points.
        viewWidth = width;
        viewHeight = height;
    }

}
