/*
 * Names the five purchasable items; their ordinals serve as view tags.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

public enum InAppItem
{
    INAPP_10_OVER_INNINGS,
    INAPP_UNLIMITED_OVER_INNINGS,
    INAPP_30_SEC_COUNTDOWN,
    INAPP_120_SEC_COUNTDOWN,
    INAPP_GAME_BUNDLE
}
