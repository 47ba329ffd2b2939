/*
 * Plain holder for one batting record: game style, runs, fours, sixes, balls faced, distance and
 * whether out.
 */
package com.hookedonplay.smashandslogcricket.storage;

import com.hookedonplay.smashandslogcricket.app.GameStyle;

public class BattingStats {
    private int id;
    public GameStyle gameStyle;
    public int runs;
    public int fours;
    public int sixes;
    public int balls;
    public int distance;
    public boolean out;

    public void setId(int id) {
        this.id = id;
    }

}
