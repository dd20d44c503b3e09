package com.syvitia.wegamers.sns.sdk;

public final class R {
    public R() {
    }

    public static final class anim {
        public static final int fade_in = 2130968587;
        public static final int fade_out = 2130968588;
        public static final int push_bottom_fade_in = 2130968591;
        public static final int push_bottom_fade_out = 2130968592;
        public static final int push_bottom_in = 2130968593;
        public static final int push_bottom_out = 2130968594;

        public anim() {
        }
    }

    public static final class attr {
        public static final int civ_border_color = 2130772134;
        public static final int civ_border_overlay = 2130772135;
        public static final int civ_border_width = 2130772133;
        public static final int civ_circle_background_color = 2130772137;
        public static final int civ_fill_color = 2130772136;

        public attr() {
        }
    }

    public static final class color {
        public static final int bg_line_c1 = 2131492885;
        public static final int bg_line_c1_cc = 2131492886;
        public static final int bg_line_c1_dark = 2131492887;
        public static final int bg_line_c1_lm = 2131492888;
        public static final int bg_line_c1_women = 2131492889;
        public static final int bg_line_c2 = 2131492890;
        public static final int bg_line_c2_cc = 2131492891;
        public static final int bg_line_c2_dark = 2131492892;
        public static final int bg_line_c2_lm = 2131492893;
        public static final int bg_line_c2_women = 2131492894;
        public static final int bg_line_c3 = 2131492895;
        public static final int bg_line_c3_cc = 2131492896;
        public static final int bg_line_c3_dark = 2131492897;
        public static final int bg_line_c3_lm = 2131492898;
        public static final int bg_line_c3_women = 2131492899;
        public static final int bg_line_c4 = 2131492900;
        public static final int bg_line_c4_cc = 2131492901;
        public static final int bg_line_c4_dark = 2131492902;
        public static final int bg_line_c4_lm = 2131492903;
        public static final int bg_line_c4_women = 2131492904;
        public static final int bg_line_c5 = 2131492905;
        public static final int bg_line_c5_cc = 2131492906;
        public static final int bg_line_c5_dark = 2131492907;
        public static final int bg_line_c5_lm = 2131492908;
        public static final int bg_line_c5_women = 2131492909;
        public static final int bg_loading_cc = 2131492910;
        public static final int bg_loading_dark = 2131492911;
        public static final int bg_loading_default = 2131492912;
        public static final int bg_loading_lm = 2131492913;
        public static final int bg_loading_women = 2131492914;
        public static final int common_white = 2131492944;
        public static final int txt_c4 = 2131493000;
        public static final int txt_c4_cc = 2131493001;
        public static final int txt_c4_dark = 2131493002;
        public static final int txt_c4_lm = 2131493003;
        public static final int txt_c4_women = 2131493004;
        public static final int txt_c5 = 2131493005;
        public static final int txt_c5_cc = 2131493006;
        public static final int txt_c5_dark = 2131493007;
        public static final int txt_c5_lm = 2131493008;
        public static final int txt_c5_women = 2131493009;
        public static final int txt_c6 = 2131493010;
        public static final int txt_c6_cc = 2131493011;
        public static final int txt_c6_dark = 2131493012;
        public static final int txt_c6_lm = 2131493013;
        public static final int txt_c6_women = 2131493014;
        public static final int txt_red_circle = 2131493016;

        public color() {
        }
    }

