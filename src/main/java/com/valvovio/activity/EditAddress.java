/*
 * Edits or deletes one saved address, passed in as the Serializable "bean" extra. initView fills
 * the name, phone and address fields from that bean. Each field's row opens DialogHitInput with
 * the current text, and the returned text replaces it. The OK button validates the fields and
 * calls pushData; the title's right button calls pushDelect. Both requests send the bean's id with
 * the user's id and token, and on success return to SelectAddress with CLEAR_TOP and close this
 * screen. When the edited address is the default, the cached login address is rebuilt from the new
 * values.
 */
package com.valvovio.activity;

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
import com.valvovio.bean.AddressBean;
import com.valvovio.bean.LoginAddressBean;
import com.valvovio.dialog.DialogHitInput;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.interfaceclass.OnBackStringListener;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 地址-修改联系人
 *
 */
public class EditAddress extends BaseAactivity implements View.OnClickListener {

	private TextView btn_right;
	private TextView tv_Name, tv_Phone, tv_Address;
	/**
	 * The address being edited: its id names the record in both requests, and its isDefault flag
	 * decides whether the cached login address is replaced.
	 */
	private AddressBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newaddress);
		initView();
		initTitle("编辑地址");
	}

	/**
	 * 初始化
	 */
	public void initView() {
		this.context = EditAddress.this;
		// Callers must supply the "bean" extra, because its fields are read at the end of
		// initView.
		bean = (AddressBean) getIntent().getSerializableExtra("bean");
		btn_right = (TextView) findViewById(R.id.layout_back_title_right_tv);
		tv_Name = (TextView) findViewById(R.id.newAddress_tv_name);
		tv_Phone = (TextView) findViewById(R.id.newAddress_tv_phone);
		tv_Address = (TextView) findViewById(R.id.newAddress_tv_address);

		// The right title button is reused as delete, and tapping it calls pushDelect at once.
		btn_right.setText("删除");
		loading = new DialogLoading(context);
		btn_right.setOnClickListener(this);
		findViewById(R.id.newAddress_btn_ok).setOnClickListener(this);
		findViewById(R.id.newAddress_btn_name).setOnClickListener(this);
		findViewById(R.id.newAddress_btn_phone).setOnClickListener(this);
		findViewById(R.id.newAddress_btn_address).setOnClickListener(this);
		tv_Address.setText(bean.getAddressName());
		tv_Name.setText(bean.getUserName());
		tv_Phone.setText(bean.getUserMobile());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newAddress_btn_name:
			// The dialog starts from the field's current text, and its callback writes the answer
			// back into the same field.
			new DialogHitInput(context, tv_Name.getText().toString(), 0, 6, new OnBackStringListener() {
				@Override
				public void onBackString(String s) {
					tv_Name.setText(s);
				}
			}).show();
			break;
		case R.id.newAddress_btn_phone:
			new DialogHitInput(context, tv_Phone.getText().toString(), 1, 11, new OnBackStringListener() {
				@Override
				public void onBackString(String s) {
					tv_Phone.setText(s);
				}
			}).show();
			break;
		case R.id.newAddress_btn_address:
			new DialogHitInput(context, tv_Address.getText().toString(), 0, 0, new OnBackStringListener() {
				@Override
				public void onBackString(String s) {
					tv_Address.setText(s);
				}
			}).show();
			break;
		case R.id.newAddress_btn_ok:
			// Checks run in order and only the first failure is shown: an empty name, then a phone
			// under 8 characters ("1234567" fails, "12345678" passes), then an empty address.
			if (tv_Name.getText().toString().equals("")) {
				Toast_Show(context, "收货人名字不能为空");
			} else if (tv_Phone.getText().toString().length() < 8) {
				Toast_Show(context, "收货人电话不正确");
			} else if (tv_Address.getText().toString().equals("")) {
				Toast_Show(context, "收货地址不能为空");
			} else {
				// pushData builds its body from the field text when the request is sent, not from
				// the bean's original values.
				pushData();
			}
			break;
		case R.id.layout_back_title_right_tv:
			pushDelect();
			break;
		default:
			break;
		}
	}

	private void pushData() {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/edit/useradderss/by/id"), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("test", response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("code").equals("0")) {
						// "data" is parsed as an object, and its "id" is kept for the cached
						// address.
						JSONObject dataJson = new JSONObject(object.getString("data"));
						// Only the default address is mirrored into loginBean, so other screens
						// that read the login bean see the edited values.
						if (bean.getIsDefault().equals("1")) {
							LoginAddressBean addressBean = new LoginAddressBean();
							addressBean.setId(dataJson.getString("id"));
							addressBean.setAddressName(tv_Address.getText().toString());
							addressBean.setUserMobile(tv_Phone.getText().toString());
							addressBean.setUserName(tv_Name.getText().toString());
							MyApplication.getInstance().loginBean.setAddresses(addressBean);
						}
						Toast_Show(context, "修改地址成功");
						// CLEAR_TOP brings back an existing SelectAddress and drops the screens
						// above it, and finish removes this one too.
						Intent intent = new Intent(context,SelectAddress.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						openActivityAnim();
					} else {
						// This endpoint reports errors in "msg".
						Toast_Show(context,  object.getString("msg"));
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
				Map<String, String> map = new HashMap<String, String>();
				map.put("Content-Type", "application/json;charset=UTF-8");
				map.put("userId", MyApplication.getInstance().getLoginBean().getId());
				map.put("token", MyApplication.getInstance().getLoginBean().getToken());
				return map;
			}

			@Override
			public byte[] getBody() {
				byte[] body = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", bean.getId());
					map.put("addressName", tv_Address.getText().toString());
					map.put("userName", tv_Name.getText().toString());
					map.put("userMobile", tv_Phone.getText().toString());
					JSONObject object = new JSONObject(map);
					body = object.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
				}
				return body;
			};
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	private void pushDelect() {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/del/useradderss/by/id"), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Delete success takes the same path back to SelectAddress as a successful edit.
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("code").equals("0")) {
						Toast_Show(context, "删除地址成功");
						Intent intent = new Intent(context, SelectAddress.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						openActivityAnim();
					} else {
						Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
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
				Toast.makeText(context, context.getResources().getString(R.string.url_error), Toast.LENGTH_SHORT).show();
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Content-Type", "application/json;charset=UTF-8");
				map.put("userId", MyApplication.getInstance().getLoginBean().getId());
				map.put("token", MyApplication.getInstance().getLoginBean().getToken());
				return map;
			}

			@Override
			public byte[] getBody() {
				byte[] body = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					// Only the record id is needed to delete it.
					map.put("id", bean.getId());
					JSONObject object = new JSONObject(map);
					body = object.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
				}
				return body;
			};
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}
}
