/*
 * Frame callback that raises a BarMeterView's touchScale linearly toward 1 over 2500 ms, reposting
 * itself every 20 ms on the meter's handler and redrawing the meter each run.
 */
package com.hookedonplay.smashandslogcricket.ui;

class MeterAnimator implements Runnable
{
    final BarMeterView meter;

    MeterAnimator(BarMeterView meter)
    {
        this.meter = meter;
    }

    @Override
    public void run()
    {
        final long curTime = System.currentTimeMillis();
        if(curTime < meter.endTime+100)
        {
            final float maxScale = 1.0f;
            if(meter.touchScale < maxScale)
            {
                meter.handler.postDelayed(this, 20L);
                // Elapsed time over 2500, so 1250 ms gives 0.5; once the value reaches 1, no
                // further frame is posted.
                meter.touchScale = (curTime-meter.startTime) / 2500f;
                if(meter.touchScale > maxScale)
                    meter.touchScale = maxScale;
            }
            meter.updateFillClip();

        }
        meter.invalidate();
    }
}
