/*
 * Tracks one batter's innings as a count of balls for each run value from 0 to 6, from which total
 * runs, balls faced and strike rate are worked out on demand. addScore records each ball, its hit
 * distance and whether a 50-run mark was crossed, and consumeMilestone reads that flag once. The
 * deadline starts at a value derived from the game time limit and setDeadline can replace it.
 */
package com.hookedonplay.smashandslogcricket.scoring;

import android.util.Log;

import com.hookedonplay.smashandslogcricket.app.GameSettings;

public class PlayerInnings {
    private int lastDistance;
    private int maxDistance;
    /**
     * Indexed by run value, so hitCounts[4] is the number of fours; values outside 0 to 6 are
     * rejected.
     */
    private int[] hitCounts;
    private boolean milestoneReached;
    private long deadline;
    public final long initialDeadline;

    public PlayerInnings() {
        // Time limit times 1000, minus 1, plus 1000: a limit of 60 gives 60999. reset restores the
        // deadline to this value.
        initialDeadline = GameSettings.getTimeLimit() * 1000 - 1 + 1000;
        deadline = initialDeadline;
        hitCounts = new int[]{0,0,0,0,0,0,0};
    }

    /**
     * Logs and returns 0 for a run value outside 0 to 6.
     */
    public int getHitCount(int runs) {
        int count;
        try {
            count = hitCounts[runs];
        } catch(ArrayIndexOutOfBoundsException aioobe) {
            Log.e("PlayerInnings", "Invalid Request made for number of " + runs + "'s hit");
            count = 0;
        }
        return count;
    }

    /**
     * Clears distances, counts and deadline, but leaves milestoneReached as it was.
     */
    public void reset() {
        deadline = initialDeadline;
        lastDistance = 0;
        maxDistance = 0;
        for(int i=0;i<hitCounts.length;i++) {
            hitCounts[i] = 0;
        }
    }

    /**
     * total is read before hitCounts is updated, so the loop tests total+1 to total+runs. For
     * example, total 48 with a 4 tests 49 and 50, which sets the flag. Each call overwrites any
     * unconsumed flag. An invalid runs value is logged and not counted.
     */
    public void addScore(int runs, int distance) {
        lastDistance = distance;
        // Keeps the largest distance so far, while lastDistance always takes the newest.
        maxDistance = distance > maxDistance ? distance : maxDistance;
        int total = getTotalRuns();
        // Flag when this hit takes the total past a multiple of 50
        for(int i=0;i<runs;i++) {
            milestoneReached = (((total + i + 1) % 50) == 0);
            if(milestoneReached) {
                break;
            }
        }
        try {
            hitCounts[runs]++;
        } catch(Exception e) {
            Log.e("PlayerInnings", "Unable to add score...please check value " + runs);
        }
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public int getLastDistance() {
        return lastDistance;
    }

    /**
     * Sum of run value times count: two fours and a six give 14.
     */
    public int getTotalRuns() {
        int t = 0;
        for(int i=0;i<hitCounts.length;i++) {
            t = t + (hitCounts[i] * i);
        }
        return t;
    }

    public int getBallCount() {
        int b = 0;
        for(int i=0;i<hitCounts.length;i++) {
            b = b + hitCounts[i];
        }
        return b;
    }

    /**
     * Runs per 100 balls: 30 runs from 20 balls gives 150.0. With no balls the result is 0.
     */
    public double getStrikeRate() {
        double strikeRate = 0;
        try {
            double totalRuns = getTotalRuns();
            double ballCount = getBallCount();
            if (ballCount > 0) {
                double strike = totalRuns / ballCount;
                strikeRate = strike * 100;
            }
        } catch(ArithmeticException ae) {
            strikeRate = 0;
        }
        return strikeRate;
    }

    /**
     * Returns true once after a milestone, then false until addScore sets the flag again.
     */
    public boolean consumeMilestone() {
        if(milestoneReached) {
            milestoneReached = false;
            return true;
        }
        return milestoneReached;
    }

    public long getDeadline() {
        return deadline;
    }

}
