/*
 * Submits leaderboard scores through GameActivity and does nothing in practice mode. The
 * fastest-century value is sent on every call. Longest hit and consecutive sixes are sent only
 * when they beat the best value this instance has already sent. Those bests start at 0 and last
 * only as long as the object.
 */
package com.hookedonplay.smashandslogcricket.scoring;

import android.app.Activity;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;

import java.util.Random;

public class LeaderboardTracking {
    /**
     * Best scaled hit score sent so far, in generateHitScore's units rather than a raw distance.
     */
    int longestHit;
    /**
     * Longest run of sixes sent so far.
     */
    int consecutiveSixes;

    // Scales the hit distance to a score with a random offset in [0, 100)
    private int generateHitScore(int distance) {
        Random rand = new Random();
        int randomInt = rand.nextInt(100);

        // Distance 3 gives 300 to 399, so a longer hit always outscores a shorter one.
        return (100 * distance) + randomInt;
    }

    public LeaderboardTracking() {
        longestHit = 0;
        consecutiveSixes = 0;
    }

    public void showMessage(Activity context, String message) {
    }

    public void submitLeaderboard(LeaderboardType leaderboardType, int value, GameActivity gameActivity) {
        if (!GameSettings.isPractice()) {
            switch (leaderboardType) {
                case LEADERBOARD_FASTEST_100:
                    gameActivity.submitLeaderboardScore(gameActivity.getString(R.string.leaderboard_fastest_century), value);
                    showMessage(gameActivity, "Fastest 100: " + value + " balls");
                    break;
                case LEADERBOARD_LONGEST_HIT:
                    // Because of the random part, the same distance can be submitted again: two
                    // hits of 3 might score 342 and then 371.
                    int longestHitCandidate = generateHitScore(value);
                    if (longestHitCandidate > longestHit) {
                        gameActivity.submitLeaderboardScore(gameActivity.getString(R.string.leaderboard_longest_hit), longestHitCandidate);
                        longestHit = longestHitCandidate;

                        showMessage(gameActivity, "Longest hit submitted: " + longestHit);
                    }
                    break;
                case LEADERBOARD_CONSECUTIVE_SIXES:
                    if (value > consecutiveSixes) {
                        gameActivity.submitLeaderboardScore(gameActivity.getString(R.string.leaderboard_consecutive_sixes), value);
                        consecutiveSixes = value;
                        showMessage(gameActivity, "Consecutive 6's submitted: " + consecutiveSixes);
                    }
                    break;
                default:
                    // Reached only by a LeaderboardType with no case above.
                    Log.e("MiscLeaderboardTracking", "Incorrect type passed to submitLeaderboard");
            }
        }
    }
}
