/*
 * Loads the user's coupons from the server once when the screen opens and shows them in a list;
 * the title's right icon opens the add-coupon screen. onCreate must call initView before getData,
 * because the request and its callbacks use the list and loading dialog created there. The request
 * is a Volley POST with a JSON body holding the user id, and its headers carry the user id and
 * token of the logged-in user kept by MyApplication.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.adapter.MyDiscountCouponAdapter;
import com.valvovio.bean.DiscountCouponBean;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的优惠券界面
 * 
 */
public class MyDiscountCoupon extends BaseAactivity implements View.OnClickListener {

	private ImageView btn_right;
	private ListView listView;
	/**
	 * Filled only by the success callback; each successful response appends to it rather than
	 * replacing it.
	 */
	private List<DiscountCouponBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydiscountcoupon);
		initView();
		initTitle("优惠券");
		getData();
	}

	public void initView() {
		context = this;
		btn_right = (ImageView) findViewById(R.id.layout_back_title_right);
		listView = (ListView) findViewById(R.id.myDiscountCoupon_listView);
		btn_right.setImageResource(R.drawable.icon_discountcoupon_add);

		btn_right.setOnClickListener(this);
		list = new ArrayList<DiscountCouponBean>();
		loading = new DialogLoading(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_title_right:
			Intent intent = new Intent();
			intent.setClass(context, AddDiscountCoupon.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			openActivityAnim();
			break;
		}
	}

	/** 请求数据 */
	private void getData() {
		loading.show();
		StringRequest stringRequest = new StringRequest(Method.POST,
				UrlsConfig.URL_PUBLIC("/user/get/coupon"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("test", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only a code of "0" counts as success; the "data" field is then read
							// by the application's mapper as a JSON array of coupons.
							if (jsonObject.getString("code").equals("0")) {
								DiscountCouponBean[] couponBeans = MyApplication
										.getInstance()
										.getMapper()
										.readValue(
												jsonObject.getString("data"),
												DiscountCouponBean[].class);
								for (DiscountCouponBean bean : couponBeans) {
									list.add(bean);
								}
								// A new adapter is set after every append, so the list view shows
								// the whole accumulated list.
								listView.setAdapter(new MyDiscountCouponAdapter(
										context, list));
							} else {
								Toast_Show(context, jsonObject
										.getString("message"));
							}
						} catch (Exception e) {
							// Any parse failure, including a missing "code" or "data" key, is only
							// logged, and the dialog is still dismissed below because every
							// exception is caught here.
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
					// For a user id of "42" the body is {"userId":"42"}, encoded as UTF-8.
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
