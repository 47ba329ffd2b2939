package com.hookedonplay.smashandslogcricket.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.scoring.BowlerType;

/**
 * Bar meter for a delivery's speed, form or skill. configure() must run before drawing.
 * Interactive meters follow touches and write the value to the current delivery on release. With
 * vertical set, the fill grows up from the bottom and the label sits below; otherwise the fill
 * grows left to right under a top label.
 */
public class BarMeterView extends View {

    /**
     * Chooses the clamp range in clampValue, the unit of the value text, and which current-bowler
     * field applyToGame and refreshFromGame read or write.
     */
    private MeterType meterType;
    private String label;
    private String valueText;
    private Point valueOrigin;
    /**
     * A fraction of the bar. configure clamps it to 0..1, and touch input is clamped to a range
     * that depends on the meter type.
     */
    private float percentFilled;
    private Context context;
    private int barWidth;
    private int barHeight;

    private boolean interactive = false;
    /**
     * Set by configure and cleared by layoutBar, which runs on the next draw once the view has a
     * size.
     */
    private boolean needsLayout = true;
    private boolean configured = false;
    private boolean vertical;

    /**
     * The four rectangles below are created in layoutBar only while they are null, and are kept
     * after that.
     */
    private Rect bounds;
    private RectF barRect;
    private Rect textRect;
    private RectF fillClipRect;

    private Paint paint;
    private Bitmap emptyBitmap;
    private Bitmap fullBitmap;

    /**
     * A Handler made with no arguments binds to the looper of the thread that constructs the view;
     * configure posts refreshTask to it.
     */
    Handler handler = new Handler();

    /**
     * Multiplies percentFilled when sizing the fill. configure sets it to 0, and drawFill draws
     * nothing while it is 0; any touch on an interactive meter sets it to 1.
     */
    float touchScale;

    public BarMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    private int emptyBarResId(boolean horizontal) {
        return horizontal ? R.drawable.bar_meter_empty_horiz : R.drawable.bar_meter_empty;
    }

    /**
     * The checks run in order, practice then challenge then single innings, and the first match
     * picks the colour; if none match, the default full bar is used.
     */
    private int fullBarResId(boolean horizontal) {

        if (GameSettings.isPractice())
            return horizontal ? R.drawable.bar_meter_full_horiz_yellow : R.drawable.bar_meter_full_yellow;
        if (GameSettings.isChallenge())
            return horizontal ? R.drawable.bar_meter_full_horiz_blue : R.drawable.bar_meter_full_blue;
        if (GameSettings.isSingleInnings())
            return horizontal ? R.drawable.bar_meter_full_horiz_green : R.drawable.bar_meter_full_green;

        return horizontal ? R.drawable.bar_meter_full_horiz : R.drawable.bar_meter_full;
    }

    /**
     * When vertical, the fraction is measured up from the bottom: with top 0, bottom 200 and a
     * touch at y 50, (200 - 50) / 200 = 0.75. Otherwise it is measured from the left: with left 0,
     * width 300 and a touch at x 150, it is 0.5. clampValue then applies the meter's range.
     */
    private void setTouchPosition(float position) {
        float origin;
        float endBoundary;
        float length;
        if (vertical) {
            origin = barRect.top;
            endBoundary = barRect.bottom;
            length = barRect.height();
        } else {
            origin = barRect.right;
            endBoundary = barRect.left;
            length = barRect.width();
        }

        if (position > origin) {
            percentFilled = 1;
        } else if (position < endBoundary) {
            percentFilled = 0;
        }
        // Measured from where the fill starts: the bottom edge when vertical is set, else the left edge
        if (vertical) {
            percentFilled = clampValue((endBoundary - position) / length);
        } else {
            percentFilled = clampValue((position - endBoundary) / length);
        }
    }

    /**
     * Sizes the clip to the filled part, from the bottom edge when vertical and from the left edge
     * otherwise. It also rebuilds the value text for horizontal meters only. Speed scales to 170:
     * 0.5 gives "85km/h". Other meters show a percentage, truncated by the int cast, so 0.337
     * gives "33%". Before layout the rectangles are null and nothing changes.
     */
    final void updateFillClip() {
        if (fillClipRect != null && barRect != null) {
            if (vertical) {
                float height = barRect.height() * (touchScale * percentFilled);
                fillClipRect.set(barRect.left, barRect.bottom - height, barRect.right, barRect.bottom);
            } else {
                float width = barRect.width() * (touchScale * percentFilled);
                fillClipRect.set(barRect.left, barRect.top, width + barRect.left, barRect.bottom);
                if (MeterType.METER_SPEED == meterType) {
                    valueText = ((int) (touchScale * percentFilled * 170.0f)) + "km/h";
                } else {
                    valueText = ((int) (touchScale * percentFilled * 100.0f)) + "%";
                }
            }
        }
    }

