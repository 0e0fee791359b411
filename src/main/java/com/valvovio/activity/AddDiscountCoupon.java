/*
 * Lets a logged-in user redeem a coupon by typing its code, or open the QR scanner from the title
 * bar's right icon. Pressing next with a non-empty code shows the loading dialog and posts a JSON
 * body to /user/from/code/add/coupon through the shared Volley queue. The body holds the user id,
 * the code and couponType "2", and the userId and token headers come from MyApplication's login
 * bean. A reply whose code field is "0" returns to DiscountCoupon and closes this screen, and the
 * server's msg is toasted in every case. The dialog is dismissed on any reply or network error.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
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
 * 添加优惠券
 * 
 */
public class AddDiscountCoupon extends BaseAactivity implements
		OnClickListener {
	private EditText et_code;
	private ImageView btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_adddiscountcoupon);
		initView();
		initTitle("添加优惠券");
	}

	/**
	 * Must run after setContentView, because every lookup searches that layout. It also sets
	 * context and loading, the base-class fields that the toast and request callbacks use.
	 */
	private void initView() {
		context = this;
		et_code = (EditText) findViewById(R.id.adddiscountcoupon_et_code);
		btn_right = (ImageView) findViewById(R.id.layout_back_title_right);
		loading = new DialogLoading(context);
		// Turns the shared title bar's right ImageView into the scan button by giving it the QR
		// icon.
		btn_right.setImageResource(R.drawable.icon_qrcode);
		btn_right.setOnClickListener(this);
		findViewById(R.id.adddiscountcoupon_btn_next).setOnClickListener(this);
	}

	private void pushData() {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/user/from/code/add/coupon"),
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("test",response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("0")) {
								Intent intent=new Intent(context,DiscountCoupon.class);
								// CLEAR_TOP brings an existing DiscountCoupon back to the top and
								// removes the activities above it, so the coupon list is not
								// stacked twice.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								closeActivityAnim();
								finish();
							}
							// This runs on both branches, so the server's msg is toasted on
							// success as well as on failure. A JSON error skips it and goes to the
							// catch.
							Toast_Show(context,jsonObject.getString("msg"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Kept outside the try so the dialog closes even when the reply is not
						// valid JSON.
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
			// Identity is sent twice: as the userId and token headers here, and as userId again in
			// the JSON body.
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
					map.put("userId",
							MyApplication.getInstance().getLoginBean().getId());
					map.put("code",et_code.getText().toString());
					map.put("couponType","2");
					jsonObject = new JSONObject(map);
					body = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
				}
				return body;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adddiscountcoupon_btn_next:
			// Only an exactly empty field is rejected; a code made only of spaces is still sent.
			if (et_code.getText().toString().equals("")) {
				Toast_Show(context, "优惠码不能为空");
			} else {
				pushData();
			}
			break;
		case R.id.layout_back_title_right:
			// The scanner opens without finishing this screen, so back returns here.
			startActivity(new Intent(context, ZxingBarCodeActivity.class));
			openActivityAnim();
			break;
		}
	}
}
