/*
 * Checks that after the Browse list scrolls, each visible row's logo is the image at its own row's
 * URL, not one left from the row its view showed before. Native graphics mode decodes real pixels,
 * so the test can decode each URL itself and compare one pixel.
 */
package com.obnofen.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.widget.ImageView;
import android.widget.ListView;

import com.obnofen.model.RecommendationResponse;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RowImagesTest {

	private static ImageView logo(ListView list, int child) {
		return (ImageView) list.getChildAt(child).findViewById(R.id.img_manufacturer_logo);
	}

	@Test
	public void eachRowShowsTheLogoAtItsImageUrlAfterRowsAreRecycled() throws Exception {
		MainActivity activity = AppTestHelper.launch();
		AppTestHelper.pickDrawerRow(activity, 0);
		AppTestHelper.waitForRows(activity);
		final ListView list = ((ListFragment) AppTestHelper.shown(activity)).getListView();
		AppTestHelper.Condition logosShown = new AppTestHelper.Condition() {
			public boolean holds() {
				for (int i = 0; i < list.getChildCount(); i++) {
					if (logo(list, i).getDrawable() == null) {
						return false;
					}
				}
				// An empty list does not count as all logos shown.
				return list.getChildCount() > 0;
			}
		};
		AppTestHelper.waitFor("logos", logosShown);

		list.setSelection(4); // the rows that scroll out are bound again to others
		AppTestHelper.waitFor("logos after scrolling", logosShown);
		// Gives a late fetch, for a URL a view no longer shows, time to land, so a wrong logo
		// would be seen by the checks below.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		Set<Integer> colours = new HashSet<Integer>();
		for (int i = 0; i < list.getChildCount(); i++) {
			String url = ((RecommendationResponse) list.getAdapter().getItem(list.getFirstVisiblePosition() + i)).getImage();
			InputStream in = new URL(url).openStream();
			int expected = BitmapFactory.decodeStream(in).getPixel(24, 24);
			in.close();
			assertEquals(url, expected, ((BitmapDrawable) logo(list, i).getDrawable()).getBitmap().getPixel(24, 24));
			colours.add(expected);
		}
		// Every visible logo has a different colour, so a pixel match proves each row got its own
		// image and not a neighbour's.
		assertEquals(list.getChildCount(), colours.size());
	}
}
