/*
 * Named int constants, one per text entry, grouped by prefix into abc_, common_ and gamehelper_
 * blocks plus a few single names. Each value is unique and the values rise strictly in declaration
 * order, so a switch on them never has duplicate case labels.
 */
package com.google.example.games.basegameutils;

/**
 * These are compile-time constants, so Java copies each value into every class that uses it.
 * Changing one here leaves code compiled against the old value unchanged until that code is
 * rebuilt.
 */
public final class StringIds {

    /**
     * The first block holds sixteen consecutive values, 2131558400 through 2131558415, one per
     * name in the listed order.
     */
    public static final int abc_action_bar_home_description = 2131558400;
    public static final int abc_action_bar_home_description_format = 2131558401;
    public static final int abc_action_bar_home_subtitle_description_format = 2131558402;
    public static final int abc_action_bar_up_description = 2131558403;
    public static final int abc_action_menu_overflow_description = 2131558404;
    public static final int abc_action_mode_done = 2131558405;
    public static final int abc_activity_chooser_view_see_all = 2131558406;
    public static final int abc_activitychooserview_choose_application = 2131558407;
    public static final int abc_searchview_description_clear = 2131558408;
    public static final int abc_searchview_description_query = 2131558409;
    public static final int abc_searchview_description_search = 2131558410;
    public static final int abc_searchview_description_submit = 2131558411;
    public static final int abc_searchview_description_voice = 2131558412;
    public static final int abc_shareactionprovider_share_with = 2131558413;
    public static final int abc_shareactionprovider_share_with_application = 2131558414;
    public static final int abc_toolbar_collapse_description = 2131558415;
    /**
     * The values jump here from 2131558415 to 2131558430, so nothing may assume the ids are
     * consecutive or derive one from another by adding an offset.
     */
    public static final int accept = 2131558430;
    /**
     * Further gaps follow at several points, such as 2131558433 to 2131558472 and 2131558506 to
     * 2131558557, so a new name needs a value that no other constant here already uses.
     */
    public static final int app_misconfigured = 2131558433;
    /**
     * The common_ block from 2131558472 to 2131558499 is consecutive, with the
     * common_android_wear_ names first and the rest after.
     */
    public static final int common_android_wear_notification_needs_update_text = 2131558472;
    public static final int common_android_wear_update_text = 2131558473;
    public static final int common_android_wear_update_title = 2131558474;
    public static final int common_google_play_services_enable_button = 2131558475;
    public static final int common_google_play_services_enable_text = 2131558476;
    public static final int common_google_play_services_enable_title = 2131558477;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131558478;
    public static final int common_google_play_services_install_button = 2131558479;
    public static final int common_google_play_services_install_text_phone = 2131558480;
    public static final int common_google_play_services_install_text_tablet = 2131558481;
    public static final int common_google_play_services_install_title = 2131558482;
    public static final int common_google_play_services_invalid_account_text = 2131558483;
    public static final int common_google_play_services_invalid_account_title = 2131558484;
    public static final int common_google_play_services_needs_enabling_title = 2131558485;
    public static final int common_google_play_services_network_error_text = 2131558486;
    public static final int common_google_play_services_network_error_title = 2131558487;
    public static final int common_google_play_services_notification_needs_installation_title = 2131558488;
    public static final int common_google_play_services_notification_needs_update_title = 2131558489;
    public static final int common_google_play_services_notification_ticker = 2131558490;
    public static final int common_google_play_services_unknown_issue = 2131558491;
    public static final int common_google_play_services_unsupported_text = 2131558492;
    public static final int common_google_play_services_unsupported_title = 2131558493;
    public static final int common_google_play_services_update_button = 2131558494;
    public static final int common_google_play_services_update_text = 2131558495;
    public static final int common_google_play_services_update_title = 2131558496;
    public static final int common_open_on_phone = 2131558497;
    public static final int common_signin_button_text = 2131558498;
    public static final int common_signin_button_text_long = 2131558499;
    /**
     * create_calendar_message and create_calendar_title are adjacent, and 2131558500, which lies
     * between them and common_signin_button_text_long, has no name here.
     */
    public static final int create_calendar_message = 2131558501;
    public static final int create_calendar_title = 2131558502;
    public static final int decline = 2131558506;
    /**
     * The gamehelper_ names have their own values, distinct from app_misconfigured,
     * license_failed, sign_in_failed and unknown_error, so a prefixed name and its plain
     * counterpart are not interchangeable.
     */
    public static final int gamehelper_app_misconfigured = 2131558557;
    public static final int gamehelper_license_failed = 2131558558;
    public static final int gamehelper_sign_in_failed = 2131558559;
    public static final int gamehelper_unknown_error = 2131558560;
    public static final int license_failed = 2131558571;
    /**
     * The values at the end are sparse: sign_in_failed at 2131558652 jumps from license_failed at
     * 2131558571, while store_picture_message and store_picture_title are adjacent.
     */
    public static final int sign_in_failed = 2131558652;
    public static final int store_picture_message = 2131558654;
    public static final int store_picture_title = 2131558655;
    public static final int unknown_error = 2131558657;
    public static final int wallet_buy_button_place_holder = 2131558658;
}
