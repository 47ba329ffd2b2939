/*
 * Draws a pie chart of delivery counts from the delivery store, under ChartFilterFragment's
 * current filter. The counts are split either into shot-timing buckets or into runs per delivery.
 * onCreateView stores the context and the PieChart, then calls updateData, which passes chartType
 * to drawChart. drawChart clears the chart and the segment list, calls drawTimingChart or
 * drawRunsChart, then sets a zero-size donut hole and transparent paints and redraws. Both draw
 * methods append their own conditions to the filter's where clause and run one count query per
 * slice. They add each slice through addSegment, which skips counts of zero or less and creates
 * the shared formatters on first use. A null type draws an empty pie with no title set.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.PieRenderer;
import com.androidplot.pie.Segment;
import com.androidplot.pie.SegmentFormatter;
import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.storage.DeliveryStore;

import java.util.ArrayList;

public class ChartPieFragment extends ChartFragment {

    /**
     * Set in onCreateView; formatter configuration and all titles read through it.
     */
    Context context;
    private PieChart pieChart;
    /**
     * Holds the segments added since the last clear; drawChart empties it before each redraw.
     */
    private ArrayList <Segment>segments = new ArrayList<Segment>();
    /**
     * Built once by initFormatters and kept across redraws; addSegment indexes into it.
     */
    private ArrayList <SegmentFormatter>formatters = new ArrayList<SegmentFormatter>();
    /**
     * When null, neither draw method runs and the pie stays empty.
     */
    private PieChartType chartType;

    /**
     * Configures a formatter from the given XML resource through context. A non-null emboss filter
     * is set on the fill paint; null leaves the fill plain.
     */
    private SegmentFormatter createSegmentFormatter(int iSegmentId, EmbossMaskFilter emf)
    {
        SegmentFormatter sf = new SegmentFormatter();
        sf.configure(context, iSegmentId);
        if (emf != null)
        {
            sf.getFillPaint().setMaskFilter(emf);
        }

        return sf;
    }

    /**
     * Adds one slice and returns true, or returns false for a value of 0 or less so the pie never
     * has empty slices. Callers in this class ignore the result. With displayValue set, title "T"
     * and value 12 become the label "T (12)".
     */
    private boolean addSegment(int value, String title, int formatterIndex, boolean displayValue)
    {
        boolean bResult=false;
        if (value > 0)
        {
            if (formatters.isEmpty())
                initFormatters();
            // The index wraps modulo the formatter count. With six formatters, index 7 uses
            // formatter 1.
            formatterIndex = formatterIndex % formatters.size();
            String formatterTitle = displayValue ? title + " (" + value + ")" : title;
            segments.add(new Segment(formatterTitle, value));
            // Passes the segment just appended, so chart series and the segments list stay in the
            // same order.
            pieChart.addSeries(segments.get(segments.size()-1), formatters.get(formatterIndex));
            bResult = true;
        }
        return bResult;
    }

    /**
     * The size guard makes repeated calls harmless; all six formatters share one EmbossMaskFilter
     * instance.
     */
    private void initFormatters()
    {
        if (formatters.size() <= 0)
        {
            EmbossMaskFilter emf = new EmbossMaskFilter(
                    new float[] { 1, 1, 1 }, 0.4f, 10, 8.2f);
            formatters.add(createSegmentFormatter(R.xml.pie_segment_formatter1, emf));
            formatters.add(createSegmentFormatter(R.xml.pie_segment_formatter2, emf));
            formatters.add(createSegmentFormatter(R.xml.pie_segment_formatter3, emf));
            formatters.add(createSegmentFormatter(R.xml.pie_segment_formatter4, emf));
            formatters.add(createSegmentFormatter(R.xml.pie_segment_formatter5, emf));
            formatters.add(createSegmentFormatter(R.xml.pie_segment_formatter6, emf));
        }
    }

    /**
     * The two type checks are independent ifs, and at most one of them can match.
     */
    private void drawChart(PieChartType chartType) {
        pieChart.clear();
        segments.clear();

        if (chartType == PieChartType.CHART_PIE_TIMING)
        {
            pieChart.setTitle(context.getString(R.string.chart_pie_title_timing));
            drawTimingChart();
        }
        if (chartType == PieChartType.CHART_PIE_RUNS)
        {
            pieChart.setTitle(context.getString(R.string.chart_pie_title_scores));
            drawRunsChart();
        }
        // If the renderer cannot be looked up, the NullPointerException is caught and only the
        // donut setting is skipped. Zero percent leaves no centre hole.
        try {
            PieRenderer centre =
                    pieChart.getRenderer(PieRenderer.class);
            centre.setDonutSize(0, PieRenderer.DonutMode.PERCENT);
        } catch (NullPointerException e)
        {
            Log.e("ChartPieFragment","Unable to set donut size.");
        }

        // Transparent border and background let the fragment's own background show behind the pie.
        pieChart.getBorderPaint().setColor(Color.TRANSPARENT);
        pieChart.getBackgroundPaint().setColor(Color.TRANSPARENT);
        pieChart.redraw();
    }

    /**
     * Counts early, late and perfect shots by timing. The filter is used only when validateFilter
     * returns true; otherwise the timing conditions run alone.
     */
    private void drawTimingChart()
    {
        String whereFilter = null;
        String[] whereArgs = null;
        // Get filter conditions
        try {
            if (ChartFilterFragment.validateFilter()) {
                whereFilter = ChartFilterFragment.getFilterWhere();
                whereArgs = ChartFilterFragment.getFilterArgs();
            }
        }
        catch (IllegalStateException e)
        {
            Log.e("ChartPieFragment", "Filter commands are not correct, timing chart");
            Log.e("ChartPieFragment", e.getMessage());
        }

        String sQueryWhere;
        String[] queryEarlyArgs;
        String[] queryLateArgs;
        String[] queryPerfectArgs;

        // The filter's placeholders come first, so each argument array must hold the filter's
        // arguments followed by the two bounds. With filter F, the clause becomes "F AND timing>?
        // AND timing<?".
        if ((whereFilter != null)&&(!whereFilter.isEmpty()))
            sQueryWhere=whereFilter + " AND timing>? AND timing<?";
        else
            sQueryWhere="timing>? AND timing<?";

        // Early is 0–0.45 and late 0.55–1.0, bounds exclusive; perfect takes both its bounds, so
        // only a timing of exactly 0 or 1.0 (no contact) falls in no bucket.
        queryEarlyArgs = GenericFunctions.concatArrays(whereArgs, new String[]{"0.0", "0.45"});
        queryLateArgs = GenericFunctions.concatArrays(whereArgs, new String[]{"0.55", "1.0"});
        queryPerfectArgs = GenericFunctions.concatArrays(whereArgs, new String[]{"0.45", "0.55"});

        // Count early, late and perfectly timed shots
        int iEarly = 0;
        int iLate = 0;
        int iPerfect = 0;
        // With no store, all three counts stay 0, addSegment skips every slice, and the pie is
        // empty.
        DeliveryStore deliveryStore = GameActivity.gameEngine.getDatabase();
        if (deliveryStore != null) {
            deliveryStore.openDatabase();
            iEarly = (int)deliveryStore.getCount(sQueryWhere, queryEarlyArgs);
            iLate = (int)deliveryStore.getCount(sQueryWhere,queryLateArgs);
            // Only the perfect query turns its bounds inclusive, so a timing of exactly 0.45
            // counts as perfect rather than early. String.replace changes every occurrence of that
            // text in sQueryWhere.
            iPerfect = (int)deliveryStore.getCount(sQueryWhere.replace("timing>? AND timing<?", "timing>=? AND timing<=?"),queryPerfectArgs);
            deliveryStore.closeDatabase();
        }

        // The fixed formatter indices 0, 1 and 2 keep each timing bucket on the same style across
        // redraws.
        addSegment(iEarly, context.getString(R.string.chart_pie_timing_early), 0, true);
        addSegment(iLate,context.getString(R.string.chart_pie_timing_late), 1, true);
        addSegment(iPerfect,context.getString(R.string.chart_pie_timing_perfect), 2, true);

    }

    /**
     * Counts deliveries by runs scored. Only 0 or less, 1, 2, 3, 4 and 6 get slices, so deliveries
     * with any other run value appear in no slice.
     */
    private void drawRunsChart()
    {
        String whereFilter = null;
        String[] whereArgs = null;
        // Get filter conditions
        try {
            if (ChartFilterFragment.validateFilter()) {
                whereFilter = ChartFilterFragment.getFilterWhere();
                whereArgs = ChartFilterFragment.getFilterArgs();
            }
        }
        catch (IllegalStateException e)
        {
            Log.e("ChartPieFragment", "Filter commands are not correct, scoring shots");
            Log.e("ChartPieFragment", e.getMessage());
        }

        pieChart.clear();
        segments.clear();

        String sQueryWhere;
        String sQueryRunsWhere;
        // The zero slice uses runs<=? with the argument "0", so any negative runs value is counted
        // with it. Every other slice uses runs=?. With filter F, the clauses become "F AND
        // (runs<=?)" and "F AND (runs=?)".
        if ((whereFilter!=null)&&(!whereFilter.isEmpty())) {
            sQueryWhere = "(runs<=?)";
            sQueryRunsWhere = "(runs=?)";
            sQueryRunsWhere = whereFilter + " AND " + sQueryRunsWhere;
            sQueryWhere = whereFilter + " AND " + sQueryWhere;
        }
        else {
            sQueryWhere = "(runs<=?)";
            sQueryRunsWhere = "(runs=?)";
        }

        String[] queryZeroArgs = GenericFunctions.concatArrays(whereArgs, new String[]{"0"});
        String[] queryOneArgs = GenericFunctions.concatArrays(whereArgs, new String[]{"1"});
        String[] queryTwoArgs = GenericFunctions.concatArrays(whereArgs, new String[]{"2"});
        String[] queryThreeArgs = GenericFunctions.concatArrays(whereArgs, new String[]{"3"});
        String[] queryFourArgs = GenericFunctions.concatArrays(whereArgs, new String[]{"4"});
        String[] querySixArgs = GenericFunctions.concatArrays(whereArgs, new String[]{"6"});

        // Slot 5 holds the six-run count; there is no slot for five runs.
        int iRuns[] = new int[6];

        DeliveryStore deliveryStore = GameActivity.gameEngine.getDatabase();
        // The database stays open across all six counts and is closed after the last one.
        deliveryStore.openDatabase();
        String segmentDescription;

        iRuns[0] = (int)deliveryStore.getCount(sQueryWhere, queryZeroArgs);
        segmentDescription = context.getString(R.string.chart_pie_zero);
        addSegment(iRuns[0],segmentDescription,0, true);

        iRuns[1] = (int)deliveryStore.getCount(sQueryRunsWhere,queryOneArgs);
        segmentDescription = context.getString(R.string.chart_pie_one);
        addSegment(iRuns[1],segmentDescription,1, true);

        iRuns[2] = (int)deliveryStore.getCount(sQueryRunsWhere,queryTwoArgs);
        segmentDescription = context.getString(R.string.chart_pie_two);
        addSegment(iRuns[2],segmentDescription,2, true);

        iRuns[3] = (int)deliveryStore.getCount(sQueryRunsWhere,queryThreeArgs);
        segmentDescription = context.getString(R.string.chart_pie_three);
        addSegment(iRuns[3],segmentDescription,3, true);

        iRuns[4] = (int)deliveryStore.getCount(sQueryRunsWhere,queryFourArgs);
        segmentDescription = context.getString(R.string.chart_pie_four);
        addSegment(iRuns[4],segmentDescription,4, true);

        iRuns[5] = (int)deliveryStore.getCount(sQueryRunsWhere,querySixArgs);
        segmentDescription = context.getString(R.string.chart_pie_six);
        addSegment(iRuns[5],segmentDescription,5, true);

        deliveryStore.closeDatabase();

        pieChart.getBorderPaint().setColor(Color.TRANSPARENT);
        pieChart.getBackgroundPaint().setColor(Color.TRANSPARENT);
        // Relays out the pie widget after the slices change; drawChart redraws again after this
        // method returns.
        pieChart.getPieWidget().refreshLayout();
        pieChart.redraw();
    }

    @Override
    public void updateData() {
        drawChart(chartType);
    }

    /**
     * Only stores the type; it is drawn on the next updateData.
     */
    public void setChartType(PieChartType chartType)
    {
        this.chartType = chartType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context and pieChart are assigned before updateData because the draw methods use both.
        View fragmentView = inflater.inflate(R.layout.fragment_chart_timing, container, false);
        context = fragmentView.getContext();
        pieChart = (PieChart) fragmentView.findViewById(R.id.mySimplePieChart);
        updateData();
        return fragmentView;
    }
}
