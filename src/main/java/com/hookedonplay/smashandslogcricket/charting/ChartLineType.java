/*
 * Line charts that ChartLineFragment can draw; null is drawn as strike rate.
 */
package com.hookedonplay.smashandslogcricket.charting;

public enum ChartLineType {
    CHART_LINE_STRIKE_RATE,
    CHART_LINE_SCORING_SHOTS
}
