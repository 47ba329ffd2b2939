/*
 * Builds the end-of-innings statistics table and keeps per-mode personal bests. Both public
 * methods read the current innings from GameActivity.gameEngine. Each preference name is a fixed
 * prefix plus the game mode name, so every mode has its own records in the default
 * SharedPreferences. saveStats writes each figure that is not below its stored best. displayStats
 * reads the stored bests and appends one row per statistic to tableResults, coloured red where
 * this innings matched or beat the best. If saveStats runs first, the best shown already includes
 * this innings.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.scoring.PlayerInnings;

/**
 * View showing the innings statistics against the best values
 */
public class CustomGameOverDetailsView extends RelativeLayout {

    /**
     * An innings must exceed this many balls (13 or more) before the per-ball ratios, timing
     * percentages and strike rate are saved as bests.
     */
    final int minBalls = 12;

    /**
     * Key prefixes; each is joined to the game mode name, so for example the sixes record for a
     * mode is stored under "sixes_" followed by that name.
     */
    private final String ballsKey = "balls_";
    private final String strikeRateKey = "sr_";
    private final String longestKey = "longest_";
    private final String distanceTotalKey = "distance_total_";
    private final String distanceAverageKey = "distance_average_";
    private final String sixesKey = "sixes_";
    private final String foursKey = "fours_";
    private final String threesKey = "threes_";
    private final String twosKey = "twos_";
    private final String dotsKey = "dots_";
    private final String onesKey = "ones_";
    private final String addedTimeKey = "added_time_";
    private final String greater110Key = "greater_110_";
    private final String greater120Key = "greater_120_";
    private final String greater130Key = "greater_130_";
    private final String earlyKey = "early_";
    private final String wellTimedKey = "well_timed_";
    private final String lateKey = "late_";
    private final String wicketsKey = "wickets_";
    private final String percentBoundaryKey = "percent_boundary_";
    private final String srFastKey = "sr_fast_";
    private final String srMediumKey = "sr_medium_";
    private final String srSpinKey = "sr_spin_";

    private Handler handler;

    /**
     * Constructor
     *
     * @param context view context
     * @param attrs   layout attributes
     */
    public CustomGameOverDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();

        LayoutInflater.from(context).inflate(R.layout.custom_gameover_details, this, true);

