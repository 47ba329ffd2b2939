/*
 * Plays a real 60-second countdown innings from the main menu and checks every chart against the
 * stored deliveries. The game view is driven frame by frame through EngineFrames. The ball object
 * is reached by reflection, and a tap is made on the right side when a delivery offers a strong
 * stroke. Once two shots have scored and one ball was left, the game is paused and its charts
 * button opens ChartSelectorActivity. The test then visits all seven grid entries and checks each
 * against DeliveryStore counts or visible output. Native graphics mode makes the bitmap draws
 * produce real pixels for the ink comparison.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.Segment;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameLoadActivity;
import com.hookedonplay.smashandslogcricket.app.EngineFrames;
import com.hookedonplay.smashandslogcricket.app.GameView;
import com.hookedonplay.smashandslogcricket.ballpath.Delivery;
import com.hookedonplay.smashandslogcricket.ballpath.MotionBowlBall;
import com.hookedonplay.smashandslogcricket.mainmenu.MainmenuActivity;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;
import com.hookedonplay.smashandslogcricket.storage.DeliveryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class ChartsTest {

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A single ACTION_DOWN at time 0 is sent, and the looper is idled so the game reacts before
     * the next frame.
     */
    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    void frame(GameView view) throws Exception {
        EngineFrames.frame(view);
    }

    /**
     * The database is opened and closed around each count. A null clause counts every row, as the
     * strike-rate check uses.
     */
    static long count(String where, String... args) {
        DeliveryStore store = GameActivity.gameEngine.getDatabase();
        store.openDatabase();
        long n = store.getCount(where, args);
        store.closeDatabase();
        return n;
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Pixels that the animated points or lines change: the first draw loads them, the last shows them all. */
    static int ink(View view) throws Exception {
        // Only PitchMapView or WagonWheelView is accepted; any other view fails on the cast.
        boolean pitch = view instanceof PitchMapView;
        if (pitch) ((PitchMapView) view).requestReload(); else ((WagonWheelView) view).requestReload();
        Bitmap before = draw(view);
        // Sleeps in 20 ms steps on the wall clock until the view's recorded animation end has
        // passed, so the second draw shows every point or line.
        long end = pitch ? ((PitchMapView) view).endTime : ((WagonWheelView) view).animationEnd;
        while (System.currentTimeMillis() <= end) {
            Thread.sleep(20);
        }
        Bitmap after = draw(view);
        int changed = 0;
        // Every pixel that differs between the two draws is counted, so a view with nothing to
        // plot gives 0.
        for (int x = 0; x < before.getWidth(); x++) {
            for (int y = 0; y < before.getHeight(); y++) {
                if (before.getPixel(x, y) != after.getPixel(x, y)) changed++;
            }
        }
        return changed;
    }

    static Fragment body(Activity charts) {
        return charts.getFragmentManager().findFragmentById(R.id.containerBody);
    }

    @Test
    public void chartsOfTheInningsPlayed() throws Exception {
        MainmenuActivity menu = Robolectric.buildActivity(MainmenuActivity.class).setup().get();
        assertTrue(menu.findViewById(R.id.imageCountdown).performClick());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(menu.findViewById(R.id.imageCountdown60).performClick());
        GameLoadActivity load = Robolectric.buildActivity(GameLoadActivity.class, next(menu)).setup().get();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next(load)).setup().get();
        GameView view = (GameView) game.findViewById(R.id.gameSurfaceCanvas);
        // A 1280x720 surface makes (640, 360) its centre; the later taps at x 320 and 960 fall in
        // its left and right halves.
        view.surfaceChanged(view.getHolder(), 0, 1280, 720);
        tap(view, 640, 360);
        // Bat at the ball's sweet spot on its side (every third ball left alone), until two shots have scored and a ball was not hit
        Field motion = view.getClass().getDeclaredField("gamePlay");
        motion.setAccessible(true);
        Field ballField = motion.getType().getDeclaredField("ball");
        ballField.setAccessible(true);
        MotionBowlBall bowled = (MotionBowlBall) ballField.get(motion.get(view));
        // Runs until at least two rows scored and one row has a negative angle, a ball left alone.
        // More than 12 balls fails the test.
        for (int ball = 0; count("runs>?", "0") < 2 || count("angle<?", "0") == 0; ball++) {
            assertTrue(ball < 12);
            // Frames are stepped while the ball count is unchanged, up to 1000 per ball, so a
            // stalled game fails instead of looping forever.
            for (int f = 0; GameActivity.gameEngine.getScoreState().getBallCount() == ball; f++) {
                assertTrue(f < 1000);
                frame(view);
                Delivery d = bowled.getCurrentBall();
                // Balls 2, 5, 8 and so on are never hit. Otherwise a stroke value of at least 100
                // triggers a tap on the left half for a positive leg value, else on the right.
                if (ball % 3 != 2 && d != null && Math.max(d.legStrokeValue, d.offStrokeValue) >= 100) tap(view, d.legStrokeValue > 0 ? 320 : 960, 430);
                // The panel shown between overs would block play, so it is dismissed with a centre
                // tap.
                if (game.findViewById(R.id.overInfoPanel).isShown()) tap(view, 640, 360);
            }
        }
        tap(view, 640, 5); // the clock pauses the game
        assertTrue(game.findViewById(R.id.textPausedCharts).isShown());
        assertTrue(game.findViewById(R.id.textPausedCharts).performClick());
        // The paused screen's charts button must start ChartSelectorActivity, which opens on the
        // pitch map.
        Intent intent = next(game);
        assertEquals(ChartSelectorActivity.class.getName(), intent.getComponent().getClassName());
        ChartSelectorActivity charts = Robolectric.buildActivity(ChartSelectorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(body(charts) instanceof ChartPitchMapFragment);

        GridView grid = (GridView) charts.findViewById(R.id.grid_view);
        assertEquals(7, grid.getCount());
        int runs = GameActivity.gameEngine.getScoreState().getTotalRuns();
        for (int p = 0; p < 7; p++) {
            grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, grid.getItemIdAtPosition(p));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View wheel = charts.findViewById(R.id.wagonWheelView);
            switch (p) {
                case 1: // bowlers: the figures add up to the innings
                    int sum = 0;
                    // Only visible rows are summed, since the number of bowlers who bowled can be
                    // fewer than five.
                    for (int row : new int[]{R.id.bowler1_details, R.id.bowler2_details, R.id.bowler3_details,
                            R.id.bowler4_details, R.id.bowler5_details}) {
                        View figures = charts.findViewById(row);
                        if (figures.getVisibility() == View.VISIBLE)
                            sum += Integer.parseInt(((TextView) figures.findViewById(R.id.textRuns)).getText().toString());
                    }
                    assertEquals(runs, sum);
                    break;
                case 3: // timing: every stroke that met the ball
                    int strokes = 0;
                    for (Object segment : ((PieChart) charts.findViewById(R.id.mySimplePieChart)).getSeriesSet())
                        strokes += ((Segment) segment).getValue().intValue();
                    // The pie counts only strokes with timing strictly between 0 and 1, matching
                    // the rule that 0 and 1 met nothing.
                    assertEquals(count("timing>? AND timing<?", "0", "1"), strokes);
                    break;
                case 5: // strike rate: a point a ball
                    XYPlot plot = (XYPlot) charts.findViewById(R.id.lineChartXYPlot);
                    assertEquals(count(null), ((XYSeries) plot.getSeriesSet().iterator().next()).size());
                    break;
                case 2: case 4: case 6:
                    WagonWheelMode[] modes = {WagonWheelMode.MODE_REGIONS, WagonWheelMode.MODE_HEAT_MAP, WagonWheelMode.MODE_LINES};
                    // p / 2 - 1 maps positions 2, 4 and 6 to indexes 0, 1 and 2.
                    assertEquals(modes[p / 2 - 1], ((WagonWheelView) wheel).mode);
                    // Only the heat map and lines modes are checked for drawn ink; regions mode at
                    // position 2 is not.
                    if (p > 2) assertTrue(ink(wheel) > 0);
                    // With the engine removed, a reload and draw must clear needsLoad. The engine
                    // is then put back for the remaining positions.
                    if (p == 6) { // with no engine the lines are not tried again on every frame
                        ScoreTracker engine = GameActivity.gameEngine;
                        GameActivity.gameEngine = null;
                        ((WagonWheelView) wheel).requestReload();
                        draw(wheel);
                        Field needsLoad = WagonWheelView.class.getDeclaredField("needsLoad");
                        needsLoad.setAccessible(true);
                        assertFalse((Boolean) needsLoad.get(wheel));
                        GameActivity.gameEngine = engine;
                    }
                    break;
                default:
                    // Positions 0 and 1 are caught earlier by their own cases, so only position 0
                    // reaches here and still shows the pitch map.
                    assertTrue(body(charts) instanceof ChartPitchMapFragment);
            }
        }

        // Back to the pitch map: the off side filter leaves out the balls not hit
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getItemIdAtPosition(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View pitch = charts.findViewById(R.id.pitchMapView);
        // Ink is measured with no filter, then again after choosing the off side. Balls not hit
        // are left out, so fewer pixels change.
        int all = ink(pitch);
        ((Spinner) charts.findViewById(R.id.spinnerDirection)).setSelection(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int offSide = ink(pitch);
        assertTrue(all + " then " + offSide, all > offSide);

        assertTrue(charts.findViewById(R.id.imageChartsBack).performClick());
        // The back image finishes the charts activity.
        assertTrue(charts.isFinishing());
    }
}
