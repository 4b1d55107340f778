package com.ixvivio.app;

public final class R {
    public static final class anim {
        public static final int translucent_zoom_exit = 2130968576;
        public static final int translucent_zoom_in = 2130968577;
        public static final int translucent_zoom_out = 2130968578;
    }
    public static final class attr {
        public static final int adSize = 0x7f01000e;
        public static final int adId = 0x7f01000f;
        public static final int backgroundColor = 0x7f010010;
        public static final int behindOffset = 0x7f010003;
        public static final int behindScrollScale = 0x7f010005;
        public static final int behindWidth = 0x7f010004;
        public static final int fadeDegree = 0x7f01000b;
        public static final int fadeEnabled = 0x7f01000a;
        public static final int mode = 0x7f010000;
        public static final int selectorDrawable = 0x7f01000d;
        public static final int selectorEnabled = 0x7f01000c;
        public static final int shadowDrawable = 0x7f010008;
        public static final int shadowWidth = 0x7f010009;
        public static final int touchModeAbove = 0x7f010006;
        public static final int touchModeBehind = 0x7f010007;
        public static final int viewAbove = 0x7f010001;
        public static final int viewBehind = 0x7f010002;
    }
    public static final class color {
        public static final int black = 0x7f060005;
        public static final int content = 0x7f060009;
        public static final int gray = 0x7f060002;
        public static final int green = 0x7f060001;
        public static final int grey = 0x7f060003;
        public static final int grey_transhalf = 0x7f060004;
        public static final int line = 0x7f06000a;
        public static final int loading = 0x7f060007;
        public static final int main_bg_color = 0x7f060000;
        public static final int title = 0x7f060008;
        public static final int transparent = 0x7f06000d;
        public static final int transparent_black = 0x7f06000c;
        public static final int transparent_white = 0x7f06000b;
        public static final int white = 0x7f060006;
    }
    public static final class dimen {
        public static final int list_padding = 0x7f070001;
        public static final int shadow_width = 0x7f070002;
        public static final int slidingmenu_offset = 0x7f070000;
    }
    public static final class drawable {
        public static final int aaa = 0x7f020000;
        public static final int appstarticon = 0x7f020001;
        public static final int appstarttext1 = 0x7f020002;
        public static final int appstarttext2 = 0x7f020003;
        public static final int back_normal = 0x7f020004;
        public static final int back_pressed = 0x7f020005;
        public static final int bbb = 0x7f020006;
        public static final int bg_comment = 0x7f020007;
        public static final int bg_imageview = 0x7f020008;
        public static final int bg_item = 0x7f020009;
        public static final int biao = 0x7f02000a;
        public static final int bottom_menu_bg = 0x7f02000b;
        public static final int btn_download = 0x7f02000c;
        public static final int btn_download_disable = 0x7f02000d;
        public static final int btn_download_normal = 0x7f02000e;
        public static final int btn_gray = 0x7f02000f;
        public static final int btn_gray_normal = 0x7f020010;
        public static final int btn_gray_press = 0x7f020011;
        public static final int btn_grey = 0x7f020012;
        public static final int cornerbg = 0x7f020013;
        public static final int edit_comment = 0x7f020014;
        public static final int edit_comment_left = 0x7f020015;
        public static final int fajoke_home = 0x7f020016;
        public static final int fajoke_home_normal = 0x7f020017;
        public static final int fajoke_home_pressed = 0x7f020018;
        public static final int fajoke_hot_joke = 0x7f020019;
        public static final int fajoke_hot_joker_normal = 0x7f02001a;
        public static final int fajoke_hot_joker_pressed = 0x7f02001b;
        public static final int fajoke_recomend_normal = 0x7f02001c;
        public static final int fajoke_recomend_pressed = 0x7f02001d;
        public static final int fajoke_recommend = 0x7f02001e;
        public static final int fajoke_setting = 0x7f02001f;
        public static final int fajoke_setting_normal = 0x7f020020;
        public static final int fajoke_setting_pressed = 0x7f020021;
        public static final int gif_bg = 0x7f020022;
        public static final int ic_launcher = 0x7f020023;
        public static final int icon = 0x7f020024;
        public static final int icon_01_1 = 0x7f020025;
        public static final int icon_01_2 = 0x7f020026;
        public static final int icon_02_1 = 0x7f020027;
        public static final int icon_02_2 = 0x7f020028;
        public static final int icon_03_1 = 0x7f020029;
        public static final int icon_03_2 = 0x7f02002a;
        public static final int icon_back = 0x7f02002b;
        public static final int icon_menu = 0x7f02002c;
        public static final int icon_menu_normal = 0x7f02002d;
        public static final int icon_menu_press = 0x7f02002e;
        public static final int icon_refresh = 0x7f02002f;
        public static final int icon_send_btn = 0x7f020030;
        public static final int icon_tuzi = 0x7f020031;
        public static final int joke_down = 0x7f020032;
        public static final int joke_up = 0x7f020033;
        public static final int left_bg = 0x7f020034;
        public static final int left_item_bg = 0x7f020035;
        public static final int left_rijian = 0x7f020036;
        public static final int left_wofabude = 0x7f020037;
        public static final int left_wopinglunde = 0x7f020038;
        public static final int left_wozanguode = 0x7f020039;
        public static final int left_yejian = 0x7f02003a;
        public static final int left_zuixin = 0x7f02003b;
        public static final int list_divider_gary = 0x7f02003c;
        public static final int lk_cover_1 = 0x7f02003d;
        public static final int lk_cover_2 = 0x7f02003e;
        public static final int loading_0 = 0x7f02003f;
        public static final int loading_1 = 0x7f020040;
        public static final int loading_2 = 0x7f020041;
        public static final int loading_3 = 0x7f020042;
        public static final int loading_4 = 0x7f020043;
        public static final int loading_5 = 0x7f020044;
        public static final int loading_6 = 0x7f020045;
        public static final int loading_7 = 0x7f020046;
        public static final int menu_bg = 0x7f020047;
        public static final int menu_bg_hot = 0x7f020048;
        public static final int menu_normal = 0x7f020049;
        public static final int menu_pressed = 0x7f02004a;
        public static final int news_subscribe = 0x7f02004b;
        public static final int page_indicator = 0x7f02004c;
        public static final int page_indicator_focused = 0x7f02004d;
        public static final int rating_all = 0x7f02004e;
        public static final int rating_half = 0x7f02004f;
        public static final int rating_none = 0x7f020050;
        public static final int refresh_normal = 0x7f020051;
        public static final int refresh_pressed = 0x7f020052;
        public static final int send_bg = 0x7f020053;
        public static final int shadow = 0x7f020054;
        public static final int temp = 0x7f020055;
        public static final int tijiao_img = 0x7f020056;
        public static final int title_bg_qing = 0x7f020057;
        public static final int title_bg_qing1 = 0x7f020058;
        public static final int title_bg_qing2 = 0x7f020059;
        public static final int title_bg_qing3 = 0x7f02005a;
        public static final int welcome = 0x7f02005b;
    }
    public static final class id {
        public static final int Line_main = 0x7f05000f;
        public static final int aboveImg = 0x7f050029;
        public static final int belowImg = 0x7f05002a;
        public static final int bottom_edit = 0x7f05003a;
        public static final int bottom_layout = 0x7f050037;
        public static final int bottom_send = 0x7f05003b;
        public static final int content = 0x7f050007;
        public static final int coverLayout = 0x7f050028;
        public static final int exit_cancle = 0x7f050006;
        public static final int exit_sure = 0x7f050005;
        public static final int fullscreen = 0x7f050003;
        public static final int guidePages = 0x7f050050;
        public static final int head_layout = 0x7f050038;
        public static final int iconImg = 0x7f05002b;
        public static final int img = 0x7f050031;
        public static final int item_author = 0x7f05000c;
        public static final int item_comment = 0x7f05001a;
        public static final int item_content = 0x7f05000e;
        public static final int item_content_layout = 0x7f05001f;
        public static final int item_down = 0x7f050019;
        public static final int item_download = 0x7f05001e;
        public static final int item_gif_flag = 0x7f050015;
        public static final int item_header = 0x7f05004f;
        public static final int item_helpLine = 0x7f050013;
        public static final int item_helplayout = 0x7f050011;
        public static final int item_icon = 0x7f05001d;
        public static final int item_img_layout = 0x7f050017;
        public static final int item_img_webview_layout = 0x7f050014;
        public static final int item_joke_adviewLayout = 0x7f05001b;
        public static final int item_left_layout = 0x7f05001c;
        public static final int item_progress = 0x7f050012;
        public static final int item_switcher = 0x7f050010;
        public static final int item_time = 0x7f05000d;
        public static final int item_title = 0x7f050016;
        public static final int item_up = 0x7f050018;
        public static final int layout_top = 0x7f05002f;
        public static final int left = 0x7f050000;
        public static final int left_layout = 0x7f05000a;
        public static final int link = 0x7f050008;
        public static final int linearLayout01 = 0x7f05004e;
        public static final int linearListView = 0x7f050039;
        public static final int lk_abovetext = 0x7f05002c;
        public static final int lk_belowtext = 0x7f05002d;
        public static final int lk_buttomtext = 0x7f05002e;
        public static final int lk_welcome_fragment = 0x7f050042;
        public static final int logo = 0x7f05004d;
        public static final int margin = 0x7f050002;
        public static final int menu_settings = 0x7f050052;
        public static final int more_about_us = 0x7f050048;
        public static final int more_check_news_version = 0x7f050046;
        public static final int more_clean_all = 0x7f05004a;
        public static final int more_clean_cache = 0x7f05004b;
        public static final int more_clean_cache_btn = 0x7f050044;
        public static final int more_clean_cancle = 0x7f05004c;
        public static final int more_clean_layout = 0x7f050049;
        public static final int more_feedback = 0x7f050045;
        public static final int more_rating = 0x7f050047;
        public static final int more_srollview = 0x7f050043;
        public static final int parent_layout = 0x7f050030;
        public static final int radioGroup = 0x7f05003d;
        public static final int rating1 = 0x7f050020;
        public static final int rating2 = 0x7f050021;
        public static final int rating3 = 0x7f050022;
        public static final int rating4 = 0x7f050023;
        public static final int rating5 = 0x7f050024;
        public static final int rb_home = 0x7f05003e;
        public static final int rb_news_joke = 0x7f05003f;
        public static final int rb_recomend = 0x7f050040;
        public static final int rb_setting = 0x7f050041;
        public static final int right = 0x7f050001;
        public static final int right_layout = 0x7f05000b;
        public static final int scrollView = 0x7f050036;
        public static final int selected_view = 0x7f050004;
        public static final int slidingmenumain = 0x7f050033;
        public static final int submit = 0x7f050009;
        public static final int top_left = 0x7f050025;
        public static final int top_right = 0x7f050026;
        public static final int top_title = 0x7f050027;
        public static final int update_progress = 0x7f050034;
        public static final int update_progress_text = 0x7f050035;
        public static final int viewGroup = 0x7f050051;
        public static final int viewPager = 0x7f05003c;
        public static final int webView = 0x7f050032;
    }
    public static final class integer {
        public static final int num_cols = 0x7f080000;
    }
    public static final class layout {
        public static final int exit_view = 0x7f030000;
        public static final int feedback = 0x7f030001;
        public static final int frame_left = 0x7f030002;
        public static final int frame_right = 0x7f030003;
        public static final int item_comment = 0x7f030004;
        public static final int item_header = 0x7f030005;
        public static final int item_img_layout = 0x7f030006;
        public static final int item_joke = 0x7f030007;
        public static final int item_recommend = 0x7f030008;
        public static final int layout_more = 0x7f030009;
        public static final int layout_top = 0x7f03000a;
        public static final int layout_welcome_load = 0x7f03000b;
        public static final int main_about_us = 0x7f03000c;
        public static final int page_list = 0x7f03000d;
        public static final int page_more = 0x7f03000e;
        public static final int page_recommend = 0x7f03000f;
        public static final int part_pulltorefreshlistview = 0x7f030010;
        public static final int pic_show = 0x7f030011;
        public static final int slidingmenumain = 0x7f030012;
        public static final int splash_screen = 0x7f030013;
        public static final int update_progress = 0x7f030014;
        public static final int view_comment = 0x7f030015;
        public static final int view_main = 0x7f030016;
        public static final int view_main_more = 0x7f030017;
        public static final int welcome = 0x7f030018;
        public static final int welcome_guide = 0x7f030019;
    }
    public static final class menu {
        public static final int activity_main = 0x7f0b0000;
    }
    public static final class string {
        public static final int app_line = 0x7f090008;
        public static final int app_name = 0x7f090000;
        public static final int copyright = 0x7f090003;
        public static final int exit_cancle = 0x7f090007;
        public static final int exit_message = 0x7f090005;
        public static final int exit_sure = 0x7f090006;
        public static final int exit_title = 0x7f090004;
        public static final int hello_world = 0x7f090001;
        public static final int menu_settings = 0x7f090002;
    }
    public static final class style {
        public static final int AnimTop2 = 0x7f0a0005;
        public static final int AppBaseTheme = 0x7f0a0000;
        /**  Application theme.     
         */
        public static final int AppTheme = 0x7f0a0001;
        public static final int CommonDefaultRadioButton = 0x7f0a0002;
        public static final int MoreItemTitle = 0x7f0a0003;
        public static final int MyDialogStyleTop = 0x7f0a0004;
    }
    public static final class styleable {
        /** Attributes that can be used with a SlidingMenu 
           <p>
           Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SlidingMenu_mode com.ixvivio.app.R.styleable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_viewAbove com.ixvivio.app.R.styleable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_viewBehind com.ixvivio.app.R.styleable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_behindOffset com.ixvivio.app.R.styleable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_behindWidth com.ixvivio.app.R.styleable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_behindScrollScale com.ixvivio.app.R.styleable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_touchModeAbove com.ixvivio.app.R.styleable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_touchModeBehind com.ixvivio.app.R.styleable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_shadowDrawable com.ixvivio.app.R.styleable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_shadowWidth com.ixvivio.app.R.styleable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_fadeEnabled com.ixvivio.app.R.styleable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_fadeDegree com.ixvivio.app.R.styleable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_selectorEnabled com.ixvivio.app.R.styleable}</code></td><td></td></tr>
           <tr><td><code>{@link #SlidingMenu_selectorDrawable com.ixvivio.app.R.styleable}</code></td><td></td></tr>
           </table>
           @see #SlidingMenu_mode
           @see #SlidingMenu_viewAbove
           @see #SlidingMenu_viewBehind
           @see #SlidingMenu_behindOffset
           @see #SlidingMenu_behindWidth
           @see #SlidingMenu_behindScrollScale
           @see #SlidingMenu_touchModeAbove
           @see #SlidingMenu_touchModeBehind
           @see #SlidingMenu_shadowDrawable
           @see #SlidingMenu_shadowWidth
           @see #SlidingMenu_fadeEnabled
           @see #SlidingMenu_fadeDegree
           @see #SlidingMenu_selectorEnabled
           @see #SlidingMenu_selectorDrawable
         */
        public static final int[] SlidingMenu = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        /**
          <p>This symbol is the offset within the {@link #SlidingMenu}
          array where the 'mode' attribute's value can be found.
          @attr name com.ixvivio.app:mode
        */
        public static final int SlidingMenu_mode = 0;
        /**
          <p>This symbol is the offset within the {@link #SlidingMenu}
          array where the 'shadowDrawable' attribute's value can be found.
        */
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_selectorDrawable = 13;
        /** Attributes that can be used with a com_baidu_mobads_AdView 
             <p>
             Includes the following attributes:</p>
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Attribute</th><th>Description</th></tr>
             <tr><td><code>{@link #com_baidu_mobads_AdView_adSize com.ixvivio.app.R.styleable}</code></td><td></td></tr>
             <tr><td><code>{@link #com_baidu_mobads_AdView_adId com.ixvivio.app.R.styleable}</code></td><td></td></tr>
             <tr><td><code>{@link #com_baidu_mobads_AdView_backgroundColor com.ixvivio.app.R.styleable}</code></td><td></td></tr>
             </table>
             @see #com_baidu_mobads_AdView_adSize
             @see #com_baidu_mobads_AdView_adId
             @see #com_baidu_mobads_AdView_backgroundColor
           */
        public static final int[] com_baidu_mobads_AdView = {
            0x7f01000e, 0x7f01000f, 0x7f010010
        };
        /**
          <p>This symbol is the offset within the {@link #com_baidu_mobads_AdView}
          array where the 'adSize' attribute's value can be found.
          @attr name com.ixvivio.app:adSize
        */
        public static final int com_baidu_mobads_AdView_adSize = 0;
        /**
          <p>This symbol is the offset within the {@link #com_baidu_mobads_AdView}
          array where the 'adId' attribute's value can be found.
          @attr name com.ixvivio.app:adId
        */
        public static final int com_baidu_mobads_AdView_adId = 1;
        /**
          <p>This symbol is the offset within the {@link #com_baidu_mobads_AdView}
          array where the 'backgroundColor' attribute's value can be found.
          @attr name com.ixvivio.app:backgroundColor
        */
        public static final int com_baidu_mobads_AdView_backgroundColor = 2;
    };
}
