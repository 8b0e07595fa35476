package com.nhn.android.nmaps;

public final class R {
	public static final class attr {
	}

	public static final class color {
	}

	public static final class drawable {
		public static final int library_btn_navermap_bg = 2130838249;
		public static final int library_btn_navermap_bg_pressed = 2130838250;
		public static final int library_naver_logo = 2130838251;
		public static final int mapbg_blank = 2130838261;
		public static final int selector_btn_navermap_bg = 2130838318;
	}

	public static final class id {
		public static final int none = 2131623955;
		public static final int normal = 2131623951;
		public static final int standard = 2131623981;
	}

	public static final class integer {
		public static final int google_play_services_version = 2131492868;
	}

	public static final class string {
		public static final int app_name = 2131230763;
	}

	public static final class styleable {
	}
}
