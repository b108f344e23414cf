/*
 * Checks the Recommendations section, Fragment4. It covers which installed packages go into the
 * request, that installed apps are left out of the rows, and that a tapped row opens its store
 * link. With no recommendation, a toast shows and no adapter is set. sentPackages reads the q
 * parameter of the latest recommendation request back from the log.
 */
package com.obnofen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obnofen.model.RecommendationSearchResponse;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {

	private static List<String> sentPackages() throws Exception {
		List<String> requests = AppTestHelper.requests("/recommendation?q=");
		// Only the last request counts. For example,
		// ".../recommendation?q=com.a%2Ccom.b&country=US" gives "com.a%2Ccom.b", which is decoded
		// below into com.a and com.b.
		String query = requests.get(requests.size() - 1).split("q=")[1].split("&")[0];
		return Arrays.asList(URLDecoder.decode(query, "utf-8").split(","));
	}

	@Test
	public void userInstalledAppsBringAppsOfTheirCategoriesButNotTheInstalledOnes() throws Exception {
		AppTestHelper.install("com.redstone.castlesiege", false);  // Games
		AppTestHelper.install("com.circle.chat", false);           // Social
		AppTestHelper.install("com.atlassoft.citymaps", true);     // Travel & Local, a system app
		MainActivity activity = AppTestHelper.launch();
		ListAdapter rows = AppTestHelper.waitForRows(activity);

		assertTrue(AppTestHelper.shown(activity) instanceof Fragment4);
		// A package flagged as a system app is not sent.
		assertFalse(sentPackages().contains("com.atlassoft.citymaps"));
		List<String> shown = AppTestHelper.column(rows, "platform");
		assertEquals(15, shown.size()); // 15 Games and 3 Social apps, less the two installed
		assertFalse(shown.contains("com.redstone.castlesiege"));
		assertFalse(shown.contains("com.circle.chat"));
		assertTrue(shown.contains("com.bloom.puzzlegarden"));
		assertTrue(shown.contains("com.snapline.photoshare"));
		// Trip Planner is in City Maps' category, and City Maps is a system app that was not sent,
		// so no app of that category shows.
		assertFalse(shown.contains("com.atlassoft.tripplanner"));

		ListView list = ((ListFragment) AppTestHelper.shown(activity)).getListView();
		// Binding row 0 must send no data-change notice.
		assertEquals(0, AppTestHelper.changesOnBinding(rows, list));
		AppTestHelper.clickRow(list, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(((RecommendationSearchResponse) rows.getItem(0)).getStore(), opened.getDataString());
	}

	@Test
	public void atMostFiveInstalledAppsAreSent() throws Exception {
		String[] installed = { "com.redstone.castlesiege", "com.circle.chat", "com.handytools.flashlight",
				"com.lexicon.dictionary", "com.wavemedia.radio", "com.atlassoft.citymaps", "com.cardhouse.solitaire" };
		for (String packageName : installed) {
			AppTestHelper.install(packageName, false);
		}
		MainActivity activity = AppTestHelper.launch();
		AppTestHelper.waitForRows(activity);

		List<String> sent = sentPackages();
		// Seven user apps are installed, but only five distinct packages are sent.
		assertEquals(5, new HashSet<String>(sent).size());
		Set<String> userPackages = new HashSet<String>(Arrays.asList(installed));
		// The app under test is installed as well, so it may be among those sent.
		userPackages.add(activity.getPackageName());
		assertTrue(sent.toString(), userPackages.containsAll(sent));
	}

	@Test
	public void noRecommendationShowsTheNotAvailableToast() throws Exception {
		// This test installs no package, and the request brings no recommendation.
		final MainActivity activity = AppTestHelper.launch();
		AppTestHelper.waitFor("toast", new AppTestHelper.Condition() {
			public boolean holds() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(activity.getString(R.string.app_not_available), ShadowToast.getTextOfLatestToast());
		// The list keeps no adapter when nothing came back.
		assertEquals(null, ((ListFragment) AppTestHelper.shown(activity)).getListView().getAdapter());
	}
}
