/*
 * Robolectric tests of StatusData, the bookmark table, each built on the test application with a
 * cap on its rows as the second argument. The tests add models, then check what comes back through
 * the count, the id list and the full models.
 */
package com.obnofen.db;

import static org.junit.Assert.assertEquals;

import com.obnofen.model.ApplicationModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusDataTest {

	/**
	 * Every field is derived from the id, so a stored row can be checked column by column against
	 * the model that was added.
	 */
	private static ApplicationModel app(String appId) {
		ApplicationModel app = new ApplicationModel();
		app.setAppId(appId);
		app.setAppName("App " + appId);
		app.setImgUrl("http://127.0.0.1/image/" + appId + ".png");
		app.setCompanyName("Company " + appId);
		app.setStoreName("Google Play");
		app.setPrice("$0.99");
		app.setStore("https://play.google.com/store/apps/details?id=" + appId);
		app.setBookmarkUrl("http://127.0.0.1/bookmark/" + appId);
		return app;
	}

	@Test
	public void addStoresEachAppOnceAndListsIt() {
		StatusData bookmarks = new StatusData(RuntimeEnvironment.getApplication(), 5);
		bookmarks.addApplication(app("a"));
		bookmarks.addApplication(app("b"));
		// The second add of "a" must not add a row: the count stays 2 and "a" is listed once.
		bookmarks.addApplication(app("a"));

		assertEquals(2, bookmarks.getBookmarksCount());
		assertEquals("[a, b]", bookmarks.getAppIds().toString());
		// Rows come back in insertion order, so index 0 is the first "a".
		ApplicationModel stored = bookmarks.getAllApplications().get(0);
		assertEquals("App a", stored.getAppName());
		assertEquals("http://127.0.0.1/image/a.png", stored.getImgUrl());
		assertEquals("Company a", stored.getCompanyName());
		assertEquals("Google Play", stored.getStoreName());
		assertEquals("$0.99", stored.getPrice());
		assertEquals("https://play.google.com/store/apps/details?id=a", stored.getStore());
		assertEquals("http://127.0.0.1/bookmark/a", stored.getBookmarkUrl());
	}

	@Test
	public void addRefusesRowsPastTheLimit() {
		StatusData bookmarks = new StatusData(RuntimeEnvironment.getApplication(), 2);
		bookmarks.addApplication(app("a"));
		bookmarks.addApplication(app("b"));
		// With a cap of 2 the third add is dropped and the first two rows stay.
		bookmarks.addApplication(app("c"));

		assertEquals("[a, b]", bookmarks.getAppIds().toString());
	}

	@Test
	public void deleteRemovesTheRowByItsKey() {
		StatusData bookmarks = new StatusData(RuntimeEnvironment.getApplication(), 5);
		bookmarks.addApplication(app("a"));
		bookmarks.addApplication(app("b"));
		ArrayList<ApplicationModel> stored = bookmarks.getAllApplications();

		// Deleting uses the row key from getId, not the app id; -1 matches no row and must change
		// nothing.
		bookmarks.deleteApplication(stored.get(0).getId());
		bookmarks.deleteApplication(-1);

		assertEquals("[b]", bookmarks.getAppIds().toString());
		assertEquals(1, bookmarks.getBookmarksCount());
		// a deleted app can be added again
		bookmarks.addApplication(app("a"));
		// The re-added "a" comes after "b", so it is a new row rather than a restored one.
		assertEquals("[b, a]", bookmarks.getAppIds().toString());
	}
}
