package com.quavafen.displayingbitmaps;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageGridTest {

	private static String text(View entry, int id) {
		return ((TextView) entry.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsEverySet() throws Exception {
		final Activity activity = StartApp.launch();
		final GridView grid = (GridView) activity.findViewById(R.id.gridView);
		final String[] titles = activity.getResources().getStringArray(R.array.title);
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(grid.getAdapter().getView(i, null, grid), R.id.title));
		}
	}
}
