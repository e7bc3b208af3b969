/*
 * Backs a grid with one cell per title, each showing a title, a description, a step count and an
 * icon decoded from assets. Positions below sets are image sets: their step count comes from
 * setTotals and their icon from imageThumbs. Later positions show promo icons, indexed from zero
 * after the last set. getView inflates a new cell on every call and ignores convertView.
 */
package com.quavafen.displayingbitmaps.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavafen.displayingbitmaps.R;
import com.quavafen.displayingbitmaps.provider.Images;

import java.io.IOException;
import java.io.InputStream;

public class MyItemAdapter extends BaseAdapter {

	private final Context mContext;
	private final String[] titles;
	private final String[] descriptions;
	private final int[] setTotals;
	private final int sets;

	public MyItemAdapter(Context context, String[] _titles, String[] _descriptions, int[] _setTotals, int _sets) {
		this.mContext = context;
		this.titles = _titles;
		this.descriptions = _descriptions;
		this.setTotals = _setTotals;
		this.sets = _sets;
}

	@Override
	public int getCount() {
		// Titles fix the cell count, so descriptions must be at least as long and the thumbnail or
		// promo arrays must cover every position.
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return Images.imageThumbs()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context must be an Activity, because the inflater is taken from it by cast.
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		View view = inflater.inflate(R.layout.image_grid_item, null, true);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView subtitle = (TextView) view.findViewById(R.id.description);
		TextView subtitle2 = (TextView) view.findViewById(R.id.note);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		title.setText(titles[position]);
		subtitle.setText(descriptions[position]);
		String steps = "";
		if ( position < sets ) {
			int items = setTotals[position];
			// Example: a set of 1 gives "1 step" and a set of 4 gives "4 steps"; promo cells keep
			// the empty string.
			steps = (items==1) ? "1 step" : items + " steps";
		}
		subtitle2.setText(steps);

		// Positions past the image sets show promo icons
		InputStream istr = null;
		Bitmap bitmap = null;
		try {
			// Example: with sets 3, position 5 opens promo thumbnail index 2.
			istr = mContext.getAssets().open(
					(position < sets) ? Images.imageThumbs()[position]
							: Images.imagePromoThumbs()[position - sets]);
			bitmap = BitmapFactory.decodeStream(istr);
		} catch (IOException ex) {
		} finally {
			if (istr != null) {
				try {
					istr.close();
				} catch (IOException ex) {
				}
			}
		}
		// The bitmap is still null if the asset could not be opened or decoded, and setting null
		// clears the icon.
		icon.setImageBitmap(bitmap);

		return view;
	}
}
