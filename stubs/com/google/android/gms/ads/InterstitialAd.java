// Stand-in for the ads service's full-screen ad: it never loads, so it never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {}

	public void loadAd(AdRequest request) {}

	public void setAdListener(AdListener listener) {}

	public void show() {}
}
