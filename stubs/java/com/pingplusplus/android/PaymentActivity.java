/*
 * Stand-in for the Ping++ payment screen (reached through the manifest's .wxapi.WXPayEntryActivity
 * alias): no payment channel is reachable here, so every charge ends unpaid, pay_result "fail".
 * Only a test's own call to answerForTest gives another pay_result.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";
	private static String answer;

	public static void answerForTest(String payResult) {
		answer = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean charged = getIntent().getStringExtra(EXTRA_CHARGE) != null;
		Intent result = new Intent();
		result.putExtra("pay_result", charged && answer != null ? answer : "fail");
		result.putExtra("error_msg", charged ? "no payment channel" : "no charge");
		setResult(RESULT_OK, result);
		// Finishes in onCreate without showing a screen, so the caller gets its result at once.
		finish();
	}
}
