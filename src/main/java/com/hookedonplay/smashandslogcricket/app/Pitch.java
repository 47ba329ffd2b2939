package com.hookedonplay.smashandslogcricket.app;

/**
 * The pitch laid out by BackgroundManager. BallTrack reads its size, where 0.8 is the neutral scale.
 */
public class Pitch {
    // Share of the surface width given to the pitch
    public float size;
}
