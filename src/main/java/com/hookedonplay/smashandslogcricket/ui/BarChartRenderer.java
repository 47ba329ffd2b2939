/*
 * Bar renderer that holds the chart view passed in by BarChartFormatter and returns each series'
 * formatter as that type.
 */
package com.hookedonplay.smashandslogcricket.ui;

import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

class BarChartRenderer extends BarRenderer
{
    final CustomBarChartView chartView;

    public BarChartRenderer(CustomBarChartView chartView, XYPlot plot)
    {
        super(plot);
        this.chartView = chartView;
    }

    @SuppressWarnings("unchecked")
    public BarChartFormatter getChartFormatter(int index, XYSeries series) {
        // Ignores index and casts the formatter registered for the series, so every series drawn
        // here must have been added with a BarChartFormatter or the cast fails.
        return (BarChartFormatter) getFormatter(series);
    }

    @Override
    public BarFormatter getFormatter(int index, XYSeries series) {
        return getChartFormatter(index, series);
    }
}
