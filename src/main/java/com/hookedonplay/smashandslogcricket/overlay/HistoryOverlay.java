/*
 * Shows a vertical ticker of recent ball outcomes along the left edge over a fading gradient. It
 * also animates the latest ball as an enlarged number that shrinks back into its slot over one
 * second. The constructor sizes a column of hotspot slots to the available height, fading the
 * older ones. update fills the slots from getRecentScores and restarts the animation.
 * shouldDismiss, given the elapsed time, counts timeLeft down and slides the window offset from
 * one ball height to zero. draw paints the gradient, the slots, then the animated ball. An outcome
 * of -1 shows "W", and values below -1 show blank.
 */
package com.hookedonplay.smashandslogcricket.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.scoring.GameEvent;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;
import com.hookedonplay.smashandslogcricket.ui.ColorManager;

import java.util.Observable;
import java.util.Observer;

public class HistoryOverlay extends OverlayWindow implements Observer {

    final boolean isActive = true;
    private int ballCount;
    private int currentBall;
    private final long animDuration = 1000;
    private float bottomInset = 0;
    /**
     * Milliseconds left in the current animation; 0 or less means idle.
     */
    private long timeLeft = 0;
    /**
     * This is 1 at the start of an animation and falls to 0; drawBall uses it to size the enlarged
     * number.
     */
    private float progress = 0;
    private Paint gradientPaint;
    private Paint textPaint;
    private Rect gradientRect;
    private RectF ballRect;
    private RectF textRect;
    private RectF destRect = new RectF();
    private Bitmap textBitmap;
    private float textSize;
    private Rect textSrcRect;
    private int ballHeight;

    public HistoryOverlay(Context ctx, int sx, int sy, float pdy) {
        super(ctx.getResources(), 0, sx, sy);
        bottomInset = pdy;
        Log.v("OverlayHistory", "OverlayHistory::OverlayHistory created");
        hidden = true;
        int col1 = ColorManager.getColor(R.color.color_ticker_back);
        // col2 is the same colour at alpha 32, so the gradient fades from col1 at the top to
        // nearly clear at sy.
        int col2 = Color.argb(32, Color.red(col1), Color.green(col1), Color.blue(col1));
        gradientPaint = new Paint();
        gradientPaint.setShader(new LinearGradient(0, 0, 0, sy, col1, col2, Shader.TileMode.CLAMP));

        PointF pt = new PointF(0, 0);
        int lw = (int) (35 * GenericFunctions.getDensity());
        super.layout(pt, lw, (int) (sy - bottomInset), 0, 0);
        // The gradient covers only the column's width, from bottomInset down to the screen bottom.
        gradientRect = new Rect(0, (int) bottomInset, lw, sy);

        // With sy 1000, bottomInset 100 and density 2, lw is 70, so 900 / 91 gives 9 slots.
        ballCount = (int) ((sy - bottomInset) / (lw * 1.3f));
        layoutBalls(ballCount, (int) (lw * .9f), sy - (int) bottomInset);
    }

    private void layoutBalls(int balls, int width, int height) {
        int padx = (int) (2 * GenericFunctions.getDensity());
        int pady = (int) (bottomInset + 2 * GenericFunctions.getDensity());
        int spacing = (int) (2 * GenericFunctions.getDensity());
        // The height left after top and bottom padding and the gaps is shared equally. With height
        // 900, pady 104, spacing 4 and 9 balls, (900 - 208 - 32) / 9 = 73.
        int h = (height - pady * 2 - (balls - 1) * spacing) / balls;
        ballHeight = h;
        // Slots are added from index balls-1 down to 0. update pairs the j-th hotspot with
        // balls[ballCount-1-j], so slot i shows balls[i] and slot 0 shows the latest ball.
        for (int i = balls - 1; i >= 0; i--) {
            int y = pady + (h + spacing) * i;
            RectF r = new RectF(padx, y, width, y + h);
            OverlayHotspot ball = super.addHotspot(" ", r, "W", false);
            // Slot 0 holds the latest ball: it is drawn in white and its rect is kept for the
            // animation. Older slots fade; with 9 balls, slot 8 gets alpha 255 - 205 = 50.
            if (i == 0) {
                ballRect = ball.getHotspotRect();
                ball.setTextColor(Color.WHITE);
            } else
                ball.setTextColor(Color.argb(255 - (int) ((i + 1.0f) / balls * 205f), 16, 64, 16));
        }
        alignHotspots();
    }

