/*
 * Lists unpaid orders, one row each, with the actual total price, a pay button and a horizontal
 * strip of the order's products. The pay button opens OrderPayActivity with the order id and both
 * prices; tapping a product in the strip opens CommodityDetails with that product's id. The
 * strip's height is set to a third of the screen width when a row is inflated, and its adapter is
 * rebuilt on every bind. The context must be an Activity, since it is cast to one for the screen
 * width and the slide transitions.
 */
package com.valvovio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.activity.CommodityDetails;
import com.valvovio.activity.OrderPayActivity;
import com.valvovio.bean.MyorderPayBean;
import com.valvovio.utils.HorizontalListView;
import com.valvovio.utils.ScreenUtil;

import java.util.List;

/**
 *	我的订单ListView适配器   用于未付款订单 
 */
public class MyorderPayAdapter extends BaseAdapter{
	
	private Context context;
	private List<MyorderPayBean> list;
	
	
	
	public MyorderPayAdapter(Context context,
			List<MyorderPayBean> list) {
		super();
		this.context = context;
		this.list = list;
		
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myorderpay_listview, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
			
			int width = ScreenUtil.getScreenWidth((Activity) context);
			// The strip must sit in a LinearLayout for this cast to hold; on a 1080 px wide screen
			// its height becomes 360 px.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hoder.recyclerView.getLayoutParams();
			params.height = width / 3;
			hoder.recyclerView.setLayoutParams(params);
		}else {
			hoder=(ViewHoder) convertView.getTag();
		}
		// Shows the actual total after "￥", the same value sent below as nowPrice.
		hoder.tv_price.setText("￥"+list.get(position).getProductTotalPriceSj());
		hoder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderPayActivity.class);
				// With CLEAR_TOP, an OrderPayActivity already in the task is brought forward and
				// the activities above it are closed.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("orderId", list.get(position).getId());
				intent.putExtra("nowPrice", list.get(position).getProductTotalPriceSj());
				// oldPrice carries the order's total price, while nowPrice carries its actual
				// total price.
				intent.putExtra("oldPrice", list.get(position).getProductTotalPrice());
				// The slide transition is set right after startActivity, where
				// overridePendingTransition has to be called to apply to this launch.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.umeng_fb_slide_in_from_right,
						R.anim.umeng_fb_slide_out_from_left);
			}
		});
		
		// A new adapter per bind makes the strip show this order's products even when the row was
		// recycled from another order.
		hoder.recyclerView.setAdapter(new RecyclerViewMyAdapter(context, list.get(position).getProducts()));
		hoder.recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position2, long id) {
				Intent intent = new Intent(context, CommodityDetails.class);
				// Opening the product uses the same CLEAR_TOP flag and slide transition as the pay
				// button.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// position picks the order and position2 the product inside it.
				intent.putExtra("productId", list.get(position).getProducts().get(position2).getId());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.umeng_fb_slide_in_from_right,
						R.anim.umeng_fb_slide_out_from_left);
			}
		});
		return convertView;
	}
	
	private final class ViewHoder{
		private TextView tv_price;
		private Button btn;
		private HorizontalListView recyclerView;
		//初始化控件
		public ViewHoder(View view) {
			tv_price=(TextView) view.findViewById(R.id.myorder_noPay_item_price);
			btn=(Button) view.findViewById(R.id.myorder_noPay_item_btn);
			recyclerView=(HorizontalListView) view.findViewById(R.id.myorder_noPay_item_RecyclerView);
		}
		
	}
	

}
