/*
 * Robolectric test of the store choice: it ticks both rows of the settings list, then checks that
 * the category list and a search each send one request whose stores parameter holds the ticked
 * stores plus Google Play, and that the shown rows come from them. AppTestHelper drives the
 * activity and keeps the requests, so this test only asserts on what it reports.
 */
package com.obnofen.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.obnofen.model.RecommendationResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void checkedStoresJoinWhatBrowseAndSearchSend() throws Exception {
		final MainActivity activity = AppTestHelper.launch();
		AppTestHelper.pickDrawerRow(activity, 3);

		// Robolectric records the started activity instead of running it, so the test reads the
		// intent and builds UserSettingActivity from it.
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		Intent settingsIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserSettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, settingsIntent).setup().get();
		ListView choices = settings.getListView();
		// Exactly two rows are expected; the clicks below tick both, at positions 0 and 1.
		assertEquals(2, choices.getCount());
		choices.performItemClick(choices.getChildAt(0), 0, 0); // Getjar
		choices.performItemClick(choices.getChildAt(1), 1, 1); // Opera
		settings.finish();

		AppTestHelper.pickDrawerRow(activity, 0);
		AppTestHelper.waitForRows(activity);
		((Spinner) activity.findViewById(R.id.category_spinner)).setSelection(1); // Social
		// Waiting until the first row is "Chat Circle" shows that the Social rows have replaced
		// the earlier list before the columns are read.
		AppTestHelper.waitFor("the social apps", new AppTestHelper.Condition() {
			public boolean holds() {
				ListAdapter rows = ((ListFragment) AppTestHelper.shown(activity)).getListView().getAdapter();
				return rows.getCount() > 0 && ((RecommendationResponse) rows.getItem(0)).getName().equals("Chat Circle");
			}
		});
		assertEquals("[Google Play, Google Play, Getjar]",
				AppTestHelper.column(((ListFragment) AppTestHelper.shown(activity)).getListView().getAdapter(), "store_name").toString());
		// The stores value is URL-encoded (a comma as %2C, a space as +) and lists the ticked
		// stores before Google Play; a count of 1 means the category was asked for exactly once.
		assertEquals(1, AppTestHelper.requests("cat=Social&page=1&stores=Getjar%2COpera%2CGoogle+Play&").size());

		assertEquals("[Google Play, Opera]", AppTestHelper.column(AppTestHelper.submit(activity, "loop"), "store_name").toString());
		// The search request carries the same stores value as the category request, next to
		// price=All and the query text.
		assertEquals(1, AppTestHelper.requests("price=All&q=loop&stores=Getjar%2COpera%2CGoogle+Play&").size());
	}
}
