package com.quavafen.displayingbitmaps.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavafen.common.logger.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches images from the app's assets, decoded down to the size the fetcher
 * was made for.
 */
public class ImageFetcher extends ImageWorker {
	private static final String TAG = "ImageFetcher";

	private final AssetManager mAssets;
	private final int mImageSize;

	public ImageFetcher(Context context, int imageSize) {
		mAssets = context.getAssets();
		mImageSize = imageSize;
	}

	@Override
	protected Bitmap processBitmap(String path) {
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the size: outWidth and outHeight are set and no bitmap is
			// made.
			options.inJustDecodeBounds = true;
			decode(path, options);
			// Halve the image while both sides stay at least the wanted size
			options.inSampleSize = 1;
			// E.g. a 3000x2000 image for size 800: sample 2 gives 1500x1000, but 4 would give 750
			// wide, so 2 is kept.
			while (options.outWidth / (options.inSampleSize * 2) >= mImageSize
					&& options.outHeight / (options.inSampleSize * 2) >= mImageSize) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			// Reopens the asset, since each decode reads and closes its own stream.
			return decode(path, options);
		} catch (IOException e) {
			Log.d(TAG, "processBitmap - " + e);
			return null;
		}
	}

	private Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
		try (InputStream in = mAssets.open(path)) {
			return BitmapFactory.decodeStream(in, null, options);
		}
	}
}
