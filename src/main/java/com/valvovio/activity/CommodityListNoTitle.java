/*
 * Shows the products for a first and second type id taken from the intent, ten per page, using
 * pull refresh for page 0 and load-more for later pages. Each listener sets page and calls
 * getData; getData posts the type ids and page as JSON. The response either replaces list and
 * rebuilds the adapter or appends to it, and nextPageFailed steps page back when a later page
 * brings nothing. It has no sort tabs, and its onClick handles no view.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.adapter.CommodityListAdapter;
import com.valvovio.bean.CommodityListBean;
import com.valvovio.pullview.PullToRefreshLayout;
import com.valvovio.pullview.PullableListView;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//商品列表
public class CommodityListNoTitle extends BaseAactivity implements View.OnClickListener {
	/**
	 * Shared with the adapter, which is built on this same list on page 0; later pages append to
	 * it and call notifyDataSetChanged.
	 */
	private List<CommodityListBean> list;
	private PullToRefreshLayout pullToRefreshLayout;
	private PullableListView listView;
	private CommodityListAdapter adapter;

	private String firsttypeId, secondtypeId;
	/**
	 * The response and error callbacks read this field when the answer arrives, not the value the
	 * request was sent with.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commoditylist_notitle);

		initView();
		initTitle("商品");
	}

	public void initView() {
		context = this;

		listView = (PullableListView) findViewById(R.id.pulltoRefresh_listview);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pulltoRefresh_view);
		listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.line)));
		listView.setDividerHeight(1);

		list = new ArrayList<CommodityListBean>();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 打开商品详情页面
				Intent intent = new Intent(context, CommodityDetails.class);
				// CLEAR_TOP reuses a CommodityDetails already in the task and closes the
				// activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("productId", list.get(position).getId());
				startActivity(intent);
				openActivityAnim();
			}
		});

		// Both ids are read once and sent with every request body.
		firsttypeId = getIntent().getStringExtra("firsttypeId");
		secondtypeId = getIntent().getStringExtra("secondtypeId");

		// Load-more stays off until a response brings a full page.
		listView.setAutoLoad(false);

		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Page 0 makes the response clear the list and rebuild the adapter.
				page = 0;
				getData();
			}
		});
		// 加载监听
		listView.setOnLoadListener(new PullableListView.OnLoadListener() {

			@Override
			public void onLoad(PullableListView pullableListView) {
				// Stepped back by nextPageFailed if the page fails, so the next load asks for the
				// same page again.
				page++;
				getData();
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		}
	}

	public void getData() {
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/home/product/by/type/get"), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("test", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("0")) {

						CommodityListBean[] data = MyApplication.getMapper().readValue(jsonObject.getString("data"), CommodityListBean[].class);

						// Page 0 replaces the list and sets a new adapter; any other page appends
						// and ends the load-more state.
						if (page == 0) {
							list.removeAll(list);
							for (CommodityListBean commodityListBean : data) {
								list.add(commodityListBean);
							}
							adapter = new CommodityListAdapter(context, list);
							listView.setAdapter(adapter);
						} else {
							for (CommodityListBean commodityListBean : data) {
								list.add(commodityListBean);
							}
							adapter.notifyDataSetChanged();
							listView.finishLoading();
						}
						// Ten matches pagesize: 10 items may mean more pages and enable load-more,
						// while 4 items mean the end and disable it.
						if (data.length >= 10) {
							listView.setAutoLoad(true);
						} else {
							listView.setAutoLoad(false);
						}
					} else {
						Toast_Show(context, jsonObject.getString("msg"));
						nextPageFailed();
					}
				} catch (Exception e) {
					e.printStackTrace();
					nextPageFailed();
				}
				// Called after every delivered response, including error codes and parse failures;
				// only onErrorResponse reports FAIL.
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				Toast_Show(context, getResources().getString(R.string.url_error));
				// A failed first page ends the refresh as FAIL; a later page is unwound by
				// nextPageFailed instead.
				if (page == 0)
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				nextPageFailed();
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/json;charset=UTF-8");
				return params;
			}

			public byte[] getBody() {
				byte[] body = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("firsttypeId", firsttypeId);
					params.put("secondtypeId", secondtypeId);
					// Read when Volley builds the body, so it is the page value current at send
					// time.
					params.put("page", page + "");
					params.put("pagesize", "10");
					JSONObject jsonObject = new JSONObject(params);
					Log.d("test", jsonObject.toString());
					body = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
				}
				return body;
			}

		};
		MyApplication.getRequestQueue().add(request);

	}

	/**
	 * Ends a next page that brought nothing, so that the next load asks for it again. A first page
	 * (0) needs nothing here.
	 */
	private void nextPageFailed() {
		if (page != 0) {
			// Example: page 3 fails, page becomes 2, and the next load increments it back to 3.
			page--;
			listView.finishLoading();
		}
	}

}
