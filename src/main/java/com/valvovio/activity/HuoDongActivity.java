/*
 * Shows the products of one activity: a banner picture from the "headPic" extra sits in a list
 * header. The products come from a POST that sends the "productId" extra as activityId. onCreate
 * starts the request before the header is added. The response is handled on the main thread after
 * onCreate returns, so the header is already in place when the adapter is set. Tapping a product
 * opens CommodityDetails with that product's id.
 */
package com.valvovio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvovio.R;
import com.valvovio.adapter.HuoDongAdapter;
import com.valvovio.bean.MainListViewBean;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.ScreenUtil;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动
 * 
 */
public class HuoDongActivity extends BaseAactivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong);
		initTitle("活动");

		initView();
		getData();
		initHeadView();
	}

	private ListView listView;
	private View headView;
	/**
	 * Backs both the adapter and the click handler, so click positions must map to indexes in this
	 * list.
	 */
	private List<MainListViewBean> list;
	private String activityId, headPic;

	private void initView() {
		context = this;
		listView = (ListView) findViewById(R.id.huodong_listView);

		activityId = getIntent().getStringExtra("productId");
		headPic = getIntent().getStringExtra("headPic");

		list = new ArrayList<MainListViewBean>();
		loading = new DialogLoading(context);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the first product, at position 1, reads list.get(0).
				Intent intent = new Intent(context, CommodityDetails.class);
				// If CommodityDetails is already in the task, the activities above it are removed
				// instead of another copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// position 0 is the header view
				intent.putExtra("productId", list.get(position - 1).getId());
				startActivity(intent);
				openActivityAnim();
			}
		});

	}

	private void initHeadView() {
		headView = LayoutInflater.from(context).inflate(
				R.layout.item_huodong_listview, null);
		// Passing false makes the header unselectable, so onItemClick is not called for position
		// 0.
		listView.addHeaderView(headView, null, false);
		ImageView pic = (ImageView) headView
				.findViewById(R.id.huodong_item_pic);

		int width = ScreenUtil.getScreenWidth((Activity) context);

		// The banner keeps a 54:35 width-to-height shape; with integer division a 1080-pixel
		// screen gives 1080 by 700.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 35 / 54);
		pic.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(headPic, pic);
	}

	/**
	 * 联网
	 */
	public void getData() {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/home/activity/product/get"),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("0")) {
								// data holds a JSON array of products, mapped straight to
								// MainListViewBean objects and appended to list.
								MainListViewBean[] beans = MyApplication
										.getMapper().readValue(
												jsonObject.getString("data"),
												MainListViewBean[].class);
								for (MainListViewBean i : beans) {
									list.add(i);
								}
								// A new adapter is built on each successful response; a parse
								// failure is only logged, leaving no products under the header.
								listView.setAdapter(new HuoDongAdapter(context,
										list));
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
						loading.dismiss();
						Toast_Show(context,
								getResources().getString(R.string.url_error));
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				return headers;
			}

			@Override
			public byte[] getBody() {
				byte[] body = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					// The product id from the intent is sent under the name activityId; the body
					// stays null only if UTF-8 encoding fails.
					params.put("activityId", activityId);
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
