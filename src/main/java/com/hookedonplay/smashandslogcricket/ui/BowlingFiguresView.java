/*
 * A compound view that inflates the bowling figures layout into itself; passing attachToRoot true
 * makes the inflated views direct children of this LinearLayout.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.hookedonplay.smashandslogcricket.R;

public class BowlingFiguresView extends LinearLayout {


    public BowlingFiguresView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The inflate call is guarded by a null check on the inflater.
        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.custom_bowling_figures, this, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
