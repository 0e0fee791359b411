/*
 * Stand-in for the QQ SDK's user-info request: answers the user the test gave to
 * Tencent.answerForTest, else onError.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
	private QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		// Answers at once, without the QQ SDK's network request.
		if (token.getOpenId() == null)
			listener.onError(new UiError());
		else
			listener.onComplete(Tencent.userInfo());
	}
}
