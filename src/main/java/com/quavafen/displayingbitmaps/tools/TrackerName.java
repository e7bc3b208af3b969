/*
 * Keys for the analytics trackers that ImageGridActivity.getTracker creates once and caches.
 */
package com.quavafen.displayingbitmaps.tools;

public enum TrackerName {
	APP_TRACKER, SHARE_TRACKER, NOADS_TRACKER, GLOBAL_TRACKER
}
