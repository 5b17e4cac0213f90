package com.fenlezo.movie;

public final class R
{
  public R()
  {
  }

  public static final class array
  {

            public static final int ticket_count = 2130968576;

        public array()
        {
        }
    }

    public static final class attr
    {

            public static final int ptrAdapterViewBackground = 2130771968;
            public static final int ptrHeaderBackground = 2130771969;
            public static final int ptrHeaderTextColor = 2130771970;
            public static final int ptrMode = 2130771971;
            public static final int vpiCirclePageIndicatorStyle = 2130771972;
            public static final int vpiTitlePageIndicatorStyle = 2130771973;
            public static final int vpiTabPageIndicatorStyle = 2130771974;
            public static final int vpiTabTextStyle = 2130771975;
            public static final int centered = 2130771976;
            public static final int fillColor = 2130771977;
            public static final int pageColor = 2130771978;
            public static final int orientation = 2130771979;
            public static final int radius = 2130771980;
            public static final int snap = 2130771981;
            public static final int strokeColor = 2130771982;
            public static final int strokeWidth = 2130771983;
            public static final int clipPadding = 2130771984;
            public static final int footerColor = 2130771985;
            public static final int footerLineHeight = 2130771986;
            public static final int footerIndicatorStyle = 2130771987;
            public static final int footerIndicatorHeight = 2130771988;
            public static final int footerIndicatorUnderlinePadding = 2130771989;
            public static final int footerPadding = 2130771990;
            public static final int selectedColor = 2130771991;
            public static final int selectedBold = 2130771992;
            public static final int textColor = 2130771993;
            public static final int textSize = 2130771994;
            public static final int titlePadding = 2130771995;
            public static final int topPadding = 2130771996;

        public attr()
        {
        }
    }

    public static final class bool
    {

            public static final int default_circle_indicator_centered = 2131361792;
            public static final int default_circle_indicator_snap = 2131361793;
            public static final int default_title_indicator_selected_bold = 2131361794;

        public bool()
        {
        }
    }

    public static final class color
    {

            public static final int white = 2131099648;
            public static final int light_white = 2131099649;
            public static final int black = 2131099650;
            public static final int light_black = 2131099651;
            public static final int gray = 2131099652;
            public static final int light_gray = 2131099653;
            public static final int tint_gray = 2131099654;
            public static final int deep_gray = 2131099655;
            public static final int dark_gray = 2131099656;
            public static final int text_gray = 2131099657;
            public static final int deep_blue = 2131099658;
            public static final int light_blue = 2131099659;
            public static final int translucent = 2131099660;
            public static final int sub_bg = 2131099661;
            public static final int light_orange = 2131099662;
            public static final int orange_red = 2131099663;
            public static final int vpi__background_holo_dark = 2131099664;
            public static final int vpi__background_holo_light = 2131099665;
            public static final int vpi__bright_foreground_holo_dark = 2131099666;
            public static final int vpi__bright_foreground_holo_light = 2131099667;
            public static final int vpi__bright_foreground_disabled_holo_dark = 2131099668;
            public static final int vpi__bright_foreground_disabled_holo_light = 2131099669;
            public static final int vpi__bright_foreground_inverse_holo_dark = 2131099670;
            public static final int vpi__bright_foreground_inverse_holo_light = 2131099671;
            public static final int default_circle_indicator_fill_color = 2131099672;
            public static final int default_circle_indicator_page_color = 2131099673;
            public static final int default_circle_indicator_stroke_color = 2131099674;
            public static final int default_title_indicator_footer_color = 2131099675;
            public static final int default_title_indicator_selected_color = 2131099676;
            public static final int default_title_indicator_text_color = 2131099677;
            public static final int text_color = 2131099678;
            public static final int vpi__dark_theme = 2131099679;
            public static final int vpi__light_theme = 2131099680;

        public color()
        {
        }
    }

    public static final class dimen
    {

            public static final int star_text_size = 2131165184;
            public static final int schedule_text_size = 2131165186;
            public static final int star_distance = 2131165185;
            public static final int margin_top = 2131165188;
            public static final int margin_left = 2131165189;
            public static final int margin_right = 2131165190;
            public static final int switch_city_size = 2131165187;
            public static final int list_divider_height = 2131165191;
            public static final int default_circle_indicator_radius = 2131165192;
            public static final int default_circle_indicator_stroke_width = 2131165193;
            public static final int default_title_indicator_clip_padding = 2131165194;
            public static final int default_title_indicator_footer_line_height = 2131165195;
            public static final int default_title_indicator_footer_indicator_height = 2131165196;
            public static final int default_title_indicator_footer_indicator_underline_padding = 2131165197;
            public static final int default_title_indicator_footer_padding = 2131165198;
            public static final int default_title_indicator_text_size = 2131165199;
            public static final int default_title_indicator_title_padding = 2131165200;
            public static final int default_title_indicator_top_padding = 2131165201;

        public dimen()
        {
        }
    }

    public static final class drawable
    {

