package com.hookedonplay.smashandslogcricket.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.hookedonplay.smashandslogcricket.R;

/**
 * Animated view showing paused menu
 */
public class PausedMenuView extends RelativeLayout {

    /**
     * Constructor
     *
     * @param context view context
     * @param attrs   layout attributes
     */
    public PausedMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This inflates custom_paused_menu into this view. A null inflater leaves the view empty.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater != null) {
            inflater.inflate(R.layout.custom_paused_menu, this, true);
        }
    }

    /**
     * Draw the pause menu
     *
     * @param canvas Canvas to draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing is left entirely to RelativeLayout.
        super.onDraw(canvas);
    }
}
