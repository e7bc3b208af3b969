package com.quavafen.displayingbitmaps.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads a bitmap into an ImageView off the main thread. Subclasses make the
 * bitmap from its data string in processBitmap.
 */
public abstract class ImageWorker {

	protected abstract Bitmap processBitmap(String data);

	/**
	 * Loads the bitmap of data into imageView, cancelling the view's pending load.
	 */
	public void loadImage(String data, ImageView imageView) {
		cancelWork(imageView);
		final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
		// The tag marks the view's current task; a result is shown only while it still matches.
		imageView.setTag(task);
		task.execute(data);
	}

	/**
	 * Cancels any pending load of imageView.
	 */
	public static void cancelWork(ImageView imageView) {
		final Object task = imageView.getTag();
		if (task instanceof BitmapWorkerTask) {
			((BitmapWorkerTask) task).cancel(true);
			imageView.setTag(null);
		}
	}

	private class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Weak, so a pending task does not keep a gone view alive.
		 */
		private final WeakReference<ImageView> imageViewReference;

		BitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return processBitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			final ImageView imageView = imageViewReference.get();
			// The view may since have been given another task, whose result must not be
			// overwritten.
			if (imageView != null && imageView.getTag() == this) {
				imageView.setTag(null);
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
