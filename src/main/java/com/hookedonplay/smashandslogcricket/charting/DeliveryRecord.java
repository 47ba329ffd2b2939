/*
 * Mutable holder for one delivery's x and y position, runs and wicket flag. The wicket flag starts
 * false and the other fields start at zero until they are set.
 */
package com.hookedonplay.smashandslogcricket.charting;

public class DeliveryRecord {
    private boolean wicket = false;
    private float positionX;
    private float positionY;
    private int runs;

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public void setRuns (int runs)
    {
        this.runs = runs;
    }

    public void setWicket (boolean wicket)
    {
        this.wicket = wicket;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public int getRuns()
    {
        return runs;
    }

    public boolean isWicket()
    {
        return wicket;
    }
}
