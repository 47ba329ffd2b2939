/*
 * Checks the chart filters and the timing pie against eight known deliveries. Setup builds a
 * ScoreTracker on the application, writes the deliveries to its DeliveryStore, then opens
 * ChartSelectorActivity in a landscape configuration. The helpers click a grid entry to show a
 * chart, set the direction, length and bowler spinners, and read the pie's segment titles. After
 * each step the main looper is idled, so the chart reloads posted by clicks and spinner changes
 * have run before anything is read. The filter test compares ChartFilterFragment's WHERE clause
 * and arguments against both a direct store count and the strike-rate series length.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.widget.GridView;
import android.widget.Spinner;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.Segment;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.ballpath.BallType;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;
import com.hookedonplay.smashandslogcricket.storage.BallEvent;
import com.hookedonplay.smashandslogcricket.storage.Bowler;
import com.hookedonplay.smashandslogcricket.storage.DeliveryStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.hookedonplay.smashandslogcricket.ballpath.BallType.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ChartRulesTest {
    ChartSelectorActivity charts;

    /** An innings of eight balls: angle, ball type, bowler (first or second), timing. */
    @Before
    public void innings() {
        // The engine is set before the activity is built, because the charts and this setup both
        // read GameActivity.gameEngine.
        GameActivity.gameEngine = new ScoreTracker(RuntimeEnvironment.getApplication());
        // Only the first two loaded bowlers are used; each row names one by index 0 or 1.
        List<Bowler> bowlers = GameActivity.gameEngine.getOverTracker().loadBowlers();
        // Timings of 0.2, 0.45 to 0.55 and 0.8 give one early, three perfect and one late ball.
        // The -1.0, 0.0 and 1.0 rows fall in no slice. An angle of -1 appears only on those rows.
        Object[][] balls = {
                {300, BALLTYPE_FAST_SHORT_STUMPS, 0, 0.2}, {10, BALLTYPE_FAST_FULL_OFFSIDE, 1, 0.5},
                {180, BALLTYPE_OFF_SPIN_LENGTH_STUMPS, 0, 0.45}, {-1, BALLTYPE_FAST_SHORT_OFFSIDE, 1, -1.0},
                {300, BALLTYPE_LEG_SPIN_LENGTH_OFFSIDE, 1, 0.55}, {200, BALLTYPE_FAST_LENGTH_STUMPS, 0, 0.8},
                {-1, BALLTYPE_FAST_FULL_STUMPS, 0, 1.0}, {-1, BALLTYPE_LEG_SPIN_SHORT_STUMPS, 1, 0.0}};
        DeliveryStore store = GameActivity.gameEngine.getDatabase();
        store.openDatabase();
        for (Object[] ball : balls) {
            BallEvent event = new BallEvent();
            event.angle = (Integer) ball[0];
            event.ballType = ((BallType) ball[1]).ordinal();
            event.bowlerId = bowlers.get((Integer) ball[2]).getId();
            event.timing = (Double) ball[3];
            // Every ball scores one run, so the rows differ only in angle, type, bowler and
            // timing.
            event.runs = 1;
            store.insertDelivery(event);
        }
        store.closeDatabase();
        charts = Robolectric.buildActivity(ChartSelectorActivity.class).setup().get();
        // Lets the chart work posted during setup finish before a test reads any view.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @After
    public void reset() {
        GameActivity.gameEngine = null;
    }

    void show(int position) {
        GridView grid = (GridView) charts.findViewById(R.id.grid_view);
        // A fresh item view is passed with the click, in the same way a real grid tap reports it.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Index 0 in each spinner applies no clause, as the all-zero case that matches all 8 balls
     * shows.
     */
    void filter(int direction, int length, int bowler) {
        ((Spinner) charts.findViewById(R.id.spinnerDirection)).setSelection(direction);
        ((Spinner) charts.findViewById(R.id.spinnerLength)).setSelection(length);
        ((Spinner) charts.findViewById(R.id.spinnerType)).setSelection(bowler);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    String pie() {
        StringBuilder titles = new StringBuilder();
        for (Object segment : ((PieChart) charts.findViewById(R.id.mySimplePieChart)).getSeriesSet())
            titles.append(((Segment) segment).getTitle()).append(' ');
        return titles.toString().trim();
    }

    /** Each spinner adds its clause, and their arguments stay in line with the placeholders when joined. */
    @Test
    public void filterClauses() {
        show(5); // strike rate: a point for each ball that the filter lets through
        // direction (off side, leg side), length (short, good, full), bowler (first, second): balls
        int[][] cases = {{0, 0, 0, 8}, {1, 0, 0, 3}, {2, 0, 0, 2}, {0, 1, 0, 3}, {0, 2, 0, 3}, {0, 3, 0, 2},
                {0, 0, 1, 4}, {1, 2, 2, 1}, {2, 2, 1, 2}};
        DeliveryStore store = GameActivity.gameEngine.getDatabase();
        for (int[] c : cases) {
            filter(c[0], c[1], c[2]);
            String where = ChartFilterFragment.getFilterWhere();
            // Every combination here must be accepted by the filter's own check before it is used.
            assertTrue(ChartFilterFragment.validateFilter());
            store.openDatabase();
            // If the joined arguments fell out of step with their placeholders, the count would
            // differ from the expected number.
            assertEquals(where, c[3], store.getCount(where, ChartFilterFragment.getFilterArgs()));
            store.closeDatabase();
            XYPlot plot = (XYPlot) charts.findViewById(R.id.lineChartXYPlot);
            // The plotted series must also hold one point per filtered ball, so the chart uses the
            // same filter.
            assertEquals(where, c[3], ((XYSeries) plot.getSeriesSet().iterator().next()).size());
        }
    }

    /** Early below 0.45, perfect 0.45 to 0.55 with both ends, late above; 0 and 1 met nothing. */
    @Test
    public void timingSplit() {
        show(3);
        assertEquals("Early (1) Late (1) Perfect (3)", pie());
        filter(1, 0, 0); // off side: the filter's arguments come before the timing bounds
        assertEquals("Early (1) Perfect (2)", pie());
    }
}