    public static final class drawable {
        public static final int dialog_backgroud_drawable = 2130837657;
        public static final int ic_back_game = 2130837667;
        public static final int ic_back_nor = 2130837668;
        public static final int ic_back_sel = 2130837669;
        public static final int ic_cc_back_game = 2130837672;
        public static final int ic_cc_back_nor = 2130837673;
        public static final int ic_cc_back_sel = 2130837674;
        public static final int ic_cc_home = 2130837675;
        public static final int ic_cc_no_data = 2130837676;
        public static final int ic_cc_no_internet = 2130837677;
        public static final int ic_cc_refresh = 2130837678;
        public static final int ic_cc_return_nor = 2130837679;
        public static final int ic_cc_return_sel = 2130837680;
        public static final int ic_colorful_loading = 2130837684;
        public static final int ic_dark_back_game = 2130837685;
        public static final int ic_dark_back_nor = 2130837686;
        public static final int ic_dark_back_sel = 2130837687;
        public static final int ic_dark_home = 2130837688;
        public static final int ic_dark_no_data = 2130837689;
        public static final int ic_dark_no_internet = 2130837690;
        public static final int ic_dark_refresh = 2130837691;
        public static final int ic_dark_return_nor = 2130837692;
        public static final int ic_dark_return_sel = 2130837693;
        public static final int ic_home = 2130837694;
        public static final int ic_igg_back_cc_selector = 2130837695;
        public static final int ic_igg_back_dark_selector = 2130837696;
        public static final int ic_igg_back_defualt_selector = 2130837697;
        public static final int ic_igg_back_lm_selector = 2130837698;
        public static final int ic_igg_back_women_selector = 2130837699;
        public static final int ic_igg_btn_cc = 2130837700;
        public static final int ic_igg_btn_dark = 2130837701;
        public static final int ic_igg_btn_default = 2130837702;
        public static final int ic_igg_btn_lm = 2130837703;
        public static final int ic_igg_btn_women = 2130837704;
        public static final int ic_igg_forward_cc_selector = 2130837705;
        public static final int ic_igg_forward_dark_selector = 2130837706;
        public static final int ic_igg_forward_defualt_selector = 2130837707;
        public static final int ic_igg_forward_lm_selector = 2130837708;
        public static final int ic_igg_forward_women_selector = 2130837709;
        public static final int ic_igg_game_sdk_bk = 2130837710;
        public static final int ic_igg_game_sdk_close = 2130837711;
        public static final int ic_igg_game_sdk_loanding = 2130837712;
        public static final int ic_igg_game_sdk_nav_back = 2130837713;
        public static final int ic_igg_game_sdk_nav_back_pressed = 2130837714;
        public static final int ic_igg_game_sdk_nav_back_selector = 2130837715;
        public static final int ic_igg_game_sdk_nav_forward = 2130837716;
        public static final int ic_igg_game_sdk_nav_forward_pressed = 2130837717;
        public static final int ic_igg_game_sdk_nav_forward_selector = 2130837718;
        public static final int ic_igg_game_sdk_nav_refresh = 2130837719;
        public static final int ic_igg_game_sdk_no_net = 2130837720;
        public static final int ic_igg_game_sdk_web_barcolor = 2130837721;
        public static final int ic_igg_red_circle_bg = 2130837722;
        public static final int ic_igg_web_cc_barcolor = 2130837723;
        public static final int ic_igg_web_dark_barcolor = 2130837724;
        public static final int ic_igg_web_default_barcolor = 2130837725;
        public static final int ic_igg_web_lm_barcolor = 2130837726;
        public static final int ic_igg_web_women_barcolor = 2130837727;
        public static final int ic_lm_back_game = 2130837728;
        public static final int ic_lm_back_nor = 2130837729;
        public static final int ic_lm_back_sel = 2130837730;
        public static final int ic_lm_home = 2130837731;
        public static final int ic_lm_no_data = 2130837732;
        public static final int ic_lm_no_internet = 2130837733;
        public static final int ic_lm_refresh = 2130837734;
        public static final int ic_lm_return_nor = 2130837735;
        public static final int ic_lm_return_sel = 2130837736;
        public static final int ic_no_data = 2130837738;
        public static final int ic_no_internet = 2130837739;
        public static final int ic_notice_close = 2130837740;
        public static final int ic_refresh = 2130837747;
        public static final int ic_return_nor = 2130837748;
        public static final int ic_return_sel = 2130837749;
        public static final int ic_screem_hor_lock = 2130837750;
        public static final int ic_screem_hor_lock_cc = 2130837751;
        public static final int ic_screem_hor_lock_dark = 2130837752;
        public static final int ic_screem_hor_lock_lm = 2130837753;
        public static final int ic_screem_hor_lock_women = 2130837754;
        public static final int ic_screem_ver_lock = 2130837755;
        public static final int ic_screem_ver_lock_cc = 2130837756;
        public static final int ic_screem_ver_lock_dark = 2130837757;
        public static final int ic_screem_ver_lock_lm = 2130837758;
        public static final int ic_screem_ver_lock_women = 2130837759;
        public static final int ic_women_back_game = 2130837763;
        public static final int ic_women_back_nor = 2130837764;
        public static final int ic_women_back_sel = 2130837765;
        public static final int ic_women_home = 2130837766;
        public static final int ic_women_no_data = 2130837767;
        public static final int ic_women_no_internet = 2130837768;
        public static final int ic_women_refresh = 2130837769;
        public static final int ic_women_return_nor = 2130837770;
        public static final int ic_women_return_sel = 2130837771;

