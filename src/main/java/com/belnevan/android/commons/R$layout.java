package com.belnevan.android.commons;

/**
 * Each value is an Android resource ID laid out as 0xPPTTEEEE: package byte, type byte, entry
 * index. These fields are compile-time constants, so Java copies their values into every class
 * that reads them, and changing a number here does nothing for callers until they are recompiled.
 */
public final class R$layout {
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
