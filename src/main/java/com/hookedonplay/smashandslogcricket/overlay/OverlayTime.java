/*
 * Draws a circular countdown timer that reads and decrements the innings deadline held in the game
 * engine's score state. Each frame, shouldDismiss subtracts the elapsed time and derives the
 * remaining fraction and whole seconds. It plays a sound on crossing each of the last five whole
 * seconds and another at zero, and sets a pulse scale near those marks. draw() renders the ring, a
 * black wedge growing with elapsed time, a yellow pulse halo, the digits and a +5 sprite. update()
 * starts the sprite on a six and clears it on reset.
 */
package com.hookedonplay.smashandslogcricket.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.graphics.ObjectImage;
import com.hookedonplay.smashandslogcricket.scoring.GameEvent;
import com.hookedonplay.smashandslogcricket.scoring.PlayerInnings;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;

import java.util.Observable;
import java.util.Observer;

/**
 * Overlay that shows the countdown timer
 */
public class OverlayTime extends OverlayWindow implements Observer {
    /**
     * Context
     */
    private Context context;

    /**
     * Used to display +5 images
     */
    private ObjectImage plusFiveSprite;

    /**
     * Draw customizations & bounds
     */
    private android.graphics.Paint fillPaint;
    private android.graphics.Paint strokePaint;
    private android.graphics.Paint textPaint;
    private RectF ringBounds;

    /**
     * Time limit & remaining time
     */
    private final long periodMs = 1000;
    /**
     * Milliseconds left to show the +5 sprite; separate from the game clock.
     */
    private long remainingMs = 0;
    /**
     * Starts at the configured limit so the full time shows before the first frame.
     */
    private int displaySeconds;

    /**
     * Text height for timer
     */
    private float textHeight;

    /**
     * Seconds left of the +5 image
     */
    private double secondsLeft = 0;

    /**
     * Fraction of timer remaining
     */
    private double fraction;

    /**
     * Alpha value of the +5 image
     */
    private int alpha = 0;

    /**
     * Scaling to 'pulse' near time out
     */
    private float pulseScale;


    /**
     * Constructor
     */
    public OverlayTime(Context context, int screenWidth, int screenHeight, int x, int y) {
        super(context.getResources(), 0, screenWidth, screenHeight);
        displaySeconds = GameSettings.getTimeLimit();
        Log.v("OverlayTime", "OverlayTime::OverlayTime created");

        this.context = context;

        reset();

        //Image shown when time is added
        plusFiveSprite = GameActivity.imageFactory.getImage(R.drawable.sb_timeplus5);

        //Default dimensions
        int widthInPixels = (int) (85 * GenericFunctions.getDensity());
        // Default size is 85 density units square; a skin, when present, overrides it.
        int heightInPixels = (int)(85 * GenericFunctions.getDensity());

        if (skin != null)
        {
            widthInPixels = skin.getWidth();
            heightInPixels = skin.getHeight();
        }
        int offset = (int)(5 * GenericFunctions.getDensity());
        // The y argument is measured upward from the screen bottom, e.g. screen height 1000,
        // density 2 and y 0 give a 170 px timer with its top at 820 and bottom at 990.
        this.layout(new PointF(offset + x, screenHeight - (offset + (heightInPixels + y))), 85, 85, widthInPixels, heightInPixels);
    }

    /**
     * Indicates time out is near
     */
    private void updatePulse(long currentRemaining, int milestone, int pulseWidth) {
        // Within pulseWidth of the milestone, the scale rises linearly to 1 at the milestone, e.g.
        // milestone 3000, width 200, remaining 3100 gives 0.5. Outside that window the scale is
        // untouched, which is why shouldDismiss zeroes it first.
        if (currentRemaining > milestone - pulseWidth &&
                currentRemaining < milestone + pulseWidth) {
            if (currentRemaining > milestone)
                pulseScale = (float) (pulseWidth - (currentRemaining - milestone)) / pulseWidth;
            else
                pulseScale = (float) (pulseWidth - (milestone - currentRemaining)) / pulseWidth;
        }
    }

