package com.example.teste;

public final class R {

    private R() {}

    public static final class anim {

        private anim() {}

        public static final int slide_in_bottom = 0x7f010015;
        public static final int slide_in_top = 0x7f010016;
        public static final int slide_out_bottom = 0x7f010017;
        public static final int slide_out_top = 0x7f010018;
    }

    public static final class color {

        private color() {}

        public static final int background = 0x7f06001c;
        public static final int background_bar = 0x7f06001d;
        public static final int background_menu = 0x7f060022;
        public static final int background_menu_old = 0x7f060023;
        public static final int background_old = 0x7f060024;
        public static final int background_player = 0x7f060025;
        public static final int background_player_box_bts_old = 0x7f060026;
        public static final int background_top_banner_old = 0x7f060027;
        public static final int background_top_banner_text_label_old = 0x7f060028;
        public static final int bg_menu = 0x7f060029;
        public static final int black = 0x7f06002a;
        public static final int bottom_menu_old = 0x7f06002b;
        public static final int bottom_menu_selected_old = 0x7f06002c;
        public static final int ic_launcher_background = 0x7f060069;
        public static final int purple_200 = 0x7f06009b;
        public static final int purple_500 = 0x7f06009c;
        public static final int purple_700 = 0x7f06009d;
        public static final int teal_200 = 0x7f0600aa;
        public static final int teal_700 = 0x7f0600ab;
        public static final int whatsapp_icon = 0x7f0600ae;
        public static final int white = 0x7f0600af;
    }

    public static final class dimen {

        private dimen() {}

        public static final int activity_horizontal_margin = 0x7f07004b;
        public static final int activity_vertical_margin = 0x7f07004c;
        public static final int bottom_menu_height = 0x7f07004d;
        public static final int center_progress_bar_height = 0x7f070053;
        public static final int fab_margin = 0x7f0700ad;
        public static final int home_player_box_bts = 0x7f0700b8;
        public static final int home_player_box_video = 0x7f0700b9;
        public static final int home_top_banner_height = 0x7f0700ba;
        public static final int nav_header_height = 0x7f0700ee;
        public static final int nav_header_logo_height = 0x7f0700ef;
        public static final int nav_header_logo_width = 0x7f0700f0;
        public static final int nav_header_vertical_spacing = 0x7f0700f1;
        public static final int status_bar_logo_height = 0x7f070101;
        public static final int status_bar_logo_width = 0x7f070102;
        public static final int status_bar_margin_left = 0x7f070103;
        public static final int status_bar_title_label_height = 0x7f070104;
        public static final int top_menu_height = 0x7f07010d;
    }

    public static final class drawable {

        private drawable() {}

        public static final int back_repeat = 0x7f080060;
        public static final int bgfmodia = 0x7f080061;
        public static final int ic_baseline_campaign_24 = 0x7f0800cc;
        public static final int ic_baseline_location_on_24 = 0x7f0800cd;
        public static final int ic_baseline_mail_outline_24 = 0x7f0800ce;
        public static final int ic_baseline_pause_24 = 0x7f0800cf;
        public static final int ic_baseline_person_24 = 0x7f0800d0;
        public static final int ic_baseline_play_arrow_24 = 0x7f0800d1;
        public static final int ic_baseline_share_24 = 0x7f0800d2;
        public static final int ic_baseline_stop_24 = 0x7f0800d3;
        public static final int ic_baseline_videocam_24 = 0x7f0800d4;
        public static final int ic_baseline_volume_up_24 = 0x7f0800d5;
        public static final int ic_baseline_wifi_tethering_24 = 0x7f0800d6;
        public static final int ic_fav_new_set = 0x7f0800dd;
        public static final int ic_fav_new_unset = 0x7f0800de;
        public static final int ic_fav_set = 0x7f0800df;
        public static final int ic_fav_unset = 0x7f0800e0;
        public static final int ic_launcher_background = 0x7f0800e1;
        public static final int ic_launcher_foreground = 0x7f0800e2;
        public static final int ic_menu_camera = 0x7f0800e3;
        public static final int ic_menu_gallery = 0x7f0800e4;
        public static final int ic_menu_manage = 0x7f0800e5;
        public static final int ic_menu_send = 0x7f0800e6;
        public static final int ic_menu_share = 0x7f0800e7;
        public static final int ic_menu_slideshow = 0x7f0800e8;
        public static final int ic_next_ = 0x7f0800ec;
        public static final int ic_next_new = 0x7f0800ed;
        public static final int ic_previous_ = 0x7f0800ee;
        public static final int ic_previous_new = 0x7f0800ef;
        public static final int logo_fm_odia_menu_resp = 0x7f0800f0;
        public static final int logofunk = 0x7f0800f1;
        public static final int newlogo_500x500 = 0x7f0800f5;
        public static final int pause_bt = 0x7f080105;
        public static final int pipicon_24x24_web = 0x7f080106;
        public static final int pipicon_web = 0x7f080107;
        public static final int progress_bar_style = 0x7f080108;
        public static final int side_nav_bar = 0x7f080109;
        public static final int video_player_back = 0x7f08010c;
        public static final int whatsapp_121 = 0x7f08010d;
    }

