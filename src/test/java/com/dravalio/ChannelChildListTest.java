/*
 * Opens ChannelChildListActivity for channel 1, child 101, and loads its first ten rows. A footer
 * tap must bring the last two, and a pull to refresh must not repeat any row. A row tap must open
 * DetailsActivity with that row's news and the channel name as title. Two taps on the follow
 * button must leave exactly one followed channel, saved in the data cache.
 */
package com.dravalio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dravalio.app.AppApplication;
import com.dravalio.bean.AttentionItem;
import com.dravalio.bean.NewsEntity;
import com.newchinalife.dravalio.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ChannelChildListTest extends ServerTestCase {

	@Test
	public void loadsPagesRefreshesAndFollowsTheChannel() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelChildListActivity.class)
				.putExtra("ChannelId", "1").putExtra("channelchildid", "101").putExtra("childChannelName", "要闻");
		ChannelChildListActivity activity = Robolectric.buildActivity(ChannelChildListActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.newsListView);
		// rows() unwraps the adapter behind the header and footer, so this counts data rows only.
		waitFor(() -> NewsPageTest.rows(list).getCount() == 10);
		tapFooter(list);
		waitFor(() -> NewsPageTest.rows(list).getCount() == 12);
		// Once all twelve rows are loaded, the footer is taken away; that is how the list shows
		// there is nothing more to load.
		waitFor(() -> list.getFooterViewsCount() == 0);

		// a refresh of the loaded list leaves each row once
		pullToRefresh(list);
		assertEquals(12, NewsPageTest.rows(list).getCount());

		// Position 12 counts the refresh header at 0, so this opens data row 11, the last one.
		list.performItemClick(null, 12, 12);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsPageTest.rows(list).getItem(11).getNewsStringId(),
				((NewsEntity) details.getSerializableExtra("news")).getNewsStringId());
		assertEquals("要闻", details.getStringExtra("title"));

		activity.findViewById(R.id.top_right_image).performClick();
		// A second tap still leaves one entry, so following a channel twice stores it once.
		activity.findViewById(R.id.top_right_image).performClick();
		List<AttentionItem> followed = AppApplication.getApp().getAttentionList().getAttentionList();
		assertEquals(1, followed.size());
		assertEquals(101, followed.get(0).getId());
		assertEquals(1, followed.get(0).getParentId());
		assertEquals(true, AppApplication.getApp().isExistDataCache("attentionlist"));
	}
}
