/*
 * Lists the sub-orders on the order-confirmation screen, titling each one "订单N" followed by the
 * seller name, with a nested list of its lines bound to OrderPayChildAdapter. Tapping a nested
 * line opens CommodityDetails with that line's productId. Shipping-fee and coupon lines open
 * nothing. The context must be an Activity for the transition call.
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
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.activity.CommodityDetails;
import com.valvovio.bean.OrderPayChildBean;
import com.valvovio.bean.OrderPayGroupsBean;
import com.valvovio.utils.MyListView;

import java.util.List;

/**
 * 订单确认(商品组内容 )
 * 
 */
public class OrderPayGroupsAdapter extends BaseAdapter {

	private Context context;
	private List<OrderPayGroupsBean> list;
	/**
	 * Scratch copy of the last tapped line's name, shared by all rows' listeners.
	 */
	private String name;
	
	public OrderPayGroupsAdapter(Context context, List<OrderPayGroupsBean> list) {
		this.context = context;
		this.list = list ;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_paycommoditygroups_listview, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// Numbering starts at one, so position 0 shows "订单1", followed by two tabs and the seller
		// name.
		hoder.tv_title.setText("订单"+(position+1) + "\t\t" + list.get(position).getProductSellerName());

		// A new child adapter is built on every bind, so a recycled row always shows the current
		// sub-order's lines.
		hoder.listView.setAdapter(new OrderPayChildAdapter(context, list.get(position).getProductSubOrderItems()));
		hoder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position_, long id) {
				// position selects the outer sub-order and position_ selects the tapped line
				// within it; both index the same lists the child adapter displays.
				OrderPayChildBean item = list.get(position).getProductSubOrderItems().get(position_);
				name = item.getProductName() ;
				if(name!=null){
					// Only product lines navigate; shipping-fee and coupon lines, which have no
					// product page, fall through without action.
					if( name != null && !name.equals("运费") && !name.equals("优惠券")){
						Intent intent =new Intent(context, CommodityDetails.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("productId", list.get(position).getProductSubOrderItems().get(position_).getProductId());
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
					}else if(name !=null){
						if(name.equals("优惠券")){
							
						}
					}
				}
			}
		});

		return convertView;
	}

	private final class ViewHoder {
		private TextView tv_title;
		private MyListView listView;

		public ViewHoder(View view) {
			tv_title = (TextView) view
					.findViewById(R.id.paycommoditygroups_item_tv_title);
			listView = (MyListView) view
					.findViewById(R.id.paycommoditygroups_item_listView);
		}
	}
}
