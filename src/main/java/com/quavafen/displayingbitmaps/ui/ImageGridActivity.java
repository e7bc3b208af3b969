/*
 * Main screen that decides at start-up which optional services run: banner and interstitial ads,
 * in-app billing for an ad-free purchase, and analytics. onCreate reads resource flags into public
 * static fields that ImageDetailFragment also reads, and clears all three when the network is
 * unavailable. It then reads the stored ad-free result from preferences named after the package.
 * When billing is on, setup runs asynchronously and an inventory query checks the ad_free SKU,
 * writes the answer back to preferences, may start the purchase flow, and refreshes the banner.
 * Analytics trackers are created on first use for each TrackerName and cached.
 */
package com.quavafen.displayingbitmaps.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quavafen.displayingbitmaps.R;
import com.quavafen.displayingbitmaps.tools.TrackerName;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageGridActivity extends FragmentActivity {

	private static final String TAG = "ImageGridActivity";

	/**
	 * These are static so other screens can read them without a reference to this activity; they
	 * keep their values until the next onCreate overwrites them.
	 */
	public static boolean activeAds;
	public static boolean activeAnalytics;
	public static boolean activeInApp;
	public static boolean activeInAppProduction;
	public static boolean activateNetwork;
	public static boolean isNetworkAvailable;
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	boolean mIsAdFree = false;
	IabHelper mHelper;
	boolean launchNoAds = false;
	/**
	 * Static, so the count of displayInterstitial calls survives across instances of this activity
	 * within one process.
	 */
	private static int first = 1;

	public String myPREFERENCES;
	SharedPreferences sharedpreferences;
	public final String adFreeKey = "adFreeKey";

	private InterstitialAd interstitial;
	private AdView mAdView;

	// The interstitial is only shown from the second call on
	public void displayInterstitial() {
		// Example: first starts at 1, so the first call only raises it to 2; a later call sees 2
		// and attaches a listener that shows the interstitial once it has loaded.
		if (first > 1) {
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					interstitial.show();
				}
			});
			first++;
		} else {
			first++;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// activate Ads, Analytics, InAppPurchases
		Resources res = getResources();
		activeInAppProduction = res.getBoolean(R.bool.activeInAppProduction);
		activeAds = false;
		activeInApp = res.getBoolean(R.bool.activeInApp);
		activeAnalytics = res.getBoolean(R.bool.activeAnalytics);
		activateNetwork = res.getBoolean(R.bool.activateNetwork);
		// When activateNetwork is false, connectivity is never queried and the rest of the code
		// treats the network as unavailable.
		if (activateNetwork) {
			isNetworkAvailable = isNetworkAvailable();
		} else {
			isNetworkAvailable = false;
		}
		// This must come before the ad, billing and analytics steps below, which read these flags.
		if ( !isNetworkAvailable ) {
		   activeAds = false;
		   activeInApp = false;
		   activeAnalytics = false;
		}

		// Launch directly with noads?
		Bundle extra = getIntent().getExtras();
		// With no extras, or no LaunchNoAds key, launchNoAds stays false.
		if (extra != null) {
			launchNoAds = extra.getBoolean("LaunchNoAds");
		}

		// Check local whether ad free version is activated
		myPREFERENCES = getApplicationContext().getPackageName();
		sharedpreferences = getSharedPreferences(myPREFERENCES,
				Context.MODE_PRIVATE);
		// This cached value, left from the last inventory query, lets the banner be hidden before
		// billing answers.
		if (sharedpreferences.contains(adFreeKey)) {
			// check whether ad has already been removed
			if (sharedpreferences.getString(adFreeKey, "false")
					.equals("true")) {
				mIsAdFree = true;
			}
		}

		// AdView
		if (activeAds) {
			if (!mIsAdFree) {
				mAdView = (AdView) this.findViewById(R.id.ad);
				AdRequest adRequest = new AdRequest.Builder()
				.build();
				mAdView.loadAd(adRequest);

				// The interstitial is skipped when the user came from the No-ads button.
				if (!launchNoAds) {
					// Interstitial Ad
					interstitial = new InterstitialAd(this);
					interstitial.setAdUnitId(res
							.getString(R.string.adUnitIdInterstitial));
					AdRequest interstitialRequest = new AdRequest.Builder()
							.build();
					interstitial.loadAd(interstitialRequest);
					displayInterstitial();
				}
			}
		} else {
			findViewById(R.id.ad).setVisibility(View.GONE);
		}

		// Google InAPP Version
		if (activeInApp && activeInAppProduction) {
			checkGoogleService(res);
		}

		// Google Analytics
		if (activeAnalytics) {
			Tracker mTrackerApp = getTracker(TrackerName.APP_TRACKER);
			Tracker mTrackerGlobal = getTracker(TrackerName.GLOBAL_TRACKER);
			mTrackerApp.setScreenName("StartPage");
			mTrackerGlobal.setScreenName("GlobalPage");
			mTrackerApp.send(new HitBuilders.AppViewBuilder().build());
			mTrackerGlobal.send(new HitBuilders.AppViewBuilder().build());
		}

	}

	/**
	 * Setup runs asynchronously. Its listener quits on failure, or if onDestroy has already nulled
	 * mHelper; otherwise it queries the inventory for the ad_free SKU alone, and
	 * mGotInventoryListener handles the result.
	 */
	private void checkGoogleService(Resources res) {
		String base64EncodedPublicKey = res
				.getString(R.string.base64EncodedPublicKey);
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				List<String> skus = new ArrayList<String>();
				skus.add(SKU_ADFREE);
				mHelper.queryInventoryAsync(true, skus,
						mGotInventoryListener);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onPause() {
		// The ad is paused before super.onPause, and in onResume it is resumed after
		// super.onResume.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		// Destroy the AdView.
		super.onDestroy();
		if (mAdView != null) {
			mAdView.destroy();
		}
		if (mHelper != null)
			mHelper.dispose();
		// Billing callbacks that arrive after this see mHelper as null and return early.
		mHelper = null;
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */

			// Do we have the ad free version?
			Purchase adFreePurchase = inventory.getPurchase(SKU_ADFREE);
			// Ad-free holds only when an ad_free purchase exists and its payload passes
			// verifyDeveloperPayload.
			mIsAdFree = (adFreePurchase != null && verifyDeveloperPayload(adFreePurchase));

			// The purchase flow starts only when the user asked for it through LaunchNoAds and no
			// valid purchase was found.
			if (!mIsAdFree && launchNoAds) {
				launchPurchase();
			}

			// The "true" and "false" strings match the string comparisons in onCreate and
			// ImageDetailFragment, which read them on their next start.
			if (mIsAdFree) {
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString(adFreeKey, "true");
				editor.commit();
			} else {
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString(adFreeKey, "false");
				editor.commit();
			}
			updateUi();
		}

	};

	/**
	 * A plain dialog whose single OK button only dismisses it.
	 */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		// A purchase passes only when its stored payload equals the literal that launchPurchase
		// sends through the payload field.
		String payload = p.getDeveloperPayload();
		if ( payload.equals("TestPayLoad") ) {
			return true;
		} else {
		   return false;
		}
	}

	private String payload = "TestPayLoad";

	public void updateUi() {
		// With ads active the banner follows mIsAdFree; otherwise it is always hidden.
		if (activeAds) {
			findViewById(R.id.ad).setVisibility(mIsAdFree ? View.GONE : View.VISIBLE);
		} else {
			findViewById(R.id.ad).setVisibility(View.GONE);
		}
	}

	static final String SKU_ADFREE = "ad_free";

	public void launchPurchase() {
		// This needs mHelper to be set up, which holds when it is called from the inventory
		// callback. RC_REQUEST tags the purchase result, and a NOADS_TRACKER hit is sent each time
		// the flow starts.
		mHelper.launchPurchaseFlow(this, SKU_ADFREE, RC_REQUEST,
				 mPurchaseFinishedListener, payload);
		// Google Analytics - track this event
		Tracker mTracker = getTracker(TrackerName.NOADS_TRACKER);
		mTracker.setScreenName("LaunchNoAds");
		
		// Build and send hit
		mTracker.send(new HitBuilders.AppViewBuilder().build());
		
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				return;
			}

			// The flag and banner change here, but preferences are not written, so the stored
			// value changes only at the next inventory query.
			if (purchase.getSku().equals(SKU_ADFREE)) {
				alert("The Ads will be removed. Have fun!");
				mIsAdFree = true;
				updateUi();
			}
		}
	};

	static final int RC_REQUEST = 10001;

	/**
	 * synchronized guards the tracker map. The first request for each id builds a tracker from the
	 * matching XML config, and GLOBAL_TRACKER takes the final else.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t;
			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker(R.xml.app_tracker);
			} else if (trackerId == TrackerName.SHARE_TRACKER) {
				t = analytics.newTracker(R.xml.share_tracker);
			} else if (trackerId == TrackerName.NOADS_TRACKER) {
				t = analytics.newTracker(R.xml.noads_tracker);
			} else {
				t = analytics.newTracker(R.xml.global_tracker);
			}
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}
	
	//
	// Check Internet Connection
	//
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // getActiveNetworkInfo returns null when there is no default network, which counts as
	    // unavailable.
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
