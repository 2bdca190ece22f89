/*
 * Base for the server-backed tests. The first test to run starts one stub server for the whole
 * process and sets the dravalio.server property; every test then clears the AndroidDownloader
 * singleton. The static helpers work the app from the test thread: waitFor polls a condition while
 * idling the main looper, and serverNews reads the server's current counts. drag sends a touch
 * sequence, pullToRefresh and tapFooter work the app's lists, and the nested shadow makes
 * DownloadManager queries answer with the real id.
 */
package com.dravalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravalio.bean.NewsEntity;
import com.dravalio.download.AndroidDownloader;
import com.dravalio.net.DravaLioServerApi;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.NewsServer;

/**
 * The stub news server, started once and named by dravalio.server before the app reads it, and
 * the waits for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

	/**
	 * Static, so one server lasts across test classes; ErrorPathTest replaces it after restarting.
	 */
	static NewsServer server;

	@Before
	public void startServer() throws Exception {
		// Only the first test starts the server and sets the property; later tests reuse both.
		if (server == null) {
			server = NewsServer.start(0);
			System.setProperty("dravalio.server", server.url());
		}
		// the downloader is one per process, bound to the first test's application
		java.lang.reflect.Field instance = AndroidDownloader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Without this reset, the downloader would stay bound to the first test's application
		// context while each test gets a new one.
		instance.set(null, null);
	}

	/** Runs the main looper until done holds, while the app's threads work. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about ten seconds of real time, for background threads to
		// finish and post their results to the main looper.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If the condition never held, this assertion fails the test.
		assertTrue(done.getAsBoolean());
	}

	/** The news as the server counts it now. */
	static NewsEntity serverNews(String nid) {
		// One request for page 1 with up to 50 items of channel 1; an id not on that page gives
		// null.
		for (NewsEntity news : DravaLioServerApi.getNewsList("1", "50", "1").getNewsList()) {
			if (news.getNewsStringId().equals(nid)) {
				return news;
			}
		}
		return null;
	}

	/** A finger moving by dx, dy from x, y. */
	static void drag(Predicate<MotionEvent> target, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		target.test(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Four evenly spaced moves 10 ms apart; dx 300 gives steps at 75, 150, 225 and 300
			// pixels.
			target.test(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
		}
		target.test(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Pulls the list down until it refreshes, and waits until the refresh is over. */
	static void pullToRefresh(ListView list) throws InterruptedException {
		// A 400 pixel drag down from y 20, then the header must read 正在刷新 at once, and the refresh
		// counts as over once it reads 下拉刷新 again.
		drag(list::dispatchTouchEvent, 100, 20, 0, 400);
		assertEquals("正在刷新", headerText(list));
		waitFor(() -> headerText(list).equals("下拉刷新"));
	}

	static String headerText(ListView list) {
		// Position 0 of the wrapping adapter is the refresh header, and its first child holds the
		// status text.
		return ((TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).getText().toString();
	}

	/** Taps the list's footer (查看更多). */
	static void tapFooter(ListView list) {
		// The last adapter position is the footer; clicking its view triggers the next page load.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
	}

	/**
	 * Robolectric's DownloadManager cursor answers 0 for getInt of the id column, where a device
	 * answers the id; this one answers as a device does.
	 */
	@Implements(DownloadManager.class)
	public static class DeviceCursorDownloadManager extends ShadowDownloadManager {
		static int reason;

		@Implementation
		protected Cursor query(DownloadManager.Query query) {
			// Robolectric's own rows supply id and status; the id is read with getLong so the real
			// value is kept.
			Cursor rows = super.query(query);
			MatrixCursor cursor = new MatrixCursor(new String[] { DownloadManager.COLUMN_ID,
					DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON });
			while (rows.moveToNext()) {
				// Every row gets the same reason, set in the static field by the test before the
				// failure is broadcast.
				cursor.addRow(new Object[] { rows.getLong(rows.getColumnIndex(DownloadManager.COLUMN_ID)),
						rows.getInt(rows.getColumnIndex(DownloadManager.COLUMN_STATUS)), reason });
			}
			return cursor;
		}
	}
}
