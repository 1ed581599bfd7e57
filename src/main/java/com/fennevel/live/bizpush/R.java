package com.fennevel.live.bizpush;

public final class R {
    private R() {
    }

    /**
     * style definitions.
     */
    public static final class style {
        public static final int upsdkDlDialog = 2131821203;

        private style() {
        }
    }

    /**
     * string definitions.
     */
    public static final class string {
        public static final int add_tag = 2131755077;
        public static final int add_tag_error_black_list = 2131755078;
        public static final int add_tag_error_count = 2131755079;
        public static final int add_tag_error_exceed = 2131755080;
        public static final int add_tag_error_frequency = 2131755081;
        public static final int add_tag_error_not_online = 2131755082;
        public static final int add_tag_error_null = 2131755083;
        public static final int add_tag_error_repeat = 2131755084;
        public static final int add_tag_error_unbind = 2131755085;
        public static final int add_tag_success = 2131755086;
        public static final int add_tag_unknown_exception = 2131755087;
        public static final int app_name = 2131755097;
        public static final int bind_alias_error_alias_invalid = 2131755126;
        public static final int bind_alias_error_cid_lost = 2131755127;
        public static final int bind_alias_error_connect_lost = 2131755128;
        public static final int bind_alias_error_frequency = 2131755129;
        public static final int bind_alias_error_param_error = 2131755130;
        public static final int bind_alias_error_request_filter = 2131755131;
        public static final int bind_alias_error_sn_invalid = 2131755132;
        public static final int bind_alias_success = 2131755133;
        public static final int bind_alias_unknown_exception = 2131755134;
        public static final int hms_abort = 2131755316;
        public static final int hms_abort_message = 2131755317;
        public static final int hms_bindfaildlg_message = 2131755318;
        public static final int hms_bindfaildlg_title = 2131755319;
        public static final int hms_cancel = 2131755320;
        public static final int hms_check_failure = 2131755321;
        public static final int hms_check_no_update = 2131755322;
        public static final int hms_checking = 2131755323;
        public static final int hms_confirm = 2131755324;
        public static final int hms_download_failure = 2131755325;
        public static final int hms_download_no_space = 2131755326;
        public static final int hms_download_retry = 2131755327;
        public static final int hms_downloading = 2131755328;
        public static final int hms_downloading_loading = 2131755329;
        public static final int hms_downloading_new = 2131755330;
        public static final int hms_gamebox_name = 2131755331;
        public static final int hms_install = 2131755332;
        public static final int hms_install_message = 2131755333;
        public static final int hms_retry = 2131755334;
        public static final int hms_update = 2131755335;
        public static final int hms_update_message = 2131755336;
        public static final int hms_update_message_new = 2131755337;
        public static final int hms_update_title = 2131755338;
        public static final int unbind_alias = 2131755730;
        public static final int unbind_alias_error_alias_invalid = 2131755731;
        public static final int unbind_alias_error_cid_lost = 2131755732;
        public static final int unbind_alias_error_connect_lost = 2131755733;
        public static final int unbind_alias_error_frequency = 2131755734;
        public static final int unbind_alias_error_param_error = 2131755735;
        public static final int unbind_alias_error_request_filter = 2131755736;
        public static final int unbind_alias_error_sn_invalid = 2131755737;
        public static final int unbind_alias_success = 2131755738;
        public static final int unbind_alias_unknown_exception = 2131755739;
        public static final int upsdk_app_dl_installing = 2131755747;
        public static final int upsdk_app_download_info_new = 2131755748;
        public static final int upsdk_app_size = 2131755749;
        public static final int upsdk_app_version = 2131755750;
        public static final int upsdk_cancel = 2131755751;
        public static final int upsdk_checking_update_prompt = 2131755752;
        public static final int upsdk_choice_update = 2131755753;
        public static final int upsdk_connect_server_fail_prompt_toast = 2131755754;
        public static final int upsdk_detail = 2131755755;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131755756;
        public static final int upsdk_install = 2131755757;
        public static final int upsdk_no_available_network_prompt_toast = 2131755758;
        public static final int upsdk_ota_app_name = 2131755759;
        public static final int upsdk_ota_cancel = 2131755760;
        public static final int upsdk_ota_force_cancel_new = 2131755761;
        public static final int upsdk_ota_notify_updatebtn = 2131755762;
        public static final int upsdk_ota_title = 2131755763;
        public static final int upsdk_storage_utils = 2131755764;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131755765;
        public static final int upsdk_third_app_dl_install_failed = 2131755766;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131755767;
        public static final int upsdk_update_check_no_new_version = 2131755768;
        public static final int upsdk_updating = 2131755769;

