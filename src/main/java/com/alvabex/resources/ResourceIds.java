/*
 * Holds integer ids for string resources, grouped as constants under the nested ResourceValues
 * class; callers pass them to a string lookup such as AppStrings.resolveString. Most fields have
 * constant initializers, so javac copies their numbers into every class that reads them, and a
 * changed value only reaches those classes once they are recompiled. The three danmaku view fields
 * are instead assigned in the static block at the end. Reading one of them is therefore a real
 * field access, and it initializes ResourceValues first. Names appear in Java string order, while
 * the numbers follow that order only in part.
 */
package com.alvabex.resources;

/**
 * Acts only as a namespace: everything it holds is in the nested class, and being final it cannot
 * be subclassed.
 */
public final class ResourceIds {
    /**
     * Every value lies between 2131230720 and 2131231557, and no two fields share a value, so each
     * number maps back to exactly one name. The largest is still 16252090 below Integer.MAX_VALUE,
     * so every id stays a positive int.
     */
    public static final class ResourceValues {
        /**
         * These seven upper-case names sort ahead of every lower-case one, because capital letters
         * have lower char codes. Their values, however, form the consecutive run 2131230742
         * through 2131230748, in the middle of the lowest block rather than at its start.
         */
        public static final int REQUEST_PERMISSION_DESCRIPT_CAMERA = 2131230742;
        public static final int REQUEST_PERMISSION_DESCRIPT_CONTACT = 2131230743;
        public static final int REQUEST_PERMISSION_DESCRIPT_EXTERNAL_STORAGE = 2131230744;
        public static final int REQUEST_PERMISSION_DESCRIPT_LOCATION = 2131230745;
        public static final int REQUEST_PERMISSION_DESCRIPT_READ_PHONE_STATE = 2131230746;
        public static final int REQUEST_PERMISSION_DESCRIPT_RECORD_AUDIO = 2131230747;
        public static final int REQUEST_PERMISSION_DESCRIPT_SMS = 2131230748;
        /**
         * The abc_ ids other than abc_font_family_ cover 2131230720 to 2131230738 without a gap.
         * They are split around the font family entries, so reading down the list the numbers go
         * 720 to 729, jump to 749, and come back to 730 at abc_search_hint.
         */
        public static final int abc_action_bar_home_description = 2131230720;
        public static final int abc_action_bar_home_description_format = 2131230721;
        public static final int abc_action_bar_home_subtitle_description_format = 2131230722;
        public static final int abc_action_bar_up_description = 2131230723;
        public static final int abc_action_menu_overflow_description = 2131230724;
        public static final int abc_action_mode_done = 2131230725;
        public static final int abc_activity_chooser_view_see_all = 2131230726;
        public static final int abc_activitychooserview_choose_application = 2131230727;
        public static final int abc_capital_off = 2131230728;
        public static final int abc_capital_on = 2131230729;
        /**
         * These twelve abc_font_family_ ids run from 2131230749 to 2131230760. Numerically they
         * come after every other abc_ id and after the REQUEST_PERMISSION_DESCRIPT_ run, although
         * their names sort between abc_capital_on and abc_search_hint.
         */
        public static final int abc_font_family_body_1_material = 2131230749;
        public static final int abc_font_family_body_2_material = 2131230750;
        public static final int abc_font_family_button_material = 2131230751;
        public static final int abc_font_family_caption_material = 2131230752;
        public static final int abc_font_family_display_1_material = 2131230753;
        public static final int abc_font_family_display_2_material = 2131230754;
        public static final int abc_font_family_display_3_material = 2131230755;
        public static final int abc_font_family_display_4_material = 2131230756;
        public static final int abc_font_family_headline_material = 2131230757;
        public static final int abc_font_family_menu_material = 2131230758;
        public static final int abc_font_family_subhead_material = 2131230759;
        public static final int abc_font_family_title_material = 2131230760;
        public static final int abc_search_hint = 2131230730;
        public static final int abc_searchview_description_clear = 2131230731;
        public static final int abc_searchview_description_query = 2131230732;
        public static final int abc_searchview_description_search = 2131230733;
        public static final int abc_searchview_description_submit = 2131230734;
        public static final int abc_searchview_description_voice = 2131230735;
        public static final int abc_shareactionprovider_share_with = 2131230736;
        public static final int abc_shareactionprovider_share_with_application = 2131230737;
        public static final int abc_toolbar_collapse_description = 2131230738;
        /**
         * The 43 account_ ids climb by exactly one per line, from 2131230761 to 2131230803. They
         * close an unbroken run that starts at 2131230720. From here to the end, values rise with
         * name order except for app_name, info_confirm_to_exit and
         * status_bar_notification_info_overflow, whose numbers belong to that low run.
         */
        public static final int account_account_cancel_bind = 2131230761;
        public static final int account_account_click_bind = 2131230762;
        public static final int account_account_logout = 2131230763;
        public static final int account_auth_code_error = 2131230764;
        public static final int account_auto_register_hint = 2131230765;
        public static final int account_auto_register_tips = 2131230766;
        public static final int account_btn_cancel = 2131230767;
        public static final int account_btn_ok = 2131230768;
        public static final int account_commit = 2131230769;
        public static final int account_complete_with_space = 2131230770;
        public static final int account_confirm_and_logout = 2131230771;
        public static final int account_confirm_give_up_register = 2131230772;
        public static final int account_confirm_to_use_default_name = 2131230773;
        public static final int account_continue_register = 2131230774;
        public static final int account_desc_dialog_title = 2131230775;
        public static final int account_give_up = 2131230776;
        public static final int account_give_up_original_account = 2131230777;
        public static final int account_go_to_modify = 2131230778;
        public static final int account_has_sent_auth_code = 2131230779;
        public static final int account_input_auth_code = 2131230780;
        public static final int account_item_desc = 2131230781;
        public static final int account_item_gender = 2131230782;
        public static final int account_item_head = 2131230783;
        public static final int account_left_number = 2131230784;
        public static final int account_login_success = 2131230785;
        public static final int account_mobile_login = 2131230786;
        public static final int account_mobile_num_error = 2131230787;
        public static final int account_need_password_tips = 2131230788;
        public static final int account_no_account_error = 2131230789;
        public static final int account_password_error = 2131230790;
        public static final int account_password_login = 2131230791;
        public static final int account_previous = 2131230792;
        public static final int account_resend_auth_code = 2131230793;
        public static final int account_send_auth_code = 2131230794;
        public static final int account_set_password = 2131230795;
        public static final int account_set_password_success = 2131230796;
        public static final int account_skip = 2131230797;
        public static final int account_update_desc_success = 2131230798;
        public static final int account_upload_avatar_fail = 2131230799;
        public static final int account_upload_avatar_success = 2131230800;
        public static final int account_use = 2131230801;
        public static final int account_verify = 2131230802;
        public static final int account_verify_mobile_num = 2131230803;
        /**
         * The first gap in numbering appears here. After account_verify_mobile_num at 2131230803
         * the next value is 2131230807, and action_weibo_share skips 2131230808. An id therefore
         * cannot be derived by adding an offset to a neighbouring constant; each name has to be
         * used directly.
         */
        public static final int action_qzone_share = 2131230807;
        public static final int action_weibo_share = 2131230809;
        public static final int ad_download_permission_denied = 2131230812;
        /**
         * The six adsapp_ and adsappitem_ ids are consecutive, 2131230815 to 2131230820. The name
         * order puts adsapp_tip_app before adsappitem_, because the underscore has a lower char
         * code than the letter i.
         */
        public static final int adsapp_button_cancel = 2131230815;
        public static final int adsapp_button_download = 2131230816;
        public static final int adsapp_button_web = 2131230817;
        public static final int adsapp_tip_app = 2131230818;
        public static final int adsappitem_download_info = 2131230819;
        public static final int adsappitem_download_this_app = 2131230820;
        /**
         * app_name holds 2131230740, far below its neighbours in the list:
         * adsappitem_download_this_app at 2131230820 and app_notify_title at 2131230830. Sorted by
         * value it sits between status_bar_notification_info_overflow at 739 and
         * info_confirm_to_exit at 741.
         */
        public static final int app_name = 2131230740;
        public static final int app_notify_title = 2131230830;
        public static final int appbar_scrolling_view_behavior = 2131230833;
        public static final int auth_code = 2131230834;
        public static final int back_pressed_continuous_tip = 2131230837;
        public static final int bind_mobile = 2131230838;
        public static final int bind_third_dlg_btn = 2131230839;
        public static final int bind_third_dlg_title = 2131230840;
        public static final int bottom_sheet_behavior = 2131230841;
        public static final int browser_popup_menu_copy_link = 2131230842;
        public static final int browser_popup_menu_open_with_browser = 2131230843;
        public static final int browser_popup_menu_refresh = 2131230844;
        public static final int button_cancel_download = 2131230845;
        public static final int button_queue_for_wifi = 2131230846;
        public static final int button_start_now = 2131230847;
        /**
         * cancel (2131230849) is one of six cancel names with different ids: hwpush_cancel is
         * 1021, label_cancel 1055, permission_cancel 1240, ss_cancel 1319 and ssl_cancel 1401 at
         * the same prefix. Each is a plain int, so the compiler cannot catch one being passed
         * where another was meant.
         */
        public static final int cancel = 2131230849;
        public static final int change_captcha = 2131230853;
        public static final int change_mobile_num_btn = 2131230854;
        public static final int change_mobile_num_success = 2131230855;
        public static final int change_mobile_num_tip1 = 2131230856;
        public static final int change_mobile_num_tip2 = 2131230857;
        public static final int change_mobile_num_title = 2131230858;
        public static final int change_password = 2131230859;
        public static final int change_password_confirm = 2131230860;
        public static final int change_password_success = 2131230861;
        public static final int character_counter_pattern = 2131230862;
        public static final int checking_update = 2131230863;
        public static final int choose_from_camera = 2131230864;
        public static final int choose_from_photo_library = 2131230865;
        public static final int clearing_cache = 2131230870;
        public static final int cloudpush_app_name = 2131230875;
        public static final int cloudpush_version_value = 2131230876;
        public static final int code_hint = 2131230877;
        public static final int comment_dlg_op_cppy = 2131230882;
        public static final int comment_dlg_op_title = 2131230883;
        public static final int complete = 2131230890;
        public static final int confirm = 2131230893;
        public static final int default_mcc = 2131230906;
        public static final int default_name_prompt2 = 2131230907;
        public static final int detail_download = 2131230919;
        public static final int detail_download_install = 2131230920;
        public static final int detail_download_open = 2131230921;
        public static final int detail_download_pause = 2131230922;
        public static final int detail_download_restart = 2131230923;
        public static final int detail_download_resume = 2131230924;
        public static final int download_manager_notifiction_downloaded = 2131230941;
        public static final int download_percent = 2131230947;
        public static final int download_remaining = 2131230948;
        public static final int download_unknown_title = 2131230953;
        public static final int duration_hours = 2131230956;
        public static final int duration_minutes = 2131230957;
        public static final int duration_seconds = 2131230958;
        public static final int edit_profile = 2131230959;
        /**
         * The nine error_ ids are consecutive, 2131230964 to 2131230972. They are a separate range
         * from the ss_error_ ids further down (2131231323 to 2131231331), so an error name with
         * and without the ss_ prefix gives two different lookups.
         */
        public static final int error_captcha_empty = 2131230964;
        public static final int error_code_empty = 2131230965;
        public static final int error_mobile_change_equal = 2131230966;
        public static final int error_mobile_empty = 2131230967;
        public static final int error_mobile_length = 2131230968;
        public static final int error_no_network = 2131230969;
        public static final int error_param = 2131230970;
        public static final int error_ssl = 2131230971;
        public static final int error_unknown = 2131230972;
        public static final int expire_platform_dlg_cancel = 2131230976;
        public static final int expire_platform_dlg_content = 2131230977;
        public static final int expire_platform_dlg_ok = 2131230978;
        public static final int file_download_confirm = 2131230996;
        public static final int find_password = 2131230997;
        public static final int geo_dlg_allow = 2131231011;
        public static final int geo_dlg_disallow = 2131231012;
        public static final int geo_dlg_message = 2131231013;
        public static final int geo_dlg_title = 2131231014;
        public static final int hint_confirm_clear = 2131231015;
        public static final int hours_ago = 2131231020;
        /**
         * The twenty hwpush_ ids run without a gap from 2131231021 to 2131231040, and
         * ijkplayer_dummy continues the run at 2131231041. hours_ago just before them is
         * 2131231020, so this stretch of 22 values is fully packed.
         */
        public static final int hwpush_cancel = 2131231021;
        public static final int hwpush_collect = 2131231022;
        public static final int hwpush_collect_tip = 2131231023;
        public static final int hwpush_collect_tip_known = 2131231024;
        public static final int hwpush_delete = 2131231025;
        public static final int hwpush_deltitle = 2131231026;
        public static final int hwpush_dialog_limit_message = 2131231027;
        public static final int hwpush_dialog_limit_ok = 2131231028;
        public static final int hwpush_dialog_limit_title = 2131231029;
        public static final int hwpush_forward = 2131231030;
        public static final int hwpush_goback = 2131231031;
        public static final int hwpush_loading_title = 2131231032;
        public static final int hwpush_msg_collect = 2131231033;
        public static final int hwpush_msg_favorites = 2131231034;
        public static final int hwpush_no_collection = 2131231035;
        public static final int hwpush_refresh = 2131231036;
        public static final int hwpush_request_provider_permission = 2131231037;
        public static final int hwpush_richmedia = 2131231038;
        public static final int hwpush_selectall = 2131231039;
        public static final int hwpush_unselectall = 2131231040;
        public static final int ijkplayer_dummy = 2131231041;
        /**
         * info_confirm_to_exit is 2131230741, next to app_name in the low run, while
         * info_downloading right below it is 2131231046. It is the main exception to values rising
         * with name order in this part of the list.
         */
        public static final int info_confirm_to_exit = 2131230741;
        public static final int info_downloading = 2131231046;
        public static final int input_captcha_prompt = 2131231051;
        public static final int just_now = 2131231053;
        /**
         * The label_ ids are not consecutive. label_back is 1054 and label_cancel 1055, then
         * label_confirm jumps to 1059, label_need_help to 1063, label_retry to 1067 and
         * label_use_this to 1076. Code that loops over a label range would hit values no field
         * here holds.
         */
        public static final int label_back = 2131231054;
        public static final int label_cancel = 2131231055;
        public static final int label_confirm = 2131231059;
        public static final int label_continue_modify = 2131231060;
        public static final int label_known = 2131231061;
        public static final int label_need_help = 2131231063;
        public static final int label_ok = 2131231064;
        public static final int label_retry = 2131231067;
        public static final int label_use_this = 2131231076;
        public static final int lazy_desc = 2131231078;
        public static final int load_dex_waiting = 2131231079;
        public static final int login_by_mobile = 2131231083;
        public static final int login_by_qq = 2131231084;
        public static final int login_by_wechat = 2131231085;
        public static final int login_by_weibo = 2131231086;
        public static final int login_title = 2131231087;
        /**
         * The five material_ ids have gaps: 2131231092 and 1093 are adjacent, then 1098, 1103 and
         * 1105. No field in this class holds the values in between.
         */
        public static final int material_account_auth_and_login = 2131231092;
        public static final int material_account_free_password_login = 2131231093;
        public static final int material_path_arrow_back = 2131231098;
        public static final int material_path_close = 2131231103;
        public static final int material_path_more_vert = 2131231105;
        public static final int media_file_not_found = 2131231116;
        public static final int media_network_error = 2131231117;
        public static final int media_post_fail = 2131231119;
        public static final int media_service_error = 2131231120;
        public static final int minutes_ago = 2131231145;
        public static final int mobile_hint = 2131231146;
        public static final int mobile_input_new_hint = 2131231147;
        public static final int mobile_input_old_hint = 2131231148;
        public static final int modify_password_dlg_title = 2131231150;
        /**
         * module_info_ and module_name_ each take five consecutive ids, 1151 to 1155 and 1156 to
         * 1160, with their suffixes in the same order. As a result each name id equals its info id
         * plus 5 for the values shown. Nothing in the code ties the two runs together, so that
         * relation is only an effect of the present numbers.
         */
        public static final int module_info_danmaku = 2131231151;
        public static final int module_info_feedback = 2131231152;
        public static final int module_info_offline_cache = 2131231153;
        public static final int module_info_ugc = 2131231154;
        public static final int module_info_update = 2131231155;
        public static final int module_name_danmaku = 2131231156;
        public static final int module_name_feedback = 2131231157;
        public static final int module_name_offline_cache = 2131231158;
        public static final int module_name_ugc = 2131231159;
        public static final int module_name_update = 2131231160;
        /**
         * These three are declared without an initializer, which makes them blank finals that the
         * static block below must assign exactly once. Lacking constant initializers, they are not
         * compile-time constants. AppStrings.DanmakuStrings therefore reads them from this class
         * at run time instead of carrying copies of the numbers.
         */
        public static final int module_view_danmaku_danmakueditblock;
        public static final int module_view_danmaku_danmakulikeframelayout;
        public static final int module_view_danmaku_danmakuview;
        /**
         * network_error at 2131231168 follows module_view_danmaku_danmakuview at 2131231163. No
         * field in this class holds 1164 through 1167.
         */
        public static final int network_error = 2131231168;
        public static final int network_unavailable = 2131231169;
        public static final int next = 2131231171;
        public static final int nickname = 2131231172;
        public static final int no_update_version = 2131231185;
        /**
         * The eleven notification_ ids run from 2131231190 to 2131231200. The two notify_window_
         * ids continue them at 1201 and 1202, giving thirteen consecutive values across the two
         * prefixes.
         */
        public static final int notification_download_complete = 2131231190;
        public static final int notification_download_complete_open = 2131231191;
        public static final int notification_download_delete = 2131231192;
        public static final int notification_download_failed = 2131231193;
        public static final int notification_download_install = 2131231194;
        public static final int notification_download_pause = 2131231195;
        public static final int notification_download_restart = 2131231196;
        public static final int notification_download_resume = 2131231197;
        public static final int notification_download_space_failed = 2131231198;
        public static final int notification_downloading = 2131231199;
        public static final int notification_paused_in_background = 2131231200;
        public static final int notify_window_cancel = 2131231201;
        public static final int notify_window_show = 2131231202;
        /**
         * ok is 2131231229, a different id from label_ok at 2131231064. The two names are not
         * interchangeable, even though only the prefix tells them apart.
         */
        public static final int ok = 2131231229;
        public static final int other_login_methods = 2131231232;
        public static final int password_hint = 2131231234;
        public static final int password_new_hint = 2131231235;
        public static final int password_register_hint = 2131231236;
        /**
         * The permission_ ids span 2131231239 to 2131231251. No field here equals 2131231242, so
         * permission_device_id_tip sits two above permission_contacts_tip rather than one.
         */
        public static final int permission_camera_tip = 2131231239;
        public static final int permission_cancel = 2131231240;
        public static final int permission_contacts_tip = 2131231241;
        public static final int permission_device_id_tip = 2131231243;
        public static final int permission_go_to_settings = 2131231244;
        public static final int permission_location_tip = 2131231245;
        public static final int permission_microphone_tip = 2131231246;
        public static final int permission_multi_tip = 2131231247;
        public static final int permission_pre_tip_device_id = 2131231248;
        public static final int permission_pre_title = 2131231249;
        public static final int permission_request = 2131231250;
        public static final int permission_storage_tip = 2131231251;
        public static final int photo_error_no_camera = 2131231257;
        public static final int photo_error_no_gallery = 2131231258;
        public static final int photo_error_no_photo = 2131231259;
        public static final int photo_error_no_sdcard = 2131231260;
        /**
         * The six pull_to_refresh_ ids are consecutive, 2131231265 to 2131231270. The from_bottom
         * variants take the lower three because from_ sorts before pull_ and release_.
         */
        public static final int pull_to_refresh_from_bottom_pull_label = 2131231265;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131231266;
        public static final int pull_to_refresh_from_bottom_release_label = 2131231267;
        public static final int pull_to_refresh_pull_label = 2131231268;
        public static final int pull_to_refresh_refreshing_label = 2131231269;
        public static final int pull_to_refresh_release_label = 2131231270;
        public static final int recommendation = 2131231273;
        public static final int resend_info = 2131231282;
        public static final int resend_info_time = 2131231283;
        public static final int reset_password_prompt1 = 2131231284;
        public static final int reset_password_prompt2 = 2131231285;
        public static final int save_image = 2131231286;
        public static final int send_text_message_confirm = 2131231292;
        public static final int single_task_name = 2131231308;
        public static final int social_toast_fail_action = 2131231309;
        public static final int social_toast_no_network = 2131231310;
        public static final int splash_ad_ignore = 2131231313;
        public static final int splash_app_download_cancel = 2131231314;
        public static final int splash_app_download_confirm = 2131231315;
        /**
         * The 85 ss_ ids climb by one per line from 2131231316 to 2131231400, and the ssl_ ids
         * carry straight on from 1401 to 1417. ss_ sorts before ssl_ because the underscore has a
         * lower char code than the letter l.
         */
        public static final int ss_account_title = 2131231316;
        public static final int ss_action_delete = 2131231317;
        public static final int ss_authorize_title = 2131231318;
        public static final int ss_cancel = 2131231319;
        public static final int ss_comment_error_no_network = 2131231320;
        public static final int ss_confirm = 2131231321;
        public static final int ss_confirm_unbind = 2131231322;
        public static final int ss_error_api_error = 2131231323;
        public static final int ss_error_connect_timeout = 2131231324;
        public static final int ss_error_empty_content = 2131231325;
        public static final int ss_error_network_error = 2131231326;
        public static final int ss_error_network_timeout = 2131231327;
        public static final int ss_error_no_connections = 2131231328;
        public static final int ss_error_server_error = 2131231329;
        public static final int ss_error_service_unavailable = 2131231330;
        public static final int ss_error_unknown = 2131231331;
        public static final int ss_have_a_rest = 2131231332;
        public static final int ss_hint = 2131231333;
        public static final int ss_hint_bind = 2131231334;
        public static final int ss_hint_confirm_use_network = 2131231335;
        public static final int ss_hint_deny = 2131231336;
        public static final int ss_hint_digg = 2131231337;
        public static final int ss_hint_loading = 2131231338;
        public static final int ss_hint_not_login = 2131231339;
        public static final int ss_hint_notify_dialog = 2131231340;
        public static final int ss_hint_permission = 2131231341;
        public static final int ss_hint_welcome = 2131231342;
        public static final int ss_label_continue = 2131231343;
        public static final int ss_label_quit = 2131231344;
        public static final int ss_load_more = 2131231345;
        public static final int ss_load_more_comment = 2131231346;
        public static final int ss_loading = 2131231347;
        public static final int ss_logout_confirm = 2131231348;
        public static final int ss_logout_confirm1 = 2131231349;
        public static final int ss_logout_fail_network_error = 2131231350;
        public static final int ss_logout_fail_network_timeout = 2131231351;
        public static final int ss_logout_fail_no_connection = 2131231352;
        public static final int ss_logout_fail_unknown = 2131231353;
        public static final int ss_logout_long_tip = 2131231354;
        public static final int ss_modify_confirm = 2131231355;
        public static final int ss_modify_failed = 2131231356;
        public static final int ss_modify_retry = 2131231357;
        public static final int ss_modify_success = 2131231358;
        public static final int ss_modify_tip = 2131231359;
        public static final int ss_modify_username = 2131231360;
        public static final int ss_no_longer_remind = 2131231361;
        public static final int ss_pname_mobile = 2131231362;
        public static final int ss_pname_qzone = 2131231363;
        public static final int ss_pname_weibo = 2131231364;
        public static final int ss_pname_weixin = 2131231365;
        public static final int ss_post_fail = 2131231366;
        public static final int ss_post_ok = 2131231367;
        public static final int ss_recommend_upon_auth_other = 2131231368;
        public static final int ss_recommend_upon_auth_weibo = 2131231369;
        public static final int ss_send_fail_network_error = 2131231370;
        public static final int ss_send_fail_network_timeout = 2131231371;
        public static final int ss_send_fail_no_connection = 2131231372;
        public static final int ss_send_fail_session_expire = 2131231373;
        public static final int ss_send_fail_unknown = 2131231374;
        public static final int ss_send_success = 2131231375;
        public static final int ss_send_success_delimiter = 2131231376;
        public static final int ss_send_success_pattern = 2131231377;
        public static final int ss_states_fail_bind_account = 2131231378;
        public static final int ss_states_fail_network_error = 2131231379;
        public static final int ss_states_fail_network_timeout = 2131231380;
        public static final int ss_states_fail_no_connection = 2131231381;
        public static final int ss_states_fail_session_expire = 2131231382;
        public static final int ss_states_fail_session_expire_try_wifi = 2131231383;
        public static final int ss_states_fail_unknown = 2131231384;
        public static final int ss_time_day = 2131231385;
        public static final int ss_time_hour = 2131231386;
        public static final int ss_time_minute = 2131231387;
        public static final int ss_time_month = 2131231388;
        public static final int ss_time_now = 2131231389;
        public static final int ss_time_week = 2131231390;
        public static final int ss_time_year = 2131231391;
        public static final int ss_tip_sending = 2131231392;
        public static final int ss_title_browser = 2131231393;
        public static final int ss_unbind_fail_network_error = 2131231394;
        public static final int ss_unbind_fail_network_timeout = 2131231395;
        public static final int ss_unbind_fail_no_connection = 2131231396;
        public static final int ss_unbind_fail_unknown = 2131231397;
        public static final int ss_username_exists = 2131231398;
        public static final int ss_username_invalid = 2131231399;
        public static final int ss_username_pgc_dont_support = 2131231400;
        public static final int ssl_cancel = 2131231401;
        public static final int ssl_download_fail = 2131231402;
        public static final int ssl_notify_avail_fmt = 2131231403;
        public static final int ssl_notify_avail_ticker = 2131231404;
        public static final int ssl_notify_download_fmt = 2131231405;
        public static final int ssl_notify_ready_fmt = 2131231406;
        public static final int ssl_notify_ready_ticker = 2131231407;
        public static final int ssl_update_avail_fmt = 2131231408;
        public static final int ssl_update_back = 2131231409;
        public static final int ssl_update_install = 2131231410;
        public static final int ssl_update_none = 2131231411;
        public static final int ssl_update_ready_fmt = 2131231412;
        public static final int ssl_update_stop = 2131231413;
        public static final int ssl_update_title = 2131231414;
        public static final int ssl_update_unknown_size = 2131231415;
        public static final int ssl_update_update = 2131231416;
        public static final int ssl_update_whatsnew = 2131231417;
        /**
         * status_bar_notification_info_overflow holds 2131230739. That is the highest value of the
         * low run before app_name, yet its name places it here between ssl_update_whatsnew at 1417
         * and stub_provider_description at 1421.
         */
        public static final int status_bar_notification_info_overflow = 2131230739;
        public static final int stub_provider_description = 2131231421;
        public static final int stub_service_name = 2131231422;
        public static final int tip = 2131231430;
        public static final int tip_prepare_image_for_share = 2131231432;
        public static final int title_recommend = 2131231434;
        public static final int title_setting = 2131231436;
        /**
         * The toast_ ids have gaps. After toast_copylink_success at 1439 the list goes on at 1442
         * through 1446, then 1448 through 1450, and toast_weixin_not_install is 1457.
         */
        public static final int toast_copylink_success = 2131231439;
        public static final int toast_download_app = 2131231442;
        public static final int toast_download_failed = 2131231443;
        public static final int toast_download_not_cached = 2131231444;
        public static final int toast_download_sdcard_unavail = 2131231445;
        public static final int toast_download_successful = 2131231446;
        public static final int toast_finish_clear = 2131231448;
        public static final int toast_goto_login = 2131231449;
        public static final int toast_qq_not_install = 2131231450;
        public static final int toast_weixin_not_install = 2131231457;
        public static final int unbind_success = 2131231473;
        public static final int use_default_name_prompt1 = 2131231484;
        public static final int user_agreement = 2131231485;
        public static final int user_agreement_title = 2131231486;
        public static final int user_toast_block = 2131231487;
        public static final int user_toast_follow = 2131231488;
        public static final int user_toast_has_blocked = 2131231489;
        public static final int user_toast_has_blocking = 2131231490;
        public static final int user_toast_unblock = 2131231491;
        public static final int user_toast_unfollow = 2131231492;
        public static final int username_hint = 2131231493;
        /**
         * webview_download_fail at 2131231549 is 56 above username_hint at 2131231493, the widest
         * gap between neighbouring values in the list.
         */
        public static final int webview_download_fail = 2131231549;
        public static final int webview_save_image = 2131231550;
        public static final int webview_sdcard_not_available = 2131231551;
        public static final int webview_start_download = 2131231552;
        /**
         * The four wifi_ ids, 2131231554 to 2131231557, are the highest values in the class. No
         * field here holds 2131231553, between webview_start_download and wifi_recommended_body.
         */
        public static final int wifi_recommended_body = 2131231554;
        public static final int wifi_recommended_title = 2131231555;
        public static final int wifi_required_body = 2131231556;
        public static final int wifi_required_title = 2131231557;

        static {
            // Runs once, when ResourceValues is initialized. Reads of the literal-initialized
            // fields are compiled into their users and do not start that initialization, so the
            // first read of one of these three usually does. Leaving out any of these assignments
            // is a compile error, since a blank final must be definitely assigned. The values 1161
            // to 1163 fill the slot between module_name_update and network_error.
            module_view_danmaku_danmakueditblock = 2131231161;
            module_view_danmaku_danmakulikeframelayout = 2131231162;
            module_view_danmaku_danmakuview = 2131231163;
        }
    }
}
