/*
 * Shows a short animated image for scoring events reported by a ScoreTracker. update passes each
 * event to showEvent, which picks the image and the duration and restarts the clock. advance then
 * scales the image up at full alpha during the first half and fades it out during the second,
 * while draw paints it at a point near the bottom-right corner as long as the clock runs. When the
 * clock passes the duration it goes idle, and the next advance clears the image.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

import android.graphics.Canvas;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.graphics.ObjectImage;
import com.hookedonplay.smashandslogcricket.scoring.GameEvent;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;

import java.util.Observable;
import java.util.Observer;

public class MotionShowEvent implements Observer {

    private int alpha;
    private double pulseScale;
    private final int fullAlpha = 0xFF;
    private final int showTime = 1000;
    private ObjectImage image;
    private long elapsed;
    /**
     * 1000, or 2000 for a milestone; reset at the start of each showEvent.
     */
    private int duration;

    public MotionShowEvent() {
        Log.v("MotionShowEvent", "MotionShowEvent::MotionShowEvent created");
        image = null;
        alpha = fullAlpha;
        pulseScale = 0;
        duration = showTime;
    }

    private ObjectImage loadImage(int resource) {
        return GameActivity.imageFactory.getImage(resource);
    }

    /**
     * Picks by total runs: below 100 gives the 50 image, 120 runs gives the 100 image, and 250 or
     * more gives null, which draw skips.
     */
    private ObjectImage selectMilestoneImage() {
        ObjectImage img = null;
        int runs = GameActivity.gameEngine.getScoreState().getTotalRuns();
        if (runs < 100) {
            img = loadImage(R.drawable.img_ms50);
        } else if (runs < 150) {
            img = loadImage(R.drawable.img_ms100);
        } else if (runs < 200) {
            img = loadImage(R.drawable.img_ms150);
        } else if (runs < 250) {
            img = loadImage(R.drawable.img_ms200);
        }

        return img;
    }

    private void startAnimation() {
        // Starts at 1 because 0 means idle to advance and draw.
        elapsed = 1;
        alpha = 0;
    }

    public void stop() {
        elapsed = 0;
    }

    public void showEvent(GameEvent eventType) {
        duration = showTime;
        switch (eventType) {
            // These clear the image and return without restarting the clock, so nothing is drawn
            // even if an animation was running.
            case GAMEEVENT_NONE:
            case GAMEEVENT_DOTBALL:
            case GAMEEVENT_RESET:
                image = null;
                return;
            case GAMEEVENT_WICKET:
                image = loadImage(R.drawable.img_out);
                break;
            case GAMEEVENT_NOBALL:
                image = loadImage(R.drawable.img_num1);
                break;
            case GAMEEVENT_WIDE:
                image = loadImage(R.drawable.img_num1);
                break;
            // These keep whatever image was last loaded, yet still restart the animation below.
            case GAMEEVENT_ONE:
            case GAMEEVENT_TWO:
            case GAMEEVENT_THREE:
                break;
            case GAMEEVENT_FOUR:
                image = loadImage(R.drawable.img_num4);
                break;
            case GAMEEVENT_SIX:
                image = loadImage(R.drawable.img_num6);
                break;
            case GAMEEVENT_MILESTONE:
                // In practice games the milestone is ignored and any current animation carries on.
                if (GameSettings.isPractice()) {
                    return;
                }
                image = selectMilestoneImage();
                duration = showTime * 2;
                break;
            // Thrown for any value not handled above; update catches and logs it.
            default:
                Log.e("MotionShowEvent", "IllegalArgumentException raised");
                throw new IllegalArgumentException("Event type is not in valid range");
        }
        startAnimation();
    }

    public boolean advance(long elapsedTime) {
        // Idle: dropping the image makes draw show nothing until the next event.
        if (elapsed <= 0) {
            image = null;
        } else {
            elapsed += elapsedTime;
            // Past the end the clock goes idle, and the image is cleared on the following call.
            if (elapsed > duration) {
                elapsed = 0;
            } else if (elapsed > 0) {
                // First half: full alpha and scale rising from 0 to 1. Second half: alpha falls
                // from 255 to 0. With duration 1000 and elapsed 750, alpha is 255 - 127 = 128.
                if (elapsed < duration / 2) {
                    alpha = fullAlpha;
                    pulseScale = (double) elapsed / (double) (duration / 2);
                } else if (elapsed < duration) {
                    alpha = fullAlpha - (int) (fullAlpha * (((double) elapsed - (double) (duration / 2)) / (double) (duration / 2)));
                    pulseScale = 0;
                }
            }
        }
        return true;
    }

    /**
     * On an 800x480 canvas with a 200x100 image, drawAt gets x = 700 and y = 380.
     */
    public boolean draw(Canvas canvas) {
        if (image != null && elapsed > 0) {
            int x = canvas.getWidth() - image.getWidth() / 2;
            double y = (double) canvas.getHeight() - image.getHeight();
            image.drawAt(canvas, x, y, alpha, 0, pulseScale);
        }
        return true;
    }

    public void release() {
    }


    @Override
    public void update(Observable observable, Object data) {
        Log.v("MotionShowEvent", "Scorecard changed");
        // The null check catches only a null observable; a non-ScoreTracker observable or
        // non-GameEvent data fails its cast with an exception that is not caught here, since only
        // IllegalArgumentException from showEvent is logged.
        ScoreTracker scoreCard = (ScoreTracker) observable;
        if (scoreCard == null) {
            Log.e("MotionShowEvent", "Unable to cast observable to the scorecard");
            return;
        }
        try {
            GameEvent event = (GameEvent) data;
            if (event != null) {
                showEvent(event);
            }
        } catch (IllegalArgumentException e) {
            Log.e("MotionShowEvent", "IllegalArgumentException passed to ShowEvent : " + e.getMessage());
        }
    }
}