            public static final int app_ad_bg = 2130837504;
            public static final int app_adapt_cinema_group_default = 2130837505;
            public static final int app_adapt_cinema_map = 2130837506;
            public static final int app_adapt_cinema_tel = 2130837507;
            public static final int app_adapt_cineme_group = 2130837508;
            public static final int app_area_left_bg1 = 2130837509;
            public static final int app_area_left_bg2 = 2130837510;
            public static final int app_area_top_bg = 2130837511;
            public static final int app_black_bg = 2130837512;
            public static final int app_cinema_attention = 2130837513;
            public static final int app_cinema_cancel = 2130837514;
            public static final int app_cinema_detail_favorite = 2130837515;
            public static final int app_cinema_detail_map = 2130837516;
            public static final int app_cinema_detail_tel = 2130837517;
            public static final int app_cinema_detail_unshrinking = 2130837518;
            public static final int app_cinema_gallery = 2130837519;
            public static final int app_cinema_group_list_bg = 2130837520;
            public static final int app_cinema_list_bg = 2130837521;
            public static final int app_cinema_map_bubble_bg = 2130837522;
            public static final int app_cinema_map_location = 2130837523;
            public static final int app_cinema_map_pin_green = 2130837524;
            public static final int app_cinema_ploy = 2130837525;
            public static final int app_circle_mid_nor = 2130837526;
            public static final int app_circle_mid_sel = 2130837527;
            public static final int app_circle_middle = 2130837528;
            public static final int app_corners_round_bg = 2130837529;
            public static final int app_data_null = 2130837530;
            public static final int app_deal_detail_item_navi = 2130837531;
            public static final int app_default = 2130837532;
            public static final int app_download_failed = 2130837533;
            public static final int app_download_sucess = 2130837534;
            public static final int app_downloading = 2130837535;
            public static final int app_drop_down = 2130837536;
            public static final int app_frame_bg = 2130837537;
            public static final int app_gallery_mode = 2130837538;
            public static final int app_guide1 = 2130837539;
            public static final int app_guide2 = 2130837540;
            public static final int app_guide3 = 2130837541;
            public static final int app_guide4 = 2130837542;
            public static final int app_icon = 2130837543;
            public static final int app_index_banner_def = 2130837544;
            public static final int app_list_horizontal_divider = 2130837545;
            public static final int app_list_item_bg = 2130837546;
            public static final int app_list_line = 2130837547;
            public static final int app_list_mode = 2130837548;
            public static final int app_list_vertical_scroller_bar = 2130837549;
            public static final int app_location_map = 2130837550;
            public static final int app_login_frame = 2130837551;
            public static final int app_login_frame_nor = 2130837552;
            public static final int app_login_frame_sel = 2130837553;
            public static final int app_looked_bg = 2130837554;
            public static final int app_lunch = 2130837555;
            public static final int app_me_setting = 2130837556;
            public static final int app_me_setting_radio = 2130837557;
            public static final int app_movie_abstract = 2130837558;
            public static final int app_movie_review_drawable = 2130837559;
            public static final int app_movie_review_rating = 2130837560;
            public static final int app_movie_review_rating_gray = 2130837561;
            public static final int app_movie_sm_default = 2130837562;
            public static final int app_naiv_cinema_icon = 2130837563;
            public static final int app_naiv_me_icon = 2130837564;
            public static final int app_naiv_movie_icon = 2130837565;
            public static final int app_naiv_tecket_icon = 2130837566;
            public static final int app_net_error = 2130837567;
            public static final int app_orange_bg = 2130837568;
            public static final int app_price_bg1 = 2130837569;
            public static final int app_radio_grounp_item_bg1 = 2130837570;
            public static final int app_seat_nor_bg = 2130837571;
            public static final int app_seat_nor_sm = 2130837572;
            public static final int app_seat_selected_bg = 2130837573;
            public static final int app_seat_selected_sm = 2130837574;
            public static final int app_seat_selled_bg = 2130837575;
            public static final int app_seat_selled_sm = 2130837576;
            public static final int app_select_city_search_bg = 2130837577;
            public static final int app_select_city_search_icon = 2130837578;
            public static final int app_select_city_top_bg = 2130837579;
            public static final int app_setting_radio_checked = 2130837580;
            public static final int app_setting_radio_uncheck = 2130837581;
            public static final int app_star_empty = 2130837582;
            public static final int app_star_full = 2130837583;
            public static final int app_star_half = 2130837584;
            public static final int app_tab_btn_bg = 2130837585;
            public static final int app_tab_btn_bg_d = 2130837586;
            public static final int app_tab_btn_bg_p = 2130837587;
            public static final int app_tickets_detail_default = 2130837588;
            public static final int app_tickets_detail_extinfo = 2130837589;
            public static final int app_tickets_list_bg = 2130837590;
            public static final int app_tickets_list_default = 2130837591;
            public static final int app_tickets_ploy = 2130837592;
            public static final int app_tips_alpha = 2130837593;
            public static final int app_tips_off = 2130837594;
            public static final int app_tips_on = 2130837595;
            public static final int app_title_back = 2130837596;
            public static final int app_title_back_bg = 2130837597;
            public static final int app_title_back_sel = 2130837598;
            public static final int app_webview_backward = 2130837599;
            public static final int app_webview_backward_gray = 2130837600;
            public static final int app_webview_forward = 2130837601;
            public static final int app_webview_forward_gray = 2130837602;
            public static final int app_webview_refresh = 2130837603;
            public static final int custom_tab_indicator = 2130837604;
            public static final int custom_tab_indicator_focused = 2130837605;
            public static final int custom_tab_indicator_selected = 2130837606;
            public static final int custom_tab_indicator_selected_focused = 2130837607;
            public static final int custom_tab_indicator_selected_pressed = 2130837608;
            public static final int custom_tab_indicator_unselected = 2130837609;
            public static final int custom_tab_indicator_unselected_focused = 2130837610;
            public static final int custom_tab_indicator_unselected_pressed = 2130837611;
            public static final int pulltorefresh_down_arrow = 2130837612;
            public static final int pulltorefresh_up_arrow = 2130837613;
            public static final int textfield_activated = 2130837614;
            public static final int textfield_bg = 2130837615;
            public static final int textfield_default = 2130837616;
            public static final int textfield_movie_review_activated = 2130837617;
            public static final int textfield_movie_review_bg = 2130837618;
            public static final int textfield_movie_review_default = 2130837619;
            public static final int vpi__tab_indicator = 2130837620;
            public static final int vpi__tab_selected_focused_holo = 2130837621;
            public static final int vpi__tab_selected_holo = 2130837622;
            public static final int vpi__tab_selected_pressed_holo = 2130837623;
            public static final int vpi__tab_unselected_focused_holo = 2130837624;
            public static final int vpi__tab_unselected_holo = 2130837625;
            public static final int vpi__tab_unselected_pressed_holo = 2130837626;

