/*
 * Stand-in for ShareSDK's store of the signed-in platform user.
 */
package cn.sharesdk.framework;

/**
 * Holds three fixed values; ShareSDK's reads stored user data.
 */
public class PlatformDb {
	private String userId;
	private String userName;
	private String userIcon;

	PlatformDb(String userId, String userName, String userIcon) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
