/*
 * Shows the splash picture saved on an earlier start, if its file exists. Meanwhile a background
 * thread asks the server for the current splash and downloads it when the name differs or no file
 * is stored. The new name is saved only after a successful download, so a failed download leaves
 * the old name in place. After SPLASH_TIME the main screen opens and the splash finishes, whether
 * or not the fetch is done.
 */
package com.dravalio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.dravalio.app.AppConfig;
import com.dravalio.bean.SplashEntity;
import com.dravalio.net.DravaLioServerApi;
import com.newchinalife.dravalio.android.R;

import java.io.File;

/**
 * 
 * @description 启动页: shows the stored splash picture, fetches the server's new one for the next
 *              start, then opens the main screen.
 * 
 */
public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds, so two seconds.
	 */
	private static final int SPLASH_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		final AppConfig config = AppConfig.getAppConfig();
		final String storedName = config.getSpalshFileaName(this);
		final File stored = new File(AppConfig.DEFAULT_SAVE_SPALASH_PATH + storedName);
		// With no stored file, the layout's own image stays.
		if (stored.isFile()) {
			((ImageView) findViewById(R.id.splash_image)).setImageBitmap(BitmapFactory
					.decodeFile(stored.getPath()));
		}

		// 下载新的启动图片, 下次启动时显示
		new Thread() {
			@Override
			public void run() {
				SplashEntity splash = DravaLioServerApi.GetSplashInfo();
				// Skipped when the server gives nothing or the same file is already stored.
				// downLoadFile runs last, only when those checks pass.
				if (splash != null && (!stored.isFile() || !splash.getFileName().equals(storedName))
						&& DravaLioServerApi.downLoadFile(splash.getDownloadUrl(), splash.getFileName())) {
					config.setSpalshFileaName(SplashActivity.this, splash.getFileName());
				}
			}
		}.start();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				// finish removes the splash, so back from the main screen does not return to it.
				finish();
			}
		}, SPLASH_TIME);
	}
}