        public drawable()
        {
        }
    }

    public static final class id
    {

            public static final int pullDownFromTop = 2131034112;
            public static final int pullUpFromBottom = 2131034113;
            public static final int both = 2131034114;
            public static final int horizontal = 2131034115;
            public static final int vertical = 2131034116;
            public static final int none = 2131034117;
            public static final int triangle = 2131034118;
            public static final int underline = 2131034119;
            public static final int tv_movie_abstract_name = 2131034120;
            public static final int img_movie_abstract_close = 2131034121;
            public static final int tv_movie_abstract_direct = 2131034122;
            public static final int tv_movie_abstract_direct_name = 2131034123;
            public static final int tv_movie_abstract_role = 2131034124;
            public static final int tv_movie_abstract_trouper = 2131034125;
            public static final int tv_movie_abstract_types = 2131034126;
            public static final int tv_movie_abstract_type = 2131034127;
            public static final int tv_movie_abstract_date = 2131034128;
            public static final int tv_movie_abstract_up_date = 2131034129;
            public static final int tv_movie_abstract_guts = 2131034130;
            public static final int tv_movie_abstract_gut = 2131034131;
            public static final int tv_text_content = 2131034161;
            public static final int btn_close = 2131034151;
            public static final int edit_coupon_code = 2131034152;
            public static final int btn_check_code = 2131034153;
            public static final int tv_total_comment = 2131034154;
            public static final int tv_avg_score_label = 2131034155;
            public static final int v_movie_comment_avg_score = 2131034156;
            public static final int button_movie_comment_write = 2131034157;
            public static final int v_movie_customer_comments = 2131034158;
            public static final int parent_layout = 2131034159;
            public static final int flayout_frame = 2131034160;
            public static final int gallery_cinema_movies = 2131034141;
            public static final int tv_cinema_detail_adr = 2131034140;
            public static final int img_cinema_detail_map = 2131034139;
            public static final int img_cinema_detail_tel = 2131034138;
            public static final int lv_left_list_view = 2131034136;
            public static final int lv_right_list_view = 2131034137;
            public static final int img_cinema_detail_type = 2131034147;
            public static final int lv_cinema_matter = 2131034148;
            public static final int view_cinema_mask = 2131034149;
            public static final int view_cinema_location = 2131034150;
            public static final int img_include_cancel = 2131034135;
            public static final int pro_activity_mask_bar = 2131034132;
            public static final int img_activity_mask_error = 2131034133;
            public static final int vp_ad_view_pager = 2131034134;
            public static final int tv_cinema_detail_title = 2131034144;
            public static final int tv_cinema_detail_detail = 2131034142;
            public static final int star_cinema_detail_rating = 2131034143;
            public static final int rl_cinema_detail_seating = 2131034146;
            public static final int view_cinema_schedule = 2131034145;
            public static final int bt_cinema_detail_title = 2131034205;
            public static final int view_cinema_detail_mask = 2131034206;
            public static final int view_cinema_address = 2131034207;
            public static final int view_cinema_detail = 2131034208;
            public static final int rl_cinema_deal = 2131034209;
            public static final int tv_cinema_detail_num = 2131034210;
            public static final int view_cinema_price = 2131034211;
            public static final int tv_cinema_detail_guide = 2131034212;
            public static final int rl_cinema_title = 2131034213;
            public static final int rg_cinema_type = 2131034214;
            public static final int rb_cinema_buy = 2131034215;
            public static final int rb_cinema_full = 2131034216;
            public static final int tv_cinema_area = 2131034217;
            public static final int view_cinema_list = 2131034218;
            public static final int rl_cinema_area_filter = 2131034219;
            public static final int view_cinema_area = 2131034220;
            public static final int view_city_title = 2131034221;
            public static final int view_city_list = 2131034222;
            public static final int view_city_all_title = 2131034223;
            public static final int view_city_all_list = 2131034225;
            public static final int edit_city_search = 2131034224;
            public static final int ll_city_select = 2131034226;
            public static final int tv_search_empty = 2131034227;
            public static final int lv_city_list = 2131034228;
            public static final int lr_img_deal = 2131034229;
            public static final int down_img = 2131034230;
            public static final int down_tv = 2131034231;
            public static final int down_pb = 2131034232;
            public static final int rg_index_navi = 2131034233;
            public static final int btn_navi_movie = 2131034234;
            public static final int btn_navi_cinema = 2131034235;
            public static final int btn_navi_ticket = 2131034236;
            public static final int btn_navi_me = 2131034237;
            public static final int bt_me_detail_title = 2131034238;
            public static final int tv_me_user = 2131034239;
            public static final int tv_me_user_name = 2131034240;
            public static final int tv_me_user_login = 2131034241;
            public static final int ll_me_cinema_ticket = 2131034242;
            public static final int tv_me_movie_tickets = 2131034243;
            public static final int tv_me_cinema = 2131034244;
            public static final int tv_me_customer_service_phone = 2131034245;
            public static final int ll_me_app_commend = 2131034246;
            public static final int view_me_app = 2131034247;
            public static final int view_me_about_title = 2131034248;
            public static final int tv_me_about_website = 2131034249;
            public static final int view_me_cinema_title = 2131034250;
            public static final int view_me_cinema_list = 2131034251;
            public static final int view_me_comments_title = 2131034252;
            public static final int et_me_comment_data = 2131034253;
            public static final int et_me_comments_num = 2131034254;
            public static final int rg_me_comments_type = 2131034255;
            public static final int rb_me_comments_Problem = 2131034256;
            public static final int rb_me_comments_function = 2131034257;
            public static final int tv_me_comments_submit = 2131034258;
            public static final int view_me_setting_title = 2131034259;
            public static final int rg_me_setting_main_type = 2131034260;
            public static final int rb_me_setting_main_placard = 2131034261;
            public static final int rb_me_setting_main_list = 2131034262;
            public static final int rl_me_setting_city = 2131034263;
            public static final int tv_me_setting_city = 2131034264;
            public static final int tv_me_setting_remind = 2131034265;
            public static final int view_me_setting_slip = 2131034266;
            public static final int rl_me_setting_clearing = 2131034267;
            public static final int tv_me_setting_delay = 2131034268;
            public static final int tv_me_setting_groom = 2131034269;
            public static final int tv_me_setting_mind = 2131034270;
            public static final int rl_me_setting_edition = 2131034271;
            public static final int tv_version_name = 2131034272;
            public static final int tv_me_setting_help = 2131034273;
            public static final int tv_me_setting_about = 2131034274;
            public static final int view_me_user_login = 2131034275;
            public static final int et_me_user_login_name = 2131034276;
            public static final int et_me_user_login_password = 2131034277;
            public static final int tv_me_user_login_forget = 2131034278;
            public static final int view_me_user_register = 2131034279;
            public static final int et_me_user_register_phone = 2131034280;
            public static final int et_me_user_register_verification = 2131034281;
            public static final int tv_me_user_register_get_verification = 2131034282;
            public static final int et_me_user_register_psw = 2131034283;
            public static final int et_me_user_register_psw1 = 2131034284;
            public static final int tv_me_user_register = 2131034285;
            public static final int view_movie_cinema_title = 2131034286;
            public static final int view_movie_cinema_list = 2131034287;
            public static final int rl_movie_cinema_area_filter = 2131034288;
            public static final int view_movie_cinema_area = 2131034289;
            public static final int v_movie_detail_title = 2131034290;
            public static final int layout_movie_detail_image = 2131034291;
            public static final int img_movie_detail_image = 2131034292;
            public static final int v_movie_detail_score = 2131034293;
            public static final int tv_movie_detail_director = 2131034294;
            public static final int tv_movie_detail_actor = 2131034295;
            public static final int tv_movie_detail_type = 2131034296;
            public static final int tv_movie_detail_duration = 2131034297;
            public static final int tv_movie_detail_pubdate = 2131034298;
            public static final int btn_desirous_look = 2131034299;
            public static final int btn_looked = 2131034300;
            public static final int btn_show_cinemas = 2131034301;
            public static final int v_movie_detail_desc = 2131034302;
            public static final int lv_movie_image_list = 2131034303;
            public static final int pro_movie_comment_loading = 2131034304;
            public static final int layout_comment_layout = 2131034305;
            public static final int rg_comment = 2131034306;
            public static final int btn_comment = 2131034307;
            public static final int btn_customer_comment = 2131034308;
            public static final int v_movie_detail_comment = 2131034309;
            public static final int v_movie_detail_customer_comment = 2131034310;
            public static final int v_movie_detail_mask = 2131034311;
            public static final int view_movie_image_gallery = 2131034312;
            public static final int ll_movie_image_title = 2131034313;
            public static final int img_movie_image_title_back = 2131034314;
            public static final int tv_movie_image_title_content = 2131034315;
            public static final int view_movie_review_title = 2131034316;
            public static final int rb_movie_review_rating = 2131034317;
            public static final int et_movie_review_master = 2131034318;
            public static final int ll_movie_review_tabs = 2131034319;
            public static final int tv_movie_review_submit = 2131034320;
            public static final int vv_movie_video = 2131034321;
            public static final int tv_city = 2131034322;
            public static final int rg_show_type = 2131034323;
            public static final int btn_current_shows = 2131034324;
            public static final int btn_future_shows = 2131034325;
            public static final int btn_show_mode = 2131034326;
            public static final int v_movies_mask = 2131034327;
            public static final int vf_movie_container = 2131034328;
            public static final int v_movie_gallery_view = 2131034329;
            public static final int v_movie_list_view = 2131034330;
            public static final int view_my_tickets_title = 2131034331;
            public static final int view_my_tickets_list_view = 2131034332;
            public static final int view_my_tickets_detail_title = 2131034333;
            public static final int rl_my_ticket_detail_handle = 2131034334;
            public static final int tv_my_ticket_detail_prompt = 2131034335;
            public static final int tv_ticket_detail_tel = 2131034336;
            public static final int ll_ticket_detail_code = 2131034337;
            public static final int tv_ticket_detail_name = 2131034338;
            public static final int tv_ticket_detail_date = 2131034339;
            public static final int btn_ticket_detail_cinema = 2131034340;
            public static final int llayout_ticket_detail_notice = 2131034341;
            public static final int tv_ticket_detail_notice = 2131034342;
            public static final int llayout_ticket_detail_ext_info = 2131034343;
            public static final int tv_ticket_detail_ext_info = 2131034344;
            public static final int v_ticket_detail_mask = 2131034345;
            public static final int v_order_title = 2131034346;
            public static final int tv_ticket_info1 = 2131034347;
            public static final int rl_ticket_seat = 2131034348;
            public static final int tv_ticket_movie = 2131034349;
            public static final int tv_ticket_movie_time = 2131034350;
            public static final int tv_ticket_movie_money = 2131034351;
            public static final int tv_ticket_info3 = 2131034352;
            public static final int btn_ticket_num = 2131034353;
            public static final int tv_ticket_price = 2131034354;
            public static final int btn_coupon = 2131034355;
            public static final int tv_ticket_desc = 2131034356;
            public static final int edit_order_phone = 2131034357;
            public static final int v_payment_select = 2131034358;
            public static final int btn_buy = 2131034359;
            public static final int tv_ticket_notice = 2131034360;
            public static final int v_coupon_view = 2131034361;
            public static final int view_payment_success_title = 2131034362;
            public static final int tv_payment_success_deal = 2131034363;
            public static final int tv_payment_success_unit_price = 2131034364;
            public static final int tv_payment_success_price = 2131034365;
            public static final int tv_payment_success_quantity = 2131034366;
            public static final int tv_payment_success_num = 2131034367;
            public static final int tv_payment_success_total_price = 2131034368;
            public static final int tv_payment_success_total = 2131034369;
            public static final int tv_payment_success_discount_rate = 2131034370;
            public static final int tv_payment_success_rate = 2131034371;
            public static final int tv_payment_success_payment_sum = 2131034372;
            public static final int tv_payment_success_payment = 2131034373;
            public static final int tv_payment_success_payment_phone = 2131034374;
            public static final int tv_payment_success_phone = 2131034375;
            public static final int tv_payment_success_prompt = 2131034376;
            public static final int tv_payment_success_over = 2131034377;
            public static final int tv_payment_success_ext_info = 2131034378;
            public static final int view_tickets_title = 2131034379;
            public static final int view_tickets_list_view = 2131034380;
            public static final int view_tickets_cinema_title = 2131034381;
            public static final int list_tickets_cinema = 2131034382;
            public static final int view_tickets_detail_title = 2131034383;
            public static final int v_ticket_layout = 2131034384;
            public static final int view_tickets_detail_image = 2131034385;
            public static final int tv_tickets_detail_title = 2131034386;
            public static final int tv_tickets_detail_price = 2131034387;
            public static final int tv_tickets_detail_price_ori = 2131034388;
            public static final int tv_tickets_detail_discount = 2131034389;
            public static final int tv_tickets_detail_expire = 2131034390;
            public static final int tv_tickets_detail_examine = 2131034391;
            public static final int tv_tickets_detail_remain = 2131034392;
            public static final int tv_tickets_detail_buy = 2131034393;
            public static final int tv_tickets_detail_ext_info = 2131034394;
            public static final int pro_h_loading = 2131034396;
            public static final int v_web_view_title = 2131034395;
            public static final int webview = 2131034397;
            public static final int vf_flipper = 2131034398;
            public static final int img_webview_backward = 2131034399;
            public static final int img_webview_forward = 2131034400;
            public static final int img_webview_refresh = 2131034401;
            public static final int img_webview_loading = 2131034402;
            public static final int img_adapt_cinema_tel = 2131034403;
            public static final int img_adapt_cinema_map = 2131034404;
            public static final int tv_adapt_cinema_add = 2131034405;
            public static final int rl_adapt_cinema = 2131034406;
            public static final int tv_adapt_cinema_distance = 2131034407;
            public static final int tv_adapt_cinema_title = 2131034408;
            public static final int view_movie_cinema_show = 2131034409;
            public static final int tv_movie_cinema_tickets = 2131034410;
            public static final int img_app_icon = 2131034411;
            public static final int tv_app_name = 2131034412;
            public static final int tv_area_left_name = 2131034413;
            public static final int ll_cinema_movie_layout = 2131034414;
            public static final int img_cinema_campaign = 2131034415;
            public static final int tv_cinema_interval = 2131034416;
            public static final int tv_cinema_title = 2131034417;
            public static final int img_cinema_type = 2131034418;
            public static final int tv_cinema_price = 2131034419;
            public static final int tv_cinema_screen = 2131034420;
            public static final int tv_cinema_attention = 2131034421;
            public static final int tv_city_name = 2131034422;
            public static final int tv_city_header = 2131034423;
            public static final int tv_city_select_name = 2131034424;
            public static final int progress = 2131034425;
            public static final int more_view_id = 2131034426;
            public static final int img_movie_big_image = 2131034427;
            public static final int tv_movie_comment_from = 2131034428;
            public static final int tv_movie_comment_pudate = 2131034429;
            public static final int v_movie_comment_score = 2131034430;
            public static final int tv_movie_comment = 2131034431;
            public static final int img_movie_image = 2131034432;
            public static final int rlayout_movie_handler = 2131034433;
            public static final int tv_movie_name = 2131034434;
            public static final int tv_movie_show_info = 2131034435;
            public static final int layout_movie_price = 2131034436;
            public static final int v_movie_price = 2131034437;
            public static final int img_close = 2131034438;
            public static final int img_movie_small_image = 2131034439;
            public static final int layout_movie_list_price = 2131034440;
            public static final int v_movie_list_price = 2131034441;
            public static final int tv_movie_list_name = 2131034442;
            public static final int v_movie_list_star = 2131034443;
            public static final int tv_movie_list_show_info = 2131034444;
            public static final int tv_my_tickets_product_num = 2131034445;
            public static final int tv_my_tickets_create_time = 2131034446;
            public static final int tv_my_tickets_supplier = 2131034447;
            public static final int tv_my_tickets_status_name = 2131034448;
            public static final int tv_my_tickets_name = 2131034449;
            public static final int view_tickets_list_image = 2131034450;
            public static final int img_tickets_list_ploy = 2131034451;
            public static final int tv_tickets_list_buy = 2131034453;
            public static final int tv_tickets_list_discount = 2131034454;
            public static final int tv_tickets_list_price_ori = 2131034455;
            public static final int tv_tickets_list_title = 2131034456;
            public static final int view_tickets_list_price = 2131034452;
            public static final int pull_to_refresh_text = 2131034457;
            public static final int pull_to_refresh_sub_text = 2131034458;
            public static final int pull_to_refresh_progress = 2131034459;
            public static final int pull_to_refresh_image = 2131034460;
            public static final int pull_refresh_list = 2131034461;
            public static final int background = 2131034462;
            public static final int secondaryProgress = 2131034463;
            public static final int seatraw = 2131034201;
            public static final int v_seat_title = 2131034191;
            public static final int rl_cinema_seat_show_filter = 2131034203;
            public static final int v_cinema_seat_container = 2131034202;
            public static final int tv_seat_cinema_name = 2131034192;
            public static final int tv_seat_shows = 2131034194;
            public static final int btn_seat_change_shows = 2131034193;
            public static final int tv_seat_no = 2131034195;
            public static final int btn_seat_buy = 2131034196;
            public static final int rlayout_note = 2131034197;
            public static final int tv_cinema_notes = 2131034198;
            public static final int btn_screen = 2131034199;
            public static final int view_cinema_seat_mask = 2131034200;
            public static final int view_cinema_map_title = 2131034188;
            public static final int map_cinema_list_map = 2131034189;
            public static final int view_cinema_map_mask = 2131034190;
            public static final int vp_guide_view_pager = 2131034186;
            public static final int idc_guide_indicator = 2131034187;
            public static final int el_adapt_cinema_list = 2131034184;
            public static final int view_adapt_cinema_mask = 2131034185;
            public static final int view_adapt_cinema_title = 2131034183;
            public static final int tv_title_right = 2131034181;
            public static final int img_title_right = 2131034182;
            public static final int img_title_back = 2131034179;
            public static final int view_cinema_seat_show_time = 2131034204;
            public static final int tv_float_price = 2131034175;
            public static final int tv_price_extra = 2131034176;
            public static final int view_tickets_list = 2131034177;
            public static final int tv_cinema_seat_name = 2131034170;
            public static final int tv_cinema_seat_gut = 2131034172;
            public static final int view_my_tickets_list = 2131034168;
            public static final int img_my_tickets_error = 2131034169;
            public static final int pro_my_tickets_list = 2131034167;
            public static final int lv_movie_list_view = 2131034166;
            public static final int gallery_movies = 2131034165;
            public static final int tv_location_address = 2131034164;
            public static final int tv_location_add = 2131034163;
            public static final int view_include_tickets_mask = 2131034178;
            public static final int img_refresh = 2131034162;
            public static final int tv_price_type = 2131034173;
            public static final int tv_integer_price = 2131034174;
            public static final int img_cinema_seat_close = 2131034171;
            public static final int tv_title_content = 2131034180;

