package com.renrafen.lib.statistical.firebase;

public final class R {
	public static final class attr {
		public static final int adSize = 0x7f010025;
		public static final int adSizes = 0x7f010026;
		public static final int adUnitId = 0x7f010027;
		public static final int buttonSize = 0x7f0101a2;
		public static final int circleCrop = 0x7f01017b;
		public static final int colorScheme = 0x7f0101a3;
		public static final int imageAspectRatio = 0x7f01017a;
		public static final int imageAspectRatioAdjust = 0x7f010179;
		public static final int scopeUris = 0x7f0101a4;
	}
	public static final class color {
		public static final int black = 0x7f0a000b;
		public static final int black_10 = 0x7f0a000c;
		public static final int black_20 = 0x7f0a000d;
		public static final int black_60 = 0x7f0a000e;
		public static final int black_80 = 0x7f0a000f;
		public static final int common_google_signin_btn_text_dark = 0x7f0a0086;
		public static final int common_google_signin_btn_text_dark_default = 0x7f0a0036;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f0a0037;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f0a0038;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f0a0039;
		public static final int common_google_signin_btn_text_light = 0x7f0a0087;
		public static final int common_google_signin_btn_text_light_default = 0x7f0a003a;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f0a003b;
		public static final int common_google_signin_btn_text_light_focused = 0x7f0a003c;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f0a003d;
		public static final int common_google_signin_btn_tint = 0x7f0a0088;
		public static final int green = 0x7f0a0045;
		public static final int transparent = 0x7f0a006c;
		public static final int white = 0x7f0a006d;
		public static final int white_100 = 0x7f0a006e;
		public static final int white_50 = 0x7f0a006f;
	}
	public static final class drawable {
		public static final int common_full_open_on_phone = 0x7f020071;
		public static final int common_google_signin_btn_icon_dark = 0x7f020072;
		public static final int common_google_signin_btn_icon_dark_focused = 0x7f020073;
		public static final int common_google_signin_btn_icon_dark_normal = 0x7f020074;
		public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f020075;
		public static final int common_google_signin_btn_icon_disabled = 0x7f020076;
		public static final int common_google_signin_btn_icon_light = 0x7f020077;
		public static final int common_google_signin_btn_icon_light_focused = 0x7f020078;
		public static final int common_google_signin_btn_icon_light_normal = 0x7f020079;
		public static final int common_google_signin_btn_icon_light_normal_background = 0x7f02007a;
		public static final int common_google_signin_btn_text_dark = 0x7f02007b;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f02007c;
		public static final int common_google_signin_btn_text_dark_normal = 0x7f02007d;
		public static final int common_google_signin_btn_text_dark_normal_background = 0x7f02007e;
		public static final int common_google_signin_btn_text_disabled = 0x7f02007f;
		public static final int common_google_signin_btn_text_light = 0x7f020080;
		public static final int common_google_signin_btn_text_light_focused = 0x7f020081;
		public static final int common_google_signin_btn_text_light_normal = 0x7f020082;
		public static final int common_google_signin_btn_text_light_normal_background = 0x7f020083;
		public static final int googleg_disabled_color_18 = 0x7f0200a0;
		public static final int googleg_standard_color_18 = 0x7f0200a1;
	}
	public static final class id {
		public static final int adjust_height = 0x7f0b003a;
		public static final int adjust_width = 0x7f0b003b;
		public static final int auto = 0x7f0b0025;
		public static final int button = 0x7f0b004e;
		public static final int center = 0x7f0b0020;
		public static final int clear_log = 0x7f0b00a2;
		public static final int close_log_btn = 0x7f0b00a3;
		public static final int dark = 0x7f0b0048;
		public static final int event_name = 0x7f0b00a4;
		public static final int event_value = 0x7f0b00a5;
		public static final int icon_only = 0x7f0b0045;
		public static final int light = 0x7f0b0049;
		public static final int log_list = 0x7f0b00a1;
		public static final int none = 0x7f0b0017;
		public static final int normal = 0x7f0b0013;
		public static final int radio = 0x7f0b006f;
		public static final int standard = 0x7f0b0046;
		public static final int text = 0x7f0b000b;
		public static final int text2 = 0x7f0b000c;
		public static final int wide = 0x7f0b0047;
		public static final int window_layout = 0x7f0b00a0;
		public static final int wrap_content = 0x7f0b002f;
	}
	public static final class integer {
		public static final int google_play_services_version = 0x7f0c0009;
	}
	public static final class layout {
		public static final int float_window = 0x7f030023;
		public static final int item_log_list = 0x7f030024;
	}
	public static final class string {
		public static final int accept = 0x7f060013;
		public static final int app_name = 0x7f060061;
		public static final int common_google_play_services_enable_button = 0x7f06002a;
		public static final int common_google_play_services_enable_text = 0x7f06002b;
		public static final int common_google_play_services_enable_title = 0x7f06002c;
		public static final int common_google_play_services_install_button = 0x7f06002d;
		public static final int common_google_play_services_install_text = 0x7f06002e;
		public static final int common_google_play_services_install_title = 0x7f06002f;
		public static final int common_google_play_services_notification_ticker = 0x7f060030;
		public static final int common_google_play_services_unknown_issue = 0x7f060031;
		public static final int common_google_play_services_unsupported_text = 0x7f060032;
		public static final int common_google_play_services_update_button = 0x7f060033;
		public static final int common_google_play_services_update_text = 0x7f060034;
		public static final int common_google_play_services_update_title = 0x7f060035;
		public static final int common_google_play_services_updating_text = 0x7f060036;
		public static final int common_google_play_services_wear_update_text = 0x7f060037;
		public static final int common_open_on_phone = 0x7f060038;
		public static final int common_signin_button_text = 0x7f060039;
		public static final int common_signin_button_text_long = 0x7f06003a;
		public static final int create_calendar_message = 0x7f06003b;
		public static final int create_calendar_title = 0x7f06003c;
		public static final int debug_menu_ad_information = 0x7f06003d;
		public static final int debug_menu_creative_preview = 0x7f06003e;
		public static final int debug_menu_title = 0x7f06003f;
		public static final int debug_menu_troubleshooting = 0x7f060040;
		public static final int decline = 0x7f060041;
		public static final int lib_name = 0x7f060072;
		public static final int store_picture_message = 0x7f06004c;
		public static final int store_picture_title = 0x7f06004d;
	}
	public static final class style {
		public static final int Theme_IAPTheme = 0x7f080138;
	}
	public static final class styleable {
		public static final int[] AdsAttrs = { 0x7f010025, 0x7f010026, 0x7f010027 };
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int[] LoadingImageView = { 0x7f010179, 0x7f01017a, 0x7f01017b };
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] SignInButton = { 0x7f0101a2, 0x7f0101a3, 0x7f0101a4 };
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
	}
}
