package com.evvoto.maps.api;

public final class R {
	private R() {
	}

	public static final class drawable {
		public static final int background_pattern = 2131165289;
		public static final int btn_back_green = 2131165299;
		public static final int btn_back_green_active = 2131165300;
		public static final int btn_green_selector = 2131165305;
		public static final int green = 2131165636;
		public static final int overflow = 2131165732;
		public static final int pattern = 2131165733;
		public static final int shadow = 2131165762;

		private drawable() {
		}
	}

	public static final class id {
		public static final int btn_pro = 2131296472;

		private id() {
		}
	}

	public static final class layout {
		public static final int dlg_install_mwm = 2131492960;

		private layout() {
		}
	}

	public static final class style {
		public static final int promoButton = 2131887188;

		private style() {
		}
	}
}
