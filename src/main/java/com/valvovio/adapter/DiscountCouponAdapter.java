/*
 * Shows coupons with name, details and a validity line, plus a select icon. Tapping the icon
 * toggles the bean's isSelect between "1" and "0". Each toggle calls notifyDataSetChanged, so the
 * icon is redrawn from the list data rather than changed directly. No other coupon is cleared on a
 * tap, so any number can be selected at once. Rows are recycled through a holder kept in the view
 * tag.
 */
package com.valvovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.bean.DiscountCouponBean;

import java.util.List;

public class DiscountCouponAdapter extends BaseAdapter {
	private Context context;
	private List<DiscountCouponBean> list;
	/**
	 * Scratch value shared by getView and the click handlers; each use reloads it from the bean
	 * before reading.
	 */
	private String isSelect;
	public DiscountCouponAdapter(Context context,List<DiscountCouponBean> list) {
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
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHoder viewHoder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_discountcoupon_listview, null);
			viewHoder = new ViewHoder(view);
			view.setTag(viewHoder);
		}else {
			viewHoder = (ViewHoder) view.getTag();
		}
		
		viewHoder.tv_title.setText(list.get(position).getCouponName());
		viewHoder.tv_content1.setText(list.get(position).getCouponDetails());
		
		// "1" shows the end time after a validity prefix; any other value shows the expired text.
		if (list.get(position).getIsValid().equals("1")) {
			viewHoder.tv_content3.setText("有效期"+list.get(position).getEndTime());
		}else {
			viewHoder.tv_content3.setText("已过期");
		}
		
		isSelect = list.get(position).getIsSelect();
		// A null value or anything other than "1" counts as not selected.
		if (isSelect != null && isSelect.equals("1")) {
			viewHoder.btn_select.setBackgroundResource(R.drawable.icon_shopcar_yes);
		}else {
			viewHoder.btn_select.setBackgroundResource(R.drawable.icon_shopcar_no);
		}
		
		viewHoder.btn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The bean's current state is read at click time rather than a value captured at
				// bind time, so repeated taps alternate correctly.
				isSelect = list.get(position).getIsSelect();
				if (isSelect != null && isSelect.equals("1")) {
					list.get(position).setIsSelect("0");
				}else {
					list.get(position).setIsSelect("1");
				}
				// Rebinds the visible rows so the icon follows the changed bean.
				DiscountCouponAdapter.this.notifyDataSetChanged();
			}
		});
		
		return view;
	}
	private class ViewHoder {
		private TextView tv_title,tv_content1,tv_content3;
		private ImageView btn_select;
		public ViewHoder(View view) {
			tv_title = (TextView) view.findViewById(R.id.discountcoupon_item_title);
			tv_content1 = (TextView) view.findViewById(R.id.discountcoupon_item_content1);
			tv_content3 = (TextView) view.findViewById(R.id.discountcoupon_item_content3);
			btn_select = (ImageView) view.findViewById(R.id.discountcoupon_item_isSelect);
		}
	}
}
