package com.brarorio.gcld_common;

public final class R {
	public static final class style {
		public static final int AppBaseTheme = 2131296278;
		public static final int AppTheme = 2131296279;
	}
	public static final class string{
		public static final int app_name = 2131230869;
	}
	public static final class drawable {
		public static final int ic_launcher = 2130837504;
	}
}
