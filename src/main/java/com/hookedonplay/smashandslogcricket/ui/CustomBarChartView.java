/*
 * Draws a bar chart of runs from stored innings history for one chosen game type, on an
 * androidplot XYPlot taken from the inflated layout. loadChart is the entry point: it records the
 * chart type and context; loadHistoryData turns the type into a title, bar colour and query
 * arguments and reads the runs into results; renderChart then swaps the plotted series and sets
 * bar widths, axis steps and bounds. The context field must be set before loadHistoryData runs,
 * because its string lookups and the store both use it.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.androidplot.xy.BarRenderer.BarRenderStyle;
import com.androidplot.xy.BarRenderer.BarWidthStyle;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameStyle;
import com.hookedonplay.smashandslogcricket.storage.GameHistoryStore;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Custom view showing a bar chart of recent innings results.
 *
 */
public class CustomBarChartView extends RelativeLayout {
    private XYPlot plot;
    private XYSeries series;
    private BarChartFormatter seriesStyle;
    private HistoryChartType chartType = HistoryChartType.HISTORY_CHART_NONE;
    /**
     * Raw list filled by getRunsSeries; getRangeStep casts it to ArrayList<Integer>, so its
     * elements must be Integers. It stays null until a load with a type other than
     * HISTORY_CHART_NONE.
     */
    ArrayList results;
    private Context context;

