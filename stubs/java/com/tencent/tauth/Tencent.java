/*
 * Stand-in for the QQ SDK: QQ is not on this machine, so sign-in and sharing answer onError.
 * Only a test's own call to answerForTest makes sign-in succeed, with the QQ user the test gives.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	static String openId;
	static String userInfo;

	/** Makes the next sign-ins succeed as this QQ user; userInfo is the JSON QQ would send. */
	public static void answerForTest(String testOpenId, String testUserInfo) {
		openId = testOpenId;
		userInfo = testUserInfo;
	}

	public static String userInfo() {
		return userInfo;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		// The listener is called inside login, not after QQ's login screen returns.
		if (openId == null)
			listener.onError(new UiError());
		else
			listener.onComplete("{\"ret\":0,\"openid\":\"" + openId + "\"}");
		return 0;
	}

	public QQToken getQQToken() {
		return new QQToken(openId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError());
	}
}
