/*
 * Stand-in for the WeChat SDK's API. Without WeChat it is not supported and sends nothing; with
 * the test's WeChat a sign-in comes back, as from WeChat, to <package>.wxapi.WXEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class IWXAPI {
	private Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	public boolean registerApp(String appId) {
		return WXAPIFactory.code != null;
	}

	public boolean isWXAppSupportAPI() {
		return WXAPIFactory.code != null;
	}

	public boolean sendReq(BaseReq req) {
		if (WXAPIFactory.code == null)
			return false;
		if (req instanceof SendAuth.Req) {
			Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(),
					context.getPackageName() + ".wxapi.WXEntryActivity"));
			intent.putExtra("_wxapi_sendauth_resp_token", WXAPIFactory.code);
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		// A share is accepted but never answered, whereas WeChat answers it at WXEntryActivity.
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
		if (resp.code == null)
			return false;
		handler.onResp(resp);
		return true;
	}
}