    private void checkMilestones(long oldRemaining, long newRemaining) {
        // Sound 14 marks each of the last five whole seconds and sound 15 marks zero.
        triggerIfCrossed(5000, oldRemaining, newRemaining, 14);
        triggerIfCrossed(4000, oldRemaining, newRemaining, 14);
        triggerIfCrossed(3000, oldRemaining, newRemaining, 14);
        triggerIfCrossed(2000, oldRemaining, newRemaining, 14);
        triggerIfCrossed(1000, oldRemaining, newRemaining, 14);
        triggerIfCrossed(0, oldRemaining, newRemaining, 15);
    }

    private boolean triggerIfCrossed(long milestone, long oldRemaining, long newRemaining, int soundId) {
        // Both comparisons are strict, so a frame that lands exactly on a milestone plays nothing
        // for it, and neither does the next frame.
        if (oldRemaining > milestone && newRemaining < milestone) {
            GameActivity.soundManager.playSound(soundId);
            return true;
        }

        return false;
    }

    /**
     * Clears the +5 image state
     */
    private void reset() {
        remainingMs = 0;
        secondsLeft = 0;
        alpha = 0;
    }

    //Return the Player's PlayerInnings object
    private PlayerInnings getInnings()
    {
        return GameActivity.gameEngine.getScoreState();
    }

