/*
 * Renders order-confirmation lines from OrderPayChildBean, each with a name, specification, price,
 * optional quantity and an indicator icon. Lines named as a coupon or a shipping fee are not
 * products and are formatted differently: a coupon price has no currency sign, and a shipping line
 * has no indicator. The row count is fixed when the adapter is built.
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
import com.valvovio.bean.OrderPayChildBean;

import java.util.List;

/**
 * 订单确认(商品子内容 )
 * 
 */
public class OrderPayChildAdapter extends BaseAdapter {

	private Context context;
	private List<OrderPayChildBean> list;
	private int size;
	private double price;
	private String manufacturers;

	public OrderPayChildAdapter(Context context, List<OrderPayChildBean> list) {
		this.context = context;
		this.list = list;
		// The size is captured once, so later changes to the list don't change getCount; if the
		// list shrinks, getView can index past its end.
		size = list.size();
	}

	@Override
	public int getCount() {
		return size;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_paycommoditychild_listview, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		hoder.tv_title.setText(list.get(position).getProductName());
		hoder.tv_Specifications.setText(list.get(position)
				.getProductSpecification());

		// A coupon price is shown as given, without the currency sign. A null product name throws
		// here.
		if (list.get(position).getProductName().equals("优惠券")) {
			hoder.tv_price.setText(list.get(position).getProductPrice());
		} else {
			hoder.tv_price.setText("￥" + list.get(position).getProductPrice());
		}

		// A null quantity hides the quantity label; INVISIBLE keeps its space in the layout, so
		// the columns stay aligned.
		if (list.get(position).getNum() != null) {
			hoder.tv_num.setVisibility(View.VISIBLE);
			hoder.tv_num.setText("x" + list.get(position).getNum());
		} else {
			hoder.tv_num.setVisibility(View.INVISIBLE);
		}

		// Shipping-fee lines hide the indicator icon; all other lines show it.
		if (list.get(position).getProductName().equals("运费")) {
			hoder.indicator.setVisibility(View.INVISIBLE);
		} else {
			hoder.indicator.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private final class ViewHoder {
		private TextView tv_title;
		private TextView tv_num;
		private TextView tv_price;
		private TextView tv_Specifications;
		private ImageView indicator;

		public ViewHoder(View view) {
			tv_title = (TextView) view
					.findViewById(R.id.paycommoditychild_item_title);
			tv_num = (TextView) view
					.findViewById(R.id.paycommoditychild_item_num);
			tv_price = (TextView) view
					.findViewById(R.id.paycommoditychild_item_price);
			indicator = (ImageView) view
					.findViewById(R.id.paycommoditychild_item_indicator);
			tv_Specifications = (TextView) view
					.findViewById(R.id.paycommoditychild_item_Specifications);
		}
	}
}
