/*
 * Keeps process-wide game settings in static fields: the current GameStyle, a ball limit, a time
 * limit and a play-services flag. From the style it derives mode predicates, a highlight colour,
 * an icon, a theme and a frame delay. The style and the limits are set separately, so setStyle
 * does not change the limits. The defaults are the 60 second timed style, 60 seconds, and a ball
 * limit of 0.
 */
package com.hookedonplay.smashandslogcricket.app;

import android.content.res.Resources;

import com.hookedonplay.smashandslogcricket.R;

public class GameSettings {
    private static GameStyle style = GameStyle.GAME_TIMED_60;
    private static int ballLimit = 0;
    private static int timeLimit = 60;
    private static boolean playServicesOn = false;

    /**
     * Timed maps to red, single innings to green, practice to yellow and challenge to blue; every
     * other style falls back to red.
     */
    public static int getHighlightColor(Resources resources)
    {
        return (isTimed()) ?  resources.getColor(R.color.color_dialog_highlight_red) :
                (isSingleInnings()) ? resources.getColor(R.color.color_dialog_highlight_green) :
                (isPractice()) ? resources.getColor(R.color.color_dialog_highlight_yellow) :
                (isChallenge()) ? resources.getColor(R.color.color_dialog_highlight_blue) :
                                    resources.getColor(R.color.color_dialog_highlight_red);
    }

    public static GameStyle getStyle() { return style; }
    public static void setBallLimit(int balls) { ballLimit = balls; }
    /**
     * Only a style change notifies the engine, and only if the engine exists. Changes to ball and
     * time limits are not announced.
     */
    public static void setStyle(GameStyle newStyle) {
        style = newStyle;
        if (GameActivity.gameEngine != null) {
            GameActivity.gameEngine.notifyChanged();
        }
    }

    public static void setPlayServicesOn(boolean on) {playServicesOn = on;}

    public static int getBallLimit() { return ballLimit; }
    public static void setTimeLimit(int seconds) { timeLimit = seconds; }
    public static int getTimeLimit() { return timeLimit; }
    /**
     * Timed styles use 400 and every other style uses 2000; the unit is whatever the caller
     * applies.
     */
    public static long getFrameDelay() { return (isTimed() ? 400 : 2000); }

    /**
     * True for any of the three timed styles.
     */
    public static boolean isTimed() {return (GameStyle.GAME_TIMED_30 == style
                                            || GameStyle.GAME_TIMED_60 == style
                                            || GameStyle.GAME_TIMED_120 == style);}
    public static boolean isChallenge() {return (GameStyle.GAME_CHALLENGE == style);}
    public static boolean isSingleInnings() { return (GameStyle.GAME_SINGLE_INNINGS_5 == style
                                                    || GameStyle.GAME_SINGLE_INNINGS_10 == style
                                                    ||GameStyle.GAME_SINGLE_INNINGS_UNLIMITED == style); }
    public static boolean isPractice() {return (GameStyle.GAME_PRACTICE == style); }
    public static boolean isTournament() {return (GameStyle.GAME_TOURNAMENT == style); }
    public static boolean isDistanceAscend() {return (GameStyle.GAME_DISTANCE_ASCEND == style); }
    public static boolean isDistanceDesc() {return (GameStyle.GAME_DISTANCE_DESC == style); }


    /**
     * The distance modes share the countdown icon with timed mode. Tournament, and any other
     * unmapped style, reaches the throw.
     */
    public static int getIconResource() {
        int iconId;
        if (isDistanceAscend() || isDistanceDesc())
        {
            iconId = R.drawable.dialog_icon_countdown;
        }
        else if (isTimed())
        {
            iconId = R.drawable.dialog_icon_countdown;
        } else if (isChallenge()) {
            iconId = R.drawable.dialog_icon_challenge;
        } else if (isPractice()) {
            iconId = R.drawable.dialog_icon_practice;
        } else if (isSingleInnings()) {
            // Matches exactly 30 or 60 balls. Any other value, including 0, uses the unlimited
            // icon.
            switch(getBallLimit()) {
                case 30:
                    iconId = R.drawable.dialog_icon_innings5;
                    break;
                case 60:
                    iconId = R.drawable.dialog_icon_innings10;
                    break;
                default:
                    iconId = R.drawable.dialog_icon_innings_unlimited;
                    break;
            }
        } else {
            throw new IllegalStateException("Unable to find resource for current game style");
        }
        return iconId;
    }

    public static boolean isPlayServicesOn() {return playServicesOn;}

    /**
     * Same colour grouping as getHighlightColor, with red as the fallback.
     */
    public static int getThemeResource() {
        int resId;
        if (isTimed()) {
            resId = R.style.RedTheme;
        } else if (isSingleInnings()) {
            resId = R.style.GreenTheme;
        } else if (isPractice()) {
            resId = R.style.YellowTheme;
        } else if (isChallenge()) {
            resId = R.style.BlueTheme;
        } else {
            resId = R.style.RedTheme;
        }
        return resId;
    }
}
