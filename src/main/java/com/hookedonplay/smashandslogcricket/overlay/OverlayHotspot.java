/*
 * Draws one text label inside an overlay window, sized to fit its rectangle and optionally backed
 * by a rounded box. The constructor maps a template rect from the window's design space into the
 * window's bottom-up bounds, then sizes the font either to a fixed sizing text or to the label.
 * setText reuses that fixed font size when sizing text was given, and otherwise re-fits the font
 * to each new text. draw flips the rect into top-down canvas coordinates, applies the window's
 * offset and anchors the text by its alignment.
 */
package com.hookedonplay.smashandslogcricket.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.ui.ColorManager;

/**
 * Hotspots are rect / font combos that draw text to an overlay window
 * They are created by the overlay window
 */
class OverlayHotspot {
    final OverlayWindow window;
    /**
     * Read directly by OverlayWindow.alignHotspots, which skips hotspots whose text is empty.
     */
    String text;
    private RectF hotspotRect;
    /**
     * Flipped canvas copy of hotspotRect for the background; it starts empty and draw fills it on
     * first use.
     */
    private RectF cachedRect;
    /**
     * Zero means no color was set, so createTextPaint falls back to the style text color.
     */
    private int textColor;
    private Paint textPaint;
    /**
     * Vertical gap between the rect's lower edge and the text baseline, recomputed by setText.
     */
    private float textOffset;
    private boolean showBackground;
    private Align align;
    /**
     * When true the font size is fixed by the sizing text and later setText calls only recentre
     * vertically.
     */
    private boolean hasSizingText;


    public OverlayHotspot(OverlayWindow pWindow, String pLabel, RectF pRect, String pSizingText, boolean pShowBackground) {
        window = pWindow;
        cachedRect = new RectF();
        align = Align.CENTER;
        Log.v("OverlayHotspot", "::OverlayHotspot created, rect: " + pRect);
        showBackground = pShowBackground;
        hasSizingText = pSizingText != null && !pSizingText.isEmpty();
        // Bounds must exist before any setText, because font fitting measures against hotspotRect.
        computeBounds(pRect);
        // With sizing text this creates the paint fitted to it; the label set next keeps that
        // paint. With none, this call does nothing and the label alone sets the size.
        setText(pSizingText);
        if (pLabel == null) {
            pLabel = "";
        }
        setText(pLabel);
    }

    /**
     * Half the spare height once the text's measured bounds are removed; for a 40px rect and
     * 20px-tall text this gives 10.
     */
    private float centerTextVertically(String pText, RectF pRect, Paint pPaint) {
        Rect bounds = new Rect();
        pPaint.getTextBounds(pText, 0, pText.length(), bounds);
        return ((pRect.height() - bounds.height()) / 2);
    }

