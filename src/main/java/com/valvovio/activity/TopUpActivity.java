/*
 * Collects a top-up amount and a payment method, posts them to the recharge endpoint, and hands
 * the returned charge to a payment activity started for a result. The amount comes from an input
 * dialog, and payWay changes as the two method buttons are tapped. pushData shows the loading
 * dialog and dismisses it on both success and error. onActivityResult reads the payment outcome
 * and, on success, goHome returns to MainActivity.
 */
package com.valvovio.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.dialog.DialogInput;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.interfaceclass.OnBackStringListener;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopUpActivity extends BaseAactivity implements View.OnClickListener {
	private TextView tv_money, btn_Alipay, btn_weChat;
	/**
	 * payWay is sent as payType in the request body: 1 for WeChat, 2 for Alipay.
	 */
	private int payWay = 2; // 1微信 2支付宝
	/**
	 * Lets onActivityResult tell the payment activity's result apart from others.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topup);
		initView();
		initTitle("充值");
	}

	private void initView() {
		context = this;
		tv_money = (TextView) findViewById(R.id.topup_tv_money);
		btn_Alipay = (TextView) findViewById(R.id.topup_btn_Alipay);
		btn_weChat = (TextView) findViewById(R.id.topup_btn_weChat);
		tv_money.setOnClickListener(this);
		btn_Alipay.setOnClickListener(this);
		btn_weChat.setOnClickListener(this);
		findViewById(R.id.topup_btn_next).setOnClickListener(this);
		// The loading dialog is built here because pushData shows it and both response paths
		// dismiss it.
		loading =new DialogLoading(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topup_tv_money:
			new DialogInput(context, 1, 0, new OnBackStringListener() {
				@Override
				public void onBackString(String str) {
					tv_money.setText(str);
				}
			}).show();
			break;
		case R.id.topup_btn_Alipay:
			payWay = 2;
			// The checkmark on the right of a method button marks the chosen one; the other
			// button's drawable is cleared.
			btn_Alipay.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_shopcar_yes), null);
			btn_weChat.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			break;
		case R.id.topup_btn_weChat:
			payWay = 1;
			btn_weChat.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_shopcar_yes), null);
			btn_Alipay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			break;
		case R.id.topup_btn_next:
			// With an empty amount nothing is sent and no feedback is given.
			if(!tv_money.getText().toString().equals("")){
				pushData();
			}
			break;
		default:
			break;
		}
	}

	private void pushData(){
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/user/recharge"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("test", response);
						try {
							JSONObject jsonObject = new JSONObject(response);		
							// Code "0" means the charge was created, and "data" carries it as a
							// string. The target class is built from the package name. For package
							// "com.valvovio" that is "com.valvovio.wxapi.WXPayEntryActivity",
							// which must therefore be declared there.
							if(jsonObject.getString("code").equals("0")){
								Intent intent = new Intent();
								String packageName = getPackageName();
								ComponentName componentName = new ComponentName(
										packageName, packageName
												+ ".wxapi.WXPayEntryActivity");
								intent.setComponent(componentName);
								intent.putExtra(
										"com.pingplusplus.android.PaymentActivity.CHARGE",
										jsonObject.getString("data"));
								startActivityForResult(intent, REQUEST_CODE_PAYMENT);
							}else{
								Toast_Show(context, jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						loading.dismiss();
						Toast_Show(context, getResources().getString(R.string.url_error));
					}
				}) {
			// The user id and token are read from the current login bean each time the request
			// builds its headers.
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Content-Type", "application/json;charset=UTF-8");
				map.put("userId", MyApplication.getInstance().getLoginBean().getId());
				map.put("token", MyApplication.getInstance().getLoginBean().getToken());
				return map;
			}
			public byte[] getBody() {
				byte[] body = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					// For example, an amount of "50" with WeChat chosen produces
					// {"userRecharge":"50","id":<user id>,"payType":"1"} (key order may vary),
					// encoded as UTF-8.
					map.put("userRecharge", tv_money.getText().toString());
					map.put("id", MyApplication.getInstance().getLoginBean().getId());
					map.put("payType", payWay+"");
					
					JSONObject json = new JSONObject(map);
					body = json.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
				}
				return body;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == RESULT_OK) {
				// A "success" value leads to goHome; any other value shows a failure toast.
				String result = data.getExtras().getString("pay_result");
				data.getExtras().getString("error_msg"); // 错误信息
				if(result.equals("success")){
					goHome();
				}else{
					Toast_Show(context, "充值失败了~");
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "User canceled", Toast.LENGTH_SHORT).show();
			} else if (resultCode == 2) {
				Toast.makeText(this, "An invalid Credential was submitted.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void goHome(){
		Toast_Show(context, "充值成功");
		finish();
		Intent intent= new Intent();
		intent.setClass(context, MainActivity.class);
		// Together, SINGLE_TOP and CLEAR_TOP reuse an existing MainActivity and drop the screens
		// above it. The "position" extra of 0 is passed along to it.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("position", 0);
		startActivity(intent);
		openActivityAnim();
	}
}
