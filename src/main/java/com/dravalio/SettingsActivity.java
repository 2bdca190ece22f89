/*
 * Settings screen. The night mode switch and the font size dialog write straight to AppConfig. The
 * update check runs CheckVersionTask, which compares the installed version code with the server's
 * and offers a download. The download is handed to AndroidDownloader, and its request is recorded
 * in DownloadStatus under its task id. UpdateListener, called later on the download thread with
 * that id, uses the record to find the saved APK and open the installer. versionCode is written in
 * the task's background step and read in its onPostExecute.
 */
package com.dravalio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.dravalio.app.AppApplication;
import com.dravalio.app.AppConfig;
import com.dravalio.base.BaseActivity;
import com.dravalio.bean.UpdateEntity;
import com.dravalio.download.AndroidDownloader;
import com.dravalio.download.DownloadConstants;
import com.dravalio.download.DownloadRequest;
import com.dravalio.download.DownloadStatus;
import com.dravalio.download.DownloadUtil;
import com.dravalio.download.IDownloadListener;
import com.dravalio.net.DravaLioServerApi;
import com.dravalio.view.SwitchButton;
import com.newchinalife.dravalio.android.R;

import java.io.File;

/**
 * 
 * @description 设置: 夜间模式, 字体大小, 检查更新
 * 
 */
public class SettingsActivity extends BaseActivity {

	/**
	 * Labels for font size indexes 0 to 2, in the same order as DetailsActivity's TEXT_ZOOM table.
	 */
	private static final String[] FONT_SIZES = { "小", "中", "大" };

	private AppConfig config = AppConfig.getAppConfig();
	private int versionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		SwitchButton night_mode_btn = (SwitchButton) findViewById(R.id.night_mode_btn);
		// Set before the listener is attached, so showing the saved state neither writes it back
		// nor calls night.
		night_mode_btn.setChecked(config.getNightMode(this));
		night_mode_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The choice is saved before night applies it.
				config.setNightMode(SettingsActivity.this, isChecked);
				night(isChecked);
			}
		});

		findViewById(R.id.font_size_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved index is preselected. Picking an item saves it at once and closes the
				// dialog; there is no confirm button.
				new AlertDialog.Builder(SettingsActivity.this).setTitle("字体大小")
						.setSingleChoiceItems(FONT_SIZES, config.getFontSizeIndex(SettingsActivity.this),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										config.setFontSizeIndex(SettingsActivity.this, which);
										dialog.dismiss();
									}
								}).show();
			}
		});

		findViewById(R.id.check_update_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An AsyncTask runs only once, so each click needs a new one.
				new CheckVersionTask().execute();
			}
		});
	}

	public class CheckVersionTask extends AsyncTask<String, Boolean, UpdateEntity> {

		@Override
		protected UpdateEntity doInBackground(String... params) {
			try {
				// If the lookup fails, the field keeps its last value, 0 on the first run, and
				// that value is sent.
				versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// The version code goes to the server as a string. onPostExecute treats a null answer
			// as a failed check.
			return DravaLioServerApi.CheckVersion(String.valueOf(versionCode));
		}

		@Override
		protected void onPostExecute(final UpdateEntity update) {
			if (update == null) {
				Toast.makeText(getApplicationContext(), "检查更新失败", Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(update.getVersionCode()) <= versionCode) {
				Toast.makeText(getApplicationContext(), "已是最新版本", Toast.LENGTH_SHORT).show();
			} else {
				// The title shows the version name and the message shows the update log. 取消 only
				// closes the dialog.
				new AlertDialog.Builder(SettingsActivity.this).setTitle("发现新版本 " + update.getVersionName())
						.setMessage(update.getUpdateLog())
						.setPositiveButton("下载", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								download(update);
							}
						}).setNegativeButton("取消", null).show();
			}
		}
	}

	/**
	 * Saves the new APK in DownloadUtil.LSF_TMP as dravalio- plus the version code plus .apk, e.g.
	 * dravalio-13.apk, over any network type.
	 */
	private void download(UpdateEntity update) {
		DownloadRequest request = new DownloadRequest();
		request.url = update.getDownloadUrl();
		request.title = "DravaLio " + update.getVersionName();
		// The folder is made first so the file has a place to go. mkdirs does nothing when the
		// folder already exists.
		new File(DownloadUtil.LSF_TMP).mkdirs();
		request.downfullpath = DownloadUtil.LSF_TMP + "dravalio-" + update.getVersionCode() + ".apk";
		request.netMode = DownloadConstants.NET_ALL;
		int result = AndroidDownloader.instance(this, new UpdateListener()).addDownload(request);
		// Only EXECUTION_SUCCEED counts as started. Any other result shows a toast, and
		// insufficient space gets its own message.
		if (result == DownloadConstants.EXECUTION_SUCCEED) {
			// addDownload wrote the DownloadManager id into taskid: completion is looked up by it.
			DownloadStatus.instance().addRequest(request.taskid, request);
		} else {
			Toast.makeText(getApplicationContext(),
					result == DownloadConstants.EXECUTION_FAILED_INSUFFICIENT_SPACE ? "存储空间不足" : "下载失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Kept by AndroidDownloader for the whole process, so it holds the application, not a screen.
	 * Its calls come on the download thread.
	 */
	static class UpdateListener implements IDownloadListener {

		@Override
		public void onSucceed(String download_channel, int taskid) {
			// The request recorded in download gives back this task's file path.
			DownloadRequest request = DownloadStatus.instance().getRequest(taskid);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(request.downfullpath)),
					"application/vnd.android.package-archive");
			// NEW_TASK is required because the activity is started from the application context,
			// not from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppApplication.getApp().startActivity(intent);
		}

		@Override
		public void onFailed(String download_channel, int taskid, String error) {
			toast("下载失败: " + error);
		}

		@Override
		public void onFailedOnce(String download_channel, int taskid, String error) {
			toast("下载失败, 请重试: " + error);
		}

		/**
		 * A Toast needs a Looper thread, so the text is posted to the main thread. The application
		 * context outlives any screen.
		 */
		private void toast(final String text) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AppApplication.getApp(), text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