    // Calculates the correct size for the rect
    private Paint createTextPaint(String pText, RectF pRect) {
        if (pRect == null) {
            throw new IllegalArgumentException("Hotspot rect may not be null");
        }
        // Size starts at 8 and rises by 2 per step for at most (200-8)/2 = 96 steps, so the
        // largest size reached is 200. An empty text measures as zero and grows all the way to
        // 200.
        final int MIN_TEXT_SIZE = 8;
        final int MAX_TEXT_SIZE = 200;
        final int MAX_TEXT_STEP = (MAX_TEXT_SIZE - MIN_TEXT_SIZE) / 2;
        Paint result = new Paint();
        result.setAntiAlias(true);
        result.setTypeface(Typeface.DEFAULT_BOLD);
        result.setColor(textColor != 0 ? textColor : ColorManager.getColor(R.color.color_style_text));
        result.setTextSize(MIN_TEXT_SIZE);
        result.setTextAlign(align);
        float incrementSize = MIN_TEXT_SIZE;
        // Five density-independent pixels; at density 2 this leaves 10px, so a 100x40 rect keeps
        // growing while the text is under 90 wide and 30 tall.
        int padding = (int) (5.0 * GenericFunctions.getDensity());
        for (int i = 0; i < MAX_TEXT_STEP; ++i) {
            Rect bounds = new Rect();
            result.getTextBounds(pText, 0, pText.length(), bounds);
            if ((bounds.width() < pRect.width() - padding) && (bounds.height() < pRect.height() - padding)) {
                incrementSize += 2;
                result.setTextSize(incrementSize);
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Scales the template by bounds/reference size, then mirrors it within bounds so template y
     * counts from the top while the result is bottom-up. With bounds 20,30,220,130, reference
     * 400x200 and template top 20, bottom 60: top 40, bottom 60, mirrored to 100..120.
     */
    private void computeBounds(RectF pTemplateRect) {
        float left = window.bounds.left + window.bounds.width() * (pTemplateRect.left / window.referenceWidth);
        float top = window.bounds.top + window.bounds.height() * (pTemplateRect.top / window.referenceHeight);
        float right = window.bounds.left + window.bounds.width() * (pTemplateRect.right / window.referenceWidth);
        float bottom = window.bounds.top + window.bounds.height() * (pTemplateRect.bottom / window.referenceHeight);
        float bottomDistance = window.bounds.top + (window.bounds.bottom - bottom);
        hotspotRect = new RectF(left, bottomDistance, right, bottomDistance + (bottom - top));
    }

    /**
     * Converts the bottom-up rect to canvas coordinates using the window's screenHeight, as layout
     * does for drawRect.
     */
    private RectF flipRect(int height) {
        RectF result = new RectF(hotspotRect);
        result.top = window.screenHeight - hotspotRect.bottom;
        result.bottom = result.top + hotspotRect.height();
        return result;
    }

    public float getTextSize() {
        return this.textPaint.getTextSize();
    }

    /**
     * Changes only the size; textOffset keeps the value measured at the previous size.
     */
    public void setTextSize(float pSize) {
        this.textPaint.setTextSize(pSize);
    }

    public void setTextColor(int pColor) {
        this.textColor = pColor;
        this.textPaint.setColor(this.textColor);
        // resets the font size
        setText(text);
    }

    protected void draw(Canvas canvas) {
        // lazily compute the flipped background rect
        if (cachedRect == null || cachedRect.isEmpty()) {
            // A null cache is only replaced with an empty rect here; it is filled from flipRect on
            // the next draw.
            if (cachedRect == null) {
                cachedRect = new RectF();
            } else {
                cachedRect.set(flipRect(canvas.getHeight()));
            }
        }
        // Any failure is logged and swallowed so it does not propagate out of the window's hotspot
        // loop.
        try {
            if (showBackground && cachedRect != null && !cachedRect.isEmpty()) {
                canvas.drawRoundRect(cachedRect, 10, 10, window.hotspotPaint);
            }
            float yOffset = 0;
            if (window.offset != null) {
                yOffset = window.offset.y;
            }
            float xOffset = 0;
            if (window.offset != null) {
                xOffset = window.offset.x;
            }
            // Baseline sits textOffset above the rect's lower edge, converted to canvas y; a
            // positive offset.y raises the text, while the background box is not offset.
            float pos = window.screenHeight - (yOffset + (hotspotRect.top + textOffset));
            if (textPaint.getTextAlign() == Paint.Align.LEFT) {
                canvas.drawText(this.text, xOffset + hotspotRect.left, pos, textPaint);
            } else if (textPaint.getTextAlign() == Paint.Align.RIGHT) {
                canvas.drawText(this.text, xOffset + hotspotRect.right, pos, textPaint);
            } else {
                canvas.drawText(this.text, xOffset + hotspotRect.centerX(), pos, textPaint);
            }
        } catch (Exception e) {
            Log.e("OverlayHotspot", "Error drawing item");
        }
    }

    /**
     * Also stored in align so a later font re-fit in createTextPaint keeps this alignment.
     */
    public void setTextAlign(Align pAlign) {
        align = pAlign;
        textPaint.setTextAlign(align);
    }

    public void setText(String pText) {
        if (pText != null) {
            text = pText;
            try {
                // A new paint is built on first use or whenever no sizing text fixes the size; a
                // size set by setTextSize is lost on that re-fit.
                if (!hasSizingText || textPaint == null) {
                    textPaint = createTextPaint(pText, this.hotspotRect);
                }
                textOffset = centerTextVertically(pText, this.hotspotRect, textPaint);
            } catch (Exception e) {
                Log.e("OverlayHotspot", "Unable to calculate correct font size, last " + pText);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the field itself in bottom-up window coordinates, so changes by the caller affect
     * drawing.
     */
    public RectF getHotspotRect() {
        return this.hotspotRect;
    }

    /**
     * Negative values clear the label, so -1 shows an empty string.
     */
    public void setNumericText(int pValue) {
        if (pValue < 0) {
            setText("");
        } else {
            setText("" + pValue);
        }
    }
}
