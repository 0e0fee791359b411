/*
 * Shows browsing-history entries (SeeHistoryDb) as product rows with thumbnail, name, price,
 * specification, a bargain badge and a cart button. The button copies the entry into a new
 * ShopCarDb with quantity "1" and checked state "1". It then attaches that item to the
 * ShopCarGroupsDb for the same manufacturers, creating the group when ShopCarDbUtils finds none. A
 * product that ShopCarDbUtils.isExist already reports is refused with a toast. The success or
 * failure toast depends only on whether the group saves.
 */
package com.valvovio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvovio.R;
import com.valvovio.db.SeeHistoryDb;
import com.valvovio.db.ShopCarDb;
import com.valvovio.db.ShopCarDbUtils;
import com.valvovio.db.ShopCarGroupsDb;
import com.valvovio.utils.ScreenUtil;

import java.util.List;

public class SeeHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<SeeHistoryDb> list;

	public SeeHistoryAdapter(Context context, List<SeeHistoryDb> list) {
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_commoditylist_listview, null);
			hoder = new ViewHoder(convertView);

			// Both the image and the row layout get width / 4, so the row height matches the
			// square image. A 720-pixel screen gives 180.
			int width = ScreenUtil.getScreenWidth((Activity) context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 4, width / 4);
			hoder.img.setLayoutParams(params);

			convertView.setTag(hoder);

			// The cast requires the layout's parent to be a RelativeLayout, since layout params
			// take their parent's type.
			RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) hoder.layout.getLayoutParams();
			layParams.height = width / 4;
			hoder.layout.setLayoutParams(layParams);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(list.get(position).getThumbnail(),hoder.img);
		hoder.tv_name.setText(list.get(position).getProductName());
		// The price string gets a full-width yuan sign in front, for example "￥12.5".
		hoder.tv_Price.setText("￥"+list.get(position).getProductPrice());
		hoder.tv_tvproductSpecification.setText(list.get(position)
				.getProductSpecification());
		// Only "0" shows the bargain badge. A null or any other value removes it with GONE.
		if (list.get(position).getIsSpecialOffer() != null
				&& list.get(position).getIsSpecialOffer().equals("0")) {
			hoder.type_bargain.setVisibility(View.VISIBLE);
		}else{
			hoder.type_bargain.setVisibility(View.GONE);
		}

		hoder.btn_shopCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the entry at the position captured when this row was bound.
				addShopCar(list.get(position));
			}
		});

		return convertView;
	}

	// 添加购物车
	private void addShopCar(SeeHistoryDb bean) {
		// Duplicates are detected by productId alone.
		if (ShopCarDbUtils.isExist(bean.getProductId())) {// 购物车存在次商品
			Toast.makeText(context, "购物车中已存在该商品", Toast.LENGTH_SHORT).show();
		} else {
			ShopCarDb db = new ShopCarDb();
			db.setProductEvaluateNum(bean.getProductEvaluateNum());
			db.setProductId(bean.getProductId());
			db.setProductName(bean.getProductName());
			// The quantity, checked flag and old price are all stored as strings: "1", "1" and
			// "0".
			db.setProductNum("1");
			db.setIsCheck("1");
			db.setProductPrice(bean.getProductPrice());
			db.setProductRebate(bean.getProductRebate());
			db.setProductSPic(bean.getProductSPic());
			db.setManufacturers(bean.getManufacturers());
			db.setThumbnail(bean.getThumbnail());
			db.setProductOldPrice("0");
			db.setProductSpecification(bean.getProductSpecification());
			// The item row is saved here, before the group's save and regardless of its result.
			db.save();

			ShopCarGroupsDb groupsDb;
			// An existing group gets the new item appended to its list. Otherwise a new group is
			// created carrying this manufacturers value.
			if (ShopCarDbUtils.isHaveManufacturers(bean.getManufacturers())) {
				groupsDb = ShopCarDbUtils.getManufacturers(bean
						.getManufacturers());
				groupsDb.getList().add(db);
			} else {
				groupsDb = new ShopCarGroupsDb();
				groupsDb.setManufacturers(bean.getManufacturers());
				groupsDb.getList().add(db);
			}

			// save() returns a boolean that selects the success or failure message.
			if (groupsDb.save()) {
				Toast.makeText(context, "加入购物车成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "加入购物车失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Caches the row's views. type_mysell is looked up here but never set by getView.
	 */
	private class ViewHoder {
		private ImageView img, type_mysell, type_bargain;
		private TextView tv_name, tv_Price, tv_tvproductSpecification;
		private RelativeLayout layout;
		private ImageView btn_shopCar;

		public ViewHoder(View view) {
			img = (ImageView) view.findViewById(R.id.commodityList_item_Img);
			type_mysell = (ImageView) view.findViewById(R.id.commodityList_item_mysell);
			type_bargain = (ImageView) view.findViewById(R.id.commodityList_item_bargain);
			tv_name = (TextView) view.findViewById(R.id.commodityList_item_tv_Name);
			tv_Price = (TextView) view.findViewById(R.id.commodityList_item_tv_Price);
			tv_tvproductSpecification = (TextView) view.findViewById(R.id.commodityList_item_tv_tvproductSpecification);
			layout = (RelativeLayout) view.findViewById(R.id.commodityList_item_layout);
			btn_shopCar = (ImageView) view.findViewById(R.id.commodityList_item_btn_shopCar);
		}
	}
}
