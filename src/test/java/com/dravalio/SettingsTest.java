/*
 * Robolectric tests of the settings screen. The first turns on night mode and picks a font size,
 * checks that AppConfig stores both, then opens a details screen to see that its dimming layers
 * and WebView text zoom follow them. The second takes an update from the check dialog, through the
 * DownloadManager request and the completion broadcast, to the install intent. It then checks that
 * a check made at the newest version code ends in a toast. Results that arrive after a click
 * returns are polled with waitFor.
 */
package com.dravalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dravalio.app.AppConfig;
import com.dravalio.download.DownloadStatus;
import com.newchinalife.dravalio.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Both tests run with ServerTestCase's DeviceCursorDownloadManager shadow in place, and the update
 * test relies on it when it queries the DownloadManager.
 */
@Config(shadows = ServerTestCase.DeviceCursorDownloadManager.class)
public class SettingsTest extends ServerTestCase {

	/** The dimming layers over the app's windows. */
	static int nightLayers(Activity activity) {
		// Counts the views held by the shadow window manager whose background is a ColorDrawable
		// of exactly 0x99000000; a view with any other colour or drawable type is not counted.
		int layers = 0;
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (view.getBackground() instanceof ColorDrawable && ((ColorDrawable) view.getBackground()).getColor() == 0x99000000) {
				layers++;
			}
		}
		return layers;
	}

	@Test
	public void nightModeAndFontSizeAreKeptAndApplied() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.night_mode_btn).performClick();
		assertTrue(AppConfig.getAppConfig().getNightMode(app));
		assertEquals(1, nightLayers(settings));

		settings.findViewById(R.id.font_size_row).performClick();
		// Taps the third item of the font-size dialog, and the stored index matches that item's
		// position, 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(2, AppConfig.getAppConfig().getFontSizeIndex(app));

		// The details screen is opened after both changes, so it must pick them up when it is
		// created: the night layer, and a text zoom of 125 for font index 2.
		DetailsActivity details = DetailsFavoriteTest.open(DetailsFavoriteTest.detailsOf("1001"));
		assertEquals(2, nightLayers(details));
		assertEquals(125, ((WebView) details.findViewById(R.id.detail_webview)).getSettings().getTextZoom());
	}

	@Test
	public void anUpdateIsDownloadedAndOpenedForInstall() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage must be mounted, with StatFs figures registered for its directory, before the
		// activity is built.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.check_update_row).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper, so the download is enqueued before
		// the manager is checked.
		shadowOf(Looper.getMainLooper()).idle();

		DownloadManager manager = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = Shadow.extract(manager);
		assertEquals(1, shadow.getRequestCount());
		Cursor row = manager.query(new DownloadManager.Query());
		row.moveToFirst();
		// The download id is read from column 0 of the first row, then used to find the request
		// both in DownloadStatus and in the shadow.
		long id = row.getLong(0);
		assertEquals(server.url() + "files/dravalio-2.apk", DownloadStatus.instance().getRequest((int) id).url);

		Shadow.<ShadowDownloadManager.ShadowRequest>extract(shadow.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// The request is marked successful before the broadcast carrying its id is sent, and the
		// app must answer by starting an ACTION_VIEW intent for the package archive.
		settings.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("dravalio-2.apk"));

		// the same version as the server's newest
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 2;
		// With the installed versionCode raised to 2, the same check must end in the up-to-date
		// toast.
		settings.findViewById(R.id.check_update_row).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}
}
