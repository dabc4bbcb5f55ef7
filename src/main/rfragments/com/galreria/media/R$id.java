/*
 * Holds a fixed table of named int constants and nothing else: every member except the private
 * constructor is a public static final int initialised from a literal, so each is a compile-time
 * constant. No member reads or changes another, nothing is computed at run time, and no call order
 * is needed because the class has no state beyond these values. The names are sorted by
 * case-sensitive character order, with capitals before lower case, and the values rise strictly in
 * that same order. This makes every value distinct, but the run is not contiguous, so a
 * neighbour's number cannot be worked out by adding an offset.
 */
package com.galreria.media;

/**
 * Final with only a private constructor, so the class can be neither subclassed nor instantiated.
 * It serves only as a namespace. Because each field is a constant variable, other classes compiled
 * against it copy the literal into their own code rather than reading the field. Changing a number
 * here therefore has no effect on such callers until they are recompiled as well.
 */
public final class R$id {

    /**
     * The smallest value in the table, 2131230721. BOTTOM_START follows at 2131230722, but
     * 2131230723 is absent, so ChasingDots jumps to 2131230724. For example, BOTTOM_START plus one
     * names no constant in this class.
     */
    public static final int BOTTOM_END = 2131230721;
    public static final int BOTTOM_START = 2131230722;
    /**
     * Names with capitals come first because uppercase letters sort before lowercase ones. The
     * block therefore runs from BOTTOM_END to Wave before any lower-case name such as accelerate
     * appears.
     */
    public static final int ChasingDots = 2131230724;
    public static final int Circle = 2131230725;
    public static final int CubeGrid = 2131230726;
    public static final int DoubleBounce = 2131230727;
    public static final int FadingCircle = 2131230729;
    public static final int FloatingCircle = 2131230730;
    public static final int FoldingCube = 2131230731;
    public static final int MultiplePulse = 2131230733;
    public static final int MultiplePulseRing = 2131230734;
    /**
     * NO_DEBUG falls between MultiplePulseRing and Pulse because the order compares characters one
     * at a time. 'M' sorts before 'N', which sorts before 'P', and the underscore changes nothing
     * at this first letter.
     */
    public static final int NO_DEBUG = 2131230735;
    public static final int Pulse = 2131230736;
    public static final int PulseRing = 2131230737;
    public static final int RotatingCircle = 2131230738;
    public static final int RotatingPlane = 2131230739;
    /**
     * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS take 2131230741 to 2131230743. RotatingPlane sits at
     * 2131230739, so 2131230740 has no name here.
     */
    public static final int SHOW_ALL = 2131230741;
    public static final int SHOW_PATH = 2131230742;
    public static final int SHOW_PROGRESS = 2131230743;
    /**
     * TOP_END and TOP_START come before ThreeBounce because, at the second character, 'O' (79) is
     * lower than 'h' (104). The values agree with this order: 2131230745 and 2131230746 come
     * before 2131230747.
     */
    public static final int TOP_END = 2131230745;
    public static final int TOP_START = 2131230746;
    public static final int ThreeBounce = 2131230747;
    public static final int WanderingCubes = 2131230748;
    /**
     * Wave, at 2131230749, ends the capitalised block.
     */
    public static final int Wave = 2131230749;
    /**
     * accelerate jumps from 2131230749 to 2131230754, which leaves the four numbers 2131230750 to
     * 2131230753 unassigned. It is the first of the lower-case names.
     */
    public static final int accelerate = 2131230754;
    public static final int accessibility_action_clickable_span = 2131230755;
    /**
     * The accessibility_custom_action series holds 32 constants, suffixes 0 to 31, and fills
     * 2131230756 to 2131230787 with no gaps. Its order is by text, not by suffix number.
     */
    public static final int accessibility_custom_action_0 = 2131230756;
    public static final int accessibility_custom_action_1 = 2131230757;
    /**
     * Because "10" sorts before "2" as text, suffix 10 takes 2131230758, straight after suffix 1
     * at 2131230757. The suffix is therefore not an offset from suffix 0. Computing 2131230756 +
     * 10 gives 2131230766, which is suffix 18.
     */
    public static final int accessibility_custom_action_10 = 2131230758;
    public static final int accessibility_custom_action_11 = 2131230759;
    public static final int accessibility_custom_action_12 = 2131230760;
    public static final int accessibility_custom_action_13 = 2131230761;
    public static final int accessibility_custom_action_14 = 2131230762;
    public static final int accessibility_custom_action_15 = 2131230763;
    public static final int accessibility_custom_action_16 = 2131230764;
    public static final int accessibility_custom_action_17 = 2131230765;
    public static final int accessibility_custom_action_18 = 2131230766;
    public static final int accessibility_custom_action_19 = 2131230767;
    /**
     * Suffix 2 lands at 2131230768, twelve above suffix 0, because the ten suffixes 10 to 19 are
     * sorted between 1 and 2. To go from a suffix number to its value, use the named field, not
     * arithmetic.
     */
    public static final int accessibility_custom_action_2 = 2131230768;
    public static final int accessibility_custom_action_20 = 2131230769;
    public static final int accessibility_custom_action_21 = 2131230770;
    public static final int accessibility_custom_action_22 = 2131230771;
    public static final int accessibility_custom_action_23 = 2131230772;
    public static final int accessibility_custom_action_24 = 2131230773;
    public static final int accessibility_custom_action_25 = 2131230774;
    public static final int accessibility_custom_action_26 = 2131230775;
    public static final int accessibility_custom_action_27 = 2131230776;
    public static final int accessibility_custom_action_28 = 2131230777;
    public static final int accessibility_custom_action_29 = 2131230778;
    public static final int accessibility_custom_action_3 = 2131230779;
    public static final int accessibility_custom_action_30 = 2131230780;
    public static final int accessibility_custom_action_31 = 2131230781;
    public static final int accessibility_custom_action_4 = 2131230782;
    public static final int accessibility_custom_action_5 = 2131230783;
    public static final int accessibility_custom_action_6 = 2131230784;
    public static final int accessibility_custom_action_7 = 2131230785;
    public static final int accessibility_custom_action_8 = 2131230786;
    /**
     * Suffix 9 closes the series at 2131230787, its highest value, because "9" sorts after "31".
     */
    public static final int accessibility_custom_action_9 = 2131230787;
    /**
     * action_bar skips 2131230788, so the next group does not continue directly from the
     * accessibility series. The action_ names from here to action_text fill 2131230789 to
     * 2131230805 in sequence.
     */
    public static final int action_bar = 2131230789;
    public static final int action_bar_activity_content = 2131230790;
    public static final int action_bar_container = 2131230791;
    public static final int action_bar_root = 2131230792;
    public static final int action_bar_spinner = 2131230793;
    public static final int action_bar_subtitle = 2131230794;
    public static final int action_bar_title = 2131230795;
    public static final int action_container = 2131230796;
    public static final int action_context_bar = 2131230797;
    public static final int action_divider = 2131230798;
    public static final int action_image = 2131230799;
    public static final int action_menu_divider = 2131230800;
    public static final int action_menu_presenter = 2131230801;
    public static final int action_mode_bar = 2131230802;
    public static final int action_mode_bar_stub = 2131230803;
    public static final int action_mode_close_button = 2131230804;
    public static final int action_text = 2131230805;
    public static final int actions = 2131230806;
    public static final int activity_chooser_view_content = 2131230807;
    public static final int add = 2131230808;
    public static final int alertTitle = 2131230809;
    /**
     * alignBaseLine precedes aligned because, after the shared "align", 'B' (66) sorts before 'e'
     * (101). Case affects the order in the middle of a name as well as at its start.
     */
    public static final int alignBaseLine = 2131230810;
    public static final int aligned = 2131230811;
    /**
     * animateToEnd is at 2131230814, which leaves 2131230812 and 2131230813 unused after aligned
     * at 2131230811.
     */
    public static final int animateToEnd = 2131230814;
    public static final int animateToStart = 2131230815;
    /**
     * app_rec_app_icon jumps from 2131230815 to 2131230825, so the nine numbers from 2131230816 to
     * 2131230824 name nothing here.
     */
    public static final int app_rec_app_icon = 2131230825;
    public static final int app_rec_title_view = 2131230826;
    public static final int arc = 2131230827;
    public static final int asConfigured = 2131230828;
    public static final int async = 2131230829;
    public static final int auto = 2131230830;
    public static final int autoComplete = 2131230831;
    public static final int autoCompleteToEnd = 2131230832;
    public static final int autoCompleteToStart = 2131230833;
    public static final int barrier = 2131230835;
    public static final int baseline = 2131230836;
    /**
     * blocking jumps from baseline at 2131230836 to 2131230847, so the ten numbers from 2131230837
     * to 2131230846 are unused.
     */
    public static final int blocking = 2131230847;
    public static final int bottom = 2131230848;
    public static final int bounce = 2131230849;
    public static final int buttonPanel = 2131230850;
    public static final int cancel_button = 2131230854;
    public static final int center = 2131230856;
    public static final int centerBaseLine = 2131230857;
    public static final int centerCrop = 2131230858;
    public static final int centerInside = 2131230859;
    public static final int chain = 2131230862;
    public static final int checkbox = 2131230864;
    public static final int checked = 2131230865;
    public static final int chip = 2131230866;
    /**
     * chip1, chip2 and chip3 run consecutively, from 2131230867 to 2131230869, straight after
     * chip. Their order and numbering agree only because each suffix is a single digit.
     */
    public static final int chip1 = 2131230867;
    public static final int chip2 = 2131230868;
    public static final int chip3 = 2131230869;
    public static final int chip_group = 2131230870;
    public static final int chronometer = 2131230871;
    public static final int circle_center = 2131230872;
    public static final int clamp = 2131230873;
    public static final int clear_text = 2131230874;
    public static final int clockwise = 2131230877;
    public static final int confirm_button = 2131230879;
    public static final int container = 2131230881;
    public static final int content = 2131230882;
    public static final int contentPanel = 2131230883;
    public static final int contiguous = 2131230885;
    public static final int coordinator = 2131230886;
    public static final int cos = 2131230887;
    public static final int counterclockwise = 2131230888;
    public static final int cropBottom = 2131230889;
    public static final int cropEnd = 2131230890;
    public static final int cropStart = 2131230891;
    public static final int cropTop = 2131230892;
    public static final int custom = 2131230893;
    public static final int customPanel = 2131230894;
    public static final int cut = 2131230895;
    public static final int date_picker_actions = 2131230897;
    public static final int decelerate = 2131230898;
    public static final int decelerateAndComplete = 2131230899;
    public static final int decor_content_parent = 2131230900;
    public static final int default_activity_button = 2131230902;
    public static final int deltaRelative = 2131230904;
    public static final int design_bottom_sheet = 2131230906;
    public static final int design_menu_item_action_area = 2131230907;
    public static final int design_menu_item_action_area_stub = 2131230908;
    public static final int design_menu_item_text = 2131230909;
    public static final int design_navigation_view = 2131230910;
    public static final int dialog_button = 2131230911;
    public static final int disjoint = 2131230917;
    public static final int dragDown = 2131230918;
    public static final int dragEnd = 2131230919;
    public static final int dragLeft = 2131230920;
    public static final int dragRight = 2131230921;
    public static final int dragStart = 2131230922;
    public static final int dragUp = 2131230923;
    public static final int dropdown_menu = 2131230927;
    public static final int easeIn = 2131230928;
    public static final int easeInOut = 2131230929;
    public static final int easeOut = 2131230930;
    public static final int edit_query = 2131230931;
    public static final int elastic = 2131230932;
    /**
     * end jumps from elastic at 2131230932 to 2131230952, so the nineteen numbers from 2131230933
     * to 2131230951 are unused.
     */
    public static final int end = 2131230952;
    public static final int endToStart = 2131230953;
    public static final int expand_activities_button = 2131230958;
    public static final int expanded_menu = 2131230959;
    public static final int fade = 2131230960;
    public static final int feedback_commit_bt = 2131230963;
    public static final int feedback_contacts_view = 2131230964;
    public static final int feedback_content_view = 2131230965;
    public static final int fill = 2131230966;
    public static final int filled = 2131230969;
    public static final int fitCenter = 2131230970;
    public static final int fitEnd = 2131230971;
    public static final int fitStart = 2131230972;
    public static final int fitXY = 2131230974;
    public static final int fixed = 2131230975;
    public static final int flip = 2131230976;
    public static final int floating = 2131230977;
    /**
     * The six font_load_dialog_ names fill 2131230978 to 2131230983 in sequence, sorted by the
     * text after the shared prefix.
     */
    public static final int font_load_dialog_cancel_button = 2131230978;
    public static final int font_load_dialog_layout = 2131230979;
    public static final int font_load_dialog_progress_bar = 2131230980;
    public static final int font_load_dialog_progress_view = 2131230981;
    public static final int font_load_dialog_result_image_view = 2131230982;
    public static final int font_load_dialog_text_view = 2131230983;
    public static final int forever = 2131230984;
    public static final int fragment_container_view_tag = 2131230985;
    /**
     * ghost_view makes the largest jump in the table: from fragment_container_view_tag at
     * 2131230985 to 2131231060, with the seventy-four numbers from 2131230986 to 2131231059
     * unused. Range checks that assume dense values would be wrong across this gap.
     */
    public static final int ghost_view = 2131231060;
    public static final int ghost_view_holder = 2131231061;
    public static final int glide_custom_view_target_tag = 2131231062;
    public static final int gone = 2131231063;
    public static final int group_divider = 2131231066;
    public static final int guideline = 2131231068;
    public static final int header_title = 2131231070;
    public static final int home = 2131231072;
    public static final int honorRequest = 2131231074;
    public static final int icon = 2131231076;
    public static final int icon_group = 2131231077;
    public static final int ignore = 2131231079;
    public static final int ignoreRequest = 2131231080;
    public static final int image = 2131231081;
    public static final int info = 2131231082;
    public static final int invisible = 2131231083;
    public static final int inward = 2131231084;
    public static final int italic = 2131231085;
    public static final int item_touch_helper_previous_elevation = 2131231086;
    public static final int jumpToEnd = 2131231090;
    public static final int jumpToStart = 2131231091;
    public static final int labeled = 2131231092;
    public static final int layout = 2131231098;
    public static final int left = 2131231099;
    public static final int leftToRight = 2131231100;
    /**
     * line1 and line3 hold adjacent values, 2131231102 and 2131231103, and no line2 is declared. A
     * suffix number therefore does not imply that the suffixes in between exist.
     */
    public static final int line1 = 2131231102;
    public static final int line3 = 2131231103;
    public static final int linear = 2131231104;
    public static final int listMode = 2131231105;
    public static final int list_item = 2131231106;
    public static final int loading_layout = 2131231108;
    public static final int masked = 2131231120;
    /**
     * material_clock_display to material_clock_period_toggle fill 2131231122 to 2131231127. The
     * material_ block then runs on without a break to material_value_index at 2131231140.
     */
    public static final int material_clock_display = 2131231122;
    public static final int material_clock_face = 2131231123;
    public static final int material_clock_hand = 2131231124;
    public static final int material_clock_period_am_button = 2131231125;
    public static final int material_clock_period_pm_button = 2131231126;
    public static final int material_clock_period_toggle = 2131231127;
    public static final int material_hour_text_input = 2131231128;
    public static final int material_hour_tv = 2131231129;
    public static final int material_label = 2131231130;
    public static final int material_minute_text_input = 2131231131;
    public static final int material_minute_tv = 2131231132;
    public static final int material_textinput_timepicker = 2131231133;
    public static final int material_timepicker_cancel_button = 2131231134;
    public static final int material_timepicker_container = 2131231135;
    public static final int material_timepicker_edit_text = 2131231136;
    public static final int material_timepicker_mode_button = 2131231137;
    public static final int material_timepicker_ok_button = 2131231138;
    public static final int material_timepicker_view = 2131231139;
    public static final int material_value_index = 2131231140;
    public static final int matrix = 2131231142;
    public static final int message = 2131231145;
    public static final int middle = 2131231147;
    public static final int mini = 2131231148;
    public static final int mirror = 2131231149;
    public static final int month_grid = 2131231152;
    public static final int month_navigation_bar = 2131231154;
    public static final int month_navigation_fragment_toggle = 2131231155;
    public static final int month_navigation_next = 2131231156;
    public static final int month_navigation_previous = 2131231157;
    public static final int month_title = 2131231158;
    public static final int motion_base = 2131231159;
    /**
     * mtrl_ names come after motion_base because "mo" sorts before "mt". They fill 2131231160 to
     * 2131231182 in one unbroken run.
     */
    public static final int mtrl_anchor_parent = 2131231160;
    public static final int mtrl_calendar_day_selector_frame = 2131231161;
    public static final int mtrl_calendar_days_of_week = 2131231162;
    public static final int mtrl_calendar_frame = 2131231163;
    public static final int mtrl_calendar_main_pane = 2131231164;
    public static final int mtrl_calendar_months = 2131231165;
    public static final int mtrl_calendar_selection_frame = 2131231166;
    public static final int mtrl_calendar_text_input_frame = 2131231167;
    public static final int mtrl_calendar_year_selector_frame = 2131231168;
    public static final int mtrl_card_checked_layer_id = 2131231169;
    public static final int mtrl_child_content_container = 2131231170;
    public static final int mtrl_internal_children_alpha_tag = 2131231171;
    public static final int mtrl_motion_snapshot_view = 2131231172;
    public static final int mtrl_picker_fullscreen = 2131231173;
    public static final int mtrl_picker_header = 2131231174;
    public static final int mtrl_picker_header_selection_text = 2131231175;
    public static final int mtrl_picker_header_title_and_selection = 2131231176;
    public static final int mtrl_picker_header_toggle = 2131231177;
    public static final int mtrl_picker_text_input_date = 2131231178;
    public static final int mtrl_picker_text_input_range_end = 2131231179;
    public static final int mtrl_picker_text_input_range_start = 2131231180;
    public static final int mtrl_picker_title_text = 2131231181;
    public static final int mtrl_view_tag_bottom_padding = 2131231182;
    public static final int multiply = 2131231184;
    /**
     * The seven music_ names take 2131231185 to 2131231191 in order, with multiply just before
     * them at 2131231184.
     */
    public static final int music_artist_text = 2131231185;
    public static final int music_duration_text = 2131231186;
    public static final int music_item_layout = 2131231187;
    public static final int music_play_button = 2131231188;
    public static final int music_recycler_view = 2131231189;
    public static final int music_thumb_view = 2131231190;
    public static final int music_title_text = 2131231191;
    public static final int navigation_bar_item_icon_view = 2131231193;
    public static final int navigation_bar_item_labels_group = 2131231194;
    public static final int navigation_bar_item_large_label_view = 2131231195;
    public static final int navigation_bar_item_small_label_view = 2131231196;
    public static final int navigation_header_container = 2131231197;
    public static final int none = 2131231201;
    public static final int normal = 2131231202;
    public static final int notification_background = 2131231203;
    public static final int notification_main_column = 2131231204;
    public static final int notification_main_column_container = 2131231205;
    public static final int off = 2131231206;
    public static final int on = 2131231207;
    public static final int outline = 2131231210;
    public static final int outward = 2131231211;
    public static final int packed = 2131231212;
    public static final int parallax = 2131231213;
    public static final int parent = 2131231214;
    public static final int parentPanel = 2131231215;
    public static final int parentRelative = 2131231216;
    public static final int parent_matrix = 2131231217;
    public static final int password_toggle = 2131231218;
    public static final int path = 2131231219;
    public static final int pathRelative = 2131231220;
    public static final int percent = 2131231222;
    /**
     * The four photo_album_ names fill 2131231224 to 2131231227. The thirteen photo_crop_ names
     * that follow fill 2131231228 to 2131231240.
     */
    public static final int photo_album_image = 2131231224;
    public static final int photo_album_picked_mark = 2131231225;
    public static final int photo_album_size = 2131231226;
    public static final int photo_album_title = 2131231227;
    public static final int photo_crop_aspect_layout = 2131231228;
    public static final int photo_crop_aspect_recycler_view = 2131231229;
    public static final int photo_crop_aspect_shape_oval = 2131231230;
    public static final int photo_crop_aspect_shape_rect = 2131231231;
    public static final int photo_crop_bottom_layout = 2131231232;
    public static final int photo_crop_crop_view = 2131231233;
    public static final int photo_crop_flip_horizontal_button = 2131231234;
    public static final int photo_crop_flip_vertical_button = 2131231235;
    public static final int photo_crop_ruler_view = 2131231236;
    public static final int photo_crop_top_cancel_button = 2131231237;
    public static final int photo_crop_top_layout = 2131231238;
    public static final int photo_crop_top_ok_button = 2131231239;
    public static final int photo_crop_top_revert_button = 2131231240;
    /**
     * photo_picked_layout is at 2131231257, sixteen numbers above photo_crop_top_revert_button, so
     * 2131231241 to 2131231256 are unused. It sorts before photo_picker_ because 'd' comes before
     * 'r'.
     */
    public static final int photo_picked_layout = 2131231257;
    public static final int photo_picker_album_arrow = 2131231258;
    public static final int photo_picker_album_button_layout = 2131231259;
    public static final int photo_picker_album_container = 2131231260;
    public static final int photo_picker_album_dim_view = 2131231261;
    public static final int photo_picker_album_layout = 2131231262;
    public static final int photo_picker_album_title = 2131231263;
    public static final int photo_picker_album_view = 2131231264;
    public static final int photo_picker_content_layout = 2131231265;
    public static final int photo_picker_empty_view = 2131231266;
    public static final int photo_picker_exit_button = 2131231267;
    public static final int photo_picker_item_delete = 2131231268;
    public static final int photo_picker_item_photo = 2131231269;
    public static final int photo_picker_item_preview = 2131231270;
    public static final int photo_picker_item_text = 2131231271;
    public static final int photo_picker_new_canvas_layout = 2131231272;
    public static final int photo_picker_next_button = 2131231273;
    public static final int photo_picker_num_text_layout = 2131231274;
    public static final int photo_picker_num_text_min_max = 2131231275;
    public static final int photo_picker_num_text_picked = 2131231276;
    public static final int photo_picker_photo_layout = 2131231277;
    public static final int photo_picker_photo_list = 2131231278;
    public static final int photo_picker_top_layout = 2131231279;
    /**
     * The eight photo_preview_ names fill 2131231280 to 2131231287 without a gap, straight after
     * photo_picker_top_layout at 2131231279.
     */
    public static final int photo_preview_back = 2131231280;
    public static final int photo_preview_gesture_button = 2131231281;
    public static final int photo_preview_image_viewpager = 2131231282;
    public static final int photo_preview_page_index = 2131231283;
    public static final int photo_preview_select_photo_size = 2131231284;
    public static final int photo_preview_send = 2131231285;
    public static final int photo_preview_top_layout = 2131231286;
    public static final int photo_preview_viewpager = 2131231287;
    public static final int pin = 2131231292;
    public static final int position = 2131231293;
    public static final int postLayout = 2131231294;
    /**
     * privacy_agree_button is at 2131231296, skipping 2131231295 after postLayout. The three
     * privacy_ names are consecutive.
     */
    public static final int privacy_agree_button = 2131231296;
    public static final int privacy_disagree_button = 2131231297;
    public static final int privacy_text_view = 2131231298;
    public static final int progress_circular = 2131231301;
    public static final int progress_horizontal = 2131231302;
    public static final int radio = 2131231304;
    public static final int rate_us_cancel_button = 2131231306;
    public static final int rate_us_ok_button = 2131231307;
    public static final int rate_us_top_view = 2131231308;
    public static final int rectangles = 2131231310;
    public static final int repeat = 2131231311;
    public static final int reverseSawtooth = 2131231312;
    public static final int right = 2131231313;
    public static final int rightToLeft = 2131231314;
    public static final int right_icon = 2131231315;
    public static final int right_side = 2131231316;
    public static final int rounded = 2131231317;
    /**
     * row_index_key at 2131231318 is followed by save_non_transition_alpha at 2131231320, so
     * 2131231319 is unused.
     */
    public static final int row_index_key = 2131231318;
    public static final int save_non_transition_alpha = 2131231320;
    public static final int save_overlay_view = 2131231321;
    public static final int sawtooth = 2131231322;
    public static final int scale = 2131231323;
    public static final int screen = 2131231324;
    public static final int scrollIndicatorDown = 2131231326;
    public static final int scrollIndicatorUp = 2131231327;
    public static final int scrollView = 2131231328;
    public static final int scrollable = 2131231329;
    public static final int search_badge = 2131231330;
    public static final int search_bar = 2131231331;
    /**
     * search_button jumps from search_bar at 2131231331 to 2131231338, so 2131231332 to 2131231337
     * are unused. The search_ names after it are consecutive up to search_voice_btn.
     */
    public static final int search_button = 2131231338;
    public static final int search_close_btn = 2131231339;
    public static final int search_edit_frame = 2131231340;
    public static final int search_go_btn = 2131231341;
    public static final int search_mag_icon = 2131231342;
    public static final int search_plate = 2131231343;
    public static final int search_src_text = 2131231344;
    public static final int search_voice_btn = 2131231345;
    public static final int seek_bar = 2131231346;
    public static final int select_dialog_listview = 2131231347;
    public static final int selected = 2131231348;
    public static final int selection_type = 2131231349;
    public static final int shortcut = 2131231350;
    public static final int sin = 2131231354;
    public static final int slide = 2131231358;
    public static final int snackbar_action = 2131231359;
    public static final int snackbar_text = 2131231360;
    public static final int spacer = 2131231363;
    public static final int special_effects_controller_view_tag = 2131231364;
    public static final int spline = 2131231368;
    public static final int split_action_bar = 2131231369;
    public static final int spread = 2131231370;
    public static final int spread_inside = 2131231371;
    public static final int square = 2131231372;
    public static final int src_atop = 2131231373;
    public static final int src_in = 2131231374;
    public static final int src_over = 2131231375;
    public static final int standard = 2131231376;
    public static final int start = 2131231377;
    public static final int startHorizontal = 2131231378;
    public static final int startToEnd = 2131231379;
    public static final int startVertical = 2131231380;
    public static final int staticLayout = 2131231381;
    public static final int staticPostLayout = 2131231382;
    public static final int step_back_button = 2131231384;
    public static final int step_forward_button = 2131231385;
    public static final int step_layout = 2131231386;
    public static final int stop = 2131231387;
    public static final int stretch = 2131231388;
    public static final int submenuarrow = 2131231389;
    public static final int submit_area = 2131231390;
    public static final int tabMode = 2131231392;
    /**
     * The thirteen tag_ names fill 2131231393 to 2131231405 in sequence. Like every value here
     * they are distinct, so they can serve as separate case labels in one switch without clashing.
     */
    public static final int tag_accessibility_actions = 2131231393;
    public static final int tag_accessibility_clickable_spans = 2131231394;
    public static final int tag_accessibility_heading = 2131231395;
    public static final int tag_accessibility_pane_title = 2131231396;
    public static final int tag_on_apply_window_listener = 2131231397;
    public static final int tag_on_receive_content_listener = 2131231398;
    public static final int tag_on_receive_content_mime_types = 2131231399;
    public static final int tag_screen_reader_focusable = 2131231400;
    public static final int tag_state_description = 2131231401;
    public static final int tag_transition_group = 2131231402;
    public static final int tag_unhandled_key_event_manager = 2131231403;
    public static final int tag_unhandled_key_listeners = 2131231404;
    public static final int tag_window_insets_animation_callback = 2131231405;
    /**
     * The four test_ names take 2131231406 to 2131231409, pairing checkbox and radiobutton with
     * android and app variants in text order.
     */
    public static final int test_checkbox_android_button_tint = 2131231406;
    public static final int test_checkbox_app_button_tint = 2131231407;
    public static final int test_radiobutton_android_button_tint = 2131231408;
    public static final int test_radiobutton_app_button_tint = 2131231409;
    /**
     * text and text2 are adjacent at 2131231410 and 2131231411, and no text1 exists.
     * textSpacerNoButtons then skips 2131231412.
     */
    public static final int text = 2131231410;
    public static final int text2 = 2131231411;
    public static final int textSpacerNoButtons = 2131231413;
    public static final int textSpacerNoTitle = 2131231414;
    /**
     * text_input_ sorts before textinput_ because '_' (95) is lower than 'i' (105). The two groups
     * fill 2131231417 to 2131231425, with 2131231415 and 2131231416 unused just before them.
     */
    public static final int text_input_end_icon = 2131231417;
    public static final int text_input_error_icon = 2131231418;
    public static final int text_input_start_icon = 2131231419;
    public static final int textinput_counter = 2131231420;
    public static final int textinput_error = 2131231421;
    public static final int textinput_helper_text = 2131231422;
    public static final int textinput_placeholder = 2131231423;
    public static final int textinput_prefix_text = 2131231424;
    public static final int textinput_suffix_text = 2131231425;
    public static final int time = 2131231428;
    public static final int title = 2131231429;
    public static final int titleDividerNoCustom = 2131231430;
    public static final int title_template = 2131231432;
    public static final int top = 2131231434;
    public static final int topPanel = 2131231435;
    public static final int touch_outside = 2131231436;
    /**
     * The five transition_ names fill 2131231439 to 2131231443, after touch_outside at 2131231436
     * leaves 2131231437 and 2131231438 unused.
     */
    public static final int transition_current_scene = 2131231439;
    public static final int transition_layout_save = 2131231440;
    public static final int transition_position = 2131231441;
    public static final int transition_scene_layoutid_cache = 2131231442;
    public static final int transition_transform = 2131231443;
    public static final int triangle = 2131231444;
    /**
     * unchecked jumps from triangle at 2131231444 to 2131231468, so the twenty-three numbers from
     * 2131231445 to 2131231467 name nothing here.
     */
    public static final int unchecked = 2131231468;
    public static final int uniform = 2131231469;
    public static final int unlabeled = 2131231470;
    public static final int unlock_panel_close_button = 2131231471;
    public static final int unlock_panel_unlock_button = 2131231472;
    public static final int up = 2131231473;
    public static final int view_offset_helper = 2131231476;
    /**
     * The three view_tree_ names are consecutive, from 2131231477 to 2131231479, following
     * view_offset_helper at 2131231476.
     */
    public static final int view_tree_lifecycle_owner = 2131231477;
    public static final int view_tree_saved_state_registry_owner = 2131231478;
    public static final int view_tree_view_model_store_owner = 2131231479;
    public static final int visible = 2131231480;
    public static final int visible_removing_fragment_view_tag = 2131231481;
    public static final int withinBounds = 2131231485;
    public static final int wrap = 2131231486;
    public static final int wrap_content = 2131231487;
    /**
     * The largest value, 2131231488. The table spans 768 numbers from 2131230721 upward, but only
     * 480 constants are declared, so most of the gaps listed above hold no name.
     */
    public static final int zero_corner_chip = 2131231488;

    /**
     * Private, so no code outside this class can create an instance. The body is empty because
     * there are no instance fields to set up.
     */
    private R$id() {
    }
}
