/*
 * Renders shopping-cart entries (ShopCarDb) on the order-confirmation screen, where the last
 * entries of the list are summary rows rather than products. If a row's manufacturer is "自营" or
 * "海外购", the last row shows a deduction ("抵扣" plus its price) and the row before it shows postage.
 * For any other manufacturer, only the last row shows postage. Product rows show quantity,
 * specification and a line total of price times quantity rounded to two decimals. The row count is
 * fixed at construction.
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
import com.valvovio.db.ShopCarDb;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单确认(商品子内容 )
 * 
 */
public class PayCommodityChildAdapter extends BaseAdapter {

	private Context context;
	private List<ShopCarDb> list;
	private int size;
	private double price;
	private String manufacturers;

	public PayCommodityChildAdapter(Context context, List<ShopCarDb> list) {
		this.context = context;
		this.list = list;
		// Captured once; the trailing-row checks in getView compare positions against this value,
		// not the current list size.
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

		// The layout choice uses each row's own manufacturer, so the trailing rows must carry the
		// same manufacturer as the products for their summary layout to apply.
		manufacturers = list.get(position).getManufacturers();
		if (manufacturers != null && (manufacturers.equals("自营")
				|| manufacturers.equals("海外购"))) {
			// For example, with size 5 and a "自营" manufacturer, positions 0 to 2 are products, 3
			// shows postage and 4 shows the deduction.
			if (position + 1 == size) {
				hoder.tv_num.setText("");
				hoder.tv_Specifications.setText("");
				hoder.tv_price
						.setText("抵扣" + list.get(position).getProductPrice());
			} else if (position + 2 == size) {
				hoder.tv_num.setText("");
				hoder.tv_Specifications.setText("");
				hoder.tv_price.setText(list.get(position).getPostage());
			} else {
				hoder.tv_num.setText("x" + list.get(position).getProductNum());
				hoder.tv_Specifications.setText(list.get(position)
						.getProductSpecification());

				// Float.parseFloat and Integer.parseInt throw NumberFormatException on a
				// non-numeric price or quantity.
				float shopPrice = Float.parseFloat(list.get(position)
						.getProductPrice());
				double lineTotal = shopPrice
						* Integer.parseInt(list.get(position).getProductNum());
				// For example, price "19.9" and quantity "3" give a float product of about
				// 59.6999989, which rounds half up to 59.70 and is shown as "￥59.7", because
				// double's toString drops the trailing zero.
				price = new BigDecimal(lineTotal).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				hoder.tv_price.setText("￥" + price);
			}
		} else {
			// ">=" makes the last row show postage. For example, with size 3, positions 0 and 1
			// are products and 2 shows postage.
			if (position + 1 >= size) {
				hoder.tv_num.setText("");
				hoder.tv_Specifications.setText("");
				hoder.tv_price.setText(list.get(position).getPostage());
			} else {
				hoder.tv_num.setText("x" + list.get(position).getProductNum());
				hoder.tv_Specifications.setText(list.get(position)
						.getProductSpecification());

				float shopPrice = Float.parseFloat(list.get(position)
						.getProductPrice());
				double lineTotal = shopPrice
						* Integer.parseInt(list.get(position).getProductNum());
				price = new BigDecimal(lineTotal).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				hoder.tv_price.setText("￥" + price);
			}
		}

		// Shipping-fee rows hide the indicator icon; a null product name would throw here.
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
			tv_Specifications = (TextView) view
					.findViewById(R.id.paycommoditychild_item_Specifications);
			indicator = (ImageView) view
					.findViewById(R.id.paycommoditychild_item_indicator);
		}
	}
}
