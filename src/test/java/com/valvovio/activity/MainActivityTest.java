/*
 * Exercises the app's start and its main screen under Robolectric. It covers the launcher intent's
 * path through StartActivity and the welcome pager, tab switching checked by fragment tag, the
 * cart badge recomputed on resume, and the badge receiver's unregistration. launch advances the
 * main looper's clock by two seconds so that delayed work posted by the start screen runs before
 * Shop.next() looks for the activity it started.
 */
package com.valvovio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.Shop;
import com.valvovio.db.ShopCarDbUtils;
import com.valvovio.db.ShopCarDbUtilsTest;

/**
 * Jobs 1 and 2: the first start through the welcome pages, the next start straight to the main
 * screen, its four tabs, the cart badge and back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	private StartActivity launch() {
		// The package's launcher intent lets the manifest decide which activity starts first, here
		// StartActivity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		StartActivity start = Shop.open(launcher);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return start;
	}

	@Test
	public void firstStartShowsWelcomePagesThenTheNextStartSkipsThem() {
		launch();
		WelCome welcome = Shop.next();
		((android.support.v4.view.ViewPager) welcome.findViewById(R.id.welcome_viewPager)).setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		welcome.findViewById(R.id.welcome_btn).performClick();
		assertTrue(welcome.isFinishing());
		assertTrue(Shop.next() instanceof MainActivity);

		// The second launch goes straight to MainActivity, so the first pass through the welcome
		// button must have been remembered.
		launch();
		assertTrue(Shop.next() instanceof MainActivity);
	}

	@Test
	public void tabsShowOneFragmentAndTheBadgeCountsCartLines() {
		MainActivity main = Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		TextView badge = (TextView) main.findViewById(R.id.main_btn_shopNum);
		assertEquals(View.INVISIBLE, badge.getVisibility());

		int[] tabs = { R.id.main_btn_home, R.id.main_btn_commodity, R.id.main_btn_shopcar, R.id.main_btn_my };
		String[] tags = { "mainHome", "mainCommodity", "mainShopCar", "mainMy" };
		// After each tab press, exactly the fragment with the matching tag is visible; the others
		// may be absent or hidden.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (int j = 0; j < tabs.length; j++) {
				Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tags[j]);
				assertEquals(i == j, tab != null && tab.isVisible());
			}
		}

		// Back on another tab returns home.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("mainHome").isVisible());
		// Back from a non-home tab must switch tabs rather than finish the activity.
		assertFalse(main.isFinishing());

		// Two products from different shops make two cart lines, so the badge reads 2.
		ShopCarDbUtilsTest.add("1", "自营", "49.90");
		ShopCarDbUtilsTest.add("15", "鲜果坊", "39.90");
		// The badge count is read again in onResume, so pausing and resuming makes it reflect the
		// database.
		main.onPause();
		main.onResume();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		ShopCarDbUtils.removeProduct("1");
		ShopCarDbUtils.removeProduct("15");
		main.onPause();
		main.onResume();
		// With the cart empty, the badge is hidden with INVISIBLE rather than showing 0.
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void theBadgeReceiverGoesWithTheScreen() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		// shopNumReceiver is read before destroy so that it can be compared by identity with every
		// receiver still registered afterwards.
		BroadcastReceiver receiver = screen.get().shopNumReceiver;
		screen.pause().stop().destroy();
		for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertNotSame(receiver, registered.getBroadcastReceiver());
	}
}
