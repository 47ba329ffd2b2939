/*
 * Draws a pair of hint images in the upper left and right of the screen and fades them out. layout
 * loads the scaled images and places them, so it must run before any hint can be drawn; update
 * then moves alpha and draw paints with it. setLeftSide starts a short blink that hides the hint
 * on the chosen side. Whenever no blink is running, the pair fades over 120000 of elapsed time,
 * after which the images are dropped and update returns false.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.graphics.ObjectImage;

public class MotionHints {

    private ObjectImage leftHint;
    private ObjectImage rightHint;
    private final double hintScale = 0.15;
    private boolean isLeftSide;
    private Rect leftBounds;
    private Rect rightBounds;
    /**
     * Fade span; remainingTime starts here once and nothing in this class refills it.
     */
    private final long totalDuration = 120000;
    private final int maxAlpha = 128;
    private final long showDuration = 2000;
    private long showTimer;
    private long remainingTime;
    private int alpha;

    public MotionHints() {
        Log.v("MotionHints", "MotionHints::MotionHints created");
        showTimer = 0;
        remainingTime = totalDuration;
        alpha = maxAlpha;
    }

    private void loadHints(int width, int height) {
        leftHint = GameActivity.imageFactory.getScaledImage(R.drawable.hint_left, width, height);
        rightHint = GameActivity.imageFactory.getScaledImage(R.drawable.hint_right, width, height);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Each hint sits a tenth of the width in from its side and a fifth of the height down, so on a
     * 1000x500 screen the left hint's top-left corner is at (100, 100).
     */
    public void layout(int width, int height) {
        loadHints((int) (width * hintScale), -1);
        int xOff = width / 10;
        int yOff = height / 5;
        leftBounds = new Rect(xOff, yOff,
                xOff + leftHint.getWidth(),
                yOff + leftHint.getHeight());
        rightBounds = new Rect(width - xOff - rightHint.getWidth(),
                yOff,
                width - xOff,
                yOff + rightHint.getHeight());
    }

    public void setLeftSide(boolean isLeft) {
        isLeftSide = isLeft;
        showTimer = showDuration;
    }

    public boolean update(long elapsed) {
        if (showTimer > 0) {
            showTimer -= elapsed;
            if (showTimer < 0) {
                showTimer = 0;
            } else {
                // Sawtooth blink repeating every 500: showTimer 1250 gives 250 / 500 * 128 = 64.
                alpha = (int) ((float) (showTimer % 500) / 500f * maxAlpha);
            }
        } else if (remainingTime > 0) {
            remainingTime -= elapsed;
            if (remainingTime <= 0) {
                leftHint = null;
                rightHint = null;
                Log.v("MotionHints", "Destroying hit objects");
                return false;
            }
            // Linear fade: 60000 left gives 60000 / 120000 * 128 = 64.
            alpha = (int) ((float) remainingTime / (float) totalDuration * maxAlpha);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns false only when alpha is zero, even if neither hint was drawn.
     */
    public boolean draw(Canvas canvas) {
        if (alpha > 0) {
            if (leftHint != null && (showTimer <= 0 || !isLeftSide)) {
                leftHint.drawAt(canvas, leftBounds.centerX(), leftBounds.centerY(), alpha, 0, 1.0);
            }

            if (rightHint != null && (showTimer <= 0 || isLeftSide)) {
                rightHint.drawAt(canvas, rightBounds.centerX(), rightBounds.centerY(), alpha, 0, 1.0);
            }
            return true;
        }
        return false;
    }
}
