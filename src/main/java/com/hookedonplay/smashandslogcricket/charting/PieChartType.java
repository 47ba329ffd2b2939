/*
 * Pie charts that ChartPieFragment can draw; with a null type the pie stays empty.
 */
package com.hookedonplay.smashandslogcricket.charting;

public enum PieChartType {
    CHART_PIE_TIMING,
    CHART_PIE_RUNS
}
