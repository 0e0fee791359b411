/*
 * Runs the app in Robolectric from launch to the main screen, printing each screen's visible texts
 * and saving a PNG of it. start() brings up the server first, opens the launcher activity, then
 * the activity that one started, and only if that screen holds the welcome pager does it move to
 * the last page and press the start button. open builds each activity and passes it to show. show
 * advances the main looper for about three seconds, walks the view tree with print, then draws the
 * decor view into target/, which must already exist or the file cannot be opened.
 */
package com.valvovio;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start command of the README (not one of the tests): runs the app in Robolectric against the
 * shop server replacement, from the manifest's launcher activity to the screen it opens, through
 * the welcome pages' start button to the main screen; prints the texts on each screen and saves
 * it as target/start-<screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Started before any activity is built, so every screen that follows finds it running.
		Shop.start();
		Context app = RuntimeEnvironment.getApplication();
		Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The first screen has three seconds in open to start its successor; if it started none,
		// the intent is null and open fails on getComponent.
		screen = open(shadowOf(screen).getNextStartedActivity());
		ViewPager pages = (ViewPager) screen.findViewById(R.id.welcome_viewPager);
		// findViewById gives null when the second screen has no welcome pager, so the run then
		// ends on that screen.
		if (pages != null) {
			// Swipes to the last welcome page, which holds the start button.
			pages.setCurrentItem(3, false);
			show(screen, "WelCome-4");
			screen.findViewById(R.id.welcome_btn).performClick();
			// The screen the start button launched is shown last.
			open(shadowOf(screen).getNextStartedActivity());
		}
	}

	/** Starts the activity of the intent, lets it run for three seconds, then shows it. */
	static Activity open(Intent intent) throws Exception {
		// The cast is unchecked, so a class name that is not an Activity fails later in
		// buildActivity rather than here.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through its lifecycle until it is resumed and visible before
		// it is shown.
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		show(screen, type.getSimpleName());
		return screen;
	}

	static void show(Activity screen, String name) throws Exception {
		// Thirty rounds of 100 ms. Each round moves the looper's clock, so delayed posts run, and
		// also sleeps in real time, so background work can finish and post back: about three
		// seconds in all.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + name);
		print(root);
		// The bitmap takes the laid-out size of the decor view; a width or height of zero would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// For example, a MainActivity screen is written to target/start-MainActivity.png, and a
		// later screen with the same name overwrites it.
		try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Depth-first. A view that is not shown, because it or an ancestor is hidden, is skipped
	 * together with its whole subtree; empty texts are not printed.
	 */
	static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
