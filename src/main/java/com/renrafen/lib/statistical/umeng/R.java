package com.renrafen.lib.statistical.umeng;

public final class R {
	public static final class color {
		public static final int black = 0x7f0a000b;
		public static final int black_10 = 0x7f0a000c;
		public static final int black_20 = 0x7f0a000d;
		public static final int black_60 = 0x7f0a000e;
		public static final int black_80 = 0x7f0a000f;
		public static final int green = 0x7f0a0045;
		public static final int transparent = 0x7f0a006c;
		public static final int white = 0x7f0a006d;
		public static final int white_100 = 0x7f0a006e;
		public static final int white_50 = 0x7f0a006f;
	}
	public static final class id {
		public static final int clear_log = 0x7f0b00a2;
		public static final int close_log_btn = 0x7f0b00a3;
		public static final int event_name = 0x7f0b00a4;
		public static final int event_value = 0x7f0b00a5;
		public static final int log_list = 0x7f0b00a1;
		public static final int window_layout = 0x7f0b00a0;
	}
	public static final class layout {
		public static final int float_window = 0x7f030023;
		public static final int item_log_list = 0x7f030024;
	}
	public static final class string {
		public static final int app_name = 0x7f060061;
		public static final int lib_name = 0x7f060072;
	}
}
