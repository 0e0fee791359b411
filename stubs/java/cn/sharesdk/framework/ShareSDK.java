/*
 * Stand-in for ShareSDK: hands out the platform by name; its settings have nothing to set here.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		// The name is ignored here.
		return new Platform();
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}

	public static void setConnTimeout(int timeout) {
	}
}
