/*
 * Lists the four bowler kinds, each with a numeric id used to look it up and a string resource for
 * its display name.
 */
package com.hookedonplay.smashandslogcricket.scoring;

import android.content.Context;

import com.hookedonplay.smashandslogcricket.R;

public enum BowlerType {
    BOWLER_FAST(1, R.string.bowler_type_fast),
    BOWLER_MEDIUM(2, R.string.bowler_type_medium),
    BOWLER_OFF_SPIN(3, R.string.bowler_type_off_spin),
    BOWLER_LEG_SPIN(4, R.string.bowler_type_leg_spin);

    /**
     * Numeric id from 1 to 4, separate from declaration order; fromId maps it back.
     */
    private int typeId;
    private int labelRes;

    BowlerType(int typeId, int labelResId) {
        this.typeId = typeId;
        this.labelRes = labelResId;
    }

    /**
     * Linear search over values(); an id with no match returns null.
     */
    public static BowlerType fromId(int typeId) {
        BowlerType bowlerType = null;
        for (BowlerType b : values()) {
            if (b.getTypeId() == typeId) {
                bowlerType = b;
                break;
            }
        }
        return bowlerType;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getLabel(Context context) {
        return context.getString(labelRes);
    }

    /**
     * The type label, a space, then the shared bowler word resource.
     */
    public String getFullLabel(Context context) {
        return context.getString(labelRes) + " " + context.getString(R.string.bowler_type_bowler);
    }
}
