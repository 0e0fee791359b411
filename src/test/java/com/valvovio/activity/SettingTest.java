/*
 * Robolectric tests of the settings screen, built on the helpers of Shop and LoginTest, with
 * Shop.start before each test and Shop.stopTimers after it. The first test reaches settings
 * through the My tab and follows About, clear cache and the update check to a title or a toast.
 * The second flips the push and image switches, then reopens the screen to see them read back from
 * the "userSetting" preferences. The third tries log out without a login and then with one, and
 * checks what is left of the login and of the cart.
 */
package com.valvovio.activity;

import static com.valvovio.activity.LoginTest.click;
import static com.valvovio.activity.LoginTest.myTab;
import static com.valvovio.activity.LoginTest.text;
import static com.valvovio.activity.LoginTest.toast;
import static com.valvovio.activity.LoginTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.umeng.update.UmengUpdateAgent;
import com.valvovio.R;
import com.valvovio.Shop;
import com.valvovio.db.ShopCarDbUtils;
import com.valvovio.db.ShopCarDbUtilsTest;

/**
 * Job 36: settings, with its switches and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	@After
	public void tearDown() throws Exception {
		Shop.stopTimers();
		// The update listener of the settings stays for every later update check.
		UmengUpdateAgent.setUpdateListener(null);
	}

	private static Activity settings() {
		return Shop.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
	}

	/**
	 * The switches show their state only through their background, so the state is read as the
	 * drawable resource that background was created from, through Robolectric's shadow.
	 */
	private static int icon(View screen, int id) {
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Log out takes two clicks: the exit button, then the confirm button of the dialog it opens.
	 * getLatestDialog gives null when no dialog was shown, and this line then throws.
	 */
	private static void logOut(View screen) {
		click(screen, R.id.setting_btn_exit);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_exitlogin_exit);
	}

	@Test
	public void settingsOpenAboutClearTheCacheAndCheckForUpdates() {
		Activity main = Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		click(myTab((MainActivity) main), R.id.mainMy_btn_setting);
		// The settings screen is kept in setting and clicked again after About has opened over it,
		// so each later click still reaches the settings buttons.
		View setting = view(Shop.next());
		click(setting, R.id.setting_btn_ahoutUS);
		assertEquals("关于我们", text(view(Shop.next()), R.id.layout_back_title_center));
		click(setting, R.id.setting_btn_cache);
		toast("清除缓存成功");
		click(setting, R.id.setting_btn_versions);
		toast("已是最新版本！");
	}

	@Test
	public void switchesAreStoredAndReadBackAtTheNextOpening() {
		View setting = view(settings());
		// A first opening shows push on and image loading off.
		assertEquals(R.drawable.icon_switch_on, icon(setting, R.id.setting_btn_setting_push));
		assertEquals(R.drawable.icon_switch_off, icon(setting, R.id.setting_btn_setting_image));
		click(setting, R.id.setting_btn_setting_push);
		click(setting, R.id.setting_btn_setting_image);
		assertEquals(R.drawable.icon_switch_off, icon(setting, R.id.setting_btn_setting_push));
		assertEquals(R.drawable.icon_switch_on, icon(setting, R.id.setting_btn_setting_image));

		// A new SettingActivity must show the flipped switches again, so their state comes from
		// storage, not from defaults.
		setting = view(settings());
		assertEquals(R.drawable.icon_switch_off, icon(setting, R.id.setting_btn_setting_push));
		assertEquals(R.drawable.icon_switch_on, icon(setting, R.id.setting_btn_setting_image));
		click(setting, R.id.setting_btn_setting_push);
		// Traced: push starts on, goes off at the first click, reads back off, and is on again
		// after this click, which is stored as "1" under setting_push.
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("userSetting", Context.MODE_PRIVATE)
				.getString("setting_push", null));
	}

	@Test
	public void logOutIsRefusedWhenLoggedOutElseClearsTheLoginAndTheSelectedCartLines() {
		// Without a login, confirming only shows the toast asking to log in first.
		logOut(view(settings()));
		toast("登录后才能进行该操作~");

		Shop.login("13800000000");
		ShopCarDbUtilsTest.add("1", "自营", "49.90");
		ShopCarDbUtilsTest.add("15", "鲜果坊", "39.90");
		ShopCarDbUtils.setIsCheck("15", "0");
		Activity setting = settings();
		logOut(view(setting));
		// With a login the screen finishes, and MainActivity is the next activity started.
		assertTrue(setting.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The login is gone both from memory and from the "userData" preferences.
		assertNull(MyApplication.getLoginBean().getId());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE).getAll().isEmpty());
		// One line is left, and it is 15: the selected line went and the unselected one stayed,
		// the same result deleteAllValid gives in ShopCarDbUtilsTest.
		assertEquals(1, ShopCarDbUtils.getShopCarNum());
		assertTrue(ShopCarDbUtils.isExist("15"));
	}
}
