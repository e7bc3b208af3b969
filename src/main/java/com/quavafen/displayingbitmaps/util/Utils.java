package com.quavafen.displayingbitmaps.util;

import android.os.Build;

/**
 * Checks of the platform version.
 */
public class Utils {
	private Utils() {}

	/**
	 * Each check is true on that version and on every later one.
	 */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
