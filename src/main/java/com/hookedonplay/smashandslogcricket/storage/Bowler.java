/*
 * Plain holder for one stored bowler.
 */
package com.hookedonplay.smashandslogcricket.storage;

import com.hookedonplay.smashandslogcricket.scoring.BowlerType;

@SuppressWarnings("unused")
public class Bowler {
    private int id;
    public String name;
    public BowlerType type;
    public float speed;
    public float skill;
    public float form;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns text after the first space, e.g. "J Smith" gives "Smith"; with no space, or a
     * leading one, the whole name.
     */
    public String getSurname() {
        int pos = name.indexOf(" ");
        if (pos > 0) {
            return name.substring(pos + 1);
        } else {
            return name;
        }
    }


}