        public id()
        {
        }
    }

    public static final class integer
    {

            public static final int default_circle_indicator_orientation = 2131427328;
            public static final int default_title_indicator_footer_indicator_style = 2131427329;

        public integer()
        {
        }
    }

    public static final class layout
    {

            public static final int dlg_movie_abstract = 2130903040;
            public static final int include_activity_mask = 2130903041;
            public static final int include_advertisement = 2130903042;
            public static final int include_area_listview = 2130903043;
            public static final int include_cinema_address = 2130903044;
            public static final int include_cinema_gallery_view = 2130903045;
            public static final int include_cinema_list = 2130903046;
            public static final int include_coupon_view = 2130903047;
            public static final int include_customer_comment = 2130903048;
            public static final int include_expand_text_view = 2130903049;
            public static final int include_line = 2130903050;
            public static final int include_location_bar = 2130903051;
            public static final int include_movie_gallery_view = 2130903052;
            public static final int include_movie_list_view = 2130903053;
            public static final int include_my_tickets_list = 2130903054;
            public static final int include_select_block_notes = 2130903055;
            public static final int include_show_price_view = 2130903056;
            public static final int include_tickets_list = 2130903057;
            public static final int include_title_bar = 2130903058;
            public static final int layer_adapt_cinema = 2130903059;
            public static final int layer_app_guide = 2130903060;
            public static final int layer_cinema_map_layout = 2130903061;
            public static final int layer_cinema_seat = 2130903062;
            public static final int layer_cinemal_detail = 2130903063;
            public static final int layer_cinemas = 2130903064;
            public static final int layer_city = 2130903065;
            public static final int layer_city_all = 2130903066;
            public static final int layer_download_notification = 2130903067;
            public static final int layer_main = 2130903068;
            public static final int layer_me = 2130903069;
            public static final int layer_me_about = 2130903070;
            public static final int layer_me_cinema = 2130903071;
            public static final int layer_me_comments = 2130903072;
            public static final int layer_me_setting = 2130903073;
            public static final int layer_me_user_login = 2130903074;
            public static final int layer_me_user_register = 2130903075;
            public static final int layer_movie_cinema = 2130903076;
            public static final int layer_movie_detail = 2130903077;
            public static final int layer_movie_image = 2130903078;
            public static final int layer_movie_review = 2130903079;
            public static final int layer_movie_video = 2130903080;
            public static final int layer_movies = 2130903081;
            public static final int layer_my_tickets = 2130903082;
            public static final int layer_my_tickets_detail = 2130903083;
            public static final int layer_order = 2130903084;
            public static final int layer_payment_success = 2130903085;
            public static final int layer_tickets = 2130903086;
            public static final int layer_tickets_cinema = 2130903087;
            public static final int layer_tickets_detail = 2130903088;
            public static final int layer_web_view = 2130903089;
            public static final int list_item_adapt_cinema_add = 2130903090;
            public static final int list_item_adapt_cinema_title = 2130903091;
            public static final int list_item_adapt_movie_cinema_child = 2130903092;
            public static final int list_item_app_recommendation = 2130903093;
            public static final int list_item_area_left = 2130903094;
            public static final int list_item_cinema = 2130903095;
            public static final int list_item_city = 2130903096;
            public static final int list_item_city_header = 2130903097;
            public static final int list_item_city_select = 2130903098;
            public static final int list_item_footer = 2130903099;
            public static final int list_item_movie_big_image = 2130903100;
            public static final int list_item_movie_comment = 2130903101;
            public static final int list_item_movie_gallery = 2130903102;
            public static final int list_item_movie_image = 2130903103;
            public static final int list_item_movie_list = 2130903104;
            public static final int list_item_my_tickets = 2130903105;
            public static final int list_item_tickets = 2130903106;
            public static final int pull_to_refresh_header = 2130903107;
            public static final int pull_to_refresh_list = 2130903108;
            public static final int vpi__tab = 2130903109;

