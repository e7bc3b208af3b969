// Stand-in for the analytics service: its trackers write their hits to the log instead of sending them.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics(context.getApplicationContext());
	}

	/** A tracker configured by the xml resource configResId, named after it. */
	public Tracker newTracker(int configResId) {
		// Reads no configuration from the resource, unlike the real tracker.
		return new Tracker(context.getResources().getResourceEntryName(configResId));
	}
}
