/*
 * Checks how MainActivity starts and how its drawer works. The drawer lists four section rows from
 * the countries array, starts open over the Recommendations section, and closes when a row is
 * picked, here Feedback. A launch with no network shows the connection notice and still fills the
 * recommendations.
 */
package com.obnofen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsRecommendationsAndDrawerRowsShowTheirSections() throws Exception {
		MainActivity activity = AppTestHelper.launch();
		// Runs pending work so the drawer rows are laid out and getChildAt finds them.
		shadowOf(Looper.getMainLooper()).idle();
		ListView drawerList = (ListView) activity.findViewById(R.id.drawer_list);
		String[] rows = activity.getResources().getStringArray(R.array.countries);
		assertEquals(4, drawerList.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			View row = drawerList.getChildAt(i);
			assertEquals(rows[i], ((TextView) row.findViewById(R.id.country)).getText().toString());
		}
		assertTrue(AppTestHelper.shown(activity) instanceof Fragment4);
		assertEquals("Recommendations", activity.getSupportActionBar().getTitle());
		assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.drawer)));

		AppTestHelper.pickDrawerRow(activity, 3);
		assertEquals("Feedback", activity.getSupportActionBar().getTitle());
		assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.drawer)));
		assertTrue(AppTestHelper.shown(activity) instanceof Fragment2);
		assertEquals(activity.getString(R.string.feedback), ((TextView) AppTestHelper.shown(activity).getView()).getText().toString());
		// After the pick, row 3's count reads 1, padded with two spaces on each side.
		assertEquals("  1  ", ((TextView) drawerList.getChildAt(3).findViewById(R.id.count)).getText().toString());
	}

	@Test
	public void offlineLaunchShowsTheConnectionNoticeAndStillLoads() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectionDetector reports offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// With only this user app installed, the test expects two recommendation rows.
		AppTestHelper.install("com.circle.chat", false);
		MainActivity activity = AppTestHelper.launch();

		boolean noticeShown = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = (TextView) dialog.findViewById(android.R.id.message);
			// Any shown dialog that is still showing the connection message sets the flag. Other
			// dialogs leave it unchanged.
			noticeShown |= dialog.isShowing() && message.getText().toString().equals(activity.getString(R.string.connection));
		}
		assertTrue(noticeShown);
		// Two rows arrive even though the device reports no network.
		assertEquals(2, AppTestHelper.waitForRows(activity).getCount());
	}
}
