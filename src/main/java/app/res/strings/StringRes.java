/*
 * Defines one public static final int per string resource in a class that cannot be instantiated,
 * so callers only ever read these numbers and never create objects. The values rise in declaration
 * order but skip numbers in places, and no constant here carries a skipped number. Each field is a
 * compile-time constant, so Java copies the number into every caller when it compiles; a value
 * changed here reaches a caller only after that caller is recompiled. Several fenvaro families
 * pair a name id with numbered desc ids, and whether offset arithmetic between them holds differs
 * by family, as the notes below work out.
 */
package app.res.strings;

/**
 * String resource ids.
 */
public final class StringRes {
    /** 不能实例化这个类 */
    private StringRes() {};
    /**
     * The ids from here through androidx_startup form one unbroken run of thirty values,
     * 2131820721 to 2131820750. That makes abc_action_bar_home_description + k equal to the k-th
     * constant after it for k from 0 to 29.
     */
    public static final int abc_action_bar_home_description = 2131820721;
    public static final int abc_action_bar_up_description = 2131820722;
    public static final int abc_action_menu_overflow_description = 2131820723;
    public static final int abc_action_mode_done = 2131820724;
    public static final int abc_activity_chooser_view_see_all = 2131820725;
    public static final int abc_activitychooserview_choose_application = 2131820726;
    public static final int abc_capital_off = 2131820727;
    public static final int abc_capital_on = 2131820728;
    public static final int abc_menu_alt_shortcut_label = 2131820729;
    public static final int abc_menu_ctrl_shortcut_label = 2131820730;
    public static final int abc_menu_delete_shortcut_label = 2131820731;
    public static final int abc_menu_enter_shortcut_label = 2131820732;
    public static final int abc_menu_function_shortcut_label = 2131820733;
    public static final int abc_menu_meta_shortcut_label = 2131820734;
    public static final int abc_menu_shift_shortcut_label = 2131820735;
    public static final int abc_menu_space_shortcut_label = 2131820736;
    public static final int abc_menu_sym_shortcut_label = 2131820737;
    public static final int abc_prepend_shortcut_label = 2131820738;
    public static final int abc_search_hint = 2131820739;
    public static final int abc_searchview_description_clear = 2131820740;
    public static final int abc_searchview_description_query = 2131820741;
    public static final int abc_searchview_description_search = 2131820742;
    public static final int abc_searchview_description_submit = 2131820743;
    public static final int abc_searchview_description_voice = 2131820744;
    public static final int abc_shareactionprovider_share_with = 2131820745;
    public static final int abc_shareactionprovider_share_with_application = 2131820746;
    public static final int abc_toolbar_collapse_description = 2131820747;
    public static final int ad = 2131820748;
    public static final int ad_install_advertiser_app = 2131820749;
    public static final int androidx_startup = 2131820750;
    /**
     * No constant in this class has an id from 2131820751 to 2131821364, so offsets taken from
     * androidx_startup do not land on any id defined here.
     */
    public static final int common_google_play_services_unknown_issue = 2131821365;
    public static final int content_tips = 2131821375;
    public static final int fenvaro_accept = 2131821393;
    /**
     * Within a product family, the desc ids here follow the name id one by one. For example,
     * fenvaro_ar_camera is 2131821435 and its v1 to v4 descs are 2131821436 to 2131821439. That
     * holds only where a name constant exists, so code that adds n to a name id breaks for the
     * families below that have none.
     */
    public static final int fenvaro_ar_camera = 2131821435;
    /**
     * The ar_camera family ends at 2131821439, and the next constant, fenvaro_bass_booster, starts
     * at 2131821454, fifteen higher.
     */
    public static final int fenvaro_ar_camera_v1_desc = 2131821436;
    public static final int fenvaro_ar_camera_v2_desc = 2131821437;
    public static final int fenvaro_ar_camera_v3_desc = 2131821438;
    public static final int fenvaro_ar_camera_v4_desc = 2131821439;
    /**
     * The name id and its four descs take five consecutive values, 2131821454 to 2131821458, and
     * fenvaro_beauty_camera follows at 2131821459. So bass_booster + 5 gives the next family's
     * name, not a fifth desc.
     */
    public static final int fenvaro_bass_booster = 2131821454;
    public static final int fenvaro_bass_booster_v1_desc = 2131821455;
    public static final int fenvaro_bass_booster_v2_desc = 2131821456;
    public static final int fenvaro_bass_booster_v3_desc = 2131821457;
    public static final int fenvaro_bass_booster_v4_desc = 2131821458;
    public static final int fenvaro_beauty_camera = 2131821459;
    public static final int fenvaro_beauty_camera_v1_desc = 2131821460;
    public static final int fenvaro_beauty_camera_v2_desc = 2131821461;
    public static final int fenvaro_beauty_camera_v3_desc = 2131821462;
    public static final int fenvaro_beauty_camera_v4_desc = 2131821463;
    /**
     * fenvaro_browser has only a v1 desc, so browser + 2 is 2131821468, which is
     * fenvaro_bubble_level. A lookup that assumes four descs per family would return another
     * family's name here.
     */
    public static final int fenvaro_browser = 2131821466;
    public static final int fenvaro_browser_v1_desc = 2131821467;
    public static final int fenvaro_bubble_level = 2131821468;
    public static final int fenvaro_bubble_level_v1_desc = 2131821469;
    public static final int fenvaro_camera = 2131821473;
    public static final int fenvaro_camera_v1_desc = 2131821474;
    public static final int fenvaro_camera_v2_desc = 2131821475;
    public static final int fenvaro_camera_v3_desc = 2131821476;
    public static final int fenvaro_camera_v4_desc = 2131821477;
    /**
     * The two category ids differ by two, 2131821493 and 2131821495, and no constant in this class
     * has 2131821494.
     */
    public static final int fenvaro_category_app = 2131821493;
    public static final int fenvaro_category_game = 2131821495;
    public static final int fenvaro_compass = 2131821522;
    public static final int fenvaro_compass_v1_desc = 2131821523;
    public static final int fenvaro_deny = 2131821566;
    public static final int fenvaro_eq_dialog_title = 2131821629;
    /**
     * No fenvaro_equalizer constant exists. The id just before v1 (2131821630) is
     * fenvaro_eq_dialog_title at 2131821629, so name-plus-one arithmetic would pair the dialog
     * title with these descs.
     */
    public static final int fenvaro_equalizer_v1_desc = 2131821630;
    public static final int fenvaro_equalizer_v2_desc = 2131821631;
    public static final int fenvaro_equalizer_v3_desc = 2131821632;
    public static final int fenvaro_equalizer_v4_desc = 2131821633;
    public static final int fenvaro_exit = 2131821645;
    public static final int fenvaro_fail_to_load = 2131821655;
    public static final int fenvaro_feedback_and_suggestion_hint = 2131821659;
    /**
     * fenvaro_file_manager_v1_desc is 2131821669, and fenvaro_file_share starts at 2131821672. No
     * constant here takes the two ids between them.
     */
    public static final int fenvaro_file_manager = 2131821668;
    public static final int fenvaro_file_manager_v1_desc = 2131821669;
    public static final int fenvaro_file_share = 2131821672;
    public static final int fenvaro_file_share_v1_desc = 2131821673;
    public static final int fenvaro_flash_light = 2131821693;
    public static final int fenvaro_flash_light_v1_desc = 2131821694;
    public static final int fenvaro_hd_camera = 2131821724;
    public static final int fenvaro_hd_camera_v1_desc = 2131821725;
    public static final int fenvaro_hd_camera_v2_desc = 2131821726;
    public static final int fenvaro_hd_camera_v3_desc = 2131821727;
    public static final int fenvaro_hd_camera_v4_desc = 2131821728;
    public static final int fenvaro_launcher = 2131821765;
    public static final int fenvaro_launcher_v1_desc = 2131821766;
    /**
     * The page title and its message are two apart, 2131821770 and 2131821772, so message is not
     * title + 1.
     */
    public static final int fenvaro_leave_this_page = 2131821770;
    public static final int fenvaro_leave_this_page_message = 2131821772;
    public static final int fenvaro_loading = 2131821791;
    public static final int fenvaro_music_cutter = 2131821865;
    public static final int fenvaro_music_cutter_v1_desc = 2131821866;
    public static final int fenvaro_music_eq_app_name = 2131821867;
    /**
     * No fenvaro_music_player constant exists either. v1 is 2131821875, and the nearest lower
     * fenvaro_music id is fenvaro_music_eq_app_name at 2131821867, eight below.
     */
    public static final int fenvaro_music_player_v1_desc = 2131821875;
    public static final int fenvaro_music_player_v2_desc = 2131821876;
    public static final int fenvaro_music_player_v3_desc = 2131821877;
    public static final int fenvaro_music_player_v4_desc = 2131821878;
    public static final int fenvaro_next = 2131821888;
    public static final int fenvaro_no_network = 2131821900;
    public static final int fenvaro_note = 2131821912;
    public static final int fenvaro_note_v1_desc = 2131821913;
    public static final int fenvaro_pdf_scanner = 2131821951;
    public static final int fenvaro_pdf_scanner_v1_desc = 2131821952;
    /**
     * The collage family fills 2131822007 to 2131822011, and fenvaro_photo_editor_v1_desc is the
     * very next id. So photo_collage + 5 is 2131822012, which lands on a desc of a different
     * family.
     */
    public static final int fenvaro_photo_collage = 2131822007;
    public static final int fenvaro_photo_collage_v1_desc = 2131822008;
    public static final int fenvaro_photo_collage_v2_desc = 2131822009;
    public static final int fenvaro_photo_collage_v3_desc = 2131822010;
    public static final int fenvaro_photo_collage_v4_desc = 2131822011;
    /**
     * The photo_editor family has five descs, v1 to v5 at 2131822012 to 2131822016, and no name
     * constant. fenvaro_photo_gallery follows directly at 2131822017, so code that reads only four
     * descs would never reach v5.
     */
    public static final int fenvaro_photo_editor_v1_desc = 2131822012;
    public static final int fenvaro_photo_editor_v2_desc = 2131822013;
    public static final int fenvaro_photo_editor_v3_desc = 2131822014;
    public static final int fenvaro_photo_editor_v4_desc = 2131822015;
    public static final int fenvaro_photo_editor_v5_desc = 2131822016;
    public static final int fenvaro_photo_gallery = 2131822017;
    public static final int fenvaro_photo_gallery_v1_desc = 2131822018;
    public static final int fenvaro_photo_gallery_v2_desc = 2131822019;
    public static final int fenvaro_photo_gallery_v3_desc = 2131822020;
    public static final int fenvaro_photo_gallery_v4_desc = 2131822021;
    public static final int fenvaro_photo_grid = 2131822022;
    public static final int fenvaro_photo_grid_v1_desc = 2131822023;
    public static final int fenvaro_photo_grid_v2_desc = 2131822024;
    public static final int fenvaro_photo_grid_v3_desc = 2131822025;
    public static final int fenvaro_photo_grid_v4_desc = 2131822026;
    /**
     * This id, 2131822027, comes directly after fenvaro_photo_grid_v4_desc at 2131822026. That
     * makes photo_grid + 5 land here instead of on a fifth grid desc.
     */
    public static final int fenvaro_photos_setwallpaper_setas_wallpaper = 2131822027;
    public static final int fenvaro_please_wait = 2131822035;
    public static final int fenvaro_qrcode_barcode_scanner = 2131822054;
    public static final int fenvaro_qrcode_barcode_scanner_v1_desc = 2131822055;
    /**
     * The three rate ids are spaced 2131822060, 2131822063 and 2131822072, so none can be reached
     * from another by adding one.
     */
    public static final int fenvaro_rate = 2131822060;
    public static final int fenvaro_rate_feedback_message = 2131822063;
    public static final int fenvaro_rate_review_message = 2131822072;
    public static final int fenvaro_remove_all_ads = 2131822092;
    public static final int fenvaro_ringtone_cutter = 2131822133;
    public static final int fenvaro_ringtone_cutter_v1_desc = 2131822134;
    public static final int fenvaro_screen_recorder = 2131822164;
    public static final int fenvaro_screen_recorder_v1_desc = 2131822165;
    public static final int fenvaro_select = 2131822187;
    public static final int fenvaro_selfie_camera = 2131822196;
    public static final int fenvaro_selfie_camera_v1_desc = 2131822197;
    public static final int fenvaro_selfie_camera_v2_desc = 2131822198;
    public static final int fenvaro_selfie_camera_v3_desc = 2131822199;
    public static final int fenvaro_selfie_camera_v4_desc = 2131822200;
    public static final int fenvaro_send_feedback = 2131822203;
    public static final int fenvaro_setting_privacypolicy_title = 2131822224;
    public static final int fenvaro_sound_meter = 2131822269;
    public static final int fenvaro_sound_meter_v1_desc = 2131822270;
    public static final int fenvaro_sound_recorder = 2131822275;
    public static final int fenvaro_sound_recorder_v1_desc = 2131822276;
    public static final int fenvaro_start = 2131822279;
    public static final int fenvaro_sticker_camera = 2131822283;
    public static final int fenvaro_sticker_camera_v1_desc = 2131822284;
    public static final int fenvaro_sticker_camera_v2_desc = 2131822285;
    public static final int fenvaro_sticker_camera_v3_desc = 2131822286;
    public static final int fenvaro_sticker_camera_v4_desc = 2131822287;
    public static final int fenvaro_submit = 2131822296;
    public static final int fenvaro_title_activity_filter_show = 2131822321;
    public static final int fenvaro_unlock_label = 2131822347;
    /**
     * The video_editor family has no name constant. The nearest lower constant is
     * fenvaro_unlock_label at 2131822347, twenty below v1 at 2131822367.
     */
    public static final int fenvaro_video_editor_v1_desc = 2131822367;
    public static final int fenvaro_video_editor_v2_desc = 2131822368;
    public static final int fenvaro_video_editor_v3_desc = 2131822369;
    public static final int fenvaro_video_editor_v4_desc = 2131822370;
    /**
     * fenvaro_video_maker covers 2131822373 to 2131822377, and fenvaro_video_player starts at
     * 2131822382. No constant here takes the ids from 2131822378 to 2131822381.
     */
    public static final int fenvaro_video_maker = 2131822373;
    public static final int fenvaro_video_maker_v1_desc = 2131822374;
    public static final int fenvaro_video_maker_v2_desc = 2131822375;
    public static final int fenvaro_video_maker_v3_desc = 2131822376;
    public static final int fenvaro_video_maker_v4_desc = 2131822377;
    public static final int fenvaro_video_player = 2131822382;
    public static final int fenvaro_video_player_v1_desc = 2131822383;
    public static final int fenvaro_video_player_v2_desc = 2131822384;
    public static final int fenvaro_video_player_v3_desc = 2131822385;
    public static final int fenvaro_video_player_v4_desc = 2131822386;
    /**
     * fenvaro_video_share has no desc constant, and no constant in this class takes 2131822389. So
     * video_share + 1 does not name any id defined here.
     */
    public static final int fenvaro_video_share = 2131822388;
    public static final int fenvaro_volume_boost = 2131822393;
    public static final int fenvaro_volume_boost_v1_desc = 2131822394;
    public static final int fenvaro_volume_boost_v2_desc = 2131822395;
    public static final int fenvaro_volume_boost_v3_desc = 2131822396;
    public static final int fenvaro_volume_boost_v4_desc = 2131822397;
    /**
     * The wallpaper family has one desc and no name constant. fenvaro_warning follows at
     * 2131822406, so this id + 1 is the warning text, not a v2 desc.
     */
    public static final int fenvaro_wallpaper_v1_desc = 2131822405;
    public static final int fenvaro_warning = 2131822406;
    /**
     * fenvaro_weather is 2131822407, but its own descs do not follow it. Instead 2131822407 + 1 is
     * fenvaro_weather_forecast, and fenvaro_weather_v1_desc sits eleven higher at 2131822418,
     * after the forecast and radar families.
     */
    public static final int fenvaro_weather = 2131822407;
    /**
     * The forecast family follows the name-plus-n layout, 2131822408 through 2131822412, and the
     * radar family repeats it from 2131822413 to 2131822417.
     */
    public static final int fenvaro_weather_forecast = 2131822408;
    public static final int fenvaro_weather_forecast_v1_desc = 2131822409;
    public static final int fenvaro_weather_forecast_v2_desc = 2131822410;
    public static final int fenvaro_weather_forecast_v3_desc = 2131822411;
    public static final int fenvaro_weather_forecast_v4_desc = 2131822412;
    public static final int fenvaro_weather_radar = 2131822413;
    public static final int fenvaro_weather_radar_v1_desc = 2131822414;
    public static final int fenvaro_weather_radar_v2_desc = 2131822415;
    public static final int fenvaro_weather_radar_v3_desc = 2131822416;
    public static final int fenvaro_weather_radar_v4_desc = 2131822417;
    /**
     * This id, 2131822418, is fenvaro_weather_radar_v4_desc + 1. So weather_radar + 5 reaches
     * fenvaro_weather's first desc rather than any radar entry.
     */
    public static final int fenvaro_weather_v1_desc = 2131822418;
    public static final int fenvaro_weather_v2_desc = 2131822419;
    public static final int fenvaro_weather_v3_desc = 2131822420;
    public static final int fenvaro_weather_v4_desc = 2131822421;
    public static final int fenvaro_your_feedback_useful = 2131822450;
    /**
     * The fenvaro block ends at 2131822450, and these unprefixed ids resume ten higher at
     * 2131822460.
     */
    public static final int feedback_failed = 2131822460;
    public static final int get_coins = 2131822463;
    public static final int get_coins_success = 2131822464;
    public static final int gift_name = 2131822465;
    public static final int gift_title = 2131822466;
    public static final int hot_app = 2131822473;
    public static final int install_now = 2131822475;
    public static final int my_coins = 2131822527;
    /**
     * The seven offline ids take the consecutive values 2131822528 to 2131822534, with the
     * notification pair first and the opt-in group after.
     */
    public static final int offline_notification_text = 2131822528;
    public static final int offline_notification_title = 2131822529;
    public static final int offline_opt_in_confirm = 2131822530;
    public static final int offline_opt_in_confirmation = 2131822531;
    public static final int offline_opt_in_decline = 2131822532;
    public static final int offline_opt_in_message = 2131822533;
    public static final int offline_opt_in_title = 2131822534;
    public static final int popular_apps = 2131822542;
    /**
     * The four promotion ids are consecutive, 2131822544 to 2131822547, and rate_and_exit
     * continues the run at 2131822548.
     */
    public static final int promotion_game_game_center = 2131822544;
    public static final int promotion_game_game_desc = 2131822545;
    public static final int promotion_game_online_game_center = 2131822546;
    public static final int promotion_tips = 2131822547;
    public static final int rate_and_exit = 2131822548;
    public static final int rate_for_us = 2131822549;
    public static final int rate_install = 2131822550;
    public static final int rate_submitted = 2131822551;
    public static final int remove_action = 2131822552;
    public static final int remove_ads_success = 2131822553;
    /**
     * The tip ids are consecutive, so remove_ads_tip1 + n - 1 gives tip n for n from 1 to 3. For
     * example, 2131822554 + 2 is 2131822556, which is tip3.
     */
    public static final int remove_ads_tip1 = 2131822554;
    public static final int remove_ads_tip2 = 2131822555;
    public static final int remove_ads_tip3 = 2131822556;
    public static final int restart = 2131822557;
    /**
     * These seven constants take the consecutive values 2131822558 to 2131822564, so s1 + 6 equals
     * s7. No constant in this class takes 2131822565, the id before search_menu_title.
     */
    public static final int s1 = 2131822558;
    public static final int s2 = 2131822559;
    public static final int s3 = 2131822560;
    public static final int s4 = 2131822561;
    public static final int s5 = 2131822562;
    public static final int s6 = 2131822563;
    public static final int s7 = 2131822564;
    public static final int search_menu_title = 2131822566;
    public static final int status_bar_notification_info_overflow = 2131822567;
    public static final int suggestion = 2131822568;
    /**
     * No constant in this class takes 2131822569, the id between suggestion at 2131822568 and
     * unlock_success at 2131822570.
     */
    public static final int unlock_success = 2131822570;
    /**
     * unlock_tip1 and unlock_tip2 are adjacent, at 2131822571 and 2131822572.
     */
    public static final int unlock_tip1 = 2131822571;
    public static final int unlock_tip2 = 2131822572;
    public static final int up_to_date = 2131822573;
    public static final int update_tip = 2131822574;
    /**
     * At 2131822575, video_is_loading holds the largest value in the class. Because the values
     * rise in declaration order, a new constant given a higher id keeps that order only if it goes
     * below this line.
     */
    public static final int video_is_loading = 2131822575;
}
