package com.syvitia.common.lib;

public final class R {
    public static final class attr {
        public static final int ptrAdapterViewBackground = 2130772197;
        public static final int ptrAnimationStyle = 2130772193;
        public static final int ptrDrawable = 2130772187;
        public static final int ptrDrawableBottom = 2130772199;
        public static final int ptrDrawableEnd = 2130772189;
        public static final int ptrDrawableStart = 2130772188;
        public static final int ptrDrawableTop = 2130772198;
        public static final int ptrHeaderBackground = 2130772182;
        public static final int ptrHeaderSubTextColor = 2130772184;
        public static final int ptrHeaderTextAppearance = 2130772191;
        public static final int ptrHeaderTextColor = 2130772183;
        public static final int ptrListViewExtrasEnabled = 2130772195;
        public static final int ptrMode = 2130772185;
        public static final int ptrOverScroll = 2130772190;
        public static final int ptrRefreshableViewBackground = 2130772181;
        public static final int ptrRotateDrawableWhilePulling = 2130772196;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772194;
        public static final int ptrShowIndicator = 2130772186;
        public static final int ptrSubHeaderTextAppearance = 2130772192;
    }
    public static final class dimen {
        public static final int albumitem_content_height = 2131296327;
        public static final int albumitem_height = 2131296328;
        public static final int albumitem_image_height = 2131296329;
        public static final int checkbox_height = 2131296334;
        public static final int collection_photo_toolbar_height = 2131296335;
        public static final int header_footer_left_right_padding = 2131296359;
        public static final int header_footer_top_bottom_padding = 2131296360;
        public static final int indicator_corner_radius = 2131296364;
        public static final int indicator_internal_padding = 2131296365;
        public static final int indicator_right_padding = 2131296366;
        public static final int layout_title_content_heigh = 2131296367;
        public static final int layout_title_heigh = 2131296368;
        public static final int layout_title_mini_textsize = 2131296369;
        public static final int sticky_item_horizontalSpacing = 2131296385;
        public static final int sticky_item_verticalSpacing = 2131296386;
    }
    public static final class drawable {
        public static final int bg_album_border = 2130837582;
        public static final int bg_back_arrow_white_selector = 2130837583;
        public static final int bg_dark = 2130837584;
        public static final int bg_dark_selector = 2130837585;
        public static final int bg_dark_translucent = 2130837586;
        public static final int bg_grey_dark = 2130837587;
        public static final int bg_title = 2130837588;
        public static final int bg_title_normal = 2130837589;
        public static final int bg_title_pressed = 2130837590;
        public static final int btn_back_selector = 2130837591;
        public static final int btn_black_textcolor_selector = 2130837592;
        public static final int btn_camera_selector = 2130837593;
        public static final int btn_checkbox_selector = 2130837594;
        public static final int btn_green_selector_rectangle = 2130837597;
        public static final int default_ptr_flip = 2130837654;
        public static final int default_ptr_rotate = 2130837655;
        public static final int ic_back_arrow_white_normal = 2130837665;
        public static final int ic_back_arrow_white_pressed = 2130837666;
        public static final int ic_camera_normal = 2130837670;
        public static final int ic_camera_pressed = 2130837671;
        public static final int ic_checkbox_normal = 2130837681;
        public static final int ic_checkbox_pressed = 2130837682;
        public static final int ic_choice_green = 2130837683;
        public static final int ic_loading_white = 2130837737;
        public static final int ic_picture_loadfailed = 2130837741;
        public static final int ic_picture_loading = 2130837742;
        public static final int ic_spinner_white = 2130837760;
        public static final int ic_title_btn_back = 2130837762;
        public static final int icon_addpic_unfocused = 2130837773;
        public static final int indicator_arrow = 2130837777;
        public static final int indicator_bg_bottom = 2130837778;
        public static final int indicator_bg_top = 2130837779;
        public static final int loading = 2130837787;
    }
    public static final class id {
        public static final int bt_select = 2131624111;
        public static final int btn_back_app = 2131624108;
        public static final int btn_right_lh = 2131624117;
        public static final int bv_back_lh = 2131624113;
        public static final int cb_photo_lpsi = 2131624319;
        public static final int fl_inner = 2131624372;
        public static final int gridview = 2131623942;
        public static final int gv_photos_ar = 2131624119;
        public static final int hl_head_ar = 2131624112;
        public static final int iv_album_la = 2131624312;
        public static final int iv_back_vb = 2131624114;
        public static final int iv_content_vpp = 2131624395;
        public static final int iv_index_la = 2131624315;
        public static final int iv_photo_lpsi = 2131624318;
        public static final int layout = 2131624168;
        public static final int layout_album_ar = 2131624120;
        public static final int layout_left_la = 2131624311;
        public static final int layout_toolbar_ar = 2131624118;
        public static final int layout_top_app = 2131624107;
        public static final int lv_ablum_ar = 2131624121;
        public static final int pb_loading_vpp = 2131624394;
        public static final int pull_to_refresh_image = 2131624373;
        public static final int pull_to_refresh_progress = 2131624374;
        public static final int pull_to_refresh_text = 2131624375;
        public static final int scrollview = 2131623948;
        public static final int tv_album_ar = 2131624122;
        public static final int tv_camera_vc = 2131624393;
        public static final int tv_count_la = 2131624314;
        public static final int tv_line_apu = 2131624109;
        public static final int tv_line_ar = 2131624123;
        public static final int tv_name_la = 2131624313;
        public static final int tv_percent_app = 2131624110;
        public static final int tv_preview_ar = 2131624124;
        public static final int tv_title_lh = 2131624116;
        public static final int tv_title_vb = 2131624115;
        public static final int vp_base_app = 2131624106;
        public static final int webview = 2131623955;
    }
    public static final class layout {
        public static final int activity_photopreview = 2130903071;
        public static final int activity_photoselector = 2130903072;
        public static final int layout_album = 2130903100;
        public static final int layout_photoitem = 2130903102;
        public static final int pull_to_refresh_header_horizontal = 2130903135;
        public static final int pull_to_refresh_header_vertical = 2130903136;
        public static final int view_camera = 2130903147;
        public static final int view_photopreview = 2130903148;
    }
    public static final class style {
        public static final int CustomCheckboxTheme = 2131427531;
    }
    public static final class string {
        public static final int app_name = 2131165562;
        public static final int insert_sdcard = 2131165473;
        public static final int pic_preview = 2131165508;
        public static final int pic_select = 2131165509;
        public static final int pics = 2131165510;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131165619;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131165620;
        public static final int pull_to_refresh_from_bottom_release_label = 2131165621;
        public static final int pull_to_refresh_pull_label = 2131165515;
        public static final int pull_to_refresh_refreshing_label = 2131165516;
        public static final int pull_to_refresh_release_label = 2131165517;
        public static final int recent_pictures = 2131165525;
        public static final int take_photo = 2131165543;
    }
    public static final class anim {
        public static final int activity_alpha_action_in = 2130968586;
        public static final int pb_default = 2130968590;
        public static final int slide_in_from_bottom = 2130968595;
        public static final int slide_in_from_top = 2130968596;
        public static final int slide_out_to_bottom = 2130968597;
        public static final int slide_out_to_top = 2130968598;
        public static final int translate_down = 2130968599;
        public static final int translate_down_current = 2130968600;
        public static final int translate_up = 2130968601;
        public static final int translate_up_current = 2130968602;
    }
    public static final class styleable {
        public static final int[] PullToRefresh = { 2130772181, 2130772182, 2130772183, 2130772184, 2130772185, 2130772186, 2130772187, 2130772188, 2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199 };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    }
}
