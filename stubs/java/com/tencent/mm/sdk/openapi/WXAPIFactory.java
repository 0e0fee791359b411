/*
 * Stand-in for the WeChat SDK's entry point: WeChat is not on this machine. Only a test's own call
 * to answerForTest makes it present, answering a sign-in with the code the test gives.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	static String code;

	public static void answerForTest(String testCode) {
		code = testCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// appId and checkSignature are ignored.
		return new IWXAPI(context);
	}
}
