package com.hookedonplay.smashandslogcricket.overlay;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.graphics.ObjectImage;
import com.hookedonplay.smashandslogcricket.ui.ColorManager;

import java.util.ArrayList;
import java.util.Observer;

/**
 * Abstract class for overlay windows
 * Contains common behaviours for all windows
 * Each overlay window contains an optional skin and multiple hotspots.
 */
public abstract class OverlayWindow implements Observer {
    /**
     * Size of the design space that hotspot template rects are given in. layout() sets it from its
     * design size arguments as passed. OverlayHotspot divides by it, so layout() must run before
     * any addHotspot().
     */
    float referenceWidth;
    float referenceHeight;
    RectF bounds;
    protected ArrayList hotspots;
    protected Paint fillPaint;
    protected Paint hotspotPaint;
    protected ObjectImage skin;
    protected int screenWidth;
    protected int screenHeight;
    protected PointF offset;
    protected boolean hidden;
    protected RectF drawRect;
    private Resources resources;


    /**
     * bounds and drawRect stay null until layout() is called. A skin is only loaded for a positive
     * resource id.
     */
    public OverlayWindow(Resources resources, int resourceId, int screenWidth, int screenHeight) {
        Log.v("OverlayWindow", "::OverlayWindow Scoreboard created. ResourceID : " + resourceId);
        this.resources = resources;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        hidden = false;

        if (resourceId > 0) {
            skin = GameActivity.imageFactory.getImage(resourceId);
        }
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setColor(GameSettings.getHighlightColor(this.resources));
            fillPaint.setAntiAlias(true);
        }
        if (hotspotPaint == null) {
            hotspotPaint = new Paint();
            hotspotPaint.setColor(ColorManager.getColor(R.color.color_style_hotspot));
            hotspotPaint.setAntiAlias(true);
        }
    }

    /**
     * The hotspot computes its rect from bounds in its constructor, so this needs layout() to have
     * run first, or window.bounds is null.
     */
    protected OverlayHotspot addHotspot(String label, RectF rect, String sizingText, boolean showBackground) {
        if (hotspots == null) {
            hotspots = new ArrayList();
        }
        OverlayHotspot hotspot = new OverlayHotspot(this, label, rect, sizingText, showBackground);
        hotspots.add(hotspot);
        return hotspot;
    }

    // Overridden by subclasses that need it
    public void refresh() {

    }

    // Reset hook, overridden by subclasses that need it
    public void onReset() {

    }

    /**
     * bounds are bottom-up and drawRect is the same rect flipped for the canvas. A size of zero or
     * less falls back to the design size, and a skin's size overrides both. For example,
     * location (20,30), size 200x100 and screenHeight 800 give bounds 20,30,220,130 and a drawRect
     * top of 800-130=670 and bottom of 770.
     */
    protected void layout(PointF location, int designWidth, int designHeight, int overrideWidth, int overrideHeight) {
        referenceWidth = designWidth;
        referenceHeight = designHeight;
        if (overrideWidth <= 0) {
            overrideWidth = designWidth;
        }
        if (overrideHeight <= 0) {
            overrideHeight = designHeight;
        }
        if (skin != null) {
            overrideWidth = skin.getWidth();
            overrideHeight = skin.getHeight();
        }
        bounds = new RectF(location.x, location.y, location.x + overrideWidth, location.y + overrideHeight);
        drawRect = new RectF();
        drawRect.set(bounds);
        // rects draw top-down
        drawRect.top = screenHeight - bounds.bottom;
        drawRect.bottom = drawRect.top + bounds.height();
    }

    /**
     * Returns false before layout() or for an empty window. x and y are taken in the same
     * bottom-up space as bounds.
     */
    public boolean contains(float x, float y) {
        if (bounds == null || bounds.isEmpty()) {
            return false;
        }
        return (bounds.contains(x, y));
    }

    public boolean shouldDismiss(long currentTime) {
        return false;
    }

    /**
     * hidden only skips the skin or fill; hotspots are drawn either way.
     */
    public boolean draw(Canvas canvas) {
        if (!hidden) {
            if (skin != null) {
                skin.drawAt(canvas, bounds.centerX(), bounds.centerY(), 255, 0, 1.0);
            } else if (fillPaint != null) {
                canvas.drawRoundRect(drawRect, 10, 10, fillPaint);
            }
        }
        boolean alive = false;
        if (hotspots != null) {
            for (int i = 0; i < hotspots.size(); ++i) {
                if (offset != null && i == hotspots.size() - 1) {
                    // while an offset is set, the last hotspot is not drawn here
                    break;
                }
                ((OverlayHotspot) hotspots.get(i)).draw(canvas);
            }
        }
        return alive;
    }


    /**
     * Gives every hotspot the smallest positive size among those with non-empty text, so rows
     * match. If none qualifies, lowest stays -1 and that value is applied to all of them.
     */
    protected void alignHotspots() {
        if (hotspots != null) {
            // find lowest one
            float lowest = -1;
            for (int i = 0; i < hotspots.size(); ++i) {
                if (((OverlayHotspot) hotspots.get(i)).text.isEmpty()) {
                    continue;
                }
                float sc = ((OverlayHotspot) hotspots.get(i)).getTextSize();
                if (lowest <= 0) {
                    lowest = sc;
                }
                if (lowest > sc) {
                    lowest = sc;
                }
            }
            for (int i = 0; i < hotspots.size(); ++i) {
                ((OverlayHotspot) hotspots.get(i)).setTextSize(lowest);
            }
        }
    }

    public RectF getBounds() {
        return bounds;
    }
}
