/*
 * Checks the Browse section. The first drawer row shows Fragment5 with the first page of Games,
 * and choosing a category in the spinner loads that category's page from the chosen stores.
 * Scrolling to the last row appends the next page, and a tapped row opens its store link and logs
 * an analytics event. Requests are read back from the log through AppTestHelper.requests.
 */
package com.obnofen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.obnofen.model.RecommendationResponse;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	private static String name(ListAdapter rows, int position) {
		return ((RecommendationResponse) rows.getItem(position)).getName();
	}

	@Test
	public void categoryChoiceLoadsItsAppsFromTheChosenStores() throws Exception {
		final MainActivity activity = AppTestHelper.launch();
		AppTestHelper.pickDrawerRow(activity, 0);
		ListAdapter rows = AppTestHelper.waitForRows(activity);
		assertTrue(AppTestHelper.shown(activity) instanceof Fragment5);
		assertEquals("Browse", activity.getSupportActionBar().getTitle());
		// Ten rows make up the first page.
		assertEquals(10, rows.getCount());
		assertEquals("Castle Siege", name(rows, 0));

		// "Music" is sent as "Music & Audio", its '&' as "33"; Opera's app is left out by default
		((Spinner) activity.findViewById(R.id.category_spinner)).setSelection(2);
		AppTestHelper.waitFor("music rows", new AppTestHelper.Condition() {
			public boolean holds() {
				ListAdapter rows = ((ListFragment) AppTestHelper.shown(activity)).getListView().getAdapter();
				return rows.getCount() > 0 && name(rows, 0).equals("Beat Maker");
			}
		});
		rows = ((ListFragment) AppTestHelper.shown(activity)).getListView().getAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("Radio Tuner", name(rows, 1));
		// The failure message lists every category request so far. Page 1 of Music must have been
		// asked for exactly once, for Google Play alone.
		assertEquals(AppTestHelper.requests("/cat").toString(), 1, AppTestHelper.requests("cat=Music+33+Audio&page=1&stores=Google+Play&").size());
		// all rows fit on the screen: one more page is asked for, and once it comes back empty, no other
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Gives the background request for page 2 time to come back before the looper runs its
		// result.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// Two requests: page 1 and the empty page 2, with no third one.
		assertEquals(2, AppTestHelper.requests("cat=Music+33+Audio").size());
	}

	@Test
	public void scrollingToTheEndAppendsTheNextPageAndARowOpensItsStoreLink() throws Exception {
		final MainActivity activity = AppTestHelper.launch();
		AppTestHelper.pickDrawerRow(activity, 0);
		AppTestHelper.waitForRows(activity);
		final ListView list = ((ListFragment) AppTestHelper.shown(activity)).getListView();

		// Selecting the tenth row, the last of page 1, reaches the list's end and asks for page 2.
		// Its two rows bring the count to 12.
		list.setSelection(9);
		AppTestHelper.waitFor("page 2", new AppTestHelper.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 12;
			}
		});
		assertEquals("Castle Siege", name(list.getAdapter(), 0));
		assertEquals("Sudoku Daily", name(list.getAdapter(), 11));
		assertEquals(1, AppTestHelper.requests("cat=Games&page=2&").size());

		shadowOf(Looper.getMainLooper()).idle();
		// The looper is idled first so the list lays out after the append, which makes the last
		// visible position a row that is on screen.
		int last = list.getLastVisiblePosition();
		AppTestHelper.clickRow(list, last);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(((RecommendationResponse) list.getAdapter().getItem(last)).getStore(), opened.getDataString());
		String hit = ShadowLog.getLogsForTag("EasyTracker").get(ShadowLog.getLogsForTag("EasyTracker").size() - 1).msg;
		assertTrue(hit, hit.contains("ui_action_browse") && hit.contains(opened.getDataString()));
	}
}
