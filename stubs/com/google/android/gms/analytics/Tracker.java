// Stand-in for the analytics service's tracker: a sent hit is written to the log under the tag "Analytics".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	public static final String TAG = "Analytics";

	private final String name;
	private String screenName;

	Tracker(String name) {
		this.name = name;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i(TAG, name + " " + hit.get("type") + " " + screenName);
	}
}
