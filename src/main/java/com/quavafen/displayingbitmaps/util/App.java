package com.quavafen.displayingbitmaps.util;

import android.app.Application;
import android.content.Context;

/**
 * The Application: gives classes without a context of their own the app's
 * context.
 */
public class App extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	/**
	 * Null until the Application's onCreate has run.
	 */
	public static Context getContext() {
		return context;
	}
}
