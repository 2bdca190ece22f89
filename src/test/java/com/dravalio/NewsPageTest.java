/*
 * Tests the news tab of MainActivity. newsList finds the list on pager page 0 by its fragment tag,
 * and rows unwraps the NewsAdapter behind the header and footer. The first test pages through all
 * 23 server items ten at a time, refreshes, checks a new start shows the cached first page, and
 * opens a row, which must raise the server's read count. The second holds the page's load task
 * until its view is gone, then runs it and checks the rows appear when the tab comes back.
 */
package com.dravalio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dravalio.adapter.NewsAdapter;
import com.dravalio.bean.NewsEntity;
import com.newchinalife.dravalio.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewsPageTest extends ServerTestCase {

	static ListView newsList(MainActivity main) {
		// Works only after the pager has created page 0; before that, page is null and getView
		// throws.
		Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		return page.getView().findViewById(R.id.mListView);
	}

	static NewsAdapter rows(ListView list) {
		return (NewsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void pagesRefreshesCachesAndOpensANews() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = newsList(main);
		waitFor(() -> rows(list).getCount() == 10);
		// Server item 1023 heads the first page.
		assertEquals(serverNews("1023").getTitle(), rows(list).getItem(0).getTitle());

		tapFooter(list);
		waitFor(() -> rows(list).getCount() == 20);
		tapFooter(list);
		waitFor(() -> rows(list).getCount() == 23);
		// all 23 loaded: no footer is left to load more
		waitFor(() -> list.getFooterViewsCount() == 0);

		pullToRefresh(list);
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			ids.add(rows(list).getItem(i).getNewsStringId());
		}
		// After the refresh, all 23 distinct ids are still present in the list.
		assertEquals(23, ids.size());

		// a new start shows the cached first page before any answer
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Read straight after setup with no wait, so these ten rows come from the cache, not from
		// a server answer.
		assertEquals(10, rows(newsList(again)).getCount());

		NewsEntity first = rows(list).getItem(0);
		int reads = serverNews(first.getNewsStringId()).getReadCount();
		// Position 1 skips the refresh header, so this opens data row 0.
		list.performItemClick(null, 1, 1);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(first.getNewsStringId(), ((NewsEntity) details.getSerializableExtra("news")).getNewsStringId());
		assertEquals("新华", details.getStringExtra("title"));
		waitFor(() -> serverNews(first.getNewsStringId()).getReadCount() == reads + 1);
	}

	@Test
	public void aPageWhoseViewWentWhileItLoadedShowsItsRowsAgain() throws Exception {
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTasks are added to this list instead of running, so the page's first load stays
		// pending.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// two pages away, the news page's view goes before its first load answers
		main.findViewById(R.id.tab_favorite).performClick();
		// One virtual second lets the pager's smooth scroll to the favourites page play out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// the frames that end the pager's scroll
		main.findViewById(R.id.pager).computeScroll();
		main.findViewById(R.id.pager).computeScroll();
		// Restores the normal executor before the held tasks run, so any task they start is not
		// held as well.
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable task : held) {
			// Each held load now finishes after the news page's view has gone; its rows must still
			// show once the page is created again.
			task.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tab_news).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, rows(newsList(main)).getCount());
	}
}
