/*
 * Opens MainActivity's sliding menu and checks the child channel grid for two channel types. The
 * default type lists three children, and tapping the first starts ChannelChildListActivity for
 * channel 1, child 101. The hotpoint type lists two, and the second opens channel 2, child 202.
 * The settings entry starts SettingsActivity, and toggle closes the menu.
 */
package com.dravalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dravalio.bean.ChannelChildItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.newchinalife.dravalio.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DrawerTest extends ServerTestCase {

	@Test
	public void showsTheChildChannelsOfEachTypeAndOpensThem() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The SlidingMenu wraps the activity's layout, so it is the first child of the content
		// frame.
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		main.findViewById(R.id.menu_btn).performClick();
		assertTrue(menu.isMenuShowing());

		GridView grid = main.findViewById(R.id.grid_child_channel);
		// The first type's children arrive from the server, so the grid fills only after this
		// wait.
		waitFor(() -> grid.getCount() == 3);
		assertEquals("要闻", ((ChannelChildItem) grid.getAdapter().getItem(0)).getName());
		grid.performItemClick(null, 0, 0);
		Intent child = shadowOf(main).getNextStartedActivity();
		assertEquals(ChannelChildListActivity.class.getName(), child.getComponent().getClassName());
		assertEquals("1", child.getStringExtra("ChannelId"));
		assertEquals("101", child.getStringExtra("channelchildid"));
		assertEquals("要闻", child.getStringExtra("childChannelName"));

		main.findViewById(R.id.layout_hotpoint).performClick();
		// Checked straight after the click with no wait, so switching type must fill the grid at
		// once without a new request.
		assertEquals(2, grid.getCount());
		// Position 1 is the second child; this grid has no header to skip.
		grid.performItemClick(null, 1, 1);
		child = shadowOf(main).getNextStartedActivity();
		assertEquals("2", child.getStringExtra("ChannelId"));
		assertEquals("202", child.getStringExtra("channelchildid"));
		assertEquals("聚焦", child.getStringExtra("childChannelName"));

		main.findViewById(R.id.setting_tv).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		menu.toggle();
		assertFalse(menu.isMenuShowing());
	}
}
