/*
 * Repaint loop for PitchMapView. Each run invalidates the view and posts itself again 100 ms
 * later, until one second past the view's endTime. After that it stops by not posting itself
 * again.
 */
package com.hookedonplay.smashandslogcricket.charting;

class PitchMapRedrawTask
        implements Runnable {
    final PitchMapView pitchMapView;

    PitchMapRedrawTask(PitchMapView ourPitchMapView) {
        pitchMapView = ourPitchMapView;
    }

    @Override
    public void run() {
        if (System.currentTimeMillis() < pitchMapView.endTime + 1000L) {
            pitchMapView.handler.postDelayed(this, 100L);
            pitchMapView.invalidate();
            return;
        }
    }
}