    private void drawBall(Canvas canvas, int ball, RectF rect, float motion) {
        // Nothing is drawn when the animation is idle (motion 0) or for blank outcomes below -1.
        if (motion <= 0 || ball < -1)
            return;
        String str = "" + (ball == -1 ? "W" : ball);
        // Built once, at twice the first hotspot's text size, in translucent bold white.
        if (textPaint == null) {
            textSize = ((OverlayHotspot) hotspots.get(0)).getTextSize();
            textPaint = new Paint();
            textPaint.setTextSize(2 * textSize);
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setAlpha(196);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // The text bitmap is rendered only when update or an idle shouldDismiss has cleared
        // textRect, so later frames reuse it.
        if (textRect == null) {
            textBitmap = renderText(str, textPaint);
            textRect = new RectF(rect);
            textRect.offset(rect.width(), 0);
            textRect.right = textRect.left + textBitmap.getWidth();
            textRect.top = textRect.top + textBitmap.getHeight();
        }
        if (textSrcRect == null) {
            textSrcRect = new Rect();
            textSrcRect.set(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
        }
        if (textBitmap != null) {
            // At progress 1 the width is the slot width plus the bitmap width, and at 0 just the
            // slot width. The height follows the bitmap's aspect ratio.
            float width = rect.width() + textBitmap.getWidth() * motion;
            float height = textSrcRect.height() * (width / textSrcRect.width());
            // The destination's top is measured as screenHeight minus the slot's bottom, not taken
            // directly from the slot's top.
            destRect.set(rect.left, screenHeight - rect.bottom, rect.left + width, screenHeight - rect.bottom + height);
            canvas.drawBitmap(textBitmap, textSrcRect, destRect, null);
        }
    }

    public Bitmap renderText(String text,  Paint textPaint) {
        int width = (int) (textPaint.measureText(text) + 0.5f); // round
        // Rounding -ascent gives the baseline, so ascenders fit inside a bitmap whose height adds
        // the descent.
        float baseline = (int) (-textPaint.ascent() + 0.5f); // ascent() is negative
        int height = (int) (baseline + textPaint.descent() + 0.5f);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawText(text, 0, baseline, textPaint);
        return bmp;
    }

    @Override
    public boolean shouldDismiss(long deltaTime) {
        // When idle, this clears progress, the cached text rects and the offset, so draw shows no
        // animated ball. This method always returns true.
        if (timeLeft <= 0) {
            progress = 0;
            textRect = null;
            textSrcRect = null;
            super.offset = null;
        } else {
            if (super.offset == null) {
                // Do some first-time setup
                super.offset = new PointF(0, 0);
                // The first animated frame places the column one full ball height down, before any
                // time has been counted.
                super.offset.set(0, ballHeight);
            } else {
                // With 250 ms left, progress is 0.25, so the offset is a quarter of a ball height.
                progress = (1.0f * timeLeft) / animDuration;
                float y = ballHeight * progress;
                super.offset.set(0, y);
            }
            // timeLeft may go below zero; the next call treats that as idle.
            timeLeft -= deltaTime;
        }
        return true;
    }

    @Override
    public boolean draw(Canvas canvas) {
        if (gradientRect != null && !gradientRect.isEmpty() && gradientPaint != null)
            canvas.drawRect(gradientRect, gradientPaint);
        super.draw(canvas);
        drawBall(canvas, currentBall, ballRect, progress);
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
        Log.v("OverlayHistory", "Scorecard changed");
        ScoreTracker card = (ScoreTracker) observable;
        if (!(card instanceof ScoreTracker)) {
            Log.e("OverlayHistory", "Unable to cast observable to the scorecard");
            return;
        }

        GameEvent gameEvent = (GameEvent) data;
        if (gameEvent != null) {
            // These events leave the slots and any running animation untouched.
            if (gameEvent == GameEvent.GAMEEVENT_BOWLER_UPDATED ||
                    gameEvent == GameEvent.GAMEEVENT_MILESTONE ||
                    gameEvent == GameEvent.GAMEEVENT_RESET ||
                    gameEvent == GameEvent.GAMEEVENT_CHALLENGE_UPDATED ||
                    gameEvent == GameEvent.GAMEEVENT_NEW_OVER)
                return;
        }
        // The returned array needs at least ballCount entries; balls[0] is taken as the latest
        // ball and is the one animated.
        int balls[] = card.getRecentScores(ballCount);
        currentBall = balls[0];
        for (int i = ballCount, j = 0; i > 0; i--, j++) {
            int ball = balls[i - 1];
            OverlayHotspot hotspot = (OverlayHotspot) hotspots.get(j);
            if (ball == -1)
                hotspot.setText("W");
            else if (ball < -1)
                hotspot.setText(" ");
            else
                hotspot.setNumericText(ball);
        }
        // Each accepted update restarts the one-second animation, with the new ball rendered afresh.
        textRect = null;
        textSrcRect = null;
        timeLeft = animDuration;
    }
}
