/*
 * Built once per surface size, it derives the pitch rect, the far stumps point and a trapezoid
 * path from width and height in the constructor. It then repaints the ground each frame from those
 * fixed shapes. The rect and the stumps point are handed out as the same objects on every call,
 * while getBowlerRect builds a fresh one.
 */
package com.hookedonplay.smashandslogcricket.app;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Lays out the ground and pitch on the surface and draws them with plain shapes. The pitch rect
 * is in canvas coordinates and runs from the middle of the surface down to its bottom edge, so its
 * height is also the far end's height above the bottom, the space the sprites are placed in.
 */
public class BackgroundManager {
    private final int width;
    private final int height;
    private final Pitch pitch = new Pitch();
    private final Rect pitchRect;
    private final Point stumpsPoint;
    private final Paint paint = new Paint();
    private final Path pitchPath = new Path();

    public BackgroundManager(int width, int height) {
        this.width = width;
        this.height = height;
        // pitch.size is set before the next line reads it; for width 1000 and height 720 that
        // gives pitchWidth 800 and a rect from x 100 to 900 and y 360 to 720.
        pitch.size = 0.8f;
        int pitchWidth = (int) (width * pitch.size);
        pitchRect = new Rect((width - pitchWidth) / 2, height / 2, (width + pitchWidth) / 2, height);
        // The far stumps stand at the far end of the pitch
        stumpsPoint = new Point(pitchRect.centerX(), pitchRect.top);
        // Seen from the batsman the pitch narrows to a third of its width at the far end
        pitchPath.moveTo(pitchRect.left, pitchRect.bottom);
        // Integer division trims the narrow end: with pitchWidth 800 the far edge runs from
        // centerX-133 to centerX+133, 266 wide rather than a full third.
        pitchPath.lineTo(pitchRect.centerX() - pitchWidth / 6, pitchRect.top);
        pitchPath.lineTo(pitchRect.centerX() + pitchWidth / 6, pitchRect.top);
        pitchPath.lineTo(pitchRect.right, pitchRect.bottom);
        pitchPath.close();
        paint.setAntiAlias(true);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Pitch getPitch() {
        return pitch;
    }

    public Rect getPitchRect() {
        return pitchRect;
    }

    public Point getStumpsPoint() {
        return stumpsPoint;
    }

    /**
     * Where the bowler stands, measured from the bottom: left edge a little left of the pitch
     * centre, feet just short of the far end. A new Rect each call, as the bowler keeps and
     * changes it.
     */
    public Rect getBowlerRect() {
        int far = pitchRect.height();
        // In the 1000x720 example far is 360, so the rect spans x 400 to 500 and y 288 to 360
        // measured from the bottom.
        return new Rect(pitchRect.centerX() - pitchRect.width() / 8, far * 8 / 10, pitchRect.centerX(), far);
    }

    public void draw(Canvas canvas) {
        // Filling the whole canvas first also covers the previous frame.
        canvas.drawColor(Color.rgb(60, 140, 60));
        paint.setColor(Color.rgb(200, 180, 120));
        canvas.drawPath(pitchPath, paint);
    }

    /**
     * The far stumps, three thin posts standing on the far end of the pitch.
     */
    public void drawStumps(Canvas canvas) {
        paint.setColor(Color.WHITE);
        // Each post is at least one pixel wide; width 1000 gives posts 3 px wide and 9 px apart,
        // and height 720 makes them 28 px tall.
        int post = Math.max(1, width / 300);
        int stumpsHeight = height / 25;
        for (int i = -1; i <= 1; i++) {
            int x = stumpsPoint.x + i * post * 3;
            canvas.drawRect(x - post / 2f, stumpsPoint.y - stumpsHeight, x + post / 2f + 1, stumpsPoint.y, paint);
        }
    }
}
