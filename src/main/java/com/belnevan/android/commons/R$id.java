package com.belnevan.android.commons;

/**
 * View and constant IDs, all with the prefix 0x7f0e. One ID is shared by every layout that uses
 * the same name, so a lookup by ID finds whichever view carries that name in the current
 * hierarchy.
 */
public final class R$id {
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
