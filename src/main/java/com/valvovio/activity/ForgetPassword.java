/*
 * First step of password recovery: it asks the server whether a phone number belongs to a user,
 * then opens ForgetPassword2 with that number. The next button sends only input of exactly 11
 * characters to getData. getData posts "userMobile" with a Content-Type header only, since no
 * login is used here. A "0" reply leads to nextActivity.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录界面-忘记密码
 */
public class ForgetPassword extends BaseAactivity {

	private EditText et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		initView();
		initTitle("找回密码");
	}

	/**
	 * 初始化
	 */
	public void initView() {
		context = ForgetPassword.this;
		et_phone = (EditText) findViewById(R.id.forgetPassword_et_phone);
		loading = new DialogLoading(context);
		findViewById(R.id.forgetPassword_btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the character count is checked: "1380013800" (10 characters) is rejected,
				// and the content itself is not checked.
				if (et_phone.getText().toString().length()==11) {
					getData(et_phone.getText().toString());
				}else{
					Toast_Show(context, "请输入正确的手机号码~");
				}
			}
		});
	}
	
	/**
	 * phone is final so the anonymous request's getBody can capture it.
	 */
	private void getData(final String phone){
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/by/mobile/get"), new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				Log.d("test", response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("code").equals("0")) {
						// nextActivity() is only reached on code "0". Any other code shows the
						// server's "msg" and keeps the user here.
						nextActivity();
					}else{
						Toast_Show(context, object.getString("msg"));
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
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// No userId or token headers are sent, unlike the signed-in screens.
				Map<String, String> map = new HashMap<String, String>();
				map.put("Content-Type", "application/json;charset=UTF-8");
				return map;
			}
			
			@Override
			public byte[] getBody() {
				byte[] body = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userMobile", phone);
					JSONObject object = new JSONObject(map);
					body = object.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
				}
				return body;
			};
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}
	
	private void nextActivity(){
		Intent intent = new Intent(context, ForgetPassword2.class);
		// The number is passed on as the "phone" extra for the next step.
		intent.putExtra("phone", et_phone.getText().toString());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing here means Back from the next step does not return to this screen.
		finish();
		openActivityAnim();
	}
}
