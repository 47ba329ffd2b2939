/*
 * Holds the outcome of one score submission in four public final fields, set once in the
 * constructor, with toString for logging.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.internal.Objects;

public final class ScoreSubmissionResult {

    /**
     * No field is checked, so formattedScore and scoreTag may be null.
     */
    public final String formattedScore;
    public final boolean newBest;
    public final long rawScore;
    public final String scoreTag;


    /**
     * Parameters come in raw, formatted, tag, newBest order rather than the fields' declaration
     * order.
     */
    public ScoreSubmissionResult(long rawScore, String formattedScore, String scoreTag, boolean newBest) {
        this.rawScore = rawScore;
        this.formattedScore = formattedScore;
        this.scoreTag = scoreTag;
        this.newBest = newBest;
    }

    @Override
    public String toString() {
        // The primitives are boxed for add, and the labels follow the constructor's order.
        return Objects.toStringHelper(this).add("RawScore", Long.valueOf(this.rawScore)).add("FormattedScore", this.formattedScore).add("ScoreTag", this.scoreTag).add("NewBest", Boolean.valueOf(this.newBest)).toString();
    }
}
