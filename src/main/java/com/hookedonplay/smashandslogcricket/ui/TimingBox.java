/*
 * Shows a timing indicator that fades in and out: a back panel sprite, with a point sprite placed
 * along it by a ratio. setTimingRatio turns it on. Each advanceTime call moves its clock and works
 * out the point position and alpha, and draw renders it only while it is on. After totalDurationMs
 * it goes back to idle. initSize must run before the box is turned on, since advanceTime and
 * drawing use the sprites and rectangles it creates.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.graphics.ObjectImage;

public class TimingBox {
	
	/**
	 * elapsedMillis also holds the state: idleMarker (0) means hidden and any larger value means
	 * active, so turning the box on starts the clock at 1 ms.
	 */
	private final long idleMarker = 0;
	private final long activeMarker = 1;
    private long elapsedMillis = idleMarker;
   
    private static long totalDurationMs = 2000;
    /**
     * Fractions of totalDurationMs: the box fades in over the first 30% (0 to 600 ms) and fades
     * out after 70% (1400 to 2000 ms).
     */
    private static double fadeInFraction = 0.3;
    private static double fadeOutFraction = 0.7;
    
	private double timingRatio;

    private int alpha;
    private static final String TAG = "TimingBox";

    public TimingBox() {
    	super();
    	Log.v(TAG, "TimingBox::TimingBox created");
   
    	// A negative ratio means the point sprite is not drawn.
    	timingRatio = -1.0;
        backSprite = null;
    }

    /**
     * Maps elapsed ms to an alpha of 0 to 255. For example, 300 ms gives proportion 0.15 and
     * 0.15/0.3*255 = 127, while 1700 ms gives 0.85 and 255 - (0.15/0.3)*255 = 127.
     */
    private int alphaFor(long now) {
        double proportion = (((double) now) / ((double) totalDurationMs));
        // fade in
        if (proportion < fadeInFraction) {
            return (int) ((proportion / fadeInFraction) * 255.0);
        }
        // fade out
        if (proportion > fadeOutFraction) {
            return (int) (255.0 - (((proportion - fadeOutFraction) / (1.0 - fadeOutFraction)) * 255.0));
        }
        return 255;
    }
    
    private Rect backRect;
    private Rect pointRect;

    private ObjectImage backSprite;
    private ObjectImage pointSprite;

    private void drawInfoPanel(Canvas canvas) {

        if (elapsedMillis > idleMarker) {
        	
            // Any drawing exception is logged and swallowed, so a frame drawn before the sprites
            // exist does not stop rendering.
            try {
				backSprite.drawAt(canvas, backRect.centerX(), backRect.centerY(), alpha, 0, 0.0);

				if (timingRatio >= 0.0) {
					pointSprite.drawAt(canvas, pointRect.centerX(), pointRect.centerY(), alpha, 0, 0.0);
				}
            } catch (Exception e) {
            	Log.e(TAG, "Error drawing canvas in TimingBox::DrawInfoPanel ");
            }
        }
    }

    /**
     * Activates the box and stores the timing ratio for the marker.
     */
    public void setTimingRatio(double timing) {
      	Log.v(TAG, "Timing Object market set to :" + timing);

        elapsedMillis = activeMarker;
        timingRatio = timing;
    }
    
    /**
     * Loads the sprites sized to the screen and positions the back panel.
     */
    public void initSize(int screenWidth, int screenHeight, int leftStrip,
            int rightStrip) {
        Log.v(TAG, "initSize width + " + screenWidth + " height + "+ screenHeight);
  
        backSprite = GameActivity.imageFactory.getScaledImage(R.drawable.timing_back, screenWidth /4, -1);
        // The point is scaled to match the back panel's height.
        pointSprite = GameActivity.imageFactory.getScaledImage(R.drawable.timing_point, -1, backSprite.getHeight());
        pointRect = new Rect();
        
        backRect = new Rect();
        backRect.set(screenWidth/2 - backSprite.getWidth()/2, backSprite.getHeight() + 20, screenWidth/2 + backSprite.getWidth()/2, 20);
    }

    /**
     * Advances if active
     * 
     * @param elapsedMs
     *            time since last update
     */
    public boolean advanceTime(long elapsedMs) {
        // active?
        if (elapsedMillis > idleMarker) {
            // advance our current time
            elapsedMillis += elapsedMs;
            
            // expired?
            if (elapsedMillis > totalDurationMs) {
                // On expiry the box returns to idle and alpha drops to zero, so later draws skip
                // the panel.
                elapsedMillis = idleMarker;
                alpha = 0;
            } else {
            	int widthPoint = pointSprite.getWidth();
            	// The point's centre sits timingRatio of the way across the panel. For example, a
            	// 200 px panel with ratio 0.25 centres it 50 px from the left edge.
            	int pointOffset = (int)(backRect.width() * timingRatio); 
            	pointRect.set(backRect.left + (pointOffset - widthPoint/2), backRect.top, pointOffset + widthPoint/2 + backRect.left, backRect.bottom);

            	// recalc alpha
                alpha = alphaFor(elapsedMillis);
            }
        }

        // Returns false in every case, whether the box is active or not.
        return false;
    }

    public boolean draw(Canvas canvas) {
    	drawInfoPanel(canvas);
       
    	// Drawn
    	return true;
    }
}
