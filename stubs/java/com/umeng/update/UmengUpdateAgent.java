/*
 * Stand-in for Umeng update: there is no update service here, so every check answers "no update"
 * (status 1) to the listener, and no update dialog is ever due.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
		// Answers synchronously, inside update, unlike Umeng's network check.
		if (listener != null)
			listener.onUpdateReturned(1, null);
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
