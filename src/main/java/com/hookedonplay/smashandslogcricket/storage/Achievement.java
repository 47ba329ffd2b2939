/*
 * Holds one stored achievement: database id, type, numeric value, external id string, and gained
 * and processed flags.
 */
package com.hookedonplay.smashandslogcricket.storage;

import android.util.Log;

import com.hookedonplay.smashandslogcricket.scoring.AchievementType;

public class Achievement {

    private int id;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public AchievementType type;
    public int value;
    public String playServicesId;
    public boolean gained;
    public boolean processed;

    /**
     * Needs a non-null type; value and external id are printed with no separator between them.
     */
    public void log() {
        Log.v("DbAchievement", "ID : " + id + " Type : " + type.name() + " Value : " + value + playServicesId + " Gained : " + gained + " Processed : " + processed);
    }

}
