/*
 * Bar formatter that carries a CustomBarChartView. When the plot asks for a renderer, it gets a
 * BarChartRenderer built with that same chart view and the plot.
 */
package com.hookedonplay.smashandslogcricket.ui;

import com.androidplot.ui.SeriesRenderer;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.XYPlot;

class BarChartFormatter extends BarFormatter
{
    final CustomBarChartView chartView;

    public BarChartFormatter(CustomBarChartView chartView, int fillColor, int borderColor)
    {
        super(fillColor, borderColor);
        this.chartView = chartView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class getRendererClass() {
        return BarChartRenderer.class;
    }

    @Override
    public SeriesRenderer getRendererInstance(XYPlot plot)
    {
        return new BarChartRenderer(chartView, plot);
    }
}