        if (isInEditMode()) {

        }
    }

    /**
     * Get a SharedPreference integer
     *
     * @param key String: preference key
     * @return int: preference
     */
    private int getIntPref(String key) {
        SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(
                        this.getContext().getApplicationContext());
        // A key that was never saved reads as 0, so the first positive figure counts as a record.
        return settings.getInt(key, 0);
    }

    /**
     * Show a record value
     * @param id        int: field id
     * @param value     int: value
     */
    private void showRecordValue(int id, int value) {
        // Writes the number straight into an existing view, with no comparison and no extra row.
        setResultText(id, value + "");
    }

    /**
     * Show a record value
     * @param id        int: field id
     * @param value     int: value
     * @param stringKey String: key for display string
     */
    private void showRecordWithKey(int id, int value, String stringKey) {
        showRecordWithUnit(id, value, stringKey, "");
    }

    /**
     * Show a record value with a unit appended
     * @param id        int: field id
     * @param value     int: value
     * @param stringKey String: key for display string
     * @param unit      String: unit to append to display string
     */
    private void showRecordWithUnit(int id, int value, String stringKey, String unit) {
        try {
            int bestValue = getIntPref(stringKey);
            // The row stays white when the stored best is strictly higher or the value is not
            // positive; otherwise it turns red. So equalling the best shows red, as does a new
            // record that saveStats has already stored. For example, value 45 with best 40 is red,
            // and value 0 with best 0 stays white.
            if ((bestValue > value) || (value <= 0)) {
                this.addResultRow(this.getContext().getString(id), value + unit, bestValue + unit);
            } else {
                this.addColoredResultRow(this.getContext().getString(id), value + unit,
                        bestValue + unit, Color.RED);
            }
        } catch (Exception e) {
            // Any exception from reading the best or building the row ends here, so that statistic
            // simply gets no row.
            Log.e("CustomGameOverDetailsView", "Failed to add entry into result list "
                    + id + ", " + value + ", " + stringKey);
        }
    }

    /**
     * Sets a text field
     *
     * @param id    int: view id
     * @param label String: text label
     */
    private void setResultText(int id, String label) {
        try {
            // An id that is missing, or not a TextView, throws inside the try and is only logged.
            TextView tvBestHelpText = (TextView) findViewById(id);
            tvBestHelpText.setText(label);
        } catch (Exception e) {
            Log.e("CustomGameOverDetailsView", "Unable to set text fields in game over details view");
        }
    }

    /**
     * Save value into SharedPreference if a new high score
     *
     * @param stringKey String: preference key
     * @param Value     int: value
     */
    private void saveBestValue(String stringKey, int Value) {
        // The stored value is kept only when it is strictly greater. A tie rewrites the same
        // number, and a missing key (read as 0) is replaced by any non-negative value.
        if (getIntPref(stringKey) > Value)
            return;
        SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(
                        this.getContext().getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(stringKey, Value);
        // commit writes to storage synchronously before returning.
        editor.commit();
    }

    /**
     * Add a new row into the player statistics list. Uses default text colour.
     *
     * @param keyString   String: display string.
     * @param valueString String: new value
     * @param bestString  String: previous best value
     */
    private void addResultRow(String keyString, String valueString, String bestString) {
        // Default rows use white text.
        this.addColoredResultRow(keyString, valueString, bestString, Color.WHITE);
    }

    /**
     * Add a new row into the player statistics list.
     *
     * @param keyString   String: display string
     * @param valueString String: new value
     * @param bestString  String: previous best value
     * @param color       int: text colour
     */
    private void addColoredResultRow(String keyString, String valueString, String bestString, int color) {
        TableLayout tlResults = (TableLayout) findViewById(R.id.tableResults);
        TableRow.LayoutParams tracLayoutParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        TableRow rowResult = new TableRow(this.getContext());

        // change background color for alternate rows to improve readability
        if ((tlResults.getChildCount() % 2 == 0)) {
            rowResult.setBackgroundColor(Color.argb(32, 196, 196, 196));
        }

        TextView tvBestValue = new TextView(this.getContext());
        tvBestValue.setTextAppearance(this.getContext(), android.R.style.TextAppearance_Medium);
        tvBestValue.setTextColor(color);
        tvBestValue.setText(bestString);
        tvBestValue.setLayoutParams(tracLayoutParams);
        tvBestValue.setGravity(Gravity.CENTER);
        // By the indexes passed to addView, the columns run best value, then label, then current
        // value.
        rowResult.addView(tvBestValue, 0);
        TextView tvKey = new TextView(this.getContext());
        tvKey.setTextAppearance(this.getContext(), android.R.style.TextAppearance_Small);
        tvKey.setTextColor(color);
        tvKey.setText(keyString);
        tvKey.setGravity(Gravity.CENTER);
        tvKey.setLayoutParams(tracLayoutParams);
        rowResult.addView(tvKey, 1);
        TextView tvValue = new TextView(this.getContext());
        tvValue.setTextAppearance(this.getContext(), android.R.style.TextAppearance_Medium);
        tvValue.setTextColor(color);
        tvValue.setText(valueString);
        tvValue.setLayoutParams(tracLayoutParams);
        tvValue.setGravity(Gravity.CENTER);
        rowResult.addView(tvValue, 2);

        tracLayoutParams.setMargins(0, 5, 0, 5);
        tlResults.addView(rowResult, tracLayoutParams);
        tlResults.requestLayout();
    }

    /**
     * Save the batting statistics
     */
    public void saveStats() {
        final PlayerInnings innings = GameActivity.gameEngine.getScoreState();
        String gameMode = GenericFunctions.getGameModeName();
        int distance = GameActivity.gameEngine.getTotalDistance();

        // Ratios need a minimum innings length; the counts saved after this block are stored for
        // an innings of any length.
        if (innings.getBallCount() > minBalls) {
            // Sixes plus fours as a share of balls, truncated: 3 sixes and 2 fours in 20 balls
            // give 5 / 20 * 100 = 25.
            int percentBoundaries = (int)(((float)(innings.getHitCount(6) +
                    innings.getHitCount(4))/(float)innings.getBallCount()*100.0f));
            saveBestValue(percentBoundaryKey + gameMode, percentBoundaries);
            // Truncated metres per ball; for example, 730 m over 20 balls gives 36.
            int averageDistance = (int)((float)distance / (float)innings.getBallCount());
            saveBestValue(distanceAverageKey + gameMode, averageDistance);
            // The three timing bands split 0 to 1 at 0.40 and 0.60; how a value on a band edge is
            // counted is up to countTimingsBetween.
            int hitEarly = GameActivity.gameEngine.countTimingsBetween(0.0f, 0.40f);
            int hitMiddle = GameActivity.gameEngine.countTimingsBetween(0.40f, 0.60f);
            int hitLate = GameActivity.gameEngine.countTimingsBetween(0.60f, 1.0f);
            int totalForTiming = hitEarly + hitMiddle + hitLate;

            // Each share is rounded to the nearest whole percent, so the three need not sum to
            // 100: 1, 1 and 1 hits give 33 each. If no hits were timed, the division yields NaN
            // and the int cast gives 0.
            int percentHitEarly = (int) (hitEarly*100.0f/totalForTiming + 0.5f);
            saveBestValue(earlyKey + gameMode, percentHitEarly);
            int percentHitMiddle = (int) (hitMiddle*100.0f/totalForTiming + 0.5f);
            saveBestValue(wellTimedKey + gameMode, percentHitMiddle);
            int percentHitLate = (int) (hitLate*100.0f/totalForTiming + 0.5f);
            saveBestValue(lateKey + gameMode, percentHitLate);
            // Strike rate is truncated to a whole number before the comparison.
            saveBestValue(strikeRateKey + gameMode, (int) innings.getStrikeRate());
        }
        // Runs use a literal prefix, and displayStats shows this best in textHighestRunsGo rather
        // than as a table row.
        saveBestValue("runs_" + gameMode, innings.getTotalRuns());
        saveBestValue(ballsKey + gameMode, innings.getBallCount());
        saveBestValue(longestKey + gameMode, innings.getMaxDistance());
        saveBestValue(sixesKey + gameMode, innings.getHitCount(6));
        saveBestValue(foursKey + gameMode, innings.getHitCount(4));
        saveBestValue(threesKey + gameMode, innings.getHitCount(3));
        saveBestValue(twosKey + gameMode, innings.getHitCount(2));
        saveBestValue(onesKey + gameMode, innings.getHitCount(1));
        saveBestValue(dotsKey + gameMode, innings.getHitCount(0));
        saveBestValue(distanceTotalKey + gameMode, distance);
        // Added time counts 3.5 per six, truncated: 3 sixes give 10.5, stored as 10.
        saveBestValue(addedTimeKey + gameMode, (int)(innings.getHitCount(6)*3.5f));

        // Hits reaching at least 110, 120 and 130 are counted as three separate records.
        saveBestValue(greater110Key + gameMode,
                GameActivity.gameEngine.countDistanceAtLeast(110));
        saveBestValue(greater120Key + gameMode,
                GameActivity.gameEngine.countDistanceAtLeast(120));
        saveBestValue(greater130Key + gameMode,
                GameActivity.gameEngine.countDistanceAtLeast(130));
        // Timed modes also keep a wickets record, and the added-time best is written again here
        // with the same value.
        if (GameSettings.isTimed()) {
            int addedTime = (int)(innings.getHitCount(6)*3.5f);
            saveBestValue(addedTimeKey + gameMode, addedTime);
            saveBestValue(wicketsKey + gameMode,
                    GameActivity.gameEngine.countWickets());
        }
    }

    /**
     * Render the stats into the Panel display panel
     */
    public void displayStats() {
        // Each call appends new rows to tableResults without removing existing ones, so a repeat
        // call adds a second set of rows.
        final PlayerInnings innings = GameActivity.gameEngine.getScoreState();
        String gameMode = GenericFunctions.getGameModeName();

        // Runs and the best runs go into fixed text views; every other statistic becomes a table
        // row through showRecordWithKey or showRecordWithUnit.
        showRecordValue(R.id.textRunsGo, innings.getTotalRuns());
        showRecordValue(R.id.textHighestRunsGo, getIntPref("runs_" + gameMode));

        showRecordWithKey(R.string.game_over_record_balls, innings.getBallCount(), ballsKey + gameMode);
        showRecordWithKey(R.string.game_over_record_strike_rate, (int) innings.getStrikeRate(), strikeRateKey + gameMode);
        showRecordWithUnit(R.string.game_over_record_longest, innings.getMaxDistance(), longestKey + gameMode, "m");

        int distance = GameActivity.gameEngine.getTotalDistance();
        showRecordWithUnit(R.string.game_over_record_distance_total, distance, distanceTotalKey + gameMode, "m");
        // Shown for any ball count, unlike the saved value; the figure is truncated metres per
        // ball.
        showRecordWithUnit(R.string.game_over_record_distance_ave, (int) ((float) distance / (float) innings.getBallCount()),
                distanceAverageKey + gameMode, "m");
        showRecordWithKey(R.string.game_over_record_sixes, innings.getHitCount(6), sixesKey + gameMode);
        showRecordWithKey(R.string.game_over_record_fours, innings.getHitCount(4), foursKey + gameMode);
        showRecordWithKey(R.string.game_over_record_threes, innings.getHitCount(3), threesKey + gameMode);
        showRecordWithKey(R.string.game_over_record_twos, innings.getHitCount(2), twosKey + gameMode);
        showRecordWithKey(R.string.game_over_record_ones, innings.getHitCount(1), onesKey + gameMode);
        showRecordWithKey(R.string.game_over_record_dots, innings.getHitCount(0), dotsKey + gameMode);

        // The added time and wickets rows appear only in timed modes.
        if (GameSettings.isTimed()) {
            showRecordWithUnit(R.string.game_over_record_added_time, (int) (innings.getHitCount(6) * 3.5f), addedTimeKey + gameMode, "s");
            showRecordWithKey(R.string.game_over_record_wickets, GameActivity.gameEngine.countWickets(), wicketsKey + gameMode);
        }

        showRecordWithKey(R.string.game_over_record_greater_110,
                GameActivity.gameEngine.countDistanceAtLeast(110), greater110Key + gameMode);
        showRecordWithKey(R.string.game_over_record_greater_120,
                GameActivity.gameEngine.countDistanceAtLeast(120), greater120Key + gameMode);
        showRecordWithKey(R.string.game_over_record_greater_130,
                GameActivity.gameEngine.countDistanceAtLeast(130), greater130Key + gameMode);

        int hitEarly = GameActivity.gameEngine.countTimingsBetween(0.0f, 0.40f);
        int hitMiddle = GameActivity.gameEngine.countTimingsBetween(0.40f, 0.60f);
        int hitLate = GameActivity.gameEngine.countTimingsBetween(0.60f, 1.0f);

        int totalForTiming = hitEarly + hitMiddle + hitLate;
        // Uses the same rounding as saveStats, but is computed for every innings, not only those
        // past minBalls.
        int percentHitEarly = (int) (hitEarly*100.0f/totalForTiming + 0.5f);
        showRecordWithUnit(R.string.game_over_record_hit_early, percentHitEarly, earlyKey + gameMode, "%");

        int percentHitMiddle = (int) (hitMiddle*100.0f/totalForTiming + 0.5f);
        showRecordWithUnit(R.string.game_over_record_well_timed, percentHitMiddle, wellTimedKey + gameMode, "%");

        int percentHitLate = (int) (hitLate*100.0f/totalForTiming + 0.5f);
        showRecordWithUnit(R.string.game_over_record_hit_late, percentHitLate, lateKey + gameMode, "%");

        // The boundary share is truncated, as in saveStats.
        int percentBoundaries = (int)(((float)(innings.getHitCount(6) + innings.getHitCount(4)) /
                (float)innings.getBallCount()*100.0f));
        showRecordWithUnit(R.string.game_over_record_percent_boundary, percentBoundaries,
                percentBoundaryKey + gameMode, "%");
    }
}