        public drawable() {
        }
    }

    public static final class id {
        public static final int btn_no_data = 2131624101;
        public static final int error_layout = 2131624098;
        public static final int img_head = 2131624094;
        public static final int img_no_data = 2131624099;
        public static final int img_red_circle = 2131624095;
        public static final int iv_close = 2131624316;
        public static final int iv_game_sdk_close_btn = 2131624091;
        public static final int iv_game_sdk_home_btn = 2131624097;
        public static final int iv_game_sdk_loading = 2131624102;
        public static final int iv_game_sdk_nav_back_btn = 2131624089;
        public static final int iv_game_sdk_nav_forward_btn = 2131624090;
        public static final int iv_game_sdk_nav_refresh_btn = 2131624096;
        public static final int iv_game_sdk_screen_btn = 2131624092;
        public static final int iv_img = 2131624317;
        public static final int layout = 2131624168;
        public static final int layout_game_sdk_nav_bar = 2131624086;
        public static final int layout_game_sdk_nav_bar_top = 2131624088;
        public static final int layout_game_sdk_sub_webview = 2131624085;
        public static final int layout_game_sdk_web_browser = 2131624084;
        public static final int progress_game_sdk_loading = 2131624087;
        public static final int rl_avatar = 2131624093;
        public static final int tv_content = 2131624068;
        public static final int txt_no_data = 2131624100;

        public id() {
        }
    }

    public static final class layout {
        public static final int activity_igg_game_sdk_web_browser = 2130903068;
        public static final int activity_igg_game_sdk_web_browser_portrait = 2130903069;
        public static final int layout_notice_dialog = 2130903101;

