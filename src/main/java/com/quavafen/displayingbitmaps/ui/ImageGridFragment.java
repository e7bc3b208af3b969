/*
 * Builds a grid of image sets, followed by promo entries and a final entry, loading every label,
 * count and link from resources into static arrays in onCreate. onCreate must run before
 * onCreateView, because the adapter and column width it prepares are used there. A click position
 * is sorted by sets and promoCount into three ranges: set positions open ImageDetailActivity, the
 * next range opens a link from totalLinks, and the rest relaunch ImageGridActivity with a boolean
 * extra.
 */
package com.quavafen.displayingbitmaps.ui;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavafen.displayingbitmaps.R;
import com.quavafen.displayingbitmaps.tools.MyItemAdapter;
import com.quavafen.displayingbitmaps.util.App;
import com.quavafen.displayingbitmaps.util.Utils;

/**
 * Fragment showing a GridView of image sets, followed by promo entries and a
 * "remove ads" entry.
 */

public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener{
    private static final String TAG = "ImageGridFragment";
    private static final String IMAGE_CACHE_DIR = "thumbs";

    /**
     * These static arrays are shared by every instance and are reassigned each time onCreate runs.
     */
    public static String[] title;
    public static String[] description;
    public static String[] iconFilenames;
    public static int[] setTotals;
    public static int sets;
    public static int promoCount;
    public static String[] promoTitle;
    public static String[] promoDescription;
    public static String[] promoIconFilenames;
    public static String[] promoLinks;
    public static String[] totalTitle;
    public static String[] totalDescription;
    public static String[] totalIconFilenames;
    public static String[] totalLinks;
    public static String rateLink;

    private int mImageThumbSize;
    private int mImageThumbSpacing;
    private int mDescriptionSize;
    private int mItemSize;
    private MyItemAdapter mAdapter;

    /**
     * Empty constructor as per the Fragment documentation
     */
    public ImageGridFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Resources r = App.getContext()
                .getResources();

        title = r.getStringArray(R.array.title);
        description = r.getStringArray(R.array.description);
        iconFilenames = r.getStringArray(R.array.iconFilenames);
        setTotals = r.getIntArray(R.array.setTotals);
        sets = r.getInteger(R.integer.sets);
 
        promoCount = r.getInteger(R.integer.promoCount);
        promoTitle = r.getStringArray(R.array.promoTitle);
        promoDescription = r.getStringArray(R.array.promoDescription);
        promoIconFilenames = r.getStringArray(R.array.promoIconFilenames);
        promoLinks = r.getStringArray(R.array.promoLinks);
        rateLink= r.getString(R.string.rateLink);
        
        // The single rate link is wrapped in an array so that concat can append it after the promo
        // links.
        String [] rateArray = {rateLink};

        totalTitle = concat(title, promoTitle);
        totalDescription = concat(description, promoDescription);
        totalIconFilenames = concat(iconFilenames, promoIconFilenames);
        // Unlike the other total arrays, totalLinks holds no set entries, so its index 0 matches
        // grid position sets.
        totalLinks = concat(promoLinks, rateArray);


        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        mDescriptionSize = getResources().getDimensionPixelSize(R.dimen.image_description_size);
        // The column width is the spacing on both sides plus the thumbnail plus the description
        // size; for example, spacing 4, thumbnail 100 and description 150 give 4 + 100 + 4 + 150 =
        // 258 pixels.
        mItemSize = mImageThumbSpacing + mImageThumbSize + mImageThumbSpacing + mDescriptionSize;


        // The adapter receives the combined titles and descriptions along with setTotals and sets;
        // the icon filename arrays are not passed to it.
        mAdapter = new MyItemAdapter(getActivity(), totalTitle, totalDescription, setTotals, sets);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_grid_fragment, container, false);
        final GridView mGridView = (GridView) v.findViewById(R.id.gridView);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setColumnWidth(mItemSize);

        return v;
    }


    /**
     * Called when an item in the grid is selected by the user. Image sets open
     * ImageDetailActivity, promo entries open their link, and the last entry
     * relaunches ImageGridActivity without ads.
     *
     * @param adapterView The AdapterView where the click happened
     * @param v           The view that was clicked within the AdapterView
     * @param position    The position of the view in the AdapterView
     * @param id          The row id of the item that was clicked
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

        // Positions 0 to sets - 1 are image sets, since set entries come first in every total
        // array.
        if (position < sets) {
            final Intent i = new Intent(getActivity(), ImageDetailActivity.class);
            // The adapter row id, narrowed to an int, is passed as the image set to show.
            i.putExtra(ImageDetailActivity.EXTRA_IMAGE_SET, (int) id);


            if (Utils.hasJellyBean()) {
                // Scale the new activity up from the clicked view.
                ActivityOptions options =
                        ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                getActivity().startActivity(i, options.toBundle());
            } else {
                startActivity(i);
            }
        } else if (position >= sets && position < (sets + promoCount-1)) {

            // With sets 5 and promoCount 3, positions 5 and 6 reach this branch and use
            // totalLinks[0] and totalLinks[1], while position 7 and any later position fall
            // through to the final branch.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(totalLinks[position - sets]));
            startActivity(i);

        } else{  //Remove Ads
            final Intent i = new Intent(getActivity(), ImageGridActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing ImageGridActivity
            // in the task rather than stacking a new one on top.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The receiving activity has to read this exact key, "LaunchNoAds", to see the flag.
            i.putExtra("LaunchNoAds", true);

            startActivity(i);

        }
    }

    /**
     * Returns a new array holding first followed by second, leaving both inputs unchanged; if
     * either input is empty, the result is a copy of the other, and a null input throws
     * NullPointerException on its length.
     */
    public String[] concat(String[] first, String[] second) {
        int firstLen = first.length;
        int secondLen = second.length;
        String[] result = new String[firstLen + secondLen];

        System.arraycopy(first, 0, result, 0, firstLen);
        System.arraycopy(second, 0, result, firstLen, secondLen);

        return result;
    }

}
