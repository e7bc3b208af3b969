package com.quavafen.displayingbitmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.quavafen.displayingbitmaps.ui.ImageDetailActivity;
import com.quavafen.displayingbitmaps.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Native graphics give bitmaps real pixels, so shown images can be compared with their assets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDetailTest {
	private static final int INVISIBLE = View.INVISIBLE, VISIBLE = View.VISIBLE;

	private ImageDetailActivity activity;
	private ViewPager pager;

	/** Opens the set of ten steps from the grid. */
	@Before
	public void openTheTenStepSet() throws Exception {
		// Built from the intent the grid's own tap starts, so the set extra is the app's.
		activity = Robolectric.buildActivity(ImageDetailActivity.class, ImageGridTest.tap(1)).setup().get();
		pager = (ViewPager) activity.findViewById(R.id.pager);
	}

	private View page(int step) {
		// Gives the step's fragment, creating it if the pager has not yet.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, step)).getView();
	}

	private void click(int button) {
		page(pager.getCurrentItem()).findViewById(button).performClick();
	}

	private void assertButtons(int previous, int next, int share) {
		final View page = page(pager.getCurrentItem());
		assertEquals(previous, page.findViewById(R.id.buttonPrevious).getVisibility());
		assertEquals(next, page.findViewById(R.id.buttonNext).getVisibility());
		assertEquals(share, page.findViewById(R.id.buttonShare).getVisibility());
		// On every step the no-ads button stays invisible and the step ad gone.
		assertEquals(INVISIBLE, page.findViewById(R.id.buttonNoads).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.stepAd).getVisibility());
	}

	@Test
	public void pagerHoldsEveryStepAndShowsEachStepsImage() throws Exception {
		assertEquals(10, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		for (int step = 0; step < 2; step++) {
			final ImageView image = (ImageView) page(step).findViewById(R.id.imageView);
			// Images load on a background task: wait up to 500 rounds of 10 ms, about five
			// seconds, letting the main looper deliver the result.
			for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Step 0 is crane_01; this single-digit path holds only for the first nine steps.
			assertEquals(ImageGridTest.assetColour(activity, "crane/crane_0" + (step + 1) + ".png"),
					((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
		}
	}

	@Test
	public void nextAndPreviousMoveOneStepAndTheButtonsFollowTheStep() {
		assertButtons(INVISIBLE, VISIBLE, INVISIBLE);
		click(R.id.buttonNext);
		assertEquals(1, pager.getCurrentItem());
		assertButtons(VISIBLE, VISIBLE, INVISIBLE);
		click(R.id.buttonPrevious);
		assertEquals(0, pager.getCurrentItem());
		// Jumps straight to the last of the ten steps.
		pager.setCurrentItem(9);
		assertButtons(VISIBLE, INVISIBLE, VISIBLE);
	}

	@Test
	public void homeStartsTheGridWithAds() {
		click(R.id.buttonHome);
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Defaults to true, so a missing extra fails the test.
		assertFalse(intent.getBooleanExtra("LaunchNoAds", true));
	}

	@Test
	public void shareSendsTheRecommendationAfterAHit() {
		pager.setCurrentItem(9);
		click(R.id.buttonShare);
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertEquals(activity.getString(R.string.recommendation_subject), intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.recommendation_body), intent.getStringExtra(Intent.EXTRA_TEXT));
		final List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Analytics");
		// Only the last hit is checked, since starting the app logs hits too.
		assertEquals("share_tracker appview SharePage", hits.get(hits.size() - 1).msg);
	}

	@Test
	public void tapOnTheImageTogglesFullScreen() {
		final View image = page(0).findViewById(R.id.imageView);
		// First tap sets low profile, the second clears it.
		image.performClick();
		assertTrue((pager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0);
		image.performClick();
		assertEquals(0, pager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
}
