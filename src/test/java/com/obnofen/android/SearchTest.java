/*
 * Checks the app search in the action bar. A submitted query opens three tabs, All, free and paid,
 * each a list of matches, and a second query replaces them. Submitting hides the keyboard, and a
 * query with no match shows a toast. A submitted query is saved to MySuggestionProvider, so
 * picking its suggestion runs the search again. Each test starts with the drawer shut.
 */
package com.obnofen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** Launches with the drawer shut, as after the first visit. */
	private static MainActivity launchWithDrawerShut() throws Exception {
		MainActivity activity = AppTestHelper.launch();
		// Picking Feedback closes the drawer.
		AppTestHelper.pickDrawerRow(activity, 3);
		return activity;
	}

	private static ListAdapter selectTab(MainActivity activity, int position) throws Exception {
		ActionBar bar = activity.getSupportActionBar();
		bar.selectTab(bar.getTabAt(position));
		// Runs the tab's fragment change before waiting for its list to get an adapter.
		shadowOf(Looper.getMainLooper()).idle();
		return AppTestHelper.waitForRows(activity);
	}

	@Test
	public void submittedQueryListsAllFreeAndPaidMatchesInThreeTabs() throws Exception {
		MainActivity activity = launchWithDrawerShut();
		ActionBar bar = activity.getSupportActionBar();

		ListAdapter all = AppTestHelper.submit(activity, "speedline");
		assertEquals("App Search", bar.getTitle());
		// A submit puts three tabs in the action bar and shows the first one.
		assertEquals(3, bar.getTabCount());
		assertEquals("All", bar.getTabAt(0).getText());
		assertTrue(AppTestHelper.shown(activity) instanceof search);
		// All lists both matches. The free tab has Pixel Racer only, and the paid tab Kart Rally
		// only.
		assertEquals("[Kart Rally, Pixel Racer]", AppTestHelper.column(all, "name").toString());
		// Binding the All tab's first row sends no data-change notice.
		assertEquals(0, AppTestHelper.changesOnBinding(all, ((ListFragment) AppTestHelper.shown(activity)).getListView()));
		assertEquals("[Pixel Racer]", AppTestHelper.column(selectTab(activity, 1), "name").toString());
		assertTrue(AppTestHelper.shown(activity) instanceof searchfree);
		assertEquals("[Kart Rally]", AppTestHelper.column(selectTab(activity, 2), "name").toString());
		assertTrue(AppTestHelper.shown(activity) instanceof searchpaid);
		// The paid tab asked once, with price=paid, for Google Play alone.
		assertTrue(AppTestHelper.requests("price=paid&q=speedline&stores=Google+Play&").size() == 1);

		ListView list = ((ListFragment) AppTestHelper.shown(activity)).getListView();
		// Row 0 of the paid tab is Kart Rally.
		AppTestHelper.clickRow(list, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.speedline.kartrally", opened.getDataString());

		// a second search replaces the tabs
		assertEquals("[City Maps, Trip Planner]", AppTestHelper.column(AppTestHelper.submit(activity, "Atlas"), "name").toString());
		// Still three tabs, so the second search did not add tabs next to the first ones.
		assertEquals(3, bar.getTabCount());
	}

	/** A keyboard that reports it takes text, as a real one does while it is up. */
	@Implements(InputMethodManager.class)
	public static class ShadowKeyboardUp extends ShadowInputMethodManager {
		/**
		 * Always true, so the keyboard counts as up whichever view holds the focus.
		 */
		@Implementation
		protected boolean isAcceptingText() {
			return true;
		}
	}

	/**
	 * The shadow replaces InputMethodManager's only for this test.
	 */
	@Test
	@Config(shadows = ShadowKeyboardUp.class)
	public void submitHidesTheKeyboardThoughTheSearchBoxGaveUpTheFocus() throws Exception {
		MainActivity activity = launchWithDrawerShut();
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Raises the keyboard on the search box's text field before the submit.
		keyboard.showSoftInput(activity.findViewById(R.id.search_src_text), 0);

		AppTestHelper.submit(activity, "Atlas");
		// The submit must hide the keyboard even though the search box no longer holds the focus.
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void queryWithoutMatchShowsTheNotAvailableToast() throws Exception {
		// The query below is submitted straight from the search view, since AppTestHelper.submit
		// would wait for rows that never come.
		final MainActivity activity = launchWithDrawerShut();
		((SearchView) activity.findViewById(R.id.action_search)).setQuery("no such app", true);
		AppTestHelper.waitFor("toast", new AppTestHelper.Condition() {
			public boolean holds() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(activity.getString(R.string.app_not_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void submittedQueryIsSavedAndItsSuggestionSearchesAgain() throws Exception {
		final MainActivity activity = launchWithDrawerShut();
		AppTestHelper.submit(activity, "Atlas");
		// The content URI where the provider's saved queries are read.
		final Uri suggestions = Uri.parse("content://" + MySuggestionProvider.AUTHORITY + "/suggestions");
		// Polls until the provider holds exactly one saved row for the query.
		AppTestHelper.waitFor("the saved query", new AppTestHelper.Condition() {
			public boolean holds() {
				Cursor saved = activity.getContentResolver().query(suggestions, null, "query = ?", new String[] { "Atlas" }, null);
				boolean found = saved.getCount() == 1;
				saved.close();
				return found;
			}
		});

		// Robolectric's SearchManager has no searchable info: read the one the manifest names
		SearchView searchView = (SearchView) activity.findViewById(R.id.action_search);
		Method read = SearchableInfo.class.getDeclaredMethod("getActivityMetaData", Context.class,
				org.xmlpull.v1.XmlPullParser.class, ComponentName.class);
		read.setAccessible(true);
		searchView.setSearchableInfo((SearchableInfo) read.invoke(null, activity,
				activity.getResources().getXml(R.xml.searchable), activity.getComponentName()));
		// nor is its window visible, so its adapter queries nothing itself: hand it the provider's answer
		CursorAdapter offered = searchView.getSuggestionsAdapter();
		// Querying the suggest path with the typed prefix "Atl" as argument returns the one saved
		// query, Atlas.
		offered.changeCursor(activity.getContentResolver().query(Uri.parse("content://" + MySuggestionProvider.AUTHORITY
				+ "/" + SearchManager.SUGGEST_URI_PATH_QUERY), null, " ?", new String[] { "Atl" }, null));
		assertEquals(1, offered.getCount());

		AutoCompleteTextView searchText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
		// Acts as a tap on the first suggestion.
		searchText.getOnItemClickListener().onItemClick(null, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The suggestion put its text back into the search box.
		assertEquals("Atlas", searchView.getQuery().toString());
		assertEquals("[City Maps, Trip Planner]", AppTestHelper.column(AppTestHelper.waitForRows(activity), "name").toString());
		// Two All requests for Atlas: one from the submit and one from the suggestion.
		assertEquals(2, AppTestHelper.requests("price=All&q=Atlas&").size());
	}
}
