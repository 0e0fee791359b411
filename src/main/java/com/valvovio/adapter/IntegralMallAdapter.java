/*
 * Lists coupons that can be bought with points, showing name, details and cost, each with an
 * exchange button. The button calls pushData, which shows a shared loading dialog and posts an
 * exchange request through the application's Volley queue. Both the response and the error
 * callback dismiss the dialog. When the server returns code "0", its message is toasted and the
 * listener receives the coupon's points value. Other codes only toast the message. The headers and
 * the JSON body both carry the logged-in user's id, and the headers also carry the token.
 */
package com.valvovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.valvovio.R;
import com.valvovio.activity.MyApplication;
import com.valvovio.bean.DiscountCouponBean;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.interfaceclass.OnBackStringListener;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IntegralMallAdapter extends BaseAdapter {
	private Context context;
	private List<DiscountCouponBean> list;
	private OnBackStringListener listener;
	/**
	 * One dialog per adapter, shared by every exchange request it sends.
	 */
	private DialogLoading loading;
	public IntegralMallAdapter(Context context,List<DiscountCouponBean> list,OnBackStringListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
		loading = new DialogLoading(context);
	}
	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHoder hoder;
		if (convertView == null) {
			convertView =  LayoutInflater.from(context).inflate(R.layout.item_integralmall_listview, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
		}else {
			hoder = (ViewHoder) convertView.getTag();
		}
		hoder.tv_title.setText(list.get(position).getCouponName());
		hoder.tv_content.setText(list.get(position).getCouponDetails());
		// An integral of "500" displays as "500分".
		hoder.tv_integral.setText(list.get(position).getIntegral()+"分");
		
		// Rebound on each bind so the click uses the position currently shown in this row.
		hoder.btn_conversion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pushData(position);
			}
		});
		
		return convertView;
	}
	
	/**
	 * The position is read again from the list when the body is built and when the response
	 * arrives, not copied at click time.
	 */
	private void pushData(final int  position){
		loading.show();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/integral/exchange"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// JSON errors are caught and printed, and the dismiss after the try still
					// runs, so the dialog closes on a malformed reply too.
					if (json.getString("code").equals("0")) {
						Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
						// Passes the points cost back so the caller can update its own balance
						// display.
						listener.onBackString(list.get(position).getIntegral());
					}else {
						Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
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
				// Network and HTTP errors show a generic message from resources instead of a
				// server message.
				Toast.makeText(context, context.getResources().getString(R.string.url_error), Toast.LENGTH_SHORT).show();
			}
		}){
			@Override
			public Map<String, String> getHeaders()throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Content-Type", "application/json;charset=UTF-8");// 设置请求的参数类型
				map.put("userId", MyApplication.getInstance().getLoginBean().getId());
				map.put("token", MyApplication.getInstance().getLoginBean().getToken());
				return map;
			}
			@Override
			public byte[] getBody() {
				byte[] body = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", MyApplication.getInstance().getLoginBean().getId());
					params.put("couponId", list.get(position).getId());
					JSONObject json = new JSONObject(params);
					body = json.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {}
				return body;
			}
		};
		// Volley delivers both callbacks on the main thread, so the toasts and the dialog can be
		// used there.
		MyApplication.getInstance().getRequestQueue().add(stringRequest);
	}

	private final class ViewHoder {
		private TextView tv_title,tv_content,tv_integral;
		private Button btn_conversion;
		public ViewHoder(View convertView) {
			tv_title = (TextView) convertView.findViewById(R.id.integralmall_item_tv_title);
			tv_content = (TextView) convertView.findViewById(R.id.integralmall_item_tv_content);
			tv_integral = (TextView) convertView.findViewById(R.id.integralmall_item_tv_integral);
			btn_conversion = (Button) convertView.findViewById(R.id.integralmall_item_btn_conversion);
		}
	}
}
