/*
 * Shows a user's sub-orders as one row per seller group, each row holding a nested list of its
 * items bound to MyorderTab1ChildAdapter. getView fills in the order number, seller name and paid
 * price, then sets the action button's label and visibility from the sub-order status and pay
 * type. Tapping the row or a nested item opens OrderDetails with the sub-order id. The button
 * opens ReviewActivity for status "5" and calls pushData for status "1", "2" or "4"; on a reply
 * code of "0", pushData removes the row and refreshes the list. The context must be an Activity,
 * because every click handler casts it to call overridePendingTransition.
 */
package com.valvovio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.activity.MyApplication;
import com.valvovio.activity.OrderDetails;
import com.valvovio.activity.ReviewActivity;
import com.valvovio.bean.MyOrderGroupsBean;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.utils.MyListView;
import com.valvovio.utils.UrlsConfig;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户中心 -我的订单1-全部
 * 
 */
public class MyorderTab1GroupsAdapter extends BaseAdapter {

	private Context context;
	private List<MyOrderGroupsBean> list;
	/**
	 * Scratch copy of a row's status. Both getView and the button handler write it, so after
	 * scrolling it holds whichever row was bound or clicked last.
	 */
	private String orderStatus;
	/**
	 * A single dialog shared by all confirm requests. pushData shows it before sending, and both
	 * Volley listeners dismiss it.
	 */
	private DialogLoading loading;

	public MyorderTab1GroupsAdapter(Context context,
			List<MyOrderGroupsBean> list) {
		this.context = context;
		this.list = list;
		loading = new DialogLoading(context);
	}

	@Override
	public int getCount() {
		// Counts the live list, so a row removed in pushData drops out once notifyDataSetChanged
		// runs.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		// Inflates and builds the holder only for a new row. A recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myordertab1_groups, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		hoder.tv_code.setText("订单号:" + list.get(position).getSubOrderNumber());
		hoder.tv_Title.setText(list.get(position).getProductSellerName());
		hoder.tv_Price.setText("￥" + " "
				+ list.get(position).getProductSubSjfkPrice());

		// Compared with equals, so a null status from the bean throws here.
		orderStatus = list.get(position).getSubOrderStatus();
		if (orderStatus.equals("1")) {
			hoder.btn_ok.setVisibility(View.VISIBLE);
			hoder.btn_ok.setText("确认收货");
		} else if (orderStatus.equals("2")
				&& list.get(position).getPayType().equals("3")) {
			hoder.btn_ok.setVisibility(View.INVISIBLE);
			hoder.btn_ok.setText("货到付款");
		} else if (orderStatus.equals("2")) {
			hoder.btn_ok.setVisibility(View.VISIBLE);
			hoder.btn_ok.setText("确认收货");
		} else if (orderStatus.equals("4")
				&& list.get(position).getPayType().equals("3")) {
			hoder.btn_ok.setVisibility(View.INVISIBLE);
			hoder.btn_ok.setText("货到付款");
		} else if (orderStatus.equals("4")) {
			hoder.btn_ok.setVisibility(View.VISIBLE);
			hoder.btn_ok.setText("确认收货");
		} else if (orderStatus.equals("5")) {
			hoder.btn_ok.setVisibility(View.VISIBLE);
			hoder.btn_ok.setText("评价晒单");
		} else if (orderStatus.equals("6")) {
			// Hidden buttons keep whatever text a recycled row last had, but they can't be seen or
			// clicked.
			hoder.btn_ok.setVisibility(View.INVISIBLE);
		} else {
			hoder.btn_ok.setVisibility(View.INVISIBLE);
		}

		// A new child adapter is built on every bind, because a recycled row may have shown a
		// different sub-order.
		hoder.listView.setAdapter(new MyorderTab1ChildAdapter(context, list
				.get(position).getProductSubOrderItems()));

		// The listeners are replaced on every bind, so the captured final position always matches
		// the row now shown.
		hoder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, OrderDetails.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("productSubOrderId", list.get(position)
						.getProductSubOrderId());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.umeng_fb_slide_in_from_right,
						R.anim.umeng_fb_slide_out_from_left);
			}
		});
		hoder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetails.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("productSubOrderId", list.get(position)
						.getProductSubOrderId());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.umeng_fb_slide_in_from_right,
						R.anim.umeng_fb_slide_out_from_left);

			}
		});
		hoder.btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads the status again rather than trusting the field, which later getView calls
				// may have overwritten with another row's status.
				orderStatus = list.get(position).getSubOrderStatus();
				if (orderStatus.equals("5")) {
					// 评价晒单
					Intent intent = new Intent(context, ReviewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					// The cast needs the items list to be Serializable at runtime; otherwise it
					// throws ClassCastException.
					bundle.putSerializable("list", (Serializable) list.get(
							position).getProductSubOrderItems());
					intent.putExtras(bundle);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.umeng_fb_slide_in_from_right,
							R.anim.umeng_fb_slide_out_from_left);
				} else if (orderStatus.equals("1") || orderStatus.equals("2")
						|| orderStatus.equals("4")) {
					// 确认收货
					pushData(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * 确认收货
	 * */
	private void pushData(final int position) {
		// The dialog stays up until one of the two listeners below dismisses it.
		loading.show();
		StringRequest mStringRequest = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("/user/order/confirm"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A code of "0" means success; any other code only shows the server's
							// message.
							if (jsonObject.getString("code").equals("0")) {
								Toast.makeText(context,
										jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
								// Removes by the position captured at click time, then redraws so
								// getCount shrinks.
								list.remove(position);
								notifyDataSetChanged();
							} else {
								Toast.makeText(context,
										jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs even when parsing throws, so the dialog is still dismissed on a
						// malformed reply.
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading.dismiss();
						Toast.makeText(context,
								context.getResources().getString(R.string.url_error),
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json;charset=UTF-8");
				headers.put("userId", MyApplication.getInstance().getLoginBean()
						.getId());
				headers.put("token", MyApplication.getInstance().getLoginBean()
						.getToken());
				return headers;
			}

			@Override
			public byte[] getBody() {
				byte[] body = null;
				try {
					Map<String, String> maps = new HashMap<String, String>();
					// The id is read when Volley asks for the body, from the row at the captured
					// position.
					maps.put("id", list.get(position).getProductSubOrderId());
					JSONObject jsonObject = new JSONObject(maps);
					body = jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {

				}
				return body;
			}
		};
		// Volley sends the request off the main thread and delivers both listeners back on the
		// main thread, where the toasts and list changes run.
		MyApplication.getInstance().getRequestQueue().add(mStringRequest);
	}

	private final class ViewHoder {
		private TextView tv_Title;
		private TextView tv_Price;
		private TextView tv_code;
		private MyListView listView;
		private Button btn_ok;
		private LinearLayout layout;

		public ViewHoder(View view) {
			tv_Title = (TextView) view
					.findViewById(R.id.myordertab1_groups_item_tv_Name);
			tv_Price = (TextView) view
					.findViewById(R.id.myordertab1_groups_item_tv_Price);
			tv_code = (TextView) view
					.findViewById(R.id.myordertab1_groups_item_tv_code);
			btn_ok = (Button) view.findViewById(R.id.myordertab1_groups_item_btn);
			listView = (MyListView) view
					.findViewById(R.id.myordertab1_groups_listView);
			layout = (LinearLayout) view
					.findViewById(R.id.myordertab1_groups_item_layout);
		}
	}

}
