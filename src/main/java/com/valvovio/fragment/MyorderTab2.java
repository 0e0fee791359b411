/*
 * Lists the user's finished orders, following the same flow as MyorderTab1 but posting to the
 * finish endpoint and inflating its own layout. Pull-down and load-more both go through getData,
 * which sends the user id in a JSON body and the id and token as headers on the shared Volley
 * queue. A code of "0" refills the shared list in place behind a new adapter; otherwise the
 * server's msg is shown. Rows here have no click handler.
 */
package com.valvovio.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.activity.MyApplication;
import com.valvovio.adapter.MyorderTab1GroupsAdapter;
import com.valvovio.bean.MyOrderGroupsBean;
import com.valvovio.pullview.PullToRefreshLayout;
import com.valvovio.pullview.PullableListView;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyorderTab2  extends BaseFragment{
	/**
	 * Same list object is given to each new adapter, so it is cleared and refilled rather than
	 * replaced.
	 */
	private List<MyOrderGroupsBean> list;
	private PullableListView listView;
	private MyorderTab1GroupsAdapter adapter;
	private PullToRefreshLayout pullToRefreshLayout;
	private int page = 0;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_myorder_tab2, null);   
        initView();
        return view;
	}

	private void initView(){
		context = getActivity();
		listView = (PullableListView) view.findViewById(R.id.pulltoRefresh_listview);
		pullToRefreshLayout =(PullToRefreshLayout) 	view.findViewById(R.id.pulltoRefresh_view);
		// Auto-load is off from the start, so reaching the bottom cannot call onLoad before the
		// first response.
		listView.setAutoLoad(false);
		list = new ArrayList<MyOrderGroupsBean>();
	    pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            	// A pull-down resets paging before reloading.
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
	
	public void getData(){
		StringRequest  request = new StringRequest(Request.Method.POST,UrlsConfig.URL_PUBLIC("/user/order/finish/get"), new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				Log.d("test",result);
				try {
					JSONObject json = new JSONObject(result);
					if(json.getString("code").equals("0")){
						MyOrderGroupsBean[]array = MyApplication.getInstance().getMapper().readValue(json.getString("data"), MyOrderGroupsBean[].class);
						// Empties the list in place so the new response replaces the previous
						// rows.
						list.removeAll(list);
						for(MyOrderGroupsBean bean : array){
							list.add(bean);
						}
						adapter = new MyorderTab1GroupsAdapter(context, list);
						listView.setAdapter(adapter);
						// Switching auto-load off after each load leaves the footer on its end
						// text, or hides it when the array was empty.
						listView.setAutoLoad(false);
					}else{
						Toast_Show(context, json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Also runs when the code is not "0", so a refused request still ends as SUCCEED.
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				Toast_Show(context, context.getResources().getString(R.string.url_error));
			}
		}){  
            // The id and token are taken from the login bean when Volley builds the request
            // headers.
            public Map<String, String> getHeaders() throws AuthFailureError {  
                Map<String, String> headers = new HashMap<String, String>();  
                headers.put("Content-Type", "application/json;charset=UTF-8");
				headers.put("userId", MyApplication.getInstance().getLoginBean().getId());
				headers.put("token", MyApplication.getInstance().getLoginBean().getToken());
                return headers;  
            }  
            // Sends {"createdUserId": id} as UTF-8, or null if the encoding throws.
            public byte[] getBody() {  
                byte[] body = null;  
                try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("createdUserId", MyApplication.getInstance().getLoginBean().getId());
					JSONObject json = new JSONObject(map);
	                body = json.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {  
                }  
                return body;  
            } 
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}
	
	
	public void ListViewManualRefresh(){
		// Guards calls made before onCreateView has found the layout.
		if (pullToRefreshLayout != null) {
			pullToRefreshLayout.manualRefresh();
		}
	}
}
