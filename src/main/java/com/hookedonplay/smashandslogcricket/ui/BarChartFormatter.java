package com.hookedonplay.smashandslogcricket.ui;

import com.androidplot.Plot;
import com.androidplot.ui.SeriesRenderer;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.XYPlot;

/**
 * Makes androidplot build a BarChartRenderer that carries the chart view.
 */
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

    /**
     * Casts to XYPlot, so this formatter works only on XY plots.
     */
    @Override
    public SeriesRenderer getRendererInstance(Plot plot) {
        return (SeriesRenderer) getRendererInstance((XYPlot) plot);
    }

    @Override
    public SeriesRenderer getRendererInstance(XYPlot plot)
    {
        return new BarChartRenderer(chartView, plot);
    }
}
