/*
 * Drives DetailsActivity with news read live from the stub server. open builds the activity and
 * waits until its WebView has HTML, html reads that HTML back, and detailsOf builds the intent a
 * list screen would send. The first test checks the body and attachments, the favourite button's
 * two toasts and the server's count, then the favourites tab and reopening from it. The second
 * checks that only a long enough rightward swipe closes the screen.
 */
package com.dravalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravalio.app.AppApplication;
import com.dravalio.bean.NewsEntity;
import com.newchinalife.dravalio.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DetailsFavoriteTest extends ServerTestCase {

	static DetailsActivity open(Intent intent) throws InterruptedException {
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		WebView web = details.findViewById(R.id.detail_webview);
		// The page is loaded after a background fetch, so returning before this could hand back a
		// screen with no HTML yet.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return details;
	}

	static String html(DetailsActivity details) {
		// Only the last loadDataWithBaseURL call is kept by the shadow, so this is the page as
		// last rendered.
		return shadowOf((WebView) details.findViewById(R.id.detail_webview)).getLastLoadDataWithBaseURL().data;
	}

	static Intent detailsOf(String nid) {
		// The entity is fetched from the server list at call time, so its counts are the server's
		// at that moment.
		return new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("news", serverNews(nid))
				.putExtra("title", "要闻");
	}

	@Test
	public void showsTheNewsAndKeepsItAsAFavourite() throws Exception {
		NewsEntity news = serverNews("1023");
		DetailsActivity details = open(detailsOf("1023"));
		assertEquals("要闻", ((TextView) details.findViewById(R.id.title)).getText().toString());
		assertTrue(html(details).contains(news.getTitle()));
		// each attachment stands at its REF marker, and no marker is left as text
		assertFalse(html(details), html(details).matches("(?s).*\\[(IMG|PDF|VIDEO)\\d+\\].*"));
		// The order is checked: the cover image comes before the PDF, and the PDF appears as a
		// link around an image.
		assertTrue(html(details).matches("(?s).*图片报道：<img [^>]*files/cover2\\.png.*文件：<a href=\"[^\"]*files/report\\.pdf\"><img.*"));
		assertTrue(html(details).contains("视频：<a href="));

		details.findViewById(R.id.favorite_btn).performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.favorite_btn).performClick();
		// The second tap gives a different toast; the wait and check below then prove the server's
		// favour count rose by exactly one.
		assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
		waitFor(() -> serverNews("1023").getFavorCount() == news.getFavorCount() + 1);
		// The pause gives a second, unwanted count request time to arrive before the exact
		// comparison.
		Thread.sleep(300);
		assertEquals(news.getFavorCount() + 1, serverNews("1023").getFavorCount());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_favorite).performClick();
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
		// finds page 2, the favourites, once it has been created.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2") != null);
		Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
		ListView list = page.getView().findViewById(R.id.mListView);
		NewsEntity saved = (NewsEntity) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0);
		assertEquals(news.getTitle(), saved.getTitle());
		// Position 1 skips the header and opens the first saved news.
		list.performItemClick(null, 1, 1);
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals("1023", ((NewsEntity) again.getSerializableExtra("news")).getNewsStringId());
		// no channel name given: the title bar shows the news' category
		assertEquals("要闻", ((TextView) open(again).findViewById(R.id.title)).getText().toString());

		// favourites gone: the tab shown again lists no row
		AppApplication.getApp().getFavoriteList().getFavoriteList().clear();
		main.findViewById(R.id.tab_attention).performClick();
		main.findViewById(R.id.tab_favorite).performClick();
		// With no favourites left, the list counts only its header and footer views.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
	}

	@Test
	public void aSwipeToTheRightLeaves() throws Exception {
		DetailsActivity details = open(detailsOf("1001"));
		// A 40 pixel drag leaves the screen open; a 300 pixel drag from the same start finishes
		// it.
		drag(details::dispatchTouchEvent, 20, 300, 40, 0);
		assertFalse(details.isFinishing());
		drag(details::dispatchTouchEvent, 20, 300, 300, 0);
		assertTrue(details.isFinishing());
	}
}
