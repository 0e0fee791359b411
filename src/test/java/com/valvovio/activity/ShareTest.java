/*
 * Each test opens a screen with a share button and runs shareToEach. For every target it reopens
 * the share dialog, clicks the target, lets the main looper run, requires the dialog to be closed
 * and records the latest toast. The four toasts must equal ANSWERS in click order.
 */
package com.valvovio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.Shop;

/**
 * Jobs 34 and 35: sharing a product and the app to WeChat moments, a WeChat friend, Sina Weibo and
 * QQ, whose stand-ins answer as on a phone without WeChat and with QQ and Weibo failing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The two WeChat answers are alike; the Sina Weibo and QQ answers differ only in the trailing
	 * tilde.
	 */
	private static final List<String> ANSWERS = Arrays.asList("没有安装微信或者微信版本不支持", "没有安装微信或者微信版本不支持",
			"分享失败了", "分享失败了~");

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	@After
	public void tearDown() throws Exception {
		Shop.stopTimers();
	}

	/** Shares through each target of the share dialog in turn; the toast each one ends with. */
	private static List<String> shareToEach(Activity screen, int shareButton) {
		List<String> toasts = new ArrayList<String>();
		for (int target : new int[] { R.id.dialog_share_btn_weChat, R.id.dialog_share_btn_weChatFriend,
				R.id.dialog_share_btn_sina, R.id.dialog_share_btn_qqFriend }) {
			// The dialog is opened anew every round, because picking a target must close it, as
			// checked below.
			screen.findViewById(shareButton).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(target).performClick();
			// Runs what the click posted to the main thread before the dialog and the toast are
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			// This reads the latest toast so far, so a target that shows none would repeat the
			// previous target's text.
			toasts.add(ShadowToast.getTextOfLatestToast());
		}
		return toasts;
	}

	@Test
	public void aProductIsSharedToEachTarget() {
		CommodityDetails details = Shop.open(new Intent(RuntimeEnvironment.getApplication(), CommodityDetails.class)
				.putExtra("productId", "1"));
		// Sharing starts only after the product name has been filled in on the details screen.
		Shop.waitFor(() -> "有机大米".equals(((TextView) details.findViewById(R.id.commodityDetails_tv_name)).getText().toString()));
		assertEquals(ANSWERS, shareToEach(details, R.id.commodityDetails_btn_share));
	}

	@Test
	public void theAppIsSharedFromSettings() {
		SettingActivity settings = BalanceTest.fromMyTab(R.id.mainMy_btn_setting);
		assertEquals(ANSWERS, shareToEach(settings, R.id.setting_btn_share));
	}
}
