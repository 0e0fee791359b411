/*
 * Collects a user name and posts it to the register endpoint as a JSON body, together with the
 * phone and password received as intent extras. When the answer's code is "0", the returned data
 * becomes the app-wide LoginBean and the session and credentials are stored. MainActivity is then
 * brought back on position 3 with the screens above it cleared. Any other code shows the server's
 * msg, and a network failure shows the url_error string. The loading dialog stays up from the
 * click until one of the two listeners runs.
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
import com.valvovio.bean.LoginBean;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.MD5Utils;
import com.valvovio.utils.SaveUserData;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册最后一步: asks the user name and registers the phone and password from SetPassWord; the
 * new account is then logged in as LoginActivity does it.
 */
public class AddUserData extends BaseAactivity {
	private EditText et_userName;
	/**
	 * Both are read from the intent in initView. They are needed twice: for the request body and
	 * again after success, to store the credentials.
	 */
	private String phone, pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adduserdata);
		initView();
		initTitle("完善资料");
	}

	public void initView() {
		context = this;
		phone = getIntent().getStringExtra("phone");
		pass = getIntent().getStringExtra("pass");
		et_userName = (EditText) findViewById(R.id.addUserData_et_userName);
		loading = new DialogLoading(context);
		findViewById(R.id.addUserData_btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty name is refused; a name of spaces passes and is sent as typed.
				if (et_userName.getText().toString().length() == 0) {
					Toast_Show(context, "请输入用户名~");
				} else {
					pushData();
				}
			}
		});
	}

	private void pushData() {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/register"),
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("test", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getString turns a numeric code into text, so both 0 and "0" in the JSON
					// match here.
					if (jsonObject.getString("code").equals("0")) {
						/** 注册成功，保存用户并进入我的页面 **/
						Toast_Show(context, "注册成功");
						MyApplication.loginBean = MyApplication.getMapper().readValue(jsonObject.getString("data"),
								LoginBean.class);
						// saveData persists the LoginBean set just above, so it must run after
						// readValue. savePW gets the password as it came from the intent, not the
						// form that was sent in the body.
						new SaveUserData(context).saveData();
						new SaveUserData(context).savePW("4", phone, pass);
						Intent intent = new Intent(context, MainActivity.class);
						// SINGLE_TOP together with CLEAR_TOP reuses a running MainActivity and
						// removes the registration screens above it, so Back does not lead back
						// here.
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("position", 3);
						startActivity(intent);
						finish();
						openActivityAnim();
					} else {
						/** 返回错误信息了 **/
						Toast_Show(context, jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after the success branch, the error-message branch and a caught parse
				// exception, so the dialog closes once any response arrives.
				loading.dismiss();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loading.dismiss();
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}) {
			/** 设置headers **/
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Declares the UTF-8 JSON that getBody produces.
				params.put("Content-Type", "application/json;charset=UTF-8");
				return params;
			}

			/** 设置body **/
			public byte[] getBody() {
				// Built when the request is sent, so the name is read from the field at that
				// moment. The password goes through MD5Utils.generatePassword before it is put in
				// the body.
				byte[] body = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userMobile", phone);
					params.put("userPw", MD5Utils.generatePassword(pass));
					params.put("userName", et_userName.getText().toString());
					JSONObject jsonObject = new JSONObject(params);
					body = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
				}
				return body;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}
}
