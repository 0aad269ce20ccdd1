package eu.evrezo.ultimatemotocross3free;

public final class R {
	private R() {
	}

	public static final class drawable {
		private drawable() {
		}
		public static int webview_close =  2131165579;
		public static int splash =  2131165471;
		public static int ic_launcher =  2131165301;
	}
	public static final class layout {
		private layout() {
		}
		public static int play =  2131427427;
	}

	public static final class mipmap {
		private mipmap() {
		}
		public static int ic_launcher =  2131492864;
		public static int ic_launcher_round =  2131492865;
	}

	public static final class raw {
		private raw() {
		}
		public static int datas_zip =  2131558400;
	}

	public static final class string {
		private string() {
		}
		public static int app_id =  2131623965;
		public static int package_name =  2131624083;
		public static int app_name =  2131623966;
	}

	public static final class style {
		private style() {
		}
		public static int AppTheme_Fullscreen =  2131689478;
	}

	public static final class id {
		private id() {
		}
		public static int splashscreen =  2131231083;
		public static int progressRound =  2131231052;
		public static int mainLayout =  2131230848;
	}
}
