package com.google.android.gms.games.a;

import com.google.android.gms.internal.qb;

public final class d {

    // formatted score
    public final String b;
    // whether the score is a new best
    public final boolean d;
    // raw score
    public final long a;
    // score tag
    public final String c;


    /**
     * Parameters come in raw, formatted, tag, newBest order, which follows the field letters a, b,
     * c, d rather than their declaration order.
     */
    public d(long rawScore, String formattedScore, String scoreTag, boolean newBest) {
        this.a = rawScore;
        this.b = formattedScore;
        this.c = scoreTag;
        this.d = newBest;
    }

    @Override
    public String toString() {
        return qb.a((Object) this).a("RawScore", Long.valueOf(this.a)).a("FormattedScore", this.b).a("ScoreTag", this.c).a("NewBest", Boolean.valueOf(this.d)).toString();
    }
}