    public CustomBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater != null) {
            inflater.inflate(R.layout.custom_history_chart, this, true);
        }
        // Runs after inflation because the plot is looked up in the inflated layout.
        initViews();
    }

    /**
     * Initialise views for chart
     */
    private void initViews() {
        // initialize our XYPlot reference:
        plot = (XYPlot) findViewById(R.id.barChartHistory);
    }

    /**
     * Set up the series style and read history data.
     */
    private void loadHistoryData() {
        String title = "";
        // Green bars by default; the countdown charts below override this with red.
        int seriesColour = Color.argb(200, 100, 175, 100);
        String[] selectionArgs = null;

        switch (chartType) {
            case HISTORY_CHART_NONE:
                // Returns before querying, so results and seriesStyle keep whatever an earlier
                // load left, and loadChart redraws those if they exist.
                return;
            case HISTORY_CHART_COUNTDOWN_30:
                title = context.getString(R.string.fragment_stats_chart_30);
                seriesColour = Color.argb(200, 200, 75, 75);
                // These fill the two placeholders of the where clause below: the game style's
                // ordinal as text, and "0" so that only rows whose history_complete is not 0 are
                // read.
                selectionArgs = new String[] {
                        GameStyle.GAME_TIMED_30.ordinal() + "",
                        "0" };
                break;
            case HISTORY_CHART_COUNTDOWN_60:
                title = context.getString(R.string.fragment_stats_chart_60);
                seriesColour = Color.argb(200, 200, 75, 75);
                selectionArgs = new String[] {
                        GameStyle.GAME_TIMED_60.ordinal() + "",
                        "0" };
                break;
            case HISTORY_CHART_COUNTDOWN_120:
                title = context.getString(R.string.fragment_stats_chart_120);
                seriesColour = Color.argb(200, 200, 75, 75);
                selectionArgs = new String[] {
                        GameStyle.GAME_TIMED_120.ordinal() + "",
                        "0" };
                break;
            case HISTORY_CHART_INNINGS_5:
                title = context.getString(R.string.fragment_stats_chart_5_over);
                selectionArgs = new String[] {
                        GameStyle.GAME_SINGLE_INNINGS_5.ordinal() + "",
                        "0" };
                break;
            case HISTORY_CHART_INNINGS_10:
                title = context.getString(R.string.fragment_stats_chart_10_over);
                selectionArgs = new String[] {
                        GameStyle.GAME_SINGLE_INNINGS_10.ordinal() + "",
                        "0" };
                break;
            case HISTORY_CHART_INNINGS_UNLIMITED:
                title = context.getString(R.string.fragment_stats_chart_unlimited);
                selectionArgs = new String[] {
                        GameStyle.GAME_SINGLE_INNINGS_UNLIMITED.ordinal() + "",
                        "0" };
                break;
            default:
                // An unmatched type is logged, and the method carries on with the default title,
                // colour and null arguments.
                Log.e("CustomBarChartView", "Unknown play type to generate chart data");
                break;
        }
        seriesStyle = new BarChartFormatter(this, seriesColour, Color.LTGRAY);
        plot.setTitle(title);

        // The store is opened and closed around this single read on every load.
        GameHistoryStore historyDatastore = new GameHistoryStore(context);
        historyDatastore.openDatabase();
        results = historyDatastore.getRunsSeries(10,
                "history_game_type=? AND history_complete!=?", selectionArgs);
        historyDatastore.closeDatabase();
    }

    /**
     * Draw the bar chart
     */
    private void renderChart() {
        // Clears every earlier series so that a reload replaces the bars rather than adding to
        // them.
        for (XYSeries series1 : plot.getSeriesSet()) {
            plot.removeSeries(series1);
        }
        // Y_VALS_ONLY makes each result's list index its x value, so 10 results sit at 0 to 9.
        series = new SimpleXYSeries(results, SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,
                "Innings");
        plot.addSeries(series, seriesStyle);
        ((BarChartRenderer) plot.getRenderer(BarChartRenderer.class))
                .setBarRenderStyle(BarRenderStyle.OVERLAID);
        ((BarChartRenderer) plot.getRenderer(BarChartRenderer.class))
                .setBarWidthStyle(BarWidthStyle.FIXED_WIDTH);
        ((BarChartRenderer) plot.getRenderer(BarChartRenderer.class))
                .setBarGap(10);
        ((BarChartRenderer) plot.getRenderer(BarChartRenderer.class))
                .setBarWidth((results.size() < 6) ? 55 : 30);

        plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1.0d);
        plot.setDomainValueFormat(new DecimalFormat("#"));
        plot.setRangeValueFormat(new DecimalFormat("#"));
        plot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, getRangeStep());
        // Together with the next line, this keeps 0 inside the range: the bottom may not rise
        // above 0 and the top may not drop below it.
        plot.setRangeBottomMax(0);
        plot.setRangeTopMin(0);
        plot.getGraphWidget().setDomainLabelPaint(null);
        plot.getDomainLabelWidget().setVisible(false);
        // Fixed bounds of -1 to the bar count leave one empty slot on each side; with 10 bars the
        // axis runs from -1 to 10.
        plot.setDomainBoundaries(-1, series.size(), BoundaryMode.FIXED);
        plot.getLayoutManager().remove(plot.getDomainLabelWidget());

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        // Alpha 0 makes the graph background fully transparent, so the red colour never shows.
        paint.setAlpha(0);
        plot.getGraphWidget().setBackgroundPaint(paint);

        plot.redraw();
    }

    /**
     * Set the range step
     *
     * @return step between range values, based on the largest result
     */
    private int getRangeStep() {
        // Scans for the largest value; an empty list leaves 0 and so gives a step of 10.
        int maxValue = 0;
        for (int value : (ArrayList<Integer>) results) {
            maxValue = (value > maxValue) ? value : maxValue;
        }
        int step = 10;
        // The thresholds are strict: a maximum of 350 gives 50, exactly 400 also gives 50, 401
        // gives 100, and 100 or less keeps 10.
        if (maxValue > 1000)
            step = 500;
        else if (maxValue > 400)
            step = 100;
        else if (maxValue > 200)
            step = 50;
        else if (maxValue > 100)
            step = 25;

        return step;
    }

    /**
     * Load chart data
     *
     * @param context context used for strings and the history store
     * @param type    chart to show
     * @return number of results loaded
     */
    public int loadChart(Context context, HistoryChartType type) {
        chartType = type;
        this.context = context;
        loadHistoryData();
        // A first load of HISTORY_CHART_NONE leaves nothing to render.
        if (results != null)
            renderChart();
        // The count lets the caller tell whether anything was plotted; it is 0 when nothing has
        // ever loaded.
        return (results != null) ? results.size() : 0;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        // Skips drawing in the layout editor preview.
        if (isInEditMode())
            return;
        super.onDraw(canvas);
    }
}
