/*
 * Shows one row per DiscountCouponBean with the coupon name, its details and either its end time
 * or an expired notice. Rows are inflated once and their text views cached in a holder set as the
 * view's tag, then refilled on each bind.
 */
package com.valvovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.bean.DiscountCouponBean;

import java.util.List;

/**
 * 我的优惠券ListView适配器
 */
public class MyDiscountCouponAdapter extends BaseAdapter {

	private Context context;
	private List<DiscountCouponBean> list;

	public MyDiscountCouponAdapter(Context context,
			List<DiscountCouponBean> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mydiscountcoupon_listview, null);
			viewHoder = new ViewHoder(convertView);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}
		viewHoder.tv_title.setText(list.get(position).getCouponName());
		viewHoder.tv_content1.setText(list.get(position).getCouponDetails());
		// getIsValid must not be null here; only "1" shows the end time, and any other value, such
		// as "0", shows "已过期".
		if (list.get(position).getIsValid().equals("1")) {
			// The end time is appended straight after "有效期" with no separator between them.
			viewHoder.tv_content3.setText("有效期"+list.get(position).getEndTime());
		}else {
			viewHoder.tv_content3.setText("已过期");
		}
		
		return convertView;
	}

	/**
	 * tv_content2 is looked up with the others, but getView never sets its text.
	 */
	private class ViewHoder {
		private TextView tv_title;
		private TextView tv_content1;
		private TextView tv_content2;
		private TextView tv_content3;

		public ViewHoder(View view) {
			tv_title = (TextView) view
					.findViewById(R.id.mydiscountcoupon_item_title);
			tv_content1 = (TextView) view
					.findViewById(R.id.mydiscountcoupon_item_content1);
			tv_content2 = (TextView) view
					.findViewById(R.id.mydiscountcoupon_item_content2);
			tv_content3 = (TextView) view
					.findViewById(R.id.mydiscountcoupon_item_content3);
		}
	}

}
