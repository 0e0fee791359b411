/*
 * Binds a list of CommodityListBean items to list rows and gives each row a cart button. Each row
 * shows an image, name, price, specification and a bargain marker. Rows are recycled through a
 * holder kept in the view tag, so image and row sizing runs only when a row is first inflated. The
 * cart button calls addShopCar. If the product id is not already stored, addShopCar saves a new
 * ShopCarDb record, attaches it to a ShopCarGroupsDb for the same manufacturers value (reusing a
 * found group or creating one), and saves that group. Toasts report a duplicate, a success or a
 * failure.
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
import com.valvovio.bean.CommodityListBean;
import com.valvovio.db.ShopCarDb;
import com.valvovio.db.ShopCarDbUtils;
import com.valvovio.db.ShopCarGroupsDb;
import com.valvovio.utils.ScreenUtil;

import java.util.List;

public class CommodityListAdapter extends BaseAdapter{

	private Context context;
	private List<CommodityListBean> list;
	public CommodityListAdapter(Context context,List<CommodityListBean> list) {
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
		ViewHoder hoder;
		if (view ==null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_commoditylist_listview, null);
			hoder = new ViewHoder(view);
			
			// The context must be an Activity or this cast throws; a 1080-pixel-wide screen gives
			// a 360 by 360 image, and integer division turns 1000 into 333.
			int width = ScreenUtil.getScreenWidth((Activity) context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width/3, width/3);
			hoder.img.setLayoutParams(params);
			
			// Storing the holder lets the else branch below skip the findViewById lookups on
			// recycled rows.
			view.setTag(hoder);
			
			// Only the height of the row layout changes, so it matches the image; its other
			// existing params are kept.
			RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) hoder.layout.getLayoutParams();
			layParams.height = width/3;
			hoder.layout.setLayoutParams(layParams);
		}else {
			hoder = (ViewHoder) view.getTag();
		}
		
		// Every field is set again on each call, because a recycled row still holds the previous
		// item's image and text.
		ImageLoader.getInstance().displayImage(list.get(position).getThumbnail(), hoder.img);
		hoder.tv_name.setText(list.get(position).getProductName());
		hoder.tv_Price.setText(list.get(position).getProductPrice());
		hoder.tv_tvproductSpecification.setText(list.get(position).getProductSpecification());
		
		//特价 0
		if (list.get(position).getIsSpecialOffer() != null) {
			// Both hiding branches are needed so that a recycled row that showed the marker for an
			// earlier item does not keep it; null and any value other than "0" hide it.
			if (list.get(position).getIsSpecialOffer().equals("0")) {
				hoder.type_bargain.setVisibility(View.VISIBLE);
			}else {
				hoder.type_bargain.setVisibility(View.GONE);
			}
		}else {
			hoder.type_bargain.setVisibility(View.GONE);
		}
		
		// A new listener is set on each bind so that the click uses the position of the item now
		// shown in this row.
		hoder.btn_shopCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addShopCar(list.get(position));
			}
		});
		
		return view;
	}
	
	/**
	 * Does nothing but toast when a record with this product id already exists; otherwise it
	 * builds the record from the bean, saves it, then files it under its manufacturers group.
	 */
	private void addShopCar(CommodityListBean bean) {
		if(ShopCarDbUtils.isExist(bean.getId())){
			Toast.makeText(context, "购物车中已存在该商品", Toast.LENGTH_SHORT).show();
			return;
		}else{
			ShopCarDb shopCarDb = new ShopCarDb();
			shopCarDb.setProductEvaluateNum(bean.getProductEvaluateNum());
			shopCarDb.setProductId(bean.getId());
			shopCarDb.setProductName(bean.getProductName());
			// A newly added item starts with quantity "1", checked "1" and old price "0".
			shopCarDb.setProductNum("1");
			shopCarDb.setIsCheck("1");
			shopCarDb.setProductPrice(bean.getProductPrice());
			shopCarDb.setProductRebate(bean.getProductRebate());
			shopCarDb.setProductSPic(bean.getProductSPic());
			shopCarDb.setManufacturers(bean.getManufacturers());
			shopCarDb.setThumbnail(bean.getThumbnail());
			shopCarDb.setProductOldPrice("0");
			shopCarDb.setProductSpecification(bean.getProductSpecification());
			shopCarDb.save();
			
			ShopCarGroupsDb  shopCarGroupsDb;
			// Groups are matched on the manufacturers value, so items from the same maker share
			// one group.
			if (ShopCarDbUtils.isHaveManufacturers(bean.getManufacturers())) {
				shopCarGroupsDb = ShopCarDbUtils.getManufacturers(bean.getManufacturers());
				shopCarGroupsDb.getList().add(shopCarDb);//查询了对象,可以直接修改并添加
			}else {
				shopCarGroupsDb = new ShopCarGroupsDb();
				shopCarGroupsDb.setManufacturers(bean.getManufacturers());
				shopCarGroupsDb.getList().add(shopCarDb);
			}
			
			// The toast reflects only the group save; the item record was already saved above
			// either way.
			if (shopCarGroupsDb.save()) {
				Toast.makeText(context, "加入购物车成功", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(context, "加入购物车失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Caches the row's child views once per inflated row.
	 */
	private class ViewHoder  {
		private ImageView img,type_mysell,type_bargain;
		private TextView tv_name,tv_Price,tv_tvproductSpecification;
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
