/*
 * Lists the logged-in user's messages in a pull-to-refresh list, ten per page. Pull-to-refresh and
 * load-more both set the page field and then call getData. getData POSTs that page with the user's
 * id and token from MyApplication.getLoginBean(). Page 0 replaces the list and builds a new
 * adapter, while later pages append to the list and notify the adapter built for page 0. Auto-load
 * is switched on only while the last page came back full.
 */
package com.valvovio.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.adapter.MessageAdapter;
import com.valvovio.bean.MessageBean;
import com.valvovio.pullview.PullToRefreshLayout;
import com.valvovio.pullview.PullableListView;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息列表界面
 */
public class MessageActivity extends BaseAactivity {

	private PullableListView listView;
	private List<MessageBean> list;
	private MessageAdapter adapter;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Zero-based page index sent to the server. Pull-to-refresh resets it to 0, and load-more
	 * increments it before requesting and takes it back when that page fails.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
		initTitle("消息");
	}

	public void initView() {
		context = this;
		listView = (PullableListView) findViewById(R.id.pulltoRefresh_listview);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pulltoRefresh_view);
		listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.line)));
		// One-pixel divider drawn in the line colour.
		listView.setDividerHeight(1);
		list = new ArrayList<MessageBean>();
		// Starts with auto-load off; only a full page from getData turns it on.
		listView.setAutoLoad(false);
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				page = 0;
				getData();
			}
		});
		listView.setOnLoadListener(new PullableListView.OnLoadListener() {

			@Override
			public void onLoad(PullableListView pullableListView) {
				page++;
				getData();
			}
		});

	}

	private void getData() {
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/message/all/get"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("0")) {
								// The "data" field holds a JSON array, mapped straight into
								// MessageBean objects.
								MessageBean[] beans = MyApplication.getMapper().readValue(jsonObject.getString("data"), MessageBean[].class);
								if (page == 0) {
									// Empties the list before the first page is added, so a
									// refresh never keeps older entries.
									list.removeAll(list);
									for (MessageBean bean : beans) {
										list.add(bean);
									}
									adapter = new MessageAdapter(context, list);
									listView.setAdapter(adapter);
								} else {
									for (MessageBean bean : beans) {
										list.add(bean);
									}
									adapter.notifyDataSetChanged();
									listView.finishLoading();
								}
								// A full page means more may follow. With the pagesize of 10 sent
								// below, a reply of 10 messages turns auto-load on and a reply of
								// 7 turns it off.
								if (beans.length >= 10)
									listView.setAutoLoad(true);
								else
									listView.setAutoLoad(false);
							} else {
								// On this endpoint the error text is read from the "message"
								// field.
								Toast_Show(context, jsonObject.getString("message"));
								nextPageFailed();
							}
						} catch (Exception e) {
							e.printStackTrace();

						}
						// Runs after success, a server error code, or a parse failure; a network
						// error ends the refresh in the error listener.
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast_Show(context, getResources().getString(R.string.url_error));
						nextPageFailed();
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Along with the content type, the user's id and token go in the headers; the id
				// is also sent in the body.
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/json;charset=UTF-8");
				params.put("userId", MyApplication.getLoginBean().getId());
				params.put("token", MyApplication.getLoginBean().getToken());
				return params;
			}

			@Override
			public byte[] getBody() {
				JSONObject json = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", MyApplication.getLoginBean().getId());
					// page and pagesize are sent as strings because the body is built from a Map
					// of strings.
					params.put("page", page + "");
					params.put("pagesize", 10 + "");
					json = new JSONObject(params);

					return json.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
				}
				return null;
			}
		};
		MyApplication.getRequestQueue().add(stringRequest);
	}

	/**
	 * Ends a next page that brought nothing, so that the next load asks for it again. A first page
	 * (0) needs nothing here.
	 */
	private void nextPageFailed() {
		if (page != 0) {
			page--;
			listView.finishLoading();
		}
	}
}
