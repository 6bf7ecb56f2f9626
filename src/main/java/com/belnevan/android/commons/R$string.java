package com.belnevan.android.commons;

/**
 * String IDs use type byte 0x07. For example, 2131165185 is 0x7F070001, which is entry 1.
 */
public final class R$string {
    public static final int abc_action_bar_home_description = 2131165185;
    /**
     * The fields are in name order, not number order. This one is 0x7F07007D, well above its
     * neighbours, so never rely on the field order matching the numeric order.
     */
    public static final int abc_action_bar_home_description_format = 2131165309;
    public static final int abc_action_bar_home_subtitle_description_format = 2131165310;
    public static final int abc_action_bar_up_description = 2131165186;
    public static final int abc_action_menu_overflow_description = 2131165187;
    public static final int abc_action_mode_done = 2131165188;
    public static final int abc_activity_chooser_view_see_all = 2131165189;
    public static final int abc_activitychooserview_choose_application = 2131165190;
    public static final int abc_search_hint = 2131165311;
    public static final int abc_searchview_description_clear = 2131165191;
    public static final int abc_searchview_description_query = 2131165192;
    public static final int abc_searchview_description_search = 2131165193;
    public static final int abc_searchview_description_submit = 2131165194;
    public static final int abc_searchview_description_voice = 2131165195;
    public static final int abc_shareactionprovider_share_with = 2131165196;
    public static final int abc_shareactionprovider_share_with_application = 2131165197;
    public static final int abc_toolbar_collapse_description = 2131165312;
    public static final int app_name = 2131165314;
    public static final int cannot_load_image = 2131165237;
    public static final int crop = 2131165242;
    public static final int facebook = 2131165318;
    public static final int font = 2131165256;
    public static final int instagram = 2131165319;
    public static final int select_image = 2131165294;
    public static final int status_bar_notification_info_overflow = 2131165331;
    public static final int twitter = 2131165333;
    public static final int vk = 2131165304;
}
