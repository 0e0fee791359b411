/*
 * Writes login data into two private SharedPreferences files and clears them. saveData copies
 * MyApplication.loginBean field by field, savePW and saveThree record how the user logged in, and
 * the two delect methods wipe one file each. Every write uses commit, so the data is on disk by
 * the time the method returns.
 */
package com.valvovio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvovio.activity.MyApplication;
import com.valvovio.bean.LoginAddressBean;
import com.valvovio.bean.LoginBean;

/**
 * 保存登录信息。"loginBean" holds the login bean that MyApplication.getLoginBean reads back;
 * "userData" holds how the user logged in, which MainActivity.initLogin reads at the next start.
 */
public class SaveUserData {
	/**
	 * Used only for getSharedPreferences.
	 */
	private Context context;

	public SaveUserData(Context context) {
		this.context = context;
	}

	/**
	 * Stores MyApplication.loginBean; without an address the stored address id is removed.
	 */
	public void saveData() {
		LoginBean bean = MyApplication.loginBean;
		// With no login in memory nothing is written, and the values of an earlier save stay.
		if (bean == null)
			return;
		SharedPreferences.Editor editor = context.getSharedPreferences("loginBean", Context.MODE_PRIVATE).edit();
		editor.putString("id", bean.getId());
		editor.putString("token", bean.getToken());
		editor.putString("userBalance", bean.getUserBalance());
		editor.putString("userIcon", bean.getUserIcon());
		editor.putString("userMobile", bean.getUserMobile());
		editor.putString("userName", bean.getUserName());
		LoginAddressBean address = bean.getAddresses();
		if (address == null) {
			// Only addressId is removed; addressName and the other address keys from an earlier
			// save stay in the file.
			editor.remove("addressId");
		} else {
			editor.putString("addressId", address.getId());
			editor.putString("addressName", address.getAddressName());
			editor.putString("addressUserName", address.getUserName());
			editor.putString("addressUserMobile", address.getUserMobile());
		}
		// commit writes at once, on the calling thread.
		editor.commit();
	}

	/**
	 * Stores a phone login: type "4", the phone and what was typed as its password.
	 */
	public void savePW(String type, String id, String pw) {
		// savePW and saveThree share the type and id keys, so the later call wins. Keys that only
		// the other one writes (pw, or username and userIcon) are not cleared.
		context.getSharedPreferences("userData", Context.MODE_PRIVATE).edit().putString("type", type).putString("id", id)
				.putString("pw", pw).commit();
	}

	/**
	 * Stores a third-party login: type "1" WeChat, "2" QQ, "3" Sina, with the account it gave.
	 */
	public void saveThree(String type, String openId, String username, String userIcon) {
		context.getSharedPreferences("userData", Context.MODE_PRIVATE).edit().putString("type", type).putString("id", openId)
				.putString("username", username).putString("userIcon", userIcon).commit();
	}

	/**
	 * Removes every key in loginBean; userData is left alone.
	 */
	public void delectData() {
		context.getSharedPreferences("loginBean", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Removes every key in userData, so the next start finds no stored way to log in.
	 */
	public void delectUserData() {
		context.getSharedPreferences("userData", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
