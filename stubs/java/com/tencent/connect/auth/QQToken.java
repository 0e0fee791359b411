/*
 * Stand-in for the QQ SDK's token of a signed-in user.
 */
package com.tencent.connect.auth;

public class QQToken {
	private String openId;

	public QQToken(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
