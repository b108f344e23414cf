package com.obnofen.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.StoreBackend;

/**
 * Launches MainActivity against the back-end replacement, and runs the main looper until what a
 * test waits for has happened.
 */
final class AppTestHelper {

	/**
	 * May throw, so a check can query a content resolver directly.
	 */
	interface Condition {
		boolean holds() throws Exception;
	}

	private AppTestHelper() {
	}

	static MainActivity launch() throws Exception {
		StoreBackend.start();
		// Static state outlives a test in the same JVM, so it is reset before each launch.
		MainActivity.counter = 0;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void waitFor(String what, Condition condition) throws Exception {
		// Each pass runs the main looper so posted results arrive, then sleeps so background
		// threads can work. The whole wait gives up after 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			// The deadline is checked after the condition, so a condition met on the last pass
			// still passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Puts a package on the device, as the user or the system installed it. */
	static void install(String packageName, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Shows a drawer row as a tap on it does. */
	static void pickDrawerRow(MainActivity activity, int position) {
		ListView drawerList = (ListView) activity.findViewById(R.id.drawer_list);
		// getChildAt needs the row laid out, so position must be among the visible rows.
		drawerList.performItemClick(drawerList.getChildAt(position), position, position);
		// The drawer slides in its draw passes, and Robolectric draws no frames: run them here.
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// 60 frames of 16 ms each give about one second of animation.
		for (int frame = 0; frame < 60; frame++) {
			drawerLayout.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** Taps a row that is on screen. */
	static void clickRow(ListView list, int position) {
		// Children are indexed from the first visible row: position 9 with row 4 first on screen
		// is child 5.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/** The URLs of the back-end requests so far that hold the given part, oldest first. */
	static List<String> requests(String urlPart) {
		List<String> urls = new ArrayList<String>();
		// The back end logs each request under the tag "Exception" as "GET <url> ...", so the
		// second word is the URL.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Exception")) {
			if (item.msg.startsWith("GET ") && item.msg.contains(urlPart)) {
				urls.add(item.msg.split(" ")[1]);
			}
		}
		return urls;
	}

	/** Submits a query in the action bar's search box, and waits for the first tab's rows. */
	static ListAdapter submit(final MainActivity activity, String query) throws Exception {
		// Identity is compared: a new fragment instance shows that the search replaced the
		// section.
		final Object before = AppTestHelper.shown(activity);
		((SearchView) activity.findViewById(R.id.action_search)).setQuery(query, true);
		AppTestHelper.waitFor("the search tab", new AppTestHelper.Condition() {
			public boolean holds() {
				return AppTestHelper.shown(activity) != before;
			}
		});
		return AppTestHelper.waitForRows(activity);
	}

	/** One model field of every row, by its JSON name. */
	static List<String> column(ListAdapter rows, String field) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// A row whose field is absent makes get() return null and this line throw.
			values.add(new Gson().toJsonTree(rows.getItem(i)).getAsJsonObject().get(field).getAsString());
		}
		return values;
	}

	/** How many data-change notices binding one row sends; each makes the list bind its rows again. */
	static int changesOnBinding(ListAdapter rows, ListView list) {
		final int[] changes = new int[1];
		DataSetObserver observer = new DataSetObserver() {
			public void onChanged() {
				changes[0]++;
			}
		};
		rows.registerDataSetObserver(observer);
		// With no view to reuse, a fresh row is inflated and bound.
		rows.getView(0, null, list);
		rows.unregisterDataSetObserver(observer);
		return changes[0];
	}

	static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Waits until the shown list fragment has an adapter, and returns it. */
	static ListAdapter waitForRows(final MainActivity activity) throws Exception {
		waitFor("rows", new Condition() {
			public boolean holds() {
				// getView() is checked first because getListView() throws before the content view
				// exists.
				return shown(activity) instanceof ListFragment && shown(activity).getView() != null
						&& ((ListFragment) shown(activity)).getListView().getAdapter() != null;
			}
		});
		return ((ListFragment) shown(activity)).getListView().getAdapter();
	}
}
