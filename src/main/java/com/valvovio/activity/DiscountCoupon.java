/*
 * Loads the logged-in user's coupons into a list once, in onCreate, while a loading dialog is
 * shown. The confirm button at the top right returns the first coupon marked selected, through
 * result code 1, and finishes. With no coupon selected it returns an empty coupon_amount. initView
 * must run before getData, because getData shows the dialog that initView creates.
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

//优惠券
public class DiscountCoupon extends BaseAactivity {
	private List<DiscountCouponBean> list;

	private ListView listView;
	private TextView btn_right;
	private String isSelect;
	private Intent intent;
	
	private DiscountCouponAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the daily specials layout, which supplies the list view and title bar used below.
		setContentView(R.layout.activity_dailyspecials);

		initView();
		initTitle("优惠券");
		getData();
	}

	public void initView() {
		context = this;
		listView = (ListView) findViewById(R.id.dailyspecials_listView);
		btn_right=(TextView) findViewById(R.id.layout_back_title_right_tv);
		btn_right.setText("确定");
		
		// The loading dialog also acts as a busy flag: the confirm button does nothing while it is
		// showing.
		loading=new DialogLoading(context);
		list = new ArrayList<DiscountCouponBean>();
		// One Intent is kept and filled only when the result is returned.
		intent=new Intent();
		
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!loading.isShowing()){
					// The first coupon whose isSelect is "1" wins; null or any other value counts
					// as not selected.
					for (DiscountCouponBean couponBean : list) {
						isSelect=couponBean.getIsSelect();
						if(isSelect!=null&&isSelect.equals("1")){
							intent.putExtra("coupon_amount", couponBean.getCouponAmount());	
							intent.putExtra("rule", couponBean.getRule());
							intent.putExtra("couponId", couponBean.getId());
							// Result code 1 is used both with and without a selected coupon; the
							// caller tells them apart by coupon_amount.
							setResult(1, intent);
							finish();
							closeActivityAnim();
							return;
						}
					}
					// An empty coupon_amount means no coupon was chosen; rule and couponId are not
					// set in this case.
					intent.putExtra("coupon_amount", "");	
					setResult(1, intent);
					finish();
					closeActivityAnim();
				}
				
			}
		});
	}
	
	private void getData() {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/user/get/coupon"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("test",response);
						try {
							JSONObject jsonObject=new JSONObject(response);
							if(jsonObject.getString("code").equals("0")){
								
								DiscountCouponBean[] data=MyApplication.getMapper().readValue(jsonObject.getString("data"), DiscountCouponBean[].class);
								
								// Appends to the list, which is filled only once because getData
								// runs only from onCreate.
								for (DiscountCouponBean discountCouponBean : data) {
									list.add(discountCouponBean);
								}
								adapter=new DiscountCouponAdapter(context, list);
								listView.setAdapter(adapter);
							}else{
								Toast_Show(context, jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Dismissed after success, error codes and parse failures alike, which
						// makes the confirm button usable again.
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						loading.dismiss();
						Toast_Show(context,
								getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/json;charset=UTF-8");
				// The user id and token go in the headers, and the user id goes in the body as
				// well; both come from the stored login.
				params.put("userId", MyApplication.getLoginBean().getId());
				params.put("token", MyApplication.getLoginBean().getToken());
				return params;
			}

			public byte[] getBody() {
				byte[] body = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", MyApplication.getLoginBean().getId());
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
