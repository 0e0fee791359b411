/*
 * Lists the signed-in user's coupons that apply to the given products and hands the chosen ones
 * back to the caller. initView reads "productIdStr" and "manufacturers" from the launching Intent
 * and creates the loading dialog, so it must run before getData. getData posts the product ids
 * with the user's id and token, then fills the list and its adapter from the reply. The confirm
 * button sums the amounts of beans whose isSelect is "1", joins their ids with commas, and returns
 * them with manufacturers as result code 1.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.adapter.DiscountCouponAdapter;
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
 * 优惠券-可用优惠券
 */
public class DiscountCouponUsable extends BaseAactivity {

	private TextView btn_right;
	private List<DiscountCouponBean> list;
	private ListView listView;
	private DiscountCouponAdapter adapter;// Adapter
	private String isSelect;
	/**
	 * Null means no coupon has been counted yet; after that it holds the running total as a
	 * decimal string.
	 */
	private String coupon_amount = null;
	private String productIdStr;
	private String manufacturers;
	/**
	 * Comma-joined ids of the counted coupons, built alongside coupon_amount.
	 */
	private String couponId = null;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discountcouponusable);
		initView();
		initTitle("优惠券");
		// productIdStr is only set inside initView, so this call must come after it.
		getData(productIdStr);
	}

	/**
	 * 初始化
	 */
	public void initView() {
		this.context = DiscountCouponUsable.this;
		listView = (ListView) findViewById(R.id.discountcouponusable_listView);
		btn_right = (TextView) findViewById(R.id.layout_back_title_right_tv);
		btn_right.setText("确定");
		productIdStr = getIntent().getStringExtra("productIdStr");
		manufacturers = getIntent().getStringExtra("manufacturers");
		loading = new DialogLoading(context);
		list = new ArrayList<DiscountCouponBean>();
		intent = new Intent();
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm does nothing while the loading dialog is showing, so the list is read
				// only after the coupon request has answered.
				if (!loading.isShowing()) {
					for (DiscountCouponBean bean : list) {
						isSelect = bean.getIsSelect();
						if (isSelect != null && isSelect.equals("1")) {
							if (coupon_amount == null) {
								coupon_amount = bean.getCouponAmount();
								couponId = bean.getId();
							} else {
								// Amounts are added as integers and turned back into a string:
								// "10" then "5" gives "15", and ids "a" then "b" give "a,b". An
								// amount that is not an integer string makes parseInt throw
								// NumberFormatException.
								coupon_amount = Integer.parseInt(coupon_amount) + Integer.parseInt(bean.getCouponAmount()) + "";
								couponId = couponId + "," + bean.getId();
							}
						}
					}
					// With nothing selected, empty strings are sent rather than leaving the extras
					// out.
					if (coupon_amount == null) {
						intent.putExtra("coupon_amount", "");
						intent.putExtra("couponId", "");
					} else {
						intent.putExtra("coupon_amount", coupon_amount);
						intent.putExtra("couponId", couponId);
					}
					intent.putExtra("manufacturers", manufacturers);
					setResult(1, intent);
					finish();
					closeActivityAnim();
				}
			}
		});
	}

	/*
	 * 优惠劵-可用优惠劵
	 */
	private void getData(final String productIdStr) {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/coupon/by/product/get"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("test", response);
				try {
					JSONObject object = new JSONObject(response);
					// Code "0" means success; "data" holds a JSON array that the shared mapper
					// turns into beans.
					if (object.getString("code").equals("0")) {
						DiscountCouponBean[] beans = MyApplication.getMapper().readValue(object.getString("data"), DiscountCouponBean[].class);
						for (DiscountCouponBean bean : beans) {
							list.add(bean);
						}
						// The adapter gets the same list that the confirm button reads.
						adapter = new DiscountCouponAdapter(context, list);
						listView.setAdapter(adapter);
					} else {
						// Failures report the server's "message" field.
						Toast_Show(context, object.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after both the success and the failure branch, and after a caught parse
				// error.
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
					map.put("createdUserId", MyApplication.getInstance().getLoginBean().getId());
					map.put("productIdStr", productIdStr);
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
