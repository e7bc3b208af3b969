package com.quavafen.displayingbitmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.quavafen.displayingbitmaps.ui.ImageGridActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsAndAnalyticsTest {

	/**
	 * The stub's selling state and sales are static; resetting keeps one test's sale out of the
	 * next.
	 */
	@After
	public void stopSelling() {
		IabHelper.sellInTests(false);
	}

	/** Taps "remove ads" on the grid and starts the activity it asks for. */
	private static Activity removeAds() throws Exception {
		// Entry 4 is "Remove ads"; the grid is restarted with the intent that tap started.
		return Robolectric.buildActivity(ImageGridActivity.class, ImageGridTest.tap(4)).setup().get();
	}

	private static String adFreeKey() {
		final Context app = RuntimeEnvironment.getApplication();
		// Stored as the string "true" or "false"; null while it was never written.
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("adFreeKey", null);
	}

	private static List<String> hits() {
		final List<String> hits = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			hits.add(item.msg);
		}
		return hits;
	}

	@Test
	public void startSendsTheAppAndGlobalHits() throws Exception {
		StartApp.launch();
		assertEquals(List.of("app_tracker appview StartPage", "global_tracker appview GlobalPage"), hits());
	}

	@Test
	public void removeAdsUnpaidBuysNothing() throws Exception {
		removeAds();
		// Only the last hit is checked, since the launch before logs its own.
		assertEquals("noads_tracker appview LaunchNoAds", hits().get(hits().size() - 1));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// An unpaid attempt still stores "false".
		assertEquals("false", adFreeKey());
	}

	@Test
	public void removeAdsSoldShowsTheAlertAndTheNextStartIsAdFree() throws Exception {
		IabHelper.sellInTests(true);
		removeAds();
		final AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The Ads will be removed. Have fun!", shadowOf(alert).getMessage().toString());
		// The key turns "true" only on a later start.
		StartApp.launch();
		assertEquals("true", adFreeKey());
	}

	@Test
	public void purchaseWithAnotherPayloadIsNotAdFree() throws Exception {
		IabHelper.sellInTests(true);
		// The stub sells this purchase, but its payload is not the expected one, so the key must
		// stay "false".
		new IabHelper(RuntimeEnvironment.getApplication(), "").launchPurchaseFlow(null, "ad_free", 1,
				(result, purchase) -> {}, "AnotherPayload");
		StartApp.launch();
		assertEquals("false", adFreeKey());
	}

	@Test
	public void networkOffStartsWithoutServices() throws Exception {
		final ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app starts without analytics, billing or the stored key, yet
		// the grid keeps all five entries.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		IabHelper.sellInTests(true);
		final Activity activity = removeAds();
		assertEquals(List.of(), hits());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(adFreeKey());
		assertEquals(5, ((GridView) activity.findViewById(R.id.gridView)).getCount());
	}
}
