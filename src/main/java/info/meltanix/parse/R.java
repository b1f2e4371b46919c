package info.meltanix.parse;

public final class R {
	public static final class drawable {
		public static final int ic_launcher=2130837566;
	}
	public static final class layout {
		public static final int login=2130903050;
	}
	public static final class id {
		public static final int Emails=2131230802;
		public static final int Password=2131230803;
	}
	public static final class string {
		public static final int login_title=2131099701;
		public static final int invalid_login=2131099702;
		public static final int successful_login=2131099703;
		public static final int password=2131099704;
		public static final int verify_account=2131099705;
	}
	public static final class style {
		public static final int AppTheme=2131165185;
		public static final int AppBaseTheme=2131165184;
	}
}
