/*
 * Drawing modes of WagonWheelView, chosen through ChartWagonWheelFragment.setMode.
 */
package com.hookedonplay.smashandslogcricket.charting;

public enum WagonWheelMode {
    MODE_HEAT_MAP,
    MODE_LINES,
    MODE_LINES_BY_VALUE,
    MODE_REGIONS,
    MODE_DUAL
}