        private string() {
        }
    }

    /**
     * raw definitions.
     */
    public static final class raw {
        public static final int keep = 2131689475;

        private raw() {
        }
    }

    /**
     * layout definitions.
     */
    public static final class layout {
        public static final int geshu_activity_page = 2131493076;
        public static final int hms_download_progress = 2131493087;
        public static final int hwpush_layout2 = 2131493089;
        public static final int push_expandable_big_image_notification = 2131493629;
        public static final int push_expandable_big_text_notification = 2131493630;
        public static final int push_pure_pic_notification = 2131493631;
        public static final int upsdk_app_dl_progress_dialog = 2131493678;
        public static final int upsdk_ota_update_view = 2131493679;

        private layout() {
        }
    }

    /**
     * id definitions.
     */
    public static final class id {
        public static final int action = 2131296287;
        public static final int allsize_textview = 2131296335;
        public static final int appsize_textview = 2131296346;
        public static final int cancel_bg = 2131296468;
        public static final int cancel_imageview = 2131296470;
        public static final int content_layout = 2131296557;
        public static final int content_textview = 2131296559;
        public static final int divider = 2131296623;
        public static final int download_info_progress = 2131296631;
        public static final int geshu_id_back = 2131296888;
        public static final int geshu_id_markname = 2131296889;
        public static final int geshu_id_name = 2131296890;
        public static final int geshu_id_page1 = 2131296891;
        public static final int geshu_id_page2 = 2131296892;
        public static final int geshu_id_save = 2131296893;
        public static final int geshu_id_title = 2131296894;
        public static final int hms_message_text = 2131296996;
        public static final int hms_progress_bar = 2131296997;
        public static final int hms_progress_text = 2131296998;
        public static final int icon = 2131297036;
        public static final int line1 = 2131297557;
        public static final int name_layout = 2131297885;
        public static final int name_textview = 2131297886;
        public static final int push_big_bigtext_defaultView = 2131298090;
        public static final int push_big_bigview_defaultView = 2131298091;
        public static final int push_big_defaultView = 2131298092;
        public static final int push_big_notification = 2131298093;
        public static final int push_big_notification_content = 2131298094;
        public static final int push_big_notification_date = 2131298095;
        public static final int push_big_notification_icon = 2131298096;
        public static final int push_big_notification_icon2 = 2131298097;
        public static final int push_big_notification_title = 2131298098;
        public static final int push_big_pic_default_Content = 2131298099;
        public static final int push_big_text_notification_area = 2131298100;
        public static final int push_pure_bigview_banner = 2131298101;
        public static final int push_pure_bigview_expanded = 2131298102;
        public static final int right_btn = 2131298202;
        public static final int scroll_layout = 2131298363;
        public static final int size_layout = 2131298471;
        public static final int status_bar_latest_event_content = 2131298536;
        public static final int text = 2131298594;
        public static final int third_app_dl_progress_text = 2131298640;
        public static final int third_app_dl_progressbar = 2131298641;
        public static final int third_app_warn_text = 2131298642;
        public static final int title = 2131298671;
        public static final int version_layout = 2131299299;
        public static final int version_textview = 2131299300;

        private id() {
        }
    }

    /**
     * drawable definitions.
     */
    public static final class drawable {
        public static final int mz_push_notification_small_icon = 2131232605;
        public static final int push_small = 2131232764;
        public static final int upsdk_btn_emphasis_normal_layer = 2131232946;
        public static final int upsdk_cancel_bg = 2131232947;
        public static final int upsdk_cancel_normal = 2131232948;
        public static final int upsdk_cancel_pressed = 2131232949;
        public static final int upsdk_cancel_pressed_bg = 2131232950;
        public static final int upsdk_third_download_bg = 2131232951;
        public static final int upsdk_update_all_button = 2131232952;

        private drawable() {
        }
    }

    /**
     * dimen definitions.
     */
    public static final class dimen {
        public static final int emui_master_body_2 = 2131165409;
        public static final int emui_master_subtitle = 2131165410;
        public static final int margin_l = 2131165446;
        public static final int margin_m = 2131165447;
        public static final int margin_xs = 2131165448;

        private dimen() {
        }
    }

    /**
     * color definitions.
     */
    public static final class color {
        public static final int emui_color_gray_1 = 2131099922;
        public static final int emui_color_gray_10 = 2131099923;
        public static final int emui_color_gray_7 = 2131099924;
        public static final int upsdk_blue_text_007dff = 2131100267;
        public static final int upsdk_category_button_select_pressed = 2131100268;
        public static final int upsdk_white = 2131100269;

        private color() {
        }
    }
}
