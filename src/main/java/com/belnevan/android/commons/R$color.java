package com.belnevan.android.commons;

/**
 * Color resource IDs. Each one is read as 0xPPTTEEEE: package byte, type byte, then a 16-bit entry
 * index. Every color here shares the prefix 0x7f0d.
 */
public final class R$color {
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
