/*
 * Holds a fixed table of named int constants, one per drawable name, which other code reads by
 * name instead of writing the numbers itself. Nothing here runs: there are no methods and only a
 * private constructor, so the class serves purely as a namespace of static values. Every value
 * shares the upper 16 bits 0x7f07, and the lower 16 bits rise strictly from the first field to the
 * last, which keeps every value in the table distinct. Because each field is a static final int
 * with a literal initializer, Java treats it as a compile-time constant and copies the number into
 * each class that reads it.
 */
package com.galreria.libgdx;

/**
 * Declared final, with a private constructor at the end, so it can be neither subclassed nor
 * instantiated from outside; fields are read as R$drawable.name. Fields are ordered alphabetically
 * by name, and their values rise in that same order, so an entry inserted by name keeps the
 * ascending order only if its value lies between the values of its two neighbours.
 */
public final class R$drawable {
  /**
   * Lowest value in the table, 0x7f070006; no field here uses 0x7f070000 through 0x7f070005. As
   * compile-time constants these fields can serve as switch case labels, and a caller compiled
   * against one keeps the old number until it is recompiled, even if the value here changes.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
  public static final int abc_action_bar_item_background_material = 0x7f070007;
  public static final int abc_btn_borderless_material = 0x7f070008;
  public static final int abc_btn_check_material = 0x7f070009;
  public static final int abc_btn_check_material_anim = 0x7f07000a;
  /**
   * Trailing digits such as _000 and _015 are only part of the name and carry no count or order of
   * their own; the values simply step by one, 0x7f07000b and then 0x7f07000c.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
  public static final int abc_btn_colored_material = 0x7f07000d;
  public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
  public static final int abc_btn_radio_material = 0x7f07000f;
  public static final int abc_btn_radio_material_anim = 0x7f070010;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
  /**
   * Same rule for _00001 and _00012: the suffixes differ by eleven, but the values 0x7f070013 and
   * 0x7f070014 differ by one.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
  public static final int abc_cab_background_internal_bg = 0x7f070015;
  public static final int abc_cab_background_top_material = 0x7f070016;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
  public static final int abc_control_background_material = 0x7f070018;
  public static final int abc_dialog_material_background = 0x7f070019;
  public static final int abc_edit_text_material = 0x7f07001a;
  public static final int abc_ic_ab_back_material = 0x7f07001b;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
  public static final int abc_ic_clear_material = 0x7f07001d;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
  public static final int abc_ic_go_search_api_material = 0x7f07001f;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
  public static final int abc_ic_menu_overflow_material = 0x7f070022;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
  public static final int abc_ic_search_api_material = 0x7f070026;
  public static final int abc_ic_voice_search_api_material = 0x7f070027;
  public static final int abc_item_background_holo_dark = 0x7f070028;
  public static final int abc_item_background_holo_light = 0x7f070029;
  public static final int abc_list_divider_material = 0x7f07002a;
  public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;
  public static final int abc_list_focused_holo = 0x7f07002c;
  public static final int abc_list_longpressed_holo = 0x7f07002d;
  public static final int abc_list_pressed_holo_dark = 0x7f07002e;
  public static final int abc_list_pressed_holo_light = 0x7f07002f;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;
  public static final int abc_list_selector_disabled_holo_light = 0x7f070033;
  public static final int abc_list_selector_holo_dark = 0x7f070034;
  public static final int abc_list_selector_holo_light = 0x7f070035;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;
  public static final int abc_popup_background_mtrl_mult = 0x7f070037;
  public static final int abc_ratingbar_indicator_material = 0x7f070038;
  public static final int abc_ratingbar_material = 0x7f070039;
  public static final int abc_ratingbar_small_material = 0x7f07003a;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;
  public static final int abc_seekbar_thumb_material = 0x7f070040;
  public static final int abc_seekbar_tick_mark_material = 0x7f070041;
  public static final int abc_seekbar_track_material = 0x7f070042;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;
  public static final int abc_spinner_textfield_background_material = 0x7f070044;
  public static final int abc_star_black_48dp = 0x7f070045;
  public static final int abc_star_half_black_48dp = 0x7f070046;
  public static final int abc_switch_thumb_material = 0x7f070047;
  public static final int abc_switch_track_mtrl_alpha = 0x7f070048;
  public static final int abc_tab_indicator_material = 0x7f070049;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004a;
  public static final int abc_text_cursor_material = 0x7f07004b;
  public static final int abc_text_select_handle_left_mtrl = 0x7f07004c;
  public static final int abc_text_select_handle_middle_mtrl = 0x7f07004d;
  public static final int abc_text_select_handle_right_mtrl = 0x7f07004e;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004f;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f070050;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070051;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070052;
  public static final int abc_textfield_search_material = 0x7f070053;
  /**
   * Last of the abc_ entries, which form one unbroken run: 0x7f070006 through 0x7f070054 is 0x54 −
   * 0x06 + 1 = 79 values, and 79 abc_ names hold them, so no value in that range is skipped.
   */
  public static final int abc_vector_test = 0x7f070054;
  /**
   * Continues directly from the abc_ run at 0x7f070055. The ads_ names that follow also step by
   * one up to 0x7f07005d.
   */
  public static final int action_clear_icon = 0x7f070055;
  public static final int ads_close_button = 0x7f070056;
  public static final int ads_close_button_circle = 0x7f070057;
  public static final int ads_info = 0x7f070058;
  public static final int ads_lock_icon = 0x7f070059;
  public static final int ads_lock_icon_round = 0x7f07005a;
  public static final int ads_logo = 0x7f07005b;
  public static final int ads_unlock_button_bg_normal = 0x7f07005c;
  public static final int ads_unlock_button_bg_pressed = 0x7f07005d;
  /**
   * First jump in the sequence: from 0x7f07005d to 0x7f070066 is a difference of 9, so the eight
   * values 0x7f07005e through 0x7f070065 belong to no field here.
   */
  public static final int app_rec_rate_icon = 0x7f070066;
  /**
   * A further gap of three values, 0x7f070067 through 0x7f070069, comes before this pair at
   * 0x7f07006a and 0x7f07006b.
   */
  public static final int avd_hide_password = 0x7f07006a;
  public static final int avd_show_password = 0x7f07006b;
  public static final int bottom_round_top_16 = 0x7f07006d;
  /**
   * The btn_ names occupy eight consecutive values, 0x7f07006e through 0x7f070075, with 0x7f07006c
   * unused before bottom_round_top_16.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f07006e;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07006f;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f070070;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070071;
  public static final int btn_radio_off_mtrl = 0x7f070072;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070073;
  public static final int btn_radio_on_mtrl = 0x7f070074;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070075;
  /**
   * Values 0x7f070076 through 0x7f070078 come before this field, and 0x7f07007a is skipped between
   * checkbox_checked and checkbox_selector below.
   */
  public static final int checkbox_checked = 0x7f070079;
  public static final int checkbox_selector = 0x7f07007b;
  public static final int checkbox_uncheck = 0x7f07007c;
  public static final int circle_bg_black = 0x7f07007d;
  /**
   * Gap from 0x7f07007d to 0x7f070097 leaves 0x97 − 0x7d − 1 = 25 values unassigned here.
   */
  public static final int default_listview_seletor = 0x7f070097;
  public static final int design_fab_background = 0x7f07009c;
  public static final int design_ic_visibility = 0x7f07009d;
  public static final int design_ic_visibility_off = 0x7f07009e;
  public static final int design_password_eye = 0x7f07009f;
  public static final int design_snackbar_background = 0x7f0700a0;
  /**
   * The dialog_ names hold six consecutive values, 0x7f0700a1 through 0x7f0700a6.
   */
  public static final int dialog_bg = 0x7f0700a1;
  public static final int dialog_button_blue = 0x7f0700a2;
  public static final int dialog_button_gray = 0x7f0700a3;
  public static final int dialog_button_pink = 0x7f0700a4;
  public static final int dialog_button_red = 0x7f0700a5;
  public static final int dialog_button_yellow = 0x7f0700a6;
  /**
   * Largest jump in the table: 0x7f0700a6 to 0x7f07014d leaves 0x14d − 0xa6 − 1 = 166 values
   * between them that no field uses.
   */
  public static final int feedback_edittext_bg = 0x7f07014d;
  /**
   * Second-largest jump, 0x7f07014d to 0x7f0701b3, skips 101 values; the three gesture_ names then
   * take consecutive values.
   */
  public static final int gesture_float_icon = 0x7f0701b3;
  public static final int gesture_float_icon_normal = 0x7f0701b4;
  public static final int gesture_float_icon_pressed = 0x7f0701b5;
  public static final int home_black = 0x7f0701b7;
  public static final int ic_clock_black_24dp = 0x7f0701b9;
  public static final int ic_dot_off = 0x7f0701ba;
  public static final int ic_dot_on = 0x7f0701bb;
  public static final int ic_keyboard_black_24dp = 0x7f0701bc;
  public static final int ic_mtrl_checked_circle = 0x7f0701be;
  public static final int ic_mtrl_chip_checked_black = 0x7f0701bf;
  public static final int ic_mtrl_chip_checked_circle = 0x7f0701c0;
  public static final int ic_mtrl_chip_close_circle = 0x7f0701c1;
  /**
   * The icon_ names form one run of 38 consecutive values: 0x7f0701c2 through 0x7f0701e7 is 0x1e7
   * − 0x1c2 + 1 = 38.
   */
  public static final int icon_arrow_black = 0x7f0701c2;
  public static final int icon_arrow_white = 0x7f0701c3;
  public static final int icon_check_black = 0x7f0701c4;
  public static final int icon_check_pink = 0x7f0701c5;
  public static final int icon_check_white = 0x7f0701c6;
  public static final int icon_close_black = 0x7f0701c7;
  public static final int icon_close_white = 0x7f0701c8;
  public static final int icon_compare = 0x7f0701c9;
  public static final int icon_compare_normal = 0x7f0701ca;
  public static final int icon_compare_pressed = 0x7f0701cb;
  public static final int icon_confirm_black = 0x7f0701cc;
  public static final int icon_confirm_white = 0x7f0701cd;
  public static final int icon_load_black = 0x7f0701ce;
  public static final int icon_load_white = 0x7f0701cf;
  public static final int icon_lock_black = 0x7f0701d0;
  public static final int icon_lock_white = 0x7f0701d1;
  public static final int icon_more = 0x7f0701d2;
  public static final int icon_more_app_gray = 0x7f0701d3;
  public static final int icon_new_gray = 0x7f0701d4;
  public static final int icon_none_black = 0x7f0701d5;
  public static final int icon_privacy_gray = 0x7f0701d6;
  public static final int icon_rate_gray = 0x7f0701d7;
  public static final int icon_reset_black = 0x7f0701d8;
  public static final int icon_revert_black = 0x7f0701d9;
  public static final int icon_revert_white = 0x7f0701da;
  public static final int icon_setting = 0x7f0701db;
  public static final int icon_setting_gray = 0x7f0701dc;
  public static final int icon_share_black = 0x7f0701dd;
  public static final int icon_share_gray = 0x7f0701de;
  public static final int icon_share_white = 0x7f0701df;
  public static final int icon_step_back = 0x7f0701e0;
  public static final int icon_step_back_disable = 0x7f0701e1;
  public static final int icon_step_back_normal = 0x7f0701e2;
  public static final int icon_step_bg_left = 0x7f0701e3;
  public static final int icon_step_bg_right = 0x7f0701e4;
  public static final int icon_step_forward = 0x7f0701e5;
  public static final int icon_step_forward_disable = 0x7f0701e6;
  public static final int icon_step_forward_normal = 0x7f0701e7;
  public static final int item_picked_bg = 0x7f0701e8;
  /**
   * The material_ run holds 13 names in 0x7f0701f5 through 0x7f070201, after 12 unused values that
   * follow item_picked_bg at 0x7f0701e8.
   */
  public static final int material_background = 0x7f0701f5;
  public static final int material_background_pressed = 0x7f0701f6;
  public static final int material_button = 0x7f0701f7;
  public static final int material_cursor_drawable = 0x7f0701f8;
  public static final int material_ic_calendar_black_24dp = 0x7f0701f9;
  public static final int material_ic_clear_black_24dp = 0x7f0701fa;
  public static final int material_ic_edit_black_24dp = 0x7f0701fb;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0701fc;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0701fd;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0701fe;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0701ff;
  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f070200;
  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f070201;
  public static final int more_icon = 0x7f070204;
  /**
   * The mtrl_ names fill 0x7f070208 through 0x7f070211, ten values for ten names; 0x7f070205
   * through 0x7f070207 after more_icon are unused.
   */
  public static final int mtrl_dialog_background = 0x7f070208;
  public static final int mtrl_dropdown_arrow = 0x7f070209;
  public static final int mtrl_ic_arrow_drop_down = 0x7f07020a;
  public static final int mtrl_ic_arrow_drop_up = 0x7f07020b;
  public static final int mtrl_ic_cancel = 0x7f07020c;
  public static final int mtrl_ic_error = 0x7f07020d;
  public static final int mtrl_navigation_bar_item_background = 0x7f07020e;
  public static final int mtrl_popupmenu_background = 0x7f07020f;
  public static final int mtrl_popupmenu_background_dark = 0x7f070210;
  public static final int mtrl_tabs_default_indicator = 0x7f070211;
  public static final int navigation_empty_icon = 0x7f070216;
  /**
   * The notification_ run spans 0x7f070217 through 0x7f070221, eleven values for eleven names, and
   * navigation_empty_icon sits directly before it at 0x7f070216.
   */
  public static final int notification_action_background = 0x7f070217;
  public static final int notification_bg = 0x7f070218;
  public static final int notification_bg_low = 0x7f070219;
  public static final int notification_bg_low_normal = 0x7f07021a;
  public static final int notification_bg_low_pressed = 0x7f07021b;
  public static final int notification_bg_normal = 0x7f07021c;
  public static final int notification_bg_normal_pressed = 0x7f07021d;
  public static final int notification_icon_background = 0x7f07021e;
  public static final int notification_template_icon_bg = 0x7f07021f;
  public static final int notification_template_icon_low_bg = 0x7f070220;
  public static final int notification_tile_bg = 0x7f070221;
  public static final int notify_panel_notification_icon_bg = 0x7f070222;
  /**
   * Jump from 0x7f070222 to 0x7f070236 leaves 19 values unassigned between the notify_ and
   * progress_ entries.
   */
  public static final int progress_button_background = 0x7f070236;
  public static final int rate_us_bg = 0x7f070237;
  public static final int rate_us_star_1 = 0x7f070238;
  public static final int rate_us_star_2 = 0x7f070239;
  /**
   * The round_ names form a run of 21 consecutive values, 0x7f07023c through 0x7f070250. Their
   * numeric suffixes sort as text, character by character, so round_black_100 (0x7f07023d) comes
   * before round_black_2 (0x7f07023e), because "1" precedes "2".
   */
  public static final int round_black_0 = 0x7f07023c;
  public static final int round_black_100 = 0x7f07023d;
  public static final int round_black_2 = 0x7f07023e;
  public static final int round_black_4 = 0x7f07023f;
  public static final int round_black_8 = 0x7f070240;
  public static final int round_black_bg_100 = 0x7f070241;
  public static final int round_gray_bg_8 = 0x7f070242;
  public static final int round_mask_4 = 0x7f070243;
  public static final int round_pink_100 = 0x7f070244;
  public static final int round_pink_15 = 0x7f070245;
  public static final int round_pink_30 = 0x7f070246;
  public static final int round_pink_bg_100 = 0x7f070247;
  public static final int round_pink_bg_2 = 0x7f070248;
  public static final int round_pink_bg_4 = 0x7f070249;
  public static final int round_pink_bg_8 = 0x7f07024a;
  public static final int round_pink_lll_100 = 0x7f07024b;
  public static final int round_white_100 = 0x7f07024c;
  public static final int round_white_2 = 0x7f07024d;
  public static final int round_white_4 = 0x7f07024e;
  public static final int round_white_bg_100 = 0x7f07024f;
  public static final int round_white_bg_8 = 0x7f070250;
  /**
   * Two values, 0x7f070251 and 0x7f070252, are skipped before the seek_bar_ entries.
   */
  public static final int seek_bar_progress = 0x7f070253;
  public static final int seek_bar_progress_width_stroke = 0x7f070254;
  public static final int seek_bar_thumb = 0x7f070255;
  /**
   * Follows seek_bar_thumb at 0x7f070255 with 0x7f070256 and 0x7f070257 unused in between.
   */
  public static final int service_load_failed = 0x7f070258;
  public static final int service_load_success = 0x7f070259;
  /**
   * Jump from 0x7f070259 to 0x7f070261 leaves seven values unassigned before the single_checkbox_
   * trio.
   */
  public static final int single_checkbox_checked = 0x7f070261;
  public static final int single_checkbox_selector = 0x7f070262;
  public static final int single_checkbox_uncheck = 0x7f070263;
  /**
   * Values 0x7f070264 through 0x7f070266 are skipped here. From this field onward the title_,
   * tooltip_ and transparent entries step by one up to 0x7f07026f.
   */
  public static final int test_custom_background = 0x7f070267;
  public static final int title_back_black = 0x7f070268;
  public static final int title_back_pink = 0x7f070269;
  public static final int title_back_white = 0x7f07026a;
  public static final int title_back_white_bg = 0x7f07026b;
  public static final int tooltip_frame_dark = 0x7f07026c;
  public static final int tooltip_frame_light = 0x7f07026d;
  public static final int transparent = 0x7f07026e;
  public static final int transparent_bg = 0x7f07026f;
  /**
   * Jump from 0x7f07026f to 0x7f070283 skips 19 values.
   */
  public static final int typeface_default = 0x7f070283;
  public static final int unlock_ad_video = 0x7f070284;
  public static final int unlock_arrow = 0x7f070285;
  public static final int unlock_unlock_result = 0x7f070286;
  /**
   * Highest value in the table, 0x7f070287. Every value keeps 0x7f in its top byte, so all of them
   * are positive ints, and ordinary numeric comparison between two fields matches their order in
   * the list.
   */
  public static final int unlock_watch_ads = 0x7f070287;

  /**
   * Private and empty, so no instance of this class can be created from outside; the only way in
   * is through the static fields above.
   */
  private R$drawable() {}
}
