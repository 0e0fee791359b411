/*
 * Tests the balance screen and its top-up. fromMyTab is shared with other tests: it logs in the
 * seeded account, opens MainActivity, switches to the My tab and waits until the balance button's
 * label starts with "余额:", which shows the profile has loaded. Only then does it tap the given
 * button and return the screen that button started. The top-up test takes the charge intent the
 * app started, runs that activity, and hands its result back to TopUpActivity by hand.
 */
package com.valvovio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.Shop;
import com.valvovio.server.ShopServer;

/**
 * Jobs 27 and 28: the balance from the 我的 tab, the use-balance choice, and a top-up handed to the
 * payment stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = Shop.start();
	}

	@After
	public void tearDown() throws Exception {
		Shop.stopTimers();
	}

	/** Logs the seeded user in, waits for the 我的 tab's profile, taps the button and opens its screen. */
	public static <T extends Activity> T fromMyTab(int button) {
		Shop.login("13800000000");
		MainActivity main = Shop.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.main_btn_my).performClick();
		// The button does not exist before the tab's fragment is attached, and its label gets the
		// prefix only once the profile arrives; waiting on both keeps the tap from landing on an
		// empty page.
		Shop.waitFor(() -> main.findViewById(R.id.mainMy_btn_balance) != null
				&& ((TextView) main.findViewById(R.id.mainMy_btn_balance)).getText().toString().startsWith("余额:"));
		main.findViewById(button).performClick();
		return Shop.next();
	}

	@Test
	public void balanceIsShownAndTheChoiceStored() {
		MyBalanceActivity balance = fromMyTab(R.id.mainMy_btn_balance);
		// This is the seeded account's balance as the server holds it.
		assertEquals("500.00元", ((TextView) balance.findViewById(R.id.mybalance_tv_balance)).getText().toString());

		balance.findViewById(R.id.mybalance_btn_nonuse).performClick();
		// The choice is stored in the "userSetting" preferences under "pay": "0" means the balance
		// is not used, "1" means it is.
		assertEquals("0", balance.getSharedPreferences("userSetting", Context.MODE_PRIVATE).getString("pay", null));
		// Shown again on the next visit.
		balance = Shop.open(balance.getIntent());
		// Index 2 is the right-hand drawable: only the stored choice carries one when the screen
		// is opened again.
		assertNull(((TextView) balance.findViewById(R.id.mybalance_btn_use)).getCompoundDrawables()[2]);
		assertNotNull(((TextView) balance.findViewById(R.id.mybalance_btn_nonuse)).getCompoundDrawables()[2]);
		balance.findViewById(R.id.mybalance_btn_use).performClick();
		assertEquals("1", balance.getSharedPreferences("userSetting", Context.MODE_PRIVATE).getString("pay", null));
	}

	@Test
	public void topUpEndsUnpaidAtThePaymentStandIn() {
		MyBalanceActivity balance = fromMyTab(R.id.mainMy_btn_balance);
		balance.findViewById(R.id.layout_back_title_right_tv).performClick();
		TopUpActivity topUp = Shop.next();

		topUp.findViewById(R.id.topup_tv_money).performClick();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) input.findViewById(R.id.input_et_content)).setText("50");
		input.findViewById(R.id.input_btn_ok).performClick();
		assertEquals("50", ((TextView) topUp.findViewById(R.id.topup_tv_money)).getText().toString());
		topUp.findViewById(R.id.topup_btn_weChat).performClick();
		topUp.findViewById(R.id.topup_btn_next).performClick();
		Shop.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		Intent charge = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		String sent = charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
		// The charge carries the amount in cents (50 becomes "5000") and the channel "wx" chosen
		// by the WeChat button.
		assertTrue(sent, sent.contains("\"amount\":\"5000\"") && sent.contains("\"channel\":\"wx\""));
		Activity payment = Shop.next();
		// receiveResult passes the payment screen's result code and intent to topUp, as if the
		// payment had returned.
		shadowOf(topUp).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		assertEquals("充值失败了~", ShadowToast.getTextOfLatestToast());
		// A failed top-up leaves the balance on the server unchanged.
		assertEquals("500.00", server.user("13800000000").get("userBalance"));
	}
}
