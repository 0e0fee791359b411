/*
 * Renders one row per ShopCarGroupsDb group on a payment screen. Each row shows a numbered order
 * title with the group's manufacturers value, and a nested MyListView backed by
 * PayCommodityChildAdapter over that group's items. Tapping a nested item routes by its product
 * name. Ordinary items open CommodityDetails with their productId. The "优惠券" entry opens
 * DiscountCouponUsable for a result, with a product id string chosen by manufacturers. The "运费"
 * entry does nothing. The context must be an Activity, because the click path casts it.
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
import com.valvovio.activity.DiscountCouponUsable;
import com.valvovio.db.ShopCarDbUtils;
import com.valvovio.db.ShopCarGroupsDb;
import com.valvovio.utils.MyListView;

import java.util.List;

public class PayCommodityGroupsAdapter extends BaseAdapter {

	private Context context;
	private List<ShopCarGroupsDb> list;
	/**
	 * Written by every nested item click and read only within that same click, so it holds just
	 * the most recently tapped name across all rows.
	 */
	private String name;

	public PayCommodityGroupsAdapter(Context context, List<ShopCarGroupsDb> list) {
		this.context = context;
		// The list is kept by reference, so changes to it only show after notifyDataSetChanged.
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_paycommoditygroups_listview, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		// The first group with manufacturers "自营" shows "订单1\t\t自营", because the displayed number
		// is position + 1.
		hoder.tv_title.setText("订单" + (position + 1) + "\t\t"
				+ list.get(position).getManufacturers());
		// A fresh child adapter is built on every bind, so a recycled row always shows the current
		// group's items.
		hoder.listView.setAdapter(new PayCommodityChildAdapter(context, list
				.get(position).getList()));
		hoder.listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						name = list.get(position).getList().get(pos)
								.getProductName();
						// A null name matches neither branch, so such rows, like "运费", are
						// ignored.
						if (name != null && !name.equals("运费")
								&& !name.equals("优惠券")) {

							Intent intent = new Intent(context,
									CommodityDetails.class);
							// If CommodityDetails is already in the task, the activities above it
							// are cleared instead of a second copy being stacked.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("productId", list.get(position)
									.getList().get(pos).getProductId());
							context.startActivity(intent);
							((Activity) context)
									.overridePendingTransition(
											R.anim.umeng_fb_slide_in_from_right,
											R.anim.umeng_fb_slide_out_from_left);

						} else if (name != null && name.equals("优惠券")) {

							Intent intent = new Intent(context,
									DiscountCouponUsable.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Manufacturers must be non-null here, since equals is called on it.
							// "自营" selects the self-run id string, and any other value selects the
							// other one.
							if (list.get(position).getManufacturers()
									.equals("自营")) {
								intent.putExtra("productIdStr",
										ShopCarDbUtils.getZiyingProductIdStr());
							} else {
								intent.putExtra("productIdStr",
										ShopCarDbUtils.getHaiwaiProductIdStr());
							}
							// The group's manufacturers value travels with the request, which uses
							// request code 0. The result arrives in the hosting activity's
							// onActivityResult.
							intent.putExtra("manufacturers",
									list.get(position).getManufacturers());
							((Activity) context).startActivityForResult(intent,
									0);
							((Activity) context)
									.overridePendingTransition(
											R.anim.umeng_fb_slide_in_from_right,
											R.anim.umeng_fb_slide_out_from_left);
						}
					}
				});
		return convertView;
	}

	/**
	 * Caches the title and nested list views found once per inflated row.
	 */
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
