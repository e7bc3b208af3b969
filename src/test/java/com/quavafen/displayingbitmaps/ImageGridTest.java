package com.quavafen.displayingbitmaps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavafen.displayingbitmaps.provider.Images;
import com.quavafen.displayingbitmaps.ui.ImageDetailActivity;
import com.quavafen.displayingbitmaps.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageGridTest {

	private static String text(View entry, int id) {
		return ((TextView) entry.findViewById(id)).getText().toString();
	}

	/**
	 * The top-left pixel stands for the whole image when a shown image is compared with its asset.
	 */
	static int assetColour(Activity activity, String path) throws Exception {
		try (InputStream in = activity.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in).getPixel(0, 0);
		}
	}

	/** Taps the grid's entry at position and answers the intent it started. */
	static Intent tap(int position) throws Exception {
		final Activity activity = StartApp.launch();
		final GridView grid = (GridView) activity.findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startShowsEverySetThenThePromoEntries() throws Exception {
		final Activity activity = StartApp.launch();
		// The two image sets come first, then three promo entries with no step count.
		final String[][] expected = {
				{ "Paper boat", "A boat that floats", "4 steps", "thumbs/boat.png" },
				{ "Paper crane", "The classic folded bird", "10 steps", "thumbs/crane.png" },
				{ "Paper planes", "More folding, in another app", "", "promo/planes.png" },
				{ "Rate this app", "Tell us what you think", "", "promo/rate.png" },
				{ "Remove ads", "Buy the ad-free version", "", "promo/noads.png" } };
		final GridView grid = (GridView) activity.findViewById(R.id.gridView);
		assertEquals(expected.length, grid.getCount());
		for (int i = 0; i < expected.length; i++) {
			// Each entry is built from the adapter, so entries off screen are checked too.
			final View entry = grid.getAdapter().getView(i, null, grid);
			assertEquals(expected[i][0], text(entry, R.id.title));
			assertEquals(expected[i][1], text(entry, R.id.description));
			assertEquals(expected[i][2], text(entry, R.id.note));
			final ImageView icon = (ImageView) entry.findViewById(R.id.icon);
			assertEquals(assetColour(activity, expected[i][3]),
					((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
		}
		assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
	}

	@Test
	public void imageSetsLeadSingleDigitsOnlyInSetsOfTenOrMore() {
		assertArrayEquals(new String[] { "boat/boat_1.png", "boat/boat_2.png", "boat/boat_3.png",
				"boat/boat_4.png" }, Images.imageSets().get(0));
		final String[] crane = Images.imageSets().get(1);
		// Indices 8 and 9 are steps 9 and 10: in a ten-step set every number takes two digits.
		assertEquals("crane/crane_09.png", crane[8]);
		assertEquals("crane/crane_10.png", crane[9]);
	}

	@Test
	public void tapOnASetOpensItsSteps() throws Exception {
		final Intent intent = tap(1);
		assertEquals(ImageDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Default -1, so a missing extra fails.
		assertEquals(1, intent.getIntExtra("extra_image_set", -1));
	}

	@Test
	public void tapOnAPromoEntryOpensItsLink() throws Exception {
		final Intent intent = tap(2);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/apps/paper-planes", intent.getDataString());
	}

	@Test
	public void tapOnTheEntryBeforeRemoveAdsOpensRateLink() throws Exception {
		final Intent intent = tap(3);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.quavafen.displayingbitmaps", intent.getDataString());
	}

	@Test
	public void tapOnRemoveAdsRestartsTheGridWithoutAds() throws Exception {
		final Intent intent = tap(4);
		assertEquals(ImageGridActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Default false, so a missing extra fails.
		assertTrue(intent.getBooleanExtra("LaunchNoAds", false));
	}
}
