/*
 * Lists the user's unpaid orders in a pull-to-refresh list and opens OrderPayActivity for the
 * tapped order. Auto-load is switched off, so data is fetched when a refresh is pulled or
 * requested through ListViewManualRefresh. Each successful reply refills the list and installs a
 * new MyorderPayAdapter, and both the success and error paths end the refresh.
 */
package com.valvovio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.activity.MyApplication;
import com.valvovio.activity.OrderPayActivity;
import com.valvovio.adapter.MyorderPayAdapter;
import com.valvovio.bean.MyorderPayBean;
import com.valvovio.pullview.PullToRefreshLayout;
import com.valvovio.pullview.PullableListView;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyorderPay extends BaseFragment {
	/**
	 * One instance for the fragment's life: refreshes empty and refill it rather than replace it,
	 * so the click listener indexes the same items the current adapter shows.
	 */
	private List<MyorderPayBean> list;
	private int page = 0;
	private PullableListView listView;
	private PullToRefreshLayout pullToRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myorder_pay, null);
		initView();
		return view;
	}

	/**
	 * Called from onCreateView after inflation, so pullToRefreshLayout is only set once the view
	 * exists.
	 */
	private void initView() {
		context = getActivity();
		list = new ArrayList<MyorderPayBean>();
		listView = (PullableListView) view
				.findViewById(R.id.pulltoRefresh_listview);
		pullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.pulltoRefresh_view);

		// Auto-load is switched off here, leaving the refresh listener below as the caller of
		// getData.
		listView.setAutoLoad(false);
		// 刷新数据
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getData();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Passes the tapped order's id together with its two totals: nowPrice from
				// getProductTotalPriceSj and oldPrice from getProductTotalPrice.
				Intent intent = new Intent(context, OrderPayActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("orderId", list.get(position).getId());
				intent.putExtra("nowPrice",  list.get(position).getProductTotalPriceSj());
				intent.putExtra("oldPrice",  list.get(position).getProductTotalPrice());
				startActivity(intent);
				openActivityAnim();
			}
		});
	}

	/**
	 * 网络请求+解析数据
	 */
	public void getData() {
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/user/no/payOrder/get"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("test", response);
						try {
							JSONObject json = new JSONObject(response);
							// Only code "0" replaces the list. Other codes show the server's msg
							// and leave the earlier items on screen.
							if (json.getString("code").equals("0")) {
								MyorderPayBean[] array = MyApplication
										.getInstance()
										.getMapper()
										.readValue(json.getString("data"),
												MyorderPayBean[].class);
								// Clears the list and then appends every parsed order, so orders
								// from earlier refreshes are not repeated.
								list.removeAll(list);
								for (MyorderPayBean i : array) {
									list.add(i);
								}
							
								listView.setAdapter(new MyorderPayAdapter(
										context, list));
							} else {
								Toast_Show(context, json.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Called after every reply, whatever its code and even after a parse
						// exception, so the pull always finishes.
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network errors also finish the refresh with SUCCEED, then show the
						// shared url_error text.
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						Toast_Show(context,
								context.getResources().getString(R.string.url_error));
					}
				}) {
			// 请求头信息
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// 请求头
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				headers.put("userId", MyApplication.getInstance().getLoginBean()
						.getId());
				headers.put("token", MyApplication.getInstance().getLoginBean()
						.getToken());
				return headers;
			}

			// json参数
			@Override
			public byte[] getBody() {
				try {
					// 参数
					Map<String, String> map = new HashMap<String, String>();
					// The body names the owner as createdUserId, using the same login id that goes
					// in the userId header. If encoding fails, getBody returns null.
					map.put("createdUserId", MyApplication.getInstance()
							.getLoginBean().getId());

					JSONObject jsonobj = new JSONObject(map);
					// 返回拼接好的字符串
					return jsonobj.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
					return null;
				}
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * Does nothing until initView has set pullToRefreshLayout; after that it asks the layout to
	 * start a refresh.
	 */
	public void ListViewManualRefresh(){
		if(pullToRefreshLayout!=null){
			pullToRefreshLayout.manualRefresh();
		}
	}
}
