package com.belnevan.android.commons;

public final class R {
/**
 * Every field is a compile-time int constant, so callers copy its value in. Changing a value here
 * has no effect on callers until they are recompiled.
 */
public static final class animator {
    /**
     * The value must match the entry in the packaged resource table. A hand-edited number makes
     * lookups fail or return another resource.
     */
    public static final int downscale_upscale = 0x7f050000;
}

/**
 * Color resource IDs. Each one is read as 0xPPTTEEEE: package byte, type byte, then a 16-bit entry
 * index. Every color here shares the prefix 0x7f0d.
 */
public static final class color {
    /**
     * Worked example: 0x7f0d006e splits into package 0x7f, type 0x0d and entry 0x006e, which is
     * 110. The entry index, not the field's position in this list, selects the color.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f0d006e;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f0d006f;
    /**
     * This field is listed by name after entries 0x6e and 0x6f, yet its entry is 0x0000. Name
     * order and ID order are unrelated, so code must never infer one ID from a neighbour's.
     */
    public static final int abc_input_method_navigation_guard = 0x7f0d0000;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f0d0070;
    public static final int abc_primary_text_disable_only_material_light = 0x7f0d0071;
    public static final int abc_primary_text_material_dark = 0x7f0d0072;
    public static final int abc_primary_text_material_light = 0x7f0d0073;
    public static final int abc_search_url_text = 0x7f0d0074;
    public static final int abc_search_url_text_normal = 0x7f0d0001;
    public static final int abc_search_url_text_pressed = 0x7f0d0002;
    public static final int abc_search_url_text_selected = 0x7f0d0003;
    public static final int abc_secondary_text_material_dark = 0x7f0d0075;
    public static final int abc_secondary_text_material_light = 0x7f0d0076;
    public static final int accent_material_dark = 0x7f0d0004;
    public static final int accent_material_light = 0x7f0d0005;
    public static final int background_floating_material_dark = 0x7f0d0008;
    public static final int background_floating_material_light = 0x7f0d0009;
    public static final int background_material_dark = 0x7f0d000a;
    public static final int background_material_light = 0x7f0d000b;
    public static final int black_translucent = 0x7f0d000c;
    public static final int bright_foreground_disabled_material_dark = 0x7f0d000d;
    public static final int bright_foreground_disabled_material_light = 0x7f0d000e;
    public static final int bright_foreground_inverse_material_dark = 0x7f0d000f;
    public static final int bright_foreground_inverse_material_light = 0x7f0d0010;
    public static final int bright_foreground_material_dark = 0x7f0d0011;
    public static final int bright_foreground_material_light = 0x7f0d0012;
    public static final int button_material_dark = 0x7f0d0013;
    public static final int button_material_light = 0x7f0d0014;
    public static final int color_picker_default_color = 0x7f0d0015;
    public static final int dim_foreground_disabled_material_dark = 0x7f0d0029;
    public static final int dim_foreground_disabled_material_light = 0x7f0d002a;
    public static final int dim_foreground_material_dark = 0x7f0d002b;
    public static final int dim_foreground_material_light = 0x7f0d002c;
    public static final int done_button_color = 0x7f0d002e;
    public static final int green_button_normal_color = 0x7f0d002f;
    public static final int green_button_pressed_color = 0x7f0d0030;
    public static final int grey_button_enabled_color = 0x7f0d0031;
    public static final int grey_button_normal_color = 0x7f0d0032;
    public static final int grey_button_pressed_color = 0x7f0d0033;
    public static final int highlighted_text_material_dark = 0x7f0d0034;
    public static final int highlighted_text_material_light = 0x7f0d0035;
    public static final int hint_foreground_material_dark = 0x7f0d0036;
    public static final int hint_foreground_material_light = 0x7f0d0037;
    public static final int link_text_material_dark = 0x7f0d003a;
    public static final int link_text_material_light = 0x7f0d003b;
    public static final int material_blue_grey_800 = 0x7f0d003f;
    public static final int material_blue_grey_900 = 0x7f0d0040;
    public static final int material_blue_grey_950 = 0x7f0d0041;
    public static final int material_deep_teal_200 = 0x7f0d0042;
    public static final int material_deep_teal_500 = 0x7f0d0043;
    public static final int primary_dark_material_dark = 0x7f0d0049;
    public static final int primary_dark_material_light = 0x7f0d004a;
    public static final int primary_material_dark = 0x7f0d004b;
    public static final int primary_material_light = 0x7f0d004c;
    public static final int primary_text_default_material_dark = 0x7f0d004d;
    public static final int primary_text_default_material_light = 0x7f0d004e;
    public static final int primary_text_disabled_material_dark = 0x7f0d004f;
    public static final int primary_text_disabled_material_light = 0x7f0d0050;
    public static final int ripple_material_dark = 0x7f0d0056;
    public static final int ripple_material_light = 0x7f0d0057;
    public static final int secondary_text_default_material_dark = 0x7f0d0058;
    public static final int secondary_text_default_material_light = 0x7f0d0059;
    public static final int secondary_text_disabled_material_dark = 0x7f0d005a;
    public static final int secondary_text_disabled_material_light = 0x7f0d005b;
    public static final int selected_font_background_color = 0x7f0d005c;
    public static final int switch_thumb_disabled_material_dark = 0x7f0d005d;
    public static final int switch_thumb_disabled_material_light = 0x7f0d005e;
    /**
     * Entries jump from 0x005e to 0x007c (124) and back to 0x005f on the next line. Indices have
     * gaps and no order, so no arithmetic on these IDs is valid.
     */
    public static final int switch_thumb_material_dark = 0x7f0d007c;
    public static final int switch_thumb_material_light = 0x7f0d007d;
    public static final int switch_thumb_normal_material_dark = 0x7f0d005f;
    public static final int switch_thumb_normal_material_light = 0x7f0d0060;
    public static final int text_edit_background = 0x7f0d0061;
    public static final int transparent_green = 0x7f0d0063;
    public static final int transparent_red = 0x7f0d0064;
    public static final int transparent_white = 0x7f0d0065;
}

/**
 * Dimension resource IDs, all with the prefix 0x7f08. These are lookup keys, not sizes. A pixel
 * value comes only from resolving the ID through the resources at run time.
 */
public static final class dimen {
    /**
     * Worked example: 0x7f08000c means package 0x7f, type 0x08, entry 0x000c (12). The field just
     * above in name order is not entry 11, because entries follow no name order.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f08000c;
    public static final int abc_action_bar_default_height_material = 0x7f080001;
    public static final int abc_action_bar_default_padding_material = 0x7f080002;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f080021;
    public static final int abc_action_bar_navigation_padding_start_material = 0x7f08000d;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f08000e;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f080022;
    public static final int abc_action_bar_progress_bar_size = 0x7f080003;
    public static final int abc_action_bar_stacked_max_height = 0x7f080023;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f080024;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f080025;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f080026;
    public static final int abc_action_button_min_height_material = 0x7f080027;
    public static final int abc_action_button_min_width_material = 0x7f080028;
    public static final int abc_action_button_min_width_overflow_material = 0x7f080029;
    /**
     * Entry 0x0000 is a valid ID. Zero in the entry part does not mean "unset". Only a whole int
     * of 0 can serve as a no-resource value, and every field here starts with 0x7f.
     */
    public static final int abc_alert_dialog_button_bar_height = 0x7f080000;
    public static final int abc_button_inset_horizontal_material = 0x7f08002a;
    public static final int abc_button_inset_vertical_material = 0x7f08002b;
    public static final int abc_button_padding_horizontal_material = 0x7f08002c;
    public static final int abc_button_padding_vertical_material = 0x7f08002d;
    public static final int abc_config_prefDialogWidth = 0x7f080006;
    public static final int abc_control_corner_material = 0x7f08002e;
    public static final int abc_control_inset_material = 0x7f08002f;
    public static final int abc_control_padding_material = 0x7f080030;
    public static final int abc_dialog_list_padding_vertical_material = 0x7f080031;
    public static final int abc_dialog_min_width_major = 0x7f080032;
    public static final int abc_dialog_min_width_minor = 0x7f080033;
    public static final int abc_dialog_padding_material = 0x7f080034;
    public static final int abc_dialog_padding_top_material = 0x7f080035;
    /**
     * Both alpha-named entries are still looked up as dimension IDs of type 0x08. Reading them
     * through another resource type uses the wrong table for this ID.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f080036;
    public static final int abc_disabled_alpha_material_light = 0x7f080037;
    public static final int abc_dropdownitem_icon_width = 0x7f080038;
    public static final int abc_dropdownitem_text_padding_left = 0x7f080039;
    public static final int abc_dropdownitem_text_padding_right = 0x7f08003a;
    public static final int abc_edit_text_inset_bottom_material = 0x7f08003b;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f08003c;
    public static final int abc_edit_text_inset_top_material = 0x7f08003d;
    public static final int abc_floating_window_z = 0x7f08003e;
    public static final int abc_list_item_padding_horizontal_material = 0x7f08003f;
    public static final int abc_panel_menu_list_width = 0x7f080040;
    public static final int abc_search_view_preferred_width = 0x7f080041;
    public static final int abc_search_view_text_min_width = 0x7f080007;
    public static final int abc_switch_padding = 0x7f08000f;
    public static final int abc_text_size_body_1_material = 0x7f080042;
    public static final int abc_text_size_body_2_material = 0x7f080043;
    public static final int abc_text_size_button_material = 0x7f080044;
    public static final int abc_text_size_caption_material = 0x7f080045;
    public static final int abc_text_size_display_1_material = 0x7f080046;
    public static final int abc_text_size_display_2_material = 0x7f080047;
    public static final int abc_text_size_display_3_material = 0x7f080048;
    public static final int abc_text_size_display_4_material = 0x7f080049;
    public static final int abc_text_size_headline_material = 0x7f08004a;
    public static final int abc_text_size_large_material = 0x7f08004b;
    public static final int abc_text_size_medium_material = 0x7f08004c;
    public static final int abc_text_size_menu_material = 0x7f08004d;
    public static final int abc_text_size_small_material = 0x7f08004e;
    public static final int abc_text_size_subhead_material = 0x7f08004f;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f080004;
    public static final int abc_text_size_title_material = 0x7f080050;
    public static final int abc_text_size_title_material_toolbar = 0x7f080005;
    public static final int bottom_button_height = 0x7f080051;
    public static final int camera_touch_area = 0x7f080052;
    public static final int dialog_fixed_height_major = 0x7f080008;
    public static final int dialog_fixed_height_minor = 0x7f080009;
    public static final int dialog_fixed_width_major = 0x7f08000a;
    public static final int dialog_fixed_width_minor = 0x7f08000b;
    /**
     * Entries skip from 0x000b to 0x0061 between neighbouring names. A missing index does not free
     * it for reuse, because each number must match the packaged table exactly.
     */
    public static final int disabled_alpha_material_dark = 0x7f080061;
    public static final int disabled_alpha_material_light = 0x7f080062;
    public static final int editable_content_controls_padding = 0x7f080064;
    public static final int editable_content_margin = 0x7f080065;
    public static final int mask_margin = 0x7f080077;
    public static final int masks_list_item_vertical_padding = 0x7f080078;
    public static final int masks_list_min_vertical_margin = 0x7f080079;
    public static final int notification_large_icon_height = 0x7f08007a;
    public static final int notification_large_icon_width = 0x7f08007b;
    public static final int notification_subtext_size = 0x7f08007c;
}

/**
 * Drawable resource IDs, all with the prefix 0x7f02. The IDs must stay unique across every type:
 * the type byte keeps 0x7f020000 apart from other entries numbered 0.
 */
public static final class drawable {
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

/**
 * View and constant IDs, all with the prefix 0x7f0e. One ID is shared by every layout that uses
 * the same name, so a lookup by ID finds whichever view carries that name in the current
 * hierarchy.
 */
public static final class id {
    /**
     * Worked example: 0x7f0e0099 means type 0x0e, entry 0x0099 (153). The field below it uses
     * entry 152, but that is chance. No ID here may be derived from another by adding or
     * subtracting.
     */
    public static final int CropOverlayView = 0x7f0e0099;
    public static final int ImageView_image = 0x7f0e0098;
    public static final int action0 = 0x7f0e00d8;
    public static final int action_bar = 0x7f0e0073;
    /**
     * Entry 0x0000 of this type is a valid ID. Any code that treats a zero entry as "no view"
     * would need the whole int to be 0, which no field here is.
     */
    public static final int action_bar_activity_content = 0x7f0e0000;
    public static final int action_bar_container = 0x7f0e0072;
    public static final int action_bar_root = 0x7f0e006e;
    public static final int action_bar_spinner = 0x7f0e0001;
    public static final int action_bar_subtitle = 0x7f0e0057;
    public static final int action_bar_title = 0x7f0e0056;
    public static final int action_context_bar = 0x7f0e0074;
    public static final int action_divider = 0x7f0e00dc;
    public static final int action_menu_divider = 0x7f0e0002;
    public static final int action_menu_presenter = 0x7f0e0003;
    public static final int action_mode_bar = 0x7f0e0070;
    public static final int action_mode_bar_stub = 0x7f0e006f;
    public static final int action_mode_close_button = 0x7f0e0058;
    public static final int activity_chooser_view_content = 0x7f0e0059;
    public static final int alertTitle = 0x7f0e0063;
    /**
     * Names such as this one and the gravity or mode names nearby are still plain ints in this
     * class. Their meaning comes only from whichever attribute reads them, not from the number.
     */
    public static final int always = 0x7f0e0047;
    public static final int alwaysScroll = 0x7f0e0020;
    public static final int beginning = 0x7f0e0040;
    public static final int bottom = 0x7f0e002f;
    public static final int buttonPanel = 0x7f0e0069;
    public static final int cancel_action = 0x7f0e00d9;
    public static final int center = 0x7f0e0030;
    public static final int center_horizontal = 0x7f0e0031;
    public static final int center_vertical = 0x7f0e0032;
    public static final int checkbox = 0x7f0e006b;
    public static final int chronometer = 0x7f0e00df;
    public static final int clip_horizontal = 0x7f0e0033;
    public static final int clip_vertical = 0x7f0e0034;
    public static final int collapseActionView = 0x7f0e0048;
    public static final int contentPanel = 0x7f0e0064;
    public static final int custom = 0x7f0e0068;
    public static final int customPanel = 0x7f0e0067;
    public static final int decor_content_parent = 0x7f0e0071;
    public static final int default_activity_button = 0x7f0e005c;
    public static final int dialog = 0x7f0e004c;
    public static final int disableHome = 0x7f0e0025;
    public static final int disabled = 0x7f0e0021;
    public static final int dropdown = 0x7f0e004d;
    public static final int edit_query = 0x7f0e0075;
    public static final int end = 0x7f0e0035;
    public static final int end_padder = 0x7f0e00e3;
    public static final int expand_activities_button = 0x7f0e005a;
    public static final int expanded_menu = 0x7f0e006a;
    public static final int fill = 0x7f0e0036;
    public static final int fill_horizontal = 0x7f0e0037;
    public static final int fill_vertical = 0x7f0e0038;
    public static final int fragmentContainer = 0x7f0e00f4;
    public static final int home = 0x7f0e0010;
    public static final int homeAsUp = 0x7f0e0026;
    public static final int icon = 0x7f0e005e;
    public static final int ifRoom = 0x7f0e0049;
    public static final int image = 0x7f0e005b;
    public static final int imageView = 0x7f0e00d3;
    public static final int info = 0x7f0e00e2;
    public static final int left = 0x7f0e0039;
    public static final int line1 = 0x7f0e00dd;
    public static final int line3 = 0x7f0e00e1;
    public static final int listMode = 0x7f0e0023;
    public static final int list_item = 0x7f0e005d;
    public static final int media_actions = 0x7f0e00db;
    public static final int middle = 0x7f0e0041;
    /**
     * The entries 0x51 to 0x55 sit in one block, but other blocks in this class interleave freely.
     * Membership in a group cannot be tested by numeric range.
     */
    public static final int multiply = 0x7f0e0051;
    public static final int never = 0x7f0e004a;
    public static final int none = 0x7f0e0027;
    public static final int normal = 0x7f0e0022;
    public static final int off = 0x7f0e002c;
    public static final int on = 0x7f0e002d;
    public static final int onTouch = 0x7f0e002e;
    public static final int parentPanel = 0x7f0e0060;
    public static final int progress_circular = 0x7f0e0013;
    public static final int progress_horizontal = 0x7f0e0014;
    public static final int radio = 0x7f0e006d;
    public static final int right = 0x7f0e003a;
    public static final int screen = 0x7f0e0052;
    public static final int scrollView = 0x7f0e0065;
    public static final int search_badge = 0x7f0e0077;
    public static final int search_bar = 0x7f0e0076;
    public static final int search_button = 0x7f0e0078;
    public static final int search_close_btn = 0x7f0e007d;
    public static final int search_edit_frame = 0x7f0e0079;
    public static final int search_go_btn = 0x7f0e007f;
    public static final int search_mag_icon = 0x7f0e007a;
    public static final int search_plate = 0x7f0e007b;
    public static final int search_src_text = 0x7f0e007c;
    public static final int search_voice_btn = 0x7f0e0080;
    public static final int select_dialog_listview = 0x7f0e0081;
    public static final int shortcut = 0x7f0e006c;
    public static final int showCustom = 0x7f0e0028;
    public static final int showHome = 0x7f0e0029;
    public static final int showTitle = 0x7f0e002a;
    public static final int split_action_bar = 0x7f0e001a;
    public static final int src_atop = 0x7f0e0053;
    public static final int src_in = 0x7f0e0054;
    public static final int src_over = 0x7f0e0055;
    public static final int start = 0x7f0e003b;
    public static final int status_bar_latest_event_content = 0x7f0e00da;
    public static final int submit_area = 0x7f0e007e;
    public static final int tabMode = 0x7f0e0024;
    public static final int text = 0x7f0e00bf;
    public static final int text2 = 0x7f0e00e0;
    public static final int textSpacerNoButtons = 0x7f0e0066;
    public static final int time = 0x7f0e00de;
    public static final int title = 0x7f0e005f;
    public static final int title_template = 0x7f0e0062;
    public static final int top = 0x7f0e003c;
    public static final int topPanel = 0x7f0e0061;
    public static final int up = 0x7f0e001f;
    public static final int useLogo = 0x7f0e002b;
    public static final int withText = 0x7f0e004b;
    public static final int wrap_content = 0x7f0e004e;
    public static final int x = 0x7f0e003d;
    public static final int y = 0x7f0e003e;
    /**
     * From here the fields are no longer in name order and restart from the start of the alphabet.
     * Any tool or reader that expects one sorted list must sort by name itself.
     */
    public static final int border_view = 0x7f0e00a4;
    /**
     * This field and the following ones take low entries 0x0004 to 0x001e, which fill gaps left
     * between the earlier fields. The low values do not mean these IDs are defined first.
     */
    public static final int button_crop = 0x7f0e0004;
    public static final int button_edit_cancelled = 0x7f0e0005;
    public static final int button_edit_done = 0x7f0e0006;
    public static final int cameraFocusCircle = 0x7f0e0007;
    public static final int cameraMainControls = 0x7f0e0008;
    public static final int cameraSecondaryControls = 0x7f0e0009;
    public static final int cameraSurfaceView = 0x7f0e000a;
    public static final int chooseImageButton = 0x7f0e000b;
    public static final int content_holder = 0x7f0e000c;
    public static final int crop_view = 0x7f0e000d;
    public static final int delete_text_image_view = 0x7f0e00a5;
    public static final int image_edit_controls = 0x7f0e0011;
    public static final int layout_view = 0x7f0e0012;
    public static final int mirror_button = 0x7f0e00a7;
    public static final int progressContainer = 0x7f0e00d2;
    public static final int raster_content_list = 0x7f0e0015;
    public static final int raster_content_view = 0x7f0e00f9;
    public static final int result_image = 0x7f0e0016;
    public static final int scale_rotate_image_view = 0x7f0e00a6;
    public static final int seek_bar = 0x7f0e009a;
    public static final int seek_bar_thumb = 0x7f0e009b;
    public static final int shape_view = 0x7f0e0017;
    public static final int shapes_list = 0x7f0e0018;
    public static final int shotButton = 0x7f0e0019;
    public static final int socialNetworkName = 0x7f0e00f3;
    public static final int switchCameraButton = 0x7f0e001b;
    public static final int switchFlashModeButton = 0x7f0e001c;
    public static final int text_color_picker = 0x7f0e001d;
    public static final int text_input = 0x7f0e001e;
    /**
     * The last field's entry is 0x00fa (250), the highest here, but 0x00f9 belongs to another
     * field above it. Nothing here is guaranteed to be the largest or final ID.
     */
    public static final int text_view = 0x7f0e00fa;
}

/**
 * Integer resource IDs with the prefix 0x7f0b. Each field is a key; the integer value itself must
 * be resolved at run time.
 */
public static final class integer {
    public static final int abc_config_activityDefaultDur = 0x7f0b0001;
    public static final int abc_config_activityShortDur = 0x7f0b0002;
    public static final int abc_max_action_buttons = 0x7f0b0000;
    public static final int cancel_button_image_alpha = 0x7f0b0003;
    public static final int result_image_height = 0x7f0b000e;
    public static final int result_image_width = 0x7f0b000f;
    public static final int status_bar_notification_info_maxnum = 0x7f0b0010;
}

/**
 * Each value is an Android resource ID laid out as 0xPPTTEEEE: package byte, type byte, entry
 * index. These fields are compile-time constants, so Java copies their values into every class
 * that reads them, and changing a number here does nothing for callers until they are recompiled.
 */
public static final class layout {
    /**
     * 2130903040 is 0x7F030000: package 0x7F, type 0x03 for layouts in this table, entry 0. Every
     * layout here shares the 0x7F03 prefix.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_material = 2130903049;
    public static final int abc_dialog_title_material = 2130903050;
    public static final int abc_expanded_menu_layout = 2130903051;
    public static final int abc_list_menu_item_checkbox = 2130903052;
    public static final int abc_list_menu_item_icon = 2130903053;
    public static final int abc_list_menu_item_layout = 2130903054;
    public static final int abc_list_menu_item_radio = 2130903055;
    public static final int abc_popup_menu_item_layout = 2130903056;
    public static final int abc_screen_content_include = 2130903057;
    public static final int abc_screen_simple = 2130903058;
    public static final int abc_screen_simple_overlay_action_mode = 2130903059;
    public static final int abc_screen_toolbar = 2130903060;
    public static final int abc_search_dropdown_item_icons_2line = 2130903061;
    public static final int abc_search_view = 2130903062;
    public static final int abc_select_dialog_material = 2130903063;
    public static final int abc_simple_dropdown_hint = 2130903064;
    /**
     * Entry indices need not be consecutive. This one jumps from 0x18 to 0x22, so code must never
     * compute one layout ID from another.
     */
    public static final int crop_image_view = 2130903074;
    public static final int custom_seek_bar = 2130903075;
    public static final int edit_text_dialog_fragment = 2130903080;
    public static final int editable_content_view = 2130903081;
    public static final int font_adapter_item = 2130903082;
    public static final int indeterminate_progress = 2130903096;
    public static final int main = 2130903099;
    public static final int notification_media_action = 2130903101;
    public static final int notification_media_cancel_action = 2130903102;
    public static final int notification_template_big_media = 2130903103;
    public static final int notification_template_big_media_narrow = 2130903104;
    public static final int notification_template_lines = 2130903105;
    public static final int notification_template_media = 2130903106;
    public static final int notification_template_part_chronometer = 2130903107;
    public static final int notification_template_part_time = 2130903108;
    public static final int select_dialog_item_material = 2130903112;
    public static final int select_dialog_multichoice_material = 2130903113;
    public static final int select_dialog_singlechoice_material = 2130903114;
    public static final int share_item = 2130903115;
    public static final int single_fragment_activity = 2130903116;
    public static final int support_simple_spinner_dropdown_item = 2130903117;
    public static final int view_editable_raster_content = 2130903120;
    public static final int view_editable_shape_content = 2130903121;
    public static final int view_editable_text_content = 2130903122;
}

/**
 * String IDs use type byte 0x07. For example, 2131165185 is 0x7F070001, which is entry 1.
 */
public static final class string {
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

public static final class attr {
    public static final int custom_flipDrawable = 0x7f010000;
    public static final int custom_flipRotation = 0x7f010001;
    public static final int custom_flipDuration = 0x7f010002;
}

public static final class style {
    public static final int TextEditCustomDialog = 0x7f0c0000;
}

public static final class styleable {
    public static final int[] FlipImageView = {0x7f010000, 0x7f010001, 0x7f010002};
    public static final int FlipImageView_custom_flipDrawable = 0;
    public static final int FlipImageView_custom_flipRotation = 1;
    public static final int FlipImageView_custom_flipDuration = 2;
}
}
