package com.evvitix.stephen.push;

/**
 * 推送库使用的资源ID
 *
 */
public final class R {
	private R() {
	}
	
	public static final class id {
        public static final int action = 0x7f090033;
        public static final int actionbarLayoutId = 0x7f090046;
        public static final int allsize_textview = 0x7f090051;
        public static final int appsize_textview = 0x7f090053;
        public static final int cancel_bg = 0x7f09007b;
        public static final int cancel_imageview = 0x7f09007c;
        public static final int content_layout = 0x7f0900a8;
        public static final int content_textview = 0x7f0900a9;
        public static final int divider = 0x7f0900d0;
        public static final int download_info_progress = 0x7f0900d1;
        public static final int enable_service_text = 0x7f0900da;
        public static final int fullWebView = 0x7f090102;
        public static final int hms_message_text = 0x7f090111;
        public static final int hms_progress_bar = 0x7f090112;
        public static final int hms_progress_text = 0x7f090113;
        public static final int imgRichpushBtnBack = 0x7f090120;
        public static final int imgView = 0x7f090121;
        public static final int name_layout = 0x7f09016f;
        public static final int name_textview = 0x7f090170;
        public static final int popLayoutId = 0x7f0901c6;
        public static final int pushPrograssBar = 0x7f0901d9;
        public static final int push_big_bigtext_defaultView = 0x7f0901da;
        public static final int push_big_bigview_defaultView = 0x7f0901db;
        public static final int push_big_defaultView = 0x7f0901dc;
        public static final int push_big_notification = 0x7f0901dd;
        public static final int push_big_notification_content = 0x7f0901de;
        public static final int push_big_notification_date = 0x7f0901df;
        public static final int push_big_notification_icon = 0x7f0901e0;
        public static final int push_big_notification_icon2 = 0x7f0901e1;
        public static final int push_big_notification_title = 0x7f0901e2;
        public static final int push_big_pic_default_Content = 0x7f0901e3;
        public static final int push_big_text_notification_area = 0x7f0901e4;
        public static final int push_notification_bg = 0x7f0901e5;
        public static final int push_notification_big_icon = 0x7f0901e6;
        public static final int push_notification_content = 0x7f0901e7;
        public static final int push_notification_content_one_line = 0x7f0901e8;
        public static final int push_notification_date = 0x7f0901e9;
        public static final int push_notification_dot = 0x7f0901ea;
        public static final int push_notification_layout_lefttop = 0x7f0901eb;
        public static final int push_notification_small_icon = 0x7f0901ec;
        public static final int push_notification_style_1 = 0x7f0901ed;
        public static final int push_notification_style_1_big_icon = 0x7f0901ee;
        public static final int push_notification_style_1_content = 0x7f0901ef;
        public static final int push_notification_style_1_date = 0x7f0901f0;
        public static final int push_notification_style_1_title = 0x7f0901f1;
        public static final int push_notification_style_default = 0x7f0901f2;
        public static final int push_notification_sub_title = 0x7f0901f3;
        public static final int push_notification_title = 0x7f0901f4;
        public static final int push_pure_bigview_banner = 0x7f0901f5;
        public static final int push_pure_bigview_expanded = 0x7f0901f6;
        public static final int push_root_view = 0x7f0901f7;
        public static final int rlRichpushTitleBar = 0x7f090215;
        public static final int scroll_layout = 0x7f09022b;
        public static final int size_layout = 0x7f09025a;
        public static final int third_app_dl_progress_text = 0x7f0902a5;
        public static final int third_app_dl_progressbar = 0x7f0902a6;
        public static final int third_app_warn_text = 0x7f0902a7;
        public static final int tvRichpushTitle = 0x7f0902cc;
        public static final int version_layout = 0x7f0902fa;
        public static final int version_textview = 0x7f0902fb;
        public static final int wvPopwin = 0x7f09030c;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 0x7f0c002f;
        public static final int hms_download_progress = 0x7f0c006b;
        public static final int jpush_popwin_layout = 0x7f0c007c;
        public static final int jpush_webview_layout = 0x7f0c007d;
        public static final int push_expandable_big_image_notification = 0x7f0c008f;
        public static final int push_expandable_big_text_notification = 0x7f0c0090;
        public static final int push_notification = 0x7f0c0091;
        public static final int push_pure_pic_notification = 0x7f0c0092;
        public static final int upsdk_app_dl_progress_dialog = 0x7f0c009e;
        public static final int upsdk_ota_update_view = 0x7f0c009f;

        private layout() {
        }
    }

    public static final class color{
        public static final int emui_color_gray_1 = 0x7f060050;
        public static final int emui_color_gray_10 = 0x7f060051;
        public static final int emui_color_gray_7 = 0x7f060052;
        public static final int upsdk_blue_text_007dff = 0x7f0600d9;
        public static final int upsdk_category_button_select_pressed = 0x7f0600da;
        public static final int upsdk_white = 0x7f0600db;

        private color(){}
    }

