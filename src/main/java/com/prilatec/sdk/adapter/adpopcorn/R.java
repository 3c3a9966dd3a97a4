package com.prilatec.sdk.adapter.adpopcorn;

/**
 * Class for Adapter Resource.
 */
public final class R {
	private R() {
	}

	public static final class layout {
		public static int adpopcorn_native_layout = 0x7f0c0024;
		private layout() {
		}
	}

	public static final class id {
		public static int gfp_native_simple_ad = 0x7f090124;
		public static int adpopcorn_native_ad = 0x7f09005b;
		private id() {
		}
	}
}