        public layout()
        {
        }
    }

    public static final class string
    {

            public static final int app_name = 2131230720;
            public static final int app_naiv_movie = 2131230721;
            public static final int app_navi_cinema = 2131230722;
            public static final int app_navi_ticket = 2131230723;
            public static final int app_navi_me = 2131230724;
            public static final int app_sure = 2131230725;
            public static final int app_cancel = 2131230726;
            public static final int app_about = 2131230727;
            public static final int app_data_loading = 2131230728;
            public static final int app_data_load_fail = 2131230729;
            public static final int app_tip = 2131230730;
            public static final int app_exit = 2131230731;
            public static final int app_tip_update = 2131230732;
            public static final int app_load_data = 2131230733;
            public static final int pull_location = 2131230734;
            public static final int pull_location_title = 2131230735;
            public static final int pull_location_error = 2131230736;
            public static final int app_search_none = 2131230737;
            public static final int pull_to_refresh_pull_label = 2131230738;
            public static final int pull_to_refresh_release_label = 2131230739;
            public static final int pull_to_refresh_tap_label = 2131230740;
            public static final int pull_to_refresh_refreshing_label = 2131230741;
            public static final int pull_to_refresh_from_bottom_pull_label = 2131230742;
            public static final int pull_to_refresh_from_bottom_release_label = 2131230743;
            public static final int pull_to_refresh_from_bottom_refreshing_label = 2131230744;
            public static final int app_me_title = 2131230745;
            public static final int app_downloaded = 2131230746;
            public static final int app_downloading = 2131230747;
            public static final int app_downloading_notify_progress = 2131230748;
            public static final int app_downloading_notify = 2131230749;
            public static final int app_download_fail = 2131230750;
            public static final int app_download_fail_app_error = 2131230751;
            public static final int app_me_phone = 2131230752;
            public static final int app_me_groom = 2131230753;
            public static final int feedback_content_hint = 2131230754;
            public static final int feedback_contact_hint = 2131230755;
            public static final int feedback_contact_err = 2131230756;
            public static final int feedback_success = 2131230757;
            public static final int feedback_failure = 2131230758;
            public static final int feedback_send = 2131230759;
            public static final int feedback_my = 2131230760;
            public static final int film_review_success = 2131230761;
            public static final int film_review_again = 2131230762;
            public static final int app_me_about_name = 2131230763;
            public static final int app_me_about_introduction = 2131230764;
            public static final int app_me_about_website = 2131230765;
            public static final int app_me_user_login_name = 2131230766;
            public static final int app_me_user_login_name_hint = 2131230767;
            public static final int app_me_user_login_password = 2131230768;
            public static final int app_me_user_login_password_hint = 2131230769;
            public static final int app_me_user_login = 2131230770;
            public static final int app_me_user_login_prompt = 2131230771;
            public static final int app_me_user_login_forget = 2131230772;
            public static final int app_user_find_pwd_by_phone = 2131230773;
            public static final int app_me_user_register_phone = 2131230774;
            public static final int app_me_user_register_verification = 2131230775;
            public static final int app_me_user_register_get_verification = 2131230776;
            public static final int app_me_user_register_password = 2131230777;
            public static final int app_me_user_register_password1 = 2131230778;
            public static final int app_me_user_register = 2131230779;
            public static final int app_user_illegal_phone = 2131230780;
            public static final int app_user_get_verify_code_ok = 2131230781;
            public static final int app_user_phone_null = 2131230782;
            public static final int app_user_register_tip = 2131230783;
            public static final int app_user_register = 2131230784;
            public static final int app_me_user_login_now = 2131230785;
            public static final int app_me_tickets_pending = 2131230786;
            public static final int app_me_tickets_issued_code = 2131230787;
            public static final int app_me_tickets_processing = 2131230788;
            public static final int app_me_setting = 2131230789;
            public static final int app_me_user_retrieve_phone = 2131230790;
            public static final int app_me_user_retrieve_new_password = 2131230791;
            public static final int app_me_user_retrieve = 2131230792;
            public static final int app_me_comments_title = 2131230793;
            public static final int app_net_error = 2131230794;
            public static final int app_net_crabs = 2131230795;
            public static final int app_net_type_tip = 2131230796;
            public static final int app_net_timeout = 2131230797;
            public static final int app_tickets_title = 2131230798;
            public static final int app_tickets_me = 2131230799;
            public static final int app_cinema_map_title = 2131230800;
            public static final int app_cinema_map_me_add = 2131230801;
            public static final int app_cinema_map_tel = 2131230802;
            public static final int app_cinema_title = 2131230803;
            public static final int app_cinema_detail = 2131230804;
            public static final int app_cinema_buy = 2131230805;
            public static final int app_cinema_list_favorite_failed = 2131230806;
            public static final int app_cinema_adapt_title = 2131230807;
            public static final int app_cinema_me_title = 2131230808;
            public static final int app_cinema_favorite_session = 2131230809;
            public static final int app_cinema_favorite_lost = 2131230810;
            public static final int app_cinema_cancel_favorite_session = 2131230811;
            public static final int app_cinema_cancel_favorite_lost = 2131230812;
            public static final int app_cinema_favorite_full = 2131230813;
            public static final int app_list_foot_loading = 2131230814;
            public static final int app_list_foot_more = 2131230815;
            public static final int app_list_foot_end = 2131230816;
            public static final int app_list_foot_nothing = 2131230817;
            public static final int app_city_title = 2131230818;
            public static final int app_movie_cinema_area = 2131230819;
            public static final int app_movie_review_title = 2131230820;
            public static final int app_coupon_title = 2131230821;
            public static final int app_coupon_message = 2131230822;
            public static final int app_coupon_empty_tip = 2131230823;
            public static final int app_coupon_check = 2131230824;
            public static final int app_coupon_error = 2131230825;
            public static final int app_coupon_note = 2131230826;
            public static final int app_payment_success = 2131230827;
            public static final int app_order_creating = 2131230828;
            public static final int app_order_error1 = 2131230829;
            public static final int app_order_error2 = 2131230830;
            public static final int app_select_block_notes = 2131230831;

