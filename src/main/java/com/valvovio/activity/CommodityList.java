/*
 * Shows the products for a label id passed in the intent, in pages of ten, with four tabs that
 * choose the sort field and direction. A pull refresh sets page to 0 and a load-more increments
 * it; both call getData, which posts labelId, order, sort and page as JSON. The answer either
 * replaces list and rebuilds the adapter (page 0) or appends to it. Tab taps reset every tab,
 * toggle or reset sort, store the new order and call manualRefresh. The fields page, order, sort
 * and list are shared by the listeners, the request and its callbacks.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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
public class CommodityList extends BaseAactivity implements View.OnClickListener {

	/**
	 * Backing list shared with the adapter; the adapter is built on this same list, so items
	 * appended later show after notifyDataSetChanged.
	 */
	private List<CommodityListBean> list;

	private PullToRefreshLayout pullToRefreshLayout;
	private PullableListView listView;
	private CommodityListAdapter adapter;
	private TextView tv_hot, tv_price, tv_good, tv_new;

	/**
	 * The defaults match the hot tab, so the very first tap on hot counts as a repeat and flips
	 * sort from desc to asc.
	 */
	private String labelId, order = "product_sell_num";
	private String sort = "desc";
	/**
	 * Zero-based page number: 0 means a fresh load that replaces the list, and anything higher
	 * appends.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commoditylist);

		initView();
		initTitle("商品");
	}

	/**
	 * Only wires views and listeners; onCreate sends no request itself, and requests start from
	 * the refresh and load listeners.
	 */
	public void initView() {
		context = this;

		listView = (PullableListView) findViewById(R.id.pulltoRefresh_listview);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pulltoRefresh_view);
		// Load-more stays off until a response brings a full page of ten.
		listView.setAutoLoad(false);
		listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.line)));
		listView.setDividerHeight(1);

		tv_hot = (TextView) findViewById(R.id.commodityList_tv_hot);
		tv_price = (TextView) findViewById(R.id.commodityList_tv_price);
		tv_good = (TextView) findViewById(R.id.commodityList_tv_good);
		tv_new = (TextView) findViewById(R.id.commodityList_tv_new);

		findViewById(R.id.commodityList_btn_hot).setOnClickListener(this);
		findViewById(R.id.commodityList_btn_price).setOnClickListener(this);
		findViewById(R.id.commodityList_btn_good).setOnClickListener(this);
		findViewById(R.id.commodityList_btn_new).setOnClickListener(this);

		list = new ArrayList<CommodityListBean>();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 打开商品详情页面
				Intent intent = new Intent(context, CommodityDetails.class);
				// With CLEAR_TOP, an existing CommodityDetails in the task is brought forward and
				// the activities above it are closed, instead of stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("productId", list.get(position).getId());
				startActivity(intent);
				openActivityAnim();
			}
		});

		// Read once here; getBody sends this same value on every request.
		labelId = getIntent().getStringExtra("labelId");

		// 刷新监听
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Going back to page 0 makes the response clear the list and rebuild the adapter.
				page = 0;
				getData();
			}
		});
		// 加载监听
		listView.setOnLoadListener(new PullableListView.OnLoadListener() {

			@Override
			public void onLoad(PullableListView pullableListView) {
				// Incremented before getData captures it; if that page fails, nextPageFailed steps
				// it back so the next load retries it.
				page++;
				getData();
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.commodityList_btn_hot:
			// Order matters here: setButtonRightImage compares tabOrder with the current order, so
			// order must only be overwritten after it. Assigning order first would make every tap
			// look like a repeat tap and flip the sort.
			buttonRestart();
			setButtonRightImage("product_sell_num", tv_hot);
			tv_hot.setTextColor(context.getResources().getColor(R.color.green));
			order = "product_sell_num";
			// The refresh listener sets page to 0 before each request it sends.
			page = 1;
			pullToRefreshLayout.manualRefresh();
			break;
		case R.id.commodityList_btn_price:
			buttonRestart();
			setButtonRightImage("product_price", tv_price);
			tv_price.setTextColor(context.getResources().getColor(R.color.green));
			order = "product_price";
			page = 1;
			pullToRefreshLayout.manualRefresh();
			break;
		case R.id.commodityList_btn_good:
			buttonRestart();
			setButtonRightImage("product_evaluate_num", tv_good);
			tv_good.setTextColor(context.getResources().getColor(R.color.green));
			order = "product_evaluate_num";
			page = 1;
			pullToRefreshLayout.manualRefresh();
			break;
		case R.id.commodityList_btn_new:
			buttonRestart();
			setButtonRightImage("created_time", tv_new);
			tv_new.setTextColor(context.getResources().getColor(R.color.green));
			order = "created_time";
			page = 1;
			pullToRefreshLayout.manualRefresh();
			break;

		}
	}

	public void getData() {
		// getBody runs when the request is sent, so it reads labelId, order and sort as they are at
		// that moment; the page is the one asked for now, since a tab tapped while a next page
		// loads sets the field back to 0 before this answer comes.
		final int thisPage = page;
		// Volley delivers both listeners on the main thread, so they can change the views and list
		// directly.
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/home/product/by/label/get"), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("test", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A code of "0" means success; any other code shows the server's msg and
					// unwinds a pending next page.
					if (jsonObject.getString("code").equals("0")) {

						CommodityListBean[] data = MyApplication.getMapper().readValue(jsonObject.getString("data"), CommodityListBean[].class);

						if (thisPage == 0) {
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
						// pagesize is 10, so a full page suggests more may follow: 10 items turn
						// load-more on, 7 items turn it off.
						if (data.length >= 10) {
							listView.setAutoLoad(true);
						} else {
							listView.setAutoLoad(false);
						}
					} else {
						Toast_Show(context, jsonObject.getString("msg"));
						nextPageFailed(thisPage);
					}
				} catch (Exception e) {
					e.printStackTrace();
					nextPageFailed(thisPage);
				}
				// Runs after every delivered response, including error codes and parse failures;
				// only a network error reports FAIL.
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				Toast_Show(context, getResources().getString(R.string.url_error));
				// FAIL is reported for page 0 only; a failed next page just ends its loading
				// through nextPageFailed.
				if (thisPage == 0)
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				nextPageFailed(thisPage);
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
					params.put("labelId", labelId);
					params.put("order", order);
					params.put("sort", sort);
					params.put("page", thisPage + "");
					// Keep in step with the data.length >= 10 check in onResponse.
					params.put("pagesize", "10");
					JSONObject jsonObject = new JSONObject(params);
					body = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
				}
				return body;
			}

		};
		MyApplication.getRequestQueue().add(request);

	}

	/**
	 * Ends a next page that brought nothing, so that the next load asks for it again, unless a
	 * refresh has started over from page 0 since. A first page (0) needs nothing here.
	 */
	private void nextPageFailed(int failedPage) {
		if (failedPage != 0) {
			if (page == failedPage)
				page--;
			listView.finishLoading();
		}
	}

	/**
	 * Grays all four tabs and removes their arrows, so that afterwards only the tapped tab is
	 * highlighted.
	 */
	private void buttonRestart() {
		tv_hot.setTextColor(context.getResources().getColor(R.color.textcolor_gray));
		tv_price.setTextColor(context.getResources().getColor(R.color.textcolor_gray));
		tv_good.setTextColor(context.getResources().getColor(R.color.textcolor_gray));
		tv_new.setTextColor(context.getResources().getColor(R.color.textcolor_gray));

		tv_hot.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tv_good.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tv_new.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Must run before order is overwritten. Same tab as the current order: desc becomes asc with
	 * the up arrow, and asc becomes desc with the down arrow. A different tab always starts at
	 * desc with the down arrow, e.g. going from hot to price.
	 */
	private void setButtonRightImage(String tabOrder, TextView tv) {
		if (order.equals(tabOrder)) {
			if (sort.equals("desc")) {
				sort = "asc";
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_top_green), null);
			} else {
				sort = "desc";
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_bottom_green), null);
			}
		} else {
			sort = "desc";
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_bottom_green), null);
		}
	}
}
