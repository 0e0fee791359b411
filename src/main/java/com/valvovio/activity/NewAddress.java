/*
 * Collects a recipient name, phone and address through input dialogs, checks them, and posts them
 * to the server as a new delivery address for the logged-in user. Each field button opens a
 * DialogInput whose callback writes the entered text into a TextView. Those TextViews are the only
 * store for the values that validation and the request body read later. On success the screen
 * seeds the login bean's address if it had none, then goes to the payment screen when started with
 * type "1" or to the address list otherwise, and closes itself.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.bean.LoginAddressBean;
import com.valvovio.dialog.DialogInput;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.interfaceclass.OnBackStringListener;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新建收货地址界面
 * 
 */
public class NewAddress extends BaseAactivity implements View.OnClickListener {

	private TextView btn_right, tv_Name, tv_Phone, tv_Address;
	/**
	 * Taken from the "type" extra; null or any value other than "1" leads to the address list
	 * after saving.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newaddress);
		initView();
		initTitle("新建地址");
	}

	public void initView() {
		context = this;
		type = getIntent().getStringExtra("type");
		btn_right = (TextView) findViewById(R.id.layout_back_title_right_tv);
		tv_Name = (TextView) findViewById(R.id.newAddress_tv_name);
		tv_Phone = (TextView) findViewById(R.id.newAddress_tv_phone);
		tv_Address = (TextView) findViewById(R.id.newAddress_tv_address);
		btn_right.setText("删除");

		loading = new DialogLoading(context);
		btn_right.setOnClickListener(this);
		findViewById(R.id.newAddress_btn_ok).setOnClickListener(this);
		findViewById(R.id.newAddress_btn_name).setOnClickListener(this);
		findViewById(R.id.newAddress_btn_phone).setOnClickListener(this);
		findViewById(R.id.newAddress_btn_address).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newAddress_btn_name:
			new DialogInput(context, 0, 6, new OnBackStringListener() {
				@Override
				public void onBackString(String string) {
					tv_Name.setText(string);
				}
			}).show();
			break;
		case R.id.newAddress_btn_phone:
			new DialogInput(context, 1, 11, new OnBackStringListener() {
				@Override
				public void onBackString(String string) {
					tv_Phone.setText(string);
				}
			}).show();
			break;
		case R.id.newAddress_btn_address:
			new DialogInput(context, 0, 0, new OnBackStringListener() {
				@Override
				public void onBackString(String string) {
					tv_Address.setText(string);
				}
			}).show();
			break;
		case R.id.newAddress_btn_ok:
			// Checks run in order and stop at the first failure, so only one message shows per
			// tap; a seven-character phone such as "1234567" fails the minimum length of 8, while
			// any text of 8 or more characters passes.
			if (tv_Name.getText().toString().equals("")) {
				Toast_Show(context, "收货人名字不能为空");
			} else if (tv_Phone.getText().toString().length() < 8) {
				Toast_Show(context, "收货人电话不正确");
			} else if (tv_Address.getText().toString().equals("")) {
				Toast_Show(context, "收货地址不能为空");
			} else {
				pushData();
			}
			break;
		case R.id.layout_back_title_right_tv:
			// This title button closes the screen without sending anything and discards what was
			// entered.
			finish();
			openActivityAnim();
			break;
		}
	}

	/** 请求数据 */
	private void pushData() {
		loading.show();
		StringRequest stringRequest = new StringRequest(Method.POST,
				UrlsConfig.URL_PUBLIC("/user/useraddress/add"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("test", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Success is code "0"; on failure the message text is read from the
							// "msg" key.
							if (jsonObject.getString("code").equals("0")) {
								JSONObject dataJson = new JSONObject(jsonObject
										.getString("data"));
								// The new address is stored locally only when the user had none,
								// using the id the server returned and the texts still on screen;
								// an existing address is left as it was.
								if (MyApplication.getInstance()
										.getLoginBean().getAddresses() == null) {
									LoginAddressBean loginAddressBean = new LoginAddressBean();
									loginAddressBean.setId(dataJson
											.getString("id"));
									loginAddressBean.setAddressName(tv_Address
											.getText().toString());
									loginAddressBean.setUserMobile(tv_Phone
											.getText().toString());
									loginAddressBean.setUserName(tv_Name
											.getText().toString());
									MyApplication.getInstance().loginBean
											.setAddresses(loginAddressBean);
								}
								Toast_Show(context, "新建地址成功");
								if (type != null && type.equals("1")) {
									Intent intent = new Intent(context,
											PayActivity.class);
									// If the target screen is already in the task, CLEAR_TOP
									// removes the screens above it instead of stacking a new copy,
									// and finish then closes this one.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								} else {
									Intent intent = new Intent(context,
											SelectAddress.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
								finish();
								openActivityAnim();
							} else {
								Toast_Show(context, jsonObject
										.getString("msg"));
							}
						} catch (Exception e) {
							// Any JSON error is only logged; the dialog is still dismissed after
							// the catch.
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading.dismiss();
						Toast_Show(context, getResources().getString(
								R.string.url_error));
					}

				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				headers.put("userId", MyApplication.getInstance()
						.getLoginBean().getId());
				headers.put("token", MyApplication.getInstance()
						.getLoginBean().getToken());
				return headers;
			}

			@Override
			public byte[] getBody() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", MyApplication.getInstance()
							.getLoginBean().getId());
					// The field values are read when Volley builds the body, so they are the texts
					// on screen at send time, encoded as UTF-8 JSON.
					params.put("addressName", tv_Address.getText().toString());
					params.put("userName", tv_Name.getText().toString());
					params.put("userMobile", tv_Phone.getText().toString());
					JSONObject jsonObject = new JSONObject(params);
					return jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
					return null;
				}
			}
		};
		MyApplication.getInstance().getRequestQueue().add(stringRequest);
	}
}
