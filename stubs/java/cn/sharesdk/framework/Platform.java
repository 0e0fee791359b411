/*
 * Stand-in for a ShareSDK platform (Sina Weibo): the platform is not reachable here, so sign-in
 * and sharing answer onError. Only a test's own call to answerForTest makes sign-in succeed, with
 * the user the test gives.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	private static PlatformDb user;
	private PlatformActionListener listener;

	public static void answerForTest(String userId, String userName, String userIcon) {
		user = userId == null ? null : new PlatformDb(userId, userName, userIcon);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		if (user == null)
			listener.onError(this, 8, new IllegalStateException("Sina Weibo is not reachable"));
		else
			listener.onComplete(this, 8, new HashMap<String, Object>());
	}

	public void share(ShareParams params) {
		listener.onError(this, 9, new IllegalStateException("Sina Weibo is not reachable"));
	}

	/**
	 * Gives null until a test has called answerForTest, whereas ShareSDK's getDb gives the
	 * platform's store.
	 */
	public PlatformDb getDb() {
		return user;
	}

	public static class ShareParams {
		private String title;
		private String text;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
