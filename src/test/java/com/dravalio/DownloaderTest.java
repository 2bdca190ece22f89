/*
 * Tests AndroidDownloader against a DownloadManager shadow whose query answers with the real id
 * and a reason the test sets. Each test builds a fresh downloader, since ServerTestCase clears the
 * singleton, with a listener that records its callbacks by name. failAfter queues a request that
 * has already failed a given number of times, marks it failed in the shadow and sends the
 * completion broadcast. The free-space and APK tests need no server.
 */
package com.dravalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dravalio.download.AndroidDownloader;
import com.dravalio.download.DownloadConstants;
import com.dravalio.download.DownloadRequest;
import com.dravalio.download.DownloadStatus;
import com.dravalio.download.DownloadUtil;
import com.dravalio.download.IDownloadListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

@Config(shadows = ServerTestCase.DeviceCursorDownloadManager.class)
public class DownloaderTest extends ServerTestCase {

	/**
	 * Callback names in call order; the first test compares the whole sequence.
	 */
	final List<String> calls = new Vector<String>();
	Context app;
	AndroidDownloader downloader;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		downloader = AndroidDownloader.instance(app, new IDownloadListener() {
			public void onSucceed(String download_channel, int taskid) {
				calls.add("onSucceed");
			}

			public void onFailed(String download_channel, int taskid, String error) {
				calls.add("onFailed " + error);
			}

			public void onFailedOnce(String download_channel, int taskid, String error) {
				calls.add("onFailedOnce " + error);
			}
		});
	}

	/**
	 * failCount is how many times the request has already failed; taskid is left unset here and
	 * read only after addDownload.
	 */
	DownloadRequest request(int failCount) {
		DownloadRequest request = new DownloadRequest();
		request.url = server.url() + "files/dravalio-2.apk";
		request.title = "DravaLio 2";
		request.downfullpath = Environment.getExternalStorageDirectory() + "/dravalio-2.apk";
		request.failCount = failCount;
		return request;
	}

	void failAfter(int failCount) {
		DownloadRequest request = request(failCount);
		assertEquals(DownloadConstants.EXECUTION_SUCCEED, downloader.addDownload(request));
		// The request is registered under its task id before the failure is broadcast below.
		DownloadStatus.instance().addRequest(request.taskid, request);
		ShadowDownloadManager manager = Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE));
		// Marks the queued request as failed, so a query by its id reports STATUS_FAILED with the
		// reason set by the test.
		Shadow.<ShadowDownloadManager.ShadowRequest>extract(manager.getRequest(request.taskid)).setStatus(DownloadManager.STATUS_FAILED);
		// The id goes in as a long extra, the type DownloadManager itself uses in this broadcast.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) request.taskid));
	}

	@Test
	public void aFailedDownloadFailsOnceUntilDownloadTimes() throws Exception {
		// 50000 free blocks, ten times the 5000 that the space test shows are too few.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		DeviceCursorDownloadManager.reason = DownloadManager.ERROR_HTTP_DATA_ERROR;
		// One failure short of DOWNLOAD_TIMES gives onFailedOnce; reaching DOWNLOAD_TIMES gives
		// onFailed. Both carry the reason's name.
		failAfter(DownloadConstants.DOWNLOAD_TIMES - 1);
		waitFor(() -> calls.size() == 1);
		failAfter(DownloadConstants.DOWNLOAD_TIMES);
		waitFor(() -> calls.size() == 2);
		assertEquals("[onFailedOnce ERROR_HTTP_DATA_ERROR, onFailed ERROR_HTTP_DATA_ERROR]", calls.toString());
	}

	@Test
	public void lessThan20MBFreeRefusesTheDownload() {
		// 5000 blocks of 4096 bytes: just under 20 MB
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 5000, 5000);
		// A refused download never reaches the DownloadManager, so the shadow holds no request.
		assertEquals(DownloadConstants.EXECUTION_FAILED_INSUFFICIENT_SPACE, downloader.addDownload(request(0)));
		assertEquals(0, ((ShadowDownloadManager) Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE))).getRequestCount());
	}

	@Test
	public void onlyAFileThatIsNoPackageIsTheApkError() throws Exception {
		File notApk = new File(app.getCacheDir(), "dravalio-2.apk");
		Files.write(notApk.toPath(), "no package".getBytes("UTF-8"));
		// A text file under an .apk name gives ERROR_APK_FILE, while the build's resources archive
		// at target/resources.ap_ gives null.
		assertEquals(DownloadConstants.ERROR_APK_FILE, DownloadUtil.checkFileLegality(app, notApk.getPath()));
		assertNull(DownloadUtil.checkFileLegality(app, "target/resources.ap_"));
	}
}