    public static final class id {

        private id() {}

        public static final int HomeTopBannerLine01 = 0x7f0a0003;
        public static final int IBTPipStart = 0x7f0a0004;
        public static final int IBTPlay = 0x7f0a0005;
        public static final int IBTShare = 0x7f0a0006;
        public static final int IBTStop = 0x7f0a0007;
        public static final int NotBTPlayAudio = 0x7f0a0009;
        public static final int NotBTStopAudio = 0x7f0a000a;
        public static final int StatusBarBannerLabel = 0x7f0a000d;
        public static final int StatusBarBannerSubtitle = 0x7f0a000e;
        public static final int StatusBarBannerTitle = 0x7f0a000f;
        public static final int action_settings = 0x7f0a0042;
        public static final int app_bar_main = 0x7f0a004c;
        public static final int app_home_box_player = 0x7f0a004d;
        public static final int app_home_player_video = 0x7f0a004e;
        public static final int app_home_player_video_box = 0x7f0a004f;
        public static final int app_player_black_background = 0x7f0a0050;
        public static final int app_player_box_bts = 0x7f0a0051;
        public static final int buttons_box_LinearLayout = 0x7f0a005e;
        public static final int drawer_layout = 0x7f0a007b;
        public static final int imageView = 0x7f0a00cc;
        public static final int imageView2 = 0x7f0a00cd;
        public static final int linearLayout = 0x7f0a00da;
        public static final int linearLayout2 = 0x7f0a00db;
        public static final int mobile_navigation = 0x7f0a00e4;
        public static final int nav_aovivo = 0x7f0a00e8;
        public static final int nav_gallery = 0x7f0a00ea;
        public static final int nav_holofote = 0x7f0a00eb;
        public static final int nav_home = 0x7f0a00ec;
        public static final int nav_host_fragment_content_main = 0x7f0a00ed;
        public static final int nav_lancamentos = 0x7f0a00ee;
        public static final int nav_melhores = 0x7f0a00ef;
        public static final int nav_playlist = 0x7f0a00f0;
        public static final int nav_podcast = 0x7f0a00f1;
        public static final int nav_promocoes = 0x7f0a00f2;
        public static final int nav_sobre = 0x7f0a00f3;
        public static final int nav_to_gallery = 0x7f0a00f4;
        public static final int player_bts_show_hide = 0x7f0a0109;
        public static final int progress_bar_center_ = 0x7f0a010b;
        public static final int progress_bar_center_drawer_layout = 0x7f0a010c;
        public static final int progress_bar_center_main = 0x7f0a010d;
        public static final int progress_bar_object = 0x7f0a010e;
        public static final int surfaceView = 0x7f0a0143;
        public static final int textView = 0x7f0a0158;
        public static final int text_slideshow = 0x7f0a015a;
        public static final int webview = 0x7f0a0177;
    }

    public static final class layout {

        private layout() {}

        public static final int activity_main = 0x7f0d001c;
        public static final int app_bar_main = 0x7f0d001e;
        public static final int content_main = 0x7f0d0021;
        public static final int fragment_gallery = 0x7f0d003b;
        public static final int fragment_home = 0x7f0d003c;
        public static final int fragment_slideshow = 0x7f0d003d;
        public static final int home_box_player = 0x7f0d003e;
        public static final int home_player_bts = 0x7f0d003f;
        public static final int home_player_video = 0x7f0d0040;
        public static final int nav_header_main = 0x7f0d0045;
        public static final int notification_status_bar = 0x7f0d004a;
        public static final int notification_status_bar_large = 0x7f0d004b;
        public static final int progress_bar_center = 0x7f0d0058;
        public static final int teste = 0x7f0d005d;
    }

