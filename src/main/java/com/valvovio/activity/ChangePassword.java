/*
 * Changes the logged-in user's password. The next button checks that the old and new passwords
 * have at least 6 characters and that the confirmation matches. It then posts both passwords, each
 * passed through MD5Utils.generatePassword, plus the user id to /user/edit/pws with userId and
 * token headers. Code "0" in the reply toasts success and closes the screen; any other code toasts
 * the server's msg. The loading dialog shown before sending is dismissed on any reply or network
 * error.
 */
package com.valvovio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.MD5Utils;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改密码验证原密码
 * 
 */
public class ChangePassword extends BaseAactivity {
	private EditText et_oldPS;
	private EditText et_newPS;
	private EditText et_newPStoo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_changepassword);
		initView();
		initTitle("修改密码");
	}

	public void initView() {
		context = this;
		et_oldPS = (EditText) findViewById(R.id.changePass_et_oldPS);
		et_newPS = (EditText) findViewById(R.id.changePass_et_newPS);
		et_newPStoo = (EditText) findViewById(R.id.changePass_et_newPStoo);
		loading = new DialogLoading(context);
		findViewById(R.id.changePassword_btn_next).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The checks run in order and stop at the first failure. For example, an
						// old password of "12345" (5 characters) shows the old-password message
						// even if the new fields also differ. The confirmation has no length check
						// of its own; the equality test covers it.
						if (et_oldPS.getText().toString().length() < 6) {
							Toast_Show(context, "原密码长度不能低于6位~");
						} else if (et_newPS.getText().toString().length() < 6) {
							Toast_Show(context, "新密码长度不能低于6位~");
						} else if (!et_newPStoo.getText().toString()
								.equals(et_newPS.getText().toString())) {
							Toast_Show(context, "两次密码不一致~");
						} else {
							pushData();
						}
					}
				});
	}

	private void pushData() {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/user/edit/pws"),
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("0")) {
								Toast_Show(context, "修改密码成功。");
								// finish is followed by closeActivityAnim so the reverse slide
								// applies to this exit.
								finish();
								closeActivityAnim();
							} else {
								Toast_Show(context, jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached after both branches and after a JSON parse failure, so the
						// dialog never stays up once a reply arrives.
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loading.dismiss();
						Toast_Show(context,
								getResources().getString(R.string.url_error));
					}
				}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				headers.put("userId",
						MyApplication.getInstance().getLoginBean().getId());
				headers.put("token",
						MyApplication.getInstance().getLoginBean().getToken());
				return headers;
			}

			@Override
			public byte[] getBody() {
				JSONObject jsonObject = null;
				byte[] body = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userOldPw",
							MD5Utils.generatePassword(et_oldPS.getText().toString()));
					map.put("userPw",
							MD5Utils.generatePassword(et_newPS.getText().toString()));
					map.put("id",
							MyApplication.getInstance().getLoginBean().getId());
					jsonObject = new JSONObject(map);
					body = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
				}
				return body;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}
}
