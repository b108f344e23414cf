/*
 * Checks the Deals section, Fragment6. The third drawer row loads the deals once, for Google Play
 * alone. Each row shows the name, the old and new prices, and a Featured label only for featured
 * deals. Binding sends no data-change notice, and a tapped row opens its store link.
 */
package com.obnofen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.model.DealsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DealsTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void dealRowsShowBothPricesAndTheFeaturedLabelOnlyForFeaturedDeals() throws Exception {
		MainActivity activity = AppTestHelper.launch();
		AppTestHelper.pickDrawerRow(activity, 2);
		ListAdapter rows = AppTestHelper.waitForRows(activity);
		assertTrue(AppTestHelper.shown(activity) instanceof Fragment6);
		assertEquals("Deals", activity.getSupportActionBar().getTitle());
		// No extra store is checked by default, so the store list is Google Play alone,
		// URL-encoded.
		assertTrue(AppTestHelper.requests("/deals?stores=Google+Play&").size() == 1);

		// the Google Play apps with a deal, in catalogue order
		String[][] expected = { { "Castle Siege", "$3.99", "$1.99", "Featured" }, { "Kart Rally", "$2.49", "$0.99", null },
				{ "Beat Maker", "$6.99", "$4.99", null }, { "File Manager Pro", "$3.49", "$2.49", "Featured" },
				{ "Ebook Reader", "$2.99", "$1.99", null } };
		ListView list = ((ListFragment) AppTestHelper.shown(activity)).getListView();
		assertEquals(expected.length, rows.getCount());
		assertEquals(0, AppTestHelper.changesOnBinding(rows, list));
		for (int i = 0; i < expected.length; i++) {
			// Each row is bound into a fresh view, so nothing from a recycled view can carry over
			// between rows.
			View row = rows.getView(i, null, list);
			assertEquals(expected[i][0], text(row, R.id.txt_product_name));
			assertEquals(expected[i][1], text(row, R.id.txt_old_price));
			assertEquals(expected[i][2], text(row, R.id.txt_new_price));
			View featured = row.findViewById(R.id.txt_sponsored);
			// A deal without the label must hide the view, not merely leave it empty.
			assertEquals(expected[i][3] == null ? View.GONE : View.VISIBLE, featured.getVisibility());
			if (expected[i][3] != null) {
				assertEquals(expected[i][3], text(row, R.id.txt_sponsored));
			}
		}

		// Row 1 is Kart Rally. The Intent's data must be that deal's store field, just as
		// onListItemClick passes it.
		AppTestHelper.clickRow(list, 1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(((DealsResponse) rows.getItem(1)).getStore(), opened.getDataString());
	}
}
