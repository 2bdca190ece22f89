/*
 * Checks that server failures leave screens open and empty, first for ids the server answers with
 * 404 and then with the server stopped. The second test restarts the shared server on the same
 * port in finally, because the later tests keep the address already set in the system property.
 */
package com.dravalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dravalio.bean.NewsEntity;
import com.dravalio.net.DravaLioServerApi;
import com.newchinalife.dravalio.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.NewsServer;

public class ErrorPathTest extends ServerTestCase {

	@Test
	public void errorAnswersLeaveTheScreensEmptyButUp() throws Exception {
		// channel and news ids the server does not know: it answers 404
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelChildListActivity.class)
				.putExtra("ChannelId", "1").putExtra("channelchildid", "999").putExtra("childChannelName", "无");
		ChannelChildListActivity channel = Robolectric.buildActivity(ChannelChildListActivity.class, intent).setup().get();
		// The loading view disappearing marks the end of the failed load.
		waitFor(() -> channel.findViewById(R.id.detail_loading).getVisibility() == View.GONE);
		assertEquals(0, NewsPageTest.rows((ListView) channel.findViewById(R.id.newsListView)).getCount());
		assertFalse(channel.isFinishing());

		NewsEntity unknown = new NewsEntity();
		unknown.setNewsStringId("9999");
		// Only the news id is set, and there is no title extra; the screen must still come up and
		// report the failure.
		Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("news", unknown)).setup();
		// The failure is shown as a toast and matched by its text.
		waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anUnreachableServerGivesNothingAndTheScreensStayUp() throws Exception {
		String url = server.url();
		server.stop();
		try {
			// With nothing listening, the API returns null and false rather than throwing.
			assertNull(DravaLioServerApi.getNewsList("1", "10", "1"));
			assertFalse(DravaLioServerApi.adddReadCount("1001"));

			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			ListView list = NewsPageTest.newsList(main);
			waitFor(() -> main.findViewById(R.id.detail_loading).getVisibility() == View.GONE);
			assertEquals(0, NewsPageTest.rows(list).getCount());
			assertFalse(main.isFinishing());

			// The update check must also fail with a toast, not a crash, while the server is down.
			Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.check_update_row).performClick();
			waitFor(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Strips trailing non-digits such as a slash, then everything up to the last colon; a
			// url ending ":51234/" gives port 51234.
			server = NewsServer.start(Integer.parseInt(url.replaceAll("\\D+$", "").replaceAll(".*:", "")));
		}
	}
}
