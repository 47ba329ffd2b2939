package com.hookedonplay.smashandslogcricket.charting;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.hookedonplay.smashandslogcricket.app.GenericFunctions;

/**
 * One shot drawn from a start point to endPoint. endPoint is null until computeEndPoint runs.
 */
public class WagonWheelShot {
    public int runs;
    public PointF endPoint;
    public double lengthScale = 1.0;

    private double degreesToRadians (double degrees)
    {
        return (Math.PI / 180.0) * degrees;
    }

    /**
     * loadProportion is animation progress. Zero or less draws nothing, below 1 draws part of the
     * line (0.3 passes 300 of 1000), and 1 or more draws it whole. Icon mode always draws a circle
     * of radius circleSize * 0.1 at the end point.
     */
    public void draw (Canvas canvas, PointF startPoint, Paint paint, double loadProportion, boolean toggleIcon, int circleSize)
    {
        if (loadProportion <= 0.0)
            return;
        if (loadProportion < 1.0) {
            int completed = (int) (1000.0 * loadProportion);
            int total = 1000;
            PointF partialDiffPoint = GenericFunctions.interpolatePosition(
                    startPoint, 0, endPoint, total, completed);
            if (toggleIcon)
                canvas.drawCircle(endPoint.x, endPoint.y, circleSize * 0.1f, paint);
            else
                canvas.drawLine(startPoint.x, startPoint.y, partialDiffPoint.x, partialDiffPoint.y, paint);
            return;
        }
        if (toggleIcon)
            canvas.drawCircle(endPoint.x, endPoint.y, circleSize * 0.1f, paint);
        else
            canvas.drawLine(startPoint.x,
                    startPoint.y,
                    endPoint.x,
                    endPoint.y,
                    paint);
    }

    /**
     * Length is scaled by scale / 95, so a scale of 190 doubles it. A shot of 4 runs ignores the scale.
     * Angles are in degrees; with screen y growing downward, positive angles turn clockwise.
     */
    public void computeEndPoint(PointF startPoint, int length, int angle, float scale) {
        int targetUnits = 95;
        float lengthRatio = (scale / targetUnits);
        if (runs == 4)
            lengthRatio = 1.0f;
        double xFinal = startPoint.x + (length * lengthRatio * Math.cos(degreesToRadians(angle)));
        double yFinal = startPoint.y + (length * lengthRatio * Math.sin(degreesToRadians(angle)));
        endPoint = new PointF((float) xFinal, (float) yFinal);
    }

}
