/*
 * Shim: the app imports Volley from com.android.volley; Volley 1.0.19 keeps it in
 * com.android.volley.toolbox, which builds the queue. Requests to WeChat's sign-in service go to
 * wechatServer, which tests point at the stand-in in the shop server replacement.
 */
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.HurlStack;

public class Volley {
	private static final String WECHAT = "https://api.weixin.qq.com";
	public static String wechatServer = WECHAT;

	public static RequestQueue newRequestQueue(Context context) {
		return com.android.volley.toolbox.Volley.newRequestQueue(context, new HurlStack(
				url -> url.startsWith(WECHAT) ? wechatServer + url.substring(WECHAT.length()) : url));
	}
}