    public static final class string{
        public static final int app_name;
        public static final int hms_abort = 0x7f0f002e;
        public static final int hms_abort_message = 0x7f0f002f;
        public static final int hms_base_google = 0x7f0f0030;
        public static final int hms_base_vmall = 0x7f0f0031;
        public static final int hms_bindfaildlg_message = 0x7f0f0032;
        public static final int hms_bindfaildlg_title = 0x7f0f0033;
        public static final int hms_cancel = 0x7f0f0034;
        public static final int hms_check_failure = 0x7f0f0035;
        public static final int hms_check_no_update = 0x7f0f0036;
        public static final int hms_checking = 0x7f0f0037;
        public static final int hms_confirm = 0x7f0f0038;
        public static final int hms_download_failure = 0x7f0f0039;
        public static final int hms_download_no_space = 0x7f0f003a;
        public static final int hms_download_retry = 0x7f0f003b;
        public static final int hms_downloading = 0x7f0f003c;
        public static final int hms_downloading_loading = 0x7f0f003d;
        public static final int hms_downloading_new = 0x7f0f003e;
        public static final int hms_gamebox_name = 0x7f0f003f;
        public static final int hms_install = 0x7f0f0040;
        public static final int hms_install_message = 0x7f0f0041;
        public static final int hms_push_channel = 0x7f0f0042;
        public static final int hms_push_google = 0x7f0f0043;
        public static final int hms_push_vmall = 0x7f0f0044;
        public static final int hms_retry = 0x7f0f0045;
        public static final int hms_update = 0x7f0f0046;
        public static final int hms_update_continue = 0x7f0f0047;
        public static final int hms_update_message = 0x7f0f0048;
        public static final int hms_update_message_new = 0x7f0f0049;
        public static final int hms_update_nettype = 0x7f0f004a;
        public static final int hms_update_title = 0x7f0f004b;
        public static final int push_cat_body = 0x7f0f0063;
        public static final int push_cat_head = 0x7f0f0064;
        public static final int system_default_channel = 0x7f0f0081;
        public static final int upsdk_app_dl_installing = 0x7f0f0085;
        public static final int upsdk_app_download_info_new = 0x7f0f0086;
        public static final int upsdk_app_size = 0x7f0f0087;
        public static final int upsdk_app_version = 0x7f0f0088;
        public static final int upsdk_cancel = 0x7f0f0089;
        public static final int upsdk_checking_update_prompt = 0x7f0f008a;
        public static final int upsdk_choice_update = 0x7f0f008b;
        public static final int upsdk_connect_server_fail_prompt_toast = 0x7f0f008c;
        public static final int upsdk_detail = 0x7f0f008d;
        public static final int upsdk_getting_message_fail_prompt_toast = 0x7f0f008e;
        public static final int upsdk_install = 0x7f0f008f;
        public static final int upsdk_no_available_network_prompt_toast = 0x7f0f0090;
        public static final int upsdk_ota_app_name = 0x7f0f0091;
        public static final int upsdk_ota_cancel = 0x7f0f0092;
        public static final int upsdk_ota_force_cancel_new = 0x7f0f0093;
        public static final int upsdk_ota_notify_updatebtn = 0x7f0f0094;
        public static final int upsdk_ota_title = 0x7f0f0095;
        public static final int upsdk_storage_utils = 0x7f0f0096;
        public static final int upsdk_store_url = 0x7f0f0097;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f0f0098;
        public static final int upsdk_third_app_dl_install_failed = 0x7f0f0099;
        public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f0f009a;
        public static final int upsdk_update_check_no_new_version = 0x7f0f009b;
        public static final int upsdk_updating = 0x7f0f009c;

        static {
            app_name = 0x7f0f001b;
        }

        private string(){}
    }

    public static final class dimen{
        public static final int emui_master_body_2 = 0x7f070212;
        public static final int emui_master_subtitle = 0x7f070213;
        public static final int margin_l = 0x7f070221;
        public static final int margin_m = 0x7f070222;
        public static final int margin_xs = 0x7f070223;

        private dimen(){}
    }

    public static final class drawable{
        public static final int jpush_ic_richpush_actionbar_back = 0x7f0800bc;
        public static final int jpush_ic_richpush_actionbar_divider = 0x7f0800bd;
        public static final int jpush_richpush_btn_selector = 0x7f0800be;
        public static final int jpush_richpush_progressbar = 0x7f0800bf;
        public static final int stat_sys_third_app_notify = 0x7f0800f3;
        public static final int upsdk_btn_emphasis_normal_layer = 0x7f0800fd;
        public static final int upsdk_cancel_bg = 0x7f0800fe;
        public static final int upsdk_cancel_normal = 0x7f0800ff;
        public static final int upsdk_cancel_pressed_bg = 0x7f080100;
        public static final int upsdk_third_download_bg = 0x7f080101;
        public static final int upsdk_update_all_button = 0x7f080102;

        private drawable(){}
    }

    public static final class style{
        public static final int MyDialogStyle = 0x7f1100ca;
        public static final int upsdkDlDialog = 0x7f110202;

        private style(){}
    }
}