    public static final class menu {

        private menu() {}

        public static final int activity_main_drawer = 0x7f0e0000;
        public static final int main = 0x7f0e0001;
    }

    public static final class mipmap {

        private mipmap() {}

        public static final int ic_launcher = 0x7f0f0000;
        public static final int ic_launcher_foreground = 0x7f0f0001;
        public static final int ic_launcher_round = 0x7f0f0002;
    }

    public static final class navigation {

        private navigation() {}

        public static final int mobile_navigation = 0x7f100000;
    }

    public static final class string {

        private string() {}

        public static final int action_settings = 0x7f130027;
        public static final int app_name = 0x7f130029;
        public static final int default_web_client_id = 0x7f130048;
        public static final int gcm_defaultSenderId = 0x7f130085;
        public static final int google_api_key = 0x7f130086;
        public static final int google_app_id = 0x7f130087;
        public static final int google_crash_reporting_api_key = 0x7f130088;
        public static final int google_storage_bucket = 0x7f130089;
        public static final int home_top_banner_label = 0x7f13008b;
        public static final int home_top_banner_subtitle = 0x7f13008c;
        public static final int home_top_banner_title = 0x7f13008d;
        public static final int login_google_app_id = 0x7f13008e;
        public static final int login_google_app_id2 = 0x7f13008f;
        public static final int login_post_form_action = 0x7f130090;
        public static final int login_post_form_hash_check = 0x7f130091;
        public static final int login_post_form_hash_id = 0x7f130092;
        public static final int menu_aovivo = 0x7f130093;
        public static final int menu_holofote = 0x7f130094;
        public static final int menu_lancamentos = 0x7f130095;
        public static final int menu_melhores = 0x7f130096;
        public static final int menu_playlist = 0x7f130097;
        public static final int menu_podcast = 0x7f130098;
        public static final int menu_promocoes = 0x7f130099;
        public static final int menu_sobre = 0x7f13009a;
        public static final int msg_token_fmt = 0x7f13009b;
        public static final int nav_header_desc = 0x7f1300a2;
        public static final int nav_header_subtitle = 0x7f1300a3;
        public static final int nav_header_title = 0x7f1300a4;
        public static final int navigation_drawer_close = 0x7f1300a5;
        public static final int navigation_drawer_open = 0x7f1300a6;
        public static final int project_id = 0x7f1300b6;
        public static final int video_player_bt_pip = 0x7f1300c0;
        public static final int video_player_bt_play = 0x7f1300c1;
        public static final int video_player_bt_share = 0x7f1300c2;
        public static final int video_player_bt_share_description = 0x7f1300c3;
        public static final int video_player_bt_share_text = 0x7f1300c4;
        public static final int video_player_bt_stop = 0x7f1300c5;
    }

    public static final class style {

        private style() {}

        public static final int AppTheme = 0x7f140006;
        public static final int HomePlayerBTs = 0x7f1400e6;
        public static final int HomeTopBannerLabel = 0x7f1400e7;
        public static final int HomeTopBannerLabelComplement = 0x7f1400e8;
        public static final int HomeTopBannerSubtitle = 0x7f1400e9;
        public static final int HomeTopBannerTitle = 0x7f1400ea;
        public static final int NotificationBTs = 0x7f1400eb;
        public static final int StatusBarBannerLabel = 0x7f14010b;
        public static final int StatusBarBannerSubtitle = 0x7f14010c;
        public static final int StatusBarBannerTitle = 0x7f14010d;
        public static final int Theme_Teste = 0x7f140193;
        public static final int Theme_Teste_AppBarOverlay = 0x7f140194;
        public static final int Theme_Teste_NoActionBar = 0x7f140195;
        public static final int Theme_Teste_PopupOverlay = 0x7f140196;
        public static final int TopBarLocaly = 0x7f1401aa;
        public static final int TopBarTitle = 0x7f1401ab;
    }

    public static final class xml {

        private xml() {}

        public static final int backup_rules = 0x7f160000;
        public static final int data_extraction_rules = 0x7f160001;
        public static final int global_tracker = 0x7f160002;
        public static final int network_security_config = 0x7f160005;
    }
}
