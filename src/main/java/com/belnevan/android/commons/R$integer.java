package com.belnevan.android.commons;

/**
 * Integer resource IDs with the prefix 0x7f0b. Each field is a key; the integer value itself must
 * be resolved at run time.
 */
public final class R$integer {
    public static final int abc_config_activityDefaultDur = 0x7f0b0001;
    public static final int abc_config_activityShortDur = 0x7f0b0002;
    public static final int abc_max_action_buttons = 0x7f0b0000;
    public static final int cancel_button_image_alpha = 0x7f0b0003;
    public static final int result_image_height = 0x7f0b000e;
    public static final int result_image_width = 0x7f0b000f;
    public static final int status_bar_notification_info_maxnum = 0x7f0b0010;
}
