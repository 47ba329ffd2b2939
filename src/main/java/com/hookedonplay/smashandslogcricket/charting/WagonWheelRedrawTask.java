/*
 * Repaint loop for WagonWheelView that invalidates the view and posts itself again every 60 ms
 * while animationEnd lies in the future. In any mode other than lines or heat map, it never stops
 * posting itself.
 */
package com.hookedonplay.smashandslogcricket.charting;

class WagonWheelRedrawTask
        implements Runnable {

    final WagonWheelView wagonWheelView;

    WagonWheelRedrawTask(WagonWheelView view) {
        wagonWheelView = view;
    }

    @Override
    public void run() {
        if (System.currentTimeMillis() < wagonWheelView.animationEnd
                || (wagonWheelView.mode != WagonWheelMode.MODE_LINES
                && wagonWheelView.mode != WagonWheelMode.MODE_HEAT_MAP)) {
            wagonWheelView.handler.postDelayed(this, 60L);
            wagonWheelView.invalidate();
            return;
        }
    }
}