        public string()
        {
        }
    }

    public static final class style
    {

            public static final int index_navi_btn_style = 2131296256;
            public static final int movie_show_types = 2131296257;
            public static final int custom_dialog_style = 2131296258;
            public static final int comment_tab_btn_style = 2131296259;
            public static final int MyRatingBar = 2131296260;
            public static final int StyledIndicators = 2131296261;
            public static final int CustomTitlePageIndicator = 2131296262;
            public static final int CustomCirclePageIndicator = 2131296263;
            public static final int CustomTabPageIndicator = 2131296264;
            public static final int CustomTabPageIndicator_Text = 2131296265;
            public static final int Theme_PageIndicatorDefaults = 2131296266;
            public static final int Widget = 2131296267;
            public static final int Widget_CirclePageIndicator = 2131296268;
            public static final int Widget_TitlePageIndicator = 2131296269;
            public static final int Widget_TabPageIndicator = 2131296270;
            public static final int Widget_TabPageIndicator_Text = 2131296271;
            public static final int TextAppearance_TabPageIndicator = 2131296272;

        public style()
        {
        }
    }

    public static final class styleable
    {

            public static final int ViewPagerIndicator[] = {
                2130771972, 2130771973, 2130771974, 2130771975
            };
            public static final int PullToRefresh[] = {
                2130771968, 2130771969, 2130771970, 2130771971
            };
            public static final int TitlePageIndicator[] = {
                2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 
                2130771994, 2130771995, 2130771996
            };
            public static final int CirclePageIndicator[] = {
                2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983
            };
            public static final int CirclePageIndicator_centered = 0;
            public static final int CirclePageIndicator_fillColor = 1;
            public static final int CirclePageIndicator_pageColor = 2;
            public static final int CirclePageIndicator_orientation = 3;
            public static final int CirclePageIndicator_radius = 4;
            public static final int CirclePageIndicator_snap = 5;
            public static final int CirclePageIndicator_strokeColor = 6;
            public static final int CirclePageIndicator_strokeWidth = 7;
            public static final int TitlePageIndicator_clipPadding = 0;
            public static final int TitlePageIndicator_footerColor = 1;
            public static final int TitlePageIndicator_footerLineHeight = 2;
            public static final int TitlePageIndicator_footerIndicatorStyle = 3;
            public static final int TitlePageIndicator_footerIndicatorHeight = 4;
            public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 5;
            public static final int TitlePageIndicator_footerPadding = 6;
            public static final int TitlePageIndicator_selectedColor = 7;
            public static final int TitlePageIndicator_selectedBold = 8;
            public static final int TitlePageIndicator_textColor = 9;
            public static final int TitlePageIndicator_textSize = 10;
            public static final int TitlePageIndicator_titlePadding = 11;
            public static final int TitlePageIndicator_topPadding = 12;
            public static final int PullToRefresh_ptrAdapterViewBackground = 0;
            public static final int PullToRefresh_ptrHeaderBackground = 1;
            public static final int PullToRefresh_ptrHeaderTextColor = 2;
            public static final int PullToRefresh_ptrMode = 3;
            public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
            public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 1;
            public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 2;
            public static final int ViewPagerIndicator_vpiTabTextStyle = 3;

        public styleable()
        {
        }
    }


}
