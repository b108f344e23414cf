package com.obnofen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsRecommendationsAndDrawerRowsShowTheirSections() throws Exception {
		MainActivity activity = AppTestHelper.launch();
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

		drawerList.performItemClick(drawerList.getChildAt(3), 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppTestHelper.shown(activity) instanceof Fragment2);
		assertEquals(activity.getString(R.string.feedback), ((TextView) AppTestHelper.shown(activity).getView()).getText().toString());
		assertEquals("  1  ", ((TextView) drawerList.getChildAt(3).findViewById(R.id.count)).getText().toString());
	}
}
