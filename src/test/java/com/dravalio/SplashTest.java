/*
 * Robolectric test of the splash screen over two starts. The first start must store the name
 * splash1.png in AppConfig and write a non-empty file under DEFAULT_SAVE_SPALASH_PATH, then start
 * MainActivity and finish after two seconds of main-looper time. A second start must show that
 * saved file in its image view.
 */
package com.dravalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.dravalio.app.AppConfig;
import com.newchinalife.dravalio.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

public class SplashTest extends ServerTestCase {

	@Test
	public void firstStartFetchesThePictureTheNextShowsIt() throws Exception {
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> "splash1.png".equals(AppConfig.getAppConfig().getSpalshFileaName(RuntimeEnvironment.getApplication())));
		File picture = new File(AppConfig.DEFAULT_SAVE_SPALASH_PATH + "splash1.png");
		assertTrue(picture.length() > 0);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());

		SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ImageView image = second.findViewById(R.id.splash_image);
		// getCreatedFromPath shows the displayed bitmap was decoded from the saved file's path.
		assertEquals(picture.getPath(), shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());
	}
}
