/*
 * Shows the user's points and a list of coupons that can be bought with them. initView first shows
 * the points from the "bean" extra. getData then sends the logged-in user's id and token to the
 * server. The reply carries the current points and the coupon list, and its points replace the
 * shown value. When the adapter reports a purchase, the spent points are subtracted from the shown
 * number.
 */
package com.valvovio.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.adapter.IntegralMallAdapter;
import com.valvovio.bean.DiscountCouponBean;
import com.valvovio.bean.MyBean;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.interfaceclass.OnBackStringListener;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IntegralMall extends BaseAactivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralmall);

		initView();
		initTitle("积分商城");
		initFootview();
		getData();
	}

	private ListView listView;
	private TextView tv_integral;
	private View footView;
	private List<DiscountCouponBean> list;

	public void initView() {
		context = this;
		listView = (ListView) findViewById(R.id.integralmall_listView);
		tv_integral = (TextView) findViewById(R.id.integralmall_tv_integral);

		list = new ArrayList<DiscountCouponBean>();
		loading = new DialogLoading(context);

		// The extra must be present; its points are shown only until the server response replaces
		// them.
		MyBean bean = (MyBean) getIntent().getSerializableExtra("bean");
		tv_integral.setText(bean.getUserIntegral());
	}

	private void initFootview() {
		footView = LayoutInflater.from(context).inflate(
				R.layout.footview_integralmall, null);
		// The footer is added as unselectable, and getData only sets the adapter later, in its
		// response callback.
		listView.addFooterView(footView, null, false);
	}

	/**
	 * 联网
	 */
	private void getData() {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/home/integral/store/get"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("test", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("0")) {
								// data is itself a JSON string with two fields. coupons is an
								// array mapped to DiscountCouponBean objects, and cuurentIntegral,
								// read with that spelling, is the points total.
								JSONObject object = new JSONObject(
										jsonObject.getString("data"));
								DiscountCouponBean[] beans = MyApplication
										.getMapper().readValue(
												object.getString("coupons"),
												DiscountCouponBean[].class);
								tv_integral.setText(object
										.getString("cuurentIntegral"));
								for (DiscountCouponBean bean : beans) {
									list.add(bean);
								}
								listView.setAdapter(new IntegralMallAdapter(
										context, list,
										new OnBackStringListener() {
											// Both the shown text and backString must be plain
											// integers: with 500 shown and "120" reported, the
											// text becomes 380. Only the label changes here; no
											// request is sent.
											@Override
											public void onBackString(
													String backString) {
												// subtract the spent points from the shown total
												tv_integral.setText((Integer
														.parseInt(tv_integral
																.getText()
																.toString()) - Integer
														.parseInt(backString))
														+ "");
											}
										}));
							} else {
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
						// On network failure the adapter is set to null before the loading dialog
						// closes and the error text is shown.
						listView.setAdapter(null);
						loading.dismiss();
						Toast_Show(context,
								getResources().getString(R.string.url_error));
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				// The userId and token headers come from the login bean, and the same id is
				// repeated in the body.
				headers.put("userId", MyApplication.getLoginBean().getId());
				headers.put("token", MyApplication.getLoginBean().getToken());
				return headers;
			}

			@Override
			public byte[] getBody() {
				byte[] body = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", MyApplication.getLoginBean().getId());
					JSONObject jsonObject = new JSONObject(params);
					body = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
				}
				return body;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}
}
