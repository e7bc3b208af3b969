/*
 * Shows one step image of a set as a pager page, with an optional banner ad and a bar of
 * navigation, share and ad-removal buttons. newInstance stores the path, set, set size and step as
 * arguments, and onCreate reads them back. onCreateView inflates the layout and decides whether to
 * show the ad. onActivityCreated runs once the view exists: it loads the image through the host
 * ImageDetailActivity's fetcher, sets button visibility from the step's place in the set and wires
 * the clicks. Previous and Next move the host's pager by one page, while Home and No-ads restart
 * ImageGridActivity with a LaunchNoAds flag.
 */
package com.quavafen.displayingbitmaps.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quavafen.displayingbitmaps.R;
import com.quavafen.displayingbitmaps.util.ImageFetcher;
import com.quavafen.displayingbitmaps.util.ImageWorker;
import com.quavafen.displayingbitmaps.util.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ImageDetailFragment extends Fragment {

	/**
	 * newInstance and onCreate must use these same keys, or the values read back fall to defaults.
	 */
	private static final String IMAGE_DATA_PATH = "extra_image_path";
	private static final String IMAGE_DATA_SET = "extra_image_set";
	private static final String IMAGE_DATA_SET_SIZE = "extra_image_set_size";
	private static final String IMAGE_DATA_STEP = "extra_image_step";

	private ImageButton buttonNext;
	private ImageButton buttonPrevious;
	private ImageButton buttonNoads;
	private ImageButton buttonHome;
	private ImageButton buttonShare;
	private String mImageUrl = null;
	/**
	 * These defaults stay when no arguments were given; step 1 in a set of size 1 falls into the
	 * last-step branch of the button logic.
	 */
	private int set = 0;
	private int setSize = 1;
	private int step = 1;
	private ImageView mImageView = null;
	private ImageFetcher mImageFetcher;
	private AdView mAdView;
	/**
	 * Set to the package name in onCreateView, so it opens the same preferences file that
	 * ImageGridActivity writes adFreeKey into.
	 */
	public String myPREFERENCES;
	SharedPreferences sharedpreferences;
	public final String adFreeKey = "adFreeKey";
	/**
	 * Turned on only when the stored string is exactly "true".
	 */
	boolean mIsAdFree = false;

	private ViewPager mViewPager;

	/**
	 * Factory method to generate a new instance of the fragment for an image
	 * step of a set.
	 * 
	 * @param imageUrl
	 *            The image file name to load
	 * @return A new instance of ImageDetailFragment with the image extras
	 */
	public static ImageDetailFragment newInstance(String imageUrl, int _set,
			int _setSize, int _step) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString(IMAGE_DATA_PATH, imageUrl);
		args.putInt(IMAGE_DATA_SET, _set);
		args.putInt(IMAGE_DATA_SET_SIZE, _setSize);
		args.putInt(IMAGE_DATA_STEP, _step);
		f.setArguments(args);
		return f;
	}

	/**
	 * Empty constructor, required as per Fragment docs
	 */
	public ImageDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are missing only when the fragment was built without newInstance.
		if (getArguments() != null) {
			mImageUrl = getArguments().getString(IMAGE_DATA_PATH);
			set = getArguments().getInt(IMAGE_DATA_SET);
			setSize = getArguments().getInt(IMAGE_DATA_SET_SIZE);
			step = getArguments().getInt(IMAGE_DATA_STEP);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inflate and locate the main ImageView
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		mImageView = (ImageView) v.findViewById(R.id.imageView);

		// AdView
		myPREFERENCES = getActivity().getApplicationContext().getPackageName();
		sharedpreferences = getActivity().getSharedPreferences(myPREFERENCES,
				Context.MODE_PRIVATE);
		// A missing key, or any value other than "true", leaves mIsAdFree false.
		if (sharedpreferences.contains(adFreeKey)) {
			// check whether ad has already been removed
			if (sharedpreferences.getString(adFreeKey, "false")
					.equals("true")) {
				mIsAdFree = true;
			}
		}
		// All three flags are static fields set in ImageGridActivity.onCreate; until that runs
		// they hold false, so the ad view is hidden.
		if (ImageGridActivity.activeAds && !mIsAdFree && ImageGridActivity.isNetworkAvailable) {
			mAdView = (AdView) v.findViewById(R.id.stepAd);
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			mAdView.loadAd(adRequest);
		} else {
			// GONE also removes the space the ad would take, instead of leaving a blank strip.
			v.findViewById(R.id.stepAd).setVisibility(View.GONE);
		}
		// ITEM Bar
		buttonPrevious = (ImageButton) v.findViewById(R.id.buttonPrevious);
		buttonNoads = (ImageButton) v.findViewById(R.id.buttonNoads);
		buttonHome = (ImageButton) v.findViewById(R.id.buttonHome);
		buttonNext = (ImageButton) v.findViewById(R.id.buttonNext);
		buttonShare = (ImageButton) v.findViewById(R.id.buttonShare);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Use the parent activity to load the image asynchronously into the
		// ImageView (so a single
		// cache can be used over all pages in the ViewPager
		if (ImageDetailActivity.class.isInstance(getActivity())) {
			mImageFetcher = ((ImageDetailActivity) getActivity())
					.getImageFetcher();
			mImageFetcher.loadImage(mImageUrl, mImageView);
		}

		// Pass clicks on the ImageView to the parent activity to handle
		if (View.OnClickListener.class.isInstance(getActivity())
				&& Utils.hasHoneycomb()) {
			mImageView
					.setOnClickListener((View.OnClickListener) getActivity());
		}

		// Manage buttons
		buttonNoads.setVisibility(View.VISIBLE);
		// Steps count from zero here. Example with setSize 5: step 0 shows only Next, step 2 shows
		// Previous and Next, and step 4 shows Previous and Share. With setSize 1 and step 0 the
		// third branch applies.
		if ((step <= 0) && (setSize > 1)) {
			buttonPrevious.setVisibility(View.INVISIBLE);
			buttonNext.setVisibility(View.VISIBLE);
			buttonShare.setVisibility(View.INVISIBLE);
		} else if ((step > 0) && (step < (setSize - 1))) {
			buttonPrevious.setVisibility(View.VISIBLE);
			buttonNext.setVisibility(View.VISIBLE);
			buttonShare.setVisibility(View.INVISIBLE);
		} else if (step >= (setSize - 1)) {
			buttonPrevious.setVisibility(View.VISIBLE);
			buttonNext.setVisibility(View.INVISIBLE);
			buttonShare.setVisibility(View.VISIBLE);
		}
		// This must come after the VISIBLE call above, which it overrides when ads are off.
		if (!ImageGridActivity.activeAds) {
			buttonNoads.setVisibility(View.INVISIBLE);
		}

		// The pager is looked up in the host activity's layout, not in this fragment's view.
		mViewPager = (ViewPager) getActivity().findViewById(R.id.pager);

		buttonPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This moves by pager page index, which is not the same value as the step field.
				mViewPager.setCurrentItem(getItem(-1), true);
			}
		});
		buttonHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();

			}
		});
		buttonNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mViewPager.setCurrentItem(getItem(1), true);
			}
		});
		buttonShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goShare();
			}
		});
		buttonNoads.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goHomeNoads();
			}
		});
			 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancel any pending image work
		if (mImageView != null) {
			// Clearing the drawable drops this view's reference to the loaded bitmap.
			ImageWorker.cancelWork(mImageView);
			mImageView.setImageDrawable(null);
		}
	}

	/**
	 * Returns the current page plus an offset; for example, page 3 with -1 gives 2.
	 */
	private int getItem(int i) {
		return mViewPager.getCurrentItem() + i;
	}

	/**
	 * CLEAR_TOP finishes any activities above an existing ImageGridActivity in the task and hands
	 * this intent to it.
	 */
	private void goHome() {
		Intent dialogIntent = new Intent(this.getActivity(),
				ImageGridActivity.class);
		dialogIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		dialogIntent.putExtra("LaunchNoAds", false);
		startActivity(dialogIntent);
	}

	/**
	 * Differs from goHome only in LaunchNoAds true, which makes ImageGridActivity skip its
	 * interstitial and start the ad-free purchase if its inventory finds none.
	 */
	private void goHomeNoads() {
		Intent dialogIntent = new Intent(this.getActivity(),
				ImageGridActivity.class);
		dialogIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		dialogIntent.putExtra("LaunchNoAds", true);
		startActivity(dialogIntent);
	}

	/**
	 * The analytics hit is sent only when the network was found at start-up, and each call builds
	 * a new tracker instead of using the cache in ImageGridActivity. The share chooser then opens
	 * either way.
	 */
	private void goShare() {
		if ( ImageGridActivity.isNetworkAvailable) {
			Tracker mTracker = GoogleAnalytics.getInstance(
					getActivity().getApplicationContext()).newTracker(R.xml.share_tracker);
			mTracker.setScreenName("SharePage");
			mTracker.send(new HitBuilders.AppViewBuilder().build());
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.recommendation_subject)); 
		intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.recommendation_body));
		startActivity(intent);
	}

}
