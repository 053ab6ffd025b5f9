package com.facebook.ads;

public final class R {

    public static final class styleable {

        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] AdsAttrs = new int[] {
                R.attr.adSize,
                R.attr.adSizes,
                R.attr.adUnitId
        };

        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] FontFamilyFont = new int[] {
                R.attr.font,
                R.attr.fontStyle,
                R.attr.fontWeight
        };

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = new int[] {
                R.attr.fontProviderAuthority,
                R.attr.fontProviderCerts,
                R.attr.fontProviderFetchStrategy,
                R.attr.fontProviderFetchTimeout,
                R.attr.fontProviderPackage,
                R.attr.fontProviderQuery
        };

        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] LoadingImageView = new int[] {
                R.attr.circleCrop,
                R.attr.imageAspectRatio,
                R.attr.imageAspectRatioAdjust
        };

        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] RecyclerView = new int[] {
                android.R.attr.orientation,
                android.R.attr.descendantFocusability,
                R.attr.fastScrollEnabled,
                R.attr.fastScrollHorizontalThumbDrawable,
                R.attr.fastScrollHorizontalTrackDrawable,
                R.attr.fastScrollVerticalThumbDrawable,
                R.attr.fastScrollVerticalTrackDrawable,
                R.attr.layoutManager,
                R.attr.reverseLayout,
                R.attr.spanCount,
                R.attr.stackFromEnd
        };

        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = new int[] {
                R.attr.buttonSize,
                R.attr.colorScheme,
                R.attr.scopeUris
        };

    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2131820912;
        public static final int TextAppearance_Compat_Notification_Info = 2131820913;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820914;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820915;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820916;
        public static final int TextAppearance_Compat_Notification_Media = 2131820917;
        public static final int TextAppearance_Compat_Notification_Time = 2131820918;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820919;
        public static final int TextAppearance_Compat_Notification_Title = 2131820920;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820921;
        public static final int Theme_AppInvite_Preview = 2131820953;
        public static final int Theme_AppInvite_Preview_Base = 2131820954;
        public static final int Theme_IAPTheme = 2131820962;
        public static final int Widget_Compat_NotificationActionContainer = 2131821051;
        public static final int Widget_Compat_NotificationActionText = 2131821052;

    }

    public static final class string {

        public static final int common_google_play_services_enable_button = 2131755264;
        public static final int common_google_play_services_enable_text = 2131755265;
        public static final int common_google_play_services_enable_title = 2131755266;
        public static final int common_google_play_services_install_button = 2131755267;
        public static final int common_google_play_services_install_text = 2131755268;
        public static final int common_google_play_services_install_title = 2131755269;
        public static final int common_google_play_services_notification_ticker = 2131755271;
        public static final int common_google_play_services_unknown_issue = 2131755272;
        public static final int common_google_play_services_unsupported_text = 2131755273;
        public static final int common_google_play_services_update_button = 2131755274;
        public static final int common_google_play_services_update_text = 2131755275;
        public static final int common_google_play_services_update_title = 2131755276;
        public static final int common_google_play_services_updating_text = 2131755277;
        public static final int common_google_play_services_wear_update_text = 2131755278;
        public static final int common_open_on_phone = 2131755280;
        public static final int common_signin_button_text = 2131755281;
        public static final int common_signin_button_text_long = 2131755282;
        public static final int status_bar_notification_info_overflow = 2131756144;

    }

    public static final class layout {

        public static final int notification_action = 2131427755;
        public static final int notification_action_tombstone = 2131427756;
        public static final int notification_media_action = 2131427757;
        public static final int notification_media_cancel_action = 2131427758;
        public static final int notification_template_big_media = 2131427760;
        public static final int notification_template_big_media_custom = 2131427761;
        public static final int notification_template_big_media_narrow = 2131427762;
        public static final int notification_template_big_media_narrow_custom = 2131427763;
        public static final int notification_template_custom_big = 2131427764;
        public static final int notification_template_icon_group = 2131427765;
        public static final int notification_template_lines_media = 2131427766;
        public static final int notification_template_media = 2131427767;
        public static final int notification_template_media_custom = 2131427768;
        public static final int notification_template_part_chronometer = 2131427769;
        public static final int notification_template_part_time = 2131427770;

    }

    public static final class integer {

        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361799;
        public static final int status_bar_notification_info_maxnum = 2131361804;

    }

    public static final class id {

        public static final int action0 = 2131296288;
        public static final int action_container = 2131296296;
        public static final int action_divider = 2131296298;
        public static final int action_image = 2131296299;
        public static final int action_text = 2131296305;
        public static final int actions = 2131296306;
        public static final int ad_container = 2131296313;
        public static final int adjust_height = 2131296321;
        public static final int adjust_width = 2131296322;
        public static final int async = 2131296345;
        public static final int auto = 2131296354;
        public static final int blocking = 2131296413;
        public static final int button = 2131296500;
        public static final int buy_now = 2131296503;
        public static final int cancel_action = 2131296506;
        public static final int center = 2131296534;
        public static final int chronometer = 2131296557;
        public static final int dark = 2131296705;
        public static final int end_padder = 2131296808;
        public static final int forever = 2131296890;
        public static final int icon = 2131296964;
        public static final int icon_group = 2131296969;
        public static final int icon_only = 2131296972;
        public static final int info = 2131297071;
        public static final int italic = 2131297081;
        public static final int item_touch_helper_previous_elevation = 2131297086;
        public static final int light = 2131297234;
        public static final int line1 = 2131297236;
        public static final int line3 = 2131297238;
        public static final int media_actions = 2131297365;
        public static final int none = 2131297400;
        public static final int normal = 2131297401;
        public static final int notification_background = 2131297405;
        public static final int notification_main_column = 2131297409;
        public static final int notification_main_column_container = 2131297410;
        public static final int radio = 2131297530;
        public static final int right_icon = 2131297606;
        public static final int right_side = 2131297607;
        public static final int standard = 2131297803;
        public static final int status_bar_latest_event_content = 2131297814;
        public static final int text = 2131297914;
        public static final int text2 = 2131297915;
        public static final int time = 2131297936;
        public static final int title = 2131297943;
        public static final int title_view = 2131297959;
        public static final int toolbar = 2131297973;
        public static final int wide = 2131298557;
        public static final int wrap_content = 2131298564;

    }

    public static final class drawable {

        public static final int common_full_open_on_phone = 2131231117;
        public static final int common_google_signin_btn_icon_dark = 2131231118;
        public static final int common_google_signin_btn_icon_dark_focused = 2131231119;
        public static final int common_google_signin_btn_icon_dark_normal = 2131231120;
        public static final int common_google_signin_btn_icon_light = 2131231123;
        public static final int common_google_signin_btn_icon_light_focused = 2131231124;
        public static final int common_google_signin_btn_icon_light_normal = 2131231125;
        public static final int common_google_signin_btn_text_dark = 2131231127;
        public static final int common_google_signin_btn_text_dark_focused = 2131231128;
        public static final int common_google_signin_btn_text_dark_normal = 2131231129;
        public static final int common_google_signin_btn_text_light = 2131231132;
        public static final int common_google_signin_btn_text_light_focused = 2131231133;
        public static final int common_google_signin_btn_text_light_normal = 2131231134;
        public static final int notification_action_background = 2131231591;
        public static final int notification_bg = 2131231592;
        public static final int notification_bg_low = 2131231593;
        public static final int notification_bg_low_normal = 2131231594;
        public static final int notification_bg_low_pressed = 2131231595;
        public static final int notification_bg_normal = 2131231596;
        public static final int notification_bg_normal_pressed = 2131231597;
        public static final int notification_icon_background = 2131231598;
        public static final int notification_template_icon_bg = 2131231599;
        public static final int notification_template_icon_low_bg = 2131231600;
        public static final int notification_tile_bg = 2131231601;
        public static final int notify_panel_notification_icon_bg = 2131231603;

    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131165311;
        public static final int compat_button_inset_vertical_material = 2131165312;
        public static final int compat_button_padding_horizontal_material = 2131165313;
        public static final int compat_button_padding_vertical_material = 2131165314;
        public static final int compat_control_corner_material = 2131165315;
        public static final int fastscroll_default_thickness = 2131165373;
        public static final int fastscroll_margin = 2131165374;
        public static final int fastscroll_minimum_range = 2131165375;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165424;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165425;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165426;
        public static final int notification_action_icon_size = 2131165468;
        public static final int notification_action_text_size = 2131165469;
        public static final int notification_big_circle_margin = 2131165470;
        public static final int notification_content_margin_start = 2131165471;
        public static final int notification_large_icon_height = 2131165472;
        public static final int notification_large_icon_width = 2131165473;
        public static final int notification_main_column_padding_top = 2131165474;
        public static final int notification_media_narrow_margin = 2131165475;
        public static final int notification_right_icon_size = 2131165476;
        public static final int notification_right_side_padding_top = 2131165477;
        public static final int notification_small_icon_background_padding = 2131165478;
        public static final int notification_small_icon_size_as_large = 2131165479;
        public static final int notification_subtext_size = 2131165480;
        public static final int notification_top_pad = 2131165481;
        public static final int notification_top_pad_large_text = 2131165482;

    }

    public static final class color {

        public static final int common_google_signin_btn_text_dark = 2131099808;
        public static final int common_google_signin_btn_text_dark_default = 2131099809;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099810;
        public static final int common_google_signin_btn_text_dark_focused = 2131099811;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099812;
        public static final int common_google_signin_btn_text_light = 2131099813;
        public static final int common_google_signin_btn_text_light_default = 2131099814;
        public static final int common_google_signin_btn_text_light_disabled = 2131099815;
        public static final int common_google_signin_btn_text_light_focused = 2131099816;
        public static final int common_google_signin_btn_text_light_pressed = 2131099817;
        public static final int notification_action_color_filter = 2131099903;
        public static final int notification_icon_bg_color = 2131099904;
        public static final int notification_material_background_media_default_color = 2131099905;
        public static final int primary_text_default_material_dark = 2131099911;
        public static final int ripple_material_light = 2131099924;
        public static final int secondary_text_default_material_dark = 2131099925;
        public static final int secondary_text_default_material_light = 2131099926;

    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2131034112;

    }

    public static final class attr {

        public static final int adSize = 2130968618;
        public static final int adSizes = 2130968619;
        public static final int adUnitId = 2130968624;
        public static final int buttonSize = 2130968688;
        public static final int circleCrop = 2130968731;
        public static final int colorScheme = 2130968753;
        public static final int fastScrollEnabled = 2130968836;
        public static final int fastScrollHorizontalThumbDrawable = 2130968837;
        public static final int fastScrollHorizontalTrackDrawable = 2130968838;
        public static final int fastScrollVerticalThumbDrawable = 2130968839;
        public static final int fastScrollVerticalTrackDrawable = 2130968840;
        public static final int font = 2130968843;
        public static final int fontProviderAuthority = 2130968845;
        public static final int fontProviderCerts = 2130968846;
        public static final int fontProviderFetchStrategy = 2130968847;
        public static final int fontProviderFetchTimeout = 2130968848;
        public static final int fontProviderPackage = 2130968849;
        public static final int fontProviderQuery = 2130968850;
        public static final int fontStyle = 2130968851;
        public static final int fontWeight = 2130968852;
        public static final int imageAspectRatio = 2130968888;
        public static final int imageAspectRatioAdjust = 2130968889;
        public static final int layoutManager = 2130968918;
        public static final int reverseLayout = 2130969197;
        public static final int scopeUris = 2130969206;
        public static final int spanCount = 2130969226;
        public static final int stackFromEnd = 2130969233;

    }

}
