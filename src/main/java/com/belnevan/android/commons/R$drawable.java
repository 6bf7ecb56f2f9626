package com.belnevan.android.commons;

/**
 * Drawable resource IDs, all with the prefix 0x7f02. The IDs must stay unique across every type:
 * the type byte keeps 0x7f020000 apart from other entries numbered 0.
 */
public final class R$drawable {
    /**
     * Worked example: 0x7f020000 means package 0x7f, type 0x02, entry 0. It is the lowest drawable
     * index here, and it is still nonzero as a whole int.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f020000;
    public static final int abc_btn_borderless_material = 0x7f020001;
    public static final int abc_btn_check_material = 0x7f020002;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f020003;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f020004;
    public static final int abc_btn_default_mtrl_shape = 0x7f020005;
    public static final int abc_btn_radio_material = 0x7f020006;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f020007;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f020008;
    public static final int abc_btn_rating_star_off_mtrl_alpha = 0x7f020009;
    public static final int abc_btn_rating_star_on_mtrl_alpha = 0x7f02000a;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f02000b;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f02000c;
    public static final int abc_cab_background_internal_bg = 0x7f02000d;
    public static final int abc_cab_background_top_material = 0x7f02000e;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f02000f;
    public static final int abc_dialog_material_background_dark = 0x7f020010;
    public static final int abc_dialog_material_background_light = 0x7f020011;
    public static final int abc_edit_text_material = 0x7f020012;
    public static final int abc_ic_ab_back_mtrl_am_alpha = 0x7f020013;
    public static final int abc_ic_clear_mtrl_alpha = 0x7f020014;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f020015;
    public static final int abc_ic_go_search_api_mtrl_alpha = 0x7f020016;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f020017;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f020018;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 0x7f020019;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f02001a;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f02001b;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f02001c;
    public static final int abc_ic_search_api_mtrl_alpha = 0x7f02001d;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 0x7f02001e;
    public static final int abc_item_background_holo_dark = 0x7f02001f;
    public static final int abc_item_background_holo_light = 0x7f020020;
    public static final int abc_list_divider_mtrl_alpha = 0x7f020021;
    public static final int abc_list_focused_holo = 0x7f020022;
    public static final int abc_list_longpressed_holo = 0x7f020023;
    public static final int abc_list_pressed_holo_dark = 0x7f020024;
    public static final int abc_list_pressed_holo_light = 0x7f020025;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f020026;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f020027;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f020028;
    public static final int abc_list_selector_disabled_holo_light = 0x7f020029;
    public static final int abc_list_selector_holo_dark = 0x7f02002a;
    public static final int abc_list_selector_holo_light = 0x7f02002b;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f02002c;
    public static final int abc_popup_background_mtrl_mult = 0x7f02002d;
    public static final int abc_ratingbar_full_material = 0x7f02002e;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f02002f;
    public static final int abc_spinner_textfield_background_material = 0x7f020030;
    public static final int abc_switch_thumb_material = 0x7f020031;
    public static final int abc_switch_track_mtrl_alpha = 0x7f020032;
    public static final int abc_tab_indicator_material = 0x7f020033;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f020034;
    public static final int abc_text_cursor_mtrl_alpha = 0x7f020035;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f020036;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f020037;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f020038;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f020039;
    public static final int abc_textfield_search_material = 0x7f02003a;
    /**
     * The index jumps from 0x003a (58) to 0x0050 (80). The skipped indices belong to no field in
     * this class, so looping over a range of IDs would reach unnamed entries.
     */
    public static final int basketball = 0x7f020050;
    public static final int border = 0x7f020052;
    public static final int checkable_content_list_item_background = 0x7f02005a;
    public static final int delete_txt = 0x7f020079;
    public static final int earth = 0x7f02007f;
    public static final int email = 0x7f020082;
    public static final int facebook = 0x7f02008c;
    public static final int flickr = 0x7f020090;
    public static final int focus = 0x7f020091;
    public static final int foursquare = 0x7f020093;
    public static final int google = 0x7f020094;
    public static final int googleplus = 0x7f020095;
    public static final int green_rectangle_button = 0x7f020096;
    public static final int green_rectangle_button_focused = 0x7f020097;
    public static final int green_rectangle_button_normal = 0x7f020098;
    public static final int green_rectangle_button_pressed = 0x7f020099;
    public static final int hlv_overscroll_edge = 0x7f0200a3;
    public static final int hlv_overscroll_glow = 0x7f0200a4;
    public static final int ic_action_done = 0x7f0200a6;
    public static final int ic_close = 0x7f0200ae;
    public static final int ic_reflect = 0x7f0200c9;
    public static final int ic_share_facebook = 0x7f0200d1;
    public static final int ic_share_instagram = 0x7f0200d2;
    public static final int ic_share_twitter = 0x7f0200d3;
    public static final int ic_share_vk = 0x7f0200d4;
    public static final int instagram = 0x7f0200d9;
    public static final int linkedin = 0x7f0200de;
    public static final int mask_thumbnail_default = 0x7f0200e1;
    public static final int mask_thumbnail_selected = 0x7f0200e2;
    public static final int mms = 0x7f0200e3;
    public static final int myspace = 0x7f0200e4;
    /**
     * Entry 0x0125 (293) is higher than 0x0124 on the last line, although this name sorts in the
     * middle. Lists sorted by name and lists sorted by ID give different orders.
     */
    public static final int notification_template_icon_bg = 0x7f020125;
    /**
     * The next two fields use entries 0x00f4 and 0x00f5, and 0x00f3 lies between them unnamed.
     * Only names give a stable pairing of normal and pressed states.
     */
    public static final int rectangle_grey_button = 0x7f0200f2;
    public static final int rectangle_grey_button_normal = 0x7f0200f4;
    public static final int rectangle_grey_button_pressed = 0x7f0200f5;
    public static final int resize_txt = 0x7f0200fa;
    public static final int runkeeper = 0x7f0200fb;
    public static final int salesforce = 0x7f0200fc;
    public static final int seek_bar_thumb = 0x7f0200fd;
    public static final int selected_font_background = 0x7f0200fe;
    public static final int selector_camera_effects = 0x7f0200ff;
    public static final int stars = 0x7f02010a;
    public static final int tab_bg_selected = 0x7f02010b;
    public static final int tab_bg_unselected = 0x7f02010c;
    public static final int twitter = 0x7f020113;
    public static final int yahoo = 0x7f020123;
    public static final int yammer = 0x7f020124;
}
