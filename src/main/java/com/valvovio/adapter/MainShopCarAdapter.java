/*
 * Binds the shared list of ShopCarDb cart records to list rows and edits both that list and the
 * stored cart through ShopCarDbUtils when a row's minus, plus or check button is tapped. getView
 * inflates and sizes a row only once, caches its child views in a holder, then on every bind fills
 * the texts and image and picks the check icon from the delete and check flags. Each tap goes to a
 * listener bound to the row's position, which changes the record, persists it by product id,
 * refreshes the list and calls the listener with "1". The list is held by reference, so the caller
 * sees every change.
 */
package com.valvovio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvovio.R;
import com.valvovio.db.ShopCarDb;
import com.valvovio.db.ShopCarDbUtils;
import com.valvovio.interfaceclass.OnBackStringListener;
import com.valvovio.utils.ScreenUtil;

import java.util.List;

public class MainShopCarAdapter extends BaseAdapter {
	private Context context;
	private List<ShopCarDb> list;
	/**
	 * Told "1" after any tap on a row button, whatever that tap changed.
	 */
	private OnBackStringListener listener;

	public MainShopCarAdapter(Context context, List<ShopCarDb> list,
			OnBackStringListener listener) {
		super();
		this.context = context;
		this.list = list;
		this.listener = listener;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shopcar_listview, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);

			// The context must be an Activity or this cast throws; the image gets a square a third
			// of the screen wide, e.g. 1080 px gives 360 by 360, and the row is set to the same
			// height. This runs only on inflation because recycled rows keep their params.
			int width = ScreenUtil.getScreenWidth((Activity) context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width / 3, width / 3);
			hoder.img_pic.setLayoutParams(params);
			
			RelativeLayout.LayoutParams params_layout = (RelativeLayout.LayoutParams) hoder.layout
					.getLayoutParams();
			params_layout.height = width / 3;
			hoder.layout.setLayoutParams(params_layout);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(
				list.get(position).getThumbnail(),
				hoder.img_pic);

		hoder.tv_Name.setText(list.get(position).getProductName());
		hoder.tv_Num.setText(list.get(position).getProductNum());
		hoder.tv_Price.setText(list.get(position).getProductPrice());
		hoder.tv_Rebate.setText(list.get(position).getProductSpecification());

		// Fresh listeners are attached on every bind so a recycled row acts on the position it now
		// shows, not the one it was inflated for.
		hoder.btn_num_subtract.setOnClickListener(new myOnclickListener(
				position));
		hoder.btn_num_add.setOnClickListener(new myOnclickListener(position));
		hoder.btn_check.setOnClickListener(new myOnclickListener(position));

		// A delete flag of "1" wins over the check flag, so such a row shows the red delete icon
		// even when it is also checked.
		if (list.get(position).getIsDelect() != null
				&& list.get(position).getIsDelect().equals("1")) {
			hoder.btn_check.setImageResource(R.drawable.icon_delect_red);
		} else if (list.get(position).getIsCheck() != null
				&& list.get(position).getIsCheck().equals("1")) {
			hoder.btn_check.setImageResource(R.drawable.icon_shopcar_yes);
		} else {
			hoder.btn_check.setImageResource(R.drawable.icon_shopcar_no);
		}

		return convertView;
	}

	private class ViewHoder {
		private ImageView btn_num_subtract;
		private ImageView btn_num_add;
		private ImageView btn_check;

		private TextView tv_Num;
		private TextView tv_Name;
		private TextView tv_Price;
		private TextView tv_Rebate;

		private ImageView img_pic;
		private RelativeLayout layout;

		public ViewHoder(View view) {
			btn_num_subtract = (ImageView) view
					.findViewById(R.id.mainShopCar_item_btn_NumSubtract);
			btn_num_add = (ImageView) view
					.findViewById(R.id.mainShopCar_item_btn_NumAdd);
			btn_check = (ImageView) view
					.findViewById(R.id.mainShopCar_item_btn_check);

			tv_Num = (TextView) view.findViewById(R.id.mainShopCar_item_tv_Num);
			tv_Name = (TextView) view
					.findViewById(R.id.mainShopCar_item_tv_Name);
			tv_Price = (TextView) view
					.findViewById(R.id.mainShopCar_item_tv_Price);
			tv_Rebate = (TextView) view
					.findViewById(R.id.mainShopCar_item_tv_Rebate);

			img_pic = (ImageView) view
					.findViewById(R.id.mainShopCar_item_img_pic);
			
			layout=(RelativeLayout) view.findViewById(R.id.mainShopCar_item_layout);
		}
	}

	/**
	 * Dispatches on the tapped view's id; isCheck and isDelect hold the record's flags as read at
	 * the moment of the tap.
	 */
	private class myOnclickListener implements View.OnClickListener {

		int position;

		String isCheck;
		String isDelect;

		public myOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.mainShopCar_item_btn_NumSubtract:
				// The count is never lowered below 1, e.g. "3" becomes "2" and is saved, while "1"
				// is left as is; the count must be a decimal integer string or parseInt throws.
				if (!list.get(position).getProductNum().equals("1")) {
					list.get(position).setProductNum(
							(Integer.parseInt(list.get(position)
									.getProductNum()) - 1 )+"");
					ShopCarDbUtils.setProductNum(list.get(position)
							.getProductId(), list.get(position).getProductNum());
				}
				break;
			// There is no upper limit here, e.g. "5" becomes "6" and is saved by product id.
			case R.id.mainShopCar_item_btn_NumAdd:
				list.get(position).setProductNum(
						(Integer.parseInt(list.get(position).getProductNum()) + 1)
								+ "");
				ShopCarDbUtils.setProductNum(list.get(position).getProductId(),
						list.get(position).getProductNum());
				break;
			case R.id.mainShopCar_item_btn_check:
				isCheck = list.get(position).getIsCheck();
				isDelect = list.get(position).getIsDelect();

				// In delete mode the tap removes the product from storage and from the list, then
				// broadcasts the "android.internet.shopNum" action to any receiver registered for
				// it.
				if (isDelect != null && isDelect.equals("1")) {
					ShopCarDbUtils.removeProduct(list.get(position).getProductId());
					// Later rows move down one index; rebinding them in getView gives them
					// listeners with their new positions.
					list.remove(position);
					notifyDataSetChanged();
					Intent mIntent = new Intent("android.internet.shopNum");
					context.sendBroadcast(mIntent);

				} else if (isCheck != null && isCheck.equals("1")) {
					list.get(position).setIsCheck("0");
					ShopCarDbUtils.setIsCheck(list.get(position).getProductId(),
							"0");

				} else {
					list.get(position).setIsCheck("1");
					ShopCarDbUtils.setIsCheck(list.get(position).getProductId(),
							"1");
				}

				break;

			default:
				break;
			}
			// Runs after every case, including an unknown id, so the list redraws and the listener
			// hears "1" on every tap.
			notifyDataSetChanged();
			listener.onBackString("1");

		}

	}
}
