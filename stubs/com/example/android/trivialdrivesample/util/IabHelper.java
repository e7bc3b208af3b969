// Stand-in for the in-app billing helper: no store is reached, and nothing is paid.
// Setup succeeds; the inventory holds what this stand-in has sold in this process;
// a purchase answers unpaid unless a test's own call to sellInTests(true) lets it sell.
// Like the real helper, it answers its listeners later, on the main thread.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
	private static boolean selling = false;
	private static final Map<String, Purchase> sold = new HashMap<String, Purchase>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * Ignores the key, unlike the real helper, which checks purchase signatures with it.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {}

	/** For tests only: lets purchases be sold; turning it off also forgets what was sold. */
	public static void sellInTests(boolean sell) {
		selling = sell;
		if (!sell) {
			sold.clear();
		}
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		answer(() -> listener.onIabSetupFinished(new IabResult(true)));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory(sold);
		answer(() -> listener.onQueryInventoryFinished(new IabResult(true), inventory));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		if (!selling) {
			answer(() -> listener.onIabPurchaseFinished(new IabResult(false), null));
			return;
		}
		final Purchase purchase = new Purchase(sku, extraData);
		sold.put(sku, purchase);
		answer(() -> listener.onIabPurchaseFinished(new IabResult(true), purchase));
	}

	public void dispose() {}

	private static void answer(Runnable call) {
		new Handler(Looper.getMainLooper()).post(call);
	}
}
