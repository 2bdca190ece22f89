/*
 * Starts the stub news server, hands its address to the app through the dravalio.server system
 * property, and launches whatever activity the package's launch intent names. The main looper then
 * runs three seconds of virtual time so that first screen can start its successor. That started
 * intent is built into a MainActivity, whose news list is polled until rows arrive. The screen is
 * laid out at a fixed 480×800, printed as an indented text tree and drawn into a PNG. The property
 * is set before any activity is built, so the app can read the server address from it.
 */
package com.dravalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.newchinalife.dravalio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.NewsServer;

/**
 * The host's part of a start (`mvn -q test -Dtest=AppStart`): the stub news server on a loopback
 * port, the manifest's launcher activity, then the main screen it opens, printed and saved as
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		NewsServer server = NewsServer.start(0);
		System.setProperty("dravalio.server", server.url());
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.newchinalife.dravalio.android");
		// The class name comes from the launch intent, not from code, so the test follows whatever
		// activity the launcher entry names; asSubclass throws at once if that class is not an
		// Activity.
		Activity splash = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName())
				.asSubclass(Activity.class), start).setup().get();
		// Three virtual seconds let the first screen's start of its successor run; if it waits
		// longer, getNextStartedActivity returns null and the next build gets no intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// until the news page shows its rows
		ListView list = main.findViewById(R.id.mListView);
		// A count no larger than headers plus footers means no data row yet; after 100 tries of
		// 100 ms, about ten seconds, the loop stops and printing goes on with whatever is shown.
		for (int i = 0; i < 100 && list.getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View decor = main.getWindow().getDecorView();
		// Without an explicit measure and layout the decor view has no size here, so print would
		// skip it for its zero height and the bitmap would stay blank.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + main.getClass().getSimpleName() + " (news server " + server.url() + ")");
		print(decor, "");
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png.getAbsolutePath());
		server.stop();
	}

	/**
	 * Walks the tree depth first, two spaces deeper per level, printing each TextView with text; a
	 * hidden or zero-height view is skipped together with all its children.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