    /**
     * Speed limits depend on the current bowler's type: fast 0.5 to 1, medium 0.35 to 0.75,
     * anything else 0.2 to 0.8. For a medium bowler, a touch at 0.9 becomes 0.75. This needs
     * GameActivity.gameEngine to have a current bowler.
     */
    private float clampValue(float value) {
        switch (meterType) {
            case METER_SPEED:
                if (GameActivity.gameEngine.getOverTracker().getCurrentBowler().type == BowlerType.BOWLER_FAST) {
                    if (value < 0.5)
                        value = (float) 0.5;
                    if (value > 1)
                        value = 1;
                } else if (GameActivity.gameEngine.getOverTracker().getCurrentBowler().type == BowlerType.BOWLER_MEDIUM) {
                    if (value < 0.35)
                        value = (float) 0.35;
                    if (value > 0.75)
                        value = (float) 0.75;
                } else {
                    if (value < 0.2)
                        value = (float) 0.2;
                    if (value > 0.8)
                        value = (float) 0.8;
                }
                break;
            case METER_FORM:
            case METER_SKILL:
                if (value < 0)
                    value = 0;
                if (value > 1)
                    value = 1;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * The label area is three times the measured label height; with a text height of 10 and a view
     * height of 100, the label gets 30 and the bar 70. When vertical, the bar sits above the
     * label; otherwise the label sits above the bar.
     */
    private void layoutBar(int width, int height) {
        needsLayout = false;
        int labelHeight;
        if (bounds == null) {
            bounds = new Rect(0, 0, width, height);
        }

        Rect textBounds = new Rect();
        // label must already be set by configure; onDraw returns early unless configure has run,
        // so this never sees an unconfigured view.
        paint.getTextBounds(label, 0, label.length(), textBounds);
        labelHeight = textBounds.height() * 3;

        if (barRect == null) {
            barRect = new RectF();
            if (vertical) {
                barRect.set(0, 0, width, height - labelHeight);
                loadBitmaps((int) barRect.width(), (int) barRect.height());
            } else {
                barRect.set(0, labelHeight, width, height);
                loadBitmaps((int) barRect.width(), (int) barRect.height());
            }
        }
        if (fillClipRect == null) {
            fillClipRect = new RectF();
        }
        setPercentFilled(percentFilled);

        if (textRect == null) {
            textRect = new Rect();
            if (vertical) {
                textRect.set(0, height - labelHeight, width, height);
            } else {
                textRect.set(0, 0, width, labelHeight);
            }
        }
    }

    /**
     * Both images are scaled to exactly the bar's size, so drawing each one at the bar's top-left
     * corner lines them up. The fill colour follows the game settings in force at layout time.
     */
    private void loadBitmaps(int targetWidth, int targetHeight) {
        fullBitmap = BitmapFactory.decodeResource(context.getResources(), fullBarResId(!vertical));
        emptyBitmap = BitmapFactory.decodeResource(context.getResources(), emptyBarResId(!vertical));

        fullBitmap = Bitmap.createScaledBitmap(fullBitmap, targetWidth, targetHeight, true);
        emptyBitmap = Bitmap.createScaledBitmap(emptyBitmap, targetWidth, targetHeight, true);

    }

    private void initPaint() {
        // Create and initialise Paint object
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // Runs from the constructor and again from configure(), once vertical is assigned.
        if (vertical) {
            // Text size is scaled by screen density, so the label keeps the same physical size on
            // different screens.
            paint.setTextSize(12.0f * (float) GenericFunctions.getDensity());
        } else {
            paint.setTextSize(13.0f * (float) GenericFunctions.getDensity());
        }
        paint.setColor(Color.WHITE);
    }

    /**
     * Copies the current fraction into the current bowler's speed, form or skill. Only the speed
     * meter also sets the over tracker's pending-reset flag.
     */
    private void applyToGame() {
        switch (meterType) {
            case METER_SPEED:
                GameActivity.gameEngine.getOverTracker().getCurrentBowler().speed = percentFilled;
                GameActivity.gameEngine.getOverTracker().setPendingReset(true);
                break;
            case METER_FORM:
                GameActivity.gameEngine.getOverTracker().getCurrentBowler().form = percentFilled;
                break;
            case METER_SKILL:
                GameActivity.gameEngine.getOverTracker().getCurrentBowler().skill = percentFilled;
                break;
            default:
                break;
        }
    }

    /**
     * Reads the bowler's value back into the meter and redraws. The value is not clamped here,
     * unlike in configure and on touch.
     */
    public void refreshFromGame() {
        switch (meterType) {
            case METER_SPEED:
                percentFilled = GameActivity.gameEngine.getOverTracker().getCurrentBowler().speed;
                GameActivity.gameEngine.getOverTracker().setPendingReset(true);
                break;
            case METER_FORM:
                percentFilled = GameActivity.gameEngine.getOverTracker().getCurrentBowler().form;
                break;
            case METER_SKILL:
                percentFilled = GameActivity.gameEngine.getOverTracker().getCurrentBowler().skill;
                break;
            default:
                break;
        }
        updateFillClip();
        invalidate();
    }

    long startTime;
    long endTime;
    private Runnable refreshTask = new MeterAnimator(this);

    /**
     * vertical is assigned before initPaint because the text size depends on it. needsLayout
     * forces layoutBar on the next draw. The start time is now plus delay and the end time 2500 ms
     * later; refreshTask is then posted to the handler.
     */
    public void configure(final MeterType mType, float percent, String title, long delay, boolean isVertical, final boolean isInteractive) {

        configured = true;
        vertical = isVertical;
        initPaint();
        meterType = mType;
        interactive = isInteractive;
        percentFilled = percent;

        if (percentFilled < 0) percentFilled = 0;
        if (percentFilled > 1) percentFilled = 1;

        touchScale = 0;
        label = title;

        needsLayout = true;

        startTime = System.currentTimeMillis() + delay;
        endTime = startTime + 2500;
        handler.post(refreshTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Nothing is drawn until onSizeChanged has reported a width; when the view is
            // previewed in a layout editor, only a magenta rectangle is drawn.
            if (barWidth > 0) {
                if (isInEditMode()) {
                    Paint editModePaint = new Paint();
                    editModePaint.setColor(Color.MAGENTA);
                    canvas.drawRect(10.0f, 10.0f, barWidth, barHeight, editModePaint);
                } else {
                    if (!configured) {
                        Log.e("BarMeterView", "Draw called without view being configured");
                        return;
                    }
                    if (needsLayout)
                        layoutBar(barWidth, barHeight);
                    // Draw order matters: the empty bar first, then the clipped full bar over it,
                    // then the label, then the value text on top.
                    canvas.drawBitmap(emptyBitmap, barRect.left, barRect.top, null);
                    drawFill(canvas);
                    canvas.drawText(label, textRect.centerX(), textRect.centerY(), paint);
                    if (valueText != null && !vertical) {
                        // The value position is computed once and cached. It is centred on the
                        // bar, with the baseline moved down by half the text height so the text
                        // appears vertically centred.
                        if (valueOrigin == null && valueText != null) {
                            valueOrigin = new Point();
                            valueOrigin.x = (int) barRect.centerX();
                            Rect textBounds = new Rect();
                            paint.getTextBounds(valueText, 0, valueText.length(), textBounds);
                            valueOrigin.y = (int) (textBounds.height() / 2 + barRect.centerY());
                        }
                        canvas.drawText(valueText, valueOrigin.x, valueOrigin.y, paint);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("BarMeterView", "Unable to draw BarMeter");
        }
    }

    /**
     * Clipping to fillClipRect before drawing the full image means only the filled part covers the
     * empty bar. save and restore keep the clip from affecting the label drawn afterwards.
     */
    private void drawFill(Canvas canvas) {
        if (fillClipRect == null || fillClipRect.isEmpty())
            return;

        if (touchScale != 0) {
            canvas.save();
            canvas.clipRect(fillClipRect);
            canvas.drawBitmap(fullBitmap, barRect.left, barRect.top, null);

            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int xnew, int ynew, int xold, int yold) {
        super.onSizeChanged(xnew, ynew, xold, yold);
        // The size is only recorded here; layoutBar uses it the next time onDraw runs with
        // needsLayout set.
        barWidth = xnew;
        barHeight = ynew;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Non-interactive meters leave touches to the default View handling.
        if (!interactive)
            return super.onTouchEvent(event);

        touchScale = 1;

        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction()) {
            // Returning true on ACTION_DOWN is what lets this view receive the MOVE and UP events
            // that follow.
            case MotionEvent.ACTION_DOWN:
                setTouchPosition(vertical ? touchY : touchX);
                updateFillClip();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTouchPosition(vertical ? touchY : touchX);
                updateFillClip();
                invalidate();
                return true;
            // The value is written to the game only when the finger lifts; DOWN and MOVE just
            // redraw the meter.
            case MotionEvent.ACTION_UP:
                applyToGame();
                invalidate();
                return true;
            default:
        }
        return false;
    }

    /**
     * Stores the value as given: it is not clamped, and there is no redraw.
     */
    public void setPercentFilled(float percentFilled) {
        this.percentFilled = percentFilled;
    }

}
