/*
 * Shows lifetime totals read from the game history store, plus a bar chart for one recently played
 * game style. onCreateView only inflates the layout; updateStats does the work. It opens the
 * store, reads every total and closes it. It then writes the totals into text views looked up
 * through the host activity. Last, it asks selectChartType for a chart type from the recent
 * history, loads that chart and shows the chart and its container only when more than one data
 * point came back.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameStyle;
import com.hookedonplay.smashandslogcricket.storage.GameHistoryStore;
import com.hookedonplay.smashandslogcricket.ui.CustomBarChartView;
import com.hookedonplay.smashandslogcricket.ui.HistoryChartType;

import java.util.ArrayList;

public class MenuStatsFragment extends HomeFragment {

    public static String getFragmentTag() {
        return "MenuStatsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        return inflater.inflate(R.layout.fragment_main_stats, container, false);
    }

    /**
     * The views are looked up through getActivity(), so this must run while the fragment is
     * attached and its inflated layout is already in the activity's view hierarchy; otherwise the
     * lookups yield null.
     */
    public void updateStats() {
        // The application context is passed here, while selectChartType passes the activity; both
        // stores are opened and closed within a single call.
        GameHistoryStore store = new GameHistoryStore(getActivity().getApplicationContext());
        store.openDatabase();
        store.reset();
        int distance = store.getTotalDistance();
        int runs = store.getTotalRuns();
        int balls = store.getTotalBalls();
        int sixes = store.getTotalSixes();
        int fours = store.getTotalFours();

        // Every total is read before the store is closed, so the UI updates below work only on
        // local values.
        store.closeDatabase();

        TextView textRuns = (TextView) getActivity().findViewById(R.id.textTotalRuns);
        TextView textBalls = (TextView) getActivity().findViewById(R.id.textTotalBalls);
        TextView textSixes = (TextView) getActivity().findViewById(R.id.textTotalSixes);
        TextView textFours = (TextView) getActivity().findViewById(R.id.textTotalFours);
        textRuns.setText(getString(R.string.fragment_stats_runs) + " " + runs);
        textBalls.setText(getString(R.string.fragment_stats_balls) + " " + balls);
        textSixes.setText(getString(R.string.fragment_stats_sixes) + " " + sixes);
        textFours.setText(getString(R.string.fragment_stats_fours) + " " + fours);

        TextView textDistance = (TextView) getActivity().findViewById(R.id.textTotalDistance);
        // Short distances stay in metres and longer ones switch to whole kilometres: 9999 shows as
        // "9999m", while 12345 becomes 12345 / 1000 = 12 and shows as "12km".
        if (distance < 10000) {
            textDistance.setText(getString(R.string.fragment_stats_distance) + " " + distance + "m");
        } else {
            // Integer division truncates, so 19999 metres shows as 19km, not 20km.
            int km = distance / 1000;
            textDistance.setText(getString(R.string.fragment_stats_distance) + " " + km + "km");
        }

        LinearLayout chartLayout = (LinearLayout) getActivity().findViewById(R.id.viewChartLayout);
        CustomBarChartView chartView = (CustomBarChartView) getActivity().findViewById(R.id.viewStatsChart);
        // The chart steps run only when the chart view is found in the current layout.
        if (chartView != null) {
            // The argument is always true here, so the chart follows the most recent qualifying
            // game.
            HistoryChartType chartType = selectChartType(true);
            int totalDataPoints = 0;
            if (chartType != null) {
                // loadChart returns the number of data points loaded; a null chart type leaves the
                // count at 0, which hides the chart below.
                totalDataPoints = chartView.loadChart(getActivity().getApplicationContext(), chartType);
            }

            // At least two points are needed before the chart is shown. With zero or one point,
            // both the chart and its enclosing layout are set to GONE, so no empty frame is left
            // behind.
            if (totalDataPoints > 1) {
                chartView.setVisibility(View.VISIBLE);
            } else {
                chartView.setVisibility(View.GONE);
            }

            if (totalDataPoints > 1) {
                chartLayout.setVisibility(View.VISIBLE);
            } else {
                chartLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks a chart type from recent game history. With showLast true it takes the first style
     * returned. With false it takes the first style that differs from the first one returned; for
     * example, the series 3, 3, 5 gives style 5.
     */
    private HistoryChartType selectChartType(boolean showLast) {

        // The two values bind to the two placeholders in order. The query therefore keeps only
        // games whose type is not the challenge style and whose history_complete value is not 0.
        String[] columnArgs = new String[2];
        columnArgs[0] = "" + GameStyle.GAME_CHALLENGE.ordinal();
        columnArgs[1] = "0";

        HistoryChartType chartType = null;
        GameHistoryStore store = new GameHistoryStore(getActivity());
        store.openDatabase();
        ArrayList<Integer> styles = store.getGameTypeSeries(10, "history_game_type!=? AND history_complete!=?", columnArgs);
        store.closeDatabase();
        GameStyle previousGameType = null;
        int type = -1;
        for (int currentType : styles) {
            //default to last game type
            if (showLast) {
                // The stored integer is used as an index into GameStyle.values(), so it must be a
                // valid ordinal.
                previousGameType = GameStyle.values()[currentType];
                break;
            }
            // A type of -1 means nothing has been seen yet; the first entry is recorded only as
            // the reference to compare later entries against.
            if (type == -1) {
                type = currentType;
            } else {
                //Use the first type in the series that differs from the first one seen
                if (currentType != type) {
                    previousGameType = GameStyle.values()[currentType];
                    break;
                }
            }
        }
        // previousGameType stays null when the series is empty, and, with showLast false, also
        // when every entry is the same style.
        if (previousGameType == null) {
            //No suitable game type in the history, fall back to a default chart
            if (showLast) {
                chartType = HistoryChartType.HISTORY_CHART_INNINGS_5;
            } else {
                chartType = HistoryChartType.HISTORY_CHART_COUNTDOWN_60;
            }
        } else {
            // Each single-innings or timed style maps to the chart of the same length; for
            // example, GAME_TIMED_30 maps to HISTORY_CHART_COUNTDOWN_30.
            switch (previousGameType) {
                case GAME_SINGLE_INNINGS_5:
                    chartType = HistoryChartType.HISTORY_CHART_INNINGS_5;
                    break;
                case GAME_SINGLE_INNINGS_10:
                    chartType = HistoryChartType.HISTORY_CHART_INNINGS_10;
                    break;
                case GAME_SINGLE_INNINGS_UNLIMITED:
                    chartType = HistoryChartType.HISTORY_CHART_INNINGS_UNLIMITED;
                    break;
                case GAME_TIMED_30:
                    chartType = HistoryChartType.HISTORY_CHART_COUNTDOWN_30;
                    break;
                case GAME_TIMED_60:
                    chartType = HistoryChartType.HISTORY_CHART_COUNTDOWN_60;
                    break;
                case GAME_TIMED_120:
                    chartType = HistoryChartType.HISTORY_CHART_COUNTDOWN_120;
                    break;

                // Any other style leaves chartType null, so updateStats skips loading the chart
                // and hides it.
                default:
                    break;

            }
        }
        return chartType;
    }

}