        public layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131165562;
        public static final int newuser_btn_loadagain = 2131165584;
        public static final int newuser_btn_loadagain_ar = 2131165585;
        public static final int newuser_btn_loadagain_cn = 2131165586;
        public static final int newuser_btn_loadagain_de = 2131165587;
        public static final int newuser_btn_loadagain_es = 2131165588;
        public static final int newuser_btn_loadagain_fr = 2131165589;
        public static final int newuser_btn_loadagain_id = 2131165590;
        public static final int newuser_btn_loadagain_it = 2131165591;
        public static final int newuser_btn_loadagain_jp = 2131165592;
        public static final int newuser_btn_loadagain_kr = 2131165593;
        public static final int newuser_btn_loadagain_pt = 2131165594;
        public static final int newuser_btn_loadagain_ru = 2131165595;
        public static final int newuser_btn_loadagain_th = 2131165596;
        public static final int newuser_btn_loadagain_tr = 2131165597;
        public static final int newuser_btn_loadagain_tw = 2131165598;
        public static final int newuser_btn_loadagain_vn = 2131165599;
        public static final int notice_tip_txt_network = 2131165600;
        public static final int notice_tip_txt_network_ar = 2131165601;
        public static final int notice_tip_txt_network_cn = 2131165602;
        public static final int notice_tip_txt_network_de = 2131165603;
        public static final int notice_tip_txt_network_es = 2131165604;
        public static final int notice_tip_txt_network_fr = 2131165605;
        public static final int notice_tip_txt_network_id = 2131165606;
        public static final int notice_tip_txt_network_it = 2131165607;
        public static final int notice_tip_txt_network_jp = 2131165608;
        public static final int notice_tip_txt_network_kr = 2131165609;
        public static final int notice_tip_txt_network_pt = 2131165610;
        public static final int notice_tip_txt_network_ru = 2131165611;
        public static final int notice_tip_txt_network_th = 2131165612;
        public static final int notice_tip_txt_network_tr = 2131165613;
        public static final int notice_tip_txt_network_tw = 2131165614;
        public static final int notice_tip_txt_network_vn = 2131165615;
        public static final int sdk_err_version_and = 2131165626;
        public static final int sdk_err_version_and_ar = 2131165627;
        public static final int sdk_err_version_and_cn = 2131165628;
        public static final int sdk_err_version_and_de = 2131165629;
        public static final int sdk_err_version_and_es = 2131165630;
        public static final int sdk_err_version_and_fr = 2131165631;
        public static final int sdk_err_version_and_id = 2131165632;
        public static final int sdk_err_version_and_it = 2131165633;
        public static final int sdk_err_version_and_jp = 2131165634;
        public static final int sdk_err_version_and_kr = 2131165635;
        public static final int sdk_err_version_and_pt = 2131165636;
        public static final int sdk_err_version_and_ru = 2131165637;
        public static final int sdk_err_version_and_th = 2131165638;
        public static final int sdk_err_version_and_tr = 2131165639;
        public static final int sdk_err_version_and_tw = 2131165640;
        public static final int sdk_err_version_and_vn = 2131165641;
        public static final int wg_h5_txt_dataloadexception = 2131165662;
        public static final int wg_h5_txt_dataloadexception_ar = 2131165663;
        public static final int wg_h5_txt_dataloadexception_cn = 2131165664;
        public static final int wg_h5_txt_dataloadexception_de = 2131165665;
        public static final int wg_h5_txt_dataloadexception_es = 2131165666;
        public static final int wg_h5_txt_dataloadexception_fr = 2131165667;
        public static final int wg_h5_txt_dataloadexception_id = 2131165668;
        public static final int wg_h5_txt_dataloadexception_it = 2131165669;
        public static final int wg_h5_txt_dataloadexception_jp = 2131165670;
        public static final int wg_h5_txt_dataloadexception_kr = 2131165671;
        public static final int wg_h5_txt_dataloadexception_pt = 2131165672;
        public static final int wg_h5_txt_dataloadexception_ru = 2131165673;
        public static final int wg_h5_txt_dataloadexception_th = 2131165674;
        public static final int wg_h5_txt_dataloadexception_tr = 2131165675;
        public static final int wg_h5_txt_dataloadexception_tw = 2131165676;
        public static final int wg_h5_txt_dataloadexception_vn = 2131165677;

        public string() {
        }
    }

    public static final class style {
        public static final int Dialog = 2131427532;
        public static final int DialogAnimation = 2131427533;

        public style() {
        }
    }

    public static final class styleable {
        public static final int CircleImageView_civ_border_color = 1;
        public static final int CircleImageView_civ_border_overlay = 2;
        public static final int CircleImageView_civ_border_width = 0;
        public static final int CircleImageView_civ_circle_background_color = 4;
        public static final int CircleImageView_civ_fill_color = 3;
        public static final int[] CircleImageView = new int[]{2130772133, 2130772134, 2130772135, 2130772136, 2130772137};

        public styleable() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131034113;

        public xml() {
        }
    }
}
