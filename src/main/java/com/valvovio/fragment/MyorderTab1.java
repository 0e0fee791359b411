/*
 * Shows the logged-in user's unfinished orders in a pull-to-refresh list, and tapping a row opens
 * OrderDetails for that row's sub-order id. Both pull-down and load-more call getData, which POSTs
 * the user id as JSON to the shared Volley queue, with the id and token sent as headers. A
 * response with code "0" replaces the list contents and sets a new adapter; any other code shows
 * the server's msg. The refresh header is finished with SUCCEED after any HTTP response and with
 * FAIL on a network error.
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
import com.valvovio.activity.OrderDetails;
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

public class MyorderTab1  extends BaseFragment{
	/**
	 * Backing list handed to every adapter built in getData; it is cleared and refilled in place,
	 * so it must exist before the first response arrives.
	 */
	private List<MyOrderGroupsBean> list;
	private PullableListView listView;
	private MyorderTab1GroupsAdapter adapter;
	private PullToRefreshLayout pullToRefreshLayout;
	private int page = 0;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_myorder_tab1, null);   
        initView();
        return view;
	}

	private void initView(){
		// Kept in the inherited context field because the click handler, the toasts and the
		// adapter all need the hosting activity.
		context = getActivity();
		listView = (PullableListView) view.findViewById(R.id.pulltoRefresh_listview);
		pullToRefreshLayout =(PullToRefreshLayout) 	view.findViewById(R.id.pulltoRefresh_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(context,OrderDetails.class);
				// If OrderDetails is already in the back stack, CLEAR_TOP closes the activities
				// above it instead of stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Position maps straight onto list, because PullableListView adds only its footer
				// and adds it as not selectable.
				intent.putExtra("productSubOrderId", list.get(position).getProductSubOrderId());
				startActivity(intent);
				openActivityAnim();
			}
		});
		// Auto-load starts off, so scrolling to the bottom of the empty list cannot trigger onLoad
		// before any data has arrived.
		listView.setAutoLoad(false);
		list = new ArrayList<MyOrderGroupsBean>();
	    pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            	// A pull-down restarts from the first page; the load-more callback below advances
            	// page instead.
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
		StringRequest  request = new StringRequest(Request.Method.POST,UrlsConfig.URL_PUBLIC("/user/order/no/finish/get"), new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				Log.d("test",result);
				try {
					JSONObject json = new JSONObject(result);
					// Only a code of exactly "0" counts as success; any other value goes to the
					// msg toast.
					if(json.getString("code").equals("0")){
						// The data field is read as text and parsed by the application's shared
						// mapper into an array, one bean per order group.
						MyOrderGroupsBean[]array = MyApplication.getInstance().getMapper().readValue(json.getString("data"), MyOrderGroupsBean[].class);
						// Removing every element of list from itself empties it in place, so each
						// response replaces the rows rather than appending to them.
						list.removeAll(list);
						for(MyOrderGroupsBean bean : array){
							list.add(bean);
						}
						adapter = new MyorderTab1GroupsAdapter(context, list);
						listView.setAdapter(adapter);
						// Auto-load is switched off again after each load, so the footer shows its
						// end text and hides itself when no rows came back.
						listView.setAutoLoad(false);
					}else{
						Toast_Show(context, json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after both success and a non-zero code, so a server-side refusal still
				// closes the header as SUCCEED.
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				Toast_Show(context, context.getResources().getString(R.string.url_error));
			}
		}){  
            // Volley calls this when sending, so the current id and token from the login bean are
            // read at send time rather than when the request is built.
            public Map<String, String> getHeaders() throws AuthFailureError {  
                Map<String, String> headers = new HashMap<String, String>();  
                headers.put("Content-Type", "application/json;charset=UTF-8");
				headers.put("userId", MyApplication.getInstance().getLoginBean().getId());
				headers.put("token", MyApplication.getInstance().getLoginBean().getToken());
                return headers;  
            }  
            // Body is {"createdUserId": id} in UTF-8; if the encoding is rejected, the method
            // returns null.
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
		// The layout exists only after onCreateView, so a call made before the view is built does
		// nothing.
		if (pullToRefreshLayout != null) {
			pullToRefreshLayout.manualRefresh();
		}
	}
}
