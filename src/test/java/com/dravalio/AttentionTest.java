/*
 * Puts one followed channel straight into the application and switches MainActivity to the
 * attention tab. The grid must show that channel with the attention background, and tapping it
 * must start ChannelChildListActivity with the ids as strings and the channel name. After the list
 * is emptied and the tab is shown again, the grid must hold nothing.
 */
package com.dravalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.dravalio.app.AppApplication;
import com.dravalio.bean.AttentionItem;
import com.newchinalife.dravalio.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AttentionTest extends ServerTestCase {

	@Test
	public void showsAFollowedChannelInItsTypeColourAndOpensIt() throws Exception {
		// The 2 and 201 come back as the ChannelId and channelchildid string extras checked after
		// the tap.
		AppApplication.getApp().addAttentionItem(new AttentionItem(2, 201, "社会", 0, 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_attention).performClick();
		assertTrue(main.findViewById(R.id.tab_attention).isSelected());
		waitFor(() -> main.findViewById(R.id.grid_attention_view) != null);
		GridView grid = main.findViewById(R.id.grid_attention_view);
		// The grid creates no child views until it is laid out, so getChildAt(0) below would be
		// null without these two calls.
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 800);
		assertEquals(1, grid.getCount());
		assertEquals(R.drawable.hotpoint_attention,
				shadowOf(grid.getChildAt(0).findViewById(R.id.layout_item).getBackground()).getCreatedFromResId());

		grid.performItemClick(null, 0, 0);
		Intent child = shadowOf(main).getNextStartedActivity();
		assertEquals(ChannelChildListActivity.class.getName(), child.getComponent().getClassName());
		assertEquals("2", child.getStringExtra("ChannelId"));
		assertEquals("201", child.getStringExtra("channelchildid"));
		assertEquals("社会", child.getStringExtra("childChannelName"));

		// followed channels gone: the grid shown again holds none to tap
		AppApplication.getApp().getAttentionList().getAttentionList().clear();
		// Leaving the tab and coming back makes it show the now empty list; the count is read from
		// the same grid object, so the grid is reused rather than rebuilt.
		main.findViewById(R.id.tab_favorite).performClick();
		main.findViewById(R.id.tab_attention).performClick();
		assertEquals(0, grid.getCount());
	}
}
