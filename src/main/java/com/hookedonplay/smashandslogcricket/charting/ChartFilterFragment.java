/*
 * Turns three spinner choices (direction, length and bowler) into a where clause with ?
 * placeholders and a matching argument array. Both are kept in static fields, so any code can read
 * the current filter through getFilterWhere and getFilterArgs. applyFilters rebuilds both from
 * scratch, joins the clauses that apply with AND in direction, length and bowler order, and then
 * asks the hosting ChartSelectorActivity to refresh its chart. loadBowlers fills the bowler
 * spinner and keeps bowlerIds parallel to the spinner's positions.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.storage.Bowler;
import com.hookedonplay.smashandslogcricket.ballpath.BallType;
import com.hookedonplay.smashandslogcricket.scoring.BowlingFigures;

import java.util.ArrayList;
import java.util.List;

public class ChartFilterFragment extends Fragment {
    private View rootView;
    /**
     * These are static, so the filter is shared by every instance and stays in place after this
     * fragment is gone.
     */
    private static String filterWhere;
    private static String[] filterArgs;
    private Spinner directionSpinner;
    private Spinner lengthSpinner;
    private Spinner bowlerSpinner;
    /**
     * Parallel to the bowler spinner's positions; index 0 holds -1, which stands for the
     * all-bowlers entry and means no bowler clause.
     */
    ArrayList bowlerIds = new ArrayList();

    /**
     * Replaces null with an empty string, so callers get an empty clause rather than null when no
     * filter is set.
     */
    public static String getFilterWhere() {
        if (filterWhere == null) {
            filterWhere = new String();
        }
        return filterWhere;
    }

    public static String[] getFilterArgs() {
        if (filterArgs == null) {
            filterArgs = new String[]{};
        }
        return filterArgs;
    }

    /**
     * Counts the ? marks in the where clause and throws IllegalStateException unless that count
     * equals the number of arguments. For example, "(angle>? AND angle<?)" with two args passes;
     * otherwise it returns true.
     */
    public static boolean validateFilter() {
        String where = getFilterWhere();
        String[] args = getFilterArgs();
        int argumentCount = 0;

        int index = 0;

        while (index != -1) {
            index = where.indexOf("?", index);
            if (index != -1) {
                argumentCount++;
                // Stepping one past each match lets the next indexOf search start after it, so the
                // loop ends once no ? remains.
                index++;
            }
        }

        if (argumentCount != args.length) {
            throw new java.lang.IllegalStateException("Filter where statement and arguments do not match: " + where);
        }

        return true;
    }

    final void applyFilters() {
        String ballTypeWhere = "";
        String[] ballTypeArgs = null;

        // Both are cleared so a spinner left at its default adds no clause; the getters turn the
        // nulls into empties.
        filterWhere = null;
        filterArgs = null;

        long id = directionSpinner.getSelectedItemId();

        // Direction id 2 keeps angles strictly between 90 and 270. Id 1 uses three arguments, and
        // because SQL AND binds tighter than OR, it reads as angle>270 OR (angle<90 AND angle>0).
        // Any other id adds no direction clause.
        if (2 == id) {
            filterWhere = "(angle>? AND angle<?)";
            filterArgs = new String[]{"90", "270"};
        } else if (1 == id) {
            filterWhere = "(angle>? OR angle<? AND (angle>?))";
            filterArgs = new String[]{"270", "90", "0"};
        }

        id = lengthSpinner.getSelectedItemId();

        // Length id 0 means no length filter; ids 1, 2 and 3 each choose a list of BallType
        // ordinals that are passed as strings.
        if (0 != id) {
            if (3 == id)
                ballTypeArgs = new String[]{"" + BallType.BALLTYPE_FAST_FULL_OFFSIDE.ordinal(),
                        "" + BallType.BALLTYPE_FAST_FULL_STUMPS.ordinal()};
            else if (1 == id)
                ballTypeArgs = new String[]{"" + BallType.BALLTYPE_FAST_SHORT_OFFSIDE.ordinal(),
                        "" + BallType.BALLTYPE_FAST_SHORT_STUMPS.ordinal(),
                        "" + BallType.BALLTYPE_OFF_SPIN_SHORT_OFFSIDE.ordinal(),
                        "" + BallType.BALLTYPE_OFF_SPIN_SHORT_STUMPS.ordinal(),
                        "" + BallType.BALLTYPE_LEG_SPIN_SHORT_OFFSIDE.ordinal(),
                        "" + BallType.BALLTYPE_LEG_SPIN_SHORT_STUMPS.ordinal(),
                        "" + BallType.BALLTYPE_LEG_SPIN_FLIPPER_STUMPS.ordinal()};
            else if (2 == id)
                ballTypeArgs = new String[]{"" + BallType.BALLTYPE_FAST_LENGTH_OFFSIDE.ordinal(),
                        "" + BallType.BALLTYPE_FAST_LENGTH_STUMPS.ordinal(),
                        "" + BallType.BALLTYPE_OFF_SPIN_LENGTH_OFFSIDE.ordinal(),
                        "" + BallType.BALLTYPE_OFF_SPIN_LENGTH_STUMPS.ordinal(),
                        "" + BallType.BALLTYPE_OFF_SPIN_DOOSRA_OFFSIDE.ordinal(),
                        "" + BallType.BALLTYPE_OFF_SPIN_ARMBALL_STUMPS.ordinal(),
                        "" + BallType.BALLTYPE_LEG_SPIN_LENGTH_OFFSIDE.ordinal(),
                        "" + BallType.BALLTYPE_LEG_SPIN_LENGTH_STUMPS.ordinal()};

            // Writes one "ball_type=? OR " for every argument but the last, then a closing
            // "ball_type=?)", so the placeholder count matches the arguments: two ordinals give
            // "(ball_type=? OR ball_type=?)".
            ballTypeWhere = "(";
            for (int i = 0; i < ballTypeArgs.length - 1; i++)
                ballTypeWhere += "ball_type=? OR ";
            ballTypeWhere += "ball_type=?)";

            if (filterWhere == null || filterWhere.isEmpty()) {
                filterWhere = ballTypeWhere;
            } else {
                filterWhere += " AND " + ballTypeWhere;
            }

            // The length arguments go after any direction arguments, in the same order as their
            // clauses.
            filterArgs = GenericFunctions.concatArrays(filterArgs, ballTypeArgs);
        }

        // Stays -1, meaning no bowler clause, if the selected position has no entry in bowlerIds.
        int bowlerId = -1;

        try {
            bowlerId = (Integer) bowlerIds.get(bowlerSpinner.getSelectedItemPosition());
        } catch (Exception e) {
            Log.e("ChartFilterFragment", "Unable to get Bowler ID");
        }
        // The bowler clause is added last, with its single id argument appended last to match.
        if (bowlerId >= 0) {
            ballTypeArgs = new String[]{"" + bowlerId};

            ballTypeWhere = "(bowler_id=?)";

            if (filterWhere == null || filterWhere.isEmpty()) {
                filterWhere = ballTypeWhere;
            } else {
                filterWhere += " AND " + ballTypeWhere;
            }

            filterArgs = GenericFunctions.concatArrays(filterArgs, ballTypeArgs);

        }

        // The chart is refreshed only while the fragment is attached, and the cast requires the
        // host to be a ChartSelectorActivity.
        ChartSelectorActivity activity = (ChartSelectorActivity) getActivity();
        if (activity != null) {
            activity.refreshChart();
        }
    }

    private void loadBowlers() {
        try {
            // Asks the game engine's over tracker for all bowlers; any failure falls through to
            // the catch, which offers the all-bowlers entry alone.
            List<Bowler> bowlers = GameActivity.gameEngine.getOverTracker().loadBowlers();
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
            bowlerIds.clear();
            // Adds -1 first so that spinner position 0, the all-bowlers entry, maps to no bowler
            // filter.
            bowlerIds.add(-1);

            //Add all bowlers option
            spinnerArrayAdapter.add(getActivity().getResources().getString(R.string.filter_all_bowlers));

            for (int i = 0; i < bowlers.size(); i++) {
                Bowler bowler = bowlers.get(i);

                BowlingFigures bf = new BowlingFigures();
                bf.loadFigures(bowler.getId());
                // Only bowlers with at least one ball in their figures are offered; each name and
                // id are added together to keep both lists in step.
                if (bf.ballCount > 0) {
                    spinnerArrayAdapter.add(bowler.name);
                    bowlerIds.add(bowler.getId());
                }
            }
            bowlerSpinner.setAdapter(spinnerArrayAdapter);
        } catch (Exception e) {
            // With only the all-bowlers entry shown, position 0 is the only choice, and it
            // resolves to -1 or falls back to -1 in applyFilters.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
            spinnerArrayAdapter.add(getActivity().getResources().getString(R.string.filter_all_bowlers));
            bowlerSpinner.setAdapter(spinnerArrayAdapter);
            Log.e("ChartFilterFragment", "Unable to load bowlers into spinner.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chart_filter, container, false);
        this.rootView = rootView;
        directionSpinner = (Spinner) rootView.findViewById(R.id.spinnerDirection);
        lengthSpinner = (Spinner) rootView.findViewById(R.id.spinnerLength);
        bowlerSpinner = (Spinner) rootView.findViewById(R.id.spinnerType);

        // The bowler spinner gets its entries before any of the selection listeners are attached.
        loadBowlers();

        bowlerSpinner.setOnItemSelectedListener(new BowlerFilterListener(this));
        lengthSpinner.setOnItemSelectedListener(new LengthFilterListener(this));
        directionSpinner.setOnItemSelectedListener(new DirectionFilterListener(this));

        return rootView;
    }
}
