package com.obnofen.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;

import stubs.StoreBackend;

/**
 * Launches MainActivity against the back-end replacement, and runs the main looper until what a
 * test waits for has happened.
 */
final class AppTestHelper {

	interface Condition {
		boolean holds() throws Exception;
	}

	private AppTestHelper() {
	}

	static MainActivity launch() throws Exception {
		StoreBackend.start();
		MainActivity.counter = 0;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void waitFor(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Waits until the shown list fragment has an adapter, and returns it. */
	static ListAdapter waitForRows(final MainActivity activity) throws Exception {
		waitFor("rows", new Condition() {
			public boolean holds() {
				return shown(activity) instanceof ListFragment && shown(activity).getView() != null
						&& ((ListFragment) shown(activity)).getListView().getAdapter() != null;
			}
		});
		return ((ListFragment) shown(activity)).getListView().getAdapter();
	}
}
