package com.quavafen.common.logger;

/**
 * The app's logger: hands its messages to Android's log.
 */
public class Log {
	/**
	 * Every message goes to Android's debug level, under the caller's tag.
	 */
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
