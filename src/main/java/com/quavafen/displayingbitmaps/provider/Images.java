/*
 * Builds asset paths for thumbnail icons and for the step images of each set, reading every name,
 * count and folder from app resources through the context held by App. imageSets walks the sets in
 * resource order and returns one array of paths per set, with the same index as the set.
 */
package com.quavafen.displayingbitmaps.provider;

import android.content.res.Resources;

import com.quavafen.common.logger.Log;
import com.quavafen.displayingbitmaps.R;
import com.quavafen.displayingbitmaps.util.App;

import java.util.ArrayList;

public class Images {
	private static final String TAG = "Images";

	public static final String[] imageThumbs() {
		Resources res = App.getContext().getResources();
		return res.getStringArray(R.array.iconFilenames);
	}

	public static final String[] imagePromoThumbs() {
		Resources res = App.getContext().getResources();
		return res.getStringArray(R.array.promoIconFilenames);
	}

	public static final ArrayList<String[]> imageSets() {
		Resources res = App.getContext().getResources();
		// sets bounds the loop, so setDirs, imageFilenamePrefixes and setTotals must each hold at
		// least that many entries, or indexing throws ArrayIndexOutOfBoundsException.
		int sets = res.getInteger(R.integer.sets);
		String leading = res.getString(R.string.leading);
		String extension = res.getString(R.string.extension);
		String setDir[] = res.getStringArray(R.array.setDirs);
		String filePrefix[] = res.getStringArray(R.array.imageFilenamePrefixes);
		int setTotal[] = res.getIntArray(R.array.setTotals);
		ArrayList<String[]> imageSets = new ArrayList<String[]>();
		String[] part;

		int tot;
		for (int set = 0; set < sets; set++) {
			tot = setTotal[set];
			part = new String[tot];
			for (int count = 0; count < tot; count++) {

				Log.d(TAG, "data " + set + " - " + count);
				// Sets with ten or more images pad single-digit numbers with the leading string
				String currFilename;
				// Example: with tot 12, count 0 gives leading + "1" and count 9 gives "10"; with
				// tot 5 every number stays bare, "1" to "5".
				if (tot < 10 || (count + 1) >= 10) {
					currFilename = (count + 1) + "";
				} else {
					currFilename = leading + (count + 1);
				}
				// Each path has the form dir/prefix + number + "." + extension, relative to the
				// assets folder.
				part[count] = setDir[set] + "/" + filePrefix[set] + currFilename + "." + extension;
			}
			imageSets.add(part);
		}

		return imageSets;
	}
}
