/*
 * Receives WeChat's result intent, passes it to the WeChat API, which calls back into onReq or
 * onResp, and then closes. Only a successful SendAuth answer is used: its code goes to the open
 * LoginActivity through getWXToken.
 */
package com.valvovio.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvovio.R;
import com.valvovio.activity.LoginActivity;

/**
 * WeChat's answer comes here: the code of a granted sign-in goes on to the login screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
		// Share answers and anything unhandled close the screen as well.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// errCode 0 means the user granted access. If no login screen is open, the code is
		// dropped.
		if (resp instanceof SendAuth.Resp && resp.errCode == 0 && LoginActivity.instance != null) {
			LoginActivity.instance.getWXToken(((SendAuth.Resp) resp).code);
		}
	}
}
