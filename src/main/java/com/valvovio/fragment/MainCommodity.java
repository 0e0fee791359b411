/*
 * Shows the product category list. onCreateView inflates the layout, wires the list and posts a
 * request for the categories. A success copies the parsed data array into the shared list and sets
 * a new adapter, while a failed call or a non-zero code shows a toast. Tapping a category opens a
 * popup of its subtypes, and a subtype picked there starts the product list screen with both ids
 * and the slide transition.
 */
package com.valvovio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.activity.CommodityListNoTitle;
import com.valvovio.activity.MyApplication;
import com.valvovio.adapter.MainCommodityAdapter;
import com.valvovio.bean.CommodityGroupsBean;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.dialog.PopupWinCommodityList;
import com.valvovio.interfaceclass.OnBackStringListener;
import com.valvovio.utils.UrlsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainCommodity extends BaseFragment {

	private RelativeLayout layout_title;
	private MainCommodityAdapter adapter;
	private ListView listView;
	private List<CommodityGroupsBean> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_maincommodity, null);
		// initView must run first, because getData shows the loading dialog and fills the list
		// that initView creates.
		initView();
		getData();
		return view;
	}

	private void initView() {
		context = getActivity();

		layout_title = (RelativeLayout) view
				.findViewById(R.id.mainCommodity_layout_title);
		listView = (ListView) view.findViewById(R.id.mainCommodity_listView);

		list = new ArrayList<CommodityGroupsBean>();
		// The dialog is shown when the request starts and dismissed by whichever listener handles
		// the answer.
		loading = new DialogLoading(context);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					final int position, long id) {
				// The popup gets this category's subtypes; when it calls back with a subtype id,
				// the product list starts with the category id and that subtype id.
				PopupWinCommodityList popupwindow = new PopupWinCommodityList(
						context, list.get(position).getProductTypeSubtypes(),new OnBackStringListener(){

							@Override
							public void onBackString(String secondtypeId) {
								Intent intent = new Intent(context, CommodityListNoTitle.class);
								// CLEAR_TOP reuses a product list activity already on the back
								// stack, closing the activities above it, instead of stacking
								// another copy.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("firsttypeId", list.get(position).getId());
								intent.putExtra("secondtypeId", secondtypeId);
								startActivity(intent);
								openActivityAnim();
							}});
					
				popupwindow.showPopUp(layout_title);
			}
		});

	}

	private void getData() {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/home/type/get"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only code "0" counts as success; any other code shows the server's
							// message and leaves the list as it was.
							if (jsonObject.getString("code").equals("0")) {
								CommodityGroupsBean[] bean = MyApplication
										.getInstance()
										.getMapper()
										.readValue(jsonObject.getString("data"),
												CommodityGroupsBean[].class);
								// Emptied in place rather than replaced, because the click
								// listener reads this same list object.
								list.removeAll(list);
								for (CommodityGroupsBean i : bean) {
									list.add(i);
								}
								adapter = new MainCommodityAdapter(context,list);
								listView.setAdapter(adapter);
							} else {
								Toast_Show(context,
										jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Outside the try, so the dialog closes whether parsing succeeded, failed
						// or the code was non-zero.
						loading.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loading.dismiss();
						Toast_Show(context, context.getResources().getString(R.string.url_error));
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				return headers;
			}
		};
		// Listeners of a request on the app-wide queue run on the main thread, so they can update
		// the views directly.
		MyApplication.getInstance().getRequestQueue().add(request);
	}

}
