/*
 * Computes one bowler's figures from the stored deliveries with seven count queries, one for each
 * run value 0, 1, 2, 3, 4 and 6 and one for wickets. An optional extra clause set through
 * setFilter is ANDed onto every query, with its arguments appended after the fixed ones. runs,
 * ballCount and economy are then derived from the counts.
 */
package com.hookedonplay.smashandslogcricket.scoring;

import android.util.Log;

import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.storage.DeliveryStore;

import java.text.DecimalFormat;

public class BowlingFigures {
    public int runs;
    public int ballCount;
    public float economy;
    public int sixes;
    public int fours;
    public int threes;
    public int twos;
    public int ones;
    public int dots;

    /**
     * SQL clause and its arguments, kept across loadFigures calls until setFilter replaces them.
     * The clause's ? marks bind after the bowler id and the run or wicket value.
     */
    private String filter;
    private String[] filterArgs;

    public int wickets;

    /**
     * At most one decimal place: 7.5 stays 7.5 and 7.0 prints as 7.
     */
    public String formatEconomy() {
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(economy);
    }

    public void loadFigures(int bowlerId) {
        DeliveryStore gameStore = GameActivity.gameEngine.getDatabase();

        try {
            gameStore.openDatabase();

            String selection;
            String[] selectionArgs;

            // The same selection serves all six run queries; only the second argument changes.
            selection = "(bowler_id =?)";
            selection += " AND (runs=?)";

            if (filter != null && !filter.isEmpty()) {
                selection += " AND " + filter;
            }

            selectionArgs = new String[] { bowlerId + "", "6" };
            if (filterArgs != null) {
                selectionArgs = GenericFunctions.concatArrays(selectionArgs, filterArgs);
            }
            sixes = (int) gameStore.getCount(selection, selectionArgs);

            selectionArgs = new String[] { bowlerId + "", "4" };
            if (filterArgs != null) {
                selectionArgs = GenericFunctions.concatArrays(selectionArgs, filterArgs);
            }
            fours = (int) gameStore.getCount(selection, selectionArgs);

            selectionArgs = new String[] { bowlerId + "", "3" };
            if (filterArgs != null) {
                selectionArgs = GenericFunctions.concatArrays(selectionArgs, filterArgs);
            }
            threes = (int) gameStore.getCount(selection, selectionArgs);

            selectionArgs = new String[] { bowlerId + "", "2" };
            if (filterArgs != null) {
                selectionArgs = GenericFunctions.concatArrays(selectionArgs, filterArgs);
            }
            twos = (int) gameStore.getCount(selection, selectionArgs);

            selectionArgs = new String[] { bowlerId + "", "1" };
            if (filterArgs != null) {
                selectionArgs = GenericFunctions.concatArrays(selectionArgs, filterArgs);
            }
            ones = (int) gameStore.getCount(selection, selectionArgs);

            selectionArgs = new String[] { bowlerId + "", "0" };
            if (filterArgs != null) {
                selectionArgs = GenericFunctions.concatArrays(selectionArgs, filterArgs);
            }
            dots = (int) gameStore.getCount(selection, selectionArgs);

            // Wickets count any row whose wicket field is not 0, so a wicket ball is also counted
            // in its runs bucket above.
            selection = "(bowler_id =?)";
            selection += " AND (wicket!=?)";

            if (filter != null && !filter.isEmpty()) {
                selection += " AND " + filter;
            }

            selectionArgs = new String[] { bowlerId + "", "0" };
            if (filterArgs != null) {
                selectionArgs = GenericFunctions.concatArrays(selectionArgs, filterArgs);
            }

            wickets = (int) gameStore.getCount(selection, selectionArgs);

            // Run values other than 0 to 4 and 6 are counted in neither runs nor ballCount.
            runs = ones + (2 * twos) + (3 * threes) + (4 * fours) + (6 * sixes);
            ballCount = dots + ones + twos + threes + fours + sixes;

            // Economy is runs per six balls: 15 runs from 12 balls gives 15 / 2 = 7.5. No balls or
            // no runs gives 0.
            if (ballCount > 0 && runs != 0) {
                float overs = ((float) ballCount) / 6;
                economy = runs / overs;
            } else {
                economy = 0;
            }
        } catch (Exception e) {
            // Any failure is only logged. Fields already set in this call keep their new values
            // and the rest keep their earlier ones.
            Log.e("BowlingFigures", "Unable to populate bowling figures");
        } finally {
            // Closed whether or not the queries succeeded.
            gameStore.closeDatabase();
        }
    }

    /**
     * Must be called before loadFigures for the filter to apply; null for both removes it.
     */
    public void setFilter(String filter, String[] filterArgs) {
        this.filter = filter;
        this.filterArgs = filterArgs;
    }
}