    private void ensurePaints()
    {
        // Built lazily on first draw: the vertical edges are flipped about the screen height and
        // the width is set to the height, so the ring is a circle.
        if (ringBounds == null) {
            ringBounds = new android.graphics.RectF(getBounds());
            ringBounds.bottom = screenHeight - getBounds().top;
            ringBounds.top = screenHeight - getBounds().bottom;
            ringBounds.right = ringBounds.left + ringBounds.height();
        }

        if (fillPaint == null) {
            fillPaint = new android.graphics.Paint();
            fillPaint.setStyle(android.graphics.Paint.Style.FILL);
            fillPaint.setColor(Color.BLACK);
            fillPaint.setAntiAlias(true);
        }

        if (strokePaint == null) {
            strokePaint = new android.graphics.Paint();
            strokePaint.setStyle(android.graphics.Paint.Style.STROKE);
            //Stroke width is proportional to the density
            strokePaint.setStrokeWidth((int) (16 *  GenericFunctions.getDensity()));
            strokePaint.setColor(Color.RED);
            strokePaint.setAntiAlias(true);
        }

        if (textPaint == null) {
            textPaint = new android.graphics.Paint();
            //Text size is proportional to the density
            textPaint.setTextSize((int) (30 * GenericFunctions.getDensity()));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);

            Rect textBounds = new Rect();
            // Height of sample digits, used in draw() to centre the number vertically.
            textPaint.getTextBounds("98", 0, 2, textBounds);
            textHeight = textBounds.height();
        }
    }

    /**
     * Decide whether the sprite should be shown based on sprite logic and animation timings
     */
    @Override
    public boolean shouldDismiss(long msAgo) {
        boolean retVal = false;
        try {
            // The deadline is the remaining milliseconds, shared through the score state, so other
            // code sees this decrement.
            final long previous = getInnings().getDeadline();
            getInnings().setDeadline(previous - msAgo);

            final long remaining = getInnings().getDeadline();

            checkMilestones(previous, remaining);

            if (remaining <= 0) {
                fraction = 0;
            } else {
                // Fraction of the limit still left, e.g. a 60 s limit with 45000 ms left gives
                // 0.75; it is clamped at 1 when the remaining time exceeds the limit.
                fraction = (double) remaining / (GameSettings.getTimeLimit() * 1000);

                if (fraction > 1) {
                    fraction = 1;
                }

                // Truncates, so 4999 ms shows as 4.
                displaySeconds = (int) remaining / 1000;
                // The +5 sprite fades only while time remains.
                countDown(msAgo);

                //Pulse if less than 5s to go
                pulseScale = 0;
                updatePulse(remaining, 5000, 200);
                updatePulse(remaining, 4000, 200);
                updatePulse(remaining, 3000, 200);
                updatePulse(remaining, 2000, 200);
                updatePulse(remaining, 1000, 200);
                updatePulse(remaining, 0, 300);

                // True only while time remains; at zero or on an exception the result is false.
                retVal = true;
            }
        }
        catch (Exception ex)
        {
            Log.e("OverlayTime", "Unable to update the physics for the time");
        }
        return retVal;
    }

    /**
     * Draws the countdown ring and the remaining seconds
     */
    @Override
    public boolean draw(android.graphics.Canvas c) {
        boolean retVal = false;
        try {
            ensurePaints();

            //Pulse effect near end
            if (pulseScale > 0) {
                // The halo extends up to 30 density units beyond the ring at the peak of a pulse.
                float value = (float) (30 * GenericFunctions.getDensity()) * pulseScale;
                fillPaint.setColor(Color.YELLOW);
                c.drawCircle(ringBounds.centerX(), ringBounds.centerY(), value + ringBounds.width() / 2 - (int) (8 * GenericFunctions.getDensity()), fillPaint);
                fillPaint.setColor(Color.BLACK);
            }

            strokePaint.setStrokeWidth((int) (16 * GenericFunctions.getDensity()));
            // The radius is inset by 8 units, half the 16-unit stroke, so the red outline stays
            // inside ringBounds.
            c.drawCircle(ringBounds.centerX(), ringBounds.centerY(), ringBounds.width() / 2 - (int) (8 * GenericFunctions.getDensity()), fillPaint);
            c.drawCircle(ringBounds.centerX(), ringBounds.centerY(), ringBounds.width() / 2 - (int) (8 * GenericFunctions.getDensity()), strokePaint);

            if (fraction > 0d && fraction < 1d) {
                // The black wedge covers the elapsed share, clockwise from the top, e.g. fraction
                // 0.75 gives 90 degrees; it is skipped at exactly 0 or 1.
                float sweepAngle = 360f - ((float) fraction * 360f);
                c.drawArc(ringBounds, -90, sweepAngle, true, fillPaint);
            }

            // The baseline is lowered by half the measured text height to centre the digits on the
            // ring.
            c.drawText("" + displaySeconds, ringBounds.centerX(), ringBounds.centerY() +
                    textHeight / 2, textPaint);

            if (remainingMs > 0) {
                //Draw the sprites
                plusFiveSprite.drawAt(c, super.getBounds().right, super.getBounds().top,
                        alpha, 0, secondsLeft);
            }

            retVal = true;
        } catch (Exception ex) {
            Log.e("OverlayTime", "Unable to draw the time overlay");
        }
        return retVal;
    }

    /**
     * Fades the +5 image while it is shown
     */
    public boolean countDown(long msAgo) {
        // Runs from 1000 ms after a six. Above 0.75 s left, alpha climbs from 0 toward 255, e.g.
        // 0.875 s gives 127, so the sprite fades in over 250 ms and then stays fully opaque until
        // it expires.
        if (remainingMs > 0 && msAgo > 0) {
            remainingMs -= msAgo;
            secondsLeft = remainingMs / 1000.0d;

            alpha = 255;

            if (secondsLeft > 0.75d) {
                alpha = (int) (255 - (255 * ((secondsLeft - 0.75d) / 0.25d)));
            }

            return true;
        }

        return false;
    }

    /**
     * Observer implementation
     */
    @Override
    public void update(Observable observable, Object data) {
        Log.v("OverlayTime", "Scorecard changed");

        ScoreTracker scoreTracker = (ScoreTracker)observable;
        if (scoreTracker == null) {
            Log.e("OverlayTime", "Unable to cast observable to the scorecard");
            return;
        }

        // The event arrives as the notification data; a null event is ignored.
        GameEvent gameEvent = (GameEvent)data;
        if (gameEvent == null)
            return;

        // Reset clears only the +5 sprite state; the deadline is not touched here.
        if (gameEvent == GameEvent.GAMEEVENT_RESET) {
            reset();
            return;
        }

        //return if wicket falls
        if (gameEvent == GameEvent.GAMEEVENT_WICKET) {
            return;
        }

        if (gameEvent == GameEvent.GAMEEVENT_SIX) {
            // Starts the one-second +5 display; this method changes only the sprite timer.
            remainingMs = 1000;
        }
    }

}
