/*
 * Lists the items of one sub-order, one row per MyOrderChildBean showing its name, specification
 * and quantity. Rows are reused through a view holder kept in the row's tag.
 */
package com.valvovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvovio.R;
import com.valvovio.bean.MyOrderChildBean;

import java.util.List;

/**
 * 订单的商品: name, specification and count of each item of a sub-order.
 */
public class MyorderTab1ChildAdapter extends BaseAdapter {

	private Context context;
	private List<MyOrderChildBean> list;

	/**
	 * The list is held by reference; changes to the caller's list show after notifyDataSetChanged,
	 * and an empty list shows no rows.
	 */
	public MyorderTab1ChildAdapter(Context context, List<MyOrderChildBean> list) {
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
		ViewHoder hoder;
		if (convertView == null) {
			// Inflated with a null parent, so the root layout params of the row layout are dropped
			// and the ListView applies its own defaults.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder1_child, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// All three texts are set on every call, so a recycled row never keeps the previous item's
		// values.
		hoder.tv_name.setText(list.get(position).getProductName());
		hoder.tv_Specification.setText(list.get(position).getProductSpecification());
		// getNum is a String that is prefixed as given; a count of 2 shows as "x2".
		hoder.tv_num.setText("x" + list.get(position).getNum());
		return convertView;
	}

	private final class ViewHoder {
		private TextView tv_name;
		private TextView tv_Specification;
		private TextView tv_num;

		public ViewHoder(View view) {
			tv_name = (TextView) view.findViewById(R.id.myorder1_child_item_name);
			tv_Specification = (TextView) view.findViewById(R.id.myorder1_child_item_Specification);
			tv_num = (TextView) view.findViewById(R.id.myorder1_child_item_num);
		}
	}
}
