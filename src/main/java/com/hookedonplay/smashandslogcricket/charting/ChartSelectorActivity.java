/*
 * Shows a grid of chart thumbnails above a body area that holds one chart fragment at a time. A
 * thumbnail's drawable id is mapped to a ChartFragment subclass, configured with a mode or chart
 * type, and swapped into the body. The current fragment is remembered so that refreshChart, called
 * by the filter fragment, can ask it to reload its data. On first creation the pitch map is shown;
 * after recreation the fragment restored by the fragment manager is found again by its tag.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameSettings;

public class ChartSelectorActivity extends Activity {
    private ChartFragment fragment;
    /**
     * The same tag is used when replacing the fragment and when looking it up after recreation, so
     * both must stay in step.
     */
    private String fragmentTag = "CHART_FRAGMENT_TAG";

    /**
     * The id is the thumbnail's drawable resource id. Several ids share a class with different
     * settings; for example, heat map, wagon wheel and regions all use ChartWagonWheelFragment in
     * different modes. An unknown id throws IllegalArgumentException.
     */
    void showFragmentBody(int id) {
        ChartFragment newFragment;

        switch (id) {
            case R.drawable.chart_bowlers:
                newFragment = new ChartBowlingFragment();
                break;
            case R.drawable.chart_heatmap:
                newFragment = new ChartWagonWheelFragment();
                ((ChartWagonWheelFragment)newFragment).setMode(WagonWheelMode.MODE_HEAT_MAP);
                break;
            case R.drawable.chart_manhattan:
                newFragment = new ChartBarFragment();
                ((ChartBarFragment)newFragment).resetType(0);
                break;
            case R.drawable.chart_pitchmap:
                newFragment = new ChartPitchMapFragment();
                break;
            case R.drawable.chart_scoring:
                newFragment = new ChartPieFragment();
                ((ChartPieFragment)newFragment).setChartType(PieChartType.CHART_PIE_RUNS);
                break;
            case R.drawable.chart_strikerate:
                newFragment = new ChartLineFragment();
                ((ChartLineFragment)newFragment).setChartType(ChartLineType.CHART_LINE_STRIKE_RATE);
                break;
            case R.drawable.chart_timing:
                newFragment = new ChartPieFragment();
                ((ChartPieFragment)newFragment).setChartType(PieChartType.CHART_PIE_TIMING);
                break;
            case R.drawable.chart_wagonwheel:
                newFragment = new ChartWagonWheelFragment();
                ((ChartWagonWheelFragment)newFragment).setMode(WagonWheelMode.MODE_LINES);
                break;
            case R.drawable.chart_regions:
                newFragment = new ChartWagonWheelFragment();
                ((ChartWagonWheelFragment)newFragment).setMode(WagonWheelMode.MODE_REGIONS);
                break;
            default:
                throw new IllegalArgumentException("Invalid thumbnail id passed to showFragmentBody");
        }

        showFragment(newFragment);
    }

    private void showFragment(ChartFragment newFragment) {
        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragment = null;

        // Sets anim_bounce as the enter animation, and 0 gives no exit animation.
        fragmentTransaction.setCustomAnimations(R.anim.anim_bounce, 0);
        // Replace removes whatever fragment is in containerBody and adds the new one under the
        // shared tag.
        fragmentTransaction.replace(R.id.containerBody, newFragment, fragmentTag);
        fragmentTransaction.show(newFragment);

        fragment = newFragment;

        // Commit only schedules the change, so the field already points at the new fragment before
        // it is attached.
        fragmentTransaction.commit();
    }

    /**
     * Closes this screen by finishing the activity.
     */
    public void OnClickMainMenu(View v) {
        finish();
    }

    /**
     * Requires a current fragment; the field is null after onDestroy.
     */
    public void refreshChart() {
        fragment.updateData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v("ChartSelectorActivity", "ChartSelectorActivity created");
        // The theme is set before setContentView, so the layout is inflated with it.
        setTheme(GameSettings.getThemeResource());

        setContentView(R.layout.activity_charts);
        GridView mainGrid = (GridView) findViewById(R.id.grid_view);
        mainGrid.setAdapter(new ChartSelectorAdapter(this));

        mainGrid.setOnItemClickListener(new ChartSelectorItemListener(this, mainGrid));

        //Only set fragment if it's not previously been set up by the fragment manager, i.e. no bundle
        if (savedInstanceState == null) {
            showFragmentBody(R.drawable.chart_pitchmap);
        } else {
            // After recreation, the fragment manager has already put back the chart fragment, so
            // only the reference is recovered.
            fragment = (ChartFragment) getFragmentManager().findFragmentByTag(fragmentTag);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("ChartSelectorActivity", "OnDestroyChartSelectorActivity");
        // Drops the reference to the fragment once the activity is destroyed.
        fragment = null;
    }
}
