package com.quavafen.displayingbitmaps.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;

import com.quavafen.displayingbitmaps.R;
import com.quavafen.displayingbitmaps.provider.Images;
import com.quavafen.displayingbitmaps.util.ImageFetcher;

/**
 * Pages through the steps of one image set, one ImageDetailFragment a step.
 * A tap on a step's image toggles full-screen viewing.
 */
public class ImageDetailActivity extends FragmentActivity implements View.OnClickListener {
	public static final String EXTRA_IMAGE_SET = "extra_image_set";

	private ImageFetcher mImageFetcher;
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		// One fetcher for all pages, made for the screen's longest side
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		mImageFetcher = new ImageFetcher(this,
				Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels));

		// Without the extra, set 0 is shown.
		final int set = getIntent().getIntExtra(EXTRA_IMAGE_SET, 0);
		final String[] steps = Images.imageSets().get(set);
		mPager = (ViewPager) findViewById(R.id.pager);
		// A state adapter may drop off-screen fragments and later ask getItem again, so getItem
		// must build a fresh fragment each call.
		mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return steps.length;
			}

			@Override
			public Fragment getItem(int position) {
				return ImageDetailFragment.newInstance(steps[position], set, steps.length, position);
			}
		});
	}

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	/**
	 * Toggles full-screen viewing: the system UI's low-profile mode.
	 */
	@Override
	public void onClick(View v) {
		// Reads the flag back from the pager, where it was set, so a second tap restores the
		// normal system UI.
		final boolean lowProfile =
				(mPager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0;
		mPager.setSystemUiVisibility(lowProfile ? View.SYSTEM_UI_FLAG_VISIBLE
				: View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
}
