/*
 * Plain holder for one fan message's handle, text, hashtags and avatar drawable.
 */
package com.hookedonplay.smashandslogcricket.scoring;

public class Tweet {
    public String handle;
    public String text;
    public String hashtags;
    public int avatarId;
}
