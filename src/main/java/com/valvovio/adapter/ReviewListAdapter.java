/*
 * Lists the items of an order (MyOrderChildBean) with thumbnail, name, price and quantity, plus a
 * review button per row. The button opens DialogInput, and the entered text goes to pushData.
 * pushData posts a JSON review to "/user/review/add" through the application's Volley queue. On
 * code "0" the item's isReview becomes "2" and the adapter refreshes, which hides that row's
 * button. Any other code only shows the server's msg. A single DialogLoading is shared by all
 * requests: it is shown before sending and dismissed on both the success and error paths.
 */
package com.valvovio.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvovio.R;
import com.valvovio.activity.MyApplication;
import com.valvovio.bean.MyOrderChildBean;
import com.valvovio.dialog.DialogInput;
import com.valvovio.dialog.DialogLoading;
import com.valvovio.interfaceclass.OnBackStringListener;
import com.valvovio.utils.ScreenUtil;
import com.valvovio.utils.UrlsConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReviewListAdapter extends BaseAdapter {

	private Context context;
	private List<MyOrderChildBean> list;
	/**
	 * One loading dialog, created with the adapter, serves every review request from any row.
	 */
	private DialogLoading loading;
	
	public ReviewListAdapter(Context context ,List<MyOrderChildBean> list){
		this.context = context ;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_reviewlist_listview, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
			
			// Only freshly inflated rows are sized, and recycled rows keep their size. A
			// 1080-pixel-wide screen gives a 216×216 thumbnail.
			int width = ScreenUtil.getScreenWidth((Activity) context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width/5, width/5);
			hoder.pic.setLayoutParams(params);
		}else{
			hoder=(ViewHoder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(list.get(position).getThumbnail(), hoder.pic);
		hoder.tv_title.setText(list.get(position).getProductName());
		// A price of "12.5" is shown as "12.5元".
		hoder.tv_price.setText(list.get(position).getProductPrice()+"元");
		hoder.tv_num.setText("数量"+list.get(position).getNum());
		// "2" marks an already reviewed item. A null or any other value shows the button.
		// INVISIBLE keeps the button's space in the row.
		if (list.get(position).getIsReview() != null&& list.get(position).getIsReview().equals("2")) {
			hoder.btn.setVisibility(View.INVISIBLE);
		}else{
			hoder.btn.setVisibility(View.VISIBLE);
		}
		// Rebound on every bind so the captured position matches the item now in this row.
		hoder.btn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				new DialogInput(context, 0, 0, new OnBackStringListener() {		
					@Override
					public void onBackString(String input) {
						// The dialog's string is sent unchanged as the review content.
						pushData(position ,input);
					}
				}).show();
			}
		});
		return convertView;
	}
	
	/**
	 * The position is read again when Volley builds the body, so the list must still hold the same
	 * item at that index until the request is sent.
	 */
	private void pushData(final int position ,final String content) {
		loading.show();
		StringRequest request=new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("/user/review/add"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("test", response);
				// A missing "code" or "msg" throws JSONException, which is caught below. The
				// dismiss after the catch still runs.
				try {
					JSONObject jsonObject=new JSONObject(response);
					if(jsonObject.getString("code").equals("0")){
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						// Setting the flag and then refreshing hides this row's button on the next
						// bind.
						list.get(position).setIsReview("2");
						ReviewListAdapter.this.notifyDataSetChanged();
					}else{
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Reached on network failures and on non-success HTTP statuses.
				loading.dismiss();
				Toast.makeText(context, context.getResources().getString(R.string.url_error), Toast.LENGTH_SHORT).show();
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("Content-Type", "application/json;charset=UTF-8");
				map.put("userId", MyApplication.getInstance().getLoginBean().getId());
				map.put("token", MyApplication.getInstance().getLoginBean().getToken());
				return map;
			}
			
			@Override
			public byte[] getBody() {
				byte[] body=null;
				try {
					Map<String, String> params=new HashMap<String, String>();
					params.put("reviewUserId", MyApplication.getInstance().getLoginBean().getId());
					params.put("token", MyApplication.getInstance().getLoginBean().getToken());
					params.put("productId", list.get(position).getProductId());
					params.put("productSubOrderId", list.get(position).getProductSubOrderId());
					params.put("productReview", content);
					params.put("productSubOrderItemId", list.get(position).getItemId());
					JSONObject jsonObject=new JSONObject(params);
					body=jsonObject.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {}
				return body;
			}
		};
		// Volley delivers the callbacks on the main thread, so the toasts and adapter refresh run
		// there.
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	private final class ViewHoder{

		private ImageView pic;
		private TextView tv_title ,tv_num ,tv_price;
		private Button btn;

		public ViewHoder(View view) {
			pic = (ImageView) view.findViewById(R.id.reviewList_item_Img);
			btn = (Button) view.findViewById(R.id.reviewList_item_btn);
			tv_title = (TextView) view.findViewById(R.id.reviewList_item_tv_Name);
			tv_num = (TextView) view.findViewById(R.id.reviewList_item_tv_num);
			tv_price = (TextView) view.findViewById(R.id.reviewList_item_tv_Price);
		}
	}
}
