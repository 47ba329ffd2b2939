/*
 * Draws a line chart of running averages per delivery, labelled as strike rate, read from the
 * delivery store under the filter currently set in ChartFilterFragment. onCreateView stores the
 * context and the XYPlot, then calls updateData, which hands the current chartType to drawChart.
 * drawChart clears the plot, reads the filter, picks the chart by type, fills it through
 * plotStrikeRate and redraws. setChartType only stores the type, so it must come before the view
 * is created or be followed by updateData. The scoring-shots type only sets a title and plots no
 * series.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.storage.DeliveryStore;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ChartLineFragment extends ChartFragment {

    /**
     * Null until onCreateView; while null, plotStrikeRate does nothing and drawChart throws.
     */
    private XYPlot plot;
    /**
     * Null is treated as CHART_LINE_STRIKE_RATE when drawing; the field itself stays null.
     */
    private ChartLineType chartType;
    /**
     * Taken from the inflated view; string and formatter resources are read through it.
     */
    private Context context;

    /**
     * The database is opened for the single getRunningAverages query and then closed. Value i of
     * the returned list is plotted at x = i + 1. If the query throws, the list stays null and
     * nothing is drawn.
     */
    private void plotStrikeRate(String whereFilter, String[] whereArgs) {
        if (plot != null) {
            ArrayList<Float> strikeRates = null;
            try {
                DeliveryStore deliveryStore = GameActivity.gameEngine.getDatabase();
                deliveryStore.openDatabase();
                strikeRates = deliveryStore.getRunningAverages(whereFilter, whereArgs);
                deliveryStore.closeDatabase();
            } catch (Exception e) {
                Log.e("ChartLineFragment", "Unable to query database for strike rate: " + whereFilter);
            }

            // A null or empty result adds no series, so the plot stays as drawChart cleared it.
            if (strikeRates != null && !strikeRates.isEmpty()) {

                // X values are the 1-based delivery numbers
                ArrayList<Integer> seriesX = new ArrayList<Integer>();
                // For example, three averages give x values 1, 2 and 3.
                for (int i = 0; i < strikeRates.size(); i++)
                    seriesX.add(i+1);
                try {
                    XYSeries series1 = new SimpleXYSeries(
                            seriesX, strikeRates,
                            context.getString(R.string.chart_line_sr_title_y));

                    LineAndPointFormatter series1Format = new LineAndPointFormatter();
                    series1Format.setPointLabelFormatter(new PointLabelFormatter());
                    series1Format.configure(context,
                            R.xml.line_point_formatter_with_plf1);
                    // Spaces domain ticks to give about five labels, using integer division. With
                    // 23 points the step is 23 / 5 = 4. With 3 points, 3 / 5 = 0, which max raises
                    // to 1.
                    int xStep = Math.max(1, series1.size() / 5);
                    plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, xStep);
                    // The "#" pattern prints axis labels as whole numbers.
                    plot.setDomainValueFormat(new DecimalFormat("#"));
                    plot.setRangeValueFormat(new DecimalFormat("#"));

                    // Add a new series to the xyplot:
                    plot.addSeries(series1, series1Format);
                    plot.setTicksPerRangeLabel(1);
                    // With steps of 100 over a fixed 0 to 600 range, the labels read 0, 100, …,
                    // 600. Values outside that span fall outside the visible range.
                    plot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, 100);
                    plot.setRangeBoundaries(0, 600, BoundaryMode.FIXED);
                } catch (Exception e) {
                    Log.e("ChartLineFragment", "Unable to display chart data");
                }
            } else
                Log.v("ChartLineFragment", "No data to show series data");
        }
    }

    private void drawChart(ChartLineType chartType) {
        String whereFilter = null;
        String[] whereArgs = null;
        if (plot==null)
            throw new IllegalStateException("Chart has not been set from the layout");
        // Clearing first keeps repeated updateData calls from stacking series on top of each
        // other.
        plot.clear();
        try {
            // The boolean returned by validateFilter is not checked here. Only an
            // IllegalStateException stops the filter being read, and it leaves both values null.
            ChartFilterFragment.validateFilter();
            whereFilter = ChartFilterFragment.getFilterWhere();
            whereArgs = ChartFilterFragment.getFilterArgs();
        } catch (IllegalStateException e) {
            Log.e("ChartLineFragment", "Filter commands are not correct");
            Log.e("ChartLineFragment", e.getMessage());
        }
        // Only the local parameter is replaced; the chartType field keeps its value.
        if (chartType == null) {
            Log.e("ChartLineFragment","No type specified! using default");
            chartType = ChartLineType.CHART_LINE_STRIKE_RATE;
        }

        switch (chartType)
        {
            case CHART_LINE_STRIKE_RATE:
                plot.setTitle(context.getString(R.string.chart_line_sr_title));
                plotStrikeRate(whereFilter, whereArgs);
                break;
            // Sets the title only; no series is added for this type.
            case CHART_LINE_SCORING_SHOTS:
                plot.setTitle("Scoring Shots");
                break;
            default:
                Log.e("ChartLineFragment","Incorrect type passed");
        }

        // Redraws even when nothing was added, so the cleared state is shown.
        plot.redraw();
    }

    @Override
    public void updateData() {
        drawChart(chartType);
    }

    /**
     * Has no effect on a drawn chart until the next updateData.
     */
    public void setChartType(ChartLineType type)
    {
        chartType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context and plot must both be assigned before updateData, because drawChart reads both.
        View fragmentView = inflater.inflate(R.layout.fragment_chart_line, container, false);
        context = fragmentView.getContext();
        plot = (XYPlot) fragmentView.findViewById(R.id.lineChartXYPlot);
        updateData();
        return fragmentView;
    }
}
